/*
 * Lists members with their presence state for one match and lets permitted users change it with
 * three buttons per row. The current user in DataStore decides whether the buttons are shown, and
 * the member's confirmation code picks which button looks selected. A button click writes the new
 * code into the shared Member object and hands it to the hosting PresenceDetailActivity. The
 * adapter must therefore be built with that activity as its context, or the cast in the click
 * handlers throws.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.activities.PresenceDetailActivity;
import nl.telvenex.alliance.beens.profile.Member;
import nl.telvenex.alliance.beens.profile.User;
import nl.telvenex.alliance.util.DataStore;

public class PresenceDetailListAdapter extends BaseAdapter {

	private List<Member> itemList = new ArrayList<Member>();
	private Context context;
	Handler viewUpdateHandler;

	public PresenceDetailListAdapter(List<Member> itemList, Activity context,
			Handler viewHandler) {
		this.itemList = itemList;
		this.context = context;
		viewUpdateHandler = viewHandler;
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
	 * Holds the row title and the Aawn, Faw and Obn buttons; Faw is bound to the view with id Afw.
	 */
	static class ItemHolder {
		TextView title;
		Button Aawn, Faw, Obn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Member item = itemList.get(position);
		View row = null;
		ItemHolder holder = null;
		row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.match_presence_change_item,
					null);

			holder = new ItemHolder();

			holder.title = (TextView) row.findViewById(R.id.P_Title);
			holder.Aawn = (Button) row.findViewById(R.id.Aawn);
			holder.Faw = (Button) row.findViewById(R.id.Afw);
			holder.Obn = (Button) row.findViewById(R.id.Obn);
			row.setTag(holder);
		} else {
			holder = (ItemHolder) row.getTag();
		}

		holder.title.setText(item.getFullname());
		// Writes each row's confirmation code and member id to standard output every time the row
		// is bound.
		System.out.println("Confirmation : " + item.getConfirmation()
				+ " memeber id :" + item.getMemberid());
		User user = DataStore.getDataSource().user;
		// Only the member self or a team assistant may change the presence
		if (item.getMemberid().equals(user.getMemberid())
				|| user.getTeam().isAssistant()) {
			holder.Aawn.setVisibility(View.VISIBLE);
			holder.Faw.setVisibility(View.VISIBLE);
			holder.Obn.setVisibility(View.VISIBLE);
			// getConfirmation must not be null here. "1" selects Aawn, "2" selects Faw, and any
			// other value, including "0", selects Obn. Every branch sets all three backgrounds, so
			// a recycled row keeps no highlight from its previous member.
			if (item.getConfirmation().equalsIgnoreCase("1")) {
				holder.Aawn.setBackgroundResource(R.drawable.available_btn_pressed);
				holder.Faw.setBackgroundResource(R.drawable.notavailable_btn);
				holder.Obn.setBackgroundResource(R.drawable.unknown_btn);
			} else if (item.getConfirmation().equalsIgnoreCase("2")) {
				holder.Aawn.setBackgroundResource(R.drawable.available_btn);
				holder.Faw
						.setBackgroundResource(R.drawable.notavailable_btn_selected);
				holder.Obn.setBackgroundResource(R.drawable.unknown_btn);
			} else {
				holder.Aawn.setBackgroundResource(R.drawable.available_btn);
				holder.Faw.setBackgroundResource(R.drawable.notavailable_btn);
				holder.Obn.setBackgroundResource(R.drawable.unknown_btn_selected);
			}
		} else {
			// GONE rather than INVISIBLE, so the row takes up no space for the buttons and shows
			// only the name.
			holder.Aawn.setVisibility(View.GONE);
			holder.Faw.setVisibility(View.GONE);
			holder.Obn.setVisibility(View.GONE);

		}
		// Listeners are attached on every bind, which replaces those of the previous member when a
		// row is recycled. They are set even while the buttons are hidden.
		holder.Aawn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is changed before the activity is called, so the activity receives the
				// member already carrying "1". Faw writes "2" and Obn writes "0" in the same way.
				item.setConfirmation("1");
				((PresenceDetailActivity) context).chagnePresence(item);

			}
		});
		holder.Faw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.setConfirmation("2");
				((PresenceDetailActivity) context).chagnePresence(item);

			}
		});
		holder.Obn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				item.setConfirmation("0");
				((PresenceDetailActivity) context).chagnePresence(item);

			}
		});

		// A single row gets the fully rounded background; otherwise the first is top, the last
		// bottom and the others center.
		if (getCount() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);

		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);

		} else if (position == getCount() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);

		} else {
			row.setBackgroundResource(R.drawable.list_center_row);

		}

		return row;
	}

}
