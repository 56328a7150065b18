/*
 * Shows a bottom-left keypad dialog for entering a whole-number discount for one dish, prefilled
 * with the existing discount when dflag is 1. The constructor builds and shows the dialog, and
 * initView wires every key and the confirm button to one KeyBoardBtnClickListener. That listener
 * edits the shared buffer strShow and mirrors it to the display through changeShowEdit. btnConfirm
 * checks the displayed text, stores it, notifies the callback set by setCallback and closes the
 * dialog, and the caller reads the value with getMembercode.
 */
package com.galnovik.mobilepos.ui.dialog.dishs;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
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
import com.galnovik.mobilepos.model.TableModel;

import java.util.List;

public class SingleDiscountDialog {
    private String name = getClass().getSimpleName();//获取当前类名
    private View view;
    /**
     * Only the value 1 makes the constructor prefill the display with dandisc; any other value
     * leaves it blank.
     */
    private int dflag;
    private double dandisc;
    //保存当前输入内容
    private String memberNum;
    /**
     * Accepted discount text, set by btnConfirm before its checks and returned by getMembercode;
     * null until a non-empty confirm.
     */
    private String membercode;
    private AlertDialog adDialog;
    private TextView tv_amount;
    private TextView tvtitle;
    private ImageView ivclose;
    private Button btnconfirm;
    /**
     * Characters typed since opening; the prefilled discount is not in it, so the first key press
     * replaces the display with only the typed text.
     */
    private StringBuffer strShow;
    //按键监听对象
    private KeyBoardBtnClickListener btnClickListener;
    //定义回调接口
    private OnClickSingleDiscountListener callback;
    private Context context;
    private String dishname;
    private Toast toast;
    public String strpar;
    private List<TableModel> tabmlist;

    public SingleDiscountDialog(Context context,String dishname, int dflag, double dandisc) {
        this.context = context;
        this.dishname = dishname;
        this.dflag = dflag;
        this.dandisc = dandisc;

        // The dialog is shown before its window is placed, sized and given content, and the views
        // are then found in that window.
        adDialog = new AlertDialog.Builder(context, R.style.weightStyle).create();
        adDialog.show();
        Window window = adDialog.getWindow();
        //显示在底部左侧
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // The two returned values become the window width and height, in that order.
        int wh[] =  Common.getDialogSize(context, 0, 80);
        window.setLayout(wh[0], wh[1]);

        window.setContentView(R.layout.layout_price_keyboard);
        tv_amount = (TextView) window.findViewById(R.id.et_price);
        if(this.dflag==1)
        {
            // Double.toString(85.0) gives "85.0", and removing ".0" displays "85".
            tv_amount.setText(Double.toString(this.dandisc).replace(".0",""));
        }

        tvtitle = (TextView) window.findViewById(R.id.tv_dishes_weight);
        tvtitle.setText("单品折扣<" + dishname + ">");
        ivclose = (ImageView) window.findViewById(R.id.iv_closed);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with the X skips the callback and leaves membercode unchanged.
                adDialog.dismiss();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        //创建键盘监听对象
        btnClickListener = new KeyBoardBtnClickListener();
        //定义字符缓冲区
        strShow = new StringBuffer("");

        // Runs last because it registers btnClickListener and btnconfirm, which are assigned just
        // above.
        initView();
    }

    //初始化控件
    private void initView() {
        Window window = adDialog.getWindow();
        //初始化数字按钮
        Button btnNumOne = (Button) window.findViewById(R.id.btn_num_one);
        Button btnNumTwo = (Button) window.findViewById(R.id.btn_num_two);
        Button btnNumThree = (Button) window.findViewById(R.id.btn_num_three);
        Button btnNumFour = (Button) window.findViewById(R.id.btn_num_four);
        Button btnNumFive = (Button) window.findViewById(R.id.btn_num_five);
        Button btnNumSix = (Button) window.findViewById(R.id.btn_num_six);
        Button btnNumSeven = (Button) window.findViewById(R.id.btn_num_seven);
        Button btnNumEight = (Button) window.findViewById(R.id.btn_num_eight);
        Button btnNumNine = (Button) window.findViewById(R.id.btn_num_nine);
        Button btnNumZero = (Button) window.findViewById(R.id.btn_num_zero);
        Button btnNumPoint = (Button) window.findViewById(R.id.btn_num_point);
        Button btnNumCancle = (Button) window.findViewById(R.id.btn_num_cancel);
        // The point key gets a blank label but still has the listener, so pressing it appends a
        // point.
        btnNumPoint.setText("");
        //添加按钮监听
        btnNumOne.setOnClickListener(btnClickListener);
        btnNumTwo.setOnClickListener(btnClickListener);
        btnNumThree.setOnClickListener(btnClickListener);
        btnNumFour.setOnClickListener(btnClickListener);
        btnNumFive.setOnClickListener(btnClickListener);
        btnNumSix.setOnClickListener(btnClickListener);
        btnNumSeven.setOnClickListener(btnClickListener);
        btnNumEight.setOnClickListener(btnClickListener);
        btnNumNine.setOnClickListener(btnClickListener);
        btnNumZero.setOnClickListener(btnClickListener);

        btnNumCancle.setOnClickListener(btnClickListener);

        btnNumPoint.setOnClickListener(btnClickListener);
        btnconfirm.setOnClickListener(btnClickListener);

    }


