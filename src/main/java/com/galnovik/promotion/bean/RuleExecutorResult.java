/*
 * Outcome of applying one rule. It holds the taken count, the promo type, the add-on purchase list
 * and count, the dishes that took part, their total and discount amounts, and a text description.
 * It also carries the rule itself, both as a PromotionBean and as a JSON string.
 */
package com.galnovik.promotion.bean;

import com.galnovik.promotion.bean.ruledata.IncreaseBuyRuleDataBean;

import java.util.List;

public class RuleExecutorResult {
    private double takenNum; //已采总数
    private int promo_type; //是否是加价购
    private double plus_num;
    /**
     * plus_num and plus are kept apart, so the count is not derived from the list size and each
     * must be set on its own.
     */
    private List<IncreaseBuyRuleDataBean> plus;
    /**
     * The list and its DishesBean entries are held by reference, so later changes to those dish
     * objects show through this result.
     */
    private List<DishesBean> promoDishes;
    private double promoTotalPrice; //参加优惠的总价
    private double promoDiscountPrice; //优惠抵扣价
    private String desc;
    /**
     * Declared as a raw PromotionBean, so its type_data is read without the T type check.
     */
    private PromotionBean promotionBean;
    /**
     * Nothing here keeps promotionJson in step with promotionBean; each is set on its own.
     */
    private String promotionJson;

    public PromotionBean getPromotionBean() {
        return promotionBean;
    }

    public void setPromotionBean(PromotionBean promotionBean) {
        this.promotionBean = promotionBean;
    }

    public double getPlus_num() {
        return plus_num;
    }

    public void setPlus_num(double plus_num) {
        this.plus_num = plus_num;
    }

    public List<IncreaseBuyRuleDataBean> getPlus() {
        return plus;
    }

    public void setPlus(List<IncreaseBuyRuleDataBean> plus) {
        this.plus = plus;
    }

    public int getPromo_type() {
        return promo_type;
    }

    public void setPromo_type(int promo_type) {
        this.promo_type = promo_type;
    }

    public double getTakenNum() {
        return takenNum;
    }

    public void setTakenNum(double takenNum) {
        this.takenNum = takenNum;
    }

    public List<DishesBean> getPromoDishes() {
        return promoDishes;
    }

    public void setPromoDishes(List<DishesBean> promoDishes) {
        this.promoDishes = promoDishes;
    }

    public double getPromoTotalPrice() {
        return promoTotalPrice;
    }

    public void setPromoTotalPrice(double promoTotalPrice) {
        this.promoTotalPrice = promoTotalPrice;
    }

    public double getPromoDiscountPrice() {
        return promoDiscountPrice;
    }

    public void setPromoDiscountPrice(double promoDiscountPrice) {
        this.promoDiscountPrice = promoDiscountPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPromotionJson() {
        return promotionJson;
    }

    public void setPromotionJson(String promotionJson) {
        this.promotionJson = promotionJson;
    }
}
