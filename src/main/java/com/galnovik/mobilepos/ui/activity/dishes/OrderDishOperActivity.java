/*
 * Routes one ordered dish through an operation screen and back. onClick builds one bundle for
 * every choice and opens the chosen screen with a REQ_ request code. onActivityResult pairs that
 * code with the result code the screen set and builds the request body, and send posts it and
 * closes through done only when the server replies with code "0". A transfer takes two steps: the
 * count screen's extras are passed unchanged to the select screen. lbean, tableno and the counts
 * are read once in onCreate and are reused by every later click and result.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DiscountDishesParams;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.WeightingDishesParams;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.BackDishesRequestsClass;
import com.galnovik.mobilepos.bean.api.checkout.ChangePrice;
import com.galnovik.mobilepos.bean.api.checkout.OpendishesContent;
import com.galnovik.mobilepos.bean.api.checkout.ReminderDishesContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 菜品操作: the hub for one ordered dish ("lbean"), started for a result by AlreadyOrderActivity
 * and AllOrderActivity. It opens the screen of the chosen operation (return, give, price, single
 * discount, transfer, weight, the kinds to start cooking), sends what that screen returns
 * (backDishes, changePrice, discountDishes, weighingDishes, openDishes; give and transfer send
 * their own), hurries the dish (hurryDishes) and ends with RESULT_OK and a
 * "result" message. A package return ("packageReturn") goes back as -8 with the reason and the
 * package for the caller's package editor.
 */
