/*
 * Reads and edits queue rules stored on the stub server. rules is the live queueSetting object in
 * the stub store, so waits on it see the server's state as the screens change it. The first test
 * checks the initial bell switch and exclusion list, turns the bell off, and adds 7 to the
 * excluded numbers from SeetNumberGuolvActivity. The second makes the exclusion list request throw
 * and expects a toast with no loading dialog left.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Queue rules kept on the store server. */
@RunWith(RobolectricTestRunner.class)
public class QueueSettingsTest {

    @Test
    public void queueRulesAreReadAndChangedOnTheServer() throws Exception {
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        JsonObject rules = s.store().obj("queueSetting");
        SeetingQueueActivity queue = Robolectric.buildActivity(SeetingQueueActivity.class).setup().get();
        SwitchCompat bell = queue.findViewById(R.id.bell_switch);
        TextView exclusions = queue.findViewById(R.id.exclusions);
        // The stub starts with 4 and 13 excluded and the bell on; waiting for both shows the rules
        // were loaded.
        waitFor(() -> "4,13".equals(exclusions.getText().toString()) && bell.isChecked());

        bell.performClick();
        waitFor(() -> !rules.get("bell").getAsBoolean());

        queue.findViewById(R.id.rl_guolv).performClick();
        SeetNumberGuolvActivity numbers = follow(SeetNumberGuolvActivity.class);
        ((EditText) numbers.findViewById(R.id.et_guolv_num)).setText("7");
        numbers.findViewById(R.id.btn_addnum).performClick();
        // Adding 7 appends a third entry, and bell stays false, so adding a number leaves the
        // other rules as they were.
        waitFor(() -> rules.getAsJsonArray("exclusions").size() == 3);
        assertEquals(7, rules.getAsJsonArray("exclusions").get(2).getAsInt());
        assertFalse(rules.get("bell").getAsBoolean());
    }

    @Test
    public void filteredNumbersTheServerFailsToListAreReportedAndTheScreenStopsLoading() throws Exception {
        StubServer s = AppTestSupport.startServer();
        AppTestSupport.session("0001", "0001");
        // The exclusion list request now throws on the server.
        s.on("queue.setting.exclusion.list", r -> {
            throw new IllegalStateException("queue service down");
        });
        Robolectric.buildActivity(SeetNumberGuolvActivity.class).setup();
        AppTestSupport.waitForToast("网络连接失败，请重试");
        // Only a dialog still showing with the progress bar fails the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || d.findViewById(R.id.common_progressBar) == null);
        }
    }
}
