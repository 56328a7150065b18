/*
 * Pairs a blId string with a confirmation flag; both fields are public, so they can be set
 * directly or through the accessors.
 */
package com.galnovik.mobilepos.bean.api.callmeal.table;

public class ConfirmBean {

    public String blId;
    public boolean isConfirmed;

    public String getBlId() {
        return blId;
    }

    public void setBlId(String blId) {
        this.blId = blId;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }
}
