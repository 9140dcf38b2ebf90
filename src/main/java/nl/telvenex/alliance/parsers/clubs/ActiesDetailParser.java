package nl.telvenex.alliance.parsers.clubs;

import nl.telvenex.alliance.beens.clubs.Acties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the detail of one promotion: the "promotion" element with the same children as in the
 * list. A detail without an image or text gets "" for it, so the detail screen can test its length.
 */
public class ActiesDetailParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	Acties item = null;

	/**
	 * Null when the reply held no "promotion" element.
	 */
	public Acties getActieDetail() {
		return item;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("promotion")) {
			item = new Acties();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("promotionid"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("title"))
			item.setTitle(currentValue);
		else if (localName.equalsIgnoreCase("name"))
			item.setName(currentValue);
		else if (localName.equalsIgnoreCase("shorttext"))
			item.setShortText(currentValue);
		else if (localName.equalsIgnoreCase("thumbimage"))
			item.setThumbImage(currentValue.replaceAll(" ", "%20"));
		else if (localName.equalsIgnoreCase("largeimage"))
			item.setLargeImage(currentValue.replaceAll(" ", "%20"));
		else if (localName.equalsIgnoreCase("fulltext"))
			item.setFullText(currentValue);
		else if (localName.equalsIgnoreCase("promotion")) {
			if (item.getLargeImage() == null)
				item.setLargeImage("");
			if (item.getFullText() == null)
				item.setFullText("");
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
