/*
 * Holds one match in a day listing: match and pool ids, team, time, arrival time, a home flag,
 * field number and type, age group id and name, opponent, and an int inex. Every value except the
 * flag and inex is a string. Fields start null, false or zero and are set one at a time through
 * setters.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class MatchOfDay implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;

	private String matchid;
	private String pouleid;
	private String team;
	private String time;
	private String arrivetime;
	private boolean ishome;
	private String fieldno;
	private String fieldType;
	private String ageGroupid;
	private String ageGroupName;
	private String opponent;
	private int inex;

	public String getMatchid() {
		return matchid;
	}

	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}

	/**
	 * The accessors for pouleid keep its lowercase spelling in the method names.
	 */
	public String getpouleid() {
		return pouleid;
	}

	public void setpouleid(String pouleid) {
		this.pouleid = pouleid;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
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

	public boolean getIshome() {
		return ishome;
	}

	public void setIshome(boolean ishome) {
		this.ishome = ishome;
	}

	public String getFieldNo() {
		return fieldno;
	}

	/**
	 * Stores the FieldNo parameter in the lowercase fieldno field.
	 */
	public void setFieldNo(String FieldNo) {
		this.fieldno = FieldNo;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setAgeGroupid(String ageGroupid) {
		this.ageGroupid = ageGroupid;
	}

	public String getAgeGroupid() {
		return this.ageGroupid;
	}

	public void setAgeGroupName(String ageGroupName) {
		this.ageGroupName = ageGroupName;
	}

	public String getAgeGroupName() {
		return this.ageGroupName;
	}

	public void setOpponent(String opponent) {
		this.opponent = opponent;
	}

	public String getOpponent() {
		return opponent;
	}
	
	public int getInex() {
		return inex;
	}

	/**
	 * Stores the given indexInList as inex. getInex returns it unchanged, or zero if it was never
	 * set.
	 */
	public void setInex(int indexInList) {
		this.inex = indexInList;
	}

}
