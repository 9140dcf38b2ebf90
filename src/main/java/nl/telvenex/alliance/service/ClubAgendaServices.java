/*
 * Loads the current club's agenda: the club id is posted as an XML feed, and when the reply
 * carries status 1 it is parsed with ClubAgendaParser and a new list holding the items it found is
 * returned; any other reply raises an exception.
 */
package nl.telvenex.alliance.service;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.ClubAgenda;
import nl.telvenex.alliance.parsers.clubs.ClubAgendaParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClubAgendaServices {
	public static List<ClubAgenda> getclubagendaList() throws Exception {
		List<ClubAgenda> clubagendalist = new ArrayList<ClubAgenda>();
		
		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.clubagendaUrl, xml);
		
		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		ClubAgendaParser clubagendaparser = new ClubAgendaParser();

		if (xmlResponse.contains("<status>1</status>")) {
			xr.setContentHandler(clubagendaparser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);
			// The items are copied into a fresh list, so later changes to the returned list do not
			// touch the list the parser handed back.
			clubagendalist.addAll(clubagendaparser.getItemsList());
		} else {
			throw new Exception("No News Found");
		}

		return clubagendalist;	
	}
}
