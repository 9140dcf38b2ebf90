/*
 * Lists the club's match days, fetched once when the screen is created, and opens the matches of a
 * day when its row is tapped. RetrieveRSSFeeds shows a progress dialog and calls getList on a
 * background thread. getList posts an XML request and parses the reply with MatchPerDayParser into
 * ItemList, then UpdateList binds ItemList to the list view. A tap passes the chosen MatchPerDay
 * to MatchOfDayListActivity through its static Item field, which must be set before startActivity,
 * along with the row's date text as the title extra.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.MatchesListAdapter;
import nl.telvenex.alliance.beens.clubs.MatchPerDay;
import nl.telvenex.alliance.parsers.clubs.MatchPerDayParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MatchesListActivity extends CustomActivity {

	MatchPerDayParser searchParser;
	private List<MatchPerDay> ItemList = new ArrayList<MatchPerDay>();
	ListView Match_List;
	ImageView Iv;
	EditText Et;
	private Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;

		init();

		new RetrieveRSSFeeds().execute();
	}

	/**
	 * The header and content layouts must be in place before UpdateList looks up the list view.
	 */
	private void init() {
		currentActivity = this;
		setTabSelection(4);
		uploadCutomHeader(R.layout.match_list_top_bar);
		uploadNewView(R.layout.white_list_layout);
	}

	private void UpdateList() {
		Match_List = (ListView) findViewById(R.id.white_bg_listview);
		Match_List.setAdapter(new MatchesListAdapter(ItemList, currentActivity));
		Match_List
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the tapped position and indexes ItemList, which the adapter was
						// built from. The holder stored as the row's tag supplies the date text.
						MatchesListAdapter.ItemHolder item = (MatchesListAdapter.ItemHolder) arg1
								.getTag();
						Intent intent = new Intent(MatchesListActivity.this,
								MatchOfDayListActivity.class);
						intent.putExtra("title", item.date.getText());
						// Set before startActivity so that the new activity's getList reads this
						// day's date.
						MatchOfDayListActivity.Item = ItemList.get(arg2);
						startActivity(intent);

					}
				});
	}

	/**
	 * Runs on the background thread. Returns 0 when the reply holds no items, else 1. Exceptions
	 * are only logged, which leaves ItemList as it was and the result at 1.
	 */
	public int getList() {

		int x = 1;
		try {
			String xml;
			String xmlResponse;
			// Logged-in users send club id, member id and API key, while others send only the club
			// id. Unlike the per-day request, no date is sent.
			if (DataStore.getDataSource().user.isLogin()) {
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>"
						+ "<clubid>"
						+ DataStore.getDataSource().user.getClubid()
						+ "</clubid>" + "<memberid>"
						+ DataStore.getDataSource().user.getMemberid()
						+ "</memberid><apikey>"
						+ DataStore.getDataSource().user.getApikey()
						+ "</apikey></feed>";

				xmlResponse = WebUtils.sendPOSTRequest(
						AppConstants.match_list_url, xml);
				Log.v("XMl", xmlResponse);
			} else {
				xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed>"
						+ "<clubid>" + DataStore.getDataSource().club.getClubID()
						+ "</clubid></feed>";

				xmlResponse = WebUtils.sendPOSTRequest(
						AppConstants.match_list_url, xml);
				Log.v("XMl", xmlResponse);
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities from the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			searchParser = new MatchPerDayParser();
			xr.setContentHandler(searchParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);

			ItemList = searchParser.getItemsList();

			if (ItemList.isEmpty()) {

				Log.v("Items", "Empty");
				x = 0;
			}

		} catch (SAXException e) {
			Log.w("getSearch", "Error : While creating Parser " + e);
		} catch (Exception e) {
			Log.w("getSearch", e);
		}

		return x;
	}

	/**
	 * doInBackground only fetches; UpdateList runs in onPostExecute on the main thread because it
	 * touches views.
	 */
	private class RetrieveRSSFeeds extends AsyncTask<Void, Void, Void> {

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

			progress = MyProgressDialog.show(MatchesListActivity.this, null,
					null);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {

			UpdateList();
			progress.dismiss();

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {

			super.onProgressUpdate(values);
		}

	}

}
