/*
 * Background watcher that, while MisposConstants.debugMode stays true, checks for up to 5 seconds
 * whether ProcessUtils.isProcessRunning reports the path. Once it does, it rechecks every 500 ms
 * until that stops or the flag is cleared, logs both values and sets debugMode to false.
 */
package com.melmerio.mispos.tools;

import com.melmerio.mispos.constants.MisposConstants;

/**
 * 在5秒内等待检测结果成立，成立后一直等到其不再成立，然后清除标志并结束自身
 * 
 *
 */
public class FlagWatcherThread extends Thread {

	String filePath = "";

	public FlagWatcherThread(String m_sPath) {
		filePath = m_sPath;
	}

	@Override
	public void run() {
		long startTime = System.currentTimeMillis();
		boolean ishave;
		// This outer wait repeats the check without pausing; if no match comes within 5 seconds
		// the thread ends and leaves the flag as it was.
		while (System.currentTimeMillis() - startTime <= 5000
				&& MisposConstants.debugMode) {
			if (ProcessUtils.isProcessRunning(filePath)) {
				// 检测结果成立时每间隔500毫秒重新判断一次
				while (((ishave = ProcessUtils.isProcessRunning(filePath)))
						&& MisposConstants.debugMode) {
					try {
						sleep(500);
					} catch (InterruptedException e) {
					}
				}
				Log.writeLog("ishave = "+ishave);
				Log.writeLog("MisPosConstants.ThreadFlag  = "+MisposConstants.debugMode);
				MisposConstants.debugMode=false;
				return;
			}
		}
	}
}
