package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C7: a group-buy coupon typed on the keypad is checked with Meituan or Douyin and shown for redeeming. */
@RunWith(RobolectricTestRunner.class)
public class GroupCouponTest {
    private StubServer s;

    @Before
    public void loggedIn() throws Exception {
        s = AppTestSupport.startServer();
        AppTestSupport.login("0001", "0001").getServer();
        while (AppTestSupport.nextStarted() != null) ; // past the login screen
        MyApp.p_tableno = "A01";
    }

    /** The coupon screen as the desk opens it for payment pmid, the bill cached by the bill screen. */
    private <T extends Activity> T open(Class<T> screen, String pmid) {
        PaymentListItem pm = MyApp.getGson().fromJson(s.store().find("payments", "pmid", pmid), PaymentListItem.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("pm", pm)
                .putExtra("amount", 300d).putExtra("ismultipay", true);
        T a = Robolectric.buildActivity(screen, i).setup().get();
        MenuByTableResult bill = new MenuByTableResult();
        bill.setBillno("NO1");
        bill.setTotalconsume(300);
        ((com.galnovik.mobilepos.ui.activity.BaseActivity) a).cacheBill(bill);
        return a;
    }

    private static void type(Activity a, String code) throws Exception {
        for (char c : code.toCharArray()) a.findViewById(R.id.class.getField("btn_num_" + c).getInt(null)).performClick();
        assertEquals(code, ((TextView) a.findViewById(R.id.tv_couponcode)).getText().toString());
        a.findViewById(R.id.btn_couponcode_submit).performClick();
    }

    @Test
    public void meituanCouponIsShownWithItsDealForRedeeming() throws Exception {
        type(open(CouponPrepareActivity.class, "7"), "1234567890");
        CouponConsumeActivity consume = follow(CouponConsumeActivity.class);
        assertEquals("双人餐100元代金券", ((TextView) consume.findViewById(R.id.tv_dealTitle)).getText().toString());
        assertEquals("1", ((TextView) consume.findViewById(R.id.tv_coupon_use_count)).getText().toString());
    }

    @Test
    public void usedOrUnknownMeituanCodeIsRefused() throws Exception {
        s.store().find("groupCoupons", "code", "1234567890").addProperty("status", 1);
        CouponPrepareActivity prepare = open(CouponPrepareActivity.class, "7");
        type(prepare, "1234567890");
        waitForToast("该券码已使用");
        type(prepare, "555");
        waitForToast("美团券码不存在");
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void douyinCouponIsShownWithItsCertificateForRedeeming() throws Exception {
        type(open(TikTalkCouponPrepareActivity.class, "26"), "9876543210");
        TikTalkCouponConsumeActivity consume = follow(TikTalkCouponConsumeActivity.class);
        assertEquals("50元代金券", ((TextView) consume.findViewById(R.id.tv_dealTitle)).getText().toString());
        assertEquals("ENC9876543210", MyApp.result.getCertificates().get(0).getEncrypted_code());
    }
}
