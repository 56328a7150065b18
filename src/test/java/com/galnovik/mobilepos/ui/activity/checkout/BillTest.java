package com.galnovik.mobilepos.ui.activity.checkout;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static com.galnovik.mobilepos.AppTestSupport.waitForToast;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.reach;
import static com.galnovik.mobilepos.ui.activity.checkout.CheckoutFlow.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.Tables;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;

import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landicorp.android.eptapi.device.Printer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import woyou.aidlservice.jiuiv5.FakeWoyouService;

/** Settling starts from the home screen: the tables to settle, then the bill. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private StubServer s;

    @Before
    public void login() throws Exception {
        s = CheckoutFlow.start();
    }

    /** The dining tables come up; picking one locks it and opens its bill, the named tea fee in its total. */
    @Test
    public void pickTableToSettle() {
        BillActivity bill = CheckoutFlow.openBill();
        assertEquals("A01", bill.getIntent().getStringExtra("tabno"));
        assertEquals("0001", s.store().table("A01").get("lockby").getAsString());
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("112"));
        ListView rows = f.getView().findViewById(R.id.list_billdetail);
        boolean tea = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TableModel row = (TableModel) rows.getAdapter().getItem(i);
            tea |= "茶位费".equals(row.getDisname()) && row.getDisamount() == 4.0;
        }
        assertTrue(tea);
    }

    /** A table number typed on the keys; a dish still to be weighed is weighed first, then the bill opens. */
    @Test
    public void typedTableWithADishToWeigh() {
        s.store().table("A01").addProperty("tableno", "101"); // the keys type digits only
        JsonObject fish = s.store().bill("B900").getAsJsonArray("details").get(0).getAsJsonObject();
        s.store().bill("B900").addProperty("tableno", "101");
        fish.addProperty("isnoweighing", 1);
        AppTestSupport.click(reach(MainActivity.class), "结账");
        TablesActivity tables = reach(TablesActivity.class);
        GridView grid = tables.findViewById(R.id.gv_tableslist);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        tables.findViewById(R.id.et_table_search).performClick();
        CheckoutFlow.type(tables, "101");
        tables.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // the table's bill remark
        CheckoutFlow.pickBill(tables);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.viewWithText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "有称重菜品未称重，请先称重") != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog weight = ShadowDialog.getLatestDialog();
        weight.findViewById(R.id.btn_num_one).performClick();
        weight.findViewById(R.id.btn_num_point).performClick();
        weight.findViewById(R.id.btn_num_five).performClick();
        weight.findViewById(R.id.btn_confirm).performClick();
        assertEquals("101", reach(BillActivity.class).getIntent().getStringExtra("tabno"));
        assertEquals(1.5, fish.get("czcount").getAsDouble(), 0.001);
    }

    /** A table number typed on the keys, with another table also to settle: the grid shows the typed table alone. */
    @Test
    public void typedTableShownAlone() {
        s.store().table("A01").addProperty("tableno", "101"); // the keys type digits only
        s.store().bill("B900").addProperty("tableno", "101");
        JsonObject other = JsonParser.parseString(s.store().bill("B900").toString()).getAsJsonObject();
        other.addProperty("billid", "B901");
        other.addProperty("billno", "20240101901");
        other.addProperty("tableno", "A02");
        other.addProperty("tablename", "大厅2号");
        s.store().list("bills").add(other);
        AppTestSupport.click(reach(MainActivity.class), "结账");
        TablesActivity tables = reach(TablesActivity.class);
        GridView grid = tables.findViewById(R.id.gv_tableslist);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        tables.findViewById(R.id.et_table_search).performClick();
        CheckoutFlow.type(tables, "101");
        tables.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // the table's bill remark
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("101", ((Tables) grid.getAdapter().getItem(0)).getTableno());
    }

    /** A mini-program bill opened from the ordering screen is refused; the screen closes, the table still held for ordering. */
    @Test
    public void miniProgramBillFromOrderingKeepsTheTable() {
        JsonObject pay = new JsonObject();
        pay.addProperty("passages", 3);
        JsonArray pays = new JsonArray();
        pays.add(pay);
        s.store().bill("B900").add("paymentlist", pays);
        s.store().table("A01").addProperty("lockby", "0001"); // held by the ordering screen
        MyApp.p_tableno = "A01";
        BillActivity bill = Robolectric.buildActivity(BillActivity.class, new Intent().putExtra("tabno", "A01")
                .putExtra("tablestatus", "1").putExtra("userCode", "0001").putExtra("fromFlag", 1)).setup().get();
        AppTestSupport.confirmDialog(); // 小程序订单请到收银电脑进行结账
        waitFor(bill::isFinishing);
        AppTestSupport.waitForAnswers();
        assertTrue(s.store().table("A01").has("lockby"));
    }

    /** The bill header: the diner count typed on its keys is saved. */
    @Test
    public void dinersTypedInTheBillHeader() {
        UpdateTableBillActivity header = dinersOfTheBillHeader();
        CheckoutFlow.type(header, "4");
        header.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> s.store().bill("B900").get("member").getAsInt() == 4);
    }

    /** The bill header: with the diner count cleared, an order tag picked asks for the count and saves nothing. */
    @Test
    public void orderTagWithDinersCleared() {
        UpdateTableBillActivity header = dinersOfTheBillHeader();
        header.findViewById(R.id.btn_num_point).performClick(); // the key shows C for the diner count
        header.findViewById(R.id.tv_tag_change).performClick();
        Intent toTags = shadowOf(header).getNextStartedActivityForResult().intent;
        OrderTagModel tag = new OrderTagModel();
        tag.setExplain("生日");
        shadowOf(header).receiveResult(toTags, 200, new Intent().putExtra("result", tag));
        waitForToast("就餐人数不能为空");
        assertFalse(header.isFinishing());
        assertEquals(2, s.store().bill("B900").get("member").getAsInt());
    }

    /** In an OMP store the bill's 优惠 lists the store's promotions; the one picked discounts the bill. */
    @Test
    public void ompPromotionOnTheBill() {
        s.store().obj("config").addProperty("schemaOMP", "1");
        for (JsonElement l : s.store().bill("B900").getAsJsonArray("details")) { // each with its dish number, as ordered lines are
            l.getAsJsonObject().addProperty("dishesno", l.getAsJsonObject().get("dishesid").getAsString());
        }
        Robolectric.buildActivity(SetServerActivity.class).setup().get().findViewById(R.id.btn_save_serversetting).performClick();
        waitFor(() -> MyApp.schemaOMP == 1); // the server setup screen takes it from /online
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("112"));
        f.getView().findViewById(R.id.button_discount).performClick();
        OMPPromotionSelectActivity promotions = reach(OMPPromotionSelectActivity.class);
        GridView list = promotions.findViewById(R.id.gv_dislist);
        assertEquals("全单八折", ((DiscountschemeResult) list.getAdapter().getItem(1)).getActivityName());
        list.performItemClick(null, 1, 1);
        promotions.findViewById(R.id.btn_ok).performClick();
        returnResult(promotions, bill);
        waitFor(() -> amount(f.getView()).contains("90.4")); // 108.00 x 80% + tea 4.00
    }

    /** Picks the named scheme on the discount screen the bill opened and hands it back to the bill. */
    /** Opens the bill's header from the bill and taps its diner count, which shows the bill's 2. */
    private static UpdateTableBillActivity dinersOfTheBillHeader() {
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("112"));
        f.getView().findViewById(R.id.tv_bill_bcode).performClick();
        UpdateTableBillActivity header = reach(UpdateTableBillActivity.class);
        TextView diners = header.findViewById(R.id.et_member);
        waitFor(() -> "2".equals(diners.getText().toString()));
        diners.performClick();
        return header;
    }

    private static void pickScheme(BillActivity bill, String name) {
        DiscountActivity discounts = reach(DiscountActivity.class);
        GridView schemes = discounts.findViewById(R.id.gv_dislist);
        waitFor(() -> schemes.getAdapter() != null && schemes.getAdapter().getCount() > 1);
        int i = 0;
        while (!name.equals(((DiscountschemeResult) schemes.getAdapter().getItem(i)).getActivityName())) i++;
        schemes.performItemClick(null, i, i);
        returnResult(discounts, bill);
    }

    private static String amount(View bill) {
        return ((TextView) bill.findViewById(R.id.tv_bill_xfamount)).getText().toString();
    }

    /**
     * A 90% order discount from the discount screen, then the pre-bill keeps it on the bill and
     * prints on the SUNMI: the named tea fee, the dish subtotal, the self-checkout pay code.
     */
    @Test
    public void discountAndPreBill() throws Exception {
        FakeWoyouService woyou = AppTestSupport.sunmiPrinter();
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("112"));
        f.getView().findViewById(R.id.button_discount).performClick();
        pickScheme(bill, "九折");
        waitFor(() -> amount(f.getView()).contains("101.2"));
        Thread.sleep(900); // the bill screen ignores a second tap within 0.8 s
        f.getView().findViewById(R.id.ibtn_yujie).performClick();
        waitFor(() -> s.store().bill("B900").has("prebill"));
        assertEquals(1, s.store().bill("B900").get("discountid").getAsInt());
        assertTrue(s.store().bill("B900").get("prebill").getAsBoolean());
        waitFor(() -> woyou.text().contains("[QR]"));
        String slip = woyou.text();
        assertTrue(slip, slip.matches("(?s).*茶位费 *4\\.00.*") && slip.matches("(?s).*菜品合计 *108\\.00.*"));
        assertTrue(slip, slip.contains("[QR]https://example.invalid/saulpay/M1001-A01.do?wx"));
    }

    /** Two copies of the pre-bill on the SUNMI, a dish ordered twice: each copy shows its lines merged once. */
    @Test
    public void preBillCopiesMergeOnce() throws Exception {
        FakeWoyouService woyou = AppTestSupport.sunmiPrinter();
        RuntimeEnvironment.getApplication().getSharedPreferences(Common.SETTING, Context.MODE_PRIVATE)
                .edit().putInt(Common.PRINT_COUNT, 2).commit();
        JsonArray details = s.store().bill("B900").getAsJsonArray("details");
        JsonObject again = details.get(0).getAsJsonObject().deepCopy(); // 宫保鸡丁 once more
        again.addProperty("billdetailedid", "D903");
        again.addProperty("count", 1);
        details.add(again);
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("150"));
        Thread.sleep(900); // the bill screen ignores a second tap within 0.8 s
        f.getView().findViewById(R.id.ibtn_yujie).performClick();
        waitFor(() -> woyou.text().split("\\[QR\\]https://example.invalid/saulpay", -1).length == 3);
        String[] copies = woyou.text().split("预结单");
        assertEquals(3, copies.length);
        for (int i = 1; i < copies.length; i++) {
            assertTrue(copies[i], copies[i].matches("(?s).*宫保鸡丁 +3 +114\\.00.*"));
        }
    }

    /** The same pre-bill printed twice on a LANDI, a dish ordered twice: the second print merges its lines once too. */
    @Test
    public void preBillPrintedAgainOnALandiMergesOnce() {
        ShadowBuild.setBrand("LANDI");
        MenuByTableResult preBill = MyApp.getGson().fromJson("{\"billno\":\"B900\",\"tableno\":\"A01\",\"list\":["
                + "{\"dishesid\":1,\"dishesname\":\"宫保鸡丁\",\"count\":2,\"pricea\":38,\"practiceID\":\"\"},"
                + "{\"dishesid\":1,\"dishesname\":\"宫保鸡丁\",\"count\":1,\"pricea\":38,\"practiceID\":\"\"}]}", MenuByTableResult.class);
        for (int copy = 0; copy < 2; copy++) {
            Printer.getInstance().printed.clear();
            IcbcGeneralPrint.getInstance().jalraRixPrint(RuntimeEnvironment.getApplication(), true, preBill, "", new BrandBean(), "", 1);
            waitFor(() -> Printer.getInstance().text().contains("B900"));
            assertTrue(Printer.getInstance().text(), Printer.getInstance().text().matches("(?s).*宫保鸡丁 +3 +114\\.00.*"));
        }
    }

    /** A scheme that needs a reason asks for one on the reason screen, then takes its discount. */
    @Test
    public void discountNeedingAReason() throws Exception {
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("112"));
        f.getView().findViewById(R.id.button_discount).performClick();
        pickScheme(bill, "八八折");
        DisReasonActivity reasons = reach(DisReasonActivity.class);
        GridView list = reasons.findViewById(R.id.gv_disreasonlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0); // 会员活动
        Thread.sleep(900); // a second tap within 0.8 s is ignored
        reasons.findViewById(R.id.btn_confirm).performClick();
        returnResult(reasons, bill);
        waitFor(() -> amount(f.getView()).contains("99.04")); // 108.00 x 88% + tea 4.00
    }

    /** A member card on the bill offers the member's price scheme; taking it bills the dishes at member prices. */
    @Test
    public void memberPriceOnTheBill() throws Exception {
        BillActivity bill = CheckoutFlow.openBill();
        Fragment f = bill.getFragmentManager().findFragmentById(R.id.bill);
        waitFor(() -> f.getView() != null && amount(f.getView()).contains("112"));
        Thread.sleep(900);
        f.getView().findViewById(R.id.tv_bill_member).performClick();
        MemberActivity member = reach(MemberActivity.class);
        CheckoutFlow.type(member, "8800001");
        Thread.sleep(900); // the bill ignores the card that comes back within 0.8 s of the tap
        member.findViewById(R.id.btn_cash_pay).performClick();
        returnResult(member, bill); // one card: taken by itself, its schemes come up
        GridView[] schemes = new GridView[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.gv_dislist) != null) schemes[0] = d.findViewById(R.id.gv_dislist);
            }
            return schemes[0] != null && schemes[0].getAdapter() != null && schemes[0].getAdapter().getCount() > 1;
        });
        int i = 0;
        while (!"会员价".equals(((DiscountschemeResult) schemes[0].getAdapter().getItem(i)).getActivityName())) i++;
        Thread.sleep(900);
        schemes[0].performItemClick(null, i, i);
        waitFor(() -> amount(f.getView()).contains("104")); // 2 x 35.00 + 30.00 + tea 4.00
    }
}
