/*
 * Request body for adding refund records: one operator number and a list of
 * InsertRefundRecordsItem entries.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.util.List;

/**
 * 新增退单
 */
public class InsertRefundRecordsBizContent {
    /**
     * 操作员
     */
    private String epno;

    private List<InsertRefundRecordsItem> list;

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public List<InsertRefundRecordsItem> getList() {
        return list;
    }

    /**
     * Stores the given list reference without copying; it stays null until set.
     */
    public void setList(List<InsertRefundRecordsItem> list) {
        this.list = list;
    }
}
