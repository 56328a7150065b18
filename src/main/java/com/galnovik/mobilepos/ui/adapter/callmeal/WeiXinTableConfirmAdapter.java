/*
 * Lists order lines for confirmation, each with its count, remark, a wait marker and any lines
 * from getWeixOrderToPosList inflated beneath it. The + and − buttons edit the shared bean objects
 * in place. They then mark the hosting WeiXinTableConfirmActivity as edited, call its UpdateCount
 * and redraw, so the adapter needs that activity as its context. The remark button forwards the
 * row position through OnModifyListener. Rows that carry sub-lines, or whose bean has editflag
 * false, hide both count buttons.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.WeixinTableConfirmBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.WeixinTableConfirmToBean;
import com.galnovik.mobilepos.ui.activity.callmeal.table.WeiXinTableConfirmActivity;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class WeiXinTableConfirmAdapter extends BaseAdapter{
    Context context;
    /**
     * The list is held by reference, so the click handlers modify the caller's bean objects
     * directly.
     */
    List<WeixinTableConfirmBean> list;
    private   LayoutInflater inflater;
    public WeiXinTableConfirmAdapter(Context context, List<WeixinTableConfirmBean> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * These fields hold the views of whichever row was bound last. The handlers below capture
     * model and position instead, so each handler still acts on its own row.
     */
    ImageButton ibtn_remark;
    TextView tv_name;
    TextView tv_count;
    TextView tv_remark;
    ImageButton addBtn;
    ImageButton minusBtn;
    LinearLayout ll_p;
    TextView icon_wait;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = ViewHolder.get(parent, convertView,
                R.layout.adapter_wei_xin_table_confirm, position);

        ibtn_remark = (ImageButton) holder.getView(R.id.ibtn_remark);
        tv_name = (TextView) holder.getView(R.id.tv_name);
        tv_count = (TextView) holder.getView(R.id.tv_count);
        tv_remark = (TextView) holder.getView(R.id.tv_remark);
        ll_p=(LinearLayout)holder.getView(R.id.ll_p);
        addBtn = (ImageButton) holder.getView(R.id.ibtn_cart_dishes_add);
        minusBtn = (ImageButton) holder.getView(R.id.ibtn_cart_dishes_minus);
        icon_wait = (TextView) holder.getView(R.id.icon_wait);
        final WeixinTableConfirmBean model = list
                .get(position);
        tv_name.setText(model.getDishesname());
        // Prints without trailing zeros: 2.0 becomes "2" and 1.5 stays "1.5".
        DecimalFormat df=new DecimalFormat("###################.###########");
        tv_count.setText(""+df.format(model.getCount()));

        if (model.getWeixOrderToPosList()!=null&&model.getWeixOrderToPosList().size()>0){
            ll_p.setVisibility(View.VISIBLE);
            // Children are removed before re-adding, because a recycled row still holds the
            // previous dish's sub-lines.
            ll_p.removeAllViews();
            for (WeixinTableConfirmToBean weixinTableConfirmToBean:model.getWeixOrderToPosList()
                    ) {
                View view=inflater.inflate(R.layout.item_p_wei_xin_table_confirm,null);
                TextView tw_name;
                TextView tw_count;
                tw_name = (TextView) view.findViewById(R.id.tv_p_name);
                tw_count = (TextView) view.findViewById(R.id.tv_p_count);
                tw_name.setText(weixinTableConfirmToBean.getDishesname());
                tw_count.setText("  "+df.format(weixinTableConfirmToBean.getCount()));
                ll_p.addView(view);
            }
            minusBtn.setVisibility(View.INVISIBLE);
            addBtn.setVisibility(View.INVISIBLE);
        }else {
            ll_p.setVisibility(View.GONE);
            minusBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);
        }


        // A count of 0 disables minus and swaps in the disabled icon, so this button cannot push a
        // count below zero.
        if (model.getCount()==0){
            minusBtn.setImageResource(R.drawable.minus_disabled);
            minusBtn.setEnabled(false);
        }else {
            minusBtn.setImageResource(R.drawable.minus);
            minusBtn.setEnabled(true);
        }

        if (model.getRemark()!=null&&!model.getRemark().equals("")){
            tv_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(model.getRemark());
        }else {
            tv_remark.setVisibility(View.GONE);
        }
        if(model.getDetailStatus() == 1)
        {
            icon_wait.setVisibility(View.VISIBLE);
        }
        else {
            icon_wait.setVisibility(View.GONE);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires a WeiXinTableConfirmActivity context; any other context throws
                // ClassCastException on click. isEdit is set and UpdateCount is called before the
                // redraw.
                WeiXinTableConfirmActivity mContext = (WeiXinTableConfirmActivity) context;
                mContext.isEdit=true;
                if (model.getWeixOrderToPosList()!=null&&model.getWeixOrderToPosList().size()>0){
                    int i= (int) model.getCount();
                    for (WeixinTableConfirmToBean weixinTableConfirmToBean:model.getWeixOrderToPosList()
                            ) {
                        weixinTableConfirmToBean.setCount(weixinTableConfirmToBean.getCount()/i*(i+1));
                    }
                }
                model.setCount(model.getCount()+1);
                mContext.UpdateCount();
                notifyDataSetChanged();
            }
        });
        minusBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeiXinTableConfirmActivity mContext = (WeiXinTableConfirmActivity) context;
                mContext.isEdit=true;
                // The count is clamped at 0, so 0.5 becomes 0 rather than -0.5.
                model.setCount(Math.max(0, model.getCount() - 1));
                WeiXinTableConfirmActivity mActivity = (WeiXinTableConfirmActivity) context;
                mActivity.UpdateCount();
                notifyDataSetChanged();
            }
        });
        ibtn_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.modify(v, position);
                }
            }
        });

        // This runs last, so a bean with editflag false hides both buttons whatever visibility was
        // set above.
        if (!model.isEditflag()){
            minusBtn.setVisibility(View.INVISIBLE);
            addBtn.setVisibility(View.INVISIBLE);
        }
        return holder.getConvertView();
    }

    /**
     * Only the position is passed, so the owner looks up the bean itself, for example through
     * getItem.
     */
    public interface OnModifyListener {
        public void modify(View v, int position);
    }

    OnModifyListener listener;

    public void setModifyListener(OnModifyListener listener) {
        this.listener = listener;
    }

}
