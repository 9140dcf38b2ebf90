/*
 * Holds one match result: the date, the home and opponent teams, and the goals of each side, all
 * as strings. Scores must be parsed before they are compared. Two public flags, empty and
 * editTask, sit beside the private fields and have no accessors.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;

	private String date;
	private String hometeam;
	private String opponentteam;
	private String homegoals;
	private String awaygoals;
	public boolean empty;
	public boolean editTask;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHometeam() {
		return hometeam;
	}

	public void setHometeam(String hometeam) {
		this.hometeam = hometeam;
	}

	public String getOpponentteam() {
		return opponentteam;
	}

	public void setOpponentteam(String opponentteam) {
		this.opponentteam = opponentteam;
	}

	public String getHomegoals() {
		return homegoals;
	}

	public void setHomegoals(String homegoals) {
		this.homegoals = homegoals;
	}

	public String getAwaygoals() {
		return awaygoals;
	}

	public void setAwaygoals(String awaygoals) {
		this.awaygoals = awaygoals;
	}
}
