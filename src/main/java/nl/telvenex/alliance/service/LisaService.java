/*
 * Each operation runs on its own new worker thread. It builds an XML request by string
 * concatenation, POSTs it through WebUtils and reports the outcome to the Handler given to the
 * constructor, as a Message whose what code names the operation. Request fields come from the
 * shared DataStore data source: the club id, the logged-in member id and API key, and for many
 * calls the user's team or the selected match, presence or album, so these must be set before the
 * call. Replies are read either by a SAX parser, whose result becomes the message's obj, or by a
 * substring test for a status element. Failures are mostly reported as what 101, and only
 * getStaticContent runs synchronously on the caller's thread.
 */
package nl.telvenex.alliance.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.common.Person;
import nl.telvenex.alliance.beens.more.About;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.parsers.more.StaticContentParser;
import nl.telvenex.alliance.parsers.profile.AccountParser;
import nl.telvenex.alliance.parsers.profile.AnalysesParser;
import nl.telvenex.alliance.parsers.profile.BirthdayParser;
import nl.telvenex.alliance.parsers.profile.FinanceDetailParser;
import nl.telvenex.alliance.parsers.profile.FinanceParser;
import nl.telvenex.alliance.parsers.profile.LoginParser;
import nl.telvenex.alliance.parsers.profile.MatchPhotosParser;
import nl.telvenex.alliance.parsers.profile.MatchPresenceParser;
import nl.telvenex.alliance.parsers.profile.MessageParser;
import nl.telvenex.alliance.parsers.profile.NotationsParser;
import nl.telvenex.alliance.parsers.profile.PhotoAlbumParser;
import nl.telvenex.alliance.parsers.profile.PhotoParser;
import nl.telvenex.alliance.parsers.profile.PlayerParser;
import nl.telvenex.alliance.parsers.profile.PresenceDetailParser;
import nl.telvenex.alliance.parsers.profile.TakenParser;
import nl.telvenex.alliance.parsers.profile.TeamParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The only state an instance holds is the handler. One instance can therefore start several
 * operations at once, and because each operation runs on an independent thread, the replies may
 * reach the handler in any order.
 */
public class LisaService {

	/**
	 * Receives every result and every error. Messages sent through it are delivered on the thread
	 * that owns this handler's Looper, never on the worker threads created below.
	 */
	private Handler handler;

