/*
 * Displays a member's assets for the current table and returns the cashier's choice of payment
 * route to the calling screen. onCreate binds the views, then getBill reads the member account,
 * shop id, optional discount and gift-dish list from the intent. It settles the discount
 * parameters dsid, dstype, dsname, dsreason, memberpricetype and reservebalance, and requests the
 * bill through PrintBill. The callback hands the bill to fillData. Choosing member pay requests
 * the bill again with the same parameters. Only after that succeeds does onMemberPayClick copy
 * those fields into MyApp globals and finish with MEMBER_ASSET_RESULT_MEMBER_PAY.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.OnBillPrintedCallback;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.ui.activity.payment.PaymentHelper;
import com.galnovik.promotion.utils.ArithHelper;

import java.util.List;

/**
 * 会员资产
 */

public class MemberAssetActivity extends CashierActivity implements View.OnClickListener {

    private RelativeLayout rl_mask, rl_main;
    private TextView tv_promotion, tv_coupons, tv_credit, tv_balance, tv_shop_balance;
    private Button btn_mobile_pay, btn_member_pay;
    private ImageView iv_close;

    private UserAccount userAccount;
    /**
     * When non-null, this scheme overrides the globally selected discount, and dstype is forced to
     * 3.
     */
    private DiscountschemeResult discount;
    private List<DishesCouponUsedInfo> allCardUseGiftDishesNoList;
    private String shopId;
    // 使用的优惠方案
    private int dsid = -1;
    private int dstype = -1;
    private String dsname = "";
    private String dsreason = "";
    private int memberpricetype = 0;
    private double reservebalance = 0;
    /**
     * Set only in saveMemberDiscount's success callback and read by onMemberPayClick.
     */
    private MenuByTableResult mBill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_asset);

        initView();
        getBill();
    }

    private void initView() {
        rl_mask = (RelativeLayout) findViewById(R.id.rl_mask);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        // Returns false, so touches on the mask are not consumed by this listener.
        rl_mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Consumes every touch on the main panel so none of them is handled further up.
        rl_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tv_promotion = (TextView) findViewById(R.id.tv_promotion);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_shop_balance = (TextView) findViewById(R.id.tv_shop_balance);

        btn_mobile_pay = (Button) findViewById(R.id.btn_mobile_pay);
        btn_member_pay = (Button) findViewById(R.id.btn_member_pay);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        btn_mobile_pay.setOnClickListener(this);
        btn_member_pay.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * Does nothing when no member account was passed in. The coupon count shown is coupons plus
     * gifts, each checked against its own bill amount from the inherited helpers.
     */
    private void fillData(MenuByTableResult data) {
        if (userAccount != null) {
            double moneyForCoupons = getFullAmountForCoupons(data);
            double moneyForGifts = getFullAmount(data);

            int couponsCount = PaymentHelper.getCouponsCount(
                    userAccount.getCoupons(),
                    1,
                    shopId,
                    moneyForCoupons,
                    data);
            int giftsCount = PaymentHelper.getGiftsCount(
                    userAccount.getCoupons(),
                    shopId,
                    moneyForGifts,
                    data,
                    getOtherCardUsedCouponsDishes());
            tv_coupons.setText(String.format("%d张", couponsCount + giftsCount));

            // The credit value is formatted with %d, so it is whole units with ".00" appended,
            // e.g. 300 shows as "300.00".
            tv_credit.setText(String.format("%d.00", userAccount.getUse_max_credit_money()));

            // The balance is held in fen and shown in yuan with two decimals.
            tv_balance.setText(String.format("%.2f", ArithHelper.fenToYuan(userAccount.getBalance())));

            // 计算本店可用(单位分)
            // 通用储值最多可以消费X在本门店
            int useableBalance = userAccount.getBalance();
            // A null, empty or non-numeric shop limit leaves the full balance usable. Otherwise
            // the smaller value wins: a balance of 50000 with a limit of "20000" shows 200.00.
            if (userAccount.getMax_shop_use_saving() != null && userAccount.getMax_shop_use_saving().length() > 0) {
                try {
                    useableBalance = Math.min(useableBalance, Integer.parseInt(userAccount.getMax_shop_use_saving()));
                } catch (NumberFormatException ex) {
                }
            }
            tv_shop_balance.setText(String.format("%.2f", ArithHelper.fenToYuan(useableBalance)));

            // dsname can be null when it comes from the "dsName" extra, so both null and empty
            // fall back to the no-discount label.
            if (dsname != null && dsname.length() > 0) {
                tv_promotion.setText(dsname);
            } else {
                tv_promotion.setText("无优惠");
            }
        }
    }

    /**
     * The "userAccount" extra is required, because getGrade is called on it below without a check.
     */
    private void getBill() {
        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
        shopId = getIntent().getStringExtra("shopId");
        discount = (DiscountschemeResult) getIntent().getSerializableExtra("discount");
        allCardUseGiftDishesNoList = (List<DishesCouponUsedInfo>) getIntent().getSerializableExtra("giftDishesNoList");

        // The branches are taken in priority order. An explicit discount comes first. Next, a
        // global type of 3 is cleared to -1/-1, leaving dsname and dsreason empty. Otherwise the
        // global discount id, type and reason are copied, with the name taken from the intent.
        if (discount != null) {
            dsid = discount.getActivityId();
            dstype = 3;
            dsname = discount.getActivityName();
            memberpricetype = discount.memberpricetype;
            reservebalance = discount.reservebalance;
        } else if (MyApp.p_dis_type == 3) {
            // 取消第三方优惠
            dsid = -1;
            dstype = -1;
        } else {
            dsid = MyApp.p_discountid;
            dstype = MyApp.p_dis_type;
            dsname = getIntent().getStringExtra("dsName");
            dsreason = MyApp.p_discountreason;
        }

        // Paired with hideLoading in the callback, which runs for both success and failure.
        showLoading();
        PrintBill pb = new PrintBill(new OnBillPrintedCallback() {
            @Override
            public void onBillPrinted(int result, String orderNo, MenuByTableResult bill) {
                hideLoading();
                // Without a bill there is nothing to display, so a failure closes the screen after
                // the toast.
                if (bill != null) {
                    Log.d("openid-totalconsume", "" + bill.getTotalconsume());
                    fillData(bill);
                } else {
                    showCenterToast("获取账单失败，请重试");
                    finish();
                }
            }
        });
        // These are the same arguments saveMemberDiscount passes, except the last one: 0 here and
        // 1 there.
        pb.doPrint(MyApp.p_tableno, dsid, dstype,
                allCardUseGiftDishesNoList,
                MyApp.p_selected_coupons_products_ext,
                "",
                MyApp.p_thirdDsId,
                memberpricetype,
                reservebalance,
                userAccount.getGrade(),
                "",
                "", 0);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_mobile_pay:
                setResult(Constants.MEMBER_ASSET_RESULT_MOBILE_PAY);
                finish();
                break;
            case R.id.btn_member_pay:
                // With a discount, pmidAvailable(2, discount) decides the route. If it returns
                // true, member pay continues with wxpayenabled true. If it returns false, the
                // cashier must confirm before continuing with false. Without a discount, member
                // pay continues with true directly.
                if (discount != null) {
                    if (PayHttpHelper.getInstance().pmidAvailable(2, discount)) {
                        saveMemberDiscount(true);
                    } else {
                        // Confirming passes false as wxpayenabled. Cancelling only closes the
                        // dialog and leaves this screen open.
                        final boolean wxpayenabled = false;
                        com.galnovik.mobilepos.custom.view.SelectionDialog.showSelectionDialog(MemberAssetActivity.this, "使用了\"" + discount.getActivityName() + "\"不能再使用移动支付，确定使用会员消费吗？", "", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                com.galnovik.mobilepos.custom.view.SelectionDialog.hideSelectionDialog();
                                saveMemberDiscount(wxpayenabled);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                com.galnovik.mobilepos.custom.view.SelectionDialog.hideSelectionDialog();
                            }
                        });
                    }
                } else {
                    saveMemberDiscount(true);
                }
                break;
        }
    }

    /**
     * Publishes the member card number, discount parameters and grade into MyApp globals, clears
     * both expand ids, and returns wxpayenabled in the result intent.
     */
    private void onMemberPayClick(final boolean wxpayenabled) {
        // On the path through saveMemberDiscount, mBill has just been set to a non-null bill, so
        // the cache call runs.
        if (mBill != null) {
            cacheBill(mBill);
        }
        // p_cno_valid receives the same card number as p_cno.
        MyApp.p_cno = userAccount.getCno();
        MyApp.p_cno_valid = MyApp.p_cno;
        MyApp.p_discountid = dsid;
        MyApp.p_dis_type = dstype;
        MyApp.p_discountreason = dsreason;
        MyApp.p_memberpricetype = memberpricetype;
        MyApp.p_reservebalance = reservebalance;
        MyApp.p_membergrade = userAccount.getGrade();
        MyApp.p_expandid = "";
        MyApp.p_expandtempletid = "";

        Intent intent = new Intent();
        intent.putExtra("wxpayenabled", wxpayenabled);
        setResult(Constants.MEMBER_ASSET_RESULT_MEMBER_PAY, intent);
        finish();
    }

    /**
     * Unlike getBill, a failed request here shows a toast but keeps the screen open, so the
     * cashier can tap member pay again.
     */
    private void saveMemberDiscount(final boolean wxpayenabled) {
        showLoading();
        PrintBill pb = new PrintBill(new OnBillPrintedCallback() {
            @Override
            public void onBillPrinted(int result, String orderNo, MenuByTableResult bill) {
                hideLoading();
                if (bill != null) {
                    mBill = bill;
                    Log.d("openid-totalconsume", "" + bill.getTotalconsume());
                    onMemberPayClick(wxpayenabled);
                } else {
                    showCenterToast("获取账单失败，请重试");
                }
            }
        });
        pb.doPrint(MyApp.p_tableno, dsid, dstype,
                allCardUseGiftDishesNoList,
                MyApp.p_selected_coupons_products_ext,
                "",
                MyApp.p_thirdDsId,
                memberpricetype,
                reservebalance,
                userAccount.getGrade(),
                "",
                "", 1);
    }
}
