/*
 * Lets the user pick tags from the list passed in through the launching intent, using an
 * autocomplete field whose dropdown shows every non-null tag name. Each dropdown click adds that
 * name to a selection list, skipping duplicates, and shows a toast. The title-bar back button and
 * the hardware back key both return that list as the "addTag" extra with RESULT_OK, then finish. A
 * text watcher undoes the row text the adapter writes into the field, and a reflective call tells
 * the field not to dismiss its dropdown on completion.
 */
package com.galnovik.mobilepos.ui.activity.order;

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

/**
 * 标签搜索添加
 */
public class OrderTagAddSearchActivity extends InputActivity implements View.OnClickListener {
    TextView tvTitle;
    /**
     * Replaced in onCreate by the "allTagList" intent extra; only its tag names are used.
     */
    List<TagListusertagsBean> allTagList = new ArrayList<>();
    //输入框与数据
    private AutoCompleteTextView actv;
    private QueryOrderDishesAutoCompleteTextAdapter actvAdapter;
    /**
     * Backs the adapter: one map per tag, with "searchText" always empty and "dishesName" holding
     * the tag name.
     */
    private ArrayList<HashMap<String, String>> listSearch = new ArrayList<>();
    /**
     * Chosen tag names in click order, with no duplicates; sent back as the "addTag" result.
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
            public void onClick(View view) {
                returnVAL();
            }
        });
        allTagList = (List<TagListusertagsBean>) getIntent().getSerializableExtra("allTagList");

        actv = (AutoCompleteTextView) findViewById(R.id.actv_dishes_query);
        actv.setOnClickListener(this);

        actv.setDropDownBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.shape_query_order_dishes_drop_bg));// 设置下拉背景
        actv.setDropDownVerticalOffset(0);
        // A one-element array so the anonymous watcher can overwrite it from inside its callbacks.
        final String[] lastText = {""}; //前一次的输入内容


        actv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText[0] = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //选中项的 Map 文本被填入时恢复之前的输入
                if(s.toString().indexOf("searchText=") != -1 && s.toString().indexOf("dishesName=") != -1){
                    // Picking a row fills the field with the map's text, e.g. "{searchText=,
                    // dishesName=VIP}", which holds both keys, so the field goes back to the prior
                    // input. That prior text normally lacks the keys, so this setText does not
                    // trigger another restore.
                    actv.setText(lastText[0]);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击再加
                String str = actv.getText().toString();
                TextView tvId = (TextView) view.findViewById(R.id.searchText);
                // The tag name comes from the row's id_drop_item view, which the adapter binds to
                // "dishesName".
                String searchWord = ((TextView) view.findViewById(R.id.id_drop_item)).getText().toString();

                // Linear scan for duplicates: clicking the same tag twice still shows the toast
                // but adds nothing.
                boolean isExists = false;
                for(String selectTag : selectList) {
                    if(selectTag.equals(searchWord)){
                        isExists = true;
                        break;
                    }
                }
                if(!isExists){
                    selectList.add(searchWord);
                }
                showCenterToast("添加成功");
                try{
                    // Reflection failures are only printed, so a click never fails because of
                    // them.
                    setDropDownAlwaysVisible(actv, false);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        actv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The delay count is reset only when the finger lifts. Returning false lets the
                // field still handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("gtimer","查询自动完成触摸事件");
                    GTimer.getInstance().setDelayCount(0);
                }
                return false;//不改变触摸事件呈递
            }
        });

        //输入框自动获取焦点
        actv.setFocusableInTouchMode(true);
        actv.requestFocus();
        // A one-shot timer shows the soft keyboard 500 ms after creation. It cancels itself so its
        // thread does not stay alive.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)actv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(actv, 0);
                timer.cancel();
            }
        }, 500);

        listSearch.clear();
        for (int i = 0; i < allTagList.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            String text = null;
            // Tags without a name are skipped, so they never appear in the dropdown.
            if(allTagList.get(i).getTag_name()!=null){
                text = allTagList.get(i).getTag_name();
            }else{
                continue;
            }
            map.put("searchText", "");
            map.put("dishesName", text);
            listSearch.add(map);
        }

        actvAdapter = new QueryOrderDishesAutoCompleteTextAdapter(this, listSearch, R.layout.drop_query_order_dishes_item,
                new String[]{"searchText", "dishesName"}, new int[]{R.id.searchText, R.id.id_drop_item});
        actv.setAdapter(actvAdapter);
        // Suggestions appear once at least one character has been typed.
        actv.setThreshold(1);
        int index = actv.getSelectionStart(); //获取光标所在位置

    }

    private void returnVAL() {
        Intent intent = new Intent();
        // selectList is an ArrayList, which is Serializable, so it can travel in the result
        // intent.
        intent.putExtra("addTag", (Serializable) selectList);

        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actv_dishes_query:
                // Tapping the field clears its text so a new search can start.
                actv.setText("");
                break;
        }
    }

    //autotextview是否一直显示下拉列表
    public Object setDropDownAlwaysVisible(AutoCompleteTextView view, boolean b) throws ClassNotFoundException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Object[] data = {b };
        Class cls = Class.forName("android.widget.AutoCompleteTextView");//获得类对象
        Log.i(TAG, "ownerclass is " + cls);
        // Looked up by exact name with a primitive boolean parameter. This throws
        // NoSuchMethodException if the platform class does not declare it.
        Method method = cls.getDeclaredMethod("setDropDownDismissedOnCompletion", Boolean.TYPE);
        Log.i(TAG, "method is " + method);
        // Made accessible so the call succeeds even when the method is not public.
        method.setAccessible(true);

        Log.i(TAG, "data is " + view + "\nb is " + b);

        // The boolean is passed in an Object array and auto-boxed, matching the single boolean
        // parameter.
        return method.invoke(view, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the selection the same way as the title-bar button and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnVAL();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
