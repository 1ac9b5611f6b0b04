package com.adobe.service;

/**
 * Stand-in for the Adobe service container's DataManager narrowing.
 */
public class DataManagerHelper {

	public static DataManager narrow(org.omg.CORBA.Object object) {
		return (DataManager) object;
	}
}
