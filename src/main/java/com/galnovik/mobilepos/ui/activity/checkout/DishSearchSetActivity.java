/*
 * Lets the user pick one of two dish-search modes, which the file's comments call letters and
 * code. Tapping either toggle makes it white on the button background and greys the other. It also
 * saves "settingflg" ("0" for letters, "1" for code) in the private "dishsearchset" preferences.
 * On start the saved flag is read back so the screen shows the last choice.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

public class DishSearchSetActivity  extends OrderDishesBaseActivity{

    private ImageView ivBack;
    private Button btnOk, btn_point;
    private TextView tv_amount,tvcode,tvzm,tvtime;
    private String tabno;
    private String useepno;
    private String message;
    /**
     * Holds only the "settingflg" key; the click handlers write it and onCreate reads it once at
     * startup.
     */
    private SharedPreferences sharedPreferences;
    private ImageView ivewm;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_searchset);

        MyApp.getInstance().addOActivity(this);

        sharedPreferences=getSharedPreferences("dishsearchset",MODE_PRIVATE);  //私有数据
        tvtime = (TextView) this.findViewById(R.id.tv_time);

        // tv_amount and tvzm both look up R.id.et_membercode, so they are the same view; the hint
        // colour set here applies to the letter toggle.
        tv_amount = (TextView) this.findViewById(R.id.et_membercode);
        tv_amount.setHintTextColor(getResources().getColor(R.color.colorLoginBtnDisable));
        ivBack = (ImageView) this.findViewById(R.id.iv_reason_close);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DishSearchSetActivity.this.finish();
            }
        });

        //点击"字母"
        tvzm = (TextView) this.findViewById(R.id.et_membercode);
        // This handler uses tvcode, which is only assigned further down; that works because clicks
        // are dispatched after onCreate has returned.
        tvzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvzm.setTextColor(Color.parseColor("#ffffff"));
                tvzm.setBackgroundResource(R.drawable.login_btn_bg);

                tvcode.setTextColor(Color.parseColor("#777978"));
                tvcode.setBackgroundResource(R.drawable.dish_searchsetno);

                // commit() writes synchronously, so the flag is on disk before the next screen
                // reads it.
                sharedPreferences.edit().putString("settingflg","0").commit();
            }
        });

        //点击"编码"
        tvcode = (TextView) this.findViewById(R.id.et_dishcode);
        tvcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvcode.setTextColor(Color.parseColor("#ffffff"));
                tvcode.setBackgroundResource(R.drawable.login_btn_bg);

                tvzm.setTextColor(Color.parseColor("#777978"));
                tvzm.setBackgroundResource(R.drawable.dish_searchsetno);

                sharedPreferences.edit().putString("settingflg","1").commit();
            }
        });

        // Null when nothing has been saved yet. Only "1" restyles here, so a missing flag or "0"
        // keeps the layout's own styling for the letter toggle.
        String settingFlg = sharedPreferences.getString("settingflg",null);
        if(settingFlg != null && settingFlg.equals("1")) {
            tvcode.setTextColor(Color.parseColor("#ffffff"));
            tvcode.setBackgroundResource(R.drawable.login_btn_bg);

            tvzm.setTextColor(Color.parseColor("#777978"));
            tvzm.setBackgroundResource(R.drawable.dish_searchsetno);
        }

    }

}
