/*
 * Posts form parameters built in getParams. The method name, the licence-derived POS number, a
 * timestamp, the version and the JSON business content are signed with an MD5 over their sorted
 * key=value pairs, plus a hash of the licence password. Device and version fields are added after
 * signing and are not part of the signature.
 */
package com.galnovik.mobilepos.polling;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.utils.CryptUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A store-API POST signed like common.ApiRequest, but with the licence handed in (the polling
 * service gets it in its start intent) and without ApiRequest's re-login interception.
 */
public class PollingApiRequest<T> extends StringRequest {
    private final T bizContent;
    private final String apiMethod;
    private final String lic;

    public PollingApiRequest(T bizContent, String apiMethod, String url, String lic,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.bizContent = bizContent;
        this.apiMethod = apiMethod;
        this.lic = lic;
        // A 30 second timeout with no retries.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected Map<String, String> getParams() {
        LicenseBean licenseBean = new LicenseCheck(lic).getLicenseBean();
        String posNo = licenseBean != null ? licenseBean.getOgnno() : "";
        String posPwd = licenseBean != null ? licenseBean.getLicense() : "";
        // Empty with no licence, "0" with no system config, otherwise the configured omsid.
        String omsid = licenseBean == null ? "" : MyApp.getSysConfig() != null ? String.valueOf(MyApp.getSysConfig().getOmsid()) : "0";
        // TreeMap orders keys alphabetically, so the signed string starts with bizContent= and
        // method= and ends with version=1.0&.
        Map<String, String> signed = new TreeMap<>();
        signed.put("method", apiMethod);
        signed.put("posNo", posNo);
        // Seconds since the epoch, taken when Volley builds the request body.
        signed.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        signed.put("version", "1.0");
        signed.put("bizContent", bizContent == null ? "{}" : MyApp.getGsonExclusion().toJson(bizContent));
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            b.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The signed string ends with sn= and the lowercase MD5 of the licence password; that
        // suffix is not sent as a parameter.
        b.append("sn=").append(CryptUtil.encryptToMD5(posPwd).toLowerCase());
        Map<String, String> params = new HashMap<>(signed);
        params.put("sign", CryptUtil.encryptToMD5(b.toString()).toLowerCase());
        String localIP = Common.getSn(MyApp.getInstance());
        // Entries from here on are not covered by the signature.
        params.put("localIP", localIP);
        params.put("omsid", omsid);
        params.put("appVersion", Common.getVersionName());
        params.put("device", "mobilepos:" + localIP);
        return params;
    }
}
