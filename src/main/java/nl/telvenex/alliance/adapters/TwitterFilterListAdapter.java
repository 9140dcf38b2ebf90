package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
			FilterHolder holder = new FilterHolder();
			holder.title = MoreListAdapter.findTextView(row);
			holder.toggle = findCompoundButton(row);
			row.setTag(holder);
		}
		final FilterHolder holder = (FilterHolder) row.getTag();
		holder.filter = filterList.get(position);

		if (holder.title != null) {
			holder.title.setText(holder.filter.getTitle());
		}
		if (holder.toggle != null) {
			// Cleared first, so showing the status of a recycled row saves nothing.
			holder.toggle.setOnCheckedChangeListener(null);
			holder.toggle.setChecked(holder.filter.getStatus() == 1);
			holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					saveStatus(holder.filter, isChecked);
				}
			});
		} else {
			// Without a switch in the row, the row is dimmed for a stream that is off.
			row.setAlpha(holder.filter.getStatus() == 1 ? 1f : 0.4f);
		}
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.toggle != null) {
					holder.toggle.toggle();
				} else {
					saveStatus(holder.filter, holder.filter.getStatus() != 1);
					v.setAlpha(holder.filter.getStatus() == 1 ? 1f : 0.4f);
				}
			}
		});
		return row;
	}

	private void saveStatus(RobFilter filter, boolean on) {
		filter.setStatus(on ? 1 : 0);
		if (context instanceof LisaTwitterFilterActivity) {
			((LisaTwitterFilterActivity) context).saveChange(filter);
		}
	}

	private static CompoundButton findCompoundButton(View view) {
		if (view instanceof CompoundButton) {
			return (CompoundButton) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				CompoundButton found = findCompoundButton(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static class FilterHolder {
		TextView title;
		CompoundButton toggle;
		RobFilter filter;
	}
}
