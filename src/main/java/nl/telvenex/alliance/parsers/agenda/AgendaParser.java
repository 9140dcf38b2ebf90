/*
 * Builds a list of Agenda entries, one per activity element, through SAX callbacks. startElement
 * opens a new Agenda when an activity begins. While activitycheck is set, endElement copies the
 * buffered text into that entry by case-insensitive tag name. Closing the activity attaches the
 * latest enddate and appends the entry. The enddate is captured whether or not an activity is
 * open, so a value read earlier in the document is shared by every later activity.
 */
package nl.telvenex.alliance.parsers.agenda;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.agenda.Agenda;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgendaParser extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	Boolean currentElement = false;
	String currentValue = "";
	String endDate = "";
	/**
	 * True only between an activity's start and end tags, so fields of the same name outside an
	 * activity are ignored.
	 */
	Boolean activitycheck = false;
	Agenda item = null;
	private ArrayList<Agenda> agendaList = new ArrayList<Agenda>();

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public ArrayList<Agenda> getItemsList() {
		return agendaList;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		if (localName.equals("activity")) {
			activitycheck = true;
			item = new Agenda();
			// The index is the list size at creation, so activities are numbered 0, 1, 2 in
			// document order; the third one gets index 2.
			item.index = agendaList.size();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		if (localName.equalsIgnoreCase("enddate")) {
			endDate = currentValue;
		} else if (localName.equalsIgnoreCase("id") && activitycheck) {
			item.agendaId = currentValue;
		} 
		else if (localName.equalsIgnoreCase("startdate") && activitycheck) {
			item.agendadate = currentValue;
		} 
		else if (localName.equalsIgnoreCase("date") && activitycheck) {
			// Both startdate and date fill agendadate, so whichever closes later within the
			// activity wins.
			item.agendadate = currentValue;
		} 
		else if (localName.equalsIgnoreCase("type") && activitycheck) {
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, which
			// aborts the whole parse.
			item.type = Integer.parseInt(currentValue);
		}  
		else if (localName.equalsIgnoreCase("memberid") && activitycheck) {
			item.memberid = currentValue;
		}  
		else if (localName.equalsIgnoreCase("membername") && activitycheck) {
			item.membername = currentValue;
		}  
		else if (localName.equalsIgnoreCase("time") && activitycheck) {
			item.time = currentValue;
		}  
		else if (localName.equalsIgnoreCase("description") && activitycheck) {
			item.description = currentValue;
		}  
		else if (localName.equalsIgnoreCase("teamid") && activitycheck) {
			item.teamid = currentValue;
		} 
		 else if (localName.equalsIgnoreCase("today") && activitycheck) {
			item.today= currentValue;
		}
		else if (localName.equalsIgnoreCase("activity")) {
			activitycheck = false;
			// endDate is whatever enddate closed last, inside or outside this activity, or "" if
			// none has been seen yet.
			item.enddate = endDate;
			agendaList.add(item);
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
