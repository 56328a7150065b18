// Stand-in server methods of the start and session screens: connect (online), licence check
// (always refuses), registration service (pzcatering-oms), upgrade check, log upload, system
// config, login and shifts, draw float, handover, authorization, device heartbeat, queue settings.
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Random;

import static com.galnovik.stubserver.StubServer.fail;
import static com.galnovik.stubserver.StubServer.ok;
import static com.galnovik.stubserver.StubServer.okList;

final class SessionApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        s.on("online", r -> {
            JsonObject o = ok("online");
            JsonObject c = r.store().obj("config");
            if (c.has("schemaOMP")) o.add("schemaOMP", c.get("schemaOMP"));
            return o;
        });
        // The licence server never grants a licence.
        s.on("validateSn.do", r -> {
            JsonObject o = fail("1001", "授权文件无效，请联系服务商获取授权");
            o.add("list", new JsonArray());
            return o;
        });
        s.on("licenseValid.do", r -> "-1");
        s.on("syncsn.do", r -> ok("同步成功"));
        s.on("saveMobilePosLog.do", SessionApi::saveLog);
        s.on("upgrade/obtain.do", SessionApi::upgrade);
        s.on("uploadPosSn/getSendHandsetInfo", SessionApi::sendSms);
        s.on("uploadPosSn/registerSn", SessionApi::registerSn);
        s.on("uploadPosSn/getBaseInfoBySn", SessionApi::baseInfoBySn);
        s.on("uploadPosSn/removeSn", SessionApi::removeSn);

        s.on("getsysconfig", r -> {
            JsonObject o = r.store().obj("config").deepCopy();
            o.addProperty("code", "0");
            o.addProperty("msg", "成功");
            return o;
        });
        s.on("getPCByExt2ForPaymentchannel", r -> okList(r.store().list("paymentChannels")));
        s.on("unionPay/getConf.do", r -> r.store().obj("unionPay"));
        s.on("login", SessionApi::login);
        s.on("getSnKey", r -> {
            JsonObject sessions = r.store().obj("sessions");
            String epno = r.str("epno");
            return sessions.has(epno) ? ok(sessions.get(epno).getAsString()) : fail("1", "工号未登录");
        });
        s.on("deviceOnline", SessionApi::deviceOnline);
        s.on("heartbeat", SessionApi::deviceOnline);
        s.on("updateBillShiftShifttype", SessionApi::setShiftType);
        s.on("getCarryover", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : r.store().list("carryover")) {
                if (e.getAsJsonObject().get("status").getAsInt() == 1) list.add(e);
            }
            return list.size() == 0 ? fail("1", "未设置日结转时间") : okList(list);
        });
        s.on("getPayment", SessionApi::payments);
        // the Chinese-meal crowds: a buffet store (choosedishesflag 1) counts guests by its buffet standards' crowds
        s.on("getChinMealCrowd", r -> {
            JsonObject c = r.store().obj("config");
            boolean buffet = c.has("choosedishesflag") && c.get("choosedishesflag").getAsInt() != 0;
            return okList(buffet ? new JsonArray() : r.store().list("crowds"));
        });
        s.on("addWithDrawMoney", SessionApi::drawFloat);
        s.on("getBookAmount", SessionApi::bookAmount);
        s.on("shiftPayment", SessionApi::handover);
        s.on("compareDBToMerchant", r -> {
            JsonObject up = new JsonObject();
            up.addProperty("time", Store.now());
            up.addProperty("closedShifts", closedShifts(r.store()));
            r.store().list("uploads").add(up);
            return ok("营业数据上传成功");
        });
        s.on("compareDBFromMerchant", r -> ok("同步成功"));
        s.on("accredit", SessionApi::accredit);

        s.on("queue.list", r -> okList(r.store().list("queues")));
        s.on("queue.create", SessionApi::saveQueues);
        s.on("queue.setting.get", r -> {
            JsonObject set = r.store().obj("queueSetting").deepCopy();
            set.add("broatcast", set.get("broadcast")); // the settings bean reads it as isBroatcast
            StringBuilder ex = new StringBuilder(); // shown as text on the queue settings screen
            for (JsonElement e : exclusions(r.store())) ex.append(ex.length() > 0 ? "," : "").append(e.getAsString());
            set.addProperty("exclusions", ex.toString());
            JsonObject o = ok("成功");
            o.add("queueSetting", set);
            return o;
        });
        s.on("queue.setting.exclusion.list", r -> okList(exclusions(r.store())));
        s.on("queue.setting.exclusion.add", r -> {
            int n = (int) r.num("exclusion");
            JsonArray ex = exclusions(r.store());
            if (n <= 0) return fail("1", "请输入正确的号码");
            for (JsonElement e : ex) if (e.getAsInt() == n) return fail("1", "号码" + n + "已在排除列表中");
            ex.add(n);
            return ok("添加成功");
        });
        s.on("queue.setting.exclusion.remove", r -> {
            int n = (int) r.num("exclusion");
            JsonArray ex = exclusions(r.store());
            for (int i = 0; i < ex.size(); i++) {
                if (ex.get(i).getAsInt() == n) {
                    ex.remove(i);
                    return ok("移除成功");
                }
            }
            return fail("1", "号码" + n + "不在排除列表中");
        });
        s.on("queue.setting.isbell.update", r -> queueFlag(r, "bell"));
        s.on("queue.setting.isshock.update", r -> queueFlag(r, "shock"));
        s.on("queue.setting.isbroadcast.update", r -> queueFlag(r, "broadcast"));
        s.on("queue.setting.broadcastmessage.update", r -> {
            String m = r.str("broadcastMessage").trim();
            if (m.isEmpty()) return fail("1", "播报内容不能为空");
            r.store().obj("queueSetting").addProperty("broadcastMessage", m);
            return ok("修改成功");
        });
    }

    // ---- start: log upload, upgrade, registration

    private static Object saveLog(Req r) {
        String content = r.param("log_content");
        if (content == null || content.isEmpty()) return fail("1", "日志内容为空");
        JsonObject log = new JsonObject();
        for (String k : new String[]{"log_tag", "log_content", "device_type", "device_sn", "app_version_code", "app_version_name"}) {
            log.addProperty(k, r.param(k));
        }
        log.addProperty("time", Store.now());
        r.store().list("logs").add(log);
        return ok("保存成功");
    }

    /** The newest app build for this device (data "upgrade"); the app compares its version code. */
    private static Object upgrade(Req r) {
        JsonObject o = new JsonObject();
        JsonObject up = r.store().data().getAsJsonObject("upgrade");
        String sn = r.param("snno");
        if (sn == null || sn.isEmpty()) {
            o.addProperty("errcode", 3);
            o.addProperty("msg", "缺少设备号，无法检测升级");
        } else if (up == null) {
            o.addProperty("errcode", 1);
            o.addProperty("msg", "暂无升级版本");
        } else {
            o = up.deepCopy();
            o.addProperty("errcode", 0);
            o.addProperty("msg", "最新版本信息");
        }
        return o;
    }

    private static JsonObject omsResult(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", status == 0);
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private static boolean phoneAllowed(Store st, String phone) {
        for (JsonElement e : st.obj("oms").getAsJsonArray("phones")) if (e.getAsString().equals(phone)) return true;
        return false;
    }

    /** Sends (records, and prints to stderr) a 6-digit SMS code for an authorized phone number. */
    private static Object sendSms(Req r) {
        String phone = r.param("telphone");
        if (phone == null || !phone.matches("\\d{11}")) return omsResult(1, "手机号格式不正确");
        if (!phoneAllowed(r.store(), phone)) return omsResult(1, "该手机号未在门店授权，不能注册");
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        r.store().obj("smsCodes").addProperty(phone, code);
        JsonObject sms = new JsonObject();
        sms.addProperty("telphone", phone);
        sms.addProperty("code", code);
        sms.addProperty("sn", r.param("sn"));
        sms.addProperty("time", Store.now());
        r.store().list("sms").add(sms);
        System.err.println("stand-in SMS to " + phone + ": " + code);
        return omsResult(0, "验证码已发送");
    }

    private static JsonObject registered(Req r, JsonObject reg, String message) {
        Store st = r.store();
        JsonObject store = st.obj("store");
        JsonObject o = omsResult(0, message);
        o.addProperty("posno", reg.get("posno").getAsString());
        o.addProperty("ognname", store.get("ognname").getAsString());
        o.addProperty("weburl", "http://" + r.header("host"));
        JsonObject user = st.staff(st.obj("oms").get("userinfo").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("epno", user.get("epno").getAsString());
        info.addProperty("password", user.get("password").getAsString());
        o.add("userinfo", info);
        JsonObject item = new JsonObject();
        for (String k : new String[]{"ognid", "ognno", "ognname", "ognfullname"}) item.add(k, store.get(k));
        JsonArray data = new JsonArray();
        data.add(item);
        o.add("data", data);
        return o;
    }

    /** With the SMS code (or after it was checked), binds the device's sn to the store. */
    private static Object registerSn(Req r) {
        Store st = r.store();
        String phone = r.param("telphone"), code = r.param("randcode"), sn = r.param("sn"), ognid = r.param("ognid");
        if (sn == null || sn.isEmpty()) return omsResult(1, "缺少设备SN");
        if (phone == null || !phoneAllowed(st, phone)) return omsResult(1, "该手机号未在门店授权，不能注册");
        JsonObject codes = st.obj("smsCodes"), verified = st.obj("smsVerified");
        if (code != null && !code.isEmpty()) {
            if (!codes.has(phone) || !codes.get(phone).getAsString().equals(code)) return omsResult(1, "验证码错误");
            codes.remove(phone);
            verified.addProperty(phone, true);
        } else if (!verified.has(phone)) {
            return omsResult(1, "请先获取验证码");
        }
        if (ognid != null && !ognid.isEmpty() && !ognid.equals(st.obj("store").get("ognid").getAsString())) {
            return omsResult(1, "门店不存在");
        }
        JsonObject reg = st.find("registrations", "sn", sn);
        if (reg == null) {
            reg = new JsonObject();
            reg.addProperty("sn", sn);
            reg.addProperty("ognid", st.obj("store").get("ognid").getAsString());
            reg.addProperty("posno", st.nextId("POS"));
            reg.addProperty("telphone", phone);
            reg.addProperty("sntype", r.param("sntype"));
            reg.addProperty("time", Store.now());
            st.list("registrations").add(reg);
        }
        return registered(r, reg, "注册成功");
    }

    private static Object baseInfoBySn(Req r) {
        JsonObject reg = r.store().find("registrations", "sn", r.param("sn"));
        return reg == null ? omsResult(1, "该设备尚未注册") : registered(r, reg, "设备已注册");
    }

    private static Object removeSn(Req r) {
        Store st = r.store();
        JsonObject reg = st.find("registrations", "sn", r.param("sn"));
        if (reg == null) return omsResult(1, "该设备尚未注册");
        if (!reg.get("ognid").getAsString().equals(r.param("ognid"))) return omsResult(1, "该设备未绑定此门店");
        st.list("registrations").remove(reg);
        return omsResult(0, "解绑成功");
    }

    // ---- login, shifts, devices

    private static JsonObject newShift(Store st, String epno) {
        String date = st.businessDate();
        int n = 1;
        for (JsonElement e : st.list("billshifts")) {
            if (e.getAsJsonObject().get("paydate").getAsString().equals(date)) n++;
        }
        JsonObject s = new JsonObject();
        s.addProperty("billshiftid", st.nextId("BS"));
        s.addProperty("epno", epno);
        s.addProperty("shift", String.valueOf(n));
        s.addProperty("stid", 0);
        s.addProperty("paydate", date);
        s.addProperty("starttime", Store.now());
        s.addProperty("status", 0);
        st.list("billshifts").add(s);
        return s;
    }

    private static boolean hasPrivilege(JsonObject staff, String pvno) {
        for (JsonElement e : staff.getAsJsonArray("privileges")) if (e.getAsString().equalsIgnoreCase(pvno)) return true;
        return false;
    }

    private static Object login(Req r) {
        Store st = r.store();
        String epno = r.str("loginNo");
        JsonObject staff = st.staff(epno);
        if (staff == null) return fail("0101", "用户不存在");
        if (staff.get("status").getAsInt() != 1) return fail("0102", "用户没有登录权限");
        if (!staff.get("password").getAsString().equals(r.str("password"))) return fail("0103", "工号或密码错误");
        JsonObject shift = st.openShift(epno);
        if (shift == null) shift = newShift(st, epno);
        // An open shift from an earlier business day must be handed over first.
        String code = shift.get("paydate").getAsString().compareTo(st.businessDate()) < 0 ? "0105" : "0";
        st.obj("sessions").addProperty(epno, r.str("snKey"));

        JsonObject c = st.obj("config");
        JsonObject u = new JsonObject();
        u.addProperty("epid", staff.get("epid").getAsString());
        u.addProperty("epno", epno);
        u.addProperty("username", staff.get("name").getAsString());
        u.addProperty("userPhotoUrl", "");
        u.add("type", staff.get("type"));
        u.add("grade", staff.get("grade"));
        u.add("maxdiscount", staff.get("maxdiscount"));
        u.add("singlegivelimit", staff.get("singlegivelimit"));
        u.add("ordergivelimit", staff.get("ordergivelimit"));
        u.add("pgmaxchange", staff.get("pgmaxchange"));
        JsonArray pv = new JsonArray();
        int id = 0;
        for (JsonElement e : staff.getAsJsonArray("privileges")) {
            JsonObject p = new JsonObject();
            p.addProperty("pvid", ++id);
            p.addProperty("pvno", e.getAsString());
            p.addProperty("pvname", e.getAsString());
            p.addProperty("pvstate", 1);
            pv.add(p);
        }
        u.add("privilegeList", pv);
        u.add("billshiftid", shift.get("billshiftid"));
        u.add("shift", shift.get("shift"));
        u.add("stid", shift.get("stid"));
        u.add("paydate", shift.get("paydate"));
        u.addProperty("datetime", Store.now());
        for (String k : new String[]{"shiftflag", "shareflag", "queueflag", "byjflag", "choosepayment", "yzorwsh", "kdsstartup"}) {
            u.add(k, c.get(k));
        }
        JsonArray list = new JsonArray();
        list.add(u);
        JsonObject o = okList(list);
        o.addProperty("code", code);
        o.addProperty("msg", code.equals("0") ? "登录成功" : "上一营业日的班次未交班");
        return o;
    }

    /** Devices seen in the last minute count as online; config.maxonline (0 = no limit) caps them. */
    private static Object deviceOnline(Req r) {
        String sn = r.str("sn");
        for (String k : new String[]{"sn", "localIP"}) if (sn.isEmpty() && r.param(k) != null) sn = r.param(k);
        if (sn.isEmpty()) return fail("1", "缺少设备SN");
        JsonObject devices = r.store().obj("devices");
        long now = System.currentTimeMillis();
        int others = 0;
        for (Map.Entry<String, JsonElement> e : devices.entrySet()) {
            if (!e.getKey().equals(sn) && now - e.getValue().getAsLong() < 60000) others++;
        }
        boolean known = devices.has(sn) && now - devices.get(sn).getAsLong() < 60000;
        int max = r.store().obj("config").get("maxonline").getAsInt();
        JsonObject o;
        if (!known && max > 0 && others >= max) {
            o = fail("1", String.format("当前门店POS登录数量已达上限！最多登录%d台POS！", max));
            o.addProperty("online", others);
        } else {
            devices.addProperty(sn, now);
            o = ok("在线");
            o.addProperty("online", others + 1);
        }
        o.addProperty("maxonline", max);
        return o;
    }

    private static Object setShiftType(Req r) {
        Store st = r.store();
        JsonObject s = st.find("billshifts", "billshiftid", r.str("billshiftid"));
        if (s == null || !s.get("epno").getAsString().equals(r.str("epno"))) return fail("1", "班次不存在，请重新登录");
        if (s.get("status").getAsInt() != 0) return fail("1", "该班次已交班，请重新登录");
        if (st.find("classes", "stid", r.str("stid")) == null) return fail("2", "班别不存在");
        s.addProperty("stid", (int) r.num("stid"));
        return ok("设置成功");
    }

    private static Object payments(Req r) {
        int ptid = (int) r.num("ptid");
        JsonArray list = new JsonArray();
        for (JsonElement e : r.store().list("payments")) {
            JsonObject pm = e.getAsJsonObject();
            if (pm.get("status").getAsInt() != 1) continue;
            JsonArray ptids = pm.getAsJsonArray("ptids");
            boolean inPeriod = ptid == 0 || ptids == null || ptids.size() == 0;
            if (!inPeriod) for (JsonElement p : ptids) inPeriod |= p.getAsInt() == ptid;
            if (inPeriod) list.add(pm);
        }
        return okList(list);
    }

    // ---- draw float and handover

    private static Object drawFloat(Req r) {
        Store st = r.store();
        String epno = r.str("waiterepid");
        if (st.staff(epno) == null) return fail("1", "交款人员不存在");
        if (st.staff(r.str("grantepno")) == null) return fail("1", "授权员工不存在");
        double amount = r.num("amount");
        if (amount < 0) return fail("1", "金额不能为负数");
        JsonObject shift = st.openShift(epno);
        if (shift == null) return fail("1", "当前没有开班，请重新登录");
        JsonObject f = new JsonObject();
        f.addProperty("epno", epno);
        f.addProperty("grantepno", r.str("grantepno"));
        f.addProperty("amount", amount);
        f.addProperty("wmtype", (int) r.num("wmtype"));
        f.add("billshiftid", shift.get("billshiftid"));
        f.add("shift", shift.get("shift"));
        f.addProperty("date", r.str("date"));
        f.addProperty("time", Store.now());
        st.list("floats").add(f);
        return ok("领取成功");
    }

    private static double floats(Store st, String billshiftid) {
        double sum = 0;
        for (JsonElement e : st.list("floats")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("billshiftid").getAsString().equals(billshiftid)) sum += f.get("amount").getAsDouble();
        }
        return sum;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Per payment method: money taken in this shift less change; cash also holds the float drawn. */
    private static JsonArray bookAmounts(Store st, String billshiftid) {
        JsonArray list = new JsonArray();
        for (JsonElement e : st.list("payments")) {
            JsonObject pm = e.getAsJsonObject();
            if (pm.get("status").getAsInt() != 1) continue;
            double paid = 0, change = 0;
            for (JsonElement l : st.list("paylog")) {
                JsonObject line = l.getAsJsonObject();
                if (line.get("billshiftid").getAsString().equals(billshiftid) && line.get("pmid").getAsInt() == pm.get("pmid").getAsInt()) {
                    paid += line.get("amount").getAsDouble();
                    change += line.get("changeamount").getAsDouble();
                }
            }
            double amount = paid - change + (pm.get("pmtype").getAsInt() == 1 ? floats(st, billshiftid) : 0);
            JsonObject item = new JsonObject();
            for (String k : new String[]{"pmid", "pmtype", "pmname", "ismustinput"}) item.add(k, pm.get(k));
            item.addProperty("amount", round2(amount));
            item.addProperty("changeamount", round2(change));
            list.add(item);
        }
        return list;
    }

    private static Object bookAmount(Req r) {
        JsonObject s = r.store().find("billshifts", "billshiftid", r.str("billshiftid"));
        if (s == null) return fail("1", "班次不存在");
        return okList(bookAmounts(r.store(), s.get("billshiftid").getAsString()));
    }

    private static Object handover(Req r) {
        Store st = r.store();
        JsonObject s = st.find("billshifts", "billshiftid", r.str("billshiftid"));
        if (s == null) return fail("1502", "班次不存在");
        if (s.get("status").getAsInt() != 0) return fail("1503", "该班次已交班");
        String epno = r.str("epno");
        if (!s.get("epno").getAsString().equals(epno)) return fail("1", "只能交本人的班次");
        s.addProperty("status", 1);
        s.addProperty("endtime", Store.now());
        s.add("book", bookAmounts(st, s.get("billshiftid").getAsString()));
        s.add("handed", r.biz().has("paymentdetails") ? r.biz().get("paymentdetails") : new JsonArray());
        s.addProperty("type", (int) r.num("type"));
        JsonObject next = newShift(st, epno);
        JsonObject item = new JsonObject();
        item.add("billshiftid", next.get("billshiftid"));
        item.add("shift", next.get("shift"));
        item.add("paydate", next.get("paydate"));
        item.add("type", st.staff(epno).get("type"));
        item.add("pssb", report(st, s));
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject o = okList(list);
        o.addProperty("msg", "交班成功");
        return o;
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The handover report of a closed shift, summed from its payment lines, bills and floats. */
    private static JsonObject report(Store st, JsonObject s) {
        String id = s.get("billshiftid").getAsString();
        double business = 0, charge = 0, grade = 0;
        int charges = 0, grades = 0, peoples = 0;
        java.util.Set<String> bills = new java.util.LinkedHashSet<>();
        JsonObject byPm = new JsonObject();
        for (JsonElement l : st.list("paylog")) {
            JsonObject line = l.getAsJsonObject();
            if (!line.get("billshiftid").getAsString().equals(id)) continue;
            double net = line.get("amount").getAsDouble() - line.get("changeamount").getAsDouble();
            String kind = line.get("kind").getAsString();
            if (kind.equals("charge")) { charge += net; charges++; }
            else if (kind.equals("grade")) { grade += net; grades++; }
            else { business += net; bills.add(line.get("billid").getAsString()); }
            String pm = line.get("pmname").getAsString();
            byPm.addProperty(pm, (byPm.has(pm) ? byPm.get(pm).getAsDouble() : 0) + net);
        }
        for (String b : bills) {
            JsonObject bill = st.bill(b);
            if (bill != null && bill.has("member")) peoples += bill.get("member").getAsInt();
        }
        JsonArray gathering = new JsonArray();
        for (Map.Entry<String, JsonElement> e : byPm.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("itemname", e.getKey());
            g.addProperty("amount", money(e.getValue().getAsDouble()));
            gathering.add(g);
        }
        JsonObject p = new JsonObject();
        p.addProperty("cashiername", st.staff(s.get("epno").getAsString()).get("name").getAsString());
        p.add("shift", s.get("shift"));
        p.add("starttime", s.get("starttime"));
        p.add("endtime", s.get("endtime"));
        p.addProperty("businessamt", money(business));
        p.addProperty("tables", String.valueOf(bills.size()));
        p.addProperty("tableaverageamt", money(bills.isEmpty() ? 0 : business / bills.size()));
        p.addProperty("peoples", String.valueOf(peoples));
        p.addProperty("peopleaverageamt", money(peoples == 0 ? 0 : business / peoples));
        p.addProperty("pettycashamt", money(floats(st, id)));
        p.addProperty("memberrecharges", String.valueOf(charges));
        p.addProperty("memberrechargeamt", money(charge));
        p.addProperty("memberupgrades", String.valueOf(grades));
        p.addProperty("memberupgradeamt", money(grade));
        p.add("gathering", gathering);
        JsonArray summary = new JsonArray();
        JsonObject sum = new JsonObject();
        sum.addProperty("itemname", "营业收入");
        sum.addProperty("strokecount", String.valueOf(bills.size()));
        sum.addProperty("amount", money(business));
        summary.add(sum);
        p.add("businesssummary", summary);
        p.add("excellentfree", new JsonArray());
        return p;
    }

    private static int closedShifts(Store st) {
        int n = 0;
        for (JsonElement e : st.list("billshifts")) if (e.getAsJsonObject().get("status").getAsInt() == 1) n++;
        return n;
    }

    // ---- authorization

    /** Checks the authorizing employee (by number or card), the password and the privilege asked for. */
    private static Object accredit(Req r) {
        Store st = r.store();
        String card = r.str("accreditCardNo");
        JsonObject staff = card.isEmpty() ? st.staff(r.str("accreditNo")) : st.find("staff", "cardno", card);
        if (staff == null || staff.get("status").getAsInt() != 1) return fail("0201", "授权人不存在");
        String pwd = r.str("accreditPwd");
        if ((!pwd.isEmpty() || card.isEmpty()) && !staff.get("password").getAsString().equals(pwd)) return fail("0202", "授权密码错误");
        String pvno = r.str("pvno");
        if (!pvno.isEmpty() && !hasPrivilege(staff, pvno)) return fail("0203", staff.get("name").getAsString() + "没有此项操作的授权权限");
        JsonObject log = new JsonObject();
        log.add("accreditNo", staff.get("epno"));
        log.addProperty("pvno", pvno);
        log.addProperty("epno", r.str("epno"));
        log.addProperty("tableno", r.str("tableno"));
        log.addProperty("time", Store.now());
        st.list("accredits").add(log);
        JsonObject o = ok("授权成功");
        o.add("discountceiling", staff.get("maxdiscount"));
        o.add("singlegivelimit", staff.get("singlegivelimit"));
        o.add("ordergivelimit", staff.get("ordergivelimit"));
        return o;
    }

    // ---- queue settings

    private static JsonArray exclusions(Store st) {
        JsonObject set = st.obj("queueSetting");
        if (!set.has("exclusions")) set.add("exclusions", new JsonArray());
        return set.getAsJsonArray("exclusions");
    }

    private static Object queueFlag(Req r, String name) {
        if (!r.biz().has(name)) return fail("1", "缺少参数" + name);
        r.store().obj("queueSetting").addProperty(name, r.biz().get(name).getAsBoolean());
        return ok("修改成功");
    }

    /** Replaces the queue types; ranges must run on without gaps, and a type with waiting parties stays. */
    private static Object saveQueues(Req r) {
        Store st = r.store();
        JsonArray in = r.biz().has("queueList") ? r.biz().getAsJsonArray("queueList") : new JsonArray();
        if (in.size() == 0) return fail("1", "请至少设置一个排队类型");
        JsonArray out = new JsonArray();
        int prevMax = 0;
        for (JsonElement e : in) {
            JsonObject q = e.getAsJsonObject();
            String prefix = q.has("prefix") ? q.get("prefix").getAsString() : "";
            int min = q.get("min").getAsInt(), max = q.get("max").getAsInt();
            if (prefix.isEmpty() || min > max || min != prevMax + 1) return fail("1", "排队人数区间设置有误：" + prefix + " " + min + "-" + max);
            prevMax = max;
            JsonObject old = st.find("queues", "prefix", prefix);
            JsonObject n = new JsonObject();
            n.addProperty("uuid", old != null ? old.get("uuid").getAsString() : st.nextId("Q"));
            n.addProperty("prefix", prefix);
            n.addProperty("name", min + "-" + max + "人");
            n.addProperty("min", min);
            n.addProperty("max", max);
            out.add(n);
        }
        for (JsonElement e : st.list("queues")) {
            String uuid = e.getAsJsonObject().get("uuid").getAsString();
            if (out.toString().contains("\"" + uuid + "\"")) continue;
            for (JsonElement i : st.list("queueItems")) {
                JsonObject item = i.getAsJsonObject();
                if (uuid.equals(item.get("queueUuid").getAsString()) && (!item.has("status") || item.get("status").getAsInt() == 0)) {
                    return fail("1", e.getAsJsonObject().get("prefix").getAsString() + "队列还有客人排队，不能删除");
                }
            }
        }
        st.data().add("queues", out);
        return ok("保存成功");
    }
}
