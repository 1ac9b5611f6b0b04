package net.brirono.connectors.sace;

import net.brirono.ctti.canigo.services.exceptions.ExceptionDetails;
import net.brirono.ctti.canigo.services.exceptions.Layer;
import net.brirono.ctti.canigo.services.exceptions.Subsystem;
import net.brirono.ctti.canigo.services.exceptions.SystemException;

/**
 * Excepci\u00F3 associada a la autenticaci\u00F3 d'un usuari.
 *
 */
public class AuthenticationException extends SystemException {
    /**
     * Kept fixed so serialized instances stay readable across builds; changing it makes older
     * streams fail with InvalidClassException. SACEAuthentication.authenticate throws this type
     * without a throws clause, so SystemException is unchecked and callers are not forced to catch
     * it.
     */
    private static final long serialVersionUID = -6268092928152666960L;

    /**
     * Crea un objecte AuthenticationException amb l'informaci\u00F3
     * d'exepci\u00F3 especificada i l'excepci\u00F3 de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3.
     * @param exceptionDetails els detalls associats a l'excepci\u00F3.
     */
    public AuthenticationException(Throwable cause,
        ExceptionDetails exceptionDetails) {
        // Carries both the lower-layer cause and the key, parameters, layer and subsystem held in
        // the details object.
        super(cause, exceptionDetails);
    }
    /**
     * Leaves message, details and cause to the superclass defaults.
     */
    public AuthenticationException() {
        super();
    }
    /**
     * Crea un objecte AuthenticationException amb l'informaci\u00F3
     * d'exepci\u00F3 especificada.
     *
     * @param exceptionDetails els detalls associats a l'excepci\u00F3.
     */
    public AuthenticationException(ExceptionDetails exceptionDetails) {
        // Form used by SACEAuthentication when the server answers with a non-zero result. There is
        // no cause, because the rejection is a valid reply rather than a transport failure; the
        // details hold the user and the returned code as parameters.
        super(exceptionDetails);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el missatge
     * d'error.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     */
    public AuthenticationException(String message) {
        super(message);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el missatge
     * d'error i els par\u00E0metres del missatge.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     */
    public AuthenticationException(String message, Object[] args) {
        // The args array is handed to the superclass as is.
        super(message, args);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el missatge
     * d'error, els par\u00E0metres del missatge i la capa en que s'ha
     * produ\u00EFt.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     */
    public AuthenticationException(
        String message, Object[] args, Layer layer) {
        super(message, args, layer);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el missatge
     * d'error, els par\u00E0metres del missatge i el subsistema al que
     * pertany.
     *
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     * @param subsystem el subsistema al qual pertany l'excepci\u00F3.
     */
    public AuthenticationException(
        String message, Object[] args, Layer layer, Subsystem subsystem) {
        super(message, args, layer, subsystem);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el missatge
     * d'error i l'excepci\u00F3 de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     */
    public AuthenticationException(Throwable cause, String message) {
        super(cause, message);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el
     * missatge d'error, els par\u00E0metres del missatge i l'excepci\u00F3
     * de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     */
    public AuthenticationException(
        Throwable cause, String message, Object[] args) {
        super(cause, message, args);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el
     * missatge d'error, els par\u00E0metres del missatge i l'excepci\u00F3
     * de la capa inferior.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     */
    public AuthenticationException(
        Throwable cause, String message, Object[] args, Layer layer) {
        super(cause, message, args, layer);
    }

    /**
     * Crea un nou objecte AuthenticationException amb el
     * missatge d'error, els par\u00E0metres del missatge, l'excepci\u00F3 de la
     * capa inferior i el subsistema al que pertany.
     *
     * @param cause La causa de l'excepci\u00F3 (pot ser {@code null}).
     * @param message el missatge d'error (no pot ser {@code null}).
     * @param args els par\u00E0metres del missatge si s\u00F3n necessaris.
     * @param layer la capa a la qual pertany l'excepci\u00F3.
     * @param subsystem el subsistema al qual pertany l'excepci\u00F3.
     */
    public AuthenticationException(
        Throwable cause, String message, Object[] args, Layer layer,
        Subsystem subsystem) {
        // Most complete form; the shorter constructors each pass a subset of these values to the
        // matching superclass constructor.
        super(cause, message, args, layer, subsystem);
    }
}
