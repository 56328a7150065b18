/*
 * Manages one Bluetooth RFCOMM link to a device address. connect retries BlueConnect until the
 * timeout. BlueConnect first tries a service-record socket and, if that fails, a channel-1 socket
 * made by reflection, stopping discovery before it connects. send takes the socket's streams and
 * writes the payload, so it must come before recv, which polls every 100 ms until it has a whole
 * frame. The socket and streams are static, so all instances share one link, and close releases
 * it.
 */
package com.melmerio.mispos.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.melmerio.mispos.bean.MisPosParam;
import com.melmerio.mispos.tools.ByteArrayUtils;
import com.melmerio.mispos.tools.ByteUtils2;
import com.melmerio.mispos.tools.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

/** 蓝牙连接 */
public class TransConnect {

	private BluetoothAdapter mBluetoothAdapter;
	private static BluetoothSocket bluesocket = null;
	private static OutputStream blueout = null;
	private static InputStream bluein = null;
	private Context context;

	public TransConnect() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public TransConnect(Context context) {
		this.context = context;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Returns 0 when connected or already holding a socket, and 1 when there is no adapter, no
	 * bonded device, or both attempts fail. exportInfo only controls logging of the first
	 * exception.
	 */
	private int BlueConnect(String strRemoteAddress, boolean exportInfo) {
		try {
			if (mBluetoothAdapter == null) { return 1; }
			// Any non-null static socket is taken as connected, without checking it.
			if (bluesocket != null) { return 0; }
			// Requires at least one bonded device, though not that strRemoteAddress itself is one.
			if (mBluetoothAdapter.getBondedDevices().size() <= 0) { return 1; }
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(strRemoteAddress);
			bluesocket = device.createRfcommSocketToServiceRecord(MY_UUID);
			bluesocket.connect();
			return 0;
		} catch (Exception e1) {
			if (exportInfo)
				Log.writeLog(e1);
			// The failed first socket is closed and cleared before the fallback attempt.
			if (bluesocket != null) {
				try { bluesocket.close(); } catch (IOException e2) { }
				bluesocket = null;
			}
			try {
				// 通过反射在通道1上创建RFCOMM连接
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(strRemoteAddress);
				Method m = device.getClass().getMethod("createRfcommSocket",new Class[] { int.class });
				bluesocket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));

				// Discovery is stopped first, polling cancelDiscovery for at most 2 seconds.
				if (mBluetoothAdapter.isDiscovering()) {
					long startTime = System.currentTimeMillis();
					long endTime = System.currentTimeMillis();
					while (endTime - startTime <= 2 * 1000) {
						if (mBluetoothAdapter.cancelDiscovery()) {
							break;
						}
						endTime = System.currentTimeMillis();
					}
				}
				bluesocket.connect();
				return 0;
			} catch (Exception e) {
				Log.writeLog(e);
				// When the fallback also fails, streams and socket are closed and 1 is returned.
				close();
			}
			return 1;
		}

	}

	private int CheckNetLink() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) { return 1; }
		return 0;
	}

	private int Dial(byte[] pbuf) {
		try {
			if (bluesocket != null) {
				try {
					bluesocket.close();
				} catch (IOException e) {
					bluesocket = null;
				}
			}
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * Output is flushed before closing. Any exception still clears the socket reference, so the
	 * next BlueConnect starts from scratch.
	 */
	public void close() {
		try {
			if (bluein != null) {
				bluein.close();
				bluein = null;
			}
			if (blueout != null) {
				blueout.flush();
				blueout.close();
				blueout = null;
			}
			if (bluesocket != null) {
				bluesocket.close();
				bluesocket = null;
			}
		} catch (Exception e) {
			bluesocket = null;
			e.printStackTrace();
		}
	}

	/**
	 * 连接目标
	 */
	public int connect(MisPosParam param, int iTimeoutSec) {
		// The sign bit of iTimeoutSec is cleared. A value of 0 makes one attempt and returns its
		// result; a positive value retries, logs only the first failure and returns 8 when time
		// runs out. An unexpected exception gives -1.
		try {

			int temp = 0;
			long startTime = System.currentTimeMillis();
			long endTime = System.currentTimeMillis();

			iTimeoutSec = iTimeoutSec & 0x7fffffff;
			boolean exportInfo = true;

			while (true) {
				if (iTimeoutSec > 0
						&& (endTime - startTime) > iTimeoutSec * 1000) {
					return 8;
				}

				if (null == param.getMposMacAddr()) {
					Log.writeLog("param.getMposMacAddr() is null ");
				}
				temp = BlueConnect(param.getMposMacAddr(), exportInfo);

				if (temp == 0)
					return temp;

				if (iTimeoutSec <= 0)
					return temp;

				endTime = System.currentTimeMillis();
				exportInfo = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.writeLog(e);
		}
		return -1;
	}

	/**
	 * Appends incoming bytes to sRvBuf until a frame is complete, then writes the count to
	 * iRvLenBuf and returns 0. Returns 255 on timeout, on a read of zero or less when there is no
	 * timeout, or on any exception; a timeout of 0 waits without limit.
	 */
	public int recv(byte[] sRvBuf, byte[] iRvLenBuf, int iTimeoutSec) {
		Log.writeLog("等待接收MPOS数据...");
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		int RetVal = 0;
		int RspCount = 0;
		while (true) {
			try {
				Thread.sleep(100);
				byte[] buffer = new byte[2050];
				if (iTimeoutSec > 0 && (endTime - startTime) > iTimeoutSec * 1000)
					return 255;
				// Checking available() first keeps the read from blocking, so the timeout is
				// checked on every 100 ms pass.
				if ((RetVal = bluein.available()) > 0) {
					RetVal = bluein.read(buffer, 0, RetVal);
					if (RetVal > 0) {
						ByteArrayUtils.copyBytes2(sRvBuf, RspCount, buffer, 0,RetVal);
						// Bytes 1 and 2 hold a big-endian length. The frame is complete when that
						// length equals the total minus 5 and the second-to-last byte is 0x03; Len
						// 10 needs 15 bytes.
						int Len = (((sRvBuf[1] & 0xFF) * 256) + ((sRvBuf[2] & 0xFF)));
						RspCount += RetVal;
						if (RspCount >= 2) {
							// 倒数第二字节为ETX且长度一致时报文接收完整
							if ((sRvBuf[RspCount - 2] == 0x03)
									&& (Len == (RspCount - 5))) {
								
								ByteArrayUtils.copyAllBytes2(iRvLenBuf, ByteUtils2.intToBytes(RspCount));
								break;
							}
							
						}
					} else {
						Log.writeLog("TransConnect method:recv error: RLen="
								+ RetVal);
						if (iTimeoutSec <= 0)
							return 255;
						Thread.sleep(100);
					}
				}
				endTime = System.currentTimeMillis();
			} catch (Throwable e) {
				e.printStackTrace();
				Log.writeLog(e);
				return 255;
			}
		}
		return 0;
	}

	/**
	 * Accepts 1 to 2048 bytes that fit in sSdBuf, copies that prefix and writes it. Returns 254
	 * for a bad length, 255 for a write failure and 0 on success.
	 */
	public int send(byte[] sSdBuf, int iSdBufLen) {
		Log.writeLog("发送MPOS数据...");
		if (iSdBufLen > 2048 || iSdBufLen <= 0) {
			return 254;
		}
		int nSendLen = sSdBuf.length;
		if (nSendLen < iSdBufLen) {
			return 254;
		}
		byte[] pkg = new byte[iSdBufLen];

		ByteArrayUtils.copyPrefix2(pkg, sSdBuf, iSdBufLen);

		try {
			// The streams are captured only here, so bluein is set only after a send, and recv
			// depends on it.
			bluein = bluesocket.getInputStream();
			blueout = bluesocket.getOutputStream();
			blueout.write(pkg);
			blueout.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Log.writeLog(e);
			try {
				blueout.close();
				bluesocket.close();
				bluesocket = null;
			} catch (Exception ex) {
			}
			return 255;
		}

		return 0;
	}

	/**
	 * Serial Port Profile UUID, used for the service-record socket in BlueConnect.
	 */
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
