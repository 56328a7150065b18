/*
 * Drives the checkout desk against the stub server. Each test logs in, opens the desk from bill
 * B900 (112.00), tenders through InputPayMoneyActivity and checks the bill status and the paylog
 * in the store. openDesk and pay are package-level helpers that the card, refund and scan tests
 * also call, so any change to them reaches those tests. After each tender screen, returnResult
 * hands its result back to the desk, which then either finishes the bill or waits for settle.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checkout desk reached from the bill: tenders, submit, success. */
@RunWith(RobolectricTestRunner.class)
public class CashDeskTest {
    /**
     * Stub server from login. Its store holds bill B900 and the paylog list read by the
     * assertions.
     */
    private StubServer s;

    /**
     * Runs before each test, so every test and every helper call starts from a logged-in session.
     */
    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
    }

    /** Bill screen -> checkout button -> the desk, with the payment methods loaded. */
    static CashDeskActivityV3 openDesk() {
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        // Waits until the fragment has a view and the amount text contains 112, so the bill has
        // loaded before checkout is tapped.
        waitFor(() -> f.getView() != null && ((TextView) f.getView().findViewById(R.id.tv_bill_xfamount)).getText().toString().contains("112"));
        f.getView().findViewById(R.id.button_checkout).performClick();
        CashDeskActivityV3 desk = reach(CashDeskActivityV3.class);
        HorizontalListView methods = desk.findViewById(R.id.lv_paymentlist);
        // Returns only once the payment-method list has at least one entry, because pay reads that
        // list.
        waitFor(() -> methods.getAdapter() != null && methods.getAdapter().getCount() > 0);
        return desk;
    }

    /** Picks the payment method with this name on the desk. */
    static void pay(CashDeskActivityV3 desk, String pmname) {
        // Precondition: the desk came from openDesk; otherwise the adapter may still be null here.
        AdapterView<?> methods = desk.findViewById(R.id.lv_paymentlist);
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            // Matches the exact pmname, such as 现金 or 银行卡. Only the first match is clicked.
            if (pmname.equals(((com.galnovik.mobilepos.bean.api.payment.PaymentListItem) methods.getAdapter().getItem(i)).getPmname())) {
                // Builds row i's view from the adapter to pass to performItemClick, with i as both
                // the position and the id.
                methods.performItemClick(methods.getAdapter().getView(i, null, methods), i, i);
                return;
            }
        }
        // An unknown name fails the test instead of leaving the desk untouched.
        throw new AssertionError("no payment method " + pmname);
    }

    /** Cash for the whole bill settles it: the bill is closed and the cash is in the shift. */
    @Test
    public void cashSettlesTheBill() {
        CashDeskActivityV3 desk = openDesk();
        pay(desk, "现金");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        // With nothing typed, the cash covers the full 112.00 due, and the bill reaches the
        // success screen without a settle tap.
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        reach(PaySuccessActivity.class);
        JsonObject bill = s.store().bill("B900");
        // Status 1 is the closed bill. 0 is the open one, as shortPaidBillStaysOpen shows.
        assertEquals(1, bill.get("status").getAsInt());
        JsonObject pay = s.store().list("paylog").get(0).getAsJsonObject();
        assertEquals(5, pay.get("pmid").getAsInt());
        assertEquals(112.0, pay.get("amount").getAsDouble(), 0.001);
    }

    /** Wiping 2.00 off (抹零) leaves 110.00 due: that much cash settles the 112.00 bill. */
    @Test
    public void wipedAmountIsTakenOffWhatIsDue() {
        CashDeskActivityV3 desk = openDesk();
        // The rounding button reuses InputPayMoneyActivity to take the wiped amount.
        desk.findViewById(R.id.tv_rounding_button).performClick();
        InputPayMoneyActivity wipe = reach(InputPayMoneyActivity.class);
        AppTestSupport.waitForAnswers(); // the employee's wipe limit has come
        RefundTest.enter(wipe, "2");
        wipe.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(wipe, desk);
        pay(desk, "现金");
        InputPayMoneyActivity cash = reach(InputPayMoneyActivity.class);
        // Exactly 110 is typed: 112 - 2 = 110. Reaching success without settle shows that the wipe
        // counted toward the total.
        RefundTest.enter(cash, "110");
        cash.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(cash, desk);
        reach(PaySuccessActivity.class);
        assertEquals(1, s.store().bill("B900").get("status").getAsInt());
        // paylog holds the cash actually taken, 110.0, not the 112.00 bill total.
        assertEquals(110.0, s.store().list("paylog").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
    }

    /** Settling with part of the bill unpaid is refused by the store: the bill stays open. */
    @Test
    public void shortPaidBillStaysOpen() {
        CashDeskActivityV3 desk = openDesk();
        pay(desk, "现金");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        // 50 of 112.00 leaves 62.00 unpaid.
        RefundTest.enter(input, "50");
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        desk.findViewById(R.id.btnSettle).performClick();
        // Waits for settle to be enabled again after the tap; that is the point at which this test
        // reads the store.
        waitFor(() -> desk.findViewById(R.id.btnSettle).isEnabled());
        assertEquals(0, s.store().bill("B900").get("status").getAsInt());
        // No paylog entry is written for the 50 cash while the bill stays open.
        assertEquals(0, s.store().list("paylog").size());
    }
}
