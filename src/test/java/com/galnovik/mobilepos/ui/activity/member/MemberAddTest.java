/*
 * Drives the new-member screen through the card check and then the card opening, and reads the
 * test server's store to see what was written. fill opens the add screen from the member screen,
 * types the card number, name, phone and birthday, picks the sex from its dialog and presses the
 * add button once, which runs the check. Each test then goes on from the toast that the check
 * leaves.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.galnovik.mobilepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Open a card for a new member (userCheckcard, userOpencard). */
@RunWith(RobolectricTestRunner.class)
public class MemberAddTest extends MemberTestBase {
    /**
     * Returns the add screen while it is still open, so a test can type the texted code and press
     * the same button again for the second step.
     */
    private MemberAddActivity fill(String cno) {
        members.findViewById(R.id.btn_member_add).performClick();
        MemberAddActivity add = follow(MemberAddActivity.class);
        ((TextView) add.findViewById(R.id.et_member)).setText(cno);
        ((TextView) add.findViewById(R.id.et_name)).setText("王五");
        ((TextView) add.findViewById(R.id.et_phone)).setText("13900000009");
        ((TextView) add.findViewById(R.id.tv_birthday)).setText("1999-1-1");
        add.findViewById(R.id.tv_sex).performClick();
        // The sex picker is the latest alert dialog, and its tv_nan row gives the sex that the
        // later assertion expects.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_nan).performClick();
        add.findViewById(R.id.btn_add).performClick();
        return add;
    }

    /** The check texts a code to the phone; a wrong code is refused, the texted one opens the card. */
    @Test
    public void opensACardOfTheLowestGrade() {
        MemberAddActivity add = fill("9900001");
        waitForToast("请输入验证码验证");
        // The code is read from the store's smsCodes entry for the typed phone, so the test never
        // has to guess it.
        String code = s.store().obj("smsCodes").get("13900000009").getAsString();
        ((TextView) add.findViewById(R.id.et_code)).setText("000000".equals(code) ? "111111" : "000000");
        // The first press uses a code that is certain to differ: 111111 if the texted code is
        // 000000, otherwise 000000. The refusal must leave no member under the phone.
        add.findViewById(R.id.btn_add).performClick();
        waitForToast("验证码错误");
        assertNull(member("13900000009"));
        ((TextView) add.findViewById(R.id.et_code)).setText(code);
        add.findViewById(R.id.btn_add).performClick();
        waitForToast("开卡成功");
        assertNotEquals("U1", member("13900000009").get("uid").getAsString());
        assertEquals("男", member("13900000009").get("sex").getAsString());
        assertEquals("王五", member("13900000009").get("name").getAsString());
        // Grade id 1 is what the test name calls the lowest grade.
        assertEquals(1, card("9900001").get("gradeid").getAsInt());
    }

    @Test
    public void refusesACardNumberInUse() {
        // Card 8800002 already belongs to a member, so the check stops at this toast and no member
        // is created with the new phone.
        fill("8800002");
        waitForToast("卡已使用，请更换卡");
        assertNull(member("13900000009"));
    }
}
