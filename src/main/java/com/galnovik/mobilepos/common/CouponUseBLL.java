/*
 * Decides whether a platform set-meal coupon can be redeemed against the dishes on a table bill
 * and how much each coupon deducts. findCanUseList picks the lines kept by
 * PrintCommon.removeBackDishes1 that have a zero packagezfflag and the coupon's dish number.
 * dishesList, dishesCount and useCount reduce those lines to a usable quantity, and the amount
 * methods price coupons from the dearest lines down. isDishesCoupon and canUse run the same checks
 * and differ only in output. Each check reads the isCheckPackage switch when called, and that
 * switch decides whether a missing match blocks the coupon.
 */
package com.galnovik.mobilepos.common;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.print.PrintCommon;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  套餐券使用相关的判断与计算
 */
public class CouponUseBLL {

    /**
     * Returns a three-way answer: true when at least one matching line passes the coupon filters;
     * false when nothing matches and the switch is off; null when the coupon must be refused.
     * Refusal happens with the switch on and no dish number or no match, for a weighed dish, or
     * when all matches fail the filters. A weighed dish yields -1 only when the switch is on,
     * since dishesList returns null only then.
     */
    public static Boolean isDishesCoupon(MenuByTableResult menuByTableResult, String dishesNo) {
        int isCheckPackage = MyApp.getSysConfig().getIsCheckPackage();
        if (dishesNo == null || dishesNo.isEmpty()) {
            if (isCheckPackage == 1) {
                return null;
            } else {
                return false;
            }
        }
        List<MenuByTableMenuList> list= findCanUseList(menuByTableResult, dishesNo);
        double count = dishesCount(list);
        if (count == -1) {
            return null;
        } else if (count == 0) {
            if (isCheckPackage == 1) {
                return null;
            } else {
                return false;
            }
        } else {
            double count2 = dishesCount(list, true);
            if (count2 == 0) {
                return null;
            }
            return true;
        }
    }

    /**
     * Mirrors isDishesCoupon step for step, returning an empty string wherever that method returns
     * true or false and a reason wherever it returns null.
     */
    public static String canUse(MenuByTableResult menuByTableResult, String dishesNo) {
        String res = "";
        int isCheckPackage = MyApp.getSysConfig().getIsCheckPackage();
        if (dishesNo == null || dishesNo.isEmpty()) {
            if (isCheckPackage == 1) {
                return "无对应套餐券的菜品";
            } else {
                return res;
            }
        }
        List<MenuByTableMenuList> list = findCanUseList(menuByTableResult, dishesNo);

        double count = dishesCount(list);
        if (count == -1) {
            res = "称重菜品不允许使用平台套餐券核销";
        } else if (count == 0) {
            if (isCheckPackage == 1) {
                res = "无对应套餐券的菜品";
            } else {
                return res;
            }
        } else {
            double count2 = dishesCount(list,true);
            if (count2 == 0) {
                res = "无可核销的套餐券的菜品";
            }
        }
        return res;
    }

    public static List<MenuByTableMenuList> findCanUseList(MenuByTableResult menuByTableResult, String dishesNo) {
        if (menuByTableResult != null) {
            List<MenuByTableMenuList> original = menuByTableResult.list;
            List<MenuByTableMenuList> target = new ArrayList<MenuByTableMenuList>();

            List<MenuByTableMenuList> removeBackDishes1 = PrintCommon.removeBackDishes1(original);
            for (MenuByTableMenuList item : removeBackDishes1) {
                if (item.getPackagezfflag() == 0) {
                    if (item.getDishesno().equals(dishesNo)) {
                        target.add(item);
                    }
                }
            }
            return target;
        } else {
            return new ArrayList<>();
        }
    }

    //计算可用菜品的数量
    public static double dishesCount(List<MenuByTableMenuList> orders) {
        return dishesCount(orders, false);
    }

    public static double dishesCount(List<MenuByTableMenuList> orders, boolean notAccountCouponUseCount) {
        List<MenuByTableMenuList> list = dishesList(orders, notAccountCouponUseCount);
        if (list == null) {
            return -1;
        } else {
            if (list.size() == 0) {
                return 0;
            }
            double count = 0;
            // The sum runs over the whole input, not over the filtered list, which only decides
            // between -1, 0 and a total: with lines of count 2 and 1 where only the first passes
            // the filters, the result is 3.
            for (MenuByTableMenuList item : orders) {//计算原来的数量
                count = ComputeUtil.add(count, item.getCount());
            }
            return count;
        }
    }

    public static List<MenuByTableMenuList> splitToOneList(List<MenuByTableMenuList> list) {
        List<MenuByTableMenuList> list2 = new ArrayList<MenuByTableMenuList>();
        for (MenuByTableMenuList item : list) {
            // Whole units only: the count is truncated, so 2.5 gives two entries and 0.5 gives
            // none; the entries are the same object repeated.
            int count = (int) item.getCount();
            for (int i = 0; i < count; i++) {
                list2.add(item);
            }
        }
        return list2;
    }

