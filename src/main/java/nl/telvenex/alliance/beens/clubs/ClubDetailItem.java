/*
 * Groups what one team detail view of a club holds: club, team and pool ids, a MatchInfo, section
 * titles, and lists of Rank, Programma and Result entries. All fields are public. The three lists
 * start empty rather than null, so callers can add to them at once.
 */
package nl.telvenex.alliance.beens.clubs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClubDetailItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String clubID;
	public String teamID;
	public String teamFederationPoolID;
	public MatchInfo item;
	public String title;
	public String rankTitle;
	public String programmaTitle;
	public String resultTitle;
	public List<Rank> listRanking = new ArrayList<Rank>();
	public List<Programma> programmaList = new ArrayList<Programma>();
	public List<Result> resultList = new ArrayList<Result>();
}
