package nl.telvenex.alliance.activities;

import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.parsers.profile.LoginParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HomeService
{

	/**
	 * Does a http Post call to the xml webservice for login a member
	 * 
	 * @param deviceID
	 *            , the device id
	 * @param userID
	 *            , the active member id
	 * @param password
	 *            , the member password
	 * @return User the logged in member as parsed from the response
	 * @throws Exception
	 *             , if login failed
	 */
	public synchronized static User login(String deviceID, String userID, String password) throws Exception
	{
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		xml = xml + "<feed>";
		xml = xml + "<clubid>"
				+ DataStore.getDataSource().club.getClubID()
				+ "</clubid>";
		xml = xml + "<memberid>" + escapeXml(userID) + "</memberid>";
		xml = xml + "<password>" + new HomeService().md5(password) + "</password>";
		xml = xml + "<device>" + escapeXml(deviceID) + "</device>";
		xml = xml + "</feed>";
		
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.loginUrl, xml);
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xmlReader = sp.getXMLReader();
		// external entities are not resolved; parsers that do not know these features are left as they are
		try
		{
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch (SAXException e)
		{
			e.printStackTrace();
		}
		
		if(xmlResponse.contains("<status>1</status>"))
		{
			LoginParser newsItemParser = new LoginParser();
			xmlReader.setContentHandler(newsItemParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			
			xmlReader.parse(inStream);
			return newsItemParser.getUser();
		}
		throw new Exception("Inloggen niet gelukt");
	}
	
	private static String escapeXml(String value)
	{
		if (value == null)
		{
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public String md5(String s)
	{
		s = s.toLowerCase();
		MessageDigest digest;
		try
		{
			digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				hexString.append(String.format("%02x", messageDigest[i]));
			}
			return hexString.toString();

		}catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}
}
