/*
 * Reserves (binds) or releases a table on the server by posting a "useTable" request through the
 * shared Volley queue, then reports the outcome asynchronously. The convenience methods take the
 * table from MyApp.p_tableno and a use flag (1 binds, 0 releases) and pass them to one of two
 * bindOrUnBindTableUse overloads, which differ in whether the callback also gets the server's
 * result code. Both overloads read the login record and device serial from MyApp. They check the
 * login and the table number before any network call and send every outcome, including those
 * checks, to the callback when it is not null.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;

public class TableUse {
    public void unBindTableUse(TableUseCallback callback) {
        unBindTableUse(MyApp.p_tableno, callback);
    }

    public void unBindTableUse(String tableno, TableUseCallback callback) {
        bindOrUnBindTableUse(tableno, 0, callback);
    }

    public void bindTableUse(TableUseCallback callback) {
        bindTableUse(MyApp.p_tableno, callback);
    }

    public void bindTableUse(String tableno, TableUseCallback callback) {
        bindOrUnBindTableUse(tableno, 1, callback);
    }

    /**
     * Flag -5 is a forced release with an extra marker: it is sent as useflag 5 plus useFlagNew 2,
     * while a plain 5 sends no useFlagNew. When MyApp.ischangtable is set, the flag sent becomes
     * MyApp.userflag and a target table is added, but messages still take their wording from the
     * local flag.
     */
    public void bindOrUnBindTableUse(final String tableno, int useFlagIn, final TableUseCallback callback) {
        // The request and the messages use useFlag; useFlagIn is kept only to detect -5 further
        // down. For example, -5 becomes 5 here.
        final int useFlag = useFlagIn == -5 ? 5 : useFlagIn;
        LoginSuccessBean loginBean = MyApp.getLoginData();
        if (loginBean == null) {
            if (callback != null) {
                callback.onCallback(false, (useFlag == 0 ? "解除" : useFlag == 5 ? "强制解除" : "") + "桌台占用失败，用户登录信息为空。", tableno);
            }
            return;
        }
        // An empty table number is rejected before any request, and the callback then receives ""
        // as the table number instead of null.
        if (tableno == null || tableno.length() == 0) {
            if (callback != null) {
                callback.onCallback(false, (useFlag == 0 ? "解除" : useFlag == 5 ? "强制解除" : "") + "桌台占用失败，桌台号不能为空。", "");
            }
            return;
        }
        //code=0占用成功
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableno);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setUseflag(useFlag);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        // This checks the raw input, because useFlag has already been turned from -5 into 5.
        if (useFlagIn == -5) {
            useTableParams.setUseFlagNew(2);
        }
        // This runs after the normal flag is set, so it overrides that flag for table changes.
        if (MyApp.ischangtable) {
            useTableParams.setUseflag(MyApp.userflag);
            useTableParams.setTargetTableNo(MyApp.targetTableNo);
        }
        ApiRequest mRequest = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String msgTitle = useFlag == 0 ? "解除" : "";
                msgTitle = useFlag == 5 ? "强制解除" : msgTitle;
                // Success depends only on the code "0". Any other code gives a failure message
                // that ends with the server's msg text.
                ApiResultWithList apiResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                boolean success = false;
                String msg = "";
                if (apiResult.getCode().equals("0")) {
                    success = true;
                    msg = tableno + msgTitle + "占用成功。";
                } else {
                    msg = "桌台" + tableno + msgTitle + "占用失败。" + apiResult.getMsg();
                }
                if (callback != null) {
                    callback.onCallback(success, msg, tableno);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport or HTTP failures end up here and are reported to the callback as a
                // network error with success false.
                Log.d("LoginError", "接口返回错误");
                if (callback != null) {
                    callback.onCallback(false, "桌台" + tableno + (useFlag == 0 ? "解除" : useFlag == 5 ? "强制解除" : "") + "占用失败，网络错误。", tableno);
                }
            }
        });

        // The request runs asynchronously, so this method returns before any callback fires;
        // callers must act inside the callback.
        MyApp.getRequestQueue().add(mRequest);
    }

    /**
     * Same flow as the other overload, but there is no -5 mapping or table-change override, so the
     * flag is sent as given. Local check failures and network errors report code "-1", while a
     * server reply passes its own code through.
     */
    public void bindOrUnBindTableUse(final String tableno, int useFlag, final TableUseCodeCallback callback) {
        LoginSuccessBean loginBean = MyApp.getLoginData();
        String errMsgTitle = "";
        if (loginBean == null) {
            if (callback != null) {
                if (useFlag == 0) {
                    errMsgTitle = "解除";
                }
                if (useFlag == 5) {
                    errMsgTitle = "强制解除";
                }
                callback.onCallback(false, "-1", errMsgTitle + "桌台占用失败，用户登录信息为空。", tableno);
            }
            return;
        }
        if (tableno == null || tableno.length() == 0) {
            if (callback != null) {
                if (useFlag == 0) {
                    errMsgTitle = "解除";
                }
                if (useFlag == 5) {
                    errMsgTitle = "强制解除";
                }
                callback.onCallback(false, "-1", errMsgTitle + "桌台占用失败，桌台号不能为空。", "");
            }
            return;
        }
        //code=0占用成功
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableno);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setGroup("");
        useTableParams.setComputername("");
        useTableParams.setUseflag(useFlag);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest mRequest = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String msgTitle = useFlag == 0 ? "解除" : "";
                msgTitle = useFlag == 5 ? "强制解除" : msgTitle;
                ApiResultWithList apiResult = MyApp.getGson().fromJson(response, ApiResultWithList.class);
                boolean success = false;
                String msg = "";
                if (apiResult.getCode().equals("0")) {
                    success = true;
                    msg = tableno + msgTitle + "占用成功。";
                } else {
                    success = false;
                    msg = "桌台" + tableno + msgTitle + "占用失败。" + apiResult.getMsg();
                }
                if (callback != null) {
                    // The raw server code is passed on so callers can branch on specific failure
                    // codes.
                    callback.onCallback(success, apiResult.getCode(), msg, tableno);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("LoginError", "接口返回错误");
                if (callback != null) {
                    callback.onCallback(false, "-1", "桌台" + tableno + (useFlag == 0 ? "解除" : useFlag == 5 ? "强制解除" : "") + "占用失败，网络错误。", tableno);
                }
            }
        });

        MyApp.getRequestQueue().add(mRequest);
    }
}
