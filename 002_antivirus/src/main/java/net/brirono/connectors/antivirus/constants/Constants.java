/*
 * Shared status codes and message texts for scan results. STATUS_OK, STATUS_KO and STATUS_WARN
 * fill a result's status, while CLEAN, FILE_ACCESS_FAILED, INFECTED_REPLACED and
 * INFECTED_UNREPAIRED are compared with the scan engine's status names.
 */
package net.brirono.connectors.antivirus.constants;

public class Constants {
	public static int STATUS_OK = 0;

	public static int STATUS_KO = -1;

	public static int STATUS_WARN = 1;

	public static String MIS_BD_CADUCADA = "Fitxer escanejat amb una definici\ufffd de virus no actual";
	public static String FILE_SIZE_EXCEPTION = "El fitxer pujat supera els 20Mb.";
	
	public static String TO_MUCH_LEVELS_IN_CONTAINER = "L'antivirus ha trobat un container amb m\ufffds de 10 nivells de profunditat.";

	public static String CLEAN = "CLEAN";

	public static String FILE_ACCESS_FAILED = "FILE_ACCESS_FAILED";

	public static String INFECTED_REPLACED = "INFECTED_REPLACED";

	public static String INFECTED_UNREPAIRED = "INFECTED_UNREPAIRED";

	/**
	 * This carries extra text after the status name, so the result mapping compares the status
	 * against a literal name and uses this value only as the message.
	 */
	public static String INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR: No s'ha processat l'arxiu";

	public static String NO_AV_LICENSE = "NO_AV_LICENSE: No s'ha processat l'arxiu";

}
