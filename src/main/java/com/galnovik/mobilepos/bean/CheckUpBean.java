/*
 * Carries an upgrade check answer as plain fields: an int error code, a message, the download url,
 * an int version, a force value and a version name. Nothing here compares versions or acts on the
 * answer.
 */
package com.galnovik.mobilepos.bean;

import java.io.Serializable;

/** upgrade/obtain.do answer: errcode 0 with the apk path in url when a newer version exists. */
public class CheckUpBean implements Serializable {
    private int errcode;
    private String msg;
    private String url;
    /**
     * Numeric version, kept apart from the display text in versionName, so versions can be
     * compared as numbers.
     */
    private int version;
    /**
     * Kept as an int, not a boolean, so isForce hands back the raw number and callers compare it
     * to 1 themselves.
     */
    private int force;
    private String versionName;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /** 1 when the upgrade is forced. */
    public int isForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
