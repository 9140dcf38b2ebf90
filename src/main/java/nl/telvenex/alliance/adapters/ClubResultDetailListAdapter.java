/*
 * Feeds a list view with club result details, mixing title rows and match rows: an entry with a
 * non-null title becomes a header, and any other entry shows its match and score. The same adapter
 * serves two screens chosen by a caller constant. That constant decides whether the arrow is
 * hidden and which DataStore list dataSetChanged reloads from. The adapter keeps its own copy of
 * the entries.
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
import nl.telvenex.alliance.beens.clubs.ClubResultDetail;
import nl.telvenex.alliance.util.DataStore;

public class ClubResultDetailListAdapter extends BaseAdapter {

	private List<ClubResultDetail> clubresultdetailItemList = new ArrayList<ClubResultDetail>();
	private Context context;
	/**
	 * Expected to be FOR_CLUB_RESULT_DETAIL or FOR_CLUB_POOL_RESULT; any other value is handled
	 * like the detail case by both getView and dataSetChanged.
	 */
	private byte currentCaller;
	public static final byte FOR_CLUB_RESULT_DETAIL =1;
	public static final byte FOR_CLUB_POOL_RESULT =2;

	public ClubResultDetailListAdapter(List<ClubResultDetail> clubresultdetailList,byte currentCaller, Activity currentActivity) {
		// Copies the entries, so later changes to the caller's list appear only after
		// dataSetChanged.
		this.clubresultdetailItemList.clear();
		this.clubresultdetailItemList.addAll(clubresultdetailList);
		this.currentCaller=currentCaller;
		this.context = currentActivity;
	}

	@Override
	public int getCount() {
		return clubresultdetailItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return clubresultdetailItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClubResultDetail clubResultDetail = clubresultdetailItemList.get(position);
		View row = convertView;		

		// A new view is inflated on every call because title and match rows use different layouts,
		// so convertView is not reused.
		if (clubResultDetail.getTitle() != null) {
			row = View.inflate(context, R.layout.club_result_detail_title, null);
			TextView clubTitle = (TextView) row.findViewById(R.id.club_result_title);
			clubTitle.setText(clubResultDetail.getTitle());
		} else {

			row = View.inflate(context, R.layout.club_resultlist_item, null);
			TextView match=(TextView) row.findViewById(R.id.ClubResultName);
			TextView score=(TextView) row.findViewById(R.id.ClubResultCount);
			// Pool results hide the arrow; detail rows keep it.
			if(currentCaller==FOR_CLUB_POOL_RESULT){
				row.findViewById(R.id.ClubResultArrow).setVisibility(View.INVISIBLE);					
			}
			match.setText(clubResultDetail.getMatch());
			score.setText(clubResultDetail.getScore());
			// position 1 is top, 2 center, 3 bottom, and other values get the fully rounded shape.
			switch (clubResultDetail.position) {
			case 1:
				row.setBackgroundResource(R.drawable.list_top_row);
				break;
			case 2:
				row.setBackgroundResource(R.drawable.list_center_row);
				break;
			case 3:
				row.setBackgroundResource(R.drawable.list_bottom_row);
				break;
			default:
				row.setBackgroundResource(R.drawable.list_rounded_row);
				break;
			}
		}
		// The tag carries the entry so it can be read back from the row with getTag.
		row.setTag(clubResultDetail);
		return row;
	}

	/**
	 * Reloads from clubPoolResultDetailList for pool results or from clubresultdetailList
	 * otherwise, then notifies the views.
	 */
	public void dataSetChanged() {
		clubresultdetailItemList.clear();
		if(currentCaller==FOR_CLUB_POOL_RESULT){
			clubresultdetailItemList.addAll(DataStore.getDataSource().clubPoolResultDetailList);
		}
		else{
			clubresultdetailItemList.addAll(DataStore.getDataSource().clubresultdetailList);
		}
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

}
