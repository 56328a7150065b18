// Stand-in for the jalrarix POS core SDK: a task error with its code and parameters.
package com.jalrarix.poscore;

public class PosTaskException extends Exception {
    public int exceptionID;
    public Object[] params;

    public PosTaskException(int exceptionID, Object... params) {
        super(params != null && params.length > 0 && params[0] != null ? params[0].toString() : "POS error " + exceptionID);
        this.exceptionID = exceptionID;
        this.params = params == null ? new Object[0] : params;
    }
}
