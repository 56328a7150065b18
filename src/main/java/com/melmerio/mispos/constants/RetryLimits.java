/*
 * Six retry counts running 3, 2, 1 twice, so limits 1 and 4, 2 and 5, and 3 and 6 match.
 */
package com.melmerio.mispos.constants;

/**
 * Retry limit constants for various operations
 */
public class RetryLimits {
    public static final int RETRY_LIMIT_1 = 3;

    public static final int RETRY_LIMIT_2 = 2;

    public static final int RETRY_LIMIT_3 = 1;

    public static final int RETRY_LIMIT_4 = 3;

    public static final int RETRY_LIMIT_5 = 2;

    public static final int RETRY_LIMIT_6 = 1;
}
