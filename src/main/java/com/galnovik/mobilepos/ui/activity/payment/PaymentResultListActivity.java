/*
 * Checkout screen for one table that lists the payments already recorded, the amount still owed,
 * and a row of payment methods loaded from the server. getPaymentListData rebuilds prlist from
 * getPaymentResultList, adds or updates a trailing row with pmid -1 that carries the "still owed"
 * label, and writes the list back with writePaymentResultFile. init sends a getPayment request,
 * and its listener merges and filters the methods into pmlist. Tapping a method works out the
 * outstanding amount and sends it to a cash or coupon screen, a scan, a card payment or a
 * confirmation dialog. Cancelling a recorded row either calls the mt.cancel API for coupon rows
 * (pmtypeid 4) or removes the row locally, and leaving the screen first unbinds the table.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.adapter.payment.CashierdeskPaymentAdapter;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListAdapter;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListOnCancelListener;
import com.galnovik.mobilepos.ui.dialog.TikTalkUseFailedTipsDialog;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends PayActivity, which supplies the fields and helpers this class uses without declaring
 * them, such as m_tableno, mAmount, qrPayAmount, rb_pay_checked_index, SELECTED_PMID_UNIONPAY,
 * createBizId, payCard, otherPay and the toast and loading helpers.
 */
@Deprecated
public class PaymentResultListActivity extends PayActivity {
	/**
	 * 顶部通知详情
	 */
	private RelativeLayout rl_errmsg;
	/**
	 * Banner text, filled only when the launching intent carries unfinished coupon codes.
	 */
	private TextView tv_errmsg;
	/**
	 * Tapping this icon hides the banner.
	 */
	private ImageView iv_errmsg_close;

	//付款记录列表
	ListView lv_payment_result_list;
	//付款列表数据
	PaymentResultListAdapter pradapter;
	//标题
	TextView tv_title;
	//应收
	Double titleShishou;
	//金额
	TextView tv_amount;
	//返回键
	ImageButton ibtn_back;
	//付款方式
	HorizontalListView lstViewPayment;

	/**
	 * Stays null until a successful getPayment response. After that it holds the merged and
	 * filtered methods in the same order as the horizontal adapter, so click positions index
	 * straight into it.
	 */
	public List<PaymentListItem> pmlist = null;
	
