/*
 * Holds the presence summary of one match: its id, date and date name, and the available,
 * not-available and unknown values. All six are strings, including the three presence values, so
 * any counting requires the caller to parse them. Every field starts null and is set through its
 * own setter.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;

public class MatchPresence implements Serializable {

	private static final long serialVersionUID = 139660742479513271L;

	private String matchid;
	private String matchdate;	
	private String matchdatename;	
	private String available;
	private String notavailable;
	private String unknown;
	
	public String getMatchid() {
		return matchid;
	}
	public void setMatchid(String matchid) {
		this.matchid = matchid;
	}
	public String getMatchdate() {
		return matchdate;
	}
	public void setMatchdate(String matchdate) {
		this.matchdate = matchdate;
	}
	public String getMatchdatename() {
		return matchdatename;
	}
	public void setMatchdatename(String matchdatename) {
		this.matchdatename = matchdatename;
	}
	public String getAvailable() {
		return available;
	}
	public void setAvailable(String available) {
		this.available = available;
	}
	public String getNotavailable() {
		return notavailable;
	}
	public void setNotavailable(String notavailable) {
		this.notavailable = notavailable;
	}
	public String getUnknown() {
		return unknown;
	}
	public void setUnknown(String unknown) {
		this.unknown = unknown;
	}
}
