/*
 * Reads the XML for a member into a Person as a SAX handler: a member start tag creates the
 * Person, characters collects each child's text, and the child's end tag copies that text onto the
 * Person field of the same name, with case ignored. Mobile and phone tags append to lists, so
 * repeated tags keep every number. getAgendaTrainerDetailItem is read once the parse has finished.
 */
package nl.telvenex.alliance.parsers.agenda;

import nl.telvenex.alliance.beens.agenda.AgendaDetailItem;
import nl.telvenex.alliance.beens.common.Person;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgendaDetailMemberParser extends DefaultHandler {
    Boolean currentElement = false;
    String currentValue = "";
    AgendaDetailItem adi = new AgendaDetailItem();
    /**
     * Replaced at every member start tag, so after a document with several members only the last
     * one remains, and it stays null if no member tag was seen. The child end tags expect it to
     * exist already.
     */
    Person currentPerson = null;

    public Person getAgendaTrainerDetailItem() {
        return currentPerson;
    }

    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        // Resetting the text here means that at an end tag currentValue holds only the text read
        // since the latest start tag.
        currentValue = "";
        if(localName.equals("member")) {
        	currentPerson = new Person();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        
        if (localName.equalsIgnoreCase("memberid"))
        	currentPerson.setMemberid(currentValue);
        else if (localName.equalsIgnoreCase("firstname"))
        	currentPerson.setFirstname(currentValue);
        else if (localName.equalsIgnoreCase("lastname"))
        	currentPerson.setLastname(currentValue);
        else if (localName.equalsIgnoreCase("middlename"))
        	currentPerson.setMiddlename(currentValue);
        else if (localName.equalsIgnoreCase("fullname"))
        	currentPerson.setFullname(currentValue);
        else if (localName.equalsIgnoreCase("email1"))
        	currentPerson.setEmail1(currentValue);
        else if (localName.equalsIgnoreCase("email2"))
        	currentPerson.setEmail2(currentValue);
        else if (localName.equalsIgnoreCase("initials"))
        	currentPerson.setInitials(currentValue);
        else if (localName.equalsIgnoreCase("birth"))
        	currentPerson.setBirth(currentValue);
        else if (localName.equalsIgnoreCase("gender"))
        	currentPerson.setGender(currentValue);
        else if (localName.equalsIgnoreCase("mobile"))
        	currentPerson.getMobile().add(currentValue);
        else if (localName.equalsIgnoreCase("phone"))
        	currentPerson.getPhone().add(currentValue);
        else if (localName.equalsIgnoreCase("membersince"))
        	currentPerson.setMembersince(currentValue);
        else if (localName.equalsIgnoreCase("photo"))
        	currentPerson.setPhoto(currentValue);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one element's text in several calls, so the pieces are joined.
        // currentElement turns false at every end tag, so text between a child's end tag and its
        // parent's end tag is not added.
        if(currentElement){
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
