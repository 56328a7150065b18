// Stand-in for the jalrarix POS core SDK: the service does not implement the requested function.
package com.jalrarix.poscore.e;

import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.PosTaskException;

public class PosTaskNotImplementedException extends PosTaskException {
    public PosTaskNotImplementedException(String message) {
        super(IPosCallBack.ERR_NotImpl, message);
    }
}
