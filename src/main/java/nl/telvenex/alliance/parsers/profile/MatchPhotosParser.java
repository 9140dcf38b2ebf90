package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.MatchPhotosAlbum;
import nl.telvenex.alliance.beens.profile.Photo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the photo album of a match: its name, whether the member may add to it ("1"), and one
 * Photo per "photo" element, with the children PhotoParser reads.
 */
public class MatchPhotosParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private MatchPhotosAlbum album = new MatchPhotosAlbum();
	private ArrayList<Photo> photosList = new ArrayList<Photo>();
	Photo item = null;

	public MatchPhotosParser() {
		super();
		album.setPhotosList(photosList);
	}

	public MatchPhotosAlbum getMatchPhotosAlbum() {
		return album;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("photo")) {
			item = new Photo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("albumname"))
			album.setAlbumName(currentValue);
		else if (localName.equalsIgnoreCase("canchangealbumaccess"))
			album.setCanChangeAlbumAccess(currentValue.equals("1"));
		else if (localName.equalsIgnoreCase("id"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("memberid"))
			item.setMemberid(currentValue);
		else if (localName.equalsIgnoreCase("fileurl"))
			item.setFileurl(currentValue);
		else if (localName.equalsIgnoreCase("fileurlthumb"))
			item.setFileurlthumb(currentValue);
		else if (localName.equalsIgnoreCase("width"))
			item.setWidth(currentValue);
		else if (localName.equalsIgnoreCase("height"))
			item.setHeight(currentValue);
		else if (localName.equalsIgnoreCase("photo"))
			photosList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
