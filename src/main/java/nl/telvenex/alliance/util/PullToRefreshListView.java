package nl.telvenex.alliance.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name the tweet screen uses for its refresh listener
 * (PullToRefreshListView.OnRefreshListener, which is ToRefreshListView's).
 */
public class PullToRefreshListView extends ToRefreshListView {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
