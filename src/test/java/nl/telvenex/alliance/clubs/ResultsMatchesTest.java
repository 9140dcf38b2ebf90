/*
 * Covers the club results, the match days and the match details under Robolectric, entering each
 * time through Clubs.start. The tests follow the screens the way a user moves between them:
 * results by date, then by pool; match days, then one day's matches with their sort and home/away
 * filters; then a match detail whose programme and results rows open the team screen.
 * Pull-to-refresh is driven by synthetic touch events from pull, and a list's action rows are
 * found by position. DataStore fields such as Match_Id and the club id are set directly to open
 * screens for a given match or club.
 */
package nl.telvenex.alliance.clubs;

import static nl.telvenex.alliance.clubs.Clubs.pick;
import static nl.telvenex.alliance.clubs.Clubs.row;
import static nl.telvenex.alliance.clubs.Clubs.rows;
import static nl.telvenex.alliance.clubs.Clubs.start;
import static nl.telvenex.alliance.clubs.Clubs.tap;
import static nl.telvenex.alliance.clubs.Clubs.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.MatchDetailActivity;
import nl.telvenex.alliance.activities.MatchOfDayListActivity;
import nl.telvenex.alliance.activities.MatchesListActivity;
import nl.telvenex.alliance.activities.clubs.ClubMatchDetailActivity;
import nl.telvenex.alliance.activities.clubs.ClubPoolResultActivity;
import nl.telvenex.alliance.activities.clubs.ClubRecentResultsActivity;
import nl.telvenex.alliance.activities.clubs.ClubResultDetailActivity;
import nl.telvenex.alliance.activities.clubs.ClubResultListActivity;
import nl.telvenex.alliance.activities.teams.TeamDetailActivity;
import nl.telvenex.alliance.beens.clubs.Programma;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.listview.PullToRefreshListView;

