// Stand-in for the bill and payment side of the store server (bill pre-print, discounts, checkout,
// reverse checkout, refunds records, member deals, missed scan payments, the aggregate-pay QR
// parameters) and for the payment gateway the app's
// PayHttpHelper calls (pay center pzgateway.do, alipay.do, weixin.do, icbcpay.do, unionPay.do),
// written from the app's callers. Gateway orders and card signs are kept in the store
// (gatewayOrders, cardOrders); a payment of 100 yuan or more waits for the customer's password
// (USERPAYING) until the first order query.
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static com.galnovik.stubserver.StubServer.fail;
import static com.galnovik.stubserver.StubServer.ok;
import static com.galnovik.stubserver.StubServer.okList;

final class PaymentApi {

    static void register(StubServer s) {
        PaymentExtraApi.register(s);
        s.on("payCenter.prePay", PaymentApi::prePay);
        s.on("payCenter.queryOrder", PaymentApi::queryOrder);
        s.on("payCenter.refund", r -> refund(r, r.str("bizOrderNo"), r.str("bizRefundOrderNo"), (int) r.num("amount")));
        s.on("payCenter.queryRefund", PaymentApi::queryRefund);
        s.on("payCenter.authcodeToOpenid", PaymentApi::authcodeToOpenid);
        s.on("alipay.trade.refund", r -> alipayRefund(r));
        s.on("weixin.refund", r -> {
            JsonObject o = refund(r, r.str("out_trade_no"), r.str("out_refund_no"), (int) r.num("refund_fee"));
            if ("0".equals(o.get("code").getAsString())) o.addProperty("settlement_refund_fee", (int) r.num("refund_fee"));
            return o;
        });
        s.on("icbcpay.qrcode.reject", PaymentApi::icbcReject);
        s.on("unionPay.getSign", r -> cardSign(r, false));
        s.on("unionPay.cancelSign", r -> cardSign(r, true));
        s.on("unionPay.queryOrder", PaymentApi::cardQuery);
        s.on("maxChange", PaymentApi::maxChange);
        s.on("discountScheme", PaymentApi::discountSchemes);
        s.on("getMenuByTable_v2", PaymentApi::billOfTable);
        s.on("billPre", PaymentApi::billPre);
        s.on("handleChangeAmount", PaymentApi::handleChangeAmount);
        s.on("updatePaymentList", PaymentApi::updatePaymentList);
        s.on("checkOut", PaymentApi::checkOut);
        s.on("getBill", PaymentApi::paidBills);
        s.on("counterCheckout", PaymentApi::counterCheckout);
        s.on("insertRefundRecords", PaymentApi::refundRecords);
        s.on("showTableBill", PaymentApi::showTableBill);
        s.on("updateTableBill", PaymentApi::updateTableBill);
        s.on("getBuluPayment", PaymentApi::buluPayments);
        s.on("getPrintCDInfo", PaymentApi::depositPrintInfo);
        s.on("dealPreview", PaymentApi::dealPreview);
        s.on("dealCommit", PaymentApi::dealCommit);
        s.on("dealCancel", PaymentApi::dealCancel);
        s.on("dealUnlock", PaymentApi::dealUnlock);
        s.on("getPrePayInfo", PaymentApi::prePayInfo);
        s.on("saulpay.parameter", r -> {
            JsonArray list = new JsonArray();
            if (r.store().data().has("saulpay")) list.add(r.store().obj("saulpay"));
            return okList(list);
        });
    }

