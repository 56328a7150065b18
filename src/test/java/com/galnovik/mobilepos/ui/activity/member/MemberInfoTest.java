/*
 * Takes one profile screen for card 8800001 through coupons, a name edit and a password reset, in
 * that order. Staff 0001 is granted the MemberResetpassword privilege during the base setup,
 * before login.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile - coupons, edit (userEdit), reset the transaction password (userResetTransSecret). */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest extends MemberTestBase {
    @Override
    String[] extraPrivileges() {
        return new String[]{"MemberResetpassword"};
    }

    @Test
    public void couponsEditAndPasswordReset() throws Exception {
        MemberInfoActivity info = search(R.id.btn_member_search, "8800001", MemberInfoActivity.class);

        info.findViewById(R.id.ll_coupons).performClick();
        MemberCouponsActivity coupons = follow(MemberCouponsActivity.class);
        // The coupons list must already hold one row when the screen is followed.
        assertEquals(1, ((ListView) coupons.findViewById(R.id.lv_list)).getAdapter().getCount());

        ((TextView) info.findViewById(R.id.et_name)).setText("陈一一");
        // The edit is made on the profile screen, which is still open under the coupons screen.
        // 13800000001 is the phone of the member who holds card 8800001.
        info.findViewById(R.id.btn_add).performClick();
        waitForToast("资料修改成功！");
        assertEquals("陈一一", member("13800000001").get("name").getAsString());

        info.findViewById(R.id.btn_cancel).performClick();
        // The reset asks for confirmation first, and the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("重置密码成功！");
        assertEquals("000000", card("8800001").get("password").getAsString());
    }
}
