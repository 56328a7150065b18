/*
 * One promotion rule as a plain data object. It records who owns the rule (business, brand and
 * shop ids), when it applies (start and end strings, weekdays, time limits), who may use it
 * (member settings), what triggers it (trigger data and mode) and what it grants (type and typed
 * data). The type parameter T is passed only to type_data, so PromotionBean<T> fixes the element
 * type carried by PromotionTypeDataBean. Several settings appear twice, once nested in a sub-bean
 * and once as top-level fields. No setter copies between them, so a value set in one place is not
 * seen in the other.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;

/**
 * Serializable, so every field type reachable from here must be serializable too for Java
 * serialization of a rule to succeed. Strings and arrays of ints and Strings qualify, and
 * PromotionMemberBean, PromotionPriceLimitBean, PromotionTimeLimitBean and TriggerDataBean
 * implement Serializable.
 */
public class PromotionBean<T>  implements Serializable {
    private int pid; //规则ID
    private int business_id;
    private int brand_id;
    /**
     * Shop ids are Strings even though business_id and brand_id are ints; the getter returns this
     * same array, so changing its elements changes the rule.
     */
    private String[] shop_ids;
    private String rule_name; //规则名称
    private String rule_tag;
    private PromotionMemberBean member; //指定会员配置
    private PromotionPriceLimitBean price_limit;
    /**
     * Start and end times are kept as raw strings; nothing here parses or orders them, so an end
     * before the start is stored as given.
     */
    private String start_time;
    private String end_time;
    /**
     * Stored and returned as the same array reference, so the rule and any caller holding it see
     * the same weekday values.
     */
    private int[] days_of_week; //周几
    private PromotionTimeLimitBean time_limit;
    private String trigger;
    private TriggerDataBean[] trigger_data; //优惠触发规则
    private int trigger_mode; //优惠触发规则模式
    private int rule_continue; //继续生效标识
    private String type; //规则类型
    /**
     * The typed payload, whose element type T matches the class type parameter. When PromotionBean
     * is used as a raw type, as in RuleExecutorResult, T is erased and the payload is read as a
     * raw PromotionTypeDataBean.
     */
    private PromotionTypeDataBean<T> type_data; //规则类型的数据
    private int sort;
    private int status;
    private int source;
    private String created_at;
    private String updated_at;
    private String deleted_at;
    private String Updatetime;
    /**
     * memberLimit and memberList repeat the fields of the PromotionMemberBean held in member; the
     * two copies are set independently.
     */
    private String memberLimit;
    private String[] memberList;
    /**
     * limitPrice, cartPrice, priceDish and limitDishes match the fields of the
     * PromotionPriceLimitBean in price_limit, including the int type of limitPrice.
     */
    private int limitPrice;
    private String cartPrice;
    private String priceDish;
    private String[] limitDishes;
    /**
     * timeLimit and timeLimitList match the fields of the PromotionTimeLimitBean in time_limit.
     */
    private String timeLimit;
    private TimeLimitListItemBean[] timeLimitList;
    private int role_rank;


    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String[] getShop_ids() {
        return shop_ids;
    }

    public void setShop_ids(String[] shop_ids) {
        this.shop_ids = shop_ids;
    }

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public String getRule_tag() {
        return rule_tag;
    }

    public void setRule_tag(String rule_tag) {
        this.rule_tag = rule_tag;
    }

    public PromotionMemberBean getMember() {
        return member;
    }

    public void setMember(PromotionMemberBean member) {
        this.member = member;
    }

    public PromotionPriceLimitBean getPrice_limit() {
        return price_limit;
    }

    public void setPrice_limit(PromotionPriceLimitBean price_limit) {
        this.price_limit = price_limit;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int[] getDays_of_week() {
        return days_of_week;
    }

    public void setDays_of_week(int[] days_of_week) {
        this.days_of_week = days_of_week;
    }

    public PromotionTimeLimitBean getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(PromotionTimeLimitBean time_limit) {
        this.time_limit = time_limit;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public TriggerDataBean[] getTrigger_data() {
        return trigger_data;
    }

    public void setTrigger_data(TriggerDataBean[] trigger_data) {
        this.trigger_data = trigger_data;
    }

    public int getTrigger_mode() {
        return trigger_mode;
    }

    public void setTrigger_mode(int trigger_mode) {
        this.trigger_mode = trigger_mode;
    }

    public int getRule_continue() {
        return rule_continue;
    }

    public void setRule_continue(int rule_continue) {
        this.rule_continue = rule_continue;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public PromotionTypeDataBean<T> getType_data() {
        return type_data;
    }

    public void setType_data(PromotionTypeDataBean<T> type_data) {
        this.type_data = type_data;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getUpdatetime() {
        return Updatetime;
    }

    /**
     * The parameter differs from the capitalised field Updatetime only in case, so the bare
     * assignment targets the field without needing this.
     */
    public void setUpdatetime(String updatetime) {
        Updatetime = updatetime;
    }

    public String getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(String memberLimit) {
        this.memberLimit = memberLimit;
    }

    public String[] getMemberList() {
        return memberList;
    }

    public void setMemberList(String[] memberList) {
        this.memberList = memberList;
    }

    public int getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(int limitPrice) {
        this.limitPrice = limitPrice;
    }

    public String getCartPrice() {
        return cartPrice;
    }

    public void setCartPrice(String cartPrice) {
        this.cartPrice = cartPrice;
    }

    public String getPriceDish() {
        return priceDish;
    }

    public void setPriceDish(String priceDish) {
        this.priceDish = priceDish;
    }

    public String[] getLimitDishes() {
        return limitDishes;
    }

    public void setLimitDishes(String[] limitDishes) {
        this.limitDishes = limitDishes;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public TimeLimitListItemBean[] getTimeLimitList() {
        return timeLimitList;
    }

    public void setTimeLimitList(TimeLimitListItemBean[] timeLimitList) {
        this.timeLimitList = timeLimitList;
    }

    public int getRole_rank() {
        return role_rank;
    }

    public void setRole_rank(int role_rank) {
        this.role_rank = role_rank;
    }

}
