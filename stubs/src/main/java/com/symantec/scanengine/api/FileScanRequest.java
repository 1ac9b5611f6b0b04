package com.symantec.scanengine.api;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the scan engine API's request that scans a file by its path.
 */
public class FileScanRequest {

	private final String filePath;

	FileScanRequest(String filePath) {
		this.filePath = filePath;
	}

	public Result scanFile() throws ScanException {
		try {
			return ScanEngine.scan(Files.readAllBytes(Paths.get(filePath)), filePath);
		} catch (IOException e) {
			return new Result(ResultStatus.FILE_ACCESS_FAILED);
		}
	}
}
