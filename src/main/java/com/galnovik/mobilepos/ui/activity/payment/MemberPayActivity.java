/*
 * Splits the amount due across cash coupons, gift coupons, points and stored value, then hands the
 * split to MemberPayNextActivity without paying anything itself. The two coupon screens are
 * started for a result and report their money and selections through onActivityResult; points and
 * stored value are typed into two fields. refresh recomputes every label from the shared state
 * after each change. submit checks the same limits, maxCredit and maxBalance, before starting the
 * next screen. When rule is not 1, choosing any coupon clears and locks the points field.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.promotion.utils.ArithHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员卡消费：选择代金券、菜品券，输入积分抵现与储值支付金额，再到 MemberPayNextActivity 确认。
 * 启动参数：amount 应付金额，shop_id，useraccount 会员卡，rule 交易互斥规则（1 为券、积分、储值可同时使用，
 * 其他值时券与积分抵现不可同时使用）。
 */
public class MemberPayActivity extends CashierActivity {

    /**
     * These request codes tell the results of the two selection screens apart.
     */
    private static final int REQUEST_COUPONS = 1;
    private static final int REQUEST_GIFTS = 2;

    private TextView tv_coupons_price, tv_gift_coupons_price, tv_credit_info, tv_balance_info, tv_ss_price;
    private EditText et_credit, et_balance;

    /**
     * Amount due, 0 when the extra is missing; every remaining-amount figure is derived from it.
     */
    private double amount;
    private String shop_id;
    private UserAccount userAccount;
    /**
     * Defaults to 1 when the caller gives no rule, which lets coupons and points be used together.
     */
    private int rule;
    /**
     * Bill from getBillFromCache. It is passed whole to the coupon screen and used to compute the
     * full amount sent to both screens.
     */
    private MenuByTableResult bill;

