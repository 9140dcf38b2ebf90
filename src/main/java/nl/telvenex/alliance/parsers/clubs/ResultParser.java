/*
 * Reads match results from XML into a list of Result objects, one for each results element. A
 * Result is created when that element starts, filled from its child elements when each of them
 * ends, and appended to the list when the element itself ends. Every value is stored as the raw
 * element text.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Result;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResultParser extends DefaultHandler{

	Boolean currentElement = false;
	String currentValue = "";
	private ArrayList<Result> resultList = new ArrayList<Result>();
	Result item = null;
	
	public ResultParser() {
        super();
    }
	
	/**
	 * Returns the list the parser fills; read it once parsing is done.
	 */
	public ArrayList<Result> getRsultList()
	{
		return this.resultList;
	}
	
	@Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        // Each results element is one record rather than a container, so a new Result starts here.
        if (localName.equals("results")) {
            item = new Result();
        }
    }
	@Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (localName.equalsIgnoreCase("date"))
        {
            item.setDate(currentValue);
        }
        else if (localName.equalsIgnoreCase("hometeam"))
        {
            item.setHometeam(currentValue);
        }
        else if (localName.equalsIgnoreCase("opponentteam"))
        {
            item.setOpponentteam(currentValue);
        }
        else if (localName.equalsIgnoreCase("homegoals"))
        {
            // Goal counts are kept as text, not as numbers.
            item.setHomegoals(currentValue);
        }
        else if (localName.equalsIgnoreCase("awaygoals"))
        {
            item.setAwaygoals(currentValue);
        }
        else if (localName.equalsIgnoreCase("results"))
        {
            // The finished record is appended in document order.
            resultList.add(item);
        }
    }
	@Override 
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // Text split across several callbacks is concatenated into one value.
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
