/*
 * Lists users, one row per user, showing a name and a photo loaded through AQuery. One AQuery
 * instance, built from the activity, is reused for every bind. Rows are recycled through an
 * ItemHolder kept in the row tag, and each row's background shape depends on its position in the
 * list.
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
import nl.telvenex.alliance.beens.profile.User;

public class SearchListAdapter extends BaseAdapter {

	private List<User> userItemList = new ArrayList<User>();

	private Context context;

	private AQuery aq;
	public SearchListAdapter(List<User> ItemList, Activity context) {
		this.userItemList = ItemList;
		this.context = context;
		// Created once per adapter and bound to the activity context; each getView call points it
		// at the current row's image view with id().
		aq= new AQuery(context);
	}

	@Override
	public int getCount() {
		return userItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return userItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		User userItem = userItemList.get(position);
		View row = convertView;
		ItemHolder itemHolder;
		if (row == null) {
			row = View.inflate(context, R.layout.search_more_list_item, null);
			itemHolder = new ItemHolder();
			itemHolder.imgIcon = (ImageView) row
					.findViewById(R.id.Search_Image);
			itemHolder.name = (TextView) row.findViewById(R.id.Search_Detail);
			
			row.setTag(itemHolder);
		}

		itemHolder = (ItemHolder) row.getTag();

		itemHolder.name.setText(userItem.getFullname());
	
		// A new options object is built on each bind: corners rounded by 5 and the photo scaled to
		// a target width of 60.
		ImageOptions opetion = new ImageOptions();
		opetion.round=5;
		opetion.targetWidth = 60;
		aq.id(itemHolder.imgIcon).image(userItem.getPhoto(),opetion);
		
		// A one-user list gets the rounded shape; otherwise the first row gets the top shape, the
		// last the bottom and every other row the center.
		if(userItemList.size()==1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}
		else if(position==0){
			row.setBackgroundResource(R.drawable.list_top_row);
		}else if(position==userItemList.size()-1){
			row.setBackgroundResource(R.drawable.list_bottom_row);
		}else{
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		
		return row;
	}

	static class ItemHolder {
		ImageView imgIcon;
		TextView name;
	}
}
