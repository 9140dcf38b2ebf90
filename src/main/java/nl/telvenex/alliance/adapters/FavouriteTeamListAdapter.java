/*
 * Adapts a list of FavouriteTeam objects into list rows, each showing a team name in an inflated
 * team_list_item row. getView reuses recycled rows through a ClubHolder stored as the view tag,
 * then picks a background drawable by position, so a lone row is fully rounded and longer lists
 * get top, center and bottom shapes.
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
import nl.telvenex.alliance.beens.clubs.FavouriteTeam;

public class FavouriteTeamListAdapter extends BaseAdapter{
	private List<FavouriteTeam> teamItemList = new ArrayList<FavouriteTeam>();
	private Context context;
	static class ClubHolder {
		TextView title;
	}
	public FavouriteTeamListAdapter(List<FavouriteTeam> list, Activity activity) {
		// The given list replaces the empty default and is held by reference, so changes the
		// caller makes to it appear the next time the list redraws.
		teamItemList = list;
		context = activity;
	}
	@Override
	public int getCount() {
		return teamItemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return teamItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FavouriteTeam team = teamItemList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.team_list_item, null);
			ClubHolder holder = new ClubHolder();
			holder.title = (TextView) row.findViewById(R.id.ClubTitleText);
			row.setTag(holder);
		}
		ClubHolder holder = (ClubHolder) row.getTag();
		holder.title.setText(team.getTeamname());
		
		// Background rule: a size of 1 gives the rounded row; otherwise index 0 is the top, the
		// last index is the bottom and every other row is the center, so for three teams positions
		// 0, 1 and 2 get top, center and bottom.
		if(teamItemList.size() == 1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}else{
			if(position == 0)
			{
				row.setBackgroundResource(R.drawable.list_top_row);
			}else if(position == teamItemList.size()-1){
				row.setBackgroundResource(R.drawable.list_bottom_row);
			}else{
				row.setBackgroundResource(R.drawable.list_center_row);	
			}
		}
		return row;
	}

}
