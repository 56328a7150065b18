/*
 * Plain holder for one answer, an error message and a list of user accounts, each stored as given
 * with no checks or copying.
 */
package com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount;

import java.util.List;
import java.io.Serializable;

public class WshUserAccoutResult implements Serializable {
    private String errmsg;
    private List<UserAccount> res;

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<UserAccount> getRes() {
        return res;
    }

    public void setRes(List<UserAccount> res) {
        this.res = res;
    }
}
