/*
 * Prints restaurant receipts on a built-in printer through the eptapi Printer API: pre-bills and
 * checkout bills, queue tickets, member recharge and recharge-cancel slips, card upgrade slips,
 * table-service slips and shift hand-over reports. Each public job method logs in to
 * DeviceService, wraps a private renderer in one Printer.Step and runs it through a
 * Printer.Progress whose onFinish logs out and, in most jobs, toasts the getDescribe text for a
 * nonzero code. Renderers build plain text in a StringBuffer with 32-column padding helpers
 * (addBlankCharactor, getTop, getStr, getCenterText, addLine), then split it on newlines and print
 * it line by line. Titles are printed between setbig and setnormal, and QR codes and logos go
 * straight to the printer. The class is a lazily created singleton whose stepList and mergeList
 * fields are reused by every job.
 */
package com.galnovik.mobilepos.print;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.landicorp.android.eptapi.DeviceService;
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
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Receipt data is passed into each job method as arguments; the only state kept between calls is
 * the singleton instance and the two reusable lists below.
 */
public class LianDiPrint {
    public static final int TYPE_BACK = 2;
    public static final int TYPE_BOTH = 3;
    public static final int TYPE_TOP = 1;
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static LianDiPrint instance;
    public Printer printer;
    /**
     * Shared by every job builder: each builder assigns a fresh list holding its one step, and
     * each onFinish or onCrash callback clears whatever list this field holds at that moment.
     */
    private List<Printer.Step> stepList;

    /**
     * Working list for the bill renderer's dish merge; it is cleared at the start of each merge
     * because the same instance serves every bill.
     */
    private ArrayList<MenuByTableMenuList> mergeList = new ArrayList<>();
    private static int printCount = 0;

    /**
     * Lazy singleton; the check and the creation happen inside a lock on the class, so two threads
     * asking at once still get one instance.
     */
    public static LianDiPrint getInstance() {
        synchronized (LianDiPrint.class) {
            if (LianDiPrint.instance == null) {
                LianDiPrint.instance = new LianDiPrint();
            }
        }
        return LianDiPrint.instance;
    }

    /**
     * Full entry point for bill printing; it forwards every argument unchanged to the public
     * createPrintBillJob, which queues the actual rendering.
     */
    public void jalraRixPrint(final Context context, final boolean isPreBill, final MenuByTableResult bill,
                             final CheckOutBizContent checkOutBizContent, final boolean isreprint, final boolean isprintqrcode, final String einvoiceUrl,
                             final String logo, final BrandBean bean, final String posdishesdata, final List<PaymentListItem> paymentListItems,
                             final boolean isonline, int ptCount) {
        createPrintBillJob(context, isPreBill, bill, checkOutBizContent, isreprint, isprintqrcode, einvoiceUrl, logo, bean, posdishesdata, paymentListItems, isonline, ptCount);
    }

    /**
     * Passes null payment items and isonline false, so the renderer falls back to the cached
     * payment list and prints a numbered title.
     */
    public void jalraRixPrint(final Context context, final boolean isPreBill, final MenuByTableResult bill,
                             final CheckOutBizContent checkOutBizContent, final boolean isreprint, final boolean isprintqrcode, final String einvoiceUrl, final String logo, final BrandBean bean, final String posdishesdata, int ptCount) {
        jalraRixPrint(context, isPreBill, bill, checkOutBizContent, isreprint, isprintqrcode, einvoiceUrl, logo, bean, posdishesdata, null, false, ptCount);
    }

    /**
     * Pre-bill style call: no checkout content, no reprint marker, no invoice QR and an empty
     * invoice URL, so the payment and e-invoice sections are never printed on this path.
     */
    public void jalraRixPrint(final Context context, final boolean isPreBill, final MenuByTableResult bill, final String logo, final BrandBean bean, final String posdishesdata, int ptCount) {
        jalraRixPrint(context, isPreBill, bill, null, false, false, "", logo, bean, posdishesdata, ptCount);
    }

