package nl.telvenex.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import clubbackend.ClubBackend;
import nl.telvenex.alliance.util.DataStore;

/** Drives the real screens under Robolectric against the backend stand-in over HTTP. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in and forgets the app's shared state of an earlier test. */
	public static void freshApp() throws Exception {
		ClubBackend.ensureStarted();
		Field ds = DataStore.class.getDeclaredField("ds");
		ds.setAccessible(true);
		ds.set(null, null);
	}

	/** Runs the main looper until the condition holds, letting background work post back. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Waits until the app starts an activity, checks its class, and launches it with that intent. */
	public static <T extends Activity> T follow(final Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("start of " + type.getSimpleName(), () -> {
			next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return next[0] != null;
		});
		assertNotNull(next[0].getComponent());
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return launch(type, next[0]);
	}

	/** Logs in through the real login screen and opens the profile it leads to. */
	public static Activity login(String memberId, String password) throws Exception {
		Activity login = launch(nl.telvenex.alliance.activities.LoginActivity.class, null);
		((android.widget.EditText) login.findViewById(R.id.UserName)).setText(memberId);
		((android.widget.EditText) login.findViewById(R.id.Password)).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		return follow(nl.telvenex.alliance.activities.ProfileActivity.class);
	}

	/** All texts of the visible TextViews under a view, a line each. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs GraphicsMode NATIVE). */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
