/*
 * Feeds a list view with club agenda entries that mix date section headers and event rows, chosen
 * by each entry's isSection flag. Headers show the entry's start date reformatted as a weekday and
 * date. Event rows show the title, start time and end time, with a background taken from the
 * entry's position field. The list is kept by reference.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.ClubAgenda;

public class ClubAgendaListAdapter extends BaseAdapter{
	
	private List<ClubAgenda> agendaItemList= new ArrayList<ClubAgenda>();
	private Context 	context;
	/**
	 * sdf parses the stored start date (year-month-day); sdf1 then formats it as full weekday,
	 * day, short month and year in the default locale.
	 */
	SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf1=new SimpleDateFormat("EEEE dd MMM yyyy");
	
	public ClubAgendaListAdapter(List<ClubAgenda> agendaItemList, Activity context) {
		this.agendaItemList = agendaItemList;
		this.context = context;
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
		final ClubAgenda agendaItem = agendaItemList.get(position);
		View row = convertView;
		// A fresh view is inflated on every call, ignoring convertView, because header and event
		// rows use different layouts and the adapter reports a single view type.
		if(agendaItem.isSection){
			row=View.inflate(context, R.layout.club_result_detail_title, null);
			TextView clubTitle=( TextView) row.findViewById(R.id.club_result_title);
			// If the date does not match the pattern, the exception is only printed and the header
			// keeps its layout text.
			try {
				clubTitle.setText(sdf1.format(sdf.parse(agendaItem.getAgendastartdate())));
			} catch (ParseException e) {				
				e.printStackTrace();
			}
		}
		else{
			row=View.inflate(context, R.layout.club_agenda_list_item, null);
			TextView header    =(TextView) row.findViewById(R.id.Agenda_HeaderText);
			TextView startTime =(TextView) row.findViewById(R.id.Agenda_ST);
			TextView endTime   =(TextView) row.findViewById(R.id.Agenda_ET);
			
			header.setText(agendaItem.getAgendatitle());
			// Labels come from string resources and are separated from the time by four spaces.
			startTime.setText(context.getString(R.string.start_time)+ "    "+ agendaItem.getAgendastarttime());
			endTime.setText(context.getString(R.string.end_time)+"    "+agendaItem.getAgendaendtime());
			
			// The entry's position field picks the shape: 1 is top, 2 center, 3 bottom, and any
			// other value the fully rounded shape.
			switch (agendaItem.position) {
			case 1:
				row.setBackgroundResource(R.drawable.list_top_row);
				break;
			case 2:
				row.setBackgroundResource(R.drawable.list_center_row);
				break;
			case 3:
				row.setBackgroundResource(R.drawable.list_bottom_row);
				break;
			default:
				row.setBackgroundResource(R.drawable.list_rounded_row);
				break;
			}			
		}
		// The tag holds the entry itself, not a holder, so anyone given the row can get the entry
		// back with getTag.
		row.setTag(agendaItem);
		return row;
	}
	
}
