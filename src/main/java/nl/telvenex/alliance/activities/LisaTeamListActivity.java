/*
 * Lists the team entries and lets the user pick one. init shows the team list cached in DataStore,
 * or fetches it through LisaService when the cache is null or empty. A tap sends the picked entry
 * to editPersonalTeam. The handler stores a fetched list and draws it; on the edit reply it copies
 * the returned team into the stored user, flags the profile for update and closes the screen.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.TeamListAdapter;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.PreferenceManager;

/**
 * Toont de lisa team lijst.
 */
public class LisaTeamListActivity extends CustomActivity {

	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	private LisaService teamService;
	private PreferenceManager pm;

	/**
	 * Handler voor UI thread.
	 */
	public Handler viewUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 8 stores and draws the list, code 18 applies the edited user and finishes, and
			// code 101 shows a failure toast; the dialog closes on every message.
			if (msg.what == 8) {
				DataStore.getDataSource().lisaTeam = (List) msg.obj;
				startListActivity();
			} else if (msg.what == 18) {
				User userVo = (User) msg.obj;
				updateUser(userVo);
				DataStore.getDataSource().updateProfile = true;
				currentActivity.finish();
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.white_list_layout);
		currentActivity = this;
		init();
	}

	/**
	 * Initialiseert
	 */
	private void init() {
		setTabSelection(2);
		teamService = new LisaService(viewUpdateHandler);
		// A cached non-empty list skips both the network call and the progress dialog.
		if (DataStore.getDataSource().lisaTeam == null
				|| DataStore.getDataSource().lisaTeam.size() == 0) {
			progressDialog = MyProgressDialog.show(currentActivity, "", "",
					true, true);
			teamService.getUserPersonalTeam();
		} else {
			startListActivity();
		}
	}

	/**
	 * Start de list Activity
	 */
	private void startListActivity() {

		ListView lisaTeamList = (ListView) findViewById(R.id.white_bg_listview);

		lisaTeamList.setAdapter(new TeamListAdapter(
				DataStore.getDataSource().lisaTeam, currentActivity,
				(byte) 1));

		lisaTeamList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				progressDialog = MyProgressDialog.show(currentActivity, "",
						"", true, true);
				// arg2 is the tapped position, used as an index into the same list the adapter
				// shows.
				teamService.editPersonalTeam(DataStore.getDataSource().lisaTeam
						.get(arg2));

			}
		});

	}

	/**
	 * Update de gebruiker
	 */
	private void updateUser(User user) {
		pm = new PreferenceManager(currentActivity);

		// A reply without a team leaves the stored team as it is.
		if (user.getTeam() != null) {

			DataStore.getDataSource().user.setTeam(user.getTeam());
			// Called after setTeam, so the shared user already holds the new team when it is
			// saved.
			pm.saveUser();
		}
	}
}
