/*
 * Checks AntivirusMock: the digit in the scanned file name chooses the result, and byte-array
 * scans always come back clean.
 */
package net.brirono.connectors.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.brirono.connectors.antivirus.beans.InfectionInfo;
import net.brirono.connectors.antivirus.constants.Constants;
import net.brirono.connectors.antivirus.mock.AntivirusMock;

import org.junit.Test;

public class AntivirusMockTest {

	private final AntivirusConnector mock = new AntivirusMock();

	/**
	 * The path doubles as the assertion message, so a failure shows which marker went wrong.
	 */
	private void assertScan(String path, int estat, String missatge) throws Exception {
		ResultatEscaneig resultat = mock.scan(path);
		assertEquals(path, estat, resultat.getEstat());
		assertEquals(path, missatge, resultat.getMissatge());
	}

	@Test
	public void pathMarkerChoosesTheResult() throws Exception {
		// Digit 1 is clean; digits 3 to 7 each map to WARN with their own message constant.
		assertScan("/tmp/1.txt", Constants.STATUS_OK, null);
		assertScan("/tmp/3.txt", Constants.STATUS_WARN, Constants.FILE_ACCESS_FAILED);
		assertScan("/tmp/4.txt", Constants.STATUS_WARN, Constants.INTERNAL_SERVER_ERROR);
		assertScan("/tmp/5.txt", Constants.STATUS_WARN, Constants.NO_AV_LICENSE);
		assertScan("/tmp/6.txt", Constants.STATUS_WARN, Constants.FILE_SIZE_EXCEPTION);
		assertScan("/tmp/7.txt", Constants.STATUS_WARN, Constants.TO_MUCH_LEVELS_IN_CONTAINER);

		ResultatEscaneig infected = mock.scan("/tmp/2.txt");
		assertEquals(Constants.STATUS_KO, infected.getEstat());
		// Digit 2 gives one fixed threat, whose message line names test2.txt rather than the
		// scanned path.
		assertEquals("S'han trobat 1 amenaces\n1 ID0001 Alert Malware test2.txt DISPOSITION\n", infected.getMissatge());
		assertEquals("ID0001", ((InfectionInfo) infected.getArrayVirus().get(0)).getViolationId());
	}

	@Test
	public void bytesAreAlwaysClean() throws Exception {
		// Even the EICAR test string passes when given as bytes, and no threat list is created, so
		// getArrayVirus is null.
		ResultatEscaneig resultat = mock.scan(AntivirusConnectorImplTest.EICAR.getBytes());
		assertEquals(Constants.STATUS_OK, resultat.getEstat());
		assertNull(resultat.getArrayVirus());
	}
}
