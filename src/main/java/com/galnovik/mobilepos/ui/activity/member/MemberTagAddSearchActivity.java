/*
 * Lets the user search the member tags passed in the "allTagList" extra through an
 * AutoCompleteTextView, and collects the picked tag names. onCreate builds one map row per named
 * tag for the drop-down adapter, uses reflection to keep the drop-down open after each pick, and
 * opens the soft keyboard after a short delay. Each picked name goes into selectList once. The
 * back button and the back key both end in returnVAL, which returns the names under "addTag" with
 * RESULT_OK.
 */
package com.galnovik.mobilepos.ui.activity.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.member.TagListusertagsBean;
import com.galnovik.mobilepos.common.GTimer;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.QueryOrderDishesAutoCompleteTextAdapter;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MemberTagAddSearchActivity extends InputActivity implements View.OnClickListener {

    private AutoCompleteTextView actv;

    TextView tvTitle;
    List<TagListusertagsBean> allTagList = new ArrayList<>();
    private ArrayList<HashMap<String, String>> listSearch = new ArrayList<HashMap<String, String>>();
    private QueryOrderDishesAutoCompleteTextAdapter actvAdapter;

    /**
     * Names of tags picked in this session, in pick order and without duplicates; returnVAL sends
     * this list back.
     */
    List<String> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_tag_add_search);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("标签搜索 ");
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                returnVAL();
            }
        });
        allTagList = (List<TagListusertagsBean>) getIntent().getSerializableExtra("allTagList");
        actv = (AutoCompleteTextView) this.findViewById(R.id.actv_dishes_query);
        actv.setOnClickListener(this);
        actv.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_query_order_dishes_drop_bg));
        actv.setDropDownVerticalOffset(0);

        // One-element array so the anonymous TextWatcher can keep the text seen before each
        // change.
        final String[] lastText = {""};
        actv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText[0] = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // If the new text holds both map keys, as a HashMap row's toString text would, the
                // field is put back to its text before the change.
                if (s.toString().indexOf("searchText=") != -1 && s.toString().indexOf("dishesName=") != -1) {
                    actv.setText(lastText[0]);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        //输入完成之后回调的AutoCompleteTextView的点击事件
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2,
                                    long arg3) {

                actv.getText().toString();

                TextView v1 = (TextView) view.findViewById(R.id.searchText);

                // The name comes from the row view's id_drop_item text, which is the view bound to
                // the "dishesName" key.
                String dishName = ((TextView) view.findViewById(R.id.id_drop_item)).getText().toString();

                boolean isHave = false;
                // A linear scan keeps selectList free of duplicates; picking the same tag twice
                // still shows the success toast but adds nothing.
                for (String tagName : selectList) {
                    if (tagName.equals(dishName)) {
                        isHave = true;
                    }
                }

                if (!isHave) {
                    selectList.add(dishName);
                }

                showCenterToast("添加成功");


                //如果设置为true时，当点击item后 autoCompleteTextview自动消失（setDropDownAlwaysVisible(boolean always)），此时通过反射实现下拉框常驻
                try {
                    // Calls setDropDownDismissedOnCompletion(false) by reflection, so the list
                    // stays open and several tags can be picked in a row; a reflection failure is
                    // only printed.
                    setDropDownAlwaysVisible(actv, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        actv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the GTimer delay count is reset to zero; returning false lets the
                // view still handle the touch, such as focus and click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("gtimer", "查询自动完成触摸事件");

                    //在查询自动完成触摸事件时重置计时器清零
                    GTimer.getInstance().setDelayCount(0);
                }

                return false;
            }
        });

        actv.setFocusableInTouchMode(true);
        actv.requestFocus();

        //延迟500毫秒，弹出软键盘

        final Timer timer = new Timer();
        // One-shot task that runs on the Timer's own thread 500 ms after onCreate; cancelling the
        // timer after showing the keyboard ends that thread.
        final TimerTask task = new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) actv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(actv, 0);
                timer.cancel();
            }
        };

        timer.schedule(task, 500);


        listSearch.clear();
        // Tags with a null name are skipped. Each row has an empty "searchText" and the tag name
        // under "dishesName", matching the from and to arrays given to the adapter.
        for (int i = 0; i < allTagList.size(); i++) {
            HashMap<String, String> hm = new HashMap<String, String>();
            if (allTagList.get(i).getTag_name() != null) {
                hm.put("searchText", "");
                hm.put("dishesName", allTagList.get(i).getTag_name());
                listSearch.add(hm);
            }
        }

        actvAdapter = new QueryOrderDishesAutoCompleteTextAdapter(this, listSearch, R.layout.drop_query_order_dishes_item,
                new String[]{"searchText", "dishesName"}, new int[]{R.id.searchText, R.id.id_drop_item});
        actv.setAdapter(actvAdapter);
        // Suggestions appear after one typed character.
        actv.setThreshold(1);
        actv.getSelectionStart();
    }

    /**
     * Sends the picked names as a Serializable list under "addTag"; the cast relies on selectList
     * being an ArrayList.
     */
    private void returnVAL() {
        Intent intent = new Intent();
        intent.putExtra("addTag", (Serializable) selectList);
        setResult(RESULT_OK, intent);
        finish();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actv_dishes_query:
                // Tapping the field clears it, so each new search starts from empty text.
                actv.setText("");//点击自动完成，清空
                break;
            default:
                break;
        }
    }

    /**
     * Despite its name, this sets whether the drop-down is dismissed when an item is chosen. It
     * looks up AutoCompleteTextView's setDropDownDismissedOnCompletion(boolean) and invokes it on
     * actv with b, returning that method's result. Any reflection error is thrown to the caller.
     */
    public Object setDropDownAlwaysVisible(AutoCompleteTextView actv, boolean b) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Object data = actv;
        Object b1 = b;

        Class c = Class.forName("android.widget.AutoCompleteTextView");
        Log.i(TAG, "ownerclass is " + c);
        Class partypes[] = new Class[1];
        partypes[0] = Boolean.TYPE;

        Method meth = c.getDeclaredMethod("setDropDownDismissedOnCompletion", partypes);
        Log.i(TAG, "method is " + meth);
        meth.setAccessible(true);
        Log.i(TAG, "data is " + data + "\nb is " + b1);

        Object[] arglist = new Object[1];
        arglist[0] = b1;

        return meth.invoke(data, arglist);
    }

    //重写返回键监听，退出时回传已选标签
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back is consumed so that the default handling cannot finish the activity without
            // setting the result.
            case KeyEvent.KEYCODE_BACK: {
                returnVAL();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
