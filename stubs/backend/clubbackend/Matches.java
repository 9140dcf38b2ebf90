// Stand-in for the club's backend server, for local runs and tests: the competition read from the
// data (the clubs' matches and the pools), shared by the results, matches and teams endpoints.
package clubbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A match as the competition sees it: a club's match (an element of a club's &lt;matches&gt;, seen
 * from its team) or a pool's own match between teams of clubs not held here.
 */
public class Matches {

	public static class Game {
		public Element el;
		/** The club and team whose match it is; null for a pool's own match. */
		public Element club;
		public Element team;
		public String poolid = "";
		public String home = "";
		public String away = "";
		public boolean ishome;
		String date = "";
		String time = "";
		String homegoals = "";
		String awaygoals = "";

		/** dd-MM-yyyy */
		public String date() {
			return date;
		}

		/** HH:mm, "" when not known. */
		public String time() {
			return time;
		}

		public String homegoals() {
			return homegoals;
		}

		public String awaygoals() {
			return awaygoals;
		}

		public boolean played() {
			return !homegoals.isEmpty() && !awaygoals.isEmpty();
		}

		/** yyyyMMdd HH:mm, for ordering. */
		public String sortKey() {
			return day(date) + " " + time;
		}

		public String opponent() {
			return ishome ? away : home;
		}
	}

	/** "HC De Vliet Heren 1": the club's short name and the team's name. */
	public static String teamName(Element club, Element team) {
		return Data.text(club, "clubshortname") + " " + Data.text(team, "teamname");
	}

	/** The club's matches (all its teams), by date and time. */
	public static List<Game> ofClub(Element club) {
		List<Game> games = new ArrayList<Game>();
		for (Element el : Data.list(club, "matches", "match")) {
			Element team = Data.team(club, Data.text(el, "teamid"));
			if (team == null) {
				continue;
			}
			Game g = new Game();
			g.el = el;
			g.club = club;
			g.team = team;
			g.poolid = Data.text(team, "teamfederationpoolid");
			g.ishome = Data.text(el, "ishome").equals("1");
			String own = teamName(club, team);
			String other = Data.text(el, "opponentclubname") + " " + Data.text(el, "opponentteamname");
			g.home = g.ishome ? own : other;
			g.away = g.ishome ? other : own;
			g.date = Data.text(el, "date");
			g.time = Data.text(el, "time");
			g.homegoals = Data.text(el, "homegoals");
			g.awaygoals = Data.text(el, "awaygoals");
			games.add(g);
		}
		return sorted(games);
	}

	/** The team's matches, by date and time. */
	public static List<Game> ofTeam(Element club, Element team) {
		List<Game> games = new ArrayList<Game>();
		for (Game g : ofClub(club)) {
			if (g.team == team) {
				games.add(g);
			}
		}
		return games;
	}

	/** The club's match with this matchid, or null. */
	public static Game find(Element club, String matchid) {
		for (Game g : ofClub(club)) {
			if (Data.text(g.el, "matchid").equals(matchid.trim())) {
				return g;
			}
		}
		return null;
	}

	public static Element pool(String poolid) {
		return Data.find(Data.list(Data.child(Data.root(), "federation"), "pools", "pool"), "poolid", poolid.trim());
	}

	public static String poolName(String poolid) {
		String name = Data.text(pool(poolid), "poolname");
		return name.isEmpty() ? "Poule " + poolid : name;
	}

	/**
	 * Every match of the pool, by date and time: the pool's own rows (poolmatch: date
	 * "dd-MM-yyyy HH:mm", hometeam, awayteam, goals once played) and the matches of the clubs'
	 * teams in it. A match between two clubs held here is in both clubs' lists; it counts once
	 * (by its matchnumber).
	 */
	public static List<Game> ofPool(String poolid) {
		List<Game> games = new ArrayList<Game>();
		Set<String> numbers = new HashSet<String>();
		for (Element el : Data.children(pool(poolid), "poolmatch")) {
			Game g = new Game();
			g.el = el;
			g.poolid = poolid.trim();
			g.home = Data.text(el, "hometeam");
			g.away = Data.text(el, "awayteam");
			String[] when = Data.text(el, "date").split(" ");
			g.date = when[0];
			g.time = when.length > 1 && !when[1].equals("00:00") ? when[1] : "";
			g.homegoals = Data.text(el, "homegoals");
			g.awaygoals = Data.text(el, "awaygoals");
			numbers.add(Data.text(el, "matchnumber"));
			games.add(g);
		}
		if (poolid.trim().isEmpty()) {
			return games;
		}
		for (Element club : Data.clubs()) {
			for (Game g : ofClub(club)) {
				if (g.poolid.equals(poolid.trim()) && numbers.add(Data.text(g.el, "matchnumber"))) {
					games.add(g);
				}
			}
		}
		return sorted(games);
	}

