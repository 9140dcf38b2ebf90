/*
 * Shows a user's contact details as rows of icon, field label and value, with the item type
 * choosing the icon and label. Rows are reused through a tag holder. When the adapter is built
 * with clicks enabled, each bound row shows its arrow.
 */
package nl.telvenex.alliance.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.UserDetailItem;

public class UserDetailAdapter extends BaseAdapter {

	private Context context;
	private List<UserDetailItem> userDetails;
	/**
	 * Fixed at construction; it decides whether bound rows show the arrow.
	 */
	private boolean isClickEnabled;

	public UserDetailAdapter(Activity context,
			List<UserDetailItem> userDetails, boolean isClickEnabled) {
		this.context = context;
		this.userDetails = userDetails;
		this.isClickEnabled = isClickEnabled;
	} 

	@Override
	public int getCount() { 
		return userDetails.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return userDetails.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserDetailItem userDetail = userDetails.get(position);

		View row = convertView;
		if (row == null) {
			row = View.inflate(context, R.layout.user_detail_item, null);
			UserDetailItemHolder holder = new UserDetailItemHolder();
			holder.image = (ImageView) row.findViewById(R.id.user_detail_image);
			holder.field = (TextView) row.findViewById(R.id.user_detail_field);
			holder.fieldValue = (TextView) row
					.findViewById(R.id.user_detail_value);
			holder.arrow = (ImageView) row.findViewById(R.id.user_detail_arrow);
			row.setTag(holder);
		}

		// A type outside 1 to 4 matches no case. Such a row keeps the icon and label a recycled
		// row already had, or the layout's defaults on a fresh row.
		UserDetailItemHolder holder = (UserDetailItemHolder) row.getTag();
		
		// item types: 1 mobile, 2 phone, 3 first e-mail, 4 second e-mail
		switch (userDetail.getItemType()) {
		case 1:
			holder.image.setImageResource(R.drawable.mobiel);
			holder.field.setText(R.string.mobile);
			break;
		case 2:
			holder.image.setImageResource(R.drawable.telefoon);
			holder.field.setText(R.string.phone);
			break;
		case 3:
			holder.image.setImageResource(R.drawable.mail);
			holder.field.setText(R.string.email1);
			break;
		// The second e-mail shares the mail icon with the first and differs only in its label.
		case 4:
			holder.image.setImageResource(R.drawable.mail);
			holder.field.setText(R.string.email2);
			break;

		}
		
		holder.fieldValue.setText(userDetail.getItemValue());
		// Selecting the value view is what starts marquee scrolling when the layout ellipsizes it
		// as a marquee, so long values can be read.
		holder.fieldValue.setSelected(true);
		// With clicks disabled, the arrow keeps whatever visibility the row already has.
		if (isClickEnabled) {
			holder.arrow.setVisibility(ImageView.VISIBLE);
		}
		return row;
	} 

	static class UserDetailItemHolder {
		ImageView image;
		TextView field;
		TextView fieldValue;
		ImageView arrow;
	}
}
