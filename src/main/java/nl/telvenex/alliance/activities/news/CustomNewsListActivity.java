/*
 * Shows the member's custom news items for the club in a list and lets them be deleted by long
 * press. On create, the layout and header are set, and the top bar button opens AddNewsActivity. A
 * load task then posts the club id, member id and API key as XML to the custom-news URL, parses
 * the reply with NewsItemParser, and refills the shared DataStore customlist before the list is
 * built. A confirmed long press runs a delete task for that item's id, and a reply containing
 * status 1 starts the load task again. Both tasks share one progress dialog field.
 */
package nl.telvenex.alliance.activities.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.NewsListAdapter;
import nl.telvenex.alliance.beens.news.NewsItem;
import nl.telvenex.alliance.parsers.news.NewsItemParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CustomNewsListActivity extends CustomActivity {

	private Activity currentActivity;
	private MyProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and the inner tasks can pass the activity as a Context.
		currentActivity = this;

		// set selected tab
		setTabSelection(1);

		uploadNewView(R.layout.news_list);
		uploadCutomHeader(R.layout.news_top_bar);
		initTopBar();
		// Loading runs off the UI thread, and the list is only built in onPostExecute once the
		// reply has been parsed.
		new MyLoadCustmTask().execute();

	}

	private void initNewsList() {
		ListView newsList = (ListView) findViewById(R.id.newslist);
		// Reads the shared list filled by the load task; when it is empty, the ListView is hidden
		// and the noNews text is shown instead.
		if (DataStore.getDataSource().customlist.size() > 0) {
			newsList.setAdapter(new NewsListAdapter(DataStore.getDataSource().customlist, currentActivity, false));
			newsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					new AlertDialog.Builder(currentActivity)
							.setMessage(R.string.sure_to_delete_news_item)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			        				// position indexes DataStore customlist, the same list object
			        				// handed to the adapter, so it picks the id of the pressed
			        				// row.
			        				new MyDeleteCustmTask().execute(DataStore.getDataSource().customlist.get(position).getId());
			                    }
			                }).setNegativeButton(R.string.no, null)
							.show();
					return false;
				}
				
			});
			
			// The hint appears every time the list is built with at least one item, including
			// after each reload that follows a delete.
			Toast.makeText(currentActivity, R.string.toast_long_press_delete, Toast.LENGTH_SHORT).show();
		} else {
			newsList.setVisibility(View.GONE);
			TextView noNews = (TextView) findViewById(R.id.noNews);
			noNews.setVisibility(View.VISIBLE);
		}
	}

	private void initTopBar() {
		final Button agenda = (Button) findViewById(R.id.AgendaButton);
		agenda.setText(getResources().getString(R.string.add_news_button_title));
		agenda.setWidth(30);
		agenda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(CustomNewsListActivity.this, AddNewsActivity.class));
			}
		});
	}

	private class MyLoadCustmTask extends AsyncTask<Void, Void, ArrayList<NewsItem>> {

		@Override
		protected void onPreExecute() {
			// The dialog is created on first use by either task and is then shown again through
			// the same field.
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			} else {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected ArrayList<NewsItem> doInBackground(Void... params) {
			ArrayList<NewsItem> itemsList = new ArrayList<NewsItem>();
			try {

				// The request carries club id, member id and API key inside a feed element; the
				// delete request uses the same shape plus a newsid.
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID()
						+ "</clubid><memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>"
						+ DataStore.getDataSource().user.getApikey() + "</apikey></feed>";
				String xmlResponse = WebUtils.sendPOSTRequest(AppConstants.get_custom_news_url, xml);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser parser = spf.newSAXParser();
				XMLReader xmlReader = parser.getXMLReader();
				NewsItemParser newsItemParser = new NewsItemParser();
				xmlReader.setContentHandler(newsItemParser);
				InputSource inStream = new InputSource();
				inStream.setCharacterStream(new StringReader(xmlResponse));
				// SAX parsing reads the reply string from memory, and NewsItemParser gathers the
				// items as events arrive.
				xmlReader.parse(inStream);
				itemsList.addAll(newsItemParser.getItemsList());
			} catch (Exception e) {
				Log.w("MyYoutubeAccountTask", e);
				// A null result tells onPostExecute the request or parse failed, which differs
				// from an empty list meaning no items.
				itemsList = null;
			}

			return itemsList;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> resutl) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (resutl != null) {
				// The shared list is cleared and refilled in place, so code holding the same list
				// object sees the new content.
				DataStore.getDataSource().customlist.clear();
				DataStore.getDataSource().customlist.addAll(resutl);
				initNewsList();
			} else {
				// Any failure, network or parse, ends here with a toast, and the previous list
				// stays as it was.
				Toast.makeText(currentActivity, R.string.toast_no_result_found, Toast.LENGTH_LONG).show();
			}
		}

	}

	private class MyDeleteCustmTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			} else {
				progressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the POST throws, which onPostExecute treats as a failed delete.
			String xmlResponse = null;
			try {

				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed><clubid>" + DataStore.getDataSource().club.getClubID()
						+ "</clubid><memberid>" + DataStore.getDataSource().user.getMemberid() + "</memberid><apikey>"
						+ DataStore.getDataSource().user.getApikey() + "</apikey><newsid>" + params[0] + "</newsid></feed>";
				xmlResponse = WebUtils.sendPOSTRequest(AppConstants.delete_custom_news_url, xml);
			} catch (Exception e) {
				Log.w("MyYoutubeAccountTask", e);
			}

			return xmlResponse;
		}

		@Override
		protected void onPostExecute(String resutl) {

			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Success is found by a substring match on the raw reply, so a reply containing
			// <status>1</status> triggers a fresh load that drops the deleted item. A null or
			// other reply only shows the toast.
			if (resutl != null && resutl.contains("<status>1</status>")) {
				new MyLoadCustmTask().execute();
			} else {
				Toast.makeText(currentActivity, R.string.toast_no_result_found, Toast.LENGTH_LONG).show();
			}
		}
	}
}
