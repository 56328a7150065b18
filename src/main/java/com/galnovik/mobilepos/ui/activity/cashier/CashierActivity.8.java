package com.galnovik.mobilepos.ui.activity.cashier;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.HandleChangeAmountBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.DiyGiftCouponPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class CashierActivity extends ReadCardBasicActivity {
    protected boolean mIsCheckout;
    MenuByTableResult mBill;
    double yingShouYaJin;

    protected void addPaymentResultListItem(List<PaymentResultListItemEntity> addList) {
        // Only checkout mode records payment results; otherwise the call does nothing.
        if (!mIsCheckout) {
            return;
        }
        List<PaymentResultListItemEntity> itemList = getPaymentResultList();

        for (int index = 0; index < addList.size(); index++) {
            PaymentResultListItemEntity item = addList.get(index);
            // Flags are copied from the cached payment type with the same pmid; without a match
            // the item keeps its own flags.
            List<PaymentListItem> list = getPaymentsFromCache();
            if (list != null) {
                for (PaymentListItem dt : list) {
                    if (dt.getPmid() == item.getPmid()) {
                        item.setIsnoshishouflag(dt.getIsnoshishouflag());
                        item.setShishoupercent(dt.getShishoupercent());
                        item.setShishoutype(dt.getShishoutype());
                        item.setIsnointegralflag(dt.getIsnointegralflag());
                        item.setIsnoinvoiceflag(dt.getIsnoinvoiceflag());
                        break;
                    }
                }
            }

            // A coupon due amount takes precedence; otherwise pmtypeid 2 keeps its storedpay
            // unchanged.
            if (item.getCoupondue() != null) {
                item.setStoredpay(ArithHelper.yuanToFen(item.getCoupondue()));
            } else if (item.getPmtypeid() != 2) {
                if (item.getIsnoshishouflag() == 1) {
                    if (item.getShishoutype() == 0) { //按比例计算
                        if (item.getShishoupercent() > 0) {
                            // Proportional: (amount - change) × percent / 100, e.g. (100 - 10) ×
                            // 80% = 72, stored in fen via yuanToFen.
                            item.setStoredpay(ArithHelper.yuanToFen(ArithHelper.mul(ArithHelper.sub(item.getAmount(), item.getChangeamount()), ArithHelper.div(item.getShishoupercent(), 100.0))));
                        } else {
                            item.setStoredpay(0);
                        }
                    } else { //按定额计算
                        // In fixed mode shishoupercent holds the fixed amount itself, not a
                        // percentage.
                        item.setStoredpay(ArithHelper.yuanToFen(item.getShishoupercent()));
                    }
                } else {
                    item.setStoredpay(0);
                }
            }

            if (itemList == null) {
                itemList = new ArrayList<>();
                itemList.add(item);
            } else {
                //插入到最后一项之前
                int addIndex = itemList.size() > 0 ? itemList.size() - 1 : 0;
                itemList.add(addIndex, item);
            }
        }

        if (itemList.size() != 0) {
            String resultJson = MyApp.getGson().toJson(itemList);
            writePaymentResultFile(resultJson);
            Common.log("addpayment", "addpayment-" + MyApp.cacheBillno + ":" + resultJson);
        }

    }

    protected void updatePaymentResultList(List<PaymentResultListItemEntity> addList) {
        if (addList != null && addList.size() > 0) {
            for (PaymentResultListItemEntity item : addList) {
                // pmtypeid 2 entries are written back with their storedpay untouched.
                if (item.getPmtypeid() == 2) {
                    continue;
                }

                if (item.getCoupondue() != null) {
                    item.setStoredpay(ArithHelper.yuanToFen(item.getCoupondue()));
                } else if (item.getIsnoshishouflag() == 1) {
                    if (item.getShishoutype() == 0) { //按比例计算
                        if (item.getShishoupercent() > 0) {
                            item.setStoredpay(ArithHelper.yuanToFen(ArithHelper.mul(ArithHelper.sub(item.getAmount(), item.getChangeamount()), ArithHelper.div(item.getShishoupercent(), 100.0))));
                        } else {
                            item.setStoredpay(0);
                        }
                    } else { //按定额计算
                        item.setStoredpay(ArithHelper.yuanToFen(item.getShishoupercent()));
                    }
                } else {
                    item.setStoredpay(0);
                }
            }
        }


        String resultJson = MyApp.getGson().toJson(addList);
        writePaymentResultFile(resultJson);
        Common.log("updatepayment", "updatepayment-" + MyApp.cacheBillno + ":" + resultJson);
    }

    protected void deletePaymentResultList() {
        // In-memory coupon and received amount are reset along with the cache file so both start
        // empty.
        MyApp.memberPaymentCouponList.clear();
        MyApp.receivedAmount = 0;
        // This path must match the name used by writePaymentResultFile, since openFileOutput
        // writes into getFilesDir().
        String fileName = String.format("%s/pm_cache_%s_%s_%d", getFilesDir().getAbsolutePath(), MyApp.p_tableno, MyApp.p_billid, MyApp.p_paylines);
        Log.d("bizContent", fileName);
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
            Log.d("bizContent", "删除文件" + fileName);
        } else {
            Log.d("bizContent", fileName + "文件不存在");
        }
    }

    //添加抹零项到列表
    protected void addRoundingItem(PaymentResultListItemEntity item) {
        List<PaymentResultListItemEntity> datalist = getPaymentResultList();
        if (datalist == null) {
            datalist = new ArrayList<>();
            datalist.add(item);
        } else {
            //删除原抹零项
            if (datalist.get(0).getPmtypeid() == -200) {
                datalist.remove(0);
            }
            // A zero amount removes the rounding line without adding a new one.
            if (item.getAmount() > 0) {
                datalist.add(0, item);
            }
        }
        String resultJson = MyApp.getGson().toJson(datalist);
        writePaymentResultFile(resultJson);
        Common.log("addpayment", "addpayment-" + MyApp.cacheBillno + ":" + resultJson);

        // The server is updated even for a zero amount, which clears the rounding there.
        postRounding(item.getAmount());
    }

    public void postRounding(double amount) {
        // The cached amount is set before the request, so it stays set whether the server call
        // succeeds or fails.
        MyApp.manualRounding = amount;   //抹零金额存入缓存

        HandleChangeAmountBizContent bizContent = new HandleChangeAmountBizContent();
        bizContent.setBillId(MyApp.p_billid);
        bizContent.setHandleChangeAmount(amount);

        showLoading();

        ApiRequest request = new ApiRequest<>(bizContent, "handleChangeAmount", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                Log.d("rounding", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("rounding", MyCrashHandler.getErrorInfo(error));
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    protected void writePaymentResultFile(String result) {
        // One file per table, bill id and paylines; MODE_PRIVATE replaces the whole file on each
        // write.
        String filename = String.format("pm_cache_%s_%s_%d", MyApp.p_tableno, MyApp.p_billid, MyApp.p_paylines);

        try {
            FileOutputStream stream = openFileOutput(filename, MODE_PRIVATE);
            stream.write(result.getBytes("UTF-8"));
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Common.log("3607-writePaymentResultFile", e.toString());
        }
    }

    protected boolean isDeviceSupportSwipe() {
        int deviceType = Common.getDeviceType(this);
        return (deviceType == 1
                || deviceType == 4
                || deviceType == 3
                || deviceType == 7
        );
    }

    protected double getRoundDoubleValue(double value) {
        // new BigDecimal(double) takes the exact binary value, so 2.675 (stored just below 2.675)
        // rounds to 2.67, not 2.68.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    protected boolean dealPreview(PaymentResultListItemEntity listItemEntity, int weshId) {
        // A non-empty tcid skips the preview and reports success at once.
        if (PzStringUtils.IsNullOrEmpty(listItemEntity.getMemberPayInfo().getTcid())) {
            // Unless yzorwsh is 8, the trade lock must be released before previewing; a failed
            // unlock aborts with false.
            if (MyApp.getLoginData().getYzorwsh() != 8) {
                if (!dealUnlock(listItemEntity)) {
                    showCenterToastForHandler("解除交易锁定失败，请重试");
                    return false;
                }
            }
        } else {
            return true;
        }

        String bizId = createBizId();
        listItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().setBiz_id(bizId);
        dealPreviewBizContent data = listItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent();

        List<CheckOutBizContentPaymentListItem> list = getAlreadyPayCheckOutBizContentPaymentList();
        data.getConsume_amount();

        //处理押金
        if (mBill.getIsNeedDeposit() == 1) {
            for (CheckOutBizContentPaymentListItem item : list) {
                if (item.getPmtype() == 1 || item.getPmtype() == 12 || item.getPmtype() == 7 || item.getPmtype() == 3) {
                    // Comparing raw bits orders non-negative doubles the same way as their values,
                    // so this picks the first cash-like entry that covers the whole deposit.
                    if (Double.doubleToLongBits(item.getPrice()) >= Double.doubleToLongBits(yingShouYaJin)) {
                        item.setPay_deposit(1);
                        item.setDeposit_amount(yingShouYaJin);
                        break;
                    }
                }
            }

            // The deposit is converted to fen and taken off both totals, e.g. a 50.5 deposit is
            // 5050, so a consume_amount of 20000 becomes 14950; intValue truncates any fraction.
            BigDecimal bigDecimal = BigDecimal.valueOf(yingShouYaJin).multiply(BigDecimal.valueOf(100));
            int restConsumeAmount = BigDecimal.valueOf(data.getConsume_amount()).subtract(bigDecimal).intValue();
            data.setPayment_amount(BigDecimal.valueOf(data.getPayment_amount()).subtract(bigDecimal).intValue());
            data.setConsume_amount(restConsumeAmount);
        }

        double unitAmount = 100.00;

        // The biz content object is reused from memberPayInfo, so the coupon list is cleared
        // first; otherwise a coupon from an earlier preview would be sent again.
        data.setDiy_gift_coupon_pay(null);
        data.setCashier_id(Common.getCashierId());

        getBillFromCache();

        //会员感恩券传值过来，开始设置感恩券信息
        if (weshId == 0 && MyApp.p_expandid != null && MyApp.p_expandid.length() > 0) {
            // DIY感恩券（卡劵）
            DiyGiftCouponPayInfo diy_gift_coupon_pay = new DiyGiftCouponPayInfo();
            diy_gift_coupon_pay.setUser_coupon_id(MyApp.p_expandid);
            diy_gift_coupon_pay.setDeno(0);
            List<DiyGiftCouponPayInfo> list2 = new ArrayList<>();
            list2.add(diy_gift_coupon_pay);
            data.setDiy_gift_coupon_pay(list2);
        }

        if (listItemEntity.getMemberPayInfo().getQcno() != null && listItemEntity.getMemberPayInfo().getQcno().length() > 0) {
            data.setCno(listItemEntity.getMemberPayInfo().getQcno());
        }

        //优惠金额检查
        if (data.getActivity_amount() > data.getConsume_amount()) {
            //优惠金额不能大于此单的消费金额
            data.setActivity_amount(data.getConsume_amount());
        }
        if (data.getCredit_amount() > data.getConsume_amount()) {
            data.setCredit_amount(data.getConsume_amount());
        }

        HashMap<String, Integer> payInfo = new HashMap<>();
        List<String> payInfoPmids = new ArrayList<>();
        //按支付方式汇总已付金额（分）
        for (int i = 0; i < list.size(); i++) {
            CheckOutBizContentPaymentListItem item = list.get(i);
            payInfoPmids.add(item.getPmid() + "");
            double currentAmount = item.getPrice();

            //减去押金
            if (item.getPay_deposit() == 1) {
                BigDecimal bigDecimal = BigDecimal.valueOf(currentAmount);
                BigDecimal subtract = bigDecimal.subtract(BigDecimal.valueOf(item.getDeposit_amount()));
                currentAmount = subtract.doubleValue();
            }

            if (item.getChangeamount() != 0) {
                BigDecimal bigDecimal = BigDecimal.valueOf(currentAmount);
                BigDecimal subtract = bigDecimal.subtract(BigDecimal.valueOf(item.getChangeamount()));
                currentAmount = subtract.doubleValue();
            }

            // BigDecimal.valueOf keeps the decimal form, so 12.34 becomes 1234 fen; any remaining
            // fraction is truncated, not rounded.
            int consumePrice = BigDecimal.valueOf(currentAmount).multiply(BigDecimal.valueOf(unitAmount)).intValue();//乘以100取整数。然后再传。

            String payInfoKey = "" + item.getPmid();
            // payInfo keys use this remapped id (4→"2", 3→"1", 2→"6", 1→"4"); the mapping in the
            // pay_info loop below must stay identical or amounts are dropped.
            if (item.getPmid() == 4) {
                payInfoKey = "2";
            }
            if (item.getPmid() == 3) {
                payInfoKey = "1";
            }
            if (item.getPmid() == 2) {
                payInfoKey = "6";
            }
            if (item.getPmid() == 1) {
                payInfoKey = "4";
            }
            // Lines netting to zero after deposit and change are not added to pay_info.
            if (currentAmount != 0) {

                if (!TextUtils.isEmpty(item.getMemberno())) {
                    //会员支付
                    if (!(listItemEntity.getMemberPayInfo().getMemberCno().equals(item.getMemberno()))) {
                        //当前支付项，与本次会员不匹配
                        if (payInfo.containsKey(payInfoKey)) {
                            payInfo.put(payInfoKey, payInfo.get(payInfoKey) + consumePrice);
                        } else {
                            payInfo.put(payInfoKey, consumePrice);//分进行加减
                        }
                    }
                } else {
                    if (payInfo.containsKey(payInfoKey)) {
                        payInfo.put(payInfoKey, payInfo.get(payInfoKey) + consumePrice);
                    } else {
                        payInfo.put(payInfoKey, consumePrice);//分进行加减
                    }
                }
            }


        }

        if (payInfo.size() > 0) {
            HashMap<String, Integer> formatPayInfo = new HashMap<>();

            List<PaymentListItem> paymentList = getPaymentsFromCache();

            for (PaymentListItem item : paymentList) {
                String pmid = "" + item.getPmid();
                //不存在支持方式pmid，就不在处理
                if (!payInfoPmids.contains(pmid)) continue;

                if (item.getPmid() == 4) {
                    item.setWsh_id(100);
                    pmid = "2";
                }
                if (item.getPmid() == 3) {
                    item.setWsh_id(100);
                    pmid = "1";
                }
                if (item.getPmid() == 2) {
                    item.setWsh_id(100);
                    pmid = "6";
                }
                if (item.getPmid() == 1) {
                    item.setWsh_id(100);
                    pmid = "4";
                }

                if (payInfo.keySet().contains(pmid)) {
                    if (item.getWsh_id() > 0) {
                        if (formatPayInfo.containsKey(pmid)) {
                            formatPayInfo.put(pmid, formatPayInfo.get(pmid) + payInfo.get(pmid));
                        } else {
                            formatPayInfo.put(pmid, payInfo.get(pmid));
                        }
                    } else {
                        //其余支付方式的金额累加到"1"中
                        if (formatPayInfo.containsKey("1")) {
                            // Entries remapped above always get wsh_id 100, so only entries that
                            // were not remapped reach this branch, and their raw pmid is still
                            // their key in payInfo.
                            formatPayInfo.put("1", (formatPayInfo.get("1")) + payInfo.get("" + item.getPmid()));
                        } else {
                            formatPayInfo.put("1", payInfo.get("" + item.getPmid()));
                        }
                    }
                }

            }
            data.setPay_info(formatPayInfo);
        }

        if (MyApp.getLoginData().getYzorwsh() == 8) {
            new ArrayList<>().add(MyApp.couponsInfo);
        }

        // future.get() blocks until Volley answers, so this method must not run on the thread
        // Volley delivers responses to, or it never returns.
        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(data, "dealPreview", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);

        try {
            Common.log("dealPreview-biz", MyApp.getGson().toJson(data));
        } catch (Exception ex) {
        }
        try {
            String response = future.get(); //同步阻塞调用

            return addDealPreviewResult(response, listItemEntity);
        } catch (InterruptedException e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常[error:1]");
            if (e.getMessage() != null)
                Common.log("dealPreview", "会员交易预览接口异常：" + e.getMessage());
            else
                Common.log("dealPreview", "会员交易预览接口异常：异常信息未捕获");
        } catch (ExecutionException e) {
            showCenterToastForHandler("接口返回数据异常[error:3]");
            if (e.getMessage() != null)
                Common.log("dealPreview", "会员交易预览接口异常[3]：" + e.getMessage());
            else
                Common.log("dealPreview", "会员交易预览接口异常[3]：异常信息未捕获");
        } catch (Exception e) {
            e.printStackTrace();
            showCenterToastForHandler("接口返回数据异常[error:2]");
            if (e.getMessage() != null)
                Common.log("dealPreview", "会员交易预览接口异常[2]：" + e.getMessage());
            else
                Common.log("dealPreview", "会员交易预览接口异常[2]：异常信息未捕获");
        }
        return false;
    }

}
