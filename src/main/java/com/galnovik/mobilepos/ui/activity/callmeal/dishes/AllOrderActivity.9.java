package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.view.View;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClass;
import com.galnovik.mobilepos.bean.api.checkout.PlaceOrderClassList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Ordering screen that reconciles the cart (packageDetailItemBackNew) with the table's bill rows
 * (listbeanpakage, plus menuByTableBean's list, where back rows point through backbilldetailedid
 * at the row they reverse). The result is the dishes to order and the dishes to back.
 */
public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {

    private String tableno;
    private List<PackageDetailItemBean> packageDetailItemBackNew;
    private List<MenuByTableBean.ListBean> listbeantc;
    private List<PackageDetailItemBean> packageDishesnew;
    private List<MenuByTableBean.ListBean> listbeanxd;
    private List<MenuByTableBean.ListBean> listbeanpakage;
    private MenuByTableBean menuByTableBean;

    /**
     * Nets back rows into listBean: every row whose backbilldetailedid equals its billdetailedid
     * has its count added, so back counts are expected to be negative. Returns true as soon as the
     * running total reaches zero; e.g. count 2 with back rows -1 and -1 gives 1, then 0, so true.
     * Otherwise listBean keeps the net count, which the caller relies on.
     */
    private boolean isRefundBilldetailedid(MenuByTableBean.ListBean listBean) {

        boolean result = false;

        for (MenuByTableBean.ListBean object :
                menuByTableBean.getList()) {

            if (PzStringUtils.equals(listBean.getBilldetailedid(), object.getBackbilldetailedid())) {

                if ((listBean.getCount() + object.getCount()) == 0) {
                    result = true;
                    break;
                } else {
                    listBean.setCount(listBean.getCount() + object.getCount());
                }
            }
        }

        return result;
    }

    /**
     * Folds back rows into the cart items and collapses duplicates. The result is written into
     * packageDishesnew in place, so holders of that list see it. Input items are changed: matching
     * back counts are added to cartQuantity, and the last matching back row's remark wins.
     */
    private void mergePackageDishes(List<PackageDetailItemBean> packageDishes) {

        List<PackageDetailItemBean> newPackageDishes = new ArrayList<>();

        for (PackageDetailItemBean packageDetailItemBean : packageDishes) {

            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {

                // pdtype is compared with packagezfflag because listBeanToPackageDetail copies one
                // into the other.
                if (PzStringUtils.equals(packageDetailItemBean.getBilldetailedid(), listBean.getBackbilldetailedid())
                        && packageDetailItemBean.getPdtype() == listBean.getPackagezfflag()
                        && packageDetailItemBean.getDnid() == listBean.getDnid()
                        && packageDetailItemBean.getPracticeID().equals(listBean.getPracticeID())
                        && packageDetailItemBean.getRpdid() == listBean.getRpdid()) {

                    packageDetailItemBean.setCartQuantity(packageDetailItemBean.getCartQuantity() + listBean.getCount());
                    packageDetailItemBean.setRemark(listBean.getRemark());
                }
            }

            boolean childTag = false;

            PackageDetailItemBean pd = null;

            for (PackageDetailItemBean newBean :
                    newPackageDishes) {

                if (packageDetailItemBean.getDishesid() == newBean.getDishesid()
                        && packageDetailItemBean.getPdtype() == newBean.getPdtype()
                        && packageDetailItemBean.getDnid() == newBean.getDnid()
                        && packageDetailItemBean.getPracticeID().equals(newBean.getPracticeID())
                        && packageDetailItemBean.getRpdid() == newBean.getRpdid()
                        && packageDetailItemBean.getBilldetailedid().equals(newBean.getBilldetailedid())) {

                    childTag = true;
                    pd = newBean;
                    break;
                }
            }

            if (childTag) {

                // A duplicate adds its quantity to the first entry only when it is not itself a
                // back row; duplicate back rows are dropped.
                if (PzStringUtils.IsNullOrEmpty(packageDetailItemBean.getBackbilldetailedid())) {

                    if (pd != null) {
                        pd.setCartQuantity(pd.getCartQuantity() + packageDetailItemBean.getCartQuantity());
                    }
                }

            } else {
                newPackageDishes.add(packageDetailItemBean);
            }
        }

        packageDishesnew.clear();
        packageDishesnew.addAll(newPackageDishes);

    }

    //region changeOrder 点菜页面下单

    /**
     * 点菜下单
     */
    private void changeOrder() {
        List<MenuByTableBean.ListBean> backDishes = getBackDishes();
        List<PackageDetailItemBean> orderDishes = getOrderDishes();

        boolean isBack = false;
        boolean isOrder = false;

        if (backDishes != null && backDishes.size() > 0) {

            // listbeantc is reused across calls and refilled with this run's back rows.
            if (listbeantc == null) {
                listbeantc = new ArrayList<>();
            }

            if (listbeantc.size() > 0) {
                listbeantc.clear();
            }

            listbeantc.addAll(backDishes);

            if (listbeantc.size() > 0) {
                isBack = true;
                BackDishesPakeage(0);
            }
        }

        if (orderDishes != null && orderDishes.size() > 0) {

            if (listbeanxd != null && listbeanxd.size() > 0) {
                listbeanxd.clear();
            }

            for (PackageDetailItemBean item : orderDishes
                    ) {
                orderDishesPrepairDishes(item);
            }

            // isOrder depends on orderDishesPrepairDishes having put entries into listbeanxd; if
            // the items add nothing, no order is submitted.
            if (listbeanxd != null && listbeanxd.size() > 0) {
                isOrder = true;
                OrderDishesPakeage(0);
            }
        }

        if (isBack || isOrder) {
            getMenuByTableDataPagage();
        }
    }

    /**
     * 获取要下单的菜品
     */
    private List<PackageDetailItemBean> getOrderDishes() {

        List<PackageDetailItemBean> orderDishes = MyApp.getGson().fromJson(MyApp.getGson().toJson(packageDetailItemBackNew), new TypeToken<List<PackageDetailItemBean>>() {
        }.getType());

        List<PackageDetailItemBean> orderList = new ArrayList<>();

        List<MenuByTableBean.ListBean> alreadyOrderDishes = getMergedAlreadyOrderDishes();

        if (alreadyOrderDishes != null && orderDishes != null) {

            for (PackageDetailItemBean bean : orderDishes
                    ) {
                boolean tag = true;

                for (MenuByTableBean.ListBean listBean : alreadyOrderDishes
                        ) {

                    //下单条数大于当前条数即为新菜
                    if (bean.getDishesid() == listBean.getDishesid() && listBean.getCurrentCount() > 0
                            && bean.getRpdid() == listBean.getRpdid()
                            && bean.getDnid() == listBean.getDnid()
                            && bean.getPracticeID().equals(listBean.getPracticeID())
                            && bean.getBilldetailedid().equals(listBean.getBilldetailedid())
                            && listBean.getBilldetailedid().equals(bean.getBilldetailedid())
                            ) {
                        tag = false;

                        // Only growth beyond the live count is new: cart 5 against 3 already
                        // ordered sends 2. A cart at or below the live count sends nothing for
                        // that row, because lowering is handled by getBackDishes.
                        if (bean.getCartQuantity() > listBean.getCurrentCount()) {

                            ToppingBLL.changeToppingCount(bean, bean.getCartQuantity() - listBean.getCurrentCount());

                            bean.setCartQuantity(bean.getCartQuantity() - listBean.getCurrentCount());
                            orderList.add(bean);
                        }

                    }
                }

                // A cart item matching no live row is ordered at its full cartQuantity.
                if (tag) {
                    orderList.add(bean);
                }
            }
        }

        return orderList;
    }

    /**
     * 获取要退的菜品
     */
    private List<MenuByTableBean.ListBean> getBackDishes() {
        List<MenuByTableBean.ListBean> backList = new ArrayList<>();
        List<MenuByTableBean.ListBean> xdlist = new ArrayList<>();

        List<MenuByTableBean.ListBean> alreadyOrderDishes = getMergedAlreadyOrderDishes();

        if (alreadyOrderDishes != null && packageDetailItemBackNew != null) {
            for (MenuByTableBean.ListBean bean
                    : alreadyOrderDishes
                    ) {
                boolean tag = true;

                for (PackageDetailItemBean packageDetailItemBean
                        : packageDetailItemBackNew
                        ) {

                    if (bean.getDishesid() == packageDetailItemBean.getDishesid()
                            && bean.getRpdid() == packageDetailItemBean.getRpdid()
                            && bean.getDnid() == packageDetailItemBean.getDnid()
                            && bean.getPracticeID().equals(packageDetailItemBean.getPracticeID())
                            && packageDetailItemBean.getBilldetailedid().equals(bean.getBilldetailedid())
                            && bean.getBilldetailedid().equals(packageDetailItemBean.getBilldetailedid())) {
                        tag = false;

                        // Only a drop below the live count is backed; current 5 with cart 2 backs
                        // 3, and the same difference goes to the topping count and to count.
                        if (bean.getCurrentCount() > packageDetailItemBean.getCartQuantity()) {
                            MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
                            listBean.setDishesid(bean.getDishesid());
                            listBean.setPackageitemid(bean.getPackageitemid());
                            listBean.setToppings(bean.getToppings());
                            listBean.setTpids(bean.getTpids());

                            ToppingBLL.changeToppingCount(listBean, bean.getCurrentCount() - packageDetailItemBean.getCartQuantity());
                            listBean.setCount(bean.getCurrentCount() - packageDetailItemBean.getCartQuantity());
                            listBean.setCurrentCount(listBean.getCount());

                            listBean.setDnid(bean.getDnid());
                            listBean.setOrderPractices(bean.getOrderPractices());
                            listBean.setRpdid(bean.getRpdid());
                            backList.add(listBean);
                        }
                    }
                }

                if (tag) {
                    MenuByTableBean.ListBean listBean = new MenuByTableBean.ListBean();
                    listBean.setDishesid(bean.getDishesid());
                    listBean.setPackageitemid(bean.getPackageitemid());
                    listBean.setToppings(bean.getToppings());
                    listBean.setTpids(bean.getTpids());

                    // count is the net quantity to back, while currentCount takes the row's
                    // ordered count; the allocation below compares currentCount with each bill
                    // row.
                    listBean.setCount(bean.getCurrentCount());
                    listBean.setCurrentCount(bean.getCount());
                    listBean.setDnid(bean.getDnid());
                    listBean.setOrderPractices(bean.getOrderPractices());
                    listBean.setRpdid(bean.getRpdid());
                    backList.add(listBean);
                }
            }
        }

        xdlist.clear();
        if (backList.size() > 0) {
            List<MenuByTableBean.ListBean> dishlist = MyApp.getGson().fromJson(MyApp.getGson().toJson(listbeanpakage), new TypeToken<List<MenuByTableBean.ListBean>>() {
            }.getType());

            // Spreads each back quantity over the matching bill rows of a fresh copy of
            // listbeanpakage. Fully refunded rows are skipped, and isRefundBilldetailedid leaves
            // the others holding their net count.
            for (MenuByTableBean.ListBean bean
                    : dishlist
                    ) {

                if (!isRefundBilldetailedid(bean)) {

                    for (MenuByTableBean.ListBean listBean
                            : backList
                            ) {

                        if (listBean.getCount() > 0 && bean.getDishesid() == listBean.getDishesid() &&
                                PzStringUtils.equals(bean.getPackageitemid(), listBean.getPackageitemid())
                                && bean.getRpdid() == listBean.getRpdid()
                                && bean.getDnid() == listBean.getDnid()
                                && bean.getPracticeID().equals(listBean.getPracticeID())) {

                            // A bill row no larger than currentCount is sent whole, and its count
                            // is taken from the remaining back quantity, which is never pushed
                            // below zero here.
                            if (listBean.getCurrentCount() >= bean.getCount()) {

                                if (listBean.getCount() - bean.getCount() >= 0) {

                                    ToppingBLL.changeToppingCount(listBean, listBean.getCount() - bean.getCount());

                                    listBean.setCount(listBean.getCount() - bean.getCount());
                                }


                                xdlist.add(bean);
                            } else {//当前条数小于数据库数据条数即为退菜
                                if (listBean.getCurrentCount() < bean.getCount()) {

                                    ToppingBLL.changeToppingCount(bean, listBean.getCount());

                                    bean.setCount(listBean.getCount());

                                    xdlist.add(bean);
                                    listBean.setCount(0); //退完之后，总条数为0
                                }
                            }

                        }
                    }
                }

            }
        }

        return xdlist;
    }

    /**
     * 获取当前已点菜品（已点-已退的真实菜品）
     */
    private List<MenuByTableBean.ListBean> getMergedAlreadyOrderDishes() {

        List<MenuByTableBean.ListBean> newAlreadyOrderDishes = new ArrayList<>();

        List<MenuByTableBean.ListBean> alreadyOrderDishes = MyApp.getGson().fromJson(MyApp.getGson().toJson(listbeanpakage), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());

        for (MenuByTableBean.ListBean alreadyOrderDish : alreadyOrderDishes) {

            alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCount());

            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {

                if (PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(), listBean.getBackbilldetailedid())) {

                    // The cast truncates toward zero, so only the whole part of a back row's count
                    // is netted.
                    alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCurrentCount() + (int) listBean.getCount());
                }
            }

            boolean tag = false;
            MenuByTableBean.ListBean lbean = null;

            for (MenuByTableBean.ListBean newAlreadyOrderDish : newAlreadyOrderDishes) {

                // A live row's key is dish, rpdid, dnid, practice and bill detail id; practiceID
                // and billdetailedid must be non-null on every copied row.
                if (alreadyOrderDish.getDishesid() == newAlreadyOrderDish.getDishesid()
                        && alreadyOrderDish.getRpdid() == newAlreadyOrderDish.getRpdid()
                        && alreadyOrderDish.getDnid() == newAlreadyOrderDish.getDnid()
                        && alreadyOrderDish.getPracticeID().equals(newAlreadyOrderDish.getPracticeID())
                        && alreadyOrderDish.getBilldetailedid().equals(newAlreadyOrderDish.getBilldetailedid())) {

                    tag = true;
                    lbean = newAlreadyOrderDish;
                    break;
                }
            }

            if (!tag) {

                if (alreadyOrderDish.getCurrentCount() > 0) {
                    newAlreadyOrderDishes.add(alreadyOrderDish);
                }

            } else {
                if (lbean != null) {

                    if (PzStringUtils.IsNullOrEmpty(alreadyOrderDish.getBackbilldetailedid())) {

                        if (!PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(),
                                lbean.getBilldetailedid())) {

                            lbean.setCurrentCount(lbean.getCurrentCount() + alreadyOrderDish.getCurrentCount());
                        }
                    }
                }
            }
        }

        if (alreadyOrderDishes != null) {

            for (MenuByTableBean.ListBean listBean :
                    alreadyOrderDishes) {
            }
        }

        for (MenuByTableBean.ListBean listBean :
                newAlreadyOrderDishes) {
        }

        return newAlreadyOrderDishes;
    }

    /**
     * Same netting and merging as getMergedAlreadyOrderDishes, but back rows and duplicates must
     * also agree on packagezfflag, so rows that differ only in that flag stay apart.
     */
    private List<MenuByTableBean.ListBean> getMergedReturnPackageDetails(List<MenuByTableBean.ListBean> returnPackageDetails) {

        List<MenuByTableBean.ListBean> newReturnPackageDetails = new ArrayList<>();

        List<MenuByTableBean.ListBean> returnPackage = MyApp.getGson().fromJson(MyApp.getGson().toJson(returnPackageDetails), new TypeToken<List<MenuByTableBean.ListBean>>() {
        }.getType());

        for (MenuByTableBean.ListBean alreadyOrderDish : returnPackage) {

            alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCount());

            for (MenuByTableBean.ListBean listBean : menuByTableBean.getList()) {

                if (PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(), listBean.getBackbilldetailedid())
                        && alreadyOrderDish.getPackagezfflag() == listBean.getPackagezfflag()) {

                    alreadyOrderDish.setCurrentCount(alreadyOrderDish.getCurrentCount() + (int) listBean.getCount());
                }
            }

            boolean tag = false;
            MenuByTableBean.ListBean lbean = null;

            for (MenuByTableBean.ListBean newAlreadyOrderDish : newReturnPackageDetails) {

                if (alreadyOrderDish.getDishesid() == newAlreadyOrderDish.getDishesid()
                        && alreadyOrderDish.getRpdid() == newAlreadyOrderDish.getRpdid()
                        && alreadyOrderDish.getDnid() == newAlreadyOrderDish.getDnid()
                        && alreadyOrderDish.getPracticeID().equals(newAlreadyOrderDish.getPracticeID())
                        && alreadyOrderDish.getPackagezfflag() == newAlreadyOrderDish.getPackagezfflag()
                        && alreadyOrderDish.getBilldetailedid().equals(newAlreadyOrderDish.getBilldetailedid())

                        ) {

                    tag = true;
                    lbean = newAlreadyOrderDish;
                    break;
                }
            }

            if (!tag) {

                if (alreadyOrderDish.getCurrentCount() > 0) {
                    newReturnPackageDetails.add(alreadyOrderDish);
                }

            } else {
                if (lbean != null) {

                    if (PzStringUtils.IsNullOrEmpty(alreadyOrderDish.getBackbilldetailedid())) {

                        if (!PzStringUtils.equals(alreadyOrderDish.getBilldetailedid(),
                                lbean.getBilldetailedid()) && alreadyOrderDish.getPackagezfflag() == lbean.getPackagezfflag()) {

                            lbean.setCurrentCount(lbean.getCurrentCount() + alreadyOrderDish.getCurrentCount());
                        }
                    }
                }
            }
        }

        if (returnPackage != null) {

            for (MenuByTableBean.ListBean listBean :
                    returnPackage) {
            }
        }

        for (MenuByTableBean.ListBean listBean :
                newReturnPackageDetails) {
        }

        return newReturnPackageDetails;
    }

    /**
     * Matches packageItemId against billdetailedid and returns the first match's remark, or an
     * empty string when none matches.
     */
    private String getPackageRemark(String packageItemId) {

        String remark = "";

        for (MenuByTableBean.ListBean listBean :
                menuByTableBean.getList()) {

            if (PzStringUtils.equals(listBean.getBilldetailedid(), packageItemId)) {
                remark = listBean.getRemark();
                break;
            }
        }

        return remark;
    }
    //endregion

    //region validPackage 校验套餐信息

    /**
     * 校验下单时套餐信息是否匹配
     */
    private boolean validPackage(PlaceOrderClass poc) {

        if (poc == null) {
            return false;
        }

        boolean result = true;

        List<PlaceOrderClassList> placeOrderList = poc.getDishesList();

        if (placeOrderList == null || placeOrderList.size() <= 0) {
            result = false;
        } else {

            for (int i = 0; i < placeOrderList.size(); i++) {

                if (placeOrderList.get(i).getPackageFlag() == 1) {

                    if (i + 1 >= placeOrderList.size() || placeOrderList.get(i + 1).getPackageZfFlag()
                            == 0
                            ) {
                        result = false;
                        break;
                    }
                }
            }
        }

        MyCrashHandler.saveLog(String.format("order-dishes-%b", result), MyApp.getGson().toJson(poc));

        return result;
    }
    //endregion

    //region convertMethod  对象转换

    public PackageDetailItemBean listBeanToPackageDetail(MenuByTableBean.ListBean source) {

        PackageDetailItemBean target = new PackageDetailItemBean();

        target.setRemark(source.getRemark());
        target.setBilldetailedid(source.getBilldetailedid());
        target.setPackageitemid(source.getPackageitemid());
        target.setBackbilldetailedid(source.getBackbilldetailedid());
        target.setDishesname(source.getDishesname());
        target.setDishesid(source.getDishesid());
        target.setDishesno(source.getDishesno());
        target.setStartnum(source.getStartnum());
        target.setSumnum(source.getSumnum());
        DishesUtil.addPracticesToPd(target, source);
        target.setDnid(source.getDnid());
        target.setChangnameFlag(source.getChangenameflag());
        target.setCount(source.getCount());
        target.setCartQuantity(source.getCount());
        target.setCzcount(source.getCzcount());
        target.setDeliveryPrice(source.getDeliveryprice());
        target.setDetailStatus(source.getDetailstatus());
        target.setIsNoWeighing(source.getIsnoweighing());
        target.setLowestFlag(source.getLowestflag());
        target.setOrderPrice(source.getOrderprice());
        target.setPdtype(source.getPackagezfflag());
        target.setPrice(source.getPrice());
        target.setPricea(source.getPricea());
        target.setRcId(source.getRcid());
        target.setRpjiajiaamount(source.getRpjiajiaamount());
        target.setServiceFlag(source.getServiceflag());
        target.setChangpriceflag(source.getChangepirceflag());
        target.setLengthtime(source.getLengthtime());
        target.setPacking(source.getPacking());
        target.setRpdid(source.getRpdid());
        target.setChefPrice(source.getChefprice());
        target.setTakeawayPrice(source.getTakeawayprice());
        target.setRatedcost(source.getRatedcost());
        target.setDnname(source.getDnname());
        target.setToppings(source.getToppings());
        target.setTpids(source.getTpids());

        return target;
    }

    //endregion

    //region Class [getPackageDetailBizContent] 请求套餐明细的BizContent

    private class getPackageDetailBizContent {
        private int changeWeighing;
        private int pdid;
        private String tableno;

        public int getChangeWeighing() {
            return changeWeighing;
        }

        public void setChangeWeighing(int changeWeighing) {
            this.changeWeighing = changeWeighing;
        }

        public int getPdid() {
            return pdid;
        }

        public void setPdid(int pdid) {
            this.pdid = pdid;
        }

        public String getTableno() {
            return tableno;
        }

        public void setTableno(String tableno) {
            this.tableno = tableno;
        }
    }

    //endregion

    //region Error Dialog 下单各种错误Dialog

    private void onOrderDishesError(VolleyError err) {
        String tmp = "";

        try {
            MyCrashHandler.getInstance();
            tmp = "下单失败，购物车未清空。" + MyCrashHandler.getErrorInfo(err);
        } catch (Exception ex) {
            tmp = "下单失败，购物车未清空。" + "获取错误信息失败(EX)。";
        } catch (Throwable tr) {
            tmp = "下单失败，购物车未清空。" + "获取错误信息失败(TR)。";
        }

        onOrderDishesError(tmp);
    }

    /**
     * The message tells staff the cart was kept because the order may still have gone through, and
     * to clear it by hand to avoid ordering twice. Both buttons only close the dialog.
     */
    private void onOrderDishesError(String err) {

        MyCrashHandler.saveLog("orderDishes-err", err);

        SelectionDialog.showSelectionDialog(this,
                "接口返回错误，购物车未清空，请确认菜品是否已下单，如果已下单请手工清空购物车防止重复下单。",
                "日志已记录", "我知道了", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
    }

    private void onOrderDishesBizLog(PlaceOrderClass poc) {
        Common.log("orderdishes-biz", "billno:" + MyApp.p_out_bill_no + "\n" + MyApp.getGson().toJson(poc));
    }

    //endregion
}
