// Stand-in for the weipass (WPOS) device SDK: init succeeds (reported on the main thread); the devices are the stand-ins.
package cn.weipass.pos.sdk.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.weipass.pos.sdk.MagneticReader;
import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Scanner;
import cn.weipass.pos.sdk.Weipos;

public class WeiposImpl {
    private static final WeiposImpl INSTANCE = new WeiposImpl();
    public final MagneticReader magneticReader = new MagneticReader();
    public final Printer printer = new Printer();
    public final Scanner scanner = new Scanner();

    public static WeiposImpl as() {
        return INSTANCE;
    }

    /**
     * The context goes unused here, while the real SDK connects to its device service with it and
     * may report onError.
     */
    public void init(Context context, final Weipos.OnInitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitOk();
            }
        });
    }

    public MagneticReader openMagneticReader() {
        return magneticReader;
    }

    public Printer openPrinter() {
        return printer;
    }

    public Scanner openScanner() {
        return scanner;
    }
}
