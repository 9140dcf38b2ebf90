// Stand-in for the club's backend server, for local runs and tests: what the member-area
// endpoints share (the team a request names, a team's members and matches, amounts, dates).
package clubbackend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;

public class MemberArea {

	/**
	 * The team the request's &lt;teamid&gt; names, when the logged-in member plays in it or
	 * assists it; null otherwise.
	 */
	public static Element team(Request request, Element member) {
		if (member == null) {
			return null;
		}
		Element team = Data.team(Data.clubOf(member), request.get("teamid"));
		return team != null && inTeam(team, Data.text(member, "memberid")) ? team : null;
	}

	public static boolean inTeam(Element team, String memberid) {
		return LoginEndpoints.hasRole(team, "player", memberid) || LoginEndpoints.hasRole(team, "assistant", memberid);
	}

	public static boolean isAssistant(Element team, Element member) {
		return LoginEndpoints.hasRole(team, "assistant", Data.text(member, "memberid"));
	}

	/** The team's players, then its assistants who don't also play, as members of the club. */
	public static List<Element> members(Element team) {
		Element club = Data.clubOf(team);
		List<Element> list = new ArrayList<Element>();
		for (String role : new String[] { "player", "assistant" }) {
			for (Element e : Data.children(team, role)) {
				Element member = Data.member(club, Data.text(e));
				if (member != null && !list.contains(member)) {
					list.add(member);
				}
			}
		}
		return list;
	}

	public static String fullName(Element member) {
		String middle = Data.text(member, "middlename");
		return Data.text(member, "firstname") + (middle.isEmpty() ? "" : " " + middle) + " " + Data.text(member, "lastname");
	}

	/** A person's fields as PlayerParser, BirthdayParser and AgendaDetailMemberParser read them. */
	public static void writePerson(Xml x, Element member) {
		x.el("memberid", Data.text(member, "memberid"));
		x.el("fullname", fullName(member));
		x.copy(member, "firstname", "middlename", "lastname", "initials", "email1", "email2");
		x.copyAll(member, "mobile");
		x.copyAll(member, "phone");
		x.copy(member, "gender", "membersince", "birth");
		x.image("photo", Data.text(member, "photo"));
	}

	/** The team's matches, by date and time. */
	public static List<Element> matches(Element team) {
		List<Element> list = new ArrayList<Element>();
		String teamid = Data.text(team, "teamid");
		for (Element match : Data.list(Data.clubOf(team), "matches", "match")) {
			if (Data.text(match, "teamid").equals(teamid)) {
				list.add(match);
			}
		}
		sortByDate(list);
		return list;
	}

	/** The team's match with this id, or null. */
	public static Element match(Element team, String matchid) {
		return Data.find(matches(team), "matchid", matchid);
	}

	/** Whether the match has its score, i.e. was played. */
	public static boolean played(Element match) {
		return !Data.text(match, "homegoals").isEmpty() && !Data.text(match, "awaygoals").isEmpty();
	}

	/** Sorts items by their date (dd-MM-yyyy, optionally with HH:mm) and time children. */
	public static void sortByDate(List<Element> items) {
		items.sort(new Comparator<Element>() {
			@Override
			public int compare(Element a, Element b) {
				return sortKey(a).compareTo(sortKey(b));
			}
		});
	}

	/** yyyyMMddHHmm of an item's date (dd-MM-yyyy [HH:mm]) and time (HH:mm) children. */
	public static String sortKey(Element item) {
		return dayKey(Data.text(item, "date"), Data.text(item, "time"));
	}

	/** yyyyMMddHHmm of a date dd-MM-yyyy (optionally with HH:mm) and a time HH:mm. */
	public static String dayKey(String date, String time) {
		if (date.length() > 10) {
			time = date.substring(11).trim();
			date = date.substring(0, 10);
		}
		if (date.length() < 10) {
			return "";
		}
		return date.substring(6, 10) + date.substring(3, 5) + date.substring(0, 2) + time.replace(":", "");
	}

	/** An amount as the app writes it ("2,50", "-2,50", "3") in cents; null when not a number. */
	public static Long cents(String money) {
		try {
			return new BigDecimal(money.trim().replace(',', '.')).movePointRight(2).longValueExact();
		} catch (Exception e) {
			return null;
		}
	}

	/** Cents as the app shows an amount: "7,50", "-2,50", "0,00". */
	public static String money(long cents) {
		return new BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString().replace('.', ',');
	}

	public static String today() {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
	}

	public static String now() {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(new Date());
	}
}
