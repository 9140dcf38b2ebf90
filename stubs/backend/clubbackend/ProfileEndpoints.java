// Stand-in for the club's backend server, for local runs and tests: the member's own area (standard
// team, own settings, push settings), the team's people, birthdays, e-mail and chat.
package clubbackend;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class ProfileEndpoints {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

	static void register() {
		// LisaService.editPersonalTeam: <clubid><memberid><apikey><standardteamid>; LoginParser.
		// Only a team the member plays in or assists can be the standard team.
		ClubBackend.api("EDIT_PERSONAL_TEAM_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element club = member == null ? null : Data.clubOf(member);
				Element team = Data.team(club, request.get("standardteamid"));
				if (team == null || !MemberArea.inTeam(team, Data.text(member, "memberid"))) {
					return Reply.status0();
				}
				Data.set(member, "standardteamid", Data.text(team, "teamid"));
				Xml x = Xml.feed();
				LoginEndpoints.writeUser(x, club, member);
				return Reply.xml(x);
			}
		});

		// LisaService.getTeamPlayers / notationPlayers: <clubid><memberid><apikey><teamid>;
		// PlayerParser reads <player> and <assistant> rows. Any team of the member's club.
		ClubBackend.api("PLAYERS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = member == null ? null : Data.team(Data.clubOf(member), request.get("teamid"));
				if (team == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (String role : new String[] { "player", "assistant" }) {
					for (Element e : Data.children(team, role)) {
						Element person = Data.member(Data.clubOf(team), Data.text(e));
						if (person != null) {
							x.open(role);
							MemberArea.writePerson(x, person);
							x.el("financeresponsible", LoginEndpoints.hasRole(team, "financeresponsible", Data.text(e)) ? "1" : "0");
							x.close(role);
						}
					}
				}
				return Reply.xml(x);
			}
		});

		// AgendaService.getTrainerMembers: <clubid><memberid><apikey><requestmemberid>; status,
		// then AgendaDetailMemberParser reads the <member>.
		ClubBackend.api("GET_MEMBER_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element person = member == null ? null : Data.member(Data.clubOf(member), request.get("requestmemberid"));
				if (person == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				x.open("member");
				MemberArea.writePerson(x, person);
				x.close("member");
				return Reply.xml(x);
			}
		});

		// LisaService.sendEmail: <clubid><memberid><apikey><teamid><subject><text><sendplayers>
		// <sendassistents>; status. The mail is kept in the club's <sentmails>, one <to> per
		// addressee with an e-mail address.
		ClubBackend.api("SEND_EMAIL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				boolean players = request.get("sendplayers").equals("1");
				boolean assistants = request.get("sendassistents").equals("1");
				if (team == null || request.get("subject").isEmpty() || request.get("text").isEmpty() || !(players || assistants)) {
					return Reply.status0();
				}
				Element mail = Data.add(Data.container(Data.clubOf(team), "sentmails"), "sentmail");
				Data.add(mail, "teamid", Data.text(team, "teamid"));
				Data.add(mail, "memberid", Data.text(member, "memberid"));
				Data.add(mail, "subject", request.get("subject"));
				Data.add(mail, "text", request.get("text"));
				for (Element person : MemberArea.members(team)) {
					String id = Data.text(person, "memberid");
					boolean wanted = players && LoginEndpoints.hasRole(team, "player", id) || assistants && LoginEndpoints.hasRole(team, "assistant", id);
					if (wanted && !Data.text(person, "email1").isEmpty()) {
						Data.add(mail, "to", Data.text(person, "email1"));
					}
				}
				return Reply.status1();
			}
		});

		// LisaService.editProfile: <clubid><memberid><mobile><apikey><phone><email1><email2>;
		// mobile and phone hold the numbers joined by ';' (or ','). LoginParser reads the member.
		ClubBackend.api("EDIT_PROFILE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				for (String name : new String[] { "mobile", "phone" }) {
					for (Element e : Data.children(member, name)) {
						Data.remove(e);
					}
					for (String number : request.get(name).split("[;,]")) {
						if (!number.trim().isEmpty()) {
							Data.add(member, name, number.trim());
						}
					}
				}
				Data.set(member, "email1", request.get("email1"));
				Data.set(member, "email2", request.get("email2"));
				Xml x = Xml.feed();
				LoginEndpoints.writeUser(x, Data.clubOf(member), member);
				return Reply.xml(x);
			}
		});

		// PushNotificationsService: <clubid><memberid><apikey><device> reads the settings
		// (status, then <pushblock>s: block <title> first, then <pushelement>s with title,
		// activated, id); with <id><activated> it sets one for this device (status only).
		ClubBackend.api("PUSH_SETTINGS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Element club = Data.clubOf(member);
				List<Element> settings = Data.all(Data.child(club, "pushsettings"), "pushelement");
				if (request.has("id")) {
					Element setting = Data.find(settings, "pushsettingid", request.get("id"));
					String activated = request.get("activated");
					if (setting == null || !(activated.equals("0") || activated.equals("1"))) {
						return Reply.status0();
					}
					Element device = device(member, request.get("device"));
					Element own = Data.find(Data.children(device, "pushsetting"), "pushsettingid", request.get("id"));
					if (own == null) {
						own = Data.add(device, "pushsetting");
						Data.add(own, "pushsettingid", request.get("id"));
					}
					Data.set(own, "activated", activated);
					return Reply.status1();
				}
				Element device = Data.find(Data.list(member, "devices", "device"), "deviceid", request.get("device"));
				Xml x = Xml.feed().status(1);
				for (Element block : Data.list(club, "pushsettings", "pushblock")) {
					x.open("pushblock");
					x.el("title", Data.text(block, "title"));
					for (Element setting : Data.children(block, "pushelement")) {
						String id = Data.text(setting, "pushsettingid");
						Element own = Data.find(Data.children(device, "pushsetting"), "pushsettingid", id);
						x.open("pushelement");
						x.el("title", Data.text(setting, "title"));
						x.el("activated", Data.text(own != null ? own : setting, "activated"));
						x.el("id", id);
						x.close("pushelement");
					}
					x.close("pushblock");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.getBirthdays: <clubid><memberid><apikey><teamid>: a team of the member
		// (its players and assistants), "" (every member of the club) or "-1" (none: no team).
		// BirthdayParser reads <birthday> rows: the person, date (the coming birthday,
		// dd-MM-yyyy) and age (the age then); by date.
		ClubBackend.api("BD_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				String teamid = request.get("teamid");
				List<Element> people = new ArrayList<Element>();
				if (teamid.isEmpty()) {
					people = Data.list(Data.clubOf(member), "members", "member");
				} else if (!teamid.equals("-1")) {
					Element team = MemberArea.team(request, member);
					if (team == null) {
						return Reply.status0();
					}
					people = MemberArea.members(team);
				}
				// sort key, memberid, date, age
				List<String[]> rows = new ArrayList<String[]>();
				LocalDate today = LocalDate.now();
				for (Element person : people) {
					LocalDate birth;
					try {
						birth = LocalDate.parse(Data.text(person, "birth"), DAY);
					} catch (Exception e) {
						continue;
					}
					LocalDate next = birth.withYear(today.getYear());
					if (next.isBefore(today)) {
						next = next.plusYears(1);
					}
					rows.add(new String[] { next.toString(), Data.text(person, "memberid"), next.format(DAY),
							String.valueOf(next.getYear() - birth.getYear()) });
				}
				rows.sort(new Comparator<String[]>() {
					@Override
					public int compare(String[] a, String[] b) {
						return a[0].compareTo(b[0]);
					}
				});
				Xml x = Xml.feed().status(1);
				for (String[] row : rows) {
					x.open("birthday");
					MemberArea.writePerson(x, Data.member(Data.clubOf(member), row[1]));
					x.el("age", row[3]);
					x.el("date", row[2]);
					x.close("birthday");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.getMessages: <clubid><memberid><apikey><teamid>; MessageParser reads
		// <message> rows (memberid, name, text or photothumb, date), oldest first.
		ClubBackend.api("GMESSAGES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				if (team == null) {
					return Reply.status0();
				}
				Element club = Data.clubOf(team);
				List<Element> messages = new ArrayList<Element>();
				for (Element m : Data.list(club, "messages", "message")) {
					if (Data.text(m, "teamid").equals(Data.text(team, "teamid"))) {
						messages.add(m);
					}
				}
				MemberArea.sortByDate(messages);
				Xml x = Xml.feed().status(1);
				for (Element m : messages) {
					Element author = Data.member(club, Data.text(m, "memberid"));
					x.open("message");
					x.el("memberid", Data.text(m, "memberid"));
					x.el("name", author == null ? "" : MemberArea.fullName(author));
					if (Data.child(m, "photothumb") != null) {
						x.image("photothumb", Data.text(m, "photothumb"));
					} else {
						x.el("text", Data.text(m, "text"));
					}
					x.el("date", Data.text(m, "date"));
					x.close("message");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.sendMessage: <clubid><memberid><teamid><apikey><message>; status.
		ClubBackend.api("ADD_MESSAGE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				if (team == null || request.get("message").isEmpty()) {
					return Reply.status0();
				}
				Element m = addMessage(team, member);
				Data.add(m, "text", request.get("message"));
				return Reply.status1();
			}
		});
	}

	/** A new chat message of the member in the team, dated now; its content is added by the caller. */
	static Element addMessage(Element team, Element member) {
		Element m = Data.add(Data.container(Data.clubOf(team), "messages"), "message");
		Data.add(m, "messageid", Data.nextId("messageid"));
		Data.add(m, "teamid", Data.text(team, "teamid"));
		Data.add(m, "memberid", Data.text(member, "memberid"));
		Data.add(m, "date", MemberArea.now());
		return m;
	}

	/** The member's device with this id (as registered at login), added when missing. */
	private static Element device(Element member, String deviceid) {
		Element devices = Data.container(member, "devices");
		Element device = Data.find(Data.children(devices, "device"), "deviceid", deviceid);
		if (device == null) {
			device = Data.add(devices, "device");
			Data.add(device, "deviceid", deviceid);
		}
		return device;
	}
}
