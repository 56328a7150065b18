/*
 * Tests member-card payment from the desk with card 8800001. The setup method reaches the pay
 * screen through the card-number screen and the one-card screen. Each test fills the pay form,
 * then checks the desk rows, the server's records, a toast or a started screen. Results go back to
 * the desk through returnResult, first from the card-number screen and then from each password
 * screen. One test rewrites the desk's cached bill file before the pay screen reads it.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** Member-card pay at the desk: card number, card, stored value, password, settled. */
@RunWith(RobolectricTestRunner.class)
public class MemberPayTest {
    private StubServer s;
    private CashDeskActivityV3 desk;
    /**
     * Kept because the desk receives this screen's result once the member payment is done.
     */
    private MemberPayInputCardNoActivity cardNo;

    @Before
    public void memberPayOnTheDesk() throws Exception {
        s = CheckoutFlow.start();
        desk = DeskFlow.openDesk();
        DeskFlow.pay(desk, "会员消费");
        cardNo = reach(MemberPayInputCardNoActivity.class);
        CheckoutFlow.type(cardNo, "8800001");
        cardNo.findViewById(R.id.btn_member_cardno_submit).performClick();
        reach(MemberPaySelectCardActivity.class); // one card: goes on by itself
    }

    /** Points pay what they are worth (1200 points: 12.00), stored value the rest, with the card's password. */
    @Test
    public void pointsAndStoredValueWithThePasswordSettleTheBill() throws Exception {
        MemberPayActivity pay = reach(MemberPayActivity.class);
        ((EditText) pay.findViewById(R.id.et_credit)).setText("12");
        ((EditText) pay.findViewById(R.id.et_balance)).setText("100");
        pay.findViewById(R.id.btn_member_pay_submit).performClick();
        reach(MemberPayNextActivity.class).findViewById(R.id.btn_member_pay_next_submit).performClick();
        returnResult(cardNo, desk);

        settleWithCode("654321");   // paid in full: the desk settles by itself; wrong: the card refuses, the bill can be settled again
        // After the wrong code the settle button is enabled again, and tapping it asks for the
        // password a second time.
        waitFor(() -> desk.findViewById(R.id.btnSettle).isEnabled());
        desk.findViewById(R.id.btnSettle).performClick();
        settleWithCode("123456");
        reach(PaySuccessActivity.class);

        assertEquals(1, s.store().bill("B900").get("status").getAsInt());
        JsonObject card = s.store().find("members", "uid", "U1").getAsJsonArray("cards").get(0).getAsJsonObject();
        // The balance ends at 400.0, the card having paid 100.00 from stored value.
        assertEquals(400.0, card.get("balance").getAsDouble(), 0.001);
        assertEquals(112, card.get("credit").getAsInt()); // 1200 - 12 x 100 + 112 earned
    }

    /**
     * Types the code on the password screen, confirms it, and hands the screen's result to the
     * desk; a new password screen must have been started before each call.
     */
    private void settleWithCode(String code) throws Exception {
        MemberPayInputVerifyActivity verify = reach(MemberPayInputVerifyActivity.class);
        CheckoutFlow.type(verify, code);
        verify.findViewById(R.id.btn_bottom_ok).performClick();
        returnResult(verify, desk);
    }

    /** 100.00 of stored value counts as paid: the desk's owed line reads 12.00 of the 112.00 bill. */
    @Test
    public void storedValueIsTakenOffWhatIsOwed() {
        MemberPayActivity pay = reach(MemberPayActivity.class);
        ((EditText) pay.findViewById(R.id.et_balance)).setText("100");
        pay.findViewById(R.id.btn_member_pay_submit).performClick();
        reach(MemberPayNextActivity.class).findViewById(R.id.btn_member_pay_next_submit).performClick();
        returnResult(cardNo, desk);
        ListView paid = desk.findViewById(R.id.lv_payment_result_list);
        // Two rows: the stored-value payment and the owed line; 112.00 - 100.00 leaves 12.00 on
        // row 1.
        waitFor(() -> paid.getAdapter() != null && paid.getAdapter().getCount() == 2);
        assertEquals("尚欠：12.00", ((TextView) paid.getAdapter().getView(1, null, paid).findViewById(R.id.tv_pmname)).getText().toString());
    }

    @Test
    public void moreStoredValueThanTheBillIsRefused() {
        MemberPayActivity pay = reach(MemberPayActivity.class);
        ((EditText) pay.findViewById(R.id.et_balance)).setText("112.01");
        pay.findViewById(R.id.btn_member_pay_submit).performClick();
        assertEquals("储值最多可支付112.00元", AppTestSupport.lastToast());
        // The refusal leaves the pay screen open and starts no other screen.
        assertNull(AppTestSupport.nextStarted());
    }

    /** A dish coupon for 宫保鸡丁 (dish 101, no. 101) is offered with the dish's id on its product. */
    @Test
    public void aDishCouponCarriesItsDishId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String cache = "cache_bill_" + MyApp.p_tableno; // the bill as the desk keeps it, its lines given their dish numbers
        JsonObject bill = JsonParser.parseReader(new InputStreamReader(app.openFileInput(cache), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each line's dishesno is set to its dishesid, so dish 101 gets number 101, which matches
        // the coupon's product 101 below.
        for (JsonElement l : bill.getAsJsonArray("list")) l.getAsJsonObject().add("dishesno", l.getAsJsonObject().get("dishesid"));
        try (OutputStream out = app.openFileOutput(cache, Context.MODE_PRIVATE)) {
            out.write(bill.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Tapping the gift-coupon row starts the selection screen; its intent is taken, edited,
        // and then used to build that screen by hand.
        reach(MemberPayActivity.class).findViewById(R.id.rl_gift_coupons).performClick();
        Intent gifts = AppTestSupport.nextStarted();
        UserAccount account = (UserAccount) gifts.getSerializableExtra("useraccount");
        CouponsInfo coupon = new CouponsInfo();
        // The coupon is type 2, id G1, worth 38, valid for the intent's shop and for product 101,
        // and expires far ahead.
        coupon.setType(2);
        coupon.setCoupon_ids(new String[]{"G1"});
        coupon.setDeno("38");
        coupon.setShop_ids(Collections.singletonMap(gifts.getStringExtra("shop_id"), ""));
        coupon.setProducts(new String[]{"101"});
        coupon.setFailure_time("2099-12-31 23:59:59");
        account.getCoupons().add(coupon);
        gifts.putExtra("useraccount", account);

        ListView offered = Robolectric.buildActivity(MemberPaySelectGiftActivity.class, gifts).setup().get()
                .findViewById(R.id.lv_member_pay_select_coupons_list);
        // getItemAtPosition counts header rows, so the first coupon comes right after them.
        CouponsInfo first = (CouponsInfo) offered.getItemAtPosition(offered.getHeaderViewsCount());
        assertEquals("101", first.getProductsInfo().getId());
    }
}
