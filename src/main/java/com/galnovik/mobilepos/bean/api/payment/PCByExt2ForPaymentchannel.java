/*
 * Fetches the payment channel list from the server and maps a backend channel id to a local one.
 * getPCByExt2ForPaymentchannel queues an asynchronous GET; a response with code "0" is cached in
 * the shared MyApp.paymentChannelList and passed to the listener, and any other outcome reports
 * failure with a message. getLocalChannel reads that cache, so server mappings apply only after a
 * successful fetch; otherwise it uses fixed defaults.
 */
package com.galnovik.mobilepos.bean.api.payment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询支付通道
 */
public class PCByExt2ForPaymentchannel {

    /**
     * On failure success is false and the list is null; msg carries the reason.
     */
    public interface OnPaymentChannelResultListener {

        void onPaymentChannelResult(boolean success, String msg, List<PCByExt2ForPaymentchannelResultListItem> list);
    }


    public void getPCByExt2ForPaymentchannel(final OnPaymentChannelResultListener onPaymentChannelResultListener) {
        ApiRequest<String> apiRequest = new ApiRequest<>(null, "getPCByExt2ForPaymentchannel", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String msg = "";
                boolean isSuccess = false;
                if (s != null && s.length() > 0) {
                    Common.log("paymentchannel", s);
                    try {
                        // The TypeToken subclass keeps the generic element type that erasure would
                        // lose, so Gson builds list items of the right class.
                        Type type = new TypeToken<ApiResultWithList<PCByExt2ForPaymentchannelResultListItem>>() {
                        }.getType();
                        ApiResultWithList<PCByExt2ForPaymentchannelResultListItem> res = MyApp.getGson().fromJson(s, type);
                        // Only code "0" is success; a null result or another non-null code leaves
                        // msg empty, so the listener gets failure with an empty message.
                        if (res != null && res.getCode().equals("0")) {

                            try {
                                // The cache is filled even when no listener is given, and before
                                // the listener runs.
                                MyApp.paymentChannelList = res.getList();

                                if (onPaymentChannelResultListener != null) {
                                    isSuccess = true;
                                    msg = "获取通道成功";
                                    onPaymentChannelResultListener.onPaymentChannelResult(true, msg, res.getList());
                                }
                            } catch (JsonSyntaxException e) {
                                msg = "解析失败";
                            } catch (Exception e) {
                                msg = "接口返回数据错误";
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        msg = "解析失败";
                    } catch (Exception e) {
                        msg = "接口返回数据错误";
                    }
                } else {
                    msg = "接口未返回数据";
                    Common.log("paymentchannel", "getPCByExt2ForPaymentchannel-res:空");
                }

                // Every path that did not set isSuccess reports failure here with the msg it
                // chose.
                if (!isSuccess) {
                    if (onPaymentChannelResultListener != null) {
                        onPaymentChannelResultListener.onPaymentChannelResult(false, msg, null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The detailed error is only logged; the listener gets a fixed network-error
                // message.
                String msg = MyCrashHandler.getErrorInfo(volleyError);
                Common.log("paymentchannel", msg);
                if (onPaymentChannelResultListener != null) {
                    onPaymentChannelResultListener.onPaymentChannelResult(false, "获取支付通道失败，网络错误", null);
                }
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }


    /**
     * Returns the key of the first cached item whose options equal the id as text and whose ext2
     * is "paymentchannel-center"; -1 means not yet found.
     */
    public int getLocalChannel(int backPaymentChannelid) {

        int paymentChannelid = -1;

        if (MyApp.paymentChannelList != null && MyApp.paymentChannelList.size() > 0) {
            for (PCByExt2ForPaymentchannelResultListItem item : MyApp.paymentChannelList) {
                if (item.getOptions().equals(String.valueOf(backPaymentChannelid)) && item.getExt2().equals("paymentchannel-center")) {
                    // 只看第一个匹配项，key 不是数字时走默认值
                    try {
                        paymentChannelid = Integer.parseInt(item.getKey());
                    } catch (NumberFormatException ignored) {
                    }
                    break;
                }
            }
        }


        // Trace: with no cached match, id 4 gives 2, id 3 gives 5, and id 5 gives 0; a matching
        // key that parses to -1 also ends here and is replaced.
        if (paymentChannelid == -1) {
            // 没请求到，就用默认
            if (backPaymentChannelid == 1 || backPaymentChannelid == 2) {
                paymentChannelid = 1;
            } else if (backPaymentChannelid == 4) {
                paymentChannelid = 2;
            } else if (backPaymentChannelid == 3) {
                paymentChannelid = 5;
            } else if (backPaymentChannelid == 7) {
                paymentChannelid = 6;
            } else if (backPaymentChannelid == 8) {
                paymentChannelid = 7;
            } else {
                paymentChannelid = 0;
            }
        }

        return paymentChannelid;
    }
}
