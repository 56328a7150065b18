/*
 * Supports buy-and-gift promotions on table orders. It matches dishes against the rules in
 * MyApp.beneFitBeanList, counts the original and gift quantities already on a table, builds gift
 * dish entries from MyApp.giveBean, and turns gift rows into return and give records. It also
 * regroups the cart so each gift follows its parent dish, and copies fields between the table-row,
 * menu-entity and cart-line dish types. getChangeCount relies on collectBean putting the grand
 * total in its first element. getDishHandle relies on SearchByBene having already netted returned
 * quantities out of each gift row.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.checkout.BackDishes;
import com.galnovik.mobilepos.bean.api.checkout.GiveRemarkContent;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Every method is static. The two inner classes are non-static, so callers create them through a
 * throwaway helper instance, as in new MenuByTableHelper().new ChangeClass().
 */
public class MenuByTableHelper {

    /**
     * Result of getChangeCount: the original-dish count (with any pending quantity added), the
     * gift count the cart should be set to, the gift count computed for the cart, the gift count
     * already ordered, and the rule's ingredients-give flag.
     */
    public class ChangeClass {
        public double ACount;//原品数量
        public double cardCount;//赠品结账应该数量
        public double BCardCount;//赠品车已存在数量
        public double BAlreadyCount;//已点赠品数量
        /**
         * Copied from the matched rule; getBenefitdishe passes it on to the gift entry it builds.
         */
        public int isingredientsgive;
    }

    /**
     * Same as the five-argument overload, with no extra original-dish quantity added.
     */
    public static ChangeClass getChangeCount(BeneFitBean beneFitBean, List<MenuByTableBean.ListBean> mbtList, List<MenuByTableBean.ListBean> czmbtList, String p_tableno) {
        return getChangeCount(beneFitBean, mbtList, czmbtList, p_tableno, 0.0);
    }

    /**
     * currentCount adds a quantity not yet on the table, such as the cart amount being edited, to
     * the original-dish total before the gift entitlement is worked out.
     */
    public static ChangeClass getChangeCount(BeneFitBean beneFitBean, List<MenuByTableBean.ListBean> mbtList, List<MenuByTableBean.ListBean> czmbtList, String p_tableno, double currentCount) {
        // ChangeClass is an inner, non-static class, so it needs an enclosing MenuByTableHelper
        // instance.
        ChangeClass changeClass = new MenuByTableHelper().new ChangeClass();
        changeClass.isingredientsgive = beneFitBean.getIsingredientsgive();
        //原品的点单数量
        List<MenuByTableBean.ListBean> listCountA = collectBean(mbtList, czmbtList, p_tableno, beneFitBean.getDishesno(), null);
        //赠品桌上剩余数量
        List<MenuByTableBean.ListBean> listCountB = collectBean(mbtList, czmbtList, p_tableno, beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno());
        //赠品已点数量
        List<MenuByTableBean.ListBean> listCountBAlready = collectBean(null, czmbtList, p_tableno, beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno());
        // collectBean puts the sum of all matching groups into its first element, so reading index
        // 0 gives the total. An empty result counts as zero.
        double ACount = listCountA.size() > 0 ? listCountA.get(0).getCount() : 0; //原品默认点单数量
        double BCount = listCountB.size() > 0 ? listCountB.get(0).getCount() : 0; //赠品默认点单数量
        double BAlreadyCount = listCountBAlready.size() > 0 ? listCountBAlready.get(0).getCount() : 0; //赠品已点数量
        // Gift rows from both lists minus those in the second list alone. Example: 3 gifts in
        // total and 1 already ordered gives 2.
        double BCardCount = BCount - BAlreadyCount; // 计算赠品车中的数量
        // The pending quantity is added before the entitlement is divided out, so it can raise the
        // number of gifts due.
        ACount += currentCount;
        // The fractional part of a weighed original is dropped first. When the rule's count is an
        // integer the division also truncates. Example: ACount 7.5 with a rule count of 3 gives
        // floor 7, then 7 / 3 = 2 gifts. Zero or negative ACount gives 0.
        double totalCount = ACount > 0 ? (int) Math.floor(ACount) / beneFitBean.getCount() : 0;//计算结账一共应该赠送的数量
        // Gifts still to be placed are the total due minus the whole number already ordered.
        // Example: 2 due and 1 ordered gives cardCount 1. If more gifts were ordered than are now
        // due, cardCount goes negative.
        double cardCount = totalCount - (int) BAlreadyCount;
        Log.d("买赠", "-------------");
        Log.d("买赠", "原菜品数量:" + ACount + "赠品数量" + BCount + "已点赠品数量" + BAlreadyCount);
        Log.d("买赠", "总共需要赠送数量：" + totalCount + ",还差赠总送数量：" + (totalCount - (int) BCount) + "购物车应该修改为" + cardCount + "购物车已有数量" + BCardCount);
        Log.d("买赠", "-------------");
        changeClass.cardCount = cardCount;
        changeClass.BCardCount = BCardCount;
        changeClass.BAlreadyCount = BAlreadyCount;
        changeClass.ACount = ACount;
        return changeClass;
    }

    /**
     * Returns the first rule whose original dish number equals this entity's dish number. It
     * returns null for a null entity, a missing or empty rule list, or no match.
     */
    public static BeneFitBean isBene(DishesBean.ListEntity.DishesListEntity dishesListEntity) {
        if (dishesListEntity == null) return null;
        // Special-offer, package, renamed, repriced or already-free dishes never take part in a
        // promotion, so they skip the rule search.
        if (dishesListEntity.getSpecialOffer() != 1 && dishesListEntity.getPackflag() == 0 && dishesListEntity.getChangenameflag() != 1 && dishesListEntity.getChangepriceflag() != 1 && dishesListEntity.getFreeflag() != 1 && MyApp.beneFitBeanList != null && MyApp.beneFitBeanList.size() != 0) {
            for (BeneFitBean beneFitBean : MyApp.beneFitBeanList) {
                if (beneFitBean.getDishesno().equals(dishesListEntity.getDishesno())) return beneFitBean;
            }
        }
        return null;
    }


