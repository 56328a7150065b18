/*
 * Renders each AlreadyShareTableBean.ListEntity as a card with the table name or number, member
 * count, bill number, an amount and the bill time cut to minutes. The amount comes from
 * ComputeUtil.sub of consume and packing, shown to two decimals. Below these come the entry's
 * dishes, each inflated as a row into ll_lv. A dish list longer than four is cut to its first four
 * until a tap on ll_more sets the entry's showAll flag and redraws the list. Taps on ll_top, ll_dd
 * or ll_lv go to one shared LLClick, which reads a string-array tag and passes its four values to
 * the listener given through setSelectShareTableClick.
 */
package com.galnovik.mobilepos.ui.adapter.callmeal;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.AlreadyShareTableBean;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.custom.view.ListViewForScrollView;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectShareTableAdapter extends BaseAdapter {
    Context context;
    List<AlreadyShareTableBean.ListEntity> list;
    /**
     * One listener instance serves every row and tells rows apart only by the tag on the tapped
     * view.
     */
    LLClick llClick = new LLClick();
    SelectShareTableClick selectShareTableClick;
    /**
     * These view fields are overwritten on each getView call, so they only point at the row bound
     * last.
     */
    ListViewForScrollView listView;//订单中菜品
    TextView tv_tableno;
    TextView tv_number;
    TextView tv_bill_no;
    TextView tv_money;
    TextView tv_bill_time;
    LinearLayout ll_top;
    LinearLayout ll_dd;
    LinearLayout ll_lv;
    LinearLayout ll_more;
    LinearLayout ll_more_content;
    LinearLayout ll_more_line;
    LinearLayout ll_lv_topLine;
    /**
     * inflater builds the dish rows that are added to ll_lv.
     */
    private LayoutInflater inflater;

    public SelectShareTableAdapter(Context context, List<AlreadyShareTableBean.ListEntity> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = ViewHolder.get(viewGroup, view, R.layout.adapter_select_sharetable, i);
        listView = holder.getView(R.id.lv_list);
        AlreadyShareTableBean.ListEntity listEntity = list.get(i);
        tv_tableno = holder.getView(R.id.tv_tableno);
        tv_number = holder.getView(R.id.tv_number);
        tv_bill_no = holder.getView(R.id.tv_bill_no);
        tv_bill_time = holder.getView(R.id.tv_bill_time);
        tv_money = holder.getView(R.id.tv_money);
        ll_top = holder.getView(R.id.ll_top);
        ll_dd = holder.getView(R.id.ll_dd);
        ll_lv = holder.getView(R.id.ll_lv);
        ll_more = holder.getView(R.id.ll_more);
        ll_more_content = holder.getView(R.id.ll_more_content);
        ll_lv_topLine = holder.getView(R.id.ll_lv_topLine);
        ll_more_line = holder.getView(R.id.ll_more_line);
        // The tag is {tableno, tablename, member, billmessage}; LLClick reads it at these
        // same positions. Null fields are written as the text null; with no bill message the
        // last field stays empty, so LLClick gets "" for it.
        String[] tag = {listEntity.getTableno() + "", listEntity.getTablename() + "", listEntity.getMember() + "", ""};
        if (listEntity.getBillmessage() != null) {
            tag[3] = listEntity.getBillmessage();
        }
        ll_top.setTag(tag);
        ll_dd.setTag(tag);
        ll_lv.setTag(tag);
        // ll_more also carries the tag, but its click listener is replaced below by the expand
        // handler, so LLClick never receives it.
        ll_more.setTag(tag);
        String tablename = listEntity.getTablename();
        if (tablename == null || tablename.equals("")) {
            tablename = listEntity.getTableno();
        }
        tv_tableno.setText(tablename);
        tv_number.setText(listEntity.getMember() + "");

        tv_bill_no.setText(listEntity.getBillno());
        // The optional sections are first made visible because a reused row view may still be GONE
        // from the entry it showed before. The checks further down hide them again where needed.
        ll_more_content.setVisibility(View.VISIBLE);
        ll_lv_topLine.setVisibility(View.VISIBLE);
        ll_lv.setVisibility(View.VISIBLE);
        ll_more.setVisibility(View.VISIBLE);
        ll_more_line.setVisibility(View.VISIBLE);
        ll_top.setOnClickListener(llClick);
        ll_dd.setOnClickListener(llClick);
        ll_lv.setOnClickListener(llClick);
        double sub = ComputeUtil.sub(listEntity.getConsume(), listEntity.getPacking());
        // The difference is shown with two decimals after "¥", so 55.5 appears as "¥55.50".
        String stMoney = String.format("%.2f", sub);
        tv_money.setText("¥" + stMoney);
        String formatDateTime;
        String datetime = listEntity.getDatetime();
        // A time in the seconds pattern loses its seconds. A value that fails to parse, including
        // null, is shown unchanged.
        try {
            final SimpleDateFormat formatters = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            final Date dat = formatters.parse(datetime);
            final SimpleDateFormat matters = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            formatDateTime = matters.format(dat);
        } catch (Exception e) {
            e.printStackTrace();
            formatDateTime = datetime;
        }
        tv_bill_time.setText(formatDateTime);

        // A new listener is set on every bind and captures position i. Setting showAll on that
        // entry and notifying redraws the card with all of its dishes.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.get(i).showAll = true;
                SelectShareTableAdapter.this.notifyDataSetChanged();
            }
        });

        //判断是否有菜显示一条线
        if (listEntity.getOrderDishesList() != null && listEntity.getOrderDishesList().size() != 0) {//有菜
            if (listEntity.getOrderDishesList().size() <= 4 || listEntity.showAll) {//没大于四或已全部展开，显示布局，但是不显示显示更多
                ll_more.setVisibility(View.GONE);
                ll_more_line.setVisibility(View.GONE);
            }
        } else {//没菜不显示布局
            ll_more_content.setVisibility(View.GONE);
            ll_lv_topLine.setVisibility(View.GONE);
            ll_lv.setVisibility(View.GONE);
        }
        // Example: seven dishes with showAll false give rows for the first four and keep ll_more
        // visible. After the tap, all seven rows appear and ll_more is hidden.
        List<AlreadyShareTableBean.OrderDishesListBean> orderlist = new ArrayList<>();
        //菜品多于4个且未全部展开时只显示前4个
        if (listEntity.getOrderDishesList() != null && listEntity.getOrderDishesList().size() > 4 && !listEntity.showAll) {
            for (int j = 0; j < 4; j++) {
                orderlist.add(listEntity.getOrderDishesList().get(j));
            }
        } else {
            orderlist = listEntity.getOrderDishesList();
            if (orderlist == null) {
                orderlist = new ArrayList<>();
            }
        }
        // The lv_list ListView is always hidden, and dishes appear as plain child views of ll_lv
        // instead.
        listView.setVisibility(View.GONE);

        // The container is cleared first because the row may be reused; otherwise dish rows from
        // earlier binds would pile up.
        ll_lv.removeAllViews();

        Log.d("selectshareTable", "长度" + orderlist.size());
        Log.d("selectshareTable", "开始" + ll_lv.getChildCount());
        for (AlreadyShareTableBean.OrderDishesListBean bean : orderlist) {
            // Each dish row shows the name, the price to two decimals followed by "/" and
            // getDnname(), and "X" plus the count.
            View v = inflater.inflate(R.layout.item_share_table_bill, null);
            ((TextView) v.findViewById(R.id.tv_dishesname)).setText(bean.getDishesname());
            String stunit = String.format("%.2f", bean.getPrice());
            ((TextView) v.findViewById(R.id.tv_unit)).setText(stunit + "/" + bean.getDnname());
            ((TextView) v.findViewById(R.id.tv_count)).setText("X" + bean.getCount());

            ll_lv.addView(v);
        }
        Log.d("selectshareTable", "结束" + ll_lv.getChildCount());

        return holder.getConvertView();
    }

    /**
     * Sums the measured height of every item that adapter.getView builds, measuring with
     * UNSPECIFIED width and height, which gives the natural height of all rows together.
     */
    private int getListViewHeight(Adapter adapter, ListView listView) {//计算列表全部条目的总高度
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * Until a listener is set, taps on the card areas do nothing, because LLClick checks for null.
     */
    public void setSelectShareTableClick(SelectShareTableClick selectShareTableClick) {
        this.selectShareTableClick = selectShareTableClick;
    }

    class LLClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (selectShareTableClick != null) {
                // The cast expects the four-element array set in getView, and the indexes must
                // follow its order.
                String[] fields = (String[]) v.getTag();
                String tableno = fields[0];
                String tableName = fields[1];
                String member = fields[2];
                String billmessage = fields[3];
                selectShareTableClick.onClick(tableno, tableName, member, billmessage);
            }
        }
    }

    /**
     * The arguments arrive in the tag's order: table number, table name, member count and bill
     * message.
     */
    public interface SelectShareTableClick {
        void onClick(String tableno, String table, String member, String billmessage);
    }
}
