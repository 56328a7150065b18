/*
 * Fills a grid with the sizes 1 to MOST and makes only those up to the "object" limit tappable. A
 * tap returns RESULT_OK with the chosen size, while cancel finishes without setting a result.
 */
package com.galnovik.mobilepos.ui.activity.queue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

/**
 * Takes a number: the guest picks the party size (1 to 12, sizes above "object", the largest the
 * queues seat, are greyed out); the size goes back as "position".
 */
public class QueueOfferNumActivity extends BaseActivity {

    /**
     * The number of cells. It is also the limit when the caller sends no "object" extra, in which
     * case all twelve cells are enabled.
     */
    private static final int MOST = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_offer_num);
        final int max = getIntent().getIntExtra("object", MOST);
        Integer[] sizes = new Integer[MOST];
        for (int i = 0; i < MOST; i++) {
            sizes[i] = i + 1;
        }
        GridView grid = (GridView) findViewById(R.id.mGridView);
        grid.setAdapter(new ArrayAdapter<Integer>(this, R.layout.queue_grid_dialog_item, R.id.mTv, sizes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Cells past max get a different background from enabled ones; when max is 6,
                // cells 7 to 12 look disabled.
                view.findViewById(R.id.mTv).setBackgroundColor(Color.parseColor(position + 1 > max ? "#22000000" : "#f7f7f7"));
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The grid does not report clicks on disabled cells, so onItemClick below sees
                // only allowed sizes.
                return position + 1 <= max;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0-based, so the size returned is position + 1; tapping the third
                // cell returns 3.
                setResult(RESULT_OK, new Intent().putExtra("position", position + 1));
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_cancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
