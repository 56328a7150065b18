/*
 * Holds one static, process-wide slot per EMV callback and sends each CEmv* entry point to the
 * handler in its slot. Handlers are installed one at a time through the setters, in bulk through
 * the two setEmvCallBack overloads, and all removed by emvClear. When a slot is null the entry
 * point falls back: most log the call and return -55, three void ones do nothing, and the
 * date-time, unknown-tag, amount and IFD-serial-number requests have their own defaults. Slots
 * must therefore be filled before a transaction reaches the matching callback, or that callback
 * gets the fallback.
 */
package com.melmerio.emvcb;

import com.melmerio.trans.api.MathsApi;
import com.melmerio.trans.api.PedApi;
import com.melmerio.trans.api.SystemApi;
import com.melmerio.utils.ByteUtils;
import com.melmerio.utils.Log;

public class EmvCallBackImpl{
	/**
	 * Slot read by CEmvWaitAppSel. Like every slot here it is static and unsynchronized. One
	 * registration serves all callers in the process, and replacing it changes which handler the
	 * next dispatch reaches.
	 */
	private static IWaitAppSelect pcbfWaitAppSel;

	/**
	 * 用户等待用户选择接口
	 */
	public static  IWaitAppSelect getPcbfWaitAppSel() {
		return pcbfWaitAppSel;
	}
	/**
	 * 用户等待用户选择接口
	 */
	public static void setPcbfWaitAppSel(IWaitAppSelect pcbfWaitAppSel) {
		EmvCallBackImpl.pcbfWaitAppSel = pcbfWaitAppSel;
	}

	public static IGetUnknowTLV getPcbfGetUnknowTLV() {
		return pcbfGetUnknowTLV;
	}

	public static void setPcbfGetUnknowTLV(IGetUnknowTLV pcbfGetUnknowTLV) {
		EmvCallBackImpl.pcbfGetUnknowTLV = pcbfGetUnknowTLV;
	}

	private static IGetUnknowTLV pcbfGetUnknowTLV;
	private static IGetDateTime pcbfGetDateTime;

	public static IGetDateTime getPcbfGetDateTime() {
		return pcbfGetDateTime;
	}

	public static void setPcbfGetDateTime(IGetDateTime pcbfGetDateTime) {
		EmvCallBackImpl.pcbfGetDateTime = pcbfGetDateTime;
	}

	private static IIoCtrl pcbfIoCtrl;

	public static IIoCtrl getPcbfIoCtrl() {
		return pcbfIoCtrl;
	}

	public static void setPcbfIoCtrl(IIoCtrl pcbfIoCtrl) {
		EmvCallBackImpl.pcbfIoCtrl = pcbfIoCtrl;
	}

	private static IInputAmt pcbfInputAmt;

	public static IInputAmt getPcbfInputAmt() {
		return pcbfInputAmt;
	}

	public static void setPcbfInputAmt(IInputAmt pcbfInputAmt) {
		EmvCallBackImpl.pcbfInputAmt = pcbfInputAmt;
	}

	private static IAdviceProc pcbfAdviceProc;

	public static IAdviceProc getPcbfAdviceProc() {
		return pcbfAdviceProc;
	}

	public static void setPcbfAdviceProc(IAdviceProc pcbfAdviceProc) {
		EmvCallBackImpl.pcbfAdviceProc = pcbfAdviceProc;
	}

	private static IVerifyCert pcbfVerifyCert;

	public static IVerifyCert getPcbfVerifyCert() {
		return pcbfVerifyCert;
	}

	public static void setPcbfVerifyCert(IVerifyCert pcbfVerifyCert) {
		EmvCallBackImpl.pcbfVerifyCert = pcbfVerifyCert;
	}

	private static IVerifyPINOK pcbfVerifyPINOK;

	public static IVerifyPINOK getPcbfVerifyPINOK() {
		return pcbfVerifyPINOK;
	}

