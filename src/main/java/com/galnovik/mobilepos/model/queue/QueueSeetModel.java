/*
 * Sends the queue-settings calls to a remote API: reading, adding and removing excluded numbers,
 * reading the queue rule object, switching the bell, shock and broadcast flags, and changing the
 * broadcast message text. Each public method fills an optional body params object and wraps it in
 * an ApiRequest with a dotted method name and MyApp.apiUrl. It then adds the request to MyApp's
 * shared request queue and returns before any result exists. The response callback parses the body
 * with MyApp's Gson into ApiResultWithQueue, treats code "0" as success and passes the data or msg
 * to the caller's listener. The error callback logs and reports a fixed network-failure text;
 * apart from the lazily created singleton, the methods share no state and need no call order.
 */
package com.galnovik.mobilepos.model.queue;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.queue.QueueNumGuolvAddParams;
import com.galnovik.mobilepos.bean.api.queue.QueueNumGuolvRemoveParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetBellParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetBroadParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetGuizeBean;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetShockParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetUpdateMessageParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithQueue;

import java.util.List;

/**
 * Reached only through getInstance, because the constructor is private; every request method
 * builds a fresh ApiRequest, so several calls can be in flight at once.
 */
public class QueueSeetModel {


    /**
     * Process-wide instance, created on the first getInstance call and never reset by this class.
     */
    private static QueueSeetModel mModel;
    /**
     * Holds the Context given by whichever caller reached getInstance first.
     */
    private Context mContext;

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both passed the outer test from each building one.
     * Only the first caller's Context is kept; the argument of later calls is ignored.
     */
    public static QueueSeetModel getInstance(Context mContext) {
        if (mModel == null) {
            synchronized (QueueModel.class) {

                if (mModel == null) {
                    mModel = new QueueSeetModel(mContext);
                }
            }

        }
        return mModel;
    }

    private QueueSeetModel(Context mContext) {
        this.mContext = mContext;
    }

