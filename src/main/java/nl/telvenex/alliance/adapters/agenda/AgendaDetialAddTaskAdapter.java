/*
 * Supplies one row per string in a private copy of the given list. Every call inflates a new
 * agenda_detail_dwf_item view and does not reuse convertView, and the list position only selects
 * which string is read.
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

public class AgendaDetialAddTaskAdapter extends BaseAdapter {
	
	private Activity context = null;
	private List<String> agendaItemList = new ArrayList<String>();
	
	public AgendaDetialAddTaskAdapter(Activity ctx, List<String> agendaItemList) {
		
		context = ctx;
		this.agendaItemList.clear();
		// The list is copied, so the row count stays fixed at the size it had when it was passed
		// in.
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
		
		View row = null;
		String item = agendaItemList.get(position);
		row = View.inflate(this.context, R.layout.agenda_detail_dwf_item, null);
		
		return row;
	}
	
	static class ItemHolder {
		
		TextView  header;
		TextView  detail;
	}
}
