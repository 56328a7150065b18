/*
 * Collects an employee number and password through an on-screen numeric keypad, then uses them to
 * authorize the operation described by the AccreditBizContent passed in the launching Intent under
 * "accreditBizContent". accredit fills in the credentials and calls ApiCommon.doAccredit. If that
 * first call succeeds with a type other than 2, authorizeSuccessed repeats the call with type 2.
 * After a successful type-2 call, the updated content goes back to the caller with RESULT_OK and
 * the screen closes. Any failure shows the error text and clears the password.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

public class AuthorizeActivity extends OrderDishesBaseActivity {

    private RelativeLayout activity_authorize;
    private EditText et_username;
    private EditText et_password;
    private Button btn_authorize;
    private ImageButton ibtn_close;
    private Button btn_num_point; // 清空键

    /**
     * Field that the keypad writes into. It starts as the user-number field and is switched by
     * touch listeners on the two inputs.
     */
    private EditText et_current;

    /**
     * Comes from the launching Intent and is later filled with the typed credentials. The same
     * object is returned to the caller on success.
     */
    private AccreditBizContent accreditBizContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);

        MyApp.getInstance().addOActivity(this);

        activity_authorize = (RelativeLayout)findViewById(R.id.activity_authorize);
        // 消费所有触摸事件，点击 ll_auth_user 上方的区域时关闭界面
        activity_authorize.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are compared with the top edge of the ll_auth_user panel. For example,
                // with top = 400, a finger lifted at y = 250 closes the screen, while one lifted
                // at y = 500 is swallowed.
                int top = activity_authorize.findViewById(R.id.ll_auth_user).getTop();
                int y = (int)event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 判断手指单击位置是否在操作区域内，否则关闭界面
                    if (y < top) {
                        finish();
                    }
                }
                // Returning true consumes every touch that reaches the root, including the ones
                // that do not close the screen.
                return true;
            }
        });

        // finish() inside initParms only schedules closing, so initWidget still runs even when the
        // extra is missing. For that reason accredit checks for null again.
        initParms();
        initWidget();
    }

    private void initParms() {
        accreditBizContent = (AccreditBizContent)getIntent().getSerializableExtra("accreditBizContent");
        if (accreditBizContent == null) {
            showCenterToast("授权参数不能为空。");
            finish();
        }
    }

    private void initWidget() {
        et_username = (EditText)findViewById(R.id.et_username);
        et_password = (EditText)findViewById(R.id.et_password);
        btn_authorize = (Button)findViewById(R.id.btn_authorize);
        ibtn_close = (ImageButton)findViewById(R.id.ibtn_close);
        btn_num_point = (Button)findViewById(R.id.btn_num_point);
        // The keypad's point key is relabelled "C" and acts as clear in input().
        btn_num_point.setText("C");

        // Both fields are switched to keypad-only entry, so their text changes only through
        // input() acting on et_current.
        disableShowSoftInput(et_username);
        disableShowSoftInput(et_password);

        et_current = et_username;

        et_username.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_current = et_username;
                // Returning false lets the EditText still handle the touch normally (focus and
                // cursor) after et_current has been redirected.
                return false;
            }
        });

        et_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_current = et_password;
                return false;
            }
        });

        btn_authorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accredit();
            }
        });

        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles keypad presses on whichever field is current. The cancel key deletes through
     * inputBack, the relabelled point key clears the field, and any other key's text is parsed as
     * a digit. For example, a key showing "7" calls inputNumber(7, et_current). A key whose text
     * is not an integer makes parseInt throw.
     */
    public void input(View view) {
        int vId = view.getId();

        if (vId == R.id.btn_num_cancel)
            inputBack(et_current);
        else if (vId == R.id.btn_num_point) {
            // 清空编辑框的文字
            et_current.setText("");
        }
        else {
            Button inputBtn = (Button)view;
            inputNumber(Integer.parseInt(inputBtn.getText().toString().trim()), et_current);
        }

        // 光标设置末尾
        et_current.setSelection(et_current.getText().length());
    }

    /**
     * 授权
     */
    private void accredit() {

        // The checks run in order (parameters, then user number, then password), and only the
        // first failure is shown. The blank test trims the text, but the values stored below are
        // the untrimmed text.
        if (accreditBizContent == null) {
            showCenterToast("授权参数不能为空");
            return;
        }

        if (et_username.getText().toString().trim().length() == 0) {
            showCenterToast("请输入工号");
            return;
        }

        if (et_password.getText().toString().trim().length() == 0) {
            showCenterToast("请输入密码");
            return;
        }

        accreditBizContent.setAccreditNo(et_username.getText().toString());
        accreditBizContent.setAccreditPwd(et_password.getText().toString());
        // The card number is always sent empty, because this screen authorizes by number and
        // password only.
        accreditBizContent.setAccreditCardNo("");

        // When epno holds exactly this marker value, it is replaced with the entered user number.
        // Any other value, or null, is left unchanged.
        if (accreditBizContent.getEpno() != null && accreditBizContent.getEpno().equals("NXYZSQJMFZ"))
            accreditBizContent.setEpno(accreditBizContent.getAccreditNo());

        ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
            @Override
            public void onAccredit(boolean isSuccess, String err) {
                if (isSuccess) {
                    // 该笔授权已经成功
                    if (accreditBizContent.getAccreditType() != 2) {
                        // 再以类型2调用一次授权
                        authorizeSuccessed();
                    }
                    else {
                        // A first call already made with type 2 needs no second call, so the
                        // result goes straight back to the caller.
                        accreditSuccessedResult();
                    }
                }
                else {
                    showCenterToast(err);
                    // Only the password is cleared on failure, so the user number stays for a
                    // retry.
                    et_password.setText("");
                }
            }
        });
    }

    /**
     * 授权成功后，以类型2再次调用授权
     */
    private void authorizeSuccessed() {
        // This overwrites the type on the shared accreditBizContent, so the object returned to the
        // caller carries type 2.
        accreditBizContent.setAccreditType(2);
        ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
            @Override
            public void onAccredit(boolean isSuccess, String err) {
                if (isSuccess) {
                    // 该笔授权已经成功
                    accreditSuccessedResult();
                }
                else {
                    showCenterToast(err);
                    et_password.setText("");
                }
            }
        });
    }

    /**
     * 回退上一个界面，保留授权成功的结果
     */
    private void accreditSuccessedResult() {
        Intent intent = new Intent();
        // The result goes back under the same extra key that initParms reads, carrying the
        // credentials and type set above.
        intent.putExtra("accreditBizContent", accreditBizContent);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
