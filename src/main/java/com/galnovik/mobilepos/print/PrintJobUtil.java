/*
 * Builds the receipt print jobs for dining orders: checkout and pre-checkout bills, a
 * table-service dish slip, a shift handover report, member recharge, recharge reversal and
 * grade-upgrade slips, queue tickets and a printer test page. Each public create method starts a
 * PrintJobInfo, appends text or bitmap PrintItemJobInfo items in print order using the shared
 * static CharacterParams styles, and returns the job. Layout assumes 32-column rows.
 * addBlankCharactor, getTop and getStr pad text so a label sits left and a value right, and
 * length() counts CJK characters as two columns. Several builders read global state from MyApp,
 * such as login data, the licence string and the gateway URL. The bill builder also reuses a
 * static merge list that it clears on each call.
 */
package com.galnovik.mobilepos.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.torderel.print.model.CharacterParams;
import com.torderel.print.model.GraphParams;
import com.torderel.print.model.PrintItemJobInfo;
import com.torderel.print.model.PrintJobInfo;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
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
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.QrCodeHelper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 打印Job生成
 */
public class PrintJobUtil {
    public static final int TYPE_TOP = 1;
    public static final int TYPE_BACK = 2;
    public static final int TYPE_BOTH = 3;

    /**
     * Shared style objects passed to the text items. They are public, static and not final, so
     * reassigning or mutating one changes the styling of every job built afterwards.
     */
    public static CharacterParams commonCharactor = new CharacterParams();
    public static CharacterParams boldCharactor = new CharacterParams(2, 2, 1);
    public static CharacterParams boldCharactorRight = new CharacterParams(1, 1, 2);
    public static CharacterParams boldCharactorLeft = new CharacterParams(1, 1, 0);
    public static CharacterParams centerCharactor = new CharacterParams(1, 1, 1);

    private static boolean isShowLine = false;//是否打印 /------------------------------/这条线

