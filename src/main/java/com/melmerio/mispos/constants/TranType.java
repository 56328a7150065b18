/*
 * Transaction identifiers as strings, four-digit function ids and two-character type codes, held
 * in public static non-final fields that any code may reassign.
 */
package com.melmerio.mispos.constants;

/**
 * Transaction type constants
 */
public class TranType {
    /**
     * These values are String, so match them with equals rather than ==.
     */
    public static String FUNID_SCANQUE = "2024";
    public static String FUNID_POINT_QUERY = "2004";
    public static String FUNID_CONSUMPTION_SALE = "3001";
    public static String FUNID_POINT_SALE = "3004";
    public static String FUNID_SCANVOID = "1054";
    public static String FUNID_SCANSALE = "1053";
    public static String FUNID_POINT_RETURN = "1110";

    /**
     * Each type code equals the suffix of a CommandCode name, for example TYPE_SALE "05" and
     * CMD_05.
     */
    public static String TYPE_CARDNO = "51";
    public static String TYPE_QUE = "10";
    public static String TYPE_PRINT = "13";
    public static String TYPE_TOTAL = "14";
    public static String TYPE_SETTLE = "15";
    public static String TYPE_SALE = "05";
    public static String TYPE_VOID = "04";
    public static String TYPE_ENTERAGAIN = "16";
    public static String TYPE_SIGN = "27";
    public static String TYPE_LOGON = "09";
    public static String TYPE_SEARCHINFO = "97";
    public static String TYPE_THIRDCOMM = "98";
    public static String TYPE_NAK = "88";
    public static String TYPE_EXECSCRIPT = "89";
    public static String TYPE_SUBMITAGAIN = "BD";
}
