package com.galnovik.mobilepos.print;
import android.content.Context;
import android.text.TextUtils;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * Prints slips through the woyouService printer service. Each call sends text or settings in
 * sequence, and every call passes callback.
 */
public class SunMiV1Print {
    public IWoyouService woyouService;

    /* 会员卡升级单打印 */
    public void jalraRixPrintMemberGrade(Context mContext,UserAccount userData,String  grade,double amount){
        try {
            String paytype=userData.getType();
            // A null type makes this switch throw. The catch below then swallows it, so nothing is
            // printed.
            switch (paytype){
                case "wx":
                    break;
            }
            // The title is centered (1) at size 36. Alignment is set back to left (0) before the
            // body.
            woyouService.setAlignment(1, callback);
            woyouService.setFontSize(24, callback);
            woyouService.printTextWithFont("会员卡升级单\n","",36, callback);
            woyouService.setAlignment(0, callback);
            woyouService.setFontSize(24, callback);
            StringBuffer headerM = new StringBuffer();
            addLine(headerM);
            headerM.append("会员卡号：" + PrintCommon.getEncCardNo(Common.getWshUno(userData)) + "\n");
            headerM.append("会员姓名：" + userData.getName() + "\n");
            headerM.append("升级等级：" + grade + "\n");
            // amount is divided by 100 before formatting, so 12345 becomes 123.45.
            headerM.append("收款金额：" + StringCommon.DoubleToStirng(amount/100) + "\n");
            addLine(headerM);
            headerM.append("积分余额：" + userData.getCredit() + "\n");
            // The cast makes this a floating division, so 12345 gives 123.45 rather than 123 when
            // the balance is integral.
            headerM.append("预存余额：" + StringCommon.DoubleToStirng((double) userData.getBalance() / 100) + "\n");
            addLine(headerM);
            headerM.append("操作人：" + MyApp.getLoginData().getEpno() + "  " + MyApp.getLoginData().getEpname() + "\n");
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            headerM.append("时间：" + format.format(date) + "\n");
            // Blank lines feed the paper past the last printed line.
            headerM.append("\n\n\n\n\n\n\n");
            woyouService.printTextWithFont(headerM.toString(),"" ,24, callback);
        }catch (Exception e){
        }
    }


