/*
 * Runs each connector once from main and prints the results. First, a SACE sign-in in debug mode
 * against a local HTTP host, with an accepted and then a refused password. Next, an antivirus scan
 * of two temporary files, one plain text and one holding the EICAR test string. Last, Reader
 * extension of a blank one-page PDF, written as extended.pdf in the working directory.
 */
package net.brirono.connectors.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import net.brirono.connectors.adobe.forms.LCRE7Web;

import net.brirono.connectors.antivirus.ResultatEscaneig;
import net.brirono.connectors.antivirus.beans.InfectionInfo;
import net.brirono.connectors.antivirus.impl.AntivirusConnectorImpl;
import net.brirono.connectors.sace.AuthenticationException;
import net.brirono.connectors.sace.SACEAuthentication;
import net.brirono.ctti.canigo.services.logging.CommonsLoggingService;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/**
 * Crida els connectors com ho faria una aplicaci\u00F3. Cal el servidor SACE de prova a
 * localhost:8080 (vegeu el README).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SACEAuthentication sace = new SACEAuthentication();
		sace.setLoggingService(new CommonsLoggingService());
		// The debug flag is set through a static method, so it is not tied to this one instance.
		SACEAuthentication.setDebugModeOn(true);
		sace.setHost("http://localhost:8080/SACE/SACE_Logon.aspx");
		sace.authenticate("pepe", "password");
		System.out.println("SACE: pepe autenticat");
		try {
			// A wrong password is expected to throw AuthenticationException, which is caught and
			// printed so the run continues.
			sace.authenticate("pepe", "incorrecte");
		} catch (AuthenticationException e) {
			System.out.println("SACE: " + e.getMessage());
		}

		AntivirusConnectorImpl antivirus = new AntivirusConnectorImpl();
		antivirus.setServerIP("localhost");
		antivirus.setServerPort(1344);
		antivirus.setNumDayDBCaduc(30);
		// The second entry is the EICAR test string, so its scan should report a threat.
		String[] continguts = { "un fitxer net",
				"X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*" };
		for (String contingut : continguts) {
			File fitxer = File.createTempFile("escaneig", ".txt");
			Files.writeString(fitxer.toPath(), contingut);
			ResultatEscaneig resultat = antivirus.scan(fitxer.getPath());
			System.out.println("Antivirus: " + fitxer + " estat " + resultat.getEstat() + ", missatge "
					+ resultat.getMissatge());
			// A clean result may carry no threat list at all, hence the null check.
			if (resultat.getArrayVirus() != null) {
				for (Object amenaca : resultat.getArrayVirus()) {
					InfectionInfo info = (InfectionInfo) amenaca;
					System.out.println("Antivirus: amena\u00e7a " + info.getViolationName() + " a " + info.getFileName());
				}
			}
			fitxer.delete();
		}

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		// readerExtend takes and returns Base64 text, so the PDF bytes are encoded going in and
		// the result is decoded before writing.
		String estes = new LCRE7Web().readerExtend(Base64.getEncoder().encodeToString(pdf.toByteArray()),
				"extensions", "secret", "Form.FillIn,Document.Save");
		File resultat = new File("extended.pdf");
		Files.write(resultat.toPath(), Base64.getDecoder().decode(estes));
		System.out.println("Formularis: PDF amb drets d'\u00fas escrit a " + resultat.getAbsolutePath());
	}
}
