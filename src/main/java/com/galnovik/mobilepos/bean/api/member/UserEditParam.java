/*
 * Serializable holder for three strings and one int, with plain accessors and no validation.
 */
package com.galnovik.mobilepos.bean.api.member;

import java.io.Serializable;

public class UserEditParam implements Serializable {
    private String cno;
    private String username;
    /**
     * Primitive int, so an unset gender reads as 0.
     */
    private int gender;
    /**
     * Kept as a raw string; no date format is parsed or checked here.
     */
    private String birth;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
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

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }
}
