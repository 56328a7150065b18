/*
 * Static helpers for dish toppings across ordering, the cart, checkout and printing. The central
 * lookup takes a dish's topping ids and scans the topping-group catalog held by MyApp. It clones
 * each matching group and keeps only the toppings flagged for that dish. Other helpers compare
 * orders by their toppings, rescale topping counts from per-unit values, sum topping amounts
 * capped at a maximum add price, apply sold-out flags and build display and print text. Most
 * methods change the beans passed in, so callers see the new counts, prices and flags on their own
 * objects.
 */
package com.galnovik.mobilepos.common;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.bean.api.topping.ToppingSelloffs;
import com.galnovik.mobilepos.print.PrintCommon;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于处理菜品加料的一些业务逻辑
 */
public class ToppingBLL {

    /**
     * Returns the catalog groups that apply to a menu dish. It returns null when the dish lists no
     * topping ids or when the shared catalog from MyApp is null or empty, so callers get null, not
     * an empty list, for "no toppings".
     */
    static public List<ToppingGroups> haveTopping(DishesBean.ListEntity.DishesListEntity dishesBean) {
        if (dishesBean.getTpids() == null || dishesBean.getTpids().size() == 0 || MyApp.getToppinggroups() == null || MyApp.getToppinggroups().size() == 0) {
            return null;
        }
        return haveTopping(dishesBean.getTpids(), dishesBean.getDishesid());
    }

    /**
     * Same lookup for one item inside a package, keyed by that item's own tpids and dishesid
     * instead of the package dish.
     */
    static public List<ToppingGroups> haveTopping(PackageDetailItemBean itemBean) {

        if (itemBean.getTpids() == null || itemBean.getTpids().size() == 0 || MyApp.getToppinggroups() == null || MyApp.getToppinggroups().size() == 0) {
            return null;
        }
        return haveTopping(itemBean.getTpids(), itemBean.getDishesid());
    }

    /**
     * For each topping id, every topping of every catalog group is scanned. On a match the group
     * is cloned once per groupid, and the clone's toppings whose tpid and dishId both match are
     * flagged. Afterwards unflagged toppings and emptied groups are removed. Example: dish 7 with
     * tpids [3,5], both in group 1, yields one group 1 holding only toppings 3 and 5 of dish 7.
     */
    private static List<ToppingGroups> haveTopping(List<DishesTp> listTps, int dishesid) {
        List<ToppingGroups> listTR = new ArrayList<>();
        for (DishesTp item : listTps) {

            int tpid = item.getTpid();

            for (ToppingGroups items : MyApp.getToppinggroups()) {
                if (items.getToppings() == null || items.getToppings().size() <= 0) {
                    continue;
                }

                for (ToppingBean item3 : items.getToppings()) {
                    if (tpid == item3.getTpid()) {
                        // When schemaOMP is 1, a topping whose ismaterial is 0 is skipped, so it
                        // neither creates a group clone nor gets flagged.
                        if (MyApp.schemaOMP == 1 && item3.getIsmaterial() == 0) {
                            //餐台版点菜不显示非原料
                            continue;
                        }
                        // Reusing the clone already in listTR keeps one group per groupid; cloning
                        // again would put later flags into a second copy with the same groupid.
                        ToppingGroups itemTP = existToppingGroups(listTR, items);
                        //如果该加料组已经存在
                        if (itemTP != null) {
                            setToppingDisheFind(itemTP.getToppings(), item, dishesid);
                        } else {
                            itemTP = (ToppingGroups) items.clone();
                            setToppingDisheFind(itemTP.getToppings(), item, dishesid);
                            listTR.add(itemTP);
                        }

                    }
                }
            }
        }

        //移除与当前菜品无关的加料
        for (ToppingGroups item : listTR) {
            // Walks backwards so that removing index i does not shift the elements still to be
            // visited; only toppings with dishesFind 1 survive.
            for (int i = item.getToppings().size() - 1; i >= 0; i--) {
                if (item.getToppings().get(i).dishesFind == 0) {
                    item.getToppings().remove(i);
                }
            }
        }

        // Drops groups left without toppings, again iterating backwards so that removals are safe
        // while indexing.
        for (int i = listTR.size() - 1; i >= 0; i--) {
            if (listTR.get(i).getToppings() == null || listTR.get(i).getToppings().size() == 0) {
                listTR.remove(i);
            }
        }

        // An empty result becomes null, matching the early returns of the public overloads.
        if (listTR.size() == 0) {
            return null;
        }
        return listTR;
    }

