/*
 * Drives two payments on table A01's bill through the desk: a member card that belongs to a
 * company, and the 挂账 screen picked from the payment list. Both tests start from
 * CheckoutFlow.start(), which gives the stub server and the bill, and use DeskFlow to open the
 * desk and pick a method by its name. The first test settles the bill and then checks the records
 * the server stores; the second only checks the amount field.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.cashier.CashDeskActivityV3;
import com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow;
import com.galnovik.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A company's charge card (挂账卡) on the desk: the bill goes on the company's credit. */
@RunWith(RobolectricTestRunner.class)
public class ChargeAccountTest {
    @Test
    public void companyCardChargesTheBill() throws Exception {
        StubServer s = CheckoutFlow.start();
        CashDeskActivityV3 desk = DeskFlow.openDesk();
        DeskFlow.pay(desk, "会员消费");
        // The card-number screen is kept in a local because the desk later gets its result through
        // it, not through the charge screen.
        MemberPayInputCardNoActivity cardNo = reach(MemberPayInputCardNoActivity.class);
        CheckoutFlow.type(cardNo, "8800003");
        cardNo.findViewById(R.id.btn_member_cardno_submit).performClick();
        reach(MemberPaySelectCardActivity.class); // one card: goes on by itself
        ChargeAccountActivity charge = reach(ChargeAccountActivity.class);
        // The company name and the credit of 2000.00 come from the card's record on the stub
        // server, not from the bill.
        assertEquals("示例公司", ((TextView) charge.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("2000.00", ((TextView) charge.findViewById(R.id.tv_credit)).getText().toString());
        charge.findViewById(R.id.btn_charge).performClick();
        // The desk gets the result of the card-number screen it started, so the charge counts as a
        // payment before the settle button is pressed.
        returnResult(cardNo, desk);
        desk.findViewById(R.id.btnSettle).performClick();
        reach(PaySuccessActivity.class);
        // Status 1 marks bill B900 as settled; the card of member U3 then reads 112.0 owed, the
        // bill's full total.
        assertEquals(1, s.store().bill("B900").get("status").getAsInt());
        assertEquals(112.0, s.store().find("members", "uid", "U3").getAsJsonArray("cards").get(0).getAsJsonObject()
                .get("owed").getAsDouble(), 0.001);
    }

    /** 挂账 on the desk: with the customer's phone typed first, the amount typed next replaces the 112.00 owed. */
    @Test
    public void amountTypedAfterThePhoneReplacesWhatIsOwed() throws Exception {
        CheckoutFlow.start();
        DeskFlow.pay(DeskFlow.openDesk(), "挂账");
        GuazhangActivity gz = reach(GuazhangActivity.class);
        CheckoutFlow.type(gz, "13700000001");
        TextView amount = gz.findViewById(R.id.et_amount);
        assertEquals("112.00", amount.getText().toString());
        // A plain ACTION_DOWN at (0,0) is sent to the field before the digits are typed, and the
        // digits 50 then stand alone in the field.
        amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        CheckoutFlow.type(gz, "50");
        assertEquals("50", amount.getText().toString());
    }
}
