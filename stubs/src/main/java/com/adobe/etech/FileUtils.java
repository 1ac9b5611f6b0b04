package com.adobe.etech;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the forms platform's file helper.
 */
public class FileUtils {

	/**
	 * Writes the bytes to a new temporary file and returns its path.
	 */
	public static String writeTempFile(byte[] bytes) throws IOException {
		File file = File.createTempFile("etech", ".tmp");
		file.deleteOnExit();
		Files.write(file.toPath(), bytes);
		return file.getPath();
	}
}
