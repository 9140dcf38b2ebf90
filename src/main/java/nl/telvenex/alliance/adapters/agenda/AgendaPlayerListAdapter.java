/*
 * Shows players by full name with a coloured icon that reflects each player's confirmation state.
 * New views are inflated only when no convertView is supplied, and their PlayerItemHolder is
 * stored as the tag; later calls rebind the holder's fields. Background shapes follow the same
 * first, last and middle rule as the other agenda lists.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Player;

public class AgendaPlayerListAdapter extends BaseAdapter {
	
	private List<Player> playerItemList = new ArrayList<Player>();
	private Activity context = null;
	
	public AgendaPlayerListAdapter(List<Player> playerItemList, Activity ctx) {
		
		this.playerItemList.clear();
		this.playerItemList.addAll(playerItemList);
		context = ctx;
	}
	
	@Override
	public int getCount() {
		
		return playerItemList.size();
	}
	
	@Override
	public Object getItem(int position) {
		
		return playerItemList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PlayerItemHolder holder = null;
		Player player = playerItemList.get(position);
		
		View row = convertView;
		
		if (row == null) {
			
			row = View.inflate(context, R.layout.agenda_player_item, null);
			holder = new PlayerItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.BulletImage);
			holder.header = (TextView) row.findViewById(R.id.Title);
			row.setTag(holder);
		}
		
		// The background is reset on every call because a recycled row may have been first or last
		// somewhere else; with 4 players, positions 0, 1, 2 and 3 get top, center, center and
		// bottom.
		if (position == 0 && playerItemList.size() == 1) {		
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if(position == 0) {		
			row.setBackgroundResource(R.drawable.list_top_row);
		}
		else if(position == playerItemList.size() - 1) {		
			row.setBackgroundResource(R.drawable.list_bottom_row);
		}
		else {		
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		
		holder = (PlayerItemHolder) row.getTag();
		holder.header.setText(player.getFullname());
		// Clearing first makes sure a recycled row does not keep the previous player's icon when
		// the confirmation value matches no case below.
		holder.imgIcon.setImageDrawable(null);
		
		// The confirmation value is cast to int before the switch: 0 gives yellow, 1 gives green,
		// 2 gives red, and any other value leaves the icon empty.
		switch((int)player.getConformation()) {
		
			case 0: 
					holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_yellow));
					break;
			
			case 1: 
					holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_green));
					break;
		
			case 2:
					holder.imgIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.indicator_red));
					break;
		}
		
		return row;
	}
	
	static class PlayerItemHolder {
		
		ImageView imgIcon;
		TextView  header;
	}	
}
