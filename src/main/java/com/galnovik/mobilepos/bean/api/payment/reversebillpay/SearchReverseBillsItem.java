/*
 * One bill returned by a reverse-bill search, flattened into a long list of independent fields:
 * identifiers, table and member data, flag and value pairs, amount totals as doubles, timestamps
 * kept as text, and a list of CounterBillPay entries for the bill's payments. Two booleans,
 * isFailed and isSelected, sit alongside the bill data and can be flipped without touching any
 * other field. No setter checks or derives anything, so totals and flags stay exactly as they were
 * set, and the class keeps no rule linking one field to another.
 */
package com.galnovik.mobilepos.bean.api.payment.reversebillpay;

import java.io.Serializable;
import java.util.List;

/**
 * 反结账查找结果
 * 根据台位参数搜索一份或多份帐单
 */
public class SearchReverseBillsItem implements Serializable {

    /**
     * Starts false; setFailed stores the given value and no other method here reads it, so its
     * meaning comes from the code that sets and checks it.
     */
    private boolean isFailed;
    public boolean isFailed() {
        return isFailed;
    }
    public void setFailed(boolean failed) {
        isFailed = failed;
    }

    /**
     * Also starts false and is independent of isFailed: an item can be both selected and failed at
     * once, since neither setter looks at the other flag.
     */
    private boolean isSelected;
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * billid and billno are two separate strings with no link kept between them; setting one
     * leaves the other unchanged, and both are null until set.
     */
    private String billid;
    public String getBillid() {
        return billid;
    }
    public void setBillid(String billid) {
        this.billid = billid;
    }

    private String billno;
    public String getBillno() {
        return billno;
    }
    public void setBillno(String billno) {
        this.billno = billno;
    }

    /**
     * An int id, 0 when unset; it can't be null, so a missing value and an id of 0 look the same.
     */
    private int tableid;
    public int getTableid() {
        return tableid;
    }
    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    private String group;
    public String getGroup() {
        return group;
    }
    public void setGroup(String group) {
        this.group = group;
    }

    private int member;
    public int getMember() {
        return member;
    }
    public void setMember(int member) {
        this.member = member;
    }

    /**
     * This flag and lowest below are stored separately; setting lowestflag to any int leaves
     * lowest as it was, so a reader gets whatever pair was set.
     */
    private int lowestflag;
    public int getLowestflag() {
        return lowestflag;
    }
    public void setLowestflag(int lowestflag) {
        this.lowestflag = lowestflag;
    }

    private double lowest;
    public double getLowest() {
        return lowest;
    }
    public void setLowest(double lowest) {
        this.lowest = lowest;
    }

    /**
     * serviceflag, tableservice, service and serviceamount form one group of four, yet nothing
     * here computes serviceamount from the others; each holds exactly what its setter received.
     */
    private int serviceflag;
    public int getServiceflag() {
        return serviceflag;
    }
    public void setServiceflag(int serviceflag) {
        this.serviceflag = serviceflag;
    }

    private double tableservice;
    public double getTableservice() {
        return tableservice;
    }
    public void setTableservice(double tableservice) {
        this.tableservice = tableservice;
    }

    private double service;
    public double getService() {
        return service;
    }
    public void setService(double service) {
        this.service = service;
    }

    private double serviceamount;
    public double getServiceamount() {
        return serviceamount;
    }
    public void setServiceamount(double serviceamount) {
        this.serviceamount = serviceamount;
    }

    /**
     * Same pattern as the service group: teaflag, tea and teaamount are stored side by side with
     * no arithmetic between them.
     */
    private int teaflag;
    public int getTeaflag() {
        return teaflag;
    }
    public void setTeaflag(int teaflag) {
        this.teaflag = teaflag;
    }

    private double tea;
    public double getTea() {
        return tea;
    }
    public void setTea(double tea) {
        this.tea = tea;
    }

    private double teaamount;
    public double getTeaamount() {
        return teaamount;
    }
    public void setTeaamount(double teaamount) {
        this.teaamount = teaamount;
    }

