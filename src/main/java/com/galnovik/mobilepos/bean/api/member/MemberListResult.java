/*
 * Holds four text values and a list of ListDTO records, where each record is a flat set of bill
 * fields typed as String, int, double or Object. Every field is private and is reached only
 * through a getter that returns it and a setter that stores the argument as given, with no checks,
 * copies or derived values. Nothing in either class computes one field from another, so fields
 * that must agree stay consistent only if whoever fills them keeps them so. Neither class declares
 * a constructor, so each is built with the implicit no-argument one and starts with nulls and
 * zeros until its setters run.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;

/**
 * The outer holder keeps the record list next to four strings. On an instance whose setters were
 * never called, every getter returns null.
 */
public class MemberListResult {

    /**
     * msg, code, sign and version are stored exactly as set and read null until then. This class
     * draws no meaning from their contents, so any check of their values happens in calling code.
     */
    private String msg;
    private String code;
    private String sign;
    private String version;
    /**
     * Holds the records in the order the list keeps them. It stays null until setList runs, and
     * null is distinct from an empty list, so a loop over getList() without a null check throws
     * NullPointerException on an unset result.
     */
    private List<ListDTO> list;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing records through the returned
     * reference changes what this object holds, and a later getList() call shows the change.
     */
    public List<ListDTO> getList() {
        return list;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes the caller makes
     * to that list show through this object. Passing null puts the field back in its unset state.
     */
    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    /**
     * Because the class is static and nested, a record is built with new
     * MemberListResult.ListDTO() and needs no outer instance. It holds no reference back to any
     * MemberListResult, so one record can sit in several lists at once.
     */
    public static class ListDTO {

        /**
         * ListDTO inherits equals and hashCode from Object, so two records with the same billid
         * and identical other values still compare unequal. List.contains, indexOf and a HashSet
         * find a record only when given the very same instance.
         */
        private String billid;
        /**
         * Each int field reads 0 until it is set, so callers cannot tell an unset int from an
         * explicit 0. The int setters accept any value, negatives included, with no range check.
         */
        private int ognid;
        private String billno;
        private int tableid;
        /**
         * group is an int and group2 further down is an Object. They are separate fields, and
         * setting one never touches the other.
         */
        private int group;
        private int member;
        private int lowestflag;
        /**
         * Each double field reads 0.0 until it is set. The setters accept any double, including
         * negative values, NaN and infinities, without checking.
         */
        private double lowest;
        private int serviceflag;
        private double service;
        /**
         * No amount here is derived from another: setService or setDiscount leaves serviceamount
         * and discountamount as they were. Code that changes one value must itself set any other
         * field it expects to match.
         */
        private double serviceamount;
        private int teaflag;
        private double tea;
        private double teaamount;
        private int dsid;
        private double discount;
        private double discountamount;
        private double dandiscountamount;
        private double nodisamount;
        private double candisamount;
        private double lowcandisamount;
        private double lownodisamount;
        /**
         * consume and totalconsume are independent. For example, setConsume(120.0) on a fresh
         * record leaves getTotalconsume() at 0.0.
         */
        private double consume;
        private double totalconsume;
        /**
         * Sums built from these doubles follow binary floating-point rounding; for example, adding
         * 0.1 and 0.2 gives 0.30000000000000004. A test of two computed totals for exact equality
         * can therefore fail by such a margin.
         */
        private double changeamount;
        private double noconsume;
        private double freeAmount;
        private String remark;
        private String message;
        private int wuseepid;
        private int useepid;
        /**
         * datetime is kept as a String with no parsing or format check. Two values compared with
         * compareTo are ordered character by character, not by time.
         */
        private String datetime;
        private int payflag;
        private int printflag;
        private int printedlines;
        private int paylines;
        private int billtime;
        private String memberno;
        private String membername;
        /**
         * Object-typed fields accept any reference and read null until set. Callers test the
         * runtime type with instanceof before casting, because a cast to the wrong class throws
         * ClassCastException; casting a stored String to Integer is one example.
         */
        private Object membertype;
        private Object memberphone;
        private int invoiceflag;
        private double grantinvoice;
        private double invoice;
        private int invoiceuserid;
        private int tables;
        private int billorderid;
        private int salesepid;
        private int memberpriceflag;
        private double pricediff;
        private Object group2;
        private Object paydate;
        private Object paytime;
        private Object cleantime;
        private int payuserid;
        private int payshift;
        private int checkflag;
        private int checkerid;
        private Object checkertime;
        private int openptid;
        private int payptid;
        private int status;
        private Object openid;
        private Object payopenid;
        /**
         * discountreason, the String, and discountreasonid, the int further down, are stored
         * separately. Setting one leaves the other unchanged.
         */
        private String discountreason;
        private int membertypeid;
        private int ptid;
        private Object cloudmd5;
        private Object storemd5;
        private double percentchangeamount;
        private double vouchernoconsume;
        private double packing;
        /**
         * tableno and tablename are text fields independent of the int tableid above. Nothing here
         * keeps the three in step.
         */
        private String tableno;
        private String tablename;
        private Object billremark;
        private double receivedprice;
        private Object orderid;
        private int source;
        private int dstype;
        private int memberpricetype;
        private double specialoffer;
        private Object invoiceheader;
        private int tatype;
        private Object qrcode;
        private Object invoicelsh;
        private Object invoicecode;
        private Object nsrsbh;
        private Object outorderid;
        private int usingtype;
        /**
         * fatherbillid is plain text. This class makes no link between it and any other record's
         * billid, so resolving it means searching the list in calling code.
         */
        private String fatherbillid;
        private int devicetype;
        private int choosepayment;
        private Object recovetime;
        private int iscleantable;
        private double realprice;
        private double alipayprice;
        private double couponsprice;
        private double membercouponsprice;
        private int membershipflag;
        private double papercouponsprice;
        private double otherdiscountprice;
        private double favorableamount;
        private double unfavorableamount;
        private int setmember;
        private Object pretime;
        private int dayIndex;
        private int recoveuserid;
        private int mealmarkflag;
        private int mealmarkid;
        private Object possn;
        private int mealflag;
        private int mealtotalnum;
        private Object expandid;
        private Object expandtempletid;
        private Object deviceno;
        private Object evaluateurl;
        private int abnormal;
        private int teacdid;
        private int servicecdid;
        private int noconsumecdid;
        private int ispzwexin;
        private Object pmtype;
        private Object fastfoodno;
        private int notype;
        private double buyagainamount;
        private int fanjieepid;
        private String billshiftid;
        private int stid;
        private Object rbillno;
        private Object tainumber;
        /**
         * The tea split fields are stored apart from tea and teaamount above. Setting one of them
         * never updates the others.
         */
        private double tearealprice;
        private double teanorealprice;
        private double servicerealprice;
        private double servicenorealprice;
        private double noconsumerealprice;
        private double noconsumenorealprice;
        private int packingcdid;
        private double packingrealprice;
        private double packingnorealprice;
        private Object buffetbillids;
        /**
         * discountreasonid is an int and reads 0 when unset, while discountreason above reads null
         * when unset.
         */
        private int discountreasonid;
        private int timeoutcdid;
        private double timeoutprice;
        private double timeoutnorealprice;
        private double timeoutrealprice;
        /**
         * timeoutlength is an int and the timeout amounts beside it are doubles. They are set one
         * by one, and no code here relates the length to any price.
         */
        private int timeoutlength;
        private int ticksettingid;
        private int timeoutnotice;
        private int tickdelay;
        private int channels;
        private Object memberconsumecouponprice;
        private Object memberconsumeacreditprice;
        private int isnoopentable;
        private int blid;
        private Object dinningTime;
        /**
         * smallchangereasonid is an int but smallchangereason is an Object. Each has its own
         * setter, so both must be set when both are used.
         */
        private int smallchangereasonid;
        private Object smallchangereason;
        private String computerip;
        private int orderChangeFlag;
        private int expandscope;
        private Object meituanAllinPayId;
        private Object meituanAllinPayCode;
        private int gratuitycdid;
        private double gratuity;
        private double gratuitynorealprice;
        private double gratuityrealprice;
        /**
         * expandsale is the last field and, like the other doubles, reads 0.0 until it is set.
         */
        private double expandsale;

        /**
         * Returns the stored billid, which is null on a record whose setter never ran.
         */
        public String getBillid() {
            return billid;
        }

        /**
         * Stores the given billid as is, with no length, format or uniqueness check. Two records
         * in the same list may hold the same billid.
         */
        public void setBillid(String billid) {
            this.billid = billid;
        }

        public int getOgnid() {
            return ognid;
        }

        public void setOgnid(int ognid) {
            this.ognid = ognid;
        }

        public String getBillno() {
            return billno;
        }

        public void setBillno(String billno) {
            this.billno = billno;
        }

        public int getTableid() {
            return tableid;
        }

        public void setTableid(int tableid) {
            this.tableid = tableid;
        }

        public int getGroup() {
            return group;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getLowestflag() {
            return lowestflag;
        }

        public void setLowestflag(int lowestflag) {
            this.lowestflag = lowestflag;
        }

        public double getLowest() {
            return lowest;
        }

        public void setLowest(double lowest) {
            this.lowest = lowest;
        }

        public int getServiceflag() {
            return serviceflag;
        }

        public void setServiceflag(int serviceflag) {
            this.serviceflag = serviceflag;
        }

        public double getService() {
            return service;
        }

        public void setService(double service) {
            this.service = service;
        }

        public double getServiceamount() {
            return serviceamount;
        }

        public void setServiceamount(double serviceamount) {
            this.serviceamount = serviceamount;
        }

        public int getTeaflag() {
            return teaflag;
        }

        public void setTeaflag(int teaflag) {
            this.teaflag = teaflag;
        }

        public double getTea() {
            return tea;
        }

        public void setTea(double tea) {
            this.tea = tea;
        }

        public double getTeaamount() {
            return teaamount;
        }

        public void setTeaamount(double teaamount) {
            this.teaamount = teaamount;
        }

        public int getDsid() {
            return dsid;
        }

        public void setDsid(int dsid) {
            this.dsid = dsid;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public double getDiscountamount() {
            return discountamount;
        }

        public void setDiscountamount(double discountamount) {
            this.discountamount = discountamount;
        }

        public double getDandiscountamount() {
            return dandiscountamount;
        }

        public void setDandiscountamount(double dandiscountamount) {
            this.dandiscountamount = dandiscountamount;
        }

        public double getNodisamount() {
            return nodisamount;
        }

        public void setNodisamount(double nodisamount) {
            this.nodisamount = nodisamount;
        }

        public double getCandisamount() {
            return candisamount;
        }

        public void setCandisamount(double candisamount) {
            this.candisamount = candisamount;
        }

        public double getLowcandisamount() {
            return lowcandisamount;
        }

        public void setLowcandisamount(double lowcandisamount) {
            this.lowcandisamount = lowcandisamount;
        }

        public double getLownodisamount() {
            return lownodisamount;
        }

        public void setLownodisamount(double lownodisamount) {
            this.lownodisamount = lownodisamount;
        }

        public double getConsume() {
            return consume;
        }

        public void setConsume(double consume) {
            this.consume = consume;
        }

        public double getTotalconsume() {
            return totalconsume;
        }

        public void setTotalconsume(double totalconsume) {
            this.totalconsume = totalconsume;
        }

        public double getChangeamount() {
            return changeamount;
        }

        public void setChangeamount(double changeamount) {
            this.changeamount = changeamount;
        }

        public double getNoconsume() {
            return noconsume;
        }

        public void setNoconsume(double noconsume) {
            this.noconsume = noconsume;
        }

        public double getFreeAmount() {
            return freeAmount;
        }

        public void setFreeAmount(double freeAmount) {
            this.freeAmount = freeAmount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getWuseepid() {
            return wuseepid;
        }

        public void setWuseepid(int wuseepid) {
            this.wuseepid = wuseepid;
        }

        public int getUseepid() {
            return useepid;
        }

        public void setUseepid(int useepid) {
            this.useepid = useepid;
        }

        /**
         * Returns the raw text passed to setDatetime, unparsed.
         */
        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public int getPayflag() {
            return payflag;
        }

        public void setPayflag(int payflag) {
            this.payflag = payflag;
        }

        public int getPrintflag() {
            return printflag;
        }

        public void setPrintflag(int printflag) {
            this.printflag = printflag;
        }

        public int getPrintedlines() {
            return printedlines;
        }

        public void setPrintedlines(int printedlines) {
            this.printedlines = printedlines;
        }

        public int getPaylines() {
            return paylines;
        }

        public void setPaylines(int paylines) {
            this.paylines = paylines;
        }

        public int getBilltime() {
            return billtime;
        }

        public void setBilltime(int billtime) {
            this.billtime = billtime;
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

        /**
         * The getter is declared as Object, so the caller must check the value's type before using
         * it as a number or string.
         */
        public Object getMembertype() {
            return membertype;
        }

        public void setMembertype(Object membertype) {
            this.membertype = membertype;
        }

        public Object getMemberphone() {
            return memberphone;
        }

        public void setMemberphone(Object memberphone) {
            this.memberphone = memberphone;
        }

        public int getInvoiceflag() {
            return invoiceflag;
        }

        public void setInvoiceflag(int invoiceflag) {
            this.invoiceflag = invoiceflag;
        }

        public double getGrantinvoice() {
            return grantinvoice;
        }

        public void setGrantinvoice(double grantinvoice) {
            this.grantinvoice = grantinvoice;
        }

        public double getInvoice() {
            return invoice;
        }

        public void setInvoice(double invoice) {
            this.invoice = invoice;
        }

        public int getInvoiceuserid() {
            return invoiceuserid;
        }

        public void setInvoiceuserid(int invoiceuserid) {
            this.invoiceuserid = invoiceuserid;
        }

        /**
         * tables is an int separate from tableid, tableno and tablename. Setting it changes no
         * other field.
         */
        public int getTables() {
            return tables;
        }

        public void setTables(int tables) {
            this.tables = tables;
        }

        public int getBillorderid() {
            return billorderid;
        }

        public void setBillorderid(int billorderid) {
            this.billorderid = billorderid;
        }

        public int getSalesepid() {
            return salesepid;
        }

        public void setSalesepid(int salesepid) {
            this.salesepid = salesepid;
        }

        public int getMemberpriceflag() {
            return memberpriceflag;
        }

        public void setMemberpriceflag(int memberpriceflag) {
            this.memberpriceflag = memberpriceflag;
        }

        public double getPricediff() {
            return pricediff;
        }

        public void setPricediff(double pricediff) {
            this.pricediff = pricediff;
        }

        /**
         * Returns whatever object was stored, or null; the int returned by getGroup is unaffected.
         */
        public Object getGroup2() {
            return group2;
        }

        public void setGroup2(Object group2) {
            this.group2 = group2;
        }

        public Object getPaydate() {
            return paydate;
        }

        public void setPaydate(Object paydate) {
            this.paydate = paydate;
        }

        public Object getPaytime() {
            return paytime;
        }

        public void setPaytime(Object paytime) {
            this.paytime = paytime;
        }

        public Object getCleantime() {
            return cleantime;
        }

        public void setCleantime(Object cleantime) {
            this.cleantime = cleantime;
        }

        public int getPayuserid() {
            return payuserid;
        }

        public void setPayuserid(int payuserid) {
            this.payuserid = payuserid;
        }

        public int getPayshift() {
            return payshift;
        }

        public void setPayshift(int payshift) {
            this.payshift = payshift;
        }

        public int getCheckflag() {
            return checkflag;
        }

        public void setCheckflag(int checkflag) {
            this.checkflag = checkflag;
        }

        public int getCheckerid() {
            return checkerid;
        }

        public void setCheckerid(int checkerid) {
            this.checkerid = checkerid;
        }

        public Object getCheckertime() {
            return checkertime;
        }

        public void setCheckertime(Object checkertime) {
            this.checkertime = checkertime;
        }

        public int getOpenptid() {
            return openptid;
        }

        public void setOpenptid(int openptid) {
            this.openptid = openptid;
        }

        public int getPayptid() {
            return payptid;
        }

        public void setPayptid(int payptid) {
            this.payptid = payptid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Object getOpenid() {
            return openid;
        }

        public void setOpenid(Object openid) {
            this.openid = openid;
        }

        public Object getPayopenid() {
            return payopenid;
        }

        public void setPayopenid(Object payopenid) {
            this.payopenid = payopenid;
        }

        public String getDiscountreason() {
            return discountreason;
        }

        public void setDiscountreason(String discountreason) {
            this.discountreason = discountreason;
        }

        public int getMembertypeid() {
            return membertypeid;
        }

        public void setMembertypeid(int membertypeid) {
            this.membertypeid = membertypeid;
        }

        public int getPtid() {
            return ptid;
        }

        public void setPtid(int ptid) {
            this.ptid = ptid;
        }

        public Object getCloudmd5() {
            return cloudmd5;
        }

        public void setCloudmd5(Object cloudmd5) {
            this.cloudmd5 = cloudmd5;
        }

        public Object getStoremd5() {
            return storemd5;
        }

        public void setStoremd5(Object storemd5) {
            this.storemd5 = storemd5;
        }

        public double getPercentchangeamount() {
            return percentchangeamount;
        }

        public void setPercentchangeamount(double percentchangeamount) {
            this.percentchangeamount = percentchangeamount;
        }

        public double getVouchernoconsume() {
            return vouchernoconsume;
        }

        public void setVouchernoconsume(double vouchernoconsume) {
            this.vouchernoconsume = vouchernoconsume;
        }

        public double getPacking() {
            return packing;
        }

        public void setPacking(double packing) {
            this.packing = packing;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public String getTablename() {
            return tablename;
        }

        public void setTablename(String tablename) {
            this.tablename = tablename;
        }

        public Object getBillremark() {
            return billremark;
        }

        public void setBillremark(Object billremark) {
            this.billremark = billremark;
        }

        public double getReceivedprice() {
            return receivedprice;
        }

        public void setReceivedprice(double receivedprice) {
            this.receivedprice = receivedprice;
        }

        public Object getOrderid() {
            return orderid;
        }

        public void setOrderid(Object orderid) {
            this.orderid = orderid;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getDstype() {
            return dstype;
        }

        public void setDstype(int dstype) {
            this.dstype = dstype;
        }

        public int getMemberpricetype() {
            return memberpricetype;
        }

        public void setMemberpricetype(int memberpricetype) {
            this.memberpricetype = memberpricetype;
        }

        public double getSpecialoffer() {
            return specialoffer;
        }

        public void setSpecialoffer(double specialoffer) {
            this.specialoffer = specialoffer;
        }

        public Object getInvoiceheader() {
            return invoiceheader;
        }

        public void setInvoiceheader(Object invoiceheader) {
            this.invoiceheader = invoiceheader;
        }

        public int getTatype() {
            return tatype;
        }

        public void setTatype(int tatype) {
            this.tatype = tatype;
        }

        public Object getQrcode() {
            return qrcode;
        }

        public void setQrcode(Object qrcode) {
            this.qrcode = qrcode;
        }

        public Object getInvoicelsh() {
            return invoicelsh;
        }

        public void setInvoicelsh(Object invoicelsh) {
            this.invoicelsh = invoicelsh;
        }

        public Object getInvoicecode() {
            return invoicecode;
        }

        public void setInvoicecode(Object invoicecode) {
            this.invoicecode = invoicecode;
        }

        public Object getNsrsbh() {
            return nsrsbh;
        }

        public void setNsrsbh(Object nsrsbh) {
            this.nsrsbh = nsrsbh;
        }

        public Object getOutorderid() {
            return outorderid;
        }

        public void setOutorderid(Object outorderid) {
            this.outorderid = outorderid;
        }

        public int getUsingtype() {
            return usingtype;
        }

        public void setUsingtype(int usingtype) {
            this.usingtype = usingtype;
        }

        public String getFatherbillid() {
            return fatherbillid;
        }

        public void setFatherbillid(String fatherbillid) {
            this.fatherbillid = fatherbillid;
        }

        public int getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(int devicetype) {
            this.devicetype = devicetype;
        }

        public int getChoosepayment() {
            return choosepayment;
        }

        public void setChoosepayment(int choosepayment) {
            this.choosepayment = choosepayment;
        }

        public Object getRecovetime() {
            return recovetime;
        }

        public void setRecovetime(Object recovetime) {
            this.recovetime = recovetime;
        }

        public int getIscleantable() {
            return iscleantable;
        }

        public void setIscleantable(int iscleantable) {
            this.iscleantable = iscleantable;
        }

        public double getRealprice() {
            return realprice;
        }

        public void setRealprice(double realprice) {
            this.realprice = realprice;
        }

        public double getAlipayprice() {
            return alipayprice;
        }

        public void setAlipayprice(double alipayprice) {
            this.alipayprice = alipayprice;
        }

        public double getCouponsprice() {
            return couponsprice;
        }

        public void setCouponsprice(double couponsprice) {
            this.couponsprice = couponsprice;
        }

        public double getMembercouponsprice() {
            return membercouponsprice;
        }

        public void setMembercouponsprice(double membercouponsprice) {
            this.membercouponsprice = membercouponsprice;
        }

        public int getMembershipflag() {
            return membershipflag;
        }

        public void setMembershipflag(int membershipflag) {
            this.membershipflag = membershipflag;
        }

        public double getPapercouponsprice() {
            return papercouponsprice;
        }

        public void setPapercouponsprice(double papercouponsprice) {
            this.papercouponsprice = papercouponsprice;
        }

        public double getOtherdiscountprice() {
            return otherdiscountprice;
        }

        public void setOtherdiscountprice(double otherdiscountprice) {
            this.otherdiscountprice = otherdiscountprice;
        }

        public double getFavorableamount() {
            return favorableamount;
        }

        public void setFavorableamount(double favorableamount) {
            this.favorableamount = favorableamount;
        }

        public double getUnfavorableamount() {
            return unfavorableamount;
        }

        public void setUnfavorableamount(double unfavorableamount) {
            this.unfavorableamount = unfavorableamount;
        }

        public int getSetmember() {
            return setmember;
        }

        public void setSetmember(int setmember) {
            this.setmember = setmember;
        }

        public Object getPretime() {
            return pretime;
        }

        public void setPretime(Object pretime) {
            this.pretime = pretime;
        }

        /**
         * dayIndex reads 0 until set, and setDayIndex accepts any int, with no day range applied.
         */
        public int getDayIndex() {
            return dayIndex;
        }

        public void setDayIndex(int dayIndex) {
            this.dayIndex = dayIndex;
        }

        public int getRecoveuserid() {
            return recoveuserid;
        }

        public void setRecoveuserid(int recoveuserid) {
            this.recoveuserid = recoveuserid;
        }

        public int getMealmarkflag() {
            return mealmarkflag;
        }

        public void setMealmarkflag(int mealmarkflag) {
            this.mealmarkflag = mealmarkflag;
        }

        public int getMealmarkid() {
            return mealmarkid;
        }

        public void setMealmarkid(int mealmarkid) {
            this.mealmarkid = mealmarkid;
        }

        public Object getPossn() {
            return possn;
        }

        public void setPossn(Object possn) {
            this.possn = possn;
        }

        public int getMealflag() {
            return mealflag;
        }

        public void setMealflag(int mealflag) {
            this.mealflag = mealflag;
        }

        public int getMealtotalnum() {
            return mealtotalnum;
        }

        public void setMealtotalnum(int mealtotalnum) {
            this.mealtotalnum = mealtotalnum;
        }

        public Object getExpandid() {
            return expandid;
        }

        public void setExpandid(Object expandid) {
            this.expandid = expandid;
        }

        public Object getExpandtempletid() {
            return expandtempletid;
        }

        public void setExpandtempletid(Object expandtempletid) {
            this.expandtempletid = expandtempletid;
        }

        public Object getDeviceno() {
            return deviceno;
        }

        public void setDeviceno(Object deviceno) {
            this.deviceno = deviceno;
        }

        public Object getEvaluateurl() {
            return evaluateurl;
        }

        public void setEvaluateurl(Object evaluateurl) {
            this.evaluateurl = evaluateurl;
        }

        public int getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(int abnormal) {
            this.abnormal = abnormal;
        }

        public int getTeacdid() {
            return teacdid;
        }

        public void setTeacdid(int teacdid) {
            this.teacdid = teacdid;
        }

        public int getServicecdid() {
            return servicecdid;
        }

        public void setServicecdid(int servicecdid) {
            this.servicecdid = servicecdid;
        }

        public int getNoconsumecdid() {
            return noconsumecdid;
        }

        public void setNoconsumecdid(int noconsumecdid) {
            this.noconsumecdid = noconsumecdid;
        }

        public int getIspzwexin() {
            return ispzwexin;
        }

        public void setIspzwexin(int ispzwexin) {
            this.ispzwexin = ispzwexin;
        }

        public Object getPmtype() {
            return pmtype;
        }

        public void setPmtype(Object pmtype) {
            this.pmtype = pmtype;
        }

        public Object getFastfoodno() {
            return fastfoodno;
        }

        public void setFastfoodno(Object fastfoodno) {
            this.fastfoodno = fastfoodno;
        }

        public int getNotype() {
            return notype;
        }

        public void setNotype(int notype) {
            this.notype = notype;
        }

        public double getBuyagainamount() {
            return buyagainamount;
        }

        public void setBuyagainamount(double buyagainamount) {
            this.buyagainamount = buyagainamount;
        }

        public int getFanjieepid() {
            return fanjieepid;
        }

        public void setFanjieepid(int fanjieepid) {
            this.fanjieepid = fanjieepid;
        }

        public String getBillshiftid() {
            return billshiftid;
        }

        public void setBillshiftid(String billshiftid) {
            this.billshiftid = billshiftid;
        }

        public int getStid() {
            return stid;
        }

        public void setStid(int stid) {
            this.stid = stid;
        }

        public Object getRbillno() {
            return rbillno;
        }

        public void setRbillno(Object rbillno) {
            this.rbillno = rbillno;
        }

        public Object getTainumber() {
            return tainumber;
        }

        public void setTainumber(Object tainumber) {
            this.tainumber = tainumber;
        }

        public double getTearealprice() {
            return tearealprice;
        }

        public void setTearealprice(double tearealprice) {
            this.tearealprice = tearealprice;
        }

        public double getTeanorealprice() {
            return teanorealprice;
        }

        public void setTeanorealprice(double teanorealprice) {
            this.teanorealprice = teanorealprice;
        }

        public double getServicerealprice() {
            return servicerealprice;
        }

        public void setServicerealprice(double servicerealprice) {
            this.servicerealprice = servicerealprice;
        }

        public double getServicenorealprice() {
            return servicenorealprice;
        }

        public void setServicenorealprice(double servicenorealprice) {
            this.servicenorealprice = servicenorealprice;
        }

        public double getNoconsumerealprice() {
            return noconsumerealprice;
        }

        public void setNoconsumerealprice(double noconsumerealprice) {
            this.noconsumerealprice = noconsumerealprice;
        }

        public double getNoconsumenorealprice() {
            return noconsumenorealprice;
        }

        public void setNoconsumenorealprice(double noconsumenorealprice) {
            this.noconsumenorealprice = noconsumenorealprice;
        }

        public int getPackingcdid() {
            return packingcdid;
        }

        public void setPackingcdid(int packingcdid) {
            this.packingcdid = packingcdid;
        }

        public double getPackingrealprice() {
            return packingrealprice;
        }

        public void setPackingrealprice(double packingrealprice) {
            this.packingrealprice = packingrealprice;
        }

        public double getPackingnorealprice() {
            return packingnorealprice;
        }

        public void setPackingnorealprice(double packingnorealprice) {
            this.packingnorealprice = packingnorealprice;
        }

        /**
         * buffetbillids is typed Object, so any structure stored here comes back as Object. The
         * caller must check it with instanceof before iterating or casting it.
         */
        public Object getBuffetbillids() {
            return buffetbillids;
        }

        public void setBuffetbillids(Object buffetbillids) {
            this.buffetbillids = buffetbillids;
        }

        public int getDiscountreasonid() {
            return discountreasonid;
        }

        public void setDiscountreasonid(int discountreasonid) {
            this.discountreasonid = discountreasonid;
        }

        public int getTimeoutcdid() {
            return timeoutcdid;
        }

        public void setTimeoutcdid(int timeoutcdid) {
            this.timeoutcdid = timeoutcdid;
        }

        public double getTimeoutprice() {
            return timeoutprice;
        }

        public void setTimeoutprice(double timeoutprice) {
            this.timeoutprice = timeoutprice;
        }

        public double getTimeoutnorealprice() {
            return timeoutnorealprice;
        }

        public void setTimeoutnorealprice(double timeoutnorealprice) {
            this.timeoutnorealprice = timeoutnorealprice;
        }

        public double getTimeoutrealprice() {
            return timeoutrealprice;
        }

        public void setTimeoutrealprice(double timeoutrealprice) {
            this.timeoutrealprice = timeoutrealprice;
        }

        public int getTimeoutlength() {
            return timeoutlength;
        }

        public void setTimeoutlength(int timeoutlength) {
            this.timeoutlength = timeoutlength;
        }

        public int getTicksettingid() {
            return ticksettingid;
        }

        public void setTicksettingid(int ticksettingid) {
            this.ticksettingid = ticksettingid;
        }

        public int getTimeoutnotice() {
            return timeoutnotice;
        }

        public void setTimeoutnotice(int timeoutnotice) {
            this.timeoutnotice = timeoutnotice;
        }

        public int getTickdelay() {
            return tickdelay;
        }

        public void setTickdelay(int tickdelay) {
            this.tickdelay = tickdelay;
        }

        public int getChannels() {
            return channels;
        }

        public void setChannels(int channels) {
            this.channels = channels;
        }

        public Object getMemberconsumecouponprice() {
            return memberconsumecouponprice;
        }

        /**
         * This price is Object-typed, unlike the double price fields. Arithmetic with it needs an
         * instanceof Number check and doubleValue(), and an unset value is null, not 0.0.
         */
        public void setMemberconsumecouponprice(Object memberconsumecouponprice) {
            this.memberconsumecouponprice = memberconsumecouponprice;
        }

        public Object getMemberconsumeacreditprice() {
            return memberconsumeacreditprice;
        }

        /**
         * Like the coupon field above, this one stores any reference, or null, without conversion.
         * A caller that expects a number has to convert the value itself.
         */
        public void setMemberconsumeacreditprice(Object memberconsumeacreditprice) {
            this.memberconsumeacreditprice = memberconsumeacreditprice;
        }

        public int getIsnoopentable() {
            return isnoopentable;
        }

        public void setIsnoopentable(int isnoopentable) {
            this.isnoopentable = isnoopentable;
        }

        public int getBlid() {
            return blid;
        }

        public void setBlid(int blid) {
            this.blid = blid;
        }

        public Object getDinningTime() {
            return dinningTime;
        }

        public void setDinningTime(Object dinningTime) {
            this.dinningTime = dinningTime;
        }

        public int getSmallchangereasonid() {
            return smallchangereasonid;
        }

        public void setSmallchangereasonid(int smallchangereasonid) {
            this.smallchangereasonid = smallchangereasonid;
        }

        public Object getSmallchangereason() {
            return smallchangereason;
        }

        public void setSmallchangereason(Object smallchangereason) {
            this.smallchangereason = smallchangereason;
        }

        /**
         * computerip is stored as plain text. The class never validates or parses it as an
         * address.
         */
        public String getComputerip() {
            return computerip;
        }

        /**
         * Accepts any String, null included, and keeps it unchanged.
         */
        public void setComputerip(String computerip) {
            this.computerip = computerip;
        }

        public int getOrderChangeFlag() {
            return orderChangeFlag;
        }

        public void setOrderChangeFlag(int orderChangeFlag) {
            this.orderChangeFlag = orderChangeFlag;
        }

        public int getExpandscope() {
            return expandscope;
        }

        public void setExpandscope(int expandscope) {
            this.expandscope = expandscope;
        }

        public Object getMeituanAllinPayId() {
            return meituanAllinPayId;
        }

        public void setMeituanAllinPayId(Object meituanAllinPayId) {
            this.meituanAllinPayId = meituanAllinPayId;
        }

        public Object getMeituanAllinPayCode() {
            return meituanAllinPayCode;
        }

        public void setMeituanAllinPayCode(Object meituanAllinPayCode) {
            this.meituanAllinPayCode = meituanAllinPayCode;
        }

        public int getGratuitycdid() {
            return gratuitycdid;
        }

        public void setGratuitycdid(int gratuitycdid) {
            this.gratuitycdid = gratuitycdid;
        }

        public double getGratuity() {
            return gratuity;
        }

        public void setGratuity(double gratuity) {
            this.gratuity = gratuity;
        }

        public double getGratuitynorealprice() {
            return gratuitynorealprice;
        }

        public void setGratuitynorealprice(double gratuitynorealprice) {
            this.gratuitynorealprice = gratuitynorealprice;
        }

        public double getGratuityrealprice() {
            return gratuityrealprice;
        }

        public void setGratuityrealprice(double gratuityrealprice) {
            this.gratuityrealprice = gratuityrealprice;
        }

        /**
         * Returns the stored double, 0.0 when unset. No other field contributes to it.
         */
        public double getExpandsale() {
            return expandsale;
        }

        /**
         * Overwrites expandsale with the given value and changes nothing else on the record.
         */
        public void setExpandsale(double expandsale) {
            this.expandsale = expandsale;
        }
    }
}
