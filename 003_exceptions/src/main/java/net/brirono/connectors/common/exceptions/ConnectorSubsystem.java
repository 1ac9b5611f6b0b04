package net.brirono.connectors.common.exceptions;

import net.opentrends.openframe.services.exceptions.Subsystem;

/**
 * Subsistema de OpenFrame utilitzat pels connectors
 * 
 * 
 */
public class ConnectorSubsystem extends Subsystem {
	/**
	 * Protected, so subsystem values are defined here as constants rather than built by callers
	 * with loose strings.
	 */
	protected ConnectorSubsystem(String value) {
		super(value);
	}

	static public ConnectorSubsystem SACE_CONNECTOR = new ConnectorSubsystem("SACE_CONNECTOR");
}
