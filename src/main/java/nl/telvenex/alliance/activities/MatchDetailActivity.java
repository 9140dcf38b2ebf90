/*
 * Loads one match's details from the XML web service and shows them. onCreate runs getList on a
 * background thread and then init on the UI thread. getList posts a request for DataStore's
 * Match_Id, parses the reply with MatchParser, and keeps the first match in Item. init inflates
 * the detail layout and fills it with the logo, the opponent with home or away, the play and
 * gather times, and one line per label.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.beens.common.Label;
import nl.telvenex.alliance.parsers.clubs.MatchParser;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.ImageDownloader;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MatchDetailActivity extends CustomActivity {

	private Activity currentActivity;
	static String Match_Id;
	/**
	 * Starts as an empty Match, so init still has an object when getList parses nothing.
	 */
	Match Item = new Match();
	MatchParser searchParser;
	private List<Match> ItemList = new ArrayList<Match>();
	TextView Tv1;
	TextView Tv2;
	LinearLayout ll1;
	LinearLayout ll2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return getList();
			}

			@Override
			protected void onPostExecute(Integer flag) {
				// init runs whatever flag getList returns, and it runs here on the UI thread
				// because it touches views.
				init();
			}
		}.execute();

	}

	/**
	 * Initialiseert
	 */
	private void init() {
		currentActivity = this;
		setTabSelection(4);
		LinearLayout ll = (LinearLayout) findViewById(R.id.Content_Layout);
		LayoutInflater inflater = (LayoutInflater) currentActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout DetailView = (LinearLayout) inflater.inflate(
				R.layout.search_details, null);
		// The lookups below follow addView, since findViewById only searches views already
		// attached to the activity.
		ll.addView(DetailView);

		ImageView IV = (ImageView) findViewById(R.id.search_detail_image);
		ImageDownloader.getImageDownloader().download(Item.getClublogo(), IV);
		ll1 = (LinearLayout) findViewById(R.id.search_detail_mobile);
		ll2 = (LinearLayout) findViewById(R.id.search_detail_phone);
		Tv1 = (TextView) findViewById(R.id.search_detail_name);

		String set = "";
		if (Item.getOpponentclubname() != null) {
			// For example, club A and team B in a home match give "A B" followed by spaces and
			// "thuis"; a null club or team part is left out.
			set =Item.getOpponentclubname()+" ";
		}
		if (Item.getOpponentteamname() != null) {
			set =set+ Item.getOpponentteamname();
		}
		if(Item.getIshome())
		{
			set=set+"          thuis";	
		}
		else
		{
			set=set+"            uit";
		}
		
		Tv1.setText(set);
		
		// Appending "a" makes the test true when getTime() returns null, because concatenation
		// writes null as "null", or when it returns the text "null". A time like 14:30 gives
		// "14:30a", so the label is shown.
		set = "";
		// Only shown when a time is present
		if (!(Item.getTime() + "a").equals("nulla")) {
			set = "Spelen: " + Item.getTime();
		}

		Tv2 = (TextView) findViewById(R.id.search_detail_dob);
		Tv2.setText(set);
		set = "";
		// The same null test applies to the gather time, but this line goes into ll1 as a new
		// TextView, ahead of the labels.
		if (!(Item.getArrivetime() + "a").equals("nulla")) {
			set = "Verzamelen: " + Item.getArrivetime();
		}
		TextView tv = new TextView(currentActivity);
		tv.setText(set);
		tv.setTextColor(Color.parseColor("#202020"));
		ll1.addView(tv);
		initLabels();

	}

	/**
	 * Initialiseert labels.
	 */
	private void initLabels() {
		// One dark gray line per label, showing name and value, appended in list order after the
		// gather time.
		for (Label lable : Item.getLableList()) {
			TextView tv = new TextView(currentActivity);
			tv.setText(lable.getName() + ": " + lable.getValue());
			tv.setTextColor(Color.parseColor("#202020"));
			ll1.addView(tv);
		}
	}

	/**
	 * Haalt de waardes op.
	 * 
	 * @return code
	 */
	public int getList() {
		// flag starts at 1, so get(flag - 1) below reads the first match.
		int flag = 1;
		try {
			String xml;
			String response;
			// Logged-in users send club, member and key values; others send those elements empty,
			// with only the match id filled in.
			if (DataStore.getDataSource().user.isLogin()) {
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<feed>"
						+ "<clubid>"
						+ DataStore.getDataSource().user.getClubid()
						+ "</clubid>" + "<memberid>"
						+ DataStore.getDataSource().user.getMemberid()
						+ "</memberid>" + "<apikey>"
						+ DataStore.getDataSource().user.getApikey()
						+ "</apikey>" + "<matchid>"
						+ DataStore.getDataSource().Match_Id + "</matchid>"
						+ "</feed>";

				response = WebUtils.sendPOSTRequest(
						"http://api.service.example/xmlservices/MatchDetails.aspx", xml);

				Log.v("XMl", response);

			} else {

				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<feed>"
						+ "<clubid>" + "</clubid>" + "<memberid>"
						+ "</memberid>" + "<apikey>" + "</apikey>" + "<matchid>"
						+ DataStore.getDataSource().Match_Id + "</matchid>" + "</feed>";

				response = WebUtils.sendPOSTRequest(
						"http://api.service.example/xmlservices/MatchDetails.aspx", xml);

				Log.v("XMl", response);

			}

			xml = response;
			Log.v("Response", xml);

			// SAX Parser Factory
			SAXParserFactory factory = SAXParserFactory.newInstance();

			// Our SAX Parser
			SAXParser parser = factory.newSAXParser();

			XMLReader xr = parser.getXMLReader();
			// Do not resolve external entities from the server response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				Log.w("getSearch", "External entities could not be disabled " + e);
			}

			// MatchParser collects the matches while xr.parse walks the reply.
			searchParser = new MatchParser();
			xr.setContentHandler(searchParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xml));
			xr.parse(inStream);

			ItemList = searchParser.getMatchList();
			// Returns 0 on an empty list or any exception and 1 when a match was taken; Item is
			// left unchanged when 0 is returned.
			if (ItemList.isEmpty()) {
				flag = 0;
				Log.v("Items", "Empty");
			} else {
				Item = ItemList.get(flag - 1);
				flag = 1;
			}
		}

		catch (SAXException e) {
			Log.w("getSearch", "Error : While creating Parser " + e);
			flag = 0;
		} catch (Exception e) {
			Log.w("getSearch", e);
			flag = 0;
		}

		return flag;
	}
}
