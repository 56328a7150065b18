package com.galnovik.mobilepos.ui.activity.cashier;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AlreadyBeneFitBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesPaymentMutexBLL;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.OnBillPrintedCallback;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.sdkoperator.AuthcodeToOpendidCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.dialog.MutexDialog;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
    //快捷支付可输入新支付项
    private boolean isCanInput = true;
    private MenuByTableResult mBill;
    //移动支付的支付授权码
    private String mMobilePayAuthCode;
    private double sqAmount;//账单剩余应收金额

    private TextView tv_note;


    //现付支付方式列表
    public List<PaymentListItem> pmlist = null;
    //支付结果列表
    private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();

    //银行卡刷卡支付
    private void cashDeskCardPay() {
        // A new biz id is created on every call, including each retry from cashDeskCardPayRetry,
        // so each swipe attempt has its own id.
        MyApp.biz_id = createBizId();
        //如果设备支持刷卡，则由设备发起银行卡刷卡
        if (isDeviceSupportSwipe()) {
            // Blocks new quick-pay entries until the swipe succeeds, one of the listed error codes
            // is shown, or the cashier closes the retry dialog.
            isCanInput = false;
            showLoading();
            Common.log("银行卡刷卡支付","开始");
            payCard(new PayResultCallback() {
                @Override
                public void onCallback(boolean isSuccess, boolean isFinished, PaymentResultListItemEntity result) {
                    hideLoading();
                    Common.log("银行卡刷卡支付",String.format("issuccess:%b,isfinished:%b,amount:%.2f,transactionid:%s,cbtradeno:%s,outtradeno:%s",
                            isSuccess,isFinished,result.getAmount(),result.getTransactionId(),result.getCbTradeNo(),
                            result.getOutTradeNo()));
                    if(isSuccess){
                        isCanInput=true;
                        //更新支付金额，实际金额
                        sqAmount = ArithHelper.sub(sqAmount, result.getAmount());
                        cashDeskView(true);
                        refreshPayResult();
                    }else if(result!=null&&result.getTransactionId().equals("1")){
                        //刷卡失败时，请务必重新刷卡
                        cashDeskCardPayRetry();
                    }else if(result!=null&&result.getCbTradeNo().startsWith("ERRCODE:")){
                        boolean cancelPay;
                        // The "ERRCODE:" prefix is 8 characters, so "ERRCODE:5001" yields the code
                        // "5001".
                        String errorCode=result.getCbTradeNo().substring(8);
                        switch (errorCode){
                            // These four codes only show an information dialog and leave the
                            // cashier free to enter another payment; every other code goes to the
                            // retry prompt.
                            case "5001":
                            case "5002":
                            case "4001":
                            case "4002":
                                cancelPay=true;
                                break;
                            default:
                                cancelPay=false;
                        }
                        if(cancelPay){
                            isCanInput=true;
                            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this,String.format("%s[错误代码:%s]",result.getOutTradeNo(),errorCode),
                                    "", "确定", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            });
                        }else{
                            //刷卡失败时，请务必重新刷卡
                            cashDeskCardPayRetry();
                        }
                    }else{
                        //刷卡失败时，请务必重新刷卡
                        cashDeskCardPayRetry();
                    }
                    // Checked separately from isSuccess, so a finished bill still completes with
                    // payment type 7 after any of the branches above.
                    if(isFinished){
                        onPaymentSuccess(7);
                    }
                }
            });
        } else {
            //设备不支持刷卡时，直接扣减剩余应收
            sqAmount = getRoundDoubleValue(sqAmount - qrPayAmount);
            cashDeskView(true);
            refreshPayResult();
            if (sqAmount <= 0) {
                onPaymentSuccess(7);
            }
        }
    }

    private void cashDeskCardPayRetry(){
        SelectionDialog.showSelectionDialog(this, "如果顾客已收到扣款成功的提示信息，已扣款项将在1至7个工作日内，返还顾客账户！请务必重新刷卡！", "银行卡刷卡失败\n请务必重新刷卡",
                "重新刷卡", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.log("cardpay","银行卡交易失败，收银员点击了重新刷卡按钮。");
                        SelectionDialog.hideSelectionDialog();
                        // Retrying runs the whole card flow again, which creates a new biz id and
                        // shows the loading dialog again.
                        cashDeskCardPay();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.log("cardpay","银行卡交易失败，收银员点击了关闭按钮，未重新让顾客刷卡。");
                        SelectionDialog.hideSelectionDialog();
                        // Closing without a retry is the only path in this dialog that allows
                        // input again.
                        isCanInput=true;
                    }
                }, true, R.layout.selection_dialog_red_alert);
    }

    //快捷刷卡支付完成
    private void onQuickCardPayFinished(PaymentListItem item,String outTradeNo,int amountCents,String cardNo) {
        PaymentResultListItemEntity logItem = new PaymentResultListItemEntity();
        logItem.setPmid(item.getPmid());
        logItem.setPmtypeid(13);
        logItem.setPmname(item.getPmname());
        logItem.setOutTradeNo(outTradeNo);
        // The amount arrives in cents: 1250 becomes 12.5.
        double amount = amountCents/100.0;
        logItem.setAmount(amount);
        //保存卡号
        logItem.setCardNo(cardNo);
        addPaymentResultListItem(logItem);
        //更新支付金额
        sqAmount =getRoundDoubleValue(sqAmount- amount);
        cashDeskView(true);
        refreshPayResult();
        // Zero or a negative remainder, such as overpayment, completes the bill with payment type
        // 13.
        if (sqAmount <= 0) {
            onPaymentSuccess(13);
        }
    }

    private void show3Yh(MenuByTableResult mBill1) {
        double value=getYHAmount(mBill1);
        // A negative result from getYHAmount hides the note.
        if(value>-1){
            // The non-discountable part is the amount the user entered minus the discountable
            // part: 100.00 entered with 60.00 discountable shows 40.00 and 60.00.
            double cSS = ArithHelper.sub(MyApp.USER_INPUT_SS_AMOUNT,value);
            tv_note.setVisibility(View.VISIBLE);
            tv_note.setText(String.format("注：不可参与口碑优惠/券优惠/其他优惠额为%.2f元，可参与优惠金额为%.2f元", cSS,value));
        }else{
            tv_note.setVisibility(View.GONE);
        }
    }


    //验证当前支付方式是否能使用
    private void validDiscountOnPaying(int index,String auth_code){
        if(mBill!=null){
            PaymentListItem item = pmlist.get(index);
            // Payment type 2 goes straight to payment without any mutex check.
            if (item.getPmtype() == 2) {
                paymentItemClick(index);
            } else {
                double total=0;
                String discountNames="";
                // canUseDiscount starts true when the whole-bill discount conflicts with this
                // payment; a conflicting promotion below also sets it.
                boolean cancelFullDiscount=isMutexDiscount(item.getPmid());
                boolean canUseDiscount=cancelFullDiscount;
                if(cancelFullDiscount){
                    total=mBill.getDiscountamount();
                    discountNames+="["+mBill.getDiscountname()+"]";
                }
                String msg="", pmName=item.getPmname(), pIds="";
                StringBuffer ids = new StringBuffer();
                //判断支付项是否与营销方案有互斥，如果有，则弹出确认框
                List<AlreadyBeneFitBean> list = DishesPaymentMutexBLL.isMutex(item.getPmid(), mBill.getBenefitList());
                if (list.size() > 0) {
                    canUseDiscount=true;
                    for(AlreadyBeneFitBean promotion:list){
                        ids.append(promotion.getProgramid() + ",");
                        discountNames += "[" + promotion.getProgramname() + "]";
                        total=ComputeUtil.add(total,promotion.getDiscountprice());
                    }
                    String sids = ids.toString();
                    if (sids.length() > 0) {
                        // "12,15," becomes "12,15"; with no ids, pIds stays empty.
                        pIds = sids.substring(0, sids.length() - 1);//移除尾部的逗号
                    }
                    msg = discountNames+"与[" + pmName + "]互斥";
                }

                if (canUseDiscount) {
                    String content = "此支付方式与营销方案互斥\n请选择使用支付方式还是营销方案?";
                    final boolean finalCancelDiscount = cancelFullDiscount;
                    final String finalPIds = pIds;
                    MutexDialog.getInstance().showDialog(this, msg, content,
                            "使用支付方式", "使用营销方案",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MutexDialog.hideSelectionDialog();
                                    // Choosing the payment method cancels the conflicting
                                    // promotions, and the whole-bill discount as well when it
                                    // conflicts, then goes on to pay.
                                    cancelDiscount(index, auth_code,finalPIds, finalCancelDiscount);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MutexDialog.hideSelectionDialog();
                                }
                            }, true, R.layout.selection_dialog_mutex,String.format("%.2f",total),String.format("%.2f",mBill.getTotalconsume()));
                } else {
                    paymentItemClick(index);
                }
            }
        }else{
            showCenterToast("账单信息不存在");
        }
    }

    /**
     * 判断此支付方式是否与当前优惠有互斥
     */
    private boolean isMutexDiscount(int pmtypeid) {
        boolean mutex = false;
        String mutualpmid = mBill.getMutualpmid();
        int discountid = mBill.getDiscountid();

        // The check only runs while a whole-bill discount is applied. Each comma-separated entry
        // is parsed as an integer, so a non-numeric entry makes parseInt throw.
        if (discountid > 0 && mutualpmid != null && mutualpmid.length() > 0) {
            String[] pmids = mutualpmid.split(",");
            for (String pmid : pmids) {
                if (pmtypeid == Integer.parseInt(pmid)) {
                    mutex = true;
                    break;
                }
            }
        }

        return mutex;
    }

    /**
     * 提交撤销营销方案的账单
     *
     * @param isFullDiscount 是否同时撤销整单折扣
     */
    private void cancelDiscount(final int index, final String auth_code, String pIds, final boolean isFullDiscount) {
        cancelDiscount(index, auth_code, pIds, isFullDiscount, null);
    }

    private void cancelDiscount(final int index, final String auth_code, String pIds, final boolean isFullDiscount, final CancelDiscountCallback callback) {
        showLoading();
        String loginno = MyApp.getLoginData().getEpno();
        // The bill's own employee number is used when present, otherwise the logged-in employee's.
        String useno = PzStringUtils.IsNullOrEmpty(mBill.getUseepno()).booleanValue() ? loginno : mBill.getUseepno();
        int dstype, discountid;
        // Cancelling the whole-bill discount sends type 0 and id -1. Otherwise the bill's current
        // discount is sent unchanged and only the promotions in pIds are dropped.
        if (isFullDiscount) {
            dstype = 0;
            discountid = -1;
        } else {
            dstype = mBill.getDstype();
            discountid = mBill.getDiscountid();
        }
        Common.doBillPreForCancelDiscount(loginno, useno, pIds, dstype, discountid,
                mBill.getCollect_deposit(), mBill.getDepositmoney(), mBill.getDeposit_amount(), mBill.getDeposittype(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("billproSuccess", response);
                        final ApiResult re = MyApp.getGson().fromJson(response, ApiResult.class);
                        String statusmsg = re.getMsg();

                        if (re.getCode().equals("0")) {
                            // After a successful cancel, the global discount state and this
                            // screen's discount fields are reset to "no discount".
                            MyApp.p_discountid = -1;
                            MyApp.p_dis_type = 0;
                            m_discountid = MyApp.p_discountid;
                            m_discountreason = "";

                            // The bill is fetched again through PrintBill. Only a non-null bill
                            // refreshes the promotions, the cache and the amounts.
                            PrintBill printBill = new PrintBill(new OnBillPrintedCallback() {
                                @Override
                                public void onBillPrinted(int printType, String msg, MenuByTableResult bill) {
                                    hideLoading();
                                    if (bill != null) {
                                        promotionExec(bill);
                                        cacheBill(bill);
                                        onDiscountChangedRefreshAmount(bill);

                                        // Without a callback this continues into payment with the
                                        // same index; with one, the caller decides.
                                        if (callback == null) {
                                            paymentItemClick(index);
                                        } else {
                                            callback.onCancelDiscount(true, "营销方案撤销成功");
                                        }
                                    } else {
                                        showCenterToast("获取账单失败，请重试");
                                        if (callback == null) {
                                            // Running the validation again reopens the mutex
                                            // dialog so the cashier can choose again.
                                            validDiscountOnPaying(index, auth_code);
                                        }
                                    }
                                }
                            });
                            printBill.doPrint(MyApp.p_tableno, 0, 0, getAllCardUseGiftDishesNoList(),
                                    MyApp.p_selected_coupons_products_ext,pIds);
                        } else {
                            hideLoading();
                            showCenterToast(statusmsg);
                            if (callback == null) {
                                validDiscountOnPaying(index, auth_code);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideLoading();
                        showCenterToast("撤销营销方案失败，请重试");
                        if(callback==null) {
                            validDiscountOnPaying(index, auth_code);
                        }
                    }
                });
    }

    private List<DishesCouponUsedInfo> getAllCardUseGiftDishesNoList() {
        List<DishesCouponUsedInfo> gifts = new ArrayList<>();
        List<PaymentResultListItemEntity> pmEntities = getPaymentResultList();

        if (pmEntities != null && pmEntities.size() > 0) {
            for (PaymentResultListItemEntity entity : pmEntities) {
                // Only member payments (type 2) carrying gift coupons that are tied to products
                // are collected. These are passed along when the bill is refetched.
                if (entity.getPmtypeid() == 2
                        && entity.getMemberPayInfo() != null
                        && entity.getMemberPayInfo().getGiftList() != null
                        && entity.getMemberPayInfo().getGiftList().size() > 0) {
                    for (CouponsInfo ci : entity.getMemberPayInfo().getGiftList()) {
                        if (ci.getProducts() != null && ci.getProducts().length > 0) {
                            DishesCouponUsedInfo dishesNo = new DishesCouponUsedInfo();
                            dishesNo.setDishesno(ci.getProductsInfo().getNo());
                            dishesNo.setPrice(String.valueOf(ci.getProductsInfo().getOldPrice()));
                            dishesNo.setPractice(ci.getProductsInfo().getPracticeIds());
                            dishesNo.setTopping(ci.getProductsInfo().getToppingIds());
                            dishesNo.setBilldetailedid(ci.getProductsInfo().getBilldetailedid());
                            gifts.add(dishesNo);
                        }
                    }
                }
            }
        }
        return gifts;
    }

    /**
     * 扫码支付前，会员支付且尚无会员支付记录时，先用授权码查询会员账户
     */
    private void startScanCodePrePay(int paytypeId, final String auth_code) {
        // For member payment (type 2), the account is looked up from the auth code only before the
        // first member payment in prlist. Later member payments go straight to scan pay.
        if (paytypeId == 2) {
            boolean isPaySuccess = false;
            for (PaymentResultListItemEntity prentity : prlist) {
                if (prentity.getPmtypeid() == 2) {
                    isPaySuccess = true;
                    break;
                }
            }
            if (!isPaySuccess) {
                showLoading();
                PayHttpHelper.getInstance().authcodeToOpenid(auth_code, 0, new AuthcodeToOpendidCallback() {

                    @Override
                    public void onAuthcodeToOpenid(boolean isSuccess, boolean isUid, String errmsg, String code, String openid) {
                        if (isSuccess) {
                            // The loading dialog stays open here. The account result returns
                            // through this activity's OnMemberGetUserAccountCallback, and the
                            // returned code is kept in mMobilePayAuthCode.
                            if (isUid && openid != null && openid.length() > 0) {
                                mMobilePayAuthCode = code;
                                PayHttpHelper.getInstance().memberGetUserAccount(openid, code, CashDeskActivityV3.this);
                            } else {
                                hideLoading();
                                // Falls back to plain scan pay with the code from the lookup
                                // rather than the original auth_code.
                                startScanCodePay(code);
                            }
                        } else {
                            hideLoading();
                            startScanCodePay(code);
                        }
                    }
                });
            } else {
                startScanCodePay(auth_code);
            }
        } else {
            startScanCodePay(auth_code);
        }
    }

    private void startScanCodePay(String auth_code) {
        startMobilePayLoading();
        doMobilePay(auth_code, -1, new PayResultCallback() {
            @Override
            public void onCallback(boolean isSuccess, boolean isFinished, PaymentResultListItemEntity result) {
                LoadingDialog.hide();
                SelectionDialog.hideSelectionDialog();

                if (isSuccess) {
                    //更新支付金额
                    sqAmount = sqAmount - result.getAmount();
                    cashDeskView(true);
                    refreshPayResult();
                }
                if (isFinished) {
                    // The bill is completed with the result's own payment type id.
                    onPaymentSuccess(result.getPmtypeid());
                }
            }
        });
    }

}