    /**
     * The cart-line version of the original-dish lookup. Temporary dishes stand in for the rename
     * check, and the first rule with the same dish number wins.
     */
    public static BeneFitBean isBene(CartDishesBean cartDishesBean) {
        if (cartDishesBean == null) return null;
        // These exclusions match the entity overload, except that isTempDishes replaces the
        // changenameflag test.
        if (cartDishesBean.getSpecialOffer() != 1 && cartDishesBean.getPackageFlag() == 0 && !cartDishesBean.isTempDishes() && cartDishesBean.getChangpriceflag() != 1 && cartDishesBean.getFreeflag() != 1 && MyApp.beneFitBeanList != null && MyApp.beneFitBeanList.size() != 0) {
            for (BeneFitBean beneFitBean : MyApp.beneFitBeanList) {
                if (beneFitBean.getDishesno().equals(cartDishesBean.getDishesNo())) return beneFitBean;
            }
        }
        return null;
    }

    /**
     * Finds the rule that produced a gift cart line. The line must be free, and both its own dish
     * number and its byDishesNo parent must match the rule's gift and original dish numbers.
     */
    public static BeneFitBean isBeneBy(CartDishesBean cartDishesBean) {
        if (cartDishesBean == null) return null;
        // Only lines with a nonzero free flag qualify, which is the opposite of isBene. Special
        // offers are not excluded here.
        if (cartDishesBean.getPackageFlag() == 0
                && !cartDishesBean.isTempDishes()
                && cartDishesBean.getChangpriceflag() != 1
                && cartDishesBean.getFreeflag() != 0
                && MyApp.beneFitBeanList != null
                && MyApp.beneFitBeanList.size() != 0) {
            for (BeneFitBean beneFitBean : MyApp.beneFitBeanList) {
                // Both directions are checked, so a gift dish shared by several rules resolves to
                // the rule for this particular parent dish.
                if (cartDishesBean.getDishesNo() != null
                        && beneFitBean.getBenefitdishesno().equals(cartDishesBean.getDishesNo())
                        && cartDishesBean.getByDishesNo().equals(beneFitBean.getDishesno())) {
                    return beneFitBean;
                }
            }
        }
        return null;
    }

    /**
     * Builds a free gift entry for benefitdishesno from the first matching row in MyApp.giveBean,
     * tied to the original dish byDishesNo. Returns null if giveBean has no such dish.
     */
    public static DishesBean.ListEntity.DishesListEntity getBenefitdishe(String benefitdishesno, String byDishesNo, ChangeClass changeClass) {
        DishesBean.ListEntity.DishesListEntity listEntity;
        for (MenuByTableBean.ListBean listBean : MyApp.giveBean) {
            if (listBean.getDishesno().equals(benefitdishesno)) {
                listEntity = MenuByTableToDishesListEntity(listBean);
                listEntity.setFreeflag(1);
                // Whatever the source row held, the result is forced to be a free, non-special
                // gift linked only by dish number, with byDishesId reset to 0.
                listEntity.setByDishesId(0);
                listEntity.setSpecialOffer(0);
                listEntity.setByDishesNo(byDishesNo);
                listEntity.setIsingredientsgive(changeClass.isingredientsgive);
                // The first price spec's dnid becomes the default, so the gift is created with one
                // specification already chosen.
                if (listBean.getDishesPrices() != null && listBean.getDishesPrices().size() > 0)
                    listEntity.setDnid(listBean.getDishesPrices().get(0).getDnid());
                // Likewise the first practice is preselected as the only order practice. Without
                // practices, orderPractices keeps whatever the conversion copied.
                if (listBean.getDishesPractices() != null && listBean.getDishesPractices().size() > 0) {
                    listEntity.setOrderPractices(new ArrayList<>());
                    listEntity.getOrderPractices().add(listBean.getDishesPractices().get(0));
                }
                return listEntity;
            }
        }
        return null;
    }

