package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.checkout.UpdateWeightContent;
import com.galnovik.mobilepos.bean.api.checkout.UpdateWeightResulut;
import com.galnovik.mobilepos.bean.api.packagedishes.GetPackageDetailBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.AddPackageDishesForFirstAddActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.dishes.OrderDishOperActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    private MenuByTableBean menuByTableBean;
    private List<MenuByTableBean.ListBean> listbean;
    private List<MenuByTableBean.ListBean> listbeanxd;
    /**
     * These flags are passed to OrderDishOperActivity as strings or ints, unchanged by anything
     * shown here.
     */
    private int djflg = 0;
    private int zdflg = 0;
    private int printflag = 0;

    private List<PackageDetailItemBean> packageDishesnew; //售卖的套餐内菜品
    private List<PackageDetailItemBean> pgdlist;
    private DishesBean.ListEntity.DishesListEntity packageEntity;
    private String packageitemid;
    private String myDebug = "my-debug";
    /**
     * Remaining quantity of the package being returned, set by getPackageDetails before the editor
     * opens.
     */
    private double pkgReturnCount = 0;

    /**
     * Request body for getPackageDetail_v2 that also carries changeWeighing. getPackageDetails
     * sends the shared GetPackageDetailBizContent without that field.
     */
    private class getPackageDetailBizContent {
        private int pdid;
        private String tableno;
        private int changeWeighing = 0;

        public int getChangeWeighing() {
            return changeWeighing;
        }

        public void setChangeWeighing(int changeWeighing) {
            this.changeWeighing = changeWeighing;
        }

        public int getPdid() {
            return pdid;
        }

        public void setPdid(int pdid) {
            this.pdid = pdid;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }
    }
    //region 查询套餐详情
    private Response.ErrorListener packageErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
        }
    };


    //endregion

    /*
* 首次加菜之后需要走圈更整个套餐
* 1.圈重在第一次加菜型的套餐主菜上
* 2.圈重信息存储在套餐售卖的记录+套餐内的菜品价格
* */
    private void PagagePriceQz(MenuByTableBean mb) {
        List<MenuByTableBean.ListBean> tclist = new ArrayList<>();
        List<MenuByTableBean.ListBean> listbean = mb.getList();
        MenuByTableBean.ListBean maindishes = new MenuByTableBean.ListBean();
        //把需要计算圈重总价的拿出来，
        for (int m = 0; m < listbean.size(); m++) {
            MenuByTableBean.ListBean mlb = listbean.get(m);
            MenuByTableBean.ListBean pkd = new MenuByTableBean.ListBean();
            if (mlb.getPackageflag() == 1) {
                // If several rows have packageflag 1, the last one in the list wins. Nothing ties
                // it to packageitemid.
                maindishes = mlb;
            }
            if (PzStringUtils.equals(mlb.getBilldetailedid(), this.packageitemid) ||
                    PzStringUtils.equals(mlb.getPackageitemid(), this.packageitemid)) {
                if (mlb.getCount() > 0) {
                    for (int n = 0; n < listbean.size(); n++) {
                        MenuByTableBean.ListBean rundishes = listbean.get(n);
                        if (rundishes.getDishesid() == mlb.getDishesid()
                                && rundishes.getCount() < 0
                                && rundishes.getRpdid() == mlb.getRpdid()
                                ) {
                            // A return row carries a negative count, so adding it nets the sold
                            // count down. This changes the bean inside mb's list, so the reduced
                            // count stays on the caller's data.
                            mlb.setCount(mlb.getCount() + rundishes.getCount());
                        }
                    }
                    if (mlb.getCount() > 0) {
                        // Expects pgdlist to have been filled from the getPackageDetail_v2
                        // response before this runs. The price is taken only from detail items
                        // with pdtype 1 or 2.
                        for (int i = 0; i < this.pgdlist.size(); i++) {
                            PackageDetailItemBean pg = this.pgdlist.get(i);
                            if (pg.getDishesid() == mlb.getDishesid() && (pg.getPdtype() == 1 || pg.getPdtype() == 2)) {
                                mlb.setPrice(pg.getPrice());
                                mlb.setPricea(pg.getPricea());
                                mlb.setPackdetaileprice(pg.getPrice());
                                Log.d("xxxxddd", (pg.getPrice() + ","));
                            }
                        }
                        tclist.add(mlb);
                    }
                }
            }
        }

        double paidprice = maindishes.getPrice() * maindishes.getCount();//套餐主菜已经付的
        double allqty = 0;
        for (int i = 0; i < tclist.size(); i++) {
            MenuByTableBean.ListBean pgd = tclist.get(i);
            if (pgd.getPackagezfflag() == 1 || pgd.getPackagezfflag() == 2) {
                // paidprice is the main dish's price times its count, plus the absolute surcharge
                // of every child row with packagezfflag 1 or 2. allqty is the price-weighted
                // quantity those rows share out.
                paidprice = paidprice + Math.abs((pgd.getRpjiajiaamount() * pgd.getCount()));
                allqty = allqty + pgd.getPrice() * pgd.getCount();//套餐菜总分量(详细菜的金额)
            }
        }
        Log.d("xxxxxxxxxxxx", allqty + "," + paidprice);
        //结算金额 = 满足金额套餐内子菜的单价*子菜分量 在做一次round one
        double allmoney = 0;
        for (int i = 0; i < tclist.size(); i++) {
            MenuByTableBean.ListBean pgd = tclist.get(i);
            if ((pgd.getPackagezfflag() == 1 || pgd.getPackagezfflag() == 2) && allqty != 0) {
                // Each share is rounded to one decimal, then multiplied by the remaining count and
                // rounded again. This mirrors the per-row price set below, so the leftover handed
                // to the last row reconciles the total. Example: paidprice 10 and three rows at
                // price 1, count 1 give allqty 3 and a share of 3.3 each, so allmoney is 9.9.
                allmoney = allmoney + Double.valueOf(String.format("%.1f", Double.valueOf(String.format("%.1f", (paidprice * pgd.getPrice()) / allqty)) * pgd.getCount()));
            }
        }

        List<MenuByTableBean.ListBean> QListBean = new ArrayList<>();
        //开始圈重（需要保存是当前剩余的非退菜子菜（子菜付款金额*子菜剩余分量））（子菜保存退款后剩余的分量）
        for (int i = 0; i < tclist.size(); i++) {
            MenuByTableBean.ListBean qc = tclist.get(i);
            double pg = 0;
            Log.d("xxxxxxxxxxxxxxxtaore00", qc.getDishesname() + "," + qc.getPrice() + "," + qc.getCount());
            if (qc.getPackagezfflag() == 1 || qc.getPackagezfflag() == 2) {
                if (allqty != 0) {
                    pg = Double.valueOf(String.format("%.1f", (paidprice * qc.getPrice()) / allqty));
                }
                if (i == tclist.size() - 1) {
                    // The last row absorbs the rounding difference, spread over its count and kept
                    // to three decimals. In the example above it gets 3.3 + 0.1 / 1 = 3.4, so the
                    // rows add up to 10.0. Its count is always above zero here, because tclist
                    // only holds rows with a positive count. If allqty is 0, pg stays 0 and the
                    // last row takes the whole paidprice.
                    pg = Double.valueOf(String.format("%.3f", pg + (paidprice - allmoney) / Math.abs(qc.getCount())));
                }
                qc.setPrice(pg);//pg为原价/分量（套餐原价）
                qc.setPricea(qc.getPricea());
                QListBean.add(qc);
            }
            Log.d("xxxxxxxxxxxxxxxtaore22", pg + "," + qc.getDishesname());
        }
        if (QListBean.size() > 0) {
            updateWeight(QListBean);
        }

    }

    /*
    * 加菜执行修改
    * */
    private void addPackageDieshes() {
        getPackageDetailBizContent bizContent = new getPackageDetailBizContent();
        bizContent.setPdid(this.packageEntity.getDishesid());
        bizContent.setTableno(MyApp.p_tableno);
        long time=System.currentTimeMillis();
        // Only packordermode 1 asks the server for changeWeighing. The same mode picks the
        // first-add editor in the response.
        if (MyApp.getSysConfig().getPackordermode() == 1) {
            bizContent.setChangeWeighing(1);
        } else {
            bizContent.setChangeWeighing(0);
        }

        ApiRequest<getPackageDetailBizContent> SpackageRequest = new ApiRequest<getPackageDetailBizContent>(bizContent, "getPackageDetail_v2"
                , MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                Log.d("package-dishes", jsonStr);
                Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - time));
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        List<PackageDetailItemBean> list = result.getList();
                        if (list != null) {
                            if (list.size() > 0) {
                                pgdlist = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    PackageDetailItemBean nl = list.get(i);
                                    for (int j = 0; j < packageDishesnew.size(); j++) {
                                        PackageDetailItemBean ol = packageDishesnew.get(j);
                                        if (nl.getDishesid() == ol.getDishesid()
                                                && nl.getPdtype() == ol.getPdtype()
                                                && nl.getDnid() == ol.getDnid()
                                                && nl.getRpdid() == ol.getRpdid()
                                                && !ol.isUse) {
                                            nl.setCartQuantity(ol.getCartQuantity());
                                            nl.setBilldetailedid(ol.getBilldetailedid());
                                            nl.setBackbilldetailedid(ol.getBackbilldetailedid());
                                            nl.setPackageitemid(ol.getPackageitemid());
                                            nl.setRemark(ol.getRemark());
                                            nl.setToppings(ol.getToppings());
                                            nl.setOrderPractices(ol.getOrderPractices());
                                            ol.isUse = true;
                                            break;
                                        }
                                    }
                                    pgdlist.add(nl);
                                }

                                // Sold rows that matched no server item are still kept. They take
                                // their selection rules from the first server item with the same
                                // keys, if any, and are appended after the server items.
                                for (PackageDetailItemBean opd : packageDishesnew) {
                                    if (!opd.isUse) {
                                        for (PackageDetailItemBean npd : list) {
                                            if (npd.getRpdid() == opd.getRpdid()
                                                    && npd.getPdtype() == opd.getPdtype()
                                                    && npd.getDishesid() == opd.getDishesid()
                                                    && npd.getDnid() == opd.getDnid()
                                                    ) {
                                                opd.setRpdtype(npd.getRpdtype());
                                                opd.setMandatoryNum(npd.getMandatoryNum());
                                                opd.setMaxcount(npd.getMaxcount());
                                                opd.setDishesPractices(npd.getDishesPractices());
                                                break;
                                            }
                                        }
                                        pgdlist.add(opd);
                                    }
                                }

                                if (pgdlist != null && pgdlist.size() > 0) {
                                    // A package whose remaining quantity is zero or below has been
                                    // fully returned, so it is not opened for editing.
                                    if (packageEntity.getCartQuantity() <= 0) {
                                        showCenterToast("已退菜品不能编辑");
                                        return;
                                    }
                                    if (MyApp.getSysConfig().getPackordermode() == 1) {
                                        Intent intent = new Intent(AllOrderActivity.this, AddPackageDishesForFirstAddActivity.class);
                                        intent.putExtra("edittype", 2);
                                        //设置tc内容项 min与max 为一个主品的，如果可以以选择多个主菜
                                        ToppingBLL.setPackItemOneCount(pgdlist, packageEntity);
                                        double pkcount = packageEntity.getCartQuantity();
                                        for (PackageDetailItemBean pkx : pgdlist) {
                                            double pdcount = pkx.getCartQuantity();
                                            // In this mode the editor works per package. Example:
                                            // 2 packages holding 4 of a child give 2. A package
                                            // count of 0 cannot reach here because of the check
                                            // above, but the guard keeps it from dividing by zero.
                                            pdcount = pkcount != 0 ? pdcount / pkcount : 0;
                                            pkx.setCartQuantity(pdcount);
                                        }
                                        intent.putExtra("packageDishes", (Serializable) pgdlist);
                                        intent.putExtra("packageEntity", packageEntity);
                                        startActivityForResult(intent, 999);
                                    } else {
                                        Intent intent = new Intent(AllOrderActivity.this, AddPackageDishesActivity.class);
                                        intent.putExtra("edittype", 2);
                                        //设置tc内容项 min与max 为一个主品的，如果可以以选择多个主菜
                                        ToppingBLL.setPackItemOneCount(pgdlist, packageEntity);
                                        for (PackageDetailItemBean pkx : pgdlist) {
                                            pkx.isAlready = true;
                                        }
                                        intent.putExtra("packageDishes", (Serializable) pgdlist);
                                        intent.putExtra("packageEntity", packageEntity);
                                        startActivityForResult(intent, 999);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, packageErrorListener);
        MyApp.getRequestQueue().add(SpackageRequest);
    }

    /**
     * Sends only dishesid, rpdid, the new price and packageitemid per row. The response is only
     * logged, and failures only print a stack trace, so the screen is not told whether the update
     * took effect.
     */
    private void updateWeight(List<MenuByTableBean.ListBean> lbeans) {
        UpdateWeightResulut updateWeightResulut = new UpdateWeightResulut();
        List<UpdateWeightContent> updateWeightContents = new ArrayList<>();
        for (int i = 0; i < lbeans.size(); i++) {
            MenuByTableBean.ListBean pgd = lbeans.get(i);
            UpdateWeightContent upc = new UpdateWeightContent();
            upc.setDishesid(pgd.getDishesid());
            upc.setRpdid(pgd.getRpdid());
            upc.setPrice(pgd.getPrice());
            upc.setPackageitemid(pgd.getPackageitemid());
            updateWeightContents.add(upc);
        }
        updateWeightResulut.setList(updateWeightContents);
        ApiRequest<UpdateWeightResulut> SpackageRequest = new ApiRequest<UpdateWeightResulut>(updateWeightResulut, "updateWeight"
                , MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                Log.d("updateWeight", jsonStr);
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        Log.d("xxxxxxxxxxxxddd44", "权重修改成功");
                    }

                }
            }


        }, packageErrorListener);
        MyApp.getRequestQueue().add(SpackageRequest);
    }

    /*
    * 查询套餐明细
    * 退菜
    * */
    private void getPackageDetails(int pos, List<MenuByTableBean.ListBean> pgditem1) {
        MenuByTableBean.ListBean selectItem = listbean.get(pos);
        double pgdcount = selectItem.getCount();
        for (MenuByTableBean.ListBean lfitem : menuByTableBean.getList()) {
            if (!PzStringUtils.IsNullOrEmpty(lfitem.getBackbilldetailedid())
                    && PzStringUtils.equals(lfitem.getBackbilldetailedid(), selectItem.getBilldetailedid())) {
                // Rows whose backbilldetailedid points at the selected row are its returns. Adding
                // their counts gives what is still held. Example: count 3 with a return row of -1
                // gives 2.
                pgdcount = pgdcount + lfitem.getCount();
            }
        }

        // openEditXD passes this value on as tcscount.
        pkgReturnCount = pgdcount;
        DishesBean.ListEntity.DishesListEntity pe = new DishesBean.ListEntity.DishesListEntity();
        pe.setDishesid(selectItem.getDishesid());
        pe.setDishesno(selectItem.getDishesno());
        pe.setDishesname(selectItem.getDishesname());
        pe.setStartnum(selectItem.getStartnum());
        pe.setMealmarkflag(selectItem.getMealmarkflag());
        pe.setSumnum(selectItem.getSumnum());
        pe.setMealmarkflag(selectItem.getMealmarkflag());
        pe.setRcid(selectItem.getRcid());
        pe.setPrice(selectItem.getPrice());
        pe.setPricea(selectItem.getPricea());
        pe.setMemberprice(selectItem.getMemberprice());
        pe.setDnid(selectItem.getDnid());
        pe.setDnname(selectItem.getDnname());
        pe.setLengthtime(selectItem.getLengthtime());
        pe.setPacking(selectItem.getPacking());
        pe.setPackflag(selectItem.getPackageflag());
        pe.setCartQuantity(pgdcount);
        // The entity is built before these checks, but nothing is sent while the remaining count
        // is zero or below or the row is a meal-mark item.
        if (pgdcount <= 0) {
            showCenterToast("已退菜品不能编辑");
            return;
        }
        if (selectItem.getIsmealmark() == 1 || selectItem.getIsmealmark() == 2) {
            showCenterToast("请到吧台POS修改餐标信息");
            return;
        }
        GetPackageDetailBizContent bizContent = new GetPackageDetailBizContent();
        bizContent.setPdid(pe.getDishesid());
        bizContent.setTableno(MyApp.p_tableno);
        long time=System.currentTimeMillis();
        ApiRequest<GetPackageDetailBizContent> SpackageRequest = new ApiRequest<GetPackageDetailBizContent>(bizContent, "getPackageDetail_v2"
                , MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonStr) {
                Log.d("package-dishes", jsonStr);
                Log.d("exectime", "getPackageDetail_v2:" + (System.currentTimeMillis() - time));
                ApiResultWithList<PackageDetailItemBean> result = MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<PackageDetailItemBean>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        List<PackageDetailItemBean> list = result.getList();
                        if (list != null && list.size() > 0) {
                            //套餐子内容
                            List<PackageDetailItemBean> headergoods_List = new ArrayList<>();
                            //将售卖的套餐子集转换为明细形式
                            for (MenuByTableBean.ListBean cb : pgditem1) {
                                PackageDetailItemBean PNI = listBeanToPackageDetail(cb);
                                headergoods_List.add(PNI);
                            }

                            List<PackageDetailItemBean> orderBilldetailed = new ArrayList<>();
                            for (PackageDetailItemBean opd : headergoods_List) {
                                if (!opd.isUse) {
                                    for (PackageDetailItemBean npd : list) {
                                        if (npd.getRpdid() == opd.getRpdid()
                                                && npd.getPdtype() == opd.getPdtype()
                                                && npd.getDishesid() == opd.getDishesid()
                                                && npd.getDnid() == opd.getDnid()
                                                ) {
                                            opd.setRpdtype(npd.getRpdtype());
                                            opd.setMandatoryNum(npd.getMandatoryNum());
                                            opd.setMaxcount(npd.getMaxcount());
                                            opd.setDishesPractices(npd.getDishesPractices());
                                            break;
                                        }
                                    }
                                    opd.setViewReturnText(true);
                                    // Caps how much of each child can be returned at the quantity
                                    // currently sold.
                                    opd.setTcMaxQuantity(opd.getCartQuantity());
                                    orderBilldetailed.add(opd);
                                }
                            }
                            // listbean must still hold the selected row at pos when the response
                            // arrives, because openEditXD reads it again by index.
                            openEditXD(pos, pe, orderBilldetailed);
                        } else {
                            showCenterToast("无套餐明细");
                        }
                    } else {
                        showCenterToast("获取套餐明细失败," + result.getMsg());
                    }
                } else {
                    showCenterToast("获取套餐明细失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(SpackageRequest);
    }

    private void openEditXD(int pos, DishesBean.ListEntity.DishesListEntity de, List<PackageDetailItemBean> ly) {
        //显示菜品详情
        Bundle args = new Bundle();
        args.putString("tableno", MyApp.p_tableno);
        args.putString("dishname", de.getDishesname());
        args.putString("djflg", djflg + "");
        args.putString("zdflg", zdflg + "");
        args.putString("tcscount", pkgReturnCount + "");
        args.putString("czscount", "0");
        args.putSerializable("lbean", listbean.get(pos));
        args.putSerializable("menuByTableBeanList", (Serializable) menuByTableBean.getList());
        args.putInt("printflag", printflag);
        args.putBoolean("packageReturn", true);
        //收集传入参数
        args.putSerializable("packageDishes", (Serializable) ly);
        args.putSerializable("packageEntity", de);
        args.putInt("payline", menuByTableBean.getPaylines());
        // couponsused is added only when present and non-empty, so the receiver may find the key
        // absent.
        if (menuByTableBean.getCouponsused() != null && !menuByTableBean.getCouponsused().isEmpty())
            args.putSerializable("couponsused", (Serializable) menuByTableBean.getCouponsused());
        Intent intent = new Intent(AllOrderActivity.this, OrderDishOperActivity.class);
        intent.putExtras(args);
        // Request code 1 is the return-dish editor. The package editors use 999.
        startActivityForResult(intent, 1);
    }

    private void orderDishesPrepairDishes(PackageDetailItemBean pb) {
        // The order list is created lazily on the first child added.
        if (listbeanxd == null)
            listbeanxd = new ArrayList<>();
        Log.d(myDebug + "-xd", pb.getDishesname() + ",下单数量：" + pb.getCartQuantity());
        MenuByTableBean.ListBean mb = new MenuByTableBean.ListBean();
        mb.setDishesname(pb.getDishesname());
        mb.setDishesno(pb.getDishesno());
        mb.setStartnum(pb.getStartnum());
        mb.setSumnum(pb.getSumnum());
        mb.setDnid(pb.getDnid());
        mb.setMenuid(MyApp.MENU_ID);
        mb.setChangenameflag(pb.getChangnameFlag());
        mb.setCount(pb.getCartQuantity());
        mb.setCzcount(0.0);
        mb.setDeliveryprice(pb.getDeliveryPrice());
        mb.setDetailstatus(0);
        mb.setIsnoweighing(pb.getIsNoWeighing());
        mb.setLowestflag(pb.getLowestFlag());
        mb.setOrderprice(pb.getOrderPrice());
        mb.setPackageflag(0);
        // packagezfflag 2 marks this as a package child. PagagePriceQz only weighs rows with
        // packagezfflag 1 or 2.
        mb.setPackagezfflag(2);
        //判断是单品还是做法----做法也算一个单品，更改内容包含
        mb = DishesUtil.addPracticesToMenu(mb, pb);
        mb.setPrice(pb.getPrice());
        mb.setPricea(pb.getPricea());
        mb.setRcid(pb.getRcId());
        mb.setRemark("");
        mb.setRpjiajiaamount(pb.getRpjiajiaamount());
        mb.setServiceflag(pb.getServiceFlag());
        mb.setChangepirceflag(pb.getChangpriceflag());
        mb.setLengthtime(pb.getLengthtime());
        mb.setPacking(pb.getPacking());
        // Linking the row to this.packageitemid is what lets PagagePriceQz find it among the
        // package's children.
        mb.setPackageitemid(this.packageitemid);
        mb.setRpdid(pb.getRpdid());
        mb.setPackdetaileprice(pb.getPrice());

        mb.setDeviceno("");
        mb.setChefprice(pb.getChefPrice());
        mb.setTakeawayprice(pb.getTakeawayPrice());
        mb.setRatedcost(pb.getRatedcost());
        mb.setToppings(pb.getToppings());
        mb.setTpids(pb.getTpids());

        listbeanxd.add(mb);

    }

}
