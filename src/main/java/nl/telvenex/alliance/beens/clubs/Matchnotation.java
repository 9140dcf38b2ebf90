/*
 * Records one match notation as serializable text: its own id, the notation kind's id and name, a
 * player's id and name, the minute and a photo.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class Matchnotation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String notationid;
	private String notationname;
	private String playerid;
	private String playername;
	/**
	 * The minute is text, so sorting notations on it as strings puts "10" before "9". Parse it
	 * first to get match order.
	 */
	private String minute;
	private String photo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNotationid(String notationid) {
		this.notationid = notationid;
	}

	public String getNotationname() {
		return notationname;
	}

	public void setNotationname(String notationname) {
		this.notationname = notationname;
	}

	public void setPlayerid(String playerid) {
		this.playerid = playerid;
	}

	public void setPlayername(String playername) {
		this.playername = playername;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
