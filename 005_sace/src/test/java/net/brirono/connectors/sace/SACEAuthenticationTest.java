/*
 * Tests SACEAuthentication against two SaceServer instances started once for the class: port 8080
 * over HTTP, and port 443 over HTTPS with a PKCS#12 key store. Both hold the same two accounts, so
 * both ports must be free. Debug mode, a static flag, sends requests to the host given to setHost.
 * The After method switches the flag off, so each test starts in normal mode, which the HTTPS test
 * shows reaches the 443 server. Log messages go to a per-test list through the logging service
 * installed by logged().
 */
package net.brirono.connectors.sace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.brirono.ctti.canigo.services.logging.Log;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.sace.SaceServer;

public class SACEAuthenticationTest {

	private static HttpServer http;
	private static HttpServer https;

	private final List<String> logged = new ArrayList<String>();
	private SACEAuthentication sace;

	@BeforeClass
	public static void startStandIns() throws Exception {
		Properties accounts = new Properties();
		accounts.setProperty("NIFPepe2005", "pepe2005");
		// This password contains XML-special characters, which the sign-in request must carry
		// intact.
		accounts.setProperty("pepe", "p&ss<\"'>");
		http = SaceServer.start(8080, accounts, null, null);
		https = SaceServer.start(443, accounts, "../stubs/sace.p12", "changeit");
	}

	@AfterClass
	public static void stopStandIns() {
		http.stop(0);
		https.stop(0);
	}

	@Before
	public void setUp() {
		sace = logged(new SACEAuthentication());
	}

	@After
	public void normalMode() {
		SACEAuthentication.setDebugModeOn(false);
	}

	private SACEAuthentication logged(SACEAuthentication s) {
		// Every logger requested is one Log that appends error and debug messages, as strings, to
		// the shared list.
		s.setLoggingService(c -> new Log() {
			public void error(Object message) {
				logged.add(String.valueOf(message));
			}

			public void debug(Object message) {
				logged.add(String.valueOf(message));
			}
		});
		return s;
	}

	private void debugAgainst(String host) {
		SACEAuthentication.setDebugModeOn(true);
		sace.setHost(host);
	}

	@Test
	public void debugModeSignsInOverHttpAndRefusesAWrongPassword() {
		debugAgainst("http://localhost:8080/SACE/SACE_Logon.aspx");
		sace.authenticate("pepe", "p&ss<\"'>");
		try {
			sace.authenticate("pepe", "wrong");
			fail();
		} catch (AuthenticationException e) {
			// A refused sign-in raises AuthenticationException naming the user and the numeric
			// result code from the server.
			assertEquals("L'usuari pepe no s'ha pogut autenticar a SACE (codi de resultat 1)", e.getMessage());
		}
	}

	@Test
	public void authenticateWithoutArgumentsUsesTheGivenUser() {
		// The constructor's user and password are what the no-argument authenticate uses;
		// setPassword changes the password before the second try.
		sace = logged(new SACEAuthentication("pepe", "wrong"));
		debugAgainst("http://localhost:8080/SACE/SACE_Logon.aspx");
		try {
			sace.authenticate();
			fail();
		} catch (AuthenticationException expected) {
		}
		sace.setPassword("p&ss<\"'>");
		sace.authenticate();
	}

	@Test
	public void unreachableServerIsAConnectionError() {
		debugAgainst("http://localhost:1/SACE/SACE_Logon.aspx");
		try {
			sace.authenticate("pepe", "x");
			fail();
		} catch (ConnectionException e) {
			assertEquals("Error de connexi\u00f3 amb SACE en autenticar l'usuari pepe", e.getMessage());
		}
	}

	@Test
	public void nonNumericResultatIsAConnectionError() throws Exception {
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every request with a Resultat element that is not a number.
		odd.createContext("/", exchange -> {
			byte[] body = "<Resultat>OK</Resultat>".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		odd.start();
		try {
			debugAgainst("http://localhost:" + odd.getAddress().getPort() + "/");
			sace.authenticate("pepe", "x");
			fail();
		} catch (ConnectionException e) {
			// A Resultat that does not parse as a number counts as a connection error, and the
			// value is quoted in brackets.
			assertEquals("El resultat retornat per SACE no \u00e9s un n\u00famero: [OK]", e.getMessage());
		} finally {
			odd.stop(0);
		}
	}

	@Test
	public void normalModeSignsInOverHttpsAtTheFixedHost() {
		// No host is set and debug mode is off, yet sign-in reaches the HTTPS server and logs
		// result 0.
		sace.authenticate("pepe", "p&ss<\"'>");
		assertTrue(logged.contains("SACEAuthentication.authenticate Resultat=[0]"));
	}

	@Test
	public void sendTestLogsTheReplyOfTheDebugServer() {
		// sendTest needs no host setting; the logged reply is the debug server's XML answer with
		// result 0.
		sace.sendTest();
		assertTrue(logged.toString(), logged.contains("<XmlSace><Sortida><Resultat>0</Resultat></Sortida></XmlSace>"));
	}

	@Test
	public void connectionTestLogsTheSiteBytes() {
		sace.connectionTest();
		assertEquals("83", logged.get(0));
		assertEquals("---", logged.get(logged.size() - 1));
	}

	@Test
	public void mainSignsInFromTheCommandLine() {
		// System.out is swapped for a buffer and restored in finally, so a failing main cannot
		// leave it redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			SACEAuthentication.main(new String[] { "pepe", "p&ss<\"'>" });
		} finally {
			System.setOut(out);
		}
		// The output printed in this JVM while main ran must include a line with the POST path,
		// the user and result 0.
		assertTrue(printed.toString(), printed.toString().contains("POST /SACE/SACE_Logon.aspx Nif=pepe Resultat=0"));
	}
}
