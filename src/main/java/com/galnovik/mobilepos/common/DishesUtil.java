/*
 * Prices dishes in the cart and on table menus, and formats or cleans the lists of practices
 * (dishespracticeBean) attached to them. Cart totals add four parts: the base price, charged
 * toppings from ToppingBLL, package add-on amounts and practice charges. A practice is charged per
 * unit of count, or per unit of weight when its type is nonzero. The type that picks the
 * multiplier is usually read from the first practice in the list, so list order matters.
 * collectBySum reorders a table's menu list so that each package's child dishes sit directly after
 * their package header.
 */
package com.galnovik.mobilepos.common;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DishesUtil {

    /**
     * 获取购物车菜品总价格
     * @param cartDishesBean
     * @return
     */
    public static double getCartDishesTotalPrice(CartDishesBean cartDishesBean) {
        // The four parts are summed with plain double addition; for example base 20, toppings 3,
        // add-ons 2 and practices 1.5 give 26.5.
        double cartDishesPrice = getCartDishesPrice(cartDishesBean);
        double toppingBLLAmount = ToppingBLL.getToppingAmount(cartDishesBean);
        double auxiliaryAddPriceAmount = getAuxiliaryAddPriceAmount(cartDishesBean);
        //计算备注价格
        double price = getCartDishesPracticePrice(cartDishesBean);
        //算出总的
        return cartDishesPrice + toppingBLLAmount + auxiliaryAddPriceAmount + price;
    }
    /**
     * 计算cartDishesBean 的菜品总金额（不包含附加价格，规格，备注和配料）
     * @param cartDishesBean
     * @return
     */
    private static double getCartDishesPrice(CartDishesBean cartDishesBean) {
        double price = cartDishesBean.getPricea();
        double quantity = cartDishesBean.getQuantity();

        // A weighed dish with no weight yet is priced at 0, whatever its quantity.
        if (cartDishesBean.isWeighted() && cartDishesBean.getWeight() == 0) {
            price = 0;
        }

        // Weight replaces quantity only while quantity is positive, so a weighed line with
        // quantity 0 still yields 0; pricea 30, weight 2 and quantity 1 give 30 × 2 = 60.
        if (cartDishesBean.isWeighted() && cartDishesBean.getQuantity() > 0) {
            quantity = Double.valueOf(cartDishesBean.getWeight());
        }
        return ArithHelper.mul(quantity, price);
    }
    /**
     * 附加价格菜品金额
     * @param cartDishesBean
     * @return
     */
    private static double getAuxiliaryAddPriceAmount(CartDishesBean cartDishesBean) {
        double auxiliaryAddPriceAmount = 0;
        // A line with quantity 0 carries no add-on charge, even if its package items have amounts.
        if (cartDishesBean.getQuantity() == 0) {
            return auxiliaryAddPriceAmount;
        }
        if (cartDishesBean.getPackageDetailItemBeanList() != null) {
            // Each package item adds its add-on amount times its own cart quantity, and the dish
            // quantity is not applied again: items 2 × 1 and 3 × 2 give 8.
            for (PackageDetailItemBean packageDetailItemBean : cartDishesBean.getPackageDetailItemBeanList()) {
                auxiliaryAddPriceAmount += packageDetailItemBean.getRpjiajiaamount() * packageDetailItemBean.getCartQuantity();
            }
        }
        return auxiliaryAddPriceAmount;
    }

    /**
     * 备注金额
     * @param cartDishesBean
     * @return
     */
    private static double getCartDishesPracticePrice(CartDishesBean cartDishesBean) {
        // Only practices sharing the first practice's type are summed, and that type also picks
        // the multiplier: quantity for type 0, weight otherwise. With practices [type 0, 2; type
        // 1, 5] and quantity 3 the result is 2 × 3 = 6, and the type-1 practice is not counted.
        int practicetype = getPracticetype(cartDishesBean.getOrderPractices());
        double price = getPracticePrice(cartDishesBean.getOrderPractices(), practicetype);
        if (practicetype == 0) {
            return ArithHelper.mul(price, cartDishesBean.getQuantity());
        } else {
            return ArithHelper.mul(price, cartDishesBean.getWeight());
        }
    }

    /**
     * 获取做法id,已,分割
     *
     * @param list
     * @return
     */
    public static String getPracticeId(List<dishespracticeBean> list) {
        // Sorts the caller's list in place by ascending practice id, then joins the ids, each
        // followed by a comma: ids 3 and 1 give "1,3,".
        if (list == null || list.size() == 0) return "";
        Collections.sort(list, new Comparator<dishespracticeBean>() {
            public int compare(dishespracticeBean arg0, dishespracticeBean arg1) {
                return arg0.getPracticeid() - arg1.getPracticeid();
            }
        });
        StringBuffer sb = new StringBuffer();
        for (dishespracticeBean bean : list) {
            sb.append(bean.getPracticeid()+",");
        }
        return sb.toString();
    }

    /**
     * 获取做法名称  中间以/分割
     *
     * @param list
     * @return
     */
    public static String getPracticeName(List<dishespracticeBean> list) {
        // Sorts the caller's list in place by practice id, so names come in the same order as the
        // ids from getPracticeId.
        if (list == null || list.size() == 0) return "";
        Collections.sort(list, new Comparator<dishespracticeBean>() {
            public int compare(dishespracticeBean arg0, dishespracticeBean arg1) {
                return arg0.getPracticeid() - arg1.getPracticeid();
            }
        });
        StringBuffer sb = new StringBuffer();
        for (dishespracticeBean bean : list) {
            sb.append(bean.getPracticename() + "/");
        }
        String rt = sb.toString();
        // The list is non-empty here, so the string always ends with a slash to cut: names A (id
        // 3) and B (id 1) give "B/A".
        rt = rt.substring(0, rt.length() - 1);
        return rt;
    }


    /**
     * 计算上传做法金额
     *
     * @param dishesListBean
     * @return
     */
    public static double getDishesPracticePrice(DishesBean.ListEntity.DishesListEntity dishesListBean) {
        List<dishespracticeBean> list = dishesListBean.getOrderPractices();
        // Only type-0 practices are summed, through the one-argument getPracticePrice.
        return getPracticePrice(list);
    }

    /**
     * 计算做法总价钿
     *
     * @param list
     * @return
     */
    public static double getPracticePrice(List<dishespracticeBean> list) {
        // Type 0 is the kind that other methods in this class multiply by count rather than
        // weight.
        return getPracticePrice(list, 0);
    }

    /**
     * 计算type类型的做法总价
     *
     * @param list
     * @param type
     * @return
     */
    public static double getPracticePrice(List<dishespracticeBean> list, int type) {
        // Amounts of practices whose type equals type are added with ComputeUtil.add and passed
        // through StringCommon.Double2; a list with none of that type yields 0.
        double price = 0;
        if (list == null || list.size() == 0) return price;
        for (dishespracticeBean bean : list) {
            if (bean.getPracticetype() == type) {
                price = ComputeUtil.add(price, bean.getPracticeamount());
            }
        }
        return StringCommon.Double2(price);
    }

    /**
     * 获取第一个做法价格
     * @param list
     * @return
     */
    public static double getFirstPracticePrice(List<dishespracticeBean> list) {
        // The loop returns the first element's amount as is; a null or empty list gives 0.
        double price = 0;
        if (list == null || list.size() == 0) return price;
        for (dishespracticeBean bean : list) {
            return bean.getPracticeamount();
        }
        return StringCommon.Double2(price);
    }



    /**
     * 计算点菜切面金额
     *
     * @param order
     * @return
     */
    public static double getPrice(CartDishesBean order) {
        // Base is pricea times quantity, or times weight for weighed dishes. Every practice then
        // adds its amount times pamount, whatever its own type. Example: pricea 10, quantity 2 and
        // one practice of 1.5 give 20 + 3 = 23.
        double price = 0;
        double quantity = order.getQuantity();
        if (order.isWeighted()) {
            quantity = order.getWeight();
        }
        price = ComputeUtil.add(price, order.getPricea() * quantity);
        // The multiplier type is read from getDishesPractices, while the charged amounts come from
        // getOrderPractices.
        double pamount = order.getQuantity();
        if (DishesUtil.getPracticetype(order.getDishesPractices()) == 1) {
            pamount = order.getWeight();
        }
        // 做法
        if (order.getOrderPractices() != null && order.getOrderPractices().size() > 0) {
            for (dishespracticeBean ob :
                    order.getOrderPractices()) {
                if (ob.getPracticetype() == 0) {
                    price = ComputeUtil.add(price, ob.getPracticeamount() * pamount);
                } else {
                    price = ComputeUtil.add(price, ob.getPracticeamount() * pamount);
                }
            }
        }
        // With the double-count setting on, the whole sum is multiplied by the dish's double
        // count, so 23 with a count of 2 becomes 46.
        if (MyApp.getSysConfig().getDoubleCount() == 1) {
            price = price * order.getDoublecount();
        }
        return StringCommon.Double2(price);
    }

    public static double getPrice(MenuByTableBean.ListBean order){
        // The same steps as the cart version, on a table menu line: count, czcount for weighed
        // lines (isnoweighing 1), and a multiplier type read from the first order practice.
        double price = 0;
        double quantity = order.getCount();
        if (order.getIsnoweighing()==1) {
            quantity = order.getCzcount();
        }
        price = ComputeUtil.add(price, order.getPricea() * quantity);
        double pamount = order.getCount();
        if (DishesUtil.getPracticetype(order.getOrderPractices()) == 1) {
            pamount = order.getCzcount();
        }
        // 做法
        if (order.getOrderPractices() != null && order.getOrderPractices().size() > 0) {
            for (dishespracticeBean ob :
                    order.getOrderPractices()) {
                if (ob.getPracticetype() == 0) {
                    price = ComputeUtil.add(price, ob.getPracticeamount() * pamount);
                } else {
                    price = ComputeUtil.add(price, ob.getPracticeamount() * pamount);
                }
            }
        }

        // Multiplying by doubleCount needs three things at once: the system setting on, the device
        // number equal to the fixed string checked here, and a line that is not weighed.
        if (MyApp.getSysConfig().getDoubleCount() == 1 && "0922".equals(order.getDeviceno()) && order.getIsnoweighing()==0) {
            price = price * order.getDoubleCount();
        }
        return StringCommon.Double2(price);
    }


    /**
     * Uses the given count for the base price, but order.getCzcount() when weighed. The practice
     * multiplier is the given count, or the given czcount when the first practice has type 1.
     */
    public static double getPrice(MenuByTableBean.ListBean order,double count,double czcount){
        double price = 0;
        double quantity = count;
        if (order.getIsnoweighing()==1) {
            quantity = order.getCzcount();
        }
        price = ComputeUtil.add(price, order.getPricea() * quantity);
        double pamount = count;
        if (DishesUtil.getPracticetype(order.getOrderPractices()) == 1) {
            pamount =czcount;
        }
        // 做法
        if (order.getOrderPractices() != null && order.getOrderPractices().size() > 0) {
            for (dishespracticeBean ob :
                    order.getOrderPractices()) {
                if (ob.getPracticetype() == 0) {
                    price = ComputeUtil.add(price, ob.getPracticeamount() * pamount);
                } else {
                    price = ComputeUtil.add(price, ob.getPracticeamount() * pamount);
                }
            }
        }

        // The double-count factor still uses the line's own doubleCount, not the arguments.
        if (MyApp.getSysConfig().getDoubleCount() == 1 && "0922".equals(order.getDeviceno()) && order.getIsnoweighing()==0) {
            price = price * order.getDoubleCount();
        }
        return StringCommon.Double2(price);
    }


    /**
     * Charges each practice by its own type, count for type 0 and czcount otherwise, rather than
     * one multiplier for the list: [type 0, 2; type 1, 5] with count 3 and czcount 1.5 give 6 +
     * 7.5 = 13.5.
     */
    public static double getPracticesCzPrice(MenuByTableBean.ListBean order){
        double price = 0;
        if (order.getOrderPractices() != null && order.getOrderPractices().size() > 0) {
            for (dishespracticeBean ob :
                    order.getOrderPractices()) {
                if (ob.getPracticetype() == 0) {
                    price = ComputeUtil.add(price, order.getCount()*ob.getPracticeamount());
                } else {
                    price = ComputeUtil.add(price, order.getCzcount()*ob.getPracticeamount());
                }
            }
        }
        // This factor is applied without reading the system double-count setting that getPrice
        // checks.
        if ("0922".equals(order.getDeviceno())&& order.getIsnoweighing()==0) {
            price = price * order.getDoubleCount();
        }
        return StringCommon.Double2(price);
    }

    /**
     * 计算做法总金额（含收费配料）
     * @param menuListItem
     * @return
     */
    public static double getPracticesTotalAmount(MenuByTableMenuList menuListItem) {
        // Practices are charged by their own type as in getPracticesCzPrice, but through
        // ArithHelper. Toppings count only when istopcpq is 1, and only those with isfree 0 add
        // count × pricea.
        double money = 0;
        if (menuListItem.getOrderPractices() != null && menuListItem.getOrderPractices().size() > 0) {
            for (dishespracticeBean ob :menuListItem.getOrderPractices()) {
                if (ob.getPracticetype() == 0) {
                    money = ArithHelper.add(money, ArithHelper.mul(menuListItem.getCount(), ob.getPracticeamount()));
                } else {
                    money = ArithHelper.add(money, ArithHelper.mul(menuListItem.getCzcount(), ob.getPracticeamount()));
                }
            }
        }
        if (menuListItem.getIstopcpq() == 1 && menuListItem.getToppings() != null && menuListItem.getToppings().size() > 0) {
            for (ToppingBean ob :menuListItem.getToppings()) {
               if(ob.getIsfree() == 0) {
                   money = ArithHelper.add(money, ArithHelper.mul(ob.getCount(), ob.getPricea()));
               }
            }
        }
        return StringCommon.Double2(money);
    }


    public static double getDishesCount(MenuByTableMenuList menuListItem){
        // Gives the quantity that practices are charged on: czcount when the first practice has
        // type 1, otherwise count.
        double dishesCount = menuListItem.getCount();
        if (menuListItem.getOrderPractices() != null && menuListItem.getOrderPractices().size() > 0) {
            dishespracticeBean ob = menuListItem.getOrderPractices().get(0);
            if (ob.getPracticetype() == 1) {
                dishesCount = menuListItem.getCzcount();
            }
        }

        return StringCommon.Double2(dishesCount);
    }


    public static PackageDetailItemBean addPracticesToPd(PackageDetailItemBean pd, MenuByTableBean.ListBean menuList){
        // Sets pd's practices from the menu line and returns pd itself for chaining.
        pd.setOrderPractices(menuList.getOrderPractices());
        return pd;
    }

    public static MenuByTableBean.ListBean addPracticesToMenu(MenuByTableBean.ListBean menuList,PackageDetailItemBean pd){
        // The reverse of addPracticesToPd: sets the menu line's practices from the package item
        // and returns the line.
        menuList.setOrderPractices(pd.getOrderPractices());
        return menuList;
    }

    public static boolean findPracticeid(int practiceid, List<dishespracticeBean> list) {
        // An id of 0 matches a null or empty list; any other id needs an element with that id.
        if (practiceid == 0 && (list == null || list.size() == 0)) return true;
        if (list == null || list.size() == 0) return false;
        for (dishespracticeBean bean : list) {
            if (bean.getPracticeid() == practiceid) return true;
        }
        return false;
    }

    public static int getPracticetype(List<dishespracticeBean> list) {
        // Only the first element is read, because the loop returns on its first pass; null or
        // empty gives 0.
        if (list == null || list.size() == 0) return 0;
        for (dishespracticeBean bean : list) {
            return bean.getPracticetype();
        }

        return 0;
    }

    public static List<dishespracticeBean> updatePracticePrise(List<dishespracticeBean> list) {
        // Null or empty input comes back unchanged. Otherwise a new list is built, so the caller's
        // list keeps its order, but its elements are the same objects and get their prices changed
        // below.
        if (list == null || list.size() == 0) return list;
        List<dishespracticeBean> newList = null;
        if (list != null && list.size() > 0) {
            newList = new ArrayList<dishespracticeBean>();
            for (dishespracticeBean ob : list
                    ) {
                // Entries with practice id 0 are dropped.
                if (ob.getPracticeid() != 0) {
                    newList.add(ob);
                }
            }

            Collections.sort(newList, new Comparator<dishespracticeBean>() {
                public int compare(dishespracticeBean arg0, dishespracticeBean arg1) {
                    return arg0.getPracticeid() - arg1.getPracticeid();
                }
            });

            for (dishespracticeBean op :
                    newList) {
                // A nonzero price wins and overwrites practiceamount. Only when price is 0 does a
                // nonzero amount fill price, and both zero stays zero.
                if (op.getPrice() != 0) {
                    op.setPracticeamount(op.getPrice());
                } else if (op.getPracticeamount() != 0) {
                    op.setPrice(op.getPracticeamount());
                }
            }
        }
        return newList;
    }



    /**
     * 筛选组合菜品,并进行排序
     *
     * @param menuList
     * @return
     */
    public static List<MenuByTableBean.ListBean> collectBySum(List<MenuByTableBean.ListBean> menuList) {
        // Mutates and returns the given menuList. Pass one records a PackList for each package
        // header (packageflag 1), keyed by its billdetailedid. It files each child (packageitemid
        // set, packagezfflag nonzero) under the header with that id, but only if the header came
        // earlier in the list.
        List<PackList> packs = new ArrayList<PackList>();
        for (MenuByTableBean.ListBean item :
                menuList) {
            // findID keeps one PackList per header id, even if the header line repeats.
            if (item.getPackageflag() == 1 && findID(packs, item.getBilldetailedid()) == null) {
                PackList packList = new PackList();
                packList.setItemId(item.getBilldetailedid());
                packList.setList(new ArrayList<MenuByTableBean.ListBean>());
                packList.setDishesno(item.getDishesno());
                packs.add(packList);
            }
            if (!PzStringUtils.IsNullOrEmpty(item.getPackageitemid())  && item.getPackagezfflag() != 0) {
                PackList pckNow = findID(packs, item.getPackageitemid());
                if (pckNow != null) {
                    pckNow.getList().add(item);
                }
            }
        }
        if(packs.size()>0) {
            for (PackList pac :
                    packs) {
                if (pac.getList() != null && pac.getList().size() > 0) {
                    // All children are taken out first so that they can be reinserted right after
                    // their header.
                    menuList.removeAll(pac.getList());
                }
            }
            // Pass two walks the shortened list. For each item whose dishesno equals a pack's
            // dishesno, the children are pointed at the item's billdetailedid and inserted just
            // after it: [H(id A, dishesno P), X, C(parent A)] becomes [H, X], then [H, C, X].
            for (int i = 0; i < menuList.size(); i++) {
                MenuByTableBean.ListBean item = menuList.get(i);
                for (PackList pac : packs) {
                    if (pac.getDishesno().equals(item.getDishesno())) {
                        if (pac.getList() != null && pac.getList().size() > 0) {
                            for (MenuByTableBean.ListBean li : pac.getList()) {
                                li.setPackageitemid(item.getBilldetailedid());
                            }
                            // Inserting at i + 1 places the children directly after the matched
                            // item; at the last index that is the same as appending.
                            if (i != menuList.size() - 1) {
                                menuList.addAll(i + 1, pac.getList());
                            } else {
                                menuList.addAll(pac.getList());
                            }
                        }
                        // Clearing the pack after its first match stops the same children from
                        // being inserted again when a later item shares the dishesno; the children
                        // already in menuList stay there.
                        pac.getList().clear();
                    }
                }
            }
        }
        return menuList;
    }



    /**
     * A linear search by item id with PzStringUtils.equals; returns null when no pack matches.
     */
    private static DishesUtil.PackList findID(List<DishesUtil.PackList> packs, String orderPackageid) {
        for (DishesUtil.PackList pck : packs) {
            if (PzStringUtils.equals(pck.getItemId(), orderPackageid)) {
                return pck;
            }
        }
        return null;
    }

    /**
     * Groups one package header's children. itemId is the header's billdetailedid, and dishesno is
     * its dish number, used to find the header again after the children are removed.
     */
    static class PackList {

        private String itemId;
        private List<MenuByTableBean.ListBean> list;
        private String dishesno;

        public String getDishesno() {
            return dishesno;
        }

        public void setDishesno(String dishesno) {
            this.dishesno = dishesno;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public List<MenuByTableBean.ListBean> getList() {
            return list;
        }

        public void setList(List<MenuByTableBean.ListBean> list) {
            this.list = list;
        }
    }

}
