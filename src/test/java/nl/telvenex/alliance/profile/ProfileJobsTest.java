/*
 * Drives the member area end to end under Robolectric: tests log a member in through MemberSteps,
 * move between screens by tapping views, list rows and menu items, and then check both the widgets
 * shown and what the backend holds, which they read by posting XML feeds with MemberSteps.post.
 * Screens load their data asynchronously, so each check first waits with TestSupport.waitFor until
 * a DataStore field (lisaTeam, birthDayList, updateProfile) or a list adapter appears, rather than
 * assuming a click finished its work. The private offline helper marks mobile and wifi as
 * disconnected so the app's offline paths run.
 */
package nl.telvenex.alliance.profile;

import static nl.telvenex.alliance.profile.MemberSteps.clickRow;
import static nl.telvenex.alliance.profile.MemberSteps.confirm;
import static nl.telvenex.alliance.profile.MemberSteps.dialog;
import static nl.telvenex.alliance.profile.MemberSteps.ds;
import static nl.telvenex.alliance.profile.MemberSteps.list;
import static nl.telvenex.alliance.profile.MemberSteps.login;
import static nl.telvenex.alliance.profile.MemberSteps.menu;
import static nl.telvenex.alliance.profile.MemberSteps.post;
import static nl.telvenex.alliance.profile.MemberSteps.row;
import static nl.telvenex.alliance.profile.MemberSteps.rows;
import static nl.telvenex.alliance.profile.MemberSteps.tap;
import static nl.telvenex.alliance.profile.MemberSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.BirthDaysActivity;
import nl.telvenex.alliance.activities.DWFActivity;
import nl.telvenex.alliance.activities.EmailActivity;
import nl.telvenex.alliance.activities.HomeService;
import nl.telvenex.alliance.activities.LisaTeamListActivity;
import nl.telvenex.alliance.activities.LoginActivity;
import nl.telvenex.alliance.activities.MessagesActivity;
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.activities.PlayersListActivity;
import nl.telvenex.alliance.activities.ProfileActivity;
import nl.telvenex.alliance.activities.UserDetailActivity;
import nl.telvenex.alliance.activities.profile.PhotosActivity;
import nl.telvenex.alliance.activities.profile.PhotosDetailActivity;
import nl.telvenex.alliance.activities.profile.PhotosSlideActivity;
import nl.telvenex.alliance.activities.profile.PushNotificationSettingsActivity;
import nl.telvenex.alliance.beens.common.Person;
import nl.telvenex.alliance.service.LoginService;
import nl.telvenex.alliance.util.PreferenceManager;

