/*
 * Builds a list of MatchOfDay records through SAX callbacks. A match start tag opens a new item
 * numbered by its list position. Child elements fill it by case-insensitive name. Play and arrival
 * times shorter than five characters get one leading zero, and closing match appends the item.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.MatchOfDay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MatchOfDayParser extends DefaultHandler {

	//===========================================================
	// Fields
	//===========================================================

	Boolean currentElement = false;
	String currentValue = "";
	private ArrayList<MatchOfDay> teamList = new ArrayList<MatchOfDay>();
	MatchOfDay item = null;

	//===========================================================
	// Getter & Setter
	//===========================================================

	public ArrayList<MatchOfDay> getMatchList() {
		return teamList;
	}

	//===========================================================
	// Methods
	//===========================================================

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		if (localName.equals("match")) {
			item = new MatchOfDay();
			// The index is the list size at creation, so matches are numbered 0, 1, 2 in document
			// order.
			item.setInex(teamList.size());
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;

		if (localName.equalsIgnoreCase("matchid")) {
			item.setMatchid(currentValue);
		} else if (localName.equalsIgnoreCase("pouleid")) {
			item.setpouleid(currentValue);
		} else if (localName.equalsIgnoreCase("team")) {
			item.setTeam(currentValue);
		} else if (localName.equalsIgnoreCase("playtime")) {
			// pad times like "9:30" to "09:30"
			if(currentValue.length()<5){
				// Only one zero is added, so "930" becomes "0930" and an empty value becomes "0";
				// values of five or more characters are kept as they are.
				currentValue="0"+currentValue;   
			}				
			item.setTime(currentValue);
		} else if (localName.equalsIgnoreCase("arrivetime")) {
			// Arrival times follow the same one-zero padding as play times.
			if(currentValue.length()<5){
			currentValue="0"+currentValue;
			}
			item.setArrivetime(currentValue);
		} else if (localName.equalsIgnoreCase("ishome")) {
			// Only "1" marks a home match; any other value never calls setIshome.
			if (currentValue.equalsIgnoreCase("1"))
				item.setIshome(true);
		} else if (localName.equalsIgnoreCase("opponent")) {
			item.setOpponent(currentValue);
		} else if (localName.equalsIgnoreCase("fieldnumber")) {
			item.setFieldNo(currentValue);
		} else if (localName.equalsIgnoreCase("fieldtype")) {
			item.setFieldType(currentValue);
		} else if (localName.equalsIgnoreCase("agegroupid")) {
			item.setAgeGroupid(currentValue);
		} else if (localName.equalsIgnoreCase("agegroupname")) {
			item.setAgeGroupName(currentValue);
		} else if (localName.equalsIgnoreCase("match")) {
			// Closing match adds the item; later child tags would still write into it until the
			// next match start.
			teamList.add(item);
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
