/*
 * Opens the terminal's scanner, first initialising the Weipos SDK when the shared
 * MyApp.isJalraRixInit flag is false. Once init succeeds, the flag is set so later scans go
 * straight to the scanner. An init error reaches the listener as result 1 with the SDK's message.
 * onDestroy clears the flag so the next scan initialises again.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.content.Context;
import android.util.Log;

import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.galnovik.mobilepos.MyApp;

/**
 * Scans a code with the WPOS built-in scanner. The listener hears 0 with the code, 1 on a failed
 * scan, 2 when the user backs out.
 */
public class JalraRixQrCodeScan {
    private static JalraRixQrCodeScan instance;

    /**
     * Lazily created singleton; synchronized so two threads can't create separate instances.
     */
    public static synchronized JalraRixQrCodeScan getInstance() {
        if (instance == null) {
            instance = new JalraRixQrCodeScan();
        }
        return instance;
    }

    public void scan(Context context, final Scanner.OnResultListener listener) {
        if (MyApp.isJalraRixInit) {
            WeiposImpl.as().openScanner().scan(listener);
            return;
        }
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
                MyApp.isJalraRixInit = true;
                WeiposImpl.as().openScanner().scan(listener);
            }

            @Override
            public void onError(String s) {
                MyApp.isJalraRixInit = false;
                Log.d("wangscan", "init: " + s);
                listener.onResult(1, s);
            }

            @Override
            public void onDestroy() {
                MyApp.isJalraRixInit = false;
            }
        });
    }
}
