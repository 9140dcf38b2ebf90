package nl.telvenex.alliance.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The tweet stream's list: pull to refresh at the top, the next page at the bottom.
 */
public class PullAndLoadListView extends LoadListView {

	public PullAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the background from a colour string such as "#D0D0D0"; the scroll cache uses it too,
	 * so rows keep that colour while scrolling.
	 */
	public void setBackgroundColor(String color) {
		int value = Color.parseColor(color);
		setBackgroundColor(value);
		setCacheColorHint(value);
	}
}