/** Results, match days and match details, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ResultsMatchesTest {

	/**
	 * Both resets run before every test, and the tests depend on the backend's starting data for
	 * their counts and texts.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	@Test
	public void resultDatesPoolsOfADateAndAPoolsResults() throws Exception {
		ClubResultListActivity dates = tap(start(null, null).findViewById(R.id.UitslagenDashBoard), ClubResultListActivity.class);
		ListView list = waitRows(dates, R.id.ClubResultList, 3);
		// Each date row ends with the number of its entries in parentheses, newest date first.
		assertEquals("zondag 13 december 2026 | (2)\nzaterdag 12 december 2026 | (1)\nzondag 29 november 2026 | (1)\n", rows(list));

		ClubResultDetailActivity detail = pick(list, 0, ClubResultDetailActivity.class);
		// The rows live in the inner ListView of the pull-to-refresh wrapper, and that is the view
		// read and pulled here.
		ListView pools = ((PullToRefreshListView) detail.findViewById(R.id.clubResultDetailList_refreshable)).getRefreshableView();
		TestSupport.waitFor("the pools", () -> pools.getAdapter().getCount() == 5);
		assertEquals("zondag 13 december 2026", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
		String shown = rows(pools);
		// Pool headers are each followed by their matches, with the score after " | ".
		assertTrue(shown, shown.contains("A-junioren Topklasse\nHC Delfland Jongens A1 - HC De Vliet Jongens A1 | 4 - 1\n"
				+ "Hoofdklasse Heren\nHC De Vliet Heren 1 - MHC Zilverberg Heren 1 | 3 - 2"));
		Clubs.strip(detail, "4001 4003");

		// a pull reloads the list
		DataStore.getDataSource().clubresultdetailList.clear();
		// Clearing the list first means a size of 4 can come only from the reload the pull starts.
		pull(pools);
		TestSupport.waitFor("the reload", () -> DataStore.getDataSource().clubresultdetailList.size() == 4);

		// The row at position 4 opens its pool's results: a header and three matches.
		ClubPoolResultActivity pool = pick(pools, 4, ClubPoolResultActivity.class);
		ListView results = waitRows(pool, R.id.ClubResultList, 4);
		assertEquals("Hoofdklasse Heren\nSV Kampong Heren 1 - HC Den Bosch Heren 1 | 1 - 1\n"
				+ "HC De Vliet Heren 1 - MHC Zilverberg Heren 1 | 3 - 2\nHC Amstel Heren 1 - HC Hurley Heren 1 | 4 - 1\n", rows(results));
		Clubs.strip(pool, "4001 4003");
	}

	@Test
	public void resultsOfAClubWithoutAnyShowNoResults() throws Exception {
		start(null, null);
		// The club id is set after the start, so the list launched directly loads a club that has
		// no results.
		DataStore.getDataSource().club.setClubID("104");
		final ClubResultListActivity dates = TestSupport.launch(ClubResultListActivity.class, null);
		TestSupport.waitFor("no results", () -> dates.findViewById(R.id.noResults).getVisibility() == android.view.View.VISIBLE);
		// With no results the list is hidden and the noResults view shown instead.
		assertEquals(android.view.View.GONE, dates.findViewById(R.id.ClubResultList).getVisibility());

		// the recent results: a pull that gets none ends its refresh
		int before = ShadowToast.shownToastCount();
		// The toast count is taken before the launch, because the first load's answer is seen only
		// as a new toast.
		ClubRecentResultsActivity recent = TestSupport.launch(ClubRecentResultsActivity.class, null);
		TestSupport.waitFor("the first answer", () -> ShadowToast.shownToastCount() > before);
		PullToRefreshListView refreshable = (PullToRefreshListView) recent.findViewById(R.id.clubResultDetailList_refreshable);
		// The count is taken again after the first answer, so the next wait can be met only by the
		// pull's own answer.
		int toasts = ShadowToast.shownToastCount();
		pull(refreshable.getRefreshableView());
		TestSupport.waitFor("the pull's answer", () -> ShadowToast.shownToastCount() > toasts);
		// isRefreshing is called by reflection to check that the empty answer ended the refresh.
		assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(refreshable.getRefreshableView(), "isRefreshing"));
	}

	@Test
	public void matchDaysOpenTheDayGroupedAndFiltered() throws Exception {
		MatchesListActivity days = tap(start(null, null).findViewById(R.id.WedstrijdenDashBoard), MatchesListActivity.class);
		ListView list = waitRows(days, R.id.white_bg_listview, 7);
		// Row 5 is a date holding 3 matches.
		assertEquals("Zaterdag 16 januari 2027 | (3)", rows(list).split("\n")[5]);
		MatchOfDayListActivity day = pick(list, 5, MatchOfDayListActivity.class);
		// The day list has 5 rows: two team-category headers and three matches.
		ListView matches = waitRows(day, R.id.newlist, 5);
		String home = day.getString(R.string.home);
		String away = day.getString(R.string.away);
		// By default rows are grouped by category, each showing the time and home or away.
		assertEquals("Senioren\nDames 1 - HC Oranje-Rood Dames 1 | 13:45 | " + away + "\nJunioren\n"
				+ "Jongens A1 - HC Delfland Jongens A1 | 10:00 | " + home + "\nMeisjes B2 - HC Delfland Meisjes B2 | 10:00 | " + home + "\n",
				rows(matches));
		Clubs.strip(day, "4001 4003");

		day.findViewById(R.id.sort_time).performClick();
		// Sorting by time turns the headers into times, and each row then shows its field in place
		// of its time.
		assertEquals("10:00\nJongens A1 - HC Delfland Jongens A1 | Veld  | " + home + "\nMeisjes B2 - HC Delfland Meisjes B2 | Veld 2 | " + home
				+ "\n13:45\nDames 1 - HC Oranje-Rood Dames 1 | Veld  | " + away + "\n", rows(matches));
		day.findViewById(R.id.sort_nothome).performClick();
		// The not-home filter keeps only the single away match.
		assertEquals("13:45\nDames 1 - HC Oranje-Rood Dames 1 | Veld\n", rows(matches));
		day.findViewById(R.id.sort_yeshome).performClick();
		day.findViewById(R.id.sort_team).performClick();
		// Home matches again, grouped by team: the away match is gone and two rows stay under one
		// header.
		assertEquals("Junioren\nJongens A1 - HC Delfland Jongens A1 | 10:00\nMeisjes B2 - HC Delfland Meisjes B2 | 10:00\n", rows(matches));

		// a tapped match of the filtered, sorted list opens that match
		row(matches, 2).findViewById(R.id.Match_ST).performClick();
		TestSupport.follow(ClubMatchDetailActivity.class);
		// Row 2 of that list is its second match, and tapping it sets Match_Id to that match.
		assertEquals("6091", DataStore.getDataSource().Match_Id);
	}

	@Test
	public void clubMatchDetailAndItsProgrammeAndResultsRows() throws Exception {
		MatchesListActivity days = tap(start(null, null).findViewById(R.id.WedstrijdenDashBoard), MatchesListActivity.class);
		// The day at row 2 has 4 rows; row 1 is the match opened next.
		MatchOfDayListActivity day = pick(waitRows(days, R.id.white_bg_listview, 7), 2, MatchOfDayListActivity.class);
		ListView matches = waitRows(day, R.id.newlist, 4);
		row(matches, 1).findViewById(R.id.Match_ST).performClick();
		ClubMatchDetailActivity detail = TestSupport.follow(ClubMatchDetailActivity.class);
		// The detail list holds 24 rows across its information, programme, standings and results
		// sections.
		ListView list = waitRows(detail, R.id.matchdetaillist, 24);
		assertEquals("HC De Vliet Heren 1 - MHC Zilverberg Heren 1", ((TextView) detail.findViewById(R.id.More_Title)).getText().toString());
		String shown = rows(list);
		assertTrue(shown, shown.startsWith("Wedstrijdinformatie\nDatum | zondag 13 december 2026\nAanvang | 14:45\n"));
		assertTrue(shown, shown.contains("Uitslag | 3 - 2\nVeld | Veld 1\nKleedkamer | 3\nPlan route\nProgramma\n"
				+ "HC Amstel Heren 1 - HC De Vliet Heren 1 | 14:45\nHC De Vliet Heren 1 - HC Den Bosch Heren 1 | 12:45\n"));
		// One row of the standings, with the position joined to the team name.
		assertTrue(shown, shown.contains("\n1. HC De Vliet Heren 1 | 2 | 2 | 0 | 0 | 6\n"));
		// The list ends with the results section and its last row.
		assertTrue(shown, shown.endsWith("Uitslagen\nHC De Vliet Heren 1 - MHC Zilverberg Heren 1 | 3-2\n"
				+ "HC De Vliet Heren 1 - SV Kampong Heren 1 | 2-1\nMeer Uitslagen\n"));

		// position() finds the programme's action row, and picking it opens the team screen for
		// team 1011.
		TeamDetailActivity programme = pick(list, position(list, Programma.class), TeamDetailActivity.class);
		assertEquals("1011", DataStore.getDataSource().selectedTeam.getTeamid());
		// The team's programme loads asynchronously, so the test waits for matchesList before
		// counting its 4 rows.
		TestSupport.waitFor("the programme", () -> DataStore.getDataSource().matchesList != null && !DataStore.getDataSource().matchesList.isEmpty());
		assertEquals(4, ((ListView) programme.findViewById(R.id.newslist)).getAdapter().getCount());

		// back on the match detail, which clears the flag the programme row set
		java.lang.reflect.Method resume = ClubMatchDetailActivity.class.getDeclaredMethod("onResume");
		resume.setAccessible(true);
		// onResume is invoked by reflection because the test never brings the detail back to the
		// front itself.
		resume.invoke(detail);
		TeamDetailActivity results = pick(list, position(list, Result.class), TeamDetailActivity.class);
		ListView shownResults = (ListView) results.findViewById(R.id.newslist);
		// The results screen counts as loaded once its adapter is set and a row shows the 3 - 2
		// score.
		TestSupport.waitFor("the results", () -> shownResults.getAdapter() != null && rows(shownResults).contains("3 - 2"));
	}

	@Test
	public void matchDetailStartedDirectly() throws Exception {
		String match = "HC Den Bosch Heren 1          thuis\nSpelen: 12:45\nVerzamelen: 11:45\nVeld: Veld 1\n";
		start(null, null);
		// The match is opened first without a login.
		String shown = matchDetail("6004");
		assertTrue(shown, shown.contains(match));
		// a match the server doesn't know shows none, not the one shown before
		shown = matchDetail("9999");
		// The unknown id must not leave the earlier match's texts on screen.
		assertFalse(shown, shown.contains("HC Den Bosch"));
		TestSupport.login("10001", "Vliet2026");
		// After a login the same match shows the same texts.
		shown = matchDetail("6004");
		assertTrue(shown, shown.contains(match));
	}

	private static String matchDetail(String matchId) throws Exception {
		// Match_Id is set before the launch, so the activity loads that match.
		DataStore.getDataSource().Match_Id = matchId;
		MatchDetailActivity detail = TestSupport.launch(MatchDetailActivity.class, null);
		// The wait ends once the layout contains the name view, after which all window texts are
		// returned as lines.
		TestSupport.waitFor("the match", () -> detail.findViewById(R.id.search_detail_name) != null);
		return TestSupport.texts(detail.getWindow().getDecorView());
	}

	/** The position of the list's action row of that kind (the programme's or the results' last row). */
	static int position(ListView list, Class<?> kind) {
		// Every row is checked and the last match kept, so the result is the section's final
		// action row, or -1 when none matches.
		int found = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// The && guards the casts: editTask is read only for an item of kind, and kind must be
			// Programma or Result or the cast to Result fails.
			if (kind.isInstance(item) && (item instanceof Programma ? ((Programma) item).editTask : ((Result) item).editTask)) {
				found = i;
			}
		}
		return found;
	}

	/** Pulls the list down from its top far enough to release a refresh. */
	static void pull(ListView list) {
		// All four events share t as their down time and are spaced 10 ms apart.
		long t = SystemClock.uptimeMillis();
		// The drag starts at y = 10, so the list must already be scrolled to its top.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
		// The moves go to y = 200 and then to y = 400, a 390-pixel pull in all.
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 400, 0));
		// Releasing at y = 400 ends the gesture, which is when the refresh is released.
		list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 400, 0));
	}
}
