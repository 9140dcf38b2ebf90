// Stand-in for the club's backend server, for local runs and tests: the team cash (balances,
// bookings) and who keeps it.
package clubbackend;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class FinanceEndpoints {

	static void register() {
		// LisaService.getFinance / getFinanceDetail: <clubid><memberid><apikey><teamid>
		// <teamfinance><financememberid>. teamfinance 1: FinanceParser reads a <member> row per
		// team member with the balance as money. 0: the member's balance as <money> at feed
		// level, then FinanceDetailParser's <finance> rows (financeid, date, money), by date.
		ClubBackend.api("GF_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element team = MemberArea.team(request, Auth.member(request));
				if (team == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				if (request.get("teamfinance").equals("1")) {
					for (Element person : MemberArea.members(team)) {
						x.open("member");
						x.el("memberid", Data.text(person, "memberid"));
						x.el("fullname", MemberArea.fullName(person));
						x.copy(person, "firstname", "middlename", "lastname");
						x.image("photo", Data.text(person, "photo"));
						x.el("money", MemberArea.money(balance(team, Data.text(person, "memberid"))));
						x.close("member");
					}
					return Reply.xml(x);
				}
				String who = request.get("financememberid");
				if (!MemberArea.inTeam(team, who)) {
					return Reply.status0();
				}
				x.el("money", MemberArea.money(balance(team, who)));
				for (Element f : bookings(team, who)) {
					x.open("finance");
					x.copy(f, "financeid", "date", "money");
					x.close("finance");
				}
				return Reply.xml(x);
			}
		});

		// LisaService.addFinance: <clubid><memberid><apikey><teamid><money><financememberid>;
		// the reply is only parsed. The team's financial manager books any amount; others only
		// for a member whose balance is 0,00 (as the screen offers it).
		ClubBackend.api("ADD_FINANCE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				String who = request.get("financememberid");
				Long cents = MemberArea.cents(request.get("money"));
				if (team == null || !MemberArea.inTeam(team, who) || cents == null || cents == 0
						|| !(isManager(team, member) || balance(team, who) == 0)) {
					return Reply.status0();
				}
				Element f = Data.add(Data.container(Data.clubOf(team), "finances"), "finance");
				Data.add(f, "financeid", Data.nextId("financeid"));
				Data.add(f, "teamid", Data.text(team, "teamid"));
				Data.add(f, "memberid", who);
				Data.add(f, "date", MemberArea.today());
				Data.add(f, "money", MemberArea.money(cents));
				return Reply.status1();
			}
		});

		// LisaService.deleteFinance: <clubid><memberid><apikey><teamid><financeid>; only the
		// team's financial manager.
		ClubBackend.api("DELETE_FINANCE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				if (team == null || !isManager(team, member)) {
					return Reply.status0();
				}
				Element f = Data.find(Data.list(Data.clubOf(team), "finances", "finance"), "financeid", request.get("financeid"));
				if (f == null || !Data.text(f, "teamid").equals(Data.text(team, "teamid"))) {
					return Reply.status0();
				}
				Data.remove(f);
				return Reply.status1();
			}
		});

		// FinanceService.getManagers / changeManager: <clubid><memberid><apikey><teamid>
		// [<financememberid>]; status; for a team assistant only. Without financememberid:
		// ManagerParser reads <currentAdmin> (the manager's name) first, then the other team
		// members as <player>/<assistant> rows (memberid, fullname). With it: that member becomes
		// the team's financial manager.
		ClubBackend.api("MANAGE_FINANCE_MANAGE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element team = MemberArea.team(request, member);
				if (team == null || !MemberArea.isAssistant(team, member)) {
					return Reply.status0();
				}
				Element club = Data.clubOf(team);
				if (request.has("financememberid")) {
					String who = request.get("financememberid");
					if (!MemberArea.inTeam(team, who)) {
						return Reply.status0();
					}
					for (Element e : Data.children(team, "financeresponsible")) {
						Data.remove(e);
					}
					Data.add(team, "financeresponsible", who);
					return Reply.status1();
				}
				String manager = Data.text(team, "financeresponsible");
				Element current = Data.member(club, manager);
				Xml x = Xml.feed().status(1);
				x.el("currentAdmin", current == null ? "" : MemberArea.fullName(current));
				for (Element person : MemberArea.members(team)) {
					String id = Data.text(person, "memberid");
					if (id.equals(manager)) {
						continue;
					}
					String role = LoginEndpoints.hasRole(team, "player", id) ? "player" : "assistant";
					x.open(role);
					x.el("memberid", id);
					x.el("fullname", MemberArea.fullName(person));
					x.close(role);
				}
				return Reply.xml(x);
			}
		});
	}

	private static boolean isManager(Element team, Element member) {
		return LoginEndpoints.hasRole(team, "financeresponsible", Data.text(member, "memberid"));
	}

	/** The member's bookings in the team, by date. */
	private static List<Element> bookings(Element team, String memberid) {
		List<Element> list = new ArrayList<Element>();
		for (Element f : Data.list(Data.clubOf(team), "finances", "finance")) {
			if (Data.text(f, "teamid").equals(Data.text(team, "teamid")) && Data.text(f, "memberid").equals(memberid)) {
				list.add(f);
			}
		}
		MemberArea.sortByDate(list);
		return list;
	}

	/** The member's balance in the team, in cents. */
	private static long balance(Element team, String memberid) {
		long sum = 0;
		for (Element f : bookings(team, memberid)) {
			Long cents = MemberArea.cents(Data.text(f, "money"));
			sum += cents == null ? 0 : cents;
		}
		return sum;
	}
}
