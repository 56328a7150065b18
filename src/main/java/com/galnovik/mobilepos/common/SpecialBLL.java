/*
 * Splits an ordered dish between a limited special price and its regular price, capping the
 * special quantity at the limitnum of the matching dishesExtsBean. Each public method first reads
 * that cap from the first price entry whose dnid matches the dish. A cap of zero or less means the
 * dish is handled with no split at all. Used capacity is summed from special rows among the
 * table's unsent items and from special cart lines of the same dish. The requested quantity then
 * goes to the special price up to the remaining capacity, and the rest goes to pricea. The
 * getSpecialDishes overloads return the resulting one or two lines, while CartAdapter and
 * editDishes change the passed dish and cartDishesBeans in place, partly through getNoCy and
 * getCy.
 */
package com.galnovik.mobilepos.common;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.db.bean.dishesExtsBean;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state: every method works only on the lists and beans passed in, changing the passed
 * dish and, in CartAdapter, editDishes and the two helpers, the cart list itself.
 */
public class SpecialBLL {

    /**
     *加餐时 特价业务处理
     *
     * @param menuByTableList 该桌所有未提交商品
     * @param cartDishesBeans 购物车中所有商品（包含普通和特价）
     * @param dishes 当前加餐的商品
     * @param tableno 桌号
     * @return 最终处理结果
     */
    public static List<DishesBean.ListEntity.DishesListEntity> getSpecialDishes(
            List<MenuByTableBean.ListBean> menuByTableList,
            List<CartDishesBean> cartDishesBeans,
            DishesBean.ListEntity.DishesListEntity dishes,
            String tableno,
            double cartQuantity,
            boolean isJx) {
        // Holds one line when the whole quantity gets one price, or two when it is split, with the
        // special line first and the regular line second.
        List<DishesBean.ListEntity.DishesListEntity> resultList = new ArrayList<>();
        DishesBean.ListEntity.DishesListEntity specialDishes = null;// 普通价拆分出的商品
        //如有子菜，则过滤下级子菜的特价数量
        double subcount = 0.00;//特价数量
        //判断菜品是否为特价商品
        double tjNum = 0;
        // The cap comes from the first price entry whose dnid equals the dish's dnid; if none
        // matches, tjNum stays 0 and the else branch returns the dish unchanged in a
        // single-element list.
        for(dishesExtsBean bean : dishes.getDishesPrices()){
            if (bean.getDnid() == dishes.getDnid()) {
                tjNum = bean.getLimitnum();
                break;
            }
        }
        if (tjNum > 0) {
            // Counts special units on the table's unsent rows; rows from another source table,
            // with another dnid or with packagezfflag other than 0 are skipped, regular rows add
            // nothing, and a null list counts as zero.
            if (menuByTableList != null) {
                for (MenuByTableBean.ListBean menuBean : menuByTableList) {
                    if ((menuBean.getSourcetableno() == null || menuBean.getSourcetableno().equals("") || menuBean.getSourcetableno().equals(tableno)) && menuBean.getDishesno().equals(dishes.getDishesno()) && menuBean.getDnid() == dishes.getDnid() && menuBean.getPackagezfflag() == 0) {//判断是否与当前加餐菜品是同一个商品
                        if (menuBean.getSpecialOffer() == 1) {//该商品为特价菜
                            subcount += menuBean.getCount();
                        }
                    }
                }
            }
            // Cart lines with the same dish number and dnid add their quantity when flagged
            // special; no table filter applies here, so every special cart line of this dish
            // counts.
            if (cartDishesBeans != null) {
                for (CartDishesBean cartDishesBean : cartDishesBeans) {
                    if (cartDishesBean.getDishesNo().equals(dishes.getDishesno()) && cartDishesBean.getDnId() == dishes.getDnid()) {
                        if (cartDishesBean.getSpecialOffer() == 1) {
                            subcount += cartDishesBean.getQuantity();
                        }
                    }
                }
            }


            // Whole quantity fits: tjNum 5, subcount 2 and cartQuantity 3 give 5 <= 5, so the dish
            // becomes one special line at the matching entry's price. When isJx is set, this
            // branch is skipped and the next one handles it.
            if ((subcount + cartQuantity) <= tjNum && !isJx) {
                //可加入购物车中
                dishes.setSpecialOffer(1);
                dishes.setLimitnum((int)tjNum);
                double tjPrice = 0;
                // There is no break here, so every matching entry is flagged, and with several
                // matches the price comes from the last one.
                for (dishesExtsBean bean : dishes.getDishesPrices()) {
                    if (bean.getDnid() == dishes.getDnid()) {
                        bean.setSpecialOffer(1);
                        tjPrice = bean.getPrice();
                    }
                }
                dishes.setPrice(tjPrice);
                resultList.add(dishes);
                return resultList;
            }
            // Capacity is already used or isJx is set, so the whole quantity becomes one regular
            // line at pricea; limitnum still records the cap.
            if (subcount >= tjNum || isJx) {
                dishes.setSpecialOffer(0);
                dishes.setLimitnum((int)tjNum);
                for (dishesExtsBean bean : dishes.getDishesPrices()) {
                    if (bean.getDnid() == dishes.getDnid()) {
                        bean.setSpecialOffer(0);
                    }
                }
                dishes.setPrice(dishes.getPricea());
                resultList.add(dishes);
                return resultList;
            }
            // Reached only when subcount < tjNum < subcount + cartQuantity. tjCount is the
            // overflow and ptCount the part that fits: tjNum 5, subcount 3 and cartQuantity 4 give
            // tjCount 2 and ptCount 2, so dishes carries 2 units at the special price and the
            // clone carries 2 at pricea.
            double tjCount = subcount + cartQuantity - tjNum;
            double ptCount = cartQuantity - tjCount;
            dishes.setCartQuantity(ptCount);
            // Every quantity change in this class is followed by ToppingBLL.changeToppingCount
            // with the new quantity; keep that pairing when adding or moving a quantity change.
            ToppingBLL.changeToppingCount(dishes, dishes.getCartQuantity());
            // 特价
            dishes.setSpecialOffer(1);
            double tjPrice = 0;
            for (dishesExtsBean bean : dishes.getDishesPrices()) {
                if (bean.getDnid() == dishes.getDnid()) {
                    bean.setSpecialOffer(1);
                    tjPrice = bean.getPrice();
                }
            }
            dishes.setPrice(tjPrice);
            resultList.add(dishes);
            // 普通
            specialDishes = (DishesBean.ListEntity.DishesListEntity) dishes.clone();
            specialDishes.setSpecialOffer(0);
            specialDishes.setLimitnum((int)tjNum);
            specialDishes.setPrice(dishes.getPricea());
            specialDishes.setCartQuantity(tjCount);
            // Only the regular line has czCount reset; dishes keeps its own value.
            specialDishes.setCzCount(0.00);
            ToppingBLL.changeToppingCount(specialDishes, specialDishes.getCartQuantity());
            for (dishesExtsBean bean : specialDishes.getDishesPrices()) {
                if (bean.getDnid() == dishes.getDnid()) {
                    bean.setSpecialOffer(0);
                }
            }
            resultList.add(specialDishes);
            return resultList;
        }
        else {
            resultList.add(dishes);
            return resultList;
        }
    }


