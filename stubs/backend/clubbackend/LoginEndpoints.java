// Stand-in for the club's backend server, for local runs and tests: a member's login, logout,
// personal info and teams, and the device registration for push messages.
package clubbackend;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class LoginEndpoints {

	static void register() {
		// HomeService.login: <clubid><memberid><password>md5</password><device>; status, then
		// LoginParser reads the <feed> as the User.
		ClubBackend.api("LOGIN_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				Element member = findLogin(club, request.get("memberid"));
				if (member == null || !Auth.passwordMatches(member, request.get("password"))) {
					return Reply.status0();
				}
				Auth.loggedIn(member);
				String device = request.get("device");
				if (!device.isEmpty() && Data.find(Data.list(member, "devices", "device"), "deviceid", device) == null) {
					Data.add(Data.add(Data.container(member, "devices"), "device"), "deviceid", device);
				}
				Xml x = Xml.feed();
				writeUser(x, club, member);
				return Reply.xml(x);
			}
		});

		// LogOutTask: <clubid><memberid><apikey><device>; status only.
		ClubBackend.api("LOGOUT_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Auth.loggedOut(member);
				Data.remove(Data.find(Data.list(member, "devices", "device"), "deviceid", request.get("device")));
				return Reply.status1();
			}
		});

		// LisaService.getUserPersonalInfo: <clubid><memberid><apikey>; LoginParser.
		ClubBackend.api("PERSONAL_INFO_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed();
				writeUser(x, Data.clubOf(member), member);
				return Reply.xml(x);
			}
		});

		// LisaService.getUserPersonalTeam: <clubid><memberid><apikey>; TeamParser reads <team>
		// items, those inside <assistentteams> as the teams the member assists.
		ClubBackend.api("PERSONAL_TEAM_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Element club = Data.clubOf(member);
				String memberid = Data.text(member, "memberid");
				Xml x = Xml.feed().status(1);
				x.open("teams");
				for (Element team : teamsWith(club, "player", memberid)) {
					writeTeam(x, team);
				}
				x.close("teams");
				x.open("assistentteams");
				for (Element team : teamsWith(club, "assistant", memberid)) {
					writeTeam(x, team);
				}
				x.close("assistentteams");
				return Reply.xml(x);
			}
		});

		// RegisterForPushTask: <clubid><deviceid><token><devicetype>; status only. The club keeps
		// one registration per device.
		ClubBackend.api("PUSH_ADD_DEVICE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				String deviceid = request.get("deviceid");
				String token = request.get("token");
				if (club == null || deviceid.isEmpty() || token.isEmpty()) {
					return Reply.status0();
				}
				Element devices = Data.container(club, "pushdevices");
				Element device = Data.find(Data.children(devices, "pushdevice"), "deviceid", deviceid);
				if (device == null) {
					device = Data.add(devices, "pushdevice");
					Data.add(device, "deviceid", deviceid);
				}
				Data.set(device, "token", token);
				Data.set(device, "devicetype", request.get("devicetype"));
				return Reply.status1();
			}
		});
	}

	/** The member who logs in with this name: the memberid, or else the first e-mail address. */
	private static Element findLogin(Element club, String name) {
		Element member = Data.member(club, name);
		if (member != null || name.isEmpty()) {
			return member;
		}
		for (Element m : Data.list(club, "members", "member")) {
			if (Data.text(m, "email1").equalsIgnoreCase(name)) {
				return m;
			}
		}
		return null;
	}

	/** The club's teams that name the member as role ("player" or "assistant"). */
	public static List<Element> teamsWith(Element club, String role, String memberid) {
		List<Element> list = new ArrayList<Element>();
		for (Element team : Data.list(club, "teams", "team")) {
			for (Element e : Data.children(team, role)) {
				if (Data.text(e).equals(memberid)) {
					list.add(team);
					break;
				}
			}
		}
		return list;
	}

	/** Whether the team names the member as role ("player", "assistant", "financeresponsible"). */
	public static boolean hasRole(Element team, String role, String memberid) {
		for (Element e : Data.children(team, role)) {
			if (Data.text(e).equals(memberid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The member's standard team: the one the data names, else the first team they play in or
	 * assist; null when none.
	 */
	public static Element standardTeam(Element club, Element member) {
		String memberid = Data.text(member, "memberid");
		Element team = Data.team(club, Data.text(member, "standardteamid"));
		if (team != null && (hasRole(team, "player", memberid) || hasRole(team, "assistant", memberid))) {
			return team;
		}
		List<Element> teams = teamsWith(club, "player", memberid);
		teams.addAll(teamsWith(club, "assistant", memberid));
		return teams.isEmpty() ? team : teams.get(0);
	}

	/**
	 * The member as LoginParser reads the feed: status 1 (logged in), the member's fields, then
	 * the standard team (standardteamid first, it makes the Team).
	 */
	public static void writeUser(Xml x, Element club, Element member) {
		String memberid = Data.text(member, "memberid");
		x.status(1);
		x.el("clubid", Data.text(club, "clubid"));
		x.el("memberid", memberid);
		x.el("apikey", Auth.apikey(club, member));
		x.copy(member, "bondscode", "firstname", "middlename", "lastname", "gender", "birth", "membersince");
		x.copyAll(member, "mobile");
		x.copyAll(member, "phone");
		x.copy(member, "email1", "email2");
		x.image("photo", Data.text(member, "photo"));
		Element team = standardTeam(club, member);
		if (team != null) {
			x.el("standardteamid", Data.text(team, "teamid"));
			x.el("standardteamname", Data.text(team, "teamname"));
			x.el("standardteamshowresult", Data.text(team, "showresults"));
			x.el("standardteamshowranking", Data.text(team, "showranking"));
			x.el("teamfederationpoolid", Data.text(team, "teamfederationpoolid"));
			x.el("isassistentinstandardteam", hasRole(team, "assistant", memberid) ? "1" : "0");
			x.el("standardteamfinancialresponsible", hasRole(team, "financeresponsible", memberid) ? "1" : "0");
		}
		x.copy(member, "lisafunction", "addnews", "dwfbutton", "dwfurl");
	}

	/** A &lt;team&gt; as TeamParser reads it. */
	public static void writeTeam(Xml x, Element team) {
		x.open("team");
		x.copy(team, "teamid", "teamindoor", "teamname", "teamfederationpoolid", "showranking", "showresults");
		x.close("team");
	}
}
