/*
 * Holds the system configuration as a flat set of switches and modes, mostly int flags where 1
 * turns a feature on and 0 turns it off, though several fields use other codings noted beside
 * them. It extends ApiResult, so it can be passed wherever that base result type is expected. Only
 * reasontype is public; the fields without a modifier are package-private, so classes in the same
 * package can read or change them directly without the setters. Nothing here checks ranges, so an
 * unknown code is kept as given, and an int that is never set reads 0.
 */
package com.galnovik.mobilepos.bean.api.login;

import com.galnovik.mobilepos.common.ApiResult;

public
class GetSysConfigResult extends ApiResult {

    /**
     * A fresh instance holds 0 here, which is the first listed mode.
     */
    private int preform;        //等位模式选择  0退出，1按人数选择，2按人与人数选择
    private int weighingdishes;        //称重商品， 0 关闭，1为启动
    String servicename;    //	当前版本名称
    private int paymentchannel; //微信公众号支付开关。 0 关闭，1为启动 (系统设置里面也有个这个属性的设置)
    private int alipaymentchannel; //支付宝软件支付开关 。 0 关闭，1为启动 (系统设置里面也有个这个属性的设置)
    String teaname;    //当前版本
    int smallchangeflag;    //  争对一次性买单价格差异问题
    /**
     * Inverted compared with most flags in this class: 0 allows remarks and 1 blocks them, so an
     * unset 0 leaves remarks allowed.
     */
    int remarkcustom;    //  允许操作员单个菜品备注 0开启 1不开启
    private int dailytype;//日结模式
    int logisticsisopen;//俏乐购 1开启 0关闭
    int choosedishesflag;//是否开启云端点菜 1是 0否
    /**
     * Measured in seconds, so a timer API that takes milliseconds needs it multiplied by 1000,
     * e.g. 30 becomes 30000.
     */
    int lengthtime;//等待队列过道时多少秒自动从已呼中删除
    /**
     * Null when unset; split on ';' only after a null check, e.g. "a.png;b.png" gives two entries,
     * and the same holds for brandpadpicurl.
     */
    String padpicurl;//平板屏保地址 ，多个用;隔开，平板下载成功后，记得删掉分号前面的文件
    String brandpadpicurl;//品牌平板屏保地址 ，多个用;隔开，平板下载成功后，记得删掉分号前面的文件
    int invoiceflag;//1：餐厅启用电子发票 ；0餐厅不启电子发票(默认）
    int givecustom;    //  允许赠送
    int freecustom;    //  允许免单
    int discountcustom;    //  允许打折
    /**
     * The listed codes start at 1, so the 0 of a fresh instance matches none of them.
     */
    int meituansplit;//是否启用美团拆单规则：1-不拆单，2-不拆单合并返回，3-拆单多张返回，4-拆单合并返回
    private int omsid;//平板与第三方交互的点菜机id
    private int closeaccountsrefunt;//点菜推送消息拆单 1是 0否
    /**
     * Has no initializer, so a fresh instance starts at 0 and the value 1 from the note only
     * appears once it is set.
     */
    private int invoicedefault;//电子发票是否默认打印 1是 0否  默认1
    int iscardencrypted;//是否开启会员卡加密
    /**
     * The three ids the note lists are the thirdbrandid, thridognid and merchantid fields of this
     * class, each a String that stays null until set.
     */
    private int ispaymentsplit; //是否启用小程序和精斗云对接  1是 ,0否  默认0. 1的话，需要传 "thirdbrandid","thridognid","merchantid"
    /**
     * As a primitive boolean its getter is isNeedPayConfirm, and bean-style tools derive the
     * property name needPayConfirm from that getter and setter pair.
     */
    private boolean needPayConfirm;    //    IsNeedPayConfirm    boolean    N    是否需要收款确认    false
    private int chineseFoodJejdValue;
    /**
     * The explicit 0 equals the int default, so a fresh instance starts in the first mode either
     * way.
     */
    int packordermode = 0;// 0 默认打包单预览打印模式 1 强制切小票样式打印模式    就是 默认模式  打幅面大的单据    强制切小票样式打印模式    就是 打单据的时候必须启动 切小票样式打印模式
    int doubleCount;    //    IsDoubleClick    int    Y    防重次数    1
    int maxonline;    // MaxOnlineCount    int    N    线上最多支持桌位数    默认值为0.
    String merchantid;    // MerchantId    String    N    精斗云商户号
    String thirdbrandid;    //    ThirdBrandId    String    N    精斗云商户号

