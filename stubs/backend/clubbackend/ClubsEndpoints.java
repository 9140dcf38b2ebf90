// Stand-in for the club's backend server, for local runs and tests: the Clubs tab's club lists,
// sponsor pages, promotions, club agenda, club guide and member search.
package clubbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class ClubsEndpoints {

	static void register() {
		// ClubService: a GET is the federation's clubs; a POST with <clubid><teamid> (a member's
		// own clubs) is the clubs with a team in that team's pool, the member's club first.
		// ClubParser reads the <club> items.
		ClubBackend.api("ALL_CLUBS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				List<Element> clubs = new ArrayList<Element>();
				if (!request.has("clubid")) {
					clubs.addAll(Data.clubs());
				} else {
					Element own = Data.club(request.get("clubid"));
					Element team = Data.team(own, request.get("teamid"));
					if (own == null) {
						return Reply.status0();
					}
					clubs.add(own);
					String pool = Data.text(team, "teamfederationpoolid");
					for (Element club : Data.clubs()) {
						for (Element t : Data.list(club, "teams", "team")) {
							if (!pool.isEmpty() && !clubs.contains(club)
									&& Data.text(t, "teamfederationpoolid").equals(pool)) {
								clubs.add(club);
							}
						}
					}
				}
				Xml x = Xml.feed().status(1);
				for (Element club : clubs) {
					StartEndpoints.writeClub(x, club);
				}
				return Reply.xml(x);
			}
		});

		// ClubService.getSponsorDetail: <clubid><sponsorid>; status, then SponsorDetailParser
		// reads <description>, the sponsor's page (HTML). Without <sponsorid> it is the sponsor
		// list, answered by StartEndpoints.
		ClubBackend.api("SPONSORS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				if (!request.has("sponsorid")) {
					return null;
				}
				Element club = Data.club(request.get("clubid"));
				Element sponsor = Data.find(Data.list(club, "sponsors", "sponsor"), "sponsorid",
						request.get("sponsorid"));
				if (sponsor == null) {
					return Reply.status0();
				}
				String website = Data.text(sponsor, "website");
				String html = "<img src=\"" + Data.imageUrl(Data.text(sponsor, "banner")) + "\"/><br/>"
						+ Xml.escape(Data.text(sponsor, "detail"))
						+ (website.isEmpty() ? "" : "<br/><a href=\"" + website + "\">" + website + "</a>");
				return Reply.xml(Xml.feed().status(1).open("sponsor").el("description", html).close("sponsor"));
			}
		});

		// TeamDetailActivity's sponsor strip (a fixed address, GET without a club): the
		// federation's sponsors as HTML, escaped inside the feed after the <status> (the same
		// path on sponsors.example: TeamLisaEndpoints).
		ClubBackend.route("api.example", "/XmlServices_v2/Sponsors/Get.aspx", new Handler() {
			@Override
			public Reply handle(Request request) {
				StringBuilder html = new StringBuilder();
				for (Element s : Data.list(Data.child(Data.root(), "federation"), "sponsors", "sponsor")) {
					html.append("<a href=\"").append(Data.text(s, "website")).append("\"><img src=\"")
							.append(Data.imageUrl(Data.text(s, "banner"))).append("\" alt=\"")
							.append(Data.text(s, "name")).append("\"/></a>");
				}
				return Reply.xml(Xml.feed().status(1).raw(Xml.escape(html.toString())));
			}
		});

		// ActiesServices: <clubid>, the club's promotions (<promotion> items without largeimage
		// and fulltext, which the detail screen then asks for); with <promotionid>, that one in
		// full. Status 1 also for an empty list.
		ClubBackend.api("ACTIES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				if (club == null) {
					return Reply.status0();
				}
				List<Element> list = Data.list(club, "promotions", "promotion");
				boolean detail = request.has("promotionid");
				if (detail) {
					Element one = Data.find(list, "promotionid", request.get("promotionid"));
					if (one == null) {
						return Reply.status0();
					}
					list = Collections.singletonList(one);
				}
				Xml x = Xml.feed().status(1);
				for (Element p : list) {
					x.open("promotion");
					x.copy(p, "promotionid", "title", "name", "shorttext");
					x.image("thumbimage", Data.text(p, "thumbimage"));
					if (detail) {
						x.image("largeimage", Data.text(p, "largeimage"));
						x.copy(p, "fulltext");
					}
					x.close("promotion");
				}
				return Reply.xml(x);
			}
		});

		// ClubAgendaServices: <clubid>; status, then ClubAgendaParser reads <agendaitems>, by
		// start date and time.
		ClubBackend.api("CLUB_AGENDA_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				if (club == null) {
					return Reply.status0();
				}
				List<Element> items = new ArrayList<Element>(Data.list(club, "clubagenda", "agendaitems"));
				Collections.sort(items, new Comparator<Element>() {
					@Override
					public int compare(Element a, Element b) {
						return (Data.text(a, "agendastartdate") + Data.text(a, "agendastarttime"))
								.compareTo(Data.text(b, "agendastartdate") + Data.text(b, "agendastarttime"));
					}
				});
				Xml x = Xml.feed().status(1);
				for (Element item : items) {
					x.open("agendaitems");
					x.copy(item, "agendaid", "agendastartdate", "agendaenddate", "agendastarttime", "agendaendtime",
							"agendatitle", "agendatext");
					x.el("agendalocation", "Locatie: " + Data.text(item, "agendalocation"));
					x.copy(item, "agendaorganisation");
					x.close("agendaitems");
				}
				return Reply.xml(x);
			}
		});

		// ClubgidService.getClubgids: <clubid>; status, then ClubgidParser reads <category>
		// items (id, name).
		ClubBackend.api("CLUBGID_GET_CATEGORIES_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				List<Element> categories = Data.list(Data.club(request.get("clubid")), "clubgid", "category");
				if (categories.isEmpty()) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element c : categories) {
					x.open("category").copy(c, "id", "name").close("category");
				}
				return Reply.xml(x);
			}
		});

		// ClubgidService.getSponsorsList: <clubid><categoryid>; status, then SponsorsItemParser
		// reads the category's <sponsor> items.
		ClubBackend.api("CLUBGID_GET_SPONSORS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				Element category = Data.find(Data.list(club, "clubgid", "category"), "id", request.get("categoryid"));
				List<Element> sponsors = new ArrayList<Element>();
				for (Element id : Data.children(category, "sponsorid")) {
					Element s = Data.find(Data.list(club, "sponsors", "sponsor"), "sponsorid", Data.text(id));
					if (s != null) {
						sponsors.add(s);
					}
				}
				if (sponsors.isEmpty()) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element s : sponsors) {
					StartEndpoints.writeSponsor(x, s);
				}
				return Reply.xml(x);
			}
		});

		// SearchMoreListActivity: <clubid><memberid><apikey><searchstring>; SearchItemParser
		// reads the <member>s of the club whose name holds the text (logged-in members only).
		ClubBackend.api("SEARCH_MORE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				String search = request.get("searchstring").toLowerCase();
				if (member == null || search.isEmpty()) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element m : Data.list(Data.clubOf(member), "members", "member")) {
					if (MemberArea.fullName(m).toLowerCase().contains(search)) {
						x.open("member");
						x.copy(m, "memberid");
						x.el("name", MemberArea.fullName(m));
						x.image("photo", Data.text(m, "photo"));
						x.el("birthday", Data.text(m, "birth"));
						x.copyAll(m, "mobile");
						x.copyAll(m, "phone");
						x.copy(m, "email1", "email2");
						x.close("member");
					}
				}
				return Reply.xml(x);
			}
		});
	}
}
