/*
 * Shows a confirm screen for one dish read from the "errorBean" extra and hands the same object
 * back on confirm, so the caller tells the outcome apart by result code alone. The dish name goes
 * into the title only when the extra is present.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

/**
 * Tells that a weighed dish ("errorBean") still has no weight. Confirm returns -888 with the
 * dish, and the caller goes on to WeighCountActivity; the close icon and cancel return
 * RESULT_CANCELED.
 */
public class WeighActivity extends OrderDishesBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weigh);
        MyApp.getInstance().addOActivity(this);
        final MenuByTableBean.ListBean dish = (MenuByTableBean.ListBean) getIntent().getSerializableExtra("errorBean");
        // Without the extra, the layout's own title stays, and confirm returns a null errorBean.
        if (dish != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(String.format("称重<%s>", dish.getDishesname()));
        }
        // One listener serves both the close icon and cancel; finishing without setResult leaves
        // the default cancelled result.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.iv_reason_close).setOnClickListener(close);
        findViewById(R.id.btn_cancel).setOnClickListener(close);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("errorBean", dish);
                setResult(-888, intent);
                finish();
            }
        });
    }
}