/** The member area, part 1 (login, profile, team, contacts, settings, birthdays, chat). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Runs before every test: the app is made fresh first, then ClubBackend is reset, because
	 * several tests change data at the backend (standard team, phone number, push settings) that
	 * other tests read back for the same member.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	@Test
	public void loginShowsTheProfileAndLogoutForgetsTheMember() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		assertEquals("Jeroen van Dijk", text(profile, R.id.User_Name));
		assertEquals("Heren 1", text(profile, R.id.LeftItem));
		assertEquals("KNHB: FHN32K1", text(profile, R.id.RightItem));
		assertEquals("Hockeyclub De Vliet", text(profile, R.id.PF_Detail_Title));
		assertTrue(ds().user.getPhoto().endsWith("/images/member_10001.png"));
		// lisaTeam stays null until the teams have loaded after login, so counting before this
		// wait could fail.
		TestSupport.waitFor("the member's teams", () -> ds().lisaTeam != null);
		assertEquals(3, ds().lisaTeam.size());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.LisaTeamButton).getVisibility());
		// For member 10001 the match-form button is disabled; member 10002 in the last test can
		// tap it.
		assertFalse(profile.findViewById(R.id.DWFButton).isEnabled());

		String oldKey = ds().user.getApikey();
		profile.findViewById(R.id.AccountButton).performClick();
		menu(profile, R.string.logout);
		TestSupport.follow(LoginActivity.class);
		assertFalse(ds().user.isLogin());
		// The saved-user flag is cleared as well, unlike theMemberIsKeptAcrossARestart, where the
		// member comes back after a fresh app.
		assertFalse(new PreferenceManager(profile).isUserSave());
		ds().user.setMemberid("10001");
		ds().user.setApikey(oldKey);
		TestSupport.waitFor("the logout at the backend", () -> post("PERSONAL_INFO_URL", "").contains("<status>0</status>"));
	}

	@Test
	public void theMemberIsKeptAcrossARestart() throws Exception {
		login("10003", "stickbal");
		TestSupport.freshApp();
		Activity news = MemberSteps.start();
		Activity profile = tap(news, R.id.Lisa_Button, ProfileActivity.class);
		assertEquals("10003", ds().user.getMemberid());
		assertEquals("Thijs de Groot", text(profile, R.id.User_Name));
		assertEquals("Heren 1", text(profile, R.id.LeftItem));
	}

	/** The app sends the MD5 of the lower-cased password; a wrong or empty one is refused. */
	@Test
	public void loginRefusesWrongOrEmptyAndIgnoresTheCaseOfThePassword() throws Exception {
		MemberSteps.start();
		Activity login = TestSupport.launch(LoginActivity.class, null);
		// Three refused pairs: a wrong password, both fields empty, and an empty password.
		String[][] refused = { { "10001", "vliet2027" }, { "", "" }, { "10001", "" } };
		for (String[] tried : refused) {
			((EditText) login.findViewById(R.id.UserName)).setText(tried[0]);
			((EditText) login.findViewById(R.id.Password)).setText(tried[1]);
			// The count is taken before the click so the wait notices a new toast, not an earlier
			// one with the same text.
			int toasts = ShadowToast.shownToastCount();
			login.findViewById(R.id.LoginButton).performClick();
			TestSupport.waitFor("the refusal", () -> ShadowToast.shownToastCount() > toasts);
			assertEquals("Inloggen niet gelukt", ShadowToast.getTextOfLatestToast());
			assertFalse(ds().user.isLogin());
			// No next activity was started, so the refused login stays on the login screen.
			assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		// The e-mail address works as user name and resolves to member 10001, with the password
		// typed in upper case.
		TestSupport.login("jeroen.vandijk@example.org", "VLIET2026");
		assertEquals("10001", ds().user.getMemberid());
		// the other login's hash keeps the leading zero of each byte (md5 of "trainer55" has 06)
		assertEquals(new HomeService().md5("trainer55"), new LoginService(null).md5("trainer55"));
	}

	@Test
	public void aMemberWithoutATeamHasOnlyTheTeamFreeButtons() throws Exception {
		Activity profile = login("10009", "clubhuis9");
		assertEquals("Iris de Wit", text(profile, R.id.User_Name));
		// Without a team the team name is GONE, not just empty.
		assertEquals(View.GONE, profile.findViewById(R.id.LeftItem).getVisibility());
		TestSupport.waitFor("the member's teams", () -> ds().lisaTeam != null);
		// The team button is INVISIBLE here, not GONE, so the assertion has to match that exact
		// value.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.LisaTeamButton).getVisibility());
		// Every team-bound button is disabled for a member without a team.
		for (int id : new int[] { R.id.SpelersButton, R.id.TeamMatches, R.id.StandButton, R.id.TakenButton,
				R.id.FinanceButton, R.id.PresentiesButton }) {
			assertFalse(profile.findViewById(id).isEnabled());
		}
		BirthDaysActivity birthdays = tap(profile, R.id.BirthDays, BirthDaysActivity.class);
		TestSupport.waitFor("the birthdays", () -> ds().birthDayList != null);
		assertTrue(ds().birthDayList.isEmpty());

		menu(profile, R.string.settings);
		MemberSteps.pickPicture(TestSupport.follow(UserDetailActivity.class));
		TestSupport.waitFor("the uploaded photo", () -> ds().updateProfile);
		PhotosActivity albums = tap(profile, R.id.PhotoButtons, PhotosActivity.class);
		ListView list = list(albums, R.id.white_bg_listview);
		TestSupport.waitFor("the albums", () -> list.getAdapter() != null);
		// Row 1 of the album list opens an album.
		clickRow(list, 1);
		PhotosDetailActivity album = TestSupport.follow(PhotosDetailActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.Photos_Gallery);
		TestSupport.waitFor("the photos", () -> grid.getAdapter() != null);
		MemberSteps.pickPicture(album);
		// The grid reaches four photos once the new upload has been added to the album.
		TestSupport.waitFor("the uploaded photo", () -> grid.getAdapter().getCount() == 4);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// In the slide view of the first photo, DeleteButton is hidden for this member.
		assertEquals(View.GONE, TestSupport.follow(PhotosSlideActivity.class).findViewById(R.id.DeleteButton).getVisibility());
	}

	@Test
	public void choosingAnotherStandardTeamShowsItOnTheProfile() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		TestSupport.waitFor("the member's teams", () -> ds().lisaTeam != null);
		LisaTeamListActivity teams = tap(profile, R.id.LisaTeamButton, LisaTeamListActivity.class);
		ListView list = list(teams, R.id.white_bg_listview);
		// rows() joins each row's whitespace-collapsed text with a newline, so three teams give
		// three lines.
		assertEquals("Heren 1\nHeren 1 zaal\nJongens A1\n", rows(list));
		// The tick on row 0 marks the current standard team.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ClubTick).getVisibility());
		clickRow(list, 1);
		// Choosing a team finishes the list screen, so isFinishing signals that the choice has
		// been handled.
		TestSupport.waitFor("the choice", () -> teams.isFinishing());
		assertEquals("Heren 1 zaal", ds().user.getTeam().getTeamname());
		// The profile is launched again and polled, because it shows the new team only after it
		// loads.
		Activity again = TestSupport.launch(ProfileActivity.class, null);
		TestSupport.waitFor("the profile", () -> text(again, R.id.LeftItem).equals("Heren 1 zaal"));
		// The backend's personal info for the logged-in member now carries the chosen team's id.
		assertTrue(post("PERSONAL_INFO_URL", "").contains("<standardteamid>1016</standardteamid>"));
	}

	@Test
	public void theTeamsPeopleCanBeCalledMailedAndMailedAsATeam() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		PlayersListActivity players = tap(profile, R.id.SpelersButton, PlayersListActivity.class);
		ListView list = list(players, R.id.white_bg_listview);
		TestSupport.waitFor("the players", () -> list.getAdapter() != null);
		assertEquals("Spelers\nJeroen van Dijk\nThijs de Groot\nDaan Mulder\nBegeleiding\nSanne Bakker\n", rows(list));
		// The row's own click is used here instead of clickRow, so the row view itself handles the
		// tap.
		row(list, 5).performClick();
		PersonDetailActivity person = TestSupport.follow(PersonDetailActivity.class);
		ListView contacts = list(person, R.id.white_bg_listview);
		assertEquals(4, contacts.getAdapter().getCount());
		clickRow(contacts, 0);
		// Contact row 0 asks for confirmation first; only after the positive button is a dial
		// intent started with the number.
		confirm();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:06-34567812", dial.getDataString());
		clickRow(contacts, 2);
		confirm();
		// The mail is started through a chooser, so the mail intent is read from its EXTRA_INTENT;
		// the scheme-specific part of its data is the address.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sanne.bakker@example.org", mail.getData().getSchemeSpecificPart());

		EmailActivity email = tap(players, R.id.LisaTeamButton, EmailActivity.class);
		// Sending with an empty subject and text is refused with a toast before the fields are
		// filled in.
		email.findViewById(R.id.EmailButton).performClick();
		assertEquals(email.getString(R.string.toast_subject_message_required), ShadowToast.getTextOfLatestToast());
		((EditText) email.findViewById(R.id.EmailSubject)).setText("Training");
		((EditText) email.findViewById(R.id.EmailText)).setText("Morgen om acht uur.");
		((CheckBox) email.findViewById(R.id.PlayerCheckBox)).setChecked(true);
		email.findViewById(R.id.EmailButton).performClick();
		// The screen finishes once the mail has been sent.
		TestSupport.waitFor("the mail sent", () -> email.isFinishing());
		assertEquals(email.getString(R.string.email_sent), ShadowToast.getTextOfLatestToast());
	}

	/** A person known only by id (as the agenda and the search open one) is fetched first. */
	@Test
	public void aPersonKnownOnlyByIdIsFetched() throws Exception {
		login("10001", "Vliet2026");
		Person known = new Person();
		known.setMemberid("10004");
		ds().selectedPerson = known;
		PersonDetailActivity person = TestSupport.launch(PersonDetailActivity.class,
				new Intent().putExtra("photo_option", false));
		TestSupport.waitFor("the person", () -> "Lotte Visser".equals(text(person, R.id.AssitentName)));
		assertTrue(rows(list(person, R.id.white_bg_listview)).contains("lotte.visser@example.org"));
		assertEquals(View.GONE, person.findViewById(R.id.PhotoButton).getVisibility());
	}

	@Test
	public void ownSettingsAreSavedAtTheBackendAndANewPhotoIsUploaded() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		menu(profile, R.string.settings);
		UserDetailActivity settings = TestSupport.follow(UserDetailActivity.class);
		ListView list = list(settings, R.id.white_bg_listview);
		assertEquals(3, list.getAdapter().getCount());
		clickRow(list, 0);
		// The dialog's view is a LinearLayout whose last child is the EditText for the new value.
		LinearLayout form = (LinearLayout) shadowOf(dialog()).getView();
		((EditText) form.getChildAt(form.getChildCount() - 1)).setText("06-99887766");
		confirm();
		// The list is polled because it refreshes only after the save.
		TestSupport.waitFor("the saved number", () -> rows(list).contains("06-99887766"));
		assertEquals("06-99887766", ds().user.getMobile().get(0));
		String info = post("PERSONAL_INFO_URL", "");
		// The backend now holds the new mobile number, followed by the unchanged phone number.
		assertTrue(info.contains("<mobile>06-99887766</mobile><phone>015-2140011</phone>"));

		ds().updateProfile = false;
		MemberSteps.pickPicture(settings);
		TestSupport.waitFor("the upload", () -> ds().updateProfile);
		// The backend's photo is now an uploaded file whose name carries the member id.
		assertTrue(post("PERSONAL_INFO_URL", "").contains("/images/upload_member_10001_"));
	}

	@Test
	public void aPushSettingToggleIsSavedAndReadBack() throws Exception {
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID, "5f3a9c1e7d2b4a60");
		Activity profile = login("10001", "Vliet2026");
		menu(profile, R.string.push_settings);
		PushNotificationSettingsActivity push = TestSupport.follow(PushNotificationSettingsActivity.class);
		ListView list = list(push, R.id.white_bg_listview);
		TestSupport.waitFor("the settings", () -> list.getAdapter() != null);
		// Headers take rows 0, 3 and 6, so row 1 is Clubnieuws and row 2 is Teamnieuws.
		assertEquals("Nieuws\nClubnieuws Aan\nTeamnieuws Aan\nWedstrijden\nUitslagen eigen team Aan\n"
				+ "Gewijzigde wedstrijdtijden Uit\nTeam\nNieuwe berichten Aan\nTaken Uit\n", rows(list));
		ToggleButton toggle = (ToggleButton) row(list, 1).findViewById(R.id.push_setting_state);
		assertTrue(toggle.isChecked());
		// Turning Clubnieuws off is awaited at the backend, for this device, as activated 0.
		toggle.performClick();
		TestSupport.waitFor("the saved toggle", () -> post("PUSH_SETTINGS_URL", "<device>"
				+ nl.telvenex.alliance.util.Utils.getAndroidId(push) + "</device>").contains("<title>Clubnieuws</title><activated>0<"));
		// A new screen reads the settings again: Clubnieuws stays off and Teamnieuws stays on.
		PushNotificationSettingsActivity again = TestSupport.launch(PushNotificationSettingsActivity.class, null);
		ListView reread = list(again, R.id.white_bg_listview);
		TestSupport.waitFor("the settings", () -> reread.getAdapter() != null);
		assertFalse(((ToggleButton) row(reread, 1).findViewById(R.id.push_setting_state)).isChecked());
		assertTrue(((ToggleButton) row(reread, 2).findViewById(R.id.push_setting_state)).isChecked());

		// a change the server refuses (the session has ended) is turned back; offline none is made
		ds().user.setApikey("verlopen");
		// With a key the backend refuses, the change fails, a toast is shown and the toggle is set
		// back to checked.
		row(reread, 2).findViewById(R.id.push_setting_state).performClick();
		TestSupport.waitFor("the refusal", () -> "Setting state not changed".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((ToggleButton) row(reread, 2).findViewById(R.id.push_setting_state)).isChecked());
		// Offline, the click is checked at once without any wait: the toggle stays checked and no
		// change is made.
		offline(again);
		ToggleButton team = (ToggleButton) row(reread, 2).findViewById(R.id.push_setting_state);
		team.performClick();
		assertTrue(team.isChecked());
	}

	@Test
	public void birthdaysOfTheTeamWithAgesAndOfEveryone() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		BirthDaysActivity birthdays = tap(profile, R.id.BirthDays, BirthDaysActivity.class);
		ListView list = list(birthdays, R.id.white_bg_listview);
		TestSupport.waitFor("the team's birthdays", () -> list.getAdapter() != null);
		LocalDate today = LocalDate.now();
		// The expected age is the one reached on the next 14 March: if that day has already passed
		// this year, next moves to the next year, so in year Y the row reads Y+1-1990 JAAR.
		LocalDate next = LocalDate.of(today.getYear(), 3, 14);
		next = next.isBefore(today) ? next.plusYears(1) : next;
		assertTrue(rows(list), rows(list).contains("Jeroen van Dijk " + (next.getYear() - 1990) + " JAAR"));
		// The team view shows eight rows.
		assertEquals(8, list.getAdapter().getCount());
		// MijnButton switches to everyone's birthdays: birthDayList grows to nine and no ages are
		// shown.
		birthdays.findViewById(R.id.MijnButton).performClick();
		TestSupport.waitFor("everyone's birthdays", () -> ds().birthDayList.size() == 9);
		assertFalse(rows(list).contains("JAAR"));

		// A newly launched birthday screen starts again in the team view, with ages.
		BirthDaysActivity again = TestSupport.launch(BirthDaysActivity.class, null);
		ListView teamList = list(again, R.id.white_bg_listview);
		TestSupport.waitFor("the team's birthdays", () -> teamList.getAdapter() != null);
		assertTrue(rows(teamList).contains("JAAR"));
		// Row 1 opens that person's details.
		row(teamList, 1).performClick();
		TestSupport.follow(PersonDetailActivity.class);
	}

	@Test
	public void birthdaysOpenedOfflineLeaveNoSpinner() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		// The network is cut before the tap, so the birthday screen's load runs offline.
		offline(profile);
		tap(profile, R.id.BirthDays, BirthDaysActivity.class);
		// A dialog must have been created, and it is no longer showing after the offline load.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Sets both the mobile and the wifi network to DISCONNECTED on the activity's shadow
	 * ConnectivityManager.
	 */
	private static void offline(Activity activity) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
	}

	@Test
	public void teamMessagesShowOwnOnesAndASentTextAndPicture() throws Exception {
		login("10001", "Vliet2026");
		MessagesActivity chat = TestSupport.launch(MessagesActivity.class, null);
		LinearLayout messages = (LinearLayout) chat.findViewById(R.id.MessageContainer);
		// Three messages are loaded; child 2 is a picture message and holds ImageCommit.
		TestSupport.waitFor("the messages", () -> messages.getChildCount() == 3);
		// Each message reads as the sender's name and text, then a timestamp on its own line.
		assertTrue(TestSupport.texts(messages).startsWith("Sanne Bakker: Zondag om 13:30 verzamelen bij het clubhuis.\n12-12-2026 18:02\n"));
		assertTrue(messages.getChildAt(2).findViewById(R.id.ImageCommit) != null);

		MemberSteps.pickPicture(chat);
		TestSupport.waitFor("the sent picture", () -> messages.getChildCount() == 4);
		assertTrue(messages.getChildAt(3).findViewById(R.id.ImageCommit) != null);
		((EditText) chat.findViewById(R.id.SMText)).setText("Tot zondag!");
		chat.findViewById(R.id.SMButton).performClick();
		assertTrue(TestSupport.texts(messages.getChildAt(4)).startsWith("Ik: Tot zondag!"));
		TestSupport.waitFor("the sent text", () -> post("GMESSAGES_URL", "<teamid>1011</teamid>").contains("<text>Tot zondag!</text>"));
	}

	@Test
	public void theMatchFormPageLoadsTheMembersAddress() throws Exception {
		Activity profile = login("10002", "hockey123");
		DWFActivity dwf = tap(profile, R.id.DWFButton, DWFActivity.class);
		// For member 10002 the button is enabled, and the web view loads the club's match-form
		// address.
		assertEquals("http://www.hcdevliet.example/dwf", shadowOf((android.webkit.WebView) dwf.findViewById(R.id.dwf_webview)).getLastLoadedUrl());
	}
}
