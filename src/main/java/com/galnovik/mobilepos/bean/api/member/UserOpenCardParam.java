/*
 * Serializable holder for six string fields and two int fields, each exposed by a plain getter and
 * setter. Nothing is validated or transformed, so the object hands back exactly what its setters
 * received.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class UserOpenCardParam implements Serializable {
    private String acno;
    private String phone;
    private String code;
    private String password;
    private String username;
    /**
     * gender and birthflay are primitive ints, so either reads as 0 when its setter was never
     * called.
     */
    private int gender;
    /**
     * birthday is a raw string; no date format is parsed or enforced here.
     */
    private String birthday;
    private int birthflay;

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getBirthflay() {
        return birthflay;
    }

    public void setBirthflay(int birthflay) {
        this.birthflay = birthflay;
    }
}
