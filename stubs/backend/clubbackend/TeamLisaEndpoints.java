// Stand-in for the club's backend server, for local runs and tests: a team's matches and what
// hangs on them (tasks, presence, match analysis), the team's pool (standings, schedule,
// results) and the federation's sponsor logos of the standings page.
package clubbackend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

public class TeamLisaEndpoints {

	static void register() {
		// TeamService.getTeamMachesList: <clubid><teamid>; MatchParser reads <match> rows (home =
		// the own team). Public: the team pages show it without a login too.
		ClubBackend.api("TEAM_MATCHES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				Element team = Data.team(club, request.get("teamid"));
				if (team == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element match : MemberArea.matches(team)) {
					x.open("match");
					x.copy(match, "matchid", "matchnumber", "date", "arrivetime", "time", "ishome");
					x.el("homeclubname", Data.text(club, "clubshortname"));
					x.el("hometeamname", Data.text(team, "teamname"));
					x.copy(match, "opponentclubname", "opponentteamname");
					x.image("opponentclublogo", Data.text(match, "opponentclublogo"));
					x.copy(match, "dwf");
					for (Element label : Data.children(match, "label")) {
						x.open("label");
						x.copy(label, "name", "value");
						x.close("label");
					}
					x.close("match");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.allTakenList / getMatchTakenList: <clubid><memberid><apikey><teamid>
		// [<matchid>]; TakenParser reads <match> (matchid, date, time) holding <task>s: the
		// team's matches (or the one asked) that have tasks.
		ClubBackend.api("LISA_TAKEN_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return tasks(request, false);
			}
		});

		// LisaService.allMijnTakenList: as LISA_TAKEN_URL, only the member's own tasks.
		ClubBackend.api("LISA_MIJN_TAKEN_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return tasks(request, true);
			}
		});

		// AgendaService.getAgendaDetailTasksMembers: <clubid><memberid><apikey><teamid>; status,
		// then AgendaDetailTaskMemberParser: the club's <taskitem>s (id, itemname) and the team's
		// <member>s (memberid, fullname).
		ClubBackend.api("AGENDA_DETAIL_TASKMEMBER_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				if (team == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element item : Data.list(Data.clubOf(team), "taskitems", "taskitem")) {
					x.open("taskitem");
					x.el("id", Data.text(item, "taskitemid"));
					x.copy(item, "itemname");
					x.close("taskitem");
				}
				for (Element person : MemberArea.members(team)) {
					x.open("member");
					x.el("memberid", Data.text(person, "memberid"));
					x.el("fullname", MemberArea.fullName(person));
					x.close("member");
				}
				return Reply.xml(x);
			}
		});

		// AgendaService.addAgendaDetailTasksMembers: <clubid><memberid><apikey><teamid><matchid>
		// <teammemberid><taskitemid>; status. A team assistant gives a team member a task.
		ClubBackend.api("ADD_AGENDA_DETAIL_TASKMEMBER_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element match = assistantsMatch(request);
				if (match == null) {
					return Reply.status0();
				}
				Element item = Data.find(Data.list(Data.clubOf(match), "taskitems", "taskitem"), "taskitemid", request.get("taskitemid"));
				String memberid = request.get("teammemberid");
				if (item == null || !MemberArea.inTeam(teamOf(match), memberid)) {
					return Reply.status0();
				}
				if (task(match, request) == null) {
					Element task = Data.add(match, "task");
					Data.add(task, "taskitemid", request.get("taskitemid"));
					Data.add(task, "memberid", memberid);
				}
				return Reply.status1();
			}
		});

		// AgendaService.deleteAgendaDetailTasksMembers: as the add; a team assistant takes the
		// task away.
		ClubBackend.api("DELETE_AGENDA_DETAIL_TASKMEMBER_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element match = assistantsMatch(request);
				Element task = match == null ? null : task(match, request);
				if (task == null) {
					return Reply.status0();
				}
				Data.remove(task);
				return Reply.status1();
			}
		});

		// LisaService.getNotationsList: <clubid><memberid><apikey><teamid><matchid>;
		// NotationsParser reads <notation> rows (id, text, optionalplayer).
		ClubBackend.api("MATCH_NOTATIONS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				if (team == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element n : Data.list(Data.clubOf(team), "notations", "notation")) {
					x.open("notation");
					x.el("id", Data.text(n, "notationid"));
					x.copy(n, "text", "optionalplayer");
					x.close("notation");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.getAnalysesList: <clubid><memberid><apikey><teamid><matchid>; the <score>
		// (home - away, counted from the notations that count for or against the team) and
		// AnalysesParser's <matchnotation> rows, by minute.
		ClubBackend.api("MATCH_ANALYSE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				Element match = team == null ? null : MemberArea.match(team, request.get("matchid"));
				if (match == null) {
					return Reply.status0();
				}
				Element club = Data.clubOf(team);
				List<Element> notations = Data.children(match, "matchnotation");
				notations.sort(new Comparator<Element>() {
					@Override
					public int compare(Element a, Element b) {
						return Integer.parseInt(Data.text(a, "minute")) - Integer.parseInt(Data.text(b, "minute"));
					}
				});
				int own = 0;
				int other = 0;
				for (Element n : notations) {
					String counts = Data.text(notationType(club, n), "counts");
					own += counts.equals("for") ? 1 : 0;
					other += counts.equals("against") ? 1 : 0;
				}
				boolean home = Data.text(match, "ishome").equals("1");
				Xml x = Xml.feed().status(1);
				x.el("score", home ? own + " - " + other : other + " - " + own);
				for (Element n : notations) {
					Element player = Data.member(club, Data.text(n, "playerid"));
					x.open("matchnotation");
					x.el("id", Data.text(n, "matchnotationid"));
					x.copy(n, "notationid");
					x.el("notationname", Data.text(notationType(club, n), "text"));
					x.copy(n, "playerid");
					x.el("playername", player == null ? "" : MemberArea.fullName(player));
					x.copy(n, "minute");
					x.image("photo", player == null ? "" : Data.text(player, "photo"));
					x.close("matchnotation");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.addNotations: <clubid><memberid><apikey><teamid><matchid><notationid>
		// [<playerId>]; a team assistant notes it at the minute of play now (0 before the start,
		// 70 after the end). A player, when sent, must be of the team.
		ClubBackend.api("MATCH_ADDNOTATIONS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element match = assistantsMatch(request);
				if (match == null) {
					return Reply.status0();
				}
				Element type = Data.find(Data.list(Data.clubOf(match), "notations", "notation"), "notationid", request.get("notationid"));
				String player = request.get("playerid");
				if (type == null || !player.isEmpty() && !MemberArea.inTeam(teamOf(match), player)) {
					return Reply.status0();
				}
				Element n = Data.add(match, "matchnotation");
				Data.add(n, "matchnotationid", Data.nextId("matchnotationid"));
				Data.add(n, "notationid", request.get("notationid"));
				Data.add(n, "playerid", player);
				Data.add(n, "minute", String.valueOf(minuteOfPlay(match)));
				return Reply.status1();
			}
		});

		// LisaService.removeNotations: <clubid><memberid><apikey><teamid><matchid>
		// <matchnotationid>; a team assistant removes it.
		ClubBackend.api("REMOVE_NOTATION_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element match = assistantsMatch(request);
				Element n = match == null ? null
						: Data.find(Data.children(match, "matchnotation"), "matchnotationid", request.get("matchnotationid"));
				if (n == null) {
					return Reply.status0();
				}
				Data.remove(n);
				return Reply.status1();
			}
		});

		// TeamService.getTeamRankList: <clubid><teamid>; RankParser reads the <rankingrow>s of
		// the team's pool, counted from its played matches (3 points a win, 1 a draw).
		ClubBackend.api("TEAM_RANKING_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = Data.team(Data.club(request.get("clubid")), request.get("teamid"));
				if (team == null) {
					return Reply.status0();
				}
				Map<String, int[]> table = new LinkedHashMap<String, int[]>();
				for (Element m : poolMatches(Data.text(team, "teamfederationpoolid"))) {
					// matches, won, draw, lost, goals for, goals against
					int[] home = row(table, Data.text(m, "hometeam"));
					int[] away = row(table, Data.text(m, "awayteam"));
					if (!MemberArea.played(m)) {
						continue;
					}
					int hg = Integer.parseInt(Data.text(m, "homegoals"));
					int ag = Integer.parseInt(Data.text(m, "awaygoals"));
					count(home, hg, ag);
					count(away, ag, hg);
				}
				List<Map.Entry<String, int[]>> rows = new ArrayList<Map.Entry<String, int[]>>(table.entrySet());
				rows.sort(new Comparator<Map.Entry<String, int[]>>() {
					@Override
					public int compare(Map.Entry<String, int[]> a, Map.Entry<String, int[]> b) {
						int[] p = a.getValue();
						int[] q = b.getValue();
						if (points(p) != points(q)) {
							return points(q) - points(p);
						}
						if (p[4] - p[5] != q[4] - q[5]) {
							return (q[4] - q[5]) - (p[4] - p[5]);
						}
						return q[4] - p[4];
					}
				});
				Xml x = Xml.feed().status(1);
				int rank = 0;
				for (Map.Entry<String, int[]> e : rows) {
					int[] r = e.getValue();
					int difference = r[4] - r[5];
					x.open("rankingrow");
					x.el("ranking", String.valueOf(++rank));
					x.el("clubname", e.getKey());
					x.el("numberofmatches", String.valueOf(r[0]));
					x.el("points", String.valueOf(points(r)));
					x.el("won", String.valueOf(r[1]));
					x.el("draw", String.valueOf(r[2]));
					x.el("lost", String.valueOf(r[3]));
					x.el("goalsfor", String.valueOf(r[4]));
					x.el("goalsagainst", String.valueOf(r[5]));
					x.el("punishment", "0");
					x.el("result", (difference > 0 ? "+" : "") + difference);
					x.close("rankingrow");
				}
				return Reply.xml(x);
			}
		});

		// TeamService.getPouleschemaList: <clubid><memberid><apikey><pouleid> (the ids may be
		// "null" when logged out); PouleParser reads the pool's coming matches as <poule> rows:
		// date (dd-MM-yyyy HH:mm) and match ("Home - Away").
		ClubBackend.api("TEAM_POULE_SCHEMA_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				if (Data.find(Data.all(null, "pool"), "poolid", request.get("pouleid")) == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element m : poolMatches(request.get("pouleid"))) {
					if (!MemberArea.played(m)) {
						x.open("poule");
						x.el("date", Data.text(m, "date"));
						x.el("match", Data.text(m, "hometeam") + " - " + Data.text(m, "awayteam"));
						x.close("poule");
					}
				}
				return Reply.xml(x);
			}
		});

		// TeamService.getTeamResultList: <clubid><teamid>; ResultParser reads the played matches
		// of the team's pool as <results> rows, newest first.
		ClubBackend.api("TEAM_RESULT_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = Data.team(Data.club(request.get("clubid")), request.get("teamid"));
				if (team == null) {
					return Reply.status0();
				}
				List<Element> played = new ArrayList<Element>();
				for (Element m : poolMatches(Data.text(team, "teamfederationpoolid"))) {
					if (MemberArea.played(m)) {
						played.add(0, m);
					}
				}
				Xml x = Xml.feed().status(1);
				for (Element m : played) {
					x.open("results");
					x.el("date", Data.text(m, "date").substring(0, 10));
					x.el("hometeam", Data.text(m, "hometeam"));
					x.el("opponentteam", Data.text(m, "awayteam"));
					x.copy(m, "homegoals", "awaygoals");
					x.close("results");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.getPresenceList: <clubid><memberid><apikey><teamid>; MatchPresenceParser
		// reads the team's matches still to play as <match> rows with the counts of present (1),
		// absent (2) and unknown team members.
		ClubBackend.api("PRESENCE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				if (team == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element match : MemberArea.matches(team)) {
					if (MemberArea.played(match)) {
						continue;
					}
					int[] counts = new int[3];
					for (Element person : MemberArea.members(team)) {
						counts[Integer.parseInt(confirmation(match, Data.text(person, "memberid")))]++;
					}
					x.open("match");
					x.copy(match, "matchid");
					x.el("matchdate", Data.text(match, "date"));
					x.el("matchdatename", Data.text(match, "date") + " " + Data.text(match, "time") + " " + opponent(match)
							+ (Data.text(match, "ishome").equals("1") ? " (thuis)" : " (uit)"));
					x.el("available", String.valueOf(counts[1]));
					x.el("notavailable", String.valueOf(counts[2]));
					x.el("unknown", String.valueOf(counts[0]));
					x.close("match");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.getPresenceDetialList: <clubid><memberid><apikey><teamid><matchid>;
		// PresenceDetailParser reads the team members as <member> rows with their confirmation.
		ClubBackend.api("PRESENCE_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				Element match = team == null ? null : MemberArea.match(team, request.get("matchid"));
				if (match == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element person : MemberArea.members(team)) {
					String id = Data.text(person, "memberid");
					x.open("member");
					x.el("memberid", id);
					x.el("fullname", MemberArea.fullName(person));
					x.el("confirmation", confirmation(match, id));
					x.close("member");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.changePresence: <clubid><memberid><apikey><teamid><matchid><confirmation>
		// <changememberid>; status. A member sets their own presence, an assistant anyone's in
		// the team.
		ClubBackend.api("LISA_CHANGE_PRESENCE", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				Element match = team == null ? null : MemberArea.match(team, request.get("matchid"));
				String who = request.get("changememberid");
				String confirmation = request.get("confirmation");
				if (match == null || !MemberArea.inTeam(team, who) || !confirmation.matches("[012]")
						|| !(who.equals(Data.text(member, "memberid")) || MemberArea.isAssistant(team, member))) {
					return Reply.status0();
				}
				Element presence = Data.find(Data.children(match, "presence"), "memberid", who);
				if (presence == null) {
					presence = Data.add(match, "presence");
					Data.add(presence, "memberid", who);
				}
				Data.set(presence, "confirmation", confirmation);
				return Reply.status1();
			}
		});

		// LisaStandActivity's logo strip: a plain GET of this fixed address; the body is the
		// HTML of the federation's sponsor logos, entity-escaped, with status, message and load
		// (which the page strips).
		ClubBackend.route("sponsors.example", "/XmlServices_v2/Sponsors/Get.aspx", new Handler() {
			@Override
			public Reply handle(Request request) {
				StringBuilder html = new StringBuilder();
				for (Element sponsor : Data.list(Data.child(Data.root(), "federation"), "sponsors", "sponsor")) {
					html.append("<a href=\"").append(Data.text(sponsor, "website")).append("\"><img src=\"")
							.append(Data.imageUrl(Data.text(sponsor, "banner"))).append("\" alt=\"")
							.append(Data.text(sponsor, "name")).append("\" height=\"50\"/></a> ");
				}
				Xml x = new Xml().open("feed").status(1).el("message", "OK").el("load", "0.01");
				x.el("sponsors", html.toString());
				return Reply.xml(x);
			}
		});
	}

	/**
	 * The tasks reply: the team's matches (or the one asked) that have tasks, with their tasks
	 * (only the member's own when own).
	 */
	private static Reply tasks(Request request, boolean own) {
		Element member = Auth.member(request);
		Element team = MemberArea.team(request, member);
		if (team == null) {
			return Reply.status0();
		}
		List<Element> matches = MemberArea.matches(team);
		if (request.has("matchid")) {
			Element match = MemberArea.match(team, request.get("matchid"));
			if (match == null) {
				return Reply.status0();
			}
			matches = Collections.singletonList(match);
		}
		Element club = Data.clubOf(team);
		Xml x = Xml.feed().status(1);
		for (Element match : matches) {
			List<Element> tasks = new ArrayList<Element>();
			for (Element task : Data.children(match, "task")) {
				if (!own || Data.text(task, "memberid").equals(Data.text(member, "memberid"))) {
					tasks.add(task);
				}
			}
			if (tasks.isEmpty()) {
				continue;
			}
			x.open("match");
			x.copy(match, "matchid", "date", "time");
			for (Element task : tasks) {
				Element person = Data.member(club, Data.text(task, "memberid"));
				Element item = Data.find(Data.list(club, "taskitems", "taskitem"), "taskitemid", Data.text(task, "taskitemid"));
				x.open("task");
				x.copy(task, "memberid");
				x.copy(person, "firstname", "middlename", "lastname", "initials");
				x.el("taskitem", Data.text(item, "itemname"));
				x.copy(task, "taskitemid");
				x.close("task");
			}
			x.close("match");
		}
		return Reply.xml(x);
	}

	/** The match the request names, when the member is an assistant of its team; else null. */
	private static Element assistantsMatch(Request request) {
		Element member = Auth.member(request);
		Element team = MemberArea.team(request, member);
		if (team == null || !MemberArea.isAssistant(team, member)) {
			return null;
		}
		return MemberArea.match(team, request.get("matchid"));
	}

	private static Element teamOf(Element match) {
		return Data.team(Data.clubOf(match), Data.text(match, "teamid"));
	}

	/** The match's task of the request's taskitemid and teammemberid, or null. */
	private static Element task(Element match, Request request) {
		for (Element task : Data.children(match, "task")) {
			if (Data.text(task, "taskitemid").equals(request.get("taskitemid"))
					&& Data.text(task, "memberid").equals(request.get("teammemberid"))) {
				return task;
			}
		}
		return null;
	}

	private static Element notationType(Element club, Element matchnotation) {
		return Data.find(Data.list(club, "notations", "notation"), "notationid", Data.text(matchnotation, "notationid"));
	}

	/** Minutes since the match's start, from 0 before it to 70 after it. */
	private static int minuteOfPlay(Element match) {
		try {
			Date start = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).parse(Data.text(match, "date") + " " + Data.text(match, "time"));
			long minutes = (System.currentTimeMillis() - start.getTime()) / 60000;
			return (int) Math.max(0, Math.min(70, minutes));
		} catch (Exception e) {
			return 0;
		}
	}

	/** "1", "2" or "0" (unknown) for the member at the match. */
	private static String confirmation(Element match, String memberid) {
		String c = Data.text(Data.find(Data.children(match, "presence"), "memberid", memberid), "confirmation");
		return c.equals("1") || c.equals("2") ? c : "0";
	}

	private static String opponent(Element match) {
		return Data.text(match, "opponentclubname") + " " + Data.text(match, "opponentteamname");
	}

	/**
	 * The pool's matches by date, one per matchnumber, as elements with date (dd-MM-yyyy HH:mm),
	 * hometeam, awayteam and the goals once played: the pool's poolmatch rows and the matches of
	 * the clubs' teams in the pool.
	 */
	static List<Element> poolMatches(String poolid) {
		List<Element> list = new ArrayList<Element>();
		List<String> numbers = new ArrayList<String>();
		Element pool = Data.find(Data.all(null, "pool"), "poolid", poolid);
		if (pool == null) {
			return list;
		}
		for (Element m : Data.children(pool, "poolmatch")) {
			numbers.add(Data.text(m, "matchnumber"));
			list.add(m);
		}
		for (Element club : Data.clubs()) {
			for (Element team : Data.list(club, "teams", "team")) {
				if (!Data.text(team, "teamfederationpoolid").equals(poolid)) {
					continue;
				}
				String own = Data.text(club, "clubshortname") + " " + Data.text(team, "teamname");
				for (Element match : MemberArea.matches(team)) {
					if (numbers.contains(Data.text(match, "matchnumber"))) {
						continue;
					}
					numbers.add(Data.text(match, "matchnumber"));
					boolean home = Data.text(match, "ishome").equals("1");
					Element m = Data.doc().createElement("poolmatch");
					Data.add(m, "date", Data.text(match, "date") + " " + Data.text(match, "time"));
					Data.add(m, "hometeam", home ? own : opponent(match));
					Data.add(m, "awayteam", home ? opponent(match) : own);
					if (MemberArea.played(match)) {
						Data.add(m, "homegoals", Data.text(match, "homegoals"));
						Data.add(m, "awaygoals", Data.text(match, "awaygoals"));
					}
					list.add(m);
				}
			}
		}
		MemberArea.sortByDate(list);
		return list;
	}

	private static int[] row(Map<String, int[]> table, String team) {
		int[] r = table.get(team);
		if (r == null) {
			r = new int[6];
			table.put(team, r);
		}
		return r;
	}

	private static void count(int[] r, int goalsFor, int goalsAgainst) {
		r[0]++;
		r[goalsFor > goalsAgainst ? 1 : goalsFor == goalsAgainst ? 2 : 3]++;
		r[4] += goalsFor;
		r[5] += goalsAgainst;
	}

	private static int points(int[] r) {
		return 3 * r[1] + r[2];
	}
}
