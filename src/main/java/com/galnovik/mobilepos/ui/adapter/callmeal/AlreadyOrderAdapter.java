/*
 * Binds the ordered dishes of one table, held in a MenuByTableBean, to rows of a list, and
 * forwards taps on a row's edit icon to a listener. setData must run before the list asks for
 * getCount, since getCount reads the bean's list without a null check. getView fills one recycled
 * item_already_order row in one of two ways. When packagezfflag is 1 or 2 it shows the set-meal
 * detail area; otherwise it shows the regular dish area. Both ways set name, count, remark,
 * practice, status icons, amount and text colours, and any toppings go to a nested
 * ToppingOrderAdapter. showType is fixed at construction and editflag is set by the caller; both
 * decide whether edit icons show, and showType 1 also whitens backgrounds and adds topping amounts
 * to the price.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.StringCommon;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.custom.view.ListViewForScrollView;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class AlreadyOrderAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Set only through setData and read on every getCount, getItem and getView call, so it must be
     * non-null before the list first binds.
     */
    private MenuByTableBean data;
    private OnModifyListener listener;
    /**
     * Package-private display mode: 0 from the one-argument constructor, or any value passed to
     * the two-argument one. Only the value 1 changes behaviour: white backgrounds, no edit icons,
     * and topping amounts added to the regular dish price.
     */
    int showType = 0;
    /**
     * Checked after the count-based colouring in both row kinds, so it decides the edit icon's
     * visibility, except when showType 1 hides the icon afterwards.
     */
    private int editflag;

    public AlreadyOrderAdapter(Context context) {
        this.context = context;
        showType = 0;
    }

    public AlreadyOrderAdapter(Context context,int type) {
        this.context = context;
        showType = type;
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller decides when
     * the list redraws.
     */
    public void setData(MenuByTableBean data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Returns the list size, or 0 for an empty list; data and its list must not be null.
        if (data.getList().size() > 0) {
            return data.getList().size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Hands back the list entry itself, so position must be within 0..size-1.
        return data.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int po, View convertView, ViewGroup parent) {
        // Rows are recycled, so each branch below sets every view's visibility and colour both
        // ways; otherwise a reused row would keep a previous item's state.
        final ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.item_already_order, po);
        LinearLayout mLlDishName = (LinearLayout) holder.getView(R.id.ll_dishes_head);
        LinearLayout mLlPackage = (LinearLayout) holder.getView(R.id.ll_dishes_package);
        holder.getView(R.id.v_line);
        View mBackGround1 = holder.getView(R.id.v_line1);
        // showType never changes after construction, so recycled rows never need the white
        // backgrounds reset.
        if(showType ==1){
            mLlDishName.setBackgroundColor(Color.parseColor("#FFFFFF"));//商品名所在的LinearLayout设置背景色为#FFFFFF
            mLlPackage.setBackgroundColor(Color.parseColor("#FFFFFF"));//套餐名所在的LinearLayout设置背景色为#FFFFFF
            holder.getView(R.id.ll_content).setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // packagezfflag 为 1 或 2 时按套餐明细显示
        if (data.getList().get(po).getPackagezfflag() == 1 || data.getList().get(po).getPackagezfflag() == 2) {
            // Set-meal detail rows swap the dish head area for the package area and hide the extra
            // divider.
            mLlDishName.setVisibility(View.GONE);
            mLlPackage.setVisibility(View.VISIBLE);
            mBackGround1.setVisibility(View.GONE);
            TextView remark = (TextView)holder.getView(R.id.tv_item_remarks);
            String remark_str=data.getList().get(po).getRemark();
            // A null or empty remark hides the remark line, so no bare label is shown.
            if (remark_str==null||remark_str.equals("")) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setVisibility(View.VISIBLE);
                // Full-width semicolons become slashes, e.g. "a；b" shows as "a/b".
                remark_str=remark_str.replace("；","/");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append("备注：" + remark_str);
                ForegroundColorSpan curForeSpan = new ForegroundColorSpan(Color.parseColor("#Ff0000"));
                // The red span covers the label and the remark text, and it is used only for
                // returned items.
                builder.setSpan(curForeSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The int cast truncates toward zero, so a count of -0.5 becomes 0 and is treated
                // as non-negative; only counts of -1 or lower take the red branch.
                if ((int) data.getList().get(po).getCount() < 0) {
                    remark.setText(builder);
                } else {
                    remark.setText("备注：" + remark_str);
                }
            }
            TextView mTvWaitTop2 = (TextView) holder.getView(R.id.icon_p_wait);// 等叫图标
            // detailstatus 1 shows the wait icon; any other value hides it.
            int detailstatus=data.getList().get(po).getDetailstatus();
            if(detailstatus==1){
                mTvWaitTop2.setVisibility(View.VISIBLE);
            }else{
                mTvWaitTop2.setVisibility(View.GONE);
            }
            // DishesUtil.getPracticeName must return a non-null string, since equals is called on
            // it below.
            String practice = DishesUtil.getPracticeName(data.getList().get(po).getOrderPractices());
            // Whatever dnname holds, the item name gets a leading dash except in showType 1, e.g.
            // "Rice" becomes "-Rice".
            if (data.getList().get(po).getDnname() != null && !data.getList().get(po).getDnname().equals("")) {
                if(showType ==1){
                    holder.setText(R.id.tv_dishes_packagename,data.getList().get(po).getDishesname());
                }else {
                    holder.setText(R.id.tv_dishes_packagename, "-" + data.getList().get(po).getDishesname());
                }
            } else {
                if(showType ==1){
                    holder.setText(R.id.tv_dishes_packagename,data.getList().get(po).getDishesname());
                }else {
                    holder.setText(R.id.tv_dishes_packagename, "-" + data.getList().get(po).getDishesname());
                }
            }
            TextView mTvPackPractice = (TextView)holder.getView(R.id.tv_item_practice);
            // An empty practice name hides the practice line; otherwise it shows with a label.
            if (!practice.equals("")) {
                mTvPackPractice.setVisibility(View.VISIBLE);
                mTvPackPractice.setText("做法:" + practice);

            } else {
                mTvPackPractice.setVisibility(View.GONE);
            }
            if(data.getList().get(po).getIsnoweighing()==1){//称重
                // A weight of exactly zero means the item is not yet weighed, so the item count is
                // shown instead of the weight.
                if (data.getList().get(po).getCzcount() == 0) {
                    holder.setText(R.id.tv_dishes_packagecount, "x" +  ReturnRealStr(data.getList().get(po).getCount()));
                }else{
                    // A non-zero weight always shows three decimals, e.g. 1.5 becomes "x1.500";
                    // counts go through ReturnRealStr, so 2.0 becomes "x2".
                    holder.setText(R.id.tv_dishes_packagecount, "x" + String.format("%.3f", data.getList().get(po).getCzcount()));
                }
            }else{//不称重
                holder.setText(R.id.tv_dishes_packagecount, "x" +  ReturnRealStr(data.getList().get(po).getCount()));
            }
            TextView gift = (TextView) holder.getView(R.id.detail_icon_gift);
            // freeflag 1 marks a free item and shows the gift icon.
            if (1 == data.getList().get(po).getFreeflag()) {
                gift.setVisibility(View.VISIBLE);
            } else {
                gift.setVisibility(View.GONE);
            }
            TextView mTvMoney = (TextView) holder.getView(R.id.tv_dishes_packagemoney);
            // A positive add-on amount shows two decimals, e.g. 3 becomes "3.00". Zero leaves the
            // view visible with empty text, and a negative amount such as -2.5 shows "-2.50".
            if (data.getList().get(po).getRpjiajiaamount() > 0) {
                mTvMoney.setVisibility(View.VISIBLE);
                DecimalFormat df = new DecimalFormat("#0.00");
                mTvMoney.setText(df.format(data.getList().get(po)
                        .getRpjiajiaamount()));
            } else {
                mTvMoney.setVisibility(View.VISIBLE);
                mTvMoney.setText("");
                if(data.getList().get(po).getRpjiajiaamount() <0){
                    DecimalFormat df = new DecimalFormat("#0.00");
                    mTvMoney.setText(df.format(data.getList().get(po)
                            .getRpjiajiaamount()));
                }
            }
            ImageView modifyimage = (ImageView) holder.getView(R.id.iv_dishes_packageedit);
            // Same truncating test as the remark: counts of -1 or lower turn name, count and
            // practice red and hide the edit icon, and other counts restore the normal grey tones.
            if ((int) data.getList().get(po).getCount() < 0) {
                holder.setTextColor(R.id.tv_dishes_packagename, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_packagecount, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_item_practice, Color.parseColor("#Ff0000"));
                modifyimage.setVisibility(View.INVISIBLE);
            } else {
                holder.setTextColor(R.id.tv_dishes_packagename, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_packagecount, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_item_practice, Color.parseColor("#888888"));
                modifyimage.setVisibility(View.VISIBLE);
            }
            if (editflag == 1) {
                modifyimage.setVisibility(View.INVISIBLE);
            } else {
                modifyimage.setVisibility(View.VISIBLE);
            }
            // The click handler captures the row position po and reads listener at click time, so
            // a listener set after binding still receives the tap; with no listener the tap is
            // ignored.
            modifyimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.modify(view, po);
                    }

                }
            });
            // Runs last among the edit icon checks, so showType 1 always hides the icon whatever
            // count and editflag say.
            if(showType ==1){
                modifyimage.setVisibility(View.INVISIBLE);
            }
            // setMargins works in pixels. A visible practice line is pulled up by 10 and the
            // remark's top margin is set to 0; if only the remark shows, the remark is pulled up
            // instead.
            if (mTvPackPractice.getVisibility()==View.VISIBLE){
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mTvPackPractice.getLayoutParams(); //取控件mTvPackPractice当前的布局参数
                linearParams.setMargins(linearParams.leftMargin,-10,linearParams.rightMargin,linearParams.bottomMargin);// 控制组件间距
                mTvPackPractice.setLayoutParams(linearParams);
                LinearLayout.LayoutParams remarkParams =(LinearLayout.LayoutParams) remark.getLayoutParams();
                remarkParams.setMargins(remarkParams.leftMargin,0,remarkParams.rightMargin,remarkParams.bottomMargin);
                remark.setLayoutParams(remarkParams);
            }else if (remark.getVisibility()==View.VISIBLE){
                //取控件remark当前的布局参数
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) remark.getLayoutParams();
                linearParams.setMargins(linearParams.leftMargin,-10,linearParams.rightMargin,linearParams.bottomMargin);// 控制组件间距
                remark.setLayoutParams(linearParams);//使设置好的布局参数应用到控件remark中
            }
        }else{
            // Regular dish rows show the head area and the divider and hide the package area.
            mLlDishName.setVisibility(View.VISIBLE);
            mLlPackage.setVisibility(View.GONE);
            mBackGround1.setVisibility(View.VISIBLE);
            TextView remark = (TextView)holder.getView(R.id.tv_dishes_remark);
            String remark_str=data.getList().get(po).getRemark();
            if (remark_str==null||remark_str.equals("")) {
                remark.setVisibility(View.GONE);
            } else {
                remark.setVisibility(View.VISIBLE);
                remark_str=remark_str.replace("；","/");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Same remark handling as the package row, with the red span only for counts of -1
                // or lower.
                builder.append("备注:" + remark_str);
                ForegroundColorSpan curForeSpan = new ForegroundColorSpan(Color.parseColor("#Ff0000"));
                builder.setSpan(curForeSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if ((int) data.getList().get(po).getCount() < 0) {
                    remark.setText(builder);
                } else {
                    remark.setText("备注:" + remark_str);
                }
            }
            TextView mTvWaitTop2 = (TextView) holder.getView(R.id.icon_wait);// 等叫图标
            int detailstatus=data.getList().get(po).getDetailstatus();
            if(detailstatus==1){
                mTvWaitTop2.setVisibility(View.VISIBLE);
            }else{
                mTvWaitTop2.setVisibility(View.GONE);
            }
            // dandiscountflag 1 shows the sale icon.
            TextView mSaleIcon = (TextView)holder.getView(R.id.icon_sale);
            if(data.getList().get(po).getDandiscountflag() == 1){
                mSaleIcon.setVisibility(View.VISIBLE);
            }else{
                mSaleIcon.setVisibility(View.GONE);
            }
            TextView giftIcon =(TextView) holder.getView(R.id.icon_gift);
            //赠菜
            if (1 == data.getList().get(po).getFreeflag()) {
                giftIcon.setVisibility(View.VISIBLE);
                // A free dish hides the special-offer icon, so the special-offer flag is only
                // checked for dishes that aren't free.
                holder.getView(R.id.icon_te).setVisibility(View.GONE);
            } else {
                giftIcon.setVisibility(View.GONE);
                //特价菜
                TextView mSpecialIcon = (TextView) holder.getView(R.id.icon_te); //特价图标
                if(data.getList().get(po).getSpecialOffer()==1){
                    mSpecialIcon.setVisibility(View.VISIBLE);
                }else{
                    mSpecialIcon.setVisibility(View.GONE);
                }
            }
            TextView mTvnew= (TextView)holder.getView(R.id.icon_hui);
            // Only buyagainflag 2 shows this icon.
            if (data.getList().get(po).getBuyagainflag()== 2) {
                mTvnew.setVisibility(View.VISIBLE);

            } else {
                mTvnew.setVisibility(View.GONE);

            }
            TextView mTvic= (TextView)holder.getView(R.id.icon_weight);//称重
            // The weighing icon appears only for a weighed dish whose weight is still exactly 0.
            if (data.getList().get(po).getIsnoweighing()== 1 && data.getList().get(po).getCzcount()==0) {
                mTvic.setVisibility(View.VISIBLE);

            } else {
                mTvic.setVisibility(View.GONE);

            }
            // 去掉菜品括号里面的赠/特/惠/折
            String name = data.getList().get(po).getDishesname();
            // A null name becomes empty, so the replace calls below cannot throw.
            if (name == null) {
                name = "";
            }
            // Strips the four bracketed tags in both half-width and full-width parentheses, e.g.
            // "Fish(赠)" shows as "Fish".
            name = name.replace("(赠)", "");
            name = name.replace("(折)", "");
            name = name.replace("（赠）", "");
            name = name.replace("（折）", "");
            name = name.replace("(特)", "");
            name = name.replace("（特）", "");
            name = name.replace("(惠)", "");
            name = name.replace("（惠）", "");
            String practice = DishesUtil.getPracticeName(data.getList().get(po).getOrderPractices());
            // Both branches set the same cleaned name, so dnname does not change what is shown.
            if (data.getList().get(po).getDnname() != null && !data.getList().get(po).getDnname().equals("")) {
                holder.setText(R.id.tv_dishes_name, name);
            } else {
                holder.setText(R.id.tv_dishes_name, name);
            }
            TextView mTvPractice = (TextView)holder.getView(R.id.tv_dishes_practice);
            if (!practice.equals("")) {
                mTvPractice.setVisibility(View.VISIBLE);
                mTvPractice.setText("做法:" + practice);
            } else {
                mTvPractice.setVisibility(View.GONE);
            }
            // Negative counts are shown without the "x" prefix because they carry their own minus
            // sign, e.g. -1.0 shows "-1" and 2.0 shows "x2".
            if (data.getList().get(po).getIsnoweighing() == 1) {
                //判断是否已称重
                if (data.getList().get(po).getCzcount() == 0) {//没有称重
                    if (data.getList().get(po).getCount() <0) {
                        holder.setText(R.id.tv_dishes_count, ""+ReturnRealStr(data.getList().get(po).getCount()));
                    } else {
                        holder.setText(R.id.tv_dishes_count, "x"+ ReturnRealStr(data.getList().get(po).getCount()));
                    }
                    if (data.getList().get(po).getCzcount() < 0 && data.getList().get(po).getCzcount() > -1) {//小数斤重
                        holder.setText(R.id.tv_dishes_count, ""+data.getList().get(po).getCzcount());
                    }

                } else {    //称过重
                    // A weighed item with a negative count shows czcount via plain Double
                    // concatenation, e.g. 0.75 shows "0.75"; otherwise it shows three decimals,
                    // e.g. "x0.750".
                    if (data.getList().get(po).getCount() <0) {
                        holder.setText(R.id.tv_dishes_count, ""+data.getList().get(po).getCzcount());
                    } else {
                        holder.setText(R.id.tv_dishes_count, "x" + String.format("%.3f", data.getList().get(po).getCzcount()));
                    }
                }

            } else {
                // Non-weighed dishes always show the count through ReturnRealStr, e.g. 3.0 shows
                // "x3" and -2.0 shows "-2".
                if (data.getList().get(po).getCount() < 0) {
                    holder.setText(R.id.tv_dishes_count, ""+ReturnRealStr(data.getList().get(po).getCount()));
                } else {
                    holder.setText(R.id.tv_dishes_count, "x"+ReturnRealStr(data.getList().get(po).getCount()));
                }
                if (data.getList().get(po).getCount() < 0 && data.getList().get(po).getCount() > -1) {
                    holder.setText(R.id.tv_dishes_count, ""+ReturnRealStr(data.getList().get(po).getCount()));
                }
            }
            // The price comes from DishesUtil.getPrice with two decimals. In showType 1 the
            // topping amount from ToppingBLL is added first, e.g. 12 + 3 shows "15.00".
            DecimalFormat df1 = new DecimalFormat("#0.00");
            double price = DishesUtil.getPrice(data.getList().get(po));
            String money = df1.format(price);
            if(showType==1){
                price =  price + ToppingBLL.getToppingAmount(data.getList().get(po), false);
                money = df1.format(price);
            }
            money = "" + money;
            if (data.getList().get(po).getIsnoweighing()==1){
                holder.setText(R.id.tv_dishes_money, "" + money);
            } else {
                holder.setText(R.id.tv_dishes_money, "" + money);
            }

            ImageView modifyimage = (ImageView) holder.getView(R.id.iv_dishes_edit);
            // As in the package row, the handler passes the captured position and is a no-op while
            // no listener is set.
            modifyimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.modify(view, po);
                    }
                }
            });
            // The truncating cast means only counts of -1 or lower turn red; unlike the package
            // row, the amount is coloured too.
            if ((int) data.getList().get(po).getCount() < 0) {
                holder.setTextColor(R.id.tv_dishes_name, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_count, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_money, Color.parseColor("#Ff0000"));
                holder.setTextColor(R.id.tv_dishes_practice, Color.parseColor("#Ff0000"));
                modifyimage.setVisibility(View.INVISIBLE);
            } else {
                holder.setTextColor(R.id.tv_dishes_name, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_count, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_money, Color.parseColor("#333333"));
                holder.setTextColor(R.id.tv_dishes_practice, Color.parseColor("#888888"));
                modifyimage.setVisibility(View.VISIBLE);
            }
            if (editflag == 1) {
                modifyimage.setVisibility(View.INVISIBLE);
            } else {
                modifyimage.setVisibility(View.VISIBLE);
            }
            if(showType ==1){
                modifyimage.setVisibility(View.INVISIBLE);
            }
            // Same pixel margin handling as the package row, applied to this row's practice and
            // remark views.
            if (mTvPractice.getVisibility()==View.VISIBLE){
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) mTvPractice.getLayoutParams(); //取控件mTvPractice当前的布局参数
                linearParams.setMargins(linearParams.leftMargin,-10,linearParams.rightMargin,linearParams.bottomMargin);// 控制组件间距
                mTvPractice.setLayoutParams(linearParams);
                LinearLayout.LayoutParams remarkParams =(LinearLayout.LayoutParams) remark.getLayoutParams();
                remarkParams.setMargins(remarkParams.leftMargin,0,remarkParams.rightMargin,remarkParams.bottomMargin);
                remark.setLayoutParams(remarkParams);
            }else if (remark.getVisibility()==View.VISIBLE){
                //取控件remark当前的布局参数
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) remark.getLayoutParams();
                linearParams.setMargins(linearParams.leftMargin,-10,linearParams.rightMargin,linearParams.bottomMargin);// 控制组件间距
                remark.setLayoutParams(linearParams);//使设置好的布局参数应用到控件remark中
            }
        }
        // 如果菜品有配菜，则显示出配菜数据
        holder.getView(R.id.lv_topping).setVisibility(View.GONE);
        holder.getView(R.id.lv_pack_topping).setVisibility(View.GONE);
        // Set-meal detail rows use the package topping list and regular rows the dish list, with
        // is_package telling the nested adapter which kind it serves.
        if (ToppingBLL.haveTopping(data.getList().get(po))) {
            List<ToppingBean> toppingBeanList = data.getList().get(po).getToppings();
            int is_package = 0;
            ListViewForScrollView listView = null;
            if (data.getList().get(po).getPackagezfflag() == 1 || data.getList().get(po).getPackagezfflag() == 2) {
                is_package = 1;
                listView = (ListViewForScrollView) holder.getView(R.id.lv_pack_topping);
            } else {
                listView = (ListViewForScrollView) holder.getView(R.id.lv_topping);
                is_package = 0;
            }
            listView.setVisibility(View.VISIBLE);
            // A fresh nested adapter is built on every bind with the item, its toppings and its
            // position. It receives whatever topping listener is set at that moment, which may be
            // null.
            ToppingOrderAdapter adapter = new ToppingOrderAdapter(context, is_package, toppingBeanList, data.getList().get(po),po);
            listView.setAdapter(adapter);
            adapter.setToppingModifyListener(toppingListener);
            adapter.notifyDataSetChanged();
        }
        return holder.getConvertView();
    }

    /**
     * Stored for later clicks; handlers of rows already bound read this field at click time.
     */
    public void setModifyListener(OnModifyListener listener) {
        this.listener = listener;
    }

    /**
     * Only passed to nested adapters created in later getView calls; rows already bound keep the
     * listener their adapter got.
     */
    public void setToppingModifyListener(ToppingOrderAdapter.OnToppingModifyListener l) {
        this.toppingListener = l;
    }

    public interface OnModifyListener {
        void modify(View view, int position);
    }
    /**
     * Stays null until setToppingModifyListener is called and is handed unchanged to each nested
     * ToppingOrderAdapter.
     */
    private ToppingOrderAdapter.OnToppingModifyListener toppingListener;
    /**
     * 是否可以修改菜品
     */
    public int getEditflag() {
        return editflag;
    }

    /**
     * Takes effect on rows bound after the call; rows already on screen change only when the list
     * rebinds them.
     */
    public void setEditflag(int editflag) {
        this.editflag = editflag;
    }
    private String ReturnRealStr(double Prostr) { //去掉末尾的 .00 / .0，过长时保留两位小数
        // Double.toString always prints at least one decimal digit, e.g. 2.0 gives "2.0" and 2.5
        // gives "2.5".
        String tvproductptForm = Double.toString(Prostr);
        if (tvproductptForm.endsWith(".00")) {
            tvproductptForm = tvproductptForm.substring(0, tvproductptForm.length() - 3);
        }
        // The length guard keeps substring in range. A trailing ".0" is then removed, so "2.0"
        // becomes "2" and "2.5" stays unchanged.
        if (tvproductptForm.length() >= 2) {
            String endf = tvproductptForm.substring(tvproductptForm.length() - 2, tvproductptForm.length());
            if (endf.equals(".0")) {
                tvproductptForm = tvproductptForm.replace(".0", "");
            }
        }
        // Very long results are reformatted to two decimals. For example, "1.234567890123" has
        // length 14 and its point at index 1, and 14 - 1 + 1 = 14 > 13, so it is passed through
        // StringCommon.Double2 and printed with "%.2f".
        if (tvproductptForm.length() > 10 && tvproductptForm.length() - tvproductptForm.indexOf(".") + 1 > 13
                ) {
            tvproductptForm = String.format("%.2f", StringCommon.Double2(Double.parseDouble(tvproductptForm)));
        }
        return tvproductptForm;
    }
}
