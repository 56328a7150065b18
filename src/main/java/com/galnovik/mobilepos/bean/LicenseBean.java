/*
 * Serializable holder for an organisation's license data: names, numbers, contact fields, server
 * address, a sites string, a module string, a string list and a java.util.Date. Each accessor
 * reads or writes one field without validation.
 */
package com.galnovik.mobilepos.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LicenseBean implements Serializable {
    private String ognname;
    private String ognno;
    private String license;
    /**
     * java.util.Date is mutable, and both getter and setter pass the same object through, so
     * changing the returned Date changes this bean's value.
     */
    private Date validate;
    private String serverip;
    /**
     * ognid is a primitive int, so it is 0 when never set. Every other field here is a reference
     * type that starts as null.
     */
    private int ognid;
    private String ognguid;
    private String ogncontract;
    private String ogntel;
    private String ognmobile;
    private String sites;
    private String mudule;

    /**
     * The list reference is stored and returned as is, with no copy made, and it is null until
     * setList is called.
     */
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getOgnname() {
        return ognname;
    }

    public void setOgnname(String ognname) {
        this.ognname = ognname;
    }

    public String getOgnno() {
        return ognno;
    }

    public void setOgnno(String ognno) {
        this.ognno = ognno;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getServerip() {
        return serverip;
    }

    public void setServerip(String serverip) {
        this.serverip = serverip;
    }

    public String getOgnguid() {
        return ognguid;
    }

    public void setOgnguid(String ognguid) {
        this.ognguid = ognguid;
    }

    public String getOgncontract() {
        return ogncontract;
    }

    public void setOgncontract(String ogncontract) {
        this.ogncontract = ogncontract;
    }

    public String getOgntel() {
        return ogntel;
    }

    public void setOgntel(String ogntel) {
        this.ogntel = ogntel;
    }

    public String getOgnmobile() {
        return ognmobile;
    }

    public void setOgnmobile(String ognmobile) {
        this.ognmobile = ognmobile;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }

    public String getMudule() {
        return mudule;
    }

    public void setMudule(String mudule) {
        this.mudule = mudule;
    }

    public Date getValidate() {
        return validate;
    }

    public void setValidate(Date validate) {
        this.validate = validate;
    }

    public int getOgnid() {
        return ognid;
    }

    public void setOgnid(int ognid) {
        this.ognid = ognid;
    }
}
