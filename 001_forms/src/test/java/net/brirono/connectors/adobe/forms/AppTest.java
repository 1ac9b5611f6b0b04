/*
 * Drives App through its servlet-facing methods using Spring mock requests and responses, against
 * temporary forms, data and newData folders. Tests check the PDF and HTML that App writes and the
 * files it saves, serves or deletes. Each test gets an App from app(), which sets every path,
 * usage right, credential and the extensionsService entry before calling Init with a request.
 * submit() builds a fresh App around a POST carrying a PDF that an earlier GET rendered, so
 * rendering and submission share only the folders. PDF results are read back through Fixture. A
 * local HttpServer serves a directory page for the remote listing and end point checks.
 */
package net.brirono.connectors.adobe.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import net.brirono.ctti.canigo.services.webservices.WebServicesService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class AppTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File data;
	/**
	 * Where SubmitForm writes the data of a valid submission; tests count its files to see whether
	 * anything was saved.
	 */
	private File newData;
	private App app;
	private MockHttpServletResponse response = new MockHttpServletResponse();

	@Before
	public void setUp() throws Exception {
		File forms = tmp.newFolder("forms");
		data = tmp.newFolder("data");
		newData = tmp.newFolder("newData");
		Files.write(new File(forms, "order.pdf").toPath(), Fixture.orderForm());
		Files.write(new File(forms, "hello.html").toPath(), "<p>Hola</p>".getBytes());
		// The root element of order.xml is named after the form file, which is how a request
		// without a form name can still find the form, as the data-only GetFormHarness call below
		// shows.
		Files.write(new File(data, "order.xml").toPath(),
				"<order.pdf><name>Anna</name><city>Girona</city></order.pdf>".getBytes());
		// The shared App is built around a GET request; tests that need another request build
		// their own through app().
		app = app(new MockHttpServletRequest("GET", "/forms/GetFormServlet"));
	}

	@After
	public void clearPersistentPath() {
		System.clearProperty("formserver.persistentPath");
	}

	private App app(MockHttpServletRequest request) throws Exception {
		App a = new App();
		a.setM_sContentRootURI(tmp.getRoot() + "/forms");
		a.setM_sDataDirectory(data.getPath());
		// Set through the field rather than a setter.
		a.m_sNewDataDirectory = newData.getPath();
		// These rights are what Fixture.info later finds under UsageRights in every extended PDF
		// these tests read.
		a.setUsageRightsStr("Form.FillIn,Document.Save");
		a.setCredentialAlias("extensions");
		a.setCredentialPassword("secret");
		// The single map entry supplies the extensions service as an in-process LCRE7Web. Its work
		// shows up as the UsageRights entry checked below.
		a.setWebServicesService(new WebServicesService(
				Collections.<String, Object>singletonMap("extensionsService", new LCRE7Web())));
		a.setFormServerEndPoint("http://localhost/FormServerWS/services/AdobeFSService");
		// Init runs last, once every setting is in place, and receives the request this App will
		// serve.
		a.Init(new MockServletContext(), request);
		return a;
	}

	/**
	 * Returns the submitting App so tests can inspect getNewPDF and getNewXMLData, or render its
	 * form, after SubmitForm.
	 */
	private App submit(byte[] pdf, MockHttpServletResponse submitResponse) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/forms/SubmitServlet");
		request.setContentType("application/pdf");
		request.setContent(pdf);
		App submitted = app(request);
		submitted.SubmitForm(submitResponse);
		return submitted;
	}

	@Test
	public void pdfFormIsRenderedWithItsDataAndReaderExtended() throws Exception {
		// No formName is passed, yet the expected PDF still carries the name value from order.xml
		// and the rights set in app().
		app.GetFormHarness("dataName=order.xml", null, response);
		byte[] pdf = response.getContentAsByteArray();
		assertEquals("application/pdf", response.getContentType());
		assertEquals("Anna", Fixture.field(pdf, "name"));
		assertEquals("Form.FillIn,Document.Save", Fixture.info(pdf, "UsageRights"));

		MockHttpServletResponse merged = new MockHttpServletResponse();
		// dataName=none renders the form without data, so the name field comes back empty.
		app.GetFormHarness("formName=order.xdp&preference=PDFMerge&dataName=none", null, merged);
		assertEquals("", Fixture.field(merged.getContentAsByteArray(), "name"));

		// a request without a query string takes the form name from the data
		MockHttpServletResponse fromData = new MockHttpServletResponse();
		app.GetFormHarness("<order.pdf><name>Pere</name></order.pdf>".getBytes(), fromData);
		assertEquals("Pere", Fixture.field(fromData.getContentAsByteArray(), "name"));
	}

	@Test
	public void dataWithoutFormNameIsAnError() throws Exception {
		// An XDP whose datasets hold only an empty data element, so nothing in it names a form.
		byte[] xdp = ("<xdp:xdp xmlns:xdp='http://ns.adobe.com/xdp/'><xfa:datasets xmlns:xfa="
				+ "'http://www.xfa.org/schema/xfa-data/1.0/'><xfa:data/></xfa:datasets></xdp:xdp>").getBytes();
		try {
			app.GetFormHarness("preference=AUTO", xdp, response);
			fail();
		} catch (Exception e) {
			assertEquals("Missing formName", e.getMessage());
		}
		try {
			// The no-argument overload fails the same way.
			app.GetFormHarness();
			fail();
		} catch (Exception e) {
			assertEquals("Missing formName", e.getMessage());
		}
	}

	@Test
	public void htmlFormComesInsideThePageShell() throws Exception {
		app.GetFormHarness("formName=hello.html", null, response);
		String page = response.getContentAsString();
		// The HTML fragment is wrapped in a page shell: the page opens with the shell's head, and
		// the fragment is followed by a newline and the closing div, body and html tags.
		assertTrue(page, page.startsWith("<html><head><title>"));
		assertTrue(page, page.endsWith("<p>Hola</p>\n</div></body></html>"));
	}

	@Test
	public void submittedPdfIsProcessedSavedAndRedirected() throws Exception {
		// Rendering first yields a real extended PDF with the name filled in; those bytes are then
		// posted back as the submission body.
		app.GetFormHarness("dataName=order.xml", null, response);
		MockHttpServletResponse submitResponse = new MockHttpServletResponse();
		App submitted = submit(response.getContentAsByteArray(), submitResponse);

		assertEquals("Anna", Fixture.field(submitted.getNewPDF(), "name"));
		assertTrue(submitted.getNewXMLData(), submitted.getNewXMLData().contains("<order.pdf><name>Anna</name><city>Girona</city></order.pdf>"));
		File[] saved = newData.listFiles();
		assertEquals(1, saved.length);
		// The saved name is the form name, an underscore, 17 digits and .xml. The file holds
		// exactly getNewXMLData, read as UTF-8.
		assertTrue(saved[0].getName(), saved[0].getName().matches("order\\.pdf_\\d{17}\\.xml"));
		assertEquals(submitted.getNewXMLData(), new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8));
		assertEquals("/canigo-aplicacioPilot", submitResponse.getRedirectedUrl());

		// a second submission of the same form keeps the first one's data
		submit(response.getContentAsByteArray(), new MockHttpServletResponse());
		assertEquals(2, newData.list().length);
	}

	@Test
	public void emptyRequiredFieldGivesTheErrorsPage() throws Exception {
		// With dataName=none the required name field stays empty, so the submission fails
		// validation.
		app.GetFormHarness("formName=order.pdf&dataName=none", null, response);
		App submitted = submit(response.getContentAsByteArray(), new MockHttpServletResponse());

		// Nothing is written to newData when validation fails.
		assertEquals(0, newData.list().length);
		MockHttpServletResponse rendered = new MockHttpServletResponse();
		// RenderForm on the submitting App returns the errors page, listing each failing field
		// with its message, instead of the form.
		submitted.RenderForm(rendered);
		assertEquals("text/html; charset=UTF-8", rendered.getContentType());
		String page = rendered.getContentAsString();
		assertTrue(page, page.contains("<div class=\"errors\"><h2>El formulari té errors de validació</h2>"));
		assertTrue(page, page.contains("<li>name: Required field is empty</li>"));
	}

	@Test
	public void storedDataFilesAreServedInsideTheDataFolderOnly() throws Exception {
		// A PDF stored in the data folder is served with the usage rights applied, just as
		// rendered forms are.
		Files.write(new File(data, "stored.pdf").toPath(), Fixture.orderForm());
		app.GetPDFDataFile("stored.pdf", response);
		assertEquals("Form.FillIn,Document.Save", Fixture.info(response.getContentAsByteArray(), "UsageRights"));

		MockHttpServletResponse viaHarness = new MockHttpServletResponse();
		app.GetFormHarness("formName=order.pdf&dataName=stored.pdf", null, viaHarness);
		assertEquals("application/pdf", viaHarness.getContentType());

		MockHttpServletResponse xml = new MockHttpServletResponse();
		app.GetXMLDataFile("order.xml", xml);
		assertEquals("<order.pdf><name>Anna</name><city>Girona</city></order.pdf>", xml.getContentAsString());

		// A name that climbs out of the data folder is rejected, with the name quoted in the
		// message.
		try {
			app.GetXMLDataFile("../x", new MockHttpServletResponse());
			fail();
		} catch (Exception e) {
			assertEquals("Invalid data file name: ../x", e.getMessage());
		}
	}

	@Test
	public void deleteDataFileRemovesItAndRedirects() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/forms/GetFormServlet");
		// The redirect target is built from the request's context path, so this test uses its own
		// App with /forms set.
		request.setContextPath("/forms");
		app(request).DeleteDataFile("order.xml", response);
		assertFalse(new File(data, "order.xml").exists());
		assertEquals("/forms/testForms.jsp", response.getRedirectedUrl());
	}

	@Test
	public void debugPackageZipsTheDebugFolder() throws Exception {
		// GetPADebugPackage looks for the Debug folder under formserver.persistentPath, so the
		// property points at Debug's parent; the After method clears it again.
		File debug = tmp.newFolder("persistent", "Debug");
		Files.write(new File(debug, "trace.log").toPath(), "traca".getBytes());
		System.setProperty("formserver.persistentPath", debug.getParent());
		app.GetPADebugPackage(response);
		assertEquals("attachment; filename=forms-debug.zip", response.getHeader("Content-Disposition"));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		// Zip entries carry the bare file name, with no Debug folder prefix.
		assertEquals("trace.log", zip.getNextEntry().getName());
		assertArrayEquals("traca".getBytes(), zip.readAllBytes());
	}

	@Test
	public void errorPageAndVersion() throws Exception {
		// PADebug=1 adds the debug package link to the error page.
		app.setM_sOptions("PADebug=1");
		app.writeErrorPage(new Exception("ha fallat"), response);
		assertEquals("text/html; charset=iso-8859-1", response.getContentType());
		String page = response.getContentAsString();
		assertTrue(page, page.contains("download debug package</a>"));
		assertTrue(page, page.contains("<pre>\nha fallat\n"));
		assertEquals("1.0.0", app.getVersion());

		MockHttpServletResponse named = new MockHttpServletResponse();
		// The message goes into a pre block, HTML-escaped, so its angle brackets come out as
		// entities.
		app.writeErrorPage(new Exception("Invalid data file name: <a>.xml"), named);
		assertTrue(named.getContentAsString(), named.getContentAsString().contains("<pre>\nInvalid data file name: &lt;a&gt;.xml\n"));
	}

	@Test
	public void listFilesAndEndPoints() throws Exception {
		List<String> files = Arrays.asList(app.listFiles(tmp.getRoot() + "/forms"));
		assertTrue(files.containsAll(Arrays.asList("order.pdf", "hello.html")));
		// A missing directory gives an empty array rather than null or an exception.
		assertEquals(0, app.listFiles(tmp.getRoot() + "/none").length);
		// With an end point configured, presetEndPoints returns it as given.
		assertEquals("http://localhost/FormServerWS/services/AdobeFSService", app.presetEndPoints());
		// Saved so the test can check that listing over HTTP leaves the JVM-wide default host name
		// verifier as it found it.
		HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

		// Port 0 lets the system choose a free port. The page offers three links: an absolute file
		// link, a subfolder link written with an upper-case HREF, and a file name with an encoded
		// space.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<a href=\"/forms/order.pdf\">o</a> <a HREF=\"sub/\">s</a> <a href=\"my%20form.pdf\">m</a>".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String root = "http://localhost:" + server.getAddress().getPort();
			// Only the two file links are listed, each cut to its last path segment with %20
			// decoded, giving order.pdf and my form.pdf.
			assertEquals(Arrays.asList("order.pdf", "my form.pdf"),
					Arrays.asList(app.listFiles(root + "/forms/")));
			assertSame(defaultVerifier, HttpsURLConnection.getDefaultHostnameVerifier());

			// With no end point configured, presetEndPoints builds one from scheme, server and
			// port. It returns the FormServerWS path when that server answers.
			App found = new App();
			found.m_sScheme = "http";
			found.m_sServer = "localhost";
			found.m_sServerPort = String.valueOf(server.getAddress().getPort());
			assertEquals(root + "/FormServerWS/services/AdobeFSService", found.presetEndPoints());
		} finally {
			server.stop(0);
		}
		// Nothing listens on port 1, so presetEndPoints falls back to the other service path,
		// still built from the same scheme, host and port.
		App unreachable = new App();
		unreachable.m_sScheme = "http";
		unreachable.m_sServer = "localhost";
		unreachable.m_sServerPort = "1";
		assertEquals("http://localhost:1/jboss-net/services/AdobeFSService", unreachable.presetEndPoints());
		assertSame(defaultVerifier, HttpsURLConnection.getDefaultHostnameVerifier());
	}
}
