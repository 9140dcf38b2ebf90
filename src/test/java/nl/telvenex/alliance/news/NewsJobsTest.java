/*
 * Robolectric tests that drive the news screens from the splash screen onward and check what the
 * user would see. Each test starts from a fresh app and a reset ClubBackend, opens a screen
 * through the helpers below, acts on it, and then uses TestSupport.waitFor to poll until the
 * asynchronous load shows up in the views. List contents are read by having each adapter build a
 * row, and web pages are read from the last HTML the WebView's Robolectric shadow was given. post
 * and apikey send HTTP requests straight to the backend as a second client would, so a test can
 * change backend state behind the app's back and check that the app picks it up.
 */
package nl.telvenex.alliance.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.RSSDetailActivity;
import nl.telvenex.alliance.activities.RSSListActivity;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.clubs.ClubPoolResultActivity;
import nl.telvenex.alliance.activities.clubs.ClubRecentResultsActivity;
import nl.telvenex.alliance.activities.clubs.SponsorsDetailActivity;
import nl.telvenex.alliance.activities.news.AddNewsActivity;
import nl.telvenex.alliance.activities.news.CustomNewsListActivity;
import nl.telvenex.alliance.activities.news.NewsDetailActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.beens.clubs.ClubResultDetail;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.listview.PullToRefreshListView;

