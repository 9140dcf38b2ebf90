/*
 * Shows a standings table: a header row at position 0, then one row per Rank. Each rank row shows
 * the place, club name, matches, points, won, draw, lost and result. Positions are shifted by one,
 * so position n shows the rank at list index n - 1. The view tag tells the row types apart: a
 * String for the header and an ItemHolder for rank rows.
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
import nl.telvenex.alliance.beens.clubs.Rank;

public class RankListAdapter extends BaseAdapter {
	private List<Rank> pouleItemList = new ArrayList<Rank>();
	private Context context;

	
	public RankListAdapter(List<Rank> pouleItemList, Activity context) {
		// Copies the entries into the adapter's own list, so later changes to the caller's list do
		// not reach the table.
		this.pouleItemList.clear();
		this.pouleItemList.addAll(pouleItemList);
		this.context = context;
	
	}

	// One extra row for the header
	@Override
	public int getCount() {
		// For example, 5 ranks give 6 rows.
		return pouleItemList.size() + 1;
	}


	@Override
	public Object getItem(int position) {

		return pouleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	static class ItemHolder {
		TextView title;

		TextView number, p, w, g, v, symble;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		
		row = convertView;

		if (position == 0) {
			// The header is inflated fresh on every bind rather than recycled. Its String tag
			// marks it so it is never taken for a rank row.
			row = View.inflate(context, R.layout.club_team_stand_header, null);
			row.setBackgroundResource(R.drawable.list_top_row);
			row.setTag("header");
		

		} else {
			// A recycled header carries the String tag, so it is replaced by a new item row
			// instead of being cast to ItemHolder.
			if (row == null || !(row.getTag() instanceof ItemHolder)) {
				row = View
						.inflate(context, R.layout.club_team_stand_item, null);
				ItemHolder holder = new ItemHolder();

				holder.title = (TextView) row.findViewById(R.id.Title);

				holder.number = (TextView) row.findViewById(R.id.ForNumber);
				holder.p = (TextView) row.findViewById(R.id.ForP);
				holder.w = (TextView) row.findViewById(R.id.ForW);
				holder.g = (TextView) row.findViewById(R.id.ForG);
				holder.v = (TextView) row.findViewById(R.id.ForV);
				holder.symble = (TextView) row.findViewById(R.id.ForSymble);
				row.setTag(holder);
			}
			Rank poule = pouleItemList.get(position - 1);
			ItemHolder holder = (ItemHolder) row.getTag();
			// The place number is the row position itself. For example, position 3 shows "3. "
			// followed by the club at index 2.
			holder.title.setText(position + ". "
					+ poule.getClubname());

			
			holder.number.setText(poule.getNumberofmatches());
			holder.p.setText(poule.getPoints());
			holder.w.setText(poule.getWon());
			holder.g.setText(poule.getDraw());
			holder.v.setText(poule.getLost());
			holder.symble.setText(poule.getResult());

			
			
			// The header already takes the top background, so rank rows never use it. A single
			// rank gets the bottom background, as does the last rank, whose position equals the
			// list size (for example, position 5 of 5 ranks).
			if (position == 1 && pouleItemList.size() == 1) {
				row.setBackgroundResource(R.drawable.list_bottom_row);

			} else if (position == 0) {
				row.setBackgroundResource(R.drawable.list_top_row);

			} else if (position -1 == pouleItemList.size() - 1) {
				row.setBackgroundResource(R.drawable.list_bottom_row);

			} else {
				row.setBackgroundResource(R.drawable.list_center_row);

			}
			
		}

		return row;
	}

}
