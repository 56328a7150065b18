// Stand-in for the store server's database: one store, loaded from store.json, kept in memory while
// the stand-in runs. Area files (SessionApi, TablesApi, PaymentApi, MemberApi, QueueApi) read and
// change it through data() and the few generic helpers below.
package com.galnovik.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Store {
    private final JsonObject data;

    public Store(JsonObject data) {
        this.data = data;
    }

    /** Reads store.json from the class path root, or from stubs/server/store.json in the working directory. */
    public static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/store.json");
        if (in == null) {
            Path p = Paths.get("stubs/server/store.json");
            if (!Files.exists(p)) throw new IOException("store.json not found");
            in = Files.newInputStream(p);
        }
        return load(in);
    }

    public static Store load(InputStream in) throws IOException {
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** The whole store: seed data and running state alike. */
    public JsonObject data() {
        return data;
    }

    /** The array under this root key, created empty when absent (bills, paylog, billshifts...). */
    public synchronized JsonArray list(String name) {
        if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The object under this root key, created empty when absent (config, queueSetting...). */
    public synchronized JsonObject obj(String name) {
        if (!data.has(name) || !data.get(name).isJsonObject()) data.add(name, new JsonObject());
        return data.getAsJsonObject(name);
    }

    /** First element of list(listName) whose field, read as text, equals value; null if none. */
    public synchronized JsonObject find(String listName, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    public JsonObject table(String tableno) {
        return find("tables", "tableno", tableno);
    }

    public JsonObject bill(String billid) {
        return find("bills", "billid", billid);
    }

    public JsonObject staff(String epno) {
        return find("staff", "epno", epno);
    }

    /** A new id, unique while the stand-in runs: prefix + running number. */
    public synchronized String nextId(String prefix) {
        JsonObject seq = obj("seq");
        int n = seq.has(prefix) ? seq.get(prefix).getAsInt() + 1 : 1;
        seq.addProperty(prefix, n);
        return prefix + n;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The store's business date: config.paydate when the data sets it, else today. */
    public String businessDate() {
        JsonObject c = obj("config");
        return c.has("paydate") ? c.get("paydate").getAsString() : new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The employee's open shift (billshifts entry with status 0), or null. */
    public synchronized JsonObject openShift(String epno) {
        for (JsonElement e : list("billshifts")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("epno").getAsString().equals(epno) && s.get("status").getAsInt() == 0) return s;
        }
        return null;
    }

    /**
     * Records money taken (or, negative, given back) under payment method pmid in the employee's
     * open shift; shift handover sums these lines. kind: "bill", "charge", "grade", "refund"...
     */
    public synchronized JsonObject recordPayment(String epno, String billid, int pmid, double amount, double change, String kind) {
        JsonObject pm = find("payments", "pmid", String.valueOf(pmid));
        JsonObject shift = openShift(epno);
        JsonObject line = new JsonObject();
        line.addProperty("epno", epno);
        line.addProperty("billid", billid);
        line.addProperty("pmid", pmid);
        line.addProperty("pmname", pm == null ? String.valueOf(pmid) : pm.get("pmname").getAsString());
        line.addProperty("pmtype", pm == null ? 0 : pm.get("pmtype").getAsInt());
        line.addProperty("amount", amount);
        line.addProperty("changeamount", change);
        line.addProperty("kind", kind);
        line.addProperty("billshiftid", shift == null ? "" : shift.get("billshiftid").getAsString());
        line.addProperty("time", now());
        list("paylog").add(line);
        return line;
    }
}
