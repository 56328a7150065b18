/*
 * Lets a waiter set a whole-number discount (0–100) and a reason for one ordered dish, or for one
 * topping when tpflag is 1, and hands the result back to the calling screen. onCreate reads the
 * line item from the intent extras, shows or hides a checkbox, prefills any existing discount and
 * starts RetreatReasonLoad, which fills the reason grid from the server. The confirm button runs
 * btnConfirm, which validates the input and then either returns through returnDiscount or opens
 * AuthorizeActivity. onActivityResult then reruns btnConfirm with the granted content. The static
 * MyApp.AccreditDiscountceiling is shared state that closing, returning and destroying the screen
 * all reset to -1.
 */
package com.galnovik.mobilepos.ui.activity.dishes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;
import com.galnovik.mobilepos.utils.ResonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class SingleDiscountActivity extends OrderDishesBaseActivity {

    private String name=getClass().getSimpleName();
    private ImageView ivclose;
    private Button btnconfirm;
    private String dishname,billdetailedid;
    private KeyBoardBtnClickListener btnClickListener;
    private EditText tv_amount,etczcou;
    /**
     * Is 1 when the line already carries a discount; then dandisc is prefilled into the input.
     */
    private int dflag;
    private double dandisc;
    /**
     * Reason already stored on the line item. RetreatReasonLoad uses it to preselect a grid entry,
     * or puts it in the custom field when no entry matches.
     */
    String resname;
    private GridView discGridView;
    private Toast toast;
    private List<DictionaryResult> dictionaryResult;
    public ImageView btnres;
    private DisReasonAdapter disReasonAdapter;
    /**
     * remarks is the reason sent back. Later writes replace earlier ones, and a non-empty custom
     * field overrides it at confirm time.
     */
    private String remarks,tableno;
    private String PVNO_SingleDishesDiscount="SingleDishesDiscount";
    /**
     * Set only from AuthorizeActivity's result. When it is non-null, btnConfirm submits the grant
     * instead of asking for authorization again.
     */
    private AccreditBizContent accreditBizContent;
    private String membercode, memberNum;
    public String strpar ;
    private StringBuffer strShow;
    private List<TableModel> tabmlist;
    private MenuByTableBean.ListBean dishdetail;
    private TextView tvtitle;

    /**
     * State of a checkbox that is shown only when the dish, or an item of its package, has
     * toppings. It starts true, flips in changeFp and is returned under key "pl".
     */
    boolean fp=true;
    TextView tv_fp;
    ImageView iv_fp;
    ToppingBean topping ;

    /**
     * When it is 1, the discount targets the ToppingBean passed as "topping" instead of the dish.
     */
    int tpflag= 0;
    private List<MenuByTableBean.ListBean> menuByTableBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danprice);
        MyApp.getInstance().addOActivity(this);
        Bundle bundle= getIntent().getExtras();
        if(bundle!=null ) {
            try {
                // A missing or wrong-typed "lbean" throws here and is swallowed, which leaves
                // resname null.
                MenuByTableBean.ListBean b= (MenuByTableBean.ListBean)bundle.getSerializable("lbean");
                resname = b.getDandiscountreason();
            } catch (Exception ex) {
            }
            dishname = bundle.getString("dishname");
            dflag = bundle.getInt("dflag");
            dandisc = bundle.getDouble("dandisc");
            dishdetail =  (MenuByTableBean.ListBean)bundle.getSerializable("lbean");
            tableno = getIntent().getStringExtra("tableno");
            billdetailedid = getIntent().getStringExtra("billdetailedid");
            tpflag = bundle.getInt("tpflag",0);
            // A topping starts from no discount (100) and adopts its own discount only when its
            // flag is set. For example, a topping with flag 1 and discount 90 prefills 90.
            if(tpflag==1){
                dflag = 0;
                dandisc = 100;
                topping = (ToppingBean) bundle.getSerializable("topping");
                if(topping.getDandiscountflag()==1){
                    dflag = 1;
                    dandisc = topping.getDiscount();
                }
            }
            menuByTableBeanList = (List<MenuByTableBean.ListBean>)getIntent().getSerializableExtra("menuByTableBeanList");
        }
        etczcou = (EditText) findViewById(R.id.tv_czcou);
        // The custom reason field is shown only when ResonUtil.getDiscontReson() returns true. It
        // can still be hidden later by the reason-type check.
        if(!ResonUtil.getDiscontReson()){
            etczcou.setVisibility(View.GONE);
        }else{
            etczcou.setVisibility(View.VISIBLE);
        }

        tv_fp = (TextView)findViewById(R.id.tv_fp);
        iv_fp = (ImageView)findViewById(R.id.iv_fp);

        tvtitle = (TextView)findViewById(R.id.tv_dishes_weight);
        tvtitle.setText("单品折扣<"+dishname+">");
        // The checkbox row is hidden for a topping and shown for a dish with toppings. For a
        // package, it is shown only if one of its items has toppings.
        if(tpflag ==1){
            findViewById(R.id.ll_pl_n).setVisibility(View.GONE);
            iv_fp.setVisibility(View.GONE);
            tv_fp.setVisibility(View.GONE);
            tvtitle.setText("单品折扣<"+topping.getTpname()+">");
        }else  if(ToppingBLL.haveTopping(dishdetail)){
            iv_fp.setVisibility(View.VISIBLE);
            tv_fp.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_pl_n).setVisibility(View.VISIBLE);

        }else if(dishdetail.getPackageflag() == 1 ){
            // a package shows the option when any of its items has toppings
            boolean fphaveTopping = false;
            // Package items are the rows whose packageitemid equals this dish's billdetailedid.
            // The loop stops at the first such item with toppings.
            for(MenuByTableBean.ListBean b:menuByTableBeanList){
                if(!b.getPackageitemid().equals(dishdetail.getBilldetailedid())) continue;
                fphaveTopping = ToppingBLL.haveTopping(b);
                if(fphaveTopping)
                    break;
            }

            if(fphaveTopping){
                iv_fp.setVisibility(View.VISIBLE);
                tv_fp.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_pl_n).setVisibility(View.VISIBLE);
            } else {
                iv_fp.setVisibility(View.GONE);
                tv_fp.setVisibility(View.GONE);
                findViewById(R.id.ll_pl_n).setVisibility(View.GONE);
            }
         }else{
            iv_fp.setVisibility(View.GONE);
            tv_fp.setVisibility(View.GONE);
            findViewById(R.id.ll_pl_n).setVisibility(View.GONE);
        }
        tv_fp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFp();
            }
        });
        iv_fp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeFp();
            }
        });

        tv_amount=(EditText)findViewById(R.id.et_price);
        if(dflag==1) {
            // Drops the ".0" that a whole double prints with, so 85.0 shows as "85". The cursor is
            // then moved to the end of the text.
            tv_amount.setText(Double.toString(dandisc).replace(".0",""));
            try {
                tv_amount.setSelection(tv_amount.getText().toString().length());
            }catch (Exception ex){

            }
        }

        ivclose=(ImageView)findViewById(R.id.iv_closed);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving without confirming clears any authorized ceiling, so it does not carry
                // over to the next discount.
                MyApp.AccreditDiscountceiling = -1;
                SingleDiscountActivity.this.finish();
            }
        });

        btnconfirm=(Button)findViewById(R.id.btn_confirm);

        btnClickListener=new KeyBoardBtnClickListener();
        strShow=new StringBuffer("");

        discGridView = (GridView) findViewById(R.id.gv_retreatlist);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
                DictionaryResult dictionaryResult1 = dictionaryResult.get(position);
                int visiblePosition = discGridView.getFirstVisiblePosition();
                // getChildAt indexes only the visible rows, so the adapter position is shifted by
                // the first visible position to reach the tapped view.
                View tablegv = gridView.getChildAt(position - visiblePosition);
                btnres = (ImageView) tablegv.findViewById(R.id.btn_sel);
                TextView dnname =  (TextView) tablegv.findViewById(R.id.tv_bill_disreason);
                // Picking a grid reason clears the custom text, because a non-empty custom field
                // would override the pick in btnConfirm.
                etczcou.setText("");
                remarks = dnname.getText().toString();
                disReasonAdapter.setResname(remarks);
                disReasonAdapter.notifyDataSetChanged();
            }
        });

        // When the configured reason type equals this value, the grid and the custom field are
        // hidden and btnConfirm skips the reason check.
        if( MyApp.getSysConfig() != null && MyApp.getSysConfig().getReasontype()== 134333){
            discGridView.setVisibility(View.INVISIBLE);
            hiddReason = true;
            etczcou.setVisibility(View.GONE);
        }

        RetreatReasonLoad();

        initView();
    }
    /**
     * Set only in onCreate from the system config. It makes returnDiscount send a fixed reason
     * text.
     */
    boolean hiddReason = false;

    private void initView() {
        btnconfirm.setOnClickListener(btnClickListener);
    }

    /**
     * Posts getByDntype with dntype 4 and fills the reason grid. The loading indicator stays up
     * until one of the two listeners fires.
     */
    private void RetreatReasonLoad() {
        showLoading();
        RemarkBizContent RBizContent = new RemarkBizContent();
        RBizContent.setDntype(4);
        ApiRequest req = new ApiRequest<>(RBizContent, "getByDntype", Request.Method.POST, MyApp.apiUrl, new Response.Listener<String>() {
            @Override
                                          public void onResponse(String response) {
                                              Log.d("giveSuccess",response);
                hideLoading();
                ApiResultWithList<DictionaryResult> re = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<DictionaryResult>>() {
                }.getType());
                String msg = re.getMsg();
                // Code "0" means success; any other code shows the server's message.
                if (re.getCode().equals("0")) {
                    dictionaryResult = re.getList();
                    if (dictionaryResult != null && dictionaryResult.size() > 0) {
                        // Iterates backwards, so removing an entry does not shift the indexes
                        // still to be visited.
                        for (int i = dictionaryResult.size() - 1; i >= 0; i--) {
                            String blno = dictionaryResult.get(i).getDnno();
                            if (blno.equals("00")) {
                                dictionaryResult.remove(i);
                            }
                        }
                        // Defaults the reason to the first remaining entry, so confirm works
                        // without a tap.
                        if (dictionaryResult.size() > 0)
                            remarks = dictionaryResult.get(0).getDnname();
                    }
                    disReasonAdapter = new DisReasonAdapter(dictionaryResult, SingleDiscountActivity.this, resname);
                    discGridView.setAdapter(disReasonAdapter);

                    discGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
                    // A stored reason that matches an entry's name becomes the selection and is
                    // scrolled into view. The adapter was given resname so it can mark that entry.
                    if (resname != null && !resname.equals("")) {
                        boolean hasfind = false;
                        for (int i = 0; i < dictionaryResult.size(); i++) {
                            DictionaryResult d = dictionaryResult.get(i);
                            if (resname.equals(d.getDnname())) {
                                hasfind = true;
                                remarks = resname;
                                try {
                                    discGridView.smoothScrollToPositionFromTop(i, -30);
                                } catch (Exception ex) {
                                }
                            }
                        }
                        // a reason not in the list goes into the custom reason field
                        if (!hasfind) {
                            etczcou.setText(resname);
                        }
                    }
                } else
                    showCenterToast(msg);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoading();
                showCenterToast("获取折扣理由失败");
            }
        });
        MyApp.getRequestQueue().add(req);
    }

    public void input(View view) {
        int id=view.getId();
    }

    /**
     * Copies the trimmed keypad buffer into memberNum and the discount input.
     */
    private void changeShowEdit() {
        memberNum = strShow.toString().trim();
        tv_amount.setText(String.valueOf(memberNum));
    }

    /**
     * Validates the reason and the discount, then decides whether authorization is needed. Each
     * failed check shows a toast and returns without finishing.
     */
    private void btnConfirm() {
        String price=""+tv_amount.getText().toString().trim();
        String customReason = "" + etczcou.getText().toString().trim();
        // Typed text takes priority over the grid selection.
        if (!customReason.equals("")) {
            remarks = customReason;
        }
        if (PzStringUtils.IsNullOrEmpty(remarks) && !hiddReason) {
            showCenterToast("请选择折扣理由");
            return;
        }
        if( !price.equals("")){
            membercode =price;
            if(price.length() > 0){
                boolean isnum= true;
                try {
                    // Only whole numbers from 0 to 100 pass: "8.5" or "abc" fail parseInt, and
                    // "101" fails the range check.
                    int pr = Integer.parseInt(price);
                    if (pr > 100 || pr < 0) {
                        isnum = false;
                    }
                }catch (Exception ex){
                    isnum = false;
                }
                if(!isnum){
                    showCenterToast("折扣请输入0到100之间的数字");
                    return;
                }
                // Rejects leading zeros such as "05" while still allowing a lone "0".
                if(price.length()>1 && price.substring(0,1).equals("0")){
                    showCenterToast("折扣请输入0到100之间的数字");
                    return;
                }
                // A ceiling above -1 means an authorized user's limit is in force, and a lower
                // number is a deeper discount. For example, with ceiling 80 an input of 70 asks
                // for authorization again, while 85 proceeds.
                if(MyApp.AccreditDiscountceiling> -1) { //授权
                    if (Double.parseDouble(price) < MyApp.AccreditDiscountceiling) {
                        DecimalFormat df = new DecimalFormat("0.##");
                        showCenterToast(String.format("授权用户最多可以打%s折，请授权", df.format(MyApp.AccreditDiscountceiling)));
                        doAccredit();
                        return;
                    }
                    //授权
                    if(accreditBizContent!=null){
                        accreditBizContent.setAccreditType(2);
                        grantUser = accreditBizContent.getAccreditNo();
                        ApiCommon.doAccredit(accreditBizContent, new ApiCommon.AccreditCallback() {
                            @Override
                            public void onAccredit(boolean success, String msg) {
                                if (!success) {
                                    showCenterToast(msg);
                                    return;
                                }
                                returnDiscount();
                            }
                        });
                        return;
                    }
                }else {
                    // 不是授权
                    LoginSuccessBean respLogin = MyApp.getLoginData();
                    if (respLogin != null && Double.parseDouble(price) < respLogin.getMaxdiscount()) {
                        DecimalFormat df = new DecimalFormat("0.##");
                        showCenterToast(String.format("当前用户最多可以打%s折，请授权", df.format(respLogin.getMaxdiscount())));
                        doAccredit();
                        return;
                    }
                }
                if(Integer.parseInt(price)>100){
                    showCenterToast("折扣0-100");
                    return;
                }
            }
            returnDiscount();
        }else{
            showCenterToast("折扣不能为空");
        }
    }

    /**
     * Packs the discount text, reason, checkbox state and granting user into result code -3 for
     * the caller, clearing the ceiling before finishing.
     */
    private void returnDiscount() {
        if(hiddReason){
            remarks = "无需选择理由";
        }
        Intent intent=new Intent();
        Bundle datas=new Bundle();
        datas.putString("membercode",membercode);
        datas.putString("discountreason",remarks);
        datas.putBoolean("pl",fp);
        datas.putString("grantUser",grantUser);
        intent.putExtras(datas);
        MyApp.AccreditDiscountceiling= -1;
        setResult(-3,intent);
        SingleDiscountActivity.this.finish();
    }

    /**
     * Returns the last discount text that passed validation, or null before any confirm.
     */
    public String getMembercode() {
        return membercode;
    }

    /**
     * Reacts only to the confirm button's id; other views using this listener are ignored.
     */
    public class KeyBoardBtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            int id=view.getId();
            if(id==R.id.btn_confirm){
                Log.d("xxx9",""+view.getId());
                btnConfirm();
            }
        }
    }

    //授权
    private void doAccredit(){
        // Builds an authorization request for this table and line under the SingleDishesDiscount
        // code with accredit type 1, then opens AuthorizeActivity for a result.
        AccreditBizContent bizContent = new AccreditBizContent();
        bizContent.setPvno(PVNO_SingleDishesDiscount);
        bizContent.setTableno(tableno);
        bizContent.setType(0);
        bizContent.setEpno(MyApp.getLoginData().getEpno());
        bizContent.setBilldetailedid(billdetailedid);
        bizContent.setAccreditType(1);
        bizContent.setBillType(1);
        bizContent.setDsid(0);
        Intent intent = new Intent(this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent",bizContent);
        startActivityForResult(intent,Constants.AUTHORIZE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from authorization reruns every check in btnConfirm with the granted content.
        if(requestCode==Constants.AUTHORIZE_REQUEST_CODE && resultCode == RESULT_OK && data!=null){
            // The granted content replaces any earlier one. Cancelling, or a null extra, leaves
            // the screen open until the next confirm.
            accreditBizContent = (AccreditBizContent)data.getSerializableExtra("accreditBizContent");
            if(accreditBizContent!=null){
                btnConfirm();
            }
        }
    }
    /**
     * Recorded just before the grant is submitted; it stays null when no authorization took place.
     */
    String grantUser;
    /**
     * Sets the icon for the new state before flipping fp, so the icon always shows the value that
     * will be returned.
     */
    private void changeFp() {
        if(fp){
            iv_fp.setImageResource(R.mipmap.icon_cb_uncheck);
        }else{
            iv_fp.setImageResource(R.mipmap.icon_cb_check);
        }
        fp = !fp;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also clears the ceiling when the screen is destroyed without going through close or
        // confirm.
        MyApp.AccreditDiscountceiling= -1;
    }
}