    /**
     * 比较两个点菜信息, 来判断中是否一样
     *
     * @return true 一样
     */
    static public boolean equals(MenuByTableBean.ListBean model1, MenuByTableBean.ListBean model2) {
        //判断是不是套菜
        if ((model1.getToppings() == null || model1.getToppings().size() == 0) && (model2.getToppings() == null || model2.getToppings().size() == 0)) {
            // Neither side has toppings here, so equality rests only on packageflag: both 0 or
            // both 1 match, while a mixed pair or any other value does not.
            if (model1.getPackageflag() == 0 && model2.getPackageflag() == 0) {
                return true;
            }

            if (model1.getPackageflag() == 1 && model2.getPackageflag() == 1) {
                return true;
            }
            return false;
        }

        // Past the check above at least one side has toppings, so a null list on either side means
        // the orders differ.
        if (model1.getToppings() == null) {
            return false;
        }

        if (model2.getToppings() == null) {
            return false;
        }

        // Lists of different sizes cannot match, so the per-unit normalisation below is skipped
        // for them.
        if (model2.getToppings().size() != model1.getToppings().size()) {
            return false;
        }

        //原始的加料是按照对应的数量 * 单数中的数量,
        //所以需要除去
        List<ToppingBean> list1 = new ArrayList<>();
        // Each topping is cloned and its count is divided by the dish count, so orders of
        // different quantity compare per unit. Example: 6 on 3 dishes becomes 2; the int cast
        // truncates, so 5 on 2 also becomes 2. Only the clones change, so the orders keep their
        // totals.
        for (ToppingBean item : model1.getToppings()) {
            ToppingBean newO = (ToppingBean) item.clone();
            newO.setCount((int) (newO.getCount() / model1.getCount()));
            list1.add(newO);
        }

        List<ToppingBean> list2 = new ArrayList<>();
        for (ToppingBean item : model2.getToppings()) {
            ToppingBean newO = (ToppingBean) item.clone();
            newO.setCount((int) (newO.getCount() / model2.getCount()));
            list2.add(newO);
        }

        // Flag 2 makes the comparison require equal absolute per-unit counts as well as the same
        // topping identity.
        return equals(list1, list2, 2);
    }

