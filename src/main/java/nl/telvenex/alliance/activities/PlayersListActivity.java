/*
 * Lists the players of the selected team in two sections, players and support staff, loaded from
 * the server. init shows a progress dialog and asks LisaService for the team's players.
 * viewUpdateHandler receives the list as message 12, stores it in DataStore.playerList and builds
 * the sectioned list. Wherever the selected team is null, the code falls back to the logged-in
 * user's team. onResume fetches the list again once when another screen has set isBackPlayerList,
 * for example after a profile photo upload.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.PlayerListAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class PlayersListActivity extends CustomActivity {

	private Activity currentActivity;
	private LisaService lisaService;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.profile_top_bar);
		// init runs before initTopBar; both fill in selectedTeam when it is null, so the title
		// reads a team as long as the user has one.
		init();
		initTopBar();
	}

	private void init() {
		currentActivity = this;
		setTabSelection(2);
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);
		// The handler must exist before LisaService, which reports results through it; it is a
		// field initializer, so it is ready by onCreate.
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			if (DataStore.getDataSource().selectedTeam == null)
				DataStore.getDataSource().selectedTeam = DataStore
						.getDataSource().user.getTeam();
			lisaService
					.getTeamPlayers(DataStore.getDataSource().selectedTeam);
		} else
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
	}

	private void initTopBar() {
		findViewById(R.id.AccountButton).setVisibility(View.INVISIBLE);
		TextView tv = (TextView) findViewById(R.id.PF_Detail_Title);
		if(DataStore.getDataSource().selectedTeam == null){
		DataStore.getDataSource().selectedTeam = DataStore
				.getDataSource().user.getTeam();
		}
		tv.setText(DataStore.getDataSource().selectedTeam
				.getTeamname());
		Button emailBtn = (Button) findViewById(R.id.LisaTeamButton);
		// The width of 100 and right margin of 5 are converted with Utils.pxToDip using the
		// current display metrics; the button opens EmailActivity with request code 0.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) Utils
				.pxToDip(100f, getResources().getDisplayMetrics()),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) Utils.pxToDip(5,
				getResources().getDisplayMetrics());
		emailBtn.setLayoutParams(lp);
		emailBtn.setText(R.string.email_team);
		emailBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(currentActivity,
						EmailActivity.class), 0);
			}
		});
	}

	private void initPlayerList() {
		String players = getResources().getString(R.string.players);
		String supports = getResources().getString(
				R.string.supports);
		ListView playerList = (ListView) findViewById(R.id.white_bg_listview);

		final SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		// The map only groups the players; display order comes from the addSection calls, with
		// players always first and support added only when at least one assistant exists.
		Map<String, List<Player>> itemsList = new HashMap<String, List<Player>>();
		itemsList.put(supports, new ArrayList<Player>());
		itemsList.put(players, new ArrayList<Player>());
		boolean isOndersteuningAvailable = false;
		for (Player player : DataStore.getDataSource().playerList) {
			// Each player goes to exactly one section, based on isAssistant.
			if (!player.isAssistant()) {
				itemsList.get(players).add(player);
			} else {
				itemsList.get(supports).add(player);
				isOndersteuningAvailable = true;
			}
		}
		adapter.addSection(players,
				new PlayerListAdapter(itemsList.get(players), currentActivity));
		if (isOndersteuningAvailable)
			adapter.addSection(
					supports,
					new PlayerListAdapter(itemsList.get(supports),
							currentActivity));
		playerList.setAdapter(adapter);
	}

	// 12: team players loaded, 101: request failed
	public Handler viewUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 12) {
				// msg.obj must be a List<Player>; the cast is unchecked.
				DataStore.getDataSource().playerList = (List<Player>) msg.obj;
				initPlayerList();
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
			}
			if (progressDialog != null)
				progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the request, so each time another screen sets it, the list
		// reloads only once; progressDialog was created in init, so it exists here.
		if (DataStore.getDataSource().isBackPlayerList) {
			DataStore.getDataSource().isBackPlayerList = false;
			if (StaticInfo.isInternetOn(currentActivity)) {
				if (DataStore.getDataSource().selectedTeam == null)
					DataStore.getDataSource().selectedTeam = DataStore
							.getDataSource().user.getTeam();
				progressDialog.show();
				lisaService
						.getTeamPlayers(DataStore.getDataSource().selectedTeam);
			} else
				Toast.makeText(currentActivity, R.string.toast_no_connectivity,
						Toast.LENGTH_LONG).show();
		}
	}
}
