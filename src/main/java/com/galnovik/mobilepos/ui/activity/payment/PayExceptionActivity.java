/*
 * Shows a payment error screen whose text comes from the "errorMsg" extra, after registering
 * itself with the application through addOActivity.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;

public class PayExceptionActivity extends AppCompatActivity {

    TextView tv_error_msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_exception);

        // Registered through addOActivity, the same call PayFailedActivity uses.
        MyApp.getInstance().addOActivity(this);

        tv_error_msg= (TextView) findViewById(R.id.tv_error_msg);
        tv_error_msg.setText(getIntent().getStringExtra("errorMsg"));
    }
}
