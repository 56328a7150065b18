/*
 * Shows a single-dish remark dialog: it reads the dish name, the existing remarks, the owner,
 * tpids and rcid from the launching Intent, hosts an AddRemarkFragment set up from them, and
 * returns the chosen remarks to the caller. A missing or zero rcid ends the activity at once with
 * RESULT_CANCELED. Tapping above the dialog body or on the title icon also cancels. The confirm
 * button returns result code 101 with the fragment's remark string and hold flag, but only after
 * the fragment's Verification passes.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.DishesTp;
import com.galnovik.mobilepos.bean.api.callmeal.order.DishesBean;

import java.util.List;

public class AddRemarkActivity extends OrderDishesBaseFragmentActivity {
    DishesBean.ListEntity.DishesListEntity entity;
    private String remarks;
    private String owner;
    AddRemarkFragment fragment;
    /**
     * Dish category id from the Intent; 0, which is also the default when the extra is absent,
     * aborts onCreate.
     */
    int rcid = 0;
    List<DishesTp> tpids;
    /**
     * Set to true when one segment of the incoming remarks equals the hold marker exactly; it is
     * passed to the fragment.
     */
    boolean ishold = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remark);
        MyApp.getInstance().addOActivity(this);
        RelativeLayout rl_activity_remark = (RelativeLayout)findViewById(R.id.rl_activity_remark);

        // Each touch is compared with the top edge of ll_remark_wrap: a release at y=100 with that
        // top at 300 lands above the dialog and cancels. Returning true consumes every touch on
        // the background.
        rl_activity_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = rl_activity_remark.findViewById(R.id.ll_remark_wrap).getTop();
                int dialog_y = (int)event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP && dialog_y < y){
                    Intent intent = new Intent();
                    setResult(RESULT_CANCELED,intent);
                    finish();
                }
                return  true;
            }
        });

        String name = getIntent().getStringExtra("name");
        remarks = getIntent().getStringExtra("remarks");
        owner = getIntent().getStringExtra("owner");
        // Unchecked cast: the extra must be a serialized List of DishesTp, or null when the caller
        // passes none.
        tpids = (List<DishesTp>) getIntent().getSerializableExtra("tpids");
        rcid =  getIntent().getIntExtra("rcid",0);
        // finish() does not return from onCreate, so an explicit return skips the setup below,
        // including initView, when rcid is 0.
        if(rcid == 0){
            //菜类错误必须退出
            showCenterToast("菜类错误！");
            setResult(RESULT_CANCELED,new Intent());
            finish();
            return;
        }
        // The title is only rewritten when the caller supplied a name, so the layout's default
        // text stays otherwise.
        if (name != null) {
            TextView tv_remark_title = (TextView)findViewById(R.id.tv_remark_title);
            tv_remark_title.setText("单品备注<" + name + ">");
        }
        findViewById(R.id.iv_remark_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED,intent);
                finish();
            }
        });

        findViewById(R.id.btn_remark_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fragment is assigned in initView, which runs before any click can arrive, so it
                // is set by the time confirm is pressed.
                if(fragment.Verification()) {
                    Intent intent = new Intent();
                    intent.putExtra("remark", fragment.getSelectRemarks());
                    intent.putExtra("is_hold_on", fragment.is_hold_no());
                    // 101 is the success code returned to the caller, while the cancel paths use
                    // RESULT_CANCELED.
                    setResult(101, intent);
                    finish();
                }
            }
        });
        initView();
    }

    private void initView() {

        fragment = new AddRemarkFragment();
        fragment.setOwner(owner);
        fragment.setRemarks(remarks);
        fragment.setRcid(rcid);
        // Remarks are a slash-separated list: for "A/等叫" the second segment matches exactly and
        // sets ishold, while null or empty remarks leave it false.
        if(remarks != null && !remarks.equals("")){
            String [] sRemarks = remarks.split("/");
            if(sRemarks != null && sRemarks.length > 0){
                for(int i=0;i<sRemarks.length;i++){
                    if(sRemarks[i].equals("等叫")){
                        ishold = true;
                        break;
                    }
                }
            }
        }
        fragment.setIs_hold(ishold);
        fragment.setTpids(tpids);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        // Commits even if the activity's state has already been saved, accepting that the add may
        // be lost on restore.
        transaction.commitAllowingStateLoss();

        // Hands this activity to the fragment's init after a 10 ms pause; an exception thrown by
        // the sleep is ignored and init still runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {

                }
                fragment.init(AddRemarkActivity.this);
            }
        });
    }

    /**
     * 显示toast
     */
    protected void showCenterToast(String text, int time) {
        // Inflates the custom toast layout and centers it on screen; a time of 0 or less falls
        // back to LENGTH_SHORT, and a positive time is passed to setDuration as-is.
        View layout = getLayoutInflater().inflate(
                R.layout.common_toast, null);
        TextView textView = (TextView) layout
                .findViewById(R.id.tv_toast_info);
        textView.setText(text);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (time > 0) {
            toast.setDuration(time);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Overload that passes 0, so the toast uses the short duration.
     */
    public void showCenterToast(String text) {
        showCenterToast(text, 0);
    }
}
