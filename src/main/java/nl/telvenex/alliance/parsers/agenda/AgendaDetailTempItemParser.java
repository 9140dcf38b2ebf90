/*
 * Builds a list of AgendaTempItem entries from label elements in an XML reply using SAX callbacks.
 * Each label start creates an entry, and its name, value and memberid children fill it. The label
 * end stamps the entry with the last title read and appends it to the list returned by
 * getAgendaTempItem.
 */
package nl.telvenex.alliance.parsers.agenda;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.agenda.AgendaTempItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgendaDetailTempItemParser extends DefaultHandler {
    Boolean currentElement = false;
    String currentValue = "";
    /**
     * Holds the latest title text, and each label copies it when it closes. A title must therefore
     * close before the labels it applies to, and labels read before any title get the empty
     * string.
     */
    String title = "";
    
    List<AgendaTempItem> list = new ArrayList<AgendaTempItem>();
    AgendaTempItem ati = null;

    public List<AgendaTempItem> getAgendaTempItem() {
        return list;
    }

    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        if(localName.equals("label"))
        	ati = new AgendaTempItem();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        // Name, value and memberid need a label start tag before them, because ati is null until
        // then.
        if(localName.equals("name"))
        	ati.name = currentValue;
        else if(localName.equals("value"))
        	ati.value = currentValue;
        else if(localName.equals("memberid"))
        	ati.memberid = currentValue;
        else if(localName.equals("title"))
        	title = currentValue;
        else if(localName.equals("label")) {
        	ati.title = title;
        	list.add(ati);
        }
        
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if(currentElement){
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
