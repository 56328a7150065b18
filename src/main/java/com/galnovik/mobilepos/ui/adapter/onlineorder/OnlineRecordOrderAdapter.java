/*
 * Renders each bill in the list as one row, showing its table, guest count, bill number, amount,
 * open time, pay time and up to four dish lines. The dish lines are built by hand inside the ll_lv
 * container. The top, middle and dish areas of every row carry a "tableno,tablename,member" tag.
 * One shared LLClick parses that tag and forwards the parts to the SelectShareTableClick set
 * through setSelectShareTableClick. The "more" area passes the row's bill to the
 * OnClickPrintListener given to the constructor. The view fields are reassigned on every getView
 * call, so they only ever point at the views of the row bound last.
 */
package com.galnovik.mobilepos.ui.adapter.onlineorder;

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
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.OldBillList;
import com.galnovik.mobilepos.custom.view.ListViewForScrollView;
import com.galnovik.mobilepos.ui.adapter.callmeal.SelectShareTableAdapter;
import com.galnovik.mobilepos.utils.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 点餐-在线点餐记录
 */
public class OnlineRecordOrderAdapter extends BaseAdapter{
    /**
     * A single listener instance serves every row; it tells rows apart only by the tag of the
     * clicked view.
     */
    LLClick llClick = new LLClick();
    Context context;
    List<OldBillList> list;
    private LayoutInflater inflater;

    ListViewForScrollView listView;

    /**
     * These views are overwritten on each getView call, so code outside getView cannot rely on
     * them belonging to any particular row.
     */
    TextView tv_tableno, tv_number, tv_bill_no, tv_bill_time, tv_bill_close_time, tv_money;
    LinearLayout ll_top, ll_dd, ll_lv, ll_more,ll_more_content,ll_lv_topLine,ll_more_line;

    /**
     * Typed with SelectShareTableAdapter's callback, so click results go through that adapter's
     * four-argument onClick.
     */
    SelectShareTableAdapter.SelectShareTableClick selectShareTableClick;
    OnClickPrintListener onClickPrintListener;

    /**
     * The list must be non-null, because getCount and getItem dereference it without a check.
     */
    public OnlineRecordOrderAdapter(Context context, List<OldBillList> list, OnClickPrintListener onClickPrintListener){
        this.context = context;
        this.list = list;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.onClickPrintListener = onClickPrintListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Gets the holder for this position with the adapter_online_record_order layout; the views
        // below are all looked up through it.
        ViewHolder holder = ViewHolder.get(parent, convertView, R.layout.adapter_online_record_order, position);
        listView = holder.getView(R.id.lv_list);
        final OldBillList model = list.get(position);
        tv_tableno = holder.getView(R.id.tv_tableno);
        tv_number = holder.getView(R.id.tv_number);
        tv_bill_no = holder.getView(R.id.tv_bill_no);
        tv_bill_time = holder.getView(R.id.tv_bill_time);
        tv_bill_close_time = holder.getView(R.id.tv_bill_close_time);
        tv_money = holder.getView(R.id.tv_money);
        ll_top = holder.getView(R.id.ll_top);
        ll_dd = holder.getView(R.id.ll_dd);
        ll_lv = holder.getView(R.id.ll_lv);
        ll_more = holder.getView(R.id.ll_more);
        ll_more_content = holder.getView(R.id.ll_more_content);
        ll_lv_topLine = holder.getView(R.id.ll_lv_topLine);
        ll_more_line = holder.getView(R.id.ll_more_line);


        String tableno = model.getTableno();
        String tablename = model.getTablename();
        int member = model.getMember();
        // The tag is built before the empty-name fallback, so it carries the raw table name. For
        // example, tableno "A01", tablename "Hall" and member 4 give "A01,Hall,4". A comma inside
        // a name would shift the fields LLClick reads back.
        String tag = tableno + "," + tablename + "," + member;

        ll_top.setTag(tag);
        ll_dd.setTag(tag);
        ll_lv.setTag(tag);
        ll_more.setTag(tag);

        // The fallback only affects the displayed name: a null or empty table name shows the table
        // number instead.
        if(tablename == null || tablename.equals("")){
            tablename = model.getTableno();
        }
        tv_tableno.setText(tablename);
        tv_number.setText(member + "");
        tv_bill_no.setText(model.getBillno());

        // Every optional area is reset to visible first, so a reused row view that was hidden for
        // an earlier bill appears again before the checks below run.
        ll_more_content.setVisibility(View.VISIBLE);
        ll_lv_topLine.setVisibility(View.VISIBLE);
        ll_lv.setVisibility(View.VISIBLE);
        ll_more.setVisibility(View.VISIBLE);
        ll_more_line.setVisibility(View.VISIBLE);


        ll_top.setOnClickListener(llClick);
        ll_dd.setOnClickListener(llClick);
        ll_lv.setOnClickListener(llClick);

        holder.getView(R.id.tv_zt).setVisibility(View.VISIBLE);
        // The status label stays visible by default and becomes INVISIBLE, keeping its space, only
        // when notype is 1.
        if(model.getNotype() == 1){
            holder.getView(R.id.tv_zt).setVisibility(View.INVISIBLE);
        }

        // The total is rounded to two decimals, for example 12.5 becomes "¥12.50".
        String money = String.format("%.2f", model.getTotalconsume());
        tv_money.setText("¥" + money);

        String opentabletime = model.getOpentabletime();
        // Trims the seconds by parsing "yyyy-MM-dd HH:mm:ss" and reformatting as "yyyy-MM-dd
        // HH:mm". If the value is null or in another format, the exception is printed and the raw
        // string is shown unchanged.
        try{
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opentabletime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            opentabletime = dateFormat.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        tv_bill_time.setText(opentabletime);


        String billclosetime = model.getPaytime();
        // Same trimming for the pay time, with the same fallback to the raw value when parsing
        // fails.
        try{
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(billclosetime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            billclosetime = dateFormat.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        tv_bill_close_time.setText(billclosetime);





        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickPrintListener != null){
                    // The captured final model means the print callback receives the bill of this
                    // row, not the one bound last.
                    onClickPrintListener.OnClick(model);
                }
            }
        });


