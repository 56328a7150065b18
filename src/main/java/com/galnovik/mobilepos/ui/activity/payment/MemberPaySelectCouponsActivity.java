/*
 * Lets a member pick coupons from their account for the current payment and hands the choice back
 * to the calling screen through setResult. onCreate reads the shop, amounts, bill, member account
 * and any earlier selection from the intent. It turns each usable type 1 coupon into one row per
 * coupon id and wires the adapter callback, which keeps the selected count, money, index list and
 * id list in step. When getYzorwsh() is 8, the rows are replaced by the result of a server check
 * on open, and confirming sends the selection to dealMultiCouponCompute. Otherwise usecoupon
 * checks the total deduction locally against the discountable amount. Confirmed coupons are
 * appended to the shared MyApp.memberPaymentCouponList, and entries whose coupon id is already
 * there are skipped.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.member.DealCouponCanuseParam;
import com.galnovik.mobilepos.bean.api.member.DealCouponResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentResultInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillCouponListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.QiMaiRequestParam;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.view.CouponTips;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.payment.CouponsSelectedChangeListener;
import com.galnovik.mobilepos.ui.adapter.payment.MemberPaySelectCouponsAdapter;
import com.galnovik.mobilepos.ui.dialog.MemberPayCouponsInfoDialog;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 会员支付选择代金券
 */

public class MemberPaySelectCouponsActivity extends BaseActivity {

    ImageButton ibtn_back;
    TextView tv_title;

    TextView tv_member_name;
    TextView tv_member_cardno;
    RelativeLayout rl_tip;
    TextView tv_tip_use_coupons_count;
    TextView tv_tip_use_coupons_money;
    private ListView lv_member_pay_select_coupons_list;
    private List<CouponsInfo> couponsInfoList;
    private MemberPaySelectCouponsAdapter adapter;
    Button btn_member_pay_select_coupons_submit;
    int couponsSelectedCount = 0;//已选代金券张数
    double couponsSelectedMoney = 0;//已选代金券抵扣金额
    double amount = 0.0;//可用金额
    /**
     * Threshold compared with each coupon's enable_amount when deciding whether it is listed, and
     * the dividend for the stacking limit of limit_type 1 coupons.
     */
    double full_amount = 0.0;
    /**
     * Positions in couponsInfoList of the selected rows, handed to the adapter and returned to the
     * caller. Count and money are rebuilt from it whenever the row list changes.
     */
    List<Integer> couponsSelectedIndexArray;

    /**
     * Ids returned to the caller as couponsSelectedIdArray. Rows add getId() when getYzorwsh() is
     * 8 and getCoupon_id() otherwise, and removal follows the same rule so the two stay matched.
     */
    List<String> selectedCouponsIdArray;

    String shop_id;
    /**
     * Type 2 coupons whose coupon_ids contain one of giftCouponsSelectedIdArray, passed to the
     * adapter alongside the selectable rows.
     */
    List<CouponsInfo> giftCouponsSelected;
    List<String> giftCouponsSelectedIdArray;

    private CouponsInfo selectentity;

