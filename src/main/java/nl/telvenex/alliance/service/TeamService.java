/*
 * Fetches and updates a club's team data on a server and reports each outcome to the caller
 * through an Android Handler. Each public method starts a new thread that builds an XML feed from
 * ids held in DataStore's shared data source and posts it with WebUtils. The response is then
 * either parsed by a SAX content handler into a list or checked for a status marker. Results
 * arrive as Messages whose what code identifies the request, and every method's exception path
 * sends 101. DataStore's club, and where used its user and selectedTeam, must be set before a
 * call, since they are read on the worker thread.
 */
package nl.telvenex.alliance.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.clubs.FavouriteTeam;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.parsers.clubs.FavouriteTeamParser;
import nl.telvenex.alliance.parsers.clubs.MatchParser;
import nl.telvenex.alliance.parsers.clubs.PouleParser;
import nl.telvenex.alliance.parsers.clubs.RankParser;
import nl.telvenex.alliance.parsers.clubs.ResultParser;
import nl.telvenex.alliance.parsers.profile.TeamParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TeamService {

	/**
	 * Receives every result Message; sends come from worker threads, so the handling code runs on
	 * whatever thread owns this Handler's Looper.
	 */
	private Handler handler;

	public TeamService(Handler handler) {
		super();
		this.handler = handler;
	}

	/**
	 * Lists the club's teams for one category and delivers them as message 51.
	 */
	public boolean getTeamList(final int category) {
		new Thread() {
			public void run() {
				try {
					// The category is written into the feed as given, so category 3 yields
					// <categoryid>3</categoryid>.
					String xml = "<?xml version=\"1.0\"?> <feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><categoryid>" + category
							+ "</categoryid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.team_url, xml);

					// A fresh parser and content handler are built per request, so concurrent
					// calls never share parse state.
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					TeamParser newsItemParser = new TeamParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					// The parser fills its list during parse, so the list is read only after parse
					// has returned.
					Message message = handler.obtainMessage(51, newsItemParser.getTeamList());
					handler.sendMessage(message);
				} catch (SAXException se) {
					// A malformed response or a parser setup error lands here; both catch branches
					// send 101, and only the logged text differs.
					Log.w(("getNewsList"), "Error : While creating Parser " + se);
					handler.sendEmptyMessage(101);
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}
			}
		}.start();

		// The return value is a constant and says nothing about the request, which has barely
		// started; the outcome comes only through the handler.
		return false;
	}

	/**
	 * Sends the member's id and api key with the chosen team id; the response is only searched for
	 * a substring and is not parsed.
	 */
	public boolean getEditTeam(final String teamID) {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey()
							+ "</apikey><standardteamid>" + teamID + "</standardteamid></feed>";
					// Message 14 with true is sent only when the response reports status 1.
					// Any other status gives 101.
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.eidt_personal_team_url, xml);
					// The match is literal, so a response of <status> 1</status>, with a space or
					// any attribute on the element, also leads to 101.
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(14, Boolean.valueOf(true));
						handler.sendMessage(message);
					} else {
						handler.sendEmptyMessage(101);
					}
				} catch (Exception e) {
					// This also catches a NullPointerException when the club or user in DataStore
					// has not been set, which reaches the handler as 101.
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}

			}
		}.start();

		return false;
	}

	/**
	 * Loads matches for DataStore's selectedTeam and delivers them as message 11.
	 */
	public boolean getTeamMachesList() {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<teamid>" + DataStore.getDataSource().selectedTeam.getTeamid() + "</teamid>" + "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.matches_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					MatchParser matchParser = new MatchParser();
					xr.setContentHandler(matchParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(11, matchParser.getMatchList());
					handler.sendMessage(message);
				} catch (SAXException se) {
					Log.w(("getNewsList"), "Error : While creating Parser " + se);
					handler.sendEmptyMessage(101);
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}

			}
		}.start();

		return false;
	}

	/**
	 * Returns nothing, unlike its siblings; the poule schedule arrives as message 15.
	 */
	public void getPouleschemaList() {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid>"
							+ "<apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey>"
							+ "<pouleid>" + DataStore.getDataSource().selectedTeam.getTeamfederationpoolid()
							+ "</pouleid>" + "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.pouleschema_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					PouleParser pouleParser = new PouleParser();
					xr.setContentHandler(pouleParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(15, pouleParser.getPouleList());
					handler.sendMessage(message);
				} catch (SAXException se) {
					Log.w(("getNewsList"), "Error : While creating Parser " + se);
					handler.sendEmptyMessage(101);
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}
			}
		}.start();

	}

	/**
	 * Sends the same club and team feed as the match request; only the URL and the parser differ,
	 * and the rankings arrive as message 16.
	 */
	public boolean getTeamRankList() {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<teamid>" + DataStore.getDataSource().selectedTeam.getTeamid() + "</teamid>" + "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.team_ranking_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					RankParser matchParser = new RankParser();
					xr.setContentHandler(matchParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(16, matchParser.getRankList());
					handler.sendMessage(message);
				} catch (SAXException se) {
					Log.w(("getNewsList"), "Error : While creating Parser " + se);
					handler.sendEmptyMessage(101);
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}
			}
		}.start();

		return false;
	}

	/**
	 * Team results arrive as message 17, built from the same club and team feed as rankings and
	 * matches.
	 */
	public boolean getTeamResultList() {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<teamid>" + DataStore.getDataSource().selectedTeam.getTeamid() + "</teamid>" + "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.team_result_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					ResultParser matchParser = new ResultParser();
					xr.setContentHandler(matchParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(17, matchParser.getRsultList());
					handler.sendMessage(message);
				} catch (SAXException se) {
					Log.w(("getNewsList"), "Error : While creating Parser " + se);
					handler.sendEmptyMessage(101);
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Keyed only by club and member credentials, so no team needs to be selected; favourites
	 * arrive as message 19.
	 */
	public boolean getFavouriteTeamList() {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid>" + "<apikey>"
							+ DataStore.getDataSource().user.getApikey() + "</apikey>" + "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.team_favourite_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					FavouriteTeamParser matchParser = new FavouriteTeamParser();
					xr.setContentHandler(matchParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(19, matchParser.getItemsList());
					handler.sendMessage(message);
				} catch (SAXException se) {
					Log.w(("getNewsList"), "Error : While creating Parser " + se);
					handler.sendEmptyMessage(101);
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Adds the given team to the member's favourites.
	 */
	public boolean getAddFavouriteTeam(final Team team) {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid>" + "<apikey>"
							+ DataStore.getDataSource().user.getApikey() + "</apikey>" + "<favoteamid>" + team.getTeamid() + "</favoteamid>"
							+ "</feed>";

					Message message;
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.team_add_favourite_url, xml);
					// Both outcomes send message 20, and only the text in obj differs, so a
					// handler cannot tell success from the what code; 101 here means an exception.
					if (xmlResponse.contains("<status>1</status>")) {
						message = handler.obtainMessage(20, "Team wordt toegevoegd aan je lijst met favorieten");
					} else {
						message = handler.obtainMessage(20, "Ooops! there is some error in your request");
					}
					handler.sendMessage(message);

				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}

			}
		}.start();
		return false;
	}

	/**
	 * Removes a favourite by its team id; success is the empty message 21, while a non-matching
	 * status or an exception gives 101.
	 */
	public boolean getDeleteFavouriteTeam(final FavouriteTeam team) {
		new Thread() {
			public void run() {
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<clubid>" + DataStore.getDataSource().club.getClubID()
							+ "</clubid>" + "<memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid>" + "<apikey>"
							+ DataStore.getDataSource().user.getApikey() + "</apikey>" + "<favoteamid>" + team.getTeamid() + "</favoteamid>"
							+ "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.team_delete_favourite_url, xml);
					// Uses the same literal status check as the add and edit calls.
					if (xmlResponse.contains("<status>1</status>")) {
						handler.sendEmptyMessage(21);
					} else {
						handler.sendEmptyMessage(101);
					}
				} catch (Exception e) {
					Log.w(("getNewsList"), "Error : " + e);
					handler.sendEmptyMessage(101);
				}

			}
		}.start();
		return false;
	}

}
