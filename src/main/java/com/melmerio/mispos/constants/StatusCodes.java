/*
 * Status codes kept in public static non-final fields, so any code may reassign them at run time;
 * negative ints and numeric strings form separate groups.
 */
package com.melmerio.mispos.constants;

/**
 * Status code constants.
 */
public class StatusCodes {

    public static int MSG_CODE_1 = -24;
    public static int MSG_CODE_2 = -21;
    public static int MSG_CODE_3 = -20;
    public static int MSG_CODE_4 = -11;
    public static int MSG_CODE_5 = -10;

    public static String MSG_CODE_6 = "109";
    public static String MSG_CODE_7 = "108";
    public static String MSG_CODE_8 = "107";
    /**
     * MSG_CODE_9 and MSG_CODE_11 both hold "101", so a string match cannot tell which one a
     * response meant.
     */
    public static String MSG_CODE_9 = "101";
    public static String MSG_CODE_10 = "103";
    public static String MSG_CODE_11 = "101";
    public static String MSG_CODE_12 = "102";
    public static String MSG_CODE_13 = "105";
    public static String MSG_CODE_14 = "104";

    public static String MSG_CODE_15 = "111";
    public static String MSG_CODE_16 = "106";

    // Success code
    public static String MSG_CODE_17 = "00";
}
