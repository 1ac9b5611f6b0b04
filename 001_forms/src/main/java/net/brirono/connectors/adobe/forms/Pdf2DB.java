package net.brirono.connectors.adobe.forms;

import com.adobe.formServer.OutputContext;
import com.adobe.formServer.client.SOAPClient;
import com.adobe.formServer.interfaces.IFormServer;
import com.adobe.formServer.interfaces.IOutputContext;
import com.adobe.formServer.mbean.FormServerConfig;
import com.adobe.formServer.mbean.FormServerConfigHelper;
import com.adobe.formServer.utils.DOMPlus;
import com.adobe.formServer.utils.ServletUtil;
import com.adobe.formServer.utils.URLUtils;
import com.adobe.service.ConnectionFactory;
import com.adobe.util.Utilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.brirono.ctti.canigo.services.webservices.WebServicesService;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * <p>Title: Pdf2DB.java</p>
 * <p>Description: Classe que s'encarrega de guardar a disc el formulari PDF
 * rebut ja "merged".</p>
 */

public class Pdf2DB {
   private static final String VERSION_BUNDLE = "com.adobe.formServer.webSamples.ivs";
   private static String XML_PI = "<?xml version=\"1.0\"?>";
   private static String XHTML_DT = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">";

   public IFormServer oIFormServer;
   public String m_sAppName;
   public String m_sAppWebRoot;
   public String m_sBaseURL;
   public String m_sCharSet;
   public String m_sContentRootURI;
   /**
    * With an empty data directory, built paths become "/" + name, which resolves at the filesystem
    * root.
    */
   public String m_sDataDirectory = "";
   public String m_sNewDataDirectory = "";
   public String m_sEndPoint;
   public String m_sHeader;   // Edge Header
   public String m_sOnSubmitMsg;
   public String m_sOnSubmitOption = "1";
   public String m_sOptions;
   public String m_sScheme;
   public String m_sServer;
   public String m_sServerPort;
   public String m_sTargetURL;
   public String m_sTitle; // Edge Title
   public String m_sTrailer; // Edge Trailer
   public String m_sURI;
   public String m_sUserAgent;
   public boolean m_bUseEJB;
   public boolean m_bUseLocalEJB;
   public long m_nElapsedTime;
   private HttpServletRequest m_oRequest;
   private IOutputContext m_oIOutputContext;
   private SOAPClient oSOAPClient;
   private ServletContext m_oContext;
   // Reader extensions param
   private String credentialAlias;
   private String credentialPassword;
   private String formServerEndPoint;
   private String usageRightsStr;
   // Reader extensions param
   private WebServicesService webServicesService;

   private boolean m_bLoaded;

