package com.adobe.formServer;

import com.adobe.formServer.interfaces.IOutputContext;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the forms server's output context bean. The charset is UTF-8 unless set; a text
 * content type is given with it.
 */
public class OutputContext implements IOutputContext {

	private byte[] outputContent;

	private String contentType;

	private String charSet = "UTF-8";

	private String transformationID;

	private String formQuery;

	private int fsAction;

	private byte[] validationErrorsList;

	private String outputXML;

	public void setOutputContent(byte[] outputContent, String contentType) {
		this.outputContent = outputContent;
		this.contentType = contentType;
	}

	public byte[] getOutputContent() {
		return outputContent;
	}

	public String getContentType() {
		return contentType != null && contentType.startsWith("text/") ? contentType + "; charset=" + charSet : contentType;
	}

	public void setCharSet(String charSet) {
		this.charSet = charSet;
	}

	public String getCharSet() {
		return charSet;
	}

	public void setTransformationID(String transformationID) {
		this.transformationID = transformationID;
	}

	public String getTransformationID() {
		return transformationID;
	}

	public void setFormQuery(String formQuery) {
		this.formQuery = formQuery;
	}

	public String getFormQuery() {
		return formQuery;
	}

	public void setFSAction(int fsAction) {
		this.fsAction = fsAction;
	}

	public int getFSAction() {
		return fsAction;
	}

	public void setValidationErrorsList(byte[] validationErrorsList) {
		this.validationErrorsList = validationErrorsList;
	}

	public byte[] getValidationErrorsList() {
		return validationErrorsList;
	}

	public void setOutputXML(String outputXML) {
		this.outputXML = outputXML;
	}

	public String getOutputXML() {
		return outputXML;
	}

	public byte[] getXMLData() {
		return outputXML == null ? null : outputXML.getBytes(StandardCharsets.UTF_8);
	}
}
