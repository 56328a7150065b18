/*
 * File and device helpers: serialize objects to and from files, read and write whole text files,
 * and detect the hardware. Every method catches its own exceptions and reports failure as null or
 * false. findOutByReferNo builds on readObject to return a stored MisposOut only when its
 * reference number matches.
 */
package com.melmerio.mispos.tools;

import android.os.Build;
import android.os.Environment;

import com.melmerio.mispos.bean.MisposOut;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

public class FileStore {

	public static Object findOutByReferNo(String dir, String fileName, String referNo) {
		MisposOut mo = null;
		try {
			// A missing file makes readObject return null, so the getReferNo call throws; that, a
			// wrong stored type or a null referNo all end in null.
			mo = (MisposOut) readObject(dir, fileName);
			if (referNo.equals(mo.getReferNo())) {
				return mo;
			}
		} catch (Exception e) {
			android.util.Log.e("selectLog", e.getMessage());
		}
		return null;
	}

	/**
	 * True when the customer serial property is set or the product name contains "A90".
	 */
	public static boolean isPosDevice() {
		if (hasCustomerSerialNo())
			return true;
		if (isA90Device())
			return true;
		return false;
	}

	public static boolean isA90Device() {
		boolean flag = false;
		try {
			String str = Build.PRODUCT;
			if (str != null && !"".equals(str)) {
				if (str.contains("A90")) {
					flag = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean hasCustomerSerialNo() {
		try {
			// SystemProperties is not public API, so it is reached by reflection. The static
			// get(key, default) is invoked, with cls as the ignored receiver, and any reflective
			// failure counts as no serial.
			Class<?> cls = Class.forName("android.os.SystemProperties");
			Method func = cls.getMethod("get", new Class<?>[] { java.lang.String.class, java.lang.String.class });
			String str = (String) func.invoke(cls, new Object[] { "wp.customer.serialno", "unknown" });
			if ((str == null) || str.equals("unknown")) {
				return false;
			}
			return true;
		} catch (Exception ex) {
		}
		return false;
	}

	/**
	 * Files are addressed as path + "/" + fileName. Both streams are closed on the success path,
	 * and a read failure gives null.
	 */
	public static Object readObject(String path, String fileName) {
		try {
			File obj = new File(path + "/" + fileName);
			FileInputStream fis = new FileInputStream(obj);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				Object object = ois.readObject();
				ois.close();
				return object;
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			android.util.Log.e("readObject:", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public static boolean writeObject(String path, String fileName, Object object) {
		try {
			File file = new File(path);
			// Missing parent directories are created first, so the first write to a new path
			// works.
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(path + "/" + fileName);
			try {
				ObjectOutputStream oos = new ObjectOutputStream(
						new BufferedOutputStream(fos));
				// The object must be Serializable; otherwise writeObject throws and the method
				// returns false.
				oos.writeObject(object);
				oos.flush();
				oos.close();
				return true;
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			android.util.Log.e("writeObject:", e.getMessage());
		}
		return false;
	}

	public static boolean deleteFile(String path, String fileName) {
		try {
			File obj = new File(path + "/" + fileName);
			// This returns true whenever no exception occurs, whether or not the file existed and
			// whatever delete() returned.
			if (obj.exists()) {
				obj.delete();
			}
			return true;
		} catch (Exception e) {
			android.util.Log.e("writeObject:", e.getMessage());
		}
		return false;
	}

	public static boolean writeTextFile(String path, String fileName, String sValue,boolean overWrite){
		try {
			File file = new File(path);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}

			File readFile = new File(path+"/"+fileName);

			if(!readFile.exists())readFile.createNewFile();
			RandomAccessFile raf = new RandomAccessFile(readFile, "rw");
			try {
				// Truncating to length 0 before writing means the file always ends up holding
				// exactly sValue, with no leftover tail from longer old content. The bytes use the
				// platform default charset.
				raf.setLength(0);
				raf.write(sValue.getBytes());
			} finally {
				raf.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	
	public static String readTextFile(String path,String fileName){
		String strPath = path+"/"+fileName;
        String content = null;
        try {
			BufferedReader fileReader = new BufferedReader(new FileReader(strPath));
			try {
			String temp=null;
		    StringBuffer sb = new StringBuffer();
		    // readLine drops line terminators, so the lines are joined with no separators; any
		    // failure leaves content null.
		    while((temp = fileReader.readLine()) != null){
		        sb. append(temp);
		    }
		    content = sb.toString();
			} finally {
		     fileReader.close();
			}
    
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
}
