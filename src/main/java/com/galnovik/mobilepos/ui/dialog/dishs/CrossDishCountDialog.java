/*
 * Shows a centred dialog that lists the counts 1 to discount and reports the tapped count to a
 * listener. The constructor does all the work: it shows the dialog, sets the title from status,
 * fills the list and sizes the window from the screen size. Row taps call selectCount and dismiss
 * the dialog, so setCallback must run before the user can tap. The close icon only dismisses.
 */
package com.galnovik.mobilepos.ui.dialog.dishs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.ui.adapter.TablesAdapter;

import java.util.ArrayList;
import java.util.List;

public class CrossDishCountDialog {

    private Context context;
    private AlertDialog alertDialog;
    private OnItemCountListener onItemCountListener;
    private ListView mListView;
    private ImageView closeIv;
    private TextView titleTv;
    List<Integer> data;


    /**
     * discount is the largest count offered and status picks the title. A discount of zero or less
     * leaves the list empty.
     */
    public CrossDishCountDialog(Context context, int discount, int status) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        // setContentView 要在 show() 之后调用
        Window mDialogWindow = alertDialog.getWindow();
        mDialogWindow.setContentView(R.layout.dialog_dish_cross);

        // 设置居中
        mDialogWindow.setGravity(Gravity.CENTER);
        titleTv = (TextView) mDialogWindow.findViewById(R.id.dialog_dish_cross_tip);
        closeIv = (ImageView) mDialogWindow.findViewById(R.id.dialog_dish_cross_close);
        mListView = (ListView) mDialogWindow.findViewById(R.id.dialog_dish_cross_list);

        //设置标题
        if (status == 100) {
            titleTv.setText("请选择上菜数量");
        } else if (status == 101) {
            titleTv.setText("请选择取消上菜数量");
        }

        data = new ArrayList<>();
        // Builds the values 1..discount in order, so the value at index p is always p + 1.
        for (int i = 1; i <= discount; i++) {
            data.add(i);
        }
        mListView.setAdapter(new CrossDishCountAdapter(data));
        // Taller screens get a narrower window and larger text. With fewer than 4 rows the height
        // wraps the content. Otherwise it is a fixed share of the screen. For example, on a
        // 1080×1920 screen with discount 5 the window is 720 wide and 768 high; with a height of
        // 800 or less and the same discount it would be 4/5 of the width and 4/7 of the height.
        if (UIUtil.getScreenHeight(context) > 800) {
            titleTv.setTextSize(18);
            if (discount < 4) {
                mDialogWindow.setLayout(UIUtil.getScreenWidth(context) * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

            } else {
                mDialogWindow.setLayout(UIUtil.getScreenWidth(context) * 2 / 3, UIUtil.getScreenHeight(context) * 2 / 5);

            }
        } else {
            titleTv.setTextSize(16);
            if (discount < 4) {
                mDialogWindow.setLayout(UIUtil.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                mDialogWindow.setLayout(UIUtil.getScreenWidth(context) * 4 / 5, UIUtil.getScreenHeight(context) * 4 / 7);
            }
        }

        //点击后回调所选数量并关闭dialog
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because the data is 1..discount, position + 1 equals the count shown in the
                // tapped row.
                onItemCountListener.selectCount(position + 1);
                alertDialog.dismiss();
            }
        });
        // 关闭按钮被点击
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    public void setCallback(OnItemCountListener onItemCountListener) {
        this.onItemCountListener = onItemCountListener;
    }

    public interface OnItemCountListener {
        /**
         * The argument is the chosen count, counting from 1, not the row index.
         */
        void selectCount(int position);
    }

    /**
     * Row adapter over the count list. It uses the enclosing dialog's context to inflate rows.
     */
    public class CrossDishCountAdapter extends TablesAdapter<Integer> {

        public CrossDishCountAdapter(List<Integer> list) {
            super(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is supplied. Otherwise it reuses
            // convertView and just rewrites its text.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.adapter_cross_discount, null);
            }
            Integer dish = super.getItem(position);
            TextView dishTV = (TextView) convertView.findViewById(R.id.tv_cross_dish_count);
            dishTV.setText("" + dish);
            return convertView;
        }
    }
}
