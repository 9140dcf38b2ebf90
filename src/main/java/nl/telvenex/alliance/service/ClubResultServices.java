/*
 * Loads the list of club results for the club held in the DataStore: the club id is posted as an
 * XML feed, a reply with status 1 is parsed by ClubResultParser, and its results are copied into a
 * new list that is returned; any other reply raises an exception.
 */
package nl.telvenex.alliance.service;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.ClubResult;
import nl.telvenex.alliance.parsers.clubs.ClubResultParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClubResultServices {

	public static List<ClubResult> getClubResultList() throws Exception {
		List<ClubResult> clubresultlist = new ArrayList<ClubResult>();
		
		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.clubresultUrl, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		ClubResultParser clubresultparser = new ClubResultParser();

		// The check looks for the exact text <status>1</status> anywhere in the reply, before any
		// parsing takes place.
		if (xmlResponse.contains("<status>1</status>")) {
			

			xr.setContentHandler(clubresultparser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);
			
			clubresultlist.addAll(clubresultparser.getClubResultList());
		
		} else {
			
			throw new Exception("Geen club gevonden");
		}

		return clubresultlist;
	}
}
