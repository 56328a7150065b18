/*
 * Receives PosCore transaction callbacks and only writes them to the debug log under the WANG_POS
 * tag, info messages with their text and events by ID alone.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.util.Log;

import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.PosCore;

/**
 * 旺POS交易回调
 */
public class JalraRixCallback implements IPosCallBack {

    private final PosCore core;


    public JalraRixCallback(PosCore core) {
        this.core = core;
    }


    @Override
    public void onInfo(String s) throws Exception {
        Log.d("WANG_POS","onInfo:" + s);
    }

    // 仅记录事件ID
    @Override
    public void onEvent(int eventID, Object[] params) throws Exception {
        Log.d("WANG_POS","eventID:" + eventID);
    }
}