    /**
     * discount and the amount fields after it are doubles, so sums built from them carry binary
     * rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004, and comparing totals with == can fail.
     */
    private double discount;
    public double getDiscount() {
        return discount;
    }
    public void setDiscount(double discount) {
        this.discount = discount;
    }

    private double discountamount;
    public double getDiscountamount() {
        return discountamount;
    }
    public void setDiscountamount(double discountamount) {
        this.discountamount = discountamount;
    }

    private double dandiscountamount;
    public double getDandiscountamount() {
        return dandiscountamount;
    }
    public void setDandiscountamount(double dandiscountamount) {
        this.dandiscountamount = dandiscountamount;
    }

    /**
     * nodisamount and candisamount, and their low-prefixed pair below, are four independent
     * doubles; no check keeps them consistent with consume or with each other.
     */
    private double nodisamount;
    public double getNodisamount() {
        return nodisamount;
    }
    public void setNodisamount(double nodisamount) {
        this.nodisamount = nodisamount;
    }

    private double candisamount;
    public double getCandisamount() {
        return candisamount;
    }
    public void setCandisamount(double candisamount) {
        this.candisamount = candisamount;
    }

    private double lowcandisamount;
    public double getLowcandisamount() {
        return lowcandisamount;
    }
    public void setLowcandisamount(double lowcandisamount) {
        this.lowcandisamount = lowcandisamount;
    }

    private double lownodisamount;
    public double getLownodisamount() {
        return lownodisamount;
    }
    public void setLownodisamount(double lownodisamount) {
        this.lownodisamount = lownodisamount;
    }

    /**
     * consume, changeamount, noconsume and freeamount are stored as received; negative values are
     * accepted, since no setter checks the sign.
     */
    private double consume;
    public double getConsume() {
        return consume;
    }
    public void setConsume(double consume) {
        this.consume = consume;
    }

    private double changeamount;
    public double getChangeamount() {
        return changeamount;
    }
    public void setChangeamount(double changeamount) {
        this.changeamount = changeamount;
    }

    private double noconsume;
    public double getNoconsume() {
        return noconsume;
    }
    public void setNoconsume(double noconsume) {
        this.noconsume = noconsume;
    }

    private double freeamount;
    public double getFreeamount() {
        return freeamount;
    }
    public void setFreeamount(double freeamount) {
        this.freeamount = freeamount;
    }

