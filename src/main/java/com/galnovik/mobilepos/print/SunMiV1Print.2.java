package com.galnovik.mobilepos.print;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Builds and prints the pre-bill and checkout receipts through woyouService. mergeList is an
 * instance field that each copy clears and refills, so one instance should run only one print job
 * at a time.
 */
public class SunMiV1Print {

    /**
     * Must be bound before jalraRixPrint runs. Every printer call goes through it, and a null here
     * makes the first call of each copy throw. The outer catch swallows that, so nothing prints.
     */
    public IWoyouService woyouService;

    /**
     * Holds the rows left after identical dishes are merged. Merging writes the summed counts into
     * the item objects this list holds.
     */
    private ArrayList<MenuByTableMenuList> mergeList = new ArrayList<>();

    /**
     * Returns at once and prints ptCount copies on the thread pool; zero or a negative count
     * prints nothing. bill must be non-null. A null checkOutBizContent skips the member and
     * payment sections, and a null brandBean skips the brand QR codes. An empty or null
     * paymentListItems falls back to the cached payments.
     */
    public void jalraRixPrint(final boolean isPreBill, final MenuByTableResult bill,
                             final CheckOutBizContent checkOutBizContent,
                             final boolean isreprint, final boolean isprintqrcode, final String einvoiceUrl, final String logo,
                             final BrandBean brandBean, final String posdishesdata,
                             final List<PaymentListItem> paymentListItems, final boolean isonline,
                             final int ptCount) {

        // No result or error comes back to the caller, because every exception inside is caught
        // and dropped.
        ThreadPoolManager.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {

                // Each pass rebuilds the whole receipt from bill. A failure in one copy ends only
                // that copy, and the next pass still runs.
                for (int ptIndex = 0; ptIndex < ptCount; ptIndex++) {
                    try {
                        List<PaymentListItem> payments;
                        // An empty list is treated the same as null.
                        if (paymentListItems != null && paymentListItems.size() > 0) {
                            payments = paymentListItems;
                        } else {
                            payments = Common.getPaymentsFromCache();
                        }

                        // Taken per copy, so the printed time on a pre-bill can differ between
                        // copies. A checkout receipt uses the bill's own datetime instead.
                        SimpleDateFormat smd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String dateNow = smd.format(new Date());

                        // Collects the body text, which goes to the printer in one
                        // printTextWithFont call further down. The logo, title and QR codes are
                        // sent directly around it.
                        StringBuffer sBuffer = new StringBuffer();

                        if (PzStringUtils.IsNullOrEmpty(logo) == false) {

                            // Flag 0 is Base64.DEFAULT. Malformed base64 throws here, outside the
                            // inner try, so the outer catch drops the whole copy.
                            byte[] bytes = Base64.decode(logo, 0);

                            // Alignment 1 centres the logo and the title; alignment 0 is the
                            // default that the body text goes back to.
                            woyouService.setAlignment(1, callback);
                            woyouService.setFontSize(24, callback);
                            // A bitmap that fails to print loses only the logo; the receipt
                            // carries on.
                            try {
                                woyouService.printTextWithFont("\n", "", 24, callback);
                                woyouService.printBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), callback);

                                woyouService.printTextWithFont("\n", "", 36, callback);
                            } catch (Exception ex) {
                            }
                        }

                        // Back to the default alignment and size after the centred logo.
                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24, callback);

                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24, callback);

                        String prePrintTitle = "";

                        // The ternary binds before the +1, so only the checkout count is raised.
                        // Example: printlines 2 gives "(补2)" on a pre-bill, and paylines 2 gives
                        // "(补3)" on a checkout.
                        if (isreprint) {
                            prePrintTitle = String.format("(补%d)", (isPreBill ? bill.getPrintlines() : bill.getPaylines() + 1));
                        }
                        // The title word comes first and the reprint suffix, which may be empty,
                        // follows.
                        prePrintTitle = String.format("%s%s", (isPreBill ? "预结单" : "结账单"), prePrintTitle);

