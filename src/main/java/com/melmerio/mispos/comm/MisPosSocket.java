/*
 * Exchanges length-framed byte messages with a remote host over a plain TCP or a TLS socket.
 * connect reuses an open socket or keeps trying to open one for up to 15 seconds, and uses
 * SslSocketCreator when the shared parameter flag equals 1. send checks the length and writes one
 * frame, and it is also where the socket streams are taken, so send must run before receive.
 * receive either returns the first non-empty chunk or gathers chunks until the two-byte length
 * prefix is met. Results are integer codes: 0 success, 8 connect timeout, 252 bad flag, 254 bad
 * length, 255 I/O failure.
 */
package com.melmerio.mispos.comm;

import com.melmerio.mispos.constants.MisposConstants;
import com.melmerio.mispos.tools.ByteArrayUtils;
import com.melmerio.mispos.tools.ByteUtils2;
import com.melmerio.mispos.tools.DateUtils;
import com.melmerio.mispos.tools.Log;
import com.melmerio.misposbasic.KeeperClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class MisPosSocket {

	/**
	 * Shared by all instances; connect calls KeeperClient.initCerInfo when it is null and then
	 * builds an SslSocketCreator from it.
	 */
	public static CertSource sslConfig;

	private Socket socket = null;
	private OutputStream outputStream = null;
	private InputStream inputStream = null;

	/**
	 * With socketType 0 the payload gets a two-byte big-endian length header, so sendLen 300 gives
	 * header bytes 1 and 44; any other type is sent as is. Returns 0, or 255 after logging and
	 * closing the socket.
	 */
	private int sendFrame(byte[] sendData, int sendLen,
			int socketType) {

		try {
			byte[] data = null;
			if(socketType == 0)	{
				// 前两字节为长度
				data = new byte[sendLen + 2];
				ByteArrayUtils.copyBytes2(data, 2, sendData, 0, sendLen);
				data[0] = (byte) (sendLen / 256);
				
				data[1] = (byte) (sendLen % 256);
			}
			else {
				data = new byte[sendLen];
				ByteArrayUtils.copyBytes2(data, 0, sendData, 0, sendLen);
			}

			// The streams are captured only here, so readFrame has an input stream only after a
			// send.
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
			return 0;
		} catch (Exception e) {
			Log.writeLog(e);
			try {
				outputStream.close();
				socket.close();
			} catch (Exception ex) {
			}
		}
		return 255;
	}

	/**
	 * @param recvBuf
	 * @param iLen
	 * @return 返回0 是成功，其它是失败
	 */
	private int readFrame(byte[] recvBuf, byte[] iLen, int timeout) {

		// iLen is in/out: four bytes give the maximum to read (0 means 1024), and on success they
		// are replaced with the count actually read.
		int maxLen = ByteUtils2.bytesToInt(iLen);
		if (maxLen == 0) { maxLen = 1024; }
		byte[] buffer = new byte[2050];
		
		try {
			// Each call does one read that blocks for at most timeout milliseconds; a timeout
			// arrives as an exception and returns 255 after a 100 ms pause.
			socket.setSoTimeout(timeout);
			int len = inputStream.read(buffer, 0, maxLen);
			if (len == -1) { return 255; }
			ByteArrayUtils.copyBytes2(recvBuf, 0, buffer, 0, len);
			ByteArrayUtils.copyBytes2(iLen, 0, ByteUtils2.intToBytes(len), 0, 4);
			return 0;
		} catch (Exception e) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			Log.writeLog(e);
		}
		return 255;
	}

	public static void setSslConfig(CertSource sslConfig) {
		MisPosSocket.sslConfig = sslConfig;
	}

	public int connect(String strRemoteIp, int iRemotePort) {
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		boolean exportInfo = true;
		// Loops until 15 seconds pass; only the first failure is written to the log.
		while (endTime - startTime <= 15 * 1000) {
			try {
				// An existing open socket counts as connected, so repeated connect calls do not
				// reconnect.
				if (socket != null && !socket.isClosed()) {
					return 0;
				}
				Socket s;
				if (1 != MisposConstants.misPosParam.getIsUseSsl()) {
					s = new Socket(strRemoteIp.trim(), iRemotePort);
				} else {
					if (sslConfig == null) {
						KeeperClient.initCerInfo();
					}
					s = new SslSocketCreator(sslConfig).connect(strRemoteIp.trim(), iRemotePort);
				}
				
				socket = s;

				return 0;
			} catch (Exception connE) {
				connE.printStackTrace();
				if (exportInfo) {
					Log.writeLog(connE);
					exportInfo = false;
				}
				endTime = System.currentTimeMillis();
			}

		}
		return 8;
	}

	/**
	 * timeout is in seconds, and 0 or less loops with no deadline. Flag 1 returns the first
	 * non-empty chunk, while flag 0 rebuilds a length-prefixed packet in recvBuf.
	 */
	public int receive(byte[] recvBuf, byte[] recvLen, int doResponseFlag,
			int timeout) {
		byte[] buffer = new byte[2050];
		if ((doResponseFlag != 0) && (doResponseFlag != 1)) {
			return 252;
		}

		int startTime = DateUtils.TimerSet_Api();

		// Clearing the sign bit turns a negative timeout positive, so -1 becomes 2147483647.
		timeout = timeout & 0x7fffffff;
		int totalLen = 0;
		int pkgLen = 0;
		while (timeout <= 0
				|| (DateUtils.TimerCheck_Api(startTime, timeout * 1000) == 0)) {
			if (doResponseFlag == 1) {
				int ret = readFrame(recvBuf, recvLen, 2000);
				int len = ByteUtils2.bytesToInt(recvLen);
				if (ret == 0 && len != 0) {
					return 0;
				}
				continue;
			}
			// recvLen is passed back into readFrame, so after the first chunk it caps the next
			// read at the previous chunk's length.
			int ret = readFrame(buffer, recvLen, 2000);
			int len = ByteUtils2.bytesToInt(recvLen);
			if (ret == 0 && len != 0) {
				ByteArrayUtils.copyBytes2(recvBuf, totalLen, buffer, 0, len);
				totalLen += len;
				if (pkgLen == 0) {
					if (totalLen < 2) {
						continue;
					}
					// 前两字节为报文长度
					pkgLen = Integer.parseInt(ByteUtils2.bytesToHex3(ByteArrayUtils.sliceBytes(recvBuf, 0, 2)), 16);
				}
				// The packet is complete once the bytes after the prefix reach pkgLen; pkgLen 300
				// needs totalLen 302, and recvLen then reports 302.
				if ((totalLen - 2) < pkgLen) {
					continue;
				}
				ByteArrayUtils.copyAllBytes2(recvLen, ByteUtils2.intToBytes(totalLen));
				return 0;
			}
		}
		return 255;
	}

	/**
	 * Each handle is nulled after it closes so a later connect opens a fresh socket; an exception
	 * stops the remaining closes.
	 */
	public void close() {
		try {
			if (null != inputStream) {
				inputStream.close();
				inputStream = null;
			}
			if (null != outputStream) {
				outputStream.close();
				outputStream = null;
			}
			if (null != socket) {
				socket.close();
				socket = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Accepts 1 to 2048 bytes that fit in bSdBuf; the response flag is passed on as the frame
	 * type, so 0 adds the length prefix and 1 sends raw bytes.
	 */
	public int send(byte[] bSdBuf, int iSdBufLen, int iDoResposneFlag) {
		if (iSdBufLen > 2048 || iSdBufLen <= 0) {
			return 254;
		}

		int nSendLen = bSdBuf.length;
		if (nSendLen < iSdBufLen) {
			return 254;
		}

		if ((iDoResposneFlag != 0) && (iDoResposneFlag != 1)) {
			return 252;
		}
		if (sendFrame(bSdBuf, iSdBufLen, iDoResposneFlag) != 0) {
			return 255;
		}
		return 0;
	}
}
