// Stand-in for the club's backend server, for local runs and tests: a news item's comments, a
// member's own news (list, add with a picture, delete), the club's recent results and the
// Hockey.nl RSS feed.
package clubbackend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

import clubbackend.Matches.Game;

public class NewsEndpoints {

	static void register() {
		// NewsService.getNewsCommentsList: <clubid><newsid>; status, then NewsCommentsParser reads
		// the <newscomment> items, oldest first.
		ClubBackend.api("NEWS_COMMENTS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element club = Data.club(request.get("clubid"));
				Element item = Data.find(Data.list(club, "news", "newsitem"), "newsid", request.get("newsid"));
				if (item == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element comment : Data.children(item, "newscomment")) {
					Element member = Data.member(club, Data.text(comment, "memberid"));
					x.open("newscomment");
					x.copy(comment, "memberid", "comment", "commentdate", "commenttime");
					x.copy(member, "firstname", "middlename", "lastname", "initials");
					x.el("fullname", fullName(member));
					x.image("photo", Data.text(member, "photo"));
					x.close("newscomment");
				}
				return Reply.xml(x);
			}
		});

		// NewsService.addComment: <clubid><memberid><apikey><newsid><comment>; status only. Only a
		// logged-in member of the club, on an item that allows comments, with a comment.
		ClubBackend.api("ADD_NEWS_COMMENTS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				Element item = Data.find(Data.list(Data.club(request.get("clubid")), "news", "newsitem"), "newsid",
						request.get("newsid"));
				String text = request.get("comment");
				if (member == null || item == null || !Data.text(item, "allowcomments").equals("1") || text.isEmpty()) {
					return Reply.status0();
				}
				Date now = new Date();
				Element comment = Data.add(item, "newscomment");
				Data.add(comment, "commentid", Data.nextId("commentid"));
				Data.add(comment, "memberid", Data.text(member, "memberid"));
				Data.add(comment, "comment", text);
				Data.add(comment, "commentdate", new SimpleDateFormat("yyyy-MM-dd").format(now));
				Data.add(comment, "commenttime", new SimpleDateFormat("HH:mm").format(now));
				return Reply.status1();
			}
		});

		// CustomNewsListActivity: <clubid><memberid><apikey>; NewsItemParser reads the member's own
		// <newsitem>s, newest first.
		ClubBackend.api("CUSTOM_NEWS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				if (member == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element item : StartEndpoints.newest(Data.list(Data.clubOf(member), "news", "newsitem"))) {
					if (Data.text(item, "memberid").equals(Data.text(member, "memberid"))) {
						StartEndpoints.writeNewsItem(x, item);
					}
				}
				return Reply.xml(x);
			}
		});

		// CustomNewsListActivity delete: <clubid><memberid><apikey><newsid>; status. A member
		// deletes only their own items.
		ClubBackend.api("DELETE_CUSTOM_NEWS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element item = ownItem(request);
				if (item == null) {
					return Reply.status0();
				}
				Data.remove(item);
				return Reply.status1();
			}
		});

		// AddNewsActivity: <clubid><memberid><apikey><newsheader><newsshort><newscontent>
		// <allowcomments>; status and the new item's <newsid>. Only members who may add news.
		ClubBackend.api("ADD_CUSTOM_NEWS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element member = Auth.member(request);
				String header = request.get("newsheader");
				String content = request.get("newscontent");
				if (member == null || !Data.text(member, "addnews").equals("1") || header.isEmpty() || content.isEmpty()) {
					return Reply.status0();
				}
				Element item = Data.add(Data.container(Data.clubOf(member), "news"), "newsitem");
				String newsid = Data.nextId("newsid");
				Data.add(item, "newsid", newsid);
				Data.add(item, "newsheader", header);
				Data.add(item, "newspicture", "");
				Data.add(item, "newspictureapp", "");
				Data.add(item, "newsshort", request.get("newsshort"));
				Data.add(item, "newscontent", content);
				Data.add(item, "newstimestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				Data.add(item, "allowcomments", request.get("allowcomments").equals("1") ? "1" : "0");
				Data.add(item, "memberid", Data.text(member, "memberid"));
				return Reply.xml(Xml.feed().status(1).el("newsid", newsid));
			}
		});

		// AddNewsActivity picture: multipart clubid, memberid, apikey, newsid, userfile; status.
		// The picture becomes the item's thumbnail and large picture.
		ClubBackend.api("ADD_NEWS_IMAGE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element item = ownItem(request);
				Request.Part file = request.part("userfile");
				if (item == null || file == null || file.bytes.length == 0) {
					return Reply.status0();
				}
				String name = "news_" + Data.text(item, "newsid") + "_upload.jpg";
				ClubBackend.storeImage(name, file.bytes);
				Data.set(item, "newspicture", name);
				Data.set(item, "newspictureapp", name);
				return Reply.status1();
			}
		});

		// ClubRecentResultsActivity: <clubid>; status, then ClubResultDetailParser: per day and
		// pool a <results> block (<block><title>, then <result> rows with match, score, pouleid
		// and date). Recent: the club's results of the week up to its latest, newest day first.
		ClubBackend.api("CLUB_RECENT_RESULTS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				List<Game> played = new ArrayList<Game>();
				for (Game g : Matches.ofClub(Data.club(request.get("clubid")))) {
					if (g.played()) {
						played.add(g);
					}
				}
				Map<String, List<Game>> days = Matches.byDay(played);
				List<String> newestFirst = new ArrayList<String>(days.keySet());
				Collections.sort(newestFirst, Collections.reverseOrder());
				if (newestFirst.isEmpty()) {
					return Reply.status0();
				}
				LocalDate latest = LocalDate.parse(newestFirst.get(0), DateTimeFormatter.BASIC_ISO_DATE);
				Xml x = Xml.feed().status(1);
				for (String day : newestFirst) {
					if (ChronoUnit.DAYS.between(LocalDate.parse(day, DateTimeFormatter.BASIC_ISO_DATE), latest) >= 7) {
						break;
					}
					Map<String, List<Game>> pools = new LinkedHashMap<String, List<Game>>();
					for (Game g : days.get(day)) {
						if (!pools.containsKey(g.poolid)) {
							pools.put(g.poolid, new ArrayList<Game>());
						}
						pools.get(g.poolid).add(g);
					}
					for (Map.Entry<String, List<Game>> pool : pools.entrySet()) {
						x.open("results");
						x.open("block").el("title", Matches.poolName(pool.getKey()) + ", "
								+ Matches.dayName(pool.getValue().get(0).date())).close("block");
						for (Game g : pool.getValue()) {
							x.open("result");
							x.el("match", g.home + " - " + g.away);
							x.el("score", g.homegoals() + " - " + g.awaygoals());
							x.el("pouleid", g.poolid);
							x.el("date", g.date());
							x.close("result");
						}
						x.close("results");
					}
				}
				return Reply.xml(x);
			}
		});

		// RSSListActivity: GET; an RSS 2.0 feed, newest first, each item's picture as its enclosure.
		ClubBackend.api("RSS_URL", new Handler() {
			@Override
			public Reply handle(Request request) throws ParseException {
				List<Element> items = new ArrayList<Element>(Data.list(Data.child(Data.root(), "federation"), "rss", "rssitem"));
				Collections.sort(items, new Comparator<Element>() {
					@Override
					public int compare(Element a, Element b) {
						return Data.text(b, "pubDate").compareTo(Data.text(a, "pubDate"));
					}
				});
				Xml x = new Xml();
				x.raw("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\">");
				x.open("channel");
				x.el("title", "Hockey.nl").el("link", "http://www.hockey.nl").el("description", "Nieuws van Hockey.nl");
				SimpleDateFormat data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
				for (Element item : items) {
					x.open("item");
					x.copy(item, "title", "link", "description");
					x.el("pubDate", rfc822.format(data.parse(Data.text(item, "pubDate"))));
					x.raw("<enclosure url=\"" + Xml.escape(Data.imageUrl(Data.text(item, "image"))) + "\" type=\"image/png\"/>");
					x.close("item");
				}
				x.close("channel");
				x.raw("</rss>");
				return Reply.text("application/rss+xml; charset=utf-8", x.toString());
			}
		});
	}

	/** The news item named by newsid if the request's member is logged in and wrote it, else null. */
	private static Element ownItem(Request request) {
		Element member = Auth.member(request);
		if (member == null) {
			return null;
		}
		Element item = Data.find(Data.list(Data.clubOf(member), "news", "newsitem"), "newsid", request.get("newsid"));
		return item != null && Data.text(item, "memberid").equals(Data.text(member, "memberid")) ? item : null;
	}

	/** First, middle and last name, as one text. */
	static String fullName(Element member) {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { "firstname", "middlename", "lastname" }) {
			String value = Data.text(member, part);
			if (!value.isEmpty()) {
				name.append(name.length() > 0 ? " " : "").append(value);
			}
		}
		return name.toString();
	}
}
