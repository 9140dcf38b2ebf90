/*
 * Serializable data for an agenda detail view. It holds match and team ids, section titles, int
 * flags and the MatchInfo item. It also holds lists of rankings, tasks, task items, team members,
 * news, programme entries, results, assistants and players.
 */
package nl.telvenex.alliance.beens.agenda;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.clubs.MatchInfo;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Rank;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.beens.news.NewsAgendaItem;
import nl.telvenex.alliance.beens.profile.Assistant;
import nl.telvenex.alliance.beens.profile.Player;

public class AgendaDetailItem implements Serializable{

	private static final long serialVersionUID = 1L;

	public int matchid;
	public int teamid;
	public int teamfederationpoolid;
	public String title;
	public String rankTitle;
	public String resultTitle;
	public String takenTitle;
	public String newsTitle;
	public String assistantTitle;
	public String programmaTitle;
	public String playerTitle;
	public int showassistant;
	public int edittasks;
	public int showplayers;
	public MatchInfo item;
	public int dwfbutton;
	public int showtasks;
	/**
	 * Every list starts empty, so readers can iterate over them without null checks unless a field
	 * is reassigned.
	 */
	public List<Rank> listRanking = new ArrayList<Rank>();
	public List<AgendaDetailTaken> listTaken = new ArrayList<AgendaDetailTaken>();
	public List<AgendaDetailTaskItem> taskitemsList = new ArrayList<AgendaDetailTaskItem>();
	public List<AgendaDetailTeamMember> teammembersList = new ArrayList<AgendaDetailTeamMember>();
	public List<NewsAgendaItem> newsList = new ArrayList<NewsAgendaItem>();
	public List<Programma> programmaList = new ArrayList<Programma>();
	public List<Result> resultList = new ArrayList<Result>();
	public List<Assistant> assistantList = new ArrayList<Assistant>();
	public List<Player> playerList = new ArrayList<Player>();
}
