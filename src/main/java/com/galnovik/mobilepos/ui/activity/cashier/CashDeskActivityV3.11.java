package com.galnovik.mobilepos.ui.activity.cashier;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillPaymentBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.PromotionBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.OnBillPrintedCallback;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.sdkoperator.RefundCallback;
import com.galnovik.mobilepos.sdkoperator.refund.MemberPayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.RefundInter;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
    Double ysje;
    private MenuByTableResult mBill;
    TextView tv_ys;
    TextView tv_amount;
    private double sqAmount;
    private List<PaymentResultListItemEntity> prlist = new ArrayList();
    private TextView tv_payresult_ss_amount;

    private void doPayItemsChange(PaymentResultListItemEntity data, boolean success, int index, boolean showingPayDetail, double amount) {
        // A member payment whose detail is showing is refunded through onRefundMemberPaid, which
        // cancels the row only after the bill has been reloaded. Any other payment is cancelled at
        // once, and the bill may auto-checkout only when the refund succeeded.
        if(data.getPmtypeid() == 2 && showingPayDetail) {
            this.onRefundMemberPaid(index, success);
        } else {
            this.doCancelPayment(index, false, showingPayDetail);
            if(success) {
                this.onRefundedAutoCheckout(index);
            }
        }

    }

    /**
     * The callback ignores its arguments. It always reloads the bill with no payment row to cancel
     * and tells the cashier that points and coupons from the member payment need a new payment.
     */
    private void refundMember(String BillNo, String cardNo) {
        this.showLoading();
        Common.log("refund-member", "撤销会员:" + BillNo + ",cno:" + cardNo);
        RefundInter refund = new MemberPayRefund();
        refund.setRefundCallback(new RefundCallback() {
            public void onRefund(boolean b, String s, boolean showSd, boolean EPayFlag, String cno, int balance) {
                CashDeskActivityV3.this.hideLoading();
                Common.log("refund-member", b + s);
                CashDeskActivityV3.this.onRefundMemberPaid();
                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "会员已撤销！订单发生变动会影响会员已经产生的积分和赠券信息，请重新支付。", "", "我知道了", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        });
        this.showLoading();
        refund.refund(BillNo, 0, cardNo, 0);
    }

    private void updateBillPayment() {
        this.updateBillPayment((CashDeskActivityV3.OnUpdateBillPaymentListener)null);
    }

    /**
     * Sends the already-paid list to the server. Success needs a non-empty response whose code is
     * "0". The listener hears the result before the retry dialog appears, and a retry reuses the
     * same listener, so it can be called once for each attempt.
     */
    private void updateBillPayment(final CashDeskActivityV3.OnUpdateBillPaymentListener listener) {
        CheckOutUpdateBillPaymentBizContent bizContent = new CheckOutUpdateBillPaymentBizContent();
        bizContent.setBillid(this.mBill.getBillid());
        List<CheckOutBizContentPaymentListItem> paymentlist = this.getAlreadyPayCheckOutBizContentPaymentList();
        List<CheckOutBizContentPaymentListItem> tmpPaymentlist = new ArrayList();
        Iterator iterator;
        CheckOutBizContentPaymentListItem item;
        // A null or empty paid list still sends an empty list, not a null one.
        if(paymentlist != null && paymentlist.size() > 0) {
            iterator = paymentlist.iterator();

            while(iterator.hasNext()) {
                item = (CheckOutBizContentPaymentListItem)iterator.next();
                // member payments are only resubmitted when flagged as reversed
                if(item.getPmtype() == 2 && item.getFanjieflag() != 1) {
                    continue;
                }

                tmpPaymentlist.add(item);
            }
        }

        bizContent.setPaymentlist(tmpPaymentlist);

        try {
            Common.log("refund", "更新账单已支付列表-biz:" + MyApp.getGson().toJson(bizContent));
        } catch (Exception e) {
            ;
        }

        this.showLoading();
        ApiRequest fastAddBillRequest = new ApiRequest(bizContent, "updatePaymentList", MyApp.apiUrl, new Response.Listener<String>() {
            public void onResponse(String s) {
                Common.log("refund", "更新账单已支付列表-res：" + s);
                CashDeskActivityV3.this.hideLoading();
                // A null or empty response counts as a failure, the same as a non-"0" code.
                boolean success = s != null && s.length() > 0?((ApiResult)MyApp.getGson().fromJson(s, ApiResult.class)).getCode().equals("0"):false;
                if(listener != null) {
                    listener.onUpdateBillPayment(success);
                }

                if(!success) {
                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "支付提交失败，请重试", "", "重试", "", new View.OnClickListener() {
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                            CashDeskActivityV3.this.updateBillPayment(listener);
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Common.log("refund", "更新账单已支付列表失败。");
                CashDeskActivityV3.this.hideLoading();
                if(listener != null) {
                    listener.onUpdateBillPayment(false);
                }

                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "支付提交失败，请重试", "", "重试", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        CashDeskActivityV3.this.updateBillPayment(listener);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        });
        MyApp.getRequestQueue().add(fastAddBillRequest);
    }

    /**
     * When isRefundPayments is false, the labelled loop keeps only items flagged as reversed, or
     * items with pmtype 4 and pmid 7. When it is true, only pmtype 4 items are kept. Any response
     * at all counts as success, because the code is never read.
     */
    private void updateBillPaymentBak(final CashDeskActivityV3.OnUpdateBillPaymentListener listener) {
        CheckOutUpdateBillPaymentBizContent bizContent = new CheckOutUpdateBillPaymentBizContent();
        bizContent.setBillid(this.mBill.getBillid());
        if(!this.isRefundPayments()) {
            List<CheckOutBizContentPaymentListItem> paymentlist = this.getAlreadyPayCheckOutBizContentPaymentList();
            ArrayList tmpPaymentlist = new ArrayList();
            Iterator iterator;
            CheckOutBizContentPaymentListItem item;
            if(paymentlist != null) {
                iterator = paymentlist.iterator();

                label63:
                while(true) {
                    while(true) {
                        if(!iterator.hasNext()) {
                            break label63;
                        }

                        item = (CheckOutBizContentPaymentListItem)iterator.next();
                        // A break here only leaves the inner loop, so this item is skipped and the
                        // outer loop goes on with the next one.
                        if(item.getFanjieflag() != 1 && (item.getPmtype() != 4 || item.getPmid() != 7)) {
                            break;
                        }

                        tmpPaymentlist.add(item);
                    }
                }
            }

            bizContent.setPaymentlist(tmpPaymentlist);
        } else {
            List<CheckOutBizContentPaymentListItem> paymentlist = this.getAlreadyPayCheckOutBizContentPaymentList();
            if(paymentlist != null) {
                ArrayList tmpPaymentlist = new ArrayList();
                Iterator iterator = paymentlist.iterator();

                while(iterator.hasNext()) {
                    CheckOutBizContentPaymentListItem item = (CheckOutBizContentPaymentListItem)iterator.next();
                    if(item.getPmtype() == 4) {
                        tmpPaymentlist.add(item);
                    }
                }

                bizContent.setPaymentlist(tmpPaymentlist);
            }
        }

        // This fallback only applies when isRefundPayments is true and the paid list is null.
        if(bizContent.getPaymentlist() == null) {
            bizContent.setPaymentlist(new ArrayList());
        }

        try {
            Common.log("refund", "更新账单已支付列表-biz:" + MyApp.getGson().toJson(bizContent));
        } catch (Exception e) {
            ;
        }

        this.showLoading();
        ApiRequest fastAddBillRequest = new ApiRequest(bizContent, "updatePaymentList", MyApp.apiUrl, new Response.Listener<String>() {
            public void onResponse(String s) {
                Common.log("refund", "更新账单已支付列表-res：" + s);
                CashDeskActivityV3.this.hideLoading();
                if(listener != null) {
                    listener.onUpdateBillPayment(true);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Common.log("refund", "更新账单已支付列表失败。");
                CashDeskActivityV3.this.hideLoading();
                if(listener != null) {
                    listener.onUpdateBillPayment(false);
                }

            }
        });
        MyApp.getRequestQueue().add(fastAddBillRequest);
    }

    /**
     * Cash, pmtypeid 3 and pmid 11 can refund just the overpaid part. Every other method is
     * refunded in full.
     */
    private boolean isPartialRefundPayment(PaymentResultListItemEntity data) {
        return data.getPmtypeid() == 1 || data.getPmtypeid() == 3 || data.getPmid() == 11;
    }

    /**
     * A negative sqAmount means the bill is overpaid by -sqAmount. For example, sqAmount -20 means
     * 20.00 too much was paid.
     */
    private void validPaymentOnRefund(final int index) {
        final PaymentResultListItemEntity data = (PaymentResultListItemEntity)this.prlist.get(index);
        String content = String.format("【%s】退款%.2f", new Object[]{data.getPmname(), data.getAmount()});
        String title = "确定要退掉超额支付的金额并结账吗？";
        // The overpayment checks only run when this payment alone is larger than the overpayment.
        // Otherwise the cashier is simply asked to confirm.
        if(this.sqAmount < 0.0D && data.getAmount().doubleValue() > -this.sqAmount) {
            boolean isOtherRefundMoney = true;
            List<PaymentResultListItemEntity> paymentResultList = this.getPaymentResultList();

            for(int i = 0; i < paymentResultList.size(); ++i) {
                PaymentResultListItemEntity temp = (PaymentResultListItemEntity)paymentResultList.get(i);
                // Member payments (pmtypeid 2) and rows with pmid 0 or less are left out of this
                // scan.
                if(i != index && temp.getPmid() > 0 && temp.getPmtypeid() != 2) {
                    // The refund is blocked when another payment's net amount (amount minus
                    // change) is below the overpayment. For example, with 20.00 overpaid and
                    // another payment of 15.00 with no change, 20 > 15, so the refund is blocked.
                    if(-this.sqAmount > ArithHelper.sub(temp.getAmount().doubleValue(), temp.getChangeamount())) {
                        isOtherRefundMoney = false;
                        content = String.format("【%s】退款金额大于超额支付金额，请选择其他支付方式退款", new Object[]{data.getPmname()});
                        title = String.format("推荐退款支付方式：【%s:%.2f】", new Object[]{temp.getPmname(), temp.getAmount()});
                        break;
                    }
                }
            }

            // cash payments may always be refunded
            boolean canRefund;
            if(data.getPmtypeid() == 1) {
                canRefund = true;
            } else {
                canRefund = isOtherRefundMoney;
            }

            if(!canRefund) {
                SelectionDialog.showSelectionDialog(this, content, title, "我知道了", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            } else if(this.isPartialRefundPayment(data)) {
                // For partial refunds the amount shown is the overpayment, not the full payment
                // amount.
                title = String.format("【%s】退款%.2f", new Object[]{data.getPmname(), Double.valueOf(-this.sqAmount)});
                content = "确定要退掉超额支付的金额并结账吗？";
                // Cash whose amount is fully used up by change is refunded for its whole amount,
                // so the wording changes.
                if(data.getPmtypeid() == 1 && ArithHelper.sub(data.getAmount().doubleValue(), data.getChangeamount()) <= 0.0D) {
                    content = String.format("确定【%s】退款%.2f吗？", new Object[]{data.getPmname(), data.getAmount()});
                    title = "";
                }

                SelectionDialog.showSelectionDialog(this, content, title, "确定", "取消", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        CashDeskActivityV3.this.refundPayment(index);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            } else {
                // A method that cannot refund part of a payment returns the whole amount. After
                // that the bill is short and needs another payment.
                content = String.format("【%s】退款金额：%.2f\n本单超额支付：%.2f", new Object[]{data.getPmname(), data.getAmount(), Double.valueOf(-this.sqAmount)});
                title = String.format("【%s】不支持部分退款，确定以后将全额退款，退款后请选择支付方式继续完成结账", new Object[]{data.getPmname()});
                SelectionDialog.showSelectionDialog(this, content, title, "确定退款", "取消退款", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        CashDeskActivityV3.this.refundPayment(index);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        } else {
            // A bill paid exactly, where cash gave change, shows the change amount in the
            // confirmation.
            if(this.sqAmount == 0.0D && data.getPmtypeid() == 1 && data.getChangeamount() > 0.0D) {
                content = String.format("【%s】退款%.2f", new Object[]{data.getPmname(), Double.valueOf(data.getChangeamount())});
            } else {
                title = "确定退款吗？";
            }

            SelectionDialog.showSelectionDialog(this, title, content, new View.OnClickListener() {
                public void onClick(View view) {
                    SelectionDialog.hideSelectionDialog();
                    CashDeskActivityV3.this.refundPayment(index);
                }
            }, new View.OnClickListener() {
                public void onClick(View view) {
                    SelectionDialog.hideSelectionDialog();
                }
            });
        }

    }

    /**
     * Returns true unless the bill is overpaid and some coupon-type payment (pmtypeid 4 or 8) is
     * smaller than the overpayment. In that case dropping the coupon would still leave the bill
     * paid. For example, 30.00 overpaid with a 20.00 coupon blocks checkout.
     */
    private boolean refundValidOnCheckout() {
        boolean valid = true;
        String content = "";
        String title = "";
        if(this.sqAmount < 0.0D) {
            Iterator iterator = this.getPaymentResultList().iterator();

            while(iterator.hasNext()) {
                PaymentResultListItemEntity data = (PaymentResultListItemEntity)iterator.next();
                if((data.getPmtypeid() == 4 || data.getPmtypeid() == 8) && -this.sqAmount > data.getAmount().doubleValue()) {
                    valid = false;
                    content = "订单中存在多余使用的券，请先撤销使用";
                    title = "撤销多余使用的券也足够支付";
                    break;
                }
            }

            if(!valid) {
                SelectionDialog.showSelectionDialog(this, content, title, "我知道了", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        }

        return valid;
    }

    private void onRefundMemberPaid() {
        this.onRefundMemberPaid(-1, false);
    }

    /**
     * An index of -1 means there is no row to cancel. autoCheckout must be false when index is -1,
     * because onRefundedAutoCheckout reads prlist at that index.
     */
    private void onRefundMemberPaid(int index, boolean autoCheckout) {
        // The expand id is cleared before reprinting, so the reloaded bill is not built on it.
        MyApp.p_expandid = null;
        this.showLoading();
        (new PrintBill(new OnBillPrintedCallback() {
            public void onBillPrinted(int errorcode, String msg, MenuByTableResult mBill) {
                CashDeskActivityV3.this.hideLoading();
                // A null bill leaves the payment rows and amounts as they were.
                if(mBill != null) {
                    if(index > -1) {
                        CashDeskActivityV3.this.doCancelPayment(index, false, true);
                    }

                    CashDeskActivityV3.this.promotionExec(mBill);
                    CashDeskActivityV3.this.cacheBill(mBill);
                    CashDeskActivityV3.this.onDiscountChangedRefreshAmount(mBill);
                    // Auto checkout runs last so it sees the bill after promotions, caching and
                    // the amount refresh.
                    if(autoCheckout) {
                        CashDeskActivityV3.this.onRefundedAutoCheckout(index);
                    }
                }

            }
        })).doPrint(MyApp.p_tableno, -1, -1, this.getAllCardUseGiftDishesNoList(), "");
    }

    private void onRefundedAutoCheckout(int index) {
        // Checks out only when nothing is still due and the bill total is positive. A zero-total
        // bill is never closed here.
        if(this.sqAmount == 0.0D && this.mBill.getTotalconsume() > 0.0D) {
            this.onPaymentSuccess(((PaymentResultListItemEntity)this.prlist.get(index)).getPmtypeid());
        }

    }

    private void uiAmountChange() {
        this.tv_ys.setText(String.format("%.2f", new Object[]{this.ysje}));
        this.tv_amount.setText(String.format("%.2f", new Object[]{Double.valueOf(this.mAmount)}));
        // The paid total shown includes handled change. For example, 100.00 + 0.50 shows 100.50.
        double sstotal = ArithHelper.add(this.mBill.getTotalconsume(), this.mBill.getHandlechangeamount());
        this.tv_payresult_ss_amount.setText(String.format("%.2f", new Object[]{Double.valueOf(sstotal)}));
    }

    private boolean isRefundPayments() {
        // A missing system config is treated as refund-on-close being enabled.
        return MyApp.getSysConfig() == null || MyApp.getSysConfig().getCloseaccountsrefunt() == 1;
    }

    private void promotionExec(MenuByTableResult mBillResult) {
        this.promotionExec(mBillResult, this.getPaymentResultList());
    }

    /**
     * Does nothing unless schemaOMP is 1. The grade comes from the first member payment, or is ""
     * when there is none or it has no member info. The given bill is changed in place and becomes
     * mBill.
     */
    private void promotionExec(final MenuByTableResult mBillResultExec, final List<PaymentResultListItemEntity> prlist) {
        if(MyApp.schemaOMP == 1) {
            String memberGrade = "";
            if(prlist != null && prlist.size() > 0) {
                Iterator iterator = prlist.iterator();

                while(iterator.hasNext()) {
                    PaymentResultListItemEntity entity = (PaymentResultListItemEntity)iterator.next();
                    if(entity.getPmtypeid() == 2) {
                        if(entity.getMemberPayInfo() != null) {
                            memberGrade = entity.getMemberPayInfo().getMemberGrade();
                        }
                        break;
                    }
                }
            }

            PromotionBLL.execAndSetConsum(memberGrade, mBillResultExec);
            this.cacheBill(mBillResultExec);
            this.mBill = mBillResultExec;
        }

    }

    /**
     * Unlike the overload above, this one fetches a fresh bill using the current discount,
     * discount type and selected coupon products before it runs promotions. If the fetch fails,
     * the message from the print callback is shown.
     */
    private void promotionExec(final List<PaymentResultListItemEntity> prlist) {
        if(MyApp.schemaOMP == 1) {
            String memberGrade = "";
            if(prlist != null && prlist.size() > 0) {
                Iterator iterator = prlist.iterator();

                while(iterator.hasNext()) {
                    PaymentResultListItemEntity entity = (PaymentResultListItemEntity)iterator.next();
                    if(entity.getPmtypeid() == 2) {
                        if(entity.getMemberPayInfo() != null) {
                            memberGrade = entity.getMemberPayInfo().getMemberGrade();
                        }
                        break;
                    }
                }
            }

            final String finalMemberGrade = memberGrade;
            this.showLoading();
            (new PrintBill(new OnBillPrintedCallback() {
                public void onBillPrinted(int errorcode, String msg, MenuByTableResult mBillResult) {
                    CashDeskActivityV3.this.hideLoading();
                    if(mBillResult != null) {
                        PromotionBLL.execAndSetConsum(finalMemberGrade, mBillResult);
                        CashDeskActivityV3.this.cacheBill(mBillResult);
                        CashDeskActivityV3.this.onDiscountChangedRefreshAmount(mBillResult);
                    } else {
                        CashDeskActivityV3.this.showCenterToast(msg);
                    }

                }
            })).doPrint(MyApp.p_tableno, MyApp.p_discountid, MyApp.p_dis_type, this.getAllCardUseGiftDishesNoList(), MyApp.p_selected_coupons_products_ext);
        }

    }

    /**
     * Called with the result of each submit attempt, including every retry.
     */
    private interface OnUpdateBillPaymentListener {
        void onUpdateBillPayment(boolean success);
    }

    interface BackpressCancelPayListener {
        void onBackpress(boolean cancelled);
    }
}
