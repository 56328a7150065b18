/*
 * Serializable holder for a package-dish detail request, carrying pdid, a table number and a
 * weighing-change flag through plain getters and setters.
 */
package com.galnovik.mobilepos.bean.api.packagedishes;

import java.io.Serializable;

public class GetPackageDetailBizContent implements Serializable {

    /**
     * A plain int flag with no default set here, so it stays 0 until assigned.
     */
    private int changeWeighing;
    private int pdid;
    private String tableno;

    public int getChangeWeighing() {
        return changeWeighing;
    }

    public void setChangeWeighing(int changeWeighing) {
        this.changeWeighing = changeWeighing;
    }

    public int getPdid() {
        return pdid;
    }

    public void setPdid(int pdid) {
        this.pdid = pdid;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }
}
