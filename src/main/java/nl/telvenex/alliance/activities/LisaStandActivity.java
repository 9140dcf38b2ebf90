/*
 * Shows a team's standings, schedule and results in one list, switched by three buttons. Each
 * button disables itself, enables the other two and asks TeamService for its data. Replies arrive
 * at viewUpdateHandler by message code, are stored in DataStore and are drawn either as date
 * sections or as a flat rank list. Standings load first on create. Separately, an AsyncTask
 * downloads sponsor markup, unescapes it, strips some tags and shows it in a WebView.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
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
import nl.telvenex.alliance.adapters.PouleListAdapter;
import nl.telvenex.alliance.adapters.RankListAdapter;
import nl.telvenex.alliance.adapters.ResultListAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.beens.clubs.Poule;
import nl.telvenex.alliance.beens.clubs.Result;
import nl.telvenex.alliance.service.TeamService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.Utils;

public class LisaStandActivity extends CustomActivity {

	private Activity currentActivity;
	private TeamService teamService;
	private MyProgressDialog progressDialog;
	private WebView sponsors_logos;
	private Button schemaBtn, resultsBtn, standButton;

	/**
	 * init() already starts the standings fetch before the buttons are looked up; that works
	 * because the reply arrives later through the handler. setTabButtonsState must come after the
	 * three init*Button calls, since it dereferences all three buttons.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.currentActivity = this;

		uploadNewView(R.layout.lisa_team_detail_list);
		uploadCutomHeader(R.layout.topbar_one_textview);
		init();
		initSchemaButton();
		initResultButton();
		initRankButton();
		setTabButtonsState(true, true, false);
		initSponsorsWebview();
	}

	private void init() {

		currentActivity = this;
		// The title comes from selectedTeam, which must be set before this activity starts.
		setTabSelection(2);

		((TextView) findViewById(R.id.title_text)).setText(DataStore.getDataSource().selectedTeam.getTeamname());
		teamService = new TeamService(viewUpdateHandler);
		initRank();

	}

	/**
	 * The dialog is shown before the connectivity check so the offline branch can dismiss it right
	 * away. When online, the handler dismisses it on reply.
	 */
	private void initSchema() {
		// Each fetch assigns a new dialog to the shared field, and the handler and the sponsor
		// task both dismiss whichever one the field holds at that moment.
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		if (StaticInfo.isInternetOn(currentActivity))
			teamService.getPouleschemaList();
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initRank() {
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		if (StaticInfo.isInternetOn(currentActivity))
			teamService.getTeamRankList();
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initResult() {
		progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
		if (StaticInfo.isInternetOn(currentActivity))
			teamService.getTeamResultList();
		else {
			progressDialog.dismiss();
			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
		}

	}

	private void initSchemaButton() {
		schemaBtn = (Button) findViewById(R.id.PouleButton);
		schemaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.trackEvent(currentActivity, "ui_action", "button_press", "Ik_Stand_Schema", null);

				// The pressed tab is passed false, so it becomes disabled and white while the
				// other two stay clickable in blue.
				setTabButtonsState(false, true, true);
				initSchema();
			}
		});

	}

	private void initResultButton() {
		resultsBtn = (Button) findViewById(R.id.Uitslagen);
		resultsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Utils.trackEvent(currentActivity, "ui_action", "button_press", "Ik_Stand_Uitslagen", null);

				setTabButtonsState(true, false, true);
				initResult();
			}
		});
	}

	private void initRankButton() {
		standButton = (Button) findViewById(R.id.StandButton);
		standButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setTabButtonsState(true, true, false);
				initRank();
			}
		});
	}

	/**
	 * The codes map to data: 15 is the schedule, 16 the standings, 17 the results and 101 a failed
	 * request. Any message, known or not, dismisses the current dialog.
	 */
	public Handler viewUpdateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == 15) {
				DataStore.getDataSource().pouleList = (List<Poule>) msg.obj;
				initProgrammaDetail();
			} else if (msg.what == 16) {
				// The standings are stored as a raw List and handed to RankListAdapter unchanged.
				DataStore.getDataSource().rankList = (List) msg.obj;
				initStandDetail();
			} else if (msg.what == 17) {
				DataStore.getDataSource().resultList = (List<Result>) msg.obj;
				initResultDetail();
			} else if (msg.what == 101) {
				Toast.makeText(currentActivity, "post Request Failed", Toast.LENGTH_LONG).show();
			}

			if (progressDialog != null)
				progressDialog.dismiss();

			super.handleMessage(msg);
		}
	};

	// ListView stuff
	private void initProgrammaDetail() {
		setTabSelection(2);
		ListView newsList = (ListView) findViewById(R.id.newslist);
		TextView errorText = (TextView) findViewById(R.id.errorText);
		// pouleList must be non-null; an empty list shows the no-schedule message in place of the
		// list.
		if (DataStore.getDataSource().pouleList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);

			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			List<String> sections = new ArrayList<String>();
			Map<String, List<Poule>> itemsList = new HashMap<String, List<Poule>>();
			for (Poule ag : DataStore.getDataSource().pouleList) {

				if (!itemsList.containsKey(Utils.getFormatedDateString1(ag.getDate()))) {

					itemsList.put(Utils.getFormatedDateString1(ag.getDate()), new ArrayList<Poule>());
					sections.add(Utils.getFormatedDateString1(ag.getDate()));

				}

				itemsList.get(Utils.getFormatedDateString1(ag.getDate())).add(ag);
			}

			for (String section : sections) {
				adapter.addSection(section, new PouleListAdapter(itemsList.get(section), currentActivity));
			}
			newsList.setAdapter(adapter);

		} else {
			newsList.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(R.string.error_no_team_schema);
		}

	}

	// ListView stuff
	private void initResultDetail() {
		setTabSelection(2);
		ListView newsList = (ListView) findViewById(R.id.newslist);
		TextView errorText = (TextView) findViewById(R.id.errorText);
		if (DataStore.getDataSource().resultList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);

			SeparatedListAdapter adapter = new SeparatedListAdapter(this);

			List<String> sections = new ArrayList<String>();
			Map<String, List<Result>> itemsList = new HashMap<String, List<Result>>();
			for (Result ag : DataStore.getDataSource().resultList) {

				if (!itemsList.containsKey(Utils.getFormatedDateStringWithoutComma(ag.getDate()))) {

					itemsList.put(Utils.getFormatedDateStringWithoutComma(ag.getDate()), new ArrayList<Result>());
					sections.add(Utils.getFormatedDateStringWithoutComma(ag.getDate()));

				}

				itemsList.get(Utils.getFormatedDateStringWithoutComma(ag.getDate())).add(ag);
			}

			for (String section : sections) {
				adapter.addSection(section, new ResultListAdapter(itemsList.get(section), currentActivity));
			}
			newsList.setAdapter(adapter);

		} else {
			newsList.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(R.string.error_no_team_results);
		}

	}

	// ListView stuff
	private void initStandDetail() {
		setTabSelection(2);
		ListView newsList = (ListView) findViewById(R.id.newslist);
		TextView errorText = (TextView) findViewById(R.id.errorText);
		if (DataStore.getDataSource().rankList.size() > 0) {
			newsList.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			RankListAdapter rankListAdapter = new RankListAdapter(DataStore.getDataSource().rankList, currentActivity);
			newsList.setAdapter(rankListAdapter);
		} else {
			newsList.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(R.string.error_no_team_stand);
		}

	}

	/**
	 * Changes Enabled state, and color of the buttons
	 */
	private void setTabButtonsState(boolean firstState, boolean secondState, boolean thirdState) {
		// true means enabled with blue text and false means disabled with white text, which marks
		// the active tab. The onCreate call (true, true, false) marks standings as active.
		schemaBtn.setEnabled(firstState);
		if (firstState) {
			schemaBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			schemaBtn.setTextColor(Color.WHITE);
		}

		resultsBtn.setEnabled(secondState);
		if (secondState) {
			resultsBtn.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			resultsBtn.setTextColor(Color.WHITE);
		}

		standButton.setEnabled(thirdState);
		if (thirdState) {
			standButton.setTextColor(getResources().getColor(R.color.lisa_blue_text_color));
		} else {
			standButton.setTextColor(Color.WHITE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initSponsorsWebview() {

		sponsors_logos = (WebView) findViewById(R.id.sponsorsWebView);

		// The task is created and run once per call of this method. Its fields start null for each
		// instance.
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

				InputStream content = null;
				try {
					String urls = "http://sponsors.example/XmlServices_v2/Sponsors/Get.aspx";
					url = new URL(urls);
					content = url.openStream();

					byte[] buffer = new byte[8192]; // Adjust if you want
					String resp = "";
					int bytesRead;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					while ((bytesRead = content.read(buffer, 0, buffer.length)) > 0) {
						out.write(buffer, 0, bytesRead);
					}
					// Bytes are decoded with the platform default charset.
					resp = new String(out.toByteArray());

					Log.v("myhhttp response", "...." + resp);
					is = new ByteArrayInputStream(resp.getBytes());

				} catch (Exception e) {

					e.printStackTrace();
				} finally {
					if (content != null) {
						try {
							content.close();
						} catch (Exception ignored) {
						}
					}
				}

				BufferedReader reader;
				try {
					InputStreamReader inputStreamReader = new InputStreamReader(is);
					reader = new BufferedReader(inputStreamReader);
					sb = new StringBuilder();
					String bufferedStrChunk;

					// readLine drops line terminators, so the lines are joined with no separator
					// between them.
					while ((bufferedStrChunk = reader.readLine()) != null) {
						sb.append(bufferedStrChunk);
					}
					return sb.toString();
				} catch (Exception e) {
					Log.e("Error converting result", e.toString() + "");
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// display response
				try {
				Log.v("my result in postExecute", "" + result);

				if (result != null) {
					String bodyTxt = result;
					// The body arrives with escaped angle brackets; unescaping turns it back into
					// real tags before the regexes run.
					bodyTxt = bodyTxt.replace("&lt;", "<");
					Log.d("", "replaced : " + bodyTxt);
					bodyTxt = bodyTxt.replace("&gt;", ">");
					Log.d("", "replaced2 : " + bodyTxt);

					Log.d("", "body : " + result);

					// In each pattern the dot before the closing tag name matches its slash.
					// Status is removed only with exactly one character of content, message with 1
					// to 50 and load with 1 to 20. For example, <message>ok</message> is removed,
					// while a 60-character message stays.
					bodyTxt = bodyTxt.replaceAll("(<status>).(<.status>)", "");
					bodyTxt = bodyTxt.replaceAll("(<message>).{1,50}(<.message>)", "");
					bodyTxt = bodyTxt.replaceAll("(<load>).{1,20}(<.load>)", "");
					String newBody = "<html><body>" + bodyTxt + "</body></html>";
					// A null base URL means relative links in the markup have no base to resolve
					// against.
					sponsors_logos.loadDataWithBaseURL(null, newBody, "text/html", "utf-8", null);
				} else {
					Toast.makeText(getApplicationContext(), "An error occured during loading...", Toast.LENGTH_LONG).show();
				}

				// Also dismisses any dialog a tab fetch currently has open, because it uses the
				// same field.
				if (progressDialog != null)
					progressDialog.dismiss();
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		// Runs with no arguments; doInBackground does not read its params.
		sendPostReqAsyncTask.execute();

		// Set after execute, but onPostExecute runs later on this same UI thread, so the client is
		// in place before any content loads.
		sponsors_logos.setWebViewClient(Utils.getWebViewClient(currentActivity));

	}

}
