/*
 * Tests cancelling a top-up from the member's top-up list against the test server. Earlier top-ups
 * are either posted straight to the server's chargeCommitOrCancle method or made through the
 * top-up screen. cancelFirstRow then opens the cancel screen for card 8800001, waits for exactly
 * that one row and confirms its cancel. Each test checks the toast or dialog the app shows, and
 * then the card and charge records in the store.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Cancel today's top-up of 500 (+50 gift) from the member's top-up list; a WeChat one is refunded. */
@RunWith(RobolectricTestRunner.class)
public class MemberChargeCancleTest extends MemberTestBase {
    /** An earlier cash top-up, committed to the store server as the top-up screen does. */
    private void earlierTopUp() throws Exception {
        // Charge type 1 is cash, and T1 is the trade number the tests look up afterwards.
        earlierTopUp("T1", 1);
    }

    /** The same under a trade number and charge type (3 WeChat). */
    private void earlierTopUp(String bizId, int chargeType) throws Exception {
        // Posted as a form body to the server's single entry point: the method name plus the
        // bizContent JSON, URL-encoded.
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/pzcatering-api/pzcatering.do").openConnection();
        c.setDoOutput(true);
        // The JSON puts an amount of 500 with freemoney 50 on card 8800001, using paymode 1 and
        // pmid 5, by payuserid 0001.
        String biz = "{\"biz_id\":\"" + bizId + "\",\"type\":1,\"amount\":500.0,\"freemoney\":50.0,\"memberno\":\"8800001\","
                + "\"pmid\":5,\"paymode\":1,\"charge_type\":" + chargeType + ",\"payuserid\":\"0001\",\"remark\":\"\"}";
        try (OutputStream o = c.getOutputStream()) {
            o.write(("method=chargeCommitOrCancle&bizContent=" + URLEncoder.encode(biz, "UTF-8")).getBytes("UTF-8"));
        }
        // A response other than 200 fails the test here, before any screen is opened.
        assertEquals(200, c.getResponseCode());
    }

    private void cancelFirstRow() {
        MemberChargeCancleActivity cancel = search(R.id.btn_member_cancle, "8800001", MemberChargeCancleActivity.class);
        ListView list = cancel.findViewById(R.id.lv_list);
        // The list fills after the server answers. Exactly one row is required so that row 0 is
        // the top-up just made.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking btn_cancel on a row built by the adapter starts the cancel, and the confirm
        // dialog it shows is answered on the next line.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelTakesTheTopUpBack() throws Exception {
        earlierTopUp();
        cancelFirstRow();
        waitForToast("撤销充值成功！");
        JsonObject card = card("8800001");
        // Card 8800001 starts with a balance of 500 and an award of 50, and these are expected
        // again once the 500 and its 50 gift are taken back.
        assertEquals(500.0, card.get("balance").getAsDouble(), 0.001);
        assertEquals(50.0, card.get("award").getAsDouble(), 0.001);
        assertFalse(s.store().find("charges", "bizId", "T1").get("isCancel").getAsBoolean());
    }

    /** A WeChat top-up of 500 on the top-up screen, cancelled: the refund goes out by the top-up's trade. */
    @Test
    public void cancelledWeChatTopUpIsRefunded() {
        MemberChargeActivity charge = search(R.id.btn_member_charge, "8800001", MemberChargeActivity.class);
        GridView rules = charge.findViewById(R.id.gv_rule), pays = charge.findViewById(R.id.gv_paylist);
        waitFor(() -> rules.getAdapter() != null && pays.getAdapter() != null && pays.getAdapter().getCount() > 1);
        pays.performItemClick(pays.getAdapter().getView(2, null, pays), 2, 2);   // 微信支付
        charge.findViewById(R.id.btn_add).performClick();
        // The WeChat payment starts another screen for a result. The test takes that screen's
        // intent from the start queue and answers it with RESULT_OK and a string in the result
        // extra.
        waitFor(() -> (started = AppTestSupport.nextStarted()) != null);
        shadowOf(charge).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", "134567890123456789"));
        follow(MemberChargeResultActivity.class);
        // This is the gateway order the top-up created. The same object is read again after the
        // cancel to see the refund.
        JsonObject order = s.store().list("gatewayOrders").get(0).getAsJsonObject();

        cancelFirstRow();
        waitForToast("撤销充值成功！");
        // The refund is counted in fen: 500 × 100 = 50000.
        assertEquals(50000, order.get("refunded").getAsInt());
        assertEquals(500.0, card("8800001").get("balance").getAsDouble(), 0.001);
    }

    /** The gateway refuses the refund (it holds no such trade): the screen offers to refund again. */
    @Test
    public void failedRefundIsOfferedAgain() throws Exception {
        // Charge type 3 with a trade number the gateway holds no order for, so the refund call is
        // refused.
        earlierTopUp("20123456789012345620001", 3);
        cancelFirstRow();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新退款") != null);
        assertFalse(s.store().find("charges", "bizId", "20123456789012345620001").get("isCancel").getAsBoolean());
    }

    @Test
    public void spentTopUpIsNotCancelled() throws Exception {
        earlierTopUp();
        // With only 100 left on the card, the 500 cannot be taken back. The server refuses the
        // cancel, and the charge keeps isCancel true.
        card("8800001").addProperty("balance", 100.0);   // spent since
        cancelFirstRow();
        waitForToast("撤销充值失败：会员余额不足，无法撤销");
        assertTrue(s.store().find("charges", "bizId", "T1").get("isCancel").getAsBoolean());
    }
}
