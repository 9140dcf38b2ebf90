/*
 * Shows one selected team's details under four tabs: programme, poule schedule, standings and
 * results. Each tab click updates the button states and asks TeamService to load its list. The
 * service answers through viewUpdateHandler, which stores the list in the shared DataStore and
 * fills the one ListView with the matching adapter. Separately, a background task downloads
 * sponsor markup and renders it in a WebView. Which tab opens first, and which buttons appear,
 * depend on DataStore flags and the user's login state, all read in onCreate.
 */
package nl.telvenex.alliance.activities.teams;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.PouleListAdapter;
import nl.telvenex.alliance.adapters.RankListAdapter;
import nl.telvenex.alliance.adapters.ResultListAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.adapters.TeamDetailListAdapter;
import nl.telvenex.alliance.beens.clubs.Poule;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.service.TeamService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

/**
 * Every tab shares the list view and the "no results" text view, so each load replaces what the
 * previous tab showed.
 */
public class TeamDetailActivity extends CustomActivity {

	private Button schemaBtn;
	private Button programmaBtn;
	private Button standBtn;
	private Button resultsBtn;

	private MyProgressDialog progressDialog;
	private Activity currentActivity;
	/**
	 * Stays true only during the first init() call from onCreate, so that call may open on the
	 * standings instead of the programme.
	 */
	private boolean isFirstTime = true;

	/**
	 * Created by init() or initResult(), whichever runs first; the favourite button and the tab
	 * loaders depend on it existing.
	 */
	private TeamService teamService;

	private WebView sponsors_logos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentActivity = this;

		uploadNewView(R.layout.team_detail_list);
		uploadCutomHeader(R.layout.team_detail_top_bar);

		// The button setup runs before the first data load, because setTabButtonsState needs all
		// four tab button fields assigned. initProgrammaButton and initResultButton call it while
		// building.
		initTopBar();
		initPlayersButton();
		initSponsorsButton();
		initProgrammaButton();
		initPouleButton();
		initRankButton();
		initResultButton();

		// Results mode loads the results tab. Every other case goes through init(), which picks
		// between standings and programme using isFirstTime. isFirstTime is cleared afterwards, so
		// later programme clicks always load matches.
		if (DataStore.getDataSource().isAgendaResult || DataStore.getDataSource().isClubResult) {
			initResult();
			isFirstTime = false;
		}
		else if (DataStore.getDataSource().isAgendaProgramma) {
			init();
			isFirstTime = false;
		}
		else {
			init();
			isFirstTime = false;
		}

