/*
 * Turns point-of-sale results into print jobs and hands them to the printer service that
 * AcePrintServiceTask binds. Every send method follows one pipeline: it converts its inputs with
 * AcePrintConvertBLL and serialises the model to JSON. It then wraps that JSON in a list of
 * PrintServerSendModel tagged with a fixed negative type code, serialises the list, logs it, gzips
 * it with GZIPBLL.compressNoBase64 and passes the result to pms_to_printer. Nothing is sent unless
 * Common.isLocalPrint() is true. Payloads that cannot be delivered go into a shared synchronized
 * queue, which AcePrintServiceTask drains through retryErrorPrint on its polling loop.
 */
package com.galnovik.mobilepos.aceprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.aceprint.model.MemberRechargeModel;
import com.galnovik.mobilepos.aceprint.model.PrintServerSendModel;
import com.galnovik.mobilepos.aceprint.model.RetryErrorJson;
import com.galnovik.mobilepos.aceprint.model.ThirdPrintBlindShiftModel;
import com.galnovik.mobilepos.aceprint.model.bill.CheckOutBean;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds only static state and static methods, so the retry queue is shared by every caller in the
 * process.
 */
public class AcePrintBLL {
    //---start-----字段定义区域---------------------------------------------------------
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Backing list for syncErrorJsonList; every access in this class goes through the synchronized
     * wrapper, because direct use of this list would bypass its lock.
     */
    static List<RetryErrorJson> errorJsonList = new ArrayList<>();
    /**
     * Retry queue of already-compressed payloads, filled by insertRetryError from any caller
     * thread and drained by retryErrorPrint, which AcePrintServiceTask calls from its own thread.
     */
    static List<RetryErrorJson> syncErrorJsonList = Collections.synchronizedList(errorJsonList);

    //---end------字段定义区域---------------------------------------------------------

    public static void sendPintBlindShift(ShiftPaymentResultListItem result, List<GetBookAmountResultListItem> list) {
        // Conversion runs even when local printing is off; the model is then simply discarded.
        ThirdPrintBlindShiftModel model = AcePrintConvertBLL.convertBlindShift(result, list);

        // Serialised with this class's Gson, so any Date fields in the model use the yyyy-MM-dd
        // HH:mm:ss format.
        String msg = gson.toJson(model);
        if (Common.isLocalPrint()) {
            List<PrintServerSendModel> printList = new ArrayList<>();
            // -4 is the type code for this payload; each send method passes its own fixed code
            // together with the model JSON.
            PrintServerSendModel sendModel = new PrintServerSendModel(-4, msg);
            printList.add(sendModel);
            // The service always receives a JSON array, even for a single ticket, which is what
            // lets sendCheckOut send several copies in one call.
            String str = gson.toJson(printList);
            // The array is logged before compression, so the log holds readable JSON rather than
            // gzip bytes.
            MyCrashHandler.saveLog("printServer", str);
            // Yields a Latin-1 string with one char per gzip byte, or an empty string if
            // compression throws.
            String postStr = GZIPBLL.compressNoBase64(str);
            // Sending needs both the proxy, which AcePrintServiceTask's connection callbacks set
            // and clear, and a payload that passes the emptiness check; otherwise the payload is
            // queued for the retry loop.
            if (AcePrintServiceTask._printerServiceAidlInterface != null && !PzStringUtils.isEmpty(postStr)) {
                try {
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(postStr);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    // A failed remote call, such as a RemoteException after the service process
                    // dies, queues the same compressed bytes, so the retry resends them without
                    // converting again.
                    insertRetryError(postStr);
                    e.printStackTrace();
                }
            } else {
                log("sendPintBlindShift打印失败，无法连接服务");
                // insertRetryError applies the same emptiness check, so a payload rejected above
                // for being empty is not queued either.
                insertRetryError(postStr);
            }
        }


    }

