package com.galnovik.mobilepos.ui.activity.cashier;

import android.os.SystemClock;
import android.util.Log;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptbatch.chargeReceiptbatchBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptbatch.chargeReceiptbatchResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat.chargeReceiptstatBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.chargereceiptstat.chargeReceiptstatResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.common.WshApiResultResItemNotList;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CashierActivity extends ReadCardBasicActivity {

    private OnCashierCheckoutListener onCashierCheckoutListener;

    private boolean isWaiting = false;

    /**
     * 判断会员卡是否已使用过
     **/
    protected boolean isUseCard(UserAccount account) {
        return isUseCard(Common.getWshUno(account));
    }

    /**
     * 判断会员卡是否已使用过
     **/
    protected boolean isUseCard(String cno) {
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                // Only type 2 rows that carry member pay info are compared by card number.
                if (item.getPmtypeid() == 2 &&
                        item.getMemberPayInfo() != null &&
                        item.getMemberPayInfo().getMemberCno().equals(cno)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否已经支付
     **/
    protected boolean hasPay() {
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                // Any row whose pmid is not -1 counts as paid. A null or empty list means nothing
                // is paid.
                if (item.getPmid() != -1) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 判断卡券码是否已使用过
     **/
    protected boolean existsCouponCode(String couponCode) {
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                // Only type 4 rows hold coupon codes; rows without a code are skipped.
                if (item.getPmtypeid() == 4 && item.getCouponcode() != null &&
                        item.getCouponcode().equals(couponCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断外部交易号是否已使用过
     **/
    protected boolean existsOutTradeNo(String outTradeNo) {
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item : resultList) {
                // Only type 3 rows are checked for a matching outside trade number.
                if (item.getPmtypeid() == 3 && item.getOutTradeNo() != null &&
                        item.getOutTradeNo().equals(outTradeNo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否含有重复卡券
     **/
    protected boolean existsRepeatedCouponcode() {
        // Each coupon row also matches itself, so a count above 1 means another row with the same
        // code. An empty or null list, or no type 4 rows with a code, gives false.
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item1 : resultList) {
                if (item1.getPmtypeid() == 4 && item1.getCouponcode() != null) {
                    int count = 0;
                    for (PaymentResultListItemEntity item2 : resultList) {
                        if (item2.getPmtypeid() == 4 && item2.getCouponcode() != null && item1.getCouponcode().equals(item2.getCouponcode())) {
                            // When both rows have a non-empty serial id, the same code counts only
                            // if the serial ids also match, so one code with different serials is
                            // not a repeat. If either serial is missing or empty, the code alone
                            // decides.
                            if (item1.getSerialId() != null && item2.getSerialId() != null
                                    && !item1.getSerialId().isEmpty() && !item2.getSerialId().isEmpty()) {
                                if (item1.getSerialId().equals(item2.getSerialId())) {
                                    count++;
                                    if (count > 1) {
                                        return true;
                                    }
                                }
                            } else {
                                count++;
                                if (count > 1) {
                                    return true;
                                }
                            }

                        }
                    }
                }
            }
        }
        return false;
    }

    protected void setOnCashierCheckoutListener(OnCashierCheckoutListener onCashierCheckoutListener) {
        this.onCashierCheckoutListener = onCashierCheckoutListener;
    }


    public interface OnCashierCheckoutListener {
        void onCashierCheckout(int result, String msg);
    }

    class SearchForMobileTask implements Runnable {

        @Override
        public void run() {
            // Polls every 5 seconds while isWaiting stays true. It sleeps before the first query,
            // and the flag is only read between rounds, so clearing it can take up to one more
            // sleep and query before the loop ends.
            while (isWaiting) {
                SystemClock.sleep(1000 * 5);
                searchForMobilePay(MyApp.biz_id);
            }
        }
    }

    /**
     * 调用预存发票查询接口
     */
    private chargeReceiptstatResult doChargeReceiptstat(String sn, String shop_id) {
        Common.log("预存发票查询", String.format("会员卡(%s)，shop_id:%s，开始调用发票查询接口", sn, shop_id));
        chargeReceiptstatResult response = null;
        RequestFuture<String> future = RequestFuture.newFuture();
        chargeReceiptstatBizContent bizContentParam = new chargeReceiptstatBizContent();
        bizContentParam.setCno(sn);
        bizContentParam.setShop_id(shop_id);
        ApiRequest apiRequest = new ApiRequest<>(bizContentParam, "chargeReceiptstat", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);
        String msg = "";
        try {
            // Blocks the calling thread until Volley delivers the reply. Volley delivers on the
            // main thread, so calling this from the main thread would never return.
            String ret = future.get();
            Log.d("chargeReceiptstat", ret);
            Common.log("预存发票查询", String.format("会员卡(%s)，shop_id:%s，发票查询接口返回结果:%s", sn, shop_id, ret));
            if (ret != null && ret.length() > 0) {
                WshApiResult<WshApiResultResItemNotList<chargeReceiptstatResult>> jsonReturn = MyApp.getGson().fromJson(ret,
                        new TypeToken<WshApiResult<WshApiResultResItemNotList<chargeReceiptstatResult>>>() {
                        }.getType());
                if (jsonReturn != null && jsonReturn.getCode().equals("0")) {
                    response = jsonReturn.getList().getRes();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();

        } catch (ExecutionException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();
        }

        if (response == null) {
            Common.log("预存发票查询", String.format("会员卡(%s)，shop_id:%s，调用发票查询接口失败(%s)", sn, shop_id, msg));
        }

        return response;
    }

    /**
     * True only when the server answers with code "0". Every failure path returns false and logs
     * the message.
     */
    private boolean doChargeReceiptbatch(String sn, int money, String shop_id) {
        boolean result = false;
        String msg = "";
        chargeReceiptbatchBizContent bizContentParam = new chargeReceiptbatchBizContent();
        bizContentParam.setCno(sn);
        bizContentParam.setMoney(money);
        bizContentParam.setShop_id(shop_id);
        bizContentParam.setCashier_id("-1");
        // A fresh biz_id is built for each call, with the fixed prefix "11" before the generated
        // part.
        bizContentParam.setBiz_id("11" + createBizId());
        Common.log("预存开发票", String.format("会员卡(%s)，shop_id:%s，biz_id:%s，money:%d，开始调用开发票接口", sn, shop_id, bizContentParam.getBiz_id(), bizContentParam.getMoney()));
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest apiRequest = new ApiRequest<>(bizContentParam, "chargeReceiptbatch", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(apiRequest);
        try {
            String ret = future.get();
            Log.d("chargeReceiptbatch", ret);
            Common.log("预存开发票", String.format("会员卡(%s)，shop_id:%s，biz_id:%s，money:%d，开发票接口返回内容：%s", sn, shop_id, bizContentParam.getBiz_id(), bizContentParam.getMoney(), ret));
            if (ret != null && ret.length() > 0) {
                WshApiResult<WshApiResultResItemNotList<chargeReceiptbatchResult>> jsonReturn = MyApp.getGson().fromJson(ret,
                        new TypeToken<WshApiResult<WshApiResultResItemNotList<chargeReceiptbatchResult>>>() {
                        }.getType());
                if (jsonReturn != null && jsonReturn.getCode().equals("0")) {
                    result = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();

        } catch (ExecutionException e) {
            e.printStackTrace();
            msg = e.getLocalizedMessage();
        }

        if (!result) {
            Common.log("预存开发票", String.format("会员卡(%s)，shop_id:%s，biz_id:%s，money:%d，调用开发票接口失败(%s)", sn, shop_id, bizContentParam.getBiz_id(), bizContentParam.getMoney(), msg));
        }

        return result;
    }

    /**
     * One key per gift coupon that has product info, across all type 2 rows, built as
     * no_dishesDnId_practiceIds_toppingIds. For example, no "D01", id 5, practices "3" and
     * toppings "7" give "D01_5_3_7". Duplicates are kept.
     */
    protected ArrayList<String> getOtherCardUsedCouponsDishes() {
        ArrayList<String> arrayList = new ArrayList<>();
        List<PaymentResultListItemEntity> resultList = getPaymentResultList();
        if (resultList != null && resultList.size() > 0) {
            for (PaymentResultListItemEntity item1 : resultList) {
                if (item1.getPmtypeid() == 2 && item1.getMemberPayInfo() != null &&
                        item1.getMemberPayInfo().getGiftList() != null && item1.getMemberPayInfo().getGiftList().size() > 0) {
                    List<CouponsInfo> coupons = item1.getMemberPayInfo().getGiftList();
                    for (CouponsInfo coupon : coupons) {
                        if (coupon.getProductsInfo() != null) {
                            arrayList.add(String.format("%s_%d_%s_%s",
                                    coupon.getProductsInfo().getNo(),
                                    coupon.getProductsInfo().getDishesDnId(),
                                    coupon.getProductsInfo().getPracticeIds(),
                                    coupon.getProductsInfo().getToppingIds()));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * 全单金额
     **/
    protected double getFullAmount(MenuByTableResult bill) {
        // Full bill is totalconsume + expandsale + changeamount. For example, 100 + 10 + 0.3 =
        // 110.3.
        return ArithHelper.add(ArithHelper.add(bill.getTotalconsume(), bill.getExpandsale()), bill.getChangeamount());
    }

    /**
     * 用于卡券判断的金额（会员单且有会员卡券价时取会员卡券价，否则取全单金额）
     **/
    protected double getFullAmountForCoupons(MenuByTableResult bill) {
        // Non-member bills always use the full amount.
        if (bill.getMembershipflag() == 0) {
            return getFullAmount(bill);
        } else {
            // A negative member coupon price means there is none, so the full amount is used. Zero
            // is returned as a real price.
            if (bill.getMembercouponsprice() < 0) {
                return getFullAmount(bill);
            } else {
                return bill.getMembercouponsprice();
            }
        }
    }

    /**
     * 账单是否已有支付行
     **/
    @Override
    public boolean isBackBill(MenuByTableResult bill) {
        // A null bill is treated as having no pay lines.
        if (bill == null) {
            return false;
        }
        return bill.getPaylines() > 0;
    }


    private boolean memberPayListCancel() {
        return true;
    }


}
