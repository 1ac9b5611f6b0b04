package com.adobe.service;

import java.util.Arrays;

import org.omg.CORBA.portable.ObjectImpl;

/**
 * Stand-in for the Adobe service container's file data buffer, holding the file's bytes.
 */
public class FileDataBuffer extends ObjectImpl implements DataBuffer {

	private final byte[] bytes;

	public FileDataBuffer(byte[] bytes) {
		this.bytes = bytes;
	}

	public long getBufLength() {
		return bytes.length;
	}

	public byte[] getBytes(long offset, long length) {
		return Arrays.copyOfRange(bytes, (int) offset, (int) (offset + length));
	}

	public String[] _ids() {
		return new String[0];
	}
}
