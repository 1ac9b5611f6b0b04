package com.symantec.scanengine.api;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Stand-in for the scan engine API's scan result. The definitions date is today, or the date
 * (yyyy-MM-dd) in the system property scanengine.definitionDate.
 */
public class Result {

	private final ResultStatus status;

	private final ThreatInfoEx[] threatInfo;

	Result(ResultStatus status, ThreatInfoEx... threatInfo) {
		this.status = status;
		this.threatInfo = threatInfo;
	}

	public ResultStatus getStatus() {
		return status;
	}

	public Date getDefinitionDate() {
		String date = System.getProperty("scanengine.definitionDate");
		LocalDate day = date == null ? LocalDate.now() : LocalDate.parse(date);
		return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	public ThreatInfoEx[] getThreatInfo() {
		return threatInfo;
	}
}
