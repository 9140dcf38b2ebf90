/*
 * Shows the results of one pool on one date for a club as a list. init clears the shared
 * clubPoolResultDetailList and binds it to the adapter. It then takes the club id, date and pool
 * id either from push-notification extras or from the recent-results entry chosen earlier. A
 * background task fetches the results and refills that same list in place, and the title comes
 * from the fetched container.
 */
package nl.telvenex.alliance.activities.clubs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.ClubResultDetailListAdapter;
import nl.telvenex.alliance.beens.clubs.ClubResultDetailContainer;
import nl.telvenex.alliance.common.SponsorsView;
import nl.telvenex.alliance.service.ClubPoolResultServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class ClubPoolResultActivity extends CustomActivity{
	
	private Activity currentActivity;

	private TextView title;
	
	/**
	 * Created in init and executed at most once per screen; its result fills the shared list.
	 */
	private MyAsyncClubPoolResultTask poolResultTask;
	private MyProgressDialog progressDialog ;
	
	/** The club result detail list. */
	private ClubResultDetailListAdapter clubResultDetailListAdapter;
	
	private ListView poolResultList; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		currentActivity = this;
		
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.club_pool_result);
		
		init();
	}
	
	/**
	 * Initialiseert de alle variabelen en lists etc...
	 */
	private void init() {
		this.currentActivity = this;
		
		Bundle extras = getIntent().getExtras();
		// ClubRecentResultsActivity passes 1 here; without the extra, tab 4 is selected.
		if (extras != null && extras.containsKey("tab_num"))
			setTabSelection(extras.getInt("tab_num"));
		else
			setTabSelection(4);
		
		initSponsorView();
		title = (TextView) findViewById(R.id.title_text);
		
		/**
		 * Uitklapbare lijst met detail na de uitslagen is geselecteerd.
		 */
		DataStore.getDataSource().clubPoolResultDetailList.clear();
		// The shared list is cleared first so rows from an earlier pool do not show while the new
		// fetch runs. The adapter wraps that list, so the task refills it rather than replacing
		// it.
		clubResultDetailListAdapter = new ClubResultDetailListAdapter(DataStore.getDataSource().clubPoolResultDetailList, (byte) 2, currentActivity);
		poolResultList = (ListView) findViewById(R.id.ClubResultList);
		poolResultList.setAdapter(clubResultDetailListAdapter);
		
		String clubId = null;
		String date = null;
		String plId = null;
		
		// A push launch carries the ids as extras, and the flag is reset so the next normal open
		// reads from DataStore again. Otherwise the ids come from the club and from the
		// clubresultdetailList entry at clubresultdetailItemIndex, which ClubRecentResultsActivity
		// sets before starting this screen.
		if (DataStore.getDataSource().isComingFromPushNotif) {
			// terugzetten naar default
			DataStore.getDataSource().isComingFromPushNotif = false;
			// gegevens uitlezen voor ophalen van de uitslagen
			if (extras != null) {
				clubId = extras.getString("ltcid");
				date = extras.getString("ltd");
				plId = extras.getString("ltplid");
			}
		} else {
			clubId = DataStore.getDataSource().club.getClubID();
			date = DataStore.getDataSource().clubresultdetailList.get(DataStore.getDataSource().clubresultdetailItemIndex).getDate();
			plId = DataStore.getDataSource().clubresultdetailList.get(DataStore.getDataSource().clubresultdetailItemIndex).getPoulId();
		}
		
		// ophalen van de gegevens
		poolResultTask = new MyAsyncClubPoolResultTask();
		// The ids are passed in the order clubId, date, plId, matching params[0], params[1] and
		// params[2] in doInBackground. Without a connection only a toast is shown and the list
		// stays empty.
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (poolResultTask.getStatus() != AsyncTask.Status.RUNNING )
				poolResultTask.execute(clubId, date, plId);
		} else
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * Initialiseert de ClubSponsors die worden weergeven aan de gebruiker.
	 */
	private void initSponsorView() {
		SponsorsView sponsorsView = new SponsorsView(currentActivity, 4, SponsorsView.TYPE_CLUB_POOL_RESULT, (HorizontalScrollView)findViewById(R.id.sponsors_placeholder));
	}
	
	
	private class MyAsyncClubPoolResultTask extends AsyncTask<String, Void, ClubResultDetailContainer> {
		
		/**
		 * Holds the exception message from doInBackground for the toast shown when no result
		 * arrives.
		 */
		private String message;
		
		@Override
		protected void onPreExecute() {			
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true,true);
			super.onPreExecute();
		}
		@Override
		protected ClubResultDetailContainer doInBackground(String... params) {
			
			ClubResultDetailContainer result = null;
			
			try {
				result = ClubPoolResultServices.getClubPoolResultList(params[0], params[1], params[2]);
			} catch (Exception e) {
				Log.w("ClubPoolResultActivity", e);
				 message = e.getMessage();
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(ClubResultDetailContainer result) {
			if (result != null) {
				// On success the title comes from the result, and the shared list is replaced in
				// place before the adapter is told.
				title.setText(result.getTitle());
				DataStore.getDataSource().clubPoolResultDetailList.clear();
				DataStore.getDataSource().clubPoolResultDetailList.addAll(result.getClubResultDetail());	
				
				clubResultDetailListAdapter.dataSetChanged();
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
			}
			
			
			// The dialog is dismissed on both outcomes.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	
	}
	
}
