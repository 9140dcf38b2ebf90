/*
 * Lists match results using three row kinds picked by flags on each Result: an empty message, a
 * "more results" button row, or a result row with teams on the left and score on the right. Each
 * call inflates a new view instead of reusing convertView, and the background shape is then chosen
 * by the row's position in resultList.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.Result;

public class AgendaResultListAdapter extends BaseAdapter {
	
	private Activity context = null;
	/**
	 * Public, so other code can read or change the rows directly; getCount and getView always
	 * reflect it as it is at that moment.
	 */
	public  List<Result> resultList = new ArrayList<Result>();
	
	public AgendaResultListAdapter(Activity ctx, List<Result> agendaItemList) {
		
		context = ctx;
		this.resultList.clear();
		this.resultList.addAll(agendaItemList);
	}
	
	@Override
	public int getCount() {
		
		return resultList.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		return resultList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		Result item = resultList.get(position);
		// For an empty placeholder, the message text is carried in the home-goals field and shown
		// as is.
		if(item.empty) {
			
			row = View.inflate(context, R.layout.agenda_empty_item, null);
			ItemHolder holder = new ItemHolder();
			holder.header = (TextView) row.findViewById(R.id.empty_text);
			holder.header.setText(item.getHomegoals());
		}
		else if (item.editTask) {
	
			row = View.inflate(context, R.layout.agenda_addtask_button_item, null);
			TextView textView = (TextView) row.findViewById(R.id.button_addtask_text);
			textView.setText("Meer Uitslagen");
		}
		else {
			
			row = View.inflate(context, R.layout.agenda_detail_item, null);
			ItemHolder holder = new ItemHolder();
			holder.header 	  = (TextView) row.findViewById(R.id.TeamRightItem);
			holder.detail 	  = (TextView) row.findViewById(R.id.TeamLeftItem);
			// For example, home team A, opponent B and goals 2 and 1 give "A - B" on the left and
			// "2-1" on the right; the goal values are joined as they are, so a null value shows as
			// "null".
			holder.detail.setText(item.getHometeam() + " - " + item.getOpponentteam());
			holder.header.setText(item.getHomegoals() + "-" + item.getAwaygoals());
		}
		// With one result the row is fully rounded; otherwise the first row gets the top shape,
		// the last row gets the bottom shape, and the rows in between get the center shape.
		if (position == 0 && resultList.size() == 1) {
			
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if (position == 0) {
		
			row.setBackgroundResource(R.drawable.list_top_row);
		}
		else if (position == resultList.size() - 1 ) {
		
			row.setBackgroundResource(R.drawable.list_bottom_row);
		}
		else {
		
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		return row;
	}
	
	static class ItemHolder {
		
		TextView  header;
		TextView  detail;
	}
}
