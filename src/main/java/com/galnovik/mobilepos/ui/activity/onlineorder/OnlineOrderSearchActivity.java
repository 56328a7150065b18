/*
 * Sets up a search screen holding a tag flow of three bill sources, with the first one
 * preselected. initView builds the BillSource list and renders each entry as a text tag. Taps on a
 * tag are only logged.
 */
package com.galnovik.mobilepos.ui.activity.onlineorder;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.BillSource;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderSearchActivity extends BaseActivity implements View.OnClickListener {

    private LayoutInflater mInflater;
    private TagFlowLayout mBillTypeFlowLayout;
    /**
     * Built once in initView. The null check keeps a second call from adding the entries again.
     */
    List<BillSource> billTypeData;
    private TagAdapter<BillSource> billTypeTagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order_search);
        initView();
    }
    @Override
    public void onClick(View view) {

    }
    private void initView() {
        mInflater = LayoutInflater.from(this);
        mBillTypeFlowLayout = (TagFlowLayout) findViewById(R.id.frag_report_bill_type);
        if (billTypeData == null) {
            billTypeData = new ArrayList<>();
            BillSource b = new BillSource();
            b.setType(0);
            b.setName("未接账单");
            billTypeData.add(b);
            BillSource b2 = new BillSource();
            b2.setType(1);
            b2.setName("当班已结账单");
            billTypeData.add(b2);
            BillSource b3 = new BillSource();
            b3.setType(1);
            b3.setName("历史账单");
            billTypeData.add(b3);
            // Each tag is a TextView inflated from item_report with the flow layout as parent but
            // not attached. This way the parent's layout params apply and the flow layout adds the
            // view itself.
            billTypeTagAdapter = new TagAdapter<BillSource>(
                    billTypeData) {

                @Override
                public View getView(FlowLayout parent, int position, BillSource o) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.item_report,
                            mBillTypeFlowLayout, false);
                    tv.setText(o.getName());
                    return tv;
                }
            };
            mBillTypeFlowLayout.setAdapter(billTypeTagAdapter);
            // Index 0 is selected at start, so the first entry shows as chosen before any tap.
            billTypeTagAdapter.setSelectedList(new int[]{0});
            mBillTypeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Log.i(TAG, "onTagClick: 点击了" + position);
                    return false;
                }
            });
            mBillTypeFlowLayout.getSelectedList();

        }
    }
}
