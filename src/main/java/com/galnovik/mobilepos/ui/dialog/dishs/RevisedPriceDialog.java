/*
 * Shows a bottom-left dialog with an on-screen number keypad for entering a new price for one
 * dish, prefilled with the current price. The constructor builds and shows the dialog, then
 * initView routes every keypad key and the confirm button to one KeyBoardBtnClickListener. Each
 * key press edits the shared buffer strShow, and changeShowEdit copies it to the display, keeping
 * at most two decimal places. On confirm the displayed text is stored in membercode and the
 * registered callback is notified, so the caller can read the value through getMembercode.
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

public class RevisedPriceDialog {
    private String name = getClass().getSimpleName();//获取当前类名
    private View view;
    //保存当前输入内容
    private String memberNum;
    /**
     * Confirmed price text, set only by btnConfirm and returned by getMembercode; it stays null
     * until a non-empty confirm.
     */
    private String membercode;
    private AlertDialog adDialog;
    private TextView tv_amount;
    private TextView tvtitle;
    private ImageView ivclose;
    private Button btnconfirm;
    /**
     * Characters typed since the dialog opened. It starts empty, so the prefilled price is not in
     * it, and the first key press replaces the display with only the typed text.
     */
    private StringBuffer strShow;
    //按键监听对象
    private KeyBoardBtnClickListener btnClickListener;
    //定义回调接口
    private OnClickRevisedPriceListener callback;
    private Context context;
    private String dishname;
    private double upprice;
    private Toast toast;
    public String strpar;
    private List<TableModel> tabmlist;

    public RevisedPriceDialog(Context context,String dishname, double uprice) {
        this.context = context;
        this.dishname = dishname;
        this.upprice = uprice;

        // The dialog is shown first, and only then is its window placed, sized and given content;
        // every view below is looked up in that window.
        adDialog = new AlertDialog.Builder(context, R.style.weightStyle).create();
        adDialog.show();
        Window window = adDialog.getWindow();
        //显示在底部左侧
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // The two returned values are used as the window width and height, in that order.
        int wh[] =  Common.getDialogSize(context, 0, 80);
        window.setLayout(wh[0], wh[1]);

        window.setContentView(R.layout.dialog_revisedprice);
        tv_amount = (TextView) window.findViewById(R.id.et_price);
        // The price is formatted by string concatenation, so 12.5 shows as "12.5" and 12 as
        // "12.0".
        tv_amount.setText("" + upprice);
        tvtitle = (TextView) window.findViewById(R.id.tv_dishes_weight);
        tvtitle.setText("修改价格<" + dishname + ">");
        ivclose = (ImageView) window.findViewById(R.id.iv_closed);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with the X dismisses without calling the callback, so membercode keeps
                // its previous value.
                adDialog.dismiss();
            }
        });
        btnconfirm = (Button) window.findViewById(R.id.btn_confirm);
        //创建键盘监听对象
        btnClickListener = new KeyBoardBtnClickListener();
        //定义字符缓冲区
        strShow = new StringBuffer("");

        // initView must run last because it registers btnClickListener and btnconfirm, which are
        // only assigned just above.
        initView();
    }

    //初始化控件
    private void initView() {
        // All twelve keypad buttons and the confirm button share the single btnClickListener,
        // which tells them apart by view id.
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
        // Also called by btnConfirm right after the callback has run.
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
        // Limits the buffer to two decimals by dropping the newest character: typing 5 onto
        // "12.34" gives "12.345", whose fraction "345" has three digits, so it becomes "12.34"
        // again. A point at index 0 cannot occur because the point key needs at least one digit
        // first.
        if (this.strShow.indexOf(".") > 0) {//格式化小数点后两位
            if (this.strShow.substring(this.strShow.indexOf(".") + 1, this.strShow.length()).length() > 2) {
                this.strShow.deleteCharAt(this.strShow.length() - 1);
            }
        }
        // memberNum mirrors the display; only btnConfirm's membercode is handed to the caller.
        memberNum = this.strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    //添加数字键盘按钮点击监听类
    public class KeyBoardBtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {//根据点击的按钮ID分别处理
                case R.id.btn_num_one:
                    // Each digit key appends its digit, then the display is refreshed and decimals
                    // are trimmed.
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
                    // A point is added only after at least one digit and only once, so "12"
                    // becomes "12." but "12.5" stays unchanged.
                    if(strShow.length()>0&&strShow.indexOf(".") < 0)
                    {
                        strShow.append('.');//已有数字且尚无小数点时才添加小数点
                    }else
                    {
                        // Appending an empty string leaves the buffer as it is; the display is
                        // still refreshed below.
                        strShow.append("");
                    }

                    changeShowEdit();
                    break;
                case R.id.btn_num_cancel:
                    // Backspace on an empty buffer does nothing to it, but the display is still
                    // set to the empty buffer, clearing a prefilled price.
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
    public void setCallback(OnClickRevisedPriceListener callback)
    {
        // Must be called before the user confirms a non-empty value, because btnConfirm calls the
        // callback without a null check.
        this.callback=callback;
    }

    /*
    确认输入并关闭键盘
     */

    private void btnConfirm() {
        // Reads the display rather than strShow, so confirming without typing submits the
        // prefilled price text, such as "12.5".
        String mb = "" + tv_amount.getText().toString().trim();
        if (!mb.equals("")) {
            membercode = mb;
            // The callback runs before the dialog closes; it is expected to fetch the value
            // through getMembercode.
            callback.OnClickRevisedPrice();
            dismiss();
        } else {
            // Empty input shows a centered toast and leaves the dialog open for more typing.
            showCenterToast("不能为空");
        }

    }

    public String getMembercode()
    {
        return membercode;
    }

    protected void inputPoint(TextView tv)
    {
        // Appends a point to the given view's trimmed text only if that text is non-empty and has
        // no point yet; otherwise the view is left untouched.
        StringBuilder sb= new StringBuilder(tv.getText().toString().trim());
        if(sb.length()>0&&sb.indexOf(".")<0)
        {
            sb.append('.');
            tv.setText(sb.toString());
        }
    }
    /**
     * toast居中显示
     */
    protected void showCenterToast(String tips) {
        // Inflates the shared toast layout with no parent, puts the tip in it and shows a new
        // long, screen-centered Toast on every call.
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
    public interface OnClickRevisedPriceListener
    {
        /*
        回调函数
         */
        void OnClickRevisedPrice();
    }


}
