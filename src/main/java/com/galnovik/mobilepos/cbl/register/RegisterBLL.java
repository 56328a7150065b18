/*
 * Sends device-registration calls to the server as HTTP GET requests through Volley and passes
 * each parsed reply to the caller's callback. Each public operation fills a parameter bean and
 * hands it, with an endpoint name, to Request. Most operations read the device serial through
 * getSn. Request flattens the bean into a query string on the shared static url and queues it. The
 * reply string is parsed with the app's Gson into a result bean. A parse failure or a network
 * error becomes a failed result with status 1 and a message, so a non-null callback hears back on
 * every outcome. All logging goes through info.
 */
package com.galnovik.mobilepos.cbl.register;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.register.BaseInfoBySnParam;
import com.galnovik.mobilepos.bean.api.register.BasicRegisterResult;
import com.galnovik.mobilepos.bean.api.register.IGetBasicResult;
import com.galnovik.mobilepos.bean.api.register.IRegisterSnResult;
import com.galnovik.mobilepos.bean.api.register.RegisterCodeParam;
import com.galnovik.mobilepos.bean.api.register.RegisterSnParam;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResult;
import com.galnovik.mobilepos.bean.api.register.RemoveSnParam;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegisterBLL {
    /**
     * Base address for every call here; Request appends a fixed path and the endpoint name, so a
     * setUrl call redirects all requests made after it.
     */
    private static String url = "http://oms.example";

    /**
     * 根据sn号获取授权码
     */
    public static void getBaseInfoBySn(final IRegisterSnResult iRegisterSnResult) {
        BaseInfoBySnParam param = new BaseInfoBySnParam();
        // The serial is read from Common for the application context, so callers never pass it to
        // this operation.
        param.setSn(getSn());
        param.setBrandtype("1");
        Request(param, "getBaseInfoBySn", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    info(response.toString());
                    // Gson maps the JSON body onto RegisterSnResult; malformed JSON throws into
                    // the catch below, while an empty body makes Gson return null, which is handed
                    // to the callback as is.
                    RegisterSnResult registerSnResult = MyApp.getGson().fromJson(response.toString(), new TypeToken<RegisterSnResult>() {
                    }.getType());
                    if (iRegisterSnResult != null) {
                        iRegisterSnResult.RegisterSn(registerSnResult);
                    }
                } catch (Exception ex) {
                    // The exception text goes to the crash handler's log before a failure result
                    // is built.
                    info(MyCrashHandler.getErrorInfo(ex));
                    if (iRegisterSnResult != null) {
                        RegisterSnResult rstResult = new RegisterSnResult();
                        rstResult.setSuccess(false);
                        // success false with status 1 marks a failure produced on the device, as
                        // opposed to a result parsed from the server.
                        rstResult.setStatus(1);
                        rstResult.setMessage("发生错误，请重新尝试");
                        iRegisterSnResult.RegisterSn(rstResult);
                    }


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, lost connections and HTTP error codes end up here instead of
                // onResponse. The message differs from the parse-failure one, so the user can tell
                // the two cases apart.
                if (iRegisterSnResult != null) {
                    RegisterSnResult rstResult = new RegisterSnResult();
                    rstResult.setSuccess(false);
                    rstResult.setStatus(1);
                    rstResult.setMessage("网络异常，请重新尝试");
                    iRegisterSnResult.RegisterSn(rstResult);
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    public static void getSMSCode(final String telphone, final String sn, final IGetBasicResult iGetSMSCode) {
        RegisterCodeParam param = new RegisterCodeParam();
        param.setTelphone(telphone);
        // Unlike the other operations, this one takes the serial from the caller instead of
        // calling getSn.
        param.setSn(sn);
        Request(param, "getSendHandsetInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    info(response.toString());
                    BasicRegisterResult basicResult = MyApp.getGson().fromJson(response.toString(), new TypeToken<BasicRegisterResult>() {
                    }.getType());
                    if (iGetSMSCode != null) {
                        iGetSMSCode.GetBasicResult(basicResult);
                    }
                } catch (Exception ex) {
                    info(MyCrashHandler.getErrorInfo(ex));
                    if (iGetSMSCode != null) {
                        BasicRegisterResult rstResult = new BasicRegisterResult();
                        rstResult.setSuccess(false);
                        rstResult.setStatus(1);
                        rstResult.setMessage("发生错误，请重新尝试");
                        iGetSMSCode.GetBasicResult(rstResult);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (iGetSMSCode != null) {
                    BasicRegisterResult rstResult = new BasicRegisterResult();
                    rstResult.setSuccess(false);
                    rstResult.setStatus(1);
                    rstResult.setMessage("网络异常，请重新尝试");
                    iGetSMSCode.GetBasicResult(rstResult);
                }
            }
        });
    }

    /**
     * 注册授权码
     */
    public static void registerSn(String telphone, String randcode, String ognid, final IRegisterSnResult iRegisterSnResult) {
        RegisterSnParam param = new RegisterSnParam();
        param.setOgnid(ognid);
        param.setRandcode(randcode);
        param.setSn(getSn());
        // getSntype maps the local device type to the server's numeric type; concatenating with ""
        // turns the int into the string the bean expects.
        param.setSntype(getSntype() + "");
        param.setTelphone(telphone);
        param.setBrandtype("1");

        Request(param, "registerSn", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    info(response.toString());
                    RegisterSnResult registerSnResult = MyApp.getGson().fromJson(response.toString(), new TypeToken<RegisterSnResult>() {
                    }.getType());
                    if (iRegisterSnResult != null) {
                        iRegisterSnResult.RegisterSn(registerSnResult);
                    }
                } catch (Exception ex) {
                    info(MyCrashHandler.getErrorInfo(ex));
                    if (iRegisterSnResult != null) {
                        RegisterSnResult rstResult = new RegisterSnResult();
                        rstResult.setSuccess(false);
                        rstResult.setStatus(1);
                        rstResult.setMessage("发生错误，请重新尝试");
                        iRegisterSnResult.RegisterSn(rstResult);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (iRegisterSnResult != null) {
                    RegisterSnResult rstResult = new RegisterSnResult();
                    rstResult.setSuccess(false);
                    rstResult.setStatus(1);
                    rstResult.setMessage("网络异常，请重新尝试");
                    iRegisterSnResult.RegisterSn(rstResult);
                }
            }
        });
    }

    /**
     * 反注册授权码
     */
    public static void removeSn(final String ognid, final IGetBasicResult iGetSMSCode) {
        RemoveSnParam param = new RemoveSnParam();
        param.setOgnid(ognid);
        // Only the organisation id and this device's serial are sent.
        param.setSn(getSn());

        Request(param, "removeSn", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    info(response.toString());
                    BasicRegisterResult basicResult = MyApp.getGson().fromJson(response.toString(), new TypeToken<BasicRegisterResult>() {
                    }.getType());
                    if (iGetSMSCode != null) {
                        iGetSMSCode.GetBasicResult(basicResult);
                    }

                } catch (Exception ex) {
                    info(MyCrashHandler.getErrorInfo(ex));
                    if (iGetSMSCode != null) {
                        BasicRegisterResult rstResult = new BasicRegisterResult();
                        rstResult.setSuccess(false);
                        rstResult.setStatus(1);
                        rstResult.setMessage("发生错误，请重新尝试");
                        iGetSMSCode.GetBasicResult(rstResult);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (iGetSMSCode != null) {
                    BasicRegisterResult rstResult = new BasicRegisterResult();
                    rstResult.setSuccess(false);
                    rstResult.setStatus(1);
                    rstResult.setMessage("网络异常，请重新尝试");
                    iGetSMSCode.GetBasicResult(rstResult);
                }
            }
        });
    }

    // 设备类型映射为服务端的sn类型
    private static int getSntype() {
        // 10 is the fallback for any device type the switch does not list, so types 1 and 6 also
        // yield 10. Types 5, 9, 10 and 11 map to 10 explicitly. Trace: device type 3 gives 6 and
        // type 8 gives 20.
        int sntype = 10;
        switch (Common.getDeviceType(MyApp.getInstance().getApplicationContext())) {
            case 3:
                sntype = 6;
                break;
            case 4:
                sntype = 7;
                break;
            case 2:
                sntype = 8;
                break;
            case 0:
                sntype = 9;
                break;
            case 5:
                sntype = 10;
                break;
            case 9:
                sntype = 10;
                break;
            case 10:
                sntype = 10;
                break;
            case 11:
                sntype = 10;
                break;
            case 7:
                sntype = 11;
                break;
            case 8:
                sntype = 20;
                break;
        }
        return sntype;
    }

    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        RegisterBLL.url = url;
    }

    /**
     * 一个简单的封装data给api发送get请求
     */
    public static <T> void Request(T param, String method, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        // With method "registerSn" this becomes url + "/pzcatering-oms/uploadPosSn/registerSn",
        // and the query string is added below.
        String requestUrl = url + "/pzcatering-oms/uploadPosSn/" + method;
        if (PzStringUtils.isEmpty(requestUrl)) {
            info("无效的url");
            errorListener.onErrorResponse(new VolleyError("无效的url"));
            return;
        }

        // Serializing the bean and parsing it back into a map turns each serialized field into a
        // name/value entry keyed by its JSON name.
        String json = MyApp.getGson().toJson(param);
        StringBuilder paramsUrl = new StringBuilder(requestUrl);
        int emptyFlag = 1;
        Gson gson = MyApp.getGson();
        Map<String, String> paraMap = new HashMap<>();
        paraMap = gson.fromJson(json, paraMap.getClass());
        for (Iterator<Map.Entry<String, String>> it = paraMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            // Only fields with a non-empty value reach the query string, so unset bean fields are
            // simply left out.
            if (!PzStringUtils.isEmpty(entry.getValue())) {
                try {
                    // emptyFlag counts the pairs seen so far, so the first pair gets "?" and the
                    // later ones "&". With sn "A1" and brandtype "1" the result is
                    // "...?sn=A1&brandtype=1", in the map's iteration order.
                    if (emptyFlag == 1) {
                        // Values are URL-encoded as UTF-8; keys are appended as they are.
                        paramsUrl.append("?" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8"));
                    } else {
                        paramsUrl.append("&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8"));
                    }
                } catch (Exception e) {
                    // An encoding failure is only logged, and that pair is not appended.
                    Log.d("xxx", e.getMessage());
                }
                it.remove();
                emptyFlag++;
            }
        }

        requestUrl = paramsUrl.toString();
        info(requestUrl);
        StringRequest request = new StringRequest(Request.Method.GET, requestUrl, listener, errorListener);
        // A 20-second timeout with one retry; the default backoff multiplier keeps the second
        // attempt's timeout at 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The call returns at once; the listener or the errorListener runs later, when the shared
        // queue delivers the response.
        MyApp.getRequestQueue().add(request);
    }

    /**
     * The throwable's error text is appended to the message, and any failure while saving is
     * swallowed so that logging never breaks the caller.
     */
    public static void info(String info, Throwable e) {
        try {

            MyCrashHandler.getInstance().saveError(info + MyCrashHandler.getErrorInfo(e), MyCrashHandler.MyCrashEnum.SMS);
        } catch (Exception ex) {
        }
    }

    public static void info(Throwable e) {
        try {
            MyCrashHandler.getInstance().saveError(e, MyCrashHandler.MyCrashEnum.SMS);
        } catch (Exception ex) {
        }
    }

    /**
     * Writes to logcat under the tag "reg-sn" and to the crash handler's SMS log; unlike the two
     * overloads above, there is no try around the save.
     */
    public static void info(String info) {
        Log.d("reg-sn", info);
        MyCrashHandler.getInstance().saveError(info, MyCrashHandler.MyCrashEnum.SMS);
    }

    private static String getSn() {
        return Common.getSn(MyApp.getInstance().getApplicationContext());
    }

    /**
     * Returns false in every case.
     */
    public static boolean haveNoUpData(){

            return false;

    }
}
