/*
 * Lists assistants by full name in rows whose background follows their position, reusing recycled
 * rows through a tag holder. The constructor copies the given assistants, so later changes to the
 * caller's list are not seen. The bullet image view is cleared on each bind.
 */
package nl.telvenex.alliance.adapters.agenda;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Assistant;

public class AgendaAssistantListAdapter extends BaseAdapter {
	private List<Assistant> assistantItemList = new ArrayList<Assistant>();
	private Activity context;

	public AgendaAssistantListAdapter(List<Assistant> playerItemList,
			Activity context) {
		assistantItemList.clear();
		// The copy is taken once here; the adapter has no method to refresh it afterwards.
		assistantItemList.addAll(playerItemList);
		this.context = context;
	}

	@Override
	public int getCount() {
		return assistantItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return assistantItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Assistant assistant = assistantItemList.get(position);
		View row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.agenda_assistant_item, null);
			NewsItemHolder holder = new NewsItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.BulletImage);
			holder.header = (TextView) row.findViewById(R.id.Title);
			row.setTag(holder);
		}

		// A lone row is rounded. Otherwise the first is top, the last bottom and the rest center,
		// so 4 assistants give top, center, center, bottom.
		if (position == 0 && assistantItemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == assistantItemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}

		NewsItemHolder holder = (NewsItemHolder) row.getTag();
		holder.header.setText(assistant.fullname);
		// Cleared on every bind so a recycled row shows no leftover image.
		holder.imgIcon.setImageDrawable(null);
		return row;
	}

	static class NewsItemHolder {
		ImageView imgIcon;
		TextView header;
	}
}
