/*
 * Holds one row of a payment result list as a serializable bag of values on top of the fields
 * inherited from BasePaymentResultListItemEntity: amounts, int flags and type codes, coupon and
 * voucher data, refund numbers, on-account contact details and member payment info. Every method
 * except getOriginalamount is a plain getter or setter that stores or returns the value unchecked,
 * so callers decide what each value means and when it is filled in. getOriginalamount is the one
 * place that reads inherited state: it treats a stored zero as unset and copies the inherited
 * amount into the field on first read. Implementing Serializable lets an instance be written with
 * Java serialization, for example as a Serializable Intent extra.
 */
package com.galnovik.mobilepos.ui.activity.payment;

import com.galnovik.mobilepos.bean.api.payment.memberpay.MemberPayInfo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 付款结果列表项实体类
 */

public class PaymentResultListItemEntity extends BasePaymentResultListItemEntity implements Serializable
{
	/**
	 * Int fields like this one start at 0 until their setter runs, and no setter in this class
	 * checks the range of what it is given.
	 */
	private int creditid;
	/**
	 * Read and written through isThirdPartyPayment and setThirdPartyPayment; it is false until
	 * set.
	 */
	private boolean isThirdPartyPayment;
	private double shishoupercent;
	/**
	 * The isno...flag fields are ints rather than booleans, so any int can be stored and is
	 * returned unchanged.
	 */
	private int isnointegralflag;
	private int isnoshishouflag;
	private int isnoinvoiceflag;
    private String cardNo;
    /**
     * Amounts here are doubles and carry binary rounding (0.1 + 0.2 is not exactly 0.3), so sums
     * should be rounded before they are shown or compared.
     */
    private double effectiveAmount;
    private double dealPrice;
    private int shishoutype;
    private double amountToWsh;
    private String pmno;
	private boolean isReverseBillPayment;
	//原始付款的金额,如果是退单则为最大可退款的金额
	private double originalamount;
    /**
     * The explicit 0 matches the int default; invalid, couponscount, platformDiscount and
     * storedpay are initialised the same way.
     */
    private int paymethodstate=0;
	private int vouchertype;
	private int fulltype;
	private double fullamount;
	private int isDeposite;
	//退款订单
	private String outRefundNo;
	//退款支付流水
	private String finalOrderNo;
	//会员号
	private String buyer;
	/**
	 * The only BigDecimal amount in the class; it stays null until setCoupondue is called, so
	 * callers must check for null before doing arithmetic with it.
	 */
	private BigDecimal coupondue;
	private int invalid = 0;
	private int payChannel;
	private int paymentGateway;

	/**
	 * 计费方式 0 每月 1每天 2每半小时 3 只收押金
	 */
	private int moneytype;
	private String couponcode;
	/**
	 * 面值(下单时面值)，计算时使用
	 */
	private double buyprice;
	/**
	 * 用于区分退单是否多选券退款的.
	 */
	private int couponscount = 0;
	private String pmname;
	private String uuid;
	/**
	 * 流水号，记账使用
	 */
	private String couponId;
	/*
	 * 券编码
	 */
	private String serialId;
	/**
	 * 商派项目id登录接口返回
	 */
	private String couponprojectid;
	/**
	 * 用于对应创建券的记账类
	 */
	private int platformDiscount = 0;
	private String dporderid;
	//券支付记账的信息
	private String couponDealId;
	private String couponDealTitle;
	private double couponBuyPrice;
	/**
	 * 挂账对账单上面备注的挂账单位
	 */
	private String gzcompany;
	/**
	 * 挂账对账单上面备注的挂账联系人
	 */
	private String gzcustom;
	/**
	 * 挂账对账单上面备注的挂账电话号码
	 */
	private String gzphone;

	//有价券和充值卡支付的相关字段
	//支付时的特殊票排菜号
	private String dishesno;
	/**
	 * 找零额
	 */
	private double changeamount;
	/**
	 * 会员支付时的支付信息
	 */
	private MemberPayInfo memberPayInfo;

	private int dishdnid;

	private double thirdprice;

	public int getPaymentGateway() {
		return paymentGateway;
	}

