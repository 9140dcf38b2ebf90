// Stand-in for the club's backend server, for local runs and tests: the cashless wallet (accounts
// by mobile number, sessions, the codes sent by text message, stickers, balance, transactions and
// the top-up by iDEAL with a stand-in payment page).
package clubbackend;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * The wallet lives in the data's &lt;cashless&gt;; everything the requests add (sessions, codes,
 * sticker requests, payments) goes into it too, so reset() clears it. A code "sent" by text
 * message is written to the log and kept with the request it belongs to (codeSentTo reads it).
 * The payment page answers nothing about paying: a payment is paid only when a test marks it
 * (&lt;paid&gt;1&lt;/paid&gt; in the payment, from test code); until then a confirm is refused.
 */
public class CashlessEndpoints {

	/** Where the app's web view is sent to pay, and where the page returns to. */
	static final String PAY_URL = Data.BASE + "/ideal/pay";
	static final String RETURN_URL = Data.BASE + "/ideal/return";
	static final BigDecimal MINIMUM = new BigDecimal(10);

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String CODE_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

	static void register() {
		// CashlessService.isUserExists: <mobilenumber>; status 1 = has an account.
		ClubBackend.api("CASHLESS_USER_EXISTS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				return account(request.get("mobilenumber")) == null ? Reply.status0() : Reply.status1();
			}
		});

		// CashlessService.forgotPassword (also the sign-up of an unknown number): <mobilenumber>;
		// status. A four-digit code is texted to the number.
		ClubBackend.api("CASHLESS_FORGOT_PASSWORD", new Handler() {
			@Override
			public Reply handle(Request request) {
				String mobile = request.get("mobilenumber");
				if (!validNumber(mobile)) {
					return Reply.status0();
				}
				Data.remove(Data.find(Data.children(wallet(), "passwordcode"), "mobilenumber", mobile));
				Element code = Data.add(wallet(), "passwordcode");
				Data.add(code, "mobilenumber", mobile);
				Data.add(code, "code", text(mobile, String.format("%04d", RANDOM.nextInt(10000))));
				return Reply.status1();
			}
		});

		// CashlessService.verifyChangePassword: <mobilenumber><activationcode><newpassword>;
		// status. With the code texted last, the password is set (the account made when new).
		ClubBackend.api("CASHLESS_FORGOT_PASSWORD_VERIFICATION", new Handler() {
			@Override
			public Reply handle(Request request) {
				String mobile = request.get("mobilenumber");
				Element code = Data.find(Data.children(wallet(), "passwordcode"), "mobilenumber", mobile);
				String password = request.get("newpassword");
				if (code == null || !Data.text(code, "code").equals(request.get("activationcode")) || password.isEmpty()) {
					return Reply.status0();
				}
				Data.remove(code);
				Element account = account(mobile);
				if (account == null) {
					account = Data.add(wallet(), "account");
					Data.add(account, "mobilenumber", mobile);
					Data.add(account, "balance", "0,00");
				}
				Data.set(account, "password", password);
				for (Element session : Data.children(account, "session")) {
					Data.remove(session);
				}
				return Reply.status1();
			}
		});

		// CashlessService.login: <mobilenumber><password>; status, then CashlessLoginParser reads
		// sessionid, mobilenumber and balance.
		ClubBackend.api("CASHLESS_LOGIN_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element account = account(request.get("mobilenumber"));
				if (account == null || !Data.text(account, "password").equals(request.get("password"))) {
					return Reply.status0();
				}
				String sessionid = UUID.randomUUID().toString();
				Data.add(account, "session", sessionid);
				return balance(account, sessionid);
			}
		});

		// CashlessService.getBalance: <mobilenumber><sessionid>; as the login.
		ClubBackend.api("CASHLESS_GET_BALANCE_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element account = session(request);
				return account == null ? Reply.status0() : balance(account, request.get("sessionid"));
			}
		});

		// CashlessService.changePassword: <mobilenumber><sessionid><oldpassword><newpassword>;
		// status.
		ClubBackend.api("CASHLESS_CHANGE_PASSWORD_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element account = session(request);
				String password = request.get("newpassword");
				if (account == null || !Data.text(account, "password").equals(request.get("oldpassword")) || password.isEmpty()) {
					return Reply.status0();
				}
				Data.set(account, "password", password);
				return Reply.status1();
			}
		});

		// CashlessService.registerUser (link a sticker, step 1): <mobilenumber><activationcode> =
		// the sticker's code; status, then CashlessRegistrationParser reads the request (requestid,
		// requesthash, requestdate, activationcode). A five-character code is texted.
		ClubBackend.api("CASHLESS_REGISTRATION_1_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				String mobile = request.get("mobilenumber");
				String sticker = request.get("activationcode").toUpperCase();
				Element free = withText(Data.children(wallet(), "sticker"), sticker);
				if (account(mobile) == null || free == null) {
					return Reply.status0();
				}
				Element r = Data.add(wallet(), "stickerrequest");
				String requestid = Data.nextId("requestid");
				Data.add(r, "requestid", requestid);
				Data.add(r, "requesthash", hash(requestid + mobile + sticker + UUID.randomUUID()));
				Data.add(r, "requestdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				Data.add(r, "mobilenumber", mobile);
				Data.add(r, "activationcode", sticker);
				Data.add(r, "code", text(mobile, code(5)));
				Xml x = Xml.feed().status(1);
				x.copy(r, "requestid", "requesthash", "requestdate", "activationcode", "mobilenumber");
				return Reply.xml(x);
			}
		});

		// CashlessService.verifyRegistration (step 2): <mobilenumber><activationcode><requestid>
		// <requesthash><confirmationcode><requestdate>; status. The right code links the sticker
		// to the account; a wrong one gets a new code texted.
		ClubBackend.api("CASHLESS_REGISTRATION_2_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element r = Data.find(Data.children(wallet(), "stickerrequest"), "requestid", request.get("requestid"));
				if (r == null) {
					return Reply.status0();
				}
				for (String name : new String[] { "mobilenumber", "activationcode", "requesthash", "requestdate" }) {
					if (!Data.text(r, name).equals(request.get(name))) {
						return Reply.status0();
					}
				}
				String mobile = Data.text(r, "mobilenumber");
				Element sticker = withText(Data.children(wallet(), "sticker"), Data.text(r, "activationcode"));
				if (sticker == null) {
					return Reply.status0();
				}
				if (!Data.text(r, "code").equalsIgnoreCase(request.get("confirmationcode"))) {
					Data.set(r, "code", text(mobile, code(5)));
					return Reply.status0();
				}
				Data.remove(r);
				Data.remove(sticker);
				Data.add(account(mobile), "sticker", Data.text(sticker));
				return Reply.status1();
			}
		});

		// CashlessService.getTransactionsHistory: <mobilenumber><sessionid>; status, then
		// CashlessTransactionParser reads <transaction> rows, newest first.
		ClubBackend.api("CASHLESS_TRANSACTIONS_HISTORY_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element account = session(request);
				if (account == null) {
					return Reply.status0();
				}
				List<Element> transactions = Data.children(account, "transaction");
				Collections.reverse(transactions);
				Xml x = Xml.feed().status(1);
				for (Element t : transactions) {
					x.open("transaction");
					x.copy(t, "date", "amount", "description", "externalpartyname");
					x.close("transaction");
				}
				return Reply.xml(x);
			}
		});

		// CashlessService.getIdealIssuers: <mobilenumber><sessionid>; status, then
		// CashlessIdealIssuerParser reads <issuer> rows (issuerid, name, imageurl).
		ClubBackend.api("CASHLESS_GET_IDEALS_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				if (session(request) == null) {
					return Reply.status0();
				}
				Xml x = Xml.feed().status(1);
				for (Element issuer : Data.children(wallet(), "issuer")) {
					x.open("issuer");
					x.copy(issuer, "issuerid", "name");
					x.image("imageurl", Data.text(issuer, "image"));
					x.close("issuer");
				}
				return Reply.xml(x);
			}
		});

		// CashlessService.chargeIdeal: <mobilenumber><sessionid><issuerid><price> (decimal comma,
		// at least 10); status, then CashlessChargeIdealParser: the payment page (issuerurl), the
		// address it returns to (returnurl) and the transactionid.
		ClubBackend.api("CASHLESS_CHARGE_IDEAL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element account = session(request);
				Element issuer = Data.find(Data.children(wallet(), "issuer"), "issuerid", request.get("issuerid"));
				BigDecimal amount = euros(request.get("price"));
				if (account == null || issuer == null || amount == null || amount.compareTo(MINIMUM) < 0) {
					return Reply.status0();
				}
				Element payment = Data.add(account, "payment");
				String id = Data.nextId("transactionid");
				Data.add(payment, "transactionid", id);
				Data.add(payment, "issuerid", Data.text(issuer, "issuerid"));
				Data.add(payment, "amount", money(amount));
				Xml x = Xml.feed().status(1);
				x.el("issuerurl", PAY_URL + "?transactionid=" + id);
				x.el("returnurl", RETURN_URL);
				x.el("transactionid", id);
				return Reply.xml(x);
			}
		});

		// CashlessService.confirmTransaction: <mobilenumber><sessionid><transactionid>; status 1
		// only for a paid payment, which is then booked (once): the balance goes up by the amount
		// and the top-up is added to the transactions.
		ClubBackend.api("CASHLESS_CONFIRM_IDEAL_URL", new Handler() {
			@Override
			public Reply handle(Request request) {
				Element account = session(request);
				Element payment = account == null ? null
						: Data.find(Data.children(account, "payment"), "transactionid", request.get("transactionid"));
				if (payment == null || !Data.text(payment, "paid").equals("1")) {
					return Reply.status0();
				}
				if (!Data.text(payment, "booked").equals("1")) {
					Data.set(payment, "booked", "1");
					BigDecimal amount = euros(Data.text(payment, "amount"));
					Data.set(account, "balance", money(euros(Data.text(account, "balance")).add(amount)));
					Element t = Data.add(account, "transaction");
					Data.add(t, "transactionid", Data.text(payment, "transactionid"));
					Data.add(t, "date", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
					Data.add(t, "amount", money(amount));
					Data.add(t, "description", "Opwaardering iDEAL");
					Data.add(t, "externalpartyname",
							Data.text(Data.find(Data.children(wallet(), "issuer"), "issuerid", Data.text(payment, "issuerid")), "name"));
				}
				return Reply.status1();
			}
		});

		// The bank's payment page (shown in the app's web view): the amount and a link back to
		// the return address. It takes no payment.
		ClubBackend.route("/ideal/pay", new Handler() {
			@Override
			public Reply handle(Request request) {
				String id = request.param("transactionid");
				Element payment = Data.find(Data.all(wallet(), "payment"), "transactionid", id);
				if (payment == null) {
					return Reply.notFound();
				}
				Element issuer = Data.find(Data.children(wallet(), "issuer"), "issuerid", Data.text(payment, "issuerid"));
				return Reply.text("text/html; charset=utf-8", "<html><body><h1>iDEAL - " + Xml.escape(Data.text(issuer, "name"))
						+ "</h1><p>Opwaarderen: &#8364; " + Data.text(payment, "amount") + "</p><p><a href=\"" + RETURN_URL
						+ "?transactionid=" + id + "\">Terug naar de app</a></p></body></html>");
			}
		});
		ClubBackend.route("/ideal/return", new Handler() {
			@Override
			public Reply handle(Request request) {
				return Reply.text("text/html; charset=utf-8", "<html><body><p>Terug naar de app</p></body></html>");
			}
		});
	}

	/**
	 * The code last texted to the number (for a password or a sticker), or null. Tests read the
	 * code here, as the user reads the text message.
	 */
	public static String codeSentTo(String mobilenumber) {
		synchronized (ClubBackend.LOCK) {
			String code = null;
			for (Element e : Data.children(wallet(), null)) {
				if (Data.text(e, "mobilenumber").equals(mobilenumber) && Data.child(e, "code") != null) {
					code = Data.text(e, "code");
				}
			}
			return code;
		}
	}

	static Element wallet() {
		return Data.child(Data.root(), "cashless");
	}

	static Element account(String mobilenumber) {
		return Data.find(Data.children(wallet(), "account"), "mobilenumber", mobilenumber);
	}

	/** The account of the request's <mobilenumber> when <sessionid> is one of its sessions. */
	static Element session(Request request) {
		Element account = account(request.get("mobilenumber"));
		return account == null || withText(Data.children(account, "session"), request.get("sessionid")) == null ? null : account;
	}

	private static Reply balance(Element account, String sessionid) {
		Xml x = Xml.feed().status(1);
		x.el("sessionid", sessionid);
		x.copy(account, "mobilenumber", "balance");
		return Reply.xml(x);
	}

	/** "+316" and eight digits. */
	static boolean validNumber(String mobilenumber) {
		return mobilenumber.matches("\\+316\\d{8}");
	}

	/** Writes the text message to the log and gives the code back. */
	private static String text(String mobilenumber, String code) {
		System.out.println("[backend] text message to " + mobilenumber + ": je code voor cashless is " + code);
		return code;
	}

	private static String code(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CODE_CHARACTERS.charAt(RANDOM.nextInt(CODE_CHARACTERS.length())));
		}
		return sb.toString();
	}

	private static String hash(String s) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** "12,50", "12.5" or "10" as euros; null when not an amount with at most two decimals. */
	static BigDecimal euros(String text) {
		try {
			BigDecimal amount = new BigDecimal(text.trim().replace(',', '.'));
			return amount.scale() > 2 ? null : amount;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static String money(BigDecimal amount) {
		return amount.setScale(2).toPlainString().replace('.', ',');
	}

	/** The first element whose text is this, or null. */
	private static Element withText(List<Element> list, String text) {
		for (Element e : list) {
			if (Data.text(e).equals(text)) {
				return e;
			}
		}
		return null;
	}
}