    /**
     * gift and giftToWsh both come from the gift screen, but only gift counts toward the payment;
     * giftToWsh is forwarded unchanged in submit.
     */
    private double coupons, gift, giftToWsh;
    /**
     * Each list is sent as a copy when a selection screen opens and replaced whole by that
     * screen's result.
     */
    private ArrayList<Integer> couponsIndex = new ArrayList<>(), giftIndex = new ArrayList<>();
    private ArrayList<String> couponsIds = new ArrayList<>(), giftIds = new ArrayList<>();
    private ArrayList<String> selectedCouponsDishesNoArray = new ArrayList<>();
    /**
     * Selections from the gift screen that are stored and forwarded to the next screen without
     * being read here.
     */
    private Serializable diyGiftCouponPay, selectedCouponsInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay);
        MyApp.getInstance().addActivity(this);

        amount = getIntent().getDoubleExtra("amount", 0d);
        shop_id = getIntent().getStringExtra("shop_id");
        userAccount = (UserAccount) getIntent().getSerializableExtra("useraccount");
        rule = getIntent().getIntExtra("rule", 1);
        bill = getBillFromCache();

        ((TextView) findViewById(R.id.tv_title)).setText("会员卡支付");
        ((ImageButton) findViewById(R.id.ibtn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_member_name)).setText(String.format("%s %s", userAccount.getName(), userAccount.getGradeName()));
        ((TextView) findViewById(R.id.tv_member_cardno)).setText(Common.getWshUno(userAccount));
        ((TextView) findViewById(R.id.tv_member_price)).setText(String.format("%.2f", amount));
        tv_coupons_price = findViewById(R.id.tv_coupons_price);
        tv_gift_coupons_price = findViewById(R.id.tv_gift_coupons_price);
        tv_credit_info = findViewById(R.id.tv_credit_info);
        tv_balance_info = findViewById(R.id.tv_balance_info);
        tv_ss_price = findViewById(R.id.tv_ss_price);
        et_credit = findViewById(R.id.et_credit);
        et_balance = findViewById(R.id.et_balance);

        findViewById(R.id.rl_coupons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberPayActivity.this, MemberPaySelectCouponsActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("amount", amount);
                intent.putExtra("full_amount", getFullAmountForCoupons(bill));
                intent.putExtra("bill", bill);
                intent.putExtra("useraccount", userAccount);
                // The coupon screen also receives the current gift ids, and the gift screen below
                // receives the current cash-coupon ids.
                intent.putStringArrayListExtra("giftCouponsSelectedIdArray", new ArrayList<>(giftIds));
                intent.putIntegerArrayListExtra("couponsSelectedIndexArray", new ArrayList<>(couponsIndex));
                intent.putStringArrayListExtra("couponsSelectedIdArray", new ArrayList<>(couponsIds));
                startActivityForResult(intent, REQUEST_COUPONS);
            }
        });
        findViewById(R.id.rl_gift_coupons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MemberPayActivity.this, MemberPaySelectGiftActivity.class);
                intent.putExtra("shop_id", shop_id);
                intent.putExtra("amount", amount);
                intent.putExtra("full_amount", getFullAmount(bill));
                intent.putExtra("useraccount", userAccount);
                intent.putStringArrayListExtra("useCouponDishes", getOtherCardUsedCouponsDishes());
                intent.putStringArrayListExtra("selectedCouponsDishesNoArray", new ArrayList<>(selectedCouponsDishesNoArray));
                intent.putStringArrayListExtra("cashCouponsSelectedIdArray", new ArrayList<>(couponsIds));
                intent.putIntegerArrayListExtra("couponsSelectedIndexArray", new ArrayList<>(giftIndex));
                intent.putStringArrayListExtra("couponsSelectedIdArray", new ArrayList<>(giftIds));
                startActivityForResult(intent, REQUEST_GIFTS);
            }
        });
        // Any edit to either amount field recomputes all labels. refresh does not set the text of
        // either field, so it does not trigger this watcher again.
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                refresh();
            }
        };
        et_credit.addTextChangedListener(watcher);
        et_balance.addTextChangedListener(watcher);
        ((Button) findViewById(R.id.btn_member_pay_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // A hidden section's field stays empty, which parse reads as 0 in both refresh and submit.
        if (!MyApp.isOpenMEMBER_CREDIT) {
            findViewById(R.id.ll_credit).setVisibility(View.GONE);
        }
        if (!MyApp.isOpenEMBER_BALANCE) {
            findViewById(R.id.ll_balance).setVisibility(View.GONE);
        }
        // On the first fill no coupon is chosen, so the points limit is min(use_max_credit_money,
        // amount).
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection screen leaves the previous selection as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_COUPONS) {
            coupons = data.getDoubleExtra("couponsSelectedMoney", 0d);
            // A missing list becomes an empty one, so these lists stay non-null for later copies
            // and extras.
            couponsIndex = listOrEmpty(data.getIntegerArrayListExtra("couponsSelectedIndexArray"));
            couponsIds = listOrEmpty(data.getStringArrayListExtra("couponsSelectedIdArray"));
        } else if (requestCode == REQUEST_GIFTS) {
            gift = data.getDoubleExtra("couponsSelectedMoney", 0d);
            giftToWsh = data.getDoubleExtra("couponsSelectedMoneyToWsh", 0d);
            giftIndex = listOrEmpty(data.getIntegerArrayListExtra("couponsSelectedIndexArray"));
            giftIds = listOrEmpty(data.getStringArrayListExtra("couponsSelectedIdArray"));
            selectedCouponsDishesNoArray = listOrEmpty(data.getStringArrayListExtra("selectedCouponsDishesNoArray"));
            diyGiftCouponPay = data.getSerializableExtra("diy_gift_coupon_pay");
            selectedCouponsInfoList = data.getSerializableExtra("selectedCouponsInfoList");
        }
        // Under any rule other than 1, coupon money wipes the typed points. This setText also
        // fires the watcher, and refresh runs once more right after.
        if (rule != 1 && coupons + gift > 0) {
            et_credit.setText("");
        }
        refresh();
    }

    private static <T> ArrayList<T> listOrEmpty(ArrayList<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /** 券之后还需支付的金额 */
    private double afterCoupons() {
        // Floored at 0: an amount of 80 with coupons 50 and gift 40 leaves 0, not -10.
        return Math.max(0d, ArithHelper.sub(amount, ArithHelper.add(coupons, gift)));
    }

    /** 积分最多可抵现金额：会员可抵现额度与券后金额的较小者；互斥规则下已选券时为 0 */
    private double maxCredit() {
        // With rule 2 and a 10.00 coupon chosen, the result is 0 even when the member has points.
        if (rule != 1 && coupons + gift > 0) {
            return 0d;
        }
        // With use_max_credit_money 30 and 20 left after coupons, the limit is 20.
        return Math.min(userAccount.getUse_max_credit_money(), afterCoupons());
    }

    /** 储值最多可付金额：本店可用储值与积分后剩余金额的较小者 */
    private double maxBalance(double credit) {
        // Starts from the account balance. A max_shop_use_saving value lowers it when it is a
        // number; text that is not a number is ignored, so the whole balance counts.
        int usable = userAccount.getBalance();
        try {
            if (userAccount.getMax_shop_use_saving() != null && userAccount.getMax_shop_use_saving().length() > 0) {
                usable = Math.min(usable, Integer.parseInt(userAccount.getMax_shop_use_saving()));
            }
        } catch (NumberFormatException ignored) {
        }
        // Both sides are compared after fenToYuan. With usable 5000, 60 left after coupons and
        // credit 20, the result is min(fenToYuan(5000), 40).
        return Math.min(ArithHelper.fenToYuan(usable), Math.max(0d, ArithHelper.sub(afterCoupons(), credit)));
    }

    /**
     * Empty or non-numeric text counts as 0, so a cleared field adds nothing.
     */
    private static double parse(EditText et) {
        try {
            return Double.parseDouble(et.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    private void refresh() {
        double credit = parse(et_credit);
        double balance = parse(et_balance);
        tv_coupons_price.setText(String.format("%.2f", coupons));
        tv_gift_coupons_price.setText(String.format("%.2f", gift));
        // Applies the same exclusive rule as maxCredit, so the points field locks once coupon
        // money is chosen under a rule other than 1.
        et_credit.setEnabled(rule == 1 || coupons + gift <= 0);
        tv_credit_info.setText(String.format("积分 %d，最多抵现 %.2f", userAccount.getCredit(), maxCredit()));
        tv_balance_info.setText(String.format("储值余额 %.2f，最多可用 %.2f", ArithHelper.fenToYuan(userAccount.getBalance()), maxBalance(credit)));
        // The remaining amount is shown floored at 0. For example, amount 100, coupons 30, credit
        // 20 and balance 10 shows 40.00. Typed amounts above the limits are rejected only in
        // submit.
        double rest = ArithHelper.sub(afterCoupons(), ArithHelper.add(credit, balance));
        tv_ss_price.setText(String.format("%.2f", Math.max(0d, rest)));
    }

    /**
     * Credit is checked before balance because the balance limit depends on the typed credit; the
     * first failure shows its limit and stops.
     */
    private void submit() {
        double credit = parse(et_credit);
        double balance = parse(et_balance);
        if (credit > maxCredit()) {
            showCenterToast(String.format("积分最多可抵现%.2f元", maxCredit()));
            return;
        }
        if (balance > maxBalance(credit)) {
            showCenterToast(String.format("储值最多可支付%.2f元", maxBalance(credit)));
            return;
        }
        // The sum of all four parts. With nothing chosen or typed it is 0, and the screen stays
        // open.
        double memberPay = ArithHelper.add(ArithHelper.add(coupons, gift), ArithHelper.add(credit, balance));
        if (memberPay <= 0) {
            showCenterToast("请选择券或输入积分、储值支付金额");
            return;
        }
        // Starts the next screen without waiting for a result, and sends otherPayamount as 0.
        Intent intent = new Intent(this, MemberPayNextActivity.class);
        intent.putExtra("totalprice", amount);
        intent.putExtra("totalPayamount", memberPay);
        intent.putExtra("otherPayamount", 0d);
        intent.putExtra("coupons", coupons);
        intent.putExtra("gift", gift);
        intent.putExtra("giftToWsh", giftToWsh);
        intent.putExtra("credit", credit);
        intent.putExtra("balance", balance);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("useraccount", userAccount);
        intent.putExtra("membercard", Common.getWshUno(userAccount));
        // The table number comes from MyApp.p_tableno, not from this screen's extras.
        intent.putExtra("tableno", MyApp.p_tableno);
        intent.putStringArrayListExtra("couponsids", couponsIds);
        intent.putStringArrayListExtra("giftids", giftIds);
        intent.putStringArrayListExtra("selectedCouponsDishesNoArray", selectedCouponsDishesNoArray);
        intent.putExtra("diy_gift_coupon_pay", diyGiftCouponPay);
        intent.putExtra("selectedCouponsInfoList", selectedCouponsInfoList);
        intent.putExtra("selectedActivityId", "");
        startActivity(intent);
    }
}
