/*
 * Builds and parses the '|'-delimited frames exchanged with the MPOS device. makeSendData writes
 * STX, a packet length, a content length, a frame-type byte and two command bytes. For request
 * frames ('1') it asks makeHeadContent for the fields: makeHeadContent looks up the command's
 * field list in MisposConstants.commandFieldTable and calls makeHeadField once per tag, each call
 * producing one '|TTTvalue' entry from MisposIn. Response frames ('0') carry instead the ISO 8583
 * bytes held in MisposConstants.settings. parseResponseFields walks the same field layout with
 * findFieldLength, copies known tags into MisposOut and, for type '0' frames, stores the trailing
 * ISO 8583 bytes into that shared settings buffer, the one makeSendData's response path reads.
 */
package com.melmerio.mispos.component;

import static com.melmerio.mispos.tools.ByteArrayUtils.bytesToString;
import static com.melmerio.mispos.tools.ByteArrayUtils.compareUnsignedPrefix;
import static com.melmerio.mispos.tools.ByteArrayUtils.copyAllBytes2;
import static com.melmerio.mispos.tools.ByteArrayUtils.copyBytes2;
import static com.melmerio.mispos.tools.ByteArrayUtils.copyPrefix2;
import static com.melmerio.mispos.tools.ByteArrayUtils.copyStringBytes2;
import static com.melmerio.mispos.tools.ByteArrayUtils.copyStringTo2;
import static com.melmerio.mispos.tools.ByteArrayUtils.sliceBytes;
import static com.melmerio.mispos.tools.ByteArrayUtils.tailFrom;
import static com.melmerio.mispos.tools.ByteUtils2.bytesToHex3;
import static com.melmerio.mispos.tools.ByteUtils2.bytesToInt;
import static com.melmerio.mispos.tools.ByteUtils2.intToBytes;

import com.melmerio.mispos.bean.MisposIn;
import com.melmerio.mispos.bean.MisposOut;
import com.melmerio.mispos.constants.CommandCode;
import com.melmerio.mispos.constants.MessageDirection;
import com.melmerio.mispos.constants.MisposConstants;
import com.melmerio.mispos.constants.StatusCodes;
import com.melmerio.mispos.constants.TagCode;
import com.melmerio.mispos.constants.TranType;
import com.melmerio.mispos.tools.ByteUtils2;
import com.melmerio.mispos.tools.DesCipher;
import com.melmerio.mispos.tools.Log;
import com.melmerio.mispos.tools.StringByteUtils;

import java.text.DecimalFormat;

public class MposMessage {

	int retryCount = 0;

	boolean ready = false;

	/**
	 * Writes three characters of pcCmd at offsets 0-2, the content length as a big-endian pair at
	 * 3-4 and iContLen data bytes from offset 5, then returns the total written. For iContLen 300
	 * the pair is 1 and 44 and the result is 305, so pcFrameBuf must hold iContLen + 5 bytes.
	 */
	public static int packFrame(String pcCmd, int iContLen, byte[] pcDataBuf, byte[] pcFrameBuf)
	{
		copyStringTo2(pcFrameBuf, pcCmd, 3);

		pcFrameBuf[3] = (byte) (iContLen / 256);
		pcFrameBuf[4] = (byte) (iContLen % 256);
		
		copyBytes2(pcFrameBuf, 5, pcDataBuf, 0, iContLen);
		iContLen += 5;

		return iContLen;
	}


