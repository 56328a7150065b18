package com.galnovik.mobilepos.ui.activity.callmeal;

import static com.galnovik.mobilepos.AppTestSupport.follow;
import static com.galnovik.mobilepos.AppTestSupport.nextStarted;
import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.AllOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.AlreadyOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.CrossOrderActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.DishesSummaryActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddRemarkActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.QueryOrderDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.ScanConfirmActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.TableCountWaringActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.TableRemarkActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.ChangeTableTableTargetActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.CrossFoodTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.MealMarkOpenTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OpenTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.OperationTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectShareTableActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.WeiXinPeopleActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.WeiXinReamrkActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.WeiXinTableConfirmActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MealMarkEditActivity;
import com.galnovik.mobilepos.ui.activity.dishes.DishKindOpenDishActivity;
import com.galnovik.mobilepos.ui.activity.dishes.GiveActivity;
import com.galnovik.mobilepos.ui.activity.dishes.OrderDishOperActivity;
import com.galnovik.mobilepos.ui.activity.dishes.RetreatDishActivity;
import com.galnovik.mobilepos.ui.activity.dishes.TurnDishCountActivity;
import com.galnovik.mobilepos.ui.activity.dishes.TurnDishSelectActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.TableAdapter;
import com.galnovik.mobilepos.ui.dialog.dishs.GiveDialog;
import com.galnovik.stubserver.Handler;
import com.galnovik.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import woyou.aidlservice.jiuiv5.FakeWoyouService;

