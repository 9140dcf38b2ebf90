/*
 * Serializable row of strings: member id, title, name, activity title, value and a URL text.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;

public class AgendaDetailWebItem implements Serializable {

	private static final long serialVersionUID = 1354941371790890347L;

	public String memberid;
	public String title;
	public String name;
	public String activityTitle;
	public String value;
	public String urlText;

}
