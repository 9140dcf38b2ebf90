/*
 * Shows the tasks for one match. The header comes from the match that DataStore selects by index.
 * LisaService then fetches the task list and posts it to viewUpdateHandler, which stores it in
 * DataStore and rebuilds a list grouped by formatted date. A progress dialog is shown before each
 * fetch, on create and on every restart, and is dismissed by the handler or at once when offline.
 * Team assistants get an add-task button that writes team and match ids into DataStore before
 * opening the add screen.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.agenda.AgendaDetailAddTakenActivity;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.adapters.TakenTaskListAdapter;
import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.beens.clubs.MatchTaken;
import nl.telvenex.alliance.beens.profile.Taken;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.ImageDownloader;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class LisaMatchDetailTakenActivity extends CustomActivity {

	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	private LisaService lisaService;
	Match match;

	/**
	 * The layout must be loaded before the header and top bar look up their views. The dialog must
	 * exist before init(), because the offline branch in init() dismisses it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.currentActivity = this;
		uploadNewView(R.layout.match_taken_detail);
		uploadCutomHeader(R.layout.agenda_top_bar);
		initTopBar();
		initTakenDetail();
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		init();

	}

	/**
	 * Reuses the dialog made in onCreate when it is still held, then fetches again, so the list
	 * reflects tasks added while the activity was stopped.
	 */
	protected void onRestart() {
		super.onRestart();
		if (progressDialog == null) {
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);

		} else {
			progressDialog.show();
		}
		init();
	}

	private void init() {

		currentActivity = this;
		setTabSelection(2);
		// A new service is built on each call, bound to viewUpdateHandler, so every reply,
		// including failures, comes back through that handler.
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity))
			lisaService.getMatchTakenList();
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initTakenDetail() {

		findViewById(R.id.Team_Arrow).setVisibility(View.INVISIBLE);

		// lisamatchesindex must be a valid position in matchesList, otherwise get throws an
		// IndexOutOfBoundsException before any view is filled.
		match = DataStore.getDataSource().matchesList.get(DataStore.getDataSource().lisamatchesindex);
		ImageView imgIcon = (ImageView) findViewById(R.id.Team_Image);

		TextView header = (TextView) findViewById(R.id.Team_Name);
		TextView left = (TextView) findViewById(R.id.TeamLeftItem);
		TextView right = (TextView) findViewById(R.id.TeamNameRightItem);

		header.setTypeface(null, Typeface.BOLD);
		right.setTypeface(null, Typeface.BOLD);

		right.setVisibility(View.VISIBLE);

		// With no logo URL, the image view keeps whatever the layout gives it.
		if (match.getClublogo() != null)
			ImageDownloader.getImageDownloader().download(match.getClublogo(), imgIcon);
		left.setText(Utils.getFormatedDateStringWithoutComma(match.getDate()) + " " + match.getTime());
		header.setText(match.getOpponentclubname() + " " + match.getOpponentteamname());
		if (match.getIshome())
			right.setText(R.string.home);
		else
			right.setText(R.string.away);

	}

	private void initTopBar() {

		Button addTask = (Button) findViewById(R.id.RightFirstButton);
		addTask.setText(R.string.add_task);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)Utils.pxToDip(110, this.getResources().getDisplayMetrics()),
	             LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.rightMargin = (int)Utils.pxToDip(5, this.getResources().getDisplayMetrics());
		addTask.setLayoutParams(lp);
		// INVISIBLE rather than GONE, so non-assistants still get the button's space in the bar.
		if(DataStore.getDataSource().user.getTeam().isAssistant()){
			addTask.setVisibility(View.VISIBLE);
		}else{
			addTask.setVisibility(View.INVISIBLE);
		}

		addTask.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Integer.parseInt throws NumberFormatException if either id string is not
				// numeric. The match id comes from changePresenceMatchId, not from the match
				// field.
				DataStore.getDataSource().rootDetailItem.teamid  = Integer.parseInt( DataStore.getDataSource().user.getTeam().getTeamid());
				DataStore.getDataSource().rootDetailItem.matchid  = Integer.parseInt(DataStore.getDataSource().changePresenceMatchId);
				Intent intent = new Intent(currentActivity, AgendaDetailAddTakenActivity.class);
				intent.putExtra("tab_num", 2);
				startActivityForResult(intent, 0);

			}
		});

		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setVisibility(View.INVISIBLE);

	}

	public Handler viewUpdateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Codes 22 and 23 are handled the same way; 101 only shows a toast. The dialog is
			// dismissed for every message, including unknown codes.
			if (msg.what == 22) {
				DataStore.getDataSource().takenList = (List<MatchTaken>) msg.obj;
				initTasksDetail();
			} else if (msg.what == 23) {
				DataStore.getDataSource().takenList = (List<MatchTaken>) msg.obj;
				initTasksDetail();

			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();

			}

			if (progressDialog != null)
				progressDialog.dismiss();

			super.handleMessage(msg);
		}
	};

	// ListView stuff
	private void initTasksDetail() {

		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		// takenList must be non-null here; an empty list shows the no-task view instead.
		if (DataStore.getDataSource().takenList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			findViewById(R.id.match_no_task).setVisibility(View.GONE);

			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			List<String> sections = new ArrayList<String>();
			Map<String, List<Taken>> itemsList = new HashMap<String, List<Taken>>();
			// The HashMap has no order, so sections records the order of first appearance. For
			// example, three MatchTaken entries dated A, B, A give sections [A, B], and A holds
			// both entries' tasks.
			for (MatchTaken ag : DataStore.getDataSource().takenList) {

				if (!itemsList.containsKey(Utils.getFormatedDateString4(ag.getDate()))) {

					// The copy keeps the later addAll from growing the MatchTaken's own task list.
					itemsList.put(Utils.getFormatedDateString4(ag.getDate()), new ArrayList<Taken>(ag.getTakenList()));
					sections.add(Utils.getFormatedDateString4(ag.getDate()));
				} else {
					itemsList.get(Utils.getFormatedDateString4(ag.getDate())).addAll(ag.getTakenList());
				}

			}

			for (String section : sections) {
				// Each section gets its own adapter over its grouped tasks, and each receives the
				// activity's handler.
				TakenTaskListAdapter takenListAdapter = new TakenTaskListAdapter(itemsList.get(section), currentActivity,
						viewUpdateHandler);
				adapter.addSection(section, takenListAdapter);
				takenListAdapter.notifyDataSetChanged();
			}

			newsList.setAdapter(adapter);
		} else {
			newsList.setVisibility(View.GONE);
			findViewById(R.id.match_no_task).setVisibility(View.VISIBLE);
		}

	}

}
