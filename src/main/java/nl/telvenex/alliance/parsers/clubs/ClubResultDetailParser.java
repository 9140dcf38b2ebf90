/*
 * Flattens a results XML into rows of ClubResultDetail held by one ClubResultDetailContainer. Here
 * a block element opens the header item, whose first title makes it a titled row. A results
 * element only restarts the position count. Each result becomes a row carrying match, score, pool
 * id and date. Closing results sets the last row's position to 3 or 4. endDocument hands a copy of
 * the rows to the container and empties the working list.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.clubs.ClubResultDetail;
import nl.telvenex.alliance.beens.clubs.ClubResultDetailContainer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClubResultDetailParser extends DefaultHandler {

    //===========================================================
    // Fields
    //===========================================================
    private boolean currentElement = false;
    private boolean isBlock = false;
    private String currentValue = "";
    private ClubResultDetail item = null;
    private byte positionOfResult;
    private ArrayList<ClubResultDetail> clubResultDetails = new ArrayList<>();
    private ClubResultDetailContainer clubResultDetailContainer = new ClubResultDetailContainer();

    //===========================================================
    // Getter & Setter
    //===========================================================

    public ClubResultDetailContainer getClubResultDetailContainer() {
        return clubResultDetailContainer;
    }

    //===========================================================
    // Methods
    //===========================================================

    @Override
    public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        // Kept as its own if, so the results tag only resets the counter and never creates an
        // item.
        if (qName.equals("results")) {
            positionOfResult = 1;
        }
        // The first result after a results start takes position 1, and each later one takes 2.
        if (qName.equals("result")) {
            item = new ClubResultDetail();
            item.position = positionOfResult;
            positionOfResult = 2;
        } else if (qName.equals("block")) {
            // A block start opens the header item; it joins the list only when its first title
            // closes.
            item = new ClubResultDetail();
            isBlock = true;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        // isBlock is cleared after the first title, so any further title goes to the container.
        if (isBlock && qName.equalsIgnoreCase("title")) {
            item.setTitle(currentValue);
            clubResultDetails.add(item);
            isBlock = false;
        }else if (qName.equalsIgnoreCase("title")) {
            clubResultDetailContainer.setTitle(currentValue);
        }
        else if (qName.equalsIgnoreCase("match")) {
            item.setMatch(currentValue);
        } else if (qName.equalsIgnoreCase("score")) {
            item.setScore(currentValue);
        }else if (qName.equalsIgnoreCase("pouleid")) {
            // pouleid and date are stored on whichever item is current, which is the latest result
            // or block header.
            item.setPoulId(currentValue);
        }else if (qName.equalsIgnoreCase("date")) {
            item.setDate(currentValue);
        }else if (qName.equalsIgnoreCase("result")) {
            clubResultDetails.add(item);
        } else if (qName.equals("results")) {
            // A titled second-to-last row means the header sits directly before a single result,
            // which gets 4; otherwise the last result gets 3. Fewer than two rows makes get throw
            // IndexOutOfBoundsException.
            if (clubResultDetails.get(clubResultDetails.size() - 2).getTitle() != null) {
                positionOfResult = 4;
            } else {
                positionOfResult = 3;
            }
            clubResultDetails.get(clubResultDetails.size() - 1).position = positionOfResult;
        }
    }

    @Override
    public void endDocument() throws SAXException {
        // The cloned list belongs to the container, so clearing the working list afterwards leaves
        // the container's rows intact.
        clubResultDetailContainer.setClubResultDetail((List<ClubResultDetail>) clubResultDetails.clone());
        clubResultDetails.clear();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ch, start, length);
        }
    }

}
