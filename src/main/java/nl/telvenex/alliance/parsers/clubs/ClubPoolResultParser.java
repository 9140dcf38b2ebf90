/*
 * Flattens a results XML into rows of ClubResultDetail held by one ClubResultDetailContainer. A
 * results element opens a header item, which becomes a titled row when its first title closes.
 * Each result element becomes a row whose position code says where it sits in its block. Closing
 * results then fixes the code of the block's last row. endDocument hands a copy of the rows to the
 * container and empties the working list.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.clubs.ClubResultDetail;
import nl.telvenex.alliance.beens.clubs.ClubResultDetailContainer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClubPoolResultParser extends DefaultHandler {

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
        if (qName.equals("results")) {
            // positionOfResult is read by the next result start: the first result of a block gets
            // 1 and switches it to 2 for the rest.
            positionOfResult = 1;
            item = new ClubResultDetail();
            isBlock = true;
        } else if (qName.equals("result")) {
            item = new ClubResultDetail();
            item.position = positionOfResult;
            positionOfResult = 2;
        }
    }

    @Override

    public void endElement(String uri, String localName, String qName) throws SAXException {
        currentElement = false;
        // Only the first title after a results start names the block; isBlock is then cleared, so
        // later titles go to the container.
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
        } else if (qName.equalsIgnoreCase("result")) {
            clubResultDetails.add(item);
        } else if (qName.equals("results")) {
            // If the second-to-last row has a title, it is the block header and the block holds
            // one result, which gets 4; otherwise the last result gets 3. Example: header, r1
            // gives r1 4; header, r1, r2 gives r1 1 and r2 3. This needs at least two rows, or get
            // throws IndexOutOfBoundsException.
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
        // ArrayList.clone makes a new list with the same elements, so the clear below does not
        // empty the container's list.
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