		// Runs after the first load because its click handler uses progressDialog and teamService,
		// which are both created during that load.
		initFavouriteButton();
	}

	/**
	 * The title is centred when no user is logged in; when logged in it keeps its layout gravity.
	 */
	private void initTopBar() {
		TextView tv = (TextView) findViewById(R.id.Team_Detail_Title);
		tv.setText(DataStore.getDataSource().selectedTeam.getTeamname());
		if (!DataStore.getDataSource().user.isLogin())
			tv.setGravity(Gravity.CENTER);
	}

	/**
	 * The favourite button is shown only for a logged-in user who did not arrive from an agenda
	 * programme or result. Otherwise it is removed from the layout.
	 */
	private void initFavouriteButton() {
		Button favBtn = (Button) findViewById(R.id.FavouriteButton);
		if (!DataStore.getDataSource().isAgendaProgramma
				&& !DataStore.getDataSource().isAgendaResult
				&& DataStore.getDataSource().user.isLogin()) {
			favBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed by viewUpdateHandler when the service replies,
					// whatever the message code.
					progressDialog.show();
					teamService.getAddFavouriteTeam(DataStore.getDataSource().selectedTeam);
				}
			});
		} else
			favBtn.setVisibility(View.GONE);
	}

	/**
	 * Logged-out users get no players button; otherwise a click opens the players list with
	 * request code 0.
	 */
	private void initPlayersButton() {
		Button button = (Button) findViewById(R.id.SpelerButton);
		if (DataStore.getDataSource().user.isLogin()) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(currentActivity, TeamPlayersListActivity.class), 0);
				}
			});
		} else
			button.setVisibility(View.GONE);
	}

	/**
	 * Loads the programme tab, except on the very first call outside programme mode, when it loads
	 * the standings.
	 */
	private void init() {
		currentActivity = this;

		// Tab index 3 is used when any agenda-related flag is set, 4 otherwise, the same rule as
		// initResult.
		if (DataStore.getDataSource().isAgendaProgramma
				|| DataStore.getDataSource().isAgendaResult
				|| DataStore.getDataSource().isComingFromAgendaFavorite) {
			setTabSelection(3);
		}
		else
			setTabSelection(4);

		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		// A new service is created on each call, bound to the same handler.
		teamService = new TeamService(viewUpdateHandler);

		if (StaticInfo.isInternetOn(currentActivity)) {
			// Example: opening from a club team list with no programme or result flag, isFirstTime
			// is true, so the Stand button is marked selected and the rank list is requested. A
			// later Programma click reaches the else branch and requests matches.
			if (isFirstTime && !DataStore.getDataSource().isAgendaProgramma
					&& !DataStore.getDataSource().isClubProgramma) {
				setTabButtonsState(true, true, false, true);
				teamService.getTeamRankList();
			}
			else teamService.getTeamMachesList();
		}
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Assumes teamService already exists, which holds because onCreate always runs init() or
	 * initResult() before any tab can be clicked.
	 */
	private void initPoule() {
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		if (StaticInfo.isInternetOn(currentActivity)) {
			teamService.getPouleschemaList();
		}
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same pattern as initPoule, but requests the rank list.
	 */
	private void initRank() {
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		if (StaticInfo.isInternetOn(currentActivity)) {
			teamService.getTeamRankList();
		}
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	private void initResult() {
		if (DataStore.getDataSource().isAgendaProgramma
				|| DataStore.getDataSource().isAgendaResult
				|| DataStore.getDataSource().isComingFromAgendaFavorite) {
			setTabSelection(3);
		}
		else {
			Utils.trackView(currentActivity, "Club_Teams_Selecteer_Team");
			setTabSelection(4);
		}

		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);

		// Reuses an existing service; in results mode this is the first call, so it creates the
		// service.
		if (teamService == null)
			teamService = new TeamService(viewUpdateHandler);
		if (StaticInfo.isInternetOn(currentActivity)) {
			teamService.getTeamResultList();
		}
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * In programme mode this runs before the other button initialisers, so it looks up any tab
	 * button still null itself. It marks Programma as the selected tab.
	 */
	private void initProgrammaButton() {
		programmaBtn = (Button) findViewById(R.id.ProgrammaButton);

		if (DataStore.getDataSource().isAgendaProgramma
				|| DataStore.getDataSource().isClubProgramma) {
			programmaBtn.setEnabled(true);
			programmaBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));

			if (schemaBtn == null)
				schemaBtn = (Button) findViewById(R.id.PouleButton);
			if (standBtn == null)
				standBtn = (Button) findViewById(R.id.StandButton);
			if (resultsBtn == null)
				resultsBtn = (Button) findViewById(R.id.Uitslagen);

			resultsBtn.setBackgroundResource(R.drawable.fourth_tab_button);
			resultsBtn.setClickable(true);
			resultsBtn.setEnabled(true);

			// false marks the first (programme) tab as the active one.
			setTabButtonsState(false, true, true, true);

		} else {
			programmaBtn.setEnabled(false);
		}

		// A click always reloads through init(); the button is disabled while its tab is active.
		programmaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabButtonsState(false, true, true, true);
				init();
			}
		});
	}

	private void initPouleButton() {
		schemaBtn = (Button) findViewById(R.id.PouleButton);

		schemaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabButtonsState(true, false, true, true);
				initPoule();
			}
		});
	}

	private void initRankButton() {
		standBtn = (Button) findViewById(R.id.StandButton);

		standBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabButtonsState(true, true, false, true);
				initRank();
			}
		});
	}

	private void initResultButton() {
		resultsBtn = (Button) findViewById(R.id.Uitslagen);

		if (DataStore.getDataSource().isAgendaResult
				|| DataStore.getDataSource().isClubResult) {
			// Marks results as the active tab. programmaBtn and the other buttons are already set
			// by the earlier initialisers in onCreate.
			setTabButtonsState(true, true, true, false);

			resultsBtn.setPressed(true);

			// Kept as a guard in case this initialiser runs before initProgrammaButton.
			if (programmaBtn == null)
				programmaBtn = (Button) findViewById(R.id.ProgrammaButton);

			programmaBtn.setBackgroundResource(R.drawable.first_tab_button);
			programmaBtn.setClickable(true);
			programmaBtn.setEnabled(true);
		}

		resultsBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setTabButtonsState(true, true, true, false);
				initResult();
			}
		});
	}

	/**
	 * Created during construction on the main thread, so its messages run on the UI thread. Each
	 * known code stores its payload as a list in DataStore and renders it; codes 20 and 101 only
	 * show a toast.
	 */
	public Handler viewUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 11) {
				DataStore.getDataSource().matchesList = (List) msg.obj;
				initMatchDetail();
			}
			else if (msg.what == 15) {
				DataStore.getDataSource().pouleList = (List) msg.obj;
				initPouleDetail();
			}
			else if (msg.what == 16) {
				DataStore.getDataSource().rankList = (List) msg.obj;
				initStandDetail();
			}
			else if (msg.what == 17) {
				DataStore.getDataSource().resultList = (List) msg.obj;
				initResultDetail();
			}
			else if (msg.what == 20) {
				Toast.makeText(currentActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
			else if (msg.what == 101)
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();

			// Any message, known or not, ends the loading dialog.
			if (progressDialog != null)
				progressDialog.dismiss();

			super.handleMessage(msg);
		}
	};

	/**
	 * An empty matches list hides the list and shows the "no programme" text instead.
	 */
	private void initMatchDetail() {
		ListView newsList = (ListView) findViewById(R.id.newslist);

		if (DataStore.getDataSource().matchesList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);

			findViewById(R.id.team_detail_no_results).setVisibility(View.GONE);
			newsList.setAdapter(new TeamDetailListAdapter(DataStore.getDataSource().matchesList, currentActivity, false));

			// Replaces any listener from an earlier tab with one that does nothing.
			newsList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}
			});
		}
		else {
			newsList.setVisibility(View.GONE);
			TextView noResults = (TextView) findViewById(R.id.team_detail_no_results);
			noResults.setText(R.string.error_no_team_programma);
			noResults.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Groups poules by their formatted date, keeping sections in the order each date first
	 * appears. Example: dates A, B, A give sections [A, B], with two poules under A. The map alone
	 * would lose that order, so the separate sections list keeps it.
	 */
	private void initPouleDetail() {
		ListView newsList = (ListView) findViewById(R.id.newslist);

		if (DataStore.getDataSource().pouleList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);

			findViewById(R.id.team_detail_no_results).setVisibility(View.GONE);

			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			List<String> sections = new ArrayList<String>();
			Map<String, List<Poule>> itemsList = new HashMap<String, List<Poule>>();

			// Poules with the same formatted string share a section even if their raw dates
			// differ.
			for (Poule poule : DataStore.getDataSource().pouleList) {
				if (!itemsList.containsKey(Utils.getFormatedDateString1(poule.getDate()))) {
					itemsList.put(Utils.getFormatedDateString1(poule.getDate()), new ArrayList<Poule>());
					sections.add(Utils.getFormatedDateString1(poule.getDate()));
				}

				itemsList.get(Utils.getFormatedDateString1(poule.getDate())).add(poule);
			}

			for (String section : sections) {
				adapter.addSection(section, new PouleListAdapter(itemsList.get(section), currentActivity));
			}

			newsList.setAdapter(adapter);
		}
		else {
			newsList.setVisibility(View.GONE);
			TextView noResults = (TextView) findViewById(R.id.team_detail_no_results);
			noResults.setText(R.string.error_no_team_schema);
			noResults.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same grouping as initPouleDetail, but keyed by Utils.getFormatedDateString rather than
	 * getFormatedDateString1, and rendered with ResultListAdapter.
	 */
	private void initResultDetail() {
		ListView newsList = (ListView) findViewById(R.id.newslist);

		if (DataStore.getDataSource().resultList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			findViewById(R.id.team_detail_no_results).setVisibility(View.GONE);

			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			List<String> sections = new ArrayList<String>();
			Map<String, List<Result>> itemsList = new HashMap<String, List<Result>>();

			for (Result result : DataStore.getDataSource().resultList) {
				if (!itemsList.containsKey(Utils.getFormatedDateString(result.getDate()))) {
					itemsList.put(Utils.getFormatedDateString(result.getDate()), new ArrayList<Result>());
					sections.add(Utils.getFormatedDateString(result.getDate()));
				}

				itemsList.get(Utils.getFormatedDateString(result.getDate())).add(result);
			}

			for (String section : sections) {
				adapter.addSection(section, new ResultListAdapter(itemsList.get(section), currentActivity));
			}

			newsList.setAdapter(adapter);
		}
		else {
			newsList.setVisibility(View.GONE);
			TextView noResults = (TextView) findViewById(R.id.team_detail_no_results);
			noResults.setText(R.string.error_no_team_results);
			noResults.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Standings are shown as one flat list, with no date sections.
	 */
	private void initStandDetail() {
		ListView newsList = (ListView) findViewById(R.id.newslist);

		if (DataStore.getDataSource().rankList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			findViewById(R.id.team_detail_no_results).setVisibility(View.GONE);
			RankListAdapter rankListAdapter = new RankListAdapter(DataStore.getDataSource().rankList, currentActivity);
			newsList.setAdapter(rankListAdapter);
		}
		else {
			newsList.setVisibility(View.GONE);
			TextView noResults = (TextView) findViewById(R.id.team_detail_no_results);
			noResults.setText(R.string.error_no_team_stand);
			noResults.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Parameters follow the tab order programme, poule, stand, results. false marks the active
	 * tab: disabled with white text. true leaves a tab clickable in the blue text colour. All four
	 * button fields must be non-null.
	 */
	private void setTabButtonsState(boolean firstsState, boolean secondsState,
			boolean thirdsState, boolean fourthsState) {

		programmaBtn.setEnabled(firstsState);

		if (firstsState)
			programmaBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		else
			programmaBtn.setTextColor(Color.WHITE);

		schemaBtn.setEnabled(secondsState);
		if (secondsState)
			schemaBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		else
			schemaBtn.setTextColor(Color.WHITE);

		standBtn.setEnabled(thirdsState);
		if (thirdsState)
			standBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		else
			standBtn.setTextColor(Color.WHITE);

		resultsBtn.setEnabled(fourthsState);
		if (fourthsState)
			resultsBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		else
			resultsBtn.setTextColor(Color.WHITE);
	}

	private void initSponsorsButton() {

		sponsors_logos = (WebView) findViewById(R.id.sponsorsWebView);
		// Starts as soon as onCreate sets up the buttons, independently of the tab loads.
		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			private URL url;
			private ByteArrayInputStream is;
			private StringBuilder sb;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				try {
					String urls = "http://api.example/XmlServices_v2/Sponsors/Get.aspx";
					url = new URL(urls);

					InputStream str = url.openStream();
					try {
						// create buffer
						byte[] b = new byte[8192];

						int bytes = 0;
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						// Copies the whole response in 8192-byte chunks until read returns a
						// non-positive count.
						while ((bytes = str.read(b, 0, 8192)) > 0) {
							out.write(b, 0, bytes);
						}
						// Decoded with the platform default charset, then re-encoded into the
						// stream read below.
						String strg = new String(out.toByteArray());
						Log.v("myhhttp response", "...." + strg);
						is = new ByteArrayInputStream(strg.getBytes());
					} finally {
						str.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// If the download threw, is may still be null. The reader then fails, the catch
				// logs it and the method returns null, which onPostExecute reports with a toast.
				try {
					InputStreamReader inputStreamReader = new InputStreamReader(is);
					BufferedReader reader = new BufferedReader(inputStreamReader);
					sb = new StringBuilder();

					String line = null;
					while ((line = reader.readLine()) != null) {
						// Lines are joined without separators, so the whole body becomes one line.
						// This lets the regexes below match, since their dots do not match
						// newlines.
						sb.append(line);
					}
					return sb.toString();

				} catch (Exception e) {
					Log.e("Error converting result", "" + e.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					Log.v("my result in postExecute", String.valueOf(result));
					if (result != null) {
						String bodyTxt = result;

						// The response carries markup escaped as &lt; and &gt;. Unescaping turns
						// it into real tags, and the status element (exactly one character),
						// message element (1–50 characters) and load element (1–20 characters) are
						// then stripped out.
						String replaced = bodyTxt.replace("&lt;", "<");
						Log.d("", "replaced : " + replaced);
						String replaced2 = replaced.replace("&gt;", ">");
						Log.d("", "replaced2 : " + replaced2);
						Log.d("", "body : " + bodyTxt);

						// remove status
						replaced2 = replaced2.replaceAll(
								"(<status>).(<.status>)", "");
						// remove messge
						replaced2 = replaced2.replaceAll(
								"(<message>).{1,50}(<.message>)", "");
						// remove load
						replaced2 = replaced2.replaceAll(
								"(<load>).{1,20}(<.load>)", "");

						// Whatever remains is rendered as the body of a minimal HTML page.
						String newBody = "<html><body>" + replaced2
								+ "</body></html>";

						// A null base URL means relative links in the markup have no base to
						// resolve against.
						sponsors_logos.loadDataWithBaseURL(null, newBody,
								"text/html", "utf-8", null);
					} else
						Toast.makeText(getApplicationContext(),
								"An error occured during loading...",
								Toast.LENGTH_LONG).show();

					// Also dismisses a tab-loading dialog if one is showing when the sponsors
					// arrive.
					if (progressDialog != null)
						progressDialog.dismiss();

				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute();

		// Set right after execute() and before the result arrives, so it is already in place when
		// loadDataWithBaseURL runs.
		sponsors_logos.setWebViewClient(Utils.getWebViewClient(currentActivity));
	}
}
