/*
 * Declares the key-slot, algorithm and mode codes and the operations of a remote payment service
 * that PosBaseApi obtains through IpcProxy and calls one-to-one. Every method declares
 * PosTaskException and Exception, so callers handle remote failures as checked exceptions.
 */
package com.jalrarix.base;

import android.nfc.Tag;

import com.jalrarix.poscore.PosTaskException;

public interface IBaseApi {
	/** KEY位置：TLK */
	public static final int PED_TLK = 0x01;
	/** KEY位置：TMK主密钥 */
	public static final int PED_TMK = 0x02;
	/** KEY位置：TPK PIN密钥 */
	public static final int PED_TPK = 0x03;
	/** KEY位置：TAK MAC密钥 */
	public static final int PED_TAK = 0x04;
	/** KEY位置：TDK */
	public static final int PED_TDK = 0x05;
	/** KEY位置：TEK */
	public static final int PED_TEK = 0x06;
	/** KEY位置：TTK */
	public static final int PED_TTK = 0x09;

	/**
	 * Algorithm flags sit in the high nibble, leaving the low bits free for a mode, so the two can
	 * be OR-ed into one int.
	 */
	public static final int Algthflag_DES = 0x00;
	public static final int Algthflag_AES = 0x10;
	public static final int Algthflag_SM4 = 0x20;
	/**
	 * Mode codes fill the low bits. PosBaseApi.desEncrypt ORs DES_MODE_ENCRYPT into the algorithm
	 * flag, e.g. Algthflag_AES 0x10 | 0x01 = 0x11, while desDecrypt passes the bare flag, which
	 * reads as mode 0x00.
	 */
	public final static int DES_MODE_DECRYPT = 0x00;
	public final static int DES_MODE_ENCRYPT = 0x01;
	public final static int DES_CBC_DECRYPT = 0x02;
	public final static int DES_CBC_ENCRYPT = 0x03;

	public byte[] calcMAC(int algorithm, int KeyIndex, byte[] sData) throws PosTaskException, Exception;

	public byte[] calcDES(int mode, int KeyIndex, byte[] sData) throws PosTaskException, Exception;

	/**
	 * keytype takes one of the PED_* slot codes. PosBaseApi passes PED_TAK, PED_TPK, PED_TEK or
	 * PED_TDK here.
	 */
	public void writeWorkKey(int algorithm, int WorkKeyIndex, int keytype, byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception;

	/**
	 * PosBaseApi fills keyLen with key.length, so the two must agree.
	 */
	public void writeMainKey(int KeyIndex, int keyLen, byte[] key, byte[] checkValue) throws PosTaskException, Exception;

	public void writeProtectKey(int KeyIndex, byte[] sCheckValue) throws PosTaskException, Exception;

	public byte[] getPin(int KeyIndex, int PinType, String mainAccount, String inputLen) throws PosTaskException, Exception;

	public String doPBOC(Tag tag, String amount, String date, String time) throws PosTaskException, Exception;

	public String ec(Tag tag, String time, String date, String flag) throws PosTaskException, Exception;

	public String getEcBalance(Tag tag) throws PosTaskException, Exception;

	public String doARPC(String ec, String legal, String fail) throws PosTaskException, Exception;

	public String encryptTD(int dstKeyIndex, int srcKeyIndex, String sTDData) throws PosTaskException, Exception;

	public void stopPBOC() throws PosTaskException, Exception;
	public void stopPboc() throws PosTaskException, Exception;

	public void setAIDs(String[] aids) throws PosTaskException, Exception;

	public void setRIDs(String[] rids) throws PosTaskException, Exception;

	public void setPosBatchAndSystemNum(String batchNum, String systemNum, boolean isSave) throws PosTaskException, Exception;

	public void getPosBatchAndSystemNum() throws PosTaskException, Exception;

	public void getDeviceInfo()  throws PosTaskException, Exception;
}
