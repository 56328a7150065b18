/*
 * Builds thermal-printer slips and sends them through the device-service IPrinter: checkout and
 * pre-settlement bills, member recharge, recharge cancellation and card upgrade slips, queue
 * tickets, table watch slips and shift reports. Each slip builder first asks DeviceService for the
 * printer and, when it is missing, hands the same arguments to LianDiPrint; some builders do this
 * only when Printer.getInstance() exists and otherwise return without printing. Otherwise the text
 * is collected in a StringBuffer of "\n"-ended lines, padded to a fixed column width with
 * length(), getStr, getTop and addBlankCharactor, then split and queued with addText and feedLine,
 * with images and QR codes queued in between and startPrint called last. The checkout bill also
 * sends its lines to Printer.getInstance() when that is present, and prints further copies from
 * its finish callback, counting them in the static printCopyIndex. The singleton's mergeList and
 * stepList are shared by every call.
 */
package com.galnovik.mobilepos.print;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.icbc.smartpos.deviceservice.aidl.IPrinter;
import com.icbc.smartpos.deviceservice.aidl.PrinterListener;
import com.landicorp.android.eptapi.device.Printer;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.queue.PrintQueueBean;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.icbcdriver.DeviceService;
import com.galnovik.mobilepos.icbcdriver.PrinterFormat;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lazily created singleton, so its instance fields outlive a single print call: mergeList is
 * refilled by every checkout bill and stepList is read by startprint, and two jobs built at once
 * on different threads would share both. The printer is fetched again from
 * DeviceService.getInstance(null) at each step rather than being kept in a field.
 */
public class IcbcGeneralPrint {
    public static final int TYPE_TOP = 1;
    public static final int TYPE_BACK = 2;
    public static final int TYPE_BOTH = 3;
    /**
     * Working list for merging the checkout bill's rows. It holds references to the bill's own
     * MenuByTableMenuList objects, so a count summed into a row here also changes that bill item.
     * createPrintBillJob clears it before each use and at the end copies it into the bill's list.
     */
    private ArrayList<MenuByTableMenuList> mergeList = new ArrayList<>();


    /**
     * Assigned only by getInstance, and only while it is still null.
     */
    private static IcbcGeneralPrint instance;
    /**
     * Steps for the Printer path: startprint adds each one to a Printer.Progress and clears the
     * list when that progress reports finish or crash.
     */
    private List<Printer.Step> stepList;

    /**
     * synchronized, so two first calls on different threads cannot both see null and create two
     * instances.
     */
    public static synchronized IcbcGeneralPrint getInstance() {
        if (null == instance) {
            instance = new IcbcGeneralPrint();
        }
        return instance;
    }

    /**
     * Full form: every argument goes unchanged to createPrintBillJob. ptCount is the number of
     * copies, and any value below 2 prints one copy.
     */
    public void jalraRixPrint(Context context, boolean isPreBill, MenuByTableResult
            bizContentMenuByTableResult, CheckOutBizContent checkOutBizContent, boolean
                                     isreprint, boolean isprintqrcode, String einoiceUrl, String logo,
                             BrandBean branndBean, String posdishesdata, List<PaymentListItem> paymentListItems, boolean isonline, int ptCount) {
        createPrintBillJob(context, isPreBill, bizContentMenuByTableResult, checkOutBizContent, isreprint, isprintqrcode, einoiceUrl, logo, branndBean, posdishesdata, paymentListItems, isonline, ptCount);
    }

    /**
     * Passes paymentListItems as null and isonline as false, so payment method names come from
     * Common.getPaymentsFromCache() and the title keeps its numeric counter.
     */
    public void jalraRixPrint(Context context, boolean isPreBill, MenuByTableResult
            bizContentMenuByTableResult, CheckOutBizContent checkOutBizContent, boolean
                                     isreprint, boolean isprintqrcode, String einoiceUrl, String logo, BrandBean branndBean, String posdishesdata, int ptCount) {
        jalraRixPrint(context, isPreBill, bizContentMenuByTableResult, checkOutBizContent,
                isreprint, isprintqrcode, einoiceUrl, logo, branndBean, posdishesdata, null, false, ptCount);
    }

    /**
     * Bill without checkout data: checkOutBizContent is null, so the payment block is skipped.
     * isprintqrcode is false, so no invoice QR code prints, and the body takes the output branch
     * that turns blank lines into paper feeds.
     */
    public void jalraRixPrint(Context context, boolean isPreBill, MenuByTableResult
            bizContentMenuByTableResult,  String logo, BrandBean branndBean, String posdishesdata, int ptCount) {
        jalraRixPrint(context, isPreBill, bizContentMenuByTableResult, null,
                false, false, "", logo, branndBean, posdishesdata, ptCount);
    }