	public static void setPcbfVerifyPINOK(IVerifyPINOK pcbfVerifyPINOK) {
		EmvCallBackImpl.pcbfVerifyPINOK = pcbfVerifyPINOK;
	}

	private static IGetHolderPwd pcbfGetHolderPwd;
	public static IGetHolderPwd getPcbfGetHolderPwd() {
		return pcbfGetHolderPwd;
	}

	public static void setPcbfGetHolderPwd(IGetHolderPwd pcbfGetHolderPwd) {
		EmvCallBackImpl.pcbfGetHolderPwd = pcbfGetHolderPwd;
	}
	private static  IReferProc pcbfReferProc;
	public static IReferProc getPcbfReferProc() {
		return pcbfReferProc;
	}

	public static void setPcbfReferProc(IReferProc pcbfReferProc) {
		EmvCallBackImpl.pcbfReferProc = pcbfReferProc;
	}
	private static  IGetAllAmt pcbfGetAllAmt;

	public static IGetAllAmt getPcbfGetAllAmt() {
		return pcbfGetAllAmt;
	}

	public static void setPcbfGetAllAmt(IGetAllAmt pcbfGetAllAmt) {
		EmvCallBackImpl.pcbfGetAllAmt = pcbfGetAllAmt;
	}
	private static IDispCardNo pcbfDispCardNo;

	public static IDispCardNo getPcbfDispCardNo() {
		return pcbfDispCardNo;
	}

	public static void setPcbfDispCardNo(IDispCardNo pcbfDispCardNo) {
		EmvCallBackImpl.pcbfDispCardNo = pcbfDispCardNo;
	}
	private static IAppConfirmBeforeSelect pcbfAppConfirmBeforeSelect;

	public static IAppConfirmBeforeSelect getPcbfAppConfirmBeforeSelect() {
		return pcbfAppConfirmBeforeSelect;
	}

	public static void setPcbfAppConfirmBeforeSelect(IAppConfirmBeforeSelect pcbfAppConfirmBeforeSelect) {
		EmvCallBackImpl.pcbfAppConfirmBeforeSelect = pcbfAppConfirmBeforeSelect;
	}
	private static IReadAndHandleQPbocExData pcbfReadAndHandleQPbocExData;

	public static IReadAndHandleQPbocExData getPcbfReadAndHandleQPbocExData() {
		return pcbfReadAndHandleQPbocExData;
	}

	public static void setPcbfReadAndHandleQPbocExData(IReadAndHandleQPbocExData pcbfReadAndHandleQPbocExData) {
		EmvCallBackImpl.pcbfReadAndHandleQPbocExData = pcbfReadAndHandleQPbocExData;
	}
	private static  IUpdateQPbocExData pcbfUpdateQPbocExData;

	public static IUpdateQPbocExData getPcbfUpdateQPbocExData() {
		return pcbfUpdateQPbocExData;
	}

	public static void setPcbfUpdateQPbocExData(IUpdateQPbocExData pcbfUpdateQPbocExData) {
		EmvCallBackImpl.pcbfUpdateQPbocExData = pcbfUpdateQPbocExData;
	}
	private static  IAccountTypeSelect pcbfAccountTypeSelect;

	public static IAccountTypeSelect getPcbfAccountTypeSelect() {
		return pcbfAccountTypeSelect;
	}

	public static void setPcbfAccountTypeSelect(IAccountTypeSelect pcbfAccountTypeSelect) {
		EmvCallBackImpl.pcbfAccountTypeSelect = pcbfAccountTypeSelect;
	}
	private static IGetIFDSerialNum pcbfGetIFDSerialNum;

	public static IGetIFDSerialNum getPcbfGetIFDSerialNum() {
		return pcbfGetIFDSerialNum;
	}

	public static void setPcbfGetIFDSerialNum(IGetIFDSerialNum pcbfGetIFDSerialNum) {
		EmvCallBackImpl.pcbfGetIFDSerialNum = pcbfGetIFDSerialNum;
	}
	private static IGetEccSignAndAmt pcbfGetEccSignAndAmt;

