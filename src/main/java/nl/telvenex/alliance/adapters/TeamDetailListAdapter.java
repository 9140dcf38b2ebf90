/*
 * Lists a team's matches, one row per match, showing the club logo, date and time, the opponent's
 * club and team name, and whether the match is home or away. Rows are recycled through a
 * TeamItemHolder in the tag. One AQuery instance is created with the adapter and loads each logo
 * into the row's image view. The isForwardable flag, fixed at construction, decides whether rows
 * show an arrow.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.Match;
import nl.telvenex.alliance.util.Utils;

public class TeamDetailListAdapter extends BaseAdapter {
	private List<Match> matchItemList = new ArrayList<Match>();
	private Context context;
	/**
	 * Read only when a row is inflated, so when true every row of this adapter shows the arrow,
	 * and when false none is made visible.
	 */
	private boolean isForwardable = false;
	private AQuery aq;
	public TeamDetailListAdapter(List<Match> matchItemList, Activity context, boolean isForwardable) {
		this.matchItemList = matchItemList;
		this.context = context;
		this.isForwardable = isForwardable;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		return matchItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return matchItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Match newsItem = matchItemList.get(position);
		View row = convertView;
		TeamItemHolder holdre = null;

		if (row == null) {
			row = View.inflate(context, R.layout.team_item, null);
			holdre = new TeamItemHolder();
			holdre.imgIcon = (ImageView) row.findViewById(R.id.Team_Image);
			holdre.header = (TextView) row.findViewById(R.id.Team_Name);
			holdre.left = (TextView) row.findViewById(R.id.TeamLeftItem);
			holdre.right = (TextView) row.findViewById(R.id.TeamRightItem);

			if (isForwardable) {
				row.findViewById(R.id.Team_Arrow).setVisibility(View.VISIBLE);
			}
			row.setTag(holdre);
		}
		holdre = (TeamItemHolder) row.getTag();
		
		// Each bind builds new options: logo corners rounded by 5 and the image scaled to a target
		// width of 55.
		ImageOptions opetion = new ImageOptions();
		opetion.round=5;
		opetion.targetWidth = 55;

		aq.id(holdre.imgIcon).image(newsItem.getClublogo(), opetion);
	
		// The header is the date formatted by Utils.getFormatedDateStringWithoutComma, a dash,
		// then the match time as given.
		holdre.header.setText(Utils.getFormatedDateStringWithoutComma(newsItem.getDate()) + "-" + newsItem.getTime());
		holdre.left.setText(newsItem.getOpponentclubname() + " " + newsItem.getOpponentteamname());
		// getIshome picks the home or the away string resource, so the right-hand text is always
		// rewritten on a recycled row.
		if (newsItem.getIshome()) {
			holdre.right.setText(R.string.home);
		} else {
			holdre.right.setText(R.string.away);
		}

		// One match gives a fully rounded row; otherwise the first row is top, the last is bottom
		// and the rest are center.
		if(matchItemList.size()==1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if(position==0){
			row.setBackgroundResource(R.drawable.list_top_row);
		}else if(position==matchItemList.size()-1){
			row.setBackgroundResource(R.drawable.list_bottom_row);
		}else{
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		
		return row;
	}

	static class TeamItemHolder {
		ImageView imgIcon;
		TextView header;
		TextView left;
		TextView right;

	}
}
