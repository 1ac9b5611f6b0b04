package net.brirono.connectors.common.exceptions;

import net.opentrends.openframe.services.exceptions.Layer;

/**
 * Subcapa de OpenFrame utilitzada pels connectors
 * 
 * 
 */
public class ConnectorLayer extends Layer {

	/**
	 * Protected so that new layers come only from this class or subclasses, not arbitrary callers.
	 */
	protected ConnectorLayer(String p) {
		super(p);
	}

	static public ConnectorLayer CONNECTORS = new ConnectorLayer("CONNECTORS");
}
