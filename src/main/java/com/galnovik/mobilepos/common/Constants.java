/*
 * Gathers the static values the rest of the app compares against: table states, pay types, payment
 * platform ids, activity request and result codes, authorization and invoicing switches, device
 * types, trade number prefixes, timeouts and input limits. Every member is a final constant except
 * isCloseShift, a mutable flag shared by the whole process. Groups use separate numbering, so a
 * value means something only when compared with members of its own group.
 */
package com.galnovik.mobilepos.common;

//存放常量的地方
public class Constants {

    /**
     * Not final: starts false, can be set from anywhere and keeps its value for the life of the
     * process; it is neither volatile nor guarded, so a write on one thread is not guaranteed to
     * be seen by another.
     */
    public static boolean isCloseShift = false;
    public static final String REGISTER_BRAND_TYPE = "1";

    public static final int HOLD_ON_FLAG = -100;
    public static final String HOLD_ON_TEXT = "等叫";

    /**
     * States run 0 to 5 in sequence; TBALE_ALL is 99, outside that range, so it cannot be mistaken
     * for any single state.
     */
    public static final int TABLE_UNUSED = 0;
    public static final int TABLE_USED = 1;
    public static final int TABLE_HAVE_ORDER = 2;
    public static final int TABLE_ORDER = 3;
    public static final int TABLE_DIRTY = 4;
    public static final int TABLE_WeiXin = 5;

    public static final int TBALE_ALL = 99;

    /**
     * Codes run 1 to 10, skip 11, and continue with 13 and 12, so declaration order is not numeric
     * order.
     */
    public static final int PAYTYPE_CASH = 1;				//现金
    public static final int PAYTYPE_MEMBER = 2;        //会员
    public static final int PAYTYPE_MOBILE_PAY = 3;     //手机支付
    public static final int PAYTYPE_COUPON = 4;            //优惠券
    public static final int PAYTYPE_PARTNERS_CARD = 5;    //合作券
    public static final int PAYTYPE_ONACCOUNT = 6;         //挂账
    public static final int PAYTYPE_UNIONPAY = 7;          //银联
    public static final int PAYTYPE_CASHCOUPON = 8;         //代金券
    public static final int PAYTYPE_OTHERS = 9;          //其他
    public static final int PAYTYPE_FREE = 10;           //免费
    public static final int PAYTYPE_QUICK_CARD = 13; // 快捷卡
    public static final int PAYTYPE_BANK_CARD = 12; // 银行卡


    public static final int AUTHORIZE_TYPE_PASSWORD = 0;  // 密码授权
    public static final int AUTHORIZE_TYPE_CARD = 1; // 刷卡授权

    //交易验证需要授权时对应的 bizContent
    public static final String AUTHORIZE_accreditBizContent = "accreditBizContent";
    //是否开票  0不需要开票; 1需要开票
    public static final int AUTHORIZE_BILL_TYPE_NO = 0;
    public static final int AUTHORIZE_BILL_TYPE_YES = 1;

    //支付平台 定义
    public static final int PMID_ALIPAY = 1;          //支付宝
    /**
     * Platform ids form a scheme separate from the pay types above: cash is 3 here but 1 as a pay
     * type, so a value must be checked against the group it came from.
     */
    public static final int PMID_WEIXIN = 2;          //微信
    public static final int PMID_CASH = 3;            //现金
    public static final int PMID_UNIONPAY = 4;        //银联
    public static final int PMID_XMDCOUPON = 7;
    public static final int PMID_FREE = 6;            //免单
    public static final int PMID_MEMBER_CREDIT = 1001;
    public static final int PMID_MEMBER_CASHCOUPON = 1002;  //会员代金券
    public static final int PMID_MEMBER_BALANCE = 1003;     //会员余额
    public static final int PMID_MEMBER_GROUPCOMPANY = 801; //团队企业
    public static final int PMID_MEMBER_GIFTCOUPON = 802; //赠送券
    public static final int PMID_ICBC_E_PAY = 11;          //工行e支付
    public static final int PMID_MEITUANPAY_WEIXIN = 10; //美团微信支付接口
    public static final int PMID_MEITUANPAY_ALIPAY = 9;  //美团支付宝支付接口

    /**
     * Ids are not contiguous: they span small numbers, the 801 and 1001 blocks, and six-digit
     * values.
     */
    public static final int PMID_YIZHIFU = 100004;
    public static final int PMID_SZHB_QRCODE = 100006;     //数字货币 扫码
    public static final int PMID_CCB_QRCODE = 100007;      //建行 扫码
    public static final int PMID_SHANHUI = 21;

    public static final int PMID_TIKTALKCOUPON = 26;
    public static final int PMID_YUNSHANFU = 24;  //云闪付

    //各Activity返回值定义
    public static final int SCANNIN_REQUEST_CODE = 8001;                // REQ扫描二维码结果
    /**
     * Every request code in this group and the 100 to 201 codes below is distinct, so one result
     * handler can tell them apart by value.
     */
    public static final int COUPON_REQUEST_CODE = 8002;                 // REQ优惠券(团购券)
    public static final int QUICK_CARD_REQUEST_CODE = 8003;             // REQ快捷卡支付
    public static final int TIKTALKCOUPON_REQUEST_CODE = 8004;
    public static final int MEMBER_ASSET_REQUEST_CODE = 3000;           // REQ 会员资产信息(购买)
    public static final int UNBIND_REQUEST_CODE = 2123;                 // REQ 会员资产解绑(购买)
    public static final int PAYGROUP_REQUEST_CODE = 8005;               // REQ 支付方式列表
    public static final int REQUEST_CODE_OrderDishOperActivity = 1998;  //REQ订单的点菜DialogActivity返回

