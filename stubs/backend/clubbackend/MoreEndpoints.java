// Stand-in for the club's backend server, for local runs and tests: the pages of the More tab
// (the app's about page and the club's own pages).
package clubbackend;

import java.util.List;

import org.w3c.dom.Element;

public class MoreEndpoints {

	static void register() {
		// MoreAboutActivity: <appid>; AboutParser reads <name> and <detail> (HTML) of the feed.
		ClubBackend.api("ABOUT_APP_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element federation = Data.child(Data.root(), "federation");
				Element app = Data.find(Data.children(federation, "app"), "appid", request.get("appid"));
				if (app == null) {
					return Reply.status0();
				}
				return Reply.xml(Xml.feed().status(1).copy(app, "name", "detail"));
			}
		});

		// LisaService.getStaticContent: <clubid>; status, then StaticContentParser reads the
		// <page> items (name, detail HTML).
		ClubBackend.api("STATIC_CONTENT_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				List<Element> pages = Data.list(Data.club(request.get("clubid")), "staticpages", "page");
				if (pages.isEmpty()) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element page : pages) {
					x.open("page").copy(page, "name", "detail").close("page");
				}
				return Reply.xml(x);
			}
		});
	}
}
