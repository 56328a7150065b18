// Stand-in server methods of the member screens (store API, dispatched by method): card lookup,
// opening a card (with the SMS code memberRules.opencardcode asks for), profile edit and password
// reset, grades (memberGrade for the bill) and grade changes, top-up preview,
// commit and cancel, top-up list, staff lists, member tags, and member bills per grade.
// Members live in store.json "members" (cards with balance/award in yuan), grades in "grades",
// top-up rules in "chargeRules", the tag catalogue in "memberTags".
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.galnovik.stubserver.StubServer.fail;
import static com.galnovik.stubserver.StubServer.ok;
import static com.galnovik.stubserver.StubServer.okList;

final class MemberApi {
    private static final java.util.Random RANDOM = new java.util.Random();

    private MemberApi() {
    }

    static void register(StubServer s) {
        s.on("userAccount", MemberApi::userAccount);
        s.on("userCheckcard", MemberApi::checkCard);
        s.on("userSendcode", r -> {
            if (!r.str("cno").matches("\\d{11}")) return fail("1", "手机号格式不正确");
            sendCode(r.store(), r.str("cno"));
            return member(result("SUCCESS"));
        });
        s.on("userOpencard", MemberApi::openCard);
        s.on("userEdit", MemberApi::edit);
        s.on("userResetTransSecret", r -> {
            JsonObject card = card(r.store(), r.str("cno"));
            if (card == null) return fail("1", "会员卡不存在");
            card.addProperty("password", "000000");
            return member(result("SUCCESS"));
        });
        s.on("gradeRule", MemberApi::gradeRule);
        s.on("memberGrade", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store().list("grades")) {
                JsonObject g = e.getAsJsonObject(), o = new JsonObject();
                o.add("mbgid", g.get("gradeid"));
                o.add("mbgname", g.get("gradename"));
                o.add("mbgmemberdiscount", g.get("discount"));
                o.add("order", g.get("order"));
                o.addProperty("status", 1);
                list.add(o);
            }
            return okList(list);
        });
        s.on("addMemberShipLevelChg", MemberApi::addLevelChange);
        s.on("gradeEdit", MemberApi::gradeEdit);
        s.on("cancelMemberShipLevelChg", MemberApi::cancelLevelChange);
        s.on("cashierList", r -> {
            JsonArray res = new JsonArray();
            for (JsonElement e : r.store().list("staff")) {
                JsonObject c = new JsonObject();
                c.addProperty("cashier_id", e.getAsJsonObject().get("epid").getAsLong());
                res.add(c);
            }
            return member(res);
        });
        s.on("employeeList", r -> {
            JsonArray res = new JsonArray();
            for (JsonElement e : r.store().list("staff")) {
                JsonObject c = new JsonObject();
                c.add("employee_id", e.getAsJsonObject().get("epno"));
                c.add("employee_name", e.getAsJsonObject().get("name"));
                res.add(c);
            }
            return member(res);
        });
        s.on("getUserlist", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store().list("staff")) {
                JsonObject st = e.getAsJsonObject(), u = new JsonObject();
                u.addProperty("epid", st.get("epid").getAsInt());
                u.add("epno", st.get("epno"));
                u.add("epname", st.get("name"));
                u.add("status", st.get("status"));
                list.add(u);
            }
            return okList(list);
        });
        s.on("chargerule", MemberApi::chargeRule);
        s.on("chargePreview", MemberApi::chargePreview);
        s.on("chargeCommitOrCancle", MemberApi::chargeCommitOrCancel);
        s.on("chargeList", MemberApi::chargeList);
        s.on("getMemberRecharge", r -> {
            JsonArray list = new JsonArray();
            JsonObject c = r.store().find("charges", "bizId", r.str("businessno"));
            if (c != null) list.add(c.get("request"));
            return okList(list);
        });
        s.on("tagListusertagswithpage", MemberApi::userTags);
        s.on("tagTouser", r -> {
            JsonObject m = memberOf(r.store(), r.str("cno"));
            if (m == null) return fail("1", "会员不存在");
            JsonArray tags = tags(m);
            for (JsonElement t : r.biz().getAsJsonArray("tags")) if (!tags.contains(t)) tags.add(t);
            return member(result("SUCCESS"));
        });
        s.on("tagDelete", r -> {
            JsonObject m = memberOf(r.store(), r.str("cno"));
            if (m == null) return fail("1", "会员不存在");
            for (JsonElement t : r.biz().getAsJsonArray("tags")) tags(m).remove(t);
            JsonObject o = ok("成功");
            JsonObject list = new JsonObject();
            list.addProperty("res", "SUCCESS");
            o.add("list", list);
            return o;
        });
        s.on("vip.tags", r -> {
            JsonArray list = new JsonArray();
            if (r.num("page") <= 1) {
                for (JsonElement e : r.store().list("memberTags")) {
                    JsonObject t = e.getAsJsonObject(), g = new JsonObject();
                    g.add("name", t.get("tagname"));
                    g.addProperty("classify", t.has("classify") ? t.get("classify").getAsString() : "");
                    g.addProperty("classify_id", t.has("classify_id") ? t.get("classify_id").getAsString() : "");
                    list.add(g);
                }
            }
            return okList(list);
        });
        s.on("queryMemberLevelOrderNum", MemberApi::levelOrderNum);
        s.on("queryMemberLevelOrder", MemberApi::levelOrders);
    }

    // ---- envelopes: ApiResultWithMember(List) read {"code","msg","list":{"res":...}}

    static JsonObject member(JsonElement res) {
        JsonObject o = ok("成功");
        JsonObject list = new JsonObject();
        list.add("res", res);
        o.add("list", list);
        return o;
    }

    private static JsonObject result(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    // ---- members and cards

    /** The card with this number, or null. */
    static JsonObject card(Store st, String cno) {
        JsonObject m = memberOf(st, cno);
        if (m == null) return null;
        for (JsonElement c : m.getAsJsonArray("cards")) {
            if (c.getAsJsonObject().get("cardno").getAsString().equals(cno)) return c.getAsJsonObject();
        }
        return null;
    }

    /** The member holding this card number, or null. */
    static JsonObject memberOf(Store st, String cno) {
        for (JsonElement e : st.list("members")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cards")) {
                if (c.getAsJsonObject().get("cardno").getAsString().equals(cno)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray tags(JsonObject m) {
        if (!m.has("tags")) m.add("tags", new JsonArray());
        return m.getAsJsonArray("tags");
    }

    private static JsonObject grade(Store st, String gradeid) {
        return st.find("grades", "gradeid", gradeid);
    }

    /** Points worth one yuan when points pay (memberRules.creditrate, 1 when absent). */
    static int creditRate(Store st) {
        int rate = (int) dbl(st.obj("memberRules"), "creditrate");
        return rate > 0 ? rate : 1;
    }

    /** What the card's company may still charge (fen): its limit less what the card owes. */
    static int companyCredit(JsonObject card) {
        return fen(dbl(card.getAsJsonObject("group_company"), "limit") - dbl(card, "owed"));
    }

    /** Sends (records, and prints to stderr) a 6-digit SMS code to the phone, as smsCodes[phone]. */
    private static void sendCode(Store st, String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        st.obj("smsCodes").addProperty(phone, code);
        JsonObject sms = new JsonObject();
        sms.addProperty("telphone", phone);
        sms.addProperty("code", code);
        sms.addProperty("time", Store.now());
        st.list("sms").add(sms);
        System.err.println("stand-in SMS to " + phone + ": " + code);
    }

    private static int fen(double yuan) {
        return (int) Math.round(yuan * 100);
    }

    private static double dbl(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
    }

    /** One card as the UserAccount bean reads it (amounts in fen). */
    static JsonObject account(Store st, JsonObject m, JsonObject card) {
        String cno = card.get("cardno").getAsString();
        JsonObject g = grade(st, card.get("gradeid").getAsString());
        int balance = fen(dbl(card, "balance") + dbl(card, "award"));
        JsonObject a = new JsonObject();
        a.addProperty("cno", cno);
        a.addProperty("acno", cno);
        a.addProperty("qcno", ""); // looked up, not a quick card read on the device
        a.addProperty("type", "actual");
        a.add("name", m.get("name"));
        a.add("phone", m.get("mobile"));
        a.addProperty("gender", "男".equals(m.get("sex").getAsString()) ? "1" : "2");
        a.add("birthday", m.get("birthday"));
        a.addProperty("grade", card.get("gradeid").getAsString());
        a.addProperty("gradeName", g == null ? "" : g.get("gradename").getAsString());
        a.addProperty("balance", balance);
        a.addProperty("max_use_saving", balance);
        a.add("credit", card.get("credit"));
        a.addProperty("use_max_credit_money", (int) dbl(card, "credit") / creditRate(st));
        if (card.has("group_company")) {
            JsonObject company = card.getAsJsonObject("group_company").deepCopy();
            company.addProperty("limit", companyCredit(card));
            a.add("group_company", company);
        }
        a.addProperty("inEffect", card.get("status").getAsInt() == 1);
        a.addProperty("follow", true);
        a.addProperty("charge_return_credit", false);
        a.addProperty("user_consume_num", m.has("consume_num") ? m.get("consume_num").getAsInt() : 0);
        a.addProperty("user_consume_amount", fen(dbl(m, "consume_amount")));
        JsonArray coupons = new JsonArray();
        if (m.has("coupons")) {
            for (JsonElement e : m.getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("status").getAsInt() != 0) continue;
                JsonObject ci = new JsonObject();
                ci.add("id", c.get("couponid"));
                ci.add("coupon_id", c.get("couponid"));
                JsonArray ids = new JsonArray();
                ids.add(c.get("couponid"));
                ci.add("coupon_ids", ids);
                ci.add("title", c.get("name"));
                ci.addProperty("deno", String.valueOf(c.get("amount").getAsDouble()));
                ci.addProperty("type", 1);
                ci.addProperty("enable_amount", fen(dbl(c, "limit")));
                ci.addProperty("effective_time", "2020-01-01 00:00:00");
                ci.addProperty("failure_time", c.get("expire").getAsString() + " 23:59:59");
                JsonArray lim = new JsonArray();
                lim.add("满" + c.get("limit").getAsString() + "元可用");
                ci.add("limitations", lim);
                coupons.add(ci);
            }
        }
        a.add("coupons", coupons);
        return a;
    }

    /** userAccount {cno}: the cards of a card number or of a mobile number. */
    private static Object userAccount(Req r) {
        Store st = r.store();
        String cno = r.str("cno");
        JsonArray res = new JsonArray();
        for (JsonElement e : st.list("members")) {
            JsonObject m = e.getAsJsonObject();
            for (JsonElement c : m.getAsJsonArray("cards")) {
                JsonObject card = c.getAsJsonObject();
                if (cno.equals(m.get("mobile").getAsString()) || cno.equals(card.get("cardno").getAsString())) {
                    res.add(account(st, m, card));
                }
            }
        }
        JsonObject list = new JsonObject();
        if (res.size() == 0) list.addProperty("errmsg", "未找到会员信息");
        else list.add("res", res);
        JsonObject o = ok("成功");
        o.addProperty("shop_id", st.obj("store").has("ognid") ? st.obj("store").get("ognid").getAsString() : "1");
        o.add("list", list);
        return o;
    }

    private static JsonObject byMobile(Store st, String mobile) {
        return st.find("members", "mobile", mobile);
    }

    private static boolean codeToOpen(Store st) {
        JsonObject rules = st.obj("memberRules");
        return rules.has("opencardcode") && rules.get("opencardcode").getAsBoolean();
    }

    private static Object checkCard(Req r) {
        Store st = r.store();
        JsonObject res = new JsonObject();
        res.addProperty("acno", r.str("acno"));
        res.addProperty("is_exist_card", card(st, r.str("acno")) != null ? 2 : 1);
        res.addProperty("is_exist_phone", byMobile(st, r.str("phone")) != null ? 2 : 1);
        // memberRules.opencardcode: opening a card needs the code this check texts to the phone
        boolean code = "open".equals(r.str("mode")) && card(st, r.str("acno")) == null && codeToOpen(st);
        if (code) sendCode(st, r.str("phone"));
        res.addProperty("is_send_code", code ? 1 : 0);
        return member(res);
    }

    /** userOpencard: a new card of the lowest grade, for the member with that phone or a new one. */
    private static Object openCard(Req r) {
        Store st = r.store();
        String acno = r.str("acno");
        if (acno.isEmpty() || card(st, acno) != null) return fail("1", "卡号已被使用");
        JsonObject sent = st.obj("smsCodes");
        if (codeToOpen(st) && (!sent.has(r.str("phone")) || !sent.get(r.str("phone")).getAsString().equals(r.str("code")))) {
            return fail("1", "验证码错误");
        }
        sent.remove(r.str("phone"));
        JsonObject m = byMobile(st, r.str("phone"));
        if (m == null) {
            m = new JsonObject();
            String uid;
            do {
                uid = st.nextId("U");
            } while (st.find("members", "uid", uid) != null);
            m.addProperty("uid", uid);
            m.addProperty("mobile", r.str("phone"));
            m.add("cards", new JsonArray());
            m.add("tags", new JsonArray());
            m.add("coupons", new JsonArray());
            st.list("members").add(m);
        }
        m.addProperty("name", r.str("username"));
        m.addProperty("sex", r.num("gender") == 1 ? "男" : "女");
        m.addProperty("birthday", r.str("birthday"));
        JsonObject lowest = null;
        for (JsonElement g : st.list("grades")) {
            if (lowest == null || g.getAsJsonObject().get("order").getAsInt() < lowest.get("order").getAsInt()) lowest = g.getAsJsonObject();
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardno", acno);
        card.addProperty("gradeid", lowest == null ? 1 : lowest.get("gradeid").getAsInt());
        card.addProperty("balance", 0.0);
        card.addProperty("award", 0.0);
        card.addProperty("credit", 0);
        card.addProperty("password", r.str("password"));
        card.addProperty("status", 1);
        m.getAsJsonArray("cards").add(card);
        return member(result("SUCCESS"));
    }

    private static Object edit(Req r) {
        JsonObject m = memberOf(r.store(), r.str("cno"));
        if (m == null) return fail("1", "会员卡不存在");
        if (!r.str("username").isEmpty()) m.addProperty("name", r.str("username"));
        m.addProperty("sex", r.num("gender") == 1 ? "男" : "女");
        if (!r.str("birth").isEmpty()) m.addProperty("birthday", r.str("birth"));
        return member(result("SUCCESS"));
    }

    // ---- grades

    private static Object gradeRule(Req r) {
        JsonArray grades = new JsonArray();
        for (JsonElement e : r.store().list("grades")) {
            JsonObject g = e.getAsJsonObject(), b = new JsonObject();
            b.addProperty("id", g.get("gradeid").getAsString());
            b.add("name", g.get("gradename"));
            b.add("order", g.get("order"));
            b.addProperty("charge_flag", g.has("charge_flag") ? g.get("charge_flag").getAsString() : "1");
            JsonObject regulars = new JsonObject();
            if (dbl(g, "price") > 0) regulars.addProperty("1", String.valueOf(fen(dbl(g, "price"))));
            b.add("regulars", regulars);
            grades.add(b);
        }
        JsonObject res = new JsonObject();
        res.add("grades", grades);
        return member(res);
    }

    private static Object addLevelChange(Req r) {
        Store st = r.store();
        if (card(st, r.str("memberno")) == null) return fail("1", "会员卡不存在");
        if (grade(st, r.str("mbgidnew")) == null) return fail("1", "会员等级不存在");
        if (st.find("gradeChanges", "businessno", r.str("businessno")) != null) return fail("1", "业务单号重复");
        JsonObject chg = r.biz().deepCopy();
        chg.addProperty("status", 0);
        chg.addProperty("time", Store.now());
        st.list("gradeChanges").add(chg);
        if (r.num("chgtype") == 1 && r.num("chgamount") > 0) {
            st.recordPayment(r.str("chguserno"), r.str("businessno"), (int) r.num("chgpmid"), r.num("chgamount"), 0, "grade");
        }
        return ok("成功");
    }

    private static Object gradeEdit(Req r) {
        Store st = r.store();
        JsonObject card = card(st, r.str("cno"));
        if (card == null) return fail("1", "会员卡不存在");
        if (grade(st, r.str("grid")) == null) return fail("1", "会员等级不存在");
        card.addProperty("gradeid", Integer.parseInt(r.str("grid")));
        return member(result("SUCCESS"));
    }

    private static Object cancelLevelChange(Req r) {
        Store st = r.store();
        JsonObject chg = st.find("gradeChanges", "businessno", r.str("businessno"));
        if (chg == null || chg.get("status").getAsInt() != 0) return fail("1", "无此升级记录");
        chg.addProperty("status", 1);
        JsonObject card = card(st, chg.get("memberno").getAsString());
        if (card != null && card.get("gradeid").getAsString().equals(chg.get("mbgidnew").getAsString())) {
            card.addProperty("gradeid", chg.get("mbgidold").getAsInt());
        }
        if (dbl(chg, "chgtype") == 1 && dbl(chg, "chgamount") > 0) {
            st.recordPayment(chg.get("chguserno").getAsString(), chg.get("businessno").getAsString(),
                    chg.get("chgpmid").getAsInt(), -dbl(chg, "chgamount"), 0, "grade");
        }
        return ok("成功");
    }

    // ---- top-ups

    private static Object chargeRule(Req r) {
        JsonArray content = new JsonArray();
        for (JsonElement e : r.store().list("chargeRules")) {
            JsonObject rule = e.getAsJsonObject(), c = new JsonObject();
            c.addProperty("ruleId", rule.get("ruleid").getAsString());
            c.addProperty("price_fen", fen(dbl(rule, "amount")));
            c.addProperty("money", dbl(rule, "gift"));
            c.add("grade_list", rule.has("grades") ? rule.get("grades") : new JsonArray());
            c.add("gift", new JsonArray());
            content.add(c);
        }
        JsonObject res = new JsonObject();
        res.addProperty("is_gift_diy", true);
        res.add("content", content);
        JsonObject o = member(res);
        o.addProperty("shop_id", "1");
        return o;
    }

    /** chargePreview: money paid and gift (from the rule, or typed when is_diy=1), in fen. */
    private static Object chargePreview(Req r) {
        Store st = r.store();
        String cno = r.str("cno");
        if (card(st, cno) == null) return fail("1", "会员卡不存在");
        int money = (int) r.num("money"), gift = (int) r.num("reward_money");
        if (r.num("is_diy") == 0) {
            JsonObject rule = st.find("chargeRules", "ruleid", r.str("rule_id"));
            if (rule == null) return fail("1", "充值规则不存在");
            money = fen(dbl(rule, "amount"));
            gift = fen(dbl(rule, "gift"));
        }
        if (money < 0 || gift < 0 || money + gift <= 0) return fail("1", "充值金额不正确");
        JsonObject res = new JsonObject();
        res.addProperty("cno", cno);
        res.addProperty("deal_id", st.nextId("CD"));
        res.addProperty("money", money);
        res.addProperty("gift", gift);
        res.addProperty("charge_total", money + gift);
        res.add("award_coupons", new JsonArray());
        return member(res);
    }

    /** MemberRecharge type 1 adds a top-up to the card; type 2 cancels the top-up of biz_id. */
    private static Object chargeCommitOrCancel(Req r) {
        Store st = r.store();
        String biz = r.str("biz_id");
        JsonObject charge = st.find("charges", "bizId", biz);
        if (r.num("type") == 2) {
            if (charge == null || !charge.get("isCancel").getAsBoolean()) return fail("1", "无可撤销的充值记录");
            JsonObject card = card(st, charge.get("uno").getAsString());
            double money = Integer.parseInt(charge.get("fee").getAsString()) / 100.0;
            double gift = charge.get("awardFee").getAsInt() / 100.0;
            if (card == null || dbl(card, "balance") < money || dbl(card, "award") < gift) return fail("1", "会员余额不足，无法撤销");
            card.addProperty("balance", dbl(card, "balance") - money);
            card.addProperty("award", dbl(card, "award") - gift);
            charge.addProperty("isCancel", false);
            JsonObject req = charge.getAsJsonObject("request");
            st.recordPayment(r.str("payuserid"), biz, req.has("pmid") ? req.get("pmid").getAsInt() : 0, -money, 0, "charge");
            return ok("撤销成功");
        }
        if (charge != null) return fail("1", "该笔充值已提交");
        JsonObject card = card(st, r.str("memberno"));
        if (card == null) return fail("1", "会员卡不存在");
        double money = r.num("amount"), gift = r.num("freemoney");
        card.addProperty("balance", dbl(card, "balance") + money);
        card.addProperty("award", dbl(card, "award") + gift);
        charge = new JsonObject();
        charge.addProperty("chargeId", st.nextId("CH"));
        charge.addProperty("bizId", biz);
        charge.addProperty("uno", r.str("memberno"));
        charge.addProperty("fee", String.valueOf(fen(money)));
        charge.addProperty("awardFee", fen(gift));
        charge.addProperty("totalFee", String.valueOf(fen(money + gift)));
        charge.addProperty("payType", String.valueOf((int) r.num("charge_type")));
        charge.addProperty("payTime", Store.now());
        charge.addProperty("type", "1");
        charge.addProperty("isCancel", true);
        charge.add("awardCoupon", new JsonArray());
        charge.add("request", r.biz().deepCopy());
        st.list("charges").add(charge);
        st.recordPayment(r.str("payuserid"), biz, (int) r.num("pmid"), money, 0, "charge");
        return ok("充值成功");
    }

    /** chargeList {begin_date, end_date}: the top-ups paid on those days. */
    private static Object chargeList(Req r) {
        JsonArray res = new JsonArray();
        for (JsonElement e : r.store().list("charges")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            String day = c.get("payTime").getAsString().substring(0, 10);
            if (day.compareTo(r.str("begin_date")) < 0 || day.compareTo(r.str("end_date")) > 0) continue;
            c.remove("request");
            res.add(c);
        }
        return member(res);
    }

    // ---- tags

    /** Category 6 (private tags) has none here; other categories list the member's tags, 50 a page. */
    private static Object userTags(Req r) {
        JsonObject m = memberOf(r.store(), r.str("cno"));
        if (m == null) return fail("1", "会员不存在");
        JsonArray data = new JsonArray();
        if (r.num("category") != 6) {
            JsonArray tags = tags(m);
            int from = (Math.max(1, (int) r.num("page")) - 1) * 50;
            for (int i = from; i < tags.size() && i < from + 50; i++) {
                JsonObject t = new JsonObject();
                t.add("tag_name", tags.get(i));
                t.addProperty("tag_category", 5);
                t.addProperty("count", 1);
                t.addProperty("classify", "");
                t.addProperty("classify_id", "");
                data.add(t);
            }
        }
        JsonObject res = new JsonObject();
        res.add("data", data);
        return member(res);
    }

    // ---- open bills of members, per grade

    private static boolean memberBill(JsonObject b) {
        boolean closed = b.has("status") && b.get("status").getAsInt() == 1;
        return !closed && b.has("memberno") && !b.get("memberno").getAsString().isEmpty();
    }

    private static String gradeOfBill(Store st, JsonObject b) {
        if (b.has("membergrade") && !b.get("membergrade").getAsString().isEmpty()) return b.get("membergrade").getAsString();
        JsonObject card = card(st, b.get("memberno").getAsString());
        return card == null ? "" : card.get("gradeid").getAsString();
    }

    private static Object levelOrderNum(Req r) {
        Store st = r.store();
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("grades")) {
            JsonObject g = e.getAsJsonObject();
            int n = 0;
            for (JsonElement b : st.list("bills")) {
                if (memberBill(b.getAsJsonObject()) && gradeOfBill(st, b.getAsJsonObject()).equals(g.get("gradeid").getAsString())) n++;
            }
            if (n == 0) continue;
            JsonObject t = new JsonObject();
            t.add("membertype", g.get("gradename"));
            t.add("membertypeid", g.get("gradeid"));
            t.addProperty("num", n);
            list.add(t);
        }
        return okList(list);
    }

    private static Object levelOrders(Req r) {
        Store st = r.store();
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (!memberBill(b) || !gradeOfBill(st, b).equals(r.str("membertypeid"))) continue;
            JsonObject d = new JsonObject();
            for (String f : new String[]{"billid", "billno", "tableno", "tablename", "memberno", "membername"}) {
                if (b.has(f)) d.add(f, b.get(f));
            }
            JsonObject m = memberOf(st, b.get("memberno").getAsString());
            if (!d.has("membername") && m != null) d.add("membername", m.get("name"));
            d.addProperty("membertypeid", Integer.parseInt(r.str("membertypeid")));
            list.add(d);
        }
        return okList(list);
    }
}
