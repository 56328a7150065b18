/*
 * Lets the user pick a discount reason from a list fetched from the server and hands it back to
 * the calling screen. onCreate starts the asynchronous load of dictionary type 4. It then wires
 * grid taps, which record the chosen name and id in strpar and resid, and the confirm button,
 * which returns them under result code -4 with the keys "strpar" and "resid". When nothing was
 * tapped, confirm falls back to the first loaded reason. resname, set through setResname, is
 * handed to the adapter when the list arrives.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.DictionaryResult;
import com.galnovik.mobilepos.bean.api.checkout.RemarkBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.model.TableModel;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.adapter.DisReasonAdapter;

import java.util.List;

/**
 * 类功能描述：折扣依据选择列表
 */
public class DisReasonActivity extends OrderDishesBaseActivity  {

    private GridView discGridView;
    private DisReasonAdapter disReasonAdapter;
    private ImageView ivclose;
    private Button btnconfirm;
    public ImageView btnres;
    /**
     * Name of the chosen reason; it stays null until a row is tapped or setResname is called, and
     * the confirm button treats null as nothing picked.
     */
    public String strpar;
    /**
     * Id of the chosen reason, sent back alongside strpar; 0 until a reason is chosen.
     */
    private int resid;
    /**
     * Rows from the server; null until a successful response, and the tap handler indexes it by
     * grid position.
     */
    private List<DictionaryResult> dictionaryResult;
    private List<TableModel> tabmlist;
    private String resname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disreason);
        MyApp.getInstance().addOActivity(this);
        ivclose = (ImageView) findViewById(R.id.iv_reason_close);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*折扣依据信息列表*/
        DiscountReasonLoad();
        discGridView=(GridView)findViewById(R.id.gv_disreasonlist);
        discGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                DictionaryResult dictionaryResult1 = new DictionaryResult();
                // The position is used as an index into the same list that was given to the
                // adapter.
                dictionaryResult1 = dictionaryResult.get(arg2);
                //将选中项的名称和id保存下来
                strpar = dictionaryResult1.getDnname();
                resid = dictionaryResult1.getDnid();
                // Passing the name to the adapter and redrawing lets the rows show the new choice;
                // tapping another row replaces both strpar and resid.
                disReasonAdapter.setResname(strpar);
                disReasonAdapter.notifyDataSetChanged();
                Log.d("xxxx",arg0.getCount()+"");

            }
        });

        /*点击确定按钮*/
        btnconfirm = (Button) findViewById(R.id.btn_confirm);
        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 800 ms of the last accepted click are dropped, so one double tap
                // cannot reply twice.
                if (isFastDoubleClick()) {
                    return;
                }
                if (strpar!=null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strpar",strpar);
                    bundle.putInt("resid",resid);
                    intent.putExtras(bundle);
                    // Result code -4 with the keys "strpar" and "resid" forms the reply to the
                    // starting screen; the fallback branch below sends the same shape.
                    setResult(-4,intent);
                    finish();
                }else {
                    // Nothing was picked, so the first loaded reason is returned. If the reason
                    // list did not load or is empty, the click is ignored.
                    if (dictionaryResult == null || dictionaryResult.isEmpty()) {
                        return;
                    }
                    DictionaryResult dictionaryResult1 = dictionaryResult.get(0);
                    //未选中时默认使用第一项
                    strpar = dictionaryResult1.getDnname();
                    resid = dictionaryResult1.getDnid();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("strpar",strpar);
                    bundle.putInt("resid",resid);
                    intent.putExtras(bundle);
                    setResult(-4,intent);
                    finish();
                }
            }
        });
    }


    //得到依据名
    public String getStrpar() {
        return strpar;
    }


    private void DiscountReasonLoad() {
        RemarkBizContent remarkBizContent = new RemarkBizContent();
        // Type 4 selects which dictionary the "getByDntype" call returns; the request is only
        // queued here and the grid is filled when the reply arrives.
        remarkBizContent.setDntype(4);
        ApiRequest<RemarkBizContent> request = new ApiRequest<>(remarkBizContent, "getByDntype",Request.Method.POST,
                MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonStr) {
                        Log.d("disreasonSuccess", jsonStr);
                        ApiResultWithList<DictionaryResult> apiResult =
                                MyApp.getGson().fromJson(jsonStr, new TypeToken<ApiResultWithList<DictionaryResult>>() {
                                }.getType());

                        String msg = apiResult.getMsg();
                        String code = apiResult.getCode();
                        // Only code "0" fills the grid; any other code shows the server's message
                        // and leaves dictionaryResult as it was.
                        if(code.equals("0")) {
                            dictionaryResult = apiResult.getList();
                            disReasonAdapter = new DisReasonAdapter(dictionaryResult,DisReasonActivity.this,resname);
                            discGridView.setAdapter(disReasonAdapter);

                            int color = getResources().getColor(R.color.colorAccent);
                            discGridView.setSelector(new ColorDrawable(color));
                        }else {
                            showCenterToast(msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only prints the trace, so the grid stays empty and a
                        // confirm with no choice is ignored.
                        volleyError.printStackTrace();

                    }
                }
        );

        MyApp.getRequestQueue().add(request);
    }


    public String getResname() {
        return resname;
    }

    /**
     * Also sets strpar, so a reason supplied this way is returned by confirm even if no row is
     * tapped; resname reaches the adapter only if set before the list loads.
     */
    public void setResname(String resname) {
        this.resname = resname;
        this.strpar = resname;
    }

    //得到依据id
    public int getResid() {
        return resid;
    }

    private static long lastClickTime;
    /**
     * lastClickTime is static, so the 800 ms window is shared by every instance of this screen.
     * Example: an accepted click at 1000 ms, then one at 1500 ms gives 500 and is rejected without
     * moving lastClickTime; one at 1900 ms gives 900 and is accepted. A difference of 0 or less
     * also counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
