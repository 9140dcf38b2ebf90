/*
 * Lists promotions and opens the detail screen for the one tapped. onCreate starts a background
 * fetch when online. Its result replaces the contents of DataStore's shared actiesList, which both
 * the list adapter and ActiesDetailActivity read. A tap stores the row position in actiesItemIndex
 * before launching the detail screen, so positions must match the list order. Destroying the
 * screen clears the shared cache.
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

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.ActiesListAdapter;
import nl.telvenex.alliance.beens.clubs.Acties;
import nl.telvenex.alliance.service.ActiesServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class ActiesListActivity extends CustomActivity {
	private Activity currentActivity;
	private MyAsynchActiesTask mnt;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadCutomHeader(R.layout.acties_top_bar);
		uploadNewView(R.layout.acties_list);
		setTabSelection(4);
		init();
	}

	private void init() {
		currentActivity = this;
		// A new task is created on each call because an AsyncTask can execute only once; the
		// status check guards only this new instance.
		mnt = new MyAsynchActiesTask();
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (mnt.getStatus() != AsyncTask.Status.RUNNING)
				mnt.execute();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Binds an adapter over the shared list itself; an empty list hides the ListView and shows the
	 * no-promotions message instead.
	 */
	private void initActiesList() {
		ListView actiesList = (ListView) findViewById(R.id.actieslist);
		TextView errorText = (TextView) findViewById(R.id.errorText);
		if (DataStore.getDataSource().actiesList.size() > 0) {
			actiesList.setVisibility(ListView.VISIBLE);
			errorText.setVisibility(TextView.GONE);
			ActiesListAdapter actiesListAdapter = new ActiesListAdapter(	DataStore.getDataSource().actiesList,currentActivity);
			actiesList.setAdapter(actiesListAdapter);
			actiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The row position becomes the index ActiesDetailActivity uses to read
					// actiesList.
					DataStore.getDataSource().actiesItemIndex = arg2;
					startActivityForResult(new Intent(ActiesListActivity.this,
							ActiesDetailActivity.class), 0);
				}
			});
		} else {
			actiesList.setVisibility(ListView.GONE);
			errorText.setVisibility(TextView.VISIBLE);
			errorText.setText(R.string.error_no_promotions_added);
		}
	}

	private class MyAsynchActiesTask extends
			AsyncTask<Void, Void, List<Acties>> {
		private String message;

		@Override
		protected void onPreExecute() {
			// Kept in the activity field so onPostExecute can dismiss it.
			progressDialog = MyProgressDialog.show(currentActivity, "", "",
					true, true);
			super.onPreExecute();
		}

		@Override
		protected List<Acties> doInBackground(Void... params) {
			List<Acties> list = null;
			try {
				list = ActiesServices.getactiesList();
			} catch (Exception e) {
				Log.w("getActiesList", e);
				// A null list signals failure, and this message is shown in the toast.
				message = e.getMessage();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<Acties> result) {
			if (result != null) {
				// Clear plus addAll keeps the same list instance that the detail screen reads,
				// replacing only its contents.
				DataStore.getDataSource().actiesList.clear();
				DataStore.getDataSource().actiesList.addAll(result);
				initActiesList();
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT)
						.show();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// A failure while clearing is only printed, so super.onDestroy still runs.
			DataStore.getDataSource().clearCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
