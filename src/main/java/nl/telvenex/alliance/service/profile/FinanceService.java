/*
 * Reads and changes the finance manager of the signed-in user's team through one remote endpoint.
 * Both methods build the same identity block (club id, member id, API key, team id) from the
 * shared DataStore session. The session's club, user and the user's team must therefore be set
 * before either method is called. getManagers parses a success reply into Manager objects with a
 * SAX handler. changeManager adds a financememberid element to the same request and only checks
 * the status. A reply without the success status makes either method throw.
 */
package nl.telvenex.alliance.service.profile;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.profile.Manager;
import nl.telvenex.alliance.parsers.profile.ManagerParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class FinanceService {

	/**
	 * Returns whatever list the handler holds after parsing, with no copy made here.
	 */
	public static ArrayList<Manager> getManagers() throws Exception {
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID() + "</clubid>"
				+ "<memberid>" + DataStore.getDataSource().user.getMemberid()
				+ "</memberid>" + "<apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey>"
				+ "<teamid>"
				+ DataStore.getDataSource().user.getTeam().getTeamid()
				+ "</teamid>" + "</feed>";

		String xmlResponse = WebUtils.sendPOSTRequest(
				AppConstants.manage_finance_manager_url, xml);

		// The factory, reader and handler are created before the status check, so they are built
		// even when the reply is a failure and the method throws.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();

		XMLReader xr = sp.getXMLReader();

		ManagerParser managersParser = new ManagerParser();

		if (xmlResponse.contains("<status>1</status>")) {

			xr.setContentHandler(managersParser);

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inStream);

		} else {
			throw new Exception("Getting managers failed");
		}

		return managersParser.getManagersList();
	}

	/**
	 * Never returns false: success yields true and any other reply throws, so callers only handle
	 * the exception. memberId becomes the element text, e.g. "42" gives
	 * <financememberid>42</financememberid>.
	 */
	public static boolean changeManager(String memberId) throws Exception {
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID() + "</clubid>"
				+ "<memberid>" + DataStore.getDataSource().user.getMemberid()
				+ "</memberid>" + "<apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey>"
				+ "<teamid>"
				+ DataStore.getDataSource().user.getTeam().getTeamid()
				+ "</teamid>" + "<financememberid>" + memberId
				+ "</financememberid>" + "</feed>";

		String xmlResponse = WebUtils.sendPOSTRequest(
				AppConstants.manage_finance_manager_url, xml);

		if (xmlResponse.contains("<status>1</status>")) {
			return true;
		} else {
			throw new Exception("Manager not changed");
		}
	}
}
