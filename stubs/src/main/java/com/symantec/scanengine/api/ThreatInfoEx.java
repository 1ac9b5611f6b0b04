package com.symantec.scanengine.api;

/**
 * Stand-in for the scan engine API's extended threat description.
 */
public class ThreatInfoEx extends ThreatInfo {

	public ThreatInfoEx(String violationId, String violationName, String threatCategory,
			String fileName, String disposition) {
		super(violationId, violationName, threatCategory, fileName, disposition);
	}
}
