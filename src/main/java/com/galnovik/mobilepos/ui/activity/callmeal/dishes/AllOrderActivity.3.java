package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.callmeal.cart.CartDishesBean;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.TableCountWaringActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.TableRemarkActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.table.ChangeTableTableTargetActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.AllOrderAdapter;
import com.galnovik.mobilepos.ui.dialog.LinkTableDialogs;
import com.galnovik.mobilepos.ui.dialog.TableRemarkDialogs;
import com.galnovik.mobilepos.utils.PromptManager;
import com.galnovik.mobilepos.utils.ScreenUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已点的菜品
 */
public class AllOrderActivity extends OrderDishesBaseActivity implements View.OnClickListener {
    private TextView id_tv_left;
    private TextView id_tv_right1;
    private TextView id_tv_right;
    private ImageView iv_back;
    private ListView lv_list;
    private ListView lv_list_cart;
    //桌台菜品
    private MenuByTableBean menuByTableBean;
    private MenuByTableBean datas;
    private List<MenuByTableBean.ListBean> listbean;
    private List<MenuByTableBean.ListBean> listbeanord;
    private String tableno;
    private String billmessage;
    private PopupWindow       popupWindow;//弹出框
    private boolean           isShowPop;//是否显示弹出框
    private ImageView         iv_closed;
    private View              v_shadow;//阴影遮罩层
    private TextView          tv_title;
    private TextView          tv_table_remark;//台位备注
    private TextView          tv_dishes_remark;//菜品备注
    private View              v_line;
    private LinearLayout      ll_table_remark;//台位备注布局
    private LinearLayout      ll_dishes_remark;//菜品备注布局
    private TagFlowLayout     fl_table_remark;  //台位备注列表
    private TagFlowLayout     fl_dishes_remark;  //菜品备注列表
    private TagFlowLayout     fl_dishes_table_remark;  //菜品台位备注列表
    private LayoutInflater    mInflater;
    private String[]          mDishes = {"主食", "热菜", "凉菜", "酒水"};
    private String[]          mTables = {"回民", "不要辣椒", "多放盐", "不要香菜", "多放糖", "淡口", "微辣", "变态辣"};
    private TextView          tv_commit_order_before;
    private TextView          tv_commit_order;
    private int               peoplenum;
    private String            membercounts;
    private int               tablecount;//桌台数
    private int               ptid         = 0;// PeriodTimeID
    private ArrayList<String> cachAutoDishesList = new ArrayList<>();
    private ArrayList<String> cachAutoZDishesList = new ArrayList<>();
    //底部的价格信息
    private TextView          tv_moner_amount;
    private TextView          dishes_total_count;
    private List<CartDishesBean>   cartDishesBeanList;
    private AllOrderAdapter   allOrderAdapter;
    private SharedPreferences sharedPreferences;
    private String            username;
    private String            ucode;
    private String            usercode;
    private boolean           ischangtable = false;
    private String            from;

