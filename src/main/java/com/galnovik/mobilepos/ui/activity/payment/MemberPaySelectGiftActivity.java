/*
 * Lets a member pick dish coupons to pay for dishes on the cached bill, then returns the choice to
 * the caller and records it in the app-wide MyApp.memberPaymentCouponList. onCreate reads the
 * shop, amounts, member account and earlier selections from the Intent, and drops this member's
 * type 2 entries from the shared list. getGiftListForMultiProducts then builds couponsInfoList:
 * each bill dish is split into single units and matched to at most one eligible coupon. Selection
 * state lives in counters and lists that the adapter callback updates. On submit, the selected
 * entries are rebuilt from their positions and added to the shared list through
 * addCouponToMemberPaymentCouponList.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillCouponListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayGiftProductInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.DiyGiftCouponPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.payment.CouponsSelectedChangeListener;
import com.galnovik.mobilepos.ui.adapter.payment.MemberPaySelectGiftAdapter;
import com.galnovik.mobilepos.ui.dialog.MemberPayCouponsInfoDialog;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 支付 - 选择菜品券
 */
public class MemberPaySelectGiftActivity extends BaseActivity {

    ImageButton ibtn_back;//返回按钮
    TextView tv_title;//界面标题

    TextView tv_member_name;//会员姓名
    TextView tv_member_cardno;//会员卡号

    RelativeLayout rl_tip;//用券提示区域
    TextView tv_tip_use_coupons_count;
    TextView tv_tip_use_coupons_money;

    Button btn_member_pay_select_coupons_submit;

    String shop_id;//店铺ID
    double amount = 0;//金额
    /**
     * Payment total used as the spending threshold: coupons whose enable_amount exceeds it are
     * skipped, and it sets how many coupons of a limited template may be offered.
     */
    double full_amount = 0;//支付金额

    private ListView lv_member_pay_select_coupons_list;

    UserAccount userAccount;

    int couponsSelectedCount = 0;//选中的菜品券数量
    /**
     * Sum of the displayed deno values, which may be capped at the dish price, whereas
     * couponsSelectedMoneyToWsh sums each coupon's full face value.
     */
    double couponsSelectedMoney = 0;//选中的菜品券面额
    double couponsSelectedMoneyToWsh = 0;//选中的菜品券面额（Wsh）
    /**
     * Positions into couponsInfoList, not coupon ids; the same list object is handed to the
     * adapter, so it must be assigned before the adapter is built.
     */
    List<Integer> couponsSelectedIndexArray;//选中的菜品券位置
    List<String> selectedCouponsIdArray;//选中的菜品券ID
    List<String> cashCouponsSelectedIdArray;//选中的代金券ID

    /**
     * Coupon entries offered for selection, one per matched dish unit; list positions are the
     * indexes kept in couponsSelectedIndexArray.
     */
    private List<CouponsInfo> couponsInfoList = new ArrayList<>();
    private List<CouponsInfo> selectedCouponsInfoList = new ArrayList<>();
    List<DiyGiftCouponPayInfo> diy_gift_coupon_pay_list;//可支付的自定义金额菜品券信息

    /**
     * Keys in the form dishesno_dnid_practiceIds_toppingIds for dishes already covered by cash
     * coupons; each match removes one dish unit and consumes the key.
     */
    List<String> useCouponDishes;//当前所有代金券的菜品集合

    /**
     * User coupons that share an id with cashCouponsSelectedIdArray; filled in
     * getGiftListForMultiProducts and passed to the adapter.
     */
    List<CouponsInfo> cashCouponsSelected;//选中的代金券集合

