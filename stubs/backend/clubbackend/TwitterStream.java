// Stand-in for the Rabo Hockey stream service (api.mobynow.com), for local runs and tests: the
// streams of a platform, and their messages taken from the Twitter stand-in's statuses, in the
// JSON that util/TwitterUtils reads.
package clubbackend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Element;

public class TwitterStream {

	static void register() {
		// LisaTwitterActivity.RobFilterAsynchTask: ?platformName=; {"content":[{"id","title"}]}.
		ClubBackend.route("api.mobynow.com", "/1.0/streams/streams.json", new Handler() {
			@Override
			public Reply handle(Request request) {
				StringBuilder json = new StringBuilder();
				for (Element stream : Data.children(mobynow(), "stream")) {
					if (Data.text(stream, "platform").equalsIgnoreCase(request.param("platformName"))) {
						json.append(json.length() > 0 ? "," : "").append("{\"id\":")
								.append(TwitterEndpoints.quote(Data.text(stream, "streamid"))).append(",\"title\":")
								.append(TwitterEndpoints.quote(Data.text(stream, "title"))).append('}');
					}
				}
				return Reply.text("application/json; charset=utf-8", "{\"content\":[" + json + "]}");
			}
		});

		// LisaTwitterActivity's two lists: ?streamIDs=a,b,&browseOffset=&browseAmount=&mediaType=
		// (twitter: text messages; mobypicture: picture messages). Newest first; browseOffset 0
		// starts at the newest, another offset is the id of the last message shown and the page
		// holds the messages after it.
		ClubBackend.route("api.mobynow.com", "/1.0/streams/media.json", new Handler() {
			@Override
			public Reply handle(Request request) {
				boolean pictures = request.param("mediaType").equalsIgnoreCase("mobypicture");
				List<Element> streams = new ArrayList<Element>();
				for (String id : Data.words(request.param("streamIDs"))) {
					Element stream = Data.find(Data.children(mobynow(), "stream"), "streamid", id);
					if (stream != null) {
						streams.add(stream);
					}
				}
				long offset = number(request.param("browseOffset"));
				long amount = request.param("browseAmount").isEmpty() ? 20 : number(request.param("browseAmount"));
				StringBuilder json = new StringBuilder();
				int n = 0;
				for (Element status : newest(TwitterEndpoints.twitter())) {
					long id = number(Data.text(status, "statusid"));
					if (n < amount && (offset <= 0 || id < offset) && Data.text(status, "picture").isEmpty() != pictures
							&& inAny(status, streams)) {
						json.append(n++ > 0 ? "," : "").append(messageJson(status));
					}
				}
				return Reply.text("application/json; charset=utf-8", "{\"content\":[" + json + "]}");
			}
		});
	}

	private static Element mobynow() {
		return Data.child(Data.root(), "mobynow");
	}

	/** Whether the status holds the track of one of the streams, or answers a status that does. */
	private static boolean inAny(Element status, List<Element> streams) {
		int depth = 0;
		while (status != null && depth++ < 20) {
			String text = Data.text(status, "text").toLowerCase();
			for (Element stream : streams) {
				if (text.contains(Data.text(stream, "track").toLowerCase())) {
					return true;
				}
			}
			String replyTo = Data.text(status, "inreplyto");
			status = replyTo.isEmpty() ? null
					: Data.find(Data.children(TwitterEndpoints.twitter(), "status"), "statusid", replyTo);
		}
		return false;
	}

	private static List<Element> newest(Element twitter) {
		List<Element> list = new ArrayList<Element>(Data.children(twitter, "status"));
		Collections.sort(list, new Comparator<Element>() {
			@Override
			public int compare(Element a, Element b) {
				return Long.compare(number(Data.text(b, "statusid")), number(Data.text(a, "statusid")));
			}
		});
		return list;
	}

	private static String messageJson(Element status) {
		Element user = TwitterEndpoints.user(Data.text(status, "userid"));
		String id = TwitterEndpoints.quote(Data.text(status, "statusid"));
		String json = "{\"id\":" + id + ",\"text\":" + TwitterEndpoints.quote(Data.text(status, "text")) + ",\"date\":"
				+ TwitterEndpoints.quote(Data.text(status, "created")) + ",\"externalId\":" + id + ",\"author\":{\"name\":"
				+ TwitterEndpoints.quote(Data.text(user, "name")) + ",\"username\":"
				+ TwitterEndpoints.quote(Data.text(user, "screenname")) + ",\"avatar\":"
				+ TwitterEndpoints.quote(Data.imageUrl(Data.text(user, "avatar"))) + "}";
		String picture = Data.imageUrl(Data.text(status, "picture"));
		if (!picture.isEmpty()) {
			json += ",\"media\":{\"thumbnail\":" + TwitterEndpoints.quote(picture) + ",\"full\":"
					+ TwitterEndpoints.quote(picture) + "}";
		}
		return json + "}";
	}

	private static long number(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
