/*
 * Fetches pool results for one club, date and pool: the three values are posted as an XML feed,
 * and a reply with status 1 is parsed by ClubPoolResultParser, whose filled container is returned;
 * any other reply raises an exception.
 */
package nl.telvenex.alliance.service;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.ClubResultDetailContainer;
import nl.telvenex.alliance.parsers.clubs.ClubPoolResultParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClubPoolResultServices {
	public static ClubResultDetailContainer getClubPoolResultList(String clubId, String date, String pouleId) throws Exception {
		
		// Unlike the other result requests, the club id comes from the caller rather than the
		// DataStore, and all three values go into the XML as is, unescaped.
		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + clubId + "</clubid><date>" + date + "</date><pouleid>" + pouleId + "</pouleid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.clubPoolResultUrl, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		ClubPoolResultParser clubPoolResultParser = new ClubPoolResultParser();
		
		if (xmlResponse.contains("<status>1</status>")) {
			xr.setContentHandler(clubPoolResultParser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inputstream);
		} else {
			throw new Exception("No Results Found");
		}
		return clubPoolResultParser.getClubResultDetailContainer();
	}
}