   /**
    * Constructor
    */
   public Pdf2DB() {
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
    * Resolves the local server name and sets up the page title, header and trailer.
    *
    */
   public void load() throws Exception {
      try {
         InetAddress addr = InetAddress.getLocalHost();
         m_sServer = addr.getHostName(); 
      } catch (Exception e) {
         m_sServer = "localhost";
      }

      m_sTitle = "<title>Live Cycle&#153 Forms : Installation Verification Sample</title>";
      m_sHeader = "<body><div style=\"border-style: solid; border-width: 0.27mm\">\n";
      m_sTrailer = "\n</div></body>";
      m_bLoaded = true;
   } // load

   /**
    * Init
    *
    * @throws Exception
    */
   public void Init() throws Exception {
      // The configured endpoint overrides m_sEndPoint only when set; otherwise whatever endpoint
      // is already stored is kept, even null.
      if (formServerEndPoint != null) {
         m_sEndPoint = formServerEndPoint;
      }
      // load() runs only once per instance, because it sets m_bLoaded; later Init calls only
      // rebuild the SOAP client.
      if (m_bLoaded == false) {
         load();
      }
      oSOAPClient = new SOAPClient();
      // Every Init replaces oIFormServer with a fresh SOAPClient, discarding any server set
      // through setOIFormServer.
      oIFormServer = oSOAPClient;
      oSOAPClient.setSoapEndPoint(m_sEndPoint);
   } // Init()

   /**
    * Render a form preview
    *
    * @param  queryString
    *         request query string
    * @param  byXMLData
    *         form data
    * @return rendered form.
    * @exception Exception
    */
   public byte[] GetFormHarness(String queryString, byte[] byXMLData)
         throws Exception {
      // GetForm call
      if (queryString != null)
         queryString = queryString.replaceAll("\\+", "%20");
      // Plus signs were turned into %20 above, so a '+' in formName decodes to a space rather than
      // being kept literally.
      String sFormName = ServletUtil.getParameter(queryString, "formName", "UTF8");
      // With no formName in the query, the name of the first data element is used instead, so
      // byXMLData must then be parseable XML.
      if (sFormName == null || sFormName.length() == 0)
         sFormName = lookupFormName(byXMLData);
      
      if (sFormName == null || sFormName.length() == 0) {
         throw new Exception("Missing formName");
      }

      String sPreference = ServletUtil.getParameter(queryString, "preference");
      if (sPreference == null || sPreference.length() == 0)
         sPreference = "AUTO";

      // Replace xdp with pdf extenstion to avoid rendering errors.
      if (sPreference.equals("PDFMerge")||sPreference.equals("nativePDF")) {
         // lastIndexOf with a test of > 0 leaves a bare ".xdp" name unchanged; "loan.xdp" becomes
         // "loan.pdf", and any text after the last ".xdp" is dropped.
         int nIndex = sFormName.lastIndexOf(".xdp");
         if (nIndex > 0) {
            sFormName = sFormName.substring(0, nIndex) + ".pdf";
         }
      }
      String sTargetURL = m_sTargetURL;

      IOutputContext oIOC = oIFormServer.renderForm(
            sFormName, sPreference, byXMLData, m_sOptions,
            m_sUserAgent, m_sAppWebRoot, sTargetURL, m_sContentRootURI,
            m_sBaseURL);

      return oIOC.getOutputContent();
   } // GetFormHarness

   /**
    * ProcessHTTPRequest
    */
   public void ProcessHTTPRequest(HttpServletResponse response)
         throws Exception {
      String sUserAgent;

      if (m_oRequest == null) {
         throw new Exception(
               "App::ProcessHTTPRequest requires request object.");
      }

      String sEnvironBuffer = ServletUtil.getEnvironBuffer(m_oRequest);

      // EJB
      String sUseEJB = ServletUtil.getParameter(m_oRequest.getQueryString(),
            "useEJB");
      // useEJB=1 in the query string rebuilds the client through Init before the submission is
      // sent.
      if (sUseEJB != null && sUseEJB.equalsIgnoreCase("1")) {
         m_bUseEJB = true;
         Init();
      }

      // Reset the user agent
      sUserAgent = m_sUserAgent;
      // An empty configured user agent counts as missing, so the browser's User-Agent header is
      // sent instead.
      if (sUserAgent == null || m_sUserAgent.length() == 0) {
         sUserAgent = m_oRequest.getHeader("User-Agent");
      }

      m_oIOutputContext = oIFormServer.processFormSubmission(
            ServletUtil.getRequestBuffer(m_oRequest), sEnvironBuffer,
            sUserAgent, m_sOptions);

      // A null response only stores the output context; SubmitForm relies on this to inspect the
      // result before anything is written.
      if (response != null) {
         RenderForm(response);
      }
   } // ProcessHTTPRequest

   /**
    * Processes a form submission and renders the result.
    */
   public void SubmitForm(HttpServletResponse response) throws Exception {
      // Null keeps ProcessHTTPRequest from rendering, so the switch below can still redirect or
      // replace the content first.
      ProcessHTTPRequest(null);

      // Codes -1, 1, 3 and 4 just render as returned; 0 saves and redirects; 2 may swap in an
      // error page; any other value throws before anything is written.
      switch (m_oIOutputContext.getFSAction()) {
         case -1: // $FALL-THROUGH$
         case 1:
         case 3: // $FALL-THROUGH$
         case 4:
            break;
         case 0: {
            // Default the submit option when it is empty
            if (m_sOnSubmitOption.length() == 0) {
               m_sOnSubmitOption = "0";
            }
            // The saved file gets a timestamp name, so two saves in the same millisecond write to
            // the same file and the later one wins.
            newDataToDisk(m_oIOutputContext.getOutputContent());

            response.sendRedirect("/formServerExample/preferences.jsp");
            // Return is required: the redirect has already used the response, so RenderForm below
            // must not write to it.
            return;
         }

         case 2:
            if (response != null) {
              // Only the "pdfform" transformation gets the XSL error page; other code-2 results
              // are rendered unchanged.
              if(m_oIOutputContext.getTransformationID().equalsIgnoreCase("pdfform")) {
                 //The form was not passed back to us, but arrived embedded in the pdf
                 //and had validation errors

                 // Set up the base template the errors will be inserted into
                 TransformerFactory tFactory = TransformerFactory.newInstance();
                 // convert package name to path and add the errors.xsl file
                 String path = getClass().getPackage().getName();
                 // The package name becomes a classpath folder, e.g.
                 // net.brirono.connectors.adobe.forms gives
                 // net/brirono/connectors/adobe/forms/errors.xsl.
                 path = path.replace('.', '/');
                 path += "/errors.xsl";
                 // get URL to connect to the new path
                 URL url = URLUtils.getResourceURL(path);
                 URLConnection oConnect = url.openConnection();
                 InputStream oXsl = oConnect.getInputStream();
                 // To process all the errors, create a transformer form this xsl template
                 Transformer transformer = tFactory
                       .newTransformer(new StreamSource(oXsl));
                 // Closing here is possible because newTransformer has already read the whole
                 // stylesheet.
                 oXsl.close();
                 // get err list data all at once
                 ByteArrayInputStream ob = new ByteArrayInputStream(
                       m_oIOutputContext.getValidationErrorsList());
                 // Create a stream to hold the final transformed xml
                 ByteArrayOutputStream outb = new ByteArrayOutputStream();
                 // do the transformation
                 transformer.transform(new StreamSource(ob),
                       new StreamResult(outb));
                 // Take the byte stream and put it into the
                 // Output Context to be displayed in the RenderForm code
                 OutputContext oOC = (OutputContext) m_oIOutputContext;
                 // The cast needs the concrete OutputContext class; any other IOutputContext
                 // implementation fails with ClassCastException.
                 oOC.setOutputContent(outb.toByteArray(), "text/html");
                 // Make sure this gets encoded properly
                 oOC.setCharSet("UTF-8");
               }
            }
            break;
         default:
            throw new Exception("SubmitForm: FSAction not recognized");
      }

      if (response != null) {
         RenderForm(response);
      }
   } // SubmitForm

   /**
    * getOutputContext
    *
    * @return
    */
   public IOutputContext getOutputContext() {
      return m_oIOutputContext;
   } // getOutputContext

   /**
    * getServletContext
    *
    * @return
    */
   public ServletContext getServletContext() {
      return m_oContext;
   } // getServletContext()

   /**
    * Writes the current output context to the response.
    */
   public void RenderForm(HttpServletResponse response) throws Exception {
      RenderForm(response, null);
   } // RenderForm()

   /**
    * Writes the current output context to the response, wrapping embedded
    * HTML output in a page together with the given custom HTML.
    */
   public void RenderForm(HttpServletResponse response, String customHTML)
         throws Exception {
      String charset = m_oIOutputContext.getCharSet();

      response.setContentType(m_oIOutputContext.getContentType());

      byte[] cContent = m_oIOutputContext.getOutputContent();
      String ot = ServletUtil.getParameter(m_sOptions, "OutputType");
      boolean embedded = ot != null && ot.equals("1");
      String ct = m_oIOutputContext.getContentType().toLowerCase();
      // Embedded HTML gets extra wrapper bytes written around the content, so its length is only
      // declared when nothing is added.
      if(!embedded || ct.indexOf("pdf") >= 0) {
         response.setContentLength(cContent.length);
      }
      ServletOutputStream oOutput = response.getOutputStream();

      // Embedded HTML output gets wrapped in a page shell
      if (embedded && ct.indexOf("text/html") >= 0) {
         // HTML4 output gets a bare <html> tag; every other transformation gets the XML prolog and
         // the XHTML doctype first.
         if (m_oIOutputContext.getTransformationID().equals("HTML4")) {
            // HTML
            oOutput.write("<html>".getBytes(charset));
         } else {
            // XHTML
            oOutput.write(XML_PI.getBytes(charset));
            oOutput.write(XHTML_DT.getBytes(charset));
            if (m_oIOutputContext.getTransformationID().equals("MSDHTML")) {
               // MSHTML
               oOutput.write("<html xmlns:v='urn:schemas-microsoft-com:vml'>"
                     .getBytes(charset));
            } else {
               // XHTML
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

      // The rendered bytes always go out unchanged, between the wrapper head and the trailer when
      // there is a wrapper.
      oOutput.write(cContent);

      if (embedded && ct.indexOf("text/html") >= 0) {
         if (m_sTrailer != null) {
            oOutput.write(m_sTrailer.getBytes(charset));
         }
         oOutput.write("</html>".getBytes(charset));
      }
   }

   /**
    * Sends form to reader extension web service and returns extended form.
    *
    * @param content
    * @return
    */
   private byte[] SendToReaderExtensionsServer(byte[] content) {
      // Any failure while extending returns null, and an error setting the usage rights is
      // ignored, so callers must cope with a null result.
      ARES ares = new ARES();
      String[] tempString = new String[2];
      tempString[0] = "Form.Fillin";
      tempString[1] = "Document.Save";
      ares.setCredentialAlias("extensions");
      ares.setCredentialPassword("CHANGE_ME");
      try {
         ares.setUsageRights(tempString);
      } catch (Exception e) {

      }
      ares.setThePdfFile(content);

      try {
         return (ares.readerExtend());
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * lookupFormName
    *
    * @param  byXMLData
    * @return The root element of data
    * @exception Exception
    */
   private String lookupFormName(byte[] byXMLData) throws Exception {
      Document oDOM = getDocumentFromBytes(byXMLData);
      DOMPlus o = new DOMPlus(null);

      o.load(oDOM);

      // The form name comes from the first element under xfa:data, e.g. <xfa:data><Loan>... gives
      // "Loan"; without that node the document root name is used.
      Node oDataRoot = o.selectNode("xfa:datasets/xfa:data");
      Node oNode = null;
      if (oDataRoot == null) {
         oNode = o.getRootElement();
      } else {
         for (oNode = oDataRoot.getFirstChild(); oNode != null; oNode = oNode.getNextSibling()) {
            if (oNode.getNodeType() == Node.ELEMENT_NODE) {
               break;
            }
         }
      }

      // A data node with no element children leaves oNode null, so null is returned and
      // GetFormHarness throws "Missing formName".
      if (oNode != null) {
         return oNode.getNodeName();
      }

      return null;
   } // lookupFormName

   /**
    * getDocumentFromBytes
    *
    * @param  xmlBytes
    * @return
    * @exception Exception
    */
   protected Document getDocumentFromBytes(byte[] xmlBytes) throws Exception {
      DOMPlus oParser = new DOMPlus(null);
      oParser.load(xmlBytes);
      return oParser.getDocument();
   } // getDocumentFromBytes

   
   /** Save a Data Block to disk
    *
    * @param data
    * @return
    * @exception Exception
    */
    protected String newDataToDisk(byte[] data) throws Exception {
    String sName = m_oIOutputContext.getFormQuery() + "_" + generateRefNumber();
    // The test is > 0, so "application/pdf" matches, but a content type that begins with "pdf"
    // gets the .xml suffix.
    if (m_oIOutputContext.getContentType().indexOf("pdf") > 0) {
      sName += "mmmmmmmmmm_aquista.pdf";
    } else {
      sName += ".xml";
    }
    String sRealPath = getDirDataPath(sName);
    writeNewFile(sRealPath, data);
    return sName;
    } // newDataToDisk
    
   /**
    * Save a Data Block to disk
    *
    * @param data
    * @return
    * @exception Exception
    */
   protected String dataToDisk(byte[] data) throws Exception {
      String sName = m_oIOutputContext.getFormQuery();
      // getFormQuery must contain a dot; with none, lastIndexOf gives -1 and substring throws
      // StringIndexOutOfBoundsException.
      sName = sName.substring(0, sName.lastIndexOf("."));
      sName += "_" + generateRefNumber();
      if (m_oIOutputContext.getContentType().indexOf("pdf") > 0) {
         sName += ".pdf";
      } else {
         sName += ".xml";
      }
      String sRealPath = getDataPath(sName);
      writeFile(sRealPath, data);
      return sName;
   } // dataToDisk()

   /**
    * Read a file from disk or from a URL
    *
    * @param  file path or URL
    * @return file contents
    * @exception IOException
    */
   protected byte[] readFile(String file) throws IOException {
      // Any path containing "http", in any case and at any position, is opened as a URL rather
      // than as a file.
      if (file.toLowerCase().indexOf("http") == -1) {
         return readFile(new File(file));
      } else {
         return readFile(new URL(file));
      }
   }

   /**
    * Read a file from disk
    *
    * @param  file
    * @return file contents
    * @exception IOException
    */
   private byte[] readFile(File file) throws IOException {
      FileInputStream oFile = new FileInputStream(file);
      byte[] bArray = oFile.readAllBytes();
      oFile.close();
      return bArray;
   } // readFile()

   /**
    * Delete a file
    *
    * @param  file  full path of the file
    * @return       true if the file was deleted
    * @exception IOException
    */
   protected boolean deleteFile(String file) throws IOException {
      File oFile = new File(file);
      return oFile.delete();
   } // deleteFile()
   
   /**
    * writeFile
    *
    * @param file
    * @param data
    * @exception IOException
    */
   private void writeFile(String file, byte[] data) throws IOException {
      FileOutputStream oXMLNewFile = new FileOutputStream(file);
      oXMLNewFile.write(data);
      oXMLNewFile.close();

   } // writeFile()

   /**
    * FileOutputStream truncates an existing file, so writing to a name that is already used
    * replaces its contents.
    */
   private void writeNewFile(String file, byte[] data) throws IOException {
    File tempFile = new File(file);
    FileOutputStream myOutput = new FileOutputStream(tempFile);
    myOutput.write(data);
    myOutput.close();
	} 
   
    /**
    * Read a file from a URL
    *
    * @param  file  URL of the file
    * @return The URL content
    * @exception IOException
    */
   private byte[] readFile(URL file) throws IOException {
      return getInputStream(file.openStream());
   }

   /**
    * Retrieve option
    *
    * @param sOption
    * @return
    */
   public String getOption(String sOption) {
      return ServletUtil.getParameter(m_sOptions, sOption);
   } // getOption()

   /**
    * Return full file name in data directory
    *
    * @param filename
    * @return    The dataPath value
    * @exception Exception
    */
   protected String getDataPath(String filename) throws Exception {
      // A null name passes the check and produces the directory followed by "/null".
      if (filename != null && !App.isRelativeName(filename)) {
         throw new Exception("Invalid data file name: " + filename);
      }
      return m_sDataDirectory + "/" + filename;
   } // getDataPath

   /**
    * Return full file name in the new data directory
    *
    * @param filename
    * @return    The dataPath value
    * @exception Exception
    */
   protected String getDirDataPath(String filename) throws Exception {
      if (filename != null && !App.isRelativeName(filename)) {
         throw new Exception("Invalid data file name: " + filename);
      }
      return m_sNewDataDirectory + "/" + filename;
   } // getDirDataPath
   
   /**
    * Check HTTP EndPoint
    *
    * @exception MalformedURLException
    * @exception IOException
    */
   public String presetEndPoints() throws MalformedURLException, IOException {
      // Check endPoint when endpoint is passed in.
      if (m_sEndPoint != null && m_sEndPoint.length() > 0) {
         return m_sEndPoint;
      }

      try {
         URL endPoint = new URL(m_sScheme + "://" + m_sServer + ":" + m_sServerPort + "/FormServerWS/services/AdobeFSService");
         URLConnection o = endPoint.openConnection();
         o.connect();
         // Reading the stream forces the request, and an HTTP error status throws here, which
         // selects the fallback.
         o.getInputStream().close();
         // The endpoint found here is stored in m_sEndPoint, so later calls return it without
         // probing again.
         m_sEndPoint = endPoint.toString();
      } catch (Exception e) {
         // Fall back to the JBoss endpoint
         URL endPoint = new URL(m_sScheme + "://" + m_sServer + ":" + m_sServerPort + "/jboss-net/services/AdobeFSService");
         m_sEndPoint = endPoint.toString();
      }

      return m_sEndPoint;
   } // presetEndPoints

   /**
    * Get EndPoints
    *
    * @param oSOAPClient
    * @exception MalformedURLException
    * @exception IOException
    */
   public void tryEndPoints(SOAPClient oSOAPClient)
         throws MalformedURLException, IOException {
      if (oSOAPClient == null) {
         return;
      }
      String sEndPoint = presetEndPoints();
      oSOAPClient.setSoapEndPoint(sEndPoint);
   } // tryEndPoints

   /**
    * Generate a reference number from the current timestamp.
    *
    * @return The refNumber value
    */
   protected String generateRefNumber() {
      /*
       The reference number is the timestamp cut to the nearest millisecond,
       without separator characters.

       date format:
             YYYYMMDDHHMMSSmmm
       */
      String sGenerateDate = new String();
      Calendar cal = Calendar.getInstance();
      int nTemp = 0;

      sGenerateDate = Integer.toString(cal.get(Calendar.YEAR));

      // Calendar months count from 0, hence the increment; January is written as "01".
      nTemp = cal.get(Calendar.MONTH);
      nTemp++;
      if (nTemp < 10) {
         sGenerateDate += "0";
      }
      sGenerateDate += Integer.toString(nTemp);

      nTemp = cal.get(Calendar.DAY_OF_MONTH);
      if (nTemp < 10) {
         sGenerateDate += "0";
      }
      sGenerateDate += Integer.toString(nTemp);

      nTemp = cal.get(Calendar.HOUR_OF_DAY);
      if (nTemp < 10) {
         sGenerateDate += "0";
      }
      sGenerateDate += Integer.toString(nTemp);

      nTemp = cal.get(Calendar.MINUTE);
      if (nTemp < 10) {
         sGenerateDate += "0";
      }
      sGenerateDate += Integer.toString(nTemp);

      nTemp = cal.get(Calendar.SECOND);
      if (nTemp < 10) {
         sGenerateDate += "0";
      }
      sGenerateDate += Integer.toString(nTemp);

      nTemp = cal.get(Calendar.MILLISECOND);
      // Milliseconds are padded to three digits, 7 giving "007" and 45 giving "045", so a
      // four-digit year yields 17 characters.
      if (nTemp < 10) {
         sGenerateDate += "00";
      } else if (nTemp < 100) {
         sGenerateDate += "0";
      }
      sGenerateDate += Integer.toString(nTemp);

      return sGenerateDate;
   } // generateRefNumber()

   /**
    * httpListFiles
    *
    * @param dir
    * @return
    * @exception MalformedURLException
    * @exception IOException
    */
   private String[] httpListFiles(final String dir)
         throws MalformedURLException, IOException {
      URL url = new URL(dir);
      byte[] content = getInputStream(url.openStream());
      int k = 0;
      String in = new String(content, "UTF8");
      // Element 0 is the text before the first link and is skipped; each later element begins with
      // a link target ending at the next quote.
      String[] ins = in.split("href=\"|HREF=\"");
      String[] outArray = new String[ins.length];
      for (int i = 1; i < ins.length; i++) {
         int j = ins[i].indexOf("\"");
         // A target with no closing quote gives j = -1, and substring throws.
         String s = ins[i].substring(0, j);
         // Only targets containing a dot are kept; "/forms/My%20Form.xdp" becomes "My Form.xdp".
         if (s.indexOf(".") >= 0) {
            j = s.lastIndexOf("/");
            if (j >= 0) {
               s = s.substring(j + 1);
            }
            if (s.indexOf("%") > 0) {
               s = ServletUtil.URLDecode(s);
            }
            outArray[k++] = s;
         }

      }
      // outArray is sized for every link and trimmed to the k names actually kept.
      return java.util.Arrays.copyOf(outArray, k);
   } // httpListFiles

   /**
    * Get content from a stream
    *
    * @param  oInpStream
    * @return The stream content
    * @exception IOException
    */
   public byte[] getInputStream(InputStream oInpStream) throws IOException {
      BufferedInputStream oStream = new BufferedInputStream(oInpStream);
      int n = 0;
      int nContentLength = 0;
      int nBlkSize = 1024;
      byte[] cContent = new byte[0];
      byte[] cTemp = new byte[nBlkSize];
      // read returns -1 at end of stream, which ends the loop; each block is appended by copying
      // the whole buffer so far.
      while ((n = oStream.read(cTemp, 0, nBlkSize)) > 0) {
         byte[] cBuf = new byte[n + nContentLength];
         System.arraycopy(cContent, 0, cBuf, 0, nContentLength);
         System.arraycopy(cTemp, 0, cBuf, nContentLength, n);
         cContent = cBuf;
         nContentLength += n;
      }
      // The caller's stream is closed along with the wrapper.
      oStream.close();
      return cContent;
   } // getInputStream

   /**
    * listFiles
    *
    * @param  locn  directory path or URL
    * @return       The files value
    * @exception Exception
    */
   public String[] listFiles(String locn) throws Exception {
      // Any location containing "http" is treated as a web listing; this check is case-sensitive,
      // unlike readFile.
      if (locn.indexOf("http") != -1) {
         return httpListFiles(locn);
      }
      File oFileDir = new File(locn);
      if (oFileDir.exists()) {
         // File.list returns null when the location exists but is not a directory.
         return oFileDir.list();
      } else {
         System.out.println("Location: " + locn + " doesn't exist.");
         return new String[0];
      }
   } // listFiles()

    /**
     * GetPDFDataFile
     *
     * @param file
     * @param response
     * @exception Exception
     */
   public void GetPDFDataFile(String file, HttpServletResponse response) throws Exception {
      String sRealPath = getDataPath(file);
      byte[] bArray = readFile(sRealPath);
      OutputContext o = new OutputContext();
      o.setOutputContent(bArray, "application/pdf");
      m_oIOutputContext = o;
      RenderForm(response);
    }

    /**
     * GetXMLDataFile
     *
     * @param file
     * @param response
     * @exception Exception
     */
   public void GetXMLDataFile(String file, HttpServletResponse response) throws Exception {
      String sRealPath = getDataPath(file);
      byte[] bArray = readFile(sRealPath);
      OutputContext o = new OutputContext();
      o.setOutputContent(bArray, "application/xml");
      m_oIOutputContext = o;
      RenderForm(response);
   } // GetXMLDataFile

    /**
     * Deletes a data file and redirects to the test forms page.
     *
     * @param file
     * @param response
     * @exception Exception
     */
   public void DeleteDataFile(String file, HttpServletResponse response) throws Exception {
      String sRealPath = getDataPath(file);
      deleteFile(sRealPath);
      // m_oRequest must have been set through setM_oRequest, and the redirect happens whether or
      // not the delete succeeded.
      response.sendRedirect(m_oRequest.getContextPath() + "/testForms.jsp");
    } // DeleteDataFile()
    
    /**
     * Bundles the debug files into a zip and sends it to the browser.
     */
    public void GetPADebugPackage(HttpServletResponse response)
        throws Exception
    {
        // read in the persistent data path from the config object
    	org.omg.CORBA.Object obj = getObject("FormServer");
    	FormServerConfig oConfig = FormServerConfigHelper.narrow(obj);
        String sDebugPath = oConfig.getPersistentPath() + "/Debug";
        File   oDebugPath = new File(sDebugPath);
        File[] oFiles = oDebugPath.listFiles();
        // A missing Debug folder returns without writing anything to the response.
        if (oFiles==null)
            return;
        byte[] buf = new byte[1024]; //serves as a buffer
        //keep track of the debug files to bundle
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bout);
        //write in all debug files
        for (int i=0; i<oFiles.length; i++)
        {
            // Entries are added flat by file name; a subdirectory in the Debug folder makes
            // FileInputStream throw.
            FileInputStream in = new FileInputStream(oFiles[i]);
            //prepare zip entry
            out.putNextEntry(new ZipEntry(oFiles[i].getName()));
            int len;
            while ( (len = in.read(buf))>0)
                out.write(buf, 0, len);
            // Each entry is closed before the next putNextEntry, and the whole archive is held in
            // memory until sent.
            out.closeEntry();
            in.close();
        }
        //time to write out the zip contents
        out.close();

        //pull together OutputContext and send to browser
        OutputContext o = new OutputContext();
        o.setOutputContent(bout.toByteArray(), "application/zip");
        m_oIOutputContext = o;
        // The header is set before RenderForm, which sets the content type, content length and
        // body.
        response.setHeader("Content-Disposition", "attachment; filename=forms-debug.zip");
        RenderForm(response);
    } // GetPADebugPackage()

    /**
     * Provides the version of the sample to allow the
     * deployed version to be identified.
     */
    public String getVersion()
    {
        String propValue = null;
        // Read in the versioning information from the version bundle
        ResourceBundle oBundle = ResourceBundle.getBundle(VERSION_BUNDLE);
        propValue = oBundle.getString("ImplementationVersion");
        if (propValue==null)
            propValue = "??";
        return propValue;
    }

    /**
     * writeErrorPage
     *
     * @param e
     * @param response
     * @throws IOException
     */
    public void writeErrorPage(Exception e, HttpServletResponse response)
            throws IOException {
        String sHeader = "";
        sHeader += "<h2>An error occurred while processing your request</h2>";
        sHeader +=
            "<a href=\"GetFormServlet?actionType=padebug\">Click here to download debug packa"
                + "ge</a>";

        String padebug = ServletUtil.getParameter(m_sOptions, "PADebug");
        // The debug-package link is shown only when the options contain PADebug=1.
        boolean isDebug = padebug != null && padebug.equals("1");

        String charset = getOption("charset");

        if (charset == null)
            charset = "iso-8859-1";
        response.setContentType("text/html; charset=" + charset);

        try {
           // getWriter throws IllegalStateException once the output stream has been used, for
           // example by RenderForm, so the fallback writes bytes instead.
           PrintWriter oWriter = response.getWriter();
           if (isDebug) {
              oWriter.println(sHeader);
           }
           oWriter.println("<pre>");
           oWriter.println(App.escapeHtml(e.getMessage()));
           oWriter.println("\n");
           oWriter.println("</pre>");
        }
        catch (Exception y) {
          ServletOutputStream oOutput = response.getOutputStream();
          if (isDebug) {
             oOutput.println(sHeader);
          }
          oOutput.println("<pre>");
          oOutput.println(App.escapeHtml(e.getMessage()));
          // Only the fallback page adds the exception class and the cause message.
          oOutput.println("class: " + e.getClass().getName());
          if( e.getCause() != null )
          	oOutput.println(App.escapeHtml(e.getCause().getMessage()));
          oOutput.println("</pre>");
        }
    }
    private org.omg.CORBA.Object getObject(String nm) throws Exception {
 	      ConnectionFactory dataSource = Utilities.serviceLookup(nm);
 	      org.omg.CORBA.Object obj = null;
 	      // Throws when no service is found under the name or when the connection is null; it
 	      // never returns null.
 	      if( dataSource != null )
 	      {
 	        obj = (org.omg.CORBA.Object) dataSource.getConnection();
 	        if (obj == null)
 	    	  	throw new Exception("getConnection failed: " + nm);
 	        
 	        return obj;
 	      }
 	      throw new Exception("serviceLookup failed: " + nm);
 	    } // getObject()

	public String getCredentialAlias() {
		return credentialAlias;
	}

	public void setCredentialAlias(String credentialAlias) {
		this.credentialAlias = credentialAlias;
	}

	public String getCredentialPassword() {
		return credentialPassword;
	}

	public void setCredentialPassword(String credentialPassword) {
		this.credentialPassword = credentialPassword;
	}

	public String getFormServerEndPoint() {
		return formServerEndPoint;
	}

	public void setFormServerEndPoint(String formServerEndPoint) {
		this.formServerEndPoint = formServerEndPoint;
	}

	public WebServicesService getWebServicesService() {
		return webServicesService;
	}

	public void setWebServicesService(WebServicesService webServicesService) {
		this.webServicesService = webServicesService;
	}

	public String getUsageRightsStr() {
		return usageRightsStr;
	}

	public void setUsageRightsStr(String usageRightsStr) {
		this.usageRightsStr = usageRightsStr;
	}

	public SOAPClient getOSOAPClient() {
		return this.oSOAPClient;
	}

	public void setOSOAPClient(SOAPClient client) {
		this.oSOAPClient = client;
	}

	public void setM_oRequest(HttpServletRequest request) {
		m_oRequest = request;
	}

	public IFormServer getOIFormServer() {
		return oIFormServer;
	}

	public void setOIFormServer(IFormServer formServer) {
		oIFormServer = formServer;
	}
 	
}