    /**
     * Holds the single dish number of each selected coupon; it is replaced by the caller's list
     * when one is passed, so earlier picks carry over.
     */
    List<String> selectedCouponsDishesNoArray;//选中的菜品券所属菜品编号
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_select_gift);
        MyApp.getInstance().addActivity(this);
        // Extras from the caller; missing doubles default to 0, which lets every coupon with a
        // positive enable_amount fail the threshold check.
        shop_id = getIntent().getStringExtra("shop_id");
        amount = getIntent().getDoubleExtra("amount", 0);
        full_amount = getIntent().getDoubleExtra("full_amount", 0);

        couponsSelectedIndexArray = new ArrayList<>();
        selectedCouponsIdArray = new ArrayList<>();
        selectedCouponsDishesNoArray = new ArrayList<>();
        diy_gift_coupon_pay_list = new ArrayList<>();

        // When the extra is absent, useCouponDishes stays null and no dish units are excluded.
        if(getIntent().getStringArrayListExtra("useCouponDishes") != null){
            useCouponDishes = getIntent().getStringArrayListExtra("useCouponDishes");
        }

        if(getIntent().getStringArrayListExtra("selectedCouponsDishesNoArray") != null){
            selectedCouponsDishesNoArray = getIntent().getStringArrayListExtra("selectedCouponsDishesNoArray");
        }

        cashCouponsSelected = new ArrayList<>();
        // May be null when no cash coupons were passed; it is created only if MyApp.p_expandid
        // needs to be appended.
        cashCouponsSelectedIdArray = getIntent().getStringArrayListExtra("cashCouponsSelectedIdArray");
        if(MyApp.p_expandid != null && MyApp.p_expandid.length() > 0){
            if(cashCouponsSelectedIdArray == null){
                cashCouponsSelectedIdArray = new ArrayList<>();
            }
            // The id in MyApp.p_expandid is treated like a selected cash coupon, so a user coupon
            // containing it lands in cashCouponsSelected.
            cashCouponsSelectedIdArray.add(MyApp.p_expandid);
        }

        ibtn_back = findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("选择菜品券");

        tv_member_name = findViewById(R.id.tv_member_name);
        tv_member_cardno = findViewById(R.id.tv_member_cardno);

        rl_tip = findViewById(R.id.rl_tip);
        tv_tip_use_coupons_count = findViewById(R.id.tv_tip_use_coupons_count);
        tv_tip_use_coupons_money = findViewById(R.id.tv_tip_use_coupons_money);

        btn_member_pay_select_coupons_submit = findViewById(R.id.btn_member_pay_select_coupons_submit);
        btn_member_pay_select_coupons_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result for the caller: the totals and id lists are passed as they stand, and the
                // coupon objects are rebuilt below from the selected positions.
                Intent intent=new Intent();
                intent.putExtra("couponsSelectedCount", couponsSelectedCount);
                intent.putExtra("couponsSelectedMoney", couponsSelectedMoney);
                intent.putExtra("couponsSelectedMoneyToWsh", couponsSelectedMoneyToWsh);
                intent.putIntegerArrayListExtra("couponsSelectedIndexArray", (ArrayList<Integer>) couponsSelectedIndexArray);//选中的券索引
                intent.putStringArrayListExtra("couponsSelectedIdArray", (ArrayList<String>) selectedCouponsIdArray);//选中的券ID
                intent.putStringArrayListExtra("selectedCouponsDishesNoArray", (ArrayList<String>) selectedCouponsDishesNoArray);//选中的菜品券所属菜品编号

                // Rebuilt from the positions each time, so entries from an earlier click are not
                // repeated.
                selectedCouponsInfoList.clear();//清空已选中的券
                diy_gift_coupon_pay_list = new ArrayList<>();//可支付的自定义金额菜品券信息

                for (int i=0; i<couponsInfoList.size(); i++){
                    CouponsInfo couponsInfo = couponsInfoList.get(i);
                    // The int is boxed, so this checks list membership by value rather than
                    // testing an index.
                    if(couponsSelectedIndexArray.contains(i)){//获取选中的券信息

                        if(couponsInfo.is_diy_deno()){//添加自定义金额
                            DiyGiftCouponPayInfo diyGiftCouponPayInfo = new DiyGiftCouponPayInfo();
                            diyGiftCouponPayInfo.setUser_coupon_id(couponsInfo.getCoupon_id());
                            // Converts the yuan face value to fen, for example "12.50" becomes
                            // 1250.0, which is rounded to scale 2 and then truncated to 1250.
                            diyGiftCouponPayInfo.setDeno(new BigDecimal(Double.parseDouble(couponsInfo.getDeno())*100).setScale(2, BigDecimal.ROUND_HALF_UP).intValue());
                            diy_gift_coupon_pay_list.add(diyGiftCouponPayInfo);
                        }

                        selectedCouponsInfoList.add(couponsInfo);

                        // Adds to the shared list only if no entry with this coupon id is already
                        // there.
                        addCouponToMemberPaymentCouponList(couponsInfo);//添加券到memberPaymentCouponList
                    }
                }
                // Both lists are ArrayLists, so the cast to Serializable holds.
                intent.putExtra("diy_gift_coupon_pay", (Serializable) diy_gift_coupon_pay_list);
                intent.putExtra("selectedCouponsInfoList", (Serializable) selectedCouponsInfoList);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        lv_member_pay_select_coupons_list = findViewById(R.id.lv_member_pay_select_coupons_list);

        userAccount = (UserAccount) getIntent().getSerializableExtra("useraccount");
        // Without an account nothing is built, and the list stays empty with no adapter.
        if(userAccount != null){
            // Type 2 is the dish coupon type that the matching step requires, so this member's
            // earlier dish coupon entries are removed; submit adds the current selection back.
            clearCoupons(2);//清理之前已选的菜品券

            tv_member_name.setText(String.format("%s %s", userAccount.getName(), userAccount.getGradeName()));
            tv_member_cardno.setText(Common.getWshUno(userAccount));

            // Must run before the saved positions are restored, because those positions are looked
            // up in couponsInfoList.
            getGiftListForMultiProducts(couponsInfoList);

            //初始化已选的菜品券
            ArrayList<Integer> selectedIndexExtra = getIntent().getIntegerArrayListExtra("couponsSelectedIndexArray");
            if(selectedIndexExtra != null){
                // Replaces the list created at the top; the adapter below receives this
                // replacement.
                this.couponsSelectedIndexArray = selectedIndexExtra;
                for (int index: this.couponsSelectedIndexArray){
                    couponsSelectedCount++;//选中的菜品券数量
                    // Rebuilds the totals from the saved positions. For example, positions
                    // pointing at deno "8.00" and "5.50" give count 2 and money 13.50.
                    couponsSelectedMoney = ArithHelper.add(couponsSelectedMoney, Double.valueOf(couponsInfoList.get(index).getDeno()));//选中的菜品券面额
                    couponsSelectedMoneyToWsh = ArithHelper.add(couponsSelectedMoneyToWsh, Double.valueOf(couponsInfoList.get(index).getToWshDemo()));//选中的菜品券面额（Wsh）
                }
                TextViewUtils.setTextSpecialForNumber(String.format("已选择%d张菜品券，可抵扣", couponsSelectedCount), tv_tip_use_coupons_count, "#1FAE92");
                tv_tip_use_coupons_money.setText(String.format("%.2f", couponsSelectedMoney));
                tv_tip_use_coupons_money.setTextColor(0xFF1FAE92);
                // With no saved selection, the tip row is hidden; otherwise it keeps its layout
                // visibility.
                if(couponsSelectedCount <= 0){
                    rl_tip.setVisibility(View.GONE);
                }
            }
            ArrayList<String> selectedIdExtra = getIntent().getStringArrayListExtra("couponsSelectedIdArray");
            if(selectedIdExtra != null){
                // Appended to the empty list made at the top, so ids match the restored positions
                // only if the caller sent them together.
                this.selectedCouponsIdArray.addAll(selectedIdExtra);
            }

            // The adapter reports each toggle here. A check adds the coupon to every counter and
            // list. An uncheck with a coupon subtracts it. An uncheck with a null coupon only
            // shows the info text as a toast and leaves the totals unchanged.
            final MemberPaySelectGiftAdapter memberPaySelectGiftAdapter = new MemberPaySelectGiftAdapter(this, couponsInfoList, this.couponsSelectedIndexArray, cashCouponsSelected, new CouponsSelectedChangeListener() {
                @Override
                public void onCouponsSelectedChange(Boolean isChecked, CouponsInfo couponsInfo, int position, String info) {
                    if(isChecked){
                        Log.d("选中的菜品券", couponsInfo.getTitle() + position);
                        couponsSelectedCount++;//选中的菜品券数量
                        couponsSelectedMoney = ArithHelper.add(couponsSelectedMoney, Double.valueOf(couponsInfo.getDeno()));//选中的菜品券面额
                        couponsSelectedMoneyToWsh = ArithHelper.add(couponsSelectedMoneyToWsh, Double.valueOf(couponsInfo.getToWshDemo()));//选中的菜品券面额（Wsh）
                        couponsSelectedIndexArray.add(position);//选中的券索引
                        selectedCouponsIdArray.add(couponsInfo.getCoupon_id());//选中的券ID
                        // Each entry built in getGiftListForMultiProducts carries exactly one dish
                        // number, so index 0 is that dish.
                        selectedCouponsDishesNoArray.add(couponsInfo.getProducts()[0]);//选中的菜品券所属菜品编号
                        Log.d("bizContent", "selectedCouponsIdArray.size:" + selectedCouponsIdArray.size() + "coupon_id:" + couponsInfo.getCoupon_id());
                    }else{
                        if(couponsInfo != null){
                            couponsSelectedCount--;//选中的菜品券数量
                            couponsSelectedMoney = ArithHelper.sub(couponsSelectedMoney,Double.valueOf(couponsInfo.getDeno()));//选中的菜品券面额
                            couponsSelectedMoneyToWsh = ArithHelper.sub(couponsSelectedMoneyToWsh, Double.valueOf(couponsInfo.getToWshDemo()));//选中的菜品券面额（Wsh）
                            // The cast to Integer makes this remove by value; an int argument
                            // would remove by index instead.
                            couponsSelectedIndexArray.remove((Integer)position);//选中的券索引
                            selectedCouponsIdArray.remove(couponsInfo.getCoupon_id());//选中的券ID
                            // Removes the first equal dish number; two selected coupons on the
                            // same dish leave one copy behind, which is still correct.
                            selectedCouponsDishesNoArray.remove(couponsInfo.getProducts()[0]);//选中的菜品券所属菜品编号
                            Log.d("bizContent", "selectedCouponsIdArray.size:" + selectedCouponsIdArray.size() + "coupon_id:" + couponsInfo.getCoupon_id());
                        }else{
                            showCenterToast(info);
                        }
                    }
                    // The tip shows after every toggle and is hidden once the count drops to 0 or
                    // below.
                    TextViewUtils.setTextSpecialForNumber(String.format("已选择%d张菜品券，可抵扣", couponsSelectedCount), tv_tip_use_coupons_count, "#1FAE92");
                    tv_tip_use_coupons_money.setText(String.format("%.2f", couponsSelectedMoney));
                    tv_tip_use_coupons_money.setTextColor(0xFF1FAE92);
                    if(couponsSelectedCount<=0){
                        rl_tip.setVisibility(View.GONE);
                    }else{
                        rl_tip.setVisibility(View.VISIBLE);
                    }
                }
            });
            lv_member_pay_select_coupons_list.setAdapter(memberPaySelectGiftAdapter);
            lv_member_pay_select_coupons_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                }
            });

            // 15dp blank header and footer views are added only when there are coupons to show.
            if(couponsInfoList != null && couponsInfoList.size() > 0){
                View v_h = new View(this);
                v_h.setMinimumHeight(UIUtil.dip2px(MemberPaySelectGiftActivity.this,15));
                View v_f = new View(this);
                v_f.setMinimumHeight(UIUtil.dip2px(MemberPaySelectGiftActivity.this,15));
                lv_member_pay_select_coupons_list.setHeaderDividersEnabled(true);
                lv_member_pay_select_coupons_list.setFooterDividersEnabled(false);
                lv_member_pay_select_coupons_list.addHeaderView(v_h);
                lv_member_pay_select_coupons_list.addFooterView(v_f);
            }
        }
    }

    void showInfo(final CouponsInfo couponsInfo){
        MemberPayCouponsInfoDialog memberPayCouponsInfoDialog = new MemberPayCouponsInfoDialog(this, couponsInfo);
    }

    /**
     * Builds couponsInfoList in several steps. The cached bill is expanded into single dish units,
     * units already covered by cash coupons are dropped, and the rest are sorted by price, highest
     * first. The member's coupons are sorted by expiry, and cash coupons are collected. Each unit
     * then takes the first eligible unused coupon id.
     */
    void getGiftListForMultiProducts(List<CouponsInfo> couponsInfoList) {
        List<MemberPayGiftProductInfo> products = new ArrayList<>();

        String dishesno;
        String key = "";
        MenuByTableResult menuByTableResult = getBillFromCache();
        if( menuByTableResult != null && menuByTableResult.getList() != null){
            for (MenuByTableMenuList menuByTableMenuList:menuByTableResult.getList()){
                // Keeps only lines that were not returned (empty back-bill id), have packagezfflag
                // 0, are not free (freeflag not 1) and have buyagainflag not 2.
                if(PzStringUtils.IsNullOrEmpty(menuByTableMenuList.getBackbilldetailedid())//未退菜
                        && menuByTableMenuList.getPackagezfflag() == 0
                        && menuByTableMenuList.getFreeflag() != 1//非赠送
                        && menuByTableMenuList.getBuyagainflag() != 2
                ) {
                    // One product per whole unit: a count of 2.5 gives 2 units, and a count below
                    // 1 gives none.
                    for (int i = 0; i < (int) Math.floor(menuByTableMenuList.getCount()); i++) {
                        MemberPayGiftProductInfo productsInfo = new MemberPayGiftProductInfo();
                        dishesno = menuByTableMenuList.getDishesno();

                        productsInfo.setDishesid(String.valueOf(menuByTableMenuList.getDishesid()));
                        productsInfo.setDishesno(dishesno);
                        productsInfo.setDishesname(menuByTableMenuList.getDishesname());
                        // Unit price is the base price plus this line's practice total shared over
                        // the count. For example, base 20 with practices 6 and count 3 gives 22.
                        productsInfo.setPrice(ArithHelper.add(menuByTableMenuList.getPricea(), ArithHelper.div(DishesUtil.getPracticesTotalAmount(menuByTableMenuList), menuByTableMenuList.getCount())));
                        productsInfo.setDishescount(1);
                        productsInfo.setGiftid("");
                        productsInfo.setPracticeIds(menuByTableMenuList.getPracticeid());//属性ID集合
                        productsInfo.setToppingIds(menuByTableMenuList.getTpids());//加料ID集合
                        productsInfo.setDishesDnId(menuByTableMenuList.getDnid());//规格ID
                        productsInfo.setOldPrice(menuByTableMenuList.getPricea());
                        productsInfo.setRemarks(menuByTableMenuList.getRemark());//备注
                        productsInfo.setBilldetailedid(menuByTableMenuList.getBilldetailedid());//餐饮项目ID

                        products.add(productsInfo);
                    }
                }
            }

            //若存在已使用的代金券，需在当前订单菜品中剔除该菜品
            if(useCouponDishes != null && useCouponDishes.size() > 0){
                if(products != null && products.size() > 0){
                    for (int i = products.size()-1; i>=0; i--){
                        // The key has the same shape as the useCouponDishes entries. Looping
                        // backwards keeps removal from shifting unvisited items, and each matching
                        // key removes exactly one unit before it is consumed.
                        key = String.format("%s_%d_%s_%s", products.get(i).getDishesno(), products.get(i).getDishesDnId(),
                                products.get(i).getPracticeIds(), products.get(i).getToppingIds());
                        for (int j=useCouponDishes.size()-1; j>=0; j--){
                            if(key.equals(useCouponDishes.get(j))){
                                products.remove(i);
                                useCouponDishes.remove(j);
                                break;
                            }
                        }
                    }
                }
            }

            // Highest price first, so the most expensive units claim coupons before cheaper ones.
            Collections.sort(products, new Comparator<MemberPayGiftProductInfo>() {//按照价格降序
                @Override
                public int compare(MemberPayGiftProductInfo p1, MemberPayGiftProductInfo p2) {
                    if(p1.getPrice() > p2.getPrice()){
                        return -1;
                    }else if(p1.getPrice() == p2.getPrice()){
                        return 0;
                    }
                    return 1;
                }
            });
        }

        if(userAccount.getCoupons() != null && userAccount.getCoupons().size() > 0){
            // Sorts the account's own list in place by failure time, soonest first, so coupons
            // that expire earlier are matched first. Ties go to sortByDemo, and an unparseable
            // date counts as equal.
            Collections.sort(userAccount.getCoupons(), new Comparator<CouponsInfo>() {//按照失效时间升序
                @Override
                public int compare(CouponsInfo p1, CouponsInfo p2) {
                    try {
                        Date d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p1.getFailure_time());
                        Date d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(p2.getFailure_time());

                        if (d1.after(d2)) {
                            return 1;
                        } else if (d1.getTime() == d2.getTime()) {
                            return sortByDemo(p1, p2);//额度降序
                        } else {
                            return -1;
                        }
                    }catch (ParseException e) {
                        return 0;
                    }
                }
            });
        }

        //获取使用的代金券
        if(userAccount.getCoupons() != null && userAccount.getCoupons().size() > 0){
            // A user coupon counts as a cash coupon already in use when any of its coupon_ids
            // appears in cashCouponsSelectedIdArray; each such coupon is added once.
            for (int i=0; i<userAccount.getCoupons().size(); i++){//遍历券列表逐一匹配使用券列表中的券
                CouponsInfo couponsInfo = userAccount.getCoupons().get(i);
                if(cashCouponsSelectedIdArray != null && cashCouponsSelectedIdArray.size() > 0){//判断是否为已使用的代金券
                    boolean isCashCoupons = false;//是否为代金券
                    for (String useCashCouponsId: cashCouponsSelectedIdArray){
                        for (String userCashCouponsId : couponsInfo.getCoupon_ids()){
                            if(useCashCouponsId.equals(userCashCouponsId)){
                                isCashCoupons = true;
                                break;
                            }
                        }
                        if(isCashCoupons){
                            cashCouponsSelected.add(couponsInfo);
                            break;
                        }
                    }
                }
            }
        }

        //为每个菜品逐一匹配可用的菜品券
        if (userAccount.getCoupons() != null && userAccount.getCoupons().size() > 0) {
            // Tries the coupons in expiry order for each unit; the break after an entry is added
            // means a unit gets at most one coupon.
            for (MemberPayGiftProductInfo giftProductInfo : products) {

                for (int i = 0; i < userAccount.getCoupons().size(); i++) {
                    CouponsInfo couponsInfoCoupons = userAccount.getCoupons().get(i);

                    // Coupons with a discount rate are not dish coupons offered here.
                    if(couponsInfoCoupons.getDiscountRate() > 0){
                        continue;
                    }
                    if(couponsInfoCoupons.getEnable_amount() > 0){
                        if(couponsInfoCoupons.getEnable_amount() > full_amount){//消费金额未达到券允许使用的最低金额
                            continue;
                        }
                    }

                    int couponMaxUse = -1;//默认不限制
                    // With limit_type 1, the number of entries from one template is capped at
                    // floor(full_amount / enable_amount). For example, 250 / 100 gives 2.
                    if(couponsInfoCoupons.getLimit_type() == 1 && couponsInfoCoupons.getEnable_amount() > 0){
                        couponMaxUse = (int) Math.floor(ArithHelper.div(full_amount, couponsInfoCoupons.getEnable_amount()));//最多可使用数(消费金额与最小使用面额的商数)
                    }

                    if (couponsInfoCoupons.getType() != 2) {
                        continue; //不是菜品券
                    }
                    if (couponsInfoCoupons.getShop_ids().containsKey(shop_id) == false) {
                        continue;//这张券不适用于当前店铺
                    }
                    if(couponsInfoCoupons.getProducts() == null || couponsInfoCoupons.getProducts().length <= 0){
                        continue;//这张券不符合要求
                    }

                    // Stays empty when no unused id fits this unit, and then no entry is added.
                    String validCouponId = "";
                    for (String couponId : couponsInfoCoupons.getCoupon_ids()) {
                        // Counts the entries from this template already offered; once the cap is
                        // reached, the coupon's remaining ids are not tried.
                        if(couponMaxUse > -1){
                            int couponMaxUseCount = 0;//同模板已加入的券数
                            for (CouponsInfo cpInfo : couponsInfoList){
                                if(cpInfo.getTemplate_id() == couponsInfoCoupons.getTemplate_id()){
                                    couponMaxUseCount ++;
                                }
                            }
                            if(couponMaxUseCount >= couponMaxUse){
                                break;
                            }
                        }
                        boolean couponUsed = false;
                        // Each coupon id may appear only once in couponsInfoList, so a later unit
                        // falls through to the next unused id.
                        for (CouponsInfo couponsInfoUserCoupon : couponsInfoList) {
                            if (couponsInfoUserCoupon.getCoupon_id() != null
                                    && couponsInfoUserCoupon.getCoupon_id().length() > 0
                                    && couponId.equals(couponsInfoUserCoupon.getCoupon_id())
                            ) {
                                couponUsed = true;//当前可选列表中已包含该券
                                break;
                            }
                        }
                        if (couponUsed == false) {
                            boolean productMatched = false;
                            for (String couponProducts : couponsInfoCoupons.getProducts()) {
                                if (couponProducts.equals(giftProductInfo.getDishesno())) {
                                    productMatched = true;//该券适用于此菜品
                                    break;
                                }
                            }
                            if (productMatched) {
                                validCouponId = couponId;
                                break;
                            }
                        }
                    }

                    // A new entry is built rather than reusing the account's coupon, so deno,
                    // products and remarks can be set per unit.
                    if (validCouponId.length() > 0) {//当前菜品券有适用的菜品，添加到可选列表
                        CouponsInfo availableCardsObject = new CouponsInfo();
                        availableCardsObject.setCoupon_id(validCouponId);
                        availableCardsObject.setLimitations(couponsInfoCoupons.getLimitations());
                        availableCardsObject.setTitle(couponsInfoCoupons.getTitle());
                        availableCardsObject.setDeno(couponsInfoCoupons.getDeno());
                        availableCardsObject.setCoupon_ids(couponsInfoCoupons.getCoupon_ids());
                        availableCardsObject.setEffective_time(couponsInfoCoupons.getEffective_time());
                        availableCardsObject.setFailure_time(couponsInfoCoupons.getFailure_time());
                        availableCardsObject.setType(couponsInfoCoupons.getType());
                        availableCardsObject.setInEffect(couponsInfoCoupons.getInEffect());
                        availableCardsObject.setShop_ids(couponsInfoCoupons.getShop_ids());
                        availableCardsObject.setSids(couponsInfoCoupons.getSids());
                        availableCardsObject.setTemplate_id(couponsInfoCoupons.getTemplate_id());
                        availableCardsObject.setMax_use(couponsInfoCoupons.getMax_use());
                        availableCardsObject.setMix_use(couponsInfoCoupons.isMix_use());
                        availableCardsObject.setLimit_mix_coupon(couponsInfoCoupons.getLimit_mix_coupon());
                        // toWshDemo keeps the full face value, while deno below may be lowered to
                        // the unit price.
                        availableCardsObject.setToWshDemo(couponsInfoCoupons.getDeno());
                        availableCardsObject.setIs_diy_deno(couponsInfoCoupons.is_diy_deno());
                        // A custom-amount coupon takes the unit price exactly; for a price of 22,
                        // both deno and toWshDemo become "22.00".
                        if(couponsInfoCoupons.is_diy_deno()){//自定义金额
                            availableCardsObject.setDeno(String.format("%.2f", giftProductInfo.getPrice()));
                            availableCardsObject.setToWshDemo(availableCardsObject.getDeno());
                        }else{
                            // A fixed coupon is capped at the unit price. For example, face value
                            // 30 on a 22 dish gives deno "22.00" while toWshDemo stays "30".
                            if(Double.parseDouble(couponsInfoCoupons.getDeno()) > giftProductInfo.getPrice()){//券面额大于菜品的单价
                                availableCardsObject.setDeno(String.format("%.2f", giftProductInfo.getPrice()));//使券面额等于菜品的单价
                            }else{
                                availableCardsObject.setDeno(couponsInfoCoupons.getDeno());
                            }
                        }
                        String[] tmp= {giftProductInfo.getDishesno()};
                        availableCardsObject.setProducts(tmp);
                        availableCardsObject.setRemarks("抵扣菜单中的\"" + giftProductInfo.getDishesname() + "\"");

                        ProductsInfo productsInfo = new ProductsInfo();
                        productsInfo.setIs_activity(2);//非参与活动
                        productsInfo.setId(giftProductInfo.getDishesid());
                        productsInfo.setNo(giftProductInfo.getDishesno());
                        productsInfo.setName(giftProductInfo.getDishesname());
                        // Unit price converted from yuan to fen for the product details.
                        productsInfo.setPrice(ArithHelper.yuanToFen(giftProductInfo.getPrice()));
                        productsInfo.setOldPrice(giftProductInfo.getOldPrice());
                        productsInfo.setNum("1");
                        if(giftProductInfo.getRemarks() != null && giftProductInfo.getRemarks().length() > 0){
                            // The remark is split on "/", full-width "；" or ";", so "mild/no
                            // onion" gives two tags.
                            String[] tagsTmp = giftProductInfo.getRemarks().split("/|；|;");
                            productsInfo.setTags(tagsTmp);
                        }else{
                            productsInfo.setTags(new String[0]);
                        }
                        productsInfo.setPracticeIds(giftProductInfo.getPracticeIds());//属性ID
                        productsInfo.setDishesDnId(giftProductInfo.getDishesDnId());//规格ID
                        productsInfo.setToppingIds(giftProductInfo.getToppingIds());//加料ID
                        productsInfo.setBilldetailedid(giftProductInfo.getBilldetailedid());//餐饮项目ID

                        availableCardsObject.setProductsInfo(productsInfo);
                        availableCardsObject.setLimit_type(couponsInfoCoupons.getLimit_type());
                        availableCardsObject.setSale_money_list(couponsInfoCoupons.getSale_money_list());
                        couponsInfoList.add(availableCardsObject);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Orders by face value, highest first. A custom-amount coupon sorts ahead of a fixed one,
     * and an unparseable deno also puts c1 first.
     */
    private int sortByDemo(CouponsInfo c1, CouponsInfo c2) {
        try {
            // If both coupons are custom-amount, this returns 0 and they tie.
            if(c1.is_diy_deno() || c2.is_diy_deno()){//自定义金额
                return Boolean.compare(c2.is_diy_deno(), c1.is_diy_deno());
            }
            if(Double.parseDouble(c1.getDeno()) > Double.parseDouble(c2.getDeno())){//面额降序
                return -1;
            }else if(Double.parseDouble(c1.getDeno()) == Double.parseDouble(c2.getDeno())){
                return 0;
            }
            return 1;
        }catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Adds a selected coupon to the shared list unless an entry with the same coupon id already
     * exists; the check ignores the member number.
     */
    void addCouponToMemberPaymentCouponList(CouponsInfo couponsInfo){//添加券到memberPaymentCouponList
        //是否存在
        boolean exists = false;
        for (CheckOutUpdateBillCouponListItem couponsInfoTmp : MyApp.memberPaymentCouponList){
            if(couponsInfoTmp.getCouponid().equals(couponsInfo.getCoupon_id())){
                exists = true;
                break;
            }
        }
        if(exists) return;

        int sale_money = 0;
        // Uses the first positive sale amount whose key equals this coupon id; the value is in
        // fen, and with no such entry the coupon counts as fully free.
        if(couponsInfo.getSale_money_list() != null){//限定了售卖金额
            for (Map.Entry<String, Integer> couponSaleMoney : couponsInfo.getSale_money_list().entrySet()){
                if((couponSaleMoney.getKey()).equals(couponsInfo.getCoupon_id())){//用户券
                    if(couponSaleMoney.getValue() > 0){
                        sale_money = couponSaleMoney.getValue();
                        break;
                    }
                }
            }
        }

        CheckOutUpdateBillCouponListItem couponsInfoTmp = new CheckOutUpdateBillCouponListItem();
        couponsInfoTmp.setCouponid(couponsInfo.getCoupon_id());
        couponsInfoTmp.setCouponname(couponsInfo.getTitle());//券名称
        couponsInfoTmp.setCoupontype(couponsInfo.getType());//券类型
        // The offset is the displayed deno, so a coupon capped at the dish price records the
        // capped amount.
        couponsInfoTmp.setOffsetprice(Double.parseDouble(couponsInfo.getDeno()));//抵扣金额
        if(sale_money > 0){
            couponsInfoTmp.setStoredpay(ArithHelper.fenToYuan(sale_money));//售卖
        }else{
            couponsInfoTmp.setStoredpay(0.00);//售卖
        }
        // The free part is the offset minus the sold part. For example, deno 30 with sale 2000 fen
        // gives stored 20.00 and free 10.00.
        couponsInfoTmp.setFreepay(ArithHelper.sub(couponsInfoTmp.getOffsetprice(), couponsInfoTmp.getStoredpay()));//赠送
        couponsInfoTmp.setMemberno(Common.getWshUno(userAccount));//会员卡号

        MyApp.memberPaymentCouponList.add(couponsInfoTmp);
    }

    /**
     * Removes this member's entries of the given type from the shared list. Counting down from
     * size means a removal never skips the next item.
     */
    void clearCoupons(int coupontype){//清空该会员指定类型的券
        if(!MyApp.memberPaymentCouponList.isEmpty()) {
            String memberno = Common.getWshUno(userAccount);
            for (int i = MyApp.memberPaymentCouponList.size(); i > 0; i--){
                CheckOutUpdateBillCouponListItem couponsInfoTmp = MyApp.memberPaymentCouponList.get(i-1);
                if (couponsInfoTmp.getMemberno().equals(memberno) &&
                        couponsInfoTmp.getCoupontype() == coupontype
                ) {
                    MyApp.memberPaymentCouponList.remove(i - 1);
                }
            }
        }
    }
}
