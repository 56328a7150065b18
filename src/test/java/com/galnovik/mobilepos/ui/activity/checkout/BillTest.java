package com.galnovik.mobilepos.ui.activity.checkout;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

import com.galnovik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1-C2: settling starts from the home screen: the tables to settle, then the bill. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
    }

    /** C1: the dining tables come up; picking one locks it and opens its bill. */
    @Test
    public void pickTableToSettle() {
        BillActivity bill = CheckoutFlow.openBill();
        assertEquals("A01", bill.getIntent().getStringExtra("tabno"));
        assertEquals("0001", s.store().table("A01").get("lockby").getAsString());
    }

    private static String amount(View bill) {
        return ((TextView) bill.findViewById(R.id.tv_bill_xfamount)).getText().toString();
    }

    /** C2: a 90% order discount from the discount screen, then the pre-bill keeps it on the bill. */
    @Test
    public void discountAndPreBill() throws Exception {
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("108"));
        f.getView().findViewById(R.id.button_discount).performClick();
        DiscountActivity discounts = reach(DiscountActivity.class);
        GridView schemes = discounts.findViewById(R.id.gv_dislist);
        waitFor(() -> schemes.getAdapter() != null && schemes.getAdapter().getCount() > 1);
        int nine = -1;
        for (int i = 0; i < schemes.getAdapter().getCount(); i++) {
            if (schemes.getAdapter().getItem(i).toString().contains("九折") || "九折".equals(
                    ((com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult) schemes.getAdapter().getItem(i)).getActivityName())) nine = i;
        }
        schemes.performItemClick(null, nine, nine);
        returnResult(discounts, bill);
        waitFor(() -> amount(f.getView()).contains("97.2"));
        Thread.sleep(900); // the bill screen ignores a second tap within 0.8 s
        f.getView().findViewById(R.id.ibtn_yujie).performClick();
        waitFor(() -> s.store().bill("B900").has("prebill"));
        assertEquals(1, s.store().bill("B900").get("discountid").getAsInt());
        assertTrue(s.store().bill("B900").get("prebill").getAsBoolean());
    }
}
