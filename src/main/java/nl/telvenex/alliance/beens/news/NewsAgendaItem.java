/*
 * Serializable pair of a title and a description, held as public string fields.
 */
package nl.telvenex.alliance.beens.news;

import java.io.Serializable;

public class NewsAgendaItem implements Serializable {
	private static final long serialVersionUID = 139660742479513271L;
	
	public String description;
	public String title;
}
