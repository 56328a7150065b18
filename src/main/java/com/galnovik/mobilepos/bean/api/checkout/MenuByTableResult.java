/*
 * Carries the state of one table's bill between checkout code and its callers: dish lines,
 * amounts, discounts, coupons, deposit, member and staff details, and payment options. It only
 * holds data. Each field has a plain getter and setter, and no method computes, checks or links
 * one value to another. Because nothing is derived inside, totals that must agree, such as what is
 * receivable, paid and still owed, agree only if the code filling the object sets each of them.
 * Lists are stored and returned by reference, so a caller that edits a returned list also changes
 * this object.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import com.galnovik.mobilepos.bean.api.callmeal.dishes.AlreadyBeneFitBean;
import com.galnovik.mobilepos.bean.api.payment.DishesCouponUsedInfo;
import com.galnovik.mobilepos.bean.api.payment.checkout.CheckOutBizContentPaymentListItem;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable with no custom hooks, so Java serialization writes every non-transient
 * field. Writing an instance with ObjectOutputStream succeeds only if each non-null list and every
 * element in it is serializable too; otherwise it throws NotSerializableException.
 */
public class MenuByTableResult implements Serializable {
    private String saulpayQrCodeUrl; // 珊隆聚合支付链接
    /**
     * Defaults to 0, which is not one of the codes listed in the comment, so an object whose type
     * was never set can be told apart from one given a real type. The setter accepts any int.
     */
    private int saulpayType;//  珊隆支付方式：支持枚举 “1 (微信) ”“2 (支付宝) ” 外部请从支持外部平台下单的 pmid 列表中判断此支付方式的支持情况
    /**
     * The four coupon flags from here to zdydjqflag are independent ints that default to 0.
     * Nothing here restricts their values or relates them to each other or to couponsprice.
     */
    private int cpqflag; //菜品券
    private int tgqflag;//套餐券
    private int djqflag;//代金券
    private int zdydjqflag; //自定义代金券
    private double specialoffer;//特价菜品总金额
    /**
     * Explicitly set to 0, the same value Java would give. Per the comment, the
     * discount-on-discount switch therefore reads as off until setDoublecount(1) is called.
     */
    private int doublecount = 0; // 折上折标志   1:开启   0：没开启
    private double buyagainsale; //再次购买总金额
    /**
     * Stays null until setPaymentlist runs. getPaymentlist hands back this same list, so adding an
     * item to it alters this object.
     */
    private List<CheckOutBizContentPaymentListItem> paymentlist; //本单是哪些支付方式
    private double changeamount; //支付总额
    private double alipayprice;
    private double discountscheme;// 价格方案打折或下浮已优惠的金额
    private double discountamount; //整单折扣减免后的金额
    private double freeamount; //免单金额
    private double serviceamount;//服务费
    private double teaamount; //茶位费
    /**
     * These three amounts are separate fields, and none is computed from the others. After
     * setTotalconsume(100) and setConsume(60), noconsume still holds whatever was last stored (0
     * if never set). A caller that wants 40 shown as unpaid must store 40 itself.
     */
    private double totalconsume; //折后应收
    private double consume; //已付金额
    private double noconsume; //按后未付
    private double lowest; //最低消费
    /**
     * The deposit fields from here to deposittype are stored independently. Setting isNeedDeposit
     * does not set any amount, and changing deposit_amount leaves depositmoney, deposit_status and
     * collect_deposit as they were.
     */
    private int isNeedDeposit;//是否需要收取定金
    private double depositmoney;//已付定金
    private int deposit_status;//定金状态
    private int collect_deposit;// 是否已收取定金
    private double deposit_amount;//客人应付的定金金额
    private int deposittype;//定金类型 0小于0.。。 1大于0



    /**
     * Both coupon lists start as null, not as empty lists. A for-each over either one throws
     * NullPointerException unless the reader checks for null first.
     */
    private List<DishesCouponUsedInfo> couponsused; //赠送的优惠券列表
    private List<DishesCouponUsedInfo> backcouponlist; //扫码支付赠送的优惠券

