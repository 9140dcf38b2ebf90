package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.DetailFinance;
import nl.telvenex.alliance.util.DataStore;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one DetailFinance per "finance" element: the bookings on a member's team account. A
 * "money" outside a booking is the member's balance; it is copied to the selected Finance in
 * DataStore, whose balance the detail screen shows.
 */
public class FinanceDetailParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<DetailFinance> playerList = new ArrayList<DetailFinance>();
	DetailFinance item = null;

	public ArrayList<DetailFinance> getPlayerList() {
		return playerList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("finance")) {
			item = new DetailFinance();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("money") && item == null) {
			if (DataStore.getDataSource().selectedFinance != null)
				DataStore.getDataSource().selectedFinance.setMoney(currentValue);
		} else if (localName.equalsIgnoreCase("financeid"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("date"))
			item.setDate(currentValue);
		else if (localName.equalsIgnoreCase("money"))
			item.setMoney(currentValue);
		else if (localName.equalsIgnoreCase("finance")) {
			playerList.add(item);
			item = null;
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
