/*
 * Shows and edits the queue rule settings. The bell, shock and broadcast switches are backed by
 * the server, while the mode switch and its nested empty switch are stored only in the userinfo
 * preferences. initData asks QueueSeetModel for the current settings, and OnSelectQuueSeetSuccess
 * copies them into the isBell, isShcock and isBroad fields, the preferences and the switches.
 * Toggling a server switch starts an update, and the matching success or failure callback brings
 * the switch back in line with its field. The tv_broad text shows either the server broadcast
 * message or the local hangmessage, chosen by mode and empty, and is refreshed when the message
 * editor returns.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.queue.QueueSeetGuizeBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.model.queue.QueueSeetModel;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

public class SeetingQueueActivity extends BaseActivity implements
        QueueSeetModel.OnSelectQuueSeetListener,
        QueueSeetModel.OnBellListener,
        QueueSeetModel.OnShockListener,
        QueueSeetModel.OnBroadListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlQueueSeeting;
    private RelativeLayout mRlNumGuolv;
    private RelativeLayout mRlEmptyNumber;
    private TextView mTvExclusions;
    private TextView mTvBroad;
    private TextView mTvMode;
    private SwitchCompat mBellSwith;
    private SwitchCompat mShockSwitch;
    private SwitchCompat mBroadSwitch;
    private SwitchCompat mModeSwitch;
    private SwitchCompat mEmptySwitch;
    private QueueSeetModel model;
    private QueueSeetGuizeBean bean;
    /**
     * Last state confirmed by the server. Each switch listener compares against these fields, so
     * setChecked calls that already match them send no request.
     */
    private boolean isBell;
    private boolean isShcock;
    private boolean isBroad;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Local copies of the preference flags, reloaded in initModeNumber and onChangedText.
     * OnSelectQuueSeetSuccess and onActivityResult read them to pick the tv_broad text.
     */
    private boolean mode;
    private boolean empty;
    private String hangmessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeting_queue);
        initView();
        setListener();
        initData();
        // The rl_zhendong row is hidden unless Common.getDeviceType returns 2.
        if(Common.getDeviceType(this) != 2){
            findViewById(R.id.rl_zhendong).setVisibility(View.GONE);
        }
    }

    private void initView(){
        mIvBack = (ImageView)findViewById(R.id.ibtn_back);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mRlQueueSeeting = (RelativeLayout)findViewById(R.id.rl_queue_seeting);
        mRlNumGuolv = (RelativeLayout)findViewById(R.id.rl_guolv);
        mBellSwith = (SwitchCompat)findViewById(R.id.bell_switch);
        mShockSwitch = (SwitchCompat)findViewById(R.id.shock_switch);
        mBroadSwitch = (SwitchCompat)findViewById(R.id.broad_switch);
        mTvBroad = (TextView)findViewById(R.id.tv_broad);
        mTvExclusions = (TextView)findViewById(R.id.exclusions);
        mModeSwitch = (SwitchCompat)findViewById(R.id.sc_mode);
        mTvMode = (TextView)findViewById(R.id.tv_mode);
        mEmptySwitch = (SwitchCompat)findViewById(R.id.sc_empty);
        mRlEmptyNumber = (RelativeLayout)findViewById(R.id.rl_queue_empty);
    }
    private void setListener(){
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlQueueSeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeetingQueueActivity.this, SeetQueueShezhiActivity.class);
                startActivity(intent);
            }
        });
        mRlNumGuolv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeetingQueueActivity.this, SeetNumberGuolvActivity.class);
                startActivity(intent);
            }
        });
        mTvTitle.setText(R.string.queue_guize);
        mBellSwith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the request when the switch already matches the confirmed state, for
                // example when a callback sets it back. Otherwise the loading view stays until
                // OnBellSuccess or OnBellFailure.
                if(isChecked != isBell){
                    showLoading();
                    model.updateIsBell(SeetingQueueActivity.this, isChecked);
                }
            }
        });
        mShockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked != isShcock){
                    showLoading();
                    model.updateIsShock(SeetingQueueActivity.this, isChecked);
                }
            }
        });
        mBroadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked != isBroad){
                    showLoading();
                    model.updateIsBroad(SeetingQueueActivity.this, isChecked);
                }
            }
        });
        mTvBroad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeetingQueueActivity.this, SeetUpdateBroadMessageActivity.class);
                // Uses request code 0. The editor's answer is handled in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }
    private void initData(){
        sharedPreferences = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        MyApp.getInstance().addOActivity(this);
        // model is assigned here. The switch listeners attached in setListener use it only when a
        // switch is toggled.
        model = QueueSeetModel.getInstance(this);
        showLoading();
        model.SelectQuueSeetData(this);
        initModeNumber();
    }

    /**
     * Sets the mode and empty switches from the preferences before attaching their listeners, so
     * this first setChecked neither writes back nor calls onChangedText. Mode defaults to true and
     * shows hand_number. False hides the empty row and shows self_number.
     */
    private void initModeNumber(){

        mode = sharedPreferences.getBoolean("mode",true);
        empty = sharedPreferences.getBoolean("empty",true);
        hangmessage = sharedPreferences.getString("hangmessage","");
        if(!mode){
            mRlEmptyNumber.setVisibility(View.GONE);
            mTvMode.setText(R.string.self_number);
            mModeSwitch.setChecked(false);
        } else if(mode){
            mTvMode.setText(R.string.hand_number);
            mModeSwitch.setChecked(true);
            if(empty){
                mEmptySwitch.setChecked(true);
            }else{
                mEmptySwitch.setChecked(false);
            }
        }
        mModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mRlEmptyNumber.setVisibility(View.VISIBLE);
                    mTvMode.setText(R.string.hand_number);
                }else if(!isChecked){
                    mRlEmptyNumber.setVisibility(View.GONE);
                    mTvMode.setText(R.string.self_number);
                }
                // The mode choice is stored only locally. onChangedText then rereads the flags and
                // picks the tv_broad text.
                editor.putBoolean("mode",isChecked);
                editor.commit();
                onChangedText();
            }
        });
        mEmptySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The empty flag is likewise stored only locally and then refreshes the tv_broad
                // text.
                editor.putBoolean("empty",isChecked);
                editor.commit();
                onChangedText();
            }
        });
    }

    @Override
    public void OnSelectQuueSeetSuccess(QueueSeetGuizeBean data) {
        hideLoading();
        bean = data;
        // A null bean leaves the switches, fields and preferences unchanged.
        if(bean != null){
            editor.putBoolean("bell",bean.isBell());
            editor.putBoolean("shock",bean.isShock());
            editor.putBoolean("broadcast",bean.isBroatcast());
            // A null server message keeps any broadcastMessage already stored.
            if(bean.getBroadcastMessage() != null){
                editor.putString("broadcastMessage",bean.getBroadcastMessage());
            }
            editor.commit();
            // The fields are set before the setChecked calls below. The listeners then see
            // isChecked equal to the field and send no update.
            isBell = bean.isBell();
            isBroad = bean.isBroatcast();
            isShcock = bean.isShock();
            if(bean.getExclusions() != null){
                mTvExclusions.setText(bean.getExclusions());
            }
            if(bean.isBell()){
                mBellSwith.setChecked(true);
            }else{
                mBellSwith.setChecked(false);
            }
            if(bean.isShock()){
                mShockSwitch.setChecked(true);
            }else{
                mShockSwitch.setChecked(false);
            }
            if(bean.isBroatcast()){
                mBroadSwitch.setChecked(true);
            }else{
                mBroadSwitch.setChecked(false);
            }

            // Mode false, or mode and empty both true, shows the server message. Mode true with
            // empty false shows the saved hangmessage, or the yujing_tip_hang string if that is
            // empty.
            if(!mode){
                if(bean.getBroadcastMessage() != null){

                    mTvBroad.setText(bean.getBroadcastMessage());
                }
            } else  if(mode){
                if(!empty){
                    if(hangmessage !=null && hangmessage.length()>0){
                        mTvBroad.setText(hangmessage);
                    }else{
                        mTvBroad.setText(R.string.yujing_tip_hang);
                    }
                } else if(empty){
                    if(bean.getBroadcastMessage() != null){
                        mTvBroad.setText(bean.getBroadcastMessage());
                    }

                }

            }




        }
    }
    /**
     * Makes the same text choice as the end of OnSelectQuueSeetSuccess, but rereads the flags from
     * the preferences after a switch change. While bean is still null, the server-message cases
     * leave tv_broad as it is.
     */
    public void onChangedText(){

        mode = sharedPreferences.getBoolean("mode",true);
        empty = sharedPreferences.getBoolean("empty",true);
        hangmessage = sharedPreferences.getString("hangmessage","");

        if(!mode){

            if(bean != null && bean.getBroadcastMessage() != null){

                mTvBroad.setText(bean.getBroadcastMessage());
            }

        } else  if(mode){

            if(!empty){

                if(hangmessage !=null && hangmessage.length()>0){
                    mTvBroad.setText(hangmessage);
                }else{
                    mTvBroad.setText(R.string.yujing_tip_hang);
                }

            } else if(empty){

                if(bean != null && bean.getBroadcastMessage() != null){
                    mTvBroad.setText(bean.getBroadcastMessage());
                }
            }

        }

    }

    @Override
    public void OnSelectQuueSeetFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
    }

    @Override
    public void OnBellSuccess(String success) {
        hideLoading();
        showCenterToast(success);
        // The callback carries only a message, so the field is flipped to the value the switch was
        // moved to. The switch already shows that value, so setChecked causes no listener call.
        isBell = !isBell;
        editor.putBoolean("bell",isBell);
        editor.commit();
        mBellSwith.setChecked(isBell);
    }

    @Override
    public void OnBellFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
        // Moves the switch back to the confirmed state. The listener then sees a match and sends
        // nothing.
        mBellSwith.setChecked(isBell);
    }

    @Override
    public void OnShockSuccess(String success) {
        hideLoading();
        showCenterToast(success);
        // Same confirm step as OnBellSuccess, applied to the shock switch.
        isShcock = !isShcock;
        editor.putBoolean("shock",isShcock);
        editor.commit();
        mShockSwitch.setChecked(isShcock);
    }

    @Override
    public void OnShockFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
        mShockSwitch.setChecked(isShcock);
    }

    @Override
    public void OnBroadSuccess(String success) {
        hideLoading();
        showCenterToast(success);
        // Same confirm step as OnBellSuccess, applied to the broadcast switch.
        isBroad = !isBroad;
        editor.putBoolean("broadcast",isBroad);
        editor.commit();

        mBroadSwitch.setChecked(isBroad);
    }

    @Override
    public void OnBroadFailure(String failure) {
        hideLoading();
        showCenterToast(failure);
        mBroadSwitch.setChecked(isBroad);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor calls setResult(0, ...) with a non-null Intent on both of its save paths. A
        // plain back press also gives code 0 but with null data, so the data check tells them
        // apart.
        if(resultCode == 0 && data != null){

            if(mode){
                 if(empty){
                     mTvBroad.setText(data.getStringExtra("broadcastMessage"));
                 } else if(!empty){
                     // On the hangmessage path the editor returns an Intent without an extra, so
                     // the text is read back from the preferences it has just saved.
                     hangmessage = sharedPreferences.getString("hangmessage","");
                     mTvBroad.setText(hangmessage);
                 }
            } else if(!mode){
                mTvBroad.setText(data.getStringExtra("broadcastMessage"));
            }

        }


    }
}
