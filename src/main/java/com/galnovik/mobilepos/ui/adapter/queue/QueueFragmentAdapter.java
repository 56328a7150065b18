/*
 * Shows the waiting queue as a list. Each row gives the ticket number, the party size, the wait
 * time and a badge with the item's broadcast count, plus dine, pass and call image buttons. The
 * adapter keeps its own list: setData refills it, remove shrinks it, and each call refreshes the
 * view. Taps on the three buttons are passed, with the row position, to the listener supplied at
 * construction.
 */
package com.galnovik.mobilepos.ui.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.QueueSelectListbean;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.widgetsetutils.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class QueueFragmentAdapter extends BaseAdapter {

    private final LayoutInflater mInflate;
    /**
     * Owned by the adapter: setData copies items into it rather than keeping the caller's list.
     * getList hands out this same list, so changes made through it show only after the next
     * notify.
     */
    private List<QueueSelectListbean> queueSelectListbeen;
    private Context mContext;
    private OnQueueItemClickListener listener;

    public QueueFragmentAdapter(Context mContext, OnQueueItemClickListener listener) {
        this.mContext = mContext;
        this.mInflate = LayoutInflater.from(mContext);
        this.listener = listener;
        // Starts with an empty list, so getCount is 0 until setData is called.
        if (queueSelectListbeen == null) queueSelectListbeen = new ArrayList<>();
    }

    /**
     * Replaces the contents in place. Clearing first means an empty argument leaves no rows, and a
     * repeated call does not append duplicates.
     */
    public void setData(List<QueueSelectListbean> lists) {
        queueSelectListbeen.clear();
        queueSelectListbeen.addAll(lists);
        notifyDataSetChanged();
    }

    public List<QueueSelectListbean> getList() {
        return queueSelectListbeen;
    }

    /**
     * Later rows move up one index. The click listeners pick up the new positions when getView
     * binds those rows again after the notify.
     */
    public void remove(int position) {
        queueSelectListbeen.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queueSelectListbeen.size();
    }

    @Override
    public Object getItem(int position) {
        return queueSelectListbeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View mView;
        if (convertView == null) {
            holder = new ViewHolder();
            mView = mInflate.inflate(R.layout.listview_queue_data, null);
            holder.tv_number = (TextView) mView.findViewById(R.id.tv_number);
            holder.tv_ren_num = (TextView) mView.findViewById(R.id.tv_ren_num);
            holder.tv_time = (TextView) mView.findViewById(R.id.tv_time);
            holder.iv_jianhao = (ImageView) mView.findViewById(R.id.iv_jianhao);
            holder.iv_jiucan = (ImageView) mView.findViewById(R.id.iv_jiucan);
            holder.iv_guohao = (ImageView) mView.findViewById(R.id.iv_guohao);
            holder.badge = (TextView) mView.findViewById(R.id.badge);
            // One BadgeView is created per inflated row and kept in the holder. It is pointed at
            // the badge view on every bind.
            holder.badgeView = new BadgeView(mContext);
            mView.setTag(holder);
        } else {
            mView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_number.setText(queueSelectListbeen.get(position).getNumber());
        holder.tv_ren_num.setText("(" + queueSelectListbeen.get(position).getMember() + ")人");
        // The creation time goes through PzDateUtils.StringToString and is shown after a "waiting"
        // label.
        holder.tv_time.setText("等待" + PzDateUtils.StringToString(queueSelectListbeen.get(position).getCreateTime()));
        // 显示提示圆点
        holder.badgeView.setTargetView(holder.badge);
        // The count is set on every bind, so a recycled row always shows the current item's
        // broadcast count.
        holder.badgeView.setBadgeCount(queueSelectListbeen.get(position).getBroadcastTimes());
        // 就餐按钮点击事件
        holder.iv_jiucan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQueueJiuCanClick(position);
            }
        });
        // 过号按钮点击事件
        holder.iv_guohao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQueueGuoHaoClick(position);
            }
        });
        // 叫号按钮点击事件
        holder.iv_jianhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onQueueXianglingClick(position);
            }
        });
        return mView;
    }

    class ViewHolder {
        TextView tv_number;
        TextView tv_ren_num;
        TextView tv_time;
        ImageView iv_jianhao;
        ImageView iv_jiucan;
        ImageView iv_guohao;
        TextView badge;
        BadgeView badgeView;
    }

    /**
     * Each callback receives an adapter position, which the receiver can resolve through getList
     * or getItem.
     */
    public interface OnQueueItemClickListener {
        void onQueueJiuCanClick(int position);
        void onQueueGuoHaoClick(int position);
        void onQueueXianglingClick(int position);
    }
}
