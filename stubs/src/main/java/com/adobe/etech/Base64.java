package com.adobe.etech;

/**
 * Stand-in for the forms platform's Base64 helper, handing on to java.util.Base64.
 */
public class Base64 {

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}

	public static String encodeBytes(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