	/**
	 * Recorded payments followed by one placeholder row with pmid -1. The adapter holds this same
	 * list object, so doCancelPayment can mutate it and then notify the adapter.
	 */
	List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_result_list);
		MyApp.getInstance().addActivity(this);
		// All widget wiring and data loading happen in initWidget, which onNewIntent also reruns.
		initWidget();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reruns the whole setup: it rereads MyApp state, rebuilds prlist and sends a
		// fresh getPayment request.
		initWidget();
	}

	private void initWidget() {
		// The table number is copied into the inherited m_tableno before any payment path can use
		// it.
		m_tableno = MyApp.p_tableno;

		/*============付款信息==============*/
		//应收
		titleShishou  = MyApp.receivedAmount;
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		// Shows the receivable with two decimals, for example 128.5 becomes "¥128.50".
		tv_amount.setText(String.format("¥%.2f", titleShishou));
		rl_errmsg = (RelativeLayout) findViewById(R.id.rl_errmsg);
		iv_errmsg_close = (ImageView) findViewById(R.id.iv_errmsg_close);
		tv_errmsg = (TextView) findViewById(R.id.tv_errmsg);

		//未完成交易的券码。
		ArrayList<String> unTradeCouponsCode = getIntent().getStringArrayListExtra("unTradeCouponsCode");
		// Each code is followed by a full-width comma and then the fixed notice, so codes A and B
		// give "A，B，" followed by the notice.
		if(unTradeCouponsCode != null && unTradeCouponsCode.size() > 0){
			StringBuffer sb = new StringBuffer();
			for (String code : unTradeCouponsCode){
				sb.append(code);sb.append("，");
			}
			sb.append("美团接口异常，请检查顾客手机端团购券是否已核销，如果已核销请及时到美团后台进行撤销处理。（20分钟以后将不能撤销）");
			rl_errmsg.setVisibility(View.VISIBLE);
			tv_errmsg.setText(sb.toString());
		}
		iv_errmsg_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rl_errmsg.setVisibility(View.GONE);
			}
		});
		rl_errmsg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;//返回true,不执行下层touch;
			}
		});
		// initPaymentList must run before init, because the getPayment listener started in init
		// reads prlist to decide which coupon-type methods to keep.
		initPaymentList();
		init();

		//使用失败提醒
		if(MyApp.failed != null){
			// The dialog appears whenever MyApp.failed is non-null, and this class never clears
			// it.
			new TikTalkUseFailedTipsDialog(this, MyApp.failed).show();
		}
	}

	/**
	 * Sums amount minus changeamount over rows whose invalid is not 1 and puts the difference from
	 * titleShishou into the placeholder label. For example, with a receivable of 100, a cash row
	 * of 60 with 0 change and an invalid row of 30, the paid sum is 60 and the label reads
	 * "尚欠：40.00".
	 */
	private void getPaymentListData(){
		Double amount = 0.0;
		prlist = getPaymentResultList();
		boolean hasQr = false;
		if(prlist != null && prlist.size()>0){
			for(PaymentResultListItemEntity prlItem :prlist){
				if(prlItem.getInvalid() != 1){  //无效。
					amount += prlItem.getAmount() - prlItem.getChangeamount();
				}
				// Any row with pmid -1 counts as the placeholder. Its amount is 0, so including it
				// in the sum changes nothing.
				if(prlItem.getPmid() == -1){
					hasQr = true;
				}
			}
		}else{
			prlist = new ArrayList<>();
		}

		if(hasQr == false){
			PaymentResultListItemEntity placeholder = new PaymentResultListItemEntity();
			placeholder.setAmount(0.0);
			placeholder.setPmid(-1);
			placeholder.setPmtypeid(-1);
			placeholder.setPmname(String.format("尚欠：%.2f", titleShishou - amount));
			prlist.add(placeholder);
		}else{
			// When a placeholder already exists, it is assumed to be the last row.
			prlist.get(prlist.size() - 1).setPmname(String.format("尚欠：%.2f", titleShishou - amount));
		}
		// Writing the list back keeps the placeholder, so the next getPaymentResultList call
		// returns it and no second placeholder is added.
		String json = MyApp.getGson().toJson(prlist);
		Log.d("write",json);
		writePaymentResultFile(json);
	}
	/**
	 * 设置付款通道集
	 */
	private void initPaymentList(){
		// prlist is rebuilt first, so the new adapter below wraps the current list object.
		getPaymentListData();
		Log.e("couponlog", "175");
		lv_payment_result_list = (ListView) findViewById(R.id.lv_payment_result_list);
		// A new adapter is created on every call. The cancel callback picks the server-side cancel
		// or the local removal by the row's pmtypeid.
		pradapter = new PaymentResultListAdapter(this, prlist, new PaymentResultListOnCancelListener() {
			@Override
			public void onCancel(int position) {
				if(prlist.get(position).getPmtypeid() == 4){//团购券走撤销接口。
					couponCancel(position);
				}else{
					doCancelPayment(position);
				}
			}
		});
		lv_payment_result_list.setAdapter(pradapter);
	}

	/**
	 * 初始化工作
	 */
	private void init(){
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		// The screen closes and exitPay runs only when the table unbinds; on failure the message
		// is shown and the screen stays open.
		ibtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TableUse().unBindTableUse(new TableUseCallback() {
					@Override
					public void onCallback(boolean success, String msg, String tableno) {
						if(success){
							finish();
							MyApp.getInstance().exitPay();
						}else{
							showCenterToast(msg);
						}
					}
				});
			}
		});
		
		/*============标题==============*/
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(String.format("%s号桌台结账", MyApp.p_tableno));		

		
		/*============付款方式==============*/
		
		//获取支付方式列表。
		GetPaymentListBizContent signContent = new GetPaymentListBizContent();
		// Requests the method list with ptid 0 and today's date from the device clock in
		// yyyy-MM-dd form, posted as method getPayment to MyApp.apiUrl. The listener and
		// errorListener fields handle the reply.
		signContent.setPtid(0);
		SimpleDateFormat formatter_date = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());
		signContent.setTime(formatter_date.format(date));
		ApiRequest apiRequest =
				new ApiRequest<>(signContent,"getPayment", Request.Method.POST, MyApp.apiUrl, listener, errorListener);
		MyApp.getRequestQueue().add(apiRequest);

		lstViewPayment = (HorizontalListView) findViewById(R.id.lv_paymentlist);

		/*==============点击事件===============*/
		//点击列表的每一个item，弹出对应的操作
		lstViewPayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击单个支付方式。

				Double amount = 0.0;
				// This sums every row except those with invalid == 1.
				if(prlist != null){
					for(PaymentResultListItemEntity prlItem :prlist){
						if(prlItem.getInvalid() != 1){
							amount += prlItem.getAmount() - prlItem.getChangeamount();
						}
					}
				}

				//重新生成业务号。
				MyApp.biz_id = createBizId();
				// mAmount gets the full receivable, and qrPayAmount gets what is still owed. For
				// example, a receivable of 100 with 60 paid gives qrPayAmount 40.
				mAmount = titleShishou;
				qrPayAmount = titleShishou - amount;

				// If this runs before pmlist has loaded, there is nothing to index. Normally the
				// row is empty until the listener sets an adapter.
				final PaymentListItem pm = pmlist.get(position);
				
				// Types 1 and 8 both open CashPayActivity with the outstanding amount. Type 2 only
				// shows a toast, although the listener already removes type 2 entries.
				switch(pmlist.get(position).getPmtype()){
				case 1://现金
					Intent cash_intent = new Intent(PaymentResultListActivity.this, CashPayActivity.class);
					Bundle cash_bundle = new Bundle();
					cash_bundle.putSerializable("pm", pm);
					cash_bundle.putDouble("amount", titleShishou - amount);
					cash_intent.putExtras(cash_bundle);
					startActivity(cash_intent);
					break;
				case 2://会员
					showCenterToast("会员消费在此不可用。");
					break;
				case 3://扫码支付
					rb_pay_checked_index = 2;
					//重新生成业务号。
					MyApp.biz_id = createBizId();
						/*======== 支付 ========*/
					if(Common.getDeviceType(PaymentResultListActivity.this) == 3){
						// Device type 3 uses doJalraRixQrCodeScanPay. Any other device starts the
						// QR scan with request code 3.
						doJalraRixQrCodeScanPay();
					}else{
						//扫描二维码
						startQRCodeScanForResult(3);
					}
					break;
				// Coupon methods reach here only if the listener kept them, which requires the
				// first recorded row to have type id 4 or a placeholder-only list.
				case 4:
					Intent intent = new Intent(PaymentResultListActivity.this, CouponPrepareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pm", pm);
					bundle.putDouble("amount", titleShishou - amount);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 7:
					// Card payment needs MyApp.isOpenUnionPay. The chosen pmid is stored before
					// payCard runs.
					if(MyApp.isOpenUnionPay){
						rb_pay_checked_index = 0;
						SELECTED_PMID_UNIONPAY = pm.getPmid();
						payCard();
					}else{
						showCenterToast("暂未开通刷卡支付");
					}
					break;
				case 8:
					Intent smintent = new Intent(PaymentResultListActivity.this, CashPayActivity.class);
					Bundle smbundle = new Bundle();
					smbundle.putSerializable("pm", pm);
					smbundle.putDouble("amount", titleShishou - amount);
					smintent.putExtras(smbundle);
					startActivity(smintent);
					break;
				default:
					// Any other method type pays through otherPay only after the user confirms;
					// cancelling just closes the dialog.
					SelectionDialog.showSelectionDialog(PaymentResultListActivity.this, "确定支付吗?", "",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									otherPay(pm);
									SelectionDialog.hideSelectionDialog();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SelectionDialog.hideSelectionDialog();
								}
							});
					break;
				}
				int PMType = pmlist.get(position).getPmtype();
			}
		});
	}

	/**
	 * getPayment API List Listener.
	 */
	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			Log.d("PAYMENT", s);
			if (s != null) {
				ApiResultWithList<PaymentListItem> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<PaymentListItem>>() {}.getType());
				// Only code "0" is handled. A null parse or any other code leaves pmlist and the
				// method row unchanged.
				if (result != null && "0".equals(result.getCode())) {
					Log.d("PAYMENT_LIST", result.getMsg());
					// The caching and the MyApp.setPaymentList call both receive the list before
					// the merge and filter steps below run.
					cachePaymentTypeList(result.getList()); //缓存支付方式配置信息
					MyApp.setPaymentList(result.getList());
					pmlist = result.getList();
					int deviceType = Common.getDeviceType(PaymentResultListActivity.this);
					//处理重复的支付方式。
					int loop = pmlist.size() - 1;
					int idx = -1;//起始点
					int cunt = 0;//移位
					PaymentListItem alipayItem = new PaymentListItem();
					// Walking from the end keeps the indexes of entries not yet visited valid
					// while entries are removed.
					for(int I = loop; I >= 0; I--){
						Log.d("I",I + "--------------");
						// All scan-to-pay entries are removed. Only the one with the lowest index
						// is kept, renamed and reinserted.
						if(pmlist.get(I).getPmtype() == 3){//扫码支付
							alipayItem = pmlist.get(I);
							pmlist.remove(I);
							cunt = 0;//从idx之前开始计数
							idx = I;
						}else{
							// On device types 2 and 5, card entries (type 7) are also dropped, and
							// each one counts toward the index shift.
							if(deviceType == 2 || deviceType == 5){
								if(pmlist.get(I).getPmtype() == 7){ //刷卡支付
									pmlist.remove(I);
									cunt ++;
								}
							}
						}
					}
					// cunt counts only the removals below idx, so the merged entry goes back to the
					// place of the kept scan entry. For example, [cash, scan, scan, cash] gives
					// [cash, scan, cash]. The result is clamped into 0..size.
					if(idx > -1 ){
						alipayItem.setPmname("移动支付");
						idx = idx - cunt;
						if(idx < 0 ){
							idx = 0;
						}else if(idx > pmlist.size()){
							idx = pmlist.size();
						}
						pmlist.add(idx, alipayItem);
					}
					
					
					// oldTypeId is the type id of the first recorded row, or 4 when there is none.
					// A placeholder-only list gives -1, which the next check also turns into 4.
					int oldTypeId = 4;
					if(prlist != null && prlist.size()>0){
						 oldTypeId = prlist.get(0).getPmtypeid();
					}	
					
					if(oldTypeId < 1){
						oldTypeId = 4;
					}	
					//移除在此不可用的支付方式。
					for(int i=pmlist.size()-1; i>=0; i--){
						PaymentListItem item = pmlist.get(i);
						if(item.getPmtype() == 4 && oldTypeId != item.getPmtype()){
							pmlist.remove(i);
						}else if(item.getPmtype() == 8 && oldTypeId != item.getPmtype()){
							pmlist.remove(i);
						}else if(item.getPmtype() == 2 ){
							pmlist.remove(i);
						}else if(item.getPmtype() == 10){
							pmlist.remove(i);
						}
					}
					
					// The horizontal row is filled only at this point, with the final filtered
					// pmlist.
					CashierdeskPaymentAdapter paymentListAdapter = new CashierdeskPaymentAdapter(PaymentResultListActivity.this, pmlist);
					lstViewPayment.setAdapter(paymentListAdapter);
				}
			}
		}
	};

	/**
	 * A failed request is only printed. The method row stays empty and pmlist keeps its previous
	 * value.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			volleyError.printStackTrace();
		}
	};
	
	@Override
	public void onBackPressed() {
		new TableUse().unBindTableUse(new TableUseCallback() {
			@Override
			public void onCallback(boolean success, String msg, String tableno) {
				if(success){
					PaymentResultListActivity.super.onBackPressed();
					MyApp.getInstance().exitPay();
				}else{
					showCenterToast(msg);
				}
			}
		});
		// Like the back button in init, the screen closes only after a successful unbind.
	}
	
	@Override
	protected void onResume() {
		// Rebuilds prlist and its adapter on every resume, including the one right after onCreate,
		// so the list shows whatever getPaymentResultList returns at that moment.
		super.onResume();
		Log.e("couponlog", "426");
		initPaymentList();
	}

	/**
	 * The position comes from the adapter and must still point to the same row in prlist. After
	 * removing it, the paid sum is recomputed and the last row, taken to be the placeholder, is
	 * relabelled.
	 */
	private void doCancelPayment(int position){
		prlist.remove(position);
		Double amount = 0.0;
		//重新计算已付金额
		for(PaymentResultListItemEntity prlItem :prlist){
			if(prlItem.getInvalid() != 1){
				amount += prlItem.getAmount() - prlItem.getChangeamount();
			}
		}
		prlist.get(prlist.size() - 1).setPmname(String.format("尚欠：%.2f", titleShishou - amount));

		//更新金额
		qrPayAmount = new BigDecimal(titleShishou - amount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String json = MyApp.getGson().toJson(prlist);
		Log.d("write2",json);
		// Persisting after each removal keeps the stored list in step with the screen.
		writePaymentResultFile(json);
		//刷新
		pradapter.notifyDataSetChanged();
	}

	/**
	 * 针对团购支付的取消，使用撤销接口进行取消处理。
	 * @param position
	 */
	private void couponCancel(final int position){
		// The organisation number from the license is sent as ename, with an empty eid, type 1,
		// and the deal price of the row.
		LicenseCheck t_licensecheck = new LicenseCheck(MyApp.licenseString);
		String ognno = t_licensecheck.getLicenseBean().getOgnno();
		String couponCode = prlist.get(position).getCouponcode();

		CouponCancelBizContent content = new CouponCancelBizContent();
		content.setCouponcode(couponCode);
		content.setEid("");
		content.setEname(ognno);
		content.setType(1);
		content.setDeal_price(prlist.get(position).getDealPrice());
		// The loading indicator is hidden in both the success and the error callback.
		showLoading();
		ApiRequest apiRequest =
				new ApiRequest<>(content, "mt.cancel", MyApp.apiUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d("coupon-cancel",s);
						hideLoading();
						if(!PzStringUtils.IsNullOrEmpty(s)){
							CouponCancelResult result = MyApp.getGson().fromJson(s, CouponCancelResult.class);
							if(result != null){
								if(result.getCode().equals("0")){//0：调用成功， 其它表示调用异常
									// The position captured when the request was sent is used
									// after the reply arrives. On success, the server's message is
									// shown if present, otherwise a default one.
									doCancelPayment(position);
									if(result.getInfo() != null && result.getInfo().getMessage() != null){
										showCenterToast(result.getInfo().getMessage());
									}else{
										showCenterToast("撤销成功。");
									}
								}else{
									//券码不存在时同样移除该记录。
									if(result.getMsg().indexOf("美团券码不存在") > -1 ){
										doCancelPayment(position);
									}
									showCenterToast(result.getMsg());
								}
							}
						}else{
							// An empty reply leaves the row in place.
							showCenterToast("接口未返回信息。");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// On a network error the row stays in the list and only a toast is shown.
						hideLoading();
						volleyError.printStackTrace();
						Log.d("coupon-cancel-err","接口返回错误");
						showCenterToast("接口返回错误");
					}
				});
		MyApp.getRequestQueue().add(apiRequest);
	}
}
