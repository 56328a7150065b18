/*
 * Lets the cashier settle part of a table's bill with a voucher payment method: either a
 * face-value voucher (vouchertype 1) or a dish voucher that pays for specific ordered dishes.
 * onCreate reads the payment method, the amount due and the count limit from the intent, loads the
 * cached bill, and then initWidget builds the screen. setMaxUseCount narrows the limit and, for
 * dish vouchers, fills unUseList with eligible dish units ordered by price. The plus and minus
 * buttons keep the count between 1 and that limit. Submit turns the count into payment entries,
 * passes them to addPaymentResultListItem, and returns the paid amount as the activity result
 * through payFinish.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentDishes;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.print.PrintCommon;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CustomCouponActivity extends CashierActivity {
    private Button btn_coupon_count_add_button,
            btn_coupon_count_minus_button,
            btn_couponconsume_submit;
    ImageButton ibtn_back;
    TextView tv_title;
    private TextView tv_dealTitle, tv_dealValue, tv_ck, tv_money,
            tv_coupon_use_count;
    private PaymentListItem pm;
    /**
     * Amount this voucher may settle, rounded to cents; it caps the face-value voucher count and
     * decides the isbulu flag.
     */
    private double sqAmount = 0;//实收
    private double totalSqAmount = 0;
    /**
     * The caller's -1 means no limit and is stored as Integer.MAX_VALUE; a missing maxCount extra
     * reads as 0, which makes setMaxUseCount close the screen.
     */
    int maxUseCount = 0;

    /**
     * Holds one entry per usable dish unit, so the same dish object can appear several times,
     * sorted by highest unit price first; only filled for dish vouchers.
     */
    List<MenuByTableMenuList> unUseList = new ArrayList<>();
    MenuByTableResult data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_coupon);
        MyApp.getInstance().addActivity(this);
        m_tableno = MyApp.p_tableno;
        Bundle bundle = getIntent().getExtras();
        this.pm = (PaymentListItem) bundle.getSerializable("pm");
