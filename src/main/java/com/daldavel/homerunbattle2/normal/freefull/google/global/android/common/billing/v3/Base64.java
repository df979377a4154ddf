package com.daldavel.homerunbattle2.normal.freefull.google.global.android.common.billing.v3;

public class Base64 {
	
	/**
	 * Encodes with the standard alphabet, padded with '=', on one line.
	 */
	public static String encode(byte[] source) {
		// NO_WRAP keeps the result on one line, with no line breaks however long it is.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
