/*
 * Requests a table's bill data from the server, reports it through an OnBillPrintedCallback, and
 * releases member-transaction locks. doPrint first obtains a period ID from PeriodTime, then
 * builds the request body with createBizContent and queues a getMenuByTable_v2 call. The shared
 * listener parses the reply and passes its first list entry to the callback. Defaults for member
 * pricing, reserve balance, grade, extension IDs and the third-party document type come from
 * static fields on MyApp, and createBizContent writes the third-party ID back there. dealUnlock
 * sends a dealUnlock call, either asynchronously with a callback or synchronously by blocking on a
 * RequestFuture.
 */
package com.galnovik.mobilepos.print;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.deallock.DealUnlockBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.deallock.DealUnlockCallback;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItemNotList;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * 账单打印。调用接口都在该类内处理，返回结果回调给OnBillPrintedCallback实现对象
 * <p/>
 * 接口包括：
 * getMenuByTable_v2 ——  获取菜品以及打印账单。
 * dealUnlock ——  会员交易解锁
 */
public class PrintBill {
    public static final int RESULT_OK = 0;      // 正常
    public static final int RESULT_FAIL = -1;   // 出错
    public static final int RESULT_PE = 4;

    /**
     * Receives every getMenuByTable_v2 result; when the constructor is given null this stays null,
     * and replies are then logged but not delivered.
     */
    private OnBillPrintedCallback mCallback;

    public PrintBill(OnBillPrintedCallback callback) {
        if (callback != null) {
            this.mCallback = callback;
        }
    }

