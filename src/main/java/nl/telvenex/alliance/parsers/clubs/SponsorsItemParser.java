/*
 * Collects both sponsor and category elements as Sponsor objects in one list, in the order they
 * appear. A start tag of either kind opens a new object, and the child elements set its id, name,
 * banner address and image size as text. The matching end tag appends the object to the list.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.Sponsor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SponsorsItemParser extends DefaultHandler {

    /**
     * Buffers text only while inside an element.
     */
    Boolean currentElement = false;
    String currentValue = "";
    Sponsor item = null;
    private ArrayList<Sponsor> itemsList = new ArrayList<Sponsor>();
    
    public SponsorsItemParser() {
        super();
    }
    
    /**
     * Returns the shared list, which holds sponsors and categories alike.
     */
    public ArrayList<Sponsor> getItemsList()
    {
        return this.itemsList;
    }
    
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        // Categories reuse the Sponsor type, so callers cannot tell the two apart by class.
        if (localName.equals("sponsor") || localName.equals("category")) {
            item = new Sponsor();
        }
    }
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        // id and sponsorid both set the id, so if both appear the later one wins.
        if (localName.equalsIgnoreCase("id") || localName.equalsIgnoreCase("sponsorid"))
        {
            item.setId(currentValue);
        }
        else if (localName.equalsIgnoreCase("name"))
        {
            item.setName(currentValue);
        }
        else if (localName.equalsIgnoreCase("banner"))
        {
            item.setBannerUrl(currentValue);
        }
        else if (localName.equalsIgnoreCase("width"))
        {
            // Width and height stay as text, exactly as they appear in the element.
            item.setImgWidth(currentValue);
        }
        else if (localName.equalsIgnoreCase("height"))
        {
            item.setImgHeight(currentValue);
        }
        else if (localName.equalsIgnoreCase("sponsor") || localName.equalsIgnoreCase("category"))
        {
            // The object is added only when its own end tag closes it.
            itemsList.add(item);
        }
    }
    @Override 
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            // Joins the text fragments of a single element.
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
