/*
 * RecyclerView version of the topping group list. Each row shows the group name with a choice-rule
 * label and a nested RecyclerView of that group's toppings, driven by ChooseToppingRVAdapter. On
 * every bind the nested list gets a new adapter, a ToppingLayoutManage built with 2, and nested
 * scrolling turned off. The change listener set here is handed to each new child adapter at bind
 * time.
 */
package com.galnovik.mobilepos.ui.adapter.topping;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;

import java.util.List;

public class ChooseToppingGroupsRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ToppingGroups> toppingGroupList;
    /**
     * One decoration instance is shared by every nested list.
     */
    SpaceItemDecoration spaceItemDecoration;

    ChooseToppingRVAdapter.OnItemChangeListener mOnItemChangeListener;

    public ChooseToppingGroupsRVAdapter(Context context, List<ToppingGroups> toppingGroupList) {
        this.context = context;
        this.toppingGroupList = toppingGroupList;
        spaceItemDecoration = new SpaceItemDecoration(12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root layout parameters from XML are not applied.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_topping_group, null,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        ViewHolder holder = (ViewHolder) holder0;
        ToppingGroups toppingGroups = toppingGroupList.get(position);

        String practiceText = toppingGroups.getRemarktypename();

        if (toppingGroups.getSelectflag() == 0) {
            practiceText += " 必选" + toppingGroups.getSelectcount() + "份";
        } else if (toppingGroups.getSelectflag() == 1) {
            practiceText += " 必选只单选";
        } else if (toppingGroups.getSelectflag() == 2) {
            practiceText += " 自由选";

            // Free choice mentions a maximum only when selectcount is non-zero, so 3 adds ",最多选3份"
            // (at most 3).
            if(toppingGroups.getSelectcount() != 0){
                practiceText += ",最多选"+toppingGroups.getSelectcount()+"份";
            }

        }
        holder.tv_practice_text.setText(practiceText);

        ChooseToppingRVAdapter toppingAdapter = new ChooseToppingRVAdapter(context, holder.gv_choose_topping, toppingGroups.getToppings(), toppingGroups);

        holder.gv_choose_topping.setLayoutManager(new ToppingLayoutManage(context,2));
        holder.gv_choose_topping.setAdapter(toppingAdapter);
        holder.gv_choose_topping.setNestedScrollingEnabled(false);
        toppingAdapter.setOnItemClickListener(mOnItemChangeListener);

        // Removing before adding keeps a recycled row from holding the same decoration twice,
        // which would double the spacing.
        holder.gv_choose_topping.removeItemDecoration(spaceItemDecoration);
        holder.gv_choose_topping.addItemDecoration(spaceItemDecoration);

    }

    @Override
    public int getItemCount() {
        return toppingGroupList.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_practice_text;
        RecyclerView gv_choose_topping;

        public ViewHolder(View view) {
            super(view);
            tv_practice_text = (TextView) view.findViewById(R.id.tv_practice_text);
            gv_choose_topping = (RecyclerView) view.findViewById(R.id.gv_choose_practice);

        }
    }


    /**
     * Takes effect only for child adapters created in later binds.
     */
    public void setOnItemChangeListener(@Nullable ChooseToppingRVAdapter.OnItemChangeListener onItemClickListener) {
        this.mOnItemChangeListener = onItemClickListener;
    }

    /**
     * Gives every item the same spacing on all four sides.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space = 12;
            outRect.bottom = space;
            outRect.top = space;
            outRect.right = space;
        }
    }
}