    /**
     * remark and message are free text that may be null; nothing trims them or limits their
     * length.
     */
    private String remark;
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String message;
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }

    private int useepid;
    public int getUseepid() {
        return useepid;
    }
    public void setUseepid(int useepid) {
        this.useepid = useepid;
    }

    /**
     * datetime is text; no parsing happens here, so a malformed value is kept as is.
     */
    private String datetime;
    public String getDatetime() {
        return datetime;
    }
    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    /**
     * payflag, printflag, printedlines and paylines are plain ints defaulting to 0, with no range
     * check, so any int including a negative one can be stored.
     */
    private int payflag;
    public int getPayflag() {
        return payflag;
    }
    public void setPayflag(int payflag) {
        this.payflag = payflag;
    }

    private int printflag;
    public int getPrintflag() {
        return printflag;
    }
    public void setPrintflag(int printflag) {
        this.printflag = printflag;
    }

    private int printedlines;
    public int getPrintedlines() {
        return printedlines;
    }
    public void setPrintedlines(int printedlines) {
        this.printedlines = printedlines;
    }

    private int paylines;
    public int getPaylines() {
        return paylines;
    }
    public void setPaylines(int paylines) {
        this.paylines = paylines;
    }

    private int fdlbilltime;
    public int getFdlbilltime() {
        return fdlbilltime;
    }
    public void setFdlbilltime(int fdlbilltime) {
        this.fdlbilltime = fdlbilltime;
    }

    /**
     * memberno, membername and membertype are all strings, null until set.
     */
    private String memberno;
    public String getMemberno() {
        return memberno;
    }
    public void setMemberno(String memberno) {
        this.memberno = memberno;
    }

    private String membername;
    public String getMembername() {
        return membername;
    }
    public void setMembername(String membername) {
        this.membername = membername;
    }

    private String membertype;
    public String getMembertype() {
        return membertype;
    }
    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    /**
     * invoiceflag and invoice are another unlinked flag and value pair, like lowestflag and
     * lowest.
     */
    private int invoiceflag;
    public int getInvoiceflag() {
        return invoiceflag;
    }
    public void setInvoiceflag(int invoiceflag) {
        this.invoiceflag = invoiceflag;
    }

    private double invoice;
    public double getInvoice() {
        return invoice;
    }
    public void setInvoice(double invoice) {
        this.invoice = invoice;
    }

    /**
     * tables is a separate int from tableid; neither setter updates the other.
     */
    private int tables;
    public int getTables() {
        return tables;
    }
    public void setTables(int tables) {
        this.tables = tables;
    }

    private int billorderid;
    public int getBillorderid() {
        return billorderid;
    }
    public void setBillorderid(int billorderid) {
        this.billorderid = billorderid;
    }

    private int salesepid;
    public int getSalesepid() {
        return salesepid;
    }
    public void setSalesepid(int salesepid) {
        this.salesepid = salesepid;
    }

    private int dsid;
    public int getDsid() {
        return dsid;
    }
    public void setDsid(int dsid) {
        this.dsid = dsid;
    }

    private int memberpriceflag;
    public int getMemberpriceflag() {
        return memberpriceflag;
    }
    public void setMemberpriceflag(int memberpriceflag) {
        this.memberpriceflag = memberpriceflag;
    }

    //extends fields
    private String group2;
    public String getGroup2() {
        return group2;
    }
    public void setGroup2(String group2) {
        this.group2 = group2;
    }
    
    private String serialno;
    public String getSerialno() {
        return serialno;
    }
    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    /**
     * pricediff is a double set directly; it is not computed from any price field here.
     */
    private double pricediff;
    public double getPricediff() {
        return pricediff;
    }
    public void setPricediff(double pricediff) {
        this.pricediff = pricediff;
    }

    /**
     * paydate and paytime below are separate strings; setting one does not update the other.
     */
    private String paydate;
    public String getPaydate() {
        return paydate;
    }
    public void setPaydate(String paydate) {
        this.paydate = paydate;
    }

    private int payuserid;
    public int getPayuserid() {
        return payuserid;
    }
    public void setPayuserid(int payuserid) {
        this.payuserid = payuserid;
    }

    private int payshift;
    public int getPayshift() {
        return payshift;
    }
    public void setPayshift(int payshift) {
        this.payshift = payshift;
    }

    /**
     * checkflag and fdlcheckerid are ints and checkertime is text, each set on its own.
     */
    private int checkflag;
    public int getCheckflag() {
        return checkflag;
    }
    public void setCheckflag(int checkflag) {
        this.checkflag = checkflag;
    }

    private int fdlcheckerid;
    public int getFdlcheckerid() {
        return fdlcheckerid;
    }
    public void setFdlcheckerid(int fdlcheckerid) {
        this.fdlcheckerid = fdlcheckerid;
    }

    private String checkertime;
    public String getCheckertime() {
        return checkertime;
    }
    public void setCheckertime(String checkertime) {
        this.checkertime = checkertime;
    }

    private String paytime;
    public String getPaytime() {
        return paytime;
    }
    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    /**
     * totalconsume is not derived from consume or any other amount; it holds only what
     * setTotalconsume was given.
     */
    private double totalconsume;
    public double getTotalconsume() {
        return totalconsume;
    }
    public void setTotalconsume(double totalconsume) {
        this.totalconsume = totalconsume;
    }

    /**
     * setCounterBillPay keeps the very list it is passed, and getCounterBillPay hands back that
     * same reference, so changes made through either side show up in this item. The list may be
     * null, and for the item to serialize, the list object and its CounterBillPay entries must be
     * serializable.
     */
    private List<CounterBillPay> counterBillPay;
    public List<CounterBillPay> getCounterBillPay() {
        return counterBillPay;
    }
    public void setCounterBillPay(List<CounterBillPay> counterBillPay) {
        this.counterBillPay = counterBillPay;
    }
}
