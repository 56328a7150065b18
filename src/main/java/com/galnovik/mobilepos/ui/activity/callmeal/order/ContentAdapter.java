/*
 * Binds the dishes of an ordering screen to ListView rows showing picture, name, price, unit,
 * remaining stock, cart quantity, remark and add and minus buttons. Button state comes from fields
 * on each dish bean: remaining stock limits adding, pack and topping rules lock removal, and a
 * guqingflag of -2 hides the ordering controls. Pictures load asynchronously through the shared
 * Volley image queue, and the ImageView's tag keeps a recycled row from receiving another dish's
 * picture. Clicks on a row's controls go to the ListView's own OnItemClickListener, with the
 * control's view id as the id argument.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.utils.BitmapCache;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class ContentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept so that clicks on a row's child controls can be handed to the ListView's item click
     * listener.
     */
    private ListView mListView;

    private List<DishesBean.ListEntity.DishesListEntity> dishes;

    public ContentAdapter(List<DishesBean.ListEntity.DishesListEntity> dishes, Context mContext, ListView mListView) {
        this.dishes = dishes;
        this.mContext = mContext;
        this.mListView = mListView;
    }

    public int getCount() {
        // There is no null check, so the dish list must not be null.
        return dishes.size();
    }

    // 每一行条目显示的数据
    public Object getItem(int position) {
        return dishes.get(position);
    }
    // 条目对应的id，这个id就是position

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // 1.减少加载布局次数
        // 2.减少查询对象次数
        if (convertView == null) {
            // Views are inflated only when no recycled row is offered; otherwise the holder cached
            // in the tag is reused.
            convertView = View.inflate(mContext, R.layout.lv_item_orderdishes_content, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        DishesBean.ListEntity.DishesListEntity dish = dishes.get(position);

        // A null dish leaves the row as it was last bound and returns it unchanged.
        if (dish != null) {
            // An empty or null name falls back to a placeholder dish name.
            holder.tv_name.setText(TextUtils.isEmpty(dish.getDishesname()) ? "无名菜" : dish.getDishesname());

            // The "0.##" pattern drops trailing zeros and keeps at most two decimals.
            DecimalFormat df=new DecimalFormat("0.##");
            // Shows the base price plus the first practice's price from DishesUtil, e.g. 18 plus
            // 2.5 shows "¥20.5" and 12 plus 0 shows "¥12".
            holder.tv_price.setText(String.format("¥%s", df.format(dish.getPricea()+DishesUtil.getFirstPracticePrice(dish.getDishesPractices()))));

            // A value of 0 gives a per-portion unit and 1 a per-jin unit; any other value leaves
            // the unit text and weigh view as the recycled row had them.
            switch (dish.getIsnoweighting()) {
                case 0:
                    holder.tv_unit.setText("/例");
                    holder.tv_weigh.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tv_unit.setText("/斤");
                    holder.tv_weigh.setVisibility(View.GONE);
                    break;
            }
            //dnname单位
            if (!PzStringUtils.IsNullOrEmpty(dish.getDnname())) {
                // A non-empty dnname replaces the unit chosen above.
                holder.tv_unit.setText("/" + dish.getDnname());
            }
            holder.tv_remark_tip.setText(dish.getTips());
            // 打包菜的主菜加价菜的时候不能减菜
            if (dish.getPackflag() == 1 && dish.isHasAuxiliaryDishes()) {
                // The flag is written on the bean itself and nothing here clears it, so this
                // dish's minus button stays disabled on later binds.
                dish.setDisabledMinusButton(true);
            }
            // 有加料的菜不能减
            List<ToppingGroups> toppingGroupsList = ToppingBLL.haveTopping(dish);
            // Any topping group returned by ToppingBLL for the dish locks the minus button in the
            // same way.
            if (toppingGroupsList != null && toppingGroupsList.size() > 0) {
                dish.setDisabledMinusButton(true);
            }

            // A positive guqingflag is the remaining stock count and is shown on the row.
            if (dish.getGuqingflag() > 0) {//库存（估清）

                holder.tv_shengyu.setVisibility(View.VISIBLE);
                holder.tv_shengyu.setText("剩" + dish.getGuqingflag());

                // Adding stops once the cart holds the remaining count: with 3 left, 3 in the cart
                // disables add, while 2 keeps it enabled.
                if (dish.getGuqingflag() <= dish.getCartQuantity()) {
                    holder.ibtn_add.setBackground(ContextCompat.getDrawable(mContext, R.drawable.add_disabled));//达到剩余数，加号禁用
                    holder.ibtn_add.setEnabled(false);
                } else {
                    holder.ibtn_add.setBackground(ContextCompat.getDrawable(mContext, R.drawable.add));
                    holder.ibtn_add.setEnabled(true);
                }
            } else {
                holder.tv_shengyu.setVisibility(View.GONE);
                // Without stock tracking, the add button is reset to enabled because a recycled
                // row may still have it disabled.
                holder.ibtn_add.setBackground(ContextCompat.getDrawable(mContext, R.drawable.add));
                holder.ibtn_add.setEnabled(true);
            }

            if (dish.isDisabledMinusButton()) {
                holder.ibtn_minus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.minus_disabled));
                holder.ibtn_minus.setEnabled(false);
            } else {
                holder.ibtn_minus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.minus));
                holder.ibtn_minus.setEnabled(true);
            }

            // With nothing in the cart, the minus button and quantity are removed, and the remark
            // views become invisible but keep their space.
            if (dish.getCartQuantity() == 0) {
                holder.ibtn_minus.setVisibility(View.GONE);
                holder.ll_num.setVisibility(View.GONE);
                holder.tv_remark.setVisibility(View.INVISIBLE);
                holder.tv_remark_tip.setVisibility(View.INVISIBLE);
            } else {
                holder.ibtn_minus.setVisibility(View.VISIBLE);
                holder.ll_num.setVisibility(View.VISIBLE);
                holder.tv_remark.setVisibility(View.VISIBLE);
                holder.tv_remark_tip.setVisibility(View.VISIBLE);
            }

            // 售罄的菜不能减 不能加 不能修改备注 不能录入数量
            if (dish.getGuqingflag() == -2) {
                // This runs after the cart-quantity block, so a sold-out dish hides these controls
                // even when it has a cart quantity.
                holder.ibtn_add.setVisibility(View.GONE);
                holder.ibtn_minus.setVisibility(View.GONE);
                holder.ll_num.setVisibility(View.GONE);
                holder.tv_remark.setVisibility(View.INVISIBLE);
                holder.tv_remark_tip.setVisibility(View.INVISIBLE);

                holder.iv_ic_guqing.setVisibility(View.VISIBLE);
            } else {
                // Restores add visibility, which a recycled sold-out row may have set to GONE.
                holder.ibtn_add.setVisibility(View.VISIBLE);
                holder.iv_ic_guqing.setVisibility(View.GONE);
            }

            if (dish.getSpecialOffer() == 1) {
                holder.tv_ic_tejia.setVisibility(View.VISIBLE);
            } else {
                holder.tv_ic_tejia.setVisibility(View.GONE);
            }
            // One listener per bind carries the current position and row view to every clickable
            // control in the row.
            ItemClickListener itemClickListener = new ItemClickListener(position, convertView);
            holder.tv_weigh.setOnClickListener(itemClickListener);
            holder.tv_remark.setOnClickListener(itemClickListener);
            holder.ibtn_minus.setOnClickListener(itemClickListener);
            holder.ibtn_add.setOnClickListener(itemClickListener);

            // Resets to the placeholder and clears the tag before any load, so a recycled row does
            // not show the previous dish's picture and late responses for it see a tag mismatch.
            holder.iv_pic.setImageResource(R.mipmap.default_dishes_pic);
            holder.iv_pic.setTag(null);
            holder.tv_num.setText(df.format(dish.getCartQuantity()));
            holder.iv_pic.setOnClickListener(itemClickListener);
            holder.iv_ic_guqing.setOnClickListener(itemClickListener);

            String host = "";
            if (!PzStringUtils.IsNullOrEmpty(MyApp.gatewayApiUrl)) {
                String[] ipArray = MyApp.gatewayApiUrl.split("/");
                if (ipArray.length > 2) {
                    host = ipArray[2];
                }
            }
            if (!PzStringUtils.isEmpty(dish.getPicurl())) {
                // Relative picture paths are joined to the gateway host under /pzcatering-web;
                // paths that begin with "http" in any letter case are used as they are.
                String url = String.format("http://%s/pzcatering-web%s", host, dish.getPicurl());
                if (dish.getPicurl().toLowerCase().startsWith("http"))
                    url = dish.getPicurl();
                if (!TextUtils.isEmpty(url)) {
                    final ImageView iv_pic = holder.iv_pic;
                    final String picUrl = url;
                    // The tag records which URL this ImageView expects, so the callbacks can tell
                    // whether the view still belongs to this dish.
                    iv_pic.setTag(picUrl);
                    // Zero width and height tell Volley's ImageRequest to decode the image without
                    // scaling it down.
                    int maxWidth = 0;
                    int maxHeight = 0;
                    ImageRequest imageRequest = new ImageRequest(url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    // Drops the bitmap if the row was rebound to another dish or
                                    // reset while the request was in flight.
                                    if (!picUrl.equals(iv_pic.getTag())) return;
                                    if (response != null) {
                                        iv_pic.setImageBitmap(response);
                                    } else {
                                        iv_pic.setImageResource(R.mipmap.default_dishes_pic);
                                    }
                                }
                            },
                            maxWidth,
                            maxHeight,
                            ImageView.ScaleType.CENTER_INSIDE,
                            Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Uses the same tag check as the success path, so a failed old
                                    // request cannot reset the picture of a different dish.
                                    if (!picUrl.equals(iv_pic.getTag())) return;
                                    iv_pic.setImageResource(R.mipmap.default_dishes_pic);
                                    // Any exception while logging is caught and ignored, so a
                                    // failure here cannot escape the error callback.
                                    try {
                                        Common.log("图片获取失败", error.getMessage());
                                    } catch (Exception ex) {

                                    }
                                }
                            });
                    // Queued on the app-wide image request queue; Volley delivers both callbacks
                    // on the main thread by default.
                    MyApp.getRequestQueueImage().add(imageRequest);
                }

            }
        }

        return convertView;
    }

    /**
     * 使用Volley的ImageLoader去加载网络图片
     */
    private void showPicByVolleyImageLoader(String path, final ImageView iv) {
        // 1.获取请求队列
        RequestQueue mQueue = MyApp.getRequestQueueImage();
        //2.创建一个ImageLoader，然后可以加载一张图片
        ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
        //3.给ImageLoader.getImageListener方法传递三个参数
        // 一 图片显示的ImageView
        // 二 默认显示的resId
        // 三 显示加载出错的resId
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv
                , R.mipmap.default_dishes_pic, R.mipmap.default_dishes_pic);
        imageLoader.get(path, listener);
        //第二个方法
        int maxWidth = 0;
        int maxHeight = 0;
        imageLoader.get(path, listener, maxWidth, maxHeight);
    }

    /**
     * Caches every child view of a row so that binds after the first skip findViewById.
     */
    private class ViewHolder {
        public ImageView iv_pic;
        public TextView tv_name;
        public TextView tv_price;
        public TextView tv_unit;
        public TextView tv_weigh;
        public TextView tv_shengyu;
        public TextView tv_remark;
        public TextView tv_remark_tip;
        public TextView tv_num;
        public ImageButton ibtn_minus;
        public ImageButton ibtn_add;
        public LinearLayout ll_num;
        public ImageView iv_ic_guqing;
        public TextView tv_ic_tejia;

        public ViewHolder(View contentView) {
            iv_pic = (ImageView) contentView.findViewById(R.id.iv_content_pic);
            tv_name = (TextView) contentView.findViewById(R.id.tv_content_name);
            tv_price = (TextView) contentView.findViewById(R.id.tv_content_price);
            tv_unit = (TextView) contentView.findViewById(R.id.tv_content_unit);
            tv_weigh = (TextView) contentView.findViewById(R.id.tv_content_weigh);
            tv_shengyu = (TextView) contentView.findViewById(R.id.tv_shengyu);
            tv_remark = (TextView) contentView.findViewById(R.id.tv_content_remark);
            tv_remark_tip = (TextView) contentView.findViewById(R.id.tv_content_remark_tip);
            tv_num = (TextView) contentView.findViewById(R.id.tv_content_num);
            ibtn_minus = (ImageButton) contentView.findViewById(R.id.ibtn_content_minus);
            ibtn_add = (ImageButton) contentView.findViewById(R.id.ibtn_content_add);
            ll_num = (LinearLayout) contentView.findViewById(R.id.ll_content_num);
            iv_ic_guqing = (ImageView) contentView.findViewById(R.id.iv_ic_guqing);
            tv_ic_tejia = (TextView) contentView.findViewById(R.id.icon_te);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        /**
         * Position captured at bind time and passed as the position argument to the ListView
         * listener.
         */
        private int position;

        /**
         * The row view passed to the listener; it stays null when the single-argument constructor
         * is used.
         */
        private View convertView;

        public ItemClickListener(int position) {
            this.position = position;
        }

        public ItemClickListener(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so a listener set on the ListView after binding
            // is still used.
            AdapterView.OnItemClickListener listener = mListView.getOnItemClickListener();
            if (listener != null) {
                // The id argument is the clicked control's view id rather than getItemId, so one
                // listener can tell which button or view was tapped.
                listener.onItemClick(mListView, convertView, position, v.getId());
            }
        }
    }
}
