/*
 * Result of a table query: counts of tables per state plus the list of Tables. The counts are
 * separate fields filled from the response, not worked out from the list. Nothing here keeps them
 * equal to how many list entries have each status.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

/**
 * 台位结果
 */
public class TablesList implements Serializable {
    private int emptytables;    // 空闲台位数
    private int usetables;      // 使用台位数
    private int pretables;      // 预订台位数
    private int reservetables;  // 保留台位数
    private int dirtytables;    // 等待台位

    /**
     * This field is public as well as reachable through getList and setList, so code can replace
     * it without going through the setter.
     */
    public List<Tables> list;

    public int getEmptytables() {
        return emptytables;
    }

    public void setEmptytables(int emptytables) {
        this.emptytables = emptytables;
    }

    public int getUsetables() {
        return usetables;
    }

    public void setUsetables(int usetables) {
        this.usetables = usetables;
    }

    public int getPretables() {
        return pretables;
    }

    public void setPretables(int pretables) {
        this.pretables = pretables;
    }

    public int getReservetables() {
        return reservetables;
    }

    public void setReservetables(int reservetables) {
        this.reservetables = reservetables;
    }

    public int getDirtytables() {
        return dirtytables;
    }

    public void setDirtytables(int dirtytables) {
        this.dirtytables = dirtytables;
    }

    public List<Tables> getList() {
        return list;
    }

    public void setList(List<Tables> list) {
        this.list = list;
    }
}
