// Stand-in for the jalrarix UnionPay plugin SDK: a trade record and its field-name normalizer.
package com.jalrarix.pay.UnionPay;

import java.io.Serializable;

public class TradingItem implements Serializable {
    /** Field names are stored capitalized ("primaryAccountNumber" -> "PrimaryAccountNumber"). */
    public static String fixName(String name) {
        if (name == null || name.isEmpty()) return name;
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
