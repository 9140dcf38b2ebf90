/*
 * Feeds a list view with notation entries, each row showing the entry's text and an image that is
 * shown or hidden by the entry's optional-player value. Rows are recycled through a holder in the
 * view tag, and the background follows the row's place in the list.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Notations;

public class AnalyseListAdapter extends BaseAdapter {

	private List<Notations> itemList = new ArrayList<Notations>();
	private Context context;

	public AnalyseListAdapter(List<Notations> itemList,Activity context) {
		// A null list leaves the empty default list in place, so the view shows no rows.
		if (itemList != null) {
			this.itemList = itemList;
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Notations item = itemList.get(position);
		View row = convertView;

		if (row == null) {			
			row = View.inflate(context, R.layout.analyseitem, null);

			ItemHolder holder = new ItemHolder();
			holder.header = (TextView) row.findViewById(R.id.ItemTitle);
			holder.imageView=(ImageView) row.findViewById(R.id.LeftImage);
			row.setTag(holder);
		}

		ItemHolder holder = (ItemHolder) row.getTag();
		holder.header.setText(item.getText());
		
		// The value is parsed as a number on each call: "0" hides the image and any other number
		// shows it. A value that is not a number makes parseInt throw NumberFormatException. Both
		// branches set visibility, so a recycled row does not keep the previous state.
		if(Integer.parseInt(item.getOptionalplayer())==0){
			holder.imageView.setVisibility(View.GONE);
		}else{
			holder.imageView.setVisibility(View.VISIBLE);
		}
		
		// With one entry the row is fully rounded; otherwise the first row is top, the last bottom
		// and the others center.
		if (itemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == itemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		return row;
	}

	static class ItemHolder {

		TextView header;
		ImageView imageView;
	}
}
