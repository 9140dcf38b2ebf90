/*
 * Lists Matchnotation events as rows that pair the minute, followed by " minuut:", with the
 * notation name. Rows come from the shared item layout, are recycled through an ItemHolder tag,
 * and get a background by position in the list.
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
import nl.telvenex.alliance.beens.clubs.Matchnotation;

public class MatchnotationListAdapter extends BaseAdapter{
	private List<Matchnotation> itemList = new ArrayList<Matchnotation>();
	private Context context;	
	public MatchnotationListAdapter(List<Matchnotation> list, Activity activity) {
		// A null list keeps the empty ArrayList from the field initializer, so getCount returns 0
		// instead of failing.
		if(list!=null){
			itemList = list;
		}
		context = activity;
	}
	@Override
	public int getCount() {
		return itemList.size();
	}
	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		Matchnotation item = itemList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.item, null);
			ItemHolder holder = new ItemHolder();
			holder.minutes = (TextView) row.findViewById(R.id.ItemMinutes);
			holder.title = (TextView) row.findViewById(R.id.ItemTitle);
			row.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) row.getTag();
		// The minutes view is set visible on every bind, so this adapter shows it whatever its
		// default in the item layout is; NotationPlayerListAdapter inflates the same layout
		// without touching that view.
		holder.minutes.setVisibility(View.VISIBLE);
		// Example: a minute of 23 shows "23 minuut:".
		holder.minutes.setText(item.getMinute()+" minuut:");
		holder.title.setText(item.getNotationname());
		if(itemList.size() == 1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}else{
			if(position == 0)
			{
				row.setBackgroundResource(R.drawable.list_top_row);
			}else if(position == itemList.size()-1){
				row.setBackgroundResource(R.drawable.list_bottom_row);
			}else{
				row.setBackgroundResource(R.drawable.list_center_row);	
			}
		}
		return row;
	}


	static class ItemHolder {
		TextView title;
		TextView minutes;
	}
	}
