/*
 * Displays a grid of integers, each as a text cell on a fixed background colour. A long press on a
 * cell is handed to the listener with the value, its position and the cell's TextView. Cells are
 * recycled through a holder stored in the view tag.
 */
package com.galnovik.mobilepos.ui.adapter.queue;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

import java.util.List;

public class QueueSeetGridAdapter extends BaseAdapter {
    private List<Integer> mDatas;
    private Context mContext;

    private onTextLongClickListener listener;

    public QueueSeetGridAdapter(Context context, List<Integer> data, onTextLongClickListener listener) {
        mContext = context;
        mDatas = data;
        this.listener = listener;
    }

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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder mHolder;
        View mView;
        if (convertView == null) {
            mHolder = new ViewHolder();
            mView = LayoutInflater.from(mContext).inflate(R.layout.queue_seet_grid_item, null);
            mHolder.mtv = (TextView) mView.findViewById(R.id.mtv);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            mView = convertView;
        }
        // Appending an empty string turns the Integer into its decimal text, e.g. 6 becomes "6".
        mHolder.mtv.setText(mDatas.get(position) + "");
        // The background is reset on every bind, so any colour changed through the view passed to
        // the listener is replaced when the cell is reused.
        mHolder.mtv.setBackgroundColor(Color.parseColor("#1fae92"));
        mHolder.mtv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.onTextLongClick(mDatas.get(position), position, mHolder.mtv);
                // Returning true marks the long press as consumed, so no ordinary click follows
                // it.
                return true;
            }
        });

        return mView;
    }

    class ViewHolder {
        TextView mtv;// 显示人数
    }

    public interface onTextLongClickListener {
        void onTextLongClick(int number, int position, TextView view);
    }
}