    // ---- helpers

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static double num(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject withBizData(JsonObject o, JsonObject bizData) {
        o.addProperty("bizData", bizData.toString());
        return o;
    }

    // ---- pay center (scan-to-pay)

    /** WeChat 10-15, Alipay 25-30, UnionPay 62, digital currency 01; 16-24 digits. */
    private static boolean validAuthCode(String code) {
        // In this stub a pay code is judged only by its length and first two digits, so any code
        // of that shape is accepted; a real gateway accepts only a live code shown by the
        // customer's payment app.
        if (!code.matches("\\d{16,24}")) return false;
        int head = Integer.parseInt(code.substring(0, 2));
        return head >= 10 && head <= 15 || head >= 25 && head <= 30 || head == 62 || head == 1;
    }

    private static JsonObject orderState(JsonObject order) {
        JsonObject biz = new JsonObject();
        biz.add("transStatus", order.get("transStatus"));
        biz.addProperty("payChannel", 1);
        biz.add("receiptAmount", order.get("amount"));
        biz.add("buyer", order.get("buyer"));
        biz.add("finalOrderNo", order.get("finalOrderNo"));
        JsonObject o = ok(order.get("transStatus").getAsInt() == 4 ? "支付成功" : "用户支付中");
        o.add("paymentBusinessUuId", order.get("paymentBusinessUuId"));
        return withBizData(o, biz);
    }

    private static Object prePay(Req r) {
        Store st = r.store();
        String no = r.str("bizOrderNo");
        int amount = (int) r.num("amount");
        if (no.isEmpty() || amount <= 0) return fail("40004", "订单号或金额错误");
        if (st.find("gatewayOrders", "bizOrderNo", no) != null) return fail("40004", "商户订单号重复");
        JsonObject order = new JsonObject();
        order.addProperty("bizOrderNo", no);
        order.addProperty("authCode", r.str("authCode"));
        order.addProperty("amount", amount);
        order.addProperty("scene", r.str("scene"));
        order.addProperty("billno", r.str("out_bill_no"));
        order.addProperty("paymentBusinessUuId", st.nextId("PB"));
        order.addProperty("buyer", "buyer" + r.str("authCode").substring(Math.max(0, r.str("authCode").length() - 4)));
        order.addProperty("finalOrderNo", st.nextId("T"));
        order.addProperty("refunded", 0);
        order.add("refunds", new JsonArray());
        order.addProperty("time", Store.now());
        if (!validAuthCode(r.str("authCode"))) {
            order.addProperty("transStatus", 5);
            st.list("gatewayOrders").add(order);
            JsonObject biz = new JsonObject();
            biz.addProperty("transStatus", 5);
            return withBizData(ok("付款码无效"), biz);
        }
        // 100 yuan or more needs the customer's password: paying until the first query.
        order.addProperty("transStatus", amount >= 10000 ? 1 : 4);
        st.list("gatewayOrders").add(order);
        return orderState(order);
    }

    private static Object queryOrder(Req r) {
        JsonObject order = r.store().find("gatewayOrders", "bizOrderNo", r.str("bizOrderNo"));
        if (order == null) return fail("ORDERNOTEXIST", "订单不存在");
        // Here a waiting order becomes paid at its first query, whatever the customer does; a real
        // gateway keeps reporting it as paying until the customer enters the password, and the
        // payment can also end unpaid.
        if (order.get("transStatus").getAsInt() == 1) order.addProperty("transStatus", 4);
        return orderState(order);
    }

    /** Refunds part or all of a gateway order (amount in fen); refundStatus 1 = refunded. */
    private static JsonObject refund(Req r, String orderNo, String refundNo, int amount) {
        Store st = r.store();
        JsonObject order = st.find("gatewayOrders", "bizOrderNo", orderNo);
        if (order == null) return fail("ORDERNOTEXIST", "订单不存在");
        if (order.get("transStatus").getAsInt() != 4) return fail("1", "订单未支付成功，不能退款");
        for (JsonElement e : order.getAsJsonArray("refunds")) {
            JsonObject done = e.getAsJsonObject();
            if (str(done, "refundNo").equals(refundNo)) return refundAnswer(done);
        }
        int left = order.get("amount").getAsInt() - order.get("refunded").getAsInt();
        if (amount <= 0 || amount > left) return fail("1", String.format("退款金额错误，可退%.2f元", left / 100.0));
        JsonObject done = new JsonObject();
        done.addProperty("refundNo", refundNo.isEmpty() ? st.nextId("R") : refundNo);
        done.addProperty("amount", amount);
        done.addProperty("time", Store.now());
        order.getAsJsonArray("refunds").add(done);
        order.addProperty("refunded", order.get("refunded").getAsInt() + amount);
        return refundAnswer(done);
    }

    private static JsonObject refundAnswer(JsonObject done) {
        JsonObject biz = new JsonObject();
        biz.addProperty("refundStatus", 1);
        biz.add("receiptRefundAmount", done.get("amount"));
        return withBizData(ok("退款成功"), biz);
    }

    private static Object queryRefund(Req r) {
        JsonObject order = r.store().find("gatewayOrders", "bizOrderNo", r.str("bizOrderNo"));
        if (order != null) {
            for (JsonElement e : order.getAsJsonArray("refunds")) {
                JsonObject done = e.getAsJsonObject();
                if (str(done, "refundNo").equals(r.str("bizRefundOrderNo"))) {
                    JsonObject o = ok("退款成功");
                    o.addProperty("refund_status", "0");
                    o.add("refund_receipt_amount", done.get("amount"));
                    return o;
                }
            }
        }
        JsonObject o = fail("1", "退款单不存在");
        o.addProperty("refund_status", "2");
        return o;
    }

    private static Object alipayRefund(Req r) {
        int fen = (int) Math.round(r.num("refund_amount") * 100);
        JsonObject o = refund(r, r.str("out_trade_no"), r.str("out_request_no"), fen);
        if ("0".equals(o.get("code").getAsString())) {
            JsonObject res = new JsonObject();
            res.addProperty("send_back_fee", String.format("%.2f", fen / 100.0));
            JsonObject alipay = new JsonObject();
            alipay.add("alipay_trade_refund_response", res);
            o.add("alipay", alipay);
        }
        return o;
    }

    private static Object icbcReject(Req r) {
        int fen = (int) r.num("reject_amt");
        JsonObject o = refund(r, r.str("out_trade_no"), r.str("reject_no"), fen);
        JsonObject icbc = new JsonObject();
        boolean done = "0".equals(o.get("code").getAsString());
        icbc.addProperty("return_code", done ? 0 : 1);
        icbc.addProperty("real_reject_amt", done ? fen : 0);
        o.add("icbcpay", icbc);
        return o;
    }

    /** A pay code belongs to a member when it is the member's card number; else plain scan pay. */
    private static Object authcodeToOpenid(Req r) {
        Store st = r.store();
        String code = r.str("authCode");
        for (JsonElement e : st.list("members")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cards")) {
                if (str(c.getAsJsonObject(), "cardno").equals(code)) {
                    JsonObject o = ok("成功");
                    o.addProperty("isUid", true);
                    o.addProperty("openid", code);
                    return o;
                }
            }
        }
        JsonObject o = ok("非会员付款码");
        o.addProperty("isUid", false);
        o.addProperty("openid", "");
        return o;
    }

