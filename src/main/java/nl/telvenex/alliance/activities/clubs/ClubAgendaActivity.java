/*
 * Shows the club agenda, which includes section header rows, and opens the detail of a tapped
 * entry. onCreate first creates the adapter over DataStore's shared clubagendaList and binds it,
 * then starts the fetch. On success the list contents are replaced in place and the adapter is
 * notified, so the adapter must be bound before the task finishes. Taps on header rows are
 * ignored; other taps store the position in clubagendaItemIndex for ClubAgendaDetailActivity.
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
import nl.telvenex.alliance.adapters.ClubAgendaListAdapter;
import nl.telvenex.alliance.beens.clubs.ClubAgenda;
import nl.telvenex.alliance.service.ClubAgendaServices;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

public class ClubAgendaActivity extends CustomActivity {
	private Activity currentActivity;
	private MyAsynchClubAgendaTask mnt;
	private MyProgressDialog progressDialog;
	private ClubAgendaListAdapter clubagendaListAdapter;
	private ListView clubagendaList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.club_agenda_list);
		setTabSelection(4);
		init();
		// Must follow init, which creates the adapter, list view and task used here.
		initAgendaList();
	}

	private void init() {
		currentActivity = this;
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText("Agenda");
		// Wraps the shared list itself, so a later clear/addAll plus notifyDataSetChanged
		// refreshes the rows without a new adapter.
		clubagendaListAdapter = new ClubAgendaListAdapter(
				DataStore.getDataSource().clubagendaList , currentActivity);
		clubagendaList = (ListView) findViewById(R.id.ClubAgendaList);
		mnt = new MyAsynchClubAgendaTask();
	}

	private void initAgendaList() {

		clubagendaList.setAdapter(clubagendaListAdapter);
		clubagendaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row view's tag is read as its entry; rows flagged isSection are headers and
				// open nothing.
				ClubAgenda agenda = (ClubAgenda) view.getTag();
				if (!agenda.isSection) {
					// The position counts header rows too, matching the indexes the detail screen
					// uses on clubagendaList.
					DataStore.getDataSource().clubagendaItemIndex = position;
					startActivityForResult(new Intent(ClubAgendaActivity.this,
							ClubAgendaDetailActivity.class), 0);
				}
			}
		});
		// With no connectivity nothing is fetched, and the list shows whatever the shared list
		// already holds.
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (mnt.getStatus() != AsyncTask.Status.RUNNING)
				mnt.execute();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,Toast.LENGTH_LONG).show();
		}
	}

	private class MyAsynchClubAgendaTask extends
			AsyncTask<Void, Void, List<ClubAgenda>> {
		private String message;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(currentActivity, "", "",true, true);
			super.onPreExecute();
		}

		@Override
		protected List<ClubAgenda> doInBackground(Void... params) {
			List<ClubAgenda> list = null;
			try {
				list = ClubAgendaServices.getclubagendaList();
			} catch (Exception e) {
				Log.w("getactiesList", e);
				// A null result signals failure, and this message goes to the toast.
				message = e.getMessage();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ClubAgenda> result) {
			if (result != null) {
				// Replaces the contents in place so the adapter, which holds this same list, sees
				// the new rows.
				DataStore.getDataSource().clubagendaList.clear();
				DataStore.getDataSource().clubagendaList.addAll(result);
				clubagendaListAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(currentActivity, message, Toast.LENGTH_SHORT).show();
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
