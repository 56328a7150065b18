/*
 * Renders one tile per table from TableStatusBean.ListBean rows. The tile colour comes from the
 * table status, and the tile can also show a lock, a share count or reservation time, price, open
 * minutes, guest count, join-group number, a paid marker and an optional order-tag image. setData
 * replaces the rows and setTagList supplies a map from tag text to image URL; both trigger a
 * redraw that getView reads. getView may receive a recycled view, so every branch sets each
 * child's visibility explicitly. Tag images load through the app's Volley image queue, and a URL
 * stored on the ImageView decides whether a late response still applies.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.ui.activity.order.OrderTagModel;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableAdapter extends BaseAdapter {

    /**
     * This is the adapter's own copy of the rows. setData refills it instead of keeping the
     * caller's list, so later edits to that list have no effect until setData runs again.
     */
    private final List<TableStatusBean.ListBean> data = new ArrayList<>();
    private final Context context;
    /**
     * Maps order-tag text to an image URL. It stays null until setTagList receives a non-empty
     * list.
     */
    private Map<String,String> tags;

    public TableAdapter(Context context) {
        this.context = context;

    }

    /**
     * Replaces all rows and redraws. The argument must be non-null because ArrayList.addAll throws
     * on null; an empty list just clears the view.
     */
    public void setData(List<TableStatusBean.ListBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so ids shift whenever setData replaces or reorders rows.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every child view below is set on each call, because a reused convertView may still carry
        // another table's state.
        ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.item_table_status, position);

        final ImageView iv_lock = (ImageView) holder.getView(R.id.iv_lock);
        final ImageView iv_pay = (ImageView) holder.getView(R.id.iv_pay);
        final FrameLayout fl_all = (FrameLayout) holder.getView(R.id.fl_all);
        final TextView tv_table_name = (TextView) holder.getView(R.id.tv_table_name);
        final ImageView iv_yujie = (ImageView) holder.getView(R.id.iv_yujie);
        final TextView tv_share = (TextView) holder.getView(R.id.tv_share);
        final LinearLayout ll_join_table = (LinearLayout) holder.getView(R.id.ll_join_table);
        final TextView tv_join_table = (TextView) holder.getView(R.id.tv_join_table);

        final int tablestatus = data.get(position).getTablestatus();

        int shareflag = data.get(position).getShareflag();
        // A positive share count is shown only when the login's choosepayment is 0; otherwise a
        // status-3 table falls back to its reservation time. For example, shareflag 2 with
        // choosepayment 0 shows "搭2".
        if (shareflag > 0 && MyApp.getLoginData().getChoosepayment() == 0) {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setText("搭" + shareflag);
        } else if (tablestatus == 3) {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setText(data.get(position).getYudingtime());
        } else {
            tv_share.setVisibility(View.GONE);
        }


        if (data.get(position).getIslock() == 1) {
            iv_lock.setVisibility(View.VISIBLE);
        } else {
            iv_lock.setVisibility(View.GONE);
        }

        // isTable stays true only for status 2, status 3 and status 1 tables that are not drawn
        // dirty. It later decides whether the paid marker may appear.
        boolean isTable = true;

        // Only status 5 colors the name; every other status shows it without a background.
        tv_table_name.setBackgroundResource(0);
        if (tablestatus == 4) { //脏桌颜色
            fl_all.setBackgroundColor(context.getResources().getColor(R.color.color_table_dirty));
            iv_yujie.setVisibility(View.GONE);
            isTable = false;
        } else if (tablestatus == 1) { //用餐中
            // When choosepayment is 1, a status-1 table whose getNobillcount() is 0 gets the dirty
            // colour and is treated like a non-dining tile.
            boolean isOpen = MyApp.getLoginData().getChoosepayment() == 1;
            if (isOpen && data.get(position).getNobillcount() == 0) { //脏桌颜色
                fl_all.setBackgroundColor(context.getResources().getColor(R.color.color_table_dirty));
                iv_yujie.setVisibility(View.GONE);
                isTable = false;
            } else { //用餐中颜色
                fl_all.setBackgroundColor(context.getResources().getColor(R.color.color_table_used));
                iv_yujie.setVisibility(View.GONE);
            }
        } else if (tablestatus == 3) { //已预定
            fl_all.setBackgroundColor(context.getResources().getColor(R.color.color_table_order));
            // This overwrites whatever the share logic above put in tv_share, so a reserved table
            // always shows its reservation time, even if it has a share count.
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setText(data.get(position).getYudingtime());
            iv_yujie.setVisibility(View.GONE);
        } else if (tablestatus == 0) { //空闲颜色
            fl_all.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            iv_yujie.setVisibility(View.GONE);
            if (data.get(position).getIsweix() == 1) {  //是否已推微信点餐
                iv_yujie.setVisibility(View.VISIBLE);
            }
            isTable = false;
        } else if (tablestatus == 2) { //已预结
            fl_all.setBackgroundColor(context.getResources().getColor(R.color.color_table_pre));
            iv_yujie.setVisibility(View.GONE);
        } else {
            // Status 5 and unlisted statuses have no tile color of their own.
            fl_all.setBackgroundResource(0);
            if (tablestatus == 5) { //未下单桌台颜色
                tv_table_name.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            }
            iv_yujie.setVisibility(View.GONE);
            isTable = false;
        }


        TextView tv_price = (TextView) holder.getView(R.id.tv_price);
        // A price of exactly 0 hides the field. Any other value prints with two decimals in the
        // default locale, e.g. 12.5 becomes 12.50.
        if (data.get(position).getPrice() == 0) {
            tv_price.setVisibility(View.GONE);
        } else {
            tv_price.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_price, String.format("%.2f", data.get(position).getPrice()));
        }

        // Both the value and its label appear only for a non-empty open-minute string other than
        // "0". For example, "35" shows both, while "0" or null hides both.
        if (!TextUtils.isEmpty(data.get(position).getOpenMinute()) && !data.get(position).getOpenMinute().equals("0")) {
            holder.getView(R.id.kt_time).setVisibility(View.VISIBLE);
            holder.getView(R.id.time).setVisibility(View.VISIBLE);

            holder.setText(R.id.kt_time, data.get(position).getOpenMinute());
        } else {

            holder.getView(R.id.kt_time).setVisibility(View.GONE);
            holder.getView(R.id.time).setVisibility(View.GONE);
        }


        // With member 0 the sofa icon shows the capacity alone, e.g. "4". Otherwise the people
        // icon shows member/capacity, e.g. 3 guests at 4 seats gives "3/4".
        if (data.get(position).getMember() == 0) {
            holder.getView(R.id.iv_people).setVisibility(View.VISIBLE);

            ((ImageView)holder.getView(R.id.iv_people)).setImageResource(R.drawable.shafa);

            holder.getView(R.id.tv_people).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_people, data.get(position).getContain() + "");
        } else {
            ((ImageView)holder.getView(R.id.iv_people)).setImageResource(R.drawable.people);
            holder.getView(R.id.tv_people).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_people).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_people, data.get(position).getMember() + "/" + data.get(position).getContain());
        }

        // An all-digit name such as "12" is drawn at size 22, and any other name such as "A12" at
        // 18. With no name, the table number is shown at 22.
        if (data.get(position).getTablename() != null && !data.get(position).getTablename().equals("")) {
            if (data.get(position).getTablename().matches("[0-9]+")) {
                holder.setTextSize(R.id.tv_table_name, 22);
            } else {
                holder.setTextSize(R.id.tv_table_name, 18);
            }
            holder.setText(R.id.tv_table_name, data.get(position).getTablename());
        } else {
            holder.setTextSize(R.id.tv_table_name, 22);
            holder.setText(R.id.tv_table_name, data.get(position).getTableno());
        }


        //拼台flag
        if (data.get(position).getGroupno() != 0) {
            // A non-zero group number shows the join badge with that number; 0 hides it.
            ll_join_table.setVisibility(View.VISIBLE);
            tv_join_table.setText("" + data.get(position).getGroupno());
        } else {
            ll_join_table.setVisibility(View.GONE);
        }

        // The paid marker needs three things: a dining-type tile, totalconsume minus
        // handlechangeamount above zero, and nothing owed. For example, 100 total and 20 change
        // give 80, so the icon shows when owed is 0 but is hidden when owed is 5.
        if (isTable) {
            if (data.get(position).getTotalconsume() - data.get(position).getHandlechangeamount() > 0) {
                if (data.get(position).getOwedamount() <= 0) {
                    iv_pay.setVisibility(View.VISIBLE);
                } else {
                    iv_pay.setVisibility(View.GONE);
                }
            } else {
                iv_pay.setVisibility(View.GONE);
            }
        } else {
            iv_pay.setVisibility(View.GONE);
        }

        final ImageView iv_pic = (ImageView) holder.getView(R.id.ordertag);
        // The URL tag is cleared first, so a request started earlier for this recycled ImageView
        // no longer matches and its result is dropped.
        iv_pic.setTag(R.id.ordertag, null);

        if (!TextUtils.isEmpty(data.get(position).getOrderTag())){

            // The image shows only when all of these hold: the row has tag text, the map is
            // loaded, the text is a key, and its URL is non-empty. Any failed check hides the
            // view.
            if (tags!=null&& tags.size()>0){

                if (tags.containsKey(data.get(position).getOrderTag())){

                    iv_pic.setVisibility(View.VISIBLE);
                    final String url= tags.get(data.get(position).getOrderTag());
                    if (!TextUtils.isEmpty(url)){
                        // The old bitmap is cleared at once, so a reused view does not show
                        // another table's tag image while the new one loads.
                        iv_pic.setImageDrawable(null);
                        iv_pic.setTag(R.id.ordertag, url);
                        // A Volley maxWidth and maxHeight of 0 decode the image without
                        // downscaling. RGB_565 uses two bytes per pixel, half of ARGB_8888.
                        ImageRequest imgRequest = new ImageRequest(
                                url,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        // A response can arrive after the view was rebound to
                                        // another row. Comparing the URL with the view's current
                                        // tag ignores such stale results, both here and in the
                                        // error path.
                                        if (!url.equals(iv_pic.getTag(R.id.ordertag))) {
                                            return;
                                        }
                                        if (response!=null){
                                            iv_pic.setImageBitmap(response);
                                        }else {
                                            iv_pic.setVisibility(View.GONE);
                                        }

                                    }
                                }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (!url.equals(iv_pic.getTag(R.id.ordertag))) {
                                            return;
                                        }
                                        iv_pic.setVisibility(View.GONE);
                                    }
                                });

                        MyApp.getRequestQueueImage().add(imgRequest);
                    }else {
                        iv_pic.setVisibility(View.GONE);
                    }

                }else {
                    iv_pic.setVisibility(View.GONE);
                }

            }else {
                iv_pic.setVisibility(View.GONE);
            }
        }else {
            iv_pic.setVisibility(View.GONE);
        }

        return holder.getConvertView();
    }

    /**
     * Builds the tag map from explain to ext2; a later entry with the same explain replaces the
     * earlier one. A null or empty list leaves the previous map in place but still redraws.
     */
    public void setTagList(List<OrderTagModel> tagList) {

           if (tagList!=null&& tagList.size()>0){
               tags=new HashMap<>();
               for (OrderTagModel tag:tagList
                       ) {
                   tags.put(tag.getExplain(),tag.getExt2());
               }
           }
        notifyDataSetChanged();
    }

}
