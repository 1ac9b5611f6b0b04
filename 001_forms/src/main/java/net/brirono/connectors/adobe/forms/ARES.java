/*
 * Applies usage rights to a PDF held in memory, using server-side DataManager and PDFManipulation
 * services, and returns the re-saved bytes. Callers first set the PDF bytes, the credential alias
 * and password, and the usage rights through the setters, then call readerExtend. setUsageRights
 * converts each right name to one spelling from its fixed table, so readerExtend only sees those
 * names. readerExtend writes the PDF to a temp file and opens it through the PDF factory inside a
 * user transaction. It then sets the rights with the credential, saves, and copies the saved
 * buffer back to a byte array.
 */
package net.brirono.connectors.adobe.forms;

import com.adobe.document.pdf.Credential;
import com.adobe.document.pdf.EmbeddedDataObject;
import com.adobe.document.pdf.PDFDocument;
import com.adobe.document.pdf.PDFFactory;
import com.adobe.document.pdf.PDFFactoryHelper;
import com.adobe.etech.FileUtils;
import com.adobe.service.ConnectionFactory;
import com.adobe.service.DataBuffer;
import com.adobe.service.DataManager;
import com.adobe.service.DataManagerHelper;
import com.adobe.service.FileDataBuffer;
import com.adobe.service.FileDataBufferHelper;
import com.adobe.util.Utilities;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

// Utilities contains the serviceLookup used to call subsystems.

public final class ARES
{
  /**
   * Credential pieces read by readerExtend; the password must be non-null there, since it is
   * turned into UTF-8 bytes.
   */
  private String credentialAlias;
  private String credentialPassword;

  /**
   * usageRights stays null until setUsageRights is called, and readerExtend throws while it is
   * null.
   */
  private byte[] thePdfFile;
  private String[] usageRights;

  public byte[] readerExtend()
    throws Exception
  {

      // The PDF goes to a temp file because the data manager buffer below is created from this
      // file name; this happens before the rights check, so a missing rights list still leaves the
      // file.
      String pdfFileName = FileUtils.writeTempFile(thePdfFile);
      String aresMessage = "This document has been Reader Extended using Adobe Reader Extension Server 6.1";

      if (usageRights == null) {
          throw new Exception("No usage rights specified.");
      }

     Hashtable env = new Hashtable();
     env.put("java.naming.provider.url",
                  "http://203.0.113.10:8001/ReaderExtensions/ares");
	InitialContext namingContext = new InitialContext();

     ConnectionFactory dmConnectionFactory = Utilities.serviceLookup("DataManagerService");

	// The transaction is begun before the try, so the finally below commits it on every way out of
	// the try, including the null-service checks.
	UserTransaction transaction = (UserTransaction) namingContext.lookup("UserTransaction");
	transaction.begin();

      try {

          if (dmConnectionFactory == null) {
              throw new IllegalStateException("Platform.UTIL.lookup returned " +
                                              "null for DataManagerService");
	  }
        // Each service is reached by narrowing a connection from its looked-up factory to the
        // CORBA interface; a null factory is reported by service name before any narrowing.
        DataManager mDataManager = DataManagerHelper.narrow((org.omg.CORBA.Object)dmConnectionFactory.getConnection());

        ConnectionFactory pdfConnectionFactory = Utilities.serviceLookup("PDFManipulation");

        if (pdfConnectionFactory == null) {
          throw new IllegalStateException("Platform.UTIL.lookup returned " +
                                          "null for PDFManipulation");

	}

        PDFFactory mPDFFactory =PDFFactoryHelper.narrow((org.omg.CORBA.Object) pdfConnectionFactory.getConnection());
           FileDataBuffer pdfFile = mDataManager.createFileDataBuffer(pdfFileName);

          PDFDocument pdf = mPDFFactory.openPDF(pdfFile);
            // A null password throws here, and the catch below rewraps it.
            Credential cred = new Credential(credentialAlias, credentialPassword.getBytes("UTF-8"));

          // Rights and the fixed message are applied to the opened document; nothing is written
          // out until pdf.save below.
          pdf.setUsageRights(cred,usageRights, aresMessage, false);

          EmbeddedDataObject[] objects = pdf.getDataObjectList();

          // Only logs each embedded data object to standard output; the result does not depend on
          // it.
          System.out.println("objects.length:" + objects.length);
          for (int i = 0; i < objects.length; i++) {
              System.out.println("fileName:" + objects[i].fileName + "-name:" + objects[i].name + "-description:" + objects[i].description);
          }

          // The saved document is narrowed to a file buffer and read whole, from offset 0 for its
          // full length, into the returned array.
          DataBuffer pdfData = pdf.save();
          FileDataBuffer fileBuffer = FileDataBufferHelper.narrow(pdfData);
          return fileBuffer.getBytes(0L, fileBuffer.getBufLength());
        } catch(Exception e) {
            throw new Exception (e.getMessage());
        } finally {

            // Runs whether the try returned or threw, so the transaction is committed on both
            // paths.
            transaction.commit();


        }
    }

