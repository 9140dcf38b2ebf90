// Stand-in for the club's backend server, for local runs and tests: members' logins.
package clubbackend;

import org.w3c.dom.Element;

/**
 * A member's apikey is derived from the club, the member and the password, so it stays the same
 * across restarts of the stand-in; a logout revokes it until the next login (the member's
 * &lt;loggedout&gt;1&lt;/loggedout&gt;, in memory). The app sends the
 * password as the MD5 hex of its lower-cased text; the data holds it plain.
 */
public class Auth {

	public static String apikey(Element club, Element member) {
		return Data.md5("apikey:" + Data.text(club, "clubid") + ":" + Data.text(member, "memberid") + ":"
				+ Data.text(member, "password"));
	}

	/** Whether the password sent (MD5 of the lower-cased password) is the member's. */
	public static boolean passwordMatches(Element member, String sentHash) {
		String plain = Data.text(member, "password");
		return !plain.isEmpty() && Data.md5(plain.toLowerCase()).equalsIgnoreCase(sentHash.trim());
	}

	/**
	 * The member that the request's clubid, memberid and apikey name, or null when they don't
	 * match a logged-in member.
	 */
	public static Element member(Request request) {
		Element club = Data.club(request.get("clubid"));
		Element member = Data.member(club, request.get("memberid"));
		if (member == null) {
			return null;
		}
		String key = request.get("apikey");
		if (!key.equals(apikey(club, member)) || Data.text(member, "loggedout").equals("1")) {
			return null;
		}
		return member;
	}

	static void loggedIn(Element member) {
		Data.remove(Data.child(member, "loggedout"));
	}

	static void loggedOut(Element member) {
		Data.set(member, "loggedout", "1");
	}
}
