/*
 * Runs a card payment screen that takes a PaymentListItem and an amount in hundredths from the
 * launching Intent, waits for a card read, and sends a cardDealCommit request tagged with a fresh
 * random bizid. The reply becomes the activity result: code 0 with balance, deposit, amount and
 * card number on success, or 3007 with the server message. Server code 3101 or a transport failure
 * opens an error dialog instead. From that dialog, retry calls cardDealView with the same bizid to
 * ask how the deal ended, giving 0 or 4001, while cancel returns 4000. Two read paths exist,
 * readCardCallback and iOnReadCard, both set in onCreate and both leading to cardDealCommit; only
 * the second is gated by the shared lock and readCard flag.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCommitParam;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCommitResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealViewParam;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealViewResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.QuickCardApiResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.sdkoperator.ReadCardCallback;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.utils.SoundPlayUtils;

import java.util.UUID;

public class QuickCardPayActivity extends ReadCardBasicActivity {
    private ImageButton ibtn_back;
    private TextView tv_title;
    private String cardId;
    private TextView mTvRechargeCount;
    /**
     * Passed back unchanged in cardDealCommit's success result; cardDealView's success result does
     * not include it.
     */
    PaymentListItem pm;
    /**
     * Amount in hundredths of the displayed unit: 1234 is shown as 12.34 and sent to the server as
     * 1234; it is 0 when the extra is missing.
     */
    int money = 0;
    /**
     * Holds the bizid of the most recent commit; the dialog's retry looks up this value, so it is
     * set in cardDealCommit before the request is queued.
     */
    private String bizID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_card_pay);

        tv_title = (TextView) findViewById(R.id.tv_title);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        tv_title.setText("结账");
        initView();

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports RESULT_CANCELED with no data, whereas the dialog's cancel button
                // reports RESULT_OK with code 4000.
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        SoundPlayUtils.play(1);

        pm = (PaymentListItem) getIntent().getSerializableExtra("pm");
        money = getIntent().getIntExtra("money", 0);
        // Formatted with the default locale, so 1234 becomes "12.34", or "12,34" in a locale that
        // uses a decimal comma.
        mTvRechargeCount.setText(String.format("%.2f", (double) money / 100));

        // Commits on every successful read with no readCard check; a failed read (state false) is
        // ignored and the screen keeps waiting.
        readCardCallback = new ReadCardCallback() {
            @Override
            public void readCardResult(boolean state, String cardSerialNumber) {
                if (state) {
                    SoundPlayUtils.play(2);
                    cardDealCommit(cardSerialNumber);
                }
            }
        };

        iOnReadCard = new IOnReadCard() {
            @Override
            public boolean onReadCard(String cardSerialNumber) {
                // Clearing readCard inside the lock means any read that arrives before the reply
                // is dropped; in this class the flag is set back to true only when the server
                // returns an unlisted error code.
                synchronized (lock) {
                    if (isReadCard()) {
                        setReadCard(false);
                        SoundPlayUtils.play(2);
                        cardDealCommit(cardSerialNumber);
                    }
                    // Returns false whether or not a commit was started.
                    return false;
                }
            }
        };
    }

    private void initView() {

        mTvRechargeCount = (TextView) findViewById(R.id.tv_recharge_count);

    }

    /**
     * Synchronized on the activity, but the method returns as soon as the request is queued, so
     * the lock does not cover the network round trip.
     */
    private synchronized void cardDealCommit(String cardSerialNumber) {
        LicenseCheck check = new LicenseCheck(MyApp.licenseString);
        LicenseBean licenseBean = check.getLicenseBean();
        String ognNo = "";
        // When the license yields no bean, ognid is sent as an empty string rather than failing.
        if (licenseBean != null)
            ognNo = licenseBean.getOgnno();
        CardDealCommitParam param = new CardDealCommitParam();
        param.setAmount(money);
        // A new UUID for each commit makes every card presentation a separate deal; only the
        // latest id is kept for later lookups.
        bizID = UUID.randomUUID().toString();
        param.setBizid(bizID);
        param.setIdtype(1);
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setOgnid(ognNo);
        param.setSerialid(cardSerialNumber);
        showLoading();
        ApiRequest<CardDealCommitParam> request = new ApiRequest<>(param, "cardDealCommit", MyApp.webUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                // A null or empty body finishes without setResult, so the caller sees
                // RESULT_CANCELED.
                if (response != null && response.length() > 0) {
                    Log.d("quickcard",response);

                    try {
                        // Gson returns null for a body such as "null", and the errcode read then
                        // throws NullPointerException, which the Exception branch below catches.
                        QuickCardApiResult<CardDealCommitResult> result = MyApp.getGson().fromJson(response, new TypeToken<QuickCardApiResult<CardDealCommitResult>>() {
                        }.getType());
                        if (result.getErrcode() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("code", 0);
                            intent.putExtra("bizid", bizID);
                            intent.putExtra("balance",result.getRes().getBalance());
                            intent.putExtra("deposit",result.getRes().getDeposit());
                            intent.putExtra("payamount", money);
                            intent.putExtra("card", result.getRes().getCardno());
                            intent.putExtra("pm", pm);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (result.getErrcode() == 3007) { //余额不足
                            Intent intent = new Intent();
                            intent.putExtra("code", 3007);
                            intent.putExtra("balance",result.getRes().getBalance());
                            intent.putExtra("deposit",result.getRes().getDeposit());
                            intent.putExtra("msg", result.getErrmsg());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (result.getErrcode() == 3101) { //网络异常
                            // The activity stays open with the dialog until the user chooses retry
                            // or cancel.
                            showErrorDialog();
                        } else {
                            // Any other code keeps the screen open and re-enables reading so the
                            // card can be presented again.
                            showCenterToast(result.getErrmsg());
                            setReadCard(true);
                        }

                    } catch (JsonSyntaxException e) {
                        // Each parse or access failure below finishes without setResult, which
                        // also gives the caller RESULT_CANCELED; the Throwable branch additionally
                        // catches Errors.
                        showCenterToast("接口返回错误数据1！");
                        e.printStackTrace();
                        finish();
                    } catch (Exception e) {
                        showCenterToast("接口返回错误数据2！");
                        e.printStackTrace();
                        finish();
                    } catch (Throwable throwable) {
                        showCenterToast("接口返回错误数据3！");
                        finish();
                    }
                }else{
                    showCenterToast("接口返回错误数据4！");
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                // After a transport failure or timeout the outcome of the commit is unknown, so
                // the dialog's retry asks about the deal by bizID instead of committing again.
                showErrorDialog();
            }
        });
        try {
            // This is a JVM-wide system property, so it affects every later HttpURLConnection in
            // the process, not only this request; any exception from setting it is ignored.
            System.setProperty("http.keepAlive", "false");
        } catch (Exception e) {
        }
        // A 20-second timeout with zero retries, so Volley never sends the same commit twice on
        // its own.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        MyApp.getRequestQueue().add(request);
    }

    /**
     * A failed lookup opens this dialog again, so retry can loop until the server answers or the
     * user cancels; cancel sends only code 4000.
     */
    private void showErrorDialog() {
        SelectionDialog.showSelectionDialog(this, "网络异常，未收到支付结果\n请重新尝试", "", "重试", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardDealView(bizID);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("code", 4000);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Asks the server how the deal with this bizid ended: errcode 0 gives the same success extras
     * as a commit except pm, and any other errcode gives 4001 with the server message.
     */
    public synchronized void cardDealView(final String bizid) {
        CardDealViewParam param = new CardDealViewParam();
        param.setBizid(bizid);
        showLoading();
        ApiRequest<CardDealViewParam> request = new ApiRequest<>(param, "cardDealView", MyApp.webUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                QuickCardApiResult<CardDealViewResult> result = null;
                try {
                    // Only JsonSyntaxException is caught here; Gson returns null for a null or
                    // empty body, and the check below turns that into another dialog.
                    result = MyApp.getGson().fromJson(response, new TypeToken<QuickCardApiResult<CardDealViewResult>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    showErrorDialog();
                    return;
                }
                if (result.getErrcode() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("code", 0);
                    intent.putExtra("bizid", bizid);
                    intent.putExtra("balance",result.getRes().getBalance());
                    intent.putExtra("deposit",result.getRes().getDeposit());
                    intent.putExtra("payamount", money);
                    intent.putExtra("card", result.getRes().getCardno());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("code", 4001);
                    intent.putExtra("msg", result.getErrmsg());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showErrorDialog();
            }
        });
        // Same 20-second, no-retry policy; the keepAlive property set in cardDealCommit still
        // applies because it is process-wide.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        MyApp.getRequestQueue().add(request);
    }
}
