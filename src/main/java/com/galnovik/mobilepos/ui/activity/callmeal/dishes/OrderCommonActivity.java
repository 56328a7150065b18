/*
 * Base for order screens that pop up a numeric keypad for weighing, single-item discount, price
 * change or authorising a dish to start. showBaseKeyBoard inflates the layout for the requested
 * mode and shows it in a PopupWindow at the bottom of the screen. While the window is up, a shadow
 * view is shown. Digit, point and back keys feed one target field through PopupKeyboardListener.
 * The confirm button checks that the mode's required fields are filled and then calls one of the
 * abstract hooks, which subclasses implement to read those fields.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;

/**
 * 点菜页面公共的数字键盘弹窗
 */
public abstract class OrderCommonActivity extends OrderDishesBaseActivity {
  
    /**
     * Keypad view inflated anew on each showBaseKeyBoard call.
     */
    private View convertView;
    public PopupWindow keyboardWindow;
    /**
     * Mode label (称重, 单品折扣, 修改价格 or 起菜) taken from the length parameter, not the dish name.
     * BaseKeyboardConfirmListener uses it to choose which check to run.
     */
    private String name;
    private TextView et_weight;
    private TextView et_author_usename;
    /**
     * Target field text followed by the digit just pressed, set before inputNumber runs. For
     * example, "12" and a press of 5 give "125".
     */
    public String content;
    private PopupKeyboardListener popupKeyboardListener;
    private TextView et_author_password;
    private TextView et_price;
    private TextView et_modifyprice;

