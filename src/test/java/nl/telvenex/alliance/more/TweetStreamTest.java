/*
 * Tests the tweet stream reached from the More tab. The tests cover paging its tweet and picture
 * lists, turning a stream off in the filters, signing in through an OAuth round trip, posting
 * text, gallery pictures, camera pictures and replies, and parsing the stream's JSON. Most tests
 * begin with openStream, which keeps the stream's ActivityController in a field so a test can
 * cycle that activity's lifecycle later. Results are read from DataStore's tweet and picture lists
 * and polled with TestSupport.waitFor. The Gallery provider answers the composer's image query
 * with a file the test copies into the cache.
 */
package nl.telvenex.alliance.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.more.MoreListActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTweetReplyActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterDetailActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterFilterActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterImageDetailActivity;
import nl.telvenex.alliance.activities.rabohockey.PrepareRequestTokenActivity;
import nl.telvenex.alliance.beens.more.LisaTweet;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.LisaDB;
import nl.telvenex.alliance.util.LoadListView;
import nl.telvenex.alliance.util.TwitterUtils;

/** The tweet stream, its filters and posting, against the stream and Twitter stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class TweetStreamTest {

	/**
	 * Controller of the stream opened by openStream; each call replaces it, and it drives pause
	 * and resume on that same activity.
	 */
	private ActivityController<LisaTwitterActivity> stream;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		clubbackend.ClubBackend.reset();
	}

	@Test
	public void streamShowsTweetsAndPicturesAndPages() throws Exception {
		LisaTwitterActivity tw = openStream();
		// The ids come back as one comma-terminated string, one id per stream that is switched on.
		assertEquals("7001,7002,7003,", new LisaDB(tw).getStreamIds());
		ListView tweets = (ListView) tw.findViewById(R.id.tweetlist);
		ListView pictures = (ListView) tw.findViewById(R.id.piclist);
		assertEquals("Lisa Keeper\n#Rabohockey Nieuwe trainer voor Heren 2\n14-12-2026 10:10\n", TestSupport.texts(row(tweets, 1)));
		assertEquals(0xFFD0D0D0, ((ColorDrawable) pictures.getBackground()).getColor());

		// Scrolling to the end loads the next page: 8 more tweets make 28, and 3 more pictures
		// make 23; a pull then refreshes the tweets back to the first 20.
		scrollToEnd(tweets);
		TestSupport.waitFor("the next tweets", () -> DataStore.getDataSource().tweetList.size() == 28);
		scrollToEnd(pictures);
		TestSupport.waitFor("the next pictures", () -> DataStore.getDataSource().tweetImageList.size() == 23);
		// Checked once both pages are in, so a repeated tweet or an out-of-order page across the
		// page boundary fails here.
		assertNewestFirstWithoutRepeats(DataStore.getDataSource().tweetList);
		pull(tweets);
		TestSupport.waitFor("the refreshed tweets", () -> DataStore.getDataSource().tweetList.size() == 20);

		// Opens position 2; Right moves to 3, and Left twice ends at position 1, whose text is the
		// one checked on the second row at the start.
		click(tweets, 2);
		LisaTwitterDetailActivity detail = TestSupport.follow(LisaTwitterDetailActivity.class);
		TextView text = (TextView) detail.findViewById(R.id.Tweet_Detail);
		assertEquals("Mooie actie van de keeper #rabohockey", text.getText().toString());
		detail.findViewById(R.id.RightButton).performClick();
		assertEquals("Kijk mee naar de #hoofdklasse live", text.getText().toString());
		detail.findViewById(R.id.LeftButton).performClick();
		detail.findViewById(R.id.LeftButton).performClick();
		assertEquals("#Rabohockey Nieuwe trainer voor Heren 2", text.getText().toString());

		click(pictures, 1);
		LisaTwitterImageDetailActivity picture = TestSupport.follow(LisaTwitterImageDetailActivity.class);
		TextView caption = (TextView) picture.findViewById(R.id.Tweet_Detail);
		assertEquals("#Rabohockey Prijsuitreiking", caption.getText().toString());
		picture.findViewById(R.id.RightButton).performClick();
		assertEquals("#Rabohockey Clubhuis in de sneeuw", caption.getText().toString());
	}

	@Test
	public void streamTurnedOffLeavesTheStream() throws Exception {
		LisaTwitterActivity tw = openStream();
		// AgendaButton opens the filters, and tapping the first row turns that stream off and
		// drops its id, 7001, from the stored list.
		tw.findViewById(R.id.AgendaButton).performClick();
		LisaTwitterFilterActivity filters = TestSupport.follow(LisaTwitterFilterActivity.class);
		ListView list = (ListView) filters.findViewById(R.id.newslist);
		View first = row(list, 0);
		assertTrue(TestSupport.texts(first).startsWith("Rabo Hockey\n"));
		first.performClick();
		assertEquals("7002,7003,", new LisaDB(filters).getStreamIds());

		// Both lists are pulled so that both reload from the remaining streams: 7 tweets and 2
		// pictures, and every tweet carries one of the two remaining hashtags.
		pull((ListView) tw.findViewById(R.id.tweetlist));
		pull((ListView) tw.findViewById(R.id.piclist));
		TestSupport.waitFor("the stream without Rabo Hockey", () -> DataStore.getDataSource().tweetList.size() == 7
				&& DataStore.getDataSource().tweetImageList.size() == 2);
		for (LisaTweet t : DataStore.getDataSource().tweetList) {
			assertTrue(t.getText(), t.getText().toLowerCase().matches(".*#(hoofdklasse|oranje).*"));
		}
	}

	@Test
	public void tweetSignsInThenPostsAndPictureAndReplyUseTheToken() throws Exception {
		LisaTwitterActivity tw = openStream();
		// With no token yet, Send leads to the token screen, and the posted text is expected back
		// with the hashtag the touch put in front.
		compose(tw, "Wat een wedstrijd!");
		tw.findViewById(R.id.SendButton).performClick();
		signIn(TestSupport.follow(PrepareRequestTokenActivity.class));
		// Cycles the same activity from pause back to resume, as coming back from the sign-in
		// would, before it waits for the tweet at the top.
		stream.pause().stop().restart().start().resume();
		TestSupport.waitFor("the posted tweet", () -> firstText(DataStore.getDataSource().tweetList).equals("#Rabohockey Wat een wedstrijd!"));

		// Copies a picture into the cache and registers Gallery under the authority of the URI
		// below, so picking that URI gives the composer a readable file path.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "goal.png");
		Files.copy(Paths.get("stubs/backend/images/picture_3.png"), png.toPath());
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		Gallery.path = png.getAbsolutePath();
		Uri picked = Uri.parse("content://test.gallery/1");
		tw.findViewById(R.id.CameraButton).performClick();
		// The menu is built on a RoboMenu and picked by index: item 1 starts a chooser answered
		// with the gallery URI, and item 0 starts a camera intent answered with a 4 by 4 bitmap in
		// the data extra.
		Menu menu = new RoboMenu(tw);
		tw.onCreateOptionsMenu(menu);
		tw.onOptionsItemSelected(menu.getItem(1));
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(tw).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
		compose(tw, "Doelpunt!");
		tw.findViewById(R.id.SendButton).performClick();
		TestSupport.waitFor("the posted picture", () -> firstText(DataStore.getDataSource().tweetImageList).equals("#Rabohockey Doelpunt!"));
		tw.onOptionsItemSelected(menu.getItem(0));
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(tw).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		compose(tw, "Nog een!");
		tw.findViewById(R.id.SendButton).performClick();
		TestSupport.waitFor("the camera's picture", () -> firstText(DataStore.getDataSource().tweetImageList).equals("#Rabohockey Nog een!"));

		click((ListView) tw.findViewById(R.id.tweetlist), 2);
		TestSupport.follow(LisaTwitterDetailActivity.class).findViewById(R.id.TweetReply).performClick();
		LisaTweetReplyActivity reply = TestSupport.follow(LisaTweetReplyActivity.class);
		EditText message = (EditText) reply.findViewById(R.id.TweetMessage);
		// The reply field starts with the tweet author's handle and a space, and the test types
		// after it.
		assertEquals("@lisa_keeper ", message.getText().toString());
		message.append("Mooi gedaan!");
		assertEquals("128", ((TextView) reply.findViewById(R.id.Tweet_Date)).getText().toString());
		// On the reply screen AgendaButton sends and returns to the stream, which already has the
		// token from the first sign-in.
		reply.findViewById(R.id.AgendaButton).performClick();
		TestSupport.follow(LisaTwitterActivity.class);
		TestSupport.waitFor("the reply", () -> firstText(DataStore.getDataSource().tweetList).equals("@lisa_keeper Mooi gedaan!"));
	}

	@Test
	public void replyWithoutTokenIsPostedAfterSignIn() throws Exception {
		LisaTwitterActivity tw = openStream();
		// Nothing has signed in during this test, so sending the reply leads to the token screen
		// first, and a pull after sign-in reloads the list to show the reply.
		click((ListView) tw.findViewById(R.id.tweetlist), 1);
		TestSupport.follow(LisaTwitterDetailActivity.class).findViewById(R.id.TweetReply).performClick();
		LisaTweetReplyActivity reply = TestSupport.follow(LisaTweetReplyActivity.class);
		((EditText) reply.findViewById(R.id.TweetMessage)).append("Succes!");
		reply.findViewById(R.id.AgendaButton).performClick();
		signIn(TestSupport.follow(PrepareRequestTokenActivity.class));
		pull((ListView) tw.findViewById(R.id.tweetlist));
		TestSupport.waitFor("the reply", () -> firstText(DataStore.getDataSource().tweetList).equals("@lisa_keeper Succes!"));
	}

	@Test
	public void pictureLoadMoreWhileTweetsRefreshStillLoads() throws Exception {
		LisaTwitterActivity tw = openStream();
		ListView pictures = (ListView) tw.findViewById(R.id.piclist);
		// The last picture is shown, so the next page starts after it; the list asks for it while
		// the tweets are still being refreshed.
		row(pictures, 20);
		pull((ListView) tw.findViewById(R.id.tweetlist));
		// Reads the picture list's private load-more listener and calls it directly, so its
		// request overlaps the tweet refresh the pull started.
		LoadListView.OnLoadMoreListener more = ReflectionHelpers.getField(pictures, "onLoadMoreListener");
		more.onLoadMore();
		TestSupport.waitFor("the next pictures", () -> DataStore.getDataSource().tweetImageList.size() == 23);
	}

	@Test
	public void streamJsonBecomesTweets() throws Exception {
		// The first item has epoch seconds and both image sizes, and the second a title, a text
		// date and only a thumbnail; the bare tweet has only an avatar.
		List<LisaTweet> list = TwitterUtils.parseImageTweet("{\"content\":[{\"id\":\"9\",\"text\":\"Goal\",\"date\":\"1700000000\","
				+ "\"externalId\":\"55\",\"author\":{\"name\":\"Jan\",\"username\":\"jan\"},\"media\":{\"thumbnail\":\"t.png\","
				+ "\"full\":\"f.png\"}},{\"id\":\"8\",\"title\":\"Kop\",\"date\":\"2013-05-12 14:05:00\",\"media\":{\"thumbnail\":\"u.png\"}}]}");
		LisaTweet first = list.get(0);
		// The title comes from the author name, the offset id from id, the user id from externalId
		// and the user name from username; pic and thumbnail both come from thumbnail, and img
		// from full.
		assertEquals("Jan|Goal|9|55|jan|t.png|t.png|f.png", first.getTitle() + "|" + first.getText() + "|" + first.getOfsetId()
				+ "|" + first.getUserID() + "|" + first.getUserName() + "|" + first.getPic() + "|" + first.getThumbnail() + "|" + first.getImg());
		// Seconds times 1000 give milliseconds, and formatting with the same pattern in the
		// default zone keeps the check true in any time zone.
		assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(1700000000000L)), first.getDate());
		// With no full image, img falls back to the thumbnail, and the text date is rewritten as
		// day-month-year hours:minutes.
		assertEquals("Kop|12-05-2013 14:05|u.png", list.get(1).getTitle() + "|" + list.get(1).getDate() + "|" + list.get(1).getImg());
		LisaTweet bare = TwitterUtils.parseTweet("[{\"id\":\"7\",\"author\":{\"avatar\":\"a.png\"}}]").get(0);
		// A missing title and text become empty strings, and the avatar fills pic.
		assertEquals("||a.png", bare.getTitle() + "|" + bare.getText() + "|" + bare.getPic());
	}

	// ---------------------------------------------------------------- helpers

	/** From the start: the news, the More tab, its first row. */
	private LisaTwitterActivity openStream() throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		TestSupport.follow(NewsListActivity.class).findViewById(R.id.Contact_Button2).performClick();
		MoreListActivity more = TestSupport.follow(MoreListActivity.class);
		ListView rows = (ListView) more.findViewById(R.id.white_bg_listview);
		TestSupport.waitFor("the More list", () -> rows.getAdapter() != null);
		click(rows, 0);
		// Takes the intent the More row started and builds the activity from it with a controller
		// whose setup runs create, start and resume.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LisaTwitterActivity.class.getName(), next.getComponent().getClassName());
		stream = Robolectric.buildActivity(LisaTwitterActivity.class, next).setup();
		// Loading is done when both lists hold a first page of 20.
		TestSupport.waitFor("the stream", () -> DataStore.getDataSource().tweetList.size() == 20
				&& DataStore.getDataSource().tweetImageList.size() == 20);
		return stream.get();
	}

	/** Touches the message field (which sets the tag) and types after it. */
	private static void compose(LisaTwitterActivity tw, String text) {
		EditText message = (EditText) tw.findViewById(R.id.TweetMessage);
		// A down event at (5,5) inside the field; the assert checks that it showed the buttons row
		// before any text is typed.
		message.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, tw.findViewById(R.id.ButtonsLayout).getVisibility());
		message.append(text);
	}

	/**
	 * Acts as the browser on the sign-in page that PrepareRequestTokenActivity opened: signs in
	 * and hands the page's way back to the app to the activity.
	 */
	private static void signIn(PrepareRequestTokenActivity prepare) throws Exception {
		// The token screen opens the sign-in page as an ACTION_VIEW intent whose oauth_token query
		// parameter names the request.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String token = browser.getData().getQueryParameter("oauth_token");
		// Posts the form to the page address with its query removed, sending the token with a
		// fixed user name and password.
		HttpURLConnection c = (HttpURLConnection) new URL(browser.getDataString().replaceAll("\\?.*", "")).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("oauth_token=" + token + "&username=janhockey&password=stick2026").getBytes("UTF-8"));
		String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The greedy leading .* makes the capture the last href on the page, and &amp; is
		// unescaped to get the callback URI; with no link the page stays unchanged and the
		// startsWith assert fails showing it.
		String back = page.replaceAll("(?s).*<a href=\"([^\"]*)\".*", "$1").replace("&amp;", "&");
		assertTrue(back, back.startsWith("oauth://lisa_twitter?"));
		// The callback arrives as a new intent, and afterwards the activity must be finishing and
		// DataStore must record the sign-in.
		prepare.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
		assertTrue(prepare.isFinishing());
		assertTrue("signed in and posted", DataStore.getDataSource().isLoggedInToTwitter);
	}

	private static String firstText(List<LisaTweet> list) {
		// An empty list gives an empty string, so a wait condition can be polled before the first
		// load without throwing.
		return list.isEmpty() ? "" : list.get(0).getText();
	}

	private static void assertNewestFirstWithoutRepeats(List<LisaTweet> list) {
		for (int i = 1; i < list.size(); i++) {
			// Requiring strictly smaller ids means newest first with no repeats: ids 9, 8, 8 fail
			// at the third, because 8 is not below 8.
			assertTrue(Long.parseLong(list.get(i).getOfsetId()) < Long.parseLong(list.get(i - 1).getOfsetId()));
		}
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** Scrolls down, as a finger does, until the load-more footer shows. */
	private static void scrollToEnd(ListView list) {
		// At most 100 steps of 50 pixels, with the main looper idled after each so scroll
		// callbacks run; the loop stops once the last adapter position is visible.
		for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Puts the list at its top first, then goes down at y 5, moves to 60 and then 400 over 150
		// ms and lifts: a drag of 395 pixels.
		list.setSelection(0);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** The gallery as the composer asks it: the picture's file in the MediaStore DATA column. */
	public static class Gallery extends ContentProvider {
		/**
		 * The test sets this before the URI is picked; the field is static because the test never
		 * holds the provider instance.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the URI, projection or selection, returns one row whose DATA column is the
			// path the test set.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Reports the provider as ready; the remaining operations return null or zero and
			// change nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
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