    /* 值台单打印 */
    public void doPrintWatch(Context mContext, final MenuByTableBean table, String unionorderno, final List<MenuByTableBean.ListBean> menuList, String orderNo, String union2, String wshUno, int payType) {
        // Prints without merging dishes.
        doPrintWatch(mContext,table,unionorderno, menuList,orderNo, union2,false,wshUno,payType);
    }
    /**
     * When mergeDishes is true, menuList is ignored and table.getList() is used instead. Its beans
     * are changed in place (counts and add-ons summed), so the caller's table no longer matches
     * the order afterwards. table must be non-null for the operator line near the end, even when
     * not merging.
     */
    public void doPrintWatch(Context mContext, final MenuByTableBean table, String unionorderno, final List<MenuByTableBean.ListBean> menuList, String orderNo, String union2, boolean mergeDishes,String wshUno,int payType) {
        // Any exception ends the job silently. Text already sent to the printer stays printed.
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
            sBuffer.append(getTop(String.format("桌台：%s%s", unionorderno, table != null && table.getTablename() != null && table.getTablename().length() > 0 ? String.format("-%s", table.getTablename()) : ""), union2));
            addLine(sBuffer);
            sBuffer.append("菜品名称            数量    金额\n");
            addLine(sBuffer);
            List<MenuByTableBean.ListBean> dishesList = new ArrayList<>();
            if (mergeDishes)//合并入参为true代表要合并
            {
                dishesList.clear();
                // The filtered list replaces the table's own list. If it is empty, get(0) throws,
                // and only the title has been printed.
                table.setList(PrintCommon.removeBackDishes2(table.getList()));
                dishesList.add(table.getList().get(0));
                for (int i = 1; i < table.getList().size(); i++) {
                    MenuByTableBean.ListBean listBean = table.getList().get(i);
                    boolean sameItem = false;
                    for (int m = 0; m < dishesList.size(); m++) {
                        MenuByTableBean.ListBean iListBean = dishesList.get(m);
                        //是否不可合并（套餐、称重、带加料）
                        boolean b = iListBean.getPackageflag() == 1 || iListBean.getIsnoweighing() == 1 || ToppingBLL.haveTopping(iListBean);
                        if (iListBean.getDishesid() == listBean.getDishesid()
                                && iListBean.getDetailstatus() == listBean.getDetailstatus()
                                && iListBean.getDishesname().equals(listBean.getDishesname())
                                && iListBean.getPracticeID().equals(listBean.getPracticeID())
                                && iListBean.getDnid() == listBean.getDnid()
                                && ((iListBean.getWholenoteRemark().equals(listBean.getWholenoteRemark()) || listBean.getCount() < 0))
                                && iListBean.getPricea() == listBean.getPricea()
                                && iListBean.getRpjiajiaamount() == listBean.getRpjiajiaamount()
                                && PzStringUtils.equals(iListBean.getPackageitemid(), listBean.getPackageitemid())
                                && iListBean.getPackageflag() == listBean.getPackageflag()
                                && !b) {
                            sameItem = true;
                        } else {
                            continue;
                        }
                        if (sameItem) {
                            //数量、金额叠加
                            ToppingBLL.changeToppingCount(iListBean, listBean);
                            iListBean.setCount(iListBean.getCount() + listBean.getCount());
                            iListBean.setCzcount(iListBean.getCzcount() + listBean.getCzcount());
                            iListBean.setRpjiajiaamount(ComputeUtil.add(iListBean.getRpjiajiaamount(), listBean.getRpjiajiaamount()));
                            if (PzStringUtils.isEmpty(iListBean.getWholenote())) {
                                iListBean.setWholenote(listBean.getWholenote());
                            } else {
                                if (!PzStringUtils.isEmpty(listBean.getWholenote())) {
                                    // Notes are joined with the full-width "；". The whole-note
                                    // loop below splits on it again, so "A；B" becomes A and B.
                                    iListBean.setWholenote(iListBean.getWholenote() + "；" + listBean.getWholenote());
                                }
                            }
                            // Only the first matching entry absorbs the row.
                            break;
                        }
                    }
                    if (!sameItem) {
                        dishesList.add(listBean);
                    }
                }
            } else {
                dishesList.addAll(menuList);
            }

            //点单菜品
            int iFor = 1;
            double price = 0.0;

            List<String> wholeNote = new ArrayList<>();
            for (MenuByTableBean.ListBean listBean : dishesList) {
                double unCountInTitle = listBean.getCount();

                //整单备注
                if (!PzStringUtils.IsNullOrEmpty(listBean.getWholenote())) {
                    // Both "；" and "/" separate notes: "A；B/C" yields A, B, C.
                    String[] wholeNotes = listBean.getWholenote().replace("；", "/").split("/");
                    for (String item : wholeNotes) {
                        wholeNote.add(item);
                    }
                }
                String discount = "0";
                String practiceName = "";
                String dishesM;
                if (mergeDishes) {
                    dishesM = String.format("%s%s%s", "", listBean.getDishesname(), "");
                } else {
                    dishesM = String.format("%s%s%s", PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid()) ? "" : "|-", listBean.getDishesname() + "/" + listBean.getDnname(), "");
                }
                // Only rows with packagezfflag 0 get a running number. Other rows are printed with
                // a "|-" prefix.
                if (listBean.getPackagezfflag() == 0) {
                    dishesM = iFor + "." + dishesM;
                    iFor++;
                }
                if (PzStringUtils.getLength(dishesM) > 16) {
                    dishesM = PzStringUtils.substring(dishesM, 18);
                }
                String unPInTitle_no;
                if (!PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid()) || (listBean.fatherUUid != null&&!listBean.fatherUUid.equals(""))) {
                    unPInTitle_no = "";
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
                                // Type 1 practices are charged per weighed quantity (czcount),
                                // others per count. For example, count 2 × amount 3 gives 6.
                                discount1 = ComputeUtil.add(discount1, listBean.getCzcount() * practiceBean.getPracticeamount());
                            } else {
                                discount1 = ComputeUtil.add(discount1, listBean.getCount() * practiceBean.getPracticeamount());
                            }
                        }
                    }
                    if (listBean.getPackagezfflag() == 0) {
                        price =price+Double.parseDouble(unPInTitle_no);
                        if(!TextUtils.isEmpty(discount))
                            price=price+Double.parseDouble(discount);

                    } else {
                        if (listBean.getRpjiajiaamount() > 0) {
                            price = price+ listBean.getRpjiajiaamount() * unCountInTitle;
                        }
                    }
                } else {
                    // Weighed dishes are priced by czcount, e.g. 0.5 × 40 prints "20.00".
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
                        // The practice total is rounded to two places and added into price below.
                        discount = String.format("%.2f", StringCommon.Double2(discount1));
                    }
                    if (listBean.getPackagezfflag() == 0) {
                        price =price+Double.parseDouble(unPInTitle_no);
                        if (!TextUtils.isEmpty(discount))
                            price =price+Double.parseDouble(discount);

                    } else {
                        // Rows that are not numbered add only their add-on amount times count.
                        if (listBean.getRpjiajiaamount()>0)
                            price += listBean.getRpjiajiaamount()*listBean.getCount();
                    }
                }

                double countD3Name = unCountInTitle;
                // A zero-quantity row is skipped only after its amount was added to price, its
                // whole note collected and its number used. Its toppings are not added, because
                // that happens below.
                if(countD3Name==0)continue;
                if(listBean.getPackagezfflag()==0)
                {
                    // Column widths 20, 4, 1 and 7 add to 32 characters per row.
                    sBuffer.append(getStr(dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr(unPInTitle_no, 7, 1));
                }else {
                    if (listBean.getRpjiajiaamount()>0)
                    {
                        // Merged rows already hold the summed add-on from the merge step, so the
                        // amount is printed as is. Unmerged rows multiply by quantity, e.g. 3.00 ×
                        // 2 prints 6.00.
                        if(mergeDishes){
                            sBuffer.append(getStr("|-"+ dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr(decimalFormat.format(listBean.getRpjiajiaamount()), 7, 1));
                        }else {
                            sBuffer.append(getStr("|-" + dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr(decimalFormat.format(listBean.getRpjiajiaamount() * unCountInTitle), 7, 1));
                        }

                    }else {
                        sBuffer.append(getStr("|-" + dishesM, 20,2) + getStr(valueOfStr(String.valueOf(countD3Name)), 4, 1) + getSpace(1) + getStr("", 7, 1));
                    }

                }

                sBuffer.append(ToppingBLL.getToppingPrintStrZt (listBean));
                // The topping amount is added per printed row, after the zero-quantity skip.
                price+=ToppingBLL.getToppingAmount(listBean);
                if (practiceName.length() > 0) {
                    sBuffer.append(PrintCommon.getPracticeName(practiceName, discount, countD3Name,1));
                }
                String note = new String();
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
            for (String item : wholeNote) {
                // Duplicates are removed. "等叫" is dropped because rows with detailstatus 1 already
                // carry 【等叫】.
                if (!wholeNoteTmp.contains(item) && !item.equals("等叫")) wholeNoteTmp.add(item);
            }

            String wholeNoteStr = AStringUtils.join(wholeNoteTmp, "/");
            if (!PzStringUtils.isEmpty(wholeNoteStr)) {
                sBuffer.append("整单备注:" + wholeNoteStr + "\n");
                addLine(sBuffer);
            }
            // The batch total (price) reaches the slip only when dishes are not merged.
            if (!mergeDishes) {
                sBuffer.append(getTop("本批菜品合计：", decimalFormat.format(price)));
                sBuffer.append(getTop("订单菜品合计：", orderNo));
            } else sBuffer.append(getTop("订单菜品合计：", orderNo));
            addLine(sBuffer);
                     sBuffer.append(getTop("操作员：" + table.getSenduserno() + " " + table.getSendusername(),"人数："+ table.getMember()))
                    .append("时间：" + currentTime + "\n");
                    sBuffer.append("打印机：本地打印机").append("\n\n");
            woyouService.printTextWithFont(sBuffer.toString(), "", 24, callback);
            // The QR code is printed only for a non-empty wshUno. payType 1 shows WeChat-only
            // wording, any other value the Alipay-or-WeChat wording.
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
                // Module size 7, error-correction level 0.
                woyouService.printQRCode(wshUno, 7, 0, callback);
                // Alignment is reset to left so that later jobs don't print centered.
                woyouService.setAlignment(0, callback);
                woyouService.setFontSize(24, callback);
            }
            woyouService.printTextWithFont("\n\n\n\n", "" ,24, callback);
        } catch (Exception ex) {
        }
    }

}
