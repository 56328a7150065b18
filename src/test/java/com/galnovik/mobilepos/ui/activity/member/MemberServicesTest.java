package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.MemberListResult;
import com.galnovik.mobilepos.ui.adapter.member.MemBerListAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D8: open bills of members per grade, from the home screen's member services. */
@RunWith(RobolectricTestRunner.class)
public class MemberServicesTest extends MemberTestBase {
    @Test
    public void billsOfSilverMembers() {
        JsonObject bill = new JsonObject();
        bill.addProperty("billid", "B9");
        bill.addProperty("tableno", "A01");
        bill.addProperty("memberno", "8800001");
        s.store().list("bills").add(bill);

        home.onMemberServicesClick(null);
        MemberServicesActivity services = follow(MemberServicesActivity.class);
        RecyclerView bills = services.findViewById(R.id.member_recyvle);
        waitFor(() -> ((MemBerListAdapter) bills.getAdapter()).getListDTOS() != null);
        MemberListResult.ListDTO row = ((MemBerListAdapter) bills.getAdapter()).getListDTOS().get(0);
        assertEquals(1, bills.getAdapter().getItemCount());
        assertEquals("A01", row.getTableno());
        assertEquals("陈一", row.getMembername());
        assertEquals("银卡", ((android.widget.TextView) ((RecyclerView) services.findViewById(R.id.member_grade))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_categoryname)).getText().toString());
    }
}
