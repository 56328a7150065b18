/*
 * Runs the sign-in screen of the point-of-sale app. It loads the saved server settings into
 * app-wide URLs, checks for an app upgrade, and then runs a chain of network calls before opening
 * the checkout screen. Pressing login, or Done on the keyboard, goes through loadCheckApp, an
 * optional upgrade prompt, syncSn, valiLinsence, getSysconfig, the payment-channel fetch, the
 * online-device count in ValidLoginTask, a version comparison and finally userLogin, each step
 * starting the next from its callback. The steps share fields such as username, password, code,
 * version and loginSuccessBean, while setLoginStatus shows the current step on the login button
 * and disables it. The clearUser flag ties onActivityResult to onResume: coming back from shift
 * selection keeps the logged-in user, and any other return clears the session and stops the
 * polling service.
 */
package com.galnovik.mobilepos.ui.activity.login;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.CheckUpBean;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.login.GetSysConfigResult;
import com.galnovik.mobilepos.bean.api.login.LoginBizContent;
import com.galnovik.mobilepos.bean.api.login.LoginResultListItem;
import com.galnovik.mobilepos.bean.api.login.SetServerBean;
import com.galnovik.mobilepos.bean.api.payment.PCByExt2ForPaymentchannel;
import com.galnovik.mobilepos.bean.api.payment.PCByExt2ForPaymentchannelResultListItem;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.polling.PollingService;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.register.UnbindActivity;
import com.galnovik.mobilepos.utils.HttpUtil;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.widgetsetutils.AbsTextChangeListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * 登录首页
 */
