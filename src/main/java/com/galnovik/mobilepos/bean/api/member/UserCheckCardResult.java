/*
 * Holds the result of a card or phone check as int existence flags, a sent-code flag, a String
 * send status and a card number from the server. Each field is read and written through a plain
 * getter and setter with no validation.
 */
package com.galnovik.mobilepos.bean.api.member;

public class UserCheckCardResult {
    /**
     * The three flags are ints and read 0 when the data did not set them.
     */
    private int is_exist_phone;
    private int is_exist_card;
    private int is_send_code;

    public int getIs_exist_phone() {
        return is_exist_phone;
    }

    public void setIs_exist_phone(int is_exist_phone) {
        this.is_exist_phone = is_exist_phone;
    }

    public int getIs_exist_card() {
        return is_exist_card;
    }

    public void setIs_exist_card(int is_exist_card) {
        this.is_exist_card = is_exist_card;
    }

    public int getIs_send_code() {
        return is_send_code;
    }

    public void setIs_send_code(int is_send_code) {
        this.is_send_code = is_send_code;
    }

    //    3-0成功:这 是验证码内容 1-密码解析失败 2-密码为空 3-短信失败【sendsms】
    private String is_send_ok;

    public String getIs_send_ok() {
        return is_send_ok;
    }

    public void setIs_send_ok(String is_send_ok) {
        this.is_send_ok = is_send_ok;
    }

    // this server's cardno
    private String acno;

    public String getAcno() {
        return acno;
    }

    public void setAcno(String acno) {
        this.acno = acno;
    }

}
