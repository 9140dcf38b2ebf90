/*
 * Serializable team member: an id paired with the member's full name.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class AgendaDetailTeamMember implements Serializable{
	private static final long serialVersionUID = 4002641346477410731L;
	
	public String memberid;
	public String fullname;
	
}
