/*
 * Holds two int constants; RES_ID_G1 is exactly one above RES_ID_G2.
 */
package com.melmerio.misposbasic;

public final class ResIdsBlockG {
    public static final int RES_ID_G1 = 2130903041;
    public static final int RES_ID_G2 = 2130903040;
}
