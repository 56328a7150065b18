/*
 * Tests the today's-orders screen opened from the home screen, using two bills written into the
 * test server's store before login. openFromHome logs in, calls the home screen's click handler
 * directly and waits for both bills. row builds a fresh row view for a given position. The reprint
 * tests click a row's ll_more and check where the print ends up: as a billPrints entry on the
 * server, on the WeiposImpl printer for a WPOS model, or on a PrintManager registered as a system
 * service for an alps S300.
 */
package com.galnovik.mobilepos.ui.activity.onlineorder;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.stubserver.Store;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.print.PrintManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import cn.weipass.pos.sdk.impl.WeiposImpl;

/** Today's orders from the home screen, with reprint; the reprint on a WPOS or S300 printer. */
@RunWith(RobolectricTestRunner.class)
public class OnlineOrderTest {
    /**
     * Started again before each test by settledBillOfToday.
     */
    private StubServer s;

    @Before
    public void settledBillOfToday() throws Exception {
        s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        // The first bill, at A01, has notype 0, and the second, at A02, has notype 1. The online
        // tab later shows only the second.
        s.store().list("bills").add(bill("B20240001", "A01", 0));
        s.store().list("bills").add(bill("B20240002", "A02", 1));
    }

    private static JsonObject bill(String billno, String tableno, int online) {
        // Each bill has status 1 and one dish at 2 × 28 = 56, paid 56 in cash with pmid 5.
        // Store.now() stamps both the open and pay times, so the bills fall within today's list.
        return JsonParser.parseString("{\"billid\":\"" + billno + "\",\"billno\":\"" + billno + "\",\"tableno\":\"" + tableno
                + "\",\"tablename\":\"大厅\",\"status\":1,\"member\":2,\"consume\":56,\"totalconsume\":56,\"notype\":" + online
                + ",\"opentabletime\":\"" + Store.now() + "\",\"paytime\":\"" + Store.now() + "\",\"list\":[{\"dishesid\":1,"
                + "\"dishesname\":\"宫保鸡丁\",\"dnname\":\"份\",\"count\":2,\"price\":28,\"pricea\":28,\"practiceID\":\"\"}],"
                + "\"billpays\":[{\"pmid\":5,\"pmname\":\"现金\",\"pmtype\":1,\"amount\":56,\"memberno\":\"\"}]}").getAsJsonObject();
    }

    private OnlineOrderActivity openFromHome() throws Exception {
        AppTestSupport.login("0001", "0001");
        // Calls the click handler with a null view instead of finding and clicking the button.
        follow(MainActivity.class).btn_onlineorder_click(null);
        OnlineOrderActivity orders = follow(OnlineOrderActivity.class);
        ListView records = orders.findViewById(R.id.lv_record_order);
        // Two rows means both bills have been answered and listed.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        return orders;
    }

    private static View row(OnlineOrderActivity orders, int i) {
        ListView records = orders.findViewById(R.id.lv_record_order);
        // Built with no convertView, so each call gives a new view that carries the adapter's
        // listeners.
        return records.getAdapter().getView(i, null, records);
    }

    @Test
    public void todaysBillsAreListedAndReprintedAtTheStorePrinterWhenThePosHasNone() throws Exception {
        OnlineOrderActivity orders = openFromHome();
        assertEquals("B20240001", ((TextView) row(orders, 0).findViewById(R.id.tv_bill_no)).getText().toString());

        row(orders, 0).findViewById(R.id.ll_more).performClick();
        // With no printer on the device, the reprint reaches the server as a billPrints entry
        // whose computerip is dcb.
        waitFor(() -> s.store().list("billPrints").size() == 1);
        JsonObject print = s.store().list("billPrints").get(0).getAsJsonObject();
        assertEquals("B20240001", print.get("billno").getAsString());
        assertEquals("dcb", print.get("computerip").getAsString());
        // The reprinted bill records one pay line, matching its single cash payment.
        assertEquals(1, s.store().bill("B20240001").get("paylines").getAsInt());
    }

    @Test
    public void aSearchByTableKeepsOnlyThatTablesBills() throws Exception {
        OnlineOrderActivity orders = openFromHome();
        orders.findViewById(R.id.iv_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // tv_zth makes the search use the typed A02.
        search.findViewById(R.id.tv_zth).performClick();
        ((EditText) search.findViewById(R.id.et_search)).setText("A02");
        search.findViewById(R.id.tv_ok).performClick();
        ListView records = orders.findViewById(R.id.lv_record_order);
        // Only the second bill sits at A02.
        waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals("B20240002", ((TextView) row(orders, 0).findViewById(R.id.tv_bill_no)).getText().toString());
    }

    @Test
    public void theOnlineTabShowsOnlyBillsPaidOnline() throws Exception {
        OnlineOrderActivity orders = openFromHome();
        orders.findViewById(R.id.tv_online).performClick();
        ListView online = orders.findViewById(R.id.lv_online_order);
        waitFor(() -> online.getAdapter() != null && online.getAdapter().getCount() == 2);
        // one bill plus the footer
        assertEquals("A02", ((TextView) online.getAdapter().getView(0, null, online).findViewById(R.id.tv_table_no)).getText().toString());
    }

    @Test
    public void onAWposDeviceTheReprintGoesToItsPrinter() throws Exception {
        ShadowBuild.setModel("WPOS-3");
        // Cleared first so that text left by an earlier test cannot satisfy the wait.
        WeiposImpl.as().printer.printed.clear();
        OnlineOrderActivity orders = openFromHome();
        row(orders, 0).findViewById(R.id.ll_more).performClick();
        waitFor(() -> WeiposImpl.as().printer.text().contains("B20240001"));
        assertTrue(WeiposImpl.as().printer.text().contains("宫保鸡丁"));
        waitFor(() -> s.store().list("billPrints").size() == 1);
        // Printing on the device's own printer still sends the server a billPrints entry, but with
        // an empty computerip.
        assertEquals("", s.store().list("billPrints").get(0).getAsJsonObject().get("computerip").getAsString());
    }

    @Test
    public void onAnS300TheReprintPrintsTheBillsPayments() throws Exception {
        OnlineOrderActivity orders = openFromHome();
        // Waits for every pending server answer, so the payment methods are loaded before the
        // reprint uses them.
        AppTestSupport.waitForAnswers(); // the payment methods, asked for after the bills
        ShadowBuild.setBrand("alps");
        ShadowBuild.setModel("S300");
        PrintManager torderel = new PrintManager();
        ((ShadowContextImpl) Shadow.extract(orders.getBaseContext())).setSystemService("torderel_print", torderel);
        row(orders, 0).findViewById(R.id.ll_more).performClick();
        waitFor(() -> !torderel.jobs.isEmpty());
        // The printed text serves as the failure message. The check requires the bill's cash
        // payment name to appear in it.
        assertTrue(torderel.text(), torderel.text().contains("现金"));
    }
}
