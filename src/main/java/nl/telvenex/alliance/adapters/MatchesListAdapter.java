/*
 * Lists days that have matches, one row per MatchPerDay, showing the date formatted by
 * Utils.getFormatedDateString4 and the number of matches in parentheses. Rows come from
 * match_per_day_row and are reused through the public ItemHolder tag, with backgrounds chosen by
 * position. The two name helpers map numeric day and month codes to English names; getView does
 * not call them.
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
import nl.telvenex.alliance.beens.clubs.MatchPerDay;
import nl.telvenex.alliance.util.Utils;

public class MatchesListAdapter extends BaseAdapter{
	private List<MatchPerDay> matchItemList = new ArrayList<MatchPerDay>();
	private Context context;
	public MatchesListAdapter(List<MatchPerDay> ItemList, Activity activity) {
		matchItemList = ItemList;
		context = activity;
	}
	@Override
	public int getCount() {
		return matchItemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return matchItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MatchPerDay matchItem = matchItemList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.match_per_day_row, null);
			ItemHolder holder = new ItemHolder();
			holder.date = (TextView) row.findViewById(R.id.match_text);
			holder.matchesCount = (TextView) row.findViewById(R.id.match_count);
			row.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) row.getTag();		
		holder.date.setText(Utils.getFormatedDateString4(matchItem.getDateString()));
		// Example: a getMatches value of 4 shows "(4)".
		holder.matchesCount.setText("(" + matchItem.getMatches() + ")");
		if(matchItemList.size() == 1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}else{
			if(position == 0)
			{
				row.setBackgroundResource(R.drawable.list_top_row);
			}else if(position == matchItemList.size()-1){
				row.setBackgroundResource(R.drawable.list_bottom_row);
			}else{
				row.setBackgroundResource(R.drawable.list_center_row);	
			}
		}
		return row;
	}

	/**
	 * Maps 2 through 6 to Monday through Friday, 0 to Saturday and 1 to Sunday; any other value
	 * gives an empty string.
	 */
	String DayOfWeek(int i){
		return i==2 ? "Monday" :
		   i==3 ? "Tuesday" :
		   i==4 ? "Wednesday" :
		   i==5 ? "Thursday" :
		   i==6 ? "Friday" :
		   i==0 ? "Saturday" : 
		   i==1 ? "Sunday" : ""; 
	}
	
	/**
	 * Takes a zero-based month and adds one before matching, so 0 gives January and 11 gives
	 * December; any value outside 0 to 11 gives an empty string.
	 */
	String Month(int i){
		int it = i +1;
		return it==1 ? "January" :
		   it==2 ? "February" :
		   it==3 ? "March" :
		   it==4 ? "April" :
		   it==5 ? "May" :
		   it==6 ? "June" :
		   it==7 ? "July" :
		   it==8 ? "August" : 
		   it==9 ? "September" : 
		   it==10 ? "October" : 
		   it==11 ? "November" : 
		   it==12 ? "December" : ""; 
	}

	/**
	 * Static, so it caches the two text views without holding a reference to the adapter.
	 */
	public static class ItemHolder {
		    public TextView date;
		    public TextView matchesCount;
		}
}
