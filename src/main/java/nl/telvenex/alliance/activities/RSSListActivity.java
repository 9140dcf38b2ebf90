/*
 * Fetches an RSS feed and lists its items. onCreate builds the screen and starts RetrieveRSSFeeds
 * only when a connection is reported. That task shows a progress dialog and runs getList off the
 * main thread to download and SAX-parse the feed. Back on the main thread it stores the items in
 * itemList and calls updateList, which switches between the list and the empty-state text and
 * wires item taps. itemList is the state shared by the task result and the tap listener.
 */
package nl.telvenex.alliance.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.adapters.RSSListAdapter;
import nl.telvenex.alliance.beens.news.RSSItem;
import nl.telvenex.alliance.parsers.news.RSSParser;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Lists the items of the Hockey.nl RSS feed. Tapping one opens RSSDetailActivity for that item.
 */
public class RSSListActivity extends CustomActivity {

	/**
	 * Starts empty, so a failed first fetch leads updateList to show the empty-state text.
	 */
	private List<RSSItem> itemList = new ArrayList<RSSItem>();
	private Activity currentActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as the context for toasts, the adapter and the progress dialog, including inside
		// the task's callbacks.
		currentActivity = this;
		setTabSelection(1);
		uploadCutomHeader(R.layout.topbar_one_textview);
		uploadNewView(R.layout.rss_list);
		initTopBar();

		// Without a connection no task runs, so updateList is not called and no progress dialog
		// opens.
		if (StaticInfo.isInternetOn(currentActivity)) {
			new RetrieveRSSFeeds().execute();
		} else {
			Toast.makeText(currentActivity, R.string.toast_no_connectivity,
					Toast.LENGTH_LONG).show();
		}
	}

	private void initTopBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("Hockey.nl");
	}

	private void updateList() {
		ListView rssList = (ListView) findViewById(R.id.rss_listview);
		TextView noItems = (TextView) findViewById(R.id.rss_no_items);
		if (itemList.size() > 0) {
			rssList.setVisibility(View.VISIBLE);
			noItems.setVisibility(View.GONE);
			// A new adapter is built over the current itemList on each call.
			rssList.setAdapter(new RSSListAdapter(itemList, currentActivity));
			rssList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The detail screen reads its item from this static field, so it is set
					// before the start.
					RSSDetailActivity.Item = itemList.get(arg2);
					startActivityForResult(new Intent(RSSListActivity.this,
							RSSDetailActivity.class), 0);
				}
			});
		} else {
			rssList.setVisibility(View.GONE);
			noItems.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the feed's items, or null when the feed could not be fetched or read.
	 */
	private List<RSSItem> getList() {
		List<RSSItem> list = null;
		try {
			// Any failure in the request or in the parsing below lands in the catch, leaving list
			// null.
			String xmlResponse = WebUtils.sendGETRequest(getResources()
					.getString(R.string.RSS_URL));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// do not resolve external entities from the feed
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			RSSParser rssParser = new RSSParser();
			xr.setContentHandler(rssParser);
			InputSource inStream = new InputSource();
			inStream.setCharacterStream(new StringReader(xmlResponse));
			xr.parse(inStream);
			// The parser gathers items while parse runs, so they are read only after it returns.
			list = rssParser.getItemsList();
		} catch (Exception e) {
			// Every exception is logged and swallowed; the caller learns of it only through the
			// null result.
			Log.w("getRSSList", e);
		}
		return list;
	}

	private class RetrieveRSSFeeds extends AsyncTask<Void, Void, List<RSSItem>> {

		private MyProgressDialog progress = null;

		@Override
		protected void onPreExecute() {
			progress = MyProgressDialog.show(currentActivity, null, null);
			super.onPreExecute();
		}

		@Override
		protected List<RSSItem> doInBackground(Void... params) {
			// Runs on a background thread, so the download and parse do not block the UI thread.
			return getList();
		}

		@Override
		protected void onPostExecute(List<RSSItem> result) {
			if (result != null) {
				// On null the earlier itemList is kept, so a failed reload leaves the old items on
				// screen beside the toast.
				itemList = result;
			} else {
				Toast.makeText(currentActivity, R.string.toast_no_result_found,
						Toast.LENGTH_LONG).show();
			}
			// Called for both outcomes, so the visible views always follow itemList.
			updateList();
			if (progress != null)
				progress.dismiss();
			super.onPostExecute(result);
		}

	}

}
