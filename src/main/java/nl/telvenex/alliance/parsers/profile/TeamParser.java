/*
 * Reads teams from a SAX stream into a list, marking each team that sits inside an assistentteams
 * element as an assistant team. Text gathered by characters is stored on the open team by element
 * name at each end tag, and a team joins the list when its own end tag is reached.
 */
package nl.telvenex.alliance.parsers.profile;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.Team;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TeamParser extends DefaultHandler {
	Boolean currentElement = false;
	String currentValue = "";
	/**
	 * True between the start and end of assistentteams; each team created in that span copies the
	 * value when it is created.
	 */
	Boolean isAssistance = false;
	
	private ArrayList<Team> teamList = new ArrayList<Team>();
	
	public ArrayList<Team> getTeamList() {
		return teamList;
	}
	
	Team item = null;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";

		if (localName.equals("assistentteams")) {
			isAssistance = true;
		}
		
		// items
		if (localName.equals("team")) {
			item = new Team();
			item.setAssistant(isAssistance);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;

		// item
		if (localName.equalsIgnoreCase("teamid")) {
			item.setTeamid(currentValue);
		} else if (localName.equalsIgnoreCase("teamindoor")) {
			item.setTeamindoor(currentValue);
		} else if (localName.equalsIgnoreCase("teamname")) {
			item.setTeamname(currentValue);
		} else if (localName.equalsIgnoreCase("teamfederationpoolid")) {
			item.setTeamfederationpoolid(currentValue);
		} else if (localName.equalsIgnoreCase("showranking")) {
			// Only the exact text 1 turns the flag on; any other value leaves it as the Team
			// object already had it.
			if (currentValue.equalsIgnoreCase("1")) {
				item.setShowRanking(true);
			}
		} else if (localName.equalsIgnoreCase("showresults")) {
			if (currentValue.equalsIgnoreCase("1")) {
				item.setShowResult(true);
			}
		} else if (localName.equalsIgnoreCase("team")) {
			if (isAssistance) {
				// an assistant team replaces an already listed team with the same id
				for (int i=0;i<teamList.size();i++){
					// For example, with teams 5 and 7 listed, an assistant team with id 7 removes
					// the earlier team 7 and is then appended, leaving 5 and the assistant 7.
					if (teamList.get(i).getTeamid().equals(item.getTeamid())) {
						teamList.remove(i);
					}
				}
			teamList.add(item);
			}
			else teamList.add(item);
		}  else if (localName.equalsIgnoreCase("assistentteams")) {
			isAssistance = false;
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
