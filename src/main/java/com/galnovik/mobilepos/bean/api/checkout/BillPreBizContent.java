/*
 * Serializable pre-checkout request. It carries the employee and the acting employee, the computer
 * IP, the table and business type, member number, name, grade, type ID, birthday and price type, a
 * discount reason and a discount-info string, and expansion-feature data. It also holds print
 * flags and a group of deposit fields. Each accessor reads or writes one field, and most fields
 * default to 0 or null until they are set.
 */
package com.galnovik.mobilepos.bean.api.checkout;

import java.io.Serializable;
import java.util.List;

/**
 * Two employee numbers are held: epno and useepno. They are set separately and neither one fills
 * in the other.
 */
public class BillPreBizContent implements Serializable {
    /**
     * 员工编号
     */
    private String epno;

    /**
     * 使用员工编号
     */
    private String useepno;
    /**
     * 电脑IP
     */
    private String computerip;

    /**
     * 会员卡号
     */
    private String memberno;
    /**
     * 会员姓名
     */
    private String membername;
    /**
     * 会员等级
     */
    private String membergrade;
    /**
     * 是否打印结账单
     */
    private int preprint;
    /**
     * 会员等级id
     */
    private long membertypeid;

    /**
     * 折扣原因
     */
    private String discountreason;
    /**
     * 拓展功能特殊版本，拓展ID
     */
    private String expandid;
    /**
     * 拓展功能模板ID
     */
    private String expandtempletid;
    /**
     * 位号数据
     */
    private List<String> expanddishs;

    /**
     * 拓展功能优惠价格
     */
    private double expanddiscount;
    /**
     * 业态类型
     */
    private int dstype;

    /**
     * 台号
     */
    private String tableno;
    /**
     * 业态ID
     */
    private int dsid;
    /**
     * 会员台位价格类型
     */
    private int memberpricetype;
    /**
     * 优惠信息
     */
    private String discountInfos;
    /**
     * 是否打印美团预约码(1表示打印)
     */
    private int printmeituanallinpaycode;
    
    /*****预付金-start**********/
    private int collect_deposit;
    /**
     * Two separate deposit money values are held, depositmoney and deposit_amount. Each has its
     * own accessors and is stored unchanged.
     */
    private double depositmoney;
    private double deposit_amount;
    /**
     * The deposit type is a plain int and reads 0 until it is set.
     */
    private int deposittype;
    

    /**
     * This getter reads printCafeteriaDeposit, which is declared after its accessors and defaults
     * to 0.
     */
    public int getPrintCafeteriaDeposit() {
		return printCafeteriaDeposit;
	}

	public void setPrintCafeteriaDeposit(int printCafeteriaDeposit) {
		this.printCafeteriaDeposit = printCafeteriaDeposit;
	}

	private int printCafeteriaDeposit;
    /*****预付金-end**********/
         
    private String memberbirthday;//会员出生日期
    /**
     * 会员生日
     */
    public String getMemberbirthday() {
		// The birthday is kept as a String and is not parsed.
		return memberbirthday;
	}

	public void setMemberbirthday(String memberbirthday) {
		this.memberbirthday = memberbirthday;
	}

    /**
     * 收预付金
     */
	public int getCollect_deposit() {
		// The deposit-collection flag is a plain int stored unchanged, so it reads 0 until it is
		// set.
		return collect_deposit;
	}

	public void setCollect_deposit(int collect_deposit) {
		this.collect_deposit = collect_deposit;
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

	/**
	 * The amount is stored exactly as given, with no rounding or sign check.
	 */
	public void setDeposit_amount(double deposit_amount) {
		this.deposit_amount = deposit_amount;
	}

	public int getDeposittype() {
		return deposittype;
	}

	public void setDeposittype(int deposittype) {
		this.deposittype = deposittype;
	}

	/**
     * 程序ID
     */
    private String programid = "";

    /**
     * programid starts as an empty String instead of null, so this getter returns null only if a
     * caller sets it to null.
     */
    public String getProgramid() {
        return programid;
    }

    public void setProgramid(String programid) {
        this.programid = programid;
    }

    /**
     * 是否打印美团预约码(1表示打印)
     */
    public int getPrintmeituanallinpaycode() {
        return printmeituanallinpaycode;
    }

    /**
     * Any int is accepted and stored.
     */
    public void setPrintmeituanallinpaycode(int printmeituanallinpaycode) {
        this.printmeituanallinpaycode = printmeituanallinpaycode;
    }

    /**
     * 优惠信息
     */
    public String getDiscountInfos() {
        // The discount information is held as one String and is not split or parsed here.
        return discountInfos;
    }

    public void setDiscountInfos(String discountInfos) {
        this.discountInfos = discountInfos;
    }

    /**
     * 会员台位价格类型
     */
    public int getMemberpricetype() {
        return memberpricetype;
    }

    public void setMemberpricetype(int memberpricetype) {
        // The price type is a plain int, separate from membergrade and membertypeid.
        this.memberpricetype = memberpricetype;
    }

    /**
     * 业态类型
     */
    public int getDstype() {
        return dstype;
    }

    public void setDstype(int dstype) {
        this.dstype = dstype;
    }

    /**
     * 员工编号
     */
    public String getEpno() {
        return epno;
    }

    public void setEpno(String epno) {
        this.epno = epno;
    }

    public String getTableno() {
        return tableno;
    }

    /**
     * The table number is stored unchanged and is null until it is set.
     */
    public void setTableno(String tableno) {
        this.tableno = tableno;
    }

    /**
     * 业态ID
     */
    public int getDsid() {
        return dsid;
    }

    /**
     * dsid and dstype are independent ints, so setting one does not change the other.
     */
    public void setDsid(int dsid) {
        this.dsid = dsid;
    }

    public String getUseepno() {
        return useepno;
    }

    public void setUseepno(String useepno) {
        this.useepno = useepno;
    }

    /**
     * 电脑IP
     */
    public String getComputerip() {
        return computerip;
    }

    public void setComputerip(String computerip) {
        // The IP is stored as a plain String and is not checked.
        this.computerip = computerip;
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

    /**
     * The member type ID is a long, while the other IDs in this request are ints.
     */
    public long getMembertypeid() {
        return membertypeid;
    }

    public void setMembertypeid(long membertypeid) {
        // The value is stored unchanged and defaults to 0.
        this.membertypeid = membertypeid;
    }

    public String getDiscountreason() {
        return discountreason;
    }

    public void setDiscountreason(String discountreason) {
        // The reason is free text, separate from discountInfos.
        this.discountreason = discountreason;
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

    public List<String> getExpanddishs() {
        return expanddishs;
    }

    /**
     * The caller's list is stored by reference and is not copied.
     */
    public void setExpanddishs(List<String> expanddishs) {
        this.expanddishs = expanddishs;
    }

    public double getExpanddiscount() {
        return expanddiscount;
    }

    public void setExpanddiscount(double expanddiscount) {
        // The discount is stored exactly as given, with no rounding.
        this.expanddiscount = expanddiscount;
    }

    public int getPreprint() {
        return preprint;
    }

    /**
     * The print flag is a plain int stored unchanged, so it reads 0 until it is set.
     */
    public void setPreprint(int preprint) {
        this.preprint = preprint;
    }
}
