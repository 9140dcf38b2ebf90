/*
 * Fills each row with a sponsors view built with the given type, one row per string in the list;
 * the strings only set the count. A SponsorsView is built only when a row is first inflated, so
 * recycled rows keep the sponsors they were built with.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.common.SponsorsView;

public class AgendaDetailSponsorAdapter extends BaseAdapter {
	private List<String> agendaItemList = new ArrayList<String>();
	private Activity context;
	/**
	 * Passed unchanged to every SponsorsView this adapter builds.
	 */
	private int typeProvided;

	public AgendaDetailSponsorAdapter(Activity context,
			List<String> agendaItemList, int typeProvided) {
		this.context = context;
		this.agendaItemList.clear();
		this.agendaItemList.addAll(agendaItemList);
		this.typeProvided = typeProvided;
	}

	@Override
	public int getCount() {
		return agendaItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return agendaItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Recycled rows are returned as they are, without building a new SponsorsView.
		if (row == null) {
			row = View.inflate(context, R.layout.sponsors_layout, null);
			// the sponsors view fills the inflated row itself
			new SponsorsView(context, 3, typeProvided,
					row);
		}

		return row;
	}
}
