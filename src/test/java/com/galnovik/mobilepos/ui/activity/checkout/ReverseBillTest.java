/*
 * Starts from CheckoutFlow.start and turns bill B900 into one paid in cash (108.00) in the current
 * shift, with a matching entry in the pay log. The test walks from the home screen to the settled
 * tables, the table's reverse screen and the reason picker, passing each picker's result back by
 * hand. It then checks that the store reopened the bill, kept the single cash payment and stored
 * the chosen reason.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.payment.ReverseBillActivity;
import com.galnovik.mobilepos.ui.activity.payment.ReverseBillChooseReasonActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reversing a bill settled earlier in the shift. */
@RunWith(RobolectricTestRunner.class)
public class ReverseBillTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
        // A01's bill was settled in cash earlier today.
        JsonObject bill = s.store().bill("B900");
        // Status 1 marks the bill settled; the test later waits for it to return to 0.
        bill.addProperty("status", 1);
        bill.addProperty("paytime", "2024-01-01 13:00:00");
        // Uses the store's own business date rather than a fixed one, so the payment falls on the
        // day the store reports.
        bill.addProperty("paydate", s.store().businessDate());
        bill.addProperty("payshift", 1);
        JsonObject cash = new JsonObject();
        cash.addProperty("pmid", 5);
        cash.addProperty("pmtype", 1);
        cash.addProperty("pmname", "现金");
        cash.addProperty("price", 108.0);
        JsonArray pays = new JsonArray();
        pays.add(cash);
        bill.add("paymentlist", pays);
        // Adds the one pay-log entry that the test later expects still to be the only one.
        s.store().recordPayment("0001", "B900", 5, 108.0, 0, "bill");
    }

    @Test
    public void reverseReopensTheBill() {
        AppTestSupport.click(reach(MainActivity.class), "反结账");
        BillFjzActivity settled = reach(BillFjzActivity.class);
        GridView tables = settled.findViewById(R.id.gv_tableslist);
        // Exactly one settled table is expected: A01 with its paid bill.
        waitFor(() -> tables.getAdapter() != null && tables.getAdapter().getCount() == 1);
        // AdapterView.performItemClick passes the view on unchanged, so the click listener is
        // reached with a null view and must work from the position alone.
        tables.performItemClick(null, 0, 0);
        ReverseBillActivity reverse = reach(ReverseBillActivity.class);
        ListView bills = reverse.findViewById(R.id.lv_reverse_bill_list);
        waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getCount() == 1);
        reverse.findViewById(R.id.btn_reverse).performClick();
        ReverseBillChooseReasonActivity reasons = reach(ReverseBillChooseReasonActivity.class);
        ListView list = reasons.findViewById(R.id.lv_reverse_bill_reason_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Builds a fresh row view for position 0 and clicks its reason text, since the click
        // handler sits on the row's view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_reason).performClick();
        reasons.findViewById(R.id.btn_choose_ok).performClick();
        // Robolectric does not deliver activity results itself; without this the reverse screen
        // never learns the chosen reason.
        returnResult(reasons, reverse);
        waitFor(() -> s.store().bill("B900").get("status").getAsInt() == 0);
        // refunds off (closeaccountsrefunt 0): the cash stays taken and the reopened bill keeps it
        assertEquals(1, s.store().list("paylog").size());
        assertEquals(108.0, s.store().bill("B900").getAsJsonArray("paymentlist").get(0).getAsJsonObject().get("price").getAsDouble(), 0.001);
        // The first reason in the list becomes the bill's reverseremark.
        assertEquals("结账错误", s.store().bill("B900").get("reverseremark").getAsString());
    }
}
