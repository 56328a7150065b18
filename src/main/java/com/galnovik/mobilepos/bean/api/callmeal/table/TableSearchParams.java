/*
 * Carries a single table-number string, null until set, as the only search criterion.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

/**
 * 餐台搜索参数
 */
public class TableSearchParams {
    /**
     * 餐台号
     */
    private String tableno;

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }
}
