/*
 * Cancels a coupon redemption during a refund by posting tiktokFulfilmentCancel to the shared
 * Volley request queue, and reports the outcome through mCallback. If the cancel response is
 * neither a clear success nor a clear failure, couponCancelQuery looks up the coupon with
 * tiktokFulfilmentQuery and decides from its status. Code 3000001 instead asks the cashier in a
 * dialog whether to drop the coupon payment locally. The coupon id, verify id and encrypted code
 * come from the constructor, so one instance handles one coupon.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentBaseResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentCancelParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryCertificate;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryParam;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentQueryResult;
import com.galnovik.mobilepos.common.ApiRequest;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.WshApiResult;
import com.galnovik.mobilepos.custom.view.SelectionDialog;
import com.galnovik.mobilepos.ui.activity.BaseActivity;
import com.galnovik.promotion.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;

public class TikTalkRefund extends BaseRefund implements RefundInter {
	
	/**
	 * This BaseActivity field hides the mContext inherited from BaseRefund and is the one used for
	 * hideLoading and the dialog.
	 */
	private BaseActivity mContext;
	
	/**
	 * couponId is sent as the certificate id and serialId as the verify id of the cancel call;
	 * encrypted_code is used only by the status query.
	 */
	String couponId;
	
	String serialId;
	
	String encrypted_code;
	
	public TikTalkRefund(BaseActivity mContext, String couponId, String serialId, String encrypted_code) {
		super();
		this.mContext = mContext;
		this.couponId = couponId;
		this.serialId = serialId;
		this.encrypted_code = encrypted_code;
	}

	@Override
	public void refund(String saleOrderId, int mTotalFee, String payId, int payType) {
		// payId、payType 未使用，撤销使用构造时传入的 couponId/serialId
		double totalfee;
		totalfee=ArithHelper.fenToYuan(mTotalFee);
		this.couponCancel(saleOrderId,totalfee );
	}
	
	 /**
     * 退款结果回调
     *
     * @param isSuccess 是否撤销成功
     * @param errInfo
     */
    private void callback(boolean isSuccess, String errInfo, boolean exception) {
    	// Both overloads forward to mCallback.onRefund with the exception flag fourth, and report
    	// nothing when no callback is set.
    	if (mCallback != null)
        	mCallback.onRefund(isSuccess, errInfo, false, exception, "", -1);
    }

    /**
     * Sets the exception flag to true; the unparsable-response and query paths pass it explicitly.
     */
    private void callback(boolean isSuccess, String errInfo) {
        callback(isSuccess, errInfo, true);
    }

	private void couponCancel(final String saleOrderId, final double mTotalFee) {
				TiktokFulfilmentCancelParam param = new TiktokFulfilmentCancelParam();
				param.setCertificate_id(this.couponId);
				param.setVerify_id(serialId);
				// Only the certificate and verify ids go into the request.
				ApiRequest request = new ApiRequest<TiktokFulfilmentCancelParam>(param, "tiktokFulfilmentCancel", MyApp.apiUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// 解析返回的jsonString
						Common.log("refund", "refund-coupon-res:" + response);
						boolean isSuccess = false;
						String errInfo2 = "";

						String jsonString = response;
						// A null or empty body is reported as a failure at once, with no follow-up
						// query.
						if (!PzStringUtils.IsNullOrEmpty(jsonString)) {// 空值不处理了

							
							WshApiResult<TiktokFulfilmentBaseResult> baseResult;
							// Malformed JSON becomes null, so it takes the missing-result branch
							// and is reported with the exception flag false.
							try {
								baseResult = MyApp.getGson().fromJson(jsonString, new TypeToken<WshApiResult<TiktokFulfilmentBaseResult>>() {
								}.getType());
							} catch (RuntimeException e) {
								baseResult = null;
							}

							if (null != baseResult) {// 空值不处理了

								// Code "0" means the call went through and the inner errcode
								// decides: 0 is success, any other value is rechecked by query,
								// and a missing list is reported as an unconfirmed failure.
								if ("0".equals(baseResult.getCode())) {// 返回正常的话
									TiktokFulfilmentBaseResult payResult = baseResult.getList();
									if (payResult!=null) {
										if (payResult.getErrcode() == 0) {
											isSuccess = true;
											errInfo2 = "撤销成功。";
											callback(isSuccess, errInfo2);
										} else {
											couponCancelQuery();
										}
									} else {
										errInfo2 = "接口未返回有效信息，请通过后台查看是否已撤销成功";
										callback(isSuccess, errInfo2);
										Common.log("团购券撤销异常，但已移除", "接口未返回有效信息，请通过后台查看是否已撤销成功。0");
										return;
									}
								} else {// 返回异常
									// With 3000001 the platform refuses the cancel, so loading is
									// hidden and the cashier decides; any other non-zero code goes
									// to the status query.
									if ("3000001".equals(baseResult.getCode()))// 抖音接口不允许撤销，由用户确认是否手动撤销
									{
										mContext.hideLoading();
										SelectionDialog.showSelectionDialog(mContext, "抖音券核销需要已超过1小时，抖音接口不允许撤销，确定撤销后只能在收银中删除此抖音券支付方式，无法将券原路退回！请到抖音后台给客人退券", "确定要撤销抖音券吗？",
												"确定撤销", "放弃", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Confirming reports success although the coupon is
														// not returned on the platform, so only the local
														// payment entry goes away.
														SelectionDialog.hideSelectionDialog();
														Common.log("抖音券撤销", "撤销成功--手动撤销");
														callback(true, "撤销成功。");
													}
												}, new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														SelectionDialog.hideSelectionDialog();
														// Giving up reports failure with the exception flag
														// false and the tag dyCancel, so the caller can tell
														// it apart from an API failure.
														if (mCallback != null)
															mCallback.onRefund(false, "", false, false, "dyCancel",-1);														
													}
												}, true, R.layout.selection_dialog_red_alert, "", 2);
									} else {
										couponCancelQuery();
									}
								}
							} else {
								errInfo2 = "接口未返回有效信息，请通过后台查看是否已撤销成功。";
								callback(isSuccess, errInfo2, false);
								Common.log("团购券撤销异常，但已移除", "接口未返回有效信息，请通过后台查看是否已撤销成功。1");
								return;
							}
						} else {
							errInfo2 = "接口未返回信息，请通过后台查看是否已撤销成功。";
							callback(isSuccess, errInfo2);
							Common.log("团购券撤销异常，但已移除", "接口未返回信息，请通过后台查看是否已撤销成功。2");
							return;
						}
					}

					
				},
				new Response.ErrorListener() {//接口出现异常仍然只查询一遍
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed cancel request leads to one status query; the query does not
						// retry.
						error.printStackTrace();
						Log.d("coupon-cancel-err", "接口返回错误");
						// 加入重新查询
						couponCancelQuery();
					}
				});
				
				MyApp.getRequestQueue().add(request);
	}

	private void couponCancelQuery() {
		
		//校验核销券码
		TiktokFulfilmentQueryParam param=new TiktokFulfilmentQueryParam();
		param.setEncrypted_codes(encrypted_code);
		Common.log("抖音券撤销异常", "尝试查询="+encrypted_code);
		ApiRequest req=new ApiRequest<TiktokFulfilmentQueryParam>(param, "tiktokFulfilmentQuery", MyApp.apiUrl, 
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response) {
						boolean isSuccess=false;
						String errInfo="";
						
						try{
							Common.log("refund","tiktokFulfilmentQuery:"+response);
							
							// If parsing yields null, getList throws and the catch below sets the
							// generic error message.
							WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>> result=MyApp.getGson().fromJson(response, 
									new TypeToken<WshApiResult<TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult>>>() {}.getType());
							
							TiktokFulfilmentBaseResult<TiktokFulfilmentQueryResult> baseResult=result.getList();
							
							if (baseResult!=null) {
								if (baseResult.getErrcode()==0 && baseResult.getRes()!=null && baseResult.getRes().getCertificates()!=null) {
									//查询成功
									TiktokFulfilmentQueryCertificate c=baseResult.getRes().getCertificates();
									
									// Statuses 0, 1, 3, 4 and 6 count as success; otherwise a
									// verify block with can_cancel false gives the not-cancellable
									// message, and, for example, status 5 with can_cancel true
									// gives 退款失败：5.
									if (c.getStatus()==0 || c.getStatus()==1 || c.getStatus()==4 || c.getStatus()==3 || c.getStatus()==6) {
										isSuccess=true;
									}
									else if (c.getVerify()!=null && !c.getVerify().isCan_cancel()) {//不能撤销的券
										errInfo="退款失败：该券不可撤销";
										Common.log("反结退款-团购异常--查询结果：", "不能撤销的券"+encrypted_code);
									}
									else {
										errInfo="退款失败："+c.getStatus();
									}
								}
								else {
									if(baseResult.getErrmsg()==null)
									{
										errInfo="无查询结果1";
									}
									else
									{
										errInfo=baseResult.getErrmsg();
									}
								}
							}
							else {
								errInfo="无查询结果";	
							}
						}
						catch(Exception ex)
						{
							errInfo="发生错误";
						}
						if (isSuccess) {
							Common.log("团购券撤销查询成功", "团购券撤销成功");
						}
						else {
							Common.log("团购券撤销查询异常，", "接口返回错误，请通过后台查看是否已撤销成。3"+errInfo);
						}
						// The exception flag mirrors isSuccess, so every failed or errored query
						// is reported with it false.
						callback(isSuccess, errInfo, isSuccess);												
					}
				},
				new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error) {
						//接口调用异常，报为提交失败，用户可到后台手动处理
						callback(false, "接口返回错误，请通过后台查看是否已撤销成。", false);						
						Common.log("团购券撤销异常，但已移除", "接口返回错误，请通过后台查看是否已撤销成。4");
						
					}

				}
				);
		MyApp.getRequestQueue().add(req);		
	} 
}
