/*
 * Fills list rows with DetailFinance entries, each showing a date formatted by
 * Utils.getFormatedDateString2 and the money amount after a euro sign. Rows are inflated from
 * finance_detail_item once and reused through an ItemHolder kept as the view tag. Each row's
 * background drawable depends on its position and on the list size.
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
import nl.telvenex.alliance.beens.profile.DetailFinance;
import nl.telvenex.alliance.util.Utils;

public class FinanceDetailAdapter extends BaseAdapter{
	private List<DetailFinance> financeDetailList = new ArrayList<DetailFinance>();
	private Context context;
	static class ItemHolder {
		TextView name;
		TextView amount;		
	}
	public FinanceDetailAdapter(List<DetailFinance> list, Activity activity) {
		financeDetailList = list;
		context = activity;
	}
	@Override
	public int getCount() {
		return financeDetailList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return financeDetailList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DetailFinance financeDetailItem = financeDetailList.get(position);
		View row = convertView;
		// A null convertView means there is no recycled row, so the layout is inflated and its two
		// text views are looked up once and cached in the holder.
		if(row == null)
		{
			row = View.inflate(context, R.layout.finance_detail_item, null);
			ItemHolder holder = new ItemHolder();
			holder.name = (TextView) row.findViewById(R.id.finance_detail_name);
			holder.amount = (TextView) row.findViewById(R.id.finance_detail_amount);
			row.setTag(holder);
		}
		ItemHolder holder = (ItemHolder) row.getTag();		
		holder.name.setText(Utils.getFormatedDateString2(financeDetailItem.getDate()));
		// The amount is appended unchanged after the euro prefix, so it shows exactly as getMoney
		// returns it.
		holder.amount.setText(" € "+financeDetailItem.getMoney());		
		// Same position rule as the other list adapters: a single item is rounded, the first row
		// is the top, the last is the bottom and the others are the center.
		if(financeDetailList.size() == 1){
			row.setBackgroundResource(R.drawable.list_rounded_row);
		}else{
			if(position == 0)
			{
				row.setBackgroundResource(R.drawable.list_top_row);
			}else if(position == financeDetailList.size()-1){
				row.setBackgroundResource(R.drawable.list_bottom_row);
			}else{
				row.setBackgroundResource(R.drawable.list_center_row);	
			}
		}
		return row;
	}
}
