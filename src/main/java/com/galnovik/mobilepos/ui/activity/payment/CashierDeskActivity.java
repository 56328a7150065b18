/*
 * Runs checkout for one table's bill. onCreate reads the bill details from the launching intent
 * and copies them into static MyApp fields. It then requests a bill print, whose result goes to
 * cacheBill, and loads the payment methods for the current period into a horizontal list. The
 * user's maximum rounding-off (maxChange) is fetched at the same time. Tapping a method checks the
 * entered amount against that limit, sets the shared payment state, and routes by pmtype to a
 * payment screen, a QR scan, card payment, the free-bill flow or a confirm dialog. Free bill needs
 * the user's own privilege or a one-time authorization that AuthorizeActivity returns and
 * accreditHashMap stores.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeBizContent;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeResultItem;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.maxChangeBizContent;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.GetPeriodTimeIDCallback;
import com.galnovik.mobilepos.common.PeriodTime;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.print.OnBillPrintedCallback;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.ui.adapter.payment.CashierdeskPaymentAdapter;
import com.galnovik.mobilepos.ui.adapter.payment.FreeReasonOnSubmitHandler;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 收银台.
 */
@Deprecated
public class CashierDeskActivity extends PayActivity {

    /**
     * Has no adapter until the getPayment response arrives. Its click listener is attached only
     * when onCreate does not redirect to PaymentResultListActivity.
     */
    HorizontalListView lstViewPayment;
    /**
     * Stays null until getPayment returns code "0". The list from the response is handed to
     * MyApp.setPaymentList and is then edited in place: entries are removed, the mobile entries
     * are merged, and extra entries are appended. The adapter is built on this same list, so a
     * click position indexes it directly.
     */
    public List<PaymentListItem> pmlist = null;
    /**
     * tv_amount holds the received amount the cashier edits, and tv_ys shows the receivable.
     * Several methods read tv_amount back with Double.valueOf, so its text must stay a plain
     * number.
     */
    TextView tv_amount, tv_ys, tv_title;
    int pt_id = -99;
    ImageButton ibtn_back;

    /**
     * False until the first digit key. That first digit replaces the prefilled receivable instead
     * of being appended to it.
     */
    Boolean isAmountChanged = false;
    /**
     * currentUserMaxChange stays 0.00 until maxChange replies, so until then any amount below ysje
     * is refused. For example, with ysje 100.00 and an entered 99.50, the shortfall is 0.50, which
     * is greater than 0, so the tap is blocked.
     */
    Double ysje = 0.00, currentUserMaxChange = 0.00;

