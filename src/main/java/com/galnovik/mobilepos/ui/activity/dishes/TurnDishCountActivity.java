/*
 * Lets the user move part or all of one ordered dish. onCreate reads the dish, the table number
 * and some pass-through values from the launching Intent. initView shows the dish's count and,
 * when it has one, its weight, and input sends keypad presses to whichever of the two fields flag
 * selects. Ok checks the typed count and weight against the dish's original values and, only if
 * every check passes, returns them with result code -22 alongside the unchanged extras. The count
 * field starts selected, so keypad input goes to the count until the user taps the weight field.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.ui.activity.InputActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 转菜
 */

public class TurnDishCountActivity extends InputActivity {
    private TextView tv_title, tv_count, tv_cz_count;
    private TextView tv_dnname, tv_dnname1;
    private TextView tv_count_z, tv_count_cz_z;

    private LinearLayout ll_cz_count;

    /**
     * czscount, tcscount and tabno are read from the launching extras and put back unchanged into
     * the result Bundle built in Ok.
     */
    String czscount;
    String tcscount;
    String tabno;
    private int flag = 0;      //当前输入框标识，0表示转菜数量，1表示转菜重量
    private boolean isFirstChangedRS = false;
    /**
     * The dish being moved; its count, weight (czcount), package flag and toppings set the limits
     * that Ok checks the input against.
     */
    private MenuByTableBean.ListBean dishdetail;
    List<MenuByTableBean.ListBean> menuByTableBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_dish_count);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tabno = extras.getString("tabno");
            dishdetail = (MenuByTableBean.ListBean) extras.getSerializable("dishdetail");
            menuByTableBeanList = (List<MenuByTableBean.ListBean>) extras.getSerializable("menuByTableBeanList");
            czscount = extras.getString("czscount");
            // Read under the key "tcscounts", the same key Ok writes it back under.
            tcscount = extras.getString("tcscounts");
        }
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_dnname = (TextView) findViewById(R.id.tv_dnname);
        tv_count_z = (TextView) findViewById(R.id.tv_count_z);
        tv_dnname1 = (TextView) findViewById(R.id.tv_dnname1);
        tv_cz_count = (TextView) findViewById(R.id.tv_cz_count);
        tv_count_cz_z = (TextView) findViewById(R.id.tv_count_cz_z);
        ll_cz_count = (LinearLayout) findViewById(R.id.ll_cz_count);

        // tv_count keeps showing the original count, while the editable tv_count_z starts as a
        // copy of it, so confirming without typing moves the whole dish.
        tv_title.setText("转菜<" + dishdetail.getDishesname() + ">");
        tv_count.setText("" + dishdetail.getCount());
        tv_count_z.setText(tv_count.getText());

        tv_dnname.setText(dishdetail.getDnname());
        tv_dnname1.setText(tv_dnname.getText());
        // A weight of 0 means the dish has no weight: the weight row is hidden with INVISIBLE,
        // which keeps its layout space, and Ok then skips every weight check.
        if (dishdetail.getCzcount() == 0) {
            ll_cz_count.setVisibility(View.INVISIBLE);
        } else {
            ll_cz_count.setVisibility(View.VISIBLE);
            tv_count_cz_z.setText("" + dishdetail.getCzcount());
            tv_cz_count.setText("" + dishdetail.getCzcount());
        }
        findViewById(R.id.iv_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping a field sets flag so that input sends the next keypad presses there, and swaps
        // the highlight backgrounds and selected states between the two fields.
        tv_count_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 0;
                tv_count_z.setBackgroundResource(R.drawable.et_bg_not_empty);
                tv_count_cz_z.setBackgroundResource(R.drawable.et_bg_empty);
                tv_count_z.setSelected(true);
                tv_count_cz_z.setSelected(false);

            }
        });
        tv_count_cz_z.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                tv_count_z.setSelected(false);
                tv_count_cz_z.setSelected(true);
                tv_count_z.setBackgroundResource(R.drawable.et_bg_empty);
                tv_count_cz_z.setBackgroundResource(R.drawable.et_bg_not_empty);
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ok();
            }
        });
        // The starting state matches flag = 0: the count field is selected and highlighted, and
        // the cursor goes to the end of its text when that text is Spannable.
        tv_count_z.setSelected(true);
        CharSequence text = tv_count_z.getText();
        if (text != null && text instanceof Spannable)
            Selection.setSelection((Spannable) text, text.length());
        tv_count_z.setBackgroundResource(R.drawable.et_bg_not_empty);
    }

    /**
     * 点击确定之后校验输入并返回结果
     */
    private void Ok() {
        //1.输入的数量是否有效
        //2.数量是不是比起初的数量多
        //3.数量不能为0
        double a;
        try {
            // Empty or non-numeric text fails to parse, so a toast is shown and the screen stays
            // open.
            a = Double.parseDouble(tv_count_z.getText().toString());
        } catch (Exception e) {
            showCenterToast("数量有误，请重新输入");
            return;
        }
        String sCount = tv_count_z.getText().toString();
        // Decimal places are counted after the first point: for "12.345", pos is 2 and 6 - 2 - 1 =
        // 3 places, more than the 2 allowed, so the count is rejected.
        int pos = sCount.indexOf(".");
        if (pos != -1) {
            if (sCount.length() - pos - 1 > 2) {
                showCenterToast("数量最多输入2位小数");
                return;
            }
        }
        // The count may equal the original but not exceed it.
        if (a > dishdetail.getCount()) {
            //转菜数量不能大于初始数量
            showCenterToast("数量有误，请重新输入");
            return;
        }
        // Packages and dishes with toppings must move in whole units. The int cast truncates, so
        // 1.5 compares unequal to 1 and is rejected, while 2.0 equals 2 and passes.
        if (dishdetail.getPackageflag() == 1) {
            if (Double.parseDouble(tv_count_z.getText().toString()) != +(int) Double.parseDouble(tv_count_z.getText().toString())) {
                showCenterToast("套餐数量只能输入整数");
                return;
            }
        }
        if (ToppingBLL.haveTopping(dishdetail)) {
            if (Double.parseDouble(tv_count_z.getText().toString()) != +(int) Double.parseDouble(tv_count_z.getText().toString())) {
                showCenterToast("带配料的菜数量只能输入整数");
                return;
            }
        }

        // The weight rules apply only to dishes that have a non-zero original weight.
        if (dishdetail.getCzcount() != 0) {
            double b;
            try {
                b = Double.parseDouble(tv_count_cz_z.getText().toString());
            } catch (Exception e) {
                showCenterToast("数量有误，请重新输入");
                return;
            }
            String sCzCount = tv_count_cz_z.getText().toString();
            int czPos = sCzCount.indexOf(".");
            if (czPos != -1) {
                // The weight allows three decimal places, so "0.1234" is rejected and "0.123"
                // passes.
                if (sCzCount.length() - czPos - 1 > 3) {
                    showCenterToast("重量最多输入3位小数");
                    return;
                }
            }
            if (b > dishdetail.getCzcount()) {
                //转菜重量不能大于初始重量
                showCenterToast("数量有误，请重新输入");
                return;
            }
            // Moving the whole count requires moving the whole weight, and the other way round.
            // With an original count of 2 and weight of 1.5, count 2 with weight 1.0 is rejected,
            // and so is count 1 with weight 1.5.
            if (a == dishdetail.getCount() && b != dishdetail.getCzcount()) {
                showCenterToast("数量有误，请重新输入");
                return;
            }
            if (b == dishdetail.getCzcount() && a != dishdetail.getCount()) {
                showCenterToast("数量有误，请重新输入");
                return;
            }
            // Neither value may be zero once a weight is involved. Without a weight, only the
            // count is checked for zero in the else branch.
            if (a == 0 || b == 0) {
                showCenterToast("数量有误，请重新输入");
                return;
            }
        } else {
            //a不能为0
            if (a == 0) {
                showCenterToast("数量有误，请重新输入");
                return;
            }
        }
        //将转菜数量、转菜重量返回
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menuByTableBeanList", (Serializable) menuByTableBeanList);
        bundle.putString("czscount", czscount);
        bundle.putString("tcscounts", tcscount);
        bundle.putString("tabno", tabno);

        bundle.putSerializable("dishdetail", dishdetail);
        bundle.putString("backcount", tv_count_z.getText().toString());
        // backczcount is taken from the weight field even when the weight row is hidden and no
        // weight check ran.
        bundle.putString("backczcount", tv_count_cz_z.getText().toString());

        bundle.putString("result", "result");
        intent.putExtras(bundle);
        setResult(-22, intent);
        finish();
    }

    /**
     * Keypad handler: flag picks the target field. The cancel and point keys go to the base
     * class's inputBack and inputPoint. Any other key is read as a digit from its button label,
     * capped by inputNumber, and then trimmed by changeShowEdit.
     */
    public void input(View v) {
        switch (v.getId()) {
            case R.id.btn_num_cancel:
                //判断是数量还是重量
                if (flag == 1) {
                    inputBack(tv_count_cz_z);
                } else if (flag == 0) {
                    inputBack(tv_count_z);
                }
                break;
            case R.id.btn_num_point:
                if (flag == 1) {
                    inputPoint(tv_count_cz_z);
                } else if (flag == 0) {
                    inputPoint(tv_count_z);
                }
                break;
            default:
                // Every button other than cancel and point must have a digit as its label, or
                // parseInt throws.
                int cur = Integer.parseInt(((Button) v).getText().toString().trim());
                //按的是数量还是重量
                if (flag == 1) {
                    inputNumber(cur, tv_count_cz_z, 7);
                    changeShowEdit(tv_count_cz_z);
                } else if (flag == 0) {
                    inputNumber(cur, tv_count_z, 7);
                    changeShowEdit(tv_count_z);
                }
                break;
        }
    }


    /**
     * 适应数量和重量,限制输入长度和小数位数
     */
    private void changeShowEdit(TextView tv) {
        // Removes at most one character per call, which is enough because it runs after each
        // single digit. Text of 7 or more characters loses its last character and stays at 6, so
        // "1234567" becomes "123456".
        StringBuffer strTemp = new StringBuffer();
        strTemp.append(tv.getText().toString());
        if (strTemp.length() >= 7) {
            strTemp.deleteCharAt(strTemp.length() - 1);
        }
        // The decimal limit is 2 places for the count field and 3 for the weight field, so "1.234"
        // in the count field becomes "1.23". The check indexOf > 0 skips text whose first
        // character is the point.
        if (strTemp.indexOf(".") > 0) {
            String str = strTemp.substring(strTemp.indexOf(".") + 1, strTemp.length());
            int length = tv == tv_count_z ? 2 : 3;
            if (str.length() > length) {
                strTemp.deleteCharAt(strTemp.length() - 1);
            }
        }
        tv.setText(String.valueOf(strTemp.toString().trim()));
    }


    /**
     * 隐藏输入法
     */
    private void clearIME() {
        // Hides the soft keyboard for the windows of both input fields.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_count_z.getApplicationWindowToken(), 0);
        imm.hideSoftInputFromWindow(tv_count_cz_z.getApplicationWindowToken(), 0);
    }


}
