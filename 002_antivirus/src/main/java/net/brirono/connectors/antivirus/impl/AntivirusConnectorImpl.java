/*
 * Scans content through a remote scan engine, either as a byte array streamed in chunks or as a
 * file path, and turns the engine's Result into a ResultatEscaneigImpl. Both scan methods first
 * set a JVM-wide system property, then obtain a lazily created ScanEngine held in a field and
 * reused by later calls. Any ScanException from the engine is logged and rethrown as
 * AntivirusException, with the original as its cause. Server IP, port and the remote flag must be
 * set before the first scan, because the engine is built only once from them.
 */
package net.brirono.connectors.antivirus.impl;

import com.symantec.scanengine.api.FileScanRequest;
import com.symantec.scanengine.api.Policy;
import com.symantec.scanengine.api.Result;
import com.symantec.scanengine.api.ScanEngine;
import com.symantec.scanengine.api.ScanException;
import com.symantec.scanengine.api.StreamScanRequest;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import net.brirono.connectors.antivirus.AntivirusConnector;
import net.brirono.connectors.antivirus.ResultatEscaneig;
import net.brirono.connectors.antivirus.exceptions.AntivirusException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AntivirusConnectorImpl implements AntivirusConnector {

	private static Log log = LogFactory.getLog(AntivirusConnectorImpl.class);

	private ScanEngine scanEngine;

	private String serverIP;

	private int serverPort;

	private int numDayDBCaduc;

	/**
	 * Chooses how scan(String) submits a path: true streams it through a stream request, false
	 * hands the path to a file scan request.
	 */
	private boolean remote;

	private final static String STREAM_PROPERTY = "com.symantec.sse.allow_204";

	/**
	 * Passed as both names of the stream request that scan(byte[]) creates; it is static, so it is
	 * shared by every instance.
	 */
	static  String fileForScan = "";
	
	/**
	 * A null array fails with NullPointerException on reading its length, before the try block, so
	 * it is not wrapped in AntivirusException.
	 */
	public ResultatEscaneig scan(byte[] arxiu) throws AntivirusException {
		log.info("crearPeticioEscaneigFitxer - Inici - ArrayBytes");
		ByteArrayOutputStream salidaArchivo = null;
		Result resultatApi = null;
		ResultatEscaneigImpl resultat = null;

		byte[] buff = new byte[512];
		int buffCapRead = buff.length;
		int bytesRead = 0;
		int bytesToRead = arxiu.length;
		StreamScanRequest scanReq = null;

		try {


			log.debug("[AntivirusConnectorImpl][scan] Inici");
			// This sets a process-wide property, so it affects every ScanEngine user in the JVM,
			// not just this connector.
			System.setProperty(STREAM_PROPERTY, "true");
			scanEngine = getScanEngine();
			salidaArchivo = new ByteArrayOutputStream();

			scanReq = scanEngine.createStreamScanRequest(fileForScan, fileForScan,
					salidaArchivo, Policy.SCAN);

			// The input is split into whole 512-byte buffers plus a remainder; for example 1300
			// bytes gives 2 iterations (1024 bytes) and a final buffer of 276 bytes.
			int numIter = bytesToRead / buffCapRead;
			int restBytes = bytesToRead % buffCapRead;
			log.debug("crearPeticioEscaneigArray - numero iteracions: "
					+ numIter);
			log.debug("crearPeticioEscaneigArray - bytes en el buffer final: "
					+ restBytes);


			// Send the content in full buffer-sized chunks, then the remainder
			for (int iter = 0; iter < numIter; iter++) {
				buff = new byte[buffCapRead];
				for (int i = 0; i < buffCapRead; i++)
					buff[i] = arxiu[bytesRead + i];
				bytesRead += buffCapRead;
				scanReq.send(buff);
			}


			// The remainder buffer is sent even when restBytes is 0, so an input that is an exact
			// multiple of 512 ends with an empty send.
			buff = new byte[restBytes];
			for (int i = 0; i < restBytes; i++)
				buff[i] = arxiu[bytesRead + i];
			scanReq.send(buff);
			// finish closes the stream request and returns the engine's verdict, which the result
			// object then maps to a status and a message.
			resultatApi = scanReq.finish();

			resultat = new ResultatEscaneigImpl(resultatApi, numDayDBCaduc);

			log
					.debug("[AntivirusConnectorImpl][scan] crearPeticioEscaneigArray - Resultat: ");
			log
					.debug("[AntivirusConnectorImpl][scan] crearPeticioEscaneigArray - Status: "
							+ resultat.getEstat());
			log
					.debug("[AntivirusConnectorImpl][scan]crearPeticioEscaneigArray - Missatge: "
							+ resultat.getMissatge());
			log.info("crearPeticioEscaneigArray - Final");

		} catch (ScanException e) {
			// On failure the request is aborted if it was created; an error during abort is
			// attached to the original exception as suppressed, not thrown in its place.
			if (scanReq != null) {
				try {
					scanReq.abort();
				} catch (ScanException e1) {
					e.addSuppressed(e1);
				}
			}
			log
					.error("crearPeticioEscaneigFitxer - S'ha produ\ufffdt un error en l'escaneig de l'arxiu "
							+ e.getMessage());
			throw new AntivirusException(e, e.getMessage());

		}
		return resultat;
	}

	/**
	 * The remote flag selects the request type: a stream request whose scanFile submits the file
	 * contents, or a file scan request that is given only the path.
	 */
	public ResultatEscaneig scan(String rutaFitxer) throws AntivirusException {

		log.info("crearPeticioEscaneigFitxer - Inici - Fitxer");
		StreamScanRequest scanReqStream = null;
		FileScanRequest scanReqFile = null;
		ByteArrayOutputStream salidaArchivo = null;
		ResultatEscaneig resultat = null;
		log.debug("crearPeticioEscaneigFitxer - rutaFitxer: " + rutaFitxer);
		try {
			log.debug("[AntivirusConnectorImpl][scan] Inici");
			System.setProperty(STREAM_PROPERTY, "true");
			scanEngine = getScanEngine();

			salidaArchivo = new ByteArrayOutputStream();

			Result res = null;
			log.info("crearPeticioEscaneigFitxer - Remote: " + remote);
			if (remote) {
				log.debug("crearPeticioEscaneigFitxer - Stream Autom\ufffdtic");
				scanReqStream = scanEngine.createStreamScanRequest(rutaFitxer,
						rutaFitxer, salidaArchivo, Policy.SCAN);
				res = scanReqStream.scanFile();
				resultat = new ResultatEscaneigImpl(res, numDayDBCaduc);
			} else {
				log.debug("crearPeticioEscaneigFitxer - File");
				scanReqFile = scanEngine.createFileScanRequest(rutaFitxer,
						Policy.SCAN);
				res = scanReqFile.scanFile();
				resultat = new ResultatEscaneigImpl(res, numDayDBCaduc);
			}

			log
					.debug("[AntivirusConnectorImpl][scan] crearPeticioEscaneigFitxer - Resultat: ");
			log
					.debug("[AntivirusConnectorImpl][scan] crearPeticioEscaneigFitxer - Status: "
							+ resultat.getEstat());
			log
					.debug("[AntivirusConnectorImpl][scan] crearPeticioEscaneigFitxer - Missatge: "
							+ resultat.getMissatge());
			log.info("crearPeticioEscaneigFitxer - Final");

		} catch (ScanException e) {
			log
					.error("crearPeticioEscaneigFitxer - S'ha produ\ufffdt un error en l'escaneig de l'arxiu "
							+ e.getMessage());
			throw new AntivirusException(e, e.getMessage());

		}
		return resultat;
	}

	/**
	 * The engine is created on first use from one server entry (serverIP, serverPort) and cached.
	 * Later changes to the IP or port do not reach an engine that already exists.
	 */
	private ScanEngine getScanEngine() throws AntivirusException {
		log.info("getScanEngine - Inici");
		log.debug("[AntivirusConnectorImpl][getScanEngine] Inici");

		if (scanEngine != null) {
			log.debug("[AntivirusConnectorImpl][getScanEngine] Final");
			return scanEngine;
		}
		Vector<ScanEngine.ScanEngineInfo> scanServers = new Vector<ScanEngine.ScanEngineInfo>();
		ScanEngine.ScanEngineInfo scanServer = new ScanEngine.ScanEngineInfo(
				serverIP, serverPort);
		scanServers.add(scanServer);
		try {

			scanEngine = ScanEngine.createScanEngine(scanServers);

			log.debug("[AntivirusConnectorImpl][getScanEngine] Final");
		} catch (ScanException e) {
			log.error("[AntivirusConnectorImpl][getScanEngine] Error: "
					+ e.getMessage());
			throw new AntivirusException(e, e.getMessage());

		}
		return scanEngine;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public void setNumDayDBCaduc(int numDayDBCaduc) {
		this.numDayDBCaduc = numDayDBCaduc;
	}

	public int getNumDayDBCaduc() {
		return numDayDBCaduc;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

}