	/**
	 * The handler must be non-null, because both the success path and the catch blocks of every
	 * worker thread send through it.
	 */
	public LisaService(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Posts the club id, the given member id and the md5 hex of the password. Only when the reply
	 * contains a status 1 element is it parsed with LoginParser, and the parsed user is sent as
	 * what 5. Any other reply sends what 102 with the text Login Fail. The method returns before
	 * the thread finishes, so its false result says nothing about success.
	 */
	public boolean loginUser(final String userid, final String password) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a Looper. Looper.loop is never called here, so nothing
				// is dispatched on this thread and results travel only through the constructor's
				// handler. A second prepare on the same thread would throw, but every call here
				// starts a fresh thread.
				Looper.prepare();
				try {
					// md5 lowercases the password before hashing, so for example Secret and secret
					// are sent as the same 32-character hex string.
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>" + userid
							+ "</memberid><password>" + md5(password) + "</password></feed>";
					// The reply is taken as one String, so the whole response is in memory before
					// any check or parse happens.
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.loginUrl, xml);
					// The status check is a plain substring test on the raw reply, made before
					// parsing, so a reply without that exact text never reaches LoginParser.
					if (xmlResponse.contains("<status>1</status>")) {

						// A new factory, parser and reader are created for each request, so
						// concurrent calls on separate threads never share SAX state.
						XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
						LoginParser newsItemParser = new LoginParser();
						xr.setContentHandler(newsItemParser);
						InputSource inStream = new InputSource();
						// Wrapping the String in a StringReader gives SAX characters directly, so
						// the encoding named in the reply's XML declaration plays no part in
						// decoding.
						inStream.setCharacterStream(new StringReader(xmlResponse));
						xr.parse(inStream);
						// obtainMessage takes a pooled Message with what 5 and the parsed user as
						// obj; the receiver has to cast obj back to the user type.
						Message message = handler.obtainMessage(5, newsItemParser.getUser());
						handler.sendMessage(message);
					}
					else {
						// This failure uses 102 with a String obj, unlike the catch blocks below,
						// which send 101 with no obj.
						Message message = handler.obtainMessage(102, "Login Fail");
						handler.sendMessage(message);
					}
				}
				catch (SAXException e) {
					// SAXException must be caught before Exception because it is a subclass; both
					// branches log and send 101 in the same way.
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					// Catches whatever WebUtils.sendPOSTRequest throws,
					// ParserConfigurationException from newSAXParser, and NullPointerException
					// when a DataStore field such as club is unset.
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		};
		thread.start();
		// Returns at once, while the request is still running.
		return false;
	}

	/**
	 * Reads the member id and API key from DataStore.user, so the user must be logged in first; if
	 * user is unset, the NullPointerException ends in what 101. The reply goes through the same
	 * LoginParser as login, and its user is sent as what 7.
	 */
	public boolean getUserPersonalInfo() {
		new Thread() {
			@Override
			public void run() {
				// Same worker-thread Looper setup as in loginUser.
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey></feed>";
					// No status check comes before parsing here, so success is decided only by
					// whether the POST and the parse complete without an exception.
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.personal_info_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					LoginParser newsItemParser = new LoginParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(7, newsItemParser.getUser());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Sends the same request body as getUserPersonalInfo, but to the personal team endpoint.
	 * TeamParser collects the team list, which is sent as what 8.
	 */
	public boolean getUserPersonalTeam() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.personal_team_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					TeamParser newsItemParser = new TeamParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					// The list object comes straight from the parser and is handed to the
					// handler's thread; this thread does not touch it again after sending.
					Message message = handler.obtainMessage(8, newsItemParser.getTeamList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Sends the chosen team's id as standardteamid and parses the reply with LoginParser,
	 * delivering the resulting user as what 18. The team argument must be non-null; otherwise
	 * getTeamid throws and what 101 follows.
	 */
	public boolean editPersonalTeam(final Team team) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// The XML declaration here has no encoding attribute, unlike the other
					// requests in this class.
					String xml = "<?xml version=\"1.0\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><standardteamid>" + team.getTeamid()
							+ "</standardteamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.eidt_personal_team_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					LoginParser newsItemParser = new LoginParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(18, newsItemParser.getUser());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Three methods share TakenParser and reply code 22. This one and allMijnTakenList differ only
	 * in endpoint, and getMatchTakenList adds a match id to this method's endpoint, so the
	 * receiver must know which of the three it started.
	 */
	public boolean allTakenList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// getTeam must return non-null; for a user without a team this concatenation
					// throws, and the catch sends what 101.
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.lisa_taken_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					TakenParser newsItemParser = new TakenParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					// The list returned by getTakenList becomes obj of what 22.
					Message message = handler.obtainMessage(22, newsItemParser.getTakenList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * The match comes from DataStore.matchesList at index lisamatchesindex, which must be valid.
	 * For example, with three matches loaded the index must be 0 to 2; any other value throws
	 * IndexOutOfBoundsException, which becomes what 101.
	 */
	public boolean getMatchTakenList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>"
							+ DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex).getMatchid() + "</matchid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.lisa_taken_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					TakenParser newsItemParser = new TakenParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(22, newsItemParser.getTakenList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Same request body as allTakenList, sent to the personal task endpoint; the TakenParser list
	 * is delivered as what 22.
	 */
	public boolean allMijnTakenList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.lisa_mijn_taken_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					TakenParser newsItemParser = new TakenParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(22, newsItemParser.getTakenList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Takes the team from the argument rather than from DataStore.user, so it can list the players
	 * of any team id. PlayerParser's list is sent as what 12. notationPlayers posts to the same
	 * endpoint with the user's own team and replies with 36 instead.
	 */
	public boolean getTeamPlayers(final Team team) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ team.getTeamid() + "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.player_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					PlayerParser playerParser = new PlayerParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(12, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * The id argument goes into the teamid element exactly as passed. BirthdayParser's list is
	 * sent as what 24.
	 */
	public boolean getBirthdays(final String id) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>" + id
							+ "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.birthdays_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					BirthdayParser playerParser = new BirthdayParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					// The parser's list getter is called getPlayerList, but here it holds whatever
					// BirthdayParser collected from the birthdays reply.
					Message message = handler.obtainMessage(24, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * id fills teamfinance and financeId fills financememberid, next to the user's own team. Given
	 * the same arguments, getFinanceDetail sends an identical request to the same endpoint. Only
	 * the parser (FinanceParser here) and the reply code (25 here, 31 there) differ, so the two
	 * calls read different views of one kind of reply.
	 */
	public boolean getFinance(final String id, final String financeId) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><teamfinance>" + id + "</teamfinance><financememberid>" + financeId
							+ "</financememberid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.getfinance_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					FinanceParser playerParser = new FinanceParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(25, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Posts exactly what getFinance posts, but reads the reply with FinanceDetailParser and
	 * replies with what 31.
	 */
	public boolean getFinanceDetail(final String id, final String financeId) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><teamfinance>" + id + "</teamfinance><financememberid>" + financeId
							+ "</financememberid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.getfinance_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					FinanceDetailParser playerParser = new FinanceDetailParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					// Code 31 is also what getAnalysesList sends.
					Message message = handler.obtainMessage(31, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Fetches the user's team messages; MessageParser's list is sent as what 26.
	 */
	public boolean getMessages() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.messages_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					MessageParser playerParser = new MessageParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(26, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * money and fmemberid are inserted into the XML as given, without escapeXml, so they must
	 * already be in the form the server accepts. The reply is read with MessageParser, and its
	 * list is sent as what 43.
	 */
	public boolean addFinance(final String money, final String fmemberid) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><money>" + money + "</money><financememberid>" + fmemberid + "</financememberid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.add_finance_url, xml);
					// Prints the raw reply to standard output, which Android routes to the system
					// log.
					System.out.println(xmlResponse);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					MessageParser playerParser = new MessageParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(43, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * financeID goes into the financeid element. The reply is read with MessageParser, and its
	 * list is sent as what 42.
	 */
	public boolean deleteFinance(final String financeID) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><financeid>" + financeID + "</financeid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.delete_finance_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					MessageParser playerParser = new MessageParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(42, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Lists matches for the user's team through MatchPresenceParser and sends them as what 27.
	 */
	public boolean getPresenceList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.presence_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					MatchPresenceParser playerParser = new MatchPresenceParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(27, playerParser.getMatchList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Does not read the user's team, so a user without one does not hit the 101 path here.
	 * PhotoAlbumParser's list is sent as what 28.
	 */
	public boolean getPhotoAlbumList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.photos_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					PhotoAlbumParser parser = new PhotoAlbumParser();
					xr.setContentHandler(parser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(28, parser.getItemList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * Uses the same matchesList and lisamatchesindex lookup as getMatchTakenList and has the same
	 * index precondition. The album object from MatchPhotosParser is sent as what 38.
	 */
	public boolean getMatchePhotosList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>"
							+ DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex).getMatchid() + "</matchid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.lisa_image_url, xml);
					// The raw reply is printed to standard output before parsing.
					System.out.println(xmlResponse);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					MatchPhotosParser parser = new MatchPhotosParser();
					xr.setContentHandler(parser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(38, parser.getMatchPhotosAlbum());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
		return false;
	}

	/**
	 * DataStore.selectedPhotoAlbum must be set before this call; when it is null, getAlbumid
	 * throws before anything is sent, and what 101 follows. The photo list is sent as what 29.
	 */
	public boolean getPhotosList() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><albumid>"
							+ DataStore.getDataSource().selectedPhotoAlbum.getAlbumid() + "</albumid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.photos_inalbum_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					PhotoParser parser = new PhotoParser();
					xr.setContentHandler(parser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(29, parser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}

			}
		}.start();
		return false;
	}

	/**
	 * Returns void, unlike the methods above. The match id comes from DataStore.selectedPresence,
	 * not from matchesList, so a presence must be selected first. PresenceDetailParser's list is
	 * sent as what 30.
	 */
	public void getPresenceDetialList() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>" + DataStore.getDataSource().selectedPresence.getMatchid()
							+ "</matchid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.presence_detail_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					PresenceDetailParser parser = new PresenceDetailParser();
					xr.setContentHandler(parser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(30, parser.getItemList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Builds the same request as getPresenceDetialList and sends it to the analysis endpoint. The
	 * AnalysesParser list is sent as what 31, the code getFinanceDetail also uses.
	 */
	public void getAnalysesList() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>" + DataStore.getDataSource().selectedPresence.getMatchid()
							+ "</matchid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.analyse_url, xml);
					// Logs the raw reply with a label before parsing.
					System.out.println("Response :  " + xmlResponse);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					AnalysesParser parser = new AnalysesParser();
					xr.setContentHandler(parser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(31, parser.getItemList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Builds the same request as getPresenceDetialList and sends it to the notations endpoint;
	 * NotationsParser's list is sent as what 32.
	 */
	public void getNotationsList() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>" + DataStore.getDataSource().selectedPresence.getMatchid()
							+ "</matchid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.notations_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					NotationsParser parser = new NotationsParser();
					xr.setContentHandler(parser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(32, parser.getItemList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Reads the match from matchesList at lisamatchesindex, while getNotationsList reads
	 * selectedPresence, so these two use different DataStore selections. No parser is involved: a
	 * reply containing status 1 sends what 34 with Boolean true, and anything else sends 101.
	 */
	public void addNotations() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// Starts with only the notation id; the player element is appended only when
					// notationplayerid is non-null.
					String subxml = "<notationid>" + DataStore.getDataSource().notationid + "</notationid>";
					if (DataStore.getDataSource().notationplayerid != null) {
						// For example, notationid 7 and notationplayerid 12 give
						// <notationid>7</notationid><playerId>12</playerId>, which is placed after
						// the matchid element.
						subxml = "<notationid>" + DataStore.getDataSource().notationid + "</notationid><playerId>" + DataStore.getDataSource().notationplayerid + "</playerId>";
					}
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>"
							+ DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex).getMatchid() + "</matchid>" + subxml + "</feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.add_notation_url, xml);
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(34, Boolean.valueOf(true));
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Sends DataStore.notationid, the same field addNotations sends as notationid, under the
	 * matchnotationid element instead. The caller must load that field with the value this
	 * endpoint expects. The match comes from matchesList at lisamatchesindex; status 1 gives what
	 * 35 with Boolean true.
	 */
	public void removeNotations() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>"
							+ DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex).getMatchid() + "</matchid><matchnotationid>"
							+ DataStore.getDataSource().notationid + "</matchnotationid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.remove_notation_url, xml);
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(35, Boolean.valueOf(true));
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Posts to the same player endpoint as getTeamPlayers, using the logged-in user's team, and
	 * replies with what 36 instead of 12.
	 */
	public void notationPlayers() {

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.player_url, xml);
					// The raw player reply is printed to standard output before parsing.
					System.out.println(xmlResponse);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					PlayerParser playerParser = new PlayerParser();
					xr.setContentHandler(playerParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(36, playerParser.getPlayerList());
					handler.sendMessage(message);
				}
				catch (SAXException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * presence fills confirmation and pmemberid fills changememberid. These are sent separately
	 * from the logged-in memberid, so the member whose presence changes can differ from the
	 * caller. Status 1 gives what 39 with no obj; other replies give 101.
	 */
	public void changePresence(final String matchid, final String presence, final String pmemberid) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><matchid>" + matchid + "</matchid><confirmation>" + presence + "</confirmation><changememberid>"
							+ pmemberid + "</changememberid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.change_presence_url, xml);
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(39);
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * subject and text pass through escapeXml, so characters such as & or < in free text cannot
	 * break the XML body. sendPlayer and sendAssistance are inserted as given. Status 1 gives what
	 * 41.
	 */
	public void sendEmail(final String subject, final String text, final String sendPlayer, final String sendAssistance) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><teamid>"
							+ DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><subject>" + escapeXml(subject) + "</subject><text>" + escapeXml(text) + "</text><sendplayers>" + sendPlayer
							+ "</sendplayers><sendassistents>" + sendAssistance + "</sendassistents></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.send_email_url, xml);
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(41);
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Identifies the photo only by photoid, with no team or album. Status 1 gives what 44, and
	 * anything else gives 101.
	 */
	public void deleteImage(final String photoid) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><photoid>" + photoid
							+ "</photoid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.delete_image_url, xml);
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(44);
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Sends form fields plus a JPEG file part through WebUtils.uploadFilet instead of an XML body.
	 * albumid takes precedence when both albumId and matchId are given, and with both null neither
	 * field is sent. teamid is added only when the user has a team, so a user without one can
	 * still upload here. Success yields what 33.
	 */
	public void uploadImage(final Bitmap bm, final String albumId, final String matchId) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					// BROWSER_COMPATIBLE selects httpmime's browser-style multipart header format
					// for the parts.
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					reqEntity.addPart("clubid", new StringBody(DataStore.getDataSource().club.getClubID()));
					reqEntity.addPart("memberid", new StringBody(DataStore.getDataSource().user.getMemberid()));
					reqEntity.addPart("apikey", new StringBody(DataStore.getDataSource().user.getApikey()));
					if (albumId != null)
						reqEntity.addPart("albumid", new StringBody(albumId));
					else if (matchId != null)
						reqEntity.addPart("matchid", new StringBody(matchId));
					if (DataStore.getDataSource().user.getTeam() != null)
						reqEntity.addPart("teamid", new StringBody(DataStore.getDataSource().user.getTeam().getTeamid()));
					// Profile is the string 0 here; uploadProfileImage and uploadSettingImage send
					// 1.
					reqEntity.addPart("Profile", new StringBody("0"));

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// JPEG quality 75 out of 100. The whole compressed image is held in memory as
					// a byte array before the upload starts.
					bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					// The file part always carries the same fixed filename, whatever image is
					// uploaded.
					ByteArrayBody bab = new ByteArrayBody(data, "forest.jpg");

					reqEntity.addPart("userfile", bab);

					String xmlResponse = WebUtils.uploadFilet(AppConstants.image_url, reqEntity);
					// Success is recognised by this exact message text, not by a status element,
					// so any change to the server's wording would turn success into 101.
					if (xmlResponse.contains("<message>Image successfully saved</message>")) {
						handler.sendEmptyMessage(33);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * ProfilePictureMemberId comes from person and is sent separately from memberid, so the
	 * picture's member can differ from the uploader. Unlike uploadImage, teamid is added
	 * unconditionally, so a user without a team ends in what 101. Success yields what 33.
	 */
	public void uploadProfileImage(final Bitmap bmp, final Person person) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					reqEntity.addPart("clubid", new StringBody(DataStore.getDataSource().club.getClubID()));
					reqEntity.addPart("memberid", new StringBody(DataStore.getDataSource().user.getMemberid()));
					// person must be non-null; otherwise getMemberid throws and the catch sends
					// 101.
					reqEntity.addPart("ProfilePictureMemberId", new StringBody(person.getMemberid()));
					reqEntity.addPart("apikey", new StringBody(DataStore.getDataSource().user.getApikey()));
					reqEntity.addPart("teamid", new StringBody(DataStore.getDataSource().user.getTeam().getTeamid()));
					reqEntity.addPart("Profile", new StringBody("1"));
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data, "forest.jpg");
					reqEntity.addPart("userfile", bab);
					String xmlResponse = WebUtils.uploadFilet(AppConstants.image_url, reqEntity);
					if (xmlResponse.contains("<message>Image successfully saved</message>")) {
						handler.sendEmptyMessage(33);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Adds messaging set to 1 and a lowercase profile field set to 0, with no album or match
	 * field. teamid is required here. Success yields what 33, the same code as the other uploads
	 * and sendMessage.
	 */
	public void uploadMessageImage(final Bitmap bm) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					reqEntity.addPart("clubid", new StringBody(DataStore.getDataSource().club.getClubID()));
					reqEntity.addPart("memberid", new StringBody(DataStore.getDataSource().user.getMemberid()));
					reqEntity.addPart("apikey", new StringBody(DataStore.getDataSource().user.getApikey()));
					reqEntity.addPart("teamid", new StringBody(DataStore.getDataSource().user.getTeam().getTeamid()));
					reqEntity.addPart("profile", new StringBody("0"));
					reqEntity.addPart("messaging", new StringBody("1"));
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data, "forest.jpg");
					reqEntity.addPart("userfile", bab);
					String xmlResponse = WebUtils.uploadFilet(AppConstants.image_url, reqEntity);
					if (xmlResponse.contains("<message>Image successfully saved</message>")) {
						handler.sendEmptyMessage(33);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Like uploadImage but without album or match fields, with Profile 1 and an optional teamid.
	 * Success yields what 47, which sets it apart from the other uploads.
	 */
	public void uploadSettingImage(final Bitmap bm) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					reqEntity.addPart("clubid", new StringBody(DataStore.getDataSource().club.getClubID()));
					reqEntity.addPart("memberid", new StringBody(DataStore.getDataSource().user.getMemberid()));
					reqEntity.addPart("apikey", new StringBody(DataStore.getDataSource().user.getApikey()));
					if (DataStore.getDataSource().user.getTeam() != null)
						reqEntity.addPart("teamid", new StringBody(DataStore.getDataSource().user.getTeam().getTeamid()));
					reqEntity.addPart("Profile", new StringBody("1"));

					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.JPEG, 75, bos);
					byte[] data = bos.toByteArray();
					ByteArrayBody bab = new ByteArrayBody(data, "forest.jpg");
					reqEntity.addPart("userfile", bab);

					String xmlResponse = WebUtils.uploadFilet(AppConstants.image_url, reqEntity);
					if (xmlResponse.contains("<message>Image successfully saved</message>")) {
						handler.sendEmptyMessage(47);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * text passes through escapeXml before being placed in the message element. In this request
	 * teamid comes before apikey. Status 1 gives what 33, the code the image uploads also use.
	 */
	public void sendMessage(final String text) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><teamid>" + DataStore.getDataSource().user.getTeam().getTeamid() + "</teamid><apikey>"
							+ DataStore.getDataSource().user.getApikey() + "</apikey><message>" + escapeXml(text) + "</message></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.lisa_send_message_url, xml);
					if (xmlResponse.contains("<status>1</status>")) {
						Message message = handler.obtainMessage(33);
						handler.sendMessage(message);
					}
					else {
						handler.sendEmptyMessage(101);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Deletes by newsId alone. Status 1 gives what 50, which getYouTubeInfo also sends on success.
	 */
	public void deleteNews(final String newsId) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey><newsid>" + newsId
							+ "</newsid></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.delete_custom_news_url, xml);
					if (xmlResponse.contains("<status>1</status>"))
						handler.sendEmptyMessage(50);
					else
						handler.sendEmptyMessage(101);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * All four contact fields pass through escapeXml. A null argument stays null, and string
	 * concatenation then writes the literal text null into that element. The reply is parsed with
	 * LoginParser without a status check, and the updated user is sent as what 46.
	 */
	public void editProfile(final String moblie, final String phone, final String email1, final String email2) {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><mobile>" + escapeXml(moblie) + "</mobile><apikey>" + DataStore.getDataSource().user.getApikey()
							+ "</apikey><phone>" + escapeXml(phone) + "</phone><email1>" + escapeXml(email1) + "</email1><email2>" + escapeXml(email2) + "</email2></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.lisa_edit_profile_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					LoginParser newsItemParser = new LoginParser();
					xr.setContentHandler(newsItemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					Message message = handler.obtainMessage(46, newsItemParser.getUser());
					handler.sendMessage(message);
				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Parses the reply with AccountParser before checking the status, so a reply that fails to
	 * parse ends in 101 whatever it contains. If parsing completes, status 1 sends what 50 and any
	 * other reply sends -1.
	 */
	public void getYouTubeInfo() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID() + "</clubid><memberid>"
							+ DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>" + DataStore.getDataSource().user.getApikey() + "</apikey></feed>";
					String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.youtube_info_url, xml);
					XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
					AccountParser itemParser = new AccountParser();
					xr.setContentHandler(itemParser);
					InputSource inStream = new InputSource();
					inStream.setCharacterStream(new StringReader(xmlResponse));
					xr.parse(inStream);
					if (xmlResponse.contains("<status>1</status>")) {
						handler.sendEmptyMessage(50);
					}
					else
						handler.sendEmptyMessage(-1);

				}
				catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(101);
				}
			}
		}.start();
	}

	/**
	 * Replaces the five XML special characters with their predefined entities. & is replaced
	 * first, so the ampersands added by the later replacements are not escaped a second time.
	 * Example: Tom & 'Jo' <x> becomes Tom &amp; &apos;Jo&apos; &lt;x&gt;. Null is returned
	 * unchanged.
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Lowercases the input before hashing, so inputs that differ only in letter case give the same
	 * hash; getBytes uses the platform default charset. The 16-byte digest becomes 32 lowercase
	 * hex characters. Formatter prints a Byte with %02x as unsigned, so -1 prints ff and 10 prints
	 * 0a.
	 */
	public String md5(final String s) {
		try {

			String let = s.toLowerCase();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(let.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < messageDigest.length; i++) {
				hexString.append(String.format("%02x", messageDigest[i]));
			}

			return hexString.toString();
		}
		catch (NoSuchAlgorithmException e) {
			// MD5 is an algorithm every Java platform must provide for MessageDigest, so this
			// branch is not expected to run; if it did, the method would fall through to the
			// return below.
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Static and synchronous: it runs on the caller's thread, needs no handler or DataStore, and
	 * passes every exception on to the caller. It must not be called on a thread that forbids
	 * network access. The club id is the only request field.
	 */
	public static List<About> getStaticContent(String clubId) throws Exception {

		List<About> itemsList = null;

		String xml = "<?xml version=\"1.0\"?><feed><clubid>" + clubId + "</clubid></feed>";

		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.static_content_url, xml);

		XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

		StaticContentParser parser = new StaticContentParser();

		// Parsing happens only when the reply contains status 1; otherwise itemsList stays null.
		if (xmlResponse.contains("<status>1</status>")) {

			xr.setContentHandler(parser);

			InputSource inputstream = new InputSource();

			inputstream.setCharacterStream(new StringReader(xmlResponse));

			xr.parse(inputstream);

			itemsList = parser.getItemsList();
		}

		// Returns null when the status check fails, so callers must treat null separately from an
		// empty list.
		return itemsList;
	}

}
