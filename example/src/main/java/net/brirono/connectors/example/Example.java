package net.brirono.connectors.example;

import net.brirono.connectors.sace.AuthenticationException;
import net.brirono.connectors.sace.SACEAuthentication;
import net.brirono.ctti.canigo.services.logging.CommonsLoggingService;

/**
 * Crida els connectors com ho faria una aplicaci\u00F3. Cal el servidor SACE de prova a
 * localhost:8080 (vegeu el README).
 */
public class Example {

	public static void main(String[] args) throws Exception {
		SACEAuthentication sace = new SACEAuthentication();
		sace.setLoggingService(new CommonsLoggingService());
		SACEAuthentication.setDebugModeOn(true);
		sace.setHost("http://localhost:8080/SACE/SACE_Logon.aspx");
		sace.authenticate("pepe", "password");
		System.out.println("SACE: pepe autenticat");
		try {
			sace.authenticate("pepe", "incorrecte");
		} catch (AuthenticationException e) {
			System.out.println("SACE: " + e.getMessage());
		}
	}
}
