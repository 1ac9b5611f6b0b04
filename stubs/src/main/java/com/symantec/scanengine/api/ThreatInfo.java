package com.symantec.scanengine.api;

/**
 * Stand-in for the scan engine API's description of one threat.
 */
public class ThreatInfo {

	private final String violationId;

	private final String violationName;

	private final String threatCategory;

	private final String fileName;

	private final String disposition;

	public ThreatInfo(String violationId, String violationName, String threatCategory,
			String fileName, String disposition) {
		this.violationId = violationId;
		this.violationName = violationName;
		this.threatCategory = threatCategory;
		this.fileName = fileName;
		this.disposition = disposition;
	}

	public String getViolationId() {
		return violationId;
	}

	public String getViolationName() {
		return violationName;
	}

	public String getThreatCategory() {
		return threatCategory;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDisposition() {
		return disposition;
	}
}
