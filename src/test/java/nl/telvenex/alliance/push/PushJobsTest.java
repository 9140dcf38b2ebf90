/*
 * Drives the app's push handling under Robolectric. Each test starts the app through the splash to
 * the news list and captures any registration service intent it starts. Intents are fed straight
 * into GCMIntentService through deliver. Resulting notifications are read from the shadow
 * NotificationManager and then sent or inspected. onTop sets which package the activity manager
 * reports on top, and the tests expect a tap to go through SplashActivity only when another
 * package is on top. All helpers use the app field set in setUp.
 */
package nl.telvenex.alliance.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gcm.GCMConstants;
import com.google.android.gcm.GCMRegistrar;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import nl.telvenex.alliance.GCMIntentService;
import nl.telvenex.alliance.TestSupport;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.agenda.AgendaActivity;
import nl.telvenex.alliance.activities.agenda.AgendaDetailActivity;
import nl.telvenex.alliance.activities.clubs.ClubPoolResultActivity;
import nl.telvenex.alliance.activities.clubs.ClubsMainActivity;
import nl.telvenex.alliance.activities.news.NewsDetailActivity;
import nl.telvenex.alliance.activities.news.NewsListActivity;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.PreferenceManager;

/** Push registration and push messages, through the GCM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * The Robolectric application, set anew before each test; every helper reads system services
	 * and preferences through it.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		clubbackend.ClubBackend.reset();
		app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID, so anything the app derives from the device id is the same in every
		// run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c4e7b1d5a60");
	}

	@Test
	public void firstStartRegistersOnceAndKeepsTheKey() throws Exception {
		start();
		// getNextStartedService removes the intent it returns, so the null check after the second
		// start proves that start queued no registration.
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK, registration.getAction());
		// Handing the registration callback to the service is what makes the app store its key;
		// the wait is needed because that store may finish later.
		deliver(registration);
		TestSupport.waitFor("the key kept", () -> registrationKey().length() > 0);
		assertEquals(GCMRegistrar.getRegistrationId(app), registrationKey());

		start();
		assertNull("no second registration", shadowOf(app).getNextStartedService());
	}

	@Test
	public void messageIsNotifiedAndItsTapOpensTheNewsItemThroughTheSplash() throws Exception {
		start();
		// With the launcher on top the app counts as not running, so the tap is expected to go
		// through the splash first.
		onTop("com.android.launcher");
		deliver(message("Nieuw bericht: kerstinstuif", "\"typeid\":1,\"ltnid\":\"2002\""));
		Notification n = notification();
		assertEquals("Nieuw bericht: kerstinstuif", n.extras.getString(Notification.EXTRA_TEXT));
		n.contentIntent.send();
		TestSupport.follow(SplashActivity.class);
		TestSupport.follow(NewsListActivity.class);
		TestSupport.follow(NewsDetailActivity.class);
		// The detail shown is the news item whose id came in the message's ltnid.
		assertEquals("2002", DataStore.getDataSource().newsList.get(DataStore.getDataSource().newsItemIndex).getId());
	}

	@Test
	public void tapOpensTheScreenOfItsType() throws Exception {
		start();
		// With the app itself on top, each tap intent is expected to name its target screen
		// directly.
		onTop(app.getPackageName());
		// Passing null as extras means the tap must carry no extras and isComingFromPush must be
		// false.
		assertRoute("\"typeid\":3,\"ltmid\":\"10001\",\"ltfmid\":\"10001\",\"ltmatchid\":\"6007\"", NewsListActivity.class, null);
		assertRoute("\"typeid\":5", SplashActivity.class, null);
		assertRoute("\"typeid\":1,\"ltnid\":\"2001\"", NewsListActivity.class, "ltnid=2001");
		TestSupport.login("10001", "Vliet2026");
		assertRoute("\"typeid\":2,\"ltmid\":\"10002\",\"ltfmid\":\"10002\",\"ltmatchid\":\"6011\"", NewsListActivity.class, null);
		// Type 4 is followed through the agenda to its detail, since the result is checked in the
		// data source rather than in the tap intent.
		deliver(message("Wedstrijd", "\"typeid\":4,\"ltmid\":\"10001\",\"ltfmid\":\"10001\",\"ltmatchid\":\"6003\""));
		notification().contentIntent.send();
		TestSupport.follow(AgendaActivity.class);
		TestSupport.follow(AgendaDetailActivity.class);
		assertEquals("6003", DataStore.getDataSource().agenda.agendaId);
		assertEquals("10001", DataStore.getDataSource().agenda.memberid);
		assertRoute("\"typeid\":6,\"ltcid\":\"101\",\"ltd\":\"13-12-2026\",\"ltplid\":\"5011\"", ClubsMainActivity.class,
				"ltcid=101 ltd=13-12-2026 ltplid=5011");

		// Type 6 through the splash, as when the app is not running: the pool result of one of the
		// club's recent results.
		String[] r = post("CLUB_RECENT_RESULTS_URL", "<clubid>101</clubid>").replaceAll(
				"(?s).*?<score>([^<]*)</score><pouleid>([^<]*)</pouleid><date>([^<]*)</date>.*", "$1|$2|$3").split("\\|");
		onTop("com.android.launcher");
		// The lazy regex takes the first result with score, pouleid and date in that order; r[0]
		// is the score, r[1] the pouleid and r[2] the date.
		deliver(message("Uitslag", "\"typeid\":6,\"ltcid\":\"101\",\"ltd\":\"" + r[2] + "\",\"ltplid\":\"" + r[1] + "\""));
		notification().contentIntent.send();
		TestSupport.follow(SplashActivity.class);
		TestSupport.follow(ClubsMainActivity.class);
		ClubPoolResultActivity pool = TestSupport.follow(ClubPoolResultActivity.class);
		// The pool screen must end up showing the score of that same result.
		TestSupport.waitFor("the pool result", () -> TestSupport.texts(pool.getWindow().getDecorView()).contains(r[0]));
	}

	@Test
	public void errorUnregistrationAndBadMessageAreHandled() throws Exception {
		start();
		// Discards the registration intent started by the first start.
		shadowOf(app).getNextStartedService();
		// An error callback must leave no registration id and no saved key.
		deliver(new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(GCMConstants.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		assertEquals("", registrationKey());

		GCMRegistrar.register(app);
		// A one-slot array lets the lambda hand back the intent it polls for.
		final Intent[] registration = new Intent[1];
		TestSupport.waitFor("the registration", () -> (registration[0] = shadowOf(app).getNextStartedService()) != null);
		deliver(registration[0]);
		TestSupport.waitFor("the key kept", () -> registrationKey().length() > 0);
		// An unregistered callback clears the id, so the next start must register again.
		deliver(new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra(GCMConstants.EXTRA_UNREGISTERED, "nl.telvenex.alliance"));
		TestSupport.waitFor("the id dropped", () -> GCMRegistrar.getRegistrationId(app).isEmpty());
		start();
		assertEquals("registers again", GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK,
				shadowOf(app).getNextStartedService().getAction());

		onTop(app.getPackageName());
		// The aps value is not valid JSON, so the app must show the parse-error toast and post no
		// notification.
		deliver(new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).putExtra("aps", "{alert").putExtra("acme", "{\"typeid\":1}"));
		TestSupport.waitFor("the toast", () -> "Error while parsing JSON".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(nm()).getAllNotifications().isEmpty());
	}

	// ---------------------------------------------------------------- helpers

	/** The app from its launcher, up to the news list. */
	private void start() throws Exception {
		TestSupport.launch(SplashActivity.class, null);
		TestSupport.follow(NewsListActivity.class);
	}

	/** Hands the push service's intent to the app's service, as GCMBroadcastReceiver does. */
	private static void deliver(Intent intent) {
		// Builds a new service for each intent, then calls create and startCommand with flags 0
		// and start id 1.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private static Intent message(String alert, String acme) {
		// The caller gives acme as JSON members without braces; the alert is placed inside quotes
		// as it is.
		return new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).putExtra("aps", "{\"alert\":\"" + alert + "\"}")
				.putExtra("acme", "{" + acme + "}");
	}

	/** The task on top, as the activity manager reports it: this app or another. */
	private void onTop(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The reported task is a single one whose top activity lies in the given package.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Waits for the one notification shown, and takes it away. */
	private Notification notification() throws Exception {
		// Waits until exactly one notification is shown. cancelAll then empties the list, so the
		// next call counts only new ones.
		TestSupport.waitFor("the notification", () -> shadowOf(nm()).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		nm().cancelAll();
		return n;
	}

	/** A message of this type is notified; its tap starts target with these extras (name=value ...). */
	private void assertRoute(String acme, Class<?> target, String extras) throws Exception {
		deliver(message("Bericht", acme));
		// getSavedIntent reads the intent held by the PendingIntent without sending it.
		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(acme, target.getName(), tap.getComponent().getClassName());
		Bundle b = tap.getExtras();
		List<String> names = extras == null ? Collections.<String>emptyList() : java.util.Arrays.asList(extras.split(" "));
		for (String pair : names) {
			// Each pair is split at its first '='. For "ltcid=101" the string extra ltcid must be
			// "101".
			assertEquals(acme, pair.substring(pair.indexOf('=') + 1), b.getString(pair.substring(0, pair.indexOf('='))));
		}
		// isComingFromPush must be true exactly when extras were expected.
		assertEquals(acme, extras != null, b.getBoolean("isComingFromPush"));
	}

	private static String post(String name, String feed) throws Exception {
		// Posts the feed XML to the named endpoint of the local backend and returns the reply body
		// as text.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://localhost:8765/api/" + name).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("<feed>" + feed + "</feed>").getBytes("UTF-8"));
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	private String registrationKey() {
		// The key the app keeps in its own preferences, compared with the registrar's id.
		return new PreferenceManager(app).getString("registrationKey");
	}
}
