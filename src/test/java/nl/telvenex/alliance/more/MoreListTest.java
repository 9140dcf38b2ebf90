/*
 * Checks the More tab under Robolectric: the rows it lists, the screen each row opens, and that
 * another club id gets fewer rows. Rows are rendered through the adapter, clicked with
 * performItemClick, and each opened screen is taken with TestSupport.follow.
 */
package nl.telvenex.alliance.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.more.MoreAboutActivity;
import nl.telvenex.alliance.activities.more.MoreListActivity;
import nl.telvenex.alliance.activities.more.StaticContentActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterActivity;
import nl.telvenex.alliance.util.DataStore;

/** The More tab's rows and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class MoreListTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		clubbackend.ClubBackend.reset();
	}

	@Test
	public void moreRowsOpenTheirScreens() throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		// The news screen's Contact_Button2 is the way into the More list.
		TestSupport.follow(NewsListActivity.class).findViewById(R.id.Contact_Button2).performClick();
		MoreListActivity more = TestSupport.follow(MoreListActivity.class);
		ListView list = (ListView) more.findViewById(R.id.white_bg_listview);
		TestSupport.waitFor("the More list", () -> list.getAdapter() != null);
		StringBuilder rows = new StringBuilder();
		// Renders every adapter row and joins their texts; the expected order fixes the positions
		// clicked below: 0 opens the stream, 1 the about page, 2 reloads the club and 4 the static
		// page.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(TestSupport.texts(row(list, i)));
		}
		assertEquals("Rabo Hockey Now\nOver deze app\nClub opnieuw laden\nContact en route\nHuisregels\n", rows.toString());

		click(list, 1);
		MoreAboutActivity about = TestSupport.follow(MoreAboutActivity.class);
		TestSupport.waitFor("the about page", () -> "Over deze app".equals(text(about, R.id.More_Title)));
		// The page body is checked through the shadow's record of the last loadDataWithBaseURL
		// call.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.more_about_text)).getLastLoadDataWithBaseURL().data
				.contains("Met deze app volg je het nieuws"));
		assertEquals("Versie: 1.0", text(about, R.id.more_about_version));

		click(list, 4);
		StaticContentActivity page = TestSupport.follow(StaticContentActivity.class);
		assertEquals("Huisregels", text(page, R.id.title_text));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data
				.contains("<li>Geen glaswerk langs de velden.</li>"));

		click(list, 0);
		TestSupport.follow(LisaTwitterActivity.class);

		// Reloading the club goes back through the splash screen to the news, after which
		// DataStore again holds the club loaded at start.
		click(list, 2);
		TestSupport.follow(SplashActivity.class);
		TestSupport.follow(NewsListActivity.class);
		assertEquals("101", DataStore.getDataSource().club.getClubID());
	}

	@Test
	public void clubWithoutPagesShowsTheFixedRows() throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		TestSupport.follow(NewsListActivity.class);
		// Switching the club id after startup and launching More directly gives three rows instead
		// of five, so two of the five depend on the club.
		DataStore.getDataSource().club.setClubID("103");
		MoreListActivity more = TestSupport.launch(MoreListActivity.class, null);
		ListView list = (ListView) more.findViewById(R.id.white_bg_listview);
		TestSupport.waitFor("the More list", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new row view with nothing to reuse, so rows that are not on screen can be read or
	 * clicked too.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// Passes the row's position and id, so the list's item click listener runs as it would on
		// a tap.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}
}
