/*
 * Shows two pull-to-refresh lists, one of text tweets and one of image tweets, and lets the user
 * post a tweet with an optional picture. Background downloads put their results into shared
 * DataStore lists. On create, if LisaDB holds no Rob filters yet, the filters are fetched and
 * stored first, and only then are both lists loaded; otherwise loading starts at once. Each list
 * has its own task field and mode flag. Refresh sets the flag and reloads from offset 0, while
 * load more clears it and appends from the stored offset. Posting first checks the saved OAuth
 * token, and on failure hands the text and image path to a token activity; a later restart with
 * the login flag set clears the input and reloads both lists.
 */
package nl.telvenex.alliance.activities.rabohockey;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.TwitterImageListAdapter;
import nl.telvenex.alliance.adapters.TwitterListAdapter;
import nl.telvenex.alliance.beens.more.LisaTweet;
import nl.telvenex.alliance.beens.more.RobFilter;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.LisaDB;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PullAndLoadListView;
import nl.telvenex.alliance.util.PullToRefreshListView;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.TwitterUtils;
import nl.telvenex.alliance.util.WebUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.MediaProvider;

/**
 * Also serves as the click listener for the message field and the send, cancel and camera buttons;
 * onClick switches on the view id.
 */
public class LisaTwitterActivity extends CustomActivity implements
		View.OnClickListener {

	private static final String TAG = "LisaTwitterActivity";

	private Activity currentActivity;

	private Animation translateAnimation;
	private PullAndLoadListView newsList, newsList1;
	private TwitterListAdapter twitterListAdapter;
	private TwitterImageListAdapter twitterImageListAdapter;
	private LisaDB lisaDb;

	/**
	 * Current download tasks. An AsyncTask instance can run only once, so a new one is assigned
	 * whenever another load is wanted and none is running.
	 */
	private MyAsynchTask mt;
	private MyAsynchImageTask mit;
	private MyProgressDialog progressDialog;

	private Button sendButton;
	private Button cancelButton;
	private Button cameraButton;
	private EditText tweetMessage;
	private LinearLayout buttonLayout;

	private SharedPreferences prefs;

	/**
	 * True when the next text-list result should replace the list (refresh), false when it should
	 * be appended (load more); MyAsynchTask.onPostExecute reads it.
	 */
	private boolean check = true;
	/**
	 * Same role as check, for the image list and MyAsynchImageTask.
	 */
	private boolean check1 = true;

	private final static int SELECT_PICTURE = 1;
	private final static int CAMERA_PICTURE = 2;

	/**
	 * Path of the picked or captured picture. It persists after a send and is passed to the token
	 * activity when posting fails.
	 */
	private String selectedImagePath = "";
	/**
	 * Set once a picture is attached; the send task clears it before uploading.
	 */
	private boolean imageChceck;

	TextView rabohockey;
	Button RaboHockey;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		currentActivity = this;

		uploadNewView(R.layout.twitter_list);
		uploadCutomHeader(R.layout.news_top_bar);
		setTabSelection(5);

		// Stays visible until whichever task finishes first dismisses it.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);

		initTopBar();
		initTweetsList();
		initTweetsImageList();
		initButtons();

		prefs = PreferenceManager
				.getDefaultSharedPreferences(currentActivity);

		// Created after the lists are set up; the listeners only read it later, when a pull
		// happens.
		lisaDb = new LisaDB(currentActivity);
		if (lisaDb.getRobCount() > 0) {
			getAllTweets();
		} else {
			new RobFilterAsynchTask().execute(AppConstants.get_rob_filter);
		}
	}

	/**
	 * Starts first-page loads of both lists: BR_OFF becomes 0 and ST_ID the stream ids from
	 * lisaDb. It creates mt and mit, whose status updateStatus later reads.
	 */
	private void getAllTweets() {

		mit = new MyAsynchImageTask();
		mt = new MyAsynchTask();
		mt.execute(AppConstants.get_rob_url.replace("BR_OFF", "0").replace(
				"ST_ID", lisaDb.getStreamIds()));
		mit.execute(AppConstants.get_rob_image_url.replace("BR_OFF", "0")
				.replace("ST_ID", lisaDb.getStreamIds()));
	}

	private void initTopBar() {

		TextView header = (TextView) findViewById(R.id.News_Detail_Title);
		header.setText(R.string.robo_title);

		Button filter = (Button) findViewById(R.id.AgendaButton);
		filter.setText(R.string.robo_filters);

		filter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 is not one that onActivityResult handles, so a result from the
				// filter screen changes nothing here.
				startActivityForResult(new Intent(currentActivity,
						LisaTwitterFilterActivity.class), 0);

			}
		});
	}

	private void initTweetsImageList() {
		newsList = (PullAndLoadListView) findViewById(R.id.piclist);
		newsList.setBackgroundColor("#D0D0D0");
		twitterImageListAdapter = new TwitterImageListAdapter(DataStore
				.getDataSource().tweetImageList, currentActivity);
		newsList.setAdapter(twitterImageListAdapter);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Stores the adapter position minus one, so tapping position 3 stores index 2,
				// which the detail activity reads from DataStore.
				DataStore.getDataSource().tweetImageIndex = arg2 - 1;

				Intent intent = new Intent(currentActivity,
						LisaTwitterImageDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		newsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Skips the pull while a load is running, so two results never race to replace or
				// append to the shared list.
				if (mit == null || mit.getStatus() != AsyncTask.Status.RUNNING) {
					check1 = true;
					mit = new MyAsynchImageTask();
					mit.execute(AppConstants.get_rob_image_url.replace(
							"BR_OFF", "0").replace("ST_ID",
							lisaDb.getStreamIds()));
				}
			}
		});

		newsList.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (mit == null || mit.getStatus() != AsyncTask.Status.RUNNING) {
					// The flag must be set before execute, because onPostExecute reads it to
					// choose between appending and replacing.
					check1 = false;
					mit = new MyAsynchImageTask();
					mit.execute(AppConstants.get_rob_image_url.replace(
							"BR_OFF", DataStore.getDataSource().imgOffset)
							.replace("ST_ID", lisaDb.getStreamIds()));
				}
			}
		});

	}

	private void initTweetsList() {

		twitterListAdapter = new TwitterListAdapter(DataStore.getDataSource().tweetList, currentActivity);

		newsList1 = (PullAndLoadListView) findViewById(R.id.tweetlist);
		newsList1.setBackgroundColor("#D0D0D0");
		newsList1.setAdapter(twitterListAdapter);

		newsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The index is stored before the detail activity opens, on the same minus-one
				// basis as the image list.
				DataStore.getDataSource().tweetIndex = arg2 - 1;
				StaticInfo.updateTweetItem();
				Intent intent = new Intent(currentActivity,
						LisaTwitterDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		newsList1.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				if (mt == null || mt.getStatus() != AsyncTask.Status.RUNNING) {
					check = true;
					mt = new MyAsynchTask();
					mt.execute(AppConstants.get_rob_url.replace("BR_OFF", "0")
							.replace("ST_ID", lisaDb.getStreamIds()));
				}
			}
		});

		newsList1.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				if (mt == null || mt.getStatus() != AsyncTask.Status.RUNNING) {
					// Cleared so the result is appended; the request uses DataStore.offset as the
					// page start.
					check = false;
					mt = new MyAsynchTask();
					mt.execute(AppConstants.get_rob_url.replace("BR_OFF",
							DataStore.getDataSource().offset).replace("ST_ID", lisaDb.getStreamIds()));
				}
			}
		});
	}

	private void initButtons() {
		buttonLayout = (LinearLayout) findViewById(R.id.ButtonsLayout);

		tweetMessage = (EditText) findViewById(R.id.TweetMessage);

		// On the first touch this shows the send/cancel/camera row with its animation and moves
		// the cursor to the end. On any touch, text lacking the hashtag prefix is replaced by the
		// prefix alone. Returning false lets the EditText still handle the touch.
		tweetMessage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (buttonLayout.getVisibility() != View.VISIBLE) {
					buttonLayout.setVisibility(View.VISIBLE);
					buttonLayout.startAnimation(translateAnimation);

					EditText ed = (EditText) v;
					ed.setSelection(ed.getText().length());
				}

				if (!tweetMessage.getText().toString()
						.startsWith("#Rabohockey")) {
					tweetMessage.setText("#Rabohockey ");
				}
				return false;
			}
		});

		tweetMessage.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				EditText ed = (EditText) v;
				Log.i("TESTING",
						"onKey :: " + ed.getSelectionStart() + " ---- "
								+ ed.getSelectionEnd());
				// Keep the "#Rabohockey " prefix from being edited: swallow keys inside it except back
				if (ed.getSelectionStart() <= 12 && keyCode != KeyEvent.KEYCODE_BACK) {
					// Deletes are swallowed inside the prefix, and other keys there move the cursor
					// to the end first, except right after it: 12 is the length of "#Rabohockey "
					// (11 characters plus a space).
					if (keyCode == KeyEvent.KEYCODE_DEL) {
						return true;
					}
					if (ed.getSelectionStart() == 12) {
						return false;
					}
					ed.setSelection(ed.getText().length());
					return true;
				}
				return false;
			}
		});

		tweetMessage.setOnClickListener(this);

		sendButton = (Button) findViewById(R.id.SendButton);
		sendButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(this);

		cameraButton = (Button) findViewById(R.id.CameraButton);
		cameraButton.setOnClickListener(this);

		// Loaded last; the touch listener and updateStatus only use it after the user interacts.
		translateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.translate);
		translateAnimation.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (tweetMessage != null) {
			tweetMessage.setFocusableInTouchMode(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// The flag is consumed once: it is cleared and the view reloads, so a further restart does
		// not reload again.
		if (DataStore.getDataSource().isLoggedInToTwitter) {
			DataStore.getDataSource().isLoggedInToTwitter = false;
			updateStatus();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.TweetMessage:

			EditText ed = (EditText) v;
			Log.i("TESTING",
					"onClick :: " + ed.getSelectionStart() + " ---- "
							+ ed.getSelectionEnd());
			// A tap inside the 12-character prefix moves the cursor to the end, so typing always
			// starts after it.
			if (ed.getSelectionStart() <= 12) {
				ed.setSelection(ed.getText().length());
				return;
			}

			break;

		case R.id.SendButton:

			try {
				new MyAsynchAouthTask().execute();
			} catch (Exception e) {
				Log.w("Error in sending Tweet", e);
			}

			break;

		case R.id.CancelButton:

			// Hides the row without the animation that the touch listener and updateStatus play.
			if (buttonLayout.getVisibility() == View.VISIBLE) {
				buttonLayout.setVisibility(View.GONE);
			}
			break;

		case R.id.CameraButton:
			this.openOptionsMenu();
			break;
		}
	}

	/**
	 * Resets the compose area, shows the progress dialog and reloads both lists from offset 0.
	 * Both mode flags are set to true, so the results replace the lists rather than append.
	 */
	public void updateStatus() {

		if (buttonLayout.getVisibility() == View.VISIBLE) {
			buttonLayout.setVisibility(View.GONE);
			buttonLayout.startAnimation(translateAnimation);
		}

		tweetMessage.setText("");

		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);

		check1 = true;
		check = true;

		if (mt.getStatus() != AsyncTask.Status.RUNNING) {
			mt = new MyAsynchTask();
			mt.execute(AppConstants.get_rob_url.replace("BR_OFF", "0").replace(
					"ST_ID", lisaDb.getStreamIds()));
		}

		if (mit.getStatus() != AsyncTask.Status.RUNNING) {
			mit = new MyAsynchImageTask();
			mit.execute(AppConstants.get_rob_image_url.replace("BR_OFF", "0")
					.replace("ST_ID", lisaDb.getStreamIds()));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.camera_menu, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are matched by their displayed title text, not by id, so a change to either
		// string resource breaks the match.
		if (item.getTitle().equals(
				getResources().getString(R.string.take_picture))) {
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, CAMERA_PICTURE);

		} else if (item.getTitle().equals(
				getResources().getString(R.string.choose_from_library))) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(
					Intent.createChooser(intent, "Select Picture"),
					SELECT_PICTURE);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both request codes share one path; a cancelled pick (not RESULT_OK) leaves the previous
		// picture state as it was.
		if (resultCode == RESULT_OK
				&& (requestCode == SELECT_PICTURE || requestCode == CAMERA_PICTURE)) {
			try {
				Uri selectedImageUri = data.getData();
				// Any failure, including a null result intent, is caught. The previous path is
				// then kept and imageChceck stays unchanged. A camera that hands back only its
				// thumbnail, with no Uri, has it saved in the cache.
				if (selectedImageUri == null && requestCode == CAMERA_PICTURE) {
					File picture = new File(getCacheDir(), "camera.jpg");
					FileOutputStream out = new FileOutputStream(picture);
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					selectedImagePath = picture.getAbsolutePath();
				} else {
					selectedImagePath = getRealPathFromURI(selectedImageUri);
				}
				imageChceck = true;
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(currentActivity, "Picture could not be attached",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Queries the MediaStore DATA column for the Uri and reads the first row. loadInBackground
	 * runs the query on the calling thread. A missing column or empty cursor throws, and
	 * onActivityResult catches it.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(currentActivity, contentUri,
				proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		try {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}

	/**
	 * The DataStore lists are shared and outlive the activity, so they are emptied here and the
	 * next instance starts with blank lists.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		DataStore.getDataSource().tweetImageList.clear();
		DataStore.getDataSource().tweetList.clear();
	}

	/**
	 * Posts the composed tweet off the main thread. If the stored credentials fail or sending
	 * throws, it opens PrepareRequestTokenActivity instead.
	 */
	private class MyAsynchAouthTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {

			if (progressDialog != null) {
				progressDialog.show();
			}

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean done = false;

			// Missing tokens default to empty strings, which makes the account check below throw,
			// and that leads to the token activity.
			String token = prefs.getString("oauth_token", "");
			String secret = prefs.getString("oauth_token_secret",
					"");

			ConfigurationBuilder cb = new ConfigurationBuilder();
			// Entities and the JSON store are enabled, and the Twitter media provider is used for
			// picture uploads.
			cb.setIncludeEntitiesEnabled(true);
			cb.setJSONStoreEnabled(true);
			cb.setMediaProvider(MediaProvider.TWITTER.toString());
			Configuration conf = cb.build();
			OAuthAuthorization auth = new OAuthAuthorization(conf);
			auth.setOAuthAccessToken(new AccessToken(token, secret));
			auth.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			Twitter twitter = new TwitterFactory().getInstance(auth);

			try {
				// Verifies the stored credentials before posting
				twitter.getAccountSettings();

				// The flag is cleared before the upload, so the next send posts text only unless
				// another picture is picked.
				if (imageChceck) {
					imageChceck = false;
					TwitterUtils.sendDoundsampleImage(currentActivity,
							tweetMessage.getText().toString(),
							selectedImagePath, prefs);
				} else {

					TwitterUtils.sendTweet(tweetMessage.getText().toString(),
							prefs);
				}

				// Reached only if the account check and the send both returned without throwing.
				done = true;
			} catch (TwitterException e) {
				Log.w(TAG, e);

			} catch (Exception e) {
				Log.w(TAG, e);

			}

			return done;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// On success the compose area is reset and both lists reload. On failure the message
			// and image path travel as extras, so they can be sent after authorisation.
			if (result) {
				updateStatus();
			} else {
				Intent i = new Intent(currentActivity,
						PrepareRequestTokenActivity.class);
				i.putExtra("Tweet_Message", tweetMessage.getText().toString());
				i.putExtra("Tweet_Image", selectedImagePath);
				startActivityForResult(i, 0);
			}
		}
	}


	/**
	 * Downloads one page of image tweets for the URL in params[0]; any network or parse error
	 * yields null.
	 */
	private class MyAsynchImageTask extends
			AsyncTask<String, Void, List<LisaTweet>> {

		@Override
		protected List<LisaTweet> doInBackground(String... params) {

			List<LisaTweet> news = null;

			try {
				String xmlResponse = WebUtils.sendGETRequest(params[0]);
				news = TwitterUtils.parseImageTweet(xmlResponse);
			} catch (Exception e) {
				Log.w(TAG, e);
			}

			return news;
		}

		@Override
		protected void onPostExecute(List<LisaTweet> result) {

			// Appending happens only when the list already holds items. A null result changes
			// nothing but still ends the refresh or load more.
			if (result != null && check1) {
				newsList.onRefreshComplete();
				DataStore.getDataSource().tweetImageList.clear();
				DataStore.getDataSource().tweetImageList.addAll(result);

				twitterImageListAdapter
						.dataSetChange(DataStore.getDataSource().tweetImageList);

			} else if (result != null
					&& DataStore.getDataSource().tweetImageList.size() > 0) {

				DataStore.getDataSource().tweetImageList.addAll(result);

				twitterImageListAdapter
						.dataSetChange(DataStore.getDataSource().tweetImageList);

				newsList.onLoadMoreComplete();
			} else if (check1) {
				newsList.onRefreshComplete();
			} else {
				newsList.onLoadMoreComplete();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Same flow as the image task, but parses text tweets and fills tweetList and newsList1.
	 */
	private class MyAsynchTask extends
			AsyncTask<String, List<LisaTweet>, List<LisaTweet>> {

		@Override
		protected List<LisaTweet> doInBackground(String... params) {

			List<LisaTweet> news = null;

			try {
				String xmlResponse = WebUtils.sendGETRequest(params[0]);
				news = TwitterUtils.parseTweet(xmlResponse);
			} catch (Exception e) {
				Log.w(TAG, e);
			}

			return news;
		}

		@Override
		protected void onPostExecute(List<LisaTweet> result) {

			// Every path signals refresh or load-more completion to the list view.
			if (result != null && check) {
				newsList1.onRefreshComplete();
				DataStore.getDataSource().tweetList.clear();
				DataStore.getDataSource().tweetList.addAll(result);
				twitterListAdapter
						.dataSetChange(DataStore.getDataSource().tweetList);

			} else if (result != null
					&& DataStore.getDataSource().tweetList.size() > 0) {
				newsList1.onLoadMoreComplete();
				DataStore.getDataSource().tweetList.addAll(result);
				twitterListAdapter
						.dataSetChange(DataStore.getDataSource().tweetList);

			} else if (check) {
				newsList1.onRefreshComplete();
			} else {
				newsList1.onLoadMoreComplete();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

		}
	}
	/**
	 * Fetches the Rob filter list once, when none are stored locally, stores each one, and then
	 * starts the first tweet loads.
	 */
	private class RobFilterAsynchTask extends
			AsyncTask<String, List<RobFilter>, List<RobFilter>> {

		@Override
		protected List<RobFilter> doInBackground(String... params) {

			List<RobFilter> filters = new ArrayList<RobFilter>();

			try {
				String xmlResponse = WebUtils.sendGETRequest(params[0]);

				// Expects a JSON object whose "content" array holds objects with "title" and "id"
				// strings. Any missing key or bad JSON returns null.
				JSONObject prodect = new JSONObject(xmlResponse);
				JSONArray tweetarray = prodect.getJSONArray("content");

				for (int i = 0; i < tweetarray.length(); i++) {

					RobFilter item = new RobFilter();
					item.setTitle(tweetarray.getJSONObject(i).getString("title"));
					item.setId(tweetarray.getJSONObject(i).getString("id"));
					// Parsed items get status 0 here; onPostExecute sets each to 1 just before
					// insertion, so every stored filter starts with status 1.
					item.setStatus(0);
					filters.add(item);
				}
				return filters;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<RobFilter> result) {
			// An empty array is not null, so nothing is inserted but the tweet loads still start
			// with whatever stream ids lisaDb returns. On null, a toast is shown and no tweets are
			// requested.
			if (result != null){
				for(RobFilter robFilter:result){
					robFilter.setStatus(1);
					lisaDb.insertRobFilter(robFilter);
				}
				getAllTweets();
			}else {
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
}
