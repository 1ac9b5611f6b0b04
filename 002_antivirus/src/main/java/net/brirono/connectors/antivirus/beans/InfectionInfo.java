/*
 * Holds one threat found by a scan as five independent string properties, with plain getters and
 * setters, no validation and no defaults. Scan results carry these in their threat list. The tests
 * read fileName, which holds the scanned path, plus violationName and violationId.
 */
package net.brirono.connectors.antivirus.beans;

/**
 * Informaci\u00f3 d'una amena\u00e7a trobada en l'escaneig.
 */
public class InfectionInfo {

	private String disposition;

	private String fileName;

	private String threadCategory;

	private String violationId;

	private String violationName;

	public String getDisposition() {
		return disposition;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getThreadCategory() {
		return threadCategory;
	}

	public void setThreadCategory(String threadCategory) {
		this.threadCategory = threadCategory;
	}

	public String getViolationId() {
		return violationId;
	}

	public void setViolationId(String violationId) {
		this.violationId = violationId;
	}

	public String getViolationName() {
		return violationName;
	}

	public void setViolationName(String violationName) {
		this.violationName = violationName;
	}
}
