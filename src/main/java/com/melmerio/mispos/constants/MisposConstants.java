/*
 * Holds process-wide settings and shared mutable state as public static fields, plus a table
 * listing, for each command code, the tag strings of the fields its message carries. Any class can
 * read or reassign the non-final fields, so they act as global state with no synchronization. The
 * table is built once during class initialization, turning each command and tag constant into text
 * through the two helper methods. Each row starts with a command string and ends with the TAG_998
 * string. Rows follow no numeric command order, so finding a command's row means matching on the
 * first element.
 */
package com.melmerio.mispos.constants;

import android.content.Context;

import com.melmerio.mispos.bean.MisPosParam;
import com.melmerio.mispos.bean.MisposIn;
import com.melmerio.mispos.bean.MsgBuffers;

/**
 * All members are static. The class declares no constructor and keeps no instance state.
 */
public class MisposConstants {
	
	/**
	 * Declared final with a constant value, so it is a compile-time constant: classes that read it
	 * embed the value, and changing it means rebuilding those classes too.
	 */
	public static final int serverPort = 20492;
	/**
	 * Like serverPort, a compile-time String constant that is embedded into the classes that read
	 * it.
	 */
	public static final String serverHost = "203.0.113.10";
	/**
	 * Not final, unlike the two values above, so it can be overwritten at run time. It is held as
	 * plain text and never parsed here.
	 */
	public static	String appVersion = "20180104.0";
	
	/**
	 * Starts null and is not assigned anywhere in this class. Dereferencing it before another
	 * class sets it throws NullPointerException.
	 */
	public static  Context appContext = null; 
	/**
	 * Created eagerly when the class loads, so it is non-null unless reassigned. Every reader
	 * shares this one instance.
	 */
	public static MsgBuffers settings = new MsgBuffers();
	/**
	 * Unlike settings and misposInput, this starts null, so readers need a null check until it is
	 * assigned.
	 */
	public static MisPosParam misPosParam = null;
	/**
	 * Eagerly created shared instance. Because the reference is not final, assigning a new object
	 * changes what later readers see, while code that kept the old reference still holds the old
	 * object.
	 */
	public static MisposIn misposInput = new MisposIn();
	/**
	 * A hard-coded absolute directory; nothing in this class builds it from appContext.
	 */
	public static String workDir = "/mnt/sdcard/mispos";
	/**
	 * A bare name with no path separator, so it is not a full path on its own.
	 */
	public static String transLogName = "TRANSLOG";
	/**
	 * Starts at 3. Being non-final, the limit can be changed at run time by any caller.
	 */
	public static int maxRetries = 3; 
	/**
	 * Starts as an empty string rather than null, so reading it needs no null check unless
	 * something assigns null.
	 */
	public static String lastError = "";
	
	/**
	 * Defaults to false, and nothing in this class turns it on.
	 */
	public static boolean debugMode = false;

	// 以下是兄弟应用名
	public static  String iccPayPackage = "com.melmerio.misposicbcscript";
	/**
	 * A fully qualified class name kept as text and paired with iccPayPackage above. Because it is
	 * a String, a typo surfaces only when something resolves the name, not at compile time.
	 */
	public static  String payServiceClass = "com.melmerio.service.PayService";
	
	/**
	 * A second package and service-class pair, shaped like the pair above.
	 */
	public static  String weixinPayPackage = "com.melmerio.weixinpay";
	public static  String weixinPayServiceClass = "com.melmerio.service.WXPayService";
	
	/**
	 * Starts false and is never set in this class, so any meaning it has depends on other code
	 * changing it after setup.
	 */
	public static boolean initialized = false;
	
