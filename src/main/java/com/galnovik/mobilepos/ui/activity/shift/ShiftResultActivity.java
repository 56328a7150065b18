/*
 * Shows the outcome of a shift handover from the extras ShiftActivity sends: the total handed
 * over, plus the payment methods whose entered amount is below the book amount. Leaving by the
 * back button or the acknowledge button opens OpenShiftActivity when fromActivity is nonzero and
 * the login data's byjflag is 1.
 */
package com.galnovik.mobilepos.ui.activity.shift;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.shift.GetBookAmountResultListItem;
import com.galnovik.mobilepos.utils.TextViewUtils;

import java.util.List;

public class ShiftResultActivity extends AppCompatActivity {

    private ImageButton ibtn_back;
    private TextView tv_title;
    private TextView tv_paymoney;
    private Button btn_iknow;
    /**
     * Sum of the entered amounts, defaulting to 0 when the extra is missing.
     */
    private double paymentAmount;
    List<GetBookAmountResultListItem> list;

    private TextView tv_show;
    /**
     * Nonzero values come from ShiftActivity being started with a fromActivity extra; together
     * with byjflag they decide whether OpenShiftActivity follows.
     */
    private int fromActivity = 0;

    LinearLayout ll_cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shift_result);
        paymentAmount = getIntent().getDoubleExtra("paymentAmount", 0);
        fromActivity = getIntent().getIntExtra("fromActivity", 0);
        list = (List<GetBookAmountResultListItem>)getIntent().getSerializableExtra("bookAmount");
        initWidget();
    }

    private void initWidget(){
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both exits apply the same rule, so changes to it must be made in both listeners.
                if(fromActivity != 0 && MyApp.getLoginData().getByjflag() == 1) {
                    Intent intent = new Intent(ShiftResultActivity.this, OpenShiftActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("交班结果");


        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        TextViewUtils.setTextSpecialForNumber(String.format("交账合计：%.2f元", paymentAmount), tv_paymoney, "#aaaaaa");

        btn_iknow = (Button) findViewById(R.id.btn_iknow);
        btn_iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(fromActivity != 0 && MyApp.getLoginData().getByjflag() == 1) {
                    Intent intent = new Intent(ShiftResultActivity.this, OpenShiftActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });


        ll_cd = (LinearLayout)findViewById(R.id.ll_cd);
        tv_show =(TextView)findViewById(R.id.tv_show);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean cd = false;
        // 列出交款金额少于账面金额的支付方式
        for(GetBookAmountResultListItem item : list){
            double r = Double.parseDouble(item.getMpayamount());
            // Equivalent to the entered amount being strictly below the book amount, so only
            // shortfalls are listed, e.g. book 100 with 80 entered gives "-20.00".
            if(item.getAmount()!=r&&!(r-item.getAmount()>=0)){
                String value = String.format("%.2f",r-item.getAmount());
                builder.append(item.getPmname()+":"+value+"\n");
                // After appending, the red span covers the value and the newline, and the black
                // span covers the name and colon. For "Cash:-20.00\n" on an empty builder that is
                // 5 to 12 red and 0 to 5 black.
                builder.setSpan(new ForegroundColorSpan(Color.RED),builder.toString().length()-value.length()-1,builder.toString().length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.BLACK),builder.toString().length()-value.length()-item.getPmname().length()-1-1,builder.toString().length()-value.length()-1,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                cd = true;
            }
        }
        // The shortfall panel is only made visible when at least one method is short; otherwise it
        // stays invisible but keeps its space.
        if(cd){
            ll_cd.setVisibility(View.VISIBLE);
            tv_show.setText(builder);
        }else{
            ll_cd.setVisibility(View.INVISIBLE);
        }
    }
}