    public static final int BOXPAY_BANK_SEARCH_REQUEST_CODE = 23234;  //盒子POS,recyclerview中item Activity返回

    public static final int MANUAL_ROUNDING_REQUEST_CODE = 6033;       //REQ手动抹零请求值

    public static final int AUTHORIZE_REQUEST_CODE = 6031;// 请求 账单验证 密码
    public static final int REQUEST_CODE_BULU = 1000; //请求 补录流水 的 RequestCode

    public static final int AUTHORIZE_ACCREDIT_TYPE_SEARCH = 1; //账单列表
    public static final int AUTHORIZE_ACCREDIT_TYPE_INSERT = 2; //POS补录流水

    public static final String AMOUNT = "amount";
    public static final String ERRORMSG = "errorMsg";

    public static final int COUPONSREQUEST = 200;
    public static final int COUPONRESULT = 201;
    public static final int CHECKREQUEST = 100;
    public static final int CHECKRESULT = 101;

    /**
     * Zero is success, a negative value is a general error and a positive value is a verification
     * failure.
     */
    public static final int MEMBER_DEAL_COMMIT_RESULT_CODE_OK = 0;
    public static final int MEMBER_DEAL_COMMIT_RESULT_CODE_ERROR = -1;
    public static final int MEMBER_DEAL_COMMIT_RESULT_CODE_VERIFY_ERROR = 1;

    //结账后返回值
    public static final int MEMBER_ASSET_RESULT_MEMBER_PAY = 111;
    public static final int MEMBER_ASSET_RESULT_MOBILE_PAY = 112;
    /**
     * The two timeouts use different units: seconds for operations, milliseconds for the table
     * refresh.
     */
    public static final int OPERATION_TIMEOUT_SECOND = 60; // 所有超时操作的秒数
    public static final int TABLE_TIMEOUT_MS = 5000; // 刷新餐台信息超时毫秒数

    public static final int INPUT_MAX_VALUE = 9999;//输入框最大值
    public static final int INPUT_MAX_MONEY_VALUE = 999999;//输入框金额最大值

    //打包明细相关
    public static final String PACKAGE_DETAILS_EXTRA_NAME = "PACKAGE_DETAILS_EXTRA_NAME";
    public static final int PACKAGE_DETAILS_DISHES_pdtype_zfflag_Z = 1;
    public static final int PACKAGE_DETAILS_DISHES_pdtype_zfflag_F = 2;

    //设备类型定义
    public static final int MPOS_DEVICE_TYPE_PHONE = 0; //手机
    public static final int MPOS_DEVICE_TYPE_IBOX = 1;
    public static final int MPOS_DEVICE_TYPE_SUNMI = 2; //商米
    public static final int MPOS_DEVICE_TYPE_WPOS = 3; //WPOS
    public static final int MPOS_DEVICE_TYPE_WPOS_MINI = 4;
    public static final int MPOS_DEVICE_TYPE_SUNMI_V1 = 5; //商米V1
    public static final int MPOS_DEVICE_TYPE_SUNMI_T1 = 6; //商米T1
    public static final int MPOS_DEVICE_TYPE_Aisino = 7;
    public static final int MPOS_DEVICE_TYPE_SUNMI_M2 = 8; //商米M2
    public static final int MPOS_DEVICE_TYPE_SUNMI_V2 = 9; //商米V2
    public static final int MPOS_DEVICE_TYPE_SUNMI_V2_PRO = 10; //商米V2PRO
    public static final int MPOS_DEVICE_TYPE_SUNMI_P1 = 11; //商米P1
    public static final int DEVICE_TYPE_LANDI = 14;//	联迪

    public static final String CLOUD_IP_DEFAULT_VALUE = "自动获取";

    /**
     * Two-digit prefixes for generated trade numbers; the six here are distinct from one another.
     */
    public static final String WEIXINPAY_OUT_TRADE_NO_PREFIX = "20";//微信支付订单号前戳
    public static final String ALIPAY_OUT_TRADE_NO_PREFIX = "10";//支付宝支付订单号前戳
    public static final String ICBC_E_PAY_OUT_TRADE_NO_PREFIX = "30";//工行e支付订单号前戳
    public static final String JIANHANGZHIFU_OUT_TRADE_NO_PREFIX = "33";//建行支付订单号前戳
    public static final String SHUZIHUOBI_OUT_TRADE_NO_PREFIX = "34";//数字货币支付订单号前戳
    public static final String YUNSHANFU_OUT_TRADE_NO_PREFIX = "62";//云闪付支付订单号前戳
    public static final int YUNSHANFU_CHARGE_TYPE = 111111;//云闪付支付的一个固定类型

    /**
     * Same two-digit form as the trade prefixes above and distinct from all of them.
     */
    public static final String WSH_BIZ_ID_PREFIX = "60";

    //手动抹零项的ID
    public static final int MANUAL_ROUNDING_ITEM_ID = -200;

    public static final String LOG_TAG_BANK_PAY = "银行卡刷卡支付";
}
