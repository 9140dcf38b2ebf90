/*
 * Adapts a String array to a list with one TextView row per entry, reusing any recycled row the
 * list passes in.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per title, made from the given row layout (a TextView).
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
		// Positions double as ids, since the titles carry no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView for this cast and the one after inflating; a
		// recycled row only gets new text.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) context.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		row.setText(titles[position]);
		return row;
	}
}