    /**
     * Also binds the bottom total views. username is null when the preferences hold no stored
     * value.
     */
    private void getIntentParams() {
        tv_moner_amount = (TextView) findViewById(R.id.tv_moner_amount);
        dishes_total_count = (TextView) findViewById(R.id.dishes_total_count);
        tableno = getIntent().getStringExtra("tableno");
        membercounts = getIntent().getStringExtra("membercounts");
        sharedPreferences = getSharedPreferences("userinfo", 0);
        username = sharedPreferences.getString("username", null);
        tablecount = getIntent().getIntExtra("tablecount", 1);
        MyApp.getLoginData().getEpno();
        ucode = MyApp.getLoginData().getEpno();
        // ptid is set asynchronously by the callback and stays 0 until the period time arrives.
        new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {
            @Override
            public void onGettedPeriodTimeID(int id) {
                ptid = id;
            }
        });
    }

    /**
     * The window and its tag lists are built only once. The close listener and window settings are
     * reapplied on every call. The height is two-thirds of the screen using integer math, so 1920
     * px gives 1280.
     */
    private void initPopupWindow() {
        if (popupWindow == null) {
            View view = View.inflate(getApplicationContext(), R.layout.layout_popwindow_remark, null);
            popupWindow = new PopupWindow(view);
            popupWindow.setWidth(ScreenUtils.getScreenWidth(this));
            popupWindow.setHeight(ScreenUtils.getScreenHeight(this) * 2 / 3);
            tv_table_remark = (TextView) view.findViewById(R.id.tv_table_remark);
            tv_dishes_remark = (TextView) view.findViewById(R.id.tv_dishes_remark);
            iv_closed = (ImageView) view.findViewById(R.id.iv_closed);
            v_line = view.findViewById(R.id.v_line);
            ll_table_remark = (LinearLayout) view.findViewById(R.id.ll_table_remark);
            fl_table_remark = (TagFlowLayout) view.findViewById(R.id.fl_table_remark);
            ll_dishes_remark = (LinearLayout) view.findViewById(R.id.ll_dishes_remark);
            fl_dishes_remark = (TagFlowLayout) view.findViewById(R.id.fl_dishes_remark);
            fl_dishes_table_remark = (TagFlowLayout) view.findViewById(R.id.fl_dishes_table_remark);
            tv_table_remark.setOnClickListener(this);
            tv_dishes_remark.setOnClickListener(this);
            fl_table_remark.setAdapter(new TagAdapter<String>(mTables) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    // Each tag is inflated without attaching it to the parent, because
                    // TagFlowLayout adds the returned view itself.
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_remark, fl_table_remark, false);
                    tv.setText(text);
                    return tv;
                }
            });
            fl_dishes_remark.setAdapter(new TagAdapter<String>(mDishes) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_remark, fl_dishes_remark, false);
                    tv.setText(text);
                    return tv;
                }
            });
            fl_dishes_table_remark.setAdapter(new TagAdapter<String>(mTables) {
                @Override
                public View getView(FlowLayout parent, int position, String text) {
                    TextView tv = (TextView) mInflater.inflate(R.layout.tv_remark, fl_dishes_table_remark, false);
                    tv.setText(text);
                    return tv;
                }
            });
        }
        iv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                v_shadow.setVisibility(View.GONE);
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // An older PopupWindow only dismisses on an outside touch when it has a background. The
        // empty BitmapDrawable is what lets setOutsideTouchable take effect.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Both the close button and an outside touch end here, so the shadow is hidden and
        // isShowPop is cleared on every dismissal path.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowPop = false;
                v_shadow.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        mInflater = LayoutInflater.from(this);
        id_tv_left = (TextView) findViewById(R.id.id_tv_left);
        id_tv_left.setText("备注");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("已点菜品<" + tableno + ">");
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        id_tv_right = (TextView) findViewById(R.id.id_tv_right);
        id_tv_right1 = (TextView) findViewById(R.id.id_tv_right1);
        id_tv_right1.setText("换台");
        lv_list_cart = (ListView) findViewById(R.id.lv_list_cart);
        lv_list = (ListView) findViewById(R.id.lv_list);
        id_tv_right = (TextView) findViewById(R.id.id_tv_right);
        tv_commit_order_before = (TextView) findViewById(R.id.tv_commit_order_before);
        tv_commit_order = (TextView) findViewById(R.id.tv_commit_order);
        //开启点菜模式时按钮功能互换
        if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
            id_tv_right = (TextView) findViewById(R.id.tv_commit_order);
            id_tv_right.setText("下单并结账");
            tv_commit_order_before = (TextView) findViewById(R.id.id_tv_right);
            tv_commit_order_before.setText("先落");
            tv_commit_order = (TextView) findViewById(R.id.tv_commit_order_before);
            tv_commit_order.setText("下单");
        }
        v_shadow = findViewById(R.id.v_shadow);
        // The shadow overlay fades in from transparent to opaque over 500 ms when the screen
        // opens.
        AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(500L);
        v_shadow.startAnimation(animation);
        id_tv_left.setOnClickListener(this);
        id_tv_right.setOnClickListener(this);
        tv_commit_order_before.setOnClickListener(this);
        tv_commit_order.setOnClickListener(this);
        if (allOrderAdapter == null) {
            allOrderAdapter = new AllOrderAdapter(this);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a table change, the table is released and the app returns to the main
                // screen instead of popping back to the previous one.
                if (ischangtable) {
                    UnTableUsing(tableno, usercode);
                    MyApp.getInstance().exitToMain();
                } else {
                    finish();
                }
            }
        });
        id_tv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the change-table screen whether the current table already has dishes; a
                // null list counts as none.
                boolean hasDishes = menuByTableBean.getList() != null && menuByTableBean.getList().size() != 0;
                ChangeTableTableTargetActivity.StartAction(AllOrderActivity.this, menuByTableBean.getTableno(), hasDishes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every button case reads the same flag as initView. If one side changes without the
        // other, the button labels and their actions stop matching.
        switch (v.getId()) {
            case R.id.id_tv_right:
                if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
                    orderBeforeClick();
                } else {
                    checkOutClick();
                }
                break;
            case R.id.tv_commit_order_before:
                if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
                    commitOrderClick();
                } else {
                    orderBeforeClick();
                }
                break;
            case R.id.tv_commit_order:
                if (MyApp.getSysConfig() != null && MyApp.getSysConfig().getChoosedishesflag() != 0) {
                    checkOutClick();
                } else {
                    commitOrderClick();
                }
                break;
            case R.id.id_tv_left:
                // Only items whose device number is "0922" contribute. Their rcid values are
                // passed as strings, and each value appears once.
                ArrayList<String> ids = new ArrayList<>();
                for (MenuByTableBean.ListBean lis : listbean) {
                    if (lis.getDeviceno().equals("0922")) {
                        if (!ids.contains(lis.getRcid() + "")) {
                            ids.add(lis.getRcid() + "");
                        }
                    }
                }
                Intent intent = new Intent(this, TableRemarkActivity.class);
                intent.putStringArrayListExtra("ids", ids);
                intent.putExtra("billid", menuByTableBean.getBillid());
                intent.putExtra("tablecount", menuByTableBean.getTables());
                intent.putExtra("tableno", menuByTableBean.getTableno());
                // Request code 2209 identifies the table-remark result.
                startActivityForResult(intent, 2209);
                break;
            case R.id.tv_table_remark:
                ll_table_remark.setVisibility(View.VISIBLE);
                ll_dishes_remark.setVisibility(View.GONE);
                // The two tab headers swap their indicator background and text colour so that only
                // the visible panel's tab is highlighted.
                tv_table_remark.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewpagerindicator_line));
                tv_table_remark.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_dishes_remark.setBackgroundColor(getResources().getColor(R.color.color_dialog_bg));
                tv_dishes_remark.setTextColor(getResources().getColor(R.color.txt_color_3));


                break;
            case R.id.tv_dishes_remark:
                ll_dishes_remark.setVisibility(View.VISIBLE);
                ll_table_remark.setVisibility(View.GONE);
                tv_dishes_remark.setBackgroundDrawable(getResources().getDrawable(R.drawable.viewpagerindicator_line));
                tv_dishes_remark.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_table_remark.setBackgroundColor(getResources().getColor(R.color.color_dialog_bg));
                tv_table_remark.setTextColor(getResources().getColor(R.color.txt_color_3));
                break;
        }
    }


    void checkOutClick() {
        TableRemarkDialogs.OnClickBtnListener listener = new TableRemarkDialogs.OnClickBtnListener() {
            @Override
            public void OnClick(TableRemarkDialogs.ClickType clickType) {
                if (isFastDoubleClick()) {
                    return;
                }
                //联台
                if (MyApp.selectGroupno != 0) {
                    new LinkTableDialogs(AllOrderActivity.this, tableno, "联台桌台请返回结账页面进行结账", null, null);
                    return;
                }
                // A non-empty cart forces a choice first. Confirming orders the pending items
                // before checkout, or loads the bill if none are pending. Declining clears the
                // cart and reloads the table menu.
                if (cartDishesBeanList != null && cartDishesBeanList.size() > 0) {
                    PromptManager.showCheckoutDialog(AllOrderActivity.this, new PromptManager.OnMyPositiveClickListener() {
                        @Override
                        public void positiveClick() {
                            if (listbeanord.size() > 0) {
                                OrderDishesJz();
                            } else {
                                BillDetailsLoads(tableno);
                            }
                        }
                    }, new PromptManager.OnMyNegativeClickListener() {
                        @Override
                        public void negativeClick() {
                            clearCart();
                            getMenuByTableData();

                            if (datas.getList().size() > 0) {
                                BillDetailsLoads(tableno);
                            } else {
                                finish();
                            }
                        }
                    });


                } else {
                    BillDetailsLoads(tableno);
                }
            }
        };
        new TableRemarkDialogs(AllOrderActivity.this, billmessage, listener);
    }

    void orderBeforeClick() {
        String billid = menuByTableBean.getBillid();
        MyApp.billid = menuByTableBean.getBillid();
        //如果开启提醒就餐人数和功能,并且没有提醒过就弹出弹窗
        if (MyApp.getSysConfig().getDoubleCount() == 1 && !sharedPreferences.getBoolean(billid + "istipscount", false) && MyApp.getSysConfig().getChoosedishesflag() == 0) {
            Intent intent = new Intent(getBaseContext(), TableCountWaringActivity.class);
            intent.putExtra("billid", datas.getBillid());
            intent.putExtra("tableno", datas.getTableno());
            startActivityForResult(intent, 2208);

        } else {
            // With no newly ordered items there is nothing to send, so only RESULT_OK (-1) is set
            // and the activity stays open.
            if (listbeanord != null && listbeanord.size() > 0) {
                if (!validdishes(false)) {
                    OrderDishes(false);
                }
            } else {
                setResult(-1);
            }
        }
    }

    void commitOrderClick() {
        MyApp.billid = menuByTableBean.getBillid();
        //如果开启提醒就餐人数和功能,并且没有提醒过就弹出弹窗
        if (MyApp.getSysConfig().getDoubleCount() == 1 && !sharedPreferences.getBoolean(menuByTableBean.getBillid() + "istipscount", false) && MyApp.getSysConfig().getChoosedishesflag() == 0) {
            Intent intent = new Intent(getBaseContext(), TableCountWaringActivity.class);
            intent.putExtra("billid", datas.getBillid());
            intent.putExtra("tableno", datas.getTableno());
            startActivityForResult(intent, 2208);

        } else {
            // Table usage is released before ordering, on this path only. orderBeforeClick keeps
            // the table held.
            UnTableUsing(tableno, usercode);
            if (listbeanord != null && listbeanord.size() > 0) {
                if (!validdishes(true)) {
                    OrderDishes(true);
                }
            } else {
                setResult(-1);
            }
        }
    }

    /**
     * Returns true only when the over-quantity dialog was shown. The caller must then skip
     * OrderDishes, because the dialog's "直接下单" button places the order with the same ExitPay
     * value. False means the caller should order now.
     */
    private boolean validdishes(boolean ExitPay) {
        if (cachAutoDishesList != null || cachAutoZDishesList != null) {
            // The head count is resolved lazily and only once it is non-zero. The intent's
            // membercounts comes first; a value that fails to parse is ignored. The bill's member
            // count is the fallback.
            if (peoplenum == 0) {
                if (!TextUtils.isEmpty(membercounts)) {
                    try {
                        peoplenum = Integer.parseInt(membercounts);
                    } catch (Exception ignored) {
                    }
                }
                if (peoplenum == 0) {
                    peoplenum = menuByTableBean.getMember();
                }
            }
            HashMap<String, Double> numlist      = new HashMap<>();
            HashMap<String, Double> TableCnumlist      = new HashMap<>();
            HashMap<String, String> namelist     = new HashMap<>();
            List<CartDishesBean> cartDishesBeans = cartDishesBeanList;
            if (cartDishesBeans != null && cartDishesBeans.size() > 0) {
                //下单前判断点的菜是否超过就餐人数或桌台数
                for (CartDishesBean cartItem : cartDishesBeans) {
                    String dishid = cartItem.getDishesId() + "";
                    if (cachAutoDishesList.contains(dishid)) {
                        if (numlist.containsKey(dishid)) {
                            numlist.put(dishid, numlist.get(dishid) + cartItem.getQuantity());
                        } else {
                            numlist.put(dishid, cartItem.getQuantity());
                        }
                        namelist.put(dishid, cartItem.getDishesName());
                    }
                    if (cachAutoZDishesList.contains(dishid)) {
                        if (TableCnumlist.containsKey(dishid)) {
                            TableCnumlist.put(dishid, TableCnumlist.get(dishid) + cartItem.getQuantity());
                        } else {
                            TableCnumlist.put(dishid, cartItem.getQuantity());
                        }
                        namelist.put(dishid, cartItem.getDishesName());
                    }
                }
                // Keys are collected first and removed afterwards, because removing from the map
                // while iterating its keySet would throw ConcurrentModificationException. A total
                // equal to the limit is allowed; only amounts strictly above it remain.
                if (numlist.size()>0){
                    List<String> keysremove = new ArrayList<>();
                    for (String key : numlist.keySet()) {
                        if (numlist.get(key) <= peoplenum) {
                            keysremove.add(key);
                        }
                    }
                    for (String key : keysremove) {
                        numlist.remove(key);
                    }
                }

                if (TableCnumlist.size()>0){
                    List<String> keysremove = new ArrayList<>();
                    for (String key : TableCnumlist.keySet()) {
                        // The per-table limit uses tablecount, which defaults to 1 when the intent
                        // carries no value.
                        if (TableCnumlist.get(key) <= tablecount) {
                            keysremove.add(key);
                        }
                    }
                    for (String key : keysremove) {
                        TableCnumlist.remove(key);
                    }
                }
                String dishesname     = "";
                String dishes_actname = "";
                int    aotoadnum      = 0;
                //如果按人数计的菜品超量,需要弹窗选择改单
                if (numlist.size() > 0) {
                    for (String key : numlist.keySet()) {
                        if (namelist.containsKey(key)) {
                            dishesname += "[" + namelist.get(key) + "]共" + numlist.get(key) + "份";
                        }
                    }
                    dishes_actname = "人数只有" + peoplenum + "人";
                    aotoadnum ++;
                }
                //如果按桌数计的菜品超量,需要弹窗选择改单
                if (TableCnumlist.size() > 0) {
                    for (String key : TableCnumlist.keySet()) {
                        if (namelist.containsKey(key)) {
                            dishesname += "[" + namelist.get(key) + "]共" + TableCnumlist.get(key) + "份";
                        }
                    }
                    // The comma is added only when both the per-person and the per-table limits
                    // were exceeded, so a single reason has no leading separator.
                    if (aotoadnum>0){
                        dishes_actname += ",";
                    }
                    dishes_actname += "桌数只有" + tablecount + "桌";
                    aotoadnum++;
                }
                if (aotoadnum > 0) {
                    SelectionDialog.showSelectionDialog(this, dishesname + "，但是" + dishes_actname + "，请考虑是否要修改菜品数量",
                            "", "我要修改", "直接下单",  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                            OrderDishes(ExitPay);
                        }
                    }, true, R.layout.selection_dialog);
                    return aotoadnum > 0;
                }
            }
        }

        return false;
    }


    //最后下单
    private void commitOrder() {
        if (listbeanord != null) {
            if (listbeanord.size() > 0) {
                OrderDishes(true);
            } else {
                finish();
            }
        }
    }

    /**
     * Returns a new list, empty when no item's fatherUUid matches uuid. lis must not be null.
     */
    private List<MenuByTableBean.ListBean> getPackItem(List<MenuByTableBean.ListBean> lis, String uuid) {
        List<MenuByTableBean.ListBean> items = new ArrayList<>();
        for (MenuByTableBean.ListBean item : lis) {
            if (item.fatherUUid == uuid) {
                items.add(item);
            }
        }
        return items;
    }
}
