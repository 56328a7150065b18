/*
 * Holds three consecutive int constants, RES_ID_F2 lowest and RES_ID_F3 highest.
 */
package com.melmerio.misposbasic;

public final class ResIdsBlockF {
    public static final int RES_ID_F1 = 2131034113;
    public static final int RES_ID_F2 = 2131034112;
    public static final int RES_ID_F3 = 2131034114;
}
