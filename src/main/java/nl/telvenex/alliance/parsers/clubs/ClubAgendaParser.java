/*
 * Builds a flat list of ClubAgenda rows for a list grouped by date. Each agendaitems element
 * becomes one item. The first item of each new start date is marked as a section header and
 * followed by a non-section row built from it, so the date heading and its first entry become
 * separate rows. endDocument then gives every non-section row a position code based on the row
 * before it, which marks whether it stands alone in its group or comes first, in the middle or
 * last.
 */
package nl.telvenex.alliance.parsers.clubs;

import java.util.ArrayList;

import nl.telvenex.alliance.beens.clubs.ClubAgenda;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClubAgendaParser extends DefaultHandler {

    //===========================================================
    // Fields
    //===========================================================

    private Boolean currentElement = false;
    private String currentValue = "";
    private ClubAgenda item = null;
    /**
     * Starts as "", so the first item opens a section unless its start date is itself empty.
     */
    private String previousDate = "";
    private ArrayList<ClubAgenda> agendaList = new ArrayList<ClubAgenda>();
    /**
     * Set when an item opens a new date and cleared once the extra row for that header has been
     * added.
     */
    private boolean isDateSame;

    //===========================================================
    // Getter & Setter
    //===========================================================

    public ArrayList<ClubAgenda> getItemsList() {
        return agendaList;
    }

    //===========================================================
    // Methods
    //===========================================================

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        if (localName.equals("agendaitems")) {
            item = new ClubAgenda();
            // The index is the list size at creation; because the header's extra row takes index +
            // 1, each index matches the row's position in the list.
            item.setIndex(agendaList.size());
        }

    }

    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;

        if (localName.equalsIgnoreCase("agendaid")) {
            item.setAgendaId(currentValue);
        } else if (localName.equalsIgnoreCase("agendastartdate")) {
            item.setAgendastartdate(currentValue);
            // Example with start dates A, A, B: the first A differs from "" and becomes a header,
            // the second A matches and does not, and B becomes a header again.
            if (currentValue.equals(previousDate)) {
                item.isSection = false;
            } else {
                item.isSection = true;
                isDateSame = true;
            }
            previousDate = currentValue;

        } else if (localName.equalsIgnoreCase("agendaenddate")) {
            item.setAgendaenddate(currentValue);
        } else if (localName.equalsIgnoreCase("agendastarttime")) {
            item.setAgendastarttime(currentValue);
        } else if (localName.equalsIgnoreCase("agendaendtime")) {
            item.setAgendaendtime(currentValue);
        } else if (localName.equalsIgnoreCase("agendatitle")) {
            item.setAgendatitle(currentValue);
        } else if (localName.equalsIgnoreCase("agendatext")) {
            item.setAgendatext(currentValue);
        } else if (localName.equalsIgnoreCase("agendalocation")) {
            item.setAgendalocation(currentValue);
        } else if (localName.equalsIgnoreCase("agendaorganisation")) {
            item.setAgendaorganisation(currentValue);
        } else if (localName.equalsIgnoreCase("agendaitems")) {
            // Forces the first item to be a header even when its start date matched the initial ""
            // or never arrived, so list position 0 always holds a section row.
            if (agendaList.isEmpty() && !item.isSection) {
                item.isSection = true;
                isDateSame = true;
            }
            agendaList.add(item);
            if (isDateSame) {
                // The row added after the header carries isSection false and index + 1, so the
                // header item itself is listed only as a heading.
                ClubAgenda row = new ClubAgenda(item);
                row.isSection = false;
                row.setIndex(item.getIndex() + 1);
                agendaList.add(row);
                isDateSame = false;
            }
        }
    }

    @Override
    public void endDocument() throws SAXException {

        // Trace for a header H followed by rows r1, r2, r3: r1 gets 4; r2 sees 4, so r1 becomes 1
        // and r2 becomes 3; r3 sees 3, so r2 becomes 2 and r3 becomes 3. A lone row keeps 4.
        // Because index 0 is always a section, get(i - 1) is only reached for i of at least 1.
        for (int i = 0; i < agendaList.size(); i++) {
            ClubAgenda currentAgenda = agendaList.get(i);
            if (currentAgenda.isSection == false) {
                ClubAgenda previousAgenda = agendaList.get(i - 1);
                if (previousAgenda.isSection) {
                    currentAgenda.position = 4;
                } else if (previousAgenda.position == 4) {
                    previousAgenda.position = 1;
                    currentAgenda.position = 3;
                } else if (previousAgenda.position == 3) {
                    previousAgenda.position = 2;
                    currentAgenda.position = 3;
                } else if (previousAgenda.position == 2) {
                    currentAgenda.position = 3;
                }
            }
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (currentElement) {
            currentValue = currentValue + new String(ch, start, length);
        }
    }

}
