/*
 * Fills one Cashless from a SAX reply: the text of each element is gathered in currentValue
 * between its start and end tags, and at the end tag sessionid, mobilenumber or balance is copied
 * into it, with the name accepted in any case. The Cashless exists from construction, so
 * getCashless returns it even if the reply held none of these.
 */
package nl.telvenex.alliance.parsers.clubs;

import nl.telvenex.alliance.beens.cashless.Cashless;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the cashless account of a login or balance reply: session id, mobile number and balance.
 */
public class CashlessLoginParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private Cashless item = new Cashless();

	public Cashless getCashless() {
		return item;
	}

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
		if (localName.equalsIgnoreCase("sessionid"))
			item.setSessionId(currentValue);
		else if (localName.equalsIgnoreCase("mobilenumber"))
			item.setMobileNumber(currentValue);
		else if (localName.equalsIgnoreCase("balance"))
			item.setBalance(currentValue);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
