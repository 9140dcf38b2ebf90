/*
 * Lists match programme entries and picks one of three layouts from flags on each Programma. An
 * empty entry shows its match text as a message, an editTask entry shows a button labelled with
 * the full-programme string, and any other entry shows match and time side by side. Each call
 * inflates a new view and ignores convertView, and then the background is chosen by position.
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
import nl.telvenex.alliance.beens.clubs.Programma;

public class AgendaProgrammaListAdapter extends BaseAdapter {
	
	private Activity context = null;
	private List<Programma> agendaItemList = new ArrayList<Programma>();
	
	public AgendaProgrammaListAdapter(Activity ctx, List<Programma> agendaItemList) {
		
		context = ctx;
		this.agendaItemList.clear();
		this.agendaItemList.addAll(agendaItemList);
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
		Programma item = agendaItemList.get(position);
		
		// empty is checked before editTask, so an entry with both flags set renders as the empty
		// message.
		if (item.empty) {
			
			row = View.inflate(context, R.layout.agenda_empty_item, null);
			ItemHolder holder = new ItemHolder();
			holder.header 	  = (TextView) row.findViewById(R.id.empty_text);
			// For the empty placeholder, the match field holds the message text.
			holder.header.setText(item.match);
			row.setTag(holder);
		}
		else if (item.editTask) {
			
			row = View.inflate(context, R.layout.agenda_addtask_button_item, null);
			TextView textView = (TextView) row.findViewById(R.id.button_addtask_text);
			textView.setText(R.string.full_program);
			ItemHolder holder = new ItemHolder();
			// The holder stored here has no views set; it only marks the row with a tag.
			row.setTag(holder);
		}
		else {
			
			row = View.inflate(context, R.layout.agenda_detail_item, null);
			ItemHolder holder = new ItemHolder();
			holder.header 	  = (TextView) row.findViewById(R.id.TeamRightItem);
			holder.detail 	  = (TextView) row.findViewById(R.id.TeamLeftItem);
			row.setTag(holder);
			holder = (ItemHolder) row.getTag();
			holder.detail.setText(item.match);
			// The time goes in the right-hand view and the match in the left-hand view.
			holder.header.setText(item.time);
		}
		// A list of one entry gets the fully rounded shape; otherwise position 0 is the top, the
		// last position is the bottom, and the rest are center shapes.
		if (position == 0 && agendaItemList.size() == 1) {
			
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if (position == 0) {
		
			row.setBackgroundResource(R.drawable.list_top_row);
		}
		else if (position == agendaItemList.size() - 1 ) {
		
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
