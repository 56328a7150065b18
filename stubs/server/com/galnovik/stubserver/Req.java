// Stand-in servers: one request as a Handler sees it (path, form/query fields, bizContent, body).
package com.galnovik.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public class Req {
    private final String path;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final byte[] body;
    private final Store store;
    private JsonObject biz;

    Req(String path, Map<String, String> params, Map<String, String> headers, byte[] body, Store store) {
        this.path = path;
        this.params = params;
        this.headers = headers;
        this.body = body;
        this.store = store;
    }

    public String path() {
        return path;
    }

    /** A form or query field, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The ApiRequest method name (form/query field "method"), null when absent. */
    public String method() {
        return params.get("method");
    }

    /** A request header (name in lower case), null when absent. */
    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    /** bizContent parsed as a JSON object; empty when absent or not an object. */
    public JsonObject biz() {
        if (biz == null) {
            biz = new JsonObject();
            String s = params.get("bizContent");
            try {
                JsonElement e = s == null ? null : JsonParser.parseString(s);
                if (e != null && e.isJsonObject()) biz = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        return biz;
    }

    public byte[] body() {
        return body;
    }

    public Store store() {
        return store;
    }

    /** biz() field as text, "" when absent or null. */
    public String str(String name) {
        JsonElement e = biz().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** biz() field as a number, 0 when absent, null or not a number. */
    public double num(String name) {
        try {
            return Double.parseDouble(str(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
