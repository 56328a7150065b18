/*
 * Keeps a string-to-string map mirrored in a file named after the store, inside a "kvs" folder
 * under the app's files directory, one key=value line per entry. The constructor loads the file;
 * each put rewrites the whole file from the map; clear empties the map and deletes the file.
 */
package com.jalrarix.poscore.util;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public class KVFile {
	private final HashMap<String, String> map = new HashMap<String, String>();
	private final String name;
	private File file;

	public KVFile(Context ctx, String name) {
		this.name = name;
		// The file must be set before load runs, so load comes last.
		file = new File(getDir(ctx), name);
		load();
	}

	public void clear() {
		map.clear();
		file.delete();
	}

	public HashMap<String, String> getMap() {
		// A shallow copy, so callers can change it without touching stored entries.
		return (HashMap<String, String>) map.clone();
	}

	public String get(String key) {
		return map.get(key);
	}

	/**
	 * A linear scan; with duplicate values, the key returned depends on hash iteration order.
	 */
	public String getKeyByValue(String value) {
		if (value == null) {
			return null;
		}
		for (String k : map.keySet()) {
			String s = map.get(k);
			if (value.equals(s)) {
				return k;
			}
		}
		return null;
	}

	/**
	 * A null value removes the key, and every call rewrites the file.
	 */
	public void put(String key, String value) {
		if (value == null) {
			map.remove(key);
		} else {
			map.put(key, value);
		}
		save();
	}

	public void save() {
		StringBuilder sb = new StringBuilder();
		for (String key : map.keySet()) {
			String value = map.get(key);

			sb.append(key);
			sb.append('=');
			// values are stored hex-encoded; on failure the raw value is written
			try {
				// Hex encoding keeps '=' and newlines inside a value from splitting its line.
				value = HEX.bytesToHex(value.getBytes("UTF8"));
			} catch (Exception e) {

			}
			sb.append(value);
			sb.append('\n');
		}

		Files.writeFile(file, sb.toString(), "UTF8");
	}

	public void doSync() {
		try {
			Runtime.getRuntime().exec("sync").waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static final File getDir(Context ctx) {
		File dir = null;
		try {
			String base = ctx.getFilesDir().getCanonicalPath();
			String p = base + "/kvs";
			dir = new File(p);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dir;
	}

	private synchronized void load() {
		String text = Files.readFile(file, "UTF8");
		map.clear();
		if (text == null) {
			System.out.println("KV:" + name + ":read null");
			return;
		}
		System.out.println("KV:" + name + ":read:" + text);
		String[] lines = null;
		if (text != null) {
			try {
				lines = text.split("\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (String line : lines) {
			// Splits at the first '=', so a value may hold '=' while the key may not; lines with
			// no '=' are skipped.
			int p = line.indexOf('=');
			if (p >= 0) {
				String value = line.substring(p + 1).trim();
				// decode hex; on failure keep the raw value
				try {
					value = new String(HEX.hexToBytes(value), "UTF8");
				} catch (Exception e) {
				}
				map.put(line.substring(0, p).trim(), value);
			}
		}
	}
}
