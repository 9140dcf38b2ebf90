/*
 * Builds the cashless order screen from items that are either headers or content rows, each keyed
 * by an item type of 1, 2 or 3. A header row holds a title with a question mark and a hidden
 * content panel with a cross mark. Each header's holder is kept in the headers list, and the two
 * shared click listeners match the clicked icon's type tag against that list to find the header to
 * animate. A question-mark click collapses the title and expands the panel, first closing another
 * open panel, and a cross click does the reverse. The two inner animation classes collapse or
 * expand a view by moving its bottom margin while scaling it.
 */
package nl.telvenex.alliance.adapters.cashless;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.telvenex.alliance.R;
import nl.telvenex.alliance.beens.cashless.CashlessOrderItem;

public class CashlessOrderAdapter extends BaseAdapter {
	private List<CashlessOrderItem> ordersList = new ArrayList<CashlessOrderItem>();
	private Context context;
	/**
	 * Gains a holder each time getView builds a header row. It replaces any earlier holder of the
	 * same type, so the click listeners find the latest one.
	 */
	private List<HeaderItemHolder> headers = new ArrayList<HeaderItemHolder>();
	
	/**
	 * Only the question-mark listener updates this; the cross listener leaves it pointing at a
	 * closed panel. That is why the question-mark listener checks the panel's visibility before
	 * closing it again.
	 */
	private HeaderItemHolder currentlyOpenHeader; // to close the currently opened item when another one is opened
	
