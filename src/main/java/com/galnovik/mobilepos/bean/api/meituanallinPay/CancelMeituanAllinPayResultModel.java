/*
 * Holds a cancel response in two layers: an outer int code and message, and a nested Content with
 * its own bizCode and bizMsg. The outer code and the inner bizCode are separate values, so both
 * layers must be checked.
 */
package com.galnovik.mobilepos.bean.api.meituanallinPay;

import java.io.Serializable;

/**
 * 撤销美团聚合支付的网关应答：code 200 为调用成功，content.bizCode 0/10 为已撤销
 */
public class CancelMeituanAllinPayResultModel implements Serializable {

    /**
     * Package-private fields, so code in other packages can reach them only through the accessors.
     */
    int code;
    String msg;
    Content content;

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

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The inner result is null until content is set, so check it before reading bizCode.
     */
    public static class Content implements Serializable {
        int bizCode;
        String bizMsg;

        public int getBizCode() {
            return bizCode;
        }

        public void setBizCode(int bizCode) {
            this.bizCode = bizCode;
        }

        public String getBizMsg() {
            return bizMsg;
        }

        public void setBizMsg(String bizMsg) {
            this.bizMsg = bizMsg;
        }
    }
}
