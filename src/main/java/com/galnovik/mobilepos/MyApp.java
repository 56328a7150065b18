/*
 * Application subclass that sets up process-wide services and holds most of the app's shared
 * state. On start it installs MultiDex, optionally installs a crash handler, creates three Volley
 * request queues, binds device services that depend on the reported device type, and submits a
 * print-service task to a thread pool. Ordering, table, payment, member and promotion screens
 * share data through the many public static fields and a few getter/setter pairs. Two activity
 * lists and a main-activity slot let exit, exitPay, exitToMain and exitMemberPay finish groups of
 * screens, but only screens registered with addActivity or addOActivity.
 */
package com.galnovik.mobilepos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnovik.mobilepos.aceprint.AcePrintServiceTask;
import com.galnovik.mobilepos.bean.LoginSuccessBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.BeneFitBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.MenuByTableBean;
import com.galnovik.mobilepos.bean.api.callmeal.dishes.UnBeneFitEntity;
import com.galnovik.mobilepos.bean.api.callmeal.order.CategoryBean;
import com.galnovik.mobilepos.bean.api.callmeal.table.TableStatusBean;
import com.galnovik.mobilepos.bean.api.checkout.PromotionDiscountInfo;
import com.galnovik.mobilepos.bean.api.login.GetSysConfigResult;
import com.galnovik.mobilepos.bean.api.member.PeopleKindBean;
import com.galnovik.mobilepos.bean.api.payment.PCByExt2ForPaymentchannelResultListItem;
import com.galnovik.mobilepos.bean.api.payment.PaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.alipay.AlipayGoodsInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutUpdateBillCouponListItem;
import com.galnovik.mobilepos.bean.api.payment.memberpay.useraccount.CouponsInfo;
import com.galnovik.mobilepos.bean.api.topping.ToppingGroups;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentPrepareResult;
import com.galnovik.mobilepos.bean.tiktok.TiktokFulfilmentVerifyResultVerify;
import com.galnovik.mobilepos.common.Common;
import com.galnovik.mobilepos.common.MyCrashHandler;
import com.galnovik.mobilepos.common.PzExclusionStrategy;
import com.galnovik.mobilepos.common.ToppingBLL;
import com.galnovik.mobilepos.icbcdriver.DeviceService;
import com.galnovik.mobilepos.icbcdriver.TransService;
import com.galnovik.mobilepos.print.SunMiV1Print;
import com.galnovik.mobilepos.ui.activity.callmeal.table.SelectMealTableActivity;
import com.galnovik.mobilepos.ui.activity.checkout.MainActivity;
import com.galnovik.mobilepos.utils.ThreadPoolProxyFactory;
import com.galnovik.promotion.bean.HighGradeCouponBean;
import com.galnovik.promotion.bean.PromotionResult;
import com.sunmi.pay.hardware.aidlv2.emv.EMVOptV2;
import com.sunmi.pay.hardware.aidlv2.pinpad.PinPadOptV2;
import com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2;
import com.sunmi.pay.hardware.aidlv2.security.SecurityOptV2;
import com.sunmi.pay.hardware.aidlv2.system.BasicOptV2;
import com.melmerio.appsdk.client.ISdkStatue;
import com.melmerio.appsdk.client.SdkApi;
import com.melmerio.trans.api.SystemApi;
import com.melmerio.utils.CommonConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also implements Thread.UncaughtExceptionHandler, though onCreate installs MyCrashHandler as the
 * default handler, not this instance.
 */
public class MyApp extends Application implements Thread.UncaughtExceptionHandler {

    /**
     * Shared Gson with default settings, returned by getGson; getGsonExclusion builds a separate
     * filtered instance on every call.
     */
    private static Gson                   gson       = new Gson();
    /**
     * Set in onCreate and returned by getInstance; stays null until onCreate has run.
     */
    private static MyApp                  app;

