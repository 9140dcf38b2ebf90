/*
 * Lists sponsor names, one text per row. Unlike the adapters that hold the list by reference, it
 * copies the given list into its own ArrayList, so later edits to the caller's list never reach
 * it. dataSetChanged only makes the attached views redraw from that copy.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.Sponsor;

public class SponsorsListAdapter extends BaseAdapter {

	private List<Sponsor> sponsorsItemList = new ArrayList<Sponsor>();
	private Context context;

	public SponsorsListAdapter(List<Sponsor> sponsorsList, Activity currentActivity) {
		// Copies the elements, duplicates included; the list passed in must not be null.
		sponsorsItemList.clear();
		sponsorsItemList.addAll(sponsorsList);
		this.context = currentActivity;
	}

	@Override
	public int getCount() {
		return sponsorsItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return sponsorsItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Sponsor newsItem = sponsorsItemList.get(position);
		View row = convertView;
		SponsorsItemHolder holder = null;

		if (row == null) {
			row = View.inflate(context, R.layout.sponsors_item, null);
			holder = new SponsorsItemHolder();
			holder.name = (TextView) row.findViewById(R.id.SponsorName);
			row.setTag(holder);
		}

		holder = (SponsorsItemHolder) row.getTag();
		holder.name.setText(newsItem.getName());

		// With one sponsor the row is fully rounded; otherwise position 0 gets the top shape, the
		// last position the bottom and the rest the center.
		if (sponsorsItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == sponsorsItemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		return row;
	}

	/**
	 * Tells observers first that the data changed and then that it is invalid, so attached views
	 * rebuild from the held copy.
	 */
	public void dataSetChanged() {
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	
	static class SponsorsItemHolder {
		TextView name;
	}
}