    /**
     * Cart comparison ignores topping counts (flag 0). Two packages without top-level toppings
     * match when every detail item of model1 finds some detail item in model2 with matching
     * toppings. Detail dish identity and quantity are not compared.
     */
    static public boolean equals(CartDishesBean model1, CartDishesBean model2) {
        //判断是不是套菜
        if ((model1.getToppings() == null || model1.getToppings().size() == 0) && (model2.getToppings() == null || model2.getToppings().size() == 0)) {
            if (model1.getPackageFlag() == 0 && model2.getPackageFlag() == 0) {
                return true;
            }

            if (model1.getPackageFlag() == 1 && model2.getPackageFlag() == 1) {
                // The match runs one way only, and a single model2 item may satisfy several model1
                // items; the inner loop keeps scanning after a hit.
                for (PackageDetailItemBean item : model1.getPackageDetailItemBeanList()) {
                    boolean exist = false;
                    for (PackageDetailItemBean item2 : model2.getPackageDetailItemBeanList()) {
                        if (equals(item.getToppings(), item2.getToppings(), 0)) {
                            exist = true;
                        }
                    }
                    if (!exist) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        if (model1.getToppings() == null) {
            return false;
        }

        if (model2.getToppings() == null) {
            return false;
        }

        if (model2.getToppings().size() != model1.getToppings().size()) {
            return false;
        }

        // Sizes were checked above; here tpno, discount and free flags must match while counts are
        // ignored.
        return equals(model1.getToppings(), model2.getToppings(), 0);
    }


    /**
     * 比较
     *
     * @param list1  模型1
     * @param list2  模型2
     * @param isFlag 2比较count，其他不比较count
     * @return true 一样
     */
    static public boolean equals(List<ToppingBean> list1, List<ToppingBean> list2, int isFlag) {
        // Two null lists are equal, and a single null is not; this lets package items with no
        // toppings match each other.
        if (list1 == null && list2 == null) {
            return true;
        }
        if (list1 == null) {
            return false;
        }
        if (list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }

        // Matches are not consumed, so each list1 element only needs some equal element in list2.
        // With equal sizes, [A,A] therefore equals [A,B].
        for (ToppingBean bean1 : list1) {
            boolean exist = false;
            for (ToppingBean bean2 : list2) {
                if (equals(bean1, bean2, isFlag)) {
                    exist = true;
                }
            }
            if (!exist) {
                return false;
            }
        }
        return true;
    }

    /**
     * 比较
     *
     * @param model1 模型1
     * @param model2 模型2
     * @param isFlag 2比较count，其他不比较count
     * @return true 一样
     */
    static public boolean equals(ToppingBean model1, ToppingBean model2, int isFlag) {
        if (model1 == null && model2 == null) {
            return true;
        }
        if (model1 == null) {
            return false;
        }
        if (model2 == null) {
            return false;
        }

        // Identity is tpno (compared with equals on model1's value), plus dandiscountflag,
        // discount and isfree; name and price play no part.
        if (model1.getTpno().equals(model2.getTpno())
                && model1.getDandiscountflag() == model2.getDandiscountflag()
                && model1.getDiscount() == model2.getDiscount()
                && model1.getIsfree() == model2.getIsfree()
                ) {

            if (isFlag == 2) {
                // Counts compare by absolute value, so a returned line with -2 matches an ordered
                // line with 2.
                if (Math.abs(model1.getCount()) == Math.abs(model2.getCount())) {
                    return true;
                }
                return false;
            }
            return true;

        }
        return false;
    }

    /**
     * 把分类的加料的addprice 赋值给pricea
     */
    static public void changePrice(List<CategoryBean.ListEntity> listCate) {
        // Copies addprice into pricea for every topping of every category's groups, in place,
        // skipping null group and topping lists. pricea is the unit price that
        // getToppingAmoundForMaxPrice charges.
        for (CategoryBean.ListEntity listEntity : listCate) {
            if (listEntity.getToppinggroups() == null) {
                continue;
            }
            for (ToppingGroups group : listEntity.getToppinggroups()) {
                if (group.getToppings() == null) {
                    continue;
                }

                for (ToppingBean toppingBean : group.getToppings()) {
                    toppingBean.setPricea(toppingBean.getAddprice());
                }
            }
        }
    }

    /**
     * Same price copy for a flat group list; a null or empty list is a no-op.
     */
    static public void changePriceByGroup(List<ToppingGroups> listGroup) {
        if (listGroup == null || listGroup.size() <= 0) {
            return;
        }
        for (ToppingGroups group : listGroup) {
            if (group.getToppings() == null) {
                continue;
            }

            for (ToppingBean toppingBean : group.getToppings()) {
                toppingBean.setPricea(toppingBean.getAddprice());
            }
        }

    }

    /**
     * Runs in two passes. First every topping in every category is reset to guqingflag -1 and
     * collected; then each selloff entry copies its guqingflag to all toppings with the same tpid.
     * The reset also runs when the selloff list is empty, so flags from earlier calls are cleared.
     */
    static public void addGuqingByCate(List<CategoryBean.ListEntity> listCate, List<ToppingSelloffs> listToppingSelloffses) {
        if (listCate == null || listCate.size() == 0) {
            return;
        }


        List<ToppingBean> listTopping = new ArrayList<>();
        //先把所有的topping获取出来
        for (CategoryBean.ListEntity listEntity : listCate) {
            if (listEntity.getToppinggroups() == null || listEntity.getToppinggroups().size() <= 0) {
                continue;
            }
            for (ToppingGroups group : listEntity.getToppinggroups()) {
                if (group.getToppings() == null || group.getToppings().size() <= 0) {
                    continue;
                }

                for (ToppingBean topping : group.getToppings()) {
                    // The reset value -1 is what a topping keeps when no selloff entry names its
                    // tpid.
                    topping.setGuqingflag(-1);
                    listTopping.add(topping);
                }
            }

        }

        //把估清加到topping中
        if (listToppingSelloffses == null || listToppingSelloffses.size() == 0) {
            return;
        }

        // If several selloff entries share a tpid, the last one processed decides the flag.
        for (ToppingSelloffs item : listToppingSelloffses) {
            for (ToppingBean item2 : listTopping) {
                if (item.getTpid() == item2.getTpid()) {
                    item2.setGuqingflag(item.getGuqingflag());
                }
            }
        }
    }

    /**
     * Same reset-then-apply sold-out marking as addGuqingByCate, over a flat group list.
     */
    static public void addGuqing(List<ToppingGroups> groups, List<ToppingSelloffs> listToppingSelloffses) {
        if (groups == null || groups.size() == 0) {
            return;
        }


        List<ToppingBean> listTopping = new ArrayList<>();
        //先把所有的topping获取出来
        for (ToppingGroups group : groups) {
            if (group.getToppings() == null || group.getToppings().size() <= 0) {
                continue;
            }

            for (ToppingBean topping : group.getToppings()) {
                topping.setGuqingflag(-1);
                listTopping.add(topping);
            }
        }

        //把估清加到topping中
        if (listToppingSelloffses == null || listToppingSelloffses.size() == 0) {
            return;
        }

        for (ToppingSelloffs item : listToppingSelloffses) {
            for (ToppingBean item2 : listTopping) {
                if (item.getTpid() == item2.getTpid()) {
                    item2.setGuqingflag(item.getGuqingflag());
                }
            }
        }

    }

    /**
     * Never returns null: null or empty input gives a new empty list, and otherwise the result
     * holds one clone per entry.
     */
    static public List<CategoryBean.ListEntity> cloneCategoryList(List<CategoryBean.ListEntity> config) {
        if (config == null || config.size() <= 0) {
            return new ArrayList<>();
        }
        List<CategoryBean.ListEntity> listTR = new ArrayList<>();
        for (CategoryBean.ListEntity item : config) {
            listTR.add((CategoryBean.ListEntity) item.clone());
        }
        return listTR;
    }


    /**
     * Same contract as cloneCategoryList for topping groups: an empty list for null or empty
     * input, otherwise one clone per group.
     */
    static public List<ToppingGroups> cloneToppingGroups(List<ToppingGroups> config) {
        List<ToppingGroups> listToppingGroupsTpid = new ArrayList<>();
        if (config == null || config.size() == 0) {
            return listToppingGroupsTpid;
        }

        for (ToppingGroups item : config) {
            listToppingGroupsTpid.add((ToppingGroups) item.clone());
        }
        return listToppingGroupsTpid;
    }

    /**
     * True only for a non-empty top-level topping list; toppings on package detail items are not
     * considered.
     */
    static public boolean haveTopping(CartDishesBean item) {
        if (item.getToppings() != null && item.getToppings().size() > 0) {
            return true;
        }
        return false;
    }


    static public boolean haveTopping(MenuByTableBean.ListBean item) {
        if (item.getToppings() != null && item.getToppings().size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Recomputes each count as oneCount times radio, truncated to int. Example: oneCount 2 and
     * radio 3 give 6, while oneCount 1 and radio 1.5 give 1. oneCount must already hold the
     * per-unit value.
     */
    static public void changeToppingCount(MenuByTableBean.ListBean item, double radio) {
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return;
        }
        for (ToppingBean toppingBean : item.getToppings()) {

            toppingBean.setCount((int) ComputeUtil.mul2(toppingBean.getOneCount(), radio));
        }
    }

    /**
     * Top-level toppings scale by radio. Detail-item toppings scale by item count times radio, so
     * a detail item counted 2 in 3 packages, with oneCount 1, gets count 6.
     */
    static public void changeToppingCount(CartDishesBean cartDishesBean, double radio) {
        if (cartDishesBean.getToppings() != null && cartDishesBean.getToppings().size() > 0) {
            for (ToppingBean toppingBean : cartDishesBean.getToppings()) {
                double count = ComputeUtil.mul2(toppingBean.getOneCount(), radio);
                toppingBean.setCount((int) count);
            }
        }

        if (cartDishesBean.getPackageDetailItemBeanList() != null && cartDishesBean.getPackageDetailItemBeanList().size() > 0) {
            for (PackageDetailItemBean item : cartDishesBean.getPackageDetailItemBeanList()) {
                if (item.getToppings() != null && item.getToppings().size() > 0) {
                    for (ToppingBean toppingBean : item.getToppings()) {
                        double count = ComputeUtil.mul2(item.getCount(), radio);
                        count = ComputeUtil.mul2(toppingBean.getOneCount(), count);
                        toppingBean.setCount((int) count);
                    }
                }
            }
        }
    }

    /**
     * Same per-unit rescale for a menu dish; a missing or empty topping list leaves the dish
     * untouched.
     */
    static public void changeToppingCount(DishesBean.ListEntity.DishesListEntity item, double radio) {
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return;
        }
        for (ToppingBean toppingBean : item.getToppings()) {
            toppingBean.setCount((int) ComputeUtil.mul2(toppingBean.getOneCount(), radio));
        }
    }

    /**
     * Identical in effect to the dish overload of changeToppingCount.
     */
    static public void changePackageToppingCount(DishesBean.ListEntity.DishesListEntity item, double radio) {
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return;
        }
        for (ToppingBean toppingBean : item.getToppings()) {
            toppingBean.setCount((int) ComputeUtil.mul2(toppingBean.getOneCount(), radio));
        }
    }

    /**
     * Rescales only this package item's toppings by radio, without folding in the item's own
     * count, unlike the cart overload.
     */
    static public void changeToppingCount(PackageDetailItemBean item, double radio) {
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return;
        }
        for (ToppingBean toppingBean : item.getToppings()) {
            toppingBean.setCount((int) ComputeUtil.mul2(toppingBean.getOneCount(), radio));
        }
    }

    /**
     * isShow 0 prices each topping by its current count.
     */
    static public double getToppingAmount(CartDishesBean item) {
        return getToppingAmount(item, 0);
    }

    /**
     * Sums capped amounts for top-level and package detail toppings. With isShow 1 each topping is
     * priced by oneCount instead of count. The local count variables do not affect the sum,
     * because the callee picks the quantity itself.
     */
    static public double getToppingAmount(CartDishesBean item, int isShow) {
        double intTR = 0;
        if (item.getToppings() != null && item.getToppings().size() > 0) {
            for (ToppingBean items : item.getToppings()) {
                double count = items.getCount();

                if (isShow == 1) {
                    count = items.getOneCount();
                }

                double itemAmount = getToppingAmoundForMaxPrice(items, isShow);
                intTR = ComputeUtil.add(intTR, itemAmount);
            }

        }

        if (item.getPackageDetailItemBeanList() != null && item.getPackageDetailItemBeanList().size() > 0) {
            for (PackageDetailItemBean items : item.getPackageDetailItemBeanList()) {

                if (items.getToppings() != null && items.getToppings().size() > 0) {
                    for (ToppingBean items2 : items.getToppings()) {
                        double count = items2.getCount();

                        if (isShow == 1) {
                            count = items2.getOneCount();
                        }

                        double itemAmount = getToppingAmoundForMaxPrice(items2, isShow);
                        intTR = ComputeUtil.add(intTR, itemAmount);
                    }
                }
            }
        }

        // With the system doubleCount setting at 1, the whole topping total is multiplied by the
        // cart item's doublecount.
        if (MyApp.getSysConfig().getDoubleCount() == 1) {
            intTR = intTR * item.getDoublecount();
        }
        return intTR;
    }


    /**
     * Price-based sum (isTp false) using each topping's current count, capped per topping; 0.0
     * when there are no toppings.
     */
    static public double getToppingAmount(DishesBean.ListEntity.DishesListEntity item) {
        double price = 0.0;
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return price;
        }

        for (ToppingBean items : item.getToppings()) {

            double itemAmount = getToppingAmoundForMaxPrice(items, false);
            price = ComputeUtil.add(price, itemAmount);
        }

        return price;
    }

