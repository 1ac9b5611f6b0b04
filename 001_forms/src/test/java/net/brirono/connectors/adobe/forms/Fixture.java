/*
 * Builds an in-memory PDF form for the tests and reads values back from PDF bytes with PDFBox.
 * orderForm creates one page with an AcroForm holding two text fields, name marked required and
 * city optional, and saves it to a byte array. field and info each load the bytes afresh and
 * return one field value or one custom document information entry.
 */
package net.brirono.connectors.adobe.forms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

/**
 * Un formulari PDF de prova amb els camps name (obligatori) i city, i lectures del PDF.
 */
class Fixture {

	static byte[] orderForm() throws IOException {
		try (PDDocument document = new PDDocument()) {
			PDPage page = new PDPage();
			document.addPage(page);
			PDAcroForm form = new PDAcroForm(document);
			document.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// The font is registered as Helv in the form's default resources so the default
			// appearance string can name it; size 0 there asks for auto-sized text.
			resources.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
			form.setDefaultResources(resources);
			form.setDefaultAppearance("/Helv 0 Tf 0 g");
			String[] names = { "name", "city" };
			for (int i = 0; i < names.length; i++) {
				PDTextField field = new PDTextField(form);
				field.setPartialName(names[i]);
				field.setRequired(i == 0);
				PDAnnotationWidget widget = field.getWidgets().get(0);
				// Each widget is 200 by 20 points at x 50, and y drops 40 per field, so name sits
				// at 700 and city at 660.
				widget.setRectangle(new PDRectangle(50, 700 - 40 * i, 200, 20));
				widget.setPage(page);
				page.getAnnotations().add(widget);
				form.getFields().add(field);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}

	static String field(byte[] pdf, String name) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf)) {
			return document.getDocumentCatalog().getAcroForm().getField(name).getValueAsString();
		}
	}

	static String info(byte[] pdf, String key) throws IOException {
		try (PDDocument document = Loader.loadPDF(pdf)) {
			return document.getDocumentInformation().getCustomMetadataValue(key);
		}
	}
}
