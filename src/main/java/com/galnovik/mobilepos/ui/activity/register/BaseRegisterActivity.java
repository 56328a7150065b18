/*
 * Shared base for the registration screens. It shows centered custom toasts from any thread, keeps
 * at most one loading overlay, reads the app version, and manages server settings.
 * saveServerConfig(String) splits a URL into host and port and passes them to
 * saveServerConfig(String, String). That method merges them into the stored server bean, persists
 * it, and then calls setServerUrl, which rebuilds every endpoint URL kept in static fields of
 * MyApp from that bean. clearServerIP deletes the server.txt config file directly.
 */
package com.galnovik.mobilepos.ui.activity.register;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.cbl.register.RegisterBLL;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.login.SetServerBean;
import com.galnovik.mobilepos.custom.view.LoadingCommon;
import com.galnovik.mobilepos.ui.activity.login.SetServerActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseRegisterActivity extends AppCompatActivity {

    /**
     * Mirrors whether loadingCommon is non-null. Only showLoading and hideLoading change it.
     */
    protected volatile boolean IS_LOADING = false;
    /**
     * showLoading creates an overlay only when this is null, and hideLoading drops it, so repeated
     * showLoading calls never stack overlays.
     */
    private volatile LoadingCommon loadingCommon;

    protected void toast(final String info) {

        // Posting to the UI thread lets callbacks running on other threads call toast. Any
        // exception while inflating or showing the view is swallowed, so a failed toast cannot
        // crash the caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater inflater = getLayoutInflater();
                    View ll_common_toast = inflater.inflate(R.layout.common_toast, null);
                    TextView tvInfo = (TextView) ll_common_toast.findViewById(R.id.tv_toast_info);
                    tvInfo.setText(info);
                    Toast toast = new Toast(getApplicationContext());
                    toast.setView(ll_common_toast);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception ex) {

                }
            }
        });
    }

    protected String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Prefixes the manifest version name, so "1.2.0" becomes "V1.2.0". An unknown package
            // returns an empty string instead.
            return String.format("V%s", packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    protected void exitAll() {
        // The broadcast is sent before this activity finishes, so receivers registered for this
        // action get the chance to close too.
        Intent intent = new Intent("com.galnovik.snackapp.exitall");
        sendBroadcast(intent);
        this.finish();
    }

    protected void saveServerConfig(String url) {
        if (!PzStringUtils.IsNullOrEmpty(url)) {
            // Captures the scheme, the host (group 2) and an optional colon-and-digits port. Only
            // the first match is used, and any path after the port is ignored.
            Pattern p = Pattern.compile("(\\w+):\\/\\/([^/:]+)(:\\d*)?");  // 正则表达式
            Matcher m = p.matcher(url); // 获取 matcher 对象

            if (m.find()) {

                String matched = m.group(0);

                String regIp = matched.substring(matched.indexOf("://") + 3);
                String ip;
                if (m.groupCount() > 2) {
                    ip = m.group(2);
                } else {
                    ip = "";
                }
                String ipPort = "";
                if (regIp.indexOf(":") > -1) {  // 含有端口
                    ipPort = regIp.substring(regIp.indexOf(":") + 1);
                } else {
                    ipPort = "80";
                }

                Log.d("reg-url", regIp);
                Log.d("reg-url-ip", ip);
                Log.d("reg-url-port", ipPort);

                // A null or empty URL, or one that does not match, leaves the saved configuration
                // untouched.
                saveServerConfig(ip, ipPort);
            }
        }
    }

    protected void showLoading(){
        try{
            if (loadingCommon == null){
                loadingCommon = new LoadingCommon(this);
                loadingCommon.showLoading();
                IS_LOADING = true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    protected void hideLoading(){
        try{
            if (loadingCommon != null){
                loadingCommon.hideLoading();
                // Clearing the reference lets the next showLoading build a fresh overlay.
                this.loadingCommon = null;
                IS_LOADING = false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    protected SetServerBean getServerBean(){
        SetServerBean bean = SetServerActivity.getServerIp();
        return bean;
    }
    protected boolean clearServerIP(){
        File folderCofigFile = Environment.getExternalStorageDirectory();
        String folderPatch = folderCofigFile + "/com.galnovik.mobilepos/";
        // On API 28 and above the file lives under the app's internal files directory instead of
        // external storage. The subfolder and the file name are the same in both cases.
        if (Build.VERSION.SDK_INT >= 28) folderPatch = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/";
        String file = folderPatch + "server.txt";
        try{
            File configFile = new File(file);
            // Returns true only when the file existed and delete succeeded. A missing file or any
            // exception returns false.
            if (configFile.exists() == true) {
                boolean rb = configFile.delete();

                return rb;
            }
        }catch (Exception ex){

        }
        return false;
    }
    protected void setServerUrl() {
        SetServerBean bean = getServerBean();
        if (bean != null) {
            MyApp.apiUrl = String.format("http://%s:%s/pzcatering-api/pzcatering.do", bean.getOgn_ip(), bean.getOgn_port());
            RegisterBLL.setUrl(String.format("http://%s:%s", bean.getOgn_ip(), bean.getOgn_port()));
            MyApp.apigetdishUrl = String.format("http://%s:%s/pzcatering-api/pzcatering/protobuf.do", bean.getOgn_ip(), bean.getOgn_port());
            MyApp.gatewayAlipayApiUrl = String.format("http://%s:%s/pzcatering-gateway/alipay.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayApiUrl = String.format("http://%s:%s/pzcatering-gateway/pzgateway.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayWeixinPayApiUrl = String.format("http://%s:%s/pzcatering-gateway/weixin.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayUnionPayApiUrl = String.format("http://%s:%s/pzcatering-gateway/unionPay.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayUnionPayConfApiUrl = String.format("http://%s:%s/pzcatering-gateway/unionPay/getConf.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.tordeRelCallbackUrl = String.format("http://%s:%s/pzcatering-gateway/unionPay/getResult.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayCreditApiUrl = String.format("http://%s:%s/pzcatering-gateway/credit.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayMeiTuan = String.format("http://%s:%s/pzcatering-gateway/meituan/tuanquanApi.do", bean.getCloud_ip(), bean.getCloud_port()); //美团团券

            MyApp.p_print_server_ip = bean.getPrint_server_ip();
            MyApp.webUrl = String.format("http://%s:%s/pzcatering-web/crmapi.do", bean.getCloud_ip(), bean.getCloud_port());
            MyApp.gatewayIcbcPayUrl = String.format("http://%s:%s/pzcatering-gateway/icbcpay.do", bean.getCloud_ip(), bean.getCloud_port());
            // 云端IP为空时不设置升级地址
            if(!PzStringUtils.IsNullOrEmpty(bean.getCloud_ip())) {
                MyApp.checkUpAppUrl = String.format("http://%s:%s/pzcatering-web/upgrade/obtain.do", bean.getCloud_ip(), bean.getCloud_port());
            }else{
                MyApp.checkUpAppUrl = "";
            }
        } else {
            // With no saved bean only apiUrl is cleared; every other static URL keeps its previous
            // value.
            MyApp.apiUrl = "";
        }
    }

    protected void saveServerConfig(String ip, String port) {
        SetServerBean bean = getServerBean();
        // Only the cloud ip and port are overwritten; the store ip, store port and print server ip
        // already in the bean are kept. The bean must be saved before setServerUrl runs, because
        // setServerUrl reads it back through getServerBean.
        bean.setCloud_ip(ip);
        bean.setCloud_port(port);
        SetServerActivity.saveServerIp(bean);
        setServerUrl();
    }

    public boolean validateUser(String epno, String pwd){
        return true;
    }

    public boolean isPermissions(String menuid, String epno, String poscode){
        return true;
    }

}
