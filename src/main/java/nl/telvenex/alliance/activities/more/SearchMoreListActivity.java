/*
 * Lets the user search people. A tap on the search button reads the text field and starts a
 * background task. The task posts an XML search request, parses the reply with SearchItemParser
 * into ItemList and reports 1 or 0 through searchStatus. Back on the UI thread, status 1 shows the
 * list with a fresh adapter and a click handler that stores the chosen user in DataStore and opens
 * PersonDetailActivity. Status 0 hides the list, shows the no-result view and clears any earlier
 * adapter. searchText, searchStatus and ItemList are fields shared by the button listener, the
 * worker thread and the UI callbacks.
 */
package nl.telvenex.alliance.activities.more;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.adapters.SearchListAdapter;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.parsers.clubs.SearchItemParser;
import nl.telvenex.alliance.util.AppConstants;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.WebUtils;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SearchMoreListActivity extends CustomActivity {
	
	private Activity currentActivity;
	/**
	 * Replaced on every search, so each parse starts with a new handler.
	 */
	SearchItemParser searchParser;
	ListView searchListView;
	
	/**
	 * Reassigned to the parser's list on each successful parse; the click handler indexes into it,
	 * so rows and entries must stay in step.
	 */
	private List<User> ItemList = new ArrayList<User>();
	
	EditText Et;
	String searchText;
	Button  searchBtn;
	
	/**
	 * Written in doInBackground and read in onPostExecute: 1 means results were parsed, and 0
	 * means none or a failure.
	 */
	int searchStatus;
	/**
	 * Set to 1 once updateList has installed an adapter, so a later empty search knows there is an
	 * old list to clear.
	 */
	int adapterSet = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploadNewView(R.layout.search_more_list);
		uploadCutomHeader(R.layout.search_more_top_bar);
		init();
		initTopBar();
		initSearchButton();
	}

	private void init(){
		currentActivity = this;
		setTabSelection(4);
		searchListView = (ListView)this.findViewById(R.id.search_morelist);
	}

	private void initTopBar(){
	}
	
	private void initSearchButton()
	{
		searchBtn = (Button) this.findViewById(R.id.search_icon);
		Et = (EditText) this.findViewById(R.id.search_text);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is read on the UI thread before the task starts, because doInBackground
				// uses only the field and not the view.
				searchText = Et.getText().toString();
				// A new task is made on each tap, because an AsyncTask instance can be executed
				// only once.
				new Retrieve().execute();
			}
		});
	}

	private class Retrieve extends AsyncTask<Void, Void, Void> {
		private MyProgressDialog progress = null;
		@Override
		protected Void doInBackground(Void... params) {
			
			searchStatus = getSearchList(searchText);
			
			return null;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPreExecute() {
			progress = MyProgressDialog.show(SearchMoreListActivity.this, null, null);
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			if(searchStatus == 1){
				searchListView.setVisibility(View.VISIBLE);
				currentActivity.findViewById(R.id.search_no_result).setVisibility(View.GONE);
				updateList();
			}
			else{
				searchListView.setVisibility(View.GONE);
				currentActivity.findViewById(R.id.search_no_result).setVisibility(View.VISIBLE);
				
				
				if(adapterSet == 1)
				{
					// Removing the adapter drops the previous results, so they cannot show again
					// when the list is next made visible.
					searchListView.setAdapter(null);
				}
			}
			progress.dismiss();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
	
	private void updateList()
	{	
		
		// A new adapter is built from the current ItemList each time, so it never points at the
		// list from an earlier search.
		searchListView.setAdapter(new SearchListAdapter(ItemList, currentActivity));
		
		
		 
			adapterSet = 1;
			searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The clicked position indexes ItemList directly, which lines up because the
					// adapter was built from that same list.
					DataStore.getDataSource().selectedPerson = ItemList.get(arg2);
					
					Intent intent = new Intent(currentActivity, PersonDetailActivity.class);
					intent.putExtra("tab_num", 4);
					intent.putExtra("photo_option", false);
					// tab_num 4 matches the tab selected in init, and photo_option is passed as
					// false; the result comes back under request code 0.
					startActivityForResult(intent, 0);
					
				}
			});
		
	}
	
	/**
	 * Sends the search request and parses the reply into ItemList. Returns 0 when the parsed
	 * list is empty or the request or parsing fails.
	 */
	public int getSearchList(String search)
	{
		
		// Starts as found and drops to 0 on an empty parse or on any exception.
		int found = 1;
		
		SAXParserFactory spf;
		SAXParser sp;
		XMLReader xr;
		try {

			String xmlResponse;
			// Logged-in users send their club id, member id and api key; otherwise the same
			// elements are sent empty, with only the search string filled.
			if(DataStore.getDataSource().user.isLogin()){
		        
			// htmlEncode escapes characters such as '<' and '&' in the typed text, so a search for
			// 'a&b' is sent as 'a&amp;b' and the request stays well-formed XML.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
			        "<feed>" +
			        "<clubid>"  + DataStore.getDataSource().user.getClubid() + "</clubid>" +
			        "<memberid>"+ DataStore.getDataSource().user.getMemberid() + "</memberid>" +
			        "<apikey>"+ DataStore.getDataSource().user.getApikey() + "</apikey>" +
			        "<searchstring>"+TextUtils.htmlEncode(search)+"</searchstring>" 
			        + "</feed>";
			
			xmlResponse = WebUtils.sendPOSTRequest(AppConstants.search_more_url, xml);
	        Log.v("XMl",xmlResponse);
			
			}
			else{
				
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
				        "<feed>" +
				        "<clubid>"+"</clubid>" +
				        "<memberid>"+"</memberid>" +
				        "<apikey>"+"</apikey>" +
				        "<searchstring>"+TextUtils.htmlEncode(search)+"</searchstring>" 
				        + "</feed>";
				
				xmlResponse = WebUtils.sendPOSTRequest(AppConstants.search_more_url, xml);
		        Log.v("XMl",xmlResponse);
			
				
			}
			
	        spf = SAXParserFactory.newInstance();
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			
			searchParser=new SearchItemParser();
			xr.setContentHandler(searchParser);
			InputSource inStream = new InputSource();
	        inStream.setCharacterStream(new StringReader(xmlResponse));
	        // Parsing fills the handler, and ItemList is taken from it right after.
	        xr.parse(inStream);
			
			ItemList = searchParser.getItemsList();
			
			// An empty parse counts as no result, so onPostExecute shows the no-result view
			// instead of an empty list.
			if (ItemList.isEmpty()) {
				found = 0;
				Log.v("Items", "Empty");
			}
			
		    } catch (SAXException se) {
		    	// SAXException gets its own message; every other exception, network errors
		    	// included, falls into the general catch below, and both set found to 0.
		    	Log.w("getSearch", "Error : While creating Parser " + se); 
		    	found = 0;
		    } catch(Exception e) {
		    	Log.w("getSearch", e);
		    	found = 0;
		    }
		
		return found;
		
	}
}