                        // Online bills replace the numbered suffix with a plain reprint mark and
                        // drop the count.
                        if (isonline) {
                            prePrintTitle = String.format("%s%s", (isPreBill ? "预结单" : "结账单"), isreprint ? "(补印)" : "");
                        }
                        // 标题
                        woyouService.setAlignment(1, callback);
                        woyouService.setFontSize(24, callback);
                        // The title goes out on its own at size 36, ahead of everything in
                        // sBuffer.
                        woyouService.printTextWithFont(prePrintTitle + "\n", "", 36, callback);

                        woyouService.setAlignment(0, callback);
                        woyouService.setFontSize(24, callback);

                        sBuffer.append(String.format("账单号:%s\n", bill.getBillno()));
                        // The order-taker line appears only when senduserno is non-empty.
                        if (PzStringUtils.IsNullOrEmpty(bill.getSenduserno()) == false) {
                            sBuffer.append(String.format("点菜员:%s   %s\n", bill.getSenduserno(), bill.getSendusername()));
                        }

                        // The cashier is the bill's payuserno when set, otherwise the logged-in
                        // user. With no login and no payuserno, no cashier line is printed.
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

                        // A pre-bill shows the print time and a checkout shows the bill's
                        // datetime.
                        sBuffer.append(String.format("%s时间:%s\n", (isPreBill ? "预结" : "结账"), (!isPreBill ? bill.getDatetime() : dateNow)));
                        // The table name is appended after a dash only when it is non-empty.
                        sBuffer.append(String.format("台号:%s%s  人数:%d\n", bill.getTableno(),
                                PzStringUtils.IsNullOrEmpty(bill.getTablename()) ? "" : String.format("-%s", bill.getTablename()), bill.getMember()
                        ));

                        addLine(sBuffer);

                        // Up to three decimals with trailing zeros dropped: 2.0 prints "2", 1.25
                        // prints "1.25", 0.3333 prints "0.333".
                        DecimalFormat df2 = new DecimalFormat("0.###");

                        // The dish section, with its header and dashed rule, appears only when the
                        // bill has items.
                        if (bill.getList() != null && bill.getList().size() > 0) {

                            sBuffer.append("菜品名称           数量     金额\n");
                            sBuffer.append("--------------------------------\n");

                            int orderindex = 1;
                            mergeList.clear();

                            // This replaces the list on the caller's bill, so later copies start
                            // from the already filtered list.
                            bill.setList(PrintCommon.removeBackDishes1(bill.getList()));

                            // The first remaining item seeds mergeList, which needs at least one
                            // item left after removeBackDishes1.
                            mergeList.add(bill.getList().get(0));
                            for (int i = 1; i < bill.getList().size(); i++) {

                                MenuByTableMenuList addItem1 = bill.getList().get(i);

                                boolean canmerge = false;

                                // Linear search for an earlier row to merge into. Each entry's
                                // dishesname and practiceID are dereferenced, so both must be
                                // non-null.
                                for (MenuByTableMenuList item : mergeList) {

                                    // Only the existing row is checked for package, weighing and
                                    // topping. Because packageflag must also match, two package
                                    // rows never merge.
                                    boolean canshare = true;
                                    if ((item.getPackageflag() == 1 || item.getIsnoweighing() == 1) || ToppingBLL.haveTopping(item)) {
                                        canshare = false;
                                    }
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
                                        // The new item is folded into the first matching row only,
                                        // because of the break. Count, topping counts, czcount and
                                        // the surcharge are all summed.
                                        item.setCount(item.getCount() + addItem1.getCount());
                                        ToppingBLL.changeToppingCount(item, addItem1);
                                        item.setCzcount(item.getCzcount() + addItem1.getCzcount());
                                        item.setRpjiajiaamount(ComputeUtil.add(item.getRpjiajiaamount(), addItem1.getRpjiajiaamount()));

                                        canmerge = true;
                                        break;
                                    }
                                }

                                if (!canmerge) {
                                    mergeList.add(addItem1);
                                }
                            }

