/*
 * Filters ordered-dish lists for printing, asks the server for a table's status and buffet bill,
 * and prints deposit receipts. The two list methods pull out items whose ismealmark is 2 and keep
 * one per billdetailedid. They put that block back right after the last item whose ismealmark is
 * 1. The table queries come in two forms. The callback forms queue an ApiRequest on MyApp's
 * request queue and answer through an interface; the blocking forms wait up to 20 seconds on a
 * RequestFuture and return null on any failure. Deposit records go through getPrint, which turns
 * them into PrintItem rows, and are then sent to the SunMiV1Print instance.
 */
package com.galnovik.mobilepos.common;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.NumberTableResult;
import com.galnovik.mobilepos.bean.api.mealmark.BuffetTableBillQueryResult;
import com.galnovik.mobilepos.bean.api.mealmark.CafeteriaDepositResult;
import com.galnovik.mobilepos.bean.api.mealmark.GetCafeteriaDepositByDeposReq;
import com.galnovik.mobilepos.bean.api.mealmark.GetPrintCDInfoReq;
import com.galnovik.mobilepos.bean.api.mealmark.GetPrintCDInfoRes;
import com.galnovik.mobilepos.bean.api.mealmark.MealMarkTableStatusReq;
import com.galnovik.mobilepos.bean.api.mealmark.MealMarkTableStatusResult;
import com.galnovik.mobilepos.print.PrintItem;
import com.galnovik.mobilepos.print.SunMiV1Print;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MealMarkBLL {
    /**
     * 重复且取消的不打印
     *
     * @param data
     * @return
     */
    public static MenuByTableBean removePay(MenuByTableBean data) {
        // Changes the bean in place and returns the same object, so any caller holding the
        // original reference sees the filtered list.
        data.setList(removePay(data.getList(), true));
        return data;
    }

    /**
     * 重复且取消的不打印
     *
     * @param list
     * @param isNotRepeat
     */
    public static List<MenuByTableBean.ListBean> removePay(List<MenuByTableBean.ListBean> list, boolean isNotRepeat) {
        // data collects the rows to print in their input order; checkIsdata collects the first
        // item seen for each billdetailedid among the ismealmark 2 items.
        List<MenuByTableBean.ListBean> data = new ArrayList<>();
        List<MenuByTableBean.ListBean> checkIsdata = new ArrayList<>();

        // Each later ismealmark 1 item overwrites this, so the last one in the list becomes the
        // anchor for reinsertion.
        MenuByTableBean.ListBean mealMark=null;
        for (MenuByTableBean.ListBean item : list) {
            boolean isRepeat = false;
            // Duplicates are found by a linear scan of the items kept so far, comparing
            // billdetailedid with equals.
            if (item.getIsmealmark() == 2) {
                for (MenuByTableBean.ListBean merge : checkIsdata) {
                    if (item.getBilldetailedid().equals(merge.getBilldetailedid())) {
                        isRepeat = true;
                        break;
                    }
                }
            }

            // The first occurrence of an ismealmark 2 item is kept whatever its payflag, because
            // payflag is tested only for the other items.
            if (!isRepeat && item.getIsmealmark() == 2) {
                checkIsdata.add(item);
            }

            // Other items survive only when payflag is 0; ismealmark 2 items never enter data here
            // and return only through the insertion below.
            if (item.getPayflag() == 0 && item.getIsmealmark() != 2)
                data.add(item);

            if(item.getIsmealmark()==1)
                mealMark=item;


        }
        // If there is no ismealmark 1 item, or it was dropped because its payflag is not 0,
        // indexOf gives -1 and no ismealmark 2 item appears in the result.
        if (mealMark != null) {
            int index = data.indexOf(mealMark);
            if(index!=-1) {
                // The block goes in directly after the anchor and keeps first-seen order. Example:
                // A(mark 1, pay 0), B(mark 2, id 7, pay 1), C(mark 2, id 7), D(mark 0, pay 0)
                // gives data [A, D] and checkIsdata [B], so the result is [A, B, D].
                data.addAll(index + 1, checkIsdata);
            }
        }

        return data;
    }

    /**
     * 设置自助中鱼餐小品重复的只打印一份
     *
     * @param data
     * @return
     */
    public static List<MenuByTableMenuList> removeRepeat(List<MenuByTableMenuList> data) {
        // Uses the same scheme as removePay but without the payflag filter, so every item whose
        // ismealmark is not 2 is kept in order.
        List<MenuByTableMenuList> list = new ArrayList<>();
        List<MenuByTableMenuList> checkIsdata = new ArrayList<>();
        MenuByTableMenuList mealMark=null;

        for (MenuByTableMenuList item : data) {
            boolean isRepeat = false;
            if (item.getIsmealmark() == 2) {
                for (MenuByTableMenuList merge : checkIsdata) {
                    if (item.getBilldetailedid().equals(merge.getBilldetailedid())) {
                        isRepeat = true;
                        break;
                    }
                }
            }

            // isRepeat can only be true for ismealmark 2 items, so every other item reaches
            // list.add.
            if (!isRepeat) {
                //自助鱼餐小品
                if (item.getIsmealmark() == 2) {
                    checkIsdata.add(item);
                }

                if (item.getIsmealmark() != 2) {
                    list.add(item);
                }

            }

            // As in removePay, the last ismealmark 1 item wins as the anchor.
            if(item.getIsmealmark()==1)
                mealMark=item;
        }

        // When there is no anchor, all ismealmark 2 items are left out of the result. Example:
        // [X(mark 1), Y(mark 2, id 5), Z(mark 2, id 5), W(mark 0)] becomes [X, Y, W].
        if (mealMark != null) {
            int index = list.indexOf(mealMark);
            if(index!=-1) {
                list.addAll(index + 1, checkIsdata);
            }
        }
        return list;
    }


    /**
     * result is true or false only when the server answered with code "0"; it is null, with a
     * message to show, on any other outcome.
     */
    public interface OnIsMealMarkResult {
        void onResult(Boolean result, String msg);
    }

    /**
     * Returns at once; the answer comes later through onIsMealMarkResult, from either the success
     * or the error listener.
     */
    public static void isMealMark(String tableno, OnIsMealMarkResult onIsMealMarkResult) {

        MealMarkTableStatusReq mREQ = new MealMarkTableStatusReq();
        mREQ.setTableno(tableno);
        //操作类型 1 查看
        mREQ.setHandletype(1);
        ApiRequest mApiRequest = new ApiRequest(
                mREQ,
                "mealmark.tablestatus",
                Request.Method.GET,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resStr) {
                        // Gson gives null for an empty response body, and that case is reported
                        // below as a failure.
                        ApiResultWithList<MealMarkTableStatusResult> result = MyApp.getGson().fromJson(resStr, new TypeToken<ApiResultWithList<MealMarkTableStatusResult>>() {
                        }.getType());
                        if (result == null) {
                            onIsMealMarkResult.onResult(null, "获取桌台状态失败，请重试");
                            return;
                        }
                        String code = result.getCode();
                        String msg = result.getMsg();
                        // Only the first list entry is read. A mealmarkflag of 0 maps to false and
                        // any other value maps to true, so a flag of 2 also reports true.
                        if (code.equals("0")) {
                            MealMarkTableStatusResult data = result.getList().get(0);
                            //0非鱼餐
                            if (data.getMealmarkflag() == 0) {
                                onIsMealMarkResult.onResult(false, "");
                            } else {
                                //鱼餐
                                onIsMealMarkResult.onResult(true, "");
                            }
                        } else {
                            // Any non-"0" code passes the server's own message through, with a
                            // null result.
                            onIsMealMarkResult.onResult(null, msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors and timeouts both give the same fixed retry message.
                        onIsMealMarkResult.onResult(null, "获取桌台状态失败，请重试");

                    }
                }

        );
        MyApp.getRequestQueue().add(mApiRequest);
    }

    public interface OnIsMealMarkQueryResult {
        /**
         * On success result is true, msg holds the unpaid count as text, and the third argument is
         * the first record. Otherwise result is null and the record is null.
         */
        void onResult(Boolean result, String msg, BuffetTableBillQueryResult buffetTableBillQueryResult);
    }

    /**
     * 获取点餐方式
     *
     * @param tableno                 //是否鱼餐结算
     * @param onIsMealMarkQueryResult
     */
    public static void buffetTableBillQuery(String tableno, OnIsMealMarkQueryResult onIsMealMarkQueryResult) {
        // A NumberTableResult is reused as the request body and carries only the table number.
        NumberTableResult req = new NumberTableResult();
        req.setTableno(tableno);
        ApiRequest mApiRequest = new ApiRequest(
                req,
                "buffet.tablebill.query",
                Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resStr) {

                        ApiResultWithList<BuffetTableBillQueryResult> result = MyApp.getGson().fromJson(resStr, new TypeToken<ApiResultWithList<BuffetTableBillQueryResult>>() {
                        }.getType());

                        if(result!=null){
                            String msg = result.getMsg();
                            String code = result.getCode();
                            if (code.equals("0")) {
                                // The nopaynum int is turned into text for the msg slot, so 3
                                // becomes "3", and callers read the count from msg.
                                int nonum = result.getList().get(0).getNopaynum();
                                onIsMealMarkQueryResult.onResult(true, nonum +"", result.getList().get(0));

                            } else {
                                onIsMealMarkQueryResult.onResult(null, msg, null);
                            }
                        } else {
                            onIsMealMarkQueryResult.onResult(null, "获取桌台状态失败，请重试", null);
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        onIsMealMarkQueryResult.onResult(null, "获取桌台状态失败，请重试", null);

                    }
                }

        );
        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * Blocking form of the callback isMealMark, with the same request and the same 0/other flag
     * mapping. It waits on the calling thread. If the thread that Volley delivers responses on
     * calls it, the future cannot be completed, so the call times out after 20 seconds and returns
     * null.
     */
    public static Boolean isMealMark(String tableno) {

        MealMarkTableStatusReq mREQ = new MealMarkTableStatusReq();
        mREQ.setTableno(tableno);
        //操作类型 1 查看
        mREQ.setHandletype(1);
        // The RequestFuture serves as both the success and the error listener, so a Volley error
        // comes out of get as an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest mApiRequest = new ApiRequest(
                mREQ,
                "mealmark.tablestatus",
                Request.Method.GET,
                MyApp.apiUrl,
                future,
                future

        );
        MyApp.getRequestQueue().add(mApiRequest);
        String resStr;
        try {
            // A timeout, an interruption or a request error all end in null, the same value as a
            // non-"0" code.
            resStr = future.get(20, TimeUnit.SECONDS);
            if (resStr == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        ApiResultWithList<MealMarkTableStatusResult> result = MyApp.getGson().fromJson(resStr, new TypeToken<ApiResultWithList<MealMarkTableStatusResult>>() {
        }.getType());
        if (result == null) {
            return null;
        }
        String code = result.getCode();
        result.getMsg();
        if (code.equals("0")) {
            MealMarkTableStatusResult data = result.getList().get(0);
            //0非鱼餐
            if (data.getMealmarkflag() == 0) {
                return false;
            } else {
                //鱼餐
                return true;
            }
        } else {
            return null;
        }
    }

    /**
     * 获取点餐方式
     *
     * @param tableno //是否鱼餐结算
     */
    public static BuffetTableBillQueryResult buffetTableBillQuery(String tableno) {
        // Blocking form of the callback buffetTableBillQuery. It returns the first record when the
        // code is "0" and null in every other case, including a timeout after 20 seconds.
        NumberTableResult req = new NumberTableResult();
        req.setTableno(tableno);
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest mApiRequest = new ApiRequest(
                req,
                "buffet.tablebill.query",
                Request.Method.POST,
                MyApp.apiUrl,
                future,
                future

        );
        MyApp.getRequestQueue().add(mApiRequest);
        String resStr;
        try {
            resStr = future.get(20, TimeUnit.SECONDS);
            if (resStr == null) {

                return null;
            }
        } catch (Exception e) {


            return null;
        }
        ApiResultWithList<BuffetTableBillQueryResult> result = MyApp.getGson().fromJson(resStr, new TypeToken<ApiResultWithList<BuffetTableBillQueryResult>>() {
        }.getType());

        if (result == null) {
            return null;
        }
        result.getMsg();
        String code = result.getCode();
        // Only the first record is returned; the caller reads the unpaid count from it.
        if (result != null && "0".equals(code)) {
            return result.getList().get(0);

        } else {
            return null;
        }
    }

    /**
     * 打印预结单
     *
     * @param result
     * @param type
     */
    public static void printDeposit(MenuByTableResult result, int type, String epno) {
        //单营业点
        if (result.getPaylines() > 1)
            return;
        // This point is reached only when paylines is 0 or 1. The request sends type as both
        // preprint and type. againlimit 0 is the only field that differs from the four-argument
        // overload.
        GetPrintCDInfoReq mREQ = new GetPrintCDInfoReq();

        mREQ.setBillid(result.getBillid());
        mREQ.setCollect_deposit(result.getCollect_deposit());
        mREQ.setEpno(epno);
        mREQ.setAgainlimit(0);
        mREQ.setPreprint(type);
        mREQ.setTableno(result.getTableno());
        mREQ.setType(type);
        // Nothing is sent back to the caller: errors are swallowed, and printing happens in the
        // response listener only when the code is "0" and the list is not empty.
        ApiRequest mApiRequest = new ApiRequest(
                mREQ,
                "getPrintCDInfo",
                Request.Method.GET,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resStr) {
                        ApiResultWithList<GetPrintCDInfoRes> result = MyApp.getGson().fromJson(resStr, new TypeToken<ApiResultWithList<GetPrintCDInfoRes>>() {
                        }.getType());
                        String code = result.getCode();
                        result.getMsg();
                        if (code.equals("0")) {
                            if (result.getList() != null && result.getList().size() > 0) {
                                GetPrintCDInfoRes printCDInfoRes = result.getList().get(0);
                                // The first record is formatted by the GetPrintCDInfoRes overload
                                // of getPrint and printed right away.
                                SunMiV1Print.getInstance(null).printDeposit(null,getPrint(printCDInfoRes));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }

        );
        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * 记录补打预结单的次数
     *
     * @param result
     * @param type
     */
    public static void printDeposit(MenuByTableResult result, int type, String epno, int reset) {
        //单营业点
        if (result.getPaylines() > 1)
            return;
        // Builds the same request as the three-argument printDeposit except that againlimit is 1.
        // Printing likewise happens only on code "0" with a non-empty list.
        GetPrintCDInfoReq mREQ = new GetPrintCDInfoReq();

        mREQ.setBillid(result.getBillid());
        mREQ.setCollect_deposit(result.getCollect_deposit());
        mREQ.setEpno(epno);
        mREQ.setAgainlimit(1);
        mREQ.setPreprint(type);
        mREQ.setTableno(result.getTableno());
        mREQ.setType(type);
        ApiRequest mApiRequest = new ApiRequest(
                mREQ,
                "getPrintCDInfo",
                Request.Method.GET,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String resStr) {
                        ApiResultWithList<GetPrintCDInfoRes> result = MyApp.getGson().fromJson(resStr, new TypeToken<ApiResultWithList<GetPrintCDInfoRes>>() {
                        }.getType());
                        String code = result.getCode();
                        result.getMsg();
                        if (code.equals("0")) {
                            if (result.getList() != null && result.getList().size() > 0) {
                                GetPrintCDInfoRes printCDInfoRes = result.getList().get(0);
                                SunMiV1Print.getInstance(null).printDeposit(null,getPrint(printCDInfoRes));
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }

        );
        MyApp.getRequestQueue().add(mApiRequest);
    }

    /**
     * 重打零结单
     *
     * @param depositno
     * @return 重打零结单
     */
    public static CafeteriaDepositResult getCafeteriaDepositByDepositNo(String depositno) {

        // Blocking call that prints the receipt as a side effect before it returns the record.
        // Like the other blocking calls, it gives null after 20 seconds without an answer.
        GetCafeteriaDepositByDeposReq mREQ = new GetCafeteriaDepositByDeposReq();
        mREQ.setDepositno(depositno);

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest mApiRequest = new ApiRequest(
                mREQ,
                "getCafeteriaDepositByDepositNo",
                Request.Method.POST,
                MyApp.apiUrl,
                future,
                future
        );
        MyApp.getRequestQueue().add(mApiRequest);
        String tokenStr;
        try {
            //此处为同步调用，正常请求会有返回值，20秒后无返回值会抛出异常
            tokenStr = future.get(20, TimeUnit.SECONDS);
            if (tokenStr == null) {

                return null;
            }
        } catch (Exception e) {

            return null;
        }
        ApiResultWithList<CafeteriaDepositResult> mApiResultWithList = MyApp.getGson().fromJson(tokenStr, new TypeToken<ApiResultWithList<CafeteriaDepositResult>>() {
        }.getType());

        if (mApiResultWithList == null) {
            return null;
        }
        mApiResultWithList.getMsg();
        //查询到数据
        if (mApiResultWithList.getCode().equals("0") && mApiResultWithList.getList().size() > 0) {
            // Only the first record is printed and returned; a non-"0" code or an empty list
            // returns null and prints nothing.
            CafeteriaDepositResult data = mApiResultWithList.getList().get(0);
            SunMiV1Print.getInstance(null).printDeposit(null, getPrint( data));
            return data;
        } else {
            return null;
        }

    }

    /**
     * Builds the deposit receipt as PrintItem rows; the order of the adds is the order printed.
     * The first PrintItem argument is passed through unchanged to the printer code.
     */
    static List<PrintItem> getPrint(CafeteriaDepositResult bill) {

        List<PrintItem> printItems = new ArrayList<>();


        printItems.add(new PrintItem(2, "押金单"));

        printItems.add(new PrintItem(1, "押金单号:"));

        printItems.add(new PrintItem(1, bill.getDepositno()));

        String tableno=bill.getTableno();
        // The table name is appended only when it differs from the table number and is not empty.
        // For example, tableno "A12" with name "Hall" prints "A12-Hall", while name "A12" prints
        // just "A12".
        if(!bill.getTableno().equals(bill.getTablename()) && !"".equals(bill.getTablename())) {
            tableno+="-"+ bill.getTablename();
        }

        printItems.add(new PrintItem(1, "台号:" + tableno));
        printItems.add(new PrintItem(1, "人数:" + bill.getMember()));
        printItems.add(new PrintItem(5, ""));

        printItems.add(new PrintItem(6, "操作时间:"));
        printItems.add(new PrintItem(6, bill.getDatetime()));

        printItems.add(new PrintItem(5, ""));
        // The amount is formatted to two decimals with the default locale, so 50.0 prints as
        // "50.00".
        printItems.add(new PrintItem(6, "押金金额:"+String.format("%.2f",bill.getDeposit_amount())));
        printItems.add(new PrintItem(6, "结算方式:" + bill.getPmname()));

        printItems.add(new PrintItem(5, ""));
        printItems.add(new PrintItem(6, "用餐完毕后，请找最近的服务员签字！本凭证当日有效，请不要破坏条码"));

        printItems.add(new PrintItem(1, ""));

        String code=bill.getDepositno();
        // Only the last ten characters become the row passed with 3; "AB0123456789" yields
        // "0123456789". A number shorter than ten characters adds no such row.
        if(code.length()>=10) {
            code=code.substring(code.length() - 10);
            printItems.add(new PrintItem(3, code));
        }

        return printItems;

    }
    /**
     * Same layout and rules as the CafeteriaDepositResult overload, except that the time row comes
     * from collect_time.
     */
    static List<PrintItem> getPrint( GetPrintCDInfoRes bill) {

        List<PrintItem> printItems = new ArrayList<>();


        printItems.add(new PrintItem(2, "押金单"));

        printItems.add(new PrintItem(1, "押金单号:"));

        printItems.add(new PrintItem(1, bill.getDepositno()));

        String tableno=bill.getTableno();
        if(!bill.getTableno().equals(bill.getTablename()) && !"".equals(bill.getTablename())) {
            tableno+="-"+ bill.getTablename();
        }

        printItems.add(new PrintItem(1, "台号:" + tableno));
        printItems.add(new PrintItem(1, "人数:" + bill.getMember()));
        printItems.add(new PrintItem(5, ""));

        printItems.add(new PrintItem(6, "操作时间:"));
        printItems.add(new PrintItem(6, bill.getCollect_time()));

        printItems.add(new PrintItem(5, ""));
        printItems.add(new PrintItem(6, "押金金额:"+String.format("%.2f",bill.getDeposit_amount())));
        printItems.add(new PrintItem(6, "结算方式:" + bill.getPmname()));

        printItems.add(new PrintItem(5, ""));
        printItems.add(new PrintItem(6, "用餐完毕后，请找最近的服务员签字！本凭证当日有效，请不要破坏条码"));

        printItems.add(new PrintItem(1, ""));


        String code=bill.getDepositno();
        if(code.length()>=10) {
            code=code.substring(code.length() - 10);
            printItems.add(new PrintItem(3, code));
        }
        return printItems;

    }


}
