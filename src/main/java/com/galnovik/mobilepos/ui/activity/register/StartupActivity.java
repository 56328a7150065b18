/*
 * Decides where the app goes first: after a short delay it opens the login screen when the stored
 * server bean has a store IP, and server setup otherwise. As the IRegisterSnResult listener, it
 * turns each registration result into a Handler message, so navigation or the error dialog runs on
 * the main thread. Every route goes through nextStep, which finishes this activity after starting
 * the next one.
 */
package com.galnovik.mobilepos.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.login.SetServerBean;
import com.galnovik.mobilepos.bean.api.register.IRegisterSnResult;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResult;
import com.galnovik.mobilepos.cbl.register.RegisterBLL;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.login.LoginActivity;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

public class StartupActivity extends BaseRegisterActivity implements IRegisterSnResult {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        // The 500 ms delay keeps the startup layout visible before validRegister decides; this
        // Handler uses the main looper, so the check runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //延迟跳转
                validRegister();
            }
        }, 500);
    }

    /**
     * 判断是否已注册
     */
    private void validRegister(){
        // A missing bean is handled like an empty IP, so without a saved server the user lands on
        // SetServerActivity.
        SetServerBean setServerBean = getServerBean();
        String ip = null;
        if (setServerBean != null){
            ip = setServerBean.getOgn_ip();
        }
        if (PzStringUtils.IsNullOrEmpty(ip)){ //无门店信息，跳转到服务器设置页面
            nextStep(false);
        }else{ //有门店信息，直接跳转到登录页面
            nextStep(true);
        }
    }

    /**
     * weburl reaches saveServerConfig only on the login branch and only when non-empty; the
     * one-argument overload passes an empty string, so it saves nothing. finish() runs on both
     * branches, so back does not return to this screen.
     */
    private void nextStep(boolean jumpToLogin, String weburl){
        if (jumpToLogin){
            //保存weburl
            if (!PzStringUtils.IsNullOrEmpty(weburl)){
                saveServerConfig(weburl);
            }
            startActivity(new Intent(this, LoginActivity.class));
        }else{
            startActivity(new Intent(this, SetServerActivity.class));
        }
        finish();
    }
    private void nextStep(boolean jumpToLogin){
        nextStep(jumpToLogin, "");
    }

    @Override
    public void RegisterSn(RegisterSnResult registerSnResult) {
        // Status 0 becomes message 100 with the weburl and -1 becomes message 101; any other
        // status, or a null result, becomes message 1 carrying the text for the dialog.
        String error = "";
        boolean showError = false;
        if (registerSnResult != null){
            if (registerSnResult.getStatus() == 0){ //状态正常，保存返回的门店webapi的地址
                Message message = new Message();
                message.what = 100;
                message.obj = registerSnResult.getWeburl();
                handler.sendMessage(message);
            }else if(registerSnResult.getStatus() == -1){ //接口返回-1，跳转到服务器设置页面
                handler.sendEmptyMessage(101);
            }else{ //其他状态，显示接口返回的错误信息
                error = registerSnResult.getMessage();
                showError = true;
            }
        }else{
            error = "接口异常";
            showError = true;
        }

        if (showError){
            Message message = new Message();
            message.what = 1;
            message.obj = error;
            handler.sendMessage(message);
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so it dispatches there
     * even when RegisterSn is called from another thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //显示错误信息
                    SelectionDialog.showSelectionDialog(StartupActivity.this,
                            msg.obj.toString(),
                            "",
                            "重试",
                            "退出",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                    // Retry asks RegisterBLL again with this activity as listener,
                                    // so the new answer comes back through RegisterSn and this
                                    // handler.
                                    RegisterBLL.getBaseInfoBySn(StartupActivity.this);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                    finish();
                                }
                            });
                break;
                case 100: //保存weburl地址并跳转到登录页面
                    nextStep(true, msg.obj.toString());
                break;
                case 101: //跳转到服务器设置页面
                    nextStep(false);
                break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides a dialog that message 1 may have left open when the activity goes away.
        SelectionDialog.hideSelectionDialog();
    }
}
