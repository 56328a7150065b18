/*
 * Holds one user entry: identity and shift strings, discount and gift limits, feature flags, two
 * time strings, and a list of Privilege objects that may nest further privileges. Because the
 * class is Serializable, an instance serializes only if every non-transient field value does too;
 * Privilege is itself Serializable, and the List implementation placed in privilegeList must be as
 * well. Values are only stored and returned, with no checks.
 */
package com.galnovik.mobilepos.bean.api.login;

import java.io.Serializable;
import java.util.List;

public
class LoginResultListItem implements Serializable {

    private double maxdiscount;
    private int kdsstartup;
    private String username;
    private String epno;
    private String epid;
    private String userPhotoUrl;//用户头像Url地址
    private String billshiftid;
    private String shift;
    /**
     * Null until set; the Privilege entries may carry child lists of their own, so code that walks
     * this menu has to descend recursively.
     */
    private List<Privilege> privilegeList;//权限菜单

    double singlegivelimit;//每单赠送额度  不用赠送单个菜品时候的项目
    double ordergivelimit;//每单赠送额度

    public String getEpid() {
        return epid;
    }

    public void setEpid(String epid) {
        this.epid = epid;
    }

    public double getSinglegivelimit() {
        return singlegivelimit;
    }

    public void setSinglegivelimit(double singlegivelimit) {
        this.singlegivelimit = singlegivelimit;
    }

    public void setOrdergivelimit(double ordergivelimit) {
        this.ordergivelimit = ordergivelimit;
    }

    public double getOrdergivelimit() {
        return ordergivelimit;
    }

    private int type;
    /**
     * The codes start at 1, so the 0 of a fresh instance matches no grade.
     */
    private int grade;//等级:1表示总经理 ，2表示经理，3表示股东，4表示员工
    /**
     * A boxed Double, so it is null when never set, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double pgmaxchange;

    public int getShiftflag() {
        return shiftflag;
    }

    public void setShiftflag(int shiftflag) {
        this.shiftflag = shiftflag;
    }

    /**
     * Reads 0, meaning no, until it is set.
     */
    private int shiftflag;//是否手动开始交班1是0否

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    private int stid;
    private int yzorwsh;//预定单是否需要审核，1开启，0不开启.默认0.
    private String configmonth;//盘点时间点
    private int choosepayment;//是否启用选择支付方式1是0跳转支付即默认微信支付
    private int byjflag;//1表示开启财府宝结算
    private int queueflag;//是否启用叫號  1是0否 默认0
    private int shareflag;//是否启用总部方案1是0否默认0

    public String getBillshiftid() {
        return billshiftid;
    }

    public void setBillshiftid(String billshiftid) {
        this.billshiftid = billshiftid;
    }

    public String getShift() {
        return shift;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }

    public int getShareflag() {
        return shareflag;
    }

    public void setShareflag(int shareflag) {
        this.shareflag = shareflag;
    }

    public int getQueueflag() {
        return queueflag;
    }

    public void setQueueflag(int queueflag) {
        this.queueflag = queueflag;
    }

    public int getByjflag() {
        return byjflag;
    }

    public void setByjflag(int byjflag) {
        this.byjflag = byjflag;
    }

    public int getChoosepayment() {
        return choosepayment;
    }

    public void setChoosepayment(int choosepayment) {
        this.choosepayment = choosepayment;
    }

    public String getConfigmonth() {
        return configmonth;
    }

    public void setConfigmonth(String configmonth) {
        this.configmonth = configmonth;
    }

    public int getYzorwsh() {
        return yzorwsh;
    }

    public void setYzorwsh(int yzorwsh) {
        this.yzorwsh = yzorwsh;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public List<Privilege> getPrivilegeList() {
        return privilegeList;
    }

    public Double getPgmaxchange() {
        return pgmaxchange;
    }

    public void setPgmaxchange(Double pgmaxchange) {
        this.pgmaxchange = pgmaxchange;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getPaydate() {
        return paydate;
    }

    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    public void setPrivilegeList(List<Privilege> privilegeList) {
        this.privilegeList = privilegeList;
    }

    /**
     * Kept as text; to parse it in Java use a pattern such as yyyy-MM-dd HH:mm:ss, since the hh24
     * and mi in the note do not carry over to Java date patterns.
     */
    private String datetime;//服务器端当前时间  yyyy-mm-dd hh24:mi:ss
    /**
     * Also text; parse it with a date-time pattern before comparing, since text order matches time
     * order only when every value uses the same zero-padded layout.
     */
    private String paydate;// 0000-00-00 xx:xx:xx

    public int getKdsstartup() {
        return kdsstartup;
    }

    public void setKdsstartup(int kdsstartup) {
        this.kdsstartup = kdsstartup;
    }

    public double getMaxdiscount() {
        return maxdiscount;
    }

    public void setMaxdiscount(double maxdiscount) {
        this.maxdiscount = maxdiscount;
    }
}
