package com.galnovik.mobilepos.ui.activity.cashier;

import android.content.Intent;
import android.util.Log;

import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PostCheckoutResultInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOut;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContent;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutResult;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillCouponListItem;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MealMarkBLL;
import com.galnovik.mobilepos.sdkoperator.PayHttpHelper;
import com.galnovik.mobilepos.ui.activity.ReadCardBasicActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.mobilepos.ui.activity.payment.PayFailedActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaySuccessActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PayUtil;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银基类
 */
public class CashierActivity extends ReadCardBasicActivity {

    // ================================================= 变量
	protected PayHttpHelper payHttpHelper;

	/**
	 * Total due for the bill. mobilePay compares the received total against it.
	 */
	protected double mAmount = 0;
	/**
	 * Amount recorded on the mobile payment result item.
	 */
	protected double qrPayAmount = 0;

    protected int mScanQrCodePayType;


    private PayResultCallback payResultCallback;
    private PayCancelResultCallback payCancelResultCallback;

    /**
     * 结账提交状态
     */
    protected volatile Boolean m_isDealCommited = false;

	/**
	 * Passed to the success screen as "yajin".
	 */
	double yingShouYaJin=0;
    // 提交结账时的必要字段
    MenuByTableResult mBill;

	/**
	 * 隐藏付款码中间4位
	 * @param authCode
	 * @return
	 */
	private String getHideAuthCode(String authCode){
		// Masks digits six to nine of the first run of nine or more digits. Example:
		// "134567890123456789" becomes "13456****123456789". Shorter codes come back unchanged.
		return authCode.replaceAll("(\\d{5})\\d{4}(\\d*)", "$1****$2");
	}

    /**
     *
     * @param authCode  支付码
     * @param payResultCallback   回调方法
     * @param outTradeNoType 商户单号类型
     * @param requestType  请求类型
     */
    protected void doMobilePay(String authCode, PayResultCallback payResultCallback, int outTradeNoType, int requestType){
		String tmAuthCode=authCode;
    	int paymentType = payHttpHelper.getMobilePaymentTypeByAuthCode(authCode);
		if (paymentType != 100007 || paymentType != 100006)
			tmAuthCode = getHideAuthCode(authCode);
		Log.d("mpay","付款码："+tmAuthCode);
		this.payResultCallback = payResultCallback;
		int pmid = payHttpHelper.getMobilePaymentTypeByAuthCode(authCode);

		 // Scan pay type 7 overrides the type derived from the code, so the "30" prefix below is
		 // used.
		 if (this.mScanQrCodePayType == 7) {
			 pmid = 11;
		 }

		// 按支付方式给商户单号加前缀
		if(pmid==1){
			MyApp.biz_id = "10" + MyApp.biz_id;
		}
		else if (pmid == 11) {
			MyApp.biz_id = "30" + MyApp.biz_id;
		}
		else if(pmid==2){
			MyApp.biz_id = "20" + MyApp.biz_id;
		}
        else if(pmid ==24){
            MyApp.biz_id = "62" + MyApp.biz_id;
        }
		else if(pmid ==100007) {
			MyApp.biz_id = "33" + MyApp.biz_id;
		} else if (pmid == 100006) {
			MyApp.biz_id = "34" + MyApp.biz_id;
		} else {
			// Unsupported codes stop here: no request is sent, biz_id keeps its old value and the
			// callback is never called.
			Common.log("mpay", String.format("移动支付付款码不支持(付款码：%s，支付ID:%d，Err:1)", tmAuthCode, pmid));
			showCenterToastForHandler("付款码无效或不支持");
			return;
		}


        MyApp.biz_id = Common.buildMobilePayOutTradeNo(MyApp.biz_id, outTradeNoType);

        Log.d("biz_id", MyApp.biz_id);
        Log.d("mobilepay-2-bizid", MyApp.biz_id);

        // -1 is passed when there is no cached bill.
        int blId = -1;
        if(getBillFromCache() != null){
        	blId = getBillFromCache().getBlId();
		}
        qrMobilePay(MyApp.biz_id, authCode, outTradeNoType, blId, requestType);
    }

    /**
     *
     * @param authCode  付款码
     * @param requestType  请求类型
     * @param payResultCallback   回调方法
     */
    protected void doMobilePay(String authCode, int requestType, PayResultCallback payResultCallback){
		// Uses out trade number type 0.
		doMobilePay(authCode, payResultCallback,0, requestType);
	}

