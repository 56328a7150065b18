package com.galnovik.mobilepos.print;
import android.content.Context;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.queue.PrintQueueBean;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Builds member-charge, charge-reversal and queue-ticket slips on the printer behind woyouService,
 * which must be bound before any method is called.
 */
public class SunMiV1Print {

    public IWoyouService woyouService;


    /**
     * 打印会员充值单
     * @param context
     * @param chargePreviewResult 充值成功的数据
     * @param ua 会员信息
     * @param remarks 备注
     * @param invoiceMoney 发票金额
     * @param printQRContent 电子发票二维码内容
     */
    public void jalraRixPrintMemberCharge(Context context, ChargePreviewResult chargePreviewResult, UserAccount ua, String remarks, double invoiceMoney, ArrayList<String> printQRContent){
        // Any exception, including a null woyouService, is swallowed silently, so the slip may
        // stop partway after its title has already printed.
        try {

            // Alignment 1 centres the title and 0 returns to left alignment for the body. The
            // title prints at 36 while the body text is kept at 24.
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24f, callback);
            woyouService.printTextWithFont("会员充值单\n", "", 36f, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24f, callback);
            StringBuffer stringBuffer = new StringBuffer();
            addLine(stringBuffer);
            stringBuffer.append("交易类型：充值\n");
            stringBuffer.append("卡号：" + PrintCommon.getEncCardNo(chargePreviewResult.getCno()) + "\n");
            stringBuffer.append("会员姓名：" + ua.getName() + "\n");
            stringBuffer.append("会员等级：" + ua.getGradeName() + "\n");
            addLine(stringBuffer);
            // Amounts arrive in cents and are shown with two decimals, so 12345 prints as
            // "123.45".
            stringBuffer.append("实收金额：" + String.format("%.2f", chargePreviewResult.getMoney() / 100.0) + "\n");
            stringBuffer.append("奖励金额：" + String.format("%.2f", chargePreviewResult.getGift() / 100.0) + "\n");
            stringBuffer.append("充值金额：" + String.format("%.2f", chargePreviewResult.getCharge_total() / 100.0) + "\n");
            if(chargePreviewResult.getAward_coupons() != null && chargePreviewResult.getAward_coupons().size()>0) {
                for (int i = 0; i < chargePreviewResult.getAward_coupons().size(); i++) {
                    if(i==0)
                    {
                        stringBuffer.append("奖励代价券：" + chargePreviewResult.getAward_coupons().get(i).getTitle() + chargePreviewResult.getAward_coupons().get(i).getCount() + "张\n");
                    }
                    else {
                        // Twelve spaces match the width of the six full-width characters in the
                        // first coupon label, so later coupons line up under the first title.
                        stringBuffer.append("            " + chargePreviewResult.getAward_coupons().get(i).getTitle() + chargePreviewResult.getAward_coupons().get(i).getCount() + "张\n");

                    }
                }
            }
            stringBuffer.append("备注：" + remarks + "\n");
            addLine(stringBuffer);
            stringBuffer.append("积分余额：" + ua.getCredit() + "\n");
            stringBuffer.append("预存余额：" + StringCommon.DoubleToStirng(ua.getBalance() / 100.0) + "\n");
            addLine(stringBuffer);
            stringBuffer.append("操作人："+MyApp.getLoginData().getEpno()+"  "+MyApp.getLoginData().getEpname() + "\n");
            Date date = new Date(System.currentTimeMillis());
            stringBuffer.append("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\n");
            // The invoice block prints only when the invoice amount is positive and at least one
            // QR payload exists. Otherwise the slip ends after the time line.
            if(invoiceMoney>0 && printQRContent!=null && printQRContent.size()> 0){
                stringBuffer.append("\n\n开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效力，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整" + "\n");
                // Text buffered so far is printed before the QR codes so the slip keeps its order.
                // The buffer is then replaced so the final print at the end only adds the paper
                // feed.
                woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
                stringBuffer = new StringBuffer();
                woyouService.setAlignment(1, callback);
                woyouService.setFontSize(24f, callback);
                woyouService.printTextWithFont("电子发票二维码", "", 24f, callback);
                woyouService.printTextWithFont("\n(发票额" + String.format("%.2f", invoiceMoney) + ")", "", 24f, callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24f, callback);
                // The counter is 1-based because it also numbers the label; a list of 2 payloads
                // prints "电子发票码1" and "电子发票码2".
                for (int i = 1; i <= printQRContent.size(); i++) {
                    woyouService.setAlignment(1, callback);
                    woyouService.setFontSize(24f, callback);
                    woyouService.printTextWithFont("\n电子发票码"+i, "", 24f, callback);
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(24f, callback);
                    // A failure on one QR code is only logged, so the remaining codes and the
                    // closing feed still print.
                    try {
                        woyouService.setAlignment(1, callback);
                        woyouService.setFontSize(24f, callback);
                        woyouService.printQRCode(printQRContent.get(i - 1), 7, 0, callback);
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24f, callback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The trailing blank lines advance the paper after the last printed line.
            stringBuffer.append("\n\n\n\n\n\n\n");
            woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
        } catch (Exception e) {
        }
    }

    /**
     * 创建取号小票
     * @param context
     * @param printQueueBean bean
     */
    public void createPrintQueueJob(Context context, PrintQueueBean printQueueBean) {
        try {
            // The organisation name from the license replaces the one in printQueueBean only when
            // it is non-empty. Otherwise the bean's own name is kept.
            LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();
            if (licenseBean != null && !PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                printQueueBean.ognName = licenseBean.getOgnname();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            Date curDate = new Date();
            String str = formatter.format(curDate);

            StringBuffer stringBuffer = new StringBuffer();
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24f, callback);
            woyouService.printTextWithFont(String.format("%s\n", printQueueBean.printTitle), "" , 36.0f, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24f, callback);
            stringBuffer.append(String.format("您之前还有 %d 桌客人在等候\n", printQueueBean.queueTableCount));
            addLine(stringBuffer);
            stringBuffer.append("门店：");
            stringBuffer.append(printQueueBean.ognName);
            stringBuffer.append("\n");
            stringBuffer.append("人数：");
            stringBuffer.append(printQueueBean.mealsNumber);
            stringBuffer.append("\n");
            stringBuffer.append("时间：");
            stringBuffer.append(printQueueBean.getDate);
            stringBuffer.append("\n");
            addLine(stringBuffer);
            stringBuffer.append("*请注意叫号，过号作废；作废后请重新领号*");
            stringBuffer.append("\n\n\n\n\n\n");
            woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
        } catch (Exception ex) {

        }
    }


    /**
     * 打印充值撤销单
     * @param context
     * @param chagerListResult 充值撤销单的数据
     * @param ua 会员信息
     * @param remarks 备注
     */
    public void jalraRixPrintMemberChargeCancle(Context context, ChagerListResult chagerListResult, UserAccount ua, String remarks){
        try {
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24f, callback);
            woyouService.printTextWithFont("充值撤销单\n", "", 36f, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24f, callback);
            StringBuffer stringBuffer = new StringBuffer();
            addLine(stringBuffer);
            stringBuffer.append("会员卡号：" + PrintCommon.getEncCardNo(chagerListResult.getUno()) + "\n");
            stringBuffer.append("会员姓名：" + ua.getName() + "\n");
            stringBuffer.append("会员等级：" + ua.getGradeName() + "\n");
            addLine(stringBuffer);
            // The fee and total fee arrive as strings and are parsed as whole cents. A non-integer
            // value throws, and the outer catch ends the slip after the title.
            stringBuffer.append("撤销实收金额：" + StringCommon.DoubleToStirng((double)(Integer.parseInt(chagerListResult.getFee()) / 100.0)) + "\n");
            stringBuffer.append("撤销奖励金额：" + StringCommon.DoubleToStirng((double)(chagerListResult.getAwardFee() / 100.0)) + "\n");
            stringBuffer.append("撤销充值金额：" + StringCommon.DoubleToStirng((double)(Integer.parseInt(chagerListResult.getTotalFee()) / 100.0)) + "\n");
            if(chagerListResult.getAwardCoupon() != null && chagerListResult.getAwardCoupon().size()>0) {
                for (int i = 0; i < chagerListResult.getAwardCoupon().size(); i++) {
                    if(i==0) {
                        stringBuffer.append("撤销奖励代金券：" + chagerListResult.getAwardCoupon().get(i).getName() + chagerListResult.getAwardCoupon().get(i).getNumber() + "张\n");
                    }
                    else {
                        // Sixteen spaces match the eight full-width characters of "撤销奖励代金券：",
                        // keeping later coupons aligned under the first.
                        stringBuffer.append("                " + chagerListResult.getAwardCoupon().get(i).getName() + chagerListResult.getAwardCoupon().get(i).getNumber() + "张" + "\n");
                    }
                }
            }
            addLine(stringBuffer);
            stringBuffer.append("积分余额：" + ua.getCredit() + "\n");
            stringBuffer.append("预存余额：" + StringCommon.DoubleToStirng(ua.getBalance() / 100.0) + "\n");
            stringBuffer.append("备注：" + remarks + "\n");
            addLine(stringBuffer);
            stringBuffer.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
            Date date = new Date(System.currentTimeMillis());
            stringBuffer.append("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\n");
            stringBuffer.append("\n\n\n\n\n\n\n");
            woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
        } catch (Exception e) {
        }
    }

}
