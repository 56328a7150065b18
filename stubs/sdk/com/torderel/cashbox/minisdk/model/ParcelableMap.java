// Stand-in for the torderel cashbox SDK: string key/value data passed with a trade.
package com.torderel.cashbox.minisdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ParcelableMap {
    private final Map<String, String> map = new LinkedHashMap<>();

    public void put(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
