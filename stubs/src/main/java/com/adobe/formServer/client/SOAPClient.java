package com.adobe.formServer.client;

import com.adobe.formServer.OutputContext;
import com.adobe.formServer.interfaces.IFormServer;
import com.adobe.formServer.interfaces.IOutputContext;
import com.adobe.formServer.utils.DOMPlus;
import com.adobe.formServer.utils.ServletUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDNonTerminalField;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the forms server's SOAP client: renders in-process, on PDFBox. A PDF template gets
 * the data's element values in the AcroForm fields of the same names and keeps the form name in
 * its information (FormName); any other template is returned as it is, as HTML.
 */
public class SOAPClient implements IFormServer {

	private static final String XDP_NS = "http://ns.adobe.com/xdp/";

	private static final String FORM_NAME = "FormName";

	private String soapEndPoint;

	/**
	 * The end point is only kept here and no request goes to it, unlike the real client, which
	 * sends each call there over SOAP.
	 */
	public void setSoapEndPoint(String soapEndPoint) {
		this.soapEndPoint = soapEndPoint;
	}

	public IOutputContext renderForm(String formName, String preference, byte[] data, String options,
			String userAgent, String appRoot, String targetURL, String contentRootURI, String baseURL)
			throws Exception {
		byte[] template = readTemplate(contentRootURI, formName);
		OutputContext context = new OutputContext();
		context.setFormQuery(formName);
		if (!new String(template, 0, Math.min(5, template.length), StandardCharsets.ISO_8859_1).equals("%PDF-")) {
			context.setOutputContent(template, "text/html");
			context.setTransformationID(preference != null && preference.toUpperCase().endsWith("HTML")
					? preference : "HTML4");
			return context;
		}
		try (PDDocument document = Loader.loadPDF(template)) {
			PDAcroForm form = document.getDocumentCatalog().getAcroForm();
			if (form != null && data != null) {
				DOMPlus dom = new DOMPlus(null);
				dom.load(data);
				NodeList elements = dom.getDocument().getElementsByTagName("*");
				for (int i = 0; i < elements.getLength(); i++) {
					Element element = (Element) elements.item(i);
					PDField field = form.getField(element.getLocalName());
					if (field != null && element.getElementsByTagName("*").getLength() == 0) {
						field.setValue(element.getTextContent());
					}
				}
			}
			document.getDocumentInformation().setCustomMetadataValue(FORM_NAME, formName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			context.setOutputContent(out.toByteArray(), "application/pdf");
			context.setTransformationID("PDFForm");
		}
		return context;
	}

	private static byte[] readTemplate(String contentRootURI, String formName) throws Exception {
		if (contentRootURI.startsWith("file:") || contentRootURI.contains("://")) {
			try (InputStream in = new URL(contentRootURI.replaceAll("/?$", "/") + formName).openStream()) {
				return in.readAllBytes();
			}
		}
		return Files.readAllBytes(Paths.get(contentRootURI, formName));
	}

	/**
	 * The body is a submitted PDF. Required fields left empty give FSAction 2 and a validation
	 * errors list; with PDFtoXDP=1 among the options the content is the XDP of the field values.
	 */
	public IOutputContext processFormSubmission(byte[] body, String environ, String userAgent, String options)
			throws Exception {
		try (PDDocument document = Loader.loadPDF(body)) {
			String formName = document.getDocumentInformation().getCustomMetadataValue(FORM_NAME);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document xdp = factory.newDocumentBuilder().newDocument();
			Element root = (Element) xdp.appendChild(xdp.createElementNS(XDP_NS, "xdp:xdp"));
			Element datasets = (Element) root.appendChild(xdp.createElementNS(DOMPlus.XFA_DATA_NS, "xfa:datasets"));
			Element data = (Element) datasets.appendChild(xdp.createElementNS(DOMPlus.XFA_DATA_NS, "xfa:data"));
			Element formData = (Element) data.appendChild(xdp.createElement(formName));
			Document errors = factory.newDocumentBuilder().newDocument();
			Element errorList = (Element) errors.appendChild(errors.createElement("validationErrors"));

			PDAcroForm form = document.getDocumentCatalog().getAcroForm();
			if (form != null) {
				for (PDField field : form.getFieldTree()) {
					if (field instanceof PDNonTerminalField) {
						continue;
					}
					String value = field.getValueAsString();
					formData.appendChild(xdp.createElement(field.getFullyQualifiedName())).setTextContent(value);
					if (field.isRequired() && value.isEmpty()) {
						Element error = (Element) errorList.appendChild(errors.createElement("error"));
						error.setAttribute("field", field.getFullyQualifiedName());
						error.setTextContent("Required field is empty");
					}
				}
			}

			OutputContext context = new OutputContext();
			context.setFormQuery(formName);
			context.setTransformationID("PDFForm");
			context.setFSAction(errorList.hasChildNodes() ? 2 : 0);
			context.setValidationErrorsList(toXml(errors).getBytes(StandardCharsets.UTF_8));
			context.setOutputXML(toXml(xdp));
			if ("1".equals(ServletUtil.getParameter(options, "PDFtoXDP"))) {
				context.setOutputContent(context.getXMLData(), "application/vnd.adobe.xdp+xml");
			} else {
				context.setOutputContent(body, "application/pdf");
			}
			return context;
		}
	}

	private static String toXml(Document document) throws Exception {
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}
}
