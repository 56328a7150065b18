/*
 * Shows member rows in a RecyclerView, one per ListDTO, with the member's name and number on one
 * line and the table number plus an optional table name on another. setListDTOS swaps in a new
 * list and redraws every row, and a null list gives zero rows. A tap on any row is handed to the
 * single listener set with setOnClickListener, which has to be set before a row is tapped because
 * the click handler calls it without checking for null.
 */
package com.galnovik.mobilepos.ui.adapter.member;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.MemberListResult;

import java.util.List;

public class MemBerListAdapter extends RecyclerView.Adapter<MemBerListAdapter.MemberHolder> {

    List<MemberListResult.ListDTO> listDTOS;

    public List<MemberListResult.ListDTO> getListDTOS() {
        return listDTOS;
    }

    /**
     * Stores the given list reference as is and calls notifyDataSetChanged, so all visible rows
     * bind again; passing null leaves the view empty through getItemCount.
     */
    public void setListDTOS(List<MemberListResult.ListDTO> listDTOS) {
        this.listDTOS = listDTOS;
        notifyDataSetChanged();
    }

    public MemBerListAdapter(List<MemberListResult.ListDTO> listDTOS) {
        this.listDTOS = listDTOS;
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        public TextView member_info;
        public TextView member_tableinfo;
        public LinearLayout container;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            this.member_info = itemView.findViewById(R.id.member_info);
            this.member_tableinfo = itemView.findViewById(R.id.member_tableinfo);
            this.container = itemView.findViewById(R.id.container);
        }
    }


    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_memlist_adapter, parent, false);

        return new MemBerListAdapter.MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        MemberListResult.ListDTO listDTO = listDTOS.get(position);
        // Builds the table line: table number 8 with name "Hall" gives "桌台号:8 -  Hall", while an
        // empty or null name (TextUtils.isEmpty covers both) leaves only "桌台号:8".
        String tableno = "桌台号:" + listDTO.getTableno();
        if(!TextUtils.isEmpty(listDTO.getTablename())){
            tableno = tableno +" -  "+listDTO.getTablename();
        }
        holder.member_tableinfo.setText(tableno);
        // Name and number are joined by " - ", so a member "Ann" with number 1001 shows "Ann -
        // 1001".
        String membername = listDTO.getMembername() + " - " + listDTO.getMemberno();
        holder.member_info.setText(membername);
        // Stores the position as a tag keyed by the container's own id; the container is the row
        // itself (itemView), which the click below passes on.
        holder.container.setTag(holder.container.getId(), position);
        // A new listener is attached on every bind, replacing the one from the row's earlier
        // position; it forwards the tapped row view, from which the receiver reads the position
        // tagged above.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (listDTOS == null) {
            return 0;
        }
        return listDTOS.size();
    }
}
