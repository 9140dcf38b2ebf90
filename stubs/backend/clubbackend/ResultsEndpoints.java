// Stand-in for the club's backend server, for local runs and tests: the club's results (by date,
// by pool), its match days and a match's details.
package clubbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import clubbackend.Matches.Game;

public class ResultsEndpoints {

	static void register() {
		// ClubResultServices: <clubid>; status, then ClubResultParser reads <result> items (the
		// days with results, newest first). ClubResultDetailServices adds <date>: status, then
		// ClubResultDetailParser reads a <title> and per pool a <results> block (<block><title>,
		// then <result> rows with match, score, pouleid and date).
		ClubBackend.api("CLUB_RESULT_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				List<Game> played = new ArrayList<Game>();
				for (Game g : Matches.ofClub(club)) {
					if (g.played()) {
						played.add(g);
					}
				}
				Map<String, List<Game>> days = Matches.byDay(played);
				if (!request.has("date")) {
					if (days.isEmpty()) {
						return Reply.status0();
					}
					List<String> keys = new ArrayList<String>(days.keySet());
					Collections.reverse(keys);
					Xml x = Xml.feed().status(1);
					for (String key : keys) {
						String date = days.get(key).get(0).date();
						x.open("result");
						x.el("datename", Matches.dayName(date));
						x.el("datevalue", date);
						x.el("count", String.valueOf(days.get(key).size()));
						x.close("result");
					}
					return Reply.xml(x);
				}
				List<Game> day = days.get(Matches.day(request.get("date")));
				if (day == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				x.el("title", Matches.dayName(day.get(0).date()));
				for (Map.Entry<String, List<Game>> pool : byPool(day).entrySet()) {
					x.open("results");
					x.open("block").el("title", Matches.poolName(pool.getKey())).close("block");
					for (Game g : pool.getValue()) {
						writeClubResult(x, g);
					}
					x.close("results");
				}
				return Reply.xml(x);
			}
		});

