/*
 * Lists people kinds in a RecyclerView, each row showing a name and an editable count written
 * straight back into its PeopleKindBean. Rows come from the list given to setdata or, while that
 * is null, from MyApp.peopleKindBeans. getItem and getItemCount apply the same fallback so they
 * agree. setshowZero decides whether a zero count appears as "0" or as an empty field.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;

import java.util.List;

public class PeopleKindAdapter extends RecyclerView.Adapter {
    List<PeopleKindBean> peopleKindBeans;
    View.OnClickListener onClickListener;
    /**
     * When false, a count of 0 is shown as an empty field.
     */
    boolean isshowzero=false;

    public void setshowZero(boolean isshowzero){
        this.isshowzero=isshowzero;
        notifyDataSetChanged();
    }

    /**
     * Returns null only when both the local list and MyApp.peopleKindBeans are null.
     */
    public PeopleKindBean getItem(int i) {
        if (peopleKindBeans==null){
            if (MyApp.peopleKindBeans!=null){
                return MyApp.peopleKindBeans.get(i);
            }
            return null;
        }
        return peopleKindBeans.get(i);
    }

    public void setdata(List<PeopleKindBean> peopleKindBeans) {
        this.peopleKindBeans = peopleKindBeans;
        notifyDataSetChanged();
    }


    public void setclick(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View cx = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listview_people_kind_item, viewGroup, false);
        return new PeopleKindAdapterHolde(cx);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final int position = i;
        final PeopleKindAdapterHolde holde = (PeopleKindAdapterHolde) viewHolder;
        // The watcher from this holder's previous bind still points at the old position. Removing
        // it keeps the setText below from writing the new row's count into the old bean.
        if (holde.watcher != null) {
            holde.etMemberCount.removeTextChangedListener(holde.watcher);
        }
        holde.tvMemberCounts.setText(getItem(i).getPeopleName());
        // Example: a count of 0 shows "0" with isshowzero true and "" with it false. Non-zero
        // counts always show.
        if (isshowzero){
            holde.etMemberCount.setText(""+getItem(i).getPeopleCount());
        }else {
            if (getItem(i).getPeopleCount()==0){
                holde.etMemberCount.setText("");
            }else
            holde.etMemberCount.setText(""+getItem(i).getPeopleCount());
        }
        // Fires the click listener on both gaining and losing focus, passing the count view as v.
        holde.etMemberCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (onClickListener != null) onClickListener.onClick(v);
            }
        });
        holde.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or blank input stores 0, and "12" stores 12. Input Integer.parseInt
                // rejects, e.g. "abc" or "99999999999", throws and is caught. The bean then keeps
                // its previous count.
                String coount = holde.etMemberCount.getText().toString().trim();
                try {
                    if (TextUtils.isEmpty(coount)) {
                        getItem(position).setPeopleCount( 0);
                    } else {
                        getItem(position).setPeopleCount( Integer.parseInt(coount));
                    }
                }catch (Exception e){}

            }
        };
        // Added only after the text is set, so binding a row never triggers a write-back.
        holde.etMemberCount.addTextChangedListener(holde.watcher);
    }

    @Override
    public int getItemCount() {
        // Same fallback as getItem: the shared list's size while no local list is set, or 0 if
        // both are null.
        if (peopleKindBeans==null){
            return MyApp.peopleKindBeans!=null?MyApp.peopleKindBeans.size():0;
        }
        return peopleKindBeans==null?0:peopleKindBeans.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * watcher keeps the last TextWatcher added so the next bind of this holder can detach it.
     */
    class PeopleKindAdapterHolde extends RecyclerView.ViewHolder {
        TextView tvMemberCounts;
        TextView etMemberCount;
        TextWatcher watcher;


        public PeopleKindAdapterHolde(@NonNull View itemView) {
            super(itemView);
            tvMemberCounts = (TextView) itemView.findViewById(R.id.tv_member_counts);
            etMemberCount = (TextView) itemView.findViewById(R.id.et_member_count);
        }
    }
}
