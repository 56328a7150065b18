/*
 * Lets the cashier key in an amount received for a bill and, for pay types 1 and 8 taken from the
 * passed payment method, either reject it, record a partial voucher payment, or finish checkout.
 * onCreate reads the payment method, the amount due and app-wide table and member values, then
 * pre-fills the display with the amount due. The keypad handler input edits that display and calls
 * changeZhaoling to refresh the owed-or-change row. The confirm button rebuilds
 * m_nonMemeberPaymentList from earlier payments plus the new one, sets mAmount, and calls
 * postCheckout.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.utils.PzDateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Deprecated
public class CashPayActivity extends PayActivity {

    ImageButton ibtn_back;
    TextView tv_amount;
    TextView tv_cash_pay_text;
    TextView tv_zl_text;
    TextView tv_zl;
    TextView tv_title;
    Button btn_cash_pay;

    /**
     * Stays false until the first digit key is pressed, so that first digit replaces the
     * pre-filled amount due instead of being appended to it.
     */
    Boolean isAmountChanged = false;

    /**
     * Amount due, rounded half-up to two places; every shortfall and change calculation compares
     * the entered amount against it.
     */
    double dReceivable;
    PaymentListItem pm;
    boolean isfromdesk;
    int pmid;
    /**
     * Copied from pm.getPmtype(); only the values 1 and 8 are handled on confirm, and any other
     * type makes the confirm button do nothing.
     */
    int nPayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_pay);
        MyApp.getInstance().addActivity(this);

        // Copies table, discount and member values from MyApp statics into the inherited fields
        // before any payment is built.
        m_tableno = MyApp.p_tableno;
        m_discountreason = MyApp.p_discountreason;
        m_discountid = MyApp.p_discountid;
        m_uno = MyApp.p_cno;

        Bundle bundle = getIntent().getExtras();
        pm = (PaymentListItem) bundle.getSerializable("pm");
        isfromdesk = bundle.getBoolean("isfromdesk");
        // For example, an "amount" extra of 25.6 becomes 25.60 here and is shown as "25.60".
        dReceivable = new BigDecimal(bundle.getDouble("amount")).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        nPayType = pm.getPmtype();

        // Starts as the amount due; the confirm handler overwrites it with the checkout total.
        mAmount = dReceivable;

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText(String.format("%.2f", dReceivable));

        tv_zl = (TextView) findViewById(R.id.tv_zl);
        tv_zl_text = (TextView) findViewById(R.id.tv_zl_text);
        tv_cash_pay_text = (TextView) findViewById(R.id.tv_cash_pay_text);
        // For type 8 the input label is switched to the voucher text and the owed/change row
        // starts hidden; changeZhaoling shows it again only while the amount is short.
        if (nPayType == 8) {
            tv_cash_pay_text.setText("代金券：");
            tv_zl.setVisibility(View.GONE);
            tv_zl_text.setVisibility(View.GONE);
        }

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌台结账", m_tableno));

        btn_cash_pay = (Button) findViewById(R.id.btn_cash_pay);
        btn_cash_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double dAmount = Double.valueOf("" + tv_amount.getText());
                // The difference is rounded to two places before the sign tests, so tiny double
                // errors around zero do not count as short or over.
                double dDuizhang = dAmount - dReceivable;
                double dDuizhang2D = new BigDecimal(dDuizhang).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                // Type 1 must cover the full amount due; anything below it is refused with a toast
                // naming the required amount.
                if (nPayType == 1) {
                    if (dDuizhang2D < 0) {
                        showCenterToast("支付金额不能低于" + dReceivable);
                        return;
                    } else {
                        // The list is cleared and refilled with payments already made, so the
                        // checkout carries every tender; paid sums their prices.
                        m_nonMemeberPaymentList.clear();
                        Double paid = 0.0;
                        List<CheckOutBizContentPaymentListItem> currentAlreadyPayL = getAlreadyPayCheckOutBizContentPaymentList();
                        if (currentAlreadyPayL != null && currentAlreadyPayL.size() > 0) {
                            m_nonMemeberPaymentList.addAll(currentAlreadyPayL);
                            for (CheckOutBizContentPaymentListItem item : currentAlreadyPayL) {
                                paid = paid + item.getPrice();
                            }
                        }

                        CheckOutBizContentPaymentListItem newCheckOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                        newCheckOutBizContentPaymentListItem.setSerialno("");
                        newCheckOutBizContentPaymentListItem.setMemberno("");
                        newCheckOutBizContentPaymentListItem.setCashierid(null);
                        newCheckOutBizContentPaymentListItem.setMembergrade("");
                        newCheckOutBizContentPaymentListItem.setPmid(pm.getPmid());
                        newCheckOutBizContentPaymentListItem.setPmtype(pm.getPmtype());
                        // The change is the overpayment and the price is the full tendered amount,
                        // e.g. 100 tendered for 87.50 gives price 100 and change 12.50.
                        newCheckOutBizContentPaymentListItem.setChangeamount(dDuizhang2D);
                        newCheckOutBizContentPaymentListItem.setPrice(dAmount);
                        newCheckOutBizContentPaymentListItem.setPaymenttime(PzDateUtils.DateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));

                        // Total sent to checkout is the amount due plus earlier payments, e.g. 80
                        // due after 20 already paid gives 100.00.
                        mAmount = dReceivable + paid;
                        BigDecimal b4 = new BigDecimal(mAmount);
                        mAmount = b4.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        m_nonMemeberPaymentList.add(newCheckOutBizContentPaymentListItem);
                        postCheckout();
                    }
                } else if (nPayType == 8) {

                    // A type 8 amount below the amount due is recorded as a partial payment, and a
                    // zero amount is refused first.
                    if (dDuizhang2D < 0) {
                        if (dAmount == 0) {
                            showCenterToast("支付金额不能为0");
                            return;
                        }
                        // The partial amount is added to the payment result list, then the result
                        // list screen opens with that amount and this screen closes.
                        PaymentResultListItemEntity paymentResult = new PaymentResultListItemEntity();
                        paymentResult.setPmname(pm.getPmname());
                        paymentResult.setPmid(pm.getPmid());
                        paymentResult.setPmtypeid(pm.getPmtype());
                        paymentResult.setAmount(dAmount);
                        addPaymentResultListItem(paymentResult);

                        Intent intent = new Intent(CashPayActivity.this, PaymentResultListActivity.class);
                        intent.putExtra("amount", dAmount);
                        startActivity(intent);
                        finish();
                    } else {

                        // A type 8 amount that covers the amount due follows the same steps as
                        // type 1, but the change is always 0 even when the amount exceeds the
                        // amount due.
                        m_nonMemeberPaymentList.clear();
                        Double paid = 0.0;
                        List<CheckOutBizContentPaymentListItem> currentAlreadyPayL = getAlreadyPayCheckOutBizContentPaymentList();
                        if (currentAlreadyPayL != null && currentAlreadyPayL.size() > 0) {
                            m_nonMemeberPaymentList.addAll(currentAlreadyPayL);
                            for (CheckOutBizContentPaymentListItem item : currentAlreadyPayL) {
                                paid = paid + item.getPrice();
                            }
                        }

                        CheckOutBizContentPaymentListItem newCheckOutBizContentPaymentListItem = new CheckOutBizContentPaymentListItem();
                        newCheckOutBizContentPaymentListItem.setSerialno("");
                        newCheckOutBizContentPaymentListItem.setMemberno("");
                        newCheckOutBizContentPaymentListItem.setCashierid(null);
                        newCheckOutBizContentPaymentListItem.setMembergrade("");
                        newCheckOutBizContentPaymentListItem.setPmid(pm.getPmid());
                        newCheckOutBizContentPaymentListItem.setPmtype(pm.getPmtype());
                        newCheckOutBizContentPaymentListItem.setChangeamount(0.0);
                        newCheckOutBizContentPaymentListItem.setPrice(dAmount);
                        newCheckOutBizContentPaymentListItem.setPaymenttime(PzDateUtils.DateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));

                        m_nonMemeberPaymentList.add(newCheckOutBizContentPaymentListItem);

                        mAmount = dReceivable + paid;
                        BigDecimal b4 = new BigDecimal(mAmount);
                        mAmount = b4.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                        postCheckout();
                    }
                }
            }
        });
    }

    /**
     * Handles every keypad button by view id: the delete key trims the amount, the point key adds
     * a decimal point, and any other button is read as a digit from its text.
     */
    public void input(View view) {
        int id = view.getId();
        if (id == R.id.btn_num_cancel) {
            //删除
            inputBack(tv_amount);
            //找零金额
            changeZhaoling();
        } else if (id == R.id.btn_num_point) {
            // The change row is not refreshed here, because a trailing point leaves the numeric
            // value unchanged.
            inputPoint(tv_amount);
        } else {
            // digit keys carry their value as the button text
            int iInput = Integer.parseInt(((Button) view).getText().toString().trim());
            if (isAmountChanged) {
                // Later digits are appended through inputAmount, capped by
                // Constants.INPUT_MAX_MONEY_VALUE.
                inputAmount(iInput, tv_amount, Constants.INPUT_MAX_MONEY_VALUE);
            } else {
                tv_amount.setText("" + iInput);
                isAmountChanged = true;
            }
            //找零金额
            changeZhaoling();
        }
    }

    /**
     * Recomputes the entered amount minus the amount due and shows it either as an amount still
     * owed in red or as change in grey.
     */
    void changeZhaoling() {
        double dAmount = Double.valueOf("" + tv_amount.getText());
        double dDuizhang = dAmount - dReceivable;
        if (dDuizhang < 0) {
            tv_zl_text.setText("尚欠：");
            // The shortfall is shown as a positive number, e.g. 50 entered against 80 due shows
            // 30.00 owed.
            tv_zl.setText(String.format("%.2f", 0 - dDuizhang));
            tv_zl_text.setTextColor(Color.parseColor("#DB5244"));
            tv_zl.setTextColor(Color.parseColor("#DB5244"));
            // For type 8 the row is visible only while short, because excess voucher value gives
            // no change.
            if (nPayType == 8) {
                tv_zl.setVisibility(View.VISIBLE);
                tv_zl_text.setVisibility(View.VISIBLE);
            }
        } else {
            tv_zl_text.setText("找零：");
            tv_zl.setText(String.format("%.2f", dDuizhang));
            tv_zl_text.setTextColor(Color.parseColor("#7A7A7A"));
            tv_zl.setTextColor(Color.parseColor("#7A7A7A"));
            if (nPayType == 8) {
                tv_zl.setVisibility(View.GONE);
                tv_zl_text.setVisibility(View.GONE);
            }
        }
    }
}
