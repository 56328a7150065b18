/*
 * Wraps the backend's queue calls: reading and saving queue settings, counting waiting entries,
 * taking a number, listing queue items, handling an item together with opening a table, and
 * listing empty tables. Each method builds an ApiRequest with a method name and optional params
 * for MyApp.apiUrl, adds it to the shared Volley queue from MyApp, and returns at once. The
 * response string is parsed with MyApp's Gson into a result wrapper. Code "0" leads to the success
 * callback with the list or object, and any other code passes the server msg to the failure
 * callback. A Volley error is logged and usually reported with a fixed network-failure message.
 * The single instance keeps no request state between calls, so requests may overlap and their
 * callbacks arrive in whatever order the responses come back.
 */
package com.galnovik.mobilepos.model.queue;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.queue.QueueChuliParams;
import com.galnovik.mobilepos.bean.api.queue.QueueCreateStateBean;
import com.galnovik.mobilepos.bean.api.queue.QueueCreateStateParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetSaveParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetbean;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectListParams;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectListbean;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectNumbean;
import com.galnovik.mobilepos.bean.api.queue.QueueSellectEmptyBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithQueue;
import com.galnovik.mobilepos.common.ApiWithQueueForNum;

import java.util.List;

/**
 * 处理排队信息的model
 */

public class QueueModel {
    /**
     * Lazily created single instance shared by every caller of getInstance.
     */
    private static QueueModel mModel;
    private Context mContext;

