/*
 * Adds and removes a tag on the member who holds card 8800001, reaching the tag screen from the
 * search screen's right icon. tagsShown waits until the tag grid has the given number of entries,
 * and tap clicks the title in a row the adapter builds. The add screen is started for a result and
 * answered back to the tag screen. The member's tags array in the store is read after each step.
 */
package com.galnovik.mobilepos.ui.activity.member;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A member's tags - add one from the catalogue (vip.tags, tagTouser), delete one (tagDelete). */
@RunWith(RobolectricTestRunner.class)
public class MemberTagTest extends MemberTestBase {
    @Override
    String[] extraPrivileges() {
        // The staff is given both tag privileges before login, so the screen's add and delete
        // actions are allowed.
        return new String[]{"addmembertag", "delmembertag"};
    }

    private static GridView tagsShown(Activity a, int count) {
        waitFor(() -> {
            GridView tags = a.findViewById(R.id.gv_tag); // the tag page's view comes with the pager
            return tags != null && tags.getAdapter() != null && tags.getAdapter().getCount() == count;
        });
        // Looked up again because the grid found inside the lambda cannot be passed out of it.
        return a.findViewById(R.id.gv_tag);
    }

    private static void tap(GridView tags, int pos) {
        // A row built with no convertView still carries the adapter's handler on tv_title, so
        // clicking it selects that tag.
        tags.getAdapter().getView(pos, null, tags).findViewById(R.id.tv_title).performClick();
    }

    @Test
    public void addAndDeleteTags() {
        members.findViewById(R.id.btn_member_search).performClick();
        MemberSearchActivity search = follow(MemberSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_member)).setText("8800001");
        // The right icon, not btn_add, leads from the search screen to the tag screen.
        search.findViewById(R.id.id_iv_right).performClick();
        MemberTagActivity tagScreen = follow(MemberTagActivity.class);
        GridView own = tagsShown(tagScreen, 1);                               // 常客
        // The indicator holds a single tab.
        assertEquals(1, ((MagicIndicator) tagScreen.findViewById(R.id.tab_unordered)).getNavigator().getAdapter().getCount());

        tagScreen.findViewById(R.id.tv_add).performClick();
        MemberTagAddActivity add = next(MemberTagAddActivity.class);
        // The catalogue shows 3 tags, and row 1 is picked.
        tap(tagsShown(add, 3), 1);                                             // 爱辣
        add.findViewById(R.id.tv_ok).performClick();
        waitForToast("添加成功！");
        answer(tagScreen, add);
        // Tags are kept in the order they were added: the existing tag first, then the new one.
        assertEquals("[\"常客\",\"爱辣\"]", member("13800000001").get("tags").toString());

        // own is the grid found before the add, and the delete acts on the tag tapped in it.
        tap(own, 0);                                                           // 常客
        tagScreen.findViewById(R.id.tv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast("删除成功！");
        assertEquals("[\"爱辣\"]", member("13800000001").get("tags").toString());
        // The same grid object shows 1 entry afterwards, so its adapter is refreshed in place.
        assertEquals(1, own.getAdapter().getCount());
    }
}
