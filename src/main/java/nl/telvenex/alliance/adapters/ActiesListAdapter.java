/*
 * Feeds a list view with promotion entries: each row shows a rounded thumbnail loaded through
 * AQuery, a title and a name, with a background picked from the row's place in the list. The
 * adapter keeps its own copy of the entries. The constructor fills that copy and dataSetChanged
 * refills it from the shared DataStore, so changes to the caller's list only show after that call.
 * Rows are recycled through a holder kept in the view tag.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.clubs.Acties;
import nl.telvenex.alliance.util.DataStore;

public class ActiesListAdapter extends BaseAdapter {
	
	/**
	 * Private copy owned by the adapter; the constructor and dataSetChanged clear and refill it
	 * instead of keeping the caller's list.
	 */
	private List<Acties> actiesItemList= new ArrayList<Acties>();
	private Context 	context;
    SimpleDateFormat sdf= new SimpleDateFormat("dd MMM yyyy");
    SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");
    private AQuery  aq; 
    
	public ActiesListAdapter(List<Acties> actiesList, Activity currentActivity) {
		this.actiesItemList.clear();
		this.actiesItemList.addAll(actiesList);
		this.context = currentActivity;
		this.aq = new AQuery(context);
	}
	
	@Override
	public int getCount() {
		return actiesItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return actiesItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Acties actiesItem = actiesItemList.get(position);
		View row = convertView;

		if (row == null) {
			row = View.inflate(context, R.layout.news_item, null);
			
			ActiesItemHolder holder = new ActiesItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.news_item_image);
			holder.title = (TextView) row.findViewById(R.id.news_item_title);
			holder.text = (TextView) row.findViewById(R.id.news_item_detail);
			// The detail text is still filled in below but stays hidden in every row; this is set
			// once when the row is first inflated, and recycled rows keep it.
			holder.text.setVisibility(View.INVISIBLE);
			holder.name = (TextView) row.findViewById(R.id.news_item_date);			
			row.setTag(holder);
		}

		ActiesItemHolder holder = (ActiesItemHolder) row.getTag();     
        // Thumbnails get a corner radius of 5 and are scaled to a target width of 70 pixels,
        // loaded by AQuery into the recycled ImageView.
        ImageOptions opetion= new ImageOptions();
        opetion.round =5;
        opetion.targetWidth =70;         
        aq.id(holder.imgIcon).image(actiesItem.getThumbImage(), opetion);
        
        holder.title.setText(actiesItem.getTitle());
        holder.text.setText(actiesItem.getShortText());
        holder.name.setText(actiesItem.getName());
        // Background depends on place: a single entry gets the fully rounded shape, otherwise the
        // first row is top, the last bottom and the rest center; with three entries, positions 0,
        // 1 and 2 get top, center and bottom.
        if (actiesItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == actiesItemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		return row;
	}
	
	static class ActiesItemHolder {
		ImageView imgIcon;
		TextView title;		
		TextView text;
		TextView name;
	}
	
	/**
	 * Reloads entries from DataStore's actiesList, which must already hold the new data, then
	 * tells attached views to redraw.
	 */
	public void dataSetChanged() {
		actiesItemList.clear();
        actiesItemList.addAll(DataStore.getDataSource().actiesList);       

       notifyDataSetChanged();
       notifyDataSetInvalidated();
	}

}
