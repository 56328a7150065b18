package com.galnovik.mobilepos.ui.activity.cashier;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.R;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableMenuList;
import com.galnovik.mobilepos.bean.api.checkout.MenuByTableResult;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentResultInfo;
import com.galnovik.mobilepos.bean.api.payment.alipay.AlipayGoodsInfo;
import com.galnovik.mobilepos.bean.api.payment.authorize.AccreditBizContent;
import com.galnovik.mobilepos.bean.api.payment.memberpay.dealpreview.ProductsInfo;
import com.galnovik.mobilepos.bean.api.topping.ToppingBean;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.DishesUtil;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.sdkoperator.OnMemberDiscountCallback;
import com.galnovik.mobilepos.sdkoperator.OnMemberGetUserAccountCallback;
import com.galnovik.mobilepos.ui.activity.payment.CouponPrepareActivity;
import com.galnovik.mobilepos.ui.activity.payment.PaymentResultListItemEntity;
import com.galnovik.mobilepos.ui.activity.payment.QuickCardPayActivity;
import com.galnovik.mobilepos.ui.activity.payment.TikTalkCouponPrepareActivity;
import com.galnovik.mobilepos.utils.ArithHelper;
import com.galnovik.mobilepos.utils.PzStringUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 餐饮收银界面
 */


@Deprecated
public class CashDeskActivityV3 extends CashierActivity implements OnMemberGetUserAccountCallback, OnMemberDiscountCallback {
	ImageView id_iv_right;

	private TextView tv_payresult_ss_amount;

	/// 可用于支付方式
	public List<PaymentListItem> pmlist = null;

	/// 账单应收金额
	Double ysje;



	HashMap<String, AccreditBizContent> accreditHashMap = new HashMap<>();

	/// 免单授权编号
	String PVNO_FreeSingle = "FreeSingle";
	/// 抹零授权编号
	String PVNO_WipeZero = "WipeZero";


	/// 扫码获取的付款授权码
	private String mMobilePayAuthCode;
	/// 剩余应收金额
	private double sqAmount;

	private MenuByTableResult mBill;
	private List<PaymentResultListItemEntity> prlist = new ArrayList<PaymentResultListItemEntity>();
	/// 当前点击的支付方式下标
	private int currentClickPaymentIndex = -1;