    /**
     * Declared as Integer rather than int, so it starts as null instead of 0. Assigning
     * getMealmarkflag() to an int unboxes the value and throws NullPointerException if it was
     * never set.
     */
    private Integer mealmarkflag;//餐段标志 1：属于餐段，0 ： 不属于餐段

    private double einvoicePrice;//开票金额  Coupon +发票

    /**
     * The four merchant configuration flags default to 0, which is outside the 1 to 3 codes listed
     * for the first one. None of them is checked against those codes when set.
     */
    private int memberconsumecouponflag; // 会员消费开发票商家配置 code=info_ryxfkjpsz  1支持商家端，2支持扫码，3支持商家端+扫码
    private int memberconsumeacreditflag; // 会员消费开发票商家配置 code=info_skxfkjpsz
    private int memberconsumecouponoutflag; // 会员消费不开发票商家配置 code=info_zcrysfrsskd
    private int memberconsumeacreditoutflag; // 会员消费不开发票商家配置 code=info_zcryssskd
    //  商家配置的会员消费可开发票金额
    private double memberconsumecouponprice;//   录入人员消费可开发票的金额
    private double memberconsumeacreditprice;//   会员消费券可开发票的金额



    private double tiktokcouponsprice; //抖音券抵额
    private double papercouponsprice; //纸券面值
    /**
     * Never recalculated here. After setTiktokcouponsprice(10) and setPapercouponsprice(5), this
     * field still holds its old value, so whoever fills the object must store the combined figure
     * (15 plus the whole-bill discount) itself.
     */
    private double otherdiscountprice; //抖音券抵额+纸券面值+整单折扣
    private double membercouponsprice; //会员优惠券价格
    /**
     * packing and gratuity are plain doubles. No method here adds them into totalconsume,
     * changeamount or any other total.
     */
    private double packing;
    private double gratuity;
    private String useepphoto; //服务员头像
    private String mutualpmid; //支付方式
    /**
     * Kept as one raw string, and nothing here splits it. String.split takes a regular expression,
     * so "a|b".split("|") yields "a", "|", "b", while split("\\|") yields "a" and "b".
     */
    private String packageitemid; //部分明细ID用|分割
    private String teaname;
    /**
     * Both lists hold Integer codes and start as null. The class does not check these codes
     * against paymentChannel or paymentlist.
     */
    private List<Integer> couponpaymentmethod; //扫码支付赠送的优惠券--支付方式
    private List<Integer> acreditpaymentmethod; //消费券制单赠送的优惠券--支付方式

    private int senduserid; //发送人员ID
    private String senduserno; //发送人员工号
    private String sendusername; //发送人员名称

    /**
     * Starts at -10 rather than Java's default 0. An object whose setter was never called
     * therefore holds a value that none of the codes in this comment use, and readers can tell it
     * apart from a real channel.
     */
    private int paymentChannel = -10; //2支付宝 3微信 4饭卡 5现金 6POS机 7快乐返确认bar支付  小程序影响：是否显示饭卡和快乐返，如果既不是饭卡也不是快乐返才允许选择优惠券并显示优惠券列表
    /**
     * Each element carries its own paymentChannel. That value is not linked to the paymentChannel
     * field above, so changing one leaves the other unchanged.
     */
    private List<MobilePayBusiness> mobilePayBusinesses;  //mobilePayBusinesses台卡列表

    private String discountreason; //折扣原因
    private int depositPrintflag; //押金打印标识  0：未选择 1 ： 选择
    private int orderChangeFlag;//1的时候扫码点餐点了更改，0的时候没点更改
    private int smallchangereasonid;//小单修改原因id
    private String smallchangereason;//小单修改原因
    private double handlechangeamount; //手工调整金额
    /**
     * Package-private, unlike the private fields around it, so classes in this package can read or
     * replace it without the getter. It is stored as a single String and never parsed here.
     */
    String discountInfos;   //用到的"菜品优惠"  "会员优惠"  "活动优惠" 明细  包括这三个之外的“会员优惠扩展”
    /**
     * Stays null until set. This list and thirdDsId are stored separately, and nothing checks that
     * thirdDsId matches an entry in the list.
     */
    private List<ThirdDsResult> thirdDsResults; //支持的积分形式  积分、抽奖、集点卡

