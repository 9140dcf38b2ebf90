package nl.telvenex.alliance.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A pull-to-refresh list that asks for the next page when its last row comes into view. The
 * footer shows while a page loads, until onLoadMoreComplete. It never asks while the list is
 * empty or refreshing, nor twice for the same number of rows unless the user scrolls again.
 */
public class LoadListView extends ToRefreshListView {

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	private LinearLayout footer;
	private OnLoadMoreListener onLoadMoreListener;
	private boolean loadingMore;
	private boolean allLoaded;
	// The number of rows when the last page was asked for; -1 when scrolling allowed a new ask.
	private int askedAtCount;

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		loadingMore = false;
		allLoaded = false;
		askedAtCount = -1;

		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		int padding = dip(10);
		footer.setPadding(padding, padding, padding, padding);
		footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("Bezig met laden...");
		text.setTextColor(Color.parseColor("#383838"));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(padding, 0, 0, 0);
		footer.addView(text);
		footer.setVisibility(GONE);
		LinearLayout footerRow = new LinearLayout(context);
		footerRow.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerRow, null, false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					askedAtCount = -1;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
				boolean lastRowShown = firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount();
				if (onLoadMoreListener != null && !loadingMore && !allLoaded && !isRefreshing()
						&& rows > 0 && rows != askedAtCount && lastRowShown) {
					askForMore(rows);
				}
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	private void askForMore(int rows) {
		loadingMore = true;
		askedAtCount = rows;
		// Posted: onScroll also runs inside a layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				if (loadingMore && onLoadMoreListener != null) {
					footer.setVisibility(VISIBLE);
					onLoadMoreListener.onLoadMore();
				}
			}
		});
	}

	/**
	 * The asked page has been added: hides the footer and allows the next ask.
	 */
	public void onLoadMoreComplete() {
		loadingMore = false;
		footer.setVisibility(GONE);
	}

	/**
	 * There are no more pages: no further asks until onLoadMoreNotFinished.
	 */
	public void onLoadMoreFinished() {
		allLoaded = true;
		onLoadMoreComplete();
	}

	/**
	 * Paging starts over, for example after the list was emptied.
	 */
	public void onLoadMoreNotFinished() {
		allLoaded = false;
		askedAtCount = -1;
		onLoadMoreComplete();
	}

	/**
	 * A refresh replaces the rows, so an ask left open is closed too.
	 */
	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		askedAtCount = -1;
		onLoadMoreComplete();
	}
}
