/*
 * Shows a dialog screen for returning part or all of an ordered dish with a reason, and hands the
 * chosen amounts back to the calling activity. onCreate reads the dish and the amounts already
 * returned from the intent extras, fills the count and weight fields with what remains, and starts
 * a Volley request whose response fills the reason grid. Grid clicks set strpar and resid, and the
 * checkbox toggles baofeib. The confirm button checks the typed count and weight against the
 * ordered totals, then returns everything through setResult and finishes.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;
import com.galnovik.mobilepos.utils.widgetsetutils.AbsTextChangeListener;

import java.text.DecimalFormat;
import java.util.List;

public class RetreatDishActivity extends OrderDishesBaseActivity {
    private ImageView ivclose;
    private TextView tvdish;
    private GridView discGridView;
    private DisReasonAdapter disReasonAdapter;
    private List<DictionaryResult> dictionaryResult;
    public ImageView btnres;
    private TextView tvdishcou;
    private Button btnconfirm;
    private String dishname;
    private String scount;
    private int resid;  //退菜原因ID
    private String resname;
    private String backcount;
    private String backczcount;
    /**
     * Defaults used when the intent carries no extras; after onCreate each holds a non-negative
     * amount already returned, as a decimal string.
     */
    private String tcscount="0";
    private String czscount="0";
    private List<TableModel> tabmlist;
    private MenuByTableBean.ListBean dishdetail;
    private TextView tvczcou;
    private TextView tvdishcounts;
    private MenuByTableBean menuByTableBean;
    private EditText ettccou;
    private EditText etczcou;
    private int czflg=0; // 称重标志，0不为称重菜，1为称重菜
    private LinearLayout ll_dishretreat;
    private LinearLayout tuicaicontainer;
    private ImageView baofei;
    /**
     * Toggled by the baofei image and returned under the "tuicai" key.
     */
    private boolean baofeib=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retreatdish);
        MyApp.getInstance().addOActivity(this);
        ll_dishretreat = findViewById(R.id.ll_dishretreat);
        Bundle bundle = getIntent().getExtras();
        if(bundle !=null) {
            // Both strings go straight into Double.parseDouble, so a missing key makes parseDouble
            // throw a NullPointerException.
            tcscount = bundle.getString("tcscounts");
            czscount = bundle.getString("czscounts");
            dishdetail = (MenuByTableBean.ListBean) bundle.getSerializable("dishdetail");
            // A negative extra is read as an amount already returned and flipped positive; zero or
            // positive means nothing was returned, e.g. "-2" becomes "2.0" and "3" becomes "0".
            if (Double.parseDouble(tcscount) < 0) {
                tcscount = Double.toString(Double.parseDouble(tcscount) * -1);
            }else{
                tcscount="0";
            }
            if (Double.parseDouble(czscount) < 0) {
                czscount = Double.toString(Double.parseDouble(czscount) * -1);
            }else{
                czscount="0";
            }
            dishname = dishdetail.getDishesname();
        }
        ivclose=(ImageView) findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetreatDishActivity.this.finish();
            }
        });

        //退菜原因获取
        RetreatReasonLoad();
        tvdish=(TextView) findViewById(R.id.tv_reason_discout);
        tvdish.setText("退菜<"+dishname + ">");

        TextView dishNameView = findViewById(R.id.tv_tcname);
        dishNameView.setText(dishname);

        // Remaining count is the ordered count minus the returned count. Ordered 5.0 gives "5"
        // from ReturnRealStr; subtracting tcscount "2.0" gives "3.0", because Double.toString
        // re-adds the decimal.
        scount = ReturnRealStr(dishdetail.getCount());
        if (Double.parseDouble(this.tcscount) != 0) {
            scount = Double.toString(Double.parseDouble(this.scount) - Double.parseDouble(this.tcscount));
        }
        TextView dishDoneCountUnitView = findViewById(R.id.tv_tcweight);
        dishDoneCountUnitView.setText("已点" + scount+ dishdetail.getDnname());


        tvdishcou=(TextView) findViewById(R.id.tv_dishcou);
        // The editable count starts at the full remaining amount, so confirming without typing
        // returns everything left.
        tvdishcou.setText(""+scount);

        TextView dishCountUnitView = findViewById(R.id.tv_tcunit);
        dishCountUnitView.setText(dishdetail.getDnname());

        tvczcou=(TextView) findViewById(R.id.tv_czcou);
        tvdishcounts=(TextView) findViewById(R.id.tv_dishcounts);
        TextView dishCzUnitView = findViewById(R.id.tv_czunit);

        // Only weighed dishes show the weight fields. Remaining weight is the ordered weight minus
        // czscount, formatted to three decimals, e.g. 1.5 minus "0.25" shows "1.250".
        if (dishdetail.getIsnoweighing()==0)
        {
            tvczcou.setVisibility(View.GONE);
            tvdishcounts.setVisibility(View.GONE);
            dishCzUnitView.setVisibility(View.GONE);
            czflg=0;
        }else {
            tvczcou.setVisibility(View.VISIBLE);
            tvdishcounts.setVisibility(View.VISIBLE);
            dishCzUnitView.setVisibility(View.VISIBLE);
            tvczcou.setText(String.format("%.3f",dishdetail.getCzcount()-Double.parseDouble(czscount)));
            czflg=1;
        }


        discGridView=(GridView) findViewById(R.id.gv_retreatlist);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DictionaryResult dictionaryResult1 = dictionaryResult.get(position);
                View itemview;
                // getChildAt counts only visible children, so the adapter position is shifted by
                // the first visible position to find the tapped view.
                int myIndex = position - discGridView.getFirstVisiblePosition(); //GridView第一个可见条目位置
                itemview = parent.getChildAt(myIndex);
                btnres = (ImageView) itemview.findViewById(R.id.btn_sel);
                String dictname = ((TextView) itemview.findViewById(R.id.tv_bill_disreason)).getText().toString();
                // The visible reason text becomes strpar and the dictionary id becomes resid; the
                // adapter is told the name so it can redraw the selection.
                strpar=dictname;
                resid = dictionaryResult1.getDnid();
                disReasonAdapter.setResname(dictname);
                disReasonAdapter.notifyDataSetChanged();
            }
        });

        btnconfirm =(Button)findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores rapid repeat taps so the result is not set twice.
                if (isFastDoubleClick()){ return;}
                String dishdetailcount;
                String dishdetailcounts;
                dishdetailcount = ""+ tvdishcou.getText().toString().trim();
                dishdetailcounts = ""+ tvczcou.getText().toString().trim();
                backcount="0";
                backczcount="0";
                // An empty count leaves backcount at "0", which the later check rejects as not
                // above zero.
                if (!dishdetailcount.equals("")){
                    backcount =dishdetailcount;
                }
                // Weighed dishes first check the format: at most two decimals in the count, a
                // non-empty weight, and at most three decimals in the weight.
                if(czflg==1){
                    backczcount = dishdetailcounts;
                    String EndBackCount = backcount;
                    int pos = EndBackCount.indexOf(".");
                    if (pos!=-1) {
                        if (EndBackCount.length() - pos - 1 > 2) {
                            showCenterToast("数量最多输入2位小数");
                            return;
                        }
                    }
                    if (backczcount.equals("")){
                        showCenterToast("请输入称重退菜数量！");
                        return;
                    }
                    Log.d("xxxxxxxx1111112222",Double.parseDouble(backczcount)+","+dishdetail.getCzcount()+","+Double.parseDouble(czscount)+",");
                    EndBackCount  = backczcount;
                    pos = EndBackCount.indexOf(".");
                    if (pos!=-1) {
                        if (EndBackCount.length() - pos - 1 > 3) {
                            showCenterToast("重量最多输入3位小数");
                            return;
                        }
                    }
                    // Rounds the remaining weight to three decimals so it can be compared with a
                    // typed value, e.g. 0.3 - 0.1 gives 0.19999999999999998, which rounds to 0.2.
                    double czremain = Math.round((dishdetail.getCzcount()-Double.parseDouble(czscount))*1000)/1000.0;
                    // The else-if chain shows only the first broken rule. Returning the full
                    // weight requires returning the full count and vice versa, checked against
                    // both the ordered totals and the amounts still remaining.
                    if (Double.parseDouble(backczcount)<=0 && dishdetail.getCzcount()-Double.parseDouble(czscount)>0){
                        showCenterToast("称重数量大于0");
                        return;
                    }else if(Double.parseDouble(backczcount)>dishdetail.getCzcount()){
                        showCenterToast("退菜重量大于称重重量！");
                        return;
                    }else if(Double.parseDouble(backcount)>dishdetail.getCount()-Double.parseDouble(tcscount)){
                        showCenterToast("退菜数量大于已点数量！");
                        return;
                    }else if(Double.parseDouble(backczcount)==dishdetail.getCzcount()&&Double.parseDouble(backcount)!=dishdetail.getCount()){
                        showCenterToast("重量全退数量必须全退！");
                        return;
                    }else if(Double.parseDouble(backcount)==dishdetail.getCount()&&Double.parseDouble(backczcount)!=dishdetail.getCzcount()){
                        showCenterToast("数量全退重量必须全退");
                        return;
                    }else if(Double.parseDouble(backczcount)==czremain&&Double.parseDouble(backcount)!=dishdetail.getCount()-Double.parseDouble(tcscount)){
                        showCenterToast("重量全退数量必须全退！");
                        return;
                    }else if(Double.parseDouble(backcount)==dishdetail.getCount()-Double.parseDouble(tcscount)&&Double.parseDouble(backczcount)!=czremain){
                        showCenterToast("数量全退重量必须全退");
                        return;
                    }else if (czremain<Double.parseDouble(dishdetailcounts)){
                        showCenterToast("退菜重量错误");
                        return;
                    }else if(dishdetail.getCount()-Double.parseDouble(tcscount)<Double.parseDouble(backcount)){
                        showCenterToast("退菜数量错误");
                        return;
                    }
                }
                // These checks apply to every dish. The count must not exceed the ordered count,
                // must be above zero and must not exceed scount, which for package dishes is the
                // value set further down in onCreate.
                if(Double.parseDouble(backcount)>dishdetail.getCount()) {
                    showCenterToast("退菜数量大于点菜数量");
                    return;
                }
                if(Double.parseDouble(backcount)<=0) {
                    showCenterToast("退菜数量大于0");
                    return;
                }
                if (Double.parseDouble(backcount)>Double.parseDouble(scount)){
                    showCenterToast("数量有误");
                    return;
                }
                //退菜 带套餐 退菜数量如果不是整数 showmsg 不允许退菜
                if (dishdetail.getPackageflag() ==1 && Double.parseDouble(backcount)!=(int)Double.parseDouble(backcount)){
                    showCenterToast("套餐退菜数量只能输入整数");
                    return;
                }else
                if (ToppingBLL.haveTopping(dishdetail) && Double.parseDouble(backcount)!=(int)Double.parseDouble(backcount)){
                    showCenterToast("带配料的菜退菜数量只能输入整数");
                    return;
                }else{
                    //退菜数量最多两位小数
                    String EBackCount = backcount;
                    int intPos = EBackCount.indexOf(".");
                    if (intPos!=-1) {
                        if (EBackCount.length() - intPos - 1 > 2) {
                            showCenterToast("数量最多输入2位小数");
                            return;
                        }
                    }
                }
                // A reason picked in the grid is returned as is. Otherwise the first loaded reason
                // is used. If no reasons have loaded, strpar stays null and resid keeps its
                // current value.
                if (strpar!=null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strpar",strpar);
                    bundle.putInt("resid",resid);
                    bundle.putBoolean("tuicai",baofeib);
                    bundle.putString("backcount",backcount);
                    bundle.putString("backczcount",backczcount);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    DictionaryResult dictionaryResult1 = new DictionaryResult();
                    if (dictionaryResult!=null &&dictionaryResult.size()>0){
                        dictionaryResult1 = dictionaryResult.get(0);
                        strpar = dictionaryResult1.getDnname();
                        resid = dictionaryResult1.getDnid();
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strpar",strpar);
                    bundle.putInt("resid",resid);
                    bundle.putBoolean("tuicai",baofeib);
                    bundle.putString("backcount",backcount);
                    bundle.putString("backczcount",backczcount);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        // These are the same views already held as tvdishcou and tvczcou, looked up again as
        // EditText so focus can be cleared.
        ettccou=findViewById(R.id.tv_dishcou);
        etczcou=findViewById(R.id.tv_czcou);
        ettccou.clearFocus();
        etczcou.clearFocus();
        baofei = findViewById(R.id.baofei);
        baofei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the checkbox icon to match.
                baofeib=!baofeib;
                if(baofeib)
                {
                    baofei.setImageResource(R.mipmap.icon_checkbox_check);
                }else
                {
                    baofei.setImageResource(R.mipmap.icon_checkbox_uncheck);

                }

            }
        });



        /***
          * 套餐
         */
        if (dishdetail.getPackageflag() == 1)
        {
            // Package dishes replace the remaining count with the raw tcscounts extra, not the
            // normalized field. "0.###" drops trailing zeros, so "2.500" shows as "2.5". The
            // confirm checks compare against this scount.
            this.scount = bundle.getString("tcscounts");
            DecimalFormat df = new DecimalFormat("0.###");
            String s = df.format(Double.parseDouble(this.scount));
            dishDoneCountUnitView.setText("已点 " + s + " " + dishdetail.getDnname());
            tvdishcou.setText(s);


        }

        tuicaicontainer = findViewById(R.id.tuicaicontainer);
        // The return container shows only when the logistics switch in the system config is not 0.
        if(MyApp.getSysConfig().getLogisticsisopen()==0)
        {
            tuicaicontainer.setVisibility(View.GONE);
        }
        else
        {
            tuicaicontainer.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set by a grid click or by the confirm fallback, and returned under the "strpar" key.
     */
    public String strpar;

    public String getStrpar() {
        return strpar;
    }

    /***
     * 退菜原因获取
     */
    private void RetreatReasonLoad( ) {
        // Type 7 asks the dictionary endpoint for return reasons; the request posts to
        // "getByDntype" on MyApp.apiUrl.
        RemarkBizContent bizContent = new RemarkBizContent();                      //根据业务逻辑需求构建请求主体对象
        bizContent.setDntype(7);                                //字典类型: 7 (退菜原因)
        ApiRequest request = new ApiRequest<>(bizContent, "getByDntype", Request.Method.POST, MyApp.apiUrl,
                new  Response.Listener<String>() {                     //响应监听处理
                    @Override
                    public void onResponse(String result) {
                        Log.d("disreasonSuccess", result);
                        // The list is used only when the code is "0". The adapter gets resname,
                        // which stays null unless setResname was called first. Any other code
                        // shows the server message.
                        ApiResultWithList<DictionaryResult> apiRes = MyApp.getGson().fromJson(result, new TypeToken<ApiResultWithList<DictionaryResult>>(){}.getType());
                        String msg = apiRes.getMsg();
                        if (apiRes.getCode().equals("0")){                    //OK
                            dictionaryResult = apiRes.getList();          //获得返回结果
                            disReasonAdapter = new DisReasonAdapter(dictionaryResult, RetreatDishActivity.this,resname);
                            discGridView.setAdapter(disReasonAdapter);
                            int c = getResources().getColor(R.color.colorAccent);
                            discGridView.setSelector(new ColorDrawable(c));
                        } else {
                            showCenterToast(msg);
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure prints the stack trace and shows a message. The grid stays
                // empty, and confirm then hands back no reason name.
                volleyError.printStackTrace();
                showCenterToast("退菜原因获取失败");
            }
        });
        //将请求加入全局的请求队列
        MyApp.getRequestQueue().add(request);
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public int getResid() {
        return resid;
    }

    /**
     * Null until confirm is pressed; later holds the typed count, or "0" if the field was empty.
     */
    public String getBackcount() {
        return backcount;
    }

    /**
     * Null until confirm is pressed; "0" for dishes that are not weighed, otherwise the typed
     * weight.
     */
    public String getBackczcount() {
        return backczcount;
    }

    /**
     * 处理数据中的.00
     * */
    private String ReturnRealStr(double str){
        // Double.toString always gives at least one decimal, so only whole values are trimmed: 5.0
        // becomes "5", while 2.5 and 1.05 stay unchanged.
        String returnstr = Double.toString(str);
        /**只有.0的才替换*/
        if( returnstr.length() >= 2 && returnstr.substring( returnstr.length() - 2 , returnstr.length() ).equals(".0") ){
            returnstr = returnstr.replace(".0", "");
        }
        return returnstr;
    }

    /**
     * Forwards each text change to AbsTextChangeListener without adding any handling of its own.
     */
    private class TextChangeListener extends AbsTextChangeListener {
        public TextChangeListener(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }
    }

}
