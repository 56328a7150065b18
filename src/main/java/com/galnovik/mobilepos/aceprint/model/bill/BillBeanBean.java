/*
 * Carries everything a bill receipt prints: the shop name and phone, table and bill numbers,
 * staff, open, order and pay times, the money totals (consumption, discounts, free amounts,
 * rounding, packing, tea and service fees, amount due), member payment details, QR code content,
 * and the dish, payment and discount lists. It is a Serializable holder with only getters and
 * setters. None of the totals are computed or cross-checked here, so whoever fills the bill must
 * set them consistently with one another and with the lists. The printType string picks between
 * receipt kinds and starts as an empty string rather than null.
 */
package com.galnovik.mobilepos.aceprint.model.bill;

import com.galnovik.mobilepos.aceprint.model.CheckoutMemberInfo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BillBeanBean implements Serializable{

    public double getMemberprice() {
        return memberprice;
    }

    public void setMemberprice(double memberprice) {
        this.memberprice = memberprice;
    }

    /**
     * memberprice holds the member price difference. Like every double in this class it starts at
     * 0.0, so an unset amount prints as zero.
     */
    private  double memberprice; //会员差价

    /**
     * Each CheckoutMemberInfo in this list gives one card's payment and balance figures. The list
     * stays null until setMemberInfoList is called.
     */
    private List<CheckoutMemberInfo> memberInfoList;

    public List<CheckoutMemberInfo> getMemberInfoList() {
        return memberInfoList;
    }

    public void setMemberInfoList(List<CheckoutMemberInfo> memberInfoList) {
        this.memberInfoList = memberInfoList;
    }

    /**
     * thisBatchAmount is kept apart from payAmount and totalconsume, and nothing in this class
     * links or checks the three against each other.
     */
    private double thisBatchAmount; //本批应付

    public double getThisBatchAmount() {
        return thisBatchAmount;
    }

    public void setThisBatchAmount(double thisBatchAmount) {
        this.thisBatchAmount = thisBatchAmount;
    }

    /**
     * watchTime and openTime are kept as ready-formatted strings, while fdd_paytime is a Date, so
     * the two kinds of time are formatted in different places.
     */
    private String watchTime; //下单时间


    public String getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(String watchTime) {
        this.watchTime = watchTime;
    }

    /**
     * Starting as "" rather than null means a check such as printType.equals("1") cannot throw on
     * a bill where the type was never set. It can still throw if setPrintType(null) is called.
     */
    private String  printType="";
    // 打印类型 0 是水单 1 是结账单

    public String getPrintType() {
        return printType;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    private String allRemark;

    public String getAllRemark() {
        return allRemark;
    }

    public void setAllRemark(String allRemark) {
        this.allRemark = allRemark;
    }

    /**
     * orderDiscount is a bare double, and this class does not fix whether it holds a rate or an
     * amount.
     */
    private double    orderDiscount; //整单折扣
    private String blName; //桌台号
    private double fdm_consume;//消费金额

    public String getBlName() {
        return blName;
    }

    public void setBlName(String blName) {
        this.blName = blName;
    }

    public double getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(double orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    private String    ognName     ; //组织机构名称
    private String ogntel     ; //组织机构电话


    public String getOgnName() {
        return ognName;
    }

    public void setOgnName(String ognName) {
        this.ognName = ognName;
    }

    public String getOgntel() {
        return ogntel;
    }

    public void setOgntel(String ogntel) {
        this.ogntel = ogntel;
    }

    /**
     * qrCodeContent holds one string, qrUrl a list of links and qrImageCodeContent the content for
     * an image code. Each can be null on its own, so a receipt may carry any mix of them.
     */
    private  String qrCodeContent ;// 二维码原字符串
    private List<String>  qrUrl  ;// 二维码链接
    /**
     * teaamount pairs with teaname and serviceamount with servicename, each an amount with the
     * label printed beside it. The amounts and labels are set separately, so one can be present
     * without the other.
     */
    private double teaamount   ;
    private double serviceamount ;// 计费消费金额
    private String servicename ; //计费服务名字
    private String   useepno      ; // 当前谁下的单的员工号 （无则空）
    private String   useepname    ; // 当前谁下的单的员工名字（无则空）
    private int printlines   ; //预览时 模拟 打印机 获取行数
    private String qrImageCodeContent; //图片二维码内容

    private String  teaname;//茶位费 name

    private String openTime; // 开台时间

    private String  billId       ;// 单     号
    private double  discountamount;// 账单折扣 总金额
    private String  epno  ;// 员工 号
    private String  epname;// 员工 名字
    /**
     * fdd_paytime is a mutable java.util.Date, and the getter and setter pass the same object
     * through. A caller that changes the returned Date changes this bill's pay time too.
     */
    private Date fdd_paytime; //结账时间
    private double  fdm_boxtotalamount; //打包费 总金额
    private double  fdm_dandiscountamount; //总 菜品折扣
    private double fdm_grantinvoice; //赠送金额
    /**
     * fdm_percentchangeamount and fdm_changeamount are separate rounding-remainder fields, and
     * nothing here keeps them equal.
     */
    private double  fdm_percentchangeamount; //总 零头
    private double  freeamount; //优免金额
    /**
     * isBackOrder and member are 0/1 ints rather than booleans, as their comments give. Other
     * values are stored without complaint.
     */
    private int     isBackOrder; //是否为退单账单打印：0否1是     int
    private int     member    ; //是否为会员消费：0否 1是   int	 0
    /**
     * payAmount is the total due before the free amount is taken off. freeamount, discountamount,
     * fdm_dandiscountamount and fdm_changeamount hold the other pieces separately, and none of
     * them is subtracted in this class.
     */
    private double  payAmount   ; //应 收 合计 不扣除优免
    private String printOrderNum; //第一单 下单单号
    private String  remark       ;// 单据备注
    private String businesstype  ; //就餐类型
    private String takenumber    ;// 取 餐 号
    private String  tainumber     ;// 台     号
    private double  totalconsume  ;// 消费金额
    private String yhName; //优免 名字
    private double fdm_changeamount;  //零头 金额
    /**
     * alDishesList, paylist and billDiscount stay null until set. Each AlDishesListBean is one
     * dish line, each PaylistBean one payment, and each BillDiscountBean one discount or
     * free-amount record.
     */
    private List<AlDishesListBean> alDishesList;
    private List<PaylistBean> paylist;  //支付的记录
    private List<BillDiscountBean>  billDiscount; //折扣 或 优免记录

    public String getQrCodeContent() {
        return qrCodeContent;
    }

    public void setQrCodeContent(String qrCodeContent) {
        this.qrCodeContent = qrCodeContent;
    }

    public List<String> getQrUrl() {
        return qrUrl;
    }

    public void setQrUrl(List<String> qrUrl) {
        this.qrUrl = qrUrl;
    }

    public double getTeaamount() {
        return teaamount;
    }

    public void setTeaamount(double teaamount) {
        this.teaamount = teaamount;
    }

    public double getServiceamount() {
        return serviceamount;
    }

    public void setServiceamount(double serviceamount) {
        this.serviceamount = serviceamount;
    }

    public String getServicename() {
        return servicename;
    }

    public void setServicename(String servicename) {
        this.servicename = servicename;
    }

    public String getUseepno() {
        return useepno;
    }

    public void setUseepno(String useepno) {
        this.useepno = useepno;
    }

    public String getUseepname() {
        return useepname;
    }

    public void setUseepname(String useepname) {
        this.useepname = useepname;
    }

    public int getPrintlines() {
        return printlines;
    }

    public void setPrintlines(int printlines) {
        this.printlines = printlines;
    }

    public String getQrImageCodeContent() {
        return qrImageCodeContent;
    }

    public void setQrImageCodeContent(String qrImageCodeContent) {
        this.qrImageCodeContent = qrImageCodeContent;
    }

    public String getTeaname() {
        return teaname;
    }

    public void setTeaname(String teaname) {
        this.teaname = teaname;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public double getDiscountamount() {
        return discountamount;
    }

    public void setDiscountamount(double discountamount) {
        this.discountamount = discountamount;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getEpname() {
        return epname;
    }

    public void setEpname(String epname) {
        this.epname = epname;
    }

    public Date getFdd_paytime() {
        return fdd_paytime;
    }

    public void setFdd_paytime(Date fdd_paytime) {
        this.fdd_paytime = fdd_paytime;
    }

    public double getFdm_boxtotalamount() {
        return fdm_boxtotalamount;
    }

    public void setFdm_boxtotalamount(double fdm_boxtotalamount) {
        this.fdm_boxtotalamount = fdm_boxtotalamount;
    }

    public double getFdm_consume() {
        return fdm_consume;
    }

    public void setFdm_consume(double fdm_consume) {
        this.fdm_consume = fdm_consume;
    }

    public double getFdm_dandiscountamount() {
        return fdm_dandiscountamount;
    }

    public void setFdm_dandiscountamount(double fdm_dandiscountamount) {
        this.fdm_dandiscountamount = fdm_dandiscountamount;
    }

    public double getFdm_grantinvoice() {
        return fdm_grantinvoice;
    }

    public void setFdm_grantinvoice(double fdm_grantinvoice) {
        this.fdm_grantinvoice = fdm_grantinvoice;
    }

    public double getFdm_percentchangeamount() {
        return fdm_percentchangeamount;
    }

    public void setFdm_percentchangeamount(double fdm_percentchangeamount) {
        this.fdm_percentchangeamount = fdm_percentchangeamount;
    }

    public double getFreeamount() {
        return freeamount;
    }

    public void setFreeamount(double freeamount) {
        this.freeamount = freeamount;
    }

    public int getIsBackOrder() {
        return isBackOrder;
    }

    public void setIsBackOrder(int isBackOrder) {
        this.isBackOrder = isBackOrder;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getPrintOrderNum() {
        return printOrderNum;
    }

    public void setPrintOrderNum(String printOrderNum) {
        this.printOrderNum = printOrderNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(String businesstype) {
        this.businesstype = businesstype;
    }

    public String getTakenumber() {
        return takenumber;
    }

    public void setTakenumber(String takenumber) {
        this.takenumber = takenumber;
    }

    public String getTainumber() {
        return tainumber;
    }

    public void setTainumber(String tainumber) {
        this.tainumber = tainumber;
    }

    public double getTotalconsume() {
        return totalconsume;
    }

    public void setTotalconsume(double totalconsume) {
        this.totalconsume = totalconsume;
    }

    public String getYhName() {
        return yhName;
    }

    public void setYhName(String yhName) {
        this.yhName = yhName;
    }

    public double getFdm_changeamount() {
        return fdm_changeamount;
    }

    public void setFdm_changeamount(double fdm_changeamount) {
        this.fdm_changeamount = fdm_changeamount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bill's dish lines directly.
     */
    public List<AlDishesListBean> getAlDishesList() {
        return alDishesList;
    }

    public void setAlDishesList(List<AlDishesListBean> alDishesList) {
        this.alDishesList = alDishesList;
    }

    public List<PaylistBean> getPaylist() {
        return paylist;
    }

    public void setPaylist(List<PaylistBean> paylist) {
        this.paylist = paylist;
    }

    public List<BillDiscountBean> getBillDiscount() {
        return billDiscount;
    }

    public void setBillDiscount(List<BillDiscountBean> billDiscount) {
        this.billDiscount = billDiscount;
    }
}
