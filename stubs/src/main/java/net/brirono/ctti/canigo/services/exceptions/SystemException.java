package net.brirono.ctti.canigo.services.exceptions;

/**
 * Stand-in for the framework's unchecked exception. Built from ExceptionDetails, its message is
 * the details' error message.
 */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SystemException() {
		super();
	}

	public SystemException(ExceptionDetails exceptionDetails) {
		this(null, exceptionDetails);
	}

	public SystemException(Throwable cause, ExceptionDetails exceptionDetails) {
		super(exceptionDetails.getErrorMessage(), cause);
	}

	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Object[] args) {
		super(message);
	}

	public SystemException(String message, Object[] args, Layer layer) {
		super(message);
	}

	public SystemException(String message, Object[] args, Layer layer, Subsystem subsystem) {
		super(message);
	}

	public SystemException(Throwable cause, String message) {
		super(message, cause);
	}

	public SystemException(Throwable cause, String message, Object[] args) {
		super(message, cause);
	}

	public SystemException(Throwable cause, String message, Object[] args, Layer layer) {
		super(message, cause);
	}

	public SystemException(Throwable cause, String message, Object[] args, Layer layer,
			Subsystem subsystem) {
		super(message, cause);
	}
}