    /**
     * Builds a sample slip for checking column alignment. Each row pairs a label of a different
     * character kind (CJK, ASCII brackets, full-width digits, mixed punctuation) with an amount,
     * padded by addBlankCharactor so the amount should land at the right edge. The amout argument
     * fills the first row.
     */
    public static PrintJobInfo createTestJob(double amout) {
        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = null;
        // Needs a logged-in user: a null MyApp.getLoginData() makes getEpno throw
        // NullPointerException.
        item = new PrintItemJobInfo("epno " + MyApp.getLoginData().getEpno() + "\n", boldCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("打印内容测试!!!!\n", commonCharactor);
        job.addPrintItemJobTask(item);
        addLine(job);

        // Each padded row formats the same label and value twice. One copy goes into
        // addBlankCharactor only to measure the whole row, newline included; the other is printed.
        // Label, padding and value therefore add up to the fixed width the helper targets.
        String s = String.format("实收金额：%s%.2f\n", addBlankCharactor(String.format("实收金额：%.2f\n", amout)), amout);
        item = new PrintItemJobInfo(s, commonCharactor);
        job.addPrintItemJobTask(item);
        String s1 = "中文券，,!fbc/（" + addBlankCharactor("中文券，,!fbc/（" + "0.13元\n") + "0.13元\n";
        item = new PrintItemJobInfo(s1,
                commonCharactor);
        job.addPrintItemJobTask(item);
        String s2 = "（中文）" + addBlankCharactor("（中文）" + "20.13元\n") + "20.13元\n";
        item = new PrintItemJobInfo(s2, commonCharactor);
        job.addPrintItemJobTask(item);
        String s3 = "(英文)" + addBlankCharactor("(英文)" + "30.13元\n") + "30.13元\n";
        item = new PrintItemJobInfo(s3, commonCharactor);
        job.addPrintItemJobTask(item);
        String s4 = "全角１２３４" + addBlankCharactor("全角１２３４" + "1120.13元\n") + "1120.13元\n";
        item = new PrintItemJobInfo(s4, commonCharactor);
        job.addPrintItemJobTask(item);
        String s5 = "半角1234" + addBlankCharactor("半角1234" + "560.1元\n") + "560.1元\n";
        item = new PrintItemJobInfo(s5, commonCharactor);
        job.addPrintItemJobTask(item);

        addBlankLine(job);
        // The yyyyMMddHHmmss pattern gives a 14-digit stamp with no separators, printed with the
        // right-hand style object.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = dateFormat.format(new Date());
        item = new PrintItemJobInfo(format + "\n", boldCharactorRight);
        job.addPrintItemJobTask(item);

        // Seven blank-line items add fourteen line feeds after the content.
        for (int i = 0; i < 7; i++) {
            addBlankLine(job);
        }


        return job;
    }

    /**
     * 结账单
     */
    public static PrintJobInfo createPrintBillJob(boolean isPreCheckOut, MenuByTableResult menuByTableResult, CheckOutBizContent checkOutBizContent, boolean isRepeat,
                                                  boolean showPayMentInfo, String einvoiceQR, String logoImg, BrandBean brandBean) {
        // Assembles the bill in a fixed order. It starts with an optional logo, then the title and
        // header lines, merged dish rows with their practice rows, and tea, service and
        // minimum-charge lines. The consumption total, deductions and receivable total follow.
        // Checkout bills then add member and payment details. The licence footer, QR codes and
        // brand image come last, and a paper feed ends the job. paymentlist is the cached
        // payment-method table, used to turn a pmid into a printable name.
        List<PaymentListItem> paymentlist = Common.getPaymentsFromCache();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // once is the moment of printing. Only a pre-checkout bill shows it; a checkout bill shows
        // the bill's own getDatetime().
        String once = dateFormat.format(new Date());
        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = null;
        // 打印logo
        if(!PzStringUtils.IsNullOrEmpty(logoImg)) {
            // logoImg carries Base64 image data. Base64.decode throws IllegalArgumentException on
            // malformed input, and that exception is not caught in this block.
            byte[] decoLogo = Base64.decode(logoImg, Base64.DEFAULT);
            if (decoLogo != null && decoLogo.length > 0) {
                Bitmap mBitmap = getBitmapFromByte(decoLogo);
                if(mBitmap != null) {
                    // The logo is always placed on a 600×400 canvas, so every printed logo has the
                    // same footprint whatever the source size.
                    Bitmap logo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_4444);//建立一个空的BItMap
                    // 设置背景色
                    int[] pix = new int[600 * 400];
                    // Fills all 240000 pixels with opaque white, all four channels 0xff. The index
                    // y * 600 + x is row-major, matching the stride of 600 passed to setPixels.
                    for (int y = 0; y < 400; y++) {
                        for (int x = 0; x < 600; x++) {
                            int index = y * 600 + x;
                            pix[index] = 0xff << 24 | 0xff << 16 | 0xff << 8 | 0xff;
                        }
                    }
                    logo.setPixels(pix, 0, 600, 0, 0, 600, 400);

                    Canvas cv = new Canvas(logo);
                    int orgleft = 0;
                    int orgtop = 0;
                    // The top offset is computed only inside the width test. A source narrower
                    // than 600 is centred horizontally, and also vertically if it is shorter than
                    // 400. A source 600 or wider is drawn at 0,0, and anything beyond the canvas
                    // is clipped. Example: a 200×100 image gets offsets (200, 150).
                    if (mBitmap.getWidth() < logo.getWidth()) {
                        orgleft = (logo.getWidth() - mBitmap.getWidth()) / 2;
                        if (mBitmap.getHeight() < logo.getHeight())
                            orgtop = (logo.getHeight() - mBitmap.getHeight()) / 2;
                    }

                    cv.drawBitmap(mBitmap, orgleft, orgtop, null);// 将logo绘制到背景上
                    // Bitmap items carry null in place of a CharacterParams.
                    item = new PrintItemJobInfo(logo, null);
                    job.addPrintItemJobTask(item);
                }
            }
        }
        // The title numbers the print. Pre-checkout uses getPrintlines() as is; checkout uses
        // getPaylines() + 1, because the + 1 binds only to the checkout branch. A reprint adds the
        // 补 prefix, so paylines 0 with isRepeat gives 结账单 (补1).
        String title = String.format("%s (%s%d)\n", isPreCheckOut ? "预结单" : "结账单", isRepeat ? "补" : "", isPreCheckOut ? menuByTableResult.getPrintlines() : menuByTableResult.getPaylines() + 1);
        item = new PrintItemJobInfo(title, boldCharactor);
        job.addPrintItemJobTask(item);

        item = new PrintItemJobInfo(String.format("账单号:%s\n", menuByTableResult.getBillno()), commonCharactor);
        job.addPrintItemJobTask(item);
        // The ordering-staff line prints only when a sender number exists, and the cashier line
        // only when someone is logged in.
        if (!PzStringUtils.IsNullOrEmpty(menuByTableResult.getSenduserno())) {
            item = new PrintItemJobInfo(String.format("点菜员:%s   %s\n", menuByTableResult.getSenduserno(), menuByTableResult.getSendusername()), commonCharactor);
            job.addPrintItemJobTask(item);
        }
        if (MyApp.getLoginData() != null) {
            item = new PrintItemJobInfo(String.format("收银员:%s   %s\n", MyApp.getLoginData().getEpno(), MyApp.getLoginData().getEpname()), commonCharactor);
            job.addPrintItemJobTask(item);
        }
        item = new PrintItemJobInfo(String.format("%s时间:%s\n", isPreCheckOut ? "预结" : "结账", isPreCheckOut ? once : menuByTableResult.getDatetime()), commonCharactor);
        job.addPrintItemJobTask(item);
        // The table name is appended after a dash only when present. Table number A1 with name
        // Hall prints 台号:A1-Hall.
        item = new PrintItemJobInfo(String.format("台号:%s%s  人数:%d\n", menuByTableResult.getTableno(), PzStringUtils.IsNullOrEmpty(menuByTableResult.getTablename()) ? "" : String.format("-%s", menuByTableResult.getTablename()), menuByTableResult.getMember()), commonCharactor);
        job.addPrintItemJobTask(item);

        addLine(job);

        // The 0.## pattern drops trailing zeros from quantities: 2.0 prints as 2, 1.50 as 1.5 and
        // 0.333 as 0.33.
        DecimalFormat df = new DecimalFormat("0.##");

        if (menuByTableResult.getList() != null && menuByTableResult.getList().size() > 0) {
            item = new PrintItemJobInfo("菜品名称           数量     金额\n", commonCharactor);
            job.addPrintItemJobTask(item);
            // mergeList is static, so it is cleared here and seeded with the first dish. Each
            // later dish is folded into the first kept entry that matches on id, name, practice
            // id, dnid, unit price, surcharge, package item id and package flag. A match adds both
            // count and weighed count; otherwise the dish is appended. Two rows of the same dish
            // with counts 1 and 2 print as one row of 3. A kept entry with a null name or practice
            // id throws NullPointerException in equals.
            mergeList.clear();//同名的菜合并
            mergeList.add(menuByTableResult.getList().get(0));
            for (int i = 1; i < menuByTableResult.getList().size(); i++) {
                MenuByTableMenuList menu = menuByTableResult.getList().get(i);
                boolean isExit = false;
                for (int j = 0; j < mergeList.size(); j++) {
                    MenuByTableMenuList tempMenu = mergeList.get(j);
                    // Entries whose package flag is 1 never absorb another row, and only rows with
                    // an equal flag can match. As a result, every flag-1 row prints on its own.
                    boolean flag = tempMenu.getPackageflag() == 1 ? false : true;
                    if (tempMenu.getDishesid() == menu.getDishesid()
                            && tempMenu.getDishesname().equals(menu.getDishesname())
                            && tempMenu.getPracticeID().equals(menu.getPracticeID())
                            && tempMenu.getDnid() == menu.getDnid()
                            && tempMenu.getPricea() == menu.getPricea()
                            && tempMenu.getRpjiajiaamount() == menu.getRpjiajiaamount()
                            && PzStringUtils.equals(tempMenu.getPackageitemid(), menu.getPackageitemid())
                            && tempMenu.getPackageflag() == menu.getPackageflag()
                            && flag) {
                        isExit = true;
                        tempMenu.setCount(tempMenu.getCount() + menu.getCount());
                        // 合并称重菜品
                        tempMenu.setCzcount(tempMenu.getCzcount() + menu.getCzcount());
                        break;
                    }
                }
                if (!isExit)
                    mergeList.add(menu);
            }

            Log.d("print-size", mergeList.size() + "");

            for (MenuByTableMenuList menuByTableMenu : mergeList) {
                // count fills the quantity column of the dish row, and practiceCount fills the
                // practice row. Both start at the ordered count and switch to the weighed count
                // for weighed dishes.
                double count = menuByTableMenu.getCount();// 菜数量
                double practiceCount = menuByTableMenu.getCount();
                // Package child rows, those with a package item id, get a |- prefix so they print
                // as sub-rows.
                String dishname = String.format("%s%s%s", PzStringUtils.IsNullOrEmpty(menuByTableMenu.getPackageitemid()) ? "" : "|-", menuByTableMenu.getDishesname(), "");
                String priceStr = "";
                String practiceName = "";
                String practicePrice = "";

                // Names longer than 10 characters are shortened by PzStringUtils.substring with
                // limit 18.
                if (dishname.length() > 10) {
                    dishname = PzStringUtils.substring(dishname, 18);
                }

                // A package child row shows only its surcharge (rpjiajiaamount), and only when
                // that is positive. Otherwise priceStr stays empty and the row prints a quantity
                // with no amount. Practices are collected only for non-child rows.
                if (!PzStringUtils.IsNullOrEmpty(menuByTableMenu.getPackageitemid())) {// 套餐子菜品
                    if (menuByTableMenu.getRpjiajiaamount() > 0) {
                        priceStr = String.format("%.2f", menuByTableMenu.getRpjiajiaamount());
                        if (menuByTableMenu.getIsnoweighing() == 1) {// 称重菜品
                            // 菜a数量
                            count = menuByTableMenu.getCzcount();
                            practiceCount = menuByTableMenu.getCzcount();
                        }
                    }
                } else {
                    // Ordinary dishes print count × unit price. Weighed dishes (isnoweighing 1)
                    // use the weighed count for both price and quantity, so czcount 1.5 at 40
                    // prints 60.00 with quantity 1.5.
                    priceStr = String.format("%.2f", menuByTableMenu.getCount() * menuByTableMenu.getPricea());
                    if (menuByTableMenu.getIsnoweighing() == 1) {// 称重菜品
                        priceStr = String.format("%.2f", menuByTableMenu.getCzcount() * menuByTableMenu.getPricea());
                        // 菜a数量
                        count = menuByTableMenu.getCzcount();
                        practiceCount = menuByTableMenu.getCzcount();
                    }
                    // 菜已点做法信息
                    if (menuByTableMenu.getOrderPractices() != null && menuByTableMenu.getOrderPractices().size() > 0) {
                        // Practice names are joined with a slash after each one, as in 做法:A/B/.
                        // Each practice adds czcount × practiceamount to amount through
                        // ComputeUtil.add, so czcount 2 with amounts 1.5 and 3 shows 9.00.
                        practiceName = "做法:";
                        double amount = 0;
                        for (dishespracticeBean practice : menuByTableMenu.getOrderPractices()) {
                            practiceName += practice.getPracticename() + "/";
                            if (practice.getPracticetype() == 1) {
                                amount = ComputeUtil.add(amount, menuByTableMenu.getCzcount() * practice.getPracticeamount());
                            } else {
                                amount = ComputeUtil.add(amount, menuByTableMenu.getCzcount() * practice.getPracticeamount());
                            }
                        }
                        practicePrice = String.format("%.2f", amount);
                    }
                }

                // 数量写入行尾金额之前的固定位置
                String pf = String.format("%s%s%s\n", dishname, addBlankCharactor(String.format("%s%s\n", dishname, priceStr)), priceStr);
                int cpnText = pf.length();
                // The four characters that sit 14 to 11 places before the end (the newline being
                // last) are replaced by the quantity, right-aligned in four places. The quantity
                // therefore always ends ten characters before the row end, while the price stays
                // right-aligned. A five-character price such as 60.00 leaves four spaces between
                // them, and 1120.13 leaves two. A quantity wider than four characters lengthens
                // the row by the excess.
                pf = new StringBuffer(pf).replace(cpnText - 14, cpnText - 10, String.format("%1$4s", df.format(count))).toString();
                item = new PrintItemJobInfo(pf, commonCharactor);

                job.addPrintItemJobTask(item);

                // 菜品有做法信息进行打印
                if (practiceName.length() > 0) {
                    // The practice row uses the same layout: the name on the left, the summed
                    // practice amount on the right and practiceCount in the quantity columns. Long
                    // names are shortened with the same limit as dish names.
                    if (practiceName.length() > 10) {
                        practiceName = PzStringUtils.substring(practiceName, 18);
                    }
                    String ppf = String.format("%s%s%s\n", practiceName, addBlankCharactor(String.format("%s%s\n", practiceName, practicePrice)), practicePrice);
                    int ppnText = ppf.length();
                    ppf = new StringBuffer(ppf).replace(ppnText - 14, ppnText - 10, String.format("%1$4s", df.format(practiceCount))).toString();
                    item = new PrintItemJobInfo(ppf, commonCharactor);

                    job.addPrintItemJobTask(item);
                }

                PzStringUtils.IsNullOrEmpty(menuByTableMenu.getRemark());

            }
        }

        addLine(job);
        // needPrintLine adds a separator only if at least one tea or service line was printed.
        boolean needPrintLine = false;
        if (menuByTableResult.getTeaamount() > 0) {
            // Tea and service rows take their labels from the names carried in the result and
            // print only for positive amounts.
            item = new PrintItemJobInfo(String.format("%s%s%.2f\n", menuByTableResult.getTeaname(), addBlankCharactor(String.format("%s%.2f\n", menuByTableResult.getTeaname(), menuByTableResult.getTeaamount())), menuByTableResult.getTeaamount()), commonCharactor);
            job.addPrintItemJobTask(item);
            needPrintLine = true;
        }

        if (menuByTableResult.getServiceamount() > 0) {
            item = new PrintItemJobInfo(String.format("%s%s%.2f\n", menuByTableResult.getServicename(), addBlankCharactor(String.format("%s%.2f\n", menuByTableResult.getServicename(), menuByTableResult.getServiceamount())), menuByTableResult.getServiceamount()), commonCharactor);
            job.addPrintItemJobTask(item);
            needPrintLine = true;
        }

        if (needPrintLine) {
            addLine(job);
        }
        // The minimum charge gets its own separated block when it is positive.
        if (menuByTableResult.getLowest() > 0) {
            item = new PrintItemJobInfo(String.format("最低消费%s%.2f\n", addBlankCharactor(String.format("最低消费%.2f\n", menuByTableResult.getLowest())), menuByTableResult.getLowest()), commonCharactor);
            job.addPrintItemJobTask(item);
            addLine(job);
        }
        item = new PrintItemJobInfo(String.format("消费合计%s%.2f\n", addBlankCharactor(String.format("消费合计%.2f\n", menuByTableResult.getConsume())), menuByTableResult.getConsume()), commonCharactor);
        job.addPrintItemJobTask(item);


        addLine(job);

        // Deduction block. Gifts, item discounts, the named discount (labelled 折扣 when it has no
        // name) and member-price savings print when positive; member savings also need
        // memberpriceflag 1. Special offers and rounding print whenever they are non-zero, so
        // negative values appear too.
        needPrintLine = false;
        if (menuByTableResult.getFreeamount() > 0) {
            needPrintLine = true;
            item = new PrintItemJobInfo(String.format("赠送%s%.2f\n", addBlankCharactor(String.format("赠送%.2f\n", menuByTableResult.getFreeamount())), menuByTableResult.getFreeamount()), commonCharactor);
            job.addPrintItemJobTask(item);
        }

        if (menuByTableResult.getDiscountscheme() > 0) {
            needPrintLine = true;
            item = new PrintItemJobInfo(String.format("单品折扣%s%.2f\n", addBlankCharactor(String.format("单品折扣%.2f\n", menuByTableResult.getDiscountscheme())), menuByTableResult.getDiscountscheme()), commonCharactor);
            job.addPrintItemJobTask(item);
        }

        if (menuByTableResult.getDiscountamount() > 0) {
            needPrintLine = true;
            String discountName = String.format("%s", PzStringUtils.IsNullOrEmpty(menuByTableResult.getDiscountname()) ? "折扣" : menuByTableResult.getDiscountname());
            item = new PrintItemJobInfo(String.format("%s%s%.2f\n", discountName, addBlankCharactor(String.format("%s%.2f\n", discountName, menuByTableResult.getDiscountamount())), menuByTableResult.getDiscountamount()), commonCharactor);
            job.addPrintItemJobTask(item);
        }

        if (menuByTableResult.getMemberpriceflag() == 1 && menuByTableResult.getMemberprice() > 0) {
            needPrintLine = true;
            item = new PrintItemJobInfo(String.format("会员价优惠%s%.2f\n", addBlankCharactor(String.format("会员价优惠%.2f\n", menuByTableResult.getMemberprice())), menuByTableResult.getMemberprice()), commonCharactor);
            job.addPrintItemJobTask(item);
        }

        if (menuByTableResult.getSpecialoffer() != 0) {
            needPrintLine = true;
            item = new PrintItemJobInfo(String.format("特价优惠%s%.2f\n", addBlankCharactor(String.format("特价优惠%.2f\n", menuByTableResult.getSpecialoffer())), menuByTableResult.getSpecialoffer()), commonCharactor);
            job.addPrintItemJobTask(item);
        }

        if (menuByTableResult.getChangeamount() != 0) {
            needPrintLine = true;
            item = new PrintItemJobInfo(String.format("抹零%s%.2f\n", addBlankCharactor(String.format("抹零%.2f\n", menuByTableResult.getChangeamount())), menuByTableResult.getChangeamount()), commonCharactor);
            job.addPrintItemJobTask(item);
        }

        if (needPrintLine) {
            addLine(job);
        }

        // The receivable total prints whether or not any deduction was shown.
        item = new PrintItemJobInfo(String.format("应收合计%s%.2f\n", addBlankCharactor(String.format("应收合计%.2f\n", menuByTableResult.getTotalconsume())), menuByTableResult.getTotalconsume()), commonCharactor);
        job.addPrintItemJobTask(item);

        addLine(job);
        // 预结单或没有结账数据时不打印支付信息
        if (!isPreCheckOut && null != checkOutBizContent) {
            if (checkOutBizContent.getPaymentlist() != null && checkOutBizContent.getPaymentlist().size() > 0) {
                if (checkOutBizContent.getMemberlist() != null && checkOutBizContent.getMemberlist().size() > 0) {
                    for (int i = 0; i < checkOutBizContent.getMemberlist().size(); i++) {
                        // For each member it prints the masked card number from
                        // PrintCommon.getEncCardNo and the grade. One row follows for each
                        // positive consumption kind (cash coupon, dish coupon, charge account,
                        // points, stored value), plus rows for coupons and points given.
                        CheckOutBizContentMemberListItem memberListItem = checkOutBizContent.getMemberlist().get(i);
                        String mno;

                        mno = PrintCommon.getEncCardNo(memberListItem.getMemberno());


                        item = new PrintItemJobInfo(String.format("会员卡号%s%s\n", addBlankCharactor(String.format("会员卡号%s\n", mno)), mno), commonCharactor);
                        job.addPrintItemJobTask(item);
                        item = new PrintItemJobInfo(String.format("会员等级%s%s\n", addBlankCharactor(String.format("会员等级%s\n", memberListItem.getMembergrade())), memberListItem.getMembergrade()), commonCharactor);
                        job.addPrintItemJobTask(item);

                        if (memberListItem.getCashConsume() > 0) {
                            PaymentListItem user_item = getPaymentListItem(Constants.PMID_MEMBER_CASHCOUPON, paymentlist);
                            double consume = 0;
                            if (user_item != null) {
                                if (user_item.getIsnoinvoiceflag() == 1) {
                                    consume = memberListItem.getCashConsume();
                                }
                            }

                            consume = memberListItem.getCashConsume();

                            // These member amounts are formatted with %s rather than %.2f, so a
                            // double 12.5 prints as 12.5 and 20 prints as 20.0.
                            item = new PrintItemJobInfo(String.format("会员代金券%s%s\n", addBlankCharactor(String.format("会员代金券%s\n", consume)), consume), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }

                        if (memberListItem.getGiftConsume() > 0) {
                            PaymentListItem user_item = getPaymentListItem(Constants.PMID_MEMBER_GIFTCOUPON, paymentlist);
                            double consume = 0;
                            if (user_item != null) {
                                if (user_item.getIsnoinvoiceflag() == 1) {
                                    consume = memberListItem.getGiftConsume();
                                }
                            }

                            consume = memberListItem.getGiftConsume();

                            item = new PrintItemJobInfo(String.format("会员菜品券%s%s\n", addBlankCharactor(String.format("会员菜品券%s\n", consume)), consume), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }

                        if (memberListItem.getGzConsume() > 0) {
                            PaymentListItem user_item = getPaymentListItem(Constants.PMID_MEMBER_GROUPCOMPANY, paymentlist);
                            double consume = 0;
                            if (user_item != null) {
                                if (user_item.getIsnoinvoiceflag() == 1) {
                                    consume = memberListItem.getGzConsume();
                                }
                            }

                            consume = memberListItem.getGzConsume();

                            item = new PrintItemJobInfo(String.format("会员挂账%s%s\n", addBlankCharactor(String.format("会员挂账%s\n", consume)), consume), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }

                        if (memberListItem.getCoinConsume() > 0) {
                            PaymentListItem user_item = getPaymentListItem(Constants.PMID_MEMBER_CREDIT, paymentlist);
                            double consume = 0;
                            if (user_item != null) {
                                if (user_item.getIsnoinvoiceflag() == 1) {
                                    consume = memberListItem.getCoinConsume();
                                }
                            }

                            consume = memberListItem.getCoinConsume();

                            item = new PrintItemJobInfo(String.format("会员积分抵现%s%s\n", addBlankCharactor(String.format("会员积分抵现%s\n", consume)), consume), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }

                        if (memberListItem.getStoreConsume() > 0) {
                            PaymentListItem user_item = getPaymentListItem(Constants.PMID_MEMBER_BALANCE, paymentlist);
                            double consume = 0;
                            if (user_item != null) {
                                if (user_item.getIsnoinvoiceflag() == 1) {
                                    consume = memberListItem.getStoreConsume();
                                }
                            }

                            consume = memberListItem.getStoreConsume();

                            item = new PrintItemJobInfo(String.format("会员预存%s%s\n", addBlankCharactor(String.format("会员预存%s\n", consume)), consume), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }


                        if (memberListItem.getFreeCash() > 0) {
                            item = new PrintItemJobInfo(String.format("赠送代金券%s%s\n", addBlankCharactor(String.format("赠送代金券%s\n", memberListItem.getFreeCash())), memberListItem.getFreeCash()), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }

                        if (memberListItem.getFreeCoin() > 0) {
                            item = new PrintItemJobInfo(String.format("赠送积分%s%s\n", addBlankCharactor(String.format("赠送积分%s\n", memberListItem.getFreeCoin())), memberListItem.getFreeCoin()), commonCharactor);
                            job.addPrintItemJobTask(item);
                        }
                    }
                }

                // Each checkout payment becomes a row. pmtype 3 prints fixed labels for
                // PMID_ALIPAY and PMID_WEIXIN. Any other pmtype takes its name from the first
                // cached method with the same pmid. A pmtype-3 payment with another pmid, or a
                // pmid missing from the cache, leaves text empty.
                for (CheckOutBizContentPaymentListItem paymentListItem : checkOutBizContent.getPaymentlist()) {
                    String text = "";
                    String text2 = "";

                    Log.d("mobilepay-已用支付方式", String.format("pmid:%d,pmtype:%d,price:%f", paymentListItem.getPmid(), paymentListItem.getPmtype(), paymentListItem.getPrice()));

                    PaymentListItem user_item = getPaymentListItem(paymentListItem.getPmid(), paymentlist);
                    if (user_item != null) {
                        if (user_item.getIsnoinvoiceflag() == 1) {
                            double expenses = paymentListItem.getPrice();
                            if (paymentListItem.getPmtype() == 1) {//现金
                                expenses = paymentListItem.getChangeamount();
                            }
                        }
                    } else {
                        Log.d("pmlist", String.format("pmid:%d,pmtype:%d,price:%f 不存在", paymentListItem.getPmid(), paymentListItem.getPmtype(), paymentListItem.getPrice()));
                    }

                    if (paymentListItem.getPmtype() == 3) {
                        double consume = paymentListItem.getPrice();
                        if (paymentListItem.getPmid() == Constants.PMID_ALIPAY) {//支付宝
                            text = String.format("%s%s%.2f\n", "支付宝支付", addBlankCharactor(String.format("%s%.2f\n", "支付宝支付", consume)), consume);
                        } else if (paymentListItem.getPmid() == Constants.PMID_WEIXIN) {//微信
                            text = String.format("%s%s%.2f\n", "微信支付", addBlankCharactor(String.format("%s%.2f\n", "微信支付", consume)), consume);
                        }
                    } else {
                        if (paymentlist != null) {
                            for (PaymentListItem payment : paymentlist) {
                                Log.d("mobilepay-paymethod", String.format("pmid:%d,pmtype:%d,pmname:%s", payment.getPmid(), payment.getPmtype(), payment.getPmname()));
                                if (payment.getPmid() == paymentListItem.getPmid()) {
                                    double consume = paymentListItem.getPrice();
                                    text = String.format("%s%s%.2f\n", payment.getPmname(), addBlankCharactor(String.format("%s%.2f\n", payment.getPmname(), consume)), consume);
                                    // Only cash (pmtype 1) adds a change row, and only when change
                                    // is non-zero. Both text and text2 are always added as items,
                                    // so an empty string becomes an empty item.
                                    if (paymentListItem.getPmtype() == 1) {
                                        //现金才有找零
                                        if (paymentListItem.getChangeamount() != 0) {
                                            consume = paymentListItem.getChangeamount();
                                            text2 = String.format("%s%s%.2f\n", "找零", addBlankCharactor(String.format("%s%.2f\n", "找零", consume)), consume);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    item = new PrintItemJobInfo(text, commonCharactor);
                    job.addPrintItemJobTask(item);

                    item = new PrintItemJobInfo(text2, commonCharactor);
                    job.addPrintItemJobTask(item);
                }
            }
            addLine(job);
        }


        // The footer comes from the licence string held in MyApp. It prints the organisation name
        // with a greeting and the phone number, both centred, with a separator after them if
        // either printed. A null licence bean skips the whole footer.
        LicenseCheck licenseCheck = new LicenseCheck(MyApp.licenseString);
        LicenseBean licenseBean = licenseCheck.getLicenseBean();


        if (licenseBean != null) {
            boolean writeLine = false;
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                item = new PrintItemJobInfo(String.format("%s祝您用餐愉快!\n", licenseBean.getOgnname()), centerCharactor);
                job.addPrintItemJobTask(item);
                writeLine = true;
            }
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgntel())) {
                item = new PrintItemJobInfo(String.format("%s\n", licenseBean.getOgntel()), centerCharactor);
                job.addPrintItemJobTask(item);
                writeLine = true;
            }

            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnno())) {
                licenseBean.getOgnno();
            }

            if (writeLine) {
                addLine(job);
            }

        }


        // The e-invoice QR prints only on a checkout bill with showPayMentInfo set. einvoiceQR is
        // encoded as a 300×300 code. Any exception while building it leaves bitmap null, and both
        // the caption and the image are skipped.
        if (!isPreCheckOut && showPayMentInfo) {
            Bitmap bitmap = null;
            try {
                bitmap = QrCodeHelper.create2DCoderBitmap(createQrCodeContentForYonyou(einvoiceQR), 300, 300);
            } catch (Exception e) {

            }

            if (bitmap != null) {
                item = new PrintItemJobInfo("\n扫描二维码开发票\n", centerCharactor);
                job.addPrintItemJobTask(item);
                item = new PrintItemJobInfo(bitmap, null);
                job.addPrintItemJobTask(item);
            }

        }

        // The brand image comes from the pre-checkout or checkout field of brandBean, which holds
        // Base64 image data. The two line feeds are added before decoding, so they appear even if
        // decoding fails or the bytes are not an image. An empty field adds nothing.
        if (brandBean != null) {

            String input = "";
            if (isPreCheckOut) {
                if (brandBean.getPreqr() != null && brandBean.getPreqr().length() > 0) {
                    input = brandBean.getPreqr();
                }
            } else {
                if (brandBean.getCheckoutqr() != null && brandBean.getCheckoutqr().length() > 0) {
                    input = brandBean.getCheckoutqr();
                }
            }

            if (input.length() > 0) {
                item = new PrintItemJobInfo("\n\n", commonCharactor);
                job.addPrintItemJobTask(item);
                byte[] decode = null;
                try {
                    decode = Base64.decode(input, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    Log.e("print-brandqr", "brand qr decode failed", e);
                }
                if (decode != null && decode.length > 0) {
                    Bitmap postBitmap = getBitmapFromByte(decode);
                    if (postBitmap != null) {
                        item = new PrintItemJobInfo(postBitmap, null);
                        job.addPrintItemJobTask(item);
                    }
                }
            }
            // 美团allinPay
            if(isPreCheckOut && brandBean.meituanAllinPay != null && brandBean.meituanAllinPay.length() > 0){
                // On pre-checkout, a non-empty extra payment string on the brand is also turned
                // into a 300×300 QR with a caption. Failures are swallowed in the same way as the
                // e-invoice code.
                Bitmap bitmap = null;
                try {
                    bitmap = QrCodeHelper.create2DCoderBitmap(createQrCodeContentForYonyou(brandBean.meituanAllinPay), 300, 300);
                } catch (Exception e) {

                }
                if (bitmap != null) {
                    item = new PrintItemJobInfo("\n美团点评扫码支付\n", centerCharactor);
                    job.addPrintItemJobTask(item);
                    item = new PrintItemJobInfo(bitmap, null);
                    job.addPrintItemJobTask(item);
                }
            }
        }

        // Fourteen line feeds advance the paper past the last item.
        item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n\n\n\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);

        return job;
    }

    public static PrintJobInfo createPrintBillJob(boolean isPreCheckOut, MenuByTableResult menuByTableResult,  String logoImg, BrandBean brandBean) {

        // Overload for bills without checkout content: no reprint mark, no e-invoice QR and no
        // member or payment rows; the logo, footer and brand codes still apply.
        PrintJobInfo job = createPrintBillJob(isPreCheckOut, menuByTableResult, null, false, false, "",logoImg, brandBean);

        return job;
    }


    //头
    private static void addHead(PrintJobInfo job) {
        PrintItemJobInfo item = null;
        // Requires a logged-in user: a null login bean throws NullPointerException at
        // getBrandName.
        LoginSuccessBean loginSuccessBean= MyApp.getLoginData();
        item = new PrintItemJobInfo(loginSuccessBean.getBrandName()+loginSuccessBean.getBrandName()+"消费结账单\n",  boldCharactor);//字体
        job.addPrintItemJobTask(item);

        addLine(job);

    }
    /**
     * Places left and right on one 32-column row, measuring with length() so CJK counts as two.
     * For example, 桌台:A1 (7 columns) and 88.00 (5 columns) get 20 spaces between them. When the
     * two already take 32 or more columns, they are joined by a single space.
     */
    public static String getTop(String left, String right) {

        int len = 0;
        len = length(left) + length(right);
        String result = "";
        int space = 32 - len;
        if (space > 0) {
            result = left + getSpace(space) + right;
        } else {
            result = left + " " + right;
        }

        return result;
    }
    /**
     * Returns value spaces; zero or a negative value gives an empty string.
     */
    public static String getSpace(int value) {
        StringBuffer spaces = new StringBuffer();
        for (int i = 0; i < value; i++) {
            spaces.append(' ');
        }
        return spaces.toString();
    }
    public static int length(String value) {
        int valueLength = 0;
        // Characters from U+0391 to U+FFE5 count as two columns. That range includes Greek,
        // Cyrillic, CJK ideographs and full-width forms such as ：, so 数量 measures 4 and 桌台:
        // measures 5. A null value throws NullPointerException.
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
    //中间行
    private static void addLine(PrintJobInfo job) {
        // The 32 dashes match the row width that getTop, getStr and addBlankCharactor assume.
        PrintItemJobInfo item = new PrintItemJobInfo("--------------------------------\n", commonCharactor);
        job.addPrintItemJobTask(item);
    }

    //图片
    private static void addPic(PrintJobInfo job, Context context){
        // Prints the app launcher icon with default GraphParams; the Context is needed only to
        // reach resources.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        PrintItemJobInfo item = null;
        item = new PrintItemJobInfo(bitmap, new GraphParams());
        job.addPrintItemJobTask(item);
    }
    private static void addBlankLine(PrintJobInfo job) {
        // Each blank-line item emits two line feeds.
        PrintItemJobInfo item = new PrintItemJobInfo("\n\n", commonCharactor);
        job.addPrintItemJobTask(item);
    }

    /**
     * Scratch list for merging dish rows in createPrintBillJob. Because it is static, all calls
     * share it, and it keeps the last bill's entries until the next call clears it.
     */
    private static ArrayList<MenuByTableMenuList> mergeList = new ArrayList<>();

    /**
     * Returns the padding that pushes a value to the right edge. For a width w from
     * PzStringUtils.getLength, the loop runs from 32 − w down to 0 and yields 33 − w spaces.
     * Callers measure label, value and newline together, so w = 20 gives label, 13 spaces, value.
     * When w is above 32 there is no padding, and the value follows the label directly.
     */
    private static String addBlankCharactor(String msg) {
        int targetLength = 32;
        StringBuffer sb = new StringBuffer();
        int nowLength = PzStringUtils.getLength(msg);
        for (int i = targetLength - nowLength; i >= 0; i--) {
            sb.append(" ");
        }
        return sb.toString();
    }

    private static String addBlankAndPlaceholderCharactor(int numberLength, String msg) {
        int targetLength = 32;
        StringBuffer sb = new StringBuffer();
        int nowLength = PzStringUtils.getLength(msg);
        // Same padding as addBlankCharactor, except that the two slots where i equals numberLength
        // + 1 and numberLength + 2 become #. With numberLength 4 and width 20, i runs from 12 to
        // 0, giving six spaces, ##, then five spaces.
        for (int i = targetLength - nowLength; i >= 0; i--) {
            if (i > numberLength && i < numberLength + 3) {
                sb.append("#");
            } else {
                sb.append(" ");
            }
        }
        return sb.toString();
    }


    /**
     * 生成二维码url
     */
    private static String createQrCodeContent(double total, String billno, String ognno) {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer params = new StringBuffer();

        // The base is everything before the last slash of MyApp.gatewayApiUrl, so a URL ending in
        // /api keeps the part before that slash. A URL with no slash makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        String orgBaseUrl = MyApp.gatewayApiUrl.substring(0, MyApp.gatewayApiUrl.lastIndexOf("/"));

        stringBuffer.append(orgBaseUrl);
        stringBuffer.append("/einvoice/issue.do?reqParams=");

        params.append("billno=");
        params.append(billno);
        params.append("&ognno=");
        params.append(ognno);
        params.append("&totalConsume=");
        params.append(String.format("%.2f", total));

        // The parameters travel as Base64 of their UTF-8 bytes. Base64.DEFAULT inserts line
        // breaks, including one at the end, so the URL carries a trailing newline.
        stringBuffer.append(Base64.encodeToString(params.toString().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT));

        Log.d("base64", params.toString());
        Log.d("base64", stringBuffer.toString());

        return stringBuffer.toString();
    }

    private static String createQrCodeContentForYonyou(String ercode) {
        // A non-empty code passes through unchanged; null or empty becomes an empty string.
        if (ercode != null && ercode.length() > 0) {
            return ercode;
        }
        return "";
    }

    private static PaymentListItem getPaymentListItem(int pmid, List<PaymentListItem> paymentList) {
        // Returns the first method whose pmid matches, or null for a null or empty list or when
        // nothing matches.
        if (paymentList != null && paymentList.size() > 0) {
            for (PaymentListItem item : paymentList) {
                if (item.getPmid() == pmid) {
                    return item;
                }
            }
        }

        return null;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // The bounds must be set before draw, or the drawable paints into an empty area.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    private static byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by compress.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * 会员充值单
     * @param model
     */
    public static PrintJobInfo createPrintMemberCharge(ChargePreviewResult model, UserAccount account){
        // Money, gift and charge total arrive in cents, so money 10000 prints as 100.00. Award
        // coupons print one per row: the first carries the label, and later ones are indented by
        // 12 spaces, the width of the six-character label 奖励代价券： under length()'s rule.
        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = new PrintItemJobInfo("会员充值单\n", boldCharactor);
        job.addPrintItemJobTask(item);

        addLine(job);

        item = new PrintItemJobInfo("交易类型：充值\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("卡号：" + PrintCommon.getEncCardNo(model.getCno()) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("会员姓名：" + account.getName() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("会员等级：" + account.getGradeName() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        addLine(job);

        item = new PrintItemJobInfo("实收金额："+String.format("%.2f",model.getMoney()/100.0)+"\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("奖励金额："+String.format("%.2f",model.getGift()/100.0)+"\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("充值金额："+String.format("%.2f",model.getCharge_total()/100.0)+"\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        if(model.getAward_coupons() != null && model.getAward_coupons().size() > 0){
            for (int i=0; i<model.getAward_coupons().size() ; i ++){
                if(i == 0) {
                    item = new PrintItemJobInfo("奖励代价券：" + model.getAward_coupons().get(i).getTitle() +
                            model.getAward_coupons().get(i).getCount() + "张\n", boldCharactorLeft);
                    job.addPrintItemJobTask(item);
                }else{
                    item = new PrintItemJobInfo("            " +
                            model.getAward_coupons().get(i).getTitle() +
                            model.getAward_coupons().get(i).getCount() + "张\n", boldCharactorLeft);
                    job.addPrintItemJobTask(item);
                }
            }
        }

        addLine(job);
        // Credit prints as returned. The balance is in cents and is divided by 100.0 before
        // StringCommon.DoubleToStirng formats it.
        item = new PrintItemJobInfo("积分余额：" + account.getCredit() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);;

        item = new PrintItemJobInfo("预存余额：" + StringCommon.DoubleToStirng(account.getBalance() / 100.0) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        addLine(job);

        // The operator line needs a logged-in user; a null MyApp.getLoginData() throws
        // NullPointerException.
        item = new PrintItemJobInfo("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        long nowTime = System.currentTimeMillis();
        item = new PrintItemJobInfo("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowTime)) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n\n\n\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);

        return job;
    }

    //叫号小票
    public static PrintJobInfo createQueuePrintInfo(PrintQueueBean bean){
        // 门店名优先使用授权信息中的名称
        LicenseBean licenseBean = new LicenseCheck(MyApp.licenseString).getLicenseBean();
        if (licenseBean != null) {
            if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname())) {
                // This assignment writes into the caller's PrintQueueBean, so the changed store
                // name remains after the job is built.
                bean.ognName = licenseBean.getOgnname();
            }
        }

        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = null;
        item = new PrintItemJobInfo(bean.printTitle + "\n\n", boldCharactor);
        job.addPrintItemJobTask(item);
        // queueTableCount and mealsNumber go through %d, which accepts only integral types; a
        // floating value would throw IllegalFormatConversionException.
        item = new PrintItemJobInfo(String.format("您之前还有 %d 桌客人在等候\n", bean.queueTableCount), commonCharactor);
        job.addPrintItemJobTask(item);
        addLine(job);
        item = new PrintItemJobInfo(String.format("门店：%s\n", bean.ognName), commonCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo(String.format("人数：%d\n", bean.mealsNumber), commonCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo(String.format("时间：%s\n", bean.getDate), commonCharactor);
        job.addPrintItemJobTask(item);
        addLine(job);
        // This notice has no trailing newline; the feed item after it supplies the line breaks.
        item = new PrintItemJobInfo("*请注意叫号，过号作废；作废后请重新领号*", commonCharactor);
        job.addPrintItemJobTask(item);

        item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);

        return job;
    }

    /**
     * 会员充值撤销单
     * @param model
     */
    public static PrintJobInfo createMemberChargeCanclePrintInfo(ChagerListResult model, UserAccount account){
        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = new PrintItemJobInfo("充值撤销单\n", boldCharactor);
        job.addPrintItemJobTask(item);

        addLine(job);

        item = new PrintItemJobInfo("会员卡号：" + PrintCommon.getEncCardNo(model.getUno()) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("会员姓名：" + account.getName() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("会员等级：" + account.getGradeName() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        addLine(job);

        // Fee and total fee arrive as strings of cents and go through Integer.parseInt, so an
        // empty or non-numeric value throws NumberFormatException; the award fee is already
        // numeric.
        item = new PrintItemJobInfo("撤销实收金额："+StringCommon.DoubleToStirng(Integer.parseInt(model.getFee()) / 100.0)+"\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("撤销奖励金额："+StringCommon.DoubleToStirng(model.getAwardFee() / 100.0)+"\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("撤销充值金额："+StringCommon.DoubleToStirng(Integer.parseInt(model.getTotalFee()) / 100.0)+"\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        if(model.getAwardCoupon() != null && model.getAwardCoupon().size() > 0){
            for (int i=0; i<model.getAwardCoupon().size() ; i ++){
                if(i == 0) {
                    // Later coupon rows are indented 16 spaces, the width of the eight-character
                    // label 撤销奖励代金券： at two columns each.
                    item = new PrintItemJobInfo("撤销奖励代金券：" + model.getAwardCoupon().get(i).getName() +
                            model.getAwardCoupon().get(i).getNumber() + "张\n", boldCharactorLeft);
                    job.addPrintItemJobTask(item);
                }else{
                    item = new PrintItemJobInfo("                " +
                            model.getAwardCoupon().get(i).getName() +
                            model.getAwardCoupon().get(i).getNumber() + "张\n", boldCharactorLeft);
                    job.addPrintItemJobTask(item);
                }
            }
        }

        addLine(job);
        item = new PrintItemJobInfo("积分余额：" + account.getCredit() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);;

        item = new PrintItemJobInfo("预存余额：" + StringCommon.DoubleToStirng(account.getBalance() / 100.0) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        addLine(job);

        item = new PrintItemJobInfo("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        long nowTime = System.currentTimeMillis();
        item = new PrintItemJobInfo("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowTime)) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n\n\n\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);

        return job;
    }

    /**
     * 会员升级单
     * @param account 会员信息
     * @param grade 升级等级名称
     * @param payGold 付款
     */
    public static PrintJobInfo createMemberGradePrintInfo(UserAccount account, String grade, double payGold){
        switch (account.getType()) {
            case "wx":
                break;
        }
        // The card number comes from Common.getWshUno(account) and is masked by
        // PrintCommon.getEncCardNo before printing.
        String cardNo = PrintCommon.getEncCardNo(Common.getWshUno(account));

        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = new PrintItemJobInfo("会员卡升级单\n", boldCharactor);
        job.addPrintItemJobTask(item);

        addLine(job);

        item = new PrintItemJobInfo("会员卡号：" + cardNo + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("会员姓名：" + account.getName() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        item = new PrintItemJobInfo("升级等级：" + grade + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        // payGold is divided by 100 as a double, so it is taken as cents: 5000 becomes 50.0 before
        // DoubleToStirng formats it.
        item = new PrintItemJobInfo("收款金额：" + StringCommon.DoubleToStirng(payGold / 100) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);


        addLine(job);
        item = new PrintItemJobInfo("积分余额：" + account.getCredit() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);;

        item = new PrintItemJobInfo("预存余额：" + StringCommon.DoubleToStirng(account.getBalance() / 100.0) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        addLine(job);

        item = new PrintItemJobInfo("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);
        long nowTime = System.currentTimeMillis();
        item = new PrintItemJobInfo("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(nowTime)) + "\n",boldCharactorLeft);
        job.addPrintItemJobTask(item);

        item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n\n\n\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);

        return job;
    }



//值台打印
public static PrintJobInfo createWatchPrintInfo(MenuByTableBean orderbean, String tableName, List<MenuByTableBean.ListBean> bean, String qjtotal, String consume) {
    // Builds the table-service slip. It starts with the table and a consumption string on one row,
    // the title row from getDishTitle, and one row per dish in the 20 + 4 + 1 + 7 column split.
    // Optional practice and tag rows come under each dish. The slip ends with this batch's total,
    // the order total passed as qjtotal, the operator, the guest count and the time.
    PrintJobInfo job = new PrintJobInfo();
    PrintItemJobInfo item = null;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String format = dateFormat.format(new Date());
    item = new PrintItemJobInfo( "值台单"+"\n\n", boldCharactor);
    job.addPrintItemJobTask(item);
         item = new PrintItemJobInfo(getTop("桌台:" + tableName,consume) + "\n", commonCharactor);
    job.addPrintItemJobTask(item);
    addLine(job);
    item = new PrintItemJobInfo(getDishTitle() + "\n", commonCharactor);
    job.addPrintItemJobTask(item);
    addLine(job);
    // The #0.00 pattern always gives two decimals, so 3 prints as 3.00.
    DecimalFormat df = new DecimalFormat("#0.00");
    // total sums only dishes without a package item id. Flag 0 adds the row amount plus the
    // practice amount; otherwise it adds surcharge × count when positive. Two at 15.00 with
    // practices totalling 4.00 add 34.00.
    double total = 0;

    for (MenuByTableBean.ListBean menu : bean) {//dish
        double count = menu.getCount();

        // The name joins the dish name and dnname with a slash, as in Noodles/Large, and gets |-
        // when it is a package child.
        String name = String.format("%s%s%s", PzStringUtils.IsNullOrEmpty(menu.getPackageitemid()) ? "" : "|-", menu.getDishesname() + "/" + menu.getDnname(), "");
        // Width is measured with PzStringUtils.getLength; above 16 the name is shortened with
        // limit 18.
        if (PzStringUtils.getLength(name) > 16) {
            name = PzStringUtils.substring(name, 18);
        }
        String value = "", practicePrice = "", practiceName = "";
        // practice_type keeps the type of the last practice in the loop. When that is 1, the
        // practice row leaves its quantity column blank.
        int practice_type=-1;
        if (!PzStringUtils.IsNullOrEmpty(menu.getPackageitemid())) {//套餐
            if (menu.getRpjiajiaamount() > 0) {
                value = String.format("%.2f", menu.getRpjiajiaamount());
                if (menu.getIsnoweighing() == 1) {
                    count = menu.getCzcount();
                }
            }
        } else {
            value = String.format("%.2f", menu.getCount() * menu.getPricea());
            if (menu.getIsnoweighing() == 1) {// 称重菜品
                value = String.format("%.2f", menu.getCzcount() * menu.getPricea());
                count = menu.getCzcount();
            }
            if (menu.getOrderPractices() != null && menu.getOrderPractices().size() > 0) {
                practiceName = "做法:";
                double amount = 0;
                for (dishespracticeBean practice : menu.getOrderPractices()) {
                    practice_type = practice.getPracticetype();
                    practiceName += practice.getPracticename() + "/";
                    if (practice.getPracticetype() == 1) {
                        amount = ComputeUtil.add(amount, menu.getCzcount() * practice.getPracticeamount());
                    } else {
                        amount = ComputeUtil.add(amount, menu.getCzcount() * practice.getPracticeamount());
                    }
                }
                practicePrice = String.format("%.2f", amount);
            }


            if (menu.getPackagezfflag() == 0) {
                total += Double.parseDouble(value);
                if (!TextUtils.isEmpty(practicePrice)) {
                    total += Double.parseDouble(practicePrice);
                }
            } else {
                if (menu.getRpjiajiaamount() > 0) {
                    total += menu.getRpjiajiaamount() * count;
                }
            }
        }
        // String.valueOf(2.0) yields 2.0, so valueOfStr turns it into 2 and 1.50-style values into
        // 1.5.
        String mm = valueOfStr(String.valueOf(count));
        String nameStr = "";
        // Flag 0 prints the name, quantity and row amount. Any other flag adds a |- prefix; with a
        // positive surcharge the amount is count × surcharge in #0.00, and otherwise the amount
        // column stays blank. getStr never truncates, so a name wider than 20 columns pushes the
        // later columns right.
        if (menu.getPackagezfflag() == 0) {
            nameStr = getStr(name, 20, 2) + getStr(mm, 4, 1) + getSpace(1) + getStr(value, 7, 1);
        } else if (menu.getRpjiajiaamount() > 0) {
            nameStr = getStr("|-" + name, 20, 2) + getStr(mm, 4, 1) + getSpace(1) + getStr(df.format(count * menu.getRpjiajiaamount()), 7, 1);
        } else {
            nameStr = getStr("|-" + name, 20, 2) + getStr(mm, 4, 1) + getSpace(1) + getStr("", 7, 1);
        }
        item = new PrintItemJobInfo(nameStr + "\n", commonCharactor);
        job.addPrintItemJobTask(item);
        if (practiceName.length() > 0) {
            if (practiceName.length() > 10) {
                practiceName = PzStringUtils.substring(practiceName, 18);
            }
            String practiceStr = getStr(practiceName, 20, 2) + getStr(practice_type==1?"":mm, 4, 1) + getSpace(1) + getStr(practicePrice, 7, 1);
            item = new PrintItemJobInfo(practiceStr + "\n", commonCharactor);

            job.addPrintItemJobTask(item);
        }
        StringBuilder message = new StringBuilder();
        // The tags are collected into one line: 等叫 when detailstatus is 1, 赠送 when freeflag is 1,
        // and any remark. The line prints only if at least one applies.
        if (menu.getDetailstatus() == 1) {
            message.append("【等叫】");
        }
        if (menu.getFreeflag() == 1) {
            message.append("【赠送】");
        }
        if (!PzStringUtils.IsNullOrEmpty(menu.getRemark())) {
            message.append(String.format("【备注】%s", menu.getRemark()));
        }
        String ms = message.toString();
        if (!TextUtils.isEmpty(ms)) {
            item = new PrintItemJobInfo(message.toString() + "\n", commonCharactor);
            job.addPrintItemJobTask(item);
        }


    }

    addLine(job);
    // The batch total is this slip's sum; the order total is printed as passed in, without
    // recomputation.
    item = new PrintItemJobInfo(getTop("本批菜品合计：", df.format(total)) + "\n", commonCharactor);
    job.addPrintItemJobTask(item);
    item = new PrintItemJobInfo(getTop("订单菜品合计：", qjtotal) + "\n", commonCharactor);
    job.addPrintItemJobTask(item);
    addLine(job);
    // The operator and guest count come from orderbean, not from the login data.
    item = new PrintItemJobInfo(getTop("操作员：" + orderbean.getSenduserno() + " " + orderbean.getSendusername(), "人数：" + orderbean.getMember()) + "\n", commonCharactor);
    job.addPrintItemJobTask(item);
    item = new PrintItemJobInfo("时 间：" + format + "\n", commonCharactor);
    job.addPrintItemJobTask(item);
    item = new PrintItemJobInfo("打印机：本地打印机", commonCharactor);
    job.addPrintItemJobTask(item);

    item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n", commonCharactor);
    job.addPrintItemJobTask(item);

    return job;
}

        private static   String valueOfStr(String string){
        boolean hasDot = string.indexOf(".") >0;
        if(hasDot){
            // Drops trailing zeros and then a dangling dot, but only when a dot appears after the
            // first character. 100.0 becomes 100, 1.500 becomes 1.5 and 12 stays 12.
            string =  string.replaceAll("0+?$", "");//去掉后面无用的零
            string =  string.replaceAll("[.]$", "");
        }
        return string;
    }
    //交账单

    public static PrintJobInfo createReportPrintInfo(ShiftPaymentResultListItem bean1){

        // Prints the shift handover: cashier and shift, start and end times, a per-payment
        // summary, then signature lines. The cashier number is read from MyApp.getLoginData(), so
        // a logged-in user is needed.
        PrintJobInfo job = new PrintJobInfo();
        PrintItemJobInfo item = null;
        DecimalFormat df = new DecimalFormat("#0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Start and end times are read from their toString in the Date.toString pattern and
        // reprinted as yyyy-MM-dd HH:mm:ss. Locale.US keeps English month and day names parseable
        // whatever the device language is.
        SimpleDateFormat dfdate = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
        String startTime = "";
        String endTime = "";
        ShiftPaymentResultListItem.Pssb bean = bean1.getPssb();


        item = new PrintItemJobInfo("交账单"+"\n\n", boldCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo(getTop("交账人："+ MyApp.getLoginData().getEpno()+" "+ bean.getCashiername(), "班次：" + bean.getShift()), commonCharactor);
        job.addPrintItemJobTask(item);
        try {
            startTime = dateFormat.format(dfdate.parse(bean.getStarttime().toString()));
            endTime = dateFormat.format(dfdate.parse(bean.getEndtime().toString()));

            item = new PrintItemJobInfo("开班时间：" + startTime + "\n", commonCharactor);
            job.addPrintItemJobTask(item);
            item = new PrintItemJobInfo("交班时间：" + endTime + "\n", commonCharactor);
            job.addPrintItemJobTask(item);
        } catch (ParseException e) {
            // If either time fails to parse, both lines show the current time instead.
            e.printStackTrace();
            startTime = dateFormat.format(new Date());
            endTime = dateFormat.format(new Date());

            item = new PrintItemJobInfo("开班时间：" + startTime + "\n", commonCharactor);
            job.addPrintItemJobTask(item);
            item = new PrintItemJobInfo("交班时间：" + endTime + "\n", commonCharactor);
            job.addPrintItemJobTask(item);
        }

        List<ShiftPaymentResultListItem.Pssb.Gathering> gatheringlist=bean.getGatheringList();
        // The summary block prints only when there are gathering entries. Each item name and
        // amount go through getTop, so the amount is already a string.
        if( gatheringlist!= null && gatheringlist.size() > 0){
            addLine(job);
            item = new PrintItemJobInfo("***收款汇总***\n", centerCharactor);
            job.addPrintItemJobTask(item);
            addLine(job);
            item = new PrintItemJobInfo(getTop("支付方式", "交账金额"), commonCharactor);
            job.addPrintItemJobTask(item);
            for(ShiftPaymentResultListItem.Pssb.Gathering glist:gatheringlist){
                item = new PrintItemJobInfo(getTop(glist.getItemname(),glist.getAmount()), commonCharactor);
                job.addPrintItemJobTask(item);
            }

        }
        addLine(job);


        item = new PrintItemJobInfo("\n\n", commonCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("交账人：_______________"+ "\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("收账人：_______________", commonCharactor);
        job.addPrintItemJobTask(item);
        item = new PrintItemJobInfo("\n\n\n\n\n\n\n\n\n", commonCharactor);
        job.addPrintItemJobTask(item);

        return job;
    }
    public static String getDishTitle()
    {
        // Header with the same 20 + 4 + 1 + 7 = 32 split as the dish rows. 数量 measures exactly 4,
        // so it fills its column unpadded.
        String nameStr = getStr("菜品名称", 20, 2)
                + getStr("数量", 4, 2)
                + getSpace(1)
                + getStr("金额", 7, 1);
        return nameStr;
    }

    public static String getStr(String str, int fixlen, int type)
    {
        // Pads str to fixlen columns as measured by length(). A string already at least fixlen
        // wide is returned unchanged and never cut. When padding is needed, a type other than 1, 2
        // or 3 returns null. Example: getStr("12.50", 7, 1) gives two spaces then 12.50.
        int len = length(str);
        int space = fixlen - len;
        String result = null;
        if (space > 0)
        {
            switch (type)
            {
                case 1:
                    // Type 1 right-aligns and type 2 left-aligns.
                    result = getSpace(space) + str;
                    break;
                case 2:
                    result = str + getSpace(space);
                    break;
                case 3:
                    // Type 3 centres, with the odd space going to the right: 5 spaces split as 2
                    // before and 3 after.
                    result = getSpace(space / 2) + str + getSpace(space - space / 2);
                    break;
            }
        }
        else
        {
            result = str;
        }
        return result;
    }

    /**
     * 图片转Bitmap
     * @param temp
     */
    private static Bitmap getBitmapFromByte(byte[] temp) {
        if (temp != null) {
            // BitmapFactory returns null for bytes it cannot decode, so callers check the result;
            // a null array also yields null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length); // 把流转化为Bitmap图片
            return bitmap;
        } else {
            return null;
        }
    }
}
