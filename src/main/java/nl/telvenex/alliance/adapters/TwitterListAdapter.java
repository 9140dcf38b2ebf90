/*
 * Binds tweets into rows with title, text, date and a rounded thumbnail, reusing recycled rows
 * through a tag holder. The constructor copies the given tweets, while dataSetChange adopts the
 * passed list itself. Each bind stores that tweet's offset id in DataStore's offset field, so the
 * shared value tracks the most recently drawn row.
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
import nl.telvenex.alliance.beens.more.LisaTweet;
import nl.telvenex.alliance.util.DataStore;

public class TwitterListAdapter extends BaseAdapter {
	private List<LisaTweet> itemList = new ArrayList<LisaTweet>();
	private Context context;
	private AQuery aq;

	public TwitterListAdapter(List<LisaTweet> itemList, Activity context) {
		this.itemList.clear();
		// The copy keeps the adapter apart from the caller's list until dataSetChange is called.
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
			row = View.inflate(context, R.layout.tweet_item, null);

			holder viewHolder = new holder();

			viewHolder.header = (TextView) row
					.findViewById(R.id.Tweet_HeaderText);
			viewHolder.text = (TextView) row.findViewById(R.id.Tweet_Detail);
			viewHolder.image = (ImageView) row.findViewById(R.id.Tweet_Image);
			viewHolder.date = (TextView) row.findViewById(R.id.Tweet_Date);
			row.setTag(viewHolder);
		}

		holder viewHolder = (holder) row.getTag();

		viewHolder.header.setText(item.getTitle());
		viewHolder.text.setText(item.getText());
		viewHolder.date.setText(item.getDate());

		// Thumbnail corners are rounded to 5 and the image is scaled to a target width of 50.
		ImageOptions opetion = new ImageOptions();
		opetion.round = 5;
		opetion.targetWidth = 50;

		((AQuery) aq.id(viewHolder.image)).image(item.getPic(), opetion);
		// Overwritten on every bind; after scrolling back up it holds an earlier tweet's offset.
		DataStore.getDataSource().offset = item.getOfsetId();
		return row;
	}

	public void dataSetChange(List<LisaTweet> itemList) {
		// Unlike the constructor, this keeps the caller's list by reference, so later edits to it
		// appear once the adapter is notified.
		this.itemList = itemList;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	static class holder {
		TextView header;

		TextView date;

		TextView text;
		ImageView image;
	}
}
