/*
 * Builds a list of FavouriteTeam records through SAX callbacks. A favouriteteam start tag opens a
 * new item, and child elements fill it by case-insensitive name. Closing favouriteteam appends it
 * to the list.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.FavouriteTeam;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FavouriteTeamParser extends DefaultHandler {

	//===========================================================
	// Fields
	//===========================================================

	Boolean currentElement = false;
	String currentValue = "";
	FavouriteTeam item = null;

	private ArrayList<FavouriteTeam> favouriteTeamList = new ArrayList<FavouriteTeam>();

	//===========================================================
	// Getter & Setter
	//===========================================================

	public ArrayList<FavouriteTeam> getItemsList() {
		return favouriteTeamList;
	}

	//===========================================================
	// Methods
	//===========================================================

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		// Only an exact lowercase favouriteteam start tag creates an item; children arriving
		// before one would write into a null item and throw NullPointerException.
		if (localName.equals("favouriteteam")) {
			item = new FavouriteTeam();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;

		if (localName.equalsIgnoreCase("teamid")) {
			item.setTeamid(currentValue);
		} else if (localName.equalsIgnoreCase("teamname")) {
			item.setTeamname(currentValue);
		} else if (localName.equalsIgnoreCase("favouriteteam")) {
			// Fields read after this close tag would go to the item already in the list, because
			// item is only replaced at the next start tag.
			favouriteTeamList.add(item);
		} 
		else if (localName.equalsIgnoreCase("teamfederationpoolid")) {
			item.setTeamFederationPoolId(currentValue);
		} 
		else if (localName.equalsIgnoreCase("showranking")) {
			// Only the text "1" calls the setter, with true; any other value, including "0" or
			// empty, leaves the flag as the new FavouriteTeam set it.
			if (currentValue.equalsIgnoreCase("1"))
				item.setShowRanking(true);
		}
		else if (localName.equalsIgnoreCase("showresults")) {
			// Uses the same rule as showranking: only "1" turns the flag on.
			if (currentValue.equalsIgnoreCase("1"))
				item.setShowResult(true);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentElement) {
			currentValue = currentValue
					+ new String(ch, start, length);
		}
	}
}
