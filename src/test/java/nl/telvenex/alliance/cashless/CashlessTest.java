/*
 * Drives the cashless wallet screens end to end under Robolectric by clicking through real
 * activities and reading the results. Each test checks toasts, the intents queued on the shadow
 * application, view texts and the records stored by ClubBackend. setUp resets both the app and the
 * backend before every test, so each test starts from the single account at NUMBER. The helpers at
 * the bottom chain the common routes: splash to news, news to clubs, and login to the order
 * screen. Started intents are taken from one queue in order, and backend records are read or
 * changed only inside synchronized blocks on ClubBackend.LOCK.
 */
package nl.telvenex.alliance.cashless;

import static nl.telvenex.alliance.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import clubbackend.CashlessEndpoints;
import clubbackend.ClubBackend;
import clubbackend.Data;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.cashless.CashlessChangePasswordActivity;
import nl.telvenex.alliance.activities.cashless.CashlessChargeIdealActivity;
import nl.telvenex.alliance.activities.cashless.CashlessIdealIssuersActivity;
import nl.telvenex.alliance.activities.cashless.CashlessLoginActivity;
import nl.telvenex.alliance.activities.cashless.CashlessOrderActivity;
import nl.telvenex.alliance.activities.cashless.CashlessRegistrationActivity1;
import nl.telvenex.alliance.activities.cashless.CashlessRegistrationActivity2;
import nl.telvenex.alliance.activities.cashless.CashlessRegistrationActivity3;
import nl.telvenex.alliance.activities.cashless.CashlessRegistrationActivity4;
import nl.telvenex.alliance.activities.cashless.CashlessSettingsActivity;
import nl.telvenex.alliance.activities.cashless.CashlessTransactionDetailActivity;
import nl.telvenex.alliance.activities.cashless.CashlessTransactionsActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.beens.cashless.CashlessRegistration;
import nl.telvenex.alliance.util.PreferenceManager;

/** The cashless wallet jobs against the backend stand-in; the account of +31623456781 holds 12,50. */
@RunWith(RobolectricTestRunner.class)
public class CashlessTest {

	/**
	 * The account that exists after ClubBackend.reset(). Tests log in to it with password
	 * kantine26, and some of them change its password or sticker.
	 */
	private static final String NUMBER = "+31623456781";

