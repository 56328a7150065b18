/*
 * Shows a help screen explaining where to find a merchant order number, using one of two images
 * chosen by the launching intent. The back button simply closes it.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;

public class OutTradeNoFindActivity extends AppCompatActivity {
    private ImageButton ibtn_back;
    private TextView tv_title;

    private ImageView iv_out_trade_no_find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_trade_no_find);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OutTradeNoFindActivity.this.finish();
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商户订单号说明");

        iv_out_trade_no_find= (ImageView) findViewById(R.id.iv_out_trade_no_find);
        // A "t" extra equal to 1, or no "t" extra at all, selects the Alipay image; any other
        // value selects the WeChat image.
        if(getIntent().getIntExtra("t",1)==1)
            iv_out_trade_no_find.setImageResource(R.mipmap.out_trade_no_alipay);
        else
            iv_out_trade_no_find.setImageResource(R.mipmap.out_trade_no_weixin);
    }

    /**
     * Adds nothing beyond the superclass cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
