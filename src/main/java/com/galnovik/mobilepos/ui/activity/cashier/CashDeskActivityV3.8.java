package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentResultInfo;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.CancelPayActivity;
import com.galnovik.mobilepos.ui.activity.payment.CouponPrepareActivity;
import com.galnovik.mobilepos.ui.activity.payment.InputPayResultActivity;
import com.galnovik.mobilepos.ui.activity.payment.MemberPayInputCardNoActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.activity.payment.TikTalkCouponPrepareActivity;
import com.galnovik.mobilepos.ui.dialog.TikTalkUseFailedTipsDialog;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback,
        OnMemberDiscountCallback {

    private String billno;

    public List<PaymentListItem> pmlist = null;
    TextView tv_amount, tv_ys;
    private TextView tv_payresult_ss_amount;
    Double ysje;                                        // 账单应收金额本身
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    String PVNO_FreeSingle = "FreeSingle"; // 免单授权标志
    String PVNO_WipeZero = "WipeZero"; // 抹零授权标志
    private Button btnSettle;
    private RelativeLayout rl_errmsg;
    private TextView tv_errmsg;
    private ImageView iv_errmsg_close;
    private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();
    int hc_zdydjqflag = 1;             // 和促可用情况，如整单已经使用代金券的情况下，代金券，再次结账时不允许使用。
    int hc_tgqflag = 1;             // 和促可用情况，如整单已经使用团购券的情况下，取消团购券及再次结账时不允许使用。
    private int currentClickPaymentIndex = -1;
    private double sqAmount;
    private boolean isCanBack = true;

    private boolean validateSSJE() {
        // Throws NumberFormatException if the amount text is not a plain number.
        double ss_amount = Double.valueOf("" + tv_amount.getText());
        // The cap is the receivable amount rounded up to a whole unit. With ysje 87.30 the cap is
        // 88.00, so 88.00 passes and 88.01 is rejected. ysje must already be set, because unboxing
        // a null Double throws.
        double cd_amount = Math.ceil(ysje);

        if (ss_amount > cd_amount) {
            showCenterToast(String.format("实收金额不能大于%.2f", cd_amount));
            return false;
        }
        return true;
    }

    private void couponErrorMsg(ArrayList<String> errmsgList, String discountCouponName) {
        if (errmsgList != null && errmsgList.size() > 0) {
            StringBuffer buffer = new StringBuffer();

            for (String s : errmsgList) {
                buffer.append(s);
                buffer.append("，");
            }

            // The platform name is placed into the message three times. The Meituan branch adds a
            // note about the time limit for cancelling.
            buffer.append(discountCouponName + "接口异常，请检查顾客手机端"+discountCouponName + "券是否已核销，如果已核销请及时到"+discountCouponName + "后台进行撤销处理。");

            if(discountCouponName.equals("美团")){
                buffer.append("（20分钟以后将不能撤销）");
            }

            rl_errmsg.setVisibility(View.VISIBLE);
            tv_errmsg.setText(buffer.toString());

        }

        // The listeners are set even when there are no messages, and each call replaces the ones
        // set before.
        iv_errmsg_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_errmsg.setVisibility(View.GONE);
            }
        });


        // Returning true consumes every touch, so views under the visible error banner cannot be
        // tapped until it is closed.
        rl_errmsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private String getHcMessage(String typeName) {
        // -2 selects the member-price wording. Any other discount id gives the general discount
        // wording.
        if (m_discountid == -2) {
            return "已使用了会员价优惠，不能再使用" + typeName + "。";
        } else {
            return "已使用了折扣，不能再使用" + typeName + "。";
        }
    }

    private void paymentItemClick(int position) {
        final PaymentListItem vpm = pmlist.get(position);
        int viewType = vpm.getPmtype();

        if (viewType == 1 || viewType == 8 || viewType == 9) {
            if (viewType == 8 && hc_zdydjqflag == 0) {
                showCenterToast(getHcMessage("代金券"));
                return;
            }
            if (viewType == 8) {
                double xfje = sqAmount;
                MenuByTableResult mbtr = getBillFromCache();
                // The remaining-discount check runs only when a paper coupon limit is set.
                if (mbtr.getPapercouponsprice() > -1) {
                    PaymentResultInfo pri = getPaymentResultInfo(this.prlist, mbtr);
                    double yh_amount = pri.getYh_amount();
                    double yyh_amount = pri.getYyh_amoutn();
                    if (ArithHelper.sub(yh_amount, yyh_amount) <= 0) {
                        showCenterToast("已无可参与优惠金额");
                        return;
                    }
                }
            }

            openInputPayMoney(vpm, viewType);

        }

        else if (viewType == 10) {

            // 判断是否有支付项或只有会员全额支付。
            if (this.prlist != null && this.prlist.size() > 0) {
                // Free bill is refused while any payment exists. The one exception is a single
                // entry with pmid -1, which is the member full-payment entry named in the comment
                // above.
                if (this.prlist.size() == 1) {
                    if (this.prlist.get(0).getPmid() != -1) {
                        showCenterToast("请撤销支付后再免单");
                        return;
                    }
                } else {
                    showCenterToast("请撤销支付后再免单");
                    return;
                }
            }

            // 免单
            if (MyApp.getLoginData().validatePrivilege(PVNO_FreeSingle)) {
                doFreeBill();
            } else {
                if (accreditHashMap.containsKey(PVNO_FreeSingle)) {
                    doFreeBill();

                    AccreditBizContent abc = accreditHashMap.get(PVNO_FreeSingle);
                    abc.setAccreditType(2);
                    ApiCommon.doAccredit(abc, new ApiCommon.AccreditCallback() {
                        @Override
                        public void onAccredit(boolean success, String errmsg) {
                            if (!success) {
                                showCenterToast(errmsg);
                            }
                            accreditHashMap.remove(PVNO_FreeSingle);
                        }
                    });
                } else {
                    showCenterToast("您无免单权限，请授权。");
                    AccreditBizContent abc = new AccreditBizContent();
                    abc.setPvno(PVNO_FreeSingle);
                    abc.setTableno(MyApp.p_tableno);
                    abc.setType(0);
                    abc.setEpno(MyApp.getLoginData().getEpno());
                    abc.setBilldetailedid("");
                    abc.setAccreditType(1);
                    abc.setBillType(1);
                    abc.setDsid(0);

                    Intent intent = new Intent(this, AuthorizeActivity.class);
                    intent.putExtra("accreditBizContent", abc);
                    // Request code 6031 is shared with authorizeWipeZero, so the result handler
                    // can only tell the two grants apart by the pvno carried in the
                    // AccreditBizContent.
                    startActivityForResult(intent, 6031);
                }
            }
        }

        else if (viewType == 2) {
            // A zero or negative amount blocks member payment. In composite member pay mode the
            // remaining sqAmount is sent; otherwise the amount is parsed from the entered text.
            if (mAmount > 0) {
                MyApp.p_member_pay_type = 1;
                // 开启会员卡支付的输入界面。
                Intent intent = new Intent(this, MemberPayInputCardNoActivity.class);
                if (MyApp.isCompositeMemberPay) {
                    intent.putExtra("amount", sqAmount);
                } else {
                    intent.putExtra("amount", Double.valueOf("" + tv_amount.getText()));
                }
                startActivityForResult(intent, 2);
            } else {
                showCenterToast("支付金额为0元不能使用会员消费。");
            }
        }

        else if (viewType == 3) {
            // The scan type must be set before the input screen opens, because the later scan flow
            // reads it.
            mScanQrCodePayType = 3;
            openInputPayMoney(vpm, viewType);
        }

        else if (viewType == 7) {
            mScanQrCodePayType = 7;
            openInputPayMoney(vpm, viewType);
        }

        else if (viewType == 4) {

            if (hc_tgqflag == 0) {
                showCenterToast(getHcMessage("团购券"));
                return;
            }

            // 团购券。
            if (vpm.getPmid() == 26) {
                double xfje = sqAmount;
                MenuByTableResult mbr = getBillFromCache();
                // A price of -1 means no coupon limit is set, and xfje stays at sqAmount.
                // Otherwise the room left is the eligible amount minus the amount already
                // discounted. For example, 120.00 - 30.00 = 90.00 is then capped to sqAmount, so
                // with sqAmount 60.00 the coupon screen receives 60.00.
                if (mbr.getTiktokcouponsprice() > -1) {
                    PaymentResultInfo pri = getPaymentResultInfo(this.prlist, mbr);
                    xfje = ArithHelper.sub(pri.getYh_amount(), pri.getYyh_amoutn());
                    if (xfje <= 0) {
                        showCenterToast("已无可参与优惠金额");
                        return;
                    }
                }

                if (xfje > sqAmount) xfje = sqAmount;

                Intent intent = new Intent(this, TikTalkCouponPrepareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pm", vpm);
                bundle.putDouble("amount", xfje);
                bundle.putBoolean("ismultipay", true);
                intent.putExtras(bundle);
                // Request code 8004 marks a result from the TikTalk coupon screen, and 8002 marks
                // the generic coupon screen.
                startActivityForResult(intent, 8004);
            } else {
                double xfje = sqAmount;
                MenuByTableResult mbr = getBillFromCache();
                if (mbr.getCouponsprice() > -1) {
                    PaymentResultInfo pri = getPaymentResultInfo(this.prlist, mbr);
                    xfje = ArithHelper.sub(pri.getYh_amount(), pri.getYyh_amoutn());
                    if (xfje <= 0) {
                        showCenterToast("已无可参与优惠金额");
                        return;
                    }
                }

                if (xfje > sqAmount) xfje = sqAmount;

                Intent intent = new Intent(this, CouponPrepareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pm", vpm);
                bundle.putDouble("amount", xfje);
                bundle.putBoolean("ismultipay", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 8002);
            }

        }
        else if (viewType == 6) { // 挂帐 gz_pay
            openGzPay(vpm, viewType);
        }
        else if (viewType == -100) { // 撤销支付
            startActivity(new Intent(this, CancelPayActivity.class));
        }
        else {
            openInputPayMoney(vpm, viewType);
        }
    }

    private void changeAmount() {
        cashDeskView(true);
        btnSettle.setText("支付完成，确认结账");
        tv_payresult_ss_amount.setText(String.format("%.2f", ysje));
        refreshPayResult();
    }

    // 请求抹零授权
    private void authorizeWipeZero() {
        AccreditBizContent abc = new AccreditBizContent();
        abc.setPvno(PVNO_WipeZero);
        abc.setTableno(MyApp.p_tableno);
        abc.setType(0);
        abc.setEpno(MyApp.getLoginData().getEpno());
        abc.setBilldetailedid("");
        abc.setAccreditType(1);
        abc.setBillType(1);
        abc.setDsid(0);

        Intent intent = new Intent(this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", abc);
        startActivityForResult(intent, 6031);
    }

    private void useGiftResetYs() {

        // -1 marks that no gift-adjusted amount is waiting. It is reset after being applied so the
        // same value is used only once. The pay result is refreshed in both cases.
        if (MyApp.USE_GIFT_YS > -1) {
            ysje = MyApp.USE_GIFT_YS;
            mAmount = ysje;
            tv_amount.setText(String.format("%.2f", ysje));
            tv_ys.setText(String.format("%.2f", ysje));
            tv_payresult_ss_amount.setText(String.format("%.2f", ysje));

            MyApp.USE_GIFT_YS = -1;
            MyApp.USER_INPUT_SS_AMOUNT = mAmount;
        }
        refreshPayResult();
    }

    private void startMobilePayLoading() {
        LoadingDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnText = ((Button) v).getText().toString();
                // When the button already reads the not-received label, cancelling skips the
                // confirmation dialog.
                if (!btnText.startsWith("客人未收到消息")) {
                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "确认放弃支付吗？正在努力尝试",
                            "", "放弃支付", "继续等待", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Common.log("移动支付-操作", "收银员点击了【放弃支付】按钮，未继续等待支付结果。");
                                    SelectionDialog.hideSelectionDialog();
                                    cancelRequest();
                                    LoadingDialog.hide();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            });
                } else {
                    // 在未收到支付消息 状态的取消操作事，不会显示【确认放弃支付吗？正在努力尝试】的提示框。
                    cancelRequest();
                    LoadingDialog.hide();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 本方法不属于取消请求，只执行提示是否收到信息的提示框

                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "确定客人已收到支付成功的消息了吗？", "",
                        "已收到", "未收到", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                                Common.log("移动支付-操作", "收银员点击了【已收到】按钮，确定客人已收到支付成功的消息。");

                                Intent intent = new Intent(CashDeskActivityV3.this, InputPayResultActivity.class);
                                intent.putExtra("payamount", qrPayAmount);
                                intent.putExtra("out_trade_no", MyApp.biz_id);
                                intent.putExtra("sqamount", sqAmount);
                                // currentClickPaymentIndex starts at -1, and get(-1) throws. It
                                // must be set to the clicked item before this waiting dialog is
                                // shown.
                                intent.putExtra("pm", pmlist.get(currentClickPaymentIndex));
                                intent.putExtra("dialogbulu", true);
                                startActivityForResult(intent, 3);

                                // Once the cashier records the result by hand, the pending request
                                // is cancelled, so only the manual result is taken from this
                                // point.
                                cancelRequest();
                                LoadingDialog.hide();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();

                            }
                        });

            }
        }, new LoadingDialog.OnCountDownStopListener() {

            @Override
            public void onCountDownStop() {
                cancelRequest();
            }
        });
    }

    /**
     * Uses the same rule as the free-bill check: true for two or more entries, or for one entry
     * whose pmid is not -1. An empty list or a lone -1 entry gives false.
     */
    private boolean existsPaymentItem() {
        boolean ret = false;
        if (this.prlist.size() > 0) {
            ret = this.prlist.size() > 1;
            if (this.prlist.size() == 1) {
                if (this.prlist.get(0).getPmid() != -1) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Returns 0 when neither kind is present, 1 for types 3, 4 or 6 only, 3 for type 7 only, and 2
     * when type 7 appears together with any of the others.
     */
    private int existsBankCardPay() {
        boolean existsBank = false;
        boolean existsOther = false;
        for (PaymentResultListItemEntity prr : prlist) {
            if (prr.getPmtypeid() == 7) {
                existsBank = true;
            }
            if (prr.getPmtypeid() == 3 || prr.getPmtypeid() == 4 || prr.getPmtypeid() == 6) {
                existsOther = true;
            }
        }

        int ret = 0;
        if (existsBank && existsOther) {
            ret = 2;
        } else {
            if (existsBank) {
                ret = 3;
            } else if (existsOther) {
                ret = 1;
            }
        }

        return ret;
    }

    // 取消锁台
    private void unBindTable() {
        TableUse tu = new TableUse();
        tu.unBindTableUse(new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String errmsg, String data) {
                if (success) {
                    MyApp.getInstance().exitPay();
                } else {
                    showCenterToast(errmsg);
                }
            }
        });
    }

    private void doBack() {
        // isCanBack is false while settling. Back is then refused so the table is not unbound in
        // the middle of a checkout.
        if (!isCanBack) {
            showCenterToast("正在结账，请稍后...");
            return;
        }
        if (!existsPaymentItem()) {
            // 如果没有支付项，直接取消锁台。
            unBindTable();
        } else if (hasMemberPayItem()) {
            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this,
                    String.format("会员支付尚未扣款哦！"),
                    "您使用的会员支付尚未扣款，如果要离开结账界面，系统将撤销会员支付，确定要离开并撤销吗？", "离开并撤销", "继续支付",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            removeMemberPayItem();
                            unBindTable();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, true, R.layout.selection_dialog_red_alert_2);
        } else {
            removeMemberPayItem();
            unBindTable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered. The exception is caught so
        // that onDestroy still cancels the request and hides the dialog.
        if (homeReceiver != null) {
            try {
                unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                Log.e("TT", "unregisterReceiver homeReceiver failure :" + e.getCause());
            }
        }

        // Prevents a running request or its loading dialog from outliving the activity.
        cancelRequest();
        LoadingDialog.hide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("Page01 -->onKeyDown: keyCode: " + keyCode);

        // Consuming HOME here only covers cases where the key event is delivered to this activity.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            System.out.println("HOME has been pressed yet ...");
            Toast.makeText(getApplicationContext(), "HOME 键已被禁用...", Toast.LENGTH_LONG).show();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The failed list is not cleared here, so the dialog shows again on every resume until the
        // list is emptied.
        if (MyApp.failed != null && MyApp.failed.size() != 0) {
            TikTalkUseFailedTipsDialog dialog = new TikTalkUseFailedTipsDialog(this, MyApp.failed);
            dialog.show();
        }

        MyApp.p_pay_type_info = 1;
        // billno is copied only when no outgoing bill number is set yet, so an existing value is
        // never overwritten.
        if (PzStringUtils.IsNullOrEmpty(MyApp.p_out_bill_no)
                && !PzStringUtils.IsNullOrEmpty(billno)) {
            MyApp.p_out_bill_no = billno;
        }
    }

}
