/*
 * Serializable list item of three strings with plain accessors; it does no lookup itself, so
 * pairing a key with its options value is left to the code that reads these items.
 */
package com.galnovik.mobilepos.bean.api.payment;

import java.io.Serializable;

/**
 * 支付通道映射项：options 为后台通道id，key 为本地通道id
 */
public class PCByExt2ForPaymentchannelResultListItem implements Serializable {

    private String key;
    private String options;
    private String ext2;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
}
