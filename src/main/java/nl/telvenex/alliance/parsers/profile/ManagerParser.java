/*
 * Builds a list of Manager entries from a SAX stream holding a current admin plus players and
 * assistants. A currentAdmin start opens an entry and raises isAdmin, so its closing tag takes the
 * admin's name straight from its own text. player and assistant starts open entries marked by
 * isAssitant, which are filled from memberid and fullname children. getManagersList hands out a
 * shallow copy of the list.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Manager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManagerParser extends DefaultHandler {

	private boolean currentElement = false;
	private boolean isAdmin = false;
	
	private String currentValue = "";
	
	private ArrayList<Manager> managersList = new ArrayList<Manager>();
	
	private Manager item = null;

	@SuppressWarnings("unchecked")
	public ArrayList<Manager> getManagersList() {
		// ArrayList.clone copies the list but not the Manager objects, so callers can reorder it
		// without touching this parser's list.
		return (ArrayList<Manager>) managersList.clone();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		currentElement = true;
		currentValue = "";
		if (localName.equals("currentAdmin")) {
			item = new Manager();
			isAdmin = true;
		}
		else if(localName.equals("player")){
			item = new Manager();
			item.isAssitant=false;
		}
		else if(localName.equals("assistant")){
			item = new Manager(); 
			item.isAssitant=true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
			currentElement = false;
			if(isAdmin && localName.equalsIgnoreCase("currentAdmin")){
				item.setName(currentValue);
				managersList.add(item);
				isAdmin = false;
			}
			else if(localName.equalsIgnoreCase("memberid"))
				item.setMemberId(currentValue);
			else if(localName.equalsIgnoreCase("fullname"))
				item.setName(currentValue);
			else if(localName.equalsIgnoreCase("player") || localName.equalsIgnoreCase("assistant"))
				managersList.add(item);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			currentValue = currentValue + new String(ch, start, length);
		}
	}

}