	public static IGetEccSignAndAmt getPcbfGetEccSignAndAmt() {
		return pcbfGetEccSignAndAmt;
	}

	public static void setPcbfGetEccSignAndAmt(IGetEccSignAndAmt pcbfGetEccSignAndAmt) {
		EmvCallBackImpl.pcbfGetEccSignAndAmt = pcbfGetEccSignAndAmt;
	}
	private static IHandleBeforeGPO pcbfHandleBeforeGPO;

	public static IHandleBeforeGPO getPcbfHandleBeforeGPO() {
		return pcbfHandleBeforeGPO;
	}

	public static void setPcbfHandleBeforeGPO(IHandleBeforeGPO pcbfHandleBeforeGPO) {
		EmvCallBackImpl.pcbfHandleBeforeGPO = pcbfHandleBeforeGPO;
	}
	private static ICardInQPSBinList pcbfCardInQPSBinList;

	public static ICardInQPSBinList getPcbfCardInQPSBinList() {
		return pcbfCardInQPSBinList;
	}

	public static void setPcbfCardInQPSBinList(ICardInQPSBinList pcbfCardInQPSBinList) {
		EmvCallBackImpl.pcbfCardInQPSBinList = pcbfCardInQPSBinList;
	}
	private static ISpecifyQPSHandle pcbfSpecifyQPSHandle;

	public static ISpecifyQPSHandle getPcbfSpecifyQPSHandle() {
		return pcbfSpecifyQPSHandle;
	}

	public static void setPcbfSpecifyQPSHandle(ISpecifyQPSHandle pcbfSpecifyQPSHandle) {
		EmvCallBackImpl.pcbfSpecifyQPSHandle = pcbfSpecifyQPSHandle;
	}
	private static IHandleAfterReadCardNo pcbfHandleAfterReadCardNo;

	public static IHandleAfterReadCardNo getPcbfHandleAfterReadCardNo() {
		return pcbfHandleAfterReadCardNo;
	}

	public static void setPcbfHandleAfterReadCardNo(IHandleAfterReadCardNo pcbfHandleAfterReadCardNo) {
		EmvCallBackImpl.pcbfHandleAfterReadCardNo = pcbfHandleAfterReadCardNo;
	}
	/**
	 * Fills only the five slots an IEmvSimpleCallBack covers: DispCardNo, InputAmt, GetHolderPwd,
	 * VerifyCert and WaitAppSel. The other seventeen keep whatever was set before, so a handler
	 * left from an earlier IEmvAllCallBack registration still answers unless emvClear runs first.
	 */
	public static void setEmvCallBack(IEmvSimpleCallBack emvCallBack){
		pcbfDispCardNo = emvCallBack;
		pcbfInputAmt = emvCallBack;
		pcbfGetHolderPwd = emvCallBack;
		pcbfVerifyCert = emvCallBack;
		pcbfWaitAppSel = emvCallBack;
	}
	/**
	 * Points all 22 slots at the one object, replacing every earlier registration, including ones
	 * made through single setters. A later call to a single setter or to the simple overload then
	 * overrides just those slots.
	 */
	public static void setEmvCallBack(IEmvAllCallBack emvCallBack){
		pcbfAccountTypeSelect = emvCallBack;
		pcbfAdviceProc=emvCallBack;
		pcbfAppConfirmBeforeSelect=emvCallBack;
		pcbfCardInQPSBinList=emvCallBack;
		pcbfDispCardNo=emvCallBack;
		pcbfGetAllAmt=emvCallBack;
		pcbfGetDateTime=emvCallBack;
		pcbfGetEccSignAndAmt=emvCallBack;
		pcbfGetHolderPwd=emvCallBack;
		pcbfGetIFDSerialNum=emvCallBack;
		pcbfGetUnknowTLV=emvCallBack;
		pcbfHandleAfterReadCardNo=emvCallBack;
		pcbfHandleBeforeGPO=emvCallBack;
		pcbfInputAmt=emvCallBack;
		pcbfIoCtrl=emvCallBack;
		pcbfReadAndHandleQPbocExData=emvCallBack;
		pcbfReferProc=emvCallBack;
		pcbfSpecifyQPSHandle=emvCallBack;
		pcbfUpdateQPbocExData=emvCallBack;
		pcbfVerifyCert=emvCallBack;
		pcbfVerifyPINOK=emvCallBack;
		pcbfWaitAppSel=emvCallBack;
	}
	/**
	 * Nulls all 22 slots, so every CEmv entry point returns to its fallback until handlers are
	 * registered again.
	 */
	public static void emvClear(){
		pcbfAccountTypeSelect = null;
		pcbfAdviceProc=null;
		pcbfAppConfirmBeforeSelect=null;
		pcbfCardInQPSBinList=null;
		pcbfDispCardNo=null;
		pcbfGetAllAmt=null;
		pcbfGetDateTime=null;
		pcbfGetEccSignAndAmt=null;
		pcbfGetHolderPwd=null;
		pcbfGetIFDSerialNum=null;
		pcbfGetUnknowTLV=null;
		pcbfHandleAfterReadCardNo=null;
		pcbfHandleBeforeGPO=null;
		pcbfInputAmt=null;
		pcbfIoCtrl=null;
		pcbfReadAndHandleQPbocExData=null;
		pcbfReferProc=null;
		pcbfSpecifyQPSHandle=null;
		pcbfUpdateQPbocExData=null;
		pcbfVerifyCert=null;
		pcbfVerifyPINOK=null;
		pcbfWaitAppSel=null;
	}


