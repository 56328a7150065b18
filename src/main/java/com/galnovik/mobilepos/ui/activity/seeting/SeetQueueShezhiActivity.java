/*
 * Edits a list of queue ranges, each with a letter prefix and a min and max, loaded and saved
 * through the QueueModel singleton. initData requests the list, and onQueueSeetSuccess stores it
 * in mQueueSeets and creates the adapter that add, delete and the range dialog later rely on. The
 * list footer adds a row, the adapter's delete and dialog callbacks trim or resize rows, and the
 * finish button sends the whole list through SaveQueueSeetData. Rows stay contiguous: each new row
 * starts one above the previous max, only the last row can be deleted, and changing a row's max
 * drops every row after it.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetbean;
import com.galnovik.mobilepos.model.queue.QueueModel;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.adapter.queue.QueueSeetAdapter;

import java.util.ArrayList;
import java.util.List;

public class SeetQueueShezhiActivity extends BaseActivity implements QueueSeetAdapter.OnDeleteClickListener, QueueModel.OnQueueSeetListener, QueueModel.OnSaveQueueSeetListener, QueueSeetAdapter.OndismissDialogListener {

    private ImageView mImBtnBack;
    private ListView mListView;
    private QueueSeetAdapter mAdapter;
    private View mFooterView;
    private TextView mTvFinish;
    private QueueModel model;

    /**
     * Starts empty so size checks work before loading, and is then replaced by the loaded list.
     */
    private List<QueueSeetbean> mQueueSeets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seet__queue__shezhi);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mImBtnBack = (ImageView) findViewById(R.id.iv_back);
        mListView = (ListView) findViewById(R.id.mListView);
        // Inflated without a parent and added as a footer, so it scrolls as the last row and
        // serves as the add button.
        mFooterView = LayoutInflater.from(SeetQueueShezhiActivity.this).inflate(R.layout.listview_queue_seet_footer,null);
        mListView.addFooterView(mFooterView);
        mTvFinish = (TextView) findViewById(R.id.finish);
    }

    private void setListener() {
        mImBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SeetQueueShezhiActivity.this.finish();
            }
        });
        mTvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveQueueSeet();
            }
        });
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addQueueSeet();
            }
        });

    }

    private void initData() {
        MyApp.getInstance().addOActivity(this);
        model = QueueModel.getInstance(this);
        showLoading();
        model.getQueueSeetData(this);
    }

    private void addQueueSeet() {
        if (mQueueSeets != null && mQueueSeets.size() > 0) {
            // A last max of 11 or more blocks adding; the footer is hidden but keeps its space
            // (INVISIBLE), unlike the GONE used at five rows.
            if(mQueueSeets.get(mQueueSeets.size()-1).getMax()>=11){
                showCenterToast(getString(R.string.queue_shangxian));
                mFooterView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        if(mQueueSeets.size()==5){
            showCenterToast(getString(R.string.queue_shangxian));
            mFooterView.setVisibility(View.GONE);
            return;
        }
        QueueSeetbean seetbean = new QueueSeetbean();
        // Sizes 0 to 4 map to prefixes A to E; a list of five rows has already returned above.
        switch (mQueueSeets.size()) {
            case 0:
                seetbean.setPrefix("A");
                break;
            case 1:
                seetbean.setPrefix("B");
                break;
            case 2:
                seetbean.setPrefix("C");
                break;
            case 3:
                seetbean.setPrefix("D");
                break;
            case 4:
                seetbean.setPrefix("E");
                break;
        }
        if (mQueueSeets.size() == 0) {
            seetbean.setMin(1);
            seetbean.setMax(4);
        } else {
            // For example, rows A 1-4, B 5-6 and C 7-8 give D a min of 9 and a max of 10; a fifth
            // row E would be 11-12 and would hide the footer because the list is then full.
            int mMax = mQueueSeets.get(mQueueSeets.size() - 1).getMax();
            seetbean.setMin(mMax+1);
            seetbean.setMax(mMax + 2);
        }
        mQueueSeets.add(seetbean);
        mAdapter.notifyDataSetChanged();
        if(mQueueSeets.size()==5){
            mFooterView.setVisibility(View.GONE);
        }else{
            // With fewer than five rows, a new row whose max reaches 11 also hides the footer, so
            // no further add is offered.
            if(mQueueSeets.get(mQueueSeets.size()-1).getMax()>=11){
                mFooterView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDeleteClick(int position) {
        if (mQueueSeets != null && mQueueSeets.size() > 0) {
            // Only the last row may be removed, which keeps the ranges contiguous with no gaps.
            if (position != mQueueSeets.size() - 1) {
                showCenterToast(getString(R.string.delete_last));
                return;
            }
            mQueueSeets.remove(position);
            mAdapter.notifyDataSetChanged();
            // After a removal there is room again, so the footer is shown.
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onQueueSeetSuccess(List<QueueSeetbean> queueSeetbeans) {
        hideLoading();
        mQueueSeets = queueSeetbeans;
        // The adapter is built over the same list object, so later adds and removes on mQueueSeets
        // appear after notifyDataSetChanged.
        mAdapter = new QueueSeetAdapter(mQueueSeets, SeetQueueShezhiActivity.this, this,this);
        mListView.setAdapter(mAdapter);
        if(mQueueSeets.size()==5){
        mFooterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueueSeetFailure(String error) {
        hideLoading();
        showCenterToast(error);
    }

    private void saveQueueSeet() {
        showLoading();
        // The current rows, including unsaved local edits, are sent as a whole; the screen closes
        // only on success.
        model.SaveQueueSeetData(this,mQueueSeets);
    }

    @Override
    public void onSaveQueueSeetSuccess(String success) {
        hideLoading();
        showCenterToast(success);
        finish();
    }

    @Override
    public void onSaveQueueSeetFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
    }

    @Override
    public void onDismissDialog(int position,int selectMax) {
        Log.e("dialog","position"+position+"selectMax"+selectMax);
        if (mQueueSeets != null && mQueueSeets.size() > 0 && (mQueueSeets.size()-1) >= position) {
            // A max of 11 or more hides the footer right away; the row is still updated below if
            // it passes the min check.
            if(selectMax>=11){
                mFooterView.setVisibility(View.GONE);
                showCenterToast(getString(R.string.queue_shangxian));
            }
            int mQueueSeetsSize = mQueueSeets.size();
            // A max must be above the row's min; an equal or lower value is refused and nothing
            // changes.
            if(selectMax<=mQueueSeets.get(position).getMin()){
                showCenterToast(getString(R.string.queue_zhisho));
                return;
            }
            // 从末尾删除，直到所选行成为最后一行，再更新其最大值
            for (int i = mQueueSeetsSize - 1; i < mQueueSeetsSize; i--) {
                // Example: rows A 1-4, B 5-6 and C 7-8 with selectMax 6 for position 0: i=2
                // removes C, i=1 removes B, then A is last and gets max 6. The loop ends through
                // this return once position is the last index.
                if (mQueueSeets.size() - 1 == position) {
                    mQueueSeets.get(position).setMax(selectMax);
                    mAdapter.notifyDataSetChanged();
                    // A max below 11 leaves room for another row, so the footer returns.
                    if(selectMax<11){
                    mFooterView.setVisibility(View.VISIBLE);
                    }else{
                        mFooterView.setVisibility(View.GONE);
                    }
                    return;
                }
                mQueueSeets.remove(i);
            }
            mFooterView.setVisibility(View.VISIBLE);
        }else{
            if(mQueueSeets.size()>0){
                if(selectMax<=mQueueSeets.get(position).getMin()){
                    showCenterToast(getString(R.string.queue_zhisho));
                }
            }
        }

    }
}