	private View.OnClickListener questionClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tags hold the item type as a Byte, set in getView. Unboxing to byte makes ==
			// compare the values rather than the Byte objects.
			byte tag = (Byte) v.getTag();
			for(HeaderItemHolder headerItem: headers){
				// open the text of the header whose question mark is clicked and hide its title
				byte current = (Byte) headerItem.questionMark.getTag(); 
				if(current==tag){
					// Example: the type 1 panel is open and the type 2 question mark is tapped.
					// The type 1 panel hides and its title shows, then the type 2 title hides and
					// its panel shows.
					if(currentlyOpenHeader != null && currentlyOpenHeader.contentContainer.getVisibility() == View.VISIBLE) {
						// close the currently open text, show its title again
						currentlyOpenHeader.contentContainer.startAnimation(new ScaleAnimToHide(
								1, 1, 1, 0, 300, currentlyOpenHeader.contentContainer, true));
						currentlyOpenHeader.headerContainer.startAnimation(new ScaleAnimToShow(
								1, 1, 1, 0, 300, currentlyOpenHeader.headerContainer, true));
					}

					// hide the title, show the text
					headerItem.headerContainer.startAnimation(new ScaleAnimToHide(
							1, 1, 1, 0, 300, headerItem.headerContainer, true));
					headerItem.contentContainer.startAnimation(new ScaleAnimToShow(
							1, 1, 1, 0, 300, headerItem.contentContainer, true));
					
					currentlyOpenHeader = headerItem; // now this one is open
				}
			}
		}
	};
	
	private View.OnClickListener crossClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The cross mark carries the same type tag as the question mark of its header, so this
			// finds the same holder the question listener used.
			byte tag = (Byte) v.getTag();
			for(HeaderItemHolder headerItem: headers){
				// close the text of the header whose cross mark is clicked
				byte current = (Byte) headerItem.crossMark.getTag(); 
				if(current==tag){
					// hide the text, show the title
					headerItem.contentContainer.startAnimation(new ScaleAnimToHide(
							1, 1, 1, 0, 300, headerItem.contentContainer, true));
					headerItem.headerContainer.startAnimation(new ScaleAnimToShow(
							1, 1, 1, 0, 300, headerItem.headerContainer, true));
				}
			}
		}
	};

	/**
	 * The orders are copied into the adapter's own list, so the caller's list can change
	 * afterwards without affecting the rows.
	 */
	public CashlessOrderAdapter(List<CashlessOrderItem> ordersList,
			Activity context) {
		super();
		this.ordersList.clear();
		this.ordersList.addAll(ordersList);
		this.context = context;
	}

	@Override
	public int getCount() {
		return ordersList.size();
	}

	@Override
	public Object getItem(int position) {
		return ordersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CashlessOrderItem newsItem = ordersList.get(position);
		View view;
		// Every call inflates a new view, and a header never reuses a convertView. Each header
		// therefore gets a new holder, which replaces the older one for its type below.
		if(newsItem.isHeaderItem()) {
			view = View.inflate(context, R.layout.cashless_order_header, null);
			
			HeaderItemHolder holder = new HeaderItemHolder();
			holder.headerContainer = (LinearLayout) view.findViewById(R.id.cashless_header_container);
			holder.headerTitle = (TextView) holder.headerContainer.findViewById(R.id.cashless_header_title);
			holder.questionMark = (ImageView) holder.headerContainer.findViewById(R.id.cashless_question_mark);
			
			holder.contentContainer = (RelativeLayout) view.findViewById(R.id.cashless_content);
			holder.contentBg = (ImageView) holder.contentContainer.findViewById(R.id.cashless_content_bg);
			holder.crossMark = (ImageView) holder.contentContainer.findViewById(R.id.cashless_cross_mark);
			
			// set the values..
			holder.headerTitle.setText(newsItem.getItemValue());
			// The type picks the panel's background image. A type outside 1 to 3 leaves the panel
			// background as the layout defines it.
			switch(newsItem.getItemType()) {
			case 1:
				holder.contentBg.setBackgroundResource(R.drawable.mijn);
				break;
			case 2:
				holder.contentBg.setBackgroundResource(R.drawable.opwarderen);
				break;
			case 3:
				holder.contentBg.setBackgroundResource(R.drawable.trasacties);
				break;
			}
			
			// The question mark's tag is what the listeners compare against, and what the pruning
			// loop below uses to find holders of the same type.
			holder.questionMark.setTag(newsItem.getItemType());
			holder.questionMark.setOnClickListener(questionClickListener);
			
			holder.crossMark.setTag(newsItem.getItemType());
			holder.crossMark.setOnClickListener(crossClickListener);
			
			// The loop runs backwards so that remove(i) never skips an entry. It drops holders of
			// this type from earlier getView calls, leaving at most one per type: the one just
			// built.
			for (int i = headers.size() - 1; i >= 0; i--) {
				if ((Byte) headers.get(i).questionMark.getTag() == newsItem.getItemType()) {
					headers.remove(i);
				}
			}
			headers.add(holder);
		} else {
			view = View.inflate(context, R.layout.cashless_order_item, null);
			
			ItemHolder holder = new ItemHolder();
			holder.left = (TextView) view.findViewById(R.id.cashless_item_left);
			holder.center = (TextView) view.findViewById(R.id.cashless_item_center);
			holder.right = (TextView) view.findViewById(R.id.cashless_item_right);
			// set the values..
			switch (newsItem.getItemType()) {
			// Type 1 shows the center and right values on the rounded background and hides the
			// left text.
			case 1:
				view.setBackgroundResource(R.drawable.mijn_round);
				holder.left.setVisibility(View.GONE);
				holder.center.setVisibility(View.VISIBLE);
				holder.right.setVisibility(View.VISIBLE);
				
				holder.center.setText(newsItem.getItemValue());
				holder.right.setText(newsItem.getItemRightValue());
				break;
			// Type 2 is the background image alone, with all three texts hidden.
			case 2:
				view.setBackgroundResource(R.drawable.ideal);
				holder.left.setVisibility(View.GONE);
				holder.center.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
				
				break;
			// Type 3 shows only the left text. No value is set on it here, so it shows whatever
			// text the layout gives it.
			case 3:
				view.setBackgroundResource(R.drawable.trasactie_button);
				holder.left.setVisibility(View.VISIBLE);
				holder.center.setVisibility(View.GONE);
				holder.right.setVisibility(View.GONE);
				
				break;
			}
		}
		
		
		// The row's tag is the data item itself, not a holder, so the header holder is reachable
		// only through the headers list.
		view.setTag(newsItem);
		
		// item type 1 --> mijn
		// item type 2 --> ideal
		// item type 3 --> transactions item
		return view;
	}
	
	static class ItemHolder {
		TextView left;
		TextView center;
		TextView right;
	}
	
	static class HeaderItemHolder {
		LinearLayout headerContainer;
		TextView headerTitle;
		ImageView questionMark;
		
		RelativeLayout contentContainer;
		ImageView contentBg;
		ImageView crossMark;
	}
	
	/**
	 * Scales a view while pulling its bottom margin negative, so the views below it move up, and
	 * can set it GONE on the last frame. The view's layout params must be
	 * LinearLayout.LayoutParams, or the cast in the constructor throws.
	 */
	public class ScaleAnimToHide extends ScaleAnimation {
	    private View mView;
	    private boolean mVanishAfter = false;

	    private LinearLayout.LayoutParams mLayoutParams;

	    private int mMarginBottomFromY, mMarginBottomToY;

	    public ScaleAnimToHide(
                        float fromX, float toX, 
                        float fromY, float toY, 
                        int duration, View view, boolean vanishAfter) {
	        super(fromX, toX, fromY, toY);
	        setDuration(duration);
	        mView = view;
	        mVanishAfter = vanishAfter;
	        mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
	        // The height is read once, when the animation is constructed, so the margin range
	        // reflects the view's size at that moment.
	        int height =  mView.getHeight();
	        // Example with height 100, a bottom margin of 0, fromY 1 and toY 0: from = 100 + 0 -
	        // 100 = 0 and to = (0 - (0 + 0)) - 100 = -100. The margin therefore runs from 0 to
	        // -100.
	        mMarginBottomFromY = (int) (height * fromY) + mLayoutParams.bottomMargin - height; 
	        mMarginBottomToY = (int) (0 - ((height * toY) + mLayoutParams.bottomMargin)) - height;
	        Log.v("CZ", "height..." + height + " , mMarginBottomFromY...." + mMarginBottomFromY + " , mMarginBottomToY.." + mMarginBottomToY);
        }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        super.applyTransformation(interpolatedTime, t);
	        // Margins are interpolated only before the final frame. On the final frame the view is
	        // set GONE when vanishAfter is true, as every call in this adapter passes.
	        if (interpolatedTime < 1.0f) {
	            int newMarginBottom = mMarginBottomFromY + 
	                    (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime);
	            mLayoutParams.setMargins(
	            		mLayoutParams.leftMargin, 
	            		mLayoutParams.topMargin, 
	            		mLayoutParams.rightMargin, 
	            		newMarginBottom);
	            // Asking the parent for a new layout makes each frame's margin take effect, so the
	            // neighbouring views move along with it.
	            mView.getParent().requestLayout();
	        } else if (mVanishAfter) {
	            mView.setVisibility(View.GONE);
	        }
	    }
	}
	
	/**
	 * The constructor takes its arguments in to/from order. The calls here pass (1, 1, 1, 0), so X
	 * stays at 1 and Y grows from 0 to 1.
	 */
	public class ScaleAnimToShow extends ScaleAnimation {
	    private View mView;

	    private LinearLayout.LayoutParams mLayoutParams;

	    private int mMarginBottomFromY, mMarginBottomToY;

	    public ScaleAnimToShow(
                        float toX, float fromX, 
                        float toY, float fromY, 
                        int duration, View view, boolean vanishAfter) {
	        super(fromX, toX, fromY, toY);
	        setDuration(duration);
	        mView = view;
	        mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
	        // The view is made visible at construction, so it draws from the first frame. The
	        // height is then read from the view's last layout.
	        mView.setVisibility(View.VISIBLE);
	        int height =  mView.getHeight();
	        mMarginBottomFromY = 0; 
	        mMarginBottomToY = height;
			Log.v("CZ", ".................height..." + mMarginBottomToY + " , mMarginBottomFromY...." + mMarginBottomFromY + " , mMarginBottomToY.." + mMarginBottomToY);
	    }

	    @Override
	    protected void applyTransformation(float interpolatedTime, Transformation t) {
	        super.applyTransformation(interpolatedTime, t);
	        if (interpolatedTime <= 1.0f) {
	            // Example with height 100: t = 0 gives -100, t = 0.5 gives -50, and t = 1 gives 0.
	            // The check uses <= so that the final frame lands the margin at exactly 0.
	            int newMarginBottom = (int) ((mMarginBottomToY - mMarginBottomFromY) * interpolatedTime) - mMarginBottomToY;
	            mLayoutParams.setMargins(
	            		mLayoutParams.leftMargin, 
	            		mLayoutParams.topMargin, 
	            		mLayoutParams.rightMargin, 
	            		newMarginBottom);
	            mView.getParent().requestLayout();
	        } 
	    }
	}
}
