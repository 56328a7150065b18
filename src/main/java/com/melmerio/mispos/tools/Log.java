/*
 * Debug logging that mirrors each message to logcat and appends it, with a timestamp, to one file
 * per day under LOG_PATH. logFlag turns all file and logcat output on or off. delBeforeLog starts
 * a LogCleaner thread, which later clears delFlag, so cleanup runs at most once after a pass that
 * succeeds.
 */
package com.melmerio.mispos.tools;

import java.io.File;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

	public static final String LOG_PATH = "/mnt/sdcard/mispos/log";
	public static final String LOG_FILE_TITLE = "SDKDebug";

	/**
	 * Set to false by LogCleaner after a successful pass, which stops further delBeforeLog calls
	 * from starting new cleaners.
	 */
	public static boolean delFlag = true;

	public static boolean logFlag = true;

	
	public static boolean isLogFlag() {
		return logFlag;
	}

	public static void setLogFlag(boolean logFlag) {
		Log.logFlag = logFlag;
	}

	public static void print(byte[] b) {
		writeLog("\u8f93\u51FA\u6570\u636E:");
		writeLog(ByteUtils2.bytesToHex3(b));
		String strLine = "";
		// The hex dump goes to standard output, with 16 bytes per line and a space after each
		// byte.
		for (int i = 0; i < b.length; i++) {
			if (i % 16 == 0) {
				System.out.println("");
				strLine = "";
			}
			new String();
			String sTmp = Integer.toHexString(b[i]).toUpperCase();
			// A negative byte widens to an int, and toHexString gives 8 digits, such as
			// "FFFFFF80", of which the last two are kept. Single digits like "A" are padded to
			// "0A".
			if (sTmp.length() > 3) {
				sTmp = sTmp.substring(sTmp.length() - 2);
				System.out.print(sTmp);
				strLine += sTmp;
			} else if (sTmp.length() < 2) {
				sTmp = "0" + sTmp;
				System.out.print(sTmp);
				strLine += sTmp;
			} else {
				System.out.print(sTmp);
				strLine += sTmp;
			}
			strLine += " ";
			System.out.print(" ");
		}
	}

	public static void writeLog(String sMessage) {
		if (logFlag) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
	        // The daily file name is the title followed by yyyyMMdd, which LogCleaner relies on
	        // when it reads the date back from characters 8–15.
	        String fileName = LOG_FILE_TITLE + sdf.format(new Date(System.currentTimeMillis()));
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SS", Locale.CHINESE);
			String msgTime = "[" + sdf2.format(new Date(System.currentTimeMillis())) + "]";
			String msg = msgTime + sMessage + "\r\n";
			android.util.Log.i("SDKINFO", msg);

			try {
				
				File file = new File(LOG_PATH);
				if (!file.exists()) {
					file.mkdirs();
				}

								
				File readFile = new File(LOG_PATH+"/"+fileName);

				if(!readFile.exists())readFile.createNewFile();
				RandomAccessFile raf = new RandomAccessFile(readFile, "rw");
				try {
				// Seeking to the current length makes each write an append.
				raf.seek(readFile.length());
				
				raf.write(ByteUtils2.getBytesEncoded(msg));		
				} finally {
					raf.close();
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	}

	public static void writeLog(byte[] bMessage) {
		writeLog(ByteUtils2.decodeDefault(bMessage));
	}

	public static void ByteLog(String tag, Throwable e, String buf, int offset, int count) {
	}

	static long getDaySub(String startDay, String endDay) {
		long diff = 0;
		SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		try {
			Date startDate = formater.parse(startDay);
			Date endDate = formater.parse(endDay);
			// Whole days between two yyyyMMdd strings, with the millisecond difference divided by
			// 86,400,000. A parse failure leaves the result at 0.
			diff = ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diff;
	}



	public static void delBeforeLog() {
		if (delFlag) {
			LogCleaner cleaner = new LogCleaner();
			cleaner.start();
		}
	}

	public static void writeLog(Throwable e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		writeLog(sw.toString());
	}
}
