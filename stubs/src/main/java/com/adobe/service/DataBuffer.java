package com.adobe.service;

/**
 * Stand-in for the Adobe service container's data buffer.
 */
public interface DataBuffer extends org.omg.CORBA.Object {
}
