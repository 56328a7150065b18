/*
 * Holds 32 int constants whose values are distinct and fill 2131230720 through 2131230751 with no
 * gap. They are declared in text order of the suffix (01, 10 to 19, 02, 20 ...), and values do not
 * follow the suffix: RES_ID_09 holds the lowest, RES_ID_30 the highest. As compile-time constants
 * they are copied into any class that reads them, so a changed value needs those classes rebuilt.
 */
package com.melmerio.misposbasic;

public final class MisposResIds {
    public static final int RES_ID_01 = 2131230732;
    public static final int RES_ID_10 = 2131230730;
    public static final int RES_ID_11 = 2131230726;
    public static final int RES_ID_12 = 2131230742;
    public static final int RES_ID_13 = 2131230746;
    public static final int RES_ID_14 = 2131230739;
    public static final int RES_ID_15 = 2131230747;
    public static final int RES_ID_16 = 2131230743;
    public static final int RES_ID_17 = 2131230740;
    public static final int RES_ID_18 = 2131230737;
    public static final int RES_ID_19 = 2131230734;
    public static final int RES_ID_02 = 2131230738;
    public static final int RES_ID_20 = 2131230727;
    public static final int RES_ID_21 = 2131230723;
    public static final int RES_ID_22 = 2131230731;
    public static final int RES_ID_23 = 2131230721;
    public static final int RES_ID_24 = 2131230750;
    public static final int RES_ID_25 = 2131230749;
    public static final int RES_ID_26 = 2131230725;
    public static final int RES_ID_27 = 2131230745;
    public static final int RES_ID_28 = 2131230729;
    public static final int RES_ID_29 = 2131230733;
    public static final int RES_ID_03 = 2131230724;
    public static final int RES_ID_30 = 2131230751;
    public static final int RES_ID_31 = 2131230735;
    public static final int RES_ID_32 = 2131230736;
    public static final int RES_ID_04 = 2131230748;
    public static final int RES_ID_05 = 2131230744;
    public static final int RES_ID_06 = 2131230728;
    public static final int RES_ID_07 = 2131230722;
    public static final int RES_ID_08 = 2131230741;
    public static final int RES_ID_09 = 2131230720;
}
