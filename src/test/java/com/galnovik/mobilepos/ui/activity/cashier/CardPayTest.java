package com.galnovik.mobilepos.ui.activity.cashier;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.icbcdriver.TransService;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.icbc.smartpos.transservice.aidl.FakeTransService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** C5: bank card pay on the ICBC smart POS (device type 7) through its transaction service. */
@RunWith(RobolectricTestRunner.class)
public class CardPayTest {
    private StubServer s;
    private final FakeTransService terminal = new FakeTransService();

    @Before
    public void login() throws Exception {
        ShadowBuild.setBrand("LANDI");
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(TransService.SERVICE_ACTION).setPackage(TransService.SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(TransService.SERVICE_PACKAGE, "TransService"), terminal);
        // What the app binds at start on this device.
        TransService.getInstance(app).bindTransService();
        s = CheckoutFlow.start();
    }

    @Test
    public void cardPaysTheBill() {
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        CashDeskTest.pay(desk, "银行卡");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        input.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(input, desk);
        waitFor(() -> terminal.requests.size() == 1);
        assertEquals(11200, terminal.requests.get(0).getLong("AMOUNT"));
        desk.findViewById(R.id.btnSettle).performClick();
        reach(PaySuccessActivity.class);
        JsonObject pay = s.store().bill("B900").getAsJsonArray("paymentlist").get(0).getAsJsonObject();
        assertEquals(12, pay.get("pmid").getAsInt());
        assertEquals(112.0, pay.get("price").getAsDouble(), 0.001);
    }
}
