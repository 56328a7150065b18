package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** C6: member-card pay from the desk: card number, card, amounts, confirmation, pay line recorded. */
@RunWith(RobolectricTestRunner.class)
public class MemberPayTest {
    private MemberPayInputCardNoActivity cardNo;

    @Before
    public void deskOfABillOf100() throws Exception {
        AppTestSupport.startServer();
        AppTestSupport.login("0001", "0001").getServer();
        while (AppTestSupport.nextStarted() != null) ; // past the login screen
        MyApp.p_tableno = "A01";
        MyApp.p_billid = "B1";
        MyApp.p_paylines = 0;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MemberPayInputCardNoActivity.class).putExtra("amount", 100d);
        cardNo = Robolectric.buildActivity(MemberPayInputCardNoActivity.class, start).setup().get();
        MenuByTableResult bill = new MenuByTableResult();
        bill.setTableno("A01");
        bill.setBillid("B1");
        bill.setBillno("NO1");
        bill.setTotalconsume(100);
        cardNo.cacheBill(bill); // as the bill screen leaves it for the desk
    }

    private MemberPayActivity memberPayScreen() {
        ((EditText) cardNo.findViewById(R.id.tv_cardnumber)).setText("8800001");
        cardNo.findViewById(R.id.btn_member_cardno_submit).performClick();
        follow(MemberPaySelectCardActivity.class);
        return follow(MemberPayActivity.class);
    }

    private static String payLines() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().openFileInput("pm_cache_A01_B1_0")) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void balancePaymentIsRecordedAsAMemberCardLine() throws Exception {
        MemberPayActivity pay = memberPayScreen();
        UserAccount card = (UserAccount) pay.getIntent().getSerializableExtra("useraccount");
        assertEquals("8800001", card.getCno());
        ((EditText) pay.findViewById(R.id.et_balance)).setText("60");
        pay.findViewById(R.id.btn_member_pay_submit).performClick();
        MemberPayNextActivity next = follow(MemberPayNextActivity.class);
        next.findViewById(R.id.btn_member_pay_next_submit).performClick();
        waitFor(next::isFinishing);
        String lines = payLines();
        assertTrue(lines, lines.contains("\"pmid\":1002") && lines.contains("\"amount\":60.0"));
        assertTrue(lines, lines.contains("\"balanceAmount\":60.0") && lines.contains("8800001"));
    }

    @Test
    public void balanceAboveWhatTheCardHoldsIsRefused() {
        MemberPayActivity pay = memberPayScreen();
        ((EditText) pay.findViewById(R.id.et_balance)).setText("100"); // the card holds 550, the bill 100
        pay.findViewById(R.id.btn_member_pay_submit).performClick();
        assertEquals(MemberPayNextActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        ((EditText) pay.findViewById(R.id.et_balance)).setText("100.01");
        pay.findViewById(R.id.btn_member_pay_submit).performClick();
        assertFalse(AppTestSupport.nextStarted() != null);
        assertEquals("储值最多可支付100.00元", AppTestSupport.lastToast());
    }
}