	/***************EmvCallback**********************************************************************/
	 public static int CEmvWaitAppSel(int nAppNum, byte[] pAppName, int nTimeOut){
		 if(pcbfWaitAppSel!=null){
		 	return pcbfWaitAppSel.onWaitAppSel(nAppNum,pAppName,nTimeOut);
		 }
		 Log.writeLog("CEmvWaitAppSel -55");
		 return -55;
	}

	/**
	 * A handler gets tag, buffer and length unchanged. The fallback ignores nLen and needs lpBuf
	 * to hold at least one byte for tag 0x9F53; for example, nTag 0x9F53 leaves lpBuf[0] = 0x52
	 * and returns 0.
	 */
	public static int CEmvGetUnknowTLV(int nTag, byte[] lpBuf, int nLen){
		if(pcbfGetUnknowTLV!=null){
			return pcbfGetUnknowTLV.onGetUnknowTLV(nTag,lpBuf,nLen);
		}
		// Without a handler only tag 9F53 gets a default value
		if(nTag == 0x9f53){
			lpBuf[0] = 0x52;
			return 0;
		}
		// Any other tag without a handler returns -1 without logging, not the logged -55 used by
		// the other dispatchers.
		return -1;
	}

	/**
	 * The fallback fills the first six bytes of pDateTime from the system clock and always returns
	 * 0, so pDateTime needs room for six bytes.
	 */
	public static int CEmvGetDateTime(byte[] pDateTime){
		if(pcbfGetDateTime!=null){
			return pcbfGetDateTime.onGetDateTime(pDateTime);
		}
		// GetSysTime_Api fills a 10-byte buffer. The byte at index 0 is dropped through
		// subBytes(date,1), and the six bytes after it go into pDateTime.
		byte[] date = new byte[10];
		SystemApi.GetSysTime_Api(date);
		byte[] temp = ByteUtils.subBytes(date,1);
		ByteUtils.memcpy(pDateTime,temp, 6);
		return 0;
	}

