package com.adobe.formServer.interfaces;

/**
 * Stand-in for the forms server's interface: renders forms and processes their submissions.
 */
public interface IFormServer {

	IOutputContext renderForm(String formName, String preference, byte[] data, String options,
			String userAgent, String appRoot, String targetURL, String contentRootURI, String baseURL)
			throws Exception;

	IOutputContext processFormSubmission(byte[] body, String environ, String userAgent, String options)
			throws Exception;
}
