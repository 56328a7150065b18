/*
 * Shows the dishes ordered at one table, split into a settled and an unsettled tab, with a count
 * and money total for the tab on screen. onCreate reads the table from the intent and initView
 * wires the views, then opens the settled tab through Show. Show restyles the two tab indicators
 * and calls loadData. loadData fetches the full dish list from the printDishesSummary API only
 * once and caches it in listAll. Every later tab switch just filters that cache into list by
 * checkout state and then calls sum to recompute the footer totals.
 */
package com.galnovik.mobilepos.ui.activity.callmeal.dishes;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.PrintDishesSummaryParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.ui.activity.InputActivity;
import com.galnovik.mobilepos.ui.adapter.callmeal.AlreadyOrderAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 菜品汇总列表Activity
 * */
public class DishesSummaryActivity extends InputActivity {
	
	/**
	 * Filled from the "tableno" and "tableName" intent extras; the title falls back to tableno
	 * when tableName is null or empty.
	 */
	String tableno,tableName;
    /**
     * 返回按钮
     * */
    private ImageView ibtn_back;
    /**
     * Title
     * */
    private TextView tvTitle;
   
    LinearLayout ll_yj,ll_wj;//已结tag  未结tag
    Button btn_yj,btn_wj;
    TextView tv_yj,tv_wj;
    ListView lv_list;
    TextView tv_count,tv_money;
    AlreadyOrderAdapter alreadyOrderAdapter;//适配器
    /**
     * Dishes of the tab on screen, filtered from listAll. It is created once and then cleared and
     * refilled, so the same object stays set on menuByTableBean, which the adapter receives.
     */
    ArrayList<MenuByTableBean.ListBean> list=null;
    /**
     * Full dish list from the first successful response. While it is null, loadData sends a
     * request; once set, tab switches only filter it locally.
     */
    ArrayList<MenuByTableBean.ListBean> listAll=null;
    MenuByTableBean menuByTableBean=new MenuByTableBean();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dishes_summary);
        MyApp.getInstance().addOActivity(this);
        tableno=getIntent().getStringExtra("tableno");
        tableName=getIntent().getStringExtra("tableName");
        initView();
    }
    private void initView() {
        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);// 返回
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("开台<"+(PzStringUtils.IsNullOrEmpty(tableName)?tableno:tableName)+">");
        ll_yj = (LinearLayout) findViewById(R.id.ll_yj);
        ll_wj = (LinearLayout) findViewById(R.id.ll_yj);
        btn_yj = (Button) findViewById(R.id.btn_yj);
        btn_wj = (Button) findViewById(R.id.btn_wj);
        tv_yj = (TextView) findViewById(R.id.tv_yj);
        tv_wj = (TextView) findViewById(R.id.tv_wj);
        
        lv_list = (ListView) findViewById(R.id.lv_list);
        
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_money = (TextView) findViewById(R.id.tv_money);
        
        //返回
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_yj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show(1);
            }
        });
        btn_wj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Show(0);
            }
        });
        // Opens on the settled tab, so the first request is sent with billtype 1.
        Show(1);
    }
    /**
     * billType 1 is the settled tab and 0 the unsettled tab. The chosen tab's indicator gets the
     * highlight colour and a 3 px height, and the other gets grey and 2 px; the list reload always
     * follows the restyling.
     */
    private void Show(int billType) {
        if(billType==1){
        	tv_yj.setTextColor(Color.parseColor("#35b79f"));
        	tv_yj.setBackgroundColor(Color.parseColor("#35b79f"));       	
        	ViewGroup.LayoutParams lp=tv_yj.getLayoutParams();   	
        	lp.height=3;
        	tv_yj.setLayoutParams(lp);   
        	
        	btn_yj.setTextColor(Color.parseColor("#35b79f"));
        	
        	tv_wj.setTextColor(Color.parseColor("#333333"));
        	ViewGroup.LayoutParams lp2=tv_wj.getLayoutParams();  	
        	lp2.height=2;
        	tv_wj.setLayoutParams(lp2);  	
        	tv_wj.setBackgroundColor(Color.parseColor("#BDBDBD"));
        	
        	btn_wj.setTextColor(Color.parseColor("#333333"));
        }else{
        	tv_wj.setTextColor(Color.parseColor("#35b79f"));
        	tv_wj.setBackgroundColor(Color.parseColor("#35b79f"));       	
        	ViewGroup.LayoutParams lp=tv_wj.getLayoutParams();   	
        	lp.height=3;
        	
        	btn_wj.setTextColor(Color.parseColor("#35b79f"));
        	
        	tv_yj.setTextColor(Color.parseColor("#333333"));
        	tv_yj.setBackgroundColor(Color.parseColor("#BDBDBD"));
        	ViewGroup.LayoutParams lp2=tv_yj.getLayoutParams();  	
        	lp2.height=2;
        	tv_yj.setLayoutParams(lp2);  
        	btn_yj.setTextColor(Color.parseColor("#333333"));
        	
        }
        loadData(billType);
    }
    /**
     * type is both the billtype sent on the first request and the getIscheckout value used to
     * filter list. Because the request runs only while listAll is null, the server always sees the
     * billtype of the first call that reached it.
     */
    private void loadData(final int type) {
        if (listAll==null) {
            //创建等待框
            showLoading();
            //进行一次网络请求
            final PrintDishesSummaryParams params=new PrintDishesSummaryParams();
            params.setBilltype(type);

            params.setComputerIp("");
            params.setEpno(MyApp.getLoginData().getEpno());
            params.setIsPrint(0);
            params.setTableno(tableno);

            ApiRequest<PrintDishesSummaryParams> apiRequest = new ApiRequest<>(params, "printDishesSummary", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                	Common.log("printDishesSummary", "printDishesSummary-"+MyApp.cacheBillno+":"+response);
                    hideLoading();

                    final ApiResultWithList<MenuByTableBean.ListBean> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<MenuByTableBean.ListBean>>() {
                    }.getType());

                    // Code "0" is success. Any other code only shows the server message and leaves
                    // listAll null, so the next tab tap sends the request again.
                    if (result.getCode().equals("0")) {

                    	if(list==null){
                    		list=new ArrayList<>();
                    	}else{
                    		list.clear();
                    	}
                    	// The whole response is cached, not just the requested tab, so the other
                    	// tab can be shown later without another request.
                    	listAll=new ArrayList<>();
                    	listAll.addAll(result.getList());
                    	
                    	for (MenuByTableBean.ListBean  l : listAll) {
                    		// Keeps only dishes whose checkout flag equals the tab type, for
                    		// example 1 for the settled tab.
                    		if(l.getIscheckout()==type){
                    			list.add(l);
                    		}
						}
                        menuByTableBean.setList(list);
                        
                        // The adapter is built and attached once. Later responses only refill list
                        // and notify it.
                        if(alreadyOrderAdapter==null){
                            alreadyOrderAdapter=new AlreadyOrderAdapter(DishesSummaryActivity.this,1);
                            alreadyOrderAdapter.setData(menuByTableBean);                        
                            lv_list.setAdapter(alreadyOrderAdapter);
                        }                       
                        alreadyOrderAdapter.notifyDataSetChanged();
                        sum(type);
                        
                    } else {
                        showToast(result.getMsg(), false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error only closes the loading dialog. listAll stays null, so
                    // switching tabs retries the request.
                    hideLoading();
                    //关闭等待框
                    Log.d("LoginError", "接口返回错误");
                }
            });

            // 20 second timeout with zero retries, so a slow request fails once instead of being
            // sent again.
            apiRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            MyApp.getRequestQueue().add(apiRequest);
		}else{
			// This branch is reached only after a successful response, which has already created
			// both list and alreadyOrderAdapter.
			list.clear();
			for (MenuByTableBean.ListBean  l : listAll) {
        		if(l.getIscheckout()==type){
        			list.add(l);
        		}
			}
			alreadyOrderAdapter.notifyDataSetChanged();
			sum(type);
		}
        
    }
    /**
     * 统计
     * */
    private  void sum(int type){
    	double allcount=0;
		double allmoney=0;
    	int len=list.size();
		for (int i = 0; i < len; i++) {
			if (list.get(i).getDetailstatus() != 1) {
				list.get(i).getCzcount();
				list.get(i).getCount();
			}
			if (list.get(i).getIsnoweighing() == 1) {// 如果是称重菜
				if (list.get(i).getPackagezfflag() == 0) {// 非赠送菜 
					allmoney=ComputeUtil.add(allmoney, DishesUtil.getPrice(list.get(i)));
				}
				if (list.get(i).getPackagezfflag() == 0) {// 非赠送菜
					// 如果称重菜重量大于0，取重量
					allcount += list.get(i).getCzcount() > 0 ? list.get(i).getCzcount() : list.get(i).getCount();
				}
			} else {
				
				if (list.get(i).getPackagezfflag() == 0) {// 非赠送菜
					allmoney=ComputeUtil.add(allmoney,DishesUtil.getPrice(list.get(i)));
				}else{
					// A positive count and a negative count (the reverse-checkout case) both add
					// the extra amount; a zero count adds nothing.
					if(list.get(i).getCount()>0){//非整份赠送菜
						allmoney+=list.get(i).getRpjiajiaamount();
					}else if(list.get(i).getCount()<0){//反结账
						allmoney+=list.get(i).getRpjiajiaamount();
					}
				}
				if (list.get(i).getPackagezfflag() == 0) {// 非赠送菜
					allcount += list.get(i).getCount();
				}
			}
			
			// Topping amounts are added for every line, gifted lines included.
			allcount += ToppingBLL.getToppingAmount(list.get(i));
		}
    	
    	// "0.###" keeps up to three decimals and drops trailing zeros, so 3.0 shows as "3" and
    	// 1.25 as "1.25".
    	DecimalFormat df = new DecimalFormat("0.###");  
    	  	
    	if(type==1){
    		tv_count.setText("已结："+df.format(allcount));
    	}else{
    		tv_count.setText("未结："+df.format(allcount));
    	}
    
    	// "#0.00" always shows two decimals, so 34 becomes "34.00".
    	DecimalFormat df2 = new DecimalFormat("#0.00");  	  	
    	tv_money.setText(""+df2.format(allmoney));
    	
    	
	}

}