                            Log.d("print-size", mergeList.size() + "");
                            for (MenuByTableMenuList item : mergeList) {

                                // Defaults to count. Weighing items switch to czcount below.
                                double realcount = item.getCount();

                                // Package child items get a "|-" prefix.
                                String dishName = String.format("%s%s%s", PzStringUtils.IsNullOrEmpty(item.getPackageitemid()) ? "" : "|-", item.getDishesname(), "");
                                // Only rows with packagezfflag 0 are numbered, so the numbering
                                // skips the others. Example: flags 0, 1, 0 print "1.", no number,
                                // then "2.".
                                if (item.getPackagezfflag() == 0) {
                                    dishName = String.format("%d.%s", orderindex, dishName);
                                    orderindex++;
                                }

                                // The name wraps at 18 so that the count and amount can follow it
                                // on the row.
                                dishName = PrintCommon.AutoLineBreak(dishName, 18);

                                String practiceName = "";
                                String totalPracticePrice = "0";
                                double practiceAmount = 0.0;

                                String jiajia = "";
                                // Package child rows show only their surcharge as the amount. With
                                // no surcharge, jiajia stays empty and the amount column is blank.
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

                                        // The leading space makes practiceName non-empty as soon
                                        // as any practice exists, which triggers the practice line
                                        // below. Example: practices A and B give " A/B/".
                                        practiceName = " ";

                                        for (dishespracticeBean practice : item.getOrderPractices()) {

                                            practiceName += practice.getPracticename() + "/";

                                            // Type 1 practices are priced per czcount and all
                                            // others per count. Example: count 2 at practiceamount
                                            // 3 adds 6.
                                            if (practice.getPracticetype() == 1) {

                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCzcount() * practice.getPracticeamount());
                                            } else {
                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCount() * practice.getPracticeamount());
                                            }
                                        }
                                    }

                                } else {
                                    // Count times unit price to two decimals. Example: 3 × 12.5
                                    // gives "37.50".
                                    jiajia = String.format("%.2f", item.getCount() * item.getPricea());

                                    if (item.getIsnoweighing() == 1) { //称重菜品
                                        // Weighing dishes are priced on czcount, and the quantity
                                        // column shows czcount too.
                                        jiajia = String.valueOf(ArithHelper.round(ArithHelper.mul(item.getCzcount(), item.getPricea()), 2));

                                        realcount = item.getCzcount();
                                    }

                                    //practice
                                    if (item.getOrderPractices() != null && item.getOrderPractices().size() > 0) {

                                        practiceName = " ";

                                        for (dishespracticeBean practice : item.getOrderPractices()) {

                                            practiceName += practice.getPracticename() + "/";

                                            if (practice.getPracticetype() == 1) {

                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCzcount() * practice.getPracticeamount());
                                            } else {
                                                practiceAmount = ComputeUtil.add(practiceAmount, item.getCount() * practice.getPracticeamount());
                                            }
                                        }

                                        // totalPracticePrice is set only for non-package rows.
                                        // Package rows pass "0".
                                        totalPracticePrice = String.format("%.2f", StringCommon.Double2(practiceAmount));
                                    }

                                }

                                //第一行显示商品名称、数量、金额
                                String one_cnt = String.format("%1$5s", df2.format(realcount));
                                // The count is right-aligned in 5 characters, so "2" becomes "
                                // 2". The padding before the amount is computed from jiajia and 8.
                                sBuffer.append(String.format("%s%s%s\n",
                                        String.format("%s%s", dishName, one_cnt),
                                        addBlankCharactor(jiajia, 8),
                                        jiajia));

                                //Topping部分
                                sBuffer.append(ToppingBLL.getToppingPrintStrJz(item));

                                // The practice line is printed only when at least one practice was
                                // listed.
                                if (practiceName.length() > 0) {
                                    sBuffer.append(PrintCommon.getPracticeName(practiceName, totalPracticePrice, realcount, 0));
                                }
                            }
                        }

                        // An exception from here on ends this copy silently. If it happens before
                        // the body is sent, none of the buffered text prints, including the header
                        // lines already in sBuffer.
                        try {
                            addLine(sBuffer);

                            //费用
                            double packfee = (bill.getPacking() > 0 ? bill.getPacking() : 0);
                            double teafee = (bill.getTeaamount() > 0 ? bill.getTeaamount() : 0);
                            double servicefee = (bill.getServiceamount() > 0 ? bill.getServiceamount() : 0);
                            double zhaocha = (bill.getGratuity() > 0 ? bill.getGratuity() : 0);
                            // The dish subtotal is consume minus tea, service, gratuity and
                            // packing, and it is shown only when some fee is positive. Example:
                            // consume 120, tea 6, service 10 gives 104.00.
                            if (teafee > 0 || servicefee > 0 || zhaocha > 0 || packfee > 0) {
                                double countTotal = ArithHelper.sub(bill.getConsume(), teafee);
                                countTotal = ArithHelper.sub(countTotal, servicefee);
                                countTotal = ArithHelper.sub(countTotal, zhaocha);
                                countTotal = ArithHelper.sub(countTotal, packfee);

                                String countNum = String.format("%.2f", countTotal);

                                // Every label-and-amount row passes addBlankCharactor the same
                                // text it prints, plus a newline, so the padding follows the
                                // printed length. Change both format strings together.
                                sBuffer.append(String.format("菜品合计%s%.2f\n", addBlankCharactor(String.format("菜品合计%s\n", countNum)), countTotal));
                            }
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
                            // The separator is added only when at least one fee line printed.
                            if (ifhavemoney) {
                                addLine(sBuffer);
                            }
                            // The minimum-spend line carries its own separator.
                            if (bill.getLowest() > 0) {
                                sBuffer.append(String.format("最低消费%s%.2f\n", addBlankCharactor(String.format("最低消费%.2f\n", bill.getLowest())), bill.getLowest()));
                                addLine(sBuffer);
                            }

                            //消费
                            sBuffer.append(String.format("消费合计%s%.2f\n", addBlankCharactor(String.format("消费合计%.2f\n", bill.getConsume())), bill.getConsume()));
                            addLine(sBuffer);

                            //优惠
                            ifhavemoney = false;
                            // Gifts, item discounts, the bill discount and the member price print
                            // only when positive. Special offer, buy-again and rounding print
                            // whenever they are non-zero, so a negative value shows with its sign.
                            if (bill.getFreeamount() > 0) {
                                sBuffer.append(String.format("赠送%s%.2f\n", addBlankCharactor(String.format("赠送%.2f\n", bill.getFreeamount())), bill.getFreeamount()));
                                ifhavemoney = true;
                            }
                            if (bill.getDiscountscheme() > 0) {
                                sBuffer.append(String.format("单品折扣%s%.2f\n", addBlankCharactor(String.format("单品折扣%.2f\n", bill.getDiscountscheme())), bill.getDiscountscheme()));
                                ifhavemoney = true;
                            }
                            if (bill.getDiscountamount() > 0) {
                                // The label falls back to "折扣" when discountname is empty. dstype
                                // 4 overrides the label regardless of the name.
                                String discountname = String.format("%s", PzStringUtils.IsNullOrEmpty(bill.getDiscountname()) ? "折扣" : bill.getDiscountname());

                                // 折扣类型为小程序优惠
                                if (bill.getDstype() == 4) {
                                    discountname = "小程序优惠";
                                }

                                sBuffer.append(String.format("%s%s%.2f\n", discountname, addBlankCharactor(String.format("%s%.2f\n", discountname, bill.getDiscountamount())), bill.getDiscountamount()));
                                ifhavemoney = true;
                            }

                            if (bill.getSpecialoffer() != 0) {
                                sBuffer.append(String.format("特价优惠%s%.2f\n", addBlankCharactor(String.format("特价优惠%.2f\n", bill.getSpecialoffer())), bill.getSpecialoffer()));
                                ifhavemoney = true;
                            }

                            if (bill.getBuyagainsale() != 0) {
                                sBuffer.append(String.format("再买优惠%s%.2f\n", addBlankCharactor(String.format("再买优惠%.2f\n", bill.getBuyagainsale())), bill.getBuyagainsale()));
                                ifhavemoney = true;
                            }

                            // This needs both memberpriceflag 1 and a positive amount.
                            if (bill.getMemberpriceflag() == 1 && bill.getMemberprice() > 0) {
                                sBuffer.append(String.format("会员价优惠%s%.2f\n", addBlankCharactor(String.format("会员价优惠%.2f\n", bill.getMemberprice())), bill.getMemberprice()));
                                ifhavemoney = true;
                            }

                            if (bill.getChangeamount() != 0) {
                                sBuffer.append(String.format("抹零%s%.2f\n", addBlankCharactor(String.format("抹零%.2f\n", bill.getChangeamount())), bill.getChangeamount()));
                                ifhavemoney = true;
                            }

                            // The separator appears only when at least one discount line printed.
                            if (ifhavemoney) {
                                addLine(sBuffer);
                            }

                            //应收
                            sBuffer.append(String.format("应收合计%s%.2f\n", addBlankCharactor(String.format("应收合计%.2f\n", bill.getTotalconsume())), bill.getTotalconsume()));
                            addLine(sBuffer);

                            // Members and payments print only when the payment list is non-empty.
                            // The closing separator still prints whenever checkOutBizContent is
                            // non-null.
                            if (checkOutBizContent != null) {

                                if (checkOutBizContent.getPaymentlist() != null && checkOutBizContent.getPaymentlist().size() > 0) {
                                    //会员

                                    if (checkOutBizContent.getMemberlist() != null && checkOutBizContent.getMemberlist().size() > 0) {
                                        for (CheckOutBizContentMemberListItem memberListItem : checkOutBizContent.getMemberlist()) {
                                            // The card number is printed as getEncCardNo returns
                                            // it, not as stored.
                                            String memberno = PrintCommon.getEncCardNo(memberListItem.getMemberno());
                                            //卡号
                                            sBuffer.append(String.format("会员卡号%s%s\n", addBlankCharactor(String.format("会员卡号%s\n", memberno)), memberno));

                                            //会员等级
                                            sBuffer.append(String.format("会员等级%s%s\n", addBlankCharactor(String.format("会员等级%s\n", memberListItem.getMembergrade())), memberListItem.getMembergrade()));

                                            if (memberListItem.getCashConsume() > 0) {

                                                double cashConsume = memberListItem.getCashConsume();

                                                PaymentListItem paymentListItem = getPaymentListItem(1002, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    memberListItem.getCashConsume();
                                                }

                                                // Yuan are converted to integer cents, and the cast
                                                // truncates whatever mul2 returns. Example: 12.34
                                                // gives 1234.
                                                cashConsume = memberListItem.getCashConsume();
                                                int cashConsume2 = (int) ComputeUtil.mul2(cashConsume, 100.0);

                                                // Storedpay is in cents. Example: storedpay 1000 on
                                                // 12.34 prints received 10.0 and discount 2.34. Both
                                                // print through %s, so they are not padded to two
                                                // decimals.
                                                if (memberListItem.getCashConsumeStoredpay() != 0 && Common.checkOutPrintIsPaymentSplit()) {
                                                    double realCost = ComputeUtil.div(memberListItem.getCashConsumeStoredpay(), 100.0);
                                                    double shishoupercent = ComputeUtil.div(cashConsume2 - memberListItem.getCashConsumeStoredpay(), 100.0);
                                                    sBuffer.append(String.format("会员代金券实收%s%s\n", addBlankCharactor(String.format("会员代金券实收%s\n", realCost)), realCost));
                                                    sBuffer.append(String.format("会员代金券折扣%s%s\n", addBlankCharactor(String.format("会员代金券折扣%s\n", shishoupercent)), shishoupercent));
                                                } else {
                                                    sBuffer.append(String.format("会员代金券%s%s\n", addBlankCharactor(String.format("会员代金券%s\n", memberListItem.getCashConsume())), memberListItem.getCashConsume()));
                                                }

                                            }
                                            if (memberListItem.getGiftConsume() > 0) {
                                                double giftconsume = memberListItem.getGiftConsume();

                                                PaymentListItem paymentListItem = getPaymentListItem(802, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getGiftConsume();
                                                }

                                                giftconsume = memberListItem.getGiftConsume();
                                                int giftConsume2 = (int) ComputeUtil.mul2(giftconsume, 100.0);

                                                // Same split as the cash voucher, in cents. It needs
                                                // a non-zero stored pay and the split setting on.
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

                                                PaymentListItem paymentListItem = getPaymentListItem(801, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getGzConsume();
                                                }

                                                sBuffer.append(String.format("会员挂账%s%s\n", addBlankCharactor(String.format("会员挂账%s\n", memberListItem.getGzConsume())), memberListItem.getGzConsume()));
                                            }
                                            if (memberListItem.getCoinConsume() > 0) { //积分

                                                PaymentListItem paymentListItem = getPaymentListItem(1001, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getCoinConsume();
                                                }

                                                sBuffer.append(String.format("会员积分抵现%s%s\n", addBlankCharactor(String.format("会员积分抵现%s\n", memberListItem.getCoinConsume())), memberListItem.getCoinConsume()));
                                            }

                                            if (memberListItem.getStoreConsume() > 0) {

                                                PaymentListItem paymentListItem = getPaymentListItem(1003, payments);
                                                if (paymentListItem != null && paymentListItem.getIsnoinvoiceflag() == 1) {

                                                    double tmpPrice = memberListItem.getStoreConsume();
                                                }

                                                double realCost = 0.0;
                                                double shishoupercent = 0.0;
                                                // Takes the first payment entry with this member's
                                                // number and pmid 1003. Entries with a null member
                                                // number are skipped. Both fields are in cents.
                                                // Example: storedpay 5000 and storedsalepay 4500
                                                // give 45.0 received and 5.0 discount.
                                                for (CheckOutBizContentPaymentListItem paymentListItem1 : checkOutBizContent.getPaymentlist()) {

                                                    if (paymentListItem1.getMemberno() != null && paymentListItem1.getMemberno().equals(memberListItem.getMemberno()) && paymentListItem1.getPmid() == 1003) {
                                                        realCost = paymentListItem1.getStoredsalepay() / 100.0;
                                                        shishoupercent = ComputeUtil.sub(paymentListItem1.getStoredpay(), paymentListItem1.getStoredsalepay()) / 100.0;
                                                        break;
                                                    }

                                                }

                                                // The split needs both parts non-zero and the split
                                                // setting on. Otherwise a single store-consume line
                                                // prints.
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

                                        Log.d("mobilepay-已用支付方式", String.format("pmid:%d,pmtype:%d,price:%f",
                                                paymentListItem.getPmid(),
                                                paymentListItem.getPmtype(),
                                                paymentListItem.getPrice()
                                        ));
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

                                        // Each payment prints up to four pieces in this order:
                                        // card line, name section, serial line, change line. Each
                                        // one is empty unless set below.
                                        String paymentNameSection = "";
                                        String zdjf_key = "";
                                        String memberno = "";
                                        String dchange = "";
                                        // Storedpay is in cents, and the discount is price minus
                                        // received. Example: price 50 and storedpay 4800 give
                                        // 48.00 and 2.00. Only pmid 1, 2 and 24 produce lines in
                                        // this branch; other pmids of this type print nothing.
                                        if (paymentListItem.getPmtype() == 3) {

                                            double realCost = paymentListItem.getStoredpay() / 100.0;
                                            double discount = ComputeUtil.sub(paymentListItem.getPrice(), paymentListItem.getStoredpay() / 100.0);

                                            if (paymentListItem.getPmid() == 1) {

                                                if (Common.checkOutPrintIsPaymentSplit()) {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "支付宝实收", addBlankCharactor(String.format("%s%.2f\n", "支付宝实收", realCost)), realCost);
                                                    paymentNameSection += String.format("%s%s%.2f\n", "支付宝折扣", addBlankCharactor(String.format("%s%.2f\n", "支付宝折扣", discount)), discount);
                                                } else {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "支付宝支付", addBlankCharactor(String.format("%s%.2f\n", "支付宝支付", paymentListItem.getPrice())), paymentListItem.getPrice());
                                                }
                                                // The serial line carries "(补录)" when buluflag is
                                                // positive.
                                                zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");

                                            } else if (paymentListItem.getPmid() == 2) {

                                                if (Common.checkOutPrintIsPaymentSplit()) {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "微信支付实收", addBlankCharactor(String.format("%s%.2f\n", "微信支付实收", realCost)), realCost);
                                                    paymentNameSection += String.format("%s%s%.2f\n", "微信支付折扣", addBlankCharactor(String.format("%s%.2f\n", "微信支付折扣", discount)), discount);

                                                } else {
                                                    paymentNameSection += String.format("%s%s%.2f\n", "微信支付", addBlankCharactor(String.format("%s%.2f\n", "微信支付", paymentListItem.getPrice())), paymentListItem.getPrice());
                                                }
                                                zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");

                                            } else if (paymentListItem.getPmid() == 24) { //云闪付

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

                                            // With no matching configured payment, no name line
                                            // prints, though the pmtype 13 card line below still
                                            // does.
                                            if (payment != null) {

                                                String pmLine = String.format("%s%s%.2f\n", payment.getPmname(), addBlankCharactor(String.format("%s%.2f\n", payment.getPmname(), paymentListItem.getPrice())), paymentListItem.getPrice());

                                                // Types other than 8, 9 and 12 print the name line
                                                // alone. Those three add a received/discount
                                                // breakdown.
                                                if (paymentListItem.getPmtype() != 9 && paymentListItem.getPmtype() != 12 && paymentListItem.getPmtype() != 8) {
                                                    paymentNameSection = pmLine;
                                                } else {
                                                    // 该支付方式设置了实收比例
                                                    boolean hasShishou = (payment.getShishoutype() == 0 && payment.getIsnoshishouflag() == 1 && payment.getShishoupercent() != 100.0)
                                                            || (payment.getShishoutype() == 1 && payment.getShishoupercent() != payment.getMoney());

                                                    double realCost = paymentListItem.getStoredpay() / 100.0;
                                                    double discount = ComputeUtil.sub(paymentListItem.getPrice(), paymentListItem.getStoredpay() / 100.0);

                                                    if (hasShishou && Common.checkOutPrintIsPaymentSplit()) {
                                                        if (paymentListItem.getPmtype() == 8) {
                                                            // Only checkout receipts with a positive count show
                                                            // the count beside the name.
                                                            if (!isPreBill && paymentListItem.getCount() > 0) {
                                                                pmLine = String.format("%s %s张%s%.2f\n", payment.getPmname(), "" + paymentListItem.getCount(),
                                                                        addBlankCharactor(String.format("%s%.2f\n", payment.getPmname(), paymentListItem.getPrice())),
                                                                        paymentListItem.getPrice());
                                                            }
                                                            paymentNameSection = pmLine + String.format("客买价%.2f,商家实收%.2f,优惠%.2f\n", paymentListItem.getCouponAmount(), realCost, discount);
                                                        } else {
                                                            paymentNameSection = pmLine + String.format("实收%.2f,折扣%.2f\n", realCost, discount);
                                                        }
                                                    } else {
                                                        // Without a ratio or the split setting, pmtype 8
                                                        // shows 0.00 as merchant received.
                                                        if (paymentListItem.getPmtype() == 8) {
                                                            paymentNameSection = pmLine + String.format("客买价%.2f,商家实收%.2f,优惠%.2f\n", paymentListItem.getCouponAmount(), 0.0, discount);
                                                        } else {
                                                            paymentNameSection = pmLine + String.format("实收%.2f,折扣%.2f\n", realCost, discount);
                                                        }
                                                    }
                                                }

                                                // A change line appears only for pmtype 1 with
                                                // non-zero change.
                                                if (paymentListItem.getPmtype() == 1 && paymentListItem.getChangeamount() != 0) {
                                                    dchange = String.format("%s%s%.2f\n", "找零",
                                                            addBlankCharactor(String.format("%s%.2f\n", "找零", paymentListItem.getChangeamount())),
                                                            paymentListItem.getChangeamount()
                                                    );
                                                }

                                                // This tests the configured payment's type, not the
                                                // paid entry's. The text is added after the name
                                                // section set above.
                                                if (payment.getPmtype() == 4) {
                                                    double realCost = paymentListItem.getStoredpay() / 100.0;
                                                    // Cents. Example: storedpay 3000 and
                                                    // platformDiscount 500 give 30.00 and 35.00. The
                                                    // discount is price minus 30.00.
                                                    double merchantCost = (paymentListItem.getStoredpay() + paymentListItem.getPlatformDiscount()) / 100.0;
                                                    paymentNameSection += String.format("(%s %s张)\n", paymentListItem.getCouponName(), "" + paymentListItem.getCount());
                                                    double newprice = ComputeUtil.sub(paymentListItem.getPrice(), paymentListItem.getStoredpay() / 100.0);
                                                    if (Common.checkOutPrintIsPaymentSplit()) {
                                                        // A buluflag of 1 shows the price with a 0.00
                                                        // discount.
                                                        if (paymentListItem.getBuluflag() == 1) {
                                                            paymentNameSection += String.format("客买价%.2f,优惠%.2f\n", paymentListItem.getPrice(), 0.0);
                                                        } else {
                                                            paymentNameSection += String.format("客买价%.2f,商家实收%.2f,优惠%.2f\n", realCost, merchantCost, newprice);
                                                        }
                                                    }
                                                    // The coupon serial line prints only on pre-bills.
                                                    if (isPreBill) {
                                                        zdjf_key = String.format("%s%s%s\n", paymentListItem.getSerialno(), addBlankCharactor(String.format("%s%s\n", paymentListItem.getSerialno(), paymentListItem.getBuluflag() > 0 ? "(补录)" : "")), paymentListItem.getBuluflag() > 0 ? "(补录)" : "");
                                                    }
                                                }
                                            }

                                            // The card line goes ahead of the payment name when
                                            // printed.
                                            if (paymentListItem.getPmtype() == 13) { //快充
                                                memberno = String.format("快充卡号%s%s\n", addBlankCharactor(String.format("快充卡号%s\n", paymentListItem.getMemberno())), paymentListItem.getMemberno());
                                            }
                                        }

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

                                addLine(sBuffer);
                            }

                            // The text prints only when non-empty and showdiscountflag is 1.
                            String showText = get3YhText(bill);

                            if (showText.length() > 0) {

                                if (MyApp.getSysConfig().getShowdiscountflag() == 1) {

                                    sBuffer.append(showText + "\n");
                                    addLine(sBuffer);
                                }
                            }

                            // The license is parsed again on every copy. The name and phone each
                            // get a centred line, and the rule follows only if one printed.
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
                            // The invoice QR appears only on checkout receipts with isprintqrcode
                            // set. A null or empty QR string prints no invoice text, but the body
                            // is still sent.
                            if (isPreBill == false && isprintqrcode) {

                                String qrUrl = createQrCodeContentForYonyou(einvoiceUrl);
                                if (qrUrl != null && qrUrl.length() > 0) {
                                    sBuffer.append("\n\n");
                                    sBuffer.append("开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效利，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整");

                                    sBuffer.append("\n\n");
                                    sBuffer.append(getCenterText("扫描二维码开发票"));

                                    sBuffer.append(getCenterText(String.format("(发票额%.2f)", bill.getEinvoicePrice())));
                                }

                                // The body is sent here or in the else branch, exactly once per
                                // copy, as one block at size 24.
                                woyouService.printTextWithFont(sBuffer.toString(), "", 24, callback);

                                if (qrUrl != null && qrUrl.length() > 0) {

                                    // Each comma-separated part gets its own centred QR code
                                    // followed by a blank gap.
                                    if (qrUrl.indexOf(",") > -1) {

                                        String[] arr = qrUrl.split(",");
                                        if (arr != null && arr.length > 0) {
                                            for (String item : arr) {
                                                /** 设置打印的对齐方式 **/
                                                woyouService.setAlignment(1, callback);
                                                woyouService.setFontSize(24, callback);

                                                // 7 and 0 are the size and level arguments used for
                                                // every QR code here; keep them in step.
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
                                sBuffer.append("\n\n");
                                woyouService.printTextWithFont(sBuffer.toString(), "", 24, callback);
                            }

                            // A pre-bill uses preqr and a checkout uses checkoutqr, both as base64
                            // images. Bad base64 throws into the catch, which skips the rest of
                            // the copy.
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
                                    byte[] bytes = Base64.decode(preqr, 0);

                                    woyouService.printBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), callback);
                                }

                                // Only on pre-bills is a non-empty pay QR string from brandBean
                                // printed, centred under its caption.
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

                            // Closing blank lines at size 36 end every copy that gets this far.
                            woyouService.printTextWithFont("\n\n\n\n", "", 36, callback);

                        } catch (Exception ex) {
                        }
                    } catch (Exception ex) {
                    }
                }
            }

        });
    }
}
