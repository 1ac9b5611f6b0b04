package com.adobe.formServer.interfaces;

/**
 * Stand-in for the forms server's result of a render or a submission.
 */
public interface IOutputContext {

	byte[] getOutputContent();

	String getContentType();

	String getCharSet();

	String getTransformationID();

	String getFormQuery();

	int getFSAction();

	byte[] getValidationErrorsList();

	String getOutputXML();

	byte[] getXMLData();
}
