/*
 * Groups a crowd list, a head count, an order memo, an order-info list and an id as plain fields
 * with get/set pairs. Getters hand back the stored references, so changing a returned list changes
 * this object. No method here relates the people count to the crowd list.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;

import java.util.ArrayList;
import java.util.List;

public class WeixinTableConfirmResult {

    /**
     * Declared as ArrayList rather than List, so setCrowd accepts only ArrayList instances; a list
     * from List.of or Arrays.asList must be copied into a new ArrayList first.
     */
    private ArrayList<PeopleKindBean> crowd;

    private int people;
    private String ordermemo;
    private List<WeixinTableConfirmBean> order_info;
    private int id;

    public ArrayList<PeopleKindBean> getCrowd() {
        return crowd;
    }

    public void setCrowd(ArrayList<PeopleKindBean> crowd) {
        this.crowd = crowd;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }

    public String getOrdermemo() {
        return ordermemo;
    }

    public void setOrdermemo(String ordermemo) {
        this.ordermemo = ordermemo;
    }

    public List<WeixinTableConfirmBean> getOrder_info() {
        return order_info;
    }

    public void setOrder_info(List<WeixinTableConfirmBean> order_info) {
        this.order_info = order_info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
