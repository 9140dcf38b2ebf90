/*
 * Shows RSS items as rows with an image, a title, a plain-text description and a Dutch-formatted
 * date. Each bind loads the image through AQuery from the item's link field, strips HTML tags from
 * the description and cuts the last three characters from the date text. Rows are recycled through
 * a holder kept in the view tag.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.news.RSSItem;
import nl.telvenex.alliance.util.Utils;

public class RSSListAdapter extends BaseAdapter {
	private List<RSSItem> userItemList = new ArrayList<RSSItem>();
	private Context context;
    private AQuery aq;

	public RSSListAdapter(List<RSSItem> ItemList, Activity context) {
		userItemList = ItemList;
		this.context = context;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return userItemList.size();
	}

	@Override
	public Object getItem(int position) {

		return userItemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches the image and three text views of an rss_item row so a recycled row skips
	 * findViewById.
	 */
	static class RssItemHolder {
		ImageView imgIcon;
		TextView title;
		TextView detail;
		TextView date;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RSSItem rssItem = userItemList.get(position);
		View row = null;
		RssItemHolder holder = null;
		row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.rss_item, null);

			holder = new RssItemHolder();

			holder.imgIcon = (ImageView) row
					.findViewById(R.id.rss_item_image);
			holder.title = (TextView) row.findViewById(R.id.rss_item_title);
			holder.detail = (TextView) row.findViewById(R.id.rss_item_detail);
			holder.date = (TextView) row.findViewById(R.id.rss_item_date);
			row.setTag(holder);
		} else {
			holder = (RssItemHolder) row.getTag();
		}
		ImageOptions options=new ImageOptions();
		options.round=5;
		options.targetWidth=60;
		// The image is requested with a target width of 60 and corners rounded by 5.
		aq.id(holder.imgIcon).image(rssItem.link,options);
		
		holder.title.setText(rssItem.title.trim());
		// A selected TextView is what lets a marquee run, if the layout gives the title marquee
		// ellipsizing.
		holder.title.setSelected(true);
		// Strip HTML tags from the description
		holder.detail.setText(rssItem.description.replaceAll("<[^>]*>","").trim());
		String dateFormat=Utils.getDateInDutch(rssItem.date);
		// Drops the last three characters of the Dutch date string. A string shorter than three
		// characters would make subSequence throw.
		holder.date.setText(dateFormat.subSequence(0, dateFormat.length()-3));
		return row;
	}

}
