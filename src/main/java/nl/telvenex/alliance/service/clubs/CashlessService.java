/*
 * Each cashless account operation is sent as one XML POST to a URL from AppConstants through
 * WebUtils.sendPOSTRequest, with every field passed through escapeXml before it is concatenated
 * into the body. A reply counts as successful only when its raw text contains <status>1</status>.
 * On success a method either returns true or hands the reply to a SAX content handler and returns
 * what that handler built. Otherwise it throws an Exception with a Dutch user-facing message,
 * except isUserExists, which returns false. The class keeps no state of its own; getBalance is the
 * only method that writes to DataStore.
 */
package nl.telvenex.alliance.service.clubs;

import android.util.Log;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.beens.cashless.Cashless;
import nl.telvenex.alliance.beens.cashless.CashlessChargeIdeal;
import nl.telvenex.alliance.beens.cashless.CashlessIdealIssuer;
import nl.telvenex.alliance.beens.cashless.CashlessRegistration;
import nl.telvenex.alliance.beens.cashless.CashlessTransaction;
import nl.telvenex.alliance.parsers.clubs.CashlessChargeIdealParser;
import nl.telvenex.alliance.parsers.clubs.CashlessIdealIssuerParser;
import nl.telvenex.alliance.parsers.clubs.CashlessLoginParser;
import nl.telvenex.alliance.parsers.clubs.CashlessRegistrationParser;
import nl.telvenex.alliance.parsers.clubs.CashlessTransactionParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CashlessService {

	/**
	 * Synchronized on the class, so two login calls never run at the same time; no other method
	 * here is synchronized.
	 */
	public static synchronized Cashless login(String telephoneNumber, String password) throws Exception {
		// Each value is escaped before concatenation, so a password such as a<b ends up as a&lt;b
		// and cannot close the mobilenumber or password element early.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><password>" + escapeXml(password) + "</password></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_login_url, xml);

		// The SAX reader is built on every call, before the status check, so it is also created
		// for replies that end in the exception branch.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		// A plain substring test on the raw reply, done before any parsing: a reply carrying
		// <status>0</status>, or one whose status tag has spaces or attributes, goes to the
		// exception branch.
		if (xmlResponse.contains("<status>1</status>")) {
			CashlessLoginParser cashlessParser = new CashlessLoginParser();
			xr.setContentHandler(cashlessParser);
			InputSource inStream = new InputSource();
			// The reply is already a Java String, so it is fed as a character stream and the
			// encoding named in its XML declaration plays no part in decoding it.
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return cashlessParser.getCashless();
		} else {
			throw new Exception("Inloggen niet gelukt");
		}

	}

	/**
	 * Uses the same CashlessLoginParser as login, so the Cashless returned here is built from the
	 * same element handling as a login reply.
	 */
	public static Cashless getBalance(String telephoneNumber, String sessionId) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><sessionid>" + escapeXml(sessionId) + "</sessionid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_get_balance_url, xml);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		if (xmlResponse.contains("<status>1</status>")) {
			CashlessLoginParser cashlessParser = new CashlessLoginParser();
			xr.setContentHandler(cashlessParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return cashlessParser.getCashless();
		} else {
			// Before throwing, the shared DataStore cashless object is replaced by a fresh one
			// holding only the mobile number and an empty balance, so code that reads DataStore
			// after this failure finds no earlier balance there.
			DataStore.getDataSource().cashless = new Cashless();
			DataStore.getDataSource().cashless.setMobileNumber(telephoneNumber);
			DataStore.getDataSource().cashless.setBalance("");
			throw new Exception("Fout bij het ophalen balans");
		}
	}

	/**
	 * Only the status marker is read and nothing is parsed; the method never returns false,
	 * because every failure is reported by the exception.
	 */
	public static boolean changePassword(String telephoneNumber, String sessionId, String oldPass, String newPass)
			throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><sessionid>" + escapeXml(sessionId) + "</sessionid><oldpassword>" + escapeXml(oldPass)
				+ "</oldpassword><newpassword>" + escapeXml(newPass) + "</newpassword></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_change_password_url, xml);

		if (xmlResponse.contains("<status>1</status>")) {
			return true;
		} else {

			throw new Exception("Wachtwoord wijzigen niet gelukt");
		}
	}

	/**
	 * Any reply without the status marker, whatever its cause, throws the same no-transactions
	 * message, so the caller cannot tell a server error from other failures by the message.
	 */
	public static List<CashlessTransaction> getTransactionsHistory(String telephoneNumber, String sessionId)
			throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><sessionid>" + escapeXml(sessionId) + "</sessionid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_transactions_history_url, xml);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		if (xmlResponse.contains("<status>1</status>")) {
			CashlessTransactionParser parser = new CashlessTransactionParser();
			xr.setContentHandler(parser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return parser.getTransactionsList();
		} else {
			throw new Exception("Er zijn geen transacties gevonden");
		}
	}

	public static List<CashlessIdealIssuer> getIdealIssuers(String telephoneNumber, String sessionId)
			throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><sessionid>" + escapeXml(sessionId) + "</sessionid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_get_ideal_url, xml);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		if (xmlResponse.contains("<status>1</status>")) {
			CashlessIdealIssuerParser parser = new CashlessIdealIssuerParser();
			xr.setContentHandler(parser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return parser.getIssuers();
		} else {
			throw new Exception("Geen Ideal emittenten gevonden");
		}
	}

	/**
	 * The price is escaped but neither validated nor reformatted here, so the server receives
	 * exactly the text the caller passes.
	 */
	public static CashlessChargeIdeal chargeIdeal(String telephoneNumber, String sessionId, String issuerId,
			String price) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><sessionid>" + escapeXml(sessionId) + "</sessionid><issuerid>" + escapeXml(issuerId)
				+ "</issuerid><price>" + escapeXml(price) + "</price></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_charge_ideal_url, xml);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		if (xmlResponse.contains("<status>1</status>")) {
			CashlessChargeIdealParser parser = new CashlessChargeIdealParser();
			xr.setContentHandler(parser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return parser.getChargedIdeal();
		} else {
			throw new Exception("Fout opgetreden tijdens de transactie");
		}
	}

	public static boolean confirmTransaction(String telephoneNumber, String sessionId, String transactionId)
			throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><sessionid>" + escapeXml(sessionId) + "</sessionid><transactionid>"
				+ escapeXml(transactionId) + "</transactionid></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_confirm_ideal_url, xml);
		// The full server reply is written to the Android log at info level before the status
		// check, whether or not it succeeds.
		Log.i("CashlessService", xmlResponse);

		if (xmlResponse.contains("<status>1</status>")) {
			return true;
		} else {
			throw new Exception("Je iDEAL opwaardering is niet afgerond");
		}
	}

	/**
	 * The CashlessRegistration returned here, built by CashlessRegistrationParser, is the same
	 * type that verifyRegistration takes as its argument.
	 */
	public static CashlessRegistration registerUser(String telephoneNumber, String activationCode) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><mobilenumber>" + escapeXml(telephoneNumber)
				+ "</mobilenumber><activationcode>" + escapeXml(activationCode) + "</activationcode></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_registration_1_url, xml);

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		if (xmlResponse.contains("<status>1</status>")) {
			CashlessRegistrationParser parser = new CashlessRegistrationParser();
			xr.setContentHandler(parser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			return parser.getCashlessRegistration();
		} else {

			throw new Exception("Registratie is niet gelukt probeer het opnieuw");
		}
	}

	/**
	 * Six fields are read from regObj and escaped one by one; a getter that returns null is sent
	 * as the text null, because escapeXml goes through String.valueOf.
	 */
	public static boolean verifyRegistration(CashlessRegistration regObj) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<mobilenumber>"
				+ escapeXml(regObj.getTelephone()) + "</mobilenumber>" + "<activationcode>"
				+ escapeXml(regObj.getActivationCode()) + "</activationcode>" + "<requestid>"
				+ escapeXml(regObj.getRequestId()) + "</requestid>" + "<requesthash>"
				+ escapeXml(regObj.getRequestHash()) + "</requesthash>" + "<confirmationcode>"
				+ escapeXml(regObj.getConfirmationCode()) + "</confirmationcode>" + "<requestdate>"
				+ escapeXml(regObj.getRequestDate()) + "</requestdate></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_registration_2_url, xml);
		Log.i("CashlessService", xmlResponse);

		if (xmlResponse.contains("<status>1</status>")) {

			return true;
		} else {

			throw new Exception("De verificatiecode is niet correct, u ontvang nu per SMS een nieuwe verificatie code");
		}
	}

	/**
	 * Only the mobile number is sent; the reply is logged and reduced to true or an exception.
	 */
	public static boolean forgotPassword(String telephone) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<mobilenumber>" + escapeXml(telephone)
				+ "</mobilenumber></feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_forgot_password_url, xml);
		Log.i("CashlessService", xmlResponse);
		if (xmlResponse.contains("<status>1</status>")) {

			return true;
		} else {

			throw new Exception("Bel voor wachtwoord wijzigen is mislukt");
		}
	}

	/**
	 * The activation code and the new password are sent together, and no comparison between
	 * password fields is made here; only the server's status decides the result.
	 */
	public static boolean verifyChangePassword(String telephone, String activationcode, String newpassword)
			throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<mobilenumber>" + escapeXml(telephone)
				+ "</mobilenumber><activationcode>" + escapeXml(activationcode) + "</activationcode><newpassword>"
				+ escapeXml(newpassword) + "</newpassword>" + "</feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_verify_forgot_password_url, xml);
		Log.i("CashlessService", xmlResponse);
		if (xmlResponse.contains("<status>1</status>")) {

			return true;
		} else {

			throw new Exception("De ingevoerde verificatiecode is onjuist of de wachtwoorden matchen niet");
		}
	}

	/**
	 * Unlike the other methods, a reply without the status marker is not an error here and yields
	 * false; anything thrown by sendPOSTRequest still propagates to the caller.
	 */
	public static boolean isUserExists(String telephone) throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>" + "<mobilenumber>" + escapeXml(telephone)
				+ "</mobilenumber>" + "</feed>";
		String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.cashless_user_exists_url, xml);
		Log.i("CashlessService", xmlResponse);
		if (xmlResponse.contains("<status>1</status>"))
			return true;
		else
			return false;
	}

	/**
	 * Escapes the five predefined XML entities so a value cannot close its element or add new
	 * ones, e.g. a<b&c becomes a&lt;b&amp;c.
	 */
	private static String escapeXml(Object value) {
		// A null argument becomes the four characters null rather than throwing.
		String text = String.valueOf(value);
		// The capacity starts at the input length and grows as entities are added, e.g. a single &
		// turns into five characters.
		StringBuilder sb = new StringBuilder(text.length());
		// Works on UTF-16 chars, so characters outside the five listed, including both halves of a
		// surrogate pair, are copied through unchanged.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			// Quotes and apostrophes are escaped as well; inside element text, where every value
			// here is placed, the parser reads the entity back as the same character.
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
