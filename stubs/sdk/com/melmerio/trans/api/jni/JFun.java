// Stand-in for the melmerio terminal SDK native SSL functions: no native library, every call fails with -1.
package com.melmerio.trans.api.jni;

public class JFun {
    public static int SslGenCSR_jni(byte[] name, int keyBit, long validDays, int needCheckPmode, byte[] outCsr, byte[] outPkey) {
        return -1;
    }

    public static int SslSignPKCS7_Api(byte[] name, byte[] in, int inLen, byte[] outP7b, byte[] outKey) {
        return -1;
    }

    public static int SslParsePKCS7_Api(byte[] in, int inLen) {
        return -1;
    }

    public static int SslSaveCertS_Api(byte[] name) {
        return -1;
    }
}
