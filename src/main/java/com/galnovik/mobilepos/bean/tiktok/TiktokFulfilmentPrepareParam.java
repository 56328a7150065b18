/*
 * Request body for preparing a coupon check, holding a typed code or a scanned link plus the bill
 * it belongs to; nothing here enforces that exactly one of code and qrcode_url is set.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

/**
 * 抖音券验券准备(tiktokFulfilmentPrepare)请求参数：输入码或扫码链接
 */
public class TiktokFulfilmentPrepareParam implements Serializable {

    private String code;
    private String qrcode_url;
    private String out_bill_no;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    public String getOut_bill_no() {
        return out_bill_no;
    }

    public void setOut_bill_no(String out_bill_no) {
        this.out_bill_no = out_bill_no;
    }
}
