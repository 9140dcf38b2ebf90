/*
 * Feeds a list view with photo albums, showing per row a thumbnail loaded through AQuery, the
 * album name, a formatted album date and the photo count. It keeps a reference to the caller's
 * list rather than a copy, so changes to that list show on the next redraw. Rows are recycled
 * through a holder in the view tag, and their background follows their place in the list.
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
import nl.telvenex.alliance.beens.profile.PhotoAlbum;
import nl.telvenex.alliance.util.Utils;

public class AlbumListAdapter extends BaseAdapter {

	private List<PhotoAlbum> itemList = new ArrayList<PhotoAlbum>();
	private Context context;
	private AQuery  aq; 

	public AlbumListAdapter(List<PhotoAlbum> itemList, Activity context) {
		// Keeps the passed list itself, not a copy; passing null leads to a NullPointerException
		// at the first getCount.
		this.itemList = itemList;
		this.context = context;
		this.aq = new AQuery(context);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PhotoAlbum item = itemList.get(position);

		View row = convertView;

		if (row == null) {

			row = View.inflate(context, R.layout.album_item, null);

			NewsItemHolder holder = new NewsItemHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.album_item_image);
			holder.title = (TextView) row.findViewById(R.id.album_item_title);
			holder.detail = (TextView) row.findViewById(R.id.album_item_detail);
			holder.count = (TextView) row.findViewById(R.id.album_item_count);
			row.setTag(holder);
		}

		NewsItemHolder holder = (NewsItemHolder) row.getTag();   
        ImageOptions opetion= new ImageOptions();
        opetion.round =5;
        // Thumbnail corners are rounded at 5 and the width is scaled to 60 pixels.
        opetion.targetWidth =60;         
        aq.id(holder.imgIcon).image(item.getFileurlthumb(), opetion);
        
		holder.title.setText(item.getAlbumname());
		// The album date is passed through Utils.getFormatedDateStringWithoutComma before display.
		holder.detail.setText(Utils.getFormatedDateStringWithoutComma(item.getAlbumdate()));
		// The count is followed by a label, so 12 photos show as "12 FOTOS".
		holder.count.setText(item.getNumphotos()+" FOTOS");
		
		// A single album gets the rounded shape; otherwise the first row is top, the last bottom
		// and the others center.
		if (itemList.size() == 1) {
			row.setBackgroundResource(R.drawable.list_rounded_row);
		} else if (position == 0) {
			row.setBackgroundResource(R.drawable.list_top_row);
		} else if (position == itemList.size() - 1) {
			row.setBackgroundResource(R.drawable.list_bottom_row);
		} else {
			row.setBackgroundResource(R.drawable.list_center_row);
		}
		return row;
	}

	static class NewsItemHolder {

		ImageView imgIcon;
		TextView title;
		TextView detail;
		TextView count;
	}
}
