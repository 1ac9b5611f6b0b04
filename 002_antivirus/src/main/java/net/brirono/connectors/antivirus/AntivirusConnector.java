/*
 * Contract for an antivirus scanner connector. It scans a file by path or as raw bytes, with the
 * server address, port and allowed definition age in days set through setters.
 */
package net.brirono.connectors.antivirus;

import net.brirono.connectors.antivirus.exceptions.AntivirusException;

public interface AntivirusConnector {

	public ResultatEscaneig scan(String rutaFitxer) throws AntivirusException;
	
	public ResultatEscaneig scan(byte[] fitxer) throws AntivirusException;

	public String getServerIP();

	public void setServerIP(String serverIP);

	public int getServerPort();

	public void setServerPort(int serverPort);

	public int getNumDayDBCaduc();

	public void setNumDayDBCaduc(int numDayDBCaduc);
}
