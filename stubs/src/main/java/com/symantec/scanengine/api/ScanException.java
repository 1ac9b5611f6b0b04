package com.symantec.scanengine.api;

/**
 * Stand-in for the scan engine API's error.
 */
public class ScanException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScanException(String message) {
		super(message);
	}
}
