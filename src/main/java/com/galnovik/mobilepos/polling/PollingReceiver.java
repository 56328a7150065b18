package com.galnovik.mobilepos.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;

/**
 * Registered by MainActivity. On PollingService.ACTION (from the polling service: usingtable 0,
 * the session key changed; from ApiRequest: usingtable 1, the server ended the session) it tells
 * the user and closes the working screens, back to the login screen.
 */
public class PollingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PollingService.ACTION.equals(intent.getAction())) {
            return;
        }
        String msg = intent.getIntExtra("usingtable", 0) == 1 ? "登录已失效，请重新登录" : "您的工号在其他设备登录或班次发生了变化，请重新登录";
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        MyApp.getInstance().exit();
    }
}
