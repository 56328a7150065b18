/*
 * Lists discount reasons from DictionaryResult items as rows with a radio icon. The row whose
 * dnname equals resname is marked, or the first row when resname is null or empty.
 */
package com.galnovik.mobilepos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;

import java.util.List;

/**
 * 折扣原因Adapter
 */
public class DisReasonAdapter extends TablesAdapter<DictionaryResult> {

    private Context context;
    private String resname;

    public DisReasonAdapter(List<DictionaryResult> itemList, Context context,String resname) {
        super(itemList);
        this.context = context;
        this.resname = resname;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_disreason, null);
        }
        DictionaryResult model = super.getItem(position);
        TextView tv_bill_disreason = (TextView) convertView.findViewById(R.id.tv_bill_disreason);

        tv_bill_disreason.setText(model.getDnname());
        ImageView btn_sel = (ImageView) convertView.findViewById(R.id.btn_sel);
        // With no chosen reason, the first row shows as selected by default. Otherwise every row
        // whose name equals resname is marked, so duplicate names would all be marked.
        if(resname == null || resname.equals("")){
            if(position == 0){
                btn_sel.setImageResource(R.drawable.radsel);
            }else {
                btn_sel.setImageResource(R.drawable.radnosel);
            }
        }else{
            if(model.getDnname().equals(resname)){
                btn_sel.setImageResource(R.drawable.radsel);
            }else {
                btn_sel.setImageResource(R.drawable.radnosel);
            }
        }
        return convertView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getResname() {
        return resname;
    }

    /**
     * Does not refresh the list itself; the new name shows only once the caller calls
     * notifyDataSetChanged or the rows are redrawn.
     */
    public void setResname(String resname) {
        this.resname = resname;
    }
}
