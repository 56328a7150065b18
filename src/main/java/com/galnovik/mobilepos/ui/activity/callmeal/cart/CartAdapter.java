/*
 * Binds the cart's list of CartDishesBean rows to list-item views and handles each row's add and
 * minus buttons. getView fills a cached ViewHolder, collapses rows whose quantity is zero, and
 * sets button state from the package, sell-limit and free flags. A button click first rescales
 * package detail quantities when the package order mode is 1. It then checks payment mutual
 * exclusion and the buy-gift rule, and calls add or min with isbN true when a mutex exists, which
 * skips the gift handling in both methods. add and min change the shared list and its beans in
 * place, then refresh the adapter and call the change listener.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.cart;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.DishesPaymentMutexBLL;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.MenuByTableHelper;
import com.galnovik.mobilepos.common.SpecialBLL;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.dialog.BeneFitDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class CartAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Holds the caller's list reference as passed in, so rows that add and min append or change
     * are seen by the caller as well as by this adapter.
     */
    List<CartDishesBean> list;
    /**
     * 购物车数据改变时通知UI的接口(由于没有在ui层修改Adapter类的数据列表，因此需要一个回调接口通知购物车数据改变)
     **/
    OnCartDataChangedListener onCartDataChangedListener;

    public CartAdapter(Context context, List<CartDishesBean> list,
                       OnCartDataChangedListener onCartDataChangedListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.onCartDataChangedListener = onCartDataChangedListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (list != null)
            return list.size();
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (list != null)
            return list.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever add inserts a gift row.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final CartDishesBean bean = list.get(i);
        // Zero-quantity rows stay in the list but are shrunk to a height of 1 and hidden. A
        // recycled view shown for a non-zero row is set back to WRAP_CONTENT and made visible, or
        // it would stay collapsed from an earlier zero row.
        if (bean.getQuantity() == 0) {
            if (view != null) {
                ViewGroup.LayoutParams params=  view.getLayoutParams();
                if(params!=null){
                    params.height=1;
                    view.setLayoutParams(params);
                    view.setVisibility(View.GONE);
                }
            }
        } else {
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params!=null){
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(params);
                    view.setVisibility(View.VISIBLE);
                }
            }
        }

        ViewHolder holder;

        if (view == null) {
            // Inflated with no parent, so the new view has no layout params yet; the collapse for
            // a zero row is applied below with AbsListView params instead.
            view = inflater.inflate(R.layout.lv_cart_list_item, null);
            if (bean.getQuantity() == 0) {
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setVisibility(View.GONE);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (bean != null) {
            final DecimalFormat df = new DecimalFormat("0.##");

            String practiceName = DishesUtil.getPracticeName(bean.getOrderPractices());

            // cart-table-remark
            String carttableremark = bean.getTableRemarks();
            if (carttableremark == null) {
                Log.d("cart-table-remark", "空的" + bean.getDishesName());
            } else {
                Log.d("cart-table-remark", bean.getDishesName() + ":" + carttableremark);
            }

            // Name, then "/size" only for a multi-size dish with a positive size id, then the
            // weight with up to three decimals: "Fish", "Large" and weight 1.25 give
            // "Fish/Large(1.25斤)".
            holder.tv_cart_dishes_name.setText(String.format("%s%s%s", bean.getDishesName(),
                    bean.getDnId() > 0 && bean.isMultiDn() ? String.format("/%s", bean.getDnName()) : "",
                    bean.getWeight()>0?String.format("(%s斤)",new DecimalFormat("0.###").format(bean.getWeight())):""));
            holder.tv_cart_dishes_practice.setText("做法:" + practiceName);

            // The add button locks for packages with auxiliary dishes and once the quantity
            // reaches a positive guqingflag. The minus button is reset first.
            holder.ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            holder.ibtn_cart_dishes_minus.setEnabled(true);
            if (bean.getPackageFlag() == 1 && bean.isHasAuxiliaryDishes()) {
                holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                holder.ibtn_cart_dishes_add.setEnabled(false);
            } else if (bean.getGuqingflag() > 0) {
                // With a positive limit of 5, a quantity of 5 disables add and a quantity of 4
                // keeps it enabled.
                if (bean.getQuantity() >= bean.getGuqingflag()) {
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                    holder.ibtn_cart_dishes_add.setEnabled(false);
                } else {
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add);
                    holder.ibtn_cart_dishes_add.setEnabled(true);
                }
            } else {
                holder.ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
                holder.ibtn_cart_dishes_minus.setEnabled(true);
                holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add);
                holder.ibtn_cart_dishes_add.setEnabled(true);
            }

            // Package rows show the topping text as is; other rows get the "配料:" prefix.
            String strTopping = ToppingBLL.getToppingCartStr(bean);
            if (!PzStringUtils.IsNullOrEmpty(strTopping)) {
                holder.tv_cart_dishes_topping.setVisibility(View.VISIBLE);
                if (bean.getPackageFlag() == 1) holder.tv_cart_dishes_topping.setText(strTopping);
                else holder.tv_cart_dishes_topping.setText("配料:" + strTopping);
            } else holder.tv_cart_dishes_topping.setVisibility(View.GONE);


            if (!PzStringUtils.IsNullOrEmpty(carttableremark)) {
                holder.tv_cart_dishes_remarks.setText("备注:" + carttableremark);
                holder.tv_cart_dishes_remarks.setVisibility(View.VISIBLE);
            } else holder.tv_cart_dishes_remarks.setVisibility(View.GONE);

            if (!PzStringUtils.IsNullOrEmpty(practiceName)) {
                holder.tv_cart_dishes_practice.setVisibility(View.VISIBLE);
            } else holder.tv_cart_dishes_practice.setVisibility(View.GONE);

            //动态计算间距
            if(holder.tv_cart_dishes_practice.getVisibility()==View.VISIBLE){
                // The -10 top margin pulls up only the first visible detail line: practice when it
                // shows, otherwise remarks.
                LinearLayout.LayoutParams p= (LinearLayout.LayoutParams) holder.tv_cart_dishes_practice.getLayoutParams();
                p.setMargins(0,-10,0,0);
                holder.tv_cart_dishes_practice.setLayoutParams(p);
            }else if(holder.tv_cart_dishes_remarks.getVisibility()==View.VISIBLE){
                LinearLayout.LayoutParams p= (LinearLayout.LayoutParams) holder.tv_cart_dishes_remarks.getLayoutParams();
                p.setMargins(0,-10,0,0);
                holder.tv_cart_dishes_remarks.setLayoutParams(p);
            }

            // Runs after the button states above and overrides them, so free rows lock both
            // buttons unless their memo equals "自动赠送"; every free row shows the gift icon.
            if (bean.getFreeflag() == 1) {
                String freeflagmemo = bean.getFreememo();
                if (!"自动赠送".equals(freeflagmemo)) {
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                    holder.ibtn_cart_dishes_add.setEnabled(false);
                    holder.ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
                    holder.ibtn_cart_dishes_minus.setEnabled(false);
                }
                holder.ll_give.setVisibility(View.VISIBLE);
            } else holder.ll_give.setVisibility(View.GONE);

            Log.d("weight",String.format("isweighted:%s,pricea: %.2f",bean.isWeighted()+"",bean.getPricea()));
            // The amount comes from DishesUtil with two decimals, while the quantity below uses
            // "0.##", so 2.0 shows as "2" and 1.5 as "1.5".
            holder.tv_cart_dishes_amount.setText(String.format("%.2f",DishesUtil.getCartDishesTotalPrice(bean)));
            holder.tv_cart_dishes_quantity.setText(df.format(bean.getQuantity()));

            holder.ibtn_cart_dishes_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 判断是否是套餐
                    if (MyApp.getSysConfig().getPackordermode() == 1 && bean.getPackageFlag() == 1) {
                        // Keeps the per-unit detail quantity and scales it to one more unit: a
                        // detail of 6 on a quantity of 3 is 2 per unit, so it becomes 2 × 4 = 8.
                        // The cast truncates the per-unit value.
                        for (PackageDetailItemBean packageDetailItem : bean.getPackageDetailItemBeanList()) {
                            packageDetailItem.setCartQuantity((int) (packageDetailItem.getCartQuantity() / bean.getQuantity()) * (bean.getQuantity() + 1));
                        }
                    }
                    // A non-empty result is read as a payment name at index 0 and a scheme name at
                    // index 1 for the notice below.
                    List list = DishesPaymentMutexBLL.isMutex(bean.getDishesId(), MyApp.paymentlist, MyApp.unbenefitList);
                    boolean iscompare = true;
                    BeneFitBean beneFitBean = MenuByTableHelper.isBene(bean);
                    // 判断是不是赠送
                    if (beneFitBean != null) {
                        // The 1.0 argument is passed for the add; when cardCount minus BCardCount
                        // is zero, iscompare is cleared, the notice is not shown, and add still
                        // runs with isbN true.
                        MenuByTableHelper.ChangeClass changeCount = MenuByTableHelper.getChangeCount(beneFitBean, MenuByTableHelper.CartDishesBeanToMenuByTable(CartAdapter.this.list), MyApp.alreadyBean, MyApp.p_tableno, 1.0);
                        if (changeCount.cardCount - changeCount.BCardCount == 0) {
                            iscompare = false;
                        }
                    }

                    if (list.size() > 0) {
                        if (iscompare) {
                            String template = "本单已使用了%s支付方式与%s方案互斥，因此%s不再执行%s，请知晓！";
                            String str = String.format(template, list.get(0), list.get(1), bean.getDishesName(),
                                    list.get(1));
                            // Both dialog buttons only hide the dialog and add with isbN true, so
                            // the add happens only after the user dismisses the notice.
                            SelectionDialog.showSelectionDialog(context, "", str, "我知道了", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                    add(bean, true);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                    add(bean, true);
                                }
                            }, true, R.layout.selection_dialog);
                        } else {
                            add(bean, true);
                        }
                    } else {
                        add(bean, false);
                    }

                    // In the dialog case this refresh runs before add; add refreshes again once it
                    // has run.
                    notifyDataSetChanged();
                }
            });

            holder.ibtn_cart_dishes_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dq starts as the current quantity and is lowered by the rules below before
                    // min applies it.
                    Double dq = bean.getQuantity();
                    // 判断是否是套餐
                    if (MyApp.getSysConfig().getPackordermode() == 1 && bean.getPackageFlag() == 1) {
                        for (PackageDetailItemBean packageDetailItem : bean.getPackageDetailItemBeanList()) {
                            // Same per-unit scaling as in add, toward one unit fewer: a detail of
                            // 6 on a quantity of 3 becomes 2 × 2 = 4.
                            packageDetailItem.setCartQuantity((int) (packageDetailItem.getCartQuantity() / bean.getQuantity()) * (bean.getQuantity() - 1));
                        }
                    }

                    // A weighted row below one unit goes straight to zero: 0.6 becomes 0, and the
                    // subtraction below then leaves it there.
                    if (dq < 1&&dq>0&&bean.isWeighted()) dq=0.0;
                    // Subtracts only when the result stays non-negative: 2.5 becomes 1.5, while an
                    // unweighted 0.5 stays 0.5.
                    if (dq - 1 >= 0) dq = dq - 1;

                    // At or below a start quantity above 1 the whole line is cleared: a start
                    // quantity of 3 with quantity 3 gives dq 0 instead of 2.
                    if (bean.getQuantity() <= bean.getStartnum() && bean.getStartnum() > 1&&bean.getChangenameflag()==0)
                        dq = 0.0;
                    if (MyApp.getSysConfig().getPackordermode() == 0) {
                        // In package order mode 0, a package with auxiliary dishes is removed
                        // whole rather than by one unit.
                        if (bean.getPackageFlag() == 1 && bean.isHasAuxiliaryDishes())dq = 0.0;
                    } else {
                        if (bean.getPackageFlag() == 1 && bean.isHasAuxiliaryDishes()) {
                            for (PackageDetailItemBean packageDetailItem : bean.getPackageDetailItemBeanList()) {
                                if (packageDetailItem.getPdtype() == 2) {
                                    // The divisor matches whichever scaling ran above: in mode 1
                                    // the details were already scaled to quantity minus one,
                                    // otherwise they still hold the full quantity. Only pdtype 2
                                    // details are reset to per-unit times dq.
                                    packageDetailItem.setCartQuantity((int) (packageDetailItem.getCartQuantity() / (MyApp.getSysConfig().getPackordermode() == 1 ? bean.getQuantity() - 1 : bean.getQuantity())) * dq);
                                }
                            }
                        }
                    }

                    List list = DishesPaymentMutexBLL.isMutex(bean.getDishesId(), MyApp.paymentlist, MyApp.unbenefitList);
                    boolean iscompare = true;
                    BeneFitBean beneFitBean = MenuByTableHelper.isBene(bean);
                    // 判断是不是赠送
                    if (beneFitBean != null) {
                        // Same mutex and gift check as for add, with -1.0 passed for the removal.
                        MenuByTableHelper.ChangeClass changeCount = MenuByTableHelper.getChangeCount(beneFitBean, MenuByTableHelper.CartDishesBeanToMenuByTable(CartAdapter.this.list), MyApp.alreadyBean, MyApp.p_tableno, -1.0);
                        if (changeCount.cardCount - changeCount.BCardCount == 0) {
                            iscompare = false;
                        }
                    }

                    if (list.size() > 0) {
                        if (iscompare) {
                            String template = "本单已使用了%s支付方式与%s方案互斥，因此%s不再执行%s，请知晓！";
                            String str = String.format(template, list.get(0), list.get(1), bean.getDishesName(),
                                    list.get(1));
                            // dq is reassigned above, so a final copy is needed for the anonymous
                            // listeners to capture it.
                            final Double finalDq = dq;
                            SelectionDialog.showSelectionDialog(context, "", str, "我知道了", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                    min(bean, true, finalDq);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                    min(bean, true, finalDq);
                                }
                            }, true, R.layout.selection_dialog);

                        } else {
                            min(bean, true, dq);
                        }
                    } else {
                        min(bean, false, dq);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        return view;
    }

    /**
     * Adds units to a row through SpecialBLL, then, unless isbN is set, works out how many gift
     * dishes the new count earns and merges or appends them. It ends by refreshing the adapter and
     * notifying the listener.
     */
    void add(CartDishesBean bean, boolean isbN) {
        double sum;
        //起售量大于1&&changenameflag为0&&下单数量规则为按起售量添加=》点击添加按钮，按起售量添加对应数量
        if (bean.getSumnum() > 1 && bean.getChangenameflag() == 0&&MyApp.getSysConfig().getOrderdishesaddrule()==1) {
            sum = bean.getSumnum();
        } else {
            sum = 1;
        }
        // The loop runs while i is below sum, so a start quantity of 3 gives three calls, and a
        // fractional one such as 2.5 also gives three.
        for (int i = 0; i < sum; i++) {
            SpecialBLL.CartAdapter(MyApp.alreadyBean, list, bean, MyApp.p_tableno, isbN);
        }


        // 如果是赠送的
        BeneFitBean beneFitBean = MenuByTableHelper.isBene(bean);
        double quantity = 1;
        if (beneFitBean != null && !isbN) {
            MenuByTableHelper.ChangeClass changeCount = MenuByTableHelper
                    .getChangeCount(beneFitBean, MenuByTableHelper.CartDishesBeanToMenuByTable(list), MyApp.alreadyBean, MyApp.p_tableno);
            // The difference between the two counts is the number of gift units to add now; zero
            // or less leaves gifts unchanged here.
            quantity = changeCount.cardCount - changeCount.BCardCount;
            if (quantity > 0) {
                DishesBean.ListEntity.DishesListEntity dishesListEntity = null;
                boolean flag = true;
                boolean flag1 = false;
                String arc = "";
                String dishesname = "";
                // Looks the gift dish up once per unit. flag stays true only if every lookup
                // succeeds, flag1 marks that one did, and the name and size of the last hit feed
                // the toast.
                for (int i = 0; i < quantity; i++) {
                    dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeCount);
                    if (dishesListEntity != null) {
                        dishesname = dishesListEntity.getDishesname();
                        arc = dishesListEntity.getDishesPrices().get(0).getDnname();
                        flag1 = true;
                    } else {
                        flag = false;
                    }
                }
                for (CartDishesBean cartDishesBean : list) {
                    // Merges into existing free lines for this rule that have empty remarks and no
                    // toppings; each such line gets the whole gift quantity and clears flag1.
                    if (cartDishesBean.getByDishesNo() != null && cartDishesBean.getFreeflag() == 1 && cartDishesBean.getByDishesNo().equals(beneFitBean.getDishesno())
                            && cartDishesBean.getPackageFlag() == 0 && cartDishesBean
                            .getDishesNo().equals(beneFitBean.getBenefitdishesno())
                            && cartDishesBean.getRemarks().equals("")
                            && !ToppingBLL.haveTopping(cartDishesBean)
                            ) {

                        cartDishesBean.setQuantity(cartDishesBean.getQuantity() + quantity);
                        cartDishesBean.setNewQuantity(cartDishesBean.getQuantity());
                        Log.d("买赠", "调用增加" + cartDishesBean.getQuantity());
                        flag1 = false;
                    }
                }
                // A new gift line is appended only when nothing was merged and every lookup
                // succeeded; it is built from a fresh lookup carrying the gift quantity.
                if (flag1 && flag) {
                    dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeCount);
                    dishesListEntity.setCartQuantity(quantity);
                    list.add(MenuByTableHelper.DishesListEntityToCartDishesBean(dishesListEntity));
                }
                if (flag) {
                    ((BaseActivity) context).showCenterToast("获赠" + (int) quantity + arc + dishesname);
                }
            }
        }
        notifyDataSetChanged();
        if (onCartDataChangedListener != null) {
            onCartDataChangedListener.onCartDataChanged();
        }
    }

    /**
     * 当前控件在购物车减一事件
     *
     * @param bean 减一的菜单项
     * @param isbN 判断如果是 单个失败走另外流程
     * @param dq   减少后的数量
     */
    void min(CartDishesBean bean, boolean isbN, final double dq) {

        // A gift line removed without isbN asks for confirmation first; isbN true skips the
        // question and applies dq directly.
        BeneFitBean beneFitBean1 = MenuByTableHelper.isBeneBy(bean);
        if (beneFitBean1 != null && !isbN) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String arc = bean.getDishesPrices().get(0).getDnname();
            String dishesname = bean.getDishesName();
            builder.append("是否取消赠送一" + arc + "“" + dishesname + "”?");
            // The prefix "是否取消赠送一" has 7 characters, then the size text and an opening quote, so
            // the red span covers only the dish name: with a one-character size it runs from 9 to
            // 9 plus the name length.
            builder.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.colorCommonRed)), 7 + arc.length() + 1,
                    7 + arc.length() + 1 + dishesname.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Only Yes applies dq and the topping count; both answers refresh the view and notify
            // the listener. The steps after this if/else are not inside the callback.
            new BeneFitDialog(context, builder, "确定", "取消", new BeneFitDialog.OnClickBtnListener() {
                @Override
                public void OnClick(BeneFitDialog.ClickType str) {
                    if (str == BeneFitDialog.ClickType.Yes) {
                        bean.setQuantity(dq);
                        ToppingBLL.changeToppingCount(bean, dq);
                    }
                    notifyDataSetChanged();
                    if (onCartDataChangedListener != null) {
                        onCartDataChangedListener.onCartDataChanged();
                    }
                }
            });
        } else {
            bean.setQuantity(dq);
            ToppingBLL.changeToppingCount(bean, dq);
        }

        // Here the row itself is checked as the dish that earns a gift, and the gift count is
        // worked out again after the reduction.
        BeneFitBean beneFitBean = MenuByTableHelper.isBene(bean);
        double quantity = 1;
        if (beneFitBean != null && !isbN) {
            MenuByTableHelper.ChangeClass changeCount = MenuByTableHelper
                    .getChangeCount(beneFitBean, MenuByTableHelper.CartDishesBeanToMenuByTable(list), MyApp.alreadyBean, MyApp.p_tableno);
            quantity = changeCount.cardCount - changeCount.BCardCount;
            if (quantity > 0) {
                DishesBean.ListEntity.DishesListEntity dishesListEntity = null;
                boolean flag = true;
                boolean flag1 = false;
                String arc = "";
                String dishesname = "";
                for (int i = 0; i < quantity; i++) {
                    dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeCount);
                    if (dishesListEntity != null) {
                        dishesname = dishesListEntity.getDishesname();
                        arc = dishesListEntity.getDishesPrices().get(0).getDnname();
                        flag1 = true;
                    } else {
                        flag = false;
                    }
                }
                // Unlike add, this match ignores remarks and also updates each merged line's
                // topping count.
                for (CartDishesBean cartDishesBean : list) {
                    if (cartDishesBean.getByDishesNo() != null && cartDishesBean.getFreeflag() == 1 && cartDishesBean.getByDishesNo().equals(beneFitBean.getDishesno())
                            && cartDishesBean.getPackageFlag() == 0 && cartDishesBean
                            .getDishesNo().equals(beneFitBean.getBenefitdishesno())
                            && !ToppingBLL.haveTopping(cartDishesBean)
                            ) {
                        cartDishesBean.setQuantity(cartDishesBean.getQuantity() + quantity);
                        ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                        cartDishesBean.setNewQuantity(cartDishesBean.getQuantity());
                        Log.d("买赠", "调用增加" + cartDishesBean.getQuantity());
                        flag1 = false;
                    }
                }
                if (flag1 && flag) {
                    dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeCount);
                    dishesListEntity.setCartQuantity(quantity);
                    list.add(MenuByTableHelper.DishesListEntityToCartDishesBean(dishesListEntity));
                }
                if (flag) {
                    ((BaseActivity) context).showCenterToast("获赠" + (int) quantity + arc + dishesname);
                }

            } else if (quantity < 0) {
                quantity = -quantity;
                DishesBean.ListEntity.DishesListEntity dishesListEntity = null;
                boolean flag = true;
                String arc = "";
                String dishesname = "";
                String remark = "";
                double remaining = quantity;
                dishesListEntity = new DishesBean.ListEntity.DishesListEntity();
                // These lookups only supply the toast's name and size and clear flag when a lookup
                // fails; no row is built from them.
                for (int i = 0; i < quantity; i++) {
                    dishesListEntity = MenuByTableHelper.getBenefitdishe(beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno(), changeCount);
                    if (dishesListEntity != null) {
                        dishesname = dishesListEntity.getDishesname();
                        arc = dishesListEntity.getDishesPrices().get(0).getDnname();
                    } else {
                        flag = false;
                    }
                }
                // Only gift lines whose remarks equal the remark picked here are reduced.
                remark = MenuByTableHelper.GetTop1CardRByBene(list, beneFitBean.getBenefitdishesno(), beneFitBean.getDishesno());
                for (CartDishesBean cartDishesBean : list) {
                    if (cartDishesBean.getByDishesNo() != null && cartDishesBean.getFreeflag() == 1 && cartDishesBean.getByDishesNo().equals(beneFitBean.getDishesno())
                            && cartDishesBean.getPackageFlag() == 0
                            && cartDishesBean.getDishesNo().equals(beneFitBean.getBenefitdishesno())
                            && cartDishesBean.getRemarks().equals(remark)
                            ) {

                        // Each matching gift line is reduced by what is left of the surplus, up to
                        // its own quantity. The loop stops once the surplus is covered.
                        double minus = cartDishesBean.getQuantity() >= remaining ?
                                remaining : cartDishesBean.getQuantity();
                        cartDishesBean.setQuantity(cartDishesBean.getQuantity() - minus);
                        ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                        cartDishesBean.setNewQuantity(cartDishesBean.getQuantity());
                        if (cartDishesBean.getQuantity() < 0) {
                            cartDishesBean.setQuantity(0.0);
                            cartDishesBean.setNewQuantity(0.0);
                            ToppingBLL.changeToppingCount(cartDishesBean, cartDishesBean.getQuantity());
                        }

                        // 当前赠送项数量足够抵扣时结束
                        if (minus >= remaining) {
                            break;
                        }
                        // With a surplus of 3 over lines holding 2 and 5, the first line drops to
                        // 0 and remaining becomes 1; the second drops to 4 and the loop breaks.
                        remaining -= minus;
                        Log.d("买赠", "调用减少" + cartDishesBean.getQuantity());

                    }
                }
                // The toast reports the full surplus, even if the matching lines held fewer units.
                if (flag) {
                    ((BaseActivity) context).showCenterToast("取消赠送" + (int) quantity + arc + dishesname);
                }
            }
        }
        // Refreshes on every path, including the case where the confirmation dialog is still open.
        notifyDataSetChanged();
        if (onCartDataChangedListener != null) {
            onCartDataChangedListener.onCartDataChanged();
        }
    }

    /**
     * Gives the per-unit extra charge of a package: the sum of each detail's extra amount times
     * its cart quantity, divided by the row quantity. Details of 2.0 × 4 and 1.5 × 2 total 11, so
     * a quantity of 2 gives 5.5. A zero quantity returns 0 before the division.
     */
    private double getAuxiliaryAddPriceAmount(CartDishesBean bean) {
        if (bean.getQuantity() == 0) return 0;
        double result = 0;
        if (bean.getPackageDetailItemBeanList() != null) {
            for (PackageDetailItemBean packageDetailItem : bean.getPackageDetailItemBeanList()) {
                result += (packageDetailItem.getRpjiajiaamount() * packageDetailItem.getCartQuantity());
            }
        }
        return result / bean.getQuantity();
    }

    /**
     * Holds a row's child views; it is stored in the row's tag so a recycled row skips the
     * lookups.
     */
    private static class ViewHolder {
        public TextView tv_cart_dishes_name;
        public TextView tv_cart_dishes_remarks;
        public ImageButton ibtn_cart_dishes_add;
        public ImageButton ibtn_cart_dishes_minus;
        public TextView tv_cart_dishes_quantity;
        public TextView tv_cart_dishes_amount;
        public LinearLayout ll_give;
        public TextView tv_cart_dishes_practice;
        public TextView tv_cart_dishes_topping;

        public ViewHolder(View view) {

            this.tv_cart_dishes_name = (TextView) view.findViewById(R.id.tv_cart_dishes_name);
            this.tv_cart_dishes_remarks = (TextView) view.findViewById(R.id.tv_cart_dishes_remarks);

            this.ibtn_cart_dishes_add = (ImageButton) view.findViewById(R.id.ibtn_cart_dishes_add);
            this.ibtn_cart_dishes_minus = (ImageButton) view.findViewById(R.id.ibtn_cart_dishes_minus);

            this.tv_cart_dishes_quantity = (TextView) view.findViewById(R.id.tv_cart_dishes_quantity);
            this.tv_cart_dishes_amount = (TextView) view.findViewById(R.id.tv_cart_dishes_amount);
            // The gift indicator field is bound to the icon_gift layout, not to an id of its own
            // name.
            this.ll_give = (LinearLayout) view.findViewById(R.id.icon_gift);

            this.tv_cart_dishes_practice = (TextView) view.findViewById(R.id.tv_cart_dishes_practice);
            this.tv_cart_dishes_topping = (TextView) view.findViewById(R.id.tv_cart_dishes_topping);
        }
    }

}
