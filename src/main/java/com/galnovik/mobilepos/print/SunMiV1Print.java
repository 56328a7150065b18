/*
 * Formats receipts and slips as fixed-width text and sends them, together with bitmaps and QR
 * codes, to a printer reached through the IWoyouService AIDL service. A single instance from
 * getInstance binds that service with bindPrintService, and connService stores the proxy in
 * woyouService once the connection arrives. Every print method goes through that field, so
 * printing only works after the binding has completed. Each method builds its body in a
 * StringBuffer laid out for a 32-column line using addLine, addBlankCharactor, getTop, getStr and
 * getCenterText, and sends it with printTextWithFont between setAlignment and setFontSize calls.
 * The bill printer jalraRixPrint runs on ThreadPoolManager, prints a set number of copies and
 * shows a toast when one fails; the other print methods run on the caller's thread and drop any
 * exception.
 */
package com.galnovik.mobilepos.print;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import java.util.ArrayList;
import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;
import android.graphics.BitmapFactory;
import android.util.Base64;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.queue.PrintQueueBean;
import android.text.TextUtils;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.utils.AStringUtils;
import java.util.Iterator;
import android.graphics.Bitmap;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import java.nio.charset.Charset;
import java.util.Locale;


public class SunMiV1Print {

    static public final int TYPE_TOP = 1;
    static public final int TYPE_BACK = 2;
    static public final int TYPE_BOTH = 3;

    /**
     * Shared instance created lazily by getInstance; it keeps the Context passed on the first call
     * for the life of the process.
     */
    private static SunMiV1Print _printService;
    /**
     * Remote printer proxy. It is null until onServiceConnected runs and again after
     * onServiceDisconnected. No print method checks it first, so a call in those windows throws
     * NullPointerException, which that method's own catch absorbs.
     */
    public IWoyouService woyouService;
    /**
     * Set to true as soon as the bind is requested, not when the connection arrives, and nothing
     * in this class sets it back to false.
     */
    private boolean isdeviceServiceBind = false;

    /**
     * Passed with every remote printer call. It only logs results and errors under the "print"
     * tag, so no print method here learns whether a line actually printed.
     */
    static final ICallback callback = new ICallback() {

        @Override
        public void onRunResult(boolean isSuccess) throws RemoteException {
            Log.d("print", isSuccess + "");
        }

        @Override
        public void onReturnString(String value) throws RemoteException {
            Log.d("print", value);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            Log.d("print", code + ":" + msg);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Tells the user, on the main thread, that a receipt copy was not printed.
     */
    private static void showPrintFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getInstance(), "账单打印失败，请检查打印机", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Receives the result of bindService from bindPrintService. The proxy it stores is the only
     * route from this class to the printer.
     */
    private ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // isdeviceServiceBind stays true after a disconnect, so bindPrintService will not bind
            // again on this instance and later print calls see a null woyouService.
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the AIDL proxy, or returns the local implementation
            // when the service lives in the same process.
            woyouService = IWoyouService.Stub.asInterface(service);
            if (Common.isSunmiPrintDevice(Common.getDeviceType(_context))) {
                if (woyouService != null) {
                }
            }
        }
    };

    /**
     * Scratch list for one copy's merged bill rows. It is cleared at the start of each copy's item
     * section. It holds the bill's own item objects, so merging changes their counts in place.
     */
    private ArrayList<MenuByTableMenuList> mergeList = new ArrayList<>();
    private Context _context;

    /**
     * A null context is not stored, which leaves _context null; bindPrintService and the
     * device-type check in onServiceConnected would then fail on it.
     */
    public SunMiV1Print(Context context) {
        if(context!=null) _context = context;
    }

    /**
     * Only the first call's context is kept. Once the instance exists, the context passed to later
     * calls is ignored.
     */
    static public SunMiV1Print getInstance(Context context) {
        if (_printService == null) {
            _printService = new SunMiV1Print(context);
        }
        return _printService;
    }

