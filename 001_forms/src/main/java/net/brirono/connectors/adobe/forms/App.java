/*
 * Renders forms through a form server client, writes the result to an HTTP response, and handles
 * form submissions and data files. Callers set configuration through the setters, then call Init,
 * which runs load once to fill in URL defaults and the HTML wrapper, and picks an EJB or SOAP
 * client. GetFormHarness, ProcessHTTPRequest, SubmitForm and the data-file methods each leave
 * their result in m_oIOutputContext, and RenderForm reads it from there. PDF output is sent to a
 * reader-extensions web service, with usage rights taken from a comma-separated string, before it
 * is written. Data file names are checked by isRelativeName and then joined to one of two
 * configured directories.
 */
package net.brirono.connectors.adobe.forms;

import com.adobe.formServer.OutputContext;
import com.adobe.formServer.client.EJBClient;
import com.adobe.formServer.client.SOAPClient;
import com.adobe.formServer.interfaces.IFormServer;
import com.adobe.formServer.interfaces.IOutputContext;
import com.adobe.formServer.mbean.FormServerConfig;
import com.adobe.formServer.mbean.FormServerConfigHelper;
import com.adobe.formServer.utils.DOMPlus;
import com.adobe.formServer.utils.ServletUtil;
import com.adobe.formServer.utils.URLUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.brirono.ctti.canigo.services.webservices.WebServicesService;
import net.brirono.pdf.extensions.ReaderExtensionsService;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Fields hold the request, the servlet context and the last output context between calls, so
 * methods depend on earlier calls made on the same instance.
 */
public class App {

	/**
	 * Path and URL fields stay null here so that load can tell which ones a setter has already
	 * filled; m_bLoaded false makes the first Init call run load.
	 */
	public App() {
		m_sOnSubmitMsg = "";
		m_sScheme = "";
		m_sServer = "";
		m_sCharSet = "";
		m_sAppName = "";
		m_nElapsedTime = 0;
		m_bLoaded = false;
		m_bUseEJB = false;
		m_bUseLocalEJB = false;
	}

	/**
	 * 
	 * @see #formServerEndPoint
	 */
	public String getFormServerEndPoint() {
		return formServerEndPoint;
	}

	/**
	 * 
	 * @see #formServerEndPoint
	 */
	public void setFormServerEndPoint(String formServerEndPoint) {
		this.formServerEndPoint = formServerEndPoint;
	}

	/**
	 * 
	 * @see #usageRightsStr;
	 */
	public String getUsageRightsStr() {
		return usageRightsStr;
	}

	/**
	 * 
	 * @see #usageRightsStr;
	 */
	public void setUsageRightsStr(String usageRightsStr) {
		this.usageRightsStr = usageRightsStr;
	}

	public void load(ServletContext oContext, HttpServletRequest request)
			throws Exception {
		// The scheme and port come from the request, but the host is the local machine's name, not
		// the Host header the client sent.
		m_sServerPort = Integer.toString(request.getServerPort());
		m_sScheme = request.getScheme();
		try {
			InetAddress addr = InetAddress.getLocalHost();
			m_sServer = addr.getHostName();
		} catch (Exception e) {
			// Any lookup failure falls back to "localhost", so load never fails on name
			// resolution.
			m_sServer = "localhost";
		}

		String appRoot = m_sScheme + "://" + m_sServer + ":" + m_sServerPort
				+ request.getContextPath();

		// Each default below is applied only while its field is still null, so values set through
		// setters before Init always win.
		if (m_sAppWebRoot == null) {
			m_sAppWebRoot = appRoot;
		}

		if (m_sFormDir == null) {
			m_sFormDir = "forms";
		}
		if (m_sContentRootURI == null) {
			m_sContentRootURI = m_sAppWebRoot + "/" + m_sFormDir;
		}

		if (m_sBaseURL == null) {
			m_sBaseURL = m_sAppWebRoot + "/" + m_sFormDir;
		}

		if (m_sUserAgent == null) {
			m_sUserAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.0; es-ES; rv:1.8.0.1) Gecko/20060111 Firefox/1.5.0.1";
		}

		if (m_sOptions == null) {
			// The default options carry OutputType=1, which RenderForm reads as embedded output,
			// and PADebug=0, which writeErrorPage reads.
			m_sOptions = "ValidationUI=0&ValidationReporting=6&OutputType=1&PADebug=0";
		}

		String sExpertMode = (String) oContext.getAttribute("expertMode");

		// parseBoolean returns false for a null attribute or any value other than "true" (in any
		// case), so the link is only added when the attribute is set.
		boolean bExpertMode = Boolean.parseBoolean(sExpertMode);

		// RenderForm writes the title, header and trailer around embedded HTML output; the header
		// opens a bordered div that the trailer closes.
		m_sTitle = "<title>"
				+ "Live Cycle&#153 Forms : Installation Verification Sample"
				+ "</title>";
		m_sHeader = "<body>"
				+ "<div style=\"border-style: solid; border-width: 0.27mm\">\n";
		if (bExpertMode)
			m_sHeader += "<span style=\"font-size: 10pt; text-align: right; width: 100%;\">"
					+ "<a href=\"#\" onclick=\"this.href=self.location.href;\" target=\"_blank\">"
					+ "Open in new window" + "</a>" + "</span>\n";
		m_sTrailer = "\n</div>" + "</body>";

