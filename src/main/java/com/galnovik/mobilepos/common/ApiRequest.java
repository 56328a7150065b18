/*
 * A Volley StringRequest that wraps a business object in a signed parameter set. Parameters are
 * built on demand: getParams for the POST body and getUrl for a GET query both call
 * createParamsMap. That call reads the license and config, serializes tBizContent, stamps the
 * current time and computes an MD5 sign, so every call produces fresh values. A wrapping listener
 * checks the reply code: 9001, 9002 and 9003 trigger a broadcast instead of reaching the caller's
 * listener. Requests are tagged with the current screen name, except "useTable".
 */
package com.galnovik.mobilepos.common;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.utils.CryptUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MobilePOS 自定义Request<br>
 * 使用一个POJO Object发送post请求，<br>
 * 生成 MD5签名。
 */

public class ApiRequest<T> extends StringRequest {

    static Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String jsonStr) {

        }
    };
    /**
     * posNo, posPwd and omsid are overwritten from the license on every createParamsMap call, so
     * their initial values never reach a request.
     */
    T tBizContent;
    String apiMethod = "";
    String url = "";
    /**
     * Mirrors the HTTP method passed to super; getUrl compares it with 0, which is Volley's
     * Method.GET.
     */
    int method = 0;
    String posNo = "";
    String posPwd = "";
    String omsid = "";

    /**
     * 返回UNIX时间戳
     */
    long getUnixTimestamp() {
        // Seconds since the epoch, not milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 数据签名
     *
     * @return sign
     */
    String createSign(Map<String, String> params, String posPwd) {


        // Entries are sorted by key so that equal parameters always give the same string, whatever
        // order the HashMap iterates in.
        List<Map.Entry<String, String>> infoIds = new ArrayList(params.entrySet());
        // 排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
        // 拼接参数
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < infoIds.size(); i++) {
            buff.append(infoIds.get(i).getKey()).append("=").append(infoIds.get(i).getValue()).append("&");
        }

        // The key enters the string only as the lowercase MD5 of posPwd, appended as a final "sn="
        // pair, e.g. "bizContent={}&method=x&posNo=..&timeStamp=..&version=1.0&sn=<md5>".
        String sn = CryptUtil.encryptToMD5(posPwd).toLowerCase();
        buff.append("sn=").append(sn);

        String temp = buff.toString();

        if (temp.endsWith("&")) {
            temp = temp.substring(0, temp.lastIndexOf("&"));
        }
        // The sign is the lowercase hex MD5 of that whole string.
        return CryptUtil.encryptToMD5(temp).toLowerCase();
    }

    Map<String, String> createParamsMap(String method, String posNo, String omsid, String posPwd, String bizContent) {
        // Despite its name, localIP holds the device serial from Common.getSn; it is sent on its
        // own and inside "device".
        String localIP = Common.getSn(MyApp.getInstance().getBaseContext());

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method", method); // 接口方法
        paramsMap.put("posNo", posNo); // pos机号
        paramsMap.put("timeStamp", String.valueOf(getUnixTimestamp())); // 时间戳
        paramsMap.put("version", "1.0");
        paramsMap.put("bizContent", bizContent); // 消息体
        // The sign is computed at this point, so it covers only method, posNo, timeStamp, version
        // and bizContent; moving a put above this line changes the sign.
        paramsMap.put("sign", createSign(paramsMap, posPwd)); // 签名
        paramsMap.put("localIP", localIP);
        paramsMap.put("omsid", omsid);
        // Table number and bill id are added together, and only when a table number is set.
        if (!TextUtils.isEmpty(MyApp.tableNo)) {
            paramsMap.put("tableNo", MyApp.tableNo);
            paramsMap.put("billId", MyApp.billid);
        }
        paramsMap.put("appVersion", Common.getVersionName());
        paramsMap.put("device", "mobilepos:" + localIP);
        return paramsMap;
    }

    Map<String, String> createParamsMap() {
        // 解析License字符串
        LicenseCheck check = new LicenseCheck(MyApp.licenseString);
        // Without a readable license, posNo, omsid and posPwd are all empty; with a license but no
        // config, omsid falls back to "0".
        if (check.getLicenseBean() != null) {
            posNo = check.getLicenseBean().getOgnno(); // pos机号
            if (MyApp.getSysConfig() != null) {
                omsid = String.valueOf(MyApp.getSysConfig().getOmsid());
            } else {
                omsid = "0";
            }
            posPwd = check.getLicenseBean().getLicense(); // pos机密钥
        } else {
            posNo = "";
            omsid = "";
            posPwd = "";
        }
        // 将内容体转为JSON字符串，然后得到bizContent
        String bizContent = "{}";

        if (tBizContent != null) {
            // Serializing with the runtime class includes the fields of subclasses; a null body is
            // sent as "{}".
            bizContent = MyApp.getGsonExclusion().toJson(tBizContent, tBizContent.getClass());
        }

        Log.d("门店号--------------------", posNo);
        Log.d("bizContent", apiMethod + bizContent);

        return createParamsMap(apiMethod, posNo, omsid, posPwd, bizContent);
    }

    public ApiRequest(
            T tBizContent, // 消息体参数
            final String apiMethod, // API名称
            int method, // 请求方式
            String url, // API URL，服务器的单点登入Url
            Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ceshi", "url" + url + response + "--" + apiMethod);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // For these codes a relogin broadcast is sent and the caller's listener is
                    // never called, so its follow-up code does not run.
                    if ("9001".equals(code) || "9002".equals(code) || "9003".equals(code)) {
                        //退出登录
                        Intent reLoginIntent = new Intent();
                        reLoginIntent.setAction("com.galnovik.mobilepos.polling.PollingService");
                        reLoginIntent.putExtra("usingtable", 1);
                        MyApp.getInstance().sendBroadcast(reLoginIntent);

                    } else {
                        // Exceptions thrown by the caller's listener are caught and logged so they
                        // don't escape into Volley's delivery.
                        try {
                            if (listener != null)
                                listener.onResponse(response);
                        } catch (Exception e) {
                            Common.log("ceshi", e.toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON is still passed to the caller's listener as raw
                    // text.
                    try {
                        if (listener != null)
                            listener.onResponse(response);
                    } catch (Exception e1) {
                        Common.log("ceshi", e1.toString());
                    }
                }


            }
        }, errorListener);
        this.tBizContent = tBizContent;
        this.apiMethod = apiMethod;
        this.method = method;
        this.url = url;
        // 30-second timeout with no retries.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // getUrl stamps a GET with the time on each call, so Volley's cache key changes: a second
        // alike GET parked behind the first would never be let go once the first answers.
        setShouldCache(false);
        // The tag lets Volley cancel every request started from one screen at once; "useTable"
        // requests stay untagged, so such a cancel does not reach them.
        if (!"useTable".equals(apiMethod)) {
            Log.e("ceshi", "url" + url + "-----" + MyApp.getInstance().getCurrentName() + "--" + apiMethod);
            setTag(MyApp.getInstance().getCurrentName());
        }

    }

    public ApiRequest(T tBizContent, String apiMethod, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(tBizContent, apiMethod, Method.POST, url, listener, errorListener);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // For POST, the body is rebuilt on every call, with a fresh timestamp and sign.
        return createParamsMap();
    }

    @Override
    public String getUrl() {
        // Only GET puts the parameters in the query string; every entry is appended, including
        // empty ones, while other methods return the bare url and send the parameters through
        // getParams.
        if (method == 0) {
            StringBuilder paramsUrl = new StringBuilder(url);
            int emptyFlag = 1;
            Map<String, String> paraMap = createParamsMap();
            for (Iterator<Map.Entry<String, String>> it = paraMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();

                try {
                    if (emptyFlag == 1) {
                        paramsUrl.append("?" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
                    } else {
                        paramsUrl.append("&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), "utf-8"));
                    }
                } catch (Exception e) {
                }
                it.remove();
                emptyFlag++;
            }
            // 基础url保持不变，避免多次调用时重复拼接参数
            return paramsUrl.toString();
        }
        return url;
    }
}
