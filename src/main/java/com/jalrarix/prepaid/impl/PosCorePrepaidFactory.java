/*
 * Builds PosCorePrepaid clients over a BinderCommClient2 bridge named "PosCore.PP.IPC". The
 * one-argument form sends an empty init map; the two-argument form sends ppInitArgs and connects
 * to the package and class stored under Name_EX 1100 and 1101, also passing Cmd.CODE_Task.
 */
package com.jalrarix.prepaid.impl;

import android.content.Context;

import com.jalrarix.pay.UnionPay.PosConfig;
import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.cmdbridge.BinderCommClient2;
import com.jalrarix.prepaid.PosCorePrepaid;

import java.util.HashMap;

public class PosCorePrepaidFactory {

    public static PosCorePrepaid newInstance(Context context) {
        return new PosCorePrepaid(new BinderCommClient2("PosCore.PP.IPC", context), new HashMap<String, String>());
    }

    /**
     * Fills in the default core service package and class when they are missing from the arguments.
     */
    public static PosCorePrepaid newInstance(Context context, HashMap<String, String> ppInitArgs) {
        // Name_EX + 1100 concatenates to the same key as the Name_EX + "1100" that
        // APosPrepaidPluginService reads.
        String name1 = ppInitArgs.get(PosConfig.Name_EX + 1100);
        String name2 = ppInitArgs.get(PosConfig.Name_EX + 1101);
        // Defaults are written back into ppInitArgs, so the caller's map changes and the init
        // command carries them.
        if (name1 == null) {
            name1 = "com.jalrarix.cashiercoreapp";
            ppInitArgs.put(PosConfig.Name_EX + 1100, name1);
        }
        if (name2 == null) {
            name2 = ".services.CoreAppService";
            ppInitArgs.put(PosConfig.Name_EX + 1101, name2);
        }
        return new PosCorePrepaid(new BinderCommClient2("PosCore.PP.IPC", context, name1, name2, Cmd.CODE_Task), ppInitArgs);
    }
}
