// Stand-in for the club's backend server, for local runs and tests: the endpoints of the app's
// start (the club list of the federation, a club's news, the sponsor banners).
package clubbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class StartEndpoints {

	static void register() {
		// LoadsClubsTask: <federationcode>; ClubParser reads <club> items.
		ClubBackend.api("SELECTCLUB_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				String code = request.get("federationcode");
				Xml x = Xml.feed();
				List<Element> clubs = new ArrayList<Element>();
				for (Element club : Data.clubs()) {
					if (!code.isEmpty() && Data.text(club, "federationcode").equalsIgnoreCase(code)) {
						clubs.add(club);
					}
				}
				x.status(clubs.isEmpty() ? 0 : 1);
				for (Element club : clubs) {
					writeClub(x, club);
				}
				return Reply.xml(x);
			}
		});

		// NewsService.getnewsList: <clubid>; status, then NewsItemParser reads <newsitem> items.
		ClubBackend.api("NEWS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				List<Element> news = newest(Data.list(club, "news", "newsitem"));
				if (news.isEmpty()) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element item : news) {
					writeNewsItem(x, item);
				}
				return Reply.xml(x);
			}
		});

		// SponsorsServices.getSponsorsList(club, type): <clubid><typeid>; the sponsors shown in
		// that strip.
		ClubBackend.api("SPONSORS_WITH_TYPE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return sponsors(Data.club(request.get("clubid")), request.get("typeid"));
			}
		});

		// SponsorsServices.getSponsorsList(club, -1): <clubid>; all the club's sponsors. A
		// request with <sponsorid> asks for one sponsor's detail, which is not answered here.
		ClubBackend.api("SPONSORS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				if (request.has("sponsorid")) {
					return null;
				}
				return sponsors(Data.club(request.get("clubid")), null);
			}
		});
	}

	private static Reply sponsors(Element club, String typeid) {
		List<Element> chosen = new ArrayList<Element>();
		for (Element sponsor : Data.list(club, "sponsors", "sponsor")) {
			if (typeid == null || Data.words(Data.text(sponsor, "types")).contains(typeid.trim())) {
				chosen.add(sponsor);
			}
		}
		if (chosen.isEmpty()) {
			return Reply.status0();
		}
		Xml x = Xml.feed().status(1);
		for (Element sponsor : chosen) {
			writeSponsor(x, sponsor);
		}
		return Reply.xml(x);
	}

	/** The news items, newest first (by newstimestamp). */
	public static List<Element> newest(List<Element> items) {
		List<Element> sorted = new ArrayList<Element>(items);
		Collections.sort(sorted, new Comparator<Element>() {
			@Override
			public int compare(Element a, Element b) {
				return Data.text(b, "newstimestamp").compareTo(Data.text(a, "newstimestamp"));
			}
		});
		return sorted;
	}

	/** A &lt;club&gt; as ClubParser reads it. */
	public static void writeClub(Xml x, Element club) {
		x.open("club");
		x.copy(club, "clubid", "clubfullname", "clubshortname", "federationcode", "district",
				"districtabbreviation");
		x.image("clublogo", Data.text(club, "clublogo"));
		x.copy(club, "website", "street", "zipcode", "city", "geocode_lon", "geocode_lat");
		x.image("sponsorlogo", Data.text(club, "sponsorlogo"));
		x.copy(club, "phone1", "phone2");
		for (int i = 1; i <= 4; i++) {
			x.image("photo" + i, Data.text(club, "photo" + i));
		}
		x.close("club");
	}

	/** A &lt;newsitem&gt; as NewsItemParser reads it; countcomments counts its comments. */
	public static void writeNewsItem(Xml x, Element item) {
		x.open("newsitem");
		x.copy(item, "newsid", "newsheader");
		x.image("newspicture", Data.text(item, "newspicture"));
		x.image("newspictureapp", Data.text(item, "newspictureapp"));
		x.copy(item, "newsshort", "newscontent", "newstimestamp");
		x.el("countcomments", String.valueOf(Data.children(item, "newscomment").size()));
		x.el("allowcomments", Data.text(item, "allowcomments").equals("1") ? "1" : "0");
		x.close("newsitem");
	}

	/** A &lt;sponsor&gt; as SponsorsItemParser reads it; the size is the banner's own. */
	public static void writeSponsor(Xml x, Element sponsor) {
		String banner = Data.text(sponsor, "banner");
		String width = Data.text(sponsor, "width");
		String height = Data.text(sponsor, "height");
		int[] size = Data.imageSize(banner);
		if (width.isEmpty()) {
			width = size == null ? "0" : String.valueOf(size[0]);
		}
		if (height.isEmpty()) {
			height = size == null ? "0" : String.valueOf(size[1]);
		}
		x.open("sponsor");
		x.copy(sponsor, "sponsorid", "name");
		x.image("banner", banner);
		x.el("width", width);
		x.el("height", height);
		x.close("sponsor");
	}
}
