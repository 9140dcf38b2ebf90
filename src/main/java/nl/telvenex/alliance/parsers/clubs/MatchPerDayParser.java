/*
 * Collects match days from a SAX parse: a "matchday" start tag opens a new MatchPerDay, the date
 * child is stored as raw text and also parsed into a Date, matches is stored as text, and the
 * closing "matchday" adds the day to the list from getItemsList.
 */
package nl.telvenex.alliance.parsers.clubs;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.MatchPerDay;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one MatchPerDay per "matchday" element: a day (dd-MM-yyyy) and the number of matches on
 * it. The day is kept both as received and as a Date.
 */
public class MatchPerDayParser extends DefaultHandler {

	Boolean currentElement = false;
	String currentValue = "";

	private ArrayList<MatchPerDay> itemsList = new ArrayList<MatchPerDay>();
	MatchPerDay item = null;

	/**
	 * One formatter per parser instance, since SimpleDateFormat keeps state while parsing and so
	 * is not shared between threads.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

	public ArrayList<MatchPerDay> getItemsList() {
		return itemsList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("matchday")) {
			item = new MatchPerDay();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
		if (localName.equalsIgnoreCase("date")) {
			// The string is kept exactly as received, untrimmed.
			item.setDateString(currentValue);
			try {
				// Surrounding whitespace is trimmed before parsing; a failure is logged, and the
				// matchday is still added with its string.
				item.setDate(formatter.parse(currentValue.trim()));
			} catch (ParseException e) {
				// the Date stays null
				Log.w("MatchPerDayParser", "Unreadable date " + currentValue);
			}
		} else if (localName.equalsIgnoreCase("matches"))
			item.setMatches(currentValue);
		else if (localName.equalsIgnoreCase("matchday"))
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
