/*
 * Binds a table's dish-status rows into a list and turns button taps into calls on the listener
 * passed to the constructor. getView uses each bean's package flag and dish status to choose the
 * row's text, its timer and the one action button it shows. Once a waiting dish passes the bean's
 * waiting time, getView also marks the row for urging. Serve and cancel taps may first open
 * CrossDishCountDialog so that part of a whole-number count can be chosen. Every action ends in
 * startServingAndCancelDish or urgeDish on OnItemCrossListener. The list stays null until setData
 * is called, and getCount reports zero until then.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.DishStatusListBean;
import com.galnovik.mobilepos.ui.dialog.dishs.CrossDishCountDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.RepetitionClickUtil;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrossOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setData; getCount and getItem treat null as an empty list.
     */
    private List<DishStatusListBean.DishStatusBean> listBean;
    /**
     * Receives every serve, cancel, start and urge request and is called without a null check, so
     * it must be non-null.
     */
    private OnItemCrossListener onItemCrossListener; // 设置监听

    public CrossOrderAdapter(Context context, OnItemCrossListener onItemCrossListener) {
        this.context = context;
        this.onItemCrossListener = onItemCrossListener;
    }


    /**
     * Keeps the given list itself rather than a copy, then redraws all rows.
     */
    public void setData(List<DishStatusListBean.DishStatusBean> datas) {
        this.listBean = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (listBean == null) ? 0 : listBean.size();
    }

    @Override
    public Object getItem(int position) {
        return (listBean == null) ? null : listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(parent, convertView, R.layout.item_cross_order, position);
        RelativeLayout urgeLayout = (RelativeLayout) viewHolder.getView(R.id.item_cross_order_urge_layout);
        final TextView name = (TextView) viewHolder.getView(R.id.item_cross_order_name);
        final TextView urge = (TextView) viewHolder.getView(R.id.item_cross_order_urge);
        TextView count = (TextView) viewHolder.getView(R.id.item_cross_order_count);
        TextView time = (TextView) viewHolder.getView(R.id.item_cross_order_time);
        TextView practise = (TextView) viewHolder.getView(R.id.item_practice);
        Button serving = (Button) viewHolder.getView(R.id.item_cross_order_serving);
        Button cancel = (Button) viewHolder.getView(R.id.item_cross_order_cancel);
        Button start = (Button) viewHolder.getView(R.id.item_cross_order_start);

        View line = viewHolder.getView(R.id.item_cross_order_line);

        // Rows are reused, so the urge text and the clickable urge area are reset on every bind;
        // the area is switched back on only for a timed-out waiting dish below.
        urge.setVisibility(View.GONE);
        urgeLayout.setEnabled(false);

        // getView only runs for positions below getCount, so listBean is non-null here.
        final DishStatusListBean.DishStatusBean dishStatusBean = listBean.get(position);

        String flavor = dishStatusBean.getPracticename();
        if (flavor != null && !flavor.equals("")) {
            practise.setText("做法:" + flavor);
            practise.setVisibility(View.VISIBLE);
        } else {
            practise.setVisibility(View.GONE);
        }

        String packageItemId = dishStatusBean.getPackageItemId();
        int packageFlag = dishStatusBean.getPackageFlag();
        int dishStatus = dishStatusBean.getDishStatus(); // 0未做;1待上;2已上

        if (packageFlag == 1) { // 如果是套餐菜那么则需要单独显示item 不需要显示具体的item信息
            name.setText(dishStatusBean.getDishName());
            time.setVisibility(View.GONE);

            // A package header shows no timer and hides all three buttons, so none of its actions
            // can be tapped.
            setBtnVisibility(serving, cancel, start);
        } else { // 其他

            time.setVisibility(View.VISIBLE);
            // Items that belong to a package carry a packageItemId and get a "---" prefix;
            // standalone dishes show the plain name.
            if (PzStringUtils.IsNullOrEmpty(packageItemId)) {
                name.setText(dishStatusBean.getDishName());
            } else {
                name.setText("---" + dishStatusBean.getDishName());
            }

            if (dishStatus == 0) {

                String suspendTime = dishStatusBean.getDishTime();

                // With no recorded time the current time is used, so the wait works out to zero
                // and reads "已等0分钟".
                if (TextUtils.isEmpty(suspendTime)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    suspendTime = simpleDateFormat.format(date);
                }

                // awaitTime returns {days, hours, minutes}. For example, 1 day, 0 hours and 5
                // minutes builds "已等1天5分钟", and 2 hours with 0 minutes builds "已等2小时0分钟". Zero
                // days or hours are skipped, but minutes always appear.
                long[] longs = awaitTime(suspendTime);
                StringBuilder timeStr = new StringBuilder();

                timeStr.append("已等");

                long day = longs[0];
                long hour = longs[1];
                long min = longs[2];
                if (day > 0) {
                    timeStr.append(day + "天");
                }
                if (hour > 0) {
                    timeStr.append(hour + "小时");
                }

                if (min > 0) {
                    timeStr.append(min + "分钟");
                } else {
                    timeStr.append("0分钟");
                }

                // dishText ends in two spaces, the urge character and a space. The background span
                // covers the last three characters and the white text span covers only the urge
                // character, which gives a red badge after the name.
                if (isWaitTimeout(day, hour, min, dishStatusBean)) {

                    String dishText = name.getText().toString() + "  催 ";
                    int length = dishText.length();

                    SpannableString spannableString = new SpannableString(dishText);
                    spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#f46e61")), length - 3, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    name.setText(spannableString);

                    // Only here is the urge area enabled, so an urge can only start from a waiting
                    // dish that has timed out.
                    urgeLayout.setEnabled(true);
                    time.setTextColor(Color.parseColor("#f46e61"));
                } else {
                    time.setTextColor(Color.parseColor("#aaaaaa"));
                }

                time.setText(timeStr.toString());
                // Each status first hides all buttons and then shows exactly one: serve for status
                // 0, start for 1, cancel for 2.
                setBtnVisibility(serving, cancel, start);

                serving.setVisibility(View.VISIBLE);
            } else if (dishStatus == 1) { // 待上

                time.setTextColor(Color.parseColor("#aaaaaa"));
                time.setText("等叫");

                setBtnVisibility(serving, cancel, start);
                start.setVisibility(View.VISIBLE);
            } else if (dishStatus == 2) { // 已上

                time.setTextColor(Color.parseColor("#aaaaaa"));

                // The full "yyyy-MM-dd HH:mm:ss" dishTime is reduced to its HH:mm:ss part for
                // display.
                SimpleDateFormat salesDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

                try {
                    String format = timeFormat.format(salesDateFormat.parse(dishStatusBean.getDishTime()));
                    time.setText("上菜：" + format);
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                    // A missing or unparsable time falls back to the current clock time instead of
                    // leaving the field blank.
                    String currentTime = timeFormat.format(new Date(System.currentTimeMillis()));
                    time.setText("上菜：" + currentTime);
                }

                setBtnVisibility(serving, cancel, start);
                cancel.setVisibility(View.VISIBLE);
            }

        }

        // getDishCount is a double, so String.valueOf gives "3.0"; valueOfStr trims that to "3"
        // and the row shows "x3", while 1.5 stays "x1.5".
        count.setText("x" + valueOfStr(String.valueOf(dishStatusBean.getDishCount())));

        // The divider's params are rebuilt from its current ones on each bind, so margins left by
        // a recycled row are overwritten.
        LinearLayout.LayoutParams lpx = new LinearLayout.LayoutParams(line.getLayoutParams());
        // Served dishes, package headers and package items get the grey background with a
        // full-width divider. Only standalone unserved dishes get white with 10-pixel side margins
        // on the divider.
        if (dishStatus == 2) { // 已上
            viewHolder.getConvertView().setBackgroundColor(Color.parseColor("#f9f9f9")); // f9f9f9
            lpx.setMargins(0, 0, 0, 0);
            line.setLayoutParams(lpx);
        } else {
            if (packageFlag == 1) { // 套餐
                viewHolder.getConvertView().setBackgroundColor(Color.parseColor("#f9f9f9"));
                lpx.setMargins(0, 0, 0, 0);
                line.setLayoutParams(lpx);
            } else {
                if (PzStringUtils.IsNullOrEmpty(packageItemId)) {
                    viewHolder.getConvertView().setBackgroundColor(Color.parseColor("#ffffffff"));
                    lpx.setMargins(10, 0, 10, 0);
                    line.setLayoutParams(lpx);
                } else {
                    viewHolder.getConvertView().setBackgroundColor(Color.parseColor("#f9f9f9"));
                    lpx.setMargins(0, 0, 0, 0);
                    line.setLayoutParams(lpx);
                }
            }
        }

        serving.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the util reports a fast repeat for this button id, the tap is only logged
                // and nothing is sent.
                if (!RepetitionClickUtil.isFastDoubleClick(R.id.item_cross_order_serving)) {

                    // 0 未做
                    // 1 待叫
                    // 2 已上

                    if (dishStatusBean.getDishCZCount() > 0) { // 重做的菜
                        // A dish with a positive getDishCZCount skips the quantity dialog and is
                        // served at its full count; serving always sends type 2 with request code
                        // 1002.
                        onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), dishStatusBean.getDishCount(), 2, 1002);
                    } else {

                        // For counts that partCount accepts, the dialog is opened with the count
                        // cast to int and the code 100. The count chosen there replaces the full
                        // count in the callback.
                        if (partCount(dishStatusBean.getDishCount())) { // 选择部分数量

                            CrossDishCountDialog.OnItemCountListener onItemCountListener = new CrossDishCountDialog.OnItemCountListener() {
                                @Override
                                public void selectCount(int count) {
                                    onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), count, 2, 1002);
                                }
                            };

                            new CrossDishCountDialog(context, (int) dishStatusBean.getDishCount(), 100).setCallback(onItemCountListener);
                        } else {
                            onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), dishStatusBean.getDishCount(), 2, 1002);
                        }
                    }
                } else {
                    Log.i("--", "--重复上-->");
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!RepetitionClickUtil.isFastDoubleClick(R.id.item_cross_order_cancel)) {

                    // 0 未做
                    // 1 待叫
                    // 2 已上

                    if (dishStatusBean.getDishCZCount() > 0) { // 重做的菜
                        // Cancelling mirrors serving but sends type 0 with request code 1003, and
                        // passes 101 to the dialog.
                        onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), dishStatusBean.getDishCount(), 0, 1003);
                    } else {

                        if (partCount(dishStatusBean.getDishCount())) { // 选择部分数量

                            CrossDishCountDialog.OnItemCountListener onItemCountListener = new CrossDishCountDialog.OnItemCountListener() {
                                @Override
                                public void selectCount(int count) {
                                    onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), count, 0, 1003);
                                }
                            };

                            new CrossDishCountDialog(context, (int) dishStatusBean.getDishCount(), 101).setCallback(onItemCountListener);
                        } else {
                            onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), dishStatusBean.getDishCount(), 0, 1003);
                        }
                    }
                } else {
                    Log.e("--", "--重复取消-->");
                }
            }
        });

        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Start sends the full count with type 0 and request code 1001, without any
                // quantity dialog.
                onItemCrossListener.startServingAndCancelDish(dishStatusBean.getBillDetailId(), dishStatusBean.getDishCount(), 0, 1001);
            }
        });

        urgeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The urge is sent, with the full dish count as its quantity, only if the
                // logged-in user holds the "Reminder" privilege; otherwise a centred toast
                // explains the refusal.
                if (MyApp.getLoginData().validatePrivilege("Reminder")) {
                    onItemCrossListener.urgeDish(dishStatusBean.getBillDetailId(), dishStatusBean.getDishCount());
                } else {
                    showCenterToast("您没有催菜权限");
                }
            }
        });

        return viewHolder.getConvertView();
    }

    /**
     * Hides all three action buttons so that each status branch can reveal just its own.
     */
    private void setBtnVisibility(Button serving, Button cancel, Button start) {
        serving.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        start.setVisibility(View.GONE);
    }

    // 去掉小数末尾多余的0和小数点
    private String valueOfStr(String str) {

        // Only strings with a dot after the first character are trimmed. Trailing zeros go first
        // and then a bare trailing dot, so "2.50" becomes "2.5" and "3.0" becomes "3".
        if (str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        return str;
    }

    /**
     * Splits the gap between a "yyyy-MM-dd HH:mm:ss" string and now into whole days, hours and
     * minutes. For example, 90,061,000 ms gives 1 day, 1 hour and 1 minute. An unparsable string
     * leaves all three parts at zero, and a time later than now gives negative parts.
     */
    private long[] awaitTime(String sdate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1;
        long[] longs = new long[3];
        try {
            d1 = df.parse(sdate);
            Date d2 = new Date(System.currentTimeMillis());
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            long days = diff / (1000 * 60 * 60 * 24);
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            longs[0] = days;
            longs[1] = hours;
            longs[2] = minutes;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return longs;
    }

    // 判断是否等待超时
    private boolean isWaitTimeout(long day, long hour, long min, DishStatusListBean.DishStatusBean dishStatusBean) {
        // Any whole day or hour of waiting counts as overdue whatever the bean's waiting time.
        // Under an hour, a dish is overdue only when its minutes strictly exceed getWaitingTime,
        // so with a limit of 15, 15 minutes is not overdue and 16 is.
        if (day > 0) {
            return true;
        }

        if (hour > 0) {
            return true;
        }

        if (min > 0) {
            if (min > dishStatusBean.getWaitingTime()) {
                return true;
            }
        }

        return false;
    }

    /**
     * urgeDish and startServingAndCancelDish both receive the row's bill detail id. The second
     * also gets a type and a request code that show which button was used: start 0/1001, serve
     * 2/1002, cancel 0/1003.
     */
    public interface OnItemCrossListener {
        void urgeDish(String billDetailId, double urgeQuantity);

        void startServingAndCancelDish(String billDetailId, double dishCount, int type, int requestCode);
    }

    // view转bitmap
    private Bitmap getViewBitmap(View view, int w, int h) {
        Bitmap bmp = null;
        if (null != view) {
            view.clearFocus();
            view.setPressed(false);

            boolean willNotCache = view.willNotCacheDrawing();
            view.setWillNotCacheDrawing(false);

            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            float alpha = view.getAlpha();
            view.setAlpha(1.0f);
            if (color != 0) {
                view.destroyDrawingCache();
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
            view.buildDrawingCache();
            Bitmap cacheBitmap = view.getDrawingCache();
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + view + ")", new RuntimeException());
                return null;
            }

            bmp = Bitmap.createBitmap(cacheBitmap);

            view.setAlpha(alpha);
            view.destroyDrawingCache();
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
        }
        return bmp;
    }

    /**
     * Shows the text in the common_toast layout, centred on screen, for the short duration.
     */
    private void showCenterToast(String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.common_toast, null);
        TextView tvToastInfo = (TextView) toastView.findViewById(R.id.tv_toast_info);
        tvToastInfo.setText(text);

        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * True only for whole-number counts other than 1, which are the cases that open the quantity
     * dialog. For example, 3.0 returns true, while 1.0 and 2.5 return false and are sent in full.
     */
    private boolean partCount(double dishCount) {
        boolean b = false;

        if (dishCount == 1.0) {
            return b;
        }

        int x;
        double y = 0.0;
        x = (int) dishCount;
        y = dishCount;

        if (y == x) {
            b = true;
        } else {
            b = false;
        }

        return b;
    }

}
