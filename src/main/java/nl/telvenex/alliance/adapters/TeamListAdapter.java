/*
 * Lists team names in one of two modes chosen at construction. In own-teams mode a tick marks the
 * team the user currently belongs to; in club-teams mode each row shows an arrow. The list is held
 * by reference and can be swapped with setTeamList.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Team;
import nl.telvenex.alliance.util.DataStore;

public class TeamListAdapter extends BaseAdapter {
	/**
	 * Mode values for adapterType. Any value other than FOR_OWN_TEAMS takes the club-teams branch
	 * in getView.
	 */
	public static final byte FOR_OWN_TEAMS = 1;
	public static final byte FOR_CLUB_TEAMS = 2;
	private List<Team> teamItemList;
	private Context context;
	private byte adapterType;

	

	public TeamListAdapter(List<Team> teamItemList2, Activity context, byte adapterType) {
		this.teamItemList = teamItemList2;
		this.context = context;
		this.adapterType = adapterType;

	}

	@Override
	public int getCount() {
		return teamItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return teamItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Team team = teamItemList.get(position);
		View row = convertView;
		ClubHolder holder = null;

		if (row == null) {
			row = View.inflate(context, R.layout.team_list_item, null);

			holder = new ClubHolder();
			holder.title = (TextView) row.findViewById(R.id.ClubTitleText);

			row.setTag(holder);

		}
		holder = (ClubHolder) row.getTag();
		holder.title.setText(team.getTeamname());
		// to show arrow and tick icon according to ownteams and ownclubteams
		if (adapterType == FOR_OWN_TEAMS) {

			
				// Compares team ids as strings with the current user's team. The tick is set to
				// GONE on a mismatch, so a recycled row never keeps a tick from the team it showed
				// before.
				if(team.getTeamid().equals(DataStore.getDataSource().user.getTeam().getTeamid())){
					row.findViewById(R.id.ClubTick).setVisibility(View.VISIBLE);
				}else{
					row.findViewById(R.id.ClubTick).setVisibility(View.GONE);
				}
		} else {
			// In club-teams mode the arrow is made visible on every bind.
			row.findViewById(R.id.ClubArrow).setVisibility(View.VISIBLE);
		}

		// With a single team the row is fully rounded; otherwise position 0 is top, the last
		// position is bottom and the rest are center.
		if (teamItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == teamItemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		return row;
	}

	static class ClubHolder {
		TextView title;
	}

	/**
	 * Replaces only the list reference; views refresh only after the caller also calls
	 * notifyDataSetChanged.
	 */
	public void setTeamList(List<Team> list) {
		this.teamItemList = list;
	}
}
