package com.symantec.scanengine.api;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the scan engine API's request that streams the content to the scanner: it scans
 * all that was sent when it finishes, or the file it was created for.
 */
public class StreamScanRequest extends FileScanRequest {

	private final String fileName;

	private ByteArrayOutputStream sent = new ByteArrayOutputStream();

	StreamScanRequest(String filePath, String fileName) {
		super(filePath);
		this.fileName = fileName;
	}

	public void send(byte[] bytes) throws ScanException {
		if (sent == null) {
			throw new ScanException("Scan request already finished");
		}
		sent.writeBytes(bytes);
	}

	public Result finish() throws ScanException {
		if (sent == null) {
			throw new ScanException("Scan request already finished");
		}
		Result result = ScanEngine.scan(sent.toByteArray(), fileName);
		sent = null;
		return result;
	}

	public void abort() throws ScanException {
		sent = null;
	}
}
