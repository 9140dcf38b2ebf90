/*
 * Reads a login response from a SAX stream into a single User, with its standard team held in a
 * nested Team. A feed start creates the User, and a standardteamid start attaches a fresh Team so
 * the team fields that close later have an object to write into. endElement turns each closing
 * tag's gathered text into a field. For flags, only the text "1" sets the value to true; any other
 * text leaves it as the User or Team already had it. getUser returns that User after parsing.
 */
package nl.telvenex.alliance.parsers.profile;

import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.beens.profile.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	User item = null;

	/**
	 * Gives null if no feed element has started.
	 */
	public User getUser() {
		return item;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("feed")) {
			item = new User();
		}
		// This is a plain if, not an else, and it runs on every standardteamid start, so a second
		// such element replaces the Team set before.
		if (localName.equals("standardteamid"))
			item.setTeam(new Team());
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("status")) {
			// A status of "1" marks the login as made, while "0" or empty text sets nothing.
			if (currentValue.equals("1"))
				item.setLogin(true);
		} else if (localName.equalsIgnoreCase("clubid"))
			item.setClubid(currentValue);
		else if (localName.equalsIgnoreCase("memberid"))
			item.setMemberid(currentValue);
		else if (localName.equalsIgnoreCase("apikey"))
			item.setApikey(currentValue);
		else if (localName.equalsIgnoreCase("bondscode"))
			item.setBondscode(currentValue);
		else if (localName.equalsIgnoreCase("firstname"))
			item.setFirstname(currentValue);
		else if (localName.equalsIgnoreCase("middlename"))
			item.setMiddlename(currentValue);
		else if (localName.equalsIgnoreCase("lastname"))
			item.setLastname(currentValue);
		else if (localName.equalsIgnoreCase("gender"))
			item.setGender(currentValue);
		else if (localName.equalsIgnoreCase("birth"))
			item.setBirth(currentValue);
		else if (localName.equalsIgnoreCase("membersince"))
			item.setMembersince(currentValue);
		else if (localName.equalsIgnoreCase("mobile"))
			item.getMobile().add(currentValue);
		else if (localName.equalsIgnoreCase("phone"))
			item.getPhone().add(currentValue);
		else if (localName.equalsIgnoreCase("email1"))
			item.setEmail1(currentValue);
		else if (localName.equalsIgnoreCase("email2"))
			item.setEmail2(currentValue);
		else if (localName.equalsIgnoreCase("photo"))
			item.setPhoto(currentValue);

		else if (localName.equalsIgnoreCase("standardteamid"))
			item.getTeam().setTeamid(currentValue);
		else if (localName.equalsIgnoreCase("standardteamname"))
			item.getTeam().setTeamname(currentValue);
		else if (localName.equalsIgnoreCase("standardteamshowresult")) {
			// Each team flag below follows the same rule: "1" sets it true, and anything else is
			// skipped.
			if (currentValue.equalsIgnoreCase("1"))
				item.getTeam().setShowResult(true);
		} else if (localName.equalsIgnoreCase("standardteamshowranking")) {
			if (currentValue.equalsIgnoreCase("1"))
				item.getTeam().setShowRanking(true);
		} else if (localName.equalsIgnoreCase("teamfederationpoolid"))
			item.getTeam().setTeamfederationpoolid(currentValue);
		else if (localName.equalsIgnoreCase("isassistentinstandardteam")) {
			if (currentValue.equalsIgnoreCase("1"))
				item.getTeam().setAssistant(true);
		} else if (localName.equalsIgnoreCase("standardteamfinancialresponsible")) {
			if (currentValue.equalsIgnoreCase("1"))
				item.getTeam().setFinanceResponsible(true);
		}
		else if(localName.equalsIgnoreCase("lisafunction")){
			// These rights sit on the User itself and, like the team flags, are set only on "1".
			if(currentValue.equalsIgnoreCase("1"))
				item.setHasLisaFunction(true);
		}
		else if(localName.equalsIgnoreCase("addnews")){
			if(currentValue.equalsIgnoreCase("1"))
				item.setCanAddNews(true);
		}
		else if(localName.equalsIgnoreCase("dwfbutton")){
			if(currentValue.equalsIgnoreCase("1"))
				item.setHasDWFFunction(true);
		}
		else if(localName.equalsIgnoreCase("dwfurl")){
			// dwfurl is stored whatever its value, even when empty.
			item.setDwfURL(currentValue);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
