/*
 * Binds team players into rows showing photo and full name, reusing recycled rows through a tag
 * holder. Only players flagged as assistants get a visible arrow and a click handler. Clicking one
 * stores the player as DataStore's selected person and opens the person detail screen, with the
 * tab chosen from DataStore's agenda flags. Row backgrounds follow position so the list draws as
 * one rounded block.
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

public class TeamPlayerListAdapter extends BaseAdapter {
	private List<Player> playerItemList = new ArrayList<Player>();
	private Activity context;
	private AQuery aq;

	public TeamPlayerListAdapter(List<Player> playerItemList, Activity context) {
		// Keeps the caller's list itself rather than a copy, so changes made to it show once the
		// adapter is notified.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Player player = playerItemList.get(position);
		View row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.player_item, null);
			// View lookups happen once per inflated row; recycled rows reuse the views found here.
			NewsItemHolder holder = new NewsItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.Player_Image);
			holder.header = (TextView) row.findViewById(R.id.Player_HeaderText);
			row.setTag(holder);
		}

		NewsItemHolder holder = (NewsItemHolder) row.getTag();

		// The photo is drawn with corners rounded to 5 and scaled to a target width of 60.
		ImageOptions options = new ImageOptions();
		options.round = 5;
		options.targetWidth = 60;

		((AQuery) aq.id(holder.imgIcon)).image(player.getPhoto(), options);
		holder.header.setText(player.getFullname());

		if (!player.isAssistant()) {
			row.findViewById(R.id.Player_Arrow).setVisibility(View.GONE);
			// Clearing matters because a recycled row may still carry an assistant's click
			// handler.
			row.setOnClickListener(null);
		} else {
			row.findViewById(R.id.Player_Arrow).setVisibility(View.VISIBLE);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent_player_detail = new Intent(context,
							PersonDetailActivity.class);
					intent_player_detail.putExtra("photo_option", false);
					DataStore.getDataSource().selectedPerson = player;
					// Any of the three agenda flags sends the detail screen to tab 3; otherwise it
					// opens on tab 4.
					if (DataStore.getDataSource().isAgendaProgramma
							|| DataStore.getDataSource().isAgendaResult
							|| DataStore.getDataSource().isComingFromAgendaFavorite) {
						intent_player_detail.putExtra("tab_num", 3);
					} else {
						intent_player_detail.putExtra("tab_num", 4);
					}

					context.startActivityForResult(intent_player_detail, 0);

				}
			});
		}

		// A single row gets the fully rounded background. With more rows the first is top, the
		// last bottom and the rest center, so 3 players give top, center, bottom.
		if (playerItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else {
			if (position == 0) {
				row.setBackgroundResource(R.drawable.list_top_row);
			} else if (position == playerItemList.size() - 1) {
				row.setBackgroundResource(R.drawable.list_bottom_row);
			} else {
				row.setBackgroundResource(R.drawable.list_center_row);
			}
		}
		return row;
	}

	static class NewsItemHolder {
		ImageView imgIcon;

		TextView header;
	}
}
