/*
 * Read-only list of match presence summaries. Each row shows the match date name and three values
 * from the MatchPresence, held in the ok, not and question views. Rows are recycled through a
 * holder stored in the view tag, the background depends on position, and there is no click
 * handling.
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
import nl.telvenex.alliance.beens.clubs.MatchPresence;

public class PresenceListAdapter extends BaseAdapter{
	
		private List<MatchPresence> itemList = new ArrayList<MatchPresence>();
		private Context context;


		public PresenceListAdapter(List<MatchPresence> itemList,
				Activity context) {
			this.itemList = itemList;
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

		/**
		 * Caches the four text views of a match_presence_item row so a recycled row skips
		 * findViewById.
		 */
		static class ItemHolder {
			TextView title, ok, not, question;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MatchPresence item = itemList.get(position);
			View row = null;
			ItemHolder holder = null;
			row = convertView;
			if (row == null) {
				row = View.inflate(context, R.layout.match_presence_item, null);

				holder = new ItemHolder();

				holder.title = (TextView) row.findViewById(R.id.P_Title);
				holder.ok = (TextView) row.findViewById(R.id.P_ok);
				holder.not = (TextView) row.findViewById(R.id.P_not);
				holder.question = (TextView) row.findViewById(R.id.P_question);
				row.setTag(holder);
			} else {
				holder = (ItemHolder) row.getTag();
			}

			holder.title.setText(item.getMatchdatename());
			// The three values are set exactly as the model returns them, in the order available,
			// not available, unknown.
			holder.ok.setText(item.getAvailable());
			holder.not.setText(item.getNotavailable());
			holder.question.setText(item.getUnknown());

		        // A single row gets the fully rounded background; otherwise the first is top, the
		        // last bottom and the rest center. For example, four summaries give top, center,
		        // center, bottom.
		        if(getCount() == 1) {
		            row.setBackgroundResource(R.drawable.list_rounded_row);
		           
		        }  else if(position == 0) {
		            row.setBackgroundResource(R.drawable.list_top_row);
		           
		        } else if(position == getCount() -1) {
		            row.setBackgroundResource(R.drawable.list_bottom_row);
		           
		        } else {
		            row.setBackgroundResource(R.drawable.list_center_row);
		           
		        }
			
			return row;
		}
}
