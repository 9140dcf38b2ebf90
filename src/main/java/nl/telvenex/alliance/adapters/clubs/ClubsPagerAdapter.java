/*
 * Feeds a ViewPager with pages of icon buttons inflated from the clubs_icons_page1 and
 * clubs_icons_page2 layouts. Every button on a page gets the shared click listener. In
 * WRAP_CONTENT mode each row of buttons drops its weight and sizes to its content. The
 * ZoekDashBoard button is made visible when the DataStore user's hasLisaFunction() is true. Pages
 * are added to and removed from the pager directly, and no state is saved.
 */
package nl.telvenex.alliance.adapters.clubs;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.util.DataStore;

public class ClubsPagerAdapter extends PagerAdapter {
	
	/**
	 * Returned as the page count; instantiateItem inflates layouts only for positions 0 and 1.
	 */
	private int numOfPages;
	
	private View.OnClickListener listener;
	
	public static final byte WRAP_CONTENT = 1;
	public static final byte MATCH_PARENT = 2;
	
	/**
	 * Chooses row sizing in attachBtnListeners: WRAP_CONTENT clears each row's weight, while
	 * MATCH_PARENT leaves the layout's own params as they are.
	 */
	private byte currentType = MATCH_PARENT;
	
	private Activity currentActivity;
	
	public ClubsPagerAdapter(Activity currentActivity, int numOfPages, View.OnClickListener listener,byte type){
		this.listener = listener;
		this.numOfPages = numOfPages;
		this.currentActivity = currentActivity;
		this.currentType = type;
	}

	@Override
	public int getCount() {
		return this.numOfPages;
	}

	
	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = currentActivity.getLayoutInflater();
		View view = null;
		switch(position){
			case 0:
				LinearLayout viewGrp = (LinearLayout)inflater.inflate( R.layout.clubs_icons_page1, null);
				attachBtnListeners(viewGrp);
				view = viewGrp;
			break;
			case 1:
				viewGrp = (LinearLayout)inflater.inflate( R.layout.clubs_icons_page2,null);
				attachBtnListeners(viewGrp);
				view = viewGrp;
			break;
		}
		((ViewPager) container).addView(view, 0);
        return view;
	}
	
	private void attachBtnListeners(LinearLayout viewGrp){
		int children = viewGrp.getChildCount();
		for(int i=0;i<children;i++){
			// Each direct child of a page must be a LinearLayout, or this cast throws.
			LinearLayout childGrp = (LinearLayout) viewGrp.getChildAt(i);
			
			if(currentType == WRAP_CONTENT){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childGrp.getLayoutParams();
				// A content-sized height and zero weight stop the rows from splitting the page
				// height in proportion.
				params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				params.weight = 0.0f;
				childGrp.setLayoutParams(params);
			}
			
			for(int j=0;j<childGrp.getChildCount();j++){
				childGrp.getChildAt(j).setOnClickListener(listener);
				// This only ever shows the button and never hides it, so its starting visibility
				// comes from the layout.
				if(childGrp.getChildAt(j).getId() == R.id.ZoekDashBoard && DataStore.getDataSource().user.hasLisaFunction()){
					childGrp.getChildAt(j).setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}
	
	@Override
	public Parcelable saveState() {
	    // Returning null means the pager keeps nothing from this adapter when its state is
	    // restored.
	    return null;
	}

}
