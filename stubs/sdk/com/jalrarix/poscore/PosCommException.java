// Stand-in for the jalrarix POS core SDK: a failure of the link to the POS service.
package com.jalrarix.poscore;

public class PosCommException extends Exception {
    public PosCommException(String message) {
        super(message);
    }
}
