/*
 * Collects cashless transactions from a SAX parse: each "transaction" start tag opens a new
 * CashlessTransaction, its date, amount, description and externalpartyname children fill it as
 * they close, and the closing "transaction" adds it to the list from getTransactionsList. All
 * values stay as the raw text received, and amount and date are not converted.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.cashless.CashlessTransaction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one CashlessTransaction per "transaction" element.
 */
public class CashlessTransactionParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<CashlessTransaction> itemList = new ArrayList<CashlessTransaction>();
	CashlessTransaction item = null;

	public ArrayList<CashlessTransaction> getTransactionsList() {
		return itemList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("transaction")) {
			item = new CashlessTransaction();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("date"))
			item.setDate(currentValue);
		else if (localName.equalsIgnoreCase("amount"))
			item.setAmount(currentValue);
		else if (localName.equalsIgnoreCase("description"))
			item.setDescription(currentValue);
		else if (localName.equalsIgnoreCase("externalpartyname"))
			item.setExternalPartyName(currentValue);
		else if (localName.equalsIgnoreCase("transaction"))
			itemList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// characters can hand one text node over in several chunks, so they are appended; for
			// example "12" and ",50" give "12,50".
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
