package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.maxChangeBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.FreeReasonSelectorPopupWindow;
import com.galnovik.mobilepos.ui.activity.payment.MemberPayInputCardNoActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListAdapter;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListOnCancelListener;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Cashier screen that takes the paid amount from the keypad and lists the payments made so far.
 * Any payment can be cancelled from the list, and a wipe-zero amount above the operator's limit
 * needs another employee to approve it.
 */
@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {

    /**
     * 应收金额
     */
    Double ysje = 0.00;
    /**
     * Stays false until the first digit is typed, so that first digit replaces the shown amount
     * instead of being added to it.
     */
    Boolean isAmountChanged = false;

    /**
     * 支付过程结果信息列表
     */
    private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();

    /**
     * 当前点击支付索引
     */
    private int currentClickPaymentIndex = -1;

    /**
     * PVNO支付抹零是否有权限
     */
    private boolean isPVNO_WipeZeroAuthorized = false;

    /**
     * When false, payment items cannot be cancelled because checkout is running.
     */
    private boolean isCanBack = true;
    /**
     * When false, keypad presses are ignored.
     */
    private boolean isCanInput = true;

    FreeReasonSelectorPopupWindow freeReasonSelectorPopupWindow;
    HorizontalListView lstViewPayment;
    private ListView lv_payment_result_list;
    private PaymentResultListAdapter pradapter;
    TextView tv_amount;
    private TextView tv_payresult_ss_amount;
    private String billno;

    private void viewSettleButton() {
        // The settle button is enabled only for a positive amount.
        viewSettleButton(mAmount > 0);
    }

    private void initPayResultList() {
        getPayResultListData();
        lv_payment_result_list = findViewById(R.id.lv_payment_result_list);
        pradapter = new PaymentResultListAdapter(this, prlist, new PaymentResultListOnCancelListener() {
            @Override
            public void onCancel(int position) {
                if (!isCanBack) {
                    showCenterToast("正在结账，不能撤销。");
                    return;
                }
                final int pmtypeid = prlist.get(position).getPmtypeid();


                // Reversed-bill payments are checked separately. The -200 item is left out here so
                // it is handled by the rounding branch below.
                if (prlist.get(position).isReverseBillPayment() && pmtypeid != -200) {
                    //是否有反结账支付项
                    validPaymentOnRefund(position);
                } else if (pmtypeid == 2 && (MyApp.p_dis_type > 0 && MyApp.p_cno_valid != null && MyApp.p_cno_valid.length() > 0) &&
                        (prlist.get(position).getMemberPayInfo().getMemberCno().equals(MyApp.p_cno_valid)
                                || (prlist.get(position).getMemberPayInfo().getQcno() != null && prlist.get(position).getMemberPayInfo().getQcno().equals(MyApp.p_cno_valid)))) {
                    // A member card whose member discount is in use cannot be cancelled, because
                    // the discount depends on it.
                    showCenterToast("该会员卡使用了会员优惠，不可撤销");
                } else if (pmtypeid == 7
                        || pmtypeid == 3
                        || pmtypeid == 4
                        || pmtypeid == 6
                        || (pmtypeid == 2 && prlist.get(position).getMemberPayInfo().isDealCommitSuccessed())
                ) {
                    String msg = "";
                    // For type 7 the card-swipe warning applies only when pmid is not 11. Other
                    // type 7 payments get the generic refund message.
                    if (pmtypeid == 7 && prlist.get(position).getPmid() != 11) {
                        msg = "撤销银行卡支付需要用户再次刷卡并将该支付金额原路退还顾客，确定撤销支付吗？";
                    } else if (pmtypeid == 6) {
                        msg = "确定要撤销该笔支付吗？";
                    } else {
                        msg = "撤销支付后系统会将该支付金额原路退还顾客，确定撤销支付吗？";
                    }
                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, msg, "", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            doCancelPayItem(position);
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, true, R.layout.selection_dialog_red_alert, "撤销警告");
                } else if (pmtypeid == -200) {
                    // The -200 item is the rounding line. Rounding is reset to 0 and the change is
                    // applied before the item is removed.
                    postRounding(0.0);
                    roundingChanged();
                    doCancelPayItem(position);
                } else {
                    doCancelPayItem(position);
                }
            }
        });
        lv_payment_result_list.setAdapter(pradapter);
    }
    /**
     * 获取当前用户最大抹零数
     */
    void getCurrentUserMaxChange() {
        // Without an employee number no request is sent, and currentUserMaxChange keeps its old
        // value.
        if (MyApp.getLoginData() != null && !PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {

            final String finalEpno = MyApp.getLoginData().getEpno();
            maxChangeBizContent bc = new maxChangeBizContent();
            bc.setEpno(finalEpno);
            ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<maxChangeBizContent>(bc, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("maxChange", s);
                    MyCrashHandler.saveLog("trace", finalEpno + ":" + s);
                    ApiResultWithList<Double> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<Double>>() {
                    }.getType());
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            if (result.getList() != null && result.getList().size() > 0) {
                                // Only a "0" code with a non-empty list updates the limit. Any
                                // other reply, or a network error, leaves the previous value.
                                currentUserMaxChange = result.getList().get(0);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    MyCrashHandler.saveLog("trace", finalEpno + ":获取最大抹零金额失败");
                }
            });
            MyApp.getRequestQueue().add(apiRequest);
        } else {
            showCenterToast("登录信息不完整，请重新登录。");
        }

    }

    /**
     * This stays 0.0 until maxChange answers, so until then no wipe-zero amount is within the
     * limit.
     */
    Double currentUserMaxChange = 0.0;

    /**
     * 获取指定用户最大抹零数并校验抹零权限
     */
    void getUserMaxChange(final String finalEpno) {
        maxChangeBizContent bc = new maxChangeBizContent();
        bc.setEpno(finalEpno);
        ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<maxChangeBizContent>(bc, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("maxChange", s);
                MyCrashHandler.saveLog("trace", finalEpno + ":" + s);
                ApiResultWithList<Double> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<Double>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        if (result.getList() != null && result.getList().size() > 0) {
                            double maxchange = result.getList().get(0);
                            // The wipe-zero amount is the receivable minus the entered amount. For
                            // example, receivable 100.35 and entry 100 give 0.35. With a limit of
                            // 0.30 this is refused, and with 0.50 it is allowed.
                            double roundingValue = Double.valueOf("" + tv_amount.getText());
                            Double ysm = ysje - roundingValue;
                            if (ysm > maxchange) {
                                showCenterToast("超出你的最大抹零权限，需其他人授权。");
                            } else {
                                // The flag is set before payment resumes at the clicked index, so
                                // validDiscountOnPaying can see the approval.
                                isPVNO_WipeZeroAuthorized = true;
                                validDiscountOnPaying(currentClickPaymentIndex, "");
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                MyCrashHandler.saveLog("trace", finalEpno + ":获取最大抹零金额失败");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void directToMemberPay() {
        Common.log("memberpay", String.format("桌台【%s】账单【%s】带来会员卡号【%s】，结账界面自动跳转到会员消费", MyApp.p_tableno, billno, MyApp.p_cno));
        //直接跳转到会员消费界面，非组合会员支付时结束当前界面
        Intent intent = new Intent(this, MemberPayInputCardNoActivity.class);
        intent.putExtra("amount", Double.valueOf("" + tv_amount.getText()));
        startActivityForResult(intent, 2);
        // In a composite member payment this screen stays open. Otherwise it closes straight after
        // starting the member payment screen.
        if (!MyApp.isCompositeMemberPay) {
            finish();
        }
    }

    private void doFreeBill() {
        //调用webapi【getByDntype】获取折让类型列表
        if (freeReasonSelectorPopupWindow == null) {
            showLoading();

            getByDntypeBizContent bc = new getByDntypeBizContent();
            bc.setDntype(8);//折让类型
            ApiRequest<getByDntypeBizContent> apiRequest = new ApiRequest<getByDntypeBizContent>(bc, "getByDntype"
                    , 0
                    , MyApp.apiUrl, getDntypeListener, getDntypeErrorListener);
            MyApp.getRequestQueue().add(apiRequest);
        } else {
            freeReasonSelectorPopupWindow.show(lstViewPayment);
        }
    }

    @Override
    public void onBackPressed() {
        doBack();
    }


    public void input(View v) {
        if (!isCanInput) {
            return;
        }

        if (v.getId() == R.id.btn_num_cancel) {
            inputBack(tv_amount);
        } else if (v.getId() == R.id.btn_num_point) {
            inputPoint(tv_amount);
        } else {
            Button btn = (Button) v;
            int n = Integer.parseInt(btn.getText().toString().trim());
            if (isAmountChanged) {
                // Later digits are added to the amount, capped by the limit 999999.
                inputAmount(n, tv_amount, 999999);
            } else {
                tv_amount.setText("" + n);
                isAmountChanged = true;
            }
        }

        // The text is parsed again after every key, so mAmount always matches what is displayed.
        mAmount = Double.valueOf(tv_amount.getText().toString());

        //记录用户手动输入的实收金额
        MyApp.USER_INPUT_SS_AMOUNT = mAmount;


        tv_payresult_ss_amount.setText(String.format("%.2f", ysje));
        // Any edit cancels an earlier wipe-zero approval, so a changed amount has to be checked
        // again.
        isPVNO_WipeZeroAuthorized = false;
        MyCrashHandler.saveLog("trace", String.format("修改实收金额：%.2f", mAmount));
    }
}
