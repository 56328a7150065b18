package com.galnovik.mobilepos.ui.activity.checkout;

import static com.galnovik.mobilepos.AppTestSupport.nextStarted;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectShareTableActivity;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

/** The settle path the bill and payment tests share: home screen, tables to settle, bill. */
public final class CheckoutFlow {
    private CheckoutFlow() {
    }

    /** Stand-in with an open bill on table A01 (2 x 38.00 + 1 x 32.00, tea 2 x 2.00 = 112.00), employee 0001 logged in. */
    public static StubServer start() throws Exception {
        StubServer s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        JsonObject bill = new JsonObject();
        bill.addProperty("billid", "B900");
        bill.addProperty("billno", "20240101900");
        bill.addProperty("tableno", "A01");
        bill.addProperty("tablename", "大厅1号");
        bill.addProperty("blid", 1);
        bill.addProperty("member", 2);
        bill.addProperty("tables", 1);
        bill.addProperty("datetime", "2024-01-01 12:00:00");
        bill.addProperty("senduserno", "0001");
        bill.addProperty("status", 0);
        JsonArray lines = new JsonArray();
        lines.add(line("D901", 101, "宫保鸡丁", 38, 2));
        lines.add(line("D902", 102, "鱼香肉丝", 32, 1));
        bill.add("details", lines);
        s.store().list("bills").add(bill);
        AppTestSupport.login("0001", "0001");
        return s;
    }

    private static JsonObject line(String id, int dishesid, String name, double price, double count) {
        JsonObject l = new JsonObject();
        l.addProperty("billdetailedid", id);
        l.addProperty("backbilldetailedid", "");
        l.addProperty("dishesid", dishesid);
        l.addProperty("dishesname", name);
        l.addProperty("price", price);
        l.addProperty("pricea", price);
        l.addProperty("count", count);
        l.addProperty("czcount", 0);
        l.addProperty("discount", 100);
        l.addProperty("isnoweighing", 0);
        return l;
    }

    /** Brings up the next started activity of this class, passing over others started meanwhile. */
    public static <T extends Activity> T reach(Class<T> expected) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (expected.getName().equals(i.getComponent().getClassName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Hands the result an activity finished with back to the one that started it. */
    public static void returnResult(Activity from, Activity to) {
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Home screen -> tables to settle -> pick A01 (and its bill in the store's bill picker) -> the bill. */
    public static BillActivity openBill() {
        AppTestSupport.click(reach(MainActivity.class), "结账");
        TablesActivity tables = reach(TablesActivity.class);
        GridView grid = tables.findViewById(R.id.gv_tableslist);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pickBill(tables);
        return reach(BillActivity.class);
    }

    /** Picks the table's first bill in the store's bill picker that TablesActivity opened. */
    public static void pickBill(TablesActivity tables) {
        SelectShareTableActivity picker = reach(SelectShareTableActivity.class);
        ListView bills = picker.findViewById(R.id.lv_list);
        waitFor(() -> bills.getAdapter() != null && bills.getChildCount() > 0);
        bills.getChildAt(0).findViewById(R.id.ll_top).performClick();
        returnResult(picker, tables);
    }

    private static final int[] KEYS = {R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
            R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9};

    /** Taps the digits on the screen's number pad. */
    public static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) a.findViewById(KEYS[c - '0']).performClick();
    }
}
