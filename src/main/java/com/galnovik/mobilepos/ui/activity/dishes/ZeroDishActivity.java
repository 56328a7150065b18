/*
 * Offers a two-button choice for the dish passed in as "errorBean" and reports it with result code
 * -666: strpar is 0 from the cancel button and 1 from the confirm button. Only the confirm result
 * also passes the launching "errorBean" extra back. The close icon finishes without calling
 * setResult, so the caller receives Android's standard cancelled result instead. The activity also
 * registers itself with the application through addOActivity.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

public class ZeroDishActivity extends OrderDishesBaseActivity{
    private ImageView ivclose;
    private Button btncancel,btnconfirm;
    /**
     * Set just before the result is sent, and 0 until either button is pressed, so getStrpar
     * cannot tell "no choice yet" from cancel.
     */
    private int strpar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zerodish);
        MyApp.getInstance().addOActivity(this);
        MenuByTableBean.ListBean dish= (MenuByTableBean.ListBean) getIntent().getSerializableExtra("errorBean");
        ivclose= (ImageView) findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btncancel= (Button) findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strpar=0;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("strpar", strpar);
                intent.putExtras(bundle);
                ZeroDishActivity.this.setResult(-666, intent);
                finish();
            }
        });
        btnconfirm= (Button) findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strpar=1;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("strpar", strpar);
                // The bean is re-read from the launching Intent and returned as received.
                bundle.putSerializable("errorBean", (MenuByTableBean.ListBean) getIntent().getSerializableExtra("errorBean"));
                intent.putExtras(bundle);
                ZeroDishActivity.this.setResult(-666, intent);
                finish();
            }
        });
    }

    public int getStrpar() {
        return strpar;
    }
}
