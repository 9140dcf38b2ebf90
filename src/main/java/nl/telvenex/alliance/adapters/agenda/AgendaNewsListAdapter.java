/*
 * Lists news agenda items by title using one shared row layout. Rows are recycled: a new view is
 * inflated only when convertView is null, and its NewsItemHolder is stored as the tag, so reused
 * rows just rebind the title. The background shape comes from the row's position, as in the other
 * agenda adapters.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.news.NewsAgendaItem;

public class AgendaNewsListAdapter extends BaseAdapter {
	
	private List<NewsAgendaItem> playerItemList = new ArrayList<NewsAgendaItem>();
	private Activity context = null;
	
	public AgendaNewsListAdapter(List<NewsAgendaItem> playerItemList, Activity ctx) {
		
		this.playerItemList.clear();
		// The items are copied once; getCount and getView read only this copy.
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
		
		NewsItemHolder holder = null;
		NewsAgendaItem player = playerItemList.get(position);
		
		View row = convertView;
		
		if (row == null) {
			
			row = View.inflate(context, R.layout.agenda_player_item, null);
			holder = new NewsItemHolder();
			holder.header = (TextView) row.findViewById(R.id.Title);
			row.setTag(holder);
		}
		
		// A single row is rounded on all sides; with more rows, position 0 is the top, the last
		// position is the bottom, and all others are center pieces. It is set on every call
		// because a recycled view may come from another position.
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
		
		// Reading the tag back covers both cases: a newly inflated row and a recycled convertView
		// that already carries its holder.
		holder = (NewsItemHolder) row.getTag();
		holder.header.setText(player.title);
		
		return row;
	}
	
	static class NewsItemHolder {
		
		TextView  header;
	}	
}
