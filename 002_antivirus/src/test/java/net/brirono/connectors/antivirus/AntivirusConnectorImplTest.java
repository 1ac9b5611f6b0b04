/*
 * Runs AntivirusConnectorImpl against temporary files and byte arrays, with and without the remote
 * flag, and checks each ResultatEscaneig's state, message and threat list. Every connector comes
 * from connector() with localhost, port 1344 and a 30-day limit on definition age. The definition
 * date is steered through the scanengine.definitionDate system property, which the After method
 * clears.
 */
package net.brirono.connectors.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;

import net.brirono.connectors.antivirus.beans.InfectionInfo;
import net.brirono.connectors.antivirus.constants.Constants;
import net.brirono.connectors.antivirus.exceptions.AntivirusException;
import net.brirono.connectors.antivirus.impl.AntivirusConnectorImpl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AntivirusConnectorImplTest {

	/**
	 * The standard EICAR antivirus test string, which every scan here should report as a threat
	 * wherever it appears.
	 */
	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void currentDefinitions() {
		System.clearProperty("scanengine.definitionDate");
	}

	private AntivirusConnectorImpl connector(boolean remote) {
		AntivirusConnectorImpl connector = new AntivirusConnectorImpl();
		connector.setServerIP("localhost");
		connector.setServerPort(1344);
		connector.setNumDayDBCaduc(30);
		connector.setRemote(remote);
		return connector;
	}

	/**
	 * Writes the content as US-ASCII to a new temporary file and returns its path.
	 */
	private String file(String content) throws Exception {
		File f = folder.newFile();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.US_ASCII));
		return f.getPath();
	}

	@Test
	public void cleanFileIsOk() throws Exception {
		ResultatEscaneig resultat = connector(false).scan(file("un fitxer net"));
		assertEquals(Constants.STATUS_OK, resultat.getEstat());
		assertNull(resultat.getMissatge());
	}

	@Test
	public void infectedFileIsKoWithItsThreats() throws Exception {
		String path = file("abc " + EICAR + " def");
		ResultatEscaneig resultat = connector(true).scan(path);
		assertEquals(Constants.STATUS_KO, resultat.getEstat());
		// The message is a count line followed by one line per threat, and the file name in it is
		// the scanned path.
		assertEquals("S'han trobat 1 amenaces\n0 11101 EICAR Test String Virus " + path + " Unrepaired \n",
				resultat.getMissatge());
		assertEquals(1, resultat.getArrayVirus().size());
		InfectionInfo info = (InfectionInfo) resultat.getArrayVirus().get(0);
		assertEquals(path, info.getFileName());
		assertEquals("EICAR Test String", info.getViolationName());
	}

	@Test
	public void definitionsOlderThanNumDayDBCaducWarn() throws Exception {
		// Definitions exactly 30 days old are still accepted. At 31 days, one past
		// setNumDayDBCaduc, even a clean file scans as WARN with MIS_BD_CADUCADA.
		System.setProperty("scanengine.definitionDate", LocalDate.now().minusDays(30).toString());
		assertEquals(Constants.STATUS_OK, connector(false).scan(file("net")).getEstat());

		System.setProperty("scanengine.definitionDate", LocalDate.now().minusDays(31).toString());
		ResultatEscaneig resultat = connector(false).scan(file("net"));
		assertEquals(Constants.STATUS_WARN, resultat.getEstat());
		assertEquals(Constants.MIS_BD_CADUCADA, resultat.getMissatge());
	}

	@Test
	public void unreadableFileWarns() throws Exception {
		// A missing file gives WARN with FILE_ACCESS_FAILED rather than an exception, in both
		// local and remote mode.
		for (boolean remote : new boolean[] { false, true }) {
			ResultatEscaneig resultat = connector(remote).scan(folder.getRoot() + "/no-existeix.txt");
			assertEquals(Constants.STATUS_WARN, resultat.getEstat());
			assertEquals(Constants.FILE_ACCESS_FAILED, resultat.getMissatge());
		}
	}

	@Test
	public void byteArrayIsScannedAcrossItsPieces() throws Exception {
		// 1300 bytes of the letter a are clean. The 68-byte test string is then copied in at
		// offset 500, covering bytes 500 to 567, and must be found there.
		byte[] content = new byte[1300];
		Arrays.fill(content, (byte) 'a');
		assertEquals(Constants.STATUS_OK, connector(false).scan(content).getEstat());

		byte[] eicar = EICAR.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(eicar, 0, content, 500, eicar.length);
		assertEquals(Constants.STATUS_KO, connector(false).scan(content).getEstat());

		// A buffer holding only the test string, with no padding around it, is also caught.
		assertEquals(Constants.STATUS_KO, connector(false).scan(Arrays.copyOf(eicar, eicar.length)).getEstat());
	}

	@Test
	public void engineWithoutServerAddressFails() throws Exception {
		// The server address is checked even in local mode: a null IP fails, with the IP and port
		// joined by a colon in the message.
		AntivirusConnectorImpl connector = connector(false);
		connector.setServerIP(null);
		try {
			connector.scan(file("net"));
			fail();
		} catch (AntivirusException e) {
			assertEquals("Invalid scan server: null:1344", e.getMissatgeOriginal());
		}
	}
}
