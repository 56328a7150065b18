/*
 * Shows a dialog holding a grid of the numbers 1 to 12, where numbers up to max can be tapped and
 * higher ones are greyed out and inert. A tap passes the number and its cell view to the listener
 * registered through setOnGridDialogItemClickListeer without closing the dialog, while the cancel
 * text only dismisses. The dialog is built once in the constructor and then shown or hidden
 * through showDialog and dismissDialog, each of which does nothing if the dialog is already in
 * that state.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

import java.util.ArrayList;
import java.util.List;

public class QueueGridDialog {
    private Context mContext;
    private LayoutInflater mInflater;
    private Dialog mDialog;
    private GridView mGridView;
    private TextView mTvCancle;
    private List<Integer> mDatas = new ArrayList<>();
    private OnGridDialogItemClickListener listener;
    /**
     * Highest selectable number; cells holding a greater value are disabled.
     */
    private final int max;

    public QueueGridDialog(@NonNull Context context, int max) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // init runs before max is assigned; this works because the adapter reads max only in
        // getView, which runs when the grid is laid out after the dialog is shown, not during
        // setAdapter.
        init();
        this.max = max;
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        View mView = mInflater.inflate(R.layout.qeue_grid_dialog_view, null);

        // Four fifths of the screen width; getScreenWidth casts the context to Activity, so an
        // Activity must be passed in.
        mDialog.setContentView(mView, new LinearLayout.LayoutParams(getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGridView = (GridView) mView.findViewById(R.id.mGridView);
        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancle);
        // Outside touches are ignored, so only the cancel text or the back key closes the dialog.
        mDialog.setCanceledOnTouchOutside(false);

        // Fixed set of twelve values, so getCount always returns 12 and max alone decides how many
        // are selectable.
        for (int i = 1; i <= 12; i++) {
            mDatas.add(i);
        }
        mGridView.setAdapter(new MyAdapter());
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });


    }

    public void setOnGridDialogItemClickListeer(OnGridDialogItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnGridDialogItemClickListener {
        void onGrifDialogItemClick(int num , View v);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private int getScreenWidth() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels;
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.queue_grid_dialog_item, null);
                viewHolder.mTv = (TextView) convertView.findViewById(R.id.mTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTv.setText("" + mDatas.get(position));
            // With max = 4, cells 1 to 4 get the light background and a click handler, and 5 to 12
            // get the translucent grey and none. Both branches set the background and the listener
            // on every bind because a recycled convertView keeps whatever its previous position
            // gave it.
            if (mDatas.get(position) > max) {
                viewHolder.mTv.setBackgroundColor(Color.parseColor("#22000000"));
                viewHolder.mTv.setOnClickListener(null);
            } else {
                viewHolder.mTv.setBackgroundColor(Color.parseColor("#f7f7f7"));
                viewHolder.mTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener must be set before a selectable cell is tapped, since it is
                        // called without a null check.
                        listener.onGrifDialogItemClick(mDatas.get(position),viewHolder.mTv);
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            TextView mTv;
        }
    }

}
