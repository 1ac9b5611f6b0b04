package com.adobe.formServer.utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the forms server's servlet helpers.
 */
public class ServletUtil {

	public static String getParameter(String query, String name) {
		return getParameter(query, name, "UTF-8");
	}

	/**
	 * The decoded value of name in a query or options string, null when it is absent.
	 */
	public static String getParameter(String query, String name, String encoding) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if ((eq < 0 ? pair : pair.substring(0, eq)).equals(name)) {
				return URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), Charset.forName(encoding));
			}
		}
		return null;
	}

	/**
	 * The request's CGI-style environment, one NAME=value a line.
	 */
	public static String getEnvironBuffer(HttpServletRequest request) {
		return "REQUEST_METHOD=" + request.getMethod() + "\nCONTENT_TYPE=" + request.getContentType()
				+ "\nCONTENT_LENGTH=" + request.getContentLength() + "\nQUERY_STRING=" + request.getQueryString()
				+ "\nSERVER_NAME=" + request.getServerName() + "\nSERVER_PORT=" + request.getServerPort()
				+ "\nSCRIPT_NAME=" + request.getRequestURI() + "\nHTTP_USER_AGENT=" + request.getHeader("User-Agent")
				+ "\n";
	}

	public static byte[] getRequestBuffer(HttpServletRequest request) throws IOException {
		return request.getInputStream().readAllBytes();
	}

	public static String URLDecode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}
}
