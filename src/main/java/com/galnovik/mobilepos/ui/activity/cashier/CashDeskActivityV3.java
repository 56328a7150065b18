/*
 * Drives checkout of one table bill. It takes the bill from the launching intent, rebuilds the
 * payments already made, and lets the cashier add, cancel or refund payments until nothing is
 * outstanding. Methods from the getPayment API are filtered into pmlist. Each click opens an input
 * or scan activity whose result comes back to onActivityResult, usually with the method's pmtype
 * as request code. Every change rebuilds prlist, recomputes sqAmount as amount due minus paid sum,
 * and pushes the paid list with updatePaymentList. State is shared through static MyApp fields and
 * fields inherited from CashierActivity, such as mBill, mAmount and qrPayAmount.
 */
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

import com.android.volley.Request;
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
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.payment.GetPaymentListBizContent;
import com.galnovik.mobilepos.bean.api.payment.PaymentResultInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.dealPreviewBizContent;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Constants;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.promotion.utils.ArithHelper;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.galnovik.mobilepos.bean.api.dntype.getByDntypeBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.maxChangeBizContent;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.payment.MemberPayInputCardNoActivity;
import com.galnovik.mobilepos.ui.adapter.payment.PaymentResultListOnCancelListener;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.payment.alipay.AlipayGoodsInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.ui.activity.payment.CouponPrepareActivity;
import com.galnovik.mobilepos.ui.activity.payment.QuickCardPayActivity;
import com.galnovik.mobilepos.ui.activity.payment.TikTalkCouponPrepareActivity;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.coupon.CouponCancelResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentCancelParam;
import com.galnovik.mobilepos.common.LicenseCheck;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.ui.activity.payment.GuazhangActivity;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonSyntaxException;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCancelBizContent;
import com.galnovik.mobilepos.bean.api.gateway.credit.GzDealCommitResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelParam;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.CardDealCancelResult;
import com.galnovik.mobilepos.bean.api.payment.quickcardpay.QuickCardApiResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryCertificate;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryResult;
import java.util.concurrent.ExecutionException;
import com.galnovik.mobilepos.bean.api.checkout.DiscountschemeResult;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsBizContent;
import com.galnovik.mobilepos.bean.api.payment.InsertRefundRecordsItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealcancel.dealCancelBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.UserAccount;
import com.galnovik.mobilepos.common.ApiCommon;
import com.galnovik.mobilepos.common.PromotionBLL;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;
import com.galnovik.mobilepos.common.TableUse;
import com.galnovik.mobilepos.common.TableUseCallback;
import com.galnovik.mobilepos.ui.activity.payment.AuthorizeActivity;
import com.galnovik.mobilepos.ui.activity.payment.CancelPayActivity;
import com.galnovik.mobilepos.ui.activity.payment.InputPayResultActivity;
import com.galnovik.mobilepos.ui.dialog.TikTalkUseFailedTipsDialog;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.AlreadyBeneFitBean;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.common.ApiResult;
import com.galnovik.mobilepos.common.ComputeUtil;
import com.galnovik.mobilepos.common.DishesPaymentMutexBLL;
import com.galnovik.mobilepos.print.OnBillPrintedCallback;
import com.galnovik.mobilepos.print.PrintBill;
import com.galnovik.mobilepos.sdkoperator.AuthcodeToOpendidCallback;
import com.galnovik.mobilepos.ui.dialog.MutexDialog;
import com.galnovik.mobilepos.sdkoperator.RefundCallback;
import com.galnovik.mobilepos.sdkoperator.RefundManager;
import java.util.Iterator;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillPaymentBizContent;
import com.galnovik.mobilepos.sdkoperator.refund.MemberPayRefund;
import com.galnovik.mobilepos.sdkoperator.refund.RefundInter;

