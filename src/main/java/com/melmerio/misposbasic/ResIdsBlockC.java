/*
 * Holds two int constants; RES_ID_C1 is exactly one above RES_ID_C2.
 */
package com.melmerio.misposbasic;

public final class ResIdsBlockC {
    public static final int RES_ID_C1 = 2131099649;
    public static final int RES_ID_C2 = 2131099648;
}
