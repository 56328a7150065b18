/*
 * Shows one table's bill by hosting a BillDetailFragment built from the intent extras, and keeps
 * the table's use state on the server in step with the screen. onCreate reads the table number,
 * status and origin, stores the table number in MyApp.p_tableno, and adds the fragment on first
 * creation only. Each onResume asks TableUse to bind the table with flag 3 and closes the screen
 * if that fails. onBackPressed releases the table before finishing, taking one of two paths chosen
 * by fromFlag, and clears MyApp.tableNo and MyApp.billid when the release succeeds.
 */
package com.galnovik.mobilepos.ui.activity.checkout;

import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.callmeal.table.UseTableParams;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.callmeal.order.OrderDishesBaseActivity;
import com.galnovik.mobilepos.ui.fragment.BillDetailFragment;

public class BillActivity extends OrderDishesBaseActivity {
    private String tabno, usercode, from;
    /**
     * Value 1 selects the bindOrUnBindTableUse path on back and a plain finish on a failed resume.
     * Any other value, including the default 0 when the extra is absent, uses unBindTableUse.
     */
    private int fromFlag = 0;
    private BillDetailFragment billDetailFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = (RelativeLayout) RelativeLayout.inflate(this, R.layout.activity_bill, null);
        setContentView(layout);
        MyApp.getInstance().addActivity(this);
        // The intent must carry extras, because getExtras returns null when there are none.
        // "tablestatus" must also be a decimal integer string, or the parse below throws
        // NumberFormatException.
        Bundle bun = getIntent().getExtras();
        tabno = bun.getString("tabno");
        MyApp.p_tableno = tabno;
        usercode = bun.getString("usercode");
        String tablestatus = bun.getString("tablestatus");
        fromFlag = bun.getInt("fromFlag", 0);
        from = bun.getString("from");
        billDetailFragment = new BillDetailFragment();
        billDetailFragment.setTabno(tabno);
        billDetailFragment.setTablestatus(Integer.parseInt(tablestatus));
        billDetailFragment.setfrom(from);
        // On recreation the fragment manager restores the earlier fragment, so adding here again
        // would stack a second copy. In that case the fragment created above is configured but
        // never attached.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.bill, billDetailFragment)
                    .commit();
        }


    }


    public void setTabno(String tabno) {
        this.tabno = tabno;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;

    }


    /**
     * super is not called, so back only closes the screen from inside the server callback, after
     * the table has been released.
     */
    @Override
    public void onBackPressed() {
        if (fromFlag == 1) {
            new TableUse().bindOrUnBindTableUse(tabno, 1, new TableUseCallback() {
                @Override
                public void onCallback(boolean success, String errmsg, String errcode) {
                    // With fromFlag 1 a failed release still leaves the screen, going all the way
                    // back to the main activity.
                    if (!success) {
                        showCenterToast(errmsg);
                        MyApp.getInstance().exitToMain();
                    } else {
                        MyApp.tableNo = "";
                        MyApp.billid = "";
                        finish();
                    }
                }
            });
        } else {
            new TableUse().unBindTableUse(new TableUseCallback() {
                @Override
                public void onCallback(boolean success, String errmsg, String errcode) {
                    if (success) {
                        MyApp.tableNo = "";
                        MyApp.billid = "";
                        finish();
                    } else {
                        showCenterToast(errmsg);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including the first one just after onCreate.
        // Only a failure acts: it shows the error and closes the screen, releasing the table first
        // unless fromFlag is 1.
        new TableUse().bindOrUnBindTableUse(tabno, 3, new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String errmsg, String errcode) {
                if (!success) {
                    showCenterToast(errmsg);
                    if (fromFlag == 1) {
                        finish();
                    } else {
                        new TableUse().unBindTableUse(new TableUseCallback() {
                            @Override
                            public void onCallback(boolean success, String errmsg, String errcode) {
                                if (success) {
                                    finish();
                                } else {
                                    showCenterToast(errmsg);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts "useTable" for the table and employee to MyApp.apiUrl through the shared Volley queue,
     * with the device serial from Common.getSn as computerip. The response is logged and parsed
     * into ApiResult, and network errors are only printed.
     */
    private void TableUsing(String tableno, String useepno, int useflag) {
        UseTableParams useTableParams = new UseTableParams();
        useTableParams.setTableno(tableno);
        useTableParams.setUseepno(useepno);
        useTableParams.setUseflag(3);
        useTableParams.setComputerip(Common.getSn(MyApp.getInstance()));
        ApiRequest<UseTableParams> apiRequest = new ApiRequest<UseTableParams>(useTableParams, "useTable", Request.Method.POST, MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log.d("useSuccess", result);
                        ApiResult ar = MyApp.getGson().fromJson(result, ApiResult.class);
                        ar.getMsg();
                        ar.getCode().equals("0");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }
}
