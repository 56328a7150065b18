/*
 * Shows the payment result after checkout and prints the receipt. onCreate reads the amounts,
 * checkout payload and invoice data from the launching Intent, clears the cart, closes the payment
 * flow and releases the table. On printing device types it fetches the brand logo and then calls
 * doPrint. doPrint reloads the cached bill, adjusts the shared checkOutBizContent payment list
 * once, recomputes the change amount and passes everything to the printer driver chosen by
 * schemaOMP or device type. The reprint button reuses that path, or asks the server to print
 * through billPrint when the device has no printer.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.torderel.print.PrintManager;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.aceprint.AcePrintBLL;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.payment.BillPrintBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.IcbcGeneralPrint;
import com.galnovik.mobilepos.print.PrintJobStatusCallback;
import com.galnovik.mobilepos.print.PrintJobUtil;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.print.JalraRixPrint;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySuccessActivity extends BaseActivity {
    TextView tv_paymoney;
    TextView tv_title;
    ImageButton ibtn_back;
    Button btn_print;
    /**
     * Amount shown on screen and passed to doPrint as the bill's total consumed; read from the
     * Intent, but replaced by the cached bill's total unless isreversre is set.
     */
    private double paymoney;
    private double yajin;
    boolean isPrintQrCode = false;//是否打印系统二维码
    /**
     * When true, the Intent amount is kept, and doPrint sets the bill's deposit money to 0 before
     * printing.
     */
    private boolean isreversre;
    String checkouttime = "";//结账时间
    /**
     * Checkout payload from the Intent; doPrint edits its payment list in place and passes it to
     * every printer driver.
     */
    CheckOutBizContent checkOutBizContent;
    MenuByTableResult bill;
    /**
     * Obtained only for device type 1, and only the type 1 branch of doPrint uses it.
     */
    PrintManager printManager;
    String posdishesdata;
    /**
     * 电子发票的开票信息
     */
    String einvoiceUrl;
    double einvoicePrice;
    /**
     * Logo and brand from the last successful logo fetch; the reprint button skips the fetch while
     * mLogo is non-empty.
     */
    String mLogo;
    BrandBean mBrandBean;
    /**
     * Set after the first doPrint so the deposit deduction and payment merging run once; without
     * it each reprint would take the deposit off again and raise the merged counts again.
     */
    private boolean paymentListPrepared = false;

    /**
     * Forwards print status changes to the base callback with no extra handling.
     */
    PrintJobStatusCallback printCallback = new PrintJobStatusCallback() {
        @Override
        public void onPrintJobStatusChange(int code, String msg) throws RemoteException {
            super.onPrintJobStatusChange(code, msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        MyApp.getInstance().addOActivity(this);
        Intent intent = getIntent();
        paymoney = intent.getDoubleExtra("paymoney", 0);
        yajin = intent.getDoubleExtra("yajin", 0);
        checkOutBizContent = (CheckOutBizContent) intent.getSerializableExtra("bizcontent");
        checkouttime = intent.getStringExtra("checkouttime");
        isPrintQrCode = intent.getBooleanExtra("isPrintQrCode", false);
        isreversre = intent.getBooleanExtra("isreversre", false);
        einvoiceUrl = intent.getStringExtra("einvoiceUrl");
        einvoicePrice = intent.getDoubleExtra("einvoicePrice", 0d);
        posdishesdata = intent.getStringExtra("posdishesdata");
        tv_paymoney = findViewById(R.id.tv_paymoney);
        // Unless isreversre is set, the shown amount comes from the cached bill's total, not from
        // the Intent.
        if (!isreversre) {
            paymoney = getBillFromCache().getTotalconsume();
        }
        // The amount is shown with two decimals, so 88.5 appears as 88.50 yuan.
        TextViewUtils.setTextSpecialForNumber(String.format("收款金额：%.2f元", paymoney), tv_paymoney, "#FF5500");
        clearCart();
        tv_title = findViewById(R.id.tv_title);
        ibtn_back = findViewById(R.id.ibtn_back);
        btn_print = findViewById(R.id.btn_print);
        btn_print.setText("补印");
        int deviceType = Common.getDeviceType(this);
        // Type 1 prints through the torderel system print service and type 3 needs no setup. Only
        // the other types load the bill here. On types 1 and 3, bill is assigned only inside
        // doPrint, and billPrint reads its bill number.
        if (deviceType == 1) {
            printManager = (PrintManager) getSystemService("torderel_print");
        } else if (deviceType == 3) {

        } else {
            bill = getBillFromCache();
            bill.setDatetime(checkouttime);
            bill.setEinvoicePrice(einvoicePrice);
        }
        tv_title.setText("交易结果");
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Auto-prints on arrival for the device types doPrint can drive. doPrint runs after the
        // logo fetch whether or not it succeeded, so a failed fetch still prints with whatever
        // logo was returned, and the copy count comes from Common.getPrintCount.
        if (deviceType == 1 ||
                deviceType == 3 ||
                deviceType == 7 ||
                Common.isSunmiPrintDevice(deviceType)) {
            Common.getBrandLogo(new Common.OnGetLogoResultListener() {
                @Override
                public void onGetLogoResult(boolean result, String code, String msg, String logo, BrandBean brandBean) {
                    if (!result) {
                        showCenterToast(msg);
                    } else {
                        mLogo = logo;
                        mBrandBean = brandBean;
                    }
                    doPrint(paymoney, false, logo, brandBean, Common.getPrintCount(PaySuccessActivity.this));
                }
            });
        }
        // Reprints one copy marked as a reprint. A cached logo avoids a second fetch, and a failed
        // fetch leaves mLogo unset so the next press fetches again.
        btn_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Common.isDeviceHasPrinter(PaySuccessActivity.this)) {
                    if (mLogo != null && mLogo.length() > 0) {
                        doPrint(paymoney, true, mLogo, mBrandBean, 1);
                    } else {
                        Common.getBrandLogo(new Common.OnGetLogoResultListener() {
                            @Override
                            public void onGetLogoResult(boolean result, String code, String msg, String logo, BrandBean brandBean) {
                                if (!result) {
                                    showCenterToast(msg);
                                } else {
                                    mLogo = logo;
                                    mBrandBean = brandBean;
                                }
                                doPrint(paymoney, true, logo, brandBean, 1);
                            }
                        });
                    }
                } else {
                    // Without a local printer, the server is asked to print the bill instead.
                    billPrint();
                }
            }
        });
        // The payment flow is closed before the table is released.
        MyApp.getInstance().exitPay();
        unBindTableUse();
    }

    /**
     * 交易成功后解除绑定台位
     */
    private void unBindTableUse() {
        // The loading indicator stays until the unbind callback; on failure the returned data, not
        // the message, is shown.
        showLoading();
        new TableUse().unBindTableUse(new TableUseCallback() {
            @Override
            public void onCallback(boolean result, String data, String message) {
                hideLoading();
                if (!result) {
                    showCenterToast(data);
                }
            }
        });
    }

    /**
     * Rebuilds the printed receipt from the cached bill. The checkOutBizContent payment list is
     * changed in place on the first call only, and later reprints reuse it as it is.
     */
    @SuppressWarnings("unchecked")
    private void doPrint(final double totalConsume, boolean isReprint, String logo, BrandBean brandBean, int printCount) {
        // bill is reassigned from the cache on every call, and a null result stops printing with a
        // notice.
        bill = getBillFromCache();
        if (bill == null) {
            showCenterToast("未找到账单信息。");
            return;
        }
        bill.setDatetime(checkouttime);
        bill.setEinvoicePrice(einvoicePrice);
        if (bill.getDeposit_amount() == 0) {
            bill.setDeposit_amount(bill.getDeposit_amount());
        }
        // When the bill took a deposit, that deposit is taken out of the first cash-type payment
        // (pmtype 1, 3, 12 or 7) that can cover it, once per activity.
        if (!paymentListPrepared && bill.getCollect_deposit() == 1 && bill.getIsNeedDeposit() == 1) {
            CheckOutBizContentPaymentListItem temp = null;
            for (CheckOutBizContentPaymentListItem item : checkOutBizContent.getPaymentlist()) {
                if (item.getPmtype() == 1 || item.getPmtype() == 3 || item.getPmtype() == 12 || item.getPmtype() == 7) {
                    // Comparing raw bit patterns orders non-negative doubles the same as their
                    // values. An equal price means the item paid only the deposit and is removed;
                    // a higher price is reduced, so 250 with a deposit of 100 becomes 150. Lower
                    // prices are skipped, and the loop stops at the first equal or higher item.
                    if (Double.doubleToLongBits(item.getPrice()) == Double.doubleToLongBits(bill.getDeposit_amount())) {
                        temp = item;
                        break;
                    } else if (Double.doubleToLongBits(item.getPrice()) > Double.doubleToLongBits(bill.getDeposit_amount())) {
                        item.setPrice(ArithHelper.sub(item.getPrice(), bill.getDeposit_amount()));
                        break;
                    }
                }
            }
            // Removal waits until after the for-each loop, since removing while iterating would
            // throw ConcurrentModificationException.
            if (temp != null) {
                checkOutBizContent.getPaymentlist().remove(temp);
            }
        }
        int deviceType = Common.getDeviceType(this);
        // A reversal prints with no deposit money on the bill.
        if (isreversre) {
            bill.setDepositmoney(0);
        }
        // Merging must follow the deposit step, because the deposit step matches single payment
        // items by price.
        if (!paymentListPrepared) {
            handlePayment(checkOutBizContent);
            paymentListPrepared = true;
        }
        // schemaOMP 1 sends every device type through AcePrintBLL, ahead of the device-type
        // branches, and subtracts the pz promotion discount rather than the deposit.
        if (MyApp.schemaOMP == 1) {
            // cha sums the scheme discount, discount amount, member price reduction and buy-again
            // sale.
            double cha = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice() + bill.getBuyagainsale();
            bill.setTotalconsume(totalConsume);
            PromotionDiscountInfo discountInfo;
            double pingzhikeji = 0;
            // The pz discount is read from the JSON in discountInfos; a null or empty string, or
            // no pz object, leaves it at 0.
            if (bill.getDiscountInfos() != null && !bill.getDiscountInfos().equals("")) {
                discountInfo = MyApp.getGson().fromJson(bill.getDiscountInfos(), new TypeToken<PromotionDiscountInfo>() {
                }.getType());
                if (discountInfo != null && discountInfo.getDiscount_obj_pz() != null) {
                    pingzhikeji = discountInfo.getDiscount_obj_pz().getDiscount_amount();
                }
            }
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            // Change is consume minus total, cha, free amount, special offer and the pz discount,
            // rounded half-up to 2 decimals: consume 120, total 100, cha 10, the rest 0, gives
            // 10.00.
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - cha -
                    bill.getFreeamount() - bill.getSpecialoffer() - pingzhikeji).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            AcePrintBLL.sendCheckOut(false, bill, checkOutBizContent,
                    isReprint, this.isPrintQrCode, einvoiceUrl, logo, brandBean, posdishesdata, null, false, printCount);
        } else if (deviceType == 1) {
            if (bill != null) {
                // The type 1 change formula subtracts the deposit amount as its last term.
                double cha = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice() + bill.getBuyagainsale();
                bill.setTotalconsume(totalConsume);
                Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
                bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - cha -
                        bill.getFreeamount() - bill.getSpecialoffer() - bill.getDeposit_amount()).
                        setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                // The job runs on the system print service, and status comes back through
                // printCallback.
                printManager.printLocaleJob(PrintJobUtil.createPrintBillJob(false, bill, checkOutBizContent,
                        isReprint, this.isPrintQrCode, einvoiceUrl, logo, brandBean), printCallback);
            }
        } else if (deviceType == 3) {
            // Types 3, Sunmi and 7 subtract no deposit or pz term from the change.
            double cha = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice() + bill.getBuyagainsale();
            bill.setTotalconsume(totalConsume);
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - cha -
                    bill.getFreeamount() - bill.getSpecialoffer()).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Type 3 receives the dish data and print count, and two more arguments passed as null
            // and false.
            JalraRixPrint.getInstance().jalraRixPrint(this, false, bill, checkOutBizContent, isReprint,
                    isPrintQrCode, einvoiceUrl, logo, brandBean, posdishesdata, null, false, printCount);
        } else if (Common.isSunmiPrintDevice(deviceType)) {
            double cha = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice() + bill.getBuyagainsale();
            bill.setTotalconsume(totalConsume);
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - cha -
                    bill.getFreeamount() - bill.getSpecialoffer()).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Sunmi devices use the same argument order as type 3, without the trailing null and
            // false.
            SunMiV1Print.getInstance(null).jalraRixPrint(this, false, bill, checkOutBizContent,
                    isReprint, isPrintQrCode, einvoiceUrl, logo, brandBean, posdishesdata, printCount);
        } else if (deviceType == 7) {
            double cha = bill.getDiscountscheme() + bill.getDiscountamount() + bill.getMemberprice() + bill.getBuyagainsale();
            bill.setTotalconsume(totalConsume);
            Log.d("paymoney", String.format("total:%f,consume:%f,change:%f", bill.getTotalconsume(), bill.getConsume(), bill.getChangeamount()));
            bill.setChangeamount(new BigDecimal(bill.getConsume() - bill.getTotalconsume() - cha
                    - bill.getFreeamount() - bill.getSpecialoffer()).
                    setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            // Type 7 uses the same argument list as the Sunmi branch.
            IcbcGeneralPrint.getInstance().jalraRixPrint(this, false, bill, checkOutBizContent,
                    isReprint, isPrintQrCode, einvoiceUrl, logo, brandBean, posdishesdata, printCount);
        }
    }

    private List<PaymentListItem> handleCachPayment(List<PaymentListItem> paymentlist) {
        return paymentlist;
    }

    /**
     * Merges repeated payments into one line per group: coupons (pmid 7 or 26 with a coupon
     * project id) keyed by pmid plus project id, and stored value (pmtype 8 or pmid 28) keyed by
     * pmid. Two pmid 7 coupons of project A priced 20 and 30 become one item priced 50, and its
     * count goes up by 2.
     */
    private void handlePayment(CheckOutBizContent bizcontent) {
        List<CheckOutBizContentPaymentListItem> paymentlist = bizcontent.getPaymentlist();
        List<CheckOutBizContentPaymentListItem> temp = new ArrayList<>();
        Map<String, CheckOutBizContentPaymentListItem> couponmap = new HashMap<>();
        Map<String, CheckOutBizContentPaymentListItem> stroedmap = new HashMap<>();
        for (CheckOutBizContentPaymentListItem item : paymentlist) {
            if (item.getPmid() == 7 || item.getPmid() == 26) {
                // Coupons without a project id are skipped by the coupon merge but can still enter
                // the stored-value merge below.
                if (TextUtils.isEmpty(item.getCouponprojectid())) {
                    continue;
                }
                // Later duplicates add stored pay, price, coupon amount and platform discount into
                // the first item of the group and are queued for removal.
                if (couponmap.containsKey(item.getPmid() + item.getCouponprojectid())) {
                    temp.add(item);
                    CheckOutBizContentPaymentListItem find = couponmap.get(item.getPmid() + item.getCouponprojectid());
                    find.setStoredpay(find.getStoredpay() + item.getStoredpay());
                    find.setPrice(find.getPrice() + item.getPrice());
                    find.setCouponAmount(find.getCouponAmount() + item.getCouponAmount());
                    find.setPlatformDiscount(find.getPlatformDiscount() + item.getPlatformDiscount());
                    find.setCount(find.getCount() + 1);
                } else {
                    // The first item of a group adds 1 to its own count, so the count reflects
                    // every item merged into it.
                    item.setCount(item.getCount() + 1);
                    couponmap.put(item.getPmid() + item.getCouponprojectid(), item);
                }
            }

            if (item.getPmtype() == 8 || item.getPmid() == 28) {
                // Stored-value payments are grouped by pmid alone, so different cards with the
                // same pmid fold into one line.
                if (stroedmap.containsKey(item.getPmid() + "")) {
                    temp.add(item);
                    CheckOutBizContentPaymentListItem find = stroedmap.get(item.getPmid() + "");
                    find.setStoredpay(find.getStoredpay() + item.getStoredpay());
                    find.setPrice(find.getPrice() + item.getPrice());
                    find.setCouponAmount(find.getCouponAmount() + item.getCouponAmount());
                    find.setPlatformDiscount(find.getPlatformDiscount() + item.getPlatformDiscount());
                    find.setCount(find.getCount() + 1);
                } else {
                    item.setCount(item.getCount() + 1);
                    stroedmap.put(item.getPmid() + "", item);
                }
            }
        }
        // Duplicates are removed after the loop for the same reason as in doPrint, leaving each
        // group's first item in its original position.
        paymentlist.removeAll(temp);
        bizcontent.setPaymentlist(paymentlist);
    }

    /**
     * Requests a server-side reprint of the current bill number, which needs bill to have been
     * set, either in onCreate or by an earlier doPrint.
     */
    private void billPrint() {
        BillPrintBizContent bizContent = new BillPrintBizContent();
        bizContent.setBillno(bill.getBillno());
        bizContent.setBilltype(2);
        bizContent.setComputerip("dcb");
        bizContent.setEpno(MyApp.getLoginData().getEpno());
        bizContent.setType(2);
        // The button stays unclickable until the response or error arrives, so a pending request
        // can't be sent twice.
        btn_print.setClickable(false);
        showLoading();
        ApiRequest request = new ApiRequest<>(bizContent, "billPrint", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideLoading();
                btn_print.setClickable(true);
                ApiResult apiResult = MyApp.getGson().fromJson(s, ApiResult.class);
                if (apiResult != null) {
                    // Only code "0" counts as success; other codes show the server's message, and
                    // an unparsable body shows a generic failure.
                    if (apiResult.getCode().equals("0")) {
                        showCenterToast("补印成功");
                    } else {
                        showCenterToast(apiResult.getMsg());
                    }
                } else {
                    showCenterToast("补印失败，接口未返回有效数据");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                btn_print.setClickable(true);
                showCenterToast("网络错误，补印结果未知。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public void showCenterToast(String msg) {
        SelectionDialog.showSelectionDialog(PaySuccessActivity.this,
                msg, "", "我知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, null, true, R.layout.selection_dialog_3);
    }
}