// 需要进行支付的金额
        sqAmount = new BigDecimal(bundle.getDouble("amount")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totalSqAmount = new BigDecimal(bundle.getDouble("sqAmount", 0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        maxUseCount = bundle.getInt("maxCount");
        if (maxUseCount == -1) {
            maxUseCount = Integer.MAX_VALUE;
        }
        Log.d("coupon", String.format("sqAmount:%f", sqAmount));
        Common.getSysconfig();
        // Must be loaded before initWidget, because setMaxUseCount reads data.getList() for dish
        // vouchers.
        data = getBillFromCache();
        initWidget();
    }

    private void initWidget() {
        ibtn_back = (ImageButton) this.findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌结账", MyApp.p_tableno));
        tv_dealTitle = (TextView) findViewById(R.id.tv_dealTitle);
        tv_dealValue = (TextView) findViewById(R.id.tv_dealValue);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_ck = (TextView) findViewById(R.id.tv_ck);
        // Set here from the caller's limit and set again in setMaxUseCount once the limit is
        // narrowed.
        if (this.maxUseCount == Integer.MAX_VALUE) {
            tv_ck.setVisibility(View.INVISIBLE);
        } else {
            tv_ck.setVisibility(View.VISIBLE);
        }
        tv_money.setText(String.format("%.2f", pm.getMoney()));
        tv_ck.setText("最大消费张数:" + maxUseCount);
        tv_coupon_use_count = (TextView) findViewById(R.id.tv_coupon_use_count);
        btn_coupon_count_add_button = (Button) findViewById(R.id.btn_coupon_count_add_button);
        btn_coupon_count_minus_button = (Button) findViewById(R.id.btn_coupon_count_minus_button);
        btn_couponconsume_submit = (Button) findViewById(R.id.btn_couponconsume_submit);
        btn_couponconsume_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double payAmount = 0;
                double cpqvalue = 0;
                // A face-value voucher pays its face value per piece, so the total is face times
                // count, e.g. 10 × 3 = 30.
                if (pm.getVouchertype() == 1) {
                    payAmount = pm.getMoney();
                    cpqvalue = ComputeUtil.mul2(pm.getMoney(), Integer.parseInt(tv_coupon_use_count.getText().toString()));
                }
                // cpqvalue is only set for vouchertype 1 and stays 0 for dish coupons. If the
                // deposit is unpaid, this blocks a payment above the amount left after the
                // deposit, or one equal to the full amount due.
                if (MyApp.needToPayDeposite) {
                    //需要付押金
                    double need2pay = sqAmount - MyApp.depositMoney;
                    if (!MyApp.ispayeddeposit && (Double.doubleToLongBits(cpqvalue) > Double
                            .doubleToLongBits(need2pay) || Double.doubleToLongBits(cpqvalue) == Double
                            .doubleToLongBits(sqAmount))) {
                        //没付押金
                        showCenterToast(String.format("请您先支付押金金额%.2f", MyApp.depositMoney));
                        return;
                    }
                }
                if (pm.getVouchertype() == 1) {
                    int count = Integer.parseInt(tv_coupon_use_count.getText().toString());
                    List<PaymentResultListItemEntity> list = new ArrayList<>();
                    // Adds one payment entry per voucher, each for the face value with an empty
                    // trade number.
                    for (int i = 0; i < count; i++) {
                        list.add(createPayment(payAmount, ""));
                    }
                    addPaymentResultListItem(list);
                    // True when the vouchers exceed the amount due, e.g. sqAmount 25 with 3 × 10 =
                    // 30 gives true.
                    boolean isbulu = sqAmount - ComputeUtil.mul2(payAmount, count) < 0;
                    // This is the two-argument overload, so the flag is sent as pay_finish and the
                    // isbulu extra is sent as false.
                    payFinish(cpqvalue, isbulu);
                } else {
                    payForDishesCoupon();
                }
            }
        });
        // Runs before the count is initialised and before getCpqUseMoney, because it fills
        // unUseList and may close the screen when nothing can be used.
        setMaxUseCount();
        tv_dealTitle.setText(pm.getPmname());
        // Count starts at 1 with minus disabled; plus is disabled too when the limit is 1, so the
        // count stays within 1 to maxUseCount.
        tv_coupon_use_count.setText("1");
        btn_coupon_count_minus_button.setEnabled(false);
        if (maxUseCount == 1) {
            btn_coupon_count_add_button.setEnabled(false);
        }
        btn_coupon_count_minus_button
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int count = Integer.parseInt(tv_coupon_use_count.getText()
                                .toString());
                        // Never lets the count drop below 1, and disables minus once 1 is reached.
                        if (count > 1) {
                            // 优惠券面值数量大于1时,数量可以减1
                            tv_coupon_use_count.setText(String.valueOf(count - 1));
                            btn_coupon_count_add_button.setEnabled(true);
                            if (count - 1 == 1) {
                                btn_coupon_count_minus_button.setEnabled(false);
                            }
                        } else {
                            btn_coupon_count_minus_button.setEnabled(false);
                        }
                        getCpqUseMoney();
                    }
                });
        btn_coupon_count_add_button
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int count = Integer.parseInt(tv_coupon_use_count.getText()
                                .toString());
                        // Never lets the count exceed maxUseCount, and disables plus when the next
                        // step reaches it.
                        if (count < maxUseCount) {
                            // 优惠券面值数量小于最大值时,数量可以加1
                            tv_coupon_use_count.setText(String.valueOf(count + 1));
                            btn_coupon_count_minus_button.setEnabled(true);
                            if (count + 1 == maxUseCount) {
                                btn_coupon_count_add_button.setEnabled(false);
                            }
                        } else {
                            btn_coupon_count_add_button.setEnabled(false);
                        }
                        getCpqUseMoney();
                    }
                });
        getCpqUseMoney();
        updateMoney();
    }

    /**
     * 配置最大的消费数量
     */
    void setMaxUseCount() {
        if (pm.getVouchertype() == 1) {
            // Limit is the number of vouchers needed to cover the amount, rounded up: sqAmount
            // 25.5 and face 10 give n = 1 and 25 / 10 + 1 = 3.5, which truncates to 3.
            int n = sqAmount % pm.getMoney() == 0 ? 0 : 1;
            maxUseCount = Math.min(maxUseCount, (int) ((int) sqAmount / pm.getMoney() + n));
            if (maxUseCount == Integer.MAX_VALUE) {
                tv_ck.setVisibility(View.INVISIBLE);
            } else {
                tv_ck.setVisibility(View.VISIBLE);
                tv_ck.setText("最大消费张数:" + maxUseCount);
            }
        } else {
            //菜品优惠券
            List<MenuByTableMenuList> list = new ArrayList<>();
            List<MenuByTableMenuList> removeList = PrintCommon.removeBackDishes1(data.getList());
            for (MenuByTableMenuList dishes : removeList) {
                double count = dishes.getCount();
                // 判断可用数量
                if (dishes.getPackagezfflag() == 0
                        && dishes.getFreeflag() == 0) {
                    boolean flag = false;
                    // A dish qualifies either by cpqflag 1 without special offer 2, or by special
                    // offer 2 when units remain beyond the offer count.
                    if (dishes.getCpqflag() == 1
                            && dishes.getSpecialOffer() != 2) {
                        // 可以通兑（优惠券直接通兑）
                        flag = true;
                    } else if (dishes.getSpecialOffer() == 2) {
                        // Offer units are excluded, e.g. 5 ordered with 2 on offer leaves 3
                        // usable; an offer count of 0 leaves the dish unusable.
                        if (dishes.getSpecialOfferCount() > 0) {
                            // 剩余数量
                            if (dishes.getCount()
                                    - dishes.getSpecialOfferCount() <= 0) {
                                // 由于优惠设置数量大于点菜数量，当前数量为0，不允许通兑
                                flag = false;
                            } else {
                                count = ComputeUtil.sub2(
                                        dishes.getCount(),
                                        dishes.getSpecialOfferCount());
                                flag = true;
                            }
                        }
                    }
                    if (flag) {
                        boolean contains = false;
                        // The dish must also be in this voucher's dish list, matched by both dish
                        // number and dnid.
                        List<PaymentDishes> unuseList = pm.getPaymentogndishes();
                        for (PaymentDishes dl : unuseList) {
                            if (dl.getDishesno().equals(dishes.getDishesno()) && dl.getDnid() == dishes.getDnid()) {
                                contains = true;
                                break;
                            }
                        }
                        if (contains) {
                            // Adds floor(count) entries, e.g. 2.5 gives 2, all pointing to the
                            // same object, so its onePirce ends with the same value.
                            for (int i = 0; i < Math.floor(count); i++) {

                                double dishPrice = getDishesPrice(dishes,
                                        removeList);
                                // Unit price is the base price plus the practices total spread
                                // over the ordered count, e.g. 20 + 6 / 3 = 22.
                                double dishPrice2 = ComputeUtil.div(dishPrice,
                                        dishes.getCount());
                                dishes.onePirce = ComputeUtil
                                        .add2(dishes.getPricea(), dishPrice2);
                                // 单价不超过券面值

                                    if (pm.getVouchertype() == 2 && pm.getMoneytype() == 0 ) {
                                       dishes.onePirce= Math.min(dishes.onePirce, pm.getMoney());
                                    }
                                    list.add(dishes);
                            }
                        }
                    }
                }
            }
            // Cannot use more vouchers than there are usable dish units.
            maxUseCount = Math.min(maxUseCount, list.size());
            // Descending by unit price, so the first count units taken are the most expensive
            // ones.
            Collections.sort(list, new Comparator<MenuByTableMenuList>() {
                @Override
                public int compare(MenuByTableMenuList lhs,
                                   MenuByTableMenuList rhs) {
                    if (lhs.onePirce > rhs.onePirce) {
                        return -1;
                    } else if (lhs.onePirce == rhs.onePirce) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            unUseList = list;
        }
        // Shows a toast and closes when nothing can be redeemed.
        if (maxUseCount <= 0) {
            showCenterToast("订单内没有可核销的菜品！");
            finish();
        }
        if (maxUseCount == Integer.MAX_VALUE) {
            tv_ck.setVisibility(View.INVISIBLE);
        } else {
            tv_ck.setVisibility(View.VISIBLE);
            tv_ck.setText("最大消费张数:" + maxUseCount);
        }
    }

    /**
     * 获取菜品的单价，套餐子菜品返回0
     */
    private double getDishesPrice(MenuByTableMenuList dishes,
                                  List<MenuByTableMenuList> list) {
        double dishprice = 0;
        // Package child dishes contribute 0, so only their base price counts toward the unit
        // price.
        if (dishes.getPackageflag() == 0) {
            // 不是套餐子菜品
            // 价格
            dishprice = DishesUtil.getPracticesTotalAmount(dishes);
        }
        return dishprice;
    }

    /**
     * For dish vouchers, sums the unit prices of the first count entries of unUseList; for other
     * vouchers, returns the face value.
     */
    private double getCpqUseMoney() {
        if (pm.getVouchertype() == 2) {
            int count = Integer.parseInt(tv_coupon_use_count.getText()
                    .toString());
            double cpq = 0;
            for (int i = 0; i < count; i++) {
                // Skips indices beyond the list, so counts above the number of usable units add
                // nothing.
                if (i < unUseList.size()) {
                    // 循环的计算
                    cpq = ComputeUtil.add2(cpq, unUseList.get(i).onePirce);
                }
            }
            return cpq;
        } else {
            return pm.getMoney();
        }
    }

    private void payForDishesCoupon() {
        // 根据增加优惠券的数量取出点单信息
        int count = Integer.parseInt(tv_coupon_use_count.getText()
                .toString());
        double cpq = 0; // 总共支付：未打折的
        List<PaymentResultListItemEntity> list = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            // count is at most maxUseCount, which setMaxUseCount caps at unUseList.size(), so the
            // index is in range.
            MenuByTableMenuList dishes = unUseList.get(i);
            double dishePrice = dishes.onePirce;
            cpq = ComputeUtil.add2(cpq, dishePrice);
            // Each entry gets its own trade number; the index suffix keeps the numbers distinct
            // within one millisecond.
            PaymentResultListItemEntity entity = createPayment(dishePrice, "ZZCPQ" + System.currentTimeMillis() + i);
            entity.setDishesno(dishes.getDishesno());
            entity.setDishdnid(dishes.getDnid());
            list.add(entity);
        }
        addPaymentResultListItem(list);
        boolean isbulu;
        // True when the redeemed dish units are worth more than the amount due.
        isbulu = sqAmount - cpq < 0;
        payFinish(cpq, isbulu);
    }

    /**
     * Builds one payment record that copies the voucher method's settings, with price as both the
     * amount and the third-party price.
     */
    PaymentResultListItemEntity createPayment(double price, String outTradeNo) {
        PaymentResultListItemEntity pm = new PaymentResultListItemEntity();
        pm.setPmname(this.pm.getPmname());
        pm.setPmid(this.pm.getPmid());
        pm.setPmtypeid(this.pm.getPmtype());
        pm.setAmount(price);
        // Buy price in cents, rounded to the nearest cent, e.g. 12.5 gives 1250.
        pm.setStoredpay((int) Math.round(this.pm.getBuyprice() * 100));
        pm.setIsnointegralflag(this.pm.getIsnointegralflag());
        pm.setShishoupercent(this.pm.getShishoupercent());
        pm.setShishoutype(this.pm.getShishoutype());
        pm.setIsnoshishouflag(this.pm.getIsnoshishouflag());
        pm.setIsnoinvoiceflag(this.pm.getIsnoinvoiceflag());
        pm.setBuyprice(this.pm.getBuyprice());
        pm.setOutTradeNo(outTradeNo);
        pm.setVouchertype(this.pm.getVouchertype());
        pm.setFulltype(this.pm.getFulltype());
        pm.setFullamount(this.pm.getFullamount());
        pm.setMoneytype(this.pm.getMoneytype());
        pm.setThirdprice(price);
        return pm;
    }

    /**
     * 返回支付结果并关闭页面
     */
    private void payFinish(double payResultAmount, boolean pay_finish, boolean isbulu) {
        // Returns the result to the calling activity with RESULT_OK and closes this screen.
        Intent data = new Intent();
        data.putExtra("pay_amount", payResultAmount);
        data.putExtra("pm", pm);
        data.putExtra("pay_finish", pay_finish);
        data.putExtra("isbulu", isbulu);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 返回支付结果并关闭页面，isbulu按false返回
     */
    private void payFinish(double payResultAmount, boolean pay_finish) {
        payFinish(payResultAmount, pay_finish, false);
    }

    /**
     * Shows the voucher's sale price (buyprice), not its face value.
     */
    void updateMoney() {
        tv_dealValue.setText(String.format("售价：%.2f", pm.getBuyprice()));
    }

}
