/*
 * Shows the result of a completed member top-up and prints a receipt for it automatically.
 * onCreate reads the preview, payment method, remark and invoice data from the launching Intent,
 * fills the screen in initView and then calls Print. Print looks the member account up again by
 * card number through UserAccountHelp. It prints only when exactly one account comes back, using a
 * background thread. The print goes to AcePrintBLL when MyApp.schemaOMP is 1; otherwise a printer
 * is chosen by Common.getDeviceType and the "member_recharge" setting. A failed lookup shows a
 * centered toast instead.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torderel.print.PrintManager;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.UserAccountHelp;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.InputActivity;

import java.util.ArrayList;
import java.util.List;

public class MemberChargeResultActivity extends InputActivity {

    /**
     * Invoice amount from the Intent. It is 0 when the extra is absent and is passed to every
     * print route except device type 1.
     */
    double invoiceAmount;
    /**
     * Remark text from the Intent. It is shown in tv_remark and passed to every print route except
     * device type 1.
     */
    String reamark;
    ArrayList<String> invoiceUrls;
    UserAccount userAccount;
    ChargePreviewResult chargePreviewResult;
    int charge_type;
    PaymentListItem selectPaymentListItem;
    TextView tv_print;
    TextView tv_money, tv_payMoney, tv_gift,tv_charge_type, tv_coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_charge_result);
        MyApp.getInstance().addOActivity(this);

        userAccount = (UserAccount) getIntent().getSerializableExtra("userAccount");
        chargePreviewResult = (ChargePreviewResult) getIntent().getSerializableExtra("chargePreviewResult");
        charge_type = getIntent().getIntExtra("charge_type", 1);
        selectPaymentListItem = (PaymentListItem) getIntent().getSerializableExtra("selectPaymentListItem");
        reamark = getIntent().getStringExtra("reamark");
        invoiceAmount = getIntent().getDoubleExtra("invoiceAmount",0);
        // Any exception while reading the invoice URL list is swallowed, so invoiceUrls stays null
        // and the print routes receive null.
        try{
            invoiceUrls = getIntent().getStringArrayListExtra("invoiceUrls");
        }catch (Exception e){}

        // For device type 7, IcbcGeneralPrint.getInstance is called here on the UI thread, before
        // the background print thread calls it again.
        if (Common.getDeviceType(this) == 7) {
            //工行pos
            IcbcGeneralPrint.getInstance();
        }
        initView();
        // Printing starts on its own as soon as the screen is built; no button press is needed.
        Print();
    }

    /**
     * 初始化视图
     **/
    private void initView() {
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberChargeResultActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("交易结果");

        tv_print = (TextView) findViewById(R.id.tv_print);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);
        tv_gift = (TextView) findViewById(R.id.tv_gift);
        tv_charge_type = (TextView) findViewById(R.id.tv_charge_type);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);

        // Preview amounts are divided by 100 for display. For example, getCharge_total 5000 is
        // shown as 50 after StringCommon.DoubleToStirng, followed by "元".
        tv_money.setText(StringCommon.DoubleToStirng((double)chargePreviewResult.getMoney() /(double)100) + "元");
        tv_payMoney.setText(StringCommon.DoubleToStirng((double)chargePreviewResult.getCharge_total() /(double)100 ) + "元");
        tv_gift.setText(StringCommon.DoubleToStirng((double) chargePreviewResult.getGift() /(double)100) + "元");

        ((TextView)findViewById(R.id.tv_remark)).setText(reamark);

        // Unlike the confirm screen, every code other than 1, 4 and 5 shows
        // selectPaymentListItem's name, not only code 2.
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
                tv_charge_type.setText(selectPaymentListItem.getPmname());
                break;
        }
        List<ChargePreviewResult.AwardCoupons> list = chargePreviewResult.getAward_coupons();
        String str ="";
        if(list != null && list.size() >0){
            for (ChargePreviewResult.AwardCoupons coupons: list) {
                // Each coupon goes on its own line, ending in "\r\n". For example, title "A" with
                // count 2 gives "A2张" and a line break.
                str += coupons.getTitle()+coupons.getCount()+"张\r\n";
            }
        }
        if(str.equals("")){
            tv_coupons.setText("无");
        }else{
            tv_coupons.setText(str);
        }

        // tv_print only closes the screen, because the receipt was already sent from onCreate.
        tv_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void Print() {

        // The account is fetched by the preview's card number, and the result replaces the
        // userAccount read from the Intent. The receipt therefore uses the freshly returned
        // account data.
        UserAccountHelp.GetUserAccount(chargePreviewResult.getCno(), new UserAccountHelp.IUserAccountHelp() {
            @Override
            public void onCallback(String errorMessage, List<UserAccount> Userlist) {
                // An empty errorMessage means the lookup succeeded. Zero or several accounts still
                // block printing and show the "无法获取到用户信息,无法打印" toast.
                if (errorMessage.equals("")) {
                    if (Userlist.size() == 1){
                        userAccount = Userlist.get(0);
                        // Printer calls run on a new thread, so the callback returns without
                        // waiting for them.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // With schemaOMP equal to 1, the charge goes to AcePrintBLL. This
                                // skips both the device type check and the "member_recharge"
                                // setting.
                                if (MyApp.schemaOMP == 1) {
                                    AcePrintBLL.sendMemberCharge(chargePreviewResult, userAccount,reamark, invoiceAmount, invoiceUrls);
                                }else{
                                    int deviceType = Common.getDeviceType(MemberChargeResultActivity.this);
                                    // Device type 2 never prints. Other types print only when the
                                    // "member_recharge" boolean setting is true.
                                    if(deviceType != 2){
                                        if (Common.getBoolean(MemberChargeResultActivity.this, "member_recharge")) {
                                            if (deviceType == 1) {

                                                // Device type 1 prints through the "torderel_print"
                                                // system service. This path passes neither the
                                                // remark nor the invoice data.
                                                PrintManager mPrintService = (PrintManager) getSystemService("torderel_print");
                                                mPrintService.printLocaleJob(PrintJobUtil.createPrintMemberCharge(chargePreviewResult, userAccount), new PrintJobStatusCallback());
                                            }else if(deviceType == 3){
                                                JalraRixPrint.getInstance().jalraRixPrintMemberCharge(MemberChargeResultActivity.this,
                                                        chargePreviewResult, userAccount, reamark,invoiceAmount,invoiceUrls);
                                            }else if(Common.isSunmiPrintDevice(deviceType)){
                                                SunMiV1Print.getInstance(null).jalraRixPrintMemberCharge(MemberChargeResultActivity.this, chargePreviewResult, userAccount, reamark, invoiceAmount, invoiceUrls);
                                            }else if(deviceType == 7){
                                                IcbcGeneralPrint.getInstance().createPrintMemberCharge(MemberChargeResultActivity.this, chargePreviewResult,userAccount, reamark, invoiceAmount, invoiceUrls);
                                            }
                                        }
                                    }
                                }
                            }
                        }.start();

                    } else {
                        showCenterToast("无法获取到用户信息,无法打印");
                    }
                } else {
                    // Lookup failures show the returned message with ",无法打印" appended.
                    showCenterToast(errorMessage + ",无法打印");
                }
            }
        });

    }
}
