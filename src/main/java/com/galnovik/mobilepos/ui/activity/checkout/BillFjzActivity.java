/*
 * Lists the current shift's bills for the logged-in employee in a grid, filterable by business
 * location, and opens ReverseBillActivity for the tapped bill. onCreate requests the location
 * list, and its success fills the location strip and then calls getBillList. getBillList posts
 * "getBill" with the employee number, shift and pay date, keeps the result in ztBillResultlist and
 * copies clones into searchList. businessSearch rebuilds searchList from ztBillResultlist, keeping
 * only bills of the selected location when selid is above zero. A single BillFjzAdapter bound to
 * searchList is refreshed in place, and authorization results are kept by pvno in accreditHashMap.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.BillClasssBizContent;
import com.galnovik.mobilepos.bean.api.checkout.BusinesslocList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.checkout.TableStatusResult;
import com.galnovik.mobilepos.bean.api.checkout.TablesList;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.reversebillpay.SearchReverseBillsResultListItem;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.activity.payment.ReverseBillActivity;
import com.galnovik.mobilepos.ui.adapter.checkout.BillFjzAdapter;
import com.galnovik.mobilepos.ui.adapter.checkout.TableCategoryAdapter;
import com.galnovik.mobilepos.ui.dialog.WeighCountDialog;
import com.galnovik.mobilepos.ui.dialog.WeighDialog;
import com.galnovik.mobilepos.ui.dialog.ZeroDishDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillFjzActivity extends InputActivity {

    private TextView tv_amount;
    private ImageView ivBack;
    private GridView tabletypeGridView, categoryGridView;
    private List<TablesList> tablesList, tablesListnew;
    /**
     * Location list after Common.removeKc1; the category grid's click positions index this list,
     * so it must stay in the adapter's order.
     */
    private List<BusinesslocList> businesslocList;
    private List<TableStatusResult> tableStatusResult;
    private BillFjzAdapter tabletypeAdapter;
    private TableCategoryAdapter tableCategoryAdapter;
    private Button btn_confrim, btn_point;
    private View bgview;//顶部状态栏的颜色
    /**
     * selid holds the blid of the selected location; 0 means no filter, and all bills are shown.
     */
    private int tabid, selid = 0;

    private String dishname, msg, code;

    private String tabno, usercode, weighflg = "0", zeroflg = "0";

    private MenuByTableBean menuByTableBean;
    private List<TablesList> tablesLists;
    private List<MenuByTableResult> menuByTableResult;
    private List<MenuByTableMenuList> menuByTableMenuList;
    private List<Integer> checkoutedTbls;
    /**
     * Full bill list from the latest getBill response. It is null until the first response
     * arrives, and businessSearch does nothing while it is null.
     */
    private List<SearchReverseBillsResultListItem> ztBillResultlist;
    private ZeroDishDialog zeroDishDialog;
    private int billdetailid;
    /**
     * Created with the activity on the main thread, so the posted runnable runs there and may
     * touch views.
     */
    private Handler handler = new Handler();
    private WeighDialog weighDialog;
    private WeighCountDialog weighCountDialog;

    private List<MenuByTableBean.ListBean> listbeannew;
    private int locflag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_billfjz);
        // Registers with the app's activity list through addOActivity rather than addActivity.
        MyApp.getInstance().addOActivity(this);
        // Started before the grids are looked up. This is fine because Volley delivers the
        // response on the main thread after onCreate has returned, by which time categoryGridView
        // is set.
        BusinessLocLoad();
        categoryGridView = (GridView) findViewById(R.id.gv_tabletypelist);
        tabletypeGridView = (GridView) findViewById(R.id.gv_tableslist);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bgview = findViewById(R.id.vw_topline);
        usercode = MyApp.getLoginData().getEpno();
        initView();
    }

    private void initView() {
        tabletypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes searchList, which is the list backing the bill adapter.
                doReverse(position);
            }
        });
        categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // selectid is taken from businesslocList at the tapped position, so that list and
                // the adapter must hold the same items in the same order.
                int selectid = businesslocList.get(position).getBlid();
                locflag += 1;
                // getChildAt indexes the laid-out child views. The loop expects a view for every
                // item, which the single-row sizing in TableCategoryAdapterLoad provides by giving
                // every location its own column.
                for (int i = 0; i < adapterView.getCount(); i++) {
                    View itemView = adapterView.getChildAt(i);
                    TextView tv_categoryname = (TextView) itemView.findViewById(R.id.tv_categoryname);
                    if (position == i) {
                        //当前选中的Item改变文字颜色
                        if (selid == selectid) {
                            tv_categoryname.setTextColor(Color.parseColor("#333333"));
                            tv_categoryname.getPaint().setFlags(0);
                            tv_categoryname.getPaint().setAntiAlias(true);
                            selid = 0;
                            selectid = 0;
                        } else {
                            tv_categoryname.setTextColor(Color.parseColor("#6b94c8"));
                            tv_categoryname.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            tv_categoryname.getPaint().setAntiAlias(true);
                            selid = selectid;
                        }
                    } else {
                        //其他的恢复原来的文字颜色
                        tv_categoryname.setTextColor(Color.parseColor("#333333"));
                        tv_categoryname.getPaint().setFlags(0);
                        tv_categoryname.getPaint().setAntiAlias(true);
                    }
                }
                // Receives 0 after a deselect, and businessSearch then takes its unfiltered branch
                // because selid is also 0.
                businessSearch(selectid);
            }
        });
    }

    private void BusinessLocLoad() {
        // getBusinessLoc takes no body, so null is passed as the params.
        ApiRequest apiRequest = new ApiRequest<>(null, "getBusinessLoc", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.d("LoginSuccess", result);
                        ApiResultWithList<BusinesslocList> ar = MyApp.getGson().fromJson(result, new TypeToken<ApiResultWithList<BusinesslocList>>() {
                        }.getType());
                        String msg = ar.getMsg();
                        if (ar.getCode().equals("0")) {
                            businesslocList = ar.getList();
                            businesslocList = Common.removeKc1(businesslocList);
                            TableCategoryAdapterLoad(businesslocList);
                            // Bills are first loaded here, after the locations arrive. onResume
                            // right after onCreate also calls getBillList, so "getBill" is
                            // normally requested twice when the screen opens.
                            getBillList();
                        } else {
                            showCenterToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A location failure does not stop bill loading, because onResume still requests
                // the bill list.
                showCenterToast("获取营业区失败，请重试");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void TableCategoryAdapterLoad(List<BusinesslocList> businesslocList) {
        tableCategoryAdapter = new TableCategoryAdapter(businesslocList, BillFjzActivity.this);
        int count = tableCategoryAdapter.getCount();
        DisplayMetrics metrics = new DisplayMetrics(); //new一个dm
        getWindowManager().getDefaultDisplay().getMetrics(metrics); //获得metrics
        float density = metrics.density;

        // The grid is made one row wide enough for every location: count × 92 dp, with 90 dp
        // columns and the rest for spacing. For example, 4 locations at density 2.0 give 4 × 92 ×
        // 2 = 736 px of width and 180 px columns.
        int menugridwidth = (int) ((count) * 92 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menugridwidth, LinearLayout.LayoutParams.FILL_PARENT);
        categoryGridView.setLayoutParams(params);
        // 列数
        categoryGridView.setNumColumns(count);
        // 每个格子的宽度
        categoryGridView.setColumnWidth((int) (90 * density));
        // 每格之间的水平间隔
        categoryGridView.setHorizontalSpacing(3);
        // 指定列的拉伸模式（这里是不拉伸）
        categoryGridView.setStretchMode(GridView.NO_STRETCH);
        // 绑定适配器
        categoryGridView.setAdapter(tableCategoryAdapter);
        // Passes the current selection so the rebuilt strip can mark the selected location.
        tableCategoryAdapter.setBlid(selid);
    }

    /**
     * Keypad handler shared through the layout. Cancel deletes through inputBack and the point key
     * does nothing. Every other button must show an integer, or the parse throws
     * NumberFormatException.
     */
    public void input(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_num_cancel:
                inputBack(tv_amount);
                break;
            case R.id.btn_num_point:

                break;
            default:
                Button btn_InputNum = (Button) v;
                int inputNum = Integer.parseInt(btn_InputNum.getText().toString().trim());
                inputNumber(inputNum, tv_amount);
                break;
        }

    }

    /**
     * The bill adapter holds this exact list instance, so it is cleared and refilled rather than
     * replaced; notifyDataSetChanged then redraws from the new contents.
     */
    List<SearchReverseBillsResultListItem> searchList = new ArrayList<>();
    /**
     * Keyed by pvno, so a later authorization with the same pvno replaces the earlier one.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<String, AccreditBizContent>();

    /**
     * Filtering only happens when selid is above zero, but matching uses the search argument.
     * Callers pass selid or the freshly chosen selectid, so in practice both hold the same value.
     */
    private void businessSearch(int search) {
        searchList.clear();

        if (ztBillResultlist != null) {
            if (selid > 0) {
                for (SearchReverseBillsResultListItem searchbean : ztBillResultlist) {
                    int blid = searchbean.getBlid();
                    if (blid == search) {
                        // Clones go into the adapter list, so items in the grid are separate
                        // objects from those in ztBillResultlist.
                        searchList.add((SearchReverseBillsResultListItem) searchbean.clone());
                    }
                }
                if (searchList != null && searchList.size() > 0) {
                    if (tabletypeAdapter == null) {
                        tabletypeAdapter = new BillFjzAdapter(searchList, BillFjzActivity.this);
                        tabletypeGridView.setAdapter(tabletypeAdapter);
                    } else {
                        tabletypeAdapter.notifyDataSetChanged();
                    }
                    tabletypeGridView.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_no_content).setVisibility(View.GONE);
                } else {
                    tabletypeGridView.setVisibility(View.GONE);
                    findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);
                }
            } else {
                if (ztBillResultlist != null && ztBillResultlist.size() > 0) {
                    for (SearchReverseBillsResultListItem searchbean : ztBillResultlist) {
                        searchList.add((SearchReverseBillsResultListItem) searchbean.clone());
                    }
                    if (tabletypeAdapter == null) {
                        tabletypeAdapter = new BillFjzAdapter(searchList, BillFjzActivity.this);
                        tabletypeGridView.setAdapter(tabletypeAdapter);
                    } else {
                        tabletypeAdapter.notifyDataSetChanged();
                    }
                    tabletypeGridView.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_no_content).setVisibility(View.GONE);
                } else {
                    tabletypeGridView.setVisibility(View.GONE);
                    findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    protected void onResume() {

        super.onResume();


        // Either way the bill list is reloaded on every resume, for example after returning from
        // ReverseBillActivity.
        if (selid > 0) {
            getBillList();
        } else {
            getBillList();
        }
    }

    private String PVNO_BackCheckingOut = "BackCheckingOut";

    /**
     * Reapplies the current location filter and reposts itself every 10000 ms (10 s) on the
     * main-thread handler until it is removed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            businessSearch(selid);
            handler.postDelayed(this, 10000);
        }
    };

    @Override
    protected void onPause() {
        // Removing the callbacks here stops the repeating refresh while the screen is not in the
        // foreground.
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The login shift must be a decimal integer string, or Integer.parseInt throws before the
     * request is sent.
     */
    private void getBillList() {
        BillClasssBizContent businessLocBizContent = new BillClasssBizContent();
        businessLocBizContent.setEpno(MyApp.getLoginData().getEpno());
        businessLocBizContent.setPayshift(Integer.parseInt(MyApp.getLoginData().getShift()));
        businessLocBizContent.setPaydate(MyApp.getLoginData().getPaydate());
        ApiRequest<BillClasssBizContent> apiRequest = new ApiRequest<BillClasssBizContent>(businessLocBizContent, "getBill", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.d("billSuccess", result);
                        ApiResultWithList<SearchReverseBillsResultListItem> ar = MyApp.getGson().fromJson(result, new TypeToken<ApiResultWithList<SearchReverseBillsResultListItem>>() {
                        }.getType());
                        msg = ar.getMsg();
                        code = ar.getCode();
                        // Reset before the code is checked. After an error response, a later
                        // businessSearch from a filter tap or the runnable therefore finds no
                        // bills and shows the empty view.
                        ztBillResultlist = new ArrayList();
                        if (code.equals("0")) {
                            // If the list in the response is null, ztBillResultlist becomes null
                            // and the businessSearch call below leaves the grid as it is.
                            ztBillResultlist = ar.getList();
                            if (ztBillResultlist != null && ztBillResultlist.size() > 0) {
                                // First fills the unfiltered list, then the businessSearch call
                                // below reapplies the selected location. With selid 7, the grid
                                // ends up showing only bills whose blid is 7.
                                searchList.clear();
                                for (SearchReverseBillsResultListItem searchbean : ztBillResultlist) {
                                    searchList.add((SearchReverseBillsResultListItem) searchbean.clone());
                                }
                                if (tabletypeAdapter == null) {
                                    tabletypeAdapter = new BillFjzAdapter(searchList, BillFjzActivity.this);
                                    tabletypeGridView.setAdapter(tabletypeAdapter);
                                } else {
                                    tabletypeAdapter.notifyDataSetChanged();
                                }
                                tabletypeGridView.setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_no_content).setVisibility(View.GONE);
                            } else {
                                tabletypeGridView.setVisibility(View.GONE);
                                findViewById(R.id.ll_no_content).setVisibility(View.VISIBLE);
                            }
                            businessSearch(selid);
                        } else {
                            showCenterToast(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void doReverse(int postion) {
        Bundle bun = getIntent().getExtras();

        usercode = MyApp.getLoginData().getEpno();
        // The position must be valid for searchList, which is the list the grid is currently
        // showing.
        tabno = searchList.get(postion).getTableno();
        String tablename = searchList.get(postion).getTablename();
        // A missing or empty table name falls back to the table number, so ReverseBillActivity
        // always receives a label.
        if (tablename == null || tablename.equals("")) {
            tablename = tabno;
        }
        Log.d("xxxtab", tabno + "," + tablename);
        Intent intent = new Intent(this, ReverseBillActivity.class);
        intent.putExtra("tableno", tabno);
        intent.putExtra("tablename", tablename);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only authorization results are handled here. A result with RESULT_OK and a non-null
        // AccreditBizContent is stored under its pvno.
        switch (requestCode) {
            case Constants.AUTHORIZE_REQUEST_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    AccreditBizContent ab = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
                    if (ab != null) {
                        this.accreditHashMap.put(ab.getPvno(), ab);
                        showCenterToast("授权成功");
                    }
                }
                break;
        }

    }


}
