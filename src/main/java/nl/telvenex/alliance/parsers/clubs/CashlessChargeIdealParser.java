/*
 * Reads a flat SAX reply into one CashlessChargeIdeal: startElement clears the buffer, characters
 * appends each text chunk while an element is open, and endElement copies the buffer into issuer
 * url, return url or transaction id by element name, ignoring other names. The object exists from
 * construction, so getChargedIdeal returns it even when none of these elements came.
 */
package nl.telvenex.alliance.parsers.clubs;

import nl.telvenex.alliance.beens.cashless.CashlessChargeIdeal;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a started iDEAL top-up: the bank's page, the address it returns to and the transaction id.
 */
public class CashlessChargeIdealParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private CashlessChargeIdeal item = new CashlessChargeIdeal();

	public CashlessChargeIdeal getChargedIdeal() {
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
		// Names are matched in any case, and a repeated element overwrites the earlier value.
		if (localName.equalsIgnoreCase("issuerurl"))
			item.setIssuerUrl(currentValue);
		else if (localName.equalsIgnoreCase("returnurl"))
			item.setReturnUrl(currentValue);
		else if (localName.equalsIgnoreCase("transactionid"))
			item.setTransactionId(currentValue);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
