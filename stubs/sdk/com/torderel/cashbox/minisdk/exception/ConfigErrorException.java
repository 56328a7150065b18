// Stand-in for the torderel cashbox SDK: the SDK was not configured (initAppInfo) or the config is unusable.
package com.torderel.cashbox.minisdk.exception;

public class ConfigErrorException extends Exception {
    public ConfigErrorException(String message) {
        super(message);
    }
}
