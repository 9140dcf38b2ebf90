/*
 * Serializable task item: an id paired with its display name.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class AgendaDetailTaskItem implements Serializable{
	private static final long serialVersionUID = 4002641346477410731L;
	
	public String id;
	public String itemname;
}
