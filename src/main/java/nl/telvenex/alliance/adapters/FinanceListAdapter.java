/*
 * Shows Finance entries as rows with a thumbnail photo, a full name and a euro amount. AQuery is
 * created once per adapter from the activity context and loads each photo into the row's ImageView
 * with rounded corners and a target width. Recycled rows keep their views in an ItemHolder tag,
 * and backgrounds follow the item's place in the list.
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
import nl.telvenex.alliance.beens.profile.Finance;

public class FinanceListAdapter extends BaseAdapter{
	private List<Finance> financeList = new ArrayList<Finance>();
	private Context context;
	private AQuery aq;
	static class ItemHolder {
		ImageView imgIcon;
		TextView name;
		TextView amount;		
	}
	public FinanceListAdapter(List<Finance> list, Activity activity) {
		financeList = list;
		context = activity;
		// One AQuery instance serves all rows, so every image load in getView uses the same
		// context.
		aq = new AQuery(context);
	}
	@Override
	public int getCount() {
		return financeList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return financeList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Finance financeItem = financeList.get(position);
		View row = convertView;
		if(row == null)
		{
			row = View.inflate(context, R.layout.finance_list_item, null);
			ItemHolder holder = new ItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.finance_image);
			holder.name = (TextView) row.findViewById(R.id.finance_name);
			holder.amount = (TextView) row.findViewById(R.id.finance_amount);
			row.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) row.getTag();
		// The image options are rebuilt for each row: round = 5 rounds the corners, and
		// targetWidth = 70 asks AQuery to downsample the fetched bitmap toward a width of 70.
		ImageOptions options = new ImageOptions();
		options.round = 5;
		options.targetWidth = 70;
		// aq.id selects the holder's ImageView before image() runs, so the photo URL goes into the
		// view of the row being bound, recycled rows included.
		aq.id(holder.imgIcon).image(financeItem.getPhoto(), options);
		holder.name.setText(financeItem.getFullname());
		holder.amount.setText(" € "+financeItem.getMoney());		
		if(financeList.size() == 1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}else{
			if(position == 0)
			{
				row.setBackgroundResource(R.drawable.list_top_row);
			}else if(position == financeList.size()-1){
				row.setBackgroundResource(R.drawable.list_bottom_row);
			}else{
				row.setBackgroundResource(R.drawable.list_center_row);	
			}
		}
		return row;
	}
}