  /**
   * Plain setters with no checks; the PDF, password and rights must all be set before
   * readerExtend.
   */
  public void setCredentialAlias(String alias) { credentialAlias=alias; }
  public void setCredentialPassword(String password) { credentialPassword=password; }
  public void setThePdfFile(byte[] bytes) { thePdfFile=bytes; }

  /**
   * Trims each entry of the caller's array in place, matches it case-insensitively and stores the
   * table spelling at the same index, so " form.fillin " becomes "Form.FillIn" and
   * "reader.6.compatible" becomes "Reader.Six.Compatible". An unknown name throws after
   * usageRights has already been replaced by a partly filled array; a null array or entry throws
   * NullPointerException.
   */
  public void setUsageRights(String[] rights)
    throws Exception
  {
    // Maps case-insensitive usage right names to the names the API expects.
    usageRights = new String[rights.length];
    for (int i=0;i<rights.length;i++) {
       rights[i]=rights[i].trim();
       if (rights[i].equalsIgnoreCase("Form.Fillin")) { usageRights[i]="Form.FillIn"; }
       else if (rights[i].equalsIgnoreCase("Form.Import")) { usageRights[i]="Form.Import"; }
       else if (rights[i].equalsIgnoreCase("Form.Export")) { usageRights[i]="Form.Export"; }
       else if (rights[i].equalsIgnoreCase("Form.Add")) { usageRights[i]="Form.Add"; }
       else if (rights[i].equalsIgnoreCase("Form.Delete")) { usageRights[i]="Form.Delete"; }
       else if (rights[i].equalsIgnoreCase("Form.SubmitStandAlone")) { usageRights[i]="Form.SubmitStandAlone"; }
       else if (rights[i].equalsIgnoreCase("Form.SpawnTemplate")) { usageRights[i]="Form.SpawnTemplate"; }
       else if (rights[i].equalsIgnoreCase("Form.BarcodePlaintext")) { usageRights[i]="Form.BarcodePlaintext"; }
       else if (rights[i].equalsIgnoreCase("Form.Online")) { usageRights[i]="Form.Online"; }
       else if (rights[i].equalsIgnoreCase("Sign.Modify")) { usageRights[i]="Sign.Modify"; }
       else if (rights[i].equalsIgnoreCase("Annot.Create")) { usageRights[i]="Annot.Create"; }
       else if (rights[i].equalsIgnoreCase("Annot.Delete")) { usageRights[i]="Annot.Delete"; }
       else if (rights[i].equalsIgnoreCase("Annot.Modify")) { usageRights[i]="Annot.Modify"; }
       else if (rights[i].equalsIgnoreCase("Annot.Copy")) { usageRights[i]="Annot.Copy"; }
       else if (rights[i].equalsIgnoreCase("Annot.Import")) { usageRights[i]="Annot.Import"; }
       else if (rights[i].equalsIgnoreCase("Annot.Export")) { usageRights[i]="Annot.Export"; }
       else if (rights[i].equalsIgnoreCase("Annot.Online")) { usageRights[i]="Annot.Online"; }
       else if (rights[i].equalsIgnoreCase("EF.Create")) { usageRights[i]="EF.Create"; }
       else if (rights[i].equalsIgnoreCase("EF.Delete")) { usageRights[i]="EF.Delete"; }
       else if (rights[i].equalsIgnoreCase("EF.Modify")) { usageRights[i]="EF.Modify"; }
       else if (rights[i].equalsIgnoreCase("EF.Import")) { usageRights[i]="EF.Import"; }
       else if (rights[i].equalsIgnoreCase("Document.Save")) { usageRights[i]="Document.Save"; }
       else if (rights[i].equalsIgnoreCase("Reader.6.Compatible")) { usageRights[i]="Reader.Six.Compatible"; }
       else { throw new Exception("Specified usage right not recognized:"+rights[i]+"."); }
   }
  }
}
