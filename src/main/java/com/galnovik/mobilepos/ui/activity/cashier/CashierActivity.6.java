package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.cbl.member.CreditRule;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.polling.PollingApiRequest;
import com.galnovik.mobilepos.polling.PollingService;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.MemberPayInputVerifyActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierActivity extends ReadCardBasicActivity {

    protected double mAmount;
    MenuByTableResult mBill;
    double yingShouYaJin;
    boolean isreverse;
    protected String m_discountreason; //折扣或免单原因
    protected String m_freeRemark;  //免单备注
    protected String m_remarks;  //备注
    private Handler pHandler;

    private boolean validPayAmount() {
        boolean result = false;
        boolean invaildCreditAmount = false;
        double yingShouAmount = 0.00, youhuiAmount = 0.00;
        List<PaymentResultListItemEntity> mPaymentResultListForSend = getPaymentResultList();
        if (mPaymentResultListForSend != null && mPaymentResultListForSend.size() > 0) {

            for (PaymentResultListItemEntity item : mPaymentResultListForSend) {

                //跳过类型为 -200 的支付项
                if (item.getPmtypeid() == -200) {
                    continue;
                }

                //如果支付方式为现金,并且金额与找零金额一致，验证不通过
                if (item.getPmtypeid() == 1 && item.getAmount() > 0 && item.getChangeamount() > 0 && item.getAmount() == item.getChangeamount()) {
                    invaildCreditAmount = true;
                    break;
                }

                //统计应该支付的金额
                if (item.getPmtypeid() != 8 && item.getPmtypeid() != 4 && item.getPmtypeid() != 2) {
                    yingShouAmount = ArithHelper.add(yingShouAmount, ArithHelper.sub(item.getAmount(), item.getChangeamount()));
                }


                if (item.getPmtypeid() == 2 && item.getMemberPayInfo() != null) {
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getBalanceAmount());
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getCreditAmount());
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getGiftAmount());
                    yingShouAmount = ArithHelper.add(yingShouAmount, item.getMemberPayInfo().getGzAmount());
                    youhuiAmount = ArithHelper.add(youhuiAmount, item.getMemberPayInfo().getCouponsAmount());
                    invaildCreditAmount = false;
                }


                if (item.getPmtypeid() == 8 || item.getPmtypeid() == 4) {
                    youhuiAmount = ArithHelper.add(youhuiAmount, item.getAmount());
                }
                invaildCreditAmount = false;
            }
        } else {
            invaildCreditAmount = false;
        }
        if (invaildCreditAmount)
            return false;

        BigDecimal decimal = new BigDecimal(yingShouAmount);
        yingShouAmount = decimal.setScale(2, 4).doubleValue();
        Log.d("amount-vlaid", String.format("yzfje:%f,qje:%f", yingShouAmount, youhuiAmount));
        double amount;
        amount = this.mAmount;
        if (mBill != null) {//押金操作

            if (mBill.getCollect_deposit() == 1//收取押金
                    && mBill.getIsNeedDeposit() == 1
                    && !isBackBill(mBill)) {

                double depositAmount;
                depositAmount = mBill.getDeposit_amount();
                if (depositAmount != 0) {
                    amount = amount + depositAmount;

                    boolean contailPayDeposit = false;

                    for (int i = 0; i < mPaymentResultListForSend.size(); i++) {
                        PaymentResultListItemEntity m = mPaymentResultListForSend.get(i);

                        if (
                                (m.getPmtypeid() == 1 || m.getPmtypeid() == 3 || m.getPmtypeid() == 12
                                        || m.getPmtypeid() == 7)
                                        && Double.doubleToLongBits(m.getAmount()) >= Double.doubleToLongBits(depositAmount)
                                ) {//包含押金

                            contailPayDeposit = true;


                        }
                    }
                    Common.log("memberpay", "cashdeskv2--2595-" + depositAmount + "---" + amount +
                            mBill.getDeposittype() + mBill.getCollect_deposit() + mBill.getCollect_deposit() + contailPayDeposit);
                    if (!contailPayDeposit) {
                        showCenterToast("请支付押金");
                        return false;
                    }
                }


            }
        }
        //已支付金额不能大于应收，且已支付金额加优惠不能小于应收

        if (yingShouAmount > amount) {
            result = false;
        } else {
            result = ArithHelper.add(yingShouAmount, youhuiAmount) < amount ? false : true;
        }

        return result;
    }

    private boolean validMember() {
        if (MyApp.p_dis_type != 3 || MyApp.p_discountid <= 0)
            return true;
        boolean isVaild = false;

        List<PaymentResultListItemEntity> mPaymentResultListForSend = getPaymentResultList();
        if (mPaymentResultListForSend != null && mPaymentResultListForSend.size() > 0) {

            for (PaymentResultListItemEntity item : mPaymentResultListForSend) {
                if (isVaild)
                    break;

                if (item.getPmtypeid() == 2 && item.getMemberPayInfo() != null) {
                    if (item.getMemberPayInfo().getMemberPayDealPreviewBizContent() != null
                            && (item.getMemberPayInfo().getMemberCno().equals(MyApp.p_cno_valid)
                            || (item.getMemberPayInfo().getQcno() != null && item.getMemberPayInfo().getQcno().equals(MyApp.p_cno_valid)))) {
                        isVaild = true;

                        break;
                    }


                }
            }
        }
        return isVaild;
    }

    private void postCheckout(boolean isMemberCardVerifyed) {
        //验证本地snkey和服务器的获取结果
        getSnKeyforchekout(isMemberCardVerifyed);
    }

    private void getSnKeyforchekout(boolean isMemberCardVerifyed) {
        showLoading();

        checkoutCallback(102, "正在验证...");
        PollingService.getSnKeyBizContent getSnKeyBizContent = new PollingService.getSnKeyBizContent();
        getSnKeyBizContent.setEpno(MyApp.getLoginData().getEpno());

        PollingApiRequest request = new PollingApiRequest<>(
                getSnKeyBizContent,
                "getSnKey",
                MyApp.apiUrl,
                MyApp.licenseString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responeString) {

                        hideLoading();

                        Common.log("loop-polling--接口返回", responeString);

                        try {
                            JSONObject result = new JSONObject(responeString);
                            String code = result.optString("code", "1");
                            String msg = result.optString("msg", "");
                            if (code.equals("0")) {
                                if (msg.equals(MyApp.localSnKey) || msg.equals("abcFFF")) {
                                    //收取押金 && 未冲账 && 需要押金
                                    if (mBill.getCollect_deposit() == 1 && !isreverse && mBill.getIsNeedDeposit() == 1) {
                                        //如果押金大于0,则正常结账
                                        if (mBill.getDeposit_amount() > 0) {
                                            realcheckout(isMemberCardVerifyed);

                                        } else {//押金不大于0时,按应收押金判断
                                            if (yingShouYaJin > 0) {
                                                realcheckout(isMemberCardVerifyed);

                                            } else {//否则提示押金金额异常

                                                showCenterToast("押金金额异常，请到电脑端POS上结账");
                                                checkoutCallback(101, "押金金额异常，请到电脑端POS上结账");
                                            }
                                        }
                                    } else {//不涉及收押金,直接结账
                                        realcheckout(isMemberCardVerifyed);

                                    }

                                } else {

                                    SelectionDialog.showSelectionDialog(CashierActivity.this, "", "您的工号在其他设备登录或班次发生了变化，请重新登录", "我知道了", "",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MyApp.getInstance().exit();
                                                }
                                            }, null, true, R.layout.selection_dialog_red_alert);

                                }
                            } else {

                                SelectionDialog.showSelectionDialog(CashierActivity.this, "", "您的工号在其他设备登录或班次发生了变化，请重新登录", "我知道了", "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyApp.getInstance().exit();
                                            }
                                        }, null, true, R.layout.selection_dialog_red_alert);
                            }
                        } catch (JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                            checkoutCallback(101, "验证失败，请重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        error.printStackTrace();
                        checkoutCallback(101, "网络错误，验证失败，请重试");
                    }
                });
        MyApp.getRequestQueue().add(request);

    }

    private void realcheckout(boolean isMemberCardVerifyed) {
        checkoutCallback(102, "");
        showLoading();
        //post结账数据
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!validMember()) {
                    String s = String.format("不可取消使用会员优惠的卡%s",
                            MyApp.p_cno_valid != null && !MyApp.p_cno_valid.isEmpty()
                                    ? String.format("(%s)", MyApp.p_cno_valid)
                                    : "\n请在“账单详情”界面重新选择会员卡或取消使用会员");
                    checkoutCallback(101, s);
                } else if (!validPayAmount()) {
                    showCenterToastForHandler("已支付金额不能大于或小于实收金额，请调整已支付款项。");
                    checkoutCallback(101, "已支付金额不能大于或小于实收金额，请调整已支付款项。");
                } else if (existsRepeatedCouponcode()) {
                    showCenterToastForHandler("团购券有重复的券码，请撤销补录的券码");
                    checkoutCallback(101, "团购券有重复的券码，请撤销补录的券码");
                } else {
                    CheckOutResult result = postCheckoutForMultiPay(MyApp.p_tableno, m_freeRemark, m_remarks, m_discountreason, 0, isMemberCardVerifyed);
                    int state = result.getCode();
                    String msg = result.getMsg();
                    checkoutCallback(state == 0 ? 100 : (state > 0 ? 101 : 103), msg);
                }
                pHandler.sendEmptyMessage(90);
            }
        }).start();
    }

    protected void postCheckout() {
        postCheckout(false);

    }

    /**
     * 处理数据正式结算前先处理会员支付费用
     */
    protected boolean memberPay(boolean dealPreviewed, List<PaymentResultListItemEntity> paymentResultListForSend) {
        //只提交
        if (dealPreviewed) {
            boolean isSuccess = true;
            for (PaymentResultListItemEntity item : paymentResultListForSend) {

                if (item.getPmtypeid() != 2) {//跳过
                    continue;
                }

                MemberPayInfo memberPayInfo = item.getMemberPayInfo();
                if (!memberPayInfo.isDealCommitSuccessed()) {

                    Log.d("dealCommit-0", memberPayInfo.getStored_pay() + "," + memberPayInfo.getStored_sale_pay());

                    int dealCommitResult = dealCommit(memberPayInfo);//调用提交

                    Log.d("dealCommit-1", memberPayInfo.getStored_pay() + "," + memberPayInfo.getStored_sale_pay());


                    if (dealCommitResult == -1 || dealCommitResult == 1) {//提交失败
                        isSuccess = false;

                        //清除SecurityCode
                        memberPayInfo.setVerify("");
                        break;
                    }
                }

            }

            updatePaymentResultList(paymentResultListForSend);

            return isSuccess;
        }

        List<PaymentResultListItemEntity> memberPayList = new CreditRule(getBillFromCache(), paymentResultListForSend, getPaymentsFromCache()).rule();
        //开始预操作
        boolean previewResult = true;
        if (memberPayList != null && memberPayList.size() > 0) {
            for (int i = 0; i < memberPayList.size(); i++) {
                PaymentResultListItemEntity entity = memberPayList.get(i);
                if (!entity.getMemberPayInfo().isDealCommitSuccessed()) {
                    previewResult = dealPreview(entity, i);
                    if (!previewResult) {
                        break;
                    }
                }
            }
        }

        updatePaymentResultList(paymentResultListForSend);

        if (!previewResult) {//只要有一个预操作失败,直接返回
            return false;
        }


        if (previewResult) {//全部预操作成功
            //开始实际提交操作
            //1.首先做全部卡密码验证

            List<MemberPayInfo> infoList = new ArrayList<>();

            boolean needInputSecurityCode = false;

            for (PaymentResultListItemEntity entity : memberPayList) {
                if (!entity.getMemberPayInfo().isDealCommitSuccessed()) {
                    if (entity.getMemberPayInfo().getVerifyType() > 0 && PzStringUtils.IsNullOrEmpty(entity.getMemberPayInfo().getVerify())) {

                        infoList.add(entity.getMemberPayInfo());
                        needInputSecurityCode = true;
                    }
                }
            }

            if (needInputSecurityCode) {
                memberPayVerify(infoList);
                return false;
            }

            //2.验证都通过后,提交全部
            boolean commitResult = true;
            for (PaymentResultListItemEntity entity : memberPayList) {

                if (!entity.getMemberPayInfo().isDealCommitSuccessed() && dealCommit(entity.getMemberPayInfo()) != 0) {


                    //清除SecurityCode
                    entity.getMemberPayInfo().setVerify("");
                    commitResult = false;

                    break;
                }
            }
            updatePaymentResultList(paymentResultListForSend);

            if (!commitResult) {
                memberPayListCancel();
                showCenterToastForHandler("会员交易失败，请重试！");
            }

            return commitResult;


        }

        return true;
    }

    private void memberPayVerify(List<MemberPayInfo> infoList) {
        Intent intent = new Intent(this, MemberPayInputVerifyActivity.class);
        intent.putExtra("list", (Serializable) infoList);
        startActivityForResult(intent, 100);
    }

    protected String createBizId() {
        return Common.createBizId();
    }

    protected String convertMobilePayTradeState(String orderState) {
        int tmpStat = -1;

        //TRADE_SUCCESS -> SUCCESS
        //WAIT_BUYER_PAY -> USERPAYING
        //TRADE_CLOSED -> CLOSED
        //TRADE_FINISHED -> 空字符串
        //其他状态原样返回
        switch (orderState) {

            case "WAIT_BUYER_PAY":
                tmpStat = 1;
                break;

            case "TRADE_SUCCESS":
                tmpStat = 0;
                break;

            case "TRADE_CLOSED":
                tmpStat = 3;
                break;

            case "TRADE_FINISHED":
                tmpStat = 2;
                break;
            default:
                break;
        }

        String result = orderState;
        switch (tmpStat) {
            case 0:
                result = "SUCCESS";
                break;
            case 1:
                result = "USERPAYING";
                break;
            case 2:
                result = "";
                break;
            case 3:
                result = "CLOSED";
                break;
            case -1:
            default:
                break;
        }

        return result;
    }

    protected String convertAlipayCodeToWeixinPayCode(String resultCode) {

        String resultString = "";
        switch (resultCode) {

            case "10003":
                resultString = "USERPAYING";
                break;
            case "20000":
                resultString = "SYSTEMERROR";
                break;
            case "40004":
                resultString = "BUSINESSFAILED";
                break;
            default:
                resultString = resultCode;
                break;

        }
        return resultString;
    }



}
