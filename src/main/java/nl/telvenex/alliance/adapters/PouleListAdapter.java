/*
 * Shows poules as rows with the match name and a time text. It uses a recycled-row holder and
 * chooses the background from the row's position. The adapter keeps only the caller's list and
 * context and handles no clicks.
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
import nl.telvenex.alliance.beens.clubs.Poule;
import nl.telvenex.alliance.util.Utils;

public class PouleListAdapter extends BaseAdapter {
	private List<Poule> pouleItemList = new ArrayList<Poule>();
	private Context context;

	
	public PouleListAdapter(List<Poule> pouleItemList,
			Activity context) {
		this.pouleItemList = pouleItemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return pouleItemList.size();
	}

	@Override
	public Object getItem(int position) {

		return pouleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Caches the title and time views of a poule_item row so a recycled row skips findViewById.
	 */
	static class ItemHolder {
		TextView header;
		TextView endTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Poule poule = pouleItemList.get(position);
		View row = null;
		ItemHolder holder = null;
		row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.poule_item, null);
			holder = new ItemHolder();

			holder.header = (TextView) row.findViewById(R.id.PouleTitleText);
			holder.endTime = (TextView) row.findViewById(R.id.PouleDate);
			row.setTag(holder);
		} else {
			holder = (ItemHolder) row.getTag();
		}

		holder.header.setText(poule.getMatch());
		// When the formatted time of the poule date is "00:00", the fixed label "n.n.b" is shown
		// instead. Any other time string is shown as is, and getTimeString is called a second time
		// to produce it.
		holder.endTime.setText(Utils.getTimeString(poule
				.getDate()).equals("00:00")?"n.n.b":Utils.getTimeString(poule.getDate()));
		 
	     // Row Background Logic
	        if(pouleItemList.size() == 1) {
	            row.setBackgroundResource(R.drawable.list_rounded_row);
	           
	        }  else if(position == 0) {
	            row.setBackgroundResource(R.drawable.list_top_row);
	           
	        } else if(position == pouleItemList.size() -1) {
	            row.setBackgroundResource(R.drawable.list_bottom_row);
	           
	        } else {
	            row.setBackgroundResource(R.drawable.list_center_row);
	           
	        }
		return row;
	}
}
