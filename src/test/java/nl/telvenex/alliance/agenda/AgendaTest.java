/*
 * Runs the agenda screens end to end under Robolectric against the club backend over HTTP. Before
 * each test, the app's shared DataStore and the backend data are reset. Each test logs in through
 * the launcher, news and login screens, then drives the agenda list, its detail screens, the
 * add-task form, the route row and the calendar export. The helper steps idle the main looper
 * until background loads post back, read rows by rendering adapter views and collecting their
 * texts, and click through the ListView so the activities' own listeners run. Tests that edit
 * backend data do so while holding ClubBackend.LOCK.
 */
package nl.telvenex.alliance.agenda;

import static nl.telvenex.alliance.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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

import clubbackend.ClubBackend;
import clubbackend.Data;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.DWFActivity;
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.agenda.AgendaActivity;
import nl.telvenex.alliance.activities.agenda.AgendaDetailActivity;
import nl.telvenex.alliance.activities.agenda.AgendaDetailAddTakenActivity;
import nl.telvenex.alliance.activities.agenda.AgendaNewsDetailActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.activities.teams.FavouriteTeamListActivity;
import nl.telvenex.alliance.activities.teams.TeamDetailActivity;
import nl.telvenex.alliance.beens.agenda.AgendaDetailTaken;
import nl.telvenex.alliance.beens.agenda.AgendaItem;
import nl.telvenex.alliance.beens.profile.Wedstrijd;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.Utils;

