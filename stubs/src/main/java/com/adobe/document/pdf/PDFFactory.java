package com.adobe.document.pdf;

import com.adobe.service.FileDataBuffer;

import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Stand-in for the reader extensions server's PDF service, handing the PDF work to PDFBox.
 */
public class PDFFactory extends ObjectImpl {

	public PDFDocument openPDF(FileDataBuffer buffer) throws IOException {
		return new PDFDocument(Loader.loadPDF(buffer.getBytes(0, buffer.getBufLength())));
	}

	public String[] _ids() {
		return new String[0];
	}
}
