/*
 * Holds three Strings, a shop code, an app code and an md5key value, each with a direct getter and
 * setter.
 */
package com.galnovik.mobilepos.bean;

public class UnionPayConfBean {
    private String unionpayshopCode ;
    private String appcode ;
    /**
     * All three start as null and are returned unchanged, with no trimming or validation.
     */
    private String md5key  ;

    public String getUnionpayshopCode() {
        return unionpayshopCode;
    }

    public void setUnionpayshopCode(String unionpayshopCode) {
        this.unionpayshopCode = unionpayshopCode;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getMd5key() {
        return md5key;
    }

    public void setMd5key(String md5key) {
        this.md5key = md5key;
    }
}