	/**
	 * Both globals are cleared first, so an early return for a missing bill leaves no values from
	 * an earlier order behind.
	 */
	private void buildAlipayProductsInfo() {
		MyApp.p_alipay_goods_detail = null;
		MyApp.p_alipayprice = null;//回置为空

		MenuByTableResult mMenuByTableResult = getBillFromCache();
		if (mMenuByTableResult == null) return;

		// A negative bill Alipay price is passed on as -1.0. p_alipayprice stays null when the
		// discountable amount is zero or already used up.
		if (mMenuByTableResult.getAlipayprice() > -1) {
			PaymentResultInfo paymentResultInfo = getPaymentResultInfo(prlist, mMenuByTableResult);
			if (paymentResultInfo.getYh_amount() > 0) {
				if (paymentResultInfo.getYyh_amoutn() < paymentResultInfo.getYh_amount()) {
					// The Alipay price is capped by the amount being paid and by the discount
					// still unused. Example: Alipay price 8, qrPayAmount 20, yh 10, already used 4
					// gives min(20, 8) = 8, then capped to 10 - 4 = 6.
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
				// Only coupon-enabled dishes are listed, and only when they are not returned, not
				// package sub-items and not free.
				if (menu.getAlipaycouponflag() == 1 && PzStringUtils.IsNullOrEmpty(menu.getBackbilldetailedid())
						&& menu.getPackagezfflag() == 0 && menu.getFreeflag() != 1) {

					// Dishes whose number already carries a member coupon in a payment preview are
					// left out, so no dish gets two coupon discounts.
					boolean flag = false;
					//验证是否是会员优惠券已优惠的商品
					for (PaymentResultListItemEntity paymentResultListItemEntity : prlist) {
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
						practicePrice = ArithHelper.div(ArithHelper.mul(practicePrice, menu.getCzcount()), menu.getCount());
					}
					//加料价格
					if (menu.getToppings() != null && menu.getToppings().size() > 0) {
						double sum_topping = 0.0;
						for (ToppingBean topping : menu.getToppings()) {
							// Free toppings add nothing to the unit price.
							if (topping.getIsfree() == 0) {
								sum_topping = ArithHelper.add(sum_topping, ToppingBLL.getToppingAmoundForMaxPrice(topping, false));
							}
						}
						practicePrice = ArithHelper.add(practicePrice, sum_topping);
					}

					AlipayGoodsInfo item = new AlipayGoodsInfo();
					item.setGoods_id(menu.getDishesno());
					item.setGoods_name(menu.getDishesname());
					// The unit price is base price plus practice and topping extras, rounded
					// half-up to cents. Example: 12.50 + 3.333 gives 15.83.
					item.setPrice(new BigDecimal(ArithHelper.add(menu.getPricea(), practicePrice)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
					item.setQuantity(menu.getCount());

					MyApp.p_alipay_goods_detail.add(item);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Amount-entry results all follow one pattern: subtract pay_amount from the remaining
		// amount, round, refresh, and settle once nothing is left.
		if (requestCode == 1) {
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
			if (resultCode == RESULT_OK) {
				invoiceflag = MyApp.CHECK_OUT_INVOICEFLAG;
				if (invoiceflag == 1) {
					id_iv_right.setImageResource(R.mipmap.ic_checkout_invoice_enable);
				} else {
					id_iv_right.setImageResource(R.mipmap.ic_checkout_invoice_disable);
				}
				cashDeskView(true);
				// The amount is recomputed before sqAmount is tested, because a discount change
				// can clear or shrink the balance.
				onDiscountChangedRefreshAmount(getBillFromCache());

				if (sqAmount <= 0) {
					onPaymentSuccess(requestCode);
				} else {
					if (mMobilePayAuthCode != null && mMobilePayAuthCode.length() > 0) {
						// qrPayAmount is capped before buildAlipayProductsInfo, because that
						// method caps the Alipay price by qrPayAmount.
						if (qrPayAmount > sqAmount) {
							qrPayAmount = sqAmount;
						}

						buildAlipayProductsInfo();
						this.startScanCodePay(mMobilePayAuthCode);
					}
				}
				if (MyApp.isCompositeMemberPay) {
					MyApp.p_cno = "";
				}
			} else {
				onDiscountChangedRefreshAmount(getBillFromCache());
			}
		} else if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// qrPayAmount must be set before buildAlipayProductsInfo reads it.
					qrPayAmount = data.getDoubleExtra("pay_amount", 0);
					buildAlipayProductsInfo();

					boolean isbulu = data.getBooleanExtra("isbulu", false);
					// isbulu means the amount is recorded as already paid. Otherwise scanning
					// starts under request code 7.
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
			if (resultCode == RESULT_OK) {
				if (data != null) {
					qrPayAmount = data.getDoubleExtra("pay_amount", 0);
					PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");
					// pmid 26 goes to the TikTalk coupon page (8004) and returns here, so only one
					// coupon page opens. Other coupons go to 8002.
					if (pm.getPmid() == 26) {
						Intent intent = new Intent(this, TikTalkCouponPrepareActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pm", pm);
						bundle.putDouble("amount", qrPayAmount);
						intent.putExtras(bundle);
						startActivityForResult(intent, 8004);
						return;
					}
					Intent intent = new Intent(this, CouponPrepareActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pm", pm);
					bundle.putDouble("amount", qrPayAmount);
					intent.putExtras(bundle);
					startActivityForResult(intent, 8002);
				}
			}
		} else if (requestCode == 6) {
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
			if (resultCode == RESULT_OK) {
				if (data == null) {
					return;
				}

				qrPayAmount = data.getDoubleExtra("pay_amount", 0);
				PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");

				rb_pay_checked_index = 0;
				SELECTED_PMID_UNIONPAY = pm.getPmid();
				SELECTED_PMNAME_UNIONPAY = pm.getPmname();

				// pmid 11 follows the same isbulu split as request code 3. Other pmids go to card
				// payment.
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
		} else if (requestCode == 3000) { //会员支付
			// Result 111 copies the discount choice from MyApp before member pay. The scanned auth
			// code is dropped unless wxpayenabled is returned. Result 112 resumes the scan payment
			// with the kept code.
			if (resultCode == 111) {
				m_discountid = MyApp.p_discountid;
				m_disType = MyApp.p_dis_type;
				m_discountreason = MyApp.p_discountreason;
				if (data != null && !data.getBooleanExtra("wxpayenabled", false)) {
					mMobilePayAuthCode = null;
				}
				directToMemberPay();
			} else if (resultCode == 112) {
				this.startScanCodePay(mMobilePayAuthCode);
			}
		} else if (requestCode == 6031) { //授权结果
			if (resultCode == RESULT_OK && data != null) {
				AccreditBizContent accreditBizContent = (AccreditBizContent) data.getSerializableExtra("accreditBizContent");
				// WipeZero authorizations are never stored. FreeSingle is stored before doFreeBill
				// runs.
				if (accreditBizContent != null && !accreditBizContent.getPvno().equals(PVNO_WipeZero)) {
					accreditHashMap.put(accreditBizContent.getPvno(), accreditBizContent);
					showCenterToast("授权成功");
					if (accreditBizContent.getPvno().equals(PVNO_FreeSingle)) {
						doFreeBill();
					}
				}
			}
		} else if (requestCode == 6033) { //手动抹零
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
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");
					if (Common.isDeviceHasNFC(Common.getDeviceType(this))) {
						BigDecimal bd3 = new BigDecimal(amount);
						// Converts yuan to integer cents. Example: 12.345 rounds to 12.35, ×100
						// gives 1235. The second half-up rounding takes in float error from the
						// multiplication.
						int money = (new BigDecimal(Double.toString(bd3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100)).setScale(2, BigDecimal.ROUND_HALF_UP).intValue());
						startActivityForResult(new Intent(this, QuickCardPayActivity.class)
								.putExtra("money", money)
								.putExtra("pm", pm), 8003);
					} else {
						showDialogMessageBox("该设备不支持快充卡刷卡");
					}
				}
			}
		}
		// 快充卡 刷卡完成回调
		else if (requestCode == 8003) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					int code = data.getIntExtra("code", -1);
					// -1 is the default for a missing "code" extra.
					if (code == -1) {//参数错误
						showDialogMessageBox("code参数错误");
						return;
					}
					if (code == 0) {//支付成功
						// Card amounts come back in cents, so 1050 is shown as 10.5.
						int balance = data.getIntExtra("balance", 0);
						int deposit = data.getIntExtra("deposit", 0);
						int payamount = data.getIntExtra("payamount", 0);
						PaymentListItem pm = (PaymentListItem) data.getSerializableExtra("pm");

						String bizid = data.getStringExtra("bizid");
						String card = data.getStringExtra("card");
						String balanceJson = "{\"balance\":\"" + balance + "\",\"deposit\":\"" + deposit + "\"}";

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
		else if (requestCode == 8004) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					ArrayList<String> unTradeCouponsCode = data.getStringArrayListExtra("unTradeCouponsCode");
					couponErrorMsg(unTradeCouponsCode, "抖音");
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						// Coupon settlements pass 4, not the request code, so the coupon payment
						// type's automatic-payment setting decides.
						onPaymentSuccess(4);
					}
				}
			}
		} else if (requestCode == 8002) { // 美团券核销完成回调
			if (resultCode == RESULT_OK) {
				if (data != null) {
					double amount = data.getDoubleExtra("pay_amount", 0);
					ArrayList<String> unTradeCouponsCode = data.getStringArrayListExtra("unTradeCouponsCode");
					couponErrorMsg(unTradeCouponsCode, "美团");
					this.sqAmount = this.getRoundDoubleValue((this.sqAmount - amount));
					this.cashDeskView(true);
					this.refreshPayResult();
					if (this.sqAmount <= 0) {
						onPaymentSuccess(4);
					}
				}
			}
		} else if (requestCode == 8001) {
			//扫付款二维码
			if (resultCode == RESULT_OK) {
				// "cancel" means the scanner was backed out of or no code was read.
				String qr_url = data.getExtras().getString("result");    //解析二维码
				if ("cancel".equals(qr_url)) {
					Log.d("biz_id", MyApp.biz_id);
					Log.d("qrmobilepay", "按了返回键或二维码未识别成功");
					return;
				}

				// currentClickPaymentIndex must point into pmlist here. It starts at -1.
				PaymentListItem pmItem = pmlist.get(currentClickPaymentIndex);
				int original_pmid = pmItem.getPmid();
				int pmid_qrcode = payHttpHelper.getMobilePaymentTypeByAuthCode(qr_url);
				// Scan type 7 forces pmid 11 whatever the auth code decodes to.
				if (mScanQrCodePayType == 7) {
					pmid_qrcode = 11;
				}

				// 扫到的码须与所选支付方式匹配
				boolean isvalid = false;
				// A pmid 11 code is accepted only when pmid 11 was selected. Other codes are
				// accepted only for selected pmids 1, 2, 24 or 100004.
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
	private void onPaymentSuccess(int requestCode) {
		boolean isexcutepost = false;

		if (mBill.getList() != null && mBill.getList().size() > 0) {
			isexcutepost = true;
			if (pmlist != null && pmlist.size() > 0) {
				for (PaymentListItem pm : pmlist) {
					if (pm.getPmtype() == requestCode) {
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
		// For coupon type 8, the page does not open once every coupon has a payment entry. prlist
		// is reloaded before counting.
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

		// prlist is refreshed before the page opens.
		getPayResultListData();

		Intent intent = new Intent(this, InputPayMoneyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pm", pm);
		bundle.putDouble("amount", sqAmount);
		bundle.putBoolean("isfromdesk", requestCode == 8);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	/// 拉取手动抹零弹出框输入金额
	private void openInputPayMoneyForRounding() {
		// mBill must have a non-null dish list here.
		if (mBill == null || mBill.getList().size() == 0) {
			showCenterToast("应收金额为0，不可以抹零");
			return;
		}

		if (ysje <= 0) {
			showCenterToast("应收金额为0，不可以抹零");
			return;
		}


		// An existing rounding entry (-200) preloads its amount, so the dialog edits that entry
		// and does not add a second one.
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
		bundle.putBoolean("isRounding", true);
		bundle.putBoolean("isfromdesk", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 6033);
	}

	/// 添加手动抹零项
	private void addRoundingItem() {
		roundingChanged();
		refreshPayResult(false);
	}

	private void roundingChanged() {
		// The previous manual rounding is added back before the new one is taken off, so repeated
		// rounding does not add up. Example: total 99.50 with old rounding 0.50 gives base 100.00.
		// New rounding 0.80 gives 99.20.
		double totalconsume = ArithHelper.add(mBill.getTotalconsume(), mBill.getHandlechangeamount());
		mBill.setHandlechangeamount(MyApp.manualRounding);
		mBill.setTotalconsume(ArithHelper.sub(totalconsume, MyApp.manualRounding));
		this.mAmount = mBill.getTotalconsume();
		// The bill is cached after both fields change, so getBillFromCache sees the rounded total.
		cacheBill(mBill);
		this.ysje = this.mAmount;
		// The paid-amount label shows the total before rounding (100.00 in the example).
		tv_payresult_ss_amount.setText(String.valueOf(String.format("%.2f", totalconsume)));
	}
}
