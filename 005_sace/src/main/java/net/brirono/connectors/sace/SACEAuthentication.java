package net.brirono.connectors.sace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.brirono.connectors.common.exceptions.ConnectorLayer;
import net.brirono.connectors.common.exceptions.ConnectorSubsystem;
import net.brirono.ctti.canigo.services.exceptions.ExceptionDetails;
import net.brirono.ctti.canigo.services.logging.Log;
import net.brirono.ctti.canigo.services.logging.LoggingService;

/**
 * Classe d'autenticaci\u00F3 per connectar i autenticar a SACE.
 *
 */
public class SACEAuthentication {

    /**
     * Target of sendTest only; authenticate always uses host, even in debug mode.
     */
    private static final String urlDebug =
        "http://localhost:8080/servletserver/ServletServer?p=Pepe";
    private static final String resultatTagStart = "<Resultat>";
    private static final String resultatTagEnd = "</Resultat>";
    /**
     * Offset past the opening tag: "<Resultat>" is 10 characters, so in a reply
     * "<Resultat>0</Resultat>" the value begins at index 10.
     */
    private static final int resultatTagStartLength = resultatTagStart.length();
    private static final int BufferSize = 1024;
    /**
     * Static: setDebugModeOn switches the mode for every instance in the JVM at once.
     */
    private static boolean debugModeOn = false;
    private static ResourceBundle resourceBundle = null;
    private Log log = null;
    private LoggingService loggingService = null;

    /**
     * A full URL, not a bare host name. Authenticate passes it to new URL, and outside debug mode
     * it must use https or the cast to HttpsURLConnection fails.
     */
    private String host =
        "https://sso.example/SACE/SACE_Logon.aspx?XMLIn=";
    private String password;
    private String user;

