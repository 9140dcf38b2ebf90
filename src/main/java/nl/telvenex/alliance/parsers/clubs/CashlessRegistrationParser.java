/*
 * Fills one CashlessRegistration from a SAX reply by copying, at each end tag, the text gathered
 * since its start tag into the field named by the element. The element mobilenumber goes to the
 * telephone field, element names are matched in any case, and unknown ones are skipped.
 * getCashlessRegistration returns the same object, built at construction, whatever the reply held.
 */
package nl.telvenex.alliance.parsers.clubs;

import nl.telvenex.alliance.beens.cashless.CashlessRegistration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply to the first registration step: the request the confirmation code belongs to,
 * and the sticker code it was made for.
 */
public class CashlessRegistrationParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private CashlessRegistration item = new CashlessRegistration();

	public CashlessRegistration getCashlessRegistration() {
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
		// A repeated element, say two requestid tags, leaves the second value.
		if (localName.equalsIgnoreCase("requestid"))
			item.setRequestId(currentValue);
		else if (localName.equalsIgnoreCase("requesthash"))
			item.setRequestHash(currentValue);
		else if (localName.equalsIgnoreCase("requestdate"))
			item.setRequestDate(currentValue);
		else if (localName.equalsIgnoreCase("activationcode"))
			item.setActivationCode(currentValue);
		else if (localName.equalsIgnoreCase("mobilenumber"))
			item.setTelephone(currentValue);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
