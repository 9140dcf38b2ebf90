/*
 * Turns member search results in XML into a list of User objects, creating one per member element
 * and filling it from child element text. Phone and mobile entries can repeat and are collected
 * into lists, while other fields keep a single value. Each completed member is added to the list,
 * and its name and photo are written to the Android verbose log.
 */
package nl.telvenex.alliance.parsers.clubs;

import android.util.Log;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.profile.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchItemParser extends DefaultHandler {

    /**
     * True only between a start tag and its end tag, so text is buffered only for elements.
     */
    Boolean currentElement = false;
    String currentValue = "";
    User item = null;
    private ArrayList<User> itemsList = new ArrayList<User>();
    
    public SearchItemParser() {
        super();
    }
    
    /**
     * Returns the list the parser fills.
     */
    public ArrayList<User> getItemsList()
    {
        return this.itemsList;
    }
    

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        if (localName.equals("member")) {
            item = new User();
            // Logs each member start at verbose level.
            Log.v("start","Member found");
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        if (localName.equalsIgnoreCase("memberid"))
        {
            item.setMemberid(currentValue);
        }
        else if (localName.equalsIgnoreCase("name"))
        {
            item.setFullname(currentValue);
        }
        else if (localName.equalsIgnoreCase("photo"))
        {
            // Each space becomes %20, so team photo.jpg is stored as team%20photo.jpg; other
            // characters are left unchanged.
            item.setPhoto(currentValue.replaceAll(" ","%20"));
        }
        else if (localName.equalsIgnoreCase("birthday"))
        {
            item.setBirth(currentValue);
        }
        else if (localName.equalsIgnoreCase("mobile"))
        {
            // Each mobile element appends to the User's list, so a member with two mobile entries
            // keeps both, in document order.
            item.getMobile().add(currentValue);
        }
        else if (localName.equalsIgnoreCase("phone"))
        {
            item.getPhone().add(currentValue);
        }
        else if (localName.equalsIgnoreCase("email1"))
        {
            // email1 and email2 are stored in separate fields, with no list.
            item.setEmail1(currentValue);
        }
        else if (localName.equalsIgnoreCase("email2"))
        {
            item.setEmail2(currentValue);
        }
        else if (localName.equalsIgnoreCase("member"))
        {
            itemsList.add(item);
            // These log calls run after the add, once the member's fields have been filled.
            Log.v("name",item.getFullname());
            Log.v("Photo",item.getPhoto());
        }
    }
    
    @Override 
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // SAX can split text across several calls; the pieces are joined here.
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