/** The news jobs, from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	/**
	 * Runs before every test, so no test sees data or app state left over from another one.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		clubbackend.ClubBackend.reset();
	}

	@Test
	public void newsListShowsItemsAndSponsorsAndReloadsOnPull() throws Exception {
		// Position 0 of the refreshable list is not a news item: the first item sits at row 1, and
		// four items give an adapter count of five.
		NewsListActivity news = openNews();
		ListView list = newsList(news);
		String first = TestSupport.texts(row(list, 1));
		assertTrue(first, first.startsWith("Heren 1 wint topper van Zilverberg\nIn een spannende wedstrijd"));
		assertTrue(first, first.endsWith("(2 reacties)\n"));
		assertEquals(4, list.getAdapter().getCount() - 1);

		// Another member comments; a pull shows the new count.
		post("ADD_NEWS_COMMENTS_URL", "<clubid>101</clubid><memberid>10002</memberid><apikey>"
				+ apikey("10002", "hockey123") + "</apikey><newsid>2001</newsid><comment>Kampioen!</comment>");
		// The count can only rise from 2 to 3 if the pull made the list fetch the news again,
		// because the comment was added directly at the backend.
		pull(list);
		TestSupport.waitFor("the reload", () -> TestSupport.texts(row(list, 1)).endsWith("(3 reacties)\n"));

		// The sponsor strip fills in asynchronously, so the test waits for both sponsor views
		// before it clicks the first one.
		final ViewGroup strip = (ViewGroup) news.findViewById(R.id.container);
		TestSupport.waitFor("the news sponsors", () -> strip.getChildCount() == 2);
		strip.getChildAt(0).performClick();
		SponsorsDetailActivity sponsor = TestSupport.follow(SponsorsDetailActivity.class);
		// The sponsor's id reaches the detail screen as the "id" string extra, and that screen
		// then loads the page shown below.
		assertEquals("4001", sponsor.getIntent().getStringExtra("id"));
		final WebView page = (WebView) sponsor.findViewById(R.id.SponsorsDetail);
		TestSupport.waitFor("the sponsor's page", () -> html(page).contains("Bakkerij Van Leeuwen is al twintig jaar"));
	}

	@Test
	public void rowOpensItsDetailAndArrowsStep() throws Exception {
		ListView list = newsList(openNews());
		// Row 2 is the second news item, because row 0 is not an item; the right arrow then shows
		// the third item, and two left arrows go back to the first.
		click(list, 2);
		NewsDetailActivity detail = TestSupport.follow(NewsDetailActivity.class);
		WebView web = (WebView) detail.findViewById(R.id.news_item_detail);
		TestSupport.waitFor("the comments", () -> html(web).contains("Ik help mee met de limonade."));
		assertTrue(html(web).contains("Kerstinstuif voor de jeugd"));
		// The item's large picture is referenced by name inside the generated detail HTML.
		assertTrue(html(web).contains("news_2002_large.png"));

		detail.findViewById(R.id.RightButton).performClick();
		TestSupport.waitFor("the next item", () -> html(web).contains("Velden gesloten wegens vorst"));
		detail.findViewById(R.id.LeftButton).performClick();
		detail.findViewById(R.id.LeftButton).performClick();
		TestSupport.waitFor("the first item", () -> html(web).contains("Mooie strafcorner, Thijs."));
		// The left arrow is disabled on the first item, so the detail screen cannot step below
		// index 0.
		assertFalse(detail.findViewById(R.id.LeftButton).isEnabled());
	}

	@Test
	public void memberAddsCommentAndSeesIt() throws Exception {
		// Opens the first item as logged-in member 10001; only a logged-in member gets the comment
		// field checked below.
		NewsDetailActivity detail = openDetailLoggedIn(0);
		EditText text = (EditText) detail.findViewById(R.id.CommentText);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.AddCommentLayout).getVisibility());
		// With the text field empty the send button is disabled, so an empty comment cannot be
		// sent.
		assertFalse(detail.findViewById(R.id.CommentButton).isEnabled());
		text.setText("Op naar de volgende!");
		detail.findViewById(R.id.CommentButton).performClick();
		WebView web = (WebView) detail.findViewById(R.id.news_item_detail);
		TestSupport.waitFor("the new comment", () -> html(web).contains("Op naar de volgende!"));
		assertFalse("the field is emptied, so an empty comment can't be sent", detail.findViewById(R.id.CommentButton).isEnabled());

		// Two steps right reach the third item, which hides the comment layout entirely instead of
		// disabling it.
		detail.findViewById(R.id.RightButton).performClick();
		detail.findViewById(R.id.RightButton).performClick();
		assertEquals("no comments on an item that does not allow them", View.GONE,
				detail.findViewById(R.id.AddCommentLayout).getVisibility());
	}

	@Test
	public void refusedCommentIsToldAndNotShown() throws Exception {
		NewsDetailActivity detail = openDetailLoggedIn(0);
		WebView web = (WebView) detail.findViewById(R.id.news_item_detail);
		// The test waits for the first load so that the later check for the absent comment runs
		// against a page that has actually loaded.
		TestSupport.waitFor("the comments", () -> html(web).contains("Mooie strafcorner"));
		// The member logged out on another device: the key is no longer valid.
		post("LOGOUT_URL", "<clubid>101</clubid><memberid>10001</memberid><apikey>"
				+ DataStore.getDataSource().user.getApikey() + "</apikey><device>x</device>");
		((EditText) detail.findViewById(R.id.CommentText)).setText("Gaat dit mis?");
		// The app still holds the key the backend no longer accepts, so the request fails, and the
		// failure must produce a toast rather than a new comment on the page.
		detail.findViewById(R.id.CommentButton).performClick();
		TestSupport.waitFor("the toast", () -> "Error adding comment".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(html(web).contains("Gaat dit mis?"));
	}

	@Test
	public void ownNewsDeletedByLongPress() throws Exception {
		CustomNewsListActivity own = openOwnNews();
		ListView list = (ListView) own.findViewById(R.id.newslist);
		// The own-news list has no leading non-item row, so two items give a count of 2 and the
		// first item is at row 0.
		TestSupport.waitFor("the own news", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertTrue(TestSupport.texts(row(list, 1)).startsWith("Velden gesloten wegens vorst"));
		// The listener is called directly with position and id 1, as a long press on the second
		// row would call it.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After the positive button confirms, the list reloads from the backend and the remaining
		// item moves up to row 0.
		TestSupport.waitFor("the reload", () -> list.getAdapter().getCount() == 1);
		assertTrue(TestSupport.texts(row(list, 0)).startsWith("Heren 1 wint"));
	}

	@Test
	public void addedNewsWithPictureAppearsInBothLists() throws Exception {
		CustomNewsListActivity own = openOwnNews();
		// On the own-news screen AgendaButton opens the form for a new item.
		own.findViewById(R.id.AgendaButton).performClick();
		AddNewsActivity add = TestSupport.follow(AddNewsActivity.class);
		((EditText) add.findViewById(R.id.add_news_header)).setText("Clinic voor de jeugd");
		((EditText) add.findViewById(R.id.add_news_short)).setText("Zaterdag een clinic.");
		((EditText) add.findViewById(R.id.add_news_content)).setText("Zaterdag geven de spelers van Heren 1 een clinic.");
		add.findViewById(R.id.add_news_photo).performClick();
		// The menu is built and its first item is selected by hand; the next assertions check that
		// this starts the camera capture intent.
		Menu menu = new RoboMenu(add);
		add.onCreateOptionsMenu(menu);
		add.onOptionsItemSelected(menu.getItem(0));
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's answer is faked with a 40 by 30 bitmap in the "data" extra and delivered as
		// an OK result for the captured intent.
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, photo);
		// The same button id on the form submits the item and returns to a new own-news screen.
		add.findViewById(R.id.AgendaButton).performClick();

		CustomNewsListActivity again = TestSupport.follow(CustomNewsListActivity.class);
		// The own list grows from 2 to 3, with the new item first; its thumbnail name shows the
		// picture was uploaded as well.
		TestSupport.waitFor("the own news", () -> DataStore.getDataSource().customlist.size() == 3);
		assertEquals("Clinic voor de jeugd", DataStore.getDataSource().customlist.get(0).getHeader());
		assertTrue(DataStore.getDataSource().customlist.get(0).getThumbImage().endsWith("_upload.jpg"));
		assertEquals(3, ((ListView) again.findViewById(R.id.newslist)).getAdapter().getCount());
		// Reopening the public news list shows the new item first there too.
		openNews();
		assertEquals("Clinic voor de jeugd", DataStore.getDataSource().newsList.get(0).getHeader());
	}

	@Test
	public void rssFeedListsItemsAndOpensOne() throws Exception {
		openNews().findViewById(R.id.RssButton).performClick();
		RSSListActivity rss = TestSupport.follow(RSSListActivity.class);
		ListView list = (ListView) rss.findViewById(R.id.rss_listview);
		// The RSS list has no leading non-item row, so its three items are counted as 3 and read
		// from row 0.
		TestSupport.waitFor("the feed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		String first = TestSupport.texts(row(list, 0));
		assertTrue(first, first.startsWith("Oranje Dames winnen Champions Trophy\nDe Nederlandse vrouwen"));
		assertTrue(first, first.contains("16 december 2026 21:15"));
		// Row 1 is the second feed item; its detail HTML carries that item's title and image.
		click(list, 1);
		RSSDetailActivity detail = TestSupport.follow(RSSDetailActivity.class);
		String html = html((WebView) detail.findViewById(R.id.Rss_Detail));
		assertTrue(html.contains("Zaalhockey: speelschema eerste ronde bekend"));
		assertTrue(html.contains("http://localhost:8765/images/rss_7202.png"));
	}

	@Test
	public void recentResultsOpenThePoolResult() throws Exception {
		openNews().findViewById(R.id.ResultsButton).performClick();
		ClubRecentResultsActivity recent = TestSupport.follow(ClubRecentResultsActivity.class);
		ListView list = ((PullToRefreshListView) recent.findViewById(R.id.clubResultDetailList_refreshable)).getRefreshableView();
		TestSupport.waitFor("the results", () -> list.getAdapter().getCount() > 2);
		// Row 1 heads the first pool, row 2 is its first result.
		ClubResultDetail result = DataStore.getDataSource().clubresultdetailList.get(1);
		assertTrue(TestSupport.texts(row(list, 1)).startsWith(DataStore.getDataSource().clubresultdetailList.get(0).getTitle()));
		assertTrue(TestSupport.texts(row(list, 2)).contains(result.getMatch()));
		click(list, 2);
		ClubPoolResultActivity pool = TestSupport.follow(ClubPoolResultActivity.class);
		// The pool screen shows each match followed by its score on the next line, so the test
		// checks for the pair joined by a newline.
		TestSupport.waitFor("the pool result", () -> TestSupport.texts(pool.findViewById(R.id.ClubResultList))
				.contains(result.getMatch() + "\n" + result.getScore()));
	}

	// ---------------------------------------------------------------- helpers

	private static NewsListActivity openNews() throws Exception {
		// The app is entered through the splash screen with no intent, which moves on to the news
		// list by itself.
		TestSupport.launch(SplashActivity.class, null);
		NewsListActivity news = TestSupport.follow(NewsListActivity.class);
		// A count above 1 means at least one item has loaded beyond the non-item row 0.
		TestSupport.waitFor("the news", () -> newsList(news).getAdapter().getCount() > 1);
		return news;
	}

	private static NewsDetailActivity openDetailLoggedIn(int index) throws Exception {
		openNews();
		// Logging in returns the profile screen, and its News button opens a new news list for the
		// logged-in member.
		TestSupport.login("10001", "Vliet2026").findViewById(R.id.News_Button).performClick();
		ListView list = newsList(TestSupport.follow(NewsListActivity.class));
		TestSupport.waitFor("the news", () -> list.getAdapter().getCount() > 1);
		// The index is shifted past the non-item row, so index 0 clicks row 1.
		click(list, index + 1);
		return TestSupport.follow(NewsDetailActivity.class);
	}

	private static CustomNewsListActivity openOwnNews() throws Exception {
		openNews();
		TestSupport.login("10001", "Vliet2026").findViewById(R.id.News_Button).performClick();
		NewsListActivity news = TestSupport.follow(NewsListActivity.class);
		// The manage button is checked for visibility first, because the member's own-news screen
		// can only be reached through it.
		assertEquals(View.VISIBLE, news.findViewById(R.id.BeheerButton).getVisibility());
		news.findViewById(R.id.BeheerButton).performClick();
		return TestSupport.follow(CustomNewsListActivity.class);
	}

	private static ListView newsList(Activity news) {
		// The layout id belongs to the pull-to-refresh wrapper; the ListView that holds the
		// adapter is inside it.
		return ((PullToRefreshListView) news.findViewById(R.id.newslist_refreshable)).getRefreshableView();
	}

	private static View row(ListView list, int position) {
		// With a null convertView the adapter builds a new view from its current data, so repeated
		// calls reflect reloads.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// Passes the built row, its position and the adapter's id, as a real tap on that row
		// would.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** A pull down from the top of the list, far enough to refresh. */
	private static void pull(ListView list) {
		// The touch goes down at y 5, moves to 60 and then 400, and lifts there, a 395 pixel drag
		// in steps 50 ms apart.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	private static String html(WebView web) {
		ShadowWebView s = shadowOf(web);
		// Prefers the data passed with a base URL, then plain loadData, and falls back to an empty
		// string, so contains() checks inside waitFor return false before anything has loaded.
		return s.getLastLoadDataWithBaseURL() != null ? s.getLastLoadDataWithBaseURL().data
				: s.getLastLoadData() != null ? s.getLastLoadData().data : "";
	}

	/** A request to the backend stand-in as another client of the club would send it. */
	private static String post(String name, String feed) throws Exception {
		// The action name is appended to the backend's api path, and the body is wrapped in a feed
		// element.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/api/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/xml");
		c.getOutputStream().write(("<feed>" + feed + "</feed>").getBytes("UTF-8"));
		// Reading the response sends the request and returns the backend's XML reply as one UTF-8
		// string.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private static String apikey(String member, String password) throws Exception {
		// The password is lowercased and hashed with MD5 before it is sent, as the login request
		// expects.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(password.toLowerCase().getBytes("UTF-8"));
		String reply = post("LOGIN_URL", "<clubid>101</clubid><memberid>" + member + "</memberid><password>"
				+ String.format("%032x", new BigInteger(1, md5)) + "</password>");
		// Keeps only the text between the apikey tags of the login reply.
		return reply.replaceAll(".*<apikey>(.*)</apikey>.*", "$1");
	}
}
