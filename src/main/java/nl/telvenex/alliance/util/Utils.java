package nl.telvenex.alliance.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.telvenex.alliance.beens.clubs.MatchOfDay;

/**
 * Static helpers shared by the screens: push launch handling, device id, date texts, web view
 * clients, GPS state, dp sizes, match sorting, picked pictures and analytics.
 */
public class Utils {

	private static String TAG = Utils.class.getSimpleName();

	private static final Locale DUTCH = new Locale("nl", "NL");

	/**
	 * The date forms the club server sends (yyyy-MM-dd for news and club agenda, dd-MM-yyyy for
	 * the Lisa data), with or without a time.
	 */
	private static final String[] SERVER_DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy HH:mm",
			"dd-MM-yyyy" };

	/** RSS pubDate (RFC 822) forms, read with English day and month names. */
	private static final String[] RSS_DATE_PATTERNS = { "EEE, dd MMM yyyy HH:mm:ss Z" };

	/*---------------------------------------
	 * Push
	 *---------------------------------------*/

	/**
	 * Sets DataStore.isComingFromPushNotif from the launch intent: true when the notification tap
	 * put "isComingFromPush" in the extras. A push launch also removes the app's notifications
	 * listed in the preference push_notif_ids.
	 */
	public static void checkInvoker(Intent intent, Activity activity) {
		boolean fromPush = false;
		Bundle extras = intent != null ? intent.getExtras() : null;
		if (extras != null) {
			fromPush = extras.getBoolean(StaticInfo.PushKeys.IS_COMING_FROM_PUSH, false);
		}
		DataStore.getDataSource().isComingFromPushNotif = fromPush;
		if (fromPush && activity != null) {
			clearPushNotifications(activity);
		}
	}

	private static void clearPushNotifications(Context context) {
		PreferenceManager pm = new PreferenceManager(context);
		String ids = pm.getString(StaticInfo.PushKeys.IDZ);
		if (ids.length() == 0) {
			return;
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			for (String id : ids.split(",")) {
				try {
					notificationManager.cancel(Integer.parseInt(id.trim()));
				} catch (NumberFormatException e) {
					Log.w(TAG, "Bad notification id: " + id);
				}
			}
		}
		pm.setString(StaticInfo.PushKeys.IDZ, "");
	}

	/**
	 * The device's Settings.Secure.ANDROID_ID, or "" when the device has none.
	 */
	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/*---------------------------------------
	 * Dates
	 *---------------------------------------*/

	/**
	 * Reads a date in any of the given patterns and keeps the reading that uses the most of the
	 * text. Null when nothing fits or the year is not a real one.
	 */
	private static Date parseDate(String value, String[] patterns, Locale locale) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		Date best = null;
		int bestLength = 0;
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(text, position);
			if (date != null && position.getIndex() > bestLength) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				if (calendar.get(Calendar.YEAR) >= 1000) {
					best = date;
					bestLength = position.getIndex();
				}
			}
		}
		return best;
	}

	static Date parseServerDate(String value) {
		return parseDate(value, SERVER_DATE_PATTERNS, Locale.US);
	}

	/**
	 * Formats a server date with the Dutch pattern. A text that is not a date is returned as it
	 * came, and null as "".
	 */
	private static String format(String value, String pattern, boolean capitalize) {
		Date date = parseServerDate(value);
		if (date == null) {
			return value == null ? "" : value.trim();
		}
		String result = new SimpleDateFormat(pattern, DUTCH).format(date);
		return capitalize ? capitalize(result) : result;
	}

	private static String capitalize(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(DUTCH) + text.substring(1);
	}

	private static boolean hasTime(String value) {
		return value != null && value.indexOf(':') > 0;
	}

	/**
	 * Club agenda date (yyyy-MM-dd), e.g. "12 mei 2013".
	 */
	public static String getFormatedDate(String date) {
		return format(date, "d MMMM yyyy", false);
	}

	/**
	 * News comment date, e.g. "12-05-2013".
	 */
	public static String getFormatedDate1(String date) {
		return format(date, "dd-MM-yyyy", false);
	}

	/**
	 * Day heading, e.g. "Zaterdag, 12 mei 2013". Also the key that groups items per day.
	 */
	public static String getFormatedDateString(String date) {
		return format(date, "EEEE, d MMMM yyyy", true);
	}

	/**
	 * Day heading from a date with a time (poule schedule), e.g. "Zaterdag, 12 mei 2013".
	 */
	public static String getFormatedDateString1(String date) {
		return format(date, "EEEE, d MMMM yyyy", true);
	}

	/**
	 * Birthday and finance dates, e.g. "12 mei 2013".
	 */
	public static String getFormatedDateString2(String date) {
		return format(date, "d MMMM yyyy", false);
	}

	/**
	 * Match day heading, e.g. "Zaterdag 12 mei 2013".
	 */
	public static String getFormatedDateString4(String date) {
		return format(date, "EEEE d MMMM yyyy", true);
	}

	/**
	 * Chat message date, e.g. "12-05-2013 14:05", or "12-05-2013" when no time was sent.
	 */
	public static String getFormatedDateString5(String date) {
		return format(date, hasTime(date) ? "dd-MM-yyyy HH:mm" : "dd-MM-yyyy", false);
	}

	/**
	 * Match and album date, e.g. "Zaterdag 12 mei 2013".
	 */
	public static String getFormatedDateStringWithoutComma(String date) {
		return format(date, "EEEE d MMMM yyyy", true);
	}

	/**
	 * Agenda day header date (dd-MM-yyyy), e.g. "12 mei 2013".
	 */
	public static CharSequence getFormattedDate(String date) {
		return format(date, "d MMMM yyyy", false);
	}

	/**
	 * Agenda day header name (dd-MM-yyyy), e.g. "Zaterdag"; "" when the date is not readable.
	 */
	public static CharSequence getDay(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			return "";
		}
		return capitalize(new SimpleDateFormat("EEEE", DUTCH).format(parsed));
	}

	/**
	 * "HH:mm" of a date with a time. A date without a time gives "00:00", which the schedule
	 * shows as not yet known.
	 */
	public static String getTimeString(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			return "00:00";
		}
		return new SimpleDateFormat("HH:mm", DUTCH).format(parsed);
	}

	/**
	 * Whether the date falls on today.
	 */
	public static boolean isTodayDate(String date) {
		Date parsed = parseServerDate(date);
		if (parsed == null) {
			return false;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(parsed);
		Calendar today = Calendar.getInstance();
		return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Today's date, dd-MM-yyyy.
	 */
	public static String getDateString() {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
	}

	/**
	 * An RSS pubDate in Dutch with seconds, e.g. "12 mei 2013 14:05:00"; the list drops the last
	 * three characters. A date that cannot be read is returned with three spaces added, so the
	 * list shows it whole.
	 */
	public static String getDateInDutch(String date) {
		Date parsed = parseDate(date, RSS_DATE_PATTERNS, Locale.ENGLISH);
		if (parsed == null) {
			parsed = parseServerDate(date);
		}
		if (parsed == null) {
			return (date == null ? "" : date.trim()) + "   ";
		}
		return new SimpleDateFormat("d MMMM yyyy HH:mm:ss", DUTCH).format(parsed);
	}

	/*---------------------------------------
	 * Views
	 *---------------------------------------*/

	/**
	 * Converts a size in dp to pixels for these display metrics.
	 */
	public static float pxToDip(float dip, DisplayMetrics metrics) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
	}

	/**
	 * Web links (http, https, mailto, tel) open outside the app; only the loaded page itself is
	 * shown in the web view.
	 */
	private static boolean openOutside(Activity activity, String url) {
		if (url == null || activity == null) {
			return false;
		}
		String lower = url.toLowerCase(Locale.US);
		if (lower.startsWith("http:") || lower.startsWith("https:")
				|| lower.startsWith("mailto:") || lower.startsWith("tel:")) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.w(TAG, "No app to open " + url, e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Client for the sponsor web views: a tapped link opens in the browser.
	 */
	public static WebViewClient getWebViewClient(final Activity activity) {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openOutside(activity, url);
			}
		};
	}

	/**
	 * Like getWebViewClient, and shows the progress bar while the page loads.
	 */
	public static WebViewClient getLoadingWebViewClient(final Activity activity,
			final ProgressBar progress) {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return openOutside(activity, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (progress != null) {
					progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		};
	}

	/**
	 * Whether the GPS location provider is switched on.
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}
		try {
			return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			Log.w(TAG, "GPS state unknown", e);
			return false;
		}
	}

	/*---------------------------------------
	 * Matches of the day
	 *---------------------------------------*/

	private static int minutes(String time) {
		if (time == null) {
			return Integer.MAX_VALUE;
		}
		String[] parts = time.trim().split(":");
		try {
			int result = Integer.parseInt(parts[0].trim()) * 60;
			if (parts.length > 1) {
				result += Integer.parseInt(parts[1].trim());
			}
			return result;
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	private static int compareAgeGroup(MatchOfDay a, MatchOfDay b) {
		int idA = Integer.MAX_VALUE;
		int idB = Integer.MAX_VALUE;
		try {
			idA = Integer.parseInt(a.getAgeGroupid().trim());
		} catch (Exception e) {
			// no numeric id: sorted after the numbered groups
		}
		try {
			idB = Integer.parseInt(b.getAgeGroupid().trim());
		} catch (Exception e) {
			// no numeric id: sorted after the numbered groups
		}
		if (idA != idB) {
			return idA < idB ? -1 : 1;
		}
		String nameA = a.getAgeGroupName() == null ? "" : a.getAgeGroupName();
		String nameB = b.getAgeGroupName() == null ? "" : b.getAgeGroupName();
		return nameA.compareToIgnoreCase(nameB);
	}

	private static int compareTime(MatchOfDay a, MatchOfDay b) {
		int timeA = minutes(a.getTime());
		int timeB = minutes(b.getTime());
		if (timeA != timeB) {
			return timeA < timeB ? -1 : 1;
		}
		return 0;
	}

	/**
	 * A sorted copy in which every match's index (setInex) is its new position, so a tapped row
	 * finds its match in the list this becomes.
	 */
	private static List<MatchOfDay> sorted(List<MatchOfDay> list, Comparator<MatchOfDay> comparator) {
		List<MatchOfDay> result = new ArrayList<MatchOfDay>();
		if (list == null) {
			return result;
		}
		result.addAll(list);
		Collections.sort(result, comparator);
		for (int i = 0; i < result.size(); i++) {
			result.get(i).setInex(i);
		}
		return result;
	}

	/**
	 * Matches by age group, then by play time, so each age group is one run.
	 */
	public static List<MatchOfDay> sortMatchesList(List<MatchOfDay> list) {
		return sorted(list, new Comparator<MatchOfDay>() {
			@Override
			public int compare(MatchOfDay a, MatchOfDay b) {
				int result = compareAgeGroup(a, b);
				return result != 0 ? result : compareTime(a, b);
			}
		});
	}

	/**
	 * Matches by play time, then by age group.
	 */
	public static List<MatchOfDay> sortMatchList(List<MatchOfDay> list) {
		return sorted(list, new Comparator<MatchOfDay>() {
			@Override
			public int compare(MatchOfDay a, MatchOfDay b) {
				int result = compareTime(a, b);
				return result != 0 ? result : compareAgeGroup(a, b);
			}
		});
	}

	/*---------------------------------------
	 * Pictures
	 *---------------------------------------*/

	/**
	 * The gallery returns a content Uri. The camera, started without an output file, returns a
	 * small picture in the "data" extra instead.
	 */
	public static Bitmap readPicture(Context context, Intent data) throws IOException {
		if (data == null)
			return null;
		if (data.getData() != null) {
			InputStream inputStream = context.getContentResolver().openInputStream(data.getData());
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		}
		if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
			return (Bitmap) data.getExtras().get("data");
		return null;
	}

	/*---------------------------------------
	 * Analytics
	 *---------------------------------------*/

	/**
	 * Reports a screen view.
	 */
	public static void trackView(Context context, String viewName) {
		EasyTracker.getTracker().sendView(viewName);
	}

	/**
	 * Reports an event (category, action, label, optional value).
	 */
	public static void trackEvent(Context context, String category, String action,
			String label, Long value) {
		EasyTracker.getTracker().sendEvent(category, action, label, value);
	}
}
