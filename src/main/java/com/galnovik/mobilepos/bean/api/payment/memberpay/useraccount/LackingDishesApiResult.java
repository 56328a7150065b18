/*
 * Serializable response with three strings and a list of LackingDishesResult items, all filled
 * through plain setters.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.io.Serializable;
import java.util.List;

/**
 * orderDishes 的返回: code/msg, 缺货菜品列表和优惠提示
 */
public class LackingDishesApiResult implements Serializable {
    /**
     * Kept as a string, so code values are compared as text rather than as numbers.
     */
    private String code;
    private String msg;
    private String benefitMsg;
    /**
     * Null when never set; callers iterating it need to handle both null and an empty list.
     */
    private List<LackingDishesResult> list;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBenefitMsg() {
        return benefitMsg;
    }

    public void setBenefitMsg(String benefitMsg) {
        this.benefitMsg = benefitMsg;
    }

    public List<LackingDishesResult> getList() {
        return list;
    }

    public void setList(List<LackingDishesResult> list) {
        this.list = list;
    }
}
