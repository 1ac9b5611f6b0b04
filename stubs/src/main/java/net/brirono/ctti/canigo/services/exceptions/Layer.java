package net.brirono.ctti.canigo.services.exceptions;

/**
 * Stand-in for the framework's exception layer tag: a named value.
 */
public class Layer {

	private final String name;

	protected Layer(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
