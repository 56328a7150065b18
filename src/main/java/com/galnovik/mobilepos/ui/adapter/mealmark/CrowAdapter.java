/*
 * Lets the user set how many people of each crowd type are present, showing each type's name, its
 * ticket prices and a quantity with minus and add buttons. The buttons change the count field
 * directly on the model objects from the list passed to the constructor, then notify the
 * registered listener and rebind every row. The caller therefore sees new counts in its own list
 * without any value being passed back.
 */
package com.galnovik.mobilepos.ui.adapter.mealmark;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.mealmark.CrowModel;

import java.text.DecimalFormat;
import java.util.List;

public class CrowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<CrowModel> crowModelList;
    private Context context;
    SpaceItemDecoration spaceItemDecoration;
    public CrowAdapter(Context context, List<CrowModel> crowModelList){
        this.context = context;
        this.crowModelList = crowModelList;

        spaceItemDecoration = new SpaceItemDecoration(12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_crowd, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CrowModel model = crowModelList.get(position);
        viewHolder.tv_name.setText(model.getPeoplename());
        String price = "";
        // Prices show up to three decimals with trailing zeros dropped. A special-offer flag of 1
        // shows the normal and special prices; otherwise the member price appears only when it
        // differs from the normal one. For example, price 88 and member price 68 with no offer
        // render as "(普通票价88,会员价68)", while price 50 and member price 50 render as "(普通票价50)".
        DecimalFormat df = new DecimalFormat("#.###");
        if (model.getSpecialoffer() == 1) {
            price = String.format("(普通票价%s,特价%s)", df.format(model.getPrice()), df.format(model.getSpecialprice()));
        } else {
            if (model.getPrice() != model.getMemberprice()) {
                price = String.format("(普通票价%s,会员价%s)", df.format(model.getPrice()), df.format(model.getMemberprice()));
            } else {
                price = String.format("(普通票价%s)", df.format(model.getPrice()), df.format(model.getMemberprice()));
            }
        }
        viewHolder.tv_jg.setText(price);
        // The quantity shows at most two decimals and at least one integer digit, so a count of 0
        // reads "0".
        String quantity = new DecimalFormat("0.##").format(model.count);
        viewHolder.tv_cart_dishes_quantity.setText(quantity);

        // At zero the minus button is greyed and disabled. Both branches reset the image and the
        // enabled state because holders are recycled.
        if (model.count == 0) {
            viewHolder.ibtn_cart_dishes_minus.setImageResource(R.drawable.minus_disabled);
            viewHolder.ibtn_cart_dishes_minus.setEnabled(false);
        } else {
            viewHolder.ibtn_cart_dishes_minus.setImageResource(R.drawable.minus);
            viewHolder.ibtn_cart_dishes_minus.setEnabled(true);
        }

        viewHolder.ibtn_cart_dishes_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard means a tap never takes the count below zero; the listener call and
                // the full refresh run either way.
                if(model.count>=1){
                    model.count--;
                }
                if(onItemChangeListener != null){
                    onItemChangeListener.onItemClick();
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.ibtn_cart_dishes_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding has no upper limit. notifyDataSetChanged rebinds all rows, so this row's
                // quantity and its minus button state update together.
                model.count++;
                if(onItemChangeListener != null){
                    onItemChangeListener.onItemClick();
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return crowModelList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name, tv_jg, tv_cart_dishes_quantity;
        ImageButton ibtn_cart_dishes_minus,ibtn_cart_dishes_add;
        public ViewHolder(View viewItem) {
            super(viewItem);

            tv_name = viewItem.findViewById(R.id.tv_name);
            tv_jg = viewItem.findViewById(R.id.tv_jg);
            ibtn_cart_dishes_minus = viewItem.findViewById(R.id.ibtn_cart_dishes_minus);
            tv_cart_dishes_quantity = viewItem.findViewById(R.id.tv_cart_dishes_quantity);
            ibtn_cart_dishes_add = viewItem.findViewById(R.id.ibtn_cart_dishes_add);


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
     * Carries no arguments, so the listener must read the counts from the models themselves after
     * each change.
     */
    public interface OnItemChangeListener{
        void onItemClick();

    }

}
