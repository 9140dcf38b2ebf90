/*
 * Builds a list of Club records through SAX callbacks. A club start tag opens a new Club. Child
 * elements, matched by case-insensitive name, fill its fields through setters, and closing club
 * appends it. Coordinate values are normalized before they are stored.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Club;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClubParser extends DefaultHandler {

	//===========================================================
	// Fields
	//===========================================================

	Boolean currentElement = false;
	String currentValue = "";
	Club item = null;
	private ArrayList<Club> itemsList = new ArrayList<Club>();

	//===========================================================
	// Getter & Setter
	//===========================================================

	public ArrayList<Club> getItemsList() {
		return itemsList;
	}

	//===========================================================
	// Methods
	//===========================================================

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		// The start tag is matched with exact case, while the end tags use equalsIgnoreCase.
		if (localName.equals("club")) {
			item = new Club();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;

		if (localName.equalsIgnoreCase("clubfullname")) {
			item.setFullName(currentValue);
		} else if (localName.equalsIgnoreCase("clubshortname")) {
			item.setShortName(currentValue);
		} else if (localName.equalsIgnoreCase("clubid")) {
			item.setClubID(currentValue);
		} else if (localName.equalsIgnoreCase("federationcode")) {
			item.setFederationcode(currentValue);
		} else if (localName.equalsIgnoreCase("district")) {
			item.setDistrict(currentValue);
		} else if (localName.equalsIgnoreCase("districtabbreviation")) {
			// The district abbreviation is stored through setDistrictcode, and street through
			// setClubaddress, so tag and field names differ here.
			item.setDistrictcode(currentValue);
		} else if (localName.equalsIgnoreCase("clublogo")) {
			item.setClublogo(currentValue);
		} else if (localName.equalsIgnoreCase("website")) {
			item.setWebsite(currentValue);
		} else if (localName.equalsIgnoreCase("street")) {
			item.setClubaddress(currentValue);
		} else if (localName.equalsIgnoreCase("zipcode")) {
			item.setClubzipcode(currentValue);
		} else if (localName.equalsIgnoreCase("city")) {
			item.setClubcity(currentValue);
		} else if (localName.equalsIgnoreCase("geocode_lon")) {
			// Values of three or more characters have commas turned into dots, so "5,1234" becomes
			// "5.1234"; empty or shorter values such as "52" are stored as "0".
			if (currentValue != null && !currentValue.equalsIgnoreCase("") && currentValue.length() > 2)
				item.setGeocode_lon(currentValue.replaceAll(",", "."));
			else
				item.setGeocode_lon("0");
		} else if (localName.equalsIgnoreCase("geocode_lat")) {
			if (currentValue != null && !currentValue.equalsIgnoreCase("") && currentValue.length() > 2)
				item.setGeocode_lat(currentValue.replaceAll(",", "."));
			else
				item.setGeocode_lat("0");
		} else if (localName.equalsIgnoreCase("sponsorlogo")) {
			item.setSponsorlogo(currentValue);
		} else if (localName.equalsIgnoreCase("phone1")) {
			// phone1 goes to setPhone and phone2 goes to setPhone1, so the setter numbering is one
			// lower than the tag's.
			item.setPhone(currentValue);
		} else if (localName.equalsIgnoreCase("phone2")) {
			item.setPhone1(currentValue);
		} else if (localName.equalsIgnoreCase("photo1")) {
			item.setPhoto1(currentValue);
		} else if (localName.equalsIgnoreCase("photo2")) {
			item.setPhoto2(currentValue);
		} else if (localName.equalsIgnoreCase("photo3")) {
			item.setPhoto3(currentValue);
		} else if (localName.equalsIgnoreCase("photo4")) {
			item.setPhoto4(currentValue);
		} else if (localName.equalsIgnoreCase("club")) {
			itemsList.add(item);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentElement) {
			// A SAX parser may deliver one text node in several characters calls, so the pieces
			// are concatenated rather than replaced.
			currentValue = currentValue
					+ new String(ch, start, length);
		}
	}
}
