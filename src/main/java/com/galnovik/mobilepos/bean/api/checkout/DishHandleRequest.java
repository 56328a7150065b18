/*
 * Bundles three dish operations on a bill into one request: a return of dishes, a dish transfer
 * and a list of free-dish entries. Each part is independent and stays null until its setter runs,
 * so a request can carry any subset. Unlike the parts it holds, this class is not Serializable.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.util.List;

public class DishHandleRequest {

    private BackDishesRequestsClass backDishesReq;
    private DishesOutBizContent transferDishesReq;
    /**
     * Kept by reference; null and an empty list are both stored as given.
     */
    private List<GiveRemarkContent> freeDishesReqList;

    public BackDishesRequestsClass getBackDishesReq() {
        return backDishesReq;
    }

    public void setBackDishesReq(BackDishesRequestsClass backDishesReq) {
        this.backDishesReq = backDishesReq;
    }

    public DishesOutBizContent getTransferDishesReq() {
        return transferDishesReq;
    }

    public void setTransferDishesReq(DishesOutBizContent transferDishesReq) {
        this.transferDishesReq = transferDishesReq;
    }

    public List<GiveRemarkContent> getFreeDishesReqList() {
        return freeDishesReqList;
    }

    public void setFreeDishesReqList(List<GiveRemarkContent> freeDishesReqList) {
        this.freeDishesReqList = freeDishesReqList;
    }

}
