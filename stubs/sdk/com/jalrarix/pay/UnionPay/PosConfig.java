// Stand-in for the jalrarix UnionPay plugin SDK: plugin init parameters; extended keys are Name_EX + code.
package com.jalrarix.pay.UnionPay;

import java.util.HashMap;

public class PosConfig {
    public static final String Name_EX = "EX_";
    private final HashMap<String, String> params;

    public PosConfig(HashMap<String, String> params) {
        this.params = params;
    }

    public String getExConfig(String code) {
        return params.get(Name_EX + code);
    }
}