    //region 结帐
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Any Volley failure, such as a timeout, missing connection or HTTP error status, ends
            // as RESULT_FAIL with no data.
            Common.log("getMenuByTableV2-res", "网络错误，未获取到返回值");
            if (mCallback != null)
                mCallback.onBillPrinted(RESULT_FAIL, "网络错误", null);
        }
    };
    //定义请求返回时监听器
    private Response.Listener<String> listener = new Response.Listener<String>() {
        @Override
        public void onResponse(String res) {
            // This listener is shared by all doPrint calls on this instance, so overlapping
            // requests each report separately through the same callback.
            Common.log("getMenuByTableV2-res", res);
            MenuByTableResult data = null;
            String msg = "";
            // A blank body makes Gson return null, which is handled below as "no result".
            ApiResultWithList<MenuByTableResult> apiRes = MyApp.getGson().fromJson(res, new TypeToken<ApiResultWithList<MenuByTableResult>>() {
            }.getType());

            if (apiRes != null) {
                if (apiRes.getCode().equals("0")) {
                    // Only the first list entry is used; a code of "0" with an empty list leaves
                    // data null and msg empty, so the callback gets RESULT_FAIL with an empty
                    // message.
                    if (apiRes.getList() != null && apiRes.getList().size() > 0) {
                        //账单号
                        msg = String.format("账单号：%s", apiRes.getList().get(0).getBillno());
                        data = apiRes.getList().get(0);
                        // The app-wide p_alipayprice is refreshed on each successful reply: a
                        // positive amount is stored, and zero or a negative amount clears it to
                        // null.
                        if (data.getAlipayprice() > 0)
                            MyApp.p_alipayprice = data.getAlipayprice();
                        else
                            MyApp.p_alipayprice = null;
                    }
                } else {
                    msg = apiRes.getMsg();
                }
            } else {
                msg = "接口无返回结果";
            }
            if (mCallback != null)
                mCallback.onBillPrinted(data != null ? RESULT_OK : RESULT_FAIL, msg, data);
        }
    };

    /**
     * 创建结账API中BizContent对象
     */
    private getMenuByTableBizContent createBizContent(String tableno, int dsid, int ptid, int dstype, List<DishesCouponUsedInfo> cpqList, String productsExt) {

        // Private shorthand that sends no discount plan ID and the third-party document type
        // currently held in MyApp.p_thirdDsId.
        return createBizContent(tableno, dsid, ptid, dstype, cpqList, productsExt, "",
                MyApp.p_thirdDsId);
    }

    /**
     * Fills member price type, reserve balance, grade and extension IDs from the current MyApp
     * globals and uses savetype 0.
     */
    public getMenuByTableBizContent createBizContent(String tableno, int dsid, int ptid, int dstype, List<DishesCouponUsedInfo> cpqList, String productsExt, String programid, int thirdDsId) {

        return createBizContent(tableno, dsid, ptid, dstype, cpqList, productsExt, programid, thirdDsId,
                MyApp.p_memberpricetype, MyApp.p_reservebalance, MyApp.p_membergrade, MyApp.p_expandid, MyApp.p_expandtempletid, 0);
    }

    /**
     * The time field is the device's current date as year-month-day, and epno comes from the
     * logged-in user, so MyApp.getLoginData() must return non-null before this is called.
     */
    public getMenuByTableBizContent createBizContent(String tableno, int dsid, int ptid, int dstype, List<DishesCouponUsedInfo> cpqList, String productsExt, String programid, int thirdDsId, int memberpricetype, double reservebalance, String membergrade, String expandid, String expandtempletid, int savetype) {
        getMenuByTableBizContent m = new getMenuByTableBizContent();
        m.setTableno(tableno);
        m.setDsid(dsid);
        //营业时间
        SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd");
        m.setTime(fomat.format(new Date()));
        m.setPtid(ptid);
        m.setEpno(MyApp.getLoginData().getEpno());
        m.setDstype(dstype);
        m.setCouponsused(cpqList);
        m.setMemberpricetype(memberpricetype);
        m.setMembergrade(membergrade);
        m.setReservebalance(reservebalance);
        m.setProgramid(programid);
        m.setThirdDsId(thirdDsId);
        m.setSavetype(savetype);
        // Side effect: this thirdDsId becomes the default for later calls to the overloads that
        // read MyApp.p_thirdDsId.
        MyApp.p_thirdDsId = thirdDsId;

        // Extension fields are sent only when expandid is non-empty; otherwise productsExt is
        // ignored, and expanddishs and expanddiscount stay null and 0.0.
        if (expandid != null && expandid.length() > 0) {
            m.setExpandid(expandid);
            m.setExpandtempletid(expandtempletid);

            //解析优惠：第一项为折扣，其余为菜品
            if (productsExt != null && productsExt.length() > 0) {
                double localDis = 0.0;
                List<String> localDishs = null;
                // Example: "0.85,101,102" gives discount 0.85 and dishes [101, 102]; "0.85" alone
                // gives dishes null; a non-numeric first item such as "x,101" leaves the discount
                // at 0.0 but still keeps [101].
                String[] list = productsExt.split(",");
                if (list.length > 0) {
                    try {
                        localDis = Double.parseDouble(list[0]);
                    } catch (NumberFormatException e) {
                    }
                }
                if (list.length > 1) {
                    localDishs = new ArrayList<>();

                    for (int i = 1; i < list.length; i++) {
                        localDishs.add(list[i]);
                    }
                }

                m.setExpanddishs(localDishs);
                m.setExpanddiscount(localDis);
            }
        }

        Common.log("getMenuByTableV2-biz", MyApp.getGson().toJson(m));

        return m;
    }

    /**
     * 获取待出品菜品信息
     *
     * @param tableno     桌/台号
     * @param dsid        单据类型ID
     * @param dsType      单据类型
     * @param cpqList     使用菜品券的类的集合。
     * @param productsExt 逗号分隔：第一项为折扣，其余为菜品。
     */
    public void doPrint(String tableno, int dsid, int dsType, List<DishesCouponUsedInfo> cpqList, String productsExt) {
        // The convenience overloads each delegate to the next, adding in turn an empty program ID,
        // then MyApp.p_thirdDsId, then the MyApp member globals and savetype 0.
        doPrint(tableno, dsid, dsType, cpqList, productsExt, "");
    }

    public void doPrint(String tableno, int dsid, int dsType, List<DishesCouponUsedInfo> cpqList, String productsExt, String programid) {
        doPrint(tableno, dsid, dsType, cpqList, productsExt, programid, MyApp.p_thirdDsId);
    }

    public void doPrint(String tableno, int dsid, int dsType, List<DishesCouponUsedInfo> cpqList, String productsExt, String programid, int thirdDsId) {
        doPrint(tableno, dsid, dsType, cpqList, productsExt, programid, thirdDsId, MyApp.p_memberpricetype, MyApp.p_reservebalance, MyApp.p_membergrade, MyApp.p_expandid, MyApp.p_expandtempletid, 0);
    }

    /**
     * 流程：1、获取时段ID 2、创建请求 3、回调返回结果
     *
     * @param tableno     桌/台号
     * @param dsid        单据类型ID
     * @param dsType      单据类型
     * @param cpqList     使用菜品券的类的集合。
     * @param productsExt 逗号分隔：第一项为折扣，其余为菜品。
     */
    public void doPrint(final String tableno, final int dsid, final int dsType, final List<DishesCouponUsedInfo> cpqList, final String productsExt, final String programid, final int thirdDsId, final int memberpricetype, final double reservebalance, final String membergrade, final String expandid, final String expandtempletid, final int saveType) {
        // The request is built only inside the period-ID callback, so createBizContent reads the
        // login data and the date at that later moment, not when doPrint is called.
        PeriodTime pt = new PeriodTime();
        pt.getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int id) {
                // The period ID is sent as ptid, and the reply goes to the shared listener and
                // errorListener fields, which report to mCallback.
                ApiRequest<getMenuByTableBizContent> r = new ApiRequest<>(createBizContent(tableno, dsid, id, dsType, cpqList, productsExt, programid, thirdDsId, memberpricetype, reservebalance, membergrade, expandid, expandtempletid, saveType), "getMenuByTable_v2", MyApp.apiUrl, listener, errorListener);
                MyApp.getRequestQueue().add(r);
            }
        });
    }

    //endregion

    //region 解锁

    /**
     * 会员交易解锁
     *
     * @param param  数据参数
     * @param cancel 解锁结果回调
     */
    public void dealUnlock(DealUnlockBizContent param, final DealUnlockCallback cancel) {
        // Asynchronous unlock: the callback gets true for errcode 0, 90027 or 90028, and false for
        // any other errcode, a blank reply, a reply without a list object, or a network error.
        ApiRequest<DealUnlockBizContent> req = new ApiRequest<>(param, "dealUnlock", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                Common.log("dealUnlock-res", res);
                boolean b = false;

                if (res != null && !res.isEmpty()) {
                    WshApiResult<WshApiResultResItemNotList<String>> r = MyApp.getGson().fromJson(res, new TypeToken<WshApiResult<WshApiResultResItemNotList<String>>>() {
                    }.getType());

                    if (r != null && r.getList() != null) {
                        switch (r.getList().getErrcode()) {
                            case 0:
                            case 90027:
                            case 90028:
                                b = true;
                                break;
                            default:
                                b = false;
                        }
                    }
                }

                // The callback is invoked once per request, from whichever of the two listeners
                // Volley calls.
                if (cancel != null) {
                    cancel.onDealUnlockCallback(b);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.log("dealUnlock-res", "会员交易解除锁定失败。网络错误。");

                if (cancel != null) {
                    cancel.onDealUnlockCallback(false);
                }
            }
        });
        MyApp.getRequestQueue().add(req);
    }

    /**
     * 会员交易解锁。同步模式
     *
     * @param param 数据参数
     * @return 是否解锁成功
     */
    public boolean dealUnlock(DealUnlockBizContent param) {
        // The same RequestFuture serves as success and error listener, and get() blocks the
        // calling thread with no timeout. Volley delivers results on the main thread by default,
        // so this must run on a background thread, or get() never returns.
        Common.log("dealUnlock-biz", MyApp.getGson().toJson(param));
        RequestFuture<String> f = RequestFuture.newFuture();
        ApiRequest<DealUnlockBizContent> req = new ApiRequest<>(param, "dealUnlock", MyApp.apiUrl, f, f);
        MyApp.getRequestQueue().add(req);
        String res = null;
        try {
            // Interruption or a request error leaves res null; that is logged as a network failure
            // and the method returns false.
            res = f.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Common.log("dealUnlock-res", res == null ? "会员交易解除锁定失败。网络错误。" : res);
        boolean b = false;

        if (res != null && !res.isEmpty()) {
            WshApiResult<WshApiResultResItemNotList<String>> r = MyApp.getGson().fromJson(res, new TypeToken<WshApiResult<WshApiResultResItemNotList<String>>>() {
            }.getType());

            // Success codes here are 0 and 90029, not the set the asynchronous overload accepts.
            if (r != null && r.getList() != null) {
                switch (r.getList().getErrcode()) {
                    case 0:
                    case 90029:
                        b = true;
                        break;
                }
            } else if (r != null && r.getMsg().startsWith("不识别的请求")) {
                //不识别的请求也视为成功
                b = true;
            }
        }

        return b;
    }

    //endregion

    /**
     * 获取菜品的BizContent对象
     */
    public class getMenuByTableBizContent implements Serializable {
        private String time;
        private String tableno;
        private int dstype;
        private int ptid;
        private int dsid;
        private int memberpricetype;
        private String membergrade;
        /**
         * memberconsumeflag and devicetype keep these defaults in every request built by this
         * class, because createBizContent never sets them.
         */
        private int memberconsumeflag = 1;
        private double reservebalance;
        private String epno;
        private List<DishesCouponUsedInfo> couponsused;
        private Integer devicetype = 2;
        private String programid = "";// 优惠方案id
        private int thirdDsId;// 第三方单据类型
        private int savetype;

        /**
         * 扩展活动字段
         */
        private String expandid;
        private String expandtempletid;
        /**
         * Holds the productsExt items after the first; null when there are none.
         */
        private List<String> expanddishs;
        /**
         * Holds productsExt's first item as a number; 0.0 when it is absent or not numeric.
         */
        private double expanddiscount;

        public String getProgramid() {
            return programid;
        }

        public void setProgramid(String programid) {
            this.programid = programid;
        }

        public int getDstype() {
            return dstype;
        }

        public void setDstype(int dstype) {
            this.dstype = dstype;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }

        public int getPtid() {
            return ptid;
        }

        public void setPtid(int ptid) {
            this.ptid = ptid;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEpno() {
            return epno;
        }

        public void setEpno(String epno) {
            this.epno = epno;
        }

        public int getDsid() {
            return dsid;
        }

        public void setDsid(int dsid) {
            this.dsid = dsid;
        }

        public int getMemberpricetype() {
            return memberpricetype;
        }

        public void setMemberpricetype(int memberpricetype) {
            this.memberpricetype = memberpricetype;
        }

        public String getMembergrade() {
            return membergrade;
        }

        public void setMembergrade(String membergrade) {
            this.membergrade = membergrade;
        }

        public double getReservebalance() {
            return reservebalance;
        }

        public void setReservebalance(double reservebalance) {
            this.reservebalance = reservebalance;
        }


        public int getMemberconsumeflag() {
            return memberconsumeflag;
        }

        public void setMemberconsumeflag(int memberconsumeflag) {
            this.memberconsumeflag = memberconsumeflag;
        }

        public String getExpandid() {
            return expandid;
        }

        public void setExpandid(String expandid) {
            this.expandid = expandid;
        }

        public String getExpandtempletid() {
            return expandtempletid;
        }

        public void setExpandtempletid(String expandtempletid) {
            this.expandtempletid = expandtempletid;
        }

        public List<String> getExpanddishs() {
            return expanddishs;
        }

        public void setExpanddishs(List<String> expanddishs) {
            this.expanddishs = expanddishs;
        }

        public double getExpanddiscount() {
            return expanddiscount;
        }

        public void setExpanddiscount(double expanddiscount) {
            this.expanddiscount = expanddiscount;
        }

        public List<DishesCouponUsedInfo> getCouponsused() {
            return couponsused;
        }

        public void setCouponsused(List<DishesCouponUsedInfo> couponsused) {
            this.couponsused = couponsused;
        }

        public Integer getDevicetype() {
            return devicetype;
        }

        public void setDevicetype(Integer devicetype) {
            this.devicetype = devicetype;
        }

        public int getSavetype() {
            return savetype;
        }

        public void setSavetype(int savetype) {
            this.savetype = savetype;
        }

        public int getThirdDsId() {
            return thirdDsId;
        }

        public void setThirdDsId(int thirdDsId) {
            this.thirdDsId = thirdDsId;
        }
    }
}
