/*
 * Exercises Pdf2DB with its folders and end point set through fields and setters, then calls Init
 * with no arguments. Unlike App, it is handed its request through setM_oRequest before each call,
 * and GetFormHarness returns the rendered form as bytes. It echoes a submitted PDF unchanged and
 * saves the submitted PDF itself rather than XML. It serves stored files without adding usage
 * rights and writes a bare error fragment rather than a full page. Form bytes come from Fixture
 * and are read back through it.
 */
package net.brirono.connectors.adobe.forms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class Pdf2DBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Pdf2DB pdf2db = new Pdf2DB();
	private MockHttpServletResponse response = new MockHttpServletResponse();

	@Before
	public void setUp() throws Exception {
		File forms = tmp.newFolder("forms");
		Files.write(new File(forms, "order.pdf").toPath(), Fixture.orderForm());
		// The content root is given as a file URI, not a plain path.
		pdf2db.m_sContentRootURI = forms.toURI().toString();
		pdf2db.m_sDataDirectory = tmp.newFolder("data").getPath();
		pdf2db.m_sNewDataDirectory = tmp.newFolder("newData").getPath();
		pdf2db.setFormServerEndPoint("http://localhost/FormServerWS/services/AdobeFSService");
		pdf2db.Init();
	}

	@After
	public void clearPersistentPath() {
		System.clearProperty("formserver.persistentPath");
	}

	/**
	 * Renders order.pdf filled with inline XML data; the returned bytes are the PDF the submission
	 * tests post back.
	 */
	private byte[] filledForm() throws Exception {
		return pdf2db.GetFormHarness("formName=order.pdf", "<order.pdf><name>Anna</name></order.pdf>".getBytes());
	}

	private MockHttpServletRequest submission(byte[] pdf) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/formServerExample/SubmitServlet");
		request.setContentType("application/pdf");
		request.setContent(pdf);
		return request;
	}

	@Test
	public void getFormHarnessGivesTheRenderedForm() throws Exception {
		assertEquals("Anna", Fixture.field(filledForm(), "name"));
		// without a query string the form name comes from the data
		assertEquals("Pere", Fixture.field(pdf2db.GetFormHarness(null, "<order.pdf><name>Pere</name></order.pdf>".getBytes()), "name"));
	}

	@Test
	public void submissionIsRenderedAndSaved() throws Exception {
		byte[] pdf = filledForm();
		// The request is held by the Pdf2DB object, so it must be set before ProcessHTTPRequest or
		// SubmitForm. It is replaced with a fresh one before each call.
		pdf2db.setM_oRequest(submission(pdf));
		pdf2db.ProcessHTTPRequest(response);
		assertEquals("application/pdf", response.getContentType());
		// ProcessHTTPRequest answers a PDF submission with the very same bytes, typed
		// application/pdf.
		assertArrayEquals(pdf, response.getContentAsByteArray());

		pdf2db.setM_oRequest(submission(pdf));
		MockHttpServletResponse submitted = new MockHttpServletResponse();
		pdf2db.SubmitForm(submitted);
		File[] saved = new File(pdf2db.m_sNewDataDirectory).listFiles();
		assertEquals(1, saved.length);
		// The saved name is the form name, an underscore, 17 digits and a fixed suffix ending in
		// .pdf. The file holds the submitted bytes unchanged.
		assertTrue(saved[0].getName(), saved[0].getName().matches("order\\.pdf_\\d{17}mmmmmmmmmm_aquista\\.pdf"));
		assertArrayEquals(pdf, Files.readAllBytes(saved[0].toPath()));
		// After saving, the redirect goes to the preferences page rather than back to the form.
		assertEquals("/formServerExample/preferences.jsp", submitted.getRedirectedUrl());

		// a second submission of the same form keeps the first one's data
		pdf2db.setM_oRequest(submission(pdf));
		pdf2db.SubmitForm(new MockHttpServletResponse());
		assertEquals(2, new File(pdf2db.m_sNewDataDirectory).list().length);
	}

	@Test
	public void storedFilesDebugPackageAndInformation() throws Exception {
		byte[] pdf = Fixture.orderForm();
		Files.write(new File(pdf2db.m_sDataDirectory, "stored.pdf").toPath(), pdf);
		Files.write(new File(pdf2db.m_sDataDirectory, "stored.xml").toPath(), "<order/>".getBytes());
		pdf2db.GetPDFDataFile("stored.pdf", response);
		// Stored PDFs come back byte for byte, with no usage rights added.
		assertArrayEquals(pdf, response.getContentAsByteArray());
		MockHttpServletResponse xml = new MockHttpServletResponse();
		pdf2db.GetXMLDataFile("stored.xml", xml);
		assertEquals("<order/>", xml.getContentAsString());

		MockHttpServletRequest request = new MockHttpServletRequest();
		// DeleteDataFile builds its redirect from the context path of the held request, so one is
		// set first.
		request.setContextPath("/formServerExample");
		pdf2db.setM_oRequest(request);
		MockHttpServletResponse deleted = new MockHttpServletResponse();
		pdf2db.DeleteDataFile("stored.xml", deleted);
		assertFalse(new File(pdf2db.m_sDataDirectory, "stored.xml").exists());
		assertEquals("/formServerExample/testForms.jsp", deleted.getRedirectedUrl());

		File debug = tmp.newFolder("persistent", "Debug");
		Files.write(new File(debug, "trace.log").toPath(), "traca".getBytes());
		// The property points at Debug's parent; the After method clears it so later tests are
		// unaffected.
		System.setProperty("formserver.persistentPath", debug.getParent());
		MockHttpServletResponse zip = new MockHttpServletResponse();
		pdf2db.GetPADebugPackage(zip);
		assertEquals("trace.log",
				new ZipInputStream(new ByteArrayInputStream(zip.getContentAsByteArray())).getNextEntry().getName());

		MockHttpServletResponse error = new MockHttpServletResponse();
		pdf2db.writeErrorPage(new Exception("ha fallat"), error);
		// The error output starts directly with the pre block, with no page shell around it; the
		// second message shows that markup is escaped.
		assertTrue(error.getContentAsString().startsWith("<pre>\nha fallat\n"));
		MockHttpServletResponse named = new MockHttpServletResponse();
		pdf2db.writeErrorPage(new Exception("Invalid data file name: <a>.xml"), named);
		assertTrue(named.getContentAsString().startsWith("<pre>\nInvalid data file name: &lt;a&gt;.xml\n"));
		assertEquals("1.0.0", pdf2db.getVersion());
		// Once stored.xml is deleted, only stored.pdf remains in the data folder.
		assertEquals(Arrays.asList("stored.pdf"), Arrays.asList(pdf2db.listFiles(pdf2db.m_sDataDirectory)));
		assertEquals("http://localhost/FormServerWS/services/AdobeFSService", pdf2db.presetEndPoints());
	}
}
