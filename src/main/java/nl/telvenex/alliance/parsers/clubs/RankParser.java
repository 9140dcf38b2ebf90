/*
 * Builds a ranking table from XML by turning each rankingrow element into a Rank, with SAX
 * callbacks sharing one text buffer and one current row. Every column value is stored as raw text,
 * untrimmed and unconverted, through the matching setter. When a row closes it is appended to the
 * list, so rows keep their document order.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Rank;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RankParser extends DefaultHandler{

	/**
	 * True between a start tag and the next end tag, which limits buffering to element text.
	 */
	Boolean currentElement = false;
	/**
	 * Accumulated text of the current element, reset at every start tag.
	 */
	String currentValue = "";
	private ArrayList<Rank> rankList = new ArrayList<Rank>();
	Rank item = null;
	
	public RankParser() {
        super();
    }
	
	/**
	 * The list is filled during parsing and is complete only after the document ends.
	 */
	public ArrayList<Rank> getRankList()
	{
		return this.rankList;
	}
	
	@Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        // Column elements must sit inside a rankingrow, since their values are written to this
        // object.
        if (localName.equals("rankingrow")) {
            item = new Rank();
        }
    }
    /**
     * This has no annotation but still overrides the DefaultHandler method, because its signature
     * matches.
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        // The comparison is on the whole name, so ranking does not match a rankingrow end tag.
        if (localName.equalsIgnoreCase("ranking"))
        {
            item.setRanking(currentValue);
        }
        else if (localName.equalsIgnoreCase("clubname"))
        {
            item.setClubname(currentValue);
        }
        else if (localName.equalsIgnoreCase("numberofmatches"))
        {
            // Text is stored as given, so surrounding whitespace inside the element is kept.
            item.setNumberofmatches(currentValue);
        }
        else if (localName.equalsIgnoreCase("points"))
        {
            item.setPoints(currentValue);
        }
        else if (localName.equalsIgnoreCase("won"))
        {
            item.setWon(currentValue);
        }
        else if (localName.equalsIgnoreCase("draw"))
        {
            item.setDraw(currentValue);
        }
        else if (localName.equalsIgnoreCase("lost"))
        {
            item.setLost(currentValue);
        }
        else if (localName.equalsIgnoreCase("goalsfor"))
        {
            item.setGoalsfor(currentValue);
        }
        else if (localName.equalsIgnoreCase("goalsagainst"))
        {
            item.setGoalsagainst(currentValue);
        }
        else if (localName.equalsIgnoreCase("punishment"))
        {
            item.setPunishment(currentValue);
        }
        else if (localName.equalsIgnoreCase("result"))
        {
            item.setResult(currentValue);
        }
        else if (localName.equalsIgnoreCase("rankingrow"))
        {
            // The row is added only at its end tag, after all of its columns have been set.
            rankList.add(item);
        }
    }
	@Override 
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // Joins the fragments that SAX may deliver for a single text node.
            currentValue = currentValue + new String(ch, start, length);
        }
    } 
}
