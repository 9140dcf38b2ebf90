/*
 * Checks the app's first start through the splash against a freshly reset backend. With no saved
 * club, the app fetches the clubs and takes club 101. It also saves that club and shows its news.
 * With a saved club 102, it opens that club's news directly.
 */
package nl.telvenex.alliance.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		ClubBackend.reset();
	}

	@Test
	public void firstStartFetchesTheClubsAndShowsTheFirstClubsNews() throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		Activity news = TestSupport.follow(NewsListActivity.class);
		// News loads after the screen opens, so the test waits for the four items of club 101.
		TestSupport.waitFor("news", () -> DataStore.getDataSource().newsList.size() == 4);
		assertEquals("101", DataStore.getDataSource().club.getClubID());
		// The choice of club must be saved, so later starts skip the club list.
		assertTrue(new PreferenceManager(news).isClubSave());
		String screen = TestSupport.texts(news.getWindow().getDecorView());
		assertTrue(screen, screen.contains("Heren 1 wint topper van Zilverberg"));
		assertTrue(screen, screen.contains("(2 reacties)"));
	}

	@Test
	public void aSavedClubIsRestoredWithoutAskingForTheClubs() throws Exception {
		DataStore.getDataSource().club = new nl.telvenex.alliance.beens.clubs.Club();
		DataStore.getDataSource().club.setClubID("102");
		// Only the preferences hold club 102 once freshApp clears the app state.
		new PreferenceManager(RuntimeEnvironment.getApplication()).saveClub();
		TestSupport.freshApp();
		TestSupport.launch(SplashActivity.class, null);
		Activity news = TestSupport.follow(NewsListActivity.class);
		assertEquals("102", DataStore.getDataSource().club.getClubID());
		TestSupport.waitFor("news of club 102", () -> !DataStore.getDataSource().newsList.isEmpty());
		String screen = TestSupport.texts(news.getWindow().getDecorView());
		// The absence of club 101's headline shows the news came from club 102.
		assertTrue(screen, !screen.contains("Heren 1 wint topper van Zilverberg"));
	}
}
