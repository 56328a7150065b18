/*
 * Volley string request that sends the given map as form parameters and makes one 30-second
 * attempt with no retry.
 */
package com.galnovik.mobilepos.common;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class SimpleRequest extends StringRequest{
    private Map<String, String> paramsMap;

    public SimpleRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Map<String, String> map) {
        // Defaults the method to POST.
        this(Request.Method.POST, url, listener, errorListener, map);
    }

    public SimpleRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener,Map<String, String> map) {
        super(method, url, listener, errorListener);
        this.paramsMap = map;
        // With 0 retries and a multiplier of 1, a request that times out after 30 seconds goes
        // straight to errorListener.
        this.setRetryPolicy(new DefaultRetryPolicy(
                30000,//发送请求超时时间
                0,//请求超时后的重发次数
                1f));//请求的超时时间翻倍的系数
    }
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the request body for POST and PUT. The field holds the map
        // exactly as passed to the constructor.
        return paramsMap;
    }
}
