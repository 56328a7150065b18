package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.BackDishesRequestsClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClassList;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.WshUserAccountApiResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighActivity;
import com.galnovik.mobilepos.ui.activity.dishes.ZeroDishActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the table's ordered dishes and, before opening the bill, routes the user to the weigh or
 * zero-price screen for the first row that needs it. It also places and returns package detail
 * dishes.
 */
public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    private MenuByTableBean menuByTableBean;
    private String ucode;
    private String usercode;
    private String tableno;
    private String username;
    private List<MenuByTableBean.ListBean> listbeanxd;//需要下单的
    private List<MenuByTableBean.ListBean> listbeantc ;//需要退菜的
    private List<MenuByTableBean.ListBean> listbeannew;//已点菜品
    private boolean isWatch;
    private String weighflg="0";
    private String zeroflg="0"; // 0元点菜标识 1走0元点菜 0不用走
    private String billdetailid;
    private String dishname;
    private String from;
    private int ptid = 0;
    private boolean haveZero = false;
    private boolean haveWeigh = false;

    ArrayList<MenuByTableBean.ListBean> qrList = new ArrayList<>();

        /**
     * 接口调用获取已点菜品信息
     */
    private void BillDetailsLoadsJz(final String ptno) {
        // usercode is read again from the launching intent on every load.
        Bundle bd = getIntent().getExtras();
        usercode = bd.getString("userCode");

        MenuByTableParams menu = new MenuByTableParams();
        menu.setTableno(ptno);
        menu.setType(0);
        menu.setEpno(ucode);
        menu.setMemberpricetype(0);

        ApiRequest menuByTable1 = new ApiRequest<>(menu, "getMenuByTable_v2", 0, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("debug", "已点菜品数据xx：" + s);
                hideLoading();
                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> result = gson.fromJson(s, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {

                    // The flags are reset on every load so that a result from an earlier call
                    // cannot send the user to a screen the current data no longer calls for.
                    weighflg="0";
                    zeroflg="0";

                    // Only the first list entry is read, so a success code with an empty list ends
                    // in an exception here. Paid-off returns are removed before any row is
                    // checked.
                    menuByTableBean = result.getList().get(0);
                    //根据已点数据退单情况删除数据
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);
                    listbeannew = new ArrayList<MenuByTableBean.ListBean>();
                    listbeannew = menuByTableBean.getList();

                    MenuByTableBean.ListBean errorBean = null;

                    // 判断是否有未称重菜和0元菜
                    haveWeigh = false;
                    haveZero = false;
                    MenuByTableBean.ListBean errorBean1;
                    MenuByTableBean.ListBean errorBean2;
                    // This first pass sets haveWeigh and haveZero, using the same row tests as the
                    // scan below but without the qrList filter. The continue keeps a weighing row
                    // out of the zero-price test.
                    for (int i = 0; i < listbeannew.size(); i++) {
                        errorBean1 = listbeannew.get(i);
                        // Rows with payflag 1 are ignored by both passes.
                        if (errorBean1.getPayflag() == 1) {
                            continue;
                        }
                        if (errorBean1.getIsnoweighing() == 1 && errorBean1.getCzcount() == 0
                                && errorBean1.getCount() > 0) {
                            // 称重未称的菜品 除去包含在退菜单的菜
                            boolean ths = true;
                            for (int j = 0; j < listbeannew.size(); j++) {
                                errorBean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorBean2.getBackbilldetailedid(), billdetailid)
                                        && errorBean2.getCount() < 0) {
                                    ths = false;
                                    break;
                                }
                            }
                            if (ths) {
                                haveWeigh = true;
                            }
                            continue;
                        }
                        // 原价格为0的非赠菜
                        if (errorBean1.getPrice() == 0 && errorBean1.getPackagezfflag() == 0) {
                            boolean ths = true;
                            for (int j = 0; j < listbeannew.size(); j++) {
                                errorBean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorBean2.getBackbilldetailedid(), billdetailid)
                                        && errorBean2.getCount() < 0) {
                                    ths = false;
                                    break;
                                }
                            }
                            if (ths) {
                                haveZero = true;
                            }
                        }
                    }

                    MenuByTableBean.ListBean errorbean = new MenuByTableBean.ListBean();
                    for (int i = 0; i < listbeannew.size(); i++) {
                        errorBean=listbeannew.get(i);

                        if(errorBean.getPayflag()==1) continue;

                        // Rows that match an entry in qrList on both billdetailedid and dishesid
                        // are skipped, so a row listed there never triggers the weigh or
                        // zero-price screen.
                        boolean inQr = false;
                        if (qrList != null && qrList.size() > 0) {
                            for (MenuByTableBean.ListBean qrBean : qrList) {
                                if (PzStringUtils.equals(qrBean.getBilldetailedid(), errorBean.getBilldetailedid())
                                        && qrBean.getDishesid() == errorBean.getDishesid()) {
                                    inQr = true;
                                    break;
                                }
                            }
                        }
                        if (inQr) {
                            continue;
                        }

                        // The first unpaid row that is not already in qrList and is a weighing
                        // dish with czcount 0 and a positive count sets weighflg to 1. If a row
                        // with a negative count names it in backbilldetailedid, it has been
                        // returned, so the flag is cleared and the scan continues. Otherwise the
                        // scan stops here.
                        if (errorBean.getIsnoweighing() == 1 && errorBean.getCzcount() == 0
                                && errorBean.getCount() > 0) {
                            errorbean = errorBean;
                            weighflg = "1";
                            billdetailid = errorBean.getBilldetailedid();
                            dishname = errorBean.getDishesname();
                            for (int j = 0; j < listbeannew.size(); j++) {
                                MenuByTableBean.ListBean errorbean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorbean2.getBackbilldetailedid(), billdetailid)
                                        && errorbean2.getCount() < 0) {
                                    weighflg = "0";
                                    errorbean = null;
                                    break;
                                }
                            }

                            if (weighflg.equals("1")) {
                                break;
                            }
                            continue;
                        }

                        // The same rule applies to a zero-price row whose packagezfflag is 0. Only
                        // a weighing row skips this check, through its continue. Because each
                        // check breaks as soon as its flag is 1, at most one of weighflg and
                        // zeroflg is 1 after the loop.
                        if (errorBean.getPrice() == 0 && errorBean.getPackagezfflag() == 0) {
                            errorbean = errorBean;
                            zeroflg = "1";
                            billdetailid = errorBean.getBilldetailedid();
                            dishname = errorBean.getDishesname();
                            for (int j = 0; j < listbeannew.size(); j++) {
                                MenuByTableBean.ListBean errorbean2 = listbeannew.get(j);
                                if (PzStringUtils.equals(errorbean2.getBackbilldetailedid(), billdetailid)
                                        && errorbean2.getCount() < 0) {
                                    zeroflg = "0";
                                    errorbean = null;
                                    break;
                                }
                            }

                            if (zeroflg.equals("1")) {
                                break;
                            }
                        }
                    }

                    // Weighing takes precedence in this order. The activity's own extras are
                    // forwarded with "result" and "errorBean" added, and the row comes back under
                    // request code 888; a zero-price row comes back under 666. errorbean can be
                    // null only if a qualifying row was later cleared.
                    if (weighflg.equals("1")) {
                        Intent intent2 = new Intent(AllOrderActivity.this, WeighActivity.class);
                        Bundle bd = getIntent().getExtras();
                        bd.putString("result", "ok");
                        bd.putSerializable("errorBean", errorbean);
                        intent2.putExtras(bd);
                        startActivityForResult(intent2, 888);

                    } else if (zeroflg.equals("1")) {
                        Intent intent2 = new Intent(AllOrderActivity.this, ZeroDishActivity.class);
                        Bundle bd = getIntent().getExtras();
                        bd.putString("result", "ok");
                        bd.putSerializable("errorBean", errorbean);
                        intent2.putExtras(bd);
                        startActivityForResult(intent2, 666);

                    } else {
                        Intent intent2 = new Intent(AllOrderActivity.this, BillActivity.class);
                        Bundle bd = getIntent().getExtras();
                        new BillActivity().setTabno(tableno);
                        bd.putString("tabno", tableno);
                        bd.putString("tablestatus", "1");
                        bd.putString("userCode", ucode);
                        bd.putInt("fromFlag", 1);
                        bd.putString("from", from);
                        intent2.putExtras(bd);
                        startActivity(intent2);
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error", "接口返回错误");
            }
        });
        MyApp.getRequestQueue().add(menuByTable1);
    }

    /**
     *  套餐下单操作
     * @param xflg   1 下单成功后同时刷新套餐数据
     */
    private void OrderDishesPakeage(final int xflg) {
        //套餐下单
        List<PlaceOrderClassList> lists = new ArrayList<>();
        if (listbeanxd != null && listbeanxd.size() > 0) {
            PlaceOrderClassList poc;
            // The package remark is fetched using the packageitemid of the first row only.
            getPackageRemark(listbeanxd.get(0).getPackageitemid());
            //点菜
            for (int j = 0; j < listbeanxd.size(); j++) {
                MenuByTableBean.ListBean listBean = listbeanxd.get(j);
                poc = new PlaceOrderClassList();
                poc.setCdId(-1);
                poc.setChangDishesName(listBean.getDishesname());
                poc.setChangnameFlag(listBean.getChangenameflag());
                poc.setChefEpId(listBean.getChefepid());
                poc.setChefPrice(listBean.getChefprice());
                poc.setCount(listBean.getCount());
                poc.setCzCount(listBean.getCzcount());
                poc.setDeliveryPrice(listBean.getDeliveryprice());
                poc.setDetailStatus(listBean.getDetailstatus());
                poc.setDishesNo(listBean.getDishesno());
                poc.setDnId(listBean.getDnid());
                poc.setIsNoWeighing(listBean.getIsnoweighing());
                poc.setLowestFlag(listBean.getLowestflag());
                poc.setOrderPrice(listBean.getOrderprice());
                poc.setPackageFlag(listBean.getPackageflag());
                poc.setPackageZfFlag(listBean.getPackagezfflag());
                poc.setOrderPracticeReqs(DishesUtil.updatePracticePrise(listBean.getOrderPractices()));
                poc.setPricea(listBean.getPricea());
                poc.setPrice(listBean.getPrice());
                poc.setPricea(listBean.getPricea());
                poc.setRcId(listBean.getRcid());
                // Any "/" in the remark is sent as a full-width "；".
                poc.setRemark(listBean.getRemark().replace("/", "；"));
                poc.setRpjiajiaAmount(listBean.getRpjiajiaamount());
                poc.setServiceFlag(listBean.getServiceflag());
                poc.setTakeawayPrice(listBean.getTakeawayprice());
                poc.setChangpriceflag(listBean.getChangepirceflag());
                poc.setLengthtime(listBean.getLengthtime()); //计时时长
                poc.setRatedcost(listBean.getRatedcost());
                poc.setIsnotakeaway(0);
                poc.setPacking(listBean.getPacking());
                poc.setUseEpNo(ucode);
                poc.setEpNo(ucode);
                poc.setPackageitemid(listBean.getPackageitemid());
                poc.setMenuid(listBean.getMenuid());
                poc.setRpdid(listBean.getRpdid());
                poc.setMemberprice(listBean.getMemberprice());

                poc.setPackdetailprice(listBean.getPackdetaileprice()); // 套餐明细价格

                // This is the last setPricea call, so the package detail price, not getPricea(),
                // is what gets sent as pricea.
                poc.setPricea(listBean.getPackdetaileprice());
                poc.setProgramid(listBean.getProgramid());
                poc.setToppingorders(listBean.getToppings());
                if (poc.getFreeflag() == 1) {
                    poc.setSpecialOffer(0);// 赠菜不享受优惠
                }
                lists.add(poc);
            }

            final PlaceOrderClass placeOrderClass = new PlaceOrderClass();
            placeOrderClass.setTableNo(tableno); //桌厅号
            placeOrderClass.setPtid(Integer.toString(ptid));
            placeOrderClass.setInfokey("pos");
            if (isWatch) {
                // computerip is "" only when isWatch is true and the device has a printer. In
                // every other case it is "dcb", because the printer check below runs second and
                // overrides the first choice.
                placeOrderClass.setComputerip("");
            } else {
                placeOrderClass.setComputerip("dcb");
            }
            if (!Common.isDeviceHasPrinter(AllOrderActivity.this)) {
                placeOrderClass.setComputerip("dcb"); //没有打印机时同样标记为dcb
            }
            placeOrderClass.setDishesList(lists);
            placeOrderClass.setUsingtype(MyApp.usingType);

            // If validPackage rejects the order, nothing is sent and the toast shown is the only
            // result.
            if (!validPackage(placeOrderClass)) {
                showCenterToast("套餐无明细菜！");
                return;
            }

            onOrderDishesBizLog(placeOrderClass);
            ApiRequest xdSuccess = new ApiRequest<PlaceOrderClass>(placeOrderClass, "orderDishes", 1, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("xdSuccess", s);
                    Common.log("orderdishes-res", s);

                    Gson gson = MyApp.getGson();
                    WshUserAccountApiResult wshresult = gson.fromJson(s, new TypeToken<WshUserAccountApiResult>() {
                    }.getType());
                    String msg = wshresult.getMsg();
                    if (wshresult.getCode().equals("0")) {
                        Log.d("xxxxxxxxxxxxddd", "下单成功");
                        //下单成功后异步调用已点数据
                        if (xflg == 1) {
                            getMenuByTableData();//查已点接口
                            getMenuByTableDataPagage();//套餐接口

                        } else {
                            getMenuByTableData();//查已点接口
                        }
                    } else {
                        showCenterToast(msg);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });

            MyApp.getRequestQueue().add(xdSuccess);

        } else {
            showCenterToast("无可下单的辅菜");
        }
    }

        /**
     * 套餐退菜
     */
    private void BackDishesPakeage(final int tflg) {

        BackDishesRequestsClass back = new BackDishesRequestsClass();
        back.setIsAll(0);
        back.setTableNo(tableno);
        back.setPtid(Integer.toString(ptid));
        back.setBackUser(ucode);
        back.setGrantUser(ucode);
        // Every returned row carries the same "套餐换菜" remark as the request itself.
        back.setRemark("套餐换菜");
        BackDishes listbean;

        List<BackDishes> listrc = new ArrayList<>();
        for (int i = 0; i < listbeantc.size(); i++) {
            MenuByTableBean.ListBean listBean = listbeantc.get(i);
            listbean = new BackDishes();
            listbean.setBilldetailedid(listBean.getBilldetailedid());
            listbean.setDishesNo(listBean.getDishesno());
            listbean.setCount(listBean.getCount());
            listbean.setCzcount(listBean.getCzcount());
            listbean.setRemark("套餐换菜");
            listbean.setPackageitemid(listBean.getPackageitemid());
            listbean.setRpdid(listBean.getRpdid());
            listrc.add(listbean);
        }
        // packFlag is 1 only when at least one row is being returned. With an empty listbeantc the
        // request still goes out, with packFlag 0 and an empty list.
        if (listrc.size() > 0) {
            back.setPackFlag(1);
        } else {
            back.setPackFlag(0);
        }
        back.setBackDishesList(listrc);


        //套餐退菜
        ApiRequest backSuccess = new ApiRequest<BackDishesRequestsClass>(back, "backDishes", 1, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("backSuccess", s);

                Gson gson = MyApp.getGson();
                ApiResult result = gson.fromJson(s, ApiResult.class);
                String msg = result.getMsg();
                if (result.getCode().equals("0")) {
                    Log.d("xxxxxxxxxxxxddd22", "退菜成功");
                    //退菜成功后异步调用已点数据
                    if (tflg == 1) {
                        getMenuByTableData();//查已点接口
                        getMenuByTableDataPagage();//套餐接口
                    } else {
                        getMenuByTableData();//查已点接口
                    }
                } else {
                    showCenterToast(msg);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        MyApp.getRequestQueue().add(backSuccess);

    }

        /**
     * 根据接口查询已点菜品 更新数据
     */
    private void getMenuByTableDataPagage() {
        MenuByTableParams menu = new MenuByTableParams();
        menu.setTableno(tableno);
        menu.setType(0);
        // This query sends username as epno, while BillDetailsLoadsJz sends ucode.
        menu.setEpno(username);
        menu.setMemberpricetype(0);
        ApiRequest menuByTable1 = new ApiRequest<>(menu, "getMenuByTable_v2", 0, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("debugx", "已点菜品数据x：" + s);
                Gson gson = MyApp.getGson();

                ApiResultWithList<MenuByTableBean> result = gson.fromJson(s, new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType());
                String code = result.getCode();
                String msg = result.getMsg();

                if (code.equals("0")) {
                    menuByTableBean = result.getList().get(0);
                        /*根据已点数据退单情况删除数据*/
                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    //获取套餐数据
                    PagagePriceQz(menuByTableBean);


                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                Log.d("Error", "接口返回错误");
            }
        });
        MyApp.getRequestQueue().add(menuByTable1);


    }

}
