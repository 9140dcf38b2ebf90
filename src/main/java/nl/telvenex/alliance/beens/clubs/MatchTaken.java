/*
 * Groups the tasks of one match: its id, date and time as text, plus a list of Taken entries.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.profile.Taken;

/**
 * A match with the tasks of its members.
 */
public class MatchTaken implements Serializable {

	private static final long serialVersionUID = 1L;

	private String matchid;
	private String date;
	private String time;
	/**
	 * Created empty at construction and never replaced, since there is no setter. Callers add
	 * Taken entries to the list that getTakenList returns.
	 */
	private List<Taken> takenList = new ArrayList<Taken>();

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<Taken> getTakenList() {
		return takenList;
	}
}
