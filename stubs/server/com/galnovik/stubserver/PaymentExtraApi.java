// Stand-in for the store server's group-buy coupon methods (Meituan mt.*, Douyin tiktokFulfilment*),
// the credit gateway (on-account customers), the quick-card service, the member-pay rule and the OMP
// promotions (getMarketingbaseinfo), written from the app's callers. Coupons, customers, cards and
// promotions come from store.json (groupCoupons, creditCustomers, quickCards, promotions); what the
// app does to them is kept in the same objects.
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import static com.galnovik.stubserver.StubServer.fail;
import static com.galnovik.stubserver.StubServer.ok;
import static com.galnovik.stubserver.StubServer.okList;

final class PaymentExtraApi {

    static void register(StubServer s) {
        s.on("mt.prepare", r -> mtInfo(r, true));
        s.on("mt.queryById", r -> mtInfo(r, false));
        s.on("mt.consume", PaymentExtraApi::mtConsume);
        s.on("mt.cancel", PaymentExtraApi::mtCancel);
        s.on("tiktokFulfilmentPrepare", PaymentExtraApi::ttPrepare);
        s.on("tiktokFulfilmentVerify", PaymentExtraApi::ttVerify);
        s.on("tiktokFulfilmentCancel", PaymentExtraApi::ttCancel);
        s.on("tiktokFulfilmentQuery", PaymentExtraApi::ttQuery);
        s.on("queryCustomerInfo", PaymentExtraApi::queryCustomerInfo);
        s.on("gzDealCommit", PaymentExtraApi::gzDealCommit);
        s.on("gzDealCancel", PaymentExtraApi::gzDealCancel);
        s.on("cardDealCommit", PaymentExtraApi::cardDealCommit);
        s.on("cardDealView", r -> cardDeal(r, false));
        s.on("cardDealCancel", r -> cardDeal(r, true));
        s.on("dealMutual", r -> wsh(res("rule", 1), 0, ""));
        s.on("getMarketingbaseinfo", PaymentExtraApi::promotions);
    }

    // ---- helpers

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    private static double num(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsDouble() : 0;
    }

    private static String expire(JsonObject coupon) {
        return str(coupon, "expire").isEmpty() ? "2099-12-31" : str(coupon, "expire");
    }

    private static int fen(double yuan) {
        return (int) Math.round(yuan * 100);
    }

