// Stand-in for the LANDI device SDK: a request the device service refused.
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