    //计算可用菜品的数量
    public static double getDishesCount(List<MenuByTableMenuList> list) {
        double count = 0;
        for (MenuByTableMenuList item : list) {//计算原来的数量
            count = ComputeUtil.add(count, item.getCount());
        }
        return count;
    }

    public static List<MenuByTableMenuList> dishesList(List<MenuByTableMenuList> orders, boolean notAccountCouponUseCount) {
        List<MenuByTableMenuList> target = new ArrayList<>();

        int isCheckPackage = MyApp.getSysConfig().getIsCheckPackage();
        MenuByTableMenuList item;
        int len = 0;
        List<MenuByTableMenuList> removeBackDishes1 = PrintCommon.removeBackDishes1(orders);
        len = removeBackDishes1.size();
        if (len > 0) {
            item = removeBackDishes1.get(0);
            // Only the first remaining line is checked for weighing, and only when the switch is
            // on; with the switch off a weighed dish goes through the normal filters.
            if (item.getIsnoweighing() == 1) {
                if (isCheckPackage == 1) {
                    return null;//菜品为称重
                }
            }
            for (int i = 0; i < len; i++) {
                item = removeBackDishes1.get(i);
                // Without the flag every line left after removeBackDishes1 is kept.
                if (notAccountCouponUseCount) {
                    //排除零价、改名、改价、赠送及不可用套餐券的菜品
                    if (item.getPricea() == 0 || item.getChangenameflag()==1 || item.getChangepirceflag()==1) {
                        continue;
                    }
                    if (item.getFreeflag() != 0) {
                        continue;
                    }
                    if (item.getCpqflag() != 1) {
                        continue;
                    }
                }

                target.add(item);
            }
        }
        return target;
    }

    //开启套餐校验时取两者较小值,否则没有对应的套餐券使用的菜品时,返回可以使用数量
    public static double useCount(double canUseDishesCount, double paymentUseCount) {
        int isCheckPackage = MyApp.getSysConfig().getIsCheckPackage();
        if (isCheckPackage == 1) {
            return Math.min(canUseDishesCount, paymentUseCount);
        } else {
            // Switch off: when no dishes are usable the payment count stands alone, so useCount(0,
            // 3) is 3 while useCount(2, 3) is 2; with the switch on useCount(0, 3) is 0.
            if (canUseDishesCount <= 0) {
                return paymentUseCount;
            } else {
                return Math.min(canUseDishesCount, paymentUseCount);
            }
        }
    }

    //获取套餐券对应菜品的抵扣金额(按价格从高到低取)
    public static double getDishesCouponAmount(int count2, List<MenuByTableMenuList> orders) {
        // Sorts the caller's list in place, highest price first; prices are compared in
        // thousandths, so two prices less than half a thousandth apart rank as equal.
        Collections.sort(orders, new Comparator<MenuByTableMenuList>() {
            @Override
            public int compare(MenuByTableMenuList d1, MenuByTableMenuList d2) {
                return (int) Math.round((d2.getPricea() * 1000) - (d1.getPricea() * 1000));
            }
        });
        double amount = 0;
        // Each list element counts as one unit whatever its count, and a count2 above the list
        // size adds nothing more: prices 30, 25 and 18 with count2 of 2 give 55.
        for (int i = 0; i < count2; i++) {
            if (i < orders.size()) {
                amount = ComputeUtil.add(amount, orders.get(i).getPricea());
            }
        }
        return amount;
    }

    public static void changeDishesCouponAmount(List<PaymentResultListItemEntity> list, List<MenuByTableMenuList> orders, String dishesno) {
        Collections.sort(orders, new Comparator<MenuByTableMenuList>() {
            @Override
            public int compare(MenuByTableMenuList d1, MenuByTableMenuList d2) {
                return (int) Math.round((d2.getPricea() * 1000) - (d1.getPricea() * 1000));
            }
        });
        PaymentResultListItemEntity item;
        // Every entry gets the dish number, but only the first orders.size() entries get a price;
        // any further entries keep their existing amount.
        for (int i = 0; i < list.size(); i++) {
            item = list.get(i);
            item.setDishesno(dishesno);
            if (i < orders.size()) {
                item.setAmount(orders.get(i).getPricea());
            }
        }
    }

    /**
     * 按菜品价格从高到低取各张券的抵扣金额
     * */
    public static List<Double> getDeductionAmounts(int count, List<MenuByTableMenuList> orders) {
        List<Double> list = new ArrayList<>();
        Collections.sort(orders, new Comparator<MenuByTableMenuList>() {
            @Override
            public int compare(MenuByTableMenuList d1, MenuByTableMenuList d2) {
                return (int) Math.round((d2.getPricea() * 1000) - (d1.getPricea() * 1000));
            }
        });
        // Returns at most orders.size() values, one per element in price order, so asking for 3
        // against prices 30 and 25 gives [30.0, 25.0].
        for (int i = 0; i < count; i++) {
            if (i < orders.size()) {
                list.add(orders.get(i).getPricea());
            }
        }
        return list;
    }

}
