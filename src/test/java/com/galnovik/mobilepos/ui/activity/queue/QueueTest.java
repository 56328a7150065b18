/*
 * Drives the queue screen end to end against a stub server and the app's fake printers, speech and
 * dialog shadows. Each test starts logged in on the queue screen. takeNumber walks through the
 * party-size picker and hands its result back to the queue screen. item and dialogSaying then read
 * back what the server stored and which dialog is up. The tests change the stub store before
 * taking a number (occupied tables, a removed queue, a failing handler) to steer the screen into
 * each case.
 */
package com.galnovik.mobilepos.ui.activity.queue;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.nextStarted;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechSynthesizer;
import com.torderel.print.PrintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import cn.weipass.pos.sdk.impl.WeiposImpl;
import woyou.aidlservice.jiuiv5.FakeWoyouService;

/**
 * Take a number on the queue screen, print its ticket, call it, seat it at a free table;
 * the ticket on the WPOS, SUNMI and S300 printers.
 */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    /**
     * Started again for every test; its store is the live server state that the assertions read.
     */
    private StubServer s;
    /**
     * Built from the intent that the home screen's queue button started; close tears it down after
     * each test.
     */
    private ActivityController<QueueYourTurnActivity> queue;

    @Before
    public void openQueueFromHome() throws Exception {
        // The model is set before login, and the WeiposImpl printer's record is emptied, so ticket
        // text left from an earlier test cannot satisfy a later wait.
        ShadowBuild.setModel("WPOS-3");
        WeiposImpl.as().printer.printed.clear();
        s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        AppTestSupport.login("0001", "0001");
        // The click handler is called directly with a null view; it starts the queue screen, whose
        // intent nextStarted() returns on the next line.
        follow(MainActivity.class).btn_queue_click(null);
        queue = Robolectric.buildActivity(QueueYourTurnActivity.class, nextStarted()).setup();
        SegmentTabLayout tabs = queue.get().findViewById(R.id.mTabLayout);
        // The tab count only reaches four after the queues arrive from the server, so the tests
        // start from a loaded screen.
        waitFor(() -> tabs.getChildCount() == 4); // all, A, B, C
    }

    @After
    public void close() {
        queue.pause().stop().destroy();
    }

    /**
     * Clicks the take-a-number button and checks that the picker is opened for parties of up to
     * 12. It then clicks grid cell partySize - 1 (cell 0 is one person) and passes the picker's
     * result intent back to the queue screen as RESULT_OK. The 12 is what the screen loaded at
     * setup, so a queue removed from the store later does not change it until the screen reloads.
     */
    private void takeNumber(int partySize) {
        queue.get().findViewById(R.id.offer_num).performClick();
        Intent offer = nextStarted();
        assertEquals(12, offer.getIntExtra("object", 0));
        QueueOfferNumActivity picker = Robolectric.buildActivity(QueueOfferNumActivity.class, offer).setup().get();
        GridView grid = picker.findViewById(R.id.mGridView);
        grid.performItemClick(null, partySize - 1, partySize - 1);
        shadowOf(queue.get()).receiveResult(offer, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * Linear search of the server's queueItems by number string; it returns null while no such
     * item exists yet.
     */
    private JsonObject item(String number) {
        for (JsonElement e : s.store().list("queueItems")) {
            if (e.getAsJsonObject().get("number").getAsString().equals(number)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Scans every dialog shown so far, not only the latest, and keeps one that is still showing
     * with tv_title containing the text. It returns null otherwise, which lets waitFor keep
     * polling.
     */
    private Dialog dialogSaying(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_title);
            if (d.isShowing() && title != null && title.getText().toString().contains(text)) return d;
        }
        return null;
    }

    @Test
    public void aNumberTakenIsPrintedThenSeatedAtTheFreeTableFound() {
        // A party of 3 goes to queue A, so the first number is A1, and the ticket text carries the
        // party size.
        takeNumber(3);
        waitFor(() -> WeiposImpl.as().printer.text().contains("A1号"));
        assertTrue(WeiposImpl.as().printer.text().contains("人数：3"));

        // A01 (4 seats) is free: the screen offers it to A1.
        waitFor(() -> dialogSaying("A1号到A01号台就餐") != null);
        // Confirming the offer must mark the item seated (status 1) and the table taken
        // (tablestatus 1) on the server.
        dialogSaying("A1号到A01号台就餐").findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> item("A1").get("status").getAsInt() == 1);
        assertEquals(1, s.store().table("A01").get("tablestatus").getAsInt());
    }

    @Test
    public void aNumberTheServerFailsToIssueIsReportedAndTheScreenStopsLoading() {
        // Replaces the server's handler for taking a number with one that throws, so the request
        // fails on the server side.
        s.on("queue.item.offer", r -> {
            throw new IllegalStateException("queue service down");
        });
        takeNumber(3);
        AppTestSupport.waitForToast("网络连接失败，请重试");
        // Passes only if the loading dialog with common_progressBar was closed after the failure;
        // other dialogs may still be showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!d.isShowing() || d.findViewById(R.id.common_progressBar) == null);
        }
    }

    @Test
    public void onASunmiTheTicketGoesToItsWoyouPrinterService() {
        // With this fake printer service installed, the ticket must reach it and leave the
        // WeiposImpl printer record empty.
        FakeWoyouService woyou = AppTestSupport.sunmiPrinter();

        takeNumber(7);
        waitFor(() -> woyou.text().contains("B1号"));
        assertTrue(woyou.text().contains("人数：7"));
        assertTrue(WeiposImpl.as().printer.text().isEmpty());
    }

    @Test
    public void onAnS300TheTicketGoesToTheTorderelPrintService() {
        // Brand and model are changed after the screen is up, and the print service is registered
        // on that activity's base context under "torderel_print". The printer is therefore picked
        // when the ticket prints.
        ShadowBuild.setBrand("alps");
        ShadowBuild.setModel("S300");
        PrintManager torderel = new PrintManager();
        ((ShadowContextImpl) Shadow.extract(queue.get().getBaseContext())).setSystemService("torderel_print", torderel);

        takeNumber(2);
        waitFor(() -> torderel.text().contains("A1号"));
        assertTrue(WeiposImpl.as().printer.text().isEmpty());
    }

    @Test
    public void withNoFreeTableANumberWaitsAndIsCalledBySpeech() {
        // Every table is occupied, so no table is offered and the new number stays in the waiting
        // list.
        for (JsonElement t : s.store().list("tables")) t.getAsJsonObject().addProperty("tablestatus", 1);
        // The spoken list is static, so it is cleared before speech is checked by index 0.
        SpeechSynthesizer.spoken.clear();
        takeNumber(6);
        ListView list = queue.get().findViewById(R.id.lv_queue);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The first row is built straight from the adapter so that its buttons can be clicked.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("B1", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        // Calling the number counts one broadcast and speaks it, but leaves the item waiting
        // (status 0).
        row.findViewById(R.id.iv_jianhao).performClick();
        waitFor(() -> item("B1").get("broadcastTimes").getAsInt() == 1);
        assertTrue(SpeechSynthesizer.spoken.get(0).contains("B1"));
        assertEquals(0, item("B1").get("status").getAsInt());
    }

    @Test
    public void partiesLargerThanEveryQueueCannotTakeANumber() {
        // Index 2 is queue C in the store's order, so the largest party the queues take drops from
        // 12 to 8.
        s.store().list("queues").remove(2); // C: 9-12 people
        takeNumber(1); // the counts, and the largest party, reload after a number is taken
        SegmentTabLayout tabs = queue.get().findViewById(R.id.mTabLayout);
        // Three tabs remain after the reload. The badge on tab 1 shows once the new number for the
        // party of one is counted.
        waitFor(() -> tabs.getChildCount() == 3 && tabs.getMsgView(1).getVisibility() == View.VISIBLE);
        queue.get().findViewById(R.id.offer_num).performClick();
        Intent offer = nextStarted();
        // Cells 0 to 7 (1 to 8 people) are enabled; cell 8 (9 people) is not.
        assertEquals(8, offer.getIntExtra("object", 0));
        QueueOfferNumActivity picker = Robolectric.buildActivity(QueueOfferNumActivity.class, offer).setup().get();
        GridView grid = picker.findViewById(R.id.mGridView);
        assertTrue(grid.getAdapter().isEnabled(7));
        assertTrue(!grid.getAdapter().isEnabled(8));
    }

    @Test
    public void aSkippedNumberLeavesTheList() {
        // Tables are occupied so the number is listed rather than offered a seat.
        for (JsonElement t : s.store().list("tables")) t.getAsJsonObject().addProperty("tablestatus", 1);
        takeNumber(2);
        ListView list = queue.get().findViewById(R.id.lv_queue);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_guohao).performClick();
        // The pass confirmation is found by its title; confirming sets the item to status 2 and
        // removes its row.
        dialogSaying("A1 过号").findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> item("A1").get("status").getAsInt() == 2);
        waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
