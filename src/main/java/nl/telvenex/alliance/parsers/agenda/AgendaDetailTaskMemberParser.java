/*
 * Collects task items and team members from an XML reply into one AgendaDetailItem through SAX
 * callbacks. Taskitem and member start tags create the current entry, child end tags copy text
 * into it, and the closing taskitem or member tag adds it to taskitemsList or teammembersList. The
 * result is read afterwards through getAgendaDetailItem.
 */
package nl.telvenex.alliance.parsers.agenda;

import nl.telvenex.alliance.beens.agenda.AgendaDetailItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaskItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTeamMember;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgendaDetailTaskMemberParser extends DefaultHandler {
    Boolean currentElement = false;
    String currentValue = "";
    AgendaDetailItem adi = new AgendaDetailItem();
    AgendaDetailTaskItem agendaDetailTaskItem = null;
    AgendaDetailTeamMember agendaDetailTeamMember = null;

    public AgendaDetailItem getAgendaDetailItem() {
        return adi;
    }

    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        if(localName.equals("taskitem")) {
        	agendaDetailTaskItem = new AgendaDetailTaskItem();
        }
        else if(localName.equals("member")) {
        	agendaDetailTeamMember = new AgendaDetailTeamMember();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        
        // The task checks and the member checks are two separate chains, so every end tag is
        // tested against both. id and itemname need a taskitem start tag before them, and memberid
        // and fullname need a member start tag.
        if (localName.equalsIgnoreCase("id"))
        	agendaDetailTaskItem.id = currentValue;
        else if (localName.equalsIgnoreCase("itemname"))
        	agendaDetailTaskItem.itemname = currentValue;
        else if(localName.equalsIgnoreCase("taskitem")) {
        	adi.taskitemsList.add(agendaDetailTaskItem);
        }
        
        // memberid ignores case, but fullname and member here match case-sensitively.
        if (localName.equalsIgnoreCase("memberid"))
        	agendaDetailTeamMember.memberid = currentValue;
        else if (localName.equals("fullname"))
        	agendaDetailTeamMember.fullname = currentValue;
        else if (localName.equals("member")) {
        	adi.teammembersList.add(agendaDetailTeamMember);
        }
        
        
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text pieces are joined only until the next end tag, since SAX may split one element's
        // text across calls.
        if(currentElement){
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