    /**
     * A long, unlike most ids here, which are int. Its setter also takes a long, so values beyond
     * int range are kept whole.
     */
    private long meituanAllinPayId;      //开通营销能力业务ID
    private List<AlreadyBeneFitBean> benefitList;  //收益信息


    private String tableno;
    private String tablename;
    private int tables;
    private String billid;
    private String billno;
    private double memberdepositprice;
    /**
     * Defaults to 0, which the comment gives as non-member. A freshly built object therefore reads
     * as a non-member until setMember(1) is called.
     */
    private int member; //1会员，0非会员
    private int useepid;
    private int printflag;
    private int printlines;
    private int paylines;
    /**
     * Stored as a String, so no date parsing or format check happens here. The format is whatever
     * the caller supplies.
     */
    private String datetime;
    /**
     * memberpriceflag, memberpricetype and vippriceflag are independent ints. The rule in the
     * comment below is not enforced by this class, so any code pricing items must test
     * memberpriceflag itself.
     */
    private int memberpriceflag;//   是否是会员价  0:不是  1：是
    //只有当memberpriceflag=0的时候，才需要获取该品项的优惠信息，否则一律不用该优惠信息计算优惠价格
    private String servicename; // 服务费方案名称
    private double memberprice;
    private int memberpricetype;// 会员价格类型  0 ：售价  1：会员价
    private String memberno;
    private String membername;
    private String membergrade;//会员等级名称
    /**
     * The id and the membertype name are set separately, and setting one does not update the
     * other.
     */
    private long membertypeid;//会员卡类型ID
    private String membertype;//会员卡类型名称
    /**
     * Public, unlike the other fields, so callers can read or replace it directly as well as
     * through getList and setList. Either way, the same list object is shared.
     */
    public List<MenuByTableMenuList> list;
    private String payinfo; //支付凭证
    private String payuserno;
    private String payuser; //除享娱兑换以外的券支付人
    private String useepno;
    private String useepname; // 服务员
    private String useepphone; // 服务员手机
    private int vippriceflag;
    private String expandid;
    private String expandtempletid;
    private double expandsale;
    private int menuid;
    /**
     * discountid holds one scheme id, while billDiscountlist can hold several. The two are set
     * separately and never checked against each other.
     */
    private int discountid;      //折扣方案ID
    private String discountname;
    /**
     * A different field from discountamount and discountscheme. The three have separate setters
     * and are never reconciled here.
     */
    private double dicountamount;
    private double couponsprice;
    private int dstype;

    private double integralcashprice;//积分抵现金额


    private int thirdDsId;

    private int membershipflag;//是否开通实体会员卡

    private double owedamount;  //本次进入的挂账金额