	/** One row of a pool's standing. */
	public static class Row {
		public String name;
		public int played, won, draw, lost, goalsfor, goalsagainst;

		public int points() {
			return 3 * won + draw;
		}
	}

	/**
	 * The standing of the pool from its played matches: 3 points a win, 1 a draw; ties broken by
	 * goal difference, then goals scored, then name.
	 */
	public static List<Row> standing(String poolid) {
		Map<String, Row> rows = new LinkedHashMap<String, Row>();
		for (Game g : ofPool(poolid)) {
			Row home = row(rows, g.home);
			Row away = row(rows, g.away);
			if (!g.played()) {
				continue;
			}
			int h = Integer.parseInt(g.homegoals);
			int a = Integer.parseInt(g.awaygoals);
			home.played++;
			away.played++;
			home.goalsfor += h;
			home.goalsagainst += a;
			away.goalsfor += a;
			away.goalsagainst += h;
			if (h > a) {
				home.won++;
				away.lost++;
			} else if (h < a) {
				away.won++;
				home.lost++;
			} else {
				home.draw++;
				away.draw++;
			}
		}
		List<Row> list = new ArrayList<Row>(rows.values());
		Collections.sort(list, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				if (a.points() != b.points()) {
					return b.points() - a.points();
				}
				int da = a.goalsfor - a.goalsagainst;
				int db = b.goalsfor - b.goalsagainst;
				if (da != db) {
					return db - da;
				}
				if (a.goalsfor != b.goalsfor) {
					return b.goalsfor - a.goalsfor;
				}
				return a.name.compareTo(b.name);
			}
		});
		return list;
	}

	private static Row row(Map<String, Row> rows, String name) {
		Row r = rows.get(name);
		if (r == null) {
			r = new Row();
			r.name = name;
			rows.put(name, r);
		}
		return r;
	}

	/**
	 * A date as the app sends or the data holds it (d-M-yyyy, dd-MM-yyyy or yyyy-MM-dd) as
	 * yyyyMMdd; "" when it is not a date with a four-digit year.
	 */
	public static String day(String date) {
		String[] p = date.trim().split("-");
		if (p.length != 3) {
			return "";
		}
		try {
			int[] n = { Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]) };
			if (p[0].length() == 4) {
				return String.format("%04d%02d%02d", n[0], n[1], n[2]);
			}
			if (p[2].length() == 4) {
				return String.format("%04d%02d%02d", n[2], n[1], n[0]);
			}
		} catch (NumberFormatException e) {
			// not a date
		}
		return "";
	}

	/** "zondag 13 december 2026" for a date of the data. */
	public static String dayName(String date) {
		try {
			return new SimpleDateFormat("EEEE d MMMM yyyy", new Locale("nl", "NL"))
					.format(new SimpleDateFormat("yyyyMMdd").parse(day(date)));
		} catch (Exception e) {
			return date;
		}
	}

	/** The games grouped by day (yyyyMMdd), in their order. */
	public static Map<String, List<Game>> byDay(List<Game> games) {
		Map<String, List<Game>> days = new LinkedHashMap<String, List<Game>>();
		for (Game g : games) {
			List<Game> list = days.get(day(g.date));
			if (list == null) {
				list = new ArrayList<Game>();
				days.put(day(g.date), list);
			}
			list.add(g);
		}
		return days;
	}

	/** The age group of a team, by its category (the team list's tabs). */
	public static String ageGroup(Element team) {
		Map<String, String> names = new HashMap<String, String>();
		names.put("1", "Senioren");
		names.put("2", "Junioren");
		names.put("3", "Veteranen");
		String name = names.get(Data.text(team, "categoryid"));
		return name == null ? "" : name;
	}

	private static List<Game> sorted(List<Game> games) {
		Collections.sort(games, new Comparator<Game>() {
			@Override
			public int compare(Game a, Game b) {
				return a.sortKey().compareTo(b.sortKey());
			}
		});
		return games;
	}
}
