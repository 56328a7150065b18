/*
 * Shows a group-company member's account, its credit limit and the bill amount, and turns the
 * whole bill into a single member payment entry charged to the account. fillData reads the shop
 * id, amount and UserAccount from the intent, fills the inherited member fields, and disables the
 * charge button when the amount exceeds the limit. On confirm, getCashier sets the member-pay
 * fields and memberPayPrepayFinished builds a PaymentResultListItemEntity. That entry carries a
 * MemberPayInfo and a deal preview made by getDealPreviewBizContent from the cached bill. It then
 * adds the entry to the result list, leaves member pay through MyApp and closes the screen.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.employeesInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.GroupCompanyInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChargeAccountActivity extends CashierActivity {

    ImageButton ibtn_back;
    TextView tv_title;


    TextView tv_company;
    TextView tv_userName;
    TextView tv_card;
    TextView tv_credit;
    TextView tv_money;
    TextView tv_noMessage;
    Button btn_charge;

    /**
     * Bill amount from the "amount" intent extra, defaulting to 0; it is the only amount charged
     * and is not edited on this screen.
     */
    double charge_amount = 0;
    String cashier_id;
    UserAccount userAccount;
    String shop_id;
    private boolean m_isChargeAccountPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_account);
        MyApp.getInstance().addActivity(this);
        initView();
        fillData();
    }

    private void initView() {
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_credit = (TextView) findViewById(R.id.tv_credit);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_noMessage = (TextView) findViewById(R.id.tv_noMessage);
        btn_charge = (Button) findViewById(R.id.btn_charge);

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCashier(charge_amount);
            }
        });

    }

    private void fillData() {
        Intent intent = getIntent();
        shop_id = intent.getStringExtra("shop_id");
        charge_amount = intent.getDoubleExtra("amount", 0.00);
        userAccount = (UserAccount) intent.getSerializableExtra("useraccount");
        // mAmount and the member name and grade are copied into inherited fields, which later feed
        // MemberPayInfo.
        mAmount = charge_amount;
        m_tableno = MyApp.p_tableno;
        m_uname = userAccount.getName();
        m_ugradename = userAccount.getGradeName();
        m_ugrade = userAccount.getGrade();
        m_isChargeAccountPay = true;

        tv_title.setText("挂账消费");
        GroupCompanyInfo info = userAccount.getGroup_company();
        // The group company's limit is divided by 100 before it is displayed and compared with the
        // bill.
        double limit = info.getLimit() / 100;
        tv_company.setText(info.getName());
        tv_userName.setText(userAccount.getName());
        tv_card.setText(formatNo(userAccount.getCno()));
        tv_credit.setText(String.format("%.2f", limit));
        tv_money.setText(String.format("%.2f", charge_amount));
        // Over the limit, the notice is shown and the button is disabled and shows the excess,
        // e.g. a 500 bill against a 300 limit shows 200.00.
        if (charge_amount > limit) {
            tv_noMessage.setVisibility(View.VISIBLE);
            btn_charge.setText(String.format("超出信用额度 %.2f元", (charge_amount - limit)));
            btn_charge.setEnabled(false);
        } else {
            tv_noMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the member-pay flag, the member number from Common.getWshUno, selected index 12 and the
     * cashier id; these must be set before memberPayPrepayFinished, which reads m_uno.
     */
    void getCashier(final double amount) {

        showLoading();
        m_isMemberPay = true;
        m_uno = Common.getWshUno(userAccount);
        rb_pay_checked_index = 12;
        m_cashier_id = Common.getCashierId();
        memberPayPrepayFinished();
    }

    private void memberPayPrepayFinished() {

        // The entry uses payment id 801 and type id 2, with the full bill as both its amount and
        // its amount to Wsh.
        PaymentResultListItemEntity paymentResult = new PaymentResultListItemEntity();
        paymentResult.setPmid(801);
        paymentResult.setPmtypeid(2);
        paymentResult.setPmname(String.format("会员卡：%s", m_uno));
        paymentResult.setOutTradeNo("");
        paymentResult.setCbTradeNo("");
        paymentResult.setTransactionId("");
        paymentResult.setPayTime("");
        paymentResult.setAmount(charge_amount);
        paymentResult.setAmountToWsh(charge_amount);

        // Only the gz amount carries the bill; the credit, coupon, balance and gift amounts and
        // their stored-pay counterparts are zero.
        MemberPayInfo memberPayInfo = new MemberPayInfo();
        memberPayInfo.setCreditAmount(0.0);
        memberPayInfo.setCouponsAmount(0.0);
        memberPayInfo.setBalanceAmount(0.0);
        memberPayInfo.setGiftAmount(0.0);
        memberPayInfo.setGzAmount(charge_amount);
        memberPayInfo.setCreditStoredpay(0);
        memberPayInfo.setCouponsStoredpay(0);
        memberPayInfo.setGiftStoredpay(0);
        memberPayInfo.setGzStoredpay(getGzReceiptAmount(memberPayInfo.getGzAmount()));
        memberPayInfo.setMemberCno(m_uno);
        memberPayInfo.setMemberName(m_uname);
        memberPayInfo.setMemberGradeName(m_ugradename);
        memberPayInfo.setMemberGrade(m_ugrade);
        memberPayInfo.setMemberphone(userAccount.getPhone());
        memberPayInfo.setQcno(userAccount.getQcno());

        dealPreviewBizContent memberPayDealPreviewBizContent = getDealPreviewBizContent();
        memberPayInfo.setMemberPayDealPreviewBizContent(memberPayDealPreviewBizContent);

        paymentResult.setMemberPayInfo(memberPayInfo);
        // The out trade number is replaced by the preview's biz_id, so the entry and the deal
        // preview share one id.
        paymentResult.setOutTradeNo(memberPayDealPreviewBizContent.getBiz_id());

        addPaymentResultListItem(paymentResult);

        MyApp.getInstance().exitMemberPay();
        finish();
    }

    /**
     * Returns 0 for a non-positive amount. Otherwise it takes the first cached payment with pmid
     * 801 and converts the amount to fen only when that payment's getIsnoshishouflag is 1; in
     * every other case it returns 0.
     */
    private int getGzReceiptAmount(double amount) {
        int gzReceiptAmount = 0;
        if (amount <= 0) {
            return gzReceiptAmount;
        }

        List<PaymentListItem> payments = getPaymentsFromCache();
        if (payments != null && payments.size() > 0) {
            PaymentListItem pm804 = null;
            for (PaymentListItem payment : payments) {
                if (payment.getPmid() == 801) {
                    pm804 = payment;
                    break;
                }
            }
            if (pm804 != null && pm804.getIsnoshishouflag() == 1) {
                gzReceiptAmount = ArithHelper.yuanToFen(amount);
            }
        }

        return gzReceiptAmount;
    }

    /**
     * Builds the deal preview for the current table, with consume and payment amounts set to the
     * whole bill, no coupons or activities, payment mode 12 and products taken from the cached
     * bill.
     */
    private dealPreviewBizContent getDealPreviewBizContent() {

        cashier_id = Common.getCashierId();
        String biz_id = createBizId();

        dealPreviewBizContent dealPreviewBizContent = new dealPreviewBizContent();
        dealPreviewBizContent.setShop_id(shop_id);

        String deno_coupon_ids = "";
        if (PzStringUtils.IsNullOrEmpty(deno_coupon_ids)) {
            dealPreviewBizContent.setActivity_ids(new String[0]);
        } else {
            dealPreviewBizContent.setActivity_ids(deno_coupon_ids.split(","));
        }
        dealPreviewBizContent.setBiz_id(biz_id);
        dealPreviewBizContent.setCashier_id(cashier_id);
        dealPreviewBizContent.setCno(m_uno);
        dealPreviewBizContent.setDeno_coupon_ids(new String[0]);
        dealPreviewBizContent.setGift_coupons_ids(new String[0]);

        // The bill is converted to cents and then truncated to an int after rounding, e.g. 12.5
        // becomes 1250.
        BigDecimal b = new BigDecimal(charge_amount * 100);
        int amount = b.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
        dealPreviewBizContent.setConsume_amount(amount);
        dealPreviewBizContent.setPayment_amount(amount);

        dealPreviewBizContent.setSub_credit(0);
        dealPreviewBizContent.setSub_balance(0);
        dealPreviewBizContent.setPayment_mode(12);

        List<ProductsInfo> wshProducts = getWshProducts(null);
        dealPreviewBizContent.setProducts(wshProducts);
        dealPreviewBizContent.setCount_num(1);

        // Credit and activity amounts are both set to -1, not 0.
        dealPreviewBizContent.setCredit_amount(-1);
        dealPreviewBizContent.setActivity_amount(-1);

        // The table id becomes "name/number" when the table name is non-empty and differs from the
        // number, e.g. "A1/12", and just the number otherwise.
        String table_id = "";
        String diningTableName = MyApp.p_tablename;
        if (diningTableName != null && diningTableName.length() > 0 && !diningTableName.equals(MyApp.p_tableno)) {
            table_id = String.format("%s/", diningTableName);
        }
        table_id = String.format("%s%s", table_id, MyApp.p_tableno);
        dealPreviewBizContent.setTable_id(table_id);
        // The employee comes from the cached bill, with a fixed default avatar used when the photo
        // is blank; no employees are set when there is no cached bill.
        MenuByTableResult menuByTableResult = getBillFromCache();
        if (menuByTableResult != null) {
            employeesInfo employees = new employeesInfo();
            employees.setEmp_code(menuByTableResult.getUseepno());
            employees.setEmp_name(menuByTableResult.getUseepname());
            if (menuByTableResult.getUseepphoto() != null && menuByTableResult.getUseepphoto().trim().length() > 0) {
                employees.setEmp_avatar(menuByTableResult.getUseepphoto());
            } else {
                employees.setEmp_avatar("https://www.baidu.com/img/bd_logo1.png");
            }
            employees.setEmp_role(1);
            List<employeesInfo> employeesInfos = new ArrayList<>();
            employeesInfos.add(employees);
            dealPreviewBizContent.setEmployees(employeesInfos);
        }

        return dealPreviewBizContent;
    }

    /**
     * Passes the given coupons, null from getDealPreviewBizContent, and the cached bill to
     * PaymentHelper.getWshProductsV2.
     */
    protected List<ProductsInfo> getWshProducts(List<CouponsInfo> couponsInfos) {
        MenuByTableResult menuResult = getBillFromCache();
        return PaymentHelper.getWshProductsV2(couponsInfos, menuResult);
    }

}
