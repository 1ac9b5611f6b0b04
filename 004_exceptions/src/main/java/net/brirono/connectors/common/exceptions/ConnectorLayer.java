/*
 * Supplies a CONNECTORS Layer value; the protected constructor hands its label string to Layer's
 * constructor.
 */
package net.brirono.connectors.common.exceptions;

import net.brirono.ctti.canigo.services.exceptions.Layer;

public class ConnectorLayer extends Layer {

	public static ConnectorLayer CONNECTORS = new ConnectorLayer("CONNECTORS");
	
	protected ConnectorLayer(String value) {
		super(value);
	}
}