    private static LoginSuccessBean       sLoginData;
    private static GetSysConfigResult     sysConfig;
    private static RequestQueue           sHttpQueue;
    private static RequestQueue           sHttpLogQueue;
    private static RequestQueue           sHttpQueueImage;

    public static BasicOptV2              mBasicOptV2;
    public static EMVOptV2                mEMVOptV2;
    public static PinPadOptV2             mPinPadOptV2;
    public static ReadCardOptV2           mReadCardOptV2;
    public static SecurityOptV2           mSecurityOptV2;

    public static boolean                 isJalraRixInit    = false;
    // 是否连接公测环境API
    public static boolean                 isTest           = false;
    //银联
    public static boolean                 isOpenUnionPay   = true;
    public static boolean                 isOpenLog        = true; // 是否开启打开新零售配置页面日志
    public static boolean                 isOpenErrorLog   = true; // 是否开启错误日志
    public static boolean                 isDbCart         = true; // 是否对购物车数据进行本地缓存
    public static boolean                 isCompositePay   = true; // 是否支持混合支付
    public static boolean                 isCompositeMemberPay = true; // 是否支持会员混合支付
    public static boolean                 isOpenCheckVersionAndAutoUpdate    = true;
    public static boolean                 isUseNewReverseBillPayment    = true;
    public static boolean                 isOpenKDS        = false;// 是否打开推给KDS
    public static boolean                 isOpenMEMBER_CREDIT = false;//会员授信
    public static boolean                 isOpenEMBER_BALANCE = false;//会员储值
    public static double                  p_reservebalance  = 0.0;
    public static boolean                  ispayeddeposit = false;          //判断是否已经支付定金
    public static boolean                 isMealMark       = false;     //判断是否有设置叫号牌

    public static int                     p_weixin_pay_cost_price = 0;//微信使用成本价标志

    public static int                     noPayNumber = 0;//未付款订单数量
    public static boolean                 needToPayDeposite = false;    //判断是否需要支付定金
    public static double                  depositMoney = 0.0;          //存放已支付定金
    public static boolean                 isMobilePaySuccessed = false;
    public static boolean                 canPay = true;
    public static boolean                 canSwipMemberCard = false;
    public static Double                  receivedAmount = 0.0;

    private static List<PaymentListItem>  paymentList;
    public static List<UnBeneFitEntity>   unbenefitList;
    public static List<BeneFitBean>       beneFitBeanList   = new ArrayList<>();
    public static List<MenuByTableBean.ListBean> alreadyBean       = new ArrayList<MenuByTableBean.ListBean>();
    public static List<MenuByTableBean.ListBean> giveBean          = new ArrayList<MenuByTableBean.ListBean>();

    public static List<CategoryBean.ListEntity> allCategoryList   = new ArrayList<>();
    public static List<CategoryBean.ListEntity> bigCategoryList;
    public static List<ToppingGroups>     toppinggroups;//加料菜品
    public static String                  localSnKey = "";

    public static ArrayList<String>       peopleids;//操作员ids--会员开始计时
    public static String                  billid;//是否合单
    public static int                     MENU_ID          = 0;//微商城所需参数
    public static int                     CHECK_OUT_INVOICEFLAG          = 0;//收银参数

    public static String                  p_tableno;//微商城所需参数
    public static String                  p_tablename;//微商城所需参数
    public static String                  p_expandid;//微商城所需参数
    public static String                  p_expandtempletid;//微商城所需参数
    public static int                     p_paylines;//微商城所需参数
    public static List<String>            p_expanddishs;//微商城所需参数
    public static double             p_expanddiscount;//微商城所需参数
    public static String  						p_discountreason;//微商城所需参数
    public static int								p_discountid;//微商城所需参数
    public static int                     p_is_use_cashcoupon;//是否可以使用代金券
    public static int                     p_is_use_gift;//是否可以使用积分
    public static int                     p_memberpricetype;//会员储值方式
    public static String                  p_membergrade;//会员折扣
    public static Double                  p_alipayprice;//支付宝金额
    public static List<AlipayGoodsInfo>   p_alipay_goods_detail;//支付宝上报菜品列表
    public static String                  p_jztime;//结账时间
    public static String                  p_billid;//账单id
    public static String                  p_cno;//会员号
    public static String                  p_cno_valid;//会员号是否有效
    public static String                  p_default_cno;//会员卡默认号
    public static int                     p_dis_type;//是否需要计算优惠
    public static int                     p_old_discountid;
    public static String                  licenseString = "";
    public static int                     usingType = 1;//是否试用

