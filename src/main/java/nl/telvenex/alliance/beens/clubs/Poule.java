package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

/**
 * One match of a poule schedule. date holds the date and the time of the match.
 */
public class Poule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String match;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
