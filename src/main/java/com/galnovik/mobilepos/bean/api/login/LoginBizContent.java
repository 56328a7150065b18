/*
 * Holds five independent string fields for a login request. There are no checks, so any
 * combination can be built, including all null.
 */
package com.galnovik.mobilepos.bean.api.login;

/** login request: employee number, password, login type, card number and the POS's snKey. */
public class LoginBizContent {
    private String loginNo;
    /**
     * The password is kept as a plain String in memory for as long as this object lives.
     */
    private String password;
    private String useType;
    private String cardNo;
    private String snKey;

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUseType() {
        return useType;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getSnKey() {
        return snKey;
    }

    public void setSnKey(String snKey) {
        this.snKey = snKey;
    }
}
