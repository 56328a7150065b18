/*
 * Backs the editable list of queue seat types. Each row shows a prefix, a minimum and a maximum
 * party size, a delete button and two controls that open a wheel picker for the maximum. The
 * picker dialog is created once, when first needed, and then reused. Before each showing it is
 * filled with every size from one above the row's minimum up to 12, and the clicked row is
 * remembered. When the dialog reports a choice through onResult, that row and the chosen number go
 * to OndismissDialogListener, while delete taps go to OnDeleteClickListener. The adapter itself
 * never changes mQueueSeets.
 */
package com.galnovik.mobilepos.ui.adapter.queue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetbean;
import com.galnovik.mobilepos.ui.dialog.queue_selector.WheelViewItemSelectorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 编辑队列座位的适配器
 */
public class QueueSeetAdapter extends BaseAdapter implements WheelViewItemSelectorDialog.ReturnResult {

    private final LayoutInflater mInflate;
    private Context mContext;
    private List<QueueSeetbean> mQueueSeets;
    private OnDeleteClickListener listener;
    private OndismissDialogListener ondismissDialogListener;
    /**
     * Rebuilt each time the picker opens, so it holds only the options for the last row clicked.
     */
    private ArrayList<WheelViewItemSelectorDialog.TextInfo> genderItem;
    private WheelViewItemSelectorDialog itemDialog;
    /**
     * The row that opened the picker. It is written just before show so that onResult can report
     * which row the choice belongs to.
     */
    private int mOnClickPosition;

    public QueueSeetAdapter(List<QueueSeetbean> queueSeets, Context context, OnDeleteClickListener listener, OndismissDialogListener ondismissDialogListener) {
        mContext = context;
        mQueueSeets = queueSeets;
        this.listener = listener;
        this.ondismissDialogListener = ondismissDialogListener;
        mInflate = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        return mQueueSeets.size();
    }

    @Override
    public Object getItem(int position) {
        return mQueueSeets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mHolder;
        View mView;
        if (convertView == null) {
            mHolder = new ViewHolder();
            mView = mInflate.inflate(R.layout.listview_queue_seet, null);

            mHolder.tv_num1 = (TextView) mView.findViewById(R.id.tv_num1);
            mHolder.zhishao1 = (TextView) mView.findViewById(R.id.zhishao1);
            mHolder.most1 = (Button) mView.findViewById(R.id.most1);
            mHolder.mbtn_delete1 = (Button) mView.findViewById(R.id.mbtn_delete1);
            mHolder.iv_most = (ImageView) mView.findViewById(R.id.iv_most);
            mView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            mView = convertView;
        }

        mHolder.tv_num1.setText(mQueueSeets.get(position).getPrefix());
        mHolder.zhishao1.setText(mQueueSeets.get(position).getMin() + "人");
        mHolder.most1.setText(mQueueSeets.get(position).getMax() + "人");

        // Listeners are set again on every bind, so a recycled row acts on its current position.
        mHolder.mbtn_delete1.setOnClickListener(new View.OnClickListener() {//删除按钮点击事件
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(position);
            }
        });
        // The button and the icon next to it open the same picker for this row.
        mHolder.most1.setOnClickListener(new View.OnClickListener() {//显示最多人数的弹窗
            @Override
            public void onClick(View v) {
                showNumDialog(position);
            }
        });
        mHolder.iv_most.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumDialog(position);
            }
        });

        return mView;
    }

    /**
     * 显示人数
     *
     * @param position
     */
    private void showNumDialog(int position) {
        showgennerdialog(position);
    }

    /**
     * Options start one above the row's minimum. With a minimum of 4 the loop adds 5 through 12,
     * eight items, and index 0 (the value 5) is preselected. A minimum of 12 or more leaves the
     * list empty.
     */
    private void showgennerdialog(int position) {
        checkItemDialog();
        int min = mQueueSeets.get(position).getMin();
        genderItem = new ArrayList();
        while (++min <= 12) {
            genderItem.add(new Gender(min));
        }
        itemDialog.setItemData(genderItem);
        itemDialog.setSelectedItem(0);
        itemDialog.setScrollCycle(false); // 不循环滚动
        mOnClickPosition = position;
        itemDialog.show();
    }

    /**
     * Creates the dialog on first use only and registers this adapter as its result listener.
     * Later openings reuse the same instance and listener.
     */
    private void checkItemDialog() {
        if (itemDialog == null) {
            itemDialog = new WheelViewItemSelectorDialog(mContext);
            itemDialog.setResultListener(this);

        }
    }

    @Override
    public void onResult(WheelViewItemSelectorDialog.TextInfo textInfo) {
        // The cast to Gender holds only when the dialog returns one of the items this adapter
        // supplied. Its decimal string is parsed back into the chosen maximum.
        ondismissDialogListener.onDismissDialog(mOnClickPosition, Integer.parseInt(((Gender) textInfo).getValueString()));

    }


    /**
     * A wheel item holding one party size. getValueString gives it as decimal text, which onResult
     * parses back into an int.
     */
    public class Gender implements WheelViewItemSelectorDialog.TextInfo {
        private int id;

        public Gender(int id) {
            this.id = id;
        }

        @Override
        public String getValueString() {
            return "" + id;
        }
    }


    class ViewHolder {
        TextView tv_num1;// 编辑座位
        TextView zhishao1;//至少多少人
        Button most1;//最多多少人
        Button mbtn_delete1;
        ImageView iv_most;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }

    public interface OndismissDialogListener {
        void onDismissDialog(int pos, int num);
    }
}