    /**
     * Double-checked creation: the context passed on the first call is the one kept, and later
     * calls return the same instance whatever context they pass, so an application context is the
     * one to pass here.
     */
    public static QueueModel getInstance(Context context) {
        if (mModel == null) {
            synchronized (QueueModel.class) {
                if (mModel == null) {
                    mModel = new QueueModel(context);
                }
            }
        }
        return mModel;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private QueueModel(Context context) {
        this.mContext = context;
    }


    // 定义回调接口，获取排队设置列表
    public interface OnQueueSeetListener {
        void onQueueSeetSuccess(List<QueueSeetbean> list);

        void onQueueSeetFailure(String errorMsg);
    }

    /**
     * Fetches the queue settings with no request params. On code "0" the parsed list goes to
     * onQueueSeetSuccess, and it is null if the response has no list field.
     */
    public void getQueueSeetData(final OnQueueSeetListener listener) {
        ApiRequest request = new ApiRequest<QueueSeetbean>(
                null, "queue.list",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "排队设置" + s);
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds QueueSeetbean items instead of generic maps.
                ApiResultWithQueue<QueueSeetbean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue<QueueSeetbean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                // Only code "0" counts as success, and any other code passes the server msg on. A
                // response without a code field would fail here before any callback runs.
                if (code.equals("0")) {
                    List<QueueSeetbean> list = result.getList();
                    listener.onQueueSeetSuccess(list);
                } else {
                    listener.onQueueSeetFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "排队设置" + volleyError.getMessage());
                        // The Volley error text is only logged; the listener always receives the
                        // same fixed retry message.
                        listener.onQueueSeetFailure("网络连接失败，请重试");
                    }
                });
        // Adding to the shared queue sends the request asynchronously; the method returns before
        // either callback runs.
        MyApp.getRequestQueue().add(request);
    }


    // 定义回调接口，保存排队设置列表
    public interface OnSaveQueueSeetListener {
        void onSaveQueueSeetSuccess(String msg);

        void onSaveQueueSeetFailure(String errorMsg);
    }

    /**
     * Saves the whole settings list in one queue.create call; only the server msg is passed back,
     * not a list.
     */
    public void SaveQueueSeetData(final OnSaveQueueSeetListener listener, List<QueueSeetbean> beanarray) {
        QueueSeetSaveParams params = new QueueSeetSaveParams();
        params.setQueueList(beanarray);
        ApiRequest request = new ApiRequest<QueueSeetSaveParams>(
                params, "queue.create",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "保存排队设置" + s);
                // Parsed with the same wrapper type as the settings list, though only code and msg
                // are read here.
                ApiResultWithQueue<QueueSeetbean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue<QueueSeetbean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {

                    // Success forwards only msg, so a caller that needs the stored settings must
                    // fetch them again with getQueueSeetData.
                    listener.onSaveQueueSeetSuccess(msg);
                } else {
                    listener.onSaveQueueSeetFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "保存排队设置" + volleyError.getMessage());
                        listener.onSaveQueueSeetFailure("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    // 定义回调接口，查询排队等待人数
    public interface OnSelectQueueNumListener {
        void onSelectQueueNumSuccess(List<QueueSelectNumbean> list, int num);

        void onSelectQueueNumFailure(String errorMsg);
    }

    /**
     * Asks for the waiting counts with no params. The response carries a list of
     * QueueSelectNumbean entries plus a single number in its object field.
     */
    public void selectQueueNum(final OnSelectQueueNumListener listener) {
        ApiRequest request = new ApiRequest<String>(
                null, "queue.size.list",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "查询队列等待人数" + s);
                // The ApiWithQueueForNum wrapper, whose object field is read as the count below.
                ApiWithQueueForNum<QueueSelectNumbean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiWithQueueForNum<QueueSelectNumbean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    // The object field becomes the int num handed to the success callback together
                    // with the list.
                    int num = Integer.valueOf(result.getObject());
                    List<QueueSelectNumbean> list = result.getList();
                    listener.onSelectQueueNumSuccess(list, num);
                } else {
                    listener.onSelectQueueNumFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "查询队列等待人数" + volleyError.getMessage());
                        listener.onSelectQueueNumFailure("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    // 定义回调接口，查询排队等待人数   但是用作打印
    public interface OnPrintSelectQueueNumListener {
        void onPrintSelectQueueNumSuccess(List<QueueSelectNumbean> list, int num, QueueCreateStateBean bean);

        void onPrintSelectQueueNumFailure(String errorMsg);
    }

    /**
     * Sends the same request and parses the response the same way as selectQueueNum. The caller's
     * QueueCreateStateBean, for example one returned by createQueueState, is carried through
     * untouched to the success callback, so the print step gets the entry and the current counts
     * together.
     */
    public void selectQueueNumForPrint(final OnPrintSelectQueueNumListener listener, final QueueCreateStateBean bean) {
        ApiRequest request = new ApiRequest<String>(
                null, "queue.size.list",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "查询队列等待人数" + s);
                ApiWithQueueForNum<QueueSelectNumbean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiWithQueueForNum<QueueSelectNumbean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    int num = Integer.valueOf(result.getObject());
                    List<QueueSelectNumbean> list = result.getList();
                    // bean is the final parameter captured by this listener, not anything read
                    // from the response.
                    listener.onPrintSelectQueueNumSuccess(list, num, bean);
                } else {
                    listener.onPrintSelectQueueNumFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "查询队列等待人数" + volleyError.getMessage());
                        listener.onPrintSelectQueueNumFailure("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }


    // 定义回调接口，创建排队信息
    public interface OnCreateQueueStateListener {
        void onCreateQueueStateSuccess(QueueCreateStateBean bean);

        void onCreateQueueStateFailure(String errorMsg);
    }

    /**
     * Takes a new queue number, with num sent as the member value. On code "0" the response's
     * object is passed back as a QueueCreateStateBean.
     */
    public void createQueueState(final OnCreateQueueStateListener listener, int num) {
        QueueCreateStateParams params = new QueueCreateStateParams();
        params.setMember(num);

        ApiRequest request = new ApiRequest<QueueCreateStateParams>(
                params, "queue.item.offer",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "创建排队信息" + s);
                ApiResultWithQueue<QueueCreateStateBean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue<QueueCreateStateBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    // Null if the response carries no object; the listener gets it as is.
                    QueueCreateStateBean bean = result.getObject();
                    listener.onCreateQueueStateSuccess(bean);

                } else {
                    listener.onCreateQueueStateFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "查询队列等待人数" + volleyError.getMessage());
                        listener.onCreateQueueStateFailure("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    // 定义回调接口，排队列表
    public interface onSelectQueueListListener {
        void onSelectQueueListSuccess(List<QueueSelectListbean> list);

        void onSelectQueueListFailure(String errorMsg);
    }

    /**
     * Lists the items of the queue identified by uuid via queue.item.list; the uuid is logged
     * first.
     */
    public void selectQueueListData(String uuid, final onSelectQueueListListener listListener) {
        Log.e("ApiRequest", "uuid   " + uuid);
        QueueSelectListParams params = new QueueSelectListParams();
        params.setQueueUuid(uuid);
        ApiRequest request = new ApiRequest<QueueSelectListParams>(
                params, "queue.item.list",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "查询排队列表信息" + s);
                ApiResultWithQueue<QueueSelectListbean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue<QueueSelectListbean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    List<QueueSelectListbean> list = result.getList();
                    listListener.onSelectQueueListSuccess(list);
                } else {
                    listListener.onSelectQueueListFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "查询排队列表信息" + volleyError.getMessage());
                        listListener.onSelectQueueListFailure("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }

    // 定义回调接口，排队列表 但是用作打印
    public interface onSelectQueueListListenerForPrint {
        void onSelectQueueListSuccessForPrint(List<QueueSelectListbean> list);

        void onSelectQueueListFailureForPrint(String errorMsg);
    }

    /**
     * Same request and parsing as selectQueueListData. The separate listener type lets one object
     * handle both a display list and a print list without mixing the two responses.
     */
    public void selectQueueListDataForPrint(String uuid, final onSelectQueueListListenerForPrint listListener) {
        Log.e("ApiRequest", "uuid   " + uuid);
        QueueSelectListParams params = new QueueSelectListParams();
        params.setQueueUuid(uuid);
        ApiRequest request = new ApiRequest<QueueSelectListParams>(
                params, "queue.item.list",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "查询排队列表信息" + s);
                ApiResultWithQueue<QueueSelectListbean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue<QueueSelectListbean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    List<QueueSelectListbean> list = result.getList();
                    listListener.onSelectQueueListSuccessForPrint(list);
                } else {
                    listListener.onSelectQueueListFailureForPrint(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "查询排队列表信息" + volleyError.getMessage());
                        listListener.onSelectQueueListFailureForPrint("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }


    // 定义回调接口，队列处理接口
    public interface onChuliQueueListener {
        void onChuliQueueSuccess(String msg);

        void onChuliQueueFailure(String errorMsg);
    }

    /**
     * Handles one queue item: num becomes the item's new status and, in the same request, an
     * open-table block is built from the item. When data is true the table number comes from
     * selecttableno, and when it is false it comes from the item's own table number. For example,
     * data=false with a bean whose table number is 12 sends tableno "12" and ignores
     * selecttableno.
     */
    public void ChuliQueueData(int num, final QueueSelectListbean bean, final onChuliQueueListener listListener, boolean data, String selecttableno) {
        QueueChuliParams params = new QueueChuliParams();


        // Copies uuid and broadcast count from the bean; only status takes a new value.
        QueueChuliParams.QueueItem item = new QueueChuliParams.QueueItem();
        item.setBroadcastTimes(bean.getBroadcastTimes());
        item.setStatus(num);
        item.setUuid(bean.getUuid());
        QueueChuliParams.OpenTable opentable = new QueueChuliParams.OpenTable();

        // The two branches cover both boolean values, so tableno is always set here.
        if (data == true) {    //不使用原来的桌台号
            opentable.setTableno(selecttableno);
        } else if (data == false) {  //使用原来的桌台号
            // String.valueOf turns the bean's table number into text whatever its type; a null
            // reference becomes the text "null".
            opentable.setTableno(String.valueOf(bean.getTableno()));
        }
        // The member count sent is the item's own, not a value the caller passes.
        opentable.setMember(bean.getMember());
        // Opens exactly one table.
        opentable.setTables(1);
        opentable.setEpno(MyApp.getLoginData().getEpno());
        // Both employee fields take the epno from MyApp.getLoginData(), which must be non-null by
        // the time this runs.
        opentable.setUserepno(opentable.getEpno());


        params.setQueueItem(item);
        params.setOpenTable(opentable);
        ApiRequest request = new ApiRequest<QueueChuliParams>(
                params, "queue.item.poll",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "处理队列信息" + s);
                // Parsed with the raw wrapper type since only code and msg are used; no list or
                // object is passed back.
                ApiResultWithQueue result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    listListener.onChuliQueueSuccess(msg);
                } else {
                    listListener.onChuliQueueFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "处理队列信息" + volleyError.getMessage());
                        listListener.onChuliQueueFailure("网络连接失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);
    }


    // 定义回调接口，查询空台
    public interface onSelectEmptyTaiListener {
        void onSelectEmptyTaiSuccess(List<QueueSellectEmptyBean> list);

        void onSelectEmptyTaiFailure(String errorMsg);
    }

    //查询是否有空台
    public void SelectEmptyTaiData(final onSelectEmptyTaiListener listListener) {
        // Lists empty tables via queue.table.list with no params. On code "0" the list goes to
        // onSelectEmptyTaiSuccess; otherwise the server msg goes to onSelectEmptyTaiFailure.
        ApiRequest request = new ApiRequest<String>(
                null, "queue.table.list",
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("ApiRequest", "后台一直轮询查找 是否有空台" + s);
                ApiResultWithQueue<QueueSellectEmptyBean> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithQueue<QueueSellectEmptyBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();
                if (code.equals("0")) {
                    List<QueueSellectEmptyBean> list = result.getList();
                    listListener.onSelectEmptyTaiSuccess(list);
                } else {
                    listListener.onSelectEmptyTaiFailure(msg);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("ApiRequest", "后台一直轮询查找 是否有空台" + volleyError.getMessage());
                    }
                });
        MyApp.getRequestQueue().add(request);
    }
}
