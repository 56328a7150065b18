package com.jalrarix.base;

import android.content.Context;
import android.nfc.Tag;

import com.jalrarix.plugin.IpcProxy;
import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.PosTaskException;
import com.jalrarix.poscore.cmdbridge.BinderCommClient2;
import com.jalrarix.poscore.util.HEX;

import java.util.Arrays;
import java.util.HashMap;

public class PosBaseApi {
	final IBaseApi base;

	/**
	 * 创建BaseApi对象。
	 * 
	 * @param context
	 *            - 工作上下文。
	 * @param map
	 *            - 自定义参数，当前未使用。
	 */
	public PosBaseApi(Context context, HashMap<String, String> map) {
		base = IpcProxy.as("PosBaseApi", IBaseApi.class, new BinderCommClient2("PosBaseApi", context, Cmd.CODE_ApiFunction));
	}

	/**
	 * 通用DES算法。
	 */
	public static final int DES_ECB = 0;
	public static final int DES_CBC = 2;
	/**
	 * 通用MAC算法。
	 */
	public static final int MAC_ANSIX9_19 = 22;
	public static final int MAC_UNIPAY_ECB = 101;
	public static final int MAC_UNIPAY_CBC = 10002;

	/**
	 * 下载保护密钥。
	 * 
	 * @param keyIndex
	 *            - 密钥索引
	 * @param sPlainKey
	 *            - 密钥数据
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void writeProtectKey(int keyIndex, byte[] sPlainKey) throws PosTaskException, Exception {
		base.writeProtectKey(keyIndex, sPlainKey);
	}

	public void writeProtectKey(byte[] sPlainKey) throws PosTaskException, Exception {
		writeProtectKey(0, sPlainKey);
	}

	/**
	 * 下载主密钥
	 * 
	 * @param algorithm
	 *            密钥算法（主密钥按索引和密钥长度下载，不带算法）
	 * @param keyIndex
	 *            主密钥索引
	 * @param sPlainKey
	 *            密钥数据
	 * @param sCheckValue
	 *            密钥校验值
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void writeMainKey(int algorithm, int keyIndex, byte[] sPlainKey, byte[] sCheckValue)
			throws PosTaskException, Exception {
		base.writeMainKey(keyIndex, sPlainKey.length, sPlainKey, sCheckValue);
	}

	public void writeMainKey(int keyIndex, byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeMainKey(-1, keyIndex, sPlainKey, sCheckValue);
	}

	public void writeMainKey(byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeMainKey(-1, 0, sPlainKey, sCheckValue);
	}

	/**
	 * 下载MAC密钥
	 * 
	 * @param algorithm
	 *            密钥算法
	 * @param keyIndex
	 *            MAC密钥索引
	 * @param sPlainKey
	 *            密钥数据
	 * @param sCheckValue
	 *            密钥校验值
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void writeMacKey(int algorithm, int keyIndex, byte[] sPlainKey, byte[] sCheckValue)
			throws PosTaskException, Exception {
		base.writeWorkKey(algorithm, keyIndex, IBaseApi.PED_TAK, sPlainKey, sCheckValue);
	}

	public void writeMacKey(int keyIndex, byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeMacKey(IBaseApi.Algthflag_DES, keyIndex, sPlainKey, sCheckValue);
	}

	public void writeMacKey(byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeMacKey(IBaseApi.Algthflag_DES, 0, sPlainKey, sCheckValue);
	}

	/**
	 * 下载PIN加密密钥
	 * 
	 * @param algorithm
	 *            密钥算法
	 * @param keyIndex
	 *            密钥索引
	 * @param sPlainKey
	 *            密钥数据
	 * @param sCheckValue
	 *            密钥校验值
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void writePinKey(int algorithm, int keyIndex, byte[] sPlainKey, byte[] sCheckValue)
			throws PosTaskException, Exception {
		base.writeWorkKey(algorithm, keyIndex, IBaseApi.PED_TPK, sPlainKey, sCheckValue);
	}

	public void writePinKey(int keyIndex, byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writePinKey(IBaseApi.Algthflag_DES, keyIndex, sPlainKey, sCheckValue);
	}

	public void writePinKey(byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writePinKey(IBaseApi.Algthflag_DES, 0, sPlainKey, sCheckValue);
	}

	/**
	 * 下载通用加密密钥
	 * 
	 * @param algorithm
	 *            密钥算法
	 * @param keyIndex
	 *            通用加密密钥索引
	 * @param sPlainKey
	 *            密钥数据
	 * @param sCheckValue
	 *            密钥校验值
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void writeDesEncryptKey(int algorithm, int keyIndex, byte[] sPlainKey, byte[] sCheckValue)
			throws PosTaskException, Exception {
		base.writeWorkKey(algorithm, keyIndex, IBaseApi.PED_TEK, sPlainKey, sCheckValue);
	}

	public void writeDesEncryptKey(int keyIndex, byte[] sPlainKey, byte[] sCheckValue)
			throws PosTaskException, Exception {
		writeDesEncryptKey(IBaseApi.Algthflag_DES, keyIndex, sPlainKey, sCheckValue);
	}

	public void writeDesEncryptKey(byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeDesEncryptKey(IBaseApi.Algthflag_DES, 0, sPlainKey, sCheckValue);
	}

	/**
	 * 下载通用解密密钥
	 * 
	 * @param algorithm
	 *            密钥算法
	 * @param keyIndex
	 *            通用解密密钥索引
	 * @param sPlainKey
	 *            密钥数据
	 * @param sCheckValue
	 *            密钥校验值
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void writeDesDecryptKey(int algorithm, int keyIndex, byte[] sPlainKey, byte[] sCheckValue)
			throws PosTaskException, Exception {
		base.writeWorkKey(algorithm, keyIndex, IBaseApi.PED_TDK, sPlainKey, sCheckValue);
	}

	public void writeDesDecryptKey(int keyIndex, byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeDesDecryptKey(IBaseApi.Algthflag_DES, keyIndex, sPlainKey, sCheckValue);
	}

	public void writeDesDecryptKey(byte[] sPlainKey, byte[] sCheckValue) throws PosTaskException, Exception {
		writeDesDecryptKey(IBaseApi.Algthflag_DES, 0, sPlainKey, sCheckValue);
	}

	/**
	 * 计算消息校验码
	 * 
	 * @param algorithm
	 *            密钥算法
	 * @param keyIndex
	 *            MAC密钥索引
	 * @param sData
	 *            运算原始数据
	 * @return - 运算结果数据
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public byte[] calcMAC(int algorithm, int keyIndex, byte[] sData) throws PosTaskException, Exception {
		return base.calcMAC(algorithm, keyIndex, sData);
	}

	public byte[] calcMAC(int keyIndex, byte[] sData) throws PosTaskException, Exception {
		return calcMAC(IBaseApi.Algthflag_DES, keyIndex, sData);
	}

	/**
	 * 读取PIN密码
	 * 
	 * @param algorithm
	 *            密钥算法
	 * @param keyIndex
	 *            PIN密钥索引
	 * @param mainAccount
	 *            账号
	 * @param inputLen
	 *            密码长度
	 * @return - PIN密码数据
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public byte[] getPin(int algorithm, int keyIndex, String mainAccount, String inputLen)
			throws PosTaskException, Exception {
		return base.getPin(algorithm, keyIndex, mainAccount, inputLen);
	}

	public byte[] getPin(int keyIndex, String mainAccount, String inputLen) throws PosTaskException, Exception {
		return getPin(IBaseApi.Algthflag_DES, keyIndex, mainAccount, inputLen);
	}

	public byte[] getPin(String mainAccount, String inputLen) throws PosTaskException, Exception {
		return getPin(IBaseApi.Algthflag_DES, 0, mainAccount, inputLen);
	}

	/** des 解密 */
	public byte[] desDecrypt(int algorithm, int KeyIndex, byte[] sData) throws PosTaskException, Exception {
		return base.calcDES(algorithm, KeyIndex, sData);
	}

