/*
 * Shows the players of DataStore's selectedTeam, using the logged-in user's own team when none is
 * selected. LisaService fetches the players and replies to viewUpdateHandler, which stores them in
 * DataStore.playerList and rebuilds a sectioned list split by isAssistant. onResume fetches again
 * only when the shared isBackPlayerList flag is set. A KILL result from a child screen is passed
 * on, and this screen then closes.
 */
package nl.telvenex.alliance.activities.teams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.adapters.TeamPlayerListAdapter;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class TeamPlayersListActivity extends CustomActivity {

	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.news_top_bar);
		init();
		initTopBar();
	}

	private void init() {
		currentActivity = this;
		// Coming from any agenda path selects tab 3; otherwise the club tab 4 is selected and the
		// view is tracked.
		if (DataStore.getDataSource().isAgendaProgramma || DataStore.getDataSource().isAgendaResult || DataStore.getDataSource().isComingFromAgendaFavorite) {
			setTabSelection(3);
		} else {
			Utils.trackView(currentActivity, "Club_Teams_Selecteer_Team_Spelers");
			setTabSelection(4);
		}
		// The dialog is created before the connectivity check so that onResume can show it again
		// later; the offline branch dismisses it at once.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			// The offline branch skips this fallback, which is why initTopBar repeats it before
			// reading the team name.
			if (DataStore.getDataSource().selectedTeam == null) {
				DataStore.getDataSource().selectedTeam = DataStore.getDataSource().user.getTeam();
			}
			lisaService.getTeamPlayers(DataStore.getDataSource().selectedTeam);
		} else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initTopBar() {

		Button agendaButton = (Button) findViewById(R.id.AgendaButton);
		agendaButton.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		if (DataStore.getDataSource().selectedTeam == null) {
			DataStore.getDataSource().selectedTeam = DataStore.getDataSource().user.getTeam();
		}
		tv.setText(DataStore.getDataSource().selectedTeam.getTeamname());
		tv.setGravity(Gravity.CENTER);
	}

	private void initPlayerList() {

		// A new adapter is built on each reply, so a reload replaces the sections instead of
		// adding to them.
		ListView playerList = (ListView) findViewById(R.id.white_bg_listview);
		SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		Map<String, List<Player>> itemsList = new HashMap<String, List<Player>>();
		// Both lists exist before the loop, so get() never returns null while sorting the players.
		itemsList.put("Ondersteuning", new ArrayList<Player>());
		itemsList.put("Spelers", new ArrayList<Player>());
		boolean isOndersteuningAvailable = false;
		for (Player player : DataStore.getDataSource().playerList) {
			if (!player.isAssistant()) {
				itemsList.get("Spelers").add(player);
			} else {
				isOndersteuningAvailable = true;
				itemsList.get("Ondersteuning").add(player);
			}
		}
		// The Spelers section is always added, even when empty; Ondersteuning is added only if at
		// least one assistant exists. For example, 11 players with 2 assistants give 9 Spelers
		// rows and 2 Ondersteuning rows.
		adapter.addSection("Spelers", new TeamPlayerListAdapter(itemsList.get("Spelers"), currentActivity));
		if (isOndersteuningAvailable) {
			adapter.addSection("Ondersteuning", new TeamPlayerListAdapter(itemsList.get("Ondersteuning"), currentActivity));
		}
		playerList.setAdapter(adapter);
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (DataStore.getDataSource().isBackPlayerList) {
			// The flag is cleared before fetching, so one return to this screen triggers only one
			// reload.
			DataStore.getDataSource().isBackPlayerList = false;
			if (StaticInfo.isInternetOn(currentActivity)) {
				if (DataStore.getDataSource().selectedTeam == null) {
					DataStore.getDataSource().selectedTeam = DataStore.getDataSource().user.getTeam();
				}
				// progressDialog is never null here, because init always creates it during
				// onCreate, before onResume runs.
				progressDialog.show();
				lisaService.getTeamPlayers(DataStore.getDataSource().selectedTeam);
			} else {
				Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
			}
		}
	}

	public Handler	viewUpdateHandler	= new Handler() {

											@SuppressWarnings("unchecked")
											@Override
											public void handleMessage(Message msg) {
												// Code 12 carries a List of Player and 101 stands
												// for a failed request; the progress dialog is
												// dismissed for every code.
												if (msg.what == 12) {
													List<Player> bundle = (List<Player>) msg.obj;
													DataStore.getDataSource().playerList = bundle;
													initPlayerList();
												} else if (msg.what == 101) {
													Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
												}
												if (progressDialog != null) {
													progressDialog.dismiss();
												}
												super.handleMessage(msg);
											}
										};

	/**
	 * Finishes this screen too when a started activity returns the kill result.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent pData) {
		super.onActivityResult(requestCode, resultCode, pData);

		// Setting KILL as this screen's own result lets the close pass on to the screen that
		// started this one for a result.
		if (resultCode == DataStore.getDataSource().KILL) {
			setResult(DataStore.getDataSource().KILL);
			this.finish();
		}
	}
}
