/*
 * Shows tweet pictures as image-only rows from its own copy of the tweets, which dataSetChange
 * refills. Each time a row is bound, that tweet's offset id is written into DataStore's imgOffset,
 * so the shared value follows the most recently drawn row.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.more.LisaTweet;
import nl.telvenex.alliance.util.DataStore;

public class TwitterImageListAdapter extends BaseAdapter {

	private List<LisaTweet> itemList = new ArrayList<LisaTweet>();
	private Activity context;
	private AQuery aq;

	public TwitterImageListAdapter(List<LisaTweet> itemList, Activity context) {
		// Copies the given tweets, so later edits to the caller's list don't reach the adapter
		// until dataSetChange.
		this.itemList.clear();
		this.itemList.addAll(itemList);
		this.context = context;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LisaTweet item = itemList.get(position);
		View row = convertView;

		if (row == null) {
			holder viewHolder = new holder();
			row = View.inflate(context, R.layout.tweet_image, null);
			viewHolder.image = (ImageView) row.findViewById(R.id.Tweet_Image);

			row.setTag(viewHolder);
		}

		holder viewHolder = (holder) row.getTag();

		((AQuery) aq.id(viewHolder.image)).image(item.getPic(), true, true, 50,
				0);
		// Overwritten on every bind, so after scrolling back up it holds an earlier tweet's
		// offset, not the last tweet's.
		DataStore.getDataSource().imgOffset = item.getOfsetId();
		return row;
	}

	public void dataSetChange(List<LisaTweet> item) {
		// Refills the same list instance in place before the view is told to redraw.
		itemList.clear();
		itemList.addAll(item);
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	static class holder {
		ImageView image;
	}

}
