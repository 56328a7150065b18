/*
 * Masks card numbers longer than 10 characters as first 6, stars, last 4 (16 digits gives 6
 * stars); null yields empty, shorter ones unchanged.
 */
package com.jalrarix.poscore.util;

public class CardUtil {
	private static final String XS = "*****************************";
	public static final String mask(String cardNo){
		if(cardNo==null) return "";
		int len = cardNo.length();
		int p = len -10;
		if(p<=0) return cardNo;
		return cardNo.substring(0,6)+XS.substring(0, p)+cardNo.substring(len-4);
	}
}
