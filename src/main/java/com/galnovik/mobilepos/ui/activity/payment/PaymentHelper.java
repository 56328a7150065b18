/*
 * Counts the coupons a member can apply to a table's order and builds the per-dish product lines
 * that go with a payment, all as static methods that keep no state between calls. getCouponsCount
 * filters coupons by type, shop and minimum spend, then counts voucher coupons directly or caps
 * dish coupons by the units of matching dishes ordered. getGiftsCount expands order lines into
 * single units, sorts units and coupons, and greedily pairs each unit with at most one unused dish
 * coupon id. getWshProductsV2 turns the menu and the coupons already chosen into ProductsInfo
 * lines through createProductsInfo. getGiftsCount and getWshProductsV2 sort the caller's coupon
 * lists in place, and getGiftsCount also consumes entries from remove_products.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayGiftProductInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Menu lines are read through MenuByTableResult.getList(), and a line counts as orderable only
 * after filters on its back-bill id and its package, free and buy-again flags; the filters differ
 * slightly between methods, so check each one before changing another.
 */
public class PaymentHelper {

    /**
     * 获取餐券数量
     * @param type 券类型
     * @param order_amount 整个订单的金额,包含非券菜品金额
     */
    public static int getCouponsCount(List<CouponsInfo> couponsList, int type, String shop_id, double order_amount, MenuByTableResult menuResult) {
        // Only type 1 coupons add to couponsCount, so for any requested type other than 1 or 2 the
        // method returns 0.
        int couponsCount = 0;
        // Maps each order line's billdetailedid to its whole-unit count, so a line matched by
        // several coupons is counted once.
        HashMap<String, Integer> countSource = new HashMap<>();

        // Keyed by coupon template id; holds how many units of the order that template may cover,
        // capped by the template's coupon ids.
        HashMap<Long, Integer> addGiftCount = new HashMap<>();
        // source maps dish code to ordered whole units; couponSource maps dish code to the total
        // coupon ids aimed at it.
        HashMap<String, Integer> source = new HashMap<>();
        HashMap<String, Integer> couponSource = new HashMap<>();
        if(couponsList != null && couponsList.size() > 0) {
            for(int i = 0; i < couponsList.size(); i ++) {
                // A coupon is considered only when its type equals the requested type, its shop
                // map contains shop_id and the whole order reaches its minimum amount.
                if(couponsList.get(i).getType() == type && couponsList.get(i).getShop_ids().containsKey(shop_id)
                    && order_amount >= couponsList.get(i).getEnable_amount()) {
                    //如果是菜品券,只能使用一次，整个订单中存在相同的菜品券也只能使用一次，否则只能将菜单菜品的数量和菜品券数量之和中较小的数量作为该菜品券可使用的数量

                    //如果是菜品券
                    String k = "";
                    // Dish coupons need a non-empty product array, and only the first product code
                    // is compared with the menu lines.
                    if(couponsList.get(i).getType() == 2 && couponsList.get(i).getProducts() != null && couponsList.get(i).getProducts().length > 0) {
                        if(menuResult != null && menuResult.getList() != null) {
                            int order_dishes_count = 0;
                            for(MenuByTableMenuList item : menuResult.getList()) {
                                // Only lines with no back-bill id, packagezfflag 0, freeflag not
                                // 1, cpqflag 1 and buyagainflag not 2 can be covered by a dish
                                // coupon.
                                if(PzStringUtils.IsNullOrEmpty(item.getBackbilldetailedid()) && item.getPackagezfflag() == 0 && item.getFreeflag() != 1 && item.getCpqflag() == 1 && item.getBuyagainflag() != 2) {
                                    if(couponsList.get(i).getProducts()[0].equals(item.getDishesno())) {
                                        // The dedupe keeps two coupons for the same dish from
                                        // doubling its units: with two coupons for dish A and one
                                        // line of 3, source ends with A=3, not 6.
                                        if(!isOrderDishes(countSource, item.getBilldetailedid())) {
                                            // Fractional counts are floored, so a line of 2.5
                                            // contributes 2 units.
                                            countSource.put(item.getBilldetailedid(), (int)Math.floor(item.getCount()));
                                            order_dishes_count += (int)Math.floor(item.getCount());

                                            Log.d("gift---", item.getDishesno());
                                            int countTmp = 0;
                                            if(source.containsKey(item.getDishesno())) {
                                                countTmp = source.get(item.getDishesno());
                                            }
                                            source.put(item.getDishesno(), countTmp + (int)Math.floor(item.getCount()));
                                        }
                                        // k is set even when the line was already counted, so this
                                        // coupon's ids still reach couponSource.
                                        k = item.getDishesno();
                                        if(couponsList.get(i).getCoupon_ids() != null) {
                                            //相同的赠品模板,在计算赠送数量时不能超过该订单符合条件的菜品总数量
                                            Log.d("gift--aa", "tmpid:" + couponsList.get(i).getTemplate_id());
                                            // order_dishes_count only counts lines newly added
                                            // during this coupon's scan, so a later coupon for an
                                            // already counted dish sees a smaller number here.
                                            if(!addGiftCount.containsKey(couponsList.get(i).getTemplate_id())) {
                                                // First sight of a template stores min(units found,
                                                // coupon ids); with 5 units and 3 ids it stores 3.
                                                int addGiftCountTmp = order_dishes_count;
                                                if(order_dishes_count > couponsList.get(i).getCoupon_ids().length) {
                                                    addGiftCountTmp = couponsList.get(i).getCoupon_ids().length;
                                                }
                                                addGiftCount.put(couponsList.get(i).getTemplate_id(), addGiftCountTmp);
                                                Log.d("gift--aa", "addGiftCount:" + addGiftCountTmp + ",order_dishes_count:" + order_dishes_count);
                                            } else {
                                                // Keys are unique, so this sum is just the stored
                                                // value for the template.
                                                int alred_count = 0;
                                                for (Map.Entry<Long, Integer> entry : addGiftCount.entrySet()) {
                                                    if (couponsList.get(i).getTemplate_id() == (entry.getKey())) {
                                                        alred_count += entry.getValue();
                                                    }
                                                }
                                                //需要判断:订单数量是否大于已累加的数量
                                                Log.d("gift--aa", "alred:" + alred_count + ",order_count:" + order_dishes_count + ",tmpid:" + couponsList.get(i).getTemplate_id());
                                                // Later coupons of the same template only raise the
                                                // stored total: stored 2, 5 units and 1 id gives 2 +
                                                // min(3, 1) = 3.
                                                if(order_dishes_count > alred_count) {
                                                    int need_add_count = order_dishes_count - alred_count;
                                                    //在此已知need_add_count一定大于0
                                                    if(need_add_count > couponsList.get(i).getCoupon_ids().length) {
                                                        //重新设置已累加数量
                                                        //需要累加的数量大于赠品个数，则在已累加数量上加上赠品个数
                                                        addGiftCount.put(couponsList.get(i).getTemplate_id(), couponsList.get(i).getCoupon_ids().length + alred_count);
                                                    } else {
                                                        //需要累加的数量小于或者等于赠品个数，则对应赠品的可用数量=需要累加的数量
                                                        addGiftCount.put(couponsList.get(i).getTemplate_id(), need_add_count + alred_count);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Each coupon's id count is added under the last matching dish code, so
                        // several coupons for one dish accumulate.
                        if(k.length() > 0 && couponsList.get(i).getCoupon_ids() != null) {
                            couponSource.put(k, (couponSource.containsKey(k) ? couponSource.get(k) : 0) + couponsList.get(i).getCoupon_ids().length);
                        }
                    }

                    // Voucher coupons are counted without reading the menu.
                    if(couponsList.get(i).getType() == 1 && couponsList.get(i).getCoupon_ids() != null) {
                        //只需要计算总金额，再判断是否有代金券使用限制
                        int cpCount = 0;
                        // A minimum-spend limit allows one voucher per full multiple of
                        // enable_amount: order 250 with enable_amount 100 and 3 ids gives
                        // floor(2.5) = 2.
                        if(couponsList.get(i).getLimit_type() == 1 && couponsList.get(i).getEnable_amount() > 0) {
                            //根据最低消费，整除订单金额
                            cpCount = (int)Math.floor(ArithHelper.div(order_amount, couponsList.get(i).getEnable_amount()));
                            if(cpCount > couponsList.get(i).getCoupon_ids().length) {
                                cpCount = couponsList.get(i).getCoupon_ids().length;
                            }
                        } else {
                            // Without that limit, or with a zero or negative threshold, every
                            // listed coupon id counts.
                            cpCount = couponsList.get(i).getCoupon_ids().length;
                        }
                        couponsCount += cpCount;
                    }
                }
            }
        }
        // For dish coupons the result per dish is min(units ordered, coupon ids), then the sum is
        // capped by all ordered units.
        if(type == 2) {
            int order_dishes_count = getOrderDishesCount(countSource);
            int coupon_dishes_count = 0;

            // Worked case: source A=3, B=1 and couponSource A=5, B=2 give min(3,5)+min(1,2)=4, and
            // the cap of 4 ordered units leaves 4.
            for (Map.Entry<String, Integer> entry : source.entrySet()) {
                for (Map.Entry<String, Integer> entry1 : couponSource.entrySet()) {
                    if(entry.getKey().equals(entry1.getKey())) {
                        coupon_dishes_count += entry1.getValue() > entry.getValue() ? entry.getValue() : entry1.getValue();
                    }
                }
            }
            if(coupon_dishes_count > order_dishes_count) {
                return order_dishes_count;
            }
            return coupon_dishes_count;
        } else {
            return couponsCount;
        }
    }

    /**
     * Returns how many single units of the order could each receive one dish coupon; the paired
     * CouponsInfo copies in cps stay local and only their count is returned.
     */
    public static int getGiftsCount(List<CouponsInfo> couponsList, String shop_id, double order_amount, MenuByTableResult menuResult, List<String> remove_products) {
        int result = 0;
        //计算；判断菜品是否被同一个赠品模板占用

        List<CouponsInfo> cps = new ArrayList<>();
        List<MemberPayGiftProductInfo> products = new ArrayList<>();
        // Each eligible line becomes floor(count) one-unit entries, so a line of 3 yields three
        // entries that can each take a different coupon.
        if(menuResult != null && menuResult.getList() != null) {
            for (MenuByTableMenuList item : menuResult.getList()) {
                // Unlike getCouponsCount, this filter does not check cpqflag.
                if(!PzStringUtils.IsNullOrEmpty(item.getBackbilldetailedid()) || item.getPackagezfflag() != 0 || item.getFreeflag() == 1 || item.getBuyagainflag() == 2) {
                    continue;
                }
                for (int i = 0; i < (int) Math.floor(item.getCount()); i++) {
                    MemberPayGiftProductInfo productInfo = new MemberPayGiftProductInfo();
                    productInfo.setDishesid(String.valueOf(item.getDishesid()));
                    productInfo.setDishesno(item.getDishesno());
                    productInfo.setDishesname(item.getDishesname());
                    //需要加上做法价格和加料价格
                    productInfo.setPrice(ArithHelper.add(item.getPricea(), DishesUtil.getPracticesTotalAmount(item)));
                    productInfo.setDishescount(1);
                    productInfo.setGiftid("");
                    //做法id、加料id、拆单归属id
                    productInfo.setPracticeIds(item.getPracticeid());
                    productInfo.setToppingIds(item.getTpids());
                    productInfo.setDishesDnId(item.getDnid());
                    productInfo.setOldPrice(item.getPricea());
                    productInfo.setRemarks(item.getRemark());
                    productInfo.setBilldetailedid(item.getBilldetailedid());
                    products.add(productInfo);
                }
            }
            // Each remove_products key has the form dishesno_dnid_practiceIds_toppingIds and
            // removes at most one unit; matched keys are deleted from the caller's list, so a key
            // listed once removes one of two identical units.
            if(remove_products != null && remove_products.size() > 0 && products.size() > 0) {
                // Walking backward lets products.remove(i) run without shifting entries not yet
                // visited.
                for(int i = products.size() - 1; i >= 0; i--) {
                    String currentS = String.format("%s_%d_%s_%s", products.get(i).getDishesno(), products.get(i).getDishesDnId(),  products.get(i).getPracticeIds(), products.get(i).getToppingIds());
                    for(int k = remove_products.size() - 1; k >=0; k--) {
                        if(currentS.equals(remove_products.get(k))) {
                            products.remove(i);
                            remove_products.remove(k);
                            break;
                        }
                    }
                }
            }
            // Units are ordered by price, highest first, so the greedy pairing below gives coupons
            // to the most expensive units first.
            Collections.sort(products, new Comparator<MemberPayGiftProductInfo>() {
                @Override
                public int compare(MemberPayGiftProductInfo o1, MemberPayGiftProductInfo o2) {
                    if(o1.getPrice() > o2.getPrice()) {
                        return -1;
                    } else if(o1.getPrice() == o2.getPrice()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }

        if(couponsList != null && couponsList.size() > 0) {
            // Coupons are sorted by deno, highest first. Coupons with an unparseable deno sort
            // after the rest.
            Collections.sort(couponsList, new Comparator<CouponsInfo>() {
                @Override
                public int compare(CouponsInfo o1, CouponsInfo o2) {
                    try {
                        if (Double.parseDouble(o1.getDeno()) > Double.parseDouble(o2.getDeno())) {
                            return -1;
                        }else if(Double.parseDouble(o1.getDeno()) == Double.parseDouble(o2.getDeno())) {
                            return 0;
                        }else {
                            return 1;
                        }
                    }catch (NumberFormatException e) {

                    }
                    // Reached when either deno fails to parse: a parsable o1 against an unparsable
                    // o2 gives Boolean.compare(false, true) = -1, so o1 comes first; two
                    // unparsable denos compare equal.
                    return Boolean.compare(isParsableDeno(o2.getDeno()), isParsableDeno(o1.getDeno()));
                }
            });

            // Collections.sort is stable, so after this second sort coupons expire earliest first
            // and coupons with equal failure_time keep the highest-deno-first order from the first
            // sort.
            Collections.sort(couponsList, new Comparator<CouponsInfo>() {
                public int compare(CouponsInfo o1, CouponsInfo o2) {
                    try {
                        // A failure_time not in yyyy-MM-dd HH:mm:ss makes the pair compare equal,
                        // leaving its deno order.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date d1 = sdf.parse(o1.getFailure_time());
                        Date d2 = sdf.parse(o2.getFailure_time());
                        if (d1.getTime() > d2.getTime()) {
                            return 1;
                        } else {
                            return d1.getTime() == d2.getTime() ? 0 : -1;
                        }
                    } catch (ParseException e) {
                        return 0;
                    }
                }
            });
        }

        // Greedy pairing: each unit, in price order, takes the first coupon in sorted order that
        // still has an unused id listing its dish.
        if(couponsList != null && couponsList.size() > 0) {
            for (MemberPayGiftProductInfo product : products) {
                for (int i = 0; i < couponsList.size(); i++) {
                    CouponsInfo coupon = couponsList.get(i);
                    // Coupons whose minimum spend exceeds the order total are skipped; a zero
                    // threshold never blocks.
                    if (coupon.getEnable_amount() > 0 && coupon.getEnable_amount() > order_amount) {
                        continue;
                    }
                    // -1 means no per-template cap; otherwise the cap is floor(order_amount /
                    // enable_amount), so order 150 with enable_amount 100 lets one unit use the
                    // template.
                    int coupon_order_diff_count = -1;
                    if (coupon.getLimit_type() == 1 && coupon.getEnable_amount() > 0) {
                        coupon_order_diff_count = (int) Math.floor(ArithHelper.div(order_amount, coupon.getEnable_amount()));
                    }

                    String k = "";

                    // Only dish coupons for this shop with a product list can pair; any code in
                    // the product array may match, not just the first.
                    if (coupon.getType() == 2 && coupon.getShop_ids().containsKey(shop_id) && coupon.getProducts() != null && coupon.getProducts().length > 0) {
                        for (String cid : coupon.getCoupon_ids()) {
                            // Counts units already given coupons from the same template and stops
                            // once the cap is reached, so further ids of this coupon are not
                            // tried.
                            if (coupon_order_diff_count > -1) {
                                int map_max_count = 0;
                                for (CouponsInfo item : cps) {
                                    if (item.getTemplate_id() == coupon.getTemplate_id()) {
                                        map_max_count++;
                                    }
                                }
                                //已经推出的数量大于规定使用该赠品模板的可用数量，则不再符合条件
                                if (map_max_count >= coupon_order_diff_count) {
                                    break;
                                }
                            }
                            // A coupon id already held by an earlier unit is skipped, so each id
                            // is used at most once.
                            boolean exists = false;
                            for (CouponsInfo item : cps) {
                                if (item.getCoupon_id() != null && item.getCoupon_id().length() > 0 && cid.equals(item.getCoupon_id())) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                exists = false;
                                for (String pNo : coupon.getProducts()) {
                                    if (pNo.equals(product.getDishesno())) {
                                        exists = true;
                                        break;
                                    }
                                }
                                if (exists) {
                                    k = cid;
                                    break;
                                }
                            }
                        }
                    }

                    // A non-empty k means this unit got coupon id k; a copy of the coupon is built
                    // for this single unit.
                    if (k.length() > 0) {
                        CouponsInfo c = new CouponsInfo();
                        c.setCoupon_id(k);
                        c.setLimitations(coupon.getLimitations());
                        c.setTitle(coupon.getTitle());
                        c.setDeno(coupon.getDeno());
                        c.setCoupon_ids(coupon.getCoupon_ids());
                        c.setEffective_time(coupon.getEffective_time());
                        c.setFailure_time(coupon.getFailure_time());
                        c.setType(coupon.getType());
                        c.setInEffect(coupon.getInEffect());
                        c.setShop_ids(coupon.getShop_ids());
                        c.setSids(coupon.getSids());
                        c.setTemplate_id(coupon.getTemplate_id());
                        c.setMax_use(coupon.getMax_use());
                        c.setMix_use(coupon.isMix_use());
                        c.setLimit_mix_coupon(coupon.getLimit_mix_coupon());
                        // toWshDemo is first set to the coupon's unmodified deno; for custom-deno
                        // coupons it is set again below to the unit price.
                        c.setToWshDemo(coupon.getDeno());
                        c.setIs_diy_deno(coupon.is_diy_deno());

                        // Custom-deno coupons take the unit price as their value, and other
                        // coupons are capped at it: deno 30 on a 25.5 unit becomes "25.50".
                        if(coupon.is_diy_deno()) {
                            c.setDeno(String.format("%.2f",product.getPrice()));
                            c.setToWshDemo(c.getDeno());
                        } else {
                            if(Double.parseDouble(coupon.getDeno()) > product.getPrice()) {
                                c.setDeno(String.format("%.2f", product.getPrice()));
                            } else {
                                c.setDeno(coupon.getDeno());
                            }
                        }

                        // The copy's product list is narrowed to the one dish this unit belongs
                        // to.
                        c.setProducts(new String[]{product.getDishesno()});

                        c.setRemarks("抵扣菜单中的\"" + product.getDishesname() + "\"");

                        ProductsInfo productsInfo = new ProductsInfo();

                        productsInfo.setIs_activity(2);
                        productsInfo.setId(product.getDishesid());
                        productsInfo.setNo(product.getDishesno());
                        productsInfo.setName(product.getDishesname());
                        // The attached product line carries the unit price in fen while oldPrice
                        // keeps the base price without practices.
                        productsInfo.setPrice(ArithHelper.yuanToFen(product.getPrice()));
                        productsInfo.setOldPrice(product.getOldPrice());
                        productsInfo.setNum("1");
                        if (product.getRemarks() != null && product.getRemarks().length() > 0) {
                            // Remarks are split on "/", the full-width "；" or ";" to form tags.
                            productsInfo.setTags(product.getRemarks().split("/|；|;"));
                        } else {
                            productsInfo.setTags(new String[]{});
                        }
                        productsInfo.setPracticeIds(product.getPracticeIds());
                        productsInfo.setDishesDnId(product.getDishesDnId());
                        productsInfo.setToppingIds(product.getToppingIds());
                        productsInfo.setBilldetailedid(product.getBilldetailedid());

                        c.setProductsInfo(productsInfo);

                        cps.add(c);
                        // One coupon per unit: after a match the scan moves to the next unit.
                        break;
                    }
                }
            }
        }
        result = cps.size();
        return result;
    }

    /**
     * Lets the deno comparator order parsable values ahead of unparsable ones.
     */
    private static boolean isParsableDeno(String deno) {
        try {
            Double.parseDouble(deno);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Linear scan over the keys with PzStringUtils.equals.
     */
    private static boolean isOrderDishes(HashMap<String, Integer> source, String billdetailed_id) {
        boolean exists = false;
        for (Map.Entry<String, Integer> entry : source.entrySet()) {
            if(PzStringUtils.equals(entry.getKey(), billdetailed_id)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Sums the per-line unit counts; an empty map gives 0.
     */
    private static int getOrderDishesCount(HashMap<String, Integer> source) {
        int count = 0;
        for (Map.Entry<String, Integer> entry : source.entrySet()) {
            count+=entry.getValue();
        }
        return count;
    }

    /**
     * Package items (packageflag 1) always yield true; other items yield false only when cpqflag
     * is 0.
     */
    private static boolean isAllowUseGift(MenuByTableResult menuResult, MenuByTableMenuList item) {
        boolean result = true;
        if(item.getPackageflag() == 1) {
            //套餐类型：遍历菜单中的套餐项，不改变结果
            List<MenuByTableMenuList> packageItems = getPackageDetails(menuResult, item);
            if(packageItems != null && packageItems.size() > 0) {
                for (MenuByTableMenuList tmpItem : menuResult.getList()) {
                    if (tmpItem.getPackageflag() == 1) {
                        tmpItem.getPackagezfflag();
                    }
                }
            }
        } else {
            if(item.getCpqflag() == 0) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Collects the package detail rows of item: rows with the same dish code, a packageitemid
     * equal to the item's billdetailedid and a non-zero packagezfflag.
     */
    private static List<MenuByTableMenuList> getPackageDetails(MenuByTableResult menuResult, MenuByTableMenuList item) {
        //获取套餐明细
        List<MenuByTableMenuList> packageItems = new ArrayList<>();
        for(MenuByTableMenuList tmpItem : menuResult.getList()){
            if(tmpItem.getDishesno().equals(item.getDishesno()) && PzStringUtils.equals(tmpItem.getPackageitemid(), item.getBilldetailedid()) && tmpItem.getPackagezfflag() != 0){
                packageItems.add(tmpItem);
            }
        }
        return packageItems;
    }

    /**
     * Sums price plus practice price over the same rows getPackageDetails selects.
     */
    private static double getPackageDetailsAmount(MenuByTableResult menuResult, MenuByTableMenuList item) {
        //获取套餐明细总金额
        double amount = 0;
        for(MenuByTableMenuList tmpItem : menuResult.getList()){
            if(tmpItem.getDishesno().equals(item.getDishesno()) && PzStringUtils.equals(tmpItem.getPackageitemid(), item.getBilldetailedid()) && tmpItem.getPackagezfflag() != 0){
                //需要加上做法价格
                amount += DishesUtil.getPracticePrice(tmpItem.getOrderPractices())+ tmpItem.getPrice();
            }
        }
        return amount;
    }

    //根据已使用的券构建Wsh使用的菜品列表
    public static List<ProductsInfo> getWshProductsV2(List<CouponsInfo> useCouponsList, MenuByTableResult menuResult) {
        if (useCouponsList!=null && useCouponsList.size()>0){
            // Sorting the caller's list by toWshDemo, lowest first, places coupons of equal value
            // next to each other so they can be grouped into one line below; an unparsable value
            // compares as equal.
            Collections.sort(useCouponsList, new Comparator<CouponsInfo>() {
                @Override
                public int compare(CouponsInfo o1, CouponsInfo o2) {
                    try{
                        return new Double(o1.getToWshDemo()).compareTo(new Double(o2.getToWshDemo()));
                    }catch (Exception e){

                    }
                    return 0;
                }
            });
        }
        List<ProductsInfo> livePayList = new ArrayList<>();
        if (menuResult != null && menuResult.getList()!=null && menuResult.getList().size()>0) {
            for (MenuByTableMenuList item : menuResult.getList()) {
                // Back-billed lines, package detail rows and free lines are left out; unlike
                // getGiftsCount, buyagainflag is not checked here.
                if (!PzStringUtils.IsNullOrEmpty(item.getBackbilldetailedid()) || item.getPackagezfflag() > 0 || item.getFreeflag() == 1) {
                    continue;
                }
                // A dish whose specialOffer is not 2 is sent as one line at its count; because no
                // coupon ids are passed, createProductsInfo replaces this price with base price
                // plus per-unit practice price.
                if (item.getSpecialOffer() != 2) {
                    //非特价
                    livePayList.add(createProductsInfo(null, item, ArithHelper.yuanToFen(item.getPricea()), item.getCount()));
                    continue;
                }
                //特价菜
                if (useCouponsList==null || useCouponsList.size()==0 ){
                    livePayList.add(createProductsInfo(null, item, ArithHelper.yuanToFen(item.getPricea()), item.getCount()));
                    continue;
                }else {
                    List<CouponsInfo> couponsOfThisDishes = new ArrayList<>();
                    ArrayList<String> couponsInfoArrayList = new ArrayList<>();
                    CouponsInfo lastCoupon = null;
                    for (CouponsInfo c : useCouponsList) {
                        // A coupon belongs to this line only when its first product code, base
                        // price, topping ids and practice ids all match the line.
                        if (c.getProducts() != null && c.getProducts().length > 0 && c.getProducts()[0].equals(item.getDishesno()) &&
                                c.getProductsInfo().getOldPrice() == item.getPricea() && c.getProductsInfo().getToppingIds().equals(item.getTpids()) && c.getProductsInfo().getPracticeIds().equals(item.getPracticeid())) {
                            couponsOfThisDishes.add(c);

                            // A new group starts when the value in fen changes: coupons worth 10,
                            // 10, 15 yield a line of two ids at the 10 value here, then the last
                            // id is added after the loop.
                            if (lastCoupon != null && ArithHelper.yuanToFen(c.getToWshDemo())!=ArithHelper.yuanToFen(lastCoupon.getToWshDemo())){
                                livePayList.add(createProductsInfo(couponsInfoArrayList, item, ArithHelper.yuanToFen(lastCoupon.getToWshDemo()), couponsInfoArrayList.size() ));
                                // Clearing is safe because createProductsInfo already copied the
                                // ids into its own array.
                                couponsInfoArrayList.clear();
                            }

                            couponsInfoArrayList.add(c.getCoupon_id());
                            lastCoupon = c;
                        }
                    }
                    //补齐最后一个，注意判断已经加入了
                    if (lastCoupon!=null && !existsProductsInfo(livePayList, item, couponsInfoArrayList)){
                        livePayList.add(createProductsInfo(couponsInfoArrayList, item, ArithHelper.yuanToFen(lastCoupon.getToWshDemo()), couponsInfoArrayList.size()));
                    }
                    //判断是否还有未使用券的，就是不扣款的
                    if (item.getCount() > couponsOfThisDishes.size()){
                        livePayList.add(createProductsInfo(null, item, ArithHelper.yuanToFen(item.getPricea()),  ArithHelper.sub(item.getCount(),couponsOfThisDishes.size())));
                    }
                }
            }
        }
        return livePayList;
    }

    /**
     * A null couponIds means the line has no coupon and its price is recomputed from the menu
     * line; with ids the given price is kept.
     */
    private static ProductsInfo createProductsInfo(ArrayList<String> couponIds, MenuByTableMenuList item, int price, double num){
        ProductsInfo products = new ProductsInfo();
        products.setId(String.valueOf(item.getDishesid()));
        products.setNo(item.getDishesno());
        // When the login data's yzorwsh is 8, the product number becomes dishesid_dnid instead of
        // the dish code.
        if (MyApp.getLoginData().getYzorwsh() == 8) {
            products.setNo(String.format("%d_%d", item.getDishesid(), item.getDnid()));
        }
        products.setName(item.getDishesname());
        products.setPrice(price);

        //做法id 加料id  拆单id
        products.setDishesDnId(item.getDnid());
        products.setPracticeIds(item.getPracticeid());
        products.setToppingIds(item.getTpids());
        products.setBilldetailedid(item.getBilldetailedid());

        if(couponIds==null){
            // Practice cost is spread per unit: pricea 20 and practice total 6 over count 3 give
            // 22.00 yuan before conversion to fen.
            double  practicePrice = ArithHelper.div(DishesUtil.getPracticesTotalAmount(item), item.getCount());
            products.setPrice(ArithHelper.yuanToFen(ArithHelper.add(item.getPricea(),practicePrice )));
        }

        // The count is written with at most two decimals and no trailing zeros, so 2.0 becomes "2"
        // and 1.5 stays "1.5".
        products.setNum(new DecimalFormat("0.##").format(num) );
        products.setIs_activity(2);
        // An empty id list leaves both coupon fields unset, and the same array is used for
        // coupons_ids and product_use_coupon.
        if (couponIds != null && couponIds.size()>0) {
            products.setCoupons_ids(couponIds.toArray(new String[couponIds.size()]));
            products.setProduct_use_coupon(products.getCoupons_ids());
        }
        if (item.getRemark() != null && item.getRemark().length() > 0) {
            products.setTags(item.getRemark().split("/|；|;"));
        } else {
            products.setTags(new String[]{});
        }
        return products;
    }

    /**
     * True when some line for the same dish, base price, practice ids and topping ids already
     * holds at least one of couponIds; lines without coupon ids never match.
     */
    private static boolean existsProductsInfo(List<ProductsInfo> list, MenuByTableMenuList productItem, ArrayList<String> couponIds) {
        if (list==null || list.size()==0 || productItem==null)
            return false;
        for (ProductsInfo p : list){
            if (p.getNo().equals(productItem.getDishesno()) && p.getOldPrice() == productItem.getPricea() && p.getPracticeIds().equals(productItem.getPracticeid()) && p.getToppingIds().equals(productItem.getTpids()) && p.getCoupons_ids() !=null && p.getCoupons_ids().length>0){
                if  ( existsCouponsIds(p, couponIds) ){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the two id sets share any id; null or empty on either side gives false.
     */
    private static boolean existsCouponsIds(ProductsInfo productsInfo, ArrayList<String> couponIds) {
        if (productsInfo==null || productsInfo.getCoupons_ids()==null || productsInfo.getCoupons_ids().length==0 || couponIds==null || couponIds.size()==0 )
            return false;
        for (String pCouponId : productsInfo.getCoupons_ids()){
            for (String lCouponId : couponIds){
                if (pCouponId.equals(lCouponId))
                    return  true;
            }
        }
        return false;
    }
}