    /**
     * Same pipeline as sendPintBlindShift with type code -18; list and realCash are passed only to
     * the converter.
     */
    public static void sendMemberCharge(ChargePreviewResult preview,
                                        UserAccount account, String remark, double realCash, ArrayList<String> list) {
        MemberRechargeModel model = AcePrintConvertBLL.convertMemberCharge(preview, account, remark, realCash, list);

        String msg = gson.toJson(model);
        if (Common.isLocalPrint()) {
            List<PrintServerSendModel> printList = new ArrayList<>();
            PrintServerSendModel sendModel = new PrintServerSendModel(-18, msg);
            printList.add(sendModel);
            String str = gson.toJson(printList);
            MyCrashHandler.saveLog("printServer", str);
            String postStr = GZIPBLL.compressNoBase64(str);
            if (AcePrintServiceTask._printerServiceAidlInterface != null && !PzStringUtils.isEmpty(postStr)) {
                try {
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(postStr);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    insertRetryError(postStr);
                    e.printStackTrace();
                }
            } else {
                log("sendPintBlindShift打印失败，无法连接服务");
                insertRetryError(postStr);
            }
        }

    }

    /**
     * Same pipeline with type code -19; only the converter call and the code differ from
     * sendMemberCharge.
     */
    public static void sendPrintMemberChargeCancle(ChagerListResult chagerList, UserAccount account, String remark) {
        MemberRechargeModel model = AcePrintConvertBLL.convertPrintMemberChargeCancle(chagerList, account, remark);

        String msg = gson.toJson(model);
        if (Common.isLocalPrint()) {
            List<PrintServerSendModel> printList = new ArrayList<>();
            PrintServerSendModel sendModel = new PrintServerSendModel(-19, msg);
            printList.add(sendModel);
            String str = gson.toJson(printList);
            MyCrashHandler.saveLog("printServer", str);
            String postStr = GZIPBLL.compressNoBase64(str);
            if (AcePrintServiceTask._printerServiceAidlInterface != null && !PzStringUtils.isEmpty(postStr)) {
                try {
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(postStr);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    insertRetryError(postStr);
                    e.printStackTrace();
                }
            } else {
                log("sendPintBlindShift打印失败，无法连接服务");
                insertRetryError(postStr);
            }
        }

    }

    /**
     * Same pipeline with type code -20, built from the account alone, with no charge preview.
     */
    public static void sendPrintMemberGrade(UserAccount account, String remark, double realCash) {
        MemberRechargeModel model = AcePrintConvertBLL.convertPrintMemberGrade(account, remark, realCash);

        String msg = gson.toJson(model);
        if (Common.isLocalPrint()) {
            List<PrintServerSendModel> printList = new ArrayList<>();
            PrintServerSendModel sendModel = new PrintServerSendModel(-20, msg);
            printList.add(sendModel);
            String str = gson.toJson(printList);
            MyCrashHandler.saveLog("printServer", str);
            String postStr = GZIPBLL.compressNoBase64(str);
            if (AcePrintServiceTask._printerServiceAidlInterface != null && !PzStringUtils.isEmpty(postStr)) {
                try {
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(postStr);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    insertRetryError(postStr);
                    e.printStackTrace();
                }
            } else {
                log("sendPintBlindShift打印失败，无法连接服务");
                insertRetryError(postStr);
            }
        }

    }

    /**
     * Checkout sender in which isPrintCopy affects only the conversion, while printCount decides
     * how many copies go out in one payload.
     */
    public static void sendCheckOut(boolean isCheckoutTakeOut, MenuByTableResult menuByTableResult,
                                    CheckOutBizContent bizContent, boolean isMinusShopDiscount,
                                    boolean isTableDiscountFlag, String memberStr, String cashierName,
                                    BrandBean brandData, String myShopMrsStr, List<PaymentListItem> paymentList,
                                    boolean isPrintCopy, int printCount) {
        CheckOutBean checkOutBean = AcePrintConvertBLL.convertToMenuByTableResult(isCheckoutTakeOut,
                menuByTableResult, bizContent, isMinusShopDiscount, isTableDiscountFlag, memberStr, cashierName,
                brandData, myShopMrsStr, paymentList, isPrintCopy);
        // Uses the application-wide Gson from MyApp rather than this class's instance, so date
        // formatting follows that instance's settings.
        String msg = MyApp.getGson().toJson(checkOutBean);
        // A printCount of zero or less sends nothing and queues nothing, although conversion has
        // already run.
        if (Common.isLocalPrint() && printCount > 0) {
            List<PrintServerSendModel> printList = new ArrayList<>();
            // Takeout checkouts use type code -16 and all others use -7.
            int id = isCheckoutTakeOut ? -16 : -7;
            PrintServerSendModel sendModel = new PrintServerSendModel(id, msg);
            // The same sendModel instance is added printCount times; for example, printCount 3
            // gives a three-element array of identical entries, delivered in one pms_to_printer
            // call.
            for (int i = 0; i < printCount; i++) {
                printList.add(sendModel);
            }
            String str = gson.toJson(printList);
            MyCrashHandler.saveLog("printServer", str);
            String postStr = GZIPBLL.compressNoBase64(str);
            if (AcePrintServiceTask._printerServiceAidlInterface != null && !PzStringUtils.isEmpty(postStr)) {
                try {
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(postStr);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    insertRetryError(postStr);
                    e.printStackTrace();
                }
            } else {
                log("sendPintBlindShift打印失败，无法连接服务");
                insertRetryError(postStr);
            }
        }
    }