	// 结果编码
	public static int resultOk = 0;
	/**
	 * The three result codes are 0, 1 and 2, all distinct. They are not final, so reassigning one
	 * could make two codes compare equal.
	 */
	public static int resultFail = 1;
	public static int resultUnknown = 2;
	
	
	/**
	 * Returns the constant's toString() text. A null tag throws NullPointerException. Because
	 * commandFieldTable calls this during class initialization, a throw there would surface as
	 * ExceptionInInitializerError and leave the class unusable.
	 */
	public static String tagToString(TagCode tag) {
		return tag.toString();
	}
	/**
	 * Works like tagToString, but for commands. For the first row,
	 * commandToString(CommandCode.CMD_01) gives element [0][0], and the text of TagCode.TAG_004
	 * gives [0][1]. A command's text must therefore match what this method returns to find its
	 * row.
	 */
	public static String commandToString(CommandCode command) {
		return command.toString();
	}
	// Each row: the command followed by the tags its message carries
	public static final String[][] commandFieldTable = { 
		{
			commandToString(CommandCode.CMD_01),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_915),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_998), }, {
			commandToString(CommandCode.CMD_02),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_038),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_915),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_800),
			tagToString(TagCode.TAG_998), }, {
			commandToString(CommandCode.CMD_03),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_037),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_915),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_800),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_06),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_038),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_915),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_800),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_04),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_037),
			tagToString(TagCode.TAG_041),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_915),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_800),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_05),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_915),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_014),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_07),
			tagToString(TagCode.TAG_004),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_08),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_037),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_09),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_10),
			tagToString(TagCode.TAG_009),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_11),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_13),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_037),
			
			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_15),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_924),
			tagToString(TagCode.TAG_925),
			
			tagToString(TagCode.TAG_998) }, 					
			{
			commandToString(CommandCode.CMD_27),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_837),
			tagToString(TagCode.TAG_056),
			tagToString(TagCode.TAG_410),
			
			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_17),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_18),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_19),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_16),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_88),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_999),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_89),
			tagToString(TagCode.TAG_001),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_757),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_22),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_21),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_915),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_12),
			tagToString(TagCode.TAG_002),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_035),
			tagToString(TagCode.TAG_036),
			tagToString(TagCode.TAG_059),
			tagToString(TagCode.TAG_014),
			tagToString(TagCode.TAG_620),
			tagToString(TagCode.TAG_054),
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_14),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_96),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_51),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) },
			{
			commandToString(CommandCode.CMD_BD),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_998) }, 
		{
			commandToString(CommandCode.CMD_97),
			tagToString(TagCode.TAG_902),
			tagToString(TagCode.TAG_037),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_A1),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_601),
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_A2),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_601),
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_A4),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_A5),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_902),
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_A6),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_037),
			tagToString(TagCode.TAG_800),
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) }, {
			commandToString(CommandCode.CMD_A7),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_037),
			tagToString(TagCode.TAG_610),			
			tagToString(TagCode.TAG_998) }, 
			
			{
			commandToString(CommandCode.CMD_A8),
			tagToString(TagCode.TAG_011),
			 
			tagToString(TagCode.TAG_998) },
			{
			commandToString(CommandCode.CMD_A9),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_902),
			tagToString(TagCode.TAG_998) },
			
			{
			commandToString(CommandCode.CMD_A0),
			tagToString(TagCode.TAG_011),	 
			tagToString(TagCode.TAG_998) },
			
			{
			commandToString(CommandCode.CMD_AA),
			tagToString(TagCode.TAG_011),	 
			tagToString(TagCode.TAG_998) },			
			{
			commandToString(CommandCode.CMD_AB),
			tagToString(TagCode.TAG_011),	 
			tagToString(TagCode.TAG_998) },
			
			{
			commandToString(CommandCode.CMD_AC),
			tagToString(TagCode.TAG_011),	 
			tagToString(TagCode.TAG_998) },
			
			{
			commandToString(CommandCode.CMD_L1),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_997),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_601),
			tagToString(TagCode.TAG_610),			
			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_L2),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_997),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_601),
			tagToString(TagCode.TAG_610),			
			tagToString(TagCode.TAG_998) }, 
			
			{
			commandToString(CommandCode.CMD_L3),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_902),			 
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_L4),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_902),			 
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) },
			
			{
			commandToString(CommandCode.CMD_L5),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_004),
			tagToString(TagCode.TAG_006),
			tagToString(TagCode.TAG_037),
			tagToString(TagCode.TAG_800),
			tagToString(TagCode.TAG_610),
			
			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_L6),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_800),
			
			tagToString(TagCode.TAG_998) },
			{
			commandToString(CommandCode.CMD_L7),
			tagToString(TagCode.TAG_011),
			tagToString(TagCode.TAG_800),

			tagToString(TagCode.TAG_998) }, 
			{
			commandToString(CommandCode.CMD_L8),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) } , 
			
			{
			commandToString(CommandCode.CMD_L9),
			tagToString(TagCode.TAG_011),
			
			tagToString(TagCode.TAG_998) } };
	
}
