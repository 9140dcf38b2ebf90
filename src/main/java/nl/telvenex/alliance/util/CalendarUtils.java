/*
 * Adds a timed event with a reminder to the device calendar, after picking a calendar whose
 * display name looks like an e-mail address and skipping exact duplicates. addEvent drives the
 * flow: getUserCalendarId chooses the calendar, isExistingEvent checks for a matching row, then an
 * event row and a reminder row are inserted through the calendar content provider. The calendar
 * lookup takes one of two paths depending on platform version, and on the older path
 * getCalendarManagedCursor tries two provider authorities. Two helpers also turn day-first date
 * strings into epoch milliseconds.
 */
package nl.telvenex.alliance.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarUtils {

	private static final String TAG= CalendarUtils.class.getSimpleName();
	/**
	 * Result codes returned by addEvent: 0 after inserting, 1 when an identical event already
	 * exists, -1 when no e-mail-named calendar was found.
	 */
	public static final byte SUCCESS = (byte) 0;
	public static final byte DUPLICATE_FOUND = (byte) 1;
	public static final byte NO_CALENDAR_EXISTS = (byte) -1;

	private static final String URI_BASE = "content://com.android.calendar/";
	/**
	 * Reminder lead time, in minutes before the event start.
	 */
	private static byte REMINDER_TIME_IN_MINUTES = 10;
	
	
	/**
	 * Returns one of the three result codes. The calendar id is looked up before the duplicate
	 * check, and the duplicate check runs even when no calendar was found, so DUPLICATE_FOUND
	 * takes precedence over NO_CALENDAR_EXISTS.
	 */
	public static byte addEvent(Activity context,String title, String description, long startTimeMillies, long endTimeMillies) {

		int calendarId = getUserCalendarId(context);

		// Single and double quotes are removed, and this stripped title is both compared against
		// existing events and stored.
		title = title.replaceAll("'|\"", "");

		if (isExistingEvent(context,calendarId, title, startTimeMillies, endTimeMillies)) {
			return DUPLICATE_FOUND;
		}

		// calendar ids are positive; -1 means no matching calendar was found
		if (calendarId > 0) {	
			Uri EVENTS_URI = Uri.parse(URI_BASE + "events");
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("calendar_id", calendarId);
			values.put("title", title);
			values.put("allDay", 0);
			values.put("dtstart", startTimeMillies);
			values.put("dtend", endTimeMillies);
			values.put("description", description);
			values.put("hasAlarm", 1);

			// The provider requires a time zone for events that are not all-day; the device
			// default is used, while dtstart and dtend stay absolute epoch milliseconds.
			values.put("eventTimezone", TimeZone.getDefault().getID());
			Uri uri = cr.insert(EVENTS_URI, values);

			//add reminder for sensing notifications
			Uri REMINDERS_URI = Uri.parse(URI_BASE + "reminders"); // = "content://com.android.calendar/reminders"
			ContentValues reminderValues = new ContentValues();
			// The new event's id is the last path segment of the URI returned by the insert, and
			// the reminder row is linked to it.
			reminderValues.put("event_id", Long.parseLong(uri.getLastPathSegment()));
			// Method 1 is the alert reminder method of CalendarContract.Reminders.
			reminderValues.put("method", 1);
			reminderValues.put("minutes", REMINDER_TIME_IN_MINUTES);
			cr.insert(REMINDERS_URI, reminderValues);

			return SUCCESS;
		}

		return NO_CALENDAR_EXISTS;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long dateToMillies(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		Date d;
		try {
			d = formatter.parse(date);
			return d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static long dateWithTimeToMillies(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
		Date d;
		try {
			d = formatter.parse(date);
			return d.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
	
	@SuppressLint("NewApi")
	private static int getUserCalendarId(Activity context) {
		int calendarId = -1;
		
		// CalendarContract exists from API 14; older devices fall back to raw provider URIs and
		// column names.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// ICE_CREAM_SANDWICH or later
			
			ContentResolver contentResolver = context.getContentResolver();
			// Sorted by display name ascending, so the chosen calendar is the alphabetically last
			// e-mail-named one.
			Cursor cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, 
						(new String[] { "_id", "calendar_displayName" }), null, 
						null,"calendar_displayName ASC");
				
			// the last calendar whose name is an e-mail address wins
			while (cursor.moveToNext()) {
				final String _id = cursor.getString(0);
				final String displayName = cursor.getString(1);
				Log.i(TAG, "Found Calendar '" + displayName + "' (ID=" + _id + ")");

				if (displayName != null && isValidEmail(displayName)) {
					calendarId = Integer.parseInt(_id);
				}
			}
			cursor.close();
		}
		else {
			// prior to ICE_CREAM_SANDWICH
			
			String[] projection = new String[] { "_id", "name" };
			// On this path only calendars the user has marked as selected are listed.
			String selection = "selected=1";
			String path = "calendars";

			Cursor managedCursor = getCalendarManagedCursor(context, projection, selection, path);

			if (managedCursor != null && managedCursor.moveToFirst()) {
				Log.i(TAG, "Listing Selected Calendars Only");
				int nameCol = managedCursor.getColumnIndex("name");
				int idCol = managedCursor.getColumnIndex("_id");
				do {
					String calName = managedCursor.getString(nameCol);
					String calID = managedCursor.getString(idCol);
					Log.i(TAG, "Found Calendar '" + calName + "' (ID=" + calID + ")");

					if (calName != null && isValidEmail(calName)) {
						calendarId = Integer.parseInt(calID);
					}
				} while (managedCursor.moveToNext());
			} 
			else {
				Log.i(TAG, "No Calendars");
			}
		}
		
		return calendarId;
	}
	
	
	/**
	 * Tries the old calendar authority first and, if that throws or returns null, the
	 * com.android.calendar authority; returns null when both fail. The cursor comes from
	 * managedQuery, so the Activity manages its lifecycle rather than this class.
	 */
	private static Cursor getCalendarManagedCursor(Activity context, String[] projection, 
			String selection, String path) {
		Uri calendarUri = Uri.parse("content://calendar/" + path);
		Cursor managedCursor = null;
		try {
			managedCursor = context.managedQuery(calendarUri, projection, selection, null, null); 
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Failed to get provider at ["+calendarUri.toString()+"]");
		}

		if (managedCursor == null) {
			calendarUri = Uri.parse("content://com.android.calendar/" + path);
			try {
				managedCursor = context.managedQuery(calendarUri, projection, selection, null, null);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "Failed to get provider at ["+calendarUri.toString()+"]");
			}
		}
		
		return managedCursor;
	}
	
	
	/**
	 * Returns true when at least one row in the given calendar has the same title, start and end.
	 */
	private static boolean isExistingEvent(Activity context, int calendarId,String title, long startTimeMillies, long endTimeMillies) {
		ContentResolver cr = context.getContentResolver();
		String calUriString = "content://com.android.calendar/events"; 
		Uri cal = Uri.parse(calUriString);
		String[] EVENT_PROJECTION = new String[] { "calendar_id",
				"title", "dtstart", "dtend" };
		// The LIKE match can return more rows than wanted, since LIKE treats % and _ as wildcards
		// and is case-insensitive for ASCII in SQLite, so each row is re-checked below.
		String selection = "((calendar_id = " + calendarId+ ") AND (title LIKE '"+title+"')"
				+ " AND (dtstart = "+startTimeMillies+")"
				+ " AND (dtend = "+endTimeMillies+"))";

		Cursor cur = cr.query(cal, EVENT_PROJECTION, selection, null,null);
		boolean flag = false;
		if (cur!=null) {
			if (cur.moveToFirst()) {
				do {
					// Exact check: the title by String.equals, and each time by comparing the
					// column text with the decimal form of the millisecond value.
					if (cur.getString(1).equals(title) 
							&& cur.getString(2).equals(startTimeMillies+"") 
							&& cur.getString(3).equals(endTimeMillies+"")) {
						Log.i(TAG,"DUPLICATE ROW FOUND");
						flag = true;
					} else {
						Log.i(TAG,"UNIQUE ROW");
					}
				} while (cur.moveToNext());
			}
		}
		
		if (cur != null) {
			cur.close();
		}
		
		return flag;
	}
	
	/**
	 * Whole-string match: one or more local-part characters with optional dot-separated parts, an
	 * @, a domain with optional dotted labels, and a final label of at least two letters; a name
	 * such as Holidays fails for lacking the @. The pattern is compiled on every call.
	 */
	private static boolean isValidEmail(String email) {
		String EMAIL_PATTERN = 
	            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

}