	/**
	 * Runs before every test, so codes, passwords, stickers, payments and queued intents left by
	 * one test never reach the next.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	@Test
	public void unknownNumberSetsAPasswordWithTheTextedCodeAndKnownNumberGoesToLogin() throws Exception {
		Activity reg1 = openCashless();
		type(reg1, R.id.telephone_number, "+31611112222");
		reg1.findViewById(R.id.submit_btn).performClick();
		Activity reg3 = TestSupport.follow(CashlessRegistrationActivity3.class);
		String code = CashlessEndpoints.codeSentTo("+31611112222");
		// The registration code texted for a new number has four characters and fills four of the
		// five boxes that enterCode knows.
		assertEquals(4, code.length());

		// a wrong code is refused when the password is set
		enterCode(reg3, code.equals("0000") ? "1111" : "0000");
		// The password screen is what submits the code, so the refusal only appears after
		// setPassword. The line above picks 1111 when the real code is 0000, so the entered code
		// is always wrong.
		Activity reg4 = setPassword(TestSupport.follow(CashlessRegistrationActivity4.class), "bitterbal");
		waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("onjuist"));
		// A refused code starts no further screen, so the intent queue stays empty.
		assertEquals(null, next());
		// Finishing the password screen leaves the same reg3 instance, and the right code is then
		// entered into it.
		reg4.finish();
		enterCode(reg3, code);
		setPassword(TestSupport.follow(CashlessRegistrationActivity4.class), "bitterbal");
		waitFor("the account", () -> string(R.string.toast_successfully_registered).equals(ShadowToast.getTextOfLatestToast()));
		// A successful registration starts the login screen and then the clubs screen, in that
		// order in the queue.
		Activity login = TestSupport.follow(CashlessLoginActivity.class);
		assertEquals(ClubsMainActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("+31611112222", text(login, R.id.telephone_number));
		type(login, R.id.password, "bitterbal");
		login.findViewById(R.id.login_btn).performClick();
		final Activity order = open(CashlessOrderActivity.class).get();
		// Row 1 of the order list shows the number, a newline and the balance, so a new account
		// reads 0,00.
		waitFor("the new account's balance", () -> orderTexts(order).contains("+31611112222\n0,00"));

		// The same number screen, given a number that already has an account, skips registration
		// and opens login with the number filled in.
		reg1 = openCashless();
		type(reg1, R.id.telephone_number, NUMBER);
		reg1.findViewById(R.id.submit_btn).performClick();
		assertEquals(NUMBER, text(TestSupport.follow(CashlessLoginActivity.class), R.id.telephone_number));
	}

	@Test
	public void numberMustStartWith316AndBeLongEnough() throws Exception {
		Activity reg1 = openCashless();
		// Launched without extras, so the number field starts empty and the loop types each wrong
		// number into it.
		Activity login = TestSupport.launch(CashlessLoginActivity.class, null);
		type(login, R.id.password, "kantine26");
		// The first number lacks the +31 prefix. The second has only seven digits after +316,
		// against eight in NUMBER.
		for (String wrong : new String[] { "0623456781", "+3162345678" }) {
			type(reg1, R.id.telephone_number, wrong);
			reg1.findViewById(R.id.submit_btn).performClick();
			assertEquals(string(R.string.toast_enter_valid_fone), ShadowToast.getTextOfLatestToast());
			type(login, R.id.telephone_number, wrong);
			login.findViewById(R.id.login_btn).performClick();
			assertEquals(string(R.string.toast_enter_valid_fone), ShadowToast.getTextOfLatestToast());
		}
		// Neither the number screen nor the login screen started anything for the rejected
		// numbers.
		assertEquals(null, next());
		// longer passes the app; the server takes +316 and eight digits only
		type(reg1, R.id.telephone_number, "+316234567812");
		// This number has nine digits after +316, so it only fails on the server side.
		reg1.findViewById(R.id.submit_btn).performClick();
		waitFor("the refusal", () -> "Bel voor wachtwoord wijzigen is mislukt".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void forgottenPasswordIsReplacedWithTheTextedCode() throws Exception {
		start();
		// The telephone extra fills in the number, so only the password has to be typed.
		Activity login = TestSupport.launch(CashlessLoginActivity.class, new Intent().putExtra("telephone", NUMBER));
		login.findViewById(R.id.forgot_pass_btn).performClick();
		Activity reg1 = TestSupport.follow(CashlessRegistrationActivity1.class);
		type(reg1, R.id.telephone_number, NUMBER);
		reg1.findViewById(R.id.submit_btn).performClick();
		// Submitting a number that already has an account from the forgotten-password route raises
		// a dialog, and its positive button asks for a code.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity reg3 = TestSupport.follow(CashlessRegistrationActivity3.class);
		enterCode(reg3, CashlessEndpoints.codeSentTo(NUMBER));
		setPassword(TestSupport.follow(CashlessRegistrationActivity4.class), "frikandel");
		// This route ends in the password-changed toast, not the registration toast.
		waitFor("the change", () -> string(R.string.toast_password_changed).equals(ShadowToast.getTextOfLatestToast()));
		login = TestSupport.follow(CashlessLoginActivity.class);
		// The clubs screen is queued after login, just as in registration.
		assertEquals(ClubsMainActivity.class.getName(), next().getComponent().getClassName());

		// The old password is refused once the texted code has set a new one.
		logIn(login, "kantine26");
		waitFor("the refusal", () -> "Inloggen niet gelukt".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, "frikandel");
		assertNotNull(open(CashlessOrderActivity.class));
	}

	@Test
	public void loginShowsNumberAndBalanceAndRemembersThePassword() throws Exception {
		start();
		Activity login = TestSupport.launch(CashlessLoginActivity.class, new Intent().putExtra("telephone", NUMBER));
		// A wrong password shows the failure toast and leaves the remember switch untouched.
		logIn(login, "stroopwafel");
		waitFor("the refusal", () -> "Inloggen niet gelukt".equals(ShadowToast.getTextOfLatestToast()));
		((ToggleButton) login.findViewById(R.id.remember_switch)).setChecked(true);
		// With the switch checked, a successful login stores the password under cashless_password
		// in the app preferences.
		logIn(login, "kantine26");
		final Activity order = open(CashlessOrderActivity.class).get();
		waitFor("the balance", () -> orderTexts(order).contains(NUMBER + "\n12,50"));
		assertEquals("kantine26", new PreferenceManager(login).getString("cashless_password"));
	}

	@Test
	public void stickerIsLinkedWithTheCodeTextedForIt() throws Exception {
		// loggedIn leaves the order screen showing its first-time dialog about linking a sticker.
		loggedIn();
		// the first time, the order screen asks to link a sticker
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Activity reg2 = TestSupport.follow(CashlessRegistrationActivity2.class);
		type(reg2, R.id.reg_code, "VLT7K2");
		reg2.findViewById(R.id.submit_btn).performClick();
		// VLT7K2 has six characters, so the app refuses it before any request. The eight-character
		// VLT7K2Q9 passes.
		assertEquals(string(R.string.toast_fill_in_8_digits), ShadowToast.getTextOfLatestToast());
		type(reg2, R.id.reg_code, "VLT7K2Q9");
		reg2.findViewById(R.id.submit_btn).performClick();
		// The intent is taken rather than followed, so its registration extra can be checked
		// before the screen is built.
		Intent started = nextStarted();
		// the registration handed to the next screen is the server's request, byte for byte
		CashlessRegistration passed = CashlessRegistration.objectFromString(started.getStringExtra("registration"));
		Element request;
		synchronized (ClubBackend.LOCK) {
			// The first stored sticker request is taken as the one this submit created.
			request = Data.all(null, "stickerrequest").get(0);
		}
		assertEquals(Data.text(request, "requesthash"), passed.getRequestHash());
		assertEquals(Data.text(request, "requestdate"), passed.getRequestDate());
		assertEquals("VLT7K2Q9", passed.getActivationCode());
		assertEquals(NUMBER, passed.getTelephone());

		// reg3 is built from the captured intent, so it receives the same serialized registration.
		Activity reg3 = Robolectric.buildActivity(CashlessRegistrationActivity3.class, started).setup().get();
		String first = CashlessEndpoints.codeSentTo(NUMBER);
		// Sticker codes have five characters. AAAAA is swapped for BBBBB when they clash, so this
		// entry is always wrong.
		enterCode(reg3, first.equals("AAAAA") ? "BBBBB" : "AAAAA");
		waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("niet correct"));
		// The code is read again after the refusal, so the test enters whichever code the backend
		// last sent to the number.
		String second = CashlessEndpoints.codeSentTo(NUMBER);
		enterCode(reg3, second);
		waitFor("the link", () -> string(R.string.toast_sticker_linked_to_account).equals(ShadowToast.getTextOfLatestToast()));
		// Linking queues the order screen and then the login screen.
		assertEquals(CashlessOrderActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(CashlessLoginActivity.class.getName(), next().getComponent().getClassName());
		synchronized (ClubBackend.LOCK) {
			// The link is stored on the account record as its sticker field.
			assertEquals("VLT7K2Q9", Data.text(Data.find(Data.all(null, "account"), "mobilenumber", NUMBER), "sticker"));
		}
	}

	@Test
	public void topUpByIdealRaisesTheBalanceOnlyOncePaid() throws Exception {
		ActivityController<CashlessOrderActivity> order = loggedIn();
		ListView rows = (ListView) order.get().findViewById(R.id.grey_bg_listview);
		// Row 3 of the order list opens the bank list. getView supplies a row view because
		// performItemClick needs one.
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		ActivityController<CashlessIdealIssuersActivity> issuersController = open(CashlessIdealIssuersActivity.class);
		final Activity issuers = issuersController.get();
		// The bank list view only exists once the banks have loaded, so the test waits for it
		// rather than reading it straight away.
		waitFor("the banks", () -> issuers.findViewById(R.id.ideal_issuers_list) != null);
		LinearLayout banks = (LinearLayout) issuers.findViewById(R.id.ideal_issuers_list);
		// Three banks are offered, and the one at index 1 is used throughout.
		assertEquals(3, banks.getChildCount());
		assertEquals("ING", text(banks.getChildAt(1), R.id.issuer_name));

		type(issuers, R.id.amount_value, "12,50");
		issuers.findViewById(R.id.submit_btn).performClick();
		// An amount with no bank chosen is refused by the app.
		assertEquals(string(R.string.toast_no_bank_selected), ShadowToast.getTextOfLatestToast());
		banks.getChildAt(1).performClick();
		// Clicking a bank shows its tick.
		assertEquals(View.VISIBLE, banks.getChildAt(1).findViewById(R.id.issuer_tick).getVisibility());
		issuers.findViewById(R.id.submit_btn).performClick();
		Intent started = nextStarted();
		assertEquals("12,50", started.getStringExtra("price"));
		// The issuer extra carries the chosen bank's id, and the price extra carries the amount
		// text unchanged.
		assertEquals("8602", started.getStringExtra("issuer"));

		// the bank's page returns to the app, which confirms: not paid, so not done
		final ActivityController<CashlessChargeIdealActivity> charge = Robolectric.buildActivity(CashlessChargeIdealActivity.class, started).setup();
		final WebView web = (WebView) charge.get().findViewById(R.id.charge_webView);
		// The charge screen loads its payment URL after setup, so the test waits until one is
		// recorded.
		waitFor("the payment page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The payment page is read over a real URL connection to find the link back to the app.
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		// The WebView client lets its own payment URL load in the view instead of taking it over.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl()));
		// The first href on the page is taken as the return link, and it ends in transactionid=.
		Matcher back = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		// The page text is the failure message, so a page without a link shows what was served.
		assertTrue(page, back.find());
		// Handing the return link to the client makes the app confirm the payment with the
		// backend.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
		waitFor("the confirm", () -> "Je iDEAL opwaardering is niet afgerond".equals(ShadowToast.getTextOfLatestToast()));
		// An unpaid confirm leaves the charge screen open.
		assertFalse(charge.get().isFinishing());

		// paid at the bank (only a test can say so); the next confirm books it
		String transactionid = back.group(1).replaceAll(".*transactionid=", "");
		// Marks the payment with this transaction id as paid in the backend data, which only the
		// test can do.
		synchronized (ClubBackend.LOCK) {
			Data.set(Data.find(Data.all(null, "payment"), "transactionid", transactionid), "paid", "1");
		}
		// Pressing back confirms again, and now the screen finishes.
		charge.get().onBackPressed();
		waitFor("the top-up", () -> charge.get().isFinishing());
		// The bank list did not start the charge screen through Robolectric, so the test hands it
		// the charge screen's result by hand.
		shadowOf(issuers).receiveResult(started, shadowOf(charge.get()).getResultCode(), shadowOf(charge.get()).getResultIntent());
		// The bank list finishes once it receives the result.
		assertTrue(issuers.isFinishing());
		// Cycling the order screen through stop and restart makes it fetch the balance again.
		order.pause().stop().restart().start().resume();
		// 12,50 held plus 12,50 paid gives 25,00.
		waitFor("the new balance", () -> orderTexts(order.get()).contains(NUMBER + "\n25,00"));
		synchronized (ClubBackend.LOCK) {
			Element topUp = Data.find(Data.all(null, "transaction"), "transactionid", transactionid);
			// The booked transaction records the amount and the chosen bank's name.
			assertEquals("12,50", Data.text(topUp, "amount"));
			assertEquals("ING", Data.text(topUp, "externalpartyname"));
		}
	}

	@Test
	public void amountMustBeAtLeastTen() throws Exception {
		loggedIn();
		// The bank list is built directly, without going through the order screen.
		ActivityController<CashlessIdealIssuersActivity> c = Robolectric.buildActivity(CashlessIdealIssuersActivity.class).setup();
		final Activity issuers = c.get();
		waitFor("the banks", () -> issuers.findViewById(R.id.ideal_issuers_list) != null);
		((LinearLayout) issuers.findViewById(R.id.ideal_issuers_list)).getChildAt(0).performClick();
		// All three inputs are below ten, including the empty field and 9.5 written with a dot, so
		// each one gets the same toast.
		for (String small : new String[] { "", "9,99", "9.5" }) {
			type(issuers, R.id.amount_value, small);
			issuers.findViewById(R.id.submit_btn).performClick();
			assertEquals(string(R.string.toast_amount_atleast_ten), ShadowToast.getTextOfLatestToast());
		}
		// No refused amount started the charge screen.
		assertEquals(null, next());
		type(issuers, R.id.amount_value, "10");
		issuers.findViewById(R.id.submit_btn).performClick();
		// Exactly ten is accepted, and the text 10 is passed on as typed.
		assertEquals("10", next().getStringExtra("price"));
	}

	@Test
	public void transactionsNarrowOpenTheRowShownAndRefresh() throws Exception {
		ActivityController<CashlessOrderActivity> order = loggedIn();
		ListView rows = (ListView) order.get().findViewById(R.id.grey_bg_listview);
		// Row 5 of the order list opens the transaction history.
		rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
		final Activity transactions = TestSupport.follow(CashlessTransactionsActivity.class);
		final ListView list = (ListView) transactions.findViewById(R.id.white_bg_listview);
		// The seeded account shows four transactions once the adapter is set.
		waitFor("the history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

		type(transactions, R.id.search_field, "kantine");
		waitFor("the search", () -> list.getAdapter().getCount() == 2);
		// Position 1 of the filtered list is clicked, so the detail shown must come from the
		// filtered rows.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity detail = TestSupport.follow(CashlessTransactionDetailActivity.class);
		assertEquals("2x koffie, 1x thee", text(detail, R.id.definition_value));
		assertEquals("-3,50", text(detail, R.id.amount_value));
		assertEquals("Kantine HC De Vliet", text(detail, R.id.to_account_value));

		synchronized (ClubBackend.LOCK) {
			// Adds a fifth transaction straight to the account record, as children of a new
			// transaction element.
			Element t = Data.add(Data.find(Data.all(null, "account"), "mobilenumber", NUMBER), "transaction");
			Data.add(t, "date", "17-12-2026 20:15");
			Data.add(t, "amount", "-2,00");
			Data.add(t, "description", "Koffie");
			Data.add(t, "externalpartyname", "Kantine HC De Vliet");
		}
		// Cancel drops the search, and right_Btn reloads the list. A count of 5, the four seeded
		// rows plus this one, shows both happened.
		transactions.findViewById(R.id.cancel_btn).performClick();
		transactions.findViewById(R.id.right_Btn).performClick();
		waitFor("the refresh", () -> list.getAdapter().getCount() == 5);
	}

	@Test
	public void settingsChangeThePasswordLinkAStickerAndLogOut() throws Exception {
		ActivityController<CashlessOrderActivity> order = loggedIn();
		// right_Btn on the order screen opens the settings.
		order.get().findViewById(R.id.right_Btn).performClick();
		Activity settings = TestSupport.follow(CashlessSettingsActivity.class);
		ListView options = (ListView) settings.findViewById(R.id.grey_bg_listview);

		// The settings rows are clicked by position with no view: 0 changes the password, 1 links
		// a sticker and 2 logs out.
		options.performItemClick(null, 0, 0);
		final Activity change = TestSupport.follow(CashlessChangePasswordActivity.class);
		// bitterbal is not the account's password, so the server refuses the change.
		type(change, R.id.old_pass, "bitterbal");
		type(change, R.id.new_pass, "poffertjes");
		type(change, R.id.new_pass_again, "poffertjes");
		change.findViewById(R.id.change_pass_btn).performClick();
		waitFor("the refusal", () -> "Wachtwoord wijzigen niet gelukt".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.old_pass, "kantine26");
		type(change, R.id.new_pass, "poffertjes");
		type(change, R.id.new_pass_again, "poffertjes");
		change.findViewById(R.id.change_pass_btn).performClick();
		// The change screen finishes only after a successful change.
		waitFor("the change", () -> change.isFinishing());
		synchronized (ClubBackend.LOCK) {
			// The backend stores the new password on the account record.
			assertEquals("poffertjes", Data.text(Data.find(Data.all(null, "account"), "mobilenumber", NUMBER), "password"));
		}

		options.performItemClick(null, 1, 1);
		// Linking from settings starts the sticker screen with the logged-in number.
		Intent sticker = next();
		assertEquals(CashlessRegistrationActivity2.class.getName(), sticker.getComponent().getClassName());
		assertEquals(NUMBER, sticker.getStringExtra("telephone"));
		options.performItemClick(null, 2, 2);
		// Logging out opens login with the number kept and then queues the clubs screen.
		assertEquals(NUMBER, text(TestSupport.follow(CashlessLoginActivity.class), R.id.telephone_number));
		assertEquals(ClubsMainActivity.class.getName(), next().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- steps

	private static void start() throws Exception {
		// Launches the splash screen and follows it to the news list, as the app does on start.
		TestSupport.launch(SplashActivity.class, null);
		TestSupport.follow(NewsListActivity.class);
	}

	/** The Clubs tab's cashless button: the number screen. */
	private static Activity openCashless() throws Exception {
		start();
		// A second news screen is launched to reach its clubs button.
		Activity news = TestSupport.launch(NewsListActivity.class, null);
		news.findViewById(R.id.Teams_Button2).performClick();
		final Activity clubs = TestSupport.follow(ClubsMainActivity.class);
		// The cashless button appears only after the clubs screen has built its buttons.
		waitFor("the buttons", () -> clubs.findViewById(R.id.CashlessDashBoard) != null);
		clubs.findViewById(R.id.CashlessDashBoard).performClick();
		return TestSupport.follow(CashlessRegistrationActivity1.class);
	}

