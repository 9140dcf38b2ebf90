package nl.telvenex.alliance.activities.rabohockey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.TwitterUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class PrepareRequestTokenActivity extends CustomActivity {
	/**
	 * These fields are static so the request token, client and pending message survive between the
	 * first pass and the callback, which may arrive in a new instance of this activity.
	 */
	private static RequestToken requestToken;
	private static Twitter twitter;
	private final String TAG = getClass().getName();
	private Activity currentActivity;
	private static String msg;
	private static String path ;
	private static String replyID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		setTabSelection(5);
		uploadCutomHeader(R.layout.topbar_one_textview);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.robo_title);

		MyProgressDialog progressDialog = MyProgressDialog.show(this, null, null);

		Uri uri = getIntent().getData();
		// A callback uri means the user has just authorised the app in the browser; any other
		// start is a fresh sign-in request.
		if (uri != null && uri.toString().startsWith("oauth://lisa_twitter")) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Log.i(TAG, "Callback received");
			Log.i(TAG, "Retrieving Access Token");

			String oauth_verifier = uri.getQueryParameter("oauth_verifier");

			AccessToken accessToken = null;

			try {
				accessToken = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("oauth_token", accessToken.getToken());
				edit.putString("oauth_token_secret", accessToken.getTokenSecret());
				// The token pair is committed before posting, and prefs is passed to each
				// TwitterUtils call below.
				edit.commit();

				// A non-empty image path takes priority, then a non-empty reply id, otherwise a
				// plain tweet is sent. For example, path "" with replyID set posts a reply.
				if (path != null && !path.equals("")) {
					TwitterUtils.sendDoundsampleImage(currentActivity, msg, path, prefs);
				} else if (replyID != null && !replyID.equals("")) {
					TwitterUtils.replyTweet(msg, replyID, prefs);
				} else {
					TwitterUtils.sendTweet(msg, prefs);
				}

				Log.i(TAG, "OAuth - Access Token Retrieved");
				// Any exception in the exchange or the post skips this flag; the error is logged
				// and the activity still finishes.
				DataStore.getDataSource().isLoggedInToTwitter = true;

			} catch (Exception e) {
				Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
			}
			finish();

		} else {

			// Above Gingerbread the thread policy is opened with permitAll so the network calls
			// below are allowed on the main thread.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
						.permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			// getExtras() must be non-null here. Any of the three strings may be null, which the
			// callback branch treats like an empty value.
			msg = getIntent().getExtras().getString("Tweet_Message");
			path = getIntent().getExtras().getString("Tweet_Image");
			replyID = getIntent().getExtras().getString("Tweet_ReplyID");

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(AppConstants.CONSUMER_KEY);
			builder.setOAuthConsumerSecret(AppConstants.CONSUMER_SECRET);

			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();

			try {
				requestToken = twitter
						.getOAuthRequestToken("oauth://lisa_twitter");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(requestToken.getAuthenticationURL()));
				// NO_HISTORY keeps the browser page out of the back stack once the user leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_FROM_BACKGROUND);
				startActivity(intent);
			} catch (TwitterException e) {
				Log.e(TAG, "OAuth - Twitter Exception", e);
				finish();
			} catch (Exception e) {
				Log.e(TAG, "OAuth - Exception", e);
				finish();
			}
		}
		// The dialog is dismissed in both branches, only after the blocking network work above has
		// returned.
		progressDialog.dismiss();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith("oauth://lisa_twitter")) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			Log.i(TAG, "Callback received");
			Log.i(TAG, "Retrieving Access Token");

			String oauth_verifier = uri.getQueryParameter("oauth_verifier");

			AccessToken accessToken = null;

			try {
				accessToken = twitter.getOAuthAccessToken(requestToken, oauth_verifier);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("oauth_token", accessToken.getToken());
				edit.putString("oauth_token_secret", accessToken.getTokenSecret());
				edit.commit();

				if (path != null && !path.equals("")) {
					TwitterUtils.sendDoundsampleImage(currentActivity, msg, path, prefs);
				} else if (replyID != null && !replyID.equals("")) {
					TwitterUtils.replyTweet(msg, replyID, prefs);
				} else {
					TwitterUtils.sendTweet(msg, prefs);
				}

				Log.i(TAG, "OAuth - Access Token Retrieved");
				DataStore.getDataSource().isLoggedInToTwitter = true;

			} catch (Exception e) {
				Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
			}
		}

		// Unlike onCreate, this finishes on every new intent, even one that is not the callback.
		finish();

	}
}
