package com.galnovik.mobilepos.utils;

import com.android.volley.toolbox.RequestFuture;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Blocking calls to the store server; never call on the main thread. */
public class HttpUtil {

    /**
     * Reports this POS online (store API method "deviceOnline", sent with the POS's serial) and
     * returns 0 when the store admits it, 1 when the store's limit of online POS is reached, and
     * -10000 when the server cannot be asked.
     */
    public static int deviceOnline() {
        Map<String, String> biz = new HashMap<>();
        biz.put("sn", Common.getSn(MyApp.getInstance()));
        RequestFuture<String> future = RequestFuture.newFuture();
        MyApp.getRequestQueue().add(new ApiRequest<>(biz, "deviceOnline", MyApp.apiUrl, future, future));
        try {
            String code = new JSONObject(future.get(15, TimeUnit.SECONDS)).optString("code");
            return "0".equals(code) ? 0 : 1;
        } catch (Exception e) {
            return -10000;
        }
    }
}
