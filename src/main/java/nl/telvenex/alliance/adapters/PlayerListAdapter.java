/*
 * Turns a list of players into rows that show a rounded photo and the full name, and opens a
 * detail screen when a row is tapped. getView reuses recycled rows through a holder kept in the
 * view tag, loads the photo through AQuery and picks a background from the row's place in the
 * list. A tap passes the chosen player to the next screen through the shared DataStore, not
 * through the intent.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Intent;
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
import nl.telvenex.alliance.activities.PersonDetailActivity;
import nl.telvenex.alliance.beens.profile.Player;
import nl.telvenex.alliance.util.DataStore;
import nl.telvenex.alliance.util.Utils;

public class PlayerListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that list
	 * directly and later changes to it show once the list view refreshes.
	 */
	private List<Player> playerItemList = new ArrayList<Player>();
	private Activity context;
	private AQuery aq;

	public PlayerListAdapter(List<Player> playerItemList, Activity context) {
		this.playerItemList = playerItemList;
		this.context = context;
		aq = new AQuery(context);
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

	/**
	 * Caches the two child views of a player_item row so that a recycled row skips findViewById.
	 */
	static class NewsItemHolder {
		ImageView imgIcon;
		TextView header;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Player player = playerItemList.get(position);
		View row = null;
		NewsItemHolder holder = null;
		row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.player_item, null);
			holder = new NewsItemHolder();
			
			holder.imgIcon = (ImageView) row.findViewById(R.id.Player_Image);
			holder.header = (TextView) row.findViewById(R.id.Player_HeaderText);

			row.setTag(holder);
		} else {
			holder = (NewsItemHolder) row.getTag();
		}
		ImageOptions options=new ImageOptions();
		options.round=5;
		options.targetWidth=50;
		// Asks AQuery for the photo scaled to a target width of 50 with corners rounded by 5,
		// loaded into this row's image view.
		aq.id(holder.imgIcon).image(player.getPhoto(),options);
		
		holder.header.setText(player.getFullname());

		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Picks which tracking key is sent, depending on whether the tapped player is an
				// assistant.
				if (player.isAssistant()) {
					Utils.trackView(context, "Ik_Team_Ondersteuning_Info");
				} else {
					Utils.trackView(context, "Ik_Team_Speler_Info");
				}
				// The player goes to the next screen through this shared DataStore field; only the
				// tab number travels in the intent.
				DataStore.getDataSource().selectedPerson = player;
				Intent intent = new Intent(context, PersonDetailActivity.class);
				intent.putExtra("tab_num", 2);
				context.startActivityForResult(intent, 0);
			}
		});

		        // A single row gets the fully rounded background; otherwise the first is top, the
		        // last bottom and the rest center. For example, three players at positions 0, 1
		        // and 2 get top, center and bottom.
		        if(getCount() == 1) {
		            row.setBackgroundResource(R.drawable.list_rounded_row);
		           
		        }  else if(position == 0) {
		            row.setBackgroundResource(R.drawable.list_top_row);
		           
		        } else if(position == getCount() -1) {
		            row.setBackgroundResource(R.drawable.list_bottom_row);
		           
		        } else {
		            row.setBackgroundResource(R.drawable.list_center_row);
		           
		        }
		return row;
	}
}
