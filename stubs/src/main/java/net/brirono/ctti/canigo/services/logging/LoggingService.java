package net.brirono.ctti.canigo.services.logging;

/**
 * Stand-in for the framework's logging service: hands out a log for each class.
 */
public interface LoggingService {

	Log getLog(Class clazz);
}
