/*
 * Feeds a list view with birthdays. Each row shows a name and a rounded photo; unless DataStore's
 * birthDaycheck flag is set, it also shows the age and gets a click that opens the person's detail
 * screen. Clicking stores the person in DataStore.selectedPerson before starting
 * PersonDetailActivity for a result. The list reference is kept, not copied, and rows are recycled
 * through a holder.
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
import nl.telvenex.alliance.beens.profile.BirthDays;
import nl.telvenex.alliance.util.DataStore;

public class BirthDayAdapter extends BaseAdapter {
	
	private List<BirthDays> agendaItemList= new ArrayList<BirthDays>();
	/**
	 * Held as an Activity rather than a Context because the click handler calls
	 * startActivityForResult on it.
	 */
	private Activity 	context;
	private AQuery  aq; 	
	
	public BirthDayAdapter(List<BirthDays> agendaItemList, Activity context) {
		this.agendaItemList = agendaItemList;
		this.context        = context;
		aq                  = new AQuery(context);
	}

	@Override
	public int getCount() {
		return agendaItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return agendaItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BirthDays bdayItem = agendaItemList.get(position);		
		View row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.bd_list_item, null);
			
			ItemHolder holder  = new ItemHolder();
			holder.startTime   = (TextView)  row.findViewById(R.id.Match_ST);
			holder.endTime     = (TextView)  row.findViewById(R.id.Match_ET);
			holder.imgIcon     = (ImageView) row.findViewById(R.id.Bday_Image);			
			row.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) row.getTag();	
		// Name choice: a non-blank full name wins; otherwise first, middle and last name are used
		// when the middle name is non-blank; otherwise first and last name. For example, first
		// "A", middle "B", last "C" with no full name gives "A B C".
		if (bdayItem.getFullname() != null && !bdayItem.getFullname().trim().equals("")) {
			holder.startTime.setText(bdayItem.getFullname());
		} else if (bdayItem.getMiddlename() != null && !bdayItem.getMiddlename().trim().equals("")) {
			holder.startTime.setText(bdayItem.getFirstname() + " " + bdayItem.getMiddlename() + " " + bdayItem.getLastname());
		} else {
			holder.startTime.setText(bdayItem.getFirstname() + " " + bdayItem.getLastname());
		}
		// When birthDaycheck is set, no age is written and no click listener is added here, and
		// the arrow is hidden.
		if (!DataStore.getDataSource().birthDaycheck) {
			holder.endTime.setText(bdayItem.getAge()+" JAAR");
			setActionDetail(bdayItem, row);
		} else {
			row.findViewById(R.id.Bday_Arrow).setVisibility(View.INVISIBLE);
		}
	    // The photo is rounded at 5 and scaled to 45 pixels wide.
	    ImageOptions option= new ImageOptions();
	    option.round =5;
	    option.targetWidth =45;        
	    aq.id(holder.imgIcon).image(bdayItem.getPhoto(), option);
		
		if (agendaItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == agendaItemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		return row;
	}
	
    /**
     * Attaches the click that selects this person and opens the detail screen, passing tab_num 2
     * as an extra and request code 0.
     */
    private void setActionDetail(final BirthDays agendaItem,View view) {
        view.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// Set before starting the activity; the intent carries only the tab number, so the
  				// person is handed over through DataStore.
  				DataStore.getDataSource().selectedPerson =agendaItem;
  		    	Intent _intent=new Intent(context,PersonDetailActivity.class);	
  		    	_intent.putExtra("tab_num", 2);
  		    	context.startActivityForResult(_intent,0);
  				
  			}
  		});    		
    }
	
	static class ItemHolder {
		TextView  startTime;
		TextView  endTime;
		ImageView imgIcon;
	}
}
