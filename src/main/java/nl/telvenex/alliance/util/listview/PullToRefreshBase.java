package nl.telvenex.alliance.util.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a view that refreshes when pulled, filling this layout, and tells the refresh listener
 * when a pull asks for new data.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private OnRefreshListener<T> onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Makes the wrapped view; called from the constructor, with the attributes of this view's
	 * XML element.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * For subclasses, when a pull was released: without a listener the refresh ends at once.
	 */
	protected void callRefreshListener() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else {
			onRefreshComplete();
		}
	}

	/**
	 * Ends the refresh that a pull started.
	 */
	public abstract void onRefreshComplete();

	/**
	 * The labels of the refresh row.
	 */
	public abstract ILoadingLayout getLoadingLayoutProxy();
}
