package stubs.sace;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SACE sign-in server, on com.sun.net.httpserver.
 * Arguments: port, accounts file (properties, nif=password) and optionally a keystore and its
 * password, to serve HTTPS instead of HTTP. It prints one line for each request it answers.
 */
public class SaceServer {

	private static final Pattern NIF = Pattern.compile("<Nif>(.*?)</Nif>", Pattern.DOTALL);

	private static final Pattern PASSWORD = Pattern.compile("<Password>(.*?)</Password>", Pattern.DOTALL);

	public static void main(String[] args) throws Exception {
		Properties accounts = new Properties();
		try (InputStream in = new FileInputStream(args[1])) {
			accounts.load(in);
		}
		start(Integer.parseInt(args[0]), accounts, args.length > 3 ? args[2] : null,
				args.length > 3 ? args[3] : null);
		System.out.println("SACE stand-in listening on port " + args[0]);
	}

	public static HttpServer start(int port, Properties accounts, String keystore, String password)
			throws Exception {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		HttpServer server;
		if (keystore == null) {
			server = HttpServer.create(address, 0);
		} else {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keystore)) {
				ks.load(in, password.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password.toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(address, 0);
			https.setHttpsConfigurator(new HttpsConfigurator(context));
			server = https;
		}
		server.createContext("/SACE/SACE_Logon.aspx", exchange -> logon(exchange, accounts));
		server.createContext("/servletserver/ServletServer", exchange -> logon(exchange, accounts));
		server.createContext("/", exchange -> {
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			reply(exchange, "text/plain", "SACE stand-in");
		});
		server.start();
		return server;
	}

	private static void logon(HttpExchange exchange, Properties accounts) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (body.startsWith("XMLIn=")) {
			body = URLDecoder.decode(body.substring("XMLIn=".length()), StandardCharsets.UTF_8);
		}
		String nif = field(NIF, body);
		String password = field(PASSWORD, body);
		int resultat = nif != null && password != null && password.equals(accounts.getProperty(nif)) ? 0 : 1;
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
				+ " Nif=" + nif + " Resultat=" + resultat);
		reply(exchange, "text/xml", "<XmlSace><Sortida><Resultat>" + resultat + "</Resultat></Sortida></XmlSace>");
	}

	private static String field(Pattern pattern, String xml) {
		Matcher m = pattern.matcher(xml);
		if (!m.find()) {
			return null;
		}
		return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}

	private static void reply(HttpExchange exchange, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
