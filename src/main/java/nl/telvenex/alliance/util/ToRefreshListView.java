package nl.telvenex.alliance.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import nl.telvenex.alliance.util.listview.ILoadingLayout;

/**
 * A ListView that refreshes when it is pulled down at the top. The refresh row is the list's
 * first header, so adapter rows start at position 1 in item clicks. The row has no height until
 * a pull starts; it stays open while refreshing, until onRefreshComplete.
 */
public class ToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private RefreshHeader header;
	private OnRefreshListener onRefreshListener;
	private int state;
	// Y of the touch where the pull is measured from; below 0 while no pull is tracked.
	private float startY;
	private boolean pulling;
	private int touchSlop;
	private int releaseHeight;

	public ToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		state = STATE_IDLE;
		startY = -1;
		pulling = false;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseHeight = dip(60);
		header = new RefreshHeader(context);
		// Not selectable, so a tap on it reaches no OnItemClickListener.
		addHeaderView(header, null, false);
		header.show(STATE_IDLE, 0);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Closes the refresh row. Harmless when no refresh is running.
	 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		header.show(STATE_IDLE, 0);
	}

	/**
	 * The refresh row's labels.
	 */
	public ILoadingLayout getLoadingLayout() {
		return header;
	}

	protected boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	protected int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private boolean isAtTop() {
		if (getChildCount() == 0) {
			return true;
		}
		// The idle refresh row has no height; outside touch mode the list pins its selected row 1
		// to the top and leaves that row out.
		return getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void startTouch(MotionEvent ev) {
		pulling = false;
		startY = (state != STATE_REFRESHING && isAtTop()) ? ev.getY() : -1;
	}

	/**
	 * A touch that starts on a clickable view of a row reaches onTouchEvent only once the list
	 * takes it over, so the start of the touch is noted here too.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startTouch(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;

		case MotionEvent.ACTION_MOVE:
			if (state == STATE_REFRESHING) {
				break;
			}
			if (startY < 0) {
				// The list was scrolled up to its top during this touch: measure from here.
				if (isAtTop()) {
					startY = ev.getY();
				}
				break;
			}
			float distance = ev.getY() - startY;
			if (!pulling) {
				if (distance <= touchSlop || !isAtTop()) {
					break;
				}
				// From here the pull owns the touch: the list lets go of its pressed row.
				pulling = true;
				cancelListTouch(ev);
			}
			int pull = (int) (distance / 2);
			state = pull >= releaseHeight ? STATE_RELEASE : STATE_PULL;
			header.show(state, pull);
			return true;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (pulling) {
				pulling = false;
				if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					state = STATE_IDLE;
					header.show(STATE_IDLE, 0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void startRefresh() {
		state = STATE_REFRESHING;
		header.show(STATE_REFRESHING, 0);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		} else {
			onRefreshComplete();
		}
	}

	/**
	 * The refresh row: a spinner or the pull icon beside the label and the last-update line.
	 */
	private static class RefreshHeader extends LinearLayout implements ILoadingLayout {
		private LinearLayout content;
		private ProgressBar progress;
		private ImageView icon;
		private TextView label;
		private TextView lastUpdated;
		private CharSequence pullLabel = "Trek om te verversen";
		private CharSequence releaseLabel = "Laat los om te verversen";
		private CharSequence refreshingLabel = "Bezig met verversen...";
		private int state;

		RefreshHeader(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
			content = new LinearLayout(context);
			content.setOrientation(HORIZONTAL);
			content.setGravity(Gravity.CENTER);
			content.setPadding(padding, padding, padding, padding);

			progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			content.addView(progress);
			icon = new ImageView(context);
			icon.setVisibility(GONE);
			content.addView(icon);

			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(padding, 0, 0, 0);
			label = new TextView(context);
			label.setTextColor(Color.parseColor("#383838"));
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			label.setTypeface(Typeface.DEFAULT_BOLD);
			texts.addView(label);
			lastUpdated = new TextView(context);
			lastUpdated.setTextColor(Color.parseColor("#707070"));
			lastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			lastUpdated.setVisibility(GONE);
			texts.addView(lastUpdated);
			content.addView(texts);

			addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Idle: no height. Pulling: as high as the pull. Refreshing: its own height.
		 */
		void show(int state, int height) {
			this.state = state;
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (state == STATE_IDLE) {
				content.setVisibility(GONE);
				lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
			} else if (state == STATE_REFRESHING) {
				content.setVisibility(VISIBLE);
				progress.setVisibility(VISIBLE);
				icon.setVisibility(GONE);
				label.setText(refreshingLabel);
				lp.height = AbsListView.LayoutParams.WRAP_CONTENT;
			} else {
				content.setVisibility(VISIBLE);
				progress.setVisibility(GONE);
				icon.setVisibility(icon.getDrawable() != null ? VISIBLE : GONE);
				label.setText(state == STATE_RELEASE ? releaseLabel : pullLabel);
				lp.height = Math.max(1, height);
			}
			setLayoutParams(lp);
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			label.setTypeface(tf);
			lastUpdated.setTypeface(tf);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			this.pullLabel = pullLabel;
			if (state == STATE_PULL) {
				label.setText(pullLabel);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			this.refreshingLabel = refreshingLabel;
			if (state == STATE_REFRESHING) {
				label.setText(refreshingLabel);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			this.releaseLabel = releaseLabel;
			if (state == STATE_RELEASE) {
				label.setText(releaseLabel);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable imageDrawable) {
			icon.setImageDrawable(imageDrawable);
			if (state == STATE_PULL || state == STATE_RELEASE) {
				icon.setVisibility(imageDrawable != null ? VISIBLE : GONE);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence text) {
			lastUpdated.setText(text);
			lastUpdated.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
		}
	}
}
