package com.adobe.document.pdf;

/**
 * Stand-in for the reader extensions server's credential: an alias and its password.
 */
public class Credential {

	private final String alias;

	private final byte[] password;

	public Credential(String alias, byte[] password) {
		this.alias = alias;
		this.password = password;
	}
}