        // With no dish items at all, both the dish container and its top divider are removed from
        // the layout.
        if(model.getList() == null || model.getList().size() == 0){
            ll_lv_topLine.setVisibility(View.GONE);
            ll_lv.setVisibility(View.GONE);
        }


        // Only items with packagezfflag 0 are collected, and collection stops once four are held.
        // For example, six items where the third has flag 1 yield items 1, 2, 4 and 5.
        List<MenuByTableMenuList> tblist1 = new ArrayList<>();
        if(model.getList() != null){
            for(MenuByTableMenuList detailMenu:model.getList()){
                if(tblist1.size() >= 4){
                    break;
                }
                if(detailMenu.getPackagezfflag() == 0){
                    tblist1.add(detailMenu);
                }

            }
        }


        // The layout's ListView is always hidden; dishes are drawn as plain child views of ll_lv
        // instead. Those children are cleared first, otherwise lines from a previous binding would
        // pile up.
        listView.setVisibility(View.GONE);
        ll_lv.removeAllViews();

        Log.d("selectshareTable", "长度"+tblist1.size());
        Log.d("selectshareTable", "开始"+ll_lv.getChildCount());


        TextView tv_dishesname,tv_unit,tv_count;
        for (MenuByTableMenuList m:tblist1){
                // Inflated with a null parent, so the layout_* attributes on the item's root are
                // ignored until addView applies ll_lv's defaults.
                View child = inflater.inflate(R.layout.item_share_table_bill,null);
                tv_dishesname = child.findViewById(R.id.tv_dishesname);
                tv_dishesname.setText(m.getDishesname());

                tv_unit = child.findViewById(R.id.tv_unit);

                // Price is shown with two decimals, followed by the unit name, and the count is
                // prefixed with X. For example, price 8 with unit "bowl" and count 2 gives
                // "8.00/bowl" and "X2".
                String price = String.format("%.2f", m.getPrice());
                tv_unit.setText(price+"/"+m.getDnname());

                tv_count = child.findViewById(R.id.tv_count);
                tv_count.setText("X"+m.getCount());
                ll_lv.addView(child);
        }

        Log.d("selectshareTable", "结束"+ll_lv.getChildCount());


        return holder.getConvertView();
    }

    /**
     * Splits the clicked view's tag back into table number, name and member count. Parts missing
     * from the tag become empty strings, and an empty string is passed as the fourth argument.
     * Nothing happens until a callback has been set.
     */
    class LLClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(selectShareTableClick != null){
                String[] splitArr = v.getTag().toString().split(",");
                String tableno = splitArr[0];
                String tablename = "";
                if(splitArr.length >= 2){
                    tablename = v.getTag().toString().split(",")[1];
                }
                String member = "";
                if(splitArr.length >= 3){
                    member = v.getTag().toString().split(",")[2];
                }
                selectShareTableClick.onClick(tableno, tablename, member,"");
            }
        }
    }






    /**
     * Measures each adapter item with UNSPECIFIED width and height and sums the measured heights.
     * Dividers and list padding are not included, so an empty adapter gives 0.
     */
    private int getListViewHeight(Adapter listAdapter, ListView listView) {
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        return totalHeight;
    }






    public void setSelectShareTableClick(SelectShareTableAdapter.SelectShareTableClick selectShareTableClick) {
        this.selectShareTableClick = selectShareTableClick;
    }


    public interface SelectShareTableClick{
        void onClick(String tableno, String tablename, String member);
    }



    /**
     * Receives the bill of the row whose "more" area was tapped.
     */
    public interface OnClickPrintListener{
        void OnClick(OldBillList model);
    }


}
