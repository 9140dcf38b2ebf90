// Stand-in for the club's backend server, for local runs and tests: the members' agenda (their own
// and their family's activities by day) and each activity's detail. The tasks of a match and the
// member look-up that the agenda screens also call are served by TeamLisaEndpoints and
// ProfileEndpoints.
package clubbackend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * The agenda of a member is computed from the data: the team matches (matches) and trainings of
 * the teams they play in or assist, their shifts and referee duties, the items of their teams,
 * the federation's items and the club agenda (clubagenda); the same for the members of their
 * family (agenda/family). A page holds the activities of the next PAGE_DAYS days that have any;
 * each activity carries its own end as enddate, and the app asks for the next page with the
 * enddate of the last activity it holds.
 */
public class AgendaEndpoints {

	static final int PAGE_DAYS = 3;
	/** How long a team match lasts, for its end. */
	static final int MATCH_MINUTES = 90;

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	static final DateTimeFormatter DAY_TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");
	static final DateTimeFormatter ISO_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter LONG_DAY = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", new Locale("nl"));

	/** One activity as the agenda lists it, for one member of the family. */
	static class Activity {
		Element source;
		String id;
		int type;
		LocalDate day;
		String time = "";
		LocalDateTime start;
		LocalDateTime end;
		String description;
		String teamid = "";
		Element member;
	}

