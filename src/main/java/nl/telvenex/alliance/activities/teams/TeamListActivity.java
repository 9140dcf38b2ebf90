/*
 * Shows a list of teams loaded through TeamService, with three tab buttons that each request a
 * different list (1, 2 or 3). Each request shows a progress dialog. The service answers by sending
 * a message to viewUpdateHandler, which refills teamList in place, refreshes the adapter and
 * switches between the list and an error text. Tapping a team stores it as DataStore's
 * selectedTeam and opens TeamDetailActivity. Logged-in users can also long-press a team to add it
 * as a favourite after confirming a dialog, and can open the favourites screen.
 */
package nl.telvenex.alliance.activities.teams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.TeamListAdapter;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.service.TeamService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class TeamListActivity extends CustomActivity {

	private ListView teamListView;
	private TeamListAdapter teamListAdapter;
	private MyProgressDialog progressDialog;
	private TeamService teamService;
	/**
	 * The same list instance is handed to the adapter and read by getTeamAt, so the handler
	 * refills it with clear/addAll rather than assigning a new list; otherwise the adapter and the
	 * click handlers would read different data.
	 */
	private List<Team> teamList = new ArrayList<Team>();
	private Button tabBtn1, tabBtn2, tabBtn3;
	/**
	 * Team chosen by the last long-press; it must be set before showDialog so the dialog's OK
	 * button adds the right team.
	 */
	private Team teamItem;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private final int DIALOG_ADD_TO_FAVORITE = 1;
	private Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;

		uploadNewView(R.layout.white_layout_list_view);
		uploadCutomHeader(R.layout.team_top_bar);
		// init must run before initTeamList, which uses the adapter and service it creates;
		// viewUpdateHandler is a field initializer, so it is already non-null when init passes it
		// to TeamService.
		init();
		initTeamList();
		initFirstButton();
		initSecondButton();
		initThirdButton();
		initFavouriteButton();
	}

	private void init() {
		// Agenda mode selects tab 3 and skips view tracking; otherwise the club tab 4 is selected
		// and the view is tracked.
		if (DataStore.getDataSource().isAgendaTeam) {
			setTabSelection(3);
		} else {
			Utils.trackView(currentActivity, "Club_Teams");
			setTabSelection(4);
		}
		teamService = new TeamService(viewUpdateHandler);
		teamListAdapter = new TeamListAdapter(teamList, currentActivity, (byte) 2);
		teamListAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {

				super.onChanged();
				// The observer only logs the list size; it does not change any state.
				System.out.println(teamList.size());
			}
		});
	}

	private void initTeamList() {
		teamListView = (ListView) findViewById(R.id.white_listview);
		teamListView.setAdapter(teamListAdapter);
		// These four shared flags are cleared every time the list is set up, so a detail screen
		// opened from here does not carry agenda or club state left by another screen.
		DataStore.getDataSource().isAgendaProgramma = false;
		DataStore.getDataSource().isAgendaResult = false;
		DataStore.getDataSource().isClubProgramma = false;
		DataStore.getDataSource().isClubResult = false;
		teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

				DataStore.getDataSource().selectedTeam = getTeamAt(index);
				startActivityForResult(new Intent(currentActivity, TeamDetailActivity.class), 0);

			}
		});
		// Without a login no long-press listener is set, so the favourite dialog can only be
		// reached by logged-in users.
		if (DataStore.getDataSource().user.isLogin()) {
			teamListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

					teamItem = getTeamAt(index);
					showDialog(DIALOG_ADD_TO_FAVORITE);
					return true;
				}
			});
		}

		// The first load asks for list 1, which matches tab 1 starting disabled. When offline, no
		// request is sent and progressDialog stays null until a tab button creates one.
		if (StaticInfo.isInternetOn(currentActivity)) {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			teamService.getTeamList(1);
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	private void initFavouriteButton() {

		Button button = (Button) findViewById(R.id.FavouriteButton);
		if (DataStore.getDataSource().user.isLogin()) {
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(currentActivity, FavouriteTeamListActivity.class);
					intent.putExtra("option", (byte) 2);
					startActivityForResult(intent, 0);
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
	}

	private void initFirstButton() {
		tabBtn1 = (Button) findViewById(R.id.TeamButton1);
		// A disabled tab marks the current one, and it also stops the same list from being
		// requested twice in a row.
		tabBtn1.setEnabled(false);
		tabBtn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				setTabButtonsState(false, true, true);
				// set-up the dialog box
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
				teamService.getTeamList(1);
			}
		});
	}

	private void initSecondButton() {
		tabBtn2 = (Button) findViewById(R.id.TeamButton2);
		tabBtn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				setTabButtonsState(true, false, true);
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
				teamService.getTeamList(2);
			}
		});

	}

	private void initThirdButton() {
		tabBtn3 = (Button) findViewById(R.id.TeamButton3);
		tabBtn3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {


				setTabButtonsState(true, true, false);
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
				teamService.getTeamList(3);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DataStore.getDataSource().isAgendaTeam) {
			setTabSelection(3);
		} else {
			setTabSelection(4);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_ADD_TO_FAVORITE:
			dialog = createDialog();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	private Dialog createDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("").setIcon(android.R.drawable.stat_sys_warning).setMessage("Do you want to add into your favorite ?").setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which) {

					// This reuses the progress dialog created by the last list request, and the
					// handler dismisses it when the service replies.
					progressDialog.show();
					teamService.getAddFavouriteTeam(teamItem);
				}
			}).setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}

	public Team getTeamAt(int index) {

		return teamList.get(index);
	}

	/**
	 * Each flag set to true enables that tab and gives it blue text; false disables it and makes
	 * its text white to mark it as selected. For example, (false, true, true) marks tab 1 as
	 * current.
	 */
	private void setTabButtonsState(boolean fsate, boolean secState, boolean thstate) {
		tabBtn1.setEnabled(fsate);
		if (fsate) {
			tabBtn1.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			tabBtn1.setTextColor(Color.WHITE);
		}
		tabBtn2.setEnabled(secState);
		if (secState) {
			tabBtn2.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			tabBtn2.setTextColor(Color.WHITE);
		}
		tabBtn3.setEnabled(thstate);
		if (thstate) {
			tabBtn3.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			tabBtn3.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Handles every service reply on the UI thread and re-applies the tab selection each time.
	 * Code 51 carries a List of Team, 20 a String to show in a toast, and 101 stands for a failed
	 * request. For 51 with an empty list, the ListView is hidden and errorText shows
	 * error_no_teams_added.
	 */
	public Handler	viewUpdateHandler	= new Handler() {

											@SuppressWarnings("unchecked")
											@Override
											public void handleMessage(Message msg) {
												if (DataStore.getDataSource().isAgendaTeam) {
													setTabSelection(3);
												} else {
													setTabSelection(4);
												}
												if (msg.what == 51) {
													List<Team> list = (List<Team>) msg.obj;
													teamList.clear();
													teamList.addAll(list);
													teamListAdapter.setTeamList(teamList);
													teamListAdapter.notifyDataSetChanged();
													teamListAdapter.notifyDataSetInvalidated();
													TextView errorText = (TextView) findViewById(R.id.errorText);
													if (list.size() > 0) {
														teamListView.setVisibility(View.VISIBLE);
														errorText.setVisibility(View.GONE);
													} else {
														teamListView.setVisibility(View.GONE);
														errorText.setVisibility(View.VISIBLE);
														errorText.setText(R.string.error_no_teams_added);
													}
												} else if (msg.what == 20) {
													Toast.makeText(currentActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
												} else if (msg.what == 101) {
													Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
												}
												// The dialog is dismissed for any message code,
												// including ones not handled above, so a reply never
												// leaves the spinner showing.
												if (progressDialog != null) {
													progressDialog.dismiss();
												}

												super.handleMessage(msg);
											}
										};
}
