// Stand-in for the jalrarix POS core SDK: whole-file text read/write (null / false on failure).
package com.jalrarix.poscore.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Files {
    public static String readFile(File file, String charset) {
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(charset);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeFile(File file, String text, String charset) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(charset));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
