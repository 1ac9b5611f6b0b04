package com.adobe.service;

/**
 * Stand-in for the Adobe service container's connection factory: gives the service object.
 */
public interface ConnectionFactory {

	Object getConnection();
}
