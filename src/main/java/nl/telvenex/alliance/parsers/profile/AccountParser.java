/*
 * Writes straight into the shared DataStore rather than into a result object: when a "username" or
 * "password" element closes, matched in any case, its gathered text replaces the matching YouTube
 * field of DataStore.getDataSource(). Nothing is returned, so callers read DataStore once the
 * parse is done, and a repeated element leaves its last value.
 */
package nl.telvenex.alliance.parsers.profile;

import nl.telvenex.alliance.util.DataStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the club's YouTube account into DataStore.
 */
public class AccountParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("username"))
			DataStore.getDataSource().youtubeUserName = currentValue;
		else if (localName.equalsIgnoreCase("password"))
			DataStore.getDataSource().youtubePassword = currentValue;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
