/*
 * Logs a member in and loads that member's personal data. Each of the three request methods starts
 * a thread and posts an XML feed built from DataStore and its arguments. It parses the reply with
 * LoginParser and sends the resulting user to the constructor's Handler, and failures arrive as
 * what 101. Each returns false at once, before its thread has run, so callers must take the
 * outcome from the Handler. loginUser needs only the club; the other two also read the member id
 * and API key from DataStore's user.
 */
package nl.telvenex.alliance.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.parsers.profile.LoginParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginService {
	private Handler handler;
	public LoginService(Handler handler){
		this.handler = handler;
	}
	/**
	 * Sends what 5 with loginParser.getUser(); no status check is made here, so what that user
	 * holds for a rejected login depends on LoginParser.
	 */
	public boolean loginUser(final String username, final String password) {
		new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   // The username is HTML-encoded, so "a&b" is sent as "a&amp;b", and the
					   // password is sent only as its MD5 hex digest. A null password makes md5
					   // throw, which the general catch reports as 101.
					   String postString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+(username == null ? null : TextUtils.htmlEncode(username))+"</memberid><password>"+md5(password)+"</password></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.loginUrl, postString);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               
		               LoginParser loginParser = new LoginParser();
		               
		               xr.setContentHandler(loginParser);

	                   InputSource inStream = new InputSource();
	                   inStream.setCharacterStream(new StringReader(xmlResponse));
	                   xr.parse(inStream);
			           Message message = handler.obtainMessage(5, loginParser.getUser());
			           handler.sendMessage(message);
			         } catch (SAXException e) {
			            Log.w("getNewsList", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(101);
			         } catch (Exception e) {
			            // String.valueOf turns a null exception message into "null", so Log.w
			            // always gets a string; the stack trace is not logged.
			            Log.w("getNewsList", String.valueOf(e.getMessage()));
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
		
		return false;
	}
	/**
	 * Posts club id, member id and API key to the personal-info URL and sends what 7 with the
	 * parsed user.
	 */
	public boolean getUserPersonalInfo() {
		new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String postString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+
					   "</clubid><memberid>"+DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+
					   DataStore.getDataSource().user.getApikey()+"</apikey></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.personal_info_url, postString);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               
		               LoginParser loginParser = new LoginParser();
		               
		               xr.setContentHandler(loginParser);

	                   InputSource inStream = new InputSource();
	                   inStream.setCharacterStream(new StringReader(xmlResponse));
	                   xr.parse(inStream);
		               Message message = handler.obtainMessage(7, loginParser.getUser());
		               handler.sendMessage(message);
			         } catch (SAXException e) {
			            Log.w("getNewsList", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(101);
			         } catch (Exception e) {
			            Log.w("getNewsList", String.valueOf(e.getMessage()));
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
		return false;
	}
	/**
	 * Builds the same request to the same URL as getUserPersonalInfo and sends the same what 7, so
	 * the Handler receives both alike.
	 */
	public boolean getUserPersonalTeam(final String username, final String password) {
		new Thread() {
			public void run() {
				Looper.prepare();
				   try {
					   String postString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+
					   "</clubid><memberid>"+DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+
					   DataStore.getDataSource().user.getApikey()+"</apikey></feed>";
					   String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.personal_info_url, postString);
		               
		               SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
		               XMLReader xr = sp.getXMLReader();
		               
		               LoginParser loginParser = new LoginParser();
		               
		               xr.setContentHandler(loginParser);

	                   InputSource inStream = new InputSource();
	                   inStream.setCharacterStream(new StringReader(xmlResponse));
	                   xr.parse(inStream);
		               Message message = handler.obtainMessage(7, loginParser.getUser());
		               handler.sendMessage(message);
			         } catch (SAXException e) {
			            Log.w("getNewsList", "Error : While creating Parser "+e);
			            handler.sendEmptyMessage(101);
			         } catch (Exception e) {
			            Log.w("getNewsList", String.valueOf(e.getMessage()));
			            handler.sendEmptyMessage(101);
			         }
			}
		}.start();
		return false;
	}
	/**
	 * Hashes the bytes of s in the platform default charset, so non-ASCII input depends on that
	 * charset. Returns "" only if the MD5 algorithm is unavailable.
	 */
	public String md5(String s) {
	    try {
	        // Create MD5 Hash
	        MessageDigest digest = java.security.MessageDigest
	                .getInstance("MD5");
	        digest.update(s.getBytes());
	        byte messageDigest[] = digest.digest();

	        // Create Hex String
	        StringBuffer hexString = new StringBuffer();
	        // Each of the 16 digest bytes becomes two lowercase hex digits, giving 32 characters;
	        // %02x treats the signed byte as unsigned, so -1 prints "ff" and 10 prints "0a".
	        for (int i = 0; i < messageDigest.length; i++)
	            hexString.append(String.format("%02x", messageDigest[i]));
	        return hexString.toString();

	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    return "";
	}
}
