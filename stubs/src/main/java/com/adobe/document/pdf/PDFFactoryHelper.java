package com.adobe.document.pdf;

/**
 * Stand-in for the reader extensions server's PDFFactory narrowing.
 */
public class PDFFactoryHelper {

	public static PDFFactory narrow(org.omg.CORBA.Object object) {
		return (PDFFactory) object;
	}
}
