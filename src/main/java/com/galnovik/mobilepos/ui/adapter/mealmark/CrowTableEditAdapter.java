/*
 * Displays, for each crowd type, its name beside its current head count in a read-only text view.
 * Data arrives through setdata, which replaces the list reference and rebinds everything. setdata
 * must run before the RecyclerView asks for its item count, since the list starts out null.
 */
package com.galnovik.mobilepos.ui.adapter.mealmark;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.mealmark.CrowModel;

import java.util.List;

public class CrowTableEditAdapter extends RecyclerView.Adapter {

    List<CrowModel> crowModel;
    View.OnClickListener onClickListener;
    boolean isshowzero=false;
    public CrowTableEditAdapter() {
    }

    /**
     * Changing this flag rebinds all rows, so every count is redrawn under the new zero rule.
     */
    public void setshowZero(boolean issshowz){
      this.isshowzero=issshowz;
        notifyDataSetChanged();
    }

    public CrowModel getItem(int position) {
        return crowModel.get(position);
    }

    public void setdata(List<CrowModel> models) {
        crowModel=models;
        notifyDataSetChanged();
    }
    public void setclick(View.OnClickListener onClickListener){
         this.onClickListener=onClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lv_crow_table_edit_item,viewGroup,false);
        return new PeopleKindAdapterHolde(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PeopleKindAdapterHolde mholder=(PeopleKindAdapterHolde)viewHolder;
          mholder.tvMemberCounts.setText(getItem(i).getPeoplename());
        // With showing zeros on, a count of 0 appears as "0". Otherwise a count of 0 leaves the
        // field empty, and any other count, such as 3, shows as "3".
        if(isshowzero) {
            mholder.etMemberCount.setText(""+getItem(i).getPeoplenum());
        }else {
            if(getItem(i).getPeoplenum()==0){
                mholder.etMemberCount.setText("");
            }else {
                mholder.etMemberCount.setText(""+getItem(i).getPeoplenum());
            }
        }
    }


    @Override
    public int getItemCount() {
        return crowModel.size();
    }

    /**
     * Item ids are simply positions, so they change whenever the list passed to setdata is
     * reordered.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    class PeopleKindAdapterHolde extends RecyclerView.ViewHolder{
        TextView tvMemberCounts;
        TextView etMemberCount;
        public PeopleKindAdapterHolde(View view){
            super(view);
            tvMemberCounts=(TextView) view.findViewById(R.id.tv_member_counts);
            etMemberCount=(TextView) view.findViewById(R.id.tv_member_count);
        }
    }
}
