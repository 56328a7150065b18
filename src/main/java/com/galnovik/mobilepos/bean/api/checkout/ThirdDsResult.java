/*
 * Holds a result record with an id, a membership flag, a price and a list of ThirdDsResultPayment
 * entries, each carrying its own id and flags.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

public class ThirdDsResult implements Serializable {
    private int id;                                         // 主表id
    private int membershipflag;                             // 是否有会员号
    /**
     * The setter keeps the caller's list reference; null stays null, so check it before iterating.
     */
    private List<ThirdDsResultPayment> payments;            // 票据生成主表
    private double price;                                   // 金额

    /**
     * An int flag with no listed codes; it reads 0 until setUseFlag is called.
     */
    private int useFlag;


    public int getUseFlag() {
        return useFlag;
    }

    public void setUseFlag(int useFlag) {
        this.useFlag = useFlag;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMembershipflag() {
        return membershipflag;
    }

    public void setMembershipflag(int membershipflag) {
        this.membershipflag = membershipflag;
    }

    public List<ThirdDsResultPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<ThirdDsResultPayment> payments) {
        this.payments = payments;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
