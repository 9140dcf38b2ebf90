/*
 * Collects PhotoAlbum objects from a SAX stream of album elements. An album start opens a new
 * object, and characters gathers the text of each open child. Each child's closing tag writes that
 * text to one field, such as albumname or numphotos, kept as text. The closing album appends the
 * object to itemList. getItemList returns that same list, so it should be read once parsing has
 * ended.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.PhotoAlbum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PhotoAlbumParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<PhotoAlbum> itemList = new ArrayList<PhotoAlbum>();
	PhotoAlbum item = null;

	public ArrayList<PhotoAlbum> getItemList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("album")) {
			item = new PhotoAlbum();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {


		// Cleared here so text between a closing tag and the next opening tag, such as
		// indentation, is not gathered.
		currentElement = false;
		if (localName.equalsIgnoreCase("memberid"))
			item.setMemberid(currentValue);
		else if (localName.equalsIgnoreCase("membername"))
			item.setMembername(currentValue);
		else if (localName.equalsIgnoreCase("albumid"))
			item.setAlbumid(currentValue);
		else if (localName.equalsIgnoreCase("albumname"))
			item.setAlbumname(currentValue);
		else if (localName.equalsIgnoreCase("albumdate"))
			item.setAlbumdate(currentValue);
		else if (localName.equalsIgnoreCase("matchid"))
			item.setMatchid(currentValue);
		
		else if (localName.equalsIgnoreCase("numphotos"))
			item.setNumphotos(currentValue);
		
		else if (localName.equalsIgnoreCase("fileurlthumb"))
			item.setFileurlthumb(currentValue);
		
		else if (localName.equalsIgnoreCase("album"))
			itemList.add(item);
			

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
