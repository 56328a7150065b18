package com.galnovik.mobilepos.bean.api.gateway.credit;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID; adding or removing a field changes the computed version
 * and breaks reading earlier serialized forms.
 */
public class GzDealCommitBizContent implements Serializable {

    /**
     * 	creditid	int	N	挂账方案ID	取挂账方案接口中的 creditid
     ognno	String	N	品牌
     amount	String	Y	订单金额
     cashierno	String	Y	收银员
     billno	String	Y	单据号	1901213374761553
     */


    private int creditid;
    private String ognno;
    /**
     * An unset amount reads 0.0, the same as a real zero amount.
     */
    private double amount;
    private String cashierno;
    private String billno;

    public int getCreditid() {
        return creditid;
    }

    public void setCreditid(int creditid) {
        this.creditid = creditid;
    }

    public String getOgnno() {
        return ognno;
    }

    public void setOgnno(String ognno) {
        this.ognno = ognno;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCashierno() {
        return cashierno;
    }

    public void setCashierno(String cashierno) {
        this.cashierno = cashierno;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }
}
