/*
 * Checks the member-services screen reached from the home screen: a tab for each grade and, below
 * them, the open bills of members in the chosen grade. Bills are added straight to the store's
 * bills list before the screen opens. text reads a field from a row only once the RecyclerView has
 * bound that row.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Open bills of members per grade, from the home screen's member services. */
@RunWith(RobolectricTestRunner.class)
public class MemberServicesTest extends MemberTestBase {
    /**
     * Gives a bill only its billid, table and member card number, which is enough for the screen
     * to list it under the member's grade.
     */
    private void bill(String billid, String tableno, String memberno) {
        JsonObject bill = new JsonObject();
        bill.addProperty("billid", billid);
        bill.addProperty("tableno", tableno);
        bill.addProperty("memberno", memberno);
        s.store().list("bills").add(bill);
    }

    private static String text(RecyclerView list, int pos, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(pos);
        // Returns null while the row is not yet bound, which lets waitFor keep polling instead of
        // throwing.
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void billsOfMembersPerGrade() {
        bill("B9", "A01", "8800001");  // 银卡
        bill("B10", "A02", "8800002"); // 普通卡

        AppTestSupport.click(home, "会员消费");
        MemberServicesActivity services = follow(MemberServicesActivity.class);
        RecyclerView grades = services.findViewById(R.id.member_grade);
        RecyclerView bills = services.findViewById(R.id.member_recyvle);
        // The first grade's bills are shown first, so its bill at A01 is awaited before the tabs
        // are read.
        waitFor(() -> "桌台号:A01".equals(text(bills, 0, R.id.member_tableinfo)));
        assertEquals("银卡", text(grades, 0, R.id.tv_categoryname));
        assertEquals("普通卡", text(grades, 1, R.id.tv_categoryname)); // every grade's tab is shown

        // Tapping the second tab's name reloads the list with only that grade's bills, which here
        // is B10 at A02.
        grades.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_categoryname).performClick();
        waitFor(() -> "桌台号:A02".equals(text(bills, 0, R.id.member_tableinfo)));
        assertEquals(1, bills.getAdapter().getItemCount());
        assertEquals("刘二 - 8800002", text(bills, 0, R.id.member_info));

        bills.findViewHolderForAdapterPosition(0).itemView.performClick(); // the member's bill
        // Tapping a bill opens the tag screen with the member's card number in the cno extra.
        assertEquals("8800002", follow(MemberTagActivity.class).getIntent().getStringExtra("cno"));
    }
}
