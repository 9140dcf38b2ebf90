/*
 * Turns a SAX stream of newsitem elements into NewsItem objects collected in a list. Each start of
 * an element resets the text buffer, and characters appends text while that element is open.
 * endElement stores the buffer in the field named by the closing tag, and adds the item to the
 * list when newsitem closes. The list is returned as is, so the caller holds the same instance the
 * parser filled.
 */
package nl.telvenex.alliance.parsers.news;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.news.NewsItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsItemParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";
	NewsItem item = null;

	private ArrayList<NewsItem> itemsList = new ArrayList<NewsItem>();

	public ArrayList<NewsItem> getItemsList() {
		return itemsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("newsitem")) {
			item = new NewsItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("newsid"))
			item.setId(currentValue);
		else if (localName.equalsIgnoreCase("newsheader"))
			item.setHeader(currentValue);
		else if (localName.equalsIgnoreCase("newspicture"))
			item.setThumbImage(currentValue.replaceAll(" ", "%20"));
		else if (localName.equalsIgnoreCase("newspictureapp"))
			item.setLargeImage(currentValue.replaceAll(" ", "%20"));
		else if (localName.equalsIgnoreCase("newsshort"))
			item.setNshort(currentValue);
		else if (localName.equalsIgnoreCase("newscontent"))
			item.setContent(currentValue);
		else if (localName.equalsIgnoreCase("newstimestamp"))
			item.setDate(currentValue);
		else if (localName.equalsIgnoreCase("countcomments"))
			item.setComments(currentValue);
		else if (localName.equalsIgnoreCase("allowcomments"))
			item.setAllowComments(currentValue);
		else if (localName.equalsIgnoreCase("newsitem"))
			itemsList.add(item);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
