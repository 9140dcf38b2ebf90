package nl.telvenex.alliance.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.util.DataStore;

/** Steps of the member-area tests: start, log in, tap, pick a picture, ask the stand-in. */
final class MemberSteps {

	private MemberSteps() {
	}

	static DataStore ds() {
		return DataStore.getDataSource();
	}

	/** Opens the app from its launcher (the club is loaded) and logs in; returns the profile. */
	static Activity login(String memberId, String password) throws Exception {
		start();
		return TestSupport.login(memberId, password);
	}

	static Activity start() throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		return TestSupport.follow(NewsListActivity.class);
	}

	/** Clicks the view and launches the screen it starts. */
	static <T extends Activity> T tap(Activity from, int viewId, Class<T> next) throws Exception {
		from.findViewById(viewId).performClick();
		return TestSupport.follow(next);
	}

	/**
	 * Waits until the app starts this screen and builds it with a controller, for tests that come
	 * back to it (pause and resume) or hand it a result.
	 */
	static <T extends Activity> ActivityController<T> open(final Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.waitFor("start of " + type.getSimpleName(), () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Comes back to the screen, as after the screen it started has closed. */
	static void back(ActivityController<?> controller) {
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row view at the position, as the list's adapter makes it. */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of a list that listens for item clicks. */
	static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	/** The texts of all the list's rows, a line each. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			out.append(TestSupport.texts(row(list, i)).replaceAll("\\s+", " ").trim()).append('\n');
		}
		return out.toString();
	}

	static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Chooses the options-menu item with this title. */
	static void menu(Activity activity, int title) {
		RoboMenuItem item = new RoboMenuItem();
		item.setTitle(activity.getString(title));
		activity.onOptionsItemSelected(item);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses "from the library" in the screen's camera menu and hands back a picture. */
	static void pickPicture(Activity activity) {
		menu(activity, R.string.choose_from_library);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		InputStream in = new ByteArrayInputStream(png.toByteArray());
		shadowOf(activity.getContentResolver()).registerInputStream(uri, in);
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Posts an XML feed to the stand-in, as the logged-in member, and returns the reply. */
	static String post(String resource, String elements) throws Exception {
		String body = "<feed><clubid>101</clubid><memberid>" + ds().user.getMemberid() + "</memberid><apikey>"
				+ ds().user.getApikey() + "</apikey>" + elements + "</feed>";
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8765/api/" + resource).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/xml");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.close();
		InputStream in = c.getInputStream();
		String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return reply;
	}
}