    //查询排除数据
    public void SelectNumGuolvData(final OnSelectNumGuoLvListener lvListener) {
        // No body params are sent; this request differs from the rule query only in its method
        // name string and in how the reply is read.
        ApiRequest<String> request = new ApiRequest<>(null
                , "queue.setting.exclusion.list", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "查询排除号码" + response);
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // can build ApiResultWithQueue<Integer> instead of an erased raw type.
                ApiResultWithQueue<Integer> apiResultWithQueue = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<Integer>>() {
                }.getType());
                String code = apiResultWithQueue.getCode();
                String msg = apiResultWithQueue.getMsg();
                // Only the exact string "0" counts as success; a code of "1", for example, goes to
                // the failure callback with the server's msg instead of the list.
                if (code.equals("0")) {
                    // The excluded numbers come from the result's list accessor and are handed
                    // over as they are, with no copying or sorting here.
                    List<Integer> excludes = apiResultWithQueue.getList();

                    lvListener.OnSelectNumGuoLvSuccess(excludes);

                } else {

                    lvListener.OnSelectNumGuoLvFailure(msg);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "排队设置" + volleyError.getMessage());
                // Transport failures such as timeouts or a missing connection end here; the
                // VolleyError text is only logged, and the listener gets a fixed message instead
                // of it.
                lvListener.OnSelectNumGuoLvFailure("网络连接失败，请重试");
            }
        });

        // Adding to the queue returns at once; the listener is called later, when the response or
        // error is delivered, so no result is ready when this method returns.
        MyApp.getRequestQueue().add(request);
    }

    //移除排除号码
    public void DeleteNumGuolvData(final OnDeleteNumGuoLvListener lvListener, int num) {
        // The number to remove is the only body field; num 5, for example, sends an exclusion of 5
        // with the remove call.
        QueueNumGuolvRemoveParams bodyParams = new QueueNumGuolvRemoveParams();
        bodyParams.setExclusion(num);
        ApiRequest<?> request = new ApiRequest<>(bodyParams
                , "queue.setting.exclusion.remove", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "移出排除号码" + response);

                // Only code and msg are read from the parsed result.
                ApiResultWithQueue<String> apiResultWithQueue = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<String>>() {
                }.getType());
                String code = apiResultWithQueue.getCode();
                String msg = apiResultWithQueue.getMsg();
                // Success carries the server's msg, not the new list, so a caller that shows the
                // exclusions has to run SelectNumGuolvData again to see the change.
                if (code.equals("0")) {
                    lvListener.OnDeleteNumGuoLvSuccess(msg);

                } else {
                    lvListener.OnDeleteNumGuoLvFailure(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "移出排除号码" + volleyError.getMessage());
                lvListener.OnDeleteNumGuoLvFailure("网络连接失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    //加入排除号码
    public void AddNumGuolvData(final OnAddNumGuoLvListener lvListener, int num) {
        // Built the same way as the remove body, with the single exclusion number as its only
        // field.
        QueueNumGuolvAddParams bodyParams = new QueueNumGuolvAddParams();
        bodyParams.setExclusion(num);
        ApiRequest<?> request = new ApiRequest<>(bodyParams, "queue.setting.exclusion.add", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "加入排除号码" + response);
                // Parsed with an Integer type argument, yet only code and msg are passed on, so
                // the success callback gets the server's msg and no number.
                ApiResultWithQueue<Integer> apiResultWithQueue = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<Integer>>() {
                }.getType());

                String code = apiResultWithQueue.getCode();
                String msg = apiResultWithQueue.getMsg();
                if (code.equals("0")) {
                    lvListener.OnAddNumGuoLvSuccess(msg);
                } else {
                    lvListener.OnAddNumGuoLvFailure(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "加入排除号码" + volleyError.getMessage());
                lvListener.OnAddNumGuoLvFailure("网络连接失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    //查询排队规则
    public void SelectQuueSeetData(final OnSelectQuueSeetListener listener) {
        // Same bodyless query shape as the exclusion list, but the payload read on success is the
        // whole rule object.
        ApiRequest<String> request = new ApiRequest<>(null
                , "queue.setting.get", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "查询排队规则" + response);
                ApiResultWithQueue<QueueSeetGuizeBean> mSetGuizeBean = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<QueueSeetGuizeBean>>() {
                }.getType());
                String code = mSetGuizeBean.getCode();
                String msg = mSetGuizeBean.getMsg();
                if (code.equals("0")) {
                    // The rule object is read through getQueueSetting rather than the list
                    // accessor used for exclusions, and is passed straight to the listener.
                    QueueSeetGuizeBean queueSeetGuizeBean = mSetGuizeBean.getQueueSetting();
                    listener.OnSelectQuueSeetSuccess(queueSeetGuizeBean);
                } else {
                    listener.OnSelectQuueSeetFailure(msg);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "查询排队规则" + volleyError.getMessage());
                listener.OnSelectQuueSeetFailure("网络连接失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    //更改响铃状态
    public void updateIsBell(final OnBellListener listener, boolean Bell) {
        // The flag goes directly into the body; true and false are both sent, so this one call
        // turns the bell on as well as off.
        QueueSeetBellParams bodyParams = new QueueSeetBellParams();
        bodyParams.setBell(Bell);
        ApiRequest<?> request = new ApiRequest<>(bodyParams
                , "queue.setting.isbell.update", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This call and the two after it share one shape. They parse with a String type
                // argument and report the server's msg either way.
                Log.e("ApiRequest", "更新响铃" + response);

                ApiResultWithQueue<String> queueNumResultWithList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<String>>() {
                }.getType());
                String code = queueNumResultWithList.getCode();
                String msg = queueNumResultWithList.getMsg();
                if (code.equals("0")) {
                    listener.OnBellSuccess(msg);
                } else {
                    listener.OnBellFailure(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "更新响铃" + volleyError.getMessage());
                listener.OnBellFailure("网络连接失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    //设置号码是否震动
    public void updateIsShock(final OnShockListener listener, boolean isShock) {
        // Same shape as updateIsBell, with the shock flag in the body and its own method name.
        QueueSeetShockParams bodyParams = new QueueSeetShockParams();
        bodyParams.setShock(isShock);
        ApiRequest<?> request = new ApiRequest<>(bodyParams
                , "queue.setting.isshock.update", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "号码震动" + response);

                ApiResultWithQueue<String> queueNumResultWithList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<String>>() {
                }.getType());
                String code = queueNumResultWithList.getCode();
                String msg = queueNumResultWithList.getMsg();
                if (code.equals("0")) {
                    listener.OnShockSuccess(msg);
                } else {
                    listener.OnShockFailure(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "号码震动" + volleyError.getMessage());
                listener.OnShockFailure("网络连接失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    //更新是否要语音
    public void updateIsBroad(final OnBroadListener listener, boolean broadcast) {
        // Same shape again, carrying the broadcast flag; both values are sent as given.
        QueueSeetBroadParams bodyParams = new QueueSeetBroadParams();
        bodyParams.setBroadcast(broadcast);
        ApiRequest<?> request = new ApiRequest<>(bodyParams
                , "queue.setting.isbroadcast.update", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "更新是否要语音" + response);

                ApiResultWithQueue<String> queueNumResultWithList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<String>>() {
                }.getType());
                String code = queueNumResultWithList.getCode();
                String msg = queueNumResultWithList.getMsg();
                if (code.equals("0")) {
                    listener.OnBroadSuccess(msg);
                } else {
                    listener.OnBroadFailure(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "更新是否要语音" + volleyError.getMessage());
                listener.OnBroadFailure("网络连接失败，请重试");
            }
        });

        MyApp.getRequestQueue().add(request);
    }


    //更新语音播报内容
    public void UpdateMessageData(final OnUpdateMessageListener listener, String BroadcastMessage) {
        // The message text is sent as given: this method does no trimming or length check, so an
        // empty string reaches the params object unchanged.
        QueueSeetUpdateMessageParams bodyParams = new QueueSeetUpdateMessageParams();
        bodyParams.setBroadcastMessage(BroadcastMessage);
        ApiRequest<?> request = new ApiRequest<>(bodyParams
                , "queue.setting.broadcastmessage.update", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ApiRequest", "更新语音播报内容" + response);

                ApiResultWithQueue<String> queueNumResultWithList = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithQueue<String>>() {
                }.getType());
                String code = queueNumResultWithList.getCode();
                String msg = queueNumResultWithList.getMsg();
                if (code.equals("0")) {
                    listener.OnUpdateMessageSuccess(msg);
                } else {
                    listener.OnUpdateMessageFailure(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("ApiRequest", "更新是否要语音" + volleyError.getMessage());
                listener.OnUpdateMessageFailure("网络连接失败，请重试");
            }
        });

        // As with every method here, the caller learns the outcome only through the listener.
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Every listener below follows the same pattern. At most one of its two methods fires per
     * request. Failure carries the server's msg, or a network-failure message when no response
     * arrives.
     */
    public interface OnSelectNumGuoLvListener {
        /**
         * Receives the exclusion list read from the result when the code is "0".
         */
        public abstract void OnSelectNumGuoLvSuccess(List<Integer> numguolv);

        public abstract void OnSelectNumGuoLvFailure(String msg);
    }

    public interface OnDeleteNumGuoLvListener {
        /**
         * Receives the server's msg, not the remaining exclusions.
         */
        public abstract void OnDeleteNumGuoLvSuccess(String msg);

        public abstract void OnDeleteNumGuoLvFailure(String msg);
    }

    public interface OnAddNumGuoLvListener {
        /**
         * Receives the server's msg; the added number is not echoed back.
         */
        public abstract void OnAddNumGuoLvSuccess(String msg);

        public abstract void OnAddNumGuoLvFailure(String msg);
    }

    public interface OnSelectQuueSeetListener {
        /**
         * Receives the rule object returned by getQueueSetting when the code is "0".
         */
        public abstract void OnSelectQuueSeetSuccess(QueueSeetGuizeBean queueSeetGuizeBean);

        public abstract void OnSelectQuueSeetFailure(String msg);
    }

    public interface OnBellListener {
        public abstract void OnBellSuccess(String msg);

        public abstract void OnBellFailure(String msg);
    }

    public interface OnShockListener {
        public abstract void OnShockSuccess(String msg);

        public abstract void OnShockFailure(String msg);
    }

    public interface OnBroadListener {
        public abstract void OnBroadSuccess(String msg);

        public abstract void OnBroadFailure(String msg);
    }

    public interface OnUpdateMessageListener {
        /**
         * Receives the server's msg after the broadcast text update; the new text itself is not
         * returned.
         */
        public abstract void OnUpdateMessageSuccess(String msg);

        public abstract void OnUpdateMessageFailure(String msg);
    }
}
