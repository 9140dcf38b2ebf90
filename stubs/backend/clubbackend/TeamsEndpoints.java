// Stand-in for the club's backend server, for local runs and tests: the club's teams and members'
// favourite teams (a team's matches, pool, standing and players: TeamLisaEndpoints, ProfileEndpoints).
package clubbackend;

import java.util.List;

import org.w3c.dom.Element;

import clubbackend.Matches.Game;
import clubbackend.Matches.Row;

public class TeamsEndpoints {

	static void register() {
		// TeamService.getTeamList: <clubid><categoryid>; TeamParser reads the <team> items.
		ClubBackend.api("TEAM_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				if (club == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element team : Data.list(club, "teams", "team")) {
					if (Data.text(team, "categoryid").equals(request.get("categoryid"))) {
						LoginEndpoints.writeTeam(x, team);
					}
				}
				return Reply.xml(x);
			}
		});

		// TeamService.getFavouriteTeamList: <clubid><memberid><apikey>; FavouriteTeamParser
		// reads <favouriteteam> items. The member keeps them as <favouriteteam>teamid</...>.
		ClubBackend.api("TEAM_FAVOURITES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element fav : Data.children(member, "favouriteteam")) {
					Element team = Data.team(Data.clubOf(member), Data.text(fav));
					if (team != null) {
						x.open("favouriteteam");
						x.copy(team, "teamid", "teamname", "teamfederationpoolid", "showranking", "showresults");
						x.close("favouriteteam");
					}
				}
				return Reply.xml(x);
			}
		});

		// TeamService.getAddFavouriteTeam: <clubid><memberid><apikey><favoteamid>; status.
		ClubBackend.api("TEAM_ADD_FAVOURITES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				String teamid = request.get("favoteamid");
				if (member == null || Data.team(Data.clubOf(member), teamid) == null) {
					return Reply.status0();
				}
				if (favourite(member, teamid) == null) {
					Data.add(member, "favouriteteam", teamid);
				}
				return Reply.status1();
			}
		});

		// TeamService.getDeleteFavouriteTeam: <clubid><memberid><apikey><favoteamid>; status.
		ClubBackend.api("TEAM_DELETE_FAVOURITES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element fav = member == null ? null : favourite(member, request.get("favoteamid"));
				if (fav == null) {
					return Reply.status0();
				}
				Data.remove(fav);
				return Reply.status1();
			}
		});
	}

	private static Element favourite(Element member, String teamid) {
		for (Element fav : Data.children(member, "favouriteteam")) {
			if (Data.text(fav).equals(teamid.trim())) {
				return fav;
			}
		}
		return null;
	}

	/** A &lt;match&gt; as MatchParser reads it, seen from the club's team. */
	public static void writeMatch(Xml x, Game g) {
		x.open("match");
		x.copy(g.el, "matchid", "matchnumber", "date", "arrivetime", "time");
		x.el("ishome", g.ishome ? "1" : "0");
		x.el("homeclubname", Data.text(g.club, "clubshortname"));
		x.el("hometeamname", Data.text(g.team, "teamname"));
		x.copy(g.el, "opponentclubname", "opponentteamname");
		x.image("clublogo", Data.text(g.el, "opponentclublogo"));
		for (Element l : Data.children(g.el, "label")) {
			x.open("label").copy(l, "name", "value").close("label");
		}
		x.el("dwf", Data.text(g.el, "dwf").equals("1") ? "1" : "0");
		x.close("match");
	}

	/** A &lt;results&gt; row as ResultParser (and ClubDetailParser) reads it. */
	public static void writeResult(Xml x, Game g) {
		x.open("results");
		x.el("date", g.date());
		x.el("hometeam", g.home);
		x.el("opponentteam", g.away);
		x.el("homegoals", g.homegoals());
		x.el("awaygoals", g.awaygoals());
		x.close("results");
	}

	/** The pool's standing as &lt;rankingrow&gt;s (as TEAM_RANKING_URL); result is the goal difference. */
	public static void writeStanding(Xml x, String poolid) {
		List<Row> rows = Matches.standing(poolid);
		for (int i = 0; i < rows.size(); i++) {
			Row r = rows.get(i);
			x.open("rankingrow");
			x.el("ranking", String.valueOf(i + 1));
			x.el("clubname", r.name);
			x.el("numberofmatches", String.valueOf(r.played));
			x.el("points", String.valueOf(r.points()));
			x.el("won", String.valueOf(r.won));
			x.el("draw", String.valueOf(r.draw));
			x.el("lost", String.valueOf(r.lost));
			x.el("goalsfor", String.valueOf(r.goalsfor));
			x.el("goalsagainst", String.valueOf(r.goalsagainst));
			x.el("punishment", "0");
			int difference = r.goalsfor - r.goalsagainst;
			x.el("result", (difference > 0 ? "+" : "") + difference);
			x.close("rankingrow");
		}
	}
}
