/*
 * Test helper shared by the payment tests. openDesk goes from the bill screen to the cash desk and
 * waits until the desk's payment list has entries; pay then taps the entry whose name matches. pay
 * reads the adapter without waiting, so it must run only after openDesk has returned.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;

import android.app.Fragment;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;

/** The desk of table A01's 112.00 bill (CheckoutFlow) and a payment method picked on it. */
final class DeskFlow {
    private DeskFlow() {
    }

    static CashDeskActivityV3 openDesk() {
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        // Waits until the bill fragment has a view and its amount text contains 112, so the
        // checkout button is pressed only after the bill has loaded.
        waitFor(() -> f.getView() != null && ((TextView) f.getView().findViewById(R.id.tv_bill_xfamount)).getText().toString().contains("112"));
        f.getView().findViewById(R.id.button_checkout).performClick();
        CashDeskActivityV3 desk = reach(CashDeskActivityV3.class);
        AdapterView<?> methods = desk.findViewById(R.id.lv_paymentlist);
        // The wait ends only once the list has at least one entry; if it returned earlier, pay
        // could find no method to tap.
        waitFor(() -> methods.getAdapter() != null && methods.getAdapter().getCount() > 0);
        return desk;
    }

    static void pay(CashDeskActivityV3 desk, String pmname) {
        AdapterView<?> methods = desk.findViewById(R.id.lv_paymentlist);
        for (int i = 0; i < methods.getAdapter().getCount(); i++) {
            if (pmname.equals(((PaymentListItem) methods.getAdapter().getItem(i)).getPmname())) {
                // performItemClick, given a row view built for position i, runs the list's item
                // listener as a tap would; position and id are both i.
                methods.performItemClick(methods.getAdapter().getView(i, null, methods), i, i);
                return;
            }
        }
        // No entry matched, so the error names every method found, each followed by a comma, e.g.
        // 现金,会员消费, and a renamed method can be spotted in the message.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < methods.getAdapter().getCount(); i++) names.append(((PaymentListItem) methods.getAdapter().getItem(i)).getPmname()).append(",");
        throw new AssertionError("no payment method " + pmname + " in " + names);
    }
}
