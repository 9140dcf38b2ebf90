/*
 * Shows an agenda as one flat list in which section items become date headers and all other items
 * become entry rows. The adapter starts with no items, and changeData appends batches and
 * refreshes the list. Each call inflates a new view: headers show the day and formatted date of
 * agendadate and turn blue for today, while entries show member name, description and time, with a
 * coloured bullet chosen by type.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.agenda.AgendaItem;
import nl.telvenex.alliance.util.Utils;

public class AgendaListAdapter extends BaseAdapter {
	
	private Activity context = null;
	private List<AgendaItem> agendaItemList = new ArrayList<AgendaItem>();
	
	public AgendaListAdapter(Activity ctx) {
		
		context = ctx;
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
		
		// Both row kinds read from item.agendaItem, so even a section item needs one carrying its
		// agendadate.
		AgendaItem item = agendaItemList.get(position);
		View row = null;
		
		if (item.isSection) {
			
			TextView headerTitleDay;
			TextView headerTitleDate;
			
			row = View.inflate(context, R.layout.agenda_list_header, null);
			headerTitleDay = (TextView) row.findViewById(R.id.list_header_title_day);
			headerTitleDay.setText(Utils.getDay(item.agendaItem.agendadate));
			
			headerTitleDate = (TextView) row.findViewById(R.id.list_header_title_date);
			headerTitleDate.setText(Utils.getFormattedDate(item.agendaItem.agendadate));
			
			// Highlight today's section header
			if(Utils.isTodayDate(item.agendaItem.agendadate)) {
				headerTitleDay.setTextColor(context.getResources().getColor(R.color.lisa_blue_text_color));
				headerTitleDate.setTextColor(context.getResources().getColor(R.color.lisa_blue_text_color));
			}
		}
		else if (!item.isSection) {
			
			row = View.inflate(context, R.layout.agenda_item, null);
			TextView header = (TextView) row.findViewById(R.id.AgendaTitle);
			TextView detail = (TextView) row.findViewById(R.id.AgendaDetail);
			TextView time 	= (TextView) row.findViewById(R.id.AgendaTime);
			ImageView im 	= (ImageView) row.findViewById(R.id.BulletImage);
			
			header.setText(item.agendaItem.membername);
			detail.setText(item.agendaItem.description);
			time.setText(item.agendaItem.time);
			
			// Types 1 to 7 each map to one indicator drawable. Any other type sets no image, so
			// the bullet keeps whatever image the agenda_item layout defines.
			switch (item.agendaItem.type) {
			
				case 1: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_green));
					break;
					
				case 2: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_purple));
					break;
					
				case 3: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_red));
					break;
				
				case 4: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_blue));
					break;
				
				case 5: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_knhb));
					break;
					
				case 6: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_yellow));
					break;		
				
				case 7: 
					im.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_pink));
					break;			
			}
			
			// Only entry rows carry their AgendaItem as a tag, so code that reads the tag from a
			// header row gets nothing.
			row.setTag(item);
		}
		return row;
	}
	
	/**
	 * New items are added after the existing ones and never replace them. Passing the same batch
	 * twice shows it twice, and resetting the list means building a new adapter.
	 */
	public void changeData(List<AgendaItem> agendaItemList) {
		
		this.agendaItemList.addAll(agendaItemList);
		notifyDataSetChanged();
	}
}