public class OrderDishOperActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    /**
     * Each request code pairs with exactly one expected result code in onActivityResult, so a
     * screen that finishes with any other code has no effect here.
     */
    private static final int REQ_RETREAT = 1, REQ_GIVE = 2, REQ_PRICE = 3, REQ_DISCOUNT = 4,
            REQ_TURN_COUNT = 5, REQ_TURN_SELECT = 6, REQ_WEIGH = 7, REQ_OPEN_DISH = 8;

    /**
     * tcscount and czscount default to "0" when the extras are absent; they are never parsed here,
     * only passed on to the child screens.
     */
    private String tableno, dishname, tcscount, czscount;
    /**
     * The dish that every operation acts on; its billdetailedid identifies the order line in each
     * request sent from here.
     */
    private MenuByTableBean.ListBean lbean;
    private List<MenuByTableBean.ListBean> menuByTableBeanList;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_dish_oper);
        MyApp.getInstance().addOActivity(this);
        Bundle b = getIntent().getExtras();
        tableno = b.getString("tableno");
        lbean = (MenuByTableBean.ListBean) b.getSerializable("lbean");
        // Unchecked cast of a Serializable extra, so the caller must have put a List of ListBean
        // under this key.
        menuByTableBeanList = (List<MenuByTableBean.ListBean>) b.getSerializable("menuByTableBeanList");
        dishname = b.getString("dishname");
        // Falls back to the bean's own name when the caller sent no name or an empty one.
        if (dishname == null || dishname.length() == 0) dishname = lbean.getDishesname();
        tcscount = b.getString("tcscount", "0");
        czscount = b.getString("czscount", "0");
        ((TextView) findViewById(R.id.tv_title)).setText(String.format("菜品操作<%s>", dishname));
        int[] ids = {R.id.iv_closed, R.id.btn_retreat, R.id.btn_give, R.id.btn_revised_price,
                R.id.btn_single_discount, R.id.btn_turn_dish, R.id.btn_weigh, R.id.btn_open_dish, R.id.btn_hurry_dish};
        for (int id : ids) findViewById(id).setOnClickListener(this);
        // The weigh button is shown only when getIsnoweighing() is 1, and the give button is
        // hidden when getFreeflag() is 1.
        findViewById(R.id.btn_weigh).setVisibility(lbean.getIsnoweighing() == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_give).setVisibility(lbean.getFreeflag() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The same bundle goes to every child screen, with some values stored under two keys each
        // (tableno and tabno, dishdetail and lbean, czscounts and czscount).
        Bundle b = new Bundle();
        b.putString("tableno", tableno);
        b.putString("tabno", tableno);
        b.putString("dishname", dishname);
        b.putSerializable("dishdetail", lbean);
        b.putSerializable("lbean", lbean);
        b.putSerializable("menuByTableBeanList", (Serializable) menuByTableBeanList);
        b.putString("tcscounts", tcscount);
        b.putString("czscounts", czscount);
        b.putString("czscount", czscount);
        if (id == R.id.iv_closed) {
            finish();
        } else if (id == R.id.btn_retreat) {
            start(RetreatDishActivity.class, b, REQ_RETREAT);
        } else if (id == R.id.btn_give) {
            start(GiveActivity.class, b, REQ_GIVE);
        } else if (id == R.id.btn_revised_price) {
            b.putDouble("upprice", lbean.getPrice());
            start(RevisedPriceActivity.class, b, REQ_PRICE);
        } else if (id == R.id.btn_single_discount) {
            b.putInt("dflag", lbean.getDandiscountflag());
            // When the single-discount flag is not 1 the screen starts at 100; with flag 1 and a
            // discount of 85, it receives 85.
            b.putDouble("dandisc", lbean.getDandiscountflag() == 1 ? lbean.getDiscount() : 100);
            b.putString("billdetailedid", lbean.getBilldetailedid());
            start(SingleDiscountActivity.class, b, REQ_DISCOUNT);
        } else if (id == R.id.btn_turn_dish) {
            // Transfer starts with the count screen; its result code -22 leads on to
            // TurnDishSelectActivity in onActivityResult.
            start(TurnDishCountActivity.class, b, REQ_TURN_COUNT);
        } else if (id == R.id.btn_weigh) {
            b.putDouble("czcount", lbean.getCzcount());
            start(WeighCountActivity.class, b, REQ_WEIGH);
        } else if (id == R.id.btn_open_dish) {
            b.putSerializable("data", lbean);
            start(DishKindOpenDishActivity.class, b, REQ_OPEN_DISH);
        } else if (id == R.id.btn_hurry_dish) {
            // Hurrying opens no child screen: it posts type 4 with a one-element list holding this
            // dish's billdetailedid, plus the logged-in employee number.
            ReminderDishesContent p = new ReminderDishesContent();
            p.setTableNo(tableno);
            p.setEpNo(MyApp.getLoginData().getEpno());
            p.setType(4);
            p.setList(Collections.singletonList(lbean.getBilldetailedid()));
            send(p, "hurryDishes", "催菜成功");
        }
    }

    private void start(Class<?> cls, Bundle b, int requestCode) {
        startActivityForResult(new Intent(this, cls).putExtras(b), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that closes without an Intent leaves this hub open and sends nothing.
        if (data == null) return;
        Bundle r = data.getExtras();
        // This branch must be tested before the plain retreat branch, which has the same request
        // and result codes; the packageReturn flag comes from this activity's own start Intent,
        // not from the child's result.
        if (requestCode == REQ_RETREAT && resultCode == RESULT_OK && getIntent().getBooleanExtra("packageReturn", false)) {
            // a package's dishes are returned by the caller's package editor (result -8)
            Intent back = new Intent().putExtra("reason", r.getString("strpar")).putExtra("backcount", r.getString("backcount"))
                    .putExtra("PACKAGE_DETAILS_EXTRA_NAME", getIntent().getSerializableExtra("packageDishes"))
                    .putExtra("packageEntity", getIntent().getSerializableExtra("packageEntity"));
            // Nothing is sent from here. The reason and count come from the retreat screen, and
            // the package objects come from this activity's own start extras.
            setResult(-8, back);
            finish();
        } else if (requestCode == REQ_RETREAT && resultCode == RESULT_OK) {
            // strpar holds the reason and tuicai the scrapped flag; both counts arrive as strings
            // and are parsed in backDishes.
            backDishes(r.getString("strpar"), r.getBoolean("tuicai"), r.getString("backcount"), r.getString("backczcount"));
        } else if (requestCode == REQ_GIVE && resultCode == -5) {
            // No request is sent from here for a give; only the success message goes back to the
            // caller.
            done("赠送成功");
        } else if (requestCode == REQ_PRICE && resultCode == -4) {
            ChangePrice p = new ChangePrice();
            p.setBilldetailedid(lbean.getBilldetailedid());
            // The price, discount and weight screens all return their value as text under
            // "membercode", and it is parsed to a double here.
            p.setPrice(Double.parseDouble(r.getString("membercode")));
            send(p, "changePrice", "改价成功");
        } else if (requestCode == REQ_DISCOUNT && resultCode == -3) {
            DiscountDishesParams p = new DiscountDishesParams();
            p.setBilldetailedId(lbean.getBilldetailedid());
            p.setDiscount(Double.parseDouble(r.getString("membercode")));
            p.setDiscountreason(r.getString("discountreason"));
            p.setDiscountUser(MyApp.getLoginData().getEpno());
            p.setGrantUser(r.getString("grantUser"));
            send(p, "discountDishes", "折扣成功");
        } else if (requestCode == REQ_TURN_COUNT && resultCode == -22) {
            // The count screen's result extras are passed on unchanged as the select screen's
            // start extras.
            start(TurnDishSelectActivity.class, r, REQ_TURN_SELECT);
        } else if (requestCode == REQ_TURN_SELECT && resultCode == -2) {
            done("转菜成功");
        } else if (requestCode == REQ_WEIGH && resultCode == -6) {
            WeightingDishesParams p = new WeightingDishesParams();
            p.setBilldetailedId(lbean.getBilldetailedid());
            p.setCzCount(Double.parseDouble(r.getString("membercode")));
            send(p, "weighingDishes", "称重成功");
        } else if (requestCode == REQ_OPEN_DISH && resultCode == RESULT_OK) {
            OpendishesContent p = new OpendishesContent();
            p.setTableNo(tableno);
            p.setType(2);
            // The chosen kinds arrive as a string list under "data"; this request carries only the
            // table number and type 2, with no dish id.
            p.setReportCategoryList(r.getStringArrayList("data"));
            send(p, "openDishes", "起菜成功");
        }
    }

    /**
     * Builds a one-element return list for lbean and wraps it in the table-level request. The
     * reason and scrapped flag are set on both the line and the wrapper, and packFlag is set to 0
     * on the wrapper.
     */
    private void backDishes(String reason, boolean scrapped, String backcount, String backczcount) {
        BackDishes back = new BackDishes();
        back.setBilldetailedid(lbean.getBilldetailedid());
        back.setDishesNo(lbean.getDishesno());
        // Counts that are null or not numbers become 0; for example, "2" gives 2.0 and null gives
        // 0.
        back.setCount(parse(backcount));
        back.setCzcount(parse(backczcount));
        back.setRemark(reason);
        back.setPackageitemid(lbean.getPackageitemid());
        back.setRpdid(lbean.getRpdid());
        back.setScrappeddishes(scrapped ? 1 : 0);
        List<BackDishes> list = new ArrayList<>();
        list.add(back);
        BackDishesRequestsClass p = new BackDishesRequestsClass();
        p.setTableNo(tableno);
        p.setBackUser(MyApp.getLoginData().getEpno());
        p.setRemark(reason);
        p.setPackFlag(0);
        p.setScrappeddishes(scrapped ? 1 : 0);
        p.setBackDishesList(list);
        send(p, "backDishes", "退菜成功");
    }

    /**
     * Catching Exception covers both a null string (NullPointerException) and text that is not a
     * number (NumberFormatException).
     */
    private static double parse(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Posts params under the method name to MyApp.apiUrl through the shared Volley queue. The
     * loading view is shown first and hidden at the start of both callbacks.
     */
    private <T> void send(T params, String method, final String okMessage) {
        showLoading();
        ApiRequest<T> request = new ApiRequest<>(params, method, Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // Success needs code "0". A body that parses to null shows a generic retry
                // message; otherwise the server's msg is shown and the screen stays open for
                // another try.
                ApiResult result = MyApp.getGson().fromJson(response, ApiResult.class);
                if (result != null && "0".equals(result.getCode())) {
                    done(okMessage);
                } else {
                    showCenterToast(result == null ? "接口返回失败，请重试。" : result.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showCenterToast("网络不给力，请返回重试！");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * Every successful operation except the package return ends here, so the caller receives
     * RESULT_OK with the message under "result".
     */
    private void done(String message) {
        setResult(RESULT_OK, new Intent().putExtra("result", message));
        finish();
    }
}
