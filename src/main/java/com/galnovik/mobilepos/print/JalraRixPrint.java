/*
 * Runs receipt, order, member, shift-report and queue print jobs on the weipass printer. Each
 * public method wraps the matching SunMiV1Print layout call in a job and hands it to run. run
 * starts the job at once when the SDK is already initialised, or after initialisation succeeds.
 * The shared layout object draws through its woyouService field, which the constructor points at
 * WeiposPrinter, so every text, QR and image call it makes lands on the weipass printer.
 * MyApp.isJalraRixInit holds the initialisation state.
 */
package com.galnovik.mobilepos.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.queue.PrintQueueBean;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.weipass.pos.sdk.Printer;
import cn.weipass.pos.sdk.Weipos;
import cn.weipass.pos.sdk.impl.WeiposImpl;
import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Printer of the WPOS devices (types 3 and 4). The slips are laid out as on the SUNMI devices
 * (same 32-column paper) by a SunMiV1Print whose printer calls go to the weipass printer.
 */
public class JalraRixPrint {

    /**
     * A single instance, so all jobs share one layout object and its font state.
     */
    private static JalraRixPrint instance;
    /**
     * Built with null; its printer is set in the constructor instead.
     */
    private final SunMiV1Print layout = new SunMiV1Print(null);

    private JalraRixPrint() {
        layout.woyouService = new WeiposPrinter();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized JalraRixPrint getInstance() {
        if (instance == null) {
            instance = new JalraRixPrint();
        }
        return instance;
    }

    /** Runs the job once the weipass SDK is initialised (as ReadCardTask does). */
    private void run(Context context, final Runnable job) {
        // Already initialised: the job runs at once on the caller's thread.
        if (MyApp.isJalraRixInit) {
            job.run();
            return;
        }
        // Otherwise the job runs inside the init success callback.
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {
            @Override
            public void onInitOk() {
                MyApp.isJalraRixInit = true;
                job.run();
            }

            @Override
            public void onError(String s) {
                // On failure the job is not run and the flag stays false, so the next print tries
                // init again.
                MyApp.isJalraRixInit = false;
                Log.d("print", "weipass init: " + s);
                final String msg = "打印机初始化失败，未打印：" + s;
                // Posted to the main looper so the toast is shown from the main thread, whichever
                // thread reports the error.
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onDestroy() {
                // Tearing down the SDK forces a fresh init before the next job.
                MyApp.isJalraRixInit = false;
            }
        });
    }

    public void jalraRixPrint(Context context, final boolean isPreBill, final MenuByTableResult bill, final CheckOutBizContent checkOutBizContent,
                              final boolean isreprint, final boolean isprintqrcode, final String einvoiceUrl, final String logo,
                              final BrandBean brandBean, final String posdishesdata, final List<PaymentListItem> paymentListItems,
                              final boolean isonline, final int ptCount) {
        // Every argument goes unchanged to the layout; the job may run later, after init, so the
        // arguments are captured by the lambda.
        run(context, () -> layout.jalraRixPrint(isPreBill, bill, checkOutBizContent, isreprint, isprintqrcode, einvoiceUrl, logo,
                brandBean, posdishesdata, paymentListItems, isonline, ptCount));
    }

    public void jalraRixPrint(Context context, boolean isMerge, MenuByTableResult menuText, String logo, BrandBean brandBean, String localOrder, int printTimes) {
        // Short form: isMerge is passed as isPreBill, with no checkout content, payments, QR or
        // e-invoice URL; it is not a reprint and not online.
        jalraRixPrint(context, isMerge, menuText, null, false, false, "", logo, brandBean, localOrder, null, false, printTimes);
    }

    public void jalraRixPrintMemberCharge(final Context context, final ChargePreviewResult chargePreviewResult, final UserAccount ua, final String remarks,
                                          final double invoiceMoney, final ArrayList<String> printQRContent) {
        run(context, () -> layout.jalraRixPrintMemberCharge(context, chargePreviewResult, ua, remarks, invoiceMoney, printQRContent));
    }

    public void jalraRixPrintMemberChargeCancle(final Context context, final ChagerListResult chagerListResult, final UserAccount ua, final String remarks) {
        run(context, () -> layout.jalraRixPrintMemberChargeCancle(context, chagerListResult, ua, remarks));
    }

    public void jalraRixPrintMemberGrade(final Context context, final UserAccount userData, final String grade, final double amount) {
        run(context, () -> layout.jalraRixPrintMemberGrade(context, userData, grade, amount));
    }

    public void doPrintWatch(Context context, MenuByTableBean table, String unionorderno, List<MenuByTableBean.ListBean> menuList,
                             String orderNo, String union2, String wshUno, int payType) {
        // The same print without merging dishes.
        doPrintWatch(context, table, unionorderno, menuList, orderNo, union2, false, wshUno, payType);
    }

    public void doPrintWatch(final Context context, final MenuByTableBean table, final String unionorderno, final List<MenuByTableBean.ListBean> menuList,
                             final String orderNo, final String union2, final boolean mergeDishes, final String wshUno, final int payType) {
        run(context, () -> layout.doPrintWatch(context, table, unionorderno, menuList, orderNo, union2, mergeDishes, wshUno, payType));
    }

    public void doPrintReport(final Context context, final ShiftPaymentResultListItem result, final List<GetBookAmountResultListItem> list) {
        run(context, () -> layout.createPrintReportJob(context, result, list));
    }

    public void doPrintQueue(final Context context, final PrintQueueBean bean) {
        run(context, () -> layout.createPrintQueueJob(context, bean));
    }

    /** The SUNMI printer calls, carried out on the weipass printer. */
    private static class WeiposPrinter implements IWoyouService {
        /**
         * No method here invokes its ICallback argument. fontSize is the last size given to
         * setFontSize and is used by plain printText.
         */
        private float fontSize = 24;

        private Printer printer() {
            // Fetched from the SDK on every call rather than held.
            return WeiposImpl.as().openPrinter();
        }

        @Override
        public void setAlignment(int alignment, ICallback callback) {
            // The weipass text call takes no alignment; lines print as laid out.
        }

        @Override
        public void setFontSize(float fontsize, ICallback callback) {
            fontSize = fontsize;
        }

        @Override
        public void printText(String text, ICallback callback) {
            printTextWithFont(text, "", fontSize, callback);
        }

        @Override
        public void printTextWithFont(String text, String typeface, float fontsize, ICallback callback) {
            // The typeface argument is ignored and SONG is always used. Sizes above 24 print
            // LARGE, so 24 gives MEDIUM and 28 gives LARGE.
            printer().printText(text, Printer.FontFamily.SONG,
                    fontsize > 24 ? Printer.FontSize.LARGE : Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL);
        }

        @Override
        public void printQRCode(String data, int modulesize, int errorlevel, ICallback callback) {
            // Module size and error level are ignored; the code is printed at a fixed size of 240,
            // centred.
            printer().printQrCode(data, 240, Printer.Gravity.CENTER);
        }

        @Override
        public void printBitmap(Bitmap bitmap, ICallback callback) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the encoded bytes are what
            // printImage takes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            printer().printImage(out.toByteArray(), Printer.Gravity.CENTER);
        }

        @Override
        public void sendRAWData(byte[] data, ICallback callback) {
            // Raw ESC/POS commands (only alignment here) have no weipass counterpart.
        }

        @Override
        public IBinder asBinder() {
            // A local object, not a remote service, so there is no binder.
            return null;
        }
    }
}
