/*
 * Collects Matchnotation records from a SAX stream and also records a score. A matchnotation start
 * opens a new record, child end tags fill its fields from the text gathered by characters, and the
 * closing matchnotation adds the record to the list. A score element is handled outside that
 * chain: its text goes to the score field of the object DataStore.getDataSource returns. Parsing
 * therefore changes that shared state as well as the list.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Matchnotation;
import nl.telvenex.alliance.util.DataStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AnalysesParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<Matchnotation> itemList = new ArrayList<Matchnotation>();
	Matchnotation item = null;

	public ArrayList<Matchnotation> getItemList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("matchnotation")) {
			item = new Matchnotation();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {


		currentElement = false;
		if (localName.equalsIgnoreCase("id"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("notationid"))
			item.setNotationid(currentValue);
		else if (localName.equalsIgnoreCase("notationname"))
			item.setNotationname(currentValue);
		else if (localName.equalsIgnoreCase("playerid"))
			item.setPlayerid(currentValue);
		else if (localName.equalsIgnoreCase("playername"))
			item.setPlayername(currentValue);
		else if (localName.equalsIgnoreCase("minute"))
			item.setMinute(currentValue);
		else if (localName.equalsIgnoreCase("photo"))
			item.setPhoto(currentValue);
		
		else if (localName.equalsIgnoreCase("matchnotation"))
			itemList.add(item);
			
		// A separate if, not part of the chain above, so it is checked on every closing tag; the
		// score name must be exact lowercase here, unlike the other tags.
		if(localName.equals("score")){
			DataStore.getDataSource().score = currentValue;
			System.out.println(currentValue);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
