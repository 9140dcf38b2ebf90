/*
 * Shows the result detail list for a club. The data is loaded from ClubResultDetailServices in a
 * background task and kept in the shared DataStore list that the adapter reads. init clears that
 * list, binds the adapter, wires the tap and pull-to-refresh handlers, and starts the first load
 * when a connection exists. Every load runs through MyAsyncClubResultDetailTask: the refresh flag
 * decides whether a modal progress dialog appears, and onPostExecute swaps the list contents, sets
 * the title and resets the flag. Tapping a row hands its index to ClubPoolResultActivity through
 * DataStore.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.ClubResultDetailListAdapter;
import nl.telvenex.alliance.beens.clubs.ClubResultDetail;
import nl.telvenex.alliance.beens.clubs.ClubResultDetailContainer;
import nl.telvenex.alliance.common.SponsorsView;
import nl.telvenex.alliance.service.ClubResultDetailServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.listview.PullToRefreshBase;
import nl.telvenex.alliance.util.listview.PullToRefreshListView;

public class ClubResultDetailActivity extends CustomActivity {
	private Activity currentActivity;
	private PullToRefreshListView resultdetail_list;
	private ClubResultDetailListAdapter clubResultDetailListAdapter;
	/**
	 * True only while a pull-to-refresh load runs, so that onPreExecute skips the modal dialog;
	 * onPostExecute sets it back to false on both success and failure.
	 */
	private boolean isRefreshingList = false;
	private TextView selectedClubName;
	/**
	 * The current load task; an AsyncTask can run only once, so each refresh replaces this field
	 * with a new instance.
	 */
	private MyAsyncClubResultDetailTask mcrdt;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.club_result_detail_list);
		uploadCutomHeader(R.layout.topbar_one_textview);
		init();
		initSponsorView();

	}

	private void init() {
		currentActivity = this;
		setTabSelection(4);
		selectedClubName = (TextView) findViewById(R.id.title_text);
		mcrdt = new MyAsyncClubResultDetailTask();
		// Cleared before the adapter is built so that data from an earlier visit is not shown
		// while the new load is pending.
		DataStore.getDataSource().clubresultdetailList.clear();
		clubResultDetailListAdapter = new ClubResultDetailListAdapter(DataStore
				.getDataSource().clubresultdetailList,
				(byte) 1,
				currentActivity);
		resultdetail_list = (PullToRefreshListView) findViewById(R.id.clubResultDetailList_refreshable);
		resultdetail_list.setAdapter(clubResultDetailListAdapter);
		resultdetail_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's data is read from the view tag, not looked up in the adapter
						// by position.
						ClubResultDetail clubResultDetail = (ClubResultDetail) view
								.getTag();
						if (clubResultDetail != null) {
							// Only rows without a title open the pool result screen; titled rows
							// do nothing when tapped.
							if (clubResultDetail.getTitle() == null) {
								// The stored index is one less than the reported position, e.g. a
								// tap at position 3 stores 2.
								DataStore.getDataSource().clubresultdetailItemIndex = position - 1;
								startActivityForResult(
										new Intent(currentActivity,
												ClubPoolResultActivity.class), 0);
							}
						}
					}
				});

		resultdetail_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// A pull that arrives while a load is still running is ignored.
				if (mcrdt.getStatus() != AsyncTask.Status.RUNNING) {

					isRefreshingList = true;
					SimpleDateFormat formatter = new SimpleDateFormat(
							"dd/MM/yyyy, HH:mm");
					String dateStr = "Laatste update: "
							+ formatter.format(new Date());
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							dateStr);

					// A new task is needed because a finished AsyncTask cannot be executed again.
					mcrdt = new MyAsyncClubResultDetailTask();
					mcrdt.execute();

				}
			}
		});
		// Without a connection only a toast is shown, and the list stays empty until the user
		// pulls to refresh.
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (mcrdt.getStatus() != AsyncTask.Status.RUNNING) {
				mcrdt.execute();
			}
		} else {
			Toast.makeText(currentActivity,
					R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	private void initSponsorView() {
		new SponsorsView(currentActivity,
				4, SponsorsView.TYPE_CLUB_RESULT_DETAIL,
				(HorizontalScrollView) findViewById(R.id.sponsors_placeholder));
	}

	private class MyAsyncClubResultDetailTask extends
			AsyncTask<Void, Void, ClubResultDetailContainer> {

		private String message;

		@Override
		protected void onPreExecute() {
			if (!isRefreshingList) {
				progressDialog = MyProgressDialog.show(currentActivity, "", "",
						true, true);
			}
			super.onPreExecute();
		}

		@Override
		protected ClubResultDetailContainer doInBackground(Void... params) {
			ClubResultDetailContainer result = null;
			try {
				result = ClubResultDetailServices.getClubResultDetailList();
			} catch (Exception e) {
				Log.w("getclubresultList", e);
				// Kept for the failure toast in onPostExecute.
				message = e.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ClubResultDetailContainer result) {
			if (result != null) {
				selectedClubName.setText(result.getTitle());
				// onRefreshComplete is called on both paths so the pull indicator stops even when
				// the load fails.
				resultdetail_list.onRefreshComplete();
				// The contents are replaced in place because the adapter holds this same list
				// object.
				DataStore.getDataSource().clubresultdetailList.clear();
				DataStore.getDataSource().clubresultdetailList.addAll(result
						.getClubResultDetail());
				clubResultDetailListAdapter.dataSetChanged();
			} else {
				resultdetail_list.onRefreshComplete();
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT)
						.show();
			}

			// Null if no dialog has been shown yet, as when every load so far came from a pull.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			isRefreshingList = false;

		}

	}
}
