package com.adobe.util;

import com.adobe.document.pdf.PDFFactory;
import com.adobe.formServer.mbean.FormServerConfig;
import com.adobe.service.ConnectionFactory;
import com.adobe.service.DataManager;

/**
 * Stand-in for the Adobe service container's lookup of its services, in-process.
 */
public class Utilities {

	public static ConnectionFactory serviceLookup(String name) {
		switch (name) {
		case "DataManagerService":
			return DataManager::new;
		case "PDFManipulation":
			return PDFFactory::new;
		case "FormServer":
			return FormServerConfig::new;
		default:
			return null;
		}
	}
}