    /**
     * Read from the "useraccount" extra. When it is null, the row list, adapter and tip setup are
     * all skipped and the list stays empty.
     */
    UserAccount userAccount;
    /**
     * Bill passed in the "bill" extra, used only by vaildateCoupon for the consume amount and the
     * product list.
     */
    private MenuByTableResult bill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_select_coupons);

        MyApp.getInstance().addActivity(this);
        // amount caps the deduction in usecoupon, while full_amount gates which coupons are
        // listed. Both default to 0.0 when the extra is missing.
        shop_id = getIntent().getStringExtra("shop_id");
        amount = getIntent().getDoubleExtra("amount", 0.0);
        full_amount = getIntent().getDoubleExtra("full_amount", 0.0);
        bill = (MenuByTableResult) getIntent().getSerializableExtra("bill");

        couponsSelectedIndexArray = new ArrayList<>();
        selectedCouponsIdArray = new ArrayList<>();
        giftCouponsSelected = new ArrayList<>();
        // Gift ids come from the caller, and MyApp.p_expandid is appended when non-empty. The list
        // is created first if the extra was absent, so the add cannot hit null.
        giftCouponsSelectedIdArray = getIntent().getStringArrayListExtra("giftCouponsSelectedIdArray");
        if (MyApp.p_expandid != null && MyApp.p_expandid.length() > 0) {
            if (giftCouponsSelectedIdArray == null) {
                giftCouponsSelectedIdArray = new ArrayList<>();
            }
            giftCouponsSelectedIdArray.add(MyApp.p_expandid);
        }


        ibtn_back = findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择代金券");


        tv_member_name = findViewById(R.id.tv_member_name);
        tv_member_cardno = findViewById(R.id.tv_member_cardno);

        rl_tip = findViewById(R.id.rl_tip);

        tv_tip_use_coupons_count = findViewById(R.id.tv_tip_use_coupons_count);
        tv_tip_use_coupons_money = findViewById(R.id.tv_tip_use_coupons_money);




        lv_member_pay_select_coupons_list = findViewById(R.id.lv_member_pay_select_coupons_list);
        couponsInfoList = new ArrayList<>();


        userAccount = (UserAccount) getIntent().getSerializableExtra("useraccount");

        if (userAccount != null) {

            // Drops this member's type 1 entries from the shared coupon list before the screen is
            // rebuilt, so coupons confirmed on an earlier open are not added twice when the member
            // confirms again.
            clearCoupons(1);

            tv_member_name.setText(String.format("%s %s", userAccount.getName(), userAccount.getGradeName()));

            tv_member_cardno.setText(Common.getWshUno(userAccount));


            // Coupons are sorted in place by failure_time ascending, so rows appear earliest
            // expiry first. If either time fails to parse, the pair compares as equal and keeps
            // its relative order, because Collections.sort is stable.
            if (userAccount.getCoupons() != null && userAccount.getCoupons().size()>0) {
                //对优惠券进行排序
                Collections.sort(userAccount.getCoupons(), new Comparator<CouponsInfo>() {
                    @Override
                    public int compare(CouponsInfo o1, CouponsInfo o2 ) {
                        boolean isaf;
                        try {
                            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o1.getFailure_time())
                                    .compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o2.getFailure_time()));
                        } catch (ParseException e) {
                            return 0;
                        }
                    }
                });

                for (int i = 0; i < userAccount.getCoupons().size(); i++) {

                    CouponsInfo coupon = userAccount.getCoupons().get(i);

                    // A type 2 coupon is added to giftCouponsSelected at most once, because both
                    // loops break on the first id that matches any gift id.
                    if (giftCouponsSelectedIdArray != null && giftCouponsSelectedIdArray.size() > 0
                            && coupon.getType() == 2) {
                        boolean flag = false;
                        for (String s : giftCouponsSelectedIdArray) {
                            for (String coupon_id : coupon.getCoupon_ids()) {
                                if (s.equals(coupon_id)) {
                                    flag = true;
                                    break;
                                }
                            }
                            if (flag) {
                                giftCouponsSelected.add(coupon);
                                break;
                            }
                        }
                    }

                    // Only type 1 coupons become rows. A coupon is listed when its shop_ids map
                    // has shop_id as a key and either enable_amount is not above zero or it does
                    // not exceed full_amount. With enable_amount 50, full_amount 120 lists it and
                    // full_amount 40 hides it.
                    if (coupon.getType() == 1) {

                        //  优惠限额 > 0, 满足优惠券才可用, 否则 不显示
                        if (coupon.getShop_ids().containsKey(shop_id)
                                && (!(coupon.getEnable_amount() > 0.0)
                                || !(coupon.getEnable_amount() > full_amount))) {
                            //分多张显示
                            //判断最大叠加次数
                            int max_time = -1;
                            // max_time of -1 means no limit. For limit_type 1 with a positive
                            // enable_amount, it becomes floor(full_amount / enable_amount): with
                            // full_amount 120 and enable_amount 50 it is 2, so only the first two
                            // of the coupon's ids are listed even if the member holds five.
                            if (coupon.getLimit_type() == 1) {
                                //限制叠加次数
                                if (coupon.getEnable_amount() > 0) {
                                    max_time = (int) Math.floor(ArithHelper.div(full_amount, coupon.getEnable_amount()));
                                }
                            }

                            int num = 0;
                            for (String str : coupon.getCoupon_ids()) {

                                if (max_time > -1 && num >= max_time) {
                                    break;
                                }

                                // Each id gets its own row. coupon_id is that single id, while
                                // coupon_ids still carries the whole group, so selecting rows
                                // selects individual coupons.
                                CouponsInfo couponsInfo = new CouponsInfo();
                                couponsInfo.setCoupon_id(str);
                                couponsInfo.setLimitations(coupon.getLimitations());
                                couponsInfo.setTitle(coupon.getTitle());
                                couponsInfo.setDeno(coupon.getDeno());
                                couponsInfo.setCoupon_ids(coupon.getCoupon_ids());
                                couponsInfo.setEffective_time(coupon.getEffective_time());
                                couponsInfo.setFailure_time(coupon.getFailure_time());
                                couponsInfo.setType(coupon.getType());
                                couponsInfo.setInEffect(coupon.getInEffect());
                                couponsInfo.setShop_ids(coupon.getShop_ids());
                                couponsInfo.setSids(coupon.getSids());
                                couponsInfo.setTemplate_id(coupon.getTemplate_id());
                                couponsInfo.setMax_use(coupon.getMax_use());
                                couponsInfo.setMix_use(coupon.isMix_use());
                                couponsInfo.setLimit_mix_coupon(coupon.getLimit_mix_coupon());
                                couponsInfo.setLimit_type(coupon.getLimit_type());

                                HashMap<String, Integer> sale_money_list = coupon.getSale_money_list();
                                couponsInfo.setSale_money_list(sale_money_list);

                                couponsInfoList.add(couponsInfo);
                                num++;
                            }

                        }

                    }
                }
            }

            // A previous selection is restored by index into the freshly built rows, so it only
            // lines up if the rows come out in the same order as before. Count and money are
            // summed from each row's deno.
            ArrayList<Integer> _couponsSelectedIndexArray = getIntent().getIntegerArrayListExtra("couponsSelectedIndexArray");
            if (_couponsSelectedIndexArray != null) {
                couponsSelectedIndexArray = _couponsSelectedIndexArray;

                if (couponsInfoList != null && couponsInfoList.size() != 0) {
                    // Runs only when rows exist. With an empty list, the restored indexes are kept
                    // but count and money stay 0.
                    for (Integer index :
                            couponsSelectedIndexArray) {
                        couponsSelectedCount++;
                        couponsSelectedMoney += Double.valueOf(couponsInfoList.get(index).getDeno());
                    }
                    TextViewUtils.setTextSpecialForNumber(String.format("已选择%d张代金券，可抵扣",couponsSelectedCount),
                            tv_tip_use_coupons_count,"#1FAE92");
                    tv_tip_use_coupons_money.setText(String.format("%.2f", couponsSelectedMoney));
                    tv_tip_use_coupons_money.setTextColor(Color.parseColor("#1FAE92"));

                    if (couponsSelectedCount > 0) {
                        rl_tip.setVisibility(View.VISIBLE);
                    } else {
                        rl_tip.setVisibility(View.GONE);
                    }
                }
            }

            // Earlier ids are appended to the list created in onCreate, not substituted for it,
            // unlike the index list just above.
            ArrayList<String> _selectedCouponsIdArray = getIntent().getStringArrayListExtra("couponsSelectedIdArray");
            if (_selectedCouponsIdArray != null) {
                selectedCouponsIdArray.addAll(_selectedCouponsIdArray);
            }

            // The adapter reports toggles here. isAdd adds the row's deno and ids. A removal with
            // a non-null item subtracts them. A removal with a null item changes nothing and only
            // shows msg as a toast. The tip row is refreshed after every call.
            adapter = new MemberPaySelectCouponsAdapter(this, couponsInfoList, couponsSelectedIndexArray, giftCouponsSelected,
                    new CouponsSelectedChangeListener() {
                        @Override
                        public void onCouponsSelectedChange(Boolean isAdd, CouponsInfo item, int index, String msg) {

                            if (isAdd) {
                                Log.d("选中的代金券", item.getTitle() + index);
                                couponsSelectedCount++;
                                couponsSelectedMoney += Double.valueOf(item.getDeno());
                                couponsSelectedIndexArray.add(index);
                                if (MyApp.getLoginData().getYzorwsh() == 8) {
                                    selectedCouponsIdArray.add(item.getId());
                                } else {
                                    selectedCouponsIdArray.add(item.getCoupon_id());
                                }
                                Log.d("bizContent", "selectedCouponsIdArray.size:" + selectedCouponsIdArray.size() + "coupon_id:" + item.getCoupon_id());
                            } else {
                                if (item != null) {
                                    couponsSelectedCount--;
                                    couponsSelectedMoney -= Double.valueOf(item.getDeno());
                                    // The cast makes List.remove(Object) remove the value index,
                                    // not the element at position index.
                                    couponsSelectedIndexArray.remove((Integer) index);
                                    if (MyApp.getLoginData().getYzorwsh() == 8) {
                                        selectedCouponsIdArray.remove(item.getId());
                                    } else {
                                        selectedCouponsIdArray.remove(item.getCoupon_id());
                                    }
                                    Log.d("bizContent", "selectedCouponsIdArray.size:" + selectedCouponsIdArray.size() + "coupon_id:" + item.getCoupon_id());

                                }else{
                                    showCenterToast(msg);
                                }
                            }

                            TextViewUtils.setTextSpecialForNumber(String.format("已选择%d张代金券，可抵扣", couponsSelectedCount),
                                    tv_tip_use_coupons_count,"#1FAE92");
                            tv_tip_use_coupons_money.setText(String.format("%.2f", couponsSelectedMoney));
                            tv_tip_use_coupons_money.setTextColor(Color.parseColor("#1FAE92"));

                            if (couponsSelectedCount > 0) {
                                rl_tip.setVisibility(View.VISIBLE);
                            } else {
                                rl_tip.setVisibility(View.GONE);
                            }

                        }
                    });

            lv_member_pay_select_coupons_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // ListView positions count the header view, which is added only when rows exist.
            // Position is shifted down by one and clamped for the footer. With 3 rows, the footer
            // at position 4 becomes 3 and is clamped to 2, and the header at 0 stays 0 and shows
            // the first row.
            lv_member_pay_select_coupons_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (position > 0) {
                        position--;
                    }

                    if (position >= couponsInfoList.size()) {
                        position = couponsInfoList.size() - 1;
                    }
                    showInfo(couponsInfoList.get(position));
                }
            });

            // Spacer header and footer of 2.5dp, added only for a non-empty list. The click
            // handler above relies on this offset.
            if (couponsInfoList != null && couponsInfoList.size() > 0) {
                View headerView = new View(this);
                headerView.setMinimumHeight(UIUtil.dip2px(this, 2.5f));
                View footerView = new View(this);
                footerView.setMinimumHeight(UIUtil.dip2px(this, 2.5f));
                lv_member_pay_select_coupons_list.addHeaderView(headerView);
                lv_member_pay_select_coupons_list.addFooterView(footerView);
            }
        }

        // Confirm goes through the server computation when getYzorwsh() is 8 and through the local
        // cap check otherwise. Both end by setting the result and finishing.
        btn_member_pay_select_coupons_submit = findViewById(R.id.btn_member_pay_select_coupons_submit);
        btn_member_pay_select_coupons_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApp.getLoginData().getYzorwsh() == 8) {
                    caclQiMai();
                } else {
                    usecoupon();
                }
            }
        });

        // In this mode the locally built rows are replaced on open by the server's list of usable
        // coupons.
        if (MyApp.getLoginData().getYzorwsh() == 8) {
            vaildateCoupon();
        }
    }

    /**
     * Sends the selected coupon ids and the cart products to dealMultiCouponCompute and applies
     * the coupons the server accepts. With nothing selected, it returns an empty result at once
     * without a request.
     */
    private void caclQiMai() {
        if (couponsSelectedCount > 0) {
            showLoading();
            String cno = userAccount.getCno();

            // Coupon ids are taken with getId() of the rows at the selected indexes, matching the
            // rows that vaildateCoupon loaded from the server.
            QiMaiRequestParam qiMaiRequestParam = new QiMaiRequestParam();
            qiMaiRequestParam.setCno(cno);

            List<String> choice_coupon_ids = new ArrayList<>();
            for (Integer integer :
                    couponsSelectedIndexArray) {
                choice_coupon_ids.add(couponsInfoList.get(integer).getId());
            }

            qiMaiRequestParam.setCoupon_ids(choice_coupon_ids);

            // getCartContent runs before the bill is read, and the products sent here come from
            // getBillFromCache(), not from the bill extra used by vaildateCoupon.
            getCartContent();
            List<MenuByTableMenuList> tables = getBillFromCache().getList();
            List<QiMaiRequestParam.Product> products = new ArrayList<>();
            for (MenuByTableMenuList data :
                    tables) {
                QiMaiRequestParam.Product p = new QiMaiRequestParam.Product();
                // Count goes through BigDecimal.intValue, which drops any fraction: 1.5 is sent as
                // "1". trade_mark has the form dishesid_dnid, the same key vaildateCoupon sends.
                p.setNum(BigDecimal.valueOf(data.getCount()).intValue() + "");
                p.setPrice(ArithHelper.yuanToFen(data.getPrice()) + "");
                p.setTrade_mark(data.getDishesid() + "_" + data.getDnid());
                List<QiMaiRequestParam.AttachList> _attachlist = new ArrayList<>();
                if (data.getToppings() != null && data.getToppings().size() > 0) {
                    for (ToppingBean d :
                            data.getToppings()) {
                        QiMaiRequestParam.AttachList attachList = new QiMaiRequestParam.AttachList();
                        attachList.setName(d.getTpname());
                        attachList.setNum(d.getCount() + "");
                        attachList.setPrice(d.getAddprice() + "");
                        _attachlist.add(attachList);
                    }
                }

                p.setAttachList(_attachlist);
                products.add(p);
            }
            qiMaiRequestParam.setProducts(products);
            // The response is parsed as WshApiResult<DealCouponResult>. Any exception during
            // parsing or applying shows the empty view, and loading is hidden afterwards in either
            // case.
            ApiRequest apiRequest = new ApiRequest<>(qiMaiRequestParam, "dealMultiCouponCompute", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("ceshi", s);
                    try {
                        WshApiResult<DealCouponResult> apiResult = MyApp.getGson().fromJson(s, new TypeToken<WshApiResult<DealCouponResult>>() {
                        }.getType());
                        // With no accepted coupons, the empty view and a toast appear, the local
                        // selection is left as it was, and the screen stays open.
                        if (apiResult.getList() == null || apiResult.getList().getRes().size() == 0) {
                            showEmpty();
                            showToast("所选不可使用", false);
                        } else {
                            // When the server accepts fewer coupons than were chosen, CouponTips
                            // lists them and the selection is applied only from the dialog's click
                            // listener. Otherwise it is applied straight away, with the same
                            // steps.
                            int chose = couponsSelectedCount;
                            if (apiResult.getList().getRes().size() < chose) {
                                CouponTips.getInstance().showDialog(MemberPaySelectCouponsActivity.this,
                                        apiResult.getList().getRes(), chose, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The selection is rebuilt from the server's list.
                                                // Money is summed while deno is still in fen, and
                                                // each deno is then rewritten in yuan before the
                                                // coupon is added to the shared list.
                                                couponsSelectedCount = 0;
                                                couponsSelectedMoney = 0;
                                                selectedCouponsIdArray.clear();
                                                couponsSelectedIndexArray.clear();
                                                for (CouponsInfo data :
                                                        apiResult.getList().getRes()) {
                                                    couponsSelectedCount++;
                                                    couponsSelectedMoney += Double.valueOf(data.getDeno());
                                                    selectedCouponsIdArray.add(data.getCoupon_id());
                                                    // Converts deno from fen to yuan with two decimals,
                                                    // half up: "1250" becomes 12.5.
                                                    data.setDeno(BigDecimal.valueOf(Double.parseDouble(data.getDeno())).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
                                                    addCouponToMemberPaymentCouponList(data);
                                                }
                                                // Indexes are recovered by matching each row's
                                                // getId() against the returned coupon_id values. A
                                                // returned coupon with no matching row adds to count
                                                // and money but to no index.
                                                for (int i = 0; i < couponsInfoList.size(); i++) {
                                                    CouponsInfo data = couponsInfoList.get(i);
                                                    if (selectedCouponsIdArray.contains(data.getId())) {
                                                        couponsSelectedIndexArray.add(i);
                                                    }
                                                }

                                                // The fen total becomes yuan here: 500 plus 1000
                                                // sums to 1500 and returns 15.0.
                                                couponsSelectedMoney = BigDecimal.valueOf(couponsSelectedMoney).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();

                                                Intent intent = new Intent();
                                                intent.putExtra("couponsSelectedCount", couponsSelectedCount);
                                                intent.putExtra("couponsSelectedMoney", couponsSelectedMoney);
                                                intent.putIntegerArrayListExtra("couponsSelectedIndexArray", (ArrayList<Integer>) couponsSelectedIndexArray);
                                                intent.putStringArrayListExtra("couponsSelectedIdArray", (ArrayList<String>) selectedCouponsIdArray);
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });

                            } else {
                                // Same steps as the dialog path above, applied without asking
                                // because every chosen coupon was accepted.
                                couponsSelectedCount = 0;
                                couponsSelectedMoney = 0;
                                selectedCouponsIdArray.clear();
                                couponsSelectedIndexArray.clear();
                                for (CouponsInfo data :
                                        apiResult.getList().getRes()) {
                                    couponsSelectedCount++;
                                    couponsSelectedMoney += Double.valueOf(data.getDeno());
                                    selectedCouponsIdArray.add(data.getCoupon_id());
                                    data.setDeno(BigDecimal.valueOf(Double.parseDouble(data.getDeno())).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
                                    addCouponToMemberPaymentCouponList(data);
                                }
                                for (int i = 0; i < couponsInfoList.size(); i++) {
                                    CouponsInfo data = couponsInfoList.get(i);
                                    if (selectedCouponsIdArray.contains(data.getId())) {
                                        couponsSelectedIndexArray.add(i);
                                    }
                                }

                                couponsSelectedMoney = BigDecimal.valueOf(couponsSelectedMoney).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue();

                                Intent intent = new Intent();
                                intent.putExtra("couponsSelectedCount", couponsSelectedCount);
                                intent.putExtra("couponsSelectedMoney", couponsSelectedMoney);
                                intent.putIntegerArrayListExtra("couponsSelectedIndexArray", (ArrayList<Integer>) couponsSelectedIndexArray);
                                intent.putStringArrayListExtra("couponsSelectedIdArray", (ArrayList<String>) selectedCouponsIdArray);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }
                    } catch (Exception e) {
                        showEmpty();

                    }
                    // Loading is hidden after success and also after a parse failure. A network
                    // error hides it as well and goes to showRetry.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                    showRetry();
                    // Runs after showRetry, replacing the vaildateCoupon listener that showRetry
                    // set, so a tap retries this computation.
                    findViewById(R.id.no_coupon1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            caclQiMai();
                        }
                    });

                }
            });
            MyApp.getRequestQueue().add(apiRequest);
        } else {
            // An empty selection is returned as is, with count 0 and money 0.
            Intent intent = new Intent();
            intent.putExtra("couponsSelectedCount", couponsSelectedCount);
            intent.putExtra("couponsSelectedMoney", couponsSelectedMoney);
            intent.putIntegerArrayListExtra("couponsSelectedIndexArray", (ArrayList<Integer>) couponsSelectedIndexArray);
            intent.putStringArrayListExtra("couponsSelectedIdArray", (ArrayList<String>) selectedCouponsIdArray);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Local check for modes other than 8. It caps the deduction, refuses selections where a whole
     * coupon would be wasted, then records the selected rows in the shared list and returns the
     * result.
     */
    private void usecoupon() {
        if (couponsSelectedCount > 0) {

            //可参与优惠的金额
            double yh_amount = 0.0;
            // amount from the intent is the starting cap. Zero or less blocks confirmation with a
            // toast and leaves the screen open.
            if (amount <= 0) {
                showCenterToast("已无可参与优惠金额，代金券抵扣金额无效");
                return;
            } else {
                yh_amount = amount;
            }

            MenuByTableResult billInfo = getBillFromCache();
            // When the cached bill's membercouponsprice is above -1, the cap is lowered to the
            // remaining preferential amount, yh_amount minus yyh_amoutn. With amount 80 and 30
            // remaining, the cap becomes 30. With nothing remaining, confirmation is blocked.
            if (billInfo.getMembercouponsprice() > -1) {
                PaymentResultInfo paymentResultInfo = getPaymentResultInfo(getPaymentResultList(), billInfo);
                double remain_preferential = ArithHelper.sub(paymentResultInfo.getYh_amount(),
                        paymentResultInfo.getYyh_amoutn());

                if (!(remain_preferential > 0)) {
                    showCenterToast("已无可参与优惠金额，代金券抵扣金额无效");
                    return;
                } else {
                    if (remain_preferential <= yh_amount) {
                        yh_amount = remain_preferential;
                    }
                }
            }

            // Only applies when more than one coupon is chosen and their total exceeds the cap. A
            // single coupon larger than the cap is accepted.
            if (couponsSelectedCount > 1 && couponsSelectedMoney > yh_amount) {
                //去掉面额最小的一张后仍超出可抵扣金额，则提示修改张数
                double diff = 0d;
                // Finds the smallest selected deno. With cap 30 and coupons 20, 20 and 10, the
                // total 50 minus 10 leaves 40, which is at least 30, so the user is told to
                // reduce. With 20 and 20, 40 minus 20 leaves 20, which is below 30, so it passes.
                if (couponsInfoList.size() > 0) {
                    diff = Double.parseDouble(couponsInfoList.get(couponsSelectedIndexArray.get(0)).getDeno());
                    for (Integer index :
                            couponsSelectedIndexArray) {
                        double d = Double.parseDouble(couponsInfoList.get(index).getDeno());
                        if (d < diff) {
                            diff = d;
                        }
                    }
                }

                if (ArithHelper.sub(couponsSelectedMoney, diff) >= yh_amount) {
                    showCenterToast(String.format("最多有效抵扣%.2f元，多余的券会浪费掉，请修改张数", yh_amount));
                    return;
                }
            }

            // Each selected row goes into the shared coupon list, and rows whose coupon_id is
            // already present are skipped.
            for (Integer index :
                    couponsSelectedIndexArray) {
                addCouponToMemberPaymentCouponList(couponsInfoList.get(index));
            }
        }

        // Result extras shared by every confirm path. The index and id lists are cast to ArrayList
        // for the intent, which holds because onCreate creates them as ArrayList or takes them
        // from the intent.
        Intent intent = new Intent();
        intent.putExtra("couponsSelectedCount", couponsSelectedCount);
        intent.putExtra("couponsSelectedMoney", couponsSelectedMoney);
        intent.putIntegerArrayListExtra("couponsSelectedIndexArray", (ArrayList<Integer>) couponsSelectedIndexArray);
        intent.putStringArrayListExtra("couponsSelectedIdArray", (ArrayList<String>) selectedCouponsIdArray);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks dealCheckcouponcanuse which of the member's coupons fit this bill and replaces the rows
     * with the answer. Failure paths show the empty or retry view in place of the list.
     */
    void vaildateCoupon() {
        showLoading();
        DealCouponCanuseParam param = new DealCouponCanuseParam();
        // consume_amount is consume minus totalconsume, rounded to two decimals half up, times 100
        // as an int: 128.456 - 20 gives 108.456, rounded to 108.46, and sent as "10846".
        param.cno = userAccount.getCno();
        param.consume_amount = BigDecimal.valueOf(bill.getConsume() - bill.getTotalconsume()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .multiply(BigDecimal.valueOf(100)).intValue() + "";

        List<DealCouponCanuseParam.CheckCouponCanuseProductsModel> products = new ArrayList<>();
        // Products are built from the bill extra, one entry per line item, with toppings as attach
        // entries.
        for (MenuByTableMenuList data :
                bill.getList()) {
            DealCouponCanuseParam.CheckCouponCanuseProductsModel p = new DealCouponCanuseParam.CheckCouponCanuseProductsModel();
            p.setNo(data.getDishesno());
            // Prices are sent in fen, so 12.5 is sent as 1250.
            // Topping prices are converted the same way.
            p.setPrice(ArithHelper.yuanToFen(data.getPrice()) + "");
            p.setNum(data.getCount() + "");
            p.setTrade_mark(data.getDishesid() + "_" + data.getDnid());
            List<QiMaiRequestParam.AttachList> _attachlist = new ArrayList<>();
            if (data.getToppings() != null && data.getToppings().size() > 0) {
                for (ToppingBean d :
                        data.getToppings()) {
                    QiMaiRequestParam.AttachList attachList = new QiMaiRequestParam.AttachList();
                    attachList.setName(d.getTpname());
                    attachList.setNum(d.getCount() + "");
                    // Topping prices use getPricea() and are converted to fen.
                    attachList.setPrice(ArithHelper.yuanToFen(d.getPricea()) + "");
                    _attachlist.add(attachList);
                }
            }

            p.setAttachList(_attachlist);
            products.add(p);
        }
        param.products = products;
        // shop_id is the value from the intent, the same one used to filter rows in onCreate.
        param.shop_id = shop_id;

        ApiRequest apiRequest = new ApiRequest<>(param, "dealCheckcouponcanuse", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    WshApiResult<DealCouponResult> apiResult = MyApp.getGson().fromJson(s, new TypeToken<WshApiResult<DealCouponResult>>() {
                    }.getType());

                    // An empty or missing list shows the no-coupon view and leaves the earlier
                    // rows and selection untouched.
                    if (apiResult.getList() == null || apiResult.getList().getRes().size() == 0) {
                        showEmpty();
                    } else {

                        // The server's deno values are in fen and are rewritten in yuan before
                        // display, so "1250" becomes "12.5".
                        for (CouponsInfo data :
                                apiResult.getList().getRes()) {
                            data.setDeno(BigDecimal.valueOf(Double.parseDouble(data.getDeno())).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
                        }

                        showList();
                        // The field and the adapter both get the server list. The kept index list
                        // now points into this new list, and count and money are re-summed from
                        // it.
                        couponsInfoList = apiResult.getList().getRes();
                        adapter.setdata( apiResult.getList().getRes());
                        couponsSelectedCount = 0;
                        couponsSelectedMoney = 0;
                        for (Integer index :
                                couponsSelectedIndexArray) {
                            couponsSelectedCount++;
                            couponsSelectedMoney += Double.valueOf(couponsInfoList.get(index).getDeno());
                        }
                        TextViewUtils.setTextSpecialForNumber(String.format("已选择%d张代金券，可抵扣",couponsSelectedCount),
                                tv_tip_use_coupons_count,"#1FAE92");
                        tv_tip_use_coupons_money.setText(String.format("%.2f", couponsSelectedMoney));
                        tv_tip_use_coupons_money.setTextColor(Color.parseColor("#1FAE92"));

                        if (couponsSelectedCount > 0) {
                            rl_tip.setVisibility(View.VISIBLE);
                        } else {
                            rl_tip.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    showEmpty();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shows the retry view, whose click listener calls this method again.
                hideLoading();
                showRetry();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Only creates the dialog with the tapped row, and no reference to it is kept here.
     */
    void showInfo(CouponsInfo data) {
        MemberPayCouponsInfoDialog dialog = new MemberPayCouponsInfoDialog(this, data);
    }

    /**
     * Swaps the list for the no-coupon view and leaves the retry view as it is.
     */
    void showEmpty() {
        RelativeLayout noCoupon = findViewById(R.id.no_coupon);
        noCoupon.setVisibility(View.VISIBLE);
        lv_member_pay_select_coupons_list.setVisibility(View.GONE);
    }

    /**
     * Hides both the no-coupon and the retry views so that only the list is visible.
     */
    void showList() {
        RelativeLayout noCoupon = findViewById(R.id.no_coupon);
        noCoupon.setVisibility(View.GONE);

        RelativeLayout btn_retry = findViewById(R.id.no_coupon1);
        btn_retry.setVisibility(View.GONE);

        lv_member_pay_select_coupons_list.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the retry view in place of the list. Its listener reruns vaildateCoupon unless a
     * caller replaces it afterwards, as caclQiMai does.
     */
    void showRetry() {
        RelativeLayout noCoupon = findViewById(R.id.no_coupon);
        noCoupon.setVisibility(View.GONE);

        RelativeLayout retry = findViewById(R.id.no_coupon1);
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vaildateCoupon();
            }
        });
        lv_member_pay_select_coupons_list.setVisibility(View.GONE);
    }

    /**
     * Adds one coupon to the shared MyApp.memberPaymentCouponList, skipping it when an entry with
     * the same coupon id is already present. The deno must already be in yuan, because it becomes
     * offsetprice.
     */
    void addCouponToMemberPaymentCouponList(CouponsInfo data) {
        boolean flag = false;
        for (CheckOutUpdateBillCouponListItem info :
                MyApp.memberPaymentCouponList) {
            if (info.getCouponid().equals(data.getCoupon_id())) {
                flag = true;
                break;
            }
        }

        if (flag) {
            return;
        } else {
            // In modes other than 8, storedpay is the sale_money_list value keyed by this coupon's
            // id, taken only when positive and read as fen. The map's keys are unique, so at most
            // one entry matches.
            double storedpay = 0;
            if (MyApp.getLoginData().getYzorwsh() != 8) {
                if (data.getSale_money_list() != null) {
                    for (Map.Entry<String, Integer> entry :
                            data.getSale_money_list().entrySet()) {
                        if (entry.getKey().equals(data.getCoupon_id())) {
                            if (entry.getValue() > 0) {
                                storedpay = entry.getValue();
                            }
                        }
                    }
                }
            }

            CheckOutUpdateBillCouponListItem info = new CheckOutUpdateBillCouponListItem();
            info.setCouponid(data.getCoupon_id());
            info.setCouponname(data.getTitle());
            info.setCoupontype(data.getType());
            info.setOffsetprice(Double.parseDouble(data.getDeno()));
            // In mode 8 the whole offset counts as storedpay, so freepay ends up 0. Otherwise,
            // deno 20 with a sale value of 1500 gives storedpay 15.00 and freepay 5.00.
            if (MyApp.getLoginData().getYzorwsh() == 8) {
                info.setStoredpay(info.getOffsetprice());
            } else {
                if (storedpay > 0) {
                    info.setStoredpay(ArithHelper.fenToYuan((int) storedpay));
                } else {
                    info.setStoredpay(0);
                }
            }
            info.setFreepay(ArithHelper.sub(info.getOffsetprice(), info.getStoredpay()));
            // The member number stored here is what clearCoupons matches on when it removes this
            // member's entries.
            info.setMemberno(Common.getWshUno(userAccount));
            MyApp.memberPaymentCouponList.add(info);
        }
    }

    /**
     * Removes entries whose memberno is this member's and whose coupontype equals type, leaving
     * other members and types in place.
     */
    void clearCoupons(int type) {
        if (!MyApp.memberPaymentCouponList.isEmpty()) {
            String memberno = Common.getWshUno(userAccount);
            int count = MyApp.memberPaymentCouponList.size();
            // The walk runs from the last index down, so a removal cannot shift an element that
            // has not been checked yet. A list of 3 is checked at 2, then 1, then 0.
            while (count > 0) {
                CheckOutUpdateBillCouponListItem info = MyApp.memberPaymentCouponList.get(count - 1);
                if (info.getMemberno().equals(memberno) && info.getCoupontype() == type) {
                    MyApp.memberPaymentCouponList.remove(count - 1);
                }
                count--;
            }
        }
    }
}