    /**
     * id is passed only to the converter; the send model built below always carries type code -17.
     */
    public static void sendWatch(MenuByTableBean tableBean, String memberStr, List<MenuByTableBean.ListBean> list,
                                 String cashierName, String remarkStr, boolean isTakeOut, String myShopMrsStr, int id) {
        CheckOutBean checkOutBean = AcePrintConvertBLL.convertPrintWatch(tableBean, memberStr,
                list, cashierName, remarkStr, isTakeOut, myShopMrsStr, id);
        String msg = MyApp.getGson().toJson(checkOutBean);
        if (Common.isLocalPrint()) {
            List<PrintServerSendModel> printList = new ArrayList<>();
            PrintServerSendModel sendModel = new PrintServerSendModel(-17, msg);
            // The loop body runs exactly once, so a single copy is sent.
            for (int i = 0; i < 1; i++) {
                printList.add(sendModel);
            }
            String str = gson.toJson(printList);
            MyCrashHandler.saveLog("printServer", str);
            String postStr = GZIPBLL.compressNoBase64(str);
            if (AcePrintServiceTask._printerServiceAidlInterface != null && !PzStringUtils.isEmpty(postStr)) {
                try {
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(postStr);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    insertRetryError(postStr);
                    e.printStackTrace();
                }
            } else {
                log("sendPintBlindShift打印失败，无法连接服务");
                insertRetryError(postStr);
            }
        }
    }

    //---start----错误回调区域----------------------------------------------------------------
    public static void insertRetryError(String errorJson) {
        // Each call appends a new entry, so a payload that is already queued gets a second entry
        // and is resent twice.
        if (!PzStringUtils.isEmpty(errorJson)) {
            syncErrorJsonList.add(new RetryErrorJson(errorJson));
        }
    }

    /**
     * Resends every queued payload once per call, then prunes the queue by each entry's count.
     */
    public static void retryErrorPrint() {
        // Iterates over a copy taken in a single synchronized call, so insertRetryError can add
        // entries during the slow remote calls without disturbing this loop.
        for (RetryErrorJson json : new ArrayList<>(syncErrorJsonList)) {
            if (AcePrintServiceTask._printerServiceAidlInterface != null) {
                try {
                    // The stored payload is already compressed and is sent as is.
                    AcePrintServiceTask._printerServiceAidlInterface.pms_to_printer(json.getJson());
                    // -1 marks a successful send for the removal pass below.
                    json.setCount(-1);
                    log("sendPintBlindShift打印发送完成");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed send raises the count, and the removal pass then compares it
                    // against 1.
                    json.setCount(json.getCount() + 1);
                }
            } else {
                json.setCount(json.getCount() + 1);
                log("sendPintBlindShift打印失败，无法连接服务");
            }
        }
        // 移除已发送成功(-1)或已重试过的记录
        for (int i = syncErrorJsonList.size()-1; i >= 0 ; i--) {
            // Walking backwards keeps the indices still to be visited valid after a removal;
            // entries with a count of -1, or of 1 or more, are dropped, and any other count keeps
            // the entry for the next call.
            if(syncErrorJsonList.get(i).getCount()==-1||syncErrorJsonList.get(i).getCount()>=1){
                syncErrorJsonList.remove(i);
            }
        }
    }
    //---end------错误回调区域----------------------------------------------------------------


    private static void log(String msg) {
    }

    /**
     * Like log(String), this overload has an empty body, so calls to log in this class produce no
     * output.
     */
    private static void log(Throwable throwable) {
    }

}