    public int getDoubleCount() {
        return doubleCount;
    }

    public void setDoubleCount(int doubleCount) {
        this.doubleCount = doubleCount;
    }

    /**
     * A fresh instance holds 0, which is neither listed rule, so readers that expect 1 or 2 must
     * decide how to treat 0.
     */
    int orderdishesaddrule; // 默认1的是按菜品id合并，2按品名合并 ，sysEffectiveParam

    public int getOrderdishesaddrule() {
        return orderdishesaddrule;
    }

    public void setOrderdishesaddrule(int orderdishesaddrule) {
        this.orderdishesaddrule = orderdishesaddrule;
    }

    /**
     * 0, the value of a fresh instance, falls into the same pinyin case as unset.
     */
    int dishsearchtype; // 点菜界面搜索设置  没设置或0是拼音   1是拼音+首字母  2搜索选项不开启  sysEffectiveParam

    /**
     * The only public field in the class, so any code can change it directly, bypassing
     * setReasontype.
     */
    public int reasontype; // 0 为打印全部撤销菜品,价格 16开启

    public int getDishsearchtype() {
        return dishsearchtype;
    }

    public void setDishsearchtype(int dishsearchtype) {
        this.dishsearchtype = dishsearchtype;
    }

    public Integer getIsCheckPackage() {
        return isCheckPackage;
    }

    public void setIsCheckPackage(Integer isCheckPackage) {
        this.isCheckPackage = isCheckPackage;
    }

    /**
     * A boxed Integer, so it is null until set, and unboxing the getter's result into an int then
     * throws NullPointerException.
     */
    Integer isCheckPackage;

    public int getIsdepositmanage() {
        return isdepositmanage;
    }

    public void setIsdepositmanage(int isdepositmanage) {
        this.isdepositmanage = isdepositmanage;
    }

    public int getDeposittype() {
        return deposittype;
    }

    public void setDeposittype(int deposittype) {
        this.deposittype = deposittype;
    }

    public double getDepositmoney() {
        return depositmoney;
    }

    public void setDepositmoney(double depositmoney) {
        this.depositmoney = depositmoney;
    }

    int isdepositmanage; //是否开启预约金管理 isdepositmanage
    int deposittype;//预约金类别 deposittype 0 金额，1百分比
    /**
     * Read together with deposittype, which says whether this number is an amount (0) or a
     * percentage (1).
     */
    double depositmoney;

    public int getReasontype() {
        return reasontype;
    }

    public void setReasontype(int reasontype) {
        this.reasontype = reasontype;
    }

    public boolean isNeedPayConfirm() {
        return needPayConfirm;
    }

    public void setNeedPayConfirm(boolean needPayConfirm) {
        this.needPayConfirm = needPayConfirm;
    }

    public int getPackordermode() {
        return packordermode;
    }

