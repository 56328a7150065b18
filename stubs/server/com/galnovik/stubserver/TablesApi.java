// Stand-in server methods of the table and ordering screens: business areas, tables and their
// states (open, use/lock, clean, reservations, change/merge/link/share), menu categories, dishes
// (JSON getDishes2 and protobuf shareTable_v2), practices, packages, remarks, ordering and the
// dish operations on a bill (return, give, discount, price, weight, transfer, hurry, serve), order
// tags, WeChat orders, dish summary, cross-off status, scan-pay confirmation and buffet tables.
//
// Bills live in Store "bills": billid, billno, tableno, tablename, blid, member, tables, datetime,
// senduserno, sendusername, status (0 open, 1 paid, 2 cancelled, 3 merged), memberno, orderTag,
// resv_order, payconfirm, mealmarkid/mealmarkname/crowdlist (buffet standard and guests per crowd),
// details (lines in the app's MenuByTableBean.ListBean shape). Link groups are the tables' groupno.
// A table is "dining" (1) while it has an open bill, with or without dishes (the table screens' tap
// handlers know 0-4 only), 2 when the bill has prebill set; otherwise its own tablestatus (0 free,
// 4 dirty), 3 when a reservation waits for it.
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pzcatering.protobuf.ShareTableResp_Pb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.galnovik.stubserver.StubServer.fail;
import static com.galnovik.stubserver.StubServer.ok;
import static com.galnovik.stubserver.StubServer.okList;

final class TablesApi {

