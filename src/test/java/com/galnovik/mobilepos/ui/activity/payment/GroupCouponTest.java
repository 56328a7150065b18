/*
 * Tests the desk's coupon payments on bill B900: group-buy codes typed on the prepare screens, a
 * hand-entry path for a code already redeemed, and the store's own coupons, which pay by count.
 * Each test begins from the setup method, which lifts the coupon caps and opens the desk. Most
 * tests then pick a method by name, type a code through submit, and check the next screen's
 * fields, a toast or a result intent. Some tests change stub-server records, and each change is
 * made before the request that reads that record.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentPrepareCertificate;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group-buy coupon typed at the desk is checked with Meituan or Douyin and shown for redeeming,
 * or entered by hand once redeemed; the store's own coupons pay by count.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCouponTest {
    /**
     * The stub server whose store the tests edit to shape the answers the app gets.
     */
    private StubServer s;
    private CashDeskActivityV3 desk;

    @Before
    public void deskOfTheBill() throws Exception {
        s = CheckoutFlow.start();
        // -1: the store sets no limit on how much of this bill coupons may pay.
        s.store().bill("B900").addProperty("couponsprice", -1);
        // Both caps are written before openDesk, so the desk reads the bill with them already set.
        s.store().bill("B900").addProperty("tiktokcouponsprice", -1);
        desk = DeskFlow.openDesk();
    }

    /**
     * Types the code on a prepare screen, checks that the code field shows exactly what was typed,
     * then submits; both prepare screens use it.
     */
    private static void submit(Activity prepare, String code) throws Exception {
        CheckoutFlow.type(prepare, code);
        assertEquals(code, ((TextView) prepare.findViewById(R.id.tv_couponcode)).getText().toString());
        prepare.findViewById(R.id.btn_couponcode_submit).performClick();
    }

    @Test
    public void meituanCouponIsShownWithItsDealForRedeeming() throws Exception {
        DeskFlow.pay(desk, "美团券");
        submit(reach(CouponPrepareActivity.class), "1234567890");
        CouponConsumeActivity consume = reach(CouponConsumeActivity.class);
        assertEquals("双人餐100元代金券", ((TextView) consume.findViewById(R.id.tv_dealTitle)).getText().toString());
        // One coupon is offered for use when the consume screen opens.
        assertEquals("1", ((TextView) consume.findViewById(R.id.tv_coupon_use_count)).getText().toString());
    }

    @Test
    public void redeemedMeituanCodeWhoseQueryLacksTheBuyPriceIsStillResolved() throws Exception {
        DeskFlow.pay(desk, "美团券");
        submit(reach(CouponPrepareActivity.class), "1234567890");
        CouponConsumeActivity consume = reach(CouponConsumeActivity.class);
        // -1: the redeemed-code query answers without the coupon's buy price.
        s.store().find("groupCoupons", "code", "1234567890").addProperty("price", -1);
        // The consume worker runs this query off the main thread once the code is redeemed.
        Method query = CouponConsumeActivity.class.getDeclaredMethod("syncCouponQueryById", String.class);
        // The method is private, so setAccessible is needed. waitFor polls until the task has
        // ended, and get rethrows anything the call threw, wrapped in an ExecutionException.
        query.setAccessible(true);
        FutureTask<Object> worker = new FutureTask<>(() -> query.invoke(consume, "1234567890"));
        new Thread(worker).start();
        waitFor(worker::isDone);
        // true means the code was still resolved even though the record has no buy price.
        assertEquals(true, worker.get());
    }

    @Test
    public void customCouponsWorthMoreThanTheBillReturnThePaymentAsFinished() throws Exception {
        // The payment item is built by hand rather than taken from the desk's list: pmtype 4,
        // vouchertype 1, worth 50 for each coupon.
        PaymentListItem pm = new PaymentListItem();
        pm.setPmid(901);
        pm.setPmname("50元代金券");
        pm.setPmtype(4);
        pm.setVouchertype(1);
        pm.setMoney(50);
        // The screen is started directly from the desk, outside the desk flow, with the 112.00 due
        // and a maxCount of -1.
        Intent start = new Intent(desk, CustomCouponActivity.class).putExtra("pm", pm).putExtra("amount", 112.0).putExtra("maxCount", -1);
        CustomCouponActivity coupon = Robolectric.buildActivity(CustomCouponActivity.class, start).setup().get();
        // Two taps raise the count from 1 to 3, as the assertion below shows.
        coupon.findViewById(R.id.btn_coupon_count_add_button).performClick();
        coupon.findViewById(R.id.btn_coupon_count_add_button).performClick();
        assertEquals("3", ((TextView) coupon.findViewById(R.id.tv_coupon_use_count)).getText().toString());
        coupon.findViewById(R.id.btn_couponconsume_submit).performClick();
        // 3 x 50 = 150 covers the 112.00 due; coupons are no hand-entered payment.
        assertEquals(150, shadowOf(coupon).getResultIntent().getDoubleExtra("pay_amount", 0), 0.001);
        assertTrue(shadowOf(coupon).getResultIntent().getBooleanExtra("pay_finish", false));
        assertFalse(shadowOf(coupon).getResultIntent().getBooleanExtra("isbulu", true));
    }

    @Test
    public void usedOrUnknownMeituanCodeIsRefused() throws Exception {
        // Status 1 marks the stored code as used, so the first submit is refused; the unknown code
        // 555 is then refused because it does not exist.
        s.store().find("groupCoupons", "code", "1234567890").addProperty("status", 1);
        DeskFlow.pay(desk, "美团券");
        CouponPrepareActivity prepare = reach(CouponPrepareActivity.class);
        submit(prepare, "1234567890");
        waitForToast("该券码已使用");
        submit(prepare, "555");
        waitForToast("美团券码不存在");
        // Neither refusal starts another screen.
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void douyinCouponEnteredByHandPaysTheYuanItsRecordHolds() throws Exception {
        // The missed redemption the store server finds for the code: 50 yuan of the 112.00 bill.
        s.on("getPrePayInfo", r -> {
            JsonObject record = new JsonObject();
            record.addProperty("amount", 50);
            record.addProperty("market_price", 5000);
            record.addProperty("pay_amount", 4500);
            record.addProperty("groupon_type", "1");
            record.addProperty("encrypted_code", "ENC9876543210");
            JsonArray list = new JsonArray();
            list.add(record);
            return StubServer.okList(list);
        });
        DeskFlow.pay(desk, "抖音券");
        // The hand-entry button asks for confirmation in a dialog before the entry screen opens.
        reach(TikTalkCouponPrepareActivity.class).findViewById(R.id.ib_bulu).performClick();
        AppTestSupport.confirmDialog();
        TikTalkInputCouponPayResultActivity bulu = reach(TikTalkInputCouponPayResultActivity.class);
        CheckoutFlow.type(bulu, "9876543210");
        bulu.findViewById(R.id.btn_pay).performClick();
        // The pay button answers with a dialog; the wait is for one that has a confirm button, and
        // pressing that button finishes the entry screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor(bulu::isFinishing);
        assertEquals(50, shadowOf(bulu).getResultIntent().getDoubleExtra("amount", 0), 0.001);
    }

    @Test
    public void douyinCouponIsShownWithItsCertificateForRedeeming() throws Exception {
        DeskFlow.pay(desk, "抖音券");
        submit(reach(TikTalkCouponPrepareActivity.class), "9876543210");
        TikTalkCouponConsumeActivity consume = reach(TikTalkCouponConsumeActivity.class);
        assertEquals("50元代金券", ((TextView) consume.findViewById(R.id.tv_dealTitle)).getText().toString());
        // MyApp.result holds the prepare answer that the screens share; its first certificate
        // carries the encrypted code from the stub record.
        assertEquals("ENC9876543210", MyApp.result.getCertificates().get(0).getEncrypted_code());
        // A certificate parcelled and rebuilt keeps what the coupon cost (45.00, in fen).
        Parcel parcel = Parcel.obtain();
        MyApp.result.getCertificates().get(0).writeToParcel(parcel, 0);
        // setDataPosition(0) rewinds the parcel so that createFromParcel reads from the start of
        // what was written.
        parcel.setDataPosition(0);
        assertEquals(4500, TiktokFulfilmentPrepareCertificate.CREATOR.createFromParcel(parcel).getAmount().getPay_amount());
    }
}
