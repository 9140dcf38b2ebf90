/*
 * Robolectric tests for a team's match cards, match tasks, match analysis, pool standings and
 * presence, built on the MemberSteps helpers. Each test logs in as a seeded player or team
 * assistant, works through the screens, and where a rule matters checks the backend too, either by
 * querying it with post or by sending a request directly and expecting status 0 for a refusal. The
 * match helper opens a card from the team's match list; presence reads one member's stored
 * confirmation for a match straight from the backend reply. setUp resets the app and ClubBackend,
 * so each test starts from the same seeded matches, tasks and presence.
 */
package nl.telvenex.alliance.profile;

import static nl.telvenex.alliance.profile.MemberSteps.clickRow;
import static nl.telvenex.alliance.profile.MemberSteps.confirm;
import static nl.telvenex.alliance.profile.MemberSteps.ds;
import static nl.telvenex.alliance.profile.MemberSteps.list;
import static nl.telvenex.alliance.profile.MemberSteps.login;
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
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.LisaAnalyseActivity;
import nl.telvenex.alliance.activities.LisaMatchDetailActivity;
import nl.telvenex.alliance.activities.LisaMatchDetailTakenActivity;
import nl.telvenex.alliance.activities.LisaStandActivity;
import nl.telvenex.alliance.activities.LisaTakenActivity;
import nl.telvenex.alliance.activities.LisaTeamMatchListActivity;
import nl.telvenex.alliance.activities.NotationPlayersListActivity;
import nl.telvenex.alliance.activities.PresenceDetailActivity;
import nl.telvenex.alliance.activities.PresentiesActivity;
import nl.telvenex.alliance.activities.agenda.AgendaDetailAddTakenActivity;
import nl.telvenex.alliance.beens.profile.Member;

