/*
 * Shows the user's favourite teams and lets them open or delete one. init asks TeamService for the
 * list, and TeamService reports back through viewUpdateHandler, which stores the list in the
 * shared DataStore and builds the ListView. A long press remembers the item and opens a
 * confirmation dialog; confirming sends a delete request, and the delete result (what 21) triggers
 * a fresh fetch that redraws the list. Tapping an item copies its fields into DataStore's
 * selectedTeam before opening the detail screen.
 */
package nl.telvenex.alliance.activities.teams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.FavouriteTeamListAdapter;
import nl.telvenex.alliance.beens.clubs.FavouriteTeam;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.service.TeamService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class FavouriteTeamListActivity extends CustomActivity {

	// Instance variables
	private MyProgressDialog progressDialog;

	private TeamService teamService;

	private Activity currentActivity;

	public Handler viewUpdateHandler;

	private FavouriteTeam teamItem;

	/**
	 * Dialog id used by the long-press listener; onCreateDialog maps it to the delete confirmation
	 * built by createDialog.
	 */
	private final int DIALOG_ADD_TO_FAVORITE = 1;

	public static final byte FROM_AGENDA = 1;
	public static final byte FROM_CLUBS = 2;
	/**
	 * Set from the "option" extra in init, or FROM_CLUBS when that extra is missing; it only
	 * decides which tab is highlighted.
	 */
	private byte currentType;

	public FavouriteTeamListActivity() {
		// Built in the constructor so the handler already exists when init passes it to
		// TeamService.
		viewUpdateHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// 19: favourite list loaded, 21: favourite deleted, 101: request failed
				if (msg.what == 19) {
					// The list is kept in DataStore because the click listeners look items up
					// there by list position.
					DataStore.getDataSource().favouriteTeamList = (List<FavouriteTeam>) msg.obj;
					initFavoritesList();
				} else if (msg.what == 21) {
					// After a delete, the list is fetched again; the what-19 reply that follows
					// redraws it.
					teamService.getFavouriteTeamList();
				} else if (msg.what == 101) {
					Toast.makeText(currentActivity, "post Request Failed",
							Toast.LENGTH_LONG).show();
				}

				// Runs for every message, so each reply, including failures, closes the spinner
				// shown by init or by the delete confirmation.
				if (progressDialog != null)
					progressDialog.dismiss();

				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentActivity = this;
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.profile_top_bar);

		init();

		initTopBar();
	}

	/** Initialize variables and progress dialog */
	private void init() {

		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("option"))
			currentType = extras.getByte("option");
		else
			currentType = FROM_CLUBS;

		// Tab 4 is chosen only when opened from clubs and DataStore's agenda flag is off; every
		// other case selects tab 3.
		if(currentType == FROM_CLUBS && !DataStore.getDataSource().isComingFromAgendaFavorite)
		{
			setTabSelection(4);
		}
		else
		{
			setTabSelection(3);
		}
		currentActivity = this;
		// On a restart the dialog already exists, so it is shown again rather than created twice.
		if (progressDialog == null)
			progressDialog = MyProgressDialog.show(currentActivity, "", "",
					true, true);
		else
			progressDialog.show();

		teamService = new TeamService(viewUpdateHandler);
		// With no connection no request is sent and no message will arrive, so the spinner must be
		// dismissed here.
		if (StaticInfo.isInternetOn(currentActivity))
			teamService.getFavouriteTeamList();
		else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
		}
	}

	/** Initialize Top Bar */
	private void initTopBar() {
		((Button) findViewById(R.id.AccountButton)).setVisibility(View.INVISIBLE);

		Button addTeam = (Button) findViewById(R.id.LisaTeamButton);
		// Width 120 and right margin 5 are converted with Utils.pxToDip using the screen's display
		// metrics.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) Utils.pxToDip(120, getResources().getDisplayMetrics()),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = (int) Utils.pxToDip(5, getResources()
				.getDisplayMetrics());
		addTeam.setLayoutParams(lp);
		addTeam.setText(R.string.add_team);
		addTeam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 0; the result is checked in onActivityResult for the KILL code.
				startActivityForResult(new Intent(currentActivity,
						TeamListActivity.class), 0);
			}
		});

		((TextView) findViewById(R.id.PF_Detail_Title))
				.setText(R.string.title_favorites);

	}

	/** Initialize favorite list with listener */
	private void initFavoritesList() {
		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		TextView errorText = (TextView) findViewById(R.id.errorText);

		// An empty list hides the ListView and shows errorText with the no-teams message instead.
		if (DataStore.getDataSource().favouriteTeamList.size() > 0) {

			newsList.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);

			newsList.setAdapter(new FavouriteTeamListAdapter(
					DataStore.getDataSource().favouriteTeamList, currentActivity));

			newsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// arg2 is the tapped position; teamItem keeps the choice so the dialog's OK
					// button knows what to delete.
					teamItem = DataStore.getDataSource().favouriteTeamList
							.get(arg2);

					// The dialog is created once and cached, but its OK handler reads teamItem
					// when clicked, so it always deletes the latest long-pressed team.
					showDialog(DIALOG_ADD_TO_FAVORITE);
					return true;
				}
			});

			newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					teamItem = DataStore.getDataSource().favouriteTeamList
							.get(arg2);
					// The detail screen is started without extras, so the selection reaches it
					// only through this DataStore field.
					DataStore.getDataSource().selectedTeam = new Team();
					DataStore.getDataSource().selectedTeam.setTeamid(teamItem
							.getTeamid());
                    DataStore.getDataSource().selectedTeam.setTeamname(teamItem.getTeamname());
					DataStore.getDataSource().selectedTeam
							.setTeamfederationpoolid(teamItem
									.getTeamFederationPoolId());
					DataStore.getDataSource().selectedTeam
							.setShowRanking(teamItem.isShowRanking());
					DataStore.getDataSource().selectedTeam
							.setShowResult(teamItem.isShowResult());

					startActivity(new Intent(currentActivity,
							TeamDetailActivity.class));

				}
			});

			// The hint appears each time a non-empty list is rebuilt.
			Toast.makeText(currentActivity, R.string.toast_long_press_delete,
					Toast.LENGTH_LONG).show();

		} else {
			newsList.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(R.string.error_no_teams_added);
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
			// Unknown ids yield null.
			dialog = null;
		}
		return dialog;
	}

	private Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("")
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(R.string.dialog_msg_delete_favorite)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// The spinner stays up until the handler gets the delete reply.
								progressDialog.show();
								teamService.getDeleteFavouriteTeam(teamItem);
							}
						}).setNegativeButton(android.R.string.cancel, null);

		return builder.create();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reruns init, so the list, tab and spinner are refreshed.
		init();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A KILL result is passed up with the same code and this screen closes, letting a stack of
		// screens shut down together.
		if (resultCode == DataStore.getDataSource().KILL) {
			setResult(DataStore.getDataSource().KILL);
			finish();
		}
	}

}
