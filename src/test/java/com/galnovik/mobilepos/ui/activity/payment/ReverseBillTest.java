package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.dialog.ReverseBillPaymentDialog;
import com.galnovik.stubserver.Store;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C10 with refunds on: reversing a bill gives its quick-card payment back to the card (ReverseBillPaymentDialog). */
@RunWith(RobolectricTestRunner.class)
public class ReverseBillTest {

    @Test
    public void reversingABillGivesItsQuickCardPaymentBackToTheCard() throws Exception {
        StubServer s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("closeaccountsrefunt", 1);
        JsonObject card = s.store().find("quickCards", "cardno", "QC001");
        card.addProperty("balance", 180.0);
        s.store().list("cardDeals").add(JsonParser.parseString(
                "{\"bizid\":\"Z1\",\"cardno\":\"QC001\",\"amount\":2000,\"dealid\":\"QD1\",\"status\":0}"));
        s.store().list("bills").add(JsonParser.parseString("{\"billid\":\"B9\",\"billno\":\"NO9\",\"tableno\":\"A01\","
                + "\"tablename\":\"A01\",\"status\":1,\"totalconsume\":56,\"consume\":56,\"paytime\":\"" + Store.now() + "\","
                + "\"paydate\":\"" + s.store().businessDate() + "\",\"details\":[],\"paymentlist\":[{\"pmid\":31,\"pmname\":\"快充卡\","
                + "\"pmtype\":13,\"price\":20,\"changeamount\":0,\"serialno\":\"Z1\"},{\"pmid\":5,\"pmname\":\"现金\",\"pmtype\":1,"
                + "\"price\":36,\"changeamount\":0}]}").getAsJsonObject());
        AppTestSupport.login("0001", "0001").getServer();
        while (AppTestSupport.nextStarted() != null) ; // past the login screen

        // BillFjzActivity opens the table's settled bills.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReverseBillActivity.class)
                .putExtra("tableno", "A01").putExtra("tablename", "A01");
        ReverseBillActivity reverse = Robolectric.buildActivity(ReverseBillActivity.class, start).setup().get();
        ListView bills = reverse.findViewById(R.id.lv_reverse_bill_list);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        reverse.findViewById(R.id.btn_reverse).performClick();
        Intent reasonIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        ReverseBillChooseReasonActivity reason = follow(ReverseBillChooseReasonActivity.class);
        ListView reasons = reason.findViewById(R.id.lv_reverse_bill_reason_list);
        waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0);
        reasons.getAdapter().getView(0, null, reasons).performClick(); // 结账错误
        reason.findViewById(R.id.btn_choose_ok).performClick();
        shadowOf(reverse).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReverseBillPaymentDialog);
        Dialog refunds = ShadowDialog.getLatestDialog();
        Button done = refunds.findViewById(R.id.btn_retry);
        waitFor(() -> "退款成功".contentEquals(done.getText()));
        assertEquals(200.0, card.get("balance").getAsDouble(), 0.001);
        done.performClick();
        waitFor(reverse::isFinishing);
        assertEquals(0, s.store().bill("B9").get("status").getAsInt());
    }
}
