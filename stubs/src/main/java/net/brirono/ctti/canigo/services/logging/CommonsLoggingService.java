package net.brirono.ctti.canigo.services.logging;

import org.apache.commons.logging.LogFactory;

/**
 * Stand-in for the framework's logging service implementation: writes through commons-logging.
 */
public class CommonsLoggingService implements LoggingService {

	public Log getLog(Class clazz) {
		final org.apache.commons.logging.Log log = LogFactory.getLog(clazz);
		return new Log() {
			public void error(Object message) {
				log.error(message);
			}

			public void debug(Object message) {
				log.debug(message);
			}
		};
	}
}
