package net.brirono.ctti.canigo.services.exceptions;

/**
 * Stand-in for the framework's exception subsystem tag: a named value.
 */
public class Subsystem {

	private final String name;

	protected Subsystem(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