	/**
	 * With no handler, the code and buffer are left untouched and nothing is logged.
	 * CEmvVerifyPINOK and CEmvAdviceProc behave the same way.
	 */
	public static void CEmvIoCtrl(int nCode, byte[] pDataInOut)
	{
		if(pcbfIoCtrl!=null){
			pcbfIoCtrl.onIoCtrl(nCode,pDataInOut);
		}
	}

	public static int CEmvInputAmt(byte[] pAmount, byte[] pCashBack){
		if(pcbfInputAmt!=null){
			return pcbfInputAmt.onInputAmt(pAmount,pCashBack);
		}
		Log.writeLog("CEmvInputAmt -55");
		return -55;
	}

	public static int CEmvVerifyCert(){
		if(pcbfVerifyCert!=null){
			return pcbfVerifyCert.onVerifyCert();
		}
		Log.writeLog("CEmvVerifyCert -55");
		return -55;
	}

	public static void CEmvVerifyPINOK(){
		if(pcbfVerifyPINOK!=null){
			pcbfVerifyPINOK.onVerifyPINOK();
		}
	}

	/**
	 * The fallback leaves pResponse unwritten. After a -55 result its contents are whatever the
	 * caller put there.
	 */
	public static int CEmvGetHolderPwd(int nFlag,int nTimeOut, byte[] pResponse){
		if(pcbfGetHolderPwd!=null){
			return pcbfGetHolderPwd.onGetHolderPwd(nFlag,nTimeOut,pResponse);
		}
		Log.writeLog("CEmvGetHolderPwd -55");
		return -55;
	}

	public static int CEmvReferProc()
	{
		if(pcbfReferProc!=null){
			return pcbfReferProc.onReferProc();
		}
		Log.writeLog("CEmvReferProc -55");
		return -55;
	}

	/**
	 * No return value reports the outcome, so a missing handler shows only through the fallback's
	 * effect on pszDecimal.
	 */
	public static void CEmvGetAllAmt(byte[] pAmount, int fUpdate, byte[] pszSymbol, byte[] pszDecimal){
		if(pcbfGetAllAmt!=null){
			pcbfGetAllAmt.onGetAllAmt(pAmount,fUpdate,pszSymbol,pszDecimal);
		}else if(pszDecimal!=null){
			// With no handler and a non-null pszDecimal, pszSymbol is copied into it through
			// ByteUtils.memcpy, while pAmount and fUpdate are ignored. A null pszDecimal makes the
			// call a no-op.
			ByteUtils.memcpy(pszDecimal, pszSymbol);
		}
	}

	public static int CEmvDispCardNo(){
		if(pcbfDispCardNo!=null){
			return pcbfDispCardNo.onDispCardNo();
		}
		Log.writeLog("CEmvDispCardNo -55");
		return -55;
	}

	public static int CEmvAppConfirmBeforeSelect(byte[] pAppInfo, int nCount){
		if(pcbfAppConfirmBeforeSelect!=null){
			return pcbfAppConfirmBeforeSelect.onAppConfirmBeforeSelect(pAppInfo,nCount);
		}
		Log.writeLog("CEmvAppConfirmBeforeSelect -55");
		return -55;
	}

	public static int CEmvReadAndHandleQPbocExData(byte[] pInputParam, byte[] pInputOutputResult){
		if(pcbfReadAndHandleQPbocExData!=null){
			return pcbfReadAndHandleQPbocExData.onReadAndHandleQPbocExData(pInputParam,pInputOutputResult);
		}
		Log.writeLog("CEmvReadAndHandleQPbocExData -55");
		return -55;
	}

	/**
	 * The fallback never writes pszChoice; only a registered handler can set it.
	 */
	public static int CEmvAccountTypeSelect(byte[][] s_ppAccount, int nCount, byte[] pszChoice){
		if(pcbfAccountTypeSelect!=null){
			return pcbfAccountTypeSelect.onAccountTypeSelect(s_ppAccount,nCount,pszChoice);
		}
		Log.writeLog("CEmvAccountTypeSelect -55");
		return -55;
	}