    /**
     * Collects table rows of dish dishno on table tableno and merges identical rows by adding
     * their counts. With bydishno null it takes paid, undiscounted originals; otherwise it takes
     * gift rows linked to bydishno. The second list is scanned before the first, and either list
     * may be null.
     */
    public static List<MenuByTableBean.ListBean> collectBean(List<MenuByTableBean.ListBean> menuByTableBeanList, List<MenuByTableBean.ListBean> czMenuByTableBeanList, String tableno, String dishno, String bydishno) {
        List<MenuByTableBean.ListBean> listBeanListA = new ArrayList<>();
        List<MenuByTableBean.ListBean> list = new ArrayList<>();
        if (czMenuByTableBeanList != null) {
            if (czMenuByTableBeanList != null) {
                // The Gson round trip works on copies, so the caller's list and rows are not
                // touched while filtering.
                listBeanListA = MyApp.getGson().fromJson(MyApp.getGson().toJson(czMenuByTableBeanList), new TypeToken<List<MenuByTableBean.ListBean>>() {
                }.getType());
                for (int i = 0; i < listBeanListA.size(); i++) {
                    MenuByTableBean.ListBean listBean = listBeanListA.get(i);
                    if (bydishno == null) {
                        // Original-dish filter: not a package, on this table, not free, not a
                        // package item, no discount flag, and discount exactly 100.
                        if ((listBean.getPackageflag() == 0) && listBean.getSourcetableno().equals(tableno) && listBean.getFreeflag() == 0
                                && listBean.getDishesno().equals(dishno) && PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid())
                                && listBean.getDiscountflag() == 0 && listBean.getDiscount() == 100) {
                            list.add(listBean);
                        }
                    } else {
                        // Gift filter: the same conditions, but the row must be free and its
                        // byDishesNo must equal the given original dish.
                        if ((listBean.getPackageflag() == 0) && listBean.getSourcetableno().equals(tableno) && listBean.getFreeflag() == 1
                                && listBean.getDishesno().equals(dishno) && listBean.getByDishesNo().equals(bydishno)
                                && PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid()) && listBean.getDiscountflag() == 0 && listBean.getDiscount() == 100) {
                            list.add(listBean);
                        }
                    }
                }
            }
        }
        // The first list gets the same filters. Its matches are appended after the second list's,
        // which affects which row leads a merged group.
        if (menuByTableBeanList != null) {
            listBeanListA = MyApp.getGson().fromJson(MyApp.getGson().toJson(menuByTableBeanList), new TypeToken<List<MenuByTableBean.ListBean>>() {
            }.getType());
            for (int i = 0; i < listBeanListA.size(); i++) {
                MenuByTableBean.ListBean listBean = listBeanListA.get(i);
                if (bydishno == null) {
                    if ((listBean.getPackageflag() == 0) && listBean.getSourcetableno().equals(tableno) && listBean.getFreeflag() == 0
                            && listBean.getDishesno().equals(dishno) && PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid())
                            && listBean.getDiscountflag() == 0 && listBean.getDiscount() == 100) {
                        list.add(listBean);
                    }
                } else {
                    if ((listBean.getPackageflag() == 0) && listBean.getSourcetableno().equals(tableno) && listBean.getFreeflag() == 1
                            && listBean.getDishesno().equals(dishno) && listBean.getByDishesNo().equals(bydishno)
                            && PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid()) && listBean.getDiscountflag() == 0 && listBean.getDiscount() == 100) {
                        list.add(listBean);
                    }
                }
            }
        }
        // Each matched row is rebuilt as a fresh ListBean with selected fields copied. Merging
        // counts therefore never changes the filtered rows.
        List<MenuByTableBean.ListBean> listBeans = new ArrayList<>();
        int listBeanSize = list.size();
        for (int i = 0; i < listBeanSize; i++) {
            MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
            listBean.setDishesname(list.get(i).getDishesname());
            listBean.setCouponid(list.get(i).getCouponid());
            listBean.setStartnum(list.get(i).getStartnum());
            listBean.setSumnum(list.get(i).getSumnum());
            listBean.setDishesno(list.get(i).getDishesno());
            listBean.setDishesid(list.get(i).getDishesid());
            listBean.setDiscount(list.get(i).getDiscount());//菜品折扣率
            listBean.setDandiscountflag(list.get(i).getDandiscountflag());//订单折扣率
            listBean.setPricea(list.get(i).getPricea());
            listBean.setPrice(list.get(i).getPrice());
            listBean.setCount(list.get(i).getCount());
            listBean.setCzcount(list.get(i).getCzcount());
            listBean.setRemark(list.get(i).getRemark());
            listBean.setFreeflag(list.get(i).getFreeflag());//是否赠送
            listBean.setOrderPractices(list.get(i).getOrderPractices());
            listBean.setPackagezfflag(list.get(i).getPackagezfflag());
            listBean.setIsnoweighing(list.get(i).getIsnoweighing());
            listBean.setDnid(list.get(i).getDnid());
            listBean.setDnname(list.get(i).getDnname());
            listBean.setBilldetailedid(list.get(i).getBilldetailedid());
            listBean.setSpecialOffer(list.get(i).getSpecialOffer());
            listBean.setLimitnum(list.get(i).getLimitnum());
            listBean.setMenuid(list.get(i).getMenuid());
            listBean.setChangenameflag(list.get(i).getChangenameflag());
            listBean.setChangepirceflag(list.get(i).getChangepirceflag());
            listBean.setTpids(list.get(i).getTpids());
            // Rows that equal an earlier row on name, number, dnid, practice, discount, weighing,
            // free flag, package flag and pricea were already folded into that earlier row, so
            // they are skipped.
            boolean isCanOperate = false;
            for (int j = 0; j < i; j++) {
                if (listBean.getDishesname().equals(list.get(j).getDishesname())
                        && listBean.getDishesno().equals(list.get(j).getDishesno())
                        && listBean.getDnid() == list.get(j).getDnid()
                        && listBean.getPracticeID().equals(list.get(j).getPracticeID())
                        && listBean.getDiscount() == list.get(j).getDiscount()
                        && listBean.getIsnoweighing() == list.get(j).getIsnoweighing()
                        && listBean.getFreeflag() == list.get(j).getFreeflag()
                        && listBean.getPackagezfflag() == list.get(j).getPackagezfflag()
                        && listBean.getPricea() == list.get(j).getPricea()) {
                    isCanOperate = true;
                    break;
                }
            }
            // The first row of each group gathers the count and czcount of every later equal row.
            // Example: rows with counts 2, 1 and 3 that all match become one row with count 6.
            if (!isCanOperate) {
                boolean isAdd = false;
                for (int k = i + 1; k < listBeanSize; k++) {
                    if (listBean.getDishesname().equals(list.get(k).getDishesname())
                            && listBean.getDishesno().equals(list.get(k).getDishesno())
                            && listBean.getDnid() == list.get(k).getDnid()
                            && listBean.getPracticeID().equals(list.get(k).getPracticeID())
                            && listBean.getDiscount() == list.get(k).getDiscount()
                            && listBean.getIsnoweighing() == list.get(k).getIsnoweighing()
                            && listBean.getFreeflag() == list.get(k).getFreeflag()
                            && listBean.getPackagezfflag() == list.get(k).getPackagezfflag()
                            && listBean.getPricea() == list.get(k).getPricea()
                            ) {
                        double count = listBean.getCount();
                        double czCount = listBean.getCzcount();
                        count += list.get(k).getCount();
                        czCount += list.get(k).getCzcount();
                        listBean.setCount(count);
                        listBean.setCzcount(czCount);
                        isAdd = true;
                    }
                    // A merged row is added once, when the scan reaches the last index.
                    if (isAdd && k == (listBeanSize - 1)) {
                        listBeans.add(listBean);
                    }
                }
                // Rows with no later duplicate, including the last row, are added as they are.
                if (!isAdd) {
                    listBeans.add(listBean);
                }
            }
        }
        // When several distinct groups remain, the first group's count is replaced by the sum over
        // all groups, while the others keep their own counts. Example: groups of 2 and 4 return
        // counts 6 and 4. Callers read only index 0 as the total.
        if (listBeans.size() > 1) {
            double count = 0.0;
            for (int i = 0; i < listBeans.size(); i++) {
                count = ComputeUtil.add(listBeans.get(i).getCount(), count);
            }
            listBeans.get(0).setCount(count);
        }
        return listBeans;
    }

    /**
     * Returns the remarks of the first gift cart line for this gift and parent that still has a
     * positive quantity, or "" when there is none.
     */
    public static String GetTop1CardRByBene(List<CartDishesBean> cartList, String dishesno, String bydishno) {
        List<CartDishesBean> beans = SearchCartByBene(cartList, dishesno, bydishno);
        if (beans != null && beans.size() > 0) {
            for (CartDishesBean bean : beans) {
                if (bean.getQuantity() > 0) return bean.getRemarks();
            }
        }
        return "";
    }

    /**
     * Lists every non-package free cart line whose dish number and byDishesNo both match. A null
     * cart gives an empty list, and lines with no byDishesNo are ignored.
     */
    public static List<CartDishesBean> SearchCartByBene(List<CartDishesBean> cartList, String dishesno, String bydishno) {
        List<CartDishesBean> beans = new ArrayList<>();
        if (cartList == null) return beans;
        for (CartDishesBean bean : cartList) {
            if (bean.getByDishesNo() != null) {
                if (bean.getDishesNo().equals(dishesno) && bean.getByDishesNo().equals(bydishno)) {
                    if (bean.getPackageFlag() == 0 && bean.getFreeflag() == 1) {
                        beans.add(bean);
                    }
                }
            }
        }
        return beans;
    }

    /**
     * Same filter with an added exact remark match. Returns the first such line, or null for a
     * null cart or no match.
     */
    public static CartDishesBean SearchCartByBene(List<CartDishesBean> cartList, String dishesno, String bydishno, String remark) {
        List<CartDishesBean> beans = new ArrayList<>();
        if (cartList == null) return null;
        for (CartDishesBean bean : cartList) {
            if (bean.getByDishesNo() != null) {
                if (bean.getDishesNo().equals(dishesno) && bean.getByDishesNo().equals(bydishno)) {
                    if (bean.getPackageFlag() == 0 && bean.getFreeflag() == 1 && bean.getRemarks().equals(remark)) {
                        beans.add(bean);
                    }
                }
            }
        }
        if (beans.size() > 0) return beans.get(0);
        return null;
    }

    /**
     * Returns copies of the table's gift rows for this gift and parent, with each row's count
     * reduced by the negative-count rows that point back to it. Rows left with nothing are
     * dropped. A null input returns null.
     */
    public static List<MenuByTableBean.ListBean> SearchByBene(List<MenuByTableBean.ListBean> menuByTableBeans, String p_table, String dishesno, String bydishno) {
        if (menuByTableBeans == null) return null;
        List<MenuByTableBean.ListBean> beans = new ArrayList<>();
        List<MenuByTableBean.ListBean> tempList = MyApp.getGson().fromJson(MyApp.getGson().toJson(menuByTableBeans), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());
        for (int i = 0; i < tempList.size(); i++) {
            MenuByTableBean.ListBean listBean = tempList.get(i);
            // Every row is read through getByDishesNo and getSourcetableno, so every row must
            // carry non-null values for both.
            if (listBean.getDishesno().equals(dishesno) && listBean.getByDishesNo().equals(bydishno)) {
                if ((listBean.getPackageflag() == 0) && listBean.getSourcetableno().equals(p_table) && listBean.getFreeflag() == 1
                        && listBean.getDishesno().equals(dishesno) && PzStringUtils.IsNullOrEmpty(listBean.getPackageitemid())
                        && listBean.getDiscountflag() == 0 && listBean.getDiscount() == 100
                        ) {
                    double count = listBean.getCount();
                    // Return rows reference their source through backbilldetailedid and carry
                    // negative counts. Example: a gift row of 3 plus a return row of -1 leaves 2.
                    for (int j = 0; j < tempList.size(); j++) {
                        MenuByTableBean.ListBean temp = tempList.get(j);
                        if (PzStringUtils.equals(listBean.getBilldetailedid(), temp.getBackbilldetailedid())) {
                            if (temp.getCount() < 0) {
                                count += temp.getCount();
                            }
                        }
                    }
                    // Fully returned rows, with a net count of zero or less, are left out, so
                    // callers only see gifts that can still be cancelled.
                    if (count > 0) {
                        listBean.setCount(count);
                        beans.add(listBean);
                    }
                }
            }
        }
        return beans;
    }

    /**
     * Result of getDishHandle: return records to send (null when no return is wanted) and the
     * matching give records.
     */
    public class DishHandle {
        public List<BackDishes> backList;
        public List<GiveRemarkContent> giveList;
    }

    /**
     * Cancels quantity units of a gift, taking them from the newest rows first. For each row used
     * it produces a BackDishes and a GiveRemarkContent covering the amount taken from that row. If
     * fewer units remain than requested, it covers only what is there.
     */
    public static DishHandle getDishHandle(List<MenuByTableBean.ListBean> menuByTableBeans, String p_table, String dishesno, String bydishno, boolean addBack, int quantity) {
        DishHandle dishHandle = new MenuByTableHelper().new DishHandle();
        List<BackDishes> backDishesList = new ArrayList<>();
        List<GiveRemarkContent> giveRemarkContentList = new ArrayList<>();
        List<MenuByTableBean.ListBean> tempList = SearchByBene(menuByTableBeans, p_table, dishesno, bydishno);
        // The sort compares dates parsed from sendtime in reverse order, so the most recent orders
        // are used first.
        Collections.sort(tempList, new Comparator<MenuByTableBean.ListBean>() {
            @Override
            public int compare(MenuByTableBean.ListBean obj1, MenuByTableBean.ListBean obj2) {
                Date date1 = PzDateUtils.StringToDate(obj1.getSendtime());
                Date date2 = PzDateUtils.StringToDate(obj2.getSendtime());
                return date2.compareTo(date1);//按下单时间降序
            }
        });
        for (MenuByTableBean.ListBean listBean : tempList) {
            // The loop stops once the requested quantity is used up, which leaves older rows
            // alone.
            if (quantity == 0) break;
            double count = 0;
            // A row that covers the rest takes exactly what is left. Otherwise the whole row is
            // taken and its count, cast to int, is subtracted. Example: quantity 3 over newest
            // rows of 2 then 5 gives counts 2 and 1.
            if (listBean.getCount() >= quantity) {
                count = quantity;
                quantity = 0;
            } else {
                count = listBean.getCount();
                quantity -= (int) listBean.getCount();
            }
            BackDishes backDishes = new BackDishes();
            backDishes.setBilldetailedid(listBean.getBilldetailedid());
            backDishes.setDishesNo(listBean.getDishesno());
            backDishes.setCount(count);
            backDishes.setCzcount(0.0);
            backDishes.setRemark("取消买赠方案");
            backDishes.setPackageitemid("");
            backDishes.setRpdid(listBean.getRpdid());//退菜原因id
            backDishesList.add(backDishes);

            // The give record has the same billdetailedid and count as the return record and is
            // attributed to the logged-in employee number, with free flag 0 and free type 2.
            GiveRemarkContent giveRemarkContent = new GiveRemarkContent();
            giveRemarkContent.setBilldetailedId(listBean.getBilldetailedid());
            giveRemarkContent.setFreeUser(MyApp.getLoginData().getEpno());
            giveRemarkContent.setGrantUser("");
            giveRemarkContent.setFreeFlag(0);
            giveRemarkContent.setRemark(listBean.getRemark());
            giveRemarkContent.setCzcount(0.0);
            giveRemarkContent.setCount(count);
            giveRemarkContent.setFreetype(2);
            // isAll marks whether the whole row was taken. In the 2-then-5 example the first
            // record gets 1 and the second gets 0.
            if (listBean.getCount() == count) {
                giveRemarkContent.setIsAll(1);
            } else {
                giveRemarkContent.setIsAll(0);
            }
            giveRemarkContentList.add(giveRemarkContent);
        }
        // Give records are always returned, but return records only when addBack is set.
        if (addBack) {
            dishHandle.backList = backDishesList;
        } else {
            dishHandle.backList = null;
        }
        dishHandle.giveList = giveRemarkContentList;
        return dishHandle;
    }

    /**
     * Rebuilds cartList in place so that each non-gift line is followed by the gift lines whose
     * byDishesNo is its dish number. The same list reference is returned, and it now holds Gson
     * copies of the lines rather than the original objects.
     */
    public static List<CartDishesBean> sortByBene(List<CartDishesBean> cartList) {
        if (cartList == null) return null;
        List<CartDishesBean> tempList = MyApp.getGson().fromJson(MyApp.getGson().toJson(cartList), new TypeToken<List<CartDishesBean>>() {
        }.getType());
        // searchByBene makes a second copy of the gift lines. They are matched to parents from
        // that copy and then added to the cart.
        List<CartDishesBean> byList = searchByBene(tempList, true);
        // Clearing is safe because the loop below reads from the copied list, not from the cart.
        cartList.clear();
        for (CartDishesBean bean : tempList) {
            if (bean.getByDishesNo() == null || bean.getByDishesNo().equals("")) {
                cartList.add(bean);
                // Gifts are attached only under a parent with a positive quantity. Gifts whose
                // parent has no positive line are not put back into the cart.
                if (bean.getQuantity() > 0) {
                    List<CartDishesBean> byBeanList = SearchByBene(byList, bean.getDishesNo());
                    if (byBeanList != null && byBeanList.size() > 0) {
                        cartList.addAll(byBeanList);
                        // Attached gifts are removed from the pool, so a later line with the same
                        // dish number gets none. The first matching parent receives them all.
                        byList.removeAll(byBeanList);
                    }
                }
            }
        }
        return cartList;
    }

    /**
     * Splits a copied cart by gift status: type true keeps lines with a non-empty byDishesNo, and
     * false keeps the rest. A null cart returns null.
     */
    public static List<CartDishesBean> searchByBene(List<CartDishesBean> cartList, boolean type) {
        List<CartDishesBean> byBeanList = new ArrayList<>();
        if (cartList == null) return null;
        List<CartDishesBean> tempList = MyApp.getGson().fromJson(MyApp.getGson().toJson(cartList), new TypeToken<List<CartDishesBean>>() {
        }.getType());

        for (CartDishesBean bean : tempList) {
            if (type) {
                if (bean.getByDishesNo() != null && !bean.getByDishesNo().equals("")) {
                    byBeanList.add(bean);
                }
            } else {
                if (bean.getByDishesNo() == null || bean.getByDishesNo().equals("")) {
                    byBeanList.add(bean);
                }
            }

        }
        return byBeanList;
    }

    /**
     * Returns the given cart lines, not copies, whose byDishesNo equals key. A null cart returns
     * null and lines without byDishesNo never match.
     */
    public static List<CartDishesBean> SearchByBene(List<CartDishesBean> cartList, String key) {
        List<CartDishesBean> byBeanList = new ArrayList<>();
        if (cartList == null) return null;
        for (CartDishesBean bean : cartList) {
            if (bean.getByDishesNo() != null) {
                if (bean.getByDishesNo().equals(key)) {
                    byBeanList.add(bean);
                }
            }
        }
        return byBeanList;
    }

    /**
     * Copies a table row into a menu entity. Only the fields set here are carried over, and
     * packflag is taken from the row's packagezfflag.
     */
    public static DishesBean.ListEntity.DishesListEntity MenuByTableToDishesListEntity(MenuByTableBean.ListBean listBean) {
        DishesBean.ListEntity.DishesListEntity listEntity = new DishesBean.ListEntity.DishesListEntity();
        listEntity.setMenuid(listBean.getMenuid());
        listEntity.setDishesname(listBean.getDishesname());
        listEntity.setDishesno(listBean.getDishesno());
        listEntity.setStartnum(listBean.getStartnum());
        listEntity.setMealmarkflag(listBean.getMealmarkflag());
        listEntity.setSumnum(listBean.getSumnum());
        listEntity.setMealmarkflag(listBean.getMealmarkflag());
        listEntity.setDishesid(listBean.getDishesid());
        listEntity.setPricea(listBean.getPricea());
        listEntity.setPrice(listBean.getPrice());
        // The entity starts with no cart quantity. Callers set the amount.
        listEntity.setCartQuantity(0);
        listEntity.setRemark(listBean.getRemark());//菜品备注
        listEntity.setPackflag(listBean.getPackagezfflag());
        listEntity.setIsnoweighting(listBean.getIsnoweighing());
        listEntity.setDnid(listBean.getDnid());
        listEntity.setDnname(listBean.getDnname());
        listEntity.setBilldetailedid(listBean.getBilldetailedid());
        listEntity.setSpecialOffer(listBean.getSpecialOffer());
        listEntity.setLimitnum(listBean.getLimitnum());
        listEntity.setGuqingflag(listBean.getGuqingflag());
        listEntity.setFreeflag(listBean.getFreeflag());//1赠品
        listEntity.setByDishesId(listBean.getByDishesId());
        listEntity.setByDishesNo(listBean.getByDishesNo());
        listEntity.setRcid(listBean.getRcid());
        listEntity.setLengthtime(listBean.getLengthtime());
        listEntity.setPacking(listBean.getPacking());
        listEntity.setChangenameflag(listBean.getChangenameflag());//是否临时变更菜品名称
        listEntity.setChangepriceflag(listBean.getChangepirceflag());//是否允许变更菜品价格
        listEntity.setDishesPractices(listBean.getDishesPractices());//菜品做法
        listEntity.setDishesPrices(listBean.getDishesPrices());//菜品定价
        listEntity.setLengthtime(listBean.getLengthtime());//菜品赠送时间
        listEntity.setPacking(listBean.getPacking());//外带相关
        listEntity.setProgramid(listBean.getProgramid());//出品厨打id
        listEntity.setToppings(listBean.getToppings());//加料
        listEntity.setIsingredientsgive(listBean.getIsingredientsgive());//赠送配料
        listEntity.setFatherid(listBean.getFatherid());//主菜ID
        listEntity.setCzCount(listBean.getCzcount());
        listEntity.setOrderPractices(listBean.getOrderPractices());//菜品做法
        listEntity.setToppings(listBean.getToppings());
        listEntity.setTpids(listBean.getTpids());
        return listEntity;
    }

    /**
     * Copies a menu entity into a table row placed on the current table, MyApp.p_tableno. The
     * count comes from the entity's cart quantity.
     */
    public static MenuByTableBean.ListBean DishesListEntityToMenuByTable(DishesBean.ListEntity.DishesListEntity listEntity) {
        MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
        listBean.setDishesname(listEntity.getDishesname());
        listBean.setStartnum(listEntity.getStartnum());
        listBean.setSumnum(listEntity.getSumnum());
        listBean.setDishesno(listEntity.getDishesno());
        listBean.setDishesid(listEntity.getDishesid());
        // Price and pricea come from the first entry of dishesPrices, so the entity must have at
        // least one price spec.
        listBean.setPrice(listEntity.getDishesPrices().get(0).getPrice());
        // A discount of 100 satisfies the undiscounted test that collectBean applies.
        listBean.setDiscount(100);//菜品折扣率
        listBean.setDandiscountflag(0);//订单折扣率
        listBean.setPricea(listEntity.getDishesPrices().get(0).getPricea());
        listBean.setCount(listEntity.getCartQuantity());
        listBean.setCzcount(0.0);
        listBean.setRemark(listEntity.getRemark());
        listBean.setFreeflag(listEntity.getFreeflag());//是否赠送
        listBean.setPackagezfflag(listEntity.getPackflag());
        listBean.setIsnoweighing(listEntity.getIsnoweighting());
        listBean.setDnid(listEntity.getDnid());
        listBean.setDnname(listEntity.getDnname());
        listBean.setBilldetailedid(listEntity.getBilldetailedid());
        listBean.setSpecialOffer(listEntity.getSpecialOffer());
        listBean.setLimitnum(listEntity.getLimitnum());
        listBean.setGuqingflag(listEntity.getGuqingflag());
        listBean.setByDishesNo(listEntity.getByDishesNo());
        listBean.setSourcetableno(MyApp.p_tableno);
        listBean.setRcid(listEntity.getRcid());
        listBean.setChangenameflag(listEntity.getChangenameflag());
        listBean.setChangepirceflag(listEntity.getChangepriceflag());//是否允许变更价格
        listBean.setDishesPractices(listEntity.getDishesPractices());//做法
        listBean.setDishesPrices(listEntity.getDishesPrices());//定价
        listBean.setLengthtime(listEntity.getLengthtime());//赠送时间
        listBean.setPacking(listEntity.getPacking());
        listBean.setMenuid(listEntity.getMenuid());
        listBean.setProgramid(listEntity.getProgramid());//出品厨打id
        listBean.setToppings(listEntity.getToppings());//加料
        listBean.setIsingredientsgive(listEntity.getIsingredientsgive());//赠送配料
        // This later call sets the value that is kept, so czcount ends up as the entity's czCount
        // and not 0.0.
        listBean.setCzcount(listEntity.getCzCount());
        listBean.setOrderPractices(listEntity.getOrderPractices());//菜品做法
        listBean.setTpids(listEntity.getTpids());
        return listBean;
    }

    /**
     * Converts each entity in order. A null or empty input gives an empty list.
     */
    public static List<MenuByTableBean.ListBean> DishesListEntityToMenuByTable(List<DishesBean.ListEntity.DishesListEntity> listEntityList) {
        List<MenuByTableBean.ListBean> listBeans = new ArrayList<>();
        if (listEntityList != null && listEntityList.size() > 0) {
            for (DishesBean.ListEntity.DishesListEntity listEntity : listEntityList) {
                listBeans.add(DishesListEntityToMenuByTable(listEntity));
            }
        }
        return listBeans;
    }

    /**
     * Copies a cart line into a table row on MyApp.p_tableno, treating it as undiscounted and not
     * yet billed.
     */
    public static MenuByTableBean.ListBean CartDishesBeanToMenuByTable(CartDishesBean cartDishesBean) {
        MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
        listBean.setDishesname(cartDishesBean.getDishesName());
        listBean.setStartnum(cartDishesBean.getStartnum());
        listBean.setSumnum(cartDishesBean.getSumnum());
        listBean.setDishesno(cartDishesBean.getDishesNo());
        listBean.setDishesid(cartDishesBean.getDishesId());
        listBean.setDiscount(100);//菜品折扣率
        listBean.setDandiscountflag(0);//订单折扣率
        listBean.setPricea(cartDishesBean.getPricea());
        listBean.setPrice(cartDishesBean.getPrice());
        listBean.setCount(cartDishesBean.getQuantity());
        listBean.setCzcount(0.0);
        listBean.setRemark(cartDishesBean.getRemarks());
        listBean.setFreeflag(cartDishesBean.getFreeflag());//是否赠送
        listBean.setPackagezfflag(cartDishesBean.getPackageFlag());
        listBean.setIsnoweighing(cartDishesBean.isWeighted() ? 1 : 0);
        listBean.setDnid(cartDishesBean.getDnId());
        listBean.setDnname(cartDishesBean.getDnName());
        // An empty billdetailedid marks a line that has no bill detail yet.
        listBean.setBilldetailedid("");
        listBean.setSpecialOffer(cartDishesBean.getSpecialOffer());
        listBean.setLimitnum(cartDishesBean.getLimitnum());
        listBean.setGuqingflag(0);
        listBean.setByDishesNo(cartDishesBean.getByDishesNo());
        listBean.setSourcetableno(MyApp.p_tableno);
        listBean.setRcid(cartDishesBean.getRcId());
        // Boolean cart flags become the 0/1 integers used on table rows. A temporary dish maps to
        // changenameflag 1.
        listBean.setChangenameflag(cartDishesBean.isTempDishes() ? 1 : 0);
        listBean.setChangepirceflag(cartDishesBean.getChangpriceflag());
        listBean.setDishesPractices(cartDishesBean.getDishesPractices());//做法
        listBean.setDishesPrices(cartDishesBean.getDishesPrices());//定價
        listBean.setLengthtime(cartDishesBean.getLengthtime());//赠送时间
        listBean.setLowestflag(cartDishesBean.getLowestFlag());
        listBean.setPacking(cartDishesBean.getPacking());
        listBean.setMenuid(cartDishesBean.getMenuid());
        listBean.setProgramid(cartDishesBean.getProgramid());
        listBean.setToppings(cartDishesBean.getToppings());//加料
        listBean.setIsingredientsgive(cartDishesBean.getIsingredientsgive());//赠送配料
        listBean.setFatherid(cartDishesBean.getFatherid());//主菜ID
        // The earlier 0.0 is overwritten, so czcount ends up holding the cart line's weight.
        listBean.setCzcount(cartDishesBean.getWeight());
        listBean.setTpids(cartDishesBean.getTpids());
        return listBean;
    }

    /**
     * Converts each cart line in order. A null or empty input gives an empty list.
     */
    public static List<MenuByTableBean.ListBean> CartDishesBeanToMenuByTable(List<CartDishesBean> cartDishesBeanList) {
        List<MenuByTableBean.ListBean> listBeans = new ArrayList<>();
        if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
            for (CartDishesBean cartDishesBean : cartDishesBeanList) {
                listBeans.add(CartDishesBeanToMenuByTable(cartDishesBean));
            }
        }
        return listBeans;
    }


    /**
     * Finds the cart lines that are the same orderable item as the entity: same dish number,
     * package flag, name, practice, dnid and remark. A null cart is treated as empty.
     */
    public static List<CartDishesBean> DishesListEntityToCartDishesBeanList(DishesBean.ListEntity.DishesListEntity listEntity, List<CartDishesBean> cartDishesBeanList) {
        List<CartDishesBean> beans = new ArrayList<>();
        if (cartDishesBeanList == null) cartDishesBeanList = new ArrayList<>();
        for (CartDishesBean bean : cartDishesBeanList) {
            if (listEntity.getDishesno().equals(bean.getDishesNo())
                    && listEntity.getPackflag() == bean.getPackageFlag()
                    && listEntity.getDishesname().equals(bean.getDishesName())
                    && listEntity.getPracticeID().equals(bean.getPracticeID())
                    && listEntity.getDnid() == bean.getDnId()
                    && listEntity.getRemark().equals(bean.getRemarks())) {
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Returns the first cart line that matches, or null.
     */
    public static CartDishesBean DishesListEntityToCartDishesBean(DishesBean.ListEntity.DishesListEntity listEntity, List<CartDishesBean> cartDishesBeanList) {
        List<CartDishesBean> beans = DishesListEntityToCartDishesBeanList(listEntity, cartDishesBeanList);
        if (beans.size() > 0) return beans.get(0);
        return null;
    }


    /**
     * Builds a new cart line from a menu entity, with no package detail and chefEpId -1.
     */
    public static CartDishesBean DishesListEntityToCartDishesBean(DishesBean.ListEntity.DishesListEntity listEntity) {
        CartDishesBean bean = new CartDishesBean();
        bean.setMenuid(listEntity.getMenuid());
        bean.setDishesId(listEntity.getDishesid());
        bean.setDishesName(listEntity.getDishesname());
        bean.setPrice(listEntity.getPrice());
        bean.setPricea(listEntity.getPricea());
        bean.setDnName(listEntity.getDnname());
        bean.setDnId(listEntity.getDnid());
        // Quantity and newQuantity both start at the entity's cart quantity.
        bean.setQuantity(listEntity.getCartQuantity());
        bean.setNewQuantity(listEntity.getCartQuantity());
        bean.setWeight(0.0);
        bean.setWeighted(listEntity.getIsnoweighting() == 1);
        bean.setFreeflag(listEntity.getFreeflag());
        bean.setByDishesNo(listEntity.getByDishesNo());
        bean.setTempDishes(listEntity.getChangenameflag() == 1);
        bean.setDishesPractices(listEntity.getDishesPractices());
        bean.setDishesPrices(listEntity.getDishesPrices());
        bean.setPackageDetailItemBeanList(null);//菜品套餐
        bean.setDishesNo(listEntity.getDishesno());
        bean.setStartnum(listEntity.getStartnum());
        bean.setMealmarkflag(listEntity.getMealmarkflag());//打包标识位
        bean.setSumnum(listEntity.getSumnum());//限制销售数量
        bean.setRcId(listEntity.getRcid());
        bean.setStoreCategoryId(listEntity.getStorecategoryid());//保存菜品分类Id
        bean.setChefEpId(-1);//出品部门
        bean.setLengthtime(listEntity.getLengthtime());//赠送限时
        bean.setIsnotakeaway(listEntity.getIsnotakeaway());//是否禁止外带
        bean.setPacking(listEntity.getPacking());
        bean.setServiceFlag(listEntity.getIsnoproportionservice());
        bean.setLowestFlag(listEntity.getIsnominimum());
        bean.setChangpriceflag(listEntity.getChangepriceflag());
        bean.setChangenameflag(listEntity.getChangenameflag());
        bean.setPackageFlag(listEntity.getPackflag());
        bean.setDishesnamee(listEntity.getDishesnamee());
        bean.setMenuid(listEntity.getMenuid());
        bean.setFatherid(listEntity.getFatherid());//主菜ID
        bean.setMemberprice(listEntity.getMemberprice());//会员价
        bean.setByDishesId(listEntity.getByDishesId());//赠送菜品Id
        bean.setByDishesNo(listEntity.getByDishesNo());//赠送菜品No
        bean.setDishesPractices(listEntity.getDishesPractices());
        bean.setDishesPrices(listEntity.getDishesPrices());
        bean.setSpecialOffer(listEntity.getSpecialOffer());
        bean.setLimitnum(listEntity.getLimitnum());
        bean.setProgramid(listEntity.getProgramid());
        bean.setToppings(listEntity.getToppings());//加料
        bean.setIsingredientsgive(listEntity.getIsingredientsgive());//赠送配料
        // The repeated weight and weighted calls come last, so weight ends up as czCount and not
        // the earlier 0.0.
        bean.setWeight(listEntity.getCzCount());
        bean.setWeighted(listEntity.getIsnoweighting() == 1 ? true : false);//是否称重
        bean.setOrderPractices(listEntity.getOrderPractices());
        bean.setToppings(listEntity.getToppings());
        bean.setTpids(listEntity.getTpids());
        return bean;
    }
}
