/*
 * Backs a list view of the side dishes inside a package dish, one row per PackageDetailItemBean,
 * with quantity, practice, topping and remark lines plus add, minus, split, remark and topping
 * controls. getView renders each row from the bean's state and attaches click handlers. These
 * handlers change the beans and the shared list in place, report to the count-changed listener,
 * then call notifyDataSetChanged so every row is rendered again. validQuantiti works out group
 * limits for rpdtype 2 rows by summing cart quantities across the list. It stores the outcome in
 * each bean's addButtonEnabled flag, which the next render reads to enable or disable the add
 * button.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PackageDetailItemBean;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.db.bean.dishespracticeBean;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PackageAuxiliaryDishesAdapter extends BaseAdapter {


    /**
     * Rows shown by the adapter; split inserts into it and minus removes from it in place, and the
     * remark and topping callbacks receive this same list.
     */
    private List<PackageDetailItemBean> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Parent package dish: its remark is appended to every row's remark, and its cart quantity is
     * the divisor in the topping-button check.
     */
    DishesBean.ListEntity.DishesListEntity entity;
    private PackageAuxiliaryDishesAdapter.OnPackageAuxiliaryDishesCountChangedListener onPackageAuxiliaryDishesCountChangedListener;
    private boolean isInit;
    private PackageAuxiliaryItemRemarkButtonClickCallback remarkButtonClickCallback;
    private PackageAuxiliaryItemToppingButtonClickCallback toppingButtonClickCallback;
    /**
     * Self reference handed to the callbacks from inside anonymous click listeners, where this
     * would mean the listener.
     */
    private PackageAuxiliaryDishesAdapter auxiliaryDishesAdapter;
    /**
     * Edit mode. 0 and 1 clear chosen practices and toppings when a row drops to zero. 2 hides
     * topping and remark buttons for already-ordered rows. 3 hides both buttons and keeps remarks
     * on zero-quantity rows.
     */
    private int editType;

    /**
     * Sets the multiplier applied to the first unit when a dish is added from zero, checked
     * against remaining stock, and redraws all rows.
     */
    public  void setPackagecount(double packagecount) {
        this.packagecount = packagecount;
        this.notifyDataSetChanged();
    }

    /**
     * -1 means no multiplier has been set, so the add handler checks stock for a single unit.
     */
    double packagecount=-1;
    /**
     * Display mode for quantities. 1 multiplies by quantityperunit when that is positive. 0 does
     * so only for rows with isNoWeighing 0. Anything else shows the raw cart quantity.
     */
    double packageType=1;

    public PackageAuxiliaryDishesAdapter(Context context, List<PackageDetailItemBean> list, DishesBean.ListEntity.DishesListEntity entity, PackageAuxiliaryDishesAdapter.OnPackageAuxiliaryDishesCountChangedListener onPackageAuxiliaryDishesCountChangedListener, boolean isInit, PackageAuxiliaryItemRemarkButtonClickCallback remarkButtonClickCallback, PackageAuxiliaryItemToppingButtonClickCallback toppingButtonClickCallback, int editType, int type) {
        super();
        this.context = context;
        this.entity = entity;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.onPackageAuxiliaryDishesCountChangedListener = onPackageAuxiliaryDishesCountChangedListener;
        this.isInit = isInit;
        this.remarkButtonClickCallback = remarkButtonClickCallback;
        this.toppingButtonClickCallback = toppingButtonClickCallback;
        this.auxiliaryDishesAdapter = this;
        this.editType = editType;
        this.packageType=type;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is never asked for a position.
        if (list == null || list.size() <= 0) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int pos) {
        // Null for an empty list; out-of-range positions on a non-empty list throw from List.get.
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(pos);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // Views are recycled, so every visibility, flag and color set below must be set on both
        // branches of each condition to avoid leftovers from a previous row.
        if (convertView == null) {
                view = inflater.inflate(R.layout.lv_package_auxiliary_list_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Reset to visible because a recycled view may still carry GONE; the rules further down
        // hide them again where needed.
        holder.tv_item_remark_button.setVisibility(View.VISIBLE);
        holder.tv_item_topping_button.setVisibility(View.VISIBLE);
        final PackageDetailItemBean bean = list.get(position);
        if(bean!=null){
            String paName = "";
            boolean ispractice=false;
            // A single practice is treated as the default: shown in brackets after the name,
            // copied into orderPractices, and flagged so the separate practice line is not shown
            // too.
            if(bean.getDishesPractices()!=null&&bean.getDishesPractices().size()==1){
                //只有一种做法时直接作为默认做法显示在菜名后
                dishespracticeBean practiceBean = bean.getDishesPractices().get(0);
                paName =  String.format("(%s)",practiceBean.getPracticename());
                bean.setOrderPractices(bean.getDishesPractices());
                ispractice=true;
            }
            // Renders as name/size(practice), for example "Fries/Large(Salted)".
            holder.tv_auxiliary_dishes_name.setText(String.format("%s/%s%s",bean.getDishesname(),bean.getDnname(),paName));
            //单品加价显示
            if(bean.getRpjiajiaamount()>0) {
                String disheYName = holder.tv_auxiliary_dishes_name.getText().toString();
                String disheYPrice = String.format("(加价:%.2f)", bean.getRpjiajiaamount());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                int pLength = disheYName.length();
                String disYNameSour = disheYName + disheYPrice;
                builder.append(disYNameSour);
                // The orange span starts right after the existing name. For "Fries/Large" (11
                // chars) plus "(加价:2.50)" (9 chars), characters 11 to 20 are colored.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5500")), pLength, pLength + disheYPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tv_auxiliary_dishes_name.setText(builder);
            }
            //数量
            if (packageType==1&&bean.getQuantityperunit()>0){
                holder.tv_cart_package_dishes_quantity.setText(new DecimalFormat("0.##").format(bean.getCartQuantity()*bean.getQuantityperunit()));
            }else if(packageType==0&&bean.getIsNoWeighing()==0){
                if (bean.getQuantityperunit()>0){
                    holder.tv_cart_package_dishes_quantity.setText(new DecimalFormat("0.##").format(bean.getCartQuantity()*bean.getQuantityperunit()));
                }else{
                    holder.tv_cart_package_dishes_quantity.setText(new DecimalFormat("0.##").format(bean.getCartQuantity()));
                }

            }else{
                holder.tv_cart_package_dishes_quantity.setText(new DecimalFormat("0.##").format(bean.getCartQuantity()));
            }

            // The add button is enabled only when the bean's group flag is 1, its quantity is
            // editable and it is not sold out (guqingflag -2). Sold-out names get strike-through
            // either way.
            if(bean.getAddButtonEnabled()==1&&bean.isEditQuantity()){
                if (bean.getGuqingflag()==-2){
                    // setFlags replaces every paint flag, so anti-aliasing has to be turned back
                    // on right after.
                    holder.tv_auxiliary_dishes_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_auxiliary_dishes_name.getPaint().setAntiAlias(true);//抗锯齿
                    //增加按钮禁止使用
                    holder.ibtn_cart_dishes_add.setEnabled(false);
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                }else {
                    holder.tv_auxiliary_dishes_name.getPaint().setFlags(0);
                    holder.tv_auxiliary_dishes_name.getPaint().setAntiAlias(true);
                    //增加按钮允许使用
                    holder.ibtn_cart_dishes_add.setEnabled(true);
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add);
                }
            }else{
                if (bean.getGuqingflag()==-2) {
                    holder.tv_auxiliary_dishes_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tv_auxiliary_dishes_name.getPaint().setAntiAlias(true);//抗锯齿
                }else{
                    holder.tv_auxiliary_dishes_name.getPaint().setFlags(0);
                    holder.tv_auxiliary_dishes_name.getPaint().setAntiAlias(true);//抗锯齿
                }

                //增加按钮禁止使用
                holder.ibtn_cart_dishes_add.setEnabled(false);
                holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
            }




            // INVISIBLE rather than GONE keeps the row layout steady when a count reaches zero.
            if (bean.getCartQuantity()==0){
                holder.ibtn_cart_dishes_minus.setVisibility(View.INVISIBLE);
                holder.tv_cart_package_dishes_quantity.setVisibility(View.INVISIBLE);
            }else{
                holder.ibtn_cart_dishes_minus.setVisibility(View.VISIBLE);
                holder.tv_cart_package_dishes_quantity.setVisibility(View.VISIBLE);
            }


            // The highlight applies only to editable rows with a positive count. Otherwise the
            // colors and flags captured in the ViewHolder are restored, so a recycled view does
            // not stay orange and bold.
            if(bean.isViewReturnText()&&bean.isEditQuantity()&&bean.getCartQuantity()>0){
                holder.tv_return_text.setVisibility(View.VISIBLE);
                holder.tv_cart_package_dishes_quantity.setTextColor(Color.parseColor("#FF5500"));
                holder.tv_cart_package_dishes_quantity.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
                holder.tv_cart_package_dishes_quantity.getPaint().setAntiAlias(true);//抗锯齿
            }else{
                holder.tv_return_text.setVisibility(View.GONE);
                holder.tv_cart_package_dishes_quantity.setTextColor(holder.quantityTextColors);
                holder.tv_cart_package_dishes_quantity.getPaint().setFlags(holder.quantityPaintFlags);
                holder.tv_cart_package_dishes_quantity.getPaint().setAntiAlias(true);//抗锯齿
            }
            // Group-limited rows whose flag is not 1 stay disabled whatever the editable check
            // decided.
            if(bean.getRpdtype() == 2&&bean.getAddButtonEnabled()!=1){
                holder.ibtn_cart_dishes_add.setEnabled(false);
                holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
            }
            if (bean.getToppings() != null && bean.getToppings().size() > 0 ) {
                holder.tv_item_topping.setVisibility(View.VISIBLE);
                holder.tv_item_topping.setText(String.format("配料:%s", ToppingBLL.getToppingPackStr(bean)));
            } else {
                holder.tv_item_topping.setVisibility(View.GONE);
            }

            // The topping button starts visible. It is hidden when the dish has neither topping
            // configuration nor practices, when the row is already ordered, or when it has no
            // topping configuration and at most one practice.
            boolean showtopping =true;//已上单的菜品不能再打开做法，配菜。
            if(ToppingBLL.haveTopping(bean)==null) {

                if (bean.getDishesPractices() == null || bean.getDishesPractices().size() == 0) {
                    showtopping = false;
                }
            }
            if (showtopping&&(bean.isAlready||(bean.getCount() * bean.getCartQuantity() / entity.getCartQuantity() < 1 && bean.isAlready)))
            {
                showtopping=false;
            }
            if (showtopping&& ToppingBLL.haveTopping(bean) == null && (bean.getDishesPractices() == null || bean.getDishesPractices().size() <= 1)) {
                showtopping = false;
            }
            if (showtopping) {
                holder.tv_item_topping_button.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_topping_button.setVisibility(View.GONE);
            }
            //停售 部分数量
            if (bean.getGuqingflag() > 0) {
                if(bean.getGuqingflag()<=bean.getCartQuantity()){
                    holder.ibtn_cart_dishes_add.setEnabled(false);
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add_disabled);
                }else{
                    holder.ibtn_cart_dishes_add.setEnabled(true);
                    holder.ibtn_cart_dishes_add.setImageResource(R.drawable.add);
                }
            }

            String practiceName = DishesUtil.getPracticeName(bean.getOrderPractices());
            // A practice line appears only for chosen practices not already shown in the name by
            // the single-practice rule.
            if (!PzStringUtils.isEmpty(practiceName)&&ispractice==false) {
                holder.tv_item_zf.setText(String.format("做法:%s", practiceName));
                holder.tv_item_zf.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_zf.setVisibility(View.GONE);
            }

            // In mode 2 an already-ordered row that has a bill line id cannot reopen toppings.
            if (editType == 2) {
                if (!PzStringUtils.IsNullOrEmpty(bean.getBilldetailedid()) && bean.isAlready) {
                    holder.tv_item_topping_button.setVisibility(View.GONE);
                }
            }

            if (editType == 3) {
                holder.tv_item_topping_button.setVisibility(View.GONE);
            }

            // At zero quantity both buttons are hidden, and the row's remark is cleared in the
            // bean itself during rendering, except in mode 3.
            if (bean.getCartQuantity() > 0)
            {
                holder.tv_item_remark_button.setVisibility(View.VISIBLE);
                if (editType == 3){
                    holder.tv_item_remark_button.setVisibility(View.GONE);
                    holder.tv_item_topping_button.setVisibility(View.GONE);
                }
            }
            else {
                holder.tv_item_topping_button.setVisibility(View.GONE);
                holder.tv_item_remark_button.setVisibility(View.GONE);
                if(editType!= 3)
                    list.get(position).setRemark("");
            }


            if (editType == 2 && bean.isAlready){
                holder.tv_item_remark_button.setVisibility(View.GONE);
            }
            // The topping button is shown only alongside a visible remark button.
            if (holder.tv_item_remark_button.getVisibility() == View.GONE){
                holder.tv_item_topping_button.setVisibility(View.GONE);
            }

            // After the check above, the remark button is hidden for every row; the preceding
            // remark-visibility rules matter only through that check.
            holder.tv_item_remark_button.setVisibility(View.GONE);

            // Combines the row remark with the package remark. "no ice" and "to go" give "备注:no
            // ice/to go"; an empty row remark shows the package remark alone.
            String remarkStr = bean.getRemark();
            if (PzStringUtils.IsNullOrEmpty(remarkStr))
            {
                remarkStr = entity.getRemark();
            }
            else if (!PzStringUtils.IsNullOrEmpty(entity.getRemark()))
            {
                remarkStr += "/" + entity.getRemark();
            }
            if (!PzStringUtils.IsNullOrEmpty(remarkStr))
            {
                holder.tv_item_remarks.setText(String.format("备注:%s", remarkStr));
                holder.tv_item_remarks.setVisibility(View.VISIBLE);
            }
            else
            {

                holder.tv_item_remarks.setVisibility(View.GONE);
            }

            // Splitting needs at least two units, so one unit can be taken off.
            if (bean.getCartQuantity() > 1) {
                holder.tv_item_split_dish.setVisibility(View.VISIBLE);
            }
            else {
                holder.tv_item_split_dish.setVisibility(View.GONE);
            }
        }

        // Split moves one unit into a cloned row with a fresh id and no remark, toppings or
        // practices. With 3 rows, splitting position 1 inserts the copy at index 1 and reports 2.
        // Splitting the last position 2 appends at index 3 and reports 4.
        holder.tv_item_split_dish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int dishesCount = position;
                PackageDetailItemBean rppudbean =  (PackageDetailItemBean)bean.clone();
                rppudbean.setCartQuantity(1);
                bean.setCartQuantity(bean.getCartQuantity()-1);

                bean.setSplitcount(bean.getSplitcount()+1);
                rppudbean.setBilldetailedid(UUID.randomUUID().toString().replace("-", ""));
                rppudbean.setRemark("");
                rppudbean.setToppings(null);
                rppudbean.setIssplitdish(true);
                rppudbean.setOrderPractices(new ArrayList<dishespracticeBean>());
                int newCount;
                if (dishesCount == list.size() -1)
                {
                    list.add(rppudbean);
                    newCount = list.size();
                }
                else {
                    list.add(dishesCount, rppudbean);
                    newCount = dishesCount + 1;
                }

                if (onPackageAuxiliaryDishesCountChangedListener != null)
                {
                    onPackageAuxiliaryDishesCountChangedListener.onPackageAuxiliaryDishesCountChanged(view, newCount,rppudbean);
                }
                notifyDataSetChanged();
            }
        });
        // When adding from zero, stock is checked first. With packagecount 3 and stock 2, (0+1)*3
        // exceeds 2, so a toast shows and nothing changes. validQuantiti then gates the increment
        // and runs again afterwards to update flags. The listener is notified with a null bean
        // even when nothing was added.
        holder.ibtn_cart_dishes_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int dishesCount = position;
                if(packagecount!=-1&&bean.getCartQuantity()<=0){
                    double  quantiti =(bean.getCartQuantity() +1)*packagecount;
                    if(bean.getGuqingflag()>0&&quantiti>bean.getGuqingflag()){
                        Toast.makeText(arg0.getContext(), "菜品剩余数量不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(bean.getCartQuantity()<=0) {
                    double  quantiti = bean.getCartQuantity() +1;
                    if(bean.getGuqingflag()>0&&quantiti>bean.getGuqingflag()){
                        Toast.makeText(arg0.getContext(), "菜品剩余数量不足", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if(validQuantiti(bean)){
                    bean.setCartQuantity(bean.getCartQuantity() + 1);
                    validQuantiti(bean);
                }
                if (onPackageAuxiliaryDishesCountChangedListener != null)
                    onPackageAuxiliaryDishesCountChangedListener.onPackageAuxiliaryDishesCountChanged(arg0, dishesCount, null);
                notifyDataSetChanged();
            }
        });
        // Minus decrements and re-enables the group's add buttons. At zero, practices and toppings
        // are cleared in modes 0 and 1 for rows not already ordered and without exactly one
        // practice. Outside mode 3, a row whose dish, type, size and group appear more than once,
        // such as a split copy, becomes the removal candidate.
        holder.ibtn_cart_dishes_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                int dishesCount = position;
                PackageDetailItemBean removeItem = null;
                if (bean.getCartQuantity() >= 1) {
                    bean.setCartQuantity(bean.getCartQuantity() - 1);
                    setEnabledAddButton(bean);
                    if (bean.getCartQuantity() == 0) {
                        if ((editType == 0 || editType == 1) && bean.getDishesPractices() != null && bean.getDishesPractices().size() != 1 && !bean.isAlready) {
                            bean.setOrderPractices(new ArrayList<dishespracticeBean>());
                            bean.setToppings(null);
                        }
                        if (editType != 3){
                            int volumn = 0;
                            for(int j = 0; j < list.size(); j++)
                            {
                                PackageDetailItemBean tempBean = list.get(j);
                                if(tempBean.getDishesid() == bean.getDishesid() && tempBean.getPdtype() == bean.getPdtype() && tempBean.getDnid() == bean.getDnid() && tempBean.getRpdid() == bean.getRpdid())
                                {
                                    volumn = volumn + 1;
                                }
                            }
                            if(volumn > 1)
                                removeItem = bean;
                        }
                    }
                }
                // The listener sees the removal candidate before it leaves the list; it is removed
                // only if not already ordered.
                if (onPackageAuxiliaryDishesCountChangedListener != null)
                    onPackageAuxiliaryDishesCountChangedListener.onPackageAuxiliaryDishesCountChanged(arg0, dishesCount, removeItem);
                if(removeItem!=null&&!removeItem.isAlready){
                    list.remove(removeItem);
                }
                notifyDataSetChanged();
            }
        });
        // The screen is refreshed only when a remark callback exists, whereas the topping handler
        // refreshes in every case.
        holder.tv_item_remark_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remarkButtonClickCallback != null) {
                    remarkButtonClickCallback.onCallback(auxiliaryDishesAdapter, list, position);
                    notifyDataSetChanged();
                }
            }
        });
        holder.tv_item_topping_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toppingButtonClickCallback != null) {
                    toppingButtonClickCallback.onToppingCallback(auxiliaryDishesAdapter, list, position);
                }
                notifyDataSetChanged();
            }
        });
        //增加 加法启用控制。
        validQuantiti(bean);
        return view;
    }

    /**
     * position is the row's index for add and minus but the split result count for split. bean is
     * the new split copy, the row about to be removed, or null.
     */
    public interface OnPackageAuxiliaryDishesCountChangedListener {

        void onPackageAuxiliaryDishesCountChanged(View view, int position, PackageDetailItemBean bean);
    }

    /**
     * Returns whether one more unit may be added. Rows showing return text with tcMaxQuantity 2
     * and cart quantity 2 fail since 3 exceeds 2. For rpdtype 2, count totals the whole rpdid
     * group and shu totals this dish and size within it. With mandatoryNum 3 and group rows at 1
     * and 2, count is 3, so the result is false and every group add is disabled. Other types pass
     * unless the return-text limit applies.
     */
    public boolean validQuantiti(PackageDetailItemBean bean) {

        boolean valid = true;
        if (bean.isViewReturnText() && bean.getCartQuantity() + 1 > bean.getTcMaxQuantity() && bean.getTcMaxQuantity()>0) {
            bean.setAddButtonEnabled(0);
            return false;
        }
        int count = 0;
        int shu = 0;
        if (bean.getRpdtype() == 2) {
            for (PackageDetailItemBean item : list) {
                if (item.getRpdid() == bean.getRpdid()) {
                    count += item.getCartQuantity();
                    // Group flags are reset to 1 here before the limits below disable them again,
                    // so a lowered count frees the buttons.
                    item.setAddButtonEnabled(1);
                }
                if (item.getDishesid() == bean.getDishesid() && item.getPdtype() == bean.getPdtype() && item.getDnid() == bean.getDnid() && item.getRpdid() == bean.getRpdid()) {
                    shu += item.getCartQuantity();
                }
            }
            valid = (count < bean.getMandatoryNum()) && (shu < bean.getMaxcount());
            if(shu>bean.getMaxcount()){
                try{
                    Toast.makeText( MyApp.getInstance(), bean.getDishesname() + "最大可点" + shu + bean.getDnname(), Toast.LENGTH_SHORT).show();
                }catch (Exception ex){
                }
            }
            if (count >= bean.getMandatoryNum()) {
                setDisabledAddButton(bean);
            }
            if (shu >= bean.getMaxcount()) {
                bean.setAddButtonEnabled(0);
            }
        }
        return valid;
    }

    /**
     * Marks every row sharing the bean's rpdid as addable again after a unit is removed from the
     * group.
     */
    private void setEnabledAddButton(PackageDetailItemBean bean){
        for (PackageDetailItemBean item : list) {
           if (item.getRpdid() == bean.getRpdid()) {
                item.setAddButtonEnabled(1);
            }
        }
    }

    /**
     * Disables adding for the whole rpdid group once its total reaches the required number.
     */
    private void setDisabledAddButton(PackageDetailItemBean bean){
        for (PackageDetailItemBean item : list) {
            if (item.getRpdid() == bean.getRpdid()) {
                item.setAddButtonEnabled(0);
            }
        }
    }
    /**
     * Caches row views together with the quantity text's original colors and paint flags, captured
     * before any row styling, for restoring non-highlighted rows.
     */
    private static class ViewHolder {
        public TextView tv_auxiliary_dishes_name, tv_item_split_dish, tv_return_text, tv_cart_package_dishes_quantity,
                tv_item_remark_button,tv_item_topping_button, tv_item_remarks, tv_item_topping, tv_item_zf;
        public ImageButton ibtn_cart_dishes_add, ibtn_cart_dishes_minus;
        public ColorStateList quantityTextColors;
        public int quantityPaintFlags;

        public ViewHolder(View paramView) {
            tv_auxiliary_dishes_name = paramView.findViewById(R.id.tv_auxiliary_dishes_name);
            tv_item_split_dish=paramView.findViewById(R.id.tv_item_split_dish);
            ibtn_cart_dishes_add = paramView.findViewById(R.id.ibtn_cart_dishes_add);
            tv_cart_package_dishes_quantity = paramView.findViewById(R.id.tv_cart_package_dishes_quantity);
            quantityTextColors = tv_cart_package_dishes_quantity.getTextColors();
            quantityPaintFlags = tv_cart_package_dishes_quantity.getPaint().getFlags();
            ibtn_cart_dishes_minus = paramView.findViewById(R.id.ibtn_cart_dishes_minus);
            tv_return_text = paramView.findViewById(R.id.tv_return_text);
            tv_item_remark_button = paramView.findViewById(R.id.tv_item_remark_button);
            tv_item_topping_button = paramView.findViewById(R.id.tv_item_topping_button);
            tv_item_remarks = paramView.findViewById(R.id.tv_item_remarks);
            tv_item_topping = paramView.findViewById(R.id.tv_item_topping);
            tv_item_zf = paramView.findViewById(R.id.tv_item_zf);
        }
    }
}
