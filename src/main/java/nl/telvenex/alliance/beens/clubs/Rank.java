/*
 * Holds one row of a poule standing as serializable text. The row carries position, club name,
 * matches played, points, wins, draws, losses, goals for and against, punishment and a result
 * value.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

/**
 * One row of a poule standing. empty marks a row that only carries a message in clubname.
 */
public class Rank implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All counts are strings, so a sort on points or goals must parse them: as text, "9" sorts
	 * after "12".
	 */
	private String ranking;
	private String clubname;
	private String numberofmatches;
	private String points;
	private String won;
	private String draw;
	private String lost;
	private String goalsfor;
	private String goalsagainst;
	private String punishment;
	private String result;
	/**
	 * Public field with no accessors, read and written directly. A new Rank starts with false, so
	 * a row counts as a normal standing row unless the code building it sets this to true.
	 */
	public boolean empty;

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public String getClubname() {
		return clubname;
	}

	public void setClubname(String clubname) {
		this.clubname = clubname;
	}

	public String getNumberofmatches() {
		return numberofmatches;
	}

	public void setNumberofmatches(String numberofmatches) {
		this.numberofmatches = numberofmatches;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getWon() {
		return won;
	}

	public void setWon(String won) {
		this.won = won;
	}

	public String getDraw() {
		return draw;
	}

	public void setDraw(String draw) {
		this.draw = draw;
	}

	public String getLost() {
		return lost;
	}

	public void setLost(String lost) {
		this.lost = lost;
	}

	public void setGoalsfor(String goalsfor) {
		this.goalsfor = goalsfor;
	}

	public void setGoalsagainst(String goalsagainst) {
		this.goalsagainst = goalsagainst;
	}

	public void setPunishment(String punishment) {
		this.punishment = punishment;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
