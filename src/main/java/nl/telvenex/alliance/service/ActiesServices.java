/*
 * Fetches club promotions from the server: each method posts a small XML feed naming the current
 * club, checks the reply for a success status and runs a SAX parser over it. getactiesList returns
 * every promotion the list parser found, while getActieDetail sends the same request plus a
 * promotion id to the same URL and returns the single detail object.
 */
package nl.telvenex.alliance.service;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.Acties;
import nl.telvenex.alliance.parsers.clubs.ActiesDetailParser;
import nl.telvenex.alliance.parsers.clubs.ActiesParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ActiesServices {
	
	public static List<Acties> getactiesList() throws Exception {
		
		List<Acties> actieslist = new ArrayList<Acties>();
		
		
		// The club id comes from the shared DataStore, so a club must be set there before this is
		// called.
		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.actiesUrl, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		ActiesParser actiesparser = new ActiesParser();

		// A plain substring test: a reply whose status tag holds anything but exactly 1, or has
		// spaces around the value, counts as a failure and raises an exception.
		if (xmlResponse.contains("<status>1</status>")) {

			xr.setContentHandler(actiesparser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);
			actieslist.addAll(actiesparser.getItemsList());
		} else {
			throw new Exception("No Acties Found");
		}

		return actieslist;
	}
	
	public static Acties getActieDetail(String promotionId) throws Exception {

		
		// promotionId is placed in the request as is, so characters such as < or & in it change
		// the request's XML.
		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><promotionid>" + promotionId + "</promotionid></feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.actiesUrl, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// external entities in the response are not resolved
		xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		ActiesDetailParser actieDetailParser = new ActiesDetailParser();

		if (xmlResponse.contains("<status>1</status>")) {

			xr.setContentHandler(actieDetailParser);
			InputSource inputstream = new InputSource();
			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);
		} else {
			throw new Exception("No Detail Found");
		}

		return actieDetailParser.getActieDetail();
	}
	
}
