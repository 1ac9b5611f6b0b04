package com.symantec.scanengine.api;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Stand-in for the scan engine API's client: scans in-process. Content holding the EICAR test
 * string is infected, any other content is clean.
 */
public class ScanEngine {

	private static final byte[] EICAR = ("X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*")
			.getBytes(StandardCharsets.US_ASCII);

	/**
	 * Address of one scan server.
	 */
	public static class ScanEngineInfo {

		private final String host;

		private final int port;

		public ScanEngineInfo(String host, int port) {
			this.host = host;
			this.port = port;
		}
	}

	private ScanEngine() {
	}

	public static ScanEngine createScanEngine(Vector<ScanEngineInfo> servers) throws ScanException {
		for (ScanEngineInfo server : servers) {
			if (server.host == null || server.port <= 0) {
				throw new ScanException("Invalid scan server: " + server.host + ":" + server.port);
			}
		}
		return new ScanEngine();
	}

	public StreamScanRequest createStreamScanRequest(String filePath, String fileName,
			OutputStream output, Policy policy) throws ScanException {
		return new StreamScanRequest(filePath, fileName);
	}

	public FileScanRequest createFileScanRequest(String filePath, Policy policy) throws ScanException {
		return new FileScanRequest(filePath);
	}

	/**
	 * Flags only the EICAR string, unlike the real engine, which matches all threats in its
	 * definitions.
	 */
	static Result scan(byte[] content, String fileName) {
		for (int i = 0; i + EICAR.length <= content.length; i++) {
			int j = 0;
			while (j < EICAR.length && content[i + j] == EICAR[j]) {
				j++;
			}
			if (j == EICAR.length) {
				return new Result(ResultStatus.INFECTED_UNREPAIRED, new ThreatInfoEx("11101",
						"EICAR Test String", "Virus", fileName, "Unrepaired"));
			}
		}
		return new Result(ResultStatus.CLEAN);
	}
}
