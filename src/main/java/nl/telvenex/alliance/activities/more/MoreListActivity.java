/*
 * Builds the More tab's menu. Three fixed entries go into options first. A background task then
 * fetches the current club's static content pages from LisaService and appends them, and only
 * after that is the ListView filled from the option names. Clicks map positions 0 to 2 to fixed
 * screens and any later position to StaticContentActivity, which receives that entry's name and
 * detail as extras. The list is built once per onCreate, either after the task finishes or at once
 * when offline.
 */
package nl.telvenex.alliance.activities.more;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.activities.SplashActivity;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterActivity;
import nl.telvenex.alliance.adapters.MoreListAdapter;
import nl.telvenex.alliance.beens.more.About;
import nl.telvenex.alliance.service.LisaService;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.MyProgressDialog;
import nl.telvenex.alliance.util.StaticInfo;

/**
 * The list starts with three fixed entries. Static content from the server is appended after them.
 */
public class MoreListActivity extends CustomActivity {

	/**
	 * Held so the inner listener and task can use the activity as a Context.
	 */
	private Activity currentActivity;
	/**
	 * Shared by initSetList, the task's onPostExecute and the click listener; its index order is
	 * the row order of the list.
	 */
	private List<About> options = new ArrayList<About>();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentActivity = this;
		
		uploadNewView(R.layout.white_list_layout);
		uploadCutomHeader(R.layout.more_top_bar);

		// Must run before initStaticContent so the fixed entries take positions 0 to 2 before
		// server items are appended.
		initSetList();
		initStaticContent();
	}

	
	/**
	 * Click handling depends on this order: position 0 opens the Twitter screen, position 1 the
	 * about screen and position 2 reloads the club.
	 */
	private void initSetList(){
		setTabSelection(5);
		About item = new About();
		item.name = "Rabo Hockey Now";
		options.add(item);
		
		About item2 = new About();
		item2.name = "Over deze app";
		options.add(item2);

		About item3 = new About();
		item3.name = "Club opnieuw laden";
		options.add(item3);
	}

	
	private void initStaticContent(){
   		if(StaticInfo.isInternetOn(currentActivity)) {
   			// The club id from DataStore decides which static pages the server returns.
   			new GetStaticContentTask().execute(DataStore.getDataSource().club.getClubID());
   		} else {
   			Toast.makeText(currentActivity, R.string.toast_no_connectivity, Toast.LENGTH_LONG).show();
   			initMoreList();
   		}
	}

	/**
	 * Called from the task's onPostExecute, so the list is built once the request ends,
	 * whether it succeeded or failed, or directly when there is no connectivity.
	 */
	private void initMoreList(){
		// The adapter takes only titles, so names are copied out in order and row i always matches
		// options.get(i).
		String[] rowTitles = new String[options.size()];

		for(int i = 0; i < options.size(); i++) {
			rowTitles[i] = options.get(i).name;
		}

		ListView moreList = (ListView)this.findViewById(R.id.white_bg_listview);
		moreList.setAdapter(new MoreListAdapter(currentActivity, R.layout.more_item, rowTitles));

		moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				if(position == 0){
					startActivity(new Intent(MoreListActivity.this, LisaTwitterActivity.class));
				}
				else if(position == 1){
					startActivity(new Intent(MoreListActivity.this, MoreAboutActivity.class));
				}
				else if(position == 2){
					// The flag is set on the shared DataStore before the splash screen starts, so
					// it is already in place when that screen runs.
					DataStore.getDataSource().isFromExtra = true;
					startActivity(new Intent(MoreListActivity.this, SplashActivity.class));
				} else if (position < options.size()) {
					Intent intent = new Intent(currentActivity, StaticContentActivity.class);
					intent.putExtra("title", options.get(position).name);
					intent.putExtra("option", options.get(position).detail);
					startActivity(intent);
				}
			}
		});

	}

	private class GetStaticContentTask extends AsyncTask<String, Void, List<About>> {
		private MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Stays on screen until onPostExecute dismisses it after the list is built.
			progressDialog = MyProgressDialog.show(currentActivity, "", "", true, true);
			super.onPreExecute();
		}

		@Override
		protected List<About> doInBackground(String... params) {
			List<About> staticContent = null;

			try {
				staticContent = LisaService.getStaticContent(params[0]);
			} catch (Exception e) {
				Log.w("getStaticContent", e);
			}

			return staticContent;
		}

		@Override
		protected void onPostExecute(List<About> result) {
			if(result != null){
				// Server items land after the fixed ones, so they start at position 3.
				options.addAll(result);
			}
			initMoreList();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

}