/** The team's matches, tasks, analysis, standings and presence. */
@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	/** Logs in and opens the card of the team's match at this row of the match list. */
	private static LisaMatchDetailActivity match(String member, String password, int position) throws Exception {
		// Opens the match list from the member's profile and follows the row to its match card.
		Activity profile = login(member, password);
		LisaTeamMatchListActivity matches = tap(profile, R.id.TeamMatches, LisaTeamMatchListActivity.class);
		ListView list = list(matches, R.id.white_bg_listview);
		TestSupport.waitFor("the matches", () -> list.getAdapter() != null);
		clickRow(list, position);
		return TestSupport.follow(LisaMatchDetailActivity.class);
	}

	/** Picks a spinner's item as a tap does: its listener gets the item's view. */
	private static void choose(Spinner spinner, int position) {
		// The position is passed as the id as well.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, spinner.getAdapter().getView(position, null, spinner), position, position);
	}

	private static String presence(String matchid, String memberid) throws Exception {
		// The team is the logged-in member's own, so the query only covers that team's matches.
		String reply = post("PRESENCE_DETAIL_URL", "<teamid>" + ds().user.getTeam().getTeamid() + "</teamid><matchid>" + matchid + "</matchid>");
		int at = reply.indexOf("<memberid>" + memberid + "</memberid>");
		// The value runs from the first confirmation tag after the member's id to its closing tag;
		// 14 is the length of "<confirmation>", so a tag found at index 100 gives a value starting
		// at 114.
		return reply.substring(reply.indexOf("<confirmation>", at) + 14, reply.indexOf("</confirmation>", at));
	}

	@Test
	public void aMatchCardStepsAndActsOnTheMatchShown() throws Exception {
		LisaMatchDetailActivity card = match("10001", "Vliet2026", 0);
		// The card steps through all four of the team's matches held in the list.
		assertEquals(4, ds().matchesList.size());
		assertEquals("SV Kampong Heren 1", text(card, R.id.DetailHeading));
		assertEquals("Thuis", text(card, R.id.DetailHome));
		assertEquals("Zondag 29 november 2026", text(card, R.id.DetailFirst));
		assertEquals("Spelen: 14:45 Verzamelen: 13:45", text(card, R.id.DetialSecond));
		assertEquals("Wedstrijdnummer: HH-1101", text(card, R.id.DetailThird));
		assertTrue(TestSupport.texts(card.findViewById(R.id.MatchDetail)).contains("Scheidsrechter: P. de Wit"));
		// On the first match the analysis and standings buttons are disabled for this member.
		assertFalse(card.findViewById(R.id.TeamMatches).isEnabled());
		assertFalse(card.findViewById(R.id.StandButton).isEnabled());

		card.findViewById(R.id.NextButton).performClick();
		assertEquals("MHC Zilverberg Heren 1", text(card, R.id.DetailHeading));
		// The second match has no referee, so that line is left out rather than shown empty.
		assertFalse(TestSupport.texts(card.findViewById(R.id.MatchDetail)).contains("Scheidsrechter"));
		// Presence opens for the match the card is showing, not the one it was opened on.
		PresenceDetailActivity presence = tap(card, R.id.PresentiesButton, PresenceDetailActivity.class);
		ListView list = list(presence, R.id.white_bg_listview);
		TestSupport.waitFor("the presence", () -> list.getAdapter() != null);
		assertEquals("Aanwezig\nJeroen van Dijk Ja Nee ?\nThijs de Groot\nDaan Mulder\nOnbekend\nSanne Bakker\n", rows(list));
		// Row 1 is the logged-in member, the only row with buttons; pressing Afw moves them out of
		// the Aanwezig group.
		row(list, 1).findViewById(R.id.Afw).performClick();
		TestSupport.waitFor("the changed presence", () -> rows(list).startsWith("Aanwezig\nThijs"));
		// Match 6002, the one shown, now holds 2, while 6001 keeps 1, so the change went to the
		// stepped-to match.
		assertEquals("2", presence("6002", "10001"));
		assertEquals("1", presence("6001", "10001"));

		LisaMatchDetailTakenActivity tasks = tap(card, R.id.TakenButton, LisaMatchDetailTakenActivity.class);
		// The tasks screen also follows the shown match, which has no tasks and shows the no-task
		// placeholder.
		TestSupport.waitFor("the tasks", () -> tasks.findViewById(R.id.match_no_task).getVisibility() == View.VISIBLE);
		assertEquals("MHC Zilverberg Heren 1", text(tasks, R.id.Team_Name));

		card.findViewById(R.id.NextButton).performClick();
		card.findViewById(R.id.NextButton).performClick();
		// Two more steps reach the fourth match, where the standings button is enabled.
		assertTrue(card.findViewById(R.id.StandButton).isEnabled());
	}

	@Test
	public void anAssistantAddsAndDeletesAMatchTask() throws Exception {
		LisaMatchDetailActivity card = match("10005", "trainer55", 1);
		LisaMatchDetailTakenActivity tasks = tap(card, R.id.TakenButton, LisaMatchDetailTakenActivity.class);
		ListView list = list(tasks, R.id.white_bg_listview);
		TestSupport.waitFor("the tasks", () -> list.getAdapter() != null);
		assertEquals("Zaterdag 9 januari 2027\nLotte Bardienst\n", rows(list));

		AgendaDetailAddTakenActivity add = tap(tasks, R.id.RightFirstButton, AgendaDetailAddTakenActivity.class);
		Spinner task = (Spinner) add.findViewById(R.id.select_taken);
		// The spinner is filled asynchronously, so the test waits for all five task entries before
		// choosing.
		TestSupport.waitFor("the task list", () -> task.getCount() == 5);
		choose(task, 1);
		choose((Spinner) add.findViewById(R.id.select_member), 3);
		add.findViewById(R.id.btn_add_task).performClick();
		TestSupport.waitFor("the added task", () -> add.isFinishing());
		// The tasks screen is launched again so that it loads afresh from the backend and shows
		// the added task.
		LisaMatchDetailTakenActivity reloaded = TestSupport.launch(LisaMatchDetailTakenActivity.class, null);
		ListView again = list(reloaded, R.id.white_bg_listview);
		TestSupport.waitFor("the tasks", () -> rows(again).contains("Eva Rijden"));

		// The second row drawn into the first one's view, as a scrolling list recycles rows.
		View recycled = again.getAdapter().getView(2, row(again, 1), again);
		// The reused view must show only the new row's text, with nothing left over from the row
		// it was built from.
		assertEquals("Eva Rijden", TestSupport.texts(recycled).replace('\n', ' ').trim());
		// The delete button in the reused view has to act on the task now drawn in it, so Eva's
		// task goes and Lotte's stays.
		recycled.findViewById(R.id.deleteTaken).performClick();
		confirm();
		TestSupport.waitFor("the deleted task", () -> !rows(again).contains("Eva"));
		assertTrue(rows(again).contains("Lotte Bardienst"));
	}

	@Test
	public void tasksAreAddedOnlyByTheTeamsAssistant() throws Exception {
		LisaMatchDetailActivity card = match("10001", "Vliet2026", 2);
		LisaMatchDetailTakenActivity tasks = tap(card, R.id.TakenButton, LisaMatchDetailTakenActivity.class);
		// This player gets no add button on the tasks screen.
		assertEquals(View.INVISIBLE, tasks.findViewById(R.id.RightFirstButton).getVisibility());
		String add = "<teamid>1011</teamid><matchid>6003</matchid><teammemberid>10006</teammemberid><taskitemid>6104</taskitemid>";
		assertTrue(post("ADD_AGENDA_DETAIL_TASKMEMBER_URL", add).contains("<status>0</status>"));
		// The backend refuses the direct add, and afterwards the team's task list still has no
		// Bardienst.
		assertFalse(post("LISA_TAKEN_URL", "<teamid>1011</teamid>").contains("Bardienst"));
	}

	@Test
	public void anAssistantNotesAndRemovesInTheMatchAnalysis() throws Exception {
		LisaMatchDetailActivity card = match("10005", "trainer55", 0);
		// For the assistant the card's TeamMatches button opens the match analysis.
		LisaAnalyseActivity analyse = tap(card, R.id.TeamMatches, LisaAnalyseActivity.class);
		ListView list = list(analyse, R.id.analyse_listView);
		TestSupport.waitFor("the notation types", () -> list.getAdapter() != null);
		assertEquals("Doelpunt\nTegendoelpunt\nStrafcorner\nGroene kaart\nGele kaart\n", rows(list));
		// Row 1 is noted straight away without picking a player, while row 0 opens a player list
		// first.
		clickRow(list, 1);
		TestSupport.waitFor("the noted goal against", () -> post("MATCH_ANALYSE_URL", "<teamid>1012</teamid><matchid>6011</matchid>").contains("Tegendoelpunt"));
		clickRow(list, 0);
		NotationPlayersListActivity players = TestSupport.follow(NotationPlayersListActivity.class);
		ListView playerList = list(players, R.id.white_bg_listview);
		TestSupport.waitFor("the players", () -> playerList.getAdapter() != null);
		// Choosing row 1 of the players records the goal and closes the list; the backend then
		// names Lotte Visser as the player.
		clickRow(playerList, 1);
		TestSupport.waitFor("the noted goal", () -> players.isFinishing());

		analyse.findViewById(R.id.MijnButton).performClick();
		// MijnButton switches the same list from notation types to the notations made, two here.
		TestSupport.waitFor("the notations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("70 minuut: Tegendoelpunt\n70 minuut: Doelpunt\n", rows(list));
		assertEquals("1 - 1", text(analyse, R.id.ItemTitle));
		assertTrue(post("MATCH_ANALYSE_URL", "<teamid>1012</teamid><matchid>6011</matchid>").contains("<playername>Lotte Visser</playername>"));
		clickRow(list, 0);
		// Tapping a notation removes it, and the score drops from 1 - 1 to 0 - 1.
		TestSupport.waitFor("the removal", () -> list.getAdapter().getCount() == 1);
		assertEquals("0 - 1", text(analyse, R.id.ItemTitle));
	}

	@Test
	public void theStandingsScheduleAndResultsOfTheTeamsPool() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		LisaStandActivity stand = tap(profile, R.id.StandButton, LisaStandActivity.class);
		ListView list = list(stand, R.id.newslist);
		TestSupport.waitFor("the standings", () -> list.getAdapter() != null);
		// Row 0 is not a team, so row 1 is the leader and a count of 7 covers the rows shown.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("1. HC De Vliet Heren 1", ((TextView) row(list, 1).findViewById(R.id.Title)).getText().toString());
		assertEquals("6", ((TextView) row(list, 1).findViewById(R.id.ForP)).getText().toString());

		// The same list is refilled with the pool schedule and then with the results; each fill is
		// awaited by its first heading.
		stand.findViewById(R.id.PouleButton).performClick();
		TestSupport.waitFor("the schedule", () -> rows(list).startsWith("Zondag, 10 januari 2027\n"));
		assertTrue(rows(list).contains("HC Amstel Heren 1 - HC De Vliet Heren 1 14:45"));
		stand.findViewById(R.id.Uitslagen).performClick();
		TestSupport.waitFor("the results", () -> rows(list).startsWith("Zondag 13 december 2026\n"));
		assertTrue(rows(list).contains("HC De Vliet Heren 1 - MHC Zilverberg Heren 1 3 - 2"));

		WebView logos = (WebView) stand.findViewById(R.id.sponsorsWebView);
		// Sponsor logos come as HTML image tags loaded into a WebView.
		TestSupport.waitFor("the sponsor logos", () -> shadowOf(logos).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(logos).getLastLoadDataWithBaseURL().data.contains("<img src=\"http://localhost:8765/images/banner_4091.png\""));
	}

	@Test
	public void allTasksAndOwnTasksByMatchDate() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		LisaTakenActivity taken = tap(profile, R.id.TakenButton, LisaTakenActivity.class);
		ListView list = list(taken, R.id.white_bg_listview);
		TestSupport.waitFor("the tasks", () -> list.getAdapter() != null);
		// All tasks are grouped under the date of their match, with a date heading before each
		// group.
		assertEquals("Zondag 29 november 2026\nSanne Fluiten\nDaan Rijden\nZondag 10 januari 2027\nJeroen Rijden\n"
				+ "Thijs Rijden\nDaan Shirts wassen\n", rows(list));
		// MijnButton filters the list to the logged-in member's own tasks, leaving one heading and
		// one row.
		taken.findViewById(R.id.MijnButton).performClick();
		TestSupport.waitFor("the own tasks", () -> rows(list).equals("Zondag 10 januari 2027\nJeroen Rijden\n"));
	}

	@Test
	public void aMemberSetsOwnPresenceAndTheCountsChange() throws Exception {
		Activity profile = login("10001", "Vliet2026");
		PresentiesActivity matches = tap(profile, R.id.PresentiesButton, PresentiesActivity.class);
		ListView list = list(matches, R.id.white_bg_listview);
		TestSupport.waitFor("the coming matches", () -> list.getAdapter() != null);
		// The three numbers after each match are counts of confirmations; this member's change
		// below turns 1 1 2 into 0 1 3.
		assertEquals("10-01-2027 14:45 HC Amstel Heren 1 (uit) 1 1 2\n17-01-2027 12:45 HC Den Bosch Heren 1 (thuis) 0 0 4\n", rows(list));
		clickRow(list, 0);
		PresenceDetailActivity detail = TestSupport.follow(PresenceDetailActivity.class);
		ListView members = list(detail, R.id.white_bg_listview);
		TestSupport.waitFor("the members", () -> members.getAdapter() != null);
		assertEquals("Aanwezig\nJeroen van Dijk Ja Nee ?\nAfwezig\nDaan Mulder\nOnbekend\nThijs de Groot\nSanne Bakker\n", rows(members));
		// Row 3 is another member, so they have no presence buttons.
		assertEquals(View.GONE, row(members, 3).findViewById(R.id.Aawn).getVisibility());
		// Obn moves the member from Aanwezig to Onbekend, so the present count falls by one and
		// the unknown count rises by one.
		row(members, 1).findViewById(R.id.Obn).performClick();
		TestSupport.waitFor("the change", () -> rows(members).startsWith("Afwezig\nDaan Mulder\nOnbekend\nJeroen"));

		// After the reorder, adapter item 1 is Daan Mulder, another member.
		Member other = (Member) members.getAdapter().getItem(1);
		other.setConfirmation("1");
		// Calling the method directly gets past the hidden buttons, and the screen still refuses
		// with a toast.
		detail.chagnePresence(other);
		assertEquals("You cannot change it.", ShadowToast.getTextOfLatestToast());
		// The match list opened anew shows counts reloaded from the backend.
		PresentiesActivity again = tap(profile, R.id.PresentiesButton, PresentiesActivity.class);
		TestSupport.waitFor("the counts", () -> rows(list(again, R.id.white_bg_listview)).startsWith("10-01-2027 14:45 HC Amstel Heren 1 (uit) 0 1 3\n"));
	}

	@Test
	public void anAssistantSetsAnotherMembersPresence() throws Exception {
		Activity profile = login("10005", "trainer55");
		PresentiesActivity matches = tap(profile, R.id.PresentiesButton, PresentiesActivity.class);
		ListView list = list(matches, R.id.white_bg_listview);
		TestSupport.waitFor("the coming matches", () -> list.getAdapter() != null);
		clickRow(list, 0);
		PresenceDetailActivity detail = TestSupport.follow(PresenceDetailActivity.class);
		ListView members = list(detail, R.id.white_bg_listview);
		TestSupport.waitFor("the members", () -> members.getAdapter() != null);
		// For the assistant every member row carries the presence buttons.
		assertEquals("Afwezig\nEva van der Berg Ja Nee ?\nOnbekend\nSanne Bakker Ja Nee ?\nLotte Visser Ja Nee ?\nMarco Jansen Ja Nee ?\n", rows(members));
		// Aawn on Eva's row moves her to Aanwezig, which a player cannot do for another member.
		row(members, 1).findViewById(R.id.Aawn).performClick();
		TestSupport.waitFor("the change", () -> rows(members).startsWith("Aanwezig\nEva van der Berg"));
	}
}
