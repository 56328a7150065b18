package com.galnovik.mobilepos.print;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Formats shift reports and deposit slips for the IWoyouService printer. Layout assumes 32 columns
 * per line, and CJK and full-width characters count as two. woyouService must be set before any
 * print method is called.
 */
public class SunMiV1Print {
    public IWoyouService woyouService;

    /**
     * The title is sent straight to the printer at size 36. The body is buffered and sent in one
     * call at size 24. Any exception ends the job silently, so the title may already be printed by
     * then.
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
                woyouService.printTextWithFont(getCenterText("交账单",4), "", 36, callback);
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
                addLine(reportPrintText);
                reportPrintText.append(getTop("交账人：" + MyApp.getLoginData().getEpno() + " " + pssb.getCashiername(), "班次：" + pssb.getShift()));
                reportPrintText.append("开班时间：" + pssb.getStarttime() + "\n");
                reportPrintText.append("交班时间：" +pssb.getEndtime()+"\n");

                List<ShiftPaymentResultListItem.Pssb.Gathering> gatheringList=pssb.getGatheringList();


                // The summary and shortage sections only print when the shift has gathering rows.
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
                    reportPrintText.append(getTop("支付方式", "  短款"));

                    // A null list, or a getMpayamount that is not numeric, throws and drops the
                    // rest of the report.
                    for (GetBookAmountResultListItem getBookAmountResultListItem : getBookAmountResultListItems) {
                        double bookAmount=Double.parseDouble(getBookAmountResultListItem.getMpayamount());
                        // Only rows where the booked amount is below the amount are listed. The
                        // printed value is negative, e.g. booked "80" against 100 gives "-20.00".
                        if (bookAmount-getBookAmountResultListItem.getAmount()>=0){
                            continue;
                        }
                        String shortAmount=String.format("%.2f",bookAmount-getBookAmountResultListItem.getAmount());
                        reportPrintText.append(getTop(getBookAmountResultListItem.getPmname(), shortAmount));
                    }


                }






                addLine(reportPrintText);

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
     * Type codes: 1 is text at 24, 2 is centered text at 36, and 3 is a bitmap code followed by
     * its characters spaced out. 4 is a QR code, 5 a separator and 6 text at 28. Any other type
     * only resets alignment.
     */
    public void printDeposit(Context context, List<PrintItem> printItems) {
        try {
            for (PrintItem item : printItems) {
                if (item.type == 2) {
                    //居中
                    woyouService.setAlignment(1, callback);
                    woyouService.setFontSize(24, callback);

                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x61;
                    cmd[2] = 1;
                    woyouService.sendRAWData(cmd, callback);


                    woyouService.printTextWithFont(item.getText() + "\n", "", 36, callback);
                } else if (item.type == 3) {
                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x61;
                    cmd[2] = 1;
                    woyouService.sendRAWData(cmd, callback);


                    // This loop runs exactly once.
                    for (int i = 0; i < 1; i++) {
                        Bitmap qrcode = BitmapUtil.generateBitmap(item.getText(), 8, 360, 120);
                        woyouService.printBitmap(qrcode, callback);
                        woyouService.printText("\n", callback);

                        StringBuffer code = new StringBuffer();
                        // Puts spaces between the characters so the code reads under the bitmap.
                        for (String s : item.getText().split("")) {
                            code.append(s + " ");
                        }
                        woyouService.printText(code.toString() + "\n", callback);
                    }


                } else {
                    byte[] cmd = new byte[3];
                    cmd[0] = 0x1b;
                    cmd[1] = 0x61;
                    cmd[2] = 0;
                    woyouService.sendRAWData(cmd, callback);

                    // A centered item leaves alignment set, so left-aligned items reset it first.
                    woyouService.setAlignment(0, callback);
                    woyouService.setFontSize(24, callback);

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


            woyouService.printTextWithFont("\n\n\n", "", 24, callback);
        } catch (Exception e) {
        }
    }

    private void addLine(StringBuffer sb) {
        sb.append("--------------------------------\n");
    }


    private String getBlankBySize(int size) {
        String blank = "";
        for (int i = 0; i < size; i++) {
            blank += " ";
        }
        return blank;
    }


    /**
     * Returns only the padding, not the text. The count is total - width + 1, e.g. width 10 with
     * total 32 gives 23 spaces. It returns none when the text is wider than total + 1.
     */
    private String addBlankCharactor(String text, int total) {

        StringBuffer textBuffer = new StringBuffer();
        int billsize = PzStringUtils.getLength(text);
        for (int i = total - billsize; i >= 0; i--) {
            textBuffer.append(" ");
        }

        return textBuffer.toString();

    }


    private String addBlankCharactor(String text) {

        return addBlankCharactor(text, 32);

    }


    /**
     * Pads 33 - width columns and puts two '#' where the countdown index is size+1 and size+2.
     * With width 20 and size 5 that gives 5 spaces, "##", then 6 spaces.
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
     * Width is scaled by the font multiplier, and size <= 0 counts as 1. When the scaled text is
     * wider than 32, the padding is empty and the text starts at the left edge.
     */
    private String getCenterText(String text, int size) {
        int textSize = size > 0 ? size : 1;
        int maxSize = 32 - PzStringUtils.getLength(text) * textSize;
        int blankSize = maxSize / 2;
        String blank = getBlankBySize(blankSize);

        return String.format("%s%s\n", blank, text);
    }

    private String getCenterText(String text) {
        return getCenterText(text, 1);
    }


    private String createQrCodeContent(double totalConsume, String billNo, String ognNo) {
        StringBuffer contentBuffer = new StringBuffer();
        // Drops the last path segment of gatewayApiUrl. The URL must contain '/', or substring
        // throws.
        contentBuffer.append(MyApp.gatewayApiUrl.substring(0, MyApp.gatewayApiUrl.lastIndexOf("/")));
        contentBuffer.append("/einvoice/issue.do?reqParams=");
        StringBuffer orginContent = new StringBuffer();
        orginContent.append("billno=").append(billNo)
                .append("&ognno=").append(ognNo)
                .append("&totalConsume=").append(String.format("%.2f", totalConsume));
        contentBuffer.append(Base64.encodeToString(orginContent.toString().getBytes(Charset.forName("UTF-8")), Base64.DEFAULT));
        Log.d("base64", orginContent.toString());
        Log.d("base64", contentBuffer.toString());
        return contentBuffer.toString();
    }


    /**
     * Maps null to an empty string. Any other value is returned unchanged.
     */
    private String createQrCodeContentForYonyou(String qrCodeValue) {
        if (qrCodeValue != null && qrCodeValue.length() > 0) {
            return qrCodeValue;
        }
        return "";
    }

    /**
     * Returns the first item whose pmid matches. Returns null for a null or empty list or when
     * nothing matches.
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
     * Pads between the two parts so the row is exactly 32 columns, e.g. "支付方式" and "交账金额" (8 each)
     * get 16 spaces. No newline is added, and a full row runs into the next. Rows of 32 columns or
     * more get a single space instead.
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
        // Characters from U+0391 to U+FFE5 count as 2, e.g. "班次：1" measures 7.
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
        // When str already fills n, it comes back unchanged whatever the style. Style 3 adds m
        // spaces on each side, so the result is wider than n.
        int m = n - length(str);
        if (m > 0) {
            switch (style) {
                case 1:
                    newStr = getSpace(m) + str;
                    break;
                case 2:
                    newStr = str + getSpace(m);
                    break;
                case 3:
                    newStr = getSpace(m) + str + getSpace(m);
                    break;
            }
        } else {
            return str;
        }
        return newStr;
    }


    private static String valueOfStr(String str) {
        // Only runs when a '.' exists after the first character, e.g. "12.500" becomes "12.5" and
        // "3.00" becomes "3".
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }


    private String get3YhText(MenuByTableResult menuByTableResult) {
        double yhamount = getYHAmount(menuByTableResult);
        menuByTableResult.getChangeamount();
        double totalmount = ArithHelper.sub(menuByTableResult.getTotalconsume(),  yhamount);

        // -1 means no discount field was set. When the discount exceeds the total, it is capped at
        // the total and the non-discountable part becomes 0.
        if (yhamount > -1) {
            if (totalmount < 0) {
                yhamount = menuByTableResult.getTotalconsume();
                totalmount = 0.0;
            }
            return String.format("注：不可参与口碑优惠/券优惠/其他优惠额为%.2f元，可参与优惠金额为%.2f元", totalmount, yhamount);
        }
        return "";
    }


    private double getYHAmount(MenuByTableResult menuByTableResult) {
        if (menuByTableResult == null) {
            return -1;
        }

        double alipayprice = menuByTableResult.getAlipayprice();
        double couponsprice = menuByTableResult.getCouponsprice();
        double membercouponsprice = menuByTableResult.getMembercouponsprice();
        double papercouponsprice = menuByTableResult.getPapercouponsprice();
        double otherdiscountprice = menuByTableResult.getOtherdiscountprice();
        // The first field above -1 wins, in the order shown, and 0 counts as set.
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
