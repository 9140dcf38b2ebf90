/*
 * Builds a list of Comment objects from a SAX stream. startElement clears the text buffer and
 * opens a new Comment at each newscomment element, characters gathers the text of the element now
 * open, and endElement copies that text into the matching field. At the closing newscomment,
 * endElement appends the Comment to the list instead. The three handler fields are shared across
 * callbacks, so one instance serves one parse and getItemsList is read after it ends.
 */
package nl.telvenex.alliance.parsers.news;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Comment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsCommentsParser extends DefaultHandler {

	/**
	 * True between an element's start and its end, so text that follows a closing tag is dropped.
	 */
	Boolean currentElement = false;
	String currentValue = "";
	Comment item = null;

	private ArrayList<Comment> itemsList = new ArrayList<Comment>();

	public ArrayList<Comment> getItemsList() {
		return itemsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("newscomment")) {
			item = new Comment();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("comment"))
			item.setComment(currentValue);
		else if (localName.equalsIgnoreCase("commentdate"))
			item.setCommentdate(currentValue);
		else if (localName.equalsIgnoreCase("commenttime"))
			item.setCommenttime(currentValue);
		else if (localName.equalsIgnoreCase("firstname"))
			item.setFirstname(currentValue);
		else if (localName.equalsIgnoreCase("fullname")) {
			// Names over 15 characters keep only the first 15 plus "...", so a 20-character name
			// becomes 18 characters.
			if (currentValue.length() > 15) {
				item.setFullname(currentValue.substring(0, 15) + "...");
			} else
				item.setFullname(currentValue);
		} else if (localName.equalsIgnoreCase("initials"))
			item.setInitials(currentValue);
		else if (localName.equalsIgnoreCase("lastname"))
			item.setLastname(currentValue);
		else if (localName.equalsIgnoreCase("memberid"))
			item.setMemberid(currentValue);
		else if (localName.equalsIgnoreCase("middlename"))
			item.setMiddlename(currentValue);
		else if (localName.equalsIgnoreCase("photo"))
			item.setPhoto(currentValue);

		else if (localName.equalsIgnoreCase("newscomment"))
			itemsList.add(item);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// SAX may deliver one text node in several calls, so text is appended to the buffer
			// rather than assigned.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
