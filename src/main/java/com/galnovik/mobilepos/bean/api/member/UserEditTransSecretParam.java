/*
 * Carries a request to change a card's transaction secret: the card number, the current secret,
 * and the new secret given twice. Nothing here compares the two new values or checks any field;
 * each is simply stored and returned.
 */
package com.galnovik.mobilepos.bean.api.member;

public class UserEditTransSecretParam {
    private String cno;
    private String original_secret;
    private String new_secret;
    /**
     * A second copy of the new secret, held alongside new_secret so the two entries can be
     * compared.
     */
    private String new_secret_again;

    public String getCno() {
        return cno;
    }

    public void setCno(String cno) {
        this.cno = cno;
    }

    public String getOriginal_secret() {
        return original_secret;
    }

    public void setOriginal_secret(String original_secret) {
        this.original_secret = original_secret;
    }

    public String getNew_secret() {
        return new_secret;
    }

    public void setNew_secret(String new_secret) {
        this.new_secret = new_secret;
    }

    public String getNew_secret_again() {
        return new_secret_again;
    }

    public void setNew_secret_again(String new_secret_again) {
        this.new_secret_again = new_secret_again;
    }

}