	public void setPaymentGateway(int paymentGateway) {
		this.paymentGateway = paymentGateway;
	}

	public String getCouponprojectid() {
		return couponprojectid;
	}

	public void setCouponprojectid(String couponprojectid) {
		this.couponprojectid = couponprojectid;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDishesno() {
		return dishesno;
	}

	public void setDishesno(String dishesno) {
		this.dishesno = dishesno;
	}

	public int getIsDeposite() {
		return isDeposite;
	}

	public void setIsDeposite(int isDeposite) {
		this.isDeposite = isDeposite;
	}

	public double getBuyprice() {
		return buyprice;
	}

	public void setBuyprice(double buyprice) {
		this.buyprice = buyprice;
	}

	public int getCouponscount() {
		return couponscount;
	}

	public void setCouponscount(int couponscount) {
		this.couponscount = couponscount;
	}

	public int getPlatformDiscount() {
		return platformDiscount;
	}

	public void setPlatformDiscount(int platformDiscount) {
		this.platformDiscount = platformDiscount;
	}

	public String getDporderid() {
		return dporderid;
	}

	public void setDporderid(String dporderid) {
		this.dporderid = dporderid;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getPmname() {
		return pmname;
	}

	public void setPmname(String pmname) {
		this.pmname = pmname;
	}


	public String getCouponcode() {
		return couponcode;
	}

	public void setCouponcode(String couponcode) {
		this.couponcode = couponcode;
	}

	public BigDecimal getCoupondue() {
		return coupondue;
	}

	public void setCoupondue(BigDecimal coupondue) {
		this.coupondue = coupondue;
	}

	public int getInvalid() {
		return invalid;
	}

	public void setInvalid(int invalid) {
		this.invalid = invalid;
	}

	public double getChangeamount() {
		return changeamount;
	}

	public void setChangeamount(double changeamount) {
		this.changeamount = changeamount;
	}

	/**
	 * Returns the stored reference itself, so changes made through the returned object are seen by
	 * this entity; it is null until setMemberPayInfo runs.
	 */
	public MemberPayInfo getMemberPayInfo() {
		return memberPayInfo;
	}

	public void setMemberPayInfo(MemberPayInfo memberPayInfo) {
		this.memberPayInfo = memberPayInfo;
	}

	public int getIsnointegralflag() {
		return isnointegralflag;
	}

	public void setIsnointegralflag(int isnointegralflag) {
		this.isnointegralflag = isnointegralflag;
	}

	public String getCouponDealId() {
		return couponDealId;
	}

	public void setCouponDealId(String couponDealId) {
		this.couponDealId = couponDealId;
	}

	public String getCouponDealTitle() {
		return couponDealTitle;
	}

	public void setCouponDealTitle(String couponDealTitle) {
		this.couponDealTitle = couponDealTitle;
	}

	public double getCouponBuyPrice() {
		return couponBuyPrice;
	}

	public void setCouponBuyPrice(double couponBuyPrice) {
		this.couponBuyPrice = couponBuyPrice;
	}

	public String getGzcompany() {
		return gzcompany;
	}

	public void setGzcompany(String gzcompany) {
		this.gzcompany = gzcompany;
	}

	public String getGzcustom() {
		return gzcustom;
	}

	public void setGzcustom(String gzcustom) {
		this.gzcustom = gzcustom;
	}

	public String getGzphone() {
		return gzphone;
	}

	public void setGzphone(String gzphone) {
		this.gzphone = gzphone;
	}

	public int getCreditid() {
		return creditid;
	}

	public void setCreditid(int creditid) {
		this.creditid = creditid;
	}

	public int getPaymethodstate() {
		return paymethodstate;
	}

	public void setPaymethodstate(int paymethodstate) {
		this.paymethodstate = paymethodstate;
	}

	public boolean isThirdPartyPayment() {
		return isThirdPartyPayment;
	}

	public void setThirdPartyPayment(boolean thirdPartyPayment) {
		isThirdPartyPayment = thirdPartyPayment;
	}

	public double getShishoupercent() {
		return shishoupercent;
	}

	public void setShishoupercent(double shishoupercent) {
		this.shishoupercent = shishoupercent;
	}

	public int getIsnoshishouflag() {
		return isnoshishouflag;
	}

	public void setIsnoshishouflag(int isnoshishouflag) {
		this.isnoshishouflag = isnoshishouflag;
	}

    public int getIsnoinvoiceflag() {
        return isnoinvoiceflag;
    }

    public void setIsnoinvoiceflag(int isnoinvoiceflag) {
        this.isnoinvoiceflag = isnoinvoiceflag;
    }

    // 是否为储值卡支付
    private int storedpay = 0;

    /**
     * storedpay is declared just above, between accessor pairs rather than with the other fields,
     * and is 0 until setStoredpay runs.
     */
    public int getStoredpay() {
        return storedpay;
    }

    public void setStoredpay(int storedpay) {
        this.storedpay = storedpay;
    }

	public double getEffectiveAmount() {
		return effectiveAmount;
	}

	public void setEffectiveAmount(double effectiveAmount) {
		this.effectiveAmount = effectiveAmount;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public double getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(double dealPrice) {
		this.dealPrice = dealPrice;
	}

	public int getShishoutype() {
		return shishoutype;
	}

	public void setShishoutype(int shishoutype) {
		this.shishoutype = shishoutype;
	}

	public double getAmountToWsh() {
		return amountToWsh;
	}

	public void setAmountToWsh(double amountToWsh) {
		this.amountToWsh = amountToWsh;
	}

	public String getPmno() {
		return pmno;
	}

	public void setPmno(String pmno) {
		this.pmno = pmno;
	}

	public int getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(int payChannel) {
		this.payChannel = payChannel;
	}

	public boolean isReverseBillPayment() {
		return isReverseBillPayment;
	}

	public void setReverseBillPayment(boolean reverseBillPayment) {
		isReverseBillPayment = reverseBillPayment;
	}

	/**
	 * A stored 0 counts as "not set", so the first read falls back to the inherited amount and
	 * keeps it; for example, with amount 50 and originalamount 0 this returns 50 and stores 50,
	 * and a later amount change to 30 still returns 50.
	 */
	public double getOriginalamount() {
		// Exact comparison with 0 is enough here because an unset double field is exactly 0.0.
		if (originalamount == 0) {
			// Writing the value back means the fallback happens once; after that, the field no
			// longer follows the inherited amount.
			originalamount = this.getAmount();
		}
		return originalamount;
	}

	/**
	 * Setting 0 does not pin the value at zero: the next getOriginalamount call replaces it with
	 * getAmount().
	 */
	public void setOriginalamount(double originalamount) {
		this.originalamount = originalamount;
	}

	public String getOutRefundNo() {
		return outRefundNo;
	}

	public void setOutRefundNo(String outRefundNo) {
		this.outRefundNo = outRefundNo;
	}

	public String getFinalOrderNo() {
		return finalOrderNo;
	}

	public void setFinalOrderNo(String finalOrderNo) {
		this.finalOrderNo = finalOrderNo;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public int getVouchertype() {
		return vouchertype;
	}

	public void setVouchertype(int vouchertype) {
		this.vouchertype = vouchertype;
	}

	public int getFulltype() {
		return fulltype;
	}

	public void setFulltype(int fulltype) {
		this.fulltype = fulltype;
	}

	public double getFullamount() {
		return fullamount;
	}

	public void setFullamount(double fullamount) {
		this.fullamount = fullamount;
	}

	/**
	 * Returns whatever was stored; the setter does not restrict the value to the codes listed on
	 * the field.
	 */
	public int getMoneytype() {
		return moneytype;
	}

	public void setMoneytype(int moneytype) {
		this.moneytype = moneytype;
	}

	/**
	 * thirdprice and dishdnid stay 0 until their setters run, and no other method in this class
	 * reads or changes them.
	 */
	public double getThirdprice() {
		return thirdprice;
	}

	public void setThirdprice(double thirdprice) {
		this.thirdprice = thirdprice;
	}

	public int getDishdnid() {
		return dishdnid;
	}

	public void setDishdnid(int dishdnid) {
		this.dishdnid = dishdnid;
	}
}
