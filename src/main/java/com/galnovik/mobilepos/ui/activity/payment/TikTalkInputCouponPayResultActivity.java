/*
 * Lets a cashier record a group-buy coupon that was already redeemed elsewhere against the current
 * bill. The order number comes from an on-screen keypad, a hardware scanner or a scan activity,
 * and pressing pay sends it with the cached bill's id and number to the getPrePayInfo API. A reply
 * with code "0" and at least one record is checked for type "3" coupons and for a code already
 * present, its amounts are summed and shown in CouponBuluDialog, and confirming turns the returned
 * records into local payment entries. The activity then hands the summed amount back through
 * setResult and closes, adding "isFinished" once that amount reaches sqamount.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.weipass.pos.sdk.Scanner;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponPrepareResultInfo;
import com.galnovik.mobilepos.bean.tiktok.TikTokRepairParam;
import com.galnovik.mobilepos.bean.tiktok.TikTokRepairResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.view.CancelButton;
import com.galnovik.mobilepos.sdkoperator.JalraRixQrCodeScan;
import com.galnovik.mobilepos.ui.activity.cashier.CashierActivity;
import com.galnovik.mobilepos.ui.dialog.CouponBuluDialog;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The keypad helpers, loading view, toasts, bill cache and payment list used here are not defined
 * in this class and come from its superclass chain.
 */
public class TikTalkInputCouponPayResultActivity extends CashierActivity implements android.view.View.OnClickListener{
    private ImageButton ibtn_close;
    private EditText et_payamount;
    private EditText et_out_trade_no;

    private Button btn_pay;
    /**
     * Target of the on-screen keypad. It starts as the order-number field and is switched by the
     * two touch listeners, so input() and the long-press clear act on whichever field was touched
     * last.
     */
    private EditText et_current;

    private double payamount;//需支付金额
    private String out_trade_no;//外部交易号
    /**
     * Defaults to -1 when the extra is missing, so any coupon total of zero or more then counts as
     * covering the bill in the consume methods.
     */
    private double sqamount;//已授权金额
    /**
     * Payment method whose name, id and type are copied into every local payment entry; it is read
     * from the "pm" extra.
     */
    private PaymentListItem pm;
    private TextView tv_tip;
    private CouponPrepareResultInfo couponPrepareResultInfo;

