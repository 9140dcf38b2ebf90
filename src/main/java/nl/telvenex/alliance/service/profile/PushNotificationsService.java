/*
 * Reads and updates push-notification settings for one device of the signed-in member. Both
 * methods send the club id, member id and API key from the shared DataStore session, plus the
 * given device id, to the same settings endpoint. The session's club and user must therefore be
 * set first. getNotificationSettings parses a success reply with a SAX handler and copies the
 * settings into a new list. editNotificationSetting adds id and activated elements and only checks
 * the status. Any reply lacking the success status makes the call throw rather than return an
 * empty or false result.
 */
package nl.telvenex.alliance.service.profile;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.profile.PushSettingModel;
import nl.telvenex.alliance.parsers.common.PushSettingsParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PushNotificationsService {

	/**
	 * androidId fills the device element, and unlike the finance calls no team id is read from the
	 * session here.
	 */
	public static List<PushSettingModel> getNotificationSettings(String androidId) throws Exception {

		List<PushSettingModel> settingsList = new ArrayList<PushSettingModel>();

		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID() + "</clubid>"
				+ "<memberid>" + DataStore.getDataSource().user.getMemberid()
				+ "</memberid>" + "<apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey>"
				+ "<device>" + androidId + "</device></feed>";

		String xmlResponse = WebUtils.sendPOSTRequest(
				AppConstants.push_settings_url, xml);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();

		XMLReader xr = sp.getXMLReader();
		
		PushSettingsParser pushSettingsParser = new PushSettingsParser();

		// The status test is a raw substring match, so any reply containing that exact text
		// anywhere counts as success.
		if (xmlResponse.contains("<status>1</status>")) {

			xr.setContentHandler(pushSettingsParser);

			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inStream);
			
			// Settings are copied into the local list after parsing, so the caller gets a list
			// separate from the handler's.
			settingsList.addAll(pushSettingsParser.getSettingsList());

		} else {
			throw new Exception("No Settings Found");
		}

		return settingsList;
	}

	/**
	 * isActivated is placed as-is in the activated element, e.g. "1" yields
	 * <activated>1</activated>, so callers choose its format. The method returns true or throws,
	 * and never returns false.
	 */
	public static boolean editNotificationSetting(String androidId,
			String settingId, String isActivated) throws Exception {
		String xml = "<?xml version=\"1.0\"?><feed><clubid>"
				+ DataStore.getDataSource().club.getClubID() + "</clubid>"
				+ "<memberid>" + DataStore.getDataSource().user.getMemberid()
				+ "</memberid>" + "<apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey>"
				+ "<device>" + androidId + "</device>" + "<id>" + settingId
				+ "</id>" + "<activated>" + isActivated + "</activated>" + "</feed>";

		String xmlResponse = WebUtils.sendPOSTRequest(
				AppConstants.push_settings_url, xml);

		if (xmlResponse.contains("<status>1</status>")) {
			return true;
		} else {
			throw new Exception("Setting state not changed");
		}
	}

}
