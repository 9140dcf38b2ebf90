/*
 * Fetches club lists, news items, news comments and sponsor details from the server, and posts
 * news comments. Each instance method starts its own thread and builds an XML request from the
 * shared DataStore data source. It sends the request with WebUtils, and most methods parse the XML
 * reply with a SAX content handler. Results reach the Handler given at construction as a Message
 * whose what code identifies the request, and failures arrive as a bare code instead.
 * getSponsorDetail is static and blocking: it returns its result or throws rather than messaging.
 */
package nl.telvenex.alliance.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.parsers.clubs.ClubParser;
import nl.telvenex.alliance.parsers.clubs.SponsorDetailParser;
import nl.telvenex.alliance.parsers.news.NewsCommentsParser;
import nl.telvenex.alliance.parsers.news.NewsItemParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ClubService {
	/**
	 * Receives the results and error codes of every instance method; messages are delivered on the
	 * thread the Handler is bound to, not on the worker threads.
	 */
	private Handler handler;

	public ClubService(Handler handler) {
		super();
		this.handler = handler;
	}

	/**
	 * Requires DataStore's club to be set. Sends what 1 with the parsed news list when the reply
	 * carries status 1, otherwise 101; a missing club or any request or parse error also ends in
	 * 101.
	 */
	public void getNewsList() {
        new Thread() {
			public void run() {
				// Gives the worker thread a Looper; loop() is never called, so nothing is
				// dispatched on this thread and it ends when run returns.
				Looper.prepare();
				   try {
					   String postString = "<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.newsUrl, postString);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               
		               NewsItemParser newsItemParser = new NewsItemParser();
		               // Success is a plain substring test: a reply written as "<status>
		               // 1</status>" goes to the else branch, and a null reply makes contains
		               // throw, which the catch turns into 101.
		               if(xmlResponse.contains("<status>1</status>")){
		            	   xr.setContentHandler(newsItemParser);
		                   InputSource inStream = new InputSource();
		                   inStream.setCharacterStream(new StringReader(xmlResponse));
		                   xr.parse(inStream);
		                   
			               // obtainMessage stores the list the parser filled during parsing as
			               // obj, with what 1.
			               Message message = handler.obtainMessage(1, newsItemParser.getItemsList());
			               handler.sendMessage(message);
		               } else {
			            	//error
			               handler.sendEmptyMessage(101);	
			            }
			         } catch (SAXException e) {
			            // SAXException comes either from newSAXParser or from parsing a malformed
			            // reply; both paths send the same 101 as the general catch.
			            Log.w("getNewsList", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(101);
			         } catch (Exception e) {
			            Log.w("getNewsList", e);
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
	}
    /**
     * Reads the selected item as newsList.get(newsItemIndex), so the list and index must be set
     * first; an index outside the list throws and is reported as 101. A status-1 reply sends what
     * 9 with the parsed comments.
     */
    public void getNewsCommentsList() {
        new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String postString = "<?xml version=\"1.0\"?><feed><clubid>"+
					   DataStore.getDataSource().club.getClubID()+"</clubid><newsid>"+
					   DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getId()+"</newsid></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.news_comments_url, postString);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               if(xmlResponse.contains("<status>1</status>")){
			               NewsCommentsParser newsItemParser = new NewsCommentsParser();
			               xr.setContentHandler(newsItemParser);
		                   InputSource inStream = new InputSource();
		                   inStream.setCharacterStream(new StringReader(xmlResponse));
		                   xr.parse(inStream);
			               Message message = handler.obtainMessage(9, newsItemParser.getItemsList());
			               handler.sendMessage(message);
		               } else {
			            	//error
			               handler.sendEmptyMessage(101);	
			            }
			         } catch (SAXException e) {
			            Log.w("getNewsList", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(101);
			         } catch (Exception e) {
			            Log.w("getNewsList", e);
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
	}
    /**
     * Same request and replies as NewsService.addNewsComment: what 13 with true or false depending
     * on the reply status, and 101 only when building or sending throws, for example when the user
     * or the selected news item is missing.
     */
    public void addNewsComment(final String comment) {
        new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   // The comment is HTML-encoded so its markup cannot close the comment
					   // element early: "a<b & c" is sent as "a&lt;b &amp; c". A null comment is
					   // concatenated as the text "null".
					   String postString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"+
					   DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
					   DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+
					   DataStore.getDataSource().user.getApikey()+"</apikey><newsid>"+
					   DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getId()+"</newsid><comment>"+
					   (comment == null ? null : TextUtils.htmlEncode(comment))+"</comment></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.add_news_comments_url, postString);
		               
		               // No parsing here; only the status substring decides the Boolean sent as
		               // obj.
		               if(xmlResponse.contains("<status>1</status>")){
			               Message message = handler.obtainMessage(13, true);
			               handler.sendMessage(message);
		               } else {
		            	   Message message = handler.obtainMessage(13, false);
				           handler.sendMessage(message);
			            }
			         } catch (Exception e) {
			            Log.w("getAddNewsComment", e);
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
	}
    
	/**
	 * GETs the club list with no request body and no status check; the whole reply goes through
	 * ClubParser and is sent as what 3. The club-list methods report failure as 100, not 101.
	 */
	public void getClubs() {
        new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String xmlResponse = WebUtils.sendGETRequest(AppConstants.selectClubUrl);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               ClubParser clubParser = new ClubParser();
		               
		               xr.setContentHandler(clubParser);

	                   InputSource inStream = new InputSource();
	                   inStream.setCharacterStream(new StringReader(xmlResponse));
	                   xr.parse(inStream);
		               Message message = handler.obtainMessage(3, clubParser.getItemsList());
		               handler.sendMessage(message);
			         } catch (SAXException e) {
			            Log.w("getClubs", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(100);
			         } catch (Exception e) {
			            Log.w("getClubs", e);
			            handler.sendEmptyMessage(100);
			         }
			}
		}.start();
	}
	
	public void getOwnClubs() {
        new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String xmlResponse = null;
					   // Logged-in users POST their own club id and team id to the all-clubs URL,
					   // and everyone else GETs the same URL. A logged-in user for whom getTeam()
					   // returns null throws here, and that is reported as 100.
					   if(DataStore.getDataSource().user.isLogin()){
						   String postString = "<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().user.getClubid()+"</clubid><teamid>"+DataStore.getDataSource().user.getTeam().getTeamid()+"</teamid></feed>";
						   xmlResponse = WebUtils.sendPOSTRequest(AppConstants.allClubsUrl,postString);
					   } else {
						   xmlResponse = WebUtils.sendGETRequest(AppConstants.allClubsUrl);
					   }
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               ClubParser clubParser = new ClubParser();
		               xr.setContentHandler(clubParser);
	                   InputSource inStream = new InputSource();
	                   inStream.setCharacterStream(new StringReader(xmlResponse));
	                   xr.parse(inStream);
		               // Uses what 6, the same code as getAllClubsList, so the Handler cannot tell
		               // the two replies apart by code.
		               Message message = handler.obtainMessage(6, clubParser.getItemsList());
		               handler.sendMessage(message);
			         } catch (SAXException e) {
			            Log.w("getClubs", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(100);
			         } catch (Exception e) {
			            Log.w("getClubs", e);
			            handler.sendEmptyMessage(100);
			         }
			}
		}.start();
	}
	/**
	 * Unconditional GET of the all-clubs URL, matching the logged-out branch of getOwnClubs; sends
	 * what 6 or, on failure, 100.
	 */
	public void getAllClubsList() {
		new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String xmlResponse = WebUtils.sendGETRequest(AppConstants.allClubsUrl);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               ClubParser clubParser = new ClubParser();
		               
		               xr.setContentHandler(clubParser);

	                   InputSource inStream = new InputSource();
	                   inStream.setCharacterStream(new StringReader(xmlResponse));
	                   xr.parse(inStream);
		               Message message = handler.obtainMessage(6, clubParser.getItemsList());
		               handler.sendMessage(message);
			         } catch (SAXException e) {
			            Log.w("getClubs", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(100);
			         } catch (Exception e) {
			            Log.w("getClubs", e);
			            handler.sendEmptyMessage(100);
			         }
			}
		}.start();
	}
	/**
	 * Runs on the caller's thread and blocks until the reply is parsed, unlike the instance
	 * methods. Needs DataStore's club to be set. Any reply without status 1 throws an Exception
	 * with a fixed message, and request or parse errors propagate to the caller as thrown.
	 */
	public static String getSponsorDetail(String sponsorid) throws Exception {
		String postString = "<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><sponsorid>"+sponsorid+"</sponsorid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.sponsorsUrl, postString);
		 
	       SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
	       XMLReader xr = sp.getXMLReader();
	       SponsorDetailParser sponsorDetailParser = new SponsorDetailParser();
	       if(xmlResponse.contains("<status>1</status>")){
		       xr.setContentHandler(sponsorDetailParser);
	           InputSource inStream = new InputSource();
	           inStream.setCharacterStream(new StringReader(xmlResponse));
	           xr.parse(inStream);
	       } else {
	    	   throw new Exception("Er is geen detail te laten zien");
	       }
	       // Only reached after a successful parse, because the else branch throws.
	       return sponsorDetailParser.getSponsorDetail();
	}
}