	/**
	 * Logs in to NUMBER and returns the order screen's controller once the balance 12,50 shows.
	 * Tests use the controller to drive its lifecycle.
	 */
	private static ActivityController<CashlessOrderActivity> loggedIn() throws Exception {
		start();
		logIn(TestSupport.launch(CashlessLoginActivity.class, new Intent().putExtra("telephone", NUMBER)), "kantine26");
		ActivityController<CashlessOrderActivity> order = open(CashlessOrderActivity.class);
		waitFor("the balance", () -> orderTexts(order.get()).contains("12,50"));
		return order;
	}

	/**
	 * Types the password over any earlier entry and submits, leaving the number field as it is.
	 */
	private static void logIn(Activity login, String password) {
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
	}

	private static void enterCode(Activity reg3, String code) {
		// Fills one box per character, so a four-character code leaves the fifth box empty. A code
		// longer than five characters would overrun the array.
		int[] boxes = { R.id.reg_code_1, R.id.reg_code_2, R.id.reg_code_3, R.id.reg_code_4, R.id.reg_code_5 };
		for (int i = 0; i < code.length(); i++) {
			type(reg3, boxes[i], code.substring(i, i + 1));
		}
		reg3.findViewById(R.id.submit_btn).performClick();
	}

	/**
	 * The same text goes in both the old_pass and new_pass fields, so the password and its repeat
	 * always match.
	 */
	private static Activity setPassword(Activity reg4, String password) {
		type(reg4, R.id.old_pass, password);
		type(reg4, R.id.new_pass, password);
		reg4.findViewById(R.id.change_pass_btn).performClick();
		return reg4;
	}

