package net.brirono.connectors.sace;

import net.brirono.ctti.canigo.services.exceptions.ExceptionDetails;
import net.brirono.ctti.canigo.services.exceptions.Layer;
import net.brirono.ctti.canigo.services.exceptions.Subsystem;
import net.brirono.ctti.canigo.services.exceptions.SystemException;

/**
 * Excepci\u00F3 associada a la connexi\u00F3 amb el servidor d'autenticaci\u00F3.
 *
 */
public class ConnectionException extends SystemException {
    /**
     * Signals that the server could not be reached or gave an unusable reply, as opposed to
     * AuthenticationException, which means the server answered and rejected the credentials. Kept
     * fixed so serialized instances stay readable across builds; changing it makes older streams
     * fail with InvalidClassException.
     */
    private static final long serialVersionUID = 713125203412338691L;

    /**
     * Crea un objecte ConnectionException amb l'informaci\u00F3
     * d'exepci\u00F3 especificada i l'excepci\u00F3 de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3.
     * @param exceptionDetails els detalls associats a l'excepci\u00F3.
     */
    public ConnectionException(Throwable cause,
        ExceptionDetails exceptionDetails) {
        // Form used by SACEAuthentication.authenticate for an IOException while talking to the
        // server and for a failure while closing its streams, so the original error stays
        // reachable through getCause.
        super(cause, exceptionDetails);
    }

    /**
     * Leaves message, details and cause to the superclass defaults.
     */
    public ConnectionException() {
        super();
    }

    /**
     * Crea un objecte ConnectionException amb l'informaci\u00F3
     * d'exepci\u00F3 especificada.
     *
     * @param exceptionDetails els detalls associats a l'excepci\u00F3.
     */
    public ConnectionException(ExceptionDetails exceptionDetails) {
        // Form used when the Resultat element of the reply is not an integer; there is no cause
        // because the NumberFormatException is logged and dropped.
        super(exceptionDetails);
    }

    /**
     * Crea un nou objecte ConnectionException amb el missatge
     * d'error.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     */
    public ConnectionException(String message) {
        super(message);
    }

    /**
     * Crea un nou objecte ConnectionException amb el missatge
     * d'error i els par\u00E0metres del missatge.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     */
    public ConnectionException(String message, Object[] args) {
        super(message, args);
    }

    /**
     * Crea un nou objecte ConnectionException amb el missatge
     * d'error, els par\u00E0metres del missatge i la capa en que s'ha
     * produ\u00EFt.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     */
    public ConnectionException(
        String message, Object[] args, Layer layer) {
        super(message, args, layer);
    }

    /**
     * Crea un nou objecte ConnectionException amb el missatge
     * d'error, els par\u00E0metres del missatge i el subsistema al que
     * pertany.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     * @param subsystem el subsistema al qual pertany l'excepci\u00F3.
     */
    public ConnectionException(
        String message, Object[] args, Layer layer, Subsystem subsystem) {
        super(message, args, layer, subsystem);
    }

    /**
     * Crea un nou objecte ConnectionException amb el missatge
     * d'error i l'excepci\u00F3 de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     */
    public ConnectionException(Throwable cause, String message) {
        super(cause, message);
    }

    /**
     * Crea un nou objecte ConnectionException amb el
     * missatge d'error, els par\u00E0metres del missatge i l'excepci\u00F3
     * de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     */
    public ConnectionException(
        Throwable cause, String message, Object[] args) {
        super(cause, message, args);
    }

    /**
     * Crea un nou objecte ConnectionException amb el
     * missatge d'error, els par\u00E0metres del missatge i l'excepci\u00F3
     * de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     */
    public ConnectionException(
        Throwable cause, String message, Object[] args, Layer layer) {
        super(cause, message, args, layer);
    }

    /**
     * Crea un nou objecte ConnectionException amb el
     * missatge d'error, els par\u00E0metres del missatge, l'excepci\u00F3 de la
     * capa inferior i el subsistema al que pertany.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     * @param subsystem el subsistema al qual pertany l'excepci\u00F3.
     */
    public ConnectionException(
        Throwable cause, String message, Object[] args, Layer layer,
        Subsystem subsystem) {
        // Most complete form; the shorter constructors each pass a subset of these values to the
        // matching superclass constructor.
        super(cause, message, args, layer, subsystem);
    }
}
