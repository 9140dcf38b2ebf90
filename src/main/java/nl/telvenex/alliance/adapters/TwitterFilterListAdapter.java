/*
 * Binds RobFilter objects to rows whose views are looked up once and kept in a FilterHolder tag.
 * Each bind points the holder at the filter for that position and installs fresh listeners, so
 * changes always reach the filter now shown. The cast in the toggle listener needs the context to
 * be a LisaTwitterFilterActivity.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.rabohockey.LisaTwitterFilterActivity;
import nl.telvenex.alliance.beens.more.RobFilter;

/**
 * One row per stream: its title and an on/off switch (status 1 is on). Switching, or tapping the
 * row, stores the new status through LisaTwitterFilterActivity.saveChange.
 */
public class TwitterFilterListAdapter extends BaseAdapter {

	private Activity context;
	private int rowLayout;
	private List<RobFilter> filterList = new ArrayList<RobFilter>();

	public TwitterFilterListAdapter(Activity context, int rowLayout, List<RobFilter> filterList) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.filterList = filterList;
	}

	@Override
	public int getCount() {
		return filterList.size();
	}

	@Override
	public Object getItem(int position) {
		return filterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = context.getLayoutInflater().inflate(rowLayout, parent, false);
			// Views are found once for each inflated row; recycled rows reuse the holder taken
			// from their tag.
			FilterHolder holder = new FilterHolder();
			holder.title = (TextView) row.findViewById(R.id.tweet_filter_title);
			holder.toggle = (ToggleButton) row.findViewById(R.id.tweet_filter_state);
			row.setTag(holder);
		}
		final FilterHolder holder = (FilterHolder) row.getTag();
		// Reassigned on each bind, so the listeners, which read holder.filter when they fire, act
		// on this position's filter.
		holder.filter = filterList.get(position);

		holder.title.setText(holder.filter.getTitle());
		// Cleared first, so showing the status of a recycled row saves nothing.
		holder.toggle.setOnCheckedChangeListener(null);
		holder.toggle.setChecked(holder.filter.getStatus() == 1);
		holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				holder.filter.setStatus(isChecked ? 1 : 0);
				((LisaTwitterFilterActivity) context).saveChange(holder.filter);
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping the toggle fires its listener, which saves, so a row tap and a switch
				// tap follow the same path.
				holder.toggle.toggle();
			}
		});
		return row;
	}

	static class FilterHolder {
		TextView title;
		ToggleButton toggle;
		RobFilter filter;
	}
}