	/**
	 * Reads the PIN pad serial number and returns 0 after copying 8 bytes into pSn. It returns 1
	 * if pSn is null or the PIN pad read is nonzero, and pSn must hold at least 8 bytes.
	 */
	public static int CEmvReadSN(byte[] pSn)
	{
		byte[] ret_buf = new byte[50];

		if (pSn == null)
			return 1;

		// AscToLong_Api parses a length from ret_buf, and the copy starts at length + 2 - 8, so it
		// ends just before index length + 2. For example, a parsed length of 16 copies ret_buf[10]
		// through ret_buf[17].
		if (0 == PedApi.PEDReadPinPadSn_Api(ret_buf))
		{
			// Copy the last 8 bytes of the serial number, whose length is held at offset 2
			ByteUtils.memcpy(pSn,0, ret_buf,(int)MathsApi.AscToLong_Api(ret_buf,2)+2-8, 8);
			return 0;
		}
		else
			return 1;
	}

	public static void CEmvAdviceProc(){
		if(pcbfAdviceProc!=null){
			pcbfAdviceProc.onAdviceProc();
		}
	}

	public static int CEmvUpdateQPbocExData(){
		if(pcbfUpdateQPbocExData!=null){
			return pcbfUpdateQPbocExData.onUpdateQPbocExData();
		}
		Log.writeLog("CEmvUpdateQPbocExData -55");
		return -55;
	}
	/**
	 * A handler, when set, replaces the PIN pad read entirely. Otherwise the result is
	 * CEmvReadSN's 0 or 1, never -55.
	 */
	public static int CEmvGetIFDSerialNum(byte[] pIFDSerialNum){
		if(pcbfGetIFDSerialNum!=null){
			return pcbfGetIFDSerialNum.onGetIFDSerialNum(pIFDSerialNum);
		}
	return CEmvReadSN(pIFDSerialNum);
	}

	/**
	 * The three buffers go to the handler unchanged, and the fallback leaves all of them
	 * unwritten.
	 */
	public static int CEmvGetEccSignAndAmt(byte[]pucEccSigDate, byte[] pucEccAmt,byte[] pucTransInfo){
		if(pcbfGetEccSignAndAmt!=null){
			return pcbfGetEccSignAndAmt.onGetEccSignAndAmt(pucEccSigDate,pucEccAmt,pucTransInfo);
		}
		Log.writeLog("CEmvGetEccSignAndAmt -55");
		return -55;
	}

	public static int CEmvHandleBeforeGPO(){
		if(pcbfHandleBeforeGPO!=null){
			return pcbfHandleBeforeGPO.onHandleBeforeGPO();
		}
		Log.writeLog("CEmvHandleBeforeGPO -55");
		return -55;
	}

	/**
	 * unIndex is a signed Java byte, so index values 0x80 to 0xFF reach the handler as negative
	 * numbers.
	 */
	public static int CEmvCardInQPSBinList( byte unIndex){
		if(pcbfCardInQPSBinList!=null){
			return pcbfCardInQPSBinList.onCardInQPSBinList(unIndex);
		}
		Log.writeLog("CEmvCardInQPSBinList -55");
		return -55;
	}

	public static int CEmvSpecifyQPSHandle(){
		if(pcbfSpecifyQPSHandle!=null){
			return pcbfSpecifyQPSHandle.onSpecifyQPSHandle();
		}
		Log.writeLog("CEmvSpecifyQPSHandle -55");
		return -55;
	}

	/**
	 * pCardNo is forwarded as given, null included. Without a handler it is ignored and -55 is
	 * returned.
	 */
	public static int CEmvHandleAfterReadCardNo(String pCardNo){
		if(pcbfHandleAfterReadCardNo!=null){
			return pcbfHandleAfterReadCardNo.onHandleAfterReadCardNo(pCardNo);
		}
		Log.writeLog("CEmvHandleAfterReadCardNo -55");
		return -55;
	}
}
