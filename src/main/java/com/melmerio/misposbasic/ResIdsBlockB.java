/*
 * Holds two int constants; RES_ID_B1 is exactly one above RES_ID_B2.
 */
package com.melmerio.misposbasic;

public final class ResIdsBlockB {
    public static final int RES_ID_B1 = 2130968577;
    public static final int RES_ID_B2 = 2130968576;
}
