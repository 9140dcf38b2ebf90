/*
 * Shows a match's detail lines, where each Wedstrijd becomes either a plan-route button row or a
 * name-and-detail row. A fresh row is inflated on every call because the two kinds use different
 * layouts, so recycling could hand back the wrong one. Backgrounds follow position so the rows
 * form one rounded block.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Wedstrijd;

public class AgendaDetailListAdapter extends BaseAdapter {
	private List<Wedstrijd> agendaItemList = new ArrayList<Wedstrijd>();
	private Activity context;

	public AgendaDetailListAdapter(Activity context,
			List<Wedstrijd> agendaItemList) {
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

		final Wedstrijd item = agendaItemList.get(position);
		View row = null;

		// Items flagged editTask show the plan-route button instead of a name and detail.
		if (item.editTask) {
			row = View.inflate(context, R.layout.agenda_addtask_button_item, null);
			TextView button = (TextView) row.findViewById(R.id.button_addtask_text);
			button.setText(context.getString(R.string.plan_route));
			// Padding is in pixels: 15 left, 10 top and bottom, 0 right.
			button.setPadding(15, 10, 0, 10);

		} else {

			row = View.inflate(context, R.layout.agenda_detail_shift_item, null);

			ItemHolder holder = new ItemHolder();
			holder.header = (TextView) row.findViewById(R.id.TeamLeftItem);
			holder.detail = (TextView) row.findViewById(R.id.TeamRightItem);

			// An empty name with a non-null detail puts the detail alone in the header view and
			// hides the second view, giving a single line.
			if (item.name.equalsIgnoreCase("") && item.detail != null) {
				holder.header.setText(item.detail);
				holder.detail.setVisibility(View.GONE);
			}

			else {
				// Otherwise the name is shown bold, and the detail appears in the second view,
				// selected so it can scroll when long.
				holder.header.setText(item.name);
				holder.header.setTypeface(null, Typeface.BOLD);
				holder.detail.setText(item.detail);
				holder.detail.setVisibility(View.VISIBLE);
				holder.detail.setSelected(true);
			}

		}

		// A lone row is rounded. Otherwise the first is top, the last bottom and the rest center,
		// so 2 items give top then bottom.
		if (position == 0 && agendaItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == agendaItemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);		
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		return row;
	}

	static class ItemHolder {
		TextView header, detail;

	}
}
