/*
 * Holds one compile-time int constant, copied into any class reading it.
 */
package com.melmerio.misposbasic;

public final class ResIdsBlockE {
    public static final int RES_ID_E1 = 2131165184;
}
