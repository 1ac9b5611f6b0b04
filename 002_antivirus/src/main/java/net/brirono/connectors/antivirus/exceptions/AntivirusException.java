/*
 * Checked exception wrapping a lower-level failure with its message; the connector throws it
 * whenever the scan engine raises a ScanException.
 */
package net.brirono.connectors.antivirus.exceptions;

public class AntivirusException extends Exception {

	private Exception exepcioOriginal;

	private String missatgeOriginal;

	/**
	 * Both values also go to the superclass, so getCause and getMessage report them; the setters
	 * below change only the copies kept here.
	 */
	public AntivirusException(Exception exepcioOriginal,
			String missatgeOriginal) {
		super(missatgeOriginal, exepcioOriginal);
		this.exepcioOriginal = exepcioOriginal;
		this.missatgeOriginal = missatgeOriginal;

	}

	public Exception getExepcioOriginal() {
		return exepcioOriginal;
	}

	public void setExepcioOriginal(Exception exepcioOriginal) {
		this.exepcioOriginal = exepcioOriginal;
	}

	public String getMissatgeOriginal() {
		return missatgeOriginal;
	}

	public void setMissatgeOriginal(String missatgeOriginal) {
		this.missatgeOriginal = missatgeOriginal;
	}
}