		// Once set, later Init calls skip load, so the defaults derived from the first request
		// stay for the life of the instance.
		m_bLoaded = true;
		return;
	}

	/**
	 * opens the ejb and performs setup functions that are common to the JSPs
	 */
	public void Init(ServletContext oContext, HttpServletRequest request)
			throws Exception {
		// Copying the configured endpoint into m_sEndPoint makes presetEndPoints return it without
		// probing the server.
		if (formServerEndPoint != null) {
			m_sEndPoint = formServerEndPoint;
		}
		m_oContext = oContext;
		m_oRequest = request;

		if (!m_bLoaded)
			load(m_oContext, m_oRequest);

		// The character encoding must be set on the request before any parameter is read, or the
		// servlet container ignores it.
		m_sCharSet = getOption("CharSet");

		if ((m_sCharSet != null) && (m_sCharSet.length() > 0)) {
			m_oRequest.setCharacterEncoding(m_sCharSet);
		}

		if (m_oRequest != null)
			m_sURI = m_oRequest.getRequestURI();

		// The flag picks the client; ProcessHTTPRequest can set it to true and call Init again,
		// which replaces m_oIFormServer.
		if (m_bUseEJB) {
			// use com.adobe.formServer.client.EJBClient
			EJBClient oEJBClient = new EJBClient();
			if (m_bUseLocalEJB) {
				// override the JNDI name
				oEJBClient.setJNDIName("ejb/samples/formServerLocal", 1);
			}
			m_oIFormServer = oEJBClient;
		} else {
			// use com.adobe.formServer.client.SOAPClient
			SOAPClient oSOAPClient = new SOAPClient();
			// The SOAP client gets its endpoint now, which may mean one HTTP probe of the local
			// server.
			m_oIFormServer = oSOAPClient;

			// init the endPoint
			tryEndPoints(oSOAPClient);
		}
	}

	/**
	 * getFormHarness -- the main way that a user displays a JSP file in their
	 * Web browser. App assumes HttpRequest, uses App object HttpResponse, uses
	 * local page HttpRequest, uses App object.
	 */
	public void GetFormHarness() throws Exception {
		// With no response, the rendered result is only stored in m_oIOutputContext, and the
		// caller must render it later.
		GetFormHarness(null, null, null);
	}

	public void GetFormHarness(byte[] byXMLData, HttpServletResponse response)
			throws Exception {
		GetFormHarness(null, byXMLData, response);
	}

	/**
	 * Parses formName, dataName and preference from the query string, loads data when asked, then
	 * either serves a stored PDF or renders the form through m_oIFormServer.
	 */
	public void GetFormHarness(String queryString, byte[] byXMLData,
			HttpServletResponse response) throws Exception {
		String sFormName = null;

		// A null or empty query string falls back to the current request's query string.
		if (m_oRequest != null)
			if (queryString == null || queryString.length() == 0) {
				queryString = m_oRequest.getQueryString();
			}

		// encode '+' as %20 before the parameters are decoded
		if (queryString != null)
			queryString = queryString.replaceAll("\\+", "%20");

		// Both names are decoded as UTF-8 after the '+' to %20 rewrite above, so "my+form.xdp"
		// becomes "my form.xdp".
		sFormName = ServletUtil.getParameter(queryString, "formName", "UTF8");
		String sDataName = ServletUtil.getParameter(queryString, "dataName",
				"UTF8");
		// A dataName of "none" (any case) means no data; bytes passed in by the caller take
		// precedence over the file.
		if ((sDataName != null) && !sDataName.equalsIgnoreCase("none")) {
			if (byXMLData == null) {
				byXMLData = readFile(getDataPath(sDataName));
			}
		}

		// Without a formName, the name is taken from the first element under the XFA data node, as
		// lookupFormName describes.
		if ((sFormName == null || sFormName.length() == 0) && byXMLData != null) {
			sFormName = lookupFormName(byXMLData);
		}

		if (sFormName == null || sFormName.length() == 0) {
			throw new Exception("Missing formName");
		}

		String sPreference = ServletUtil.getParameter(queryString, "preference");
		if (sPreference == null || sPreference.length() == 0) {
			sPreference = "AUTO";
		}

		// merge to pdf option
		if (sPreference.equals("PDFMerge") || sPreference.equals("nativePDF")) {
			// Example: "orders/po.xdp" becomes "orders/po.pdf"; nIndex > 0 means a name that is
			// only ".xdp" is left unchanged.
			int nIndex = sFormName.lastIndexOf(".xdp");
			if (nIndex > 0) {
				sFormName = sFormName.substring(0, nIndex) + ".pdf";
			}
		}


		// The PDFDATA preference or a .pdf data file skips rendering entirely; the stored file is
		// sent as is through GetPDFDataFile.
		if ((sPreference.equalsIgnoreCase("PDFDATA"))
				|| (sDataName != null && sDataName.endsWith(".pdf"))) {
			GetPDFDataFile(sDataName, response);
			return;
		}

		String sTargetURL = m_sTargetURL;


		// Example: target "submit" becomes "submit?useEJB=1", which ProcessHTTPRequest reads to
		// switch the submit handler to EJB as well.
		if (m_bUseEJB) {
			sTargetURL += "?useEJB=1";
		}

		// The configured agent is preferred over the browser's; load fills a default, so the
		// header is used only if a setter cleared the field.
		String sUserAgent = m_sUserAgent;
		if (sUserAgent == null || sUserAgent.length() == 0) {
			sUserAgent = m_oRequest.getHeader("User-Agent");
		}

		long nStartTime = System.currentTimeMillis();

		m_oIOutputContext = m_oIFormServer.renderForm(sFormName, sPreference,
				byXMLData, m_sOptions, sUserAgent, m_sAppWebRoot, sTargetURL,
				m_sContentRootURI, m_sBaseURL);

		long nEndTime = System.currentTimeMillis();
		// m_nElapsedTime covers only the renderForm call, in milliseconds.
		m_nElapsedTime = (nEndTime - nStartTime);

		if (response != null)
			RenderForm(response);
		return;
	}

	/**
	 * Makes two passes through the form server: the raw request body first, then that pass's
	 * content again with PDFtoXDP=1, to extract the XML data. The response argument is not read.
	 */
	public void ProcessHTTPRequest(HttpServletResponse response)
			throws Exception {
		// The request stored by Init is required because the body, environment and query string
		// all come from it.
		if (m_oRequest == null)
			throw new Exception(
					"App::ProcessHTTPRequest requires request object.");

		// Read HTTP request body from servlet environment
		// Call IFormServer processFormSubmission

		String sEnvironBuffer = ServletUtil.getEnvironBuffer(m_oRequest);

		String sUseEJB = ServletUtil.getParameter(m_oRequest.getQueryString(),
				"useEJB");
		// A useEJB=1 query parameter switches this instance to the EJB client and reruns Init;
		// load is not rerun because m_bLoaded is already true.
		if (sUseEJB != null && sUseEJB.equalsIgnoreCase("1")) {
			m_bUseEJB = true;
			Init(m_oContext, m_oRequest);
		}

		String sUserAgent = m_sUserAgent;
		if (sUserAgent == null || m_sUserAgent.length() == 0) {
			sUserAgent = m_oRequest.getHeader("User-Agent");
		}

		m_oIOutputContext = m_oIFormServer.processFormSubmission(ServletUtil
				.getRequestBuffer(m_oRequest), sEnvironBuffer, sUserAgent,
				m_sOptions);

		// newPDF keeps the first pass's output before the second call replaces m_oIOutputContext.
		newPDF = m_oIOutputContext.getOutputContent();

		// convert the submitted PDF to XDP to obtain its XML data
		m_oIOutputContext = m_oIFormServer.processFormSubmission(newPDF,
				sEnvironBuffer, sUserAgent, m_sOptions + "&PDFtoXDP=1");

		// After this, m_oIOutputContext holds the second pass's result, and SubmitForm branches on
		// that one.
		newXMLData = m_oIOutputContext.getOutputXML();
	}

	/**
	 * Acts on the FSAction code from the second submission pass: -1, 1, 3 and 4 leave the output
	 * as is, 0 saves the content and redirects, 2 may turn validation errors into HTML, and any
	 * other value throws.
	 */
	public void SubmitForm(HttpServletResponse response) throws Exception {
		// process request (submit and validate)
		ProcessHTTPRequest(null);

		switch (m_oIOutputContext.getFSAction()) {
		case -1:
		case 1:
		case 3:
		case 4:
			break;

		case 0: {
			// m_sOnSubmitOption starts as "1", so it is empty only if it was set from outside.
			if (m_sOnSubmitOption.length() == 0) {
				m_sOnSubmitOption = "0";
			}

			// Write File
			newDataToDisk(m_oIOutputContext.getOutputContent());

			// Returning right after the redirect means nothing else is written to the response.
			response.sendRedirect("/canigo-aplicacioPilot");
		}
			return;

		case 2:
			// Submit finished

			if (response != null) {
				// The XSL transform runs only when there is a response and the transformation ID
				// is "pdfform"; otherwise the output is left as returned.
				if (m_oIOutputContext.getTransformationID().equalsIgnoreCase(
						"pdfform")) {

					// vald errors xml to xhtml transform.
					TransformerFactory tFactory = TransformerFactory
							.newInstance();

					// The stylesheet is found on the classpath next to this class, for example
					// "net/brirono/connectors/adobe/forms/errors.xsl".
					String path = getClass().getPackage().getName();
					path = path.replace('.', '/') + "/errors.xsl";

					URL url = URLUtils.getResourceURL(path);
					URLConnection oConnect = url.openConnection();
					InputStream oXsl = oConnect.getInputStream();
					Transformer transformer = tFactory
							.newTransformer(new StreamSource(oXsl));
					// The stylesheet is compiled when newTransformer runs, so its stream can be
					// closed before the transform.
					oXsl.close();

					ByteArrayInputStream ob = new ByteArrayInputStream(
							m_oIOutputContext.getValidationErrorsList());
					ByteArrayOutputStream outb = new ByteArrayOutputStream();
					transformer.transform(new StreamSource(ob),
							new StreamResult(outb));
					// The cast requires the concrete OutputContext class; the transformed HTML
					// replaces the content, and UTF-8 is set to match the transformer's output.
					OutputContext oOC = (OutputContext) m_oIOutputContext;
					oOC.setOutputContent(outb.toByteArray(), "text/html");
					oOC.setCharSet("UTF-8");
					break;
				}
			}
			break;

		default:
			throw new Exception("SubmitForm: FSAction not recognized");
		}
		return;
	}

	public IOutputContext getOutputContext() {
		return m_oIOutputContext;
	}

	public ServletContext getServletContext() {
		return m_oContext;
	}

	public void RenderForm(HttpServletResponse response) throws Exception {
		RenderForm(response, null);
	}

	/**
	 * Writes m_oIOutputContext to the response. PDF content passes through reader extensions
	 * first; embedded HTML is wrapped in an html/head/body shell built from the title, header,
	 * optional custom HTML and trailer.
	 */
	public void RenderForm(HttpServletResponse response, String customHTML)
			throws Exception {
		// This charset encodes only the wrapper strings; the content bytes are written as
		// produced.
		final String charset = m_oIOutputContext.getCharSet();

		response.setContentType(m_oIOutputContext.getContentType());

		byte[] cContent = m_oIOutputContext.getOutputContent();

		// The lowercase substring test matches content types such as "application/pdf" and
		// "text/html; charset=UTF-8".
		String ct = m_oIOutputContext.getContentType().toLowerCase();

		// only PDF content goes to the reader extensions server
		byte[] cContentWithExtensions = ct.indexOf("pdf") >= 0 ? SendToReaderExtensionsServer(cContent)
				: cContent;

		String ot = ServletUtil.getParameter(m_sOptions, "OutputType");

		// Only OutputType=1 counts as embedded; a missing or different value means raw output.
		boolean embedded = ot != null && ot.equals("1");

		// Content-Length is omitted for embedded non-PDF output, because for HTML the wrapper adds
		// bytes beyond the content array.
		if (!embedded || ct.indexOf("pdf") >= 0) {

			response.setContentLength(cContentWithExtensions.length);
		}

		ServletOutputStream oOutput = response.getOutputStream();

		// embedded HTML, prepend HTML header/title/trailer.
		if (embedded && ct.indexOf("text/html") >= 0) {
			// suppress the XML prolog when using HTML4
			if (m_oIOutputContext.getTransformationID().equals("HTML4")) {
				oOutput.write("<html>".getBytes(charset));
			} else {
				// include default XML prolog and DOCTYPE
				oOutput.write(XML_PI.getBytes(charset));
				oOutput.write(XHTML_DT.getBytes(charset));
				if (m_oIOutputContext.getTransformationID().equals("MSDHTML")) {
					// include VML namespace.
					oOutput
							.write("<html xmlns:v='urn:schemas-microsoft-com:vml'>"
									.getBytes(charset));
				} else {
					oOutput.write("<html>".getBytes(charset));
				}
			}

			oOutput.write("<head>".getBytes(charset));
			if (m_sTitle != null) {
				oOutput.write(m_sTitle.getBytes(charset));
			}
			oOutput.write("</head>".getBytes(charset));

			if (m_sHeader != null) {
				oOutput.write(m_sHeader.getBytes(charset));
			}

			if (customHTML != null) {
				oOutput.write(customHTML.getBytes(charset));
			}

		}
		// These headers tell browsers and proxies not to cache the rendered form; an Expires date
		// of 0 is the epoch, which is already past.
		response.setHeader("Cache-Control", "no-cache, must-revalidate");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);

		// write the main page
		oOutput.write(cContentWithExtensions);

		// embedded HTML, append HTML trailer.
		if (embedded && ct.indexOf("text/html") >= 0) {

			if (m_sTrailer != null) {
				oOutput.write(m_sTrailer.getBytes(charset));
			}

			oOutput.write("</html>".getBytes(charset));
		}
		return;
	}

	/**
	 * Looks up "extensionsService" from webServicesService and applies the configured credential
	 * alias, password and usage rights to the PDF bytes. Example: usageRightsStr "a,b" is sent as
	 * ["a","b"].
	 */
	private byte[] SendToReaderExtensionsServer(byte[] content)
			throws Exception {
		
		ReaderExtensionsService ares = (ReaderExtensionsService) webServicesService.getWebService("extensionsService");

		String[] usageRights = stringToArray(usageRightsStr);
		byte[] extenPDF = ares.readerExtend(content, credentialAlias,
				credentialPassword, usageRights);

		return extenPDF;

	}

	/**
	 * Returns the name of the first element child of xfa:datasets/xfa:data, or the document's root
	 * element name when that node is missing; text and comment nodes are skipped. Example: data
	 * containing a purchaseOrder element gives "purchaseOrder".
	 */
	private String lookupFormName(byte[] byXMLData) throws Exception {
		Document oDOM = getDocumentFromBytes(byXMLData);
		DOMPlus o = new DOMPlus(null);
		o.load(oDOM);
		Node oDataRoot = o.selectNode("xfa:datasets/xfa:data");
		Node oNode = null;

		if (oDataRoot == null) {
			oNode = o.getRootElement();
		} else {
			oNode = oDataRoot.getFirstChild();
			while ((oNode != null) && (oNode.getNodeType() != Node.ELEMENT_NODE)) {
				oNode = oNode.getNextSibling();
			}
		}
		// Returns null when the data node has no element child, which makes GetFormHarness throw
		// "Missing formName".
		if (oNode != null) {
			return oNode.getNodeName();
		} else {
			return null;
		}
	}

	protected Document getDocumentFromBytes(byte[] xmlBytes) throws Exception {
		DOMPlus oParser = new DOMPlus(null);
		oParser.load(xmlBytes);
		return oParser.getDocument();
	}

	/**
	 * Builds the name as form query, "_" and a reference number, adds the suffix shown for PDF
	 * content types or ".xml" otherwise, and writes it under m_sNewDataDirectory.
	 */
	protected String newDataToDisk(byte[] data) throws Exception {

		String sName = m_oIOutputContext.getFormQuery() + "_"
				+ generateRefNumber();

		// indexOf > 0 needs "pdf" after the first character, which holds for "application/pdf".
		if (m_oIOutputContext.getContentType().indexOf("pdf") > 0) {
			sName = sName + "mmmmmmmmmm_aquista.pdf";
		} else {
			sName = sName + ".xml";
		}
		String sRealPath = getDirDataPath(sName);
		writeNewFile(sRealPath, data);
		return sName;
	}

	/**
	 * Like newDataToDisk, but it first drops the form query's extension and writes under
	 * m_sDataDirectory. Example: "po.xdp" becomes "po_" plus the reference number plus ".pdf" or
	 * ".xml". The form query must contain a dot or substring throws.
	 */
	protected String dataToDisk(byte[] data) throws Exception {

		String sName = m_oIOutputContext.getFormQuery();
		sName = sName.substring(0, sName.lastIndexOf(".")) + "_"
				+ generateRefNumber();

		if (m_oIOutputContext.getContentType().indexOf("pdf") > 0) {
			sName = sName + ".pdf";
		} else {
			sName = sName + ".xml";
		}
		String sRealPath = getDataPath(sName);
		writeFile(sRealPath, data);
		return sName;
	}

	/**
	 * Any path containing "http" in any case is opened as a URL, so a file path with that text
	 * anywhere in it is treated as a URL too.
	 */
	protected byte[] readFile(String file) throws IOException {
		if (file.toLowerCase().indexOf("http") == -1) {
			return readFile(new File(file));
		} else {
			return readFile(new URL(file));
		}
	}

	private byte[] readFile(File file) throws IOException {
		FileInputStream oFile = new FileInputStream(file);
		// readAllBytes reads the whole file into one array, so the size is limited by memory.
		byte[] bArray = oFile.readAllBytes();
		oFile.close();
		return bArray;
	}

	protected boolean deleteFile(String file) throws IOException {
		File oFile = new File(file);
		// Returns false instead of throwing when the file is missing or cannot be deleted.
		return oFile.delete();
	}

	private void writeFile(String file, byte[] data) throws IOException {
		// FileOutputStream creates the file or truncates an existing one, so a name repeated
		// within the same millisecond overwrites the earlier data.
		FileOutputStream oXMLNewFile = new FileOutputStream(file);
		oXMLNewFile.write(data);
		oXMLNewFile.close();
	}

	private void writeNewFile(String file, byte[] data) throws IOException {
		File tempFile = new File(file);
		FileOutputStream myOutput = new FileOutputStream(tempFile);
		myOutput.write(data);
		myOutput.close();
	}

	private byte[] readFile(URL file) throws IOException {
		return getInputStream(file.openStream());
	}

	/**
	 * Options use query-string form, for example getOption("OutputType") on the default options
	 * gives "1".
	 */
	public String getOption(String sOption) {
		return ServletUtil.getParameter(m_sOptions, sOption);
	}

	/**
	 * A name that is not relative is rejected before it is joined to the data directory. Example:
	 * directory "data" and "po.xml" give "data/po.xml"; the default empty directory gives
	 * "/po.xml".
	 */
	protected String getDataPath(String filename) throws Exception {
		if (filename != null && !isRelativeName(filename)) {
			throw new Exception("Invalid data file name: " + filename);
		}
		return (m_sDataDirectory + "/" + filename);
	}

	/**
	 * Rejects absolute paths, leading slashes or backslashes, any colon (which covers drive
	 * letters and URL schemes), and any ".." segment after splitting on both separators. Example:
	 * "a/b.xml" passes; "a\\..\\b" and "C:x" fail.
	 */
	static boolean isRelativeName(String filename) {
		if (new File(filename).isAbsolute() || filename.startsWith("/")
				|| filename.startsWith("\\") || filename.indexOf(':') >= 0) {
			return false;
		}
		String[] parts = filename.split("[/\\\\]");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].equals("..")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the same check as getDataPath but against m_sNewDataDirectory.
	 */
	protected String getDirDataPath(String filename) throws Exception {
		if (filename != null && !isRelativeName(filename)) {
			throw new Exception("Invalid data file name: " + filename);
		}
		return (m_sNewDataDirectory + "/" + filename);
	}

	/**
	 * Returns m_sEndPoint if it is set; otherwise probes the FormServerWS service on the same
	 * scheme, host and port. Any failure, including an HTTP error status raised by getInputStream,
	 * falls back to the jboss-net path without probing it. The result is kept in m_sEndPoint, so
	 * later calls return at once.
	 */
	public String presetEndPoints() throws MalformedURLException, IOException {
		// return the configured endPoint if there is one
		if (m_sEndPoint != null && m_sEndPoint.length() > 0) {
			return m_sEndPoint;
		}

		HostnameVerifier vf = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}

			public boolean verify(String hostname, String certHostname) {
				return true;
			}
		};

		try {
			URL endPoint = new URL(m_sScheme + "://" + m_sServer + ":"
					+ m_sServerPort
					+ "/FormServerWS/services/AdobeFSService");
			URLConnection o = endPoint.openConnection();
			// the probe alone accepts any host name
			if (o instanceof HttpsURLConnection)
				((HttpsURLConnection) o).setHostnameVerifier(vf);
			o.connect();
			// TODO: we should probably verify the WSDL
			o.getInputStream().close();
			m_sEndPoint = endPoint.toString();
		} catch (Exception e) {
			URL endPoint = new URL(m_sScheme + "://" + m_sServer + ":"
					+ m_sServerPort
					+ "/jboss-net/services/AdobeFSService");
			m_sEndPoint = endPoint.toString();
		}

		return m_sEndPoint;
	}

	// format: "scheme://host:port/FormServerWS/services/AdobeFSService"
	public void tryEndPoints(SOAPClient oSOAPClient)
			throws MalformedURLException, IOException {
		// A null client is ignored, so no endpoint is resolved.
		if (oSOAPClient == null)
			return;
		oSOAPClient.setSoapEndPoint(presetEndPoints());
	}

	/**
	 * Builds a timestamp of year, month, day, hour, minute, second and millisecond, each
	 * zero-padded: month 3 becomes "03", millisecond 7 becomes "007", giving 17 digits for a
	 * four-digit year. Uniqueness holds only down to the millisecond.
	 */
	protected String generateRefNumber() {
		String sGenerateDate = new String();
		Calendar cal = Calendar.getInstance();
		int nTemp = 0;

		sGenerateDate = Integer.toString(cal.get(Calendar.YEAR));

		nTemp = cal.get(Calendar.MONTH) + 1;
		if (nTemp < 10)
			sGenerateDate += "0";
		sGenerateDate += Integer.toString(nTemp);

		nTemp = cal.get(Calendar.DATE);
		if (nTemp < 10)
			sGenerateDate += "0";
		sGenerateDate += Integer.toString(nTemp);

		nTemp = cal.get(Calendar.HOUR_OF_DAY);
		if (nTemp < 10)
			sGenerateDate += "0";
		sGenerateDate += Integer.toString(nTemp);

		nTemp = cal.get(Calendar.MINUTE);
		if (nTemp < 10)
			sGenerateDate += "0";
		sGenerateDate += Integer.toString(nTemp);

		nTemp = cal.get(Calendar.SECOND);
		if (nTemp < 10)
			sGenerateDate += "0";
		sGenerateDate += Integer.toString(nTemp);

		nTemp = cal.get(Calendar.MILLISECOND);
		if (nTemp < 10)
			sGenerateDate += "00";
		else if (nTemp < 100)
			sGenerateDate += "0";
		sGenerateDate += Integer.toString(nTemp);

		return (sGenerateDate);
	}

	/**
	 * Fetches an HTML directory listing and pulls file names out of href attributes. Example:
	 * href="/docs/my%20form.xdp" gives "my form.xdp".
	 */
	private String[] httpListFiles(String dir)
			throws MalformedURLException, IOException {
		HostnameVerifier vf = new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				System.out.println("hostname:   " + hostname);
				System.out.println("peer host:  " + session.getPeerHost());

				return true;
			}

			public boolean verify(String hostname, String certHostname) {
				System.out.println("hostname:       " + hostname);
				System.out.println("cert hostname:  " + certHostname);
				return true;
			}
		};

		URLConnection oConnect = new URL(dir).openConnection();
		if (oConnect instanceof HttpsURLConnection)
			((HttpsURLConnection) oConnect).setHostnameVerifier(vf);
		byte[] str = getInputStream(oConnect.getInputStream());
		String in = new String(str, "UTF8");
		// Element 0 is the text before the first href and is skipped by starting the loop at 1;
		// each later element must contain a closing quote or substring throws.
		String ins[] = in.split("href=\"|HREF=\"");
		String outArray[] = new String[ins.length];
		int j, k;
		k = 0;
		for (int i = 1; i < ins.length; i++) {
			j = ins[i].indexOf("\"");
			String s = ins[i].substring(0, j);
			// Only links containing a dot are kept, which drops most directory and parent links;
			// just the last path segment remains.
			if (s.indexOf(".") >= 0) {
				j = s.lastIndexOf("/");
				if (j >= 0)
					s = s.substring(j + 1);

				if (s.indexOf("%") > 0)
					s = ServletUtil.URLDecode(s);

				outArray[k++] = s;
			}
		}
		// outArray is sized for every link, so it is trimmed to the k names actually kept.
		return (java.util.Arrays.copyOf(outArray, k));
	}

	/**
	 * Reads the whole stream in 1024-byte blocks, growing the result by copying into a new array
	 * on each block, and closes the stream at the end. The loop also stops if a read returns 0.
	 */
	public byte[] getInputStream(InputStream oInpStream) throws IOException {
		int n = 0;
		BufferedInputStream oStream = new java.io.BufferedInputStream(
				oInpStream);
		int nContentLength = 0;
		int nBlkSize = 1024;
		byte[] cContent = new byte[0];
		byte[] cTemp = new byte[nBlkSize];

		while ((n = oStream.read(cTemp, 0, nBlkSize)) > 0) {
			byte[] cBuf = new byte[n + nContentLength];
			System.arraycopy(cContent, 0, cBuf, 0, nContentLength);
			System.arraycopy(cTemp, 0, cBuf, nContentLength, n);
			cContent = cBuf;
			nContentLength += n;
		}

		oStream.close();
		return cContent;
	}

	/**
	 * A location containing "http" is read as an HTML listing; an existing local path returns
	 * File.list, which is null when the path is not a directory; a missing path is logged and
	 * gives an empty array.
	 */
	public String[] listFiles(String locn) throws Exception {
		if (locn.indexOf("http") != -1) {
			return (httpListFiles(locn));
		}
		File oFileDir = new File(locn);
		if (oFileDir.exists()) {
			return (oFileDir.list());
		} else {
			System.out.println("Location: " + locn + " doesn't exist.");
		}
		return (new String[0]);
	}

	/**
	 * Wraps the stored file as application/pdf so that RenderForm also sends it through reader
	 * extensions.
	 */
	public void GetPDFDataFile(String file, HttpServletResponse response)
			throws Exception {
		String sRealPath = getDataPath(file);
		byte[] bArray = readFile(sRealPath);
		OutputContext o = new OutputContext();
		o.setOutputContent(bArray, "application/pdf");
		m_oIOutputContext = o;
		RenderForm(response);
	}

	public void GetXMLDataFile(String file, HttpServletResponse response)
			throws Exception {
		String sRealPath = getDataPath(file);
		byte[] bArray = readFile(sRealPath);
		OutputContext o = new OutputContext();
		// As application/xml the content skips reader extensions, and Content-Length is set only
		// when output is not embedded.
		o.setOutputContent(bArray, "application/xml");
		m_oIOutputContext = o;
		RenderForm(response);
	}

	public void DeleteDataFile(String file, HttpServletResponse response)
			throws Exception {
		String sRealPath = getDataPath(file);
		// The result of the delete is ignored, so the redirect follows whether or not a file was
		// removed.
		deleteFile(sRealPath);
		response.sendRedirect(m_oRequest.getContextPath() + "/testForms.jsp");
	}

	/**
	 * Gets the form server configuration through a CORBA service lookup, zips every entry in its
	 * Debug directory into memory and sends the zip as a download. If the directory is missing,
	 * listFiles returns null and nothing is written.
	 */
	public void GetPADebugPackage(HttpServletResponse response)
			throws Exception {
		org.omg.CORBA.Object obj = getObject("FormServer");
		FormServerConfig oConfig = FormServerConfigHelper.narrow(obj);

		String sDebugPath = oConfig.getPersistentPath() + "/Debug";

		File oDebugPath = new File(sDebugPath);
		File[] oFiles = oDebugPath.listFiles();

		if (oFiles == null)
			return;

		byte[] buf = new byte[1024];

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		// Create the ZIP file
		java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(
				bout);

		// Compress the files
		for (int i = 0; i < oFiles.length; i++) {
			// Each entry is opened as a file, so a subdirectory inside Debug makes this throw.
			FileInputStream in = new FileInputStream(oFiles[i]);
			// Add ZIP entry to output stream.
			out.putNextEntry(new java.util.zip.ZipEntry(oFiles[i].getName()));
			// Transfer bytes from the file to the ZIP file
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// Complete the entry
			out.closeEntry();
			in.close();
		}

		// Complete the ZIP file
		out.close();

		OutputContext o = new OutputContext();
		o.setOutputContent(bout.toByteArray(), "application/zip");
		m_oIOutputContext = o;
		response.setHeader("Content-Disposition",
				"attachment; filename=forms-debug.zip");
		RenderForm(response);
	}

	/**
	 * Get client software version.
	 * 
	 * @return String Client software version.
	 */
	public String getVersion() {
		String propValue = null;
		// The bundle is looked up by name on the classpath, and the ImplementationVersion key is
		// read from it.
		ResourceBundle oBundle = ResourceBundle.getBundle(VERSION_BUNDLE);

		propValue = oBundle.getString("ImplementationVersion");
		if (propValue == null)
			propValue = "??";

		return propValue;
	}// getVersion()

	/**
	 * Writes the exception message as escaped HTML in a pre block. PADebug=1 in the options adds a
	 * link to the debug package, and the "charset" option sets the encoding, defaulting to
	 * iso-8859-1.
	 */
	public void writeErrorPage(Exception e, HttpServletResponse response)
			throws IOException {
		String sHeader = "";
		sHeader += "<h2>An error occurred while processing your ";
		sHeader += "request</h2>";
		sHeader += "<a href=\"GetFormServlet?actionType=padebug\">Click here to download debug packa";
		sHeader += "ge</a>";

		final boolean isDebug;
		String padebug = ServletUtil.getParameter(m_sOptions, "PADebug");
		if (padebug != null && padebug.equals("1"))
			isDebug = true;
		else
			isDebug = false;

		String charset = getOption("charset");
		if (charset == null)
			charset = "iso-8859-1";

		response.setContentType("text/html; charset=" + charset);

		// getWriter fails if the output stream was already obtained, for example after RenderForm;
		// the fallback writes through the stream instead and also adds the exception class and the
		// cause's message.
		try {
			java.io.PrintWriter oWriter = response.getWriter();
			if (isDebug) {
				oWriter.println(sHeader);
			}

			oWriter.println("<pre>");
			oWriter.println(escapeHtml(e.getMessage()));
			oWriter.println("\n");
			oWriter.println("</pre>");
		} catch (Exception y) {
			ServletOutputStream oOutput = response.getOutputStream();
			if (isDebug) {
				oOutput.println(sHeader);
			}

			oOutput.println("<pre>");
			oOutput.println(escapeHtml(e.getMessage()));
			oOutput.println("class: " + e.getClass().getName());
			if (e.getCause() != null) {
				oOutput.println(escapeHtml(e.getCause().getMessage()));
			}
			oOutput.println("</pre>");
		}
	}// writeErrorPage

	/**
	 * String.valueOf turns null into "null". Replacing & first keeps the later entities from being
	 * escaped twice. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	static String escapeHtml(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Throws with the service name and the failing step, either the lookup or getConnection,
	 * instead of returning null.
	 */
	private org.omg.CORBA.Object getObject(String nm) throws Exception {
		com.adobe.service.ConnectionFactory dataSource = com.adobe.util.Utilities
				.serviceLookup(nm);

		org.omg.CORBA.Object obj = null;

		if (dataSource != null) {
			obj = (org.omg.CORBA.Object) dataSource.getConnection();
			if (obj == null)
				throw new Exception("getConnection failed: " + nm);
		} else {
			throw new Exception("serviceLookup failed: " + nm);
		}
		return obj;
	}

	public byte[] getNewPDF() {
		return newPDF;
	}

	public void setNewPDF(byte[] newPDF) {
		this.newPDF = newPDF;
	}

	public String getNewXMLData() {
		return newXMLData;
	}

	public void setNewXMLData(String newXMLData) {
		this.newXMLData = newXMLData;
	}

	/**
	 * StringTokenizer skips empty tokens and keeps spaces, so "a,,b" gives ["a","b"] and "a, b"
	 * gives ["a"," b"].
	 */
	private String[] stringToArray(String commaSeperated) {
		StringTokenizer st = new StringTokenizer(commaSeperated, ",");
		int tokenCount = st.countTokens();
		String[] tempString = new String[tokenCount];
		int i = 0;
		while (st.hasMoreTokens()) {
			tempString[i++] = st.nextToken();
		}
		return tempString;
	}

	/**
	 * @see #m_sAppWebRoot
	 */
	public String getM_sAppWebRoot() {
		return m_sAppWebRoot;
	}

	/**
	 * @see #m_sAppWebRoot
	 */
	public void setM_sAppWebRoot(String appWebRoot) {
		m_sAppWebRoot = appWebRoot;
	}

	/**
	 * @see #m_sBaseURL
	 */
	public String getM_sBaseURL() {
		return m_sBaseURL;
	}

	/**
	 * @see #m_sBaseURL
	 */
	public void setM_sBaseURL(String baseURL) {
		m_sBaseURL = baseURL;
	}

	/**
	 * @see #m_sContentRootURI
	 */
	public String getM_sContentRootURI() {
		return m_sContentRootURI;
	}

	/**
	 * @see #m_sContentRootURI
	 */
	public void setM_sContentRootURI(String contentRootURI) {
		m_sContentRootURI = contentRootURI;
	}

	/**
	 * @see #m_sDataDirectory
	 */
	public String getM_sDataDirectory() {
		return m_sDataDirectory;
	}

	/**
	 * @see #m_sDataDirectory
	 */
	public void setM_sDataDirectory(String dataDirectory) {
		m_sDataDirectory = dataDirectory;
	}

	/**
	 * @see #m_sEndPoint
	 */
	public String getM_sEndPoint() {
		return m_sEndPoint;
	}

	/**
	 * @see #m_sEndPoint
	 */
	public void setM_sEndPoint(String endPoint) {
		m_sEndPoint = endPoint;
	}

	/**
	 * @see #m_sFormDir
	 */
	public String getM_sFormDir() {
		return m_sFormDir;
	}

	/**
	 * @see #m_sFormDir
	 */
	public void setM_sFormDir(String formDir) {
		m_sFormDir = formDir;
	}

	/**
	 * @see #m_sOptions
	 */
	public String getM_sOptions() {
		return m_sOptions;
	}

	/**
	 * @see #m_sOptions
	 */
	public void setM_sOptions(String options) {
		m_sOptions = options;
	}

	/**
	 * @see #m_sReaderExtensionsURL
	 */
	public String getM_sReaderExtensionsURL() {
		return m_sReaderExtensionsURL;
	}

	/**
	 * @see #m_sReaderExtensionsURL
	 */
	public void setM_sReaderExtensionsURL(String readerExtensionsURL) {
		m_sReaderExtensionsURL = readerExtensionsURL;
	}

	/**
	 * @see #m_sTargetURL
	 */
	public String getM_sTargetURL() {
		return m_sTargetURL;
	}

	/**
	 * @see #m_sTargetURL
	 */
	public void setM_sTargetURL(String targetURL) {
		m_sTargetURL = targetURL;
	}

	/**
	 * @see #m_sUserAgent
	 */
	public String getM_sUserAgent() {
		return m_sUserAgent;
	}

	/**
	 * @see #m_sUserAgent
	 */
	public void setM_sUserAgent(String userAgent) {
		m_sUserAgent = userAgent;
	}

	/**
	 * @see #credentialAlias
	 */
	public String getCredentialAlias() {
		return credentialAlias;
	}

	/**
	 * @see #credentialAlias
	 */
	public void setCredentialAlias(String credentialAlias) {
		this.credentialAlias = credentialAlias;
	}

	/**
	 * @see #credentialPassword
	 */
	public String getCredentialPassword() {
		return credentialPassword;
	}

	/**
	 * @see #credentialPassword
	 */
	public void setCredentialPassword(String credentialPassword) {
		this.credentialPassword = credentialPassword;
	}

	
	
	public WebServicesService getWebServicesService() {
		return webServicesService;
	}

	public void setWebServicesService(WebServicesService webServicesService) {
		this.webServicesService = webServicesService;
	}

	private HttpServletRequest m_oRequest;

	public String m_sURI;

	public String m_sAppName;

	public boolean m_bUseLocalEJB;

	public boolean m_bUseEJB;

	/**
	 * Set by Init; every rendering and submission call goes through it, so Init must run first.
	 */
	public IFormServer m_oIFormServer;

	/**
	 * Holds the last result from rendering, submission or a data-file read; RenderForm, SubmitForm
	 * and newDataToDisk all read it.
	 */
	private IOutputContext m_oIOutputContext;

	private ServletContext m_oContext;

	public String m_sScheme;

	public String m_sServer;

	public String m_sServerPort;

	public String m_sContentRootURI;

	public String m_sCharSet;

	/**
	 * Query-string-style options sent to the form server and read back by getOption, RenderForm
	 * and writeErrorPage.
	 */
	public String m_sOptions;

	/**
	 * Milliseconds spent in the last renderForm call.
	 */
	public long m_nElapsedTime;

	public String m_sBaseURL;

	public String m_sAppWebRoot;

	/**
	 * Starts empty, so getDataPath gives paths such as "/po.xml" until a directory is set.
	 */
	public String m_sDataDirectory = "";

	/**
	 * Once set, by the setter, by Init or by a probe, presetEndPoints returns it without
	 * contacting the server.
	 */
	public String m_sEndPoint;

	public String m_sFormDir;

	public String m_sUserAgent;

	public String m_sReaderExtensionsURL;

	public String m_sTargetURL;

	private boolean m_bLoaded;

	public String m_sTitle;

	public String m_sHeader;

	public String m_sOnSubmitMsg;

	/**
	 * SubmitForm replaces an empty value with "0".
	 */
	public String m_sOnSubmitOption = "1";

	public String m_sTrailer;

	/**
	 * Target directory for submissions saved by newDataToDisk; an empty value gives paths starting
	 * with "/".
	 */
	public String m_sNewDataDirectory = "";

	private static final String VERSION_BUNDLE = "com.adobe.formServer.webSamples.ivs";

	/**
	 * Written before the doctype for every embedded HTML transformation except HTML4.
	 */
	private static String XML_PI = "<?xml version=\"1.0\"?>";

	private static String XHTML_DT = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
			+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">";

	public byte[] newPDF;// submitted PDF

	public String newXMLData;// XML data extracted from the submitted PDF

	  
	/**
	 * Comma-separated usage rights, split by stringToArray for each reader-extensions call.
	 */
	private String usageRightsStr;

	private WebServicesService webServicesService;

	private String credentialAlias;

	private String credentialPassword;

	/**
	 * When set, Init copies it into m_sEndPoint, so endpoint probing is skipped.
	 */
	private String formServerEndPoint;

}
