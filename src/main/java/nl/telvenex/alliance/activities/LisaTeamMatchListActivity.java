/*
 * Shows the matches of a team fetched through TeamService and opens a detail screen for a tapped
 * match. onCreate starts the request in init and fills the header in initTopBar. The handler then
 * stores the match list in DataStore and either builds the list or shows an empty message. A tap
 * passes the chosen match through DataStore fields before LisaMatchDetailActivity starts.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.TeamDetailListAdapter;
import nl.telvenex.alliance.service.TeamService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * Toont de team wedstrijden.
 */
public class LisaTeamMatchListActivity extends CustomActivity {

	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	private TeamService teamService;

	/**
	 * Handler voor UI thread.
	 */
	public Handler viewUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 11 stores and draws the list, and code 101 shows a failure toast; the progress
			// dialog is closed for every message.
			if (msg.what == 11) {
				DataStore.getDataSource().matchesList = (List) msg.obj;
				initMatchDetail();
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
		currentActivity = this;
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.news_top_bar);
		init();
		initTopBar();
	}

	/**
	 * Initialiseert
	 */
	private void init() {
		currentActivity = this;
		setTabSelection(2);
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);
		teamService = new TeamService(viewUpdateHandler);
		// When offline no request goes out, so the handler receives no message for this load.
		if (StaticInfo.isInternetOn(currentActivity)) {
			teamService.getTeamMachesList();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Initialiseert de top bar
	 */
	private void initTopBar() {
		Button agendaButton = (Button) findViewById(R.id.AgendaButton);
		agendaButton.setVisibility(View.GONE);
		TextView headertext = (TextView) findViewById(R.id.News_Detail_Title);
		// With no team chosen, the user's own team becomes selectedTeam, so the title below reads
		// a set team.
		if (DataStore.getDataSource().selectedTeam == null) {
			DataStore.getDataSource().selectedTeam = DataStore
					.getDataSource().user.getTeam();
		}
		headertext.setText(DataStore.getDataSource().selectedTeam.getTeamname());
		headertext.setGravity(Gravity.CENTER);

	}

	/**
	 * Initialiseert de match details.
	 */
	private void initMatchDetail() {
		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		// matchesList is filled by the handler before this runs; its size decides between showing
		// the list and showing the no-matches message.
		if (DataStore.getDataSource().matchesList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);

			newsList.setAdapter(new TeamDetailListAdapter(
					DataStore.getDataSource().matchesList, currentActivity, true));
			newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Both values are written before startActivityForResult, so they are in place
					// when the detail screen starts; arg2 indexes matchesList, the list the
					// adapter shows.
					DataStore.getDataSource().lisamatchesindex = arg2;
					DataStore.getDataSource().changePresenceMatchId = DataStore
							.getDataSource().matchesList.get(arg2).getMatchid();

					startActivityForResult(new Intent(currentActivity,
							LisaMatchDetailActivity.class), 0);
				}
			});
		} else {
			newsList.setVisibility(View.GONE);
			TextView errorText = (TextView) findViewById(R.id.errorText);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(R.string.error_no_matches);
		}
	}
}
