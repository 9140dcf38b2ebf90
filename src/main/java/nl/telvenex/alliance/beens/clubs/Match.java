/*
 * Holds one scheduled match of a club. It keeps the match id and number, the date, time and
 * arrival time as strings, a home flag, club and team names for both sides, a club logo string, a
 * list of Label entries and a hasDWF flag. The label list starts empty and the flag starts false.
 * Getters return the stored references, so a caller that changes the list from getLableList
 * changes this match.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.common.Label;

public class Match implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;

	private String matchid;
	private String matchnumber;
	private String date;
	private String time;
	private String arrivetime;
	private boolean ishome;
	private String homeclubname;
	private String hometeamname;
	private String opponentclubname;
	private String opponentteamname;
	private String clublogo;
	/**
	 * Starts as an empty list. setLableList replaces the reference, so after passing null,
	 * getLableList returns null.
	 */
	private List<Label> lableList = new ArrayList<Label>();
	
	private boolean hasDWF = false;

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	public String getMatchnumber() {
		return matchnumber;
	}

	public void setMatchnumber(String matchnumber) {
		this.matchnumber = matchnumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	/**
	 * This boolean getter uses the get prefix rather than is.
	 */
	public boolean getIshome() {
		return ishome;
	}

	public void setIshome(boolean ishome) {
		this.ishome = ishome;
	}

	public String getHomeclubname() {
		return homeclubname;
	}

	public void setHomeclubname(String homeclubname) {
		this.homeclubname = homeclubname;
	}

	public String getHometeamname() {
		return hometeamname;
	}

	public void setHometeamname(String hometeamname) {
		this.hometeamname = hometeamname;
	}

	public String getOpponentclubname() {
		return opponentclubname;
	}

	public void setOpponentclubname(String opponentclubname) {
		this.opponentclubname = opponentclubname;
	}

	public String getOpponentteamname() {
		return opponentteamname;
	}

	public void setOpponentteamname(String opponentteamname) {
		this.opponentteamname = opponentteamname;
	}

	public String getClublogo() {
		return clublogo;
	}

	public void setClublogo(String clublogo) {
		this.clublogo = clublogo;
	}

	public List<Label> getLableList() {
		return lableList;
	}

	public void setLableList(List<Label> lableList) {
		this.lableList = lableList;
	}

	/**
	 * Its name has neither a get nor an is prefix, so bean tools that rely on those prefixes will
	 * not see it as a property.
	 */
	public boolean hasDWF() {
		return hasDWF;
	}

	public void setHasDWF(boolean hasDWF) {
		this.hasDWF = hasDWF;
	}
	

}