    // ---- bank card (cashbox) signs and results

    private static Object cardSign(Req r, boolean cancel) {
        Store st = r.store();
        String no = r.str("outTradeNo");
        if (no.isEmpty() || r.str("amount").isEmpty()) return fail("1", "参数错误");
        JsonObject card = st.find("cardOrders", "outTradeNo", no);
        if (cancel) {
            if (card == null) return fail("1", "原交易不存在");
            card.addProperty("status", 2);
        } else if (card == null) {
            card = new JsonObject();
            card.addProperty("outTradeNo", no);
            card.addProperty("amount", r.str("amount"));
            card.addProperty("transactionId", r.str("transactionId"));
            card.addProperty("status", 1);
            st.list("cardOrders").add(card);
        }
        String key = str(st.obj("unionPay"), "md5key");
        return ok(md5(no + r.str("amount") + r.str("transactionId") + key));
    }

    private static Object cardQuery(Req r) {
        JsonObject card = r.store().find("cardOrders", "outTradeNo", r.str("outTradeNo"));
        if (card == null || card.get("status").getAsInt() != 1) return fail("B0001", "交易不存在或已撤销");
        JsonObject o = fail("B0000", "交易成功");
        o.add("amount", card.get("amount"));
        return o;
    }

    // ---- store API: cash desk

    /** The employee's wipe-zero (rounding) limit in yuan. */
    private static Object maxChange(Req r) {
        JsonObject staff = r.store().staff(r.str("epno"));
        if (staff == null) return fail("1", "工号不存在");
        JsonArray list = new JsonArray();
        list.add(num(staff, "pgmaxchange"));
        return okList(list);
    }

    // ---- store API: bill

    private static JsonObject openBillOf(Req r) {
        String tableno = r.str("tableno");
        if (tableno.isEmpty()) tableno = r.str("tableNo");
        if (tableno.isEmpty() && r.param("tableNo") != null) tableno = r.param("tableNo");
        return TablesApi.openBill(r.store(), tableno);
    }

    private static JsonObject scheme(Store st, int dsid) {
        return dsid > 0 ? st.find("discountSchemes", "dsid", String.valueOf(dsid)) : null;
    }

