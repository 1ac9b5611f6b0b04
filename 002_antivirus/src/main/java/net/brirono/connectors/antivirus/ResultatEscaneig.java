/*
 * Read-only view of one scan outcome: status code, message and threat list.
 */
package net.brirono.connectors.antivirus;

import java.util.ArrayList;

public interface ResultatEscaneig {

	public int getEstat();
	
	public String getMissatge();
	
	public ArrayList getArrayVirus();
	
}