    /**
     * Same price-based sum for a package item's toppings at their current counts.
     */
    static public double getToppingAmount(PackageDetailItemBean item) {
        double price = 0.0;
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return price;
        }

        for (ToppingBean items : item.getToppings()) {

            double itemAmount = getToppingAmoundForMaxPrice(items, false);
            price = ComputeUtil.add(price, itemAmount);
        }
        return price;
    }

    /**
     * Prices each topping for checkCount packages. For pdtype 2 with isNoWeighing 0 and a positive
     * quantityperunit, the quantity is also multiplied by quantityperunit. Example: count 1,
     * quantityperunit 0.5 and checkCount 2 price a quantity of 1. The first two branches compute
     * the same quantity, so isShop does not change the result.
     */
    static public double getToppingAmount(PackageDetailItemBean item, int isShop, double checkCount) {
        double price = 0.0;
        if (item.getToppings() == null || item.getToppings().size() <= 0) {
            return price;
        }

        for (ToppingBean items : item.getToppings()) {

            double count = items.getCount();

            double itemAmount = 0.0;
            if (isShop == 0 && item.getPdtype() == 2 && item.getIsNoWeighing() == 0 && item.getQuantityperunit() > 0) {
                itemAmount = getToppingAmoundForMaxPrice(items, 0, false, count * item.getQuantityperunit() * checkCount);
            } else if (item.getPdtype() == 2 && item.getIsNoWeighing() == 0 && item.getQuantityperunit() > 0) {
                itemAmount = getToppingAmoundForMaxPrice(items, 0, false, count * item.getQuantityperunit() * checkCount);
            } else {
                itemAmount = getToppingAmoundForMaxPrice(items, 0, false, count * checkCount);
            }
            price = ComputeUtil.add(price, itemAmount);
        }
        return price;
    }

    /**
     * Delegates with isPrint false, so amounts come from pricea and the cap rather than from the
     * stored receivable amount.
     */
    static public double getToppingAmount(MenuByTableBean.ListBean item, int isShow) {
        return getToppingAmount(item, isShow, false);
    }

    /**
     * 点菜获取加料金额
     *
     * @return 加料金额
     */
    static public double getToppingAmount(MenuByTableBean.ListBean item, int isShow, boolean isPrint) {
        // When isPrint is true each topping adds its tpreceivableamount. Otherwise it adds pricea
        // times count (oneCount when isShow is 1), capped by maxaddprice.
        double intTR = 0;

        if (item.getToppings() != null && item.getToppings().size() > 0) {
            for (ToppingBean items : item.getToppings()) {
                double count = items.getCount();

                if (isShow == 1) {
                    count = items.getOneCount();
                }

                double itemAmount = getToppingAmoundForMaxPrice(items, isShow, isPrint);
                intTR = ComputeUtil.add(intTR, itemAmount);
            }

        }

        return intTR;
    }

    //设置单套的，单数个数
    static public void setPackItemOneCount(List<PackageDetailItemBean> listPack, DishesBean.ListEntity.DishesListEntity list) {
        // Sets each package item topping's oneCount to count divided by cartQuantity, truncated,
        // e.g. 6 over 3 gives 2. The dish parameter is not read. changeToppingCount relies on
        // oneCount for its rescaling.
        if (listPack == null || listPack.size() <= 0) {
            return;
        }
        for (PackageDetailItemBean item : listPack) {
            if (item.getToppings() == null || item.getToppings().size() <= 0) {
                continue;
            }
            for (ToppingBean item2 : item.getToppings()) {
                item2.setOneCount((int) ComputeUtil.div(ComputeUtil.div(item2.getCount(), item.getCartQuantity()), 1));
            }
        }
    }

    //获取加料的整Str
    static public String getToppingCartStr(CartDishesBean item) {
        // Builds a slash-joined label. A single dish gives topping names with "x" plus oneCount
        // when it is not 1, e.g. Egg at 1 and Ham at 2 give "Egg/Hamx2". A package gives each
        // detail dish name and quantity, followed by its toppings in parentheses.
        StringBuffer sb = new StringBuffer();
        if (item.getPackageFlag() == 1) {
            if (item.getPackageDetailItemBeanList() != null) {
                for (PackageDetailItemBean item2 : item.getPackageDetailItemBeanList()) {

                    sb.append(item2.getDishesname());
                    if (item2.getCartQuantity() != 1) {
                        // cartQuantity is cast to int for display, so a quantity of 1.5 shows as
                        // x1.
                        sb.append("x" + (int) item2.getCartQuantity());
                    }
                    sb.append("/");

                    if (item2.getToppings() != null && item2.getToppings().size() > 0) {
                        sb.append("(");
                        StringBuffer sbT = new StringBuffer();

                        for (ToppingBean item3 : item2.getToppings()) {
                            sbT.append(item3.getTpname());
                            if (item3.getOneCount() != 1) {
                                sbT.append("x" + item3.getOneCount());
                            }
                            sbT.append("/");
                        }
                        String strT = sbT.toString();
                        if (strT.length() != 0) {
                            strT = strT.substring(0, strT.length() - 1);
                        }
                        sb.append(strT);
                        sb.append(")");
                    }
                }
            }
        } else {
            if (item.getToppings() != null && item.getToppings().size() > 0) {
                for (ToppingBean items : item.getToppings()) {
                    sb.append(items.getTpname());
                    if (items.getOneCount() != 1) {
                        sb.append("x" + items.getOneCount());
                    }
                    sb.append("/");
                }
            }
        }
        // Removes the last character of the built text, which is the separator appended after the
        // final entry in the non-package branch.
        String str = sb.toString();
        if (!str.equals("")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }


    //获取套餐单品的加料字符串
    static public String getToppingPackStr(PackageDetailItemBean item) {
        // Same name[xoneCount] joining for one package item without the dish name; an empty string
        // when it has no toppings.
        StringBuffer sb = new StringBuffer();
        if (item.getToppings() != null && item.getToppings().size() > 0) {
            StringBuffer sbT = new StringBuffer();

            for (ToppingBean item2 : item.getToppings()) {
                sbT.append(item2.getTpname());
                if (item2.getOneCount() != 1) {
                    sbT.append("x" + item2.getOneCount());
                }
                sbT.append("/");
            }

            String strT = sbT.toString();
            if (strT.length() != 0) {
                strT = strT.substring(0, strT.length() - 1);
            }
            sb.append(strT);
        }
        return sb.toString();
    }

    /**
     * 获取结账需要打印的加料
     */
    static public String getToppingPrintStrJz(MenuByTableMenuList dishes) {
        // Checkout print: an empty string when there are no toppings, otherwise the type-2 layout
        // with narrower names and wider count and amount columns.
        if (dishes.getToppings() == null || dishes.getToppings().size() == 0) {
            return "";
        }

        return getToppingPrintStr(dishes.getToppings(), dishes.getPackagezfflag(), 2);
    }

    /**
     * Order print for a table order: the type-1 layout, with names indented by two spaces.
     */
    static public String getToppingPrintStrZt(MenuByTableBean.ListBean dishes) {
        if (dishes.getToppings() == null || dishes.getToppings().size() == 0) {
            return "";
        }
        return getToppingPrintStr(dishes.getToppings(), dishes.getPackagezfflag(), 1);
    }

    /**
     * 获取加料字符串
     *
     * @param type 2结账，1台位点菜, 他们的处理有点不一样
     */
    static public String getToppingPrintStr(List<ToppingBean> listTopping, int isPack, int type) {
        // Prints one line per topping: the name wrapped by PrintCommon.AutoLineBreak at 20 (18 for
        // checkout), then count and amount through PrintCommon.getStr with widths 4 and 7 (5 and 8
        // for checkout). Both isPack branches build the same text, so isPack does not change the
        // output.
        StringBuffer sb = new StringBuffer();

        int rightS = 0;
        int lineS = 0;

        if (type == 2) {
            lineS = -2;
            rightS = 1;
        }

        for (ToppingBean item : listTopping) {
            String name = "";
            name = name + item.getTpname();

            if (type == 1) {
                name = "  " + name;
            }

            name = PrintCommon.AutoLineBreak(name, 20 + lineS);

            String count = PzStringUtils.ReturnRealStr(item.getCount());
            // Passing true prints the stored tpreceivableamount to two decimals; a topping with
            // pricea 0 shows a blank amount instead.
            String amount = String.format("%.2f", getToppingAmoundForMaxPrice(item, true));

            if (item.getPricea() == 0) {
                amount = " ";
            }
            if (isPack == 0) {
                count = PrintCommon.getStr(count, rightS + 4, 1);
                amount = PrintCommon.getSpace(1) + PrintCommon.getStr(amount, rightS + 7, 1);
                name = name + count + amount;
            } else {
                count = PrintCommon.getStr(count, rightS + 4, 1);
                amount = PrintCommon.getSpace(1) + PrintCommon.getStr(amount, rightS + 7, 1);
                name = name + count + amount;
            }
            name += "\n";
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Merges item2's toppings into item. If item has none, clones of item2's toppings are added.
     * Otherwise each of item's toppings is cloned, and count and tpreceivableamount are summed
     * with entries of the same tpid. Example: Egg 2/4.0 plus Egg 1/2.0 gives Egg 3/6.0. Toppings
     * that exist only in item2 are not added.
     */
    static public void changeToppingCount(MenuByTableBean.ListBean item, MenuByTableBean.ListBean item2) {
        if (item2.getToppings() == null || item2.getToppings().size() == 0) {
            return;
        }
        // Guarantees a list to append to, so a null topping list is handled like an empty one.
        if (item.getToppings() == null) {
            item.setToppings(new ArrayList<>());
        }

        //如果item没加料直接拷贝过去
        if (item.getToppings().size() == 0) {
            for (ToppingBean toppingBean : item2.getToppings()) {
                item.getToppings().add((ToppingBean) toppingBean.clone());
            }
            return;
        }

        // The merged clones replace item's list as a whole, so item2's beans are never shared with
        // item.
        List<ToppingBean> listTR = new ArrayList<>();
        //同一加料的数量和金额合并
        for (ToppingBean item3 : item.getToppings()) {
            ToppingBean item3New = (ToppingBean) item3.clone();
            for (ToppingBean item4 : item2.getToppings()) {
                if (item3New.getTpid() == item4.getTpid()) {
                    item3New.setCount(item3New.getCount() + item4.getCount());

                    double amount = ComputeUtil.add(item3New.getTpreceivableamount(), item4.getTpreceivableamount());
                    item3New.setTpreceivableamount(amount);
                }
            }
            listTR.add(item3New);
        }

        item.setToppings(listTR);
    }

    static public boolean haveTopping(MenuByTableMenuList item) {
        if (item.getToppings() == null || item.getToppings().size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Same tpid-based merge of count and receivable amount for checkout menu lines.
     */
    static public void changeToppingCount(MenuByTableMenuList item, MenuByTableMenuList item2) {
        if (item2.getToppings() == null || item2.getToppings().size() == 0) {
            return;
        }
        if (item.getToppings() == null) {
            item.setToppings(new ArrayList<>());
        }

        //如果item没加料直接拷贝过去
        if (item.getToppings().size() == 0) {
            for (ToppingBean toppingBean : item2.getToppings()) {
                item.getToppings().add((ToppingBean) toppingBean.clone());
            }
            return;
        }

        List<ToppingBean> listTR = new ArrayList<>();
        //同一加料的数量和金额合并
        for (ToppingBean item3 : item.getToppings()) {
            ToppingBean item3New = (ToppingBean) item3.clone();
            for (ToppingBean item4 : item2.getToppings()) {
                if (item3New.getTpid() == item4.getTpid()) {
                    item3New.setCount(item3New.getCount() + item4.getCount());

                    double amount = ComputeUtil.add(item3New.getTpreceivableamount(), item4.getTpreceivableamount());
                    item3New.setTpreceivableamount(amount);
                }
            }
            listTR.add(item3New);
        }
        item.setToppings(listTR);
    }

    /**
     * Defaults to the receivable-amount sum (isTp true).
     */
    static public double getToppingAmount(MenuByTableBean.ListBean item) {
        return getToppingAmount(item, true);
    }

    /**
     * With isTp true the sum is the stored tpreceivableamount of each topping. Otherwise it is the
     * capped pricea times count. The local count does not affect the result.
     */
    static public double getToppingAmount(MenuByTableBean.ListBean item, boolean isTp) {
        double intTR = 0;

        if (item.getToppings() != null && item.getToppings().size() > 0) {
            for (ToppingBean items : item.getToppings()) {
                double count = items.getCount();

                double itemAmount = getToppingAmoundForMaxPrice(items, isTp);
                intTR = ComputeUtil.add(intTR, itemAmount);
            }

        }
        return intTR;
    }

    /**
     * 返回列表中groupid相同的加料组
     */
    static public ToppingGroups existToppingGroups(List<ToppingGroups> listTP, ToppingGroups item3) {
        // Linear search that returns the first group with an equal groupid, or null if there is
        // none.
        for (ToppingGroups item : listTP) {
            if (item3.getGroupid() == item.getGroupid()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Flags every topping in the list whose tpid and dishesId both match, and copies the dish
     * link's toppingflag onto it. dishesFind is a public field that haveTopping later uses to
     * prune.
     */
    static public void setToppingDisheFind(List<ToppingBean> listToppingBean, DishesTp item, int dishesid) {
        for (ToppingBean item2 : listToppingBean) {
            //加料和点菜一样的
            if (item2.getTpid() == item.getTpid() && item2.getDishesId() == dishesid) {
                //如果在点菜的加料中存在
                item2.dishesFind = 1;
                item2.setToppingflag(item.getToppingflag());
            }
        }
    }

    /**
     * radio 0 means the topping's count, not oneCount, drives the price.
     */
    static public double getToppingAmoundForMaxPrice(ToppingBean item, boolean isTp) {
        return getToppingAmoundForMaxPrice(item, 0, isTp);
    }

    /**
     * isTp false means the amount is always computed from pricea and the cap, never taken from
     * tpreceivableamount.
     */
    static public double getToppingAmoundForMaxPrice(ToppingBean item, int radio) {
        return getToppingAmoundForMaxPrice(item, radio, false);
    }

    //根据加料对应的最高金额计算加料金额
    //如果radio == 1的话, 以单数为主
    //高于最高金额的部分不收钱
    static public double getToppingAmoundForMaxPrice(ToppingBean toppingBean, int radio, boolean isTp) {
        // Supplies the topping's own count as the quantity.
        return getToppingAmoundForMaxPrice(toppingBean, radio, isTp, toppingBean.getCount());
    }

    /**
     * When isTpTB is true the stored receivable amount is returned uncapped. When pricea is 0 the
     * result is 0. Otherwise quantity times pricea is computed, with the quantity being oneCount
     * when isShow is 1 and count otherwise. Example: pricea 3, count 4 and maxaddprice 10 give 12,
     * capped to 10; count -4 gives -12, capped to -10.
     */
    static public double getToppingAmoundForMaxPrice(ToppingBean item, int isShow, boolean isTpTB, double count) {
        //直接使用应收金额
        if (isTpTB) {
            return item.getTpreceivableamount();
        }

        double maxPrice = item.getMaxaddprice();
        if (item.getPricea() == 0) {
            return 0;
        }

        double intTP = 0;
        double sign = 1.0;

        //退菜时数量为负数
        if (count == Math.abs(count)) {
            sign = 1.0;
        } else {
            sign = -1.0;
        }

        intTP = ComputeUtil.add(intTP, ComputeUtil.mul2(isShow == 1 ? item.getOneCount() : count, item.getPricea()));

        // Multiplying by the sign makes db the magnitude for a negative count, so the cap applies
        // to returns symmetrically.
        double db = ComputeUtil.mul(intTP, sign);
        //maxPrice == -1 表示不限最高金额
        if (maxPrice != -1) {
            if (db > maxPrice) {
                intTP = ComputeUtil.mul(maxPrice, sign);
            }
        }
        return intTP;
    }
}
