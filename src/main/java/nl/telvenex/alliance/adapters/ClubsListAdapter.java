/*
 * Feeds a list view with clubs, showing each club's short name. Tapping the name stores the club
 * in DataStore.detailClub and opens ClubDetailActivity. The list reference is kept, not copied,
 * and rows are recycled through a holder.
 */
package nl.telvenex.alliance.adapters;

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
import nl.telvenex.alliance.activities.clubs.ClubDetailActivity;
import nl.telvenex.alliance.beens.clubs.Club;
import nl.telvenex.alliance.util.DataStore;

public class ClubsListAdapter extends BaseAdapter {

	private List<Club> clubList = new ArrayList<Club>();
	private Context context;

	public ClubsListAdapter(List<Club> clubList, Activity context) {
		this.clubList = clubList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return clubList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Club club = clubList.get(position);
		View row = convertView;		

		if (row == null) {
			row = View.inflate(context, R.layout.club_item, null);		
			
			ClubHolder holder = new ClubHolder();
			holder.title = (TextView) row.findViewById(R.id.ClubTitleText);	
			row.setTag(holder);
		}
		ClubHolder holder = (ClubHolder) row.getTag();
		holder.title.setText(club.getShortName());
		// The listener is attached to the title, not the row, and is replaced on every call, so a
		// recycled row always opens the club it now shows.
		holder.title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Set before starting the activity because the intent carries no extras; the club
				// is handed over through DataStore.
				DataStore.getDataSource().detailClub =club;
				context.startActivity(new Intent(context,ClubDetailActivity.class));				
			}
		});
			
		return row;
	}

	static class ClubHolder {
		TextView title;		
	}
	
}
