/*
 * Feeds a ranking table to a list view, with a synthetic header row put at position 0 ahead of the
 * given Rank entries. getView picks one of three layouts for each row: an empty-message row when
 * the Rank is flagged empty, the column-header layout for the "header" entry, or a standings row
 * filled from the Rank's match counts and points. Each row's background drawable depends on its
 * position, so the rows draw as one rounded block.
 */
package nl.telvenex.alliance.adapters.agenda;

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

public class AgendaStandAdapter extends BaseAdapter {
	private List<Rank> pouleItemList = new ArrayList<Rank>();
	private Context context;

	public AgendaStandAdapter(List<Rank> pouleItemList, Activity context) {
		super();
		this.pouleItemList.clear();
		// The placeholder is a Rank whose club name is "header". getView recognizes it by that
		// name alone, so any Rank with that club name takes the header layout.
		Rank mPoule = new Rank();
		mPoule.setClubname("header");
		this.pouleItemList.add(mPoule);
		// Because of the placeholder, getCount is one more than the input size, and input index i
		// sits at position i + 1.
		this.pouleItemList.addAll(pouleItemList);

		this.context = context;
	}

	@Override
	public int getCount() {
		return pouleItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return pouleItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Rank stand = pouleItemList.get(position);

		// rows are always inflated fresh, never recycled
		View view = null;
		// The empty flag is checked before the header name, and an empty Rank's club name is shown
		// as the message text.
		if (stand.empty) {
			view = View.inflate(context, R.layout.agenda_empty_item, null);
			ItemHolder holder = new ItemHolder();
			holder.title = (TextView) view.findViewById(R.id.empty_text);
			holder.title.setText(stand.getClubname());
			view.setTag(holder);
		} else {
			// The header row returns early with the top-row drawable, so it skips the
			// position-based background block below.
			if (view == null && stand.getClubname().equals("header")) {
				view = View.inflate(context, R.layout.agenda_stand_header, null);
				view.setBackgroundResource(R.drawable.list_top_row);

				return view;
			}
			if (view == null) {
				view = View.inflate(context, R.layout.agenda_stand_item, null);
				ItemHolder holder = new ItemHolder();
				holder.title = (TextView) view.findViewById(R.id.Title);
				holder.number = (TextView) view.findViewById(R.id.ForNumber);
				holder.p = (TextView) view.findViewById(R.id.ForP);
				holder.w = (TextView) view.findViewById(R.id.ForW);
				holder.g = (TextView) view.findViewById(R.id.ForG);
				holder.v = (TextView) view.findViewById(R.id.ForV);
				holder.symble = (TextView) view.findViewById(R.id.ForSymble);
				view.setTag(holder);
			}

			/** Set the data in each row... **/
			ItemHolder holder = (ItemHolder) view.getTag();
			// The position doubles as the rank number. Since the header holds position 0, the
			// first club is shown as "1. name".
			holder.title.setText(position + ". " + stand.getClubname());
			holder.number.setText(stand.getNumberofmatches());
			holder.p.setText(stand.getPoints());
			holder.w.setText(stand.getWon());
			holder.g.setText(stand.getDraw());
			holder.v.setText(stand.getLost());
			holder.symble.setText(stand.getResult());
		}

		/* Set the background */
		if (position == 0 && pouleItemList.size() == 1) {
			view.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			view.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == pouleItemList.size() - 1) {
			view.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			view.setBackgroundResource(R.drawable.list_center_row);
		}

		return view;
	}

	static class ItemHolder {
		TextView title;
		TextView number;
		TextView p;
		TextView w;
		TextView g;
		TextView v;
		TextView symble;
	}

}