    /**新零售连接开始 **/
    public static List<TableStatusBean.JoinTables> selectJointables;//选择桌台集合
    public static int                     tableCount;//选择桌台的数量
    public static String                  p_selected_coupons_products_ext;//优惠券关联货品 ext
    public static String                  tableNo;
    public static String                  targetTableNo;
    public static int                     selectGroupno;
    public static ArrayList<String>       tabledishids;
    public static double USE_GIFT_YS = -1;//已使用积分
    public static double USER_INPUT_SS_AMOUNT = 0;//用户输入的应收金额
    /**新零售连接结束**/

    //日志链接
    public static String                  mposLogUrl         = "http://192.168.1.189:8090/log/write";
    public static String                  mposLogTestUrl     = "http://192.168.1.189:8090/Log/test";
    //app升级检测版本
    public static String                  checkUpAppUrl      = "";
    //api地址
    public static String                  apiUrl = "";
    public static String                  apigetdishUrl = "";
    //网关地址
    public static String                  gatewayApiUrl      = "";
    public static String                  gatewayAlipayApiUrl= "";
    public static String                  gatewayWeixinPayApiUrl= "";
    public static String                  gatewayUnionPayApiUrl= "http://192.168.1.152:8888/pzcatering-gateway/unionPay.do";
    public static String                  gatewayUnionPayConfApiUrl= "http://192.168.1.152:8888/pzcatering-gateway/unionPay/getConf.do";
    public static String                  tordeRelCallbackUrl = "http://192.168.1.152:8888/pzcatering-gateway/unionPay/getResult.do";
    public static String                  gatewayCreditApiUrl = "http://192.168.1.221:8888/pzcatering-gateway/credit.do";
    //前端页面收银
    public static String                  webUrl = "";
    //银联蓝海
    public static String 								gatewayIcbcPayUrl = "http://IP:port/pzcatering-gateway/icbcpay.do";
    //美团核销
    public static String 								gatewayMeiTuan	= "http://192.168.1.153:8888/pzcatering-gateway/meituan/tuanquanApi.do";
    //抹零金额
    public static double                   manualRounding = 0;
    //大魔方桌卡决算所需参数
    public static String									cacheBillno;
    public static String                  promotionStr;//活动id列表
    public static String									p_print_server_ip;//指定打印服务器

    public static boolean                 ischangtable   = false;//是否并单

    public static int									  userflag = 1;//1为服务员2为前台

    //抖音验券对象
    public static TiktokFulfilmentPrepareResult              result;
    //抖音验券失败对象集合
    public static List<TiktokFulfilmentVerifyResultVerify> failed;
    //banner广告牌
    public static int                     p_thirdDsId = -1;//三方广告id

    public static int									  p_pay_type_info=0;//正扫和反扫

    public static List<CheckOutUpdateBillCouponListItem> memberPaymentCouponList = new ArrayList<>();

    //避免桌卡付款重复提交
    public static String out_trade_no;//支付宝扫桌卡生成的单号
    public static String transactionId;//微信扫桌卡生成的单号
    public static String biz_id; //二维码生成的订单ID

    //点单界面的价格配置
    public static boolean                 MEMBER_ACTIVITY_IS_SET_CHARGE    = true;

