/*
 * Shows an analysis screen with two tabs: a list of notations, and a second list fetched through
 * lisaService.getAnalysesList. LisaService reports back through viewUpdateHandler, and the
 * handler's message code decides the next step. Codes 32 and 31 store a result list in the shared
 * DataStore and rebuild the ListView. Codes 34 and 35 check connectivity and fetch a list again.
 * Row clicks put the chosen id in DataStore and call an argument-less service method. The tab
 * buttons must be looked up before setTabButtonsState runs, so onCreate wires them up first.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.AnalyseListAdapter;
import nl.telvenex.alliance.adapters.MatchnotationListAdapter;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * The Class LisaAnalyseActivity.
 */
public class LisaAnalyseActivity extends CustomActivity {

	/** The current activity. */
	private Activity currentActivity;

	/** The progress dialog. */
	private MyProgressDialog progressDialog;

	/** The lisa service. */
	private LisaService lisaService;

	/** The tab btn1. */
	Button tabBtn1;

	/** The tab btn2. */
	Button tabBtn2;

	/** The view update handler. */
	public Handler viewUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each result list is stored in DataStore before the view is rebuilt, because the row
			// click listeners look rows up by position in that same list.
			if (msg.what == 32) {
				DataStore.getDataSource().notationsList = (List) msg.obj;
				initPouleDetail();
			} else if (msg.what == 31) {
				DataStore.getDataSource().matchNotationsList = (List) msg.obj;
				initMatchnotationsDetail();
			} else if (msg.what == 34) {
				// Codes 34 and 35 carry no data and only ask for a fresh fetch, each guarded by
				// the same connectivity check used elsewhere.
				if (!StaticInfo.isInternetOn(currentActivity)) {
					Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
				} else {
					lisaService.getNotationsList();
				}
			} else if (msg.what == 35) {
				if (!StaticInfo.isInternetOn(currentActivity)) {
					Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
				} else {
					lisaService.getAnalysesList();
				}
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed after every message code, including 34 and 35, which have
			// just sent a new request.
			if (progressDialog != null)
				progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		// The layout has to be set before init and the button setup look up views in it.
		uploadNewView(R.layout.lisa_analyse_list);
		uploadCutomHeader(R.layout.news_top_bar);
		init();
		// tabBtn1 and tabBtn2 are only assigned in these two calls, so setTabButtonsState must
		// come after them.
		initProgrammaButton();
		initRankButton();
		initTopBar();
		// A disabled tab marks the current one, so (false, true) selects the first tab, which
		// matches the notations list that init requests.
		setTabButtonsState(false, true);
	}

	/**
	 * Sets up the service and requests the notations list.
	 */
	private void init() {
		currentActivity = this;
		setTabSelection(2);
		// The dialog stays up until the handler receives the service's reply.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		lisaService = new LisaService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			lisaService.getNotationsList();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inits the top bar.
	 */
	private void initTopBar() {
		Button agendaBtn = (Button) findViewById(R.id.AgendaButton);
		agendaBtn.setVisibility(View.GONE);
		TextView tv = (TextView) findViewById(R.id.News_Detail_Title);
		tv.setText(R.string.title_analyse);
		tv.setGravity(Gravity.CENTER);

	}

	/**
	 * Inits the poule detail.
	 */
	private void initPouleDetail() {
		LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.ScoreLayout);
		// The score row is only used by the match notations view, so it is hidden here.
		scoreLayout.setVisibility(View.GONE);

		ListView newsList = (ListView) findViewById(R.id.analyse_listView);
		newsList.setAdapter(new AnalyseListAdapter(DataStore.getDataSource().notationsList, currentActivity));
		newsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// addNotations takes no arguments, so the tapped row's id travels through the
				// shared DataStore.
				DataStore.getDataSource().notationid = DataStore.getDataSource().notationsList.get(position).getId();
				// An optional-player value of "0" means no player is chosen. The old player id is
				// cleared and the notation is added at once. Any other value opens the player list
				// screen instead.
				if (DataStore.getDataSource().notationsList.get(position).getOptionalplayer().equals("0")) {
					DataStore.getDataSource().notationplayerid = null;
					progressDialog.show();
					lisaService.addNotations();
				} else {
					startActivityForResult(new Intent(currentActivity, NotationPlayersListActivity.class), 0);
				}
			}
		});
	}

	/**
	 * Inits the matchnotations detail.
	 */
	private void initMatchnotationsDetail() {
		LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.ScoreLayout);
		scoreLayout.setVisibility(View.VISIBLE);
		TextView itemTitle = (TextView) findViewById(R.id.ItemMinutes);
		itemTitle.setText("Score:");
		ListView newsList = (ListView) findViewById(R.id.analyse_listView);
		// Since && binds tighter than ||, the list is cleared when it is empty, or when it holds
		// exactly one entry whose minute is null. For example, a single entry with minute "12" is
		// still shown.
		if (DataStore.getDataSource().matchNotationsList.size() == 1
				&& DataStore.getDataSource().matchNotationsList.get(0).getMinute() == null
				|| DataStore.getDataSource().matchNotationsList.size() == 0) {
			// In this branch the score text is left as it was.
			newsList.setAdapter(null);
		} else {
			TextView text = (TextView) findViewById(R.id.ItemTitle);
			text.setText(DataStore.getDataSource().score);
			newsList
					.setAdapter(new MatchnotationListAdapter(DataStore.getDataSource().matchNotationsList, currentActivity));
			newsList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// removeNotations is also argument-less, so the tapped row's id is passed
					// through DataStore.
					DataStore.getDataSource().notationid = DataStore.getDataSource().matchNotationsList.get(position)
							.getId();
					progressDialog.show();
					lisaService.removeNotations();
				}
			});

		}
	}

	/**
	 * Inits the programma button.
	 */
	private void initProgrammaButton() {
		tabBtn1 = (Button) findViewById(R.id.AlleButton);
		tabBtn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This marks the first tab as current in the same way onCreate does.
				setTabButtonsState(false, true);
				if (!StaticInfo.isInternetOn(currentActivity)) {
					Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
				} else {
					progressDialog.show();
					lisaService.getNotationsList();
				}
			}
		});
	}

	/**
	 * Inits the rank button.
	 */
	private void initRankButton() {
		tabBtn2 = (Button) findViewById(R.id.MijnButton);
		tabBtn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setTabButtonsState(true, false);
				tabBtn2.setClickable(true);
				if (!StaticInfo.isInternetOn(currentActivity)) {
					Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
				} else {
					progressDialog.show();
					lisaService.getAnalysesList();
				}
			}
		});
	}

	/**
	 * Sets the tab buttons state.
	 * @param firstsState the firsts state
	 * @param secondsState the seconds state
	 */
	private void setTabButtonsState(boolean firstsState, boolean secondsState) {
		// alles button
		tabBtn1.setEnabled(firstsState);
		// An enabled, selectable tab gets blue text, and the disabled, current tab gets white
		// text.
		if (firstsState) {
			tabBtn1.setTextColor(this.getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			tabBtn1.setTextColor(Color.WHITE);
		}
		// mijn button
		tabBtn2.setEnabled(secondsState);
		if (secondsState) {
			tabBtn2.setTextColor(this.getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			tabBtn2.setTextColor(Color.WHITE);
		}

	}

}