    /**
     * Queues a bill print job. The renderer runs later inside the printer's own Step callback, so
     * all arguments are captured as finals; failures from login or queuing are only logged, and
     * the caller gets no result back.
     */
    public void createPrintBillJob(final Context context, final boolean isPreBill, final MenuByTableResult bill,
                                   final CheckOutBizContent checkOutBizContent, final boolean isreprint, final boolean isprintqrcode, final String einvoiceUrl,
                                   final String logo, final BrandBean bean, final String posdishesdata,
                                   final List<PaymentListItem> paymentListItems, final boolean isonline, final int ptCount) {
        try {
            // Login comes first because the Printer handed to the step is only usable while logged
            // in; onFinish below performs the matching logout.
            DeviceService.login(context);
            stepList = new ArrayList<>();
            // The single step calls the private overload with the live Printer, so all layout work
            // happens when the progress runs, not when this method returns.
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    createPrintBillJob(printer, isPreBill, bill, checkOutBizContent, isreprint, isprintqrcode, einvoiceUrl, logo, bean, posdishesdata, paymentListItems, isonline, ptCount);
                }});
            // The progress itself prints nothing in doPrint; all output comes from the steps added
            // below.
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    // Clears the shared list first, so a finished job leaves nothing behind for
                    // the next builder.
                    stepList.clear();
                    if(code == 0){
                        Toast.makeText(context,"print success",Toast.LENGTH_SHORT).show();
                    }else{
                        // A nonzero code is turned into readable text through getDescribe; codes
                        // it does not list show its default text.
                        String describe = getDescribe(code);
                        Toast.makeText(context,"打印出错："+describe,Toast.LENGTH_SHORT).show();
                    }
                    DeviceService.logout();
                }

                // Only the step list is cleared on a crash; logout is done in onFinish.
                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            // Copies the step built above into the progress; the list holds exactly one step here.
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                // RequestException is caught on its own so a refused start is logged without
                // reaching the outer catch.
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the bill in a fixed order: logo, big title, header, merged dish lines, fees, totals,
     * discounts, amount due, payment details (checkout only), discount note, licence footer,
     * invoice text and QR, brand QR codes and the self-checkout QR. Text goes into one buffer that
     * is flushed before the QR codes so they appear after the text.
     */
    private void createPrintBillJob(Printer printer, boolean isPreBill, MenuByTableResult bill,
                                    CheckOutBizContent checkOutBizContent, boolean isreprint, boolean isprintqrcode,
                                    String einvoiceUrl, String logo, BrandBean bean, String posdishesdata,
                                    List<PaymentListItem> paymentListItems, boolean isonline, int ptCount) {
        List<PaymentListItem> payments;
        // Explicit payment items win; an empty or null list falls back to
        // Common.getPaymentsFromCache, which supplies the per-method settings used by the payment
        // section.
        if (paymentListItems != null && paymentListItems.size() > 0) {
            payments = paymentListItems;
        }else{
            payments = Common.getPaymentsFromCache();
        }
        String datetime = "";
        // Current time, used as the timestamp for pre-bills; checkout bills replace it with the
        // bill's own time further down.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        datetime = formatter.format(curDate);

        StringBuffer content = new StringBuffer();

        // The logo is Base64 image data printed centered above the title; an empty decode result
        // is skipped.
        if(!PzStringUtils.IsNullOrEmpty(logo)) {
            // Any Throwable from decoding or printing is swallowed, so a bad logo never stops the
            // bill from printing.
            try {
                byte[] data = Base64.decode(logo, Base64.DEFAULT);
                if(data != null && data.length > 0) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    printer.printImage(Printer.Alignment.CENTER, bais);
                }
            } catch (Throwable e) {
            }
        }

        String printTitle="";
        // The title carries a counter: pre-bills use getPrintlines, checkout bills use getPaylines
        // plus one. For example, paylines 0 on a reprint gives "结账单(补1)", and a first pre-bill
        // with printlines 1 gives "预结单(1)".
        printTitle = String.format("%s(%s%d)",isPreBill? "预结单" :"结账单",isreprint?"补":"",isPreBill? bill.getPrintlines():bill.getPaylines()+1);
        // Online bills drop the counter and show "补印" only on reprints, such as "结账单(补印)".
        if (isonline) {
            printTitle = String.format("%s(%s)",isPreBill? "预结单" :"结账单",isreprint?"补印":"");
        }
        String qrcodestring = "";
        try {
            // Big font is set only for the title and restored right after, so every later text
            // line uses the normal size.
            setbig(printer);

            printer.printText(Printer.Alignment.CENTER, printTitle + "\n");
            setnormal(printer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String billno = bill.getBillno();
        content.append(String.format("账单号:%s\n", billno));

        // The order-taker line is printed only when the bill has a sender number.
        if (!PzStringUtils.IsNullOrEmpty(bill.getSenduserno())) {
            content.append(String.format("点菜员:%s   %s\n", bill.getSenduserno(), bill.getSendusername()));
        }

        if(MyApp.getLoginData() != null) {
            if (bill.getPayuserno() != null && bill.getPayuserno().equals("")) {
                content.append(String.format("收银员:%s   %s\n", bill.getPayuserno(),bill.getPayuser()));
            } else {
                content.append(String.format("收银员:%s   %s\n", MyApp.getLoginData().getEpno(), MyApp.getLoginData().getEpname()));
            }
        } else {
            if (bill.getPayuserno() != null && bill.getPayuserno().equals("")) {
                content.append(String.format("收银员:%s   %s\n", bill.getPayuserno(),bill.getPayuser()));
            }
        }

        // Checkout bills show the bill's own settlement time; pre-bills keep the current time
        // computed above.
        datetime = !isPreBill ? bill.getDatetime() : datetime;
        content.append(String.format("%s时间:%s\n", isPreBill?"预结":"结账", datetime));

        // The table name is appended after a dash only when present, such as "台号:A1-窗边  人数:4";
        // without a name it reads "台号:A1  人数:4".
        content.append(String.format("台号:%s%s  人数:%d\n", bill.getTableno(), PzStringUtils.IsNullOrEmpty(bill.getTablename()) ? "" : String.format("-%s", bill.getTablename()), bill.getMember()));

        // addLine appends one row of dashes followed by a newline.
        addLine(content);

        // Prints counts with at most three decimals and no trailing zeros: 3.0 prints "3", 2.5
        // prints "2.5" and 0.3333 prints "0.333".
        DecimalFormat df = new DecimalFormat("0.###");

        // The dish header and all dish lines appear only when the bill has at least one item.
        if (bill.getList() != null && bill.getList().size() > 0) {
            content.append("菜品名称           数量     金额\n");
            content.append("----------------------------------\n");

            mergeList.clear();
            // The filtered list from PrintCommon.removeBackDishes1 replaces the bill's own list,
            // so both the merge below and later users of the bill see the filtered lines.
            List<MenuByTableMenuList> tmpList = PrintCommon.removeBackDishes1(bill.getList());
            bill.setList(tmpList);
            // The first line seeds the merge list unconditionally, since there is nothing to
            // compare it with yet.
            if (!bill.getList().isEmpty())
                mergeList.add(bill.getList().get(0));
            // merge identical plain dishes into one line
            for (int i = 1; i < bill.getList().size(); i++) {
                // Each later line is checked against every line already kept; the first match
                // absorbs it.
                MenuByTableMenuList b = bill.getList().get(i);
                boolean flag = false;
                for (int j = 0; j < mergeList.size(); j++) {
                    MenuByTableMenuList l = mergeList.get(j);
                    // Mergeability is judged on the kept line only: package headers, weighed items
                    // and lines with toppings never absorb another line.
                    boolean isMergeable = l.getPackageflag() != 1 && l.getIsnoweighing() != 1 && !ToppingBLL.haveTopping(l);
                    // Every listed field must be equal; prices are doubles compared with ==, so
                    // two lines at 12.5 and 12.50000001 stay separate.
                    if (l.getDishesid() == b.getDishesid() &&
                            l.getDishesname().equals(b.getDishesname()) &&
                            l.getPracticeID().equals(b.getPracticeID()) &&
                            l.getDnid() == b.getDnid() &&
                            l.getPricea() == b.getPricea() &&
                            l.getRpjiajiaamount() == b.getRpjiajiaamount() &&
                            PzStringUtils.equals(l.getPackageitemid(), b.getPackageitemid()) &&
                            l.getPackageflag() == b.getPackageflag() &&
                            isMergeable) {

                        // Merging mutates l, which is the same object that sits in the bill's own
                        // list, so the kept line's count, weighed count, surcharge and toppings
                        // grow in place. The absorbed line b is never printed.
                        ToppingBLL.changeToppingCount(l, b);

                        // Example: kept count 1 plus absorbed count 2 gives one printed line with
                        // count 3; the weighed count and surcharge are summed the same way.
                        l.setCount(l.getCount() + b.getCount());
                        l.setCzcount(l.getCzcount() + b.getCzcount());
                        l.setRpjiajiaamount(ComputeUtil.add(l.getRpjiajiaamount(),b.getRpjiajiaamount()));
                        flag = true;
                        // Stops at the first match so one absorbed line never adds its counts to
                        // two kept lines.
                        break;
                    } else {
                        flag = false;
                    }
                }
                // No kept line matched, so this line is printed on its own.
                if (!flag) {
                    mergeList.add(b);
                }
            }
            // The merged lines replace the bill's list, so a later print of the same bill does
            // not add the same counts again.
            bill.setList(new ArrayList<>(mergeList));
            Log.d("print-size",""+mergeList.size());
            // Running number shown before dish names; it advances only for lines that get a
            // number, so package children do not consume numbers.
            int i = 1;
            for(MenuByTableMenuList l : mergeList) {
                String isspe = "";
                // Starts as the ordered count; weighed lines switch it to the weighed count in the
                // branches below.
                double count = l.getCount();
                // A non-empty package item id marks a package child, which is drawn with a "|-"
                // prefix under its package.
                isspe = !PzStringUtils.IsNullOrEmpty(l.getPackageitemid()) ? "|-" : "";
                String dishesname = String.format("%s%s%s", isspe, l.getDishesname(), "");
                // Only lines with packagezfflag 0 get a number, for example "3.Fried rice".
                if (l.getPackagezfflag() == 0) {
                    dishesname = i + "." + dishesname;
                    i++;
                }
                // The numbered name is passed to PrintCommon.AutoLineBreak with width 18 before
                // the count and amount are appended.
                dishesname = PrintCommon.AutoLineBreak(dishesname, 18);
                double rpjiajiaamount = 0.0;
                String price = "";
                double pricea = 0.0;
                String practiceName = "";
                double practiceamount = 0;
                String totalpracticeamount = "0";
                // Package child: its own price is included in the package, so only a positive
                // surcharge is shown as its amount.
                if (!PzStringUtils.IsNullOrEmpty(l.getPackageitemid())) {
                    // With no positive surcharge the price stays an empty string and only the name
                    // and count are printed.
                    if (l.getRpjiajiaamount() > 0) {
                        rpjiajiaamount = l.getRpjiajiaamount();
                        price = String.format("%.2f", rpjiajiaamount);
                        if (l.getIsnoweighing() == 1) {
                            count = l.getCzcount();
                        }
                    }
                    // Practice names are joined with "/" after a leading space. For package
                    // children the amount is summed here, but totalpracticeamount stays "0", so
                    // getPracticeName receives "0" for them.
                    if (l.getOrderPractices() != null && l.getOrderPractices().size() > 0) {
                        practiceName = " ";
                        for (dishespracticeBean b : l.getOrderPractices()) {
                            practiceName += b.getPracticename() + "/";
                            // Type 1 practices are charged by weighed count, others by ordered
                            // count; a 0.5 weighed count with a practice amount of 4 adds 2.0.
                            if(b.getPracticetype()==1)
                            practiceamount = ComputeUtil.add(practiceamount,l.getCzcount() * b.getPracticeamount());
                            else
                                practiceamount = ComputeUtil.add(practiceamount,l.getCount() * b.getPracticeamount());
                        }
                    }
                } else {
                    // Ordinary line: amount is count times unit price, such as 3 × 12.5 = 37.50.
                    pricea = l.getCount() * l.getPricea();
                    price = String.format("%.2f", pricea);

                    // Weighed lines use the weighed count instead, rounded to two places by
                    // ArithHelper; String.valueOf prints 37.5 as "37.5", not "37.50".
                    if (l.getIsnoweighing() == 1) {
                        price = String.valueOf(ArithHelper.round(ArithHelper.mul(l.getCzcount(), l.getPricea()), 2));
                        count = l.getCzcount();
                    }
                    if (l.getOrderPractices() != null && l.getOrderPractices().size() > 0) {
                        practiceName = " ";
                        for (dishespracticeBean b : l.getOrderPractices()) {
                            practiceName += b.getPracticename() + "/";
                            if(b.getPracticetype()==1) {
                                practiceamount = ComputeUtil.add(practiceamount,l.getCzcount() * b.getPracticeamount());
                            }
                            else
                                practiceamount = ComputeUtil.add(practiceamount,l.getCount() * b.getPracticeamount());
                        }
                        // The practice total is formatted to two decimals only in this branch,
                        // after StringCommon.Double2.
                        totalpracticeamount = String.format("%.2f", StringCommon.Double2(practiceamount));
                    }
                }
                // Lines whose printed count is zero are left off the bill entirely, including
                // their toppings and practices.
                if( count==0)
                    continue;

                // The count is right-aligned in five characters after the name, so "2.5" becomes "
                // 2.5".
                dishesname = String.format("%s%s", dishesname, String.format("%1$5s",df.format(count)));
                // addBlankCharactor returns 8 minus the measured length plus one spaces; if the
                // price measures 5 characters, four spaces go before it.
                price = addBlankCharactor(price, 8) + price;

                content.append(String.format("%s%s\n",dishesname,price));
                // Topping text for the line comes from ToppingBLL.getToppingPrintStrJz and is
                // appended right under the dish.
                content.append(ToppingBLL.getToppingPrintStrJz(l));
                // The practice line is added only when at least one practice was recorded above.
                if(practiceName.length()>0)
                {
                    content.append(PrintCommon.getPracticeName(practiceName, totalpracticeamount, count, 0));
                }
            }

        }
        addLine(content);

        // Negative fee values are clamped to zero here, so they neither trigger the subtotal nor
        // reduce it.
        double packing = bill.getPacking()>0?bill.getPacking():0.0;
        double tea = bill.getTeaamount()>0?bill.getTeaamount():0.0;
        double service = bill.getServiceamount()>0?bill.getServiceamount():0.0;
        double xiaofei = bill.getGratuity()>0?bill.getGratuity():0.0;
        // A dish subtotal is printed only when some fee exists; it is consume minus tea, service,
        // gratuity and packing. Example: consume 120, tea 10 and service 5 give 105.00.
        if(tea>0||service>0||xiaofei>0||packing>0) {
            double caipinhejishu=0.0;
            caipinhejishu = ArithHelper.sub(bill.getConsume(), tea);
            caipinhejishu = ArithHelper.sub(caipinhejishu, service);
            caipinhejishu = ArithHelper.sub(caipinhejishu, xiaofei);
            caipinhejishu = ArithHelper.sub(caipinhejishu, packing);
            String caipin = String.format("菜品合计%.2f\n", caipinhejishu);
            // The padding is measured on the whole "label+amount+newline" string and then placed
            // between label and amount, which right-aligns the amount on a 32-character line.
            // Every later label line in this method uses the same pattern.
            String caipinLine = addBlankCharactor(caipin, 32);
            String caipinText = "菜品合计" + caipinLine + String.format("%.2f\n", caipinhejishu);
            content.append(caipinText);
        }
        // Tracks whether any fee line was printed, so the separator under the fees appears only
        // when needed.
        boolean isHasFee = false;
        // Tea and service are tested on the bill getters directly; the fee lines use the bill's
        // own names for these charges.
        if (bill.getTeaamount() > 0) {
            isHasFee = true;
            String tea1 = String.format("%s%.2f\n", bill.getTeaname(), bill.getTeaamount());
            String teaLine = addBlankCharactor(tea1, 32);
            String teaText = bill.getTeaname() + teaLine + String.format("%.2f\n", bill.getTeaamount());
            content.append(teaText);
        }

        if (bill.getServiceamount() > 0) {
            isHasFee = true;
            String ser = String.format("%s%.2f\n", bill.getServicename(), bill.getServiceamount());
            String serLine = addBlankCharactor(ser, 32);
            String serText = bill.getServicename() + serLine + String.format("%.2f\n", bill.getServiceamount());
            content.append(serText);
        }

        if (xiaofei > 0) {
            isHasFee = true;
            String xf1 = String.format("%s%.2f\n", "小费", xiaofei);
            String xfLine = addBlankCharactor(xf1, 32);
            String xfText = "小费" + xfLine + String.format("%.2f\n", xiaofei);
            content.append(xfText);
        }
        if (packing > 0) {
            isHasFee = true;
            String error1 = String.format("%s%.2f\n", "包装费", packing);
            String pcLine = addBlankCharactor(error1, 32);
            String pcText = "包装费" + pcLine + String.format("%.2f\n", packing);
            content.append(pcText);
        }

        // Separator only after a non-empty fee block.
        if (isHasFee)
            addLine(content);
        // The minimum-charge line and its separator appear only when a positive minimum is set.
        if (bill.getLowest() > 0) {
            String lowestName = "最低消费";
            String lowest1 = String.format("%s%.2f\n", lowestName, bill.getLowest());
            String lowestLine = addBlankCharactor(lowest1, 32);
            String lowestText = lowestName + lowestLine + String.format("%.2f\n", bill.getLowest());
            content.append(lowestText);

            addLine(content);
        }

        // The consumption total is always printed, whatever the fees and discounts were.
        String xiaofeiStr = "消费合计";
        String xiaofei1 = String.format("%s%.2f\n", xiaofeiStr, bill.getConsume());
        String eLine = addBlankCharactor(xiaofei1, 32);
        String eText = xiaofeiStr + eLine + String.format("%.2f\n", bill.getConsume());
        content.append(eText);

        // Set by any discount line below so the closing separator is printed only when the
        // discount block has content.
        boolean isAnyPrivilege = false;
        addLine(content);

        // Free items, item discounts, the named discount and member prices print only when
        // positive; special offers, buy-again offers and rounding print when nonzero, so negative
        // values also appear.
        if (bill.getFreeamount() > 0) {
            isAnyPrivilege = true;
            String free = String.format("%s%.2f\n", "赠送", bill.getFreeamount());
            String freeLine = addBlankCharactor(free, 32);
            String freeText = "赠送" + freeLine + String.format("%.2f\n", bill.getFreeamount());
            content.append(freeText);
        }

        if (bill.getDiscountscheme() > 0) {
            isAnyPrivilege = true;
            String st = String.format("%s%.2f\n", "单品折扣", bill.getDiscountscheme());
            String stLine = addBlankCharactor(st, 32);
            String stText = "单品折扣" + stLine + String.format("%.2f\n", bill.getDiscountscheme());
            content.append(stText);
        }

        // The discount label is the bill's discount name, falling back to "折扣"; dstype 4 replaces
        // it with "小程序优惠".
        if (bill.getDiscountamount() > 0) {
            isAnyPrivilege = true;
            String dis = String.format("%s", PzStringUtils.IsNullOrEmpty(bill.getDiscountname()) ? "折扣" : bill.getDiscountname());
            if(bill.getDstype()==4) {
                dis = "小程序优惠";
            }
            String dis1 = String.format("%s%.2f\n", dis, bill.getDiscountamount());
            String disLine = addBlankCharactor(dis1, 32);
            String disText = dis + disLine + String.format("%.2f\n", bill.getDiscountamount());
            content.append(disText);
        }

        if (bill.getSpecialoffer() != 0) {
            isAnyPrivilege = true;
            String spe = String.format("%s%.2f\n", "特价优惠", bill.getSpecialoffer());
            String speLine = addBlankCharactor(spe, 32);
            String speText = "特价优惠" + speLine + String.format("%.2f\n", bill.getSpecialoffer());
            content.append(speText);
        }

        if (bill.getBuyagainsale() != 0) {
            isAnyPrivilege = true;
            String b = String.format("%s%.2f\n", "再买优惠", bill.getBuyagainsale());
            String bLine = addBlankCharactor(b, 32);
            String bText = "再买优惠" + bLine + String.format("%.2f\n", bill.getBuyagainsale());
            content.append(bText);
        }

        // The member-price line needs both the member price flag set to 1 and a positive amount.
        if (bill.getMemberpriceflag() == 1 && bill.getMemberprice() > 0) {
            isAnyPrivilege = true;
            String mem = String.format("%s%.2f\n", "会员价优惠", bill.getMemberprice());
            String memLine = addBlankCharactor(mem, 32);
            String memText = "会员价优惠" + memLine + String.format("%.2f\n", bill.getMemberprice());
            content.append(memText);
        }

        if (bill.getChangeamount() != 0) {
            isAnyPrivilege = true;
            String cha = String.format("%s%.2f\n", "抹零", bill.getChangeamount());
            String chaLine = addBlankCharactor(cha, 32);
            String chaText = "抹零" + chaLine + String.format("%.2f\n", bill.getChangeamount());
            content.append(chaText);
        }

        if (isAnyPrivilege) {
            addLine(content);
        }

        // The amount due is always printed and closed with a separator.
        String shouldMoney = String.format("应收合计%.2f\n", bill.getTotalconsume());
        String shouldLine = addBlankCharactor(shouldMoney,32);
        String shouldText = "应收合计" + shouldLine + String.format("%.2f\n", bill.getTotalconsume());
        content.append(shouldText);

        addLine(content);


        // Payment details appear only on checkout bills that carry checkout content, and only when
        // its payment list is non-empty; the trailing separator is printed in either case.
        if (!isPreBill && checkOutBizContent != null) {
            String paymentPrint = "";
            String paymentNo = "";
            String changePrint = "";
            String cardPrint = "";
            double cashMemberConsume = 0;
            if (checkOutBizContent.getPaymentlist() != null && checkOutBizContent.getPaymentlist().size() > 0) {

                if (checkOutBizContent.getMemberlist() != null && checkOutBizContent.getMemberlist().size() > 0) {
                    // Each member who paid gets the card number, the grade, then one line per kind
                    // of member payment used.
                    for (int i = 0; i < checkOutBizContent.getMemberlist().size(); i++) {
                        CheckOutBizContentMemberListItem m = checkOutBizContent.getMemberlist().get(i);
                        String uno = m.getMemberno();
                        // The card number goes through PrintCommon.getEncCardNo before printing.
                        uno = PrintCommon.getEncCardNo(uno);
                        // The one-argument addBlankCharactor pads to 32, so the card number ends
                        // up right-aligned on the line.
                        String cardNoInfo = String.format("会员卡号%s%s\n", addBlankCharactor(String.format("会员卡号%s\n", uno)), uno);
                        content.append(cardNoInfo);
                        String levelInfo = String.format("会员等级%s%s\n", addBlankCharactor(String.format("会员等级%s\n", m.getMembergrade())), m.getMembergrade());
                        content.append(levelInfo);
                        if(m.getCashConsume() > 0)
                        {
                            PaymentListItem item = getPaymentListItem(Constants.PMID_MEMBER_CASHCOUPON,payments);
                            if(item != null && item.getIsnoinvoiceflag() == 1) {
                                cashMemberConsume = m.getCashConsume();
                            }
                            cashMemberConsume = m.getCashConsume();
                            // The coupon amount in yuan is converted to fen so it can be compared
                            // with the stored-pay part, which is used in fen.
                            int fen = (int) ComputeUtil.mul2(m.getCashConsume() , 100.0);
                            // With a stored-pay part and split printing enabled, the coupon is
                            // shown as received plus discount. Example: coupon 50.00 gives 5000
                            // fen; stored pay 4000 prints 40.00 received and 10.00 discount.
                            if (m.getCashConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                double freeconsume = ComputeUtil.div(m.getCashConsumeStoredpay() , 100.0);
                                double freeconsume2 = ComputeUtil.div(fen - m.getCashConsumeStoredpay(), 100.0);
                                String temppaymentNo = String.format("会员代金券实收%.2f\n",freeconsume);
                                String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                                temppaymentNo = "会员代金券实收" + temppaymentLine + String.format("%.2f\n", freeconsume);
                                String tempcharge = String.format("会员代金券折扣%.2f\n",freeconsume2);
                                String tempchargeLine = addBlankCharactor(tempcharge,32);
                                tempcharge = "会员代金券折扣" + tempchargeLine + String.format("%.2f\n", freeconsume2);
                                content.append(temppaymentNo);
                                content.append(tempcharge);
                            } else {
                                // Without the split the raw double is printed through %s, so 50
                                // prints as "50.0".
                                String temppaymentNo = String.format("会员代金券%s\n",m.getCashConsume());
                                String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                                temppaymentNo = "会员代金券" + temppaymentLine + String.format("%s\n", m.getCashConsume());
                                content.append(temppaymentNo);
                            }
                        }
                        // Dish coupons follow the same received and discount split as cash
                        // coupons, using the gift amount and its stored-pay part.
                        if(m.getGiftConsume() > 0) {
                            //还要在paymentlist里面找到赠送代金券对应的发票配置
                            PaymentListItem item = getPaymentListItem(Constants.PMID_MEMBER_GIFTCOUPON,payments);
                            if(item != null && item.getIsnoinvoiceflag() == 1) {
                                cashMemberConsume = m.getGiftConsume();
                            }
                            cashMemberConsume = m.getGiftConsume();
                            int fen = (int) ComputeUtil.mul2(m.getGiftConsume() , 100.0);
                            if (m.getGiftConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                double freeconsume = ComputeUtil.div(m.getGiftConsumeStoredpay() , 100.0);
                                double freeconsume2 = ComputeUtil.div(fen - m.getGiftConsumeStoredpay(), 100.0);
                                String temppaymentNo = String.format("会员菜品券实收%.2f\n",freeconsume);
                                String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                                temppaymentNo = "会员菜品券实收" + temppaymentLine + String.format("%.2f\n", freeconsume);
                                String tempcharge = String.format("会员菜品券折扣%.2f\n",freeconsume2);
                                String tempchargeLine = addBlankCharactor(tempcharge,32);
                                tempcharge = "会员菜品券折扣" + tempchargeLine + String.format("%.2f\n", freeconsume2);
                                content.append(temppaymentNo);
                                content.append(tempcharge);
                            } else {
                                String temppaymentNo = String.format("会员菜品券%s\n",m.getGiftConsume());
                                String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                                temppaymentNo = "会员菜品券" + temppaymentLine + String.format("%s\n", m.getGiftConsume());
                                content.append(temppaymentNo);
                            }

                        }
                        // Member charge-to-account and points-to-cash are always printed as a
                        // single line with the raw amount.
                        if(m.getGzConsume() > 0) {
                            PaymentListItem item = getPaymentListItem(Constants.PMID_MEMBER_GROUPCOMPANY,payments);
                            if(item != null && item.getIsnoinvoiceflag() == 1) {
                                cashMemberConsume = m.getGzConsume();
                            }
                            cashMemberConsume = m.getGzConsume();
                            String temppaymentNo = String.format("会员挂账%s\n",m.getGzConsume());
                            String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                            temppaymentNo = "会员挂账" + temppaymentLine + String.format("%s\n", m.getGzConsume());
                            content.append(temppaymentNo);
                        }
                        if(m.getCoinConsume() > 0) {
                            PaymentListItem item = getPaymentListItem(Constants.PMID_MEMBER_CREDIT,payments);
                            if(item != null && item.getIsnoinvoiceflag() == 1) {
                                cashMemberConsume = m.getCoinConsume();
                            }
                            cashMemberConsume = m.getCoinConsume();
                            String temppaymentNo = String.format("会员积分抵现%s\n",m.getCoinConsume());
                            String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                            temppaymentNo = "会员积分抵现" + temppaymentLine + String.format("%s\n", m.getCoinConsume());
                            content.append(temppaymentNo);
                        }
                        // Stored-balance payments look up the matching balance payment row to
                        // split received money from the bonus part.
                        if(m.getStoreConsume() > 0) {
                            PaymentListItem item = getPaymentListItem(Constants.PMID_MEMBER_BALANCE,payments);
                            if(item != null && item.getIsnoinvoiceflag() == 1) {
                                cashMemberConsume = m.getStoreConsume();
                            }
                            cashMemberConsume = m.getStoreConsume();
                            double storedpay = 0.00;//预存实收
                            double charge = 0.00;//预存冲抵
                            // The first payment row with the same member number and the balance
                            // method is used; its values are in fen. Example: stored pay 10000 and
                            // sale pay 9000 give 90.0 received and 10.0 discount.
                            for(CheckOutBizContentPaymentListItem li: checkOutBizContent.getPaymentlist()){
                                if(li.getMemberno() != null && li.getMemberno().equals(m.getMemberno()) && li.getPmid() == Constants.PMID_MEMBER_BALANCE){
                                    storedpay = li.getStoredsalepay()/100.0;
                                    charge = ComputeUtil.sub(li.getStoredpay(),li.getStoredsalepay()) / 100.0;
                                    break;
                                }
                            }
                            // The split is printed only when both parts are nonzero and split
                            // printing is enabled; otherwise one line shows the whole balance
                            // payment.
                            if(storedpay != 0 && charge != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                String temppaymentNo = String.format("预存消费实收%s\n",storedpay);
                                String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                                temppaymentNo = "预存消费实收" + temppaymentLine + String.format("%s\n", storedpay);
                                String tempcharge = String.format("预存消费折扣%s\n",charge);
                                String tempchargeLine = addBlankCharactor(tempcharge,32);
                                tempcharge = "预存消费折扣" + tempchargeLine + String.format("%s\n", charge);
                                content.append(temppaymentNo);
                                content.append(tempcharge);
                            } else {
                                String temppaymentNo = String.format("会员预存%s\n",m.getStoreConsume());
                                String temppaymentLine = addBlankCharactor(temppaymentNo,32);
                                temppaymentNo = "会员预存" + temppaymentLine + String.format("%s\n", m.getStoreConsume());
                                content.append(temppaymentNo);
                            }
                        }

                        m.getFreeCash();
                        m.getFreeCoin();
                    }
                }

                // Each payment row adds its own block: card number, payment lines, serial number,
                // then change. The buffers are reset after each row so blocks never mix.
                for (CheckOutBizContentPaymentListItem paymentlist : checkOutBizContent.getPaymentlist()) {
                    Log.d("mobilepay-已用支付方式",String.format("pmid:%d,pmtype:%d,price:%f",paymentlist.getPmid(),paymentlist.getPmtype(),paymentlist.getPrice()));
                    // Configured settings for this method; a missing entry is only logged and
                    // printing continues.
                    PaymentListItem item = getPaymentListItem(paymentlist.getPmid(),payments);

                    if(item != null) {
                        if (item.getIsnoinvoiceflag() == 1) {
                            cashMemberConsume = paymentlist.getPrice();

                            if (paymentlist.getPmtype() == 1) {
                                cashMemberConsume = paymentlist.getChangeamount();
                            }
                        }
                    }else{
                        Log.d("pmlist",String.format("pmid:%d,pmtype:%d,price:%f 不存在",paymentlist.getPmid(),paymentlist.getPmtype(),paymentlist.getPrice()));
                    }

                    // Type 3 rows are scan payments; stored pay is the received amount in fen and
                    // the rest of the price is the discount. Example: price 30.00 with stored pay
                    // 2800 prints 28.00 received and 2.00 discount when split printing is on.
                    if (paymentlist.getPmtype() == 3) {
                        double storedpay = paymentlist.getStoredpay()/100.0;
                        double charge = ComputeUtil.sub(paymentlist.getPrice(),paymentlist.getStoredpay()/100.0);
                        // Only the three listed scan methods produce lines; a type 3 row with
                        // another method id prints nothing.
                        if (paymentlist.getPmid() == Constants.PMID_ALIPAY) {
                            if (Common.checkOutPrintIsPaymentSplit()) {
                                paymentPrint += String.format("%s%s%.2f\n","支付宝实收",addBlankCharactor(String.format("%s%.2f\n","支付宝实收",storedpay)),storedpay);
                                paymentPrint += String.format("%s%s%.2f\n","支付宝折扣",addBlankCharactor(String.format("%s%.2f\n","支付宝折扣",charge)),charge);
                            } else {
                                paymentPrint += String.format("%s%s%.2f\n","支付宝支付",addBlankCharactor(String.format("%s%.2f\n","支付宝支付",paymentlist.getPrice())),paymentlist.getPrice());
                            }
                            // Manually entered payments show their serial number with the "(补录)"
                            // marker.
                            if (paymentlist.getBuluflag() > 0) {
                                paymentNo = String.format("%s%s(补录)\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s(补录)\n",paymentlist.getSerialno())));
                            } else {
                                paymentNo = String.format("%s%s\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s\n",paymentlist.getSerialno())));
                            }
                        } else if (paymentlist.getPmid() == Constants.PMID_WEIXIN) {
                            if (Common.checkOutPrintIsPaymentSplit()) {
                                paymentPrint += String.format("%s%s%.2f\n","微信支付实收",addBlankCharactor(String.format("%s%.2f\n","微信支付实收",storedpay)),storedpay);
                                paymentPrint += String.format("%s%s%.2f\n","微信支付折扣",addBlankCharactor(String.format("%s%.2f\n","微信支付折扣",charge)),charge);
                            } else {
                                paymentPrint += String.format("%s%s%.2f\n","微信支付",addBlankCharactor(String.format("%s%.2f\n","微信支付",paymentlist.getPrice())),paymentlist.getPrice());
                            }
                            if (paymentlist.getBuluflag() > 0) {
                                paymentNo = String.format("%s%s(补录)\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s(补录)\n",paymentlist.getSerialno())));
                            } else {
                                paymentNo = String.format("%s%s\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s\n",paymentlist.getSerialno())));
                            }
                        } else if (paymentlist.getPmid() == Constants.PMID_YUNSHANFU) {
                            if (Common.checkOutPrintIsPaymentSplit()) {
                                paymentPrint += String.format("%s%s%.2f\n","云闪付实收",addBlankCharactor(String.format("%s%.2f\n","云闪付实收",storedpay)),storedpay);
                                paymentPrint += String.format("%s%s%.2f\n","云闪付折扣",addBlankCharactor(String.format("%s%.2f\n","云闪付折扣",charge)),charge);
                            } else {
                                paymentPrint += String.format("%s%s%.2f\n","云闪付支付",addBlankCharactor(String.format("%s%.2f\n","云闪付支付",paymentlist.getPrice())),paymentlist.getPrice());
                            }
                            if (paymentlist.getBuluflag() > 0) {
                                paymentNo = String.format("%s%s(补录)\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s(补录)\n",paymentlist.getSerialno())));
                            } else {
                                paymentNo = String.format("%s%s\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s\n",paymentlist.getSerialno())));
                            }
                        }
                    } else {
                        // Type 2 rows print no payment line; the remaining types are labelled with
                        // the configured method name.
                        if (paymentlist.getPmtype() != 2) {
                            double price = 0.0;
                            // Without cached or passed settings there is no name to print, so the
                            // row produces no payment line.
                            if(payments!=null) {
                                 for (PaymentListItem payItem : payments) {
                                     Log.d("mobilepay-paymethod",String.format("pmid:%d,pmtype:%d,pmname:%s",payItem.getPmid(),payItem.getPmtype(),payItem.getPmname()));
                                    // The first setting with the same method id names the line,
                                    // and the loop stops there.
                                    if (payItem.getPmid() == paymentlist.getPmid()) {
                                        price = paymentlist.getPrice();
                                        // Types 8, 9 and 12 can be split into received and
                                        // discount when their received-amount settings differ from
                                        // face value.
                                        if(paymentlist.getPmtype() == 9 || paymentlist.getPmtype() == 12 ||paymentlist.getPmtype() == 8) {
                                            // Either the percent rule applies (type 0, flag 1,
                                            // percent not 100) or the fixed rule applies (type 1,
                                            // percent not equal to money); otherwise the full
                                            // price is printed.
                                            if((payItem.getShishoutype() == 0 && payItem.getIsnoshishouflag() == 1 && payItem.getShishoupercent() != 100.0) || (payItem.getShishoutype() == 1 && payItem.getShishoupercent() != payItem.getMoney())) {
                                                if (Common.checkOutPrintIsPaymentSplit()) {
                                                    // Stored pay is in fen; a 50.00 price with stored
                                                    // pay 4500 prints 45.00 received and 5.00 discount.
                                                    double realTotal = paymentlist.getStoredpay() / 100.0;
                                                    price = ComputeUtil.sub(paymentlist.getPrice(), paymentlist.getStoredpay() / 100.0);

                                                    paymentPrint += String.format("%s实收%s%.2f\n", payItem.getPmname(), addBlankCharactor(String.format("%s实收%.2f\n", payItem.getPmname(), realTotal)), realTotal);
                                                    paymentPrint += String.format("%s折扣%s%.2f\n", payItem.getPmname(), addBlankCharactor(String.format("%s折扣%.2f\n", payItem.getPmname(), price)), price);
                                                } else {
                                                    paymentPrint += String.format("%s%s%.2f\n", payItem.getPmname(), addBlankCharactor(String.format("%s%.2f\n", payItem.getPmname(), price)), price);
                                                }
                                            } else {
                                                paymentPrint += String.format("%s%s%.2f\n", payItem.getPmname(), addBlankCharactor(String.format("%s%.2f\n", payItem.getPmname(), price)), price);
                                            }
                                        } else {
                                            paymentPrint += String.format("%s%s%.2f\n", payItem.getPmname(), addBlankCharactor(String.format("%s%.2f\n", payItem.getPmname(), price)), price);
                                        }
                                        // Change is printed only for type 1 rows that recorded a
                                        // nonzero change amount.
                                        if ((paymentlist.getPmtype() == 1 && paymentlist.getChangeamount() != 0)) {
                                            double chage = paymentlist.getChangeamount();
                                            changePrint = String.format("%s%s%.2f\n", "找零", addBlankCharactor(String.format("%s%.2f\n", "找零", chage)), chage);
                                        }
                                        // Coupon settings (type 4) add the coupon name and count,
                                        // and with split printing the customer price and discount.
                                        // Manually entered coupons show the full price with zero
                                        // discount.
                                        if(payItem.getPmtype() == 4) {
                                            String temppaymentNo = "";
                                            temppaymentNo += "(" + paymentlist.getCouponName() + " " + paymentlist.getCount() + "张)\n";
                                            double storedpay = paymentlist.getStoredpay()/100.0;
                                            double charge = ComputeUtil.sub(paymentlist.getPrice(),paymentlist.getStoredpay()/100.0);
                                            paymentPrint += temppaymentNo;
                                            if(Common.checkOutPrintIsPaymentSplit()) {
                                                if (paymentlist.getBuluflag() == 1) {
                                                    String temppaymentLine7 = String.format("客买价%.2f,优惠%.2f\n", paymentlist.getPrice(), 0.0);
                                                    paymentPrint += temppaymentLine7;
                                                } else {
                                                    String temppaymentLine8 = String.format("客买价%.2f,优惠%.2f\n", storedpay, charge);
                                                    paymentPrint += temppaymentLine8;
                                                }
                                            }
                                            if (paymentlist.getBuluflag() > 0) {
                                                paymentNo = String.format("%s%s(补录)\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s(补录)\n",paymentlist.getSerialno())));
                                            } else {
                                                paymentNo = String.format("%s%s\n",paymentlist.getSerialno(),addBlankCharactor(String.format("%s\n",paymentlist.getSerialno())));
                                            }
                                        }
                                        // Stops at the matching setting so a row is never printed
                                        // twice.
                                        break;
                                    }
                                }
                            }
                        }
                        // Type 13 rows add a card-number line, which is appended ahead of the
                        // payment lines for the same row.
                        if (paymentlist.getPmtype() == 13) {
                            cardPrint += String.format("快充卡号%s%s\n",addBlankCharactor(String.format("快充卡号%s\n", paymentlist.getMemberno())),paymentlist.getMemberno());
                        }
                    }
                    // Order within one payment block: card, payment lines, serial number, change.
                    if(cardPrint.length()>0)
                    {
                        content.append(cardPrint);
                    }
                    content.append(paymentPrint);
                    if(paymentNo.length()>0) {
                        content.append(paymentNo);
                    }
                    content.append(changePrint);
                    paymentPrint = "";
                    changePrint = "";
                    paymentNo = "";
                    cardPrint = "";
                }
            }
            addLine(content);
        }
        // The discount note is added only when it is non-empty and the system config's
        // show-discount flag is 1.
        String yhlist = get3YhText(bill);
        if(yhlist.length()>0 && MyApp.getSysConfig().getShowdiscountflag()==1){
            content.append(yhlist+"\n");
            addLine(content);
        }
        boolean innertextprint = false;
        // The licence string is parsed on every print; the shop name adds a greeting and the phone
        // number adds a centered line.
        String licensename = MyApp.licenseString;
        LicenseCheck licenseCheck = new LicenseCheck(licensename);
        LicenseBean licenseBean = licenseCheck.getLicenseBean();
        if(licenseBean!=null){
            if(!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())){
                innertextprint = true;
                content.append(
                        getCenterText(String.format("%s祝您用餐愉快!", licenseBean.getOgnname())));
            }
            if(!PzStringUtils.IsNullOrEmpty(licenseBean.getOgntel())){
                innertextprint = true;
                content.append(
                        getCenterText(String.format("%s", licenseBean.getOgntel())));
            }
        }
        // Separator only when at least one licence line was printed.
        if(innertextprint){
            addLine(content);
        }
        Log.d("wangprint", "isprintqrcode:"+isprintqrcode+",einoiceUrl:"+ einvoiceUrl);
        // On checkout bills with invoice QR enabled, the invoice notice is added and the text is
        // flushed here without paper feeds for blank lines, then the invoice QR codes follow.
        // Every other bill goes through the branch that turns blank lines into feeds.
        if (!isPreBill && isprintqrcode) {
            String yonyouQrCodeUrl = createQrCodeContentForYonyou(einvoiceUrl);
            // The notice and the invoice amount are added only when a URL was given; an empty URL
            // still flushes the text but prints no QR.
            if (yonyouQrCodeUrl!=null && yonyouQrCodeUrl.length()>0) {
                content.append("\n\n");

                String copyRight = "开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子"+
                        "发票与纸质发票具有同等的法律效利，电子发票的开票日期同网上申请电子发票的日期，"+
                        "如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，"+
                        "扫码时请保持小票平整";
                content.append(copyRight);
                content.append("\n\n");
                content.append(getCenterText("扫描二维码开发票"));
                content.append( getCenterText(String.format("(发票额%.2f)", bill.getEinvoicePrice())));
                content.append("\n\n");
            }
            try {
                // The -1 limit keeps trailing empty strings, which this branch skips and the other
                // branch turns into feeds.
                String[] list = content.toString().split("\n", -1);
                for (String s : list) {
                    if(!s.equals("")){
                        printer.printText(Printer.Alignment.LEFT, s + "\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (yonyouQrCodeUrl != null && yonyouQrCodeUrl.length() > 0) {
                    // A comma-separated value prints one QR per part with a one-line feed after
                    // each; a value without commas prints a single QR.
                    if(yonyouQrCodeUrl.indexOf(",") > -1) {
                        String[] urls = null;
                        urls = yonyouQrCodeUrl.split(",");
                        if(urls.length > 0) {
                            for(String u: urls) {
                                QrCode qrcode = new QrCode(u, 3);
                                printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);  //打印居中二维码
                                printer.feedLine(1);
                            }
                        }
                    } else {
                        QrCode qrcode = new QrCode(yonyouQrCodeUrl, 3);
                        printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);  //打印居中二维码
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The extra newline adds one more empty entry after splitting, which becomes an extra
            // feed at the end of the text.
            content.append("\n");
            try {
                String[] list = content.toString().split("\n", -1);
                for (String s : list) {
                    if (s.equals("")) {
                        printer.feedLine(1);
                    } else {
                        printer.printText(Printer.Alignment.LEFT, s + "\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The brand's pre-bill QR is used on pre-bills and its checkout QR on checkout bills; an
        // empty or null value prints nothing.
        if(bean!=null) {
            if(isPreBill) {
                if(bean.getPreqr()!=null && bean.getPreqr().length()>0)
                    qrcodestring = bean.getPreqr();
            } else {
                if(bean.getCheckoutqr()!=null && bean.getCheckoutqr().length()>0)
                    qrcodestring = bean.getCheckoutqr();
            }
            if(qrcodestring.length() > 0){
                try {
                    printer.feedLine(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the Base64 decode throws, the catch below skips the brand QR without
                    // affecting the rest of the bill.
                    Base64.decode(qrcodestring, Base64.DEFAULT);
                    QrCode qrcode = new QrCode(qrcodestring, 3);
                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);  //打印居中二维码
                } catch (Exception e) {

                }
            }
            // Pre-bills also print the brand's meituanAllinPay code under its own caption when
            // that value is set.
            if (isPreBill && bean.meituanAllinPay != null && bean.meituanAllinPay.length()>0) {
                try {
                    printer.printText(Printer.Alignment.CENTER, "美团点评扫码支付\n");
                    QrCode qrcode = new QrCode(bean.meituanAllinPay, 3);
                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);  //打印居中二维码
                } catch (Exception e) {

                }
            }
        }

        try {
            printer.feedLine(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pre-bills with a self-checkout URL print a notice and a QR; saulpayType 1 selects the
        // WeChat-only wording, any other value the Alipay-or-WeChat wording.
        if(isPreBill && bill.getSaulpayQrCodeUrl() != null && bill.getSaulpayQrCodeUrl().length() > 0) {
            try {
                com.galnovik.mobilepos.icbcdriver.DeviceService.getInstance(null).getIPrinter().feedLine(2);
                StringBuffer text = new StringBuffer();
                text.append("自助结账请扫码，可以使用");
                String str;
                if(bill.getSaulpayType() == 1) {
                    str = "微信扫码支付，专享线上优惠，支持使用会员消费+微信支付结账\n\n";
                    text.append(str);
                } else {
                    str = "支付宝或微信扫码支付，专享线上优惠，支持使用会员消费+微信支付/支付宝支付结账\n\n";
                    text.append(str);
                }

                String o = text.toString();
                printer.printText(Printer.Alignment.CENTER, o + "\n");
                printer.printText(Printer.Alignment.CENTER,"自助结账二维码");
                QrCode qrcode = new QrCode(bill.getSaulpayQrCodeUrl(), 3);
                printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);  //打印居中二维码
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            printer.feedLine(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns null into an empty string and passes any other non-empty value through unchanged.
     */
    private String createQrCodeContentForYonyou(String username) {
        if(username!=null && username.length()>0){
            return username;
        }else {
            return "";
        }
    }

    /**
     * Queues a queue-ticket print with the same login, step, progress and logout sequence as bill
     * printing.
     */
    public void createPrintQueueJob(final Context context,final PrintQueueBean bean) {
        try {
            DeviceService.login(context);
            stepList = new ArrayList<>();
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    createPrintQueueJob(printer,context,bean);
                }});
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    stepList.clear();
                    if(code == 0){
                        Toast.makeText(context,"print success",Toast.LENGTH_SHORT).show();
                    }else{
                        String describe = getDescribe(code);
                        Toast.makeText(context,"打印出错："+describe,Toast.LENGTH_SHORT).show();
                    }
                    DeviceService.logout();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders the queue ticket: big title, number of tables waiting ahead, store, party size and
     * time, then a reminder line.
     */
    private void createPrintQueueJob(Printer printer,Context context,PrintQueueBean bean)
    {
        // The licence's shop name overwrites bean.ognName when present, so the printed store name
        // comes from the licence before the bean.
        LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();
        if(licenseBean!=null){
            if(!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())){
                bean.ognName=licenseBean.getOgnname();
            }
        }

        String datetime = "";
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        datetime = formatter.format(curDate);

        StringBuffer content = new StringBuffer();
        String printTitle= bean.printTitle;
        try {
            setbig(printer);
            printer.printText(Printer.Alignment.CENTER, String.format("%s\n", printTitle));
            setnormal(printer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The waiting count is formatted with %d, so queueTableCount is printed as a whole number.
        content.append(String.format("您之前还有 %d 桌客人在等候\n", bean.queueTableCount));

        addLine(content);

        content.append("门店：");
        content.append(bean.ognName).append("\n");
        content.append("人数：");
        content.append(bean.mealsNumber).append("\n");

        content.append("时间：");
        // The time shown is the bean's getDate field, not the time of printing.
        content.append(bean.getDate).append("\n");

        addLine(content);

        // The four trailing newlines become blank entries after splitting and are printed as paper
        // feeds to push the ticket out.
        content.append("*请注意叫号，过号作废；作废后请重新领号*").append("\n\n\n\n");

        try {
            String[] list = content.toString().split("\n", -1);
            for (String s : list) {
                if(s.equals("")){
                    printer.feedLine(1);
                }else{
                    printer.printText(Printer.Alignment.LEFT,s+"\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Normal size: 24-dot Chinese glyphs and 24×12 ASCII glyphs at 1×1 scale.
     */
    private void setnormal(Printer printer) throws Exception{
        Printer.Format format = new Printer.Format();
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT24x12);
        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT24x24);
        printer.setFormat(format);
    }
    /**
     * Larger title size: 32-dot Chinese glyphs and 32×12 ASCII glyphs at 1×1 scale.
     */
    private void setbig(Printer printer) throws Exception{
        Printer.Format format = new Printer.Format();
        format.setAscScale(Printer.Format.ASC_SC1x1);
        format.setAscSize(Printer.Format.ASC_DOT32x12);
        format.setHzScale(Printer.Format.HZ_SC1x1);
        format.setHzSize(Printer.Format.HZ_DOT32x24);
        printer.setFormat(format);
    }

    /**
     * Queues a recharge slip; unlike the other job builders, a login failure is caught on its own
     * and the step is still queued.
     */
    public void createPrintMemberCharge(final Context context, final ChargePreviewResult chargePreviewResult,
                                        final UserAccount userAccount, final String remark, final double invoiceAmount, final ArrayList<String> invoiceUrls) {
        try {
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepList = new ArrayList<>();
        stepList.add(new Printer.Step() {
            @Override
            public void doPrint(Printer printer) throws Exception {
                createPrintMemberCharge(printer,context,chargePreviewResult,userAccount,remark,invoiceAmount,invoiceUrls);
            }});
        try {
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    stepList.clear();
                    if(code == 0){
                        Toast.makeText(context,"print success",Toast.LENGTH_SHORT).show();
                    }else{
                        String describe = getDescribe(code);
                        Toast.makeText(context,"打印出错："+describe,Toast.LENGTH_SHORT).show();
                    }
                    DeviceService.logout();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the recharge slip: centered title, card and member, received, bonus and total
     * amounts, bonus coupons, remark, balances, operator and time, then optional invoice QR codes.
     */
    public void createPrintMemberCharge(Printer printer, Context context, ChargePreviewResult chargePreviewResult,
                                        UserAccount userAccount, String remark, double invoiceAmount, ArrayList<String> invoiceUrls) {
        try {
            // The title is padded with getCenterText at size 2, so its measured length counts
            // double when centering.
            printer.printText(getCenterText("会员充值单",2));
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer();
        addLine(buffer);
        buffer.append("交易类型：充值\n");
        buffer.append("卡号：").append(PrintCommon.getEncCardNo(chargePreviewResult.getCno())).append("\n");
        buffer.append("会员姓名：").append(userAccount.getName()).append("\n");
        buffer.append("会员等级：").append(userAccount.getGradeName()).append("\n");
        addLine(buffer);
        // Amounts come in fen and are shown in yuan, so 10000 prints as 100.00.
        buffer.append("实收金额：").append(String.format("%.2f", (double)chargePreviewResult.getMoney() / 100.0)).append("\n");
        buffer.append("奖励金额：").append(String.format("%.2f", (double)chargePreviewResult.getGift() / 100.0)).append("\n");
        buffer.append("充值金额：").append(String.format("%.2f", (double)chargePreviewResult.getCharge_total() / 100.0)).append("\n");
        // The first bonus coupon carries the label; later ones start with spaces so the names line
        // up under it.
        if(chargePreviewResult.getAward_coupons() != null && chargePreviewResult.getAward_coupons().size() > 0) {
            for(int h = 0; h < chargePreviewResult.getAward_coupons().size(); h++) {
                if(h == 0) {
                    buffer.append("奖励代价券：" ).append(chargePreviewResult.getAward_coupons().get(h).getTitle()).
                            append(""+chargePreviewResult.getAward_coupons().get(h).getCount()).
                            append("张\n");
                } else {
                    buffer.append("            " ).append(chargePreviewResult.getAward_coupons().get(h).getTitle()).
                            append(""+chargePreviewResult.getAward_coupons().get(h).getCount()).
                            append("张\n");
                }
            }
        }
        buffer.append("备注：").append(remark).append("\n");

        addLine(buffer);
        buffer.append("积分余额：" + userAccount.getCredit() + "\n");
        buffer.append("预存余额：" + StringCommon.DoubleToStirng((double)userAccount.getBalance()/ 100.0) + "\n");
        addLine(buffer);
        // The operator comes from the current login data.
        buffer.append("操作人：" + MyApp.getLoginData().getEpno() + "  "+MyApp.getLoginData().getEpname()+"\n");
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=formatter.format(curDate);

        buffer.append("时间："+date+"\n");
        // With a positive invoice amount and at least one URL, the text so far is flushed first,
        // then the invoice captions and one numbered QR per URL.
        if(invoiceAmount > 0 && invoiceUrls!=null && invoiceUrls.size() > 0) {
            buffer.append("\n\n");
            String copyRight2 = "开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子"+
                    "发票与纸质发票具有同等的法律效力，电子发票的开票日期同网上申请电子发票的日期，"+
                    "如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，"+
                    "扫码时请保持小票平整\n";
            buffer.append(copyRight2);

            try {
                // This flush prints each non-empty line centered without adding a newline, and
                // blank entries become feeds.
                String[] list = buffer.toString().split("\n", -1);
                for (String s : list) {
                    if(s.equals("")){
                        printer.feedLine(1);
                    }else{
                        printer.printText(Printer.Alignment.CENTER,s);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The buffer is replaced after the flush, so the final print below only emits the
            // trailing feeds.
            buffer = new StringBuffer();
            try {
                printer.feedLine(1);
                printer.printText(Printer.Alignment.CENTER, getCenterText("电子发票二维码",1));
                printer.printText(Printer.Alignment.CENTER,getCenterText("(发票额"+ String.format("%.2f", invoiceAmount) + ")",1));
            }catch(Exception e) {

            }
            // QR captions are numbered from 1 while the list is read from index 0; a failing code
            // is logged and the next one is still printed.
            for(int i = 1; i <= invoiceUrls.size(); i++){
                try {
                    printer.feedLine(1);
                    printer.printText(Printer.Alignment.CENTER,getCenterText("电子发票码" + i,1));
                    printer.feedLine(1);
                    QrCode qrcode = new QrCode(invoiceUrls.get(i-1), 3);
                    printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Seven newlines become feeds at the end of the slip.
        buffer.append("\n\n\n\n\n\n\n");
        try {
            String[] list = buffer.toString().split("\n", -1);
            for (String s : list) {
                if(s.equals("")){
                    printer.feedLine(1);
                }else{
                    printer.printText(Printer.Alignment.LEFT,s+"\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a recharge-cancel slip with the usual login, step, progress and logout sequence.
     */
    public void createMemberChargeCanclePrintInfo(final Context context, final ChagerListResult bean,
                                                 final UserAccount userAccount,final String chargeremark){
        try {
            DeviceService.login(context);
            stepList = new ArrayList<>();
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    createMemberChargeCanclePrintInfo(printer,context,bean,userAccount,chargeremark);
                }});
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    stepList.clear();
                    if(code == 0){
                        Toast.makeText(context,"print success",Toast.LENGTH_SHORT).show();
                    }else{
                        String describe = getDescribe(code);
                        Toast.makeText(context,"打印出错："+describe,Toast.LENGTH_SHORT).show();
                    }
                    DeviceService.logout();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders the recharge-cancel slip: card and member, cancelled amounts and coupons, balances,
     * remark, operator and time.
     */
    public void createMemberChargeCanclePrintInfo(Printer printer,Context context, ChagerListResult bean,
        UserAccount userAccount,String chargeremark) {
        try {
            setbig(printer);
            printer.printText(Printer.Alignment.CENTER, "充值撤销单\n");
            setnormal(printer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer buffer = new StringBuffer();

        addLine(buffer);
        buffer.append("会员卡号：").append(PrintCommon.getEncCardNo(bean.getUno())).append("\n");
        buffer.append("会员姓名：").append(userAccount.getName()).append("\n");
        buffer.append("会员等级：").append(userAccount.getGradeName()).append("\n");

        addLine(buffer);
        // Fee and total fee arrive as strings in fen and are parsed with Integer.parseInt, so a
        // non-numeric value throws out of the step; the award fee is already numeric.
        buffer.append("撤销实收金额：").append(StringCommon.DoubleToStirng((double)Integer.parseInt(bean.getFee())/ 100.0)).
                append("\n");
        buffer.append("撤销奖励金额：").append(StringCommon.DoubleToStirng((double)bean.getAwardFee()/ 100.0)).
                append("\n");
        buffer.append("撤销充值金额：").append(StringCommon.DoubleToStirng((double)Integer.parseInt(bean.getTotalFee())/ 100.0)).
                append("\n");
        if(bean.getAwardCoupon()!=null&&bean.getAwardCoupon().size()>0)
        {
            for(int h=0;h<bean.getAwardCoupon().size();h++)
            {
                // Only the first cancelled coupon carries the label; later ones are indented with
                // spaces.
                if(h==0)
                    buffer.append("撤销奖励代金券：").append(bean.getAwardCoupon().get(h).getName()).
                            append(""+bean.getAwardCoupon().get(h).getNumber()).
                            append("张\n");
                else
                    buffer.append("                ").append(bean.getAwardCoupon().get(h).getName()).
                            append(""+bean.getAwardCoupon().get(h).getNumber()).
                            append("张\n");
            }
        }

        addLine(buffer);
        buffer.append("积分余额：").append(userAccount.getCredit()).append("\n");
        buffer.append("预存余额：").append(StringCommon.DoubleToStirng((double)userAccount.getBalance() / 100.0)).append("\n");
        buffer.append("备注：").append(chargeremark).append("\n");

        addLine(buffer);
        buffer.append("操作人：").append(MyApp.getLoginData().getEpno()).append("  ").append(MyApp.getLoginData().getEpname()).append("\n");
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=formatter.format(curDate);
        buffer.append("时间：").append(date).append("\n");

        // Trailing newlines become paper feeds after splitting.
        buffer.append("\n\n\n\n\n\n\n");

        try {
            String[] list = buffer.toString().split("\n", -1);
            for (String s : list) {
                if(s.equals("")){
                    printer.feedLine(1);
                }else{
                    printer.printText(Printer.Alignment.LEFT,s+"\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a card-upgrade slip with the usual login, step, progress and logout sequence.
     */
    public void createMemberGradePrintInfo(final Context context, final UserAccount userAccount, final String newGrade, final double payMoeny) {
        try {
            DeviceService.login(context);
            stepList = new ArrayList<>();
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    createMemberGradePrintInfo(printer,context,userAccount,newGrade,payMoeny);
                }});
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    stepList.clear();
                    if(code == 0){
                        Toast.makeText(context,"print success",Toast.LENGTH_SHORT).show();
                    }else{
                        String describe = getDescribe(code);
                        Toast.makeText(context,"打印出错："+describe,Toast.LENGTH_SHORT).show();
                    }
                    DeviceService.logout();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders the card-upgrade slip: title, card, member name, new grade, amount received,
     * balances, operator and time.
     */
    public void createMemberGradePrintInfo(Printer printer,Context context,UserAccount userAccount,String newGrade,double payMoney) {
        switch (userAccount.getType()) {
            case "wx":

                break;
        }


        try {
            setbig(printer);
            // No newline is passed with this title.
            printer.printText(Printer.Alignment.CENTER, "会员卡升级单");
            setnormal(printer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuffer buffer = new StringBuffer();
        addLine(buffer);
        // The card number comes from Common.getWshUno for the account and is passed through
        // PrintCommon.getEncCardNo.
        buffer.append("会员卡号：").append(PrintCommon.getEncCardNo(Common.getWshUno(userAccount))).append("\n");
        buffer.append("会员姓名：").append(userAccount.getName()).append("\n");
        buffer.append("升级等级：").append(newGrade).append("\n");
        // payMoney is in fen and is divided by 100 before formatting.
        buffer.append("收款金额：").append(StringCommon.DoubleToStirng(payMoney / 100.0)).append("\n");
        addLine(buffer);
        buffer.append("积分余额：").append(userAccount.getCredit()).append("\n");
        buffer.append("预存余额：").append(StringCommon.DoubleToStirng(
                (double)userAccount.getBalance() / 100.0)).append("\n");
        addLine(buffer);
        buffer.append("操作人：").append(MyApp.getLoginData().getEpno()).append("  ").append(MyApp.getLoginData().getEpname()).append("\n");
        Date curDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date=formatter.format(curDate);
        buffer.append("时间：").append(date).append("\n");

        buffer.append("\n\n\n\n\n\n\n");
        try {
            String[] list = buffer.toString().split("\n", -1);
            for (String s : list) {
                if(s.equals("")){
                    com.galnovik.mobilepos.icbcdriver.DeviceService.getInstance(null).getIPrinter().feedLine(1);
                    printer.feedLine(1);
                }else{
                    printer.printText(Printer.Alignment.LEFT,s+"\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Queues a table-service slip with the usual login, step, progress and logout sequence.
     */
    public void createPrintWatchJob(final Context context, final  MenuByTableBean datas,
       final String tableno,final List<MenuByTableBean.ListBean> listbeanord,final String countPrices, final String blname,
                                    final  boolean isHcPrint,final String saulpayQrCodeUrl,final int saulpayType){
        try {
            DeviceService.login(context);
            stepList = new ArrayList<>();
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    createPrintWatchJob(printer,datas,tableno,listbeanord,countPrices,blname,isHcPrint,saulpayQrCodeUrl,saulpayType);
                }});
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    stepList.clear();
                    if(code == 0){
                        Toast.makeText(context,"print success",Toast.LENGTH_SHORT).show();
                    }else{
                        String describe = getDescribe(code);
                        Toast.makeText(context,"打印出错："+describe,Toast.LENGTH_SHORT).show();
                    }
                    DeviceService.logout();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders the table-service slip: table header, dish lines with running total, collected
     * remarks, batch and order totals, operator, time and an optional self-checkout QR. isHcPrint
     * selects whether the whole order is merged from datas or the given batch list is printed as
     * it is.
     */
    private void createPrintWatchJob(Printer printer, MenuByTableBean datas,
                                     String tableno,List<MenuByTableBean.ListBean> listbeanord,String countPrices,
                                     String blname,boolean isHcPrint,String saulpayQrCodeUrl,int saulpayType){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String datetime = formatter.format(curDate);

        // Two-decimal format for totals and surcharges, so 5 prints "5.00".
        DecimalFormat format = new DecimalFormat("#0.00");

        // Collects the "/"-separated parts of every line's note; they are deduplicated and printed
        // once at the bottom.
        List<String> wholenoteremarks = new ArrayList<>();
        StringBuffer content = new StringBuffer();
        String printTitle= "值台单";
        try {
            setbig(printer);
            printer.printText(Printer.Alignment.CENTER, String.format("%s\n", printTitle));
            setnormal(printer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null datas yields an empty table name, so the title shows only the table number.
        String tablename = datas != null ? datas.getTablename() : "";
        String strTitle = String.format("桌台：%s%s", tableno,(tablename != null && tablename.length() > 0)? String.format("-%s", tablename):"");
        // getTop puts the table title on the left and blname on the right of a 32-column line.
        content.append(getTop(strTitle,blname)+"\n");

        addLine(content);
        content.append("菜品名称            数量    金额\n");
        addLine(content);

        List<MenuByTableBean.ListBean> listotmp = new ArrayList<>();
        // Whole-order mode filters the order through PrintCommon.removeBackDishes2, stores the
        // result back into datas and merges identical lines, like the bill merge.
        if (isHcPrint) {
            listotmp.clear();
            List<MenuByTableBean.ListBean> tmpList = PrintCommon.removeBackDishes2(datas.getList());
            datas.setList(tmpList);
            if (!datas.getList().isEmpty())
                listotmp.add(datas.getList().get(0));
            // merge identical plain dishes into one line
            for (int i = 1; i < datas.getList().size(); i++) {
                MenuByTableBean.ListBean b = datas.getList().get(i);
                boolean flag = false;
                for (int j = 0; j < listotmp.size(); j++) {
                    MenuByTableBean.ListBean l = listotmp.get(j);
                    boolean isMergeable = l.getPackageflag() != 1 && l.getIsnoweighing() != 1 && !ToppingBLL.haveTopping(l);
                    // Besides the bill's merge rules, lines must share the wait status and either
                    // have equal remarks or the absorbed line must have a negative count.
                    if (l.getDishesid() == b.getDishesid() &&
                            l.getDetailstatus() == b.getDetailstatus() &&
                            l.getDishesname().equals(b.getDishesname()) &&
                            l.getPracticeID().equals(b.getPracticeID()) &&
                            l.getDnid() == b.getDnid()  &&
                             (PzStringUtils.equals(l.getWholenoteRemark(), b.getWholenoteRemark()) || b.getCount() < 0)&&
                            l.getPricea() == b.getPricea() &&
                            l.getRpjiajiaamount() == b.getRpjiajiaamount() &&
                            PzStringUtils.equals(l.getPackageitemid(), b.getPackageitemid()) &&
                            l.getPackageflag() == b.getPackageflag() &&
                            isMergeable) {
                        ToppingBLL.changeToppingCount(l, b);

                        l.setCount(l.getCount() + b.getCount());
                        l.setCzcount(l.getCzcount() + b.getCzcount());
                        l.setRpjiajiaamount(ComputeUtil.add(l.getRpjiajiaamount(),b.getRpjiajiaamount()));
                        // Notes are combined: an empty kept note takes the absorbed note,
                        // otherwise both are joined with "；".
                        if (PzStringUtils.isEmpty(l.getWholenote())) {
                            l.setWholenote(b.getWholenote());
                        } else if (!PzStringUtils.isEmpty(b.getWholenote())) {
                            l.setWholenote(l.getWholenote() + "；" + b.getWholenote());
                        }
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
                if (!flag) {
                    listotmp.add(b);
                }
            }
        } else {
            // Batch mode prints the passed lines as given, with no filtering or merging.
            listotmp.addAll(listbeanord);
        }


        // Running total printed as the batch total; it adds top-level prices and practice amounts,
        // surcharges of package children and topping amounts.
        double tabPriceTotal = 0.0;
        int num=1;
        for (MenuByTableBean.ListBean li: listotmp) {
            // "；" is turned into "/" before splitting, so notes joined during the merge split into
            // their parts too.
            if(!PzStringUtils.IsNullOrEmpty(li.getWholenote())) {
                String[] temp = li.getWholenote().replace("；", "/").split("/");
                for (String m : temp) {
                    wholenoteremarks.add(m);
                }
            }
            String dishesname ="";
            double count = li.getCount();

            String price;
            String totalpracticeamount="0";
            // Whole-order mode drops the package child prefix here; child lines still get "|-"
            // when the row is laid out.
            if (isHcPrint) {
                dishesname = String.format("%s%s%s", "",
                        li.getDishesname() + "/" + li.getDnname(), "");
            } else {
                dishesname = String.format("%s%s%s", (PzStringUtils.IsNullOrEmpty(li.getPackageitemid())?"":"|-"),
                        li.getDishesname() + "/" + li.getDnname(), "");
            }

            // Only lines with packagezfflag 0 are numbered, such as "2.Soup/Large".
            if (li.getPackagezfflag()==0) {
                dishesname = num+"."+dishesname;
                num++;
            }


            // Names measuring over 16 are cut with PzStringUtils.substring at 18.
            if (PzStringUtils.getLength(dishesname) > 16) {
                dishesname = PzStringUtils.substring(dishesname, 18);
            }


            String practiceName="";

            // Top-level lines are those with no package item id and no parent UUID.
            if (PzStringUtils.IsNullOrEmpty(li.getPackageitemid()) && (li.fatherUUid == null || li.fatherUUid.equals("")) ) {
                // Amount is count times unit price, and weighed lines use the weighed count; 0.8 ×
                // 45 prints "36.00".
                price=String.format("%.2f", li.getCount() * li.getPricea());

                if(li.getIsnoweighing() == 1) {
                    price = String.format("%.2f", li.getCzcount() * li.getPricea());
                }
                // Practice amounts follow the bill rule: type 1 by weighed count, others by
                // ordered count.
                if (li.getOrderPractices()!=null&&li.getOrderPractices().size() > 0)
                {
                    practiceName = " ";
                    double practiceamount = 0.0;
                    for(dishespracticeBean b:li.getOrderPractices()){
                        practiceName+=b.getPracticename()+"/";
                        if(b.getPracticetype()==1)
                            practiceamount=ComputeUtil.add(practiceamount,li.getCzcount()*b.getPracticeamount());
                        else
                            practiceamount=ComputeUtil.add(practiceamount,li.getCount()*b.getPracticeamount());
                    }
                    totalpracticeamount=String.format("%.2f", StringCommon.Double2(practiceamount));

                }
                // Numbered lines add their amount and practice total; lines with another package
                // flag add surcharge times count when positive.
                if(li.getPackagezfflag()==0){
                    tabPriceTotal+=Double.parseDouble(price);
                    if(!TextUtils.isEmpty(totalpracticeamount)){
                        tabPriceTotal+=Double.parseDouble(totalpracticeamount);
                    }
                }else if(li.getRpjiajiaamount()>0) {
                    tabPriceTotal+=li.getRpjiajiaamount() * count;
                }

            } else {
                // Package children show only a positive surcharge and otherwise an empty amount;
                // weighed children then count by weight.
                if(li.getRpjiajiaamount()>0) {
                    price = String.format("%.2f", li.getRpjiajiaamount());

                    if (li.getIsnoweighing() == 1) {
                        count = li.getCzcount();
                    }
                } else {
                    price = "";
                }

                if (li.getOrderPractices()!=null&&li.getOrderPractices().size() > 0)
                {
                    practiceName = " ";
                    for(dishespracticeBean b:li.getOrderPractices()){
                        practiceName+=b.getPracticename()+"/";
                    }
                }
                // An empty price adds nothing, since only non-empty prices are parsed.
                if(li.getPackagezfflag()==0){
                    if(!TextUtils.isEmpty(price))
                        tabPriceTotal+=Double.parseDouble(price);
                }else if(li.getRpjiajiaamount()>0) {
                    tabPriceTotal+=li.getRpjiajiaamount() * count;
                }
            }


            // valueOfStr trims zeros after the decimal point, so 2.0 prints "2" and 1.50 prints
            // "1.5".
            String countstr = String.format("%s", valueOfStr(String.valueOf(count)));
            String orderPrintContentLine = "";
            // Columns: name left-aligned to 20, count right-aligned to 4, one space, amount
            // right-aligned to 7, which is 32 in total when nothing overflows.
            if (li.getPackagezfflag()==0) {
                orderPrintContentLine = getStr(dishesname, 20, 2) + getStr(countstr, 4, 1)
                                        + getSpace(1) + getStr(price, 7, 1);
            } else {
                if(li.getRpjiajiaamount()>0) {
                    // Whole-order mode prints the surcharge itself; batch mode prints surcharge
                    // times count, so 3.00 × 2 shows "6.00".
                    if(isHcPrint) {
                        orderPrintContentLine = getStr("|-" + dishesname, 20, 2) + getStr(countstr, 4, 1)
                                + getSpace(1) + getStr(format.format(li.getRpjiajiaamount()), 7, 1);
                    } else {
                        orderPrintContentLine = getStr("|-" + dishesname, 20, 2) + getStr(countstr, 4, 1)
                                + getSpace(1) + getStr(format.format(li.getRpjiajiaamount() * count), 7, 1);
                    }
                } else {
                    orderPrintContentLine = getStr("|-" + dishesname, 20, 2) + getStr(countstr, 4, 1)
                            + getSpace(1) + getStr("", 7, 1);
                }

            }
            content.append(orderPrintContentLine);

            // Topping text and topping amount come from ToppingBLL; the amount joins the batch
            // total.
            content.append(ToppingBLL.getToppingPrintStrZt(li));
            tabPriceTotal += ToppingBLL.getToppingAmount(li);

            // The practice text gets a leading newline so it starts under the dish row.
            if(practiceName.length()>0)
            {
                content.append(PrintCommon.getPracticeName("\n" + practiceName, totalpracticeamount, count, 1));
            }
            // A wait status of 1 adds "【等叫】", and a line remark adds "【备注】..."; the newline
            // closing the dish row is appended either way.
            StringBuilder taste = new StringBuilder();
            if(li.getDetailstatus()==1){
                taste.append("【等叫】");
            }
            if(!PzStringUtils.IsNullOrEmpty(li.getWholenoteRemark())){
                taste.append(String.format("【备注】%s",li.getWholenoteRemark()));
            }
            if(!TextUtils.isEmpty(taste.toString())) {
                content.append(taste.toString() + "\n");
            } else {
                content.append("\n");
            }
        }
        addLine(content);
        // Duplicates and the "等叫" entry are dropped, keeping the first-seen order.
        List<String> wholenoteList = new ArrayList<>();
        for (String note : wholenoteremarks) {

            if(!wholenoteList.contains(note) && !note.equals("等叫")) {
                wholenoteList.add(note);
            }
        }
        // The order note is printed only when at least one part remains after filtering.
        String wholenote = AStringUtils.join(wholenoteList,  "/");

        if (!PzStringUtils.isEmpty(wholenote)) {
            content.append("整单备注:" + wholenote + "\n");

            addLine(content);
        }
        // Batch mode prints the batch total from this slip and the order total passed in;
        // whole-order mode prints only the order total.
        if(isHcPrint==false)
        {
            content.append(getTop("本批菜品合计：" , format.format(tabPriceTotal))+"\n");
            content.append(getTop("订单菜品合计：" , countPrices)+"\n");
        }else{
            content.append(getTop("订单菜品合计：" , countPrices)+"\n");
        }

        addLine(content);

        String operater = "";
        String male = "";
        // Operator and party size come from datas, which the non-null reads here rely on.
        operater = datas.getSenduserno() + " " + datas.getSendusername();
        male = "人数：" + datas.getMember();
        content.append(getTop("操作员：" +operater , male))
            .append("\n").append("时间：" + datetime +"\n");

        // The three trailing newline entries after the printer line become feeds.
        content.append("打印机：").append("本地打印机").append("\n\n");

        try {
            String[] list = content.toString().split("\n", -1);
            for (String s : list) {
                if(s.equals("")){
                    printer.feedLine(1);
                }else{
                   printer.printText(Printer.Alignment.LEFT,s+"\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The self-checkout text is pre-wrapped with newlines; saulpayType 1 selects the
        // WeChat-only text and any other value the Alipay-or-WeChat text.
        if (saulpayQrCodeUrl != null && saulpayQrCodeUrl.length() > 0) {
            try {
                printer.feedLine(2);
                StringBuffer text = new StringBuffer();
                text.append("自助结账请扫码，可以使用");
                if(saulpayType == 1) {
                    String str = "微信扫码\n支付，专享线上优惠，支持使用会员\n消费+微信支付结账\n\n";
                    text.append(str);
                } else {
                    String str = "支付宝或\n微信扫码支付，专享线上优惠，支持\n使用会员消费+微信支付/支付宝支\n付结账\n\n";
                    text.append(str);
                }
                String o = text.toString();
                Log.e("ceshi",saulpayQrCodeUrl);
                printer.printText(Printer.Alignment.LEFT, o);
                printer.printText(Printer.Alignment.CENTER,"自助结账二维码"+"\n");
                QrCode qrcode = new QrCode(saulpayQrCodeUrl, 2);
                printer.printQrCode(Printer.Alignment.CENTER, qrcode, 300);  //打印居中二维码
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            printer.feedLine(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Queues a shift report; on this path onFinish shows no toast for any code and only logs out.
     */
    public void createPrintReportJob(final Context context, ShiftPaymentResultListItem paymentResultListItems
                                    ,List<GetBookAmountResultListItem> paybackList){
        try {
            DeviceService.login(context);
            stepList = new ArrayList<>();
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    createPrintReportJob(printer,paymentResultListItems,paybackList);
                }});
            Printer.Progress progress = new Printer.Progress(){
                @Override
                public void doPrint(Printer printer) throws Exception {

                }

                @Override
                public void onFinish(int code) {
                    stepList.clear();
                    if(code != 0){
                        getDescribe(code);
                    }
                    DeviceService.logout();
                }

                @Override
                public void onCrash() {
                    stepList.clear();
                }
            };
            for (Printer.Step step: stepList) {
                progress.addStep(step);
            }
            try {
                progress.start();
            } catch (RequestException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders the shift hand-over report: cashier and shift, start and end time, collected amounts
     * per method, short amounts, then signature lines.
     */
    public void createPrintReportJob(Printer printer, ShiftPaymentResultListItem paymentResultListItems
            ,List<GetBookAmountResultListItem> paybackList){
        DecimalFormat df = new DecimalFormat("#0.00");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        // All header values come from the Pssb object of the result, so a result without it cannot
        // be printed.
        ShiftPaymentResultListItem.Pssb pssb = paymentResultListItems.getPssb();

        StringBuffer content = new StringBuffer();
        String printTitle = "交账单";
        try {
            setbig(printer);
            printer.printText(Printer.Alignment.CENTER, String.format("%s\n", printTitle));
            setnormal(printer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        addLine(content);
        // The cashier number comes from the current login, the name from the shift data.
        content.append(getTop("交账人：" + MyApp.getLoginData().getEpno() + " " + pssb.getCashiername()
                , "班次：" + pssb.getShift()));
        content.append("\n");
        content.append("开班时间：").append(pssb.getStarttime()).append("\n");
        content.append("交班时间：").append(pssb.getEndtime()).append("\n");

        List<ShiftPaymentResultListItem.Pssb.Gathering> gatheringList = pssb.getGatheringList();
        // Both the collection block and the short-amount block appear only when the gathering list
        // is non-empty.
        if(gatheringList != null && gatheringList.size() > 0) {
            addLine(content);

            content.append(getCenterText("***收款汇总***"));

            addLine(content);

            content.append(getTop("支付方式", "交账金额")).append("\n");
            for(ShiftPaymentResultListItem.Pssb.Gathering gathering: gatheringList) {
                content.append(getTop(gathering.getItemname(), gathering.getAmount())).append("\n");
            }

            addLine(content);
            content.append(getTop("支付方式", "  短款")).append("\n");
            for(GetBookAmountResultListItem b: paybackList) {
                // mpayamount is a string parsed with Double.parseDouble; a non-numeric value
                // throws out of the step.
                double pay = Double.parseDouble(b.getMpayamount());
                // Only rows where the parsed amount minus the booked amount is zero or negative
                // are printed; mpay 100 with amount 120 prints "-20.00".
                if (pay - b.getAmount() > 0) continue;

                String payStr = String.format("%.2f", pay - b.getAmount());
                content.append(getTop(b.getPmname(), payStr)).append("\n");

            }
        }

        addLine(content);
        content.append("\n");
        // Signature blanks, each followed by an empty line that becomes a feed.
        content.append("交班人签字：_______________\n\n");
        content.append("接班人签字：_______________\n\n");
        content.append("主管签字：_________________\n\n");
        content.append("\n\n\n");

        try {
            String[] list = content.toString().split("\n", -1);
            for (String s : list) {
                if(s.equals("")){
                    printer.feedLine(1);
                }else{
                    printer.printText(Printer.Alignment.LEFT,s+"\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first setting with the given method id, or null when the list is null, empty or
     * has no match.
     */
    private PaymentListItem getPaymentListItem(int pmid, List<PaymentListItem> list) {
        if (list != null && list.size() > 0) {
            for (PaymentListItem item : list) {
                if (item.getPmid() == pmid) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Centers on a 30-column basis: padding is (30 − length × size) / 2. A string measuring 10 at
     * size 2 gets 5 spaces; a negative result gives no padding.
     */
    private String getCenterText(String s, int textsize) {
        textsize = textsize < 1 ? 1 : textsize;
        return String.format("%s%s\n", getBlankBySize((30 - (PzStringUtils.getLength(s) * textsize)) / 2), s);
    }

    private String getCenterText(String s) {
        return getCenterText(s,1);
    }

    /**
     * The dash row is 34 characters, slightly wider than the 32-column text layout.
     */
    private void addLine(StringBuffer sb) {
        sb.append("----------------------------------\n");
    }

    /**
     * Builds len spaces; zero or a negative len returns an empty string.
     */
    private String getBlankBySize(int len) {
        String blank = String.format("");
        for (int i = 0; i < len; i++) {
            blank += " ";
        }
        return blank;
    }

    /**
     * Returns padding only, not the padded string: nCount − length + 1 spaces, because the loop
     * runs down to zero inclusive. Length 10 with nCount 32 gives 23 spaces; a length above nCount
     * + 1 gives none.
     */
    private String addBlankCharactor(String s,int nCount) {
        // 因为要补空格，所以要先获得参数字符串的长度
        int len = PzStringUtils.getLength(s);
        StringBuffer stringbuffer = new StringBuffer();
        for (int i = nCount-len; i >= 0; i--) {
            stringbuffer.append(" ");
        }
        return stringbuffer.toString();
    }
    /**
     * Default width 32 for label lines.
     */
    private String addBlankCharactor(String s) {
        return addBlankCharactor(s,32);
    }

    /**
     * 第一行
     */
    public static String getTop(String nFirst, String nSecond) {
        // Spreads two texts across a 32-column line. Example: "支付方式" and "交账金额" measure 8 each, so
        // 16 spaces go between them; when they fill the line, a single space separates them.
        int firstLength = length(nFirst);
        int secondLength = length(nSecond);
        int center = 32 - firstLength - secondLength;
        String centerStr = "";
        if (center > 0) {
            centerStr = getSpace(center);
            centerStr = nFirst + centerStr + nSecond;
        } else {
            centerStr = nFirst + " " + nSecond;
        }
        return centerStr;
    }
    public static String getSpace(int num) {
        StringBuffer space = new StringBuffer();
        for (int i = 0; i < num; i++) {
            space.append(' ');
        }
        return space.toString();
    }
    /**
     * Display width: each character from U+0391 to U+FFE5, which covers CJK and full-width marks,
     * counts 2, all others count 1. "桌台：A1" measures 8.
     */
    public static int length(String e) {
        int i = 0;
        for (int j = 0; j < e.length(); j++) {
            String k = (String) e.subSequence(j, j + 1);
            if (k.matches("[\u0391-\uFFE5]")) {
                i += 2;
            } else {
                i++;
            }
        }
        return i;
    }

    /**
     * Pads vString to width dd: fixed 1 right-aligns, 2 left-aligns and 3 centers with the odd
     * space on the right. A string already at or over dd is returned as it is, and another fixed
     * value with room left returns null.
     */
    public static String getStr(String vString, int dd, int fixed) {
        String resultString = null;
        int center = dd - length(vString);
        if (center > 0) {
            switch (fixed) {
                case 1: {
                    resultString = getSpace(center) + vString;
                }
                break;
                case 2: {
                    resultString = vString + getSpace(center);
                }
                break;
                case 3: {
                    resultString = getSpace(center / 2) + vString + getSpace(center - center / 2);

                }
                break;
            }
        }else{
            resultString = vString;
        }
        return resultString;
    }


    /**
     * Trims zeros after a decimal point and then a bare trailing point; the dot check keeps whole
     * numbers such as "100" from losing their zeros.
     */
    private static String valueOfStr(String s) {

        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");// 去掉多余的0

            s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
        }
        return String.valueOf(s);
    }



    /**
     * Builds the note on how much of the amount due can take part in offers. The first figure is
     * the amount due minus the eligible amount, the second the eligible amount; due 100 with
     * eligible 30 prints 70.00 and 30.00.
     */
    private String get3YhText(MenuByTableResult bill) {
        double y = getYHAmount(bill);
        double chge = bill.getChangeamount();
        double totalconsume = ArithHelper.sub(bill.getTotalconsume(), y);
        String yhlist = "";
        // A negative eligible amount, including the -1 sentinel, means no note, and an empty
        // string is returned.
        if(y>-1){
            // When eligible exceeds the amount due, eligible is capped at the amount due and the
            // remainder is zero; due 80 with eligible 100 prints 0.00 and 80.00.
            if(totalconsume<0) {
                y = bill.getTotalconsume();
				totalconsume = 0;
            }
            yhlist = String.format("注：不可参与口碑优惠/券优惠/其他优惠额为%.2f元，可参与优惠金额为%.2f元", totalconsume,y);
        }
        return yhlist;
    }
    /**
     * Picks the first value above -1 in the order Alipay, coupons, member coupons, paper coupons,
     * other discount; a null bill or no qualifying value returns -1.
     */
    private double getYHAmount(MenuByTableResult resultM){
        if(resultM==null)
            return -1;
        double alipayamount=resultM.getAlipayprice();
        double couponsamount=resultM.getCouponsprice();
        double membercouponsamount=resultM.getMembercouponsprice();
        double papercouponsamount=resultM.getPapercouponsprice();
        double otherdiscountamount=resultM.getOtherdiscountprice();
        double yhamount=-1;
        if(alipayamount>-1)
            yhamount = alipayamount;
        else if(couponsamount>-1)
            yhamount = couponsamount;
        else if(membercouponsamount>-1)
            yhamount = membercouponsamount;
        else if(papercouponsamount>-1)
            yhamount = papercouponsamount;
        else if(otherdiscountamount>-1)
            yhamount = otherdiscountamount;
        return yhamount;
    }
    /**
     * Maps a print status code to Chinese description text for the finish toast; any code not
     * listed returns "未知错误".
     */
    public String getDescribe(int errorCode){
        String resault = "未知错误";
        switch (errorCode) {
            case 0:
                resault = "正常状态，无错误";
                break;
            case 238:
                resault = "卡纸";
                break;
            case 240:
                resault = "缺纸，不能打印";
                break;
            case 229:
                resault = "手座机状态正常，但通讯失败 (520针打特有返回值)";
                break;
            case 230:
                resault = "打印机电源处于打开状态";
                break;
            case 251:
                resault = "打印机芯故障(过快或者过慢)";
                break;
            case 252:
                resault = "自动定位没有找到对齐位置,纸张回到原来位置";
                break;
            case 176:
                resault = "切纸刀卡刀";
                break;
            case 177:
                resault = "纸仓被打开";
                break;
            case 178:
                resault = "纸仓堵纸，需清理纸仓";
                break;
            case 179:
                resault = "切纸刀故障";
                break;
            case 224:
                resault = "打印头抬起 (自助热敏打印机特有返回值)";
                break;
            case 225:
                resault = "低压保护";
                break;
            case 226:
                resault = "切纸刀不在原位 (自助热敏打印机特有返回值)";
                break;
            case 227:
                resault = "低温保护或AD出错 (自助热敏打印机特有返回值)";
                break;
            case 242:
                resault = "硬件错误";
                break;
            case 243:
                resault = "打印头过热";
                break;
            case 244:
                resault = "纸张将要用尽，还允许打印 (单步进针打特有返回值)";
                break;
            case 245:
                resault = "缓冲模式下所操作的位置超出范围";
                break;
            case 246:
                resault = "没有找到黑标";
                break;
            case 247:
                resault = "打印机处于忙状态";
                break;
            case 248:
                resault = "黑标探测器检测到黑色信号";
                break;
        }
        return resault;
    }
}