    /**
     * Creates a new SACEAuthentication object.
     *
     * @param user String el nom d'usuari.
     * @param password String el password
     */
    public SACEAuthentication(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Creates a new SACEAuthentication object.
     *
     */
    public SACEAuthentication() {
        // Empty strings rather than null: escapeXml returns null for null, and StringBuffer.append
        // then writes the text "null" into the request.
        this.user = "";
        this.password = "";
    }

    /**
     * Modifica l'atribut loggingService.
     *
     * @param loggingService el nou valor de loggingService
     */
    public void setLoggingService(LoggingService loggingService) {
        this.loggingService = loggingService;

        // Without a logging service log stays null, and logError and logDebug drop every message
        // silently.
        if (this.loggingService != null) {
            log = this.loggingService.getLog(SACEAuthentication.class);
        }
    }

    /**
     * Obte el resourcebundle de la classe.
     *
     * @return el resurcebundle
     */
    private static ResourceBundle getResourceBundle() {
        // Loaded once and cached; ResourceBundle.getBundle throws MissingResourceException instead
        // of returning null when "application" cannot be found.
        if (resourceBundle == null) {
            resourceBundle = ResourceBundle.getBundle("application");
        }

        return resourceBundle;
    }

    /**
     * Retorna el missatge de la key amb els parametres desitjats.
     *
     * @param key la clau del missatge
     * @param params els parametres del missatge
     *
     * @return el missatge per mostrar a log
     */
    private static String getMessageFromResource(String key,
        Object[] params) {
        ResourceBundle bundle = getResourceBundle();

        String text = null;

        // Returned unchanged only if the bundle is null.
        String strMensaje = "<mensaje no encontrado>";

        if (bundle != null) {
            // getString throws MissingResourceException for an unknown key, so a missing key
            // escapes from createExceptionDetail instead of producing the fallback text.
            text = bundle.getString(key);

            if (text != null) {
                // Placeholders {0}, {1} take params in order; for "no_authenticated" {0} is the
                // user and {1} the result code.
                strMensaje = MessageFormat.format(text, params);
            }
        }

        return strMensaje;
    }

    //Certificate check with the platform defaults

    /**
     * Configura les connexions HTTPS perqu\u00E8 facin servir la validaci\u00F3
     * de certificats i de nom de host per defecte de la plataforma.
     */
    private void disableCertificateValidation() {
        // Use the platform default trust managers (truststore)
        try {
            // Replaces the JVM-wide default factory, so every HttpsURLConnection opened afterwards
            // in this JVM uses it, not only this class. Failures are only logged and
            // authentication goes on.
            HttpsURLConnection.setDefaultSSLSocketFactory(
                SSLContext.getDefault().getSocketFactory());
        } catch (Exception e) {
            logError(e.getMessage());
        }
    }

    //permet obtenir el certificat del servidor

    /**
     * Obte el certificat.
     */
    private void getHttpsServerCertificate() {
        // Any failure here is only logged and never stops authenticate; the peer certificates are
        // read but not kept. Port 443 is used whatever host holds.
        try {
            int port = 443;

            SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

            SSLSocket socket = (SSLSocket) factory.createSocket(host, port);

            socket.startHandshake();

            socket.getSession().getPeerCertificates();

            socket.close();
        } catch (SSLPeerUnverifiedException e) {
            logError(e.getMessage());
        } catch (IOException e) {
            logError(e.getMessage());
        }
    }

    /**
     * Getter for property password.
     *
     * @return Value of property password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Setter for property password.
     *
     * @param password New value of property password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Getter for property user.
     *
     * @return Value of property user.
     */
    public String getUser() {
        return user;
    }

    /**
     * Setter for property user.
     *
     * @param user New value of property user.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Metode que autentica el nom d'usuari i el password d'un usuari
     * contra SACE.
     *
     */
    public void authenticate() {
        // Uses the current fields, which are empty strings when the no-argument constructor was
        // used and no setter called.
        authenticate(user, password);
    }

    //Escriu misstage a log nivell error

    /**
     * Escriu el missatge al log.
     *
     * @param message el missatge a escriure
     */
    protected void logError(String message) {
        if (log != null) {
            log.error(message);
        }
    }

    //Escriu misstage a log nivell debug

    /**
     * Escriu el missatge al log.
     *
     * @param message el missatge a escriure
     */
    protected void logDebug(String message) {
        if (log != null) {
            log.debug(message);
        }
    }

    /**
     * Retorna directament un missatge XML
     *
     * @param user el nif de l'usuari que s'autentica
     * @param password el password de l'usuari
     * @return el xml a enviar
     */
    protected static String getXmlAuthenticationInputData(String user,
        String password) {
        // Only user and password vary; both are XML-escaped, and every other element is fixed
        // text.
        StringBuffer sb = new StringBuffer();

        sb.append("<XmlSace>").append("<Entrada>").append("<CodiOperacio>2</CodiOperacio>") //CodiOperacio
          .append("<CodiIntern></CodiIntern>").append("<Nif>").append(escapeXml(user))
          .append("</Nif>") //Nif
          .append("<Password>").append(escapeXml(password)).append("</Password>") //Password
          .append("<NovaPassword></NovaPassword>") //NovaPassword
          .append("<UrlRetorn></UrlRetorn>") //UrlRetorn
         .append("</Entrada>").append("</XmlSace>");

        return sb.toString();
    }

    /**
     * Escapa els car\u00E0cters especials XML d'un valor de text.
     *
     * @param value el valor a escapar
     * @return el valor escapat, o {@code null} si el valor \u00E9s {@code null}
     */
    private static String escapeXml(String value) {
        // Null is passed through, so the caller's append writes "null" in its place.
        if (value == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);

            // Replaces the five predefined XML entities in one pass, so nothing is escaped twice:
            // "a<b&c" becomes "a&lt;b&amp;c".
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&apos;");
                break;
            default:
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Obte el resultat de l'autenticacio del missatge XML
     *
     * @param data el xml a analitzar
     *
     * @return el numero
     */
    protected int getXMLAuthenticationOutputResultat(String data) {
        // First occurrences of both tags are used. Without both tags in order the value is empty,
        // which is not a number.
        int resultatTagStartPosition = data.indexOf(resultatTagStart);
        int resultatTagEndPosition = data.indexOf(resultatTagEnd);
        String strResultat = ((resultatTagStartPosition < 0) ||
            (resultatTagEndPosition < (resultatTagStartPosition + resultatTagStartLength))) ? ""
            : data.substring(resultatTagStartPosition + resultatTagStartLength,
                resultatTagEndPosition);
        // Never returned as -1: the catch branch always throws.
        int resultat = -1;

        try {
            // parseInt accepts no surrounding spaces: "<Resultat> 0</Resultat>" fails and becomes
            // a ConnectionException, not an authentication failure.
            resultat = Integer.parseInt(strResultat);
        } catch (NumberFormatException e) {
            String message =
                "SACEAuthentication.getXMLAuthenticationOutputResultat: Resultat NO es un n\ufffdmero [" +
                strResultat + "] ";
            logError(message);

            String[] errorParams = { strResultat };
            throw new ConnectionException(createExceptionDetail(
                    "canigo.connectors.sace.resultat_no_valido", errorParams));
        }

        return resultat;
    }

    /**
     * Metode que autentica el nom d'usuari i el password d'un usuari
     * contra SACE.
     *
     * @param user el nom d'usuari
     * @param password el password de l'usuari
     */
    public void authenticate(String user, String password) {
        // Works on the arguments, not the fields; the fields are used only by the no-argument
        // overload.
        logDebug("validate() debugModeOn? " + isDebugModeOn());

        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            URL u = null;

            // Outside debug mode the handshake probe and factory setup run again before every
            // request.
            if (!isDebugModeOn()) {
                getHttpsServerCertificate();
                disableCertificateValidation();
            }

            u = new URL(host);

            //Obre connexio a l'url

            if (isDebugModeOn()) {
                // Debug mode accepts both http and https URLs.
                connection = (HttpURLConnection) u.openConnection();
            } else {
                connection = (HttpsURLConnection) u.openConnection();
            }

            // With output enabled and no method set, HttpURLConnection sends the request as POST
            // once the output stream is obtained.
            connection.setDoOutput(true);

            out = connection.getOutputStream();

            OutputStreamWriter wout = new OutputStreamWriter(out, "UTF-8");

            // Body is one form field: the XML is escaped first, then URL-encoded, so '&' in a
            // password is sent as "%26amp%3B".
            wout.write(URLEncoder.encode("XMLIn", "UTF-8") + "=" +
                URLEncoder.encode(getXmlAuthenticationInputData(user, password),
                    "UTF-8"));
            // Flush before getInputStream so the whole body is sent before the reply is read.
            wout.flush();

            in = connection.getInputStream();

            // Leer la respuesta
            ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[BufferSize];
            int size = 0;

            while ((size = in.read(buffer, 0, BufferSize)) != -1) {
                // The whole reply is decoded at once, as UTF-8.
                replyBytes.write(buffer, 0, size);
            }

            String xmlOut = replyBytes.toString("UTF-8");

            logDebug("SACEAuthentication.authenticate XMLOut=" + xmlOut);

            int resultat = getXMLAuthenticationOutputResultat(xmlOut);

            logDebug("SACEAuthentication.authenticate Resultat=[" +
                String.valueOf(resultat) + "]");

            // Reached only when parsing succeeded; the underlying stream out is also closed in
            // finally.
            wout.close();

            // Only 0 counts as success; any other code becomes AuthenticationException with the
            // user and the code as message parameters.
            if (resultat != 0) {
                String[] errorParams = { user, String.valueOf(resultat) };
                throw new AuthenticationException(createExceptionDetail(
                        "canigo.connectors.sace.no_authenticated", errorParams));
            }
        } catch (IOException e) {
            // Only IOException is wrapped here; the AuthenticationException and
            // ConnectionException thrown above pass through unchanged.
            String[] errorParams = { user };
            logError("SACEAuthentication.authenticate. IOException: " +
                e.getMessage());
            throw new ConnectionException(e,
                createExceptionDetail("canigo.connectors.sace.error_authenticating",
                    errorParams));
        } finally {
            // An exception thrown from this block replaces any exception already leaving the try
            // block, including AuthenticationException.
            Exception ex = null;

            if (connection != null) {
                connection.disconnect();
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                logError(e.getMessage());
                // If both closes fail, the later one, from out, is the one reported.
                ex = e;
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                logError(e.getMessage());
                ex = e;
            }

            if (ex != null) {
                String[] strError = { ex.getMessage() };
                throw new ConnectionException(ex,
                    createExceptionDetail("canigo.connectors.sace.error",
                        strError));
            }
        }
    }

    /**
     * M\u00E8tode per crear l'objecte excepci\u00F3 amb els par\u00E0metres desitjats.
     *
     * @param claveMsj la clau del missatge
     * @param errorParams els parametres
     *
     * @return l'objecte excepci\u00F3
     */
    private static ExceptionDetails createExceptionDetail(
        String claveMsj, String[] errorParams) {
        // Resolved eagerly, so a missing message key throws here, before any exception object is
        // built.
        String msj = getMessageFromResource(claveMsj, errorParams);

        // Layer and subsystem are fixed, so every exception built here is tagged as coming from
        // the SACE connector.
        ExceptionDetails exceptionDetails =
            new ExceptionDetails(claveMsj, errorParams, ConnectorLayer.CONNECTORS,
                ConnectorSubsystem.SACE_CONNECTOR);

        exceptionDetails.setErrorMessage(msj);

        return exceptionDetails;
    }

    /**
     * permet identificar si el servidor d'autenticacio esta esta en
     * mode debug.
     *
     * @return debugModeOn
     */
    public static boolean isDebugModeOn() {
        return debugModeOn;
    }

    /**
     * permet canviar el modus debug del servidor
     *
     * @param debug el modus
     */
    public static void setDebugModeOn(boolean debug) {
        // Static: affects all instances; authenticate reads it at each of its mode checks.
        debugModeOn = debug;
    }

    /**
     * permet obtenir l'host
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * permet canviar l'host del servidor
     *
     * @param host el host
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Valida al servidor de test
     */
    public void sendTest() {
        // Failures are logged only at debug level and never reach the caller.
        HttpURLConnection connection = null;

        try {
            logDebug("sendTest() v3");

            URL u = new URL(urlDebug);
            connection = (HttpURLConnection) u.openConnection();

            connection.setDoOutput(true);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml");

            OutputStream out = connection.getOutputStream();

            OutputStreamWriter wout = new OutputStreamWriter(out, "UTF-8");

            wout.write("<Entrada>");
            wout.write("<Nif>NIFPepe2005</Nif>");
            wout.write("<Password>pepe2005</Password>");
            wout.write("</Entrada>");

            wout.flush();

            out.close();

            InputStream in = connection.getInputStream();
            StringBuffer resultat = new StringBuffer();
            int c;

            while ((c = in.read()) != -1) {
                resultat.append((char) c);
            }

            logDebug(resultat.toString());

            in.close();
            out.close();
        } catch (IOException e) {
            logDebug(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Connecta al lloc indicat
     *
     */
    public void connectionTest() {
        try {
            URL u = new URL("https://www.sun.com");
            HttpsURLConnection huc = (HttpsURLConnection) u.openConnection();

            huc.connect();

            InputStream is = huc.getInputStream();
            int code = huc.getResponseCode();

            // Body is read only for 2xx codes.
            if ((code >= 200) && (code < 300)) {
                int c;

                do {
                    c = is.read();

                    if (c != -1) {
                        // Logs each byte as its decimal value: 'A' is logged as "65".
                        logDebug(String.valueOf(c));
                    } else {
                        // Logged once, at end of stream.
                        logDebug("---");
                    }
                } while (c != -1);
            }

            huc.disconnect();
        } catch (IOException e) {
            logDebug(e.getMessage());
        }
    }

    /**
     * M\u00E8tode principal
     *
     * @param args args
     */
    public static void main(String[] args) {
        // With fewer than two arguments, a built-in user and password pair is used.
        if (args.length < 2) {
            args = new String[2];
            args[0] = "pepe";
            args[1] = "password";
        }

        SACEAuthentication sace = null;

        try {
            sace = new SACEAuthentication(args[0], args[1]);
            sace.logDebug("Inicio SACEAuthentication.main");
            sace.authenticate();
            sace.logDebug("Inicio LDAPValidation.sendTest();");
            sace.logDebug("Fin LDAPValidation.sendTest();");
        } catch (Exception e) {
            if (sace != null) {
                sace.logDebug(e.getMessage());
            }

            throw e;
        }
    }
}
