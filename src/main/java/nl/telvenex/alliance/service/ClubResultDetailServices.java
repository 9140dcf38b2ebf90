/*
 * Requests club result details and parses them with ClubResultDetailParser in two ways:
 * getClubResultDetailList asks for the results of one date, taken from the entry at
 * clubresultItemIndex in the stored result list, and getClubRecentResults asks the recent-results
 * URL with only the club id. Both throw when the reply lacks status 1 and otherwise return the
 * container the parser filled.
 */
package nl.telvenex.alliance.service;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.ClubResultDetailContainer;
import nl.telvenex.alliance.parsers.clubs.ClubResultDetailParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClubResultDetailServices {

	public static ClubResultDetailContainer getClubResultDetailList() throws Exception {

		
		// Reads clubresultList at clubresultItemIndex from the DataStore, so the list must be
		// loaded and the index within its range before this call; for example, an index of 2 needs
		// at least three entries.
		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><date>"
				+ DataStore.getDataSource().clubresultList.get(DataStore.getDataSource().clubresultItemIndex).getDateValue() + "</date></feed>";
		
		// Posts to the same URL as the club result list request, differing only by the added date
		// element.
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.clubresultUrl, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		ClubResultDetailParser clubresultdetailparser = new ClubResultDetailParser();

		if (xmlResponse.contains("<status>1</status>")) {
			

			xr.setContentHandler(clubresultdetailparser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);
		
		} else {
			

			throw new Exception("Er zijn geen clubs bekend");
		}

		return clubresultdetailparser.getClubResultDetailContainer();
	}
	
	public static ClubResultDetailContainer getClubRecentResults() throws Exception {

		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.clubRecentResultsUrl, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		ClubResultDetailParser parser = new ClubResultDetailParser();
		
		if (xmlResponse.contains("<status>1</status>")) {
			xr.setContentHandler(parser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);
		} else {
			throw new Exception("Er zijn geen recente uitslagen bekend");
		}

		return parser.getClubResultDetailContainer();
	}
	
}
