/*
 * Collects a member card number through an on-screen keypad in a non-cancelable alert dialog
 * anchored to the bottom-left of the screen. Key presses append to or trim the strShow buffer, and
 * each change is mirrored into the number field. Confirm takes the trimmed text from that field;
 * if it is not empty it is stored, the callback is notified and the dialog closes, otherwise a
 * centred toast says the card number cannot be empty. Callers read the number with getMembercode
 * from inside the callback. Although the class extends BaseActivity, its dialog and toast are
 * built on the context passed in.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.BaseActivity;

import java.util.List;

public class MemberDialog extends BaseActivity {
    /**
     * Last trimmed buffer contents, as shown in the number field.
     */
    private String memberNum;

    private Toast toast;

    private String membercode;

    public String strpar;

    private List<TableModel> tabmlist;

    /**
     * Set only through setCallback; btnConfirm calls it without a null check.
     */
    private OnClickMemberListener callback;

    private AlertDialog adDialog;

    private TextView tv_amount;

    private Button btnconfirm;

    private ImageView btnclose;

    private KeyBoardBtnClickListener btnClickListener;

    /**
     * Characters typed so far; it is the only source for the text shown in the number field.
     */
    private StringBuffer strShow;

    private View view;

    private Context context;
    private String name = getClass().getSimpleName();

    public MemberDialog(Context context) {
        this.context = context;
        adDialog = new AlertDialog.Builder(context).create();
        adDialog.show();
        Window window = adDialog.getWindow();
        window.setContentView(R.layout.dialog_member);
        // Neither an outside touch nor the back key closes the dialog, so it closes only through
        // the close icon, a successful confirm or dismiss().
        adDialog.setCanceledOnTouchOutside(false);
        adDialog.setCancelable(false);
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        int size[] = Common.getDialogSize(context, 0, 80);
        window.setLayout(size[0], size[1]);
        // Despite its name, tv_amount holds the member code field that the keypad fills and
        // btnConfirm reads.
        tv_amount = (TextView) window.findViewById(R.id.et_membercode);
        btnclose = (ImageView) window.findViewById(R.id.iv_reason_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adDialog.dismiss();
            }
        });

        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnClickListener = new KeyBoardBtnClickListener();
        strShow = new StringBuffer("");
        initView();
    }

    /**
     * Wires the ten digit keys, the backspace key, confirm and the QR icon to one shared listener
     * that dispatches on the view id. The point key only has its label cleared here.
     */
    private void initView() {
        Window window = adDialog.getWindow();
        Button btn_num_one = (Button) window.findViewById(R.id.btn_num_one);
        Button btn_num_two = (Button) window.findViewById(R.id.btn_num_two);
        Button btn_num_three = (Button) window
                .findViewById(R.id.btn_num_three);
        Button btn_num_four = (Button) window.findViewById(R.id.btn_num_four);
        Button btn_num_five = (Button) window.findViewById(R.id.btn_num_five);
        Button btn_num_six = (Button) window.findViewById(R.id.btn_num_six);
        Button btn_num_seven = (Button) window.findViewById(R.id.btn_num_seven);
        Button btn_num_eight = (Button) window.findViewById(R.id.btn_num_eight);
        Button btn_num_nine = (Button) window.findViewById(R.id.btn_num_nine);
        Button btn_num_zero = (Button) window.findViewById(R.id.btn_num_zero);
        Button btn_num_point = (Button) window.findViewById(R.id.btn_num_point);
        Button btn_num_cancel = (Button) window
                .findViewById(R.id.btn_num_cancel);
        ImageView iv_memberewm = (ImageView) window
                .findViewById(R.id.iv_memberewm);
        btn_num_point.setText("");
        btn_num_one.setOnClickListener(btnClickListener);
        btn_num_two.setOnClickListener(btnClickListener);
        btn_num_three.setOnClickListener(btnClickListener);
        btn_num_four.setOnClickListener(btnClickListener);
        btn_num_five.setOnClickListener(btnClickListener);
        btn_num_six.setOnClickListener(btnClickListener);
        btn_num_seven.setOnClickListener(btnClickListener);
        btn_num_eight.setOnClickListener(btnClickListener);
        btn_num_nine.setOnClickListener(btnClickListener);
        btn_num_zero.setOnClickListener(btnClickListener);
        btn_num_cancel.setOnClickListener(btnClickListener);
        btnconfirm.setOnClickListener(btnClickListener);
        iv_memberewm.setOnClickListener(btnClickListener);

    }

    public void dismiss() {
        adDialog.dismiss();
    }

    /**
     * Each digit key's label must be integer text, otherwise parseInt throws
     * NumberFormatException.
     */
    public void input(View v) {
        switch (v.getId()) {
            case R.id.btn_num_point:
            case R.id.btn_num_cancel:
                break;
            default:
                int num = Integer
                        .parseInt(((Button) v).getText().toString().trim());
                break;

        }
    }

    /**
     * Trims the buffer and copies it into the number field; called after every buffer change.
     */
    private void changeShowEdit() {
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    /**
     * The listener must implement OnClickMemberListener or the cast throws ClassCastException
     * here; it must be set before confirm is pressed with a non-empty number.
     */
    public void setCallback(Object listener) {
        callback = (OnClickMemberListener) listener;
    }

    private void btnConfirm() {
        // 如果会员卡号不为空
        String membercode = "" + tv_amount.getText().toString().trim();
        if (!membercode.equals("")) {
            this.membercode = membercode;
            // The listener runs before dismissal and after membercode is stored, so it can call
            // getMembercode and get the confirmed value.
            callback.OnClickMember();
            this.dismiss();
        } else {
            showCenterToast("会员卡号不能为空");
        }
    }

    /**
     * Returns null until a non-empty number has been confirmed.
     */
    public String getMembercode() {

        return membercode;
    }

    // 回调方法，从第二个页面回来的时候会执行这个方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request code with RESULT_OK is handled; data and its extras must then be
        // non-null, and the "result" string is compared with "cancel".
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.SCANNIN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String resultcode = data.getExtras().getString("result");
                    if ("cancel".equals(resultcode)) {
                    } else {
                    }
                }
                break;
        }
    }

    @Override
    public void showCenterToast(String str) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(
                R.layout.common_toast, null);
        TextView tv_toast_mes = (TextView) layout
                .findViewById(R.id.tv_toast_info);
        tv_toast_mes.setText(str);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    // 定义回调函数类型
    public interface OnClickMemberListener {
        public void OnClickMember();
    }

    /**
     * 虚拟按键点击监听
     */
    public class KeyBoardBtnClickListener implements View.OnClickListener {

        /**
         * Each digit key appends its digit and refreshes the field; confirm delegates to
         * btnConfirm, and the QR icon and unknown ids do nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_num_one:
                    strShow.append(1);
                    changeShowEdit();
                    break;
                case R.id.btn_num_two:
                    strShow.append(2);
                    changeShowEdit();
                    break;
                case R.id.btn_num_three:
                    strShow.append(3);
                    changeShowEdit();
                    break;
                case R.id.btn_num_four:
                    strShow.append(4);
                    changeShowEdit();
                    break;
                case R.id.btn_num_five:
                    strShow.append(5);
                    changeShowEdit();
                    break;
                case R.id.btn_num_six:
                    strShow.append(6);
                    changeShowEdit();
                    break;
                case R.id.btn_num_seven:
                    strShow.append(7);
                    changeShowEdit();
                    break;
                case R.id.btn_num_eight:
                    strShow.append(8);
                    changeShowEdit();
                    break;
                case R.id.btn_num_nine:
                    strShow.append(9);
                    changeShowEdit();
                    break;
                case R.id.btn_num_zero:
                    strShow.append(0);
                    changeShowEdit();
                    break;
                case R.id.btn_num_point:
                    strShow.append('.');
                    changeShowEdit();
                    break;
                case R.id.btn_num_cancel:
                    // 如果StringBuffer中存有数据
                    if (strShow.length() > 0) {
                        strShow.deleteCharAt(strShow.length() - 1);
                    }
                    // 改变待显示的文字
                    changeShowEdit();
                    break;
                case R.id.btn_confirm:
                    btnConfirm();
                    break;
                case R.id.iv_memberewm:
                    break;
                default:
                    break;
            }
        }

    }
}
