/*
 * Carries one bill: it extends MenuByTableResult with bill-level times, a QR code string, invoice
 * and service values, and a list of Billpays payment records that holds the payment breakdown.
 * Every member except showAll is a private field with a getter and setter, so nothing is checked,
 * computed or converted here, and each object holds exactly what was set on it. The billpays list
 * is stored and returned by reference, so a caller that edits the list it gets back also changes
 * this bill.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.util.List;

public class OldBillList extends MenuByTableResult {
    /**
     * Kept as a raw String and never parsed here, so its format is whatever the setter was given.
     */
    private String posdishesdata;
    private String qrcode;
    /**
     * Bill-level pay time, separate from the per-payment Billpays.paytime; both are plain Strings
     * and no format is enforced on either.
     */
    private String paytime;
    private String opentabletime;
    /**
     * Null until setBillpays is called, and an empty list can also be set, so code that iterates
     * it has to handle both null and empty.
     */
    private List<Billpays> billpays;

    private String grantinvoice;

    /**
     * A double, so a fractional service count can be stored; it is 0.0 when never set.
     */
    private double servicecount;

    /**
     * Defaults to 0 when never set, which is neither of the two values the comment names.
     */
    private int notype ;// 1代表线上支付、2线下支付

    /**
     * Public and without an accessor, unlike the other fields, so it is read and written directly;
     * a new instance starts at false.
     */
    public boolean showAll;//用于列表是否有全部和全屏按钮

    public int getNotype() {
        return notype;
    }

    public void setNotype(int notype) {
        this.notype = notype;
    }

    public double getServicecount() {
        return servicecount;
    }

    public void setServicecount(double servicecount) {
        this.servicecount = servicecount;
    }

    public String getPosdishesdata() {
        return posdishesdata;
    }

    public void setPosdishesdata(String posdishesdata) {
        this.posdishesdata = posdishesdata;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getOpentabletime() {
        return opentabletime;
    }

    public void setOpentabletime(String opentabletime) {
        this.opentabletime = opentabletime;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made to it show up in this
     * bill.
     */
    public List<Billpays> getBillpays() {
        return billpays;
    }

    public void setBillpays(List<Billpays> billpays) {
        this.billpays = billpays;
    }

    public String getGrantinvoice() {
        return grantinvoice;
    }

    public void setGrantinvoice(String grantinvoice) {
        this.grantinvoice = grantinvoice;
    }

    /**
     * Describes one payment applied to a bill; because it is a static nested class, it can be
     * created without an OldBillList instance. The numeric fields are primitives that read as 0
     * when unset, except couponAmount and ismustinput, which are wrapper types and stay null, so
     * code that unboxes them into a double or int needs a null check first.
     */
    public static class Billpays {
        private String couponprojectid;
        private String billpayid;
        private String billid;
        private int ognid;
        /**
         * amount, sourceamount and ratio are stored independently; no method here derives one from
         * the others, so they agree only if whoever sets them keeps them in line.
         */
        private double amount;
        private double sourceamount;
        private double ratio;
        private int pmid;
        private String pmname;
        private String memberno;
        private String membername;
        private String membertype;
        private String memberphone;
        private int storedpay;
        private String serialno;
        private int consumeid;
        private int paymode;
        private int payuserid;
        private String paydate;
        /**
         * Per-payment time, held apart from both paydate and the bill-level paytime on
         * OldBillList.
         */
        private String paytime;
        private int payshift;
        private double changeamount;
        private int pmtype;

        /**
         * These int flags are not validated; any integer can be stored, and 0 is the value when
         * unset.
         */
        private int isnointegralflag;
        private int isnochangeflag;
        private int isnoCashboxflag;
        private int isnoinvoiceflag;
        private int isnoshishouflag;

        private int isdownload;
        private int freepay;
        private int storedsalepay;

        private String checktime;
        private String remark;

        /**
         * couponId and couponprojectid are separate Strings, and neither is checked against the
         * other.
         */
        private String couponId;
        private String couponName;
        /**
         * Boxed Double, so an absent coupon amount is null rather than 0.0.
         */
        private Double couponAmount;

        //指定优惠券
        private Integer ismustinput;

        /**
         * gzcompany, gzcustom and gzphone are free-form Strings with no format check.
         */
        private String gzcompany ;
        private String gzcustom ;
        private String gzphone ;
private int buluflag;

        public String getCouponprojectid() {
            return couponprojectid;
        }

        public void setCouponprojectid(String couponprojectid) {
            this.couponprojectid = couponprojectid;
        }

        public String getBillpayid() {
            return billpayid;
        }

        public void setBillpayid(String billpayid) {
            this.billpayid = billpayid;
        }

        public String getBillid() {
            return billid;
        }

        public void setBillid(String billid) {
            this.billid = billid;
        }

        public int getOgnid() {
            return ognid;
        }

        public void setOgnid(int ognid) {
            this.ognid = ognid;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getSourceamount() {
            return sourceamount;
        }

        public void setSourceamount(double sourceamount) {
            this.sourceamount = sourceamount;
        }

        public double getRatio() {
            return ratio;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }

        public int getPmid() {
            return pmid;
        }

        public void setPmid(int pmid) {
            this.pmid = pmid;
        }

        public String getPmname() {
            return pmname;
        }

        public void setPmname(String pmname) {
            this.pmname = pmname;
        }

        public String getMemberno() {
            return memberno;
        }

        public void setMemberno(String memberno) {
            this.memberno = memberno;
        }

        public String getMembername() {
            return membername;
        }

        public void setMembername(String membername) {
            this.membername = membername;
        }

        public String getMembertype() {
            return membertype;
        }

        public void setMembertype(String membertype) {
            this.membertype = membertype;
        }

        public String getMemberphone() {
            return memberphone;
        }

        public void setMemberphone(String memberphone) {
            this.memberphone = memberphone;
        }

        public String getSerialno() {
            return serialno;
        }

        public void setSerialno(String serialno) {
            this.serialno = serialno;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getConsumeid() {
            return consumeid;
        }

        public void setConsumeid(int consumeid) {
            this.consumeid = consumeid;
        }

        public int getPaymode() {
            return paymode;
        }

        public void setPaymode(int paymode) {
            this.paymode = paymode;
        }

        public int getPayuserid() {
            return payuserid;
        }

        public void setPayuserid(int payuserid) {
            this.payuserid = payuserid;
        }

        public String getPaydate() {
            return paydate;
        }

        public void setPaydate(String paydate) {
            this.paydate = paydate;
        }

        public String getPaytime() {
            return paytime;
        }

        public void setPaytime(String paytime) {
            this.paytime = paytime;
        }

        public int getPayshift() {
            return payshift;
        }

        public void setPayshift(int payshift) {
            this.payshift = payshift;
        }

        public double getChangeamount() {
            return changeamount;
        }

        public void setChangeamount(double changeamount) {
            this.changeamount = changeamount;
        }

        public int getPmtype() {
            return pmtype;
        }

        public void setPmtype(int pmtype) {
            this.pmtype = pmtype;
        }

        public int getIsnointegralflag() {
            return isnointegralflag;
        }

        public void setIsnointegralflag(int isnointegralflag) {
            this.isnointegralflag = isnointegralflag;
        }

        public int getIsnochangeflag() {
            return isnochangeflag;
        }

        public void setIsnochangeflag(int isnochangeflag) {
            this.isnochangeflag = isnochangeflag;
        }

        public int getIsnoCashboxflag() {
            return isnoCashboxflag;
        }

        public void setIsnoCashboxflag(int isnoCashboxflag) {
            this.isnoCashboxflag = isnoCashboxflag;
        }

        public int getIsnoinvoiceflag() {
            return isnoinvoiceflag;
        }

        public void setIsnoinvoiceflag(int isnoinvoiceflag) {
            this.isnoinvoiceflag = isnoinvoiceflag;
        }

        public int getIsnoshishouflag() {
            return isnoshishouflag;
        }

        public void setIsnoshishouflag(int isnoshishouflag) {
            this.isnoshishouflag = isnoshishouflag;
        }

        public int getIsdownload() {
            return isdownload;
        }

        public void setIsdownload(int isdownload) {
            this.isdownload = isdownload;
        }

        public int getStoredpay() {
            return storedpay;
        }

        public void setStoredpay(int storedpay) {
            this.storedpay = storedpay;
        }

        public int getStoredsalepay() {
            return storedsalepay;
        }

        public void setStoredsalepay(int storedsalepay) {
            this.storedsalepay = storedsalepay;
        }

        public int getFreepay() {
            return freepay;
        }

        public void setFreepay(int freepay) {
            this.freepay = freepay;
        }

        public String getChecktime() {
            return checktime;
        }

        public void setChecktime(String checktime) {
            this.checktime = checktime;
        }

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        /**
         * May return null; assigning the result to a double unboxes it and throws
         * NullPointerException when no amount was set.
         */
        public Double getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(Double couponAmount) {
            this.couponAmount = couponAmount;
        }

        /**
         * Same null caveat as getCouponAmount: unboxing an unset value into an int throws
         * NullPointerException.
         */
        public Integer getIsmustinput() {
            return ismustinput;
        }

        public void setIsmustinput(Integer ismustinput) {
            this.ismustinput = ismustinput;
        }

        public String getGzcompany() {
            return gzcompany;
        }

        public void setGzcompany(String gzcompany) {
            this.gzcompany = gzcompany;
        }

        public String getGzcustom() {
            return gzcustom;
        }

        public void setGzcustom(String gzcustom) {
            this.gzcustom = gzcustom;
        }

        public String getGzphone() {
            return gzphone;
        }

        public void setGzphone(String gzphone) {
            this.gzphone = gzphone;
        }

        public int getBuluflag() {
            return buluflag;
        }

        public void setBuluflag(int buluflag) {
            this.buluflag = buluflag;
        }
    }
}
