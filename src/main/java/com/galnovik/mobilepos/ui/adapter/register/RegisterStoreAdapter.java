/*
 * Shows a list of stores from register data rows in a RecyclerView, and marks a row whose data
 * reports selected with an icon, larger text and a different color. Every row view shares this
 * adapter as its click listener. onBindViewHolder writes the row position into the view's tag, and
 * onClick reads it back and passes the view and position to the listener given at construction.
 * The caller decides what choosing a store means and must update the data and refresh the list
 * itself.
 */
package com.galnovik.mobilepos.ui.adapter.register;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResultData;

import java.util.List;

/**
 * 门店列表适配器
 */
public class RegisterStoreAdapter extends RecyclerView.Adapter<RegisterStoreAdapter.StoreViewHolder> implements View.OnClickListener {

    private Context mContext;
    /**
     * Kept by reference as passed to the constructor. A null list shows as an empty list, and the
     * caller's changes appear only after the adapter is notified.
     */
    private List<RegisterSnResultData> mList;
    private OnRegisterStoresItemClickListener mOnRegisterStoresItemClickListener;

    public RegisterStoreAdapter(Context context,
                                List<RegisterSnResultData> list,
                                OnRegisterStoresItemClickListener onRegisterStoresItemClickListener) {
        mContext = context;
        mList = list;
        mOnRegisterStoresItemClickListener = onRegisterStoresItemClickListener;
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_register_store, parent, false);
        StoreViewHolder viewHolder = new StoreViewHolder(itemView);
        // One listener serves every row, and the row is found later from the tag set in
        // onBindViewHolder.
        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        RegisterSnResultData data = mList.get(position);
        // Set again on every bind because recycled views move between positions. onClick relies on
        // this tag being an Integer.
        holder.itemView.setTag(position);
        holder.tv_store_name.setText(data.getOgnfullname());
        // Both branches set the icon, the text size and the color, so a recycled view never keeps
        // the previous row's selected look.
        if (data.isSelected()) {
            holder.iv_selected.setVisibility(View.VISIBLE);
            holder.tv_store_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            holder.tv_store_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_register_store_item_selected));
        } else {
            holder.iv_selected.setVisibility(View.GONE);
            holder.tv_store_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tv_store_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_register_store_item));
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // This is the position stored at the last bind, not a live adapter position.
        int position = (Integer) v.getTag();
        if (mOnRegisterStoresItemClickListener != null)
            mOnRegisterStoresItemClickListener.onRegisterStoresItemClick(v, position);
    }

    /**
     * 门店列表项
     */
    static class StoreViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_store_name;
        public ImageView iv_selected;

        public StoreViewHolder(View itemView) {
            super(itemView);
            tv_store_name = (TextView) itemView.findViewById(R.id.tv_store_name);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * 点击回调
     */
    public interface OnRegisterStoresItemClickListener {
        void onRegisterStoresItemClick(View v, int position);
    }
}
