package nl.telvenex.alliance.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of several adapters one after the other, each section under a header row with
 * its title. getItem gives the section adapter's item for a row and the title for a header.
 * Each section keeps its own view types, so a recycled row only goes back to the adapter that
 * made it. Sections are to be added before the adapter is set on a list.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private Context context;
	private List<String> headers = new ArrayList<String>();
	private List<Adapter> sections = new ArrayList<Adapter>();
	private DataSetObserver sectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public SeparatedListAdapter(Context context) {
		this.context = context;
	}

	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.add(adapter);
		adapter.registerDataSetObserver(sectionObserver);
		notifyDataSetChanged();
	}

	/**
	 * Whether the section gets a header row.
	 */
	protected boolean hasHeader(String header) {
		return true;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < sections.size(); i++) {
			count += (hasHeader(headers.get(i)) ? 1 : 0) + sections.get(i).getCount();
		}
		return count;
	}

	/**
	 * The section holding the position, and the position within it (-1 for its header), or null
	 * past the end.
	 */
	private int[] locate(int position) {
		for (int i = 0; i < sections.size(); i++) {
			if (hasHeader(headers.get(i))) {
				if (position == 0) {
					return new int[] { i, -1 };
				}
				position--;
			}
			int size = sections.get(i).getCount();
			if (position < size) {
				return new int[] { i, position };
			}
			position -= size;
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		int[] place = locate(position);
		if (place == null) {
			return null;
		}
		if (place[1] < 0) {
			return headers.get(place[0]);
		}
		return sections.get(place[0]).getItem(place[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter section : sections) {
			count += section.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] place = locate(position);
		if (place == null) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		if (place[1] < 0) {
			return TYPE_HEADER;
		}
		int offset = 1;
		for (int i = 0; i < place[0]; i++) {
			offset += sections.get(i).getViewTypeCount();
		}
		int type = sections.get(place[0]).getItemViewType(place[1]);
		return type < 0 ? type : offset + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] place = locate(position);
		if (place == null || place[1] < 0) {
			return false;
		}
		Adapter section = sections.get(place[0]);
		return !(section instanceof ListAdapter) || ((ListAdapter) section).isEnabled(place[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] place = locate(position);
		if (place[1] < 0) {
			return getHeaderView(headers.get(place[0]), convertView);
		}
		return sections.get(place[0]).getView(place[1], convertView, parent);
	}

	private View getHeaderView(String header, View convertView) {
		TextView title;
		if (convertView instanceof TextView) {
			title = (TextView) convertView;
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			title = new TextView(context);
			title.setTextColor(Color.parseColor("#383838"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setTypeface(Typeface.DEFAULT_BOLD);
			title.setPadding((int) (10 * density), (int) (10 * density), (int) (10 * density),
					(int) (5 * density));
		}
		title.setText(header);
		return title;
	}
}
