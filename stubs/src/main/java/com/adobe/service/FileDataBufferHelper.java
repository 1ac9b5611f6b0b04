package com.adobe.service;

/**
 * Stand-in for the Adobe service container's FileDataBuffer narrowing.
 */
public class FileDataBufferHelper {

	public static FileDataBuffer narrow(org.omg.CORBA.Object object) {
		return (FileDataBuffer) object;
	}
}
