package com.galnovik.mobilepos.ui.activity.callmeal.dishes;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchParams;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClassList;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesApiResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.LackingDishesResult;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.RemarkBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {

    private String tableno;
    private int ptid = 0;
    private String ucode;

    private int blid;
    private boolean isWatch;
    //标记是否时转台而推出已点单
    private boolean ischangtable = false;
    private SharedPreferences sharedPreferences;
    private List<MenuByTableBean.ListBean> listbeanord;

    private String username;
    private TextView tv_commit_order_before, tv_commit_order;
    DbManager dbManager;
    private MenuByTableBean menuByTableBean;

    /**
     * 套餐分摊菜品金额计算
     */
    private void conculatePackPrice(List<MenuByTableBean.ListBean> orderItems, MenuByTableBean.ListBean mealState) {
        // Spreads the package price over its detail dishes. sum also counts each detail's practice
        // surcharge, so details with surcharges take a larger share. An empty detail list leaves
        // everything unchanged.
        double sum = 0;// 套餐下菜品的基价总和
        double addPriceSum = 0;//加料的总和
        for (int i = 0; i < orderItems.size(); i++) {
            // Weighed details (isnoweighing == 1) use czcount as their quantity instead of count.
            double packdetailCount = orderItems.get(i).getCount();
            if (orderItems.get(i).getIsnoweighing() == 1) {
                packdetailCount = orderItems.get(i).getCzcount();
            }
            // pricea keeps the detail's base price, because price is overwritten with the
            // allocated value below.
            orderItems.get(i).setPricea(orderItems.get(i).getPackdetaileprice());
            sum = ComputeUtil.add(sum, ComputeUtil.add(ComputeUtil.mul(packdetailCount, orderItems.get(i).getPackdetaileprice()), DishesUtil.getPracticesCzPrice(orderItems.get(i))));
            addPriceSum = ComputeUtil.add(addPriceSum, ComputeUtil.mul(orderItems.get(i).getRpjiajiaamount(), packdetailCount));
        }
        // packageSum is the add-price total plus the package unit price times the package count.
        double packageSum = 0;
        if (mealState.getSpecialOffer() == 1) {
            packageSum = ComputeUtil.add(
                    addPriceSum, ComputeUtil.mul(mealState.getPackdetaileprice(), mealState.getCount()));
        } else {
            packageSum = ComputeUtil.add(addPriceSum, ComputeUtil.mul(mealState.getPackdetaileprice(), mealState.getCount()));
        }

        double aPrice = 0;

        for (int i = 0; i < orderItems.size(); i++) {
            double packdetailCount = orderItems.get(i).getCount();
            if (orderItems.get(i).getIsnoweighing() == 1) {
                packdetailCount = orderItems.get(i).getCzcount();
            }
            double in = ComputeUtil.mul(packdetailCount, orderItems.get(i).getPackdetaileprice());
            // The last detail in list order absorbs the rounding remainder, at 4 decimals. In the
            // example above it gets 25 - 21.43 = 3.57, so the details add up exactly to 25.
            if (i == orderItems.size() - 1) {
                //做防护，如果因为取整机制，最后一道菜算出来的单价小于0，
                //其上面的优惠金额将按基价顺序继续分摊
                if ((packageSum < 0 && ComputeUtil.sub(packageSum, aPrice) <= 0) || (packageSum > 0 && ComputeUtil.sub(packageSum, aPrice) >= 0)) {
                    orderItems.get(i).setPrice(Double.valueOf(String.format("%.4f", ComputeUtil.div(ComputeUtil.sub(packageSum, aPrice), orderItems.get(i).getCount(), 4))));
                } else {
                    for (MenuByTableBean.ListBean item : orderItems) {
                        double pdc = item.getCount();
                        if (item.getIsnoweighing() == 1) {
                            pdc = item.getCzcount();
                        }
                        // Only details whose base amount is smaller than the remainder are
                        // re-priced here, and each one adjusts aPrice before the last detail's
                        // price is worked out.
                        if ((packageSum < 0 && ComputeUtil.sub(packageSum, aPrice) < ComputeUtil.mul(item.getPackdetaileprice(), pdc)) || (packageSum > 0 && ComputeUtil.sub(packageSum, aPrice) > ComputeUtil.mul(item.getPackdetaileprice(), pdc))) {
                            item.setPrice(ComputeUtil.div(ComputeUtil.sub(ComputeUtil.mul(item.getPackdetaileprice(), pdc), ComputeUtil.sub(packageSum, aPrice)), pdc));
                            aPrice = ComputeUtil.sub(aPrice, ComputeUtil.mul(item.getPrice(), pdc));
                        }
                    }
                    orderItems.get(i).setPrice(Double.valueOf(String.format("%.4f", ComputeUtil.div(ComputeUtil.sub(packageSum, aPrice), orderItems.get(i).getCount(), 4))));
                }
            } else {
                double inAndZj = ComputeUtil.add(in, DishesUtil.getPracticesCzPrice(orderItems.get(i)));
                // Each non-last detail gets a share of packageSum in proportion to its base amount
                // plus practice surcharge, rounded to 2 decimals per unit. Example: packageSum 25,
                // sum 35, details based at 10, 20 and 5 (count 1): the first gets 10*25/35 = 7.14,
                // the second 14.29, so aPrice reaches 21.43.
                orderItems.get(i).setPrice(Double.valueOf(String.format("%.2f", ComputeUtil.div(ComputeUtil.div(ComputeUtil.mul(inAndZj, packageSum), sum), packdetailCount))));
                aPrice = ComputeUtil.add(aPrice, ComputeUtil.mul(orderItems.get(i).getPrice(), packdetailCount));
            }
        }
    }

    /**
     * Both submit buttons are disabled at the start. They are enabled again on package validation
     * failure, on a non-zero response code and on a network error. On success the activity
     * finishes.
     */
    private void OrderDishes(final boolean isExitPay) {
        tv_commit_order_before.setEnabled(false);
        //翻台时按倍数处理菜品数量
        if (MyApp.getSysConfig().getDoubleCount() == 1 && MyApp.getSysConfig().getChoosedishesflag() == 0) {
            for (MenuByTableBean.ListBean bean : listbeanord) {
                // Special-offer dishes keep their count, and their toppings get multiple 1.
                if (bean.getSpecialOffer() == 1) {
                    //如果是特价商品则不需要翻台
                    if (bean.getDoubleCount() != 0) {
                        bean.setCount(bean.getCount());
                        //批好的翻台
                        if (bean.getToppings() != null) {
                            for (ToppingBean t : bean.getToppings()
                            ) {
                                t.setMultiple(1);
                                // A maxaddprice of -1 is left as is, both here and in the
                                // multiplying branch.
                                if (t.getMaxaddprice() != -1) {
                                    t.setMaxaddprice(t.getMaxaddprice());
                                }
                            }
                        }


                    }
                } else {
                    if (bean.getDoubleCount() != 0) {
                        bean.setCount(bean.getCount() * bean.getDoubleCount());
                        //批好的翻台
                        if (bean.getToppings() != null) {
                            for (ToppingBean t : bean.getToppings()
                            ) {
                                t.setMultiple(bean.getDoubleCount());
                                if (t.getMaxaddprice() != -1) {
                                    t.setMaxaddprice(t.getMaxaddprice() * bean.getDoubleCount());
                                }
                            }
                        }
                    }
                }

            }
        }
        tv_commit_order.setEnabled(false);
        //套餐明细分摊价格
        for (MenuByTableBean.ListBean m : listbeanord) {
            if (m.getPackageflag() == 1) {
                conculatePackPrice(getPackItem(listbeanord, m.uuid), m);
            }
        }
        List<PlaceOrderClassList> orderItems = new ArrayList<PlaceOrderClassList>();
        for (int k = 0; k < listbeanord.size(); k++) {
            MenuByTableBean.ListBean ld = listbeanord.get(k);
            PlaceOrderClassList poc = new PlaceOrderClassList();

            poc.setCdId(-1);
            poc.setChangDishesName(ld.getDishesname());
            poc.setChangnameFlag(ld.getChangenameflag());
            poc.setChefEpId(ld.getChefepid());
            poc.setChefPrice(ld.getChefprice());
            poc.setCount(ld.getCount());
            poc.setCzCount(ld.getCzcount());
            poc.setDeliveryPrice(ld.getDeliveryprice());
            poc.setDishesNo(ld.getDishesno());
            poc.setDnId(ld.getDnid());
            poc.setIsNoWeighing(ld.getIsnoweighing());
            poc.setLowestFlag(ld.getLowestflag());
            poc.setOrderPrice(ld.getOrderprice());
            poc.setPackageFlag(ld.getPackageflag());
            poc.setPackageZfFlag(ld.getPackagezfflag());
            poc.setOrderPracticeReqs(DishesUtil.updatePracticePrise(ld.getOrderPractices()));
            poc.setPrice(ld.getPrice());
            poc.setPricea(ld.getPricea());
            poc.setRcId(ld.getRcid());
            poc.setRemark(getTableRemarks(ld.getRemark(), ld.getFatherid(), listbeanord, ld));
            poc.setDetailStatus(ld.getDetailstatus());
            //判断缓起备注
            if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(ld.getRemark(), ld.getFatherid(), listbeanord, ld, true))) {
                poc.setDetailStatus(1);
                poc.setRemark(RemarkBLL.removeHOLD_ON(poc.getRemark()));

            }
            // The slash replacement runs after HOLD_ON removal, so it does not change what
            // removeHOLD_ON sees.
            poc.setRemark(poc.getRemark().replace("/", "；"));

            poc.setRpjiajiaAmount(ld.getRpjiajiaamount());
            poc.setServiceFlag(ld.getServiceflag());
            poc.setTakeawayPrice(ld.getTakeawayprice());
            poc.setChangpriceflag(ld.getChangepirceflag());
            poc.setLengthtime(ld.getLengthtime());
            poc.setRatedcost(ld.getRatedcost());
            poc.setIsnotakeaway(0);
            poc.setPacking(ld.getPacking());
            poc.setUseEpNo(ucode);
            poc.setEpNo(ucode);
            poc.setPackageitemid(ld.getPackageitemid());
            poc.setMenuid(ld.getMenuid());
            poc.setRpdid(ld.getRpdid());
            poc.setMemberprice(ld.getMemberprice());
            poc.setPackdetailprice(ld.getPackdetaileprice());
            poc.setSpecialOffer(ld.getSpecialOffer());
            poc.setFreeflag(0);
            poc.setByDishesId(0);
            poc.setByDishesNo("");
            // These lines overwrite the defaults set just above.
            poc.setFreeflag(ld.getFreeflag());
            poc.setByDishesId(ld.getByDishesId());
            poc.setByDishesNo(ld.getByDishesNo());
            poc.setProgramid(ld.getProgramid());
            poc.setToppingorders(ld.getToppings());
            poc.setFreememo(ld.getFreememo());
            //一旦设置为赠菜，立刻取消特价
            if (poc.getFreeflag() == 1) {
                poc.setSpecialOffer(0);
            }
            Log.d("xxxxxdp22", ld.getPrice() + "," + ld.getDishesname());

            orderItems.add(poc);
        }
        PlaceOrderClass placeOrderClass = new PlaceOrderClass();
        placeOrderClass.setTableNo(tableno);
        // ptid is sent as a string, with 0 when it is never set.
        placeOrderClass.setPtid(Integer.toString(ptid));
        placeOrderClass.setInfokey("pos");
        placeOrderClass.setWholenote(RemarkBLL.removeHOLD_ON(getTableZDRemarks()));
        if (isWatch) {
            //watch端，不需要打印
            placeOrderClass.setComputerip("");
        } else {
            placeOrderClass.setComputerip("dcb");
        }
        // Without a printer this forces "dcb" even for a watch, overriding the empty value set
        // above.
        if (!Common.isDeviceHasPrinter(this)) {
            placeOrderClass.setComputerip("dcb");
        }
        placeOrderClass.setDishesList(orderItems);
        placeOrderClass.setUsingtype(MyApp.usingType);
        // On this early return the counts in listbeanord are already multiplied and the package
        // prices are already allocated.
        if (!validPackage(placeOrderClass)) {
            // Also reached when a package line has no detail dishes.
            showCenterToast("套餐无明细菜！");
            tv_commit_order_before.setEnabled(true);
            tv_commit_order.setEnabled(true);
            return;
        }
        onOrderDishesBizLog(placeOrderClass);
        ApiRequest apiRequest = new ApiRequest<PlaceOrderClass>(placeOrderClass, "orderDishes", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("placeSuccess", response);
                Common.log("orderdishes-res", response);
                Gson gson = MyApp.getGson();
                Type type = new TypeToken<LackingDishesApiResult>() {
                }.getType();//声明类型
                final LackingDishesApiResult LackingDishesApiResult = gson.fromJson(response, type);
                final String msg = LackingDishesApiResult.getMsg();
                if (LackingDishesApiResult.getCode().equals("0")) {
                    String tips = LackingDishesApiResult.getMsg();
                    // A null or empty message, or one containing "操作成功", finishes the order at
                    // once. Any other message from a successful call is shown first.
                    if (tips == null || tips.equals("") || tips.contains("操作成功")) {
                        order(msg, LackingDishesApiResult, isExitPay);
                        return;
                    }
                    // Both dialog buttons run the same completion, so the message is only a
                    // notice.
                    SelectionDialog.showSelectionDialog(AllOrderActivity.this, tips, "", "我知道了", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            order(msg, LackingDishesApiResult, isExitPay);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            order(msg, LackingDishesApiResult, isExitPay);
                        }
                    }, true, R.layout.selection_dialog);

                } else {
                    showCenterToast(msg);
                    tv_commit_order_before.setEnabled(true);
                    tv_commit_order.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tv_commit_order_before.setEnabled(true);
                tv_commit_order.setEnabled(true);
                onOrderDishesError(error);
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Clears the cart and the bill state, then closes the activity. For a watch it first reorders
     * the dishes the server did not report as lacking.
     */
    private void order(String message, LackingDishesApiResult LackingDishesApiResult, boolean isExitPay) {
        clearCart();
        // These keys are built from MyApp.billid, so they must be written before billid is cleared
        // two lines below. Otherwise they would land under the empty prefix.
        sharedPreferences.edit().putBoolean(MyApp.billid + "istipscount", false).commit();
        sharedPreferences.edit().remove(MyApp.billid + "doublecount").commit();
        MyApp.billid = "";
        MyApp.tableNo = "";
        if (isWatch) {
            List<LackingDishesResult> list = LackingDishesApiResult.getList();
            List<MenuByTableBean.ListBean> resultordernums = new ArrayList<MenuByTableBean.ListBean>();

            // Remarks are resolved into each line here in the same way as in OrderDishes, because
            // these beans are sent again in the reorder.
            for (int i2 = 0; i2 < listbeanord.size(); i2++) {
                MenuByTableBean.ListBean lb = listbeanord.get(i2);
                // 备注处理
                lb.setRemark(getTableRemarks(lb.getRemark(), lb.getFatherid(), listbeanord, lb));
                lb.setWholenoteRemark(getTableRemarks(lb.getRemark(), lb.getFatherid(), listbeanord, lb));
                lb.setWholenote(getTableZDRemarks());
                //判断缓起备注
                if (RemarkBLL.remarkHaveHOLD_ON(getTableRemarks(lb.getRemark(), lb.getFatherid(), listbeanord, lb, true))) {
                    lb.setDetailstatus(1);
                    lb.setRemark(RemarkBLL.removeHOLD_ON(lb.getRemark()));
                }
            }

            if (list == null || list.size() == 0) {
                // resultordernums is the same list object as listbeanord, so removals below also
                // shrink listbeanord.
                resultordernums = listbeanord;
            } else {
                resultordernums = listbeanord;
                for (int i = 0; i < list.size(); i++) {
                    for (int i2 = 0; i2 < listbeanord.size(); i2++) {
                        MenuByTableBean.ListBean lb = listbeanord.get(i2);
                        //判断是否缺菜
                        String subdiskesNo = lb.getDishesno();
                        int subdnid = lb.getDnid();
                        LackingDishesResult res = list.get(i);
                        String diskesNo = res.getDishesNo();
                        int dnid = res.getDnId();
                        double countNO = res.getCount();
                        double countNO1 = lb.getCount();
                        // A line counts as lacking only when dnid, dish number and count all match
                        // the server's entry exactly.
                        if (subdnid == dnid && diskesNo.equals(subdiskesNo) && countNO1 == countNO) {
                            try {
                                resultordernums.remove(lb);
                            } catch (Exception Ex) {

                            }
                            //同时移除同一套餐的主菜和明细
                            try {
                                // For a package detail, this also removes the package line (uuid
                                // equals fatherUUid) and every sibling detail with the same
                                // fatherUUid.
                                if (lb.fatherUUid != null && !lb.fatherUUid.equals("")) {
                                    for (int i4 = listbeanord.size() - 1; i4 >= 0; i4--) {
                                        if (listbeanord.get(i4).uuid != null && listbeanord.get(i4).uuid.equals(lb.fatherUUid)) {
                                            try {
                                                resultordernums.remove(listbeanord.get(i4));
                                            } catch (Exception Ex) {

                                            }

                                        }
                                        if (listbeanord.get(i4).uuid != null && listbeanord.get(i4).fatherUUid != null && listbeanord.get(i4).fatherUUid.equals(lb.fatherUUid)) {
                                            try {
                                                resultordernums.remove(listbeanord.get(i4));
                                            } catch (Exception Ex) {

                                            }

                                        }
                                    }

                                }
                            } catch (Exception Ex) {

                            }
                        }
                    }
                }
            }

            // A follow-up order is started only when some dishes remain. It runs asynchronously
            // after finish() has been called below.
            if (resultordernums.size() != 0) {
                getMenuByTableDataToOrder(resultordernums);

            }
        }
        dbManager.clearRemarks(tableno);
        setResult(-1);
        showCenterToast(message);
        MyApp.billid = "";
        MyApp.tableNo = "";
        MyApp.tableCount = 1;
        finish();
        //点击立即结账跳转
        if (isExitPay) {

            MyApp.getInstance().exitPay();
            if (MyApp.getSysConfig() != null) {
                MyApp.getSysConfig().getChoosedishesflag();
            }
        } else if (ischangtable) {
            MyApp.getInstance().exitPay();
        }

    }

    /**
     * First step of the reorder chain: load the table's current menu, then look up the table, then
     * call getBusiness.
     */
    private void getMenuByTableDataToOrder(final List<MenuByTableBean.ListBean> orderListBean) {
        showLoading();
        MenuByTableParams params = new MenuByTableParams();
        params.setTableno(tableno);
        params.setType(0);
        params.setEpno(username);
        params.setMemberpricetype(0);
        ApiRequest apiRequest = new ApiRequest<MenuByTableParams>(params, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "已点菜品数据：" + response);
                hideLoading();
                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType();//声明类型
                ApiResultWithList<MenuByTableBean> apiResult = gson.fromJson(response, type);
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                if (code.equals("0")) {
                    List<MenuByTableBean> dataList = apiResult.getList();
                    // Assumes the list holds at least one element. Only the first entry is used,
                    // and pay marks are removed from it.
                    menuByTableBean = dataList.get(0);

                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);
                    queryTableNum(orderListBean);

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("Error", "接口返回错误2");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Stores the blid of the first matching table before getBusiness runs. An empty list on code
     * "0" would throw on get(0).
     */
    private void queryTableNum(final List<MenuByTableBean.ListBean> orderListBean) {
        showLoading();
        TableSearchParams params = new TableSearchParams();
        params.setTableno(tableno);
        ApiRequest apiRequest = new ApiRequest<TableSearchParams>(params, "getTableByTableno", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug", "桌台搜索：" + response);
                hideLoading();
                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithList<TableSearchBean>>() {
                }.getType();//声明类型
                ApiResultWithList<TableSearchBean> apiResult = gson.fromJson(response, type);
                String code = apiResult.getCode();
                String msg = apiResult.getMsg();
                List<TableSearchBean> dataList = null;
                if (code.equals("0")) {
                    dataList = apiResult.getList();
                    blid = dataList.get(0).getBlid();
                    getBusiness(orderListBean);
                } else {
                    showToast(msg, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        // Volley timeout of 20000 ms with one retry, using the default backoff multiplier.
        apiRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(apiRequest);
    }

}
