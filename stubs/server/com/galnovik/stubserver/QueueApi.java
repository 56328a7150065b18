// Stand-in server methods of the queue screen (take a number, list, call/seat/skip, free tables)
// and of today's orders (bills of the business day, brand logo, reprint record).
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.galnovik.stubserver.StubServer.fail;
import static com.galnovik.stubserver.StubServer.ok;
import static com.galnovik.stubserver.StubServer.okList;

final class QueueApi {

    static void register(StubServer s) {
        s.on("queue.size.list", QueueApi::sizes);
        s.on("queue.item.offer", QueueApi::offer);
        s.on("queue.item.list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject i : waiting(r.store(), r.str("queueUuid"))) out.add(i);
            return okList(out);
        });
        s.on("queue.item.poll", QueueApi::poll);
        s.on("queue.table.list", QueueApi::freeTables);
        s.on("getBillByToday", QueueApi::billsToday);
        s.on("brand.logo", r -> {
            JsonObject brand = r.store().obj("brand");
            JsonObject o = ok("成功");
            o.addProperty("logo", str(brand, "brandlogo"));
            JsonArray list = new JsonArray();
            list.add(brand.deepCopy());
            o.add("list", list);
            return o;
        });
        s.on("billPrint", QueueApi::billPrint);
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsInt() : 0;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** Waiting entries (status 0) of one queue, or of all queues when queueUuid is empty, oldest first. */
    private static java.util.List<JsonObject> waiting(Store st, String queueUuid) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : st.list("queueItems")) {
            JsonObject i = e.getAsJsonObject();
            if (num(i, "status") == 0 && (queueUuid.isEmpty() || queueUuid.equals(str(i, "queueUuid")))) out.add(i);
        }
        return out;
    }

    /** "全部" (uuid "") then each queue with its waiting count; object = the largest party any queue seats. */
    private static Object sizes(Req r) {
        Store st = r.store();
        JsonArray list = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("uuid", "");
        all.addProperty("name", "全部");
        all.addProperty("size", waiting(st, "").size());
        list.add(all);
        int most = 0;
        for (JsonElement e : st.list("queues")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject n = new JsonObject();
            n.addProperty("uuid", str(q, "uuid"));
            n.addProperty("name", str(q, "prefix") + "(" + num(q, "min") + "-" + num(q, "max") + "人)");
            n.addProperty("size", waiting(st, str(q, "uuid")).size());
            list.add(n);
            most = Math.max(most, num(q, "max"));
        }
        JsonObject o = okList(list);
        o.addProperty("object", String.valueOf(most));
        return o;
    }

    /** A new number in the queue whose range holds the party size, skipping the excluded numbers. */
    private static Object offer(Req r) {
        Store st = r.store();
        int member = (int) r.num("member");
        JsonObject queue = null;
        for (JsonElement e : st.list("queues")) {
            JsonObject q = e.getAsJsonObject();
            if (member >= num(q, "min") && member <= num(q, "max")) queue = q;
        }
        if (queue == null) return fail("1", "没有可容纳" + member + "人的排队类型");
        JsonArray exclusions = st.obj("queueSetting").has("exclusions")
                ? st.obj("queueSetting").getAsJsonArray("exclusions") : new JsonArray();
        String key = str(queue, "uuid") + "@" + st.businessDate();
        JsonObject seq = st.obj("queueSeq");
        int n = seq.has(key) ? seq.get(key).getAsInt() : 0;
        do {
            n++;
        } while (exclusions.contains(new com.google.gson.JsonPrimitive(n)));
        seq.addProperty(key, n);
        JsonObject item = new JsonObject();
        item.addProperty("uuid", st.nextId("QI"));
        item.addProperty("queueUuid", str(queue, "uuid"));
        item.addProperty("number", str(queue, "prefix") + n);
        item.addProperty("member", member);
        item.addProperty("broadcastTimes", 0);
        item.addProperty("createTime", Store.now());
        item.addProperty("status", 0);
        st.list("queueItems").add(item);
        JsonObject o = ok("取号成功");
        o.add("object", item);
        return o;
    }

    /** status 0 = called (broadcastTimes kept), 1 = seated at openTable.tableno, 2 = passed. */
    private static Object poll(Req r) {
        Store st = r.store();
        JsonObject in = r.biz().has("queueItem") ? r.biz().getAsJsonObject("queueItem") : new JsonObject();
        JsonObject item = st.find("queueItems", "uuid", str(in, "uuid"));
        if (item == null || num(item, "status") != 0) return fail("1", "排队号不存在或已处理");
        int status = num(in, "status");
        if (status == 0) {
            item.addProperty("broadcastTimes", num(in, "broadcastTimes"));
            return ok("叫号成功");
        }
        if (status == 1) {
            JsonObject open = r.biz().has("openTable") ? r.biz().getAsJsonObject("openTable") : new JsonObject();
            JsonObject table = st.table(str(open, "tableno"));
            if (table != null) {
                if (num(table, "tablestatus") != 0) return fail("1", "桌台" + str(open, "tableno") + "已被占用");
                table.addProperty("tablestatus", 1);
                table.addProperty("member", num(open, "member"));
                table.addProperty("opentime", Store.now());
                table.addProperty("openepno", str(open, "epno"));
                item.addProperty("tableno", str(open, "tableno"));
            }
            item.addProperty("status", 1);
            return ok("就餐成功");
        }
        if (status == 2) {
            item.addProperty("status", 2);
            return ok("过号成功");
        }
        return fail("1", "未知的处理类型" + status);
    }

    /** Free tables (tablestatus 0), each with the queue whose range holds its seats. */
    private static Object freeTables(Req r) {
        Store st = r.store();
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("tables")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "tablestatus") != 0) continue;
            for (JsonElement q : st.list("queues")) {
                JsonObject queue = q.getAsJsonObject();
                int contain = num(t, "contain");
                if (contain >= num(queue, "min") && contain <= num(queue, "max")) {
                    JsonObject free = new JsonObject();
                    free.addProperty("queueUuid", str(queue, "uuid"));
                    free.addProperty("tableNumber", str(t, "tableno"));
                    out.add(free);
                }
            }
        }
        return okList(out);
    }

    /**
     * Bills settled (status 1) on the business day; mobileSearch 2 keeps the ones paid online
     * (notype 1: scan-pay confirmed). Filters: tableno, billno, memberno (of a payment). Dishes come
     * from "list" or the bill's "details", payments from "billpays" or its paylog lines.
     */
    private static Object billsToday(Req r) {
        Store st = r.store();
        String day = st.businessDate();
        JsonArray out = new JsonArray();
        for (JsonElement e : st.list("bills")) {
            JsonObject bill = e.getAsJsonObject();
            String paydate = bill.has("paydate") ? str(bill, "paydate") : str(bill, "paytime");
            if (num(bill, "status") != 1 || !paydate.startsWith(day)) continue;
            boolean online = num(bill, "notype") == 1 || (bill.has("payconfirm") && bill.get("payconfirm").getAsBoolean());
            if (r.num("mobileSearch") == 2 && !online) continue;
            if (!r.str("tableno").isEmpty() && !r.str("tableno").equals(str(bill, "tableno"))) continue;
            if (!r.str("billno").isEmpty() && !r.str("billno").equals(str(bill, "billno"))) continue;
            JsonObject o = bill.deepCopy();
            o.addProperty("notype", online ? 1 : 2);
            if (!o.has("grantinvoice")) o.addProperty("grantinvoice", "0");
            if (!o.has("list") && o.has("details")) o.add("list", o.get("details"));
            if (!o.has("opentabletime")) o.addProperty("opentabletime", str(bill, "datetime"));
            if (!o.has("billpays")) {
                JsonArray pays = new JsonArray();
                for (JsonElement p : st.list("paylog")) {
                    JsonObject line = p.getAsJsonObject();
                    if (str(line, "billid").equals(str(bill, "billid")) && "bill".equals(str(line, "kind"))) {
                        JsonObject pay = line.deepCopy();
                        pay.addProperty("paytime", str(line, "time"));
                        pay.addProperty("memberno", str(line, "memberno"));
                        pays.add(pay);
                    }
                }
                o.add("billpays", pays);
            }
            if (!r.str("memberno").isEmpty() && !o.getAsJsonArray("billpays").toString().contains("\"memberno\":\"" + r.str("memberno") + "\"")) continue;
            out.add(o);
        }
        return okList(out);
    }

    /** Records a reprint of a bill (type 2: the settled bill, else the pre-bill) and counts it on the bill. */
    private static Object billPrint(Req r) {
        Store st = r.store();
        JsonObject bill = st.find("bills", "billno", r.str("billno"));
        if (bill == null) return fail("1", "账单" + r.str("billno") + "不存在");
        String counter = r.num("type") == 2 ? "paylines" : "printlines";
        bill.addProperty(counter, num(bill, counter) + 1);
        JsonObject print = new JsonObject();
        print.addProperty("billno", r.str("billno"));
        print.addProperty("type", (int) r.num("type"));
        print.addProperty("computerip", r.str("computerip"));
        print.addProperty("epno", r.str("epno"));
        print.addProperty("time", Store.now());
        st.list("billPrints").add(print);
        return ok("补印成功");
    }
}