	/**
	 * Reads a received frame of iFrameLen bytes: offsets 1-2 hold the packet length, 3-4 the
	 * content length and 5 the frame type, and fields start at offset 8. Each field is '|', a
	 * three-character tag and its value, and the field area closes with one more '|'. Returns 0
	 * when done and -1 if any step throws, for example a non-numeric amount in Long.valueOf;
	 * fields already copied into info stay set.
	 */
	public static int parseResponseFields(String pcCmd, byte[] pcFrameBuf, int iFrameLen, MisposOut info) {
		int iPackFrameLen;
		int iContLen;
		int iLeftLen;
		int iTagLen;
		int iFieldLen;
		byte bFrameType;
		byte[] pcPos;
		byte[] pcTmp;
		String pcTmpPtr;

		// Lengths are unsigned big-endian pairs; masking with 0xFF keeps a byte such as 0x90 from
		// being read as negative.
		iPackFrameLen = (pcFrameBuf[1] & 0x00FF) * 256 + (pcFrameBuf[2] & 0x00FF);
		iContLen = (pcFrameBuf[3] & 0x00FF) * 256 + (pcFrameBuf[4] & 0x00FF);
		bFrameType = pcFrameBuf[5];

		// Set response frame type
		MisposConstants.settings.setTertiaryLength(bFrameType);

		// The field area runs from offset 8 and drops the first 8 bytes and the last byte of the
		// frame; for a request frame built by makeSendData this keeps the fields, the closing '|'
		// and ETX while dropping the checksum.
		pcPos = sliceBytes(pcFrameBuf, 8, iFrameLen - 8 - 1);

		// Worked case: a request frame with H field bytes has content length H + 4, so iLeftLen
		// becomes H + 1, the fields plus the closing '|'. A response frame has content length 3,
		// giving 0, and the loop below never runs.
		try {

			// exclude the trailing bytes from the field area
			if (iContLen >= 3)
				iLeftLen = iContLen - 3;
			else
				iLeftLen = iContLen - 1;

			// findFieldLength counts the bytes between the first '|' and the next one, tag
			// included; 0 means no further complete field and ends the loop.
			iFieldLen = findFieldLength(pcPos, iLeftLen);

			while (iFieldLen > 0) {

				pcPos = tailFrom(pcPos, 1); // skip the '|' separator
				// iLeftLen counts unread bytes of the field area, so every consumed byte,
				// separator included, is subtracted.
				--iLeftLen;

				pcTmp = sliceBytes(pcPos, 0, 3);

				// The three tag bytes, prefixed with 'TAG_', are looked up through
				// TagCode.fromName; a lookup that throws is handled as an unknown tag.
				pcTmpPtr = "TAG_" + new String(pcTmp);

				TagCode pcField;
				try {
					pcField = TagCode.fromName(pcTmpPtr);

				} catch (Exception e) {
					// unknown tag: skip this field
					pcPos = tailFrom(tailFrom(pcPos, 3), iFieldLen - 3);
					// Moving past the tag and then the rest of the field skips iFieldLen bytes in
					// total, leaving pcPos on the next '|'.
					iLeftLen -= iFieldLen;

					// A remaining count of 1 is the closing '|' alone, so no field is left.
					if (iLeftLen == 1) {
						break;
					}
					iFieldLen = findFieldLength(pcPos, iLeftLen);
					continue;
				}
				// pcTmp starts at the value, and iTagLen is the value length without the three tag
				// bytes; 7 bytes between separators give iTagLen 4.
				pcTmp = tailFrom(pcPos, 3);
				iTagLen = iFieldLen - 3;

				switch (pcField) {

				/// <summary>
				/// 主账号
				/// </summary>
				case TAG_F002:
					info.setCardNo(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 交易金额
				/// </summary>
				case TAG_F004:
					// An empty, blank or literal 'null' amount leaves the amount unset; otherwise
					// the trimmed digits are parsed as a long and formatted by
					// StringByteUtils.formatAmount.
					String strAmount = bytesToString(pcTmp, 0, iTagLen);
					if (strAmount != null && !"null".equals(strAmount) && strAmount.trim().length() > 0) {
						info.setAmount(StringByteUtils.formatAmount(Long.valueOf((strAmount.trim()))));
					}
					break;

				/// <summary>
				/// tip
				/// </summary>
				case TAG_F006:

					// Same rule as the amount above, applied to the tip value.
					String iZtAmountLen = bytesToString(pcTmp, 0, iTagLen);
					if (iZtAmountLen != null && !"null".equals(iZtAmountLen) && iZtAmountLen.trim().length() > 0) {
						info.setZtAmount(StringByteUtils.formatAmount(Long.valueOf(iZtAmountLen.trim())));
					}

					break;

				/// <summary>
				/// 系统跟踪号
				/// </summary>
				case TAG_F011:
					// The trace number is also kept in the shared settings label, so it outlives
					// this call.
					MisposConstants.settings.label = bytesToString(pcTmp, 0, iTagLen);
					info.setMisTraceNo(MisposConstants.settings.label);

					break;

				/// <summary>
				/// 交易时间
				/// </summary>
				case TAG_F012:
					info.setTransTime(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 交易日期
				/// </summary>
				case TAG_F013:
					info.setTransDate(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 失效日期
				/// </summary>
				case TAG_F014:
					info.setExpDate(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 参考号
				/// </summary>
				case TAG_F037:
					info.setReferNo(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 授权码
				/// </summary>
				case TAG_F038:
					info.setAuthNo(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 应答码
				/// </summary>
				case TAG_F039:
					// For CMD_15 the response code is filled only when nothing usable is set yet,
					// so an existing code is kept; for other commands this field always overwrites
					// it, and '-1' is mapped to MSG_CODE_6.
					if (pcCmd.equals(CommandCode.CMD_15.toString())) {
						if ("".equals(info.getRspCode()) || "null".equals(info.getRspCode())
								|| info.getRspCode() == null) {
							info.setRspCode(bytesToString(pcTmp, 0, iTagLen));
						}

					} else {
						info.setRspCode(bytesToString(pcTmp, 0, iTagLen));
						if (info.getRspCode().equals("-1")) {
							info.setRspCode(StatusCodes.MSG_CODE_6);
						}
					}
					break;

				/// <summary>
				/// 终端号
				/// </summary>
				case TAG_F041:
					info.setTerminalId(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 商户号
				/// </summary>
				case TAG_F042:
					info.setMerchantId(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// TC
				/// </summary>
				case TAG_F055:
					info.setTCData(bytesToString(pcTmp, 0, iTagLen));
					break;

				case TAG_F059:
					info.setDisney(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 银联商户号
				/// </summary>
				case TAG_F090:
					info.setYLMerchantId(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 英文商户名
				/// </summary>
				case TAG_F143:
					info.setMerchantNameEng(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 中文商户名
				/// </summary>
				case TAG_F125:
					info.setMerchantNameChs(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 终端流水号
				/// </summary>
				case TAG_F902_BASE:
					info.setTerminalTraceNo(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 终端批次号
				/// </summary>
				case TAG_F130:
					info.setTerminalBatchNo(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// icCardId
				/// </summary>
				case TAG_F045:
					info.setIcCardId(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 微信流水号
				/// </summary>
				case TAG_F153:
					info.setWTrace(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 备注
				/// </summary>
				case TAG_F999:
					info.setRemark(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 银行卡类型
				/// </summary>
				case TAG_F904:
					info.setCardType(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 交易名称
				/// </summary>
				case TAG_F647:
					info.setTransName(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// TotalInfo
				/// </summary>
				case TAG_F630:
					// The first six value bytes are rendered by bytesToHex3 with every '3'
					// character removed, and the remaining bytes follow as plain bytesToHex3
					// output; an empty value leaves the total info unset.
					byte[] pcTmpTotal = sliceBytes(pcTmp, 0, iTagLen);
					if (pcTmpTotal != null && pcTmpTotal.length > 0) {
						info.setTotalInfo(
								(bytesToHex3(sliceBytes(pcTmpTotal, 0, 6))).replace("3", "")
										+ (bytesToHex3(tailFrom(pcTmpTotal, 6))));
					}
					break;

				/// <summary>
				/// 磁条卡屏蔽磁道
				/// </summary>
				case TAG_F612:
					info.setShieldCardNo(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 根据标志设置应答码
				/// </summary>
				case TAG_F616:
					// Only the first value byte is checked: 0x31 ('1') gives MSG_CODE_17, anything
					// else MSG_CODE_7, overwriting any code set by an earlier F039 field in the
					// same frame.
					if (sliceBytes(pcTmp, 0, iTagLen)[0] == 0x31) {
						info.setRspCode(StatusCodes.MSG_CODE_17);
					} else {
						info.setRspCode(StatusCodes.MSG_CODE_7);
					}

					break;

				/// <summary>
				/// 电子钱包余额
				/// </summary>
				case TAG_F628:
					info.setElecTotal(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 应答信息
				/// </summary>
				case TAG_F999_BASE:
					info.setRspMessage(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 参考号23域
				/// </summary>
				case TAG_F837:
					info.setReferNo23(bytesToString(pcTmp, 0, iTagLen));
					break;

				/// <summary>
				/// 2磁道数据
				/// </summary>
				case TAG_F035:
					// Track data is kept as bytesToHex3 output rather than as text.
					info.setTrack2(bytesToHex3(sliceBytes(pcTmp, 0, iTagLen)));
					break;

				/// <summary>
				/// 3磁道数据
				/// </summary>
				case TAG_F036:
					info.setTrack3(bytesToHex3(sliceBytes(pcTmp, 0, iTagLen)));
					break;

				/// <summary>
				/// 签名BITMAP
				/// </summary>
				case TAG_F410:
					// The signature bitmap is treated as running to the end of the field area:
					// setting iFieldLen to iLeftLen - 1 makes the subtraction below leave exactly
					// 1, so the loop stops after this field, and the bitmap is stored as null.
					pcTmp = sliceBytes(pcTmp, 0, iLeftLen - 4);
					iFieldLen = iLeftLen - 1;
					info.setSignBitmap(null);
					break;
				default:
					break;
				}

				// pcPos now starts at the '|' that opens the next field.
				pcPos = tailFrom(pcTmp, iTagLen);
				iLeftLen -= iFieldLen;

				if (iLeftLen == 1) {

					break; // 此时说明后面是追加批号，跳出查找字段解析函数
				}

				iFieldLen = findFieldLength(pcPos, iLeftLen);
			}

			// Only frame type '0' carries ISO 8583 bytes after the content: they start at offset
			// iContLen + 5 and run for the packet length minus the content length minus 2. For a
			// response frame from makeSendData with P ISO bytes, the content length is 3 and the
			// packet length P + 5, giving offset 8 and length P.
			if (bFrameType == (byte) '0') {

				byte[] pcTmpISO = sliceBytes(pcFrameBuf, iContLen + 5, iPackFrameLen - iContLen - 2);

				System.out.println("mpos ISO8583:" + bytesToHex3(pcTmpISO));
				// These bytes replace the shared primary buffer and length that makeSendData sends
				// in response frames.
				copyAllBytes2(MisposConstants.settings.getPrimaryBuffer(), pcTmpISO);
				MisposConstants.settings.setPrimaryLength(pcTmpISO.length);

			}

		} catch (Exception e) {

			e.printStackTrace();
			Log.writeLog("MisPosPackage_ParseMposRecvData:");
			Log.writeLog(e);
			return -1;
		}

		return 0;
	}

	/*
	 * 功能： 组合发送至MPOS的数据包字段 输入参数： pcCmd 交易命令 misposIn 交易信息 iCommand 命令 输出参数： pcBuf
	 * 输出组合后的数据包
	 */
	public static int makeSendData(String pcCmd, byte[] pcBuf, MessageDirection iCommand, MisposIn misposIn,
			MisposOut misposOut) {

		// Layout written into pcBuf: STX at 0, packet length at 1-2, content length at 3-4, frame
		// type at 5 and command at 6-7. These are followed by the fields (request) or the stored
		// ISO bytes (response), then ETX and one check byte. On success the frame length is
		// returned, otherwise a status code.
		int iTmpLen;
		int iPackLen;
		int iHeadLen;
		int iPos;
		byte[] acHeadLen;
		byte[] acHeadCont;

		iTmpLen = iPackLen = iHeadLen = iPos = 0;
		// acHeadCont caps request fields at 2048 bytes; acHeadLen receives their length from
		// makeHeadContent as a 4-byte int and stays zero for response frames, which carry no
		// fields.
		acHeadCont = new byte[2048];
		acHeadLen = new byte[4];

		try {
			pcBuf[0] = 0x02; // STX

			// frame type
			if (iCommand == MessageDirection.RES) {

				pcBuf[5] = '0';

			} else {
				pcBuf[5] = '1';
				iTmpLen = makeHeadContent(pcCmd, acHeadCont, acHeadLen, misposIn, misposOut);
				// A result equal to MSG_CODE_1 is passed back unchanged; any other nonzero result
				// becomes MSG_CODE_5.
				if (StatusCodes.MSG_CODE_1 == iTmpLen) {

					return iTmpLen;

				} else if (0 != iTmpLen) {

					return StatusCodes.MSG_CODE_5;
				}
			}

			// Cmd
			copyBytes2(pcBuf, 6, pcCmd.getBytes(), 4, 2);

			// The command bytes just written are pcCmd's characters at offsets 4 and 5, so pcCmd
			// needs at least six characters. The content length starts as the field bytes plus
			// those two command bytes.
			iTmpLen = bytesToInt(acHeadLen);
			copyBytes2(pcBuf, 8, acHeadCont, 0, iTmpLen);
			iHeadLen = iTmpLen + 2;
			// Whatever follows the fields starts at offset 8 + field bytes.
			iPos = 6 + iHeadLen;

			iTmpLen = 0;
			if (iCommand == MessageDirection.RES) {
				// Response frames copy the ISO bytes held in shared settings; they count toward
				// the packet length but not the content length.
				iTmpLen = MisposConstants.settings.getPrimaryLength();
				copyBytes2(pcBuf, iPos, MisposConstants.settings.getPrimaryBuffer(), 0, iTmpLen);
				iPos += iTmpLen;
			} else {
				// The closing '|' gives the last field a separator after it, which findFieldLength
				// needs to measure that field when the frame is parsed.
				pcBuf[iPos] = '|';
				iPos += 1;
				iHeadLen += 1;
			}

			pcBuf[iPos] = 0x03; // ETX
			iHeadLen += 1;
			++iPos;

			// Worked request case with H field bytes: content length H + 4 (command, '|', ETX) and
			// packet length H + 6. A response with P ISO bytes gives content length 3 and packet
			// length P + 5.
			iPackLen = iTmpLen + iHeadLen + 2;
			pcBuf[1] = (byte) (iPackLen / 256);
			pcBuf[2] = (byte) (iPackLen % 256);

			pcBuf[3] = (byte) (iHeadLen / 256);
			pcBuf[4] = (byte) (iHeadLen % 256);

			// The check byte comes from DesCipher.xorChecksum over iPos - 1 bytes starting at
			// offset 1, every byte after STX up to and including ETX, and lands right after ETX;
			// the final iPos is the whole frame length, H + 11 for a request.
			pcBuf[iPos] = (byte) DesCipher.xorChecksum(tailFrom(pcBuf, 1), iPos - 1);
			++iPos;
		} catch (Exception e) {

			Log.writeLog("MisPosPackage_MakeMposSendData:");
			Log.writeLog(e);

			// A failure maps to MSG_CODE_4 when building a response and to MSG_CODE_5 when
			// building a request.
			if (iCommand == MessageDirection.RES) {
				return StatusCodes.MSG_CODE_4;
			}

			return StatusCodes.MSG_CODE_5;
		}

		return iPos;
	}

	/**
	 * Returns the number of bytes between the first '|' within the first iFrameLen bytes and the
	 * next '|', skipping anything before that first separator; it returns 0 when there is no such
	 * pair or iFrameLen is 2 or less. For '|abcde|' the separators sit at 0 and 6, giving 5.
	 */
	static int findFieldLength(byte[] pcFrameBuf, int iFrameLen) {

		int iLen = 0;
		int i, j;

		if (iFrameLen <= 2) {
			return iLen;
		}

		for (i = 0; i < iFrameLen; ++i) {
			if (pcFrameBuf[i] == '|') {
				for (j = i + 1; j < iFrameLen; ++j) {
					if (pcFrameBuf[j] == '|') {
						iLen = j - i - 1;
						break;
					}
				}

				break;
			}
		}

		return iLen;
	}

	/**
	 * Walks a separator-free layout of records, each a three-byte tag, a big-endian two-byte
	 * length and that many value bytes. On the first record whose tag matches pcTag's first three
	 * bytes, copies the value into pcValue and returns its length; a zero length writes a single 0
	 * byte and returns 0. Returns -1 once the walk reaches iFrameLen. A non-matching record with
	 * length bytes 0x00 0x05 advances iPos by 10.
	 */
	public static int findTagValue(String pcTag, byte[] pcValue, byte[] pcFrameBuf, int iFrameLen) {

		int iPos, iLen;
		byte[] acTag;

		acTag = new byte[3];

		iPos = 0;

		do {

			if (iPos >= iFrameLen) {
				break;
			}

			copyBytes2(acTag, 0, pcFrameBuf, iPos, 3);

			iLen = (pcFrameBuf[iPos + 3] & 0x00FF) * 256 + (pcFrameBuf[iPos + 4] & 0x00FF);

			if (compareUnsignedPrefix(acTag, pcTag.getBytes(), 3) == 0) {
				if (iLen > 0) {
					copyBytes2(pcValue, 0, pcFrameBuf, iPos + 5, iLen);
				} else {
					pcValue[0] = 0x00;
				}

				return iLen;
			} else {
				iPos += iLen + 5;
			}
		} while (true);

		return -1;

	}

	/**
	 * Encodes the one request field named by pcCmd, a TagCode name, into pcBuf as '|', a
	 * three-digit tag and the value, and writes value length + 4 into piLen as a 4-byte int. When
	 * no value is chosen, piLen becomes zero and pcBuf is untouched, so the field is dropped.
	 * Returns 0, or 1 if building the value throws, for example on a non-numeric amount. The
	 * TagCode lookup runs before the try, so an exception from it reaches the caller.
	 */
	public static int makeHeadField(String pcCmd, byte[] pcBuf, byte[] piLen, MisposIn info, MisposOut misposOut) {
		TagCode pcTag;

		int i = 0;
		byte[] pcField;
		String pcFieldTmp;
		byte[] pcFieldCont;

		pcTag = TagCode.fromName(pcCmd);

		pcFieldTmp = "";
		pcField = new byte[4];
		// pcFieldCont is scratch for the value; i holds its length and decides whether anything is
		// emitted.
		pcFieldCont = new byte[2048];

		try {
			switch (pcTag) {
			/// <summary>
			/// 主账号字段名称
			/// </summary>
			case TAG_F002:
				pcField = "|002".getBytes();
				if (info.getCardNo() != null && info.getCardNo().length() != 0) {
					pcFieldTmp = info.getCardNo();
					i = pcFieldTmp.length();

					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
				}
				break;

			/// <summary>
			/// 交易金额字段名称
			/// </summary>
			case TAG_F004:
				pcField = "|004".getBytes();
				if (info.getTransAmount() != null && info.getTransAmount().length() != 0) {
					double totalnum = Double.parseDouble(info.getTransAmount());
					DecimalFormat df = new DecimalFormat();

					String style = "################.00";
					df.applyPattern(style);
					// Amounts get two decimals, then the point is removed and the digits are
					// left-padded with '0' to 12: '12.5' gives '12.50', '1250', '000000001250'.
					// Since the pattern has no integer zero, 0.5 gives '.50', then '000000000050'.
					pcFieldTmp = StringByteUtils.padLeft(df.format(totalnum).replaceAll("\\.", ""), '0', 12);

					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 终端号字段名称
			/// </summary>
			case TAG_F041:
				pcField = "|041".getBytes();
				if (info.getTerminalId() != null && info.getTerminalId().length() != 0) {
					pcFieldTmp = info.getTerminalId();
					i = pcFieldTmp.length();

					copyStringBytes2(pcFieldCont, pcFieldTmp);
				}
				break;

			/// <summary>
			/// 批号字段名称
			/// </summary>
			case TAG_F009_BASE:
				pcField = "|009".getBytes();
				if (info.getBatchNo() != null && info.getBatchNo().length() != 0) {
					pcFieldTmp = StringByteUtils.padLeft(info.getBatchNo(), '0', 6);

					// copied, but the field length stays 0, so the field is not sent
					copyPrefix2(pcFieldCont, pcFieldTmp.getBytes(), 6);
				}
				break;

			/// <summary>
			/// 系统跟踪号字段名称
			/// </summary>
			case TAG_F011:
				pcField = "|011".getBytes();
				if (info.getMisTraceNo() != null && info.getMisTraceNo().length() != 0) {
					// The trace number is left-padded with '0' to six characters, so '123' is sent
					// as '000123'.
					pcFieldTmp = StringByteUtils.padLeft(info.getMisTraceNo(), '0', 6);

					copyAllBytes2(pcFieldCont, pcFieldTmp.getBytes());
					i = pcFieldTmp.getBytes().length;
				}
				break;

			/// <summary>
			/// 失效日期字段名称
			/// </summary>
			case TAG_F014:
				pcField = "|014".getBytes();
				if (info.getExpDate() != null && info.getExpDate().length() != 0) {
					pcFieldTmp = info.getExpDate();
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 参考号字段名称
			/// </summary>
			case TAG_F037:
				pcField = "|037".getBytes();
				if (info.getReferNo() != null && info.getReferNo().length() != 0) {
					pcFieldTmp = info.getReferNo();
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 授权码字段名称
			/// </summary>
			case TAG_F038:
				pcField = "|038".getBytes();
				if (info.getAuthNo() != null && info.getAuthNo().length() != 0) {
					pcFieldTmp = info.getAuthNo();
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 备注
			/// </summary>
			case TAG_F999_BASE:
				pcField = "|999".getBytes();
				// Only null is checked here; an empty remark gives i = 0 and is still dropped.
				if (info.getRemark() != null) {
					copyStringTo2(pcFieldCont, info.getRemark(), info.getRemark().length());
					pcFieldTmp = info.getRemark();
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 参考号23域
			/// </summary>
			case TAG_F837:
				pcField = "|837".getBytes();
				// The 837 field is filled from the same reference number as the 037 field.
				if (info.getReferNo() != null && !"".equals(info.getReferNo())) {
					pcFieldTmp = info.getReferNo();
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 2磁道数据
			/// </summary>
			case TAG_F035:
				pcField = "|035".getBytes();
				if (info.getTrack2() != null && info.getTrack2().length() != 0) {
					pcFieldTmp = info.getTrack2();
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 3磁道数据
			/// </summary>
			case TAG_F036:
				pcField = "|036".getBytes();
				if (info.getTrack3() != null && info.getTrack3().length() != 0) {
					pcFieldTmp = info.getTrack3();
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 签名BITMAP
			/// </summary>
			case TAG_F410:
				pcField = "|410".getBytes();
				if (info.getSignBitmap() != null) {
					i = bytesToInt(new byte[4]);
				}
				break;

			/// <summary>
			/// 功能号
			/// </summary>
			case TAG_F001_BASE:
				pcField = "|001".getBytes();
				if (info.getFuncID() != null && info.getFuncID().length() != 0) {
					// Four characters of the function ID are copied and the length is fixed at 4
					// whatever the ID's own length.
					copyStringTo2(pcFieldCont, info.getFuncID(), 4);
					i = 4;
				}
				break;

			/// <summary>
			/// 小费金额
			/// </summary>
			case TAG_F006_BASE:
				pcField = "|006".getBytes();
				if (info.getTipAmount() != null && info.getTipAmount().length() != 0) {
					double totalnum = Double.parseDouble(info.getTipAmount());
					DecimalFormat df = new DecimalFormat();
					String style = "################.00";
					df.applyPattern(style);
					// Same 12-digit amount encoding as the 004 field.
					pcFieldTmp = StringByteUtils.padLeft(df.format(totalnum).replaceAll("\\.", ""), '0', 12);
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 分期期数
			/// </summary>
			case TAG_F054_BASE:
				pcField = "|054".getBytes();
				if (info.getInstallmentTimes() != null && info.getInstallmentTimes().length() != 0) {
					pcFieldTmp = info.getInstallmentTimes();
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 只设置字段名，长度为0，不发送
			/// </summary>
			case TAG_F059_BASE:
				pcField = "|059".getBytes();
				break;

			case TAG_F915_BASE:
				pcField = "|915".getBytes();
				break;

			case TAG_F924_BASE:
				pcField = "|924".getBytes();
				break;

			case TAG_F925_BASE:
				pcField = "|925".getBytes();
				break;

			/// <summary>
			/// 其他数据
			/// </summary>
			case TAG_F620_BASE:
				pcField = "|620".getBytes();
				if (info.getOtherData() != null && !"".equals(info.getOtherData())) {
					pcFieldTmp = info.getOtherData();
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 交易日期
			/// </summary>
			case TAG_F800_BASE:
				pcField = "|800".getBytes();
				if (info.getTransDate() != null && !"".equals(info.getTransDate())) {
					pcFieldTmp = info.getTransDate();
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 电话
			/// </summary>
			case TAG_F056_BASE:
				pcField = "|056".getBytes();
				if (info.getTel() != null && !"".equals(info.getTel())) {
					pcFieldTmp = info.getTel().trim();
					// i is not set here, so with the fall-through only the old trace number
					// handled below decides whether anything is emitted.
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
				}
				// no break: continues with the |902 field, which replaces this one

			/// <summary>
			/// 系统跟踪号冲正、撤销字段名称
			/// </summary>
			case TAG_F902_BASE:
				pcField = "|902".getBytes();
				if (info.getOldTraceNo() != null && !"".equals(info.getOldTraceNo())) {
					pcFieldTmp = info.getOldTraceNo();
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 扫码消费界面数据
			/// </summary>
			case TAG_F757_INTERFACE:
				// Builds a comma-separated list of KEY=value pairs chosen by function ID. Scan
				// sale sends I1 (scan data) and A1 (amount), scan void adds I2 (card number), and
				// scan query sends only I1. Point sale sends AMT2, point return AMT1 with I3 date,
				// I4 reference and I5 terminal, and consumption sale I6 reference. Amounts use the
				// 12-digit encoding of the 004 field; an empty list emits nothing.
				String inFo = "";
				String scanData = "";
				pcField = "|757".getBytes();
				if (info.getScanData() != null && !"".equals(info.getScanData())) {
					scanData = info.getScanData();
				}

				if (TranType.FUNID_SCANSALE.equals(info.getFuncID())) {

					if (!scanData.equals("") && scanData != null) {
						inFo = "I1=" + scanData;
					} else {
						inFo = "";
					}

					if (info.getTransAmount() != null && info.getTransAmount().length() != 0) {
						double totalnum = Double.parseDouble(info.getTransAmount());
						DecimalFormat df = new DecimalFormat();
						String style = "################.00";
						df.applyPattern(style);
						pcFieldTmp = StringByteUtils.padLeft(df.format(totalnum).replaceAll("\\.", ""), '0', 12);
						inFo += ",A1=" + pcFieldTmp;
					}

				} else if (TranType.FUNID_SCANVOID.equals(info.getFuncID())) {

					if (!scanData.equals("") && scanData != null) {
						inFo = "I1=" + scanData;
					} else {
						inFo = "";
					}

					if (info.getCardNo() != null && !"".equals(info.getCardNo())) {
						inFo += ",I2=" + info.getCardNo();
					}

					if (info.getTransAmount() != null && info.getTransAmount().length() != 0) {
						double totalnum = Double.parseDouble(info.getTransAmount());
						DecimalFormat df = new DecimalFormat();
						String style = "################.00";
						df.applyPattern(style);
						pcFieldTmp = StringByteUtils.padLeft(df.format(totalnum).replaceAll("\\.", ""), '0', 12);
						inFo += ",A1=" + pcFieldTmp;
					}

				} else if (TranType.FUNID_SCANQUE.equals(info.getFuncID())) {
					if (!scanData.equals("") && scanData != null) {
						inFo = "I1=" + scanData;
					}

				} else if (TranType.FUNID_POINT_SALE.equals(info.getFuncID())) {
					if (info.getTransAmount() != null && info.getTransAmount().length() != 0) {
						double totalnum = Double.parseDouble(info.getTransAmount());
						DecimalFormat df = new DecimalFormat();
						String style = "################.00";
						df.applyPattern(style);
						pcFieldTmp = StringByteUtils.padLeft(df.format(totalnum).replaceAll("\\.", ""), '0', 12);
						inFo += "AMT2=" + pcFieldTmp;
					}

				} else if (TranType.FUNID_POINT_RETURN.equals(info.getFuncID())) {

					if (info.getTransAmount() != null && info.getTransAmount().length() != 0) {
						double totalnum = Double.parseDouble(info.getTransAmount());
						DecimalFormat df = new DecimalFormat();
						String style = "################.00";
						df.applyPattern(style);
						pcFieldTmp = StringByteUtils.padLeft(df.format(totalnum).replaceAll("\\.", ""), '0', 12);
						inFo += "AMT1=" + pcFieldTmp;
					}

					if (info.getTransDate() != null) {
						inFo += ",I3=" + info.getTransDate();
					}

					if (info.getReferNo() != null) {
						inFo += ",I4=" + info.getReferNo();
					}

					if (info.getTerminalId() != null) {
						inFo += ",I5=" + info.getTerminalId();
					}

				} else if (TranType.FUNID_CONSUMPTION_SALE.equals(info.getFuncID())) {

					if (info.getReferNo() != null) {
						inFo += "I6=" + info.getReferNo();
					}
				}

				pcFieldTmp = inFo;
				if (pcFieldTmp.length() > 0) {
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 失败标志
			/// </summary>
			case TAG_F601:
				// The 601 field is sent only for a failed or unknown platform result, as '91' or
				// '92'; any other platform value leaves it out.
				pcField = "|601".getBytes();
				if (MisposConstants.resultFail == info.getPlatform()) {
					pcFieldTmp = "91";
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				} else if (MisposConstants.resultUnknown == info.getPlatform()) {
					pcFieldTmp = "92";
					copyStringBytes2(pcFieldCont, pcFieldTmp);
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 商户订单号
			/// </summary>
			case TAG_F610_BASE:
				pcField = "|610".getBytes();
				// A non-null but empty order ID gives length 0 and is dropped.
				if (info.getMerOrderID() != null) {
					pcFieldTmp = info.getMerOrderID();
					copyStringTo2(pcFieldCont, pcFieldTmp, pcFieldTmp.length());
					i = pcFieldTmp.length();
				}
				break;

			/// <summary>
			/// 发送时间戳
			/// </summary>
			case TAG_TRANID:
				// This field is always emitted: the current time in milliseconds as decimal text
				// under tag 998.
				pcFieldTmp = System.currentTimeMillis() + "";
				pcField = "|998".getBytes();
				copyStringBytes2(pcFieldCont, pcFieldTmp);
				i = pcFieldTmp.length();
				break;

			/// <summary>
			/// 商品信息
			/// </summary>
			case FLASCARDMAJOR:
				pcField = "|997".getBytes();
				if (info.getGoodsInf() != null) {
					// Goods info is encoded by ByteUtils2.getBytesEncoded, and the length is the
					// encoded byte count.
					byte[] pcTmp = ByteUtils2.getBytesEncoded(info.getGoodsInf());
					copyAllBytes2(pcFieldCont, pcTmp);
					i = pcTmp.length;
				}
				break;
			default:
				break;
			}

			// The four marker bytes go first, then i value bytes from offset 4, and piLen holds i
			// + 4. A card number '6222' gives '|0026222' with length 8.
			if (i != 0) {
				copyAllBytes2(pcBuf, pcField);
				copyBytes2(pcBuf, 4, pcFieldCont, 0, i);
				copyAllBytes2(piLen, intToBytes(i + 4));

			} else {
				copyAllBytes2(piLen, new byte[4]);
			}

			return 0;

		} catch (Exception e) {

			Log.writeLog("MisPosPackage_ToMposMakeHeadFeild:");
			Log.writeLog(e);
			return 1;
		}
	}

	/**
	 * Linear search of the dictionary's first column; returns the first matching row index or -1,
	 * and a null key throws from key.equals.
	 */
	public static int indexOfKey(String key, String[][] dictionary) {

		int index;
		for (index = 0; index < dictionary.length; index++) {

			if (key.equals(dictionary[index][0])) {
				return index;
			}

		}

		return -1;
	}

	/**
	 * Finds pcCmd's row in MisposConstants.commandFieldTable. The row's first column is the
	 * command, and its later columns name the fields in send order. makeHeadField is called for
	 * each field, and every field's bytes are appended to pcBuf at a running offset, with
	 * zero-length fields adding nothing. piLen receives the total as a 4-byte int, so fields of 8
	 * and 16 bytes give 24. Returns 0 on success, and 1 for an unknown command, a failing field or
	 * an exception.
	 */
	public static int makeHeadContent(String pcCmd, byte[] pcBuf, byte[] piLen, MisposIn misposIn,
			MisposOut misposOut) {

		int i = 0;
		int j = 0;
		int iTmpLen = 0;
		int iOffset = 0;
		int iHeadField = 0;
		byte[] acHeadCont = new byte[2048];
		byte[] acCmdInforField = new byte[4];

		try {

			i = indexOfKey(pcCmd, MisposConstants.commandFieldTable);

			if (i < 0) {

				return 1;

			}

			for (j = 1; j < MisposConstants.commandFieldTable[i].length; ++j) {
				iHeadField = makeHeadField(MisposConstants.commandFieldTable[i][j], acHeadCont, acCmdInforField,
						misposIn, misposOut);
				if (iHeadField != 0) {
					return iHeadField;
				}
				// acHeadCont and acCmdInforField are reused for every field, but only the length
				// just reported is copied, so bytes left over from a longer earlier field are
				// never appended.
				iTmpLen = bytesToInt(acCmdInforField);
				copyBytes2(pcBuf, iOffset, acHeadCont, 0, iTmpLen);
				iOffset += iTmpLen;
			}

			copyAllBytes2(piLen, intToBytes(iOffset));
			return 0;

		} catch (Exception ex) {

			Log.writeLog("MisPosPackage_ToMposMakeHeadCont:");
			Log.writeLog(ex);
			return 1;
		}
	}
}