    /*
     关闭数字键盘方法dismiss
      */
    public void dismiss() {
        // Also called by btnConfirm once the callback has run.
        adDialog.dismiss();
    }

    //键盘输入内容
    public void input(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_num_cancel://回退键
                break;
            case R.id.btn_num_point://小数点键
                break;
            default://否则则为数字输入
                //将文本赋值给number变量
                int number = Integer.parseInt(((Button) v).getText().toString().trim());
                break;
        }
    }

    //设置显示监听
    private void changeShowEdit() {
        // Copies the buffer to the display with no formatting or length limit.
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    //添加数字键盘按钮点击监听类
    public class KeyBoardBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {//根据点击的按钮ID分别处理
                case R.id.btn_num_one:
                    strShow.append(1);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_two:
                    strShow.append(2);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_three:
                    strShow.append(3);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_four:
                    strShow.append(4);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_five:
                    strShow.append(5);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_six:
                    strShow.append(6);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_seven:
                    strShow.append(7);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_eight:
                    strShow.append(8);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_nine:
                    strShow.append(9);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_zero:
                    strShow.append(0);//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_point:
                    // A point is appended with no checks; a value such as "8.5" is then rejected
                    // at confirm because it is not an integer.
                    strShow.append('.');//添加按钮的值
                    changeShowEdit();
                    break;
                case R.id.btn_num_cancel:
                    // Backspace on an empty buffer leaves it empty, but the display is still set
                    // from it, clearing a prefilled discount.
                    if (strShow.length() > 0)
                        strShow.deleteCharAt(strShow.length() - 1);//删除最后的字符
                    changeShowEdit();
                    break;
                case R.id.btn_confirm:
                    // Logs the confirm button's view id under the tag "xxx9".
                    Log.d("xxx9", "" + v.getId());
                    btnConfirm();
                    break;

            }


        }
    }

    /*
    设置回调函数
     */
    public void setCallback(OnClickSingleDiscountListener callback)
    {
        // Must be set before a non-empty confirm, because btnConfirm calls the callback without a
        // null check.
        this.callback=callback;
    }

    /*
    确认输入并关闭键盘
     */

    private void btnConfirm() {
        // Reads the display, so confirming without typing submits the prefilled discount, for
        // example "85".
        String mb = "" + tv_amount.getText().toString().trim();
        if (!mb.equals("")) {
            membercode = mb;
            // Checks run for input of two or more characters and for a lone point. A single digit
            // such as "0" or "7" is accepted as it is.
            if(mb.length()>1 || mb.equals("."))
            {
                // A leading zero fails for longer input, so "05" and "00" are rejected.
                if(mb.substring(0,1).equals("0"))
                {
                    showCenterToast("折扣错误");
                    return;
                }
                int per;
                try {
                    // Integer parsing rejects "." and anything containing a point, such as "8.5".
                    per = Integer.parseInt(mb);
                } catch (NumberFormatException e) {
                    //非整数输入（如含小数点）视为折扣错误
                    showCenterToast("折扣错误");
                    return;
                }
                // "100" is the largest value accepted and "150" is rejected. Negatives cannot be
                // typed because the keypad has no minus key.
                if(per>100)
                {
                    showCenterToast("折扣0-100");
                    return;
                }

            }
            // The callback runs before the dialog closes so it can fetch the value through
            // getMembercode.
            callback.OnClickSingleDiscount();
            dismiss();
        } else {
            // Empty input shows a toast and keeps the dialog open.
            showCenterToast("折扣不能为空");
        }

    }

    public String getMembercode()
    {
        return membercode;
    }


    /**
     * toast居中显示
     */
    protected void showCenterToast(String tips) {
        // Inflates the shared toast layout with no parent, sets the tip and shows a new long,
        // screen-centered Toast on every call.
        View layout = LayoutInflater.from(context).inflate(
                R.layout.common_toast, null);
        TextView text = (TextView) layout.findViewById(R.id.tv_toast_info);
        text.setText(tips);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }

    /*
     定义回调接口
     */
    public interface OnClickSingleDiscountListener
    {
        /*
        回调函数
         */
        void OnClickSingleDiscount();
    }


}
