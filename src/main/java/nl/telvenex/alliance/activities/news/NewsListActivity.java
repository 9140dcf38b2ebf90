/*
 * Shows the club's news as a pull-to-refresh list built on the shared news list in DataStore,
 * which the detail screen also reads through newsItemIndex. On creation it wires the list, the
 * sponsor strip and the header buttons, then starts one background fetch if the device is online.
 * Each pull starts a new fetch unless one is already running. A successful fetch replaces the
 * shared list's contents with the server's items and, when the app was opened from a push
 * notification, looks up the news id from the intent and opens that item. Destroying the activity
 * cancels the fetch and clears the DataStore cache.
 */
package nl.telvenex.alliance.activities.news;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.RSSListActivity;
import nl.telvenex.alliance.activities.clubs.ClubRecentResultsActivity;
import nl.telvenex.alliance.adapters.NewsListAdapter;
import nl.telvenex.alliance.beens.news.NewsItem;
import nl.telvenex.alliance.common.SponsorsView;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.listview.PullToRefreshBase;
import nl.telvenex.alliance.util.listview.PullToRefreshListView;

public class NewsListActivity extends CustomActivity {

	private NewsListAdapter newsListAdapter;
	private Activity currentActivity;
	/**
	 * Current fetch task; a pull replaces it with a fresh instance, because an AsyncTask that has
	 * already run cannot be executed again.
	 */
	private MyAsynchNewsTask mnt;
	private MyProgressDialog progressDialog;
	private PullToRefreshListView newsList;
	/**
	 * True while a fetch started by a pull gesture is under way. It suppresses the blocking
	 * progress dialog, and it is reset when the fetch ends.
	 */
	private boolean isRefreshingList = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.news_refreshable_list);
		uploadCutomHeader(R.layout.news_top_bar_new);
		init();
		initSponsorView();
		initNewsList();
		initRssBtn();
		initRecentResultsBtn();
		initBeheerBtn();
	}

	private void init() {
		currentActivity = this;
		setTabSelection(1);
		// The adapter is given the shared DataStore list. onPostExecute refills that same list and
		// then calls dataSetChanged, so no new adapter is needed after a fetch.
		newsListAdapter = new NewsListAdapter(DataStore.getDataSource().newsList,
				currentActivity, true);
		newsList = (PullToRefreshListView) findViewById(R.id.newslist_refreshable);
		mnt = new MyAsynchNewsTask();
		Utils.checkInvoker(currentActivity.getIntent(), currentActivity);
	}
	
	private void initSponsorView() {
		new SponsorsView(currentActivity, 1, SponsorsView.TYPE_NEWS,
				(HorizontalScrollView) findViewById(R.id.sponsors_placeholder));
	}

	private void initNewsList() {
		newsList.setAdapter(newsListAdapter);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				DataStore.getDataSource().newsItemIndex = arg2 - 1; // -1 because
																// of refreshable
																// list
				startActivityForResult(new Intent(NewsListActivity.this,
						NewsDetailActivity.class), 0);
			}
		});
		newsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull that arrives while a fetch is running is ignored. Otherwise the label is
				// stamped with the current time as day/month/year and 24-hour hours:minutes before
				// the new fetch starts.
				if (mnt.getStatus() != AsyncTask.Status.RUNNING) {
					isRefreshingList = true;
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy, HH:mm");
					String label = "Laatste update: "
							+ formatter.format(new Date());
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					// The task built in init, or by an earlier pull, may already have finished, so
					// a new one is needed here.
					mnt = new MyAsynchNewsTask();
					mnt.execute();
				}

			}
		});

		// The first load runs only when the device is online. Offline, the list keeps whatever the
		// shared list already holds and a toast is shown instead.
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (mnt.getStatus() != AsyncTask.Status.RUNNING) {

				mnt.execute((Void[]) null);

			}
		} else {

			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	private void initRssBtn() {
		Button agenda = (Button) findViewById(R.id.RssButton);
		agenda.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				startActivityForResult(new Intent(NewsListActivity.this,
						RSSListActivity.class), 0);
			}
		});
	}

	private void initBeheerBtn() {
		Button Beheer = (Button) findViewById(R.id.BeheerButton);
		// The management button is shown only to a logged-in user who may add news. For everyone
		// else it is set to GONE, so it takes up no space in the header.
		if (DataStore.getDataSource().user.isLogin()
				&& DataStore.getDataSource().user.canAddNews()) {
			Beheer.setVisibility(View.VISIBLE);
			Beheer.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Utils.trackEvent(currentActivity, "ui_action",
							"button_press", "Nieuws_Beheer", null);
					startActivity(new Intent(NewsListActivity.this,
							CustomNewsListActivity.class));
				}
			});
		} else {
			Beheer.setVisibility(View.GONE);
		}
	}
	
	private void initRecentResultsBtn() {
		Button resultsBtn = (Button) findViewById(R.id.ResultsButton);
		resultsBtn.setOnClickListener(new View.OnClickListener() {
					
			public void onClick(View v) {
				startActivity(new Intent(NewsListActivity.this, ClubRecentResultsActivity.class));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a fetch still
		// running cannot refill the list or open a screen after destroy.
		if (mnt != null)
			mnt.cancel(true);
		if (progressDialog != null)
			progressDialog.dismiss();
		// A failure while clearing the cache is only logged, so it cannot stop super.onDestroy
		// from running.
		try {
			DataStore.getDataSource().clearCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private class MyAsynchNewsTask extends
			AsyncTask<Void, Void, List<NewsItem>> {
		private String message;

		@Override
		protected void onPreExecute() {
			if (!isRefreshingList)
				progressDialog = MyProgressDialog.show(currentActivity, null,
						null);
			super.onPreExecute();
		}

		@Override
		protected List<NewsItem> doInBackground(Void... params) {
			// Returns null on any failure and keeps the exception message, because the toast can
			// only be shown from onPostExecute on the main thread.
			List<NewsItem> list = null;
			try {
				list = NewsService.getnewsList();
			} catch (Exception e) {
				Log.w("getNewsList", e);
				message = e.getMessage();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<NewsItem> result) {
			if (result != null) {
				newsList.onRefreshComplete();
				DataStore.getDataSource().newsList.clear();
				DataStore.getDataSource().newsList.addAll(result);
				// For a push notification, the intent extra "ltnid" holds the id of the item to
				// open. The index is reset to -1 and then set to the first matching position. The
				// detail screen opens only if a match is found. The flag is cleared afterwards so
				// later refreshes do not open the item again.
				if (DataStore.getDataSource().isComingFromPushNotif) {

					String newsId = currentActivity.getIntent().getExtras()
							.getString("ltnid");

					DataStore.getDataSource().newsItemIndex = -1;
					for (int i = 0; i < result.size(); i++) {
						NewsItem newsItem = result.get(i);

						if (newsItem.getId().equals(newsId)) {
							DataStore.getDataSource().newsItemIndex = i;
							break;
						}
					}

					if (DataStore.getDataSource().newsItemIndex != -1) {
						Intent intent = new Intent(NewsListActivity.this,
								NewsDetailActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
					}
					DataStore.getDataSource().isComingFromPushNotif = false;

				}
				// The adapter is told only after the shared list has been cleared and refilled.
				newsListAdapter.dataSetChanged();
			} else {
				// On failure the shared list is left unchanged; only the error is shown and the
				// pull indicator is stopped.
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT)
						.show();
				newsList.onRefreshComplete();

			}
			if (progressDialog != null)
				progressDialog.dismiss();
			// The flag is reset on both success and failure, so the next first-style load would
			// show the dialog again.
			isRefreshingList = false;
		}

	}
}
