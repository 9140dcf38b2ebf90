/*
 * Lists the matches of a day as rows that show "team - opponent", a second line chosen by option1,
 * and a home or away label when option2 is 2. Tapping either text line looks up the match id
 * through the item's index in DataStore's shared MyItemList, stores it as Match_Id and opens
 * ClubMatchDetailActivity. Rows are recycled through an ItemHolder tag and get position-based
 * backgrounds.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.clubs.ClubMatchDetailActivity;
import nl.telvenex.alliance.beens.clubs.MatchOfDay;
import nl.telvenex.alliance.util.DataStore;

public class MatchDayListAdapter extends BaseAdapter{
	private List<MatchOfDay> matchItemList = new ArrayList<MatchOfDay>();
	private Context context;
	/**
	 * option1 picks the second line: 0 shows the match time, 1 shows "Veld" with the field number,
	 * and any other value leaves it empty. An option2 of 2 turns on the home/away label in either
	 * case.
	 */
	int option1, option2;
	
	 static class ItemHolder {
		TextView startTime;
		TextView endTime;
		TextView presence;
	}
	public MatchDayListAdapter(List<MatchOfDay> list, Activity activity, int opt1, int opt2) {
		option1 = opt1;
		option2 = opt2;
		matchItemList = list;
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
		
		final MatchOfDay agendaItem = matchItemList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.match_list_item, null);
			ItemHolder holder = new ItemHolder();
			holder.startTime = (TextView) row.findViewById(R.id.Match_ST);
			holder.endTime = (TextView) row.findViewById(R.id.Match_ET);
			holder.presence = (TextView) row.findViewById(R.id.Match_PR);			
			row.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) row.getTag();		
		holder.startTime.setText(agendaItem.getTeam()+" - " + agendaItem.getOpponent());
		holder.startTime.setSelected(true);
		String set = "";
		// Example: with option1 = 1 and a field number of 3 the second line reads "Veld 3"; with
		// option1 = 0 it shows getTime.
		if(option1 ==0){set = agendaItem.getTime();
		if(option2==2){
			// When option2 is 2 the label shows R.string.home if getIshome is true and
			// R.string.away otherwise.
			holder.presence.setVisibility(View.VISIBLE);
			if(agendaItem.getIshome()){holder.presence.setText(R.string.home);}
			else{holder.presence.setText(R.string.away);}
				
			}
		}
		else if(option1 ==1){set="Veld " + agendaItem.getFieldNo();
		if(option2==2){
		holder.presence.setVisibility(View.VISIBLE);
		if(agendaItem.getIshome()){holder.presence.setText(R.string.home);}
		else{holder.presence.setText(R.string.away);}}
		}
		holder.endTime.setText(set);
		
		// the item's own index points into the shared match list in DataStore
		myActionListener(holder.startTime,agendaItem.getInex());
		// Both text views get a listener for the same index, so a tap on either line opens the
		// same match.
		myActionListener(holder.endTime,agendaItem.getInex());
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
		row.setFocusable(true);
		return row;
	}
	
	   /**
	    * The listener reads MyItemList at click time, not at bind time, so the match id comes from
	    * whatever that shared list holds when tapped. Match_Id is written before the activity
	    * starts, so the id is already set in DataStore when the detail screen opens.
	    */
	   private void myActionListener(TextView tv, final int index) {
	        tv.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	
	            	DataStore.getDataSource().Match_Id =DataStore.getDataSource().MyItemList.get(index).getMatchid();
	            	 Intent intent = new Intent(context,ClubMatchDetailActivity.class);
	            	 context.startActivity(intent);	                
	            }
	        });
	    }

}