    private CancelButton btn_num_cancel;
    private String douyinNo;//抖音核销码
    private int pmid;//支付ID
    /**
     * Read from the "dialogbulu" extra, false when absent.
     */
    private boolean isFromDialog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_coupon_pay_result);
        Common.getSysconfig();//加载系统配置文件
        initWidget();
    }

    private void initWidget() {
        et_payamount = findViewById(R.id.et_payamount);
        et_out_trade_no = findViewById(R.id.et_out_trade_no);
        ibtn_close = findViewById(R.id.ibtn_close);
        tv_tip = findViewById(R.id.tv_tip);

        btn_pay = findViewById(R.id.btn_pay);
        btn_num_cancel = (CancelButton) findViewById(R.id.btn_num_cancel);

        //取消默认小键盘
        disableShowSoftInput(et_payamount);
        disableShowSoftInput(et_out_trade_no);
        et_current = et_out_trade_no;
        et_out_trade_no.setHint("请输入已核销的抖音订单号");
        TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_tip.setText("注：请从客人APP订单详情或商家后台查看已经核销的订单编号");


        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places its cursor; the listener only redirects keypad input.
        et_payamount.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_current = et_payamount;
                return false;
            }
        });

        et_out_trade_no.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_current = et_out_trade_no;
                // Index 2 of getCompoundDrawables is the right-hand drawable, which serves as a
                // scan icon here.
                Drawable drawable = et_out_trade_no.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A release counts as hitting the icon when it lands to the right of width minus
                // right padding minus icon width. For example, 600 - 20 - 48 gives 532, so x = 540
                // starts a scan and x = 500 does not.
                if (event.getX() > et_out_trade_no.getWidth()
                        - et_out_trade_no.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    //公用扫描启动方法
                    scanBarcode();
                }

                return false;
            }
        });


        ibtn_close.setOnClickListener(this);
        tv_tip.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        Intent intent = getIntent();
        //获取需支付金额
        this.payamount = getIntent().getDoubleExtra("payamount", 0);

        this.out_trade_no = intent.getStringExtra("out_trade_no");//获取外部交易号
        // Missing extras fall back to -1 for sqamount and pmid, null for pm and
        // couponPrepareResultInfo, and 0 for payamount.
        this.sqamount = intent.getDoubleExtra("sqamount", -1);
        this.pm = (PaymentListItem) intent.getSerializableExtra("pm");
        this.pmid = intent.getIntExtra("pmid",-1);
        this.isFromDialog = intent.getBooleanExtra("dialogbulu",false);
        this.couponPrepareResultInfo = (CouponPrepareResultInfo) intent.getSerializableExtra("couponPrepareResultInfo");
        // A non-empty out_trade_no from the caller locks both fields to the given values, with the
        // amount shown to two places (12.5 as "12.50"). The same check later sets paymethodstate
        // to 1 instead of 2.
        if (out_trade_no != null && out_trade_no.length() > 0) {
            et_out_trade_no.setText(out_trade_no);
            et_out_trade_no.setEnabled(false);
            et_payamount.setText(String.format("%.2f", payamount));
            et_payamount.setEnabled(false);
        } else {
            et_payamount.setEnabled(true);
            et_out_trade_no.setEnabled(true);
        }

        // A long press on backspace clears the whole target field; returning false leaves the
        // event unconsumed.
        btn_num_cancel.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                et_current.setText("");
                return false;
            }
        });
    }

    /**
     * Keypad click handler that routes a pressed key into et_current. It ignores keys while that
     * field is disabled, so the fields locked by a caller-supplied out_trade_no cannot be edited.
     */
    public void input(View v) {
        int viewid = v.getId();
        if (!et_current.isEnabled()) return;
        if (viewid == R.id.btn_num_cancel) {// 退格事件
            inputBack(et_current);
        } else if (viewid == R.id.btn_num_point) {// 处理输入点事件
            // The decimal point is accepted only in the amount field; in the order-number field
            // the key does nothing.
            if (et_current.getId() == R.id.et_payamount)
                inputPoint(et_current);
        } else {
            // Other keys are taken as digits: the button text must parse as an integer, or
            // parseInt throws NumberFormatException.
            String num = ((Button) v).getText().toString().trim();
            // The amount field goes through inputAmount, while the order-number field uses
            // inputNumber with 40 as its third argument.
            if (et_current.getId() == R.id.et_payamount) {
                inputAmount(
                        Integer.parseInt(((Button) v).getText().toString()
                                .trim()), et_current);
            } else {
                inputNumber(Integer.parseInt(num), et_current, 40);
            }
        }
        // Moves the cursor to the end after every key so the next digit is appended.
        et_current.setSelection(et_current.getText().length());
    }

    /**
     * Device type 3 scans through the JalraRixQrCodeScan singleton and fills the field from its
     * callback, where error code 0 is success and 1 shows a retry toast. Any other device type
     * launches the scan activity, whose result arrives in onActivityResult.
     */
    private void scanBarcode() {
        if (Common.getDeviceType(this) == 3) {
            JalraRixQrCodeScan.getInstance().scan(this, new Scanner.OnResultListener() {
                public void onResult(int errCode, String str) {
                    if (errCode == 0) {
                        et_out_trade_no.setText(str);
                        et_out_trade_no.setSelection(str.length());
                    } else if (errCode == 1) {
                        showCenterToast("扫码失败，请重试。");
                    }
                }
            });
        } else {
            startQRCodeScanForResult(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for Constants.SCANNIN_REQUEST_CODE that come back with RESULT_OK are used;
        // anything else leaves the field unchanged.
        if (requestCode == Constants.SCANNIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // 显示扫描到的内容
                String result = "";
                // Device type 9 returns a serializable list of maps, and only the first map's
                // "VALUE" is taken. An empty list leaves result as the empty string, which then
                // clears the field.
                if (Common.getDeviceType(getBaseContext()) == 9) {
                    ArrayList<HashMap<String, Object>> obj = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("data");
                    for (HashMap<String, Object> map : obj) {
                        result = map.get("VALUE").toString();
                        break;
                    }
                } else {
                    result = bundle.getString("result");
                }
                // A "cancel" result from the scan activity leaves the field as it was.
                if (!"cancel".equals(result)) {
                    et_out_trade_no.setText(result);
                    et_out_trade_no.setSelection(result.length());
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewid = view.getId();
        if (viewid == R.id.btn_pay) {
            //判断防止快速双击
            if (isFastDoubleClick()) {
                return;
            }

            String payAmount = et_payamount.getText().toString();
            String couponCode = et_out_trade_no.getText().toString();
            // The code is kept in douyinNo because the consume methods later write it as both
            // couponcode and outTradeNo of every entry.
            douyinNo = couponCode;

            // Only an empty code is rejected here; the amount field plays no part in the request.
            if (couponCode.length() == 0) {
                showCenterToast("团购券码不能为空");
                return;
            }
            // Loading is shown here and again inside search. Both the success and the error
            // callbacks hide it.
            showLoading();
            search(couponCode);
        } else if (viewid == R.id.ibtn_close) {
            finish();
        }
    }

    /**
     * Looks up redemption records for orderNo1 through the getPrePayInfo API, using the bill id
     * and bill number from the cached bill, then lets the cashier confirm recording them. The
     * payTypeInfo, type and pmId values are fixed and sent unchanged.
     */
    public void search(String orderNo1){
        // getBillFromCache must return a bill here, because its id and number are read straight
        // away.
        MenuByTableResult menuByTableResult = getBillFromCache();
        TikTokRepairParam tikTokRepairParam = new TikTokRepairParam();
        tikTokRepairParam.billid = menuByTableResult.getBillid();
        tikTokRepairParam.orderNo = orderNo1;
        tikTokRepairParam.payTypeInfo = "1";
        tikTokRepairParam.type = "2";
        tikTokRepairParam.billNo = menuByTableResult.getBillno();
        tikTokRepairParam.pmId = "26";
        showLoading();

        Log.e("ceshi",MyApp.apiUrl);
        ApiRequest request = new ApiRequest<>(tikTokRepairParam, "getPrePayInfo", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        Common.log("coupon-bulu", data);
                        Log.e("ceshi",data);
                        hideLoading();
                        if (!PzStringUtils.IsNullOrEmpty(data)) {
                            // The reply is parsed as an ApiResultWithList of TikTokRepairResult.
                            // Malformed JSON makes fromJson throw JsonSyntaxException inside this
                            // success callback rather than reaching the error listener.
                            Type type = new TypeToken<ApiResultWithList<TikTokRepairResult>>() {
                            }.getType();
                            final ApiResultWithList<TikTokRepairResult> searchResult = MyApp.getGson().fromJson(
                                    data, type);

                            if (searchResult != null) {
                                if (searchResult.getCode() !=null) {
                                    // Success needs code "0" and at least one record. Otherwise
                                    // the toast shows a fixed "not found" text whenever msg is
                                    // non-null, not msg itself, and a separate text when msg is
                                    // null.
                                    if (searchResult.getCode().equals("0")&&searchResult.getList().size()!=0) {
                                        //判断券码是否存在

                                        if("3".equals(searchResult.getList().get(0).groupon_type)){
                                            // Only the first record's groupon_type is checked; a
                                            // value of "3" stops the flow before the duplicate
                                            // check and the dialog.
                                            showCenterToast("抖音次卡核销券不允许补录");
                                            return;
                                        }
                                        // existsCouponCode decides on the field's current text,
                                        // and a true result stops here. newbuluCouponConsume
                                        // repeats the check after the cashier confirms.
                                        if(existsCouponCode(et_out_trade_no.getText().toString())){
                                            showCenterToast("券码已存在");
                                            return;
                                        }else{
                                            //进入补录流程
                                            //计算金额之和
                                            double allmoney = 0;
                                            // Sums amount over every record, so 15 and 9.9 give
                                            // 24.9, which the dialog shows before the cashier
                                            // confirms.
                                            for (TikTokRepairResult tikTokRepairResult :searchResult.getList()){
                                                allmoney+=tikTokRepairResult.amount;
                                            }

                                            // Only the confirm listener acts, passing the whole
                                            // record list on. Cancel just logs and leaves the
                                            // screen open.
                                            CouponBuluDialog.show(TikTalkInputCouponPayResultActivity.this, allmoney, "抖音团购券", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Common.log("coupon_bulu", "点击确定了，开始补录");
                                                            newbuluCouponConsume(searchResult.getList());
                                                        }
                                                    }, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            Common.log("coupon_bulu", "点击取消了");
                                                        }
                                                    }
                                            );
                                        }
                                    }else{
                                        showCenterToast(searchResult.getMsg() == null ? "补录失败[接口未返回错误信息]" : "补录失败，未找到该团购券的核销记录");
                                    }
                                }else{
                                    showCenterToast("接口未返回有效数据[code为空]。");
                                }
                            } else {
                                showCenterToast("接口未返回有效数据。");
                            }
                        }else{
                            showCenterToast("接口返回空数据");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the loading view and shows a toast.
                hideLoading();
                showCenterToast("网络错误。");
            }
        });

        // Volley sends the request asynchronously, so the listeners above run after search has
        // returned.
        MyApp.getRequestQueue().add(request);
    }


    /**
     * 准备查验团购信息
     */
    private void getParam(TikTokRepairResult tikTokRepairResult) {
        showLoading();
        TiktokFulfilmentQueryParam tiktokFulfilmentQueryParam = new TiktokFulfilmentQueryParam();
        // The record's bizOrderNo is sent as encrypted_codes to the tiktokFulfilmentQuery API. A
        // valid answer is then passed to buluCouponConsume together with the same record.
        tiktokFulfilmentQueryParam.setEncrypted_codes(tikTokRepairResult.bizOrderNo);

        Log.e("ceshi",MyApp.apiUrl);
        ApiRequest request = new ApiRequest<>(tiktokFulfilmentQueryParam, "tiktokFulfilmentQuery", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        Common.log("coupon-pre", data);
                        Log.e("ceshi",data);
                        hideLoading();
                        if (!PzStringUtils.IsNullOrEmpty(data)) {
                            Type type = new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {
                            }.getType();
                            final WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> searchResult = MyApp.getGson().fromJson(
                                    data, type);

                            if (searchResult != null) {
                                if (searchResult.getCode() != null) {
                                    // Needs both the outer code "0" and the inner errcode 0.
                                    // Otherwise the toast shows msg, or a fallback text when msg
                                    // is null.
                                    if (searchResult.getCode().equals("0")&&searchResult.getList().getErrcode()==0) {
                                        // Certificate status 1 is refused with a toast saying the
                                        // coupon is unused, so only other statuses can be
                                        // recorded.
                                        if (searchResult.getList().getRes().getCertificates().getStatus()==1) {
                                            showCenterToast("此券未使用，不可补录");
                                        } else {
                                            // A time card whose groupon_type is 3 is refused, like
                                            // the "3" check in search. Every other certificate
                                            // goes on to buluCouponConsume.
                                            if(searchResult.getList().getRes().getCertificates().getTime_card()!=null&&searchResult.getList().getRes().getCertificates().getSku().getGroupon_type()==3){
                                                showCenterToast("抖音次卡核销券不允许补录");
                                            }else{
                                                buluCouponConsume(searchResult.getList().getRes(),tikTokRepairResult);
                                            }
                                        }
                                    } else {
                                        showCenterToast(searchResult.getMsg() == null ? "核销失败[接口未返回错误信息]" : searchResult.getMsg());
                                    }
                                } else {
                                    showCenterToast("接口未返回有效数据[code为空]。");
                                }
                            } else {
                                showCenterToast("接口未返回有效数据。");
                            }
                        }else{
                            showCenterToast("接口返回空数据");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the loading view is hidden, the failure is logged and
                // toasted, and the stack trace is printed; nothing is recorded.
                hideLoading();
                Common.log("coupon-pre", "准备验券失败。网络错误。");
                showCenterToast("网络错误。");
                error.printStackTrace();
            }
        });

        MyApp.getRequestQueue().add(request);
    }

    /**
     * 抖音团购核销券补录
     *
     * @param result 查询返回的核销信息
     * @param tikTokRepairResult 补录查询返回的记录
     */
    private void buluCouponConsume(final TiktokFulfilmentQueryResult result,TikTokRepairResult tikTokRepairResult) {
        //判断券码是否存在

        if(existsCouponCode(et_out_trade_no.getText().toString())){
            showCenterToast("券码已存在");
            return;
        }else{
            // Certificate amounts arrive in cents, so original_amount / 100.0 gives yuan (2990
            // becomes 29.90). A record with a non-empty dishesNo replaces this with its own
            // amount, which is compared directly with sqamount.
            double couponCostValue = result.getCertificates().getAmount().getOriginal_amount()/100.0;
            if(tikTokRepairResult.dishesNo!=null&&!tikTokRepairResult.dishesNo.isEmpty()) couponCostValue = tikTokRepairResult.amount;
            // Below sqamount the coupon is a partial payment. With sqamount 50 a 29.90 coupon
            // lands here, while with sqamount 20 it takes the else branch and sets isFinished.
            if (couponCostValue - sqamount < 0) {//不足
                // A zero value is refused only on this branch. When sqamount is zero or below, a
                // zero coupon reaches the else branch and is recorded.
                if (couponCostValue == 0.00) {
                    showCenterToast("团购券金额为0，不能支付");//弹出提示
                } else {
                        PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                        entity.setPmname(pm.getPmname());
                        entity.setPmid(pm.getPmid());
                        entity.setPmtypeid(pm.getPmtype());
                        // The entry amount is market_price / 100. When dishesNo is set, the
                        // record's amount is used instead and the dishes number is stored too.
                        entity.setAmount(result.getCertificates().getSku().getMarket_price()/100.0);
                        if(tikTokRepairResult.dishesNo!=null&&!tikTokRepairResult.dishesNo.isEmpty()){
                            entity.setAmount(tikTokRepairResult.amount);//指定菜品核销
                            entity.setDishesno(tikTokRepairResult.dishesNo);//指定菜品核销
                        }
                        entity.setCouponcode(douyinNo);
                        entity.setOutTradeNo(douyinNo);
                        //加入团购相关参数
                        entity.setDporderid(result.getCertificates().getEncrypted_code());
                        entity.setCouponDealId(result.getCertificates().getVerify().getCertificate_id()+"");
                        entity.setCouponDealTitle(result.getCertificates().getSku().getTitle());
                        // couponBuyPrice and coupondue take pay_amount divided by 100, while
                        // dealPrice and storedpay receive merchant_ticket_amount and pay_amount as
                        // returned.
                        entity.setCouponBuyPrice(result.getCertificates().getAmount().getPay_amount()/100.0);//团购折扣价
                        entity.setDealPrice(result.getCertificates().getAmount().getMerchant_ticket_amount());//团购门店价
                        entity.setDporderid(result.getCertificates().getEncrypted_code());
                        entity.setCouponId(result.getCertificates().getVerify().getCertificate_id());//券ID
                        entity.setSerialId(result.getCertificates().getVerify().getVerify_id());
                        entity.setStoredpay(result.getCertificates().getAmount().getPay_amount());
                        entity.setCoupondue(BigDecimal.valueOf(result.getCertificates().getAmount().getPay_amount()/100.0));
                        entity.setCoupondue(BigDecimal.valueOf(result.getCertificates().getAmount().getPay_amount()/100.0));
                        entity.setPayTime(PzDateUtils.DateToString(new Date()));//支付时间

                        // paymethodstate is 1 when the caller passed an out_trade_no and 2 when
                        // the code was entered on this screen.
                        if (out_trade_no != null && out_trade_no.length() > 0) {
                            entity.setPaymethodstate(1);
                        } else {
                            entity.setPaymethodstate(2);
                        }
                        //新增本地支付记录
                        addPaymentResultListItem(entity);
                        // The partial result returns the coupon value under "amount" and a null
                        // "unTradeCouponsCode" list, with no "isFinished".
                        Intent intent = new Intent();
                        intent.putExtra("amount", couponCostValue);
                        intent.putStringArrayListExtra("unTradeCouponsCode", null);
                        setResult(RESULT_OK, intent);
                        finish();

                }
            } else {//足
                // Builds the same entry as the partial branch; only the result intent differs.
                PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                entity.setPmname(pm.getPmname());
                entity.setPmid(pm.getPmid());
                entity.setPmtypeid(pm.getPmtype());
                entity.setAmount(result.getCertificates().getSku().getMarket_price()/100.0);
                if(tikTokRepairResult.dishesNo!=null&&!tikTokRepairResult.dishesNo.isEmpty()){
                    entity.setAmount(tikTokRepairResult.amount);
                    entity.setDishesno(tikTokRepairResult.dishesNo);
                }
                entity.setCouponcode(douyinNo);
                entity.setOutTradeNo(douyinNo);
                //加入团购相关参数
                entity.setDporderid(result.getCertificates().getEncrypted_code());
                entity.setCouponDealId(result.getCertificates().getVerify().getCertificate_id()+"");
                entity.setCouponDealTitle(result.getCertificates().getSku().getTitle());
                entity.setCouponBuyPrice(result.getCertificates().getAmount().getPay_amount()/100.0);//团购折扣价
                entity.setDealPrice(result.getCertificates().getAmount().getMerchant_ticket_amount());//团购门店价
                entity.setDporderid(result.getCertificates().getEncrypted_code());
                entity.setCouponId(result.getCertificates().getVerify().getCertificate_id());//券ID
                entity.setSerialId(result.getCertificates().getVerify().getVerify_id());
                entity.setStoredpay(result.getCertificates().getAmount().getPay_amount());
                entity.setCoupondue(BigDecimal.valueOf(result.getCertificates().getAmount().getPay_amount()/100.0));
                entity.setCoupondue(BigDecimal.valueOf(result.getCertificates().getAmount().getPay_amount()/100.0));
                entity.setPayTime(PzDateUtils.DateToString(new Date()));//支付时间

                if (out_trade_no != null && out_trade_no.length() > 0) {
                    entity.setPaymethodstate(1);
                } else {
                    entity.setPaymethodstate(2);
                }
                //新增本地支付记录
                addPaymentResultListItem(entity);


                // Unlike the partial branch, this result adds "isFinished" set to true alongside
                // the amount.
                Intent intent = new Intent();
                intent.putExtra("amount", couponCostValue);
                intent.putExtra("isFinished", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 抖音团购核销券补录
     *
     */
    private void newbuluCouponConsume(List<TikTokRepairResult> results) {
        //判断券码是否存在

        if(existsCouponCode(et_out_trade_no.getText().toString())){
            showCenterToast("券码已存在");
            return;
        }else{
            //计算总金额，相加，然后跟实收差额做对比
            double couponCostValue = 0;
            for (TikTokRepairResult tikTokRepairResult:results){
                couponCostValue+=tikTokRepairResult.amount;
            }
            // The amounts are in yuan, as the dialog showed them, e.g. 15 + 9.9 → 24.90, and the
            // total is what gets compared with sqamount.
            // Below sqamount this is a partial payment and the result carries no "isFinished"; at
            // or above it the result sets "isFinished" to true and the bill counts as settled.
            if (couponCostValue - sqamount < 0) {//不足
                if (couponCostValue == 0.00) {
                    showCenterToast("团购券金额为0，不能支付");//弹出提示
                } else {
                    // Adds one payment entry per record, all sharing douyinNo as coupon code and
                    // out trade number, while the result carries the total.
                    for (TikTokRepairResult tikTokRepairResult:results){
                        PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                        entity.setPmname(pm.getPmname());
                        entity.setPmid(pm.getPmid());
                        entity.setPmtypeid(pm.getPmtype());
                        // Unlike buluCouponConsume, every field here comes from the record itself.
                        // The amount is market_price / 100 unless dishesNo is set, so 3990 gives
                        // 39.90.
                        entity.setAmount(tikTokRepairResult.market_price/100.0);
                        if(tikTokRepairResult.dishesNo!=null&&!tikTokRepairResult.dishesNo.isEmpty()){
                            entity.setAmount(tikTokRepairResult.amount);//指定菜品核销
                            entity.setDishesno(tikTokRepairResult.dishesNo);//指定菜品核销
                        }
                        entity.setCouponcode(douyinNo);
                        entity.setOutTradeNo(douyinNo);
                        //加入团购相关参数
                        entity.setDporderid(tikTokRepairResult.encrypted_code);
                        entity.setCouponDealId(tikTokRepairResult.certificate_id);
                        entity.setCouponDealTitle(tikTokRepairResult.title);
                        entity.setCouponBuyPrice(tikTokRepairResult.pay_amount/100.0);//团购折扣价
                        // dealPrice and storedpay are the raw sum pay_amount + ticket_amount, not
                        // divided by 100: 2500 + 500 gives 3000, while couponBuyPrice is
                        // pay_amount / 100, which is 25.00.
                        entity.setDealPrice(tikTokRepairResult.pay_amount+tikTokRepairResult.ticket_amount);//团购门店价
                        entity.setDporderid(tikTokRepairResult.encrypted_code);
                        entity.setCouponId(tikTokRepairResult.certificate_id);//券ID
                        entity.setSerialId(tikTokRepairResult.verify_id);
                        entity.setStoredpay(tikTokRepairResult.pay_amount+tikTokRepairResult.ticket_amount);
                        entity.setCoupondue(BigDecimal.valueOf(tikTokRepairResult.pay_amount/100.0));
                        entity.setCoupondue(BigDecimal.valueOf(tikTokRepairResult.pay_amount/100.0));
                        entity.setPayTime(PzDateUtils.DateToString(new Date()));//支付时间

                        // paymethodstate follows whether the caller passed an out_trade_no, as in
                        // buluCouponConsume.
                        if (out_trade_no != null && out_trade_no.length() > 0) {
                            entity.setPaymethodstate(1);
                        } else {
                            entity.setPaymethodstate(2);
                        }
                        //新增本地支付记录
                        addPaymentResultListItem(entity);
                    }
                    // The result carries the amount summed across all records and a null
                    // unTradeCouponsCode, with no "isFinished".
                    Intent intent = new Intent();
                    intent.putExtra("amount", couponCostValue);
                    intent.putStringArrayListExtra("unTradeCouponsCode", null);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            } else {//足
                // Builds the same per-record entries as the partial branch.
                for (TikTokRepairResult tikTokRepairResult:results){
                    PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                    entity.setPmname(pm.getPmname());
                    entity.setPmid(pm.getPmid());
                    entity.setPmtypeid(pm.getPmtype());
                    entity.setAmount(tikTokRepairResult.market_price/100.0);
                    if(tikTokRepairResult.dishesNo!=null&&!tikTokRepairResult.dishesNo.isEmpty()){
                        entity.setAmount(tikTokRepairResult.amount);//指定菜品核销
                        entity.setDishesno(tikTokRepairResult.dishesNo);//指定菜品核销
                    }
                    entity.setCouponcode(douyinNo);
                    entity.setOutTradeNo(douyinNo);
                    //加入团购相关参数
                    entity.setDporderid(tikTokRepairResult.encrypted_code);
                    entity.setCouponDealId(tikTokRepairResult.certificate_id);
                    entity.setCouponDealTitle(tikTokRepairResult.title);
                    entity.setCouponBuyPrice(tikTokRepairResult.pay_amount/100.0);//团购折扣价
                    entity.setDealPrice(tikTokRepairResult.pay_amount+tikTokRepairResult.ticket_amount);//团购门店价
                    entity.setDporderid(tikTokRepairResult.encrypted_code);
                    entity.setCouponId(tikTokRepairResult.certificate_id);//券ID
                    entity.setSerialId(tikTokRepairResult.verify_id);
                    entity.setStoredpay(tikTokRepairResult.pay_amount+tikTokRepairResult.ticket_amount);
                    // Coupondue is pay_amount alone over 100, as in the partial branch.
                    entity.setCoupondue(BigDecimal.valueOf(tikTokRepairResult.pay_amount/100.0));
                    entity.setCoupondue(BigDecimal.valueOf(tikTokRepairResult.pay_amount/100.0));
                    entity.setPayTime(PzDateUtils.DateToString(new Date()));//支付时间

                    if (out_trade_no != null && out_trade_no.length() > 0) {
                        entity.setPaymethodstate(1);
                    } else {
                        entity.setPaymethodstate(2);
                    }
                    //新增本地支付记录
                    addPaymentResultListItem(entity);
                }

                // Only this branch adds "isFinished", since the total reached sqamount.
                Intent intent = new Intent();
                intent.putExtra("amount", couponCostValue);
                intent.putExtra("isFinished", true);
                setResult(RESULT_OK, intent);
                finish();
            }

        }



    }

    // 获取团购券对账的接口地址
    private String getCouponReconciliationApiUrl() {
        // Drops the last path segment of the MyApp gateway string and appends
        // reconciliationApi.do, so a/b/gateway becomes a/b/reconciliationApi.do. A string with no
        // slash makes substring(0, -1) throw StringIndexOutOfBoundsException.
        return String.format("%s/reconciliationApi.do", MyApp.gatewayMeiTuan
                .substring(0, MyApp.gatewayMeiTuan.lastIndexOf("/")));
    }


}
