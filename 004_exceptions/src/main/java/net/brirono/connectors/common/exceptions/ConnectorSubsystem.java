/*
 * Supplies a SACE_CONNECTOR Subsystem value; the protected constructor passes its label string to
 * Subsystem, so only this class, subclasses or same-package code can create further values.
 */
package net.brirono.connectors.common.exceptions;

import net.brirono.ctti.canigo.services.exceptions.Subsystem;

public class ConnectorSubsystem extends Subsystem {

	public static ConnectorSubsystem SACE_CONNECTOR = new ConnectorSubsystem("SACE_CONNECTOR");
	
	protected ConnectorSubsystem(String value) {
		super(value);
	}

}
