/*
 * Shows buffet standards as selectable RecyclerView cards with a name and a description line,
 * styling each card from the model's select flag. The adapter never changes that flag itself: a
 * click only reports the model and position to the registered listener, so the caller must update
 * the flags and refresh the adapter for the highlight to move. The listener has to be set before
 * binding, because rows bound without one get no click handler.
 */
package com.galnovik.mobilepos.ui.adapter.mealmark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.mealmark.GetBuffetstandardResponse;

import java.util.List;

public class BuffetStandardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    List<GetBuffetstandardResponse> list;

    SpaceItemDecoration spaceItemDecoration;
    public BuffetStandardAdapter(Context context, List<GetBuffetstandardResponse> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_buffet_standard, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final GetBuffetstandardResponse model = list.get(position);
        viewHolder.tv_name.setText(model.getDishesname());
        viewHolder.tv_sm.setText(model.getDishesinfo());

        // Selected cards use the background's selected state with white text, while unselected
        // cards get a grey name and a lighter grey description. Both branches set every property,
        // because recycled holders carry the previous row's styling.
        if(model.select){

            viewHolder.ll_bg.setSelected(true);
            viewHolder.tv_name.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.tv_sm.setTextColor(Color.parseColor("#FFFFFF"));

        }else{

            viewHolder.ll_bg.setSelected(false);
            viewHolder.tv_name.setTextColor(Color.parseColor("#666666"));
            viewHolder.tv_sm.setTextColor(Color.parseColor("#999999"));

        }

        // This check happens at bind time only, so a row bound while no listener is registered has
        // no click handler until it is bound again. The position captured here is the one passed
        // to the callback.
        if(onItemChangeListener != null){

            viewHolder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemChangeListener.onItemClick(model,position);
                }
            });

        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_name, tv_sm;
        View ll_bg;

        public ViewHolder(View viewItem) {
            super(viewItem);
            tv_name = viewItem.findViewById(R.id.tv_name);
            tv_sm = viewItem.findViewById(R.id.tv_sm);
            ll_bg = viewItem.findViewById(R.id.ll_bg);
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            space = 12;
            outRect.left = space;
            outRect.bottom = space;
            outRect.top = space;
            outRect.right = space;
        }
    }

    OnItemChangeListener onItemChangeListener;

    public OnItemChangeListener getOnItemChangeListener() {
        return onItemChangeListener;
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * Receives the tapped model together with its adapter position; the model is the same object
     * held in the list passed to the constructor.
     */
    public interface OnItemChangeListener{
        void onItemClick(GetBuffetstandardResponse model, int position);

    }
}
