/*
 * List entry that either marks a section or wraps one Agenda, as flagged by isSection.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class AgendaItem implements Serializable{

	private static final long serialVersionUID = 139660742479513271L;
	
	public boolean isSection;
	public Agenda agendaItem; 
}
