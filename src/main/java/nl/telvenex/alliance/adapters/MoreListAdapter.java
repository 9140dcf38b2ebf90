package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

/**
 * One row per title, made from the given row layout. The title goes into the layout's first
 * text view (the root itself when it is one).
 */
public class MoreListAdapter extends BaseAdapter {

	private Activity context;
	private int rowLayout;
	private String[] titles;

	public MoreListAdapter(Activity context, int rowLayout, String[] titles) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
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
			row.setTag(findTextView(row));
		}
		TextView title = (TextView) row.getTag();
		if (title != null) {
			title.setText(titles[position]);
		}
		return row;
	}

	/**
	 * The first text view of the row that is not a button, depth first.
	 */
	static TextView findTextView(View view) {
		if (view instanceof TextView && !(view instanceof Button)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