	public byte[] desDecrypt(int KeyIndex, byte[] sData) throws PosTaskException, Exception {
		return desDecrypt(IBaseApi.Algthflag_DES, KeyIndex, sData);
	}

	public byte[] desDecrypt(byte[] sData) throws PosTaskException, Exception {
		return desDecrypt(IBaseApi.Algthflag_DES, 0, sData);
	}

	/** des 加密 */
	public byte[] desEncrypt(int algorithm, int KeyIndex, byte[] sData) throws PosTaskException, Exception {
		return base.calcDES(algorithm | IBaseApi.DES_MODE_ENCRYPT, KeyIndex, sData);
	}

	public byte[] desEncrypt(int KeyIndex, byte[] sData) throws PosTaskException, Exception {
		return desEncrypt(IBaseApi.Algthflag_DES, KeyIndex, sData);
	}

	public byte[] desEncrypt(byte[] sData) throws PosTaskException, Exception {
		return desEncrypt(IBaseApi.Algthflag_DES, sData);
	}

	/**
	 * 定义EMV AID。
	 * 
	 * @param aids
	 *            - AID列表
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void setAIDs(String[] aids) throws PosTaskException, Exception {
		base.setAIDs(aids);
	}

	/**
	 * 定义EMV RID。
	 * 
	 * @param rids
	 *            - RID列表
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void setRIDs(String[] rids) throws PosTaskException, Exception {
		base.setRIDs(rids);
	}

	// 按行拆分、去空白、去重并按字典序排序
	private static String[] getStrings(String text) {
		int lf = 0x0A;
		int cr = 0x0D;
		HashMap<String, String> map = new HashMap<String, String>();
		text = text.replace("\r\n", "\n");
		text = text.replace((char) cr, (char) lf);
		for (String s : text.split("\n")) {
			s = s.trim();
			if (s.length() > 0) {
				map.put(s, s);
			}
		}
		String[] strs = map.keySet().toArray(new String[map.size()]);
		Arrays.sort(strs);
		return strs;
	}

	/**
	 * 定义EMV AID。
	 * 
	 * @param aids
	 *            - 清单，\r,\n,\r\n均可做分隔使用。
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void setAIDs(String aids) throws PosTaskException, Exception {
		base.setAIDs(getStrings(aids));
	}

	/**
	 * 定义EMV RID。
	 * 
	 * @param rids
	 *            - 清单，\r,\n,\r\n均可做分隔使用。
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void setRIDs(String rids) throws PosTaskException, Exception {
		base.setRIDs(getStrings(rids));
	}

	/**
	 * 启动PBOC流程。
	 * 
	 * @param tag
	 *            - 卡片对象
	 * @param amount12
	 *            交易金额
	 * @param dateYYYYMMDD
	 *            交易日期
	 * @param timeHHMMSS
	 *            交易时间
	 * @return 结果字符串
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public String doPBOC(Tag tag, String amount12, String dateYYYYMMDD, String timeHHMMSS)
			throws PosTaskException, Exception {
		return base.doPBOC(tag, amount12, dateYYYYMMDD, timeHHMMSS);
	}

	/**
	 * 处理PBOC联机响应。
	 * 
	 * @param ARQC
	 *            数据
	 * @param legal
	 *            本地授权数据
	 * @param fail
	 *            批准失败数据
	 * @return 结果字符串
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public String doARPC(String ARQC, String legal, String fail) throws PosTaskException, Exception {
		return base.doARPC(ARQC, legal, fail);
	}

	/**
	 * 停止PBOC流程。
	 * 
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public void stopPBOC() throws PosTaskException, Exception {
		base.stopPBOC();
	}

	/**
	 * pboc电子现金流程
	 * 
	 * @param tag
	 *            - 卡片对象
	 * @param dateYYYYMMDD
	 * @param timeHHMMSS
	 * @param flag
	 * @return 结果字符串
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public String ec(Tag tag, String dateYYYYMMDD, String timeHHMMSS, String flag) throws PosTaskException, Exception {
		return base.ec(tag, dateYYYYMMDD, timeHHMMSS, flag);
	}

	/**
	 * 电子现金查询余额
	 * 
	 * @param tag
	 *            - 卡片对象
	 * @return 余额
	 * @throws PosTaskException
	 * @throws Exception
	 */
	public String getEcBalance(Tag tag) throws PosTaskException, Exception {
		return base.getEcBalance(tag);
	}

