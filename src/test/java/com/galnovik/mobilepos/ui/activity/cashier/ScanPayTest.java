package com.galnovik.mobilepos.ui.activity.cashier;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.ui.activity.ZXingQrCodeScanActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.mobilepos.ui.activity.payment.InputPayResultActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Scan-to-pay on the desk through the payment gateway stand-in. */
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
     * WeChat for the whole 112.00: the customer confirms with a password, so the desk polls the
     * order until it is paid, records the amount received and settles the bill.
     */
    @Test
    public void polledWeChatPaymentSettles() {
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        scan(desk, "移动支付", "134567890123456789");
        reach(PaySuccessActivity.class);
        JsonObject order = s.store().list("gatewayOrders").get(0).getAsJsonObject();
        assertEquals(11200, order.get("amount").getAsInt());
        assertEquals(4, order.get("transStatus").getAsInt());
        JsonObject bill = s.store().bill("B900");
        assertEquals(1, bill.get("status").getAsInt());
        JsonObject pay = bill.getAsJsonArray("paymentlist").get(0).getAsJsonObject();
        assertEquals(2, pay.get("pmid").getAsInt());
        assertEquals(112.0, pay.get("price").getAsDouble(), 0.001);
        assertEquals(order.get("bizOrderNo").getAsString(), pay.get("serialno").getAsString());
    }

    /** A call straight to the payment gateway stand-in, as the customer paying or another till makes it. */
    private void gateway(String method, String biz) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/pzcatering-gateway/pzgateway.do").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("method=" + method + "&bizContent=" + URLEncoder.encode(biz, "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
    }

    /** On the amount screen, enters a WeChat payment by hand (补录): its method picked from the list, amount and order number typed. */
    private static InputPayResultActivity enterByHand(InputPayMoneyActivity input, String amount, String order) throws Exception {
        input.findViewById(R.id.ib_bulu).performClick();
        InputPayResultActivity bulu = reach(InputPayResultActivity.class);
        waitFor(() -> { // the methods come from the store; the picker opens once they are there
            if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null) bulu.findViewById(R.id.et_payment_container).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        ListView methods = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.payment_listview);
        TextView first = methods.getAdapter().getView(0, null, methods).findViewById(R.id.payment_name);
        assertEquals("微信支付", first.getText().toString());
        methods.performItemClick(null, 0, 0);
        ((EditText) bulu.findViewById(R.id.et_payamount)).setText(amount);
        ((EditText) bulu.findViewById(R.id.et_out_trade_no)).setText(order);
        Thread.sleep(900); // a second tap within 0.8 s is ignored
        bulu.findViewById(R.id.btn_pay).performClick();
        return bulu;
    }

    /**
     * A WeChat payment whose answer never reached the desk is entered by hand (补录): its method
     * picked from the list, its order found at the gateway by number and amount.
     */
    @Test
    public void missedPaymentIsEnteredByHand() throws Exception {
        String order = "LOST" + System.currentTimeMillis(); // paid by the customer, the answer lost
        gateway("payCenter.prePay", "{\"bizOrderNo\":\"" + order + "\",\"authCode\":\"134567890123456789\",\"amount\":5000}");
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        CashDeskTest.pay(desk, "移动支付");
        InputPayMoneyActivity input = reach(InputPayMoneyActivity.class);
        returnResult(enterByHand(input, "50", order), input);
        returnResult(input, desk);
        ListView paid = desk.findViewById(R.id.lv_payment_result_list);
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() > 0);
        PaymentResultListItemEntity row = (PaymentResultListItemEntity) paid.getAdapter().getItem(0);
        assertEquals(2, row.getPmid());
        assertEquals(50.0, row.getAmount(), 0.001);
    }

    /** A WeChat payment refunded at the gateway is not entered by hand on a bill. */
    @Test
    public void refundedPaymentIsNotEnteredByHand() throws Exception {
        String order = "BACK" + System.currentTimeMillis();
        gateway("payCenter.prePay", "{\"bizOrderNo\":\"" + order + "\",\"authCode\":\"134567890123456789\",\"amount\":3000}");
        gateway("payCenter.refund", "{\"bizOrderNo\":\"" + order + "\",\"bizRefundOrderNo\":\"R" + order + "\",\"amount\":3000}");
        CashDeskTest.pay(CashDeskTest.openDesk(), "移动支付");
        InputPayResultActivity bulu = enterByHand(reach(InputPayMoneyActivity.class), "30", order);
        AppTestSupport.waitForToast("该订单已退款");
        assertFalse(bulu.isFinishing());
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

    /** The payment wait dialog opened again while one counts down: the earlier one closes, its countdown with it. */
    @Test
    public void aWaitOpenedAgainClosesTheEarlierOne() {
        CashDeskActivityV3 desk = CashDeskTest.openDesk();
        int[] stops = new int[2];
        LoadingDialog.show(desk, null, null, () -> stops[0]++);
        Dialog first = ShadowDialog.getLatestDialog();
        LoadingDialog.show(desk, null, null, () -> stops[1]++);
        assertFalse(first.isShowing());
        AppTestSupport.idleFor(125000);
        assertEquals(0, stops[0]);
        assertEquals(1, stops[1]);
        LoadingDialog.hide();
    }
}
