package com.adobe.formServer.utils;

import java.net.URL;

/**
 * Stand-in for the forms server's URL helper.
 */
public class URLUtils {

	/**
	 * The URL of a class-path resource, null when there is none.
	 */
	public static URL getResourceURL(String path) {
		return URLUtils.class.getClassLoader().getResource(path);
	}
}