	/*** 磁条卡  加密 ***/
	public String encryptTD(int algorithm, int dstKeyIndex, String sTDData) throws PosTaskException, Exception {
		String text = sTDData.replace('=', 'D');
		// 校验是否为合法的16进制数据
		HEX.hexToBytes(text);
		byte[] encryData;
		int textLen = text.length();
		if ((textLen & 1) == 1) {
			encryData = HEX.hexToBytes(text.substring(text.length() - 1 - 16, text.length() - 1));
		} else {
			encryData = HEX.hexToBytes(text.substring(text.length() - 2 - 16, text.length() - 2));
		}
		byte[] encryData_ret = desEncrypt(algorithm, dstKeyIndex, encryData);
		String encryptedTD = HEX.bytesToHex(encryData_ret);
		if ((textLen & 1) == 1) {
			encryptedTD = text.substring(0, text.length() - 1 - 16) + encryptedTD + text.substring(text.length() - 1);
		} else {
			encryptedTD = text.substring(0, text.length() - 2 - 16) + encryptedTD + text.substring(text.length() - 2);
		}
		return encryptedTD;
	}

	public String encryptTD(int dstKeyIndex, String sTDData) throws PosTaskException, Exception {
		return encryptTD(IBaseApi.Algthflag_DES, dstKeyIndex, sTDData);
	}

	public String encryptTD(String sTDData) throws PosTaskException, Exception {
		return encryptTD(IBaseApi.Algthflag_DES, 0, sTDData);
	}
}
