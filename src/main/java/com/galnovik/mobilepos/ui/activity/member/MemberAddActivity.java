/*
 * Collects a new member's card number, name, phone, birthday and gender, checks them on the
 * device, asks the server whether the card and phone may be used, and then opens the card. The
 * card number arrives from a card read through iOnReadCard, a scan (the device scanner or
 * MipcaActivityCapture via onActivityResult), or the on-screen number pad through input. Pressing
 * add validates, then calls userCheckcard. That method skips the server check when the phone and
 * card match the last checked pair and otherwise calls userCheckcardAndSendCode. A successful
 * check either starts the code countdown or goes on to userOpencard. The fields checkCode,
 * oldPhone and oldMember are shared by these calls and decide whether a check is repeated and
 * whether a code goes out with the open request.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.BasicResult;
import com.galnovik.mobilepos.bean.api.member.GradeRuleBean;
import com.galnovik.mobilepos.bean.api.member.GradeRuleResult;
import com.galnovik.mobilepos.bean.api.member.UserCheckCardResult;
import com.galnovik.mobilepos.bean.api.member.UserOpenCardParam;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithMember;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.custom.qrcode.MipcaActivityCapture;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.adapter.member.GradeRuleAdapter;
import com.galnovik.mobilepos.ui.dialog.SexSelectDialog;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 新增会员
 */

