package com.adobe.formServer.mbean;

/**
 * Stand-in for the forms server's FormServerConfig narrowing.
 */
public class FormServerConfigHelper {

	public static FormServerConfig narrow(org.omg.CORBA.Object object) {
		return (FormServerConfig) object;
	}
}