/**
 * Every payment click goes through validDiscountOnPaying and then paymentItemClick. The two member
 * callbacks implemented here continue the scan flow that startScanCodePrePay starts. An account
 * lookup leads to a discount lookup, which then opens MemberAssetActivity or falls back to a plain
 * scan payment with the same code.
 */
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
	/**
	 * Stays false until the first keypad digit arrives. That digit replaces the displayed amount
	 * outright. Every later digit goes through inputAmount, which appends it under the input cap.
	 */
	Boolean isAmountChanged = false;
	/**
	 * Receivable total. It starts from the amountreceivable extra (0.00 when absent). After a
	 * discount change or manual rounding it follows the bill's totalconsume. The rounding dialog
	 * and the wipe-zero checks measure the cashier's edits against it.
	 */
	Double ysje = 0.00;// 应收总额
	/**
	 * Outstanding amount. Positive means money is still due, zero means settled, negative means
	 * overpaid. getPayResultListData and doCancelPayment recompute it as mAmount minus the paid
	 * sum. The result branches of onActivityResult subtract a returned pay_amount from it
	 * directly. viewSettleButton enables settling only when it is at most zero.
	 */
	private double sqAmount;// 授权金额
	/**
	 * Largest wipe-zero amount allowed for the logged-in employee. getCurrentUserMaxChange fills
	 * it from the first element of the maxChange result. It keeps its previous value, initially
	 * 0.00, when the call fails or returns no list.
	 */
	Double currentUserMaxChange = 0.00;// 当前用户可找零金额
	TextView tv_amount, tv_ys;// 应付金额
	/**
	 * Authorizations returned by AuthorizeActivity, keyed by privilege number (pvno). A WipeZero
	 * result is never stored. A FreeSingle entry is used for exactly one free bill. It is then
	 * reported back with accredit type 2 and removed, whatever that report returns.
	 */
	HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();
	/**
	 * Privilege numbers passed to validatePrivilege on the login data and sent as pvno in
	 * AccreditBizContent. onActivityResult compares returned authorizations against them.
	 */
	String PVNO_FreeSingle = "FreeSingle";
	String PVNO_WipeZero = "WipeZero";
	/**
	 * Rows of the payment result list. The adapter is built on this same instance, so the list is
	 * cleared and refilled in place and never reassigned. The last row is normally the summary row
	 * with pmid -1, whose name shows the outstanding amount. doCancelPayment and
	 * doCancelPaymentForSync rename the last row on that assumption.
	 */
	private List<PaymentResultListItemEntity> prlist = new ArrayList<>();
	/**
	 * When 0, paymentItemClick refuses pmtype 8 and shows getHcMessage for it. Any other value
	 * lets the voucher input open.
	 */
	int hc_zdydjqflag = 1;
	/**
	 * When 0, paymentItemClick refuses pmtype 4 the same way, before either coupon preparation
	 * screen opens.
	 */
	int hc_tgqflag = 1;
	int hc_cpqflag = 1;
	/**
	 * Auth code kept while a scanned code goes through member lookup first. Request code 2 and
	 * MEMBER_ASSET_RESULT_MOBILE_PAY use it to continue the mobile payment afterwards. Each
	 * payment click clears it, so a stale code never carries over to another method.
	 */
	private String mMobilePayAuthCode;// 手机支付授权码
	/**
	 * Bill number taken from the bill extra. The group coupon and gz cancel requests send it.
	 * openGzPay refuses to open without it. onResume restores MyApp.p_out_bill_no from it when
	 * that static is empty.
	 */
	private String billno;
	/**
	 * Discount activity name from the activityName extra, passed on to MemberAssetActivity as
	 * dsName.
	 */
	private String dsName;// 桌台名称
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

	/**
	 * Handles the getPayment response. Only result code "0" is used. The raw list is cached and
	 * published to MyApp. A preselected member card may jump straight to member payment. The list
	 * is then filtered for this screen, the mobile entries are merged into one, synthetic entries
	 * are added, and a new adapter is bound. Any other code leaves pmlist and the strip as they
	 * were.
	 */
	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.d("PAYMENT-list", response);
			if (response != null) {
				Type objectType = new TypeToken<ApiResultWithList<PaymentListItem>>() {
				}.getType();

				ApiResultWithList<PaymentListItem> presult = MyApp
						.getGson().fromJson(response, objectType);
				if (presult != null && "0".equals(presult.getCode())) {
					Log.d("PAYMENT_LIST", presult.getMsg());
					// Caching happens before any filtering. loadCheckoutPayment later looks up
					// shishou, invoice and point flags by pmid through getPaymentsFromCache.
					cachePaymentTypeList(presult.getList());
					pmlist = presult.getList();
					MyApp.setPaymentList(pmlist);
					// 已选会员账号时直接进入会员支付
					if (!PzStringUtils.IsNullOrEmpty(MyApp.p_cno)) {
						// In composite member mode, a card already used on this bill (isUseCard)
						// is not reopened, and p_cno is cleared so it no longer counts as
						// preselected. Otherwise directToMemberPay runs, and outside composite
						// mode that also finishes this screen.
						if (MyApp.isCompositeMemberPay) {
							if (!isUseCard(MyApp.p_cno)) {
								directToMemberPay();
							} else {
								MyApp.p_cno = "";
							}
						} else {
							directToMemberPay();
						}
					}
					// The device type drives two filters below. Devices that cannot take bank
					// payments keep pmtype 7 only with pmid 11. Devices without NFC drop pmtype
					// 13.
					int deviceType = Common.getDeviceType(CashDeskActivityV3.this);

					// Overwritten by the first pmtype 3 entry met while walking backwards. It is
					// only inserted when mobilePayItemIndex ends above -1, so this empty instance
					// is never shown.
					PaymentListItem mobilePay = new PaymentListItem();
					int mobilePayItemIndex = -1;
					// mobilePayIndex counts the entries removed below the kept mobile entry, and the
					// insert position is later reduced by this count. The loop runs from the end so
					// that remove(i) never shifts an index still to be visited.
					int mobilePayIndex = 0;
					// 倒序删除列表中不需要显示在结账窗口的支付方式，并统计删除的数量
					for (int i = pmlist.size() - 1; i >= 0; i--) {
						Log.d("I", i + "--------------");
						Log.d("PAYMENT_LIST", pmlist.get(i).getPmname() + ":"
								+ pmlist.get(i).getPmtype());
						// Entries removed here: devicetype 2, pmid 25, pmid 21, pmtype 2, pmtype 7
						// other than pmid 11 on non-bank devices, and pmtype 13 on non-NFC
						// devices. pmtype 2 is re-added further down as a synthetic entry. Every
						// pmtype 3 entry is removed too, but the first one met is set aside for
						// reinsertion. Each removal increments mobilePayIndex.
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
								// Because the walk runs from the end, the kept entry is the last
								// pmtype 3 entry in server order. The reset to -1 plus the
								// increment below leaves the count at 0. Removals above this entry
								// are therefore not counted, since they never shift its position.
								mobilePay = pmlist.get(i);
								mobilePayItemIndex = i;
								mobilePayIndex = -1;//从mobilePayItemIndex之前开始计数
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
					// Worked example: server list [A(type 2), B, C(type 3), D(type 3), E]. Walking
					// down, D at index 3 is set aside and the count restarts at 0. C and A are
					// removed below it, so the count ends at 2. After the removals the list is [B,
					// E]. Inserting at 3 - 2 = 1 gives [B, merged, E], the same place the mobile
					// entries had.
					if (mobilePayItemIndex > -1) {
						// 合并为一个移动支付项重新插入列表。
						mobilePay.setPmname("移动支付");
						// pmid 1 matters here. The scan result check accepts any code type other
						// than 11 when the clicked entry has pmid 1, so this merged entry accepts
						// every non-11 mobile code.
						mobilePay.setPmid(1);
						// 插入位置按已删除的支付方式数量前移，并限制在列表范围内。
						mobilePayItemIndex-=mobilePayIndex;
						// Clamped so that add() can never be given an index outside 0..size and
						// throw.
						if (mobilePayItemIndex<0){
							mobilePayItemIndex=0;
						}else if (mobilePayItemIndex>pmlist.size()){
							mobilePayItemIndex=pmlist.size();
						}
						pmlist.add(mobilePayItemIndex, mobilePay);
					}
					// Outside composite mode, a synthetic member entry (pmtype 2, pmid 0) is
					// appended only while the payment result area is hidden. In composite mode it
					// depends on isHaveMemberPaymentItem. Either way it is appended after the
					// reinserted mobile entry.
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

					// Test builds append an entry with pmtype -100. paymentItemClick opens
					// CancelPayActivity for it instead of taking a payment.
					if (MyApp.isTest) {
						// 增加撤销支付项。
						PaymentListItem pItem = new PaymentListItem();
						pItem.setPmtype(-100);
						pItem.setPmid(0);
						pItem.setPmname("撤销支付");
						pmlist.add(pItem);
					}
					// A new adapter for every response. Click positions index this filtered
					// pmlist, not the cached server list, which matters wherever
					// currentClickPaymentIndex is read later.
					CashierdeskPaymentAdapter mItem = new CashierdeskPaymentAdapter(
							CashDeskActivityV3.this, pmlist);

					lstViewPayment.setAdapter(mItem);
				}
			}
		}

	};
	/**
	 * On failure only a toast appears. pmlist keeps its previous value and no adapter is set, so
	 * the payment strip stays as it was.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			showCenterToast("获取付款方式失败");

		}
	};
	FreeReasonSelectorPopupWindow freeReasonSelectorPopupWindow;
	/**
	 * Handles getByDntype. Each item is turned into its display name, and the selection popup is
	 * shown under the payment strip. The popup is kept in freeReasonSelectorPopupWindow, so
	 * doFreeBill reuses it instead of requesting the reasons again.
	 */
	private Response.Listener<String> getDntypeListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			Log.d("免单", response);
			hideLoading();
			if (response != null && response.length() > 0) {
				Type objectType = new TypeToken<ApiResultWithList<getByDntypeResultItem>>() {
				}.getType();
				ApiResultWithList<getByDntypeResultItem> presult = MyApp
						.getGson().fromJson(response, objectType);
				if (presult != null) {
					Log.d("免单", presult.getMsg());
					List<getByDntypeResultItem> freeDnlist = presult.getList();
					// A response without a list stops before the popup is built. The field stays
					// null, so the next free-bill attempt requests the reasons again.
					if (freeDnlist == null) {
						showCenterToast("免单理由获取失败。");
						return;
					}
					List<String> mlist = new ArrayList<String>();

					for (getByDntypeResultItem getByDntypeResultItem : freeDnlist) {
						mlist.add(getByDntypeResultItem.getDnname());
					}
					freeReasonSelectorPopupWindow = new FreeReasonSelectorPopupWindow(
							CashDeskActivityV3.this, true, mlist,
							new AdapterView.OnItemClickListener() {
								// Item clicks do nothing here. The chosen reason arrives as text
								// through freeReasonOnSubmit.
								@Override
								public void onItemClick(AdapterView<?> parent,
													   View view, int position, long id) {

								}
							}, new FreeReasonOnSubmitHandler() {

								@Override
								public void freeReasonOnSubmit(String m_freeRemark) {
									Log.d("freeReason", "============================="
											+ m_freeRemark);
									// An empty remark means no reason was chosen. The popup stays
									// open and nothing is added.
									if (m_freeRemark.length() > 0) {
										// 增加免单支付项
										PaymentResultListItemEntity pe = new PaymentResultListItemEntity();
										// The free-bill row carries the whole mAmount with zero
										// change, pmid 6 and type 10. That brings the outstanding
										// amount to zero before postCheckout is called.
										pe.setPmname("免单");
										pe.setPmid(6);
										pe.setPmtypeid(10);
										pe.setAmount(mAmount);
										pe.setChangeamount(0.00);
										// 默认为不标记非积分。
										pe.setIsnointegralflag(0);
										addPaymentResultListItem(pe);
										// The remark is stored on the activity before
										// postCheckout, which runs on the next line with this
										// remark in place.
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
					// Anchored to the payment strip, the same anchor doFreeBill uses when it
					// reshows the cached popup.
					freeReasonSelectorPopupWindow.show(lstViewPayment);
				}
			}
		}
	};
	/**
	 * Failure hides the loading dialog and leaves freeReasonSelectorPopupWindow null, so the next
	 * free-bill attempt repeats the request.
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
	/**
	 * 处理自动移除支付子项异步操作的Handler。
	 */
	Handler autoRemovePayItemHandler = new Handler() {
		// Created without an explicit Looper, so messages run on the thread that built the
		// activity, which is the main thread. backCancelPayItem's worker posts here so that totals
		// and the adapter are updated on that thread, not on the worker.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The index of a row the worker has already removed. doCancelPaymentForSync does
				// not use it; it recomputes totals from prlist as it now stands.
				int removeItemIndex = (Integer) msg.obj;
				// 执行对应索引的支付项的撤销操作。
				doCancelPaymentForSync(removeItemIndex);
			} else if (msg.what == 2) {
				// A Boolean payload tells whether every payment row was cancelled. Only then is
				// the table unbound; otherwise the cashier is asked to cancel the rest by hand.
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
		// Only a close-system-dialogs broadcast whose reason extra equals this value is treated as
		// a home press. Other reasons are ignored.
		final String SYS_KEY = "reason";
		final String SYS_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onCreate and unregistered in onDestroy. On a home press it cancels
			// running requests and hides the loading dialog, but it leaves the payment rows and
			// the table lock as they are.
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

	/**
	 * Order matters. The layout must be set before initWidget looks up views. The receiver is
	 * registered before initWidget, so onDestroy's unregister matches even when initWidget
	 * finishes early for a missing bill id or bill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window flag declared above; onKeyDown also handles KEYCODE_HOME separately.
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
			// An invoice setting of 0 hides the invoice toggle and forces the flag to 0 for this
			// checkout.
			invoiceflag = 0;
			ll_invoice.setVisibility(View.GONE);
		} else {
			ll_invoice.setVisibility(View.VISIBLE);
			// Otherwise the last choice is restored from MyApp.CHECK_OUT_INVOICEFLAG. The toggle
			// below writes it back on every tap, so the choice carries over to later checkouts and
			// back from member payment.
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
					// Flips between 1 and 0, stores the value in MyApp and swaps the icon. Any
					// value other than 1 counts as off.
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
				// Mode 2 blocks back navigation and disables settling until mode 1 or 3 (a failure
				// that can be retried) arrives. Mode 0 only changes the text, so the button stays
				// disabled and back stays blocked.
				if (mode == 2) {
					// 结账中，禁止返回并禁用结账按钮。
					isCanBack = false;
					// An empty or null message falls back to the default waiting text.
					if (message != null && message.length() > 0) {
						btnSettle.setText(message);
					} else {
						btnSettle.setText("正在结账，请稍后...");
					}
					btnSettle.setEnabled(false);
				} else if (mode == 1 || mode == 3) {
					// 刷新支付结果并恢复结账按钮。
					refreshPayResult(false);
					// Modes 1 and 3 first rebuild the result list locally, without
					// updatePaymentList. They then unlock back navigation and re-enable the settle
					// button with its normal text.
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

    /**
     * Besides binding views, this reads the intent, resets the per-checkout statics in MyApp,
     * loads earlier payments into the result list and starts the payment method request. It
     * returns right after finish() when the bill id or the bill is missing, so no click listener
     * or request is set up then.
     */
    private void initWidget() {
        ll_invoice = (LinearLayout) findViewById(R.id.ll_invoice);
        id_iv_right = (ImageView) findViewById(R.id.id_iv_right);
        tv_ys = (TextView) findViewById(R.id.tv_ysje);
        tv_amount = (TextView) findViewById(R.id.tv_ssje);
        tv_note = (TextView) findViewById(R.id.tv_note);
        lstViewPayment = (HorizontalListView) findViewById(R.id.lv_paymentlist);
        btnSettle = (Button) findViewById(R.id.btnSettle);
        btnSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundValidOnCheckout()) {
                    postCheckout();
                }
            }
        });

        rl_cashierdesk_ys = (RelativeLayout) findViewById(R.id.rl_cashierdesk_ys);
        rl_cashierdesk_ss = (RelativeLayout) findViewById(R.id.rl_cashierdesk_ss);
        rl_payresult_list = (RelativeLayout) findViewById(R.id.rl_payresult_list);

        tv_payresult_ss_amount = (TextView) findViewById(R.id.tv_payresult_ss_amount);
        tv_rounding_button = (TextView) findViewById(R.id.tv_rounding_button);
        tv_rounding_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInputPayMoneyForRounding();
            }
        });

        rl_errmsg = (RelativeLayout) findViewById(R.id.rl_errmsg);
        iv_errmsg_close = (ImageView) findViewById(R.id.iv_errmsg_close);
        tv_errmsg = (TextView) findViewById(R.id.tv_errmsg);

        Intent intent = this.getIntent();


        //设置结账是否可以使用代金券
        MyApp.p_is_use_cashcoupon = 0;

        //应收
        ysje = intent.getDoubleExtra("amountreceivable", 0.00);

        // Discount and member values from the intent are kept both in the inherited m_ fields and
        // in MyApp statics. Later changes, such as cancelDiscount, must update both sets.
        m_tableno = intent.getStringExtra("tableno");
        m_discountreason = intent.getStringExtra("discountreason");
        m_discountid = intent.getIntExtra("discountid", 0);
        m_uno = intent.getStringExtra("cno");
        m_disType = intent.getIntExtra("activityType", 0);
        dsName = intent.getStringExtra("activityName");
        MyApp.p_membergrade = intent.getStringExtra("membergrade");

        // PromotionDiscountInfo is read only when schemaOMP is 1. Otherwise, or when the extra is
        // absent, whatever MyApp already holds stays.
        if (MyApp.schemaOMP == 1) {
            Serializable serializableData = intent.getSerializableExtra("PromotionDiscountInfo");
            if (serializableData != null) {
                MyApp.promotionDiscountInfo = (PromotionDiscountInfo) serializableData;
            }
        }

        // Per-checkout statics are reset here so values from an earlier bill do not leak in. p_cno
        // and p_cno_valid start equal. p_cno may be cleared later in composite mode, while
        // p_cno_valid keeps the card for the cancel guard in initPayResultList.
        MyApp.p_alipayprice = null;
        MyApp.p_tableno = m_tableno;
        MyApp.p_discountreason = m_discountreason;
        MyApp.p_discountid = m_discountid;
        MyApp.p_cno = m_uno;
        MyApp.p_cno_valid = m_uno;
        MyApp.p_member_pay_type = 0;
        MyApp.p_dis_type = m_disType;
        // mAmount starts at the receivable. loadCheckoutPayment replaces it with the bill total
        // when the bill already carries manual rounding.
        mAmount = ysje;
        MyApp.USER_INPUT_SS_AMOUNT = mAmount;
        //手动抹零存0.00
        MyApp.manualRounding = 0.00;
        MyApp.p_memberpricetype = intent.getIntExtra("memberpricetype", 0);
        MyApp.p_reservebalance = intent.getDoubleExtra("reservebalance", 0.00);
        MyApp.p_expandid = intent.getStringExtra("expandid");
        MyApp.p_expandtempletid = intent.getStringExtra("expandtempletid");
        MyApp.p_expanddiscount = intent.getDoubleExtra("expanddiscount", 0.00);
        MyApp.p_expanddishs = (List) intent.getSerializableExtra("expanddishs");

        //设置是否使用赠送金和代金券
        MyApp.p_is_use_gift = 1;
        MyApp.p_is_use_cashcoupon = 1;

        MyApp.p_billid = intent.getStringExtra("billid");
        MyApp.p_paylines = intent.getIntExtra("paylines", 0);
        // A bill id is required. Without one the screen finishes before any bill is cached or any
        // request is made.
        if (PzStringUtils.IsNullOrEmpty(MyApp.p_billid)) {
            this.showCenterToast("无账单ID");
            this.finish();
            return;
        }

        MyCrashHandler.saveLog("trace", String.format("【结账接收到的参数】cno:%s,tableno:%s,discountid:%d,discountreason:%s,membergrade:%s,ysje:%.2f"
                , MyApp.p_cno, MyApp.p_tableno, MyApp.p_discountid, MyApp.p_discountreason, MyApp.p_membergrade, ysje));

        //账单有数据后执行以下语句
        mBill = (MenuByTableResult) intent.getSerializableExtra("bill");
        // The bill extra must be present. cacheBill must run before loadThirdPartyPayment, because
        // that method reads the bill back through getBillFromCache rather than from mBill.
        if (mBill != null) {
            this.billno = mBill.getBillno();
            MyApp.p_tablename = mBill.getTablename();
            MyApp.p_out_bill_no = billno;
            MyApp.p_pay_type_info = 1;
            Log.d("payinfo", String.valueOf(mBill.getPayinfo()));
            // show3Yh reads USER_INPUT_SS_AMOUNT, which was set from the receivable just above.
            show3Yh(mBill);
            //缓存当前执行结账的账单
            cacheBill(mBill);
            //从账单中加载已经使用的第三方支付渠道以及其金额
            loadThirdPartyPayment();
            //从账单中加载已经使用的支付渠道信息及其金额
            loadCheckoutPayment();
            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText(String.format("%s号桌台结账", MyApp.p_tableno));

            ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
            ibtn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBack();
                }
            });

            //设置应收
            if (MyApp.receivedAmount.doubleValue() == 0 || MyApp.p_discountid != MyApp.p_old_discountid) {
                // receivedAmount is reset to the receivable when it is still zero, or when the
                // discount differs from the one remembered in p_old_discountid. The assignments
                // after the payment list is loaded overwrite it with mAmount in every case.
                MyApp.receivedAmount = ysje;
                MyApp.p_old_discountid = MyApp.p_discountid;
            }
            Log.d("MyApp.receivedAmount", "" + MyApp.receivedAmount);
            // Builds prlist and the adapter. cashDeskView then shows the result list and hides the
            // receivable and paid panels.
            initPayResultList();

            //设置金额数据
            cashDeskView(true);


            //结账方案处理
            if (prlist != null && prlist.size() > 1 && MyApp.schemaOMP == 1) {
                // Promotions are recomputed only when prlist holds more than one row and schemaOMP
                // is 1. promotionExec(prlist) reprints the bill and refreshes the amounts
                // asynchronously.
                promotionExec(prlist);
            }

            // Both statics follow mAmount, which loadCheckoutPayment may have changed from the
            // receivable.
            MyApp.USER_INPUT_SS_AMOUNT = mAmount;
            MyApp.receivedAmount = mAmount;

            // Sends ptid 0 and today's date as yyyy-MM-dd. The response goes to listener, which
            // builds pmlist and the adapter.
            GetPaymentListBizContent bizContent = new GetPaymentListBizContent();
            bizContent.setPtid(0);
            bizContent.setTime(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            ApiRequest apiRequest = new ApiRequest(bizContent, "getPayment", Request.Method.POST, MyApp.apiUrl, listener, errorListener);
            MyApp.getRequestQueue().add(apiRequest);

            lstViewPayment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks are ignored while a card swipe is in progress (isCanInput false).
                    if (!isCanInput) {
                        return;
                    }
                    // Each click clears any auth code left from an earlier member lookup. It also
                    // records the position, which the scan result and the manual-result dialog
                    // read from pmlist.
                    mMobilePayAuthCode = null;
                    currentClickPaymentIndex = position;
                    // A member card already recorded through another channel
                    // (existsMemberPayThirdPartyPayment) blocks the member entry for this bill.
                    if (existsMemberPayThirdPartyPayment && pmlist.get(position).getPmtype() == 2) {
                        showCenterToast("已在其他平台使用了会员卡");
                        return;
                    }
                    // Clears the inherited non-member payment list before a new payment starts.
                    if (m_nonMemeberPaymentList != null && m_nonMemeberPaymentList.size() > 0) {
                        m_nonMemeberPaymentList.clear();
                    }
                    TextView textView = (TextView) view.findViewById(R.id.tv_cashierdesk_text);
                    // The auth code is empty because this path always starts by choosing a method,
                    // not with a scanned code.
                    validDiscountOnPaying(position, "");
                }
            });
        } else {
            this.showCenterToast("未接收到账单信息");
            this.finish();
            return;
        }


    }

    /**
     * UI金额同步
     */
    private void onDiscountChangedRefreshAmount(MenuByTableResult bill) {

        // Called after any change that produces a new bill. The bill total becomes both the
        // receivable and the amount due, the labels are refreshed, and the result list is rebuilt
        // locally without updatePaymentList.
        mBill = bill;

        mAmount = bill.getTotalconsume();
        ysje = mAmount;

        uiAmountChange();


        MyApp.USER_INPUT_SS_AMOUNT = mAmount;
        MyApp.receivedAmount = mAmount;

        // A bill without a discount (id 0 or below) maps to discount id -1 and an empty reason.
        // Otherwise the id is taken from the bill and the reason already in MyApp is kept.
        if (bill.getDiscountid() <= 0) {
            MyApp.p_discountid = -1;
            MyApp.p_discountreason = "";
        } else {
            MyApp.p_discountid = bill.getDiscountid();
        }
        MyApp.p_dis_type = bill.getDstype();


        m_discountid = MyApp.p_discountid;
        m_discountreason = MyApp.p_discountreason;

        refreshPayResult(false);

        // -1 marks that no gift-adjusted receivable is pending.
        MyApp.USE_GIFT_YS = -1;

    }

    private void loadThirdPartyPayment() {
        // Merges payments recorded through other channels, held in the cached bill's payinfo JSON,
        // into the stored result list as third-party rows. Rows already marked third-party are
        // dropped first, so running it again replaces them instead of duplicating them.
        List<PaymentResultListItemEntity> paymentResultListItemEntityList = getPaymentResultList();
        if (paymentResultListItemEntityList != null && paymentResultListItemEntityList.size() > 0) {
            //排除支付宝、微信支付等，只保留未结算项和已结算的常规支付方式
            for (int i = paymentResultListItemEntityList.size() - 1; i >= 0; i--) {
                // Walks from the end so remove(i) does not shift rows still to be checked.
                if (paymentResultListItemEntityList.get(i).isThirdPartyPayment()) {
                    paymentResultListItemEntityList.remove(i);
                }
            }
        }
        List<CheckOutBizContentPaymentListItem> checkoutPaymentResultListItemList = null;
        MenuByTableResult bill = this.getBillFromCache();
        // payinfo is a JSON array of CheckOutBizContentPaymentListItem. When it is missing or
        // empty, updatePaymentResultList is not called at all.
        if (bill != null && bill.getPayinfo() != null && bill.getPayinfo().length() > 0) {
            checkoutPaymentResultListItemList = MyApp.getGson().fromJson(bill.getPayinfo(), new TypeToken<List<CheckOutBizContentPaymentListItem>>() {
            }.getType());
        }

        if (checkoutPaymentResultListItemList != null && checkoutPaymentResultListItemList.size() > 0) {
            if (paymentResultListItemEntityList == null) {
                paymentResultListItemEntityList = new ArrayList<>();
            }
            List<MemberPayInfo> memberPayInfoList = new ArrayList<>();
            for (CheckOutBizContentPaymentListItem item : checkoutPaymentResultListItemList) {
                // Member entries are grouped by memberno into one MemberPayInfo. Example: two
                // entries for the same card, pmid 1003 at 30 and then pmid 802 at 5. They give one
                // MemberPayInfo with balance 30 and gift 5, and one row of 35 further down.
                if (item.getPmtype() == 2) {
                    //如果是会员支付，则放进会员支付信息集合
                    boolean existsWx = false;
                    MemberPayInfo wx = null;
                    // Any member entry here sets existsMemberPayThirdPartyPayment, which blocks
                    // the member payment method for this bill.
                    existsMemberPayThirdPartyPayment = true;
                    for (MemberPayInfo entity : memberPayInfoList) {
                        if (entity.getMemberCno().equals(item.getMemberno())) {
                            existsWx = true;
                            wx = entity;
                            break;
                        }
                    }
                    if (existsWx) {
                        if (wx != null) {
                            // A later entry for the same card only fills its amount slot. Name,
                            // grade, phone and biz id come from the card's first entry.
                            if (item.getPmid() == 1002) {
                                wx.setCouponsAmount(item.getPrice());//代金券
                            } else if (item.getPmid() == 802) {
                                wx.setGiftAmount(item.getPrice());//赠送金
                            } else if (item.getPmid() == 1001) {
                                wx.setCreditAmount(item.getPrice());//积分
                            } else if (item.getPmid() == 1003) {
                                wx.setBalanceAmount(item.getPrice());//余额
                            }
                        }
                        continue;
                    }

                    MemberPayInfo memberPayInfo = new MemberPayInfo();

                    if (item.getPmid() == 1002) {
                        memberPayInfo.setCouponsAmount(item.getPrice());//代金券
                    } else if (item.getPmid() == 802) {
                        memberPayInfo.setGiftAmount(item.getPrice());//赠送金
                    } else if (item.getPmid() == 1001) {
                        memberPayInfo.setCreditAmount(item.getPrice());//积分
                    } else if (item.getPmid() == 1003) {
                        memberPayInfo.setBalanceAmount(item.getPrice());//余额
                    }
                    memberPayInfo.setCpqList(null);
                    memberPayInfo.setMemberCno(item.getMemberno());
                    memberPayInfo.setMemberName(item.getMembername());
                    memberPayInfo.setMemberGradeName(item.getMembergrade());
                    memberPayInfo.setMemberGrade(item.getMembergradeid());
                    memberPayInfo.setMemberphone(item.getMemberphone());
                    dealPreviewBizContent dealPreviewBizContent = new dealPreviewBizContent();
                    dealPreviewBizContent.setCno(item.getMemberno());
                    // The first entry's serial number becomes the biz id, which the member row
                    // then uses as its out trade number.
                    dealPreviewBizContent.setBiz_id(item.getSerialno());
                    memberPayInfo.setMemberPayDealPreviewBizContent(dealPreviewBizContent);
                    memberPayInfoList.add(memberPayInfo);
                    continue;
                }
                PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                entity.setChangeamount(item.getChangeamount());
                entity.setAmount(item.getPrice());
                if (item.getSerialno() != null && item.getSerialno().length() > 0) {
                    // serialno holds up to three comma-separated parts: out trade number, callback
                    // trade number and transaction id. For "A,B" only the first two are set.
                    String[] items = item.getSerialno().split(",");
                    if (items.length > 0) {
                        entity.setOutTradeNo(items[0]);
                    }
                    if (items.length > 1) {
                        entity.setCbTradeNo(items[1]);
                    }
                    if (items.length > 2) {
                        entity.setTransactionId(items[2]);
                    }
                }
                entity.setCouponBuyPrice(item.getCouponAmount());
                entity.setDealPrice(item.getCouponAmount());
                entity.setCouponcode(item.getSerialno());
                entity.setSerialId(item.getSerialid());
                entity.setDporderid(item.getDporderid());
                entity.setCouponId(item.getCouponId());
                entity.setCouponDealId(item.getCouponId());
                entity.setCouponDealTitle(item.getCouponName());
                entity.setBuyprice(item.getBuyprice());
                // storedpay is in fen, so dividing by 100.0 gives yuan. For example, 1250 becomes
                // 12.5.
                entity.setCoupondue(new BigDecimal(item.getStoredpay() / 100.0));
                entity.setGzcompany(item.getGzcompany());
                entity.setGzcustom(item.getGzcustom());
                entity.setGzphone(item.getGzphone());
                entity.setCreditid(item.getCreditid());
                entity.setInvalid(0);
                entity.setIsnointegralflag(1);//积分
                entity.setMemberPayInfo(null);//会员
                entity.setPaymethodstate(0);
                // A fixed fallback pay time is used when none was recorded.
                entity.setPayTime(item.getChecktime() != null && item.getChecktime().length() > 0 ? item.getChecktime() : "1970-01-02");
                entity.setPmid(item.getPmid());
                entity.setPmname(item.getPmname());
                entity.setPmtypeid(item.getPmtype());
                entity.setThirdPartyPayment(true);
                // Inserted before a trailing pmid -1 summary row, so that row stays last.
                if (paymentResultListItemEntityList.size() > 0 && paymentResultListItemEntityList.get(paymentResultListItemEntityList.size() - 1).getPmid() == -1) {
                    paymentResultListItemEntityList.add(paymentResultListItemEntityList.size() - 1, entity);
                    continue;
                }
                paymentResultListItemEntityList.add(entity);
            }
            //添加会员支付信息
            if (memberPayInfoList.size() > 0) {
                for (MemberPayInfo info : memberPayInfoList) {
                    PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
                    entity.setPmid(1002);
                    entity.setPmtypeid(2);
                    entity.setPmname(String.format("会员卡：%s", info.getMemberPayDealPreviewBizContent().getCno()));
                    entity.setOutTradeNo(info.getMemberPayDealPreviewBizContent().getBiz_id());
                    entity.setCbTradeNo("");
                    entity.setTransactionId("");
                    entity.setPayTime("");
                    // The row amount is coupons + gift + credit + balance, added with ArithHelper.
                    entity.setAmount(ArithHelper.add(ArithHelper.add(ArithHelper.add(info.getCouponsAmount(), info.getGiftAmount()), info.getCreditAmount()), info.getBalanceAmount()));
                    entity.setMemberPayInfo(info);
                    entity.setThirdPartyPayment(true);
                    if (paymentResultListItemEntityList.size() > 0 && paymentResultListItemEntityList.get(paymentResultListItemEntityList.size() - 1).getPmid() == -1) {
                        paymentResultListItemEntityList.add(paymentResultListItemEntityList.size() - 1, entity);
                    } else {
                        paymentResultListItemEntityList.add(entity);
                    }
                }
            }
            // Saved only when payinfo had entries.
            updatePaymentResultList(paymentResultListItemEntityList);
        }
    }

    private void getPayResultListData() {

        // Rebuilds prlist from the stored result list. It recomputes sqAmount, spreads any
        // overpayment into cash change, then adds or renames the summary row. Callers such as
        // openInputPayMoney and openGzPay run it first so that sqAmount is current.
        prlist.clear();

        List<PaymentResultListItemEntity> paymentResultListItemEntityList = getPaymentResultList();
        //去除零钱
        if (paymentResultListItemEntityList != null && paymentResultListItemEntityList.size() > 0) {
            for (PaymentResultListItemEntity entity : paymentResultListItemEntityList) {
                // Cash change (pmtype 1) is zeroed first. It is then recalculated from scratch on
                // every rebuild instead of accumulating across rebuilds.
                if (entity.getPmtypeid() == 1) {
                    entity.setChangeamount(0);
                }
            }
            prlist.addAll(paymentResultListItemEntityList);
        }


        //获取缓存的账单数据
        MenuByTableResult bill = getBillFromCache();
        // The discount note is also refreshed from the cached bill on every rebuild.
        show3Yh(bill);
        //获取结党账数据对应的支付摘要
        PaymentResultInfo paymentResultInfo = getPaymentResultInfo(prlist, bill);
        // amount_sum is taken after the change was zeroed. isHaveSqItem tells whether the list
        // already contains the summary row.
        double amount_sum = paymentResultInfo.getAmount_sum();
        boolean isHasSxItem = paymentResultInfo.isHaveSqItem();

        // mAmount is the amount due after the cashier's edits, the rounding and any discount.
        sqAmount = ArithHelper.sub(mAmount, amount_sum);
        // hasPayment is true when the cached bill has dish lines. Without them the overpayment is
        // still absorbed, but no change is recorded on the cash rows.
        boolean hasPayment = bill != null && bill.getList() != null && bill.getList().size() > 0;

        //如果未结算金额小于0，代表零钱变多，多出的部分计入找零金额
        if (sqAmount < 0) {
            // Worked example: due 100, one cash row of 120. sqAmount is -20, so overflow is 20.
            // The row can absorb 120, so its change becomes 20 (0 without dish lines), overflow
            // ends at 0 and sqAmount at 0. An overpayment that the cash rows cannot absorb leaves
            // sqAmount negative, which the refund checks read.
            double overflow = -sqAmount;
            for (PaymentResultListItemEntity entity : prlist) {
                // Only valid cash rows whose amount still exceeds their change take part, in list
                // order, until the overflow is used up.
                if (entity.getInvalid() != 1 && entity.getPmtypeid() == 1 && overflow > 0 && ArithHelper.sub(entity.getAmount(), entity.getChangeamount()) > 0) {
                    double canUse = ArithHelper.sub(entity.getAmount(), entity.getChangeamount());
                    if (canUse >= overflow) {
                        if (hasPayment) {
                            entity.setChangeamount(ArithHelper.add(entity.getChangeamount(), overflow));
                        } else {
                            entity.setChangeamount(0);
                        }
                        overflow = 0;
                    } else {
                        if (hasPayment) {
                            entity.setChangeamount(ArithHelper.add(entity.getChangeamount(), canUse));
                        } else {
                            entity.setChangeamount(0);
                        }
                        overflow = ArithHelper.sub(overflow, canUse);
                    }
                }
            }
            if (overflow == 0) {
                sqAmount = 0;
            } else {
                sqAmount = -overflow;
            }
        }

        if (!isHasSxItem) {
            // New summary row: pmid and type -1 and amount 0. Its name carries the outstanding
            // amount.
            PaymentResultListItemEntity entity = new PaymentResultListItemEntity();
            entity.setAmount(0d);
            entity.setPmid(-1);
            entity.setPmtypeid(-1);
            entity.setPmname(String.format("尚欠：%.2f", sqAmount));
            // The row is marked as reverse-bill when the bill already had a payment list. The
            // cancel listener reads that flag to route rows to validPaymentOnRefund.
            entity.setReverseBillPayment(mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0);
            prlist.add(entity);
        } else {

            // The existing last row is assumed to be the summary row and is only renamed.
            PaymentResultListItemEntity entity = prlist.get(prlist.size() - 1);

            entity.setPmname(String.format("尚欠：%.2f", sqAmount));
            entity.setReverseBillPayment(mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0);

        }
        updatePaymentResultList(prlist);

        viewSettleButton();
    }

    //控制结算按钮可用不可用
    private void viewSettleButton(boolean flag) {

        // sqAmount goes through getRoundDoubleValue and is stored back, so later comparisons also
        // see the rounded value. Settling is enabled at zero or below, and the button is always
        // made visible.
        sqAmount = getRoundDoubleValue(sqAmount);

        if (sqAmount <= 0) {
            btnSettle.setEnabled(true);
        } else {
            btnSettle.setEnabled(false);
        }
        btnSettle.setVisibility(View.VISIBLE);

    }

    private void viewSettleButton() {
        viewSettleButton(mAmount > 0);
    }

    private void initPayResultList() {
        // prlist must be filled before the adapter is created, because the adapter shares that
        // list instance.
        getPayResultListData();
        lv_payment_result_list = findViewById(R.id.lv_payment_result_list);
        pradapter = new PaymentResultListAdapter(this, prlist, new PaymentResultListOnCancelListener() {
            @Override
            public void onCancel(int position) {
                // isCanBack is false while a checkout is being posted, so cancelling a row then is
                // refused.
                if (!isCanBack) {
                    showCenterToast("正在结账，不能撤销。");
                    return;
                }
                final int pmtypeid = prlist.get(position).getPmtypeid();


                // Rows from an earlier checkout of this bill (reverse-bill rows) go through the
                // refund flow, except the rounding row (-200), which is handled below.
                if (prlist.get(position).isReverseBillPayment() && pmtypeid != -200) {
                    //是否有反结账支付项
                    validPaymentOnRefund(position);
                } else if (pmtypeid == 2 && (MyApp.p_dis_type > 0 && MyApp.p_cno_valid != null && MyApp.p_cno_valid.length() > 0) &&
                        (prlist.get(position).getMemberPayInfo().getMemberCno().equals(MyApp.p_cno_valid)
                                || (prlist.get(position).getMemberPayInfo().getQcno() != null && prlist.get(position).getMemberPayInfo().getQcno().equals(MyApp.p_cno_valid)))) {
                    // A member row whose card (cno or qcno) equals p_cno_valid cannot be cancelled
                    // while a discount type above 0 is active.
                    showCenterToast("该会员卡使用了会员优惠，不可撤销");
                } else if (pmtypeid == 7
                        || pmtypeid == 3
                        || pmtypeid == 4
                        || pmtypeid == 6
                        || (pmtypeid == 2 && prlist.get(position).getMemberPayInfo().isDealCommitSuccessed())
                ) {
                    // pmtypes 7, 3, 4, 6 and committed member rows first get a red confirmation.
                    // Bank rows other than pmid 11 get the re-swipe warning, pmtype 6 a plain
                    // question, and the rest the money-back warning.
                    String msg = "";
                    if (pmtypeid == 7 && prlist.get(position).getPmid() != 11) {
                        msg = "撤销银行卡支付需要用户再次刷卡并将该支付金额原路退还顾客，确定撤销支付吗？";
                    } else if (pmtypeid == 6) {
                        msg = "确定要撤销该笔支付吗？";
                    } else {
                        msg = "撤销支付后系统会将该支付金额原路退还顾客，确定撤销支付吗？";
                    }
                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, msg, "", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            doCancelPayItem(position);
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, true, R.layout.selection_dialog_red_alert, "撤销警告");
                } else if (pmtypeid == -200) {
                    // For the rounding row, postRounding(0.0) is issued first. roundingChanged
                    // then recomputes the bill total from MyApp.manualRounding before the row
                    // itself is removed.
                    postRounding(0.0);
                    roundingChanged();
                    doCancelPayItem(position);
                } else {
                    // Everything else, such as cash or uncommitted member rows, goes to
                    // doCancelPayItem without a confirmation.
                    doCancelPayItem(position);
                }
            }
        });
        lv_payment_result_list.setAdapter(pradapter);
    }
    /**
     * 获取当前用户最大抹零数
     */
    void getCurrentUserMaxChange() {
        // A logged-in employee number is required; without one only a toast is shown.
        if (MyApp.getLoginData() != null && !PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {

            final String finalEpno = MyApp.getLoginData().getEpno();
            maxChangeBizContent bc = new maxChangeBizContent();
            bc.setEpno(finalEpno);
            ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<maxChangeBizContent>(bc, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.d("maxChange", s);
                    MyCrashHandler.saveLog("trace", finalEpno + ":" + s);
                    ApiResultWithList<Double> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<Double>>() {
                    }.getType());
                    if (result != null) {
                        if (result.getCode().equals("0")) {
                            if (result.getList() != null && result.getList().size() > 0) {
                                // Only the first list element is used. A non-zero code or an empty
                                // list keeps the previous value.
                                currentUserMaxChange = result.getList().get(0);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    MyCrashHandler.saveLog("trace", finalEpno + ":获取最大抹零金额失败");
                }
            });
            MyApp.getRequestQueue().add(apiRequest);
        } else {
            showCenterToast("登录信息不完整，请重新登录。");
        }

    }

    /**
     * 获取指定用户最大抹零数并校验抹零权限
     */
    void getUserMaxChange(final String finalEpno) {
        maxChangeBizContent bc = new maxChangeBizContent();
        bc.setEpno(finalEpno);
        ApiRequest<maxChangeBizContent> apiRequest = new ApiRequest<maxChangeBizContent>(bc, "maxChange", MyApp.apiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("maxChange", s);
                MyCrashHandler.saveLog("trace", finalEpno + ":" + s);
                ApiResultWithList<Double> result = MyApp.getGson().fromJson(s, new TypeToken<ApiResultWithList<Double>>() {
                }.getType());
                if (result != null) {
                    if (result.getCode().equals("0")) {
                        if (result.getList() != null && result.getList().size() > 0) {
                            // The wipe-zero amount is the receivable minus the displayed amount.
                            // Example: ysje 100, display 95, limit 10 gives 5, which passes.
                            // Wipe-zero is then marked authorized and validDiscountOnPaying runs
                            // again for the clicked method. Above the limit only a toast appears.
                            double maxchange = result.getList().get(0);
                            double roundingValue = Double.valueOf("" + tv_amount.getText());
                            Double ysm = ysje - roundingValue;
                            if (ysm > maxchange) {
                                showCenterToast("超出你的最大抹零权限，需其他人授权。");
                            } else {
                                isPVNO_WipeZeroAuthorized = true;
                                validDiscountOnPaying(currentClickPaymentIndex, "");
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                MyCrashHandler.saveLog("trace", finalEpno + ":获取最大抹零金额失败");
            }
        });
        MyApp.getRequestQueue().add(apiRequest);
    }

    private void directToMemberPay() {
        // Launched with request code 2 and the displayed amount. The result returns in the
        // request-2 branch of onActivityResult.
        Common.log("memberpay", String.format("桌台【%s】账单【%s】带来会员卡号【%s】，结账界面自动跳转到会员消费", MyApp.p_tableno, billno, MyApp.p_cno));
        //直接跳转到会员消费界面，非组合会员支付时结束当前界面
        Intent intent = new Intent(this, MemberPayInputCardNoActivity.class);
        intent.putExtra("amount", Double.valueOf("" + tv_amount.getText()));
        startActivityForResult(intent, 2);
        // Outside composite mode this screen finishes right after launching the member screen.
        if (!MyApp.isCompositeMemberPay) {
            finish();
        }
    }

    private void doFreeBill() {
        //调用webapi【getByDntype】获取折让类型列表
        if (freeReasonSelectorPopupWindow == null) {
            // Reasons are requested only once. A cached popup is shown again directly, with no
            // loading dialog.
            showLoading();

            getByDntypeBizContent bc = new getByDntypeBizContent();
            bc.setDntype(8);//折让类型
            ApiRequest<getByDntypeBizContent> apiRequest = new ApiRequest<getByDntypeBizContent>(bc, "getByDntype"
                    , Request.Method.GET
                    , MyApp.apiUrl, getDntypeListener, getDntypeErrorListener);
            MyApp.getRequestQueue().add(apiRequest);
        } else {
            freeReasonSelectorPopupWindow.show(lstViewPayment);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through doBack, so leaving checks the payment rows and unbinds the table
        // instead of just finishing.
        doBack();
    }


    public void input(View v) {
        // Keypad handler for the amount field. Cancel deletes, point adds a decimal point, and any
        // other button is read as a digit. The resulting text becomes mAmount and
        // USER_INPUT_SS_AMOUNT. Any earlier wipe-zero authorization is dropped because the amount
        // changed.
        if (!isCanInput) {
            return;
        }

        if (v.getId() == R.id.btn_num_cancel) {
            inputBack(tv_amount);
        } else if (v.getId() == R.id.btn_num_point) {
            inputPoint(tv_amount);
        } else {
            Button btn = (Button) v;
            // The button label must be an integer; anything else makes parseInt throw.
            int n = Integer.parseInt(btn.getText().toString().trim());
            if (isAmountChanged) {
                // After the first digit, input is appended through inputAmount, capped at
                // Constants.INPUT_MAX_MONEY_VALUE.
                inputAmount(n, tv_amount, Constants.INPUT_MAX_MONEY_VALUE);
            } else {
                tv_amount.setText("" + n);
                isAmountChanged = true;
            }
        }

        mAmount = Double.valueOf(tv_amount.getText().toString());

        //记录用户手动输入的实收金额
        MyApp.USER_INPUT_SS_AMOUNT = mAmount;


        // The paid-amount label shows the receivable, not the typed amount.
        tv_payresult_ss_amount.setText(String.format("%.2f", ysje));
        isPVNO_WipeZeroAuthorized = false;
        MyCrashHandler.saveLog("trace", String.format("修改实收金额：%.2f", mAmount));
    }





	private void buildAlipayProductsInfo() {
		// Fills p_alipayprice and p_alipay_goods_detail. Request codes 2 and 3 call it before
		// startScanCodePay or a QR scan. Both statics are cleared first, so a previous payment's
		// values never remain. A missing cached bill leaves both null.
		MyApp.p_alipay_goods_detail = null;
		MyApp.p_alipayprice = null;//回置为空

		MenuByTableResult mMenuByTableResult = getBillFromCache();
		if (mMenuByTableResult == null) return;

		// A bill price of -1 or below skips the limit logic and passes -1.0 on as is.
		if (mMenuByTableResult.getAlipayprice() > -1) {
			PaymentResultInfo paymentResultInfo = getPaymentResultInfo(prlist, mMenuByTableResult);
			// p_alipayprice is set only while discountable money remains. Example: bill price 50,
			// qrPayAmount 30, discountable 40, already discounted 25. The smaller of 30 and 50 is
			// 30, which is then capped at 40 - 25 = 15.
			if (paymentResultInfo.getYh_amount() > 0) {
				if (paymentResultInfo.getYyh_amoutn() < paymentResultInfo.getYh_amount()) {
					if (qrPayAmount < mMenuByTableResult.getAlipayprice()) {
						MyApp.p_alipayprice = qrPayAmount;
					} else {
						MyApp.p_alipayprice = mMenuByTableResult.getAlipayprice();
					}
					double ktje = ArithHelper.sub(paymentResultInfo.getYh_amount(), paymentResultInfo.getYyh_amoutn());
					if (MyApp.p_alipayprice > ktje) {
						MyApp.p_alipayprice = ktje;
					}
				}
			}
		} else {
			MyApp.p_alipayprice = -1.0;
		}

		if (mMenuByTableResult.getList() != null && mMenuByTableResult.getList().size() > 0) {
			MyApp.p_alipay_goods_detail = new ArrayList<>();
			for (MenuByTableMenuList menu : mMenuByTableResult.getList()) {
				// A dish is sent only when alipaycouponflag is 1, it has no backbilldetailedid,
				// packagezfflag is 0 and freeflag is not 1.
				if (menu.getAlipaycouponflag() == 1 && PzStringUtils.IsNullOrEmpty(menu.getBackbilldetailedid())
						&& menu.getPackagezfflag() == 0 && menu.getFreeflag() != 1) {

					boolean flag = false;
					//验证是否是会员优惠券已优惠的商品
					for (PaymentResultListItemEntity paymentResultListItemEntity : prlist) {
						// Dishes already covered by a member coupon in any result row are skipped,
						// so no dish is discounted twice.
						if (paymentResultListItemEntity.getMemberPayInfo() != null
								&& paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent() != null
								&& paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getProducts() != null) {
							List<ProductsInfo> productsInfo = paymentResultListItemEntity.getMemberPayInfo().getMemberPayDealPreviewBizContent().getProducts();
							for (ProductsInfo product : productsInfo) {
								if (product.getCoupons_ids() != null &&
										product.getCoupons_ids().length > 0 &&
										product.getNo().equals(menu.getDishesno()) ) {
									flag = true;
								}
							}
						}
					}
					if (flag) {
						continue;
					}


					//做法价格
					int practicetype = DishesUtil.getPracticetype(menu.getOrderPractices());
					double practicePrice = DishesUtil.getPracticePrice(menu.getOrderPractices(), practicetype);
					//如果为称重
					if (practicetype == 1) {
						// For practicetype 1 the practice price is scaled by czcount / count. For
						// example, price 2, czcount 1.5 and count 1 give 3.
						practicePrice = ArithHelper.div(ArithHelper.mul(practicePrice, menu.getCzcount()), menu.getCount());
					}
					//加料价格
					if (menu.getToppings() != null && menu.getToppings().size() > 0) {
						double sum_topping = 0.0;
						for (ToppingBean topping : menu.getToppings()) {
							// Only toppings that are not free add to the unit price, each at
							// getToppingAmoundForMaxPrice.
							if (topping.getIsfree() == 0) {
								sum_topping = ArithHelper.add(sum_topping, ToppingBLL.getToppingAmoundForMaxPrice(topping, false));
							}
						}
						practicePrice = ArithHelper.add(practicePrice, sum_topping);
					}

					AlipayGoodsInfo item = new AlipayGoodsInfo();
					item.setGoods_id(menu.getDishesno());
					item.setGoods_name(menu.getDishesname());
					// Unit price is base price + practice + toppings, rounded half-up to two
					// decimals. Quantity is the dish count.
					item.setPrice(new BigDecimal(ArithHelper.add(menu.getPricea(), practicePrice)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					item.setQuantity(menu.getCount());

					MyApp.p_alipay_goods_detail.add(item);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result router. Most payment screens return pay_amount, which is subtracted from sqAmount
		// and rounded. The list is then shown, rebuilt and pushed with updatePaymentList, and
		// onPaymentSuccess runs once nothing is due. Other codes chain to another screen: coupon
		// preparation, QR scan, quick card or member screens.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			// Request 1 comes from openInputPayMoney for pmtype 1. The request code doubles as the
			// pmtype passed to onPaymentSuccess.
			if (resultCode == RESULT_OK && data != null) {
				double amount = data.getDoubleExtra("pay_amount", 0);
				this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
				this.cashDeskView(true);
				this.refreshPayResult();
				if (this.sqAmount <= 0) {
					onPaymentSuccess(requestCode);
				}
			}
		} else if (requestCode == 2) { //修改折扣后回调
			// Request 2 returns from member payment. The invoice toggle may have changed there, so
			// its state is reloaded, and the amounts are recomputed from the cached bill.
			if (resultCode == RESULT_OK) {
				invoiceflag = MyApp.CHECK_OUT_INVOICEFLAG;
				if (invoiceflag == 1) {
					id_iv_right.setImageResource(R.mipmap.ic_checkout_invoice_enable);
				} else {
					id_iv_right.setImageResource(R.mipmap.ic_checkout_invoice_disable);
				}
				cashDeskView(true);
				onDiscountChangedRefreshAmount(getBillFromCache());

				// If money is still due and a mobile auth code is waiting from the member lookup,
				// the mobile payment continues, capped at what is due.
				if (sqAmount <= 0) {
					onPaymentSuccess(requestCode);
				} else {
					if (mMobilePayAuthCode != null && mMobilePayAuthCode.length() > 0) {
						if (qrPayAmount > sqAmount) {
							qrPayAmount = sqAmount;
						}

						buildAlipayProductsInfo();
						this.startScanCodePay(mMobilePayAuthCode);
					}
				}
				// In composite mode the preselected card is cleared, so the payment list response
				// does not redirect to it again.
				if (MyApp.isCompositeMemberPay) {
					MyApp.p_cno = "";
				}
			} else {
				// A cancelled member screen may still have changed the cached bill, so the amounts
				// are refreshed anyway.
				onDiscountChangedRefreshAmount(getBillFromCache());
			}
		} else if (requestCode == 3) {
			// Request 3 comes from the mobile amount input (pmtype 3) and from the manual-result
			// dialog. isbulu means the payment was entered by hand and counts at once. Otherwise a
			// QR scan starts with a new biz id.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// qrPayAmount is set before buildAlipayProductsInfo because it caps
					// p_alipayprice there.
					qrPayAmount = data.getDoubleExtra("pay_amount", 0);
					buildAlipayProductsInfo();

					boolean isbulu = data.getBooleanExtra("isbulu", false);
					if (isbulu) {
						double amount = data.getDoubleExtra("pay_amount", 0);
						this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
						this.cashDeskView(true);
						this.refreshPayResult();
						if (this.sqAmount <= 0) {
							onPaymentSuccess(requestCode);
						}
					} else {
						rb_pay_checked_index = 2;
						MyApp.biz_id = createBizId();
						Log.d("mobilepay-1", "开始");
						this.startQRCodeScanForResult(7);
					}
				}
			}
		} else if (requestCode == 4) { //团购券：输入金额后打开核销页面
			// Request 4 opens the coupon preparation screen that matches the pm's pmid, passing
			// the entered amount on.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					qrPayAmount = data.getDoubleExtra("pay_amount", 0);
					PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");
					if (pm.getPmid() == Constants.PMID_TIKTALKCOUPON) {
						Intent intent = new Intent(this, TikTalkCouponPrepareActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pm", pm);
						bundle.putDouble("amount", qrPayAmount);
						intent.putExtras(bundle);
						startActivityForResult(intent, Constants.TIKTALKCOUPON_REQUEST_CODE);
						return;
					}
					Intent intent = new Intent(this, CouponPrepareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pm", pm);
					bundle.putDouble("amount", qrPayAmount);
					intent.putExtras(bundle);
					startActivityForResult(intent, Constants.COUPON_REQUEST_CODE);
				}
			}
		} else if (requestCode == 6) {
			// Request 6 returns from openGzPay's screen and follows the common
			// subtract-and-refresh pattern.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						onPaymentSuccess(requestCode);
					}
				}
			}
		} else if (requestCode == 7) {
			// Request 7 (pmtype 7): pmid 11 behaves like a mobile payment, either entered by hand
			// or scanned. Any other method goes to cashDeskCardPay, which charges qrPayAmount.
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}

				qrPayAmount = data.getDoubleExtra("pay_amount", 0);
				PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");

				rb_pay_checked_index = 0;
				// The selected method is kept in inherited fields for the card or QR request that
				// follows.
				SELECTED_PMID_UNIONPAY = pm.getPmid();
				SELECTED_PMNAME_UNIONPAY = pm.getPmname();

				if (pm.getPmid() == 11) {
					boolean isbulu = data.getBooleanExtra("isbulu", false);
					if (isbulu) {
						double amount = data.getDoubleExtra("pay_amount", 0);
						this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
						this.cashDeskView(true);
						this.refreshPayResult();
						if (this.sqAmount <= 0) {
							onPaymentSuccess(7);
						}
					} else {
						rb_pay_checked_index = 2;
						MyApp.biz_id = createBizId();
						Log.d("mobilepay-1", "开始");
						this.startQRCodeScanForResult(7);
					}
				} else {
					this.cashDeskCardPay();
				}
			}
		} else if (requestCode == 8) {
			// Requests 8 and 9 follow the common subtract-and-refresh pattern.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						onPaymentSuccess(requestCode);
					}
				}
			}
		} else if (requestCode == 9) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						onPaymentSuccess(requestCode);
					}
				}
			}
		} else if (requestCode == Constants.MEMBER_ASSET_REQUEST_CODE) { //会员支付
			// The member asset screen changed the discount statics, so the m_ fields are synced
			// from MyApp before member payment opens. The auth code is dropped unless wxpayenabled
			// is true. MEMBER_ASSET_RESULT_MOBILE_PAY continues the scan payment with the saved
			// code instead.
			if (resultCode == Constants.MEMBER_ASSET_RESULT_MEMBER_PAY) {
				m_discountid = MyApp.p_discountid;
				m_disType = MyApp.p_dis_type;
				m_discountreason = MyApp.p_discountreason;
				if (data != null && !data.getBooleanExtra("wxpayenabled", false)) {
					mMobilePayAuthCode = null;
				}
				directToMemberPay();
			} else if (resultCode == Constants.MEMBER_ASSET_RESULT_MOBILE_PAY) {
				this.startScanCodePay(mMobilePayAuthCode);
			}
		} else if (requestCode == Constants.AUTHORIZE_REQUEST_CODE) { //授权结果
			if (resultCode == RESULT_OK && data != null) {
				AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
				// WipeZero authorizations are not kept. Other authorizations are stored for one
				// later use, and FreeSingle immediately retries the free bill.
				if (accreditBizContent != null && !accreditBizContent.getPvno().equals(PVNO_WipeZero)) {
					accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
					showCenterToast("授权成功");
					if (accreditBizContent.getPvno().equals(PVNO_FreeSingle)) {
						doFreeBill();
					}
				}
			}
		} else if (requestCode == Constants.MANUAL_ROUNDING_REQUEST_CODE) { //手动抹零
			// Rounding dialog confirmed. addRoundingItem applies the value now held in
			// MyApp.manualRounding and rebuilds the list locally.
			if (resultCode == RESULT_OK) {
				addRoundingItem();
			}
		}
		else if (requestCode == 12) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					this.sqAmount = getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						onPaymentSuccess(requestCode);
					}
				}
			}
		}
		// 快充卡 刷卡
		else if (requestCode == 13) {
			// Request 13: the amount in yuan is converted to whole fen for QuickCardPayActivity,
			// so 12.5 becomes 1250. Devices without NFC get a message instead.
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");
					if (Common.isDeviceHasNFC(Common.getDeviceType(this))) {
						BigDecimal bd3 = new BigDecimal(amount);
						int money = (new BigDecimal(Double.toString(bd3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100)).setScale(2, BigDecimal.ROUND_HALF_UP).intValue());
						startActivityForResult(new Intent(this, QuickCardPayActivity.class)
								.putExtra("money", money)
								.putExtra("pm", pm), Constants.QUICK_CARD_REQUEST_CODE);
					} else {
						showDialogMessageBox("该设备不支持快充卡刷卡");
					}
				}
			}
		}
		// 快充卡 刷卡完成回调
		else if (requestCode == Constants.QUICK_CARD_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// Codes: -1 means no code came back and 0 means success. 3007 means
					// insufficient balance, shown in yuan from the fen balance extra. 4000 is
					// ignored, and any other code shows the msg extra.
					int code = data.getIntExtra("code", -1);
					if (code == -1) {//参数错误
						showDialogMessageBox("code参数错误");
						return;
					}
					if (code == 0) {//支付成功
						int balance = data.getIntExtra("balance", 0);
						int deposit = data.getIntExtra("deposit", 0);
						int payamount = data.getIntExtra("payamount", 0);
						PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");

						String bizid = data.getStringExtra("bizid");
						String card = data.getStringExtra("card");
						String balanceJson = "{\"balance\":\"" + balance + "\",\"deposit\":\"" + deposit + "\"}";

						// On success the row is added from payamount in fen. The balance and
						// deposit values are not used further.
						onQuickCardPayFinished(pm, bizid, payamount, card);
					} else if (code == 3007) {//余额不足
						int balance = data.getIntExtra("balance", 0);
						int deposit = data.getIntExtra("deposit", 0);
						showDialogMessageBox("余额不足！可用余额" + (double) balance / 100);
					}
					// 已归还
					else if (code == 4000) {
					}
					// 删除
					else if (code == 4001) {
						showDialogMessageBox(data.getStringExtra("msg"));
					}
					else {
						showDialogMessageBox(data.getStringExtra("msg"));
					}
				}
			}
		}
		// 抖音券核销完成回调
		else if (requestCode == Constants.TIKTALKCOUPON_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					// Codes the coupon screen could not redeem are listed in the error banner.
					// pay_amount covers only the redeemed ones.
					ArrayList<String> unTradeCouponsCode = data.getStringArrayListExtra("unTradeCouponsCode");
					couponErrorMsg(unTradeCouponsCode, "抖音");
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						// onPaymentSuccess gets PAYTYPE_COUPON here rather than the request code.
						onPaymentSuccess(Constants.PAYTYPE_COUPON);
					}
				}
			}
		} else if (requestCode == Constants.COUPON_REQUEST_CODE) { // 美团券核销完成回调
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					ArrayList<String> unTradeCouponsCode = data.getStringArrayListExtra("unTradeCouponsCode");
					couponErrorMsg(unTradeCouponsCode, "美团");
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						onPaymentSuccess(Constants.PAYTYPE_COUPON);
					}
				}
			}
		} else if (requestCode == Constants.SCANNIN_REQUEST_CODE) {
			//扫付款二维码
			if (resultCode == RESULT_OK) {
				// A result of "cancel" means the scan was backed out or unreadable, and nothing
				// changes.
				String qr_url = data.getExtras().getString("result");    //解析二维码
				if ("cancel".equals(qr_url)) {
					Log.d("biz_id", MyApp.biz_id);
					Log.d("qrmobilepay", "按了返回键或二维码未识别成功");
					return;
				}

				// currentClickPaymentIndex still points at the method clicked before scanning.
				PaymentListItem pmItem = pmlist.get(currentClickPaymentIndex);
				int original_pmid = pmItem.getPmid();
				int pmid_qrcode = payHttpHelper.getMobilePaymentTypeByAuthCode(qr_url);
				// For a pmtype 7 scan the detected type is forced to 11, whatever the code looks
				// like.
				if (mScanQrCodePayType == 7) {
					pmid_qrcode = 11;
				}

				// 扫到的码须与所选支付方式匹配
				boolean isvalid = false;
				// Code type 11 requires the clicked pmid to be 11. Any other code type requires
				// pmid 1, 2, 24 or 100004, which includes the merged mobile entry. Example:
				// clicking the merged entry (pmid 1) with a type-2 code passes. A type-11 code
				// after a pmtype 3 click fails.
				if (pmid_qrcode == 11 && pmid_qrcode == original_pmid) {
					isvalid = true;
				} else if (pmid_qrcode != 11 && (original_pmid == 1
						|| original_pmid == 2 || original_pmid == 24 || original_pmid == 100004)) {
					isvalid = true;
				}
				if (!isvalid) {
					showCenterToast("请扫描与支付方式匹配的二维码");
					return;
				}

				// A matching but disabled method gets a message naming it, and the payment stops.
				if (isEnabledPaymentItem(pmid_qrcode)) {
					startScanCodePrePay(pmid_qrcode, qr_url);
				} else {
					String paymentname = "";
					switch (pmid_qrcode) {
						case 1:
							paymentname = "支付宝支付";
							break;
						case 2:
							paymentname = "微信支付";
							break;
						case 11:
							paymentname = "工银e支付";
							break;
						case 24:
							paymentname = "云闪付";
							break;
						default:
							paymentname = "该支付方式";
							break;
					}
					paymentname += "未开启，请在后台开启后再试";
					showDialogMessageBox(paymentname);
					return;
				}
			}
		}
	}


	/// 支付完成后：未设置自动支付的支付方式直接结账，否则刷新界面等待手动结账
	private void onPaymentSuccess(int pmtype) {
		// Decides whether to post checkout right after a payment covers the bill. Posting requires
		// dish lines. The first pmlist entry with the given pmtype vetoes it when its
		// automaticpayment is 1; the cashier then presses settle. With no matching entry, posting
		// goes ahead.
		boolean isexcutepost = false;

		if (mBill.getList() != null && mBill.getList().size() > 0) {
			isexcutepost = true;
			if (pmlist != null && pmlist.size() > 0) {
				for (PaymentListItem pm : pmlist) {
					if (pm.getPmtype() == pmtype) {
						if (pm.getAutomaticpayment() == 1) {
							isexcutepost = false;
						}
						break;
					}
				}
			}
		}

		if (isexcutepost) {
			postCheckout();
		} else {
			this.cashDeskView(true);
			viewSettleButton(true);
		}
	}

	/*** 开始输入支付金额 */
	private void openInputPayMoney(PaymentListItem pm, int requestCode) {
		// For pmtype 8 with a coupon limit, nothing opens once prlist already holds that many
		// pmtype 8 rows. For example, a limit of 2 with two such rows returns silently.
		if (requestCode == 8) {
			if (pm.getCouponscount() > 0) {
				getPayResultListData();
				int couponcount = 0;

				for (PaymentResultListItemEntity prentity : prlist) {
					if (prentity.getPmtypeid() == 8) {
						couponcount += 1;
					}
				}

				if (pm.getCouponscount() == couponcount) {//券已用完，不再打开付款界面
					return;
				}
			}
		}

		// Rebuilt first so the sqAmount passed as the default amount is current.
		getPayResultListData();

		Intent intent = new Intent(this, InputPayMoneyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pm", pm);
		bundle.putDouble("amount", sqAmount);
		// isfromdesk is true only for request 8.
		bundle.putBoolean("isfromdesk", requestCode == 8);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/// 拉取手动抹零弹出框输入金额
	private void openInputPayMoneyForRounding() {
		// Rounding needs dish lines and a positive receivable.
		if (mBill == null || mBill.getList().size() == 0) {
			showCenterToast("应收金额为0，不可以抹零");
			return;
		}

		if (ysje <= 0) {
			showCenterToast("应收金额为0，不可以抹零");
			return;
		}


		// An existing rounding row's amount is prefilled, 0 when there is none.
		double amount = 0;
		if (prlist != null && prlist.size() > 0) {
			for (PaymentResultListItemEntity prentity : prlist) {
				if (prentity.getPmtypeid() == -200) {
					amount = prentity.getAmount();
					break;
				}
			}
		}


		PaymentListItem pm = new PaymentListItem();
		pm.setPmname("抹零");
		pm.setPmid(-200);
		pm.setPmtype(-200);

		Intent intent = new Intent(this, InputPayMoneyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pm", pm);
		bundle.putDouble("amount", amount);
		bundle.putDouble("receivable", ysje);
		// receivable and isRounding tell InputPayMoneyActivity this is rounding, not a payment.
		// Its result returns under MANUAL_ROUNDING_REQUEST_CODE.
		bundle.putBoolean("isRounding", true);
		bundle.putBoolean("isfromdesk", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, Constants.MANUAL_ROUNDING_REQUEST_CODE);
	}

	/// 添加手动抹零项
	private void addRoundingItem() {
		// roundingChanged must run first so that getPayResultListData works with the new total.
		roundingChanged();
		refreshPayResult(false);
	}

	private void roundingChanged() {
		// Restores the pre-rounding total, then applies the new rounding. Example: total 95 with
		// rounding 5 gives 100, and a new rounding of 8 gives 92 with handlechangeamount 8.
		// mAmount and ysje follow, the bill is re-cached, and the label shows 100.
		double totalconsume = ArithHelper.add(mBill.getTotalconsume(), mBill.getHandlechangeamount());
		mBill.setHandlechangeamount(MyApp.manualRounding);
		mBill.setTotalconsume(ArithHelper.sub(totalconsume, MyApp.manualRounding));
		this.mAmount = mBill.getTotalconsume();
		cacheBill(mBill);
		this.ysje = this.mAmount;
		tv_payresult_ss_amount.setText(String.valueOf(String.format("%.2f", totalconsume)));
	}

    /**
     * 打开挂账支付窗口
     */
    private void openGzPay(PaymentListItem pitem, int requestCode) {
        getPayResultListData();
        // A bill number is required. The fresh rebuild supplies sqAmount as the default amount.
        if (billno != null && billno.length() > 0) {
            Intent intent = new Intent(CashDeskActivityV3.this, GuazhangActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pm", pitem);
            bundle.putDouble("amount", sqAmount);
            bundle.putString("billno", billno);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCode);
        } else {
            showCenterToast("账单号为空，不能挂账！");
        }
    }

    private void cashDeskView(boolean bHide) {
        // true shows the result list and hides the amount panels. Outside composite mode, pmtype 2
        // entries are also dropped from pmlist, walking from the end so removals do not shift
        // indices still to visit.
        if (bHide) {
            rl_cashierdesk_ys.setVisibility(View.GONE);
            rl_cashierdesk_ss.setVisibility(View.GONE);
            rl_payresult_list.setVisibility(View.VISIBLE);
            if (!MyApp.isCompositeMemberPay) {
                // 关闭合并支付，需要将会员卡支付方式(pm.getPmtype() == 2)隐藏掉
                if (pmlist != null && pmlist.size() > 0) {
                    for (int i = pmlist.size() - 1; i >= 0; i--) {
                        PaymentListItem pm = pmlist.get(i);
                        if (pm.getPmtype() == 2) {
                            // 会员卡
                            pmlist.remove(i);
                        }
                    }
                }
            }
        } else {
            rl_cashierdesk_ys.setVisibility(View.VISIBLE);
            rl_cashierdesk_ss.setVisibility(View.VISIBLE);
            rl_payresult_list.setVisibility(View.GONE);
        }
    }

    private void refreshPayResult(boolean bRemote) {
        // With bRemote false the list is only rebuilt locally. true also sends the paid list with
        // updatePaymentList, which shows a loading dialog and a retry prompt on failure.
        getPayResultListData();
        pradapter.notifyDataSetChanged();
        lv_payment_result_list.setSelection(lv_payment_result_list.getBottom());
        if (bRemote)
            updateBillPayment();
    }

    private void refreshPayResult() {
        refreshPayResult(true);
    }

    /**
     * 刷卡支付撤销
     *
     * @param position
     */
    private void cardPayCancel(final int position) {
        // On swipe-capable devices the card terminal must reverse the charge before the row goes,
        // and a failed reversal keeps the row. Elsewhere the row is removed directly.
        if (isDeviceSupportSwipe()) {
            final PaymentResultListItemEntity entity = prlist.get(position);
            showLoading();
            cancelPayCard(entity.getAmount(), entity.getTransactionId(),
                    entity.getOutTradeNo(), entity.getCbTradeNo(),
                    new PayCancelResultCallback() {
                        @Override
                        public void onCallback(boolean isSuccess) {
                            hideLoading();
                            if (isSuccess) {
                                // doCancelPayment(position) also writes a refund record for online
                                // payment types.
                                doCancelPayment(position);
                            } else {
                                showCenterToast(entity.getPmname() + "撤销失败");
                            }
                        }
                    });
        } else {
            doCancelPayment(position);
        }
    }

    /**
     * 移动支付撤销
     *
     * @param position
     */
    private void mobilePayCancel(final int position) {
        final PaymentResultListItemEntity entity = prlist.get(position);
        Log.d("total_fee", entity.getAmount() + "");
        // The amount is converted from yuan to fen for the refund call, e.g. 12.5 becomes 1250.
        // ArithHelper does the conversion, as in mobilePayCancelForSync.
        int money = ArithHelper.yuanToFen(entity.getAmount());
        Log.d("total_fee", money + "");
        String eno = "", ename = "";
        // The employee number and name are used only in the log lines.
        LoginSuccessBean data = MyApp.getLoginData();
        if (data != null) {
            eno = data.getEpno();
            ename = data.getEpname();
        }
        Common.log("paycancel",
                String.format("【工号：%s/%s】点击了撤销支付按钮，调用移动支付退款接口!%s(%.2f元)，商户订单号：%s",
                        eno, ename, entity.getPmname(), entity.getAmount(),
                        entity.getOutTradeNo()));
        final String finalEno = eno;
        final String finalEname = ename;
        doMobilePayCancel(entity.getOutTradeNo(), money, entity.getSerialId(), entity.getPaymentGateway(),
                new PayCancelResultCallback() {
                    @Override
                    public void onCallback(boolean isSuccess) {
                        // Success removes the row with a refund record. On failure, a trade number
                        // that getMobilePaymentTypeByTradeNo maps to 2 has its row removed without
                        // a record, and the cashier is told to refund by hand. Other failures keep
                        // the row.
                        if (isSuccess) {
                            doCancelPayment(position);
                        } else if (payHttpHelper.getMobilePaymentTypeByTradeNo(entity.getOutTradeNo()) == 2) { // 微信
                            doCancelPayment(position,false);
                            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this,
                                    "微信支付已取消，款未退回客人\n请在微信支付后台进行退款操作", "",
                                    "我知道了", "",
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog
                                                    .hideSelectionDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog
                                                    .hideSelectionDialog();
                                        }
                                    }, true);
                        }
                        Common.log("paycancel",
                                String.format("【工号：%s/%s】点击了撤销支付按钮，调用移动支付退款接口!%s(%.2f元)，商户订单号：%s【%s】",
                                        finalEno, finalEname, entity.getPmname(), entity.getAmount(),
                                        entity.getOutTradeNo(), isSuccess ? "撤销成功" : "撤销失败"));
                    }
                });

    }

    private boolean mobilePayCancelForSync(final int position) {
        // Blocking variant used on the back-press worker thread. It returns the refund result and
        // leaves prlist untouched.
        return doMobilePayCancel(prlist.get(position).getOutTradeNo(),
                ArithHelper.yuanToFen(prlist.get(position).getAmount()), prlist
                        .get(position).getSerialId(), prlist.get(position)
                        .getPaymentGateway());
    }

    private void couponCancel(final int position) {
        // PMID_TIKTALKCOUPON rows use the fulfilment cancel and query flow instead of mt.cancel.
        if (prlist.get(position).getPmid() == Constants.PMID_TIKTALKCOUPON) {
            couponCancelForTiTalk(position);
            return;
        }
        // The organisation number from the license is sent as ename.
        String ognno = new LicenseCheck(MyApp.licenseString)
                .getLicenseBean().getOgnno();
        final String couponCode = prlist.get(position).getCouponcode();

        CouponCancelBizContent content = new CouponCancelBizContent();
        content.setCouponcode(couponCode); // 团购券码
        content.setEid("");
        content.setEname(ognno);
        content.setType(1);
        content.setOut_bill_no(billno); // 账单号
        content.setDeal_price(prlist.get(position).getDealPrice());

        showLoading();
        ApiRequest request = new ApiRequest<>(content, "mt.cancel",
                MyApp.apiUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("coupon-cancel", response);
                hideLoading();
                if (PzStringUtils.IsNullOrEmpty(response) == false) {
                    CouponCancelResult retdata = MyApp.getGson()
                            .fromJson(response, CouponCancelResult.class);// 解析结果

                    if (retdata != null) {
                        if (retdata.getCode().equals("0")) {
                            // On success the clicked row is removed first. Other pmtype 4 rows
                            // with the same code are then removed from the end, so indices still
                            // to visit stay valid.
                            doCancelPayment(position);
                            for (int i = prlist.size() - 1; i >= 0; i--) {// 从list的尾部向首部遍历
                                if (prlist.get(i).getPmtypeid() == 4) { // 团购分组
                                    if (prlist.get(i).getCouponcode()
                                            .equals(couponCode)) {
                                        doCancelPayment(i);
                                    }
                                }
                            }
                            if (retdata.getInfo() != null
                                    && retdata.getInfo().getMessage() != null) {
                                String resinfo = retdata.getInfo().getMessage();
                                showCenterToast(resinfo);
                            } else {
                                showCenterToast("撤销成功。");
                            }

                        } else {
                            // On failure the row is kept only for code 1006 or the
                            // cancel-time-limit message. Any other failure removes it without a
                            // refund record. Missing, unparsable or network-failed results also
                            // remove it and tell the cashier to check the back end.
                            if (!retdata.getCode().equals("1006")
                                    && retdata
                                    .getMsg()
                                    .indexOf("超出可撤销时间范围") <= -1) {
                                doCancelPayment(position, false);
                            }
                            showCenterToast(retdata.getMsg());
                        }
                    } else {
                        doCancelPayment(position, false);
                        showCenterToast("接口未返回有效信息，请通过后台查看是否已撤销成功。");
                        Common.log("团购券撤销异常，但已移除",
                                "接口未返回有效信息，请通过后台查看是否已撤销成功。");
                    }

                } else {
                    doCancelPayment(position, false);
                    showCenterToast("接口未返回信息，请通过后台查看是否已撤销成功。");
                    Common.log("团购券撤销异常，但已移除",
                            "接口未返回信息，请通过后台查看是否已撤销成功。");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                error.printStackTrace();
                Log.d("coupon-cancel-err", "接口返回错误");
                doCancelPayment(position, false);
                showCenterToast("接口返回错误，请通过后台查看是否已撤销成。");
                Common.log("团购券撤销异常，但已移除",
                        "接口返回错误，请通过后台查看是否已撤销成。");
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void couponCancelForTiTalk(final int position) {
        PaymentResultListItemEntity item = prlist.get(position);
        TiktokFulfilmentCancelParam tiktokFulfilmentCancelParam = new TiktokFulfilmentCancelParam();
        tiktokFulfilmentCancelParam.setCertificate_id(item.getCouponId());
        tiktokFulfilmentCancelParam.setVerify_id(item.getSerialId());

        prlist.get(position).getCouponcode();
        showLoading();
        Common.log("抖音券撤销开始",tiktokFulfilmentCancelParam.getCertificate_id().toString()+","+tiktokFulfilmentCancelParam.getVerify_id().toString());
        // Any outcome not confirmed as success, including parse and network errors, falls through
        // to couponCancelForTiTalkQuery, which decides from the certificate status.
        ApiRequest request = new ApiRequest<>(
                tiktokFulfilmentCancelParam,
                "tiktokFulfilmentCancel",
                MyApp.apiUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("coupon-cancel", response);
                        if (PzStringUtils.IsNullOrEmpty(response) == false) {
                            Common.log("抖音券撤销开始","结果="+response);
                            try {
                                WshApiResult liscuResult = MyApp.getGson().fromJson(response, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
                                }.getType());

                                if (liscuResult != null) {
                                    if (liscuResult.getCode().equals("0")) {
                                        TiktokFulfilmentBaseResult lisresult = (TiktokFulfilmentBaseResult) liscuResult
                                                .getList();
                                        if (lisresult != null) {
                                            if (lisresult.getErrcode() == 0) {
                                                // The loading dialog is hidden here only on success;
                                                // the query path hides it itself.
                                                hideLoading();
                                                doCancelPayment(position);
                                                showCenterToast("撤销成功。");
                                                Common.log("抖音券撤销","撤销成功");
                                            } else {
                                                couponCancelForTiTalkQuery(position);
                                            }
                                        } else {
                                            couponCancelForTiTalkQuery(position);
                                        }
                                    } else {
                                        couponCancelForTiTalkQuery(position);
                                    }
                                } else {
                                    couponCancelForTiTalkQuery(position);
                                }
                            } catch (Exception e) {
                                couponCancelForTiTalkQuery(position);
                            }
                        } else {
                            couponCancelForTiTalkQuery(position);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Common.log("抖音券撤销开始", "超时");
                couponCancelForTiTalkQuery(position);
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void cancletitalk(String certificateId, String verifyId) {
        TiktokFulfilmentCancelParam tiktokFulfilmentCancelParam = new TiktokFulfilmentCancelParam();
        tiktokFulfilmentCancelParam.setCertificate_id(certificateId);
        tiktokFulfilmentCancelParam.setVerify_id(verifyId);

       showLoading();
        Common.log("抖音券撤销开始",tiktokFulfilmentCancelParam.getCertificate_id().toString()+","+tiktokFulfilmentCancelParam.getVerify_id().toString());
        ApiRequest request = new ApiRequest<>(
                tiktokFulfilmentCancelParam,
                "tiktokFulfilmentCancel",
                MyApp.apiUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d("coupon-cancel", response);
                        if (PzStringUtils.IsNullOrEmpty(response) == false) {
                            Common.log("抖音券撤销开始","结果="+response);
                            try {
                                WshApiResult liscuResult = MyApp.getGson().fromJson(response, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
                                }.getType());

                                if (liscuResult != null) {
                                    if (liscuResult.getCode().equals("0")) {
                                        TiktokFulfilmentBaseResult lisresult = (TiktokFulfilmentBaseResult) liscuResult
                                                .getList();
                                        if (lisresult != null) {
                                            if (lisresult.getErrcode() == 0) {
                                                hideLoading();

                                                showCenterToast("撤销成功。");
                                                Common.log("抖音券撤销","撤销成功");
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Common.log("抖音券撤销开始", "超时");
            }
        });
        MyApp.getRequestQueue().add(request);
    }


    private void couponCancelForTiTalkQuery(final int position) {
        // The query is keyed by the row's dporderid, sent as encrypted_codes.
        String dporderid = prlist.get(position).getDporderid();

        TiktokFulfilmentQueryParam param = new TiktokFulfilmentQueryParam();
        param.setEncrypted_codes(dporderid);

        Common.log("抖音券撤销异常", "尝试查询="+ dporderid);


        ApiRequest request = new ApiRequest<>(param, "tiktokFulfilmentQuery", MyApp.apiUrl,
                new Response.Listener<String>() { // 成功返回的callback
                    @Override
                    public void onResponse(String s) {
                        hideLoading();
                        String msg = "";
                        boolean result = false;
                        try {
                            Common.log("抖音券撤销异常", "查询结果="+ s);

                            WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> r = MyApp.getGson().fromJson(s, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {
                            }.getType());

                            TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult> l =  r.getList();
                            if (l != null) {
                                if (l.getErrcode() == 0 && l.getRes() != null && l.getRes().getCertificates() != null) {
                                    TiktokFulfilmentQueryCertificate tfqc = l.getRes().getCertificates();

                                    // Statuses 0, 1, 3, 4 and 6 count as cancelled and remove the
                                    // row with a refund record. Otherwise the message says whether
                                    // the voucher cannot be cancelled or gives the status.
                                    if(tfqc.getStatus() == 0 || tfqc.getStatus() == 1 || tfqc.getStatus() == 4
                                            || tfqc.getStatus() == 3 || tfqc.getStatus() == 6){
                                        result = true;
                                    }else{
                                        if (tfqc.getVerify() != null && !tfqc.getVerify().isCan_cancel()) {
                                            // 券不能撤销
                                            msg = "退款失败：该券不可撤销";
                                            Common.log("反结退款-团购异常--查询结果：", "不能撤销的券"+dporderid);
                                        }
                                        else {
                                            msg = "退款失败：" + tfqc.getStatus();
                                        }
                                    }
                                }
                                else if (l.getErrmsg() != null){
                                    msg = l.getErrmsg();
                                } else {
                                    msg = "无查询结果1";
                                }
                            }
                            else {
                                msg = "无查询结果";
                            }
                        }
                        catch (Exception ex) {
                            msg = "发生异常";
                        }
                        Common.log("抖音券撤销", "结果="+result+",msg="+msg);
                        if (result) {
                            doCancelPayment(position);
                            showCenterToast("撤销成功。");
                        }else {
                            // An unconfirmed result never removes the row by itself; the cashier
                            // settles it with the guest.
                            couponCancelErrorMsgForTiTalkQuery(position, msg);
                        }
                    }
                }, new Response.ErrorListener() { // 失败的callback
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                volleyError.printStackTrace();
                Log.d("coupon-cancel-err","接口返回错误");
                Common.log("抖音券撤销异常","接口返回错误，请通过后台查看是否已撤销成。1");
                couponCancelErrorMsgForTiTalkQuery(position, "接口返回错误");
            }
        }
        );
        MyApp.getRequestQueue().add(request);

    }

    private void couponCancelErrorMsgForTiTalkQuery(int position, String msg) {
        hideLoading();
        // The second button, for a guest who received the refund, leads to a second confirmation.
        // Only that confirmation removes the row with a refund record; the first button only
        // closes.
        SelectionDialog.showSelectionDialog(this,
                "请与客人核对是否收到退款成功消息", msg, "客人未收到", "客人已收到",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "请务必确认客人已收到退款!", "",
                                "确定已退款", "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SelectionDialog.hideSelectionDialog();
                                        Common.log("抖音券撤销异常","用户手动确认已退款");
                                        doCancelPayment(position);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SelectionDialog.hideSelectionDialog();
                                    }
                                },
                                true);
                    }
                }
        );
    }


    /**
     * 优惠券撤单
     * @param position 券退款
     * @return 是否退款是否成功
     */
    private boolean couponCancelForSync(int position) {
        // Blocks on RequestFuture.get, so it must run off the main thread, as backCancelPayItem
        // does. Volley delivers responses on the main thread, so a call there would never complete
        // the future.
        if (prlist.get(position).getPmid() == Constants.PMID_TIKTALKCOUPON) {
            return couponCancelForSyncTiTalk(position);
        }

        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();
        String couponcode = prlist.get(position).getCouponcode();

        CouponCancelBizContent biz = new CouponCancelBizContent();
        biz.setCouponcode(couponcode);
        biz.setEid("");
        biz.setEname(ognno);
        biz.setType(1);
        biz.setOut_bill_no(billno);
        biz.setDeal_price(prlist.get(position).getDealPrice());

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(biz, "mt.cancel", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            CouponCancelResult ccr = MyApp.getGson().fromJson(raw, CouponCancelResult.class);

            if (ccr != null) {
                // Same removal rule as the asynchronous path: success, or any failure other than
                // code 1006 and the time-limit message. Interrupts and execution errors leave raw
                // null, which returns false.
                if (ccr.getCode().equals("0")
                        || (!ccr.getCode().equals("1006") && ccr.getMsg().indexOf("超出可撤销时间范围") <= -1)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean couponCancelForSyncTiTalk(int position) {
        PaymentResultListItemEntity prli = prlist.get(position);

        TiktokFulfilmentCancelParam param = new TiktokFulfilmentCancelParam();
        param.setCertificate_id(prli.getCouponId());
        param.setVerify_id(prli.getSerialId());

        Common.log("抖音券撤销开始", param.getCertificate_id().toString()+","+param.getVerify_id().toString());

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(param, "tiktokFulfilmentCancel", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // An empty response falls back to the blocking status query. A received but failing
        // response does not.
        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            WshApiResult<TiktokFulfilmentBaseResult> r = MyApp.getGson().fromJson(raw, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
            }.getType());

            if (r != null) {
                if (r.getCode().equals("0")) {
                    // 解码成功
                    TiktokFulfilmentBaseResult l =  r.getList();

                    if (l != null && l.getErrcode() == 0) {
                        return true;
                    }
                }
                else if (!r.getCode().equals("1006") && r.getMsg().indexOf("超出可撤销时间范围") <= -1) {
                    return true;
                }
            }
        }
        else {
            // 这里补充一种情况如果这里调用失败，要注意调用查询方法，看能否查询是否撤销成功。
            return couponCancelSearchForSyncTiTalk(position);
        }
        return false;
    }

    private boolean couponCancelSearchForSyncTiTalk(int position) {
        // Blocking query. It returns true only for the cancelled statuses that
        // couponCancelForTiTalkQuery also accepts.
        String dporderid = prlist.get(position).getDporderid();

        TiktokFulfilmentQueryParam param = new TiktokFulfilmentQueryParam();
        param.setEncrypted_codes(dporderid);

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(param, "tiktokFulfilmentQuery", MyApp.apiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> r = MyApp.getGson().fromJson(raw, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {
            }.getType());

            if (r != null) {
                if (r.getCode().equals("0")) {
                    // 解码成功
                    TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult> l =  r.getList();

                    if (l != null && l.getErrcode() == 0) {
                        if (l.getRes() != null && l.getRes().getCertificates() != null) {
                            TiktokFulfilmentQueryCertificate tfqc = l.getRes().getCertificates();

                            if(tfqc.getStatus() == 0 || tfqc.getStatus() == 1 || tfqc.getStatus() == 4
                                    || tfqc.getStatus() == 3 || tfqc.getStatus() == 6){
                                return true;
                            }else {
                                if (tfqc.getVerify() != null && !tfqc.getVerify().isCan_cancel()) {
                                    // 券不能撤销
                                    Common.log("反结退款-团购异常--查询结果：", "不能撤销的券"+dporderid);
                                }
                            }
                        }
                    }
                }
                else if (!r.getCode().equals("1006") && r.getMsg().indexOf("超出可撤销时间范围") > -1) {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 统一支付撤销
     * @param position 支付明细记录，从0开始，对应的是prlist的记录
     */
    public void gzDealCancel(final int position) {
        // The cancel is keyed by bill number and organisation number, not by the row.
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();

        GzDealCancelBizContent biz = new GzDealCancelBizContent();
        biz.setBillno(billno);
        biz.setOgnno(ognno);


        showLoading();

        ApiRequest request = new ApiRequest<>(
                biz, "gzDealCancel", MyApp.gatewayCreditApiUrl, new Response.Listener<String>() { // 成功返回的callback
            @Override
            public void onResponse(String s) {
                Log.d("my-debug", s);
                hideLoading();
                GzDealCommitResult r = MyApp.getGson().fromJson(s, GzDealCommitResult.class);
                if (r != null) {
                    // Codes 1000 and 1004 count as cancelled. Anything else shows the server
                    // message and keeps the row.
                    if (r.getCode() == 1000 || r.getCode() == 1004) {
                        doCancelPayment(position);
                    } else {
                        showCenterToast(r.getMsg());
                    }
                } else {
                    showCenterToast("接口返回数据");
                }
            }
        }, new Response.ErrorListener() { // 失败的callback
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("网络异常");
            }
        }
        );
        MyApp.getRequestQueue().add(request);
    }

    public boolean gzDealCancelForSync(final int position) {
        String ognno = new LicenseCheck(MyApp.licenseString).getLicenseBean().getOgnno();

        GzDealCancelBizContent biz = new GzDealCancelBizContent();
        biz.setBillno(billno);
        biz.setOgnno(ognno);


        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(biz, "gzDealCancel", MyApp.gatewayCreditApiUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (raw != null) {
            Log.d("my-debug", raw);
            GzDealCommitResult r = MyApp.getGson().fromJson(raw, GzDealCommitResult.class);
            if (r != null) {
                // Same success codes as gzDealCancel. A null response or any other code returns
                // false.
                if (r.getCode() == 1000 || r.getCode() == 1004) {
                    return true;
                }
            }
        }
        return false;
    }

    // 快充卡撤销支付
    private void quickCardPayCancel(final int position) {
        // The quick-card deal is identified by the row's out trade number. The logged-in employee
        // number is sent as epid.
        CardDealCancelParam param = new CardDealCancelParam();
        param.setBizid(prlist.get(position).getOutTradeNo());
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setIdtype(1);

        showLoading();
        ApiRequest request = new ApiRequest<>(param, "cardDealCancel", MyApp.webUrl, new Response.Listener<String>() { // 成功返回的callback
            @Override
            public void onResponse(String s) {
                hideLoading();
                if (s != null && s.length() > 0) {
                    Log.d("quickcard", s);
                    try {
                        QuickCardApiResult<CardDealCancelResult> r = MyApp.getGson().fromJson(s, new TypeToken<QuickCardApiResult<CardDealCancelResult>>(){}.getType());
                        // errcode 0 removes the row. Parse errors only show a toast, so the row
                        // stays.
                        if (r.getErrcode() == 0) {
                            showCenterToast("快充卡撤销成功");
                            doCancelPayment(position);
                        } else {
                            showCenterToast(r.getErrmsg());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showCenterToast("接口返回错误，解析数据失败1");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showCenterToast("接口返回错误，解析数据失败2");
                    } catch (Throwable ex) {
                        showCenterToast("接口返回错误，解析数据失败3");
                    }
                }
            }
        }, new Response.ErrorListener() { // 失败的callback
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                showCenterToast("接口返回错误");
            }
        }
        );
        MyApp.getRequestQueue().add(request);
    }

    private boolean quickCardPayCancelForSync(final int position) {
        CardDealCancelParam param = new CardDealCancelParam();
        param.setBizid(prlist.get(position).getOutTradeNo());
        param.setEpid(MyApp.getLoginData().getEpno());
        param.setIdtype(1);

        RequestFuture<String> future = RequestFuture.newFuture();
        ApiRequest request = new ApiRequest<>(param, "cardDealCancel", MyApp.webUrl, future, future);
        MyApp.getRequestQueue().add(request);
        String raw = null;
        try {
            raw = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        if (!PzStringUtils.IsNullOrEmpty(raw)) {
            Log.d("quickcard", raw);
            boolean issuccess =  false;
            try {
                QuickCardApiResult<CardDealCancelResult> r = MyApp.getGson().fromJson(raw, new TypeToken<QuickCardApiResult<CardDealCancelResult>>(){}.getType());
                // Called on the back-press worker; it returns true only for errcode 0.
                if (r.getErrcode() == 0) {
                    showCenterToast("快充卡撤销成功");
                    issuccess = true;
                } else {
                    showCenterToast(r.getErrmsg());
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                showCenterToast("接口返回错误，解析数据失败1");
            } catch (Exception e) {
                e.printStackTrace();
                showCenterToast("接口返回错误，解析数据失败2");
            } catch (Throwable ex) {
                showCenterToast("接口返回错误，解析数据失败3");
            }

            return issuccess;
        }
        return false;
    }

    private void doCancelPayment(final int position, boolean writePaymentResultListItemEntity) {
        // Always removes the row.
        doCancelPayment(position, writePaymentResultListItemEntity, true);
    }

    private void doCancelPayment(final int position, boolean writePaymentResultListItemEntity, boolean removePayment) {
        // The refund record is written before removal, because addRefundRecord reads prlist at
        // this position.
        if (writePaymentResultListItemEntity) {
            addRefundRecord(position);
        }

        int basePmType = -1;
        if (removePayment) {
            PaymentResultListItemEntity entity = prlist.get(position);
            // In promotion mode, removing a member row also drops that card's high-grade coupons.
            if (MyApp.schemaOMP == 1
                    && entity != null
                    && entity.getPmtypeid() == 2
                    && entity.getMemberPayInfo() != null) {
                PromotionBLL.removeMemberHighGradeCouponList(entity.getMemberPayInfo().getMemberCno());
            }
            if (entity != null) {
                // The type is read before removal, for the promotion check below.
                basePmType = entity.getPmtypeid();
            }
            prlist.remove(position);
            // removePayment false keeps the row, for example after a partial refund left money on
            // it, but the totals are still recomputed.
            updatePaymentResultList(prlist);
        }

        if (MyApp.schemaOMP == 1 && basePmType == 2) {
            // In promotion mode, once a member row is gone the list is saved and promotionExec
            // reprints the bill and refreshes the amounts.
            String jsonStr = MyApp.getGson().toJson(prlist);
            writePaymentResultFile(jsonStr);
            promotionExec(prlist);
        }
        //重新计算支付金额

        MenuByTableResult mb = getBillFromCache();
        Double mAmount = Double.valueOf(0);
        // This local mAmount shadows the field and holds the paid sum. The outstanding amount is
        // the field's amount due minus it. Example: due 100 and remaining rows of 60 give sqAmount
        // 40.
        mAmount = getPaymentResultInfo(prlist, mb).getAmount_sum();
        sqAmount = ArithHelper.sub(CashDeskActivityV3.this.mAmount, mAmount);

        // Assumes the summary row is last and renames it with the new outstanding amount.
        prlist.get(prlist.size() - 1).setPmname("尚欠：" + String.format("%.2f", sqAmount));
        String jsonStr = MyApp.getGson().toJson(prlist);
        Log.d("write2", jsonStr);
        // The whole list is written as JSON so a reload shows the same rows. The adapter, the
        // server's paid list and the settle button are then updated.
        writePaymentResultFile(jsonStr);
        pradapter.notifyDataSetChanged();
        updateBillPayment();
        viewSettleButton();
    }

    private void doCancelPayment(final int position) {
        doCancelPayment(position, true);
    }

    /***
     * 添加退款记录
     */
    private void addRefundRecord(int position) {
        // -1.0 means the row's full amount is used.
        addRefundRecord(position, -1.0);
    }

    /***
     * 添加退款记录
     */
    private void addRefundRecord(int position, double amount) {
        PaymentResultListItemEntity item = prlist.get(position);
        // Uncommitted member rows and payment types that are not online get no record.
        if (item.getPmtypeid() == 2 && !item.getMemberPayInfo().isDealCommitSuccessed())
            return;
        if (!Common.isOnlinePayType(item.getPmtypeid()))
            return;
        // The employee number is empty when there is no login data.
        String epno = MyApp.getLoginData() != null ? MyApp.getLoginData().getEpno() : "";
        InsertRefundRecordsBizContent bizContent = new InsertRefundRecordsBizContent();
        bizContent.setEpno(epno);
        List<InsertRefundRecordsItem> list = new ArrayList<>();
        if (item.getPmtypeid() == 2) {
            if (item.getMemberPayInfo() != null) {
                // A member row turns into one record per non-zero part: credit 1001, balance 1003,
                // coupons 1002, gift 802, gz 801. Example: credit 10 and balance 20 give two
                // records, of 10 and 20.
                if (item.getMemberPayInfo().getCreditAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(1001, item));
                }
                if (item.getMemberPayInfo().getBalanceAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(1003, item));
                }
                if (item.getMemberPayInfo().getCouponsAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(1002, item));
                }
                if (item.getMemberPayInfo().getGiftAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(802, item));
                }
                if (item.getMemberPayInfo().getGzAmount() > 0) {
                    list.add(buildMemberRefundRecordsItem(801, item));
                }
            }
        } else {
            InsertRefundRecordsItem itemRecord = new InsertRefundRecordsItem();
            itemRecord.setPmtype(item.getPmtypeid());
            itemRecord.setPmid(item.getPmid());
            // An explicit amount marks a reverse-bill refund and carries a remark. -1 falls back
            // to the full row amount with an empty remark.
            if (amount > -1) {
                itemRecord.setAmount(amount);
                itemRecord.setRemark("反结账退款");
            } else {
                itemRecord.setAmount(item.getAmount());
                itemRecord.setRemark("");
            }
            // Records use the bill number cached in MyApp.
            itemRecord.setBillno(MyApp.cacheBillno);
            itemRecord.setSerialno(item.getOutTradeNo());
            itemRecord.setGzcompany("");
            itemRecord.setGzcustom("");
            itemRecord.setGzphone("");
            itemRecord.setMemberno("");
            itemRecord.setMembername("");
            itemRecord.setMembertype("");
            itemRecord.setMemberphone("");
            itemRecord.setRefundtype(ApiCommon.RefundType.ManualRefund.getValue());
            list.add(itemRecord);
        }
        bizContent.setList(list);
        ApiCommon.insertRefundRecords(bizContent);
    }

    private InsertRefundRecordsItem buildMemberRefundRecordsItem(int pmId, PaymentResultListItemEntity item) {
        // Maps a member part id to its amount; any other id gives 0.
        double amount = 0;
        switch (pmId) {
            case 1001:
                amount = item.getMemberPayInfo().getCreditAmount();
                break;
            case 1002:
                amount = item.getMemberPayInfo().getCouponsAmount();
                break;
            case 1003:
                amount = item.getMemberPayInfo().getBalanceAmount();
                break;
            case 801:
                amount = item.getMemberPayInfo().getGzAmount();
                break;
            case 802:
                amount = item.getMemberPayInfo().getGiftAmount();
                break;
        }

        InsertRefundRecordsItem listItem = new InsertRefundRecordsItem();
        listItem.setPmtype(2);
        listItem.setPmid(pmId);
        listItem.setAmount(amount);
        listItem.setRemark("");
        listItem.setBillno(MyApp.cacheBillno);
        listItem.setSerialno(item.getOutTradeNo());
        listItem.setGzcompany(item.getGzcompany());
        listItem.setGzcustom(item.getGzcustom());
        listItem.setGzphone(item.getGzphone());
        listItem.setMemberno(item.getMemberPayInfo().getMemberCno());
        listItem.setMembername(item.getMemberPayInfo().getMemberName());
        listItem.setMembertype(item.getMemberPayInfo().getMemberGrade());
        listItem.setMemberphone(item.getMemberPayInfo().getMemberphone());
        listItem.setRefundtype(ApiCommon.RefundType.ManualRefund.getValue());
        return listItem;
    }

    /***
     * 添加退款记录
     */
    private void addRefundRecord(List<InsertRefundRecordsItem> refundList) {
        String epno = MyApp.getLoginData() != null ? MyApp.getLoginData().getEpno() : "";
        InsertRefundRecordsBizContent bizContent = new InsertRefundRecordsBizContent();
        bizContent.setEpno(epno);
        bizContent.setList(refundList);
        ApiCommon.insertRefundRecords(bizContent);
    }

    private InsertRefundRecordsItem buildRefundRecordsItem(CheckOutBizContentPaymentListItem item) {
        InsertRefundRecordsItem listItem = new InsertRefundRecordsItem();
        listItem.setPmtype(item.getPmtype());
        listItem.setPmid(item.getPmid());
        // The refunded amount is price minus change. For example, cash of 100 with change 20
        // records 80.
        listItem.setAmount(ArithHelper.sub(item.getPrice(), item.getChangeamount()));
        listItem.setRemark("");
        listItem.setBillno(MyApp.cacheBillno);
        listItem.setSerialno(item.getSerialno());
        listItem.setGzcompany(item.getGzcompany());
        listItem.setGzcustom(item.getGzcustom());
        listItem.setGzphone(item.getGzphone());
        listItem.setMemberno(item.getMemberno());
        listItem.setMembername(item.getMembername());
        listItem.setMembertype(item.getMembergrade());
        listItem.setMemberphone(item.getMemberphone());
        listItem.setRefundtype(ApiCommon.RefundType.ManualRefund.getValue());
        return listItem;
    }

    private void doCancelPaymentForSync(final int position) {

        // Runs on the main thread through the handler after the worker has removed a row. It only
        // recomputes and saves: no refund record and no updatePaymentList call.
        MenuByTableResult mb = getBillFromCache();
        Double mAmount = Double.valueOf(0);
        mAmount = getPaymentResultInfo(prlist, mb).getAmount_sum();
        sqAmount = ArithHelper.sub(CashDeskActivityV3.this.mAmount, mAmount);

        prlist.get(prlist.size() - 1).setPmname("尚欠：" + String.format("%.2f", sqAmount));
        String jsonStr = MyApp.getGson().toJson(prlist);
        Log.d("write2", jsonStr);
        writePaymentResultFile(jsonStr);
        pradapter.notifyDataSetChanged();
        viewSettleButton();
    }

    private void doCancelPayItem(final int position) {

        LoginSuccessBean loginData = MyApp.getLoginData();
        String ep_no = "";
        String ep_name = "";
        if (loginData != null) {
            ep_no = loginData.getEpno();
            ep_name = loginData.getEpname();
        }
        // Logs the cancel with employee, method and amount before dispatching by type.
        Common.log("paycancel", String.format("【工号：%s/%s】点击了撤销支付按钮，撤销了%s(%.2f元)。", ep_no, ep_name, prlist.get(position).getPmname(), prlist.get(position).getAmount()));
        // Dispatch by type. 4 is a coupon, 7 with pmid 11 a mobile refund and other 7 a card
        // reversal. 3 is a mobile refund, 6 gz, 13 quick card and 2 member. Anything else is
        // removed locally through doCancelPayment.
        if (prlist.get(position).getPmtypeid() == 4) {
            couponCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 7) {
            if (prlist.get(position).getPmid() == 11) {
                mobilePayCancel(position);
            } else {
                cardPayCancel(position);
            }
        } else if (prlist.get(position).getPmtypeid() == 3) {
            mobilePayCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 6) {
            gzDealCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 13) {
            quickCardPayCancel(position);
        } else if (prlist.get(position).getPmtypeid() == 2) {
            memberPayDealCancel(position);
        } else {
            doCancelPayment(position);
        }
    }

    /***
     * 会员交易撤销
     */
    public void memberPayDealCancel(final int position) {

        // A member deal that was never committed has no server record, so the row is removed
        // locally.
        if (!prlist.get(position).getMemberPayInfo().isDealCommitSuccessed()) {
            doCancelPayment(position);
        } else {
            showLoading();

            MemberPayInfo memberPayInfo = prlist.get(position).getMemberPayInfo();
            final String cno = memberPayInfo.getMemberCno();
            // Cancels by the biz id from the deal preview together with the cashier id.
            final String bizId = memberPayInfo.getMemberPayDealPreviewBizContent().getBiz_id();
            Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销开始...", memberPayInfo.getMemberCno(), bizId));
            dealCancelBizContent bizContent = new dealCancelBizContent();
            bizContent.setBiz_id(bizId);
            bizContent.setCashier_id(Common.getCashierId());

            ApiRequest request = new ApiRequest<>(bizContent, "dealCancel", MyApp.apiUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            if (result == null) {
                                showCenterToast("网络错误，撤销会员交易失败。");
                                Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果未知，未接收到接口返回数据。", cno, bizId));
                            } else {
                                Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果：%s", cno, bizId, result));
                                try {
                                    // Parsed with org.json. Both the top-level code "0" and
                                    // list.errcode 0 are needed to count as success.
                                    JSONObject jsonObject = new JSONObject(result);
                                    if ("0".equals(jsonObject.optString("code"))) {
                                        JSONObject resultJsonObj = jsonObject.optJSONObject("list");
                                        if (resultJsonObj != null) {
                                            if (resultJsonObj.optInt("errcode", -1) == 0) {
                                                doCancelPayment(position);
                                                showCenterToast("会员交易撤销成功。");
                                            } else {
                                                showCenterToast(resultJsonObj.optString("errmsg", "会员交易撤销失败，未知错误。"));
                                            }
                                        } else {
                                            showCenterToast("会员消费撤销结果未知，接口返回信息不完整。");
                                        }
                                    } else {
                                        showCenterToast("撤销会员消费失败，" + jsonObject.optString("msg", "未知错误。"));
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showCenterToast("会员交易撤销结果解析失败。");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showCenterToast("会员交易撤销结果解析失败。");
                                }
                            }
                            // The entry is removed locally only when the server confirms the
                            // cancel, so a failed or unknown result keeps it for a retry.
                            hideLoading();
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Common.log("checkout-member", String.format("【会员卡号:%s,交易流水号:%s】会员交易撤销结果未知，未接收到接口返回数据。", cno, bizId));
                    showCenterToast("网络错误，撤销会员交易失败。");
                    hideLoading();
                }
            });
            MyApp.getRequestQueue().add(request);
        }
    }

    private void doCancelPayItemForBackpress(final int position) {
        // Runs on backCancelPayItem's worker thread, and every cancel here blocks. A true
        // removeFlag removes the row and posts message 1, so the totals update on the main thread.
        boolean removeFlag = false;
        PaymentResultListItemEntity entity = prlist.get(position);

        if (entity.getPmtypeid() == 4) {
            removeFlag = couponCancelForSync(position);
        } else if (entity.getPmtypeid() == 3) {
            removeFlag = mobilePayCancelForSync(position);
        } else if (entity.getPmtypeid() == 6) {
            removeFlag = gzDealCancelForSync(position);
        } else if (entity.getPmtypeid() == 7) {
            // Type 7 rows are cancelled only for pmid 11. Other bank rows keep removeFlag false
            // and stay in the list.
            if (entity.getPmid() == 11) {
                removeFlag = mobilePayCancelForSync(position);
            }
        } else if (entity.getPmtypeid() == 13) {
            removeFlag = quickCardPayCancelForSync(position);
        } else {
            // All other types, such as cash and member, are removed without any server call. In
            // promotion mode, member rows also drop the card's high-grade coupons.
            if (MyApp.schemaOMP == 1 && entity.getPmtypeid() == 2
                    && entity.getMemberPayInfo() != null) {
                PromotionBLL.removeMemberHighGradeCouponList(entity.getMemberPayInfo().getMemberCno());
            }
            prlist.remove(position);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = position;
            autoRemovePayItemHandler.sendMessage(msg);
        }
        if (removeFlag) {
            prlist.remove(position);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = position;
            autoRemovePayItemHandler.sendMessage(msg);
        }
    }

    /**
     * 当点击物理返回键时，取消所有支付
     */
    final void backCancelPayItem(BackpressCancelPayListener payListener) {

        // The loading dialog is shown on the calling thread. The worker walks prlist from the end,
        // skipping the summary row (pmid -1), so removals do not shift rows still to visit.
        showLoading();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = prlist.size() - 1; i >= 0; i--) {
                    if (prlist.get(i).getPmid() != -1) {
                        doCancelPayItemForBackpress(i);
                    }
                }
                // Reports success when only the summary row remains. The listener is called on the
                // worker thread.
                boolean hasPayItem = existsPaymentItem();
                if (payListener != null) {
                    payListener.onBackpress(!hasPayItem);
                }
            }
        });
        // Daemon, so the thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Receives whether every payment row was cancelled.
     */
    interface BackpressCancelPayListener {
        void onBackpress(boolean success);
    }

    @Override
    public void onMemberGetUserAccountResult(boolean success, String msg, String cardCode, String shopId, List<UserAccount> userAccount) {
        if (success) {
            // Only an account whose first entry is in effect gets a discount lookup. Otherwise the
            // scan payment simply continues.
            if (userAccount != null && userAccount.size() > 0 && userAccount.get(0).getInEffect()) {
                PayHttpHelper.getInstance().getMemberDiscount(cardCode, shopId, userAccount.get(0), this);
                return;
            }
        }
        hideLoading();
        // Continues the mobile payment with the code received.
        startScanCodePay(cardCode);
    }

    @Override
    public void onMemberDiscount(boolean success, String resultMessage, List<DiscountschemeResult> discount, String shopId, UserAccount userAccount, String cardNo) {
        hideLoading();
        if (success) {
            DiscountschemeResult tempDiscount = null;

            if (discount != null && discount.size() > 0) {
                for (DiscountschemeResult item : discount) {
                    // Takes the first discount with activity type 3, and drops it if
                    // memberDiscountAvailable rejects it for the bill total.
                    if (item.getActivityType() == 3) {
                        tempDiscount = item;
                        break;
                    }
                }
                if (tempDiscount != null) {
                    if (!PayHttpHelper.getInstance().memberDiscountAvailable(tempDiscount, userAccount, mBill.getTotalconsume())) {
                        tempDiscount = null;
                    }
                }
            }

            // The asset screen gets the account, shop, optional discount, activity name and gift
            // dishes. Its result returns under MEMBER_ASSET_REQUEST_CODE.
            Intent intent = new Intent(this, MemberAssetActivity.class);
            intent.putExtra("userAccount", (Serializable) userAccount);
            intent.putExtra("shopId", shopId);
            if (tempDiscount != null) {
                intent.putExtra("discount", tempDiscount);
            }
            intent.putExtra("dsName", dsName);
            intent.putExtra("giftDishesNoList", (Serializable) getAllCardUseGiftDishesNoList());
            startActivityForResult(intent, Constants.MEMBER_ASSET_REQUEST_CODE);
        } else {
            startScanCodePay(cardNo);
        }

    }

    /**
     * 移除会员相关支付项
     */
    private void removeMemberPayItem() {
        // Member rows take the branch of doCancelPayItemForBackpress that makes no network call,
        // so running it on the main thread never waits on a future. Walks from the end; message 1
        // then recomputes the totals.
        for (int i = prlist.size() - 1; i >= 0; i--) {
            if (prlist.get(i).getPmid() != -1 && prlist.get(i).getPmtypeid() == 2) {
                doCancelPayItemForBackpress(i);
            }
        }
    }

    /**
     * 是否有未提交成功的会员支付项
     */
    private boolean hasMemberPayItem(){
        // True when some member row has not committed its deal yet. doBack warns before leaving in
        // that case.
        for (int i = prlist.size() - 1; i >= 0; i--) {
            if (prlist.get(i).getPmid() != -1
                    && prlist.get(i).getPmtypeid() == 2
                    && prlist.get(i).getMemberPayInfo() != null
                    && !prlist.get(i).getMemberPayInfo().isDealCommitSuccessed()) {
                return true;
            }
        }
        return false;
    }

    //验证是否有抹零权限
    private boolean validateMaxChange(){
        Double newYsj = Double.valueOf(tv_amount.getText()+"");
        if (ysje > newYsj){
            if (null!=mBill&&mBill.getHandlechangeamount()>0&&ArithHelper.sub(ysje,newYsj) == mBill.getHandlechangeamount()){
                //系统设置的抹零，无需鉴权
            }else {
                //判断是否有抹零权限
                if (MyApp.getLoginData().validatePrivilege(PVNO_WipeZero)) {
                }else{
                    showCenterToast("您无抹零权限。");
                    return false;
                }

                //验证最大抹零金额
                Log.d("CURR",currentUserMaxChange +"================");
                if (ArithHelper.sub(ysje,newYsj)>currentUserMaxChange){
                    showCenterToast("超出你的最大抹零权限，需要授权。");
                    return false;
                }
            }
        }else {
            if (ysje>newYsj){
            }
        }
        return true;
    }

    private boolean validateSSJE() {
        double ss_amount = Double.valueOf("" + tv_amount.getText());
        double cd_amount = Math.ceil(ysje);

        if (ss_amount > cd_amount) {
            showCenterToast(String.format("实收金额不能大于%.2f", cd_amount));
            return false;
        }
        return true;
    }

    private void couponErrorMsg(ArrayList<String> errmsgList, String discountCouponName) {
        // Lists the failed codes, then a warning naming the coupon platform. The call from the
        // COUPON_REQUEST_CODE branch also adds a time-limit note.
        if (errmsgList != null && errmsgList.size() > 0) {
            StringBuffer buffer = new StringBuffer();

            for (String s : errmsgList) {
                buffer.append(s);
                buffer.append("，");
            }

            buffer.append(discountCouponName + "接口异常，请检查顾客手机端"+discountCouponName + "券是否已核销，如果已核销请及时到"+discountCouponName + "后台进行撤销处理。");

            if(discountCouponName.equals("美团")){
                buffer.append("（20分钟以后将不能撤销）");
            }

            rl_errmsg.setVisibility(View.VISIBLE);
            tv_errmsg.setText(buffer.toString());

        }

        // The listeners are set even when no codes failed. The close icon hides the banner.
        iv_errmsg_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_errmsg.setVisibility(View.GONE);
            }
        });


        rl_errmsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes touches so taps on the banner never reach the views beneath it.
                return true;
            }
        });
    }

    private String getHcMessage(String typeName) {
        // Discount id -2 selects the member-price wording; any other id uses the general discount
        // wording.
        if (m_discountid == -2) {
            return "已使用了会员价优惠，不能再使用" + typeName + "。";
        } else {
            return "已使用了折扣，不能再使用" + typeName + "。";
        }
    }

    private void paymentItemClick(int position) {
        // Dispatch by pmtype. The pmtype is also the request code for openInputPayMoney, which
        // onActivityResult and onPaymentSuccess rely on.
        final PaymentListItem vpm = pmlist.get(position);
        int viewType = vpm.getPmtype();

        // Types 1, 8 and 9 open the amount input. Type 8 first checks the combination flag and the
        // discountable remainder.
        if (viewType == 1 || viewType == 8 || viewType == 9) {
            if (viewType == 8 && hc_zdydjqflag == 0) {
                showCenterToast(getHcMessage("代金券"));
                return;
            }
            if (viewType == 8) {
                double xfje = sqAmount;
                MenuByTableResult mbtr = getBillFromCache();
                // A papercouponsprice of -1 means no limit. Otherwise the voucher needs
                // discountable money left: for example, discountable 40 with 40 already used
                // leaves 0, which is refused.
                if (mbtr.getPapercouponsprice() > -1) {
                    PaymentResultInfo pri = getPaymentResultInfo(this.prlist, mbtr);
                    double yh_amount = pri.getYh_amount();
                    double yyh_amount = pri.getYyh_amoutn();
                    if (ArithHelper.sub(yh_amount, yyh_amount) <= 0) {
                        showCenterToast("已无可参与优惠金额");
                        return;
                    }
                }
            }

            openInputPayMoney(vpm, viewType);

        }

        else if (viewType == 10) {

            // 判断是否有支付项或只有会员全额支付。
            if (this.prlist != null && this.prlist.size() > 0) {
                // A free bill requires an empty result list or only the summary row.
                if (this.prlist.size() == 1) {
                    if (this.prlist.get(0).getPmid() != -1) {
                        showCenterToast("请撤销支付后再免单");
                        return;
                    }
                } else {
                    showCenterToast("请撤销支付后再免单");
                    return;
                }
            }

            // 免单
            if (MyApp.getLoginData().validatePrivilege(PVNO_FreeSingle)) {
                // Employees with the FreeSingle privilege proceed directly. Otherwise a stored
                // authorization is used once, reported with accredit type 2 and removed. With none
                // stored, AuthorizeActivity opens, and its result retries the free bill.
                doFreeBill();
            } else {
                if (accreditHashMap.containsKey(PVNO_FreeSingle)) {
                    doFreeBill();

                    AccreditBizContent abc = accreditHashMap.get(PVNO_FreeSingle);
                    abc.setAccreditType(2);
                    ApiCommon.doAccredit(abc, new ApiCommon.AccreditCallback() {
                        @Override
                        public void onAccredit(boolean success, String errmsg) {
                            if (!success) {
                                showCenterToast(errmsg);
                            }
                            accreditHashMap.remove(PVNO_FreeSingle);
                        }
                    });
                } else {
                    showCenterToast("您无免单权限，请授权。");
                    AccreditBizContent abc = new AccreditBizContent();
                    abc.setPvno(PVNO_FreeSingle);
                    abc.setTableno(MyApp.p_tableno);
                    abc.setType(0);
                    abc.setEpno(MyApp.getLoginData().getEpno());
                    abc.setBilldetailedid("");
                    abc.setAccreditType(1);
                    abc.setBillType(1);
                    abc.setDsid(0);

                    Intent intent = new Intent(this, AuthorizeActivity.class);
                    intent.putExtra("accreditBizContent", abc);
                    startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
                }
            }
        }

        else if (viewType == 2) {
            // Member payment needs a positive amount due. Composite mode pays only the outstanding
            // amount; otherwise the displayed amount is used.
            if (mAmount > 0) {
                MyApp.p_member_pay_type = 1;
                // 开启会员卡支付的输入界面。
                Intent intent = new Intent(this, MemberPayInputCardNoActivity.class);
                if (MyApp.isCompositeMemberPay) {
                    intent.putExtra("amount", sqAmount);
                } else {
                    intent.putExtra("amount", Double.valueOf("" + tv_amount.getText()));
                }
                startActivityForResult(intent, 2);
            } else {
                showCenterToast("支付金额为0元不能使用会员消费。");
            }
        }

        else if (viewType == 3) {
            // The scan result reads mScanQrCodePayType to decide how to match the scanned code.
            mScanQrCodePayType = 3;
            openInputPayMoney(vpm, viewType);
        }

        else if (viewType == 7) {
            mScanQrCodePayType = 7;
            openInputPayMoney(vpm, viewType);
        }

        else if (viewType == 4) {

            if (hc_tgqflag == 0) {
                showCenterToast(getHcMessage("团购券"));
                return;
            }

            // 团购券。
            if (vpm.getPmid() == Constants.PMID_TIKTALKCOUPON) {
                // The amount offered is the discountable remainder, when the bill sets a tiktok
                // price limit, capped at sqAmount. Example: sqAmount 80, discountable 60 and used
                // 20 give 40.
                double xfje = sqAmount;
                MenuByTableResult mbr = getBillFromCache();
                if (mbr.getTiktokcouponsprice() > -1) {
                    PaymentResultInfo pri = getPaymentResultInfo(this.prlist, mbr);
                    xfje = ArithHelper.sub(pri.getYh_amount(), pri.getYyh_amoutn());
                    if (xfje <= 0) {
                        showCenterToast("已无可参与优惠金额");
                        return;
                    }
                }

                if (xfje > sqAmount) xfje = sqAmount;

                Intent intent = new Intent(this, TikTalkCouponPrepareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pm", vpm);
                bundle.putDouble("amount", xfje);
                bundle.putBoolean("ismultipay", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, Constants.TIKTALKCOUPON_REQUEST_CODE);
            } else {
                // Same rule as above, using couponsprice for the other group coupons.
                double xfje = sqAmount;
                MenuByTableResult mbr = getBillFromCache();
                if (mbr.getCouponsprice() > -1) {
                    PaymentResultInfo pri = getPaymentResultInfo(this.prlist, mbr);
                    xfje = ArithHelper.sub(pri.getYh_amount(), pri.getYyh_amoutn());
                    if (xfje <= 0) {
                        showCenterToast("已无可参与优惠金额");
                        return;
                    }
                }

                if (xfje > sqAmount) xfje = sqAmount;

                Intent intent = new Intent(this, CouponPrepareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pm", vpm);
                bundle.putDouble("amount", xfje);
                bundle.putBoolean("ismultipay", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, Constants.COUPON_REQUEST_CODE);
            }

        }
        else if (viewType == 6) { // 挂帐 gz_pay
            openGzPay(vpm, viewType);
        }
        else if (viewType == -100) { // 撤销支付
            startActivity(new Intent(this, CancelPayActivity.class));
        }
        else {
            // Other types open the amount input with their pmtype as request code.
            openInputPayMoney(vpm, viewType);
        }
    }

    private void changeAmount() {
        cashDeskView(true);
        btnSettle.setText("支付完成，确认结账");
        tv_payresult_ss_amount.setText(String.format("%.2f", ysje));
        refreshPayResult();
    }

    // 请求抹零授权
    private void authorizeWipeZero() {
        AccreditBizContent abc = new AccreditBizContent();
        abc.setPvno(PVNO_WipeZero);
        abc.setTableno(MyApp.p_tableno);
        abc.setType(0);
        abc.setEpno(MyApp.getLoginData().getEpno());
        abc.setBilldetailedid("");
        abc.setAccreditType(1);
        abc.setBillType(1);
        abc.setDsid(0);

        Intent intent = new Intent(this, AuthorizeActivity.class);
        intent.putExtra("accreditBizContent", abc);
        startActivityForResult(intent, Constants.AUTHORIZE_REQUEST_CODE);
    }

    private void useGiftResetYs() {

        if (MyApp.USE_GIFT_YS > -1) {
            ysje = MyApp.USE_GIFT_YS;
            mAmount = ysje;
            tv_amount.setText(String.format("%.2f", ysje));
            tv_ys.setText(String.format("%.2f", ysje));
            tv_payresult_ss_amount.setText(String.format("%.2f", ysje));

            MyApp.USE_GIFT_YS = -1;
            MyApp.USER_INPUT_SS_AMOUNT = mAmount;
        }
        refreshPayResult();
    }

    private void startMobilePayLoading() {
        // Loading dialog for a scan payment, with three listeners: cancel, guest-received, and end
        // of countdown.
        LoadingDialog.show(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String btnText = ((Button) v).getText().toString();
                // Cancel asks for confirmation first. When the button already reads the
                // guest-not-received prompt, it cancels at once.
                if (!btnText.startsWith("客人未收到消息")) {
                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "确认放弃支付吗？正在努力尝试",
                            "", "放弃支付", "继续等待", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Common.log("移动支付-操作", "收银员点击了【放弃支付】按钮，未继续等待支付结果。");
                                    SelectionDialog.hideSelectionDialog();
                                    cancelRequest();
                                    LoadingDialog.hide();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            });
                } else {
                    // 在未收到支付消息 状态的取消操作事，不会显示【确认放弃支付吗？正在努力尝试】的提示框。
                    cancelRequest();
                    LoadingDialog.hide();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 本方法不属于取消请求，只执行提示是否收到信息的提示框

                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "确定客人已收到支付成功的消息了吗？", "",
                        "已收到", "未收到", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();
                                Common.log("移动支付-操作", "收银员点击了【已收到】按钮，确定客人已收到支付成功的消息。");

                                // The guest confirms payment: the manual result screen opens under
                                // request 3 with the expected amount, the biz id as out trade
                                // number and dialogbulu. The wait for the automatic result then
                                // stops.
                                Intent intent = new Intent(CashDeskActivityV3.this, InputPayResultActivity.class);
                                intent.putExtra("payamount", qrPayAmount);
                                intent.putExtra("out_trade_no", MyApp.biz_id);
                                intent.putExtra("sqamount", sqAmount);
                                intent.putExtra("pm", pmlist.get(currentClickPaymentIndex));
                                intent.putExtra("dialogbulu", true);
                                startActivityForResult(intent, 3);

                                cancelRequest();
                                LoadingDialog.hide();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SelectionDialog.hideSelectionDialog();

                            }
                        });

            }
        }, new LoadingDialog.OnCountDownStopListener() {

            @Override
            public void onCountDownStop() {
                // When the countdown ends, the pending request is cancelled.
                cancelRequest();
            }
        });
    }

    private boolean existsPaymentItem() {
        // Example: a single summary row (pmid -1) gives false, while any second row gives true.
        boolean ret = false;
        if (this.prlist.size() > 0) {
            ret = this.prlist.size() > 1;
            if (this.prlist.size() == 1) {
                if (this.prlist.get(0).getPmid() != -1) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    private int existsBankCardPay() {
        boolean existsBank = false;
        boolean existsOther = false;
        for (PaymentResultListItemEntity prr : prlist) {
            if (prr.getPmtypeid() == 7) {
                existsBank = true;
            }
            if (prr.getPmtypeid() == 3 || prr.getPmtypeid() == 4 || prr.getPmtypeid() == 6) {
                existsOther = true;
            }
        }

        int ret = 0;
        if (existsBank && existsOther) {
            ret = 2;
        } else {
            if (existsBank) {
                ret = 3;
            } else if (existsOther) {
                ret = 1;
            }
        }

        return ret;
    }

    // 取消锁台
    private void unBindTable() {
        TableUse tu = new TableUse();
        tu.unBindTableUse(new TableUseCallback() {
            @Override
            public void onCallback(boolean success, String errmsg, String data) {
                // On success the pay flow exits through MyApp. On failure the error is shown and
                // the screen stays.
                if (success) {
                    MyApp.getInstance().exitPay();
                } else {
                    showCenterToast(errmsg);
                }
            }
        });
    }

    private void doBack() {
        // Leaving is refused while a checkout is being posted. With no payments the table is
        // unbound at once. Uncommitted member payments need confirmation first. After that, member
        // rows are removed and the table unbound; other rows are left as they are.
        if (!isCanBack) {
            showCenterToast("正在结账，请稍后...");
            return;
        }
        if (!existsPaymentItem()) {
            // 如果没有支付项，直接取消锁台。
            unBindTable();
        } else if (hasMemberPayItem()) {
            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this,
                    String.format("会员支付尚未扣款哦！"),
                    "您使用的会员支付尚未扣款，如果要离开结账界面，系统将撤销会员支付，确定要离开并撤销吗？", "离开并撤销", "继续支付",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                            removeMemberPayItem();
                            unBindTable();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    }, true, R.layout.selection_dialog_red_alert_2);
        } else {
            removeMemberPayItem();
            unBindTable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering can throw; the error is only logged.
        if (homeReceiver != null) {
            try {
                unregisterReceiver(homeReceiver);
            } catch (Exception e) {
                Log.e("TT", "unregisterReceiver homeReceiver failure :" + e.getCause());
            }
        }

        // Pending requests are cancelled and the loading dialog closed, so no callback reaches
        // this destroyed screen's dialogs.
        cancelRequest();
        LoadingDialog.hide();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("Page01 -->onKeyDown: keyCode: " + keyCode);

        // KEYCODE_HOME is consumed with a toast; every other key goes to the default handling.
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            System.out.println("HOME has been pressed yet ...");
            Toast.makeText(getApplicationContext(), "HOME 键已被禁用...", Toast.LENGTH_LONG).show();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // When MyApp.failed is non-empty, it is shown in TikTalkUseFailedTipsDialog each time the
        // screen resumes.
        if (MyApp.failed != null && MyApp.failed.size() != 0) {
            TikTalkUseFailedTipsDialog dialog = new TikTalkUseFailedTipsDialog(this, MyApp.failed);
            dialog.show();
        }

        MyApp.p_pay_type_info = 1;
        // Restores the bill number when the static is empty but this screen has one.
        if (PzStringUtils.IsNullOrEmpty(MyApp.p_out_bill_no)
                && !PzStringUtils.IsNullOrEmpty(billno)) {
            MyApp.p_out_bill_no = billno;
        }
    }

    //银行卡刷卡支付
    private void cashDeskCardPay() {
        // Each swipe attempt gets a new biz id.
        MyApp.biz_id = createBizId();
        //如果设备支持刷卡，则由设备发起银行卡刷卡
        if (isDeviceSupportSwipe()) {
            // Input and payment clicks stay locked during the swipe. Success, the listed error
            // codes, or closing the retry dialog unlock them.
            isCanInput = false;
            showLoading();
            Common.log("银行卡刷卡支付","开始");
            payCard(new PayResultCallback() {
                @Override
                public void onCallback(boolean isSuccess, boolean isFinished, PaymentResultListItemEntity result) {
                    // Checks run in this order: success, then transactionId "1" (re-swipe), then
                    // an ERRCODE: prefix in cbTradeNo, then anything else (re-swipe).
                    hideLoading();
                    Common.log("银行卡刷卡支付",String.format("issuccess:%b,isfinished:%b,amount:%.2f,transactionid:%s,cbtradeno:%s,outtradeno:%s",
                            isSuccess,isFinished,result.getAmount(),result.getTransactionId(),result.getCbTradeNo(),
                            result.getOutTradeNo()));
                    if(isSuccess){
                        isCanInput=true;
                        //更新支付金额，实际金额
                        sqAmount = ArithHelper.sub(sqAmount, result.getAmount());
                        cashDeskView(true);
                        refreshPayResult();
                    }else if(result!=null&&result.getTransactionId().equals("1")){
                        //刷卡失败时，请务必重新刷卡
                        cashDeskCardPayRetry();
                    }else if(result!=null&&result.getCbTradeNo().startsWith("ERRCODE:")){
                        boolean cancelPay;
                        // Failure is encoded in cbTradeNo as ERRCODE: followed by the code, and
                        // substring(8) drops that prefix, so ERRCODE:5001 gives 5001. Codes 5001,
                        // 5002, 4001 and 4002 only show the message; others ask for a re-swipe.
                        String errorCode=result.getCbTradeNo().substring(8);
                        switch (errorCode){
                            case "5001":
                            case "5002":
                            case "4001":
                            case "4002":
                                cancelPay=true;
                                break;
                            default:
                                cancelPay=false;
                        }
                        if(cancelPay){
                            isCanInput=true;
                            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this,String.format("%s[错误代码:%s]",result.getOutTradeNo(),errorCode),
                                    "", "确定", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SelectionDialog.hideSelectionDialog();
                                }
                            });
                        }else{
                            //刷卡失败时，请务必重新刷卡
                            cashDeskCardPayRetry();
                        }
                    }else{
                        //刷卡失败时，请务必重新刷卡
                        cashDeskCardPayRetry();
                    }
                    // isFinished triggers onPaymentSuccess with type 7, whatever this attempt's
                    // outcome.
                    if(isFinished){
                        onPaymentSuccess(7);
                    }
                }
            });
        } else {
            //设备不支持刷卡时，直接扣减剩余应收
            sqAmount = getRoundDoubleValue(sqAmount - qrPayAmount);
            // Devices that cannot swipe count qrPayAmount as paid directly.
            cashDeskView(true);
            refreshPayResult();
            if (sqAmount <= 0) {
                onPaymentSuccess(7);
            }
        }
    }

    private void cashDeskCardPayRetry(){
        // The only buttons are re-swipe, which starts cashDeskCardPay again, and close, which
        // unlocks input without paying.
        SelectionDialog.showSelectionDialog(this, "如果顾客已收到扣款成功的提示信息，已扣款项将在1至7个工作日内，返还顾客账户！请务必重新刷卡！", "银行卡刷卡失败\n请务必重新刷卡",
                "重新刷卡", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.log("cardpay","银行卡交易失败，收银员点击了重新刷卡按钮。");
                        SelectionDialog.hideSelectionDialog();
                        cashDeskCardPay();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Common.log("cardpay","银行卡交易失败，收银员点击了关闭按钮，未重新让顾客刷卡。");
                        SelectionDialog.hideSelectionDialog();
                        isCanInput=true;
                    }
                }, true, R.layout.selection_dialog_red_alert);
    }

    //快捷刷卡支付完成
    private void onQuickCardPayFinished(PaymentListItem item,String outTradeNo,int amountCents,String cardNo) {
        // Adds a PAYTYPE_QUICK_CARD row that keeps the card number. The amount arrives in fen, so
        // 1250 becomes 12.5 yuan.
        PaymentResultListItemEntity logItem = new PaymentResultListItemEntity();
        logItem.setPmid(item.getPmid());
        logItem.setPmtypeid(Constants.PAYTYPE_QUICK_CARD);
        logItem.setPmname(item.getPmname());
        logItem.setOutTradeNo(outTradeNo);
        double amount = amountCents/100.0;
        logItem.setAmount(amount);
        //保存卡号
        logItem.setCardNo(cardNo);
        addPaymentResultListItem(logItem);
        //更新支付金额
        sqAmount =getRoundDoubleValue(sqAmount- amount);
        cashDeskView(true);
        refreshPayResult();
        if (sqAmount <= 0) {
            onPaymentSuccess(Constants.PAYTYPE_QUICK_CARD);
        }
    }

    private void show3Yh(MenuByTableResult mBill1) {
        double value=getYHAmount(mBill1);
        // A value above -1 shows the note, with the non-discountable part computed as
        // USER_INPUT_SS_AMOUNT minus the value. For example, 100 and 60 give 40 and 60. Otherwise
        // the note is hidden.
        if(value>-1){
            double cSS = ArithHelper.sub(MyApp.USER_INPUT_SS_AMOUNT,value);
            tv_note.setVisibility(View.VISIBLE);
            tv_note.setText(String.format("注：不可参与口碑优惠/券优惠/其他优惠额为%.2f元，可参与优惠金额为%.2f元", cSS,value));
        }else{
            tv_note.setVisibility(View.GONE);
        }
    }


    //验证当前支付方式是否能使用
    private void validDiscountOnPaying(int index,String auth_code){
        // Checks whether the chosen method conflicts with the bill's discount or promotions before
        // paying. Member payment skips the check.
        if(mBill!=null){
            PaymentListItem item = pmlist.get(index);
            if (item.getPmtype() == 2) {
                paymentItemClick(index);
            } else {
                double total=0;
                String discountNames="";
                // A conflict with the whole-bill discount adds its amount and name to the dialog.
                // Promotions from DishesPaymentMutexBLL add theirs.
                boolean cancelFullDiscount=isMutexDiscount(item.getPmid());
                boolean canUseDiscount=cancelFullDiscount;
                if(cancelFullDiscount){
                    total=mBill.getDiscountamount();
                    discountNames+="["+mBill.getDiscountname()+"]";
                }
                String msg="", pmName=item.getPmname(), pIds="";
                StringBuffer ids = new StringBuffer();
                //判断支付项是否与营销方案有互斥，如果有，则弹出确认框
                List<AlreadyBeneFitBean> list = DishesPaymentMutexBLL.isMutex(item.getPmid(), mBill.getBenefitList());
                if (list.size() > 0) {
                    canUseDiscount=true;
                    for(AlreadyBeneFitBean promotion:list){
                        ids.append(promotion.getProgramid() + ",");
                        discountNames += "[" + promotion.getProgramname() + "]";
                        total=ComputeUtil.add(total,promotion.getDiscountprice());
                    }
                    String sids = ids.toString();
                    if (sids.length() > 0) {
                        // Example: ids "12,15," become "12,15".
                        pIds = sids.substring(0, sids.length() - 1);//移除尾部的逗号
                    }
                    msg = discountNames+"与[" + pmName + "]互斥";
                }

                // With a conflict the cashier chooses. Using the method first cancels the
                // conflicting discount and promotions; keeping the promotions just closes the
                // dialog.
                if (canUseDiscount) {
                    String content = "此支付方式与营销方案互斥\n请选择使用支付方式还是营销方案?";
                    final boolean finalCancelDiscount = cancelFullDiscount;
                    final String finalPIds = pIds;
                    MutexDialog.getInstance().showDialog(this, msg, content,
                            "使用支付方式", "使用营销方案",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MutexDialog.hideSelectionDialog();
                                    cancelDiscount(index, auth_code,finalPIds, finalCancelDiscount);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MutexDialog.hideSelectionDialog();
                                }
                            }, true, R.layout.selection_dialog_mutex,String.format("%.2f",total),String.format("%.2f",mBill.getTotalconsume()));
                } else {
                    paymentItemClick(index);
                }
            }
        }else{
            showCenterToast("账单信息不存在");
        }
    }

    /**
     * 判断此支付方式是否与当前优惠有互斥
     */
    private boolean isMutexDiscount(int pmtypeid) {
        boolean mutex = false;
        // mutualpmid is a comma-separated pmid list on the discount, applied only when the
        // discount id is above 0. Example: "3,11" with pmid 11 gives true.
        String mutualpmid = mBill.getMutualpmid();
        int discountid = mBill.getDiscountid();

        if (discountid > 0 && mutualpmid != null && mutualpmid.length() > 0) {
            String[] pmids = mutualpmid.split(",");
            for (String pmid : pmids) {
                if (pmtypeid == Integer.parseInt(pmid)) {
                    mutex = true;
                    break;
                }
            }
        }

        return mutex;
    }

    /**
     * 提交撤销营销方案的账单
     *
     * @param isFullDiscount 是否同时撤销整单折扣
     */
    private void cancelDiscount(final int index, final String auth_code, String pIds, final boolean isFullDiscount) {
        // Without a callback, a successful cancel goes on to the payment click.
        cancelDiscount(index, auth_code, pIds, isFullDiscount, null);
    }

    private void cancelDiscount(final int index, final String auth_code, String pIds, final boolean isFullDiscount, final CancelDiscountCallback callback) {
        showLoading();
        String loginno = MyApp.getLoginData().getEpno();
        // The bill's use employee number falls back to the logged-in one.
        String useno = PzStringUtils.IsNullOrEmpty(mBill.getUseepno()).booleanValue() ? loginno : mBill.getUseepno();
        int dstype, discountid;
        // For a full discount, dstype 0 and discount id -1 drop it. Otherwise the current discount
        // stays and only the pIds promotions go.
        if (isFullDiscount) {
            dstype = 0;
            discountid = -1;
        } else {
            dstype = mBill.getDstype();
            discountid = mBill.getDiscountid();
        }
        Common.doBillPreForCancelDiscount(loginno, useno, pIds, dstype, discountid,
                mBill.getCollect_deposit(), mBill.getDepositmoney(), mBill.getDeposit_amount(), mBill.getDeposittype(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("billproSuccess", response);
                        final ApiResult re = MyApp.getGson().fromJson(response, ApiResult.class);
                        String statusmsg = re.getMsg();

                        if (re.getCode().equals("0")) {
                            // The discount statics are cleared before the bill is reprinted.
                            MyApp.p_discountid = -1;
                            MyApp.p_dis_type = 0;
                            m_discountid = MyApp.p_discountid;
                            m_discountreason = "";

                            PrintBill printBill = new PrintBill(new OnBillPrintedCallback() {
                                @Override
                                public void onBillPrinted(int printType, String msg, MenuByTableResult bill) {
                                    hideLoading();
                                    // The reprinted bill runs promotions, is cached and drives the
                                    // amounts. Then the payment proceeds or the callback is told.
                                    if (bill != null) {
                                        promotionExec(bill);
                                        cacheBill(bill);
                                        onDiscountChangedRefreshAmount(bill);

                                        if (callback == null) {
                                            paymentItemClick(index);
                                        } else {
                                            callback.onCancelDiscount(true, "营销方案撤销成功");
                                        }
                                    } else {
                                        showCenterToast("获取账单失败，请重试");
                                        if (callback == null) {
                                            validDiscountOnPaying(index, auth_code);
                                        }
                                    }
                                }
                            });
                            printBill.doPrint(MyApp.p_tableno, 0, 0, getAllCardUseGiftDishesNoList(),
                                    MyApp.p_selected_coupons_products_ext,pIds);
                        } else {
                            // A server refusal, like a missing bill, re-runs validDiscountOnPaying
                            // so the conflict dialog appears again.
                            hideLoading();
                            showCenterToast(statusmsg);
                            if (callback == null) {
                                validDiscountOnPaying(index, auth_code);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hideLoading();
                        showCenterToast("撤销营销方案失败，请重试");
                        if(callback==null) {
                            validDiscountOnPaying(index, auth_code);
                        }
                    }
                });
    }

    private List<DishesCouponUsedInfo> getAllCardUseGiftDishesNoList() {
        List<DishesCouponUsedInfo> gifts = new ArrayList<>();
        // Collects gift dishes from the member rows' gift lists in the stored result list. Gifts
        // without products are skipped.
        List<PaymentResultListItemEntity> pmEntities = getPaymentResultList();

        if (pmEntities != null && pmEntities.size() > 0) {
            for (PaymentResultListItemEntity entity : pmEntities) {
                if (entity.getPmtypeid() == 2
                        && entity.getMemberPayInfo() != null
                        && entity.getMemberPayInfo().getGiftList() != null
                        && entity.getMemberPayInfo().getGiftList().size() > 0) {
                    for (CouponsInfo ci : entity.getMemberPayInfo().getGiftList()) {
                        if (ci.getProducts() != null && ci.getProducts().length > 0) {
                            DishesCouponUsedInfo dishesNo = new DishesCouponUsedInfo();
                            dishesNo.setDishesno(ci.getProductsInfo().getNo());
                            dishesNo.setPrice(String.valueOf(ci.getProductsInfo().getOldPrice()));
                            dishesNo.setPractice(ci.getProductsInfo().getPracticeIds());
                            dishesNo.setTopping(ci.getProductsInfo().getToppingIds());
                            dishesNo.setBilldetailedid(ci.getProductsInfo().getBilldetailedid());
                            gifts.add(dishesNo);
                        }
                    }
                }
            }
        }
        return gifts;
    }

    /**
     * 扫码支付前，会员支付且尚无会员支付记录时，先用授权码查询会员账户
     */
    private void startScanCodePrePay(int paytypeId, final String auth_code) {
        // Only a code detected as type 2, with no member row yet, goes through member lookup.
        // Everything else pays directly.
        if (paytypeId == 2) {
            boolean isPaySuccess = false;
            for (PaymentResultListItemEntity prentity : prlist) {
                if (prentity.getPmtypeid() == 2) {
                    isPaySuccess = true;
                    break;
                }
            }
            if (!isPaySuccess) {
                showLoading();
                PayHttpHelper.getInstance().authcodeToOpenid(auth_code, 0, new AuthcodeToOpendidCallback() {

                    @Override
                    public void onAuthcodeToOpenid(boolean isSuccess, boolean isUid, String errmsg, String code, String openid) {
                        if (isSuccess) {
                            // A member-backed code with an openid stores the code and starts the
                            // account lookup. The result arrives in onMemberGetUserAccountResult.
                            if (isUid && openid != null && openid.length() > 0) {
                                mMobilePayAuthCode = code;
                                PayHttpHelper.getInstance().memberGetUserAccount(openid, code, CashDeskActivityV3.this);
                            } else {
                                hideLoading();
                                startScanCodePay(code);
                            }
                        } else {
                            hideLoading();
                            startScanCodePay(code);
                        }
                    }
                });
            } else {
                startScanCodePay(auth_code);
            }
        } else {
            startScanCodePay(auth_code);
        }
    }

    private void startScanCodePay(String auth_code) {
        startMobilePayLoading();
        doMobilePay(auth_code, -1, new PayResultCallback() {
            @Override
            public void onCallback(boolean isSuccess, boolean isFinished, PaymentResultListItemEntity result) {
                LoadingDialog.hide();
                SelectionDialog.hideSelectionDialog();

                // Success subtracts the paid amount. isFinished passes the result's pmtype to
                // onPaymentSuccess.
                if (isSuccess) {
                    //更新支付金额
                    sqAmount = sqAmount - result.getAmount();
                    cashDeskView(true);
                    refreshPayResult();
                }
                if (isFinished) {
                    onPaymentSuccess(result.getPmtypeid());
                }
            }
        });
    }

    private interface OnUpdateBillPaymentListener {
        void onUpdateBillPayment(boolean isSuccess);
    }

    //region 加载挂账表中付款信息
    private void loadCheckoutPayment() {
        // Bill-level rounding makes the bill total the amount due and restores
        // MyApp.manualRounding from the bill.
        if (mBill != null && mBill.getHandlechangeamount() != 0) {
            mAmount = mBill.getTotalconsume();
            MyApp.USER_INPUT_SS_AMOUNT = mAmount;
            MyApp.receivedAmount = mAmount;
            MyApp.manualRounding = mBill.getHandlechangeamount();
        }
        uiAmountChange();
        List<PaymentResultListItemEntity> list = new ArrayList<>();
        if (mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0) {
            // orderChangeFlag 1: member entries are refunded and removed from the bill's payment
            // list, with refund records and an updatePaymentList call.
            if (mBill.getOrderChangeFlag() == 1) {
                //订单已变更：退回会员支付项
                String serialNo = "";
                List<InsertRefundRecordsItem> records = new ArrayList<>();
                // Walks from the end so remove(i - 1) keeps earlier indices valid.
                for (int i = mBill.getPaymentlist().size(); i > 0; i--) {
                    CheckOutBizContentPaymentListItem paymentitem = mBill.getPaymentlist().get(i - 1);
                    if (paymentitem.getPmtype() == 2) {
                        //同一流水号只退一次
                        if (paymentitem.getSerialno() != null && !paymentitem.getSerialno().equals(serialNo)) {
                            // An entry whose serial equals the last one refunded is not refunded
                            // again. Each member entry still gets its refund record and is
                            // removed.
                            serialNo = paymentitem.getSerialno();
                            refundMember(paymentitem.getSerialno(), paymentitem.getMemberno());
                        }
                        records.add(buildRefundRecordsItem(paymentitem));
                        mBill.getPaymentlist().remove(i - 1);
                    }
                }
                if (serialNo.length() > 0) {
                    updateBillPayment();
                }
                if (records.size() > 0) {
                    addRefundRecord(records);
                }
            }

            List<MemberPayInfo> mpayinfolist = new ArrayList<>();
            List<PaymentListItem> paymentlist = getPaymentsFromCache();
            for (CheckOutBizContentPaymentListItem paymentitem : mBill.getPaymentlist()) {
                // Change is zeroed here; getPayResultListData recomputes it.
                paymentitem.setChangeamount(0);
                if (paymentitem.getPmtype() == 2) {
                    // Member entries with fanjieflag 0 are skipped.
                    if(paymentitem.getFanjieflag()==0) continue;

                    MemberPayInfo mpinfo = null;
                    for (MemberPayInfo li : mpayinfolist) {
                        if (li.getMemberCno().equals(paymentitem.getMemberno())) {
                            mpinfo = li;
                            break;
                        }
                    }
                    if (mpinfo == null) {
                        mpinfo = new MemberPayInfo();
                        mpinfo.setMemberCno(paymentitem.getMemberno());
                        mpinfo.setMemberName(paymentitem.getMembername());
                        mpinfo.setMemberGradeName(paymentitem.getMembergrade());
                        mpinfo.setMemberGrade(paymentitem.getMembergradeid());
                        mpinfo.setMemberphone(paymentitem.getMemberphone());
                        dealPreviewBizContent c = new dealPreviewBizContent();
                        c.setCno(paymentitem.getMemberno());
                        c.setBiz_id(paymentitem.getSerialno());
                        mpinfo.setMemberPayDealPreviewBizContent(c);
                        // Rebuilt member rows count as committed, so cancelling them calls
                        // dealCancel.
                        mpinfo.setDealCommitSuccessed(true);
                        mpinfo.setCpqList(null);
                        //礼品
                        if (mBill.getCouponsused() != null && mBill.getCouponsused().size() > 0) {
                            // The gift list is rebuilt from the bill's used coupons: one
                            // CouponsInfo per dish, with its price as deno.
                            List<CouponsInfo> couponsInfoList = new ArrayList<>();
                            for (DishesCouponUsedInfo dishesCouponUsedInfo : mBill.getCouponsused()) {
                                CouponsInfo couponsInfo = new CouponsInfo();
                                ProductsInfo productsInfo = new ProductsInfo();
                                productsInfo.setNo(dishesCouponUsedInfo.getDishesno());
                                productsInfo.setOldPrice(Double.parseDouble(dishesCouponUsedInfo.getPrice()));
                                productsInfo.setPracticeIds(dishesCouponUsedInfo.getPractice());
                                productsInfo.setToppingIds(dishesCouponUsedInfo.getTopping());
                                productsInfo.setBilldetailedid(dishesCouponUsedInfo.getBilldetailedid());
                                couponsInfo.setProductsInfo(productsInfo);
                                couponsInfo.setDeno(dishesCouponUsedInfo.getPrice());
                                couponsInfo.setProducts(new String[]{dishesCouponUsedInfo.getDishesno()});
                                couponsInfoList.add(couponsInfo);
                            }
                            mpinfo.setGiftList(couponsInfoList);
                        }
                        mpayinfolist.add(mpinfo);
                    }
                    //券
                    if (paymentitem.getPmid() == 1002)
                        mpinfo.setCouponsAmount(paymentitem.getPrice());
                    else if (paymentitem.getPmid() == 802) {
                        mpinfo.setGiftAmount(paymentitem.getPrice());
                        if (mpinfo.getGiftList() != null && mpinfo.getGiftList().size() > 0) {
                            double gsum = 0;
                            for (CouponsInfo cinfo : mpinfo.getGiftList()) {
                                // Gift values are trimmed so their sum never exceeds the gift
                                // price. Example: price 30 with gifts of 20 and 15. The first
                                // stays 20, the second becomes 10, and the sum is 30.
                                if (ArithHelper.add(gsum, Double.parseDouble(cinfo.getDeno())) > paymentitem.getPrice()) {
                                    double gp = ArithHelper.sub(paymentitem.getPrice(), gsum);
                                    if(gp<0)gp=0;
                                    cinfo.setDeno(String.format("%.2f", gp));
                                }
                                gsum = ArithHelper.add(gsum, Double.parseDouble(cinfo.getDeno()));
                            }
                            Log.d("refund-g", String.format("gift-sum:%.2f,gift-price:%.2f",gsum,paymentitem.getPrice()));
                        }
                    } else if (paymentitem.getPmid() == 1001)//积分
                        mpinfo.setCreditAmount(paymentitem.getPrice());
                    else if (paymentitem.getPmid() == 1003) {
                        mpinfo.setBalanceAmount(paymentitem.getPrice());
                        mpinfo.setStored_pay(paymentitem.getStoredpay());
                        mpinfo.setStored_sale_pay(paymentitem.getStoredsalepay());
                    } else if (paymentitem.getPmid() == 801)
                        mpinfo.setGzAmount(paymentitem.getPrice());

                } else {
                    //非会员支付项
                    PaymentResultListItemEntity nonMemberItem = new PaymentResultListItemEntity();
                    nonMemberItem.setOriginalamount(paymentitem.getOriginalamount());
                    nonMemberItem.setChangeamount(paymentitem.getChangeamount());
                    nonMemberItem.setAmount(paymentitem.getPrice());
                    String tInfo = paymentitem.getSerialno();
                    if (tInfo != null && tInfo.length() > 0) {
                        String[] tInfos = paymentitem.getSerialno().split(",");
                        if (tInfos.length > 0) nonMemberItem.setOutTradeNo(tInfos[0]);
                        if (tInfos.length > 1) nonMemberItem.setCbTradeNo(tInfos[1]);
                        if (tInfos.length > 2) nonMemberItem.setTransactionId(tInfos[2]);
                    }
                    nonMemberItem.setCouponBuyPrice(paymentitem.getCouponAmount());
                    nonMemberItem.setDealPrice(paymentitem.getCouponAmount());
                    nonMemberItem.setCouponcode(paymentitem.getSerialno());
                    nonMemberItem.setSerialId(paymentitem.getSerialid());
                    nonMemberItem.setDporderid(paymentitem.getDporderid());
                    nonMemberItem.setCouponId(paymentitem.getCouponId());
                    nonMemberItem.setCouponDealId(paymentitem.getCouponId());
                    nonMemberItem.setBuyprice(paymentitem.getCouponAmount());
                    nonMemberItem.setPlatformDiscount(paymentitem.getPlatformDiscount());
                    nonMemberItem.setCouponDealTitle(paymentitem.getCouponName());
                    nonMemberItem.setCoupondue(null);
                    // Cash (pmtype 1) gets fixed shishou settings. Other types with storedpay get
                    // coupondue converted from fen to yuan.
                    if (paymentitem.getPmtype() == 1) {
                        nonMemberItem.setShishoutype(0);
                        nonMemberItem.setIsnoshishouflag(1);
                        nonMemberItem.setShishoupercent(100);
                    } else {
                        if (paymentitem.getStoredpay() > 0) {//储值支付
                            nonMemberItem.setCoupondue(new BigDecimal(ArithHelper.fenToYuan(paymentitem.getStoredpay())));
                        }
                    }

                    nonMemberItem.setGzcompany(paymentitem.getGzcompany());
                    nonMemberItem.setGzcustom(paymentitem.getGzcustom());
                    nonMemberItem.setGzphone(paymentitem.getGzphone());
                    nonMemberItem.setCreditid(paymentitem.getCreditid());

                    nonMemberItem.setInvalid(0);
                    nonMemberItem.setIsnointegralflag(1);
                    nonMemberItem.setMemberPayInfo(null);
                    nonMemberItem.setPaymethodstate(0);
                    nonMemberItem.setPayTime(paymentitem.getChecktime() != null && paymentitem.getChecktime().length() > 0 ? paymentitem.getChecktime() : "1970-01-02");
                    nonMemberItem.setPmid(paymentitem.getPmid());
                    nonMemberItem.setPmname(paymentitem.getPmname());
                    nonMemberItem.setPmtypeid(paymentitem.getPmtype());
                    nonMemberItem.setThirdPartyPayment(false);
                    nonMemberItem.setReverseBillPayment(true);
                    // Flags are copied from the cached method with the same pmid, overriding the
                    // defaults above.
                    if (paymentlist != null) {
                        for (PaymentListItem li : paymentlist) {
                            if (li.getPmid() == nonMemberItem.getPmid()) {
                                nonMemberItem.setIsnoshishouflag(li.getIsnoshishouflag());
                                nonMemberItem.setShishoupercent(li.getShishoupercent());
                                nonMemberItem.setShishoutype(li.getShishoutype());
                                nonMemberItem.setIsnointegralflag(li.getIsnointegralflag());
                                nonMemberItem.setIsnoinvoiceflag(li.getIsnoinvoiceflag());
                                break;
                            }
                        }
                    }
                    if (list.size() > 0 && list.get(list.size() - 1).getPmid() == -1)
                        list.add(list.size() - 1, nonMemberItem);
                    else list.add(nonMemberItem);
                }

            }
            if (mpayinfolist.size() > 0) {
                for (MemberPayInfo mpinfo : mpayinfolist) {
                    PaymentResultListItemEntity pcrv = new PaymentResultListItemEntity();
                    pcrv.setPmid(1002);
                    pcrv.setPmtypeid(2);
                    pcrv.setPmname(String.format("会员卡：%s", mpinfo.getMemberPayDealPreviewBizContent().getCno()));
                    pcrv.setOutTradeNo(mpinfo.getMemberPayDealPreviewBizContent().getBiz_id());
                    pcrv.setCbTradeNo("");
                    pcrv.setTransactionId("");
                    pcrv.setPayTime("");
                    // The row amount sums coupons, gift, credit, balance and gz.
                    pcrv.setAmount(ArithHelper.add(ArithHelper.add(ArithHelper.add(ArithHelper.add(mpinfo.getCouponsAmount(), mpinfo.getGiftAmount()), mpinfo.getCreditAmount()), mpinfo.getBalanceAmount()), mpinfo.getGzAmount()));
                    pcrv.setMemberPayInfo(mpinfo);
                    pcrv.setThirdPartyPayment(false);
                    pcrv.setReverseBillPayment(true);
                    if (paymentlist != null) {
                        for (PaymentListItem li : paymentlist) {
                            if (li.getPmid() == pcrv.getPmid()) {
                                pcrv.setIsnoshishouflag(li.getIsnoshishouflag());
                                pcrv.setShishoupercent(li.getShishoupercent());
                                pcrv.setShishoutype(li.getShishoutype());
                                pcrv.setIsnointegralflag(li.getIsnointegralflag());
                                pcrv.setIsnoinvoiceflag(li.getIsnoinvoiceflag());
                                break;
                            }
                        }
                    }

                    if (list.size() > 0 && list.get(list.size() - 1).getPmid() == -1)
                        list.add(list.size() - 1, pcrv);
                    else list.add(pcrv);
                }
            }
        }
        // An old rounding row at the front is dropped. A positive manualRounding adds a fresh one
        // at index 0.
        if (list.size() > 0 && list.get(0).getPmtypeid() == -200)
            list.remove(0);
        if(MyApp.manualRounding > 0){
            //抹零
            PaymentResultListItemEntity pcrv = new PaymentResultListItemEntity();
            pcrv.setPmname("抹零");
            pcrv.setPmid(-200);
            pcrv.setPmtypeid(-200);
            pcrv.setAmount(MyApp.manualRounding);
            pcrv.setChangeamount(0);
            list.add(0, pcrv);
        }
        // The stored list is replaced by these reverse-bill rows.
        updatePaymentResultList(list);
    }
    //endregion


    //region 退款
    private void refundPayment(final int position) {
        refundPayment(position,false);
    }

    private void refundPayment(final int position, boolean isReverse) {
        // Works out the refund amount, then calls RefundManager. Once nothing is due, a
        // partial-capable row (cash, pmtype 3 or pmid 11) refunds only the overpayment, and cash
        // refunds its change. isReverse refunds the original amount instead.
        final PaymentResultListItemEntity entity = prlist.get(position);
        double rpa = entity.getAmount();
        if (isPartialRefundPayment(entity) && this.sqAmount <= 0) {
            //找零金额可退
            if (entity.getPmtypeid() == 1 && entity.getChangeamount() > 0) {
                // Example with sqAmount -15: a cash row of 100 with change 15 refunds 15. A pmtype
                // 3 row of 50 refunds 15, and a row of 10 refunds all 10.
                rpa = entity.getChangeamount();
            } else if (this.sqAmount < 0 && rpa > -this.sqAmount)
                rpa = -this.sqAmount;
        }
        if (isReverse) {
            // A full refund clears outRefundNo before retrying.
            rpa = entity.getOriginalamount();
            entity.setOutRefundNo(null);
        }
        final double finalRefundAmount = rpa;
        RefundManager refundManager = new RefundManager(CashDeskActivityV3.this, new RefundCallback() {
            @Override
            public void onRefund(final boolean isSuccessed, final String msg, final boolean isPartialRefund, final boolean isRemovePayItem, final String refundResultCode, final int refundReceiptAmount) {
                Log.d("refund-res", String.format("%b,%s", isSuccessed, msg));
                // The callback work runs on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        // Result codes 0 and 2 clear outRefundNo.
                        if (refundResultCode != null && (refundResultCode.equals("0") || refundResultCode.equals("2"))) {
                            entity.setOutRefundNo(null);
                        }
                        if (isSuccessed) {
                            // On success the row is either updated (isRemovePayItem), or the
                            // refund is only recorded and auto checkout is tried.
                            if (isRemovePayItem) {
                                onRefundCallback(isSuccessed, position, entity, isPartialRefund, refundResultCode, refundReceiptAmount,  finalRefundAmount);
                            } else {
                                addRefundRecord(position, finalRefundAmount);
                                onRefundedAutoCheckout(entity.getPmtypeid());
                            }
                            Log.d("refund-sq", "" + CashDeskActivityV3.this.sqAmount);
                        } else {
                            // On failure with isRemovePayItem, the row is still updated, and the
                            // cashier is told to refund in the back end.
                            if (isRemovePayItem) {
                                //退款失败，移除该支付项
                                onRefundCallback(isSuccessed, position, entity, isPartialRefund, refundResultCode, refundReceiptAmount,  finalRefundAmount);
                                String smodel = String.format("%s:%.2f元", entity.getPmname(), finalRefundAmount);
                                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "退款失败，支付项已移除，请在相关后台系统进行退款。(" + msg + ")", smodel, "我知道了", "", new View.OnClickListener() {
                                    public void onClick(View v) {
                                        SelectionDialog.hideSelectionDialog();
                                    }
                                }, new View.OnClickListener() {
                                    public void onClick(View v) {
                                        SelectionDialog.hideSelectionDialog();

                                    }
                                });
                            } else {
                                // A failed partial refund for pmtype 3 or pmid 11 offers a full
                                // refund, retried with isReverse.
                                if ((entity.getPmtypeid() == 3 || entity.getPmid() == 11) && finalRefundAmount != entity.getOriginalamount()) {
                                    String smodel = String.format("【%s】退款金额：%.2f\n支付金额：%.2f", entity.getPmname(), finalRefundAmount, entity.getOriginalamount());
                                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, smodel,
                                            String.format("【%s】部分退款失败，确定以后将全额退款，退款后请选择支付方式继续完成结账。\n%s", entity.getPmname(), msg), "确定退款", "取消退款", new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    SelectionDialog.hideSelectionDialog();
                                                    refundPayment(position, true);
                                                }
                                            }, new View.OnClickListener() {
                                                public void onClick(View v) {
                                                    SelectionDialog.hideSelectionDialog();
                                                }
                                            });
                                } else
                                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "请与客人核对是否收到退款成功消息", "", "客人未收到", "客人已收到", new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog.hideSelectionDialog();
                                        }
                                    }, new View.OnClickListener() {
                                        public void onClick(View v) {
                                            SelectionDialog.hideSelectionDialog();
                                            SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "请务必确认客人已收到退款!", "", "确定已退款", "取消", new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            SelectionDialog.hideSelectionDialog();
                                                            // Otherwise the row is updated only after two
                                                            // confirmations that the guest got the money.
                                                            onRefundCallback(isSuccessed, position, entity, isPartialRefund, refundResultCode, refundReceiptAmount,  finalRefundAmount);
                                                        }
                                                    }, new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            SelectionDialog.hideSelectionDialog();
                                                        }
                                                    }
                                                    , true);
                                        }
                                    });

                            }
                        }
                    }
                });
            }
        });
        showLoading();
        // The loading dialog is shown before the refund starts.
        refundManager.refund(entity, finalRefundAmount);
    }


    private void onRefundCallback(boolean isSuccessed, int position, PaymentResultListItemEntity entity, boolean isPartialRefund, final String refundResultCode, final int refundReceiptAmount, final  double finalRefundAmount) {
        // The refund is recorded first, so doPayItemsChange later skips a second record.
        addRefundRecord(position, finalRefundAmount);
        final double oPayPrice = entity.getAmount();
        if (isPartialRefund) {
            //扣减已退款金额
            int rrAmount=ArithHelper.yuanToFen(finalRefundAmount);
            // A receipt amount in fen from the refund, when given, replaces the converted one.
            // Example: amount 50 with a refund of 15 leaves 35. storedpay 5000 fen minus 1500
            // gives 3500, and coupondue drops by 15 yuan, never below 0.
            if(refundReceiptAmount>-1) rrAmount=refundReceiptAmount;
            entity.setAmount(ArithHelper.sub(entity.getAmount(), finalRefundAmount));
            if(entity.getStoredpay()>0)
                entity.setStoredpay(entity.getStoredpay()-rrAmount);
            if(entity.getStoredpay()<0)
                entity.setStoredpay(0);
            if (entity.getCoupondue() != null && entity.getCoupondue().doubleValue() > 0) {
                double d = ArithHelper.sub(entity.getCoupondue().doubleValue(), ArithHelper.fenToYuan(rrAmount));
                if (d < 0.0d) d = 0;
                entity.setCoupondue(new BigDecimal(d));
            }
            // The row is removed once nothing remains on it.
            payItemsChange(isSuccessed, position, entity.getAmount() <= 0.0d, oPayPrice);
        } else {
            payItemsChange(isSuccessed, position, true, oPayPrice);
        }
    }

    //流水中更改该支付项金额
    private void payItemsChange(final boolean isRefundSuccess, final int position, final boolean isRemoveItem, final double oPayPrice) {
        // Mirrors the change into mBill's payment list and pushes it. prlist is updated only after
        // a successful push.
        final PaymentResultListItemEntity entity = prlist.get(position);
        if (mBill != null && mBill.getPaymentlist() != null && mBill.getPaymentlist().size() > 0) {
            for (int i = mBill.getPaymentlist().size(); i > 0; i--) {
                CheckOutBizContentPaymentListItem paymentitem = mBill.getPaymentlist().get(i - 1);
                // Member rows match entries by card number and serial. Other rows match by pmid,
                // the original price, and serial when the row has one.
                if (entity.getPmtypeid() == 2 && paymentitem.getPmtype() == 2) {
                    if (paymentitem.getMemberno().equals(entity.getMemberPayInfo().getMemberCno()) && paymentitem.getSerialno().equals(entity.getOutTradeNo())) {
                        mBill.getPaymentlist().remove(i - 1);
                    }
                } else if (paymentitem.getPmid() == entity.getPmid() && paymentitem.getPrice() == oPayPrice && (entity.getOutTradeNo() == null || (paymentitem.getSerialno() != null && entity.getOutTradeNo() != null && paymentitem.getSerialno().equals(entity.getOutTradeNo())))) {
                    if (isRemoveItem) {
                        mBill.getPaymentlist().remove(i - 1);
                        break;
                    }
                    // After a partial refund the entry keeps the new price, and storedpay is taken
                    // in fen from coupondue when present.
                    paymentitem.setPrice(entity.getAmount());
                    if(entity.getCoupondue()!=null){
                        paymentitem.setStoredpay(ArithHelper.yuanToFen(entity.getCoupondue()));
                    }else{
                        paymentitem.setStoredpay(entity.getStoredpay());
                    }
                    break;
                }
            }
            updateBillPayment(new OnUpdateBillPaymentListener() {
                @Override
                public void onUpdateBillPayment(boolean isSuccess) {
                    // A failed push leaves prlist unchanged. The retry dialog calls back with the
                    // same listener again.
                    if (isSuccess) {
                        doPayItemsChange(entity, isRefundSuccess, position, isRemoveItem, oPayPrice);
                    }
                }
            });
        } else {
            doPayItemsChange(entity, isRefundSuccess, position, isRemoveItem, oPayPrice);
        }
    }

    private void doPayItemsChange(PaymentResultListItemEntity data, boolean success, int index, boolean showingPayDetail, double amount) {
        // Removed member rows go through onRefundMemberPaid to reprint the bill. Other rows go
        // through doCancelPayment without a second refund record, kept when showingPayDetail is
        // false, and try auto checkout on success.
        if(data.getPmtypeid() == 2 && showingPayDetail) {
            this.onRefundMemberPaid(index, success);
        } else {
            this.doCancelPayment(index, false, showingPayDetail);
            if(success) {
                this.onRefundedAutoCheckout(data.getPmtypeid());
            }
        }

    }

    private void refundMember(String BillNo, String cardNo) {
        this.showLoading();
        Common.log("refund-member", "撤销会员:" + BillNo + ",cno:" + cardNo);
        // Refunds by serial and card number through MemberPayRefund. Whatever the result, the bill
        // is reprinted and the cashier is told to pay again.
        RefundInter refund = new MemberPayRefund();
        refund.setRefundCallback(new RefundCallback() {
            public void onRefund(boolean b, String s, boolean showSd, boolean EPayFlag, String cno, int balance) {
                CashDeskActivityV3.this.hideLoading();
                Common.log("refund-member", b + s);
                CashDeskActivityV3.this.onRefundMemberPaid();
                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "会员已撤销！订单发生变动会影响会员已经产生的积分和赠券信息，请重新支付。", "", "我知道了", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        });
        this.showLoading();
        refund.refund(BillNo, 0, cardNo, 0);
    }

    private void updateBillPayment() {
        this.updateBillPayment((CashDeskActivityV3.OnUpdateBillPaymentListener)null);
    }

    private void updateBillPayment(final CashDeskActivityV3.OnUpdateBillPaymentListener listener) {
        CheckOutUpdateBillPaymentBizContent bizContent = new CheckOutUpdateBillPaymentBizContent();
        // Sends the already-paid list for this bill id. Member entries are included only with
        // fanjieflag 1.
        bizContent.setBillid(this.mBill.getBillid());
        List<CheckOutBizContentPaymentListItem> paymentlist = this.getAlreadyPayCheckOutBizContentPaymentList();
        List<CheckOutBizContentPaymentListItem> tmpPaymentlist = new ArrayList();
        Iterator iterator;
        CheckOutBizContentPaymentListItem item;
        if(paymentlist != null && paymentlist.size() > 0) {
            iterator = paymentlist.iterator();

            while(iterator.hasNext()) {
                item = (CheckOutBizContentPaymentListItem)iterator.next();
                // member payments are only resubmitted when flagged as reversed
                if(item.getPmtype() == 2 && item.getFanjieflag() != 1) {
                    continue;
                }

                tmpPaymentlist.add(item);
            }
        }

        bizContent.setPaymentlist(tmpPaymentlist);

        try {
            Common.log("refund", "更新账单已支付列表-biz:" + MyApp.getGson().toJson(bizContent));
        } catch (Exception e) {
            ;
        }

        this.showLoading();
        ApiRequest fastAddBillRequest = new ApiRequest(bizContent, "updatePaymentList", MyApp.apiUrl, new Response.Listener<String>() {
            public void onResponse(String s) {
                Common.log("refund", "更新账单已支付列表-res：" + s);
                CashDeskActivityV3.this.hideLoading();
                // Counts as success only for a non-empty response with code 0. The listener is
                // called first, then a retry dialog appears on failure.
                boolean success = s != null && s.length() > 0?MyApp.getGson().fromJson(s, ApiResult.class).getCode().equals("0"):false;
                if(listener != null) {
                    listener.onUpdateBillPayment(success);
                }

                if(!success) {
                    SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "支付提交失败，请重试", "", "重试", "", new View.OnClickListener() {
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                            CashDeskActivityV3.this.updateBillPayment(listener);
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View view) {
                            SelectionDialog.hideSelectionDialog();
                        }
                    });
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Common.log("refund", "更新账单已支付列表失败。");
                CashDeskActivityV3.this.hideLoading();
                if(listener != null) {
                    listener.onUpdateBillPayment(false);
                }

                SelectionDialog.showSelectionDialog(CashDeskActivityV3.this, "支付提交失败，请重试", "", "重试", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        CashDeskActivityV3.this.updateBillPayment(listener);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        });
        MyApp.getRequestQueue().add(fastAddBillRequest);
    }

    private void updateBillPaymentBak(final CashDeskActivityV3.OnUpdateBillPaymentListener listener) {
        CheckOutUpdateBillPaymentBizContent bizContent = new CheckOutUpdateBillPaymentBizContent();
        bizContent.setBillid(this.mBill.getBillid());
        if(!this.isRefundPayments()) {
            List<CheckOutBizContentPaymentListItem> paymentlist = this.getAlreadyPayCheckOutBizContentPaymentList();
            ArrayList tmpPaymentlist = new ArrayList();
            Iterator iterator;
            CheckOutBizContentPaymentListItem item;
            if(paymentlist != null) {
                iterator = paymentlist.iterator();

                label63:
                while(true) {
                    while(true) {
                        if(!iterator.hasNext()) {
                            break label63;
                        }

                        item = (CheckOutBizContentPaymentListItem)iterator.next();
                        if(item.getFanjieflag() != 1 && (item.getPmtype() != 4 || item.getPmid() != 7)) {
                            break;
                        }

                        tmpPaymentlist.add(item);
                    }
                }
            }

            bizContent.setPaymentlist(tmpPaymentlist);
        } else {
            List<CheckOutBizContentPaymentListItem> paymentlist = this.getAlreadyPayCheckOutBizContentPaymentList();
            if(paymentlist != null) {
                ArrayList tmpPaymentlist = new ArrayList();
                Iterator iterator = paymentlist.iterator();

                while(iterator.hasNext()) {
                    CheckOutBizContentPaymentListItem item = (CheckOutBizContentPaymentListItem)iterator.next();
                    if(item.getPmtype() == 4) {
                        tmpPaymentlist.add(item);
                    }
                }

                bizContent.setPaymentlist(tmpPaymentlist);
            }
        }

        if(bizContent.getPaymentlist() == null) {
            bizContent.setPaymentlist(new ArrayList());
        }

        try {
            Common.log("refund", "更新账单已支付列表-biz:" + MyApp.getGson().toJson(bizContent));
        } catch (Exception e) {
            ;
        }

        this.showLoading();
        ApiRequest fastAddBillRequest = new ApiRequest(bizContent, "updatePaymentList", MyApp.apiUrl, new Response.Listener<String>() {
            public void onResponse(String s) {
                Common.log("refund", "更新账单已支付列表-res：" + s);
                CashDeskActivityV3.this.hideLoading();
                if(listener != null) {
                    listener.onUpdateBillPayment(true);
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Common.log("refund", "更新账单已支付列表失败。");
                CashDeskActivityV3.this.hideLoading();
                if(listener != null) {
                    listener.onUpdateBillPayment(false);
                }

            }
        });
        MyApp.getRequestQueue().add(fastAddBillRequest);
    }

    private boolean isPartialRefundPayment(PaymentResultListItemEntity data) {
        // Cash, pmtype 3 and pmid 11 can refund part of their amount.
        return data.getPmtypeid() == 1 || data.getPmtypeid() == 3 || data.getPmid() == 11;
    }

    private void validPaymentOnRefund(final int index) {
        final PaymentResultListItemEntity data = this.prlist.get(index);
        String content = String.format("【%s】退款%.2f", new Object[]{data.getPmname(), data.getAmount()});
        String title = "确定要退掉超额支付的金额并结账吗？";
        // Overpayment branch: sqAmount is below 0 and this row is larger than the overpayment. If
        // another non-member row nets less than the overpayment, non-cash rows are refused with a
        // pointer to that row. Example: overpaid 10 with this row at 50; another row netting 8
        // triggers the refusal.
        if(this.sqAmount < 0.0D && data.getAmount().doubleValue() > -this.sqAmount) {
            boolean isOtherRefundMoney = true;
            List<PaymentResultListItemEntity> paymentResultList = this.getPaymentResultList();

            for(int i = 0; i < paymentResultList.size(); ++i) {
                PaymentResultListItemEntity temp = paymentResultList.get(i);
                if(i != index && temp.getPmid() > 0 && temp.getPmtypeid() != 2) {
                    if(-this.sqAmount > ArithHelper.sub(temp.getAmount().doubleValue(), temp.getChangeamount())) {
                        isOtherRefundMoney = false;
                        content = String.format("【%s】退款金额大于超额支付金额，请选择其他支付方式退款", new Object[]{data.getPmname()});
                        title = String.format("推荐退款支付方式：【%s:%.2f】", new Object[]{temp.getPmname(), temp.getAmount()});
                        break;
                    }
                }
            }

            // cash payments may always be refunded
            boolean canRefund;
            if(data.getPmtypeid() == 1) {
                canRefund = true;
            } else {
                canRefund = isOtherRefundMoney;
            }

            if(!canRefund) {
                SelectionDialog.showSelectionDialog(this, content, title, "我知道了", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            } else if(this.isPartialRefundPayment(data)) {
                // A partial refund asks to refund exactly the overpayment. A cash row whose change
                // already covers it asks for its whole amount.
                title = String.format("【%s】退款%.2f", new Object[]{data.getPmname(), Double.valueOf(-this.sqAmount)});
                content = "确定要退掉超额支付的金额并结账吗？";
                if(data.getPmtypeid() == 1 && ArithHelper.sub(data.getAmount().doubleValue(), data.getChangeamount()) <= 0.0D) {
                    content = String.format("确定【%s】退款%.2f吗？", new Object[]{data.getPmname(), data.getAmount()});
                    title = "";
                }

                SelectionDialog.showSelectionDialog(this, content, title, "确定", "取消", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        CashDeskActivityV3.this.refundPayment(index);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            } else {
                // Rows limited to full refunds warn that the whole amount goes back and the bill
                // must be paid again.
                content = String.format("【%s】退款金额：%.2f\n本单超额支付：%.2f", new Object[]{data.getPmname(), data.getAmount(), Double.valueOf(-this.sqAmount)});
                title = String.format("【%s】不支持部分退款，确定以后将全额退款，退款后请选择支付方式继续完成结账", new Object[]{data.getPmname()});
                SelectionDialog.showSelectionDialog(this, content, title, "确定退款", "取消退款", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                        CashDeskActivityV3.this.refundPayment(index);
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        } else {
            // Without an overpayment beyond this row: cash with change and nothing due shows the
            // change amount; otherwise a plain confirmation.
            if(this.sqAmount == 0.0D && data.getPmtypeid() == 1 && data.getChangeamount() > 0.0D) {
                content = String.format("【%s】退款%.2f", new Object[]{data.getPmname(), Double.valueOf(data.getChangeamount())});
            } else {
                title = "确定退款吗？";
            }

            SelectionDialog.showSelectionDialog(this, title, content, new View.OnClickListener() {
                public void onClick(View view) {
                    SelectionDialog.hideSelectionDialog();
                    CashDeskActivityV3.this.refundPayment(index);
                }
            }, new View.OnClickListener() {
                public void onClick(View view) {
                    SelectionDialog.hideSelectionDialog();
                }
            });
        }

    }

    private boolean refundValidOnCheckout() {
        boolean valid = true;
        String content = "";
        String title = "";
        // With an overpayment, settling is blocked while any coupon row (pmtype 4 or 8) is smaller
        // than it. Example: overpaid 30 with a 20 coupon blocks, while a 40 coupon passes.
        if(this.sqAmount < 0.0D) {
            Iterator iterator = this.getPaymentResultList().iterator();

            while(iterator.hasNext()) {
                PaymentResultListItemEntity data = (PaymentResultListItemEntity)iterator.next();
                if((data.getPmtypeid() == 4 || data.getPmtypeid() == 8) && -this.sqAmount > data.getAmount().doubleValue()) {
                    valid = false;
                    content = "订单中存在多余使用的券，请先撤销使用";
                    title = "撤销多余使用的券也足够支付";
                    break;
                }
            }

            if(!valid) {
                SelectionDialog.showSelectionDialog(this, content, title, "我知道了", "", new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                }, new View.OnClickListener() {
                    public void onClick(View view) {
                        SelectionDialog.hideSelectionDialog();
                    }
                });
            }
        }

        return valid;
    }

    private void onRefundMemberPaid() {
        this.onRefundMemberPaid(-1, false);
    }

    /**
     * An index of -1 means there is no row to cancel, and then autoCheckout is false.
     */
    private void onRefundMemberPaid(int index, boolean autoCheckout) {
        // Clears p_expandid and reprints the bill. With a bill back, it removes the row (if any),
        // runs promotions, caches, refreshes the amounts and optionally auto-checks out.
        MyApp.p_expandid = null;
        this.showLoading();
        (new PrintBill(new OnBillPrintedCallback() {
            public void onBillPrinted(int errorcode, String msg, MenuByTableResult mBill) {
                CashDeskActivityV3.this.hideLoading();
                if(mBill != null) {
                    // The row's payment type is read before the row is removed, for the auto
                    // checkout below.
                    int pmtypeid = -1;
                    if(index > -1) {
                        pmtypeid = prlist.get(index).getPmtypeid();
                        CashDeskActivityV3.this.doCancelPayment(index, false, true);
                    }

                    CashDeskActivityV3.this.promotionExec(mBill);
                    CashDeskActivityV3.this.cacheBill(mBill);
                    CashDeskActivityV3.this.onDiscountChangedRefreshAmount(mBill);
                    if(autoCheckout) {
                        CashDeskActivityV3.this.onRefundedAutoCheckout(pmtypeid);
                    }
                }

            }
        })).doPrint(MyApp.p_tableno, -1, -1, this.getAllCardUseGiftDishesNoList(), "");
    }

    private void onRefundedAutoCheckout(int pmtypeid) {
        // Checks out only when nothing is still due and the bill total is positive. A zero-total
        // bill is never closed here. pmtypeid is the type of the refunded payment.
        if(this.sqAmount == 0.0D && this.mBill.getTotalconsume() > 0.0D) {
            this.onPaymentSuccess(pmtypeid);
        }

    }

    private void uiAmountChange() {
        // The labels show the receivable, the amount due, and the pre-rounding total of
        // totalconsume + handlechangeamount, for example 92 + 8 = 100.
        this.tv_ys.setText(String.format("%.2f", new Object[]{this.ysje}));
        this.tv_amount.setText(String.format("%.2f", new Object[]{Double.valueOf(this.mAmount)}));
        double sstotal = ArithHelper.add(this.mBill.getTotalconsume(), this.mBill.getHandlechangeamount());
        this.tv_payresult_ss_amount.setText(String.format("%.2f", new Object[]{Double.valueOf(sstotal)}));
    }

    private boolean isRefundPayments() {
        return MyApp.getSysConfig() == null || MyApp.getSysConfig().getCloseaccountsrefunt() == 1;
    }

    private void promotionExec(MenuByTableResult mBillResult) {
        // Uses the stored result list.
        this.promotionExec(mBillResult, this.getPaymentResultList());
    }

    private void promotionExec(final MenuByTableResult mBillResultExec, final List<PaymentResultListItemEntity> prlist) {
        if(MyApp.schemaOMP == 1) {
            // Takes the first member row's grade, empty when there is none. Nothing happens unless
            // schemaOMP is 1.
            String memberGrade = "";
            if(prlist != null && prlist.size() > 0) {
                Iterator iterator = prlist.iterator();

                while(iterator.hasNext()) {
                    PaymentResultListItemEntity entity = (PaymentResultListItemEntity)iterator.next();
                    if(entity.getPmtypeid() == 2) {
                        if(entity.getMemberPayInfo() != null) {
                            memberGrade = entity.getMemberPayInfo().getMemberGrade();
                        }
                        break;
                    }
                }
            }

            // Runs promotions on the given bill synchronously, caches it and makes it mBill.
            PromotionBLL.execAndSetConsum(memberGrade, mBillResultExec);
            this.cacheBill(mBillResultExec);
            this.mBill = mBillResultExec;
        }

    }

    private void promotionExec(final List<PaymentResultListItemEntity> prlist) {
        if(MyApp.schemaOMP == 1) {
            String memberGrade = "";
            if(prlist != null && prlist.size() > 0) {
                Iterator iterator = prlist.iterator();

                while(iterator.hasNext()) {
                    PaymentResultListItemEntity entity = (PaymentResultListItemEntity)iterator.next();
                    if(entity.getPmtypeid() == 2) {
                        if(entity.getMemberPayInfo() != null) {
                            memberGrade = entity.getMemberPayInfo().getMemberGrade();
                        }
                        break;
                    }
                }
            }

            // Asynchronous: reprints the bill with the current discount statics and gift dishes,
            // runs promotions on the new bill, caches it and refreshes the amounts. A failure
            // shows the message.
            final String finalMemberGrade = memberGrade;
            this.showLoading();
            (new PrintBill(new OnBillPrintedCallback() {
                public void onBillPrinted(int errorcode, String msg, MenuByTableResult mBillResult) {
                    CashDeskActivityV3.this.hideLoading();
                    if(mBillResult != null) {
                        PromotionBLL.execAndSetConsum(finalMemberGrade, mBillResult);
                        CashDeskActivityV3.this.cacheBill(mBillResult);
                        CashDeskActivityV3.this.onDiscountChangedRefreshAmount(mBillResult);
                    } else {
                        CashDeskActivityV3.this.showCenterToast(msg);
                    }

                }
            })).doPrint(MyApp.p_tableno, MyApp.p_discountid, MyApp.p_dis_type, this.getAllCardUseGiftDishesNoList(), MyApp.p_selected_coupons_products_ext);
        }

    }



    //endregion
}