    //优惠相关
    public static PromotionDiscountInfo   promotionDiscountInfo;
    public static double AccreditDiscountceiling;
    public static int Member_Balance_InvoiceFlag;
    public static List<PeopleKindBean>  peopleKindBeans;
    public static List<PCByExt2ForPaymentchannelResultListItem> paymentChannelList; //节点渠道列表
    public static String p_icbc_e_pay_mer_id="YOUR_ICBC_MER_ID"; //蓝海key
    public static String p_out_bill_no ="";   //蓝海
    public static List<CheckOutBizContentPaymentListItem> paymentlist; //选择支付渠道返回的全局

    /**
     * -------优惠活动详情-------
     */
    //为了兼容旧活动 新活动结构传入null
    public static PromotionResult LOCAL_PROMOTION_RESULT = null;
    //在本地计算活动之前会被初始化为已选择的活动id，在活动优惠的地方进行判断 为空时会进行活动的匹配
    public static List<String> selectedPromotionIds = new ArrayList<>();
    public static int schemaOMP = 0;
    //本地计算活动优惠金额后赋予该常量
    public static double LOCAL_PROMOTION_DISCOUNT = 0;
    //进餐厅获取会员信息时赋值
    public static Map<String, List<HighGradeCouponBean>> memberHighGradeCouponMap = new HashMap<>();
    // 会员支付方式 0：嵌入式二维码
    public static int                     p_member_pay_type = 0;

    public static String  cardRcTradeNo;
    //刷卡的卡号
    public static String  cardOutTradeNO;
    public static CouponsInfo couponsInfo;

