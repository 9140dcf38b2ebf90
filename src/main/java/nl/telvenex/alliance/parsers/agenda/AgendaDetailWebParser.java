/*
 * Turns an XML agenda-detail response into a list of AgendaDetailWebItem records through SAX
 * callbacks. startElement clears the text buffer and opens a new item when a label or
 * activitytitle element begins. characters collects text while inside an element. endElement
 * copies that text into the current item by tag name, and adds the item to the list when an
 * activitytitle, label or text element closes. The most recent title text is kept apart and
 * stamped onto every item finished after it.
 */
package nl.telvenex.alliance.parsers.agenda;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.agenda.AgendaDetailWebItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgendaDetailWebParser extends DefaultHandler {
	
	 //===========================================================
	 // Fields
	 //===========================================================

	 Boolean currentElement = false;
	 String currentValue = "";
	 String title = "";
	 List<AgendaDetailWebItem> list = new ArrayList<AgendaDetailWebItem>();
	 AgendaDetailWebItem ati = null;

	 //===========================================================
	 // Getter & Setter
	 //===========================================================

	 public List<AgendaDetailWebItem> getAgendaWebItems() {
	  return list;
	 }

	 //===========================================================
	 // Methods
	 //===========================================================
	 @Override
	 public void startElement(String uri, String localName, String qName,
	   Attributes attributes) throws SAXException {
	  currentElement = true;
	  // Each element starts with an empty buffer, so only text read since the latest start tag is
	  // ever stored.
	  currentValue = "";
	  if (localName.equals("label") || localName.equals("activitytitle")) { 
	   ati = new AgendaDetailWebItem();
	  }

	 }

	 @Override
	 public void endElement(String uri, String localName, String qName)
	   throws SAXException {
	  currentElement = false;

	  
	  if (localName.equals("name")) {
	   // name, value and memberid write into ati, so they need a label or activitytitle to have
	   // opened an item first; if one comes before that, ati is null and a NullPointerException
	   // ends the parse.
	   ati.name = currentValue;
	  } 
	  else if (localName.equals("value")) {
	   ati.value = currentValue;
	  }
	  else if (localName.equals("memberid")) {
		   ati.memberid = currentValue;
		  } 
	  else if (localName.equals("title")) {
		  // The title is kept in a field rather than on an item, so every item closed later reuses
		  // it until another title element replaces it.
		  title = currentValue;
	  }
	  else if (localName.equals("activitytitle")) {
		 ati.activityTitle = currentValue;
		 ati.title = title;
		 list.add(ati);
	  }
	  else if (localName.equals("label") || localName.equals("text")) {
		   ati.title = title;
		   ati.urlText = currentValue;
		   // After label closes and adds ati, a following text element finds the same object last
		   // in the list and only overwrites urlText instead of adding it a second time.
		   if (list.isEmpty() || list.get(list.size() - 1) != ati) {
			   list.add(ati);
		   }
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
