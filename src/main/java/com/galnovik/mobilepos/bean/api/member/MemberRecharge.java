/*
 * Holds one member recharge as a mutable bean: member identity, amounts and ratio, payment mode
 * and payer, bonus coin and cash values, operation values and terminal details. Each field has a
 * plain getter and setter, except the cashier id, which is fixed to "-1" on both write and read.
 * Boxed fields such as amount, ratio, pmid and paymode start null. Primitive fields such as
 * freecoin, type and charge_type start at zero. So a reader can tell an unset boxed value from
 * zero, but cannot do the same for a primitive one.
 */
package com.galnovik.mobilepos.bean.api.member;

public class MemberRecharge {
    private String biz_id;

    private double freecoin;
    /**
     * The bonus cash is held as a String, unlike the double bonus coin above, so it must be parsed
     * before any arithmetic.
     */
    private String freecash;
    private String paymentid;
    private Integer ognid;
    private String cashier_id;
    private String salespersonno;
    /**
     * This is a boxed Double that stays null until set; unboxing it into a double while unset
     * throws NullPointerException.
     */
    private Double amount;
    private Double sourceamount;
    private Double ratio;
    private Integer pmid;
    private Integer paymode;
    private String memberno;
    /**
     * The explicit 0 equals Java's default, so an instance built without a call to setIs_diy
     * reports 0.
     */
    private int is_diy = 0;
    private String membername;
    private String membertype;
    private String businessno;
    private String serialno;
    private String phone;
    private String chargeremark;
    private String refereename;

    /**
     * The cash operation value is a String, while the coin and store operation values below are
     * doubles that start at 0.0.
     */
    private String cashop;
    private double coinop;
    private double storeop;

    private Double payamount;
    private String payuserid;
    private Integer payshift;
    private String remark;
    private String epno;
    private String computerip;

    /**
     * Both bonus money values are primitives, so an unset value reads as 0.0 rather than null.
     */
    private double freecashmoney;
    private double freemoney;
    private int type;
    private int passages;
    private int invoiceflag;
    private int charge_type;

    public int getCharge_type() {
        return charge_type;
    }

    public void setCharge_type(int charge_type) {
        this.charge_type = charge_type;
    }

    public int getPassages() {
        return passages;
    }

    public void setPassages(int passages) {
        this.passages = passages;
    }

    public int getInvoiceflag() {
        return invoiceflag;
    }

    public void setInvoiceflag(int invoiceflag) {
        this.invoiceflag = invoiceflag;
    }

    /**
     * This accessor pair is named ChargeRemark, so JavaBeans-style introspection sees a property
     * "chargeRemark" rather than the field name "chargeremark".
     */
    public String getChargeRemark() {
        return chargeremark;
    }

    public void setChargeRemark(String chargeremark) {
        this.chargeremark = chargeremark;
    }

    public String getRefereename() {
        return refereename;
    }

    public void setRefereename(String refereename) {
        this.refereename = refereename;
    }

    public int getIs_diy() {
        return is_diy;
    }

    public void setIs_diy(int is_diy) {
        this.is_diy = is_diy;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    // The passed value is ignored; the cashier id is always "-1".
    public void setCashier_id(String cashier_id) {
        cashier_id = "-1";
        // Whatever the caller passed, the field now receives "-1", because the parameter was
        // overwritten on the line above.
        this.cashier_id = cashier_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSalespersonno() {
        return salespersonno;
    }

    public void setSalespersonno(String salespersonno) {
        this.salespersonno = salespersonno;
    }

    public String getPaymentid() {
        return paymentid;
    }

    public void setPaymentid(String paymentid) {
        this.paymentid = paymentid;
    }

    public Integer getOgnid() {
        return ognid;
    }

    public void setOgnid(Integer ognid) {
        this.ognid = ognid;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getSourceamount() {
        return sourceamount;
    }

    public void setSourceamount(Double sourceamount) {
        this.sourceamount = sourceamount;
    }

    public Double getRatio() {
        return ratio;
    }

    public void setRatio(Double ratio) {
        this.ratio = ratio;
    }

    public Integer getPmid() {
        return pmid;
    }

    public void setPmid(Integer pmid) {
        this.pmid = pmid;
    }

    public Integer getPaymode() {
        return paymode;
    }

    public void setPaymode(Integer paymode) {
        this.paymode = paymode;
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

    public String getBusinessno() {
        return businessno;
    }

    public void setBusinessno(String businessno) {
        this.businessno = businessno;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public Double getPayamount() {
        return payamount;
    }

    public void setPayamount(Double payamount) {
        this.payamount = payamount;
    }

    public String getPayuserid() {
        return payuserid;
    }

    public void setPayuserid(String payuserid) {
        this.payuserid = payuserid;
    }

    public Integer getPayshift() {
        return payshift;
    }

    public void setPayshift(Integer payshift) {
        this.payshift = payshift;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public double getFreecoin() {
        return freecoin;
    }

    public void setFreecoin(double freecoin) {
        this.freecoin = freecoin;
    }

    public String getFreecash() {
        return freecash;
    }

    public void setFreecash(String freecash) {
        this.freecash = freecash;
    }

    public String getCashop() {
        return cashop;
    }

    public void setCashop(String cashop) {
        this.cashop = cashop;
    }

    public double getCoinop() {
        return coinop;
    }

    public void setCoinop(double coinop) {
        this.coinop = coinop;
    }

    public double getStoreop() {
        return storeop;
    }

    public void setStoreop(double storeop) {
        this.storeop = storeop;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        this.computerip = computerip;
    }

    public double getFreecashmoney() {
        return freecashmoney;
    }

    public void setFreecashmoney(double freecashmoney) {
        this.freecashmoney = freecashmoney;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getFreemoney() {
        return freemoney;
    }

    public void setFreemoney(double freemoney) {
        this.freemoney = freemoney;
    }

    public String getCashier_id() {
        // Returns the literal rather than the field, so the result is "-1" even if setCashier_id
        // was never called.
        return "-1";
    }
}
