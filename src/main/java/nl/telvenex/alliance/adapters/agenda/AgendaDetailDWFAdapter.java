/*
 * Turns a list of strings into that many rows, each holding a button that opens the DWF screen;
 * the strings only set the row count. A click makes DataStore's user's team the selected team and
 * starts DWFActivity on tab 3 with request code 0.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.DWFActivity;
import nl.telvenex.alliance.util.DataStore;

public class AgendaDetailDWFAdapter extends BaseAdapter {
	private List<String> agendaItemList = new ArrayList<String>();
	private Activity context;

	public AgendaDetailDWFAdapter(Activity context, List<String> agendaItemList) {
		this.context = context;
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

		// Inflates a new row on every call instead of reusing convertView, so each button gets a
		// freshly attached listener.
		View row = View.inflate(context, R.layout.agenda_detail_dwf_item, null);

		ItemHolder holder = new ItemHolder();
		holder.btn_dwf = (ImageView) row.findViewById(R.id.btn_dwf);
		holder.btn_dwf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the activity starts, so the shared store already holds the team when
				// DWFActivity runs.
				DataStore.getDataSource().selectedTeam = DataStore
						.getDataSource().user.getTeam();
				Intent intent = new Intent(context, DWFActivity.class);
				intent.putExtra("tab_num", 3);
				context.startActivityForResult(intent, 0);
			}
		});

		return row;
	}

	static class ItemHolder {
		ImageView btn_dwf;
	}
}
