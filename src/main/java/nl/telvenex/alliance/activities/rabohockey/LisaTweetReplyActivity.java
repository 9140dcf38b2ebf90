/*
 * Lets the user reply to the tweet held in DataStore's item. The text box is prefilled with
 * "@username " and a counter shows how many characters are left. The header button runs
 * MyAsynchAouthTask, which builds a twitter4j client from the OAuth token and secret in default
 * SharedPreferences plus the app's consumer key. It checks the credentials with getAccountSettings
 * and then sends the reply through TwitterUtils. On success it returns to LisaTwitterActivity with
 * a KILL result. On any exception it opens PrepareRequestTokenActivity, carrying the message text
 * and the reply id.
 */
package nl.telvenex.alliance.activities.rabohockey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.MediaProvider;

public class LisaTweetReplyActivity extends CustomActivity {

	private static String TAG = "LisaTweetReplyActivity";
	private Activity currentActivity;
	private EditText tweetMessage;
	 private int idCount;
	private SharedPreferences prefs;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.tweet_reply);
		initTopBar();
		setTabSelection(5);
		prefs = PreferenceManager.getDefaultSharedPreferences(currentActivity);
		tweetMessage = (EditText) findViewById(R.id.TweetMessage);
		textCount = (TextView) findViewById(R.id.Tweet_Date);
        String str = "@" + DataStore.getDataSource().item.getUserName() + " ";
        idCount = str.length();
        tweetMessage.setText(str);
        // Places the cursor after the prefix so typing continues the reply.
        tweetMessage.setSelection(str.length());
        // The watcher is added after setText, so the prefill does not trigger it, and the counter
        // first changes on the first edit.
        tweetMessage.addTextChangedListener(txwatcher);
	}
	
	private void initTopBar() {
		uploadCutomHeader(R.layout.news_top_bar);
		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setText(getResources().getString(R.string.robo_title));
		Button agenda = (Button) findViewById(R.id.AgendaButton);
		agenda.setText("Plaats reactie");
		agenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Each click builds a new task, because an AsyncTask instance runs only once.
					new MyAsynchAouthTask().execute();

				} catch (Exception e) {
						e.printStackTrace();
					Log.w("Error in sending Tweet", e);
				}
				
			}
		});
	}

	
	 /**
	  * Built at construction but only attached in onCreate, after textCount is found, so textCount
	  * is set whenever it fires.
	  */
	 final TextWatcher txwatcher = new TextWatcher() {
	      public void afterTextChanged(Editable s) {
	      }
	      public void beforeTextChanged(CharSequence s, int start,
	      int count, int after) {
	      }
	      public void onTextChanged(CharSequence s, int start,
	      int before, int count) {
	    		int maxSpeed = getResources().getInteger(R.integer.reply_tweet_textcount);
	    		// Remaining = prefix length + limit - current length. With a 5-character prefix
	    		// and 12 characters of text, the counter shows the limit minus 7. It goes negative
	    		// once the text runs past the limit.
	    		maxSpeed = idCount + maxSpeed  - s.length();
	          textCount.setText(""+maxSpeed);
	      }
	 };
	
	private TextView textCount;
	 

	private class MyAsynchAouthTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = MyProgressDialog.show(currentActivity, "", "",
						true, true);
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			Boolean flag = null;
			// Token and secret are the ones stored under these keys in default SharedPreferences.
			String token = prefs.getString("oauth_token",
					"");
			String secret = prefs.getString(
					"oauth_token_secret", "");

			ConfigurationBuilder cb = new ConfigurationBuilder();
			cb.setIncludeEntitiesEnabled(true);
			cb.setJSONStoreEnabled(true);
			cb.setMediaProvider(MediaProvider.TWITTER.toString());
		

			Configuration conf = cb.build();
			OAuthAuthorization auth = new OAuthAuthorization(conf);

			AccessToken accessToken = new AccessToken(token, secret);
			auth.setOAuthAccessToken(accessToken);
			auth.setOAuthConsumer(AppConstants.CONSUMER_KEY,
					AppConstants.CONSUMER_SECRET);
			TwitterFactory twf = new TwitterFactory();
			Twitter twitter = twf.getInstance(auth);
			try {

				// If either call throws, flag becomes false, and the failure branch opens the
				// token screen.
				twitter.getAccountSettings();
				 TwitterUtils.replyTweet(tweetMessage.getText().toString(),DataStore.getDataSource().item.getUserID(), prefs);
				flag = true;
			} catch (TwitterException e) {
				flag = false;
				Log.w(TAG, e);
			} catch (Exception e) {
				flag = false;
				Log.w(TAG, e);
			}
			// Every path sets flag, so onPostExecute can unbox it without a null check.
			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (result) {
				Intent intent = new Intent(currentActivity,LisaTwitterActivity.class);
				// A caller that checks for KILL in onActivityResult, as PhotosSlideActivity does,
				// finishes as well.
				setResult(DataStore.getDataSource().KILL);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			} else {
				// Unlike the success branch, this screen is not finished, and the extras carry the
				// message and reply id on to the token screen.
				Intent i = new Intent(currentActivity,
						PrepareRequestTokenActivity.class);
				i.putExtra("Tweet_Message", tweetMessage.getText().toString());
				i.putExtra("Tweet_ReplyID", DataStore.getDataSource().item.getUserID());
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		}

	}
	

}
