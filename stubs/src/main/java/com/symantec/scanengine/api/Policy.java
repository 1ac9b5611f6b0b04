package com.symantec.scanengine.api;

/**
 * Stand-in for the scan engine API's scan policy.
 */
public enum Policy {
	SCAN
}
