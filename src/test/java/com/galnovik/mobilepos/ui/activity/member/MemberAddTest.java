package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.galnovik.mobilepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** D2: open a card for a new member (userCheckcard, userOpencard). */
@RunWith(RobolectricTestRunner.class)
public class MemberAddTest extends MemberTestBase {
    private MemberAddActivity fill(String cno) {
        members.findViewById(R.id.btn_member_add).performClick();
        MemberAddActivity add = follow(MemberAddActivity.class);
        ((TextView) add.findViewById(R.id.et_member)).setText(cno);
        ((TextView) add.findViewById(R.id.et_name)).setText("王五");
        ((TextView) add.findViewById(R.id.et_phone)).setText("13900000009");
        ((TextView) add.findViewById(R.id.tv_birthday)).setText("1999-1-1");
        add.findViewById(R.id.tv_sex).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.tv_nan).performClick();
        add.findViewById(R.id.btn_add).performClick();
        return add;
    }

    @Test
    public void opensACardOfTheLowestGrade() {
        fill("9900001");
        waitForToast("开卡成功");
        assertEquals("男", member("13900000009").get("sex").getAsString());
        assertEquals("王五", member("13900000009").get("name").getAsString());
        assertEquals(1, card("9900001").get("gradeid").getAsInt());
    }

    @Test
    public void refusesACardNumberInUse() {
        fill("8800002");
        waitForToast("卡已使用，请更换卡");
        assertNull(member("13900000009"));
    }
}
