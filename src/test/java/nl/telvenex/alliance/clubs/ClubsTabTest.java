/*
 * Drives the Clubs tab end to end under Robolectric. Each test resets the app and the backend,
 * enters through Clubs.start (anonymously or after a login), then taps dashboard buttons, list
 * rows or search suggestions, and checks both the screens that open and the DataStore state they
 * leave behind. Loaded data is awaited with TestSupport.waitFor or Clubs.waitRows before it is
 * read. The static helpers at the end read the GoogleMap's private fields by reflection, so
 * markers, their visibility and the camera can be asserted without a drawn map.
 */
package nl.telvenex.alliance.clubs;

import static nl.telvenex.alliance.clubs.Clubs.pick;
import static nl.telvenex.alliance.clubs.Clubs.row;
import static nl.telvenex.alliance.clubs.Clubs.rows;
import static nl.telvenex.alliance.clubs.Clubs.start;
import static nl.telvenex.alliance.clubs.Clubs.started;
import static nl.telvenex.alliance.clubs.Clubs.tap;
import static nl.telvenex.alliance.clubs.Clubs.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.activities.clubs.ActiesDetailActivity;
import nl.telvenex.alliance.activities.clubs.ActiesListActivity;
import nl.telvenex.alliance.activities.clubs.ClubAgendaActivity;
import nl.telvenex.alliance.activities.clubs.ClubAgendaDetailActivity;
import nl.telvenex.alliance.activities.clubs.ClubDetailActivity;
import nl.telvenex.alliance.activities.clubs.ClubgidListActivity;
import nl.telvenex.alliance.activities.clubs.ClubsListActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMapActivity;
import nl.telvenex.alliance.activities.clubs.SponsorsDetailActivity;
import nl.telvenex.alliance.activities.clubs.SponsorsListActivity;
import nl.telvenex.alliance.activities.more.SearchMoreListActivity;
import nl.telvenex.alliance.adapters.ClubsSeparatedListAdapter;
import nl.telvenex.alliance.util.DataStore;

