package nl.telvenex.alliance.parsers.profile;

import nl.telvenex.alliance.beens.profile.MatchPhotosAlbum;

import org.xml.sax.SAXException;

/**
 * Reads the photo album of a match: its name, whether the member may add to it ("1"), and one
 * Photo per "photo" element, as PhotoParser reads them.
 */
public class MatchPhotosParser extends PhotoParser {

	private MatchPhotosAlbum album = new MatchPhotosAlbum();

	public MatchPhotosParser() {
		super();
		album.setPhotosList(getPlayerList());
	}

	public MatchPhotosAlbum getMatchPhotosAlbum() {
		return album;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase("albumname"))
			album.setAlbumName(currentValue);
		else if (localName.equalsIgnoreCase("canchangealbumaccess"))
			album.setCanChangeAlbumAccess(currentValue.equals("1"));
		else
			super.endElement(uri, localName, qName);
		currentElement = false;
	}

}
