/*
 * Turns the XML of one agenda detail into a single AgendaDetailItem by acting as a SAX handler.
 * startElement opens sections and creates the entry object for each repeating element, characters
 * gathers the text, and endElement stores that text on the current entry or on the item and adds
 * finished entries to the item's lists. Section elements (matchinfo, taskinfo, leagueschedule,
 * leaguestanding, newsitems, leagueresults, assistants, players) each switch on their own boolean
 * flag. Shared child names such as title, name, memberid or date are routed by whichever flag is
 * set. No field is reset between documents, so one instance serves one parse, and
 * getAgendaDetailItem is read after it.
 */
package nl.telvenex.alliance.parsers.agenda;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.agenda.AgendaDetailItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaken;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaskItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTeamMember;
import nl.telvenex.alliance.beens.clubs.MatchInfo;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Rank;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.beens.news.NewsAgendaItem;
import nl.telvenex.alliance.beens.profile.Assistant;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.beens.profile.Wedstrijd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AgendaDetailParser extends DefaultHandler{
	
	/**
	 * True between a start tag and the next end tag, and characters appends only then. Text after
	 * a child closes but before its parent closes is dropped.
	 */
	Boolean currentElement = false;
	/**
	 * Cleared at every start tag, so at an end tag it holds the text since the latest start tag.
	 * At the outer schedule match end it therefore still holds the inner match text.
	 */
	String currentValue = "";
    /**
     * Task row for the current label inside taskinfo. It is filled by name, value, memberid and
     * taskitemid and added to listTaken when the label closes.
     */
    AgendaDetailTaken adt;
    /**
     * Match info row created when a label or route starts inside matchinfo. Its children write
     * into it until its end tag adds it to item.itemList.
     */
    Wedstrijd ed;
    
    /**
     * Each section flag is set when its section element starts and cleared when it ends.
     * endElement uses these flags to decide which object receives a shared child tag.
     */
    boolean matchInfoCheck = false;
    /**
     * Set by a date inside leagueschedule, so that the next match tag is read as the inner match
     * text and not as a new schedule entry.
     */
    boolean matchInternalCheck = false;
    boolean takenInfoCheck = false;
    boolean rankInfoCheck = false;
    boolean newsInfoCheck = false;
    /**
     * True only inside one newsitem. newsInfoCheck covers the section's own title.
     */
    boolean newsDInfoCheck = false;
    boolean resultInfoCheck = false;
    boolean assistantInfoCheck = false;
    boolean programmaCheck = false;
    boolean playerInfoCheck = false;
    /**
     * Lets only the first title element in the whole document become the item title.
     */
    boolean isRootTitleAcquired = false;
    
    AgendaDetailItem adi = new AgendaDetailItem();
    /**
     * Rank rows gathered while leaguestanding is open, then copied into adi.listRanking when that
     * section closes.
     */
    public List<Rank> listRanking = new ArrayList<Rank>();
    
    /**
     * Current entry for each repeating element. It is replaced at that element's start tag and
     * added to its list at the matching end tag.
     */
    Rank rankItem = null;
    Result resultItem = null;
    MatchInfo item = null;
    NewsAgendaItem nai = null;
    Assistant assistant = null;
    Programma prog = null;
    Player player = null;
    AgendaDetailTaskItem agendaDetailTaskItem = null;
    AgendaDetailTeamMember agendaDetailTeamMember = null;
    
    /**
     * Returns the same object the handler fills, so it is complete only after the parse has ended.
     */
    public AgendaDetailItem getAgendaDetailItem(){
        return adi;
    }
    
    public AgendaDetailParser(){
    }
    
    /**
     * Tag names are matched case-sensitively here, but endElement ignores case. Only the first
     * matching branch runs, so a label start creates a match row and never a task row while
     * matchinfo is open, even if taskinfo is open as well.
     */
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes attributes) throws SAXException {
        currentElement = true;
        currentValue = "";
        
        if (localName.equals("matchinfo")) {
            matchInfoCheck = true;
            item = new MatchInfo();
        }
        else if (localName.equals("taskinfo")
          ) {
            takenInfoCheck = true;
        }
        else if (localName.equals("leagueschedule")) {
            programmaCheck = true;
        }
        else if (localName.equals("leaguestanding")) {
            rankInfoCheck = true;
        }
        else if (localName.equals("newsitems")) {
            newsInfoCheck = true;
        }
        else if (localName.equals("leagueresults")) {
            resultInfoCheck = true;
        }
        else if (localName.equals("assistants")) {
            assistantInfoCheck = true;
        }
        else if (localName.equals("players")) {
            playerInfoCheck = true;
        }
        else if (localName.equals("label") && matchInfoCheck) {
            ed = new Wedstrijd();
        }
        else if (localName.equals("route") && matchInfoCheck) {
            ed = new Wedstrijd();
        }
        // program (the inner match element that follows the date starts no new entry)
        else if (localName.equals("match") && programmaCheck && !matchInternalCheck) {
            prog = new Programma();
        }
        else if (localName.equals("label") && takenInfoCheck) {
            adt = new AgendaDetailTaken();
        }
        else if (localName.equals("rankingrow")) {
            rankItem = new Rank();
        }
        else if (localName.equals("newsitem")) {
            newsDInfoCheck = true;
            nai = new NewsAgendaItem();
        }
        else if (localName.equals("results")) {
            resultItem = new Result();
        }
        else if (localName.equals("assistant")) {
            assistant = new Assistant();
        }
        else if (localName.equals("player")) {
            player = new Player();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        currentElement = false;
        
        // This if stands apart from the chain below, so the first title also runs through the
        // chain. For example, a first title inside matchinfo becomes both adi.title and
        // item.title.
        if (localName.equalsIgnoreCase("title") && !isRootTitleAcquired) {
        	adi.title = currentValue;
        	isRootTitleAcquired = true;
        }
        // Blank text is skipped, so the field keeps its earlier value. Other text goes to
        // Integer.parseInt untrimmed, so " 1" or a non-number throws NumberFormatException out of
        // the parse.
        if (localName.equalsIgnoreCase("dwfbutton") && !currentValue.trim().equals("")) {
        	adi.dwfbutton = Integer.parseInt(currentValue);
        }
        else if (localName.equalsIgnoreCase("showassistant") && !currentValue.trim().equals("")) {
    		adi.showassistant = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("showplayers") && !currentValue.trim().equals("")) {
    		adi.showplayers = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("showtasks") && !currentValue.trim().equals("")) {
    		adi.showtasks = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("edittasks") && !currentValue.trim().equals("")) {
    		adi.edittasks = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("teamid") && !currentValue.trim().equals("")) {
    		adi.teamid = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("matchid") && !currentValue.trim().equals("")) {
    		adi.matchid = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("teamfederationpoolid") && !currentValue.trim().equals("")) {
    		adi.teamfederationpoolid = Integer.parseInt(currentValue);
    	}
    	else if (localName.equalsIgnoreCase("name") && matchInfoCheck) {
            ed.name = currentValue;
        }
        else if (localName.equalsIgnoreCase("value") && matchInfoCheck) {
            ed.detail = currentValue;
        }	
        else if (localName.equalsIgnoreCase("title") && matchInfoCheck) {
            item.title = currentValue;
        }
        else if (localName.equalsIgnoreCase("geocode_lon") && matchInfoCheck) {
            // Either geocode tag marks the row as a route and sets editTask. Both write into
            // ed.route, which the Wedstrijd must already hold.
            ed.route.geocode_lon = currentValue;
            ed.isRout = true;
            ed.editTask = true;
        }
        else if (localName.equalsIgnoreCase("geocode_lat") && matchInfoCheck) {
            ed.route.geocode_lat = currentValue;
            ed.isRout = true;
            ed.editTask = true;
        }
        else if (localName.equalsIgnoreCase("route") && matchInfoCheck) {
            item.itemList.add(ed);
        }
        else if (localName.equalsIgnoreCase("label") && matchInfoCheck) {
            item.itemList.add(ed);
        }
        else if (localName.equals("matchinfo")){
            matchInfoCheck = false;
            adi.item = item;
        }
        else if (localName.equalsIgnoreCase("date") && programmaCheck) {
            matchInternalCheck = true;
            prog.date = currentValue;
        }
        else if (localName.equalsIgnoreCase("time") && programmaCheck) {
            prog.time = currentValue;
        }
        else if (localName.equalsIgnoreCase("score") && programmaCheck) {
            prog.score = currentValue;
        }
        else if (localName.equalsIgnoreCase("match") && programmaCheck && matchInternalCheck) {
            matchInternalCheck = false;
            prog.match = currentValue;
        }
        else if (localName.equalsIgnoreCase("title") && programmaCheck) {
            adi.programmaTitle = currentValue;
        }
        else if (localName.equalsIgnoreCase("match") && programmaCheck && !matchInternalCheck) {
            adi.programmaList.add(prog);
        }
        else if (localName.equals("leagueschedule")){
            programmaCheck = false;
        }
        else if (localName.equalsIgnoreCase("title") && takenInfoCheck) {
            adi.takenTitle = currentValue;
        }
        else if (localName.equalsIgnoreCase("name") && takenInfoCheck) {
            adt.name = currentValue;
        }
        else if (localName.equalsIgnoreCase("value") && takenInfoCheck) {
            adt.value = currentValue;
        }
        else if (localName.equalsIgnoreCase("memberid") && takenInfoCheck) {
            adt.memberid = currentValue;
        }
        else if (localName.equalsIgnoreCase("taskitemid") && takenInfoCheck) {
            adt.taskitemid = currentValue;
        }
        else if (localName.equalsIgnoreCase("label") && takenInfoCheck) {
            adi.listTaken.add(adt);
        }
        else if (localName.equals("taskinfo")){
            takenInfoCheck = false;
        }
        else if (localName.equalsIgnoreCase("ranking") && rankInfoCheck) {
            rankItem.setRanking(currentValue);
        }
        else if (localName.equalsIgnoreCase("clubname") && rankInfoCheck) {
            rankItem.setClubname(currentValue);
        }
        else if (localName.equalsIgnoreCase("numberofmatches") && rankInfoCheck) {
            rankItem.setNumberofmatches(currentValue);
        }
        else if (localName.equalsIgnoreCase("points") && rankInfoCheck) {
            rankItem.setPoints(currentValue);
        }
        else if (localName.equalsIgnoreCase("won") && rankInfoCheck) {
            rankItem.setWon(currentValue);
        }
        else if (localName.equalsIgnoreCase("draw") && rankInfoCheck) {
            rankItem.setDraw(currentValue);
        }
        else if (localName.equalsIgnoreCase("lost") && rankInfoCheck) {
            rankItem.setLost(currentValue);
        }
        else if (localName.equalsIgnoreCase("goalsfor") && rankInfoCheck) {
            rankItem.setGoalsfor(currentValue);
        }
        else if (localName.equalsIgnoreCase("goalsagainst") && rankInfoCheck) {
            rankItem.setGoalsagainst(currentValue);
        }
        else if (localName.equalsIgnoreCase("result") && rankInfoCheck) {
            rankItem.setResult(currentValue);
        }
        else if (localName.equalsIgnoreCase("punishment") && rankInfoCheck) {
            rankItem.setPunishment(currentValue);
        }
        else if (localName.equalsIgnoreCase("rankingrow") && rankInfoCheck) {
            listRanking.add(rankItem);
        }
        else if (localName.equalsIgnoreCase("leaguestanding") && rankInfoCheck) {
            rankInfoCheck = false;
            adi.listRanking.addAll(listRanking);
        }
        else if (localName.equalsIgnoreCase("title") && rankInfoCheck) {
            adi.rankTitle = currentValue;
        }
        else if (localName.equalsIgnoreCase("newsitems") && newsInfoCheck) {
            newsInfoCheck = false;
        }
        else if (localName.equalsIgnoreCase("title") && newsInfoCheck) {
            adi.newsTitle = currentValue;
            newsInfoCheck = false;
        }
        else if (localName.equalsIgnoreCase("title") && newsDInfoCheck) {
            nai.title = currentValue;
        }
        else if (localName.equalsIgnoreCase("description") && newsDInfoCheck) {
            nai.description = currentValue;
        }
        else if (localName.equalsIgnoreCase("newsitem") && newsDInfoCheck) {
            newsDInfoCheck = false;
            adi.newsList.add(nai);
        }
        else if (localName.equalsIgnoreCase("date") && resultInfoCheck) {
        	resultItem.setDate(currentValue);
        }
        else if (localName.equalsIgnoreCase("hometeam") && resultInfoCheck) {
        	resultItem.setHometeam(currentValue);
        }
        else if (localName.equalsIgnoreCase("opponentteam") && resultInfoCheck) {
        	resultItem.setOpponentteam(currentValue);
        }
        else if (localName.equalsIgnoreCase("homegoals") && resultInfoCheck) {
        	resultItem.setHomegoals(currentValue);
        }
        else if (localName.equalsIgnoreCase("awaygoals") && resultInfoCheck) {
        	resultItem.setAwaygoals(currentValue);
        }
        else if (localName.equalsIgnoreCase("results") && resultInfoCheck) {
        	adi.resultList.add(resultItem);
        }
        else if (localName.equalsIgnoreCase("title") && resultInfoCheck) {
            adi.resultTitle = currentValue;
        }
        else if (localName.equalsIgnoreCase("leagueresults")) {
            resultInfoCheck = false;
        }
        else if (localName.equalsIgnoreCase("title") && assistantInfoCheck) {
        	adi.assistantTitle = currentValue;
        }
        else if (localName.equalsIgnoreCase("memberid") && assistantInfoCheck) {
        	assistant.memberid = currentValue;
        }
        else if (localName.equalsIgnoreCase("firstname") && assistantInfoCheck) {
        	assistant.firstname = currentValue;
        }
        else if (localName.equalsIgnoreCase("lastname") && assistantInfoCheck) {
        	assistant.lastname = currentValue;
        }
        else if (localName.equalsIgnoreCase("middlename") && assistantInfoCheck) {
        	assistant.middlename = currentValue;
        }
        else if (localName.equalsIgnoreCase("fullname") && assistantInfoCheck) {
        	assistant.fullname = currentValue;
        }
        else if (localName.equalsIgnoreCase("email1") && assistantInfoCheck) {
        	assistant.email1 = currentValue;
        }
        else if (localName.equalsIgnoreCase("email2") && assistantInfoCheck) {
        	assistant.email2 = currentValue;
        }
        else if (localName.equalsIgnoreCase("initials") && assistantInfoCheck) {
        	assistant.initials= currentValue;
        }
        else if (localName.equalsIgnoreCase("birth") && assistantInfoCheck) {
        	assistant.birth = currentValue;
        }
        else if (localName.equalsIgnoreCase("mobile") && assistantInfoCheck) {
        	// Mobile and phone append, so repeated tags collect several numbers on one assistant.
        	assistant.mobile.add(currentValue);
        }
        else if (localName.equalsIgnoreCase("phone") && assistantInfoCheck) {
        	assistant.phone.add(currentValue);
        }
        else if (localName.equalsIgnoreCase("membersince") && assistantInfoCheck) {
        	assistant.membersince = currentValue;
        }
        else if (localName.equalsIgnoreCase("photo") && assistantInfoCheck) {
        	assistant.photo = currentValue;
        }
        else if (localName.equalsIgnoreCase("assistant")) {
            adi.assistantList.add(assistant);
        }
        else if (localName.equalsIgnoreCase("assistants")) {
        	assistantInfoCheck = false;
        }
        else if (localName.equalsIgnoreCase("memberid") && playerInfoCheck) {
        	player.setMemberid(currentValue);
        }
        else if (localName.equalsIgnoreCase("fullname") && playerInfoCheck) {
        	player.setFullname(currentValue);
        }
        else if (localName.equalsIgnoreCase("firstname") && playerInfoCheck) {
        	player.setFirstname(currentValue);
        }
        else if (localName.equalsIgnoreCase("middlename") && playerInfoCheck) {
        	player.setMiddlename(currentValue);
        }
        else if (localName.equalsIgnoreCase("lastname") && playerInfoCheck) {
        	player.setLastname(currentValue);
        }
        else if (localName.equalsIgnoreCase("initials") && playerInfoCheck) {
        	player.setInitials(currentValue);
        }
        else if (localName.equalsIgnoreCase("email1") && playerInfoCheck) {
        	player.setEmail1(currentValue);
        }
        else if (localName.equalsIgnoreCase("email2") && playerInfoCheck) {
        	player.setEmail2(currentValue);
        }
        else if (localName.equalsIgnoreCase("conformation") && playerInfoCheck  && !currentValue.trim().equals("")) {
        	player.setConformation(Integer.parseInt(currentValue));
        }
        else if (localName.equalsIgnoreCase("mobile") && playerInfoCheck) {
        	// Repeated mobile or phone tags each add one entry to the player's lists.
        	player.getMobile().add(currentValue);
        }
        else if (localName.equalsIgnoreCase("phone") && playerInfoCheck) {
        	player.getPhone().add(currentValue);
        }
        else if (localName.equalsIgnoreCase("gender") && playerInfoCheck) {
        	player.setGender(currentValue);
        }
        else if (localName.equalsIgnoreCase("membersince") && playerInfoCheck) {
        	player.setMembersince(currentValue);
        }
        else if (localName.equalsIgnoreCase("birth") && playerInfoCheck) {
        	player.setBirth(currentValue);
        }
        else if (localName.equalsIgnoreCase("photo") && playerInfoCheck) {
        	player.setPhoto(currentValue);
        }
        else if (localName.equalsIgnoreCase("financeresponsible") && playerInfoCheck) {
        	player.setFinanceresponsible(currentValue);
        }
        else if (localName.equalsIgnoreCase("player") && playerInfoCheck) {
        	adi.playerList.add(player);
        }
        else if (localName.equalsIgnoreCase("title") && playerInfoCheck) {
        	adi.playerTitle = currentValue;
        }
        else if (localName.equalsIgnoreCase("players")) {
        	playerInfoCheck = false;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one element's text in several calls, so the pieces are joined into
        // currentValue.
        if(currentElement){
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
