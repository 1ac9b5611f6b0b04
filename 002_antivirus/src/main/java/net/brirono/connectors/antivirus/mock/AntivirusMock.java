/*
 * Returns fixed antivirus scan results without contacting any server. The path overload picks a
 * canned result from which marker substring the file path contains, and the byte-array overload
 * always reports clean. Both fill a ResultatEscaneigImpl with a state, a message and a threat
 * list, and rethrow any exception as AntivirusException. The server IP, port, expiry days and
 * remote flag are only stored and read back, and scanning uses just the remote flag, for logging.
 */
package net.brirono.connectors.antivirus.mock;

import java.util.ArrayList;

import net.brirono.connectors.antivirus.AntivirusConnector;
import net.brirono.connectors.antivirus.ResultatEscaneig;
import net.brirono.connectors.antivirus.beans.InfectionInfo;
import net.brirono.connectors.antivirus.constants.Constants;
import net.brirono.connectors.antivirus.exceptions.AntivirusException;
import net.brirono.connectors.antivirus.impl.AntivirusConnectorImpl;
import net.brirono.connectors.antivirus.impl.ResultatEscaneigImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementaci\u00f3 del mock del client antivirus.
 */
public class AntivirusMock implements AntivirusConnector {

	//Variables
	private String serverIP;
	/**
	 * These fields and serverIP above are kept only for their getters and setters; neither scan
	 * overload reads them.
	 */
	private int serverPort;
	private int numDayDBCaduc;
	/**
	 * Read by the scans only to log its value at the start of each call.
	 */
	private boolean remote;

	//Logger de la classe
	private static Log log = LogFactory.getLog(AntivirusConnectorImpl.class);

	/**
	 * Constructor.
	 */
	public AntivirusMock() {
		super();
	}
	/**
	 * Escaneja el fitxer apuntat pel path.
	 */
	@Override
	public ResultatEscaneig scan(String rutaFitxer) throws AntivirusException {
		//Log
		log.info("crearPeticioEscaneigFitxer - Inici - Fitxer");
		log.debug("crearPeticioEscaneigFitxerMock  - Remote: "+this.remote);

		//Objecte per retornar el resultat de l'escaneig
		ResultatEscaneigImpl res = null;

		//Inicialitzam
		res = new ResultatEscaneigImpl(null, 0);

		// The checks are separate ifs, not else-if, so a path matching several markers gets the
		// last match's result. For example, "12.txt" contains "2.txt" but not "1.txt", so it is
		// reported infected. A path matching no marker keeps the result as constructed from null
		// and 0.
		try {
			log.debug("crearPeticioEscaneigFitxerMock  - rutaFitxer: "+rutaFitxer);

			//Clean
			if (rutaFitxer.contains("1.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - CLEAN");
				log.info("S'han trobat 0 amenaces.");
				// A clean result has a null message and a null threat list, not an empty list.
				res.setEstat(Constants.STATUS_OK);
				res.setMissatge(null);
				res.setArrayVirus(null);
			}

			//Infected replced
			if (rutaFitxer.contains("2.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - INFECTED_REPLACED o INFECTED_UNREPAIRED");
				log.info("S'han trobat 1 amenaces.");
				res.setEstat(Constants.STATUS_KO);
				//Generam el misatge
				StringBuffer missatge = new StringBuffer();
				// The message is a count line followed by one line per threat: index, id, name,
				// category, file and disposition, matching the InfectionInfo built below.
				missatge.append("S'han trobat 1 amenaces\n");
				missatge.append("1 ID0001 Alert Malware test2.txt DISPOSITION\n");
				res.setMissatge(missatge.toString());
				InfectionInfo info = new InfectionInfo();
				info.setDisposition("DISPOSITION");
				info.setFileName("test2.txt");
				info.setThreadCategory("Malware");
				info.setViolationId("ID0001");
				info.setViolationName("Alert");
				ArrayList array = new ArrayList();
				array.add(info);
				res.setArrayVirus(array);
			}

			//FILE_ACCESS_FAILED
			if (rutaFitxer.contains("3.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - FILE_ACCESS_FAILED");
				log.info("No es va poder escanejar el fitxer");
				// Markers 3 to 7 all set STATUS_WARN and differ only in the constant used as
				// message, so callers must tell these cases apart by the message.
				res.setEstat(Constants.STATUS_WARN);
				res.setMissatge(Constants.FILE_ACCESS_FAILED);
				res.setArrayVirus(null);
			}

			//INTERNAL_SERVER_ERROR
			if (rutaFitxer.contains("4.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - INTERNAL_SERVER_ERROR");
				log.info("No es va poder escanejar el fitxer (error del servidor)");
				res.setEstat(Constants.STATUS_WARN);
				res.setMissatge(Constants.INTERNAL_SERVER_ERROR);
				res.setArrayVirus(null);
			}

			//NO_AV_LICENSE
			if (rutaFitxer.contains("5.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - NO_AV_LICENSE");
				log.info("No es va poder escanejar el fitxer (error de llic\ufffdncia en el servidor)");
				res.setEstat(Constants.STATUS_WARN);
				res.setMissatge(Constants.NO_AV_LICENSE);
				res.setArrayVirus(null);
			}

			//FILE_SIZE_EXCEPTION
			if (rutaFitxer.contains("6.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - FILE_SIZE_EXCEPTION");
				log.info("L'arxiu a escanejar supera els 20Mb");
				res.setEstat(Constants.STATUS_WARN);
				res.setMissatge(Constants.FILE_SIZE_EXCEPTION);
				res.setArrayVirus(null);
			}

			//TO_MUCH_LEVELS_IN_CONTAINER
			if (rutaFitxer.contains("7.txt")) {
				log.debug("crearPeticioEscaneigFitxerMock  - TO_MUCH_LEVELS_IN_CONTAINER");
				log.info("L'arxiu a escanejar te m\ufffds de 10 nivells de profunditat");
				res.setEstat(Constants.STATUS_WARN);
				res.setMissatge(Constants.TO_MUCH_LEVELS_IN_CONTAINER);
				res.setArrayVirus(null);
			}

		} catch (Exception e) {
			// A null path fails at the first contains call and ends here, rethrown as
			// AntivirusException with the same message.
			log.error("crearPeticioEscaneigFitxerMock - S'ha produ\ufffdt un error en l'escaneig de l'arxiu "+e.getMessage());
			throw new AntivirusException(e, e.getMessage());
		}
		//Log
		log.info("Fi proces d'escaneig mock.");
		return res;
	}

