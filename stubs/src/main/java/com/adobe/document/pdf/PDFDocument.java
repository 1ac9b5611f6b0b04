package com.adobe.document.pdf;

import com.adobe.service.FileDataBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;

/**
 * Stand-in for the reader extensions server's PDF document, on PDFBox. The usage rights and their
 * message are recorded in the saved document's information (UsageRights, UsageRightsMessage);
 * setting no rights is an error.
 */
public class PDFDocument {

	private final PDDocument document;

	PDFDocument(PDDocument document) {
		this.document = document;
	}

	/**
	 * The credential and the strict flag are ignored here, whereas the reader extensions server
	 * uses the credential to sign the usage rights into the PDF itself, not just to note them in
	 * its information.
	 */
	public void setUsageRights(Credential credential, String[] rights, String message, boolean strict) {
		if (rights.length == 0) {
			throw new IllegalArgumentException("No usage rights to set");
		}
		document.getDocumentInformation().setCustomMetadataValue("UsageRights", String.join(",", rights));
		document.getDocumentInformation().setCustomMetadataValue("UsageRightsMessage", message);
	}

	public EmbeddedDataObject[] getDataObjectList() throws IOException {
		List<EmbeddedDataObject> objects = new ArrayList<EmbeddedDataObject>();
		PDDocumentNameDictionary names = document.getDocumentCatalog().getNames();
		if (names != null && names.getEmbeddedFiles() != null) {
			addDataObjects(names.getEmbeddedFiles(), objects);
		}
		return objects.toArray(new EmbeddedDataObject[0]);
	}

	private static void addDataObjects(PDNameTreeNode<PDComplexFileSpecification> node,
			List<EmbeddedDataObject> objects) throws IOException {
		if (node.getNames() != null) {
			for (Map.Entry<String, PDComplexFileSpecification> entry : node.getNames().entrySet()) {
				objects.add(new EmbeddedDataObject(entry.getValue().getFilename(), entry.getKey(),
						entry.getValue().getFileDescription()));
			}
		}
		if (node.getKids() != null) {
			for (PDNameTreeNode<PDComplexFileSpecification> kid : node.getKids()) {
				addDataObjects(kid, objects);
			}
		}
	}

	public FileDataBuffer save() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		document.save(out);
		document.close();
		return new FileDataBuffer(out.toByteArray());
	}
}
