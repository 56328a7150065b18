/*
 * Unbinds this POS device from its store. On creation it fetches the license for the device sn and
 * only then enables the employee number and password fields; the unbind button follows the
 * contents of those fields. Unbinding is a chain of asynchronous steps, each started from the
 * previous callback: confirm dialog, authorization through ApiCommon.doAccredit, a getsysconfig
 * request for the omsid, RegisterBLL.removeSn, then a background ClearDataTask that calls
 * clearServerIP and opens RegisterActivity. A failure at any step stops the chain with a toast.
 */
package com.galnovik.mobilepos.ui.activity.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.api.login.GetSysConfigResult;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.register.BasicRegisterResult;
import com.galnovik.mobilepos.bean.api.register.IGetBasicResult;
import com.galnovik.mobilepos.cbl.register.RegisterBLL;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.lang.ref.WeakReference;

public class UnbindActivity extends BaseRegisterActivity implements View.OnClickListener, TextWatcher, IGetBasicResult {
    private TextView tv_register_title, tv_version;
    private ImageView iv_back;
    private EditText et_epno, et_pwd;
    private Button btn_unbind;
    private ConstraintLayout c_wrapper, root_view;
    private int screenHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind);
        screenHeight = UIUtil.getScreenHeight(this);
        initViews();
        // getLic comes after initViews because its callbacks set the title and enable or disable
        // the input fields.
        getLic();
    }

    private void initViews(){
        tv_register_title = (TextView)findViewById(R.id.tv_register_title);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        et_epno = (EditText)findViewById(R.id.et_epno);
        et_pwd = (EditText)findViewById(R.id.et_pwd);
        tv_version = (TextView)findViewById(R.id.tv_version);
        btn_unbind = (Button)findViewById(R.id.btn_unbind);
        // Starts disabled; onTextChanged enables it once both fields hold non-blank text.
        btn_unbind.setEnabled(false);

        iv_back.setOnClickListener(this);
        btn_unbind.setOnClickListener(this);

        et_epno.addTextChangedListener(this);
        et_pwd.addTextChangedListener(this);

        tv_register_title.setText("解绑门店");
        tv_version.setText(getVersionName());

        c_wrapper = (ConstraintLayout)findViewById(R.id.c_wrapper);
        root_view = (ConstraintLayout)findViewById(R.id.root_view);
    }

    /**
     * 解绑之前确认并验证用户
     */
    private void unbind(){
        // Values are trimmed, so input made only of spaces counts as empty and is refused.
        String epno = et_epno.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        if (epno.length() == 0 || pwd.length() == 0){
            toast("请输入有解绑权限的工号和密码");
            return;
        }

        // Nothing is sent until the user confirms; the cancel button only closes the dialog.
        SelectionDialog.showSelectionDialog(this, "您确定要将当前POS与门店解绑吗？", "", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //验证用户信息
                SelectionDialog.hideSelectionDialog();
                validUser();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionDialog.hideSelectionDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_unbind:
                unbind();
            break;
            case R.id.iv_back:
                finish();
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 通过判断工号和密码的长度决定提交按钮是否可用
        if (et_epno.getText().toString().trim().length() > 0 && et_pwd.getText().toString().trim().length() > 0){
            btn_unbind.setEnabled(true);
        }else{
            btn_unbind.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void GetBasicResult(BasicRegisterResult basicRegisterResult) {
        hideLoading();
        if (basicRegisterResult != null){
            if (basicRegisterResult.getStatus() == 0){ //解绑成功
                //清除本地注册数据
                showLoading();
                //清除数据，用异步线程
                ClearDataTask clearDataTask = new ClearDataTask(this);
                clearDataTask.execute("");

            }else{
                toast(basicRegisterResult.getMessage());
            }
        }else{
            toast("解绑失败，无可用数据");
        }
    }

    /**
     * 验证用户
     */
    private void validUser(){
        final String epno = et_epno.getText().toString().trim();
        String pwd = et_pwd.getText().toString().trim();

        if (epno.length() == 0 || pwd.length() == 0){
            toast("请输入工号和密码");
            return;
        }

        // Authorization for the unbind privilege: the entered employee number is both the operator
        // (epno) and the authorizing account (accreditNo), checked with its password. The table,
        // bill detail and card fields stay empty.
        AccreditBizContent bizContent = new AccreditBizContent();
        bizContent.setPvno("Unbind");
        bizContent.setTableno("");
        bizContent.setType(0);
        bizContent.setEpno(epno);
        bizContent.setBilldetailedid("");
        bizContent.setAccreditType(1);
        bizContent.setBillType(0);
        bizContent.setDsid(0);
        bizContent.setAccreditNo(epno);
        bizContent.setAccreditPwd(pwd);
        bizContent.setAccreditCardNo("");

        //验证用户
        showLoading();
        ApiCommon.doAccredit(bizContent, new ApiCommon.AccreditCallback() {
            @Override
            public void onAccredit(boolean successed, String errorInfo) {
                // The omsid is fetched only after a successful authorization; on failure the
                // message from doAccredit is shown and the chain stops.
                hideLoading();
                if (successed){
                    getSysconfig();
                }else{
                    toast(errorInfo);
                }
            }
        });
    }

    /**
     * 获取系统配置信息，成功后用返回的omsid解绑
     */
    private void getSysconfig(){
        showLoading();
        // POSTs the getsysconfig method to MyApp.apiUrl; the JSON string response is parsed below
        // into GetSysConfigResult.
        final ApiRequest<String> jsonPostRequest = new ApiRequest<String>(null, "getsysconfig", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonResults) {
                hideLoading();
                Log.d("getsysconfig", jsonResults);

                GetSysConfigResult result;
                try {
                    // A JsonParseException leaves result null, which ends in the generic error
                    // toast, not an unbind.
                    result = MyApp.getGson().fromJson(jsonResults, new TypeToken<GetSysConfigResult>(){}.getType());
                } catch (JsonParseException ex) {
                    ex.printStackTrace();
                    result = null;
                }

                if (result != null){
                    String errorInfo = result.getMsg();
                    // Any code other than "0" shows the server's msg and stops before unbinding.
                    if (!result.getCode().equals("0")){
                        toast(errorInfo);
                        return;
                    }
                    doUnbind(String.valueOf(result.getOmsid()));
                }else{
                    toast("接口返回异常");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                toast("获取配置接口返回错误");
            }
        });

        // 20 s timeout with one retry at the same timeout (multiplier 1.0), while the license
        // request makes no retry.
        jsonPostRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        MyApp.getRequestQueue().add(jsonPostRequest);
    }

    /**
     * 调用解绑方法
     */
    private void doUnbind(String omsid){
        // An empty omsid returns with no request and no message, so no loading indicator is shown.
        if (omsid == null || omsid.length() <= 0){
            return;
        }

        showLoading();
        RegisterBLL.removeSn(omsid, this);
    }

    /**
     * Clears stored data off the UI thread, holding the activity only through a weak reference. It
     * returns a status string: "0" on success, a failure text with the exception message, or a
     * released-instance text when the reference is empty.
     */
    private class ClearDataTask extends AsyncTask<String, Integer, String> {
        WeakReference<UnbindActivity> weakReference;

        public ClearDataTask(UnbindActivity unbindActivity) {
            weakReference = new WeakReference<UnbindActivity>(unbindActivity);
        }

        @Override
        protected String doInBackground(String... voids) {
            if (weakReference != null && weakReference.get() != null) {
                try {
                    clearServerIP();

                    return "0";
                } catch (Exception ex) {
                    return "数据清除失败！" + ex.getLocalizedMessage();
                } catch (Throwable ex) {
                    return "数据清除失败！" + ex.getLocalizedMessage();
                }
            } else {
                return "实例已释放";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            hideLoading();
            // Only the exact string "0" counts as success; any other result string is shown to the
            // user unchanged.
            if(s != null && s.equals("0")){
                toast("解绑成功");
                // RESULT_OK tells a caller that started this screen for a result that the unbind
                // finished. RegisterActivity is started after finish(), so the register screen
                // replaces this one.
                setResult(RESULT_OK);
                finish();
                startActivity(new Intent(MyApp.getInstance().getApplicationContext(), RegisterActivity.class));
            }else{
                //错误处理
                toast(s);
            }
        }
    }

    /**
     * 获取licence
     */
    private void getLic(){
        // setServerUrl runs first so MyApp.apiUrl can be checked; with no server the fields are
        // disabled and no request is made.
        setServerUrl();
        if (PzStringUtils.IsNullOrEmpty(MyApp.apiUrl)){
            toast("请先设置门店服务器后再进行解绑");
            et_epno.setEnabled(false);
            et_pwd.setEnabled(false);
            return;
        }
        showLoading();
        final String sn = Common.getSn(this);
        // The license endpoint comes from the API URL by swapping pzcatering.do for validateSn.do
        // and adding the device sn as a query. For example, a URL ending in /pzcatering.do becomes
        // one ending in /validateSn.do?sn= followed by the sn.
        String url = MyApp.apiUrl.replace("pzcatering.do", "validateSn.do")+"?sn="+sn;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        try {
                            ApiResultWithList<String> apiResult = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<String>>(){}.getType());
                            String code = apiResult.getCode();
                            apiResult.getMsg();

                            if (code.equals("0")){
                                // The first list element is kept as MyApp.licenseString; an empty
                                // list throws, and the Exception catch handles that as a failure.
                                MyApp.licenseString = apiResult.getList().get(0);
                                LicenseCheck licenseCheck = new LicenseCheck(MyApp.licenseString);
                                LicenseBean l = licenseCheck.getLicenseBean();
                                if (l != null){
                                    // The title shows the store name only when LicenseCheck yields
                                    // a bean; otherwise it keeps the plain unbind title.
                                    tv_register_title.setText(String.format("解绑门店-%s", l.getOgnname()));
                                }
                                getLicSuccessed();
                            }else{
                                getLicFailed();
                            }
                        }catch (IllegalStateException ex){
                            ex.printStackTrace();
                            getLicFailed();
                        }catch (JsonSyntaxException ex){
                            ex.printStackTrace();
                            getLicFailed();
                        }catch (AssertionError e){
                            e.printStackTrace();
                            getLicFailed();
                        }catch (Exception e){
                            e.printStackTrace();
                            getLicFailed();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoginError", "接口返回错误");
                error.printStackTrace();
                hideLoading();
                getLicFailed();
            }
        });

        // 20 s timeout and no retries for the license check.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        MyApp.getRequestQueue().add(stringRequest);
    }

    private void getLicSuccessed(){
        et_epno.setEnabled(true);
        et_pwd.setEnabled(true);
    }

    /**
     * Called from the non-zero code branch, from every parse catch and from the network error
     * listener, so every license failure leaves both inputs uneditable.
     */
    private void getLicFailed(){
        et_epno.setEnabled(false);
        et_pwd.setEnabled(false);
        toast("获取授权失败");
    }
}