    // 按类型弹出数字键盘（称重、单品折扣、修改价格、起菜）
    public void showBaseKeyBoard(String length, final View v_shadow, String name, TextView container) {
        // length selects the mode and name is only shown in the title. A label other than the four
        // modes leaves convertView without a new layout, so the call expects one of them.
        this.name =length;
        v_shadow.setVisibility(View.VISIBLE);
        if (length.equals("称重")) {
            convertView = this.getLayoutInflater().inflate(
                    R.layout.layout_weight_keyboard, null);
            this.et_weight = (TextView) convertView
                    .findViewById(R.id.et_weight);
        } else if (length.equals("单品折扣")) {
            convertView = this.getLayoutInflater().inflate(
                    R.layout.layout_price_keyboard, null);
            this.et_price = (TextView) convertView
                    .findViewById(R.id.et_price);
        } else if (length.equals("修改价格")) {
            convertView = this.getLayoutInflater().inflate(
                    R.layout.layout_modifyprice_keyboard, null);
            this.et_modifyprice = (TextView) convertView
                    .findViewById(R.id.et_modifyprice);
        } else if (length.equals("起菜")) {
            convertView = this.getLayoutInflater().inflate(
                    R.layout.layout_author_keyboard, null);
            this.et_author_usename = (TextView) convertView
                    .findViewById(R.id.et_author_usename);
            this.et_author_password = (TextView) convertView
                    .findViewById(R.id.et_author_password);
        }
        // Every keypad layout must define ll_keybord, tv_dishes_weight, iv_closed, the digit
        // buttons and btn_confirm, because these are looked up without knowing which layout was
        // inflated.
        View ll_keyboard = convertView.findViewById(R.id.ll_keybord);
        TextView tv_title = (TextView) convertView
                .findViewById(R.id.tv_dishes_weight);
        // The 起菜 mode shows only its label, while the other modes append the dish name, as in
        // "称重<name>".
        if (length.equals("起菜")) {
            tv_title.setText(length);
        } else {
            tv_title.setText(length
                    + "<" + name + ">");
        }
        ImageView iv_closed = (ImageView) convertView
                .findViewById(R.id.iv_closed);

        ll_keyboard.setOnKeyListener(new KeyListener());

        // A focusable window receives key events, so the back key reaches the keypad's listener.
        keyboardWindow = new PopupWindow(convertView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        keyboardWindow.showAtLocation(container,
                Gravity.BOTTOM, 0, 0);
        keyboardWindow.setFocusable(true);
        keyboardWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the window, as
        // setOutsideTouchable asks.
        keyboardWindow.setBackgroundDrawable(new BitmapDrawable());
        keyboardWindow.setAnimationStyle(R.style.PopupAnimation);

        iv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                keyboardWindow.dismiss();
                v_shadow.setVisibility(View.GONE);
            }
        });

        // Hides the shadow however the window closes, whether by the close icon, an outside touch
        // or the back key.
        keyboardWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                v_shadow.setVisibility(View.GONE);
            }
        });

        // Keys feed one field per mode. In 起菜 mode they type only into the account field, so the
        // password field must be filled some other way.
        if (length.equals("称重")) {
            popupKeyboardListener = new PopupKeyboardListener(
                    et_weight);
        } else if (length.equals("单品折扣")) {
            popupKeyboardListener = new PopupKeyboardListener(
                    et_price);
        } else if (length.equals("修改价格")) {
            popupKeyboardListener = new PopupKeyboardListener(
                    et_modifyprice);
        } else if (length.equals("起菜")) {
            popupKeyboardListener = new PopupKeyboardListener(
                    et_author_usename);
        }
        // All twelve key buttons share one listener, which tells them apart by view id.
        convertView.findViewById(R.id.btn_num_one).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_two).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_three).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_four).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_five).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_six).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_seven).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_eight).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_nine).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_zero).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_point).setOnClickListener(
                popupKeyboardListener);
        convertView.findViewById(R.id.btn_num_cancel).setOnClickListener(
                popupKeyboardListener);
        // 确认按钮监听事件
        convertView.findViewById(R.id.btn_confirm).setOnClickListener(
                new BaseKeyboardConfirmListener());

    }


    /**
     * Routes keypad presses to one field. Cancel deletes through inputBack and point goes to
     * inputPoint. Any other button's label is parsed as a digit and passed to inputNumber.
     */
    private class PopupKeyboardListener implements View.OnClickListener {

        private TextView edittext;

        public PopupKeyboardListener(TextView edittext) {
            this.edittext = edittext;
        }

        @Override
        public void onClick(View v) {
            int num;
            int id = v.getId();
            if (id == R.id.btn_num_cancel) {
                inputBack(edittext);
                return;
            } else if (id == R.id.btn_num_point) {
                inputPoint(edittext);
                return;
            }


            Button btn =(Button)v;
            // The button label must be a single integer. Only digit buttons reach this line,
            // because cancel and point return earlier.
            num = Integer.parseInt(btn.getText().toString().trim());
            OrderCommonActivity.this.content=edittext.getText().toString().trim()
                    + btn
                    .getText().toString().trim();
            inputNumber(num,edittext);
        }

    }

    /**
     * Hooks that BaseKeyboardConfirmListener calls after its check passes, one per mode: price
     * change, discount, weight and authorisation.
     */
    public abstract void getMoifyrice();

    public abstract void getPrice();

    public abstract void getweightDishes();

    public abstract void getAuthor();
    /**
     * Checks only that the mode's fields are non-empty, then calls the matching hook. It never
     * dismisses the window itself, so closing it after a successful confirm is left to the hook.
     */
    public class BaseKeyboardConfirmListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Does nothing once the window has been dismissed.
            if (keyboardWindow != null && keyboardWindow.isShowing()) {
                if (OrderCommonActivity.this.name.equals("称重")) {
                    if (TextUtils.isEmpty(et_weight.getText().toString()
                            .trim())) {
                        showToast("请输入称重重量",false);
                        return;
                    } else {
                        getweightDishes();
                    }
                } else if (OrderCommonActivity.this.name.equals("单品折扣")) {
                    if (TextUtils.isEmpty(et_price.getText().toString()
                            .trim())) {
                        showToast("请输入单品折扣",false);
                        return;
                    } else {
                        getPrice();
                    }
                } else if (OrderCommonActivity.this.name.equals("修改价格")) {
                    if (TextUtils.isEmpty(et_modifyprice.getText().toString()
                            .trim())) {
                        showToast("请输入修改价格",false);
                        return;
                    } else {
                        getMoifyrice();
                    }
                } else if (OrderCommonActivity.this.name.equals("起菜")) {
                    // 起菜 needs both an account and a password; the account is checked first.
                    if (TextUtils.isEmpty(et_author_usename.getText()
                            .toString().trim())) {
                        showToast("请输入账号",false);
                        return;
                    } else if (TextUtils.isEmpty(et_author_password.getText()
                            .toString().trim())) {
                        showToast("请输入密码",false);
                        return;
                    } else {
                        getAuthor();
                    }
                }

            }
        }

    }

    /**
     * The back key closes the keypad, and returning true consumes the event so it goes no further.
     * Other keys return false and pass through.
     */
    private class KeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && keyboardWindow != null
                    && keyboardWindow.isShowing()) {
                keyboardWindow.dismiss();
                return true;
            }
            return false;
        }
    }
}
