/*
 * Exposes reader extension as a service. The string entry point takes a base64 PDF and a
 * comma-separated rights list, configures a fresh ARES, runs it, and returns the result base64
 * encoded. The byte-array entry point wraps the string one by encoding its input and decoding its
 * output. With debug on, each step is logged to standard output and the extended PDF is also
 * written to a temp file.
 */
package net.brirono.connectors.adobe.forms;

import com.adobe.etech.Base64;
import com.adobe.etech.FileUtils;

import java.util.StringTokenizer;

import net.brirono.pdf.extensions.ReaderExtensionsService;

public class LCRE7Web implements ReaderExtensionsService {
	/**
	 * Starts true and no code in this class changes it, so the logging and the extra temp file
	 * happen on every call.
	 */
	private boolean debug = true;
	
	
	

	//Receive credential alias, password, base64 file, and comma-separated string of usage rights
	public String readerExtend(String encodedPDF, String CertificationAlias, String CertificationPassword, String UsageRightsString)
	throws Exception 
	{
		try{
			//decode the received pdf file
			byte[] inPDF = Base64.decode(encodedPDF);		
			
			
			//analyze the string of UsageRights, and convert to an array			
			if (debug)System.out.println("xxxxxxx  About to convert usage rights from string to string[]. ");
			String[] UsageRights = stringToArray(UsageRightsString);
			
			//set up the ARES object that does the reader extension
			if (debug)System.out.println("xxxxxxx  Initalizing ARES object. ");
			// A new ARES per call keeps one request's credentials and rights out of the next.
			ARES ares = new ARES();

			if (debug) System.out.println("xxxxxxx  setting Alias. ");
			ares.setCredentialAlias(CertificationAlias);
			
			if (debug) System.out.println("xxxxxxx  setting password. ");
			ares.setCredentialPassword(CertificationPassword);

			if (debug) System.out.println("xxxxxxx  setting usage rights. ");
			// Unknown names and blank entries, which trim to empty, throw here, before any PDF
			// work.
			ares.setUsageRights(UsageRights);

			if (debug) System.out.println("xxxxxxx setting the PDF. ");
			ares.setThePdfFile(inPDF);
			
			if (debug) System.out.println("xxxxxxx  Extending the PDF. ");
			byte[] outPDF = ares.readerExtend();			
			// writeTempFile runs only inside the debug check, so with debug off this copy is not
			// made.
			if (debug)System.out.println("xxxxxxx  The temp file is located at:"+FileUtils.writeTempFile(outPDF));

			
			if (debug)System.out.println("xxxxxxx  Encoding the returned PDF. ");
			//encode the bytes into base64
			String base64version = Base64.encodeBytes(outPDF);
			if (debug)System.out.println("xxxxxxx The base64 version is of length: "+base64version.length());
			
			//return the base64 string from this function
			return base64version;
			
		}catch(Exception ex){
			// Logs only the message, then wraps the original exception as the cause, so its type
			// and trace are kept.
			System.out.println(ex.getMessage());
			throw new Exception(ex);
		}
	}
	
	/**
	 * Round trip through the string method: {"Form.Fillin","Annot.Create"} is joined to
	 * "Form.Fillin,Annot.Create" and split back into two entries, and a right containing a comma
	 * would come back as two names.
	 */
	public byte[] readerExtend(byte[] pdf, String alias, String password, String[] usageRights)
	throws Exception
	{
		return Base64.decode(readerExtend(Base64.encodeBytes(pdf), alias, password, String.join(",", usageRights)));
	}

	/**
	 * StringTokenizer skips empty tokens, so "Form.Fillin,,Annot.Create" gives two entries, and it
	 * does not trim them; ARES trims later. A null input throws.
	 */
	private String[] stringToArray(String commaSeperated)
	{
		StringTokenizer st = new StringTokenizer(commaSeperated, ",");
		int tokenCount = st.countTokens();
		String[] tempString = new String[tokenCount];
		if (debug)System.out.println("xxxxxxx  Usage Rights List: "+commaSeperated);
		if (debug)System.out.println("xxxxxxx  Usage Rights Count: "+tokenCount);
		int i = 0;
		while(st.hasMoreTokens()) {
			tempString[i++] = st.nextToken();
			if (debug)System.out.println("xxxxxxx  Adding Usage Right: "+tempString[i-1]);
		}

		return tempString;	
	}
	
	
}
