/*
 * Feeds a list view with club result groups, each row showing a date name and a count in
 * parentheses. The adapter holds its own copy of the entries, filled by the constructor and
 * refilled from DataStore's clubresultList in dataSetChanged. Rows are recycled through a holder
 * and styled by their place in the list.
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
import nl.telvenex.alliance.beens.clubs.ClubResult;
import nl.telvenex.alliance.util.DataStore;

public class ClubResultListAdapter extends BaseAdapter {
	
	private List<ClubResult> clubresultItemList= new ArrayList<ClubResult>();
	private Context 	context;
	
	public ClubResultListAdapter(List<ClubResult> clubresultList, Activity currentActivity) {
		// Copies the caller's entries into the adapter's own list, so the two lists are not
		// shared.
		this.clubresultItemList.clear();
		this.clubresultItemList.addAll(clubresultList);
		this.context = currentActivity;
	}
	
	@Override
	public int getCount() {
		return clubresultItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubresultItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClubResult clubResult = clubresultItemList.get(position);
		View row = convertView;

		if (row == null) {
			row = View.inflate(context, R.layout.club_resultlist_item, null);
			
			ClubResultItemHolder holder = new ClubResultItemHolder();
			holder.datename   = (TextView) row.findViewById(R.id.ClubResultName);
			holder.count      = (TextView) row.findViewById(R.id.ClubResultCount);
			row.setTag(holder);
		}
		
		// The background is set on every call, so a recycled row gets the shape for its new
		// position: a single row is rounded, the first is top, the last bottom and the rest
		// center.
		if (clubresultItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == clubresultItemList.size() - 1) {
		    row.setBackgroundResource(R.drawable.list_bottom_row);
		}else{
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		ClubResultItemHolder holder = (ClubResultItemHolder) row.getTag();        
        holder.datename.setText(clubResult.getDateName());
        // A count of 4 shows as "(4)".
        holder.count.setText("("+clubResult.getCount()+")");
		
		return row;
	}
	
	/**
	 * DataStore's clubresultList must hold the new results before this is called.
	 */
	public void dataSetChanged() {
		clubresultItemList.clear();
        clubresultItemList.addAll(DataStore.getDataSource().clubresultList);       

       notifyDataSetChanged();
       notifyDataSetInvalidated();
	}
	
	static class ClubResultItemHolder {
		 TextView datename;
		 TextView count;
	}
}
