/*
 * Lists a club's recent results with pull-to-refresh. init clears the shared clubresultdetailList,
 * binds it to an adapter and starts a background fetch when online. Each pull starts a fresh task
 * unless one is still running, and the isRefreshingList flag keeps the progress dialog away during
 * a pull. Tapping a result row stores its index in DataStore and opens ClubPoolResultActivity,
 * which reads the date and pool id of that entry.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import nl.telvenex.alliance.service.ClubResultDetailServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.listview.PullToRefreshBase;
import nl.telvenex.alliance.util.listview.PullToRefreshListView;

public class ClubRecentResultsActivity extends CustomActivity{
	
	private Activity currentActivity;
	private MyProgressDialog progressDialog ;
	
	/**
	 * Replaced by a new instance on each refresh, because an AsyncTask can be executed only once;
	 * the RUNNING checks always look at the latest instance.
	 */
	private MyAsyncClubResultDetailTask mcrdt;
	
	/** The club result detail list. */
	private ClubResultDetailListAdapter clubResultDetailListAdapter;
	
	private PullToRefreshListView resultdetail_list;
	
	//set global helper variable which holds the state of current list (refreshing/not refreshing) 
	private boolean isRefreshingList = false;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		currentActivity = this;
		uploadNewView(R.layout.club_result_detail_list);
		uploadCutomHeader(R.layout.topbar_one_textview);

		
		initTopBar();
		init();
	}
	
	/**
	 * Initialiseert de titel op de top-bar.
	 */
	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.title_recent_results);
	}
	
	
	/**
	 * Initialiseert de alle variabelen en lists etc...
	 */
	private void init() {
		this.currentActivity = this;
		
		// Selects tab 1; the same number is passed on to ClubPoolResultActivity so that it keeps
		// this tab.
		setTabSelection(1);
				
		mcrdt = new MyAsyncClubResultDetailTask();
		// Cleared before binding so stale rows from an earlier visit do not show. The adapter
		// wraps this shared list, which the task refills in place.
		DataStore.getDataSource().clubresultdetailList.clear();
		clubResultDetailListAdapter = new ClubResultDetailListAdapter(DataStore.getDataSource().clubresultdetailList, (byte) 1, currentActivity);					
		resultdetail_list = (PullToRefreshListView) findViewById(R.id.clubResultDetailList_refreshable);
		resultdetail_list.setAdapter(clubResultDetailListAdapter);
		
		
		/**
		 * Als het item op resultdetaillist is geselecteerd.
		 */
		resultdetail_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
			{
				// Rows are identified by the ClubResultDetail stored as the view tag; rows whose
				// item has a title are ignored.
				ClubResultDetail clubResultDetail = (ClubResultDetail) view.getTag();
				if (clubResultDetail != null && clubResultDetail.getTitle() == null){
					// The stored index is one less than the clicked position, so a row at position
					// 3 selects clubresultdetailList entry 2. ClubPoolResultActivity then reads
					// the date and pool id of that entry.
					DataStore.getDataSource().clubresultdetailItemIndex = position - 1;
					Intent intent = new Intent(currentActivity, ClubPoolResultActivity.class);
					// Makes ClubPoolResultActivity select tab 1 instead of its default of 4.
					intent.putExtra("tab_num", 1);
					startActivityForResult(intent,0);
				}
			}
		});
		
		resultdetail_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {				
		     				
				// haal automatisch de meeste recente resultaten
				if (mcrdt.getStatus() != AsyncTask.Status.RUNNING) {
					// Set before execute so that onPreExecute skips the progress dialog; the
					// pull-to-refresh header shows progress instead.
					isRefreshingList = true;
					SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
					// The label shows the current time as day/month/year, then hour and minute on
					// a 24-hour clock.
					String datetime = "Laatste update: " + formatter.format(new Date());
		     		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(datetime);

		     		// A new task is needed because the earlier instance has already been executed.
		     		mcrdt = new MyAsyncClubResultDetailTask();
					mcrdt.execute();
		    	}			
			}
		});
		
		// The first load runs only when online; pulls to refresh do not check connectivity.
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (mcrdt.getStatus() != AsyncTask.Status.RUNNING) 
				mcrdt.execute();
		} else
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
	}


	
	

	private class MyAsyncClubResultDetailTask extends AsyncTask<Void, Void, ClubResultDetailContainer> {
		
		private String message;
		
		@Override
		protected void onPreExecute() {
			// A progress dialog is shown only for a normal load, not during a pull.
			if (!isRefreshingList)
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true,true);
			super.onPreExecute();
		}
		@Override
		protected ClubResultDetailContainer doInBackground(Void... params) {
			
			ClubResultDetailContainer result = null;
			
			try {
				result = ClubResultDetailServices.getClubRecentResults();
			} catch (Exception e) {
				Log.w("ClubRecentResultsActivity", e);
				 message = e.getMessage();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ClubResultDetailContainer result) {
			if (result != null) {
				// The list is refilled in place so the adapter sees the new rows.
				resultdetail_list.onRefreshComplete();
				
				DataStore.getDataSource().clubresultdetailList.clear();
				DataStore.getDataSource().clubresultdetailList.addAll(result.getClubResultDetail());	
				
				clubResultDetailListAdapter.dataSetChanged();
			} else {
				resultdetail_list.onRefreshComplete();
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
			
			if (progressDialog != null)
				progressDialog.dismiss();		
			
			// Reset after every run, success or failure, so the next task counts as a normal load
			// unless another pull sets the flag again.
			isRefreshingList = false;
		}

	}	

	
}
