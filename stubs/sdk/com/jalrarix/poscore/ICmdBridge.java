// Stand-in for the jalrarix POS core SDK: the command channel PosCore and the IPC proxies talk through.
package com.jalrarix.poscore;

import android.os.Binder;

import java.io.IOException;

public interface ICmdBridge {
    void open() throws IOException;

    void close();

    boolean isClosed();

    Cmd sendCmd(Cmd cmd) throws IOException;

    Cmd sendCmd(int code, Cmd cmd) throws IOException;

    void setTaskID(int taskID);

    void setSessionID(int sessionID);

    Cmd initBinder(int sessionID, Binder binder) throws IOException;
}