/** The table and ordering screens reached from the home screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TablesTest {
    private StubServer s;
    private MainActivity home;

    @Before
    public void login() throws Exception {
        s = AppTestSupport.startServer();
        s.store().obj("config").addProperty("shiftflag", 0);
        s.store().obj("config").addProperty("byjflag", 0);
        AppTestSupport.login("0001", "0001");
        home = follow(MainActivity.class);
    }

    // ---- helpers

    /** What another terminal does: a call straight to the stand-in's store API. */
    private JsonObject api(String method, String biz) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/pzcatering-api/pzcatering.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("method=" + method + "&bizContent=" + URLEncoder.encode(biz, "UTF-8")).getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(in.next()).getAsJsonObject();
        }
    }

    private void openWithDishes(String tableno, String... dishesNo) throws Exception {
        assertEquals("0", api("openTable", "{\"tableno\":\"" + tableno + "\",\"member\":2,\"epno\":\"0001\"}").get("code").getAsString());
        StringBuilder b = new StringBuilder();
        for (String no : dishesNo) {
            JsonObject d = s.store().find("dishes", "dishesno", no);
            b.append(b.length() == 0 ? "" : ",").append("{\"dishesNo\":\"").append(no).append("\",\"count\":1,\"pricea\":")
                    .append(d.get("pricea")).append(",\"price\":").append(d.get("price")).append("}");
        }
        if (dishesNo.length > 0) {
            assertEquals("0", api("orderDishes", "{\"tableNo\":\"" + tableno + "\",\"dishesList\":[" + b + "]}").get("code").getAsString());
        }
    }

    private JsonObject openBill(String tableno) {
        for (JsonElement e : s.store().list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("status").getAsInt() == 0 && tableno.equals(b.get("tableno").getAsString())) return b;
        }
        return null;
    }

    private JsonArray lines(String tableno) {
        return openBill(tableno).getAsJsonArray("details");
    }

    private static void clickItem(AdapterView<?> list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        list.performItemClick(v, position, list.getAdapter().getItemId(position));
    }

    private static int position(AdapterView<?> grid, String tableno) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (new Gson().toJson(grid.getAdapter().getItem(i)).contains("\"" + tableno + "\"")) return i;
        }
        throw new AssertionError("no row " + tableno);
    }

    /** The grid (gv_list) of the first page (all areas, or the first area) of a tabbed table screen, once it has rows. */
    private static GridView pageGrid(FragmentActivity a) {
        final GridView[] grid = new GridView[1];
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (grid[0] == null && f.getView() != null && f.getView().findViewById(R.id.gv_list) != null) {
                    grid[0] = f.getView().findViewById(R.id.gv_list);
                }
            }
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
        });
        return grid[0];
    }

    /** Clicks the view with this id in the newest shown dialog holding one. */
    private static void clickInDialog(int id) {
        final View[] v = new View[1];
        waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) v[0] = d.findViewById(id);
            }
            return v[0] != null;
        });
        v[0].performClick();
    }

    private SelectMealTableActivity tables() {
        home.btn_callmeal(null);
        return follow(SelectMealTableActivity.class);
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(home, cls)).setup().get();
    }

    private MenuByTableBean.ListBean billLine(String tableno, int index) {
        return new Gson().fromJson(lines(tableno).get(index), MenuByTableBean.ListBean.class);
    }

    /** The tables of every area come up with their states; the reserved one shows as reserved. A number typed on the popup keypad is looked up. */
    @Test
    public void browseTables() {
        SelectMealTableActivity a = tables();
        GridView grid = pageGrid(a);
        assertEquals(7, grid.getAdapter().getCount());
        String json = new Gson().toJson(grid.getAdapter().getItem(position(grid, "V02")));
        assertTrue(json, json.contains("\"tablestatus\":3"));
        a.findViewById(R.id.et_table_search).performClick();
        View keys = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewById(R.id.btn_num_one).performClick();
        keys.findViewById(R.id.btn_num_cancel).performClick();
        keys.findViewById(R.id.btn_num_eight).performClick();
        keys.findViewById(R.id.btn_confirm).performClick();
        assertEquals("8", follow(OpenTableActivity.class).getIntent().getStringExtra("tableName"));
    }

    /** A tile reused for another table shows that table's colors, not those of the table it showed before. */
    @Test
    public void reusedTableTileTakesItsOwnColors() {
        TableAdapter adapter = new TableAdapter(home);
        adapter.setData(java.util.Arrays.asList(tableTile(1), tableTile(5), tableTile(0)));
        GridView parent = new GridView(home);
        View tile = adapter.getView(0, null, parent); // dining: the tile is colored
        adapter.getView(1, tile, parent); // not ordered: only the name is colored
        assertNull(tile.findViewById(R.id.fl_all).getBackground());
        adapter.getView(2, tile, parent);
        assertNull(tile.findViewById(R.id.tv_table_name).getBackground());
    }

    private static TableStatusBean.ListBean tableTile(int status) {
        TableStatusBean.ListBean t = new TableStatusBean.ListBean();
        t.setTablename("大厅" + status);
        t.setTablestatus(status);
        return t;
    }

    /** A free table opens for the entered guests and ordering starts on it. */
    @Test
    public void openTable() {
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "V01"));
        OpenTableActivity open = follow(OpenTableActivity.class);
        android.support.v7.widget.RecyclerView crowds = open.findViewById(R.id.listview);
        crowds.measure(0, 0);
        crowds.layout(0, 0, 500, 1000);
        assertNotNull(crowds.findViewHolderForAdapterPosition(1)); // the second crowd's row shows without scrolling
        ((EditText) crowds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_member_count)).setText("3");
        ((EditText) open.findViewById(R.id.et_table_count)).setText("1");
        open.findViewById(R.id.btn_confirm).performClick();
        OrderDishesActivity order = follow(OrderDishesActivity.class);
        assertEquals("V01", order.getIntent().getStringExtra("tablenum"));
        assertEquals(3, openBill("V01").get("member").getAsInt());
    }

    /** A table opened but not ordered for yet (no dishes on its bill) starts ordering when tapped, as a dining table. */
    @Test
    public void openedTableOrdersAgain() throws Exception {
        openWithDishes("V01");
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "V01"));
        ListView bills = follow(SelectShareTableActivity.class).findViewById(R.id.lv_list); // the store picks bills (choosepayment 1)
        waitFor(() -> bills.getAdapter() != null && bills.getChildCount() > 0);
        bills.getChildAt(0).findViewById(R.id.ll_top).performClick();
        assertEquals("V01", follow(OrderDishesActivity.class).getIntent().getStringExtra("tablenum"));
    }

    /** A table another employee holds stays theirs when the forced-entry dialog is cancelled, and is taken over by its force button. */
    @Test
    public void heldTableForcedOnlyByForceButton() throws Exception {
        openWithDishes("V01");
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "V01"));
        ListView bills = follow(SelectShareTableActivity.class).findViewById(R.id.lv_list);
        waitFor(() -> bills.getAdapter() != null && bills.getChildCount() > 0);
        api("useTable", "{\"tableno\":\"V01\",\"useflag\":5,\"useepno\":\"1001\"}"); // another waiter takes it meanwhile
        bills.getChildAt(0).findViewById(R.id.ll_top).performClick();
        clickInDialog(R.id.btn_cancel);
        AppTestSupport.waitForAnswers();
        assertEquals("1001", s.store().table("V01").get("lockby").getAsString());
        bills.getChildAt(0).findViewById(R.id.ll_top).performClick();
        clickInDialog(R.id.btn_confirm);
        waitFor(() -> "0001".equals(s.store().table("V01").get("lockby").getAsString()));
    }

    /** In a buffet store a free table opens from the meal-standard screen alone: standard, guests per crowd, confirm. */
    @Test
    public void openBuffetTable() throws Exception {
        s.store().obj("config").addProperty("choosedishesflag", 1); // a buffet store: its session begins anew
        AppTestSupport.login("0001", "0001");
        home = follow(MainActivity.class);
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "V01"));
        MealMarkOpenTableActivity open = follow(MealMarkOpenTableActivity.class);
        android.support.v7.widget.RecyclerView standards = open.findViewById(R.id.lv_buffet_standard);
        android.support.v7.widget.RecyclerView crowds = open.findViewById(R.id.lv_crowd);
        waitFor(() -> crowds.getAdapter() != null && crowds.getAdapter().getItemCount() == 2);
        assertEquals(2, standards.getAdapter().getItemCount());
        crowds.measure(0, 0);
        crowds.layout(0, 0, 500, 1000);
        View adult = crowds.findViewHolderForAdapterPosition(0).itemView;
        adult.findViewById(R.id.ibtn_cart_dishes_add).performClick();
        adult.findViewById(R.id.ibtn_cart_dishes_add).performClick();
        open.findViewById(R.id.btn_confirm).performClick();
        follow(OrderDishesActivity.class);
        JsonObject bill = openBill("V01");
        assertEquals(901, bill.get("mealmarkid").getAsInt());
        assertEquals(2, bill.get("member").getAsInt());
        assertEquals(88.0, lines("V01").get(0).getAsJsonObject().get("pricea").getAsDouble(), 0.001);
    }

    /** The buffet table's header edit screen shows the bill's standard with its guests per crowd, and saves a guest added. */
    @Test
    public void buffetTableShowsItsGuests() throws Exception {
        s.store().obj("config").addProperty("choosedishesflag", 1); // a buffet store: its session begins anew
        AppTestSupport.login("0001", "0001");
        home = follow(MainActivity.class);
        waitFor(() -> MyApp.peopleKindBeans.isEmpty()); // no Chinese-meal crowds in a buffet store
        assertEquals("0", api("openTable", "{\"tableno\":\"V01\",\"member\":3,\"epno\":\"0001\",\"mealmarkdishes\":"
                + "{\"dishesid\":902,\"crowdlist\":[{\"crowdid\":1,\"count\":2},{\"crowdid\":2,\"count\":1}]}}").get("code").getAsString());
        MealMarkEditActivity edit = start(MealMarkEditActivity.class, new Intent().putExtra("tableno", "V01").putExtra("tablename", "牡丹厅"));
        android.support.v7.widget.RecyclerView crowds = edit.findViewById(R.id.lv_crowd);
        waitFor(() -> crowds.getAdapter() != null && crowds.getAdapter().getItemCount() == 2);
        crowds.measure(0, 0);
        crowds.layout(0, 0, 500, 1000);
        assertEquals("2", ((TextView) crowds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_cart_dishes_quantity)).getText().toString());
        assertEquals("1", ((TextView) crowds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_cart_dishes_quantity)).getText().toString());
        assertEquals("324", ((TextView) edit.findViewById(R.id.tv_open_table_money)).getText().toString()); // 2 x 128 + 68
        crowds.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ibtn_cart_dishes_add).performClick();
        edit.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> openBill("V01").get("member").getAsInt() == 4);
    }

    private OrderDishesActivity ordering(String tableno) {
        OrderDishesActivity a = start(OrderDishesActivity.class, new Intent().putExtra("tablenum", tableno).putExtra("tablename", tableno)
                .putExtra("membercounts", 2));
        ListView types = a.findViewById(R.id.lv_dishes_type);
        waitFor(() -> types.getAdapter().getCount() == 5);
        return a;
    }

    /** Picking a category lists its dishes; plus puts one in the cart and counts it on the bar. */
    @Test
    public void orderDishes() throws Exception {
        openWithDishes("V01");
        OrderDishesActivity a = ordering("V01");
        clickItem(a.findViewById(R.id.lv_dishes_type), 1);
        ListView dishes = a.findViewById(R.id.lv_dishes_content);
        assertEquals(2, dishes.getAdapter().getCount());
        View row = dishes.getAdapter().getView(0, null, dishes);
        dishes.performItemClick(row, 0, R.id.ibtn_content_add);
        dishes.performItemClick(row, 0, R.id.ibtn_content_add);
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_cart_num)).getText().toString());
        a.findViewById(R.id.btn_order_confirm).performClick();
        Intent next = nextStarted();
        assertEquals(AllOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("membercounts"));
        // the same cart, reached from the dish search: it goes on to the order screen with no guest count ("0")
        a.findViewById(R.id.ibtn_search).performClick();
        QueryOrderDishesActivity query = start(QueryOrderDishesActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        query.findViewById(R.id.ibtn_cart).performClick();
        Activity cart = start(CartActivity.class, shadowOf(query).getNextStartedActivityForResult().intent);
        cart.findViewById(R.id.btn_cart).performClick();
        assertEquals("0", nextStarted().getStringExtra("membercounts"));
    }

    /** A dish's remark opens the remark page; the remark picked there goes on the dish. */
    @Test
    public void dishRemark() throws Exception {
        openWithDishes("V01");
        OrderDishesActivity order = ordering("V01");
        clickItem(order.findViewById(R.id.lv_dishes_type), 1);
        ListView dishes = order.findViewById(R.id.lv_dishes_content);
        dishes.performItemClick(dishes.getAdapter().getView(0, null, dishes), 0, R.id.tv_content_remark);
        Intent toRemark = shadowOf(order).getNextStartedActivityForResult().intent;
        AddRemarkActivity remark = Robolectric.buildActivity(AddRemarkActivity.class, toRemark).setup().get();
        waitFor(() -> remark.findViewById(R.id.gv_remark) != null); // the remarks' page comes with the pager
        GridView options = remark.findViewById(R.id.gv_remark);
        waitFor(() -> options.getAdapter().getCount() == 2);
        clickItem(options, 0);
        remark.findViewById(R.id.btn_remark_confirm).performClick();
        shadowOf(order).receiveResult(toRemark, 101, shadowOf(remark).getResultIntent());
        assertEquals("少放盐", ((DishesBean.ListEntity.DishesListEntity) dishes.getAdapter().getItem(0)).getRemark());
    }

    /** The cart is sent to the kitchen after the table count check; the bill gets the dishes. */
    @Test
    public void sendOrder() throws Exception {
        openWithDishes("V01");
        OrderDishesActivity order = ordering("V01");
        clickItem(order.findViewById(R.id.lv_dishes_type), 1);
        ListView dishes = order.findViewById(R.id.lv_dishes_content);
        dishes.performItemClick(dishes.getAdapter().getView(0, null, dishes), 0, R.id.ibtn_content_add);
        order.findViewById(R.id.btn_order_confirm).performClick();
        AllOrderActivity all = follow(AllOrderActivity.class);
        waitFor(() -> ((ListView) all.findViewById(R.id.lv_list)).getAdapter() != null);
        all.findViewById(R.id.id_tv_left).performClick();   // table remark, saved without opening its tabs
        TableRemarkActivity remark = follow(TableRemarkActivity.class);
        remark.findViewById(R.id.btn_table_remark).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        all.findViewById(R.id.tv_commit_order).performClick();
        TableCountWaringActivity count = follow(TableCountWaringActivity.class);
        count.findViewById(R.id.btn_num_cancel).performClick();
        count.findViewById(R.id.btn_num_2).performClick();
        count.findViewById(R.id.check).performClick();
        count.findViewById(R.id.btn_table_remark).performClick();
        waitFor(count::isFinishing);
        assertEquals(2, openBill("V01").get("tables").getAsInt());
        shadowOf(all).receiveResult(new Intent(all, TableCountWaringActivity.class), Activity.RESULT_OK,
                shadowOf(count).getResultIntent());
        all.findViewById(R.id.tv_commit_order).performClick();
        waitFor(() -> lines("V01").size() == 1);
        assertEquals("201", lines("V01").get(0).getAsJsonObject().get("dishesno").getAsString());
    }

    /** An order refused for short stock is sent again once restocked; the table count multiplies its dish once. */
    @Test
    public void orderSentAgainAfterRefusal() throws Exception {
        openWithDishes("V01");
        OrderDishesActivity order = ordering("V01");
        clickItem(order.findViewById(R.id.lv_dishes_type), 1);
        ListView dishes = order.findViewById(R.id.lv_dishes_content);
        dishes.performItemClick(dishes.getAdapter().getView(0, null, dishes), 0, R.id.ibtn_content_add); // 拍黄瓜, 2 left
        order.findViewById(R.id.btn_order_confirm).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null && AllOrderActivity.class.getName().equals(next[0].getComponent().getClassName()));
        ActivityController<AllOrderActivity> screen = Robolectric.buildActivity(AllOrderActivity.class, next[0]).setup();
        AllOrderActivity all = screen.get();
        waitFor(() -> ((ListView) all.findViewById(R.id.lv_list)).getAdapter() != null);
        all.findViewById(R.id.tv_commit_order).performClick();
        TableCountWaringActivity count = follow(TableCountWaringActivity.class);
        count.findViewById(R.id.btn_num_cancel).performClick();
        count.findViewById(R.id.btn_num_3).performClick();
        count.findViewById(R.id.btn_table_remark).performClick();
        waitFor(count::isFinishing);
        shadowOf(all).receiveResult(new Intent(all, TableCountWaringActivity.class), Activity.RESULT_OK,
                shadowOf(count).getResultIntent());
        screen.pause().resume(); // back in front, the screen loads the table again
        AppTestSupport.waitForAnswers();
        all.findViewById(R.id.tv_commit_order).performClick();
        AppTestSupport.waitForToast("拍黄瓜库存不足，剩余2");
        s.store().find("dishes", "dishesno", "201").addProperty("guqingflag", 10);
        all.findViewById(R.id.tv_commit_order).performClick();
        waitFor(() -> lines("V01").size() == 1);
        assertEquals(3, lines("V01").get(0).getAsJsonObject().get("count").getAsInt());
    }

    /**
     * A1 with 双人套餐 (501) on its bill, its main dish 宫保鸡丁 (optional group) and 拍黄瓜 and two
     * 米饭 (fixed group) as children, opened on the ordered-dishes screen.
     */
    private AllOrderActivity packageOnBill() throws Exception {
        openWithDishes("A01", "501", "101", "201", "301");
        JsonArray l = lines("A01");
        String head = l.get(0).getAsJsonObject().get("billdetailedid").getAsString();
        l.get(0).getAsJsonObject().addProperty("packageflag", 1);
        for (int i = 1; i <= 3; i++) { // packagezfflag and rpdid as getPackageDetail_v2 gives the children
            l.get(i).getAsJsonObject().addProperty("packageitemid", head);
            l.get(i).getAsJsonObject().addProperty("packagezfflag", i == 1 ? 2 : 1);
            l.get(i).getAsJsonObject().addProperty("rpdid", i == 1 ? 1 : i + 1);
        }
        l.get(3).getAsJsonObject().addProperty("count", 2);
        MyApp.p_tableno = "A01"; // as the table screen leaves it
        AllOrderActivity all = start(AllOrderActivity.class, new Intent().putExtra("tableno", "A01"));
        ListView list = all.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return all;
    }

    /** Edits the package from its child 宫保鸡丁: the editor answers with these counts of 101 and 102. */
    @SuppressWarnings("unchecked")
    private static void editPackage(AllOrderActivity all, double gongbao, double yuxiang) {
        ListView list = all.findViewById(R.id.lv_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_dishes_packageedit).performClick();
        Intent[] toEdit = new Intent[1];
        waitFor(() -> (toEdit[0] = nextStarted()) != null && toEdit[0].hasExtra("packageDishes")); // the package editor
        List<PackageDetailItemBean> items = (List<PackageDetailItemBean>) toEdit[0].getSerializableExtra("packageDishes");
        for (PackageDetailItemBean item : items) {
            if (item.getDishesid() == 101) item.setCartQuantity(gongbao);
            if (item.getDishesid() == 102) item.setCartQuantity(yuxiang);
        }
        shadowOf(all).receiveResult(toEdit[0], Activity.RESULT_OK, new Intent().putExtra("PACKAGE_DETAILS_EXTRA_NAME", (Serializable) items));
    }

    /** The stand-in answers this method only after ms, its store free meanwhile, as a busy store server does. */
    @SuppressWarnings("unchecked")
    private void answerLate(String method, long ms) throws Exception {
        java.lang.reflect.Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        Handler h = ((Map<String, Handler>) handlers.get(s)).get(method);
        s.on(method, r -> { r.store().wait(ms); return h.handle(r); });
    }

    /**
     * A dish added to a package on the ordered-dishes screen shows there once the order has
     * answered, and the bill's two queries that follow (the list and the package's prices, alike
     * within the same second) both answer though the first takes over a second.
     */
    @Test
    public void packageChildAddedShowsOnceOrdered() throws Exception {
        AllOrderActivity all = packageOnBill();
        answerLate("getMenuByTable_v2", 1100);
        editPackage(all, 1, 1);
        waitFor(() -> lines("A01").size() == 5);
        AppTestSupport.waitForAnswers();
        ListView list = all.findViewById(R.id.lv_list);
        assertEquals(5, list.getAdapter().getCount());
    }

    /**
     * 宫保鸡丁 swapped for 鱼香肉丝 in a package, the return answered slowly: the package price is
     * shared out from the bill once the return and the order have answered, so the returned dish
     * gets no share.
     */
    @Test
    public void packageChildSwapRepricedFromUpdatedBill() throws Exception {
        AllOrderActivity all = packageOnBill();
        answerLate("backDishes", 500);
        editPackage(all, 0, 1);
        waitFor(() -> lines("A01").size() == 6);
        AppTestSupport.waitForAnswers();
        assertEquals(38, lines("A01").get(1).getAsJsonObject().get("pricea").getAsDouble(), 0); // 宫保鸡丁, returned
        // 拍黄瓜: 98 x 12 / (12 + 2 x 2), shared with the 米饭 (the stand-in links no ordered line to the package)
        assertEquals(73.5, lines("A01").get(2).getAsJsonObject().get("pricea").getAsDouble(), 0);
    }

    private OrderDishOperActivity dishOperation(String tableno) {
        MenuByTableBean.ListBean line = billLine(tableno, 0);
        Bundle b = new Bundle();
        b.putString("tableno", tableno);
        b.putString("dishname", line.getDishesname());
        b.putSerializable("lbean", line);
        b.putSerializable("menuByTableBeanList", new java.util.ArrayList<>(java.util.Collections.singletonList(line)));
        b.putString("tcscount", "0");
        b.putString("czscount", "0");
        return start(OrderDishOperActivity.class, new Intent().putExtras(b));
    }

    /** Returning an ordered dish from the operation hub adds its return line to the bill. */
    @Test
    public void returnDish() throws Exception {
        openWithDishes("A01", "101");
        OrderDishOperActivity hub = dishOperation("A01");
        hub.findViewById(R.id.btn_retreat).performClick();
        Intent toRetreat = shadowOf(hub).getNextStartedActivityForResult().intent;
        RetreatDishActivity retreat = Robolectric.buildActivity(RetreatDishActivity.class, toRetreat).setup().get();
        waitFor(() -> ((GridView) retreat.findViewById(R.id.gv_retreatlist)).getAdapter() != null);
        ((TextView) retreat.findViewById(R.id.tv_dishcou)).setText("1");
        retreat.findViewById(R.id.btn_confirm).performClick();
        shadowOf(hub).receiveResult(toRetreat, Activity.RESULT_OK, shadowOf(retreat).getResultIntent());
        waitFor(hub::isFinishing);
        assertEquals(-1.0, lines("A01").get(1).getAsJsonObject().get("count").getAsDouble(), 0);
        assertEquals("退菜成功", shadowOf(hub).getResultIntent().getStringExtra("result"));
    }

    /** A weighed dish returned in part before: the count and weight still on the bill, as prefilled, are taken back. */
    @Test
    public void returnRestOfWeighedDish() throws Exception {
        openWithDishes("A01", "103");
        MenuByTableBean.ListBean line = billLine("A01", 0);
        line.setCount(2);
        line.setIsnoweighing(1);
        line.setCzcount(0.3);
        Bundle b = new Bundle();
        b.putString("tableno", "A01");
        b.putString("dishname", line.getDishesname());
        b.putSerializable("lbean", line);
        b.putSerializable("menuByTableBeanList", new java.util.ArrayList<>(java.util.Collections.singletonList(line)));
        b.putString("tcscount", "-1"); // 1 of 2 and 0.1 of 0.3 returned before
        b.putString("czscount", "-0.1");
        OrderDishOperActivity hub = start(OrderDishOperActivity.class, new Intent().putExtras(b));
        hub.findViewById(R.id.btn_retreat).performClick();
        Intent toRetreat = shadowOf(hub).getNextStartedActivityForResult().intent;
        RetreatDishActivity retreat = Robolectric.buildActivity(RetreatDishActivity.class, toRetreat).setup().get();
        waitFor(() -> ((GridView) retreat.findViewById(R.id.gv_retreatlist)).getAdapter() != null);
        assertEquals("0.200", ((TextView) retreat.findViewById(R.id.tv_czcou)).getText().toString());
        retreat.findViewById(R.id.btn_confirm).performClick();
        assertTrue(retreat.isFinishing());
        assertEquals("0.200", shadowOf(retreat).getResultIntent().getStringExtra("backczcount"));
    }

    /** A dish given on the ordered-dishes screen's dialog is given for the reason tapped, not the first. */
    @Test
    public void giveDishForChosenReason() throws Exception {
        s.store().list("dictionary").add(JsonParser.parseString("{\"dnid\":10,\"dnno\":\"10\",\"dnname\":\"生日\",\"dntype\":6,\"status\":1,\"order\":2}"));
        openWithDishes("A01", "101");
        GiveDialog give = new GiveDialog(home, billLine("A01", 0));
        give.setCallback((GiveDialog.OnClickGiveBtnListener) () -> { });
        GridView reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gv_retreatlist);
        waitFor(() -> reasons.getAdapter() != null && reasons.getChildCount() == 2);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        clickInDialog(R.id.btn_confirm);
        waitFor(() -> lines("A01").get(0).getAsJsonObject().get("freeflag").getAsInt() == 1);
        assertEquals("生日", lines("A01").get(0).getAsJsonObject().get("freememo").getAsString());
    }

    /** A waiter without the giving right gives a dish on an authorization: it goes only once the stored authorization passes its check again. */
    @Test
    public void giveWaitsForTheAuthorizationCheck() throws Exception {
        AppTestSupport.login("1001", "1001"); // no Give right
        home = follow(MainActivity.class);
        openWithDishes("A01", "101");
        Bundle b = new Bundle();
        b.putSerializable("dishdetail", billLine("A01", 0));
        b.putString("tableno", "A01");
        b.putSerializable("menuByTableBeanList", new java.util.ArrayList<>(java.util.Collections.singletonList(billLine("A01", 0))));
        GiveActivity give = start(GiveActivity.class, new Intent().putExtras(b));
        ((EditText) give.findViewById(R.id.tv_czcou)).setText("生日");
        JsonArray rights = s.store().staff("0001").getAsJsonArray("privileges");
        for (boolean withdrawn : new boolean[]{true, false}) {
            give.findViewById(R.id.btn_confirm).performClick();
            Intent toAuthorize = shadowOf(give).getNextStartedActivityForResult().intent;
            AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, toAuthorize).setup().get();
            ((EditText) authorize.findViewById(R.id.et_username)).setText("0001");
            ((EditText) authorize.findViewById(R.id.et_password)).setText("0001");
            authorize.findViewById(R.id.btn_authorize).performClick();
            waitFor(authorize::isFinishing);
            if (withdrawn) rights.remove(new com.google.gson.JsonPrimitive("Give")); // the right is taken from the authorizer meanwhile
            shadowOf(give).receiveResult(toAuthorize, Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
            AppTestSupport.waitForAnswers();
            assertEquals(withdrawn ? 0 : 1, lines("A01").get(0).getAsJsonObject().get("freeflag").getAsInt());
            if (withdrawn) rights.add("Give");
        }
    }

    /** An unweighed dish moves to another open table: its count, then the target table. */
    @Test
    public void moveDish() throws Exception {
        openWithDishes("A01", "101");
        openWithDishes("A02");
        OrderDishOperActivity hub = dishOperation("A01");
        hub.findViewById(R.id.btn_turn_dish).performClick();
        Intent toCount = shadowOf(hub).getNextStartedActivityForResult().intent;
        TurnDishCountActivity count = Robolectric.buildActivity(TurnDishCountActivity.class, toCount).setup().get();
        count.findViewById(R.id.btn_confirm).performClick();
        shadowOf(hub).receiveResult(toCount, -22, shadowOf(count).getResultIntent());
        Intent toSelect = shadowOf(hub).getNextStartedActivityForResult().intent;
        TurnDishSelectActivity select = Robolectric.buildActivity(TurnDishSelectActivity.class, toSelect).setup().get();
        GridView grid = pageGrid(select);
        clickItem(grid, position(grid, "A02"));
        select.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> lines("A02").size() == 1);
        assertEquals("101", lines("A02").get(0).getAsJsonObject().get("dishesno").getAsString());
    }

    /**
     * From the operation hub, reached from the scan-pay confirmation's dishes with the ordering
     * screen not opened since the app started, a waiting dish's kind starts cooking (起菜), and a
     * dish is hurried (催菜).
     */
    @Test
    public void startAndHurryDish() throws Exception {
        MyApp.bigCategoryList = null; // as the app starts: the kinds not loaded by an earlier ordering screen
        openWithDishes("A01");
        api("orderDishes", "{\"tableNo\":\"A01\",\"dishesList\":[{\"dishesNo\":\"101\",\"count\":1,\"detailStatus\":1}]}");
        home.scan_confirm(null);
        clickItem(pageGrid(follow(ScanConfirmActivity.class)), 0);
        ListView ordered = follow(AlreadyOrderActivity.class).findViewById(R.id.lv_list);
        waitFor(() -> ordered.getAdapter() != null && ordered.getAdapter().getCount() == 1);
        ordered.getAdapter().getView(0, null, ordered).findViewById(R.id.iv_dishes_edit).performClick();
        OrderDishOperActivity hub = follow(OrderDishOperActivity.class);
        hub.findViewById(R.id.btn_open_dish).performClick();
        Intent toKinds = shadowOf(hub).getNextStartedActivityForResult().intent;
        DishKindOpenDishActivity kinds = Robolectric.buildActivity(DishKindOpenDishActivity.class, toKinds).setup().get();
        GridView grid = kinds.findViewById(R.id.listview);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).performClick(); // 热菜, the dish's kind
        kinds.findViewById(R.id.tv_commit_order).performClick();
        shadowOf(hub).receiveResult(toKinds, Activity.RESULT_OK, shadowOf(kinds).getResultIntent());
        waitFor(hub::isFinishing);
        assertEquals("起菜成功", shadowOf(hub).getResultIntent().getStringExtra("result"));
        assertEquals(0, lines("A01").get(0).getAsJsonObject().get("detailstatus").getAsInt());
        OrderDishOperActivity again = dishOperation("A01");
        again.findViewById(R.id.btn_hurry_dish).performClick();
        waitFor(again::isFinishing);
        assertEquals(1, lines("A01").get(0).getAsJsonObject().get("hurrycount").getAsInt());
    }

    /** A booking waiting for the store's confirmation is confirmed from the table screen. */
    @Test
    public void confirmBooking() {
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "V02"));
        clickInDialog(R.id.btn_dialog_confirm);
        waitFor(() -> s.store().find("reservations", "resv_order", "YD0001").get("yidingconfirm").getAsInt() == 0);
    }

    /** A waiter without the ordering right opens a booked table; it opens and this device lets it go again. */
    @Test
    public void bookedTableOpenedWithoutOrderingRightIsLetGo() throws Exception {
        s.store().find("reservations", "resv_order", "YD0001").addProperty("yidingconfirm", 0);
        s.store().staff("0001").getAsJsonArray("privileges").remove(new com.google.gson.JsonPrimitive("SpotDishes"));
        AppTestSupport.login("0001", "0001");
        home = follow(MainActivity.class);
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "V02"));
        clickInDialog(R.id.btn_confirm);
        waitFor(() -> openBill("V02") != null);
        AppTestSupport.waitForAnswers();
        assertFalse(s.store().table("V02").has("lockby"));
    }

    /** A dirty table is cleaned from the table screen and becomes free. */
    @Test
    public void cleanDirtyTable() {
        s.store().table("A02").addProperty("tablestatus", 4);
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "A02"));
        clickInDialog(R.id.btn_confirm);
        waitFor(() -> s.store().table("A02").get("tablestatus").getAsInt() == 0);
    }

    /** A shared table lists its parties' bills; the dishes for search come over protobuf. */
    @Test
    public void sharedTable() throws Exception {
        openWithDishes("A04", "301");
        JsonObject share = api("sharestart", "{\"tableno\":\"A04\"}");
        String sub = share.getAsJsonObject("data").get("tableno").getAsString();
        api("openTable", "{\"tableno\":\"" + sub + "\",\"member\":2,\"epno\":\"0001\",\"usingtype\":2}");
        SelectShareTableActivity a = start(SelectShareTableActivity.class,
                new Intent().putExtra("tableNo", "A04").putExtra("tableName", "大厅4号").putExtra("fromFlag", 0));
        ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        QueryOrderDishesActivity query = start(QueryOrderDishesActivity.class, new Intent().putExtra("tableno", "A04"));
        android.widget.AutoCompleteTextView actv = query.findViewById(R.id.actv_dishes_query);
        waitFor(() -> actv.getAdapter() != null && actv.getAdapter().getCount() == 8);
    }

    /** A table's bill moves to a free target table, the old table turns dirty. */
    @Test
    public void changeTable() throws Exception {
        openWithDishes("A01", "101");
        Intent i = new Intent().putExtra("tableno", "A01").putExtra("hasorder", true)
                .putExtra("operationType", OperationTableActivity.OperationType.change.ordinal());
        ChangeTableTableTargetActivity a = start(ChangeTableTableTargetActivity.class, i);
        GridView grid = pageGrid(a);
        clickItem(grid, position(grid, "A03"));
        a.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> openBill("A03") != null && a.isFinishing());
        assertEquals(4, s.store().table("A01").get("tablestatus").getAsInt());
    }

    /** Two tables are linked as a new group, which then takes a third (joinTable by table number). */
    @Test
    public void linkTables() {
        OperationTableActivity op = link();
        clickItem(op.findViewById(R.id.lv_add), 0); // new group
        GridView grid = pageGrid(op);
        clickItem(grid, position(grid, "A01"));
        clickItem(grid, position(grid, "A02"));
        op.findViewById(R.id.btn_confirm).performClick();
        waitFor(op::isFinishing);
        int group = s.store().table("A01").get("groupno").getAsInt();
        assertEquals(group, s.store().table("A02").get("groupno").getAsInt());
        OperationTableActivity again = link(); // the group comes up selected
        grid = pageGrid(again);
        clickItem(grid, position(grid, "A03"));
        again.findViewById(R.id.btn_confirm).performClick();
        waitFor(again::isFinishing);
        assertEquals(group, s.store().table("A03").get("groupno").getAsInt());
        assertEquals(group, s.store().table("A01").get("groupno").getAsInt());
    }

    private OperationTableActivity link() {
        OperationTableActivity op = start(OperationTableActivity.class, new Intent());
        pageGrid(op); // the areas' tables come up before a mode is picked
        op.findViewById(R.id.btn_link).performClick();
        AdapterView<?> groups = op.findViewById(R.id.lv_add);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        return op;
    }

    /** The WeChat order waiting on a free table is taken with a dish remark, a whole-order remark and the guests typed: the table opens with its dishes and the remark. */
    @Test
    public void takeWeChatOrder() throws Exception {
        GridView grid = pageGrid(tables());
        clickItem(grid, position(grid, "A03"));
        WeiXinTableConfirmActivity w = follow(WeiXinTableConfirmActivity.class);
        ListView list = w.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ibtn_remark).performClick();
        Intent toRemark = shadowOf(w).getNextStartedActivityForResult().intent;
        WeiXinReamrkActivity remark = Robolectric.buildActivity(WeiXinReamrkActivity.class, toRemark).setup().get();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("少辣");
        remark.findViewById(R.id.btn_confirm).performClick();
        shadowOf(w).receiveResult(toRemark, 101, shadowOf(remark).getResultIntent());
        w.findViewById(R.id.tv_people).performClick();
        Intent toPeople = shadowOf(w).getNextStartedActivityForResult().intent;
        WeiXinPeopleActivity people = Robolectric.buildActivity(WeiXinPeopleActivity.class, toPeople).setup().get();
        people.findViewById(R.id.btn_num_point).performClick();
        people.findViewById(R.id.btn_num_3).performClick();
        people.findViewById(R.id.btn_cash_pay).performClick();
        shadowOf(w).receiveResult(toPeople, Activity.RESULT_OK, shadowOf(people).getResultIntent());
        w.findViewById(R.id.tv_allReamrk).performClick();
        Intent toMemo = shadowOf(w).getNextStartedActivityForResult().intent;
        WeiXinReamrkActivity memo = Robolectric.buildActivity(WeiXinReamrkActivity.class, toMemo).setup().get();
        ((EditText) memo.findViewById(R.id.et_remark)).setText("打包");
        memo.findViewById(R.id.btn_confirm).performClick();
        shadowOf(w).receiveResult(toMemo, 101, shadowOf(memo).getResultIntent());
        w.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> openBill("A03") != null);
        assertEquals(2, lines("A03").size());
        assertEquals(3, openBill("A03").get("member").getAsInt());
        assertEquals("少辣", lines("A03").get(0).getAsJsonObject().get("remark").getAsString());
        assertEquals(1, s.store().find("weixinOrders", "id", "1").get("status").getAsInt());
        JsonObject bill = api("getMenuByTable_v2", "{\"tableno\":\"A03\"}").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("打包", bill.get("billmessage").getAsString()); // the whole-order remark the ordering screens show
    }

    /** The order tags come up to pick from; the pick goes back to the caller. */
    @Test
    public void orderTags() {
        OrderTagActivity a = start(OrderTagActivity.class, new Intent());
        waitFor(() -> {
            GridView tags = a.findViewById(R.id.gv_tag); // the tag page's view comes with the pager
            return tags != null && tags.getAdapter() != null && tags.getAdapter().getCount() == 3;
        });
        GridView tags = a.findViewById(R.id.gv_tag);
        tags.getAdapter().getView(1, null, tags).findViewById(R.id.tv_title).performClick();
        a.findViewById(R.id.btn_confirm).performClick();
        assertEquals(200, shadowOf(a).getResultCode());
        assertEquals("生日", ((OrderTagModel) shadowOf(a).getResultIntent().getSerializableExtra("result")).getExplain());
    }

    /** A search shortened again finds the tags the longer one hid. */
    @Test
    public void orderTagSearchShortenedFindsTagAgain() {
        OrderTagActivity a = start(OrderTagActivity.class, new Intent());
        waitFor(() -> {
            GridView tags = a.findViewById(R.id.gv_tag);
            return tags != null && tags.getAdapter() != null && tags.getAdapter().getCount() == 3;
        });
        GridView tags = a.findViewById(R.id.gv_tag);
        EditText search = a.findViewById(R.id.et_serach);
        search.setText("生日快乐");
        assertEquals(0, tags.getAdapter().getCount());
        search.setText("生日");
        assertEquals(1, tags.getAdapter().getCount());
    }

    /** The dish summary of a table sums its dishes: the settled bill's on the settled tab, the open bill's on the other. */
    @Test
    public void dishSummary() throws Exception {
        openWithDishes("A01", "301");
        api("checkOut", "{\"tableno\":\"A01\",\"epno\":\"0001\",\"paymentlist\":[{\"pmid\":5,\"price\":6}]}"); // rice and tea
        openWithDishes("A01", "101", "101", "401");
        DishesSummaryActivity a = start(DishesSummaryActivity.class, new Intent().putExtra("tableno", "A01").putExtra("tableName", "大厅1号"));
        ListView list = a.findViewById(R.id.lv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("米饭", ((MenuByTableBean.ListBean) list.getAdapter().getItem(0)).getDishesname());
        a.findViewById(R.id.btn_wj).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        MenuByTableBean.ListBean first = (MenuByTableBean.ListBean) list.getAdapter().getItem(0);
        assertEquals(2.0, first.getCount(), 0);
    }

    /** A dish is crossed off as served on the cross-off screen, and the list is printed. */
    @Test
    public void crossOffDish() throws Exception {
        openWithDishes("A01", "201");
        CrossOrderActivity a = start(CrossOrderActivity.class, new Intent().putExtra("tableNum", "A01").putExtra("tableName", "大厅1号").putExtra("people", "2"));
        ListView list = a.findViewById(R.id.act_cross_order_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_cross_order_serving).performClick();
        waitFor(() -> lines("A01").get(0).getAsJsonObject().get("dishstatus").getAsInt() == 2);
        a.findViewById(R.id.pt).performClick(); // device type 0: the store server prints the list
        waitFor(() -> openBill("A01").has("printlines"));
    }

    /** Once the table's last dish is returned, the cross-off list is empty on its next refresh. */
    @Test
    public void crossOffListEmptiesAfterReturn() throws Exception {
        openWithDishes("A01", "201");
        ActivityController<CrossOrderActivity> c = Robolectric.buildActivity(CrossOrderActivity.class, new Intent(home, CrossOrderActivity.class)
                .putExtra("tableNum", "A01").putExtra("tableName", "大厅1号").putExtra("people", "2")).setup();
        ListView list = c.get().findViewById(R.id.act_cross_order_list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        String line = lines("A01").get(0).getAsJsonObject().get("billdetailedid").getAsString();
        assertEquals("0", api("backDishes", "{\"backDishesList\":[{\"billdetailedid\":\"" + line + "\",\"count\":1}]}").get("code").getAsString());
        c.pause().resume(); // back on the screen: it loads the list again
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    /** On a SUNMI V1: the serving ticket printed from the cross-off screen lists the bill's dishes, a dish ordered twice once with both portions. */
    @Test
    public void crossOffTicketOnSunmi() throws Exception {
        FakeWoyouService woyou = AppTestSupport.sunmiPrinter();
        openWithDishes("A01", "201", "201");
        CrossOrderActivity a = start(CrossOrderActivity.class, new Intent().putExtra("tableNum", "A01").putExtra("tableName", "大厅1号").putExtra("people", "2"));
        a.findViewById(R.id.pt).performClick();
        waitFor(() -> woyou.text().contains("值台单"));
        assertTrue(woyou.text(), woyou.text().contains("1.拍黄瓜               2   24.00"));
    }

    /** A table number typed on the cross-off keypad and corrected with its delete key is the one taken for crossing off. */
    @Test
    public void crossOffTableNumberCorrected() throws Exception {
        openWithDishes("8", "201");
        home.btn_cross_food_click(null);
        Activity a = follow(CrossFoodTableActivity.class);
        a.findViewById(R.id.et_table_cross_search).performClick();
        View keys = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        keys.findViewById(R.id.btn_num_eight).performClick();
        keys.findViewById(R.id.btn_num_one).performClick();
        keys.findViewById(R.id.btn_num_cancel).performClick();
        keys.findViewById(R.id.btn_confirm).performClick();
        assertEquals("8", follow(CrossOrderActivity.class).getIntent().getStringExtra("tableNum"));
    }

    /** Tables with dishes waiting for scan-pay confirmation are listed; tapping one opens its dishes. */
    @Test
    public void scanPayConfirmation() throws Exception {
        openWithDishes("A02", "201");
        openWithDishes("A01");
        home.scan_confirm(null);
        ScanConfirmActivity a = follow(ScanConfirmActivity.class);
        GridView grid = pageGrid(a);
        assertEquals(1, grid.getAdapter().getCount());
        clickItem(grid, 0);
        assertEquals("A02", follow(AlreadyOrderActivity.class).getIntent().getStringExtra("tableno"));
    }

    /** An area's tables asked for again (its title tapped) on the scan-pay confirmation, left before the store server fails the answer: the app goes on. */
    @Test
    public void scanPayTablesFailedAfterLeaving() throws Exception {
        openWithDishes("A02", "201");
        ActivityController<ScanConfirmActivity> c = Robolectric.buildActivity(ScanConfirmActivity.class, new Intent(home, ScanConfirmActivity.class)).setup();
        pageGrid(c.get());
        s.on("getTableByBlid", r -> {
            throw new IllegalStateException("store server down");
        });
        AppTestSupport.click(c.get(), "全部");
        c.get().findViewById(R.id.ibtn_back).performClick();
        c.pause().stop().destroy();
        AppTestSupport.waitForAnswers();
    }

    // ---- rules the screens above rest on

    /** Ordering more than the stock left is refused and nothing is added to the bill. */
    @Test
    public void orderBeyondStockIsRefused() throws Exception {
        openWithDishes("A01");
        JsonObject r = api("orderDishes", "{\"tableNo\":\"A01\",\"dishesList\":[{\"dishesNo\":\"202\",\"count\":2,\"pricea\":28,\"price\":28}]}");
        assertEquals("1", r.get("code").getAsString());
        assertEquals(0, lines("A01").size());
    }

    /** A dish cannot be returned twice beyond what was ordered. */
    @Test
    public void returnBeyondOrderedIsRefused() throws Exception {
        openWithDishes("A01", "101");
        String id = lines("A01").get(0).getAsJsonObject().get("billdetailedid").getAsString();
        String back = "{\"tableNo\":\"A01\",\"backDishesList\":[{\"billdetailedid\":\"" + id + "\",\"count\":1}]}";
        assertEquals("0", api("backDishes", back).get("code").getAsString());
        assertEquals("1", api("backDishes", back).get("code").getAsString());
    }

    /** A table held by another employee cannot be taken (1902) until it is released. */
    @Test
    public void tableInUseByAnotherIsRefused() throws Exception {
        assertEquals("0", api("useTable", "{\"tableno\":\"A01\",\"useflag\":1,\"useepno\":\"1001\"}").get("code").getAsString());
        assertEquals("1902", api("useTable", "{\"tableno\":\"A01\",\"useflag\":1,\"useepno\":\"0001\"}").get("code").getAsString());
        api("useTable", "{\"tableno\":\"A01\",\"useflag\":0,\"useepno\":\"1001\"}");
        assertEquals("0", api("useTable", "{\"tableno\":\"A01\",\"useflag\":1,\"useepno\":\"0001\"}").get("code").getAsString());
    }

    /** The protobuf dishes turn into the same DishesBean menus the JSON answer gives. */
    @Test
    public void protobufDishesConvert() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + "/pzcatering-api/pzcatering/protobuf.do").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("method=shareTable_v2".getBytes());
        com.pzcatering.protobuf.ShareTableResp_Pb.ShareTableResPb pb =
                com.pzcatering.protobuf.ShareTableResp_Pb.ShareTableResPb.parseFrom(c.getInputStream());
        List<com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean.ListEntity> menus = OrderDishesActivity.changelist(pb);
        assertEquals(8, menus.get(0).getDishesList().size());
        assertEquals(3, menus.get(0).getDishesList().get(0).getDishesPractices().size());
        assertEquals(38.0, menus.get(0).getDishesList().get(0).getPricea(), 0);
    }
}