    /**
     * Returns -10 if setPaymentChannel was never called.
     */
    public int getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(int paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public List<MobilePayBusiness> getMobilePayBusinesses() {
        return mobilePayBusinesses;
    }

    public void setMobilePayBusinesses(List<MobilePayBusiness> mobilePayBusinesses) {
        this.mobilePayBusinesses = mobilePayBusinesses;
    }

    public int getDepositPrintflag() {
        return depositPrintflag;
    }

    public void setDepositPrintflag(int depositPrintflag) {
        this.depositPrintflag = depositPrintflag;
    }

    /**
     * blId is declared further down, but Java lets methods use a field declared anywhere in the
     * class, so these accessors read and write that field.
     */
    public int getBlId() {
        return blId;
    }

    public void setBlId(int blId) {
        this.blId = blId;
    }

    public int getDoublecount() {
        return doublecount;
    }

    public void setDoublecount(int doublecount) {
        this.doublecount = doublecount;
    }

    /**
     * Defaults to 0 until setBlId is called.
     */
    private int blId; //出现一次低消就会生成blId
    /**
     * Set to false explicitly, the same as Java's default.
     */
    private boolean isTipsCount = false;

    /**
     * Under JavaBeans naming, isTipsCount and setTipsCount form a boolean property named
     * tipsCount, not isTipsCount. Tools that map properties by name will use tipsCount.
     */
    public boolean isTipsCount() {
        return isTipsCount;
    }

    public void setTipsCount(boolean tipsCount) {
        isTipsCount = tipsCount;
    }

    /**
     * Returns null if the value was never set, and the setter also accepts null (see the field).
     */
    public Integer getMealmarkflag() {
        return mealmarkflag;
    }

    public void setMealmarkflag(Integer mealmarkflag) {
        this.mealmarkflag = mealmarkflag;
    }

    public List<DishesCouponUsedInfo> getBackcouponlist() {
        return backcouponlist;
    }

    public void setBackcouponlist(List<DishesCouponUsedInfo> backcouponlist) {
        this.backcouponlist = backcouponlist;
    }

    public int getIsNeedDeposit() {
        return isNeedDeposit;
    }

    public void setIsNeedDeposit(int isNeedDeposit) {
        this.isNeedDeposit = isNeedDeposit;
    }

    public double getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(double depositmoney) {
        this.depositmoney = depositmoney;
    }

    public double getDeposit_amount() {
        return deposit_amount;
    }

    public void setDeposit_amount(double deposit_amount) {
        this.deposit_amount = deposit_amount;
    }

    public int getCollect_deposit() {
        return collect_deposit;
    }

    public void setCollect_deposit(int collect_deposit) {
        this.collect_deposit = collect_deposit;
    }

    public int getDeposit_status() {
        return deposit_status;
    }

    public void setDeposit_status(int deposit_status) {
        this.deposit_status = deposit_status;
    }

    public int getDeposittype() {
        return deposittype;
    }

    public void setDeposittype(int deposittype) {
        this.deposittype = deposittype;
    }

    public double getTiktokcouponsprice() {
        return tiktokcouponsprice;
    }

    public void setTiktokcouponsprice(double tiktokcouponsprice) {
        this.tiktokcouponsprice = tiktokcouponsprice;
    }

    public List<AlreadyBeneFitBean> getBenefitList() {
        return benefitList;
    }

    public void setBenefitList(List<AlreadyBeneFitBean> benefitList) {
        this.benefitList = benefitList;
    }

    /**
     * Package-private like discountInfos, so it can be read without the getter. It stays null
     * until set.
     */
    List<Integer> billDiscountlist;  //整单折扣 折扣方案ID

    public List<Integer> getBillDiscountlist() {
        return billDiscountlist;
    }

    public void setBillDiscountlist(List<Integer> billDiscountlist) {
        this.billDiscountlist = billDiscountlist;
    }

    public String getDiscountInfos() {
        return discountInfos;
    }

    public void setDiscountInfos(String discountInfos) {
        this.discountInfos = discountInfos;
    }

    public long getMeituanAllinPayId() {
        return meituanAllinPayId;
    }

    public void setMeituanAllinPayId(long meituanAllinPayId) {
        this.meituanAllinPayId = meituanAllinPayId;
    }

    public double getPacking() {
        return packing;
    }

    public void setPacking(double packing) {
        this.packing = packing;
    }

    public double getGratuity() {
        return gratuity;
    }

    public void setGratuity(double gratuity) {
        this.gratuity = gratuity;
    }

    public String getMutualpmid() {
        return mutualpmid;
    }

    public void setMutualpmid(String mutualpmid) {
        this.mutualpmid = mutualpmid;
    }

    public double getExpandsale() {
        return expandsale;
    }

    public void setExpandsale(double expandsale) {
        this.expandsale = expandsale;
    }

    public double getBuyagainsale() {
        return buyagainsale;
    }

    public void setBuyagainsale(double buyagainsale) {
        this.buyagainsale = buyagainsale;
    }

    public String getPayinfo() {
        return payinfo;
    }

    public void setPayinfo(String payinfo) {
        this.payinfo = payinfo;
    }

    public String getPayuser() {
        return payuser;
    }

    public void setPayuser(String payuser) {
        this.payuser = payuser;
    }

    public String getPayuserno() {
        return payuserno;
    }

    public void setPayuserno(String payuserno) {
        this.payuserno = payuserno;
    }

    public double getAlipayprice() {
        return alipayprice;
    }

    public void setAlipayprice(double alipayprice) {
        this.alipayprice = alipayprice;
    }


    public double getCouponsprice() {
        return couponsprice;
    }

    public void setCouponsprice(double couponsprice) {
        this.couponsprice = couponsprice;
    }

    public int getMemberpricetype() {
        return memberpricetype;
    }

    public void setMemberpricetype(int memberpricetype) {
        this.memberpricetype = memberpricetype;
    }

    public int getDjqflag() {
        return djqflag;
    }

    public void setDjqflag(int djqflag) {
        this.djqflag = djqflag;
    }

    public int getZdydjqflag() {
        return zdydjqflag;
    }

    public void setZdydjqflag(int zdydjqflag) {
        this.zdydjqflag = zdydjqflag;
    }

    public int getTgqflag() {
        return tgqflag;
    }

    public void setTgqflag(int tgqflag) {
        this.tgqflag = tgqflag;
    }

    public int getCpqflag() {
        return cpqflag;
    }

    public void setCpqflag(int cpqflag) {
        this.cpqflag = cpqflag;
    }

    public double getSpecialoffer() {
        return specialoffer;
    }

    public void setSpecialoffer(double specialoffer) {
        this.specialoffer = specialoffer;
    }

    public int getDstype() {
        return dstype;
    }

    public void setDstype(int dstype) {
        this.dstype = dstype;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getTableno() {
        return tableno;
    }

    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    public String getTablename() {
        return tablename;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public double getTeaamount() {
        return teaamount;
    }

    public void setTeaamount(double teaamount) {
        this.teaamount = teaamount;
    }

    public double getLowest() {
        return lowest;
    }

    public void setLowest(double lowest) {
        this.lowest = lowest;
    }

    public double getServiceamount() {
        return serviceamount;
    }

    public void setServiceamount(double serviceamount) {
        this.serviceamount = serviceamount;
    }

    public double getFreeamount() {
        return freeamount;
    }

    public void setFreeamount(double freeamount) {
        this.freeamount = freeamount;
    }

    public double getDiscountamount() {
        return discountamount;
    }

    public void setDiscountamount(double discountamount) {
        this.discountamount = discountamount;
    }

    public double getChangeamount() {
        return changeamount;
    }

    public void setChangeamount(double changeamount) {
        this.changeamount = changeamount;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getTables() {
        return tables;
    }

    public void setTables(int tables) {
        this.tables = tables;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public int getDiscountid() {
        return discountid;
    }

    public void setDiscountid(int discountid) {
        this.discountid = discountid;
    }

    public String getDiscountname() {
        return discountname;
    }

    public void setDiscountname(String discountname) {
        this.discountname = discountname;
    }

    public double getDicountamount() {
        return dicountamount;
    }

    public void setDicountamount(double dicountamount) {
        this.dicountamount = dicountamount;
    }

    public double getDiscountscheme() {
        return discountscheme;
    }

    public void setDiscountscheme(double discountscheme) {
        this.discountscheme = discountscheme;
    }

    public double getTotalconsume() {
        return totalconsume;
    }

    public void setTotalconsume(double totalconsume) {
        this.totalconsume = totalconsume;
    }

    public double getConsume() {
        return consume;
    }

    public void setConsume(double consume) {
        this.consume = consume;
    }

    public double getNoconsume() {
        return noconsume;
    }

    public void setNoconsume(double noconsume) {
        this.noconsume = noconsume;
    }

    public int getUseepid() {
        return useepid;
    }

    public void setUseepid(int useepid) {
        this.useepid = useepid;
    }

    public int getPrintflag() {
        return printflag;
    }

    public void setPrintflag(int printflag) {
        this.printflag = printflag;
    }

    public int getPrintlines() {
        return printlines;
    }

    public void setPrintlines(int printlines) {
        this.printlines = printlines;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getMemberpriceflag() {
        return memberpriceflag;
    }

    public void setMemberpriceflag(int memberpriceflag) {
        this.memberpriceflag = memberpriceflag;
    }

    public double getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }

    public String getMemberno() {
        return memberno;
    }

    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMembergrade() {
        return membergrade;
    }

    public void setMembergrade(String membergrade) {
        this.membergrade = membergrade;
    }

    public long getMembertypeid() {
        return membertypeid;
    }

    public void setMembertypeid(long membertypeid) {
        this.membertypeid = membertypeid;
    }

    public String getDiscountreason() {
        return discountreason;
    }

    public void setDiscountreason(String discountreason) {
        this.discountreason = discountreason;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public int getVippriceflag() {
        return vippriceflag;
    }

    public void setVippriceflag(int vippriceflag) {
        this.vippriceflag = vippriceflag;
    }

    /**
     * Returns the same list object held in the public field, so edits made through either path are
     * visible through both.
     */
    public List<MenuByTableMenuList> getList() {
        return list;
    }

    public void setList(List<MenuByTableMenuList> list) {
        this.list = list;
    }

    public int getPaylines() {
        return paylines;
    }

    public void setPaylines(int paylines) {
        this.paylines = paylines;
    }

    public int getSenduserid() {
        return senduserid;
    }

    public void setSenduserid(int senduserid) {
        this.senduserid = senduserid;
    }

    public String getSenduserno() {
        return senduserno;
    }

    public void setSenduserno(String senduserno) {
        this.senduserno = senduserno;
    }

    public String getSendusername() {
        return sendusername;
    }

    public void setSendusername(String sendusername) {
        this.sendusername = sendusername;
    }

    public String getPackageitemid() {
        return packageitemid;
    }

    public void setPackageitemid(String packageitemid) {
        this.packageitemid = packageitemid;
    }

    public String getUseepno() {
        return useepno;
    }

    public void setUseepno(String useepno) {
        this.useepno = useepno;
    }

    public String getTeaname() {
        return teaname;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }

    public double getMembercouponsprice() {
        return membercouponsprice;
    }

    public void setMembercouponsprice(double membercouponsprice) {
        this.membercouponsprice = membercouponsprice;
    }

    public double getPapercouponsprice() {
        return papercouponsprice;
    }

    public void setPapercouponsprice(double papercouponsprice) {
        this.papercouponsprice = papercouponsprice;
    }

    public double getOtherdiscountprice() {
        return otherdiscountprice;
    }

    public void setOtherdiscountprice(double otherdiscountprice) {
        this.otherdiscountprice = otherdiscountprice;
    }

    public String getUseepname() {
        return useepname;
    }

    public void setUseepname(String useepname) {
        this.useepname = useepname;
    }

    public String getUseepphone() {
        return useepphone;
    }

    public void setUseepphone(String useepphone) {
        this.useepphone = useepphone;
    }

    public String getUseepphoto() {
        return useepphoto;
    }

    public void setUseepphoto(String useepphoto) {
        this.useepphoto = useepphoto;
    }

    public double getEinvoicePrice() {
        return einvoicePrice;
    }

    public void setEinvoicePrice(double einvoicePrice) {
        this.einvoicePrice = einvoicePrice;
    }

    public int getMemberconsumecouponflag() {
        return memberconsumecouponflag;
    }

    public void setMemberconsumecouponflag(int memberconsumecouponflag) {
        this.memberconsumecouponflag = memberconsumecouponflag;
    }

    public int getMemberconsumeacreditflag() {
        return memberconsumeacreditflag;
    }

    public void setMemberconsumeacreditflag(int memberconsumeacreditflag) {
        this.memberconsumeacreditflag = memberconsumeacreditflag;
    }

    public int getMemberconsumecouponoutflag() {
        return memberconsumecouponoutflag;
    }

    public void setMemberconsumecouponoutflag(int memberconsumecouponoutflag) {
        this.memberconsumecouponoutflag = memberconsumecouponoutflag;
    }

    public int getMemberconsumeacreditoutflag() {
        return memberconsumeacreditoutflag;
    }

    public void setMemberconsumeacreditoutflag(int memberconsumeacreditoutflag) {
        this.memberconsumeacreditoutflag = memberconsumeacreditoutflag;
    }

    public double getMemberconsumecouponprice() {
        return memberconsumecouponprice;
    }

    public void setMemberconsumecouponprice(double memberconsumecouponprice) {
        this.memberconsumecouponprice = memberconsumecouponprice;
    }

    public double getMemberconsumeacreditprice() {
        return memberconsumeacreditprice;
    }

    public void setMemberconsumeacreditprice(double memberconsumeacreditprice) {
        this.memberconsumeacreditprice = memberconsumeacreditprice;
    }

    public String getExpandid() {
        return expandid;
    }

    public void setExpandid(String expandid) {
        this.expandid = expandid;
    }

    public String getExpandtempletid() {
        return expandtempletid;
    }

    public void setExpandtempletid(String expandtempletid) {
        this.expandtempletid = expandtempletid;
    }

    public String getSaulpayQrCodeUrl() {
        return saulpayQrCodeUrl;
    }

    public void setSaulpayQrCodeUrl(String saulpayQrCodeUrl) {
        this.saulpayQrCodeUrl = saulpayQrCodeUrl;
    }

    public int getSaulpayType() {
        return saulpayType;
    }

    public void setSaulpayType(int saulpayType) {
        this.saulpayType = saulpayType;
    }

    public int getMembershipflag() {
        return membershipflag;
    }

    public void setMembershipflag(int membershipflag) {
        this.membershipflag = membershipflag;
    }

    public List<CheckOutBizContentPaymentListItem> getPaymentlist() {
        return paymentlist;
    }

    public void setPaymentlist(List<CheckOutBizContentPaymentListItem> paymentlist) {
        this.paymentlist = paymentlist;
    }

    public int getOrderChangeFlag() {
        return orderChangeFlag;
    }

    public void setOrderChangeFlag(int orderChangeFlag) {
        this.orderChangeFlag = orderChangeFlag;
    }

    public int getSmallchangereasonid() {
        return smallchangereasonid;
    }

    public void setSmallchangereasonid(int smallchangereasonid) {
        this.smallchangereasonid = smallchangereasonid;
    }

    public String getSmallchangereason() {
        return smallchangereason;
    }

    public void setSmallchangereason(String smallchangereason) {
        this.smallchangereason = smallchangereason;
    }

    public double getHandlechangeamount() {
        return handlechangeamount;
    }

    public void setHandlechangeamount(double handlechangeamount) {
        this.handlechangeamount = handlechangeamount;
    }

    public List<DishesCouponUsedInfo> getCouponsused() {
        return couponsused;
    }

    public void setCouponsused(List<DishesCouponUsedInfo> couponsused) {
        this.couponsused = couponsused;
    }

    public List<Integer> getCouponpaymentmethod() {
        return couponpaymentmethod;
    }

    public void setCouponpaymentmethod(List<Integer> couponpaymentmethod) {
        this.couponpaymentmethod = couponpaymentmethod;
    }

    public List<Integer> getAcreditpaymentmethod() {
        return acreditpaymentmethod;
    }

    public void setAcreditpaymentmethod(List<Integer> acreditpaymentmethod) {
        this.acreditpaymentmethod = acreditpaymentmethod;
    }

    public double getIntegralcashprice() {
        return integralcashprice;
    }

    public void setIntegralcashprice(double integralcashprice) {
        this.integralcashprice = integralcashprice;
    }

    public double getMemberdepositprice() {
        return memberdepositprice;
    }

    public void setMemberdepositprice(double memberdepositprice) {
        this.memberdepositprice = memberdepositprice;
    }

    public double getOwedamount() {
        return owedamount;
    }

    public void setOwedamount(double owedamount) {
        this.owedamount = owedamount;
    }

    public int getThirdDsId() {
        return thirdDsId;
    }

    public void setThirdDsId(int thirdDsId) {
        this.thirdDsId = thirdDsId;
    }

    /**
     * Returns the stored reference, or null if setThirdDsResults was never called.
     */
    public List<ThirdDsResult> getThirdDsResults() {
        return thirdDsResults;
    }

    /**
     * Stores the given list as-is. Later changes the caller makes to that list show up here.
     */
    public void setThirdDsResults(List<ThirdDsResult> thirdDsResults) {
        this.thirdDsResults = thirdDsResults;
    }

}
