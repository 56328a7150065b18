/*
 * Lets the user edit the queue message text, with the rules chosen by the mode and empty flags in
 * the userinfo preferences. When mode is false, or mode and empty are both true, the text must
 * pass QueueDataUtil.isContainsXXX and is sent to the server through
 * QueueSeetModel.UpdateMessageData. OnUpdateMessageSuccess then saves it as broadcastMessage and
 * returns it to the caller as an extra. When mode is true and empty is false, the text must pass
 * isContainsOneXXX and is saved only locally as hangmessage, with no server call. Both flags
 * default to true when unset.
 */
package com.galnovik.mobilepos.ui.activity.seeting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.model.queue.QueueSeetModel;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.utils.QueueDataUtil;

public class SeetUpdateBroadMessageActivity extends BaseActivity implements
        QueueSeetModel.OnUpdateMessageListener {

    private QueueSeetModel model;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private EditText mEtGuolv;
    private Button mBtAdd;
    /**
     * Trimmed input from the last addNum call. OnUpdateMessageSuccess saves and returns this
     * value, not the server's message text.
     */
    private String text;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private boolean mode;
    private boolean empty;
    private String hangmessage;
    /**
     * After initView this holds either the saved broadcast message or the input_error_message
     * string. addNum uses it as the prefix of the format error toast.
     */
    private String broadcastMessage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seet_update_broad_message);
        initView();
        setListener();
    }

    private void initView(){
        mIvBack = (ImageView)findViewById(R.id.ibtn_back);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mEtGuolv = (EditText)findViewById(R.id.et_guolv_num);
        mBtAdd = (Button)findViewById(R.id.btn_addnum);
        // These are the same userinfo preferences that SeetingQueueActivity writes: mode and empty
        // from its switches, and broadcastMessage from the server settings.
        sharedPreferences = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        mode = sharedPreferences.getBoolean("mode",true);
        empty = sharedPreferences.getBoolean("empty",true);
        hangmessage = sharedPreferences.getString("hangmessage","");
        broadcastMessage = sharedPreferences.getString("broadcastMessage","");
        if(!mode){
        if(!TextUtils.isEmpty(broadcastMessage)){
            mEtGuolv.setHint(broadcastMessage);
            mEtGuolv.setText(broadcastMessage);
            broadcastMessage = mEtGuolv.getHint().toString().trim();
        }else{
            broadcastMessage = getString(R.string.input_error_message);
        }
        } else if(mode){
            // Mode true with empty false edits the local hangmessage, and falls back to the
            // yujing_tip_hang string when none is saved.
            if(!empty){
                if(hangmessage != null && hangmessage.length()>0){
                    mEtGuolv.setHint(hangmessage);
                    mEtGuolv.setText(hangmessage);
                }else{
                    mEtGuolv.setHint(R.string.yujing_tip_hang);
                    mEtGuolv.setText(R.string.yujing_tip_hang);
                }
            } else if(empty){
                if(!TextUtils.isEmpty(broadcastMessage)){
                    mEtGuolv.setHint(broadcastMessage);
                    mEtGuolv.setText(broadcastMessage);
                    broadcastMessage = mEtGuolv.getHint().toString().trim();
                }else{
                    broadcastMessage = getString(R.string.input_error_message);
                }

            }
        }



    }
    private void setListener(){
        mTvTitle.setText(getString(R.string.broad_message));
        MyApp.getInstance().addOActivity(this);
        model = QueueSeetModel.getInstance(this);
        mBtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNum();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




    private void addNum(){
        text = mEtGuolv.getText().toString().trim();
        // Empty or whitespace-only input is rejected in every mode, before any format check.
        if(TextUtils.isEmpty(text)){
            showCenterToast(getString(R.string.input_message));
            return;
        }
        if(!mode){
            if(!QueueDataUtil.isContainsXXX(text)){
                showCenterToast(broadcastMessage+getString(R.string.input_geshi));
                return;
            }
            // The loading view stays until OnUpdateMessageSuccess or OnUpdateMessageFailure hides
            // it.
            showLoading();
            model.UpdateMessageData(this, text);
        } else if(mode){
            if(!empty){
                if(!QueueDataUtil.isContainsOneXXX(text)){
                    showCenterToast(getString(R.string.yujing_tip_hang)+getString(R.string.input_geshi));
                    return;
                }
                // Saved before finishing, so that SeetingQueueActivity.onActivityResult can read
                // it back from the preferences.
                editor.putString("hangmessage",text);
                editor.commit();
                // A non-null Intent with no extra, because the caller only acts on results whose
                // data is not null.
                setResult(0, new Intent());
                finish();
            } else if(empty){
                if(!QueueDataUtil.isContainsXXX(text)){
                    showCenterToast(broadcastMessage+getString(R.string.input_geshi));
                    return;
                }
                showLoading();
                model.UpdateMessageData(this, text);
            }
        }
    }
    @Override
    public void OnUpdateMessageSuccess(String message) {
        hideLoading();
        showCenterToast(message);
        editor.putString("broadcastMessage",text);
        editor.commit();
        Intent intent = new Intent();
        intent.putExtra("broadcastMessage",text);
        setResult(0, intent);
        finish();
    }

    @Override
    public void OnUpdateMessageFailure(String message) {
        // The screen stays open with the input intact, so the user can try again.
        hideLoading();
        showCenterToast(message);
    }
}
