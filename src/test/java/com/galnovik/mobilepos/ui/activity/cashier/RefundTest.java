/*
 * Pays 50 of bill B900 by scan on the desk, then cancels that payment row and checks the gateway
 * order and refund record in the stub store. enter is the keypad helper that the other desk tests
 * share.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import static com.galnovik.mobilepos.AppTestSupport.viewWithText;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.ZXingQrCodeScanActivity;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Undoing a payment line on the desk gives the money back through its channel. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
    }

    /** Types an amount on a payment screen's keypad. */
    static void enter(Activity a, String amount) {
        // Taps one key per character, in order, so "50" taps 5 then 0. Each character needs a key
        // with exactly that text on gl_cashierdesk_keyboard.
        for (char c : amount.toCharArray()) {
            viewWithText(a.findViewById(R.id.gl_cashierdesk_keyboard), String.valueOf(c)).performClick();
        }
    }

    @Test
    public void undoScanPaymentRefundsIt() {
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        CashDeskTest.pay(desk, "移动支付");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        enter(input, "50");
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        // After the amount, the desk opens the scanner. The test answers with a pay code instead
        // of a camera scan.
        ZXingQrCodeScanActivity camera = reach(ZXingQrCodeScanActivity.class);
        // Delivers the code to the desk as a RESULT_OK result from the scanner's intent.
        shadowOf(desk).receiveResult(camera.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "284567890123456789"));
        ListView paid = desk.findViewById(R.id.lv_payment_result_list);
        // The scan payment completes asynchronously. The gateway order is read only after two rows
        // show.
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 2);
        JsonObject order = s.store().list("gatewayOrders").get(0).getAsJsonObject();
        // 5000 in hundredths is the 50 typed.
        assertEquals(5000, order.get("amount").getAsInt());

        paid.getAdapter().getView(0, null, paid).findViewById(R.id.tv_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_confirm).performClick();
        // The refund arrives asynchronously, so both the order's refunded amount and the record
        // count are polled.
        waitFor(() -> order.get("refunded").getAsInt() == 5000 && s.store().list("refundRecords").size() == 1);
        waitFor(() -> paid.getAdapter().getCount() == 1);
        JsonObject record = s.store().list("refundRecords").get(0).getAsJsonObject();
        // The refund record gives 50.0 in whole units, while the order amount was 5000.
        assertEquals(50.0, record.get("amount").getAsDouble(), 0.001);
    }
}