    public void setPackordermode(int packordermode) {
        this.packordermode = packordermode;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getThirdbrandid() {
        return thirdbrandid;
    }

    public void setThirdbrandid(String thirdbrandid) {
        this.thirdbrandid = thirdbrandid;
    }

    public String getThridognid() {
        return thridognid;
    }

    public void setThridognid(String thridognid) {
        this.thridognid = thridognid;
    }

    String thridognid;

    public int getChineseFoodJejdValue() {
        return chineseFoodJejdValue;
    }

    public void setChineseFoodJejdValue(int chineseFoodJejdValue) {
        this.chineseFoodJejdValue = chineseFoodJejdValue;
    }

    public int getInvoicedefault() {
        return invoicedefault;
    }

    public void setInvoicedefault(int invoicedefault) {
        this.invoicedefault = invoicedefault;
    }

    public int getIspaymentsplit() {
        return ispaymentsplit;
    }

    public void setIspaymentsplit(int ispaymentsplit) {
        this.ispaymentsplit = ispaymentsplit;
    }

    public int getShowdiscountflag() {
        return showdiscountflag;
    }

    public void setShowdiscountflag(int showdiscountflag) {
        this.showdiscountflag = showdiscountflag;
    }

    /**
     * Has no initializer, so a fresh instance starts at 0, which hides the feature until a 1 is
     * set.
     */
    private int showdiscountflag; //是否显示优惠减免功能 1是0否  默认1,如果是要显示 直接使用 coupon操作remitType(优惠免减类型)

    public int getPreform() {
        return preform;
    }

    public void setPreform(int preform) {
        this.preform = preform;
    }

    public int getWeighingdishes() {
        return weighingdishes;
    }

    public void setWeighingdishes(int weighingdishes) {
        this.weighingdishes = weighingdishes;
    }

    public String getTeaname() {
        return teaname;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public int getPaymentchannel() {
        return paymentchannel;
    }

    public void setPaymentchannel(int paymentchannel) {
        this.paymentchannel = paymentchannel;
    }

    public int getAlipaymentchannel() {
        return alipaymentchannel;
    }

    public void setAlipaymentchannel(int alipaymentchannel) {
        this.alipaymentchannel = alipaymentchannel;
    }

    public int getSmallchangeflag() {
        return smallchangeflag;
    }

    public void setSmallchangeflag(int smallchangeflag) {
        this.smallchangeflag = smallchangeflag;
    }

    public int getRemarkcustom() {
        return remarkcustom;
    }

    public void setRemarkcustom(int remarkcustom) {
        this.remarkcustom = remarkcustom;
    }

    public int getGivecustom() {
        return givecustom;
    }

    public void setGivecustom(int givecustom) {
        this.givecustom = givecustom;
    }

    public int getFreecustom() {
        return freecustom;
    }

    public void setFreecustom(int freecustom) {
        this.freecustom = freecustom;
    }

    public int getDiscountcustom() {
        return discountcustom;
    }

    public void setDiscountcustom(int discountcustom) {
        this.discountcustom = discountcustom;
    }

    public int getDailytype() {
        return dailytype;
    }

    public void setDailytype(int dailytype) {
        this.dailytype = dailytype;
    }

    public int getLogisticsisopen() {
        return logisticsisopen;
    }

    public void setLogisticsisopen(int logisticsisopen) {
        this.logisticsisopen = logisticsisopen;
    }

    public int getChoosedishesflag() {
        return choosedishesflag;
    }

    public void setChoosedishesflag(int choosedishesflag) {
        this.choosedishesflag = choosedishesflag;
    }

    public int getLengthtime() {
        return lengthtime;
    }

    public void setLengthtime(int lengthtime) {
        this.lengthtime = lengthtime;
    }

    public String getPadpicurl() {
        return padpicurl;
    }

    public void setPadpicurl(String padpicurl) {
        this.padpicurl = padpicurl;
    }

    public String getBrandpadpicurl() {
        return brandpadpicurl;
    }

    public void setBrandpadpicurl(String brandpadpicurl) {
        this.brandpadpicurl = brandpadpicurl;
    }

    public int getInvoiceflag() {
        return invoiceflag;
    }

    public void setInvoiceflag(int invoiceflag) {
        this.invoiceflag = invoiceflag;
    }

    public int getMeituansplit() {
        return meituansplit;
    }

    public void setMeituansplit(int meituansplit) {
        this.meituansplit = meituansplit;
    }

    public int getOmsid() {
        return omsid;
    }

    public void setOmsid(int omsid) {
        this.omsid = omsid;
    }

    public int getCloseaccountsrefunt() {
        return closeaccountsrefunt;
    }

    public void setCloseaccountsrefunt(int closeaccountsrefunt) {
        this.closeaccountsrefunt = closeaccountsrefunt;
    }

    public int getIscardencrypted() {
        return iscardencrypted;
    }

    public void setIscardencrypted(int iscardencrypted) {
        this.iscardencrypted = iscardencrypted;
    }

    public int getMaxonline() {
        return maxonline;
    }

    public void setMaxonline(int maxonline) {
        this.maxonline = maxonline;
    }
}