    /**
     * Per-instance screen name, read and written only through getCurrentName and setCurrentName.
     */
    private String currentName ="";              //当前界面的ACTIVITY的NAME
    private String lastactivityName = "";
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate, so that classes in
        // secondary dex files can be loaded by any later code.
        MultiDex.install(this);
    }

    @Override
    public void uncaughtException(Thread t, final Throwable e) {
        // Shows a short toast, finishes every tracked activity through exit(), then kills the
        // process; exit runs first so screens are finished before the process ends.
        Log.d("myappdebug", "崩溃了");
        Toast.makeText(getApplicationContext(), "程序遇到问题。", Toast.LENGTH_SHORT).show();
        exit();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }



    @Override
    public void onCreate() {
        super.onCreate();
        //捕获异常日志
        if (isOpenErrorLog) {
            //捕获崩溃异常类
            MyCrashHandler ehandler = MyCrashHandler.getInstance();
            ehandler.init(getApplicationContext());
            Thread.setDefaultUncaughtExceptionHandler(ehandler);
        }
        // app must be assigned before the device checks below, because getInstance() would
        // otherwise return a new MyApp that was never attached to a context.
        app = this;

        initVolley();

        // Device services are bound only when Common.getDeviceType returns 7.
        if (Common.getDeviceType(getInstance().getApplicationContext())==7){
            initGSDK();
        }

        // The print service is bound only for device types that Common.isSunmiPrintDevice accepts;
        // the device type is queried a second time here.
        if (Common.isSunmiPrintDevice(Common.getDeviceType(getInstance().getApplicationContext()))) {
            initV1Print();
        }

        // The print-service task runs on the shared normal thread pool, off the main thread, so
        // onCreate does not wait for it.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new AcePrintServiceTask());
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    /**
     * 初始化商米打印服务
     */
    private void initV1Print() {
        // Uses the application context so the binding is not tied to any single activity.
        SunMiV1Print sunMiV1Print = SunMiV1Print.getInstance(getApplicationContext());
        sunMiV1Print.bindPrintService();
    }

    /**
     * 初始化设备控制服务
     */
    private void initGSDK() {
        // Binds the device service first, then the transaction service, both through the
        // application context.
        DeviceService.getInstance(getApplicationContext()).bindDeviceService();
        TransService.getInstance(getApplicationContext()).bindTransService();
    }

    /**
     * 初始化vanstone SDK
     */
    private void initSDK() {
        // SDK setup runs on a new background thread; both status callbacks are empty, so success
        // or failure is not reported anywhere.
        new Thread() {

            @Override
            public void run() {
                // The path literal ends with a NUL character and is turned into bytes before being
                // passed to the system init call.
                String macCardPath= "/sdcard/\0";
                SystemApi.SystemInit_Api(0,
                        CommonConvert.StringToBytes(macCardPath),
                        app);
                SdkApi.getInstance().init(app, new ISdkStatue() {
                    @Override
                    public void sdkInitSuccessed() {

                    }

                    @Override
                    public void sdkInitFailed() {

                    }
                });
            }
        }.start();
    }

    private void initVolley() {
        // Three independent Volley queues, each with its own dispatch threads, keep log and image
        // requests apart from general API requests so they do not wait in the same queue.
        sHttpQueue = Volley.newRequestQueue(this);
        sHttpLogQueue = Volley.newRequestQueue(this);
        sHttpQueueImage = Volley.newRequestQueue(this);
    }

    public static List<PaymentListItem> getPaymentList() {
        return paymentList;
    }

    public static void setPaymentList(List<PaymentListItem> paymentList) {
        MyApp.paymentList = paymentList;
    }

    public static RequestQueue getRequestQueue() {
        return sHttpQueue;
    }

    public static RequestQueue getLogRequestQueue() {
        return sHttpLogQueue;
    }

    public static RequestQueue getRequestQueueImage() {
        return sHttpQueueImage;
    }


    public static List<ToppingGroups> getToppinggroups() {
        return toppinggroups;
    }

    public static void setToppinggroups(List<ToppingGroups> toppinggroups) {
        MyApp.toppinggroups = toppinggroups;
    }

    /** 菜品主类list */
    public static List<CategoryBean.ListEntity> getAllCategoryList() {
        return allCategoryList;
    }

    public static void setAllCategoryList(List<CategoryBean.ListEntity> allCategoryList) {
        // When the list holds at least one entry, ToppingBLL.changePrice is applied to it in place
        // (mCategoryBean is the same reference), and that list is then stored; a null or empty
        // list is stored unchanged.
        if(allCategoryList!=null && allCategoryList.size()>0) {
            List<CategoryBean.ListEntity> mCategoryBean = allCategoryList;
            ToppingBLL.changePrice(mCategoryBean);
            allCategoryList = mCategoryBean;
        }
        MyApp.allCategoryList = allCategoryList;
    }

    public static GetSysConfigResult getSysConfig() {
        return sysConfig;
    }

    public static void setSysConfig(GetSysConfigResult sysConfig) {
        MyApp.sysConfig = sysConfig;
    }

    public static Gson getGson() {
        return gson;
    }

    /** 返回使用PzExclusionStrategy过滤字段的Gson */
    public static Gson getGsonExclusion() {
        // Builds a new Gson on every call with PzExclusionStrategy applied, so fields that
        // strategy rejects are left out of serialization and parsing; use getGson when no
        // filtering is wanted.
        return new GsonBuilder().setExclusionStrategies(new PzExclusionStrategy()).create();
    }

    /**
     * mActivityList holds payment-flow screens and is walked by exitPay and exitMemberPay;
     * mOActivityList is walked by exit, exitToMain and isInMAin; mMainActivity is finished only by
     * exit.
     */
    private List<Activity> mActivityList  = new LinkedList<Activity>();
    private List<Activity> mOActivityList = new LinkedList<Activity>();
    private Activity       mMainActivity  = null;

    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        // The contains check keeps each activity in the list once, so no screen gets finished
        // twice in one pass.
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /** 退出支付流程 */
    public void exitPay() {
        // Same as exitPay(false): when the dish-selection config flag is on, the table selection
        // screen is kept open.
        exitPay(false);
    }

    /**
     * Clears the member number, then finishes the tracked payment-flow screens; finished
     * activities stay in the list until removeOActivity is called for them.
     */
    public void exitPay(boolean isFromPayFinish) {
        try {
            p_cno = "";
            for (Activity activity : mActivityList) {
                if (activity != null) {
                    // 拉取参数
                    boolean pz_dish_mark = false;
                    // The system config is read again for each activity; a null config or a
                    // choosedishesflag of 0 means no screen is kept.
                    if (MyApp.getSysConfig()  != null &&
                        MyApp.getSysConfig().getChoosedishesflag() != 0) {
                        pz_dish_mark  = true;
                    }

                    // Example: with choosedishesflag 1 and a list of [SelectMealTableActivity, X],
                    // exitPay(false) finishes only X, while exitPay(true) finishes both.
                    if (pz_dish_mark && activity.getClass().equals(SelectMealTableActivity.class)) {
                        if (isFromPayFinish) {
                            activity.finish();
                        }
                    } else {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the member number and finishes only tracked activities whose simple class name starts
     * with "MemberPay"; the match is by name text, not by type.
     */
    public void exitMemberPay() {
        try {
            p_cno = "";
            for (Activity activity : mActivityList) {
                if (activity != null && activity.getClass().getSimpleName().startsWith("MemberPay")) {
                    // The card-number input screen gets RESULT_OK before it is finished, so
                    // whatever started it for a result sees success instead of the default cancel.
                    if (activity.getClass().getSimpleName().equals("MemberPayInputCardNoActivity")) {
                        activity.setResult(Activity.RESULT_OK);
                    }

                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addOActivity(Activity activity) {
        if (!mOActivityList.contains(activity)) {
            mOActivityList.add(activity);
        }
    }

    /**
     * Removes the activity from both lists, so this is also how screens added through addActivity
     * are dropped; removing an activity that is not in a list has no effect.
     */
    public void removeOActivity(Activity activity) {
        if (mOActivityList.contains(activity)) {
            mOActivityList.remove(activity);
        }

        if (mActivityList.contains(activity)) {
            mActivityList.remove(activity);
        }
    }

    /**
     * This is the screen exit() finishes last, after the mOActivityList screens;
     * cancelmMainActivity clears it.
     */
    public void setmMainActivity(Activity act) {
        mMainActivity = act;
    }

    public void cancelmMainActivity() {
        mMainActivity = null;
    }

    /**
     * Finishing order: every mOActivityList screen, then the main activity, then the payment flow
     * through exitPay; exitPay sits outside the try, so it still runs if finishing an earlier
     * screen throws.
     */
    public void exit() {
        try {
            for (Activity activity : mOActivityList) {
                if (activity != null) {
                    activity.finish();
                }
            }

            if (mMainActivity != null) {
                mMainActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 退出支付流程
        exitPay();
    }

    /**
     * Checks only the most recently added entry of mOActivityList, or of mActivityList when the
     * first list is empty. Example: [A, MainActivity] gives true; an empty first list and
     * [MainActivity, B] gives false. Both lists empty gives true; an exception gives false.
     */
    public boolean isInMAin() {
        try {
            if (mOActivityList.size() > 0) {
                if (mOActivityList.get(mOActivityList.size() - 1).getClass().getName().equals(
                    MainActivity.class.getName())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (mActivityList.size() > 0) {
                    if (mActivityList.get(mActivityList.size() - 1).getClass().getName().equals(
                        MainActivity.class.getName())) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void exitToMain() {
        // Clears the current table number and bill id before closing screens.
        tableNo = "";
        billid = "";
        try {
            // Unlike exit(), this leaves mMainActivity open and finishes only mOActivityList
            // screens before running exitPay.
            for (Activity activity : mOActivityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        exitPay();
    }

    /** 获得MyApp对象的唯一实例 */
    public static MyApp getInstance() {
        // Before onCreate has set app, a new, unattached MyApp is returned and not stored, so each
        // such call yields a different object with no context.
        if (app == null) {
            return new MyApp();
        }

        return app;
    }

    public static LoginSuccessBean getLoginData() {
        // Returns null until setLoginData has been called with a non-null value.
        if (sLoginData == null) {
            return null;
        }

        return sLoginData;
    }

    public static void setLoginData(LoginSuccessBean loginSuccessBean) {
        sLoginData = loginSuccessBean;
    }

}