/** The jobs of the Clubs tab, from the start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ClubsTabTest {

	/**
	 * Both resets run before every test, and the tests rely on the backend's starting data, such
	 * as the club names and row counts they assert.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	@Test
	public void dashboardShowsTheClubItsSponsorsAndOpensEachScreen() throws Exception {
		// Null member and password skip the login, so the dashboard is the anonymous one.
		ClubsMainActivity main = start(null, null);
		assertEquals("Hockeyclub De Vliet", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		// The strip's banner tags are compared in order and joined by single spaces.
		Clubs.strip(main, "4001 4003");
		// These two arrays run in parallel: button i must start the activity whose simple name is
		// screens[i], so they must keep the same length and order.
		int[] buttons = { R.id.AgendaDashBoard, R.id.TeamsDashBoard, R.id.WedstrijdenDashBoard, R.id.ClubsDashBoard,
				R.id.ActiesDashBoard, R.id.SponsorsDashBoard, R.id.UitslagenDashBoard, R.id.ClubgidDashboard };
		String[] screens = { "ClubAgendaActivity", "TeamListActivity", "MatchesListActivity", "ClubsListActivity",
				"ActiesListActivity", "SponsorsListActivity", "ClubResultListActivity", "ClubgidListActivity" };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// started() takes the next started intent off the shadow's queue, so each click is
			// checked against only the intent it produced.
			assertTrue(screens[i], started(main).endsWith("." + screens[i]));
		}
		// the member search is only for members with the Lisa function
		main.findViewById(R.id.ZoekDashBoard).performClick();
		// With nothing left on the queue, a null here means this click started no activity at all.
		assertNull(started(main));
	}

	/**
	 * This test's qualifiers replace the class's 360x640 dp screen with 320x470 dp, where the
	 * dashboard icons sit in a pager.
	 */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void smallScreenPagerGetsTheSearchPageForLisaMembers() throws Exception {
		ClubsMainActivity main = start(null, null);
		// An anonymous user gets one pager page, and the page indicator is hidden.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.icons_pager)).getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.cirlcePageInd).getVisibility());
		// A button on that single page still starts its screen.
		main.findViewById(R.id.UitslagenDashBoard).performClick();
		assertTrue(started(main).endsWith(".ClubResultListActivity"));

		// After the login the Clubs tab is entered again from the screen the login returns, so the
		// dashboard is rebuilt for the member.
		TestSupport.login("10001", "Vliet2026").findViewById(R.id.Teams_Button2).performClick();
		main = TestSupport.follow(ClubsMainActivity.class);
		// For the member the pager gains a second page, which holds the search, and the indicator
		// becomes visible.
		assertEquals(2, ((ViewPager) main.findViewById(R.id.icons_pager)).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.cirlcePageInd).getVisibility());
		main.findViewById(R.id.ZoekDashBoard).performClick();
		assertTrue(started(main).endsWith(".SearchMoreListActivity"));
	}

	@Test
	public void allClubsInSectionsSearchAndOwnClubs() throws Exception {
		// A logged-in member opens the full list, which has 6 rows: two letter headers and four
		// clubs.
		ClubsListActivity list = tap(start("10001", "Vliet2026").findViewById(R.id.ClubsDashBoard), ClubsListActivity.class);
		ListView clubs = waitRows(list, R.id.clubsList, 6);
		// The regex keeps each row's text up to its first " |"; '.' stops at line ends, so one
		// title is left per line.
		assertEquals("H\nHC De Vliet\nHV Noorderlicht\nHC Kempenland\nM\nMHC Zilverberg\n", rows(clubs).replaceAll(" \\|.*", ""));
		// fast scroll is on (isFastScrollEnabled() also asks for four screens of rows; four clubs fit on one)
		assertTrue((Boolean) org.robolectric.util.ReflectionHelpers.getField(clubs, "mFastScrollEnabled"));
		// Worked example: rows are H(0), three clubs (1 to 3), M(4) and one club (5), so section 1
		// starts at position 4 and position 5 lies in section 1.
		ClubsSeparatedListAdapter index = (ClubsSeparatedListAdapter) clubs.getAdapter();
		assertEquals("[H, M]", java.util.Arrays.toString(index.getSections()));
		assertEquals(4, index.getPositionForSection(1));
		assertEquals(1, index.getSectionForPosition(5));

		AutoCompleteTextView search = (AutoCompleteTextView) list.findViewById(R.id.CommentText);
		// Typing "zil" must leave exactly one suggestion, and picking it opens that club's detail.
		choose(search, "zil", "Mixed Hockey Club Zilverberg");
		TestSupport.follow(ClubDetailActivity.class);
		assertEquals("102", DataStore.getDataSource().detailClub.getClubID());

		// Tapping the title text of row 1, the first club under H, opens its detail and replaces
		// detailClub.
		row(clubs, 1).findViewById(R.id.ClubTitleText).performClick();
		TestSupport.follow(ClubDetailActivity.class);
		assertEquals("101", DataStore.getDataSource().detailClub.getClubID());

		// own clubs: the clubs with a team in the pool of the member's team
		ClubsListActivity own = tap(list.findViewById(R.id.MijnClubs), ClubsListActivity.class);
		// The own-clubs list has 4 rows, two headers and two clubs, and it hides its map button.
		assertEquals("H\nHC De Vliet\nM\nMHC Zilverberg\n", rows(waitRows(own, R.id.clubsList, 4)).replaceAll(" \\|.*", ""));
		assertEquals(View.GONE, own.findViewById(R.id.ClubsMap).getVisibility());
	}

	@Test
	public void mapHasAMarkerPerClubAndASearchHitKeepsOnlyItsMarker() throws Exception {
		ClubsListActivity list = tap(start(null, null).findViewById(R.id.ClubsDashBoard), ClubsListActivity.class);
		// The map is opened from the list's map button, without a login.
		final ClubsMapActivity map = tap(list.findViewById(R.id.ClubsMap), ClubsMapActivity.class);
		final GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		// One marker per club is expected, four in all, once they are loaded.
		TestSupport.waitFor("the markers", () -> markers(google).size() == 4);
		assertCamera(google, 52.28, 5.14, 7);

		choose((AutoCompleteTextView) map.findViewById(R.id.CommentText), "Noord", "Hockeyvereniging Noorderlicht");
		// The search hit leaves only the third marker visible and moves the camera to it at zoom
		// 9.
		assertEquals("[false, false, true, false]", visible(google));
		assertCamera(google, 53.241, 6.5936, 9);

		// Cancelling the search shows every marker again and restores the starting camera.
		map.findViewById(R.id.CommentCancel).performClick();
		assertEquals("[true, true, true, true]", visible(google));
		assertCamera(google, 52.28, 5.14, 7);

		((GoogleMap.OnInfoWindowClickListener) field(google, "infoWindowClickListener")).onInfoWindowClick(markers(google).get(3));
		// The info-window listener is read from the map's private field and called with the fourth
		// marker, as a tap on its info window would do; the detail that opens shows that marker's
		// club.
		ClubDetailActivity detail = TestSupport.follow(ClubDetailActivity.class);
		assertTrue(TestSupport.texts(detail.getWindow().getDecorView()).contains("Hockeyclub Kempenland"));
	}

	@Test
	public void mapOfALoggedInMemberCentresOnTheOwnClubs() throws Exception {
		start("10001", "Vliet2026");
		// Clearing myClubList after the login makes the map, launched directly, fetch the member's
		// own clubs itself; only their two markers are placed.
		DataStore.getDataSource().myClubList.clear();
		final ClubsMapActivity map = TestSupport.launch(ClubsMapActivity.class, null);
		final GoogleMap google = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap();
		TestSupport.waitFor("the markers", () -> markers(google).size() == 2);
		// Worked example: the camera centres between the two clubs, at (52.0012 + 52.0875) / 2 =
		// 52.04435 and (4.3571 + 5.1651) / 2 = 4.7611, with zoom 9.
		assertCamera(google, (52.0012 + 52.0875) / 2, (4.3571 + 5.1651) / 2, 9);
	}

	@Test
	public void clubDetailShowsTheClubAndPlansTheRoute() throws Exception {
		// The permission and an enabled GPS provider must be in place before the detail opens, so
		// it can listen for locations.
		shadowOf(Clubs.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager gps = (LocationManager) Clubs.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ClubsListActivity list = tap(start(null, null).findViewById(R.id.ClubsDashBoard), ClubsListActivity.class);
		row(waitRows(list, R.id.clubsList, 6), 1).findViewById(R.id.ClubTitleText).performClick();
		ClubDetailActivity detail = TestSupport.follow(ClubDetailActivity.class);
		String shown = TestSupport.texts(detail.getWindow().getDecorView());
		// The texts of the whole window are checked as consecutive lines: name, street, postcode
		// and city, phone.
		assertTrue(shown, shown.contains("Hockeyclub De Vliet\nVlietweg 12\n2611 AB Delft\n015-2561234"));
		// For this club only the second photo is shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.Photo2).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.Photo3).getVisibility());
		GoogleMap google = ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Hockeyclub De Vliet", markers(google).get(0).getTitle());

		detail.findViewById(R.id.RouteButton).performClick();
		// With no location fix yet, the route button starts nothing.
		assertNull(started(detail));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.1);
		here.setLongitude(5.1);
		here.setAccuracy(5);
		shadowOf(gps).simulateLocation(here);
		// simulateLocation hands the fix over through the main looper, and idling it delivers the
		// fix before the second tap.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		detail.findViewById(R.id.RouteButton).performClick();
		Intent route = shadowOf(detail).getNextStartedActivity();
		// The route URL takes the simulated fix as saddr and the club's coordinates as daddr.
		assertEquals("http://maps.google.com/maps?saddr=52.1,5.1&daddr=52.0012,4.3571", route.getDataString());
	}

	@Test
	public void agendaByDateDetailAndArrowsSkippingHeaders() throws Exception {
		ClubAgendaActivity agenda = tap(start(null, null).findViewById(R.id.AgendaDashBoard), ClubAgendaActivity.class);
		// The 7 agenda rows mix date headers with events.
		ListView items = waitRows(agenda, R.id.ClubAgendaList, 7);
		String[] shown = rows(items).split("\n");
		// Rows 0, 3 and 5 are date headers, checked by the day numbers they contain, so the events
		// sit at rows 1, 2, 4 and 6.
		assertTrue(shown[0], shown[0].contains("19") && shown[3].contains("03") && shown[5].contains("09"));
		assertEquals("Kerstborrel senioren | Begin:    20:00 | Eind:    23:30", shown[2]);
		ClubAgendaDetailActivity detail = pick(items, 2, ClubAgendaDetailActivity.class);
		assertEquals("Kerstborrel senioren", text(detail, R.id.Agenda_Title));
		// The arrows step over headers: right from row 2 skips header 3 and lands on row 4.
		detail.findViewById(R.id.RightButton).performClick();
		assertEquals("Nieuwjaarsreceptie", text(detail, R.id.Agenda_Title));
		// An event with no location shows the placeholder text instead.
		assertEquals("Locatie: n.n.b", text(detail, R.id.Agenda_Location));
		detail.findViewById(R.id.RightButton).performClick();
		// The next right reaches row 6, a multi-day event whose date reads with " tot "; as the
		// last event it disables the right button.
		assertTrue(text(detail, R.id.Agenda_Date).contains(" tot "));
		assertFalse(detail.findViewById(R.id.RightButton).isEnabled());
		detail.findViewById(R.id.LeftButton).performClick();
		// Two lefts go back from 6 to 4 to 2, skipping headers 5 and 3.
		detail.findViewById(R.id.LeftButton).performClick();
		assertEquals("Kerstborrel senioren", text(detail, R.id.Agenda_Title));
		assertEquals("Locatie: Clubhuis", text(detail, R.id.Agenda_Location));
	}

	@Test
	public void promotionsListAndDetailFetchedWhenTheListLacksIt() throws Exception {
		ActiesListActivity acties = tap(start(null, null).findViewById(R.id.ActiesDashBoard), ActiesListActivity.class);
		ListView list = waitRows(acties, R.id.actieslist, 2);
		// A promotion row shows its title and then its sponsor.
		assertTrue(rows(list).startsWith("10% korting op sticks | Sportwinkel Hattrick"));
		ActiesDetailActivity detail = pick(list, 0, ActiesDetailActivity.class);
		final WebView page = (WebView) detail.findViewById(R.id.SponsorsDetail);
		// The detail's WebView is filled asynchronously, and html() stays null until
		// loadDataWithBaseURL has been called.
		TestSupport.waitFor("the promotion", () -> html(page) != null);
		assertTrue(html(page).contains("promo_7101_large.png"));
		assertTrue(html(page).contains("<b>10% korting</b>"));
	}

	@Test
	public void promotionsOfAClubWithoutAnyShowTheMessage() throws Exception {
		start(null, null);
		// The club id is changed after the start, so the promotions list launched directly loads
		// promotions for a club that has none.
		DataStore.getDataSource().club.setClubID("102");
		final ActiesListActivity acties = TestSupport.launch(ActiesListActivity.class, null);
		TestSupport.waitFor("the message", () -> acties.findViewById(R.id.errorText).getVisibility() == View.VISIBLE);
		// The message must equal the string resource itself.
		assertEquals(acties.getString(R.string.error_no_promotions_added), text(acties, R.id.errorText));
	}

	@Test
	public void sponsorsListOpensTheSponsorsPage() throws Exception {
		SponsorsListActivity sponsors = tap(start(null, null).findViewById(R.id.SponsorsDashBoard), SponsorsListActivity.class);
		ListView list = waitRows(sponsors, R.id.sponsorslist, 3);
		// Sponsor rows show only the name, in the server's order.
		assertEquals("Bakkerij Van Leeuwen\nFietsenmaker De Spaak\nCaf\u00e9 Het Clubhuis\n", rows(list));
		// Row 1 opens that sponsor's page; its title is set at once, while its HTML is awaited.
		SponsorsDetailActivity page = pick(list, 1, SponsorsDetailActivity.class);
		assertEquals("Fietsenmaker De Spaak", text(page, R.id.title_text));
		final WebView web = (WebView) page.findViewById(R.id.SponsorsDetail);
		TestSupport.waitFor("the page", () -> html(web) != null);
		assertTrue(html(web).contains("reparatie klaar terwijl u traint"));
	}

	@Test
	public void clubGuideCategoriesInSectionsOpenTheirSponsors() throws Exception {
		ClubgidListActivity guide = tap(start(null, null).findViewById(R.id.ClubgidDashboard), ClubgidListActivity.class);
		// The guide has 10 rows: five letter headers, each followed by one category.
		ListView list = waitRows(guide, R.id.clubsList, 10);
		assertEquals("A\nAccountants\nB\nBakkers\nE\nEten en drinken\nF\nFietsen\nH\nHoreca\n", rows(list));
		// Worked example: A(0), Accountants(1), B(2), Bakkers(3), E(4), the E category (5), F(6),
		// so section 3 starts at position 6.
		assertEquals(6, ((ClubsSeparatedListAdapter) list.getAdapter()).getPositionForSection(3));
		// Tapping the title of the category at row 5 opens the sponsors of that category, two of
		// them.
		row(list, 5).findViewById(R.id.ClubTitleText).performClick();
		SponsorsListActivity sponsors = TestSupport.follow(SponsorsListActivity.class);
		assertEquals("Bakkerij Van Leeuwen\nCaf\u00e9 Het Clubhuis\n", rows(waitRows(sponsors, R.id.sponsorslist, 2)));
	}

	@Test
	public void memberSearchFindsMembersAndOpensThePerson() throws Exception {
		// The search button starts the search only for a logged-in member.
		SearchMoreListActivity search = tap(start("10001", "Vliet2026").findViewById(R.id.ZoekDashBoard), SearchMoreListActivity.class);
		((EditText) search.findViewById(R.id.search_text)).setText("van");
		// The search runs on the icon's click, not while typing.
		search.findViewById(R.id.search_icon).performClick();
		ListView list = waitRows(search, R.id.search_morelist, 2);
		assertTrue(rows(list), rows(list).contains("Eva van der Berg"));
		pick(list, 1, PersonDetailActivity.class);
		// Picking row 1 stores that row's member as selectedPerson.
		assertEquals("10007", DataStore.getDataSource().selectedPerson.getMemberid());

		((EditText) search.findViewById(R.id.search_text)).setText("xyz");
		// A query with no hits shows the no-result view and hides the same list object that held
		// the earlier results.
		search.findViewById(R.id.search_icon).performClick();
		TestSupport.waitFor("no result", () -> search.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	/** Types into the search box and picks the one suggestion it then offers. */
	static void choose(final AutoCompleteTextView box, String typed, String expected) throws Exception {
		// Setting the text starts filtering on the box's adapter, and its results arrive
		// asynchronously.
		box.setText(typed);
		// Exactly one suggestion is required; none, or more than one, makes the wait time out.
		TestSupport.waitFor("one suggestion", () -> box.getAdapter().getCount() == 1);
		// A fresh ListView over the box's adapter supplies an AdapterView to read the item from
		// and to pass as the parent to the listener.
		ListView shown = new ListView(box.getContext());
		shown.setAdapter(box.getAdapter());
		assertEquals(expected, shown.getItemAtPosition(0));
		// The listener is called directly with position 0, a null row view and id 0, so it can
		// read the choice only through the parent and the position.
		box.getOnItemClickListener().onItemClick(shown, null, 0, 0);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String html(WebView web) {
		// Null until loadDataWithBaseURL has been called; after that, the data string of the last
		// call.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(GoogleMap google) throws Exception {
		// Reads the map object's private "markers" field, which must hold the markers in the order
		// they were added.
		return (List<Marker>) field(google, "markers");
	}

	static String visible(GoogleMap google) throws Exception {
		StringBuilder out = new StringBuilder("[");
		for (Marker m : markers(google)) {
			// The separator is added only once the builder holds more than "[", giving "[true,
			// false, ...]".
			out.append(out.length() > 1 ? ", " : "").append(field(m, "visible"));
		}
		return out.append("]").toString();
	}

	static void assertCamera(GoogleMap google, double lat, double lng, float zoom) throws Exception {
		LatLng target = (LatLng) field(google, "cameraTarget");
		// Latitude and longitude may differ by 1e-6, while the zoom must match exactly.
		assertEquals(lat, target.latitude, 1e-6);
		assertEquals(lng, target.longitude, 1e-6);
		assertEquals(zoom, (Float) field(google, "cameraZoom"), 0);
	}

	static Object field(Object of, String name) throws Exception {
		// getDeclaredField searches only the object's own runtime class, not its superclasses, and
		// throws NoSuchFieldException when the field is not there.
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}
}