public class LoginActivity extends BaseActivity implements PCByExt2ForPaymentchannel.OnPaymentChannelResultListener, View.OnLayoutChangeListener {
    /**
     * Single request code used by both permission paths in checkPermission;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    private AlertDialog alertDialog;
    private EditText et_username, et_password;
    private TextView tv_version, tv_unbind;
    private Button btn_login;
    private ImageButton ib_config;
    private ImageView iv_login_logo;
    private RelativeLayout rl_login_root, menu_setting;
    /**
     * Set to true when any permission in a result is denied, and reset when the user opens the
     * settings page from the dialog; onCreate reads it to decide whether to call checkPermission.
     */
    private boolean flag; // 检测是否在设置页返回
    //提示
    private String msg;
    //版本号
    private String version;
    /**
     * Result code of the most recent login or getsysconfig response; userLogin compares it against
     * the accepted values "0", "0105" and "7003".
     */
    private String code;
    private LoginSuccessBean loginSuccessBean;
    private String username;
    private String pvname;
    private String password;
    /**
     * License strings returned by validateSn.do; only the first entry is copied into
     * MyApp.licenseString.
     */
    private List<String> license;
    private SharedPreferences sharedPreferences;
    /**
     * Minimum change in the root layout's bottom edge, in pixels, that onLayoutChange treats as
     * the soft keyboard opening or closing; initView computes it from screenHeight.
     */
    private int keyHeight = 0;
    private int screenHeight = 0;
    /**
     * When true, the next onResume clears the session. onActivityResult sets it false only after a
     * successful shift selection, so the user who just logged in is kept for that one resume.
     */
    boolean clearUser = true;
    /**
     * Mirrors the remember-password checkbox and starts checked; login reads it to store or remove
     * the password saved under the typed user code.
     */
    boolean isRemberPass = true;
    /**
     * Upgrade details from the last upgrade check; requestListener rewrites its url into a full
     * download address before upBtnListener reads it.
     */
    private CheckUpBean checkUpBean; // 版本更新信息
    // hide progress bar here
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Built without an explicit Looper, so it belongs to the thread that creates the
            // activity; the download thread sends an empty message here so that hideLoading runs
            // on that thread.
            hideLoading();
        }
    };

    private ImageView remberpassi;
    // 需要的权限
    private String[] permissionStr = {Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code for SelectClassActivity; onActivityResult matches it to continue the login
     * after a shift is chosen.
     */
    private int SelectClass = 999; // 选择班次回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queues a compareDBFromMerchant request with no listeners, so its outcome is not observed
        // here; it goes to whatever MyApp.apiUrl holds at this moment.
        compareDBFromMerchant();

        Log.d("deviceType", Common.getDeviceInfo());
        Log.d("screen_w_h", UIUtil.getScreenWidth(this) + "," + UIUtil.getScreenHeight(this));
        Log.d("deviceType", android.os.Build.BRAND);

        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Holds the last successful login (username, userpwd, ucode), written by userLogin; the
        // per-user saved passwords live in the separate "userpass" file.
        sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        setContentView(R.layout.activity_login);
        initView();

        // Kept in the tv field because onLayoutChange hides and shows this server-settings link
        // together with the logo and the version text.
        tv = (TextView) findViewById(R.id.tv_setserver);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_setserver:
                        // 需要用授权操作
                        valiLinsenceForSetServer();
                        break;

                    default:
                        break;
                }
            }
        });

        // Runtime permissions exist from API 23. flag is false in a freshly created activity, so
        // on those devices the check runs on each new creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 如果 API level 是大于等于 23(Android 6.0)
            // 时,检测是否有相应的权限
            if (!flag) {
                checkPermission();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        setDpi();
    }

    private void setDpi() {
        // Only when Common.getDeviceType returns 4 is the resource density forced to 240 dpi;
        // because this runs from onStart, it is applied again each time the activity becomes
        // visible.
        if (Common.getDeviceType(this) == 4) {
            Resources res = getResources();
            Configuration config = getResources().getConfiguration();
            config.densityDpi = 240;// 高收集：480、中：320、低：240
            res.updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reset first, so that every result other than a successful shift selection lets onResume,
        // which runs after this method, clear the session.
        clearUser = true;
        // A successful authorization from AuthorizeActivity, started by doSetServerAuth, opens the
        // server settings screen.
        if (requestCode == Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK) {
            doSetServer();
        }
        // Shift chosen: setting clearUser to false keeps the logged-in data through the next
        // onResume, and doLoginStep2 then opens the checkout screen.
        if (requestCode == SelectClass && resultCode == RESULT_OK) {
            clearUser = false;
            String res = data.getStringExtra("user");
            LoginSuccessBean bean = MyApp.getGson().fromJson(res, new com.google.gson.reflect.TypeToken<LoginSuccessBean>() {
            }.getType());
            // 班次参数为可选类型
            doLoginStep2();
        }
        // 2123 is the request code used by doUnbind; a successful unbind closes the login screen.
        if (requestCode == 2123 && resultCode == RESULT_OK) {
            // 解绑返回
            finish();
        }
    }

    /**
     * Click handler for the login button. First it updates the "userpass" store: with
     * remember-password on, the trimmed password is saved under the trimmed user code; otherwise
     * that user's entry is removed. Example: user 1001 with password abc stores the key 1001
     * mapped to abc, which the username TextWatcher later fills back in. Both writes use commit,
     * so they finish before the chain starts.
     */
    public void login(View view) {
        if (isRemberPass) {
            SharedPreferences userpasssf = getSharedPreferences("userpass", MODE_PRIVATE);
            String usercode = et_username.getText().toString().trim();
            String userpass = et_password.getText().toString().trim();
            userpasssf.edit().putString(usercode, userpass).commit();
        } else {
            SharedPreferences userpasssf = getSharedPreferences("userpass", MODE_PRIVATE);
            String usercode = et_username.getText().toString().trim();
            userpasssf.edit().remove(usercode).commit();
        }

        Log.d("screen_w_h", UIUtil.getScreenWidth(this) + "," + UIUtil.getScreenHeight(this));
        // Kills background processes of other apps before the network chain begins; see
        // clearMemory.
        clearMemory(this);

        // Starts the login chain: server settings, input check, optional upgrade check, then
        // goLogin.
        loadCheckApp();

    }

    /**
     * 1、检查工号用户名和密码是否正确
     * 2、保存或者更新用户信息
     * 3、进入主页面
     */
    private void userLogin() {
        setLoginStatus("正在登录···");

        // 获取唯一SnKey
        MyApp.localSnKey = UUID.randomUUID().toString();
        LoginBizContent login = new LoginBizContent();
        login.setLoginNo(String.valueOf(et_username.getText()));
        login.setPassword(String.valueOf(et_password.getText()));
        login.setUseType("0"); // 登录类型
        login.setCardNo("11"); // 卡号
        // Same key just stored in MyApp.localSnKey; a new UUID is made for every login attempt.
        login.setSnKey(MyApp.localSnKey); // 唯一终端号

        showLoading();
        // Refreshes username and password from the inputs. The emptiness check below uses the
        // trimmed text, while the request object above was filled with the raw input text.
        getUsernameAndPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            hideLoading();
            msg = "工号或密码不能为空";
            showToast(msg, false);
            setLoginStatus();
            return;
        }
        // POST with method name "login" to MyApp.apiUrl; the response is parsed as an
        // ApiResultWithList of LoginResultListItem.
        ApiRequest<LoginBizContent> loginSuccess = new ApiRequest<LoginBizContent>(login, "login", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("LoginSuccess", s);
                        ApiResultWithList<LoginResultListItem> aal = MyApp.getGson().fromJson(s,
                                new com.google.gson.reflect.TypeToken<ApiResultWithList<LoginResultListItem>>() {
                                }.getType());
                        msg = aal.getMsg();
                        code = aal.getCode();
                        // "0", "0105" and "7003" are all accepted, and 7003 also shows a long
                        // toast about the store having been open for more than 24 hours. Any other
                        // code goes to the error branch below.
                        if (code.equals("0") || code.equals("0105") || code.equals("7003")) {
                            if (code.equals("7003")) {// 营业时间告警
                                showToast("门店连续营业已超24小时，请及时日结！", true);
                            }
                            // An accepted code with a null list is handled like wrong credentials:
                            // the password box is cleared and the server message is shown.
                            if (aal.getList() != null) { // 如果返回值不为空
                                // 密码正确
                                hideLoading();
                                // Each putString is committed on its own, so all three values are
                                // stored; ucode keeps the accepted result code.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("username", username).commit();
                                editor.putString("userpwd", et_password.getText().toString().trim()).commit();
                                editor.putString("ucode", code).commit();
                                loginSuccessBean = new LoginSuccessBean();
                                loginSuccessBean.setEpno(username);
                                // Only the first list item is read; an empty list leaves
                                // loginSuccessBean with only the employee number set.
                                if (aal.getList() != null && aal.getList().size() > 0) {
                                    loginSuccessBean.setEpname(aal.getList().get(0).getUsername());
                                    loginSuccessBean.setPrivilegeList(aal.getList().get(0).getPrivilegeList());
                                    loginSuccessBean.setBillshiftid(aal.getList().get(0).getBillshiftid());
                                    loginSuccessBean.setShift(aal.getList().get(0).getShift());
                                    loginSuccessBean.setDatetime(aal.getList().get(0).getDatetime());
                                    loginSuccessBean.setPaydate(aal.getList().get(0).getPaydate());
                                    loginSuccessBean.setTypes(aal.getList().get(0).getType());
                                    loginSuccessBean.setGrade(aal.getList().get(0).getGrade());
                                    loginSuccessBean.setShareflag(aal.getList().get(0).getShareflag());
                                    loginSuccessBean.setQueueflag(aal.getList().get(0).getQueueflag());
                                    loginSuccessBean.setByjflag(aal.getList().get(0).getByjflag());
                                    loginSuccessBean.setChoosepayment(aal.getList().get(0).getChoosepayment());
                                    loginSuccessBean.setYzorwsh(aal.getList().get(0).getYzorwsh());
                                    loginSuccessBean.setMaxdiscount(aal.getList().get(0).getMaxdiscount());
                                    loginSuccessBean.setShiftflag(aal.getList().get(0).getShiftflag());
                                    loginSuccessBean.setStid(aal.getList().get(0).getStid());
                                    loginSuccessBean.setSinglegivelimit(aal.getList().get(0).getSinglegivelimit());
                                    loginSuccessBean.setOrdergivelimit(aal.getList().get(0).getOrdergivelimit());
                                    loginSuccessBean.setEpid(aal.getList().get(0).getEpid());
                                    String userphotourl = aal.getList().get(0).getUserPhotoUrl();
                                    // A missing or empty photo URL is replaced by a fixed image
                                    // address.
                                    if (userphotourl != null && userphotourl.length() > 0) {
                                        loginSuccessBean.setEpAvatar(userphotourl);
                                    } else {
                                        loginSuccessBean.setEpAvatar("https://www.baidu.com/img/bd_logo1.png");
                                    }
                                    MyApp.isOpenKDS = aal.getList().get(0).getKdsstartup() == 1;
                                }

                                // The bean is published app-wide before doLogin, which reads its
                                // shiftflag and stid.
                                MyApp.setLoginData(loginSuccessBean);
                                doLogin();
                            } else { // 工号或者密码有误
                                // hide progress bar here
                                hideLoading();
                                // 清空密码框，进行提示
                                et_password.setText("");
                                showToast(msg, false);
                                setLoginStatus();
                            }
                        } else {// 处理所有错误代码
                            // Known codes get fixed texts; for any other code the server's own msg
                            // from the response is shown.
                            if (code.equals("0101")) {
                                msg = "用户不存在";
                            } else if (code.equals("0102")) {
                                msg = "用户没有登录权限";
                            } else if (code.equals("0103")) {
                                msg = "工号或密码错误";
                            } else if (code.equals("44444")) {
                                msg = "远程接口没有响应";
                            }
                            // 清空密码框，进行提示
                            hideLoading();
                            et_password.setText("");
                            showToast(msg, false);
                            setLoginStatus();
                        }
                        // Runs after both branches, so the login button gets its normal text and
                        // is enabled again even after a successful login has opened the next
                        // screen.
                        setLoginStatus();
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("LoginError", "接口返回错误");
                        msg = "接口返回错误";
                        volleyError.printStackTrace();
                        hideLoading();
                        showToast(msg, false);
                        setLoginStatus();
                    }
                });
        // Volley's defaults give one retry and a backoff multiplier of 1, and each retry adds
        // timeout × multiplier, so the first attempt waits 20 s and the retry 40 s. getsysconfig
        // uses the same policy.
        loginSuccess.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(loginSuccess);

    }

    private void initView() {
        rl_login_root = (RelativeLayout) findViewById(R.id.rl_login_root);
        iv_login_logo = (ImageView) findViewById(R.id.iv_login_logo);
        et_username = (EditText) findViewById(R.id.et_login_user);
        et_password = (EditText) findViewById(R.id.et_login_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        // Fills the username and password fields once at startup; later steps call it again to
        // pick up edits.
        getUsernameAndPassword();

        et_username.clearFocus();
        et_password.clearFocus(); // 为了隐藏软键盘
        remberpassi = (ImageView) findViewById(R.id.remberpassi);
        // Toggles isRemberPass and swaps the checkbox icon; the value only takes effect when login
        // is pressed.
        findViewById(R.id.remberpass).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isRemberPass = !isRemberPass;
                if (isRemberPass) {
                    remberpassi.setImageResource(R.mipmap.icon_checkbox_check);
                } else {
                    remberpassi.setImageResource(R.mipmap.icon_checkbox_uncheck);
                }
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version);
        // Shows the installed versionName prefixed with V; getVersionName returns an empty string
        // on failure, which shows as just V.
        tv_version.setText(String.format("V%s", getVersionName()));

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The Done key runs the same chain as the button, but only while the button is
                // enabled, so pressing it during a running login does nothing. Returning true
                // consumes every editor action, not only Done.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    Log.d("xxxxxlogin222", "login");
                    if (btn_login.isEnabled()) {
                        loadCheckApp();
                    }
                }
                return true;
            }
        });

        // 获取屏幕的高度并计算出键盘的大致高度
        screenHeight = UIUtil.getScreenHeight(this);
        // Screens taller than 1280 px use a quarter of the height and others a third: 1920 gives
        // 480, and 1280 gives 426.
        if (screenHeight > 1280) {
            keyHeight = screenHeight / 4;
        } else {
            keyHeight = screenHeight / 3;
        }

        // A long press on the logo uploads stored crash logs, when that feature is switched on.
        iv_login_logo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                updateError();
                return true;
            }
        });

        menu_setting = (RelativeLayout) findViewById(R.id.menu_setting);
        // Any touch on the root hides the settings menu; returning false leaves the event
        // unconsumed.
        rl_login_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (menu_setting.getVisibility() == View.VISIBLE) {
                    menu_setting.setVisibility(View.GONE);
                }
                return false;
            }
        });

        tv_unbind = (TextView) findViewById(R.id.tv_unbind);
        // Toggles the settings menu and opens the unbind screen for result 2123; a successful
        // unbind finishes this activity in onActivityResult.
        tv_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsMenu();
                doUnbind();
            }
        });

        ib_config = (ImageButton) findViewById(R.id.ib_config);
        ib_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsMenu();
            }
        });

        // -------自动填写密码
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Whenever the typed user code has a saved entry in "userpass", the password box
                // is filled with it; an unknown code leaves the password as typed. Clearing the
                // box, as doLoginStep2 does, matches nothing.
                String username = et_username.getText().toString().trim();
                if (!TextUtils.isEmpty(username)) {
                    SharedPreferences userpasssf = getSharedPreferences("userpass", MODE_PRIVATE);
                    if (userpasssf.contains(username)) {
                        String rps = userpasssf.getString(username, "");
                        et_password.setText(rps);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

        });
    }

    /**
     * Returns the string's Big5 bytes, or null if encoding fails.
     */
    public byte[] unicode2big5(String str) {
        try {
            return str.getBytes("big5");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes str as Big5 and decodes those bytes as UTF-8; any exception gives the empty string.
     */
    public String big52unicode(String str) {
        String reStr = "";
        try {
            reStr = new String(str.getBytes("big5"), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return reStr;
    }

    /**
     * Encodes str as UTF-8 and decodes those bytes as Big5; any exception gives the empty string.
     */
    public String unicode2big52(String str) {
        String reStr = "";
        try {
            reStr = new String(str.getBytes("UTF-8"), "big5");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return reStr;
    }

    /**
     * Rebuilds every app-wide endpoint URL from the saved server settings and returns true, but
     * only when the server.txt settings file exists; otherwise it returns false and leaves the
     * URLs as they were. Any exception while reading shows a toast and returns false.
     */
    public boolean getServer() {
        try {
            String sag = android.os.Environment.getExternalStorageDirectory() + "/com.galnovik.mobilepos/server.txt";
            // From Android 10 (API 29), the file is looked up in the app's private files directory
            // instead of on external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sag = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/server.txt";
            }
            File file = new File(sag);
            if (file.exists()) {
                SetServerBean serverbean = SetServerActivity.getServerIp();
                if (TextUtils.isEmpty(serverbean.getOgn_port())) {
                    MyApp.apiUrl = String.format("%s/pzcatering-api/pzcatering.do", serverbean.getOgn_ip());
                    MyApp.apigetdishUrl = String.format("%s:%s/pzcatering-api/pzcatering/protobuf.do", serverbean.getOgn_ip(),
                            serverbean.getOgn_port());
                } else {
                    if (!serverbean.getOgn_ip().matches(SetServerActivity.urlPattern)) {
                        MyApp.apiUrl = String.format("%s:%s/pzcatering-api/pzcatering.do", serverbean.getOgn_ip(), serverbean.getOgn_port());
                        MyApp.apigetdishUrl = String.format("%s:%s/pzcatering-api/pzcatering/protobuf.do", serverbean.getOgn_ip(),
                                serverbean.getOgn_port());
                    } else {
                        MyApp.apiUrl = String.format("http://%s:%s/pzcatering-api/pzcatering.do", serverbean.getOgn_ip(), serverbean.getOgn_port());
                        MyApp.apigetdishUrl = String.format("http://%s:%s/pzcatering-api/pzcatering/protobuf.do", serverbean.getOgn_ip(),
                                serverbean.getOgn_port());
                    }
                }
                MyApp.gatewayAlipayApiUrl = String.format("http://%s:%s/pzcatering-gateway/alipay.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.gatewayApiUrl = String.format("http://%s:%s/pzcatering-gateway/pzgateway.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.gatewayWeixinPayApiUrl = String.format("http://%s:%s/pzcatering-gateway/weixin.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.gatewayUnionPayApiUrl = String.format("http://%s:%s/pzcatering-gateway/unionPay.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.gatewayUnionPayConfApiUrl = String.format("http://%s:%s/pzcatering-gateway/unionPay/getConf.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.tordeRelCallbackUrl = String.format("http://%s:%s/pzcatering-gateway/unionPay/getResult.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.gatewayCreditApiUrl = String.format("http://%s:%s/pzcatering-gateway/credit.do", serverbean.getCloud_ip(), serverbean.getCloud_port());
                MyApp.gatewayMeiTuan = String.format("http://%s:%s/pzcatering-gateway/meituan/tuanquanApi.do", serverbean.getCloud_ip(),
                        serverbean.getCloud_port());
                MyApp.p_print_server_ip = serverbean.getPrint_server_ip();
                MyApp.webUrl = String.format("http://%s:%s/pzcatering-web/crmapi.do", serverbean.getCloud_ip(), serverbean.getCloud_port());
                MyApp.gatewayIcbcPayUrl = String.format("http://%s:%s/pzcatering-gateway/icbcpay.do", serverbean.getCloud_ip(), serverbean.getCloud_port());

                // An empty cloud IP leaves checkUpAppUrl empty, which makes loadCheckApp skip the
                // upgrade check.
                if (!PzStringUtils.IsNullOrEmpty(serverbean.getCloud_ip())) {
                    MyApp.checkUpAppUrl = String.format("http://%s:%s/pzcatering-web/upgrade/obtain.do", serverbean.getCloud_ip(),
                            serverbean.getCloud_port());
                } else {
                    MyApp.checkUpAppUrl = "";
                }

                return true;
            }

        } catch (Exception e) {
            // Reading or parsing the settings failed; loadCheckApp then shows its own prompt as
            // well.
            showCenterToast("请先设置服务器。");
        }
        return false;
    }

    // 动态申请权限
    public void checkPermission() {
        // Above API 26, each missing permission among camera and the two storage permissions is
        // requested in its own call. At or below 26, the whole permissionStr list is requested in
        // one call, unless checkPermissionAllGranted reports nothing missing.
        if (Build.VERSION.SDK_INT > 26) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_CODE);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_CODE);
            }
        } else {
            // 全部授权
            if (checkPermissionAllGranted(permissionStr)) {
                return;
            }
            ActivityCompat.requestPermissions(this, permissionStr, MY_PERMISSION_REQUEST_CODE);
        }

    }

    /**
     * Returns true when every listed permission is granted, except that a missing CAMERA
     * permission is ignored; an empty array gives true.
     */
    public boolean checkPermissionAllGranted(final String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED && !p.equals(Manifest.permission.CAMERA)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // One denial is enough to mark flag and stop scanning. An empty grantResults array, as
            // for an interrupted request, counts as all granted.
            boolean isAllGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    // 如果有一个没有授权
                    isAllGranted = false;
                    flag = true;
                    break;
                }
            }

            // 有权限被拒绝时，弹窗提示
            if (!isAllGranted && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Below API 26, a denial shows a blocking dialog that leads to the app's system
                // settings page; from API 26 on, denials get no further handling here.
                openAppDetails();

                return;

            }

        }

    }

    /**
     * The dialog cannot be dismissed with back or an outside touch. Cancel closes the login
     * screen; the other button opens the app's details page in Settings, in a new task kept out of
     * history and recents.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("安装需要访问 “照相机”、  “通讯录”、  “外部存储器”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);

                // Cleared so that the next onCreate requests the permissions again.
                flag = false;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unless the user just came back from shift selection, every resume resets the session. It
        // watches layout changes for the keyboard, checks license expiry, clears the login data,
        // closes the app's other tracked activities and stops PollingService if it is still
        // running.
        if (clearUser) {
            // 清除当前用户
            Log.d("polling", "xxxxxxxxxxddddddd");
            rl_login_root.addOnLayoutChangeListener(this);
            showLicenseExpiresRemind();
            MyApp.setLoginData(null);
            MyApp.getInstance().exit();// 清除所有已打开Activity
            // 职工号长轮序
            if (isServiceRunning()) {
                Log.d("polling", "服务仍在运行，需要停止。");
                stopService(new Intent(this, PollingService.class));
            } else {
                Log.d("polling", "服务未运行。");
            }
        } else {
            // Uses up the one-time skip, so the following resume clears the session again.
            clearUser = true;
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keyboard opened: the root's bottom moved up by more than keyHeight, and zero bottoms
        // from the first layout pass are ignored. Example on a 1920 px screen: a bottom going from
        // 1920 to 1100 is a drop of 820, more than 480, so the logo, server link and version text
        // are hidden.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            iv_login_logo.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
            tv_version.setVisibility(View.INVISIBLE);
            /**
             * 软键盘弹起，使Logo执行动画，变成一条横线
             */
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.ABSOLUTE, iv_login_logo.getWidth() / 2f, Animation.ABSOLUTE,
                    iv_login_logo.getHeight() / 2f);
            // The logo shrinks to a tenth of its size around its centre over 200 ms and stays
            // shrunk because of setFillAfter.
            scaleAnimation.setDuration(200);
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setFillBefore(true);
            scaleAnimation.setRepeatCount(0);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the animation, the logo gets a height of 1 px and its normal width so
                    // that it takes almost no room; the animation is then cleared.
                    ViewGroup.LayoutParams layoutParams = iv_login_logo.getLayoutParams();
                    layoutParams.height = 1;
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.login_logo_width);
                    iv_login_logo.setLayoutParams(layoutParams);
                    iv_login_logo.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iv_login_logo.startAnimation(scaleAnimation);
        } else {
            // Keyboard closed: the bottom moved down by more than keyHeight, so the logo gets back
            // its square size and the hidden texts reappear.
            if (bottom != 0 && oldBottom != 0 && (bottom - oldBottom > keyHeight)) {// 软键盘缩回，使Logo变成原样
                ViewGroup.LayoutParams layoutParams = iv_login_logo.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.login_logo_width);
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.login_logo_width);
                iv_login_logo.setLayoutParams(layoutParams);
                iv_login_logo.setVisibility(View.VISIBLE);
                tv.setVisibility(View.VISIBLE);
                tv_version.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Server-settings link bound in onCreate; onLayoutChange hides it together with the logo.
     */
    TextView tv;

    @Override
    public void onPaymentChannelResult(boolean success, String msg, List<PCByExt2ForPaymentchannelResultListItem> list) {
        // Payment channels loaded: they are stored app-wide and the chain continues with the
        // online-device check in onLogin. On failure, the message is shown and the button is
        // enabled again, which ends the chain.
        if (success) {
            MyApp.paymentChannelList = list;
            // 进行后面的操作
            onLogin();
        } else {
            showCenterToast(msg);
            setLoginStatus();
        }
    }

    /**
     * Subclass that only forwards afterTextChanged to AbsTextChangeListener.
     */
    private class TextChangeListener extends AbsTextChangeListener {

        public TextChangeListener(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
        }
    }

    /**
     * 根据是否输入登录数据对登录按钮进行设置
     * 如果用户名和密码均已输入，则登录按钮可用，否则登录按钮不可用
     */
    private void setLoginButtonEnableOrNot() {
        if (userDataCorrect()) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    private boolean userDataCorrect() {
        Log.d("username", username);
        getUsernameAndPassword();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            return true;
        }
    }

    private void getUsernameAndPassword() {
        username = et_username.getText().toString().trim();
        password = et_password.getText().toString().trim();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("xxxxxxxxxlogin", keyCode + ",");
        // 按下的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns false without reaching super.onKeyDown, so this method never
            // passes back presses to the default key handling.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取系统配置
     */
    private void getSysconfig() {
        setLoginStatus("获取配置信息···");
        // POST getsysconfig with no business content, using the same 20 s retry policy as login.
        ApiRequest<LoginBizContent> loginSuccess = new ApiRequest<>(null, "getsysconfig", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d("getsysconfig", s);
                        GetSysConfigResult reg = MyApp.getGson().fromJson(s, new com.google.gson.reflect.TypeToken<GetSysConfigResult>() {
                        }.getType());
                        msg = reg.getMsg();
                        code = reg.getCode();
                        // The server version is kept for doPreLogin's comparison with the
                        // installed version name.
                        version = reg.getVersion();
                        if (code.equals("0")) {
                            // Code "0": the parsed config is stored app-wide, where onLogin later
                            // reads maxonline, and the payment channels are fetched next.
                            MyApp.setSysConfig(reg);

                            getPaymentChannelList();
                        } else {
                            showCenterToast(msg);
                            setLoginStatus();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.d("LoginError", "接口返回错误");
                        msg = "接口返回错误";
                        volleyError.printStackTrace();
                        hideLoading();
                        showToast(msg, false);
                        setLoginStatus();
                    }
                });
        loginSuccess.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(loginSuccess);
    }

    /**
     * 获取支付方式列表
     */
    private void getPaymentChannelList() {
        setLoginStatus("正在获取支付通道信息...");
        PCByExt2ForPaymentchannel pcByExt2ForPaymentchannel = new PCByExt2ForPaymentchannel();
        // The result arrives in onPaymentChannelResult, which this activity implements.
        pcByExt2ForPaymentchannel.getPCByExt2ForPaymentchannel(this);
    }

    /**
     * 登录准备
     */
    private void doLogin() {
        // A shift must be chosen when shiftflag is positive and no stid came back; otherwise the
        // checkout screen opens at once. Example: shiftflag 1 with stid 0 opens
        // SelectClassActivity, while shiftflag 1 with stid 5 skips it.
        if (loginSuccessBean.getShiftflag() > 0 && loginSuccessBean.getStid() == 0) {
            // 需要选择班次
            startActivityForResult(new Intent(this, SelectClassActivity.class), SelectClass);
        } else {
            doLoginStep2();
        }
    }

    private void doLoginStep2() {
        Bundle bd = new Bundle();
        bd.putString("userCode", username);
        // Both boxes are cleared before MainActivity starts; the user code travels in the
        // "userCode" extra.
        et_password.setText("");
        et_username.setText("");
        Intent toMainActivity = new Intent(LoginActivity.this, MainActivity.class);
        toMainActivity.putExtras(bd);
        startActivity(toMainActivity);
    }

    @Deprecated
    public static String getCashBoxSn(Context context) {
        // Serial from Common.getSn; the two log lines only record it and the device info.
        String sn = Common.getSn(context);
        Log.d("sn", sn);
        Log.d("sn-123", Common.getDeviceInfo());
        return sn;
    }

    private static boolean isS300Device() {
        // Exact, case-sensitive match of Build.MODEL against three names; any other value gives
        // false.
        return android.os.Build.MODEL.equals("z501") || android.os.Build.MODEL.equals("S300") || android.os.Build.MODEL.equals("s300");
    }

    public void valiLinsence() {
        setLoginStatus("验证授权文件···");

        // Rebuilds the endpoint URLs and starts the background crash-log upload before the serial
        // is validated.
        getServer();
        updateError();

        String ur = MyApp.apiUrl;
        String sn = getCashBoxSn(this);
        // GET to the validateSn.do endpoint next to apiUrl, with the device serial as the sn query
        // parameter.
        StringRequest catRequest = new StringRequest(Request.Method.GET, ur.replace("pzcatering.do", "validateSn.do") + "?sn=" + sn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Each failure type gets its own tag in the same dialog text: 01 for
                        // IllegalStateException, 02 for malformed JSON, 05 for AssertionError, 03
                        // for anything else, and 04 in the error listener for a network failure.
                        try {
                            ApiResultWithList<String> ary = MyApp.getGson().fromJson(s, new com.google.gson.reflect.TypeToken<ApiResultWithList<String>>() {
                            }.getType());


                            String code = ary.getCode();
                            String msg = ary.getMsg();
                            if (code.equals("0")) {
                                // 授权成功
                                license = ary.getList();
                                // Only the first license string is used; an empty or null list
                                // throws and ends in the error:03 handler.
                                MyApp.licenseString = license.get(0);

                                // The server IP inside the license becomes the cloud IP in the
                                // saved settings, and getServer runs again so that every gateway
                                // URL points at it before getsysconfig is called.
                                String cloudip = new LicenseCheck(MyApp.licenseString).getLicenseBean().getServerip();
                                Log.d("cloudip", cloudip);

                                SetServerBean serverb = SetServerActivity.getServerIp();
                                serverb.setCloud_ip(cloudip);
                                Log.d("cloudip", String.format("保存：%b", SetServerActivity.saveServerIp(serverb)));
                                getServer();
                                setLoginStatus();
                                getSysconfig();
                            } else {
                                setLoginStatus();
                                showCenterToast(msg);
                            }

                        } catch (IllegalStateException ex) {
                            ex.printStackTrace();
                            hideLoading();
                            setLoginStatus();
                            showMessageDialog("登录失败，请检查门店服务器IP和端口号设置是否正确。[error:01]");
                        }catch (JsonSyntaxException ex) {
                            ex.printStackTrace();
                            hideLoading();
                            setLoginStatus();
                            showMessageDialog("登录失败，请检查门店服务器IP和端口号设置是否正确。[error:02]");
                        }catch (AssertionError ex){
                            ex.printStackTrace();
                            hideLoading();
                            setLoginStatus();
                            showMessageDialog("登录失败，请检查门店服务器IP和端口号设置是否正确。[error:05]");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            hideLoading();
                            setLoginStatus();
                            showMessageDialog("登录失败，请检查门店服务器IP和端口号设置是否正确。[error:03]");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("LoginError", "接口返回错误");
                volleyError.printStackTrace();
                hideLoading();
                setLoginStatus();
                showMessageDialog("登录失败，请检查门店服务器IP和端口号设置是否正确。[error:04]");
            }
        });
        catRequest.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(catRequest);
    }

    /**
     * 显示提示框
     *
     * @param message 信息内容
     */
    private void showMessageDialog(String message) {
        // Both listeners hide the dialog; only the first also enables the login button again.
        SelectionDialog.showSelectionDialog(this, message, "", "确定", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionDialog.hideSelectionDialog();
                setLoginStatus();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectionDialog.hideSelectionDialog();
            }
        }, true);
    }

    /**
     * 上传所有错误信息
     */
    private void updateError() {
        // Does nothing unless MyApp.isOpenErrorLog is set.
        if (!MyApp.isOpenErrorLog) {
            return;
        }

        // File reads and uploads run on a plain background thread. Every Throwable is swallowed,
        // including the one raised when the directory is missing and listFiles returns null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String filePathh = MyCrashHandler.filePath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        filePathh = MyApp.getInstance().getBaseContext().getFilesDir() + "/com.galnovik.mobilepos/";
                    }
                    File[] files = new File(filePathh).listFiles();
                    for (final File file : files) {
                        // Only files ending in .cr are sent; each file's whole content, followed
                        // by ";", is uploaded as one "error" log.
                        if (file.getName().endsWith(".cr")) {
                            StringBuffer sb = new StringBuffer();
                            FileInputStream fis = new FileInputStream(file);
                            int length = fis.available();
                            byte[] buffer = new byte[length];
                            fis.read(buffer);
                            fis.close();
                            sb.append(new String(buffer)).append(";");
                            if (!sb.toString().equals("")) {
                                final String json = sb.toString();
                                Common.log("error", json, new Common.LogCallback() {
                                    @Override
                                    public void onLoged(boolean isLogSuccess) {
                                        if (isLogSuccess) {
                                            try {
                                                // A file is deleted only after its upload reports
                                                // success, so files whose upload failed are sent
                                                // again on the next call.
                                                file.delete();
                                            } catch (Throwable e) {
                                            }
                                        }
                                    }
                                });
                                try {
                                    // Waits 1.5 s between uploads so the files go out one after
                                    // another.
                                    Thread.sleep(1500);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                } catch (Throwable e) {

                }
            }
        }).start();
    }

    private void compareDBFromMerchant() {
        ApiRequest request = new ApiRequest<>(null, "compareDBFromMerchant", Request.Method.POST, MyApp.apiUrl, null, null);
        MyApp.getRequestQueue().add(request);
    }

    private void loadCheckApp() {
        // No server settings file: stop with a prompt before any network call.
        if (!getServer()) {
            showCenterToast("请先设置服务器");
            return;
        }

        getUsernameAndPassword();
        // The trimmed user code and password must both be non-empty.
        if (username.length() == 0 || password.length() == 0) {
            showCenterToast("工号和密码不能为空");
            return;
        }

        // 检测版本升级
        if (Common.isDeviceAutoUpgrade(LoginActivity.this)) {
            // Upgrade checks run only on devices that Common.isDeviceAutoUpgrade approves and only
            // when a cloud IP was set; otherwise the login continues directly.
            if (MyApp.checkUpAppUrl.length() == 0) {// 地址为空不检测版本
                goLogin();
                return;
            }
            // The device serial is sent as snno, and the URL is written to the posupgrade log
            // first.
            String url = String.format("%s?snno=%s", MyApp.checkUpAppUrl, Common.getSn(this));
            MyCrashHandler.saveLog("posupgrade", "posupgrade-server-url:" + url);
            showLoading();
            StringRequest req = new StringRequest(Request.Method.GET, url, requestListener, errorListener);
            // 5 s first timeout and 2 retries with multiplier 1; Volley adds timeout × multiplier
            // on each retry, so the attempts wait 5, 10 and 20 s, about 35 s in all, before
            // errorListener lets the login continue.
            req.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1.0f));
            MyApp.getRequestQueue().add(req);
        } else {
            goLogin();
        }
    }

    Response.Listener<String> requestListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // The raw response is logged whether it is empty or not.
            if (response != null && response.length() > 0) {
                MyCrashHandler.saveLog("posupgrade", "posupgrade-res:" + response);
            } else {
                MyCrashHandler.saveLog("posupgrade", "posupgrade-res:未返回升级信息数据");
            }
            hideLoading();
            try {
                checkUpBean = MyApp.getGson().fromJson(response, CheckUpBean.class);
                if (checkUpBean != null) {
                    // An upgrade is offered only with a non-empty url and errcode 0. Errcode 3
                    // shows the server message and stops the chain; any other outcome continues
                    // with goLogin.
                    if (!PzStringUtils.IsNullOrEmpty(checkUpBean.getUrl()) && checkUpBean.getErrcode() == 0) {
                        // 获取显示的版本号
                        String urls = checkUpBean.getUrl();
                        // The version text is the part of url between its last "-" and its last
                        // "."; for example "dir/name-12.apk" gives "12", shown as "V12".
                        String vn = urls.substring(urls.lastIndexOf("-") + 1, urls.lastIndexOf("."));
                        checkUpBean.setVersionName("V" + vn);

                        // 格式化apk文件路径
                        String apkUrl = MyApp.checkUpAppUrl.replace("upgrade/obtain.do", checkUpBean.getUrl());
                        checkUpBean.setUrl(apkUrl);
                        MyCrashHandler.saveLog("posupgrade", "posupgrade-apk-url:" + apkUrl);

                        checkUpApp(checkUpBean);
                    } else {
                        if (checkUpBean.getErrcode() == 3) {
                            showCenterToast(checkUpBean.getMsg());
                        } else {
                            goLogin();
                        }
                    }
                } else {
                    goLogin();
                }
            } catch (Exception e) {
                // A parse error is reported but does not block the login.
                showCenterToast("获取升级参数失败");
                goLogin();
            }
        }

    };

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network failure on the upgrade check also lets the login go ahead.
            hideLoading();
            showCenterToast("网络异常，检测更新失败，请检查外网是否连接。");
            goLogin();
        }

    };

    // 处理版本更新
    private View.OnClickListener cancleDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Skip button of the optional upgrade dialog: it continues the chain at syncSn, the
            // same path as goLogin.
            SelectionDialog.hideSelectionDialog();
            getUsernameAndPassword();
            syncSn();
            Log.d(TAG, "已执行登录");
        }
    };

    // 处理版本更新
    private View.OnClickListener cancleForciblyDialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the dialog and enables the login button again without continuing the chain.
            SelectionDialog.hideSelectionDialog();
            setLoginStatus();
        }
    };

    private View.OnClickListener upBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectionDialog.hideSelectionDialog();
            showLoading();
            // Download and install run on a pool thread; the handler message hides the spinner
            // once downLoadFile returns, and the installer is then opened with the returned file.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String url = checkUpBean.getUrl();
                    File file = downLoadFile(url);
                    handler.sendMessage(handler.obtainMessage());
                    openFile(file);
                }
            });
        }
    };

    private void checkUpApp(final CheckUpBean checkUpBean) {
        int versionCode = getVersionCode();
        // Upgrade only when the server's version number is greater than the installed versionCode;
        // an equal or lower number continues the login.
        if (checkUpBean.getVersion() > versionCode) {
            needUpDown(checkUpBean);
        } else {
            goLogin();

        }
    }

    private void needUpDown(CheckUpBean checkUpBean) {
        // isForce 1 passes null instead of cancleDialog, so no listener continues the login; other
        // values pass cancleDialog, which skips the upgrade and continues at syncSn.
        if (checkUpBean.isForce() == 1) {// 强制
            SelectionDialog.showSelectionDialog(LoginActivity.this, String.format("检测到新的系统版本%s\n请及时升级！", checkUpBean.getVersionName()), "", "下载并升级",
                    "", upBtnListener, null, false, R.layout.selection_dialog_2);
        } else {
            SelectionDialog.showSelectionDialog(LoginActivity.this, String.format("检测到新的系统版本%s\n请及时升级！", checkUpBean.getVersionName()), "", "下载并升级",
                    "", upBtnListener, cancleDialog, false, R.layout.selection_dialog_2);
        }
    }

    private File downLoadFile(String httpUrl) {
        // 本地文件夹存储位置
        File fileDir = new File("/sdcard/update");
        // From API 28 the APK goes to the app cache directory instead of /sdcard/update; a missing
        // folder is created with mkdir, one level only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            fileDir = getCacheDir();
        }
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // 表示本地的APK文件
        File file = new File(fileDir, "updata.apk");
        // 把网络URl转换成URL对象，为了打开网络连接
        URL url;

        try {

            url = new URL(httpUrl);

            try {
                // 打开网络连接获取HTTPConnection对象
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 返回该连接的输入流
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                // Data is copied in 256-byte chunks until read returns 0 or -1, and only when the
                // response code is below 400.
                byte[] buffer = new byte[256];
                conn.connect();
                // 状态码小于400时才下载
                if (conn.getResponseCode() < 400) {
                    while (is != null) {
                        int numRead = is.read(buffer);
                        if (numRead <= 0) {
                            break;
                        } else {
                            fos.write(buffer, 0, numRead);
                        }
                    }
                } else {
                    Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
                }
                conn.disconnect();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        // The File object is returned even when an exception stopped the copy; exceptions are only
        // printed.
        return file;
    }

    // 打开APK程序代码
    private void openFile(File file) {

        Log.e("OpenFile", file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "com.galnovik.mobilepos.fileprovider", file);// 在AndroidMinifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);

    }

    // 获取当前应用的版本号
    private int getVersionCode() {
        // Stays 0 if the package cannot be found, in which case checkUpApp counts any positive
        // server version as newer.
        int versionCode = 0;
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取当前应用的版本名称
    private String getVersionName() {
        // Stays the empty string if the package cannot be found.
        String versionName = "";
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 判断服务是否开启
    private boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for PollingService by its full class name among all running services.
        List<ActivityManager.RunningServiceInfo> myList = am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo info : myList) {
            if ("com.galnovik.mobilepos.polling.PollingService".equals((info.service.getClassName()))) {
                return true;
            }
        }

        return false;
    }

    private void showLicenseExpiresRemind() {
        try {
            // Endpoint URLs are rebuilt first when the gateway URL is unset, as on a fresh start.
            if (MyApp.gatewayApiUrl == null || MyApp.gatewayApiUrl.length() == 0) {
                getServer();
            }
            // licenseValid.do sits next to apiUrl: everything up to the last "/" is kept. A null
            // apiUrl throws here, and the exception is only logged.
            String url = MyApp.apiUrl.substring(0, MyApp.apiUrl.lastIndexOf("/")) + "/licenseValid.do";
            StringRequest str = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null && response.length() > 0) {
                        Log.d("license", response);
                        try {
                            // The server returns a day count, and one is added before the
                            // comparison. A reply of 4 becomes 5 and shows "5天后到"; a reply of -1
                            // becomes 0 and shows the expired text; anything above 10 after adding
                            // shows nothing. A non-numeric reply is ignored.
                            int day = Integer.parseInt(response);
                            day = day + 1;
                            if (day <= 10) {
                                String text = String.format("产品%s期，请与示例公司(4000000000)或当地代理商联系，取得产品授权文件", day > 0 ? String.format("%d天后到",day) : "已过");
                                showCenterToast(text, 1);
                            }
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            });
            MyApp.getRequestQueue().add(str);
        } catch (Exception ex) {
            Log.d("debug", ex.getLocalizedMessage());
        }
    }

    private void goLogin() {
        // Refreshes the inputs and continues the chain at syncSn, skipping the upgrade prompt.
        getUsernameAndPassword();
        syncSn();
        Log.d(TAG, "已执行登录2");
    }

    /**
     * Without a settings file, the settings screen opens directly. With one, the serial is
     * validated first: success opens AuthorizeActivity, and any failure, parse error or network
     * error opens the settings screen directly instead.
     */
    public void valiLinsenceForSetServer() {
        if (!getServer()) {
            // 需要用授权操作
            doSetServer();
        } else {
            showLoading();
            String url = MyApp.apiUrl;
            String sn = getCashBoxSn(this);
            StringRequest catRequest = new StringRequest(Request.Method.GET, url.replace("pzcatering.do", "validateSn.do") + "?sn=" + sn,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoading();
                            try {
                                ApiResultWithList<String> ary = MyApp.getGson().fromJson(response,
                                        new com.google.gson.reflect.TypeToken<ApiResultWithList<String>>() {
                                        }.getType());
                                String code = ary.getCode();
                                String msg = ary.getMsg();
                                if (code.equals("0")) {
                                    // 授权成功
                                    license = ary.getList();
                                    MyApp.licenseString = license.get(0);

                                    doSetServerAuth();
                                } else {
                                    // 需要用授权操作
                                    doSetServer();
                                }
                            } catch (IllegalStateException ex) {
                                ex.printStackTrace();
                                // 需要用授权操作
                                doSetServer();
                            } catch (JsonSyntaxException ex) {
                                ex.printStackTrace();
                                // 需要用授权操作
                                doSetServer();
                            } catch (AssertionError ex) {
                                ex.printStackTrace();
                                // 需要用授权操作
                                doSetServer();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // 需要用授权操作
                                doSetServer();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("LoginError", "接口返回错误");
                    error.printStackTrace();
                    hideLoading();
                    // 需要用授权操作
                    doSetServer();
                }
            });
            // Zero retries, so a failed validation reaches the fallback after a single 20-second
            // wait.
            catRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyApp.getRequestQueue().add(catRequest);
        }
    }

    private void doSetServer() {
        Intent in = new Intent(getBaseContext(), SetServerActivity.class);
        in.putExtra("from", "aaa");
        startActivity(in);
    }

    private void doSetServerAuth() {
        // Fixed authorization request for changing the server; AuthorizeActivity's RESULT_OK comes
        // back to onActivityResult, which then opens the settings screen.
        AccreditBizContent abc = new AccreditBizContent();
        abc.setPvno("Server");
        abc.setTableno("");
        abc.setType(0);
        abc.setEpno("NXYZSQJMFZ");
        abc.setBilldetailedid("");
        abc.setAccreditType(1);
        abc.setBillType(0);
        abc.setDsid(0);
        Intent intent = new Intent(this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", abc);
        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
    }

    /**
     * 杀掉后台进程，回收内存
     *
     * @param cxt 上下文
     */
    private void clearMemory(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null)
            return;
        for (int i = 0; i < appProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
            // 获得运行在手机里的所以程序包名列表(也许一个应用有多个进程)
            String[] pkgNameList = appProcess.pkgList;
            // Covers processes whose importance value is IMPORTANCE_FOREGROUND or higher, meaning
            // foreground and less important ones; this app's own package is skipped below.
            if (appProcess.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // 遍历所有包名
                for (int j = 0; j < pkgNameList.length; j++) {
                    String pkgName = pkgNameList[j];
                    if (pkgName.equals(cxt.getPackageName())) {
                        Log.d("clear_memory", "跳过-------" + pkgName);
                        continue;
                    }
                    // 杀死包名对应的进程
                    if (Build.VERSION.SDK_INT <= 8) {
                        // API 8 and below use restartPackage, later versions
                        // killBackgroundProcesses, which requires the KILL_BACKGROUND_PROCESSES
                        // permission.
                        am.restartPackage(pkgName);
                    } else {
                        am.killBackgroundProcesses(pkgName);
                    }

                    Log.d("clear_memory", pkgName);
                }
            }
        }
    }

    // 测试数据库
    private void testdatabase() {
        // Wires three buttons to database requests with the request type and type pairs 3/0, 1/0
        // and 2/2.
        Button btn1 = (Button) findViewById(R.id.btn1);
        Button btn2 = (Button) findViewById(R.id.btn2);
        Button btn3 = (Button) findViewById(R.id.btn3);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTestDataBase(3, 0);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTestDataBase(1, 0);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doTestDataBase(2, 2);
            }
        });

    }

    private void doTestDataBase(int requestype, int type) {
        // Sends a fixed employee number with a null SQL text and shows either the raw response or
        // a failure text in a dialog.
        DataBaseBizContent bizc = new DataBaseBizContent();
        bizc.setEpno("1444");
        bizc.setExecutesql(null);
        bizc.setRequesttype(requestype);
        bizc.setType(type);

        showLoading();
        ApiRequest<DataBaseBizContent> dbc = new ApiRequest<>(bizc, "database.operation", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideLoading();
                Log.d("databasetest", s);
                showDialogMessageBox(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                hideLoading();
                showDialogMessageBox("接口无法访问");
            }
        });
        // Timeout of 300,000,000 ms, about 83 hours, with no retries.
        dbc.setRetryPolicy(new DefaultRetryPolicy(300000000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApp.getRequestQueue().add(dbc);
    }

    /**
     * Plain holder for the database.operation business content.
     */
    class DataBaseBizContent {
        private String epno;
        private String executesql;
        private int type;
        private int requesttype;

        public String getEpno() {
            return epno;
        }

        public void setEpno(String epno) {
            this.epno = epno;
        }

        public String getExecutesql() {
            return executesql;
        }

        public void setExecutesql(String executesql) {
            this.executesql = executesql;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRequesttype() {
            return requesttype;
        }

        public void setRequesttype(int requesttype) {
            this.requesttype = requesttype;
        }
    }

    private void doUnbind() {
        startActivityForResult(new Intent(this, UnbindActivity.class), 2123);
    }

    private void showSettingsMenu() {
        // Toggles the menu; touching the root elsewhere only hides it.
        if (menu_setting.getVisibility() == View.VISIBLE) {
            menu_setting.setVisibility(View.GONE);
        } else {
            menu_setting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queries the online device count off the main thread; mMaxCount is used only in the limit
     * message.
     */
    class ValidLoginTask extends AsyncTask<Integer, Integer, Integer> {
        private int mMaxCount = 0;

        public ValidLoginTask(int maxcount) {
            mMaxCount = maxcount;
        }

        @Override
        protected void onPostExecute(Integer isOnline) {
            hideLoading();
            // 0 or -10000 from HttpUtil.deviceOnline lets the login go on; any other value shows
            // the limit dialog with the configured maximum and stops the chain.
            if (isOnline == 0) {
                doPreLogin();
            } else if (isOnline == -10000) { // 接口异常，则不做处理
                doPreLogin();
            } else {
                showMessageDialog(String.format("当前门店POS登录数量已达上限！最多登录%d台POS！", mMaxCount));
                setLoginStatus();
            }
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            return HttpUtil.deviceOnline();
        }
    }

    /**
     * 1、获取登录参数（版本号、用户名、密码）
     * 2、如果版本号不一致，则提示
     */
    private void onLogin() {

        setLoginStatus("验证设备···");
        // Stays 0 when the config or its maxonline cannot be read.
        int maxonline = 0;
        try {
            maxonline = MyApp.getSysConfig().getMaxonline();
        } catch (Exception e) {

        }
        showLoading();

        ValidLoginTask vlt = new ValidLoginTask(maxonline);
        vlt.execute(0);
    }

    private void doPreLogin() {
        String appVersion = getVersionName();
        // Compares the installed version name with the server version from getsysconfig; on a
        // mismatch a dialog shows both, but either button still continues to userLogin.
        if (validateApiVersion(appVersion, version)) {// 判断版本是否一致

            userLogin();
        } else {
            SelectionDialog.showSelectionDialog(this, "POS版本与服务器版本不一致，请及时升级！", String.format("POS:%s,服务器:%s", appVersion, version), "我知道了", "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            userLogin();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            userLogin();
                        }
                    }, true);
        }
    }

    /**
     * 同步SN号
     */
    private void syncSn() {
        setLoginStatus("同步数据···");
        // apiUrl must exist and end with ".do", because the sync URL is built by cutting it at its
        // last dot.
        if (MyApp.apiUrl == null || MyApp.apiUrl.length() == 0 || !MyApp.apiUrl.endsWith(".do")) {
            showCenterToast("请先设置服务器");
            setLoginStatus();
            return;
        }
        String syncUrl = String.format("%s/syncsn.do", MyApp.apiUrl.substring(0, MyApp.apiUrl.lastIndexOf(".")));
        StringRequest sn = new StringRequest(syncUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Common.log("syncsn", "syncsn-res:" + s);
                // The sync result is only logged; success and failure both continue to license
                // validation.
                valiLinsence();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Common.log("syncsn", "syncsn-res:" + MyCrashHandler.getErrorInfo(volleyError));
                valiLinsence();
            }
        });
        MyApp.getRequestQueue().add(sn);
    }

    /**
     * 设置登录按钮状态
     *
     * @param statusText 正常状态下的文字
     * @param isEnable   按钮是否可点击
     */
    private void setLoginStatus(String statusText, boolean isEnable) {
        // The enabled state always shows the fixed text "登录" and ignores statusText; the disabled
        // state shows statusText as progress, such as "验证设备···".
        if (isEnable) {
            btn_login.setText("登录");
        } else {
            btn_login.setText(statusText);
        }
        btn_login.setEnabled(isEnable);
    }

    /**
     * Shows a progress text and disables the button while a step runs.
     */
    private void setLoginStatus(String statusText) {
        setLoginStatus(statusText, false);
    }

    /**
     * Restores the normal button; called whenever a step fails or the chain ends.
     */
    private void setLoginStatus() {
        setLoginStatus("", true);
    }

    /**
     * 验证接口版本
     *
     * @param localVersion POS版本名
     * @param pzVersion    服务器代码版本号
     * @return true:服务器端的代码版本号和POS版本一致
     */
    private boolean validateApiVersion(String localVersion, String pzVersion) {
        // Needs a local name containing a dot and a non-empty server version. The local name minus
        // its last dot segment must be a prefix of the server version: local 2.3.15 gives 2.3, so
        // server 2.3.8 matches and 3.0.1 does not. A local name without a dot never matches.
        if (!PzStringUtils.IsNullOrEmpty(localVersion) && (localVersion.indexOf(".") > -1)) {
            if (!PzStringUtils.IsNullOrEmpty(pzVersion)) {
                String subLocalVersion = localVersion.substring(0, localVersion.lastIndexOf("."));
                if (pzVersion.startsWith(subLocalVersion)) {
                    return true;
                } else {
                    Common.log("validApiVersion", String.format("POS版本(%s)与服务器版本(%s)不一致。", localVersion, pzVersion));
                }
            }
        }
        return false;
    }

}
