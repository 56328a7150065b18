/*
 * Tests the reversal of a settled bill on table A01, with the store's closeaccountsrefunt flag off
 * or set to 1. reverseA01 opens the reverse screen, picks the first reason, and passes the reason
 * screen's result back by hand. With the flag at 1, a refund dialog appears, and its button text
 * reports the outcome. The refund tests put a settled bill B9 and the matching card or coupon
 * records into the stub store before login. Afterwards they check the stored balances and
 * statuses.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.activity.cashier.InputPayMoneyActivity;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.mobilepos.ui.dialog.ReverseBillPaymentDialog;
import com.galnovik.stubserver.Store;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A reversed bill's payments, given back (refunds on, ReverseBillPaymentDialog) or kept on the reopened bill (refunds off). */
@RunWith(RobolectricTestRunner.class)
public class ReverseBillTest {

    /**
     * With refunds off: a bill settled in cash at the desk and reversed keeps its cash line,
     * named as the store names it; undoing that line on the desk takes it out of the shift, so the
     * bill settled again is counted once.
     */
    @Test
    public void aKeptLineUndoneOnTheDeskLeavesTheShift() throws Exception {
        StubServer s = CheckoutFlow.start();
        settleInCash(DeskFlow.openDesk());
        ReverseBillActivity reverse = reverseA01();
        waitFor(reverse::isFinishing);
        AppTestSupport.login("0001", "0001"); // a new session: the home screen again
        CashDeskActivityV3 desk = DeskFlow.openDesk();
        ListView paid = desk.findViewById(R.id.lv_payment_result_list);
        // The reopened bill shows two rows, with the kept cash line first.
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 2);
        View kept = paid.getAdapter().getView(0, null, paid);
        assertEquals("现金", ((TextView) kept.findViewById(R.id.tv_pmname)).getText().toString());
        // Cancelling the kept line asks for confirmation; once confirmed, one row is left.
        kept.findViewById(R.id.tv_cancel).performClick();
        AppTestSupport.confirmDialog();
        waitFor(() -> paid.getAdapter().getCount() == 1);
        settleInCash(desk);
        // Every paylog amount is added up; if the undone line were still counted, the total would
        // be 224.0 rather than 112.0.
        double taken = 0;
        for (JsonElement e : s.store().list("paylog")) taken += e.getAsJsonObject().get("amount").getAsDouble();
        assertEquals(112.0, taken, 0.001);
    }

    /**
     * Pays the whole bill with the input screen's cash button, passes the result to the desk, and
     * waits for the success screen.
     */
    private static void settleInCash(CashDeskActivityV3 desk) {
        DeskFlow.pay(desk, "现金");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        reach(PaySuccessActivity.class);
    }

    /** Opens the reverse screen on A01's settled bills, as BillFjzActivity does, and reverses the first for 结账错误. */
    private static ReverseBillActivity reverseA01() {
        while (AppTestSupport.nextStarted() != null) ; // past the screens before
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReverseBillActivity.class)
                .putExtra("tableno", "A01").putExtra("tablename", "A01");
        ReverseBillActivity reverse = Robolectric.buildActivity(ReverseBillActivity.class, start).setup().get();
        ListView bills = reverse.findViewById(R.id.lv_reverse_bill_list);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        reverse.findViewById(R.id.btn_reverse).performClick();
        // The reason screen's intent is peeked before follow takes it, so the reverse screen can
        // later get the result under that same intent.
        Intent reasonIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ReverseBillChooseReasonActivity reason = follow(ReverseBillChooseReasonActivity.class);
        ListView reasons = reason.findViewById(R.id.lv_reverse_bill_reason_list);
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);
        reasons.getAdapter().getView(0, null, reasons).performClick(); // 结账错误
        reason.findViewById(R.id.btn_choose_ok).performClick();
        // Hands the chosen reason to the reverse screen, as the system does when the reason screen
        // returns, and the reverse screen then goes on with the reversal.
        shadowOf(reverse).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        return reverse;
    }

    @Test
    public void reversingABillGivesItsQuickCardPaymentBackToTheCard() throws Exception {
        StubServer s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("closeaccountsrefunt", 1);
        JsonObject card = s.store().find("quickCards", "cardno", "QC001");
        card.addProperty("balance", 180.0);
        // A deal of 2000 fen from QC001 under bizid Z1, the serialno on the bill's 快充卡 line, is
        // what the refund finds; 180.0 plus 20 gives the 200.0 checked below.
        s.store().list("cardDeals").add(JsonParser.parseString(
                "{\"bizid\":\"Z1\",\"cardno\":\"QC001\",\"amount\":2000,\"dealid\":\"QD1\",\"status\":0}"));
        // Bill B9 is settled at 56, paid as 20 by quick card (pmtype 13) and 36 in cash, and dated
        // on the store's business date.
        s.store().list("bills").add(JsonParser.parseString("{\"billid\":\"B9\",\"billno\":\"NO9\",\"tableno\":\"A01\","
                + "\"tablename\":\"A01\",\"status\":1,\"totalconsume\":56,\"consume\":56,\"paytime\":\"" + Store.now() + "\","
                + "\"paydate\":\"" + s.store().businessDate() + "\",\"details\":[],\"paymentlist\":[{\"pmid\":31,\"pmname\":\"快充卡\","
                + "\"pmtype\":13,\"price\":20,\"changeamount\":0,\"serialno\":\"Z1\"},{\"pmid\":5,\"pmname\":\"现金\",\"pmtype\":1,"
                + "\"price\":36,\"changeamount\":0}]}").getAsJsonObject());
        AppTestSupport.login("0001", "0001").getServer();
        ReverseBillActivity reverse = reverseA01();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReverseBillPaymentDialog);
        Dialog refunds = ShadowDialog.getLatestDialog();
        Button done = refunds.findViewById(R.id.btn_retry);
        // The button reads 退款成功 once the refunds have gone through; only then is the card balance
        // checked.
        waitFor(() -> "退款成功".contentEquals(done.getText()));
        assertEquals(200.0, card.get("balance").getAsDouble(), 0.001);
        done.performClick();
        waitFor(reverse::isFinishing);
        // Status 0 after the dialog is closed shows the bill reopened.
        assertEquals(0, s.store().bill("B9").get("status").getAsInt());
    }

    /** A Douyin coupon whose cancel the platform refuses, and which it still shows as used, stays unrefunded. */
    @Test
    public void aDouyinCouponStillUsedAfterARefusedCancelStaysUnrefunded() throws Exception {
        StubServer s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("closeaccountsrefunt", 1);
        JsonObject coupon = s.store().find("groupCoupons", "code", "9876543210");
        // The coupon is stored as used, with certificate CERT1 and verify id VER1; the bill's line
        // names serialid VER0.
        coupon.addProperty("status", 1);
        coupon.addProperty("certificate_id", "CERT1");
        coupon.addProperty("verify_id", "VER1");
        s.store().list("bills").add(JsonParser.parseString("{\"billid\":\"B9\",\"billno\":\"NO9\",\"tableno\":\"A01\","
                + "\"tablename\":\"A01\",\"status\":1,\"totalconsume\":50,\"consume\":50,\"paytime\":\"" + Store.now() + "\","
                + "\"paydate\":\"" + s.store().businessDate() + "\",\"details\":[],\"paymentlist\":[{\"pmid\":26,\"pmname\":\"抖音团购\","
                + "\"pmtype\":4,\"price\":50,\"changeamount\":0,\"couponId\":\"CERT1\",\"serialid\":\"VER0\","
                + "\"dporderid\":\"ENC9876543210\"}]}").getAsJsonObject());
        AppTestSupport.login("0001", "0001").getServer();
        reverseA01();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReverseBillPaymentDialog);
        Button retry = ShadowDialog.getLatestDialog().findViewById(R.id.btn_retry);
        // Waits for either outcome, so a success fails the next assertion instead of timing out.
        waitFor(() -> retry.getText().toString().startsWith("有未退款项目") || "退款成功".contentEquals(retry.getText()));
        assertEquals("有未退款项目，请重试", retry.getText().toString());
        // The coupon record is still marked as used after the refused cancel.
        assertEquals(1, coupon.get("status").getAsInt());
    }
}
