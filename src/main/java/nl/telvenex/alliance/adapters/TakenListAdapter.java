/*
 * Lists tasks, one row per task, showing a first name and the task text in the task_item layout.
 * The list is held by reference. Rows are recycled through an ItemHolder in the tag, and each
 * row's background shape follows its position in the list.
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
import nl.telvenex.alliance.beens.profile.Taken;

public class TakenListAdapter extends BaseAdapter {

	private List<Taken> tasksList = new ArrayList<Taken>();
	private Context context;

	public TakenListAdapter(List<Taken> pouleItemList, Activity context) {
		this.tasksList = pouleItemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return tasksList.size();
	}

	@Override
	public Object getItem(int position) {
		return tasksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Taken currentTask = tasksList.get(position);
		View row = convertView;
		ItemHolder holder = null;

		if (row == null) {
			row = View.inflate(context, R.layout.task_item, null);
			holder = new ItemHolder();
			holder.header = (TextView) row.findViewById(R.id.PouleTitleText);
			holder.endTime = (TextView) row.findViewById(R.id.PouleDate);
			row.setTag(holder);

		}
		holder = (ItemHolder) row.getTag();
		holder.header.setText(currentTask.getFirstname());
		// A null task text is shown as empty, so a recycled row never keeps the previous task's
		// text; any other text is trimmed first.
		if (currentTask.getTaskitem() != null)
			holder.endTime.setText(currentTask.getTaskitem().trim());
		else
			holder.endTime.setText("");

		// A single task gets the rounded shape; with four tasks, position 0 is top, 1 and 2 are
		// center and 3 is bottom.
		if (tasksList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == tasksList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		return row;
	}

	static class ItemHolder {
		TextView header;
		TextView endTime;
	}
}
