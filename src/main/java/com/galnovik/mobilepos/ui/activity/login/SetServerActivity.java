/*
 * Lets the user enter the store server address and port, checks them by requesting the server's
 * "/online" endpoint with Volley, and on a JSON reply writes the settings as JSON to server.txt
 * and rebuilds the API URLs held in MyApp statics. The save button drives validateInput, then
 * testconnect, then startnext, which calls the instance saveServerIp and then opens the login or
 * register screen, or only closes when a "from" extra was passed. When the reply lacks
 * "schemaOMP", RegisterBLL.getBaseInfoBySn is also started with this activity as callback, and its
 * RegisterSn result becomes Handler messages that show a retry dialog or move on through nextStep.
 * The static getServerIp and saveServerIp read and write the same file outside this flow.
 */
package com.galnovik.mobilepos.ui.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.login.SetServerBean;
import com.galnovik.mobilepos.bean.api.register.IRegisterSnResult;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResult;
import com.galnovik.mobilepos.cbl.register.RegisterBLL;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.register.RegisterActivity;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetServerActivity extends BaseActivity  implements IRegisterSnResult {

    private TextView tv_title;
    private ImageButton ibtnBack;
    private Button btnSave;
    /**
     * Matches four dot-separated numeric groups, followed by a trailing group that may also be
     * empty; input that matches is treated as a bare IPv4 address needing a port, anything else is
     * sent as typed. Each group allows 0 to 255 without leading zeros: "255" matches 25[0-5],
     * "256" fails every branch, and "300" fails because 3-9 may be followed by at most one digit.
     */
    static String urlPattern = "^((0|1[0-9]{0,2}|2[0-9]{0,1}|2[0-4][0-9]|25[0-5]|[3-9][0-9]{0,1})\\.){3}" +
            "(0|1[0-9]{0,2}|2[0-9]{0,1}|2[0-4][0-9]|25[0-5]|[3-9][0-9]{0,1})(&#63;(\\/)\\/([0-9]|[1-2][0-9]|3[0-2])|)$";
    private EditText etCloudServerIp;
    private EditText etCloudServerPort;
    private EditText etOgnServerIp;
    private EditText etOgnServerPort;
    private EditText et_print_server_ip;
    private TextView tv_version;
    private String cloud_ip;
    private String cloud_port;
    private String ogn_ip;
    private String ogn_port;
    private String print_server_ip;
    /**
     * Holds cloud IP, cloud port, store IP, store port and print-server IP in that order;
     * startnext fills it from the input fields and writeJson serializes it by index.
     */
    private String[] strServer = new String[5];

    /**
     * Value of the "from" intent extra; when it is null or empty startnext opens the next screen,
     * otherwise it only closes this one.
     */
    private String from;
    /**
     * Set by the instance saveServerIp when writing fails; startnext clears it before saving and
     * checks it afterwards.
     */
    private boolean saveFailed;
    private TextView tv_print_server_ip;
    /**
     * Bound to the looper of the thread that created the activity; RegisterSn posts its outcome
     * here so dialogs and screen changes run on that thread rather than inside the callback.
     * Message 1 carries an error text, 100 the web URL from a status 0 result, 101 a status -1
     * result.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // Retry asks RegisterBLL for the base info again with this activity as
                    // callback, so RegisterSn runs once more; the other button closes the screen.
                    SelectionDialog.showSelectionDialog(SetServerActivity.this, msg.obj.toString(), "", "重试", "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            RegisterBLL.getBaseInfoBySn(SetServerActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            finish();
                        }
                    });
                    break;
                case 100:
                    // msg.obj is the web URL from the registration result; true selects the login
                    // path.
                    nextStep(true, msg.obj.toString());
                    break;
                case 101:
                    // false makes nextStep restart this settings screen.
                    nextStep(false, null);
                    break;
            }
        }
    };
    /**
     * The back and save buttons are found before initView because initView attaches the save
     * listener to btnSave. Each missing permission is requested in its own call, all with request
     * code 2001.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server);
        ibtnBack= (ImageButton) findViewById(R.id.ibtn_back);
        btnSave= (Button) findViewById(R.id.btn_save_serversetting);

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2001);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE},2001);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},2001);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},2001);
        }
        initView();
        from=getIntent().getStringExtra("from");
    }

    /**
     * Binds the input views, wires the save button, preloads the fields from server.txt when it
     * exists, and then hides the print-server input. The cloud IP field is disabled, so the user
     * cannot edit its preloaded value.
     */
    private void initView() {
        tv_print_server_ip = (TextView) findViewById(R.id.tv_print_server_ip);
        tv_version=findViewById(R.id.tv_setserver_version);
        tv_version.setText(String.format("V%s",getVersionName()));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("连接设置");
        etCloudServerIp = (EditText) findViewById(R.id.et_cloud_server_ip);
        etCloudServerPort = (EditText) findViewById(R.id.et_cloud_server_port);
        etOgnServerIp = (EditText) findViewById(R.id.et_ogn_server_ip);
        etOgnServerPort = (EditText) findViewById(R.id.et_ogn_server_port);
        et_print_server_ip = (EditText) findViewById(R.id.et_print_server_ip);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    ogn_ip = etOgnServerIp.getText().toString();
                    ogn_port = etOgnServerPort.getText().toString();
                    if (!ogn_ip.matches(urlPattern)){
                        String url ;
                        if (TextUtils.isEmpty(ogn_port)){
                             url = String.format("%s/pzcatering-api", ogn_ip);
                        }else
                            {
                             url = String.format("%s:%s/pzcatering-api", ogn_ip, ogn_port);
                        }
                        testconnect(url);
                        return;
                    }
                    // A bare IPv4 address gets the http scheme; validateInput has already required
                    // a port for this case.
                    String url = String.format("http://%s:%s/pzcatering-api", ogn_ip, ogn_port);
                    testconnect(url);
                }
            }
        });
        // 测试有效的文件路径
        File fileTest;
        // API level 28 and above use the app's internal files directory, older levels the external
        // storage root; getServerIp, startnext and the static saveServerIp choose the same
        // location.
        if (Build.VERSION.SDK_INT >= 28) {
            fileTest = new File(MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/server.txt");
        } else {
            fileTest = new File(Environment.getExternalStorageDirectory() + "/com.galnovik.mobilepos/server.txt");
        }
        if (fileTest.exists()) {
            //有服务器配置信息
            SetServerBean setServerBean = getServerIp();
            if (setServerBean != null) {
                etCloudServerIp.setText(setServerBean.getCloud_ip());
                etCloudServerPort.setText(setServerBean.getCloud_port());
                etOgnServerIp.setText(setServerBean.getOgn_ip());
                etOgnServerPort.setText(setServerBean.getOgn_port());
                et_print_server_ip.setText(setServerBean.getPrint_server_ip());
            }
        }
        tv_print_server_ip.setVisibility(View.GONE);
        et_print_server_ip.setText("0.0.0.0");
        et_print_server_ip.setVisibility(View.GONE);
        ((TextView)findViewById(R.id.tv_sn)).setText(String.format("SN:%s",Common.getSn(SetServerActivity.this)));
        etCloudServerIp.setEnabled(false);
    }

    /**
     * Requires a store address, and a port only when the address matches urlPattern, since other
     * input is sent with an optional port. On failure it shows a centered toast and focuses the
     * offending field.
     */
    public  boolean validateInput() {
        if (etOgnServerIp.getText().toString().isEmpty() ) {
            showCenterToast("门店服务器IP不能为空");
            etOgnServerIp.requestFocus();
            return false;
        }
        if ( etOgnServerIp.getText().toString().matches(urlPattern) &&  etOgnServerPort.getText().toString().isEmpty()) {
            showCenterToast("门店端口不能为空");
            etOgnServerPort.requestFocus();
            return false;
        }
        return true;
    }
    public  boolean validateInput2() {
        if (etCloudServerIp.getText().toString().isEmpty() || etCloudServerPort.getText().toString().isEmpty() ||
                etOgnServerIp.getText().toString().isEmpty() || etOgnServerPort.getText().toString().isEmpty() ||
                et_print_server_ip.getText().toString().isEmpty()) {
            if (etCloudServerIp.getText().toString().isEmpty() ) {
                showCenterToast("云端服务器IP不能为空");
                etCloudServerIp.requestFocus();
                return false;
            }
            if (etCloudServerPort.getText().toString().isEmpty()) {
                return true;
            }
            if (etOgnServerIp.getText().toString().isEmpty() ) {
                showCenterToast("门店服务器IP不能为空");
                etOgnServerIp.requestFocus();
                return false;
            }
            if (etOgnServerPort.getText().toString().isEmpty()) {
                showCenterToast("门店端口不能为空");
                etOgnServerPort.requestFocus();
                return false;
            }
            if (et_print_server_ip.getText().toString().isEmpty()) {
                showCenterToast("打印服务IP不能为空");
                et_print_server_ip.requestFocus();
                return false;
            }
        } else {
            if (!(isIP(etCloudServerIp.getText().toString()))) {
                showCenterToast("请输入正确的云端服务器IP地址");
                etCloudServerIp.requestFocus();
                return false;
            }
            if (!(isIP(etOgnServerIp.getText().toString()))) {
                showCenterToast("请输入正确的门店服务器IP地址");
                etOgnServerIp.requestFocus();
                return false;
            }
            if (!(isIP(et_print_server_ip.getText().toString()))) {
                showCenterToast("请输入正确的打印服务IP地址");
                et_print_server_ip.requestFocus();
                return false;
            }
            return true;
        }
        return true;
    }


    public static boolean isIP(String input)
    {
        return true;
    }

    /**
     * Accepts only ASCII digits; the empty string also returns true because the pattern uses "*".
     * A null input throws NullPointerException.
     */
    public static boolean isNumber(String input) {
        String regex = "^[0-9]*$";
        return input.matches(regex);
    }

    /**
     * Serializes strServer by index into a flat JSON object with the same keys the static
     * saveServerIp writes; returns null on JSONException.
     */
    public String writeJson() {
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            object.put("cloud_ip", strServer[0]);
            object.put("cloud_port", strServer[1]);
            object.put("ogn_ip", strServer[2]);
            object.put("ogn_port", strServer[3]);
            object.put("print_server_ip", strServer[4]);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads server.txt from the same location the save methods use and maps its JSON onto a
     * SetServerBean with Gson. Returns null when the file is missing or reading fails; lines are
     * joined without separators, which JSON tolerates.
     */
    public static SetServerBean getServerIp() {
        SetServerBean setServerBean = new SetServerBean();
        String fileName = Environment.getExternalStorageDirectory() + "/com.galnovik.mobilepos/server.txt";
        if (Build.VERSION.SDK_INT >= 28) {
            fileName = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/server.txt";
        }
        File file = null;
        try {
            file = new File(fileName);
            if ( !file.exists()) {
                return null;
            }
            InputStream inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String content = "";
            String receiveString;
            while ((receiveString = bufferedReader.readLine()) != null) {
                content += receiveString;
            }
            inputStream.close();
            // When no line was read, content is still the same "" literal object, so this check is
            // false and the freshly constructed bean is returned unfilled.
            if(content!=""){
                Gson gson = new Gson();
                setServerBean = gson.fromJson(content, SetServerBean.class);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return setServerBean;
    }

    /**
     * Writes the JSON string from writeJson into pbFile plus fileName, then rebuilds the MyApp
     * URLs from the current input fields. makeFilePath deletes and recreates the file first, so
     * the seek to the end lands at offset 0 and the write replaces the old contents. Any
     * exception, including a null JSON string, sets saveFailed and shows the failure toast instead
     * of updating the URLs.
     */
    public void saveServerIp(String strServer, String pbFile, String fileName) {
        File file = null;
        makeFilePath(pbFile, fileName);
        String strFilePath = pbFile + fileName;
        try {
            file = new File(strFilePath);
            // On a first save makeFilePath cannot create the file because the directory is missing
            // and only logs that; this branch creates the parent directories and the file.
            if (!file.exists()) {
                Log.d("TestFile",
                        "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" makes each write of the content go synchronously to the storage device.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strServer.getBytes());
            raf.close();
            cloud_ip = etCloudServerIp.getText().toString();
            cloud_port = etCloudServerPort.getText().toString();
            ogn_ip = etOgnServerIp.getText().toString();
            ogn_port = etOgnServerPort.getText().toString();
            print_server_ip = et_print_server_ip.getText().toString();
            if(PzStringUtils.IsNullOrEmpty(cloud_port)){
                cloud_port="80";
            }
            if(PzStringUtils.IsNullOrEmpty(ogn_port)){
                ogn_port="80";
            }
            // Store server URLs use ogn_ip and ogn_port, gateway URLs use cloud_ip and cloud_port.
            MyApp.apiUrl = String.format("http://%s:%s/pzcatering-api/pzcatering.do", ogn_ip, ogn_port);
            MyApp.apigetdishUrl = String.format("http://%s:%s/pzcatering-api/pzcatering/protobuf.do", ogn_ip, ogn_port);
            MyApp.gatewayAlipayApiUrl = String.format("http://%s:%s/pzcatering-gateway/alipay.do", cloud_ip, cloud_port);
            MyApp.gatewayApiUrl = String.format("http://%s:%s/pzcatering-gateway/pzgateway.do", cloud_ip, cloud_port);
            MyApp.gatewayWeixinPayApiUrl = String.format("http://%s:%s/pzcatering-gateway/weixin.do", cloud_ip, cloud_port);
            MyApp.p_print_server_ip = print_server_ip;
            showCenterToast("保存成功");
        } catch (Exception e) {
            Log.e("TestFile",
                    "Error on write File:" + e);
            saveFailed = true;
            showCenterToast("保存失败");
        }
    }

    /**
     * Points RegisterBLL at the part before "/pzcatering-api", so "h:8080/pzcatering-api" becomes
     * "h:8080", then sends a GET to the URL plus "/online" through the app's shared Volley queue.
     * The URL must contain "/pzcatering-api"; both callers in initView append it.
     */
    private void testconnect(String url) {
        RegisterBLL.setUrl(url.substring(0, url.lastIndexOf("/pzcatering-api")));
        url = url + "/online";
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ceshi",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // opt returns null only when the key is absent, so a reply like {} still
                    // requests base info by SN and proceeds as schema "2", which opens the
                    // register screen when no "from" extra was given. The RegisterSn callback
                    // returns early once startnext has finished this activity.
                    if (jsonObject.opt("schemaOMP")==null){
                        RegisterBLL.getBaseInfoBySn(SetServerActivity.this);
                    startnext("2");
                        return;
                    }
                    // getString keeps the raw text for startnext, while optInt stores the numeric
                    // form in MyApp.schemaOMP, 0 when it is not a number.
                    String schemaOMP=jsonObject.getString("schemaOMP");
                    MyApp.schemaOMP = jsonObject.optInt("schemaOMP");

                    startnext(schemaOMP);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showCenterToast("服务器连接失败，请检查ip地址和端口号");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCenterToast("服务器连接失败，请检查ip地址和端口号");
                    }
                });

            }
        });
        MyApp.getRequestQueue().add(stringRequest);
    }

    /**
     * Copies the current inputs into strServer, writes them through writeJson and saveServerIp,
     * and stays on this screen if saving failed. Otherwise it opens login for schemaOMP "1" or
     * register for any other value, but only when no "from" extra was given; the activity finishes
     * in both cases.
     */
    private void startnext(String schemaOMP) {
        cloud_ip = etCloudServerIp.getText().toString();
        cloud_port = etCloudServerPort.getText().toString();
        ogn_ip = etOgnServerIp.getText().toString();
        ogn_port = etOgnServerPort.getText().toString();
        print_server_ip = et_print_server_ip.getText().toString();
        strServer[0] = cloud_ip;
        strServer[1] = cloud_port;
        strServer[2] = ogn_ip;
        strServer[3] = ogn_port;
        strServer[4] = print_server_ip;
        String fileName = Environment.getExternalStorageDirectory() + "/com.galnovik.mobilepos/";
        if (Build.VERSION.SDK_INT >= 28) {
            fileName = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/";
        }
        // Cleared here so a failure from an earlier attempt does not block this one.
        saveFailed = false;
        saveServerIp(writeJson(), fileName, "server.txt");
        if (saveFailed) {
            return;
        }
        if (TextUtils.isEmpty(from)){
            //等于1时跳转登录页，否则跳转注册页
            if (schemaOMP.equals("1")){
                startActivity(new Intent(getBaseContext(), LoginActivity.class));
            }else {
                startActivity(new Intent(getBaseContext(), RegisterActivity.class));
            }
        }
        finish();
    }
    //静态方法保存配置
    public static boolean saveServerIp(SetServerBean setServerBean ) {
        String pbFile = Environment.getExternalStorageDirectory() + "/com.galnovik.mobilepos/";
        if (Build.VERSION.SDK_INT >= 28) {
            pbFile = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/";
        }
        String fileName = "server.txt";
        makeFilePath(pbFile, fileName);
        String strFilePath = pbFile + fileName;
        JSONObject object = new JSONObject();
        String jsonString = "";
        try {
            // A null getter value leaves that key out of the JSON, because JSONObject.put removes
            // the mapping for a null value.
            object.put("cloud_ip", setServerBean.getCloud_ip());
            object.put("cloud_port", setServerBean.getCloud_port());
            object.put("ogn_ip", setServerBean.getOgn_ip());
            object.put("ogn_port", setServerBean.getOgn_port());
            object.put("print_server_ip", setServerBean.getPrint_server_ip());
            jsonString=object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonString is still "" when building the JSON threw, so nothing is written and false is
        // returned.
        if (jsonString==null||jsonString.length()==0){
            return false;
        }
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile",
                        "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(jsonString.getBytes());
            raf.close();
            MyApp.apiUrl = String.format("http://%s:%s/pzcatering-api/pzcatering.do", setServerBean.getOgn_ip(), setServerBean.getOgn_port());
            MyApp.apigetdishUrl = String.format("http://%s:%s/pzcatering-api/pzcatering/protobuf.do", setServerBean.getOgn_ip(), setServerBean.getOgn_port());
            MyApp.gatewayAlipayApiUrl = String.format("http://%s:%s/pzcatering-gateway/alipay.do", setServerBean.getCloud_ip(), setServerBean.getCloud_port());
            MyApp.gatewayApiUrl = String.format("http://%s:%s/pzcatering-gateway/pzgateway.do", setServerBean.getCloud_ip(), setServerBean.getCloud_port());
            MyApp.gatewayWeixinPayApiUrl = String.format("http://%s:%s/pzcatering-gateway/weixin.do", setServerBean.getCloud_ip(), setServerBean.getCloud_port());
            MyApp.p_print_server_ip = setServerBean.getPrint_server_ip();
            return true;
        } catch (Exception e) {
            Log.e("TestFile",
                    "Error on write File:" + e);
            return false;
        }
    }
    /**
     * Leaves an empty file at filePath plus fileName by deleting any existing one and creating it
     * anew. Errors, such as a missing parent directory, are only logged, so callers create the
     * directories and the file again when it is still absent.
     */
    private static void makeFilePath(String filePath, String fileName) {
        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            else {
                file.delete();
                file.createNewFile();
            }

        } catch (Exception e) {
            Log.i("Error", e + "");
        }
    }
    private void makeDirectory(String filePath){
        File file = null;
        try{
            file = new File(filePath);
            if (!file.exists()){
                file.mkdir();
            }
        }catch (Exception e){
            Log.i("Error", e + "");
        }
    }
    /**
     * Reads this app's versionName from PackageManager for the "V%s" label; returns "" if the
     * package lookup fails, so the label shows just "V".
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // 获取当前应用的包信息
        String versionName = "";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Receives the outcome of RegisterBLL.getBaseInfoBySn(this). Status 0 posts message 100 with
     * the web URL, status -1 posts 101, any other status posts 1 with the server's message, and a
     * null result posts 1 with a fixed error text.
     */
    @Override
    public void RegisterSn(RegisterSnResult result) {
        if (isFinishing()) {// 已跳转下一页
            return;
        }
        boolean isShowDailog = false;
        String cause = "";
        if (result != null) {
            if (result.getStatus() == 0) {
                Message message =new Message();
                message.what=100;
                message.obj=result.getWeburl();
                handler.sendMessage(message);

            } else if (result.getStatus() == -1) {
                handler.sendEmptyMessage(101);
            } else {
                isShowDailog = true;
                cause = result.getMessage();
            }
        } else {
            isShowDailog = true;
            cause = "接口异常";
        }


        if (isShowDailog) {
            Message message =new Message();
            message.what=1;
            message.obj=cause;
            handler.sendMessage(message);
        }
    }
    /**
     * true saves the server config from apiUrl when present and opens login; false starts a fresh
     * SetServerActivity so the settings can be entered again. This activity finishes in both
     * cases.
     */
    private void nextStep(boolean isServer, String apiUrl) {
        if (isServer) {
            if (!PzStringUtils.IsNullOrEmpty(apiUrl)) {
                saveServerConfig(apiUrl);
            }
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, SetServerActivity.class));
        }
        finish();
    }
    protected void saveServerConfig(String apiUrl) {
        if (!PzStringUtils.IsNullOrEmpty(apiUrl)) {
            String urlPattern = "(\\w+):\\/\\/([^/:]+)(:\\d*)?";
            Pattern pattern = Pattern.compile(urlPattern);
            Matcher matcher = pattern.matcher(apiUrl);
            if (matcher.find()) {
                // http://192.168.1.16:100
                String matchUrl = matcher.group(0);
                // 192.168.1.16:100
                String ipPort = matchUrl.substring(matchUrl.indexOf("://") + 3);
                // The pattern always has three groups, so this always takes group 2, the host.
                String ip = matcher.groupCount() > 2 ? matcher.group(2) : "";
                String port = ipPort.indexOf(":") > -1 ? ipPort.substring(ipPort.indexOf(":") + 1) : "80";
                Log.d("reg-url", ipPort);
                Log.d("reg-url-ip", ip);
                Log.d("reg-url-port", port);
            }
        }
    }
}