/** The agenda jobs against the backend stand-in, logged in as Jeroen (10001, his son Finn is family) or Marco (10005, assistant of Dames 1). */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		// Undoes edits from earlier tests, such as moved dates and added or removed tasks, so each
		// test starts from the same backend data.
		ClubBackend.reset();
	}

	@Test
	public void agendaShowsTheFamilysActivitiesByDayAndOpensTheFavourites() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		profile.findViewById(R.id.Clubs_Button).performClick();
		AgendaActivity agenda = TestSupport.follow(AgendaActivity.class);
		ListView list = firstPage(agenda);

		// The row at position 1 must be today's day header: its label is compared with
		// Utils.getDay of today's dd-MM-yyyy string, and it must use the highlight colour.
		View today = list.getAdapter().getView(1, null, list);
		assertEquals(Utils.getDay(new SimpleDateFormat("dd-MM-yyyy").format(new Date())), text(today, R.id.list_header_title_day));
		assertEquals(agenda.getResources().getColor(R.color.lisa_blue_text_color),
				((TextView) today.findViewById(R.id.list_header_title_day)).getCurrentTextColor());
		// row() returns the first rendered row whose texts contain the title, so the assertions
		// below read that row's own fields.
		View shift = list.getAdapter().getView(row(list, "Bardienst clubhuis"), null, list);
		assertEquals("Jeroen van Dijk", text(shift, R.id.AgendaTitle));
		assertEquals("17:00", text(shift, R.id.AgendaTime));
		assertEquals(R.drawable.indicator_purple, shadowOf(((ImageView) shift.findViewById(R.id.BulletImage)).getDrawable()).getCreatedFromResId());
		View training = list.getAdapter().getView(row(list, "Finn Smit"), null, list);
		assertEquals("Training Jongens A1", text(training, R.id.AgendaDetail));
		assertEquals(R.drawable.indicator_blue, shadowOf(((ImageView) training.findViewById(R.id.BulletImage)).getDrawable()).getCreatedFromResId());

		// The first right button starts the favourite teams with option byte 1;
		// getNextStartedActivity takes the intent without launching it.
		agenda.findViewById(R.id.RightFirstButton).performClick();
		Intent favourites = shadowOf(agenda).getNextStartedActivity();
		assertEquals(FavouriteTeamListActivity.class.getName(), favourites.getComponent().getClassName());
		assertEquals((byte) 1, favourites.getByteExtra("option", (byte) 0));
	}

	@Test
	public void pagesFollowDayByDayAndAgainAfterReturning() throws Exception {
		login("10001", "Vliet2026");
		// Built through a controller so the test can later drive the pause-to-resume cycle of this
		// same activity.
		ActivityController<AgendaActivity> c = Robolectric.buildActivity(AgendaActivity.class).setup();
		ListView list = firstPage(c.get());
		List<String> page1 = days(list);
		List<String> pages12 = nextPage(list);
		// The next page must append days: the first page's headers stay in front and at least one
		// new day follows.
		assertEquals(page1, pages12.subList(0, page1.size()));
		assertTrue(pages12.size() > page1.size());
		// one header per day, in order, each over the activities of its day
		String day = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AgendaItem && ((AgendaItem) item).isSection) {
				day = ((AgendaItem) item).agendaItem.agendadate;
			} else if (item instanceof AgendaItem) {
				assertEquals(day, ((AgendaItem) item).agendaItem.agendadate);
			}
		}
		// The yyyyMMdd keys make string order match date order; strict less-than also rules out a
		// repeated day header.
		for (int i = 1; i < pages12.size(); i++) {
			assertTrue(pages12.toString(), key(pages12.get(i - 1)).compareTo(key(pages12.get(i))) < 0);
		}

		// back from another screen the list starts over, and the next page comes again
		c.pause().stop().restart().start().resume();
		// After the restart the list loads again from the first page, and the same scroll must
		// yield exactly the days seen before.
		firstPage(c.get());
		assertEquals(pages12, nextPage(list));
	}

	@Test
	public void exportPutsEachActivityInTheCalendarWithItsOwnStartAndEnd() throws Exception {
		// Registers the calendar provider under the authority the export writes to, so inserted
		// events end up in CalendarStub.events.
		CalendarStub calendar = Robolectric.setupContentProvider(CalendarStub.class, "com.android.calendar");
		login("10001", "Vliet2026");
		AgendaActivity agenda = TestSupport.launch(AgendaActivity.class, null);
		firstPage(agenda);
		// The second right button asks for confirmation; the positive button starts the export,
		// which ends with the items-added toast.
		agenda.findViewById(R.id.RightSecondButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String added = agenda.getString(R.string.toast_agenda_items_added);
		waitFor("the export", () -> added.equals(ShadowToast.getTextOfLatestToast()));

		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		ContentValues shift = calendar.event("Bardienst clubhuis");
		// dtstart and dtend are epoch milliseconds in the default time zone, the same value
		// SimpleDateFormat.parse gives for that text.
		assertEquals(f.parse(today + " 17:00").getTime(), (long) shift.getAsLong("dtstart"));
		assertEquals(f.parse(today + " 19:00").getTime(), (long) shift.getAsLong("dtend"));
		// without a time: the whole day
		String day = LocalDate.now().plusDays(11).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
		ContentValues evening = calendar.event("Ouderavond Jongens A1");
		assertEquals(f.parse(day + " 00:00").getTime(), (long) evening.getAsLong("dtstart"));
		assertEquals(f.parse(day + " 23:59").getTime(), (long) evening.getAsLong("dtend"));
	}

	@Test
	public void matchDetailShowsTheMatchAndOpensItsPeopleProgrammeAndNews() throws Exception {
		login("10001", "Vliet2026");
		// Opens the agenda as a push message would and follows it to the detail of match 6004 for
		// member 10001.
		ListView list = detailList(matchFromPush("6004", "10001").get());
		String all = all(list);
		for (String part : new String[] { "HC De Vliet Heren 1 - HC Den Bosch Heren 1", "Verzamelen", agendaString(R.string.plan_route),
				"Programma", "1. HC De Vliet Heren 1", "3-2", "Er zijn geen taken voor deze wedstrijd.",
				"Heren 1 wint topper van Zilverberg", "Thijs de Groot", "Sanne Bakker" }) {
			assertTrue(part + " in " + all, all.contains(part));
		}
		// Keeps the last position whose adapter item equals the marker string of the sponsor
		// strip.
		int strip = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			strip = "efgh".equals(list.getAdapter().getItem(i)) ? i : strip;
		}
		// the sponsor strip over the standings
		final ViewGroup sponsors = (ViewGroup) list.getAdapter().getView(strip, null, list).findViewById(R.id.container);
		// Sponsor views are added to the container later, so the test waits until at least one
		// child exists.
		waitFor("the sponsors", () -> sponsors.getChildCount() > 0);

		// Each person row starts PersonDetailActivity and sets selectedPerson; the second person's
		// details arrive later, so the test waits for the gender.
		click(list, row(list, "Thijs de Groot"));
		TestSupport.follow(PersonDetailActivity.class);
		assertEquals("Thijs de Groot", DataStore.getDataSource().selectedPerson.getFullname());
		click(list, row(list, "Sanne Bakker"));
		TestSupport.follow(PersonDetailActivity.class);
		waitFor("the assistant fetched", () -> "V".equals(DataStore.getDataSource().selectedPerson.getGender()));

		// The programme row selects the team with pool id 5011 and starts TeamDetailActivity;
		// next() only inspects the intent.
		click(list, row(list, agendaString(R.string.full_program)));
		assertEquals(TeamDetailActivity.class.getName(), next().getComponent().getClassName());
		assertEquals("5011", DataStore.getDataSource().selectedTeam.getTeamfederationpoolid());
		click(list, row(list, "Heren 1 wint topper van Zilverberg"));
		assertEquals(AgendaNewsDetailActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(DataStore.getDataSource().agendaNewsHTML.contains("Thijs de Groot"));
	}

	@Test
	public void shiftTrainingAndRefereeDetailsOpenTheirPeopleAndTheMatchForm() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		profile.findViewById(R.id.Clubs_Button).performClick();
		// Each detail is reached through the profile and agenda screens as a user would, not by
		// launching AgendaDetailActivity directly.
		ListView agenda = firstPage(TestSupport.follow(AgendaActivity.class));
		click(agenda, row(agenda, "Bardienst clubhuis"));
		AgendaDetailActivity shift = TestSupport.follow(AgendaDetailActivity.class);
		ListView list = detailList(shift);
		assertTrue(all(list).contains("17:00 - 19:00"));
		click(list, row(list, "Sanne Bakker"));
		TestSupport.follow(PersonDetailActivity.class);
		waitFor("the coordinator fetched", () -> "Bakker".equals(DataStore.getDataSource().selectedPerson.getLastname()));

		// The detail's Clubs_Button leads back to a new agenda, which is followed and waited for
		// again.
		shift.findViewById(R.id.Clubs_Button).performClick();
		agenda = firstPage(TestSupport.follow(AgendaActivity.class));
		click(agenda, row(agenda, "Finn Smit"));
		AgendaDetailActivity training = TestSupport.follow(AgendaDetailActivity.class);
		String rows = all(detailList(training));
		assertTrue(rows, rows.contains("Jongens A1") && rows.contains("18:30 - 19:45") && rows.contains("Jeroen van Dijk"));

		training.findViewById(R.id.Clubs_Button).performClick();
		agenda = firstPage(TestSupport.follow(AgendaActivity.class));
		// The referee item is not on the first page, so one more page is loaded before searching.
		nextPage(agenda);
		click(agenda, row(agenda, "Scheidsrechter Meisjes B2"));
		list = detailList(TestSupport.follow(AgendaDetailActivity.class));
		assertTrue(all(list).contains("Thijs de Groot"));
		// The form button sits inside the row view, so it is clicked directly instead of through
		// an item click.
		list.getAdapter().getView(row(list, "Digitaal wedstrijdformulier"), null, list).findViewById(R.id.btn_dwf).performClick();
		assertEquals(DWFActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void federationTeamAndClubItemsShowTheirRowsAndPage() throws Exception {
		synchronized (ClubBackend.LOCK) {
			// the club item tomorrow, so that it is on the first page whatever the date
			Element item = Data.find(Data.all(null, "agendaitems"), "agendaid", "7201");
			// Start and end are both moved, so the item stays a one-day item.
			Data.set(item, "agendastartdate", LocalDate.now().plusDays(1).toString());
			Data.set(item, "agendaenddate", LocalDate.now().plusDays(1).toString());
		}
		login("10001", "Vliet2026");
		// Each triple holds a title, a text expected among the detail rows, and a piece expected
		// in the HTML of the web view in the last row.
		for (String[] item : new String[][] { { "Cursus spelregels", "KNHB-huis, Utrecht", "De nieuwe spelregels" },
				{ "Teamuitje bowling", "Heren 1", "<b>bowlen</b>" }, { "Kerstinstuif jeugd", "Jeugdcommissie", "Spelletjes en limonade" } }) {
			// A new agenda is launched in each round, because following the detail left the
			// previous one behind.
			ListView agenda = firstPage(TestSupport.launch(AgendaActivity.class, null));
			nextPage(agenda);
			click(agenda, row(agenda, item[0]));
			ListView list = detailList(TestSupport.follow(AgendaDetailActivity.class));
			assertTrue(all(list), all(list).contains(item[1]));
			WebView page = (WebView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.agenda_detail_webView);
			// Reads back, through the WebView shadow, the HTML passed to loadDataWithBaseURL.
			assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(item[2]));
		}
	}

	@Test
	public void assistantAddsAndDeletesATaskOfTheMatch() throws Exception {
		login("10005", "trainer55");
		ActivityController<AgendaDetailActivity> detail = matchFromPush("6012", "10005");
		ListView list = detailList(detail.get());
		assertTrue(all(list).contains("Lotte Visser"));

		AgendaDetailAddTakenActivity form = addTaskForm(list);
		// Pressing add with nothing chosen must only show the select-task-and-person toast.
		form.findViewById(R.id.btn_add_task).performClick();
		assertEquals(agendaString(R.string.toast_select_task_and_person), ShadowToast.getTextOfLatestToast());
		choose(form, "Rijden", "Eva van der Berg");
		form.findViewById(R.id.btn_add_task).performClick();
		// A successful add finishes the form; cycling the detail from pause to resume makes it
		// load its tasks again.
		waitFor("the add", () -> form.isFinishing());
		detail.pause().stop().restart().start().resume();
		waitFor("the reload", () -> all(detailList(detail.get())).contains("Eva van der Berg"));

		list = detailList(detail.get());
		// Deleting restarts AgendaDetailActivity, and afterwards the match has exactly one task in
		// the backend data.
		deleteTask(list, "Lotte Visser");
		assertEquals(AgendaDetailActivity.class.getName(), next().getComponent().getClassName());
		assertEquals(1, tasks("6012").size());
	}

	@Test
	public void aRefusedAddOrDeleteIsReportedAndNotTakenAsDone() throws Exception {
		login("10005", "trainer55");
		ListView list = detailList(matchFromPush("6012", "10005").get());
		AgendaDetailAddTakenActivity form = addTaskForm(list);
		choose(form, "Rijden", "Eva van der Berg");
		synchronized (ClubBackend.LOCK) {
			// the task is taken off the club's list meanwhile: the server refuses the add
			Data.remove(Data.find(Data.all(null, "taskitem"), "taskitemid", "6101"));
		}
		// The add now fails on the server: the form must stay open and isAgendaTaskAdded must stay
		// false.
		form.findViewById(R.id.btn_add_task).performClick();
		waitFor("the refusal", () -> "Taak toevoegen is niet gelukt".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertFalse(DataStore.getDataSource().isAgendaTaskAdded);

		synchronized (ClubBackend.LOCK) {
			// Removing the match's first task straight from the data makes the following delete
			// fail, so a toast about deleting appears and no activity is started.
			Data.remove(tasks("6012").get(0));
		}
		deleteTask(list, "Lotte Visser");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("verwijderen"));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void routeRowOpensTheDirectionsFromTheDevicesFix() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled but has no fix yet, so the first click on the route row only asks the
		// user to wait.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		login("10001", "Vliet2026");
		ListView list = detailList(matchFromPush("6004", "10001").get());
		int route = -1;
		for (int i = 0; i < list.getAdapter().getCount() && route < 0; i++) {
			Object item = list.getAdapter().getItem(i);
			// The route row is the first Wedstrijd item with editTask set; the loop stops once
			// route is not negative.
			route = item instanceof Wedstrijd && ((Wedstrijd) item).editTask ? i : -1;
		}
		click(list, route);
		assertEquals(agendaString(R.string.toast_wait_location_determined), ShadowToast.getTextOfLatestToast());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.01);
		fix.setLongitude(4.36);
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		// Delivers the fix to the registered listeners; idling the looper lets them run before the
		// second click.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		click(list, route);
		Intent maps = next();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// saddr is the simulated fix and daddr the venue coordinates from the backend data.
		assertEquals("http://maps.google.com/maps?saddr=52.01,4.36&daddr=52.0012,4.3571", maps.getDataString());
	}

	// ---------------------------------------------------------------- steps

	/** Starts the app from its launcher (which loads the club) and logs in. */
	private static Activity login(String memberId, String password) throws Exception {
		// The splash loads the club and then starts the news list; following it ensures the club
		// is loaded before logging in.
		TestSupport.launch(SplashActivity.class, null);
		TestSupport.follow(NewsListActivity.class);
		return TestSupport.login(memberId, password);
	}

	/** The agenda opened by a push message about a match: it opens the match detail. */
	private static ActivityController<AgendaDetailActivity> matchFromPush(String matchid, String familymemberid) throws Exception {
		// The extras carry the match and member ids, and AgendaActivity must start
		// AgendaDetailActivity by itself.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), AgendaActivity.class).putExtra("isComingFromPush", true)
				.putExtra("ltmatchid", matchid).putExtra("ltfmid", familymemberid);
		TestSupport.launch(AgendaActivity.class, push);
		final Intent[] started = new Intent[1];
		// next() takes the started intent, and the assignment inside the condition keeps it for
		// the assertion and the build.
		waitFor("the detail", () -> (started[0] = next()) != null);
		assertEquals(AgendaDetailActivity.class.getName(), started[0].getComponent().getClassName());
		// Builds the detail from that exact intent and sets it up through to resume.
		return Robolectric.buildActivity(AgendaDetailActivity.class, started[0]).setup();
	}

	private static ListView firstPage(Activity agenda) throws Exception {
		final ListView list = (ListView) agenda.findViewById(R.id.agendalist);
		waitFor("the first page", () -> !days(list).isEmpty());
		return list;
	}

	/** Scrolls to the end of the list and waits for the next page; gives the days then shown. */
	private static List<String> nextPage(final ListView list) throws Exception {
		final int before = days(list).size();
		// Scrolling far past the end brings the list to its last rows, which makes it load the
		// next page.
		list.scrollListBy(10000);
		waitFor("the next page", () -> days(list).size() > before);
		return days(list);
	}

	private static ListView detailList(Activity detail) throws Exception {
		final ListView list = (ListView) detail.findViewById(R.id.newslist);
		// The adapter appears only once the detail has loaded, so null means it is still loading.
		waitFor("the detail", () -> list.getAdapter() != null);
		return list;
	}

	private static AgendaDetailAddTakenActivity addTaskForm(ListView list) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Clicking the editable task row opens the add form.
			if (item instanceof AgendaDetailTaken && ((AgendaDetailTaken) item).editTask) {
				click(list, i);
			}
		}
		final AgendaDetailAddTakenActivity form = TestSupport.follow(AgendaDetailAddTakenActivity.class);
		final Spinner members = (Spinner) form.findViewById(R.id.select_member);
		// The member spinner fills later; more than one entry and a selected view mean the choices
		// have arrived.
		waitFor("the choices", () -> members.getCount() > 1 && members.getSelectedView() != null);
		return form;
	}

	private static void choose(Activity form, String task, String member) {
		for (int id : new int[] { R.id.select_taken, R.id.select_member }) {
			Spinner s = (Spinner) form.findViewById(id);
			for (int i = 0; i < s.getCount(); i++) {
				// Matches each entry against the wanted task or member; the idle afterwards lets
				// the selection listeners run.
				if (s.getItemAtPosition(i).equals(id == R.id.select_taken ? task : member)) {
					s.setSelection(i, false);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void deleteTask(ListView list, String member) throws Exception {
		View row = list.getAdapter().getView(row(list, member), null, list);
		row.findViewById(R.id.deleteTaken).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final String before = ShadowToast.getTextOfLatestToast();
		// The delete counts as done once a started activity is pending or the latest toast has
		// changed; peek leaves the intent for the caller's next().
		waitFor("the delete", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != before);
	}

	/** The tasks of the club's match in the stand-in's data. */
	private static List<Element> tasks(String matchid) {
		synchronized (ClubBackend.LOCK) {
			// Reads the task children of the match with this id while holding the lock, so the
			// backend's threads do not change them meanwhile.
			return Data.children(Data.find(Data.all(null, "match"), "matchid", matchid), "task");
		}
	}

	// ---------------------------------------------------------------- reading the screens

	/** The day headers of the agenda, in order. */
	private static List<String> days(ListView list) {
		List<String> days = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A null adapter gives an empty list, which firstPage treats as not loaded yet.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof AgendaItem && ((AgendaItem) item).isSection) {
				days.add(((AgendaItem) item).agendaItem.agendadate);
			}
		}
		return days;
	}

	/** dd-MM-yyyy as yyyyMMdd. */
	private static String key(String day) {
		// Puts year, month and day in that order, so plain string comparison follows date order.
		return day.substring(6) + day.substring(3, 5) + day.substring(0, 2);
	}

	/** The position of the first row showing the text. */
	private static int row(ListView list, String text) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Renders each row fresh and matches its visible texts; views that are not VISIBLE are
			// skipped by TestSupport.texts.
			if (TestSupport.texts(a.getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		// Puts every row's text in the failure message to show what the screen held.
		throw new AssertionError("no row with " + text + " in " + all(list));
	}

	private static String all(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			sb.append(TestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		return sb.toString();
	}

	private static void click(ListView list, int position) {
		// Goes through performItemClick so the list's OnItemClickListener runs; the position is
		// also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String agendaString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The device calendar: one calendar of an e-mail account; keeps the events added. */
	public static class CalendarStub extends ContentProvider {
		/**
		 * Values of every event inserted into /events, in insert order.
		 */
		final List<ContentValues> events = new ArrayList<ContentValues>();

		ContentValues event(String title) {
			for (ContentValues v : events) {
				if (title.equals(v.getAsString("title"))) {
					return v;
				}
			}
			throw new AssertionError("no event " + title + " in " + events);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Calendar queries get a single calendar with id 1, so the export has somewhere to add
			// events.
			if (uri.getPath().startsWith("/calendars")) {
				c.addRow(new Object[] { "1", "jeroen.vandijk@example.org" });
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (uri.getPath().equals("/events")) {
				events.add(values);
			}
			// Returns a URI ending in the current event count, so each insert looks successful.
			return Uri.withAppendedPath(uri, String.valueOf(events.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
