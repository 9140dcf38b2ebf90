/*
 * Shows each Player's full name as a row built from the shared item layout. Rows are recycled
 * through a holder tag, and each gets the rounded, top, center or bottom background from its
 * position and the list size.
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
import nl.telvenex.alliance.beens.profile.Player;

public class NotationPlayerListAdapter extends BaseAdapter{
	private List<Player> playerItemList = new ArrayList<Player>();
	private Context context;
	/**
	 * Holds only the title view; this adapter leaves the minutes view in the item layout
	 * untouched.
	 */
	static class NewsItemHolder {
		TextView header;
	}
	public NotationPlayerListAdapter(List<Player> list, Activity activity) {
		playerItemList = list;
		context = activity;
	}
	@Override
	public int getCount() {
		return playerItemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return playerItemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Player player = playerItemList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.item, null);
			NewsItemHolder holder = new NewsItemHolder();
			holder.header = (TextView) row.findViewById(R.id.ItemTitle);
			row.setTag(holder);
		}
		NewsItemHolder holder = (NewsItemHolder) row.getTag();
		holder.header.setText(player.getFullname());
		// With two players, position 0 gets the top drawable and position 1 the bottom one; the
		// center drawable appears only from three players up.
		if(playerItemList.size() == 1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}else{
			if(position == 0)
			{
				row.setBackgroundResource(R.drawable.list_top_row);
			}else if(position == playerItemList.size()-1){
				row.setBackgroundResource(R.drawable.list_bottom_row);
			}else{
				row.setBackgroundResource(R.drawable.list_center_row);	
			}
		}
		return row;
	}

}
