package com.symantec.scanengine.api;

/**
 * Stand-in for the scan engine API's result states.
 */
public enum ResultStatus {
	CLEAN, INFECTED_UNREPAIRED, FILE_ACCESS_FAILED
}
