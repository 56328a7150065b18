package com.galnovik.mobilepos.ui.activity.cashier;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.ZXingQrCodeScanActivity;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C4: scan-to-pay on the desk through the payment gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
    }

    /** Enters the amount for a scan payment and hands the scanned customer code back to the desk. */
    static void scan(CashDeskActivityV3 desk, String method, String code) {
        CashDeskTest.pay(desk, method);
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        ZXingQrCodeScanActivity camera = reach(ZXingQrCodeScanActivity.class);
        shadowOf(desk).receiveResult(camera.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", code));
    }

    /**
     * WeChat for the whole 108.00: the customer confirms with a password, so the desk polls the
     * order until it is paid, records the amount received and settles the bill.
     */
    @Test
    public void polledWeChatPaymentSettles() {
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        scan(desk, "移动支付", "134567890123456789");
        reach(PaySuccessActivity.class);
        JsonObject order = s.store().list("gatewayOrders").get(0).getAsJsonObject();
        assertEquals(10800, order.get("amount").getAsInt());
        assertEquals(4, order.get("transStatus").getAsInt());
        JsonObject bill = s.store().bill("B900");
        assertEquals(1, bill.get("status").getAsInt());
        JsonObject pay = bill.getAsJsonArray("paymentlist").get(0).getAsJsonObject();
        assertEquals(2, pay.get("pmid").getAsInt());
        assertEquals(108.0, pay.get("price").getAsDouble(), 0.001);
        assertEquals(order.get("bizOrderNo").getAsString(), pay.get("serialno").getAsString());
    }

    /** A code that is no customer pay code is refused on the desk: nothing is charged. */
    @Test
    public void foreignCodeIsNotCharged() {
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        scan(desk, "移动支付", "6901234567892");
        AppTestSupport.idleFor(1000);
        assertEquals(0, s.store().list("gatewayOrders").size());
        assertEquals(0, s.store().bill("B900").get("status").getAsInt());
    }
}