    private static JsonObject res(String field, int value) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        return o;
    }

    /** {"code":"0","list":{"errcode":..,"errmsg":..,"res":res}}: the member/Douyin gateway envelope. */
    private static JsonObject wsh(JsonElement res, int errcode, String errmsg) {
        JsonObject list = new JsonObject();
        list.addProperty("errcode", errcode);
        list.addProperty("errmsg", errmsg);
        if (res != null) list.add("res", res);
        JsonObject o = ok(errcode == 0 ? "成功" : errmsg);
        o.add("list", list);
        return o;
    }

    private static JsonObject coupon(Store st, String platform, String code) {
        for (JsonElement e : st.list("groupCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "platform").equals(platform) && (str(c, "code").equals(code) || ("ENC" + str(c, "code")).equals(code))) return c;
        }
        return null;
    }

    // ---- OMP promotions

    /**
     * The promotions in force (status 1) for this store (its ognid among shop_ids), as
     * com.galnovik.promotion reads them; the app picks and computes them on the bill itself.
     */
    private static Object promotions(Req r) {
        JsonArray list = new JsonArray();
        JsonPrimitive shop = new JsonPrimitive(str(r.store().obj("store"), "ognid"));
        for (JsonElement e : r.store().list("promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "status") == 1 && p.getAsJsonArray("shop_ids").contains(shop)) list.add(p);
        }
        return okList(list);
    }

    // ---- Meituan

    /** mt.prepare (unused coupons only) and mt.queryById: the coupon's deal as CouponPrepareResultInfo. */
    private static Object mtInfo(Req r, boolean prepare) {
        JsonObject c = coupon(r.store(), "meituan", r.str("couponcode"));
        if (c == null) return fail("1001", "美团券码不存在");
        if (prepare && num(c, "status") != 0) return fail("1002", "该券码已使用");
        JsonObject info = new JsonObject();
        info.addProperty("couponCode", str(c, "code"));
        info.addProperty("count", 1);
        info.addProperty("minConsume", 1);
        info.addProperty("dealId", r.store().list("groupCoupons").size() + (int) num(c, "amount"));
        info.addProperty("dealTitle", str(c, "title"));
        info.addProperty("dealValue", num(c, "amount"));
        info.addProperty("singleValue", num(c, "amount"));
        info.addProperty("volume", 1);
        info.addProperty("couponBuyPrice", num(c, "price"));
        info.addProperty("dealPrice", num(c, "price"));
        info.addProperty("dealBeginTime", "2020-01-01 00:00:00");
        info.addProperty("couponEndTime", expire(c) + " 23:59:59");
        info.addProperty("vourcher", true);
        info.addProperty("thirdProductId", "");
        JsonObject o = ok("成功");
        o.add("info", info);
        return o;
    }

    private static Object mtConsume(Req r) {
        JsonObject c = coupon(r.store(), "meituan", r.str("couponcode"));
        if (c == null) return fail("1001", "美团券码不存在");
        if (num(c, "status") != 0) return fail("1002", "该券码已使用");
        c.addProperty("status", 1);
        c.addProperty("billno", r.str("out_bill_no"));
        c.addProperty("usedAt", Store.now());
        JsonObject info = new JsonObject();
        JsonArray codes = new JsonArray();
        codes.add(str(c, "code"));
        info.add("couponCodes", codes);
        info.addProperty("message", "");
        JsonObject o = ok("核销成功");
        o.add("info", info);
        return o;
    }

    private static Object mtCancel(Req r) {
        JsonObject c = coupon(r.store(), "meituan", r.str("couponcode"));
        if (c == null) return fail("1001", "美团券码不存在");
        if (num(c, "status") != 1) return fail("1005", "该券码未核销，无需撤销");
        c.addProperty("status", 0);
        c.remove("billno");
        return ok("撤销成功");
    }

    // ---- Douyin

    private static long epoch(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 4102358400L;
        }
    }

    /** A Douyin coupon as the certificate its prepare/query answers carry (amounts in fen). */
    private static JsonObject certificate(JsonObject c) {
        JsonObject sku = new JsonObject();
        sku.addProperty("sku_id", "SKU" + str(c, "code"));
        sku.addProperty("title", str(c, "title"));
        sku.addProperty("groupon_type", 1);
        sku.addProperty("market_price", fen(num(c, "amount")));
        sku.addProperty("ticket_amount", fen(num(c, "amount")));
        sku.addProperty("sold_start_time", epoch("2020-01-01"));
        sku.addProperty("third_sku_id", "");
        sku.addProperty("account_id", "");
        JsonObject amount = new JsonObject();
        amount.addProperty("original_amount", fen(num(c, "amount")));
        amount.addProperty("pay_amount", fen(num(c, "price")));
        amount.addProperty("ticket_amount", 0);
        amount.addProperty("merchant_ticket_amount", fen(num(c, "amount")));
        JsonObject cert = new JsonObject();
        cert.addProperty("encrypted_code", "ENC" + str(c, "code"));
        cert.addProperty("expire_time", epoch(expire(c)));
        cert.add("sku", sku);
        cert.add("amount", amount);
        return cert;
    }

    private static Object ttPrepare(Req r) {
        String code = r.str("code").isEmpty() ? r.str("qrcode_url") : r.str("code");
        JsonObject c = coupon(r.store(), "douyin", code);
        if (c == null) return fail("1001", "抖音券码无效");
        if (num(c, "status") != 0) return fail("1002", "该券码已使用");
        JsonObject res = new JsonObject();
        res.addProperty("verify_token", r.store().nextId("VT"));
        JsonArray certs = new JsonArray();
        certs.add(certificate(c));
        res.add("certificates", certs);
        return wsh(res, 0, "");
    }

    private static Object ttVerify(Req r) {
        JsonArray results = new JsonArray();
        JsonElement codes = r.biz().get("encrypted_codes");
        if (codes != null && codes.isJsonArray()) {
            for (JsonElement e : codes.getAsJsonArray()) {
                JsonObject c = coupon(r.store(), "douyin", e.getAsString());
                JsonObject v = new JsonObject();
                v.addProperty("code", e.getAsString());
                if (c == null || num(c, "status") != 0) {
                    v.addProperty("result", 1);
                    v.addProperty("msg", c == null ? "券码无效" : "该券码已使用");
                } else {
                    c.addProperty("status", 1);
                    c.addProperty("certificate_id", r.store().nextId("CERT"));
                    c.addProperty("verify_id", r.store().nextId("VER"));
                    v.addProperty("result", 0);
                    v.addProperty("origin_code", str(c, "code"));
                    v.addProperty("certificate_id", str(c, "certificate_id"));
                    v.addProperty("verify_id", str(c, "verify_id"));
                }
                results.add(v);
            }
        }
        JsonObject res = new JsonObject();
        res.add("verify_results", results);
        return wsh(res, 0, "");
    }

    private static Object ttCancel(Req r) {
        for (JsonElement e : r.store().list("groupCoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "platform").equals("douyin") && num(c, "status") == 1
                    && str(c, "certificate_id").equals(r.str("certificate_id")) && str(c, "verify_id").equals(r.str("verify_id"))) {
                c.addProperty("status", 0);
                return wsh(null, 0, "");
            }
        }
        return wsh(null, 1, "未找到可撤销的核销记录");
    }

    /**
     * The coupon's state (status 1 = unused, 2 = used). The certificate is given both under
     * res.certificate (screens reading TiktokFulfilmentBaseResult) and list.certificate (the
     * consume screen reads the query result directly).
     */
    private static Object ttQuery(Req r) {
        String code = r.str("encrypted_code").isEmpty() ? r.str("encrypted_codes") : r.str("encrypted_code");
        JsonObject c = coupon(r.store(), "douyin", code);
        if (c == null) return wsh(null, 1, "券码无效");
        JsonObject cert = certificate(c);
        boolean used = num(c, "status") == 1;
        cert.addProperty("status", used ? 2 : 1);
        if (used) {
            JsonObject verify = new JsonObject();
            verify.addProperty("can_cancel", true);
            verify.addProperty("certificate_id", str(c, "certificate_id"));
            verify.addProperty("verify_id", str(c, "verify_id"));
            cert.add("verify", verify);
        }
        JsonObject res = new JsonObject();
        res.add("certificate", cert);
        JsonObject o = wsh(res, 0, "");
        o.getAsJsonObject("list").add("certificate", cert);
        return o;
    }

    // ---- credit gateway (on account): code 1000 = done

    private static JsonObject gz(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static int creditid(JsonObject customer) {
        return Integer.parseInt(str(customer, "customerid").replaceAll("\\D", "0"));
    }

    private static Object queryCustomerInfo(Req r) {
        String key = r.str("keyword");
        JsonArray data = new JsonArray();
        for (JsonElement e : r.store().list("creditCustomers")) {
            JsonObject c = e.getAsJsonObject();
            if (key.isEmpty() || str(c, "name").contains(key) || str(c, "phone").contains(key) || str(c, "contact").contains(key)) {
                JsonObject d = new JsonObject();
                d.addProperty("creditid", creditid(c));
                d.addProperty("custom", str(c, "name"));
                d.addProperty("contacts", str(c, "contact"));
                d.addProperty("mobile", str(c, "phone"));
                d.addProperty("state", (int) num(c, "state"));
                d.addProperty("validamount", num(c, "limit") - num(c, "owed"));
                data.add(d);
            }
        }
        JsonObject o = gz(1000, "成功");
        o.add("data", data);
        return o;
    }

    private static Object gzDealCommit(Req r) {
        JsonObject c = null;
        for (JsonElement e : r.store().list("creditCustomers")) {
            if (creditid(e.getAsJsonObject()) == (int) r.num("creditid")) c = e.getAsJsonObject();
        }
        if (c == null) return gz(1001, "挂账客户不存在");
        if (num(c, "state") == 1) return gz(1002, "挂账账号已停用");
        double amount = r.num("amount");
        if (num(c, "limit") - num(c, "owed") < amount) return gz(1003, "可用额度不足");
        c.addProperty("owed", num(c, "owed") + amount);
        JsonObject deal = new JsonObject();
        deal.addProperty("billno", r.str("billno"));
        deal.addProperty("customerid", str(c, "customerid"));
        deal.addProperty("amount", amount);
        deal.addProperty("cashierno", r.str("cashierno"));
        deal.addProperty("status", 0);
        r.store().list("creditDeals").add(deal);
        return gz(1000, "挂账成功");
    }

    /** Cancels every open deal of the bill; 1004 when there is none left to cancel. */
    private static Object gzDealCancel(Req r) {
        boolean any = false;
        for (JsonElement e : r.store().list("creditDeals")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "billno").equals(r.str("billno")) && num(d, "status") == 0) {
                JsonObject c = r.store().find("creditCustomers", "customerid", str(d, "customerid"));
                if (c != null) c.addProperty("owed", num(c, "owed") - num(d, "amount"));
                d.addProperty("status", 1);
                any = true;
            }
        }
        return any ? gz(1000, "撤销成功") : gz(1004, "该账单无挂账记录");
    }

    // ---- quick card: errcode 0 = done, 3007 = not enough balance; amounts in fen

    private static JsonObject qc(int errcode, String errmsg, JsonObject res) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", errcode);
        o.addProperty("errmsg", errmsg);
        if (res != null) o.add("res", res);
        return o;
    }

    private static JsonObject cardInfo(JsonObject card, String dealid) {
        JsonObject res = new JsonObject();
        res.addProperty("cardno", str(card, "cardno"));
        res.addProperty("balance", fen(num(card, "balance")));
        res.addProperty("deposit", fen(num(card, "deposit")));
        if (dealid != null) res.addProperty("dealid", dealid);
        return res;
    }

    private static Object cardDealCommit(Req r) {
        JsonObject card = r.store().find("quickCards", "serial", r.str("serialid"));
        if (card == null) card = r.store().find("quickCards", "cardno", r.str("serialid"));
        if (card == null) return qc(3001, "无效的快充卡", null);
        if (num(card, "status") != 1) return qc(3002, "快充卡已停用", null);
        int amount = (int) r.num("amount");
        if (fen(num(card, "balance")) < amount) return qc(3007, "余额不足", cardInfo(card, null));
        card.addProperty("balance", (fen(num(card, "balance")) - amount) / 100.0);
        JsonObject deal = new JsonObject();
        deal.addProperty("bizid", r.str("bizid"));
        deal.addProperty("cardno", str(card, "cardno"));
        deal.addProperty("amount", amount);
        deal.addProperty("dealid", r.store().nextId("QD"));
        deal.addProperty("status", 0);
        r.store().list("cardDeals").add(deal);
        return qc(0, "", cardInfo(card, str(deal, "dealid")));
    }

    /** cardDealView: the deal's card state; cardDealCancel: gives the amount back once. */
    private static Object cardDeal(Req r, boolean cancel) {
        JsonObject deal = r.store().find("cardDeals", "bizid", r.str("bizid"));
        if (deal == null) return qc(3404, "交易不存在", null);
        JsonObject card = r.store().find("quickCards", "cardno", str(deal, "cardno"));
        if (cancel) {
            if (num(deal, "status") != 0) return qc(3405, "交易已撤销", null);
            card.addProperty("balance", (fen(num(card, "balance")) + (int) num(deal, "amount")) / 100.0);
            deal.addProperty("status", 1);
        } else if (num(deal, "status") != 0) {
            return qc(3405, "交易已撤销", null);
        }
        return qc(0, "", cardInfo(card, str(deal, "dealid")));
    }
}
