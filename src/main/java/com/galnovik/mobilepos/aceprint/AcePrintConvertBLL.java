/*
 * Turns server-side bill, shift and member-account results into the print models that the receipt
 * printer code consumes. Table bills and rush-order prints both become a CheckOutBean that wraps a
 * BillBeanBean; blind shift handovers become a ThirdPrintBlindShiftModel; recharge,
 * recharge-cancel and grade-upgrade receipts become a MemberRechargeModel. Each public method
 * builds a fresh model, copies the operator name and number from MyApp.getLoginData(), and fills
 * labelled rows or bill fields from its inputs. Dish rows go through one of two private
 * flatteners, createDishesList or createDishesList2. Each flattener first separates package child
 * rows from top-level dishes and then nests the children under their package. All members are
 * static and the class keeps no state of its own.
 */
package com.galnovik.mobilepos.aceprint;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.aceprint.model.CheckoutMemberInfo;
import com.galnovik.mobilepos.aceprint.model.MemberRechargeModel;
import com.galnovik.mobilepos.aceprint.model.PrintShiftBean;
import com.galnovik.mobilepos.aceprint.model.RechargeItem;
import com.galnovik.mobilepos.aceprint.model.ThirdPrintBlindShiftModel;
import com.galnovik.mobilepos.aceprint.model.bill.AlDishesListBean;
import com.galnovik.mobilepos.aceprint.model.bill.BillBeanBean;
import com.galnovik.mobilepos.aceprint.model.bill.BillDiscountBean;
import com.galnovik.mobilepos.aceprint.model.bill.CheckOutBean;
import com.galnovik.mobilepos.aceprint.model.bill.DishesUnit;
import com.galnovik.mobilepos.aceprint.model.bill.PackageDetailedBean;
import com.galnovik.mobilepos.aceprint.model.bill.PaylistBean;
import com.galnovik.mobilepos.aceprint.model.bill.SelectToppingBean;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.api.brand.BrandBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.checkout.PromotionInfo;
import com.galnovik.mobilepos.bean.api.member.ChagerListResult;
import com.galnovik.mobilepos.bean.api.member.ChargePreviewResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentMemberListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.bean.api.shift.ShiftPaymentResultListItem;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.print.PrintCommon;
import com.galnovik.mobilepos.utils.AStringUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.promotion.utils.ArithHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stateless holder of static converters. Every public method returns a newly built print model, so
 * callers own the result and can change it freely before printing.
 */
public class AcePrintConvertBLL {


