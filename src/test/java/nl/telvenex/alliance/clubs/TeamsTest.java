/*
 * Drives the teams screens under Robolectric on a fixed 360 by 640 dp screen, entering each test
 * from the dashboard and reading lists back as newline-joined row text. The first test browses
 * categories and one team's tabs without a login. The second adds, opens and removes a favourite
 * team with a login, and the third opens a team's players. The tests check the selected team and
 * person through the DataStore singleton.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.activities.teams.FavouriteTeamListActivity;
import nl.telvenex.alliance.activities.teams.TeamDetailActivity;
import nl.telvenex.alliance.activities.teams.TeamListActivity;
import nl.telvenex.alliance.activities.teams.TeamPlayersListActivity;
import nl.telvenex.alliance.util.DataStore;

/** The teams, favourite teams and a team's players, from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TeamsTest {

	@Before
	public void setUp() throws Exception {
		// JUnit runs this before each test, so every test starts from a reset app and backend and
		// does not depend on the order the tests run in.
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	@Test
	public void teamsPerCategoryAndATeamsTabs() throws Exception {
		// Two nulls mean no login, and then the favourites button stays hidden, unlike the later
		// tests that start with credentials and tap it.
		TeamListActivity teams = tap(start(null, null).findViewById(R.id.TeamsDashBoard), TeamListActivity.class);
		ListView list = waitRows(teams, R.id.white_listview, 3);
		assertEquals("Heren 1\nDames 1\nHeren 1 zaal\n", rows(list));
		assertEquals(View.GONE, teams.findViewById(R.id.FavouriteButton).getVisibility());
		// The third category shows a one-team list; the first button then brings back the
		// three-row list, which the pick below needs because it reuses the same ListView and
		// expects the first team at row 0.
		teams.findViewById(R.id.TeamButton3).performClick();
		assertEquals("Veteranen Heren\n", rows(waitRows(teams, R.id.white_listview, 1)));
		teams.findViewById(R.id.TeamButton1).performClick();
		waitRows(teams, R.id.white_listview, 3);

		TeamDetailActivity team = pick(list, 0, TeamDetailActivity.class);
		assertEquals("Heren 1", ((TextView) team.findViewById(R.id.Team_Detail_Title)).getText().toString());
		ListView tab = (ListView) team.findViewById(R.id.newslist);
		// opens on the standing: a header, then "n. team" with matches, won, drawn, lost, points
		TestSupport.waitFor("the standing", () -> tab.getAdapter() != null && tab.getAdapter().getCount() == 7);
		// Row 0 is the header, so rows 1 and 2 are first and second place; the points are three
		// per win and one per draw: 2 wins give 6, and 1 win plus 1 draw give 4.
		assertEquals("1. HC De Vliet Heren 1 | 2 | 2 | 0 | 0 | 6 | +2", rows(tab).split("\n")[1]);
		assertEquals("2. HC Amstel Heren 1 | 2 | 1 | 1 | 0 | 4 | +3", rows(tab).split("\n")[2]);

		// Every tab button reloads the same ListView, so each wait looks for a row that only the
		// newly chosen tab contains.
		team.findViewById(R.id.ProgrammaButton).performClick();
		TestSupport.waitFor("the programme", () -> rows(tab).contains("SV Kampong Heren 1"));
		team.findViewById(R.id.PouleButton).performClick();
		TestSupport.waitFor("the schedule", () -> rows(tab).contains("MHC Zilverberg Heren 1 - HC Den Bosch Heren 1"));
		// A scheduled match with no result ends in a marker instead of a score; the list text
		// becomes the failure message.
		assertTrue(rows(tab), rows(tab).contains("HC Hurley Heren 1 - SV Kampong Heren 1 | n.n.b"));
		team.findViewById(R.id.Uitslagen).performClick();
		TestSupport.waitFor("the results", () -> rows(tab).contains("HC De Vliet Heren 1 - MHC Zilverberg Heren 1 | 3 - 2"));

		final WebView sponsors = (WebView) team.findViewById(R.id.sponsorsWebView);
		// The banner HTML arrives later, so the wait covers the time before the WebView has loaded
		// any.
		TestSupport.waitFor("the sponsors", () -> ClubsTabTest.html(sponsors) != null);
		assertTrue(ClubsTabTest.html(sponsors).contains("images/banner_4091.png"));
	}

	@Test
	public void aFavouriteTeamIsAddedShownOpenedAndDeleted() throws Exception {
		TeamListActivity teams = tap(start("10001", "Vliet2026").findViewById(R.id.TeamsDashBoard), TeamListActivity.class);
		ListView list = waitRows(teams, R.id.white_listview, 3);
		// Calls the long-press listener directly for row 1, the second team, and OK in the dialog
		// it raises confirms the favourite.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		ok();
		TestSupport.waitFor("the toast", () -> "Team wordt toegevoegd aan je lijst met favorieten".equals(ShadowToast.getTextOfLatestToast()));

		FavouriteTeamListActivity favourites = tap(teams.findViewById(R.id.FavouriteButton), FavouriteTeamListActivity.class);
		ListView shown = waitRows(favourites, R.id.white_bg_listview, 1);
		assertEquals("Dames 1\n", rows(shown));
		// Opening the favourite stores it as the selected team in DataStore, which is where its id
		// is checked.
		pick(shown, 0, TeamDetailActivity.class);
		assertEquals("1012", DataStore.getDataSource().selectedTeam.getTeamid());

		// A long press and OK on the only favourite removes it, and the error text then takes the
		// place of the empty list.
		shown.getOnItemLongClickListener().onItemLongClick(shown, row(shown, 0), 0, 0);
		ok();
		TestSupport.waitFor("the empty list", () -> favourites.findViewById(R.id.errorText).getVisibility() == View.VISIBLE);
		assertEquals(favourites.getString(R.string.error_no_teams_added), ((TextView) favourites.findViewById(R.id.errorText)).getText().toString());
	}

	@Test
	public void teamPlayersAndSupportAssistantOpensThePerson() throws Exception {
		TeamListActivity teams = tap(start("10001", "Vliet2026").findViewById(R.id.TeamsDashBoard), TeamListActivity.class);
		TeamDetailActivity team = pick(waitRows(teams, R.id.white_listview, 3), 1, TeamDetailActivity.class);
		TeamPlayersListActivity players = tap(team.findViewById(R.id.SpelerButton), TeamPlayersListActivity.class);
		// Six rows: a players header, three players, a support header and one support row, so
		// index 1 is a player and index 5 is the support person.
		ListView list = waitRows(players, R.id.white_bg_listview, 6);
		assertEquals("Dames 1", ((TextView) players.findViewById(R.id.News_Detail_Title)).getText().toString());
		assertEquals("Spelers\nSanne Bakker\nLotte Visser\nEva van der Berg\nOndersteuning\nMarco Jansen\n", rows(list));
		// Tapping a player starts nothing, while tapping the support row opens the person screen
		// and selects that member in DataStore.
		row(list, 1).performClick();
		assertNull(started(players));
		row(list, 5).performClick();
		TestSupport.follow(PersonDetailActivity.class);
		assertEquals("10005", DataStore.getDataSource().selectedPerson.getMemberid());
	}

	/** Presses OK in the dialog the screen shows. */
	static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
