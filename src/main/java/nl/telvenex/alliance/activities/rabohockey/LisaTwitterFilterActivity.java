/*
 * Lists the stored filters read from LisaDB in a ListView through TwitterFilterListAdapter, and
 * writes a changed filter back through saveChange. The filters are loaded once in onCreate, before
 * the adapter is created, so the adapter starts with every stored filter.
 */
package nl.telvenex.alliance.activities.rabohockey;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.CustomActivity;
import nl.telvenex.alliance.adapters.TwitterFilterListAdapter;
import nl.telvenex.alliance.beens.more.RobFilter;
import nl.telvenex.alliance.util.LisaDB;

public class LisaTwitterFilterActivity extends CustomActivity {

	private ListView newsList1;
	private List<RobFilter> robList = new ArrayList<RobFilter>();
	private TwitterFilterListAdapter twitterFilterAdapter;
	private Activity currentActivity;
	private LisaDB lisaDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		uploadNewView(R.layout.tweet_filters_list);
		setTabSelection(5);
		lisaDb = new LisaDB(currentActivity);
		robList.addAll(lisaDb.getRobFilters());
		initTweetList();
	}

	private void initTweetList() {

		twitterFilterAdapter = new TwitterFilterListAdapter(currentActivity,
				R.layout.tweet_filter_item, robList);
		newsList1 = (ListView) findViewById(R.id.newslist);
		newsList1.setAdapter(twitterFilterAdapter);

	}

	/**
	 * Persists one filter through LisaDB.updateTest; the in-memory robList is not touched here.
	 */
	public void saveChange(RobFilter robFilter) {
		lisaDb.updateTest(robFilter);
	}

	interface JSON_KEYS {
		String id = "id";
		String title = "title";
	}
}
