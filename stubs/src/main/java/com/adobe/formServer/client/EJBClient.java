package com.adobe.formServer.client;

/**
 * Stand-in for the forms server's EJB client: the same in-process renderer as SOAPClient, reached
 * by a JNDI name instead of an end point.
 */
public class EJBClient extends SOAPClient {

	private String jndiName;

	private int jndiType;

	public void setJNDIName(String jndiName, int jndiType) {
		this.jndiName = jndiName;
		this.jndiType = jndiType;
	}
}
