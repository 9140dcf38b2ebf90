/*
 * Builds one ClubDetailItem from a SAX stream of club XML that has four sections: matchinfo,
 * leagueschedule, leaguestanding and leagueresults. startElement clears the text buffer, sets the
 * flag for the section that opens and creates the object the next fields belong to. characters
 * collects text, and endElement stores that text in a field chosen by both the tag name and the
 * open section, then adds finished objects to their lists. Tags are matched on localName, so the
 * parser that drives this handler must fill it in. After parsing, getClubDetailItem returns the
 * result.
 */
package nl.telvenex.alliance.activities.clubs;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.beens.clubs.ClubDetailItem;
import nl.telvenex.alliance.beens.clubs.MatchInfo;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Rank;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.beens.profile.Wedstrijd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ClubDetailParser extends DefaultHandler {

	/**
	 * The single result object, filled during the whole parse and returned by getClubDetailItem.
	 */
	ClubDetailItem cdi;
	Wedstrijd ed;

	public ClubDetailParser() {
		cdi = new ClubDetailItem();
	}

	/**
	 * True only between a start tag and its end tag, so text after a closing tag and before the
	 * next opening tag is dropped.
	 */
	Boolean currentElement = false;
	/**
	 * Cleared at every start tag, so when a tag closes it holds only the text since the most
	 * recent start tag.
	 */
	String currentValue = "";

	/**
	 * The section flags route shared tag names such as title and date. matchInternalCheck tells
	 * the inner match element, which holds the match text, apart from the outer match element that
	 * wraps one schedule entry.
	 */
	boolean matchInfoCheck = false;
	boolean matchInternalCheck = false;
	boolean rankInfoCheck = false;
	boolean resultInfoCheck = false;
	boolean programmaCheck = false;

	MatchInfo item = null;
	Programma prog = null;

	/**
	 * Rows are collected here and copied into cdi.listRanking when leaguestanding closes.
	 */
	public List<Rank> listRanking = new ArrayList<Rank>();
	Rank rankItem = null;
	Result resultItem = null;

	/** Called when tag starts */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		// Start tags are compared case-sensitively, but most end tags ignore case.
		if (localName.equals("matchinfo")) {
			matchInfoCheck = true;
			item = new MatchInfo();
		} else if (localName.equals("leagueschedule")) {
			programmaCheck = true;
		} else if (localName.equals("leaguestanding")) {
			rankInfoCheck = true;
		} else if (localName.equals("leagueresults")) {
			resultInfoCheck = true;

		} else if (localName.equals("label") && matchInfoCheck) {
			ed = new Wedstrijd();
		} else if (localName.equals("route") && matchInfoCheck) {
			ed = new Wedstrijd();
		} else if (localName.equals("match") && programmaCheck && !matchInternalCheck) {
			prog = new Programma();
		} else if (localName.equals("rankingrow")) {
			rankItem = new Rank();
		} else if (localName.equals("results")) {
			resultItem = new Result();
		}

	}

	/** Called when tag closing */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// One else-if chain handles every end tag, so the first matching branch wins, e.g. a date
		// inside the schedule never reaches the results branches.
		currentElement = false;

		/** set value */
		if (localName.equalsIgnoreCase("teamid"))
			cdi.teamID = currentValue;
		else if (localName.equalsIgnoreCase("teamfederationpoolid"))
			cdi.teamFederationPoolID = currentValue;
		else if (localName.equalsIgnoreCase("clubid"))
			cdi.clubID = currentValue;
		else if (localName.equalsIgnoreCase("title") && !matchInfoCheck
				&& !programmaCheck && !rankInfoCheck && !resultInfoCheck) {
			cdi.title = currentValue;



		} else if (localName.equalsIgnoreCase("name") && matchInfoCheck) {
			ed.name = currentValue;
		} else if (localName.equalsIgnoreCase("value") && matchInfoCheck) {
			ed.detail = currentValue;
		} else if (localName.equalsIgnoreCase("title") && matchInfoCheck) {
			item.title = currentValue;

		} else if (localName.equalsIgnoreCase("geocode_lon") && matchInfoCheck) {
			// Both geocode tags write into the current ed.route and mark it as a route.
			ed.route.geocode_lon = currentValue;
			ed.isRout = true;
			ed.editTask = true;
		} else if (localName.equalsIgnoreCase("geocode_lat") && matchInfoCheck) {
			ed.route.geocode_lat = currentValue;
			ed.isRout = true;
			ed.editTask = true;

		} else if (localName.equalsIgnoreCase("route") && matchInfoCheck) {
			// Both label and route entries are added to the match info list when they close.
			item.itemList.add(ed);
		} else if (localName.equalsIgnoreCase("label") && matchInfoCheck) {
			item.itemList.add(ed);
		} else if (localName.equals("matchinfo")) {
			matchInfoCheck = false;
			cdi.item = item;
		}

		/** Programme Code */

		else if (localName.equalsIgnoreCase("date") && programmaCheck) {
			// Closing date sets the flag that the inner match tag relies on, so a schedule entry
			// must list its date before the inner match.
			matchInternalCheck = true;

			prog.date = currentValue;
		} else if (localName.equalsIgnoreCase("time") && programmaCheck) {

			prog.time = currentValue;
		} else if (localName.equalsIgnoreCase("score") && programmaCheck) {

			prog.score = currentValue;
		} else if (localName.equalsIgnoreCase("match") && programmaCheck
				&& matchInternalCheck) {
			matchInternalCheck = false;

			prog.match = currentValue;
		}

		else if (localName.equalsIgnoreCase("title") && programmaCheck) {
			cdi.programmaTitle = currentValue;

		} else if (localName.equalsIgnoreCase("match") && programmaCheck && !matchInternalCheck) {
			cdi.programmaList.add(prog);
		} else if (localName.equals("leagueschedule")) {
			programmaCheck = false;
		}

		/** RankItem Code */

		else if (localName.equalsIgnoreCase("ranking") && rankInfoCheck) {

			rankItem.setRanking(currentValue);
		} else if (localName.equalsIgnoreCase("clubname") && rankInfoCheck) {

			rankItem.setClubname(currentValue);
		} else if (localName.equalsIgnoreCase("numberofmatches") && rankInfoCheck) {

			rankItem.setNumberofmatches(currentValue);
		} else if (localName.equalsIgnoreCase("points") && rankInfoCheck) {

			rankItem.setPoints(currentValue);
		} else if (localName.equalsIgnoreCase("won") && rankInfoCheck) {

			rankItem.setWon(currentValue);
		} else if (localName.equalsIgnoreCase("draw") && rankInfoCheck) {

			rankItem.setDraw(currentValue);
		} else if (localName.equalsIgnoreCase("lost") && rankInfoCheck) {

			rankItem.setLost(currentValue);
		} else if (localName.equalsIgnoreCase("goalsfor") && rankInfoCheck) {

			rankItem.setGoalsfor(currentValue);
		} else if (localName.equalsIgnoreCase("goalsagainst") && rankInfoCheck) {

			rankItem.setGoalsagainst(currentValue);
		} else if (localName.equalsIgnoreCase("punishment") && rankInfoCheck) {

			rankItem.setPunishment(currentValue);
		} else if (localName.equalsIgnoreCase("rankingrow") && rankInfoCheck) {
			listRanking.add(rankItem);
		} else if (localName.equalsIgnoreCase("leaguestanding") && rankInfoCheck) {
			// Closing the standings section turns its flag off and copies all rows collected so
			// far.
			rankInfoCheck = false;
			cdi.listRanking.addAll(listRanking);
		} else if (localName.equalsIgnoreCase("title") && rankInfoCheck) {
			cdi.rankTitle = currentValue;

		}

		/** resultInfo Code */

		else if (localName.equalsIgnoreCase("date") && resultInfoCheck) {

			resultItem.setDate(currentValue);
		} else if (localName.equalsIgnoreCase("hometeam") && resultInfoCheck) {

			resultItem.setHometeam(currentValue);
		} else if (localName.equalsIgnoreCase("opponentteam") && resultInfoCheck) {

			resultItem.setOpponentteam(currentValue);
		} else if (localName.equalsIgnoreCase("homegoals") && resultInfoCheck) {

			resultItem.setHomegoals(currentValue);
		} else if (localName.equalsIgnoreCase("awaygoals") && resultInfoCheck) {

			resultItem.setAwaygoals(currentValue);
		} else if (localName.equalsIgnoreCase("results") && resultInfoCheck) {
			// Each results element is added as it closes; closing leagueresults only turns the
			// section flag off.
			cdi.resultList.add(resultItem);
		} else if (localName.equalsIgnoreCase("title") && resultInfoCheck) {

			cdi.resultTitle = currentValue;
		} else if (localName.equalsIgnoreCase("leagueresults")) {
			resultInfoCheck = false;

		}

	}

	/** Called to get tag characters */
	@Override
	public void characters(char ch[], int start, int length) throws SAXException {
		if (currentElement) {
			// SAX may split one text node into several calls, so the pieces are appended.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	public ClubDetailItem getClubDetailItem() {
		return cdi;
	}

}
