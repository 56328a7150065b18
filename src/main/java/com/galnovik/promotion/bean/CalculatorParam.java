/*
 * Mutable input holder for one calculation: the order's dishes, member and unit info, the raw rule
 * lists as strings, and the caller's selections. Each value is held exactly as set, with no
 * validation or copying.
 */
package com.galnovik.promotion.bean;

import java.util.List;

public class CalculatorParam {
    private String manualPromotionInfo; //手动选择的规则列表
    private List<String> selectedPromotionIds; //选中优惠
    private String promotionInfo; //优惠规则列表
    private MemberBean memberInfo; //会员信息
    private List<DishesBean> dishesList; //点菜信息
    /**
     * Starts at -1 rather than 0, so an unset total stays distinct from a real zero total; a
     * caller that never calls setTotalPrice gets -1 back.
     */
    private double totalPrice = -1; //原价
    private int source; //来源
    private OgnInfo ognInfo; //餐饮单位信息

    /**
     * Kept apart from the single source value, and no setter keeps the two in step, so each must
     * be set on its own.
     */
    private List<Integer> sourceList;

    public String getManualPromotionInfo() {
        return manualPromotionInfo;
    }

    public void setManualPromotionInfo(String manualPromotionInfo) {
        this.manualPromotionInfo = manualPromotionInfo;
    }

    public List<String> getSelectedPromotionIds() {
        return selectedPromotionIds;
    }

    public void setSelectedPromotionIds(List<String> selectedPromotionIds) {
        this.selectedPromotionIds = selectedPromotionIds;
    }

    public String getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public MemberBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberBean memberInfo) {
        this.memberInfo = memberInfo;
    }

    /**
     * Returns the stored list itself, so adding or removing dishes through it changes this
     * parameter object too.
     */
    public List<DishesBean> getDishesList() {
        return dishesList;
    }

    public void setDishesList(List<DishesBean> dishesList) {
        this.dishesList = dishesList;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public OgnInfo getOgnInfo() {
        return ognInfo;
    }

    public void setOgnInfo(OgnInfo ognInfo) {
        this.ognInfo = ognInfo;
    }

    public List<Integer> getSourceList() {
        return sourceList;
    }

    public void setSourceList(List<Integer> sourceList) {
        this.sourceList = sourceList;
    }
}
