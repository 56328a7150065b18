/*
 * Turns a refund into a cancel call on JalraRixPayManager keyed by the sale order id, then relays
 * the manager's cancel result to the refund callback in mCallback.
 */
package com.galnovik.mobilepos.sdkoperator.refund;

import android.content.Context;

import com.galnovik.mobilepos.sdkoperator.JalraRixPayManager;

public class JalraRixRefund extends BaseRefund implements RefundInter{

	JalraRixPayManager wpManager;
	public JalraRixRefund(Context mContext)
	{
		this.mContext=mContext;
		wpManager = new JalraRixPayManager(mContext);		
	}
	
	@Override
	public void refund(String saleOrderId, int mTotalFee, String payId,
			int payType) {
		// Only saleOrderId reaches the manager; the fee, payId and payType arguments are ignored.
		wpManager.doXiaoFeiCheXiao(saleOrderId, wPosPayCallback);
	}
	

	JalraRixPayManager.WPosPayCallback wPosPayCallback=new JalraRixPayManager.WPosPayCallback()
	{
		@Override
		public void onCancelResult(boolean isSuccess, String errInfo) {
			// If no callback is set, the result is dropped.
			if (mCallback != null)
	        	mCallback.onRefund(isSuccess, errInfo, false, true, "",-1);
		}

		@Override
		public void onPayResult(boolean isSuccess, String errInfo, String resultXML, String ext) {
			
		}
		
	};
	
}
