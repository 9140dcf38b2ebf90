package nl.telvenex.alliance.parsers.news;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.news.RSSItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one RSSItem for each "item" element of an RSS feed. The channel's own title, link and
 * description are skipped. RSSItem.link is shown as the item's picture, so it gets the url of the
 * item's enclosure (or media content/thumbnail) and falls back to the item's link text.
 */
public class RSSParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";
	RSSItem item = null;
	String imageUrl = null;
	String pageLink = "";

	private ArrayList<RSSItem> itemsList = new ArrayList<RSSItem>();

	public ArrayList<RSSItem> getItemsList() {
		return itemsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("item")) {
			// The adapter trims and formats these, so they start empty rather than null.
			item = new RSSItem();
			item.title = "";
			item.description = "";
			item.date = "";
			item.link = "";
			imageUrl = null;
			pageLink = "";
		} else if (item != null && imageUrl == null
				&& (localName.equalsIgnoreCase("enclosure")
						|| localName.equalsIgnoreCase("content")
						|| localName.equalsIgnoreCase("thumbnail"))) {
			String url = attributes.getValue("url");
			String type = attributes.getValue("type");
			if (url != null && (type == null || type.startsWith("image"))) {
				imageUrl = url.trim();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (item == null)
			return;
		// Namespaced elements such as media:title or media:description are not the item's own.
		boolean isRssElement = uri == null || uri.length() == 0;
		if (isRssElement && localName.equalsIgnoreCase("title"))
			item.title = currentValue;
		else if (isRssElement && localName.equalsIgnoreCase("description"))
			item.description = currentValue;
		else if ((isRssElement && localName.equalsIgnoreCase("pubDate"))
				|| (localName.equalsIgnoreCase("date") && item.date.length() == 0))
			item.date = currentValue.trim();
		else if (isRssElement && localName.equalsIgnoreCase("link"))
			pageLink = currentValue.trim();
		else if (localName.equalsIgnoreCase("item")) {
			item.link = imageUrl != null ? imageUrl : pageLink;
			itemsList.add(item);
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
