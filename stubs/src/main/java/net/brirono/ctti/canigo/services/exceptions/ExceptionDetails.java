package net.brirono.ctti.canigo.services.exceptions;

/**
 * Stand-in for the framework's exception details: the message key, its parameters, the layer and
 * subsystem tags and the resolved error message.
 */
public class ExceptionDetails {

	private final String key;

	private final Object[] params;

	private final Layer layer;

	private final Subsystem subsystem;

	private String errorMessage;

	public ExceptionDetails(String key, Object[] params, Layer layer, Subsystem subsystem) {
		this.key = key;
		this.params = params;
		this.layer = layer;
		this.subsystem = subsystem;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
