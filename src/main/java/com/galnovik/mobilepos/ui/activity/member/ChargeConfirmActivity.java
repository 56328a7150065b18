/*
 * Shows a member top-up preview for confirmation and returns the cashier's choice to the launching
 * screen as an activity result. onCreate reads the preview, payment method code and selected
 * payment item from the Intent, then initView fills in the amounts, the payment method label and
 * the award coupons. Tapping tv_ok returns RESULT_OK. Tapping tv_cancle or the rl_all layout
 * returns RESULT_CANCELED. In each case an empty result Intent is set and the activity finishes.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.StringCommon;

import java.util.List;

public class ChargeConfirmActivity extends AppCompatActivity {

    UserAccount userAccount;
    ChargePreviewResult chargePreviewResult;
    /**
     * Payment method code from the Intent extra "charge_type". initView turns it into a label: 1,
     * 4 and 5 get fixed text, 2 uses selectPaymentListItem, and anything else shows cash.
     */
    int charge_type;
    /**
     * Read only when charge_type is 2, where its getPmname supplies the payment method label.
     */
    PaymentListItem selectPaymentListItem;
    RelativeLayout rl_all;
    TextView tv_money, tv_payMoney, tv_gift,tv_charge_type, tv_coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_confirm);


        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
        chargePreviewResult = (ChargePreviewResult) getIntent().getSerializableExtra("chargePreviewResult");
        // A missing "charge_type" extra defaults to 1, which initView shows as cash payment.
        charge_type = getIntent().getIntExtra("charge_type", 1);
        selectPaymentListItem = (PaymentListItem) getIntent().getSerializableExtra("selectPaymentListItem");
        // initView must run after the extras are read because it reads chargePreviewResult and
        // possibly selectPaymentListItem.
        initView();

        // rl_all is only assigned inside initView, so this listener has to be attached after
        // initView has run.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                setResult(RESULT_CANCELED, intent);
                ChargeConfirmActivity.this.finish();
            }
        });

        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // The caller reads RESULT_OK as a confirmed charge.
                setResult(RESULT_OK, intent);
                ChargeConfirmActivity.this.finish();
            }
        });

        findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                setResult(RESULT_CANCELED, intent);
                ChargeConfirmActivity.this.finish();
            }
        });
    }

    /**
     * 初始化视图
     **/
    private void initView() {
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        tv_charge_type = (TextView) findViewById(R.id.tv_charge_type);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);
        // Preview amounts are divided by 100 before formatting with StringCommon.DoubleToStirng
        // and adding "元". For example, getMoney 12345 becomes 123.45.
        tv_money.setText(StringCommon.DoubleToStirng((double) chargePreviewResult.getMoney() / (double)100) + "元");
        tv_payMoney.setText(StringCommon.DoubleToStirng((double) chargePreviewResult.getCharge_total() / (double)100) + "元");
        tv_gift.setText(StringCommon.DoubleToStirng((double) chargePreviewResult.getGift() / (double)100) + "元");


        // Codes 1, 5 and 4 show cash, WeChat Pay and Alipay. Code 2 shows the chosen payment
        // item's name, and any other code falls back to the cash label.
        switch (charge_type) {
            case 1:
                tv_charge_type.setText("现金支付");
                break;
            case 5:
                tv_charge_type.setText("微信支付");
                break;
            case 4:
                tv_charge_type.setText("支付宝支付");
                break;
            case 2:
                tv_charge_type.setText(selectPaymentListItem.getPmname());
                break;
            default:
                tv_charge_type.setText("现金支付");
                break;
        }
        // Joins all award coupons into one line, each as title, count and "张;". For example, title
        // "A" with count 2 gives "A2张;".
        List<ChargePreviewResult.AwardCoupons> list = chargePreviewResult.getAward_coupons();
        String str ="";
        if(list != null && list.size() >0){
            for (ChargePreviewResult.AwardCoupons coupons: list) {
               str += coupons.getTitle()+coupons.getCount()+"张;";
            }
        }
        // A null or empty coupon list leaves str empty, so "无" (none) is shown instead.
        if(str.equals("")){
            tv_coupons.setText("无");
        }else{
            tv_coupons.setText(str);
        }
    }
}
