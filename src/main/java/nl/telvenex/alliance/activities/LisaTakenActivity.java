/*
 * Shows tasks grouped by date under two tabs, all tasks and own tasks, each fetched through
 * LisaService. A tab click updates the button states and starts a request. The service answers
 * through viewUpdateHandler, which stores the returned MatchTaken list in the shared DataStore
 * and, for some codes, rebuilds the sectioned list from it. A progress dialog is opened before
 * each request, and the handler closes it on every message. initAllTakens must run before the
 * own-tasks tab is used, because it creates the service that initOwnTaken calls.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.graphics.Color;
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
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.adapters.TakenListAdapter;
import nl.telvenex.alliance.beens.clubs.MatchTaken;
import nl.telvenex.alliance.beens.profile.Taken;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

/**
 * Toont de taken.
 */
public class LisaTakenActivity extends CustomActivity {

	private Activity currentActivity;
	private MyProgressDialog progressDialog;
	private LisaService lisaService;

	/**
	 * Assigned in initAllBtn and initOwnBtn; setTabButtonsState dereferences both, so it can only
	 * run after those two calls.
	 */
	Button tabBtn1, tabBtn2;

	/**
	 * Handler voor de UI thread.
	 */
	public Handler viewUpdateHandler = new Handler() {
		// Code 22 stores the list and redraws it, code 23 only stores it, and code 101 shows a
		// failure toast and redraws from whatever list is already stored.
		public void handleMessage(Message msg) {
			if (msg.what == 22) {
				DataStore.getDataSource().takenList = (List<MatchTaken>) msg.obj;
				initTasksDetail();

			} else if (msg.what == 23) {
				DataStore.getDataSource().takenList = (List<MatchTaken>) msg.obj;

			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
				initTasksDetail();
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
		uploadNewView(R.layout.lisa_taken_detail_list);
		uploadCutomHeader(R.layout.news_top_bar);
		initAllTakens();
		initAllBtn();
		initOwnBtn();
		initTopBar();

		// Runs after both button init calls because it needs tabBtn1 and tabBtn2 set; the
		// all-tasks tab starts disabled and white, marking it as the current one.
		setTabButtonsState(false, true);
	}

	/**
	 * Initialiseert de alle take tab.
	 */
	private void initAllTakens() {
		currentActivity = this;
		setTabSelection(2);
		Utils.trackView(currentActivity,
				"Ik_Taken_Alle_Taken");
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);
		// A new service bound to the same handler is built on every call, and initOwnTaken uses
		// the most recent one.
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			lisaService.allTakenList();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Initialiseert de top balk
	 */
	private void initTopBar() {
		Button agendaButton = (Button) findViewById(R.id.AgendaButton);
		agendaButton.setVisibility(View.GONE);
		TextView headertext = (TextView) findViewById(R.id.News_Detail_Title);
		headertext.setText(R.string.title_taken);
		headertext.setGravity(Gravity.CENTER);

	}

	/**
	 * Initialiseert de taken details
	 */
	private void initTasksDetail() {

		ListView newsList = (ListView) findViewById(R.id.white_bg_listview);
		TextView errorText = (TextView) findViewById(R.id.errorText);

		// takenList must be non-null here; its size decides between the sectioned list and the
		// no-tasks message.
		if (DataStore.getDataSource().takenList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			// sections keeps the dates in first-seen order, which the HashMap cannot, and
			// itemsList maps each formatted date to its merged tasks.
			List<String> sections = new ArrayList<String>();
			Map<String, List<Taken>> itemsList = new HashMap<String, List<Taken>>();

			for (MatchTaken matchTaken : DataStore.getDataSource().takenList) {
				// Matches are grouped by formatted date string. For example, matches dated D1, D2,
				// D1 give sections [D1, D2], and D1 holds the tasks of the first and third match
				// in that order.
				if (!itemsList.containsKey(Utils
						.getFormatedDateString4(matchTaken.getDate()))) {

					itemsList.put(
							Utils.getFormatedDateString4(matchTaken.getDate()),
							new ArrayList<Taken>(matchTaken.getTakenList()));
					sections.add(Utils.getFormatedDateString4(matchTaken
							.getDate()));
				} else {
					itemsList.get(
							Utils.getFormatedDateString4(matchTaken.getDate()))
							.addAll(matchTaken.getTakenList());
				}
			}

			for (String section : sections) {

				// Each date becomes one header with its own TakenListAdapter over that date's
				// tasks.
				adapter.addSection(section, new TakenListAdapter(itemsList
						.get(section), currentActivity));
			}

			newsList.setAdapter(adapter);
		} else {
			newsList.setVisibility(View.GONE);
			errorText.setText(R.string.no_tasks);
			errorText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Initialiseert de all tasks button.
	 */
	private void initAllBtn() {
		tabBtn1 = (Button) findViewById(R.id.AlleButton);
		tabBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabButtonsState(false, true);
				// This also replaces lisaService with a fresh instance.
				initAllTakens();
			}
		});
	}

	/**
	 * Initialiseert de mijn tasks button.
	 */
	private void initOwnBtn() {
		tabBtn2 = (Button) findViewById(R.id.MijnButton);
		tabBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabButtonsState(true, false);
				initOwnTaken();
			}
		});
	}

	/**
	 * Initialiseert de mijn taken tab
	 */
	private void initOwnTaken() {
		Utils.trackView(currentActivity,
				"Ik_Taken_Mijn_Taken");
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true,
				true);
		if (StaticInfo.isInternetOn(currentActivity)) {
			// Uses the service created by initAllTakens during onCreate.
			lisaService.allMijnTakenList();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Zet de tab status.
	 * 
	 * @param firstsState
	 *            de status voor de eerste tab.
	 * @param secondsState
	 *            de status voor de tweede tab.
	 */
	private void setTabButtonsState(boolean firstsState, boolean secondsState) {

		// The selected tab is disabled and white, and the other stays clickable in blue. For
		// example, (true, false) after tapping Mijn enables Alle in blue and disables Mijn in
		// white.
		tabBtn1.setEnabled(firstsState);

		if (firstsState) {
			tabBtn1.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		} else {
			tabBtn1.setTextColor(Color.WHITE);
		}

		tabBtn2.setEnabled(secondsState);
		if (secondsState) {
			tabBtn2.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		} else {
			tabBtn2.setTextColor(Color.WHITE);
		}
	}
}