    /**
     * Order discount schemes (activity type 1) a bill may use; dnflag 1 in the data asks for a
     * reason. A member's grade (guestflag 3, guestno = grade id) adds the member price scheme
     * (activity type 3, id -2, the id the bill screen gives member price).
     */
    private static Object discountSchemes(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store().list("discountSchemes")) {
            JsonObject d = e.getAsJsonObject();
            if (num(d, "status") != 1) continue;
            JsonObject o = new JsonObject();
            o.add("activityId", d.get("dsid"));
            o.add("activityName", d.get("dsname"));
            o.addProperty("activityType", 1);
            o.addProperty("dnFlag", (int) num(d, "dnflag"));
            o.addProperty("mutualpmid", str(d, "mutualpmid"));
            list.add(o);
        }
        if (r.num("guestflag") == 3 && r.store().find("grades", "gradeid", r.str("guestno")) != null) {
            JsonObject o = new JsonObject();
            o.addProperty("activityId", -2);
            o.addProperty("activityName", "会员价");
            o.addProperty("activityType", 3);
            o.addProperty("dnFlag", 0);
            o.addProperty("mutualpmid", "");
            list.add(o);
        }
        return okList(list);
    }

    /** What member prices take off the bill's dishes (a line without its own member price takes the dish's). */
    private static double memberPriceOff(Store st, JsonObject view) {
        double off = 0;
        for (JsonElement e : view.getAsJsonArray("list")) {
            JsonObject l = e.getAsJsonObject();
            if (num(l, "freeflag") == 1) continue;
            JsonObject dish = st.find("dishes", "dishesid", str(l, "dishesid"));
            double mp = l.has("memberprice") ? num(l, "memberprice") : dish != null ? num(dish, "memberprice") : num(l, "pricea");
            double qty = num(l, "isnoweighing") == 1 && num(l, "czcount") != 0 ? num(l, "czcount") : num(l, "count");
            off += Math.max(0, num(l, "pricea") - mp) * qty;
        }
        return money(off);
    }

    /**
     * The bill as TablesApi shows it, with the order discount on its dishes (dsid > 0 previews
     * that scheme, -2 member price, 0 keeps the saved one, other values below 0 none), manual
     * rounding (handlechangeamount, taken off totalconsume) and the payments made so far.
     */
    static JsonObject billView(Store st, JsonObject bill, int dsid) {
        JsonObject o = TablesApi.billView(st, bill);
        int id = dsid == 0 ? (int) num(bill, "discountid") : dsid;
        JsonObject d = scheme(st, id);
        double consume = num(o, "consume");
        double off = d == null ? 0 : money((consume - num(o, "teaamount")) * (100 - num(d, "discount")) / 100);
        double memberOff = id == -2 ? memberPriceOff(st, o) : 0;
        o.addProperty("discountid", d == null ? 0 : (int) num(d, "dsid"));
        o.addProperty("discountname", d == null ? "" : str(d, "dsname"));
        o.addProperty("dstype", d == null ? 0 : 1);
        o.addProperty("discountamount", off);
        o.addProperty("memberpriceflag", id == -2 ? 1 : 0);
        o.addProperty("memberprice", memberOff);
        o.addProperty("totalconsume", money(consume - off - memberOff - num(bill, "handlechangeamount")));
        double paid = 0;
        if (!o.has("paymentlist")) o.add("paymentlist", new JsonArray());
        if (bill.has("paymentlist")) {
            for (JsonElement e : bill.getAsJsonArray("paymentlist")) paid += num(e.getAsJsonObject(), "price") - num(e.getAsJsonObject(), "changeamount");
        }
        o.addProperty("noconsume", money(num(o, "totalconsume") - paid));
        for (String k : new String[]{"couponsprice", "tiktokcouponsprice", "papercouponsprice", "membercouponsprice",
                "alipayprice", "otherdiscountprice", "integralcashprice", "memberdepositprice"}) {
            if (!bill.has(k)) o.addProperty(k, -1); // -1: no limit set, coupons, points and stored value count in full
        }
        return o;
    }

    private static Object billOfTable(Req r) {
        JsonObject bill = openBillOf(r);
        if (bill == null) return fail("1", "桌台" + r.str("tableno") + "没有未结账单");
        JsonArray list = new JsonArray();
        list.add(billView(r.store(), bill, (int) r.num("dsid")));
        return okList(list);
    }

    /** Pre-settles (pre-bill): keeps the discount, reason and member on the bill and counts the print. */
    private static Object billPre(Req r) {
        JsonObject bill = openBillOf(r);
        if (bill == null) return fail("1", "桌台没有未结账单");
        int dsid = (int) r.num("dsid");
        if (dsid > 0 && scheme(r.store(), dsid) == null) return fail("1", "折扣方案不存在");
        bill.addProperty("discountid", dsid == -2 ? dsid : Math.max(dsid, 0));
        bill.addProperty("discountreason", r.str("discountreason"));
        for (String f : new String[]{"memberno", "membername", "membergrade"}) {
            if (!r.str(f).isEmpty()) bill.addProperty(f, r.str(f));
        }
        bill.addProperty("prebill", true);
        bill.addProperty("printlines", num(bill, "printlines") + 1);
        return ok("预结成功");
    }

    private static JsonObject billById(Req r) {
        String id = r.str("billId");
        if (id.isEmpty()) id = r.str("billid");
        return r.store().bill(id);
    }

    private static Object handleChangeAmount(Req r) {
        JsonObject bill = billById(r);
        if (bill == null || num(bill, "status") != 0) return fail("1", "账单不存在或已结账");
        bill.addProperty("handlechangeamount", money(r.num("handleChangeAmount")));
        return ok("成功");
    }

    /** Payment lines as the bill keeps them: each named (pmname) from the store's payment list by its pmid. */
    private static JsonArray named(Store st, JsonArray pays) {
        for (JsonElement e : pays) {
            JsonObject pm = st.find("payments", "pmid", str(e.getAsJsonObject(), "pmid"));
            if (pm != null) e.getAsJsonObject().add("pmname", pm.get("pmname"));
        }
        return pays;
    }

    /**
     * The payments already taken on the bill (kept until checkout or removed by a refund). What a
     * line kept through a reverse checkout (fanjieflag 1, already in a shift) loses here leaves the
     * shift of the employee who took it, as a refund.
     */
    private static Object updatePaymentList(Req r) {
        Store st = r.store();
        JsonObject bill = billById(r);
        if (bill == null || num(bill, "status") != 0) return fail("1", "账单不存在或已结账");
        JsonArray pays = named(st, r.biz().has("paymentlist") ? r.biz().getAsJsonArray("paymentlist") : new JsonArray());
        JsonArray before = bill.has("paymentlist") ? bill.getAsJsonArray("paymentlist") : new JsonArray();
        java.util.Map<Integer, Double> gone = new java.util.HashMap<>();
        for (JsonArray list : new JsonArray[]{before, pays}) {
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                if (num(p, "fanjieflag") == 1) gone.merge((int) num(p, "pmid"), (list == before ? 1 : -1) * (num(p, "price") - num(p, "changeamount")), Double::sum);
            }
        }
        for (java.util.Map.Entry<Integer, Double> g : gone.entrySet()) {
            JsonObject taken = null;
            for (JsonElement l : st.list("paylog")) {
                JsonObject line = l.getAsJsonObject();
                if (str(line, "billid").equals(str(bill, "billid")) && num(line, "pmid") == g.getKey() && str(line, "kind").equals("bill")) taken = line;
            }
            if (taken != null && money(g.getValue()) > 0) st.recordPayment(str(taken, "epno"), str(bill, "billid"), g.getKey(), -money(g.getValue()), 0, "refund");
        }
        bill.add("paymentlist", pays);
        return ok("成功");
    }

    /**
     * Settles the table's open bill: the payments must cover the amount due; the bill is closed,
     * every payment line goes to the employee's shift and the table becomes dirty.
     */
    private static Object checkOut(Req r) {
        Store st = r.store();
        JsonObject bill = openBillOf(r);
        if (bill == null) return fail("1", "桌台没有未结账单");
        JsonArray pays = r.biz().has("paymentlist") ? r.biz().getAsJsonArray("paymentlist") : new JsonArray();
        if (pays.size() == 0) return fail("1", "无支付方式");
        JsonObject view = billView(st, bill, (int) r.num("dsid"));
        double due = num(view, "totalconsume") - r.num("freeamount"), paid = 0;
        for (JsonElement e : pays) paid += num(e.getAsJsonObject(), "price") - num(e.getAsJsonObject(), "changeamount");
        if (money(paid) + 0.005 < money(due)) return fail("1", String.format("支付金额不足，应收%.2f元，已付%.2f元", due, paid));
        String epno = r.str("epno");
        JsonObject shift = st.openShift(epno);
        bill.addProperty("status", 1);
        bill.addProperty("discountid", (int) num(view, "discountid"));
        bill.addProperty("totalconsume", num(view, "totalconsume"));
        bill.addProperty("consume", money(paid));
        bill.addProperty("paytime", Store.now());
        bill.addProperty("paydate", shift != null ? str(shift, "paydate") : st.businessDate());
        bill.addProperty("payshift", shift != null ? (int) num(shift, "shift") : 0);
        bill.addProperty("payuserno", epno);
        bill.addProperty("freeremark", r.str("freeremark"));
        bill.add("paymentlist", named(st, pays));
        for (JsonElement e : pays) {
            JsonObject p = e.getAsJsonObject();
            // fanjieflag 1: a payment the bill kept through a reverse checkout, already in a shift
            if (num(p, "fanjieflag") == 1) continue;
            st.recordPayment(epno, str(bill, "billid"), (int) num(p, "pmid"), num(p, "price"), num(p, "changeamount"), "bill");
        }
        JsonObject t = st.table(str(bill, "tableno"));
        if (t != null) {
            t.addProperty("tablestatus", 4);
            t.remove("lockby");
        }
        return ok("结账成功");
    }

    /** Settled bills of the employee's pay date (and table), grouped by table, for reverse checkout. */
    private static Object paidBills(Req r) {
        Store st = r.store();
        java.util.Map<String, JsonObject> byTable = new java.util.LinkedHashMap<>();
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (num(b, "status") != 1) continue;
            if (!r.str("paydate").isEmpty() && !r.str("paydate").equals(str(b, "paydate"))) continue;
            if (!r.str("tableno").isEmpty() && !r.str("tableno").equals(str(b, "tableno"))) continue;
            JsonObject g = byTable.get(str(b, "tableno"));
            if (g == null) {
                g = new JsonObject();
                g.add("tableno", b.get("tableno"));
                g.add("tablename", b.get("tablename"));
                g.add("blid", b.get("blid"));
                g.add("billlist", new JsonArray());
                byTable.put(str(b, "tableno"), g);
            }
            JsonObject o = new JsonObject();
            for (String f : new String[]{"billid", "billno", "member", "datetime", "paytime", "paydate", "payshift", "totalconsume", "consume", "discountid", "memberno", "membername"}) {
                if (b.has(f)) o.add(f, b.get(f));
            }
            o.addProperty("payflag", 1);
            JsonArray pays = new JsonArray();
            for (JsonElement p : b.getAsJsonArray("paymentlist")) {
                JsonObject pay = p.getAsJsonObject().deepCopy();
                pay.addProperty("checktime", str(b, "paytime"));
                pays.add(pay);
            }
            o.add("counterBillPay", pays);
            g.getAsJsonArray("billlist").add(o);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : byTable.values()) list.add(g);
        return okList(list);
    }

    /**
     * Reverse checkout: the settled bill opens again on its table (when that table has no open
     * bill). closeaccountsrefunt 1: its payment lines are taken back from the shift and answered
     * for the app to refund; 0: the money stays taken and the reopened bill keeps its payments.
     */
    private static Object counterCheckout(Req r) {
        Store st = r.store();
        JsonObject bill = st.bill(r.str("billid"));
        if (bill == null || num(bill, "status") != 1) return fail("1", "账单不存在或未结账");
        if (TablesApi.openBill(st, str(bill, "tableno")) != null) return fail("1", "桌台已有未结账单，不能反结账");
        String epno = r.str("epno");
        boolean refund = r.num("closeaccountsrefunt") == 1;
        JsonArray refunds = new JsonArray();
        for (JsonElement e : bill.getAsJsonArray("paymentlist")) {
            JsonObject p = e.getAsJsonObject();
            if (!refund) {
                p.addProperty("fanjieflag", 1);
                continue;
            }
            st.recordPayment(epno, str(bill, "billid"), (int) num(p, "pmid"), -num(p, "price"), -num(p, "changeamount"), "refund");
            JsonObject back = p.deepCopy();
            back.addProperty("amount", money(num(p, "price") - num(p, "changeamount")));
            back.addProperty("originalamount", num(p, "price"));
            refunds.add(back);
        }
        bill.addProperty("status", 0);
        bill.addProperty("reverseremark", r.str("remark"));
        bill.addProperty("reversecount", num(bill, "reversecount") + 1);
        for (String f : new String[]{"paytime", "paydate", "payshift", "payuserno", "prebill"}) bill.remove(f);
        if (refund) bill.remove("paymentlist");
        JsonObject t = st.table(str(bill, "tableno"));
        if (t != null) t.addProperty("tablestatus", 1);
        JsonObject o = ok("反结账成功");
        o.add("paymentlist", refunds);
        return o;
    }

    private static Object refundRecords(Req r) {
        JsonArray in = r.biz().has("list") ? r.biz().getAsJsonArray("list") : new JsonArray();
        if (in.size() == 0) return fail("1", "无退款记录");
        for (JsonElement e : in) {
            JsonObject rec = e.getAsJsonObject().deepCopy();
            rec.addProperty("epno", r.str("epno"));
            rec.addProperty("time", Store.now());
            r.store().list("refundRecords").add(rec);
        }
        return ok("成功");
    }

    /** Bill header: people, tables, message. */
    private static Object showTableBill(Req r) {
        JsonObject bill = openBillOf(r);
        if (bill == null) return fail("1", "桌台没有未结账单");
        JsonObject t = r.store().table(str(bill, "tableno"));
        JsonObject o = new JsonObject();
        o.add("billid", bill.get("billid"));
        o.add("datetime", bill.get("datetime"));
        o.add("member", bill.get("member"));
        o.add("tables", bill.get("tables"));
        o.addProperty("message", str(bill, "message"));
        o.addProperty("tea", t == null ? 0 : num(t, "tea"));
        o.addProperty("service", num(bill, "service"));
        o.addProperty("lowest", t == null ? 0 : num(t, "minimum"));
        o.addProperty("orderTag", str(bill, "orderTag"));
        o.add("crowd", new JsonArray());
        JsonArray list = new JsonArray();
        list.add(o);
        return okList(list);
    }

    private static Object updateTableBill(Req r) {
        JsonObject bill = openBillOf(r);
        if (bill == null) return fail("1", "桌台没有未结账单");
        if (r.num("member") <= 0) return fail("1", "就餐人数须大于0");
        bill.addProperty("member", (int) r.num("member"));
        if (r.num("tables") > 0) bill.addProperty("tables", (int) r.num("tables"));
        bill.addProperty("message", r.str("message"));
        if (!r.str("useEpNo").isEmpty()) bill.addProperty("useepno", r.str("useEpNo"));
        return ok("修改成功");
    }

    /** Payment methods whose missed mobile payments may be entered by hand (scan pay), as BuluPayment reads them. */
    private static Object buluPayments(Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store().list("payments")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "pmtype") != 3 || num(p, "status") != 1) continue;
            JsonObject o = new JsonObject();
            o.add("pmId", p.get("pmid"));
            o.add("pmName", p.get("pmname"));
            list.add(o);
        }
        return okList(list);
    }

    /** The store's scan-pay method of a customer pay code: WeChat 10-15, Alipay 25-30, UnionPay 62. */
    private static int pmidOfAuthCode(String code) {
        int head = code.length() < 2 || !code.matches("\\d+") ? 0 : Integer.parseInt(code.substring(0, 2));
        return head >= 10 && head <= 15 ? 2 : head >= 25 && head <= 30 ? 1 : head == 62 ? 24 : 0;
    }

    /**
     * A missed scan payment looked up by the order number the customer or cashier has
     * (merchant bizOrderNo or gateway finalOrderNo): only a paid gateway order, of the payment
     * method asked for (pmId, when sent), neither refunded nor on a bill's payments yet (serialno),
     * is found.
     */
    private static Object prePayInfo(Req r) {
        JsonObject order = r.store().find("gatewayOrders", "bizOrderNo", r.str("orderNo"));
        if (order == null) order = r.store().find("gatewayOrders", "finalOrderNo", r.str("orderNo"));
        if (order == null || num(order, "transStatus") != 4) return fail("1", "未找到该订单的支付记录");
        if (num(order, "refunded") > 0) return fail("1", "该订单已退款");
        for (JsonElement e : r.store().list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.has("paymentlist")) continue;
            for (JsonElement p : b.getAsJsonArray("paymentlist")) {
                if (str(p.getAsJsonObject(), "serialno").equals(str(order, "bizOrderNo"))) return fail("1", "该订单已录入账单" + str(b, "billno"));
            }
        }
        int pmid = pmidOfAuthCode(str(order, "authCode"));
        if (!r.str("pmId").isEmpty() && !r.str("pmId").equals("0") && !r.str("pmId").equals(String.valueOf(pmid))) {
            return fail("1", "该订单不是所选支付方式的付款");
        }
        JsonObject item = new JsonObject();
        item.add("bizOrderNo", order.get("bizOrderNo"));
        item.add("finalOrderNo", order.get("finalOrderNo"));
        item.add("channelOrderNo", order.get("finalOrderNo"));
        item.addProperty("amount", money(num(order, "amount") / 100));
        item.addProperty("pmid", pmid);
        JsonObject platform = new JsonObject();
        platform.add("paymentBusinessUuId", order.get("paymentBusinessUuId"));
        platform.addProperty("paymentGateway", 1);
        platform.add("realAmount", order.get("amount"));
        platform.add("finalOrderNo", order.get("finalOrderNo"));
        platform.add("buyer", order.get("buyer"));
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject o = okList(list);
        o.add("platformRes", platform);
        return o;
    }

    /** What a deposit slip prints: only bills that took a deposit have one. */
    private static Object depositPrintInfo(Req r) {
        JsonObject bill = r.store().bill(r.str("billid"));
        JsonArray list = new JsonArray();
        if (bill != null && num(bill, "deposit_amount") > 0) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"billid", "billno", "tableno", "tablename", "deposit_amount", "depositmoney"}) {
                if (bill.has(f)) o.add(f, bill.get(f));
            }
            list.add(o);
        }
        return okList(list);
    }

    // ---- member card deals (balance in yuan on the card, fen on the wire; points: sub_credit is the
    // yuan the points pay, memberRules.creditrate points each, 1 point earned per yuan spent)

    /** The member service's answer: {code 0, list: {errcode, errmsg, res}}. */
    private static JsonObject wsh(int errcode, String errmsg, JsonObject res) {
        JsonObject list = new JsonObject();
        list.addProperty("errcode", errcode);
        list.addProperty("errmsg", errmsg);
        list.add("res", res);
        JsonObject o = ok(errmsg);
        o.add("list", list);
        return o;
    }

    private static JsonObject cardState(Store st, JsonObject card) {
        JsonObject res = new JsonObject();
        res.addProperty("balance", Math.round(num(card, "balance") * 100));
        res.addProperty("credit", (int) num(card, "credit"));
        JsonObject grade = new JsonObject();
        JsonObject g = st.find("grades", "gradeid", str(card, "gradeid"));
        grade.addProperty("id", (int) num(card, "gradeid"));
        grade.addProperty("name", g == null ? "" : str(g, "gradename"));
        res.add("grade", grade);
        return res;
    }

    /** The card's previewed, not yet committed deal other than biz_id (the card's trade lock), or null. */
    private static JsonObject pendingDeal(Store st, String cno, String bizId) {
        for (JsonElement e : st.list("memberDeals")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "cno").equals(cno) && num(d, "status") == 0 && !str(d, "biz_id").equals(bizId)) return d;
        }
        return null;
    }

    /**
     * Checks the card can pay the stored value and points asked for (or, payment_mode 12, its
     * company's credit the amount) and keeps the deal for commit; the deal locks the card until
     * it is committed, cancelled or unlocked.
     */
    private static Object dealPreview(Req r) {
        Store st = r.store();
        JsonObject card = MemberApi.card(st, r.str("cno"));
        if (card == null || num(card, "status") != 1) return wsh(1001, "会员卡不存在或已停用", new JsonObject());
        if (pendingDeal(st, r.str("cno"), r.str("biz_id")) != null) return wsh(90026, "会员卡交易锁定中，请先解锁", new JsonObject());
        int subBalance = (int) r.num("sub_balance"), subCredit = (int) r.num("sub_credit");
        if (subBalance > Math.round(num(card, "balance") * 100)) return wsh(1002, "储值余额不足", new JsonObject());
        if (subCredit * MemberApi.creditRate(st) > num(card, "credit")) return wsh(1003, "积分不足", new JsonObject());
        int charge = r.num("payment_mode") == 12 ? (int) r.num("consume_amount") : 0;
        if (charge > 0 && (!card.has("group_company") || charge > MemberApi.companyCredit(card))) {
            return wsh(1004, "挂账额度不足", new JsonObject());
        }
        JsonObject deal = st.find("memberDeals", "biz_id", r.str("biz_id"));
        if (deal == null) {
            deal = new JsonObject();
            st.list("memberDeals").add(deal);
        }
        deal.addProperty("biz_id", r.str("biz_id"));
        deal.addProperty("cno", r.str("cno"));
        deal.addProperty("sub_balance", subBalance);
        deal.addProperty("sub_credit", subCredit);
        deal.addProperty("charge", charge);
        deal.addProperty("consume_amount", (int) r.num("consume_amount"));
        deal.addProperty("status", 0);
        JsonObject res = cardState(st, card);
        res.addProperty("verify_password", subBalance > 0 && !str(card, "password").isEmpty());
        res.addProperty("verify_sms", false);
        res.addProperty("receive_credit", (int) r.num("consume_amount") / 100);
        res.add("coupons", new JsonArray());
        res.addProperty("tcid", "");
        return wsh(0, "成功", res);
    }

    /** Takes the previewed stored value and points off the card (password when the preview asked for it). */
    private static Object dealCommit(Req r) {
        Store st = r.store();
        JsonObject deal = st.find("memberDeals", "biz_id", r.str("biz_id"));
        if (deal == null || num(deal, "status") != 0) return wsh(2001, "交易不存在或已提交", new JsonObject());
        JsonObject card = MemberApi.card(st, str(deal, "cno"));
        int subBalance = (int) num(deal, "sub_balance");
        if (subBalance > 0 && !str(card, "password").isEmpty() && !str(card, "password").equals(r.str("verify_code"))) {
            return wsh(2002, "会员卡密码错误", new JsonObject());
        }
        card.addProperty("balance", money(num(card, "balance") - subBalance / 100.0));
        card.addProperty("credit", (int) (num(card, "credit") - num(deal, "sub_credit") * MemberApi.creditRate(st) + num(deal, "consume_amount") / 100));
        if (num(deal, "charge") > 0) card.addProperty("owed", money(num(card, "owed") + num(deal, "charge") / 100));
        deal.addProperty("status", 1);
        JsonObject res = cardState(st, card);
        res.addProperty("stored_pay", subBalance);
        res.addProperty("stored_sale_pay", 0);
        return wsh(0, "交易成功", res);
    }

    /** Drops the card's previewed deals (its trade lock), if any. */
    private static Object dealUnlock(Req r) {
        Store st = r.store();
        if (MemberApi.card(st, r.str("cno")) == null) return wsh(1001, "会员卡不存在", new JsonObject());
        for (JsonObject d; (d = pendingDeal(st, r.str("cno"), null)) != null; ) d.addProperty("status", 3);
        JsonObject o = wsh(0, "解锁成功", null);
        o.getAsJsonObject("list").addProperty("res", "");
        return o;
    }

    /** Gives a committed deal's stored value and points back; a previewed one is just dropped. */
    private static Object dealCancel(Req r) {
        Store st = r.store();
        JsonObject deal = st.find("memberDeals", "biz_id", r.str("biz_id"));
        if (deal == null || num(deal, "status") == 2) return wsh(3001, "交易不存在或已撤销", new JsonObject());
        JsonObject card = MemberApi.card(st, str(deal, "cno"));
        if (num(deal, "status") == 1) {
            card.addProperty("balance", money(num(card, "balance") + num(deal, "sub_balance") / 100.0));
            card.addProperty("credit", (int) (num(card, "credit") + num(deal, "sub_credit") * MemberApi.creditRate(st) - num(deal, "consume_amount") / 100));
            if (num(deal, "charge") > 0) card.addProperty("owed", money(num(card, "owed") - num(deal, "charge") / 100));
        }
        deal.addProperty("status", 2);
        return wsh(0, "撤销成功", cardState(st, card));
    }
}
