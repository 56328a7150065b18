package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableParams;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.payment.saulpay.SaulpayParameterBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.DbManager;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.ChangeTableTableTargetActivity;
import com.galnovik.mobilepos.ui.activity.checkout.BillActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighActivity;
import com.galnovik.mobilepos.ui.activity.dishes.WeighCountActivity;
import com.galnovik.mobilepos.ui.activity.dishes.ZeroDishActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.AllOrderAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the dishes already ordered at a table. From here it prints the kitchen ticket, asks for
 * weights and zero-price entries before opening the bill, changes the table and sets the cover
 * count on cart lines.
 */
public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {

    private TextView tv_title;

    private MenuByTableBean menuByTableBean;
    private String countPrices;
    private SharedPreferences sharedPreferences;
    private AllOrderAdapter allOrderAdapter;
    private String from;
    private String ucode;
    private String tableno;

    private List<CartDishesBean> cartDishesBeanList;
    private List<MenuByTableBean.ListBean> listbeanord;
    private List<MenuByTableBean.ListBean> listbeannew;

    private List<PackageDetailItemBean> packageDetailItemBackNew;

    private String weighflg = "0";
    private String zeroflg = "0";
    private String usercode;
    private String dishname;
    private String billdetailid;
    DbManager dbManager;

    //0的数据
    private boolean haveZero = false;
    //称重
    private boolean haveWeigh = false;

    //门店时段id
    private int ptid = 0;

    //零价菜品页面返回的菜品
    ArrayList<MenuByTableBean.ListBean> qrList = new ArrayList<>();

    private List<BusinessBean> businessData;//营业区
    private int blid;//营业区id

    private boolean ischangtable = false;



    /**
     * 获取营业区
     */
    private void getBusiness(final List<MenuByTableBean.ListBean> orderListBean) {

        // Loads the business areas, finds the one matching blid and prints the kitchen ticket with
        // that area's name.
        showLoading();


        ApiRequest<String> apiRequest = new ApiRequest<>(null, "getBusinessLoc", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "获取桌台营业区：" + response);
                hideLoading();
                Type type = new TypeToken<ApiResultWithList<BusinessBean>>() {
                }.getType();
                ApiResultWithList apiResultList = MyApp.getGson().fromJson(response, type);
                String code = apiResultList.getCode();
                String msg = apiResultList.getMsg();
                if (code.equals("0")) {
                    businessData = apiResultList.getList();

                    businessData = Common.removeKc(businessData);

                    // hideLoading has already run above, so returning here leaves no loading view
                    // behind.
                    if (businessData == null || businessData.size() == 0) {
                        return;
                    }
                    // Each business area whose blid matches triggers one fill and one print. If
                    // none matches, nothing is filled or printed.
                    for (BusinessBean businessBean : businessData) {
                        if (businessBean.getBlid() == blid) {
                            fillContent(menuByTableBean);
                            printWatch(orderListBean, menuByTableBean, tableno, businessBean.getBlname());
                        }
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        // 20 s timeout with one retry. With a 1.0 backoff multiplier the retry waits 20 + 20 × 1.0
        // = 40 s, so a failed request can keep the loading view up for about a minute.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);

    }

    /**
     * 打印厨打
     */
    private void printWatch(final List<MenuByTableBean.ListBean> listbeanord, final MenuByTableBean datas, final String tableno, String blname) {
        // Fetches the pay-QR data for the table, then sends the kitchen ticket to the printer this
        // device uses.
        showLoading();
        Common.getSaulpayQrCodeUrl(tableno, new Common.OnSaulpayQrCodeResultListener() {
            @Override
            public void onSaulpayQrCodeResult(String tablebills, SaulpayParameterBean saulpayParameterBean) {
                hideLoading();
                // The table-bill QR is printed only on the first watch ticket for this bill and
                // table. Until then, the marker file named from billno plus tableno holds no
                // content. With the watch_qr setting off, the QR is never printed.
                String isTablebills = Common.readFileContent("pt_ztd" + datas.getBillno() + tableno).equals("") ? tablebills : "";

                if (!Common.getBoolean(AllOrderActivity.this, "watch_qr"))
                    isTablebills = "";

                // The marker is written after the check above, so the current print still carries
                // the QR. Every later print of this bill at this table drops it.
                Common.writeFile("pt_ztd" + datas.getBillno() + tableno, "1");

                if (listbeanord != null) {
                    for (MenuByTableBean.ListBean l : listbeanord) {
                        if (l.getToppings() != null)
                            for (ToppingBean topping : l.getToppings()) {
                                // Each topping's receivable amount is overwritten with its
                                // max-price amount before printing. This changes the beans passed
                                // in, not a copy made here.
                                topping.setTpreceivableamount(ToppingBLL.getToppingAmoundForMaxPrice(topping, false));
                            }
                    }
                }

                // The printer is chosen by schemaOMP first, then by device type. A device matching
                // none of these branches prints nothing.
                if (MyApp.schemaOMP == 1) {
                    // Lines without a billdetailedid get their local uuid, and their packageitemid
                    // gets fatherUUid, so every line sent to AcePrintBLL carries an id. Only this
                    // branch fills them in; the device printers receive the list without this
                    // step.
                    for (MenuByTableBean.ListBean bean : listbeanord) {
                        if (bean.getBilldetailedid() == null) {
                            bean.setBilldetailedid(bean.uuid);
                            bean.setPackageitemid(bean.fatherUUid);
                        }
                    }
                    AcePrintBLL.sendWatch(datas, tableno, listbeanord, countPrices, blname, false, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
                } else if (Common.getDeviceType(AllOrderActivity.this) == 3)//旺POS
                    JalraRixPrint.getInstance().doPrintWatch(AllOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
                else if (Common.getDeviceType(AllOrderActivity.this) == 7)//工行款机
                    IcbcGeneralPrint.getInstance().doPrintWatch(AllOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
                else if (Common.isSunmiPrintDevice(Common.getDeviceType(AllOrderActivity.this)))
                    SunMiV1Print.getInstance(null).doPrintWatch(AllOrderActivity.this, datas, tableno, listbeanord, countPrices, blname, isTablebills, saulpayParameterBean != null ? saulpayParameterBean.getType() : 0);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dbManager.closeDb();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("result");
                showCenterToast(result);
                getMenuByTableData();

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                getMenuByTableData();
                cartDishesBeanList = getCartContent();
                // An empty cart also clears the local ordered list before the adapter refresh.
                if (cartDishesBeanList.size() == 0) {
                    listbeanord = new ArrayList<>();
                }
                allOrderAdapter.notifyDataSetChanged();

                getMenuByTableData();
            }
        } else if (requestCode == 666) {
            if (resultCode == -666) {
                Bundle extra = data.getExtras();
                int i = extra.getInt("strpar");
                if (i == 1) {
                    // strpar 1 means ZeroDishActivity returned the handled bean. Remembering it in
                    // qrList keeps the next BillDetailsLoads from stopping on it again.
                    qrList.add((MenuByTableBean.ListBean) extra.getSerializable("errorBean"));
                    // With no pending weighed dish the bill opens at once. Otherwise the list is
                    // reloaded to find the next dish that needs a weight.
                    if (!haveWeigh) {
                        Intent toBillActivity = new Intent(this, BillActivity.class);
                        Bundle mybundle = this.getIntent().getExtras();

                        BillActivity dishesBillActivity = new BillActivity();
                        dishesBillActivity.setTabno(tableno);

                        mybundle.putString("tabno", tableno);
                        mybundle.putString("tablestatus", "1");
                        mybundle.putString("userCode", ucode);
                        mybundle.putInt("fromFlag", 1);
                        mybundle.putString("from", from);
                        toBillActivity.putExtras(mybundle);
                        this.startActivity(toBillActivity);
                    } else {
                        BillDetailsLoads(tableno);
                    }
                }
            }
        } else if (requestCode == 888) {
            if (resultCode == -888) {
                Intent mIntent = new Intent(this, WeighCountActivity.class);

                Bundle mybundle = this.getIntent().getExtras();
                mybundle.putString("dishname", dishname);
                // errorBean is read from this activity's launch extras and put back unchanged into
                // the WeighCountActivity bundle.
                MenuByTableBean.ListBean aa = (MenuByTableBean.ListBean) mybundle.getSerializable("errorBean");

                mybundle.putSerializable("errorBean", aa);
                mIntent.putExtras(mybundle);
                this.startActivityForResult(mIntent, 6);
            }
        } else if (requestCode == 6) {
            if (resultCode == -6) {
                String membercode = data.getExtras().getString("membercode");
                // membercode carries the weight as text. Double.parseDouble throws on null or
                // non-numeric input.
                double aa = Double.parseDouble(membercode);
                weighingDishes(aa, billdetailid);
            }
        } else if (requestCode == 2208) {

            if (data != null) {
                int doublecount = data.getIntExtra("doublecount", MyApp.tableCount);
                // Requests 2208 and 2209 are handled alike, whatever the resultCode, as long as
                // data is present. Lines that set their own double count keep it, and
                // special-offer lines are fixed at 1. All other lines take the returned count,
                // which defaults to MyApp.tableCount.
                for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                    if (!cartDishesBean.isIssetDoubleCount()) {

                        if (cartDishesBean.getSpecialOffer() != 1) {
                            cartDishesBean.setDoublecount(doublecount);
                        } else cartDishesBean.setDoublecount(1);
                    }
                }
                updateCart(cartDishesBeanList);
                String billid = menuByTableBean.getBillid();
                // Both values are keyed by billid: billid "B1" gives the keys "B1istipscount" and
                // "B1doublecount".
                sharedPreferences.edit().putBoolean(billid + "istipscount", true).commit();
                sharedPreferences.edit().putInt(billid + "doublecount", doublecount).commit();
                allOrderAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == 2209) {
            if (data != null) {
                int doublecount = data.getIntExtra("doublecount", MyApp.tableCount);
                for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                    if (!cartDishesBean.isIssetDoubleCount()) {

                        if (cartDishesBean.getSpecialOffer() != 1) {
                            cartDishesBean.setDoublecount(doublecount);
                        } else cartDishesBean.setDoublecount(1);
                    }
                }
                updateCart(cartDishesBeanList);
                String billid = menuByTableBean.getBillid();
                sharedPreferences.edit().putBoolean(billid + "istipscount", true).commit();
                sharedPreferences.edit().putInt(billid + "doublecount", doublecount).commit();
                allOrderAdapter.notifyDataSetChanged();

            }
        } else if (requestCode == 999) {//修改菜品
            if (resultCode == RESULT_OK) {
                List<PackageDetailItemBean> packageDetailItemList = (List<PackageDetailItemBean>) data.getSerializableExtra("PACKAGE_DETAILS_EXTRA_NAME");
                if (packageDetailItemList != null) {
                    if (packageDetailItemList.size() > 0) {
                        // A non-empty result replaces packageDetailItemBackNew with its pdtype 2
                        // items only. A null or empty result leaves the previous list in place,
                        // and changeOrder runs either way.
                        packageDetailItemBackNew = new ArrayList<>();
                        for (int i = 0; i < packageDetailItemList.size(); i++) {
                            PackageDetailItemBean packageDetailItemBean = packageDetailItemList.get(i);
                            //只保留 pdtype 为 2 的明细
                            if (packageDetailItemBean.getPdtype() == 2) {
                                packageDetailItemBackNew.add(packageDetailItemBean);
                            }
                        }
                    }
                }
                changeOrder();
            }

        } else if (requestCode == ChangeTableTableTargetActivity.CHANGRESULT) {//换台

            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                String t = data.getStringExtra("targetTableNo");

                // Both the local tableno and MyApp.p_tableno switch to the target table before the
                // reload, so later requests and prints use the new table.
                tableno = t;
                MyApp.p_tableno = t;

                tv_title.setText("已点菜品" + "<" + tableno + ">");
                PeriodTime periodTime = new PeriodTime();
                periodTime.getPeriodTime(new GetPeriodTimeIDCallback() {
                    @Override
                    public void onGettedPeriodTimeID(int ptid) {
                        //获取到当前时段id
                        AllOrderActivity.this.ptid = ptid;
                    }
                });
                ischangtable = true;
                getMenuByTableData();
            }
        }


    }

    //查看已点菜品，如果有称重菜则跳转至称重页面，有零价菜则跳转至零价菜页面，否则跳转至桌台账单详情
    private void BillDetailsLoads(String tableno) {
        // usercode comes from the launch extras, while the request's epno uses the ucode field.
        Bundle mybundle = this.getIntent().getExtras();
        final String ue = mybundle.getString("userCode");
        usercode = ue;
        //查看已点菜品
        MenuByTableParams menuByTableParams = new MenuByTableParams();
        menuByTableParams.setTableno(tableno);
        menuByTableParams.setType(0);
        menuByTableParams.setEpno(ucode);
        menuByTableParams.setMemberpricetype(0);

        ApiRequest<MenuByTableParams> apiRequest = new ApiRequest<MenuByTableParams>(menuByTableParams, "getMenuByTable_v2", Request.Method.GET, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("debug-getMenuByTable", "已点菜品数据xx：" + response);
                hideLoading();
                Type type = new TypeToken<ApiResultWithList<MenuByTableBean>>() {
                }.getType();
                ApiResultWithList apiResultList = MyApp.getGson().fromJson(response, type);
                String code = apiResultList.getCode();
                String msg = apiResultList.getMsg();
                if (code.equals("0")) {
                    // Both flags are reset on every load, so a result from an earlier scan cannot
                    // carry over.
                    weighflg = "0";
                    zeroflg = "0";
                    // Assumes the response list holds at least one bill; only the first is used.
                    // The MyApp globals are taken before MealMarkBLL.removePay replaces the bean.
                    menuByTableBean = (MenuByTableBean) apiResultList.getList().get(0);
                    MyApp.billid = menuByTableBean.getBillid();
                    MyApp.tableNo = menuByTableBean.getTableno();
                    MyApp.tableCount = menuByTableBean.getTables();

                    menuByTableBean = MealMarkBLL.removePay(menuByTableBean);

                    listbeannew = new ArrayList<>();
                    listbeannew = menuByTableBean.getList();
                    int count = 1;
                    haveWeigh = false;
                    haveZero = false;
                    // This first pass only sets haveWeigh and haveZero. The 666 result handler
                    // reads haveWeigh to choose between opening the bill directly and scanning the
                    // list again.
                    for (int i = 0; i < listbeannew.size(); i++) {
                        MenuByTableBean.ListBean listbeanso = listbeannew.get(i);
                        // Lines with payflag 1 never trigger a weighing or zero-price prompt.
                        if (listbeanso.getPayflag() == 1) {
                            continue;
                        }
                        if (listbeanso.getIsnoweighing() == 1 && listbeanso.getCzcount() == 0 && listbeanso.getCount() > 0) {
                            count = 1;
                            for (int k = 0; k < listbeannew.size(); k++) {
                                MenuByTableBean.ListBean listbeantemp = listbeannew.get(k);
                                if (PzStringUtils.equals(listbeantemp.getBackbilldetailedid(), billdetailid) && listbeantemp.getCount() < 0) {
                                    count = 0;
                                    break;
                                }
                            }
                            if (count == 1) {
                                haveWeigh = true;
                            }

                        } else {
                            if (listbeanso.getPrice() == 0 && listbeanso.getPackagezfflag() == 0) {
                                count = 1;
                                for (int k = 0; k < listbeannew.size(); k++) {
                                    MenuByTableBean.ListBean listbeanr = listbeannew.get(k);
                                    if (PzStringUtils.equals(listbeanr.getBackbilldetailedid(), billdetailid) && listbeanr.getCount() < 0) {
                                        count = 0;
                                        break;
                                    }
                                }
                                if (count == 1) {
                                    haveZero = true;
                                }

                            }
                        }
                    }

                    for (int i = 0; i < listbeannew.size(); i++) {
                        MenuByTableBean.ListBean listbeanso = listbeannew.get(i);
                        if (listbeanso.getPayflag() == 1) {
                            continue;
                        }
                        boolean ishave = false;
                        // Lines already returned from ZeroDishActivity, matched on both
                        // billdetailedid and dishesid, are not offered again. Without this the
                        // same zero-price dish would be prompted for repeatedly.
                        if (qrList != null && qrList.size() > 0) {
                            for (MenuByTableBean.ListBean listBean : qrList) {
                                if (listBean != null && PzStringUtils.equals(listBean.getBilldetailedid(), listbeanso.getBilldetailedid())) {
                                    if (listBean.getDishesid() == listbeanso.getDishesid()) {
                                        ishave = true;
                                        break;
                                    }

                                }
                            }
                        }
                        if (ishave) {
                            continue;
                        }
                        // Weighed dishes take precedence over zero-price ones, and only the first
                        // unhandled candidate is considered. The loop breaks on it even when a
                        // refund line then clears its flag, so later lines are not examined in
                        // this load.
                        if (listbeanso.getIsnoweighing() == 1 && listbeanso.getCzcount() == 0 && listbeanso.getCount() > 0) {
                            weighflg = "1";
                            billdetailid = listbeanso.getBilldetailedid();
                            dishname = listbeanso.getDishesname();
                            //退菜 判断是否点了一份退货
                            for (int j = 0; j < listbeannew.size(); j++) {
                                MenuByTableBean.ListBean listbeantemp = listbeannew.get(j);
                                if (PzStringUtils.equals(listbeantemp.getBackbilldetailedid(), billdetailid) && listbeantemp.getCount() < 0) {
                                    weighflg = "0";
                                    break;
                                }
                            }
                            break;
                        } else {
                            Log.d("pppppp", listbeanso.getPrice() + "," + listbeanso.getPackagezfflag() + "," + listbeanso.getDishesname());
                            if (listbeanso.getPrice() == 0 && listbeanso.getPackagezfflag() == 0) {
                                zeroflg = "1";
                                billdetailid = listbeanso.getBilldetailedid();
                                dishname = listbeanso.getDishesname();
                                //退菜 判断是否点了一份退货
                                for (int j = 0; j < listbeannew.size(); j++) {
                                    MenuByTableBean.ListBean listbeantemp = listbeannew.get(j);
                                    if (PzStringUtils.equals(listbeantemp.getBackbilldetailedid(), billdetailid) && listbeantemp.getCount() < 0) {
                                        zeroflg = "0";
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }

                    if (weighflg.equals("1")) {
                        Intent mIntent = new Intent(AllOrderActivity.this, WeighActivity.class);
                        Bundle mybundle = AllOrderActivity.this.getIntent().getExtras();
                        mybundle.putString("result", "ok");
                        mIntent.putExtras(mybundle);
                        startActivityForResult(mIntent, 888);
                    } else if (zeroflg.equals("1")) {
                        Intent mIntent = new Intent(AllOrderActivity.this, ZeroDishActivity.class);
                        Bundle mybundle = AllOrderActivity.this.getIntent().getExtras();
                        mybundle.putString("result", "ok");
                        mIntent.putExtras(mybundle);
                        startActivityForResult(mIntent, 666);
                    } else {
                        Intent toBillActivity = new Intent(AllOrderActivity.this, BillActivity.class);
                        Bundle mybundle = AllOrderActivity.this.getIntent().getExtras();

                        BillActivity dishesBillActivity = new BillActivity();
                        dishesBillActivity.setTabno(AllOrderActivity.this.tableno);

                        mybundle.putString("tabno", AllOrderActivity.this.tableno);
                        mybundle.putString("tablestatus", "1");
                        mybundle.putString("userCode", AllOrderActivity.this.ucode);
                        mybundle.putInt("fromFlag", 1);
                        mybundle.putString("from", AllOrderActivity.this.from);
                        toBillActivity.putExtras(mybundle);
                        AllOrderActivity.this.startActivity(toBillActivity);
                    }

                } else {
                    showCenterToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("Error", "接口返回错误");
            }
        });

        MyApp.getRequestQueue().add(apiRequest);
    }
}
