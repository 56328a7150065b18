/*
 * Collects a weight for a named dish on an on-screen keypad in a bottom-left dialog and hands it
 * back through OnClickWeighCountListener. The digit, point and delete keys share one
 * KeyBoardBtnClickListener that edits the strShow buffer. Every edit then goes through
 * changeShowEdit, which limits the buffer to six characters and three decimals and mirrors it into
 * tv_amount. Confirm reads that displayed text and checks it is non-empty and above zero. It then
 * stores the text for getMembercode, fires the callback and closes; otherwise a centered toast
 * explains the rejection.
 */
package com.galnovik.mobilepos.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.magicindicator.buildins.UIUtil;
import com.galnovik.mobilepos.model.TableModel;

import java.util.List;

public class WeighCountDialog {
    private String name = getClass().getSimpleName();
    private TextView tv_amount,tvtitle;
    private AlertDialog adDialog;
    private Context context;
    private Button btnclose, btnconfirm;
    private KeyBoardBtnClickListener btnClickListener;
    private View view;
    private StringBuffer strShow;
    private Toast toast;
    private OnClickWeighCountListener callback;
    private String dishname,membercode;
    private String memberNum;
    private List<TableModel> tabmlist;
    public String strpar;

    /**
     * 构造器
     */
    public WeighCountDialog(Context context,String dishname) {
        this.context = context;
        this.dishname = dishname;
        // The dialog is shown before its window is configured, so the content set on the window is
        // not replaced by the alert's own layout.
        adDialog = new AlertDialog.Builder(context,R.style.weightStyle).create();
        adDialog.show();
        Window window = adDialog.getWindow();
        window.setGravity(Gravity.LEFT|Gravity.BOTTOM);// 底部弹出
        int[] dialogSize = Common.getDialogSize(context,0,80);
        window.setLayout(dialogSize[0],dialogSize[1]);
        window.setContentView(R.layout.dialog_weighcount);
        UIUtil.setStickFullScreen(adDialog.getWindow().getDecorView());//沉浸式隐藏状态
        // The et_membercode view serves as the weight display; changeShowEdit writes it and
        // btnConfirm reads it.
        tv_amount = (TextView) window.findViewById(R.id.et_membercode);
        tvtitle = (TextView) window.findViewById(R.id.tv_title);
        tvtitle.setText("称重<"+dishname+">");
        btnclose = (Button) window.findViewById(R.id.iv_reason_close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing does not call the callback, and getMembercode keeps its previous value,
                // null if nothing was confirmed.
                adDialog.dismiss();
            }
        });


        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnClickListener = new KeyBoardBtnClickListener();
        // Starts empty; the point key will not add to an empty buffer, so the first character is
        // always a digit.
        strShow = new StringBuffer("");
        initView();
    }

    /**
     * Attaches one shared listener to all twelve keypad buttons and confirm; onClick tells them
     * apart by view id, so a new key needs both a listener here and a case there.
     */
    private void initView() {
        Window window = adDialog.getWindow();
        final Button btn1 = (Button) window.findViewById(R.id.btn_num_one);
        Button btn2 = (Button) window.findViewById(R.id.btn_num_two);
        Button btn3 = (Button) window.findViewById(R.id.btn_num_three);
        Button btn4 = (Button) window.findViewById(R.id.btn_num_four);
        Button btn5 = (Button) window.findViewById(R.id.btn_num_five);
        Button btn6 = (Button) window.findViewById(R.id.btn_num_six);
        Button btn7 = (Button) window.findViewById(R.id.btn_num_seven);
        Button btn8 = (Button) window.findViewById(R.id.btn_num_eight);
        Button btn9 = (Button) window.findViewById(R.id.btn_num_nine);
        Button btn10 = (Button) window.findViewById(R.id.btn_num_zero);
        Button btn11 = (Button) window.findViewById(R.id.btn_num_point);
        Button btn12 = (Button) window.findViewById(R.id.btn_num_cancel);
        btn1.setOnClickListener(btnClickListener);
        btn2.setOnClickListener(btnClickListener);
        btn3.setOnClickListener(btnClickListener);
        btn4.setOnClickListener(btnClickListener);
        btn5.setOnClickListener(btnClickListener);
        btn6.setOnClickListener(btnClickListener);
        btn7.setOnClickListener(btnClickListener);
        btn8.setOnClickListener(btnClickListener);
        btn9.setOnClickListener(btnClickListener);
        btn10.setOnClickListener(btnClickListener);
        btn12.setOnClickListener(btnClickListener);
        btn11.setOnClickListener(btnClickListener);
        btnconfirm.setOnClickListener(btnClickListener);

    }

    /**
     * 销毁dialog的方法
     */
    public void dismiss() {
        adDialog.dismiss();
    }

    public void input(View view) {
        int id = view.getId();
        Button button;
        switch (id) {
            default:
                if ((id == R.id.btn_num_cancel) || (id == R.id.btn_num_point)) {
                    return;
                }
                button = (Button) view;
                Integer.parseInt(button.getText().toString().trim());
                return;
        }

    }

    //客户端键盘点击监听
    public class KeyBoardBtnClickListener implements View.OnClickListener {

        /**
         * Each editing key changes the buffer and then calls changeShowEdit, which may undo the
         * change if it breaks a length limit.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 数字键1
                case R.id.btn_num_one:
                    strShow.append(1);
                    changeShowEdit();
                    break;
                // 数字键2
                case R.id.btn_num_two:
                    strShow.append(2);
                    changeShowEdit();
                    break;
                // 数字键3
                case R.id.btn_num_three:
                    strShow.append(3);
                    changeShowEdit();
                    break;
                // 数字键4
                case R.id.btn_num_four:
                    strShow.append(4);
                    changeShowEdit();
                    break;
                // 数字键5
                case R.id.btn_num_five:
                    strShow.append(5);
                    changeShowEdit();
                    break;
                // 数字键6
                case R.id.btn_num_six:
                    strShow.append(6);
                    changeShowEdit();
                    break;
                // 数字键7
                case R.id.btn_num_seven:
                    strShow.append(7);
                    changeShowEdit();
                    break;
                // 数字键8
                case R.id.btn_num_eight:
                    strShow.append(8);
                    changeShowEdit();
                    break;
                // 数字键9
                case R.id.btn_num_nine:
                    strShow.append(9);
                    changeShowEdit();
                    break;
                // 数字键0
                case R.id.btn_num_zero:
                    strShow.append(0);
                    changeShowEdit();
                    break;
                // 删除
                case R.id.btn_num_cancel:
                    // Deleting from an empty buffer changes nothing, but the display is still
                    // refreshed.
                    if (strShow.length() > 0) {
                        strShow.deleteCharAt(strShow.length() - 1);
                    }
                    changeShowEdit();
                    break;
                // 点
                case R.id.btn_num_point:
                    // A point is added only after at least one digit and only once; otherwise
                    // nothing is appended. A trailing point such as 12. can remain and parses as
                    // 12.0 on confirm.
                    if (strShow.length() > 0 && strShow.indexOf(".") < 0) {
                        strShow.append('.');
                    } else {
                        strShow.append("");
                    }
                    changeShowEdit();
                    break;
                case R.id.btn_confirm:
                    btnConfirm();
                    break;
            }
        }
    }

    /**
     * Enforces the limits by removing the character just added, then copies the buffer to the
     * display. Example: with 123456 shown, pressing 7 gives length 7, which is cut back to 123456.
     * With 1.234 shown, pressing 5 gives the four-digit fraction 2345, which is cut back to 1.234.
     */
    private void changeShowEdit() {

        if (strShow.length() >= 7) {
            strShow.deleteCharAt(strShow.length() - 1);
        }
        // Whenever a point exists its index is above zero, since the point key never lets it come
        // first.
        if (strShow.indexOf(".") > 0) {
            String s = strShow.substring(strShow.indexOf(".") + 1, strShow.length());
            if (s.length() > 3) {
                strShow.deleteCharAt(strShow.length() - 1);
            }
        }

        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    //回调定义初始化
    public void setCallback(OnClickWeighCountListener callback) {
        this.callback = callback;

    }

    /**
     * Validates the displayed text rather than strShow. Empty text shows one toast, and zero such
     * as 0 or 0.0 shows another. A positive value like 2.5 is stored, reported and the dialog
     * dismissed. setCallback must have run first, as the callback is invoked without a check.
     */
    private void btnConfirm() {
        String str = "";
        str += tv_amount.getText().toString().trim();
        if (!str.equals("")) {
            membercode=str;
            // Keypad input always parses, because the buffer holds only digits and at most one
            // point that follows a digit.
            double id = Double.parseDouble(membercode);
            if(id>0) {

                // membercode is set before the callback, so the listener can read the weight
                // through getMembercode while the dialog is still open.
                callback.OnClickWeighCount();
                dismiss();
            }
            else
            {
                showCenterToast("重量大于0");
            }
        }
        else{
            showCenterToast("重量不能为空");
        }

    }

    //称重确认回调接口
    public interface OnClickWeighCountListener {
        void OnClickWeighCount();
    }

    /**
     * Returns the weight text exactly as displayed, so 2.50 stays 2.50; parsing it is up to the
     * caller.
     */
    public String getMembercode() {
        return membercode;
    }

    /**
     * Builds a new Toast from the common_toast layout on each call, centered and long, rather than
     * using the toast field.
     */
    protected   void showCenterToast(String str){
        LayoutInflater inflater=LayoutInflater.from(context);
        View view=inflater.inflate(R.layout.common_toast, null);
        TextView tv_toast_info=(TextView) view.findViewById(R.id.tv_toast_info);
        tv_toast_info.setText(str);
        Toast toast=new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
