// Stand-in for the jalrarix POS core SDK: thrown when a task is started while another one runs.
package com.jalrarix.poscore.e;

import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.PosTaskException;

public class PosInTaskException extends PosTaskException {
    public PosInTaskException() {
        super(IPosCallBack.ERR_InTask, "上次任务没有结束");
    }
}