    /**
     * Maps a privilege code to the authorization AuthorizeActivity returned. The free-bill entry
     * is used once and then removed in the accreditation callback.
     */
    HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
    /**
     * Serves both as the privilege code checked with validatePrivilege and as the key in
     * accreditHashMap.
     */
    String PVNO_FreeSingle = "FreeSingle";
    int hc_cpqflag, hc_zdydjqflag, hc_tgqflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_desk);

        MyApp.getInstance().addActivity(this);

        Intent it = getIntent();
        // The intent read below always overwrites this reset, and sets -1 when the extra is
        // missing.
        MyApp.p_is_use_cashcoupon = 0;
        // Falls back to 0.00 when the caller passed no receivable amount.
        ysje = it.getDoubleExtra("amountreceivable", 0.00);
        m_tableno = it.getStringExtra("tableno");
        m_discountreason = it.getStringExtra("discountreason");
        m_discountid = it.getIntExtra("discountid", 0);
        m_uno = it.getStringExtra("cno");
        MyApp.p_is_use_cashcoupon = it.getIntExtra("is_use_cashcoupon", -1);
        hc_cpqflag = it.getIntExtra("cpqflag", 0);
        hc_tgqflag = it.getIntExtra("tgqflag", 0);
        hc_zdydjqflag = it.getIntExtra("zdydjqflag", 0);
        MyApp.p_billid = it.getStringExtra("billid");
        MyApp.p_paylines = it.getIntExtra("paylines", 0);

        // finish() does not end this method, so onCreate returns here when the bill ID is
        // missing.
        if (PzStringUtils.IsNullOrEmpty(MyApp.p_billid)) {
            showCenterToast("无账单ID");
            finish();
            return;
        }


        //发送打印命令
        m_disType = it.getIntExtra("activityType", 0);
        // 暂存缓存
        MyApp.p_cno = m_uno;
        // Later code here reads these statics: p_tableno for printing and for authorization
        // requests, p_cno for the direct jump to member pay, and p_discountid for the
        // receivedAmount reset below.
        MyApp.p_tableno = m_tableno;
        MyApp.p_discountid = m_discountid;
        MyApp.p_discountreason = m_discountreason;
        MyApp.p_dis_type = m_disType;

        Log.d("bizContent", String.format("【结账接收到的参数】cno:%s,tableno:%s,discountid:%d,discountreason:%s"
                , MyApp.p_cno, MyApp.p_tableno, MyApp.p_discountid, MyApp.p_discountreason));
        // The callback ignores Code and Message and passes the returned MenuByTableResult to
        // cacheBill whatever the outcome.
        new PrintBill(new OnBillPrintedCallback() {
            @Override
            public void onBillPrinted(int Code, String Message, MenuByTableResult result) {
                // 将返回的数据存入本地缓存
                cacheBill(result);
            }
        }).doPrint(MyApp.p_tableno, m_discountid, m_disType, null, null);

        //   Once printing request is issued, then wait the result, and then call cacheBill

        tv_ys = findViewById(R.id.tv_ysje);
        // Both amount views start at the receivable with two decimals; 58.5 shows as 58.50.
        tv_ys.setText(String.format("%.2f", ysje));

        tv_amount = findViewById(R.id.tv_ssje);
        tv_amount.setText(String.format("%.2f", ysje));

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(String.format("%s号桌台结账", m_tableno));


        ibtn_back = findViewById(R.id.ibtn_back);
        // Does the same as onBackPressed but does not call super. The pay flow exits only when the
        // table unbind succeeds; otherwise the server message is shown and the screen stays open.
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TableUse().unBindTableUse(new TableUseCallback() {
                    @Override
                    public void onCallback(boolean success, String message, String extra) {
                        if (success) {
                            MyApp.getInstance().exitPay();
                        } else {
                            showCenterToast(message);
                        }
                    }
                });
            }
        });


        // The amount is reset to the receivable only when nothing was received yet or the discount
        // changed. For example, a previous discount id of 3 and a current one of 5 reassigns it
        // and remembers 5 as the old id.
        if (MyApp.receivedAmount == 0 || MyApp.p_discountid != MyApp.p_old_discountid)//金额为0或重新打折时才把金额重新赋值
        {
            MyApp.receivedAmount = ysje;
            MyApp.p_old_discountid = MyApp.p_discountid;
        }

        Log.d("MyApp.receivedAmount", MyApp.receivedAmount + "");
        // With more than one stored payment result and no member number, the screen hands off to
        // the result list and closes. Its payment list and click handling are then never set up.
        List<PaymentResultListItemEntity> pList = getPaymentResultList();
        if (pList != null && pList.size() > 1 && PzStringUtils.IsNullOrEmpty(MyApp.p_cno))//多单支付
        {
            startActivity(new Intent(this, PaymentResultListActivity.class));
            finish();
        } else
        {

            MyApp.receivedAmount = 0.00;
            // The period id arrives asynchronously. The getPayment POST carries that id and
            // today's device-local date as yyyy-MM-dd, and its reply goes to listener or
            // errorListener.
            new PeriodTime().getPeriodTime(new GetPeriodTimeIDCallback() {
                @Override
                public void onGettedPeriodTimeID(int periodTimeID) {
                    GetPaymentListBizContent biz = new GetPaymentListBizContent();
                    biz.setPtid(periodTimeID);
                    biz.setTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

                    ApiRequest jsonObjectRequest = new ApiRequest(biz, "getPayment", Request.Method.POST, MyApp.apiUrl, listener, errorListener);
                    MyApp.getRequestQueue().add(jsonObjectRequest);
                }
            });
            // Runs in parallel with getPayment, so the limit may still be 0.00 when the list first
            // appears.
            getCurrentUserMaxChange();
            lstViewPayment = findViewById(R.id.lv_paymentlist);


            lstViewPayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView tv = view.findViewById(R.id.tv_cashierdesk_text);
                    // Reads the amount the cashier may have edited with the keypad.
                    Double c_amount = Double.valueOf(tv_amount.getText() + "");

                    // Only a shortfall is checked; an amount above ysje passes. For example, with
                    // ysje 100.00, an entered 98.00 and a limit of 1.00, the shortfall of 2.00
                    // exceeds the limit and the tap stops here.
                    if (ysje.doubleValue() > c_amount) {
                        Log.d("CURR", currentUserMaxChange + "================");
                        if ((ysje.doubleValue() - c_amount) > currentUserMaxChange) {
                            showCenterToast("超出你的最大抹零权限，需要授权。");
                            return;
                        }
                    }

                    // Every payment route relies on this shared state. A new biz id is created on
                    // each tap, so a retried payment does not reuse the previous id.
                    m_freeRemark = "";
                    mAmount = Double.valueOf(tv_amount.getText() + "");
                    qrPayAmount = mAmount;
                    MyApp.receivedAmount = mAmount;
                    MyApp.biz_id = createBizId();

                    PaymentListItem pm = pmlist.get(position);


                    Intent intent;
                    // Routes the tap by payment type. Type 8 goes through the same cash screen as
                    // type 1 but with isfromdesk set to true.
                    switch (pm.getPmtype()) { //1现金
                        case 1:
                        case 8:
                            intent = new Intent(CashierDeskActivity.this, CashPayActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("pm", pm);
                            b.putDouble("amount", mAmount);
                            b.putBoolean("isfromdesk", (pm.getPmtype() == 8) ? true : false);
                            intent.putExtras(b);

                            startActivity(intent);
                            break;
                        case 2: //2会员

                            // Member payment is refused for a zero amount.
                            if (mAmount > 0) {
                                Intent it = new Intent(CashierDeskActivity.this, MemberPayInputCardNoActivity.class);
                                it.putExtra("amount", Double.valueOf(tv_amount.getText() + ""));
                                startActivity(it);
                            } else {
                                showCenterToast("实收金额为0元不能使用会员消费。");
                            }
                            break;
                        case 3: //3移动支付
                            // Marks the mobile route in rb_pay_checked_index and creates a fresh
                            // biz id again before scanning.
                            rb_pay_checked_index = 2;
                            MyApp.biz_id = createBizId();
                            Log.d("mobilepay-1", "开始");
                            // Device type 3 scans through doJalraRixQrCodeScanPay. All other
                            // devices open the scanner with request code 3.
                            if (Common.getDeviceType(CashierDeskActivity.this) == 3) {
                                doJalraRixQrCodeScanPay();
                            } else {
                                startQRCodeScanForResult(3);
                            }
                            break;
                        case 7: //7刷卡支付
                            // Card payment runs only when UnionPay is enabled. The tapped method's
                            // pmid is recorded for payCard to use.
                            if (MyApp.isOpenUnionPay) {
                                rb_pay_checked_index = 0;//银联支付
                                SELECTED_PMID_UNIONPAY = pm.getPmid();
                                payCard();
                            } else {
                                showCenterToast("暂未开通刷卡支付");
                            }
                            break;
                        case 4: //4消费券
                            intent = new Intent(CashierDeskActivity.this, CouponPrepareActivity.class);
                            Bundle cbb = new Bundle();
                            cbb.putSerializable("pm", pm);
                            cbb.putDouble("amount", mAmount);
                            intent.putExtras(cbb);
                            startActivity(intent);

                            break;
                        // This entry exists only when MyApp.isTest is set, because the response
                        // listener adds it only then.
                        case -100: //撤销支付
                            startActivity(new Intent(CashierDeskActivity.this, CancelPayActivity.class));
                            break;
                        case 10: // 免单
                            // Checks in this order: the user's own privilege, then a cached
                            // one-time authorization, and otherwise asks for authorization.
                            if (MyApp.getLoginData().validatePrivilege(PVNO_FreeSingle)) {
                                doFreeBill();
                            }else if(accreditHashMap.containsKey(PVNO_FreeSingle)){
                                //当次已经授权，继续免单
                                doFreeBill();

                                // After the free bill starts, the cached authorization is reported
                                // again with accreditType 2. The callback removes the cache entry
                                // whether or not the report succeeded, so the next free bill needs
                                // a new authorization.
                                AccreditBizContent accreditBizContent=accreditHashMap.get(PVNO_FreeSingle);
                                accreditBizContent.setAccreditType(2);
                            ApiCommon.doAccredit(accreditBizContent,new ApiCommon.AccreditCallback() {
                                    @Override
                                    public void onAccredit(boolean success, String errMsg) {
                                        //授权后的操作
                                        if(!success)showCenterToast(errMsg);
                                        //移除缓存中本次授权
                                        accreditHashMap.remove(PVNO_FreeSingle);
                                    }
                                });
                            } else {
                                // Builds a free-bill authorization request with accreditType 1 and
                                // billType 1 and opens AuthorizeActivity. onActivityResult only
                                // caches the result, so the cashier has to tap free bill again
                                // afterwards.
                                showCenterToast("您无免单权限，请授权。");
                                AccreditBizContent accreditBizContent=new AccreditBizContent();
                                accreditBizContent.setPvno(PVNO_FreeSingle);
                                accreditBizContent.setTableno(MyApp.p_tableno);
                                accreditBizContent.setType(0);
                                accreditBizContent.setEpno(MyApp.getLoginData().getEpno());
                                accreditBizContent.setBilldetailedid("");
                                accreditBizContent.setAccreditType(1);
                                accreditBizContent.setBillType(1);
                                accreditBizContent.setDsid(0);

                                intent=new Intent(CashierDeskActivity.this,AuthorizeActivity.class);
                                intent.putExtra("accreditBizContent",accreditBizContent);
                                startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                            }
                            break;
                        default:
                            // Any other payment type asks for confirmation and then calls otherPay
                            // with the tapped entry. Cancel only closes the dialog.
                            SelectionDialog.showSelectionDialog(CashierDeskActivity.this, "确定支付吗?", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    otherPay(pm);
                                    SelectionDialog.hideSelectionDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            });

                            break;
                    }
                }
            });
        }
    }

    private Response.Listener<String> listener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {

            Log.d("PAYMENT-list", response);
            if (response != null) {
                // Only a parsed result with code "0" fills the list. Any other reply leaves the
                // list without an adapter and shows no message.
                ApiResultWithList<PaymentListItem> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<PaymentListItem>>() {
                }.getType());
                if (result != null && "0".equals(result.getCode())) {
                    Log.d("PAYMENT_LIST", result.getMsg());
                    // Caches the list as the server sent it, before the filtering and merging
                    // below.
                    cachePaymentTypeList(result.getList());//缓存基础支付列表

                    pmlist = result.getList();
                    MyApp.setPaymentList(pmlist);//全局设置现有支付类型


                    // With a member number present, this opens member pay and finishes the
                    // activity. The rest of this method still builds the list.
                    if (!PzStringUtils.IsNullOrEmpty(MyApp.p_cno)) { //直接打开会员支付面板
                        directToMemberPay();
                    }

                    //重新设定支付方式，移动支付合并为一项
                    int j = Common.getDeviceType(CashierDeskActivity.this);

                    PaymentListItem item = new PaymentListItem();
                    int dm = -1, removedCount = 0;//dm:移动支付的原位置，removedCount:已移除的条数
                    // Walks backwards so that remove(i) shifts only entries that were already
                    // visited.
                    for (int i = pmlist.size() - 1; i >= 0; i--) {
                        Log.d("I", i + "--------------");

                        // Device types 2 and 5 drop card payment (pmtype 7).
                        if ((j == 2 || j == 5) && (pmlist.get(i).getPmtype() == 7))//设备类型2和5去掉刷卡
                        {
                            pmlist.remove(i);
                            removedCount++;
                            continue;
                        }
                        // Every mobile entry (pmtype 3) is removed, and the first one met, which
                        // is the last in the list, is kept as the merged entry. Setting
                        // removedCount to -1 and then incrementing it gives 0, so from here on it
                        // counts only removals below dm. For example, take [cash, wx(3), ali(3),
                        // card(7)] on device type 2: card is removed (count 1), ali sets dm=2 and
                        // count 0, and wx is removed (count 1). dm becomes 2-1=1, so the list ends
                        // as [cash, 移动支付].
                        if ((pmlist.get(i).getPmtype() == 3)) {
                            if (dm == -1) {
                                item = pmlist.get(i);
                                dm = i;
                                removedCount = -1;//从dm之前开始计数
                            }
                            pmlist.remove(i);
                            removedCount++;
                            continue;
                        }


                        //过滤支持支付渠道
                        if (pmlist.get(i).getUsechannel() != null) {
                            if ((pmlist.get(i).getPmtype() == 1 || pmlist.get(i).getPmtype() == 3
                                    || pmlist.get(i).getPmtype() == 7 || pmlist.get(i).getPmtype() == 12)) {
                                if (pmlist.get(i).getUsechannel().indexOf(",1,") == -1) {
                                    pmlist.remove(i);
                                    removedCount++;
                                }
                            }
                        }

                    }

                    // Renames the kept mobile entry and puts it back near its original position.
                    if (dm > -1) {
                        item.setPmname("移动支付");
                        // dm is an index in the unfiltered list, and removedCount counts only the
                        // removals before dm. The result is clamped into 0..size, so an entry
                        // that was last goes back to the end.
                        dm = dm - removedCount;
                        if (dm < 0) dm = 0;
                        else if (dm > pmlist.size()) dm = pmlist.size();


                        pmlist.add(dm, item);

                    }

                    //================== 加入会员消费
                    PaymentListItem item3 = new PaymentListItem();
                    item3.setPmtype(2);
                    item3.setPmid(0);
                    item3.setPmname("会员消费");
                    pmlist.add(item3);
                    //====================   加入撤销支付================
                    if(MyApp.isTest){
                        PaymentListItem itemCancel = new PaymentListItem();
                        itemCancel.setPmtype(-100);
                        itemCancel.setPmid(0);
                        itemCancel.setPmname("撤销支付");
                        pmlist.add(itemCancel);
                    }

                    // A new adapter is built on each successful response, over the edited pmlist.
                    CashierdeskPaymentAdapter adapter = new CashierdeskPaymentAdapter(CashierDeskActivity.this, pmlist);
                    lstViewPayment.setAdapter(adapter);

                }
            }
        }
    };

    /**
     * On a network failure the list stays empty and only a toast reports it.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
            showCenterToast("获取付款方式失败");
        }
    };

    /**
     * Needs login data with an epno; otherwise it asks the user to log in again and sends nothing.
     * On code "0" with a non-empty list, the first value becomes the limit. Any other reply, or an
     * error, which is only logged, leaves the limit at its previous value.
     */
    void getCurrentUserMaxChange() {
        if (MyApp.getLoginData() != null && !PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {

            String epno = MyApp.getLoginData().getEpno();

            maxChangeBizContent bizContent = new maxChangeBizContent();
            bizContent.setEpno(epno);

            ApiRequest jsmr = new ApiRequest(bizContent, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.d("maxChange", response);

                    ApiResultWithList<Double> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<Double>>() {
                    }.getType());

                    if (result != null && result.getCode().equals("0")) {
                        if (result.getList() != null && result.getList().size() > 0) {
                            currentUserMaxChange = result.getList().get(0);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
            MyApp.getRequestQueue().add(jsmr);
        } else {
            showCenterToast("登录信息不完整，请重新登录。");
        }

    }

    /**
     * Built on the first free-bill request from the server's reasons and reused for later
     * requests.
     */
    FreeReasonSelectorPopupWindow freeReasonSelectorPopupWindow;

    /**
     * Prepares the same payment state as a tap, using the current tv_amount. It then opens member
     * card entry, deletes the stored payment results and closes this screen.
     */
    private void directToMemberPay() {
        m_freeRemark = "";
        mAmount = Double.valueOf(tv_amount.getText() + "");
        qrPayAmount = mAmount;
        MyApp.biz_id = createBizId();
        Intent it = new Intent(this, MemberPayInputCardNoActivity.class);
        it.putExtra("amount", Double.valueOf(tv_amount.getText() + ""));
        startActivity(it);

        deletePaymentResultList();
        finish();
    }

    /**
     * Clears any earlier non-member payment lines. The first call loads the free-bill reasons
     * (dntype 8) over GET behind a loading indicator, and later calls reopen the cached popup.
     */
    private void doFreeBill() {
        m_nonMemeberPaymentList.clear();
        if (freeReasonSelectorPopupWindow == null) {
            showLoading();
            getByDntypeBizContent dnTypeBiz = new getByDntypeBizContent();
            dnTypeBiz.setDntype(8);
            ApiRequest jsonObjectRequest = new ApiRequest(dnTypeBiz, "getByDntype",
                    Request.Method.GET, MyApp.apiUrl, getDntypeListener, getDntypeErrorListener);
            MyApp.getRequestQueue().add(jsonObjectRequest);
        } else {
            freeReasonSelectorPopupWindow.show(lstViewPayment);
        }
    }

    /**
     * A null result does nothing, and a missing list shows an error. Otherwise the reason names,
     * in server order, fill the popup.
     */
    private Response.Listener<String> getDntypeListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
            Log.d("免单", response);
            hideLoading();
            if (response != null && response.length() > 0) {
                ApiResultWithList<getByDntypeResultItem> result = MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<getByDntypeResultItem>>() {
                }.getType());
                if (result != null) {
                    Log.d("免单", result.getMsg());
                    List<getByDntypeResultItem> freeReasonResultList = result.getList();
                    if (freeReasonResultList == null) {
                        showCenterToast("免单理由获取失败。");
                        return;
                    }

                    List<String> freeReasonList = new ArrayList<>();
                    for (getByDntypeResultItem item : freeReasonResultList) {
                        freeReasonList.add(item.getDnname());
                    }

                    freeReasonSelectorPopupWindow = new FreeReasonSelectorPopupWindow(CashierDeskActivity.this, true, freeReasonList, new AdapterView.OnItemClickListener() {
                        // Selecting a reason does nothing here; the chosen reason arrives through
                        // the submit handler instead.
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    }, new FreeReasonOnSubmitHandler() {
                        @Override
                        public void freeReasonOnSubmit(String m_freeRemark) {
                            Log.d("freeReason", "============================="+m_freeRemark);
                            // An empty reason is refused. Otherwise the checkout holds exactly one
                            // line: pmtype 10, pmid 6, zero change and the full mAmount. The
                            // parameter shadows the field, so the field is set through
                            // CashierDeskActivity.this before postCheckout.
                            if(m_freeRemark.length()>0){
                                rb_pay_checked_index = -1;
                                m_nonMemeberPaymentList.clear();

                                CheckOutBizContentPaymentListItem payItem = new CheckOutBizContentPaymentListItem();
                                payItem.setPmtype(10);
                                payItem.setPmid(6);
                                payItem.setChangeamount(0d);
                                payItem.setPrice(mAmount);
                                m_nonMemeberPaymentList.add(payItem);

                                CashierDeskActivity.this.m_freeRemark=m_freeRemark;
                                postCheckout();//提交结账
                                freeReasonSelectorPopupWindow.dismiss();
                            }else{
                                showCenterToast("请选择免单理由。");
                            }
                        }
                    });
                    freeReasonSelectorPopupWindow.show(lstViewPayment);
                }

            }

        }
    };

    /**
     * Clears the loading indicator so the screen does not stay blocked after the failed reasons
     * request.
     */
    private Response.ErrorListener getDntypeErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d("免单错误", "免单接口调用错误");
            hideLoading();
            error.printStackTrace();
            showCenterToast("网络错误，免单理由获取失败。");
        }
    };

    @Override
    public void onBackPressed() {

        // Sends the unbind request and returns at once. super.onBackPressed closes the screen
        // without waiting, so a failure message may arrive after the screen has closed.
        new TableUse().unBindTableUse(new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String message, String extra) {
                if (success) {
                    MyApp.getInstance().exitPay();
                } else {
                    showCenterToast(message);
                }
            }
        });
        super.onBackPressed();
    }

    /**
     * Keypad handler taking the pressed button. Cancel deletes through inputBack, the point key
     * goes through inputPoint, and any other key is read as a digit from its label.
     */
    public void input(View view) {
        int id = view.getId();
        if (id == R.id.btn_num_cancel) {
            inputBack(tv_amount);
        } else if (id == R.id.btn_num_point) {
            inputPoint(tv_amount);
        } else {
            // Assumes the button label is an integer digit.
            int a = Integer.parseInt(((Button) view).getText().toString().trim());
            // The first digit replaces the prefilled amount, so pressing 7 over "58.50" gives "7".
            // Later digits go through inputAmount, capped by INPUT_MAX_MONEY_VALUE.
            if (isAmountChanged) {
                inputAmount(a, tv_amount, Constants.INPUT_MAX_MONEY_VALUE);
            } else {
                tv_amount.setText(a + "");
                isAmountChanged = true;
            }

        }
        // Keeps MyApp.receivedAmount in step with the displayed amount after every key.
        MyApp.receivedAmount = Double.valueOf(tv_amount.getText().toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful authorization result is used. It is cached under its privilege code,
        // and the free bill starts on the next tap.
        if(requestCode==Constants.AUTHORIZE_REQUEST_CODE&&resultCode==RESULT_OK){
            if(data==null)return;
            AccreditBizContent accreditBizContent= (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
            if(accreditBizContent!=null) {
                accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);//写入缓存
                showCenterToast("授权成功");
            }
        }
    }
}
