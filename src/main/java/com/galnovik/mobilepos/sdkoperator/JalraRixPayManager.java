/*
 * Runs the card terminal's sale, sale-void and batch-settlement trades through one PosCore and
 * reports each outcome through a callback the caller supplies. The constructor builds the PosCore
 * from the application context and wraps it in a JalraRixCallback that every trade call shares.
 * Each do method starts a fresh thread, makes the blocking PosCore call and then invokes the
 * callback on that worker thread. A caller that touches views must post back to the main thread
 * itself. Success or failure is decided only by whether the PosCore call throws.
 */
package com.galnovik.mobilepos.sdkoperator;

import android.content.Context;

import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.PosCore;
import com.jalrarix.poscore.impl.PosCoreFactory;
import com.galnovik.mobilepos.common.Common;

/**
 * Bank card trades on the WPOS (device types 3/4) through the pay plugin's PosCore. Each trade
 * blocks, so it runs on its own thread and answers through the callback on that thread.
 */
public class JalraRixPayManager {

    public interface WPosPayCallback {
        /**
         * @param retrievalReferenceNumber 系统参考号
         * @param amounOfTransactions      交易金额（分）
         */
        void onPayResult(boolean isSuccess, String msg, String retrievalReferenceNumber, String amounOfTransactions);

        void onCancelResult(boolean isSuccess, String msg);
    }

    public interface WPosPiJieSuanCallback {
        void onPiJieSuanCallback(boolean succ, PosCore.RPiJieSua result);
    }

    private final PosCore posCore;

    private final IPosCallBack posCallBack;

    public JalraRixPayManager(Context context) {
        // The application context keeps the long-lived PosCore from holding on to the caller's
        // Activity.
        posCore = PosCoreFactory.newInstance(context.getApplicationContext());
        posCallBack = new JalraRixCallback(posCore);
    }

    private static String message(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /** 消费，amount 为分 */
    public void doXiaoFei(final String amount, final WPosPayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PosCore.RXiaoFei result = posCore.xiaoFei(amount, posCallBack);
                    callback.onPayResult(true, "交易成功", result.retrievalReferenceNumber, result.amounOfTransactions);
                } catch (Exception e) {
                    // On failure the reference number is empty, and the amount passed in is echoed
                    // back in place of the terminal's amount.
                    callback.onPayResult(false, message(e), "", amount);
                }
            }
        }).start();
    }

    /** 消费撤销，orderNo 为原交易参考号 */
    public void doXiaoFeiCheXiao(final String orderNo, final WPosPayCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    posCore.xiaoFeiCheXiao(orderNo, posCallBack);
                    callback.onCancelResult(true, "撤销成功");
                } catch (Exception e) {
                    callback.onCancelResult(false, message(e));
                }
            }
        }).start();
    }

    /** 批结算 */
    public void doPiJieSuan(final WPosPiJieSuanCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onPiJieSuanCallback(true, posCore.piJieSuan());
                } catch (Exception e) {
                    Common.log("批结算", message(e));
                    // A failed settlement gives a null result, so callers must check succ before
                    // reading it.
                    callback.onPiJieSuanCallback(false, null);
                }
            }
        }).start();
    }
}
