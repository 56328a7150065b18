/*
 * Carries the result of one payment transaction back to its caller: response code and message,
 * card and merchant details, amounts, trace, batch and reference numbers, further string data, a
 * signature in three forms and a byte buffer for a message to the host. It implements Serializable
 * so a result can be written out and read back, and the fixed serialVersionUID keeps that working
 * as fields are added or removed. The members are plain getters and setters with no checks, and
 * fields are declared both above and below the accessors that use them.
 */
package com.melmerio.mispos.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class MisposOut implements Serializable {
	// The value the class had before SignBitmap became transient, so stored results still read.
	private static final long serialVersionUID = -2409176855594680595L;

	private String CardNo		;
	private String  Amount ;
	private String  AuthNo	;
	private String  ReferNo	;
	private String  Remark	;
	/**
	 * Kept as a String, so codes keep their leading zeros: "00" stays "00" rather than becoming 0.
	 */
	private String  RspCode		;
	//银行返回信息
	private String  RspMessage	;
	private int CommPath;
	private String TotalInfo;
	private String  ShieldCardNo ;
	private String   SignCode	;
	private String ExpDate;
	private String MisTraceNo;

	public String getSignCode() {
		return SignCode;
	}
	public void setSignCode(String signCode) {
		SignCode = signCode;
	}
	private String   TCData;
	public String getTCData() {
		return TCData;
	}
	public void setTCData(String tCData) {
		TCData = tCData;
	}
	/**
	 * transient keeps the Bitmap out of the serialized form, so a result read back from a stream
	 * has null here even if one was set before writing; SignBuff and SignCode are still written.
	 */
	private	transient Bitmap SignBitmap;
	public Bitmap getSignBitmap() {
		return SignBitmap;
	}
	public void setSignBitmap(Bitmap signBitmap) {
		SignBitmap = signBitmap;
	}
	
	public String getShieldCardNo() {
		return ShieldCardNo;
	}

	public void setShieldCardNo(String shieldCardNo) {
		ShieldCardNo = shieldCardNo;
	}
	public String getTotalInfo() {
		return TotalInfo;
	}
	public void setTotalInfo(String totalInfo) {
		TotalInfo = totalInfo;
	}
	public int getCommPath() {
		return CommPath;
	}
	public void setCommPath(int commPath) {
		CommPath = commPath;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	/**
	 * Default serialization matches fields by name, not by where they are declared, so fields
	 * scattered between accessors like these can be moved without changing the stored form.
	 */
	private String MerchantId;
	private String TerminalId;
	private String MerchantNameChs;
	private String MerchantNameEng;
	/**
	 * An int here but a String in MisposIn, so copying the value across needs Integer.parseInt or
	 * String.valueOf.
	 */
	private int InstallmentTimes;
	public int getInstallmentTimes() {
		return InstallmentTimes;
	}
	public void setInstallmentTimes(int installmentTimes) {
		InstallmentTimes = installmentTimes;
	}
	public String getTerminalId() {
		return TerminalId;
	}
	public void setTerminalId(String terminalId) {
		TerminalId = terminalId;
	}
	public String getMerchantId() {
		return MerchantId;
	}
	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
	}
	public String getExpDate() {
		return ExpDate;
	}
	public void setExpDate(String expDate) {
		ExpDate = expDate;
	}
	public String getMisTraceNo() {
		return MisTraceNo;
	}
	public void setMisTraceNo(String misTraceNo) {
		MisTraceNo = misTraceNo;
	}
	public String getTransName() {
		return TransName;
	}
	public void setTransName(String transName) {
		TransName = transName;
	}
	public String getRspCode() {
		return RspCode;
	}
	public void setRspCode(String rspCode) {
		RspCode = rspCode;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getTransTime() {
		return TransTime;
	}
	public void setTransTime(String transTime) {
		TransTime = transTime;
	}
	public String getCardNo() {
		return CardNo;
	}
	public void setCardNo(String cardNo) {
		CardNo = cardNo;
	}
	
	public String getRspMessage() {
		return RspMessage;
	}
	public void setRspMessage(String rspMessage) {
		RspMessage = rspMessage;
	}
	public String getReferNo() {
		return ReferNo;
	}
	public void setReferNo(String referNo) {
		ReferNo = referNo;
	}
	
	/**
	 * Returns the live array rather than a copy, so changes made through it are part of what gets
	 * serialized.
	 */
	public byte[] getSignBuff() {
		return SignBuff;
	}
	public void setSignBuff(byte[] signBuff) {
		SignBuff = signBuff;
	}	
	
	public byte[] getToHostMsg() {
		return ToHostMsg;
	}
	/**
	 * Replaces the array itself without copying it or checking its size, and ToHostMsgLen is left
	 * unchanged.
	 */
	public void setToHostMsg(byte[] toHostMsg) {
		ToHostMsg = toHostMsg;
	}
	public int getToHostMsgLen() {
		return ToHostMsgLen;
	}
	public void setToHostMsgLen(int toHostMsgLen) {
		ToHostMsgLen = toHostMsgLen;
	}
	public String getCardType() {
		return CardType;
	}
	public void setCardType(String cardType) {
		CardType = cardType;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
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
	public String getYLMerchantId() {
		return YLMerchantId;
	}
	public void setYLMerchantId(String yLMerchantId) {
		YLMerchantId = yLMerchantId;
	}
	public String getTerminalTraceNo() {
		return TerminalTraceNo;
	}
	public void setTerminalTraceNo(String terminalTraceNo) {
		TerminalTraceNo = terminalTraceNo;
	}
	public String getTerminalBatchNo() {
		return TerminalBatchNo;
	}
	public void setTerminalBatchNo(String terminalBatchNo) {
		TerminalBatchNo = terminalBatchNo;
	}
	public String getAuthNo() {
		return AuthNo;
	}
	public void setAuthNo(String authNo) {
		AuthNo = authNo;
	}
	public String getIcCardId() {
		return IcCardId;
	}
	public void setIcCardId(String icCardId) {
		IcCardId = icCardId;
	}
	public String getAIDDAT() {
		return AIDDAT;
	}
	public void setAIDDAT(String aIDDAT) {
		AIDDAT = aIDDAT;
	}
	public String getAPPLBL() {
		return APPLBL;
	}
	public void setAPPLBL(String aPPLBL) {
		APPLBL = aPPLBL;
	}
	public String getAPPNAM() {
		return APPNAM;
	}
	public void setAPPNAM(String aPPNAM) {
		APPNAM = aPPNAM;
	}
	public String getZtAmount() {
		return ZtAmount;
	}
	public void setZtAmount(String ztAmount) {
		ZtAmount = ztAmount;
	}
	public String getTipAmount() {
		return TipAmount;
	}
	public void setTipAmount(String tipAmount) {
		TipAmount = tipAmount;
	}
	public String getDisney() {
		return Disney;
	}
	public void setDisney(String disney) {
		Disney = disney;
	}
	public String getElecTotal() {
		return ElecTotal;
	}
	public void setElecTotal(String elecTotal) {
		ElecTotal = elecTotal;
	}
	public String getQrCodeInfo() {
		return QrCodeInfo;
	}
	public void setQrCodeInfo(String qrCodeInfo) {
		QrCodeInfo = qrCodeInfo;
	}
	public String getHintMsg() {
		return HintMsg;
	}
	public void setHintMsg(String hintMsg) {
		HintMsg = hintMsg;
	}
	public String getWTrace() {
		return WTrace;
	}
	public void setWTrace(String wTrace) {
		WTrace = wTrace;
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
	public String getMerchantNameChs() {
		return MerchantNameChs;
	}
	public void setMerchantNameChs(String merchantNameChs) {
		MerchantNameChs = merchantNameChs;
	}
	public String getMerchantNameEng() {
		return MerchantNameEng;
	}
	public void setMerchantNameEng(String merchantNameEng) {
		MerchantNameEng = merchantNameEng;
	}
	/**
	 * Each new result starts with 4096 zero bytes here and 2048 in ToHostMsg, and default
	 * serialization writes the whole arrays, so a stored result carries about 6 KB of buffer
	 * unless smaller arrays or null are set. On reading back these initializers do not run; the
	 * arrays come from the stream.
	 */
	private byte  SignBuff[] = new byte[4096];
	//取出的消息
	private byte  ToHostMsg[] =new byte[2048] ;
	/**
	 * Not tied to ToHostMsg by any code here: the writer sets it to the count of valid bytes, for
	 * example 120 of the 2048.
	 */
	private int ToHostMsgLen;
	private String CardType;
	private String BankName;
	private String TransDate;
	private String TransType;
	private String YLMerchantId;
	private String TerminalTraceNo;
	private String TerminalBatchNo;
	private String IcCardId;
	private String AIDDAT;
	private String APPLBL;
	private String APPNAM;
	private String ZtAmount;
	private String TipAmount;
	private String TransName;
	private String TransTime;
	private String Disney;
	private String ElecTotal;	
	private String QrCodeInfo;
	private String HintMsg;
	private String WTrace;
	private String Track2;
	private String Track3;
	/**
	 * ReferNo23 is a separate field from ReferNo; neither accessor reads or writes the other.
	 */
	public String getReferNo23() {
		return ReferNo23;
	}
	public void setReferNo23(String referNo23) {
		ReferNo23 = referNo23;
	}
	private String ReferNo23;
	
}
