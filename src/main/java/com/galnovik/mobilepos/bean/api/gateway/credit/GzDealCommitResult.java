/*
 * Carries a gateway result as an int code and a message. The code is numeric here, unlike the
 * String codes in the list response beans.
 */
package com.galnovik.mobilepos.bean.api.gateway.credit;

import java.io.Serializable;

/**
 * 挂账网关(gzDealCommit/gzDealCancel)结果：code 1000 成功，1004 已处理
 */
public class GzDealCommitResult implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