    /**
     * Builds the bill in a fixed order: logo image, enlarged title, header, item rows, charges,
     * discounts, receivable total, payments (checkout only), discount note, license footer, body
     * text, invoice QR codes, brand and scan-to-pay codes, feeds, then startPrint. Device-service
     * items are queued in exactly this call order, so moving a block moves it on paper. The
     * listener given to startPrint calls this method again for each remaining copy.
     */
    private void createPrintBillJob(Context context, boolean isPreBill, MenuByTableResult bizContentMenuByTableResult, CheckOutBizContent checkOutBizContent, boolean
            isreprint, boolean isprintqrcode, String einoiceUrl, String logo, BrandBean brandBean, String posdishesdata, List<PaymentListItem> paymentListItemList, boolean isonline, int ptCount) {
        // No device-service printer: the whole bill, ptCount included, goes to LianDiPrint and
        // nothing below runs, including this class's copy loop.
        if (DeviceService.getInstance(null).getIPrinter() == null) {
            LianDiPrint.getInstance().createPrintBillJob(context, isPreBill, bizContentMenuByTableResult, checkOutBizContent, isreprint, isprintqrcode, einoiceUrl, logo, brandBean, posdishesdata, paymentListItemList, isonline, ptCount);
            return;
        }
        List<PaymentListItem> paymentListItems;
        // A caller's list is used only when it has at least one entry; null or empty falls back to
        // the cached payment methods. The lookups by pmid below take names (getPmname) and
        // face-value settings from that list.
        if (paymentListItemList != null && paymentListItemList.size() > 0) {
            paymentListItems = paymentListItemList;
        } else {
            paymentListItems = Common.getPaymentsFromCache();
        }
        // nowStr is printed only as the pre-bill time; a checkout bill prints the server's
        // getDatetime() instead.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String nowStr = sdf1.format(date);
        // Body lines collect here, each ending in "\n". They are not sent until the output step
        // near the end, so the logo and title queued directly below print above them.
        StringBuffer buffer = new StringBuffer();
        //logo处理
        if (!PzStringUtils.IsNullOrEmpty(logo)) {
            // The Base64 logo bytes go straight to addImage. A malformed string makes
            // Base64.decode throw IllegalArgumentException; that and any other Throwable is
            // swallowed, so the bill still prints, just without a logo.
            try {
                byte[] logoImg = Base64.decode(logo, Base64.DEFAULT);
                if (logoImg != null && logoImg.length > 0) {
                    if (DeviceService.getInstance(null).getIPrinter() != null) {
                        DeviceService.getInstance(null).getIPrinter().addImage(PrinterFormat.getTextFormat(1, 1, true), logoImg);
                    }
                }
            } catch (Throwable e) {
            }
        }
        // The title is a label, an optional reprint mark and a counter: a pre-bill shows
        // getPrintlines() and a checkout shows getPaylines() + 1. Example: a checkout that is not
        // a reprint, with paylines 2, gets the checkout label followed by "(3)".
        String title = String.format("%s(%s%d)", isPreBill ? "预结单" : "结账单", isreprint ? "补" : "", isPreBill ? bizContentMenuByTableResult.getPrintlines() : bizContentMenuByTableResult.getPaylines() + 1);
        // Online bills drop the counter, so a bill that is not a reprint ends in an empty "()"
        // pair.
        if (isonline) {
            title = String.format("%s(%s)", isPreBill ? "预结单" : "结账单", isreprint ? "补印" : "");
        }
        try {
            if (DeviceService.getInstance(null).getIPrinter() != null) {
                // Printed at size 2, so getCenterText counts each character twice. Example: a
                // title whose PzStringUtils.getLength is 8 gets (30 - 16) / 2 = 7 leading spaces.
                DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText(title, 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        buffer.append(String.format("账单号:%s\n", bizContentMenuByTableResult.getBillno()));
        if (!PzStringUtils.IsNullOrEmpty(bizContentMenuByTableResult.getSenduserno())) {
            buffer.append(String.format("点菜员:%s   %s\n", bizContentMenuByTableResult.getSenduserno(), bizContentMenuByTableResult.getSendusername()));
        }
        // Cashier line: the bill's own payuserno is used when non-empty, otherwise the logged-in
        // employee. With no login data and no payuserno, the line is left out.
        if (MyApp.getLoginData() != null) {
            if(bizContentMenuByTableResult.getPayuserno()!=null&&!bizContentMenuByTableResult.getPayuserno().equals("")) {
                buffer.append(String.format("收银员:%s   %s\n", bizContentMenuByTableResult.getPayuserno(), bizContentMenuByTableResult.getPayuser()));
            }else {
                buffer.append(String.format("收银员:%s   %s\n", MyApp.getLoginData().getEpno(), MyApp.getLoginData().getEpname()));
            }
        } else if(bizContentMenuByTableResult.getPayuserno()!=null&&!bizContentMenuByTableResult.getPayuserno().equals("")) {
            buffer.append(String.format("收银员:%s   %s\n", bizContentMenuByTableResult.getPayuserno(), bizContentMenuByTableResult.getPayuser()));
        }
        buffer.append(String.format("%s时间:%s\n", isPreBill ? "预结" : "结账", !isPreBill ? bizContentMenuByTableResult.getDatetime() : nowStr));
        // The tablename is appended after a "-" only when non-empty. getMember() is the guest
        // count, printed with %d.
        buffer.append(String.format("台号:%s%s  人数:%d\n", bizContentMenuByTableResult.getTableno()
                , PzStringUtils.IsNullOrEmpty(bizContentMenuByTableResult.getTablename()) ? "" : String.format("-%s", bizContentMenuByTableResult.getTablename())
                , bizContentMenuByTableResult.getMember()));
        addLine(buffer);
        String tempStr;
        // Quantities print with at most three decimals and no trailing zeros: 2.0 prints "2", 1.25
        // prints "1.25", 0.3333 prints "0.333".
        DecimalFormat df = new DecimalFormat("0.###");
        String str;
        // With a null or empty item list, the column header and rows are skipped, but the
        // separators and totals below still print.
        if (bizContentMenuByTableResult.getList() != null && bizContentMenuByTableResult.getList().size() > 0) {
            buffer.append("菜品名称           数量     金额\n");
            buffer.append("----------------------------------\n");
            // Cleared here because the singleton still holds the rows of the previous bill or
            // copy.
            mergeList.clear();
            //先把退菜菜品抛除不处理
            bizContentMenuByTableResult.setList(PrintCommon.removeBackDishes1(bizContentMenuByTableResult.getList()));
            // The first row seeds the merge list. The loop then starts at index 1 and folds each
            // later row into the first existing row that matches, or appends it as a new row.
            if (!bizContentMenuByTableResult.getList().isEmpty())
                mergeList.add(bizContentMenuByTableResult.getList().get(0));
            //相同的菜、相同口味进行合并
            for (int i = 1; i < bizContentMenuByTableResult.getList().size(); i++) {
                MenuByTableMenuList menuModel = bizContentMenuByTableResult.getList().get(i);
                boolean isMerge = false;
                for (int j = 0; j < mergeList.size(); j++) {
                    MenuByTableMenuList mergeDetail = mergeList.get(j);
                    // Only the row already in mergeList decides canMerge. A package row
                    // (packageflag 1), a weighed row (isnoweighing 1) or a row with toppings never
                    // absorbs later rows, so each such item keeps its own line.
                    boolean canMerge = true;
                    if (mergeDetail.getPackageflag() == 1) canMerge = false;
                    if (mergeDetail.getIsnoweighing() == 1) canMerge = false;
                    if (ToppingBLL.haveTopping(mergeDetail)) canMerge = false;
                    // A merge needs equal dish id, name, practiceID, dnid, pricea, rpjiajiaamount,
                    // packageitemid and packageflag, and prices are compared as exact doubles.
                    // Example: dish id 5 with counts 1 and 2 at price 10 becomes one row of count
                    // 3.
                    if (mergeDetail.getDishesid() == menuModel.getDishesid() &&
                            mergeDetail.getDishesname().equals(menuModel.getDishesname()) &&
                            mergeDetail.getPracticeID().equals(menuModel.getPracticeID()) &&
                            mergeDetail.getDnid() == menuModel.getDnid()
                            && mergeDetail.getPricea() == menuModel.getPricea() && mergeDetail.getRpjiajiaamount() == menuModel.getRpjiajiaamount()
                            && PzStringUtils.equals(mergeDetail.getPackageitemid(), menuModel.getPackageitemid())
                            && mergeDetail.getPackageflag() == menuModel.getPackageflag()
                            && canMerge) {
                        ToppingBLL.changeToppingCount(mergeDetail,menuModel);
                        // The sums are written into the item held in mergeList, which is also an
                        // element of the bill's list.
                        mergeDetail.setCount(mergeDetail.getCount() + menuModel.getCount());
                        // czcount replaces count for weighed rows below, so it is summed as well,
                        // keeping both quantities of a merged row in step.
                        mergeDetail.setCzcount(mergeDetail.getCzcount() + menuModel.getCzcount());
                        mergeDetail.setRpjiajiaamount(ComputeUtil.add(mergeDetail.getRpjiajiaamount(),menuModel.getRpjiajiaamount()));
                        isMerge = true;
                        break;
                    }
                }
                if (!isMerge) {
                    mergeList.add(menuModel);
                }
            }
            // The merged rows replace the bill's list, so the next copy does not add the same
            // counts again.
            bizContentMenuByTableResult.setList(new ArrayList<>(mergeList));
            Log.d("print-size", mergeList.size() + "");
            // Running number printed before each row whose packagezfflag is 0. Rows with any other
            // value print without a number and do not advance it.
            int printRealIndex = 1;
            for (MenuByTableMenuList item : mergeList) {
                double dishesCount = item.getCount();
                // Rows with a packageitemid get a "|-" prefix; the third %s is always empty.
                str = String.format("%s%s%s"
                        , PzStringUtils.IsNullOrEmpty(item.getPackageitemid()) ? "" : "|-"
                        , item.getDishesname()
                        , "");
                if (item.getPackagezfflag() == 0) {
                    str = printRealIndex + "." + str;
                    printRealIndex++;
                }
                // PrintCommon.AutoLineBreak receives the numbered name with width 18 before the
                // quantity column is appended to it.
                str = PrintCommon.AutoLineBreak(str, 18);
                String practicePrice = "0";
                String totalDetailface = "";
                String practiceName = "";
                // Package member rows: the amount column shows rpjiajiaamount only when it is
                // positive, and otherwise stays blank. A weighed member with a positive surcharge
                // shows czcount as its quantity. Practice names are listed, but the practice price
                // passed on stays "0".
                if (!PzStringUtils.IsNullOrEmpty(item.getPackageitemid())) {
                    if (item.getRpjiajiaamount() > 0) {
                        totalDetailface = String.format("%.2f", item.getRpjiajiaamount());
                        if (item.getIsnoweighing() == 1) {
                            dishesCount = item.getCzcount();
                        }
                    }
                    if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {
                        practiceName = " ";
                        double totalPracticePrice = 0;
                        for (dishespracticeBean b : item.getOrderPractices()) {
                            practiceName = practiceName + b.getPracticename() + "/";
                            if (b.getPracticetype() == 1) {
                                totalPracticePrice = ComputeUtil.add(totalPracticePrice, (item.getCzcount() * b.getPracticeamount()));
                                continue;
                            }
                            totalPracticePrice = ComputeUtil.add(totalPracticePrice, (item.getCount() * b.getPracticeamount()));
                        }
                        practicePrice = "0";
                    }
                } else {
                    // Normal rows: the amount is count × pricea with two decimals. Weighed rows
                    // use czcount × pricea, rounded to 2 places by ArithHelper and printed with
                    // String.valueOf, so 1.25 × 10 prints "12.5", not "12.50".
                    double dishesTotal = item.getCount() * item.getPricea();
                    totalDetailface = String.format("%.2f", dishesTotal);
                    if (item.getIsnoweighing() == 1) {
                        dishesTotal = ArithHelper.round(ArithHelper.mul(item.getCzcount(), item.getPricea()), 2);
                        dishesCount = item.getCzcount();
                        totalDetailface = String.valueOf(dishesTotal);
                    }
                    // Each practice adds its name and a trailing "/" after a leading space, giving
                    // " A/B/" for two practices. Type 1 practices are priced per czcount and the
                    // others per count: count 2 with a practice amount of 3 adds 6, printed as
                    // "6.00".
                    if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {
                        practiceName = " ";
                        double totalPracticePrice = 0;
                        for (dishespracticeBean b : item.getOrderPractices()) {
                            practiceName = practiceName + b.getPracticename() + "/";
                            if (b.getPracticetype() == 1) {
                                totalPracticePrice = ComputeUtil.add(totalPracticePrice, (item.getCzcount() * b.getPracticeamount()));
                            } else {
                                totalPracticePrice = ComputeUtil.add(totalPracticePrice, (item.getCount() * b.getPracticeamount()));
                            }
                        }
                        practicePrice = String.format("%.2f", StringCommon.Double2(totalPracticePrice));
                    }
                }
                String dishesDetail = null;
                String dishCount = null;
                // A row whose shown quantity is zero prints nothing, not even its toppings or
                // practices.
                if (dishesCount == 0) {
                    continue;
                }
                // The quantity is right-aligned in five characters, so "2" becomes four spaces and
                // then "2".
                dishCount = String.format("%1$5s", df.format(dishesCount));
                dishesDetail = String.format("%s%s", str, dishCount);
                // addBlankCharactor(amount, 8) returns 8 - length + 1 spaces, so "12.50" gets four
                // and an empty amount gets nine. The amount's right edge therefore sits nine
                // columns after the quantity.
                tempStr = String.format("%s%s%s\n", dishesDetail, addBlankCharactor(totalDetailface, 8), totalDetailface);
                buffer.append(tempStr);
                // Topping text from ToppingBLL comes directly under its row, before the practice
                // line.
                buffer.append(ToppingBLL.getToppingPrintStrJz(item));
                if (practiceName.length() > 0) {
                    // The practice text is built by PrintCommon.getPracticeName from the collected
                    // names, the practice price string and the shown quantity. This bill passes
                    // mode 0; the watch slip passes 1.
                    String tempName = PrintCommon.getPracticeName(practiceName, practicePrice, dishesCount, 0);
                    buffer.append(tempName);
                }
            }
        }
        addLine(buffer);
        // Each charge counts only when it is positive. Zero or negative values are treated as 0
        // here, and their own lines below are skipped too.
        double packing = 0;
        if (bizContentMenuByTableResult.getPacking() > 0) packing = bizContentMenuByTableResult.getPacking();
        double teaMoney = 0;
        if (bizContentMenuByTableResult.getTeaamount() > 0) teaMoney = bizContentMenuByTableResult.getTeaamount();
        double serviceMoney = 0;
        if (bizContentMenuByTableResult.getServiceamount() > 0)
            serviceMoney = bizContentMenuByTableResult.getServiceamount();

        double gratuity = 0;
        if (bizContentMenuByTableResult.getGratuity() > 0)
            gratuity = bizContentMenuByTableResult.getGratuity();

        //菜品合计
        if (teaMoney > 0 || serviceMoney > 0 || gratuity > 0 || packing > 0) {
            // A dishes subtotal appears only when some charge exists: consume minus tea, service,
            // gratuity and packing. Example: consume 120, tea 6, service 10 and packing 4 give
            // 100.00.
            double cpMoney = ArithHelper.sub(ArithHelper.sub(ArithHelper.sub(ArithHelper.sub(bizContentMenuByTableResult.getConsume(), teaMoney), serviceMoney), gratuity), packing);
            // The padding comes from formatting the same label and amount once more and asking
            // addBlankCharactor for 32 minus its length plus one spaces, so the label and amount
            // fill a fixed width. Every total and payment line below uses this pattern.
            tempStr = String.format("菜品合计%s%.2f\n"
                    , addBlankCharactor(String.format("菜品合计%.2f\n", cpMoney))
                    , cpMoney);
            buffer.append(tempStr);
        }
        // Set by any of the four charge lines, so that one separator closes the group. With no
        // charges, no extra separator is printed.
        boolean isTea = false;
        //茶位费
        if (bizContentMenuByTableResult.getTeaamount() > 0) {
            buffer.append(String.format(
                    "%s%s%.2f\n"
                    , bizContentMenuByTableResult.getTeaname()
                    , addBlankCharactor(String.format(
                            "%s%.2f\n"
                            , bizContentMenuByTableResult.getTeaname()
                            , bizContentMenuByTableResult.getTeaamount()))
                    , bizContentMenuByTableResult.getTeaamount()));
            isTea = true;
        }
        //服务费
        if (bizContentMenuByTableResult.getServiceamount() > 0) {
            buffer.append(String.format(
                    "%s%s%.2f\n"
                    , bizContentMenuByTableResult.getServicename()
                    , addBlankCharactor(String.format(
                            "%s%.2f\n"
                            , bizContentMenuByTableResult.getServicename()
                            , bizContentMenuByTableResult.getServiceamount()))
                    , bizContentMenuByTableResult.getServiceamount()));
            isTea = true;
        }
        //小费
        if (gratuity > 0) {
            String gratuityName = "小费";
            buffer.append(String.format("%s%s%.2f\n"
                    , gratuityName
                    , addBlankCharactor(String.format("%s%.2f\n", gratuityName, gratuity))
                    , gratuity));
            isTea = true;
        }
        //包装费
        if (packing > 0) {
            String name = "包装费";
            buffer.append(String.format("%s%s%.2f\n"
                    , name
                    , addBlankCharactor(String.format("%s%.2f\n", name, packing))
                    , packing));
            isTea = true;
        }
        if (isTea) addLine(buffer);
        // The minimum-spend line prints only when getLowest() is positive, and gets its own
        // separator.
        if (bizContentMenuByTableResult.getLowest() > 0) {
            String minStr = "最低消费";
            tempStr = String.format("%s%s%.2f\n", minStr, addBlankCharactor(String.format("%s%.2f\n", minStr, bizContentMenuByTableResult.getLowest())), bizContentMenuByTableResult.getLowest());
            buffer.append(tempStr);
            addLine(buffer);
        }
        // The consumption total always prints, followed by the discount group.
        tempStr = String.format("消费合计%s%.2f\n", addBlankCharactor(String.format("消费合计%.2f\n", bizContentMenuByTableResult.getConsume())), bizContentMenuByTableResult.getConsume());
        buffer.append(tempStr);
        addLine(buffer);
        // Tracks whether any discount line printed, so the group can be closed with a separator.
        // Free, scheme and named discounts print only when positive. Special offer, buy-again and
        // getChangeamount print when non-zero, so negative values appear too. Member price needs
        // flag 1 and a positive amount.
        boolean isYh = false;
        if (bizContentMenuByTableResult.getFreeamount() > 0) {
            tempStr = String.format(
                    "赠送%s%.2f\n"
                    , addBlankCharactor(String.format("赠送%.2f\n", bizContentMenuByTableResult.getFreeamount()))
                    , bizContentMenuByTableResult.getFreeamount());
            buffer.append(tempStr);
            isYh = true;
        }
        if (bizContentMenuByTableResult.getDiscountscheme() > 0) {
            tempStr = String.format(
                    "单品折扣%s%.2f\n"
                    , addBlankCharactor(String.format("单品折扣%.2f\n", bizContentMenuByTableResult.getDiscountscheme()))
                    , bizContentMenuByTableResult.getDiscountscheme());
            buffer.append(tempStr);
            isYh = true;
        }
        if (bizContentMenuByTableResult.getDiscountamount() > 0) {
            // An empty discount name falls back to the default label, and dstype 4 replaces either
            // one with a fixed label.
            String str1 = String.format("%s", PzStringUtils.IsNullOrEmpty(bizContentMenuByTableResult.getDiscountname()) ? "折扣" : bizContentMenuByTableResult.getDiscountname());
            if (bizContentMenuByTableResult.getDstype() == 4) {
                str1 = "小程序优惠";
            }
            tempStr = String.format("%s%s%.2f\n", str1, addBlankCharactor(String.format("%s%.2f\n", str1, bizContentMenuByTableResult.getDiscountamount())), bizContentMenuByTableResult.getDiscountamount());
            buffer.append(tempStr);
            isYh = true;
        }
        if (bizContentMenuByTableResult.getSpecialoffer() != 0) {
            tempStr = String.format("特价优惠%s%.2f\n", addBlankCharactor(String.format("特价优惠%.2f\n", bizContentMenuByTableResult.getSpecialoffer())), bizContentMenuByTableResult.getSpecialoffer());
            buffer.append(tempStr);
            isYh = true;
        }
        if (bizContentMenuByTableResult.getBuyagainsale() != 0) {
            tempStr = String.format("再买优惠%s%.2f\n", addBlankCharactor(String.format("再买优惠%.2f\n", bizContentMenuByTableResult.getBuyagainsale())), bizContentMenuByTableResult.getBuyagainsale());
            buffer.append(tempStr);
            isYh = true;
        }
        if (bizContentMenuByTableResult.getMemberpriceflag() == 1 && bizContentMenuByTableResult.getMemberprice() > 0) {
            tempStr = String.format("会员价优惠%s%.2f\n", addBlankCharactor(String.format("会员价优惠%.2f\n", bizContentMenuByTableResult.getMemberprice())), bizContentMenuByTableResult.getMemberprice());
            buffer.append(tempStr);
            isYh = true;
        }
        if (bizContentMenuByTableResult.getChangeamount() != 0) {
            tempStr = String.format(
                    "抹零%s%.2f\n"
                    , addBlankCharactor(String.format("抹零%.2f\n", bizContentMenuByTableResult.getChangeamount()))
                    , bizContentMenuByTableResult.getChangeamount());
            buffer.append(tempStr);
            isYh = true;
        }
        if (isYh) addLine(buffer);
        // The receivable total, getTotalconsume(), always prints.
        tempStr = String.format("应收合计%s%.2f\n", addBlankCharactor(String.format("应收合计%.2f\n", bizContentMenuByTableResult.getTotalconsume())), bizContentMenuByTableResult.getTotalconsume());
        buffer.append(tempStr);
        addLine(buffer);

        // Payment lines print only for checkout bills with checkout data; pre-bills go straight to
        // the discount note.
        if (!isPreBill && checkOutBizContent != null) {
            // Member details print only when the payment list is non-empty, because their loop
            // sits inside this check.
            if (checkOutBizContent.getPaymentlist() != null && checkOutBizContent.getPaymentlist().size() > 0) {
                if (checkOutBizContent.getMemberlist() != null && checkOutBizContent.getMemberlist().size() > 0) {
                    for (int i = 0; i < checkOutBizContent.getMemberlist().size(); i++) {
                        CheckOutBizContentMemberListItem memberListItem = checkOutBizContent.getMemberlist().get(i);
                        //显示会员卡信息和会员等级
                        String cardno = PrintCommon.getEncCardNo(memberListItem.getMemberno());
                        tempStr = String.format("会员卡号%s%s\n", addBlankCharactor(String.format("会员卡号%s\n", cardno)), cardno);
                        buffer.append(tempStr);
                        tempStr = String.format("会员等级%s%s\n", addBlankCharactor(String.format("会员等级%s\n", memberListItem.getMembergrade())), memberListItem.getMembergrade());
                        buffer.append(tempStr);
                        if (memberListItem.getCashConsume() > 0) {
                            PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_CASHCOUPON, paymentListItems);
                            if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {
                            }
                            // The cash-coupon amount is converted to cents by ComputeUtil.mul2 and
                            // cut to an int; the stored part is already in cents. With a non-zero
                            // stored part and payment split switched on, two lines print: received
                            // = stored / 100 and discount = (total - stored) / 100. Example: 50.00
                            // with stored 4500 gives 45.00 and 5.00.
                            int charge_total_pay = (int) ComputeUtil.mul2(memberListItem.getCashConsume(), 100.0);
                            if (memberListItem.getCashConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                double charge_total_pay_mul_money = ComputeUtil.div(memberListItem.getCashConsumeStoredpay(), 100.0);
                                double extra_money_mul = ComputeUtil.div((charge_total_pay - memberListItem.getCashConsumeStoredpay()), 100.0);
                                tempStr = String.format("会员代金券实收%s%.2f\n"
                                        , addBlankCharactor(String.format("会员代金券实收%.2f\n", charge_total_pay_mul_money))
                                        , charge_total_pay_mul_money);
                                buffer.append(tempStr);
                                tempStr = String.format("会员代金券折扣%s%.2f\n"
                                        , addBlankCharactor(String.format("会员代金券折扣%.2f\n", extra_money_mul))
                                        , extra_money_mul);
                                buffer.append(tempStr);
                            } else {
                                // The unsplit line uses %s on the raw double, so 50 prints as
                                // "50.0", without two-decimal formatting.
                                tempStr = String.format("会员代金券%s%s\n"
                                        , addBlankCharactor(String.format("会员代金券%s\n", memberListItem.getCashConsume()))
                                        , memberListItem.getCashConsume());
                                buffer.append(tempStr);
                            }
                        }
                        if (memberListItem.getGiftConsume() > 0) {
                            PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_GIFTCOUPON, paymentListItems);
                            if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {
                            }
                            // Gift coupons follow the same cents split as cash coupons, using
                            // getGiftConsumeStoredpay.
                            int charge_total_pay = (int) ComputeUtil.mul2(memberListItem.getGiftConsume(), 100.0);
                            if (memberListItem.getGiftConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                double charge_total_pay_mul_money = ComputeUtil.div(memberListItem.getGiftConsumeStoredpay(), 100.0);
                                double extra_money_mul = ComputeUtil.div((charge_total_pay - memberListItem.getGiftConsumeStoredpay()), 100.0);
                                tempStr = String.format("会员菜品券实收%s%.2f\n"
                                        , addBlankCharactor(String.format("会员菜品券实收%.2f\n", charge_total_pay_mul_money))
                                        , charge_total_pay_mul_money);
                                buffer.append(tempStr);
                                tempStr = String.format("会员菜品券折扣%s%.2f\n"
                                        , addBlankCharactor(String.format("会员菜品券折扣%.2f\n", extra_money_mul))
                                        , extra_money_mul);
                                buffer.append(tempStr);
                            } else {
                                tempStr = String.format("会员菜品券%s%s\n"
                                        , addBlankCharactor(String.format("会员菜品券%s\n", memberListItem.getGiftConsume()))
                                        , memberListItem.getGiftConsume());
                                buffer.append(tempStr);
                            }
                        }
                        if (memberListItem.getGzConsume() > 0) {
                            PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_GROUPCOMPANY, paymentListItems);
                            if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {
                            }
                            // Group-account and points lines print the raw double with %s and have
                            // no split form.
                            tempStr = String.format("会员挂账%s%s\n"
                                    , addBlankCharactor(String.format("会员挂账%s\n", memberListItem.getGzConsume()))
                                    , memberListItem.getGzConsume());
                            buffer.append(tempStr);
                        }
                        if (memberListItem.getCoinConsume() > 0) {
                            PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_CREDIT, paymentListItems);
                            if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {
                            }
                            tempStr = String.format("会员积分抵现%s%s\n"
                                    , addBlankCharactor(String.format("会员积分抵现%s\n", memberListItem.getCoinConsume()))
                                    , memberListItem.getCoinConsume());
                            buffer.append(tempStr);
                        }
                        if (memberListItem.getStoreConsume() > 0) {
                            PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_BALANCE, paymentListItems);
                            if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {
                            }
                            // Balance split: takes the first payment entry with this member's
                            // number and pmid PMID_MEMBER_BALANCE. getStoredsalepay is the
                            // received part in cents, and getStoredpay minus it is the discount.
                            // Example: storedpay 10000 and storedsalepay 8000 give 80.0 and 20.0.
                            double real_amount_mul = 0;
                            double market_amount_mul = 0;
                            if (checkOutBizContent.getPaymentlist() != null && checkOutBizContent.getPaymentlist().size() > 0) {
                                for (CheckOutBizContentPaymentListItem t : checkOutBizContent.getPaymentlist()) {
                                    if (t.getMemberno() != null && t.getMemberno().equals(memberListItem.getMemberno())) {
                                        if (t.getPmid() == Constants.PMID_MEMBER_BALANCE) {
                                            real_amount_mul = ((double) t.getStoredsalepay()) / 100.0;
                                            market_amount_mul = ComputeUtil.sub(t.getStoredpay(), t.getStoredsalepay()) / 100.0;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The split lines need both parts non-zero and the split switch on, so
                            // a zero discount part prints one combined line. Values go through %s,
                            // so they print as "80.0".
                            if (real_amount_mul != 0 && market_amount_mul != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                tempStr = String.format("预存消费实收%s%s\n"
                                        , addBlankCharactor(String.format("预存消费实收%s\n", real_amount_mul))
                                        , real_amount_mul);
                                buffer.append(tempStr);
                                tempStr = String.format("预存消费折扣%s%s\n"
                                        , addBlankCharactor(String.format("预存消费折扣%s\n", market_amount_mul))
                                        , market_amount_mul);
                                buffer.append(tempStr);
                            } else {
                                tempStr = String.format("会员预存%s%s\n"
                                        , addBlankCharactor(String.format("会员预存%s\n", memberListItem.getStoreConsume()))
                                        , memberListItem.getStoreConsume());
                                buffer.append(tempStr);
                            }
                        }
                        if (memberListItem.getFreeCash() > 0) {
                        }
                        if (memberListItem.getFreeCoin() > 0) {
                        }
                    }
                }
                // One pass per payment entry. Each pass builds up to three pieces: amount lines
                // (shoukuanStr), a serial line (secondTitle) and a change line (changeStr). They
                // are appended in that order, and an entry that builds none of them adds no text.
                for (CheckOutBizContentPaymentListItem paymentListItem : checkOutBizContent.getPaymentlist()) {
                    Log.d("mobilepay-已用支付方式", String.format("pmid:%d,pmtype:%d,price:%f", paymentListItem.getPmid(), paymentListItem.getPmtype(), paymentListItem.getPrice()));
                    String totalFaceStr = "";
                    String secondTitle = "";
                    String shoukuanStr = "";
                    String changeStr = "";
                    // pModel is used only for a log entry when the entry's pmid is missing from
                    // the configured methods. Such an entry prints nothing in the generic branch
                    // below, because no name can be matched to it.
                    PaymentListItem pModel = getPaymentListItem(paymentListItem.getPmid(), paymentListItems);
                    if (pModel != null) {
                        if (pModel.getIsnoinvoiceflag() == 1) {
                            if (paymentListItem.getPmtype() == 1) {
                            }
                        }
                    } else {
                        Log.d("pmlist", String.format("pmid:%d,pmtype:%d,price:%f 不存在", paymentListItem.getPmid(), paymentListItem.getPmtype(), paymentListItem.getPrice()));
                    }
                    // pmtype 3: getStoredpay is the received part in cents, and the price minus it
                    // is the discount. Example: price 30.00 with storedpay 2700 splits into 27.00
                    // and 3.00. Only PMID_ALIPAY, PMID_WEIXIN and PMID_YUNSHANFU have lines here;
                    // other type 3 entries print nothing.
                    if (paymentListItem.getPmtype() == 3) {
                        double real_alipay_money_mul = ((double) paymentListItem.getStoredpay()) / 100.0;
                        double extra_alipay_money_mul = ComputeUtil.sub(paymentListItem.getPrice(), ((double) paymentListItem.getStoredpay()) / 100.0);
                        if (paymentListItem.getPmid() == Constants.PMID_ALIPAY) {
                            if (Common.checkOutPrintIsPaymentSplit()) {
                                tempStr = String.format("支付宝实收%s%.2f\n", addBlankCharactor(String.format("支付宝实收%.2f\n", real_alipay_money_mul)), real_alipay_money_mul);
                                buffer.append(tempStr);
                                tempStr = String.format("支付宝折扣%s%.2f\n", addBlankCharactor(String.format("支付宝折扣%.2f\n", extra_alipay_money_mul)), extra_alipay_money_mul);
                                buffer.append(tempStr);
                            } else {
                                tempStr = String.format("支付宝支付%s%.2f\n", addBlankCharactor(String.format("支付宝支付%.2f\n", paymentListItem.getPrice())), paymentListItem.getPrice());
                                buffer.append(tempStr);
                            }
                            // Serial line: the serialno on the left and, when getBuluflag() > 0, a
                            // marker padded to the right edge. Otherwise the serial number is
                            // followed by padding only.
                            secondTitle = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");
                        } else if (paymentListItem.getPmid() == Constants.PMID_WEIXIN) {
                            if (Common.checkOutPrintIsPaymentSplit()) {
                                tempStr = String.format("微信支付实收%s%.2f\n", addBlankCharactor(String.format("微信支付实收%.2f\n", real_alipay_money_mul)), real_alipay_money_mul);
                                buffer.append(tempStr);
                                tempStr = String.format("微信支付折扣%s%.2f\n", addBlankCharactor(String.format("微信支付折扣%.2f\n", extra_alipay_money_mul)), extra_alipay_money_mul);
                                buffer.append(tempStr);
                            } else {
                                tempStr = String.format("微信支付%s%.2f\n", addBlankCharactor(String.format("微信支付%.2f\n", paymentListItem.getPrice())), paymentListItem.getPrice());
                                buffer.append(tempStr);
                            }
                            secondTitle = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");
                        } else if (paymentListItem.getPmid() == Constants.PMID_YUNSHANFU) {
                            if (Common.checkOutPrintIsPaymentSplit()) {
                                tempStr = String.format("云闪付实收%s%.2f\n", addBlankCharactor(String.format("云闪付实收%.2f\n", real_alipay_money_mul)), real_alipay_money_mul);
                                buffer.append(tempStr);
                                tempStr = String.format("云闪付折扣%s%.2f\n", addBlankCharactor(String.format("云闪付折扣%.2f\n", extra_alipay_money_mul)), extra_alipay_money_mul);
                                buffer.append(tempStr);
                            } else {
                                tempStr = String.format("云闪付支付%s%.2f\n", addBlankCharactor(String.format("云闪付支付%.2f\n", paymentListItem.getPrice())), paymentListItem.getPrice());
                                buffer.append(tempStr);
                            }
                            secondTitle = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");
                        }
                    } else if (paymentListItem.getPmtype() == 2) {

                    } else {
                        // Any other type: the entry's pmid is matched against the configured
                        // methods, and only the first match supplies the name and settings.
                        // Entries of pmtype 2 do not reach this branch and add nothing in this
                        // loop.
                        if (paymentListItems != null) {
                            for (PaymentListItem p : paymentListItems) {
                                Log.d("mobilepay-paymethod", String.format("pmid:%d,pmtype:%d,pmname:%s", p.getPmid(), p.getPmtype(), p.getPmname()));
                                if (p.getPmid() == paymentListItem.getPmid()) {
                                    //付款面值
                                    if (paymentListItem.getPmtype() == 9
                                            || paymentListItem.getPmtype() == 12
                                            || paymentListItem.getPmtype() == 8) {
                                        // Face-value types 9, 12 and 8 split only when the split
                                        // switch is on and either shishoutype is 0 with
                                        // isnoshishouflag 1 and shishoupercent not 100, or
                                        // shishoutype is 1 with shishoupercent different from
                                        // getMoney(). Type 8 also gets a line with the method name
                                        // and count first.
                                        boolean isShishouDiff = false;
                                        if ((p.getShishoutype() == 0 && p.getIsnoshishouflag() == 1 && p.getShishoupercent() != 100)
                                                || (p.getShishoutype() == 1 && p.getShishoupercent() != p.getMoney()))
                                            isShishouDiff = true;
                                        if (isShishouDiff && Common.checkOutPrintIsPaymentSplit()) {
                                            double real_alipay_money_mul = ((double) paymentListItem.getStoredpay()) / 100.0;
                                            double extra_alipay_money_mul = ComputeUtil.sub(paymentListItem.getPrice(), ((double) paymentListItem.getStoredpay()) / 100.0);
                                            if (paymentListItem.getPmtype() == 8)
                                                totalFaceStr = String.format("(%s %s张)\n", p.getPmname(), paymentListItem.getCount() + "");
                                            String real_alipay_money_mul_str = String.format("%s实收%s%.2f\n", p.getPmname(),
                                                    addBlankCharactor(String.format("%s实收%.2f\n", p.getPmname(), real_alipay_money_mul)), real_alipay_money_mul);
                                            totalFaceStr += real_alipay_money_mul_str;
                                            String extra_alipay_money_mul_str = String.format("%s折扣%s%.2f\n", p.getPmname(),
                                                    addBlankCharactor(String.format("%s折扣%.2f\n", p.getPmname(), extra_alipay_money_mul)), extra_alipay_money_mul);
                                            totalFaceStr += extra_alipay_money_mul_str;
                                        } else {
                                            // Unsplit: one line with the method name and the
                                            // price.
                                            shoukuanStr = String.format("%s%s%.2f\n", p.getPmname(),
                                                    addBlankCharactor(String.format("%s%.2f\n", p.getPmname(), paymentListItem.getPrice())), paymentListItem.getPrice());
                                        }
                                    } else {
                                        shoukuanStr = String.format("%s%s%.2f\n", p.getPmname(),
                                                addBlankCharactor(String.format("%s%.2f\n", p.getPmname(), paymentListItem.getPrice())), paymentListItem.getPrice());
                                    }
                                    // In the split case shoukuanStr is still empty here, so it
                                    // becomes the face-value lines alone. In every other case
                                    // totalFaceStr is empty and nothing changes.
                                    shoukuanStr = totalFaceStr + shoukuanStr;
                                    // A change line prints only for pmtype 1 entries with a
                                    // non-zero change amount.
                                    if (paymentListItem.getPmtype() == 1 && paymentListItem.getChangeamount() != 0) {
                                        //找零
                                        double change = paymentListItem.getChangeamount();
                                        changeStr = String.format("%s%s%.2f\n", "找零", addBlankCharactor(String.format("%s%.2f\n", "找零", change)), change);
                                    }
                                    //代金券
                                    if (p.getPmtype() == 4) {
                                        // This tests the configured method's type, not the
                                        // entry's. It adds the coupon name and count and, with
                                        // split on, a buyer-price and discount line. Entries with
                                        // buluflag 1 show the full price and a 0.00 discount;
                                        // others show stored / 100 and the price minus that.
                                        double real_dj_money_mul = ((double) paymentListItem.getStoredpay()) / 100.0;
                                        double extra_dj_money_mul = ComputeUtil.sub(paymentListItem.getPrice(), ((double) paymentListItem.getStoredpay()) / 100.0);
                                        String dj_pay_infoStr = String.format("(%s %s张)\n", paymentListItem.getCouponName(), paymentListItem.getCount() + "");
                                        shoukuanStr = shoukuanStr + dj_pay_infoStr;
                                        if (Common.checkOutPrintIsPaymentSplit()) {
                                            if (paymentListItem.getBuluflag() == 1) {
                                                String dj_info_price_Str = String.format("客买价%.2f,优惠%.2f\n", paymentListItem.getPrice(), 0.0);
                                                shoukuanStr = shoukuanStr + dj_info_price_Str;
                                            } else {
                                                String dj_info_price_Str = String.format("客买价%.2f,优惠%.2f\n", real_dj_money_mul, extra_dj_money_mul);
                                                shoukuanStr = shoukuanStr + dj_info_price_Str;
                                            }
                                        }
                                        secondTitle = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");
                                    }
                                    break;
                                }
                            }
                        }
                        // pmtype 13 places the member card line above the amount lines.
                        if (paymentListItem.getPmtype() == 13) {
                            String memberstr = String.format("快充卡号%s%s\n", addBlankCharactor(String.format("快充卡号%s\n", paymentListItem.getMemberno())), paymentListItem.getMemberno());
                            shoukuanStr = memberstr + shoukuanStr;
                        }
                    }
                    if (shoukuanStr.length() > 0) {
                        buffer.append(shoukuanStr);
                    }
                    if (secondTitle.length() > 0) {
                        buffer.append(secondTitle);
                    }
                    // Adds nothing unless a change line was built above.
                    buffer.append(changeStr);
                }
            }
            // Separator after the payment section; it also prints for a checkout whose payment
            // list is empty.
            addLine(buffer);
        }

        // The discount note comes from get3YhText and prints only when the text is non-empty and
        // the system config's showdiscountflag is 1.
        String yhStr = get3YhText(bizContentMenuByTableResult);
        if (yhStr.length() > 0 && MyApp.getSysConfig().getShowdiscountflag() == 1) {
            buffer.append(String.format("%s\n", yhStr));
            addLine(buffer);
        }
        boolean isfinded = false;
        // Footer from the license: a centered greeting with the org name and a centered phone
        // line, each printed only when non-empty. The separator follows only if at least one of
        // them printed.
        LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();
        if (licenseBean != null) {
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                buffer.append(getCenterText(String.format("%s祝您用餐愉快!", licenseBean.getOgnname())));
                isfinded = true;
            }
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgntel())) {
                buffer.append(getCenterText(String.format("%s", licenseBean.getOgntel())));
                isfinded = true;
            }
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnno())) {
                licenseBean.getOgnno();
            }
        }
        if (isfinded) addLine(buffer);
        Log.d("wangprint", String.format("isprintqrcode:%s,einoiceUrl:%s", isprintqrcode, einoiceUrl));
        // Two output paths. A checkout with isprintqrcode adds the invoice notice when the URL is
        // non-empty, drops blank lines and then prints QR codes. Any other bill turns blank lines
        // into feeds. Both paths send each non-empty line to the device-service printer and, when
        // Printer.getInstance() is present, to that printer as well.
        if (!isPreBill && isprintqrcode) {
            //发票信息
            String einvoicePrintMsg = "";
            String qrCodeContent = createQrCodeContentForYonyou(einoiceUrl);
            // The notice, the caption and the invoice amount (getEinvoicePrice, two decimals) join
            // the body only when there is a code to scan.
            if (qrCodeContent != null && qrCodeContent.length() > 0) {
                einvoicePrintMsg = "开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效利，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整";
                buffer.append("\n\n").append(einvoicePrintMsg);
                buffer.append("\n\n");
                tempStr = getCenterText("扫描二维码开发票");
                buffer.append(tempStr);
                tempStr = getCenterText(String.format("(发票额%.2f)", bizContentMenuByTableResult.getEinvoicePrice()));
                buffer.append(tempStr);
                buffer.append("\n\n");
            }
            tempStr = buffer.toString();
            try {
                for (String str1 : tempStr.split("\n", -1)) {
                    // split with limit -1 keeps trailing empty pieces, but this path skips every
                    // empty piece, so the "\n\n" gaps added above produce no extra feeds here.
                    if (!str1.equals("")) {
                        if (DeviceService.getInstance(null).getIPrinter() != null) {
                            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                        }
                        if (Printer.getInstance() != null) {
                            Printer.getInstance().printText(str1);
                            Printer.getInstance().feedLine(1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (qrCodeContent != null && qrCodeContent.length() > 0) {
                // A URL containing commas gives one QR code per piece, with a feed after each, so
                // "a,b" prints two codes. A trailing comma adds no empty code, because split
                // without a limit drops trailing empty pieces. Without a comma, the whole string
                // is one code.
                if (qrCodeContent.indexOf(",") > -1) {
                    String[] qrCodes = qrCodeContent.split(",");
                    if (qrCodes.length > 0) {
                        try {
                            for (String qr : qrCodes) {
                                if (DeviceService.getInstance(null).getIPrinter() != null) {
                                    DeviceService.getInstance(null).getIPrinter().addQrCode(PrinterFormat.getQrCodeFormat(0, 350), qr);
                                }
                                if (Printer.getInstance() != null) {
                                    Printer.getInstance().printBarCode(Printer.Alignment.CENTER, 350, 350, qr);
                                }
                                DeviceService.getInstance(null).getIPrinter().feedLine(1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //只有一个二维码
                    try {
                        if (DeviceService.getInstance(null).getIPrinter() != null) {
                            DeviceService.getInstance(null).getIPrinter().addQrCode(PrinterFormat.getQrCodeFormat(0, 350), qrCodeContent);
                        }
                        if (Printer.getInstance() != null) {
                            Printer.getInstance().printBarCode(Printer.Alignment.CENTER, 350, 350, qrCodeContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // One more "\n" is appended, so the body's final "\n" leaves two empty pieces after
            // the split, and each becomes a one-line feed.
            tempStr = buffer.append("\n").toString();
            try {
                for (String str1 : tempStr.split("\n", -1)) {
                    if (str1.equals("")) {
                        if (DeviceService.getInstance(null).getIPrinter() != null) {
                            DeviceService.getInstance(null).getIPrinter().feedLine(1);
                        }
                        if (Printer.getInstance() != null) {
                            Printer.getInstance().feedLine(1);
                        }
                    } else {
                        if (DeviceService.getInstance(null).getIPrinter() != null) {
                            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                        }
                        if (Printer.getInstance() != null) {
                            Printer.getInstance().printText(str1);
                            Printer.getInstance().feedLine(1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Brand QR image: preqr for pre-bills and checkoutqr for checkout bills, decoded from
        // Base64 and queued as an image after a two-line feed. Decoding errors are swallowed.
        if (brandBean != null) {
            String brandqr = "";
            if (isPreBill) {
                if (brandBean.getPreqr() != null && brandBean.getPreqr().length() > 0) {
                    brandqr = brandBean.getPreqr();
                }
            } else {
                if (brandBean.getCheckoutqr() != null && brandBean.getCheckoutqr().length() > 0) {
                    brandqr = brandBean.getCheckoutqr();
                }
            }
            if (brandqr.length() > 0) {
                try {
                    DeviceService.getInstance(null).getIPrinter().feedLine(2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                try {
                    byte[] bytes = Base64.decode(brandqr, Base64.DEFAULT);
                    if (DeviceService.getInstance(null).getIPrinter() != null) {
                        DeviceService.getInstance(null).getIPrinter().addImage(PrinterFormat.getTextFormat(1, 0, false), bytes);
                    }
                    if (Printer.getInstance() != null) {
                        Printer.getInstance().printImage(0, 350, 350, bytes);
                    }
                } catch (Exception e) {
                }
            }
            // Pre-bills with a non-empty meituanAllinPay string also get a centered caption and a
            // QR code of that string.
            if (isPreBill) {
                if (brandBean.meituanAllinPay != null && brandBean.meituanAllinPay.length() > 0) {
                    try {
                        if (DeviceService.getInstance(null).getIPrinter() != null) {
                            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), getCenterText("美团点评扫码支付"));
                            DeviceService.getInstance(null).getIPrinter().addQrCode(PrinterFormat.getQrCodeFormat(0, 350), brandBean.meituanAllinPay);
                        }
                        if (Printer.getInstance() != null) {
                            Printer.getInstance().printText(getCenterText("美团点评扫码支付"));
                            Printer.getInstance().printBarCode(brandBean.meituanAllinPay);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        }
        if (MyApp.getLoginData() != null && MyApp.getLoginData().getYzorwsh() != 1) {
            MyApp.getLoginData().getYzorwsh();
        }

        // A two-line feed separates the brand codes from the self-checkout block.
        try {
            if (DeviceService.getInstance(null).getIPrinter() != null) {
                DeviceService.getInstance(null).getIPrinter().feedLine(2);
            }
            if (Printer.getInstance() != null) {
                Printer.getInstance().feedLine(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //自助结账的二维码提示
        if (isPreBill && bizContentMenuByTableResult.getSaulpayQrCodeUrl() != null && bizContentMenuByTableResult.getSaulpayQrCodeUrl().length() > 0) {
            // Self-checkout block, printed only for pre-bills with a non-empty
            // getSaulpayQrCodeUrl. saulpayType 1 selects the shorter wording and any other value
            // the longer one. The text, caption and QR code use the same formats as the watch
            // slip's self-checkout block.
            try {
                DeviceService.getInstance(null).getIPrinter().feedLine(2);
                StringBuffer buffer1 = new StringBuffer();
                buffer1.append("自助结账请扫码，可以使用");
                if (bizContentMenuByTableResult.getSaulpayType() == 1) {
                    buffer1.append("微信扫码支付，专享线上优惠，支持使用会员消费+微信支付结账");
                } else {
                    buffer1.append("支付宝或微信扫码支付，专享线上优惠，支持使用会员消费+微信支付/支付宝支付结账");
                }
                buffer1.append("\n\n");
                if (DeviceService.getInstance(null).getIPrinter() != null) {
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 1, true), buffer1.toString());
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 1, true), "自助结账二维码");
                    DeviceService.getInstance(null).getIPrinter().addQrCode(PrinterFormat.getQrCodeFormat(115, 350), bizContentMenuByTableResult.getSaulpayQrCodeUrl());
                }
                if (Printer.getInstance() != null) {
                    Printer.getInstance().printText(Printer.Alignment.CENTER, buffer1.toString());
                    Printer.getInstance().printText(Printer.Alignment.CENTER, "自助结账二维码");
                    QrCode saulpayQRCode = new QrCode(bizContentMenuByTableResult.getSaulpayQrCodeUrl(), 3);
                    Printer.getInstance().printQrCode(115, saulpayQRCode, 350);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (DeviceService.getInstance(null).getIPrinter() != null) {
                // A trailing four-line feed is queued after every other item of this copy.
                DeviceService.getInstance(null).getIPrinter().feedLine(4);
            }
            if (Printer.getInstance() != null) {
                Printer.getInstance().feedLine(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (DeviceService.getInstance(null).getIPrinter() != null) {
                // startPrint is called once per copy, each time with a fresh listener that drives
                // the next copy.
                IPrinter iPrinter = DeviceService.getInstance(null).getIPrinter();
                PrinterListener printerListener = new PrinterListener.Stub(){

                    @Override
                    public void onError(int errorCode) throws RemoteException {
                    }

                    // Copy loop: each finish rebuilds the whole bill while ptCount >
                    // printCopyIndex + 1. Example with ptCount 3: the first finish moves the index
                    // to 1, the second to 2, and the third resets it to 0, giving three copies;
                    // ptCount 0 or 1 gives one copy. The rebuild runs on whatever thread delivers
                    // onFinish.
                    @Override
                    public void onFinish() throws RemoteException {
                        // 打印完成后继续打印剩余份数
                        if (ptCount > printCopyIndex + 1) {
                            // Incremented before the call, because the nested call's own listener
                            // compares ptCount against it.
                            printCopyIndex++;
                            createPrintBillJob(context, isPreBill, bizContentMenuByTableResult, checkOutBizContent, isreprint, isprintqrcode, einoiceUrl, logo,brandBean, posdishesdata, paymentListItemList, isonline, ptCount);
                        } else {
                            printCopyIndex = 0;
                        }
                    }
                };
                iPrinter.startPrint(printerListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it is shared by every bill job in the process. Only the checkout listener
     * advances and resets it; it counts the copies already finished.
     */
    private static int printCopyIndex = 0;

    /**
     * Recharge slip: amounts from ChargePreviewResult and balances from UserAccount are in cents
     * and divided by 100, and MyApp.getLoginData() must be non-null for the operator line. With an
     * invoice value above zero and at least one code, the body is sent early, followed by a
     * caption, the invoice amount and one numbered QR code per code.
     */
    public void createPrintMemberCharge(Context context, ChargePreviewResult charge, UserAccount userAccount, String qianBill, double einoivalue, ArrayList<String> einvoicecodes) {
        if (DeviceService.getInstance(null).getIPrinter() == null) {
            LianDiPrint.getInstance().createPrintMemberCharge(context, charge, userAccount, qianBill, einoivalue, einvoicecodes);
            return;
        }
        try {
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText("会员充值单", 2));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        StringBuffer buffer = new StringBuffer();
        addLine(buffer);
        buffer.append("交易类型：充值\n");
        buffer.append("卡号：" + PrintCommon.getEncCardNo(charge.getCno()) + "\n");
        buffer.append("会员姓名：" + userAccount.getName() + "\n");
        buffer.append("会员等级：" + userAccount.getGradeName() + "\n");
        addLine(buffer);
        // Example: getMoney() 12345 prints "123.45".
        buffer.append("实收金额：" + String.format("%.2f", charge.getMoney() / 100.0) + "\n");
        buffer.append("奖励金额：" + String.format("%.2f", charge.getGift() / 100.0) + "\n");
        buffer.append("充值金额：" + String.format("%.2f", charge.getCharge_total() / 100.0) + "\n");
        // The first award coupon line carries the label; later lines are indented with spaces so
        // their titles line up beneath it.
        if (charge.getAward_coupons() != null && charge.getAward_coupons().size() > 0) {
            for (int i = 0; i < charge.getAward_coupons().size(); i++) {
                if (i == 0) {
                    buffer.append("奖励代价券：" + charge.getAward_coupons().get(i).getTitle() + charge.getAward_coupons().get(i).getCount() + "张\n");
                } else {
                    buffer.append("            " + charge.getAward_coupons().get(i).getTitle() + charge.getAward_coupons().get(i).getCount() + "张\n");
                }
            }

        }
        buffer.append("备注：" + qianBill + "\n");
        addLine(buffer);
        buffer.append("积分余额：" + userAccount.getCredit() + "\n");
        buffer.append("预存余额：" + StringCommon.DoubleToStirng(userAccount.getBalance() / 100.0) + "\n");
        addLine(buffer);
        buffer.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        buffer.append("时间：" + format.format(date) + "\n");
        // In the invoice case the body is flushed before the QR codes so that the codes come after
        // the text. buffer is then replaced, so only the trailing blank lines below remain to be
        // sent.
        if (einoivalue > 0 && einvoicecodes != null && einvoicecodes.size() > 0) {
            buffer.append("\n\n").append("开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效力，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整");
            buffer.append("\n");
            try {
                for (String str1 : buffer.toString().split("\n", -1)) {
                    if (str1.equals("")) {
                        DeviceService.getInstance(null).getIPrinter().feedLine(1);
                    } else {
                        DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            buffer = new StringBuffer();
            try {
                if (DeviceService.getInstance(null).getIPrinter() != null) {
                    DeviceService.getInstance(null).getIPrinter().feedLine(1);
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), getCenterText("电子发票二维码", 1));
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), getCenterText("(发票额" + String.format("%.2f", einoivalue) + ")", 1));
                }
            } catch (Exception e) {
            }
            // Captions are numbered from 1 while codes are read at index i - 1, so two codes get
            // captions numbered 1 and 2.
            for (int i = 1; i <= einvoicecodes.size(); i++) {
                try {
                    if (DeviceService.getInstance(null).getIPrinter() != null) {
                        DeviceService.getInstance(null).getIPrinter().feedLine(1);
                        DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), getCenterText("电子发票码" + i, 1));
                        DeviceService.getInstance(null).getIPrinter().feedLine(1);
                        DeviceService.getInstance(null).getIPrinter().addQrCode(PrinterFormat.getQrCodeFormat(0, 350), einvoicecodes.get(i - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Seven "\n" split with -1 into eight empty pieces, both on their own and after the body's
        // final time line. Each empty piece becomes a one-line feed.
        buffer.append("\n\n\n\n\n\n\n");
        try {
            for (String str1 : buffer.toString().split("\n", -1)) {
                if (str1.equals("")) {
                    if (DeviceService.getInstance(null).getIPrinter() != null) {
                        DeviceService.getInstance(null).getIPrinter().feedLine(1);
                    }
                } else {
                    if (DeviceService.getInstance(null).getIPrinter() != null) {
                        DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // startprint starts both printer paths; any exception is only logged.
            startprint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the device-service job with a listener that ignores the result, so there is no copy
     * loop. When Printer.getInstance() is available, it also runs a Progress built from stepList
     * and clears stepList on finish or crash, so the steps are not replayed.
     */
    public void startprint() throws RemoteException{
        // 开始异步打印
        if (DeviceService.getInstance(null).getIPrinter() != null) {
            DeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                }

                @Override
                public void onFinish() throws RemoteException {
                }
            });
        }
        if (Printer.getInstance() != null) {
            Printer.Progress p = new Printer.Progress() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                }

                @Override
                public void onFinish(int error) {
                    stepList.clear();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step : stepList) {
                p.addStep(step);
            }
            try {
                // 启动打印
                p.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 排队
     */
    public void createPrintQueueJob(Context context, PrintQueueBean queueModel) {
        // Delegates only when Printer.getInstance() exists and the device-service printer does
        // not. With neither printer present, the return below ends the call with nothing printed.
        if (Printer.getInstance() != null && DeviceService.getInstance(context).getIPrinter() == null) {
            LianDiPrint.getInstance().createPrintQueueJob(context, queueModel);
            return;
        }
        // The license org name, when present, overwrites queueModel.ognName, so the store line
        // below follows the license rather than the caller.
        LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();
        if (licenseBean != null) {
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                queueModel.ognName = licenseBean.getOgnname();
            }
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
        Date date2 = new Date();
        String nowStr2 = sdf2.format(date2);
        StringBuffer buffer = new StringBuffer();
        // Reached with no device-service printer only when Printer.getInstance() is null as well.
        if (DeviceService.getInstance(null).getIPrinter() == null) return;
        try {
            // The title already ends in "\n". That newline is part of the text getCenterText
            // measures and is sent along with it.
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText(String.format("%s\n", queueModel.printTitle), 2));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // queueTableCount, the number of tables still waiting ahead, is printed with %d.
        buffer.append(String.format("您之前还有 %d 桌客人在等候\n", queueModel.queueTableCount));
        addLine(buffer);
        buffer.append("门店：");
        buffer.append(queueModel.ognName);
        buffer.append("\n");
        buffer.append("人数：");
        buffer.append(queueModel.mealsNumber);
        buffer.append("\n");
        buffer.append("时间：");
        buffer.append(queueModel.getDate);
        buffer.append("\n");
        addLine(buffer);
        // The notice is followed by four "\n", which become feeds at the bottom of the ticket.
        buffer.append("*请注意叫号，过号作废；作废后请重新领号*")
                .append("\n\n\n\n");
        try {
            // Each empty piece feeds one line, and every other piece is queued as normal-size
            // text. A RemoteException stops the loop and is logged, and startPrint still runs
            // afterwards.
            for (String str1 : buffer.toString().split("\n", -1)) {
                if (str1.equals("")) {
                    DeviceService.getInstance(null).getIPrinter().feedLine(1);
                } else {
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            DeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                }

                @Override
                public void onFinish() throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancellation slip. getFee() and getTotalFee() are strings of whole cents parsed with
     * Integer.parseInt, so a non-integer value throws NumberFormatException out of this method
     * after the title has been queued. getAwardFee() is already numeric.
     */
    public void createMemberChargeCanclePrintInfo(Context context, ChagerListResult resulte, UserAccount userAccount, String cancleMsg) {
        if (Printer.getInstance() != null && DeviceService.getInstance(context).getIPrinter() == null) {
            LianDiPrint.getInstance().createMemberChargeCanclePrintInfo(context, resulte, userAccount, cancleMsg);
            return;
        }
        // Same guard as the queue ticket: reached with no device-service printer only when
        // Printer.getInstance() is also null.
        if (DeviceService.getInstance(null).getIPrinter() == null) return;
        try {
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText("充值撤销单", 2));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        StringBuffer buffer = new StringBuffer();
        addLine(buffer);
        buffer.append("会员卡号：" + PrintCommon.getEncCardNo(resulte.getUno()) + "\n");
        buffer.append("会员姓名：" + userAccount.getName() + "\n");
        buffer.append("会员等级：" + userAccount.getGradeName() + "\n");
        addLine(buffer);
        // Example: a fee of "1500" becomes 15.0 before StringCommon.DoubleToStirng formats it.
        buffer.append("撤销实收金额：" + StringCommon.DoubleToStirng((Integer.parseInt(resulte.getFee()) / 100.0)) + "\n");
        buffer.append("撤销奖励金额：" + StringCommon.DoubleToStirng(resulte.getAwardFee() / 100.0) + "\n");
        buffer.append("撤销充值金额：" + StringCommon.DoubleToStirng((Integer.parseInt(resulte.getTotalFee()) / 100.0)) + "\n");
        // The first award coupon line is labelled and later lines are indented; each line joins
        // the coupon name, its number and the sheet suffix.
        if (resulte.getAwardCoupon() != null && resulte.getAwardCoupon().size() > 0) {
            for (int i = 0; i < resulte.getAwardCoupon().size(); i++) {
                if (i == 0) {
                    buffer.append("撤销奖励代金券：" + resulte.getAwardCoupon().get(i).getName() + resulte.getAwardCoupon().get(i).getNumber() + "张\n");
                } else {
                    buffer.append("                " + resulte.getAwardCoupon().get(i).getName() + resulte.getAwardCoupon().get(i).getNumber() + "张\n");
                }
            }

        }
        addLine(buffer);
        buffer.append("积分余额：" + userAccount.getCredit() + "\n");
        buffer.append("预存余额：" + StringCommon.DoubleToStirng(userAccount.getBalance() / 100.0) + "\n");
        buffer.append("备注：" + cancleMsg + "\n");
        addLine(buffer);
        buffer.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        buffer.append("时间：" + format.format(date) + "\n");
        buffer.append("\n\n\n\n\n\n\n");
        try {
            for (String str1 : buffer.toString().split("\n", -1)) {
                if (str1.equals("")) {
                    DeviceService.getInstance(null).getIPrinter().feedLine(1);
                } else {
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            DeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                }

                @Override
                public void onFinish() throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null getType() throws NullPointerException at this switch before anything is printed. The
     * "wx" case does nothing, so every other value passes through as well.
     */
    public void createMemberGradePrintInfo(Context context, UserAccount userAccount, String gradeName, double realityMoney) {
        String paytype = userAccount.getType();
        switch (paytype) {
            case "wx":
                break;
        }
        if (Printer.getInstance() != null && DeviceService.getInstance(context).getIPrinter() == null) {
            LianDiPrint.getInstance().createMemberGradePrintInfo(context, userAccount, gradeName, realityMoney);
            return;
        }
        // Reached with no device-service printer only when Printer.getInstance() is also null; the
        // slip is then skipped.
        if (DeviceService.getInstance(null).getIPrinter() == null) return;
        try {
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText("会员卡升级单", 2));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        StringBuffer buffer = new StringBuffer();
        addLine(buffer);
        buffer.append("会员卡号：" + PrintCommon.getEncCardNo(Common.getWshUno(userAccount)) + "\n");
        buffer.append("会员姓名：" + userAccount.getName() + "\n");
        buffer.append("升级等级：" + gradeName + "\n");
        // realityMoney arrives in cents and is divided by 100, so 9900 becomes 99.0 before
        // StringCommon.DoubleToStirng formats it.
        buffer.append("收款金额：" + StringCommon.DoubleToStirng(realityMoney / 100.0) + "\n");
        addLine(buffer);
        buffer.append("积分余额：" + userAccount.getCredit() + "\n");
        buffer.append("预存余额：" + StringCommon.DoubleToStirng(userAccount.getBalance() / 100.0) + "\n");
        addLine(buffer);
        buffer.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        buffer.append("时间：" + format.format(date) + "\n");
        buffer.append("\n\n\n\n\n\n\n");
        try {
            for (String str1 : buffer.toString().split("\n", -1)) {
                if (str1.equals("")) {
                    DeviceService.getInstance(null).getIPrinter().feedLine(1);
                } else {
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            DeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                }

                @Override
                public void onFinish() throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 值台
     */
    public void doPrintWatch(Context context, MenuByTableBean bean, String zhiTaiNum, List<MenuByTableBean.ListBean> dishes, String total, String numAndWaiter, String zaiXianUrl, int payType) {
        // Merging is off, so the caller's dishes list prints as given.
        doPrintWatch(context, bean, zhiTaiNum, dishes, total, numAndWaiter, false, zaiXianUrl, payType);
    }

    public void doPrintWatch(Context context, MenuByTableBean bean, String zhiTaiNum, List<MenuByTableBean.ListBean> dishes, String total, String numAndWaiter, boolean isMergeZhiTai, String zaiXianUrl, int payType) {
        // isMergeZhiTai becomes the isMergeBatch flag of the job builder.
        createPrintWatchJob(context, bean, zhiTaiNum, dishes, total, numAndWaiter, isMergeZhiTai, zaiXianUrl, payType);
    }

    /**
     * Watch slip: a header with the table and numAndWaiter, item rows in fixed columns,
     * deduplicated remarks, batch and order totals, an operator line, and an optional
     * self-checkout QR code. bean must be non-null, because the operator line reads it in both
     * modes and merge mode reads its list.
     */
    private void createPrintWatchJob(Context context, MenuByTableBean bean, String zhiTaiNum, List<MenuByTableBean.ListBean> dishes, String total, String numAndWaiter, boolean isMergeBatch, String zaiXianUrl, int payType) {
        if (Printer.getInstance() != null && DeviceService.getInstance(context).getIPrinter() == null) {
            LianDiPrint.getInstance().createPrintWatchJob(context, bean, zhiTaiNum, dishes, total, numAndWaiter, isMergeBatch, zaiXianUrl, payType);
            return;
        }
        if (DeviceService.getInstance(null).getIPrinter() == null) return;
        // nowStr is printed on the operator line as the time of printing.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String nowStr = sdf1.format(date);
        // Two-decimal money format: 40 gives "40.00" and 0.5 gives "0.50".
        DecimalFormat f = new DecimalFormat("#0.00");
        StringBuffer buffer = new StringBuffer();
        try {
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText("值台单", 2));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // getTop puts the table number (plus "-" and the table name when present) on the left and
        // numAndWaiter on the right of one 32-column line.
        buffer.append(getTop(String.format("桌台：%s%s", zhiTaiNum, bean != null && bean.getTablename() != null && bean.getTablename().length() > 0 ? String.format("-%s", bean.getTablename()) : ""), numAndWaiter) + "\n");
        addLine(buffer);
        buffer.append("菜品名称            数量    金额\n");
        addLine(buffer);
        String str = "";
        StringBuilder remarkNotes = new StringBuilder();
        List<MenuByTableBean.ListBean> mergeResult = new ArrayList<>();
        List<MenuByTableBean.ListBean> res = new ArrayList<>();
        // Merge mode ignores the dishes argument and instead merges bean.getList() after
        // PrintCommon.removeBackDishes2, writing the filtered list back into bean. The merged rows
        // are bean's own objects, so their counts and notes change in place.
        if (isMergeBatch) {
            mergeResult.clear();
            bean.setList(PrintCommon.removeBackDishes2(bean.getList()));
            if (!bean.getList().isEmpty())
                mergeResult.add(bean.getList().get(0));
            //相同的菜、相同口味进行合并  相同的备注也一同合并
            for (int i = 1; i < bean.getList().size(); i++) {
                // Same keys as the checkout merge plus detailstatus. Remarks must also be equal
                // unless the incoming row's count is negative, so a negative-count row merges
                // whatever its remark.
                MenuByTableBean.ListBean menuModel = bean.getList().get(i);
                boolean isMerge = false;
                for (int j = 0; j < mergeResult.size(); j++) {
                    MenuByTableBean.ListBean mergeDetail = mergeResult.get(j);
                    boolean canMerge = true;
                    if (mergeDetail.getPackageflag() == 1) canMerge = false;
                    if (mergeDetail.getIsnoweighing() == 1) canMerge = false;
                    if (ToppingBLL.haveTopping(mergeDetail)) canMerge = false;
                    if (mergeDetail.getDishesid() == menuModel.getDishesid() &&
                            mergeDetail.getDetailstatus() == menuModel.getDetailstatus() &&
                            mergeDetail.getDishesname().equals(menuModel.getDishesname()) &&
                            mergeDetail.getPracticeID().equals(menuModel.getPracticeID()) &&
                            mergeDetail.getDnid() == menuModel.getDnid() &&
                            (PzStringUtils.equals(mergeDetail.getWholenoteRemark(), menuModel.getWholenoteRemark())
                                    || (menuModel.getCount() < 0))
                            && mergeDetail.getPricea() == menuModel.getPricea() && mergeDetail.getRpjiajiaamount() == menuModel.getRpjiajiaamount()
                            && PzStringUtils.equals(mergeDetail.getPackageitemid(), menuModel.getPackageitemid())
                            && (mergeDetail.getPackageflag() == menuModel.getPackageflag())
                            && canMerge) {
                        ToppingBLL.changeToppingCount(mergeDetail,menuModel);
                        mergeDetail.setCount(mergeDetail.getCount() + menuModel.getCount());
                        mergeDetail.setCzcount(mergeDetail.getCzcount() + menuModel.getCzcount());
                        mergeDetail.setRpjiajiaamount(ComputeUtil.add(mergeDetail.getRpjiajiaamount(),menuModel.getRpjiajiaamount()));
                        // Notes combine: an empty merged note takes the incoming one; otherwise a
                        // non-empty incoming note is appended after a full-width semicolon, which
                        // the remark collection below splits on.
                        if (PzStringUtils.isEmpty(mergeDetail.getWholenote())) {
                            mergeDetail.setWholenote(menuModel.getWholenote());
                        } else if(!PzStringUtils.isEmpty(menuModel.getWholenote())){
                            mergeDetail.setWholenote(mergeDetail.getWholenote() + "；" + menuModel.getWholenote());
                        }
                        isMerge = true;
                        break;
                    }
                }
                if (!isMerge) {
                    mergeResult.add(menuModel);
                }
            }
            res.addAll(mergeResult);
        } else {
            res.addAll(dishes);
        }
        List<String> remarks = new ArrayList<>();
        // Row number for rows with packagezfflag 0, as on the checkout bill.
        int printRealIndex = 1;
        double total_price = 0.0;
        String str4 = "";
        for (MenuByTableBean.ListBean item : res) {
            if (!PzStringUtils.IsNullOrEmpty(item.getWholenote())) {
                // Each row's note is split on "；" and "/" into separate remarks for the
                // order-level remark line; duplicates are removed after the loop.
                String remark = item.getWholenote().replace("；", "/");
                for (String r : remark.split("/")) {
                    remarks.add(r);
                }
            }
            double subtotal;
            String subTotalStr = "0";
            String practiceName = "";
            double dishesCount = item.getCount();
            // Row names are dishesname + "/" + dnname. Only non-merge mode puts a "|-" prefix on
            // package rows here.
            if (isMergeBatch) {
                str = String.format("%s%s%s"
                        , PzStringUtils.IsNullOrEmpty(item.getPackageitemid()) ? "" : ""
                        , item.getDishesname() + "/" + item.getDnname()
                        , "");
            } else {
                str = String.format("%s%s%s"
                        , PzStringUtils.IsNullOrEmpty(item.getPackageitemid()) ? "" : "|-"
                        , item.getDishesname() + "/" + item.getDnname()
                        , "");
            }
            if (item.getPackagezfflag() == 0) {
                str = printRealIndex + "." + str;
                printRealIndex++;
            }
            // Names whose PzStringUtils.getLength exceeds 16 are passed through
            // PzStringUtils.substring with 18.
            if (PzStringUtils.getLength(str) > 16) {
                str = PzStringUtils.substring(str, 18);
            }
            String totalDetailStr = "";
            // Ordinary rows (no packageitemid and no fatherUUid) show count × pricea, or czcount ×
            // pricea when weighed. Their practice subtotal is built per czcount for type 1
            // practices and per count otherwise. Example: count 2 at 18 shows "36.00", and a
            // type-0 practice of 2 adds "4.00".
            if (PzStringUtils.IsNullOrEmpty(item.getPackageitemid())
                    && (item.fatherUUid == null || item.fatherUUid.equals(""))) {
                subtotal = item.getCount() * item.getPricea();
                totalDetailStr = String.format("%.2f", subtotal);
                if (item.getIsnoweighing() == 1) {
                    subtotal = item.getCzcount() * item.getPricea();
                    totalDetailStr = String.format("%.2f", subtotal);
                }
                if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {
                    practiceName = " ";
                    double practice_total_price = 0;
                    for (dishespracticeBean b : item.getOrderPractices()) {
                        practiceName = practiceName + b.getPracticename() + "/";
                        if (b.getPracticetype() == 1) {
                            practice_total_price = ComputeUtil.add(practice_total_price, item.getCzcount() * b.getPracticeamount());
                        } else {
                            practice_total_price = ComputeUtil.add(practice_total_price, item.getCount() * b.getPracticeamount());
                        }
                    }
                    subTotalStr = String.format("%.2f", StringCommon.Double2(practice_total_price));
                }
                // Batch total: rows with packagezfflag 0 add their printed amount and practice
                // subtotal, parsed back from the two-decimal strings. Other rows add
                // rpjiajiaamount × quantity when it is positive. Continuing the example, the row
                // adds 40.00.
                if (item.getPackagezfflag() == 0) {
                    total_price += Double.parseDouble(totalDetailStr);
                    if (!TextUtils.isEmpty(subTotalStr)) {
                        total_price += Double.parseDouble(subTotalStr);
                    }
                } else { //是主项才累加
                    if (item.getRpjiajiaamount() > 0) {
                        total_price += item.getRpjiajiaamount() * dishesCount;
                    }
                }
            } else {
                // Package and child rows show rpjiajiaamount, or a blank when it is not positive.
                // Their practice subtotal stays "0", so only the practice names reach the practice
                // line.
                if (item.getRpjiajiaamount() > 0) {
                    totalDetailStr = String.format("%.2f", item.getRpjiajiaamount());
                    if (item.getIsnoweighing() == 1) {
                        dishesCount = item.getCzcount();
                    }
                }
                if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {
                    practiceName = " ";
                    double practice_total_price = 0;
                    for (dishespracticeBean b : item.getOrderPractices()) {
                        practiceName = practiceName + b.getPracticename() + "/";
                        if (b.getPracticetype() == 1) {
                            practice_total_price = ComputeUtil.add(practice_total_price, item.getCzcount() * b.getPracticeamount());
                        } else {
                            practice_total_price = ComputeUtil.add(practice_total_price, item.getCount() * b.getPracticeamount());
                        }
                    }
                }
                // An empty amount string is skipped before Double.parseDouble, which would
                // otherwise throw on "".
                if (item.getPackagezfflag() == 0) {
                    if (!TextUtils.isEmpty(totalDetailStr)) total_price += Double.parseDouble(totalDetailStr);
                    if (!TextUtils.isEmpty(subTotalStr)) {
                        total_price += Double.parseDouble(subTotalStr);
                    }
                } else {
                    if (item.getRpjiajiaamount() > 0) {
                        subtotal = item.getRpjiajiaamount() * dishesCount;
                        total_price += subtotal;
                    }
                }
            }
            // String.valueOf gives strings such as "2.0" or "1.25", and valueOfStr trims them to
            // "2" and "1.25".
            str4 = valueOfStr(String.valueOf(dishesCount));

            if (item.getPackagezfflag() == 0) {
                // Columns: name left-aligned to 20, quantity right-aligned to 4, one space, amount
                // right-aligned to 7, for 32 columns by length(). getStr keeps a wider name whole,
                // which pushes the rest of the row to the right.
                buffer.append(getStr(str, 20, 2) + getStr(str4, 4, 1) + getSpace(1) + getStr(totalDetailStr, 7, 1));
            } else {
                if (item.getRpjiajiaamount() > 0) {
                    // Merge mode prints rpjiajiaamount as it stands, since merging already summed
                    // it; non-merge mode multiplies it by the quantity.
                    if (isMergeBatch) {
                        buffer.append(getStr("|-" + str, 20, 2) + getStr(str4, 4, 1) + getSpace(1) + getStr(f.format(item.getRpjiajiaamount()), 7, 1));
                    } else {
                        buffer.append(getStr("|-" + str, 20, 2) + getStr(str4, 4, 1) + getSpace(1) + getStr(f.format(item.getRpjiajiaamount() * dishesCount), 7, 1));
                    }
                } else {
                    buffer.append(getStr("|-" + str, 20, 2) + getStr(str4, 4, 1) + getSpace(1) + getStr("", 7, 1));
                }
            }
            // Topping text follows the row, and its amount from ToppingBLL.getToppingAmount joins
            // the batch total.
            buffer.append(ToppingBLL.getToppingPrintStrZt(item));
            total_price += ToppingBLL.getToppingAmount(item);

            if (practiceName.length() > 0) {
                // The leading "\n" ends the row line so the practice text starts on its own line.
                // This slip passes mode 1; the checkout bill passes 0.
                String tempName = PrintCommon.getPracticeName("\n" + practiceName, subTotalStr, dishesCount, 1);
                buffer.append(tempName);
            }
            // Reused for every row. A row ends with its wait and remark marks plus "\n", or with a
            // bare "\n" that closes its line.
            remarkNotes.setLength(0);
            if (item.getDetailstatus() == 1) {
                remarkNotes.append("【等叫】");
            }
            if (!PzStringUtils.IsNullOrEmpty(item.getWholenoteRemark())) {
                remarkNotes.append(String.format("【备注】%s", item.getWholenoteRemark()));
            }
            if (!TextUtils.isEmpty(remarkNotes.toString())) {
                buffer.append(remarkNotes.toString() + "\n");
            } else {
                buffer.append("\n");
            }
        }
        addLine(buffer);
        // Duplicates are dropped while keeping first-seen order, and the literal "等叫" text (the
        // word shown as 【等叫】 for detailstatus 1) is left out.
        List<String> remarks2 = new ArrayList<>();
        for (String s : remarks) {
            if (!remarks2.contains(s))
                if (!s.equals("等叫"))
                    remarks2.add(s);
        }
        String joinedRemarks = AStringUtils.join(remarks2, "/");
        if (!PzStringUtils.isEmpty(joinedRemarks)) {
            buffer.append("整单备注:" + joinedRemarks + "\n");
            addLine(buffer);
        }
        // Non-merge slips print the batch total (two decimals) and the caller's order total;
        // merged slips print only the order total.
        if (!isMergeBatch) {
            str = getTop("本批菜品合计：", f.format(total_price));
            buffer.append(str + "\n");
            str = getTop("订单菜品合计：", total);
            buffer.append(str + "\n");
            str = "";
        } else {
            str = getTop("订单菜品合计：", total);
            buffer.append(str + "\n");
        }
        addLine(buffer);
        // Reads bean directly, so a null bean throws here in either mode.
        str = getTop("操作员：" + bean.getSenduserno() + " " + bean.getSendusername(), "人数：" + bean.getMember());
        buffer.append(str).append("时间：" + nowStr + "\n");
        // Ends with the printer line and a blank line that becomes a feed.
        buffer.append("打印机：本地打印机").append("\n\n");
        try {
            for (String str1 : buffer.toString().split("\n", -1)) {
                if (str1.equals("")) {
                    DeviceService.getInstance(null).getIPrinter().feedLine(1);
                } else {
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Same self-checkout wording and QR format as the checkout bill; payType 1 selects the
        // shorter text.
        if (zaiXianUrl != null && zaiXianUrl.length() > 0) {
            //自助结账的二维码提示
            try {
                DeviceService.getInstance(null).getIPrinter().feedLine(2);
                StringBuffer buffer1 = new StringBuffer();
                buffer1.append("自助结账请扫码，可以使用");
                if (payType == 1) {
                    buffer1.append("微信扫码支付，专享线上优惠，支持使用会员消费+微信支付结账");
                } else {
                    buffer1.append("支付宝或微信扫码支付，专享线上优惠，支持使用会员消费+微信支付/支付宝支付结账");
                }
                buffer1.append("\n\n");
                DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 1, true), buffer1.toString());
                DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 1, true), "自助结账二维码");
                DeviceService.getInstance(null).getIPrinter().addQrCode(PrinterFormat.getQrCodeFormat(115, 350), zaiXianUrl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        try {
            // The trailing blank lines are sent as size-1 text rather than as feedLine calls.
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 1, true), "\n\n\n\n");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            DeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                }

                @Override
                public void onFinish() throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shift report: a header from shiftmodel.getPssb(), then a collection table and a shortage
     * table when the collection list is non-empty, then signature lines. MyApp.getLoginData() must
     * be non-null, and datalist must be non-null whenever the collection list has rows.
     */
    public void createPrintReportJob(Context context, ShiftPaymentResultListItem shiftmodel, List<GetBookAmountResultListItem> datalist) {
        if (Printer.getInstance() != null && DeviceService.getInstance(context).getIPrinter() == null) {
            LianDiPrint.getInstance().createPrintReportJob(context, shiftmodel, datalist);
            return;
        }
        // Reached with no device-service printer only when Printer.getInstance() is also null; the
        // report is then skipped.
        if (DeviceService.getInstance(null).getIPrinter() == null) return;
        DecimalFormat f = new DecimalFormat("#0.00");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        String str = "";
        ShiftPaymentResultListItem.Pssb model = shiftmodel.getPssb();
        String ttile = "交账单";
        String userinfo = "";
        final StringBuffer buffer = new StringBuffer();
        try {
            DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(2, 0, true), getCenterText(ttile, 2));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        addLine(buffer);
        userinfo = "交账人：" + MyApp.getLoginData().getEpno() + " " + model.getCashiername();
        str = getTop(userinfo, "班次：" + model.getShift());
        buffer.append(str);
        buffer.append("\n");
        buffer.append("开班时间：" + model.getStarttime() + "\n");
        buffer.append("交班时间：" + model.getEndtime() + "\n");
        List<ShiftPaymentResultListItem.Pssb.Gathering> gatheringlist = model.getGatheringList();
        if (gatheringlist != null && gatheringlist.size() > 0) {
            addLine(buffer);
            buffer.append(getCenterText("***收款汇总***"));
            addLine(buffer);
            str = "支付方式";
            buffer.append(getTop(str, "交账金额") + "\n");
            for (ShiftPaymentResultListItem.Pssb.Gathering s : gatheringlist) {
                // Each collection row puts the item name left and its amount, as given, right on a
                // 32-column line.
                buffer.append(getTop(s.getItemname(), s.getAmount()) + "\n");
            }
            addLine(buffer);
            str = "支付方式";
            buffer.append(getTop(str, "  短款") + "\n");
            // Shortage rows: getMpayamount() is a numeric string parsed with Double.parseDouble.
            // Rows where it exceeds getAmount() are skipped, and the rest print the difference.
            // Example: 100 against 120 prints "-20.00", equal values print "0.00", and 120 against
            // 100 prints nothing.
            for (GetBookAmountResultListItem s : datalist) {
                double mPayAmount = Double.parseDouble(s.getMpayamount());
                if ((mPayAmount - s.getAmount()) > 0) continue;
                str = String.format("%.2f", (mPayAmount - s.getAmount()));
                buffer.append(getTop(s.getPmname(), str) + "\n");
            }
        }
        addLine(buffer);
        buffer.append("\n")
                .append("交班人签字：_______________")
                .append("\n\n")
                .append("接班人签字：_______________")
                .append("\n\n")
                .append("主管签字：_________________")
                .append("\n\n\n\n\n");
        try {
            for (String str1 : buffer.toString().split("\n", -1)) {
                if (str1.equals("")) {
                    DeviceService.getInstance(null).getIPrinter().feedLine(1);
                } else {
                    DeviceService.getInstance(null).getIPrinter().addText(PrinterFormat.getTextFormat(1, 0, true), str1);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        try {
            DeviceService.getInstance(null).getIPrinter().startPrint(new PrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                }

                @Override
                public void onFinish() throws RemoteException {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the URL unchanged, or "" for null or empty, so callers only need to test the length.
     */
    private String createQrCodeContentForYonyou(String einoiceUrl) {
        String str = "";
        if (einoiceUrl != null && einoiceUrl.length() > 0) {
            str = einoiceUrl;
        }
        return str;
    }

    /**
     * Returns the first configured method with this pmid, or null when none matches or the list is
     * null or empty.
     */
    private PaymentListItem getPaymentListItem(int pmid, List<PaymentListItem> paymentListItems) {
        PaymentListItem item = null;
        if (paymentListItems != null && paymentListItems.size() > 0) {
            for (PaymentListItem pitem : paymentListItems) {
                if (pitem.getPmid() == pmid) {
                    item = pitem;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Centers the text in 30 columns scaled by a, which is raised to at least 1: the padding is
     * (30 - length × a) / 2 spaces, with integer division. Example: length 6 at a = 2 gives 9
     * spaces. Text wider than the line gets no padding, because a negative count adds nothing. The
     * result always ends with "\n".
     */
    private String getCenterText(String str, int a) {
        a = a < 1 ? 1 : a;
        int b = 30 - PzStringUtils.getLength(str) * a;
        int c = b / 2;
        return getBlankBySize(c) + str + "\n";
    }

    private String getCenterText(String str) {
        return getCenterText(str, 1);
    }

    /**
     * Appends one full separator line ending in "\n".
     */
    private void addLine(StringBuffer buffer) {
        buffer.append("----------------------------------\n");
    }

    /**
     * Returns byteValue spaces, or "" for zero or a negative value.
     */
    private String getBlankBySize(int byteValue) {
        String result = "";
        for (int i = 0; i < byteValue; i++) {
            result += " ";
        }
        return result;
    }

    /**
     * Pads to a 32-column line.
     */
    private String addBlankCharactor(String str) {
        return addBlankCharactor(str, 32);
    }

    /**
     * Returns byteValue - length + 1 spaces, because the loop runs down to 0 inclusive, and never
     * fewer than zero. Example: length 10 against 32 gives 23 spaces, length 32 gives 1, and 33 or
     * more gives none.
     */
    private String addBlankCharactor(String str, int byteValue) {
        StringBuffer buffer = new StringBuffer();
        byteValue = byteValue - PzStringUtils.getLength(str);
        for (int i = byteValue; i >= 0; i--) {
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * Joins a and b with spaces so they fill 32 columns by length(); if they do not fit, a single
     * space is used. Example: "AB" and "10.00" take 7 columns and get 25 spaces.
     */
    public static String getTop(String a, String b) {
        int len = 32;
        int str_len = length(a) + length(b);
        int space_count = len - str_len;
        if (space_count > 0) {
            return a + getSpace(space_count) + b;
        } else {
            return a + " " + b;
        }
    }

    /**
     * Returns i spaces; zero or a negative value gives "".
     */
    public static String getSpace(int i) {
        StringBuffer s = new StringBuffer();

        for (int j = 0; j < i; j++) {
            s.append(' ');
        }

        return s.toString();
    }

    public static int length(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 获取一个字符 */
            String temp = value.substring(i, i + 1);
            /* 判断是否为中文字符 */
            if (temp.matches(chinese)) {
                /* 中文字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }

        return valueLength;
    }

    /**
     * Pads source to totalLen by length(): align 1 pads on the right side of the gap
     * (right-aligns), 2 left-aligns, and 3 splits the gap between both sides. A source as wide or
     * wider is returned unchanged, and any other align returns null when padding is needed.
     * Example: "12.50" with 7 and align 1 gives "  12.50".
     */
    public static String getStr(String source, int totalLen, int align) {
        String target = null;
        int sourceLen = length(source);
        int spaceCount = totalLen - sourceLen;
        if (spaceCount > 0) {
            switch (align) {
                // align right
                case 1:
                    // Padding is added only when a gap exists; text as wide as totalLen or wider
                    // is returned as it is.
                    target = getSpace(spaceCount) + source;
                    break;
                // align left
                case 2:
                    target = source + getSpace(spaceCount);
                    break;
                // center
                case 3:
                    // An odd gap puts the extra space on the right: a gap of 5 gives 2 spaces left
                    // and 3 right.
                    target = getSpace(spaceCount / 2) + source + getSpace(spaceCount - spaceCount / 2);
                    break;
                default:
                    break;
            }
        } else {
            target = source;
        }

        return target;
    }

    private static String valueOfStr(String newStr) {
        // The indexOf(".") > 0 test keeps integer strings such as "100" from losing their zeros.
        // The reluctant "0+?" still removes every trailing zero because it is anchored at $:
        // "10.50" becomes "10.5", and "10.0" becomes "10." and then "10".
        if (newStr.indexOf(".") > 0) {
            newStr = newStr.replaceAll("0+?$", "");// 去掉多余的0
            newStr = newStr.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return newStr;
    }

    /**
     * 不可参与优惠额与可参与优惠额的提示
     */
    private String get3YhText(MenuByTableResult model) {
        // Builds the note from the discountable amount returned by getYHAmount and the remainder
        // of getTotalconsume(). When no source is set (-1), it returns "", so the caller prints
        // nothing; an amount of 0 still produces the note.
        String str = "";
        double rtnYHAmount = getYHAmount(model);//口碑优惠或其他优惠
        double change = model.getChangeamount();//抹零
        double rtn = ArithHelper.sub(model.getTotalconsume(), rtnYHAmount);
        // When the discountable amount exceeds the total, it is capped at the total and the
        // remainder is set to 0: a total of 80 with 100 gives 80.00 and 0.00.
        if (rtnYHAmount > -1) {
            if (rtn < 0) {
                rtnYHAmount = model.getTotalconsume();
                rtn = 0;
            }
            str = String.format("注：不可参与口碑优惠/券优惠/其他优惠额为%.2f元，可参与优惠金额为%.2f元", rtn, rtnYHAmount);
        }
        return str;
    }

    /**
     * 口碑优惠 或其他优惠
     */
    private double getYHAmount(MenuByTableResult model) {
        // -1 means no amount. The method takes the first field above -1 in the order alipayprice,
        // couponsprice, membercouponsprice, papercouponsprice, otherdiscountprice. Only that one
        // value is returned; later fields are never added to it, and a null model gives -1.
        double rtn = -1;
        if (model == null) return rtn;
        double alipayprice = model.getAlipayprice();
        double couponsprice = model.getCouponsprice();
        double membercouponsprice = model.getMembercouponsprice();
        double papercouponsprice = model.getPapercouponsprice();
        double otherdiscountprice = model.getOtherdiscountprice();

        if (alipayprice > -1)
            rtn = alipayprice;
        else if (couponsprice > -1)
            rtn = couponsprice;
        else if (membercouponsprice > -1)
            rtn = membercouponsprice;
        else if (papercouponsprice > -1)
            rtn = papercouponsprice;
        else if (otherdiscountprice > -1)
            rtn = otherdiscountprice;
        return rtn;
    }
}
