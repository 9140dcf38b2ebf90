/*
 * Serializable group of four strings: name, value, title and member id.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class AgendaTempItem implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;
	
	public String name;
	public String value;
	public String title;
	public String memberid;
}
