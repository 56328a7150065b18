/*
 * Draws one tab per member type, showing its type name and a count badge. The index of the tapped
 * tab is kept in clickPostion, which starts at 0, so the first tab is highlighted until another
 * one is tapped. Each bind gives the selected tab the highlight text color and a visible bottom
 * line, and gives every other tab a grey color with the line hidden. A tap records the index, tags
 * the tapped text view with it, calls the outer listener and then rebinds all rows so the
 * highlight moves.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.MemServiceTitle;

import java.util.List;

/**
 * 会员类型tab切换Adapter
 */
public class MemSrvicesTitleAdapter extends RecyclerView.Adapter<MemSrvicesTitleAdapter.TextHolder> {

    List<MemServiceTitle.ListDTO> listDTOS;

    public List<MemServiceTitle.ListDTO> getListDTOS() {
        return listDTOS;
    }

    public void setListDTOS(List<MemServiceTitle.ListDTO> listDTOS) {
        this.listDTOS = listDTOS;
        notifyDataSetChanged();
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        public TextView tv_categoryname;
        public View bottom_line;
        public TextView msg_num;

        public TextHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_categoryname = itemView.findViewById(R.id.tv_categoryname);
            this.msg_num = itemView.findViewById(R.id.msg_num);
            this.bottom_line = itemView.findViewById(R.id.bottom_line);
        }
    }

    public MemSrvicesTitleAdapter(List<MemServiceTitle.ListDTO> listDTOS) {
        this.listDTOS = listDTOS;
    }


    /**
     * Index of the highlighted tab; setListDTOS does not reset it, so a new list keeps the old
     * index and highlights nothing if that index is past its end.
     */
    private int clickPostion;
    public View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tablememberlevel, parent, false);

        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextHolder holder, final int position) {
        MemServiceTitle.ListDTO listDTO = listDTOS.get(position);
        String categoryname = listDTO.getMembertype();

        holder.tv_categoryname.setText(categoryname);

        holder.tv_categoryname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPostion = position;
                // The tag is keyed by the view's own id, so the listener reads the index back with
                // v.getTag(v.getId()).
                v.setTag(v.getId(), position);
                // The outer listener runs after clickPostion is updated and before the rows are
                // redrawn; it must be set before any tap since it is called without a null check.
                onClickListener.onClick(v);
                notifyDataSetChanged();
            }
        });

        if (clickPostion == position) {
            holder.bottom_line.setVisibility(View.VISIBLE);
            holder.tv_categoryname.setTextColor(Color.parseColor("#1fae92"));
        } else {
            holder.tv_categoryname.setTextColor(Color.parseColor("#666666"));
            holder.bottom_line.setVisibility(View.INVISIBLE);
        }
        // A count of zero hides the badge with GONE, so it takes no space; any other value is
        // shown as text, e.g. 3 gives "3".
        if (listDTO.getNum()!=0){
            holder.msg_num.setText(""+listDTO.getNum());
            holder.msg_num.setVisibility(View.VISIBLE);
        }else {
            holder.msg_num.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        if (listDTOS != null) {
            return listDTOS.size();
        }
        return 0;
    }
}
