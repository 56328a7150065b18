/*
 * Holds one rule entry of the kind listed in ChargeRuleResult.content: an amount, gift and credit
 * percentages, a credit value, a grade list, a gift list and a rule id, plus an isSelect flag that
 * the sample JSON does not include. The class only stores values; isSelect starts false and
 * changes only through setSelect.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.util.List;

public class ChargeRuleContentInfo {
    private boolean isSelect = false;
    /**
     * money : 100
     * gift_percent : 5
     * credit : 0
     * credit_percent : 0
     * gift : [{"sill":0,"coupons_id":"49726329060argaret","title":"GIFT代金券","price":"1.00","count":"2"}]
     */

    double money;
    float gift_percent;
    int credit;
    float credit_percent;
    List<String> grade_list;
    /**
     * Each gift element is a ChargeRuleGiftInfo, and the list stays null if it is never set.
     */
    List<ChargeRuleGiftInfo> gift;
    String ruleId;
    double price;
    double price_fen;

    public double getPrice_fen() {
        return price_fen;
    }

    public void setPrice_fen(double price_fen) {
        this.price_fen = price_fen;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public List<String> getGrade_list() {
        return grade_list;
    }

    public void setGrade_list(List<String> grade_list) {
        this.grade_list = grade_list;
    }


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public double getMoney() {
        return money;
    }

    /**
     * Takes an int while the field is a double, so setMoney(100) stores 100.0 and getMoney returns
     * 100.0; a fractional amount cannot be set through this method.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public float getGift_percent() {
        return gift_percent;
    }

    public void setGift_percent(float gift_percent) {
        this.gift_percent = gift_percent;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public float getCredit_percent() {
        return credit_percent;
    }

    public void setCredit_percent(float credit_percent) {
        this.credit_percent = credit_percent;
    }

    public List<ChargeRuleGiftInfo> getGift() {
        return gift;
    }

    public void setGift(List<ChargeRuleGiftInfo> gift) {
        this.gift = gift;
    }
}
