/*
 * Fetches the club's agenda data from the server and turns the replies into bean objects. Request
 * methods build a small XML feed with the club id, member id and API key, mostly read from the
 * DataStore singleton, plus call-specific ids. They POST it with WebUtils to an AppConstants URL
 * and pass the reply string to a matching parse method. Each parse method accepts a reply only if
 * it contains the literal text <status>1</status>; it then runs a fresh SAX parser with a new
 * handler and returns what that handler collected. Most methods are static synchronized and so
 * share the class lock, which stays held through the network call; getAllActivities and
 * getAgendaDetailWebItems are not synchronized.
 */
package nl.telvenex.alliance.activities.agenda;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.agenda.Agenda;
import nl.telvenex.alliance.beens.agenda.AgendaDetailItem;
import nl.telvenex.alliance.beens.agenda.AgendaDetailWebItem;
import nl.telvenex.alliance.beens.agenda.AgendaTempItem;
import nl.telvenex.alliance.beens.common.Person;
import nl.telvenex.alliance.parsers.agenda.AgendaDetailMemberParser;
import nl.telvenex.alliance.parsers.agenda.AgendaDetailParser;
import nl.telvenex.alliance.parsers.agenda.AgendaDetailTaskMemberParser;
import nl.telvenex.alliance.parsers.agenda.AgendaDetailTempItemParser;
import nl.telvenex.alliance.parsers.agenda.AgendaDetailWebParser;
import nl.telvenex.alliance.parsers.agenda.AgendaParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AgendaService {
	
	/**
	 * Requests the full agenda with only the three credential fields and parses the reply through
	 * getItems. Other synchronized calls on this class wait while this request is in flight.
	 */
	public static synchronized List<Agenda> getAgendaItems() throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey></feed>";
		
		return getItems(WebUtils.sendPOSTRequest(AppConstants.agendaUrl, xmlRequest));
		
		
	}
	
	/**
	 * Sends the same request as getAgendaItems to the same agendaUrl, plus a date element that
	 * holds endDate exactly as passed.
	 */
	public static synchronized List<Agenda> getAgendaEndDateItems(String endDate) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><date>"+endDate+"</date></feed>";
		
		return getItems(WebUtils.sendPOSTRequest(AppConstants.agendaUrl, xmlRequest));
		
		
	}

	/**
	 * Despite its name, xmlRequest holds the server reply. A reply without the status marker,
	 * including an empty string, throws instead of returning an empty list. A null reply fails
	 * with a NullPointerException at the contains call. The parsed items are added to a new
	 * ArrayList.
	 */
	public static synchronized List<Agenda> getItems(String xmlRequest) throws Exception {
		List<Agenda> agendaList=new ArrayList<Agenda>();
		// A new factory, parser and handler are made on every call, so no parser state carries
		// over from one reply to the next.
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		
		// This is a plain substring test: <status>1</status> anywhere in the text passes, while
		// <status>0</status> or <status> 1 </status> with spaces fails.
		if(xmlRequest.contains("<status>1</status>")) {

			AgendaParser agendaParser = new AgendaParser();
			xmlReader.setContentHandler(agendaParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlRequest));
			xmlReader.parse(inStream);
			agendaList.addAll(agendaParser.getItemsList());
		} else {
			throw new Exception("Geen agenda detail gevonden");
		}
		
		return agendaList;
		
	}
	
	
	/**
	 * Parses a match detail reply into one AgendaDetailItem. Like getItems, it throws when the
	 * status marker is missing.
	 */
	public static synchronized AgendaDetailItem getAgendaDetailItems(String xmlRequest) throws Exception {
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		AgendaDetailParser agendaParser;
		AgendaDetailItem agendaDetailItem;
		if(xmlRequest.contains("<status>1</status>")) {

			agendaParser = new AgendaDetailParser();
			xmlReader.setContentHandler(agendaParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlRequest));
			xmlReader.parse(inStream);
			agendaDetailItem = agendaParser.getAgendaDetailItem();
		} else {
			throw new Exception("Geen agenda detail gevonden");
		}
		
		return agendaDetailItem;
		
	}
	
	
	/**
	 * Parses shift, referee and training replies; all three request methods below share this
	 * handler and return its list, and a missing status marker throws.
	 */
	public static synchronized List<AgendaTempItem> getAgendaTempItems(String xmlRequest) throws Exception {
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		AgendaDetailTempItemParser agendaParser;
		List<AgendaTempItem> agendaDetailTempItem;
		if(xmlRequest.contains("<status>1</status>")) {

			agendaParser = new AgendaDetailTempItemParser();
			xmlReader.setContentHandler(agendaParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlRequest));
			xmlReader.parse(inStream);
			agendaDetailTempItem = agendaParser.getAgendaTempItem();
		} else {
			throw new Exception("Geen agenda detail gevonden");
		}
		
		return agendaDetailTempItem;
		
	}


	/**
	 * Adds familymemberid and matchid to the credentials and parses with getAgendaDetailItems, so
	 * a failed status ends in an exception.
	 */
	public static synchronized AgendaDetailItem getAgendaMatchDetailsItems(String familymemberid, String matchid ) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><familymemberid>"+familymemberid+
		"</familymemberid><matchid>"+matchid+"</matchid></feed>";
		
		return getAgendaDetailItems(WebUtils.sendPOSTRequest(AppConstants.agendaMatchUrl, xmlRequest));
		
		
	}
	
	/**
	 * Sends shiftid with the family member and reads the reply as a list of AgendaTempItem.
	 */
	public static synchronized List<AgendaTempItem> getAgendaShiftDetailsItems(String familymemberid, String shiftid ) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><familymemberid>"+familymemberid+
		"</familymemberid><shiftid>"+shiftid+"</shiftid></feed>";
		
		return getAgendaTempItems(WebUtils.sendPOSTRequest(AppConstants.agendaShiftUrl, xmlRequest));
		
		
	}
	
	/**
	 * The referee and training requests also carry teamid. Each posts to its own URL, but both
	 * share getAgendaTempItems.
	 */
	public static synchronized List<AgendaTempItem> getAgendaRefereeDetailsItems(String familymemberid, String refereeid, String teamid ) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><familymemberid>"+familymemberid+
		"</familymemberid><refereeid>"+refereeid+"</refereeid><teamid>"+teamid+"</teamid></feed>";
		
		return getAgendaTempItems(WebUtils.sendPOSTRequest(AppConstants.agendaReferenceUrl, xmlRequest));
		
		
	}
	public static synchronized List<AgendaTempItem> getAgendaTrainingDetailsItems(String familymemberid, String trainingid,String teamid ) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><familymemberid>"+familymemberid+
		"</familymemberid><trainingid>"+trainingid+"</trainingid><teamid>"+teamid+"</teamid></feed>";
		
		return getAgendaTempItems(WebUtils.sendPOSTRequest(AppConstants.agendaTrainingUrl, xmlRequest));
		
		
	}
	
	/**
	 * Requires DataStore's rootDetailItem to be set, because its teamid fills the request; if it
	 * is null, the field access throws before anything is sent. The raw reply is printed to
	 * standard output and then parsed. A failed status gives null, not an exception.
	 */
	public static synchronized AgendaDetailItem getAgendaDetailTasksMembers( ) throws Exception {

			String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
			DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><teamid>"+
			DataStore.getDataSource().rootDetailItem.teamid+
			"</teamid></feed>";
			String response=WebUtils.sendPOSTRequest(AppConstants.agendaDetailTasksMembersUrl, xmlRequest);
			System.out.println(response);
			return getAgendaDetailTasksMembersItems(response);
			
		}
		
	
	/**
	 * Takes its ids in the order (taskitemid, teammemberid), the reverse of
	 * deleteAgendaDetailTasksMembers. teamid and matchid come from rootDetailItem and become
	 * strings through concatenation with an empty string. Returns true only when the reply carries
	 * the status marker; exceptions from sendPOSTRequest propagate.
	 */
	public static synchronized boolean addAgendaDetailTasksMembers(String taskitemid,String teammemberid ) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><teamid>"+new String(DataStore.getDataSource().rootDetailItem.teamid+"")+
		"</teamid><matchid>"+new String(DataStore.getDataSource().rootDetailItem.matchid+"")+"</matchid><teammemberid>"+teammemberid+"</teammemberid><taskitemid>"+taskitemid+"</taskitemid></feed>";
		
		Log.i("URL", AppConstants.addAgendaDetailTasksMembersUrl);
		String response= WebUtils.sendPOSTRequest(AppConstants.addAgendaDetailTasksMembersUrl, xmlRequest);
		Log.i("AgendaService",response);
		return response.contains("<status>1</status>");
		
		
	}
	
	
	/**
	 * Takes its ids in the order (teammemberid, taskitemid), the reverse of the add method. It
	 * builds the same request shape as the add method but posts to its own URL; swapping the
	 * arguments puts each id in the other's element.
	 */
	public static synchronized boolean deleteAgendaDetailTasksMembers(String teammemberid,String taskitemid ) throws Exception {

			String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
			DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><teamid>"+new String(DataStore.getDataSource().rootDetailItem.teamid+"")+
			"</teamid><matchid>"+new String(DataStore.getDataSource().rootDetailItem.matchid+"")+"</matchid><teammemberid>"+teammemberid+"</teammemberid><taskitemid>"+taskitemid+"</taskitemid></feed>";
			
			Log.i("URL", AppConstants.deleteAgendaDetailTasksMembersUrl);
			String response=WebUtils.sendPOSTRequest(AppConstants.deleteAgendaDetailTasksMembersUrl, xmlRequest);
			Log.i("AgendaService",response);
			return response.contains("<status>1</status>");
			
			
		}
	
	/**
	 * Unlike getItems and most other parsers here, a reply without the status marker returns null
	 * instead of throwing, so callers must check for null.
	 */
	public static synchronized AgendaDetailItem getAgendaDetailTasksMembersItems(String xmlRequest) throws Exception {
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		AgendaDetailTaskMemberParser agendaParser;
		AgendaDetailItem agendaDetailItem=null;
		if(xmlRequest.contains("<status>1</status>")) {

			agendaParser = new AgendaDetailTaskMemberParser();
			xmlReader.setContentHandler(agendaParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlRequest));
			xmlReader.parse(inStream);
			agendaDetailItem = agendaParser.getAgendaDetailItem();
		}
		return agendaDetailItem;
		
	}

	/**
	 * Looks up one member by requestmemberid. It returns null rather than throwing when the reply
	 * lacks the status marker.
	 */
	public static synchronized Person getTrainerMembers(String requestmemberid) throws Exception {

		String xmlRequest="<?xml version=\"1.0\"?><feed><clubid>"+DataStore.getDataSource().club.getClubID()+"</clubid><memberid>"+
		DataStore.getDataSource().user.getMemberid()+"</memberid><apikey>"+DataStore.getDataSource().user.getApikey()+"</apikey><requestmemberid>"+requestmemberid+
		"</requestmemberid></feed>";
	
		String response=WebUtils.sendPOSTRequest(AppConstants.getMembersUrl, xmlRequest);
		return getMembers(response);
		
		
	}
	/**
	 * Returns null on a failed status, as getAgendaDetailTasksMembersItems does, instead of
	 * throwing.
	 */
	public static synchronized Person getMembers(String xmlRequest) throws Exception {
		SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader xmlReader = saxParser.getXMLReader();
		AgendaDetailMemberParser agendaParser;
		Person agendaTrainerDetailItem;
		if(xmlRequest.contains("<status>1</status>")) {

			agendaParser = new AgendaDetailMemberParser();
			xmlReader.setContentHandler(agendaParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlRequest));
			xmlReader.parse(inStream);
			agendaTrainerDetailItem = agendaParser.getAgendaTrainerDetailItem();
		} else {
			return null;
		}
		
		return agendaTrainerDetailItem;
		
	}
	
	/**
	 * Takes the credentials as arguments instead of reading DataStore, so it works without a
	 * populated store. It is not synchronized, but it reuses the synchronized getItems, which
	 * throws on a failed status.
	 */
	public static List<Agenda> getAllActivities(String clubID, String memberID,String apiKey) throws Exception {
		String xmlRequest = "<?xml version=\"1.0\"?><feed><clubid>"
			+ clubID + "</clubid><memberid>" + memberID
			+ "</memberid><apikey>" + apiKey
			+ "</apikey></feed>";
			return getItems(WebUtils.sendPOSTRequest(AppConstants.getAllActivitiesUrl, xmlRequest));
	}
	
	/**
	 * Builds the request with a StringBuilder: the credentials first, then the type-specific
	 * elements, then the closing feed tag. For example, type 6 with id 12 and teamId 4 appends
	 * <agendaid>12</agendaid><teamid>4</teamid> and posts to agendaTeamDetailUrl. Any type other
	 * than 5, 6 or 7 adds no id element and leaves url null.
	 */
	public static List<AgendaDetailWebItem> getAgendaDetailWebItems(String id, String teamId, int type) throws Exception {
		String xmlRequest = null;
		String url = null;
		StringBuilder strBuilder = new StringBuilder("<?xml version=\"1.0\"?><feed><clubid>");
		strBuilder.append(DataStore.getDataSource().club.getClubID());
		strBuilder.append("</clubid><memberid>").append(DataStore.getDataSource().user.getMemberid());
		strBuilder.append("</memberid><apikey>").append(DataStore.getDataSource().user.getApikey());
		strBuilder.append("</apikey>");
		// type selects the agenda source: 5 = KNHB, 6 = team, 7 = club
		switch(type) {
		case 6:
				strBuilder.append("<agendaid>"+id+"</agendaid>");
				strBuilder.append("<teamid>"+teamId+"</teamid>");
				url = AppConstants.agendaTeamDetailUrl;
				break;
		case 7:			
				strBuilder.append("<agendaid>").append(id).append("</agendaid>");
				url = AppConstants.agendaClubDetailUrl;
				break;
		case 5:		
				strBuilder.append("<knhbid>"+id+"</knhbid>");
				url = AppConstants.agendaKnhbDetailUrl;
				break;
		}
		strBuilder.append("</feed>");
		xmlRequest = strBuilder.toString();
		// From here on, xmlRequest holds the reply instead of the request.
		xmlRequest = WebUtils.sendPOSTRequest(url, xmlRequest);
		// The reader is built before the status check, so it is created even when the method then
		// throws.
		XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		if(xmlRequest.contains("<status>1</status>")) {
			AgendaDetailWebParser parser = new AgendaDetailWebParser();
			xmlReader.setContentHandler(parser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlRequest));
			xmlReader.parse(inStream);
			return parser.getAgendaWebItems();
		} else {
			throw new Exception("Geen agenda detail gevonden");
		}
	}
}