    static void register(StubServer s) {
        s.on("getBusinessLoc", r -> {
            // the app keeps the areas whose status is 0 (in use); the seed marks them 1 (enabled)
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store().list("areas")) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("status", i(a, "status") == 1 ? 0 : 1);
                list.add(a);
            }
            return okList(list);
        });
        s.on("getTableByBlid", TablesApi::tablesOfArea);
        s.on("getTableByTableno", TablesApi::tableByNo);
        s.on("tablestatus", r -> {
            JsonObject group = (JsonObject) ((JsonObject) tablesOfArea(r)).getAsJsonArray("list").get(0);
            return okList(group.getAsJsonArray("list"));
        });
        s.on("useTable", TablesApi::useTable);
        s.on("table.unlock", r -> {
            JsonObject t = r.store().table(r.str("tableno"));
            if (t == null) return fail("1", "桌台不存在");
            t.remove("lockby");
            return okList(new JsonArray());
        });
        s.on("openTable", TablesApi::openTable);
        s.on("cleanTable", TablesApi::cleanTable);
        s.on("cancleOrders", TablesApi::cancelReservation);
        s.on("confirmYidingTables", r -> {
            JsonObject resv = reservationOf(r.store(), r.str("tableno"));
            if (resv == null) return fail("1", "桌台没有预订");
            if (i(resv, "yidingconfirm") != 1) return fail("1", "预订已确认");
            resv.addProperty("yidingconfirm", 0); // 1: a booking waiting for the store's confirmation
            return okList(new JsonArray());
        });
        s.on("changeTable", TablesApi::changeTable);
        s.on("mergeTable", TablesApi::mergeTable);
        s.on("joinTable", TablesApi::joinTable);
        s.on("cancleTable", TablesApi::cancelTable);
        s.on("sharetablestatus", TablesApi::shareTableStatus);
        s.on("sharestart", TablesApi::shareStart);
        s.on("shareTable_v2", TablesApi::sharedBills);
        s.on("pzcatering/protobuf.do", TablesApi::dishesProtobuf);

        s.on("getMenuCategory_v2", r -> okList(categories(r.store())));
        s.on("getreportCategory", r -> okList(categories(r.store())));
        s.on("getDishes2", r -> {
            JsonObject o = ok("成功");
            o.add("list", menus(r.store()));
            o.add("unbenefitList", new JsonArray());
            return o;
        });
        s.on("practice.category", r -> okList(practiceCategories(r.store())));
        s.on("getPackageDetail_v2", r -> okList(packageItems(r.store(), (int) r.num("pdid"))));
        s.on("getByDntype", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store().list("dictionary")) {
                if (i(e.getAsJsonObject(), "dntype") == (int) r.num("dntype")) list.add(e.deepCopy());
            }
            return okList(list);
        });
        s.on("getPeriodTime", r -> okList(new JsonArray()));

        s.on("getMenuByTable_v2", TablesApi::billOfTable);
        s.on("orderDishes", TablesApi::orderDishes);
        s.on("backDishes", r -> {
            String err = back(r.store(), r.biz());
            return err == null ? ok("退菜成功") : fail("1", err);
        });
        s.on("freeDishes", r -> {
            String err = give(r.store(), r.biz());
            return err == null ? ok("赠送成功") : fail("1", err);
        });
        s.on("discountDishes", r -> {
            JsonObject line = lineById(r.store(), r.str("billdetailedId"));
            if (line == null) return fail("1", "菜品不存在");
            double discount = r.num("discount");
            if (discount <= 0 || discount > 100) return fail("1", "折扣须在0到100之间");
            line.addProperty("dandiscountflag", discount < 100 ? 1 : 0);
            line.addProperty("discount", discount);
            line.addProperty("dandiscountreason", r.str("discountreason"));
            return okList(new JsonArray());
        });
        s.on("changePrice", r -> {
            JsonObject line = lineById(r.store(), r.str("billdetailedid"));
            if (line == null) return fail("1", "菜品不存在");
            if (r.num("price") < 0) return fail("1", "价格不能为负");
            line.addProperty("pricea", r.num("price"));
            line.addProperty("price", r.num("price"));
            return ok("改价成功");
        });
        s.on("weighingDishes", r -> {
            JsonObject line = lineById(r.store(), r.str("billdetailedId"));
            if (line == null) return fail("1", "菜品不存在");
            if (r.num("czCount") <= 0) return fail("1", "重量须大于0");
            line.addProperty("czcount", r.num("czCount"));
            return okList(new JsonArray());
        });
        s.on("updateWeight", TablesApi::updateWeight);
        s.on("transferDishes", r -> {
            String err = transfer(r.store(), r.biz());
            return err == null ? ok("转菜成功") : fail("1", err);
        });
        s.on("dish.handle", TablesApi::dishHandle);
        s.on("hurryDishes", TablesApi::hurryDishes);
        s.on("openDishes", TablesApi::openDishes);
        s.on("updateTables", r -> {
            JsonObject bill = r.store().bill(r.str("billId"));
            if (bill == null) bill = openBill(r.store(), r.str("tableNo"));
            if (bill == null) return fail("1", "账单不存在");
            if (r.num("tables") < 1) return fail("1", "桌数须大于0");
            bill.addProperty("tables", (int) r.num("tables"));
            return ok("成功");
        });

        s.on("getOrderTagList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store().list("orderTags")) {
                JsonObject t = e.getAsJsonObject();
                JsonObject m = new JsonObject();
                m.addProperty("uuid", str(t, "id"));
                m.addProperty("explain", str(t, "name"));
                m.addProperty("ognid", str(r.store().obj("store"), "ognid"));
                m.addProperty("status", "1");
                list.add(m);
            }
            return okList(list);
        });
        s.on("modifyOrderTag", r -> {
            JsonObject bill = r.store().bill(r.str("billid"));
            if (bill == null) return fail("1", "账单不存在");
            bill.addProperty("orderTag", r.str("ordertag"));
            JsonArray list = new JsonArray();
            list.add(billView(r.store(), bill));
            return okList(list);
        });
        s.on("weixorder.query", TablesApi::weixinQuery);
        s.on("weixorder.ok", TablesApi::weixinOk);
        s.on("weixorder.delete", r -> {
            JsonObject w = weixinOrder(r.store(), r.str("tableno"));
            if (w == null) return fail("1", "没有微信订单");
            w.addProperty("status", 2);
            return ok("删除成功");
        });
        s.on("printDishesSummary", TablesApi::dishesSummary);
        s.on("dish.status.list", TablesApi::dishStatusList);
        s.on("dish.status.update", TablesApi::dishStatusUpdate);
        s.on("customerPrint", r -> {
            JsonObject bill = openBill(r.store(), r.str("tableno"));
            if (bill == null) return fail("1", "桌台没有账单");
            bill.addProperty("printlines", i(bill, "printlines") + 1);
            return ok("打印成功");
        });
        s.on("payConfirmTableList", TablesApi::payConfirmList);
        s.on("payConfirm", r -> {
            JsonObject bill = r.store().find("bills", "billno", r.str("billNo"));
            if (bill == null) bill = openBill(r.store(), r.str("tableNo"));
            if (bill == null) return fail("1", "账单不存在");
            bill.addProperty("payconfirm", true);
            return ok("确认成功");
        });

        s.on("getBuffetstandard", r -> okList(buffetStandards(r.store())));
        s.on("mealmark.tablestatus", TablesApi::mealMarkStatus);
        s.on("buffet.tablebill.query", TablesApi::buffetBill);
        s.on("buffet.tablebill.edit", TablesApi::buffetEdit);
        s.on("mealmark.orderdishes", TablesApi::mealMarkReorder);
    }

    // ---- small JSON helpers

    static String str(JsonObject o, String f) {
        return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    static int i(JsonObject o, String f) {
        return (int) d(o, f);
    }

    static double d(JsonObject o, String f) {
        try {
            return o != null && o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonArray arr(JsonObject o, String f) {
        if (!o.has(f) || !o.get(f).isJsonArray()) o.add(f, new JsonArray());
        return o.getAsJsonArray(f);
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ---- tables

    static JsonObject openBill(Store st, String tableno) {
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (i(b, "status") == 0 && tableno.equals(str(b, "tableno"))) return b;
        }
        return null;
    }

    private static JsonObject reservationOf(Store st, String tableno) {
        for (JsonElement e : st.list("reservations")) {
            JsonObject r = e.getAsJsonObject();
            if (i(r, "status") == 0 && tableno.equals(str(r, "tableno"))) return r;
        }
        return null;
    }

    /** The dish lines of a bill still standing: count net of returns. */
    private static double netCount(JsonObject bill, JsonObject line) {
        double c = d(line, "count");
        for (JsonElement e : arr(bill, "details")) {
            JsonObject o = e.getAsJsonObject();
            if (str(line, "billdetailedid").equals(str(o, "backbilldetailedid"))) c += d(o, "count");
        }
        return c;
    }

    private static boolean hasDishes(JsonObject bill) {
        for (JsonElement e : arr(bill, "details")) {
            JsonObject l = e.getAsJsonObject();
            if (d(l, "count") > 0 && netCount(bill, l) > 0) return true;
        }
        return false;
    }

    static int tableStatus(Store st, JsonObject t) {
        JsonObject bill = openBill(st, str(t, "tableno"));
        if (bill != null) {
            if (bill.has("prebill") && bill.get("prebill").getAsBoolean()) return 2;
            return 1;
        }
        int own = i(t, "tablestatus");
        if (own == 0 && reservationOf(st, str(t, "tableno")) != null) return 3;
        return own == 4 ? 4 : 0;
    }

    private static List<JsonObject> shares(Store st, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list("tables")) {
            JsonObject t = e.getAsJsonObject();
            if (parent.equals(str(t, "parent"))) out.add(t);
        }
        return out;
    }

    /** One table as the table screens read it (TableStatusBean.ListBean / TableSearchBean / Tables). */
    static JsonObject tableRow(Store st, JsonObject t) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"tableid", "tableno", "tablename", "blid", "rtid", "contain", "order", "tea", "quotaservice",
                "minimum", "isweix", "isnoopentable", "groupno"}) {
            if (t.has(f)) o.add(f, t.get(f));
        }
        String tableno = str(t, "tableno");
        int status = tableStatus(st, t);
        o.addProperty("tablestatus", status);
        o.addProperty("status", i(t, "status"));
        o.addProperty("value1", d(t, "tea") > 0 ? 1 : 0);
        o.addProperty("value2", d(t, "minimum") > 0 ? 1 : 0);
        o.addProperty("value3", d(t, "quotaservice") > 0 ? 2 : 0);
        o.addProperty("teaname", str(st.obj("config"), "teaname"));
        o.addProperty("servicename", "服务费");
        o.addProperty("islock", t.has("lockby") ? 1 : 0);
        JsonObject bill = openBill(st, tableno);
        int openShares = 0;
        for (JsonObject sub : shares(st, tableno)) if (openBill(st, str(sub, "tableno")) != null) openShares++;
        o.addProperty("shareflag", openShares);
        o.addProperty("billcount", (bill != null ? 1 : 0) + openShares);
        o.addProperty("nobillcount", (bill != null ? 1 : 0) + openShares);
        if (bill != null) {
            JsonObject view = billView(st, bill);
            o.addProperty("member", i(bill, "member"));
            o.addProperty("dishescount", view.getAsJsonArray("list").size());
            o.add("totalconsume", view.get("totalconsume"));
            o.add("consume", view.get("consume"));
            o.addProperty("orderTag", str(bill, "orderTag"));
            o.addProperty("billmessage", str(bill, "billno"));
            o.addProperty("usingtype", i(bill, "usingtype"));
            o.addProperty("openMinute", String.valueOf(minutesSince(str(bill, "datetime"))));
        }
        JsonObject resv = reservationOf(st, tableno);
        if (resv != null && bill == null) {
            for (String f : new String[]{"resv_order", "yudingtime", "yudingphone", "yudingname", "yudingtables", "yudingmembers", "yidingconfirm"}) {
                if (resv.has(f)) o.add(f, resv.get(f));
            }
        }
        if (i(t, "groupno") > 0) {
            JsonArray joined = new JsonArray();
            for (JsonElement e : st.list("tables")) {
                JsonObject j = e.getAsJsonObject();
                if (i(j, "groupno") == i(t, "groupno")) {
                    JsonObject jt = new JsonObject();
                    jt.addProperty("tableno", str(j, "tableno"));
                    jt.addProperty("tablename", str(j, "tablename"));
                    jt.addProperty("tableid", i(j, "tableid"));
                    jt.addProperty("groupno", i(j, "groupno"));
                    jt.addProperty("tablestatus", tableStatus(st, j));
                    jt.addProperty("blid", str(j, "blid"));
                    joined.add(jt);
                }
            }
            o.add("jointables", joined);
        }
        return o;
    }

    private static long minutesSince(String datetime) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime);
            return Math.max(0, (System.currentTimeMillis() - d.getTime()) / 60000);
        } catch (Exception e) {
            return 0;
        }
    }

    /** getTableByBlid: tables of an area (blid 0 = all) in one status (99 = all) with the counts. */
    private static Object tablesOfArea(Req r) {
        Store st = r.store();
        int blid = (int) r.num("blid");
        int wanted = r.biz().has("tablestatus") ? (int) r.num("tablestatus") : 99;
        JsonObject group = new JsonObject();
        int[] counts = new int[5];
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.list("tables")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "parent").isEmpty()) continue;
            if (blid != 0 && i(t, "blid") != blid) continue;
            JsonObject row = tableRow(st, t);
            int status = i(row, "tablestatus");
            counts[status]++;
            if (wanted == 99 || wanted == status) rows.add(row);
        }
        group.addProperty("emptytables", counts[0]);
        group.addProperty("usetables", counts[1]);
        group.addProperty("pretables", counts[2]);
        group.addProperty("reservetables", counts[3]);
        group.addProperty("dirtytables", counts[4]);
        group.add("list", rows);
        JsonArray list = new JsonArray();
        list.add(group);
        return okList(list);
    }

    private static Object tableByNo(Req r) {
        JsonObject t = r.store().table(r.str("tableno"));
        if (t == null) return fail("1", "桌台" + r.str("tableno") + "不存在");
        JsonArray list = new JsonArray();
        list.add(tableRow(r.store(), t));
        return okList(list);
    }

    /** useflag 1 takes the table for useepno (1902 while another employee holds it), 0 lets it go, 5 takes it over. */
    private static Object useTable(Req r) {
        JsonObject t = r.store().table(r.str("tableno"));
        if (t == null) return fail("1", "桌台" + r.str("tableno") + "不存在");
        int flag = (int) r.num("useflag");
        String epno = r.str("useepno");
        if (flag <= 0) {
            // 0 releases the caller's hold; the change-table steps (-1, -2) release it whoever holds it
            if (flag < 0 || epno.equals(str(t, "lockby"))) t.remove("lockby");
            return okList(new JsonArray());
        }
        if (flag == 1 && t.has("lockby") && !epno.equals(str(t, "lockby"))) {
            JsonObject staff = r.store().staff(str(t, "lockby"));
            return fail("1902", "桌台正在被" + (staff == null ? str(t, "lockby") : str(staff, "name")) + "使用");
        }
        t.addProperty("lockby", epno);
        return okList(new JsonArray());
    }

    /** Opens a bill on a free, reserved or dirty table (or a new share sub-table). */
    private static Object openTable(Req r) {
        Store st = r.store();
        JsonObject t = st.table(r.str("tableno"));
        if (t == null) return fail("1", "桌台" + r.str("tableno") + "不存在");
        if (openBill(st, str(t, "tableno")) != null) return fail("1", "桌台已开台");
        if (i(t, "isnoopentable") == 1) return fail("1", "桌台不允许开台");
        int member = (int) r.num("member");
        if (member <= 0) return fail("1", "就餐人数须大于0");
        JsonObject bill = newBill(st, t, r.str("epno"), member);
        bill.addProperty("tables", Math.max(1, (int) r.num("tables")));
        for (String f : new String[]{"memberno", "membername", "membergrade", "membertypeid", "resv_order", "orderTag", "usingtype", "message"}) {
            if (r.biz().has(f) && !r.biz().get(f).isJsonNull()) bill.add(f, r.biz().get(f));
        }
        JsonObject mm = r.biz().has("mealmarkdishes") && r.biz().get("mealmarkdishes").isJsonObject() ? r.biz().getAsJsonObject("mealmarkdishes") : null;
        if (mm != null) {
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : arr(mm, "crowdlist")) counts.merge(i(e.getAsJsonObject(), "crowdid"), i(e.getAsJsonObject(), "count"), Integer::sum);
            String err = setBuffet(st, bill, str(mm, "dishesid"), counts);
            if (err != null) {
                st.list("bills").remove(bill);
                return fail("1", err);
            }
        }
        String resv = r.str("resv_order");
        if (!resv.isEmpty()) {
            JsonObject res = st.find("reservations", "resv_order", resv);
            if (res != null) res.addProperty("status", 1);
        }
        t.addProperty("tablestatus", 1);
        JsonArray list = new JsonArray();
        list.add(billView(st, bill));
        return okList(list);
    }

    static JsonObject newBill(Store st, JsonObject t, String epno, int member) {
        JsonObject bill = new JsonObject();
        bill.addProperty("billid", st.nextId("B"));
        bill.addProperty("billno", st.businessDate().replace("-", "") + st.nextId("NO").substring(2));
        bill.addProperty("tableno", str(t, "tableno"));
        bill.addProperty("tablename", str(t, "tablename"));
        bill.addProperty("blid", i(t, "blid"));
        bill.addProperty("member", member);
        bill.addProperty("tables", 1);
        bill.addProperty("datetime", Store.now());
        bill.addProperty("senduserno", epno);
        JsonObject staff = st.staff(epno);
        bill.addProperty("sendusername", staff == null ? "" : str(staff, "name"));
        bill.addProperty("status", 0);
        bill.add("details", new JsonArray());
        st.list("bills").add(bill);
        return bill;
    }

    /** A dirty table, or a table whose open bill has no dishes left, becomes free. */
    private static Object cleanTable(Req r) {
        Store st = r.store();
        JsonObject t = st.table(r.str("tableno"));
        if (t == null) return fail("1", "桌台不存在");
        JsonObject bill = openBill(st, str(t, "tableno"));
        if (bill != null) {
            if (hasDishes(bill)) return fail("1", "桌台有未结账单");
            bill.addProperty("status", 2);
        }
        t.addProperty("tablestatus", 0);
        t.remove("lockby");
        return okList(new JsonArray());
    }

    private static Object cancelReservation(Req r) {
        JsonObject res = r.store().find("reservations", "resv_order", r.str("resv_order"));
        if (res == null) res = reservationOf(r.store(), r.str("tableno"));
        if (res == null || i(res, "status") != 0) return fail("1", "预订不存在或已处理");
        res.addProperty("status", 2);
        return okList(new JsonArray());
    }

    /** Moves the open bill of tableno to changetableno (free); the old table becomes dirty. */
    private static Object changeTable(Req r) {
        Store st = r.store();
        JsonObject from = st.table(r.str("tableno"));
        JsonObject to = st.table(r.str("changetableno"));
        if (from == null || to == null) return fail("1", "桌台不存在");
        JsonObject bill = openBill(st, str(from, "tableno"));
        if (bill == null) return fail("1", "原桌台没有账单");
        if (openBill(st, str(to, "tableno")) != null) return fail("1", "目标桌台已开台");
        bill.addProperty("tableno", str(to, "tableno"));
        bill.addProperty("tablename", str(to, "tablename"));
        bill.addProperty("blid", i(to, "blid"));
        from.addProperty("tablestatus", 4);
        from.remove("lockby");
        to.addProperty("tablestatus", 1);
        return ok("换台成功");
    }

    /** Moves every line of the listed tables' bills into tableno's bill; those tables become dirty. */
    private static Object mergeTable(Req r) {
        Store st = r.store();
        JsonObject target = openBill(st, r.str("tableno"));
        if (target == null) return fail("1", "目标桌台没有账单");
        JsonArray nos = r.biz().has("mergetablenolist") ? r.biz().getAsJsonArray("mergetablenolist") : new JsonArray();
        if (nos.size() == 0) return fail("1", "请选择要并入的桌台");
        for (JsonElement e : nos) {
            String no = e.getAsString();
            if (no.equals(r.str("tableno"))) continue;
            JsonObject src = openBill(st, no);
            if (src == null) return fail("1", "桌台" + no + "没有账单");
        }
        for (JsonElement e : nos) {
            String no = e.getAsString();
            if (no.equals(r.str("tableno"))) continue;
            JsonObject src = openBill(st, no);
            for (JsonElement l : arr(src, "details")) {
                JsonObject line = l.getAsJsonObject();
                line.addProperty("sourcetableno", no);
                arr(target, "details").add(line);
            }
            target.addProperty("member", i(target, "member") + i(src, "member"));
            src.add("details", new JsonArray());
            src.addProperty("status", 3);
            JsonObject t = st.table(no);
            t.addProperty("tablestatus", 4);
            t.remove("lockby");
        }
        return ok("并台成功");
    }

    /**
     * Link groups: type 0 makes group groupno of the listed tables (table numbers), type 1 sets an
     * existing group to the listed tables (those left out leave it; an empty list dissolves it).
     */
    private static Object joinTable(Req r) {
        Store st = r.store();
        int groupno = (int) r.num("groupno");
        boolean update = r.num("type") == 1;
        JsonArray nos = r.biz().has("jointableidlist") ? r.biz().getAsJsonArray("jointableidlist") : new JsonArray();
        List<JsonObject> tables = new ArrayList<>();
        for (JsonElement e : nos) {
            JsonObject t = st.table(e.getAsString());
            if (t == null) return fail("1", "桌台" + e.getAsString() + "不存在");
            if (i(t, "groupno") != 0 && i(t, "groupno") != groupno) return fail("1", "桌台" + e.getAsString() + "已在其他联台组");
            tables.add(t);
        }
        if (groupno <= 0) return fail("1", "联台组号错误");
        boolean exists = false;
        for (JsonElement e : st.list("tables")) exists |= i(e.getAsJsonObject(), "groupno") == groupno;
        if (update && !exists) return fail("1", "联台组不存在");
        if (!update && exists) return fail("1", "联台组已存在");
        if (!update && tables.size() < 2) return fail("1", "联台至少需要两个桌台");
        for (JsonElement e : st.list("tables")) {
            JsonObject t = e.getAsJsonObject();
            if (i(t, "groupno") == groupno) t.remove("groupno");
        }
        for (JsonObject t : tables) t.addProperty("groupno", groupno);
        return ok(tables.isEmpty() ? "解除联台成功" : "联台成功");
    }

    /** Cancels the open bill of a table that has no dishes yet. */
    private static Object cancelTable(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableno"));
        if (bill == null) return fail("1", "桌台没有账单");
        if (hasDishes(bill)) return fail("1", "已点菜的桌台不能撤台");
        bill.addProperty("status", 2);
        JsonObject t = st.table(r.str("tableno"));
        t.addProperty("tablestatus", 0);
        t.remove("lockby");
        return ok("撤台成功");
    }

    /** Tables of an area with their open share sub-tables, for the table operation screens. */
    private static Object shareTableStatus(Req r) {
        Store st = r.store();
        int blid = (int) r.num("blid");
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("tables")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "parent").isEmpty() || (blid != 0 && i(t, "blid") != blid)) continue;
            JsonObject row = shareRow(st, t);
            JsonArray subs = new JsonArray();
            for (JsonObject sub : shares(st, str(t, "tableno"))) {
                if (openBill(st, str(sub, "tableno")) != null) subs.add(shareRow(st, sub));
            }
            row.add("sharetablelist", subs);
            list.add(row);
        }
        return okList(list);
    }

    private static JsonObject shareRow(Store st, JsonObject t) {
        JsonObject row = tableRow(st, t);
        row.addProperty("fatherid", 0);
        JsonObject bill = openBill(st, str(t, "tableno"));
        if (bill != null) {
            row.addProperty("billno", str(bill, "billno"));
            row.addProperty("datetime", str(bill, "datetime"));
        }
        return row;
    }

    /** A new share sub-table of tableno (tableno-n), free, to open for the next party. */
    private static Object shareStart(Req r) {
        Store st = r.store();
        JsonObject t = st.table(r.str("tableno"));
        if (t == null) return fail("1", "桌台不存在");
        if (openBill(st, str(t, "tableno")) == null) return fail("1", "空台不需要拼桌，请直接开台");
        JsonObject sub = null;
        for (JsonObject s : shares(st, str(t, "tableno"))) {
            if (openBill(st, str(s, "tableno")) == null) sub = s;
        }
        if (sub == null) {
            int n = shares(st, str(t, "tableno")).size() + 1;
            sub = t.deepCopy();
            sub.remove("lockby");
            sub.remove("groupno");
            sub.addProperty("tableid", 1000 * i(t, "tableid") + n);
            sub.addProperty("tableno", str(t, "tableno") + "-" + n);
            sub.addProperty("tablename", str(t, "tablename") + "-" + n);
            sub.addProperty("parent", str(t, "tableno"));
            sub.addProperty("tablestatus", 0);
            st.list("tables").add(sub);
        }
        JsonObject o = ok("成功");
        o.add("data", tableRow(st, sub));
        return o;
    }

    /** shareTable_v2 (JSON): the bills on a big table and its share sub-tables. */
    private static Object sharedBills(Req r) {
        Store st = r.store();
        String big = r.str("tableno");
        List<JsonObject> tables = new ArrayList<>();
        JsonObject t = st.table(big);
        if (t == null) return fail("1", "桌台不存在");
        tables.add(t);
        tables.addAll(shares(st, big));
        JsonArray list = new JsonArray();
        for (JsonObject x : tables) {
            JsonObject bill = openBill(st, str(x, "tableno"));
            if (bill == null) continue;
            JsonObject view = billView(st, bill);
            JsonObject o = new JsonObject();
            o.addProperty("tableno", str(x, "tableno"));
            o.addProperty("tablename", str(x, "tablename"));
            o.addProperty("tableid", i(x, "tableid"));
            o.addProperty("tablestatus", tableStatus(st, x));
            o.addProperty("billno", str(bill, "billno"));
            o.addProperty("billmessage", str(bill, "remark"));
            o.addProperty("member", i(bill, "member"));
            o.addProperty("datetime", str(bill, "datetime"));
            o.add("consume", view.get("consume"));
            o.addProperty("dishescount", view.getAsJsonArray("list").size());
            o.add("orderDishesList", view.getAsJsonArray("list"));
            o.addProperty("usingtype", i(bill, "usingtype"));
            list.add(o);
        }
        return okList(list);
    }

    // ---- menu

    private static JsonArray categories(Store st) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.add("toppinggroups", new JsonArray());
            c.add("remarkgroups", new JsonArray());
            list.add(c);
        }
        return list;
    }

    private static JsonObject practice(Store st, int id) {
        return st.find("practices", "practiceid", String.valueOf(id));
    }

    /** A menu dish in the app's DishesListEntity shape; guqingflag is the stock left (-2 sold out). */
    static JsonObject dishView(Store st, JsonObject x) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"dishesid", "dishesno", "dishesname", "mnemonic", "rcid", "price", "memberprice", "pricea",
                "status", "guqingflag", "isnopractice", "packing", "order"}) {
            if (x.has(f)) o.add(f, x.get(f));
        }
        o.addProperty("dnid", i(x, "dishesid") * 10);
        o.addProperty("dnname", str(x, "unit"));
        o.addProperty("isnoweighting", i(x, "weigh"));
        o.addProperty("packflag", i(x, "package"));
        o.addProperty("storecategoryid", i(x, "rcid"));
        o.addProperty("menuid", 1);
        o.addProperty("remark", "");
        o.addProperty("tips", "");
        o.addProperty("isautoloadingpeople", i(x, "autoloadpeople"));
        o.addProperty("isautoloadingtable", i(x, "autoloadtable"));
        JsonArray prices = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("dishesid", i(x, "dishesid"));
        p.addProperty("dishesname", str(x, "dishesname"));
        p.addProperty("dnid", i(x, "dishesid") * 10);
        p.addProperty("dnname", str(x, "unit"));
        p.add("price", x.get("price"));
        p.add("pricea", x.get("pricea"));
        p.add("memberprice", x.get("memberprice"));
        p.add("guqingflag", x.get("guqingflag"));
        p.addProperty("menuid", 1);
        prices.add(p);
        o.add("dishesPrices", prices);
        JsonArray practices = new JsonArray();
        if (x.has("practices")) {
            for (JsonElement e : x.getAsJsonArray("practices")) {
                JsonObject pr = practice(st, e.getAsInt());
                if (pr == null) continue;
                JsonObject q = pr.deepCopy();
                q.remove("category");
                q.addProperty("dishesid", i(x, "dishesid"));
                q.addProperty("groupid", groupOfPractice(st, pr));
                practices.add(q);
            }
        }
        o.add("dishesPractices", practices);
        o.addProperty("practicecount", practices.size());
        o.addProperty("dncount", 1);
        o.add("tpids", new JsonArray());
        return o;
    }

    private static List<String> practiceGroupNames(Store st) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : st.list("practices")) {
            String c = str(e.getAsJsonObject(), "category");
            if (!names.contains(c)) names.add(c);
        }
        return names;
    }

    private static int groupOfPractice(Store st, JsonObject pr) {
        return practiceGroupNames(st).indexOf(str(pr, "category")) + 1;
    }

    private static JsonArray practiceCategories(Store st) {
        JsonArray list = new JsonArray();
        List<String> names = practiceGroupNames(st);
        for (int n = 0; n < names.size(); n++) {
            JsonObject g = new JsonObject();
            g.addProperty("groupid", n + 1);
            g.addProperty("practicetypename", names.get(n));
            g.addProperty("choiceflag", 0);
            g.addProperty("choicetype", n == 0 ? 1 : 2);
            g.addProperty("selectcount", n == 0 ? 1 : 0);
            list.add(g);
        }
        return list;
    }

    static JsonArray menus(Store st) {
        JsonArray dishes = new JsonArray();
        for (JsonElement e : st.list("dishes")) {
            JsonObject x = e.getAsJsonObject();
            if (i(x, "status") == 1) dishes.add(dishView(st, x));
        }
        JsonObject menu = new JsonObject();
        menu.addProperty("menuid", 1);
        menu.addProperty("menuname", "默认菜谱");
        menu.addProperty("blid", 0);
        menu.addProperty("tablecount", 1);
        menu.addProperty("joinAutoLoadDish", 1);
        menu.add("toppinggroups", new JsonArray());
        menu.add("toppingselloffs", new JsonArray());
        menu.add("dishesList", dishes);
        JsonArray list = new JsonArray();
        list.add(menu);
        return list;
    }

    /** shareTable_v2 over protobuf.do: the menu's dishes as ShareTableResPb. */
    private static Object dishesProtobuf(Req r) {
        ShareTableResp_Pb.ShareTableResPb.Builder b = ShareTableResp_Pb.ShareTableResPb.newBuilder().setCode("0").setMsg("成功");
        for (JsonElement me : menus(r.store())) {
            JsonObject m = me.getAsJsonObject();
            ShareTableResp_Pb.MenuPb.Builder mb = ShareTableResp_Pb.MenuPb.newBuilder()
                    .setMenuid(i(m, "menuid")).setMenuname(str(m, "menuname")).setTablecount(i(m, "tablecount"))
                    .setJoinAutoLoadDish(i(m, "joinAutoLoadDish"));
            for (JsonElement de : m.getAsJsonArray("dishesList")) {
                JsonObject x = de.getAsJsonObject();
                ShareTableResp_Pb.DishPb.Builder db = ShareTableResp_Pb.DishPb.newBuilder()
                        .setDishesid(i(x, "dishesid")).setDishesno(str(x, "dishesno")).setDishesname(str(x, "dishesname"))
                        .setMnemonic(str(x, "mnemonic")).setRcid(i(x, "rcid")).setPrice(d(x, "price")).setPricea(d(x, "pricea"))
                        .setMemberprice(d(x, "memberprice")).setDnid(i(x, "dnid")).setDnname(str(x, "dnname"))
                        .setIsnoweighting(i(x, "isnoweighting")).setPackflag(i(x, "packflag")).setGuqingflag(i(x, "guqingflag"))
                        .setStatus(i(x, "status")).setMenuid(i(x, "menuid")).setStorecategoryid(i(x, "storecategoryid"))
                        .setPacking(d(x, "packing")).setOrder(i(x, "order"));
                for (JsonElement pe : x.getAsJsonArray("dishesPrices")) {
                    JsonObject p = pe.getAsJsonObject();
                    db.addDishesPrices(ShareTableResp_Pb.DishPricePb.newBuilder().setDishesid(i(p, "dishesid")).setDnid(i(p, "dnid"))
                            .setDnname(str(p, "dnname")).setPrice(d(p, "price")).setPricea(d(p, "pricea"))
                            .setMemberprice(d(p, "memberprice")).setGuqingflag(i(p, "guqingflag")).setMenuid(1));
                }
                for (JsonElement pe : x.getAsJsonArray("dishesPractices")) {
                    JsonObject p = pe.getAsJsonObject();
                    db.addDishesPractices(ShareTableResp_Pb.PracticePb.newBuilder().setDishesid(i(p, "dishesid"))
                            .setPracticeid(i(p, "practiceid")).setPracticeno(str(p, "practiceno")).setPracticename(str(p, "practicename"))
                            .setPracticetype(i(p, "practicetype")).setPrice(d(p, "price")).setGroupid(i(p, "groupid")));
                }
                mb.addDishesList(db);
            }
            b.addList(mb);
        }
        return b.build().toByteArray();
    }

    /** Package items: groups whose choices exceed their limit are optional (pdtype 2), else fixed (1). */
    private static JsonArray packageItems(Store st, int pdid) {
        JsonArray list = new JsonArray();
        JsonObject pkg = st.find("packages", "dishesid", String.valueOf(pdid));
        if (pkg == null) return list;
        int rpdid = 0;
        for (JsonElement ge : pkg.getAsJsonArray("groups")) {
            JsonObject g = ge.getAsJsonObject();
            JsonArray items = g.getAsJsonArray("items");
            int pdtype = items.size() > i(g, "limitnum") ? 2 : 1;
            for (JsonElement ie : items) {
                JsonObject it = ie.getAsJsonObject();
                JsonObject dish = st.find("dishes", "dishesid", str(it, "dishesid"));
                JsonObject view = dishView(st, dish);
                JsonObject o = new JsonObject();
                for (String f : new String[]{"dishesid", "dishesno", "dishesname", "dnid", "dnname", "price", "guqingflag", "dishesPractices", "tpids"}) {
                    o.add(f, view.get(f));
                }
                o.addProperty("rcId", i(dish, "rcid"));
                o.addProperty("isNoWeighing", i(dish, "weigh"));
                o.addProperty("pdid", pdid);
                o.addProperty("rpdid", ++rpdid);
                o.addProperty("pdtype", pdtype);
                o.addProperty("groupid", i(g, "groupid"));
                o.addProperty("rpdname", str(g, "groupname"));
                o.addProperty("limitnum", i(g, "limitnum"));
                o.addProperty("maxcount", i(g, "limitnum"));
                o.addProperty("count", d(it, "count"));
                o.addProperty("isdefaultdishes", i(it, "isdefaultdishes"));
                o.addProperty("pricea", d(it, "pricea"));
                o.addProperty("cartQuantity", pdtype == 1 || i(it, "isdefaultdishes") == 1 ? d(it, "count") : 0);
                o.addProperty("remark", "");
                list.add(o);
            }
        }
        return list;
    }

    // ---- bills

    private static JsonObject lineById(Store st, String billdetailedid) {
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (i(b, "status") != 0) continue;
            for (JsonElement l : arr(b, "details")) {
                if (billdetailedid.equals(str(l.getAsJsonObject(), "billdetailedid"))) return l.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject billOfLine(Store st, String billdetailedid) {
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (i(b, "status") != 0) continue;
            for (JsonElement l : arr(b, "details")) {
                if (billdetailedid.equals(str(l.getAsJsonObject(), "billdetailedid"))) return b;
            }
        }
        return null;
    }

    /** The amount of one line: (price + practices) x quantity (weight for weighed dishes), its discount, 0 when given. */
    static double lineAmount(JsonObject l) {
        if (i(l, "freeflag") == 1) return 0;
        double unit = d(l, "pricea");
        for (JsonElement p : arr(l, "orderPractices")) unit += d(p.getAsJsonObject(), "price");
        double qty = i(l, "isnoweighing") == 1 && d(l, "czcount") != 0 ? d(l, "czcount") : d(l, "count");
        double amount = unit * qty;
        if (i(l, "dandiscountflag") == 1) amount = amount * d(l, "discount") / 100;
        return round2(amount);
    }

    /**
     * A bill as getMenuByTable_v2 answers it (MenuByTableBean and MenuByTableResult read the same
     * fields); consume is the dishes plus the tea fee (table tea per guest), the receipts print
     * the dish subtotal as consume less the fees.
     */
    static JsonObject billView(Store st, JsonObject bill) {
        JsonObject o = bill.deepCopy();
        o.remove("details");
        JsonArray lines = arr(bill, "details").deepCopy();
        double consume = 0, free = 0;
        for (JsonElement e : lines) {
            JsonObject l = e.getAsJsonObject();
            consume += lineAmount(l);
            if (i(l, "freeflag") == 1) free += d(l, "pricea") * d(l, "count");
        }
        JsonObject t = st.table(str(bill, "tableno"));
        double tea = t == null ? 0 : round2(d(t, "tea") * i(bill, "member"));
        o.add("list", lines);
        o.addProperty("consume", round2(consume + tea));
        o.addProperty("totalconsume", round2(consume + tea));
        o.addProperty("freeamount", round2(free));
        o.addProperty("menuid", 1);
        o.addProperty("teaamount", tea);
        o.addProperty("teaname", str(st.obj("config"), "teaname"));
        o.addProperty("billmessage", str(bill, "remark")); // the whole-order remark
        return o;
    }

    private static Object billOfTable(Req r) {
        JsonObject bill = openBill(r.store(), r.str("tableno"));
        if (bill == null) return fail("1", "桌台" + r.str("tableno") + "没有未结账单");
        JsonArray list = new JsonArray();
        list.add(billView(r.store(), bill));
        return okList(list);
    }

    static JsonObject newLine(Store st, JsonObject bill, JsonObject dish, double count) {
        JsonObject l = new JsonObject();
        l.addProperty("billdetailedid", st.nextId("D"));
        l.addProperty("backbilldetailedid", "");
        l.addProperty("packageitemid", "");
        l.addProperty("deviceno", "");
        l.addProperty("remark", "");
        l.addProperty("freememo", "");
        l.addProperty("dandiscountreason", "");
        l.addProperty("hurrytime", "");
        l.addProperty("dishesid", i(dish, "dishesid"));
        l.addProperty("dishesno", str(dish, "dishesno"));
        l.addProperty("dishesname", str(dish, "dishesname"));
        l.addProperty("mnemonic", str(dish, "mnemonic"));
        l.addProperty("rcid", i(dish, "rcid"));
        l.addProperty("dnid", i(dish, "dishesid") * 10);
        l.addProperty("dnname", str(dish, "unit"));
        l.addProperty("price", d(dish, "price"));
        l.addProperty("pricea", d(dish, "pricea"));
        l.addProperty("memberprice", d(dish, "memberprice"));
        l.addProperty("isnoweighing", i(dish, "weigh"));
        l.addProperty("count", count);
        l.addProperty("czcount", 0);
        l.addProperty("discount", 100);
        l.addProperty("menuid", 1);
        l.addProperty("dishstatus", 0);
        l.addProperty("sendtime", Store.now());
        l.addProperty("useepname", str(bill, "sendusername"));
        arr(bill, "details").add(l);
        return l;
    }

    /** orderDishes: adds the lines to the table's open bill; a dish short of stock refuses the whole order. */
    private static Object orderDishes(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableNo"));
        if (bill == null) return fail("1", "桌台" + r.str("tableNo") + "未开台");
        JsonArray items = r.biz().has("dishesList") ? r.biz().getAsJsonArray("dishesList") : new JsonArray();
        if (items.size() == 0) return fail("1", "没有要下单的菜品");
        Map<String, Double> wanted = new LinkedHashMap<>();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject dish = st.find("dishes", "dishesno", str(it, "dishesNo"));
            if (dish == null) return fail("1", "菜品" + str(it, "dishesNo") + "不存在");
            wanted.merge(str(it, "dishesNo"), d(it, "count"), Double::sum);
        }
        for (Map.Entry<String, Double> w : wanted.entrySet()) {
            JsonObject dish = st.find("dishes", "dishesno", w.getKey());
            int stock = i(dish, "guqingflag");
            if (stock == -2 || (stock > 0 && w.getValue() > stock)) {
                return fail("1", str(dish, "dishesname") + (stock == -2 ? "已沽清" : "库存不足，剩余" + stock));
            }
        }
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject dish = st.find("dishes", "dishesno", str(it, "dishesNo"));
            JsonObject l = newLine(st, bill, dish, d(it, "count"));
            l.addProperty("pricea", d(it, "pricea"));
            l.addProperty("price", d(it, "price"));
            if (!str(it, "changDishesName").isEmpty()) l.addProperty("dishesname", str(it, "changDishesName"));
            l.addProperty("czcount", d(it, "czCount"));
            l.addProperty("remark", str(it, "remark"));
            l.addProperty("detailstatus", i(it, "detailStatus"));
            l.addProperty("freeflag", i(it, "freeflag"));
            l.addProperty("freememo", str(it, "freememo"));
            l.addProperty("rpdid", i(it, "rpdid"));
            if (it.has("orderPracticeReqs") && it.get("orderPracticeReqs").isJsonArray()) l.add("orderPractices", it.get("orderPracticeReqs"));
            if (it.has("toppingorders") && it.get("toppingorders").isJsonArray()) l.add("toppings", it.get("toppingorders"));
        }
        for (Map.Entry<String, Double> w : wanted.entrySet()) {
            JsonObject dish = st.find("dishes", "dishesno", w.getKey());
            int stock = i(dish, "guqingflag");
            if (stock > 0) dish.addProperty("guqingflag", stock - w.getValue() <= 0 ? -2 : (int) (stock - w.getValue()));
        }
        if (!r.str("wholenote").isEmpty()) bill.addProperty("remark", r.str("wholenote"));
        JsonObject o = ok("操作成功");
        o.add("list", new JsonArray());
        return o;
    }

    /** Returns (negative lines pointing at the returned line) what the request lists, within what is left. */
    private static String back(Store st, JsonObject req) {
        JsonArray list = req.has("backDishesList") ? req.getAsJsonArray("backDishesList") : new JsonArray();
        if (list.size() == 0) return "没有要退的菜品";
        for (JsonElement e : list) {
            JsonObject b = e.getAsJsonObject();
            JsonObject line = lineById(st, str(b, "billdetailedid"));
            if (line == null) return "菜品不存在";
            JsonObject bill = billOfLine(st, str(b, "billdetailedid"));
            double left = netCount(bill, line);
            if (d(b, "count") <= 0 || d(b, "count") > left) return str(line, "dishesname") + "可退数量为" + left;
        }
        for (JsonElement e : list) {
            JsonObject b = e.getAsJsonObject();
            JsonObject line = lineById(st, str(b, "billdetailedid"));
            JsonObject bill = billOfLine(st, str(b, "billdetailedid"));
            JsonObject neg = line.deepCopy();
            neg.addProperty("billdetailedid", st.nextId("D"));
            neg.addProperty("backbilldetailedid", str(line, "billdetailedid"));
            neg.addProperty("count", -d(b, "count"));
            neg.addProperty("czcount", -d(b, "czcount"));
            neg.addProperty("remark", str(b, "remark").isEmpty() ? str(req, "remark") : str(b, "remark"));
            neg.addProperty("sendtime", Store.now());
            arr(bill, "details").add(neg);
        }
        return null;
    }

    /** Gives a line (all of it, or count of it split off as a new given line). */
    private static String give(Store st, JsonObject req) {
        JsonObject line = lineById(st, str(req, "billdetailedId"));
        if (line == null) return "菜品不存在";
        if (i(line, "freeflag") == 1) return "菜品已赠送";
        JsonObject bill = billOfLine(st, str(req, "billdetailedId"));
        double left = netCount(bill, line);
        double count = d(req, "count") > 0 ? d(req, "count") : left;
        if (count > left) return "可赠数量为" + left;
        JsonObject given = line;
        if (count < left) {
            given = line.deepCopy();
            given.addProperty("billdetailedid", st.nextId("D"));
            given.addProperty("count", count);
            line.addProperty("count", d(line, "count") - count);
            arr(bill, "details").add(given);
        }
        given.addProperty("freeflag", 1);
        given.addProperty("freememo", str(req, "remark"));
        return null;
    }

    /** Moves counts of lines to the target table's open bill. */
    private static String transfer(Store st, JsonObject req) {
        JsonObject target = openBill(st, str(req, "targetTableNo"));
        if (target == null) return "目标桌台" + str(req, "targetTableNo") + "未开台";
        if (str(req, "targetTableNo").equals(str(req, "sourceTableNo"))) return "不能转到本桌";
        JsonArray list = req.has("transferdishes") ? req.getAsJsonArray("transferdishes") : new JsonArray();
        if (list.size() == 0 && req.has("billDetailedList")) {
            for (JsonElement e : req.getAsJsonArray("billDetailedList")) {
                JsonObject line = lineById(st, e.getAsString());
                if (line == null) return "菜品不存在";
                JsonObject t = new JsonObject();
                t.addProperty("billdetailedid", e.getAsString());
                t.addProperty("count", netCount(billOfLine(st, e.getAsString()), line));
                t.addProperty("czcount", d(line, "czcount"));
                list.add(t);
            }
        }
        if (list.size() == 0) return "没有要转的菜品";
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            JsonObject line = lineById(st, str(t, "billdetailedid"));
            if (line == null) return "菜品不存在";
            double left = netCount(billOfLine(st, str(t, "billdetailedid")), line);
            if (d(t, "count") <= 0 || d(t, "count") > left) return str(line, "dishesname") + "可转数量为" + left;
        }
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            JsonObject line = lineById(st, str(t, "billdetailedid"));
            JsonObject src = billOfLine(st, str(t, "billdetailedid"));
            JsonObject moved = line.deepCopy();
            moved.addProperty("billdetailedid", st.nextId("D"));
            moved.addProperty("count", d(t, "count"));
            moved.addProperty("czcount", d(t, "czcount"));
            moved.addProperty("sourcetableno", str(src, "tableno"));
            arr(target, "details").add(moved);
            line.addProperty("count", d(line, "count") - d(t, "count"));
            if (d(line, "count") == 0 && netCount(src, line) == 0) arr(src, "details").remove(line);
        }
        return null;
    }

    private static Object dishHandle(Req r) {
        Store st = r.store();
        JsonObject req = r.biz();
        if (req.has("backDishesReq") && req.get("backDishesReq").isJsonObject()) {
            String err = back(st, req.getAsJsonObject("backDishesReq"));
            if (err != null) return fail("1", err);
        }
        if (req.has("transferDishesReq") && req.get("transferDishesReq").isJsonObject()) {
            String err = transfer(st, req.getAsJsonObject("transferDishesReq"));
            if (err != null) return fail("1", err);
        }
        if (req.has("freeDishesReqList") && req.get("freeDishesReqList").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("freeDishesReqList")) {
                String err = give(st, e.getAsJsonObject());
                if (err != null) return fail("1", err);
            }
        }
        return ok("操作成功");
    }

    private static Object updateWeight(Req r) {
        Store st = r.store();
        JsonArray out = new JsonArray();
        JsonArray list = r.biz().has("list") ? r.biz().getAsJsonArray("list") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject u = e.getAsJsonObject();
            for (JsonElement be : st.list("bills")) {
                JsonObject b = be.getAsJsonObject();
                if (i(b, "status") != 0) continue;
                for (JsonElement l : arr(b, "details")) {
                    JsonObject line = l.getAsJsonObject();
                    if (i(line, "dishesid") == i(u, "dishesid") && i(line, "rpdid") == i(u, "rpdid")) {
                        line.addProperty("pricea", d(u, "price"));
                        out.add(line.deepCopy());
                    }
                }
            }
        }
        return okList(out);
    }

    /** type 1: the listed lines (list or billDetailId) get a hurry time; otherwise every line of the table. */
    private static Object hurryDishes(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableNo"));
        if (bill == null) return fail("1", "桌台没有账单");
        List<String> ids = new ArrayList<>();
        if (r.biz().has("list") && r.biz().get("list").isJsonArray()) {
            for (JsonElement e : r.biz().getAsJsonArray("list")) ids.add(e.getAsString());
        }
        if (!r.str("billDetailId").isEmpty()) ids.add(r.str("billDetailId"));
        int n = 0;
        for (JsonElement e : arr(bill, "details")) {
            JsonObject l = e.getAsJsonObject();
            if (d(l, "count") <= 0) continue;
            if (ids.isEmpty() || ids.contains(str(l, "billdetailedid"))) {
                l.addProperty("hurrytime", Store.now());
                l.addProperty("hurrycount", i(l, "hurrycount") + 1);
                n++;
            }
        }
        return n == 0 ? fail("1", "没有可催的菜品") : ok("催菜成功");
    }

    /** Waiting lines (detailstatus 1) start: all, or those of the listed categories. */
    private static Object openDishes(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableNo"));
        if (bill == null) return fail("1", "桌台没有账单");
        List<String> cats = new ArrayList<>();
        if (r.biz().has("reportCategoryList") && r.biz().get("reportCategoryList").isJsonArray()) {
            for (JsonElement e : r.biz().getAsJsonArray("reportCategoryList")) cats.add(e.getAsString());
        }
        int n = 0;
        for (JsonElement e : arr(bill, "details")) {
            JsonObject l = e.getAsJsonObject();
            if (i(l, "detailstatus") != 1) continue;
            if (r.num("isAll") == 1 || cats.contains(str(l, "rcid"))) {
                l.addProperty("detailstatus", 0);
                n++;
            }
        }
        return n == 0 ? fail("1", "没有等叫的菜品") : ok("起菜成功");
    }

    /** The dishes of a table's bills (open: isCheckout 0, paid: 1) summed per dish; isPrint 1 records a print. */
    private static Object dishesSummary(Req r) {
        Store st = r.store();
        String tableno = r.str("tableno");
        Map<String, JsonObject> sum = new LinkedHashMap<>();
        for (JsonElement be : st.list("bills")) {
            JsonObject bill = be.getAsJsonObject();
            int status = i(bill, "status");
            if (!tableno.equals(str(bill, "tableno")) || (status != 0 && status != 1)) continue;
            for (JsonElement e : arr(bill, "details")) {
                JsonObject l = e.getAsJsonObject();
                String key = str(l, "dishesno") + "|" + i(l, "freeflag") + "|" + status;
                JsonObject s = sum.get(key);
                if (s == null) {
                    s = l.deepCopy();
                    s.addProperty("count", 0);
                    s.addProperty("isCheckout", status);
                    sum.put(key, s);
                }
                s.addProperty("count", d(s, "count") + d(l, "count"));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : sum.values()) if (d(s, "count") > 0) list.add(s);
        if (r.num("isPrint") == 1) {
            JsonObject print = new JsonObject();
            print.addProperty("tableno", tableno);
            print.addProperty("epno", r.str("epno"));
            print.addProperty("time", Store.now());
            st.list("summaryPrints").add(print);
        }
        return okList(list);
    }

    private static Object dishStatusList(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableNo"));
        if (bill == null) return fail("1", "桌台没有账单");
        JsonObject status = new JsonObject();
        status.addProperty("tableName", str(bill, "tablename"));
        status.addProperty("tableMember", String.valueOf(i(bill, "member")));
        JsonArray list = new JsonArray();
        boolean allServed = true;
        for (JsonElement e : arr(bill, "details")) {
            JsonObject l = e.getAsJsonObject();
            if (d(l, "count") <= 0) continue;
            double left = netCount(bill, l);
            if (left <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("billDetailId", str(l, "billdetailedid"));
            o.addProperty("dishName", str(l, "dishesname"));
            o.addProperty("dishCount", left);
            o.addProperty("dishCZCount", d(l, "czcount"));
            o.addProperty("dishStatus", i(l, "dishstatus"));
            o.addProperty("dishTime", str(l, "sendtime"));
            o.addProperty("waitingTime", (int) minutesSince(str(l, "sendtime")));
            o.addProperty("practicename", "");
            if (i(l, "dishstatus") != 2) allServed = false;
            list.add(o);
        }
        status.addProperty("dishesStatus", allServed);
        status.add("dishStatusList", list);
        JsonObject o = ok("成功");
        o.add("billStatus", status);
        return o;
    }

    /** Marks lines served (dishStatus 1) or not (0); the body lists CrossDishesContent or carries one. */
    private static Object dishStatusUpdate(Req r) {
        Store st = r.store();
        JsonArray list = new JsonArray();
        for (String f : new String[]{"list", "dishStatusList", "crossDishesList"}) {
            if (r.biz().has(f) && r.biz().get(f).isJsonArray()) list = r.biz().getAsJsonArray(f);
        }
        if (list.size() == 0 && !r.str("billDetailId").isEmpty()) list.add(r.biz());
        if (list.size() == 0) return fail("1", "没有要划的菜品");
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            JsonObject line = lineById(st, str(c, "billDetailId"));
            if (line == null) return fail("1", "菜品不存在");
            JsonObject bill = billOfLine(st, str(c, "billDetailId"));
            double left = netCount(bill, line);
            if (d(c, "dishCount") > left) return fail("1", str(line, "dishesname") + "只有" + left);
            if (d(c, "dishCount") > 0 && d(c, "dishCount") < left && d(line, "czcount") == 0) {
                // part of the line: the part changes state as a line of its own
                JsonObject part = line.deepCopy();
                part.addProperty("billdetailedid", st.nextId("D"));
                part.addProperty("count", d(c, "dishCount"));
                line.addProperty("count", d(line, "count") - d(c, "dishCount"));
                arr(bill, "details").add(part);
                line = part;
            }
            line.addProperty("dishstatus", i(c, "dishStatus"));
        }
        return ok("划菜成功");
    }

    /** Tables of an area (blId; empty = all) with open bills, confirmed for scan-pay or not as asked. */
    private static Object payConfirmList(Req r) {
        Store st = r.store();
        boolean confirmed = r.biz().has("isConfirmed") && r.biz().get("isConfirmed").getAsBoolean();
        String blid = r.str("blId");
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (i(b, "status") != 0 || !hasDishes(b)) continue;
            if (!blid.isEmpty() && !"0".equals(blid) && !blid.equals(str(b, "blid"))) continue;
            boolean c = b.has("payconfirm") && b.get("payconfirm").getAsBoolean();
            if (c != confirmed) continue;
            JsonObject o = new JsonObject();
            o.addProperty("tableNo", str(b, "tableno"));
            o.addProperty("tableName", str(b, "tablename"));
            o.addProperty("member", i(b, "member"));
            list.add(o);
        }
        return okList(list);
    }

    // ---- WeChat orders (Store "weixinOrders": id, tableno, status 0 new / 1 taken / 2 deleted, people, ordermemo, order_info)

    private static JsonObject weixinOrder(Store st, String tableno) {
        for (JsonElement e : st.list("weixinOrders")) {
            JsonObject w = e.getAsJsonObject();
            if (i(w, "status") == 0 && (tableno.isEmpty() || tableno.equals(str(w, "tableno")))) return w;
        }
        return null;
    }

    private static Object weixinQuery(Req r) {
        JsonObject w = weixinOrder(r.store(), r.str("tableno"));
        if (w == null) return fail("1", "没有微信订单");
        JsonObject o = w.deepCopy();
        if (!o.has("crowd")) o.add("crowd", new JsonArray());
        JsonArray list = new JsonArray();
        list.add(o);
        return okList(list);
    }

    /** Takes the WeChat order: opens the table when free and orders its dishes (with the counts the screen sent) and its whole-order remark. */
    private static Object weixinOk(Req r) {
        Store st = r.store();
        JsonObject w = weixinOrder(st, r.str("tableno"));
        if (w == null) return fail("1", "没有微信订单");
        JsonObject t = st.table(str(w, "tableno"));
        JsonObject bill = openBill(st, str(w, "tableno"));
        int people = r.num("people") > 0 ? (int) r.num("people") : Math.max(1, i(w, "people"));
        if (bill == null) bill = newBill(st, t, r.str("epno"), people);
        JsonArray items = r.biz().has("weixitem") && r.biz().get("weixitem").isJsonArray() ? r.biz().getAsJsonArray("weixitem") : w.getAsJsonArray("order_info");
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            if (d(it, "count") <= 0) continue;
            JsonObject dish = st.find("dishes", "dishesno", str(it, "dishesno"));
            if (dish == null) return fail("1", "菜品" + str(it, "dishesname") + "不存在");
            JsonObject l = newLine(st, bill, dish, d(it, "count"));
            l.addProperty("remark", str(it, "remark"));
            l.addProperty("detailstatus", i(it, "detailStatus"));
        }
        if (!r.str("ordermemo").isEmpty()) bill.addProperty("remark", r.str("ordermemo"));
        w.addProperty("status", 1);
        t.addProperty("tablestatus", 1);
        return ok("接单成功");
    }

    // ---- buffet tables (Store "buffets": the buffet standards, each a dish with a price per crowd)

    private static JsonArray buffetStandards(Store st) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("buffets")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject std = new JsonObject();
            std.add("dishesid", b.get("dishesid"));
            std.add("dishesname", b.get("dishesname"));
            StringBuilder info = new StringBuilder();
            JsonArray crowds = new JsonArray();
            for (JsonElement ce : arr(b, "crowds")) {
                JsonObject c = buffetCrowd(st, b, ce.getAsJsonObject());
                crowds.add(c);
                info.append(str(c, "peoplename")).append(d(c, "price")).append("元 ");
            }
            std.addProperty("dishesinfo", info.toString().trim());
            std.add("crowdlist", crowds);
            list.add(std);
        }
        return list;
    }

    /** One crowd of a buffet standard as CrowModel reads it (count 0). */
    private static JsonObject buffetCrowd(Store st, JsonObject b, JsonObject bc) {
        JsonObject crowd = st.find("crowds", "crowdId", str(bc, "crowdId"));
        JsonObject c = new JsonObject();
        c.addProperty("crowdid", i(bc, "crowdId"));
        c.addProperty("peopleid", i(bc, "crowdId"));
        c.addProperty("dishesid", i(b, "dishesid"));
        c.addProperty("price", d(bc, "price"));
        c.addProperty("memberprice", bc.has("memberprice") ? d(bc, "memberprice") : d(bc, "price"));
        c.addProperty("peoplename", crowd == null ? str(bc, "crowdId") : str(crowd, "peopleName"));
        c.addProperty("order", crowd == null ? 0 : i(crowd, "order"));
        c.addProperty("count", 0);
        return c;
    }

    /**
     * Puts a buffet standard on the bill with these guests per crowd id: one line per crowd with
     * guests, at the standard's price (ismealmark 1, replacing the earlier ones), the bill's
     * crowdlist and its guest count. An error text when the standard, a crowd or the counts are wrong.
     */
    private static String setBuffet(Store st, JsonObject bill, String stdId, Map<Integer, Integer> counts) {
        JsonObject b = st.find("buffets", "dishesid", stdId);
        if (b == null) return "餐标不存在";
        JsonArray crowds = new JsonArray();
        int total = 0;
        for (JsonElement ce : arr(b, "crowds")) {
            JsonObject c = buffetCrowd(st, b, ce.getAsJsonObject());
            Integer n = counts.remove(i(c, "crowdid"));
            if (n != null && n < 0) return str(c, "peoplename") + "人数不能小于0";
            c.addProperty("count", n == null ? 0 : n);
            total += i(c, "count");
            crowds.add(c);
        }
        if (!counts.isEmpty()) return "餐标" + str(b, "dishesname") + "没有人群" + counts.keySet();
        if (total <= 0) return "就餐人数须大于0";
        JsonArray details = arr(bill, "details");
        for (int n = details.size() - 1; n >= 0; n--) {
            if (i(details.get(n).getAsJsonObject(), "ismealmark") == 1) details.remove(n);
        }
        for (JsonElement e : crowds) {
            JsonObject c = e.getAsJsonObject();
            if (i(c, "count") <= 0) continue;
            JsonObject dish = new JsonObject();
            dish.add("dishesid", b.get("dishesid"));
            dish.addProperty("dishesno", str(b, "dishesid") + "-" + i(c, "crowdid"));
            dish.addProperty("dishesname", str(b, "dishesname") + "(" + str(c, "peoplename") + ")");
            dish.addProperty("unit", "位");
            dish.add("price", c.get("price"));
            dish.add("pricea", c.get("price"));
            dish.add("memberprice", c.get("memberprice"));
            JsonObject line = newLine(st, bill, dish, i(c, "count"));
            line.addProperty("crowdid", i(c, "crowdid"));
            line.addProperty("ismealmark", 1);
        }
        bill.add("mealmarkid", b.get("dishesid"));
        bill.add("mealmarkname", b.get("dishesname"));
        bill.add("crowdlist", crowds);
        bill.addProperty("member", total);
        return null;
    }

    private static Object mealMarkStatus(Req r) {
        Store st = r.store();
        JsonObject t = st.table(r.str("tableno"));
        if (t == null) return fail("1", "桌台不存在");
        JsonObject bill = openBill(st, r.str("tableno"));
        JsonObject o = new JsonObject();
        o.addProperty("tableno", r.str("tableno"));
        o.addProperty("tablestatus", tableStatus(st, t));
        o.addProperty("mealmarkflag", bill != null && i(bill, "mealmarkid") != 0 ? 1 : 0);
        o.addProperty("opentime", bill == null ? "" : str(bill, "datetime"));
        JsonArray list = new JsonArray();
        list.add(o);
        return okList(list);
    }

    private static Object buffetBill(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableno"));
        if (bill == null) return fail("1", "桌台没有账单");
        JsonObject o = new JsonObject();
        o.addProperty("mealmarkid", i(bill, "mealmarkid"));
        o.addProperty("mealmarkname", str(bill, "mealmarkname"));
        o.addProperty("datetime", str(bill, "datetime"));
        o.addProperty("membernum", i(bill, "member"));
        o.addProperty("orderTag", str(bill, "orderTag"));
        o.add("crowdlist", arr(bill, "crowdlist"));
        JsonArray peoples = new JsonArray();
        for (JsonElement e : arr(bill, "crowdlist")) {
            JsonObject c = e.getAsJsonObject(), p = new JsonObject();
            if (i(c, "count") <= 0) continue;
            p.add("peopleid", c.get("crowdid"));
            p.add("peoplenum", c.get("count"));
            p.add("peoplename", c.get("peoplename"));
            p.add("price", c.get("price"));
            p.add("dishesid", c.get("dishesid"));
            peoples.add(p);
        }
        o.add("buffetpeoples", peoples);
        o.addProperty("nopaynum", i(bill, "member"));
        o.addProperty("paynum", 0);
        o.add("mealmarks", buffetStandards(st));
        JsonArray list = new JsonArray();
        list.add(o);
        return okList(list);
    }

    /**
     * buffet.tablebill.edit: buffetpeoples carry each crowd's change (membernum, by membertype =
     * crowd id); iseditmealdishes 1 moves the bill to the standard they name (mealmarkid) with
     * those guests.
     */
    private static Object buffetEdit(Req r) {
        Store st = r.store();
        JsonObject bill = openBill(st, r.str("tableno"));
        if (bill == null) return fail("1", "桌台没有账单");
        if (i(bill, "mealmarkid") == 0) return fail("1", "桌台不是自助餐");
        boolean change = r.num("iseditmealdishes") == 1;
        JsonArray peoples = r.biz().has("buffetpeoples") ? r.biz().getAsJsonArray("buffetpeoples") : new JsonArray();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        if (!change) {
            for (JsonElement e : arr(bill, "crowdlist")) counts.put(i(e.getAsJsonObject(), "crowdid"), i(e.getAsJsonObject(), "count"));
        }
        String std = change && peoples.size() > 0 ? str(peoples.get(0).getAsJsonObject(), "mealmarkid") : str(bill, "mealmarkid");
        for (JsonElement e : peoples) counts.merge(i(e.getAsJsonObject(), "membertype"), i(e.getAsJsonObject(), "membernum"), Integer::sum);
        String err = setBuffet(st, bill, std, counts);
        if (err != null) return fail("1", err);
        if (!r.str("reason").isEmpty()) bill.addProperty("buffeteditreason", r.str("reason"));
        return ok("修改成功");
    }

    /** Reopens a dirty buffet table with the meal standard of its last bill. */
    private static Object mealMarkReorder(Req r) {
        Store st = r.store();
        JsonObject t = st.table(r.str("tableno"));
        if (t == null) return fail("1", "桌台不存在");
        if (openBill(st, r.str("tableno")) != null) return fail("1", "桌台已开台");
        JsonObject last = null;
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (r.str("tableno").equals(str(b, "tableno")) && i(b, "mealmarkid") != 0) last = b;
        }
        if (last == null) return fail("1", "桌台没有餐标账单");
        JsonObject bill = newBill(st, t, r.str("epno"), i(last, "member"));
        bill.add("mealmarkid", last.get("mealmarkid"));
        bill.add("mealmarkname", last.get("mealmarkname"));
        bill.add("crowdlist", arr(last, "crowdlist").deepCopy());
        t.addProperty("tablestatus", 1);
        return okList(new JsonArray());
    }
}
