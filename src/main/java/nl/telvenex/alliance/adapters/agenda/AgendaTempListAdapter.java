/*
 * Shows AgendaTempItem entries as rows with two texts and an arrow icon, reusing row views through
 * a holder kept in the view tag. Each row takes its background from its position and hides the
 * parts its item leaves unfilled.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.agenda.AgendaTempItem;

public class AgendaTempListAdapter extends BaseAdapter {
	private List<AgendaTempItem> playerItemList = new ArrayList<AgendaTempItem>();
	private Activity context;

	public AgendaTempListAdapter(List<AgendaTempItem> playerItemList, Activity context) {
		super();
		this.playerItemList.clear();
		// The entries are added to the adapter's own list, so later adds or removes on the
		// caller's list do not change what this adapter shows.
		this.playerItemList.addAll(playerItemList);
		this.context = context;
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
		AgendaTempItem player = playerItemList.get(position);

		// A recycled row already carries its holder in its tag, so a new row is inflated only when
		// the list view passes none.
		View view = convertView;
		if (view == null) {
			view = View.inflate(context, R.layout.agenda_detail_shift_item, null);
			ItemHolder holder = new ItemHolder();
			holder.header = (TextView) view.findViewById(R.id.TeamRightItem);
			holder.detail = (TextView) view.findViewById(R.id.TeamLeftItem);
			holder.imgIcon = (ImageView) view.findViewById(R.id.news_item_arrow);
			view.setTag(holder);
		}
		/** Set the background */
		if (position == 0 && playerItemList.size() == 1) {
			view.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			view.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == playerItemList.size() - 1) {
			view.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			view.setBackgroundResource(R.drawable.list_center_row);
		}

		/** Set the data in each row... **/
		ItemHolder holder = (ItemHolder) view.getTag();
		
		// The arrow shows only when the member id is non-empty. INVISIBLE rather than GONE keeps
		// its space, so the texts line up across rows.
		if(player.memberid!=null && !player.memberid.equalsIgnoreCase("")){
			holder.imgIcon.setVisibility(View.VISIBLE);
		}else{
			holder.imgIcon.setVisibility(View.INVISIBLE);
		}

		// The text is cleared when value is null because a recycled view still holds the previous
		// row's text.
		if (player.value != null) {
			holder.header.setText(player.value);
		} else {
			holder.header.setText("");
		}
		// A name that is blank or only whitespace hides the detail field (GONE), and the row then
		// shows only the header text.
		if (player.name != null && !player.name.trim().equals("")) {
			holder.detail.setText(player.name);
			holder.detail.setTypeface(null, Typeface.BOLD);
			holder.detail.setVisibility(View.VISIBLE);
		} else {
			holder.detail.setVisibility(View.GONE);
		}
		return view;
	}

	static class ItemHolder {
		TextView header;
		TextView detail;
		ImageView imgIcon;
	}
}