	static void register() {
		// AgendaService.getAgendaItems / getAgendaEndDateItems: AUTH [+ <date> = the enddate of
		// the last activity held]; status, then AgendaParser reads <activity> items.
		ClubBackend.api("AGENDA_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				LocalDate from = LocalDate.now();
				String after = request.get("date");
				if (!after.isEmpty()) {
					LocalDate last = parseDay(after);
					if (last == null) {
						return Reply.status0();
					}
					from = last.plusDays(1);
				}
				return list(page(coming(member, from)));
			}
		});

		// AgendaService.getAllActivities (the export to the device calendar): AUTH; every coming
		// activity, read like a page.
		ClubBackend.api("AGENDA_ALL_ACTIVITIES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				return list(coming(member, LocalDate.now()));
			}
		});

		// Type 1: AUTH <familymemberid><matchid>; status, then AgendaDetailParser.
		ClubBackend.api("AGENDA_MATCH_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Activity a = find(request, 1, request.get("matchid"));
				return a == null ? Reply.status0() : Reply.xml(matchDetail(Auth.member(request), a));
			}
		});

		// Types 2, 3, 4: AUTH <familymemberid><shiftid> | <refereeid><teamid> | <trainingid><teamid>;
		// status, then AgendaDetailTempItemParser reads a <title> and <label>s.
		ClubBackend.api("AGENDA_SHIFT_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return tempDetail(find(request, 2, request.get("shiftid")));
			}
		});
		ClubBackend.api("AGENDA_REFERENCE_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Activity a = find(request, 3, request.get("refereeid"));
				return tempDetail(a == null || !a.teamid.equals(request.get("teamid")) ? null : a);
			}
		});
		ClubBackend.api("AGENDA_TRAINING_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Activity a = find(request, 4, request.get("trainingid"));
				return tempDetail(a == null || !a.teamid.equals(request.get("teamid")) ? null : a);
			}
		});

		// Types 5, 6, 7: AUTH <knhbid> | <agendaid><teamid> | <agendaid>; status, then
		// AgendaDetailWebParser: <title>, <label>s, and last <activitytitle> with its HTML <text>.
		ClubBackend.api("AGENDA_KNHB_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return webDetail(find(request, 5, request.get("knhbid")));
			}
		});
		ClubBackend.api("AGENDA_TEAM_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Activity a = find(request, 6, request.get("agendaid"));
				return webDetail(a == null || !a.teamid.equals(request.get("teamid")) ? null : a);
			}
		});
		ClubBackend.api("AGENDA_CLUB_DETAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return webDetail(find(request, 7, request.get("agendaid")));
			}
		});
	}

	// ---------------------------------------------------------------- the agenda

	/** The member and the members of their family, the member first. */
	static List<Element> family(Element member) {
		Element club = Data.clubOf(member);
		List<Element> list = new ArrayList<Element>();
		list.add(member);
		String memberid = Data.text(member, "memberid");
		for (Element family : Data.list(club, "agenda", "family")) {
			if (!ids(family).contains(memberid)) {
				continue;
			}
			for (String id : ids(family)) {
				Element m = Data.member(club, id);
				if (m != null && !list.contains(m)) {
					list.add(m);
				}
			}
		}
		return list;
	}

	private static List<String> ids(Element family) {
		List<String> ids = new ArrayList<String>();
		for (Element e : Data.children(family, "memberid")) {
			ids.add(Data.text(e));
		}
		return ids;
	}

	/** Every activity of the member and their family, in order of start. */
	static List<Activity> activities(Element member) {
		Element club = Data.clubOf(member);
		Element agenda = Data.child(club, "agenda");
		List<Activity> list = new ArrayList<Activity>();
		for (Element m : family(member)) {
			String id = Data.text(m, "memberid");
			for (Matches.Game g : Matches.ofClub(club)) {
				if (MemberArea.inTeam(g.team, id)) {
					list.add(match(g, m));
				}
			}
			for (Element e : Data.children(agenda, "shift")) {
				if (Data.text(e, "memberid").equals(id)) {
					list.add(relative(e, 2, Data.text(e, "description"), m));
				}
			}
			for (Element e : Data.children(agenda, "referee")) {
				if (Data.text(e, "memberid").equals(id)) {
					list.add(relative(e, 3, "Scheidsrechter " + Data.text(e, "match"), m));
				}
			}
			for (Element e : Data.children(agenda, "training")) {
				if (inTeam(club, Data.text(e, "teamid"), id) || Data.text(e, "trainerid").equals(id)) {
					list.add(relative(e, 4, "Training " + teamName(club, Data.text(e, "teamid")), m));
				}
			}
			for (Element e : Data.children(agenda, "teamitem")) {
				if (inTeam(club, Data.text(e, "teamid"), id)) {
					list.add(relative(e, 6, Data.text(e, "description"), m));
				}
			}
		}
		for (Element e : Data.children(agenda, "knhbitem")) {
			list.add(relative(e, 5, Data.text(e, "description"), member));
		}
		for (Element e : Data.list(club, "clubagenda", "agendaitems")) {
			list.add(clubItem(e, member));
		}
		Collections.sort(list, new Comparator<Activity>() {
			@Override
			public int compare(Activity a, Activity b) {
				int c = a.start.compareTo(b.start);
				return c != 0 ? c : a.type - b.type;
			}
		});
		return list;
	}

	/** The activities that start on or after the day. */
	static List<Activity> coming(Element member, LocalDate from) {
		List<Activity> list = new ArrayList<Activity>();
		for (Activity a : activities(member)) {
			if (!a.day.isBefore(from)) {
				list.add(a);
			}
		}
		return list;
	}

	/**
	 * The first PAGE_DAYS days of the list; when the last activity ends on a later day, the page
	 * runs on to that day, so that the next page (asked from that end) misses nothing.
	 */
	static List<Activity> page(List<Activity> list) {
		List<Activity> page = new ArrayList<Activity>();
		int days = 0;
		LocalDate lastDay = null;
		for (Activity a : list) {
			if (!a.day.equals(lastDay)) {
				boolean coveredByLast = !page.isEmpty() && !a.day.isAfter(page.get(page.size() - 1).end.toLocalDate());
				if (days == PAGE_DAYS && !coveredByLast) {
					break;
				}
				if (days < PAGE_DAYS) {
					days++;
				}
				lastDay = a.day;
			}
			page.add(a);
		}
		return page;
	}

	static Reply list(List<Activity> activities) {
		Xml x = Xml.feed().status(1);
		LocalDate today = LocalDate.now();
		for (Activity a : activities) {
			x.open("activity");
			x.el("id", a.id);
			x.el("startdate", a.day.format(DAY));
			x.el("enddate", a.end.format(DAY_TIME));
			x.el("type", String.valueOf(a.type));
			x.el("memberid", Data.text(a.member, "memberid"));
			x.el("membername", MemberArea.fullName(a.member));
			x.el("time", a.time.isEmpty() ? "n.b." : a.time);
			x.el("description", a.description);
			x.el("teamid", a.teamid);
			x.el("today", a.day.equals(today) ? "1" : "0");
			x.close("activity");
		}
		return Reply.xml(x);
	}

	/** The activity of this type and id of the request's <familymemberid> (or the member). */
	static Activity find(Request request, int type, String id) {
		Element member = Auth.member(request);
		if (member == null) {
			return null;
		}
		String familymemberid = request.get("familymemberid");
		for (Activity a : activities(member)) {
			if (a.type == type && a.id.equals(id)
					&& (familymemberid.isEmpty() || Data.text(a.member, "memberid").equals(familymemberid))) {
				return a;
			}
		}
		return null;
	}

	private static Activity relative(Element e, int type, String description, Element member) {
		Activity a = new Activity();
		a.day = LocalDate.now().plusDays(Long.parseLong(Data.text(e, "day")));
		times(a, Data.text(e, "time"), a.day, Data.text(e, "endtime"));
		return fill(a, e, type, Data.text(e, "id"), description, member);
	}

	private static Activity match(Matches.Game g, Element member) {
		Activity a = new Activity();
		a.day = LocalDate.parse(g.date(), DAY);
		times(a, g.time(), a.day, "");
		if (!a.time.isEmpty()) {
			a.end = a.start.plusMinutes(MATCH_MINUTES);
		}
		return fill(a, g.el, 1, Data.text(g.el, "matchid"), g.home + " - " + g.away, member);
	}

	private static Activity clubItem(Element item, Element member) {
		Activity a = new Activity();
		a.day = LocalDate.parse(Data.text(item, "agendastartdate"), ISO_DAY);
		String endDate = Data.text(item, "agendaenddate");
		times(a, Data.text(item, "agendastarttime"), endDate.isEmpty() ? a.day : LocalDate.parse(endDate, ISO_DAY),
				Data.text(item, "agendaendtime"));
		return fill(a, item, 7, Data.text(item, "agendaid"), Data.text(item, "agendatitle"), member);
	}

	/** Start and end from HH:mm texts; no start time: the whole day; no end time: the start. */
	private static void times(Activity a, String time, LocalDate endDay, String endTime) {
		a.time = time;
		a.start = time.isEmpty() ? a.day.atStartOfDay() : a.day.atTime(LocalTime.parse(time));
		if (!endTime.isEmpty()) {
			a.end = endDay.atTime(LocalTime.parse(endTime));
		} else {
			a.end = time.isEmpty() ? endDay.atTime(23, 59) : a.start;
		}
	}

	private static Activity fill(Activity a, Element e, int type, String id, String description, Element member) {
		a.source = e;
		a.type = type;
		a.id = id;
		a.description = description;
		a.teamid = Data.text(e, "teamid");
		a.member = member;
		return a;
	}

	// ---------------------------------------------------------------- the details

	static Xml matchDetail(Element member, Activity a) {
		Element club = Data.clubOf(a.source);
		Element match = a.source;
		Element team = Data.team(club, a.teamid);
		Xml x = Xml.feed().status(1);
		x.el("title", a.description);
		x.el("dwfbutton", Data.text(match, "dwf").equals("1") ? "1" : "0");
		x.el("showassistant", "1");
		x.el("showplayers", "1");
		x.el("showtasks", "1");
		x.el("edittasks", LoginEndpoints.hasRole(team, "assistant", Data.text(member, "memberid")) ? "1" : "0");
		x.el("teamid", a.teamid);
		x.el("matchid", a.id);
		x.el("teamfederationpoolid", Data.text(team, "teamfederationpoolid"));

		x.open("matchinfo");
		x.el("title", "Wedstrijdinformatie");
		label(x, "Wedstrijd", a.description, null);
		label(x, "Datum", longDay(a.day), null);
		label(x, "Aanvang", a.time.isEmpty() ? "n.b." : a.time, null);
		if (!Data.text(match, "arrivetime").isEmpty()) {
			label(x, "Verzamelen", Data.text(match, "arrivetime"), null);
		}
		label(x, "Wedstrijdnummer", Data.text(match, "matchnumber"), null);
		for (Element l : Data.children(match, "label")) {
			label(x, Data.text(l, "name"), Data.text(l, "value"), null);
		}
		Element place = Data.text(match, "ishome").equals("1") ? club : clubNamed(Data.text(match, "opponentclubname"));
		if (place != null) {
			String address = Data.text(place, "street") + ", " + Data.text(place, "zipcode") + " " + Data.text(place, "city");
			label(x, "Locatie", Data.text(place, "clubfullname") + ", " + address, null);
			x.open("route");
			x.el("name", "Route");
			x.el("value", address);
			x.copy(place, "geocode_lat", "geocode_lon");
			x.close("route");
		}
		x.close("matchinfo");

		String poolid = Data.text(team, "teamfederationpoolid");
		List<Matches.Game> played = new ArrayList<Matches.Game>();
		x.open("leagueschedule");
		x.el("title", "Programma " + Matches.poolName(poolid));
		for (Matches.Game g : Matches.ofPool(poolid)) {
			if (g.played()) {
				played.add(0, g);
				continue;
			}
			x.open("match");
			x.el("date", g.date());
			x.el("time", g.time().isEmpty() ? "n.b." : g.time());
			x.el("score", "");
			x.el("match", g.home + " - " + g.away);
			x.close("match");
		}
		x.close("leagueschedule");

		x.open("leaguestanding");
		x.el("title", "Stand");
		int rank = 0;
		for (Matches.Row row : Matches.standing(poolid)) {
			int difference = row.goalsfor - row.goalsagainst;
			x.open("rankingrow");
			x.el("ranking", String.valueOf(++rank));
			x.el("clubname", row.name);
			x.el("numberofmatches", String.valueOf(row.played));
			x.el("points", String.valueOf(row.points()));
			x.el("won", String.valueOf(row.won));
			x.el("draw", String.valueOf(row.draw));
			x.el("lost", String.valueOf(row.lost));
			x.el("goalsfor", String.valueOf(row.goalsfor));
			x.el("goalsagainst", String.valueOf(row.goalsagainst));
			x.el("result", (difference > 0 ? "+" : "") + difference);
			x.el("punishment", "0");
			x.close("rankingrow");
		}
		x.close("leaguestanding");

		x.open("leagueresults");
		x.el("title", "Uitslagen");
		for (Matches.Game g : played) {
			x.open("results");
			x.el("date", g.date());
			x.el("hometeam", g.home);
			x.el("opponentteam", g.away);
			x.el("homegoals", g.homegoals());
			x.el("awaygoals", g.awaygoals());
			x.close("results");
		}
		x.close("leagueresults");

		x.open("taskinfo");
		x.el("title", "Taken");
		for (Element t : Data.children(match, "task")) {
			Element item = Data.find(Data.list(club, "taskitems", "taskitem"), "taskitemid", Data.text(t, "taskitemid"));
			x.open("label");
			x.el("name", Data.text(item, "itemname"));
			x.el("value", MemberArea.fullName(Data.member(club, Data.text(t, "memberid"))));
			x.copy(t, "memberid", "taskitemid");
			x.close("label");
		}
		x.close("taskinfo");

		String teamName = Data.text(team, "teamname").toLowerCase(Locale.ROOT);
		x.open("newsitems");
		x.el("title", "Nieuws");
		for (Element n : StartEndpoints.newest(Data.list(club, "news", "newsitem"))) {
			if ((Data.text(n, "newsheader") + " " + Data.text(n, "newscontent")).toLowerCase(Locale.ROOT).contains(teamName)) {
				x.open("newsitem");
				x.el("title", Data.text(n, "newsheader"));
				x.el("description", Data.text(n, "newscontent"));
				x.close("newsitem");
			}
		}
		x.close("newsitems");

		x.open("assistants");
		x.el("title", "Begeleiding");
		for (Element e : Data.children(team, "assistant")) {
			Element m = Data.member(club, Data.text(e));
			x.open("assistant");
			x.copy(m, "memberid", "firstname", "lastname", "middlename");
			x.el("fullname", MemberArea.fullName(m));
			x.copy(m, "email1", "email2", "initials", "birth");
			x.copyAll(m, "mobile");
			x.copyAll(m, "phone");
			x.copy(m, "membersince");
			x.image("photo", Data.text(m, "photo"));
			x.close("assistant");
		}
		x.close("assistants");

		x.open("players");
		x.el("title", "Spelers");
		for (Element e : Data.children(team, "player")) {
			Element m = Data.member(club, Data.text(e));
			Element presence = Data.find(Data.children(match, "presence"), "memberid", Data.text(e));
			x.open("player");
			x.copy(m, "memberid");
			x.el("fullname", MemberArea.fullName(m));
			x.copy(m, "firstname", "middlename", "lastname", "initials", "email1", "email2");
			x.el("conformation", presence == null ? "0" : Data.text(presence, "confirmation"));
			x.copyAll(m, "mobile");
			x.copyAll(m, "phone");
			x.copy(m, "gender", "membersince", "birth");
			x.image("photo", Data.text(m, "photo"));
			x.el("financeresponsible", LoginEndpoints.hasRole(team, "financeresponsible", Data.text(e)) ? "1" : "0");
			x.close("player");
		}
		x.close("players");
		return x;
	}

	/** Shift, referee and training: rows of name and value; a row about a member has its id. */
	static Reply tempDetail(Activity a) {
		if (a == null) {
			return Reply.status0();
		}
		Element club = Data.clubOf(a.source);
		Element e = a.source;
		Xml x = Xml.feed().status(1);
		x.el("title", a.description);
		if (a.type == 2) {
			label(x, "Dienst", a.description, null);
		} else if (a.type == 3) {
			label(x, "Wedstrijd", Data.text(e, "match"), null);
		} else {
			label(x, "Team", teamName(club, a.teamid), null);
		}
		label(x, "Datum", longDay(a.day), null);
		label(x, "Tijd", a.time + " - " + a.end.toLocalTime(), null);
		label(x, a.type == 2 ? "Locatie" : "Veld", Data.text(e, a.type == 2 ? "location" : "field"), null);
		if (a.type == 2) {
			label(x, "Coördinator", null, Data.member(club, Data.text(e, "coordinatorid")));
		} else if (a.type == 3) {
			label(x, "Scheidsrechter", null, a.member);
			label(x, "Tweede scheidsrechter", null, Data.member(club, Data.text(e, "withmemberid")));
		} else {
			label(x, "Trainer", null, Data.member(club, Data.text(e, "trainerid")));
		}
		return Reply.xml(x);
	}

	/** Federation, team and club items: rows, then the item's HTML page. */
	static Reply webDetail(Activity a) {
		if (a == null) {
			return Reply.status0();
		}
		Element e = a.source;
		boolean clubItem = a.type == 7;
		Xml x = Xml.feed().status(1);
		x.el("title", a.description);
		label(x, "Datum", longDay(a.day), null);
		label(x, "Tijd", a.time.isEmpty() ? "n.b." : a.time + " - " + a.end.toLocalTime(), null);
		label(x, "Locatie", Data.text(e, clubItem ? "agendalocation" : "location"), null);
		if (clubItem) {
			label(x, "Organisatie", Data.text(e, "agendaorganisation"), null);
		} else if (a.type == 6) {
			label(x, "Team", teamName(Data.clubOf(e), a.teamid), null);
		}
		x.el("activitytitle", a.description);
		x.el("text", clubItem ? "<p>" + Xml.escape(Data.text(e, "agendatext")) + "</p>" : Data.text(e, "text"));
		return Reply.xml(x);
	}

	/** A label; with a member: their name as value and their memberid. */
	private static void label(Xml x, String name, String value, Element member) {
		x.open("label");
		x.el("name", name);
		x.el("value", member == null ? value : MemberArea.fullName(member));
		if (member != null) {
			x.copy(member, "memberid");
		}
		x.close("label");
	}

	// ---------------------------------------------------------------- helpers

	private static String teamName(Element club, String teamid) {
		return Data.text(Data.team(club, teamid), "teamname");
	}

	private static boolean inTeam(Element club, String teamid, String memberid) {
		Element team = Data.team(club, teamid);
		return team != null && MemberArea.inTeam(team, memberid);
	}

	private static Element clubNamed(String name) {
		for (Element c : Data.clubs()) {
			if (Data.text(c, "clubfullname").equalsIgnoreCase(name) || Data.text(c, "clubshortname").equalsIgnoreCase(name)) {
				return c;
			}
		}
		return null;
	}

	private static String longDay(LocalDate day) {
		String s = day.format(LONG_DAY);
		return s.substring(0, 1).toUpperCase(Locale.ROOT) + s.substring(1);
	}

	/** The day of a dd-MM-yyyy text (a time after it is ignored), or null. */
	static LocalDate parseDay(String text) {
		try {
			return LocalDate.parse(text.trim().substring(0, 10), DAY);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