    /**
     *  @param outTradeNo 订单号
     * @param orderId   条码(付款码)或订单号
     * @param mPayType 支付方式
     * @param requestType  请求类型
     * @param payCancelResultCallback  回调方法
     */
	protected void doMobilePayCancel(String outTradeNo, int mPayType, String orderId, int requestType,  PayCancelResultCallback payCancelResultCallback){
		showLoading();

		this.payCancelResultCallback = payCancelResultCallback;

		payHttpHelper.mobilePayReverse(outTradeNo, mPayType, orderId, requestType, response -> {
			Common.log("移动支付撤销", String.format("移动支付撤销：%s", response));

			// Loading is hidden before parsing, so it is cleared on every response path.
			hideLoading();
			try {
				JSONObject jsonObj = new JSONObject(response);
				if(jsonObj.getString("code").equals("0")){
					boolean isCancelSuccess = true;
					String msg = "";

					String bizDataString = jsonObj.optString("bizData");
					JSONObject  bizData = null;
					if(!PzStringUtils.IsNullOrEmpty(bizDataString)){
						try {
							bizData = new JSONObject(bizDataString);
						}catch (JSONException ex){

						}
					}

					// A code of "0" alone does not mean the refund went through. Missing or
					// unparseable bizData counts as success, refundStatus 1 or 4 counts as
					// success, and any other status, including the default 0, counts as failure.
					if (bizData != null){
						int refundStatus = bizData.optInt("refundStatus", 0);
						if (refundStatus == 1 || refundStatus == 4)
							isCancelSuccess = true;
						else {
							msg = String.format("退款失败【状态码：%d】", refundStatus);
							isCancelSuccess = false;
						}
					}

					msg = isCancelSuccess ? "退款成功" : msg;

					showCenterToast(String.format("%s%s。", payHttpHelper.getMobilePaymentTypeByTradeNo(outTradeNo)==11?"工银e支付":"移动支付", msg));

					if (this.payCancelResultCallback != null)
						this.payCancelResultCallback.onCallback(isCancelSuccess);
				}else{
					String apiCode = jsonObj.getString("code");
					// Codes 9001 to 9003 also broadcast an intent for MainActivity carrying
					// usingtable=1, whatever the trade type.
					if ("9001".equals(apiCode) || "9002".equals(apiCode) || "9003".equals(apiCode)) {
						Intent intent = new Intent(MyApp.getInstance().getBaseContext(), MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("usingtable", 1);
						MyApp.getInstance().sendBroadcast(intent);
					}

					// For type 2 trades, a failure goes to the callback with no toast. Every other
					// type shows the server message and never calls the callback.
					if(payHttpHelper.getMobilePaymentTypeByTradeNo(outTradeNo) == 2) {
						if (this.payCancelResultCallback != null)
							this.payCancelResultCallback.onCallback(false);
					}else {
						showCenterToast(jsonObj.getString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showCenterToast(e.getMessage());
			}
		}, error -> {
			error.printStackTrace();
			hideLoading();
			showCenterToast("网络错误，请重试。");
		});
	}
    protected boolean doMobilePayCancel(String orderId,int mPayType, String tradeno,int requestType){
        return  payHttpHelper.mobilePayReverse(orderId, mPayType,  tradeno, requestType);
    }



	/**
	 * 支付请求中，取消
	 */
	protected void cancelRequest(){
        resetPayState();

        // Requests are tagged "MTAG" plus biz_id, so only the current payment's requests are
        // cancelled. An empty id cancels nothing.
        if (MyApp.biz_id != null && MyApp.biz_id.length() > 0) {
            MyApp.getRequestQueue().cancelAll("MTAG" + MyApp.biz_id);
        }
	}

    /**
     * 移动支付成功后记录支付结果
     *
     * @param couponDue
     * @param payChannel
     * @param bizData
     * @param tradeNo
     * @param hexQRCode
     */
    private void mobilePay(String couponDue, int payChannel, String bizData, String tradeNo, String hexQRCode){
        // isMobilePaySuccessed stops the same payment from being recorded twice. It is set further
        // down, after the result item is added, and stays false when there is no callback.
        if (MyApp.isMobilePaySuccessed)
            return;

        // out_trade_no takes precedence. biz_id is used when out_trade_no is null; when both are
        // set but differ, the mismatch is logged and out_trade_no is still used.
        String biz_id = MyApp.out_trade_no;

        if (MyApp.biz_id == null || MyApp.out_trade_no == null) {
            if (MyApp.biz_id == null)
                Common.log("qrpay", "商户订单号异常，biz_id = null");

            if (MyApp.out_trade_no == null) {
                Common.log("qrpay", "商户订单号异常，out_trade_no = null");
                biz_id = MyApp.biz_id;
            }
        } else if (!MyApp.biz_id.equals(MyApp.out_trade_no))
            Common.log("qrpay", String.format("商户订单号不一致===> biz_id:%s,out_trade_no:%s", MyApp.biz_id, MyApp.out_trade_no));

        if (payResultCallback != null) {
            PaymentResultListItemEntity mpayResultItem = new PaymentResultListItemEntity();
            mpayResultItem.setPmid(payHttpHelper.getMobilePaymentTypeByTradeNo(biz_id));

            // 0 means no channel was given. It is derived from the channel type, and it stays 0
            // for any type other than the two handled here.
            if(payChannel == 0) {
                PayUtil.ChannelTypeEnum channelType = PayUtil.getChannelType(mpayResultItem.getPmid(), -2);
                if (channelType == PayUtil.ChannelTypeEnum.PZChannel) {
                    payChannel = 1;
                } else if (channelType == PayUtil.ChannelTypeEnum.MEITUANChannel) {
                    payChannel = 2;
                }
            }
            mpayResultItem.setPayChannel(payChannel);

            // pmid 11 records payment type 7, every other pmid records 3.
            mpayResultItem.setPmtypeid(mpayResultItem.getPmid() == 11 ? 7 : 3);
            mpayResultItem.setPmname(Common.getMobilePayPmnameByPmid(mpayResultItem.getPmid()));
            mpayResultItem.setOutTradeNo(biz_id);
            mpayResultItem.setAmount(qrPayAmount);

            if(mpayResultItem.getPmid() == 1 || mpayResultItem.getPmid() == 2) {
                mpayResultItem.setSerialId(hexQRCode);
                mpayResultItem.setPaymentGateway(PayUtil.getChannelType(mpayResultItem.getPmid(), -2) == PayUtil.ChannelTypeEnum.PZChannel ? 0 : 1);
            }



            // 支付后，接收的数据有效性判断 —— 实际支付金额
            if(mpayResultItem.getPmid() == 1)
                mpayResultItem.setEffectiveAmount(MyApp.p_alipayprice != null ? MyApp.p_alipayprice.doubleValue() : 0.0);

            // The Alipay price is cleared after use so a later payment does not reuse it.
            if(mpayResultItem.getPmid() == 1)
                MyApp.p_alipayprice = null;

            // 有券抵扣的现金金额
            if (couponDue != null && couponDue.length() > 0) {
                mpayResultItem.setCoupondue(new BigDecimal(couponDue));
                if (mpayResultItem.getCoupondue().doubleValue() < 0.0)
                    mpayResultItem.setCoupondue(new BigDecimal(mpayResultItem.getAmount().doubleValue()));
            }
            else
                mpayResultItem.setCoupondue(new BigDecimal(mpayResultItem.getAmount().doubleValue()));


            // 买家信息
            mpayResultItem.setBuyer(bizData);
            // 商户订单号
            mpayResultItem.setFinalOrderNo(tradeNo);

            addPaymentResultListItem(mpayResultItem);


            MyApp.isMobilePaySuccessed = true;

            Double haveReceivePrice = 0.0;
            List<CheckOutBizContentPaymentListItem> currentPaymentList = getAlreadyPayCheckOutBizContentPaymentList();
            if (currentPaymentList != null && currentPaymentList.size() > 0) {
                for (CheckOutBizContentPaymentListItem paymentItem : currentPaymentList) {
                    haveReceivePrice = ArithHelper.add(haveReceivePrice, paymentItem.getPrice());
                }
            }

            // When the bill both collects and needs a deposit, the deposit is taken out of the
            // received total before comparing with mAmount. Example: 120 received, 20 deposit,
            // mAmount 100 gives 100, so the bill counts as fully paid.
            double rp = mBill != null && mBill.getCollect_deposit() == 1 && mBill.getIsNeedDeposit() == 1 ? (haveReceivePrice - mBill.getDeposit_amount()) : haveReceivePrice;

            if (getRoundDoubleValue(rp) >= mAmount) { // 再加上当前收到的，判断是否收了所有的款项
                payResultCallback.onCallback(true, true, mpayResultItem);
            } else {
                payResultCallback.onCallback(true, false, mpayResultItem);
            }
        } else {
            showCenterToast("无回调");
        }


    }

    /**
     * 多种支付方式结账（同步提交）
     *
     * @param tableNo
     * @param billNo
     * @param remark
     * @param invoiceInfo
     * @param checkoutType
     * @param memberPayFlag
     * @return
     */
    protected CheckOutResult postCheckoutForMultiPay(String tableNo, String billNo, String remark, String invoiceInfo, int checkoutType, boolean memberPayFlag){
        showLoading();
        Log.d("tableno", tableNo + "=================");
        Log.d("amount", mAmount + "----------------------");

        if (MyApp.getLoginData() == null || PzStringUtils.IsNullOrEmpty(MyApp.getLoginData().getEpno())) {
            return new CheckOutResult(1, "登录信息不完整，请重新登录。");
        }

        String epno = MyApp.getLoginData().getEpno();
        // "dcb" marks a device without a printer.
        String deviceType = !Common.isDeviceHasPrinter(this) ? "dcb" : "";
        List<CheckOutBizContentPaymentListItem> thirdPartyPaymentList = getThirdPartyPaymentList();

        // 第三方支付中是否含有会员支付
        boolean hasMemberPayment = false;
        if (thirdPartyPaymentList != null && thirdPartyPaymentList.size() > 0) {
            for (CheckOutBizContentPaymentListItem paymentItem : thirdPartyPaymentList) {
                if (paymentItem.getPmtype() == 2) {
                    hasMemberPayment = true;
                    break;
                }
            }
        }

        List<PaymentResultListItemEntity> paymentResultList = getPaymentResultList();
        // memberPay runs only when the third-party list has no member payment (pmtype 2). If it
        // fails, checkout stops before the request is built.
        if (!hasMemberPayment && !memberPay(memberPayFlag, paymentResultList)) {
            return new CheckOutResult(-1, "会员交易失败，请重试！");
        }

        CheckOutBizContent checkOutBizContent = getCheckOutBizContent(tableNo, billNo, remark, invoiceInfo, checkoutType, epno, deviceType,
                thirdPartyPaymentList, hasMemberPayment, paymentResultList);

        // 只保留本次结账中会员支付对应的券
        List<CheckOutUpdateBillCouponListItem> couponList = new ArrayList<>();
        // Keeps each coupon at most once, and only when its member number matches a member payment
        // in this checkout.
        if (!MyApp.memberPaymentCouponList.isEmpty()) {
            for (CheckOutUpdateBillCouponListItem coupon : MyApp.memberPaymentCouponList) {
                for (CheckOutBizContentPaymentListItem paymentItem : checkOutBizContent.getPaymentlist()) {
                    if (paymentItem.getPmtype() == 2 && coupon.getMemberno().equals(paymentItem.getMemberno())) {
                        couponList.add(coupon);
                        break;
                    }
                }
            }
        }
        checkOutBizContent.setCouponlist(couponList);

        // 1 means items from the meal mark were not ordered and 0 lets checkout continue. -1 is a
        // server failure and can be retried.
        int mealMarkStatus = validateMealMarkOnCheckOutSync(tableNo);
        if (mealMarkStatus == 1) {
            return new CheckOutResult(1, "未点餐标内菜品，不允许结账");
        }
        if (mealMarkStatus == -1) {
            return new CheckOutResult(-1, "服务器连接失败，请重试");
        }

        PostCheckoutResultInfo info = new CheckOut().syncPostCheckOut(checkOutBizContent);
        if (info == null) {
            return new CheckOutResult(-1, "服务器连接失败，请重试");
        }

        // On success the deposit is printed, the commit flag is reset and stored payment results
        // are deleted before the success screen opens.
        if (info.getSuccess()) {
            MealMarkBLL.printDeposit(mBill, 1, epno);
            m_isDealCommited = false;
            deletePaymentResultList();

            Intent intent = new Intent(this, PaySuccessActivity.class);
            intent.putExtra("paymoney", mAmount);
            intent.putExtra("yajin", yingShouYaJin);
            intent.putExtra("bizcontent", checkOutBizContent);
            intent.putExtra("isreversre", isBackBill(mBill));
            intent.putExtra("checkouttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            intent.putExtra("isPrintQrCode", info.isPrintQrCode());
            intent.putExtra("einvoiceUrl", info.getEinvoiceUrl());
            intent.putExtra("einvoicePrice", info.getEinvoicePrice());
            intent.putExtra("posdishesdata", info.getPosdishesdata());
            startActivity(intent);
            return new CheckOutResult(0, info.getMsg());
        }

        // Code "0010" opens the failure screen; any other failure is only logged. Both paths
        // return 1.
        if (info.getCode().equals("0010")) {
            Intent intent = new Intent(this, PayFailedActivity.class);
            intent.putExtra("errorMsg", info.getMsg());
            intent.putExtra("code", info.getCode());
            startActivity(intent);
        } else {
            Common.log("checkout", "结账失败。错误代码：" + info.getCode() + "，错误消息：" + info.getMsg());
        }
        return new CheckOutResult(1, info.getMsg());
    }

}
