package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeResultItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.common.ApiResultWithList;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.custom.view.HorizontalListView;
import com.galnovik.mobilepos.custom.view.LoadingDialog;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.FreeReasonSelectorPopupWindow;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.adapter.payment.CashierdeskPaymentAdapter;
import com.galnovik.mobilepos.ui.adapter.payment.FreeReasonOnSubmitHandler;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListAdapter;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements
		OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
	/**
	 * home键事件
	 */
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	ImageButton ibtn_back;
	TextView tv_title;// 标题
	ImageView id_iv_right;// 发票是否打印按钮

	LinearLayout ll_invoice;// 发票区域

	HorizontalListView lstViewPayment;
	public List<PaymentListItem> pmlist = null;
	int pt_id = -99;
	Boolean isAmountChanged = false;
	Double ysje = 0.00;// 应收总额
	private double sqAmount;// 授权金额
	Double currentUserMaxChange = 0.00;// 当前用户可找零金额
	TextView tv_amount, tv_ys;// 应付金额
	HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
	String PVNO_FreeSingle = "FreeSingle";
	String PVNO_WipeZero = "WipeZero";
	private List<PaymentResultListItemEntity> prlist = new ArrayList<>();
	int hc_zdydjqflag = 1;
	int hc_tgqflag = 1;
	int hc_cpqflag = 1;
	private String mMobilePayAuthCode;// 手机支付授权码
	private String billno;
	private String dsName;// 桌台名称
	private MenuByTableResult mBill;// 桌台账单信息
	private Button btnSettle;// 结算按钮
	// 账单支付详情列表
	private ListView lv_payment_result_list;
	private PaymentResultListAdapter pradapter;
	// 支付结果列表区域
	private RelativeLayout rl_payresult_list;
	// 应收区域
	private RelativeLayout rl_cashierdesk_ys;
	// 实收区域
	private RelativeLayout rl_cashierdesk_ss;
	private TextView tv_payresult_ss_amount;
	// 前端错误信息显示区域
	private RelativeLayout rl_errmsg;
	private TextView tv_errmsg;
	private TextView tv_note;
	private ImageView iv_errmsg_close;
	// 四舍五入按钮
	private TextView tv_rounding_button;
	// 当前点击的支付方式索引，初始值为负一。
	private int currentClickPaymentIndex = -1;
	// 记录抹零授权结果。
	private boolean isPVNO_WipeZeroAuthorized = false;
	// 支付方式列表中是否存在会员支付项，默认为是。
	private boolean isHaveMemberPaymentItem = true;
	// 是否允许返回。
	private boolean isCanBack = true;

	// 是否存在会员支付第三方支付通道。
	private boolean existsMemberPayThirdPartyPayment = false;

	// 是否可以手动输入现金金额，默认允许输入。
	private boolean isCanInput = true;

	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.d("PAYMENT-list", response);
			if (response != null) {
				Type objectType = new TypeToken<ApiResultWithList<PaymentListItem>>() {
				}.getType();

				ApiResultWithList<PaymentListItem> presult = MyApp
						.getGson().fromJson(response, objectType);
				if (presult != null) {
					Log.d("PAYMENT_LIST", presult.getMsg());
					cachePaymentTypeList(presult.getList());
					pmlist = presult.getList();
					MyApp.setPaymentList(pmlist);
					// 已选会员账号时直接进入会员支付
					if (!PzStringUtils.IsNullOrEmpty(MyApp.p_cno)) {
						if (MyApp.isCompositeMemberPay) {
							// In composite member pay mode, a card that isUseCard reports as in
							// use clears the selected member number instead of jumping straight to
							// member payment.
							if (!isUseCard(MyApp.p_cno)) {
								directToMemberPay();
							} else {
								MyApp.p_cno = "";
							}
						} else {
							directToMemberPay();
						}
					}
					int deviceType = Common.getDeviceType(CashDeskActivityV3.this);

					PaymentListItem mobilePay = new PaymentListItem();
					int mobilePayItemIndex = -1;
					// mobilePayIndex counts every entry removed by the loop below, not only mobile
					// ones, and the insert position is later reduced by this total. The loop runs
					// from the end so that remove(i) never shifts an index still to be visited.
					int mobilePayIndex = 0;
					// 倒序删除列表中不需要显示在结账窗口的支付方式，并统计删除的数量
					for (int i = pmlist.size() - 1; i >= 0; i--) {
						Log.d("I", i + "--------------");
						Log.d("PAYMENT_LIST", pmlist.get(i).getPmname() + ":"
								+ pmlist.get(i).getPmtype());
						if (pmlist.get(i).getDevicetype() == 2) {
							pmlist.remove(i);
							mobilePayIndex++;
						} else if (pmlist.get(i).getPmid() == 25) {
							pmlist.remove(i);
							mobilePayIndex++;
						} else if (pmlist.get(i).getPmtype() == 7
								&& pmlist.get(i).getPmid() != 11
								&& !Common.isDeviceBankPay(deviceType)) {
							// 非银行卡支付设备上仅保留pmid为11的该类支付方式
							pmlist.remove(i);
							mobilePayIndex++;
						} else if (pmlist.get(i).getPmtype() == 2) {// 会员卡不显示在支付列表中
							isHaveMemberPaymentItem = true;
							pmlist.remove(i);
							mobilePayIndex++;
						} else if (pmlist.get(i).getPmtype() == 3) {
							// 只取列表中最后一个移动支付方式，其余移动支付方式均删除。
							if (mobilePayItemIndex == -1) {
								// Walking backwards, the first mobile entry met is the one with
								// the highest index. That same object is reused, so it keeps its
								// own pmtype 3 and other fields, and only its name and pmid are
								// overwritten below.
								mobilePay = pmlist.get(i);
								mobilePayItemIndex = i;
							}
							pmlist.remove(i);
							mobilePayIndex++;
						} else {// 仅在支持NFC的设备上显示NFC支付方式。
							if (!Common.isDeviceHasNFC(deviceType) && pmlist.get(i).getPmtype() == 13) {
								pmlist.remove(i);
								mobilePayIndex++;
							} else if (pmlist.get(i).getPmid() == 21) {
								pmlist.remove(i);
								mobilePayIndex++;
							}
						}
					}
					if (mobilePayItemIndex > -1) {
						// 合并为一个移动支付项重新插入列表。
						mobilePay.setPmname("移动支付");
						mobilePay.setPmid(1);
						// 插入位置按已删除的支付方式数量前移，并限制在列表范围内。
						mobilePayItemIndex-=mobilePayIndex;
						if (mobilePayItemIndex<0){
							mobilePayItemIndex=0;
						}else if (mobilePayItemIndex>pmlist.size()-1){
							mobilePayItemIndex=pmlist.size()-1;
						}
						pmlist.add(mobilePayItemIndex, mobilePay);
					}
					if (!MyApp.isCompositeMemberPay) {
						// 支付结果列表隐藏时添加会员消费项。
						if (rl_payresult_list.getVisibility() == View.GONE) {
							PaymentListItem pItem = new PaymentListItem();
							pItem.setPmtype(2);
							pItem.setPmid(0);
							pItem.setPmname("会员消费");
							pmlist.add(pItem);
						}
					}else{
						if (isHaveMemberPaymentItem){
							PaymentListItem pItem = new PaymentListItem();
							pItem.setPmtype(2);
							pItem.setPmid(0);
							pItem.setPmname("会员消费");
							pmlist.add(pItem);
						}
					}

					// In test mode only, an extra cancel-payment entry with pmtype -100 is
					// appended after everything else, so it is always last.
					if (MyApp.isTest) {
						// 增加撤销支付项。
						PaymentListItem pItem = new PaymentListItem();
						pItem.setPmtype(-100);
						pItem.setPmid(0);
						pItem.setPmname("撤销支付");
						pmlist.add(pItem);
					}
					CashierdeskPaymentAdapter mItem = new CashierdeskPaymentAdapter(
							CashDeskActivityV3.this, pmlist);

					lstViewPayment.setAdapter(mItem);
				}
			}
		}

	};
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			// A failed request leaves the payment bar without an adapter, and it is not retried
			// here.
			showCenterToast("获取付款方式失败");

		}
	};
	FreeReasonSelectorPopupWindow freeReasonSelectorPopupWindow;
	private Response.Listener<String> getDntypeListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			Log.d("免单", response);
			hideLoading();
			// An empty body is skipped without a message, and the loading dialog is already hidden
			// by then.
			if (response != null && response.length() > 0) {
				Type objectType = new TypeToken<ApiResultWithList<getByDntypeResultItem>>() {
				}.getType();
				ApiResultWithList<getByDntypeResultItem> presult = MyApp
						.getGson().fromJson(response, objectType);
				if (presult != null) {
					Log.d("免单", presult.getMsg());
					List<getByDntypeResultItem> freeDnlist = presult.getList();
					List<String> mlist = new ArrayList<String>();

					for (getByDntypeResultItem getByDntypeResultItem : freeDnlist) {
						mlist.add(getByDntypeResultItem.getDnname());
					}
					freeReasonSelectorPopupWindow = new FreeReasonSelectorPopupWindow(
							CashDeskActivityV3.this, true, mlist,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
													   View view, int position, long id) {

								}
							}, new FreeReasonOnSubmitHandler() {

								@Override
								public void freeReasonOnSubmit(String m_freeRemark) {
									Log.d("freeReason", "============================="
											+ m_freeRemark);
									// An empty reason keeps the popup open. A non-empty one
									// records a free-order item for the full mAmount with zero
									// change, then checks out before closing the popup.
									if (m_freeRemark.length() > 0) {
										// 增加免单支付项
										PaymentResultListItemEntity pe = new PaymentResultListItemEntity();
										pe.setPmname("免单");
										pe.setPmid(6);
										pe.setPmtypeid(10);
										pe.setAmount(mAmount);
										pe.setChangeamount(0.00);
										// 默认为不标记非积分。
										pe.setIsnointegralflag(0);
										addPaymentResultListItem(pe);
										// postCheckout runs after this field is set, so the reason
										// is available to it.
										CashDeskActivityV3.this.m_freeRemark = m_freeRemark;

										// 提交结账操作
										postCheckout();
										// 关闭免单理由选择框。
										freeReasonSelectorPopupWindow.dismiss();
									} else {
										showCenterToast("请选择免单理由。");
									}
								}
							});
					freeReasonSelectorPopupWindow.show(lstViewPayment);
				}
			}
		}
	};
	private Response.ErrorListener getDntypeErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			Log.d("免单错误", "免单接口调用错误");
			hideLoading();
			error.printStackTrace();
			showCenterToast("网络错误，免单理由获取失败。");
		}
	};
	/**
	 * 处理自动移除支付子项异步操作的Handler。
	 */
	Handler autoRemovePayItemHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// msg.obj must be a non-null Integer for what 1 and a non-null Boolean for what 2.
				// Otherwise the cast or unboxing throws.
				int removeItemIndex = (Integer) msg.obj;
				// 执行对应索引的支付项的撤销操作。
				doCancelPaymentForSync(removeItemIndex);
			} else if (msg.what == 2) {
				hideLoading();
				if ((Boolean) msg.obj) {
					// 所有支付项已撤销完成，解绑桌台。
					unBindTable();
				} else {
					showCenterToast("有未撤销完的支付项目,请手动撤销。");
				}
			} else if (msg.what == 3) {
				// 调用四舍五入处理。
				openInputPayMoneyForRounding();
			}
		};
	};

	/**
	 * 广播接收，用于监听home键按下事件，取消当前请求并关闭加载框。
	 */
	private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
		final String SYS_KEY = "reason";
		final String SYS_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 如果接收到系统关闭事件
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYS_KEY);

				// 如果是home键事件
				if (reason != null && reason.equals(SYS_HOME_KEY)) {
					Log.i("TT", "##################home键监听");
					// 取消当前已开启的接口调用。
					cancelRequest();
					// 关闭加载框。
					LoadingDialog.hide();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(FLAG_HOMEKEY_DISPATCHED, FLAG_HOMEKEY_DISPATCHED);
		setContentView(R.layout.activity_cash_desk_v2);
		MyApp.getInstance().addActivity(this);
		mIsCheckout = true;

		// 注册home键事件监听

		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeReceiver, filter);

		initWidget();// 初始化控件
		// 开票是否显示
		if (MyApp.getSysConfig().getInvoiceflag() == 0) {
			// With invoicing disabled, the flag is forced to 0 and no toggle listener is attached.
			invoiceflag = 0;
			ll_invoice.setVisibility(View.GONE);
		} else {
			ll_invoice.setVisibility(View.VISIBLE);
			invoiceflag = MyApp.CHECK_OUT_INVOICEFLAG;
			if (invoiceflag == 1) {
				id_iv_right.setImageResource(R.mipmap.ic_checkout_invoice_enable);
			} else {
				id_iv_right
						.setImageResource(R.mipmap.ic_checkout_invoice_disable);
			}
			ll_invoice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (invoiceflag == 1) {
						invoiceflag = 0;
					} else {
						invoiceflag = 1;
					}
					MyApp.CHECK_OUT_INVOICEFLAG = invoiceflag;
					if (invoiceflag == 1) {
						id_iv_right
								.setImageResource(R.mipmap.ic_checkout_invoice_enable);
					} else {
						id_iv_right
								.setImageResource(R.mipmap.ic_checkout_invoice_disable);
					}

				}
			});
		}

		setOnCashierCheckoutListener(new OnCashierCheckoutListener() {
			@Override
			public void onCashierCheckout(int mode, String message) {
				// Mode 2 blocks back navigation and disables settling until mode 1 arrives. Mode 0
				// only changes the text, so the button stays disabled and back stays blocked.
				if (mode == 2) {
					// 结账中，禁止返回并禁用结账按钮。
					isCanBack = false;
					if (message != null && message.length() > 0) {
						btnSettle.setText(message);
					} else {
						btnSettle.setText("正在结账，请稍后...");
					}
					btnSettle.setEnabled(false);
				} else if (mode == 1) {
					// 刷新支付结果并恢复结账按钮。
					refreshPayResult(false);
					isCanBack = true;
					btnSettle.setText("支付完成，确认结账");
					btnSettle.setEnabled(true);
				} else if (mode == 0) {
					// 结账成功，修改按钮文案。
					btnSettle.setText("结账成功，正在跳转...");
				}
			}
		});
	}

}
