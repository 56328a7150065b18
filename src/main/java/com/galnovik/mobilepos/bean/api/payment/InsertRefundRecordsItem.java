/*
 * One refund record inside an InsertRefundRecordsBizContent request, giving the bill number, the
 * level the refund applies to, the payment method and amount, charge-account and member details, a
 * serial number and a remark. The class only stores values and checks none of them.
 */
package com.galnovik.mobilepos.bean.api.payment;

/**
 * 新增退单单据表
 */
public class InsertRefundRecordsItem {

    /**
     * 退单的单号
     */
    private String billno;

    /**
     * 1菜品orders退单 2单据billindex退单 3付款billpayment退单
     */
    private int refundtype;

    /**
     * 支付方式id
     */
    private int pmid;

    /**
     * 支付方式类型
     */
    private int pmtype;

    /**
     * 支付金额
     */
    private double amount;

    /**
     * 挂账公司信息
     */
    private String gzcompany;

    /**
     * 挂账客人信息
     */
    private String gzcustom;

    /**
     * 挂账电话信息
     */
    private String gzphone;

    /**
     * The four member fields are plain text, independent of the gz charge-account fields; nothing
     * here requires either group to be filled for a given refundtype or pmtype.
     */
    private String memberno;

    private String memberphone;

    private String membername;

    private String membertype;

    /**
     * 流水账号
     */
    private String serialno;

    /**
     * 备注
     */
    private String remark;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public int getRefundtype() {
        return refundtype;
    }

    /**
     * Accepts any int; the three codes listed on the field are not enforced here.
     */
    public void setRefundtype(int refundtype) {
        this.refundtype = refundtype;
    }

    public int getPmid() {
        return pmid;
    }

    /**
     * pmid and pmtype are separate ints and are not checked against each other.
     */
    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public int getPmtype() {
        return pmtype;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * Stored as a double, so a value like 0.1 is only approximate and sums of many refunds can
     * drift by tiny fractions; rounding is left to the caller.
     */
    public void setAmount(double amount) {
        this.amount = amount;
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

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getMemberphone() {
        return memberphone;
    }

    public void setMemberphone(String memberphone) {
        this.memberphone = memberphone;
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
}
