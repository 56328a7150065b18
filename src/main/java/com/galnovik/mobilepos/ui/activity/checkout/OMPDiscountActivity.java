/*
 * Lets the user set a whole-number discount percentage, choose which dish categories it applies
 * to, and pick a reason, then returns all three to the caller. initData fetches the menu
 * categories and keeps only those whose ids came in "rcList". It puts a "全部" entry with id -1
 * first, ticks the ids in "discountRcList", and only then chains DiscountReasonLoad for the reason
 * text. Two panels share the screen: ll_topx holds the keypad and button_next switches to ll_disc,
 * the category grid. Both OK and cancel return result code -3; cancel sends discount 100, an empty
 * reason and an empty category list.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.DiscountAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OMPDiscountActivity extends OrderDishesBaseActivity{

    Button button_next;
    Button button_cancle;
    Button btn_ok;
    RelativeLayout ll_topx;
    RelativeLayout ll_disc;
    TextView tv_edit_reson;
    TextView tv_edit_reson_text;
    private ImageView ivclose;
    private TextView tv_amount;
    String reson;
    private String tabno;
    private String usercode;
    /**
     * Category ids that may appear in the grid, from the "rcList" extra; the grid keeps this
     * list's order.
     */
    List<Integer> rcList  = new ArrayList<Integer>();
    /**
     * Category ids already ticked when the screen opens, from the "discountRcList" extra.
     */
    List<Integer> discountRcList  = new ArrayList<Integer>();
    /**
     * Grid rows: element 0 is always the "全部" entry with activity id -1, and the rest are the
     * matched categories; isSelect on each row is the selection state.
     */
    private List<DiscountschemeResult> showDiscountschemeList;
    private DiscountAdapter discAdapter;
    private GridView discGridView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_omp_discount);
        MyApp.getInstance().addOActivity(this);
        ((Button)findViewById(R.id.btn_num_point)).setText("C");


        ll_topx = (RelativeLayout) findViewById(R.id.ll_topx);
        ll_disc = (RelativeLayout) findViewById(R.id.ll_disc);
        tv_edit_reson=(TextView) findViewById(R.id.tv_edit_reson);
        tv_edit_reson_text=(TextView) findViewById(R.id.tv_edit_reson_text);
        tv_amount=(TextView) findViewById(R.id.et_membercode);
        ll_topx.setVisibility(View.VISIBLE);
        ll_disc.setVisibility(View.GONE);

        button_next=(Button)findViewById(R.id.button_next);
        btn_ok=(Button)findViewById(R.id.btn_ok);

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            tabno = extras.getString("tabno");
            usercode = extras.getString("usercode");
            rcList  = extras.getIntegerArrayList("rcList");
            if(rcList  == null){
                rcList  = new ArrayList<>();
            }
            discountRcList = extras.getIntegerArrayList("discountRcList");
            if(discountRcList == null){
                discountRcList  = new ArrayList<>();
            }
            reson=extras.getString("resonName");

            // A missing extra reads as 0. The value 100 leaves the field empty, and any other
            // value is truncated, so 85.5 shows "85".
            double discount=extras.getDouble("discount",0);
            if(discount!=100){
                tv_amount.setText(String.valueOf((int)discount));
            }

        }
        ivclose=(ImageView)findViewById(R.id.iv_bill_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OMPDiscountActivity.this.finish();
            }

        });
        findViewById(R.id.iv_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OMPDiscountActivity.this.finish();
            }

        });

        discGridView = (GridView) findViewById(R.id.gv_dislist);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                DiscountschemeResult group=showDiscountschemeList.get(position);

                // Tapping "全部" sets every row to selected and never clears them, so tapping it
                // again while all are ticked changes nothing. Any other row toggles alone, and
                // allSelcectSet then updates the "全部" tick.
                if(group.getActivityId()==-1){
                    for(DiscountschemeResult x:showDiscountschemeList){
                        x.isSelect=true;
                    }
                }else{
                    group.isSelect=!group.isSelect;
                }
                allSelcectSet();
                if(discAdapter != null)
                    discAdapter.notifyDataSetChanged();
            }
        });

        button_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ll_disc.setVisibility(View.VISIBLE);
                ll_topx.setVisibility(View.GONE);
            }
        });

        tv_edit_reson.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OMPDiscountActivity.this,DisReasonActivity.class);
                Bundle extras=OMPDiscountActivity.this.getIntent().getExtras();

                // The reason picker gets the caller's own extras plus the current reason without
                // its "理由:" prefix; request code 44 is used.
                extras.putString("resulut", tv_edit_reson_text.getText().toString().replace("理由:",""));
                intent.putExtras(extras);
                startActivityForResult(intent, 44);

            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok();
            }
        });
        button_cancle = (Button)findViewById(R.id.button_cancle);
        button_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel still returns -3, not a cancel code, so the caller receives the
                // no-discount values written here.
                Intent intent = new Intent();
                Bundle bb = new Bundle();
                bb.putString("resonName","");
                bb.putInt("discount", 100);
                bb.putIntegerArrayList("discountRcList", new ArrayList<Integer>());
                intent.putExtras(bb);
                OMPDiscountActivity.this.setResult(-3, intent);
                OMPDiscountActivity.this.finish();
            }
        });

        initData();
    }
    /**
     * Ticks "全部" only when every other row is ticked. When the grid holds only "全部", the first
     * loop finds nothing unticked and the entry is shown ticked.
     */
    private void allSelcectSet(){
        boolean isAllSelect=true;
        for(DiscountschemeResult x:showDiscountschemeList){
            if(x.getActivityId()==-1){
                continue;
            }
            if(!x.isSelect){
                isAllSelect=false;
                break;
            }
        }
        for(DiscountschemeResult x:showDiscountschemeList){
            if(x.getActivityId()==-1){
                x.isSelect=isAllSelect;
                break;
            }
        }
    }
    private void ok(){
        String discountStr = tv_amount.getText().toString();
        if(PzStringUtils.isEmpty(discountStr)){
            showCenterToast("折扣请输入0到100之间的数字");
            return ;
        }
        boolean isOk =false;
        try{
            // Accepts 0 through 99, so "100" is refused. A non-numeric or overflowing entry makes
            // parseInt throw, which leaves isOk false.
            isOk = Integer.parseInt(discountStr) < 100 && Integer.parseInt(discountStr)>=0;
        }catch (Exception e){
        }
        if(!isOk){
            showCenterToast("折扣请输入0到100之间的数字");
            return ;
        }
        // Leading zeros are refused, so "05" fails while "0" passes.
        if(discountStr.length() > 1 && discountStr.substring(0,1).equals("0")){
            showCenterToast("折扣请输入0到100之间的数字");
            return ;
        }
        int dis = Integer.parseInt(tv_amount.getText().toString().trim());
        Intent intent = new Intent();
        Bundle bb = new Bundle();
        String reason =tv_edit_reson_text.getText().toString().replace("理由:","");

        bb.putString("resonName", reason);
        bb.putInt("discount",dis);
        //折扣项
        ArrayList<Integer> drcList = new ArrayList<Integer>();
        for(DiscountschemeResult x: showDiscountschemeList){
            // The "全部" entry and any id of 0 or below are left out. If, say, rows 3 and 7 are
            // ticked along with "全部", the list sent is [3, 7].
            if(!x.isSelect ||x.getActivityId()<=0){
                continue;
            }
            drcList.add((x.getActivityId()));
        }
        bb.putIntegerArrayList("discountRcList",drcList);

        intent.putExtras(bb);
        OMPDiscountActivity.this.setResult(-3,intent);
        OMPDiscountActivity.this.finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked; the picker's "strpar" is shown with the "理由:" prefix
        // that ok() and the picker launch strip off again.
        if(resultCode == -4){//理由
            Bundle bundle = data.getExtras();
            String strpar= bundle.getString("strpar");
            tv_edit_reson_text.setText("理由:"+strpar);
        }

    }
    private void initData(){

        // The loading indicator stays up through both chained requests; only DiscountReasonLoad's
        // callbacks or a failure here hide it.
        showLoading();

        ApiRequest<?> categoryRequest = new ApiRequest<String>(null, "getMenuCategory_v2", Request.Method.GET, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try{
                            // The list is rebuilt on every response, so the sentinel entry is
                            // always element 0.
                            showDiscountschemeList = new ArrayList<>();

                            CategoryBean categoryBean = MyApp.getGson().fromJson(response, CategoryBean.class);
                            DiscountschemeResult group1=new DiscountschemeResult();
                            group1.setActivityName("全部");
                            group1.setActivityId(-1);
                            showDiscountschemeList.add(group1);
                            // Each id in rcList is matched against the fetched categories, and ids
                            // with no match are skipped. Since a row is added per rcList element,
                            // an id listed twice gets two rows.
                            for (Integer rcid:rcList){
                                for(CategoryBean.ListEntity x:categoryBean.getList()){
                                    if(x.getRcid()!=rcid){
                                        continue;
                                    }
                                    DiscountschemeResult group=new DiscountschemeResult();
                                    group.setActivityName(x.getRcname());
                                    group.setActivityId(x.getRcid());
                                    showDiscountschemeList.add(group);
                                    break;
                                }
                            }

                            //勾选已有的折扣项
                            for (DiscountschemeResult x:showDiscountschemeList){
                                for(Integer discrcid:discountRcList){
                                    if(x.getActivityId()==discrcid){
                                        x.isSelect=true;
                                    }
                                }
                            }
                            allSelcectSet();


                            discAdapter = new DiscountAdapter(showDiscountschemeList,OMPDiscountActivity.this);
                            discGridView.setAdapter(discAdapter);

                            // The reason request starts only after the grid is built, so a failed
                            // category load never requests reasons.
                            DiscountReasonLoad();
                        }catch (Exception e){
                            hideLoading();
                            showToast("获取数据错误", false);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("LoginError", "接口返回错误");
                error.printStackTrace();

                hideLoading();
                showToast("接口返回错误", false);
                finish();
            }
        });

        // Waits up to 20 seconds with no retries; the backoff multiplier of 1 has no effect with
        // zero retries.
        categoryRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                1f));
        MyApp.getRequestQueue().add(categoryRequest);
    }
    /**
     * Posts dntype 4 to getByDntype. Only the first list entry's name is used, and only when no
     * reason was passed in.
     */
    private void DiscountReasonLoad(){

        RemarkBizContent ErBizContent = new RemarkBizContent();
        ErBizContent.setDntype(4);//4原因
        ApiRequest<RemarkBizContent> errorRequest = new ApiRequest<RemarkBizContent>(ErBizContent, "getByDntype", Request.Method.POST,
                MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("disreasonSuccess", response);
                hideLoading();
                try {
                    ApiResultWithList<DictionaryResult> apiResult = MyApp.getGson().fromJson(response,
                            new TypeToken<ApiResultWithList<DictionaryResult>>() {
                            }.getType());
                    String errMsg = apiResult.getMsg();
                    String code = apiResult.getCode();
                    if (code.equals("0")) {
                        List<DictionaryResult> list = apiResult.getList();
                        // A reason passed in by the caller takes priority over the server's first
                        // entry, so an earlier choice is kept when the screen reopens.
                        if (!PzStringUtils.isEmpty(reson)) {
                            tv_edit_reson_text.setText("理由:"+reson);
                        } else {
                            // An empty list makes get(0) throw, and the catch below then closes
                            // the screen.
                            tv_edit_reson_text.setText("理由:" + list.get(0).getDnname());
                        }
                    } else {
                        // Any code other than "0" closes the whole screen, not only the reason
                        // field.
                        showCenterToast(errMsg);
                        OMPDiscountActivity.this.finish();
                    }
                }catch (Exception e){
                    showToast("获取数据错误", false);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are logged and the loading indicator is hidden.
                error.printStackTrace();
                hideLoading();

            }
        });
        MyApp.getRequestQueue().add(errorRequest);

    }

    /**
     * Handles keypad taps. The cancel key calls inputBack, the "C" key clears the field, and any
     * other key's label is parsed as a digit and passed to inputNumber with the limit argument 3.
     */
    public void input(View v) {
        int i = v.getId();
        if (i == R.id.btn_num_cancel) {
            inputBack(tv_amount);
        } else if (i == R.id.btn_num_point) {
            tv_amount.setText("");
        } else {
            Button b = (Button) v;
            int tp = Integer.parseInt(b.getText().toString().trim());
            inputNumber(tp, tv_amount,3);
        }
    }
}
