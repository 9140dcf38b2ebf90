/*
 * Serializable agenda entry whose type holds one of the TYPE_ constants, 1 to 7. Its dates, time
 * and ids are all kept as strings.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class Agenda implements Serializable{

	private static final long serialVersionUID = 139660742479513271L;

	public static final byte TYPE_MATCH = 1; 
	public static final byte TYPE_SHIFT = 2; 
	public static final byte TYPE_REFREE = 3; 
	public static final byte TYPE_TRAINING = 4;
	public static final byte TYPE_KNHB_DETAIL = 5;
	public static final byte TYPE_TEAM_AGENDA_DETAIL = 6;
	public static final byte TYPE_CLUB_AGENDA_DETAIL = 7;
	
	public String description;
	public int type;
	public String agendadate;
	public String enddate;
	public String today;
	public String time;
	public String agendaId;
	public String teamid;
	public String memberid;
	public String membername;
	public int index;
}
