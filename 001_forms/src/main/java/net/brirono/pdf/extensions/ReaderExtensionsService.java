package net.brirono.pdf.extensions;

/**
 * Servei d'extensions de Reader: aplica els drets d'\u00fas a un PDF.
 */
public interface ReaderExtensionsService {

	/**
	 * Works on raw PDF bytes, with one usage right per array element.
	 */
	public byte[] readerExtend(byte[] pdf, String alias, String password, String[] usageRights)
			throws Exception;
}
