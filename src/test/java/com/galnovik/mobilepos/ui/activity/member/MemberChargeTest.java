/*
 * Tops up card 8800001 through the top-up screen in cash, then checks the card and the pay log in
 * the test server's store. Both tests wait for the rule grid and the pay-method grid to load,
 * click pay method 0, press the add button and follow to the result screen before reading the
 * store.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;

import com.galnovik.mobilepos.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Top up 500 by the first rule (gift 50) in cash; the result screen follows. */
@RunWith(RobolectricTestRunner.class)
public class MemberChargeTest extends MemberTestBase {
    @Test
    public void topUpByRuleInCash() {
        MemberChargeActivity charge = search(R.id.btn_member_charge, "8800001", MemberChargeActivity.class);
        GridView rules = charge.findViewById(R.id.gv_rule), pays = charge.findViewById(R.id.gv_paylist);
        // A click made before both adapters are set would find no pay method to select.
        waitFor(() -> rules.getAdapter() != null && pays.getAdapter() != null && pays.getAdapter().getCount() > 0);
        pays.performItemClick(pays.getAdapter().getView(0, null, pays), 0, 0);   // 现金
        charge.findViewById(R.id.btn_add).performClick();
        follow(MemberChargeResultActivity.class);
        JsonObject card = card("8800001");
        // The card starts at a balance of 500 and an award of 50, so 500 + 500 = 1000 and 50 + 50
        // = 100.
        assertEquals(1000.0, card.get("balance").getAsDouble(), 0.001);
        assertEquals(100.0, card.get("award").getAsDouble(), 0.001);
        // The first paylog line of kind charge holds the 500 paid, with pmid 5. The 50 gift is not
        // part of its amount.
        JsonObject line = s.store().find("paylog", "kind", "charge");
        assertEquals(500.0, line.get("amount").getAsDouble(), 0.001);
        assertEquals(5, line.get("pmid").getAsInt());
    }

    /** A typed amount of 19.99 in cash puts 19.99 on the card, to the fen. */
    @Test
    public void topUpOfATypedAmountInCash() {
        MemberChargeActivity charge = search(R.id.btn_member_charge, "8800001", MemberChargeActivity.class);
        GridView rules = charge.findViewById(R.id.gv_rule), pays = charge.findViewById(R.id.gv_paylist);
        waitFor(() -> rules.getAdapter() != null && pays.getAdapter() != null && pays.getAdapter().getCount() > 0);
        // Switches from rules to a typed amount before the amount field is filled.
        charge.findViewById(R.id.tv_rechange_type).performClick();             // 自定义充值
        ((EditText) charge.findViewById(R.id.et_payMoney)).setText("19.99");
        pays.performItemClick(pays.getAdapter().getView(0, null, pays), 0, 0);   // 现金
        charge.findViewById(R.id.btn_add).performClick();
        follow(MemberChargeResultActivity.class);
        // 500 + 19.99 = 519.99, with no gift added. The 0.001 delta is finer than a fen, so an
        // amount rounded to the yuan would fail.
        assertEquals(519.99, card("8800001").get("balance").getAsDouble(), 0.001);
    }
}
