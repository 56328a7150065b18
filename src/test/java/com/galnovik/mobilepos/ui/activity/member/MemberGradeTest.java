/*
 * Upgrades a member's grade from the profile screen, then checks the card's gradeid and the money
 * recorded for it. Each pick brings up a selection screen the profile started for a result, taps a
 * row and hands the result back, in the order grade, then payment, then salesperson. gradeTakings
 * totals the grade payments in the pay log.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import com.galnovik.mobilepos.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Upgrade a grade, paid in cash with a salesperson, or free. */
@RunWith(RobolectricTestRunner.class)
public class MemberGradeTest extends MemberTestBase {
    /**
     * Sums the amount over paylog lines whose kind is grade, and returns 0 when there are none.
     */
    private double gradeTakings() {
        double sum = 0;
        for (JsonElement l : s.store().list("paylog")) {
            JsonObject line = l.getAsJsonObject();
            if (line.get("kind").getAsString().equals("grade")) sum += line.get("amount").getAsDouble();
        }
        return sum;
    }

    @Test
    public void paidUpgradeInCash() {
        MemberInfoActivity info = search(R.id.btn_member_search, "8800001", MemberInfoActivity.class);
        info.findViewById(R.id.tv_grade_name).performClick();
        pick(info, MemberGradeSelectActivity.class, R.id.lv_list, 1);          // 金卡
        info.findViewById(R.id.btn_add).performClick();
        pick(info, MemberGradePaymentSelectActivity.class, R.id.lv_paylist, 0); // 现金
        pick(info, SalesPersonSelectActivity.class, R.id.gv_list, 0);
        waitForToast("资料修改成功！");
        // Row 1 of the grade list gives gradeid 3, and 300 is taken in cash for it.
        assertEquals(3, card("8800001").get("gradeid").getAsInt());
        assertEquals(300.0, gradeTakings(), 0.001);
    }

    @Test
    public void freeUpgradeTakesNoMoney() {
        // Grade 2's price is set to 0 in the store before the profile loads, so this upgrade costs
        // nothing.
        s.store().find("grades", "gradeid", "2").addProperty("price", 0);
        MemberInfoActivity info = search(R.id.btn_member_search, "8800002", MemberInfoActivity.class);
        info.findViewById(R.id.tv_grade_name).performClick();
        pick(info, MemberGradeSelectActivity.class, R.id.lv_list, 1);          // 银卡, now free
        info.findViewById(R.id.btn_add).performClick();
        // The payment screen comes up without a pick. Pressing btn_grade_free sets its result,
        // which answer then hands back to the profile.
        MemberGradePaymentSelectActivity confirm = next(MemberGradePaymentSelectActivity.class);
        confirm.findViewById(R.id.btn_grade_free).performClick();
        answer(info, confirm);
        waitForToast("资料修改成功！");
        assertEquals(2, card("8800002").get("gradeid").getAsInt());
        // No paylog line of kind grade is written, so the total stays at 0.
        assertEquals(0.0, gradeTakings(), 0.001);
    }
}