    /**
     * Starts the service, then binds with BIND_AUTO_CREATE. The connection is delivered later
     * through connService on the main thread, so woyouService can still be null right after this
     * returns.
     */
    public void bindPrintService() {
        if (!isdeviceServiceBind) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            _context.startService(intent);
            _context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
            // Set before any connection exists, so a second call does nothing even if the first
            // bind never connects.
            isdeviceServiceBind = true;
        }
    }

    /**
     * Context is not used. The arguments pass on by position: isMerge becomes isPreBill, isDep
     * becomes isreprint, isDepKitchen becomes isprintqrcode, price becomes einvoiceUrl, closeTime
     * becomes logo and localOrder becomes posdishesdata. The payment list is null, so the cached
     * payments are used, and isonline is false.
     */
    public void jalraRixPrint(Context context, boolean isMerge, MenuByTableResult menuText, CheckOutBizContent checkOutBizContent, boolean isDep, boolean isDepKitchen, String price, String closeTime, BrandBean brandBean, String localOrder, int printTimes){
        jalraRixPrint(isMerge,menuText,checkOutBizContent,isDep,isDepKitchen,price, closeTime,brandBean, localOrder,null,false,printTimes);
    }

    /**
     * Delegates with no checkout content, so the copy has no payment section. It is not a reprint
     * and prints no invoice QR, einvoiceUrl is empty, and userId reaches the main method's logo
     * parameter through closeTime.
     */
    public void jalraRixPrint(Context context, boolean isMerge, MenuByTableResult menuText, String userId, BrandBean brandBean, String localOrder, int printTimes){
        jalraRixPrint(context,isMerge,menuText,null,false,false,"",userId,brandBean,localOrder,printTimes);
    }

    /**
     * Builds and prints ptCount copies of a bill (isPreBill false) or a pre-bill (isPreBill true)
     * on a pool thread. Each copy rebuilds the whole text from bill. The item merge rewrites
     * bill's list, so the caller's MenuByTableResult has changed once the first copy has passed
     * that step.
     */
    public void jalraRixPrint(final boolean isPreBill, final MenuByTableResult bill,
                             final CheckOutBizContent checkOutBizContent,
                             final boolean isreprint, final boolean isprintqrcode, final String einvoiceUrl, final String logo,
                             final BrandBean brandBean, final String posdishesdata,
                             final List<PaymentListItem> paymentListItems, final boolean isonline,
                             final int ptCount) {

        // No result comes back to the caller. A copy that fails is logged and the user is told by
        // a toast.
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {

                // A ptCount of zero or less prints nothing. Each copy has its own try/catch, so a
                // failure in one copy still lets the next copy run.
                for (int ptIndex = 0; ptIndex < ptCount; ptIndex++) {
                    try {
                        List<PaymentListItem> payments;
                        // A non-empty list from the caller takes priority. Otherwise the
                        // configured payment methods come from Common.getPaymentsFromCache, and
                        // they are used to look up names and settings by pmid.
                        if (paymentListItems != null && paymentListItems.size() > 0) {
                            payments = paymentListItems;
                        } else {
                            payments = Common.getPaymentsFromCache();
                        }

                        // Current time, used as the pre-bill time; a final bill prints the bill's
                        // own datetime instead.
                        SimpleDateFormat smd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateNow = smd.format(new Date());

                        StringBuffer sBuffer = new StringBuffer();

                        // The logo is a Base64 image, printed centered before the title with a
                        // blank line above it and a larger blank line below it.
                        if (PzStringUtils.IsNullOrEmpty(logo) == false) {

                            // Base64.decode throws IllegalArgumentException on malformed input.
                            // Because this call sits outside the inner try, a bad logo ends the
                            // whole copy through the outer catch, which shows the failure toast.
                            byte[] bytes = Base64.decode(logo, 0);

                            woyouService.setAlignment(1, callback);
                            woyouService.setFontSize(24, callback);
                            // Errors from the bitmap calls are ignored here, so the receipt
                            // continues without the logo.
                            try {
                                woyouService.printTextWithFont("\n", "", 24, callback);
                                woyouService.printBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), callback);

                                woyouService.printTextWithFont("\n", "", 36, callback);
                            } catch (Exception ex) {
                            }
                        }

                        // Back to alignment 0 and size 24 after the centered logo, so the header
                        // text does not inherit centering.
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24, callback);

                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24, callback);

                        String prePrintTitle = "";

                        // The reprint number comes from the bill. Because + binds tighter than ?:,
                        // a pre-bill uses getPrintlines() as is, while a final bill uses
                        // getPaylines() + 1. For example, printlines 2 gives "(补2)" on a pre-bill,
                        // and paylines 2 gives "(补3)" on a bill.
                        if (isreprint) {
                            prePrintTitle = String.format("(补%d)", (isPreBill ? bill.getPrintlines() : bill.getPaylines() + 1));
                        }
                        prePrintTitle = String.format("%s%s", (isPreBill ? "预结单" : "结账单"), prePrintTitle);

                        // Online bills drop the numbered suffix and use a fixed reprint suffix,
                        // replacing the title built just above.
                        if (isonline) {
                            prePrintTitle = String.format("%s%s", (isPreBill ? "预结单" : "结账单"), isreprint ? "(补印)" : "");
                        }
                        // 标题
                        woyouService.setAlignment(1, callback);
                        woyouService.setFontSize(24, callback);
                        // The title is sent on its own at font 36 before any buffered text, so it
                        // always prints first and centered.
                        woyouService.printTextWithFont(prePrintTitle + "\n", "", 36, callback);

                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24, callback);

                        // From here the header lines build up in sBuffer and are not sent until
                        // the footer stage, together with the item list and totals.
                        sBuffer.append(String.format("账单号:%s\n", bill.getBillno()));
                        if (PzStringUtils.IsNullOrEmpty(bill.getSenduserno()) == false) {
                            sBuffer.append(String.format("点菜员:%s   %s\n", bill.getSenduserno(), bill.getSendusername()));
                        }

                        // When someone is logged in, the bill's cashier is preferred and the
                        // logged-in employee is the fallback. With no login data, the cashier line
                        // prints only if the bill carries a cashier number.
                        LoginSuccessBean loginData = MyApp.getLoginData();
                        if (loginData != null) {
                            if (bill.getPayuserno() != null && bill.getPayuserno().equals("") == false) {
                                sBuffer.append(String.format("收银员:%s   %s\n", bill.getPayuserno(), bill.getPayuser()));
                            } else {
                                sBuffer.append(String.format("收银员:%s   %s\n", MyApp.getLoginData().getEpno(), MyApp.getLoginData().getEpname()));
                            }
                        } else {
                            if (bill.getPayuserno() != null && bill.getPayuserno().equals("") == false) {
                                sBuffer.append(String.format("收银员:%s   %s\n", bill.getPayuserno(), bill.getPayuser()));
                            }
                        }

                        // A final bill shows the bill's own datetime, while a pre-bill shows the
                        // moment of printing.
                        sBuffer.append(String.format("%s时间:%s\n", (isPreBill ? "预结" : "结账"), (!isPreBill ? bill.getDatetime() : dateNow)));
                        // A table name is added after a dash only when present; for example, table
                        // number A1 with name Hall prints "A1-Hall".
                        sBuffer.append(String.format("台号:%s%s  人数:%d\n", bill.getTableno(),
                                PzStringUtils.IsNullOrEmpty(bill.getTablename()) ? "" : String.format("-%s", bill.getTablename()), bill.getMember()
                        ));

                        addLine(sBuffer);

                        // Formats counts with up to three decimals and no trailing zeros, so 2.0
                        // prints as "2" and 1.250 as "1.25".
                        DecimalFormat df2 = new DecimalFormat("0.###");

                        // The item header and rows print only when the bill has at least one item;
                        // otherwise the totals follow the first separator directly.
                        if (bill.getList() != null && bill.getList().size() > 0) {

                            sBuffer.append("菜品名称           数量     金额\n");
                            sBuffer.append("--------------------------------\n");

                            int orderindex = 1;
                            // mergeList is an instance field, so it must be emptied here or rows
                            // from an earlier bill would print again.
                            mergeList.clear();

                            // The list that PrintCommon.removeBackDishes1 returns replaces the
                            // bill's list before merging, so the emptiness check below is made on
                            // the returned list.
                            bill.setList(PrintCommon.removeBackDishes1(bill.getList()));

                            // The first remaining item, if any, seeds mergeList.
                            if (!bill.getList().isEmpty())
                                mergeList.add(bill.getList().get(0));
                            // Starts at index 1 because the first row has already seeded
                            // mergeList. Each later row is compared with the merged rows collected
                            // so far.
                            for (int i = 1; i < bill.getList().size(); i++) {

                                MenuByTableMenuList addItem1 = bill.getList().get(i);

                                boolean canmerge = false;

                                // Takes the first merged row that matches, then stops. A row that
                                // matches nothing is appended as a new row.
                                for (MenuByTableMenuList item : mergeList) {

                                    boolean canshare = true;
                                    // A merged row that is a package, is weighed, or has toppings
                                    // never takes further rows, so such rows always print
                                    // separately.
                                    if ((item.getPackageflag() == 1 || item.getIsnoweighing() == 1) || ToppingBLL.haveTopping(item)) {
                                        canshare = false;
                                    }
                                    // Every field must match exactly. Prices and add-on amounts
                                    // are compared with ==, so 12.0 and 12.000001 stay separate
                                    // rows. For example, A×1, B×1, A×2 with identical fields
                                    // become A×3 and B×1.
                                    if (item.getDishesid() == addItem1.getDishesid()
                                            && item.getDishesname().equals(addItem1.getDishesname())
                                            && item.getPracticeID().equals(addItem1.getPracticeID())
                                            && item.getDnid() == addItem1.getDnid()
                                            && item.getPricea() == addItem1.getPricea()
                                            && item.getRpjiajiaamount() == addItem1.getRpjiajiaamount()
                                            && PzStringUtils.equals(item.getPackageitemid(), addItem1.getPackageitemid())
                                            && item.getPackageflag() == addItem1.getPackageflag()
                                            && canshare
                                    ) {
                                        // Count, topping counts, weighed count and add-on amount
                                        // are summed into the earlier row. The later row is not
                                        // printed on its own.
                                        item.setCount(item.getCount() + addItem1.getCount());
                                        ToppingBLL.changeToppingCount(item, addItem1);
                                        item.setCzcount(item.getCzcount() + addItem1.getCzcount());
                                        item.setRpjiajiaamount(ComputeUtil.add(item.getRpjiajiaamount(), addItem1.getRpjiajiaamount()));

                                        canmerge = true;
                                        break;
                                    }
                                }

                                // No match, so the row keeps its position after all rows added
                                // before it.
                                if (!canmerge) {
                                    mergeList.add(addItem1);
                                }
                            }
                            // The merged rows replace the bill's list, so a later copy does not
                            // add the same counts again.
                            bill.setList(new ArrayList<>(mergeList));

                            Log.d("print-size", mergeList.size() + "");
                            // One output block per merged row: a name/count/amount line, then
                            // topping lines, then practice lines.
                            for (MenuByTableMenuList item : mergeList) {

                                // Defaults to the ordered count; weighed dishes switch to their
                                // weighed count below.
                                double realcount = item.getCount();

                                // A row belonging to a package (non-empty packageitemid) is marked
                                // with "|-".
                                String dishName = String.format("%s%s%s", PzStringUtils.IsNullOrEmpty(item.getPackageitemid()) ? "" : "|-", item.getDishesname(), "");
                                // Only rows with packagezfflag 0 get a running number, so package
                                // sub-rows share their parent's number.
                                if (item.getPackagezfflag() == 0) {
                                    dishName = String.format("%d.%s", orderindex, dishName);
                                    orderindex++;
                                }

                                // PrintCommon.AutoLineBreak is given the name and a width of 18,
                                // which leaves room for the count column on the same line.
                                dishName = PrintCommon.AutoLineBreak(dishName, 18);

                                String practiceName = "";
                                String totalPracticePrice = "0";
                                double practiceAmount = 0.0;

                                String jiajia = "";
                                // Package sub-rows show only their add-on price, not count × unit
                                // price.
                                if (PzStringUtils.IsNullOrEmpty(item.getPackageitemid()) == false) {
                                    //价格
                                    if (item.getRpjiajiaamount() > 0) {
                                        jiajia = String.format("%.2f", item.getRpjiajiaamount());
                                        if (item.getIsnoweighing() == 1) { //称重菜品

                                            realcount = item.getCzcount();
                                        }
                                    }

                                    //practice
                                    if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {

                                        // Starts with a space so the joined practice names are
                                        // indented, e.g. " Spicy/Large/".
                                        practiceName = " ";

                                        for (dishespracticeBean practice : item.getOrderPractices()) {

                                            practiceName += practice.getPracticename() + "/";

                                            // Practice type 1 charges per weighed unit, using
                                            // czcount; any other type charges per ordered unit,
                                            // using count. For example, a 2.00 practice of type 0
                                            // on count 3 adds 6.00.
                                            if (practice.getPracticetype() == 1) {

                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCzcount() * practice.getPracticeamount());
                                            } else {
                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCount() * practice.getPracticeamount());
                                            }
                                        }
                                    }

                                } else {
                                    // Ordinary rows print count × unit price with two decimals,
                                    // e.g. 3 × 12.5 gives "37.50".
                                    jiajia = String.format("%.2f", item.getCount() * item.getPricea());

                                    if (item.getIsnoweighing() == 1) { //称重菜品
                                        // Weighed rows use weighed count × unit price rounded to
                                        // two places. String.valueOf keeps only the digits the
                                        // double needs, so 12.50 prints as "12.5".
                                        jiajia = String.valueOf(ArithHelper.round(ArithHelper.mul(item.getCzcount(), item.getPricea()), 2));

                                        realcount = item.getCzcount();
                                    }

                                    //practice
                                    if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {

                                        // Same practice summing as the package branch; here the
                                        // total is also formatted into totalPracticePrice for the
                                        // practice line.
                                        practiceName = " ";

                                        for (dishespracticeBean practice : item.getOrderPractices()) {

                                            practiceName += practice.getPracticename() + "/";

                                            if (practice.getPracticetype() == 1) {

                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCzcount() * practice.getPracticeamount());
                                            } else {
                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCount() * practice.getPracticeamount());
                                            }
                                        }

                                        // StringCommon.Double2 is applied before formatting with
                                        // two decimals; for example, a total of 6.0 prints as
                                        // "6.00".
                                        totalPracticePrice = String.format("%.2f", StringCommon.Double2(practiceAmount));
                                    }

                                }

                                //第一行显示商品名称、数量、金额
                                String one_cnt = String.format("%1$5s", df2.format(realcount));
                                // The count sits right-aligned in five characters after the
                                // wrapped name, and the amount follows addBlankCharactor(jiajia,
                                // 8). With getLength of 5 for "12.00" that adds 8 - 5 + 1 = 4
                                // spaces.
                                sBuffer.append(String.format("%s%s%s\n",
                                        String.format("%s%s", dishName, one_cnt),
                                        addBlankCharactor(jiajia, 8),
                                        jiajia));

                                //Topping部分
                                sBuffer.append(ToppingBLL.getToppingPrintStrJz(item));

                                // A row with no practices keeps practiceName empty, so no practice
                                // line is added.
                                if (practiceName.length() > 0) {
                                    sBuffer.append(PrintCommon.getPracticeName(practiceName, totalPracticePrice, realcount, 0));
                                }
                            }
                        }

                        // Anything that fails from here on is logged and reported with the toast;
                        // the catch below does the same for the earlier part.
                        try {
                            addLine(sBuffer);

                            //费用
                            double packfee = (bill.getPacking() > 0 ? bill.getPacking() : 0);
                            double teafee = (bill.getTeaamount() > 0 ? bill.getTeaamount() : 0);
                            double servicefee = (bill.getServiceamount() > 0 ? bill.getServiceamount() : 0);
                            double zhaocha = (bill.getGratuity() > 0 ? bill.getGratuity() : 0);
                            // Extra fees are clamped to zero or more. The dishes subtotal prints
                            // only when at least one fee is present.
                            if (teafee > 0 || servicefee > 0 || zhaocha > 0 || packfee > 0) {
                                // The dishes subtotal is consumption minus every fee. For example,
                                // consume 120, tea 10 and service 5 give 105.00.
                                double countTotal = ArithHelper.sub(bill.getConsume(), teafee);
                                countTotal = ArithHelper.sub(countTotal, servicefee);
                                countTotal = ArithHelper.sub(countTotal, zhaocha);
                                countTotal = ArithHelper.sub(countTotal, packfee);

                                String countNum = String.format("%.2f", countTotal);

                                // Here and below, the padding is measured on the complete
                                // label+value+newline string, so the value ends at the right edge
                                // of the 32-column line.
                                sBuffer.append(String.format("菜品合计%s%.2f\n", addBlankCharactor(String.format("菜品合计%s\n", countNum)), countTotal));
                            }
                            // Tracks whether any line printed in the current group, so the
                            // separator after the group appears only when the group is not empty.
                            boolean ifhavemoney = false;
                            if (bill.getTeaamount() > 0) {
                                sBuffer.append(String.format("%s%s%.2f\n", bill.getTeaname(), addBlankCharactor(String.format("%s%.2f\n", bill.getTeaname(), bill.getTeaamount())), bill.getTeaamount()));
                                ifhavemoney = true;
                            }
                            if (bill.getServiceamount() > 0) {
                                sBuffer.append(String.format("%s%s%.2f\n", bill.getServicename(), addBlankCharactor(String.format("%s%.2f\n", bill.getServicename(), bill.getServiceamount())), bill.getServiceamount()));
                                ifhavemoney = true;
                            }
                            if (zhaocha > 0) {
                                sBuffer.append(String.format("%s%s%.2f\n", "小费", addBlankCharactor(String.format("%s%.2f\n", "小费", zhaocha)), zhaocha));
                                ifhavemoney = true;
                            }
                            if (packfee > 0) {
                                sBuffer.append(String.format("%s%s%.2f\n", "包装费", addBlankCharactor(String.format("%s%.2f\n", "包装费", packfee)), packfee));
                                ifhavemoney = true;
                            }
                            if (ifhavemoney) {
                                addLine(sBuffer);
                            }
                            // The minimum-charge line has a separator of its own.
                            if (bill.getLowest() > 0) {
                                sBuffer.append(String.format("最低消费%s%.2f\n", addBlankCharactor(String.format("最低消费%.2f\n", bill.getLowest())), bill.getLowest()));
                                addLine(sBuffer);
                            }

                            //消费
                            sBuffer.append(String.format("消费合计%s%.2f\n", addBlankCharactor(String.format("消费合计%.2f\n", bill.getConsume())), bill.getConsume()));
                            // Consumption total is always printed, even when it is zero.
                            addLine(sBuffer);

                            //优惠
                            ifhavemoney = false;
                            // Discount group: free items, single-dish discount, bill discount,
                            // special offer, buy-again offer, member price and rounding.
                            if (bill.getFreeamount() > 0) {
                                sBuffer.append(String.format("赠送%s%.2f\n", addBlankCharactor(String.format("赠送%.2f\n", bill.getFreeamount())), bill.getFreeamount()));
                                ifhavemoney = true;
                            }
                            if (bill.getDiscountscheme() > 0) {
                                sBuffer.append(String.format("单品折扣%s%.2f\n", addBlankCharactor(String.format("单品折扣%.2f\n", bill.getDiscountscheme())), bill.getDiscountscheme()));
                                ifhavemoney = true;
                            }
                            // Uses the bill's discount name when present, otherwise a default
                            // label.
                            if (bill.getDiscountamount() > 0) {
                                String discountname = String.format("%s", PzStringUtils.IsNullOrEmpty(bill.getDiscountname()) ? "折扣" : bill.getDiscountname());

                                // 折扣类型为小程序优惠
                                if (bill.getDstype() == 4) {
                                    // Discount type 4 always prints under its fixed label,
                                    // whatever the discount name says.
                                    discountname = "小程序优惠";
                                }

                                sBuffer.append(String.format("%s%s%.2f\n", discountname, addBlankCharactor(String.format("%s%.2f\n", discountname, bill.getDiscountamount())), bill.getDiscountamount()));
                                ifhavemoney = true;
                            }

                            // Special offer, buy-again offer and rounding print on any nonzero
                            // value, so negative amounts appear too, unlike the fields tested with
                            // > 0 above.
                            if (bill.getSpecialoffer() != 0) {
                                sBuffer.append(String.format("特价优惠%s%.2f\n", addBlankCharactor(String.format("特价优惠%.2f\n", bill.getSpecialoffer())), bill.getSpecialoffer()));
                                ifhavemoney = true;
                            }

                            if (bill.getBuyagainsale() != 0) {
                                sBuffer.append(String.format("再买优惠%s%.2f\n", addBlankCharactor(String.format("再买优惠%.2f\n", bill.getBuyagainsale())), bill.getBuyagainsale()));
                                ifhavemoney = true;
                            }

                            // Member-price savings print only when the bill is flagged for member
                            // price and the saving is positive.
                            if (bill.getMemberpriceflag() == 1 && bill.getMemberprice() > 0) {
                                sBuffer.append(String.format("会员价优惠%s%.2f\n", addBlankCharactor(String.format("会员价优惠%.2f\n", bill.getMemberprice())), bill.getMemberprice()));
                                ifhavemoney = true;
                            }

                            if (bill.getChangeamount() != 0) {
                                sBuffer.append(String.format("抹零%s%.2f\n", addBlankCharactor(String.format("抹零%.2f\n", bill.getChangeamount())), bill.getChangeamount()));
                                ifhavemoney = true;
                            }

                            if (ifhavemoney) {
                                addLine(sBuffer);
                            }

                            //应收
                            sBuffer.append(String.format("应收合计%s%.2f\n", addBlankCharactor(String.format("应收合计%.2f\n", bill.getTotalconsume())), bill.getTotalconsume()));
                            // Amount receivable is always printed, followed by a separator.
                            addLine(sBuffer);

                            // The member and payment sections appear only when checkout content
                            // was given, and they are skipped entirely when it has no payment
                            // entries.
                            if (checkOutBizContent != null) {

                                if (checkOutBizContent.getPaymentlist() != null && checkOutBizContent.getPaymentlist().size() > 0) {
                                    //会员

                                    if (checkOutBizContent.getMemberlist() != null && checkOutBizContent.getMemberlist().size() > 0) {
                                        // Prints one block per member: masked card number, grade
                                        // and the member funds that member used.
                                        for (CheckOutBizContentMemberListItem memberListItem : checkOutBizContent.getMemberlist()) {
                                            // PrintCommon.getEncCardNo supplies the card number
                                            // text that is shown.
                                            String memberno = PrintCommon.getEncCardNo(memberListItem.getMemberno());
                                            //卡号
                                            sBuffer.append(String.format("会员卡号%s%s\n", addBlankCharactor(String.format("会员卡号%s\n", memberno)), memberno));

                                            //会员等级
                                            sBuffer.append(String.format("会员等级%s%s\n", addBlankCharactor(String.format("会员等级%s\n", memberListItem.getMembergrade())), memberListItem.getMembergrade()));

                                            // The split printout converts the coupon value to
                                            // cents and treats getCashConsumeStoredpay as cents.
                                            if (memberListItem.getCashConsume() > 0) {

                                                double cashConsume = memberListItem.getCashConsume();

                                                PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_CASHCOUPON, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    memberListItem.getCashConsume();
                                                }

                                                cashConsume = memberListItem.getCashConsume();
                                                // The cast truncates; for example, 50.00 becomes
                                                // 5000 cents.
                                                int cashConsume2 = (int) ComputeUtil.mul2(cashConsume, 100.0);

                                                // With split printing enabled and a stored amount
                                                // present, two lines print: received = stored/100
                                                // and discount = (cents − stored)/100. For example,
                                                // 5000 and 4000 give 40.0 and 10.0, printed with %s
                                                // and so with one decimal.
                                                if (memberListItem.getCashConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                                    double realCost = ComputeUtil.div(memberListItem.getCashConsumeStoredpay(), 100.0);
                                                    double shishoupercent = ComputeUtil.div(cashConsume2 - memberListItem.getCashConsumeStoredpay(), 100.0);
                                                    sBuffer.append(String.format("会员代金券实收%s%s\n", addBlankCharactor(String.format("会员代金券实收%s\n", realCost)), realCost));
                                                    sBuffer.append(String.format("会员代金券折扣%s%s\n", addBlankCharactor(String.format("会员代金券折扣%s\n", shishoupercent)), shishoupercent));
                                                } else {
                                                    // Otherwise a single line shows the whole coupon
                                                    // value.
                                                    sBuffer.append(String.format("会员代金券%s%s\n", addBlankCharactor(String.format("会员代金券%s\n", memberListItem.getCashConsume())), memberListItem.getCashConsume()));
                                                }

                                            }
                                            if (memberListItem.getGiftConsume() > 0) {
                                                double giftconsume = memberListItem.getGiftConsume();

                                                PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_GIFTCOUPON, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getGiftConsume();
                                                }

                                                giftconsume = memberListItem.getGiftConsume();
                                                int giftConsume2 = (int) ComputeUtil.mul2(giftconsume, 100.0);

                                                // Same split rule as the cash coupon, using the gift
                                                // coupon's cents and stored amount.
                                                if (memberListItem.getGiftConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                                    double realCost = ComputeUtil.div(memberListItem.getGiftConsumeStoredpay(), 100.0);
                                                    double shishoupercent = ComputeUtil.div(giftConsume2 - memberListItem.getGiftConsumeStoredpay(), 100.0);
                                                    sBuffer.append(String.format("会员菜品券实收%s%s\n", addBlankCharactor(String.format("会员菜品券实收%s\n", realCost)), realCost));
                                                    sBuffer.append(String.format("会员菜品券折扣%s%s\n", addBlankCharactor(String.format("会员菜品券折扣%s\n", shishoupercent)), shishoupercent));
                                                } else {
                                                    sBuffer.append(String.format("会员菜品券%s%s\n", addBlankCharactor(String.format("会员菜品券%s\n", memberListItem.getGiftConsume())), memberListItem.getGiftConsume()));
                                                }
                                            }
                                            if (memberListItem.getGzConsume() > 0) { //挂账

                                                PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_GROUPCOMPANY, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getGzConsume();
                                                }

                                                // Member charge-to-account and credit redemption
                                                // always print as a single line with the raw value.
                                                sBuffer.append(String.format("会员挂账%s%s\n", addBlankCharactor(String.format("会员挂账%s\n", memberListItem.getGzConsume())), memberListItem.getGzConsume()));
                                            }
                                            if (memberListItem.getCoinConsume() > 0) { //积分

                                                PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_CREDIT, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getCoinConsume();
                                                }

                                                sBuffer.append(String.format("会员积分抵现%s%s\n", addBlankCharactor(String.format("会员积分抵现%s\n", memberListItem.getCoinConsume())), memberListItem.getCoinConsume()));
                                            }

                                            // Member balance spending. The split figures come from
                                            // the checkout payment entry with the same member
                                            // number and the balance pmid.
                                            if (memberListItem.getStoreConsume() > 0) {

                                                PaymentListItem paymentListItem = getPaymentListItem(Constants.PMID_MEMBER_BALANCE, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getStoreConsume();
                                                }

                                                double realCost = 0.0;
                                                double shishoupercent = 0.0;
                                                // Stops at the first matching entry; if there is
                                                // none, both figures stay 0 and the single-line form
                                                // prints.
                                                for (CheckOutBizContentPaymentListItem paymentListItem1 : checkOutBizContent.getPaymentlist()) {

                                                    if (paymentListItem1.getMemberno() != null && paymentListItem1.getMemberno().equals(memberListItem.getMemberno()) && paymentListItem1.getPmid() == Constants.PMID_MEMBER_BALANCE) {
                                                        // Both values are in cents. For example, storedpay
                                                        // 10000 and storedsalepay 9000 give received 90.0
                                                        // and discount 10.0.
                                                        realCost = paymentListItem1.getStoredsalepay() / 100.0;
                                                        shishoupercent = ComputeUtil.sub(paymentListItem1.getStoredpay(), paymentListItem1.getStoredsalepay()) / 100.0;
                                                        break;
                                                    }

                                                }

                                                // Split lines need both figures nonzero and split
                                                // printing enabled; otherwise one line shows the
                                                // member's balance consumption.
                                                if (realCost != 0 && shishoupercent != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                                    sBuffer.append(String.format("预存消费实收%s%s\n", addBlankCharactor(String.format("预存消费实收%s\n", realCost)), realCost));
                                                    sBuffer.append(String.format("预存消费折扣%s%s\n", addBlankCharactor(String.format("预存消费折扣%s\n", shishoupercent)), shishoupercent));
                                                } else {
                                                    sBuffer.append(String.format("会员预存%s%s\n", addBlankCharactor(String.format("会员预存%s\n", memberListItem.getStoreConsume())), memberListItem.getStoreConsume()));
                                                }
                                            }
                                        }

                                    }

                                    //支付方式
                                    for (CheckOutBizContentPaymentListItem paymentListItem : checkOutBizContent.getPaymentlist()) {

                                        // Logs each used payment for diagnosis. Nothing here
                                        // affects the printout.
                                        Log.d("mobilepay-已用支付方式", String.format("pmid:%d,pmtype:%d,price:%f",
                                                paymentListItem.getPmid(),
                                                paymentListItem.getPmtype(),
                                                paymentListItem.getPrice()
                                        ));
                                        // An entry whose pmid is not in the configured payment
                                        // list is only logged. Its lines can still print below
                                        // when its pmtype is 3, and the pmtype-3 path does not use
                                        // the configured list.
                                        PaymentListItem paymentListItem1 = getPaymentListItem(paymentListItem.getPmid(), payments);
                                        if (paymentListItem1 != null) {
                                            if (paymentListItem1.getIsnoinvoiceflag() == 1) {

                                                double tmpPrice = paymentListItem.getPrice();
                                                if (paymentListItem.getPmtype() == 1) {

                                                    tmpPrice += paymentListItem.getChangeamount();
                                                }
                                            }
                                        } else {
                                            Log.d("pmlist", String.format("pmid:%d,pmtype:%d,price:%f 不存在",
                                                    paymentListItem.getPmid(),
                                                    paymentListItem.getPmtype(),
                                                    paymentListItem.getPrice()
                                            ));
                                        }

                                        // Four pieces are built per payment and appended in a
                                        // fixed order: quick-charge card number, payment lines,
                                        // serial number, change.
                                        String paymentNameSection = "";
                                        String zdjf_key = "";
                                        String memberno = "";
                                        String dchange = "";
                                        // Pmtype 3 entries print only for the three pmids checked
                                        // below; any other pmid of this type adds nothing.
                                        if (paymentListItem.getPmtype() == 3) {

                                            // Stored pay is in cents, and discount is price minus
                                            // the received amount. For example, price 100.00 with
                                            // storedpay 9000 gives 90.00 received and 10.00
                                            // discount.
                                            double realCost = paymentListItem.getStoredpay() / 100.0;
                                            double discount = ComputeUtil.sub(paymentListItem.getPrice(), paymentListItem.getStoredpay() / 100.0);

                                            // With split printing enabled, two lines (received and
                                            // discount) print; otherwise one line shows the full
                                            // price.
                                            if (paymentListItem.getPmid() == Constants.PMID_ALIPAY) {

                                                if (Common.checkOutPrintIsPaymentSplit()) {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "支付宝实收", addBlankCharactor(String.format("%s%.2f\n", "支付宝实收", realCost)), realCost);
                                                    paymentNameSection += String.format("%s%s%.2f\n", "支付宝折扣", addBlankCharactor(String.format("%s%.2f\n", "支付宝折扣", discount)), discount);
                                                } else {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "支付宝支付", addBlankCharactor(String.format("%s%.2f\n", "支付宝支付", paymentListItem.getPrice())), paymentListItem.getPrice());
                                                }
                                                // The serial line gets a suffix when buluflag is
                                                // above 0. The padding is measured on the serial
                                                // plus suffix, which pushes the suffix to the right
                                                // edge.
                                                zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");

                                            } else if (paymentListItem.getPmid() == Constants.PMID_WEIXIN) {

                                                if (Common.checkOutPrintIsPaymentSplit()) {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "微信支付实收", addBlankCharactor(String.format("%s%.2f\n", "微信支付实收", realCost)), realCost);
                                                    paymentNameSection += String.format("%s%s%.2f\n", "微信支付折扣", addBlankCharactor(String.format("%s%.2f\n", "微信支付折扣", discount)), discount);

                                                } else {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "微信支付", addBlankCharactor(String.format("%s%.2f\n", "微信支付", paymentListItem.getPrice())), paymentListItem.getPrice());
                                                }
                                                zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");

                                            } else if (paymentListItem.getPmid() == Constants.PMID_YUNSHANFU) { //云闪付

                                                if (Common.checkOutPrintIsPaymentSplit()) {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "云闪付实收", addBlankCharactor(String.format("%s%.2f\n", "云闪付实收", realCost)), realCost);
                                                    paymentNameSection += String.format("%s%s%.2f\n", "云闪付折扣", addBlankCharactor(String.format("%s%.2f\n", "云闪付折扣", discount)), discount);
                                                } else {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "云闪付支付", addBlankCharactor(String.format("%s%.2f\n", "云闪付支付", paymentListItem.getPrice())), paymentListItem.getPrice());
                                                }
                                                zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");

                                            }
                                        } else if (paymentListItem.getPmtype() != 2) {

                                            // 在支付方式列表里找到对应的支付方式
                                            PaymentListItem payment = null;
                                            // Finds the configured payment by pmid, logging each
                                            // candidate. Pmtype 2 entries skip this whole branch,
                                            // so they print nothing.
                                            if (payments != null) {
                                                for (PaymentListItem item : payments) {
                                                    Log.d("mobilepay-paymethod", String.format("pmid:%d,pmtype:%d,pmname:%s",
                                                            item.getPmid(),
                                                            item.getPmtype(),
                                                            item.getPmname()
                                                    ));
                                                    if (item.getPmid() == paymentListItem.getPmid()) {
                                                        payment = item;
                                                        break;
                                                    }
                                                }
                                            }

                                            // Without a configured payment of the same pmid, no
                                            // name line, change line or coupon line prints for
                                            // this entry.
                                            if (payment != null) {

                                                // The base line shows the configured payment name
                                                // and the price charged.
                                                String pmLine = String.format("%s%s%.2f\n", payment.getPmname(), addBlankCharactor(String.format("%s%.2f\n", payment.getPmname(), paymentListItem.getPrice())), paymentListItem.getPrice());

                                                // Pmtypes 9, 12 and 8 add a received/discount line
                                                // under the name; every other type prints the name
                                                // line alone.
                                                if (paymentListItem.getPmtype() != 9 && paymentListItem.getPmtype() != 12 && paymentListItem.getPmtype() != 8) {
                                                    paymentNameSection = pmLine;
                                                } else {
                                                    // 该支付方式设置了实收比例
                                                    boolean hasShishou = (payment.getShishoutype() == 0 && payment.getIsnoshishouflag() == 1 && payment.getShishoupercent() != 100.0)
                                                            || (payment.getShishoutype() == 1 && payment.getShishoupercent() != payment.getMoney());

                                                    // Same cents conversion as the pmtype-3 branch:
                                                    // received = storedpay/100 and discount = price −
                                                    // received.
                                                    double realCost = paymentListItem.getStoredpay() / 100.0;
                                                    double discount = ComputeUtil.sub(paymentListItem.getPrice(), paymentListItem.getStoredpay() / 100.0);

                                                    // A configured received-ratio (hasShishou) and split
                                                    // printing together choose the detailed form. For
                                                    // pmtype 8 on a final bill with a positive count,
                                                    // the name line also shows the count.
                                                    if (hasShishou && Common.checkOutPrintIsPaymentSplit()) {
                                                        if (paymentListItem.getPmtype() == 8) {
                                                            if (!isPreBill && paymentListItem.getCount() > 0) {
                                                                pmLine = String.format("%s %s张%s%.2f\n", payment.getPmname(), "" + paymentListItem.getCount(),
                                                                        addBlankCharactor(String.format("%s%.2f\n", payment.getPmname(), paymentListItem.getPrice())),
                                                                        paymentListItem.getPrice());
                                                            }
                                                            // For pmtype 8 the line shows the coupon's buyer
                                                            // price, the merchant's received amount and the
                                                            // saving.
                                                            paymentNameSection = pmLine + String.format("客买价%.2f,商家实收%.2f,优惠%.2f\n", paymentListItem.getCouponAmount(), realCost, discount);
                                                        } else {
                                                            paymentNameSection = pmLine + String.format("实收%.2f,折扣%.2f\n", realCost, discount);
                                                        }
                                                    } else {
                                                        if (paymentListItem.getPmtype() == 8) {
                                                            // Without the configured ratio or split printing,
                                                            // pmtype 8 shows the merchant received amount as
                                                            // 0.00.
                                                            paymentNameSection = pmLine + String.format("客买价%.2f,商家实收%.2f,优惠%.2f\n", paymentListItem.getCouponAmount(), 0.0, discount);
                                                        } else {
                                                            paymentNameSection = pmLine + String.format("实收%.2f,折扣%.2f\n", realCost, discount);
                                                        }
                                                    }
                                                }

                                                // Change is shown only for pmtype 1 with a nonzero
                                                // change amount.
                                                if (paymentListItem.getPmtype() == 1 && paymentListItem.getChangeamount() != 0) {
                                                    dchange = String.format("%s%s%.2f\n", "找零",
                                                            addBlankCharactor(String.format("%s%.2f\n", "找零", paymentListItem.getChangeamount())),
                                                            paymentListItem.getChangeamount()
                                                    );
                                                }

                                                // Tested on the configured payment's type, not on
                                                // the checkout entry's. It appends the coupon name
                                                // and count, and the split lines when enabled.
                                                if (payment.getPmtype() == 4) {
                                                    double realCost = paymentListItem.getStoredpay() / 100.0;
                                                    // Merchant amount adds the platform discount to
                                                    // stored pay, both in cents. For example, 8000 and
                                                    // 500 give 85.00 merchant against 80.00 customer.
                                                    double merchantCost = (paymentListItem.getStoredpay() + paymentListItem.getPlatformDiscount()) / 100.0;
                                                    paymentNameSection += String.format("(%s %s张)\n", paymentListItem.getCouponName(), "" + paymentListItem.getCount());
                                                    double newprice = ComputeUtil.sub(paymentListItem.getPrice(), paymentListItem.getStoredpay() / 100.0);
                                                    if (Common.checkOutPrintIsPaymentSplit()) {
                                                        // A backfilled entry (buluflag 1) shows the price
                                                        // with a zero saving instead of the computed
                                                        // figures.
                                                        if (paymentListItem.getBuluflag() == 1) {
                                                            paymentNameSection += String.format("客买价%.2f,优惠%.2f\n", paymentListItem.getPrice(), 0.0);
                                                        } else {
                                                            paymentNameSection += String.format("客买价%.2f,商家实收%.2f,优惠%.2f\n", realCost, merchantCost, newprice);
                                                        }
                                                    }
                                                    // For this type the serial number prints only on a
                                                    // pre-bill.
                                                    if (isPreBill) {
                                                        zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");
                                                    }
                                                }
                                            }

                                            // Pmtype 13 adds a card-number line, which is printed
                                            // ahead of the payment lines.
                                            if (paymentListItem.getPmtype() == 13) { //快充
                                                memberno = String.format("快充卡号%s%s\n", addBlankCharactor(String.format("快充卡号%s\n", paymentListItem.getMemberno())), paymentListItem.getMemberno());
                                            }
                                        }

                                        // Output order here is fixed regardless of the order the
                                        // pieces were built in above.
                                        if (memberno.length() > 0) {
                                            sBuffer.append(memberno);
                                        }
                                        sBuffer.append(paymentNameSection);
                                        if (zdjf_key.length() > 0) {
                                            sBuffer.append(zdjf_key);
                                        }
                                        sBuffer.append(dchange);
                                    }

                                }

                                // The separator closes the payment section, and it prints whenever
                                // checkout content exists, even with no payment entries.
                                addLine(sBuffer);
                            }

                            // get3YhText returns an empty string when no discount-eligible amount
                            // is set on the bill.
                            String showText = get3YhText(bill);

                            if (showText.length() > 0) {

                                // The text also needs the system configuration's showdiscountflag
                                // set to 1.
                                if (MyApp.getSysConfig().getShowdiscountflag() == 1) {

                                    sBuffer.append(showText + "\n");
                                    addLine(sBuffer);
                                }
                            }

                            // The store name and phone from the license print centered as a
                            // closing greeting. The separator follows only if at least one of them
                            // printed.
                            LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();

                            boolean dateline = false;
                            if (licenseBean != null) {
                                if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                                    sBuffer.append(getCenterText(String.format("%s祝您用餐愉快!", licenseBean.getOgnname())));
                                    dateline = true;
                                }
                                if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgntel())) {
                                    sBuffer.append(getCenterText(String.format("%s", licenseBean.getOgntel())));
                                    dateline = true;
                                }
                            }
                            if (dateline) {
                                addLine(sBuffer);
                            }

                            Log.d("wangprint", "isprintqrcode:" + isprintqrcode + ",einoiceUrl:" + einvoiceUrl);
                            // Invoice QR codes print only on final bills when requested. In both
                            // branches the whole text buffer is sent here in one printTextWithFont
                            // call, before any QR code.
                            if (isPreBill == false && isprintqrcode) {

                                // A null or empty einvoiceUrl gives an empty string, and then the
                                // invoice text and QR are skipped.
                                String qrUrl = createQrCodeContentForYonyou(einvoiceUrl);
                                if (qrUrl != null && qrUrl.length() > 0) {
                                    sBuffer.append("\n\n");
                                    sBuffer.append("开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效利，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整");

                                    sBuffer.append("\n\n");
                                    sBuffer.append(getCenterText("扫描二维码开发票"));

                                    sBuffer.append(getCenterText(String.format("(发票额%.2f)", bill.getEinvoicePrice())));
                                }

                                // The buffered header, items, totals and footer are sent in one
                                // call, so the QR codes print after them.
                                woyouService.printTextWithFont(sBuffer.toString(), "", 24, callback);

                                if (qrUrl != null && qrUrl.length() > 0) {

                                    // A comma-separated value prints one QR per part, each
                                    // centered and followed by two blank lines. For example, "a,b"
                                    // prints two codes.
                                    if (qrUrl.indexOf(",") > -1) {

                                        String[] arr = qrUrl.split(",");
                                        if (arr != null && arr.length > 0) {
                                            for (String item : arr) {
                                                /** 设置打印的对齐方式 **/
                                                woyouService.setAlignment(1, callback);
                                                woyouService.setFontSize(24, callback);

                                                // The QR call switches back to alignment 0
                                                // afterwards so the following text is not centered.
                                                woyouService.printQRCode(item, 7, 0, callback);

                                                woyouService.setAlignment(0, callback);
                                                woyouService.setFontSize(24, callback);

                                                woyouService.printTextWithFont("\n\n", "", 24, callback);

                                            }
                                        }

                                    } else {
                                        /** 设置打印的对齐方式 **/
                                        woyouService.setAlignment(1, callback);
                                        woyouService.setFontSize(24, callback);

                                        woyouService.printQRCode(qrUrl, 7, 0, callback);
                                        /** 恢复默认的打印对齐方式 **/
                                        woyouService.setAlignment(0, callback);
                                        woyouService.setFontSize(24, callback);
                                    }

                                }
                            } else {
                                // No invoice QR: two blank lines are added and the text is sent as
                                // is.
                                sBuffer.append("\n\n");
                                woyouService.printTextWithFont(sBuffer.toString(), "", 24, callback);
                            }

                            // Brand images: a pre-bill uses preqr, a final bill uses checkoutqr.
                            // Each is a Base64 image printed after two blank lines.
                            if (brandBean != null) {

                                String preqr = "";
                                if (isPreBill) {
                                    if (brandBean.getPreqr() != null && brandBean.getPreqr().length() > 0) {
                                        preqr = brandBean.getPreqr();
                                    }
                                } else {
                                    if (brandBean.getCheckoutqr() != null && brandBean.getCheckoutqr().length() > 0) {
                                        preqr = brandBean.getCheckoutqr();
                                    }
                                }

                                if (preqr.length() > 0) {

                                    woyouService.printTextWithFont("\n\n", "", 24, callback);
                                    try {
                                        // Bad Base64 is caught locally, so the rest of the receipt
                                        // still prints. Image bytes that do not decode give a null
                                        // bitmap, and nothing is printed for them.
                                        byte[] bytes = Base64.decode(preqr, 0);
                                        Bitmap qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                        if (qrBitmap != null)
                                            woyouService.printBitmap(qrBitmap, callback);
                                    } catch (IllegalArgumentException e) {
                                        Log.e("print", "brand qr decode failed", e);
                                    }
                                }

                                // The brand's payment QR (meituanAllinPay) prints only on
                                // pre-bills and only when the brand sets one.
                                if (isPreBill) {

                                    if (brandBean.meituanAllinPay != null && brandBean.meituanAllinPay.length() > 0) {

                                        woyouService.printTextWithFont(getCenterText("美团点评扫码支付") + "\n", "", 24, callback);

                                        woyouService.setAlignment(1, callback);
                                        woyouService.setFontSize(24, callback);
                                        woyouService.printQRCode(brandBean.meituanAllinPay, 7, 0, callback);

                                        woyouService.setAlignment(0, callback);
                                        woyouService.setFontSize(24, callback);

                                    }
                                }
                            }

                            woyouService.printTextWithFont("\n\n", "", 24, callback);

                            //自助结账二维码
                            if (isPreBill && bill.getSaulpayQrCodeUrl() != null && bill.getSaulpayQrCodeUrl().length() > 0) {

                                // Self-checkout QR for pre-bills. saulpayType 1 selects one help
                                // text, and any other value selects the other.
                                StringBuffer buffer = new StringBuffer();
                                buffer.append("自助结账请扫码，可以使用");

                                if (bill.getSaulpayType() == 1) {

                                    buffer.append("微信扫码支付，专享线上优惠，支持使用会员消费+微信支付结账");
                                } else {
                                    buffer.append("支付宝或微信扫码支付，专享线上优惠，支持使用会员消费+微信支付/支付宝支付结账");
                                }

                                buffer.append("\n\n");
                                woyouService.printTextWithFont(buffer.toString(), "", 24, callback);

                                woyouService.printTextWithFont(getCenterText("自助结账二维码"), "", 24, callback);

                                /** 设置打印的对齐方式 **/
                                woyouService.setAlignment(1, callback);
                                woyouService.setFontSize(24, callback);

                                woyouService.printQRCode(bill.getSaulpayQrCodeUrl(), 7, 0, callback);

                                /** 恢复默认的打印对齐方式 **/
                                woyouService.setAlignment(0, callback);
                                woyouService.setFontSize(24, callback);
                            }

                            // Final paper feed at font 36 so the receipt clears the tear bar.
                            woyouService.printTextWithFont("\n\n\n\n", "", 36, callback);

                        } catch (Exception ex) {
                            // Parts already sent stay printed; only the rest of this copy is lost,
                            // and the loop goes on to the next copy.
                            Log.e("print", "receipt copy failed", ex);
                            showPrintFailed();
                        }
                    } catch (Exception ex) {
                        // Catches failures before the item section, such as a null woyouService or
                        // a bad logo string.
                        Log.e("print", "receipt copy failed", ex);
                        showPrintFailed();
                    }
                }
            }

        });
    }

    /**
     * 打印会员充值单
     * @param context
     * @param chargePreviewResult 充值成功的数据
     * @param ua 会员信息
     * @param remarks 备注
     * @param invoiceMoney 发票金额
     * @param printQRContent 电子发票二维码内容
     */
    public void jalraRixPrintMemberCharge(Context context, ChargePreviewResult chargePreviewResult, UserAccount ua, String remarks, double invoiceMoney, ArrayList<String> printQRContent){
        // Prints a member top-up slip on the caller's thread. Money values from
        // chargePreviewResult and the balance are in cents and are divided by 100. Any exception
        // stops printing silently, and lines already sent stay printed.
        try {

            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24f, callback);
            woyouService.printTextWithFont("会员充值单\n", "", 36f, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24f, callback);
            StringBuffer stringBuffer = new StringBuffer();
            addLine(stringBuffer);
            stringBuffer.append("交易类型：充值\n");
            stringBuffer.append("卡号：" + PrintCommon.getEncCardNo(chargePreviewResult.getCno()) + "\n");
            stringBuffer.append("会员姓名：" + ua.getName() + "\n");
            stringBuffer.append("会员等级：" + ua.getGradeName() + "\n");
            addLine(stringBuffer);
            // For example, getMoney 10000 prints "100.00".
            stringBuffer.append("实收金额：" + String.format("%.2f", chargePreviewResult.getMoney() / 100.0) + "\n");
            stringBuffer.append("奖励金额：" + String.format("%.2f", chargePreviewResult.getGift() / 100.0) + "\n");
            stringBuffer.append("充值金额：" + String.format("%.2f", chargePreviewResult.getCharge_total() / 100.0) + "\n");
            if(chargePreviewResult.getAward_coupons() != null && chargePreviewResult.getAward_coupons().size()>0) {
                // The first award coupon carries the label; later coupons are indented under it.
                for (int i = 0; i < chargePreviewResult.getAward_coupons().size(); i++) {
                    if(i==0)
                    {
                        stringBuffer.append("奖励代价券：" + chargePreviewResult.getAward_coupons().get(i).getTitle() + chargePreviewResult.getAward_coupons().get(i).getCount() + "张\n");
                    }
                    else {
                        stringBuffer.append("            " + chargePreviewResult.getAward_coupons().get(i).getTitle() + chargePreviewResult.getAward_coupons().get(i).getCount() + "张\n");

                    }
                }
            }
            stringBuffer.append("备注：" + remarks + "\n");
            addLine(stringBuffer);
            stringBuffer.append("积分余额：" + ua.getCredit() + "\n");
            stringBuffer.append("预存余额：" + StringCommon.DoubleToStirng(ua.getBalance() / 100.0) + "\n");
            addLine(stringBuffer);
            // Null login data throws here, which ends the slip before the time line and before
            // anything buffered has been sent.
            stringBuffer.append("操作人："+MyApp.getLoginData().getEpno()+"  "+MyApp.getLoginData().getEpname() + "\n");
            Date date = new Date(System.currentTimeMillis());
            stringBuffer.append("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\n");
            // The invoice block prints only with a positive invoice amount and at least one QR
            // value. The buffer is flushed first, so the invoice text precedes the codes.
            if(invoiceMoney>0 && printQRContent!=null && printQRContent.size()> 0){
                stringBuffer.append("\n\n开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效力，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整" + "\n");
                woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
                // A fresh buffer collects the final paper feed after the QR codes.
                stringBuffer = new StringBuffer();
                woyouService.setAlignment(1, callback);
                woyouService.setFontSize(24f, callback);
                woyouService.printTextWithFont("电子发票二维码", "", 24f, callback);
                woyouService.printTextWithFont("\n(发票额" + String.format("%.2f", invoiceMoney) + ")", "", 24f, callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24f, callback);
                // Numbered from 1; each code is preceded by its centered number line.
                for (int i = 1; i <= printQRContent.size(); i++) {
                    woyouService.setAlignment(1, callback);
                    woyouService.setFontSize(24f, callback);
                    woyouService.printTextWithFont("\n电子发票码"+i, "", 24f, callback);
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(24f, callback);
                    // A failed QR is logged and the loop carries on with the next code.
                    try {
                        woyouService.setAlignment(1, callback);
                        woyouService.setFontSize(24f, callback);
                        woyouService.printQRCode(printQRContent.get(i - 1), 7, 0, callback);
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24f, callback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The paper feed is sent last, after any QR codes.
            stringBuffer.append("\n\n\n\n\n\n\n");
            woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
        } catch (Exception e) {
        }
    }

    /**
     * 创建取号小票
     * @param context
     * @param printQueueBean bean
     */
    public void createPrintQueueJob(Context context, PrintQueueBean printQueueBean) {
        // Prints a queue ticket. A license with a store name overrides the bean's ognName. The
        // time printed is the bean's getDate field, not the current time.
        try {
            LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();
            if (licenseBean != null && !PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                printQueueBean.ognName = licenseBean.getOgnname();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
            Date curDate = new Date();
            String str = formatter.format(curDate);

            StringBuffer stringBuffer = new StringBuffer();
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24f, callback);
            // The title prints centered at font 36, before the buffered body.
            woyouService.printTextWithFont(String.format("%s\n", printQueueBean.printTitle), "" , 36.0f, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24f, callback);
            // %d expects an integer type for queueTableCount.
            stringBuffer.append(String.format("您之前还有 %d 桌客人在等候\n", printQueueBean.queueTableCount));
            addLine(stringBuffer);
            stringBuffer.append("门店：");
            stringBuffer.append(printQueueBean.ognName);
            stringBuffer.append("\n");
            stringBuffer.append("人数：");
            stringBuffer.append(printQueueBean.mealsNumber);
            stringBuffer.append("\n");
            stringBuffer.append("时间：");
            stringBuffer.append(printQueueBean.getDate);
            stringBuffer.append("\n");
            addLine(stringBuffer);
            stringBuffer.append("*请注意叫号，过号作废；作废后请重新领号*");
            stringBuffer.append("\n\n\n\n\n\n");
            woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
        } catch (Exception ex) {

        }
    }


    /**
     * 打印充值撤销单
     * @param context
     * @param chagerListResult 充值撤销单的数据
     * @param ua 会员信息
     * @param remarks 备注
     */
    public void jalraRixPrintMemberChargeCancle(Context context, ChagerListResult chagerListResult, UserAccount ua, String remarks){
        // Prints a top-up reversal slip on the caller's thread. Fee and total fee arrive as
        // strings and pass through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and silently ends the slip before the body is sent.
        try {
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24f, callback);
            woyouService.printTextWithFont("充值撤销单\n", "", 36f, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24f, callback);
            StringBuffer stringBuffer = new StringBuffer();
            addLine(stringBuffer);
            stringBuffer.append("会员卡号：" + PrintCommon.getEncCardNo(chagerListResult.getUno()) + "\n");
            stringBuffer.append("会员姓名：" + ua.getName() + "\n");
            stringBuffer.append("会员等级：" + ua.getGradeName() + "\n");
            addLine(stringBuffer);
            // Cents to units; for example, fee "5000" becomes 50.0 before
            // StringCommon.DoubleToStirng formats it.
            stringBuffer.append("撤销实收金额：" + StringCommon.DoubleToStirng(Integer.parseInt(chagerListResult.getFee()) / 100.0) + "\n");
            stringBuffer.append("撤销奖励金额：" + StringCommon.DoubleToStirng(chagerListResult.getAwardFee() / 100.0) + "\n");
            stringBuffer.append("撤销充值金额：" + StringCommon.DoubleToStirng(Integer.parseInt(chagerListResult.getTotalFee()) / 100.0) + "\n");
            if(chagerListResult.getAwardCoupon() != null && chagerListResult.getAwardCoupon().size()>0) {
                // The first reversed coupon carries the label; later ones are indented to line up
                // under it.
                for (int i = 0; i < chagerListResult.getAwardCoupon().size(); i++) {
                    if(i==0) {
                        stringBuffer.append("撤销奖励代金券：" + chagerListResult.getAwardCoupon().get(i).getName() + chagerListResult.getAwardCoupon().get(i).getNumber() + "张\n");
                    }
                    else {
                        stringBuffer.append("                " + chagerListResult.getAwardCoupon().get(i).getName() + chagerListResult.getAwardCoupon().get(i).getNumber() + "张" + "\n");
                    }
                }
            }
            addLine(stringBuffer);
            stringBuffer.append("积分余额：" + ua.getCredit() + "\n");
            stringBuffer.append("预存余额：" + StringCommon.DoubleToStirng(ua.getBalance() / 100.0) + "\n");
            stringBuffer.append("备注：" + remarks + "\n");
            addLine(stringBuffer);
            stringBuffer.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
            Date date = new Date(System.currentTimeMillis());
            stringBuffer.append("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date) + "\n");
            stringBuffer.append("\n\n\n\n\n\n\n");
            woyouService.printTextWithFont(stringBuffer.toString(), "", 24f, callback);
        } catch (Exception e) {
        }
    }

    /* 会员卡升级单打印 */
    public void jalraRixPrintMemberGrade(Context mContext,UserAccount userData,String  grade,double amount){
        // Prints a member upgrade slip. A null type string makes the switch throw
        // NullPointerException before anything prints, and the empty catch drops it.
        try {
            String paytype=userData.getType();
            switch (paytype){
                case "wx":
                    break;
            }
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24, callback);
            woyouService.printTextWithFont("会员卡升级单\n","",36, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24, callback);
            StringBuffer headerM = new StringBuffer();
            addLine(headerM);
            // Common.getWshUno picks the card number shown, and it passes through the same masking
            // helper as the other slips.
            headerM.append("会员卡号：" + PrintCommon.getEncCardNo(Common.getWshUno(userData)) + "\n");
            headerM.append("会员姓名：" + userData.getName() + "\n");
            headerM.append("升级等级：" + grade + "\n");
            // amount is divided by 100 as a double, so 5050 shows as 50.5 before formatting.
            headerM.append("收款金额：" + StringCommon.DoubleToStirng(amount/100) + "\n");
            addLine(headerM);
            headerM.append("积分余额：" + userData.getCredit() + "\n");
            headerM.append("预存余额：" + StringCommon.DoubleToStirng((double) userData.getBalance() / 100) + "\n");
            addLine(headerM);
            headerM.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            headerM.append("时间：" + format.format(date) + "\n");
            headerM.append("\n\n\n\n\n\n\n");
            woyouService.printTextWithFont(headerM.toString(),"" ,24, callback);
        }catch (Exception e){
        }
    }


    /* 值台单打印 */
    public void doPrintWatch(Context mContext, final MenuByTableBean table, String unionorderno, final List<MenuByTableBean.ListBean> menuList, String orderNo, String union2, String wshUno, int payType) {
        // Delegates with mergeDishes false, so the rows printed are exactly menuList.
        doPrintWatch(mContext,table,unionorderno, menuList,orderNo, union2,false,wshUno,payType);
    }
    /**
     * Prints a table service slip. With mergeDishes true, the rows come from table's own list,
     * which is filtered and merged, and menuList is ignored. With false, menuList prints as given.
     * A null table throws as soon as the title reads its name, and any exception ends the slip
     * silently.
     */
    public void doPrintWatch(Context mContext, final MenuByTableBean table, String unionorderno, final List<MenuByTableBean.ListBean> menuList, String orderNo, String union2, boolean mergeDishes,String wshUno,int payType) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTime = format.format(new Date());
            StringBuffer sBuffer;
            //金额输出格式化
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            sBuffer = new StringBuffer();
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24, callback);
            woyouService.printTextWithFont("值台单\n", "", 36, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24, callback);
            // The table title comes from unionorderno plus a dash and the table name when present,
            // padded against union2 by getTop.
            sBuffer.append(getTop(String.format("桌台：%s%s", unionorderno, table != null && table.getTablename() != null && table.getTablename().length() > 0 ? String.format("-%s", table.getTablename()) : ""), union2));
            addLine(sBuffer);
            // The column header's spacing is fixed by hand to match the 20/4/1/7 layout of the
            // rows below.
            sBuffer.append("菜品名称            数量    金额\n");
            addLine(sBuffer);
            List<MenuByTableBean.ListBean> dishesList = new ArrayList<>();
            if (mergeDishes)//合并入参为true代表要合并
            {
                dishesList.clear();
                // The filtered list replaces the table's own list.
                table.setList(PrintCommon.removeBackDishes2(table.getList()));
                // The first remaining row seeds the merged list; an empty filtered list prints no
                // rows.
                if (!table.getList().isEmpty())
                    dishesList.add(table.getList().get(0));
                // Same merge scheme as the bill. Status and row remark must also match, except
                // that a row with a negative count ignores the remark.
                for (int i = 1; i < table.getList().size(); i++) {
                    MenuByTableBean.ListBean listBean = table.getList().get(i);
                    boolean sameItem = false;
                    for (int m = 0; m < dishesList.size(); m++) {
                        MenuByTableBean.ListBean iListBean = dishesList.get(m);
                        //是否不可合并（套餐、称重、带加料）
                        boolean b = iListBean.getPackageflag() == 1 || iListBean.getIsnoweighing() == 1 || ToppingBLL.haveTopping(iListBean);
                        // Exact equality on every field; the earlier row must not be a package,
                        // weighed or topped row.
                        if (iListBean.getDishesid() == listBean.getDishesid()
                                && iListBean.getDetailstatus() == listBean.getDetailstatus()
                                && iListBean.getDishesname().equals(listBean.getDishesname())
                                && iListBean.getPracticeID().equals(listBean.getPracticeID())
                                && iListBean.getDnid() == listBean.getDnid()
                                && ((PzStringUtils.equals(iListBean.getWholenoteRemark(), listBean.getWholenoteRemark()) || listBean.getCount() < 0))
                                && iListBean.getPricea() == listBean.getPricea()
                                && iListBean.getRpjiajiaamount() == listBean.getRpjiajiaamount()
                                && PzStringUtils.equals(iListBean.getPackageitemid(), listBean.getPackageitemid())
                                && iListBean.getPackageflag() == listBean.getPackageflag()
                                && !b) {
                            sameItem = true;
                        } else {
                            // A mismatch moves on to the next merged row, so a match ends the
                            // inner loop at the break below.
                            continue;
                        }
                        if (sameItem) {
                            //数量、金额叠加
                            ToppingBLL.changeToppingCount(iListBean, listBean);
                            // Counts, weighed counts and add-on amounts are summed into the
                            // earlier row in place.
                            iListBean.setCount(iListBean.getCount() + listBean.getCount());
                            iListBean.setCzcount(iListBean.getCzcount() + listBean.getCzcount());
                            iListBean.setRpjiajiaamount(ComputeUtil.add(iListBean.getRpjiajiaamount(), listBean.getRpjiajiaamount()));
                            // Whole-order notes are joined with a full-width semicolon. An empty
                            // note on either side adds nothing extra.
                            if (PzStringUtils.isEmpty(iListBean.getWholenote())) {
                                iListBean.setWholenote(listBean.getWholenote());
                            } else {
                                if (!PzStringUtils.isEmpty(listBean.getWholenote())) {
                                    iListBean.setWholenote(iListBean.getWholenote() + "；" + listBean.getWholenote());
                                }
                            }
                            break;
                        }
                    }
                    if (!sameItem) {
                        dishesList.add(listBean);
                    }
                }
            } else {
                // No merge: rows print in the caller's order and the caller's objects are not
                // changed.
                dishesList.addAll(menuList);
            }

            //点单菜品
            int iFor = 1;
            // Running batch total printed at the end when rows are not merged.
            double price = 0.0;

            // Collects each row's whole-order note parts, to be printed once, de-duplicated, after
            // the rows.
            List<String> wholeNote = new ArrayList<>();
            for (MenuByTableBean.ListBean listBean : dishesList) {
                double unCountInTitle = listBean.getCount();

                //整单备注
                if (!PzStringUtils.IsNullOrEmpty(listBean.getWholenote())) {
                    // Both full-width semicolons and slashes separate note parts; for example,
                    // "A；B/C" gives A, B and C.
                    String[] wholeNotes = listBean.getWholenote().replace("；", "/").split("/");
                    for (String item : wholeNotes) {
                        wholeNote.add(item);
                    }
                }
                String discount = "0";
                String practiceName = "";
                String dishesM;
                // Merged rows print the dish name only; unmerged rows append "/" and the getDnname
                // value and keep the package marker.
                if (mergeDishes) {
                    dishesM = String.format("%s%s%s", "", listBean.getDishesname(), "");
                } else {
                    dishesM = String.format("%s%s%s", PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid()) ? "" : "|-", listBean.getDishesname() + "/" + listBean.getDnname(), "");
                }
                // Only rows with packagezfflag 0 are numbered, as on the bill.
                if (listBean.getPackagezfflag() == 0) {
                    dishesM = iFor + "." + dishesM;
                    iFor++;
                }
                // Names longer than 16 by PzStringUtils.getLength go through
                // PzStringUtils.substring with 18.
                if (PzStringUtils.getLength(dishesM) > 16) {
                    dishesM = PzStringUtils.substring(dishesM, 18);
                }
                String unPInTitle_no;
                // A package sub-row has a package item id or a parent UUID, and it shows only its
                // add-on amount.
                if (!PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid()) || (listBean.fatherUUid != null&&!listBean.fatherUUid.equals(""))) {
                    unPInTitle_no = "";
                    // With no add-on amount the amount column is blank and the count is not
                    // replaced by the weighed count.
                    if (listBean.getRpjiajiaamount()>0) {
                        unPInTitle_no = String.format("%.2f", listBean.getRpjiajiaamount()) ;
                        if (listBean.getIsnoweighing() == 1) {
                            unCountInTitle = listBean.getCzcount();
                        }
                    }
                    if (listBean.getOrderPractices() != null && listBean.getOrderPractices().size() > 0) {
                        double discount1 = 0d;
                        practiceName = " ";
                        for (dishespracticeBean practiceBean : listBean.getOrderPractices()) {
                            practiceName += practiceBean.getPracticename() + "/";
                            if (practiceBean.getPracticetype() == 1) {
                                discount1 = ComputeUtil.add(discount1, listBean.getCzcount() * practiceBean.getPracticeamount());
                            } else {
                                discount1 = ComputeUtil.add(discount1, listBean.getCount() * practiceBean.getPracticeamount());
                            }
                        }
                    }
                    // For a top-level row, the shown add-on amount and the discount string are
                    // added to the batch total.
                    if (listBean.getPackagezfflag() == 0) {
                        if (!TextUtils.isEmpty(unPInTitle_no))
                            price =price+Double.parseDouble(unPInTitle_no);
                        if(!TextUtils.isEmpty(discount))
                            price=price+Double.parseDouble(discount);

                    } else {
                        // For a sub-row, only a positive add-on amount times the displayed count
                        // is added.
                        if (listBean.getRpjiajiaamount() > 0) {
                            price = price+ listBean.getRpjiajiaamount() * unCountInTitle;
                        }
                    }
                } else {
                    // Ordinary rows use count × unit price, or weighed count × unit price for
                    // weighed dishes; for example, 1.5 × 40 gives "60.00".
                    unPInTitle_no = String.format("%.2f", listBean.getCount() * listBean.getPricea());
                    if (listBean.getIsnoweighing() == 1)
                        unPInTitle_no = String.format("%.2f", listBean.getCzcount() * listBean.getPricea());
                    if (listBean.getOrderPractices() != null && listBean.getOrderPractices().size() > 0) {
                        double discount1 = 0d;
                        practiceName = " ";
                        for (dishespracticeBean practiceBean : listBean.getOrderPractices()) {
                            int practicetype = practiceBean.getPracticetype();
                            practiceName += practiceBean.getPracticename() + "/";
                            if (practiceBean.getPracticetype() == 1) {
                                discount1 = ComputeUtil.add(discount1, listBean.getCzcount() * practiceBean.getPracticeamount());
                            } else {
                                discount1 = ComputeUtil.add(discount1, listBean.getCount() * practiceBean.getPracticeamount());
                            }
                        }
                        // The practice sum, formatted with two decimals, is printed on the
                        // practice line and added to the batch total.
                        discount = String.format("%.2f", StringCommon.Double2(discount1));
                    }
                    // Top-level rows add amount and practice sum; sub-rows add only add-on amount
                    // × count.
                    if (listBean.getPackagezfflag() == 0) {
                        price =price+Double.parseDouble(unPInTitle_no);
                        if (!TextUtils.isEmpty(discount))
                            price =price+Double.parseDouble(discount);

                    } else {
                        if (listBean.getRpjiajiaamount()>0)
                            price += listBean.getRpjiajiaamount()*listBean.getCount();
                    }
                }

                // A row whose displayed count is 0 is not printed, and its topping amount is not
                // added to the batch total.
                double countD3Name = unCountInTitle;
                if(countD3Name==0)continue;
                if(listBean.getPackagezfflag()==0)
                {
                    // Columns: name left-aligned to 20, count right-aligned to 4, one space,
                    // amount right-aligned to 7, 32 in all. For example, count 2.0 becomes "2" and
                    // prints as "   2".
                    sBuffer.append(getStr(dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr(unPInTitle_no, 7, 1));
                }else {
                    if (listBean.getRpjiajiaamount()>0)
                    {
                        // Merged sub-rows show the summed add-on amount itself; unmerged sub-rows
                        // show add-on amount × count.
                        if(mergeDishes){
                            sBuffer.append(getStr("|-"+ dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr(decimalFormat.format(listBean.getRpjiajiaamount()), 7, 1));
                        }else {
                            sBuffer.append(getStr("|-" + dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr(decimalFormat.format(listBean.getRpjiajiaamount() * unCountInTitle), 7, 1));
                        }

                    }else {
                        sBuffer.append(getStr("|-" + dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr("", 7, 1));
                    }

                }

                // Topping lines follow the row, and their amount joins the batch total.
                sBuffer.append(ToppingBLL.getToppingPrintStrZt (listBean));
                price+=ToppingBLL.getToppingAmount(listBean);
                if (practiceName.length() > 0) {
                    sBuffer.append(PrintCommon.getPracticeName(practiceName, discount, countD3Name,1));
                }
                String note = new String();
                // Status 1 adds a waiting tag; a row remark adds a remark tag, and both share one
                // line.
                if (listBean.getDetailstatus() == 1) {
                    note += "【等叫】";
                }
                if (!PzStringUtils.IsNullOrEmpty(listBean.getWholenoteRemark()))
                    note += String.format("【备注】%s", listBean.getWholenoteRemark());
                if (!TextUtils.isEmpty(note))
                    sBuffer.append(note + "\n");
            }

            addLine(sBuffer);

            List<String> wholeNoteTmp = new ArrayList<>();
            // Drops repeated note parts and the waiting keyword, keeping first-seen order.
            for (String item : wholeNote) {
                if (!wholeNoteTmp.contains(item) && !item.equals("等叫")) wholeNoteTmp.add(item);
            }

            String wholeNoteStr = AStringUtils.join(wholeNoteTmp, "/");
            if (!PzStringUtils.isEmpty(wholeNoteStr)) {
                sBuffer.append("整单备注:" + wholeNoteStr + "\n");
                addLine(sBuffer);
            }
            // Without merging, both the batch total and the order total print. With merging, only
            // the order total prints, using the orderNo text as passed.
            if (!mergeDishes) {
                sBuffer.append(getTop("本批菜品合计：", decimalFormat.format(price)));
                sBuffer.append(getTop("订单菜品合计：", orderNo));
            } else sBuffer.append(getTop("订单菜品合计：", orderNo));
            addLine(sBuffer);
                     // The footer carries the operator from table, the head count, the print time
                     // and a fixed printer label.
                     sBuffer.append(getTop("操作员：" + table.getSenduserno() + " " + table.getSendusername(),"人数："+ table.getMember()))
                    .append("时间：" + currentTime + "\n");
                    sBuffer.append("打印机：本地打印机").append("\n\n");
            // Everything buffered so far goes out in one call, before the optional self-checkout
            // QR.
            woyouService.printTextWithFont(sBuffer.toString(), "", 24, callback);
            // A non-empty wshUno is printed as a centered QR. payType 1 selects one help text, and
            // any other value selects the other.
            if (wshUno != null&&wshUno.length()>0) {
                StringBuffer qrTitle = new StringBuffer();
                qrTitle.append("自助结账请扫码，可以使用");
                if(payType==1)
                    qrTitle.append("微信扫码支付，专享线上优惠，支持使用会员消费+微信支付结账");
                else
                    qrTitle.append("支付宝或微信扫码支付，专享线上优惠，支持使用会员消费+微信支付/支付宝支付结账");
                qrTitle.append("\n\n");
                woyouService.printTextWithFont(qrTitle.toString(), "", 24, callback);
                woyouService.printTextWithFont(getCenterText("自助结账二维码"), "", 24, callback);
                woyouService.setAlignment(1, callback);
                woyouService.setFontSize(24, callback);
                woyouService.printQRCode(wshUno, 7, 0, callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
            }
            woyouService.printTextWithFont("\n\n\n\n", "" ,24, callback);
        } catch (Exception ex) {
        }
    }

    /**
     * Prints a shift handover slip on the caller's thread from the shift summary and the book
     * amounts. Any exception, such as null login data or a non-numeric book amount, ends it
     * silently.
     */
    public void createPrintReportJob(Context context, ShiftPaymentResultListItem itemList, List<GetBookAmountResultListItem> getBookAmountResultListItems) {
        try {
            DecimalFormat df = new DecimalFormat("#0.00");

            SimpleDateFormat dataFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);


            ShiftPaymentResultListItem.Pssb pssb = itemList.getPssb();
            StringBuffer reportPrintText = new StringBuffer();

            {
                woyouService.setAlignment(1, callback);
                woyouService.setFontSize(24, callback);
                // The title is centered with getCenterText's width factor 4, which makes room for
                // the larger font.
                woyouService.printTextWithFont(getCenterText("交账单",4), "", 36, callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
                addLine(reportPrintText);
                reportPrintText.append(getTop("交账人：" + MyApp.getLoginData().getEpno() + " " + pssb.getCashiername(), "班次：" + pssb.getShift()));
                reportPrintText.append("开班时间：" + pssb.getStarttime() + "\n");
                reportPrintText.append("交班时间：" +pssb.getEndtime()+"\n");

                List<ShiftPaymentResultListItem.Pssb.Gathering> gatheringList=pssb.getGatheringList();


                // Both the collection summary and the shortage section appear only when the shift
                // has collection rows.
                if (gatheringList != null && gatheringList.size() > 0){

                    addLine(reportPrintText);
                    reportPrintText.append(getCenterText("***收款汇总***"));
                    addLine(reportPrintText);
                    reportPrintText.append(getTop("支付方式", "交账金额"));
                    for (ShiftPaymentResultListItem.Pssb.Gathering gathering : gatheringList) {
                        reportPrintText.append(getTop(gathering.getItemname(), gathering.getAmount()));
                    }


                    //追加短款信息
                    addLine(reportPrintText);
                    // Lists only payment methods whose book amount is below the collected amount.
                    reportPrintText.append(getTop("支付方式", "  短款"));

                    for (GetBookAmountResultListItem getBookAmountResultListItem : getBookAmountResultListItems) {
                        // The book amount arrives as a string; a non-numeric value throws and
                        // stops the slip.
                        double bookAmount=Double.parseDouble(getBookAmountResultListItem.getMpayamount());
                        // A zero or positive difference is skipped. For example, book "100"
                        // against 120 collected prints "-20.00".
                        if (bookAmount-getBookAmountResultListItem.getAmount()>=0){
                            continue;
                        }
                        String shortAmount=String.format("%.2f",bookAmount-getBookAmountResultListItem.getAmount());
                        reportPrintText.append(getTop(getBookAmountResultListItem.getPmname(), shortAmount));
                    }


                }






                addLine(reportPrintText);

                // Signature lines and a long paper feed end the slip.
                reportPrintText.append("\n\n").append("交班人签字：_______________\n\n\n")
                        .append("接班人签字：_______________\n\n\n")
                        .append("主管签字：_________________\n\n\n")
                        .append("\n\n\n\n\n\n\n\n\n");

                woyouService.printTextWithFont(reportPrintText.toString(), "", 24, callback);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Prints a list of typed items in order. Type 2 is centered text at 36; type 3 is a centered
     * bitmap of the text, then the text spaced out; types 1, 4, 5 and 6 are left-aligned text, QR,
     * separator and larger text. Other types only reset the alignment.
     */
    public void printDeposit(Context context, List<PrintItem> printItems) {
        try {
            for (PrintItem item : printItems) {
                if (item.type == 2) {
                    //居中
                    woyouService.setAlignment(1, callback);
                    woyouService.setFontSize(24, callback);

                    // The raw command's last byte is 1 here, matching setAlignment(1); both are
                    // sent so the centering holds for the text call.
                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x61;
                    cmd[2] = 1;
                    woyouService.sendRAWData(cmd, callback);


                    woyouService.printTextWithFont(item.getText() + "\n", "", 36, callback);
                } else if (item.type == 3) {
                    // Type 3 sends only the raw centering command, so the centering stays until a
                    // later item resets it.
                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x61;
                    cmd[2] = 1;
                    woyouService.sendRAWData(cmd, callback);


                    // The loop runs exactly once.
                    for (int i = 0; i < 1; i++) {
                        // BitmapUtil.generateBitmap builds the image from the item text with the
                        // shown settings, and the image is printed as a bitmap.
                        Bitmap qrcode = BitmapUtil.generateBitmap(item.getText(), 8, 360, 120);
                        woyouService.printBitmap(qrcode, callback);
                        woyouService.printText("\n", callback);

                        StringBuffer code = new StringBuffer();
                        // On current Java, split("") yields one element per character, so "1234"
                        // prints as "1 2 3 4 ".
                        for (String s : item.getText().split("")) {
                            code.append(s + " ");
                        }
                        woyouService.printText(code.toString() + "\n", callback);
                    }


                } else {
                    // Every non-centered item first sends last byte 0 and setAlignment(0), so the
                    // centering from a previous type 2 or 3 item ends here.
                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x61;
                    cmd[2] = 0;
                    woyouService.sendRAWData(cmd, callback);

                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(24, callback);

                    // Types 1 and 6 differ only in font size, 24 against 28.
                    if (item.type == 1) {
                        woyouService.printTextWithFont(item.getText() + "\n", "", 24, callback);

                    } else if (item.type == 4) {
                        woyouService.printQRCode(item.getText(), 7, 0, callback);
                    } else if (item.type == 5) {
                        woyouService.printTextWithFont("--------------------------------\n", "", 24, callback);
                    } else if (item.type == 6) {
                        woyouService.printTextWithFont(item.getText() + "\n", "", 28, callback);
                    }
                }

            }


            // Final paper feed after all items.
            woyouService.printTextWithFont("\n\n\n", "", 24, callback);
        } catch (Exception e) {
        }
    }

    /**
     * A full 32-character dashed line with its own newline.
     */
    private void addLine(StringBuffer sb) {
        sb.append("--------------------------------\n");
    }


    /**
     * Returns size spaces; zero or a negative size gives an empty string.
     */
    private String getBlankBySize(int size) {
        String blank = "";
        for (int i = 0; i < size; i++) {
            blank += " ";
        }
        return blank;
    }


    /**
     * Builds the gap that pushes the value to the right edge. The loop runs from total − width
     * down to 0 inclusive, so it adds total − width + 1 spaces, or none when the text is wider
     * than total.
     */
    private String addBlankCharactor(String text, int total) {

        StringBuffer textBuffer = new StringBuffer();
        // PzStringUtils.getLength decides the width. Callers measure label, value and the trailing
        // newline together, so the newline's count is part of the gap.
        int billsize = PzStringUtils.getLength(text);
        for (int i = total - billsize; i >= 0; i--) {
            textBuffer.append(" ");
        }

        return textBuffer.toString();

    }


    /**
     * Right-aligns against the 32-column line used throughout this class.
     */
    private String addBlankCharactor(String text) {

        return addBlankCharactor(text, 32);

    }


    /**
     * Same gap as addBlankCharactor at width 32, with two '#' marks where the counter is size+1
     * and size+2. For example, width 20 and size 5 give 5 spaces, "##", then 6 spaces.
     */
    private String addBlankAndPlaceholderCharactor(int size, String text) {
        StringBuffer stringBuffer = new StringBuffer();

        int billsize = PzStringUtils.getLength(text);
        for (int i = 32 - billsize; i >= 0; i--) {
            if (i > size && i < size + 3) {
                stringBuffer.append("#");
            } else {
                stringBuffer.append(" ");
            }
        }

        return stringBuffer.toString();

    }


    /**
     * size is a width factor for enlarged text, and values below 1 act as 1.
     */
    private String getCenterText(String text, int size) {
        int textSize = size > 0 ? size : 1;
        // For example, a text of width 14 at factor 1 leaves 18 columns, so 9 spaces go in front.
        // Text wider than the line leaves a negative count and gets no padding.
        int maxSize = 32 - PzStringUtils.getLength(text) * textSize;
        int blankSize = maxSize / 2;
        String blank = getBlankBySize(blankSize);

        return String.format("%s%s\n", blank, text);
    }

    private String getCenterText(String text) {
        return getCenterText(text, 1);
    }


    /**
     * Builds an invoice link: gatewayApiUrl up to its last slash, a fixed path, and the bill
     * fields Base64-encoded as a UTF-8 query string. A gatewayApiUrl with no slash makes substring
     * throw StringIndexOutOfBoundsException.
     */
    private String createQrCodeContent(double totalConsume, String billNo, String ognNo) {
        StringBuffer contentBuffer = new StringBuffer();
        contentBuffer.append(MyApp.gatewayApiUrl.substring(0, MyApp.gatewayApiUrl.lastIndexOf("/")));
        contentBuffer.append("/einvoice/issue.do?reqParams=");
        StringBuffer orginContent = new StringBuffer();
        orginContent.append("billno=").append(billNo)
                .append("&ognno=").append(ognNo)
                .append("&totalConsume=").append(String.format("%.2f", totalConsume));
        // The totalConsume inside the encoded text always has two decimals.
        contentBuffer.append(Base64.encodeToString(orginContent.toString().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT));
        Log.d("base64", orginContent.toString());
        Log.d("base64", contentBuffer.toString());
        return contentBuffer.toString();
    }


    /**
     * Passes the value through unchanged; null or empty becomes an empty string.
     */
    private String createQrCodeContentForYonyou(String qrCodeValue) {
        if (qrCodeValue != null && qrCodeValue.length() > 0) {
            return qrCodeValue;
        }
        return "";
    }

    /**
     * Compares the argument against pmid, and returns the first match or null for a null or empty
     * list.
     */
    private PaymentListItem getPaymentListItem(int pmType, List<PaymentListItem> paymentListItemList) {
        if (paymentListItemList != null && paymentListItemList.size() > 0) {
            for (PaymentListItem item : paymentListItemList) {
                if (item.getPmid() == pmType) {
                    return item;
                }
            }
        }
        return null;
    }



    /**
     * Puts ch at the left and ch1 at the right of a 32-column line, measured with length below.
     * For example, two 4-character Chinese labels count 8 each and get 16 spaces between them.
     * When the pair does not fit, they are joined by one space. The result has no trailing
     * newline.
     */
    public static String getTop(String ch, String ch1) {
        int count = 32;
        int length= length(ch)+length(ch1);

        if(count-length>0){
            return ch+getSpace(count-length)+ch1;
        }
        else{
            return ch+" "+ch1;
        }
    }

    /**
     * Returns length spaces; zero or a negative length gives an empty string.
     */
    public static String getSpace(int length){
        StringBuffer sb= new StringBuffer();
        for(int i=0;i<length;i++){
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * 获取字符串的长度，中文占2个字符, 英文数字占一个
     *
     * @param value 指定的字符串
     * @return 字符串的长度
     */
    public static int length(String value) {
        int valueLength = 0;
        // Any character from U+0391 to U+FFE5 counts 2 columns, which covers Greek, Cyrillic, CJK
        // and full-width forms. Everything else counts 1, so "A中" measures 3. A null value throws
        // NullPointerException.
        String chinese = "[\u0391-\uFFE5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 右/左/中自动补齐空格
     *
     * @param n     字符串长度
     * @param style 1为右对齐,2为左对齐,3为两侧补齐空格,其他值返回null
     */
    public static String getStr(String str, int n, int style) {
        String newStr = null;
        // When str already fills n, it comes back unchanged whatever the style. Style 3 splits
        // the m spaces between both sides.
        int m = n - length(str);
        // With room left but a style other than 1, 2 or 3, newStr stays null and null is returned.
        if (m > 0) {
            switch (style) {
                case 1:
                    newStr = getSpace(m) + str;
                    break;
                case 2:
                    newStr = str + getSpace(m);
                    break;
                case 3:
                    newStr = getSpace(m / 2) + str + getSpace(m - m / 2);
                    break;
            }
        } else {
            return str;
        }
        return newStr;
    }


    /**
     * Trims a numeric string for display: "2.0" becomes "2" and "1.50" becomes "1.5".
     */
    private static String valueOfStr(String str) {
        // The dot check keeps whole numbers safe; without it "100" would lose its zeros and become
        // "1".
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }


    /**
     * Builds the discount note. yhamount is the discount-eligible part and totalconsume − yhamount
     * is the rest. For example, total 100 and eligible 30 print 70.00 and 30.00.
     */
    private String get3YhText(MenuByTableResult menuByTableResult) {
        double yhamount = getYHAmount(menuByTableResult);
        menuByTableResult.getChangeamount();
        double totalmount = ArithHelper.sub(menuByTableResult.getTotalconsume(),  yhamount);

        // -1 means no eligible amount was set, and then the note is an empty string.
        if (yhamount > -1) {
            // An eligible amount above the total is capped: for example, 120 on a total of 100
            // prints 0.00 and 100.00.
            if (totalmount < 0) {
                yhamount = menuByTableResult.getTotalconsume();
                totalmount = 0.0;
            }
            return String.format("注：不可参与口碑优惠/券优惠/其他优惠额为%.2f元，可参与优惠金额为%.2f元", totalmount, yhamount);
        }
        return "";
    }


    /**
     * Picks the first of five bill amounts that is above -1, in fixed order, so a 0 counts as set
     * and stops the search. A null bill or all values at -1 or below give -1.
     */
    private double getYHAmount(MenuByTableResult menuByTableResult) {
        if (menuByTableResult == null) {
            return -1;
        }

        double alipayprice = menuByTableResult.getAlipayprice();
        double couponsprice = menuByTableResult.getCouponsprice();
        double membercouponsprice = menuByTableResult.getMembercouponsprice();
        double papercouponsprice = menuByTableResult.getPapercouponsprice();
        double otherdiscountprice = menuByTableResult.getOtherdiscountprice();
        double yhamount = -1;

        // 取第一个有效（大于 -1）的优惠金额
        if (alipayprice > -1) {
            yhamount = alipayprice;
        } else if (couponsprice > -1) {
            yhamount = couponsprice;
        } else if (membercouponsprice > -1) {
            yhamount = membercouponsprice;
        } else if (papercouponsprice > -1) {
            yhamount = papercouponsprice;
        } else if (otherdiscountprice > -1) {
            yhamount = otherdiscountprice;
        }

        return yhamount;
    }
}
