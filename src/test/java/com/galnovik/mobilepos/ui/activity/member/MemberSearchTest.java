package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.melmerio.trans.api.MagCardApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import cn.weipass.pos.sdk.MagneticReader;
import cn.weipass.pos.sdk.impl.WeiposImpl;

/** Search a member by phone and pick the card; the profile shows it. */
@RunWith(RobolectricTestRunner.class)
public class MemberSearchTest extends MemberTestBase {
    @Test
    public void searchByPhoneOpensTheCard() {
        MemberInfoActivity info = search(R.id.btn_member_search, "13800000001", MemberInfoActivity.class);
        TextView cno = info.findViewById(R.id.tv_cno);
        waitFor(() -> cno.getText().length() > 0);
        assertEquals("8800001", cno.getText().toString());
        assertEquals("550.00元", ((TextView) info.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("银卡", ((TextView) info.findViewById(R.id.tv_grade_name)).getText().toString());
    }

    @Test
    public void unknownNumberShowsTheServersMessage() {
        members.findViewById(R.id.btn_member_search).performClick();
        MemberSearchActivity search = follow(MemberSearchActivity.class);
        ((TextView) search.findViewById(R.id.et_member)).setText("7777777");
        search.findViewById(R.id.btn_add).performClick();
        waitForToast("未找到会员信息");
        assertNull(AppTestSupport.nextStarted());
    }

    /** On a LANDI: a member card swiped on the search screen is looked up and its profile opens. */
    @Test
    public void swipeOnLandiOpensTheCard() {
        card("8800001").addProperty("cardno", "6200000000000001");
        ShadowBuild.setBrand("LANDI");
        ActivityController<MemberSearchActivity> search = searchScreen();
        // As the reader gives it: track 2's length in bytes, its 16 digits in BCD, then empty tracks 3 and 1.
        MagCardApi.nextSwipe = new byte[]{8, 0x62, 0, 0, 0, 0, 0, 0, 0x01, 0, 0};
        TextView cno = follow(MemberInfoActivity.class).findViewById(R.id.tv_cno);
        waitFor(() -> "6200000000000001".equals(cno.getText().toString()));
        search.pause();
    }

    /** On a WPOS: a swipe too short to hold a card number is passed over; the card swiped next opens its profile. */
    @Test
    public void shortSwipeOnWposIsPassedOver() {
        card("8800001").addProperty("cardno", "6200000000000001");
        ShadowBuild.setModel("WPOS-3");
        ActivityController<MemberSearchActivity> search = searchScreen();
        MagneticReader reader = WeiposImpl.as().magneticReader;
        reader.nextSwipe = "0162000";
        waitFor(() -> reader.nextSwipe == null);
        reader.nextSwipe = "016200000000000001";
        TextView cno = follow(MemberInfoActivity.class).findViewById(R.id.tv_cno);
        waitFor(() -> "6200000000000001".equals(cno.getText().toString()));
        search.pause();
    }

    /** Opens the search screen from the member screen; paused at the end, it stops its card reader. */
    private ActivityController<MemberSearchActivity> searchScreen() {
        members.findViewById(R.id.btn_member_search).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = AppTestSupport.nextStarted()) != null
                && MemberSearchActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(MemberSearchActivity.class, next[0]).setup();
    }
}
