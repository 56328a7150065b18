/*
 * Drives device registration through up to three layouts swapped on one activity: phone and SMS
 * code entry, store selection, and a finish screen showing the assigned login. sendSMS requests a
 * code for a valid 11-digit number and, on success, starts a 60-second countdown run by runnable
 * and handler. onRegister then submits the number and code through RegisterBLL, and the reply
 * comes back in RegisterSn. If more than one store is returned, that callback opens the store
 * list; otherwise it goes straight to the finish screen, which saves the returned web URL as the
 * server config before the user moves on to login. registerPhoneNumber, countDown,
 * registerSnResult and selectedStore carry state between these steps.
 */
package com.galnovik.mobilepos.ui.activity.register;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.register.BasicRegisterResult;
import com.galnovik.mobilepos.bean.api.register.IGetBasicResult;
import com.galnovik.mobilepos.bean.api.register.IRegisterSnResult;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResult;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResultData;
import com.galnovik.mobilepos.bean.api.register.RegisterSnResultUserInfo;
import com.galnovik.mobilepos.cbl.register.RegisterBLL;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.login.LoginActivity;
import com.galnovik.mobilepos.ui.adapter.register.RegisterStoreAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseRegisterActivity implements View.OnClickListener, RegisterStoreAdapter.OnRegisterStoresItemClickListener, IRegisterSnResult {

    /**
     * Countdown length in seconds, since runnable ticks once every 1000 ms.
     */
    private int maxCountDown = 60;
    /**
     * Zero means no countdown is running. sendSMS sets it to maxCountDown before the request, and
     * the failure callback puts it back to 0.
     */
    private int countDown = 0;
    private EditText et_phone;
    private EditText et_captcha;
    private TextView tv_count_down;
    private Button btn_register;
    private TextView tv_abandon;
    /**
     * The latest successful registration reply. It supplies the store list, POS number, user info
     * and web URL to the later screens.
     */
    private RegisterSnResult registerSnResult;
    private RecyclerView rv_stores;
    private RegisterStoreAdapter adapter;
    private Button btn_save_store;
    private TextView tv_version;
    /**
     * Either the store tapped in the list or, when the reply has at most one store, a store built
     * in RegisterSn from the reply's top-level ognname.
     */
    private RegisterSnResultData selectedStore;
    private TextView tv_ogn_pos;
    private TextView tv_epno;
    private TextView tv_pwd;
    private Button btn_go_login;
    private TextView tv_sn;

    /**
     * The phone number the last SMS was requested for. onRegister refuses to submit unless the
     * phone field still equals it.
     */
    private String registerPhoneNumber;
    private String registerCaptcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks and messages so the countdown stops posting to a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Attached to both fields, so editing either one recomputes the enabled state of the code
     * link, the code field and the register button.
     */
    TextWatcher onTextChanged = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


            // The code link is touched only when no countdown is running (0) or one has just been
            // armed by sendSMS (still maxCountDown), so typing during a countdown cannot re-enable
            // it.
            if (countDown == 0 || countDown == maxCountDown) {
                if (et_phone.getText().toString().trim().length() > 0 && validPhoneNumber(et_phone.getText().toString().trim())) {
                    tv_count_down.setEnabled(true);
                    tv_count_down.setClickable(true);
                    tv_count_down.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
                } else {
                    tv_count_down.setEnabled(false);
                    tv_count_down.setEnabled(false);
                    tv_count_down.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_gray));
                }
            }

            // The code field accepts input only while the phone text is a valid 11-digit number.
            if (et_phone.getText().toString().trim().length() > 0 && validPhoneNumber(et_phone.getText().toString().trim())) {
                et_captcha.setEnabled(true);
            } else {
                et_captcha.setEnabled(false);
            }

            // The register button needs both a valid phone number and a non-empty code.
            if (et_phone.getText().toString().trim().length() > 0
                    && validPhoneNumber(et_phone.getText().toString().trim())
                    && et_captcha.getText().toString().trim().length() > 0) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_captcha = (EditText) findViewById(R.id.et_captcha);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_abandon = (TextView) findViewById(R.id.tv_abandon);
        tv_version = (TextView) findViewById(R.id.tv_version);

        btn_register.setOnClickListener(this);
        tv_abandon.setOnClickListener(this);
        tv_count_down.setOnClickListener(this);

        tv_count_down.setEnabled(false);

        et_phone.addTextChangedListener(onTextChanged);
        et_captcha.addTextChangedListener(onTextChanged);

        tv_version.setText(getVersionName());

        tv_sn = (TextView) findViewById(R.id.tv_sn);
        tv_sn.setText("SN:" + Common.getSn(this));

        tv_sn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView t = (TextView) v;
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the serial, without the "SN:" label shown in the view.
                ClipData clip = ClipData.newPlainText(null, t.getText().toString().replace("SN:", ""));
                cmb.setPrimaryClip(clip);

                CharSequence text = null;
                if (cmb.hasPrimaryClip()) {
                    text = cmb.getPrimaryClip().getItemAt(0).getText();
                }

                toast("SN复制成功!");
            }
        });
    }

    /**
     * Message 1 refreshes the countdown label. At zero the label resets, and the link is
     * re-enabled when the phone field is non-empty; its format is not re-checked here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countDown > 0) {
                    tv_count_down.setText(String.format("%d秒", countDown));
                } else {
                    tv_count_down.setText("获取验证码");
                    if (et_phone.getText().toString().trim().length() > 0) {
                        tv_count_down.setEnabled(true);
                        tv_count_down.setClickable(true);
                        tv_count_down.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorAccent));
                    } else {
                        tv_count_down.setEnabled(false);
                        tv_count_down.setClickable(false);
                        tv_count_down.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.color_gray));
                    }

                }
            }
        }
    };

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: a successful sendSMS shows "60秒" and posts this after 1 s. Each run queues
            // message 1 and then decrements, so the handler, which runs afterwards on the same
            // thread, shows 59, 58 and so on. When countDown goes from 1 to 0 the handler resets
            // the label, and the next run sees 0 and stops.
            if (countDown > 0) {
                handler.sendEmptyMessage(1);
                handler.postDelayed(this, 1000);
                countDown--;
            } else {
                handler.removeCallbacks(runnable); // 取消定时器
            }

        }
    };


    private void onRegister() {

        if (et_captcha.getText().toString().trim().length() == 0) {
            toast("请输入验证码");
        } else {
            // registerPhoneNumber stays null until an SMS has been requested, so registering
            // before that fails this check and shows the error toast.
            if (et_phone.getText().toString().trim().equals(registerPhoneNumber)) {
                showLoading();

                // The empty third argument means no store is chosen yet. The reply arrives in
                // RegisterSn.
                RegisterBLL.registerSn(registerPhoneNumber, et_captcha.getText().toString().trim(), "", this);
            } else {
                toast("手机号或验证码错误");
            }
        }

    }

    private void onCreateSelectStoreView() {
        // Replaces the whole layout, so the phone-screen widgets held in fields are no longer on
        // screen.
        setContentView(R.layout.activity_register_select_stores);
        initSelectStoreViews();
    }

    private void initSelectStoreViews() {
        rv_stores = (RecyclerView) findViewById(R.id.rv_stores);
        // The list is built from registerSnResult.getData(); on this path RegisterSn has already
        // seen more than one entry in it.
        adapter = new RegisterStoreAdapter(this, registerSnResult.getData(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RegisterActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_stores.setLayoutManager(linearLayoutManager);
        rv_stores.setAdapter(adapter);

        btn_save_store = (Button) findViewById(R.id.btn_save_store);
        btn_save_store.setOnClickListener(this);
        // Stays disabled until a store is tapped in onRegisterStoresItemClick.
        btn_save_store.setEnabled(false);

        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getVersionName());
    }

    private void createTestData() {
        registerSnResult = new RegisterSnResult();

        List<RegisterSnResultData> listStore = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            RegisterSnResultData storeModel = new RegisterSnResultData();
            storeModel.setOgnid(i + 1);
            storeModel.setOgnno(String.valueOf(i * 100));
            storeModel.setOgnfullname(String.format("全名门店名称%s", i));
            storeModel.setOgnname(storeModel.getOgnfullname());

            listStore.add(storeModel);
        }

        registerSnResult.setData(listStore);
        registerSnResult.setOgnname("门店名称xxx");
        registerSnResult.setPosno("POSNO100");
        registerSnResult.setWeburl("http://192.168.1.186:8899");

        RegisterSnResultUserInfo userInfo = new RegisterSnResultUserInfo();
        userInfo.setEpno("0001");
        userInfo.setPassword("0001");

        registerSnResult.setUserinfo(userInfo);

    }

    private void onSaveStore() {
        if (selectedStore != null) {
            // Re-sends registration with the same phone, no code and the chosen store id. No
            // overlay is shown here, so the hideLoading call in RegisterSn does nothing.
            RegisterBLL.registerSn(registerPhoneNumber, "", String.valueOf(selectedStore.getOgnid()), this);
        } else {
            toast("请选择门店");
        }
    }

    private void onCreateRegisterFinishView() {
        if (selectedStore != null && registerSnResult != null) {
            setContentView(R.layout.activity_register_finish);
            initRegisterFinishViews();
        } else {
            toast("请选择门店");
        }
    }

    private void initRegisterFinishViews() {
        tv_ogn_pos = (TextView) findViewById(R.id.tv_ogn_pos);
        tv_epno = (TextView) findViewById(R.id.tv_epno);
        tv_pwd = (TextView) findViewById(R.id.tv_pwd);
        btn_go_login = (Button) findViewById(R.id.btn_go_login);
        tv_version = (TextView) findViewById(R.id.tv_version);

        tv_version.setText(getVersionName());

        // saveServer runs only when both a store and a reply exist. The config is therefore
        // written as soon as the finish screen is built, before the user taps go-to-login.
        if (selectedStore != null && registerSnResult != null) {
            tv_ogn_pos.setText(String.format("门店：%s  POS号：%s", selectedStore.getOgnname(), registerSnResult.getPosno()));
            if (registerSnResult.getUserinfo() != null) {
                tv_epno.setText(String.format("工号：%s", registerSnResult.getUserinfo().getEpno()));
                tv_pwd.setText(String.format("密码：%s", registerSnResult.getUserinfo().getPassword()));
            }

            saveServer();
        }

        btn_go_login.setOnClickListener(this);
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_count_down:
                sendSMS();
                break;
            case R.id.btn_register:
                onRegister();
                break;
            case R.id.tv_abandon:
                finish();
                break;
            case R.id.btn_save_store:
                onSaveStore();
                break;
            case R.id.btn_go_login:
                goLogin();
                break;
            default:
                break;
        }
    }

    private void sendSMS() {

        // Ignores taps while a countdown is armed, which includes the wait for the SMS reply.
        if (countDown > 0){
            return;
        }
        if (!validPhoneNumber(et_phone.getText().toString().trim())) {
            toast("请输入正确的手机号");
            return;
        }

        et_captcha.requestFocus();

        // Armed before the request, so a second tap cannot fire another request while the first is
        // pending.
        countDown = maxCountDown;
        registerPhoneNumber = et_phone.getText().toString().trim();
        registerCaptcha = String.valueOf(createCaptcha());

        Log.d("reg", String.format("phone:%s,captcha:%s", registerPhoneNumber, registerCaptcha));

        showLoading();
        RegisterBLL.getSMSCode(registerPhoneNumber, Common.getSn(RegisterActivity.this), new IGetBasicResult() {
            @Override
            public void GetBasicResult(BasicRegisterResult result) {
                hideLoading();
                if (result.getStatus() == 0) { // 正确
                    tv_count_down.setText(String.format("%d秒", countDown));
                    tv_count_down.setEnabled(false);
                    tv_count_down.setClickable(false);
                    // The first tick is delayed 1 s so the "60秒" set just above stays visible for
                    // a full second.
                    handler.postDelayed(runnable, 1000);
                } else {
                    // Resetting to 0 lets the user request a code again right away.
                    countDown = 0;
                    toast(result.getMessage());
                }
            }
        });
    }

    @Override
    public void onRegisterStoresItemClick(View view, int position) {
        // Keeps exactly one store selected: every flag is cleared, the tapped position is set, and
        // the whole list is redrawn so the previous highlight disappears.
        selectedStore = registerSnResult.getData().get(position);
        for (RegisterSnResultData model : registerSnResult.getData()) {
            model.setSelected(false);
        }
        registerSnResult.getData().get(position).setSelected(true);

        adapter.notifyDataSetChanged();

        btn_save_store.setEnabled(true);
    }

    private int createCaptcha() {
        // Math.random() lies in [0,1), so the factor lies in [1,10) and the result is a six-digit
        // number from 100000 to 999999. For example, 0.5 gives 5.5 × 100000 = 550000.
        int num = (int) ((Math.random() * 9 + 1) * 100000);
        return num;
    }

    private void saveServer() {
        if (registerSnResult != null) {
            // The web URL is split by the base saveServerConfig(String) into the cloud host and
            // port.
            saveServerConfig(registerSnResult.getWeburl());
        }
    }

    private boolean validPhoneNumber(String tel) {
        // Exactly eleven digits and nothing else. "12345678901" passes, while a 10-digit string or
        // one containing spaces or "+" fails. Callers trim the text before passing it.
        Pattern p = Pattern.compile("^\\d{11}$");  // 正则表达式
        Matcher m = p.matcher(tel); // 获取 matcher 对象
        return m.matches();
    }

    @Override
    public void RegisterSn(RegisterSnResult registerSnResult) {
        hideLoading();

        if (registerSnResult != null) {
            if (registerSnResult.getStatus() == 0) { // 正确
                // More than one store opens the selection screen. With null, empty or single-store
                // data, a store named after the reply's ognname is built and the finish screen
                // opens directly; on the store-save reply this branch also replaces the tapped
                // store.
                if (registerSnResult.getData() != null && registerSnResult.getData().size() > 1) {
                    this.registerSnResult = registerSnResult;
                    onCreateSelectStoreView();
                } else {
                    this.registerSnResult = registerSnResult;
                    selectedStore = new RegisterSnResultData();
                    selectedStore.setOgnname(this.registerSnResult.getOgnname());
                    selectedStore.setOgnfullname(this.registerSnResult.getOgnname());
                    onCreateRegisterFinishView();
                }
            } else {
                // A non-zero status shows the server message and leaves the current screen in
                // place.
                toast(registerSnResult.getMessage());
            }

        } else {
            toast("注册失败，无可用数据");
        }
    }
}