		// ClubPoolResultServices: <clubid><date><pouleid>; status, then ClubPoolResultParser: a
		// <title> (the screen's), then one <results> block (<title>, <result> rows): every result
		// of the pool on that date.
		ClubBackend.api("CLUB_POOL_RESULT_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				String poolid = request.get("pouleid");
				String day = Matches.day(request.get("date"));
				List<Game> games = new ArrayList<Game>();
				for (Game g : Matches.ofPool(poolid)) {
					if (g.played() && Matches.day(g.date()).equals(day)) {
						games.add(g);
					}
				}
				if (Data.club(request.get("clubid")) == null || games.isEmpty()) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				x.el("title", Matches.dayName(games.get(0).date()));
				x.open("results");
				x.el("title", Matches.poolName(poolid));
				for (Game g : games) {
					x.open("result");
					x.el("match", g.home + " - " + g.away);
					x.el("score", g.homegoals() + " - " + g.awaygoals());
					x.close("result");
				}
				x.close("results");
				return Reply.xml(x);
			}
		});

		// MatchesListActivity: <clubid> (+ <memberid><apikey>); MatchPerDayParser reads
		// <matchday> items: date (dd-MM-yyyy) and the number of the club's matches that day.
		ClubBackend.api("MATCH_LIST_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				if (club == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (List<Game> day : Matches.byDay(Matches.ofClub(club)).values()) {
					x.open("matchday");
					x.el("date", day.get(0).date());
					x.el("matches", String.valueOf(day.size()));
					x.close("matchday");
				}
				return Reply.xml(x);
			}
		});

		// MatchOfDayListActivity: <clubid> (+ <memberid><apikey>) <date>d-M-yyyy</date>;
		// MatchOfDayParser reads the club's <match> items of that day.
		ClubBackend.api("MATCH_DAY_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				List<Game> day = Matches.byDay(Matches.ofClub(club)).get(Matches.day(request.get("date")));
				if (day == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Game g : day) {
					x.open("match");
					x.copy(g.el, "matchid");
					x.el("pouleid", g.poolid);
					x.el("team", Data.text(g.team, "teamname"));
					x.el("playtime", g.time());
					x.copy(g.el, "arrivetime");
					x.el("ishome", g.ishome ? "1" : "0");
					x.el("opponent", g.opponent());
					x.el("fieldnumber", fieldNumber(g.el));
					x.el("fieldtype", Data.text(g.el, "fieldtype"));
					x.el("agegroupid", Data.text(g.team, "categoryid"));
					x.el("agegroupname", Matches.ageGroup(g.team));
					x.close("match");
				}
				return Reply.xml(x);
			}
		});

		// ClubXMLService: <clubid><matchid>; status, then ClubDetailParser: teamid,
		// teamfederationpoolid, clubid and title, then <matchinfo> (labels, a route to the field),
		// <leagueschedule> (the team's matches to come), <leaguestanding> and <leagueresults>
		// (the team's results, newest first).
		ClubBackend.api("GET_CLUB_MATCH_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				Game game = Matches.find(club, request.get("matchid"));
				if (game == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				x.copy(game.team, "teamid", "teamfederationpoolid");
				x.el("clubid", Data.text(club, "clubid"));
				x.el("title", game.home + " - " + game.away);

				x.open("matchinfo").el("title", "Wedstrijdinformatie");
				label(x, "Datum", Matches.dayName(game.date()));
				label(x, "Aanvang", game.time().isEmpty() ? "n.n.b" : game.time());
				label(x, "Verzamelen", Data.text(game.el, "arrivetime"));
				if (game.played()) {
					label(x, "Uitslag", game.homegoals() + " - " + game.awaygoals());
				}
				for (Element l : Data.children(game.el, "label")) {
					label(x, Data.text(l, "name"), Data.text(l, "value"));
				}
				Element field = game.ishome ? club : clubNamed(Data.text(game.el, "opponentclubname"));
				if (field != null) {
					x.open("route");
					x.el("name", "Route");
					x.el("value", Data.text(field, "street") + ", " + Data.text(field, "zipcode") + " "
							+ Data.text(field, "city"));
					x.copy(field, "geocode_lat", "geocode_lon");
					x.close("route");
				}
				x.close("matchinfo");

				List<Game> team = Matches.ofTeam(club, game.team);
				x.open("leagueschedule").el("title", "Programma");
				for (Game g : team) {
					if (!g.played()) {
						x.open("match");
						x.el("date", g.date());
						x.el("time", g.time());
						x.el("score", "");
						x.el("match", g.home + " - " + g.away);
						x.close("match");
					}
				}
				x.close("leagueschedule");

				if (!Data.text(game.team, "showranking").equals("0")) {
					x.open("leaguestanding").el("title", "Stand");
					TeamsEndpoints.writeStanding(x, game.poolid);
					x.close("leaguestanding");
				}

				x.open("leagueresults").el("title", "Uitslagen");
				List<Game> results = new ArrayList<Game>(team);
				Collections.reverse(results);
				for (Game g : results) {
					if (g.played()) {
						TeamsEndpoints.writeResult(x, g);
					}
				}
				x.close("leagueresults");
				return Reply.xml(x);
			}
		});

		// MatchDetailActivity (fixed address): <clubid><memberid><apikey><matchid>; MatchParser
		// reads the first <match>. A logged-out request names no club: the match is looked up in
		// every club.
		ClubBackend.route("/xmlservices/MatchDetails.aspx", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				Game game = Matches.find(club, request.get("matchid"));
				for (Element other : Data.clubs()) {
					if (game == null && club == null) {
						game = Matches.find(other, request.get("matchid"));
					}
				}
				if (game == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				TeamsEndpoints.writeMatch(x, game);
				return Reply.xml(x);
			}
		});
	}

	/** The games by pool, in their order. */
	private static Map<String, List<Game>> byPool(List<Game> games) {
		Map<String, List<Game>> pools = new LinkedHashMap<String, List<Game>>();
		for (Game g : games) {
			if (!pools.containsKey(g.poolid)) {
				pools.put(g.poolid, new ArrayList<Game>());
			}
			pools.get(g.poolid).add(g);
		}
		return pools;
	}

	/** A &lt;result&gt; row of ClubResultDetailParser. */
	private static void writeClubResult(Xml x, Game g) {
		x.open("result");
		x.el("match", g.home + " - " + g.away);
		x.el("score", g.homegoals() + " - " + g.awaygoals());
		x.el("pouleid", g.poolid);
		x.el("date", g.date());
		x.close("result");
	}

	private static void label(Xml x, String name, String value) {
		x.open("label").el("name", name).el("value", value).close("label");
	}

	/** The field number: the match's fieldnumber, else the number in its "Veld" label. */
	private static String fieldNumber(Element match) {
		String number = Data.text(match, "fieldnumber");
		for (Element l : Data.children(match, "label")) {
			if (number.isEmpty() && Data.text(l, "name").equalsIgnoreCase("Veld")) {
				number = Data.text(l, "value").replaceAll("\\D", "");
			}
		}
		return number;
	}

	/** The club held here whose short name this is, or null. */
	private static Element clubNamed(String shortName) {
		return Data.find(Data.clubs(), "clubshortname", shortName);
	}
}
