package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClassList;
import com.galnovik.mobilepos.bean.api.checkout.WeighingDishesBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    /**
     * Static, so the double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private String ucode;
    private String tableno;
    private String from;
    private int ptid = 0;//点菜明细类别，判断一下赠送菜品

    DbManager dbManager;
    /**
     * The remark lookups in this class only ever set this to 1.
     */
    private int hold_on_flag=0;
    private SharedPreferences sharedPreferences;



    private boolean haveZero = false;
    private boolean haveWeigh = false;
    private boolean isWatch;
    private List<MenuByTableBean.ListBean> listbeanord;

    private void weighingDishes(double weight, String billDetailedId) {
        WeighingDishesBizContent weighingDishesBizContent = new WeighingDishesBizContent();
        weighingDishesBizContent.setCzCount(weight);
        weighingDishesBizContent.setBilldetailedId(billDetailedId);

        ApiRequest<WeighingDishesBizContent> stringApiRequest = new ApiRequest<>(weighingDishesBizContent, "weighingDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("weighSuccess", s);
                ApiResult apiResult = MyApp.getGson().fromJson(s, ApiResult.class);
                String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {
                    // With weighing or zero-price items still present, the bill is reloaded here
                    // instead of moving on to BillActivity.
                    if(haveWeigh||haveZero) {
                        BillDetailsLoads(tableno);
                    }

                    else {
                        int fromFlag = 1;
                        Intent intent = new Intent(AllOrderActivity.this, BillActivity.class);
                        Bundle bundle = getIntent().getExtras();

                        BillActivity billActivity = new BillActivity();
                        billActivity.setTabno(tableno);

                        bundle.putString("tabno", tableno);
                        bundle.putString("tablestatus", "1");
                        bundle.putString("userCode", ucode);
                        bundle.putInt("fromFlag", fromFlag);
                        bundle.putString("from", from);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else
                    showCenterToast(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only printed. Unlike a non-zero server code, the user gets
                // no toast.
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(stringApiRequest);

    }

    //判断双击事件
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long lastClickTime = AllOrderActivity.lastClickTime;
        if (0 < (time - lastClickTime) && (time - lastClickTime) < 800) {
            return true;
        }
        AllOrderActivity.lastClickTime = time;
        return false;
    }
    //刷新桌台菜品
    @Override
    protected void onResume() {
        super.onResume();
        getMenuByTableData();

    }






    private boolean OrderDishesJz() {

        showLoading();
        List<PlaceOrderClassList> dishesList = new ArrayList<>();


        // Package prices must be worked out before the copy loop below, because that loop reads
        // each item's price fields as they stand.
        for (MenuByTableBean.ListBean l : listbeanord) {
            if (l.getPackageflag() == 1) {
                List<MenuByTableBean.ListBean> packDish = getPackItem(listbeanord, l.uuid);
                conculatePackPrice(packDish, l);
            }
        }

        for (int i = 0; i < listbeanord.size(); i++) {
            MenuByTableBean.ListBean h = listbeanord.get(i);
            PlaceOrderClassList p = new PlaceOrderClassList();
            p.setCdId(-1);
            p.setChangDishesName(h.getDishesname());
            p.setChangnameFlag(h.getChangenameflag());
            p.setChefEpId(h.getChefepid());
            p.setChefPrice(h.getChefprice());
            p.setCount(h.getCount());
            p.setCzCount(h.getCzcount());
            p.setFreememo(h.getFreememo());
            p.setDeliveryPrice(h.getDeliveryprice());
            p.setDishesNo(h.getDishesno());
            p.setDnId(h.getDnid());
            p.setIsNoWeighing(h.getIsnoweighing());
            p.setLowestFlag(h.getLowestflag());
            p.setOrderPrice(h.getOrderprice());
            p.setPackageFlag(h.getPackageflag());
            p.setPackageZfFlag(h.getPackagezfflag());
            p.setOrderPracticeReqs(DishesUtil.updatePracticePrise(h.getOrderPractices()));
            p.setPrice(h.getPrice());
            p.setPricea(h.getPricea());
            p.setRcId(h.getRcid());         //分类id
            p.setRemark(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h));
            p.setDetailStatus(h.getDetailstatus());
            // The hold-on check uses the isAll variant, which also merges table remarks. A
            // table-level "等叫" therefore marks every item with detail status 1, and the marker is
            // then stripped from the item remark that is sent.
            if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h, true))) {
                p.setDetailStatus(1);
                p.setRemark(RemarkBLL.removeHOLD_ON(p.getRemark()));
            }
            // Item remarks are joined with "/" but sent with "；", the same separator
            // getTableZDRemarks uses for the whole-bill note.
            p.setRemark(p.getRemark().replace("/", "；"));
            p.setRpjiajiaAmount(h.getRpjiajiaamount());
            p.setServiceFlag(h.getServiceflag());
            p.setTakeawayPrice(h.getTakeawayprice());
            p.setChangpriceflag(h.getChangepirceflag());
            p.setLengthtime(h.getLengthtime());
            p.setRatedcost(h.getRatedcost());

            p.setIsnotakeaway(0);
            p.setPacking(h.getPacking());
            p.setUseEpNo(ucode);//点菜人
            p.setEpNo(ucode);
            p.setPackageitemid(h.getPackageitemid());
            p.setMenuid(h.getMenuid());
            p.setRpdid(h.getRpdid());
            p.setMemberprice(h.getMemberprice());
            Log.d("xxxx12", h.getPackdetaileprice() + ",");
            p.setPackdetailprice(h.getPackdetaileprice());//套内菜品
            p.setSpecialOffer(h.getSpecialOffer());
            p.setMemberprice(h.getMemberprice());
            p.setFreeflag(h.getFreeflag());
            p.setByDishesId(h.getByDishesId());
            p.setByDishesNo(h.getByDishesNo());
            p.setProgramid(h.getProgramid());
            p.setToppingorders(h.getToppings());
            dishesList.add(p);
        }

        PlaceOrderClass obj = new PlaceOrderClass();

        obj.setTableNo(tableno);
        obj.setPtid(Integer.toString(ptid));
        if (isWatch) {
            obj.setComputerip("");
        } else {
            obj.setComputerip("dcb");
        }
        // A device without a printer always sends "dcb", even when isWatch chose "".
        if (!Common.isDeviceHasPrinter(this)) {
            obj.setComputerip("dcb");
        }

        obj.setInfokey("pos");
        obj.setDishesList(dishesList);
        obj.setUsingtype(MyApp.usingType);

        obj.setWholenote(RemarkBLL.removeHOLD_ON(getTableZDRemarks()));

        // An invalid package stops here with nothing sent. true only means the request was queued,
        // not that the order succeeded.
        if (!validPackage(obj)) {
            showCenterToast("套餐无明细菜！");
            hideLoading();
            return false;
        }

        onOrderDishesBizLog(obj);

        ApiRequest<PlaceOrderClass> stringApiRequest = new ApiRequest<>(obj, "orderDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("placeSuccess", s);
                Common.log("orderdishes-res", s);
                final LackingDishesApiResult apiResult = MyApp.getGson().fromJson(s, new TypeToken<LackingDishesApiResult>() {
                }.getType());
                final String msg = apiResult.getMsg();
                if (apiResult.getCode().equals("0")) {
                    String benefitMsg = apiResult.getBenefitMsg();
                    if (benefitMsg != null && !benefitMsg.equals("")) {
                        // Both dialog buttons continue to oderJz, so the benefit message cannot
                        // cancel the order. The loading indicator stays up until oderJz hides it.
                        SelectionDialog.showSelectionDialog(AllOrderActivity.this, "", benefitMsg, "我知道了", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                                oderJz(msg, apiResult);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                                oderJz(msg, apiResult);
                            }
                        }, true, R.layout.selection_dialog);
                    } else {
                        oderJz(msg, apiResult);
                    }
                } else {
                    hideLoading();
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                onOrderDishesError(volleyError);
            }
        });
        MyApp.getRequestQueue().add(stringApiRequest);
        return true;
    }

    //下单成功后的处理：清空购物车，去掉缺菜的菜品，刷新账单
    private void oderJz(String msg, LackingDishesApiResult apiResult) {

        clearCart();
        // Resets the per-bill preference flags keyed by MyApp.billid once the order has gone
        // through.
        sharedPreferences.edit().putBoolean(MyApp.billid + "istipscount", false).commit();
        sharedPreferences.edit().remove(MyApp.billid + "doublecount").commit();

        if (isWatch) {
            List<LackingDishesResult> list1 = apiResult.getList();
            List<MenuByTableBean.ListBean> listfinishord = new ArrayList<MenuByTableBean.ListBean>();
            // Rewrites each item's remark and hold-on status in place, using the same rules as the
            // request built in OrderDishesJz.
            for (MenuByTableBean.ListBean h : listbeanord) {
                h.setRemark(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h));
                h.setWholenoteRemark(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h));
                h.setWholenote(getTableZDRemarks());
                if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(h.getRemark(), h.getFatherid(), listbeanord, h, true))) {
                    h.setDetailstatus(1);
                    h.setRemark(RemarkBLL.removeHOLD_ON(h.getRemark()));
                }
            }
            if (list1 != null && list1.size() != 0) {
                // listfinishord is the same list object as listbeanord, so each remove below also
                // shrinks listbeanord while the index loop over it is still running.
                listfinishord = listbeanord;
                for (int i = 0; i < list1.size(); i++) {
                    for (int j = 0; j < listbeanord.size(); j++) {
                        MenuByTableBean.ListBean l = listbeanord.get(j);
                        String listorddish = l.getDishesno();
                        int listorddn = l.getDnid();
                        LackingDishesResult l1 = list1.get(i);
                        String dishno = l1.getDishesNo();
                        int dn = l1.getDnId();
                        double count1 = l1.getCount();
                        double count = l.getCount();
                        // An ordered item counts as lacking only when dnid, dishes number and
                        // count all match exactly; the counts are doubles compared with ==, so 1.0
                        // and 1.00001 do not match.
                        if (listorddn == dn && dishno.equals(listorddish) && count == count1) {
                            try {
                                listfinishord.remove(l);
                            } catch (Exception e) {

                            }
                            // For an item inside a package, the package head (uuid equal to
                            // fatherUUid) and every sibling with the same fatherUUid are dropped
                            // too. No part of a package is passed on once one of its dishes is
                            // lacking.
                            try {
                                if (l.fatherUUid != null && !l.fatherUUid.equals("")) {
                                    for (int k = listbeanord.size() - 1; k >= 0; k--) {
                                        if (//套餐本身
                                                listbeanord.get(k).uuid != null
                                                        &&
                                                        listbeanord.get(k).uuid.equals(l.fatherUUid)) {
                                            try {
                                                listfinishord.remove(listbeanord.get(k));
                                            } catch (Exception e) {

                                            }
                                        }
                                        if (//同一套餐内的其他菜品
                                                listbeanord.get(k).uuid != null
                                                        &&
                                                        listbeanord.get(k).fatherUUid != null
                                                        &&
                                                        listbeanord.get(k).fatherUUid.equals(l.fatherUUid)) {
                                            try {

                                                listfinishord.remove(listbeanord.get(k));
                                            } catch (Exception e) {

                                            }
                                        }
                                    }


                                }
                            } catch (Exception e) {

                            }

                        }
                    }
                }
            } else {
                listfinishord = listbeanord;
            }

            // Nothing is passed on when every item was removed as lacking.
            if (listfinishord.size() != 0)
                getMenuByTableDataToOrder(listfinishord);


        }


        // Table remarks are cleared only after a successful order, so a failed order keeps them
        // for the next try.
        dbManager.clearRemarks(tableno);
        hideLoading();
        setResult(Activity.RESULT_OK);
        getMenuByTableData();
        showCenterToast(msg);
        BillDetailsLoadsJz(tableno);

    }

    private String getTableRemarks(String remark, int id) {
        return getTableRemarks(remark, id, null, null);
    }

    private String getTableRemarks(String remark, int id, List<MenuByTableBean.ListBean> newListbeanord, MenuByTableBean.ListBean bean) {
        return getTableRemarks(remark, id, newListbeanord, bean, false);
    }

    /**
     * Builds an item remark "/"-joined in this order: the item's own remark, then the package
     * head's remark for package items, then table remarks (only when isAll), then category remarks
     * not already present. Example: remark "a/b", table ["等叫"], category ["b","c"], isAll true
     * gives "a/b/等叫/c". With isAll false it gives "a/b/c", but hold_on_flag is still set.
     */
    private String getTableRemarks(String remark, int id, List<MenuByTableBean.ListBean> newListbeanord, MenuByTableBean.ListBean bean, boolean isAll) {
        List<String> list = new ArrayList<>();
        if (!PzStringUtils.IsNullOrEmpty(remark)) {
            list.addAll(Arrays.asList(remark.split("/")));
        }
        // A non-zero packagezfflag marks an item inside a package. Its package head is the first
        // item in newListbeanord whose uuid equals the item's fatherUUid.
        if (bean != null && bean.getPackagezfflag() != 0) {

            //套餐内菜品备注获取
            String packageRemark = "";
            if (newListbeanord != null) {
                for (MenuByTableBean.ListBean l : newListbeanord) {
                    if (bean.fatherUUid != null && bean.fatherUUid.equals(l.uuid)) {
                        packageRemark = l.getRemark();
                        break;
                    }
                }
            }
            if (!PzStringUtils.IsNullOrEmpty(packageRemark)) {
                list.addAll(Arrays.asList(packageRemark.split("/")));
            }
        }
        //当前存在的餐桌备注获取
        List<String> tableRemarks = dbManager.queryTableRemark(MyApp.p_tableno);
        for (String s : tableRemarks) {
            // A "等叫" table remark sets hold_on_flag whether or not isAll lets the remark into the
            // result.
            if (s.equals("等叫")) {
                hold_on_flag = 1;
            }
            if (!list.contains(s)&&isAll) {
                list.add(s);
            }


        }
        //菜式备注获取，排除已有备注
        if (bean != null) {
            List<String> remarkList = dbManager.queryDishesCategoryRemark(MyApp.p_tableno, bean.getRcid());

            if (remarkList.size() != 0) {
                for (String s : remarkList) {

                    if (!list.contains(s)) {
                        list.add(s);
                    }

                }

            }
        }
        return AStringUtils.join(list, "/");
    }

    /**
     * Whole-bill note: table remarks deduplicated and joined with "；". Like getTableRemarks, it
     * sets hold_on_flag to 1 when "等叫" is present.
     */
    public String getTableZDRemarks() {
        List<String> list = new ArrayList<>();

        //当前存在的餐桌备注获取
        List<String> tableRemarks = dbManager.queryTableRemark(MyApp.p_tableno);
        for (String s : tableRemarks) {
            if (s.equals("等叫")) {
                hold_on_flag = 1;
            }
            if (!list.contains(s)) {
                list.add(s);
            }

        }
        return AStringUtils.join(list, "；");
    }

    /**
     * @param tabno  桌台编号
     * @param ucode  用户编号
     */
    private void UnTableUsing(String tabno, final String ucode) {
        final UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tabno);
        // The release is recorded under the logged-in employee and this device's serial number,
        // with useflag 0.
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        useTableParams.setUseflag(0);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest<UseTableParams> stringApiRequest = new ApiRequest<>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("unuseSuccess", s);
                ApiResult apiResult = MyApp.getGson().fromJson(s, ApiResult.class);
                String msg = apiResult.getMsg();
                // Only a non-zero code is shown. A successful release is silent.
                if (!apiResult.getCode().equals("0")) {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(stringApiRequest);
    }

}
