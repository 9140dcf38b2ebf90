package nl.telvenex.alliance.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nl.telvenex.alliance.beens.more.LisaTweet;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.internal.org.json.JSONArray;
import twitter4j.internal.org.json.JSONException;
import twitter4j.internal.org.json.JSONObject;
import twitter4j.media.ImageUploadFactory;
import twitter4j.media.MediaProvider;

/**
 * Posting to Twitter with the account whose OAuth token PrepareRequestTokenActivity stored in the
 * default preferences (oauth_token, oauth_token_secret), and reading the Rabo Hockey stream.
 *
 * The stream (get_rob_url, get_rob_image_url) answers a JSON object whose array "content" holds
 * the messages, newest first:
 * <pre>
 * {"content":[{"id":"5012",                    offset to load the messages after this one
 *              "title":"Rabo Hockey",           header; the author's name when absent
 *              "text":"Mooie goal! #Rabohockey",
 *              "date":"2013-05-12 14:05:00",    also epoch seconds or Twitter's created_at form
 *              "externalId":"334455667788",     the Twitter status id, replied to
 *              "author":{"name":"Jan","username":"janhockey","avatar":"http://..."},
 *              "media":{"thumbnail":"http://...","full":"http://..."}}]}   picture messages
 * </pre>
 */
public class TwitterUtils {

	private static String TAG = TwitterUtils.class.getSimpleName();

	/** Longest side, halved down to below twice this, of a picture before it is posted. */
	private static final int IMAGE_SIZE = 640;

	private static Configuration getConfiguration(SharedPreferences prefs) {
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(AppConstants.CONSUMER_KEY);
		builder.setOAuthConsumerSecret(AppConstants.CONSUMER_SECRET);
		builder.setOAuthAccessToken(prefs.getString("oauth_token", ""));
		builder.setOAuthAccessTokenSecret(prefs.getString("oauth_token_secret", ""));
		builder.setMediaProvider(MediaProvider.TWITTER.toString());
		return builder.build();
	}

	private static Twitter getTwitter(SharedPreferences prefs) {
		return new TwitterFactory(getConfiguration(prefs)).getInstance();
	}

	/**
	 * Posts text as a new tweet.
	 */
	public static void sendTweet(String text, SharedPreferences prefs) throws TwitterException {
		getTwitter(prefs).updateStatus(text);
	}

	/**
	 * Posts text as a reply to the tweet with status id replyId. An id that is not a number
	 * posts the text (which starts with "@name") as a plain tweet.
	 */
	public static void replyTweet(String text, String replyId, SharedPreferences prefs)
			throws TwitterException {
		StatusUpdate update = new StatusUpdate(text);
		if (replyId != null) {
			try {
				update.setInReplyToStatusId(Long.parseLong(replyId.trim()));
			} catch (NumberFormatException e) {
				Log.w(TAG, "Reply id is not a status id: " + replyId);
			}
		}
		getTwitter(prefs).updateStatus(update);
	}

	/**
	 * Posts text with the picture at filePath, scaled down first. Without an activity (for the
	 * cache folder) or when scaling fails, the picture is posted as it is.
	 */
	public static void sendDoundsampleImage(Activity activity, String text, String filePath,
			SharedPreferences prefs) throws TwitterException {
		String path = filePath;
		if (activity != null) {
			String smaller = new ImageUtill(activity).getDownSampleImagePath(filePath, IMAGE_SIZE);
			if (smaller != null) {
				path = smaller;
			}
		}
		new ImageUploadFactory(getConfiguration(prefs)).getInstance(MediaProvider.TWITTER)
				.upload(new File(path), text);
	}

	/**
	 * The text messages of a stream reply.
	 */
	public static List<LisaTweet> parseTweet(String json) throws JSONException {
		return parse(json, false);
	}

	/**
	 * The picture messages of a stream reply; each also has its picture (img) and thumbnail.
	 */
	public static List<LisaTweet> parseImageTweet(String json) throws JSONException {
		return parse(json, true);
	}

	private static List<LisaTweet> parse(String json, boolean pictures) throws JSONException {
		String body = json == null ? "" : json.trim();
		JSONArray content;
		if (body.startsWith("[")) {
			content = new JSONArray(body);
		} else {
			content = new JSONObject(body).getJSONArray("content");
		}

		List<LisaTweet> list = new ArrayList<LisaTweet>();
		for (int i = 0; i < content.length(); i++) {
			JSONObject item = content.getJSONObject(i);
			JSONObject author = item.has("author") && !item.isNull("author") ? item
					.getJSONObject("author") : new JSONObject();
			JSONObject media = item.has("media") && !item.isNull("media") ? item
					.getJSONObject("media") : new JSONObject();

			LisaTweet tweet = new LisaTweet();
			tweet.setOfsetId(text(item, "id"));
			String title = text(item, "title");
			tweet.setTitle(title.length() > 0 ? title : text(author, "name"));
			tweet.setText(text(item, "text"));
			tweet.setDate(formatDate(text(item, "date")));
			tweet.setUserName(text(author, "username"));
			tweet.setUserID(text(item, "externalId"));
			if (pictures) {
				String thumbnail = text(media, "thumbnail");
				String full = text(media, "full");
				tweet.setPic(thumbnail);
				tweet.setThumbnail(thumbnail);
				tweet.setImg(full.length() > 0 ? full : thumbnail);
			} else {
				tweet.setPic(text(author, "avatar"));
			}
			list.add(tweet);
		}
		return list;
	}

	/** The value as text; "" when it is missing or null. */
	private static String text(JSONObject object, String key) throws JSONException {
		if (!object.has(key) || object.isNull(key)) {
			return "";
		}
		return object.getString(key).trim();
	}

	/**
	 * "dd-MM-yyyy HH:mm" of a stream date: epoch seconds (or milliseconds), Twitter's
	 * "EEE MMM dd HH:mm:ss Z yyyy", or a server date. Anything else is shown as it came.
	 */
	private static String formatDate(String value) {
		if (value.length() == 0) {
			return value;
		}
		Date date = null;
		if (value.matches("\\d{1,15}")) {
			long time = Long.parseLong(value);
			date = new Date(time < 100000000000L ? time * 1000 : time);
		}
		if (date == null) {
			SimpleDateFormat twitterFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy",
					Locale.ENGLISH);
			twitterFormat.setLenient(false);
			date = twitterFormat.parse(value, new ParsePosition(0));
		}
		if (date == null) {
			date = Utils.parseServerDate(value);
		}
		if (date == null) {
			return value;
		}
		return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).format(date);
	}
}