	/**
	 * Escaneja el contingut rebut com a array de bytes.
	 */
	@Override
	public ResultatEscaneig scan(byte[] arxiu) throws AntivirusException {
		//Log
		log.info("crearPeticioEscaneigArray - Inici - Fitxer");
		log.debug("crearPeticioEscaneigArrayMock  - Remote: "+this.remote);

		//Objecte per retornar el resultat de l'escaneig
		ResultatEscaneigImpl res = null;

		//Inicialitzam
		res = new ResultatEscaneigImpl(null, 0);

		try {

			//Clean
			log.debug("crearPeticioEscaneigArrayMock  - CLEAN");
			log.info("S'han trobat 0 amenaces.");
			// The byte content is never read, so every array, whether empty or null, gets
			// STATUS_OK with a null message and null threat list.
			res.setEstat(Constants.STATUS_OK);
			res.setMissatge(null);
			res.setArrayVirus(null);
		} catch (Exception e) {
			log.error("crearPeticioEscaneigArrayMock - S'ha produ\ufffdt un error en l'escaneig de l'arxiu "+e.getMessage());
			throw new AntivirusException(e, e.getMessage());
		}
		//Log
		log.info("Fi proces d'escaneig mock.");
		return res;
	}

	@Override
	public String getServerIP() {
		return serverIP;
	}

	@Override
	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	@Override
	public int getServerPort() {
		return serverPort;
	}

	@Override
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	@Override
	public void setNumDayDBCaduc(int numDayDBCaduc) {
		this.numDayDBCaduc = numDayDBCaduc;
	}

	@Override
	public int getNumDayDBCaduc() {
		return numDayDBCaduc;
	}

	public boolean isRemote() {
		return remote;
	}

	/**
	 * Changing this only alters the debug line each scan writes, not the result.
	 */
	public void setRemote(boolean remote) {
		this.remote = remote;
	}

}
