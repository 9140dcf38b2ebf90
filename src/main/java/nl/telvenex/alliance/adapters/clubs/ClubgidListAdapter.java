/*
 * Backs a list view with Clubgid entries and shows each entry's name in a row inflated from
 * club_item. Rows are recycled through a Holder kept in the row's tag, so the title view is looked
 * up once per inflated row. Tapping a title starts SponsorsListActivity and passes that entry's id
 * as the "option" extra.
 */
package nl.telvenex.alliance.adapters.clubs;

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
import nl.telvenex.alliance.activities.clubs.SponsorsListActivity;
import nl.telvenex.alliance.beens.clubs.Clubgid;

public class ClubgidListAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this with the caller's list, so later changes to that list show up
	 * in getCount and getView.
	 */
	private List<Clubgid> clubgidList = new ArrayList<Clubgid>();
	private Context context;

	public ClubgidListAdapter(List<Clubgid> clubList, Activity context) {
		this.clubgidList = clubList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return clubgidList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubgidList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the slot and not the entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final Clubgid club = this.clubgidList.get(position);

		View row = convertView;
		// Only a freshly inflated row gets a new Holder; a recycled convertView already carries
		// one in its tag.
		if (row == null) {
			row = View.inflate(context, R.layout.club_item, null);
			Holder holder = new Holder();
			holder.title = (TextView) row.findViewById(R.id.ClubTitleText);
			row.setTag(holder);
		}
		Holder holder = (Holder) row.getTag();

		holder.title.setText(club.getName());
		// The listener is attached again on every bind, so a recycled row opens the entry that now
		// sits at this position.
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(context,SponsorsListActivity.class);
				intent.putExtra("option",clubgidList.get(position).getId()); 
				context.startActivity(intent);
			}
		});

		return row;
	}

	static class Holder
	{
		TextView title;
	}

}
