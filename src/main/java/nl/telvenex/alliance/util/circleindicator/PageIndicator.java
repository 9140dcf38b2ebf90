/*
 * Contract for a page-change listener that binds to a ViewPager, jumps to items, refreshes, and
 * accepts another listener.
 */
package nl.telvenex.alliance.util.circleindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);
	
	void setViewPager(ViewPager view, int initialPosition);
	
	void notifyDataSetChanged();
	
    void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
