package com.adobe.document.pdf;

/**
 * Stand-in for the reader extensions server's description of a file embedded in a PDF.
 */
public class EmbeddedDataObject {

	public String fileName;

	public String name;

	public String description;

	public EmbeddedDataObject(String fileName, String name, String description) {
		this.fileName = fileName;
		this.name = name;
		this.description = description;
	}
}
