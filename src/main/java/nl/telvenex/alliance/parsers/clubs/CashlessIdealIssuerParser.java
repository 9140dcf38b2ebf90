/*
 * Collects the iDEAL issuers of a SAX reply: each "issuer" start tag opens a new
 * CashlessIdealIssuer, its issuerid, name and imageurl children fill it as they close, and the
 * closing "issuer" appends it to the list that getIssuers returns. Text is gathered per element in
 * currentValue, which is cleared at every start tag.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.cashless.CashlessIdealIssuer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one CashlessIdealIssuer per "issuer" element.
 */
public class CashlessIdealIssuerParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<CashlessIdealIssuer> itemList = new ArrayList<CashlessIdealIssuer>();
	/**
	 * The issuer being filled, which is null until the first issuer tag, so issuer fields are
	 * expected only inside one.
	 */
	CashlessIdealIssuer item = null;

	public ArrayList<CashlessIdealIssuer> getIssuers() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("issuer")) {
			item = new CashlessIdealIssuer();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("issuerid"))
			item.setIssuerId(currentValue);
		else if (localName.equalsIgnoreCase("name"))
			item.setName(currentValue);
		else if (localName.equalsIgnoreCase("imageurl"))
			item.setImageUrl(currentValue);
		else if (localName.equalsIgnoreCase("issuer"))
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
