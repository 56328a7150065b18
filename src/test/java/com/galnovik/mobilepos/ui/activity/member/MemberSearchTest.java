package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.galnovik.mobilepos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D1: search a member by phone and pick the card; the profile shows it. */
@RunWith(RobolectricTestRunner.class)
public class MemberSearchTest extends MemberTestBase {
    @Test
    public void searchByPhoneOpensTheCard() {
        MemberInfoActivity info = search(R.id.btn_member_search, "13800000001", MemberInfoActivity.class);
        assertEquals("8800001", ((TextView) info.findViewById(R.id.tv_cno)).getText().toString());
        assertEquals("550.00元", ((TextView) info.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("银卡", ((TextView) info.findViewById(R.id.tv_grade_name)).getText().toString());
    }
}
