/*
 * Holds totals produced by a settlement callback: a discount amount, an expected discount amount,
 * the sum over all bills, and a flag that is true once any one item is selected.
 */
package com.galnovik.mobilepos.bean.api.payment;

/**
 * 回调函数结算结果
 */
public class PaymentResultInfo {

    //优惠金额
    private double yh_amount = 0;

    //应优惠金额
    private double yyh_amoutn = 0;

    //所有账单的总和
    private double amount_sum = 0;

    //只要选中了其中一个就是true
    private boolean haveSqItem = false;

    public double getYh_amount() {
        return yh_amount;
    }

    public void setYh_amount(double yh_amount) {
        this.yh_amount = yh_amount;
    }

    public double getYyh_amoutn() {
        return yyh_amoutn;
    }

    public void setYyh_amoutn(double yyh_amoutn) {
        this.yyh_amoutn = yyh_amoutn;
    }

    public double getAmount_sum() {
        return amount_sum;
    }

    public void setAmount_sum(double amount_sum) {
        this.amount_sum = amount_sum;
    }

    public boolean isHaveSqItem() {
        return haveSqItem;
    }

    /**
     * The setter does not derive the flag; callers must set it to true when any item is selected,
     * and it stays false otherwise.
     */
    public void setHaveSqItem(boolean haveSqItem) {
        this.haveSqItem = haveSqItem;
    }
}
