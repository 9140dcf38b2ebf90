/*
 * Turns a match XML stream into a list of Match objects, each carrying its Label entries, using
 * SAX callbacks. startElement clears the text buffer and opens a new Match or Label. characters
 * gathers text, and endElement copies that text into the open Match or Label according to the
 * element name. A closed label is appended to the current match, and a closed match is appended to
 * the result list. Field elements are expected inside a match, because every setter acts on the
 * last Match created.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.beens.common.Label;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MatchParser extends DefaultHandler{

	int x;
	/**
	 * Set from a start tag until the next end tag; characters only buffers text while it is set.
	 */
	Boolean currentElement = false;
	/**
	 * Text of the element being read, cleared at each start tag and consumed at each end tag.
	 */
	String currentValue = "";
	private ArrayList<Match> teamList = new ArrayList<Match>();
	Match item = null;
	Label label = null;
	
	/**
	 * Returns the list the parser fills, so read it after parsing has finished.
	 */
	public ArrayList<Match> getMatchList()
	{
		return this.teamList;
	}
	
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        // Start tags are matched case-sensitively while endElement ignores case, so a tag spelled
        // Match would close an item without opening a new one.
        if (localName.equals("match")) {
            item = new Match();
        }
        if (localName.equals("label")) {
        	label = new Label();
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (localName.equalsIgnoreCase("matchid"))
        {
            item.setMatchid(currentValue);
        }
        else if (localName.equalsIgnoreCase("matchnumber"))
        {
            item.setMatchnumber(currentValue);
        }
        else if (localName.equalsIgnoreCase("date"))
        {
            item.setDate(currentValue);
        }
        else if (localName.equalsIgnoreCase("arrivetime"))
        {
            item.setArrivetime(currentValue); 
        }
        else if (localName.equalsIgnoreCase("time"))
        {
            item.setTime(currentValue); 
        }
        else if (localName.equalsIgnoreCase("ishome"))
        {
            // Only the exact text 1 sets the flag; 0, empty or any other text leaves the Match at
            // its own default.
            if(currentValue.equalsIgnoreCase("1"))
            {
            	item.setIshome(true);
            }
        }
        else if (localName.equalsIgnoreCase("homeclubname"))
        {
            item.setHomeclubname(currentValue);
        }
        else if (localName.equalsIgnoreCase("hometeamname"))
        {
            item.setHometeamname(currentValue);
        }
        else if (localName.equalsIgnoreCase("opponentclubname"))
        {
            item.setOpponentclubname(currentValue);
        }
        else if (localName.equalsIgnoreCase("opponentteamname"))
        {
            item.setOpponentteamname(currentValue);
        }
        else if (localName.equalsIgnoreCase("clublogo") || localName.equalsIgnoreCase("opponentclublogo"))
        {
            item.setClublogo(currentValue);
        }
        else if (localName.equalsIgnoreCase("name"))
        {
            // name and value are applied to the Label opened by the most recent label start tag.
            label.setName(currentValue);
        }
        else if (localName.equalsIgnoreCase("value"))
        {
            label.setValue(currentValue);
        }
        else if (localName.equalsIgnoreCase("label"))
        {
            // Each label start creates a fresh Label, so adding this reference does not overwrite
            // earlier entries.
            item.getLableList().add(label); 
        }
        else if (localName.equalsIgnoreCase("dwf"))
        {
            if (currentValue.equalsIgnoreCase("1"))
                {
                item.setHasDWF(true);
            } 
        }
        else if (localName.equalsIgnoreCase("match"))
        {
            // Matches are kept in document order.
            teamList.add(item);
        }   
    }
    @Override 
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // SAX may split one text node across several calls, so chunks are joined; for example,
            // 12:3 followed by 0 gives 12:30.
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
