/*
 * Wraps one encrypted_code string. The accessors are named getEncrypted_codes and
 * setEncrypted_codes, but they read and write that single field.
 */
package com.galnovik.mobilepos.bean.tiktok;

import java.io.Serializable;

public class TiktokFulfilmentQueryParam  implements Serializable {
    String encrypted_code;

    public String getEncrypted_codes() {
        return encrypted_code;
    }

    public void setEncrypted_codes(String encrypted_codes) {
        this.encrypted_code = encrypted_codes;
    }
}
