package com.adobe.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Stand-in for the Adobe service container's data manager: opens files as data buffers.
 */
public class DataManager extends ObjectImpl {

	public FileDataBuffer createFileDataBuffer(String path) throws IOException {
		return new FileDataBuffer(Files.readAllBytes(Paths.get(path)));
	}

	public String[] _ids() {
		return new String[0];
	}
}
