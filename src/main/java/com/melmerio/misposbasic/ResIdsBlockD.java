/*
 * Holds two int constants; RES_ID_D1 is exactly one above RES_ID_D2.
 */
package com.melmerio.misposbasic;

public final class ResIdsBlockD {
    public static final int RES_ID_D1 = 2130837505;
    public static final int RES_ID_D2 = 2130837504;
}
