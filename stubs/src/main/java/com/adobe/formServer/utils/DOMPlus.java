package com.adobe.formServer.utils;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the forms server's DOM helper: a namespace-aware document, whose nodes are
 * selected by paths from the root element, the prefix xfa being the XFA data namespace.
 */
public class DOMPlus {

	public static final String XFA_DATA_NS = "http://www.xfa.org/schema/xfa-data/1.0/";

	private Document document;

	public DOMPlus(Document document) {
		this.document = document;
	}

	public void load(byte[] bytes) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
	}

	public void load(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	public Element getRootElement() {
		return document.getDocumentElement();
	}

	public Node selectNode(String path) throws Exception {
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setNamespaceContext(new NamespaceContext() {
			public String getNamespaceURI(String prefix) {
				return "xfa".equals(prefix) ? XFA_DATA_NS : null;
			}

			public String getPrefix(String namespaceURI) {
				return null;
			}

			public Iterator<String> getPrefixes(String namespaceURI) {
				return null;
			}
		});
		return (Node) xpath.evaluate(path, getRootElement(), XPathConstants.NODE);
	}
}
