package net.brirono.ctti.canigo.services.logging;

/**
 * Stand-in for the framework's log.
 */
public interface Log {

	void error(Object message);

	void debug(Object message);
}