	/** Waits until the app starts the screen and builds it with a controller. */
	private static <T extends Activity> ActivityController<T> open(Class<T> type) throws Exception {
		// Fails if the next queued screen is of another type.
		Intent started = nextStarted();
		assertEquals(type.getName(), started.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, started).setup();
		// Runs the work already posted to the main looper, so the screen has handled its first
		// messages before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static Intent nextStarted() throws Exception {
		// A one-slot array holds the intent, because the lambda cannot assign a local variable.
		final Intent[] started = new Intent[1];
		waitFor("a screen", () -> (started[0] = next()) != null);
		return started[0];
	}

	private static Intent next() {
		// Removes and returns the oldest intent the app has started, or null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String orderTexts(Activity order) {
		ListView rows = (ListView) order.findViewById(R.id.grey_bg_listview);
		// Returns an empty string while the adapter is unset, so contains checks fail and waitFor
		// keeps waiting. Row 1 holds the number and the balance.
		return rows.getAdapter() == null ? "" : TestSupport.texts(rows.getAdapter().getView(1, null, rows));
	}

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// Reads the whole response body as UTF-8 before closing the stream.
		String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return page;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reads a text view from a whole screen.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a text view inside one view, such as a bank row.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		// Resolves a string resource through the test application, so the expected toast texts
		// match the app's own.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
