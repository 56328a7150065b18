/*
 * One dish in a trigger, keyed by its dish code. It holds both a list of full DuidBean SKU entries
 * and a plain array of SKU codes, and the setters do not keep the two in step.
 */
package com.galnovik.promotion.bean;

import java.io.Serializable;
import java.util.List;

public class TriggerDataDishesBean implements Serializable{
    private String dishsno; //唯一标识
    private List<DuidBean> duidList;
    private String[] duid;

    public String getDishsno() {
        return dishsno;
    }

    public void setDishsno(String dishsno) {
        this.dishsno = dishsno;
    }

    public List<DuidBean> getDuidList() {
        return duidList;
    }

    public void setDuidList(List<DuidBean> duidList) {
        this.duidList = duidList;
    }

    public String[] getDuid() {
        return duid;
    }

    public void setDuid(String[] duid) {
        this.duid = duid;
    }

}
