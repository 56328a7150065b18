/*
 * Shows a table-picking screen for the cross-off order flow, with tabs for business areas and a
 * pop-up numeric keypad for typing a table number. Each onResume fetches the business areas from
 * the server, then builds a ViewPager that holds one CrossTableFragment per area, with a
 * MagicIndicator tab strip kept in step with it. Keypad presses build the number in the shared
 * value field. Confirm sends that number to queryTableNum. Depending on the returned table's share
 * flag and status, the screen then opens SelectShareTableActivity, or calls beTableUsing to occupy
 * the table and open CrossOrderActivity, closing itself in both cases.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.table;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.BusinessBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableSearchParams;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.magicindicator.MagicIndicator;
import com.galnovik.mobilepos.custom.magicindicator.SimpleViewPagerDelegate;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.galnovik.mobilepos.custom.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.dishes.CrossOrderActivity;
import com.galnovik.mobilepos.ui.fragment.callmeal.CrossTableFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrossFoodTableActivity extends InputActivity {
    ImageButton backBtn;
    TextView titleTv;
    private TextView tableSearchTv;
    private MagicIndicator magicIndicator;
    private ViewPager mViewPager;
    /**
     * Table number built by the keypad listener and sent as the tableno of the table query; it is
     * rebuilt from the search view's trimmed text on each digit or cancel press.
     */
    private String value;
    /**
     * Created with the no-argument constructor while the activity object is being built, so it
     * posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Business areas from the last successful getBusiness call, after Common.removeKc has filtered
     * them; both the pager adapter and the tab navigator read this same list.
     */
    private List<BusinessBean> businessData;

    /**
     * Only reschedules itself every 10 seconds; onResume starts the chain and onPause removes the
     * pending post, so it runs only while the screen is in the foreground.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000 * 10);
        }
    };

    /**
     * Builds the views once; the server data is loaded in onResume instead, so it is fetched again
     * each time the screen returns to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_table_cross_food);
        initView();
    }

    /**
     * Finds the title bar, search view, pager and tab strip. Tapping the search view opens the
     * keypad instead of a system keyboard.
     */
    private void initView() {
        backBtn = findViewById(R.id.ibtn_back);
        titleTv = findViewById(R.id.tv_title);
        tableSearchTv = findViewById(R.id.et_table_cross_search);
        mViewPager = findViewById(R.id.tab_cross_vp_mViewPager);
        magicIndicator = findViewById(R.id.tab_cross_magicIndicator);

        titleTv.setText("选择划菜桌台");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tableSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTable();
            }
        });
    }

    /**
     * Each resume sends the business-area request again and posts the periodic runnable once,
     * which pairs with the single removeCallbacks in onPause.
     */
    @Override
    protected void onResume() {
        getBusiness();
        handler.postDelayed(runnable, 1000 * 10);
        super.onResume();
    }

    @Override
    protected void onPause() {
        //让handler不在处理runnable了
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    /**
     * 选中搜索的表格，并且弹出输入框
     */
    private void selectTable() {
        // The view is marked selected and given a single space before the keypad opens; both
        // confirm and the digit handler trim the text, so that space counts as empty input.
        selectSearchTV();
        showKeyboard();
    }

    /**
     * Replaced by a new popup on each showKeyboard call; the confirm listener, the Back key
     * listener and the query callbacks all read whichever window was created last.
     */
    private PopupWindow keyboardWindow;

    /**
     * 未选中
     */
    private void disSelectSearchTV() {
        // Resets the search view after the keypad closes, so the next selectTable starts from a
        // blank number.
        tableSearchTv.setSelected(false);
        tableSearchTv.setText("");
    }

    /**
     * 选中
     */
    private void selectSearchTV() {
        tableSearchTv.setSelected(true);
        tableSearchTv.setText(" ");
    }

    /**
     * Inflates the keypad layout into a full-width popup at the bottom of the screen and wires
     * each button to a listener that edits tableSearchTv.
     */
    private void showKeyboard() {
        View convertView = getLayoutInflater().inflate(R.layout.popupkeyboard, null);
        convertView.findViewById(R.id.ll_keybord).setOnKeyListener(new KeyListener());
        // The fourth argument makes the popup focusable, so it takes key events and the Back key
        // reaches the KeyListener on the keypad container.
        keyboardWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Anchors the popup to the activity's root layout with Gravity.BOTTOM and no offset.
        keyboardWindow.showAtLocation((View) findViewById(R.id.cross_table_layout), Gravity.BOTTOM, 0, 0);

        // The popup's root fills the width, and the keypad container sits lower inside it. A
        // finger lift above the container's top edge counts as a tap outside the keys and closes
        // the popup. For example, with the container top at 300 px, a release at y = 120 dismisses
        // it and a release at y = 450 does not.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = convertView.findViewById(R.id.ll_keybord).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        keyboardWindow.dismiss();
                    }
                }
                // Returns true for every touch, so the popup root consumes all events, including
                // the down and move events that do not dismiss.
                return true;
            }
        });

        // One listener instance serves all twelve digit, point and cancel keys and tells them
        // apart by view id.
        PopupKeyboardListener listener = new PopupKeyboardListener(tableSearchTv);

        //设置数字点击监听
        convertView.findViewById(R.id.btn_num_one).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_two).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_three).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_four).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_five).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_six).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_seven).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_eight).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_nine).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_zero).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_point).setOnClickListener(listener);
        convertView.findViewById(R.id.btn_num_cancel).setOnClickListener(listener);
        // Confirm gets its own listener because it triggers the server query instead of editing
        // the text.
        convertView.findViewById(R.id.btn_confirm).setOnClickListener(new KeyboardConfirmListener());
    }

    /**
     * 获取营业区
     */
    private void getBusiness() {
        // GETs the business areas; on code "0" it stores the filtered list and rebuilds the pager
        // and tabs, otherwise it shows the server message.
        showLoading();
        ApiRequest<String> apiRequest = new ApiRequest<String>(null, "getBusinessLoc", Request.Method.GET,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "获取桌台营业区：" + response);
                        hideLoading();
                        Gson gson = MyApp.getGson();
                        ApiResultWithList result = gson.fromJson(response, new TypeToken<ApiResultWithList<BusinessBean>>() {
                        }.getType());

                        String status = result.getCode();
                        String msg = result.getMsg();

                        // Any status other than "0" leaves businessData and the existing pager as
                        // they were.
                        if (status.equals("0")) {
                            businessData = result.getList();
                            // The filtered list replaces the raw one, so the tab count and
                            // fragment count come from the filtered size.
                            businessData = Common.removeKc(businessData);
                            initViewPageIndicator();
                        } else {
                            showCenterToast(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                        showCenterToast("获取营业区失败，请重试");
                    }
                });
        //设置超时
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
        // DefaultRetryPolicy(20000, 1, 1.0f) gives a 20 s first attempt and one retry. The retry's
        // timeout grows by timeout × multiplier, to 40 s, so a request can take about 60 s before
        // the error listener runs.
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 根据点击的通常号选择桌台
     */
    private void queryTableNum() {
        // Sends the number typed on the keypad as tableno and decides from the reply where to
        // navigate.
        showLoading();
        TableSearchParams params = new TableSearchParams();
        params.setTableno(value);
        ApiRequest<TableSearchParams> apiRequest = new ApiRequest<TableSearchParams>(params, "getTableByTableno", Request.Method.GET,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("debug", "桌台搜索：" + response);
                        hideLoading();
                        Gson gson = MyApp.getGson();
                        ApiResultWithList result = gson.fromJson(response, new TypeToken<ApiResultWithList<TableSearchBean>>() {
                        }.getType());

                        String status = result.getCode();
                        String msg = result.getMsg();
                        // On success only the first table in the returned list is examined.
                        if (status.equals("0")) {
                            // 根据桌台状态判断是否可以
                            TableSearchBean data = ((ApiResultWithList<TableSearchBean>) result).getList().get(0);
                            int tablestatus = data.getTablestatus();
                            // 共享主台
                            if (data.getShareflag() > 0) {
                                // A table with a share flag above zero is handled before its
                                // status is checked, so share-flagged tables skip the open-table
                                // check.
                                keyboardWindow.dismiss();
                                disSelectSearchTV();
                                // The same SpotDishes privilege gates both the share-table path
                                // and the occupy path; without it the keypad has already closed
                                // and only a toast appears.
                                if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                                    // 跳转共享子台选择界面
                                    Intent intent = new Intent(CrossFoodTableActivity.this, SelectShareTableActivity.class);
                                    intent.putExtra("tableNo", data.getTableno());
                                    intent.putExtra("tableName", data.getTablename());
                                    intent.putExtra("fromFlag", 2);
                                    startActivity(intent);
                                    // Finishing here removes this screen from the back stack, so
                                    // Back from the share-table screen does not return to the
                                    // table picker.
                                    finish();
                                } else {
                                    showCenterToast("您无权限点菜。");
                                }
                            } else {
                                // Only status 1 or 2 moves on to occupying the table; any other
                                // status keeps the keypad open with a toast, so the user can
                                // correct the number.
                                if (tablestatus == 1 || tablestatus == 2) {
                                    keyboardWindow.dismiss();
                                    disSelectSearchTV();
                                    if (MyApp.getLoginData().validatePrivilege("SpotDishes")) {
                                        if (data.getShareflag() > 0) {
                                            // 跳转共享子台选择界面
                                            Intent intent = new Intent(CrossFoodTableActivity.this, SelectShareTableActivity.class);
                                            intent.putExtra("tableNo", data.getTableno());
                                            intent.putExtra("tableName", data.getTablename());
                                            intent.putExtra("fromFlag", 2);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            // 发起占用桌台
                                            beTableUsing(value,data.getTablename(),data.getMember());
                                        }
                                    } else {
                                        showCenterToast("您无权限点菜。");
                                    }
                                } else {
                                    showCenterToast("此桌台未开台。");
                                }
                            }
                        } else {
                            // A failed query leaves the keypad and the typed number in place.
                            showToast(msg,false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the keypad stays open and no message is shown; only
                        // the loading indicator is hidden.
                        hideLoading();
                        Log.d("LoginError", "接口返回错误");
                    }
                });
        //设置超时
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
        MyApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 使用桌台
     *
     * @param tableNo
     * @param tableName
     */
    private void beTableUsing(String tableNo, final String tableName, final int people) {
        // POSTs a useTable request with useflag 1 for the given table and the logged-in employee
        // number, and on code "0" opens the order screen.
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableNo);
        useTableParams.setUseepno(MyApp.getLoginData().getEpno());
        // 占用终端
        useTableParams.setComputername("");
        // 占用群组
        useTableParams.setGroup("");
        // 1表示占用
        useTableParams.setUseflag(1);
        // The device serial number from Common.getSn is sent in the computerip field.
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        final ApiRequest<UseTableParams> request = new ApiRequest<>(useTableParams,
                "useTable", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            // msg and code are fields of the anonymous listener, so they keep the values of the
            // most recent response.
            String msg = "";
            String code = "";

            @Override
            public void onResponse(String response) {
                Log.d("发起桌台占用", response);
                try {
                    JSONObject object = new JSONObject(response);
                    msg = object.getString("msg");
                    code = object.getString("code");
                    // On success the order screen receives the table number, name and people
                    // count, and this screen finishes.
                    if (code.equals("0")) {
                        // 跳转到点菜界面
                        Intent intent = new Intent(CrossFoodTableActivity.this, CrossOrderActivity.class);
                        intent.putExtra("tableNum", tableNo);
                        intent.putExtra("tableName", tableName);
                        // The member count is passed as a String extra, so the receiving screen
                        // has to read it with getStringExtra.
                        intent.putExtra("people", people + "");
                        startActivity(intent);
                        finish();
                    } else {
                        showCenterToast(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks msg or code, is only logged;
                    // no toast is shown.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Log.d("LoginError", "接口返回错误");
            }
        });
        //设置超时
        request.setRetryPolicy(new DefaultRetryPolicy(20*1000, 1, 1.0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * 数字点击监听
     */
    private class PopupKeyboardListener implements View.OnClickListener {
        /**
         * Holds the view whose text is edited; in this activity it is always tableSearchTv.
         */
        private TextView editTv;

        public PopupKeyboardListener(TextView editTv) {
            this.editTv = editTv;
        }

        /**
         * Each digit case computes value from the text before the press, then hands the digit to
         * the inherited inputNumber to update the view.
         */
        @Override
        public void onClick(View v) {
            Button button;
            switch (v.getId()) {
                case R.id.btn_num_one:
                    button = (Button) v;
                    // Button labels are parsed as integers, so each digit key's label must hold
                    // only a digit, apart from surrounding spaces.
                    int valueOfOne = Integer.parseInt(button.getText().toString().trim());
                    // The digit is appended to the trimmed current text. After selectTable the
                    // text is " ", so pressing 1 and then 2 gives value "1" and then "12".
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfOne, editTv);
                    break;
                case R.id.btn_num_two:
                    button = (Button) v;
                    int valueOfTwo = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfTwo, editTv);
                    break;
                case R.id.btn_num_three:
                    button = (Button) v;
                    int valueOfThree = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfThree, editTv);
                    break;
                case R.id.btn_num_four:
                    button = (Button) v;
                    int valueOfFour = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfFour, editTv);
                    break;
                case R.id.btn_num_five:
                    button = (Button) v;
                    int valueOfFive = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfFive, editTv);
                    break;
                case R.id.btn_num_six:
                    button = (Button) v;
                    int valueOfSix = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfSix, editTv);
                    break;
                case R.id.btn_num_seven:
                    button = (Button) v;
                    int valueOfSeven = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfSeven, editTv);
                    break;
                case R.id.btn_num_eight:
                    button = (Button) v;
                    int valueOfEight = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfEight, editTv);
                    break;
                case R.id.btn_num_nine:
                    button = (Button) v;
                    int valueOfNine = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfNine, editTv);
                    break;
                case R.id.btn_num_zero:
                    button = (Button) v;
                    int valueOfZero = Integer.parseInt(button.getText().toString().trim());
                    value = editTv.getText().toString().trim() + button.getText().toString().trim();
                    inputNumber(valueOfZero, editTv);
                    break;
                case R.id.btn_num_point:
                    // The point key is wired to this listener but leaves both the text and value
                    // unchanged.
                    break;
                case R.id.btn_num_cancel:
                    inputBack(editTv);
                    // For cancel, value is read only after inputBack has changed the view, so it
                    // matches the text left on screen.
                    value = editTv.getText().toString().trim();
                    break;
            }
        }
    }

    /**
     * 键盘确定点击监听
     */
    private class KeyboardConfirmListener implements View.OnClickListener {

        /**
         * Acts only while the keypad popup is showing; an empty or blank search text shows a
         * prompt and sends no query.
         */
        @Override
        public void onClick(View v) {
            if (keyboardWindow != null && keyboardWindow.isShowing()) {
                if (TextUtils.isEmpty(tableSearchTv.getText().toString().trim())) {
                    showCenterToast("请输入桌台号");
                    return;
                }
                queryTableNum();
            }
        }
    }

    //监听返回事件
    private class KeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back while the keypad is open closes it and clears the search view, and returning
            // true consumes the key. Any other key returns false and goes on to normal handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyboardWindow != null &&
                    keyboardWindow.isShowing()) {
                //退出键盘
                keyboardWindow.dismiss();
                disSelectSearchTV();
                return true;
            }
            return false;
        }
    }

    /**
     * Builds one CrossTableFragment per business area from its blid and uses blname as the page
     * title.
     */
    class CrossFoodTableFragmentAdapter extends FragmentPagerAdapter {
        private List<BusinessBean> data;

        public CrossFoodTableFragmentAdapter(FragmentManager fm, List<BusinessBean> data) {
            super(fm);
            this.data = data;
        }

        /**
         * FragmentPagerAdapter builds each fragment's tag from this id, so every id is the
         * position plus 1000. The pager reuses a fragment already in the FragmentManager when a
         * tag matches.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position) + 1000;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "getItem：" + data.get(position).getBlid());
            return CrossTableFragment.newInstance(data.get(position).getBlid());
        }

        /**
         * A null list counts as zero pages, so the pager is empty until business areas arrive.
         */
        @Override
        public int getCount() {
            if (data == null) {
                return 0;
            } else {
                return data.size();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return data.get(position).getBlname();
        }
    }


    /**
     * Called after each successful area load. It sets a new adapter on the pager and a new
     * navigator whose titles and click targets come from businessData indices.
     */
    private void initViewPageIndicator() {
        // A new adapter built over the current businessData list replaces any earlier one.
        mViewPager.setAdapter(new CrossFoodTableFragmentAdapter(getSupportFragmentManager(), businessData));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Skim-over mode is turned on in the CommonNavigator for the tab strip.
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Follows the same null rule as the pager adapter, so the tab count always matches
                // the page count.
                return businessData == null ? 0 : businessData.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorKeyboardBtnText));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorAccent));
                simplePagerTitleView.setText(businessData.get(index).getBlname());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab moves the pager to the same index; the page listener below
                        // then moves the indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Mode 1 is passed to the line indicator's setMode.
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.colorAccent));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The delegate is attached here, but the next statement removes every listener it added to
        // the pager.
        SimpleViewPagerDelegate.with(magicIndicator, mViewPager).delegate();
        // The pager's listeners, the delegate's and those of earlier calls, are cleared, so the
        // one below is the only one that forwards page events to the indicator.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
