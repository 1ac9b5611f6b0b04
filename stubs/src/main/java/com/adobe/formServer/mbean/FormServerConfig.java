package com.adobe.formServer.mbean;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Stand-in for the forms server's configuration: its persistent folder is the system property
 * formserver.persistentPath, the temp folder by default.
 */
public class FormServerConfig extends ObjectImpl {

	public String getPersistentPath() {
		return System.getProperty("formserver.persistentPath", System.getProperty("java.io.tmpdir"));
	}

	public String[] _ids() {
		return new String[0];
	}
}