        /**
         * 桌台账单数据转换成打印模型
         *
         * @param isBill            是否为预结单
         * @param menuByTableResult
         * @param checkout          结账支付信息
         * @return
         */
        public static CheckOutBean convertToMenuByTableResult(boolean isBill, MenuByTableResult menuByTableResult, CheckOutBizContent checkout, boolean isTakeout, boolean open_invoice,
                                                              String QrPromotionText, String base64Image,
                                                              BrandBean brandBean,
                                                              String orderPromotionText,
                                                              List<PaymentListItem> payment, boolean isBillPrint) {
                // Gson parses the bill's discount JSON string into a PromotionDiscountInfo. If the
                // parse yields null, the whole discount block below is skipped and the bill
                // discount amount falls back to 0.
                PromotionDiscountInfo promotionDiscountInfo = MyApp.getGson().fromJson(menuByTableResult.getDiscountInfos(), new TypeToken<PromotionDiscountInfo>() {
                }.getType());
                List<PaymentListItem> allPayment;
                // A non-empty payment list from the caller wins over the cached catalogue. The
                // chosen list is used only to look up payment display names by pmid in the
                // checkout loop.
                if (payment != null && payment.size() > 0) {
                        allPayment = payment;
                } else {
                        allPayment = Common.getPaymentsFromCache();
                }
                CheckOutBean bean = new CheckOutBean();
                bean.setOid(menuByTableResult.getBillno());
                bean.setOpenInvoice(open_invoice);
                bean.setMode("order");
                BillBeanBean billBeanBean = new BillBeanBean();
                bean.setBillBean(billBeanBean);
                // Dish rows are flattened into top-level dishes. Package child rows are nested
                // under their package by createDishesList, so the printout shows packages with
                // indented contents.
                List<AlDishesListBean> alDishesList = createDishesList(menuByTableResult.getList());
                billBeanBean.setAlDishesList(alDishesList);
                if (promotionDiscountInfo != null) {
                        // Each promotion becomes one discount row tagged "HD09". The single
                        // discount object, when present, adds one more row tagged "ZK10", and the
                        // order-discount scan further down looks for that tag. Amounts are
                        // formatted to two decimals, so 12.5 prints as "12.50".
                        List<BillDiscountBean> billDiscount = new ArrayList<>();
                        if (promotionDiscountInfo.getPromotions() != null) {
                                for (PromotionInfo promotion : promotionDiscountInfo.getPromotions()) {
                                        BillDiscountBean billDiscountBean = new BillDiscountBean();
                                        billDiscountBean.setDiscount_amount(String.format("%.2f", promotion.getPromoDiscountPrice()));
                                        billDiscountBean.setDiscount_mode(promotion.getRule_name());
                                        billDiscountBean.setDiscount_type("HD09");
                                        billDiscount.add(billDiscountBean);
                                }
                        }
                        if (promotionDiscountInfo.getDiscount_obj_pz() != null) {
                                BillDiscountBean billDiscountBean = new BillDiscountBean();
                                billDiscountBean.setDiscount_amount(String.format("%.2f", promotionDiscountInfo.getDiscount_obj_pz().getDiscount_amount()));
                                billDiscountBean.setDiscount_mode(promotionDiscountInfo.getDiscount_obj_pz().getDiscount_label());
                                billDiscountBean.setDiscount_type("ZK10");
                                billDiscount.add(billDiscountBean);
                        }
                        // The discount list is assigned only when the JSON parsed. A missing
                        // discount string leaves this field untouched.
                        billBeanBean.setBillDiscount(billDiscount);
                }
                billBeanBean.setBillId(menuByTableResult.getBillid());
                billBeanBean.setBusinesstype(String.valueOf(1));
                // Without a parsed summary the discount total is forced to 0, so the printout
                // never shows a stale or missing discount value.
                if (promotionDiscountInfo != null && promotionDiscountInfo.getSummary() != null) {
                        billBeanBean.setDiscountamount(promotionDiscountInfo.getSummary().getPromo_discount());
                } else {
                        billBeanBean.setDiscountamount(0d);
                }
                // Member price is copied only for dstype 3. For any other dstype the field keeps
                // whatever default BillBeanBean gives it.
                if (menuByTableResult.getDstype() == 3) {
                        billBeanBean.setMemberprice(menuByTableResult.getDiscountamount());
                }
                billBeanBean.setEpname(MyApp.getLoginData().getEpname());
                billBeanBean.setEpno(MyApp.getLoginData().getEpno());
                billBeanBean.setOpenTime(menuByTableResult.getDatetime());
                billBeanBean.setTeaname(menuByTableResult.getTeaname());
                billBeanBean.setTeaamount(menuByTableResult.getTeaamount());
                billBeanBean.setServiceamount(menuByTableResult.getServiceamount());
                billBeanBean.setServicename(menuByTableResult.getServicename());
                billBeanBean.setUseepname(menuByTableResult.getUseepname());
                billBeanBean.setUseepno(menuByTableResult.getUseepno());
                // A preliminary bill uses the server's printlines value directly. A final bill
                // uses paylines plus one, so paylines 2 yields 3.
                if (isBill) {
                        billBeanBean.setPrintlines(menuByTableResult.getPrintlines());
                } else {
                        billBeanBean.setPrintlines(menuByTableResult.getPaylines() + 1);
                }
                // The license string held by MyApp is parsed here. Organisation name and phone are
                // copied only when non-empty, so blank license values never overwrite the bill
                // defaults.
                LicenseCheck licenseCheck = new LicenseCheck(com.galnovik.mobilepos.MyApp.licenseString);
                LicenseBean licenseBean = licenseCheck.getLicenseBean();
                if (null != licenseBean) {
                        if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgnname()))
                                billBeanBean.setOgnName(licenseBean.getOgnname());
                        if (!PzStringUtils.IsNullOrEmpty(licenseBean.getOgntel())) {
                                billBeanBean.setOgntel(licenseBean.getOgntel());
                        }
                }
                // Null or empty QR text is normalised to "" so the checks below work on a non-null
                // string.
                String QrPromotionUrl = "";
                if (QrPromotionText != null && QrPromotionText.length() > 0) {
                        QrPromotionUrl = QrPromotionText;
                }
                try {
                        if (QrPromotionUrl != null && QrPromotionUrl.length() > 0) {
                                // Only comma-separated text is treated as a list of invoice QR
                                // URLs. For example, "u1,u2" sets the fixed invoice notice and the
                                // URL list [u1, u2]. Text without a comma adds neither the notice
                                // nor any URL. Any exception is swallowed, so a failure can leave
                                // the notice set without URLs.
                                if (QrPromotionUrl.indexOf(",") > -1) {
                                        String[] QrUrls = QrPromotionUrl.split(",");
                                        if (QrUrls.length > 0) {
                                                billBeanBean.setQrCodeContent("开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效利，电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。电子发票二维码当月有效，扫码时请保持小票平整");
                                        }
                                        billBeanBean.setQrUrl(new ArrayList<>());
                                        for (String url : QrUrls) {
                                                billBeanBean.getQrUrl().add(url);
                                        }
                                }
                        }
                } catch (Exception ex) {

                }

                // The brand QR image depends on the bill stage. A preliminary bill uses preqr and
                // a final bill uses checkoutqr. An empty or null value leaves the image content
                // unset.
                if(brandBean != null){
                        String url = "";
                        if(isBill){
                                if(brandBean.getPreqr() != null && brandBean.getPreqr().length()>0) {
                                        url = brandBean.getPreqr();
                                }
                        }else{
                                if(brandBean.getCheckoutqr() != null && brandBean.getCheckoutqr().length()>0){
                                        url = brandBean.getCheckoutqr();
                                }
                        }
                        if(url.length()>0){
                                billBeanBean.setQrImageCodeContent(url);
                        }
                }
                // 取第一条整单折扣的金额作为整单优惠
                if (billBeanBean.getBillDiscount() != null && billBeanBean.getBillDiscount().size() > 0) {
                        // Only the first "ZK10" row is used and the loop then stops. Its amount
                        // text is parsed back to a double, so "8.50" becomes 8.5. If parsing
                        // fails, orderDiscount stays unset but the loop still breaks and later
                        // ZK10 rows are not tried.
                        for (BillDiscountBean dis : billBeanBean.getBillDiscount()) {
                                if (dis.getDiscount_type() != null) {
                                        if ("ZK10".equals(dis.getDiscount_type())) {
                                                try {
                                                        double orderDis = Double.parseDouble(dis.getDiscount_amount());
                                                        billBeanBean.setOrderDiscount(orderDis);
                                                } catch (Exception ex) {
                                                }
                                                break;
                                        }
                                }
                        }
                }
                // The pay time printed is the moment of conversion, not a time taken from the
                // server result.
                if (isBill) {
                        billBeanBean.setFdd_paytime(new Date());
                } else {
                        billBeanBean.setFdd_paytime(new Date());
                }
                // Box total and change are printed as zero whatever the server result holds.
                billBeanBean.setFdm_boxtotalamount(0);
                billBeanBean.setFdm_changeamount(0);
                billBeanBean.setFdm_consume(menuByTableResult.getConsume());
                billBeanBean.setFdm_dandiscountamount(menuByTableResult.getDiscountscheme());
                billBeanBean.setFdm_grantinvoice(menuByTableResult.getEinvoicePrice());
                billBeanBean.setFdm_percentchangeamount(menuByTableResult.getChangeamount());
                billBeanBean.setFreeamount(menuByTableResult.getFreeamount());
                billBeanBean.setIsBackOrder(0);
                billBeanBean.setMember(menuByTableResult.getMember());
                // Payment and member rows are printed only on a final bill whose checkout carries
                // a payment list. Each payment's name comes from the catalogue matched by pmid,
                // and an unknown pmid prints an empty name.
                if (!isBill && checkout != null && checkout.getPaymentlist() != null) {
                        List<PaylistBean> paylistBeans = new ArrayList<>();
                        for (CheckOutBizContentPaymentListItem item : checkout.getPaymentlist()) {
                                PaymentListItem paymentListItem = getPaymentListItem(item.getPmid(), allPayment);
                                PaylistBean paylist = new PaylistBean();
                                paylist.setFdb_buluflag(item.getBuluflag());
                                paylist.setFdc_membername(item.getMembername());
                                paylist.setFdc_memberno(item.getMemberno());
                                paylist.setFdc_membertype(item.getMembergrade());
                                paylist.setFdi_pmid(item.getPmid());
                                paylist.setFdm_storedpay(item.getStoredpay());
                                paylist.setPayAmount(item.getPrice());
                                if (paymentListItem != null) {
                                        paylist.setPayName(paymentListItem.getPmname());
                                } else {
                                        paylist.setPayName("");
                                }
                                paylist.setPayTime(item.getPaymenttime());
                                paylist.setPayType(item.getPmtype());
                                paylist.setSerialno(item.getSerialno());
                                paylistBeans.add(paylist);
                        }
                        billBeanBean.setPaylist(paylistBeans);
                        // Member consumption rows sit inside the payment branch. A checkout with
                        // member entries but no payment list therefore prints no member
                        // information.
                        if (checkout.getMemberlist() != null && checkout.getMemberlist().size() > 0) {
                                List<CheckoutMemberInfo> inf = new ArrayList<>();
                                for (CheckOutBizContentMemberListItem item : checkout.getMemberlist()) {
                                        CheckoutMemberInfo in = new CheckoutMemberInfo();
                                        in.setCashConsume(item.getCashConsume());
                                        in.setCoinConsume(item.getCoinConsume());
                                        in.setCoinOp(item.getCoinOp());
                                        in.setCouponconsume(item.getCouponconsume());
                                        in.setFreeCash(item.getFreeCash());
                                        in.setFreeCoin(item.getFreeCoin());
                                        in.setMembergrade(item.getMembergrade());
                                        in.setMemberNo(item.getMemberno());
                                        in.setStoreConsume(item.getStoreConsume());
                                        in.setStoreOp(item.getStoreOp());
                                        inf.add(in);
                                }
                                billBeanBean.setMemberInfoList(inf);
                        }
                }
                billBeanBean.setPrintOrderNum(menuByTableResult.getBillno());
                billBeanBean.setRemark("");
                // The table label joins number and name with a dash, so tableno "A3" and name
                // "Hall" give "A3-Hall". An empty name gives just "A3".
                billBeanBean.setTainumber(menuByTableResult.getTableno() + (PzStringUtils.IsNullOrEmpty(menuByTableResult.getTablename()) ? "" : String.format("-%s", menuByTableResult.getTablename())));
                billBeanBean.setTakenumber("");
                billBeanBean.setTotalconsume(menuByTableResult.getTotalconsume());
                // The amount due printed is the total consumption as reported by the server.
                billBeanBean.setPayAmount(menuByTableResult.getTotalconsume());
                billBeanBean.setYhName("活动优惠");

                return bean;
        }

        /**
         * Flattens table bill rows in two passes. The first pass sets aside every row with
         * packagezfflag not 0 as a package child and converts the rest into top-level dishes. The
         * second pass gives each dish with packflag 1 the children whose packageitemid equals that
         * dish's billdetailedid, keeping the input order. Children with no matching parent appear
         * nowhere. The list must not be null, because the for-each loop dereferences it.
         */
        private static List<AlDishesListBean> createDishesList(List<MenuByTableMenuList> list) {
                List<AlDishesListBean> result = new ArrayList<>();
                List<MenuByTableMenuList> detaileds = new ArrayList<>();
                for (MenuByTableMenuList item : list) {
                        if (item.getPackagezfflag() != 0) {
                                detaileds.add(item);
                        } else {
                                AlDishesListBean bean = new AlDishesListBean();
                                bean.setBackDishes(false);
                                bean.setCount(item.getCount());
                                // Weighed dishes (isnoweighing 1) print the weighed quantity
                                // instead of the ordered count, but only when it is positive. For
                                // example, count 1 with czcount 0.75 prints 0.75, while czcount 0
                                // keeps 1.
                                if (item.getIsnoweighing() == 1) {
                                        if (item.getCzcount() > 0) {
                                                bean.setCount(item.getCzcount());
                                        }
                                }

                                bean.setDishesnumber("");
                                bean.setFdb_isnoweighing(item.getIsnoweighing());
                                bean.setFdb_packflag(item.getPackageflag());
                                bean.setFdc_dishesname(item.getDishesname());
                                bean.setFdc_dishesno(item.getDishesno());
                                bean.setFdi_billdetailedid(item.getBilldetailedid());
                                bean.setFdi_sourcebillid(item.getBackbilldetailedid());
                                bean.setRemark(item.getRemark());
                                if (item.getToppings() != null) {
                                        bean.setSelectTopping(convertToppingBean(item.getToppings()));
                                }
                                // Each dish gets its own new unit object carrying price, discount
                                // flag, unit name and free flag. Toppings are copied only when
                                // present.
                                bean.setSelectUnit(new DishesUnit());
                                bean.getSelectUnit().setFdb_dandiscountflag(item.getDandiscountflag());
                                bean.getSelectUnit().setFdc_dnname(item.getDnname());
                                bean.getSelectUnit().setFdm_price(item.getPricea());
                                bean.getSelectUnit().setFreeflag(item.getFreeflag());
                                bean.setSeletZuofa(null);
                                result.add(bean);
                        }
                }
                for (AlDishesListBean item : result) {
                        if (item.getFdb_packflag() == 1) {
                                List<PackageDetailedBean> packDetaileds = new ArrayList<>();
                                for (MenuByTableMenuList detailed : detaileds) {
                                        // Matching is plain string equality between the parent's
                                        // detail id and the child's packageitemid.
                                        if (item.getFdi_billdetailedid().equals(detailed.getPackageitemid())) {
                                                PackageDetailedBean packBean = new PackageDetailedBean();
                                                packBean.setDishesnumber("");
                                                packBean.setDishesUnit(new DishesUnit());
                                                packBean.getDishesUnit().setFdb_dandiscountflag(detailed.getDandiscountflag());
                                                packBean.getDishesUnit().setFdc_dnname(detailed.getDnname());
                                                packBean.getDishesUnit().setFdm_price(detailed.getPricea());
                                                packBean.getDishesUnit().setFreeflag(detailed.getFreeflag());
                                                packBean.setFdc_dishesname(detailed.getDishesname());
                                                packBean.setFdi_billdetailedid(detailed.getBilldetailedid());
                                                packBean.setFdi_rpjiajiaamount(detailed.getRpjiajiaamount());
                                                packBean.setRemark(detailed.getRemark());
                                                packBean.setSelectCount(detailed.getCount());
                                                if (detailed.getToppings() != null)
                                                        packBean.setSelectTopping(convertToppingBean(detailed.getToppings()));
                                                packDetaileds.add(packBean);
                                        }
                                }
                                item.setSelectDetaileds(packDetaileds);
                        }
                }
                return result;
        }

        /**
         * Works like createDishesList but reads locally held MenuByTableBean rows. These may not
         * have a server detail id yet.
         */
        private static List<AlDishesListBean> createDishesList2(List<MenuByTableBean.ListBean> list) {
                List<AlDishesListBean> result = new ArrayList<>();
                List<MenuByTableBean.ListBean> detaileds = new ArrayList<>();
                for (MenuByTableBean.ListBean item : list) {
                        if (item.getPackagezfflag() != 0) {
                                detaileds.add(item);
                        } else {
                                AlDishesListBean bean = new AlDishesListBean();
                                bean.setBackDishes(false);
                                bean.setCount(item.getCount());
                                if (item.getIsnoweighing() == 1) {
                                        if (item.getCzcount() > 0) {
                                                bean.setCount(item.getCzcount());
                                        }
                                }

                                bean.setDishesnumber("");
                                bean.setFdb_isnoweighing(item.getIsnoweighing());
                                bean.setFdb_packflag(item.getPackageflag());
                                bean.setFdc_dishesname(item.getDishesname());
                                bean.setFdc_dishesno(item.getDishesno());
                                bean.setFdi_billdetailedid(item.getBilldetailedid());
                                // When the server id is empty, the row's local uuid is used
                                // instead, and failing that a random UUID. A local id lets
                                // children find their parent through fatherUUid. A random id
                                // matches no child, so such a package prints with an empty content
                                // list.
                                if(PzStringUtils.isEmpty(bean.getFdi_billdetailedid())){
                                        bean.setFdi_billdetailedid(item.uuid);
                                }
                                if(PzStringUtils.isEmpty(bean.getFdi_billdetailedid())){
                                        bean.setFdi_billdetailedid(UUID.randomUUID().toString());
                                }
                                bean.setFdi_sourcebillid(item.getBackbilldetailedid());
                                bean.setRemark(item.getRemark());
                                if (item.getToppings() != null) {
                                        bean.setSelectTopping(convertToppingBean(item.getToppings()));
                                }
                                bean.setSelectUnit(new DishesUnit());
                                bean.getSelectUnit().setFdb_dandiscountflag(item.getDandiscountflag());
                                bean.getSelectUnit().setFdc_dnname(item.getDnname());
                                bean.getSelectUnit().setFdm_price(item.getPricea());
                                bean.getSelectUnit().setFreeflag(item.getFreeflag());
                                bean.setSeletZuofa(null);
                                result.add(bean);
                        }
                }
                for (AlDishesListBean item : result) {
                        if (item.getFdb_packflag() == 1) {
                                List<PackageDetailedBean> packDetaileds = new ArrayList<>();
                                for (MenuByTableBean.ListBean detailed : detaileds) {
                                        // A child belongs to a package if its fatherUUid or its
                                        // packageitemid equals the parent's id. This covers both
                                        // rows built on the device and rows loaded from the
                                        // server.
                                        if (item.getFdi_billdetailedid().equals(detailed.fatherUUid)||item.getFdi_billdetailedid().equals(detailed.getPackageitemid())) {
                                                PackageDetailedBean packBean = new PackageDetailedBean();
                                                packBean.setFdi_billdetailedid(detailed.getBilldetailedid());
                                                packBean.setDishesnumber("");
                                                packBean.setDishesUnit(new DishesUnit());
                                                packBean.getDishesUnit().setFdb_dandiscountflag(detailed.getDandiscountflag());
                                                packBean.getDishesUnit().setFdc_dnname(detailed.getDnname());
                                                packBean.getDishesUnit().setFdm_price(detailed.getPricea());
                                                packBean.getDishesUnit().setFreeflag(detailed.getFreeflag());
                                                packBean.setFdc_dishesname(detailed.getDishesname());
                                                packBean.setFdi_billdetailedid(detailed.getBilldetailedid());
                                                packBean.setFdi_rpjiajiaamount(detailed.getRpjiajiaamount());
                                                packBean.setRemark(detailed.getRemark());
                                                packBean.setSelectCount(detailed.getCount());
                                                if (detailed.getToppings() != null)
                                                        packBean.setSelectTopping(convertToppingBean(detailed.getToppings()));
                                                // Children without an id get a random UUID, so every
                                                // printed child carries a non-empty detail id.
                                                if(PzStringUtils.isEmpty(packBean.getFdi_billdetailedid())){
                                                        packBean.setFdi_billdetailedid(UUID.randomUUID().toString());
                                                }
                                                packDetaileds.add(packBean);
                                        }
                                }
                                item.setSelectDetaileds(packDetaileds);
                        }
                }
                return result;
        }

        /**
         * 催单
         *
         * @param result
         * @param printBillNo
         * @param alDishesListBeans   新下的上餐
         * @param time                合计金额
         * @param blName              批次名称
         * @param isBackDishes
         * @param packagePrintNo
         * @param shareBillPrintCount
         * @return
         */
        public static CheckOutBean convertPrintWatch(MenuByTableBean result, String printBillNo,
                                                     List<MenuByTableBean.ListBean> alDishesListBeans,
                                                     String time,
                                                     String blName,
                                                     boolean isBackDishes,
                                                     String packagePrintNo,
                                                     int shareBillPrintCount) {
                // Builds the rush-order slip for one batch. The batch amount is computed from the
                // dish rows, the whole-order notes are merged and de-duplicated, and the rows are
                // then flattened for printing.
                CheckOutBean bean = new CheckOutBean();
                bean.setOid(result.getBillno());
                bean.setOpenInvoice(false);
                bean.setMode("order");
                BillBeanBean billBeanBean = new BillBeanBean();
                billBeanBean.setTainumber(result.getTableno() + (PzStringUtils.IsNullOrEmpty(result.getTablename()) ? "" : String.format("-%s", result.getTablename())));
                billBeanBean.setTakenumber("");
                billBeanBean.setBlName(blName);
                billBeanBean.setFdd_paytime(new Date());
                billBeanBean.setMember(result.getMember());
                billBeanBean.setEpname(MyApp.getLoginData().getEpname());
                billBeanBean.setEpno(MyApp.getLoginData().getEpno());
                // The total text is parsed as a number for both total and consume. Non-numeric
                // text leaves both unset, and a back-dish print then uses that unset consume value
                // as its batch amount.
                try {
                        billBeanBean.setTotalconsume(Double.parseDouble(time));
                        billBeanBean.setFdm_consume(Double.parseDouble(time));
                } catch (Exception ex) {
                }
                // This replaces the list inside the caller's result object. A back-dish print
                // keeps the existing rows after PrintCommon.removeBackDishes2 filters them. Any
                // other print swaps in only the newly ordered rows.
                if (isBackDishes) {
                        result.setList(PrintCommon.removeBackDishes2(result.getList()));
                } else {
                        result.setList(alDishesListBeans);
                }
                List<String> remarks = new ArrayList<>();
                // Running batch amount, built from dish price, practice surcharges, package
                // markups and toppings.
                double zongjine = 0;

                for (MenuByTableBean.ListBean itemIn : result.getList()) {
                        double dishconsount = 0;
                        double czcount = itemIn.getCount();
                        String lishCount = "0";
                        // A row with neither a packageitemid nor a fatherUUid is a top-level dish.
                        // Its price is count times unit price, or the weighed quantity times unit
                        // price when weighed, so count 2 at 15 gives "30.00".
                        if (PzStringUtils.IsNullOrEmpty(itemIn.getPackageitemid()) && (itemIn.fatherUUid == null || itemIn.fatherUUid.equals(""))) {
                                String price = String.format("%.2f", itemIn.getCount() * itemIn.getPricea());
                                if (itemIn.getIsnoweighing() == 1) {
                                        price = String.format("%.2f", itemIn.getCzcount() * itemIn.getPricea());
                                }
                                // Practice surcharges of type 1 scale with the weighed quantity
                                // and all other types scale with the count. For example, two
                                // practices of 2.0 on a count of 3 add 12.00.
                                if (itemIn.getOrderPractices() != null && itemIn.getOrderPractices().size() > 0) {
                                        double priceZF = 0;
                                        for (final dishespracticeBean practiceBean : itemIn.getOrderPractices()) {
                                                if (practiceBean.getPracticetype() == 1) {
                                                        priceZF = ComputeUtil.add(priceZF, itemIn.getCzcount() * practiceBean.getPracticeamount());

                                                } else {
                                                        priceZF = ComputeUtil.add(priceZF, itemIn.getCount() * practiceBean.getPracticeamount());
                                                }
                                        }
                                        lishCount = String.format("%.2f", StringCommon.Double2(priceZF));
                                }
                                // For ordinary dishes the price and the surcharges are added. For
                                // package rows only a positive markup times the quantity is added,
                                // so markup 3 with quantity 2 adds 6.
                                if (itemIn.getPackagezfflag() == 0) {
                                        zongjine = ArithHelper.add(zongjine, Double.parseDouble(price));
                                        if (!TextUtils.isEmpty(lishCount)) {
                                                zongjine = ArithHelper.add(zongjine, Double.parseDouble(lishCount));
                                        }
                                } else {
                                        if (itemIn.getRpjiajiaamount() > 0) {
                                                zongjine = ArithHelper.add(zongjine, ArithHelper.mul(czcount, itemIn.getRpjiajiaamount()));
                                        }
                                }
                        } else {
                                // Package children contribute only their markup, not a unit price.
                                // For weighed children the multiplier becomes the weighed
                                // quantity, but only when a markup is present.
                                String price = "";
                                if (itemIn.getRpjiajiaamount() > 0) {
                                        price = String.format("%.2f", itemIn.getRpjiajiaamount());
                                        if (itemIn.getIsnoweighing() == 1)
                                                czcount = itemIn.getCzcount();
                                }
                                if (itemIn.getOrderPractices() != null && itemIn.getOrderPractices().size() > 0) {
                                        double priceZF = 0;
                                        lishCount = "0";
                                        String practice = " ";
                                        for (final dishespracticeBean practiceBean : itemIn.getOrderPractices()) {
                                                practice += practiceBean.getPracticename() + "/";
                                                if (practiceBean.getPracticetype() == 1) {
                                                        priceZF = ComputeUtil.add(priceZF, itemIn.getCzcount() * practiceBean.getPracticeamount());

                                                } else {
                                                        priceZF = ComputeUtil.add(priceZF, itemIn.getCount() * practiceBean.getPracticeamount());
                                                }
                                        }
                                }
                                // Children not flagged as package rows add their markup once.
                                // Flagged ones add markup times quantity, with the quantity chosen
                                // above.
                                if (itemIn.getPackagezfflag() == 0) {
                                        if (!TextUtils.isEmpty(price))
                                                zongjine = ArithHelper.add(zongjine, Double.parseDouble(price));
                                        if (!TextUtils.isEmpty(lishCount)) {
                                                dishconsount = dishconsount + Double.parseDouble(lishCount);
                                                zongjine = zongjine + dishconsount;
                                        }
                                } else {
                                        if (itemIn.getRpjiajiaamount() > 0) {
                                                zongjine = ArithHelper.add(zongjine, ArithHelper.mul(czcount, itemIn.getRpjiajiaamount()));
                                        }
                                }
                        }
                        //计算加料价格
                        double topPriceResult = ToppingBLL.getToppingAmount(itemIn);
                        // Topping amounts from ToppingBLL are added for every row, including
                        // package children.
                        zongjine = ArithHelper.add(zongjine, topPriceResult);
                        // Whole-order notes are split on both the full-width semicolon and "/", so
                        // "a；b/c" adds a, b and c to the collected notes.
                        if (!PzStringUtils.IsNullOrEmpty(itemIn.getWholenote())) {
                                String[] wholenotes = itemIn.getWholenote().replace("；", "/").split("/");
                                for (String item : wholenotes) {
                                        remarks.add(item);
                                }
                        }
                }
                // A back-dish print reports the parsed total passed in by the caller. Otherwise
                // the computed batch sum is reported.
                if (isBackDishes) {
                        billBeanBean.setThisBatchAmount(billBeanBean.getFdm_consume());
                } else {
                        billBeanBean.setThisBatchAmount(zongjine);
                }
                // Duplicate notes are dropped while the first occurrence keeps its place, and the
                // note "等叫" is always left out. The rest are joined with "/" and set only when the
                // result is non-empty.
                List<String> wholeNotes = new ArrayList<>();
                for (final String item : remarks) {
                        if (!wholeNotes.contains(item) && !item.equals("等叫"))
                                wholeNotes.add(item);
                }
                String joinString = AStringUtils.join(wholeNotes, "/");
                if (!PzStringUtils.isEmpty(joinString))
                        billBeanBean.setAllRemark(joinString);
                // The watch time is the conversion moment, formatted as year-month-day
                // hour:minute:second.
                billBeanBean.setWatchTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // Flattens the row list chosen above, so the printed dishes match the rows that
                // were summed.
                List<AlDishesListBean> alDishesList = createDishesList2(result.getList());
                billBeanBean.setAlDishesList(alDishesList);
                bean.setBillBean(billBeanBean);

                return bean;
        }

        /**
         * Linear search over the payment catalogue that returns the first entry with a matching
         * pmid. It returns null for a null or empty catalogue or when nothing matches, and callers
         * print an empty name in that case.
         */
        private static PaymentListItem getPaymentListItem(int pmid, List<PaymentListItem> allPayment) {
                if (allPayment != null && allPayment.size() > 0) {
                        for (PaymentListItem item : allPayment) {
                                if (item.getPmid() == pmid) {
                                        return item;
                                }
                        }
                }
                return null;
        }

        /**
         * Converts each topping one to one, keeping price, count, discount flag, free flag and
         * name. The topping detail id and remark are always blank. Callers check the list for null
         * before calling.
         */
        private static List<SelectToppingBean> convertToppingBean(List<ToppingBean> toppings) {
                List<SelectToppingBean> result = new ArrayList<>();
                for (ToppingBean item : toppings) {
                        SelectToppingBean bean = new SelectToppingBean();
                        bean.setAddprice(item.getPricea());
                        bean.setBilldetailedtpid("");
                        bean.setCount(item.getCount());
                        bean.setFdb_dandiscountflag(item.getDandiscountflag());
                        bean.setFreeflag(item.getIsfree());
                        bean.setRemark("");
                        bean.setTpname(item.getTpname());
                        result.add(bean);
                }
                return result;
        }

        /**
         * 盲结数据转换成打印模型
         * @param blindModel
         * @param gatherings
         * @return
         */
        public static ThirdPrintBlindShiftModel convertBlindShift(ShiftPaymentResultListItem blindModel, List<GetBookAmountResultListItem> gatherings) {
                // Builds the blind-handover slip. Start and end times come from the shift result,
                // and operator and shift number come from login data. The shift number must parse
                // as an int, or NumberFormatException is thrown.
                ThirdPrintBlindShiftModel model = new ThirdPrintBlindShiftModel();
                model.setOpenTime(blindModel.getPssb().getStarttime());
                model.setCloseTime(blindModel.getPssb().getEndtime());
                model.setEpName(com.galnovik.mobilepos.MyApp.getLoginData().getEpname());
                model.setEpNo(com.galnovik.mobilepos.MyApp.getLoginData().getEpno());
                model.setShift(Integer.parseInt(com.galnovik.mobilepos.MyApp.getLoginData().getShift()));

                List<PrintShiftBean> shiftList = new ArrayList<>();
                // Each gathering becomes one row with count 0 and money parsed from its amount
                // text. A non-numeric amount throws NumberFormatException and stops the whole
                // conversion.
                for (ShiftPaymentResultListItem.Pssb.Gathering item : blindModel.getPssb().getGatheringList()) {
                        PrintShiftBean printShiftBean = new PrintShiftBean();
                        printShiftBean.setItemName(item.getItemname());
                        printShiftBean.setItemCount(0);
                        printShiftBean.setItemMoney(Double.parseDouble(item.getAmount()));
                        shiftList.add(printShiftBean);
                }
                model.setShiftList(shiftList);
                model.setDkList(new ArrayList<>());
                // Only payment methods whose amount exceeds mpayamount produce a row, and the row
                // carries the negative difference. For example, mpayamount "80" against amount 100
                // adds -20.00, while "120" against 100 is skipped.
                for (GetBookAmountResultListItem item : gatherings) {
                        PrintShiftBean printShiftBean = new PrintShiftBean();
                        printShiftBean.setItemName(item.getPmname());
                        double leftAmount = Double.parseDouble(item.getMpayamount());
                        double otherAmount = item.getAmount();
                        if ((leftAmount - otherAmount) >= 0) {
                                continue;
                        }
                        printShiftBean.setItemMoney(ArithHelper.sub(Double.parseDouble(item.getMpayamount()),item.getAmount()));
                        model.getDkList().add(printShiftBean);
                }

                return model;
        }


        /**
         * 充值结果转换成充值票据对象
         * @param result
         * @param userAccount
         * @param remark
         * @param invoiceh
         * @param invoiceh1
         * @return
         */
        public static MemberRechargeModel convertMemberCharge(ChargePreviewResult result, UserAccount userAccount
                , String remark, double invoiceh, ArrayList<String> invoiceh1) {
                // Builds a recharge receipt in three row groups: member identity, the recharge
                // figures with any reward coupons and the remark, and the resulting balances.
                MemberRechargeModel model = new MemberRechargeModel();
                model.setEpName(MyApp.getLoginData().getEpname());
                model.setEpNo(com.galnovik.mobilepos.MyApp.getLoginData().getEpno());
                Date date = new Date( System.currentTimeMillis());
                model.setPaytime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                List<RechargeItem> basicList = new ArrayList<>();
                // The card number passes through Common.getWshUno and then
                // PrintCommon.getEncCardNo before printing, so the raw account field is never
                // printed directly.
                basicList.add(new RechargeItem("会员卡号:", PrintCommon.getEncCardNo(Common.getWshUno(userAccount))));
                basicList.add(new RechargeItem("会员姓名:", userAccount.getName()));
                basicList.add(new RechargeItem("会员等级:", userAccount.getGradeName()));
                model.setBasicList(basicList);
                List<RechargeItem> infoOneList = new ArrayList<>();
                // Money fields arrive as integer cents and are divided by 100, so 10000 prints as
                // "100.00".
                infoOneList.add(new RechargeItem("实收金额:", String.format("%.2f", (double) result.getMoney() / 100)));
                infoOneList.add(new RechargeItem("奖励金额:", String.format("%.2f", (double) result.getGift() / 100)));
                infoOneList.add(new RechargeItem("充值金额:", String.format("%.2f", (double)result.getCharge_total() / 100)));
                // Each reward coupon prints as title, count and "张". Only the first row carries
                // the label, and later coupons print with a blank label so they line up underneath
                // it.
                if (result.getAward_coupons() != null && result.getAward_coupons().size() > 0) {
                        for (int i = 0; i < result.getAward_coupons().size(); i++) {
                                String money = "";
                                if (i == 0) {
                                        money = result.getAward_coupons().get(i).getTitle() + result.getAward_coupons().get(i).getCount() + "张";
                                        infoOneList.add(new RechargeItem("奖励代价券：", money));
                                } else {
                                        money = result.getAward_coupons().get(i).getTitle() + result.getAward_coupons().get(i).getCount() + "张";
                                        infoOneList.add(new RechargeItem("", money));
                                }
                        }
                }
                infoOneList.add(new RechargeItem("备注：", remark));
                model.setInfoOneList(infoOneList);
                List<RechargeItem> infoTwoList = new ArrayList<>();
                infoTwoList.add(new RechargeItem("积分余额:", userAccount.getCredit() + ""));
                infoTwoList.add(new RechargeItem("预存余额:", String.format("%.2f", (double) userAccount.getBalance() / 100)));
                model.setInfoTwoList(infoTwoList);
                // Invoice details are added only when the invoice amount is positive and at least
                // one invoice QR entry exists. The entries are copied in their given order.
                if (invoiceh > 0) {
                        if (invoiceh1 != null && invoiceh1.size() > 0) {
                                String str = "开具发票请扫码（部分支付方式支付的金额不可开发票）根据相关税法规定电子发票与纸质发票具有同等的法律效力，" +
                                        "电子发票的开票日期同网上申请电子发票的日期，如您需要当日的电子发票，请务必在消费当日扫码申请电子发票。" +
                                        "电子发票二维码当月有效，扫码时请保持小票平整";
                                model.setInvoiceMsg(str);
                                model.setInvoiceAmount(String.format("%.2f", invoiceh));
                                model.setInvoiceList(new ArrayList<>());
                                for (int i = 1; i <= invoiceh1.size(); i++) {
                                        model.getInvoiceList().add(invoiceh1.get(i - 1));
                                }
                        }
                }
                return model;
        }

        /**
         * Builds a recharge-cancel receipt with the same layout as the recharge receipt. Here,
         * however, the remark sits in the balance group rather than the figures group.
         */
        public static MemberRechargeModel convertPrintMemberChargeCancle(
                ChagerListResult result, UserAccount userAccountResult, String remark){
                MemberRechargeModel model = new MemberRechargeModel();
                model.setEpName(MyApp.getLoginData().getEpname());
                model.setEpNo(com.galnovik.mobilepos.MyApp.getLoginData().getEpno());
                Date date = new Date( System.currentTimeMillis());
                model.setPaytime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                List<RechargeItem> basicList = new ArrayList<>();

                basicList.add(new RechargeItem("会员卡号:", PrintCommon.getEncCardNo(Common.getWshUno(userAccountResult))));
                basicList.add(new RechargeItem("会员姓名:", userAccountResult.getName()));
                basicList.add(new RechargeItem("会员等级:", userAccountResult.getGradeName()));
                model.setBasicList(basicList);
                List<RechargeItem> infoOneList = new ArrayList<>();
                // Fee and total fee arrive as integer text in cents and are parsed with
                // Integer.parseInt, which throws on non-numeric text. The award fee is already
                // numeric. All three are divided by 100, so "2500" becomes 25.
                double fee = Integer.parseInt(result.getFee());
                infoOneList.add(new RechargeItem("撤销实收金额:", StringCommon.DoubleToStirng(fee/100)));

                double awardFee = result.getAwardFee();
                infoOneList.add(new RechargeItem("撤销奖励金额:", StringCommon.DoubleToStirng(awardFee/100)));

                double totalFee = Integer.parseInt(result.getTotalFee());
                infoOneList.add(new RechargeItem("撤销充值金额:",StringCommon.DoubleToStirng(totalFee/100)));

                // As on the recharge receipt, only the first cancelled coupon row carries the
                // label and later ones print with a blank label.
                if (result.getAwardCoupon() != null && result.getAwardCoupon().size() > 0) {
                        boolean isFristSize = true;
                        for (int i= 0; i < result.getAwardCoupon().size(); i++) {
                                String text=result.getAwardCoupon().get(i).getName()+result.getAwardCoupon().get(i).getNumber()+"张";
                                if (isFristSize) {
                                        infoOneList.add(new RechargeItem("撤销奖励代金券:",text));
                                        isFristSize = false;
                                } else {
                                        infoOneList.add(new RechargeItem("", text));
                                }
                        }
                }

                model.setInfoOneList(infoOneList);

                List<RechargeItem> infoTwoList = new ArrayList<>();
                infoTwoList.add(new RechargeItem("积分余额:", userAccountResult.getCredit() + ""));
                infoTwoList.add(new RechargeItem("预存余额:", String.format("%.2f", (double) userAccountResult.getBalance() / 100)));
                infoTwoList.add(new RechargeItem("备注：",remark));

                model.setInfoTwoList(infoTwoList);
                return model;
        }


        /**
         * 会员升级
         * @param userAccountResult
         * @param gradeName
         * @param pay
         * @return
         */
        public static MemberRechargeModel convertPrintMemberGrade(UserAccount userAccountResult, String gradeName, double pay) {
                // Builds a grade-upgrade receipt listing the member, the current and target grade,
                // the amount collected and the resulting balances.
                MemberRechargeModel model = new MemberRechargeModel();
                model.setEpName(MyApp.getLoginData().getEpname());
                model.setEpNo(com.galnovik.mobilepos.MyApp.getLoginData().getEpno());
                Date date = new Date( System.currentTimeMillis());
                model.setPaytime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));

                List<RechargeItem> basicList = new ArrayList<>();
                basicList.add(new RechargeItem("会员卡号:", PrintCommon.getEncCardNo(Common.getWshUno(userAccountResult))));
                basicList.add(new RechargeItem("会员姓名:", userAccountResult.getName()));
                basicList.add(new RechargeItem("会员等级:", userAccountResult.getGradeName()));
                basicList.add(new RechargeItem("升级等级:", gradeName));
                // The amount paid is in cents, so 5000 prints as "50.00".
                basicList.add(new RechargeItem("收款金额:", String.format("%.2f",pay/100) + ""));
                model.setBasicList(basicList);

                List<RechargeItem> infoOneList = new ArrayList<>();
                infoOneList.add(new RechargeItem("积分余额:", userAccountResult.getCredit() + ""));
                infoOneList.add(new RechargeItem("预存余额:", String.format("%.2f", (double) userAccountResult.getBalance() / 100)));
                model.setInfoOneList(infoOneList);
                // A payment of exactly 0 marks the upgrade as free, and any other value, including
                // a fraction of a cent, marks it as paid.
                if (pay == 0) {
                        model.setFree(true);
                } else {
                        model.setFree(false);
                }
                return model;
        }

}
