package nl.telvenex.alliance.util.listview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines the Loading Layout that is shown within the Layout when refreshing.
 */
public interface ILoadingLayout {
	public void setTextTypeface(Typeface tf);

	/**
	 * Labels take a CharSequence, so styled text can be passed as well as plain strings.
	 */
	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setLastUpdatedLabel(CharSequence label);
}
