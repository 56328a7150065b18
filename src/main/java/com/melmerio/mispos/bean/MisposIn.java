/*
 * Carries the inputs of one payment request: identifiers, amounts, dates and card track data as
 * strings, a few int flags, an Android Context, a signature image and a byte buffer for a message
 * from the host. Every member is a plain getter or setter with no checks, so values reach the
 * reader exactly as set, and any String that was never set stays null. FromHostMsg and
 * FromHostMsgLen form a pair: the array holds the bytes and the length says how many of them
 * count.
 */
package com.melmerio.mispos.bean;

import android.content.Context;
import android.graphics.Bitmap;

public class MisposIn { 

private String AuthNo	;
	
	private String CardNo		;
	private String  FuncID      ;
	private String  TransType	;
	private String  TransDate	;
	/**
	 * Kept as a String, so no format or range is enforced here; whatever the caller puts in is
	 * passed on unchanged.
	 */
	private String  TransAmount ;
	/**
	 * Starts as 2048 zero bytes. setFromHostMsg stores the caller's array itself, so later writes
	 * to that array show up here, and its size may differ from 2048.
	 */
	private byte[] FromHostMsg=new byte[2048] ;	
	/**
	 * Not kept in step with FromHostMsg: whoever fills the buffer must also set this, for example
	 * to 300 after copying 300 bytes, or readers see the default 0.
	 */
	private int FromHostMsgLen;
	private String MisTraceNo;
	private String   OldTraceNo	;
	private String  ReferNo	;
	private String  Remark	;
	private String   OtherData	;
	private int BankFlag;
	/**
	 * Holds a strong reference to the given Context for as long as this object is reachable.
	 */
	private Context context;
	private String ExpDate;
	private String Track2;
	private String Track3;
	private String AddDatas;
	private String TerminalId;
	private String OperId;
	//是否上送签名
	private int isSupportSign;
	private String MerOrderID ;
	private String TipAmount;
	private String ScanData;
	private String PlatId;
	private int Platform;
	private String PreInput;
	private String BatchNo;
	/**
	 * A String here, while MisposOut holds a field of the same name as an int, so moving the value
	 * between them needs a parse or a conversion.
	 */
	private String InstallmentTimes;
	private String GoodsInf;
	/**
	 * Stored by reference: the setter keeps the very Bitmap passed in.
	 */
	private Bitmap SignBitmap;
	public Bitmap getSignBitmap() {
		return SignBitmap;
	}
	public void setSignBitmap(Bitmap signBitmap) {
		SignBitmap = signBitmap;
	}
	private String tel;
	
	
	public String getGoodsInf() {
		return GoodsInf;
	}
	public String getInstallmentTimes() {
		return InstallmentTimes;
	}
	public String getBatchNo() {
		return BatchNo;
	}
	public void setBatchNo(String batchNo) {
		BatchNo = batchNo;
	}
	public void setGoodsInf(String goodsInf) {
		GoodsInf = goodsInf;
	}
	public void setInstallmentTimes(String installmentTimes) {
		InstallmentTimes = installmentTimes;
	}
	public String getPreInput() {
		return PreInput;
	}
	public void setPreInput(String preInput) {
		PreInput = preInput;
	}
	public int getPlatform() {
		return Platform;
	}
	public void setPlatform(int platform) {
		Platform = platform;
	}
	
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPlatId() {
		return PlatId;
	}
	public void setPlatId(String platId) {
		PlatId = platId;
	}
	public String getScanData() {
		return ScanData;
	}
	public void setScanData(String scanData) {
		ScanData = scanData;
	}
	public String getTipAmount() {
		return TipAmount;
	}
	public void setTipAmount(String tipAmount) {
		TipAmount = tipAmount;
	}
	public String getMerOrderID() {
		return MerOrderID;
	}
	public void setMerOrderID(String merOrderID) {
		MerOrderID = merOrderID;
	}
	public int getIsSupportSign() {
		return isSupportSign;
	}
	public void setIsSupportSign(int isSupportSign) {
		this.isSupportSign = isSupportSign;
	}
	
	public String getOperId() {
		return OperId;
	}
	public void setOperId(String operId) {
		OperId = operId;
	}
	public String getTerminalId() {
		return TerminalId;
	}
	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}
	public String getAddDatas() {
		return AddDatas;
	}
	public void setAddDatas(String addDatas) {
		AddDatas = addDatas;
	}
	public String getTrack2() {
		return Track2;
	}
	public void setTrack2(String track2) {
		Track2 = track2;
	}
	public String getTrack3() {
		return Track3;
	}
	public void setTrack3(String track3) {
		Track3 = track3;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public MisposIn() {
		super();
	}
	public String getAuthNo() {
		return AuthNo;
	}
	public void setAuthNo(String authNo) {
		AuthNo = authNo;
	}
	public int getBankFlag() {
		return BankFlag;
	}
	public void setBankFlag(int bankFlag) {
		BankFlag = bankFlag;
	}
	public String getCardNo() {
		return CardNo;
	}
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}
	public String getExpDate() {
		return ExpDate;
	}
	public void setExpDate(String expDate) {
		ExpDate = expDate;
	}
	/**
	 * Returns the live array, not a copy, so a caller can fill it in place and then set
	 * FromHostMsgLen.
	 */
	public byte[] getFromHostMsg() {
		return FromHostMsg;
	}
	public void setFromHostMsg(byte[] fromHostMsg) {
		FromHostMsg = fromHostMsg;
	}	
	public int getFromHostMsgLen() {
		return FromHostMsgLen;
	}
	/**
	 * No check against the array size: a length of 3000 is accepted even with the default
	 * 2048-byte buffer.
	 */
	public void setFromHostMsgLen(int fromHostMsgLen) {
		FromHostMsgLen = fromHostMsgLen;
	}
	public String getFuncID() {
		return FuncID;
	}
	public void setFuncID(String funcID) {
		FuncID = funcID;
	}
	public String getMisTraceNo() {
		return MisTraceNo;
	}
	public void setMisTraceNo(String misTraceNo) {
		MisTraceNo = misTraceNo;
	}
	public String getOldTraceNo() {
		return OldTraceNo;
	}
	public void setOldTraceNo(String oldTraceNo) {
		OldTraceNo = oldTraceNo;
	}
	public String getOtherData() {
		return OtherData;
	}
	public void setOtherData(String otherData) {
		OtherData = otherData;
	}
	public String getReferNo() {
		return ReferNo;
	}
	public void setReferNo(String referNo) {
		ReferNo = referNo;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getTransAmount() {
		return TransAmount;
	}
	public void setTransAmount(String transAmount) {
		TransAmount = transAmount;
	}
	public String getTransDate() {
		return TransDate;
	}
	public void setTransDate(String transDate) {
		TransDate = transDate;
	}
	public String getTransType() {
		return TransType;
	}
	public void setTransType(String transType) {
		TransType = transType;
	}	

}