public class MemberAddActivity extends ReadCardBasicActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Card number field. It is a TextView, so its text is set only by card reads, scans and the
     * number pad handled in input.
     */
    TextView et_member;
    EditText et_name;
    EditText et_phone;
    EditText et_code;
    TextView tv_birthday;

    /**
     * While the countdown runs, TimeCount controls this button's label, text size, colour and
     * clickability. Its visibility follows checkCode after each card check.
     */
    Button btn_send_code;
    Button btn_add;
    /**
     * Verification code row. It is shown or hidden together with btn_send_code according to the
     * server's is_send_code answer.
     */
    LinearLayout ll_code;
    /**
     * Row containers whose selected state marks the active field. clearAllSelect resets them all,
     * and the focus and click handlers then select the parent of the touched view.
     */
    LinearLayout ll_member;
    LinearLayout ll_name;
    LinearLayout ll_phone;
    LinearLayout ll_birthday;
    LinearLayout ll_sex;

    /**
     * Set from the last successful check reply: true when is_send_code is 1. Only when it is true
     * does userOpencard send the typed code; otherwise the code goes out as an empty string.
     */
    boolean checkCode = false;
    TextView tv_sex;
    /**
     * Result of the last comparison of phone and card number against oldPhone and oldMember. False
     * means that pair was already sent to the check.
     */
    boolean isChange = true;
    /**
     * Phone and card number of the last pair sent to the check. Validation never lets an empty
     * phone through, so an empty oldPhone can never match. Because of that, the first add always
     * reaches the server, and so does any add after oldPhone has been cleared.
     */
    String oldPhone = "";
    String oldMember = "";

    // 输入导致控件联动效果改变
    LinearLayout ll_down;
    /**
     * Number pad for the card number. It is swapped with ll_down, so only one of the two is
     * visible, and it appears only while the card row is active.
     */
    LinearLayout ll_keyboard;
    LinearLayout ll_input_scan_membercardnumber;
    /**
     * One countdown instance serves every code request. onDestroy cancels it so that no tick
     * touches the button after the screen closes.
     */
    private TimeCount time;

    /**
     * 倒计时60秒，一次1秒
     */
    class TimeCount extends CountDownTimer {
        /**
         * With the 60000 ms total and 1000 ms step used in onCreate, the button counts down about
         * sixty seconds before onFinish restores it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores a clickable send button at the larger text size, undoing each change made
            // in onTick.
            btn_send_code.setText("获取验证码");
            btn_send_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            btn_send_code.setClickable(true);
            btn_send_code.setBackgroundColor(Color.parseColor("#1C9F85"));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disables the button and shows the whole seconds left. Integer division truncates, so
            // 59500 ms remaining is shown as 59.
            btn_send_code.setBackgroundColor(Color.parseColor("#BDBDBD"));
            btn_send_code.setClickable(false);
            btn_send_code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            btn_send_code.setText(millisUntilFinished / 1000 + " 秒后可重发");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add);
        MyApp.getInstance().addOActivity(this);

        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象

        //返回
        this.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Views are looked up first. The read callbacks assigned next write into et_member only
        // when they fire later.
        initView();
        // Only stores the card-read handler in iOnReadCard; no reading starts until the card row
        // arms it.
        readCard();


        // Result of a scan: on success the scanned code becomes the card number, and a failed scan
        // leaves the field unchanged.
        readCardCallback = new ReadCardCallback() {
            @Override
            public void readCardResult(boolean scanResult, String scanCode) {
                if (scanResult) {
                    et_member.setText(scanCode);
                }
            }
        };
    }

    private void readCard() {
        // A card read is accepted only after the card row has armed reading with
        // setReadCard(true). The first accepted read fills et_member and disarms reading, so later
        // reads are ignored until the row is tapped again.
        iOnReadCard = new IOnReadCard() {

            @Override
            public boolean onReadCard(String cardId) {
                // The check and the reset happen under the same lock, so two reads arriving
                // together cannot both pass isReadCard and overwrite each other.
                synchronized (lock) {
                    if (isReadCard()) {
                        SoundPlayUtils.play(2);
                        et_member.setText(cardId);
                        setReadCard(false);
                    }
                }
                return false;
            }
        };
    }

    private void initView() {
        et_member = (TextView) findViewById(R.id.et_member);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        btn_send_code = (Button) findViewById(R.id.btn_send_code);
        btn_add = (Button) findViewById(R.id.btn_add);

        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        ll_member = (LinearLayout) findViewById(R.id.ll_member);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);

        ll_down = (LinearLayout) findViewById(R.id.ll_down);
        ll_keyboard = (LinearLayout) findViewById(R.id.ll_keyboard);

        ll_input_scan_membercardnumber = (LinearLayout) findViewById(R.id.ll_input_scan_membercardnumber);

        ((TextView) findViewById(R.id.tv_title)).setText("新增会员");
        // Tapping the screen background hides the number pad and brings back the lower area.
        findViewById(R.id.activity_member_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_keyboard.setVisibility(View.GONE);
                ll_down.setVisibility(View.VISIBLE);
            }
        });

        ((Button) findViewById(R.id.btn_num_point)).setText("C");

        // Activating the card row hides the soft keyboard and clears focus from the three text
        // inputs. The number pad then becomes the only input, and card reading is armed.
        et_member.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearIME(v);
                clearAllSelect();
                et_name.clearFocus();
                et_phone.clearFocus();
                et_code.clearFocus();

                ll_member.setSelected(true);
                ll_member.requestFocus();
                ll_keyboard.setVisibility(View.VISIBLE);
                ll_down.setVisibility(View.GONE);
                setReadCard(true);
                // On device types reported as having NFC, a sound is played as well.
                if (Common.isDeviceHasNFC(Common.getDeviceType(MemberAddActivity.this))) {
                    SoundPlayUtils.play(1);
                }
            }
        });

        // The birthday and gender fields open their dialogs through this activity's onClick.
        tv_birthday.setOnClickListener(this);
        tv_sex.setOnClickListener(this);

        // Focus on any of the three inputs runs onFocusChange, which hides the number pad and
        // selects that input's row.
        et_name.setOnFocusChangeListener(this);
        et_phone.setOnFocusChangeListener(this);
        et_code.setOnFocusChangeListener(this);

        // 新增按钮
        btn_add.setOnClickListener(new View.OnClickListener() {

            // Collects every failing check in field order. It then shows a general prompt when all
            // four fail, or else only the first message. Example: an empty name and a ten-digit
            // phone give two entries, and only the name message is shown.
            @Override
            public void onClick(View v) {
                // 其他验证
                ArrayList<String> inputcheck = new ArrayList<String>();
                if (et_member.getText().toString().equals(""))
                    inputcheck.add("请输入会员卡号！\r\n");
                if (et_name.getText().toString().equals(""))
                    inputcheck.add("请输入会员姓名！\r\n");
                if (et_phone.getText().toString().equals("")) {
                    inputcheck.add("请输入会员电话。\r\n");
                } else if (et_phone.getText().toString().length() != 11) {
                    inputcheck.add("会员电话不正确，请重新输入！\r\n");
                }

                if (tv_birthday.getText().toString().equals(""))
                    inputcheck.add("请选择生日！\r\n");

                // Each field adds at most one entry, so a size of 4 means every check failed; the
                // phone may still be filled in but have the wrong length.
                if (inputcheck.size() == 4) {
                    showCenterToast("请完善个人资料！");
                    return;
                } else if (inputcheck.size() >= 1) {
                    // Drops the two trailing characters, the carriage return and line feed, before
                    // showing the message.
                    showCenterToast(inputcheck.get(0).substring(0, inputcheck.get(0).length() - 2));
                    return;
                }


                // Passing validation leads to the check-then-open sequence rather than opening
                // directly.
                userCheckcard();

            }
        });

        btn_send_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isFastDoubleClick stops a quick second tap from sending two requests. The call
                // below passes isOpen false, so this button only triggers the check and code
                // sending and never opens the card.
                if (BaseActivity.isFastDoubleClick()) {
                    return;
                }
                // 请求服务器
                userCheckcardAndSendCode(false);
            }
        });

        this.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //返回
        this.findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //扫码开卡
        ll_input_scan_membercardnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Common.getDeviceType(MemberAddActivity.this) == 3) {
                    JalraRixQrCodeScan.getInstance().scan(MemberAddActivity.this, new Scanner.OnResultListener() {
                        @Override
                        public void onResult(int state, String result) {
                            if (state == 0) {
                                et_member.setText(result);
                            } else if (state == 1) {
                                showCenterToast("扫码失败，请重试。");
                            }
                        }
                    });
                } else {
                    //扫码参数定义成-1
                    startQRCodeScanForResult(-1);
                }
            }
        });

    }


    /**
     * 获取等级规则
     */
    private void getGradeList() {
        showLoading();
        // Requests grade rules with no parameters. On code "0" it builds a GradeRuleAdapter from
        // the returned grades; any other code shows the server message.
        ApiRequest mApiRep = new ApiRequest<>(null, "gradeRule", MyApp.apiUrl, new Response.Listener<String>() {
            //gradeRule
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "gradeRule：" + response);
                hideLoading();

                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithMember<GradeRuleResult>>() {
                }.getType();
                ApiResultWithMember<GradeRuleResult> r = gson.fromJson(response, type);
                String c = r.getCode();
                String m = r.getMsg();
                // The null test comes first, so a reply without a code shows the message instead
                // of throwing.
                if (c != null && c.equals("0")) {
                    GradeRuleResult result = r.getList().getRes();
                    List<GradeRuleBean> jsonList = result.getGrades();
                    new GradeRuleAdapter(MemberAddActivity.this, jsonList);
                } else {
                    showCenterToast(m);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error only hides the loading indicator and logs; nothing is shown to
                // the user.
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });

        // 20 second timeout with one retry. With a backoff multiplier of 1, Volley adds the
        // current timeout times 1, so the retry waits 20000 + 20000 = 40000 ms.
        mApiRep.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApp.getRequestQueue().add(mApiRep);
    }

    // 开卡
    private void userOpencard() {
        // Builds the open request from the form: card number, birthday text, gender, fixed
        // password and flag, phone and name, plus the code only when checkCode is set. On code "0"
        // with result SUCCESS the screen closes. Any other outcome leaves the form filled for
        // another attempt.
        showLoading();
        UserOpenCardParam val = new UserOpenCardParam();
        val.setAcno(et_member.getText().toString());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String selectDate = tv_birthday.getText().toString();
        try {
            sdf.parse(selectDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The birthday is sent exactly as tv_birthday shows it, e.g. "1990-1-1" as written by the
        // date picker, with no zero padding.
        val.setBirthday(selectDate);
        val.setBirthflay(0);
        // The code starts empty and is replaced below only when the last check asked for one.
        val.setCode("");
        // Any gender text other than 男 maps to 2, including an empty field.
        if (tv_sex.getText().toString().equals("男"))
            val.setGender(1);
        else
            val.setGender(2);
        if (checkCode)
            val.setCode(et_code.getText().toString());

        val.setPassword("000000");

        val.setPhone(et_phone.getText().toString());
        val.setUsername(et_name.getText().toString());

        ApiRequest mApiRep = new ApiRequest<>(val, "userOpencard", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "userOpencard：" + response);
                hideLoading();

                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithMember<BasicResult>>() {
                }.getType();
                ApiResultWithMember<BasicResult> r = gson.fromJson(response, type);
                String c = r.getCode();
                String m = r.getMsg();
                if (c != null && c.equals("0")) {
                    BasicResult result = r.getList().getRes();
                    if (result.getResult().equals("SUCCESS")) {
                        showCenterToast("开卡成功");
                        finish();
                    } else {
                        showCenterToast("开卡失败");
                    }
                } else {
                    showCenterToast(m);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        mApiRep.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApp.getRequestQueue().add(mApiRep);
    }

    /**
     * @Description: 判断是否要发送验证码
     */
    private void userCheckcard() {
        // 判断用户所填信息是否改变（可以省掉多余的网络请求）
        if (oldPhone.equals(et_phone.getText().toString()) && oldMember.equals(et_member.getText().toString())) {
            // Same phone and card as the last check: no request is made, and the card is opened
            // directly. This reuses the checkCode from that check and whatever code the user has
            // typed since.
            isChange = false;
        } else {
            isChange = true;
            oldPhone = et_phone.getText().toString();
            oldMember = et_member.getText().toString();
        }
        // Example: the first add with phone P and card C finds no match, stores the pair and
        // checks. The server asks for a code, so the countdown starts and the user is prompted.
        // The user types the code and presses add again, and the same P and C now lead straight to
        // userOpencard.
        if (!isChange) {
            userOpencard();
            return;
        }
        // isOpen true lets a successful check continue to opening unless a code is still missing.
        userCheckcardAndSendCode(true);
    }

    /**
     * Runs the same field checks as the add button, because the send-code button calls this
     * directly. After a successful check, it always updates the code row. With isOpen true it also
     * opens the card, but only when no code is required or one has already been typed.
     */
    private void userCheckcardAndSendCode(final boolean isOpen) {
        // 其他验证
        ArrayList<String> inputcheck = new ArrayList<String>();
        if (et_member.getText().toString().equals(""))
            inputcheck.add("请输入会员卡号！\r\n");
        if (et_name.getText().toString().equals(""))
            inputcheck.add("请输入会员姓名！\r\n");
        if (et_phone.getText().toString().equals("")) {
            inputcheck.add("请输入会员电话。\r\n");
        } else if (et_phone.getText().toString().length() != 11) {
            inputcheck.add("会员电话不正确，请重新输入！\r\n");
        }
        if (tv_birthday.getText().toString().equals(""))
            inputcheck.add("请选择生日！\r\n");
        if (inputcheck.size() == 4) {
            showCenterToast("请完善个人资料！");
            return;
        } else if (inputcheck.size() >= 1) {
            showCenterToast(inputcheck.get(0).substring(0, inputcheck.get(0).length() - 2));
            return;
        }
        // This records the values being checked, so a later add with the same phone and card
        // number goes straight to opening. A failed check clears the record, so the next add
        // checks again.
        if (oldPhone.equals(et_phone.getText().toString()) && oldMember.equals(et_member.getText().toString())) {
            // When called from userCheckcard, the pair was just stored, so this branch finds it
            // unchanged. When called from the send-code button, a new pair is stored here. In both
            // cases the request below is sent.
            isChange = false;
        } else {
            isChange = true;
            oldPhone = et_phone.getText().toString();
            oldMember = et_member.getText().toString();
        }
        // 发送验证码
        // 请求服务器
        showLoading();
        // The check sends the phone, the card number as acno, and the fixed mode "open".
        UserCheckParam val = new UserCheckParam();
        val.phone = et_phone.getText().toString();
        val.acno = et_member.getText().toString();
        val.mode = "open";

        ApiRequest mApiRep = new ApiRequest<>(val, "userCheckcard", MyApp.apiUrl, new Response.Listener<String>() {
            //userCheckCard
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "userCheckcard：" + response);
                hideLoading();

                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithMember<UserCheckCardResult>>() {
                }.getType();
                ApiResultWithMember<UserCheckCardResult> r = gson.fromJson(response, type);
                String c = r.getCode();
                String m = r.getMsg();
                if (c != null && c.equals("0")) {
                    UserCheckCardResult result = r.getList().getRes();
                    // is_exist_card 2 stops the flow here and leaves checkCode and the code row as
                    // they were. Clearing oldPhone makes the next add check again.
                    if (result.getIs_exist_card() == 2) {
                        // 已存在
                        showCenterToast("卡已使用，请更换卡");
                        oldPhone = "";
                        return;
                    }
                    result.getIs_exist_phone();
                    if (result.getIs_send_code() == 1) {
                        checkCode = true;
                    } else {
                        checkCode = false;
                    }
                    if (!checkCode) {
                        btn_send_code.setVisibility(View.GONE);
                        ll_code.setVisibility(View.GONE);
                    } else {
                        // Starts the countdown, which keeps the send button disabled until it
                        // finishes.
                        time.start();
                        btn_send_code.setVisibility(View.VISIBLE);
                        ll_code.setVisibility(View.VISIBLE);
                    }
                    if (checkCode) {
                        showCenterToast("验证码已发送");
                    }
                    // If a code is required but the field is still empty, the flow stops here. The
                    // user types it and presses add again, which reaches userOpencard through the
                    // unchanged-pair path in userCheckcard.
                    if (checkCode && et_code.getText().toString().equals("")) {
                        showCenterToast("请输入验证码验证");
                    } else {
                        if (isOpen) {
                            userOpencard();
                        }
                    }
                } else {
                    oldPhone = "";
                    showCenterToast(m);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                oldPhone = "";
                showCenterToast("接口返回错误");
                Log.d("LoginError", "接口返回错误");
            }
        });

        mApiRep.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApp.getRequestQueue().add(mApiRep);
    }

    /**
     * 发送验证码
     */
    private void sendCard() {
        // Asks the server to send a code to the phone, which goes in the cno field. On SUCCESS it
        // starts the same countdown used by the check path.
        showLoading();
        UserSendcodeParam val = new UserSendcodeParam();
        val.cno = et_phone.getText().toString();
        ApiRequest mApiRep = new ApiRequest<>(val, "userSendcode", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "userSendcode：" + response);
                hideLoading();

                Gson gson = MyApp.getGson();
                Type type = new TypeToken<ApiResultWithMember<BasicResult>>() {
                }.getType();
                ApiResultWithMember<BasicResult> r = gson.fromJson(response, type);
                String c = r.getCode();
                String m = r.getMsg();
                if (c != null && c.equals("0")) {
                    BasicResult result = r.getList().getRes();
                    if (result.getResult().equals("SUCCESS")) {
                        showCenterToast("验证码发送成功");
                        //倒计时
                        time.start();
                    } else {
                        showCenterToast("验证码发送失败");
                    }
                } else {
                    showCenterToast(m);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoading();
                // Errors only hide the loading indicator and log.
                Log.d("LoginError", "接口返回错误");
            }
        });
        mApiRep.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
        MyApp.getRequestQueue().add(mApiRep);
    }

    /**
     * 清除其他Item选中状态
     */
    private void clearAllSelect() {
        // Clears the selected state of every row and of the three text inputs, so each caller can
        // then select exactly one row.
        ll_code.setSelected(false);
        ll_input_scan_membercardnumber.setSelected(false);
        ll_member.setSelected(false);
        ll_name.setSelected(false);
        ll_phone.setSelected(false);
        ll_birthday.setSelected(false);
        ll_sex.setSelected(false);

        et_name.setSelected(false);
        et_phone.setSelected(false);
        et_code.setSelected(false);

        ll_member.setSelected(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, hides the number pad and clears selection. Only a gain
        // then selects the input's direct parent view.
        ll_keyboard.setVisibility(View.GONE);
        ll_down.setVisibility(View.VISIBLE);

        clearAllSelect();
        if (hasFocus) {
            ((View) v.getParent()).setSelected(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Shared by the birthday and gender fields. It hides the pad, the soft keyboard and other
        // selections, selects the clicked view's parent, then opens the matching dialog.
        ll_keyboard.setVisibility(View.GONE);
        ll_down.setVisibility(View.VISIBLE);
        clearAllSelect();

        clearIME(view);
        ((View) view.getParent()).setSelected(true);
        switch (view.getId()) {
            // Both ids lead to the same date picker.
            case R.id.imageView4:
            case R.id.tv_birthday:
                Calendar c = Calendar.getInstance();
                Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间

                // The picker starts at the current birthday text. Empty or unparsable text falls
                // back to 1 January 1990, since Calendar months start at 0. Numeric parsing
                // accepts single digits, so "1995-3-7" reopens at 7 March 1995.
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date selectDate = formatter.parse(tv_birthday.getText().toString());
                    c.setTime(selectDate);
                } catch (ParseException e) {
                    c.set(1990, 0, 1);
                }

                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so adding 1 gives the calendar month. March 7
                        // 1995 is written as "1995-3-7".
                        tv_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tv_sex:
                // The dialog receives the current gender text, and its callback writes the chosen
                // value back into tv_sex.
                SexSelectDialog sexSelectDialog = new SexSelectDialog(this, tv_sex.getText().toString(), new SexSelectDialog.OnClickBtnListener() {
                    @Override
                    public void OnClick(String sex) {
                        tv_sex.setText(sex);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 数字键盘输入
     *
     * @param v
     */
    public void input(View v) {
        // Every key edits only et_member. The cancel key removes input through inputBack, the
        // point key, relabelled C in initView, empties the field, and any other key's trimmed
        // label is parsed as an integer and passed to inputNumber.
        switch (v.getId()) {
            case R.id.btn_num_cancel:
                inputBack(et_member);
                break;
            case R.id.btn_num_point:
                //C
                et_member.setText("");
                break;
            default:
                inputNumber(Integer.parseInt(((Button) v).getText().toString().trim()), et_member);
                break;
        }
    }

    class UserOpencardParam {
        public String phone;//手机号
        public String actualNo;
        public String code;

    }

    /**
     * Body of the card check request, filled in userCheckcardAndSendCode.
     */
    class UserCheckParam {
        String phone;
        String mode;
        String acno;
    }

    /**
     * Body of the send-code request; cno holds the phone number.
     */
    class UserSendcodeParam {
        String cno;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to SCANNIN_REQUEST_CODE is handled. A cancelled capture, or any
        // other result code, leaves the card number unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 处理扫描结果（在界面上显示）

        if (requestCode == Constants.SCANNIN_REQUEST_CODE && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String linkResult = "";
            // Device type 9 returns a serialized list of maps, and only the first entry's VALUE is
            // used. Other devices return the text under "result".
            if (Common.getDeviceType(getBaseContext()) == 9) {
                ArrayList<HashMap<String, String>> mylist = (ArrayList<HashMap<String, String>>) bundle.getSerializable("data");
                for (HashMap<String, String> iter : mylist) {
                    linkResult = iter.get("VALUE").toString();
                    break;
                }
            } else
                linkResult = bundle.getString("result");
            // The text "cancel" leaves the card number as it was. Any other text replaces it,
            // including an empty string when the list had no entries.
            if (!("cancel".equals(linkResult))) {
                Log.d("qrcode_result", linkResult);
                et_member.setText(linkResult);
            }


        }
    }

    @Override
    protected void startQRCodeScanForResult(int resultCB) {
        // The request code is always SCANNIN_REQUEST_CODE, which is what onActivityResult matches.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing capture instance in the task and clears the
        // activities above it.
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, Constants.SCANNIN_REQUEST_CODE);
    }


    @Override
    protected void onDestroy() {
        // Cancelling before super stops pending ticks from updating the button of a destroyed
        // screen.
        time.cancel();
        super.onDestroy();
    }

    private void clearIME(View v) {
        // Hides the soft keyboard using the window token of the clicked view, so the view passed
        // in does not have to be a text input.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

}
