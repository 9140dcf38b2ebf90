/*
 * Lists match results, one row per result, showing the two team names and the two goal counts. The
 * list passed in is kept by reference, so the caller's later changes show once the adapter is
 * notified. getView recycles rows through an ItemHolder stored in the row tag and picks each row's
 * background from its place in the list.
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
import nl.telvenex.alliance.beens.clubs.Result;

public class ResultListAdapter extends BaseAdapter {
	private List<Result> pouleItemList = new ArrayList<Result>();
	private Context context;
	public ResultListAdapter(List<Result> pouleItemList, Activity context){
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
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Result poule = pouleItemList.get(position);
		View row = convertView;
		ItemHolder holder = null;

		// Only a fresh row is inflated and has its views looked up; a recycled convertView already
		// carries its holder in its tag, which is read back just below.
		if (row == null) {
			row = View.inflate(context, R.layout.poule_item, null);
			holder = new ItemHolder();
			holder.header = (TextView) row.findViewById(R.id.PouleTitleText);
			holder.endTime = (TextView) row.findViewById(R.id.PouleDate);
			row.setTag(holder);

		}
		holder = (ItemHolder) row.getTag();
		// Joins the two team names with a dash, and the second text view shows the goals the same
		// way, e.g. "2 - 1".
		holder.header.setText(poule.getHometeam()+" - " + poule.getOpponentteam());
		holder.endTime.setText(poule.getHomegoals()+" - " + poule.getAwaygoals());
		
		// The background follows the row's place: a single row is fully rounded, and with three
		// rows position 0 gets the top shape, 1 the center and 2 the bottom.
		if(pouleItemList.size()==1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if(position==0){
			row.setBackgroundResource(R.drawable.list_top_row);
		}else if(position==pouleItemList.size()-1){
			row.setBackgroundResource(R.drawable.list_bottom_row);
		}else{
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		
		return row;
	}

	
	static class ItemHolder {
		TextView header;
		TextView endTime;
	}
}
