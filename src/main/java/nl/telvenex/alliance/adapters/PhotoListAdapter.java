/*
 * Supplies thumbnail ImageViews for a gallery-style list of Photo objects, loading each thumbnail
 * URL through AQuery. The constructor reads a background resource from the HelloGallery styleable
 * once, and every newly created ImageView gets that background and a fixed size.
 */
package nl.telvenex.alliance.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.profile.Photo;

public class PhotoListAdapter extends BaseAdapter {
	private List<Photo> photoList = new ArrayList<Photo>();
	private Context context;
	private AQuery aq;
	int mGalleryItemBackground;
	public PhotoListAdapter(List<Photo> list, Context activity){
		
		// Index 0 of the styled attributes is read as the background resource id, with 0 as the
		// fallback if it is not set; the TypedArray is recycled right after the read.
		TypedArray attr = activity.obtainStyledAttributes(R.styleable.HelloGallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
		photoList = list;
		context = activity;
		aq = new AQuery(context);
	}
	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return photoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Photo photo = photoList.get(position);
		ImageView imgView;
		if (convertView == null) { // if it's not recycled, create and set up a new view
		     imgView = new ImageView(context);
		     // Each new view is sized 115 by 95 pixels and stretched to fill with FIT_XY; recycled
		     // views already carry this setup.
		     imgView.setLayoutParams(new AbsListView.LayoutParams(115, 95));
		     imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		     imgView.setBackgroundResource(mGalleryItemBackground);
		} 
		else {
		     imgView = (ImageView) convertView;
		}
		// Recycled views get the new photo's thumbnail URL, so AQuery replaces whatever image the
		// view showed before.
		aq.id(imgView).image(photo.getFileurlthumb());
		
		return imgView;
	}  
}
