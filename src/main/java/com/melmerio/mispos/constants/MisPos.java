/*
 * Paired int flags for signing, SSL, printing and communication, each set to 0 or 1.
 */
package com.melmerio.mispos.constants;

/**
 * Configuration constants for MIS POS system behavior
 */
public class MisPos {
    public static final int SIGN_NO = 0;
    public static final int SIGN_HAVE = 1;

    /**
     * Here 0 means SSL is used, the reverse of SIGN_NO, where 0 means no signature.
     */
    public static final int SSL_USE = 0;
    public static final int SSL_NOT = 1;

    public static final int PRINT_SDK = 0;
    public static final int PRINT_APP = 1;

    public static final int COMM_SDK = 0;
    public static final int COMM_APP = 1;
}
