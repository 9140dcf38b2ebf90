/*
 * Pairs a day, held both as a Date and as a string, with a matches string. Nothing keeps the two
 * date forms in step, so a caller that sets one must also set the other. Unlike the other classes
 * in this package, it is not Serializable.
 */
package nl.telvenex.alliance.beens.clubs;

import java.util.Date;

public class MatchPerDay{	
	private Date date;
	private String dateString;
	private String matches;
	
	/**
	 * Returns the stored Date object itself, so changing it changes this object.
	 */
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getMatches() {
		return matches;
	}
	public void setMatches(String matches) {
		this.matches = matches;
	}
	public String getDateString() {
		return dateString;
	}
	public void setDateString(String dateString) {
		this.dateString = dateString;
	}
	
}
