/*
 * Background thread that scans LOG_PATH once and deletes daily log files whose date in the name is
 * more than 30 days before today, then clears Log.delFlag.
 */
package com.melmerio.mispos.tools;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

class LogCleaner extends Thread {

    @Override
    public void run() {
        try {
        	Log.writeLog("delete start");
        	String today = new SimpleDateFormat("yyyyMMdd",
                                                Locale.CHINESE).format(new Date(
                                                                                System.currentTimeMillis()));
        	File file = new File(Log.LOG_PATH);
        	File[] files = file.listFiles();
        	if (files != null) {
        		for (File file2 : files) {
        			String filePath = file2.getAbsolutePath();
        			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        			// Only names starting with the log title are considered. Characters 8–15
        			// follow the 8-character title. A shorter name throws, and the outer catch
        			// ends the whole pass with delFlag still true.
        			if (fileName.indexOf(Log.LOG_FILE_TITLE) == 0) {
        				long diff = Log.getDaySub(fileName.substring(8, 16), today);
        				// Unparsable dates give a difference of 0, so those files are kept.
        				if (diff > 30) {
        					file2.delete();
        				}
        			}

        		}
        	}
            Log.delFlag = false;
            Log.writeLog("delete end");
            

        } catch (Exception e) {

        }
    }
}