    /**
     * 点单时 判断特价
     * 返回值：加餐所获取到的商品<p/>
     * 单独一条 / 拆成两条
     */
    public static List<CartDishesBean> getSpecialDishes(
            List<MenuByTableBean.ListBean> menuByTableList,
            List<CartDishesBean> cartDishesBeans,
            CartDishesBean cartDishes,
            String tableno,
            double cartQuantity,
            boolean isCart,
            boolean isPt) {
        // Holds no lines when an edit leaves the same-practice quantity unchanged, otherwise one
        // or two lines. On the edit path a line may carry a negative quantity, which stands for
        // units to remove.
        List<CartDishesBean> resultList = new ArrayList<>();
        //判断菜品是否为特价商品
        double tjcount = 0;
        // Same cap lookup as the other overload; with no matching entry, the dish is returned
        // alone and unchanged.
        for(dishesExtsBean bean : cartDishes.getDishesPrices()){
            if (bean.getDnid() == cartDishes.getDnId()) {
                tjcount = bean.getLimitnum();
                break;
            }
        }
        if (tjcount > 0) {
            double sp = 0.00;//已下单 特价数量
            double cartSp = 0.00;//购物车 特价数量
            // pt2 and sp2 total the regular and special cart quantities that share cartDishes'
            // practice, and pt totals all regular cart units of this dish; menuQua keeps only the
            // last matching table row's count.
            double pt2 = 0.00;
            double sp2 = 0.00;
            double pt = 0.00;
            double menuQua = 0.00;
            if (menuByTableList != null) {
                for (MenuByTableBean.ListBean menuBean : menuByTableList) {
                    if ((menuBean.getSourcetableno() == null || menuBean.getSourcetableno().equals("") || menuBean.getSourcetableno().equals(tableno)) && menuBean.getDishesno().equals(cartDishes.getDishesNo()) && menuBean.getDnid() == cartDishes.getDnId() && menuBean.getPackagezfflag() == 0) {//判断是否与当前加餐菜品是同一个商品
                        if (menuBean.getSpecialOffer() == 1) {//该商品为特价菜
                            sp += menuBean.getCount();
                            if (menuBean.getPracticeID().equals(cartDishes.getPracticeID())) {
                                // 已下单的数量
                                menuQua = menuBean.getCount();
                            }
                        }
                    }
                }
            }
            if (cartDishesBeans != null) {
                // Each cart line is sorted into the special or regular totals by its own flag, and
                // the practice match narrows sp2 and pt2 to lines that have cartDishes' practice.
                for (CartDishesBean cartDishesBean : cartDishesBeans) {
                    if (cartDishesBean.getDishesNo().equals(cartDishes.getDishesNo()) && cartDishesBean.getDnId() == cartDishes.getDnId()) {
                        if (cartDishesBean.getSpecialOffer() == 1) {//如果从购物车到此已是 特价商品，则叠加数量
                            cartSp += cartDishesBean.getQuantity();
                            if (cartDishesBean.getPracticeID().equals(cartDishes.getPracticeID())) {
                                sp2 += cartDishesBean.getQuantity();
                            }
                        } else {

                            pt += cartDishesBean.getQuantity();
                            if (cartDishesBean.getPracticeID().equals(cartDishes.getPracticeID())) {
                                pt2 += cartDishesBean.getQuantity();
                            }
                        }
                    }
                }
            }
            // This path compares cartQuantity with the current same-practice cart total and acts
            // on the difference. It runs only when that practice already has special units in the
            // cart.
            if (isCart && sp2 != 0) {
                // 购物车中已有此菜品的特价数量
                double needAdd = cartQuantity - (sp2 + pt2);//需要添加菜数量
                if (needAdd == 0) {
                    return resultList;
                } else if (needAdd > 0) {//添加分数量
                    // With capacity used up or isPt set, all added units go in as one regular line
                    // with limitnum 0.
                    if ((sp + cartSp) >= tjcount || isPt) {//全部添加普通数量
                        cartDishes.setSpecialOffer(0);
                        cartDishes.setLimitnum(0);
                        cartDishes.setNewQuantity(needAdd);
                        cartDishes.setQuantity(needAdd);
                        ToppingBLL.changeToppingCount(cartDishes, cartDishes.getQuantity());
                        for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                            if (bean.getDnid() == cartDishes.getDnId()) {
                                bean.setSpecialOffer(0);
                            }
                        }
                        cartDishes.setPrice(cartDishes.getPricea());
                        resultList.add(cartDishes);
                        return resultList;
                    } else {//有一部分可加特价
                        // Special units are capped by both the increase and the remaining
                        // capacity: tjcount 3, sp 0, cartSp 2 and needAdd 2 give tjqua min(2, 1) =
                        // 1, and the other unit goes on the clone at pricea.
                        double tjqua = Math.min(needAdd, tjcount - sp - cartSp);
                        cartDishes.setQuantity(tjqua);//特价数量

                        cartDishes.setNewQuantity(tjqua);
                        ToppingBLL.changeToppingCount(cartDishes, cartDishes.getQuantity());
                        cartDishes.setLimitnum((int) tjcount);
                        cartDishes.setSpecialOffer(1);
                        double tjPrice = 0;
                        for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                            if (bean.getDnid() == cartDishes.getDnId()) {
                                bean.setSpecialOffer(1);
                                tjPrice = bean.getPrice();
                            }
                        }
                        cartDishes.setPrice(tjPrice);
                        resultList.add(cartDishes);//此为特价数量加入购物车

                        if (needAdd - tjqua > 0) {
                            //剩余的 需要放入普通购物车
                            CartDishesBean cartDishes2 = (CartDishesBean) cartDishes.clone();
                            cartDishes2.setLimitnum((int) tjcount);
                            cartDishes2.setPrice(cartDishes.getPricea());
                            cartDishes2.setQuantity(needAdd - tjqua);
                            cartDishes2.setNewQuantity(needAdd - tjqua);
                            ToppingBLL.changeToppingCount(cartDishes2, cartDishes2.getQuantity());
                            cartDishes2.setSpecialOffer(0);
                            for (dishesExtsBean bean : cartDishes2.getDishesPrices()) {
                                if (bean.getDnid() == cartDishes.getDnId()) {
                                    bean.setSpecialOffer(0);
                                }
                            }
                            cartDishes2.setPrice(cartDishes2.getPricea());
                            resultList.add(cartDishes2);//此为普通数量加入购物车
                        }
                    }
                } else {
                    // A negative needAdd removes units. When the table rows alone reach the cap,
                    // the whole reduction is returned as one regular line with a negative
                    // quantity.
                    if (sp >= tjcount) {//全部添加普通数量
                        cartDishes.setSpecialOffer(0);
                        cartDishes.setLimitnum(0);
                        cartDishes.setNewQuantity(needAdd);
                        cartDishes.setQuantity(needAdd);
                        ToppingBLL.changeToppingCount(cartDishes, cartDishes.getQuantity());
                        for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                            if (bean.getDnid() == cartDishes.getDnId()) {
                                bean.setSpecialOffer(0);
                            }
                        }
                        cartDishes.setPrice(cartDishes.getPricea());
                        resultList.add(cartDishes);
                        return resultList;
                    } else {//有一部分可加特价 负数为减少特价，所以下列math.abs代表负数
                        // Regular same-practice units are removed first; when pt2 covers the whole
                        // reduction, a single negative regular line is enough.
                        if (pt2 >= Math.abs(needAdd)) {//减去的数量都为 普通数量
                            cartDishes.setSpecialOffer(0);
                            cartDishes.setLimitnum(0);
                            cartDishes.setNewQuantity(needAdd);
                            cartDishes.setQuantity(needAdd);
                            ToppingBLL.changeToppingCount(cartDishes, cartDishes.getQuantity());
                            for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                                if (bean.getDnid() == cartDishes.getDnId()) {
                                    bean.setSpecialOffer(0);
                                }
                            }
                            cartDishes.setPrice(cartDishes.getPricea());
                            resultList.add(cartDishes);
                            return resultList;
                        }
                        else {//减去的数量有一部分 特价数量
                            // Cloned before cartDishes is changed, so the copy still holds the
                            // incoming values when it becomes the special part.
                            CartDishesBean cartDishes2 = (CartDishesBean) cartDishes.clone();
                            cartDishes.setSpecialOffer(0);
                            cartDishes.setLimitnum(0);
                            // The regular part removes all pt2 units; when pt2 is 0, a regular
                            // line of zero quantity is still added.
                            cartDishes.setNewQuantity(-pt2);
                            cartDishes.setQuantity(-pt2);
                            ToppingBLL.changeToppingCount(cartDishes, cartDishes.getQuantity());
                            for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                                if (bean.getDnid() == cartDishes.getDnId()) {
                                    bean.setSpecialOffer(0);
                                }
                            }
                            cartDishes.setPrice(cartDishes.getPricea());
                            resultList.add(cartDishes);//此为减去的普通数量
                            // needReduce is what remains after the regular units: needAdd -3 and
                            // pt2 1 give -2, which is returned as a negative special line priced
                            // from the matching entry.
                            double needReduce = needAdd + pt2;//剩余需要减去的数量，是特价数量
                            if (needReduce < 0) {//若为正数，则购物车数量不够，不作处理
                                cartDishes2.setLimitnum((int) tjcount);
                                cartDishes2.setPrice(cartDishes.getPricea());
                                cartDishes2.setQuantity(needReduce);
                                cartDishes2.setNewQuantity(needReduce);
                                ToppingBLL.changeToppingCount(cartDishes2, cartDishes2.getQuantity());
                                cartDishes2.setSpecialOffer(1);
                                double tjPrice2 = 0;
                                for (dishesExtsBean bean : cartDishes2.getDishesPrices()) {
                                    if (bean.getDnid() == cartDishes.getDnId()) {
                                        bean.setSpecialOffer(1);
                                        tjPrice2 = bean.getPrice();
                                    }
                                }
                                cartDishes2.setPrice(tjPrice2);
                                resultList.add(cartDishes2);//此为减去的特价数量
                            }
                        }
                    }
                }
            } else {
                // Non-edit path, or no same-practice special units in the cart, so cartQuantity is
                // the amount being added. Fits entirely: tjcount 5, sp 1, cartSp 1 and
                // cartQuantity 3 give 5 <= 5, making one special line; the quantity is left as
                // passed.
                if ((sp + cartSp + cartQuantity) <= tjcount && !isPt) {
                    //可加入购物车中
                    cartDishes.setSpecialOffer(1);
                    cartDishes.setLimitnum((int) tjcount);
                    double tjPrice = 0;
                    for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                        if (bean.getDnid() == cartDishes.getDnId()) {
                            bean.setSpecialOffer(1);
                            tjPrice = bean.getPrice();
                        }
                    }
                    cartDishes.setPrice(tjPrice);
                    resultList.add(cartDishes);
                } else {
                    // Capacity is gone or isPt is set, so the result is one regular line with
                    // limitnum 0 and the quantity left as passed.
                    if ((sp + cartSp) >= tjcount || isPt) {
                        cartDishes.setSpecialOffer(0);
                        cartDishes.setLimitnum(0);
                        for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                            if (bean.getDnid() == cartDishes.getDnId()) {
                                bean.setSpecialOffer(0);
                            }
                        }
                        cartDishes.setPrice(cartDishes.getPricea());
                        resultList.add(cartDishes);
                    } else {
                        CartDishesBean cartDishes2 = (CartDishesBean) cartDishes.clone();
                        // tjqua is the overflow and ptqua the part that fits: tjcount 5, sp 1,
                        // cartSp 2 and cartQuantity 4 give tjqua 2 and ptqua 2, so cartDishes
                        // carries 2 at the special price and the clone carries 2 at pricea.
                        double tjqua = (sp + cartSp + cartQuantity) - tjcount;
                        double ptqua = cartQuantity - tjqua;
                        cartDishes.setSpecialOffer(1);
                        cartDishes.setQuantity(ptqua);
                        cartDishes.setNewQuantity(ptqua);
                        ToppingBLL.changeToppingCount(cartDishes, cartDishes.getQuantity());
                        cartDishes.setLimitnum((int) tjcount);
                        double tjPrice = 0;
                        for (dishesExtsBean bean : cartDishes.getDishesPrices()) {
                            if (bean.getDnid() == cartDishes.getDnId()) {
                                bean.setSpecialOffer(1);
                                tjPrice = bean.getPrice();
                            }
                        }
                        cartDishes.setPrice(tjPrice);
                        resultList.add(cartDishes);//此为可加入购物车中的数量

                        cartDishes2.setSpecialOffer(0);
                        cartDishes2.setLimitnum((int) tjcount);
                        cartDishes2.setPrice(cartDishes.getPricea());
                        cartDishes2.setQuantity(tjqua);
                        cartDishes2.setNewQuantity(tjqua);
                        // The regular copy has its weight cleared and its pricea set to the
                        // regular price just assigned to it.
                        cartDishes2.setWeight(0.0);
                        ToppingBLL.changeToppingCount(cartDishes2, cartDishes2.getQuantity());
                        cartDishes2.setPricea(cartDishes2.getPrice());
                        for (dishesExtsBean bean : cartDishes2.getDishesPrices()) {
                            if (bean.getDnid() == cartDishes.getDnId()) {
                                bean.setSpecialOffer(0);
                            }
                        }
                        resultList.add(cartDishes2);//此为剩余的， 放在普通购物车中
                    }
                }
            }
        }
        else {
            resultList.add(cartDishes);
            return resultList;
        }
        // Reached by the partial-special increase, the mixed reduction and every non-edit branch;
        // the other paths return earlier.
        return resultList;
    }

    /**
     * 判断 点餐 普通+1 或 切换 新建购物车子菜品
     *
     * @param menuByTableList 该桌所有未提交商品
     * @param cartDishesBeans 购物车中所有商品（包含普通和特价）
     * @param dishes 当前加餐的商品
     * @param tableno 桌号
     * @param isPt  是否普通价
     * @return 最终处理结果
     */
    public static boolean CartAdapter(
            List<MenuByTableBean.ListBean> menuByTableList,
            List<CartDishesBean> cartDishesBeans,
            CartDishesBean dishes,
            String tableno,
            boolean isPt) {
        //判断菜品是否为特价商品
        double tjNum = 0;
        // Same cap lookup. With no cap, the dish just gains one unit and false is returned; every
        // capped path returns true.
        for(dishesExtsBean bean : dishes.getDishesPrices()){
            if (bean.getDnid() == dishes.getDnId()) {
                tjNum = bean.getLimitnum();
                break;
            }
        }
        if (tjNum <= 0) {
            double quantity = dishes.getQuantity();
            dishes.setQuantity(quantity + 1.0);
            ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());
            return false;
        }
        double subcount = 0.00;//特价数量
        double subcount2 = 0.00;//普通价数量
        double menuQua = 0.00;//未发送 特价数量
        double menuQua2 = 0.00;//未发送 普通价数量
        double ptQua = 0.00;//购物车 同做法普通价数量
        // subcount totals special units from the table's unsent rows (same filter as
        // getSpecialDishes) and from special cart lines of this dish, whatever their practice;
        // only subcount decides the branches below.
        if (menuByTableList != null) {
            for (MenuByTableBean.ListBean menuBean : menuByTableList) {
                if ((menuBean.getSourcetableno() == null || menuBean.getSourcetableno().equals("") || menuBean.getSourcetableno().equals(tableno)) && menuBean.getDishesno().equals(dishes.getDishesNo()) && menuBean.getDnid() == dishes.getDnId() && menuBean.getPackagezfflag() == 0) {//判断是否与当前加餐菜品是同一个商品
                    if (menuBean.getSpecialOffer() == 1) {//该商品为特价菜
                        subcount += menuBean.getCount();
                        if (menuBean.getPracticeID().equals(dishes.getPracticeID())) {//判断做法
                            // 已下单的数量
                            menuQua = menuBean.getCount();
                        }
                    }
                }
            }
        }
        if (cartDishesBeans != null) {
            for (CartDishesBean cartDishesBean : cartDishesBeans) {
                if (cartDishesBean.getDishesNo().equals(dishes.getDishesNo()) && cartDishesBean.getDnId() == dishes.getDnId()) {
                    if (cartDishesBean.getSpecialOffer() == 1) {//特价
                        subcount += cartDishesBean.getQuantity();
                        if (cartDishesBean.getPracticeID().equals(dishes.getPracticeID())) {
                            menuQua2 = cartDishesBean.getQuantity();
                        }
                    } else {//普通
                        subcount2 += cartDishesBean.getQuantity();
                        if (cartDishesBean.getPracticeID().equals(dishes.getPracticeID())) {
                            ptQua = cartDishesBean.getQuantity();
                        }
                    }
                }
            }
        }

        // tjIds is the flag a unit gets while capacity remains: 0 when isPt asks for the regular
        // price, 1 otherwise.
        int tjIds = isPt ? 0 : 1;//判断是否特价

        //特价数量未满
        if (tjNum - subcount > 0) {
            //如果 现有特价+1
            if (dishes.getSpecialOffer() == tjIds) {
                // If the tapped line already has the wanted flag, it simply gains a unit: with
                // tjNum 3, subcount 2 and isPt false, a tapped special line takes the third
                // special unit.
                double quantity = dishes.getQuantity();
                dishes.setQuantity(quantity + 1.0);
                ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());
                return true;
            } else {
                // Otherwise the unit goes to another line with the same dish number, dnid,
                // practice and toppings, the wanted flag and no remarks. cartDishesBeans must be
                // non-null here because size() is called on it.
                boolean isAdd = false;
                //加数量

                for (int i = 0; i < cartDishesBeans.size(); i++) {
                    CartDishesBean cartDishesBean = cartDishesBeans.get(i);
                    if (cartDishesBean.getDishesNo().equals(dishes.getDishesNo()) && cartDishesBean.getDnId() == dishes.getDnId() && cartDishesBean.getPracticeID().equals(dishes.getPracticeID()) && ToppingBLL.equals(cartDishesBean,dishes)//判断是否相同做法以及相同加料
                            && cartDishesBean.getSpecialOffer() == tjIds && (cartDishesBean.getRemarks() == null || cartDishesBean.getRemarks().equals(""))) {
                        double qu = cartDishesBean.getQuantity();
                        cartDishesBean.setQuantity(qu + 1.0);
                        ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    //新建 可加入的特价子菜
                    CartDishesBean cartDishesBean = (CartDishesBean) dishes.clone();
                    // The new line starts at one unit; it keeps the clone's remarks, unlike the
                    // capacity-full branch, which clears them.
                    cartDishesBean.setLimitnum((int)tjNum);
                    cartDishesBean.setPrice(dishes.getPricea());
                    cartDishesBean.setQuantity(1.0);
                    cartDishesBean.setNewQuantity(1.0);
                    cartDishesBean.setSpecialOffer(tjIds);
                    ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                    double tjPrice = 0;
                    for (dishesExtsBean bean : cartDishesBean.getDishesPrices()) {
                        if (bean.getDnid() == dishes.getDnId()) {
                            bean.setSpecialOffer(tjIds);
                            tjPrice = bean.getPrice();
                        }
                    }
                    // The final price is chosen here: the last matching entry's price for a
                    // special line, or pricea for a regular one, replacing the pricea set above.
                    cartDishesBean.setPrice(tjIds == 1 ? tjPrice : dishes.getPricea());
                    cartDishesBeans.add(cartDishesBean);
                }
                return true;
            }
        } else {
            //可踢下级子菜的普通价 若子菜特价购物车没有 则新建  若有 则普通+1
            boolean isAdd = false;

            // Capacity is used up, so the unit goes to a matching regular line. Remarks and
            // topping rules are the same as above.
            for (int i = 0; i < cartDishesBeans.size(); i++) {
                CartDishesBean cartDishesBean = cartDishesBeans.get(i);
                if (cartDishesBean.getDishesNo().equals(dishes.getDishesNo()) && cartDishesBean.getDnId() == dishes.getDnId() && cartDishesBean.getPracticeID().equals(dishes.getPracticeID()) && ToppingBLL.equals(cartDishesBean,dishes)//判断是否相同做法以及相同加料
                        && cartDishesBean.getSpecialOffer() != 1 && (cartDishesBean.getRemarks() == null || cartDishesBean.getRemarks().equals(""))) {
                    double qu = cartDishesBean.getQuantity();
                    cartDishesBean.setQuantity(qu + 1.0);
                    ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                    isAdd = true;
                    break;
                }
            }
            if (!isAdd) {
                // The fallback regular line starts at one unit with remarks and weight cleared and
                // pricea set equal to its own price.
                CartDishesBean cartDishesBean = (CartDishesBean) dishes.clone();
                cartDishesBean.setRemarks("");
                cartDishesBean.setSpecialOffer(0);
                cartDishesBean.setLimitnum((int)tjNum);
                cartDishesBean.setPrice(dishes.getPricea());
                cartDishesBean.setQuantity(1.0);
                cartDishesBean.setNewQuantity(1.0);
                cartDishesBean.setWeight(0.0);
                cartDishesBean.setPricea(cartDishesBean.getPrice());
                ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                for (dishesExtsBean bean : cartDishesBean.getDishesPrices()) {
                    if (bean.getDnid() == dishes.getDnId()) {
                        bean.setSpecialOffer(0);
                    }
                }
                cartDishesBeans.add(cartDishesBean);
            }
            return true;
        }


    }


    /**
     * 购物车中 已点菜品的处理
     * @param menuByTableList 该桌所有未提交商品
     * @param cartDishesBeans 购物车中所有商品（包含普通和特价）
     * @param dishes 当前修改的商品
     * @param tableno 桌号
     * @param quantity 要修改的：餐的数量 （每次可能加1 可能数量直接修改）
     * @param isPt 是否普通价
     * @return 直接修改数量时返回该商品，否则返回null
     */
    public static CartDishesBean editDishes(
            List<MenuByTableBean.ListBean> menuByTableList,
            List<CartDishesBean> cartDishesBeans,
            CartDishesBean dishes,
            String tableno,
            double quantity,
            boolean isPt) {
        //判断菜品是否为特价商品
        double tjNum = 0;
        // Same cap lookup. Uncapped dishes and any zero or negative quantity are applied straight
        // to dishes and returned, so a reduction never moves units between special and regular
        // lines.
        for(dishesExtsBean bean : dishes.getDishesPrices()){
            if (bean.getDnid() == dishes.getDnId()) {
                tjNum = bean.getLimitnum();
                break;
            }
        }
        if (tjNum <= 0 || quantity <= 0) {
            double qu = dishes.getQuantity();
            dishes.setQuantity(qu + quantity);
            ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());
            return dishes;
        }
        double subcount = 0.00;//特价数量
        double subcount2 = 0.00;//普通价数量
        double menuQua = 0.00;//未发送 特价数量
        double menuQua2 = 0.00;//未发送 普通价数量
        double ptQua = 0.00;//购物车 同做法普通价数量
        if (menuByTableList != null) {
            for (MenuByTableBean.ListBean menuBean : menuByTableList) {
                if ((menuBean.getSourcetableno() == null || menuBean.getSourcetableno().equals("") || menuBean.getSourcetableno().equals(tableno)) && menuBean.getDishesno().equals(dishes.getDishesNo()) && menuBean.getDnid() == dishes.getDnId() && menuBean.getPackagezfflag() == 0) {//判断是否与当前加餐菜品是同一个商品
                    if (menuBean.getSpecialOffer() == 1) {//该商品为特价菜
                        subcount += menuBean.getCount();
                        if (menuBean.getPracticeID().equals(dishes.getPracticeID())) {//判断做法
                            // 已下单的数量
                            menuQua = menuBean.getCount();
                        }
                    }
                }
            }
        }
        if (cartDishesBeans != null) {
            for (CartDishesBean cartDishesBean : cartDishesBeans) {
                if (cartDishesBean.getDishesNo().equals(dishes.getDishesNo()) && cartDishesBean.getDnId() == dishes.getDnId()) {
                    if (cartDishesBean.getSpecialOffer() == 1) {//特价
                        subcount += cartDishesBean.getQuantity();
                        if (cartDishesBean.getPracticeID().equals(dishes.getPracticeID())) {
                            menuQua2 = cartDishesBean.getQuantity();
                        }
                    } else {//普通
                        subcount2 += cartDishesBean.getQuantity();
                        if (cartDishesBean.getPracticeID().equals(dishes.getPracticeID())) {
                            ptQua = cartDishesBean.getQuantity();
                        }
                    }
                }
            }
        }

        if (quantity > 0) {//加菜
            // Cap reached: units added to a special line, or any units when isPt is set, go to a
            // regular line through getNoCy and null is returned; an unflagged line without isPt
            // just grows and is returned.
            if (subcount >= tjNum) {//加普通  如果本身不是特价菜就不处理
                if (dishes.getSpecialOffer() == 1 || isPt) {
                    getNoCy(cartDishesBeans, dishes, tjNum,quantity);
                } else {
                    double qu = dishes.getQuantity();
                    dishes.setQuantity(qu + quantity);
                    ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());
                    return dishes;
                }
            } else {
                // tjq is the remaining capacity and ptq the overflow, which is negative when
                // everything fits: tjNum 5, subcount 3 and quantity 4 give tjq 2 and ptq 2.
                double tjq = tjNum - subcount;
                double ptq = quantity - tjq;
                if (dishes.getSpecialOffer() == 1) {//若为特价

                    // A special line takes units up to tjq and the overflow goes to a regular
                    // line; with the numbers above, it gains 2 and getNoCy places the other 2.
                    if (quantity > tjq) {//加度到普通
                        double qu = dishes.getQuantity();
                        dishes.setQuantity(qu + tjq);
                        ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());

                        getNoCy(cartDishesBeans, dishes, tjNum, ptq);
                    } else {
                        double qu = dishes.getQuantity();
                        dishes.setQuantity(qu + quantity);
                        ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());
                    }
                } else {//普通
                    // A regular line keeps the overflow ptq and the tjq units go to a special line
                    // through getCy; isPt is not consulted on this branch.
                    if (quantity > tjq) {
                        double qu = dishes.getQuantity();
                        dishes.setQuantity(qu + ptq);
                        ToppingBLL.changeToppingCount(dishes, dishes.getQuantity());
                        getCy(cartDishesBeans, dishes, tjNum, tjq);
                    } else {
                        // All units fit. isPt sends them to a regular line through getNoCy;
                        // otherwise getCy puts them on a special line, so tapping a regular line
                        // can still add special-priced units.
                        if (isPt) {
                            getNoCy(cartDishesBeans,dishes,tjNum,quantity);
                        } else {
                            getCy(cartDishesBeans, dishes, tjNum, quantity);
                        }
                    }
                }
            }
        }
        // Null tells the caller that the units were placed through changes to the cart list; only
        // the uncapped or non-positive path and the growing regular line return dishes.
        return null;
    }

    /**
     * 获取 普通价
     */
    private static void getNoCy(List<CartDishesBean> cartDishesBeans, CartDishesBean dishes, double tjNum, double ggQuantity) {
        // Adds ggQuantity to the first cart line with the same dish number, dnid, practice and
        // toppings, a flag other than 1 and blank remarks, or else appends a new regular line;
        // cartDishesBeans must be non-null.
        boolean isAdd = false;
        for (int i = 0; i < cartDishesBeans.size(); i++) {
            CartDishesBean cartDishesBean = cartDishesBeans.get(i);
            if (cartDishesBean.getDishesNo().equals(dishes.getDishesNo()) && cartDishesBean.getDnId() == dishes.getDnId() && cartDishesBean.getPracticeID().equals(dishes.getPracticeID()) && ToppingBLL.equals(cartDishesBean,dishes)
                    && cartDishesBean.getSpecialOffer() != 1 && (cartDishesBean.getRemarks() == null || cartDishesBean.getRemarks().equals(""))) {
                double qu = cartDishesBean.getQuantity();
                cartDishesBean.setQuantity(qu + ggQuantity);
                ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                isAdd = true;
                break;
            }
        }
        if (!isAdd) {
            //新建 普通价子菜
            CartDishesBean cartDishesBean = (CartDishesBean) dishes.clone();
            // The new line takes dishes' practice and toppings, but its remarks are cleared, which
            // lets later calls match and merge into it. Quantity and newQuantity both start at
            // ggQuantity, and pricea is set to the regular price copied from dishes' pricea.
            cartDishesBean.setRemarks("");
            cartDishesBean.setSpecialOffer(0);
            cartDishesBean.setLimitnum((int)tjNum);
            cartDishesBean.setPrice(dishes.getPricea());
            cartDishesBean.setQuantity(ggQuantity);
            cartDishesBean.setNewQuantity(ggQuantity);
            cartDishesBean.setWeight(0.0);
            ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
            cartDishesBean.setPricea(cartDishesBean.getPrice());

            for (dishesExtsBean bean : cartDishesBean.getDishesPrices()) {
                if (bean.getDnid() == dishes.getDnId()) {
                    bean.setSpecialOffer(0);
                }
            }
            cartDishesBeans.add(cartDishesBean);
        }
    }

    /**
     * Special counterpart of getNoCy. Matching here also compares toppings. A new line takes
     * its price from the last matching price entry. cartDishesBeans must be non-null.
     */
    private static void getCy(List<CartDishesBean> cartDishesBeans, CartDishesBean dishes, double tjNum, double ggQuantity) {
        // The loop stops at the first matching special line with blank remarks, so at most one
        // existing line absorbs ggQuantity.
        boolean isAdd = false;
        for (int i = 0; i < cartDishesBeans.size(); i++) {
            CartDishesBean cartDishesBean = cartDishesBeans.get(i);
            if (cartDishesBean.getDishesNo().equals(dishes.getDishesNo()) && cartDishesBean.getDnId() == dishes.getDnId() && cartDishesBean.getPracticeID().equals(dishes.getPracticeID())
                    && ToppingBLL.equals(cartDishesBean,dishes) && cartDishesBean.getSpecialOffer() == 1 && (cartDishesBean.getRemarks() == null || cartDishesBean.getRemarks().equals(""))) {
                double qu = cartDishesBean.getQuantity();
                cartDishesBean.setQuantity(qu + ggQuantity);
                ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                isAdd = true;
                break;
            }
        }
        if (!isAdd) {
            //新建 可加入的特价子菜
            CartDishesBean cartDishesBean = (CartDishesBean) dishes.clone();
            // The new special line has its remarks and weight cleared, but unlike getNoCy it keeps
            // the pricea copied from dishes.
            cartDishesBean.setRemarks("");
            cartDishesBean.setSpecialOffer(1);
            cartDishesBean.setLimitnum((int)tjNum);
            cartDishesBean.setQuantity(ggQuantity);
            cartDishesBean.setNewQuantity(ggQuantity);
            cartDishesBean.setWeight(0.0);
            ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
            double tjPrice = 0;
            for (dishesExtsBean bean : cartDishesBean.getDishesPrices()) {
                if (bean.getDnid() == dishes.getDnId()) {
                    bean.setSpecialOffer(1);
                    tjPrice = bean.getPrice();
                }
            }
            cartDishesBean.setPrice(tjPrice);
            cartDishesBeans.add(cartDishesBean);
        }
    }
}
