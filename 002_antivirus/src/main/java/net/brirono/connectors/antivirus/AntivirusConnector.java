package net.brirono.connectors.antivirus;

import net.brirono.connectors.antivirus.exceptions.AntivirusException;

public interface AntivirusConnector {

	public ResultatEscaneig scan(String rutaFitxer) throws AntivirusException;
	
	public ResultatEscaneig scan(byte[] fitxer) throws AntivirusException;
}
