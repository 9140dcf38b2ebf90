/*
 * Shows the matches of one day as a sectioned list, fetched from the server for the date of the
 * static Item. onCreate starts Retrieve, whose background step getList posts an XML request,
 * parses the reply and splits the matches into home and non-home lists. Its onPostExecute then
 * builds the list grouped by age group. The two upper buttons choose grouping by age group (op1 0)
 * or by time (op1 1). The three lower buttons choose home only, non-home only or both (op2 0, 1,
 * 2), and each click rebuilds the list from the already fetched lists without a new request.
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.MatchDayListAdapter;
import nl.telvenex.alliance.adapters.SeparatedListAdapter;
import nl.telvenex.alliance.beens.clubs.MatchOfDay;
import nl.telvenex.alliance.beens.clubs.MatchPerDay;
import nl.telvenex.alliance.common.SponsorsView;
import nl.telvenex.alliance.parsers.clubs.MatchOfDayParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.Utils;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MatchOfDayListActivity extends CustomActivity {

	MatchOfDayParser searchParser;
	/**
	 * Every parsed match; getList then copies each one into ItemList_home or ItemList_no by
	 * getIshome, so those two hold disjoint parts of it.
	 */
	private List<MatchOfDay> ItemList = new ArrayList<MatchOfDay>();
	private List<MatchOfDay> ItemList_home = new ArrayList<MatchOfDay>();
	private List<MatchOfDay> ItemList_no = new ArrayList<MatchOfDay>();
	Button team, time, sort_home, sort_no_home, sort_both;
	/**
	 * op1 picks the grouping: 0 by age group, 1 by time. op2 picks the filter: 0 home only, 1
	 * non-home only, 2 both, and it is also passed to each MatchDayListAdapter.
	 */
	int op1, op2;
	/**
	 * Only dismissed in viewUpdateHandler, and only when not null.
	 */
	private MyProgressDialog progressDialog;
	private Activity currentActivity;

	/**
	 * MatchesListActivity sets this before it starts the activity, and getList reads its date, so
	 * it must be assigned before onCreate runs Retrieve. Being static, it is shared by every
	 * instance.
	 */
	static MatchPerDay Item = new MatchPerDay();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.match_of_day);
		initTopBar();
		initButtons();

		// These start values match the button states set in initButtons, where team and both are
		// shown as selected.
		op1 = 0;
		op2 = 2;

		// Network and parsing run off the main thread, and the list is only built once the task
		// finishes.
		new Retrieve().execute();
		initSponsorView();
	}

	private void initTopBar() {
		uploadCutomHeader(R.layout.more_top_bar);
		TextView Title = (TextView) findViewById(R.id.More_Title);
		// The title comes from the launching intent; MatchesListActivity puts the tapped row's
		// date text here.
		Title.setText(getIntent().getExtras().getString("title"));
	}

	private void initButtons() {
		currentActivity = this;
		setTabSelection(4);

		team = (Button) findViewById(R.id.sort_team);
		time = (Button) findViewById(R.id.sort_time);
		// A disabled button marks the active choice and gets white text, so it can't be pressed
		// again; enabled ones are blue and clickable.
		setUpperTabButtonsState(false, true);

		sort_home = (Button) findViewById(R.id.sort_yeshome);
		sort_no_home = (Button) findViewById(R.id.sort_nothome);
		sort_both = (Button) findViewById(R.id.sort_both);
		setBottomTabButtonsState(true, true, false);

		team.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Changing the grouping keeps op2, so the current home filter carries over.
				op1 = 0;
				setUpperTabButtonsState(false, true);
				initAgendaList();
			}
		});

		time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				op1 = 1;
				setUpperTabButtonsState(true, false);
				initTimeList();
			}
		});

		sort_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBottomTabButtonsState(false, true, true);
				op2 = 0;
				// Filter buttons rebuild the list with whichever grouping op1 currently selects.
				if (op1 == 0)
					initAgendaList();
				else
					initTimeList();
			}
		});

		sort_no_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBottomTabButtonsState(true, false, true);
				op2 = 1;
				if (op1 == 0)
					initAgendaList();
				else
					initTimeList();
			}
		});

		sort_both.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBottomTabButtonsState(true, true, false);
				op2 = 2;
				if (op1 == 0)
					initAgendaList();
				else
					initTimeList();
			}
		});

	}

	private void initSponsorView() {
		new SponsorsView(currentActivity, 4,
				SponsorsView.TYPE_CLUB_WEDSTRIJDEN,
				(HorizontalScrollView) findViewById(R.id.sponsors_placeholder));
	}

	/**
	 * Runs on Retrieve's background thread. Returns 0 when the reply parses to no matches,
	 * otherwise 1; an exception is only logged and leaves the result at 1.
	 */
	public int getList() {
		int x = 1;
		try {

			String xmlResponse = "";

			// Builds "day-month-year" from the Item's date. getMonth() is zero-based and
			// getYear() counts from 1900, hence the +1 and the +1900.
			String date = new StringBuilder().append(Item.getDate().getDate())
					.append("-").append(Item.getDate().getMonth() + 1).append("-")
					.append(Item.getDate().getYear() + 1900)
					.toString();

			// Logged-in users send club id, member id and API key, while others send just the club
			// id. The date is not zero-padded, so day 5, month index 2 and year value 124 give
			// 5-3-2024.
			if (DataStore.getDataSource().user.isLogin()) {
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"
						+ DataStore.getDataSource().user.getClubid()
						+ "</clubid><memberid>"
						+ DataStore.getDataSource().user.getMemberid()
						+ "</memberid><apikey>"
						+ DataStore.getDataSource().user.getApikey()
						+ "</apikey><date>" + date + "</date></feed>";

				xmlResponse = WebUtils.sendPOSTRequest(
						AppConstants.match_day_url, xml);
				Log.v("XMl", xmlResponse);
			} else {
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>"
						+ DataStore.getDataSource().club.getClubID()
						+ "</clubid><date>" + date + "</date></feed>";

				xmlResponse = WebUtils.sendPOSTRequest(
						AppConstants.match_day_url, xml);
				Log.v("XMl", xmlResponse);
			}
			// The SAX reader pushes the reply through MatchOfDayParser, which collects the matches
			// that getMatchList then returns.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities from the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			searchParser = new MatchOfDayParser();
			xr.setContentHandler(searchParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);

			ItemList = searchParser.getMatchList();

			if (ItemList.isEmpty()) {
				Log.v("Items", "Empty");
				x = 0;
			}

		} catch (SAXException e) {
			Log.w("getSearch", "Error : While creating Parser " + e);
		} catch (Exception e) {
			Log.w("getSearch", e);
		}
		// This runs even after a caught exception. In that case it goes over whatever ItemList
		// holds, which may be the empty starting list.
		for (int y = 0; y < ItemList.size(); y++) {

			if (ItemList.get(y).getIshome()) {
				ItemList_home.add(ItemList.get(y));
			} else
				ItemList_no.add(ItemList.get(y));
		}

		return x;
	}

	/**
	 * Rebuilds the list view grouped by age group name, using the source list chosen by op2.
	 */
	private void initAgendaList() {
		ListView agendaList = (ListView) findViewById(R.id.newlist);

		SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		// MyItemList in DataStore is shared state: it ends up holding the filtered, sorted list
		// shown here.
		DataStore.getDataSource().MyItemList = ItemList;

		if (op2 == 0) {
			DataStore.getDataSource().MyItemList = ItemList_home;
		}
		if (op2 == 1) {
			DataStore.getDataSource().MyItemList = ItemList_no;
		}

		DataStore.getDataSource().MyItemList = Utils.sortMatchesList(DataStore
				.getDataSource().MyItemList);

		List<String> sections = new ArrayList<String>();

		// A HashMap keeps no order, so sections records each age group in first-seen order. For
		// example, sorted matches of groups A, A, B give section A with two rows, then B with one.
		Map<String, List<MatchOfDay>> itemsList = new HashMap<String, List<MatchOfDay>>();

		for (MatchOfDay ag : DataStore.getDataSource().MyItemList) {

			if (!itemsList.containsKey(ag.getAgeGroupName())) {
				itemsList.put(ag.getAgeGroupName(),
						new ArrayList<MatchOfDay>());

				sections.add(ag.getAgeGroupName());
			}

			itemsList.get(ag.getAgeGroupName()).add(ag);

		}

		for (String section : sections) {

			// The 0 tells MatchDayListAdapter that rows are grouped by age group; initTimeList
			// passes 1.
			adapter.addSection(section, new MatchDayListAdapter(itemsList.get(section),
					currentActivity, 0, op2));

		}

		agendaList.setAdapter(adapter);

	}

	/**
	 * Takes the same steps as initAgendaList, but sorts with Utils.sortMatchList and groups by
	 * getTime, so each section header is a time string.
	 */
	private void initTimeList() {
		ListView agendaList = (ListView) findViewById(R.id.newlist);

		SeparatedListAdapter adapter = new SeparatedListAdapter(this);
		DataStore.getDataSource().MyItemList = ItemList;

		if (op2 == 0) {
			DataStore.getDataSource().MyItemList = ItemList_home;
		}
		if (op2 == 1) {
			DataStore.getDataSource().MyItemList = ItemList_no;
		}

		DataStore.getDataSource().MyItemList = Utils.sortMatchList(DataStore
				.getDataSource().MyItemList);

		List<String> sections = new ArrayList<String>();

		Map<String, List<MatchOfDay>> itemsList = new HashMap<String, List<MatchOfDay>>();

		for (MatchOfDay ag : DataStore.getDataSource().MyItemList) {

			if (!itemsList.containsKey(ag.getTime())) {
				itemsList.put(ag.getTime(),
						new ArrayList<MatchOfDay>());

				sections.add(ag.getTime());
			}

			itemsList.get(ag.getTime()).add(ag);

		}

		for (String section : sections) {

			adapter.addSection(section, new MatchDayListAdapter(itemsList.get(section),
					currentActivity, 1, op2));

		}

		agendaList.setAdapter(adapter);

	}

	/**
	 * Maps 2 to 6 to Monday through Friday, 0 to Saturday and 1 to Sunday; any other value gives
	 * an empty string.
	 */
	String DayOfWeek(int i) {

		String x = "";

		if (i == 2)
			return "Monday";
		if (i == 3)
			return "Tuesday";
		if (i == 4)
			return "Wednesday";
		if (i == 5)
			return "Thursday";
		if (i == 6)
			return "Friday";
		if (i == 0)
			return "Saturday";
		if (i == 1)
			return "Sunday";

		return x;
	}

	/**
	 * Takes a zero-based month index: 0 gives January and 11 December, while anything outside 0 to
	 * 11 gives an empty string.
	 */
	String Month(int i) {

		String x = "";
		i = i + 1;
		if (i == 1)
			return "January";
		if (i == 2)
			return "February";
		if (i == 3)
			return "March";
		if (i == 4)
			return "April";
		if (i == 5)
			return "May";
		if (i == 6)
			return "June";
		if (i == 7)
			return "July";
		if (i == 8)
			return "August";
		if (i == 9)
			return "September";
		if (i == 10)
			return "October";
		if (i == 11)
			return "November";
		if (i == 12)
			return "December";

		return x;
	}

	/**
	 * Returns the part before the first colon, so 14:30 gives 14. A string with no colon gives 00,
	 * and so does 14: because split drops the trailing empty part.
	 */
	String Timer(String g) {
		ArrayList<String> time = new ArrayList<String>(Arrays.asList(g
				.split(":")));
		String x = "00";
		if (time.size() > 1) {
			x = time.get(0);
		}
		return x;
	}

	/**
	 * The progress dialog is shown on the main thread before the fetch and dismissed after
	 * initAgendaList has filled the list.
	 */
	private class Retrieve extends AsyncTask<Void, Void, Void> {

		private MyProgressDialog progress = null;

		@Override
		protected Void doInBackground(Void... params) {

			getList();
			return null;
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {

			progress = MyProgressDialog.show(MatchOfDayListActivity.this, null,
					null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			initAgendaList();
			progress.dismiss();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}

	}

	/**
	 * Message what 4 stores msg.obj as DataStore's agendaList and rebuilds the list, and what 101
	 * shows a failure toast. Any message then dismisses progressDialog if it is set.
	 */
	public Handler viewUpdateHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 4:
				DataStore.getDataSource().agendaList = (List) msg.obj;
				initAgendaList();
				break;
			case 101:
				Toast.makeText(currentActivity, "post Request Failed",
						Toast.LENGTH_LONG).show();
				break;

			}
			if (progressDialog != null)
				progressDialog.dismiss();
			super.handleMessage(msg);
		}
	};

	/**
	 * A true argument enables the button with blue text; false disables it with white text, which
	 * marks it as the selected one.
	 */
	private void setUpperTabButtonsState(boolean firstsState,
			boolean secondsState) {
		team.setEnabled(firstsState);
		if (firstsState)
			team.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		else
			team.setTextColor(Color.WHITE);

		time.setEnabled(secondsState);
		if (secondsState)
			time.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		else
			time.setTextColor(Color.WHITE);
	}

	/**
	 * Applies the same rule as setUpperTabButtonsState to the home, non-home and both buttons.
	 */
	private void setBottomTabButtonsState(boolean firstsState,
			boolean secondsState, boolean thirdsState) {
		sort_home.setEnabled(firstsState);
		if (firstsState)
			sort_home.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		else
			sort_home.setTextColor(Color.WHITE);

		sort_no_home.setEnabled(secondsState);
		if (secondsState)
			sort_no_home.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		else
			sort_no_home.setTextColor(Color.WHITE);

		sort_both.setEnabled(thirdsState);
		if (thirdsState)
			sort_both.setTextColor(getResources().getColor(
					R.color.lisa_blue_text_color));
		else
			sort_both.setTextColor(Color.WHITE);
	}

}
