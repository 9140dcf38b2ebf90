package nl.telvenex.alliance.clubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;

/** The way into the Clubs tab and the list reading the clubs area's tests share. */
final class Clubs {

	private Clubs() {
	}

	/** From the launcher (after a login when member is given) through the Clubs tab. */
	static ClubsMainActivity start(String member, String password) throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		Activity screen = TestSupport.follow(NewsListActivity.class);
		if (member != null) {
			screen = TestSupport.login(member, password);
		}
		screen.findViewById(R.id.Teams_Button2).performClick();
		return TestSupport.follow(ClubsMainActivity.class);
	}

	/** Clicks the view and opens the screen it starts. */
	static <T extends Activity> T tap(View view, Class<T> next) throws Exception {
		view.performClick();
		return TestSupport.follow(next);
	}

	/** The class name of the screen the activity starts next, or null. */
	static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The row view the list's adapter makes for the position. */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the row as the list reports it and opens the screen it starts. */
	static <T extends Activity> T pick(ListView list, int position, Class<T> next) throws Exception {
		list.performItemClick(row(list, position), position, position);
		return TestSupport.follow(next);
	}

	/** The texts of every row, a line each (row texts joined by " | "). */
	static String rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.append(TestSupport.texts(row(list, i)).trim().replace("\n", " | ")).append('\n');
		}
		return out.toString();
	}

	/** Waits until the list has count rows. */
	static ListView waitRows(final Activity activity, int id, final int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		TestSupport.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** The sponsor ids of the banner strip, once loaded. */
	static String strip(Activity activity, String expected) throws Exception {
		final ViewGroup box = (ViewGroup) activity.findViewById(R.id.sponsors_placeholder).findViewById(R.id.container);
		TestSupport.waitFor("the sponsor strip", () -> box.getChildCount() > 0);
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < box.getChildCount(); i++) {
			ids.append(i == 0 ? "" : " ").append(box.getChildAt(i).getTag());
		}
		assertEquals(expected, ids.toString());
		return ids.toString();
	}

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
