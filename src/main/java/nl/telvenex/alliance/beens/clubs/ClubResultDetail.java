/*
 * Holds one row of a club result list. A row is either a title row or a match row with match text,
 * score, pool id, date and a public byte position. toString chooses between the two forms by
 * whether title is null.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class ClubResultDetail implements Serializable{
	
	private static final long serialVersionUID = 4035177637836827655L;
	
	private String title;
	private String match;
	private String score;	
	private String pouleid;
	private String date;
	public byte position;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	/**
	 * These accessors, named PoulId, read and write the pouleid field.
	 */
	public String getPoulId() {
		return pouleid;
	}
	public void setPoulId(String pouleid) {
		this.pouleid = pouleid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Returns false for every instance. No field backs it.
	 */
	public boolean isSection() {
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder string = new StringBuilder();
		// Any non-null title makes the row print as a title row and leaves out the match fields,
		// so title "A" gives the line "Title :: A". Each form starts with a newline, so rows
		// appended one after another each sit on their own line.
		if(null != title) {
			string.append("\nTitle :: " + title);
		}else {
			string.append("\nMatch :: " + match + " --- Score :: " + score + " --- PoulId :: " + pouleid + " --- Date :: " + date + " --- POSITION :: " + position);
		}
		return string.toString();
	}
	
	
	
}
