/*
 * Holds nine string fields with a getter and setter for each, and no other logic.
 */
package com.galnovik.mobilepos.ui.activity.order;

import java.io.Serializable;

/**
 * Serializable, so instances can be put into a Bundle or Intent extra, as the fragment does with
 * its account list.
 */
public class OrderTagModel implements Serializable{
    /**
     * Every field is a String with package access, so classes in this package can read them
     * without the getters.
     */
    String uuid;
    String ognid;
    String basesetting;
    String explain;
    String groups;
    String ext1;
    String ext2;
    String status;
    String updatetime;

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOgnid() {
        return ognid;
    }

    public void setOgnid(String ognid) {
        this.ognid = ognid;
    }

    public String getBasesetting() {
        return basesetting;
    }

    public void setBasesetting(String basesetting) {
        this.basesetting = basesetting;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
