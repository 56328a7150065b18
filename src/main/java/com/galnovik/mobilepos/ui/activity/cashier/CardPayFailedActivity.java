/*
 * Screen shown when a card payment's status check has failed; it lets the cashier query the order
 * again or cancel the card payment. A retry sends the entity's out trade number to
 * payHttpHelper.payCardQueryOrder. A response whose code is "B0000" records the payment, returns
 * RESULT_OK and closes the screen; any other code, a parse error or a network error only shows a
 * toast so the cashier can try again. The cancel button, the title back button and the system back
 * key all go through cancelPay. That method sends the amount and the three trade identifiers to
 * cancelPayCard and closes the screen only when the cancellation succeeds.
 */
package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayFailedActivity extends CashierActivity {

    TextView tv_title;
    ImageButton ibtn_back;
    private Button btn_retry;
    private Button btn_cancel;
    private PaymentResultListItemEntity pay_entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay_failed);
        MyApp.getInstance().addActivity(this);

        tv_title = this.findViewById(R.id.tv_title);
        ibtn_back = this.findViewById(R.id.ibtn_back);

        tv_title.setText("刷卡交易查询失败");

        btn_retry = this.findViewById(R.id.btn_retry);
        btn_cancel = this.findViewById(R.id.btn_cancel);

        Intent intent = getIntent();
        intent.getBooleanExtra("pay_is_finish", false);
        // pay_entity is null if the extra is missing. In that case the retry and every cancel path
        // do nothing.
        pay_entity = (PaymentResultListItemEntity) intent.getSerializableExtra("pay_entity");

        btn_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retrySearchPayCardResult();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
    }

    /**
     * super is not called, so the system back key never closes this screen by itself; it closes
     * only through a successful cancelPay.
     */
    @Override
    public void onBackPressed() {
        cancelPay();
    }

    /**
     * On success the activity finishes without calling setResult, so the caller receives Android's
     * default RESULT_CANCELED. On failure the screen stays open so the cashier can retry the query
     * or cancel again.
     */
    private void cancelPay(){
        if(pay_entity != null){
            cancelPayCard(pay_entity.getAmount(), pay_entity.getTransactionId(), pay_entity.getOutTradeNo(), pay_entity.getCbTradeNo(), new PayCancelResultCallback() {
                @Override
                public void onCallback(boolean isSuccess) {
                    if(isSuccess){
                        showCenterToast("撤销成功");
                        finish();
                    }
                    else {
                        showCenterToast("撤销失败");
                    }
                }
            });
        }
    }

    /**
     * Reached only from a "B0000" response, after retrySearchPayCardResult has checked pay_entity
     * for null. The launching intent is returned with its extras unchanged.
     */
    private void retrySuccess(){
        addPaymentResultListItem(pay_entity);
        setResult(RESULT_OK,getIntent());
        finish();
    }

    private void retrySearchPayCardResult(){
        if(pay_entity == null){
            return;
        }
        // Both the response listener and the error listener call hideLoading before doing anything
        // else, so the indicator is dismissed on every outcome.
        showLoading();
        payHttpHelper.payCardQueryOrder(pay_entity.getOutTradeNo(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideLoading();
                Log.d("paycard", s);
                Common.log("paycard",String.format("3.刷卡交易成功，查询服务器端交易状态结果:%s",s));
                try {
                    JSONObject resultObj = new JSONObject(s);
                    // A response without a code becomes "-1", which fails the "B0000" check the
                    // same way any other code does.
                    String code = resultObj.optString("code", "-1");
                    if (code.equals("B0000")) {
                        retrySuccess();
                    }
                    else {
                        showCenterToast("查询交易状态失败，请重试。");
                        Common.log("paycard","3.1.1.查询交易状态，未成功，已执行撤销。");
                    }
                }
                catch (JSONException jsone) {
                    showCenterToast("查询交易状态失败，请重试。" + jsone.getMessage());
                    Common.log("paycard", "3.1.2.查询交易状态，解析JSON失败，已执行撤销。" + jsone.getMessage());
                } catch (Exception ex) {
                    showCenterToast("查询交易状态失败，请重试。" + ex.getMessage());
                    Common.log("paycard", "3.1.3.查询交易状态，解析JSON异常，已执行撤销。" + ex.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Common.log("paycard", "3.1.4.查询交易状态，网络错误，已执行撤销。");
                showCenterToast("网络错误，查询交易状态失败，请重试。");
            }
        });
    }
}
